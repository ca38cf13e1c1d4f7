/*
 * Shows one need's detail page in a YmWebView, keyed by the needId passed through launchDetail,
 * and lets the user share the page or book the need. setDataUp reads the id from the intent and
 * loads the page with it. The book button checks for a stored session first. Without one it opens
 * login; with one it shows a confirm dialog whose positive button calls makeStudy. makeStudy sends
 * the session and needId, and reports the server's result in a toast.
 */
package com.velreren.yangmei.AppCode.Tech;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.velreren.yangmei.AppCode.Login.LoginActivity;
import com.velreren.yangmei.Base.View.BaseActivity;
import com.velreren.yangmei.CustomView.Dialog.ShareDialog;
import com.velreren.yangmei.CustomView.YmWebView;
import com.velreren.yangmei.NetWorkUtils.APIClient;
import com.velreren.yangmei.NetWorkUtils.NetResponseListener;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.SPManager;

public class NeedDetailActivity extends BaseActivity implements View.OnClickListener {

    private ImageView top_iv_back, top_iv_share;
    private YmWebView need_detail_web;
    private Button need_detail_btn_study;
    private String needId;


    /**
     * The id travels as the "needId" extra that setDataUp reads back.
     */
    public static void launchDetail(Context context, String needId) {
        Intent intent = new Intent(context, NeedDetailActivity.class);
        intent.putExtra("needId", needId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_need_detail);
    }

    @Override
    public void initView() {
        top_iv_back = (ImageView) findViewById(R.id.top_iv_back);
        top_iv_share = (ImageView) findViewById(R.id.top_iv_share);
        need_detail_web = (YmWebView) findViewById(R.id.need_detail_web);
        need_detail_btn_study = (Button) findViewById(R.id.need_detail_btn_study);

        top_iv_back.setOnClickListener(this);
        top_iv_share.setOnClickListener(this);

        need_detail_btn_study.setOnClickListener(this);
    }

    @Override
    public void setDataUp() {
        // Kept in a field because makeStudy reads it later, when the request is sent.
        needId = getIntent().getStringExtra("needId");
        // The value 6 and the id are passed together to the web view's own loader, which builds
        // the page address.
        need_detail_web.loadYmUrl(6, needId);
    }

    /**
     * 接需求
     */
    public void makeStudy() {
        // A busy dialog covers the wait and is closed first thing in the response callback,
        // whatever the outcome.
        showDialog(true, "预约学员中");
        APIClient.Request(APIClient.create().makeStudy(SPManager.getSession(), needId), new NetResponseListener<String>() {
            @Override
            public void onResponse(int code, String msg, String data) {
                showDialog(false, "");
                // Code 1 means the booking succeeded. Any other code shows the message text
                // returned with the response.
                if (code == 1) {
                    showToast("预约成功!");
                } else {
                    showToast(msg);
                }
            }
        });
    }

    private void showConfirm() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("确认预约该学员?");

        // A null listener on the cancel button just dismisses the dialog without booking.
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("预约", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                makeStudy();
            }
        });
        builder.create().show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_iv_back:
                finish();
                break;
            case R.id.top_iv_share:
                ShareDialog share = new ShareDialog(this);
                // Shares the address the web view reports, so the link matches the loaded page.
                share.showShare(this, "需求详情", need_detail_web.getWebUrl());
                break;
            case R.id.need_detail_btn_study:
                // 预约这个需求
                if (TextUtils.isEmpty(SPManager.getSession())) {
                    LoginActivity.launchLogin(this);
                } else {
                    showConfirm();
                }
                break;
        }
    }
}
