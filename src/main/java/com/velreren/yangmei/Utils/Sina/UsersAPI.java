package com.velreren.yangmei.Utils.Sina;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

/**
 * Weibo users/show: the profile of the account uid, asked with the access token through the Weibo
 * SDK; the listener gets it as JSON.
 */
public class UsersAPI {
    private static final String USERS_SHOW = "https://api.weibo.com/2/users/show.json";

    private final Context context;
    private final String appKey;
    private final Oauth2AccessToken accessToken;

    public UsersAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
        this.context = context;
        this.appKey = appKey;
        this.accessToken = accessToken;
    }

    public void show(long uid, RequestListener listener) {
        WeiboParameters params = new WeiboParameters(appKey);
        params.put("uid", uid);
        params.put("access_token", accessToken.getToken());
        new AsyncWeiboRunner(context).requestAsync(USERS_SHOW, params, "GET", listener);
    }
}
