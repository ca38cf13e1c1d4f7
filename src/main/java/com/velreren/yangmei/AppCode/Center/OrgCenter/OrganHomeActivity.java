/*
 * Shows one organisation's home screen: a header with banner, name, tags, hours, service and
 * address, above a ViewPager whose two tabs hold a course list and an introduction page.
 * launchDetail passes the organisation id as the "user_id" extra, and setDataUp reads it back,
 * builds both tabs and calls getOrganInfo. That response fills the header and hands the same
 * CoachBody2 to the introduction tab. The stored mCoachBody2 is shared by the phone and map
 * handlers, which fall back or do nothing until it arrives. The StickyLayout is told which tab's
 * view scrolls, both at start and on every page change.
 */
package com.velreren.yangmei.AppCode.Center.OrgCenter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.yangmei.AppCode.AMap.ShowLocationActivity;
import com.velreren.yangmei.AppCode.Adapter.TabAdapter;
import com.velreren.yangmei.Base.View.BaseActivity;
import com.velreren.yangmei.BeanBody.Body.CoachBody2;
import com.velreren.yangmei.CustomView.Banner.CoachBanner;
import com.velreren.yangmei.CustomView.Sticky.StickyFragment;
import com.velreren.yangmei.CustomView.Sticky.StickyLayout;
import com.velreren.yangmei.Event.AppEvent;
import com.velreren.yangmei.NetWorkUtils.APIClient;
import com.velreren.yangmei.NetWorkUtils.NetResponseListener;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.CommonUtils;
import com.velreren.yangmei.Utils.SPManager;

import java.util.ArrayList;
import java.util.List;

