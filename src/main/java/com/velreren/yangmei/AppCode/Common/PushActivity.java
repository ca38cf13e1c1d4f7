/*
 * Shows a message-detail page in a web view, with a back button and the share icon hidden.
 * launchPush puts the message id into the intent, and setDataUp reads it back to load the page
 * through loadYmUrl.
 */
package com.velreren.yangmei.AppCode.Common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.yangmei.Base.View.BaseActivity;
import com.velreren.yangmei.CustomView.YmWebView;
import com.velreren.yangmei.R;

public class PushActivity extends BaseActivity implements View.OnClickListener {

    private ImageView competition_detail_iv_back;
    private ImageView common_iv_share;
    private YmWebView competition_detail_wv;
    private TextView common_tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_with_webview);
    }

    /**
     * Static starter; the "id" extra it sets is the only input setDataUp reads.
     */
    public static void launchPush(Context context, String id) {
        Intent intent = new Intent(context, PushActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        competition_detail_iv_back = (ImageView) findViewById(R.id.common_iv_back);
        common_iv_share = (ImageView) findViewById(R.id.common_iv_share);
        competition_detail_wv = (YmWebView) findViewById(R.id.common_wv);
        common_tv_title = (TextView) findViewById(R.id.common_tv_title);
    }

    @Override
    public void setDataUp() {
        competition_detail_iv_back.setOnClickListener(this);
        // The share icon is part of the shared web view layout but is hidden on this screen.
        common_iv_share.setVisibility(View.GONE);
        common_tv_title.setText("消息详情");
        // Reads the "id" extra put by launchPush; started any other way without it, getStringExtra
        // returns null.
        competition_detail_wv.loadYmUrl(5, getIntent().getStringExtra("id"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_iv_back:
                finish();
                break;
            default:
                break;
        }
    }

}
