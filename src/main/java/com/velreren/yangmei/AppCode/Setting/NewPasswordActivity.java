/*
 * Lets the user enter a new password twice and sends it through one of two requests, chosen by the
 * launch extra "type". Type "1" calls editpwd, which authenticates with the saved session and the
 * old password from the "oldpwd" extra. Type "2" calls setpsw, which sends the phone number and
 * SMS code from the "tel" and "code" extras instead. Either call closes the screen on a success
 * code and shows the server message otherwise. All request data except the new password comes from
 * the launching intent, so launchOrder must be given the extras that match the type.
 */
package com.velreren.yangmei.AppCode.Setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

public class NewPasswordActivity extends BaseActivity implements View.OnClickListener {

    private ImageView newpsw_iv_back;
    private TextView newpass_tv_title;
    private EditText newpsw_et_newpsw_2;
    private EditText newpsw_et_newpsw;
    private Button newpsw_rl_finish;
    /**
     * Captured at the finish click and read by editpwd or setpsw when they build their request.
     */
    private String newpwd;

    public static void launchOrder(Context context, String type, String oldPwd, String tel, String code) {
        Intent intent = new Intent(context, NewPasswordActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("oldpwd", oldPwd);
        intent.putExtra("tel", tel);
        intent.putExtra("code", code);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_newpassword);
    }

    @Override
    public void initView() {
        newpsw_iv_back = (ImageView) findViewById(R.id.newpsw_iv_back);
        newpass_tv_title = (TextView) findViewById(R.id.newpass_tv_title);
        newpsw_et_newpsw_2 = (EditText) findViewById(R.id.newpsw_et_newpsw_2);
        newpsw_et_newpsw = (EditText) findViewById(R.id.newpsw_et_newpsw);
        newpsw_rl_finish = (Button) findViewById(R.id.newpsw_rl_finish);
    }

    @Override
    public void setDataUp() {
        // Any type other than "1" gets the set-new-password title, although only "1" and "2" lead
        // to a request.
        if (getIntent().getStringExtra("type").equals("1")) {
            newpass_tv_title.setText("修改密码");
        } else {
            newpass_tv_title.setText("设置新密码");
        }

        newpsw_rl_finish.setOnClickListener(this);
        newpsw_iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.newpsw_iv_back://返回键
                finish();
                break;
            case R.id.newpsw_rl_finish://完成
                newpwd = newpsw_et_newpsw.getText().toString();
                if (TextUtils.isEmpty(newpwd)) {
                    showToast("密码不能为空!");
                    break;
                }
                // The confirmation must equal the first entry exactly: "abc" and "abc " differ and
                // stop here with the mismatch toast.
                if (!newpsw_et_newpsw_2.getText().toString().equals(newpwd)) {
                    showToast("两次输出不一致");
                    break;
                }

                // With a type other than "1" or "2", the click passes validation but sends
                // nothing.
                if (getIntent().getStringExtra("type").equals("1")) {
                    editpwd();
                } else if (getIntent().getStringExtra("type").equals("2")) {
                    setpsw();
                }
                break;
        }
    }

    //修改密码
    public void editpwd() {
        // The old password is not entered on this screen; it arrives through the "oldpwd" extra
        // set by whoever launched type "1".
        APIClient.Request(APIClient.create().editpwd(SPManager.getSession(), newpwd, getIntent().getStringExtra("oldpwd")), new NetResponseListener<String>() {
            @Override
            public void onResponse(int code, String msg, String data) {
                if (code == 1) {
                    showToast("修改成功!");
                    finish();
                } else {
                    showToast(msg);
                }
            }
        });
    }

    //设置新密码
    public void setpsw() {
        // No session is sent here; the phone number and SMS code verified on the previous screen
        // identify the account.
        APIClient.Request(APIClient.create().setpsw(newpwd, getIntent().getStringExtra("tel"), getIntent().getStringExtra("code")), new NetResponseListener<String>() {
            @Override
            public void onResponse(int code, String msg, String data) {
                if (code == 1) {
                    // The toast asks the user to log in again, but the screen only finishes and
                    // does not open login itself.
                    showToast("新密码设置成功,请重新登录!");
                    finish();
                } else {
                    showToast(msg);
                }
            }
        });

    }


}
