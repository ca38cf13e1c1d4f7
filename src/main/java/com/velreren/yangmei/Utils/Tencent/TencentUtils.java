/*
 * Holds one Tencent SDK instance and the application context in static fields, so newInstance must
 * run before any other call. doLogin hands QQ's login answer to a listener. The caller passes that
 * JSON to getUserInfo, which stores the openid and token on the shared instance and reads the
 * profile into a TencentUser reported through UserResponseListener. Both share methods build a
 * Bundle for the SDK and report the outcome as a toast through ShareListener.
 */
package com.velreren.yangmei.Utils.Tencent;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.connect.UserInfo;
import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * QQ login, user info and sharing to QQ and Qzone.
 */
public class TencentUtils {
    // QQ互联 appid
    private static final String QQ_APPID = "YOUR_QQ_APPID";
    /**
     * Shared by every method; it is null until newInstance runs, so any earlier call throws.
     */
    private static Tencent mTencent;
    /**
     * The application context, so toasts and the app label still work after the calling activity
     * is gone.
     */
    private static Context appContext;

    public static void newInstance(Context context) {
        appContext = context.getApplicationContext();
        mTencent = Tencent.createInstance(QQ_APPID, appContext);
    }

    /**
     * The login answer (openid, access_token, expires_in) goes to listener.
     */
    public static void doLogin(Activity activity, IUiListener listener) {
        // A kept session is dropped so that the user signs in again.
        if (mTencent.isSessionValid()) {
            mTencent.logout(activity);
        }
        // "all" asks for every permission scope.
        mTencent.login(activity, "all", listener);
    }

    /**
     * Reads the QQ profile of the account in loginResult; code 1 gives the user.
     */
    public static void getUserInfo(Context context, JSONObject loginResult, final UserResponseListener listener) {
        // optString gives "" for a missing key and a null loginResult gives null, so both fail the
        // check below.
        final String openid = loginResult == null ? null : loginResult.optString("openid");
        String token = loginResult == null ? null : loginResult.optString("access_token");
        if (TextUtils.isEmpty(openid) || TextUtils.isEmpty(token)) {
            listener.onResponse(-1, "QQ登录失败,请稍后再试!", null);
            return;
        }
        // The openid and token must be set before getQQToken, whose token the UserInfo request
        // carries.
        mTencent.setOpenId(openid);
        mTencent.setAccessToken(token, loginResult.optString("expires_in"));
        new UserInfo(context, mTencent.getQQToken()).getUserInfo(new IUiListener() {
            @Override
            public void onComplete(Object o) {
                JSONObject json = (JSONObject) o;
                // A missing "ret" defaults to -1 and counts as failure; only 0 is success.
                if (json.optInt("ret", -1) != 0) {
                    listener.onResponse(-1, "获取QQ信息失败:" + json.optString("msg"), null);
                    return;
                }
                TencentUser user = new TencentUser();
                user.openid = openid;
                // optString with a fallback, as used for head below, falls back only when the key
                // is absent; an empty figureurl_qq_2 stays empty.
                user.nick = json.optString("nickname");
                // 100x100 picture, else the 40x40 one
                user.head = json.optString("figureurl_qq_2", json.optString("figureurl_qq_1"));
                listener.onResponse(1, "", user);
            }

            @Override
            public void onError(UiError uiError) {
                listener.onResponse(-1, "获取QQ信息失败,请稍后再试!", null);
            }

            @Override
            public void onCancel() {
                // Cancelling the profile request is reported with the login-cancel text.
                listener.onResponse(-1, "取消了QQ登录!", null);
            }
        });
    }

    public static void shareToQQ(Activity activity, String content, String url) {
        Bundle params = new Bundle();
        // The default type is a text-and-link share, and content fills both the title and the
        // summary.
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, content);
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, content);
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url);
        // The app's label from its manifest is shown as the source of the share.
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, getAppName());
        mTencent.shareToQQ(activity, params, new ShareListener());
    }

    public static void shareToQzone(Activity activity, String content, ArrayList<String> images, String url) {
        Bundle params = new Bundle();
        // A Qzone image-and-text share; images is a list of picture urls passed as given, and
        // content again fills both the title and the summary.
        params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);
        params.putString(QzoneShare.SHARE_TO_QQ_TITLE, content);
        params.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, content);
        params.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, url);
        params.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, images);
        mTencent.shareToQzone(activity, params, new ShareListener());
    }

    private static String getAppName() {
        return appContext.getApplicationInfo().loadLabel(appContext.getPackageManager()).toString();
    }

    /**
     * Each share gets a new listener; it keeps no state and only shows a toast.
     */
    private static class ShareListener implements IUiListener {
        @Override
        public void onComplete(Object o) {
            // appContext is used, not the activity, so the toast does not depend on the sharing
            // screen still being open.
            Toast.makeText(appContext, "分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(UiError uiError) {
            Toast.makeText(appContext, "分享失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel() {
            Toast.makeText(appContext, "取消了分享", Toast.LENGTH_SHORT).show();
        }
    }
}
