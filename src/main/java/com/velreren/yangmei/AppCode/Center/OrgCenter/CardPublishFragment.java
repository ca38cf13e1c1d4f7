/*
 * Form for publishing a new consumption card, shown as the second page of ClassPublishActivity's
 * pager. It has no submit button of its own. It submits only when the host posts a
 * ClassPublish/publishCard event, which onMainEvent turns into publishCard. Validation follows the
 * same order as the edit screen: name, price, project. The project id comes from the tag that the
 * picker sets, and success finishes the hosting activity.
 */
package com.velreren.yangmei.AppCode.Center.OrgCenter;

import android.os.Bundle;
import android.text.TextUtils;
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
import com.zhy.android.percent.support.PercentLinearLayout;

/**
 * Only the project row takes clicks here; saving is triggered through the event bus.
 */
public class CardPublishFragment extends BaseFragment implements View.OnClickListener{

    private EditText publish_kc_et_bz;
    private EditText publish_kc_et_duration;
    private EditText publish_kc_et_name;
    private PercentLinearLayout publish_pll_xm;
    private TextView publish_kc_tv_xm;

    private OptionPickerView xmPicker;//项目选择器

    /**************************** 固定写法 *****************************************/

    public static CardPublishFragment newInstance(){
        // The arguments bundle is empty, and the form always starts blank.
        Bundle args = new Bundle();
        CardPublishFragment fragment = new CardPublishFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**************************** 生命周期 *****************************************/

    @Override
    public View initView() {
        // The view is inflated with no parent, and the fragment base class receives it as this
        // fragment's view.
        View view = View.inflate(getContext(), R.layout.fragment_card_publish,null);
        publish_pll_xm = (PercentLinearLayout) view.findViewById(R.id.publish_pll_xm);
        publish_kc_et_name = (EditText) view.findViewById(R.id.publish_kc_et_name);
        publish_kc_et_duration = (EditText) view.findViewById(R.id.publish_kc_et_duration);
        publish_kc_tv_xm = (TextView) view.findViewById(R.id.publish_kc_tv_xm);
        publish_kc_et_bz = (EditText) view.findViewById(R.id.publish_kc_et_bz);
        publish_pll_xm.setOnClickListener(this);
        return view;
    }

    /**
     * Left empty, so the form starts with no preset values and no project tag.
     */
    @Override
    public void setViewUp() {

    }

    @Override
    public void setDataUp() {

    }

    /************************************* 执行方法 *********************************************/

    /******** 通讯 ********/

    @Override
    public void onMainEvent(AppEvent event) {
        super.onMainEvent(event);
        // The host posts publishCourse or publishCard depending on the current tab, so only a
        // publishCard event submits this form.
        if (event.getView("ClassPublish") && event.getAction("publishCard")){
            publishCard();
        }
    }

    /******** 网络访问 ********/

    // 发布消费卡
    private void publishCard(){
        String title = publish_kc_et_name.getText().toString().trim();
        // Fields are checked in order, and the first empty one shows its toast and stops the
        // submission.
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
                    // Unlike setPayCardEdit, no card id is sent, so the server creates a new card.
                    APIClient.Request(APIClient.create().setPayCard(SPManager.getSession(),
                            title,dura,publish_kc_tv_xm.getTag().toString(),publish_kc_et_bz.getText().toString().trim())
                            , new NetResponseListener<String>() {
                        @Override
                        public void onResponse(int code, String msg, String data) {
                            // The progress dialog is closed before the result is handled.
                            showDialog(false,"");
                            if (code == 1){
                                showToast("发布成功!");
                                // Success closes the whole host activity, including the course
                                // tab, not just this page.
                                getActivity().finish();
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
        xmPicker = new OptionPickerView(getContext());
        xmPicker.setItemArray(SPManager.getCourseStrLimit());
        xmPicker.setOptionListener(new OptionPickerView.OptionPickerListener() {
            @Override
            public void onPicker(int position, String content) {
                publish_kc_tv_xm.setText(content);
                // The parallel id list turns the picked position into the project id that is
                // stored in the tag.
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
            case R.id.publish_pll_xm: // 选择项目
                showXmPicker();
                break;
        }
    }
}