public class OrganHomeActivity extends BaseActivity implements View.OnClickListener,
        ViewPager.OnPageChangeListener {
    private ViewPager tech_detail_vp;
    private TabLayout tech_detail_tab;
    private ImageView top_iv_back, techs_iv_tag1, tech_detail_iv_tel, coach_iv_address;
    private ImageView top_iv_collect;
    private TextView techs_tv_tag2, tech_detail_tv_time,
            tech_detail_tv_serve, tech_detail_tv_address,
            tech_detail_tv_name, top_tv_title;
    /**
     * Tab fragments in tab order: index 0 is the course list and index 1 the introduction, so
     * onPageSelected can map a page position straight to its fragment.
     */
    private List<StickyFragment> fragments = new ArrayList<>();
    private TabAdapter tabAdapter;
    private CoachBanner tech_banner;
    private StickyLayout tech_sticky;
    /**
     * Organisation id from the launch intent; it is the owner id for the course tab and is sent in
     * the info and collect requests.
     */
    private String userId;

    /**
     * Last successful info response; it stays null until getOrganInfo succeeds, so every reader
     * checks it before use.
     */
    private CoachBody2 mCoachBody2;

    /**
     * The id travels under the "user_id" key that setDataUp reads back.
     */
    public static void launchDetail(Context context, String userId) {
        Intent intent = new Intent(context, OrganHomeActivity.class);
        intent.putExtra("user_id", userId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tech_detail);
    }

    /**
     * Binds the header and tab views and routes four image clicks to onClick; setDataUp uses
     * tech_detail_vp, tech_detail_tab and tech_sticky, so it depends on this running first.
     */
    @Override
    public void initView() {
        top_iv_back=findViewById(R.id.top_iv_back);
        top_iv_collect = findViewById(R.id.top_iv_collect);
        techs_iv_tag1=findViewById(R.id.techs_iv_tag1);
        coach_iv_address = findViewById(R.id.coach_iv_address);
        tech_detail_iv_tel = findViewById(R.id.tech_detail_iv_tel);
        tech_detail_tab=findViewById(R.id.tech_detail_tab);
        tech_detail_vp=findViewById(R.id.tech_detail_vp);
        top_tv_title = findViewById(R.id.top_tv_title);
        tech_detail_tv_name = findViewById(R.id.tech_detail_tv_name);
        techs_tv_tag2 = findViewById(R.id.techs_tv_tag2);
        tech_detail_tv_time = findViewById(R.id.tech_detail_tv_time);
        tech_detail_tv_serve = findViewById(R.id.tech_detail_tv_serve);
        tech_detail_tv_address = findViewById(R.id.tech_detail_tv_address);
        tech_banner = findViewById(R.id.tech_banner);
        tech_sticky = findViewById(R.id.tech_sticky);

        top_iv_back.setOnClickListener(this);
        tech_detail_iv_tel.setOnClickListener(this);
        top_iv_collect.setOnClickListener(this);
        coach_iv_address.setOnClickListener(this);
    }

    @Override
    public void setDataUp() {
        // Read before the fragments are built because the course tab needs the id as its argument.
        userId = getIntent().getStringExtra("user_id");
        tabAdapter = new TabAdapter(getSupportFragmentManager());
        // false is passed as the isTech flag, which the course fragment forwards to its adapter.
        fragments.add(TechCourseFragment.newInstance(userId, false));
        // Home type "3" makes the introduction tab use its organisation labels.
        fragments.add(TechInfoFragment.newInstance("3"));
        tabAdapter.addFragment(fragments.get(0), "课程");
        tabAdapter.addFragment(fragments.get(1), "机构介绍");
        tech_detail_vp.setAdapter(tabAdapter);
        // Page 0 is shown first, so the sticky helper starts with the course fragment as its
        // scrollable container; onPageSelected updates it afterwards.
        tech_sticky.getHelper().setCurrentScrollableContainer(fragments.get(0));
        tech_detail_vp.addOnPageChangeListener(this);
        tech_detail_tab.setupWithViewPager(tech_detail_vp);
        tabAdapter.changeTabIndicator(tech_detail_tab, 30);
        // Called after the adapter is populated because the response casts adapter item 1 to
        // TechInfoFragment.
        getOrganInfo();
    }

    @Override
    public void onMainEvent(AppEvent event) {
        super.onMainEvent(event);
        // The course tab posts this event when its first page comes back empty, so switching to
        // page 1 opens the introduction instead of an empty list.
        if (event.getView("TechCourse") && event.getAction("NoCourse")) {
            tech_detail_vp.setCurrentItem(1);
        }
    }

    public void getOrganInfo() {
        APIClient.Request(APIClient.create().getOrgInfo(SPManager.getSession(), userId), new
                NetResponseListener<CoachBody2>() {
                    @Override
                    public void onResponse(int code, String msg, CoachBody2 data) {
                        // Only code 1 counts as success; any other code shows the server message
                        // and leaves mCoachBody2 and the header unchanged.
                        if (code == 1) {
                            mCoachBody2 = data;
                            // The banner is filled and started only when there is at least one
                            // image; an empty list leaves it untouched.
                            if (data.banner.size() > 0) {
                                tech_banner.setSource(data.banner);
                                tech_banner.startScroll();
                            }
                            // The collect icon's selected state mirrors the collect flag, with "1"
                            // meaning selected.
                            top_iv_collect.setSelected(data.collect.equals("1"));
                            top_tv_title.setText(data.org.org_name);
                            tech_detail_tv_name.setText(data.org.org_name);
                            // The tag icon is hidden only for org_ident "0"; any other value shows
                            // it.
                            techs_iv_tag1.setVisibility(data.org.org_ident.equals("0") ? View.GONE : View.VISIBLE);
                            techs_tv_tag2.setText(data.org.getOrgTag());
                            tech_detail_tv_time.setText(data.org.org_time);
                            tech_detail_tv_serve.setText(data.org.getOrgServe());
                            tech_detail_tv_address.setText(data.org.org_address);
                            ((TechInfoFragment) tabAdapter.getItem(1)).setCoachInfo(data);
                        } else {
                            showToast(msg);
                        }
                    }
                });
    }

    /**
     * One request toggles the collection. Code 1 means the organisation is now collected and
     * selects the icon, code 3 means it was removed and deselects the icon, and any other code
     * only shows the message.
     */
    public void collectOrg() {
        APIClient.Request(APIClient.create().setCollection(SPManager.getSession(), "6", userId),
                new NetResponseListener<String>() {
                    @Override
                    public void onResponse(int code, String msg, String data) {
                        if (code == 1) {
                            top_iv_collect.setSelected(true);
                            showToast("关注成功!");
                        } else if (code == 3) {
                            showToast("取消关注成功!");
                            top_iv_collect.setSelected(false);
                        } else {
                            showToast(msg);
                        }
                    }
                });
    }

    /**
     * Without loaded info, or with an empty number, the dialog only informs and has a single
     * dismiss button; otherwise it asks for confirmation and dials the stored number from the
     * positive button.
     */
    public void showOrgTel() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        if(mCoachBody2 == null || TextUtils.isEmpty(mCoachBody2.org.org_tel)){
            builder.setMessage("暂无联系电话!");
            builder.setPositiveButton("取消",null);
        }else {
            builder.setMessage("确认拨打:"+mCoachBody2.org.org_tel+"?");
            builder.setNegativeButton("取消", null);
            builder.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    CommonUtils.callPhone(OrganHomeActivity.this,mCoachBody2.org.org_tel);
                }
            });
        }

        builder.create().show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_iv_back:
                this.finish();
                break;
            case R.id.top_iv_collect:
                collectOrg();
                break;
            case R.id.coach_iv_address:
                // Ignores taps until the info has loaded, since the address and coordinates come
                // from it.
                if (mCoachBody2 == null) break;
                ShowLocationActivity.launchAMap(this, mCoachBody2.org.org_address, mCoachBody2
                        .org.org_lat, mCoachBody2.org.org_lng);
                break;
            case R.id.tech_detail_iv_tel:
                showOrgTel();
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the sticky layout scrolling the visible tab's view; position indexes fragments
        // because both tabs were added in the same order.
        tech_sticky.getHelper().setCurrentScrollableContainer(fragments.get(position));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
