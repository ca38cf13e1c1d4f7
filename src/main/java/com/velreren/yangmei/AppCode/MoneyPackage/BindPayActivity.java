/*
 * Lets a logged-in user register an Alipay account for payouts. launchBind sends users without a
 * stored session to the login screen instead. initView wires the back and bind buttons, setDataUp
 * fills in the styled tip text, and setAlipay checks the trimmed input, shows a progress dialog,
 * posts the account along with the session and closes the screen when the server answers with code
 * 1.
 */
package com.velreren.yangmei.AppCode.MoneyPackage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.yangmei.AppCode.Login.LoginActivity;
import com.velreren.yangmei.Base.View.BaseActivity;
import com.velreren.yangmei.NetWorkUtils.APIClient;
import com.velreren.yangmei.NetWorkUtils.NetResponseListener;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.SPManager;

public class BindPayActivity extends BaseActivity implements View.OnClickListener {

    private ImageView top_iv_back;
    private TextView bind_tv_tips;
    private EditText bind_et_alipay;
    private Button bind_btn_bind;

    public static void launchBind(Context context) {
        // An empty session means the user is not logged in, so the login screen opens instead.
        if (TextUtils.isEmpty(SPManager.getSession())) {
            LoginActivity.launchLogin(context);
        } else {
            Intent intent = new Intent(context, BindPayActivity.class);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_pay);
    }

    @Override
    public void initView() {
        top_iv_back = (ImageView) findViewById(R.id.top_iv_back);
        bind_tv_tips = (TextView) findViewById(R.id.bind_tv_tips);
        bind_btn_bind = (Button) findViewById(R.id.bind_btn_bind);
        bind_et_alipay = (EditText) findViewById(R.id.bind_et_alipay);
        top_iv_back.setOnClickListener(this);
        bind_btn_bind.setOnClickListener(this);
    }

    @Override
    public void setDataUp() {
        // The HTML font tag colors only the leading asterisk, and Html.fromHtml turns it into
        // styled text.
        String log = "<font color='#e2433d'>*</font>为保证您能准时收到课程费用,请填写真实已经认证姓名与本人一致的支付宝账号";
        bind_tv_tips.setText(Html.fromHtml(log));
    }


    public void setAlipay() {
        // Trimming makes input that is only spaces count as empty.
        String account = bind_et_alipay.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            showToast("您还没有输入支付宝账号!");
        } else {
            showDialog(true, "提交数据中");
            APIClient.Request(APIClient.create().setAlipay(SPManager.getSession(), account), new NetResponseListener<String>() {
                @Override
                public void onResponse(int code, String msg, String data) {
                    // The dialog is hidden before the code is checked, so it closes on success and
                    // on failure alike.
                    showDialog(false, "");
                    if (code == 1) {
                        showToast("绑定成功!");
                        finish();
                    } else {
                        // On any code other than 1, the server's message is shown and the screen
                        // stays open for another try.
                        showToast(msg);
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_iv_back:
                finish();
                break;
            case R.id.bind_btn_bind:
                setAlipay();
                break;
        }
    }
}
