/*
 * Shows one competition, chosen by the "compId" extra, with a details header above two sticky tab
 * pages, the broadcast and announcement fragments. setDataUp builds the tabs and then fetches the
 * details through getMatchDetail. setInfo fills the header from the stored compeInner and picks
 * the starting tab and button state. The follow, chat, enroll and results actions all read
 * compeInner. Actions that need an account send the user to login when no session is stored. Page
 * changes keep the sticky layout scrolling the visible fragment.
 */
package com.velreren.yangmei.AppCode.Competition;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.yangmei.AppCode.Adapter.TabAdapter;
import com.velreren.yangmei.AppCode.Chat.MatchChatActivity;
import com.velreren.yangmei.AppCode.Login.LoginActivity;
import com.velreren.yangmei.Base.View.BaseActivity;
import com.velreren.yangmei.BeanBody.Inner.CompeInner;
import com.velreren.yangmei.CustomView.Sticky.StickyFragment;
import com.velreren.yangmei.CustomView.Sticky.StickyLayout;
import com.velreren.yangmei.DB.DBManager;
import com.velreren.yangmei.NetWorkUtils.APIClient;
import com.velreren.yangmei.NetWorkUtils.NetResponseListener;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.CommonUtils;
import com.velreren.yangmei.Utils.ImageUtils;
import com.velreren.yangmei.Utils.SPManager;

import java.util.ArrayList;
import java.util.List;

public class MatchDetailActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {


    private ImageView match_info_iv_back;
    private ImageView match_info_iv_collect;
    private ImageView match_iv_community;
    private TextView match_detail_btn_reg;
    private TextView match_detail_mq_name;
    private TextView match_detail_tv_regTime;
    private TextView match_detail_tv_startTime;
    private TextView match_detail_mq_location;
    private ImageView match_detail_iv_head;

    private StickyLayout match_detail_sticky;
    private TabLayout match_detail_tab;
    private ViewPager match_detail_vp;
    private TabAdapter detailTabAdapter;

    /**
     * The order here matches the tab order, so onPageSelected can use the page position to pick
     * the fragment the sticky layout should scroll.
     */
    private List<StickyFragment> fragments = new ArrayList<>();
    /**
     * Competition details, null until getMatchDetail succeeds. setInfo and the click handlers read
     * it.
     */
    private CompeInner compeInner;

    /**
     * Starts the detail screen with the competition id as its only extra.
     */
    public static void GoMatchDetail(Context context, String compId) {
        Intent intent = new Intent(context, MatchDetailActivity.class);
        intent.putExtra("compId", compId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_detail);
    }

    @Override
    public void initView() {
        match_info_iv_back = findViewById(R.id.match_info_iv_back);
        match_info_iv_collect = findViewById(R.id.match_info_iv_collect);
        match_detail_btn_reg = findViewById(R.id.match_detail_btn_reg);
        match_detail_mq_name = findViewById(R.id.match_detail_mq_name);
        match_detail_tv_regTime = findViewById(R.id.match_detail_tv_regTime);
        match_detail_tv_startTime = findViewById(R.id.match_detail_tv_startTime);
        match_detail_mq_location = findViewById(R.id.match_detail_mq_location);
        match_iv_community = findViewById(R.id.match_iv_community);
        match_detail_iv_head = findViewById(R.id.match_detail_iv_head);

        match_detail_tab = findViewById(R.id.match_detail_tab);
        match_detail_vp = findViewById(R.id.match_detail_vp);
        match_detail_sticky = findViewById(R.id.match_detail_sticky);

    }

    @Override
    public void setDataUp() {
        detailTabAdapter = new TabAdapter(getSupportFragmentManager());

        // Both tabs receive the same competition id. Index 0 is the broadcast tab and index 1 the
        // announcement tab.
        fragments.add(MatchDetailCastFragment.newInstance(getIntent().getStringExtra("compId")));
        fragments.add(MatchAnnouncementFragment.newInstance(getIntent().getStringExtra("compId")));

        detailTabAdapter.addFragment(fragments.get(0), "播报");
        detailTabAdapter.addFragment(fragments.get(1), "公告");

        match_detail_vp.setAdapter(detailTabAdapter);
        match_detail_tab.setupWithViewPager(match_detail_vp);
        detailTabAdapter.changeTabIndicator(match_detail_tab, 30);

        // Page 0 is shown first, so the sticky layout starts out scrolling its fragment.
        match_detail_sticky.getHelper().setCurrentScrollableContainer(fragments.get(0));

        //setListener

        match_detail_vp.addOnPageChangeListener(this);
        match_info_iv_back.setOnClickListener(this);
        match_info_iv_collect.setOnClickListener(this);
        match_iv_community.setOnClickListener(this);
        match_detail_btn_reg.setOnClickListener(this);

        //详情返回前不可点
        match_detail_btn_reg.setEnabled(false);
        // Details are fetched after listeners are set and the button is disabled, so the response
        // decides whether the button turns on.
        getMatchDetail();
    }

