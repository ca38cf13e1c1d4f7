// Stand-in for the QQ connect SDK's com.tencent.connect.UserInfo (SDK not served): answers, on the
// main thread, the profile of the local account the Tencent stand-in signs in.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject();
                    if (token == null || !token.isSessionValid()) {
                        json.put("ret", 100030);
                        json.put("msg", "用户未登录或登录已过期");
                    } else {
                        String openId = token.getOpenId();
                        json.put("ret", 0);
                        json.put("msg", "");
                        // Built here: the nickname comes from the open id's last four characters
                        // and the picture urls are empty, whereas the real SDK fetches the profile
                        // from QQ's server.
                        json.put("nickname", "QQ用户" + openId.substring(Math.max(0, openId.length() - 4)));
                        json.put("figureurl_qq_1", "");
                        json.put("figureurl_qq_2", "");
                    }
                    listener.onComplete(json);
                } catch (Exception e) {
                    listener.onError(new UiError(-1, e.getMessage(), null));
                }
            }
        });
    }
}
