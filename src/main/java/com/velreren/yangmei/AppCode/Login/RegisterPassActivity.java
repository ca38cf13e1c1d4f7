/*
 * Collects a new password twice for a phone registration and submits it with the phone number and
 * code that launchRegister put on the intent. onCreate sets the layout, initView looks up the
 * views and setDataUp wires the clicks, so setDataUp depends on initView having run first. A tap
 * on the finish button checks both fields, then loginRegister sends the request. On success the
 * returned data is stored as the session and the flow moves on to SetUserInfoActivity with the
 * same phone number.
 */
package com.velreren.yangmei.AppCode.Login;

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
import com.velreren.yangmei.Utils.JPush.JPushUtils;
import com.velreren.yangmei.Utils.SPManager;

public class RegisterPassActivity extends BaseActivity implements View.OnClickListener {

    private ImageView newpsw_iv_back;
    private Button newpsw_rl_finish;
    private EditText newpsw_et_newpsw_2;
    private EditText newpsw_et_newpsw;
    private TextView newpass_tv_title;

    /**
     * Starts this screen. loginRegister reads the "tel" and "code" extras back from the intent, so
     * both must be set here for the request to carry them.
     */
    public static void launchRegister(Context context, String tel, String code){
        Intent intent=new Intent(context,RegisterPassActivity.class);
        intent.putExtra("tel",tel);
        intent.putExtra("code",code);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_newpassword);
    }

    @Override
    public void initView() {
        newpass_tv_title= (TextView) findViewById(R.id.newpass_tv_title);
        newpsw_iv_back = (ImageView) findViewById(R.id.newpsw_iv_back);
        newpsw_rl_finish = (Button) findViewById(R.id.newpsw_rl_finish);
        newpsw_et_newpsw_2 = (EditText) findViewById(R.id.newpsw_et_newpsw_2);
        newpsw_et_newpsw = (EditText) findViewById(R.id.newpsw_et_newpsw);
    }

    @Override
    public void setDataUp() {
        newpsw_rl_finish.setOnClickListener(this);
        newpsw_iv_back.setOnClickListener(this);
        // The button label and the title are set in code here rather than taken from the layout's
        // own text.
        newpsw_rl_finish.setText("下一步");
        newpass_tv_title.setText("设置密码");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.newpsw_iv_back:
                finish();
                break;
            case R.id.newpsw_rl_finish://设置密码

                // The checks run in order: first field empty, then second field empty, then
                // mismatch. Each failure shows a toast and returns before any request is sent. For
                // example, "abc" and "abd" pass both empty checks and stop at the mismatch.
                String one_pass = newpsw_et_newpsw.getText().toString();
                if (TextUtils.isEmpty(one_pass)) {
                    showToast("您还没有输入密码!");
                    return;
                }

                String two_pass = newpsw_et_newpsw_2.getText().toString();
                if (TextUtils.isEmpty(two_pass)) {
                    showToast("请确认您的密码!");
                    return;
                }

                if(!one_pass.equals(two_pass)) {
                    showToast("您两次输入的密码不一致!");
                    return;
                }

                //注册
                loginRegister(one_pass);

                break;
            default:
                break;
        }
    }

    /**
     * Shows a busy dialog, then sends the password with the launching intent's phone number and
     * code and the push registration ID. The callback hides the dialog whatever the result. Code 1
     * is success; any other code shows the server message and keeps this screen open for another
     * try.
     */
    public void loginRegister(String pwd){
        showDialog(true,"密码设置中");
        APIClient.Request(APIClient.create().loginRegister(pwd, getIntent().getStringExtra("tel"), getIntent().getStringExtra("code"), JPushUtils.getRegistrationID(this)), new NetResponseListener<String>() {
            @Override
            public void onResponse(int code, String msg, String data) {
                showDialog(false,"");
                if(code==1){
                    //设置session 并跳转用户填写资料
                    SPManager.saveSession(data);
                    // This activity finishes right after launching the next screen, so going back
                    // from there does not return here.
                    SetUserInfoActivity.launchSetUser(RegisterPassActivity.this, getIntent().getStringExtra("tel"));
                    finish();
                }else{
                    showToast(msg);
                }
            }
        });
    }
}
