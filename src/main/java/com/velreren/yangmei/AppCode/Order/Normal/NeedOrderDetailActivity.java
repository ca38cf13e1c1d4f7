/*
 * Shows the full details of one posted training need, including the applicant who answered it,
 * from an order object passed in the launching intent. launchDetail sends the user to login when
 * no session is stored, and otherwise starts the screen with the order packed under the "order"
 * key. initView finds the views and attaches the click listeners. setDataUp reads the order back
 * and fills every field, so it must run after initView. The click handlers then reuse that stored
 * order to dial the applicant or open the applicant's home page.
 */
package com.velreren.yangmei.AppCode.Order.Normal;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.velreren.yangmei.AppCode.Center.CoachCenter.CoachHomeActivity;
import com.velreren.yangmei.AppCode.Center.OrgCenter.OrganHomeActivity;
import com.velreren.yangmei.AppCode.Center.PersonCenter.CenterActivity;
import com.velreren.yangmei.AppCode.Login.LoginActivity;
import com.velreren.yangmei.Base.View.BaseActivity;
import com.velreren.yangmei.BeanBody.Body.NeedOrderBody;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.CommonUtils;
import com.velreren.yangmei.Utils.ImageUtils;
import com.velreren.yangmei.Utils.SPManager;
import com.belmeria.extra.Common.NumberParse;

