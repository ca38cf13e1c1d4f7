/*
 * Offers one single-field edit screen for a name, a phone number or an Alipay account, chosen by
 * the "type" extra. `setDataUp` sets the title, hint, length limit and button label for that type.
 * On confirm, `onClick` checks the input and posts it with EventBus to "ApplyTeacherActivity"
 * under an action equal to the type, then closes. The screen returns its result only through that
 * event, never through an activity result.
 */
package com.velreren.yangmei.AppCode.Apply;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.yangmei.Base.View.BaseActivity;
import com.velreren.yangmei.Event.AppEvent;
import com.velreren.yangmei.R;
import com.zhy.android.percent.support.PercentRelativeLayout;

import org.greenrobot.eventbus.EventBus;

public class ApplyModifyActivity extends BaseActivity implements View.OnClickListener {

    private ImageView back;
    private PercentRelativeLayout apply_rl_finish;
    private TextView apply_tv_finish, title;
    private EditText apply_et_input;

    /**
     * Set from the intent in `setDataUp` and used again in `onClick` to pick the validation and
     * the event action.
     */
    private String type;

    public static void launchApply(Context context, String type) {
        Intent intent = new Intent(context, ApplyModifyActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_specific);
    }

    @Override
    public void initView() {
        title = (TextView) findViewById(R.id.apply_tv_title);
        back = (ImageView) findViewById(R.id.apply_iv_back);
        apply_et_input = (EditText) findViewById(R.id.apply_et_input);
        apply_rl_finish = (PercentRelativeLayout) findViewById(R.id.apply_rl_finish);
        apply_tv_finish = (TextView) findViewById(R.id.apply_tv_finish);
    }

    @Override
    public void setDataUp() {
        // `getColor(int)` without a theme is the older Resources call and gives the same gray hint
        // for all three types.
        int color = getResources().getColor(R.color.txt_lightgray);
        type = getIntent().getStringExtra("type");
        // With a type matching none of the three strings, the field keeps its layout defaults and
        // the confirm button does nothing except the break.
        if (type.equals("modify_name")) {
            title.setText("修改姓名");
            apply_et_input.setHint("姓名最多不超过50个字");
            apply_et_input.setHintTextColor(color);
            InputFilter[] filter = new InputFilter[]{new InputFilter.LengthFilter(50)};
            // `setFilters` replaces any filters set in the layout, so the 50-character cap is the
            // only limit on the name.
            apply_et_input.setFilters(filter);
            apply_tv_finish.setText("确定");
        } else if (type.equals("modify_phone")) {
            title.setText("修改手机号");
            apply_et_input.setHint("请输入11位手机号");
            apply_et_input.setHintTextColor(color);
            // The length filter caps the input at 11 characters but still allows shorter entries,
            // so `onClick` must check for exactly 11 digits.
            InputFilter[] filter = new InputFilter[]{new InputFilter.LengthFilter(11)};//限制11位的数字
            apply_et_input.setFilters(filter);
            apply_et_input.setInputType(InputType.TYPE_CLASS_NUMBER);//限定输入数字
            apply_tv_finish.setText("确定");
        } else if (type.equals("modify_paypal")) {
            title.setText("支付宝绑定");
            apply_et_input.setHint("请输入支付宝帐号");
            apply_et_input.setHintTextColor(color);
            InputFilter[] filter = new InputFilter[]{new InputFilter.LengthFilter(50)};
            apply_et_input.setFilters(filter);
            apply_tv_finish.setText("确认绑定");
        }
        back.setOnClickListener(this);
        apply_rl_finish.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.apply_iv_back:
                finish();
                break;
            // The three checks are separate `if` blocks, but `type` equals at most one string, so
            // at most one of them runs per click.
            case R.id.apply_rl_finish://信息发送到ApplyTeacherActivity
                if (type.equals("modify_name")) {
                    String name = apply_et_input.getText().toString();
                    // An empty name shows a toast and keeps the screen open; whitespace-only input
                    // is not empty, so it is posted.
                    if (TextUtils.isEmpty(name)) {
                        showToast("名字不能为空");
                    } else {
                        EventBus.getDefault().post(AppEvent.create("ApplyTeacherActivity", "modify_name").addObject(name));
                        finish();
                    }
                }
                if (type.equals("modify_phone")) {
                    String phone = apply_et_input.getText().toString();
                    // `matches` must cover the whole string, so "1380013800" (10 digits) is
                    // rejected and only exactly 11 digits pass.
                    if (!phone.matches("\\d{11}")) {
                        showToast("请输入正确手机号");
                    } else {
                        EventBus.getDefault().post(AppEvent.create("ApplyTeacherActivity", "modify_phone").addObject(phone));
                        finish();
                    }
                }
                if (type.equals("modify_paypal")) {
                    String paypal = apply_et_input.getText().toString();
                    if (TextUtils.isEmpty(paypal)) {
                        showToast("请输入正确支付宝帐号");
                    } else {
                        // Non-empty text is the only check here; the account format is not
                        // validated before it is posted.
                        EventBus.getDefault().post(AppEvent.create("ApplyTeacherActivity", "modify_paypal").addObject(paypal));
                        finish();
                    }
                }
                break;
        }
    }
}
