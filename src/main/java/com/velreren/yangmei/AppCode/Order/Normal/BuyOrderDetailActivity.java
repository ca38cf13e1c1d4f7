/*
 * Shows one purchased course order passed in through the Intent and lets the user confirm
 * attendance, request a refund, phone the listed number or open the other party's profile page.
 * launchDetail sends users without a session to login; otherwise it packs the order and a type
 * string as extras. setDataUp fills the views that initView looked up, so initView must run first.
 * The confirm and refund requests are both gated behind a dialog in showTips; on success each
 * posts an EventBus event tagged "course", and refund also closes the screen.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.velreren.yangmei.AppCode.Center.CoachCenter.CoachHomeActivity;
import com.velreren.yangmei.AppCode.Center.OrgCenter.OrganHomeActivity;
import com.velreren.yangmei.AppCode.Center.PersonCenter.CenterActivity;
import com.velreren.yangmei.AppCode.Login.LoginActivity;
import com.velreren.yangmei.Base.View.BaseActivity;
import com.velreren.yangmei.BeanBody.Body.BuyOrder;
import com.velreren.yangmei.Event.AppEvent;
import com.velreren.yangmei.NetWorkUtils.APIClient;
import com.velreren.yangmei.NetWorkUtils.NetResponseListener;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.CommonUtils;
import com.velreren.yangmei.Utils.ImageUtils;
import com.velreren.yangmei.Utils.SPManager;

import org.greenrobot.eventbus.EventBus;

/**
 * 普通订单详情页
 */

public class BuyOrderDetailActivity extends BaseActivity implements View.OnClickListener {

    //标题
    private ImageView top_iv_back;

    /**
     * Order read from the "order" Parcelable extra in setDataUp; every click handler and request
     * reads its fields.
     */
    private BuyOrder orderBody;
    /**
     * Overwritten by the "type" extra in setDataUp; only "1" keeps the confirm and refund buttons
     * available.
     */
    private String orderType="1";

    private ImageView buy_order_iv_tel;
    private TextView normal_order_tv_id, normal_order_tv_status, buy_order_tv_tel, normal_order_tv_title, normal_order_tv_time, need_tv_title,
            order_need_tv_price, order_need_tv_duration, normal_order_tv_atime, normal_order_tv_address, normal_order_tv_member, normal_order_tv_info;
    private RoundedImageView need_riv_head;

    private Button order_need_btn_confirm, order_need_btn_refuse;

    /**
     * Without a stored session the order screen is never opened and the login screen starts
     * instead; body must be Parcelable because setDataUp reads it back with getParcelableExtra.
     */
    public static void launchDetail(Context context, BuyOrder body, String type) {
        if (TextUtils.isEmpty(SPManager.getSession()))
            LoginActivity.launchLogin(context);
        else {
            Intent intent = new Intent(context, BuyOrderDetailActivity.class);
            intent.putExtra("order", body);
            intent.putExtra("type", type);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_order_detail);
    }

    @Override
    public void initView() {
//        title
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


//        底部按钮
        order_need_btn_confirm = (Button) findViewById(R.id.order_need_btn_confirm);
        order_need_btn_refuse = (Button) findViewById(R.id.order_need_btn_refuse);

//        点击监听
        top_iv_back.setOnClickListener(this);

        order_need_btn_confirm.setOnClickListener(this);
        order_need_btn_refuse.setOnClickListener(this);
        need_riv_head.setOnClickListener(this);
        need_tv_title.setOnClickListener(this);
        buy_order_tv_tel.setOnClickListener(this);
        buy_order_iv_tel.setOnClickListener(this);

    }

    @Override
    public void setDataUp() {
        orderBody = getIntent().getParcelableExtra("order");
        orderType = getIntent().getStringExtra("type");
        // Any missing extra or null field used by equals or setText raises inside this block, so
        // the catch shows the error toast and closes the screen.
        try {
            normal_order_tv_id.setText("订单号: " + orderBody.id);
            normal_order_tv_title.setText(orderBody.order_name);
            normal_order_tv_time.setText(orderBody.order_time);

            ImageUtils.loadUserHead(need_riv_head, orderBody.head);
            need_tv_title.setText(orderBody.name);
            buy_order_tv_tel.setText("电话:" + orderBody.tel);

            //控制按钮: 只有未上课的订单可以确认或退款
            if (orderType.equals("1")) {
                // Only orderType "1" with order_status "1" keeps both buttons visible; any other
                // status shows "已上课" and hides them.
                if (orderBody.order_status.equals("1")) {
                    normal_order_tv_status.setText("未上课");
                } else {
                    normal_order_tv_status.setText("已上课");
                    order_need_btn_refuse.setVisibility(View.GONE);
                    order_need_btn_confirm.setVisibility(View.GONE);
                }
            } else {
                // For every other order type the status is shown read-only and both action buttons
                // are hidden.
                normal_order_tv_status.setText(orderBody.order_status.equals("1") ? "未上课" : "已上课");
                order_need_btn_refuse.setVisibility(View.GONE);
                order_need_btn_confirm.setVisibility(View.GONE);
            }

            String price;
            // Type "1" is priced per lesson package: with price 300 and class_one_num 10 the text
            // renders as "总额: ¥300/10课时", and duration, class time and head count come from the
            // order.
            if (orderBody.type.equals("1")) {
                price = "<small>总额:\t</small><font color='#e2433d'>¥<big>" + orderBody.price + "</big></font><small>/"
                        + orderBody.class_one_num + "课时</small>";

                String duration = "<small>课时时长: <font color='#fe8b03'>" + orderBody.class_one_time + "分钟" + "</font></small>";

                order_need_tv_duration.setText(Html.fromHtml(duration));
                normal_order_tv_atime.setText(orderBody.class_time);
                normal_order_tv_member.setText(orderBody.student_num + "人");
            } else {
                // Other types show only the total, hide the duration row, and use the fixed texts
                // "自由安排" and "1人".
                price = "<small>总额:\t</small><font color='#e2433d'>¥<big>" + orderBody.price + "</big></font>";
                order_need_tv_duration.setVisibility(View.GONE);
                normal_order_tv_atime.setText("自由安排");
                normal_order_tv_member.setText("1人");
            }
            // Html.fromHtml turns the small, big and font tags built above into styled text.
            order_need_tv_price.setText(Html.fromHtml(price));


            normal_order_tv_address.setText(orderBody.class_address);
            normal_order_tv_info.setText(orderBody.info);
        } catch (Exception e) {
            e.printStackTrace();
            showToast("数据错误,请稍后再试!");
            finish();
        }
    }

