/*
 * Shows one need's details in the app's web view, loading it by the id that launchDetail puts in
 * the intent. initView hides the share button and the bottom bar, and only the back button has a
 * case in onClick, so back closes the screen and other clicks do nothing.
 */
package com.velreren.yangmei.AppCode.Order.Normal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.velreren.yangmei.Base.View.BaseActivity;
import com.velreren.yangmei.CustomView.YmWebView;
import com.velreren.yangmei.R;
import com.zhy.android.percent.support.PercentRelativeLayout;

public class NeedInfoActivity extends BaseActivity implements View.OnClickListener {

    private PercentRelativeLayout need_detail_prl_bottom;
    private ImageView top_iv_back;
    private ImageView top_iv_share;
    private YmWebView need_detail_web;
    private Button need_detail_btn_study;

    /**
     * The id is stored under "needId", the key setDataUp reads back.
     */
    public static void launchDetail(Context context, String id) {
        Intent detail = new Intent(context, NeedInfoActivity.class);
        detail.putExtra("needId", id);
        context.startActivity(detail);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_need_detail);
    }

    @Override
    public void initView() {
        need_detail_prl_bottom = (PercentRelativeLayout) findViewById(R.id.need_detail_prl_bottom);
        top_iv_back = (ImageView) findViewById(R.id.top_iv_back);
        top_iv_share = (ImageView) findViewById(R.id.top_iv_share);

        need_detail_web = (YmWebView) findViewById(R.id.need_detail_web);
        need_detail_btn_study = (Button) findViewById(R.id.need_detail_btn_study);

        top_iv_back.setOnClickListener(this);
        top_iv_share.setOnClickListener(this);
        need_detail_btn_study.setOnClickListener(this);

        top_iv_share.setVisibility(View.GONE);
        need_detail_prl_bottom.setVisibility(View.GONE);
    }

    @Override
    public void setDataUp() {
        // Passes the id from launchDetail to the web view; if the extra is missing, getStringExtra
        // returns null and that null is passed on.
        need_detail_web.loadYmUrl(6, getIntent().getStringExtra("needId"));
    }

    @Override
    public void onClick(View v) {
        // Back is the only handled view, so clicks on the share or study button do nothing.
        switch (v.getId()) {
            case R.id.top_iv_back:
                finish();
                break;
        }
    }
}
