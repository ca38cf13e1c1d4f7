/*
 * Drives a form for applying as an organization: the user fills a name, a person in charge and a
 * phone through InputActivity, picks business items through TechItemsActivity, and picks a
 * province and city through a PczDialog, then submits. Typed values and item picks come back as
 * AppEvent messages, which onMainEvent writes into the TextViews, while the area is read from the
 * dialog's own selection at submit time. submitApply checks the fields in a fixed order and posts
 * applyOrg with the stored session. On success it stores a new user type and finishes every
 * activity that is not a MainActivity.
 */
package com.velreren.yangmei.AppCode.Apply;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.yangmei.AppCode.Common.MainActivity;
import com.velreren.yangmei.AppCode.Login.LoginActivity;
import com.velreren.yangmei.AppCode.Setting.ProtocolActivity;
import com.velreren.yangmei.Base.View.BaseActivity;
import com.velreren.yangmei.BeanBody.Inner.CompeTagInner;
import com.velreren.yangmei.CustomView.Dialog.PczDialog;
import com.velreren.yangmei.Event.AppEvent;
import com.velreren.yangmei.NetWorkUtils.APIClient;
import com.velreren.yangmei.NetWorkUtils.NetResponseListener;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.SPManager;
import com.zhy.android.percent.support.PercentLinearLayout;

import java.util.ArrayList;

/*申请成为机构*/
public class ApplyOrganActivity extends BaseActivity implements View.OnClickListener {

    private ImageView jigou_iv_back,jigou_iv_sure;
    private Button jigou_btn_submit;
    private TextView jigou_tv_name,jigou_tv_charge, jigou_tv_phone, jigou_tv_area, jigou_tv_item,jigou_tv_agreement;
    private PczDialog pczDialog;
    private PercentLinearLayout jigou_pll_name,jigou_pll_chargeman,jigou_pll_phone,jigou_pll_item,jigou_pll_area;

    /**
     * Entry point: with an empty stored session the user is sent to login instead, so this screen
     * only opens for a session holder.
     */
    public static void launchJiGou(Context mContext) {
        if (TextUtils.isEmpty(SPManager.getSession())) {
            LoginActivity.launchLogin(mContext);
        } else {
            Intent intent = new Intent(mContext, ApplyOrganActivity.class);
            mContext.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_jigou);
    }


    @Override
    public void initView() {
        // These lookups need activity_apply_jigou to be set first, which onCreate does; an id
        // missing from that layout leaves a null field that fails when setDataUp attaches
        // listeners.
        jigou_iv_back = (ImageView) findViewById(R.id.jigou_iv_back);
        jigou_pll_name = (PercentLinearLayout) findViewById(R.id.jigou_pll_name);
        jigou_pll_chargeman = (PercentLinearLayout) findViewById(R.id.jigou_pll_chargeman);
        jigou_pll_phone = (PercentLinearLayout) findViewById(R.id.jigou_pll_phone);
        jigou_pll_item = (PercentLinearLayout) findViewById(R.id.jigou_pll_item);
        jigou_pll_area = (PercentLinearLayout) findViewById(R.id.jigou_pll_area);
        jigou_btn_submit = (Button) findViewById(R.id.jigou_btn_submit);
        jigou_tv_area = (TextView) findViewById(R.id.jigou_tv_area);
        jigou_tv_item = (TextView) findViewById(R.id.jigou_tv_item);
        jigou_tv_phone = (TextView) findViewById(R.id.jigou_tv_phone);
        jigou_tv_charge = (TextView) findViewById(R.id.jigou_tv_charge);
        jigou_tv_name = (TextView) findViewById(R.id.jigou_tv_name);
        jigou_tv_agreement = (TextView) findViewById(R.id.jigou_tv_agreement);
        jigou_iv_sure = (ImageView) findViewById(R.id.jigou_iv_sure);
    }

    @Override
    public void setDataUp() {
        // One dialog per activity, reused for every area pick; onBackPressed, submitApply and
        // showAreaPicker all dereference it, and onDestroy releases it with destroyView.
        pczDialog = new PczDialog(this);
        pczDialog.showAreaPicker(false);
        jigou_pll_name.setOnClickListener(this);
        jigou_pll_chargeman.setOnClickListener(this);
        jigou_pll_phone.setOnClickListener(this);
        jigou_pll_item.setOnClickListener(this);
        jigou_pll_area.setOnClickListener(this);
        jigou_btn_submit.setOnClickListener(this);
        jigou_iv_back.setOnClickListener(this);
        jigou_iv_sure.setOnClickListener(this);
        // The agreement mark starts selected; each tap in onClick flips it.
        jigou_iv_sure.setSelected(true);
        jigou_tv_agreement.setOnClickListener(this);
    }