    /**
     * The message depends on showType: 1 and 2 are confirm warnings and 3 asks about a refund. The
     * positive button sends courseConfirm for 1 and 2 and refundOrder for 3.
     */
    private void showTips(final int showType) {
        // For a showType other than 1, 2 or 3 the message stays empty and the positive button does
        // nothing.
        String msg="";
        if (showType == 1)
            msg = "确定后，视为已上课，无法退款!";
        else if (showType == 2)
            msg = "确定后，视为已使用，无法退款!";
        else if (showType == 3)
            msg = "确认申请退款?";

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage(msg);
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (showType == 1 || showType == 2)
                    courseConfirm();
                else if (showType == 3)
                    refundOrder();

            }
        });
        builder.create().show();
    }

    /**
     * 订单退款
     */
    private void refundOrder() {
        // code 1 is the only success case; the event lets EventBus subscribers react to the refund
        // before the screen closes, and any other code shows the server message.
        APIClient.Request(APIClient.create().courseRefund(SPManager.getSession(), orderBody.id), new NetResponseListener<String>() {
            @Override
            public void onResponse(int code, String msg, String data) {
                if (code == 1) {
                    showToast("提交成功,请耐心等待!");
                    EventBus.getDefault().post(AppEvent.create("OrderRefund", "course"));
                    finish();
                } else
                    showToast(msg);
            }
        });
    }

    /**
     * 订单确认
     */
    private void courseConfirm() {
        // On success the screen is updated locally rather than reloaded: buttons hidden and status
        // set to "已上课", while orderBody.order_status keeps its old value.
        APIClient.Request(APIClient.create().courseConfirm(SPManager.getSession(), orderBody.id), new NetResponseListener<String>() {
            @Override
            public void onResponse(int code, String msg, String data) {
                if (code == 1) {
                    showToast("确认成功!");
                    EventBus.getDefault().post(AppEvent.create("OrderConfirm", "course"));
                    order_need_btn_confirm.setVisibility(View.GONE);
                    order_need_btn_refuse.setVisibility(View.GONE);
                    normal_order_tv_status.setText("已上课");
                } else
                    showToast(msg);
            }
        });
    }

    //拨打电话
    private void showTel() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        // The same orderBody.tel shown in the message is the number passed to
        // CommonUtils.callPhone when the user taps 拨打.
        builder.setMessage("是否拨打:" + orderBody.tel + "?");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("拨打", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                CommonUtils.callPhone(BuyOrderDetailActivity.this, orderBody.tel);
            }
        });
        builder.create().show();
    }

    //详情页跳转
    @Override
    public void onClick(View v) {
        // The tel icon and the tel text both open the same call dialog, and the head image and
        // name share one profile branch.
        switch (v.getId()) {
            case R.id.top_iv_back://关闭
                finish();
                break;
            case R.id.buy_order_iv_tel://电话
                showTel();
                break;
            case R.id.need_riv_head://头像
            case R.id.need_tv_title://名称
                // Without both user_type and user_id no profile can be opened; a user_type other
                // than 1, 2 or 3 falls through without any action.
                if (TextUtils.isEmpty(orderBody.user_type) || TextUtils.isEmpty(orderBody.user_id)) {
                    //user_type: 1 个人用户  2教练  3机构
                    showToast("该教练或机构信息已变化!");
                    return;
                }
                if (orderBody.user_type.equals("1"))
                    CenterActivity.launchCenter(this, orderBody.user_id);
                else if (orderBody.user_type.equals("2"))
                    CoachHomeActivity.launchDetail(this, orderBody.user_id);
                else if (orderBody.user_type.equals("3"))
                    OrganHomeActivity.launchDetail(this, orderBody.user_id);
                break;

            case R.id.buy_order_tv_tel://电话
                showTel();
                break;

            case R.id.order_need_btn_refuse://退款
                showTips(3);
                break;

            case R.id.order_need_btn_confirm://确认
                // Type "1" gets the attended warning and type "2" the used warning; any other type
                // opens no dialog.
                if (orderBody.type.equals("1"))
                    showTips(1);
                else if (orderBody.type.equals("2"))
                    showTips(2);
                break;
        }
    }

}
