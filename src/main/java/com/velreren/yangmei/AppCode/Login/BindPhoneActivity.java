/*
 * Binds a phone number to a third-party account that arrives as a TencentUser extra: the user
 * enters a number, requests an SMS code, then submits the number together with the code. getCode
 * asks the server to send the code and, on success, starts a 60-second TimeCount that keeps the
 * get-code text unclickable until it finishes. checkNum verifies the number and code and, on
 * success, hands the user and number to SetTagActivity2 and closes this screen. The view fields
 * from initView and the user from setDataUp must already be set before clicks and network
 * callbacks use them.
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
import com.velreren.yangmei.NetWorkUtils.APIClient;
import com.velreren.yangmei.NetWorkUtils.NetResponseListener;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.Tencent.TencentUser;

public class BindPhoneActivity extends BaseActivity implements View.OnClickListener {
    private ImageView phone_iv_back;
    private EditText phone_et_nowphone;
    private EditText phone_et_code;
    private TextView phone_tv_getcode;
    private TextView chang_tv_title;
    private Button change_btn_next;
    private TencentUser user;
    /**
     * Created once in initView and restarted by each successful code request; onDestroy cancels it
     * so that ticks stop updating the views after the screen closes.
     */
    private TimeCount time;

    /**
     * The user is stored under the "user" key, which must match the key setDataUp reads back with
     * getSerializableExtra.
     */
    public static void launchBind(Context context, TencentUser user) {
        Intent intent = new Intent(context, BindPhoneActivity.class);
        intent.putExtra("user", user);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_changephone);
    }

    @Override
    protected void onDestroy() {
        time.cancel();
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
        // 60000 ms in total with a 1000 ms interval gives one tick per second for one minute.
        time = new TimeCount(60000, 1000);
    }

    @Override
    public void setDataUp() {
        // The user is not read by any view; it is only passed on to SetTagActivity2 after the code
        // is verified.
        user = (TencentUser) getIntent().getSerializableExtra("user");
        chang_tv_title.setText("绑定手机号");
        phone_iv_back.setOnClickListener(this);
        phone_tv_getcode.setOnClickListener(this);
        change_btn_next.setOnClickListener(this);
    }

    // 获取验证码接口
    public void getCode(String tel) {
        APIClient.Request(APIClient.create().loginSms2(tel), new NetResponseListener<String>() {
            @Override
            public void onResponse(int code, String msg, String data) {
                // Code 1 means the SMS was sent, and only then does the countdown start, so a
                // failed request leaves the link usable for a retry.
                if (code == 1) {
                    showToast("验证码发送成功!");
                    time.start();
                } else
                    showToast(msg);
            }
        });
    }

    // 验证码验证
    public void checkNum(final String tel, final String numCode) {
        APIClient.Request(APIClient.create().loginChecktel(tel, numCode), new NetResponseListener<String>() {
            @Override
            public void onResponse(int code, String msg, String data) {
                if (code == 1) {
                    // The tel that was verified, not a fresh read of the field, is passed on with
                    // the user, and finish removes this screen from the back stack.
                    SetTagActivity2.launchSetTag(BindPhoneActivity.this, user, tel);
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
            case R.id.phone_iv_back:
                finish();
                break;
            case R.id.phone_tv_getcode:
                String tel = phone_et_nowphone.getText().toString();
                // Only emptiness is checked here; any other rejection comes back from the server
                // as msg in a toast.
                if (TextUtils.isEmpty(tel)) {
                    showToast("请输入电话号码");
                    break;
                }
                getCode(tel);
                break;
            // The number and the code must both be non-empty, and each missing one stops with its
            // own toast before any request is made.
            case R.id.change_btn_next:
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

    // 定时器
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Restores the link with retry text so that another code can be requested.
            phone_tv_getcode.setText("重新验证");
            phone_tv_getcode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Clickable is cleared on every tick, so the link stays disabled for the whole minute.
            phone_tv_getcode.setClickable(false);
            // Integer division truncates, e.g. 45800 ms remaining shows 45秒.
            phone_tv_getcode.setText(millisUntilFinished / 1000 + "秒");
        }
    }
}