public class NeedOrderDetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView normal_order_tv_id;
    private TextView normal_order_tv_status;
    private TextView normal_order_tv_title;
    private TextView normal_order_tv_time;
    private TextView order_need_tv_price, order_need_tv_duration;
    private TextView normal_order_tv_atime;
    private TextView normal_order_tv_address;
    private TextView normal_order_tv_member;
    private TextView normal_order_tv_info;
    private TextView buy_order_tv_tel;
    private TextView need_tv_title;
    private TextView normal_order_tv_tel;
    private TextView normal_order_tv_level;
    private TextView normal_order_tv_fee;
    private TextView normal_order_tv_sex;
    private TextView normal_order_tv_age;
    private ImageView top_iv_back;
    private RoundedImageView need_riv_head;
    /**
     * Set only in setDataUp; showTel and onClick read it, so they rely on setDataUp having stored
     * an order first.
     */
    private NeedOrderBody orderBody;

    public static void launchDetail(Context context, NeedOrderBody orderBody) {
        // TextUtils.isEmpty treats both a null and an empty session as logged out, which sends the
        // user to login instead of this screen.
        if (TextUtils.isEmpty(SPManager.getSession())) {
            LoginActivity.launchLogin(context);
        } else {
            Intent intent = new Intent(context, NeedOrderDetailActivity.class);
            // The key "order" must match the one setDataUp reads the parcelable back with.
            intent.putExtra("order", orderBody);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_need_order_detail);
    }

    @Override
    public void initView() {
        top_iv_back = (ImageView) findViewById(R.id.top_iv_back);
        normal_order_tv_id = (TextView) findViewById(R.id.normal_order_tv_id);
        normal_order_tv_status = (TextView) findViewById(R.id.normal_order_tv_status);
        normal_order_tv_title = (TextView) findViewById(R.id.normal_order_tv_title);
        normal_order_tv_time = (TextView) findViewById(R.id.normal_order_tv_time);
        order_need_tv_price = (TextView) findViewById(R.id.order_need_tv_price);
        order_need_tv_duration = (TextView) findViewById(R.id.order_need_tv_duration);
        normal_order_tv_atime = (TextView) findViewById(R.id.normal_order_tv_atime);
        normal_order_tv_address = (TextView) findViewById(R.id.normal_order_tv_address);
        normal_order_tv_member = (TextView) findViewById(R.id.normal_order_tv_member);
        normal_order_tv_info = (TextView) findViewById(R.id.normal_order_tv_info);

        need_tv_title = (TextView) findViewById(R.id.need_tv_title);
        buy_order_tv_tel = (TextView) findViewById(R.id.buy_order_tv_tel);
        normal_order_tv_tel = (TextView) findViewById(R.id.normal_order_tv_tel);
        normal_order_tv_level = (TextView) findViewById(R.id.normal_order_tv_level);
        normal_order_tv_fee = (TextView) findViewById(R.id.normal_order_tv_fee);
        normal_order_tv_sex = (TextView) findViewById(R.id.normal_order_tv_sex);
        normal_order_tv_age = (TextView) findViewById(R.id.normal_order_tv_age);
        need_riv_head = (RoundedImageView) findViewById(R.id.need_riv_head);
        // All four clickable views share this activity's onClick, which tells them apart by view
        // id.
        top_iv_back.setOnClickListener(this);
        need_riv_head.setOnClickListener(this);
        buy_order_tv_tel.setOnClickListener(this);
        need_tv_title.setOnClickListener(this);
    }

    @Override
    public void setDataUp() {
        // A launch without the "order" extra gives null here, and the first field access inside
        // the try then throws into the catch below.
        orderBody = (NeedOrderBody) getIntent().getParcelableExtra("order");
        try {
            normal_order_tv_id.setText("订单号: " + orderBody.cors_ord_id);
            normal_order_tv_title.setText(orderBody.ap_title);
            normal_order_tv_time.setText(orderBody.create_time);
            normal_order_tv_status.setText(orderBody.status);
            // The total is the per-lesson price times the lesson count, parsed from strings; for
            // price "50" and count "4" the float product 200.0 prints as "¥200.0/4课时", with the
            // amount shown red and enlarged.
            String price = "<small>总额:\t</small><font color='#e2433d'>¥<big>" + NumberParse.parseFloat(orderBody.ap_class_one_price) * NumberParse.parseInt(orderBody.ap_class_one_num) + "</big></font><small>/" + orderBody.ap_class_one_num + "课时</small>";
            order_need_tv_price.setText(Html.fromHtml(price));

            // The lesson length is shown in minutes in orange, inside small text.
            String duration = "<small>课时时长: <font color='#fe8b03'>" + orderBody.ap_class_one_time + "分钟</font></small>";
            order_need_tv_duration.setText(Html.fromHtml(duration));

            normal_order_tv_atime.setText(orderBody.ap_class_time);
            // The two address parts are joined with a comma, the area string first and then the
            // class address.
            normal_order_tv_address.setText(orderBody.address_str + "," + orderBody.ap_class_address);
            normal_order_tv_member.setText(orderBody.ap_student_num + "人");
            normal_order_tv_info.setText(orderBody.ap_info);

            // The coach requirements come from NeedOrderBody's accessor methods, unlike the raw
            // fields filled above.
            normal_order_tv_level.setText(orderBody.getCoachLevel());
            normal_order_tv_tel.setText(orderBody.ap_tel);
            normal_order_tv_fee.setText(orderBody.getCoachPay());
            normal_order_tv_sex.setText(orderBody.getCoachSex());
            normal_order_tv_age.setText(orderBody.getCoachAge());

            // When the applicant name is null or empty, a placeholder meaning "no one has applied"
            // is shown instead.
            need_tv_title.setText(TextUtils.isEmpty(orderBody.user_name) ? "无人申请" : orderBody.user_name);
            ImageUtils.loadUserHead(need_riv_head, orderBody.user_head);
            need_riv_head.setOnClickListener(this);
            buy_order_tv_tel.setText("电话:" + orderBody.user_tel);
        } catch (Exception e) {
            e.printStackTrace();
            showToast("数据错误,请稍后再试!");
            finish();
        }
    }

    /**
     * Asks for confirmation before dialing the applicant's number; the cancel button has no
     * listener, so it only dismisses the dialog.
     */
    private void showTel() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("是否拨打:" + orderBody.user_tel + "?");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The actual dialing is handed to CommonUtils, with this activity as the context.
                CommonUtils.callPhone(NeedOrderDetailActivity.this, orderBody.user_tel);
            }
        });
        builder.create().show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_iv_back:
                finish();
                break;
            case R.id.buy_order_tv_tel:
                showTel();
                break;
            // The avatar and the name both open the applicant's home page, chosen by user_type:
            // "1" opens the personal center, "2" the coach home and "3" the organization home,
            // while any other value does nothing.
            case R.id.need_riv_head:
            case R.id.need_tv_title:
                if (orderBody.user_type.equals("1")) {
                    CenterActivity.launchCenter(this, orderBody.user_id);
                } else if (orderBody.user_type.equals("2")) {
                    CoachHomeActivity.launchDetail(this, orderBody.user_id);
                } else if (orderBody.user_type.equals("3")) {
                    OrganHomeActivity.launchDetail(this, orderBody.user_id);
                }
                break;
        }
    }
}
