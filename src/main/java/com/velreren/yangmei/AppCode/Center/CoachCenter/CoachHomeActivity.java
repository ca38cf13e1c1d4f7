/*
 * Shows a coach's profile screen: a header filled from one coach-info request, a banner, and a
 * two-page tab pager of courses and introduction under a sticky header. setDataUp builds the
 * pages, wires the tabs and pager, and then calls getCoachInfo. That response is kept in
 * mCoachBody2 and read later by the phone, map and introduction actions. The fragments list and
 * the TabAdapter hold the pages in the same order; onPageSelected and the course event both rely
 * on index 0 being courses and index 1 being the introduction. Collecting is a separate request
 * whose result code sets the collect icon's state.
 */
package com.velreren.yangmei.AppCode.Center.CoachCenter;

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
import com.velreren.yangmei.AppCode.Center.OrgCenter.TechCourseFragment;
import com.velreren.yangmei.AppCode.Center.OrgCenter.TechInfoFragment;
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
import com.velreren.yangmei.Utils.ImageUtils;
import com.velreren.yangmei.Utils.SPManager;

import java.util.ArrayList;
import java.util.List;

public class CoachHomeActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {


    private ImageView top_iv_back;
    private TextView top_tv_title;
    private ImageView top_iv_collect;
    private TextView coach_tv_name;
    private ImageView coach_iv_head;
    private ImageView techs_iv_tag1;
    private TextView techs_tv_tag2;
    private TextView coach_tv_info;
    private TextView coach_tv_address;
    private TextView coach_tv_area;
    private ImageView coach_tv_tel;
    private TabLayout tech_detail_tab;
    private ViewPager tech_detail_vp;
    private TabAdapter tabAdapter;
    private CoachBanner tech_banner;
    private StickyLayout coach_sticky;
    private ImageView coach_iv_address;

    /**
     * Page order here must match the order passed to tabAdapter.addFragment, because
     * onPageSelected looks up the scroll container by pager position.
     */
    private List<StickyFragment> fragments = new ArrayList<>();

    private String userId;
    /**
     * Null until getCoachInfo succeeds; showCoachTel and the address click return early while it
     * is null.
     */
    private CoachBody2 mCoachBody2;

    public static void launchDetail(Context context, String userId) {
        Intent intent = new Intent(context, CoachHomeActivity.class);
        intent.putExtra("user_id", userId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coach_detail);
    }

    @Override
    public void initView() {
        top_iv_back = (ImageView) findViewById(R.id.top_iv_back);
        top_tv_title = (TextView) findViewById(R.id.top_tv_title);
        coach_tv_name = (TextView) findViewById(R.id.coach_tv_name);
        techs_tv_tag2 = (TextView) findViewById(R.id.techs_tv_tag2);
        coach_tv_info = (TextView) findViewById(R.id.coach_tv_info);
        coach_tv_area = (TextView) findViewById(R.id.coach_tv_area);
        coach_tv_address = (TextView) findViewById(R.id.coach_tv_address);
        techs_iv_tag1 = (ImageView) findViewById(R.id.techs_iv_tag1);
        top_iv_collect = (ImageView) findViewById(R.id.top_iv_collect);
        coach_iv_head = (ImageView) findViewById(R.id.coach_iv_head);
        coach_tv_tel = (ImageView) findViewById(R.id.coach_tv_tel);
        coach_iv_address = (ImageView) findViewById(R.id.coach_iv_address);
        tech_detail_tab = (TabLayout) findViewById(R.id.tech_detail_tab);
        tech_detail_vp = (ViewPager) findViewById(R.id.tech_detail_vp);
        tech_banner = (CoachBanner) findViewById(R.id.tech_banner);
        coach_sticky = (StickyLayout) findViewById(R.id.coach_sticky);
        top_iv_back.setOnClickListener(this);
        coach_tv_tel.setOnClickListener(this);
        top_iv_collect.setOnClickListener(this);
        coach_iv_address.setOnClickListener(this);

    }

