/*
 * Drives a coach application form. Name and phone are edited through ApplyModifyActivity, sex
 * through an OptionPickerView, area through a PczDialog, teaching items through TechItemsActivity
 * and two ID photos through SelectActivity. Results from the other screens arrive as AppEvent
 * messages, which onMainEvent stores in teachItemList, idImgList and the TextViews. Submission is
 * a chain: doUpload validates, uploadImg sends the photos one at a time and collects the returned
 * paths in imgPathBuilder, and only after the last upload does submitApply post applyCoach. On
 * success it stores a new user type and finishes every activity that is not a MainActivity.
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
import com.velreren.yangmei.AppCode.Setting.ProtocolActivity;
import com.velreren.yangmei.Base.SelectPhoto.SelectActivity;
import com.velreren.yangmei.Base.View.BaseActivity;
import com.velreren.yangmei.BeanBody.Inner.CompeTagInner;
import com.velreren.yangmei.CustomView.Dialog.OptionPickerView;
import com.velreren.yangmei.CustomView.Dialog.PczDialog;
import com.velreren.yangmei.Event.AppEvent;
import com.velreren.yangmei.NetWorkUtils.APIClient;
import com.velreren.yangmei.NetWorkUtils.NetResponseListener;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.ImageUtils;
import com.velreren.yangmei.Utils.SPManager;
import com.zhy.android.percent.support.PercentLinearLayout;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/*申请成为教练*/
public class ApplyTeacherActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds the server paths of the uploaded photos, each followed by "-"; it is emptied at the
     * start of every submission attempt.
     */
    private StringBuilder imgPathBuilder;
    /**
     * Two image slots for the ID photos, filled in order from idImgList.
     */
    private ImageView teacher_iv_idcard[] = new ImageView[2], teacher_iv_back,visit_iv_sure;
    private TextView visit_tv_agreement,teacher_tv_area, teacher_tv_sex, apply_tv_item, teacher_tv_name, teacher_tv_phone;
    private PczDialog pczDialog;
    private PercentLinearLayout teacher_pll_area,teacher_pll_zjxm,teacher_pll_name,teacher_pll_phone,teacher_pll_sex;
    private PercentRelativeLayout teacher_pll_idcard;
    private OptionPickerView genderPick;
    private Button visit_btn_submit;

    /**
     * Replaced only from the SELECT_TEACH_ITEM event. Its size gates submission, which also means
     * apply_tv_item has a tag by the time submitApply reads it.
     */
    private ArrayList<CompeTagInner> teachItemList = new ArrayList<>();
    /**
     * Local paths of the chosen ID photos; exactly two are required to submit.
     */
    private ArrayList<String> idImgList = new ArrayList<>();
    /**
     * Index of the photo currently being uploaded; doUpload resets it to 0 and each successful
     * upload advances it.
     */
    private int upFlag = 0;

    public static void launchCoachApply(Context mContext) {
        Intent intent = new Intent(mContext, ApplyTeacherActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_teacher);
    }

    @Override
    public void initView() {
        teacher_iv_back = (ImageView) findViewById(R.id.teacher_iv_back);
        teacher_pll_zjxm =(PercentLinearLayout)  findViewById(R.id.teacher_pll_zjxm);
        teacher_pll_name=(PercentLinearLayout)  findViewById(R.id.teacher_pll_name);
        teacher_pll_sex=(PercentLinearLayout)  findViewById(R.id.teacher_pll_sex);
        teacher_pll_area=(PercentLinearLayout)  findViewById(R.id.teacher_pll_area);
        teacher_pll_phone=(PercentLinearLayout)  findViewById(R.id.teacher_pll_phone);
        teacher_pll_idcard=(PercentRelativeLayout)  findViewById(R.id.teacher_pll_idcard);
        visit_btn_submit=(Button) findViewById(R.id.visit_btn_submit);
        teacher_tv_sex= (TextView) findViewById(R.id.teacher_tv_sex);
        teacher_tv_area= (TextView) findViewById(R.id.teacher_tv_area);
        teacher_tv_name = (TextView) findViewById(R.id.teacher_tv_name);
        teacher_tv_phone = (TextView) findViewById(R.id.teacher_tv_phone);
        apply_tv_item = (TextView) findViewById(R.id.apply_tv_item);
        visit_iv_sure = (ImageView) findViewById(R.id.visit_iv_sure);
        visit_tv_agreement =(TextView) findViewById(R.id.visit_tv_agreement);
        teacher_iv_idcard[0] = (ImageView) findViewById(R.id.teacher_iv_idcard1);
        teacher_iv_idcard[1] = (ImageView) findViewById(R.id.teacher_iv_idcard2);
        teacher_iv_back.setOnClickListener(this);
        teacher_pll_zjxm.setOnClickListener(this);
        teacher_pll_name.setOnClickListener(this);
        teacher_pll_sex.setOnClickListener(this);
        teacher_pll_area.setOnClickListener(this);
        teacher_pll_phone.setOnClickListener(this);
        teacher_pll_idcard.setOnClickListener(this);
        visit_tv_agreement.setOnClickListener(this);
        visit_btn_submit.setOnClickListener(this);
        visit_iv_sure.setOnClickListener(this);
    }

    @Override
    public void setDataUp() {
        // imgPathBuilder and pczDialog are created here, so doUpload, the area picker and
        // onBackPressed's dialog checks rely on this having run.
        imgPathBuilder = new StringBuilder();
        pczDialog = new PczDialog(this);
        pczDialog.showAreaPicker(false);
        visit_iv_sure.setSelected(true);
        // Sets the defaults: sex 男, phone from the stored user phone, and the other fields empty.
        initData();
    }

    @Override
    public void onMainEvent(AppEvent event) {
        // Titles are joined with spaces for display. The ids, joined with dashes, go into the tag
        // as the StringBuffer itself and are turned into text at submit. Example: items (3, A) and
        // (7, B) show "A B " and send "3-7-".
        if(event.getView("SELECT_TEACH_ITEM")&&event.getAction("ITEM")){
            teachItemList = (ArrayList<CompeTagInner>) event.getObject();
            StringBuffer itemStr=new StringBuffer();
            StringBuffer itemId=new StringBuffer();
            for(CompeTagInner item:teachItemList){
                itemStr.append(item.title).append(" ");
                itemId.append(item.id).append("-");
            }
            apply_tv_item.setText(itemStr);
            apply_tv_item.setTag(itemId);
        }
        // These actions match the keys this screen passes to ApplyModifyActivity.launchApply.
        if(event.getView("ApplyTeacherActivity")){
            if(event.getAction("modify_name")){
                teacher_tv_name.setText(event.getObject().toString());
            }
            if(event.getAction("modify_phone")){
                teacher_tv_phone.setText(event.getObject().toString());
            }
        }
        // A new photo selection replaces the whole list and redraws both slots.
        if (event.getView("ImgSelect")) {
            idImgList = (ArrayList<String>) event.getObject();
            showIdImg();
        }
        // After local handling, every event is also passed on to BaseActivity.
        super.onMainEvent(event);
    }


    @Override
    public void onBackPressed() {
        // Back closes the sex picker first, then the area dialog, and leaves the screen only when
        // neither is showing.
        if(genderPick!=null&&genderPick.isShowing()){
            genderPick.dismiss();
        }else if(pczDialog!=null&&pczDialog.isShowing()){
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
     * 初始化数据
     */
    private void initData() {
        teacher_tv_sex.setText("男");
        teacher_tv_phone.setText(SPManager.getUserTel());
        teacher_tv_area.setText("");
        teacher_tv_name.setText("");
        apply_tv_item.setText("");

    }

    /**
     * 显示身份证照
     */
    private void showIdImg() {
        // Slot 0 shows the first path and slot 1 the second, and a missing entry clears its slot
        // with resource 0. Example: a one-path list loads slot 0 and clears slot 1, while an empty
        // list clears both.
        if (idImgList.size() > 0) {
            ImageUtils.loadLocalImage(teacher_iv_idcard[0], idImgList.get(0));
        } else {
            teacher_iv_idcard[0].setImageResource(0);
            teacher_iv_idcard[1].setImageResource(0);
        }
        if (idImgList.size() > 1) {
            ImageUtils.loadLocalImage(teacher_iv_idcard[1], idImgList.get(1));
        } else {
            teacher_iv_idcard[1].setImageResource(0);
        }
    }

    /**
     * 上传图片
     */
    private void doUpload() {
        // Checks run in this order and only the first failure is shown; the agreement mark must
        // also still be selected.
        if(TextUtils.isEmpty(teacher_tv_name.getText().toString().trim())){
            showToast("请输入您的姓名");
        }else if(TextUtils.isEmpty(pczDialog.getProvSel())||TextUtils.isEmpty(pczDialog.getCitySel())){
            showToast("请选择您所在的区域");
        }else if(TextUtils.isEmpty(teacher_tv_phone.getText().toString().trim())){
            showToast("请输入您的手机号码");
        }else if(teachItemList.size()==0){
            showToast("请至少选择一项执教项目");
        }else if(idImgList.size()!=2){
            showToast("请选择您的身份证证件照");
        }else if(!visit_iv_sure.isSelected()){
            showToast("请同意教练申请协议");
        }else{
            showDialog(true,"上传图片中，请稍后...");
            // Resetting the index and the collected paths lets a retry after a failed upload start
            // again from the first photo with no leftover paths.
            upFlag=0;
            imgPathBuilder.setLength(0);
            uploadImg();
        }
    }

    /**
     * Uploads idImgList[upFlag]: the compressed file goes in form field img with its local path as
     * the file name, alongside a type part of "2". Requires upFlag to be below the list size.
     */
    private void uploadImg(){
        RequestBody type = RequestBody.create(MediaType.parse("multipart/form-data"),"2");
        RequestBody file = RequestBody.create(MediaType.parse("image/*"),
                ImageUtils.compressFile(idImgList.get(upFlag)));
        MultipartBody.Part partAvatar = MultipartBody.Part.createFormData("img",idImgList.get(upFlag),file);

        APIClient.Request(APIClient.create().uploadFile(type,partAvatar), new NetResponseListener<String>() {
            @Override
            public void onResponse(int code, String msg, String data) {
                // Each success appends the returned path and recurses for the next photo, so
                // uploads run strictly one after another. With two photos returning a and b, the
                // builder holds "a-b-" when submitApply runs.
                if(code==1){
                    imgPathBuilder.append(data).append("-");
                    upFlag++;
                    if(upFlag<idImgList.size()){
                        uploadImg();
                    }else{
                        submitApply();
                    }
                }else{
                    // A failed upload only hides the progress dialog: the chain stops, no message
                    // is shown and the form stays as filled.
                    showDialog(false,"");
                }
            }
        });
    }

    /**
     * 提交申请
     */
    private void submitApply() {
        // Reached only after the last upload succeeds, so imgPathBuilder then holds every photo
        // path.
        showDialog(true,"提交申请中，请稍后...");
        String name=teacher_tv_name.getText().toString();
        String phone=teacher_tv_phone.getText().toString();
        String sex;
        // Exactly 男 after trimming maps to "1"; any other text, including 女, maps to "2".
        if(teacher_tv_sex.getText().toString().trim().equals("男")){
            sex="1";
        }else{
            sex="2";
        }
        // The area comes from the dialog's current selection rather than the displayed text, and
        // the session is read from storage at send time.
        APIClient.Request(APIClient.create().applyCoach(SPManager.getSession(),name,
                sex,phone,apply_tv_item.getTag().toString(),pczDialog.getProvSel(),pczDialog.getCitySel(),imgPathBuilder.toString()), new NetResponseListener<String>() {
            @Override
            public void onResponse(int code, String msg, String data) {
                showDialog(false,"");
                // Code 1 stores user type "1" and finishes every activity that is not a
                // MainActivity; any other code shows the server message.
                if(code==1){
                    showToast("提交成功,请耐心等待!");
                    SPManager.saveUserType("1");
                    toMain();
                }else{
                    showToast(msg);
                }
            }
        });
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

    /**
     * Builds a new picker on every call with the fixed choices 男 and 女. The chosen text is written
     * unchanged and later read by submitApply.
     */
    public void showSexPicker() {
        ArrayList<String> options1Items= new ArrayList<>();
        genderPick=new OptionPickerView(this);
        genderPick.setPickerTitle("性别选择");
        options1Items.add("男");
        options1Items.add("女");
        genderPick.setItemArray(options1Items);
        genderPick.setOptionListener(new OptionPickerView.OptionPickerListener() {
            @Override
            public void onPicker(int position, String content) {
                teacher_tv_sex.setText(content);
            }
        });
        genderPick.show();
    }

    /*选择地址*/
    private void showAreaPicker() {
        // The listener is attached before showing and replaces any earlier one. The shown text
        // joins province and city with 不限 removed, while submission reads the dialog's own
        // selection.
        pczDialog.setPczSelect(new PczDialog.PczSelect() {
            @Override
            public void onPczSelect(String prov, String city, String area) {
                String temp=prov+" "+city;
                teacher_tv_area.setText(temp.replace("不限",""));
            }
        });
        pczDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.teacher_iv_back:
                finish();
                break;
            case R.id.teacher_pll_name:
                ApplyModifyActivity.launchApply(this, "modify_name");
                break;
            case R.id.teacher_pll_sex:
                showSexPicker();
                break;
            case R.id.teacher_pll_area:
                showAreaPicker();
                break;
            case R.id.teacher_pll_phone:
                ApplyModifyActivity.launchApply(this, "modify_phone");
                break;
            case R.id.teacher_pll_zjxm:
                // Passes 5 through unchanged; the chosen items come back in the SELECT_TEACH_ITEM
                // event handled by onMainEvent.
                TechItemsActivity.launchZjxm(this, 5);
                break;
            case R.id.teacher_pll_idcard:
                // Opens photo selection with 2 and false passed through; onMainEvent takes the
                // chosen paths from the ImgSelect event.
                SelectActivity.launchSelect(this, 2, false);
                break;
            case R.id.visit_iv_sure:
                // Toggles the agreement mark that doUpload requires to be selected.
                if (visit_iv_sure.isSelected()) {
                    visit_iv_sure.setSelected(false);
                } else {
                    visit_iv_sure.setSelected(true);
                }
                break;
            case R.id.visit_tv_agreement:
                ProtocolActivity.launchProtocol(this,"2");
                break;
            case R.id.visit_btn_submit:
                doUpload();
                break;
        }
    }
}
