/*
 * Shows one coach applicant's profile from an ApplyUserBean passed in the launching Intent and
 * lets the user accept or reject that coach. launchDetail sends users without a session to login
 * instead of opening the screen. initView binds the views and click handling, and setDataUp fills
 * them and the honor image grid from the bean. Accepting goes through a confirmation dialog to
 * PayActivity with the application and applicant ids. Rejecting goes through a dialog to a network
 * call that posts action "1" and closes the screen on success.
 */
package com.velreren.yangmei.AppCode.Order.Normal;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.velreren.yangmei.AppCode.Adapter.HonorAdapter;
import com.velreren.yangmei.AppCode.Center.CoachCenter.CoachHomeActivity;
import com.velreren.yangmei.AppCode.Login.LoginActivity;
import com.velreren.yangmei.AppCode.Order.PayActivity;
import com.velreren.yangmei.Base.View.BaseActivity;
import com.velreren.yangmei.BeanBody.Inner.ApplyUserBean;
import com.velreren.yangmei.NetWorkUtils.APIClient;
import com.velreren.yangmei.NetWorkUtils.NetResponseListener;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.ImageUtils;
import com.velreren.yangmei.Utils.SPManager;

public class ApplyDetailActivity extends BaseActivity implements View.OnClickListener {
    private ImageView top_iv_back;
    private TextView apply_detail_tv_refund;
    private TextView apply_detail_tv_confirm;
    private RoundedImageView apply_user_riv_head;
    private TextView coach_tv_name;
    private ImageView techs_iv_tag1;
    private TextView techs_tv_tag2;
    private TextView coach_tv_info;
    private TextView apply_detail_tv_age;
    private TextView apply_detail_tv_xm;
    private TextView apply_detail_tv_award;
    private TextView apply_detail_tv_info;
    private TextView apply_detail_tv_tel;
    private RecyclerView apply_detail_recycler;
    /**
     * Applicant read from the "user" extra in setDataUp; every click and network handler reads it
     * afterwards, so they depend on that read having succeeded.
     */
    private ApplyUserBean userBean;
    private HonorAdapter honorAdapter;

    /**
     * TextUtils.isEmpty treats both null and "" as no session; in that case the bean is dropped
     * and login opens, otherwise the bean travels as a Parcelable under the "user" key that
     * setDataUp reads back.
     */
    public static void launchDetail(Context context, ApplyUserBean user) {
        if (TextUtils.isEmpty(SPManager.getSession()))
            LoginActivity.launchLogin(context);
        else {
            Intent intent = new Intent(context, ApplyDetailActivity.class);
            intent.putExtra("user", user);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_detail);
    }

    @Override
    public void initView() {
        top_iv_back = (ImageView) findViewById(R.id.top_iv_back);
        techs_iv_tag1 = (ImageView) findViewById(R.id.techs_iv_tag1);
        apply_user_riv_head = (RoundedImageView) findViewById(R.id.apply_user_riv_head);
        coach_tv_name = (TextView) findViewById(R.id.coach_tv_name);
        techs_tv_tag2 = (TextView) findViewById(R.id.techs_tv_tag2);
        coach_tv_info = (TextView) findViewById(R.id.coach_tv_info);
        apply_detail_tv_refund = (TextView) findViewById(R.id.apply_detail_tv_refund);
        apply_detail_tv_confirm = (TextView) findViewById(R.id.apply_detail_tv_confirm);
        apply_detail_tv_age = (TextView) findViewById(R.id.apply_detail_tv_age);
        apply_detail_tv_xm = (TextView) findViewById(R.id.apply_detail_tv_xm);
        apply_detail_tv_info = (TextView) findViewById(R.id.apply_detail_tv_info);
        apply_detail_tv_award = (TextView) findViewById(R.id.apply_detail_tv_award);
        apply_detail_tv_tel = (TextView) findViewById(R.id.apply_detail_tv_tel);
        apply_detail_recycler = (RecyclerView) findViewById(R.id.apply_detail_recycler);
        // Honor images are laid out three per row.
        apply_detail_recycler.setLayoutManager(new GridLayoutManager(this, 3));
        // All four clickable views share this activity as their listener; onClick tells them apart
        // by view id.
        top_iv_back.setOnClickListener(this);
        apply_detail_tv_confirm.setOnClickListener(this);
        apply_detail_tv_refund.setOnClickListener(this);
        apply_user_riv_head.setOnClickListener(this);
    }

    @Override
    public void setDataUp() {
        // The adapter is attached before the bean is read, so the grid is set up even if filling
        // the fields below throws.
        honorAdapter = new HonorAdapter(this);
        userBean = getIntent().getParcelableExtra("user");
        apply_detail_recycler.setAdapter(honorAdapter);
        // Any exception while filling the views, such as a missing extra leaving userBean null or
        // a null coach_sex, is treated as bad data: a toast is shown and the screen closes.
        try {
            ImageUtils.loadUserHead(apply_user_riv_head, userBean.coach_head);
            coach_tv_name.setText(userBean.coach_name);
            // The sex tag is selected only when coach_sex is exactly "2"; any other non-null value
            // leaves it unselected.
            techs_iv_tag1.setSelected(userBean.coach_sex.equals("2"));
            techs_tv_tag2.setText(userBean.getCoachType());
            coach_tv_info.setText(userBean.getCoachBase());
            // Teaching age gets the 年 suffix, so 5 is shown as "5年".
            apply_detail_tv_age.setText(userBean.coach_teach_age + "年");
            apply_detail_tv_xm.setText(userBean.getCoachType());
            apply_detail_tv_info.setText(userBean.coach_info);
            apply_detail_tv_award.setText(userBean.coach_honor_text);
            apply_detail_tv_tel.setText(userBean.coach_tel);
            honorAdapter.setImgList(userBean.coach_honor_img);
        } catch (Exception e) {
            showToast("数据错误,请稍后再试!");
            finish();
        }
    }

    /**
     * Only the positive button acts: it passes apId (the bean's ap_id) and uid (the bean's id) to
     * PayActivity, and this screen is not finished, so it stays underneath.
     */
    public void showConfirm(final String apId, final String uid) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("确认选择该教练?");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PayActivity.launchPay(ApplyDetailActivity.this, apId, uid);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public void showRefuse() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("确认拒绝该教练?");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Rejection is sent as action "1", the only action value this class sends.
                setAppointmentStatus("1");
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Posts the action for userBean.id with the current session. When a response arrives the
     * progress dialog is hidden; code 1 counts as success and closes the screen, any other code
     * shows the server's message and keeps the screen open.
     */
    public void setAppointmentStatus(String action) {
        showDialog(true, "确认教练中");
        APIClient.Request(APIClient.create().setAppointmentStatus(SPManager.getSession(), userBean.id, action), new NetResponseListener<String>() {
            @Override
            public void onResponse(int code, String msg, String data) {
                showDialog(false, "");
                if (code == 1) {
                    showToast("操作成功!");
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
            case R.id.apply_user_riv_head:
                // The avatar opens the coach home by user_id, not by the id used for accepting and
                // rejecting.
                CoachHomeActivity.launchDetail(this, userBean.user_id);
                break;
            case R.id.apply_detail_tv_refund:
                showRefuse();
                break;
            case R.id.apply_detail_tv_confirm:
                showConfirm(userBean.ap_id, userBean.id);
                break;
        }
    }
}
