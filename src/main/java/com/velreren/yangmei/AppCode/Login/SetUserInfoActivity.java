/*
 * Collects a new user's profile after sign-up: avatar, nickname, birth year, sex and area,
 * gathered into one UserBody that starts with the phone number passed in the launch intent.
 * initView binds the views, and setDataUp then builds the pickers, wires the clicks and fills
 * default values; it relies on those views already being bound. Each picker's callback writes
 * straight into userBody and the matching label. The chosen avatar arrives as an "ImgSelect"
 * event. Next either goes straight to SetTagActivity or first uploads the avatar and stores the
 * returned value as userBody.avatar.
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

import com.makeramen.roundedimageview.RoundedImageView;
import com.velreren.yangmei.Base.SelectPhoto.SelectActivity;
import com.velreren.yangmei.Base.View.BaseActivity;
import com.velreren.yangmei.BeanBody.Body.UserBody;
import com.velreren.yangmei.CustomView.Dialog.OptionPickerView;
import com.velreren.yangmei.CustomView.Dialog.PczDialog;
import com.velreren.yangmei.Event.AppEvent;
import com.velreren.yangmei.NetWorkUtils.APIClient;
import com.velreren.yangmei.NetWorkUtils.NetResponseListener;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.CommonUtils;
import com.velreren.yangmei.Utils.ImageUtils;
import com.belmeria.extra.Common.NumberParse;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 描述:设置用户信息
 */
public class SetUserInfoActivity extends BaseActivity implements View.OnClickListener {
    private ImageView apply_iv_back;
    private PercentRelativeLayout user_info_prl_birthday, user_info_prl_sex, user_info_prl_area;
    private TextView user_info_tv_birthday, user_info_tv_age, user_info_tv_area, user_info_tv_sex;

    private EditText user_info_et_nick;
    private Button user_info_next;
    private RoundedImageView user_info_riv_head;
    /**
     * Paths of the chosen avatar images, filled by onMainEvent; only index 0 is used, and an empty
     * list means Next skips the upload.
     */
    private ArrayList<String> headList = new ArrayList<>();

    /**
     * The "tel" extra is read back in setDataUp into userBody.tel.
     */
    public static void launchSetUser(Context context, String tel) {
        Intent intent = new Intent(context, SetUserInfoActivity.class);
        intent.putExtra("tel", tel);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
    }

    @Override
    public void initView() {
        user_info_next = (Button) findViewById(R.id.user_info_next);
        apply_iv_back = (ImageView) findViewById(R.id.apply_iv_back);
        user_info_riv_head = (RoundedImageView) findViewById(R.id.user_info_riv_head);
        user_info_prl_birthday = (PercentRelativeLayout) findViewById(R.id.user_info_prl_birthday);
        user_info_prl_sex = (PercentRelativeLayout) findViewById(R.id.user_info_prl_sex);
        user_info_prl_area = (PercentRelativeLayout) findViewById(R.id.user_info_prl_area);
        user_info_tv_birthday = (TextView) findViewById(R.id.user_info_tv_birthday);
        user_info_tv_age = (TextView) findViewById(R.id.user_info_tv_age);
        user_info_tv_area = (TextView) findViewById(R.id.user_info_tv_area);
        user_info_tv_sex = (TextView) findViewById(R.id.user_info_tv_sex);
        user_info_et_nick = (EditText) findViewById(R.id.user_info_et_nick);

        // Pre-filled with CommonUtils.getRandomStr(5), so Next passes the empty-nickname check
        // unless the user clears the field.
        user_info_et_nick.setText(CommonUtils.getRandomStr(5));

    }

    @Override
    public void setDataUp() {
        // The "yyyy" format is shared by setBirthDay, both to read the current year and to parse
        // the picked year back into a timestamp.
        dateFormat = new SimpleDateFormat("yyyy");
        userBody = new UserBody();
        userBody.tel = getIntent().getStringExtra("tel");
        areaPicker = new PczDialog(this);
        areaPicker.showAreaPicker(false);
        yearPicker = new OptionPickerView(this);
        sexPicker = new OptionPickerView(this);
        user_info_next.setOnClickListener(this);
        user_info_riv_head.setOnClickListener(this);
        user_info_prl_birthday.setOnClickListener(this);
        user_info_prl_sex.setOnClickListener(this);
        user_info_prl_area.setOnClickListener(this);
        apply_iv_back.setOnClickListener(this);

        // The default label and the code "1" agree with setSex, where "男" sits at position 0 and
        // maps to 0 + 1.
        user_info_tv_sex.setText("男");
        userBody.sex = "1";
        // Until a year is picked: now and age 0.
        userBody.birthday = (System.currentTimeMillis() / 1000) + "";
        userBody.age = "0";

    }

    @Override
    public void onMainEvent(AppEvent event) {
        super.onMainEvent(event);
        if (event.getView("ImgSelect")) {
            // Replaces the whole list, so a new selection overrides an earlier one.
            headList = (ArrayList<String>) event.getObject();
            ImageUtils.loadLocalImage(user_info_riv_head, headList.get(0));
        }
    }

    /**
     * These fields are created in setDataUp, so the pickers and userBody exist only after it has
     * run.
     */
    private SimpleDateFormat dateFormat;
    private OptionPickerView yearPicker;
    private OptionPickerView sexPicker;
    private PczDialog areaPicker;
    private UserBody userBody;

