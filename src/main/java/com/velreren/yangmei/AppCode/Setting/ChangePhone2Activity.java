/*
 * Second step of changing the account's phone number: the user enters a new number, requests an
 * SMS code for it, then submits the number and the code. Submitting chains two network calls.
 * checkNum verifies the code against the new number, and only on a success code does edittle send
 * the change with the saved session. After that the stored phone is updated and the screen closes.
 * The number and code read in onClick are kept in fields, so both chained callbacks use the values
 * captured at submit time. A 60-second countdown disables the get-code text, but only after the
 * SMS request succeeds.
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
import com.velreren.yangmei.Utils.SPManager;

public class ChangePhone2Activity extends BaseActivity implements View.OnClickListener {

    /**
     * Created in initView and cancelled in onDestroy, so onTick stops updating the get-code text
     * once the screen is gone.
     */
    private TimeCount_2 time_2;//计时器

    private ImageView phone2_iv_back;
    private TextView newphone_tv_getcode;
    private EditText newphone_et_newphone;
    private EditText newphone_et_code;
    private Button change_btn_finish;
    /**
     * Overwritten on every get-code or finish click; checkNum and edittle later read it from
     * inside their callbacks.
     */
    private String newphone;
    private String newcode;

    public static void launchOrder(Context context) {
        Intent intent = new Intent(context, ChangePhone2Activity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_phone2);
    }

    @Override
    protected void onDestroy() {
        if (time_2 != null) {
            time_2.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void initView() {
        phone2_iv_back = (ImageView) findViewById(R.id.newphone_iv_back);
        newphone_tv_getcode = (TextView) findViewById(R.id.newphone_tv_getcode);
        newphone_et_newphone = (EditText) findViewById(R.id.newphone_et_newphone);
        newphone_et_code = (EditText) findViewById(R.id.newphone_et_code);
        change_btn_finish = (Button) findViewById(R.id.change_btn_finish);
        // 60000 ms in total with 1000 ms ticks; it is only constructed here, and getCode starts it
        // once a code has actually been sent.
        time_2 = new TimeCount_2(60000, 1000);
    }

    @Override
    public void setDataUp() {
        phone2_iv_back.setOnClickListener(this);
        newphone_tv_getcode.setOnClickListener(this);
        change_btn_finish.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.newphone_iv_back:
                finish();
                break;
            case R.id.newphone_tv_getcode:
                newphone = newphone_et_newphone.getText().toString();
                if (TextUtils.isEmpty(newphone)) {
                    showToast("请输入电话号码");
                    break;
                }
                getCode(newphone);
                break;
            case R.id.change_btn_finish:
                // Both inputs are read again at submit time, so a number typed after the code was
                // requested is the one that gets verified and saved.
                newphone = newphone_et_newphone.getText().toString();
                if (TextUtils.isEmpty(newphone)) {
                    showToast("请输入电话号码");
                    break;
                }
                newcode = newphone_et_code.getText().toString();
                if (TextUtils.isEmpty(newcode)) {
                    showToast("请输入验证码");
                    break;
                }
                // Only checkNum is called here; the phone change itself happens later, from
                // checkNum's success callback.
                checkNum();
                break;
        }
    }

    //修改手机号码
    public void edittle() {
        // Sends the session together with the new number and code. On code 1 the stored phone is
        // replaced before the screen closes; any other code shows the server message and leaves
        // the screen open for another try.
        APIClient.Request(APIClient.create().edittel(SPManager.getSession(), newphone, newcode), new NetResponseListener<String>() {
            @Override
            public void onResponse(int code, String msg, String data) {
                if (code == 1) {
                    SPManager.saveUserTel(newphone);
                    showToast("修改成功");
                    finish();
                } else {
                    showToast(msg);
                }
            }
        });
    }

    //获取验证码
    public void getCode(String tel) {
        APIClient.Request(APIClient.create().loginSms(tel), new NetResponseListener<String>() {
            @Override
            public void onResponse(int code, String msg, String data) {
                if (code == 1) {
                    showToast("验证码发送成功!");
                    // Starting the countdown here rather than on click means a failed request
                    // leaves the get-code text clickable.
                    time_2.start();
                } else {
                    showToast(msg);
                }
            }
        });
    }

    //验证码
    public void checkNum() {
        // Verification must pass before edittle runs, and edittle is only called from this
        // callback, so the two requests never overlap for one submit.
        APIClient.Request(APIClient.create().loginChecktel(newphone, newcode), new NetResponseListener<String>() {
            @Override
            public void onResponse(int code, String msg, String data) {
                if (code == 1) {
                    edittle();
                } else {
                    showToast(msg);
                }
            }
        });
    }

    public class TimeCount_2 extends CountDownTimer {
        public TimeCount_2(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Clickability is set to false on every tick, so the text stays disabled for the whole
            // countdown until onFinish restores it.
            newphone_tv_getcode.setClickable(false);
            // Integer division truncates: with 59500 ms left the label reads 59秒.
            newphone_tv_getcode.setText(millisUntilFinished / 1000 + "秒");
        }

        @Override
        public void onFinish() {
            newphone_tv_getcode.setText("重新验证");
            newphone_tv_getcode.setClickable(true);
        }
    }
}
