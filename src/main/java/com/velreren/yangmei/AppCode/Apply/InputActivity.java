/*
 * Lets the user edit one text value for an application form and sends it back over EventBus. A
 * caller starts it through launchInput with a type key. setDataUp reads that key to set the title,
 * hint, button text and input limits, and onClick reads the same key again to check the entered
 * text before posting it. A valid submit posts an AppEvent and closes the screen, so the value
 * reaches the caller only through the event bus, not through setResult. The type field is the
 * shared state that ties setup to submit.
 */
package com.velreren.yangmei.AppCode.Apply;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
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

public class InputActivity extends BaseActivity implements View.OnClickListener {

    private ImageView apply_jigou_iv_back;
    private TextView apply_jigou_tv_title;
    private EditText apply_jigou_et_input;
    private PercentRelativeLayout apply_jigou_rl_finish;
    private TextView apply_jigou_tv_finish;

    /**
     * Key chosen by the caller: "name", "charge", "phone", "paypal" or "HOUSE_NUM". Any other
     * value leaves the layout's default text, and the finish button then does nothing but close
     * the switch.
     */
    private String type;

    /**
     * Stores the type under the "type" extra, which setDataUp reads back by the same key.
     */
    public static void launchInput(final Context context, final String type) {
        Intent intent = new Intent(context, InputActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_jigou_specific);
    }

    /**
     * Only looks up views. All text, filters and listeners are applied in setDataUp, which relies
     * on these fields having been set.
     */
    @Override
    public void initView() {
        apply_jigou_iv_back = (ImageView) findViewById(R.id.apply_jigou_iv_back);
        apply_jigou_tv_title = (TextView) findViewById(R.id.apply_jigou_tv_title);
        apply_jigou_et_input = (EditText) findViewById(R.id.apply_jigou_et_input);
        apply_jigou_rl_finish = (PercentRelativeLayout) findViewById(R.id.apply_jigou_rl_finish);
        apply_jigou_tv_finish = (TextView) findViewById(R.id.apply_jigou_tv_finish);

    }

    @Override
    public void setDataUp() {
        // The hint colour is applied for every type, before the per-type branch.
        int color = ContextCompat.getColor(this, R.color.txt_lightgray);
        apply_jigou_et_input.setHintTextColor(color);

        // Every branch below and every check in onClick compares against this value.
        type = getIntent().getStringExtra("type");

        // Each branch replaces the whole filter array, so its LengthFilter is the only filter on
        // the field. That limit caps typed or pasted text, not just the hint.
        if (type.equals("name")) {
            apply_jigou_tv_title.setText("修改商家名称");
            apply_jigou_et_input.setHint("商家名称最多不超过50个字");
            apply_jigou_tv_finish.setText("确定");
            apply_jigou_et_input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        } else if (type.equals("charge")) {
            apply_jigou_tv_title.setText("修改负责人名字");
            apply_jigou_et_input.setHint("负责人名字最多不超过50个字");
            apply_jigou_tv_finish.setText("确定");
            apply_jigou_et_input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        } else if (type.equals("phone")) {
            apply_jigou_tv_title.setText("修改手机号");
            apply_jigou_et_input.setHint("请输入11位手机号");
            apply_jigou_et_input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
            // Number input together with the 11-length filter limits entry to digits, and onClick
            // still checks for exactly 11.
            apply_jigou_et_input.setInputType(InputType.TYPE_CLASS_NUMBER);
            apply_jigou_tv_finish.setText("确定");

        } else if (type.equals("paypal")) {
            apply_jigou_tv_title.setText("支付宝绑定");
            apply_jigou_et_input.setHint("请输入支付宝帐号");
            apply_jigou_et_input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
            apply_jigou_tv_finish.setText("确认绑定");
        }

        // The type values differ, so at most one of these branches sets the text even though this
        // one is a separate if.
        if (type.equals("HOUSE_NUM")){
            apply_jigou_tv_title.setText("门牌号");
            apply_jigou_et_input.setHint("请输入门牌号");
            apply_jigou_et_input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
            apply_jigou_tv_finish.setText("确认");
        }


        // Listeners are attached for every type, including unrecognised ones.
        apply_jigou_rl_finish.setOnClickListener(this);
        apply_jigou_iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.apply_jigou_iv_back:
                finish();
                break;
            case R.id.apply_jigou_rl_finish:

                // Only the branch that matches type runs. A failed check shows a toast and
                // returns, which leaves the screen open with the text in place; a pass posts the
                // value and finishes.
                if (type.equals("name")) {
                    String name = apply_jigou_et_input.getText().toString();
                    if (TextUtils.isEmpty(name)) {
                        showToast("名字不能为空");
                        return;
                    } else {
                        // The event is keyed for the application form, with the field name as the
                        // second key, and carries the raw text. Whitespace-only text counts as
                        // non-empty, because TextUtils.isEmpty checks only for null or zero
                        // length.
                        EventBus.getDefault().post(AppEvent.create("ApplyTeacherActivity", "name").addObject(name));
                        finish();
                    }
                }
                if (type.equals("phone")) {
                    String phone = apply_jigou_et_input.getText().toString();
                    // matches needs the whole string to be exactly 11 digits: "13812345678"
                    // passes, and "1381234567" (10 digits) fails.
                    if (!phone.matches("\\d{11}")) {
                        showToast("请输入正确手机号");
                        return;
                    } else {
                        EventBus.getDefault().post(AppEvent.create("ApplyTeacherActivity", "phone").addObject(phone));
                        finish();
                    }
                }

                if (type.equals("paypal")) {
                    String paypal = apply_jigou_et_input.getText().toString();
                    if (TextUtils.isEmpty(paypal)) {
                        showToast("请输入正确支付宝帐号");
                        return;
                    } else {
                        EventBus.getDefault().post(AppEvent.create("ApplyTeacherActivity", "paypal").addObject(paypal));
                        finish();
                    }
                }
                if (type.equals("charge")) {
                    String charge = apply_jigou_et_input.getText().toString();
                    if (TextUtils.isEmpty(charge)) {
                        showToast("名字不能为空");
                        return;
                    } else {
                        EventBus.getDefault().post(AppEvent.create("ApplyTeacherActivity", "charge").addObject(charge));
                        finish();
                    }
                }
                if (type.equals("HOUSE_NUM")){
                    String houseNum = apply_jigou_et_input.getText().toString();
                    if (TextUtils.isEmpty(houseNum)) {
                        showToast("请输入正确的门牌号");
                        return;
                    } else {
                        // Unlike the other types, this event uses "INPUT" as its first key, so
                        // only a listener for that key receives the house number.
                        EventBus.getDefault().post(AppEvent.create("INPUT", "HOUSE_NUM").addObject(houseNum));
                        finish();
                    }
                }

                break;
        }
    }


}
