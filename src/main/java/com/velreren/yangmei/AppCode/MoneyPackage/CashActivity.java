/*
 * Withdrawal form for the bound Alipay account. launChCash passes the account as an extra, and
 * setDataUp reads it, takes the cached balance as a whole number and attaches a TextWatcher that
 * enables submit only for a nonzero amount no larger than that number. Submitting sends the
 * trimmed text together with the session. On success, the cached balance is lowered and the screen
 * closes.
 */
package com.velreren.yangmei.AppCode.MoneyPackage;

import android.content.Context;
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
import android.widget.TextView;

import com.velreren.yangmei.AppCode.Login.LoginActivity;
import com.velreren.yangmei.Base.View.BaseActivity;
import com.velreren.yangmei.NetWorkUtils.APIClient;
import com.velreren.yangmei.NetWorkUtils.NetResponseListener;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.SPManager;
import com.belmeria.extra.Common.NumberParse;

public class CashActivity extends BaseActivity implements View.OnClickListener {

    private ImageView cash_iv_back;
    private String account;
    private TextView cash_tv_account;
    private EditText cash_et_money;
    private Button cash_btn_submit;
    /**
     * Whole-number limit: the cast drops the fraction, so a cached balance of "12.75" gives 12,
     * and entering 12.5 keeps the button disabled while 12 enables it.
     */
    private int totalMoney = 0;

    public static void launChCash(Context context, String account) {
        if (TextUtils.isEmpty(SPManager.getSession())) {
            LoginActivity.launchLogin(context);
        } else {
            Intent intent = new Intent(context, CashActivity.class);
            intent.putExtra("account", account);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash);
    }

    @Override
    public void initView() {
        cash_iv_back = (ImageView) findViewById(R.id.cash_iv_back);
        cash_tv_account = (TextView) findViewById(R.id.cash_tv_account);
        cash_et_money = (EditText) findViewById(R.id.cash_et_money);
        cash_btn_submit = (Button) findViewById(R.id.cash_btn_submit);
        cash_iv_back.setOnClickListener(this);
        cash_btn_submit.setOnClickListener(this);
    }

    @Override
    public void setDataUp() {
        account = getIntent().getStringExtra("account");
        totalMoney = (int) NumberParse.parseFloat(SPManager.getMoney());
        cash_tv_account.setText(account);
        // The hint shows the truncated amount, not the exact cached balance.
        cash_et_money.setHint("本次可转出" + totalMoney + "元");
        cash_et_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is read from the field itself, not from the Editable parameter, and it
                // is trimmed first.
                String content = cash_et_money.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    cash_btn_submit.setEnabled(false);
                } else {
                    float money = NumberParse.parseFloat(content);
                    // With totalMoney 12, "12" enables the button, while "0" and "13" disable it.
                    if (totalMoney >= money && money != 0) {
                        cash_btn_submit.setEnabled(true);
                    } else {
                        cash_btn_submit.setEnabled(false);
                    }
                }
            }
        });
    }

    /**
     * The amount is not checked here, so this relies on the button being enabled only for an
     * accepted amount.
     */
    public void submitCash(final String money) {
        APIClient.Request(APIClient.create().getCash(SPManager.getSession(), money), new NetResponseListener<String>() {
            @Override
            public void onResponse(int code, String msg, String data) {
                if (code == 1) {
                    // The local balance is lowered from the cached one, so 12.75 minus "5" saves
                    // "7.75".
                    SPManager.saveMoney(String.format("%.2f", NumberParse.parseFloat(SPManager.getMoney()) - NumberParse.parseFloat(money)));
                    showToast("提现已提交,请等待审核!");
                    finish();
                } else {
                    showToast(msg);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cash_iv_back:
                finish();
                break;
            case R.id.cash_btn_submit:
                // The trimmed text is sent exactly as typed, with no reformatting.
                String money = cash_et_money.getText().toString().trim();
                submitCash(money);
                break;
        }
    }
}
