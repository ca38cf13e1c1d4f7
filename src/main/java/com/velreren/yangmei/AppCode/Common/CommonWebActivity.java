/*
 * Opens a page in a YmWebView under a title bar, with both the page and the title given as extras
 * by launchWeb, and reports load progress on a thin bar. setDataUp registers this activity as the
 * web view's loading listener before loading the URL, so onProgress sees the load from its start.
 */
package com.velreren.yangmei.AppCode.Common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.yangmei.Base.View.BaseActivity;
import com.velreren.yangmei.CustomView.LineProgress;
import com.velreren.yangmei.CustomView.YmWebView;
import com.velreren.yangmei.R;

public class CommonWebActivity extends BaseActivity implements View.OnClickListener, YmWebView.WebViewLoading {
    private ImageView common_iv_back;
    private YmWebView common_wv;
    private TextView common_tv_title;
    private LineProgress common_web_progress;

    public static void launchWeb(Context context, String title, String http) {
        Intent intent = new Intent(context, CommonWebActivity.class);
        intent.putExtra("http", http);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_web);
    }

    @Override
    public void initView() {
        common_iv_back = findViewById(R.id.common_iv_back);
        common_wv = findViewById(R.id.common_wv);
        common_tv_title = findViewById(R.id.common_tv_title);
        common_web_progress = findViewById(R.id.common_web_progress);
    }

    @Override
    public void setDataUp() {
        common_iv_back.setOnClickListener(this);
        // Reads the "title" and "http" extras written by launchWeb.
        common_tv_title.setText(getIntent().getStringExtra("title"));
        common_wv.setWebViewLoading(this);
        common_wv.loadUrl(getIntent().getStringExtra("http"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_iv_back:
                finish();
                break;
        }
    }

    @Override
    public void onProgress(WebView view, int progress) {
        common_web_progress.setProgress(progress);
        // The bar hides only above 95: a progress of 96 hides it, while 95 or less, as at the
        // start of a new load, shows it again.
        if (progress > 95) {
            common_web_progress.setVisibility(View.GONE);
        } else {
            common_web_progress.setVisibility(View.VISIBLE);
        }

    }
}
