/*
 * Shows the signed-in user's orders as two swipeable tabs under a fixed title, one tab backed by
 * TechOrderBuyFragment and one by TechOrderNeedFragment. launchOrder checks the stored session
 * first and opens login instead when it is empty. Back and refund taps both go through the single
 * onClick handler, which tells them apart by view id.
 */
package com.velreren.yangmei.AppCode.Order.Tech;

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

public class TechOrderActivity extends BaseActivity implements View.OnClickListener {
    private ImageView order_iv_back;
    private TabLayout order_tab;
    private ViewPager order_vp;
    private TabAdapter tabAdapter;
    private TextView order_tv_refund, top_tv_title;

    public static void launchOrder(Context context) {
        // An empty or missing session opens the login screen instead of this one.
        if (TextUtils.isEmpty(SPManager.getSession())) {
            LoginActivity.launchLogin(context);
        } else {
            Intent intent = new Intent(context, TechOrderActivity.class);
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
        order_iv_back = (ImageView) findViewById(R.id.order_iv_back);
        order_tab = (TabLayout) findViewById(R.id.order_tab);
        order_vp = (ViewPager) findViewById(R.id.order_vp);
        order_tv_refund = (TextView) findViewById(R.id.order_tv_refund);
        top_tv_title = (TextView) findViewById(R.id.top_tv_title);
        order_iv_back.setOnClickListener(this);
        order_tv_refund.setOnClickListener(this);
        top_tv_title.setText("教练订单");
    }

    @Override
    public void setDataUp() {
        tabAdapter = new TabAdapter(getSupportFragmentManager());
        // Pages appear in the order they are added, so the TechOrderBuyFragment page is the first
        // tab and TechOrderNeedFragment the second.
        tabAdapter.addFragment(TechOrderBuyFragment.newInstance(), "发布的培训");
        tabAdapter.addFragment(TechOrderNeedFragment.newInstance(), "申请的需求");
        order_vp.setAdapter(tabAdapter);
        // The adapter has to be set on the pager before this call, because the tabs are built from
        // the adapter's pages and titles.
        order_tab.setupWithViewPager(order_vp);
        tabAdapter.changeTabIndicator(order_tab, 30);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.order_iv_back:
                finish();
                break;
            case R.id.order_tv_refund:
                // The refund screen gets the user type stored in SPManager rather than the fixed
                // value that OrgOrderActivity passes.
                RefundActivity.launchRefund(this,SPManager.getUserType());
                break;
        }
    }
}
