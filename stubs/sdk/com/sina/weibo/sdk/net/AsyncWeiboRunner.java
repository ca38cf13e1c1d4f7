// Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.net.AsyncWeiboRunner (the Weibo open API
// can't be had here): requestAsync answers users/show for the one local account that SsoHandler
// signs in (LocalWeiboAccount), on the main thread; another uid, a wrong token or another API is
// refused with a WeiboException.
package com.sina.weibo.sdk.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.LocalWeiboAccount;
import com.sina.weibo.sdk.exception.WeiboException;

import org.json.JSONException;
import org.json.JSONObject;

public class AsyncWeiboRunner {

    public AsyncWeiboRunner(Context context) {
    }

    public void requestAsync(final String url, final WeiboParameters params, String httpMethod,
                             final RequestListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                try {
                    listener.onComplete(answer(url, params));
                } catch (WeiboException e) {
                    listener.onWeiboException(e);
                }
            }
        });
    }

    private static String answer(String url, WeiboParameters params) {
        if (!url.endsWith("/users/show.json")) {
            throw new WeiboException(url + ": not served here");
        }
        String uid = String.valueOf(LocalWeiboAccount.uid(params.getAppKey()));
        if (!LocalWeiboAccount.token(params.getAppKey()).equals(params.get("access_token"))) {
            throw new WeiboException("users/show: invalid access token");
        }
        if (!uid.equals(params.get("uid"))) {
            throw new WeiboException("users/show: user does not exist");
        }
        String name = "微博用户" + uid.substring(uid.length() - 4);
        try {
            JSONObject user = new JSONObject();
            user.put("id", Long.parseLong(uid));
            user.put("idstr", uid);
            user.put("screen_name", name);
            user.put("name", name);
            user.put("profile_image_url", "");
            return user.toString();
        } catch (JSONException e) {
            throw new WeiboException(e.getMessage());
        }
    }
}
