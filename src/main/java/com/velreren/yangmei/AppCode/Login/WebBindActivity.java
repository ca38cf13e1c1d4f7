/*
 * Links an existing merchant account, passed in as "account", to a phone number checked by an SMS
 * code. "Get code" validates the phone, creates a 60-second TimeCount and requests the SMS, and
 * the countdown starts only once sending succeeds. "Next" sends account, phone and code; on
 * success it saves the session, starts JPush and calls getUserInfo. getUserInfo then fetches the
 * user's profile with the saved session, stores it, starts CoreService and closes the screen.
 */
package com.velreren.yangmei.AppCode.Login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.yangmei.Base.View.BaseActivity;
import com.velreren.yangmei.BeanBody.Body.UserBody;
import com.velreren.yangmei.NetWorkUtils.APIClient;
import com.velreren.yangmei.NetWorkUtils.NetResponseListener;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Service.CoreService;
import com.velreren.yangmei.Utils.CommonUtils;
import com.velreren.yangmei.Utils.JPush.JPushUtils;
import com.velreren.yangmei.Utils.SPManager;

public class WebBindActivity extends BaseActivity implements View.OnClickListener {
    private ImageView about_iv_back;
    private TextView bind_tv_account;
    private TextView bind_tv_get;
    private Button change_btn_next;
    private String account;
    private EditText bind_et_phone, bind_et_code;
    /**
     * Replaced on each valid "Get code" tap; onDestroy cancels whichever instance is current.
     */
    private TimeCount timer;

    public static void launchBind(Context context, String account) {
        Intent intent = new Intent(context, WebBindActivity.class);
        intent.putExtra("account", account);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_bind);
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void initView() {
        about_iv_back = (ImageView) findViewById(R.id.about_iv_back);
        bind_tv_account = (TextView) findViewById(R.id.bind_tv_account);
        bind_tv_get = (TextView) findViewById(R.id.bind_tv_get);
        change_btn_next = (Button) findViewById(R.id.change_btn_next);
        bind_et_phone = (EditText) findViewById(R.id.bind_et_phone);
        bind_et_code = (EditText) findViewById(R.id.bind_et_code);
        about_iv_back.setOnClickListener(this);
        bind_tv_get.setOnClickListener(this);
        change_btn_next.setOnClickListener(this);
    }

    @Override
    public void setDataUp() {
        account = getIntent().getStringExtra("account");
        bind_tv_account.setText("原商家账号:　" + account);
    }

    /**
     * The phone format is checked before the code, so a bad number is reported first even when the
     * code is also empty.
     */
    private void oldAccountSetTel() {
        String phone = bind_et_phone.getText().toString().trim();
        String code = bind_et_code.getText().toString().trim();
        if (!CommonUtils.checkPhoneNum(phone)) {
            showToast("手机号码有误,请检查!");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            showToast("您还没有输入验证码!");
            return;
        }

        showDialog(true, "绑定账号中");
        APIClient.Request(APIClient.create().oldAccountSetTel(account, phone, code), new NetResponseListener<String>() {
            @Override
            public void onResponse(int code, String msg, String data) {
                if (code == 1) {
                    // The session must be saved before getUserInfo, because selfInfo reads it back
                    // through SPManager.getSession().
                    SPManager.saveSession(data);
                    // The progress dialog stays open on success; getUserInfo shows its own dialog
                    // and hides it when its response arrives.
                    getUserInfo();
                    JPushUtils.startJPush(WebBindActivity.this);
                } else {
                    showToast(msg);
                    // The dialog is hidden only on failure, since on success getUserInfo takes it
                    // over.
                    showDialog(false, "");
                }
            }
        });

    }

    public void getUserInfo() {
        showDialog(true, "获取数据中");
        APIClient.Request(APIClient.create().selfInfo(SPManager.getSession()), new NetResponseListener<UserBody>() {
            @Override
            public void onResponse(int code, String msg, UserBody data) {
                showDialog(false, "");
                if (code == 1) {
                    // CoreService is started only after the profile has been stored.
                    SPManager.saveUserInfo(data);
                    startService(new Intent(WebBindActivity.this, CoreService.class));
                    finish();
                } else {
                    showToast(msg);
                }
            }
        });
    }

    public void getCode(String phone) {
        showDialog(true, "验证码发送中");
        APIClient.Request(APIClient.create().loginSms2(phone), new NetResponseListener<String>() {
            @Override
            public void onResponse(int code, String msg, String data) {
                showDialog(false, "");
                if (code == 1) {
                    showToast("验证码发送成功!");
                    // Starts the countdown only after the server reports success, so a failed send
                    // leaves the button clickable.
                    timer.start();
                } else {
                    showToast(msg);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.about_iv_back:
                finish();
                break;
            case R.id.change_btn_next:
                oldAccountSetTel();
                break;
            case R.id.bind_tv_get:
                String phone = bind_et_phone.getText().toString().trim();
                if (!CommonUtils.checkPhoneNum(phone)) {
                    showToast("手机号码有误,请检查!");
                    return;
                }
                // Created before the request, so timer is non-null when the success callback
                // starts it.
                timer = new TimeCount(60000, 1000);
                getCode(phone);
                break;
        }
    }

    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The button is disabled on every tick, which stops new requests until onFinish
            // re-enables it.
            bind_tv_get.setClickable(false);
            // Integer division drops the fraction, so 45500 ms left shows as "45秒".
            bind_tv_get.setText(millisUntilFinished / 1000 + "秒");
        }

        @Override
        public void onFinish() {
            bind_tv_get.setText("获取验证码");
            bind_tv_get.setClickable(true);
        }
    }
}
