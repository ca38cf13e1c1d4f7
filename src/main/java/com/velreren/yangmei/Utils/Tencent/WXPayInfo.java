package com.velreren.yangmei.Utils.Tencent;

import com.google.gson.annotations.SerializedName;

/**
 * The server's signed WeChat pay order (body of wxPay/wxPayCz), as WeChat's PayReq takes it.
 */
public class WXPayInfo {
    public String appid;
    public String partnerid;
    public String prepayid;
    @SerializedName("package")
    public String packageValue;
    public String noncestr;
    public String timestamp;
    public String sign;
}
