/*
 * Collects a training-need request from a form and sends it to the server. Text fields, option
 * pickers and a province/city/area dialog fill in the views and four type codes (techType,
 * payType, sexType, ageType), while the selected project arrives only through onMainEvent. Tapping
 * the publish label runs preparePublish, which checks the required inputs one by one and then
 * hands over to publishNeed. Editing the price or lesson-count field recomputes the shown total on
 * every keystroke. The shared picker and the region dialog are built in setDataUp, so the click
 * handlers and preparePublish assume it has already run.
 */
package com.velreren.yangmei.AppCode.Tech;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.yangmei.AppCode.Apply.TechItemsActivity;
import com.velreren.yangmei.AppCode.Login.LoginActivity;
import com.velreren.yangmei.Base.View.BaseActivity;
import com.velreren.yangmei.BeanBody.Inner.CompeTagInner;
import com.velreren.yangmei.CustomView.Dialog.OptionPickerView;
import com.velreren.yangmei.CustomView.Dialog.PczDialog;
import com.velreren.yangmei.Event.AppEvent;
import com.velreren.yangmei.NetWorkUtils.APIClient;
import com.velreren.yangmei.NetWorkUtils.NetResponseListener;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.SPManager;
import com.belmeria.extra.Common.NumberParse;
import com.zhy.android.percent.support.PercentLinearLayout;

import java.util.ArrayList;

public class NeedPublishActivity extends BaseActivity implements View.OnClickListener,TextWatcher{

    /**
     * Opens the form only when a session string is stored; an empty or missing session sends the
     * user to the login screen instead, so the form is reached only with a session.
     */
    public static void launchPublish(Context context){
        if(TextUtils.isEmpty(SPManager.getSession())){
            LoginActivity.launchLogin(context);
        }
        else{
            Intent intent = new Intent(context,NeedPublishActivity.class);
            context.startActivity(intent);
        }
    }

