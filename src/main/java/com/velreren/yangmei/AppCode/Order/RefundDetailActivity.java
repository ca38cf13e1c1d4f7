/*
 * Shows one refund order, passed as a Parcelable extra, in a detail layout whose confirm and
 * refuse buttons stay hidden. launchDetail opens the login screen instead when no session is
 * stored. setDataUp fills the views from the RefundBody and formats the price and duration as
 * HTML; if anything in that fill throws, it shows a toast and closes the screen. Clicks on the
 * head or the name open a profile screen picked by user_type, and clicks on the phone text or icon
 * dial the number after a confirmation.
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
import android.widget.Button;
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

public class RefundDetailActivity extends BaseActivity implements View.OnClickListener {
    private ImageView top_iv_back, buy_order_iv_tel;
    private TextView normal_order_tv_id, normal_order_tv_status, normal_order_tv_title, order_need_tv_duration
            , normal_order_tv_time, order_need_tv_price, normal_order_tv_atime, normal_order_tv_address
            , normal_order_tv_member, normal_order_tv_info, buy_order_tv_tel, need_tv_title;
    private RoundedImageView need_riv_head;
    private Button order_need_btn_refuse, order_need_btn_confirm;

    /**
     * Set in setDataUp from the Intent; onClick and showTel read it afterwards.
     */
    private RefundBody orderBody;

    public static void launchDetail(Context context, RefundBody orderBody) {
        // With no session stored, the login screen opens and the order is not passed on.
        if (TextUtils.isEmpty(SPManager.getSession())) {
            LoginActivity.launchLogin(context);
        } else {
            Intent in = new Intent(context, RefundDetailActivity.class);
            in.putExtra("order", orderBody);
            context.startActivity(in);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_order_detail);
    }


    @Override
    public void initView() {
        top_iv_back = (ImageView) findViewById(R.id.top_iv_back);
        buy_order_iv_tel = (ImageView) findViewById(R.id.buy_order_iv_tel);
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
        need_riv_head = (RoundedImageView) findViewById(R.id.need_riv_head);
        order_need_btn_confirm = (Button) findViewById(R.id.order_need_btn_confirm);
        order_need_btn_refuse = (Button) findViewById(R.id.order_need_btn_refuse);

        top_iv_back.setOnClickListener(this);
        need_riv_head.setOnClickListener(this);
        need_tv_title.setOnClickListener(this);
        buy_order_tv_tel.setOnClickListener(this);
        buy_order_iv_tel.setOnClickListener(this);

        // The layout's confirm and refuse buttons are never shown on this screen.
        order_need_btn_refuse.setVisibility(View.GONE);
        order_need_btn_confirm.setVisibility(View.GONE);
    }

    @Override
    public void setDataUp() {
        // If the extra is absent, orderBody is null, and the first field access below throws into
        // the catch.
        orderBody = getIntent().getParcelableExtra("order");
        try {
            normal_order_tv_id.setText("订单号: " + orderBody.cors_ord_id);
            normal_order_tv_title.setText(orderBody.name);
            normal_order_tv_time.setText(orderBody.pay_time);
            ImageUtils.loadUserHead(need_riv_head, orderBody.user_head);
            need_tv_title.setText(orderBody.user_name);
            normal_order_tv_status.setText(orderBody.status);
            normal_order_tv_member.setText(orderBody.student_num + "人");
            // For type "2" (a card) the duration row is hidden and not filled.
            if (orderBody.order_type.equals("2")) {
                // Example for type "2" with total_price 200: the price reads 总额: ¥200, with no
                // per-lesson part.
                String price = "<small>总额:\t</small><font color='#e2433d'>\u00a5<big>" + orderBody.total_price + "</big></font>";
                order_need_tv_price.setText(Html.fromHtml(price));
                order_need_tv_duration.setVisibility(View.GONE);
            } else {
                // For other types the lesson count is appended: total_price 200 and one_num 10
                // give ¥200/10课时, and one_time fills the duration row in minutes.
                String price = "<small>总额:\t</small><font color='#e2433d'>\u00a5<big>" + orderBody.total_price + "</big></font>" +
                        "<small>/" + orderBody.one_num + "课时</small>";
                String duration = "<small>课时时长: <font color='#fe8b03'>" + orderBody.one_time + "分钟</font></small>";
                order_need_tv_duration.setText(Html.fromHtml(duration));
                order_need_tv_price.setText(Html.fromHtml(price));
            }
            buy_order_tv_tel.setText("电话:" + orderBody.tel);

            normal_order_tv_atime.setText(orderBody.time);
            normal_order_tv_address.setText(orderBody.address);
            normal_order_tv_info.setText(orderBody.info);
        } catch (Exception ex) {
            ex.printStackTrace();
            showToast("数据错误,请稍后再试!");
            finish();
        }
    }

    private void showTel() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        // The number shown is the same one passed to callPhone, so the user confirms the number
        // that is dialed.
        builder.setMessage("是否拨打:" + orderBody.tel + "?");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CommonUtils.callPhone(RefundDetailActivity.this, orderBody.tel);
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
            case R.id.need_riv_head:
            case R.id.need_tv_title:
                // An empty type or id means the profile can't be resolved, so a toast is shown
                // instead.
                if (TextUtils.isEmpty(orderBody.user_type) || TextUtils.isEmpty(orderBody.user_id)) {
                    showToast("该教练或机构信息已变化!");
                    break;
                }
                // Type "1" opens CenterActivity, "2" opens CoachHomeActivity and "3" opens
                // OrganHomeActivity; any other type does nothing.
                if (orderBody.user_type.equals("1")) {
                    CenterActivity.launchCenter(this, orderBody.user_id);
                } else if (orderBody.user_type.equals("2")) {
                    CoachHomeActivity.launchDetail(this, orderBody.user_id);
                } else if (orderBody.user_type.equals("3")) {
                    OrganHomeActivity.launchDetail(this, orderBody.user_id);
                }
                break;
            // The phone text and its icon open the same confirmation dialog.
            case R.id.buy_order_tv_tel:
            case R.id.buy_order_iv_tel:
                showTel();
                break;
        }
    }
}
