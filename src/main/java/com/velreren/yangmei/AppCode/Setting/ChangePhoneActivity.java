/*
 * First step shared by the change-phone and forgot-password flows: the user enters the current
 * phone number, requests an SMS code, and submits both for verification. The launch extra "type"
 * sets the title in setDataUp. After a successful check it also picks the next screen: TYPE_PHONE
 * opens ChangePhone2Activity, and anything else opens NewPasswordActivity in its type "2" mode
 * with the verified number and code. This screen finishes once it hands off, so going back from
 * the next step skips it. The countdown on the get-code text works as in the second phone step.
 */
package com.velreren.yangmei.AppCode.Setting;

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
import com.velreren.yangmei.NetWorkUtils.APIClient;
import com.velreren.yangmei.NetWorkUtils.NetResponseListener;
import com.velreren.yangmei.R;

public class ChangePhoneActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Values for the "type" extra. Only TYPE_PHONE is ever compared, so TYPE_PASS, like any other
     * value, takes the password branch.
     */
    public static String TYPE_PHONE = "phone";
    public static String TYPE_PASS = "pass";

    private ImageView phone_iv_back;
    private EditText phone_et_nowphone;
    private EditText phone_et_code;
    private TextView phone_tv_getcode;
    private TextView chang_tv_title;
    private Button change_btn_next;

    private TimeCount time;//计时器

    /**
     * The type stored here is read back with getStringExtra("type") both in setDataUp and in
     * checkNum's callback.
     */
    public static void launchOrder(Context context, String type) {
        Intent intent = new Intent(context, ChangePhoneActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_changephone);
    }

    @Override
    protected void onDestroy() {
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void initView() {
        phone_iv_back = (ImageView) findViewById(R.id.phone_iv_back);
        phone_et_nowphone = (EditText) findViewById(R.id.phone_et_nowphone);
        phone_et_code = (EditText) findViewById(R.id.phone_et_code);
        phone_tv_getcode = (TextView) findViewById(R.id.phone_tv_getcode);
        chang_tv_title = (TextView) findViewById(R.id.chang_tv_title);
        change_btn_next = (Button) findViewById(R.id.change_btn_next);
        // Built once per screen; getCode starts it on a successful send and onDestroy cancels it.
        time = new TimeCount(60000, 1000);
    }

    @Override
    public void setDataUp() {
        if (getIntent().getStringExtra("type").equals(TYPE_PHONE)) {
            chang_tv_title.setText("修改手机号");
        } else {
            chang_tv_title.setText("忘记密码");
        }
        phone_iv_back.setOnClickListener(this);
        phone_tv_getcode.setOnClickListener(this);
        change_btn_next.setOnClickListener(this);
    }

    //获取验证码
    public void getCode(String tel) {
        APIClient.Request(APIClient.create().loginSms(tel), new NetResponseListener<String>() {
            @Override
            public void onResponse(int code, String msg, String data) {
                if (code == 1) {
                    showToast("验证码发送成功!");
                    // The countdown starts only after the server confirms the SMS was sent; a
                    // failure leaves the button usable.
                    time.start();
                } else {
                    showToast(msg);
                }
            }
        });
    }

    //验证手机号码验证码
    public void checkNum(final String tel, final String numCode) {
        // tel and numCode are final so the callback can forward the exact verified pair to
        // NewPasswordActivity, which sends them again along with the new password.
        APIClient.Request(APIClient.create().loginChecktel(tel, numCode), new NetResponseListener<String>() {
            @Override
            public void onResponse(int code, String msg, String data) {
                if (code == 1) {
                    if (getIntent().getStringExtra("type").equals(TYPE_PHONE)) {
                        ChangePhone2Activity.launchOrder(ChangePhoneActivity.this);
                    } else {
                        // Type "2" selects setpsw there. oldPwd is passed empty because that path
                        // sends tel and code instead of the old password.
                        NewPasswordActivity.launchOrder(ChangePhoneActivity.this, "2", "", tel, numCode);
                    }
                    // Finishing after launching the next step removes this screen from the back
                    // stack for both branches.
                    finish();
                } else {
                    showToast(msg);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.phone_tv_getcode://获取验证码
                String tel = phone_et_nowphone.getText().toString();
                if (TextUtils.isEmpty(tel)) {
                    showToast("请输入电话号码");
                    break;
                }
                getCode(tel);
                break;
            case R.id.phone_iv_back://返回键
                finish();
                break;
            case R.id.change_btn_next:
                // This reads the number field again, so it need not be the number the code was
                // sent to; the server check decides whether the pair matches.
                String phone = phone_et_nowphone.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    showToast("请输入电话号码");
                    break;
                }
                String code = phone_et_code.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    showToast("请输入验证码");
                    break;
                }
                checkNum(phone, code);
                break;
        }
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Disabled again on each tick so repeated taps cannot request another code during the
            // 60 seconds.
            phone_tv_getcode.setClickable(false);
            // 42300 ms left shows as 42秒, because the division truncates.
            phone_tv_getcode.setText(millisUntilFinished / 1000 + "秒");
        }

        @Override
        public void onFinish() {
            phone_tv_getcode.setText("重新验证");
            phone_tv_getcode.setClickable(true);
        }
    }

}
