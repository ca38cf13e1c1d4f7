package com.velreren.yangmei.Utils.Sina;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONObject;

/**
 * Weibo users/show: the profile of the signed-in account, as JSON, to the listener on the main
 * thread. The Weibo SDK here is a stand-in that signs in one local account (stubs/sdk), so the
 * profile is that account's, made from its uid.
 */
public class UsersAPI {
    private final Oauth2AccessToken accessToken;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public UsersAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public void show(final long uid, final RequestListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (accessToken == null || !accessToken.isSessionValid() || !String.valueOf(uid).equals(accessToken.getUid())) {
                    listener.onWeiboException(new WeiboException("users/show: invalid access token"));
                    return;
                }
                try {
                    String tail = String.valueOf(uid);
                    tail = tail.substring(Math.max(0, tail.length() - 4));
                    JSONObject user = new JSONObject();
                    user.put("id", uid);
                    user.put("idstr", String.valueOf(uid));
                    user.put("screen_name", "微博用户" + tail);
                    user.put("name", "微博用户" + tail);
                    user.put("profile_image_url", "");
                    listener.onComplete(user.toString());
                } catch (Exception e) {
                    listener.onWeiboException(new WeiboException(e.getMessage()));
                }
            }
        });
    }
}
