/*
 * Wallet screen that shows the balance and the bound Alipay account and links to records, binding,
 * recharge and withdrawal. launchPackage sends users without a session to login. setDataUp shows
 * the cached balance at once, onResume starts pack_refresh.autoRefresh(), and onRefresh calls
 * getMyPack, which fetches the balance and account, updates the view and the cache and stores the
 * account as the tag of the bind view. The withdraw click reads that tag, so the withdraw screen
 * opens only after a successful fetch has found an account.
 */
package com.velreren.yangmei.AppCode.MoneyPackage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.yangmei.AppCode.Login.LoginActivity;
import com.velreren.yangmei.AppCode.Order.CzPayActivity;
import com.velreren.yangmei.Base.View.BaseActivity;
import com.velreren.yangmei.BeanBody.Body.PackBody;
import com.velreren.yangmei.CustomView.Refresh.RefreshLayout;
import com.velreren.yangmei.NetWorkUtils.APIClient;
import com.velreren.yangmei.NetWorkUtils.NetResponseListener;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.SPManager;

public class MPackageActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private ImageView money_iv_back;
    private TextView tpager_tv_money, money_tv_tx, money_tv_cz, money_tv_bind, money_tv_record;
    private RefreshLayout pack_refresh;

    public static void launchPackage(Context context) {
        if (TextUtils.isEmpty(SPManager.getSession())) {
            LoginActivity.launchLogin(context);
        } else {
            Intent intent = new Intent(context, MPackageActivity.class);
            context.startActivity(intent);
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_center);
    }

    @Override
    public void initView() {
        pack_refresh = (RefreshLayout) findViewById(R.id.pack_refresh);
        money_iv_back = (ImageView) findViewById(R.id.money_iv_back);
        tpager_tv_money = (TextView) findViewById(R.id.tpager_tv_money);
        money_tv_tx = (TextView) findViewById(R.id.money_tv_tx);
        money_tv_cz = (TextView) findViewById(R.id.money_tv_cz);
        money_tv_bind = (TextView) findViewById(R.id.money_tv_bind);
        money_tv_record = (TextView) findViewById(R.id.money_tv_record);
        pack_refresh.setOnRefreshListener(this);
        money_iv_back.setOnClickListener(this);
        money_tv_tx.setOnClickListener(this);
        money_tv_cz.setOnClickListener(this);
        money_tv_bind.setOnClickListener(this);
        money_tv_record.setOnClickListener(this);
        money_tv_record.setOnClickListener(this);
    }

    @Override
    public void setDataUp() {
        // The cached value is shown first and is replaced once getMyPack returns.
        tpager_tv_money.setText(SPManager.getMoney());
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from recharge, binding or withdrawal shows fresh
        // data.
        pack_refresh.autoRefresh();
    }

    public void getMyPack() {
        APIClient.Request(APIClient.create().getMyPack(SPManager.getSession()), new NetResponseListener<PackBody>() {
            @Override
            public void onResponse(int code, String msg, PackBody data) {
                // The spinner stops before the code is checked, so it also stops on failure.
                pack_refresh.setRefreshing(false);
                if (code == 1) {
                    tpager_tv_money.setText(data.money);
                    // Updating the cache keeps the withdrawal limit in CashActivity in step with
                    // the server.
                    SPManager.saveMoney(data.money);
                    if (TextUtils.isEmpty(data.alipay)) {
                        money_tv_bind.setText("绑定支付宝");
                        // Clearing the tag marks the account as not bound, which turns off the
                        // withdraw action below.
                        money_tv_bind.setTag(null);
                    } else {
                        money_tv_bind.setText("支付宝:" + data.alipay);
                        money_tv_bind.setTag(data.alipay);
                    }
                } else {
                    showToast("获取失败,请稍后再试!");
                    // Any failure closes the whole screen after the toast.
                    finish();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.money_iv_back:
                finish();
                break;
            case R.id.money_tv_record:
                MRecordActivity.launchRecord(this);
                break;
            case R.id.money_tv_bind:
                BindPayActivity.launchBind(this);
                break;
            case R.id.money_tv_cz:
                CzPayActivity.launchPay(this);
                break;
            case R.id.money_tv_tx:
                // With no bound account, tapping withdraw does nothing and shows no message.
                if (money_tv_bind.getTag() != null) {
                    CashActivity.launChCash(this, money_tv_bind.getTag().toString());
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        getMyPack();
    }
}
