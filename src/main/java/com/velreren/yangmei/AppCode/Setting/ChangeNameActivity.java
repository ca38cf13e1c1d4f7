/*
 * A reusable one-field text entry page. launchOrder passes a title, a hint and an action tag
 * through the Intent. On finish, the trimmed text is posted on the default EventBus under that
 * tag, and the page closes. The caller picks the text up in its own event handler by matching the
 * tag, as ChangeDataActivity does with "ChangeData".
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
import com.velreren.yangmei.Event.AppEvent;
import com.velreren.yangmei.R;

import org.greenrobot.eventbus.EventBus;

/**
 * 设置-编辑文本信息
 */
public class ChangeNameActivity extends BaseActivity implements View.OnClickListener{
    private ImageView name_iv_back;
    private TextView chang_tv_title;
    private EditText name_et_name;
    private Button name_btn_finish;
    /**
     * The tag that receivers match on. It is read once in onCreate, before setDataUp wires the
     * button that posts with it.
     */
    private String action;

    public static void launchOrder(Context context,String title,String hint,String action) {
        Intent intent = new Intent(context, ChangeNameActivity.class);
        intent.putExtra("title",title);
        intent.putExtra("hint",hint);
        intent.putExtra("action",action);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_changename);
        action =getIntent().getStringExtra("action");
    }

    @Override
    public void initView() {
        name_iv_back = (ImageView) findViewById(R.id.name_iv_back);
        name_et_name = (EditText) findViewById(R.id.name_et_name);
        name_btn_finish = (Button) findViewById(R.id.name_btn_finish);
        chang_tv_title = (TextView) findViewById(R.id.chang_tv_title);
    }

    @Override
    public void setDataUp() {
        chang_tv_title.setText(getIntent().getStringExtra("title"));
        name_et_name.setHint(getIntent().getStringExtra("hint"));
        name_iv_back.setOnClickListener(this);
        name_btn_finish.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.name_iv_back:
                finish();
                break;
            case R.id.name_btn_finish:
                String result = name_et_name.getText().toString().trim();
                // After trimming, input made only of spaces counts as empty. The user sees a toast
                // and the page stays open.
                if(TextUtils.isEmpty(result)){
                    showToast("您还没有输入!");
                }else{
                    // The tag is used as both view and action, so a receiver that checks either
                    // one with the same string matches. The entered text travels as the event
                    // object.
                    EventBus.getDefault().post(AppEvent.create(action,action).addObject(result));
                    finish();
                }
                break;
        }
    }
}