    /**
     * Each back press closes one open picker, checked in the order sex, area, year. The screen is
     * left only when none of them is showing.
     */
    @Override
    public void onBackPressed() {
        if (sexPicker.isShowing()) {
            sexPicker.dismiss();
        } else if (areaPicker.isShowing()) {
            areaPicker.dismiss();
        } else if (yearPicker.isShowing()) {
            yearPicker.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Null-checked because areaPicker is assigned only in setDataUp.
        if (areaPicker != null) {
            areaPicker.destroyView();
        }
        super.onDestroy();
    }

    /**
     * Rebuilds the year list and listener on every open, so the range follows the current year.
     */
    public void setBirthDay() {
        yearPicker.setTitle("选择生日");
        ArrayList<String> years = new ArrayList<>();
        int currYear = NumberParse.parseInt(dateFormat.format(System.currentTimeMillis()));
        // Adds the 100 years from currYear-100 up to currYear-1 in ascending order; the current
        // year itself is never offered.
        for (int i = 100; i > 0; i--) {
            years.add((currYear - i) + "");
        }
        yearPicker.setItemArray(years);
        yearPicker.setOptionListener(new OptionPickerView.OptionPickerListener() {
            @Override
            public void onPicker(int position, String content) {
                try {
                    // Parsing "yyyy" yields January 1 of that year at midnight in the default time
                    // zone, stored as epoch seconds.
                    userBody.birthday = (dateFormat.parse(content).getTime() / 1000) + "";
                    // Age is a plain year difference: picking currYear-30 gives "30", whatever the
                    // day of birth.
                    userBody.age = (currYear - NumberParse.parseInt(content)) + "";
                    user_info_tv_birthday.setText(content);
                    user_info_tv_age.setText(userBody.age + "岁");
                } catch (ParseException e) {
                    e.printStackTrace();
                    showToast("请输入正确出生年月");
                }
            }
        });
        yearPicker.show();
        yearPicker.getPickerView().setWrapSelectorWheel(false);
        // Index 99 is the last entry, currYear-1, so the wheel opens at the most recent year, and
        // with wrapping off it cannot roll past it.
        yearPicker.getPickerView().setValue(99);
    }


    public void setArea() {
        areaPicker.show();
        areaPicker.setPczSelect(new PczDialog.PczSelect() {
            @Override
            public void onPczSelect(String prov, String city, String area) {
                // The ids come from the picker's own selection state rather than from the
                // callback's text arguments.
                userBody.prov_id = areaPicker.getProvSel();
                userBody.city_id = areaPicker.getCitySel();
                String temp = prov + city;
                // Province and city names are joined and every "不限" is removed, so a "no limit"
                // choice leaves only the names that were really chosen.
                userBody.area = temp.replace("不限", "");
                user_info_tv_area.setText(userBody.area);
            }
        });
    }

    public void setSex() {
        sexPicker.setTitle("选择性别");
        ArrayList<String> proList = new ArrayList<>();
        proList.add("男");
        proList.add("女");
        sexPicker.setItemArray(proList);
        sexPicker.setOptionListener(new OptionPickerView.OptionPickerListener() {
            @Override
            public void onPicker(int position, String content) {
                user_info_tv_sex.setText(content);
                // Position 0 gives "1" and position 1 gives "2", matching the default set in
                // setDataUp.
                userBody.sex = (position + 1) + "";
            }
        });
        sexPicker.show();
        sexPicker.getPickerView().setWrapSelectorWheel(false);
    }

    /**
     * Requires headList to be non-empty, which onClick checks before calling this method.
     */
    public void uploadImg() {
        showDialog(true, "头像上传中");
        // The form field sent with the file carries the value "1".
        RequestBody typeBody = RequestBody.create(MediaType.parse("multipart/form-data"), "1");
        RequestBody imgBody = RequestBody.create(MediaType.parse("image/*"), new File(headList.get(0)));
        // The part is named "img", and the local path is sent as its filename.
        MultipartBody.Part part = MultipartBody.Part.createFormData("img", headList.get(0), imgBody);
        APIClient.Request(APIClient.create().uploadFile(typeBody, part), new NetResponseListener<String>() {
            @Override
            public void onResponse(int code, String msg, String data) {
                // The progress dialog is hidden before the result is checked, so it closes on
                // success and on failure alike.
                showDialog(false, "");
                if (code == 1) {
                    // The server's returned data becomes the avatar value carried on to
                    // SetTagActivity.
                    userBody.avatar = data;
                    SetTagActivity.launchSetTag(SetUserInfoActivity.this, userBody);
                } else {
                    showToast(msg);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden before any click is handled, so the pickers are not covered by
        // it.
        CommonUtils.keyBoardCancle(this);
        switch (v.getId()) {
            case R.id.apply_iv_back:
                finish();
                break;
            case R.id.user_info_riv_head:
                // Requests one image; the result comes back through onMainEvent.
                SelectActivity.launchSelect(this, 1, false);
                break;
            case R.id.user_info_prl_birthday:
                setBirthDay();
                break;
            case R.id.user_info_prl_sex:
                setSex();
                break;
            case R.id.user_info_prl_area:
                setArea();
                break;
            case R.id.user_info_next:
                String nick = user_info_et_nick.getText().toString();
                if (TextUtils.isEmpty(nick)) {
                    showToast("您还没有输入昵称!");
                    return;
                }
                // Only the nickname is read at this point; every other userBody field was already
                // written by its picker or by the defaults.
                userBody.nick = nick;
                if (headList.size() == 0) {
                    // With no avatar chosen, an empty avatar is sent and the upload is skipped.
                    userBody.avatar = "";
                    SetTagActivity.launchSetTag(this, userBody);
                    return;
                }
                uploadImg();
                break;
        }
    }

}