    private ImageView top_iv_back;
    private TextView top_tv_publish;
    private EditText need_et_name,need_et_contact,need_et_time,need_et_address,need_et_one_time,need_et_ke_num,
                     need_et_one_price,need_et_member,need_et_bz;
    private PercentLinearLayout need_pll_type,need_pll_tech,need_pll_pay,need_pll_sex,need_pll_age,need_pll_city;
    private TextView need_tv_type,need_tv_all_money,need_tv_tech,need_tv_pay,need_tv_sex,need_tv_age,need_tv_city;
    /**
     * Type codes sent with the request. payType, sexType and ageType default to "1", the code
     * their pickers give the first option; techType starts at "5", while its picker yields "0" to
     * "4".
     */
    private String techType = "5",payType = "1",sexType = "1",ageType = "1";
    /**
     * One picker is shared by the tech, pay, sex and age choices, and each show method replaces
     * its items and listener before showing it, so only the latest listener is ever active.
     */
    private OptionPickerView pickerView;
    /**
     * Region dialog; publishNeed reads the province, city and area values from its getters, and
     * the row label is filled from its selection callback.
     */
    private PczDialog pczDialog;
    /**
     * Selected project, null until onMainEvent receives a SELECT_TEACH_ITEM event; preparePublish
     * refuses to continue while it is null, and publishNeed sends its id.
     */
    private CompeTagInner compeId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_need_publish);
    }

    @Override
    public void initView() {
        top_iv_back = (ImageView)findViewById(R.id.top_iv_back);
        top_tv_publish = (TextView)findViewById(R.id.top_tv_publish);
        need_et_name = (EditText)findViewById(R.id.need_et_name);
        need_et_contact = (EditText)findViewById(R.id.need_et_contact);
        need_et_time = (EditText)findViewById(R.id.need_et_time);
        need_et_address = (EditText)findViewById(R.id.need_et_address);
        need_et_one_time = (EditText)findViewById(R.id.need_et_one_time);
        need_et_ke_num = (EditText)findViewById(R.id.need_et_ke_num);
        need_et_one_price = (EditText)findViewById(R.id.need_et_one_price);
        need_et_member = (EditText)findViewById(R.id.need_et_member);
        need_et_bz = (EditText)findViewById(R.id.need_et_bz);
        need_pll_type = (PercentLinearLayout)findViewById(R.id.need_pll_type);
        need_pll_tech = (PercentLinearLayout)findViewById(R.id.need_pll_tech);
        need_pll_pay = (PercentLinearLayout)findViewById(R.id.need_pll_pay);
        need_pll_sex = (PercentLinearLayout)findViewById(R.id.need_pll_sex);
        need_pll_age = (PercentLinearLayout)findViewById(R.id.need_pll_age);
        need_pll_city = (PercentLinearLayout)findViewById(R.id.need_pll_city);
        need_tv_type = (TextView)findViewById(R.id.need_tv_type);
        need_tv_all_money = (TextView)findViewById(R.id.need_tv_all_money);
        need_tv_tech = (TextView)findViewById(R.id.need_tv_tech);
        need_tv_pay = (TextView)findViewById(R.id.need_tv_pay);
        need_tv_sex = (TextView)findViewById(R.id.need_tv_sex);
        need_tv_age = (TextView)findViewById(R.id.need_tv_age);
        need_tv_city = (TextView)findViewById(R.id.need_tv_city);
        top_iv_back.setOnClickListener(this);
        top_tv_publish.setOnClickListener(this);
        need_pll_type.setOnClickListener(this);
        need_pll_tech.setOnClickListener(this);
        need_pll_pay.setOnClickListener(this);
        need_pll_sex.setOnClickListener(this);
        need_pll_age.setOnClickListener(this);
        need_pll_city.setOnClickListener(this);
        // Both factors of the total are watched, so editing either one refreshes the total through
        // onTextChanged.
        need_et_one_price.addTextChangedListener(this);
        need_et_ke_num.addTextChangedListener(this);
    }

    @Override
    public void setDataUp() {
        // These are dereferenced by the picker methods, the region-dialog method and
        // preparePublish, so those need this setup to have run first.
        pickerView = new OptionPickerView(this);
        pczDialog = new PczDialog(this);
    }

    @Override
    public void onMainEvent(AppEvent event) {
        super.onMainEvent(event);
        // The event carries a list of selected projects and only the first is kept, so the list
        // must hold at least one item; its title becomes the label of the project row.
        if(event.getView("SELECT_TEACH_ITEM")){
            ArrayList<CompeTagInner> list = (ArrayList<CompeTagInner>) event.getObject();
            compeId = list.get(0);
            need_tv_type.setText(compeId.title);
        }
    }

    @Override
    protected void onDestroy() {
        // The null check covers a dialog that was never created; destroyView runs before
        // super.onDestroy.
        if(pczDialog != null){
            pczDialog.destroyView();
        }
        super.onDestroy();
    }

    //发布需求
    public void preparePublish(){
        // Each check shows one message and stops at the first missing input, so the user sees one
        // problem at a time; the remark field is the only text field that is not required.
        if(TextUtils.isEmpty(need_et_name.getText().toString().trim())){
            showToast("您还没有输入需求标题!");
            return;
        }
        if(compeId == null){
            showToast("您还没有选择项目!");
            return;
        }
        String phone = need_et_contact.getText().toString().trim();
        if(TextUtils.isEmpty(phone)){
            showToast("您还没有输入您的联系方式!");
            return;
        }
        if(TextUtils.isEmpty(need_et_time.getText().toString().trim())){
            showToast("您还没有输入上课时间!");
            return;
        }
        // Province and city are taken from the region dialog's getters rather than from
        // need_tv_city; the area is not checked and is sent as the dialog returns it.
        if(TextUtils.isEmpty(pczDialog.getProvSel())){
            showToast("您还没有选择省份!");
            return;
        }
        if(TextUtils.isEmpty(pczDialog.getCitySel())){
            showToast("您还没有选择城市!");
            return;
        }
        if(TextUtils.isEmpty(need_et_address.getText().toString().trim())){
            showToast("您还没有输入上课地址!");
            return;
        }
        if(TextUtils.isEmpty(need_et_one_time.getText().toString().trim())){
            showToast("您还没有输入课时时长!");
            return;
        }
        if(TextUtils.isEmpty(need_et_ke_num.getText().toString().trim())){
            showToast("您还没有输入课时数量!");
            return;
        }
        if(TextUtils.isEmpty(need_et_one_price.getText().toString().trim())){
            showToast("您还没有输入课时单价!");
            return;
        }
        if(TextUtils.isEmpty(need_et_member.getText().toString().trim())){
            showToast("您还没有输入授课人数!");
            return;
        }
        publishNeed();
    }

    //发布需求的请求
    public void publishNeed(){
        // The blocking progress dialog stays up until the response callback hides it.
        showDialog(true,"发布需求中");

        // Every text value is trimmed except the address, which is sent as typed; the three region
        // values are read from pczDialog at send time, along with the four type codes as they
        // stand.
        APIClient.Request(APIClient.create().publishNeed(SPManager.getSession(),compeId.id,
                        need_et_name.getText().toString().trim(),need_et_contact.getText().toString().trim(),need_et_time.getText().toString().trim(),
                        need_et_address.getText().toString(),need_et_one_time.getText().toString().trim(),need_et_ke_num.getText().toString().trim(),
                        need_et_one_price.getText().toString().trim(),need_et_bz.getText().toString().trim(),payType,
                        need_et_member.getText().toString().trim(),techType,sexType,ageType,pczDialog.getProvSel(),pczDialog.getCitySel(),pczDialog.getAreaSel()),
                new NetResponseListener<String>() {
                    @Override
                    public void onResponse(int code, String msg, String data) {
                        // Hidden first, so the dialog closes on success and failure alike.
                        showDialog(false,"");
                        // Code 1 is success and closes the screen; any other code shows the
                        // server's message and keeps the form open for another try.
                        if(code == 1){
                            showToast("发布成功,请耐心等待!");
                            finish();
                        }
                        else{
                            showToast(msg);
                        }
                    }
                });
    }

    //总价格
    private void showAllMoney(){
        String priceStr = need_et_one_price.getText().toString().trim();
        // Returns early when either field is empty, which leaves the previously shown total on
        // screen.
        if(TextUtils.isEmpty(priceStr)){
            return;
        }
        String numStr = need_et_ke_num.getText().toString().trim();
        if(TextUtils.isEmpty(numStr)){
            return;
        }
        // Example: a price of 80 and 12 lessons shows "总价: 960".
        int onePrice = NumberParse.parseInt(need_et_one_price.getText().toString().trim());
        int number = NumberParse.parseInt(need_et_ke_num.getText().toString().trim());
        need_tv_all_money.setText("总价: " + (onePrice * number));
    }

    //弹出选择
    private void showTechPicker(){
        // Options map straight to their index: 不限 gives techType "0" and 国家级 gives "4", unlike the
        // other pickers, which add one.
        ArrayList<String> techs = new ArrayList<>();
        techs.add("不限");
        techs.add("初级");
        techs.add("中级");
        techs.add("高级");
        techs.add("国家级");

        pickerView.setItemArray(techs);
        pickerView.setOptionListener(new OptionPickerView.OptionPickerListener() {
            @Override
            public void onPicker(int whichOption, String content) {
                need_tv_tech.setText(content);
                techType = String.valueOf(whichOption);
            }
        });
        pickerView.show();
    }

    private void showPayPicker(){
        ArrayList<String> techs = new ArrayList<>();
        techs.add("教练支付");
        techs.add("学员支付");
        pickerView.setItemArray(techs);
        pickerView.setOptionListener(new OptionPickerView.OptionPickerListener() {
            @Override
            public void onPicker(int whichOption, String content) {
                // Index plus one: 教练支付 gives "1" and 学员支付 gives "2".
                payType = String.valueOf(whichOption + 1);
                need_tv_pay.setText(content);
            }
        });
        pickerView.show();
    }

    private void showSexPicker(){
        ArrayList<String> techs = new ArrayList<>();
        techs.add("不限");
        techs.add("男");
        techs.add("女");
        pickerView.setItemArray(techs);
        pickerView.setOptionListener(new OptionPickerView.OptionPickerListener() {
            @Override
            public void onPicker(int whichOption, String content) {
                need_tv_sex.setText(content);
                // Example: choosing 男 (index 1) stores sexType "2".
                sexType = String.valueOf(whichOption + 1);
            }
        });
        pickerView.show();
    }

    private void showAgePicker(){
        ArrayList<String> techs = new ArrayList<>();
        techs.add("不限");
        techs.add("25岁以下");
        techs.add("25岁-35岁");
        techs.add("36岁-45岁");
        techs.add("45岁以上");
        pickerView.setItemArray(techs);
        pickerView.setOptionListener(new OptionPickerView.OptionPickerListener() {
            @Override
            public void onPicker(int whichOption, String content) {
                need_tv_age.setText(content);
                // 不限 stores "1" and 45岁以上 (index 4) stores "5".
                ageType = String.valueOf(whichOption + 1);
            }
        });
        pickerView.show();
    }

    private void showPczPicker(){
        pczDialog.show();
        // The listener is set after show() and only changes the label; publishNeed reads the
        // selection from the dialog itself.
        pczDialog.setPczSelect(new PczDialog.PczSelect() {
            @Override
            public void onPczSelect(String prov, String city, String area) {
                // 不限 parts are removed from the label while the spaces stay: 广东, 深圳, 不限 shows as
                // "广东 深圳 ".
                String address = prov + " " + city + " " + area;
                address = address.replace("不限","");
                need_tv_city.setText(address);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.top_iv_back:{
                finish();
                break;
            }
            case R.id.top_tv_publish:{
                preparePublish();
                break;
            }
            case R.id.need_pll_type:{
                // This only opens the project list; compeId changes only in onMainEvent.
                TechItemsActivity.launchZjxm(this,1);
                break;
            }
            case R.id.need_pll_city:{
                showPczPicker();
                break;
            }
            case R.id.need_pll_tech:{
                showTechPicker();
                break;
            }
            case R.id.need_pll_pay:{
                showPayPicker();
                break;
            }
            case R.id.need_pll_sex:{
                showSexPicker();
                break;
            }
            case R.id.need_pll_age:{
                showAgePicker();
                break;
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Called for both the price and the lesson-count field; showAllMoney reads both fields
        // itself, so it does not matter which one changed.
        showAllMoney();
    }


    @Override
    public void afterTextChanged(Editable s) {

    }
}
