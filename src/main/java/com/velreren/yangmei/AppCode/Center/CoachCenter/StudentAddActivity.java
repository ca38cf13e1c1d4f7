/*
 * Lets a coach add a student or edit an existing one, with a profile picture, name, sex and
 * details. A StarBean passed in the intent switches the screen to edit mode. The picture is picked
 * in a separate screen and returned through the ImgSelect event. On confirm, checkData validates
 * the form. uploadImgs then uploads a newly picked picture and hands the returned reference to
 * addStar or editStar, or reuses the existing picture when none was picked. Both submit paths post
 * a StudentAdd event when they succeed.
 */
package com.velreren.yangmei.AppCode.Center.CoachCenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.velreren.yangmei.Base.SelectPhoto.SelectActivity;
import com.velreren.yangmei.Base.View.BaseActivity;
import com.velreren.yangmei.BeanBody.Inner.StarBean;
import com.velreren.yangmei.Event.AppEvent;
import com.velreren.yangmei.NetWorkUtils.APIClient;
import com.velreren.yangmei.NetWorkUtils.NetResponseListener;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.ImageUtils;
import com.velreren.yangmei.Utils.SPManager;
import com.zhy.android.percent.support.PercentLinearLayout;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

public class StudentAddActivity extends BaseActivity implements View.OnClickListener{

    private ImageView list_back;
    private TextView top_tv_confirm,top_tv_title;
    private RoundedImageView student_riv_head;
    private PercentLinearLayout student_pll_head;
    private EditText student_et_name,student_et_info;
    private RadioGroup student_radio;
    /**
     * Holds the local path of a newly picked picture. An empty string means no new picture has
     * been chosen.
     */
    private String localHead="";
    /**
     * Null when adding a student. When editing, it supplies star_id and the current star_head URL.
     */
    private StarBean starBean;


