/*
 * Shows an agreement web page chosen by a type string. launchProtocol passes the type as an extra.
 * setDataUp picks the title from the type and loads URL_PROTOCOL with the type appended into the
 * YmWebView. The web view is destroyed when the screen ends.
 */
package com.velreren.yangmei.AppCode.Setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.yangmei.Base.View.BaseActivity;
import com.velreren.yangmei.Constant.QConstant;
import com.velreren.yangmei.CustomView.YmWebView;
import com.velreren.yangmei.R;

/**
 * Shows an agreement's web page: type "1" the user agreement, "2" the coach / organisation
 * agreement.
 */
public class ProtocolActivity extends BaseActivity {

    /**
     * The type is appended as it is; for example, type "1" loads BASE_SERVER followed by
     * "ymtyappZs/index/protocol/type/1".
     */
    public static final String URL_PROTOCOL = QConstant.BASE_SERVER + "ymtyappZs/index/protocol/type/";

    private ImageView protocol_iv_back;
    private TextView protocol_tv_title;
    private YmWebView protocol_web;

    public static void launchProtocol(Context context, String type) {
        Intent intent = new Intent(context, ProtocolActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocol);
    }

    @Override
    public void initView() {
        protocol_iv_back = find(R.id.protocol_iv_back);
        protocol_tv_title = find(R.id.protocol_tv_title);
        protocol_web = find(R.id.protocol_web);
    }

    @Override
    public void setDataUp() {
        String type = getIntent().getStringExtra("type");
        // Only "2" gets the "入驻协议" title. Any other value, null included, gets "用户协议".
        protocol_tv_title.setText(TextUtils.equals(type, "2") ? "入驻协议" : "用户协议");
        protocol_iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The title and the page come from the same extra, so they always match.
        protocol_web.loadUrl(URL_PROTOCOL + type);
    }

    @Override
    protected void onDestroy() {
        // Releases the web view's resources as the screen goes away.
        protocol_web.destroy();
        super.onDestroy();
    }
}
