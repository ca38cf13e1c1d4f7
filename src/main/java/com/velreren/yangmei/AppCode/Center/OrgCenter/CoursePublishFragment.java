/*
 * Collects the fields of a new course and publishes it to the server. The form does not submit
 * itself: publishing starts only when an AppEvent with view "ClassPublish" and action
 * "publishCourse" reaches onMainEvent. The lesson-count and unit-price fields are watched, and
 * each edit recomputes the total shown in the money view. The project is chosen through a picker
 * that writes both the display text and a tag holding the matching id. publishCourse checks the
 * display text for emptiness and then sends the tag's id.
 */
package com.velreren.yangmei.AppCode.Center.OrgCenter;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velreren.yangmei.Base.View.BaseFragment;
import com.velreren.yangmei.CustomView.Dialog.OptionPickerView;
import com.velreren.yangmei.Event.AppEvent;
import com.velreren.yangmei.NetWorkUtils.APIClient;
import com.velreren.yangmei.NetWorkUtils.NetResponseListener;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.SPManager;
import com.belmeria.extra.Common.NumberParse;
import com.zhy.android.percent.support.PercentLinearLayout;

public class CoursePublishFragment extends BaseFragment implements View.OnClickListener,
        TextWatcher {


    private PercentLinearLayout publish_pll_xm;
    //课程名称
    private EditText publish_kc_et_name;
    //课程时长
    private EditText publish_kc_et_duration;
    //课时数量
    private EditText publish_kc_et_kcnumber;
    //课时单价
    private EditText publish_kc_et_price;
    //上课人数
    private EditText publish_kc_et_amount;
    //上课时间
    private EditText publish_kc_et_time;
    //备注说明
    private EditText publish_kc_et_bz;

    /**
     * Shows the lesson count times the unit price, as computed by changePrice. It is display only
     * and is never sent.
     */
    private TextView publish_kc_tv_money;
    private TextView publish_kc_tv_xm;
    /**
     * A new picker is built on every tap in showXm, replacing the previous one.
     */
    private OptionPickerView xmPicker;

    /**
     * The arguments bundle is empty, so the fragment reads no launch parameters.
     */
    public static CoursePublishFragment newInstance() {
        Bundle args = new Bundle();
        CoursePublishFragment fragment = new CoursePublishFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View initView() {
        View view = View.inflate(getContext(), R.layout.fragment_course_publish, null);
        publish_pll_xm = (PercentLinearLayout) view.findViewById(R.id.publish_pll_xm);
        publish_kc_et_name = (EditText) view.findViewById(R.id.publish_kc_et_name);
        publish_kc_et_duration = (EditText) view.findViewById(R.id.publish_kc_et_duration);
        publish_kc_et_kcnumber = (EditText) view.findViewById(R.id.publish_kc_et_kcnumber);
        publish_kc_et_amount = (EditText) view.findViewById(R.id.publish_kc_et_amount);
        publish_kc_et_price = (EditText) view.findViewById(R.id.publish_kc_et_price);
        publish_kc_tv_money = (TextView) view.findViewById(R.id.publish_kc_tv_money);
        publish_kc_tv_xm = (TextView) view.findViewById(R.id.publish_kc_tv_xm);
        publish_kc_et_time = (EditText) view.findViewById(R.id.publish_kc_et_time);
        publish_kc_et_bz = (EditText) view.findViewById(R.id.publish_kc_et_bz);

        publish_pll_xm.setOnClickListener(this);

        // Only these two fields feed the total. Edits to any other field leave it unchanged.
        publish_kc_et_kcnumber.addTextChangedListener(this);
        publish_kc_et_price.addTextChangedListener(this);
        return view;
    }

    @Override
    public void setViewUp() {

    }

    @Override
    public void setDataUp() {

    }

    @Override
    public void onMainEvent(AppEvent event) {
        // Both the view and the action must match. Any other event is ignored by this fragment.
        if (event.getView("ClassPublish")) {
            if (event.getAction("publishCourse")) publishCourse();

        }
    }

    /**
     * Returns early while either field is empty, which leaves the last total on screen. For
     * example, price "30" and count "4" show "120", and then clearing the price still shows "120".
     * The product is plain int multiplication of the parsed values.
     */
    private void changePrice() {
        String kc_price = publish_kc_et_price.getText().toString().trim();
        if (TextUtils.isEmpty(kc_price)) return;

        String kc_number = publish_kc_et_kcnumber.getText().toString().trim();
        if (TextUtils.isEmpty(kc_number)) return;

        // Re-reads the fields rather than reusing kc_price and kc_number, but with the same
        // trimming, so the values match.
        int price = NumberParse.parseInt(publish_kc_et_price.getText().toString().trim());
        int number = NumberParse.parseInt(publish_kc_et_kcnumber.getText().toString().trim());
        publish_kc_tv_money.setText(String.valueOf(price * number));
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs when either watched field changes. By then the EditText already holds the new text,
        // so changePrice sees the edit.
        changePrice();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.publish_pll_xm:
                showXm();

                break;
        }
    }

    /**
     * Fields are checked in a fixed order: name, duration, lesson count, price, headcount,
     * project, time. Only the first empty one is reported, and then the method returns. The remark
     * is optional and may be sent empty.
     */
    private void publishCourse() {
        String name = publish_kc_et_name.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showToast("您还没有输入课程名称!");
            return;
        }

        String duration = publish_kc_et_duration.getText().toString().trim();
        if (TextUtils.isEmpty(duration)) {
            showToast("您还没有输入课程时长!");
            return;
        }

        String kc_number = publish_kc_et_kcnumber.getText().toString().trim();
        if (TextUtils.isEmpty(kc_number)) {
            showToast("您还没有输入课时数量!");
            return;
        }

        String kc_price = publish_kc_et_price.getText().toString().trim();
        if (TextUtils.isEmpty(kc_price)) {
            showToast("您还没有输入课时单价!");
            return;
        }

        String amount = publish_kc_et_amount.getText().toString().trim();
        if (TextUtils.isEmpty(amount)) {
            showToast("您还没有输入上课人数!");
            return;
        }

        String xm = publish_kc_tv_xm.getText().toString().trim();
        if (TextUtils.isEmpty(xm)) {
            showToast("至少选择一个项目!");
            return;
        }

        String time = publish_kc_et_time.getText().toString().trim();
        if (TextUtils.isEmpty(time)) {
            showToast("您还未选择时间!");
            return;
        }
        String remark = publish_kc_et_bz.getText().toString().trim();
        showDialog(true, "课程提交中");
        // Price and count go up as the raw strings typed by the user, not as the computed total.
        // The project is sent as the id stored in the tag by showXm, not as the displayed name.
        APIClient.Request(APIClient.create().setCourse(SPManager.getSession(), name, duration,
                kc_number, kc_price, amount, publish_kc_tv_xm.getTag().toString(), time, remark,
                "", ""), new NetResponseListener<String>() {
            @Override
            public void onResponse(int code, String msg, String data) {
                showDialog(false, "");
                if (code == 1) {
                    showToast("发布成功!");
                    // A successful publish closes the whole hosting activity, not just this
                    // fragment.
                    getActivity().finish();
                } else showToast(msg);
            }
        });


    }

    /**
     * The picked position indexes getCourseIdLimit, so that list must line up item for item with
     * getCourseStrLimit.
     */
    private void showXm() {
        xmPicker = new OptionPickerView(getContext());
        xmPicker.setItemArray(SPManager.getCourseStrLimit());
        xmPicker.setOptionListener(new OptionPickerView.
                OptionPickerListener() {
            @Override
            public void onPicker(int position, String obj) {
                publish_kc_tv_xm.setText(obj);
                //tag holds the id of the picked project, sent on publish
                publish_kc_tv_xm.setTag(SPManager.getCourseIdLimit().get(position));

            }
        });
        xmPicker.show();
    }
}