    @Override
    public void setDataUp() {
        // userId comes from launchDetail and is used for the course page and for both the info and
        // collection requests.
        userId = getIntent().getStringExtra("user_id");
        tabAdapter = new TabAdapter(getSupportFragmentManager());
        //课程
        fragments.add(TechCourseFragment.newInstance(userId, true));
        //教练介绍
        fragments.add(TechInfoFragment.newInstance("2"));

        tabAdapter.addFragment(fragments.get(0), "课程");
        tabAdapter.addFragment(fragments.get(1), "教练介绍");

        tech_detail_vp.setAdapter(tabAdapter);
        tech_detail_vp.addOnPageChangeListener(this);
        // The sticky layout starts with the course page as its scrollable container, matching the
        // pager's first page; onPageSelected swaps it afterwards.
        coach_sticky.getHelper().setCurrentScrollableContainer(fragments.get(0));
        tech_detail_tab.setupWithViewPager(tech_detail_vp);
        //设置指示器的长度
        tabAdapter.changeTabIndicator(tech_detail_tab, 30);
        // Runs after the adapter is filled because the success branch casts tabAdapter.getItem(1)
        // to TechInfoFragment and hands it the data.
        getCoachInfo();
    }

    //没有课程时切换到教练介绍
    @Override
    public void onMainEvent(AppEvent event) {
        super.onMainEvent(event);
        // Only an event from the course view carrying the NoCourse action moves the pager to the
        // introduction page; other events are left to the base handler called above.
        if (event.getView("TechCourse")) {
            if (event.getAction("NoCourse")) {
                tech_detail_vp.setCurrentItem(1);
            }
        }
    }

    //获取教练信息
    public void getCoachInfo() {
        // The loading dialog is closed at the top of onResponse for every code, success or not.
        showDialog(true, "获取教练信息中");
        APIClient.Request(APIClient.create().getCoachInfo(SPManager.getSession(), userId), new NetResponseListener<CoachBody2>() {
            @Override
            public void onResponse(int code, String msg, CoachBody2 data) {
                showDialog(false, "");
                if (code == 1) {
                    mCoachBody2 = data;
                    //广告轮
                    if (data.banner.size() > 0) {
                        tech_banner.setSource(data.banner);
                        tech_banner.startScroll();
                    }
                    top_tv_title.setText(data.coach.user_name);
                    coach_tv_name.setText(data.coach.user_name);
                    ImageUtils.loadUserHead(coach_iv_head, data.coach.user_head);
                    techs_tv_tag2.setText(data.coach.getUserTag());
                    coach_tv_info.setText(data.coach.getUserInfo());
                    coach_tv_address.setText(data.coach.user_address);
                    coach_tv_area.setText(data.coach.getUserArea());
                    // The tag1 icon is selected only when user_sex is "2", and the collect icon
                    // only when collect is "1"; any other value leaves them unselected.
                    techs_iv_tag1.setSelected(data.coach.user_sex.equals("2"));
                    top_iv_collect.setSelected(data.collect.equals("1"));
                    ((TechInfoFragment) tabAdapter.getItem(1)).setCoachInfo(data);
                } else {
                    showToast(msg);
                }
            }
        });
    }

    //收藏
    public void collectCoach() {
        APIClient.Request(APIClient.create().setCollection(SPManager.getSession(), "7", userId), new NetResponseListener<String>() {
            @Override
            public void onResponse(int code, String msg, String data) {
                // The icon follows the returned code rather than its previous state: code 1 turns
                // it on, code 3 turns it off, and any other code shows the server message and
                // keeps the current state.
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

    //拨打电话
    public void showCoachTel() {
        // Does nothing until coach info has loaded.
        if (mCoachBody2 == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        // With no phone number, the dialog only informs and offers a single dismiss button;
        // otherwise it asks for confirmation and dials through CommonUtils.callPhone.
        if (TextUtils.isEmpty(mCoachBody2.coach.user_tel)) {
            builder.setMessage("暂无联系电话!");
            builder.setPositiveButton("取消", null);
        } else {
            builder.setMessage("确认拨打:" + mCoachBody2.coach.user_tel + "?");
            builder.setNegativeButton("取消", null);
            builder.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    CommonUtils.callPhone(CoachHomeActivity.this, mCoachBody2.coach.user_tel);
                }
            });
        }
        builder.create().show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_iv_back:
                finish();
                break;
            case R.id.top_iv_collect:
                collectCoach();
                break;
            case R.id.coach_tv_tel:
                showCoachTel();
                break;
            case R.id.coach_iv_address:
                // Opening the map needs the loaded address and coordinates, so the click is
                // ignored before getCoachInfo succeeds.
                if (mCoachBody2 == null) {
                    break;
                }
                ShowLocationActivity.launchAMap(this, mCoachBody2.coach.user_address,
                        mCoachBody2.coach.user_lat, mCoachBody2.coach.user_lng);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the sticky layout scrolling the fragment that is now visible; position is 0 or 1
        // here since the pager holds two pages.
        coach_sticky.getHelper().setCurrentScrollableContainer(fragments.get(position));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
