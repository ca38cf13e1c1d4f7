/*
 * Receives WeChat's callbacks for login and share. A login code goes through two chained HTTP
 * requests, the token exchange and then the profile read, while the activity stays open; only the
 * last step or loginFailed finishes it. Share answers are shown as toasts and end the activity at
 * once. Every login failure path goes through loginFailed, which also closes the login screen's
 * loading dialog. WXPayEntryActivity reuses onCreate and onNewIntent and replaces only onResp.
 */
package com.velreren.yangmei.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.velreren.yangmei.CustomView.Dialog.LoadDialog;
import com.velreren.yangmei.Event.AppEvent;
import com.velreren.yangmei.NetWorkUtils.APIClient;
import com.velreren.yangmei.Utils.Tencent.TencentUser;
import com.velreren.yangmei.Utils.Tencent.WxUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * WeChat's answer to login and share. A login code is turned into the WeChat user (access_token,
 * then userinfo), which goes to LoginActivity as the ("Login","weixin") event.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Base of both WeChat HTTP endpoints used below.
     */
    private static final String WX_SNS = "https://api.weixin.qq.com/sns/";
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // false: the SDK does not check the app signature here.
        api = WXAPIFactory.createWXAPI(this, WxUtils.APP_ID, false);
        // Not started by WeChat: nothing to answer.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the latest delivery when WeChat reuses this activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests sent by WeChat are not served; the activity just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                // Returns without finish, because the activity must stay alive until the token and
                // profile requests answer.
                getToken(((SendAuth.Resp) resp).code);
                return;
            }
            // Only ERR_USER_CANCEL gets its own text; a denial and any other code share the
            // generic one.
            loginFailed(resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? "取消了微信登录!" : "微信登录失败,请稍后再试!");
        } else {
            // Any answer that is not an auth answer, such as a share, lands here;
            // WXPayEntryActivity handles pay answers itself.
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                showToast("分享成功");
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                showToast("取消了分享");
            } else {
                showToast("分享失败");
            }
        }
        finish();
    }

    // code -> access_token and openid
    private void getToken(String code) {
        String url = WX_SNS + "oauth2/access_token?appid=" + WxUtils.APP_ID + "&secret=" + WxUtils.APP_SECRET
                + "&code=" + code + "&grant_type=authorization_code";
        request(url, new JsonListener() {
            @Override
            public void onJson(JSONObject json) {
                // optString gives "" for a missing key, so a body without a token or openid fails
                // the isEmpty check and its errmsg is shown.
                String token = json.optString("access_token");
                String openid = json.optString("openid");
                if (token.isEmpty() || openid.isEmpty()) {
                    loginFailed("微信登录失败:" + json.optString("errmsg"));
                } else {
                    getUserInfo(token, openid);
                }
            }
        });
    }

    // access_token -> nickname and headimgurl
    private void getUserInfo(String token, final String openid) {
        request(WX_SNS + "userinfo?access_token=" + token + "&openid=" + openid, new JsonListener() {
            @Override
            public void onJson(JSONObject json) {
                // A body without errcode counts as success, and so does an errcode of 0.
                if (json.has("errcode") && json.optInt("errcode") != 0) {
                    loginFailed("获取微信信息失败:" + json.optString("errmsg"));
                    return;
                }
                TencentUser user = new TencentUser();
                user.openid = openid;
                user.nick = json.optString("nickname");
                user.head = json.optString("headimgurl");
                // The user is posted on the default EventBus, and the activity finishes right
                // after posting.
                EventBus.getDefault().post(AppEvent.create("Login", "weixin").addObject(user));
                finish();
            }
        });
    }

    private interface JsonListener {
        void onJson(JSONObject json);
    }

    // create2: WeChat's answers have no "code" envelope for the logging interceptor to read.
    private void request(String url, final JsonListener listener) {
        // Retrofit on Android calls back on the main thread, so loginFailed can touch the dialog
        // and show toasts directly.
        APIClient.create2().getWxToken(url).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // body() is null for a non-2xx reply; that NullPointerException, a read error
                    // and unparsable JSON all end in the generic failure below.
                    listener.onJson(new JSONObject(response.body().string()));
                } catch (Exception e) {
                    loginFailed("微信登录失败,请稍后再试!");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Reached on connection or timeout failures, not on HTTP error statuses.
                loginFailed("网络连接失败,请检查网络状况!");
            }
        });
    }

    private void loginFailed(String msg) {
        // Closes the loading dialog the login screen opened for WeChat.
        LoadDialog.showDialog(this, false, "");
        showToast(msg);
        finish();
    }

    private void showToast(String msg) {
        // The application context keeps the toast showing after finish().
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
