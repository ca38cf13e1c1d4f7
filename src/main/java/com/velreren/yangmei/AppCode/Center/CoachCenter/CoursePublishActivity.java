/*
 * Lets a logged-in user publish a new course or edit an existing one, depending on whether a
 * CourseInfo arrives in the launching intent. initView finds the views and wires up clicks and
 * text listeners. setDataUp then fills the form in edit mode and shows or hides the address and
 * fee rows by user type, so it relies on initView having run first. Changing the lesson count or
 * unit price refreshes the total through changePrice. The send button runs checkData, which
 * validates the fields in a fixed order and then calls the create or the edit API.
 */
package com.velreren.yangmei.AppCode.Center.CoachCenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velreren.yangmei.AppCode.Login.LoginActivity;
import com.velreren.yangmei.Base.View.BaseActivity;
import com.velreren.yangmei.BeanBody.Inner.CourseInfo;
import com.velreren.yangmei.CustomView.Dialog.OptionPickerView;
import com.velreren.yangmei.Event.AppEvent;
import com.velreren.yangmei.NetWorkUtils.APIClient;
import com.velreren.yangmei.NetWorkUtils.NetResponseListener;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.SPManager;
import com.belmeria.extra.Common.NumberParse;
import com.zhy.android.percent.support.PercentLinearLayout;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class CoursePublishActivity extends BaseActivity implements View.OnClickListener,TextWatcher{

    private PercentLinearLayout publish_pll_fee,publish_pll_xm,course_pll_address;
    private TextView top_tv_title,publish_tv_send,publish_tv_cancel,publish_kc_tv_money,publish_kc_tv_xm,publish_kc_tv_fee;
    private EditText publish_kc_et_name,publish_kc_et_duration,publish_kc_et_kcnumber,publish_kc_et_amount;
    private EditText publish_kc_et_price,publish_kc_et_address,publish_kc_et_time,publish_kc_et_bz;
    /**
     * Null means publish mode and non-null means edit mode; checkData chooses setCourse or
     * setCourseEdit by this, and courseInfo.id names the course being edited.
     */
    private CourseInfo courseInfo;
    /**
     * optionPicker is built once in setDataUp and reused for the fee choice, while xmPicker is
     * rebuilt on each opening of the project picker.
     */
    private OptionPickerView optionPicker,xmPicker;


    /**
     * Entry point for both modes: pass null to publish a new course, or an existing CourseInfo to
     * edit it.
     */
    public static void goCoursePublish(Context context,CourseInfo courseInfo)
    {
        // With no stored session the user is sent to login instead, so the activity is only opened
        // with a session that checkData can send.
        if(TextUtils.isEmpty(SPManager.getSession()))
        {
            LoginActivity.launchLogin(context);
        }
        else
        {
            Intent intent=new Intent(context,CoursePublishActivity.class);
            intent.putExtra("info",courseInfo);
            context.startActivity(intent);
        }

    }



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_publish);
    }

    @Override
    public void initView() {
        publish_pll_fee=(PercentLinearLayout)findViewById(R.id.publish_pll_fee);
        publish_pll_xm=(PercentLinearLayout)findViewById(R.id.publish_pll_xm);
        course_pll_address=(PercentLinearLayout)findViewById(R.id.course_pll_address);
        top_tv_title=(TextView)findViewById(R.id.top_tv_title);
        publish_tv_send=(TextView)findViewById(R.id.publish_tv_send);
        publish_tv_cancel=(TextView)findViewById(R.id.publish_tv_cancel);
        publish_kc_et_name=(EditText)findViewById(R.id.publish_kc_et_name);
        publish_kc_et_duration=(EditText)findViewById(R.id.publish_kc_et_duration);
        publish_kc_et_kcnumber=(EditText)findViewById(R.id.publish_kc_et_kcnumber);
        publish_kc_et_amount=(EditText)findViewById(R.id.publish_kc_et_amount);
        publish_kc_et_price=(EditText)findViewById(R.id.publish_kc_et_price);
        publish_kc_et_address=(EditText)findViewById(R.id.publish_kc_et_address);
        publish_kc_tv_money=(TextView)findViewById(R.id.publish_kc_tv_money);
        publish_kc_tv_xm=(TextView)findViewById(R.id.publish_kc_tv_xm);
        publish_kc_et_time=(EditText)findViewById(R.id.publish_kc_et_time);
        publish_kc_tv_fee=(TextView)findViewById(R.id.publish_kc_tv_fee);
        publish_kc_et_bz=(EditText)findViewById(R.id.publish_kc_et_bz);

        publish_tv_cancel.setOnClickListener(this);
        publish_tv_send.setOnClickListener(this);
        publish_pll_xm.setOnClickListener(this);
        publish_pll_fee.setOnClickListener(this);
        publish_kc_et_kcnumber.addTextChangedListener(this);
        publish_kc_et_price.addTextChangedListener(this);

    }

    @Override
    public void setDataUp() {
        optionPicker=new OptionPickerView(this);
        // The course arrives as a Parcelable under the "info" key, the same key goCoursePublish
        // writes.
        courseInfo=getIntent().getParcelableExtra("info");

        if(courseInfo!=null){
            // Any exception while filling the form shows a toast and closes the activity instead
            // of leaving a half-filled edit screen. For example, a null area_pay throws on the
            // equals call.
            try {
                top_tv_title.setText("编辑课程");
                publish_kc_et_name.setText(courseInfo.name);
                publish_kc_et_duration.setText(courseInfo.class_time);
                publish_kc_et_kcnumber.setText(courseInfo.calss_num);
                // The form edits the unit price, while the course stores the total, so the total
                // is divided back by the lesson count. This is integer division and drops the
                // remainder: a class_price of "250" with calss_num "3" shows 83. A count that
                // parses to zero throws and lands in the catch below.
                publish_kc_et_price.setText(""+NumberParse.parseInt(courseInfo.class_price)/NumberParse.parseInt(courseInfo.calss_num));
                publish_kc_et_time.setText(courseInfo.time);
                publish_kc_et_address.setText(courseInfo.address);
                publish_kc_et_amount.setText(courseInfo.student_num);
                publish_kc_et_bz.setText(courseInfo.info);
                // The visible text is only a label. The tag carries the id that checkData sends,
                // in both the project row and the fee row.
                publish_kc_tv_xm.setTag(courseInfo.type_id);
                publish_kc_tv_xm.setText(courseInfo.type_name);
                publish_kc_tv_fee.setTag(courseInfo.area_pay);
                // An area_pay of "1" shows the coach label, and every other value shows the
                // student label. This matches the tags "1" and "2" that showPayWay assigns.
                publish_kc_tv_fee.setText(courseInfo.area_pay.equals("1")?"教练承担":"学员承担");
            }catch (Exception ex)
            {
                ex.printStackTrace();
                showToast("该课程不可编辑!");
                finish();
            }

        }
        // User type "3" hides the address and venue-fee rows. checkData only requires those fields
        // for type "2".
        if(SPManager.getUserType().equals("3"))
        {
            course_pll_address.setVisibility(View.GONE);
            publish_pll_fee.setVisibility(View.GONE);
        }
        else
        {
            course_pll_address.setVisibility(View.VISIBLE);
            publish_pll_fee.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each check runs only after the previous one passes, so only the first empty field is
     * reported. Nothing is sent until every required field is filled. The price field sends the
     * unit price, not the total shown in publish_kc_tv_money.
     */
    private void checkData()
    {
        String name=publish_kc_et_name.getText().toString().trim();
        if(TextUtils.isEmpty(name)){
            showToast("您还没有输入课程名称!");
        }
        else {
            String duration=publish_kc_et_duration.getText().toString().trim();
            if(TextUtils.isEmpty(duration)){
                showToast("您还没有输入课程时长!");
            }
            else {
                String kcnumber=publish_kc_et_kcnumber.getText().toString().trim();
                if(TextUtils.isEmpty(kcnumber)){
                    showToast("您还没有输入课时数量!");
                }
                else {
                    String price=publish_kc_et_price.getText().toString().trim();
                    if(TextUtils.isEmpty(price)){
                        showToast("您还没有输入课时单价!");
                    }
                    else {
                        String amount=publish_kc_et_amount.getText().toString().trim();
                        if(TextUtils.isEmpty(amount)){
                            showToast("您还没有输入上课人数!");
                        }
                        else {
                            String xm=publish_kc_tv_xm.getText().toString().trim();
                            if(TextUtils.isEmpty(xm)){
                                showToast("至少选择一个项目!");
                            }
                            else {
                                String time=publish_kc_et_time.getText().toString().trim();
                                if(TextUtils.isEmpty(time)){
                                    showToast("您还未选择时间!");
                                }
                                else {
                                    String address=publish_kc_et_address.getText().toString().trim();
                                    if(TextUtils.isEmpty(address)&&SPManager.getUserType().equals("2")){
                                        showToast("您还未输入上课地址!");
                                    }
                                    else {
                                        String fee=publish_kc_tv_fee.getText().toString().trim();
                                        if(TextUtils.isEmpty(fee)&&SPManager.getUserType().equals("2")){
                                            showToast("您还未选择场地费用!");
                                        }
                                        else {
                                            // Create and edit send the same fields. Edit also
                                            // sends courseInfo.id, and only a successful edit
                                            // posts an AppEvent so other screens can refresh.
                                            if(courseInfo==null) {
                                                showDialog(true, "课程提交中");
                                                // The project and fee values are read from the row
                                                // tags rather than the label text. The remark field
                                                // is optional and may be sent empty.
                                                APIClient.Request(APIClient.create().setCourse(SPManager.getSession(), name, duration, kcnumber, price, amount, publish_kc_tv_xm.getTag().toString(), time, publish_kc_et_bz.getText().toString().trim(),address,publish_kc_tv_fee.getTag().toString()), new NetResponseListener<String>() {
                                                    @Override
                                                    public void onResponse(int code, String msg, String data) {
                                                        showDialog(false, "");
                                                        // A code of 1 counts as success. Any other code
                                                        // shows the server message and keeps the form open
                                                        // so the user can retry.
                                                        if (code == 1) {
                                                            showToast("发布成功!");
                                                            finish();
                                                        } else {
                                                            showToast(msg);
                                                        }
                                                    }
                                                });
                                            }
                                            else {
                                                showDialog(true, "课程修改中");
                                                APIClient.Request(APIClient.create().setCourseEdit(SPManager.getSession(),courseInfo.id,name, duration, kcnumber, price, amount, publish_kc_tv_xm.getTag().toString(), time, publish_kc_et_bz.getText().toString().trim(),address,publish_kc_tv_fee.getTag().toString()), new NetResponseListener<String>() {
                                                    @Override
                                                    public void onResponse(int code, String msg, String data) {
                                                        showDialog(false, "");
                                                        if (code == 1) {
                                                            showToast("修改成功!");
                                                            EventBus.getDefault().post(AppEvent.create("CourseEdit","course"));
                                                            finish();
                                                        } else {
                                                            showToast(msg);
                                                        }
                                                    }
                                                });
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Recomputes the total as unit price times lesson count whenever either field changes, for
     * example 50 × 10 shows 500. If either field is empty, the total is left unchanged and keeps
     * its last value.
     */
    private void changePrice()
    {
        String price=publish_kc_et_price.getText().toString().trim();
        if(!TextUtils.isEmpty(price)){
            String kcnumber=publish_kc_et_kcnumber.getText().toString().trim();
            if(!TextUtils.isEmpty(kcnumber)){
               int onePrice= NumberParse.parseInt(publish_kc_et_price.getText().toString().trim());
               int number= NumberParse.parseInt(publish_kc_et_kcnumber.getText().toString().trim());
                publish_kc_tv_money.setText(String.valueOf(onePrice*number));
            }
        }

    }

    /**
     * Offers two fee payers. The picked position plus one becomes the tag, so the first entry
     * stores "1" and the second stores "2", the values setDataUp reads back in edit mode.
     */
    private void showPayWay()
    {
        ArrayList<String> tempList=new ArrayList<String>();
        tempList.add("教练支付");
        tempList.add("学员支付");
        optionPicker.setItemArray(tempList);
        optionPicker.setOptionListener(new OptionPickerView.OptionPickerListener() {
            @Override
            public void onPicker(int position, String content) {
                publish_kc_tv_fee.setText(content);
                publish_kc_tv_fee.setTag(String.valueOf(position+1));
            }
        });
        optionPicker.show();
    }

    /**
     * The labels and ids come from two separate SPManager lists and are matched by index. The
     * picked position must therefore point to the same course type in both lists.
     */
    private void showXmPicker()
    {
        xmPicker=new OptionPickerView(this);
        xmPicker.setItemArray(SPManager.getCourseStrLimit());
        xmPicker.setOptionListener(new OptionPickerView.OptionPickerListener() {
            @Override
            public void onPicker(int position, String content) {
                publish_kc_tv_xm.setText(content);
                publish_kc_tv_xm.setTag(SPManager.getCourseIdLimit().get(position));
            }
        });
        xmPicker.show();
    }

    /**
     * The address row has no click handler here. Only the project row, the fee row, send and
     * cancel react to clicks.
     */
    @Override
    public void onClick(View v) {
      switch (v.getId()){
          case R.id.publish_pll_xm:
              showXmPicker();
              break;
          case R.id.publish_tv_send:
              checkData();
              break;
          case R.id.publish_tv_cancel:
              finish();
              break;
          case R.id.publish_pll_fee:
              showPayWay();
              break;

      }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    /**
     * Both the lesson-count and unit-price fields share this listener, so an edit to either one
     * updates the total.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        changePrice();
    }

    @Override
    public void afterTextChanged(Editable s) {}
}
