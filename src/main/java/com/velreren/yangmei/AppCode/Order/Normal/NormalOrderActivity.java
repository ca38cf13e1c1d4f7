/*
 * Hosts the user's order lists as two swipeable tabs, bought trainings and posted needs, each tab
 * backed by its own fragment. launchOrder checks for a stored session first and sends the user to
 * login when there is none. initView only looks up the views. setDataUp builds the pager adapter,
 * links the tabs to the pager and attaches the back and refund listeners.
 */
package com.velreren.yangmei.AppCode.Order.Normal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.yangmei.AppCode.Adapter.TabAdapter;
import com.velreren.yangmei.AppCode.Login.LoginActivity;
import com.velreren.yangmei.AppCode.Order.RefundActivity;
import com.velreren.yangmei.Base.View.BaseActivity;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.SPManager;

public class NormalOrderActivity extends BaseActivity implements View.OnClickListener {
    private TabLayout order_tab;
    private ViewPager order_vp;
    private TabAdapter tabAdapter;
    private TextView order_tv_refund;
    private ImageView order_iv_back;


    public static void launchOrder(Context context) {
        // A null or empty session means logged out, so login opens instead of this screen.
        if (TextUtils.isEmpty(SPManager.getSession())) {
            LoginActivity.launchLogin(context);
        } else {
            Intent intent = new Intent(context, NormalOrderActivity.class);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
    }

    @Override
    public void initView() {
        order_tab = (TabLayout) findViewById(R.id.order_tab);
        order_vp = (ViewPager) findViewById(R.id.order_vp);
        order_tv_refund = (TextView) findViewById(R.id.order_tv_refund);
        order_iv_back = (ImageView) findViewById(R.id.order_iv_back);
    }

    @Override
    public void setDataUp() {
        tabAdapter = new TabAdapter(getSupportFragmentManager());
        // The order of the addFragment calls sets the tab order: bought trainings first, then
        // posted needs.
        tabAdapter.addFragment(NormalOrderBuyFragment.newInstance(), "购买的培训");
        tabAdapter.addFragment(NormalOrderNeedFragment.newInstance(), "发布的需求");
        order_vp.setAdapter(tabAdapter);
        // The tabs are built from the pager's adapter, so the adapter has to be set on the pager
        // before this call.
        order_tab.setupWithViewPager(order_vp);
        tabAdapter.changeTabIndicator(order_tab, 30);
        order_iv_back.setOnClickListener(this);
        order_tv_refund.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_iv_back:
                finish();
                break;
            case R.id.order_tv_refund:
                // Opens the refund screen with the argument "1".
                RefundActivity.launchRefund(NormalOrderActivity.this, "1");
                break;
        }
    }
}
