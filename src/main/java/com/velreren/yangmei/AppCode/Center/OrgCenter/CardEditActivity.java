/*
 * Edits an existing consumption card that arrives as a Parcelable CourseInfo. setDataUp copies the
 * card's name, price, project name, project id and note into the form, or closes the screen if
 * that fails. Picking a project from showXmPicker replaces both the visible project name and the
 * id stored in the view's tag. Save validates name, price and project in that order, then sends
 * the edit with the card's card_id. On success it posts a CardEdit/Refresh event and finishes.
 */
package com.velreren.yangmei.AppCode.Center.OrgCenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.yangmei.Base.View.BaseActivity;
import com.velreren.yangmei.BeanBody.Inner.CourseInfo;
import com.velreren.yangmei.CustomView.Dialog.OptionPickerView;
import com.velreren.yangmei.Event.AppEvent;
import com.velreren.yangmei.NetWorkUtils.APIClient;
import com.velreren.yangmei.NetWorkUtils.NetResponseListener;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.SPManager;
import com.zhy.android.percent.support.PercentLinearLayout;

import org.greenrobot.eventbus.EventBus;

/**
 * 修改消费卡
 */
public class CardEditActivity extends BaseActivity implements View.OnClickListener{

    /**
     * The card being edited, read from the intent in setDataUp. Its card_id identifies the card in
     * the save request.
     */
    private CourseInfo info;//信息

    private EditText publish_kc_et_bz;
    private EditText publish_kc_et_duration;
    private EditText publish_kc_et_name;
    private PercentLinearLayout publish_pll_xm;
    private TextView publish_kc_tv_xm;
    private TextView top_tv_save;
    private ImageView top_iv_back;

    /**
     * A new picker is built each time the project row is clicked.
     */
    private OptionPickerView xmPicker;//项目选择器

    /************************************* 启动部分 *********************************************/

    public static void launchCard(Context context,CourseInfo info){
        Intent intent = new Intent(context,CardEditActivity.class);
        // The extra is read back with getParcelableExtra, so the CourseInfo passed here must be
        // Parcelable.
        intent.putExtra("info",info);
        context.startActivity(intent);
    }

    /************************************* 生命周期 *********************************************/

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_edit);
    }

    /************************************* 初始化 *********************************************/

    @Override
    public void initView() {
        top_iv_back = (ImageView) findViewById(R.id.top_iv_back);
        publish_pll_xm = (PercentLinearLayout) findViewById(R.id.publish_pll_xm);
        publish_kc_et_name = (EditText) findViewById(R.id.publish_kc_et_name);
        publish_kc_et_duration = (EditText) findViewById(R.id.publish_kc_et_duration);
        publish_kc_tv_xm = (TextView) findViewById(R.id.publish_kc_tv_xm);
        top_tv_save = (TextView) findViewById(R.id.top_tv_save);
        publish_kc_et_bz = (EditText) findViewById(R.id.publish_kc_et_bz);
        publish_pll_xm.setOnClickListener(this);
        top_iv_back.setOnClickListener(this);
        top_tv_save.setOnClickListener(this);
    }

    @Override
    public void setDataUp() {
        // This is null when the activity is started without the "info" extra.
        info = getIntent().getParcelableExtra("info");
        // Any exception while filling the form, such as a NullPointerException from a missing
        // info, shows a toast and closes the screen instead of showing an empty form.
        try {
            publish_kc_et_name.setText(info.card_name);
            // The "duration" field holds the card's price. Its validation message and the save
            // request treat it as the price.
            publish_kc_et_duration.setText(info.card_price);
            publish_kc_tv_xm.setText(info.type_name);
            // The project id goes in the tag and the readable name in the text. Saving sends the
            // tag, not the text.
            publish_kc_tv_xm.setTag(info.type_id);
            publish_kc_et_bz.setText(info.card_info);
        }catch (Exception e){
            showToast("该消费卡不可编辑!");
            finish();
        }
    }

    /************************************* 执行方法 *********************************************/

    /******** 网络访问 ********/

    // 修改消费卡
    private void publishCard(){
        // Each field is checked in turn, and the first empty one shows its toast and stops the
        // save without sending anything.
        String title = publish_kc_et_name.getText().toString().trim();
        if (TextUtils.isEmpty(title)){
            showToast("您还没有输入课程名称!");
        }else {
            String dura = publish_kc_et_duration.getText().toString().trim();
            if (TextUtils.isEmpty(dura)){
                showToast("您还没有输入课程价格!");
            }else {
                String xm = publish_kc_tv_xm.getText().toString().trim();
                if (TextUtils.isEmpty(xm)){
                    showToast("至少选择一个项目!");
                }else { // 提交
                    showDialog(true,"消费卡提交中");
                    // Apart from card_id, the argument order matches the publish request in
                    // CardPublishFragment: name, price, project id from the tag, then the trimmed
                    // note.
                    APIClient.Request(APIClient.create().setPayCardEdit(SPManager.getSession(),
                            title,dura,publish_kc_tv_xm.getTag().toString(),publish_kc_et_bz.getText().toString().trim()
                            ,info.card_id), new NetResponseListener<String>() {
                        @Override
                        public void onResponse(int code, String msg, String data) {
                            // The progress dialog is dismissed before either outcome is handled.
                            showDialog(false,"");
                            if (code == 1){
                                showToast("修改成功!");
                                // Screens that listen for CardEdit/Refresh reload their card data
                                // before this one closes.
                                EventBus.getDefault().post(AppEvent.create("CardEdit","Refresh"));
                                finish();
                            }else {
                                showToast(msg);
                            }
                        }
                    });
                }
            }
        }
    }

    /******** 选择框 ********/

    //项目选择器
    private void showXmPicker(){
        xmPicker = new OptionPickerView(this);
        xmPicker.setItemArray(SPManager.getCourseStrLimit());
        xmPicker.setOptionListener(new OptionPickerView.OptionPickerListener() {
            @Override
            public void onPicker(int position, String content) {
                publish_kc_tv_xm.setText(content);
                // The name list and the id list are indexed in parallel, so choosing the name at
                // position n stores the id at position n.
                publish_kc_tv_xm.setTag(SPManager.getCourseIdLimit().get(position));
            }
        });
        xmPicker.show();
    }

    /************************************* 回调部分 *********************************************/

    /******** 点击回调 ********/

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.top_iv_back: // 返回
                finish();
                break;
            case R.id.top_tv_save: // 保存
                publishCard();
                break;
            case R.id.publish_pll_xm: // 选择项目
                showXmPicker();
                break;
        }
    }
}
