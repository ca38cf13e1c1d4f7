/*
 * Starts phone-number registration: the user enters a number, requests an SMS code, accepts the
 * user protocol and submits the code, and a verified number and code are passed to
 * RegisterPassActivity. A get-code tap validates the number with CommonUtils.checkPhoneNum, stores
 * it in phone and creates a new 60-second TimeCount, which getCode starts only after the server
 * confirms the SMS was sent. checkCode then verifies the stored phone, not the current field text,
 * with the entered code.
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

import com.velreren.yangmei.AppCode.Setting.ProtocolActivity;
import com.velreren.yangmei.Base.View.BaseActivity;
import com.velreren.yangmei.NetWorkUtils.APIClient;
import com.velreren.yangmei.NetWorkUtils.NetResponseListener;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.CommonUtils;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private ImageView apply_iv_back;
    private ImageView login_iv_select;
    private EditText phone_et_nowphone;
    private EditText phone_et_code;
    private Button register_btn_next;
    private TextView phone_tv_getcode;
    /**
     * This is the number accepted at the last valid get-code tap, and both the send request and
     * the check request use it, so later edits to the field do not change what is checked.
     */
    private String phone;
    private TextView login_tv_user;
    /**
     * Stays null until the first valid get-code tap, which is why onDestroy checks it before
     * cancelling.
     */
    private TimeCount timer;

    public static void launchRegister(Context context) {
        Intent intent = new Intent(context, RegisterActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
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
        register_btn_next = (Button) findViewById(R.id.register_btn_next);
        apply_iv_back = (ImageView) findViewById(R.id.apply_iv_back);
        login_iv_select = (ImageView) findViewById(R.id.login_iv_select);
        phone_et_nowphone = (EditText) findViewById(R.id.phone_et_nowphone);
        phone_et_code = (EditText) findViewById(R.id.phone_et_code);
        phone_tv_getcode = (TextView) findViewById(R.id.phone_tv_getcode);
        login_tv_user = (TextView) findViewById(R.id.login_tv_user);
    }

    @Override
    public void setDataUp() {
        register_btn_next.setOnClickListener(this);
        apply_iv_back.setOnClickListener(this);
        phone_tv_getcode.setOnClickListener(this);
        login_iv_select.setOnClickListener(this);
        login_tv_user.setOnClickListener(this);
        // The agreement toggle starts selected, and its selected state is the only agreement flag
        // checked on submit.
        login_iv_select.setSelected(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.apply_iv_back:
                finish();
                break;
            case R.id.phone_tv_getcode:
                String input = phone_et_nowphone.getText().toString().trim();
                // An invalid number only shows a toast and leaves phone and timer unchanged.
                if (CommonUtils.checkPhoneNum(input)) {
                    phone = input;
                    // 60000 ms with 1000 ms ticks; a timer is created for each valid tap but
                    // started only in the success branch of getCode.
                    timer = new TimeCount(60000, 1000);
                    getCode();
                } else
                    showToast("您输入的电话号码有误,请检查!");
                break;
            case R.id.login_iv_select:
                // Each tap flips the selection, so a second tap withdraws agreement.
                login_iv_select.setSelected(!login_iv_select.isSelected());
                break;
            case R.id.login_tv_user:
                ProtocolActivity.launchProtocol(this, "1");
                break;
            case R.id.register_btn_next:
                // Agreement is checked before the code, so an unticked toggle blocks submission
                // even when a code is entered.
                if (!login_iv_select.isSelected()) {
                    showToast("您还没有同意用户协议!");
                    break;
                }
                final String code = phone_et_code.getText().toString().trim();
                if (!TextUtils.isEmpty(code)) {
                    checkCode(code);
                } else
                    showToast("您还没有输入验证码!");
                break;
        }
    }

    // 获取验证码
    public void getCode() {
        showDialog(true, "验证码发送中");
        APIClient.Request(APIClient.create().loginSms2(phone), new NetResponseListener<String>() {
            @Override
            public void onResponse(int code, String msg, String data) {
                // The dialog is hidden before branching; on failure the server's msg is shown and
                // the link stays clickable.
                showDialog(false, "");
                if (code == 1) {
                    showToast("验证码发送成功!");
                    timer.start();
                } else
                    showToast(msg);
            }
        });
    }

    // 验证验证码
    public void checkCode(final String numCode) {
        showDialog(true, "验证中");
        APIClient.Request(APIClient.create().loginChecktel(phone, numCode), new NetResponseListener<String>() {
            @Override
            public void onResponse(int code, String msg, String data) {
                showDialog(false, "");
                if (code == 1) {
                    // The stored phone and the verified code both go to RegisterPassActivity, and
                    // finish removes this screen.
                    RegisterPassActivity.launchRegister(RegisterActivity.this, phone, numCode);
                    finish();
                } else {
                    showToast(msg);
                }
            }
        });
    }


    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Restores the original link text and makes it clickable so another code can be
            // requested.
            phone_tv_getcode.setText("获取验证码");
            phone_tv_getcode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            phone_tv_getcode.setClickable(false);
            // Integer division truncates, e.g. 12400 ms remaining shows 12秒, and the link stays
            // unclickable until onFinish runs.
            phone_tv_getcode.setText(millisUntilFinished / 1000 + "秒");
        }
    }

}
