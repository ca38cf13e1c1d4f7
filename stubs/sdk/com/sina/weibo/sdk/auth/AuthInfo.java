// Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.auth.AuthInfo (SDK not served): the app's
// key for signing in (redirect url and scope matter only to the real Weibo server).
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
    private final String appKey;

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }
}
