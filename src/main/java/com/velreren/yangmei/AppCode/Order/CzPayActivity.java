/*
 * Takes an amount typed by the user, creates a "Cz" order on the server, then pays it through
 * Alipay or WeChat Pay, whichever is selected. The submit button is enabled only while the amount
 * field has non-blank text. Submitting runs createOrder, which returns an order id. That id is
 * passed to AliPay or WxPay, and each of them fetches payment parameters and starts the SDK. On
 * success it shows a toast, posts a "CzPay" AppEvent on EventBus and closes the screen.
 */
package com.velreren.yangmei.AppCode.Order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.velreren.yangmei.Base.View.BaseActivity;
import com.velreren.yangmei.Event.AppEvent;
import com.velreren.yangmei.NetWorkUtils.APIClient;
import com.velreren.yangmei.NetWorkUtils.NetResponseListener;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.AliPay.AliPayUtils;
import com.velreren.yangmei.Utils.SPManager;
import com.velreren.yangmei.Utils.Tencent.WXPayInfo;
import com.velreren.yangmei.Utils.Tencent.WxUtils;
import com.zhy.android.percent.support.PercentLinearLayout;

import org.greenrobot.eventbus.EventBus;

/**
 * The activity handles all clicks itself through the single onClick switch below.
 */
public class CzPayActivity extends BaseActivity implements View.OnClickListener {
    private ImageView pay_iv_back;
    private PercentLinearLayout pay_pll_zfb, pay_pll_wx;
    private Button pay_btn_submit;
    private EditText cash_et_money;
    /**
     * Selected payment channel: 0 is Alipay (the default, matching the initial selection), 1 is
     * WeChat Pay.
     */
    private int payType = 0;

    public static void launchPay(Activity context) {
        Intent intent = new Intent(context, CzPayActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_czpay);
    }

    @Override
    public void initView() {
        pay_iv_back = (ImageView) findViewById(R.id.pay_iv_back);
        pay_pll_zfb = (PercentLinearLayout) findViewById(R.id.pay_pll_zfb);
        pay_pll_wx = (PercentLinearLayout) findViewById(R.id.pay_pll_wx);
        pay_btn_submit = (Button) findViewById(R.id.pay_btn_submit);
        cash_et_money = (EditText) findViewById(R.id.cash_et_money);
    }

    @Override
    public void setDataUp() {
        // Alipay starts selected to match payType's default of 0.
        pay_pll_zfb.setSelected(true);
        pay_pll_wx.setSelected(false);
        pay_iv_back.setOnClickListener(this);
        pay_pll_zfb.setOnClickListener(this);
        pay_pll_wx.setOnClickListener(this);
        pay_btn_submit.setOnClickListener(this);
        cash_et_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Blank or whitespace-only text disables submit; any other text enables it. No
                // number check is made here, so the trimmed text goes to the server as typed.
                String content = cash_et_money.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    pay_btn_submit.setEnabled(false);
                } else {
                    pay_btn_submit.setEnabled(true);
                }
            }
        });
    }

    /**
     * The order request uses the stored session and the price string. On code 1, data holds the
     * order id, which goes to the channel chosen in payType at the time the response arrives.
     */
    public void createOrder(String price) {
        APIClient.Request(APIClient.create().createCzOrder(SPManager.getSession(), price), new NetResponseListener<String>() {
            @Override
            public void onResponse(int code, String msg, String data) {
                if (code == 1) {
                    // Any payType other than 0 or 1 does nothing here.
                    if (payType == 0) AliPay(data);
                    else if (payType == 1) WxPay(data);
                } else showToast(msg);
            }
        });
    }

    /**
     * Fetches the signed Alipay order string for the order id and hands it to AliPayUtils.toPay.
     * No progress dialog is shown during this request.
     */
    public void AliPay(String orderId) {
        APIClient.Request(APIClient.create().aliPayCz(orderId), new NetResponseListener<String>() {
            @Override
            public void onResponse(int code, String msg, String data) {
                if (code == 1) {
                    AliPayUtils.toPay(CzPayActivity.this, data, new AliPayUtils.AlipayListener() {
                        @Override
                        public void callback(int code) {
                            // 9000 is Alipay's success result code. Any other result is ignored
                            // silently, and the screen stays open.
                            if (code == 9000) {
                                showToast("支付成功!");
                                // Posts a "CzPay" event with an empty payload, so that subscribers
                                // can react to the finished payment before this screen closes.
                                EventBus.getDefault().post(AppEvent.create("CzPay", ""));
                                finish();
                            }
                        }
                    });
                } else showToast(msg);
            }
        });
    }

    public void WxPay(String orderId) {
        // The progress dialog is closed in the response handler on every code, before the WeChat
        // SDK is called.
        showDialog(true, "支付中");
        APIClient.Request(APIClient.create().wxPayCz(orderId), new NetResponseListener<WXPayInfo>() {
            @Override
            public void onResponse(int code, String msg, WXPayInfo data) {
                showDialog(false, "");
                if (code == 1) {
                    WxUtils.WXPay(CzPayActivity.this, data, new WxUtils.WXPayListener() {
                        @Override
                        public void callback(int code) {
                            // 0 is WeChat Pay's success code; any other result leaves the screen
                            // open with no message.
                            if (code == 0) {
                                showToast("支付成功!");
                                EventBus.getDefault().post(AppEvent.create("CzPay", ""));
                                finish();
                            }
                        }
                    });
                } else showToast(msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pay_iv_back:
                finish();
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
                // The same trimmed text that enabled the button is sent as the price.
                String price = cash_et_money.getText().toString().trim();
                createOrder(price);
                break;
        }
    }
}