    @Override
    public void onMainEvent(AppEvent event) {
        // Titles are joined with commas for display and ids with dashes into the view's tag, each
        // keeping a trailing separator. Example: items (3, A) and (7, B) show "A,B," and tag
        // "3-7-", which submitApply sends unchanged.
        if (event.getView("SELECT_TEACH_ITEM") && event.getAction("ITEM")) {
            ArrayList<CompeTagInner> techs = (ArrayList<CompeTagInner>) event.getObject();
            StringBuffer itemStr = new StringBuffer();
            StringBuffer itemId = new StringBuffer();
            for (CompeTagInner item : techs) {
                itemStr.append(item.title).append(",");
                itemId.append(item.id).append("-");
            }
            jigou_tv_item.setText(itemStr);
            jigou_tv_item.setTag(itemId.toString());
        }
        // Typed values come back under the view name ApplyTeacherActivity, and the action picks
        // which field receives the payload's string.
        if (event.getView("ApplyTeacherActivity")) {
            if (event.getAction("name")) {
                jigou_tv_name.setText(event.getObject().toString());
            }
            if (event.getAction("phone")) {
                jigou_tv_phone.setText(event.getObject().toString());
            }
            if (event.getAction("charge")) {
                jigou_tv_charge.setText(event.getObject().toString());
            }
        }
    }


    @Override
    public void onBackPressed() {
        // A back press first closes an open area picker, and leaves the screen only when none is
        // showing.
        if (pczDialog.isShowing()) {
            pczDialog.dismiss();
        }else{
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if(pczDialog != null){
            pczDialog.destroyView();
        }
        super.onDestroy();
    }

    /**
     * 提交申请
     */
    private void submitApply() {
        String name=jigou_tv_name.getText().toString();
        String manager=jigou_tv_charge.getText().toString();
        String phone=jigou_tv_phone.getText().toString();
        // Checks run in this order and only the first missing value is reported. Name, manager and
        // phone are not trimmed, but the item text is, so whitespace-only item text counts as
        // empty.
        if(TextUtils.isEmpty(name)){
            showToast("您还没有输入商家名称!");
        }else if(TextUtils.isEmpty(manager)){
            showToast("您还没有输入负责人!");
        }else if(TextUtils.isEmpty(phone)){
            showToast("您还没有输入手机号码!");
        }else if(TextUtils.isEmpty(jigou_tv_item.getText().toString().trim())){
            showToast("还没有选择经营项目!");
        }else if(TextUtils.isEmpty(pczDialog.getProvSel())||TextUtils.isEmpty(pczDialog.getCitySel())){
            showToast("您还没有选择地区!");
        }else{
            showDialog(true,"提交申请中");
            // The item tag is set only in onMainEvent, together with the item text, so passing the
            // item check means the tag is present.
            APIClient.Request(APIClient.create().applyOrg(SPManager.getSession(),name,manager,phone,
                    jigou_tv_item.getTag().toString(),pczDialog.getProvSel(),pczDialog.getCitySel()), new NetResponseListener<String>() {
                @Override
                public void onResponse(int code, String msg, String data) {
                    showDialog(false,"");
                    // Code 1 means success: the stored user type becomes "1" and toMain unwinds
                    // the stack. Any other code shows the server message and keeps the form as
                    // filled.
                    if(code==1){
                        showToast("申请成功,请耐心等待!");
                        //跳转
                        SPManager.saveUserType("1");
                        toMain();
                    }else{
                        showToast(msg);
                    }
                }
            });
        }
    }

    private void toMain(){
        // Finishes each activity in the inherited arrayList that is not a MainActivity, including
        // this one when it is listed.
        for(Activity activity:arrayList){
            if(!(activity instanceof MainActivity)){
                activity.finish();
            }
        }
    }

    /*选择地区*/
    private void showAreaPicker() {
        pczDialog.show();
        pczDialog.setPczSelect(new PczDialog.PczSelect() {
            @Override
            public void onPczSelect(String prov, String city, String area) {
                // Shows province and city separated by a space, with every 不限 removed. A province
                // P with city 不限 displays as "P " with a trailing space.
                String temp=prov+" "+city;
                jigou_tv_area.setText(temp.replace("不限",""));
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.jigou_iv_back:
                finish();
                break;
            case R.id.jigou_pll_name:
                InputActivity.launchInput(this, "name");
                break;
            case R.id.jigou_pll_chargeman:
                InputActivity.launchInput(this, "charge");
                break;
            case R.id.jigou_pll_phone:
                InputActivity.launchInput(this, "phone");
                break;
            case R.id.jigou_pll_item:
                // Opens the item chooser, passing 5 through unchanged; onMainEvent handles the
                // SELECT_TEACH_ITEM event that carries a chosen list.
                TechItemsActivity.launchZjxm(this, 5);
                break;
            case R.id.jigou_pll_area:
                showAreaPicker();
                break;
            case R.id.jigou_iv_sure:
                if (jigou_iv_sure.isSelected()) {
                    jigou_iv_sure.setSelected(false);
                } else {
                    jigou_iv_sure.setSelected(true);
                }
                break;
            case R.id.jigou_tv_agreement:
                ProtocolActivity.launchProtocol(this,"2");
                break;
            case R.id.jigou_btn_submit:
                submitApply();
                break;
        }
    }
}
