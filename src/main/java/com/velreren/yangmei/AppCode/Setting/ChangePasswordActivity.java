/*
 * Collects a password and rejects empty input. It hands the trimmed text to NewPasswordActivity
 * and then closes itself, doing no network work of its own.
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

import com.velreren.yangmei.Base.View.BaseActivity;
import com.velreren.yangmei.R;

/**
 * 设置-修改密码
 */
public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {
    private ImageView psw_iv_back;
    private Button psw_btn_next;
    private EditText psw_et_psw;
    public static void launchOrder(Context context) {
        Intent intent = new Intent(context, ChangePasswordActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_changepassword);
    }

    @Override
    public void initView() {
        psw_iv_back = (ImageView) findViewById(R.id.psw_iv_back);
        psw_btn_next = (Button) findViewById(R.id.psw_btn_next);
        psw_et_psw = (EditText) findViewById(R.id.psw_et_psw);
    }

    @Override
    public void setDataUp() {
        psw_iv_back.setOnClickListener(this);
        psw_btn_next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.psw_iv_back:
                finish();
                break;
            case R.id.psw_btn_next:
                // Trimming means a password made only of spaces is rejected. Spaces at either end
                // are dropped from what is passed on.
                String pwd = psw_et_psw.getText().toString().trim();
                if(TextUtils.isEmpty(pwd)){
                    showToast("您还没有输入密码");
                }else{
                    NewPasswordActivity.launchOrder(this,"1",pwd,"","");
                    // Closing here removes this page, so going back from the next page does not
                    // return to it.
                    finish();
                }
                break;
        }
    }

}
