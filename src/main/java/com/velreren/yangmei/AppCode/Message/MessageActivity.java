package com.velreren.yangmei.AppCode.Message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.hyphenate.easeui.ChatUtils.ChatMessage;
import com.velreren.yangmei.AppCode.Adapter.TabAdapter;
import com.velreren.yangmei.AppCode.Login.LoginActivity;
import com.velreren.yangmei.Base.View.BaseActivity;
import com.velreren.yangmei.Event.AppEvent;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.SPManager;

public class MessageActivity extends BaseActivity implements View.OnClickListener {
    private TabAdapter tabAdapter;
    private ImageView message_iv_back;
    private ViewPager message_vp;
    private TabLayout message_tab;
    private View message_circle_point;
    private View message_per_point;

    public static void launchMessage(Context context) {
        if (TextUtils.isEmpty(SPManager.getSession())) {
            LoginActivity.launchLogin(context);
        } else {
            Intent intent = new Intent(context, MessageActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);

        SPManager.saveNewMsg(false);
    }

    @Override
    public void initView() {
        message_iv_back = (ImageView) findViewById(R.id.message_iv_back);
        message_vp = (ViewPager) findViewById(R.id.message_vp);
        message_tab = (TabLayout) findViewById(R.id.message_tab);

        message_circle_point = findViewById(R.id.message_circle_point);
        message_per_point = findViewById(R.id.message_per_point);
    }

    @Override
    public void setDataUp() {
        tabAdapter = new TabAdapter(getSupportFragmentManager());
        tabAdapter.addFragment(MsgCircleFragment.newInstance(), "圈子");
        tabAdapter.addFragment(MsgMsgFragment.newInstance(), "私信");
        message_vp.setAdapter(tabAdapter);
        message_tab.setupWithViewPager(message_vp);
        tabAdapter.changeTabIndicator(message_tab, 40);
        message_vp.setCurrentItem(1);

        message_iv_back.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        int msgCount = ChatMessage.getUnReadMsg(true, "");
        if (msgCount > 0 && message_vp.getCurrentItem() != 1) {
            message_per_point.setVisibility(View.VISIBLE);
        } else {
            message_per_point.setVisibility(View.GONE);
        }
    }

    @Override
    public void onMainEvent(AppEvent event) {
        super.onMainEvent(event);
        if (event.getView("EMMessage") && event.getAction("received")) {
            int msgCount = ChatMessage.getUnReadMsg(true, "");
            if (msgCount > 0 && message_vp.getCurrentItem() != 1) {
                message_per_point.setVisibility(View.VISIBLE);
            } else {
                message_per_point.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.message_iv_back:
                finish();
                break;
        }
    }
}