    /**
     * Pass null to add a student, or an existing StarBean to edit one; it travels under the "star"
     * key that setDataUp reads.
     */
    public static void launchAdd(Context context, StarBean starBean)
    {
        Intent intent=new Intent(context,StudentAddActivity.class);
        intent.putExtra("star",starBean);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_add);
    }

    @Override
    public void initView() {
        list_back=(ImageView)findViewById(R.id.list_back);
        top_tv_confirm=(TextView)findViewById(R.id.top_tv_confirm);
        top_tv_title=(TextView)findViewById(R.id.top_tv_title);
        student_pll_head=(PercentLinearLayout)findViewById(R.id.student_pll_head);
        student_riv_head=(RoundedImageView)findViewById(R.id.student_riv_head);
        student_et_name=(EditText)findViewById(R.id.student_et_name);
        student_et_info=(EditText)findViewById(R.id.student_et_info);
        student_radio=(RadioGroup)findViewById(R.id.student_radio);

        list_back.setOnClickListener(this);
        top_tv_confirm.setOnClickListener(this);
        student_pll_head.setOnClickListener(this);
    }

    @Override
    public void setDataUp() {
        starBean=getIntent().getParcelableExtra("star");
        if(starBean!=null){
            ImageUtils.loadUserHead(student_riv_head,starBean.star_head);
            student_et_name.setText(starBean.star_name);
            student_et_info.setText(starBean.info);
            // A star_sex of "1" checks the male button, and every other value checks the female
            // button. This mirrors the "1"/"2" mapping used when submitting.
            student_radio.check(starBean.star_sex.equals("1")?R.id.student_radio_man:R.id.student_radio_women);
            top_tv_title.setText("编译学员");
        }
    }

    @Override
    public void onMainEvent(AppEvent evt) {
        super.onMainEvent(evt);
        // A picked-image event carries a list of paths. Only the first one is used, and it is
        // shown as a preview straight away.
        if(evt.getView("ImgSelect")){
            if(evt.getAction("imgs")){
                localHead=((ArrayList<String>)evt.getObject()).get(0);
                ImageUtils.loadLocalImage(student_riv_head,localHead);
            }
        }
    }

    private void checkData(){
        // A picture is only required when adding. When editing, the stored picture is kept if no
        // new one is picked.
        if(TextUtils.isEmpty(localHead)&&starBean==null)
            showToast("您还没有选择头像!");
        else {
            if(TextUtils.isEmpty(student_et_name.getText().toString().trim()))
                showToast("您还没有输入姓名!");
            else {
                if(TextUtils.isEmpty(student_et_info.getText().toString().trim()))
                    showToast("您还没有输入详细信息!");
                else
                    uploadImgs();
            }
        }
    }

    /**上传头像后提交**/
    public void uploadImgs() {
        // This branch is reached only in edit mode, because checkData rejects an add with no
        // picture. The existing head URL is sent back unchanged.
        if(TextUtils.isEmpty(localHead)){
            editStar(starBean.star_head);
        }
        else {
            showDialog(true, "上传头像中");
            RequestBody channel = RequestBody.create(MediaType.parse("multipart/form-data"), "2");
            // The local image is compressed before upload and sent as the "img" part of a
            // multipart request, together with a "2" channel field.
            RequestBody fileBody = RequestBody.create(MediaType.parse("image/png"), ImageUtils.compressFile(localHead));
            MultipartBody.Part part = MultipartBody.Part.createFormData("img", localHead, fileBody);
            APIClient.Request(APIClient.create().uploadFile(channel, part), new NetResponseListener<String>() {

                @Override
                public void onResponse(int code, String msg, String data) {
                    // On success the server's data string is the uploaded picture's reference, and
                    // it is passed on as the head value. The dialog is hidden only on failure,
                    // because addStar and editStar reopen it with their own message.
                    if (code == 1) {
                        if(starBean==null){
                            addStar(data);
                        }
                        else
                            editStar(data);
                    } else {
                        showToast(msg);
                        showDialog(false, "");
                    }
                }
            });
        }

    }

    /**添加学员**/
    private void addStar(String headLog){
        showDialog(true,"提交数据中");
        // Only the male button maps to "1"; female, or no selection, is sent as "2".
        String sex=student_radio.getCheckedRadioButtonId()==R.id.student_radio_man?"1":"2";
        APIClient.Request(APIClient.create().setStar(SPManager.getSession(),student_et_name.getText().toString().trim(),student_et_info.getText().toString().trim(),headLog,sex), new NetResponseListener<String>() {
            @Override
            public void onResponse(int code, String msg, String data) {
                showDialog(false,"");
                if(code==1){
                    showToast("保存成功!");
                    EventBus.getDefault().post(AppEvent.create("StudentAdd","student"));
                    finish();
                }
                else
                    showToast(msg);
            }
        });
    }

    /**编辑学员**/
    private void editStar(String headLog){
        showDialog(true,"提交数据中");
        String sex=student_radio.getCheckedRadioButtonId()==R.id.student_radio_man?"1":"2";
        // Unlike addStar, this sends starBean.star_id to name the student being edited, so it must
        // only run when starBean is non-null.
        APIClient.Request(APIClient.create().setStarEdit(SPManager.getSession(),starBean.star_id,student_et_name.getText().toString().trim(),student_et_info.getText().toString().trim(),headLog,sex), new NetResponseListener<String>() {
            @Override
            public void onResponse(int code, String msg, String data) {
                showDialog(false,"");
                if(code==1){
                    showToast("保存成功!");
                    EventBus.getDefault().post(AppEvent.create("StudentAdd","student"));
                    finish();
                }
                else
                    showToast(msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.top_tv_confirm:
                checkData();
                break;
            case R.id.list_back:
                finish();
                break;
            case R.id.student_pll_head:
                // Opens the image picker. The chosen path comes back through the ImgSelect event
                // handled in onMainEvent, not through a result callback.
                SelectActivity.launchSelect(this,1,false);
                break;
            default:
                break;
        }
    }
}
