/*
 * Displays an order from a RefundBody passed in the launching Intent; apart from navigation and a
 * phone call it only shows data. launchDetail redirects to login when there is no session.
 * initView binds the views and click targets, and setDataUp copies the order's fields into them,
 * building the price and duration lines as small HTML snippets. Tapping the phone line asks before
 * dialing orderBody.tel. Tapping the applicant's avatar or name opens a profile screen chosen by
 * user_type.
 */
package com.velreren.yangmei.AppCode.Order;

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
import com.velreren.yangmei.BeanBody.Body.RefundBody;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.CommonUtils;
import com.velreren.yangmei.Utils.ImageUtils;
import com.velreren.yangmei.Utils.SPManager;

public class RefundNeedDetailActivity extends BaseActivity implements View.OnClickListener {
    private ImageView top_iv_back;
    private TextView normal_order_tv_id;
    private TextView normal_order_tv_status;
    private TextView normal_order_tv_title;
    private TextView normal_order_tv_time;
    private TextView order_need_tv_price;
    private TextView order_need_tv_duration;
    private TextView normal_order_tv_atime;
    private TextView normal_order_tv_address;
    private TextView normal_order_tv_member;
    private TextView normal_order_tv_info;
    private TextView need_tv_title;
    private TextView buy_order_tv_tel;
    private TextView normal_order_tv_tel;
    private TextView normal_order_tv_level;
    private TextView normal_order_tv_fee;
    private TextView normal_order_tv_sex;
    private TextView normal_order_tv_age;
    private RoundedImageView need_riv_head;
    /**
     * Order read from the "order" extra in setDataUp; onClick and showTel read it afterwards.
     */
    private RefundBody orderBody;


    /**
     * Without a session the order is not passed on and login opens instead; otherwise the order is
     * stored under the "order" key that setDataUp reads.
     */
    public static void launchDetail(Context context, RefundBody user) {
        if (TextUtils.isEmpty(SPManager.getSession()))
            LoginActivity.launchLogin(context);
        else {
            Intent intent = new Intent(context, RefundNeedDetailActivity.class);
            intent.putExtra("order", user);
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
        // Avatar, applicant name and phone line all go to onClick; the name view works as a second
        // link to the applicant's profile.
        top_iv_back.setOnClickListener(this);
        need_riv_head.setOnClickListener(this);
        buy_order_tv_tel.setOnClickListener(this);
        need_tv_title.setOnClickListener(this);
    }

    @Override
    public void setDataUp() {
        orderBody = getIntent().getParcelableExtra("order");
        // Any exception while filling, for example a missing extra leaving orderBody null, is
        // logged, reported by toast and closes the screen.
        try {
            normal_order_tv_id.setText("订单号: " + orderBody.cors_ord_id);
            normal_order_tv_title.setText(orderBody.name);
            normal_order_tv_time.setText(orderBody.pay_time);
            normal_order_tv_status.setText(orderBody.status);
            // Example: total_price "300" and one_num "10" render as a small label, a colored ¥
            // with a big 300, then a small "/10课时", i.e. the total for 10 lessons.
            String s1 = "<small>总额:\t</small><font color='#e2433d'>¥<big>" + orderBody.total_price + "</big></font><small>/" + orderBody.one_num + "课时</small>";
            order_need_tv_price.setText(Html.fromHtml(s1));
            // one_time is shown as minutes per lesson, so "45" appears as a colored "45分钟".
            String s2 = "<small>课时时长: <font color='#fe8b03'>" + orderBody.one_time + "分钟</font></small>";
            order_need_tv_duration.setText(Html.fromHtml(s2));
            normal_order_tv_atime.setText(orderBody.time);
            normal_order_tv_address.setText(orderBody.address);
            // student_num is shown with the 人 suffix, e.g. "3人".
            normal_order_tv_member.setText(orderBody.student_num + "人");
            normal_order_tv_info.setText(orderBody.info);
            normal_order_tv_level.setText(orderBody.coach_level);
            normal_order_tv_tel.setText(orderBody.link);
            normal_order_tv_fee.setText(orderBody.area_pay);
            normal_order_tv_sex.setText(orderBody.coach_sex);
            normal_order_tv_age.setText(orderBody.coach_age);
            // An empty or null user_name means nobody has applied, so the placeholder 无人申请 is
            // shown; the name view still responds to taps.
            need_tv_title.setText(TextUtils.isEmpty(orderBody.user_name) ? "无人申请" : orderBody.user_name);
            ImageUtils.loadUserHead(need_riv_head, orderBody.user_head);
            need_riv_head.setOnClickListener(this);
            // The tappable phone line shows the order's tel with a 电话: prefix, while
            // normal_order_tv_tel shows the separate link field.
            buy_order_tv_tel.setText("电话:" + orderBody.tel);
        } catch (Exception e) {
            e.printStackTrace();
            showToast("数据错误,请稍后再试!");
            finish();
        }
    }

    /**
     * Asks before dialing; only the 拨打 button calls CommonUtils.callPhone, with the same tel shown
     * in the message.
     */
    private void showTel() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("是否拨打:" + orderBody.tel + "?");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CommonUtils.callPhone(RefundNeedDetailActivity.this, orderBody.tel);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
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
            case R.id.need_riv_head:
            case R.id.need_tv_title:
                // user_type picks the screen: "1" opens CenterActivity, "2" CoachHomeActivity, "3"
                // OrganHomeActivity, all with user_id. Any other value, null included, does
                // nothing, because the constant comes first in each equals call.
                if ("1".equals(orderBody.user_type))
                    CenterActivity.launchCenter(this, orderBody.user_id);
                else if ("2".equals(orderBody.user_type))
                    CoachHomeActivity.launchDetail(this, orderBody.user_id);
                else if ("3".equals(orderBody.user_type))
                    OrganHomeActivity.launchDetail(this, orderBody.user_id);
                break;
        }
    }
}
