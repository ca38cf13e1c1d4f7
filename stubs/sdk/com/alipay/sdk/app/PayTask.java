// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (billing; the SDK and its server can't
// be had here). Every payment answers as one the user cancelled, so nothing is ever paid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public PayTask(Activity activity) {
    }

    /** Blocks like Alipay's (call it off the main thread) and answers in Alipay's result form. */
    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}
