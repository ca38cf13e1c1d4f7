/*
 * Pays an existing order by Alipay or WeChat Pay within a 15-minute window. On start it loads the
 * order's name and price and then starts a countdown; if the load fails, the screen closes. The
 * countdown shows the remaining minutes and seconds and closes the screen when it runs out. Back
 * and the back icon both ask for confirmation before leaving. After a successful payment, every
 * activity in the inherited arrayList except the first is finished, and the order screen is opened
 * from the first.
 */
package com.velreren.yangmei.AppCode.Order;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.yangmei.AppCode.Order.Normal.NormalOrderActivity;
import com.velreren.yangmei.Base.View.BaseActivity;
import com.velreren.yangmei.BeanBody.Body.SimpleOrder;
import com.velreren.yangmei.NetWorkUtils.APIClient;
import com.velreren.yangmei.NetWorkUtils.NetResponseListener;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.AliPay.AliPayUtils;
import com.velreren.yangmei.Utils.SPManager;
import com.velreren.yangmei.Utils.Tencent.WXPayInfo;
import com.velreren.yangmei.Utils.Tencent.WxUtils;
import com.zhy.android.percent.support.PercentLinearLayout;

public class PayActivity extends BaseActivity implements View.OnClickListener {
    private ImageView pay_iv_back;
    private PercentLinearLayout pay_pll_zfb, pay_pll_wx;
    private Button pay_btn_submit;
    private TextView pay_tv_time, pay_tv_money, pay_tv_name;
    /**
     * 0 means Alipay and 1 means WeChat Pay; it is changed only by the two option clicks.
     */
    private int payType = 0;
    private String orderId;
    /**
     * Created in setDataUp and cancelled in onDestroy; it is started only after the order has
     * loaded.
     */
    private TimeCount timer;

    /**
     * apId is stored as "order_id" and appointmentId as "user_id". Both are read back from the
     * intent by the payment requests.
     */
    public static void launchPay(Context context, String apId,String appointmentId) {
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra("order_id", apId);
        intent.putExtra("user_id", appointmentId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
    }

    @Override
    public void initView() {
        pay_iv_back = (ImageView) findViewById(R.id.pay_iv_back);
        pay_pll_zfb = (PercentLinearLayout) findViewById(R.id.pay_pll_zfb);
        pay_pll_wx = (PercentLinearLayout) findViewById(R.id.pay_pll_wx);
        pay_btn_submit = (Button) findViewById(R.id.pay_btn_submit);
        pay_tv_time = (TextView) findViewById(R.id.pay_tv_time);
        pay_tv_money = (TextView) findViewById(R.id.pay_tv_money);
        pay_tv_name = (TextView) findViewById(R.id.pay_tv_name);
        pay_iv_back.setOnClickListener(this);
        pay_pll_zfb.setOnClickListener(this);
        pay_pll_wx.setOnClickListener(this);
        pay_btn_submit.setOnClickListener(this);
    }

    @Override
    public void setDataUp() {
        orderId = getIntent().getStringExtra("order_id");
        // 900000 ms is 15 minutes, with a tick every 1000 ms.
        timer = new TimeCount(900000, 1000);
        getOrder();
    }

    @Override
    public void onBackPressed() {
        // The system back key asks for confirmation instead of closing right away.
        showExit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
    }

    private void getOrder() {
        APIClient.Request(APIClient.create().getOrder(SPManager.getSession(), orderId), new NetResponseListener<SimpleOrder>() {
            @Override
            public void onResponse(int code, String msg, SimpleOrder data) {
                if (code == 1) {
                    pay_tv_name.setText("订单名称:\t" + data.name);
                    pay_tv_money.setText("订单金额:\t" + data.price);
                    // The countdown starts only after the order details are shown. A failed load
                    // shows the server message and closes the screen.
                    timer.start();
                } else {
                    showToast(msg);
                    finish();
                }
            }
        });
    }

    public void AliPay() {
        // The "user_id" extra is read from the intent again on each call rather than being cached.
        APIClient.Request(APIClient.create().aliPay(orderId,getIntent().getStringExtra("user_id")), new NetResponseListener<String>() {
            @Override
            public void onResponse(int code, String msg, String data) {
                if (code == 1) {
                    AliPayUtils.toPay(PayActivity.this, data, new AliPayUtils.AlipayListener() {
                        @Override
                        public void callback(int code) {
                            // Only Alipay's 9000 success code moves on to the order screen; other
                            // results leave this screen open.
                            if (code == 9000) {
                                showToast("支付成功!");
                                toOrder();
                            }
                        }
                    });
                } else showToast(msg);
            }
        });
    }

    public void WxPay() {
        // The dialog is closed in the response handler whatever the code.
        showDialog(true, "支付中");
        APIClient.Request(APIClient.create().wxPay(orderId,getIntent().getStringExtra("user_id")), new NetResponseListener<WXPayInfo>() {
            @Override
            public void onResponse(int code, String msg, WXPayInfo data) {
                showDialog(false, "");
                if (code == 1) {
                    WxUtils.WXPay(PayActivity.this, data, new WxUtils.WXPayListener() {
                        @Override
                        public void callback(int code) {
                            // 0 is WeChat Pay's success code.
                            if (code == 0) {
                                showToast("支付成功!");
                                toOrder();
                            }
                        }
                    });
                } else showToast(msg);
            }
        });
    }

    private void toOrder() {
        // Walks down from the last entry to index 1 and finishes each one, keeping index 0.
        // Example: with 4 entries, it finishes indices 3, 2 and 1. Index 0 then launches the order
        // screen.
        for (int i = arrayList.size(); i > 1; i--) {
            arrayList.get(i - 1).finish();
        }
        NormalOrderActivity.launchOrder(arrayList.get(0));
    }

    private void showExit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("确定放弃订单?");
        builder.setNegativeButton("取消", null);
        // "Cancel" only closes the dialog; the positive button closes the payment screen.
        builder.setPositiveButton("放弃", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.create().show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pay_iv_back:
                showExit();
                break;
            case R.id.pay_pll_zfb:
                payType = 0;
                pay_pll_zfb.setSelected(true);
                pay_pll_wx.setSelected(false);
                break;
            case R.id.pay_pll_wx:
                payType = 1;
                pay_pll_zfb.setSelected(false);
                pay_pll_wx.setSelected(true);
                break;
            case R.id.pay_btn_submit:
                // Submit does nothing when payType is neither 0 nor 1.
                if (payType == 0) AliPay();
                else if (payType == 1) WxPay();
        }
    }

    /* 定义一个倒计时的内部类 */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            finish();
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // The seconds are not zero-padded. Example: 125000 ms left gives 125 s, so 2 minutes
            // and 5 seconds, and the text ends in "2:5".
            String time = "支付剩余时间:\t" + millisUntilFinished / 1000 / 60 + ":"
                    + millisUntilFinished / 1000 % 60;
            pay_tv_time.setText(time);
        }
    }
}
