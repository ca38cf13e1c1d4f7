/*
 * Lets a signed-in user edit an existing need order and send the changes. launchEdit passes the
 * order as a parcelable extra. setDataUp copies its values into the form, the region dialog and
 * the picker code fields, and closes the screen if that fails. The pickers and the item-selection
 * event replace the shown text together with the codes or tag that are sent later, and edits to
 * price or lesson count recompute a total. The publish button runs preparePublish, which checks
 * required fields in order; publishNeed then sends everything with the order's id and, on success,
 * posts a refresh event and closes.
 */
package com.velreren.yangmei.AppCode.Order.Normal;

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
import com.velreren.yangmei.BeanBody.Body.NeedOrderBody;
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

import org.greenrobot.eventbus.EventBus;

public class NeedEditActivity extends BaseActivity
        implements View.OnClickListener, TextWatcher {

    private PercentLinearLayout need_pll_age;
    private PercentLinearLayout need_pll_city;
    private PercentLinearLayout need_pll_pay;
    private PercentLinearLayout need_pll_sex;
    private PercentLinearLayout need_pll_tech;
    private PercentLinearLayout need_pll_type;
    private TextView need_tv_age;
    private TextView need_tv_all_money;
    private TextView need_tv_city;
    private TextView need_tv_pay;
    private TextView need_tv_sex;
    private TextView need_tv_tech;
    private TextView need_tv_type;
    private EditText need_et_address;
    private EditText need_et_bz;
    private EditText need_et_contact;
    private EditText need_et_ke_num;
    private EditText need_et_member;
    private EditText need_et_name;
    private EditText need_et_one_price;
    private EditText need_et_one_time;
    private EditText need_et_time;
    private TextView top_tv_title;

    /**
     * The picker codes are sent with every edit. setDataUp fills them from orderBody; a picker
     * replaces them.
     */
    private String techType = "5";
    private String payType = "1";
    private String sexType = "1";
    private String ageType = "1";

    /**
     * One picker instance serves the tech, pay, sex and age choices; each show method replaces its
     * items and listener, so only the last opened picker's listener writes back.
     */
    private OptionPickerView pickerView;
    private PczDialog pczDialog;

    private ImageView top_iv_back;
    private TextView top_tv_publish;

    /**
     * The order being edited, read from the intent in setDataUp; its cors_ord_id tells the server
     * which order the edit applies to.
     */
    private NeedOrderBody orderBody;

    /**
     * An empty stored session sends the user to login instead, so the edit screen only opens when
     * a session exists; the order travels under the "needOrder" key that setDataUp reads back.
     */
    public static void launchEdit(Context context, NeedOrderBody orderBody) {
        if (TextUtils.isEmpty(SPManager.getSession())) LoginActivity.launchLogin(context);
        else {
            Intent edit = new Intent(context, NeedEditActivity.class);
            edit.putExtra("needOrder", orderBody);
            context.startActivity(edit);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_need_publish);
    }

    /**
     * Binds every view and registers the click and text listeners; setDataUp writes into these
     * views, so it needs this to have run first.
     */
    @Override
    public void initView() {
        top_iv_back = (ImageView) findViewById(R.id.top_iv_back);
        top_tv_publish = (TextView) findViewById(R.id.top_tv_publish);
        top_tv_title = (TextView) findViewById(R.id.top_tv_title);

        need_et_name = (EditText) findViewById(R.id.need_et_name);

        need_et_contact = (EditText) findViewById(R.id.need_et_contact);
        need_et_time = (EditText) findViewById(R.id.need_et_time);
        need_et_address = (EditText) findViewById(R.id.need_et_address);
        need_et_one_time = (EditText) findViewById(R.id.need_et_one_time);
        need_et_ke_num = (EditText) findViewById(R.id.need_et_ke_num);
        need_et_one_price = (EditText) findViewById(R.id.need_et_one_price);
        need_et_member = (EditText) findViewById(R.id.need_et_member);
        need_et_bz = (EditText) findViewById(R.id.need_et_bz);

        need_pll_type = (PercentLinearLayout) findViewById(R.id.need_pll_type);
        need_pll_tech = (PercentLinearLayout) findViewById(R.id.need_pll_tech);
        need_pll_pay = (PercentLinearLayout) findViewById(R.id.need_pll_pay);
        need_pll_sex = (PercentLinearLayout) findViewById(R.id.need_pll_sex);
        need_pll_age = (PercentLinearLayout) findViewById(R.id.need_pll_age);
        need_pll_city = (PercentLinearLayout) findViewById(R.id.need_pll_city);

        need_tv_type = (TextView) findViewById(R.id.need_tv_type);
        need_tv_all_money = (TextView) findViewById(R.id.need_tv_all_money);
        need_tv_tech = (TextView) findViewById(R.id.need_tv_tech);
        need_tv_pay = (TextView) findViewById(R.id.need_tv_pay);
        need_tv_sex = (TextView) findViewById(R.id.need_tv_sex);
        need_tv_age = (TextView) findViewById(R.id.need_tv_age);
        need_tv_city = (TextView) findViewById(R.id.need_tv_city);

        // The title "编辑需求" marks this as the edit screen for a need.
        top_tv_title.setText("编辑需求");

        top_iv_back.setOnClickListener(this);
        top_tv_publish.setOnClickListener(this);

        need_pll_type.setOnClickListener(this);
        need_pll_tech.setOnClickListener(this);
        need_pll_pay.setOnClickListener(this);
        need_pll_sex.setOnClickListener(this);
        need_pll_age.setOnClickListener(this);
        need_pll_city.setOnClickListener(this);

        // Only the unit price and lesson count fields drive the total, so only they get this
        // watcher.
        need_et_one_price.addTextChangedListener(this);
        need_et_ke_num.addTextChangedListener(this);
    }

    @Override
    public void setDataUp() {
        pickerView = new OptionPickerView(this);
        pczDialog = new PczDialog(this);

        // A missing extra gives null here, and the first field access below then throws into the
        // catch, which closes the screen with a message.
        orderBody = getIntent().getParcelableExtra("needOrder");
        try {
            need_et_name.setText(orderBody.ap_title);

            need_et_contact.setText(orderBody.ap_tel);
            need_et_time.setText(orderBody.ap_class_time);
            need_tv_city.setText(orderBody.address_str);
            // Seeding the region dialog with the stored province, city and county means
            // publishNeed resends the original region when the user never opens the dialog.
            pczDialog.setProvSel(orderBody.ap_province);
            pczDialog.setCitySel(orderBody.ap_city);
            pczDialog.setAreaSel(orderBody.ap_county);
            need_et_address.setText(orderBody.ap_class_address);
            need_et_one_time.setText(orderBody.ap_class_one_time);
            need_et_ke_num.setText(orderBody.ap_class_one_num);
            // When initView has already added the watcher, these setText calls fire onTextChanged,
            // so the loaded order's total shows once both the count and price are filled.
            need_et_one_price.setText(orderBody.ap_class_one_price);
            need_et_member.setText(orderBody.ap_student_num);
            need_et_bz.setText(orderBody.ap_info);

            need_tv_type.setText(orderBody.type_str);
            // The project id lives in the tag, not the text; preparePublish treats a null tag as
            // no project chosen and publishNeed sends the tag's string form.
            need_tv_type.setTag(orderBody.ap_type);
            // The stored codes are copied as they are, so an unchanged picker resends the order's
            // original value.
            techType = orderBody.ap_coach_level;
            payType = orderBody.ap_area_pay;
            sexType = orderBody.ap_coach_sex;
            ageType = orderBody.ap_coach_age;
            need_tv_tech.setText(orderBody.getCoachLevel());
            need_tv_pay.setText(orderBody.getCoachPay());
            need_tv_sex.setText(orderBody.getCoachSex());
            need_tv_age.setText(orderBody.getCoachAge());
        } catch (Exception e) {
            e.printStackTrace();
            showToast("该需求不可修改!");
            finish();
        }
    }

    @Override
    public void onMainEvent(AppEvent e) {
        super.onMainEvent(e);
        // Only the first element of the selected list is used, so the list must hold at least one
        // item; its title becomes the shown text and its id the tag publishNeed sends.
        if (e.getView("SELECT_TEACH_ITEM")) {
            @SuppressWarnings("unchecked")
            ArrayList<CompeTagInner> list = (ArrayList<CompeTagInner>) e.getObject();
            CompeTagInner item = list.get(0);

            need_tv_type.setText(item.title);
            need_tv_type.setTag(item.id);
        }
    }

    @Override
    protected void onDestroy() {
        // The region dialog is released before the activity's own teardown; the null check covers
        // a destroy that comes before setDataUp created it.
        if (pczDialog != null) pczDialog.destroyView();
        super.onDestroy();
    }

    /**
     * Checks the title, project, contact, time, address, lesson length, lesson count, unit price
     * and student count in that order; the first empty one shows its message and stops, so
     * publishNeed only runs when all are filled. The remark and region are not checked.
     */
    public void preparePublish() {
        String name = need_et_name.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showToast("您还没有输入需求标题!");
            return;
        }

        Object type = need_tv_type.getTag();
        if (type == null) {
            showToast("您还没有选择项目!");
            return;
        }

        String contact = need_et_contact.getText().toString().trim();
        if (TextUtils.isEmpty(contact)) {
            showToast("您还没有输入您的联系方式!");
            return;
        }

        String time = need_et_time.getText().toString().trim();
        if (TextUtils.isEmpty(time)) {
            showToast("您还没有输入上课时间!");
            return;
        }
        String add = need_et_address.getText().toString().trim();
        if (TextUtils.isEmpty(add)) {
            showToast("您还没有输入上课地址!");
            return;
        }
        String oneTime = need_et_one_time.getText().toString().trim();
        if (TextUtils.isEmpty(oneTime)) {
            showToast("您还没有输入课时时长!");
            return;
        }
        String kenum = need_et_ke_num.getText().toString().trim();
        if (TextUtils.isEmpty(kenum)) {
            showToast("您还没有输入课时数量!");
            return;
        }
        String oneprice = need_et_one_price.getText().toString().trim();
        if (TextUtils.isEmpty(oneprice)) {
            showToast("您还没有输入课时单价!");
            return;
        }
        String member = need_et_member.getText().toString().trim();
        if (TextUtils.isEmpty(member)) {
            showToast("您还没有输入授课人数!");
            return;
        }
        publishNeed();
    }

    public void publishNeed() {
        // The progress dialog stays up until the callback hides it, whatever the response code.
        showDialog(true, "发布需求中");
        // Every value is read again from the views rather than reused from preparePublish; the
        // region comes from the dialog's current selection, and the picker codes from the fields
        // the pickers update.
        APIClient.Request(APIClient.create().editNeed(SPManager.getSession(), need_tv_type.getTag().toString(),
                need_et_name.getText().toString().trim(), need_et_contact.getText().toString().trim(), need_et_time.getText().toString().trim(),
                need_et_address.getText().toString(),
                need_et_one_time.getText().toString().trim(), need_et_ke_num.getText().toString().trim(),
                need_et_one_price.getText().toString().trim(), need_et_bz.getText().toString().trim(),
                payType, need_et_member.getText().toString().trim(),
                techType, sexType, ageType, pczDialog.getProvSel(), pczDialog.getCitySel(), pczDialog.getAreaSel(), orderBody.cors_ord_id),
                new NetResponseListener<String>() {
                    @Override
                    public void onResponse(int code, String msg, String body) {
                        showDialog(false, "");
                        // Code 1 counts as success: the "NeedEdit" "Refresh" event lets other
                        // screens reload before this one closes. Any other code shows the server's
                        // message and leaves the form open for another try.
                        if (code == 1) {
                            showToast("修改成功!");
                            EventBus.getDefault().post(AppEvent.create("NeedEdit", "Refresh"));
                            finish();
                        } else showToast(msg);
                    }
                });
    }

    /**
     * Nothing changes while either field is empty, so the previous total stays on screen. Example:
     * price "12.5" and count "4" keep the integer part 12 of the price, and 12 × 4 shows a total
     * of 48.
     */
    private void showAllMoney() {
        String onePrice = need_et_one_price.getText().toString().trim();
        if (!TextUtils.isEmpty(onePrice)) {
            String keNum = need_et_ke_num.getText().toString().trim();
            if (!TextUtils.isEmpty(keNum)) {
                // only the integer part of the unit price is used for the total
                if (onePrice.contains(".")) onePrice = onePrice.split("\\.")[0];
                int one = NumberParse.parseInt(onePrice);
                int num = NumberParse.parseInt(keNum);

                int all = one * num;
                need_tv_all_money.setText("总价: " + all);
            }
        }
    }

    /**
     * The tech code is the raw 0-based position, so the first entry gives "0" and the fifth "4",
     * unlike the other pickers, which add one.
     */
    private void showTechPicker() {
        ArrayList<String> stringList = new ArrayList<>();
        stringList.add("不限");
        stringList.add("初级");
        stringList.add("中级");
        stringList.add("高级");
        stringList.add("国家级");
        pickerView.setItemArray(stringList);
        pickerView.setOptionListener(new OptionPickerView.OptionPickerListener() {
            @Override
            public void onPicker(int position, String content) {
                need_tv_tech.setText(content);
                techType = String.valueOf(position);
            }
        });
        pickerView.show();
    }

    private void showPayPicker() {
        ArrayList<String> stringList = new ArrayList<>();
        stringList.add("教练支付");
        stringList.add("学员支付");
        pickerView.setItemArray(stringList);
        pickerView.setOptionListener(new OptionPickerView.OptionPickerListener() {
            @Override
            public void onPicker(int position, String content) {
                // Positions map to codes from 1: the first entry gives "1" and the second "2".
                payType = String.valueOf(position + 1);
                need_tv_pay.setText(content);
            }
        });
        pickerView.show();
    }

    private void showSexPicker() {
        ArrayList<String> stringList = new ArrayList<>();
        stringList.add("不限");
        stringList.add("男");
        stringList.add("女");
        pickerView.setItemArray(stringList);
        pickerView.setOptionListener(new OptionPickerView.OptionPickerListener() {
            @Override
            public void onPicker(int position, String content) {
                need_tv_sex.setText(content);
                // The first entry, "不限", gives "1", then "2" and "3" for the next two.
                sexType = String.valueOf(position + 1);
            }
        });
        pickerView.show();
    }

    private void showAgePicker() {
        ArrayList<String> stringList = new ArrayList<>();
        stringList.add("不限");
        stringList.add("25岁以下");
        stringList.add("25岁-35岁");
        stringList.add("36岁-45岁");
        stringList.add("45岁以上");
        pickerView.setItemArray(stringList);
        pickerView.setOptionListener(new OptionPickerView.OptionPickerListener() {
            @Override
            public void onPicker(int position, String content) {
                need_tv_age.setText(content);
                // Five entries map to codes "1" to "5", with "不限" as "1".
                ageType = String.valueOf(position + 1);
            }
        });
        pickerView.show();
    }

    /**
     * The listener is attached after show, and it only updates the displayed text; publishNeed
     * reads the province, city and area straight from the dialog.
     */
    private void showPczPicker() {
        pczDialog.show();
        pczDialog.setPczSelect(new PczDialog.PczSelect() {
            @Override
            public void onPczSelect(String prov, String city, String area) {
                String text = prov + " " + city + " " + area;
                // Any "不限" part is removed, but its separating space stays, so a province with
                // city and area both "不限" shows as the province followed by two spaces.
                text = text.replace("不限", "");
                need_tv_city.setText(text);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_iv_back:
                finish();
                break;
            case R.id.top_tv_publish:
                preparePublish();
                break;
            case R.id.need_pll_type:
                // The project is not picked here; onMainEvent applies a SELECT_TEACH_ITEM event's
                // first item to the type text and tag.
                TechItemsActivity.launchZjxm(this, 1);
                break;
            case R.id.need_pll_city:
                showPczPicker();
                break;
            case R.id.need_pll_tech:
                showTechPicker();
                break;
            case R.id.need_pll_pay:
                showPayPicker();
                break;
            case R.id.need_pll_sex:
                showSexPicker();
                break;
            case R.id.need_pll_age:
                showAgePicker();
                break;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs for edits to either watched field, so the total follows whichever of price or count
        // changed last.
        showAllMoney();
    }
}
