package com.velreren.yangmei.Utils.AliPay;

import android.text.TextUtils;

/**
 * Reads PayTask.pay's answer: "resultStatus={9000};memo={...};result={...}".
 */
public class AliPayResult {
    private String resultStatus;

    public AliPayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        // Split on "};" so a ';' inside a value (the signed result) stays in it.
        for (String part : rawResult.split("\\};")) {
            if (part.startsWith("resultStatus={")) {
                resultStatus = part.substring("resultStatus={".length());
                if (resultStatus.endsWith("}")) {
                    resultStatus = resultStatus.substring(0, resultStatus.length() - 1);
                }
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
