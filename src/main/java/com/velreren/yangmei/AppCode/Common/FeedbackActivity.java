/*
 * Collects free-text feedback from a signed-in user and submits it with the saved session.
 * launchFeed sends users without a session to login instead, so the submit path expects a session
 * to exist. Tapping confirm checks that the text is not empty, sends one request, and closes the
 * screen only when the server answers with code 1.
 */
package com.velreren.yangmei.AppCode.Common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.yangmei.AppCode.Login.LoginActivity;
import com.velreren.yangmei.Base.View.BaseActivity;
import com.velreren.yangmei.NetWorkUtils.APIClient;
import com.velreren.yangmei.NetWorkUtils.NetResponseListener;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.SPManager;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
    private TextView feed_tv_confirm;
    private ImageView feed_iv_back;
    private EditText feed_et_content;

    public static void launchFeed(Context context) {
        if (TextUtils.isEmpty(SPManager.getSession())) {
            LoginActivity.launchLogin(context);
        } else {
            Intent intent = new Intent(context, FeedbackActivity.class);
            context.startActivity(intent);
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed);
    }

    @Override
    public void initView() {
        feed_tv_confirm = findViewById(R.id.feed_tv_confirm);
        feed_iv_back = findViewById(R.id.feed_iv_back);
        feed_et_content = findViewById(R.id.feed_et_content);
    }

    @Override
    public void setDataUp() {
        // Listeners are set here, after initView has found the views.
        feed_tv_confirm.setOnClickListener(this);
        feed_iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.feed_iv_back:
                finish();
                break;
            case R.id.feed_tv_confirm:
                String content = feed_et_content.getText().toString();
                // Empty text is rejected locally without any request.
                if (TextUtils.isEmpty(content)) {
                    showToast("请输入反馈内容!");
                } else {
                    APIClient.Request(APIClient.create().feedBack(SPManager.getSession(), content), new NetResponseListener<String>() {
                        @Override
                        public void onResponse(int code, String msg, String data) {
                            // On any other code the server's message is shown and the screen stays
                            // open with the text kept, so the user can submit again.
                            if (code == 1) {
                                showToast("提交成功!");
                                finish();
                            } else {
                                showToast(msg);
                            }
                        }
                    });
                }
                break;
        }
    }
}
