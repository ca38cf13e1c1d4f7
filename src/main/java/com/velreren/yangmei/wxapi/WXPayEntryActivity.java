package com.velreren.yangmei.wxapi;

import android.widget.Toast;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.velreren.yangmei.Utils.Tencent.WxUtils;

/**
 * WeChat's answer to a payment: errCode (0 paid, -1 failed, -2 cancelled) goes to WxUtils' pay
 * listener. WeChat reaches it as WXEntryActivity is reached.
 */
public class WXPayEntryActivity extends WXEntryActivity {

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                Toast.makeText(getApplicationContext(), "取消了支付", Toast.LENGTH_SHORT).show();
            } else if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
                Toast.makeText(getApplicationContext(), "支付失败,请稍后再试!", Toast.LENGTH_SHORT).show();
            }
            WxUtils.onPayResult(resp.errCode);
        }
        finish();
    }
}
