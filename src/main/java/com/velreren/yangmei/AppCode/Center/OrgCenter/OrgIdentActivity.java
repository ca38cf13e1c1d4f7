/*
 * Submits an organization's certification image in two chained requests. The user picks one image
 * through SelectActivity, and the choice comes back as an "ImgSelect"/"imgs" AppEvent, which
 * stores the path and shows a preview. Submitting first uploads the compressed file. On success,
 * the value the server returns is passed to setOrgIdent, which posts it with the session. One
 * loading dialog spans both requests and is closed either in the upload's failure branch or in
 * setOrgIdent's callback.
 */
package com.velreren.yangmei.AppCode.Center.OrgCenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.velreren.yangmei.Base.SelectPhoto.SelectActivity;
import com.velreren.yangmei.Base.View.BaseActivity;
import com.velreren.yangmei.Event.AppEvent;
import com.velreren.yangmei.NetWorkUtils.APIClient;
import com.velreren.yangmei.NetWorkUtils.NetResponseListener;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.ImageUtils;
import com.velreren.yangmei.Utils.SPManager;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class OrgIdentActivity extends BaseActivity implements View.OnClickListener {

    private ImageView top_iv_back;
    private ImageView org_iv_rz;
    private Button org_btn_submit;
    /**
     * Local path of the chosen image. It stays null until a selection event arrives, and uploadImg
     * refuses to proceed while it is empty.
     */
    private String imgPath;

    public static void launchIdent(Context context) {
        Intent intent = new Intent(context, OrgIdentActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_org_ident);
    }

    @Override
    public void initView() {
        top_iv_back = (ImageView) findViewById(R.id.top_iv_back);
        org_iv_rz = (ImageView) findViewById(R.id.org_iv_rz);
        org_btn_submit = (Button) findViewById(R.id.org_btn_submit);

        top_iv_back.setOnClickListener(this);
        org_iv_rz.setOnClickListener(this);
        org_btn_submit.setOnClickListener(this);
    }

    @Override
    public void setDataUp() {
    }

    @Override
    public void onMainEvent(AppEvent event) {
        super.onMainEvent(event);
        if (event.getView("ImgSelect")) {
            if (event.getAction("imgs")) {
                // Only the first path is used, which matches the single image requested through
                // launchSelect.
                ArrayList<String> urls = (ArrayList<String>) event.getObject();
                imgPath = urls.get(0);
                ImageUtils.loadLocalImage(org_iv_rz, imgPath);

            }
        }
    }

    public void uploadImg() {
        if (TextUtils.isEmpty(imgPath)) {
            showToast("您还没有选择营业执照!");
            return;
        }
        showDialog(true, "提交数据中");
        // The type is sent as a separate form part next to the file.
        RequestBody type = RequestBody.create(MediaType.parse("multipart/form-data"), "2");
        RequestBody fileName = RequestBody.create(MediaType.parse("image/png"), ImageUtils.compressFile(imgPath));
        // The form field is named "img", the local path serves as the filename, and the body holds
        // the compressed file rather than the original.
        MultipartBody.Part img = MultipartBody.Part.createFormData("img", imgPath, fileName);
        APIClient.Request(APIClient.create().uploadFile(type, img), new NetResponseListener<String>() {
            @Override
            public void onResponse(int code, String msg, String data) {
                // On success the dialog is left open for setOrgIdent to close. A failure shows a
                // fixed retry message instead of the server's msg.
                if (code == 1) {
                    setOrgIdent(data);
                } else {
                    showToast("上传图片中断,请稍后再试!");
                    showDialog(false, "");
                }
            }
        });


    }

    /**
     * The img value is what the upload returned. The dialog is closed here for both outcomes, and
     * the screen closes only on code 1.
     */
    public void setOrgIdent(String img) {
        APIClient.Request(APIClient.create().setOrgIdent(SPManager.getSession(), img), new NetResponseListener<String>() {
            @Override
            public void onResponse(int code, String msg, String data) {
                showDialog(false, "");
                if (code == 1) {
                    showToast("提交成功,请耐心等待!");
                    finish();
                } else showToast(msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_iv_back:
                finish();
                break;
            case R.id.org_iv_rz:
                SelectActivity.launchSelect(this, 1, false);
                break;
            case R.id.org_btn_submit:
                uploadImg();
                break;
        }
    }
}
