/*
 * Hosts the course-publish and card-publish fragments in a two-page ViewPager with two header
 * tabs. changTab keeps the tab highlight and the pager's page in step, whether the user taps a
 * header or swipes. The send button submits nothing itself. It posts a ClassPublish event whose
 * action names the current page, and the matching fragment validates and sends its own form.
 * Launching requires a session; otherwise the login screen opens instead.
 */
package com.velreren.yangmei.AppCode.Center.OrgCenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.yangmei.AppCode.Adapter.TabAdapter;
import com.velreren.yangmei.AppCode.Login.LoginActivity;
import com.velreren.yangmei.Base.View.BaseActivity;
import com.velreren.yangmei.Event.AppEvent;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.SPManager;
import com.zhy.android.percent.support.PercentRelativeLayout;

import org.greenrobot.eventbus.EventBus;

/**
 *  课程、消费卡的发布
 */
public class ClassPublishActivity extends BaseActivity implements View.OnClickListener,ViewPager.OnPageChangeListener{

    private TabAdapter tabAdapter;

    private ImageView top_iv_back;
    private PercentRelativeLayout top_prl_kc;
    private PercentRelativeLayout top_prl_card;
    private ViewPager class_vp;
    private TextView publish_tv_send;

    /************************************* 启动部分 *********************************************/

    public static void launchClass(Context context){
        // With no session, the login screen opens and this screen is never started.
        if (TextUtils.isEmpty(SPManager.getSession())){
            LoginActivity.launchLogin(context);
        }else {
            Intent intent = new Intent(context,ClassPublishActivity.class);
            context.startActivity(intent);
        }

    }

    /************************************* 生命周期 *********************************************/

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_publish);
    }

    @Override
    public void initView() {
        top_iv_back = (ImageView) findViewById(R.id.top_iv_back);
        top_prl_kc = (PercentRelativeLayout) findViewById(R.id.top_prl_kc);
        top_prl_card = (PercentRelativeLayout) findViewById(R.id.top_prl_card);
        class_vp = (ViewPager) findViewById(R.id.class_vp);
        publish_tv_send = (TextView) findViewById(R.id.publish_tv_send);
        top_iv_back.setOnClickListener(this);
        top_prl_kc.setOnClickListener(this);
        top_prl_card.setOnClickListener(this);
        publish_tv_send.setOnClickListener(this);
    }

    @Override
    public void setDataUp() {
        // The order of addFragment fixes the indices: 0 is the course form and 1 is the card form.
        // changTab and the send button both rely on that order.
        tabAdapter = new TabAdapter(getSupportFragmentManager());
        tabAdapter.addFragment(CoursePublishFragment.newInstance(),"课程");
        tabAdapter.addFragment(CardPublishFragment.newInstance(),"消费卡");
        class_vp.setAdapter(tabAdapter);
        class_vp.addOnPageChangeListener(this);
        // Starts on the course tab with its header highlighted.
        changTab(0);
    }

    /************************************* 执行方法 *********************************************/

    //改变Tab
    private void changTab(int tab){
        // Both headers take their state from one index, so for tab 0 or tab 1 exactly one header
        // is highlighted.
        top_prl_kc.setSelected(tab == 0);
        top_prl_card.setSelected(tab == 1);
        // When this changes the page, the pager reports it to onPageSelected, which calls changTab
        // again with the same index. That second call lands on the page already shown, so the
        // calls stop there.
        class_vp.setCurrentItem(tab);
    }

    /************************************* 监听部分 *********************************************/

    /******** 点击事件 ********/

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.top_iv_back: // 返回
                finish();
                break;
            case R.id.top_prl_kc: // 课程
                changTab(0);
                break;
            case R.id.top_prl_card: // 消费卡
                changTab(1);
                break;
            case R.id.publish_tv_send: // 发送
                // Page 0 posts publishCourse, and any other page posts publishCard. Each fragment
                // acts only on its own action.
                if (class_vp.getCurrentItem() == 0){
                    EventBus.getDefault().post(AppEvent.create("ClassPublish","publishCourse"));
                }else {
                    EventBus.getDefault().post(AppEvent.create("ClassPublish","publishCard"));
                }
                break;
        }
    }

    /******** 监听页面状态 ********/

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the header highlight in sync when the user swipes instead of tapping a header.
        changTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