    //获取赛事详情
    public void getMatchDetail() {
        // The progress dialog is dismissed on any response. A failed response shows its message
        // and closes the screen.
        showDialog(true, "获取赛事详情中");
        APIClient.Request(APIClient.create().getCompOne(SPManager.getSession(), getIntent().getStringExtra("compId")),
                new NetResponseListener<CompeInner>() {
                    @Override
                    public void onResponse(int code, String msg, CompeInner data) {
                        showDialog(false, "");
                        if (code == 1) {
                            compeInner = data;
                            match_detail_btn_reg.setText(data.button_text);
                            // The button is enabled only when enroll is "1", and its text comes
                            // from the server. setInfo may enable it again for state "4".
                            match_detail_btn_reg.setEnabled((TextUtils.equals(data.enroll, "1")));//1可以报名
                            // Stores the match password under this competition's id.
                            DBManager.saveMatchPwd(data.compid, data.match_password);
                            setInfo();
                        } else {
                            showToast(msg);
                            finish();
                        }

                    }
                });

    }

    //设置详情
    public void setInfo() {

        // Any exception while filling the header, such as a null field, is treated as a missing
        // competition, and the screen closes.
        try {
            match_detail_mq_name.setText(compeInner.title);
            // The registration range shows the start with its year and the end as month, day and
            // time. The match range below shows both ends without a time.
            match_detail_tv_regTime.setText(CommonUtils.strToTime("yyyy/MM/dd", compeInner.signstarttime)
                    + " -- " + CommonUtils.strToTime("MM/dd HH:mm",compeInner.signendtime));
            match_detail_tv_startTime.setText(CommonUtils.strToTime("yyyy/MM/dd", compeInner.starttime)
                    + " -- " + CommonUtils.strToTime("MM/dd", compeInner.endtime));
            match_detail_mq_location.setText(compeInner.position);
            ImageUtils.loadImages(this,match_detail_iv_head,compeInner.path,100,50);

            // Any state other than "3" opens on the announcement tab. State "3" stays on the
            // broadcast tab.
            if (!compeInner.state.equals("3"))//状态不为3时直接显示公告板块
                match_detail_vp.setCurrentItem(1);

            // State "4" always enables the button, whatever enroll says, because a tap then opens
            // results instead of enrollment.
            if (TextUtils.equals(compeInner.state, "4"))
                match_detail_btn_reg.setEnabled(true);

            // The follow icon's selected state mirrors is_focus, where "1" means followed.
            if (compeInner.is_focus.equals("1"))
                match_info_iv_collect.setSelected(true);
            else
                match_info_iv_collect.setSelected(false);
        } catch (Exception e) {
            showToast("未查到该赛事!");
            finish();
        }

    }

    //关注赛事
    public void guanZuSaishi() {
        // Without a session this opens login. Otherwise the follow request runs, and the icon
        // shows selected only when the response code is 1. The server message is shown either way.
        if (TextUtils.isEmpty(SPManager.getSession()))
            LoginActivity.launchLogin(this);
        else
            APIClient.Request(APIClient.create().focusSaishi(SPManager.getSession(), compeInner.compid),
                    new NetResponseListener<String>() {
                        @Override
                        public void onResponse(int code, String msg, String data) {
                            if (code == 1)
                                match_info_iv_collect.setSelected(true);
                            else
                                match_info_iv_collect.setSelected(false);
                            showToast(msg);
                        }
                    });
    }

    //获取报名链接
    public void getEnrollUrl() {
        // Without a session this opens login. Otherwise the enrollment URL from a successful
        // response opens in EnrollActivity.
        if (TextUtils.isEmpty(SPManager.getSession()))
            LoginActivity.launchLogin(this);
        else
            APIClient.Request(APIClient.create().getEnrollUrl(SPManager.getSession(), compeInner.compid),
                    new NetResponseListener<String>() {
                        @Override
                        public void onResponse(int code, String msg, String data) {
                            if (code == 1)
                                EnrollActivity.launchEnroll(MatchDetailActivity.this, data);
                            else
                                showToast(msg);
                        }
                    });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.match_info_iv_back:
                finish();
                break;
            case R.id.match_info_iv_collect:
                guanZuSaishi();
                break;
            case R.id.match_iv_community: //赛事交流
                // Opening the competition chat needs a session and passes the loaded competition
                // details.
                if (TextUtils.isEmpty(SPManager.getSession()))
                    LoginActivity.launchLogin(this);
                else
                    MatchChatActivity.launchMathChat(this, compeInner);
                break;
            case R.id.match_detail_btn_reg://报名
                // The button goes to results for state "4" and to enrollment for any other state.
                if (TextUtils.equals(compeInner.state, "4"))//状态为4时跳转到赛果页面
                    ResultActivity.launchResult(this, compeInner.compid);
                else
                    getEnrollUrl();
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Points the sticky layout at the fragment for the newly selected page, so scrolling
        // reaches the visible tab's content.
        match_detail_sticky.getHelper().setCurrentScrollableContainer(fragments.get(position));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
