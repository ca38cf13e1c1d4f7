// Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.auth.sso.SsoHandler (a sign-in service that
// can't be had here): authorize signs in one local account at once, without the Weibo client, and
// answers on the main thread: LocalWeiboAccount, whose uid and token derive from the app key.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.LocalWeiboAccount;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {
    private final AuthInfo authInfo;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.authInfo = authInfo;
    }

    public void authorize(final WeiboAuthListener listener) {
        final Bundle values = new Bundle();
        values.putString("uid", String.valueOf(LocalWeiboAccount.uid(authInfo.getAppKey())));
        values.putString("access_token", LocalWeiboAccount.token(authInfo.getAppKey()));
        values.putString("expires_in", "157679999");
        // The real handler answers after the Weibo screen returns, so never inside authorize.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onComplete(values);
                }
            }
        });
    }

    /** Signing in needs no other screen here, so there is no result to read. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
