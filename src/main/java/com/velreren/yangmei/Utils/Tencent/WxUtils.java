package com.velreren.yangmei.Utils.Tencent;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.velreren.yangmei.CustomView.Dialog.LoadDialog;

/**
 * WeChat login, sharing and pay. WeChat answers through wxapi.WXEntryActivity (login, share) and
 * wxapi.WXPayEntryActivity (pay).
 */
public class WxUtils {
    // 微信开放平台 appid / appsecret
    public static final String APP_ID = "YOUR_WX_APPID";
    public static final String APP_SECRET = "YOUR_WX_APPSECRET";

    private static IWXAPI api;
    private static Context appContext;
    private static WXPayListener payListener;

    /**
     * Pay result: 0 paid, -1 failed, -2 cancelled by the user.
     */
    public interface WXPayListener {
        void callback(int code);
    }

    public static void newInstance(Context context) {
        appContext = context.getApplicationContext();
        api = WXAPIFactory.createWXAPI(appContext, APP_ID, true);
        api.registerApp(APP_ID);
    }

    /**
     * Asks WeChat for a login code; WXEntryActivity turns it into the user.
     */
    public static void doLogin() {
        if (!checkInstalled(appContext)) {
            // Closes the loading dialog the login screen opened for WeChat.
            LoadDialog.showDialog(appContext, false, "");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "login_" + System.currentTimeMillis();
        api.sendReq(req);
    }

    /** Shares the link to a WeChat chat. */
    public static void shareToWx(Context context, String content, String url) {
        share(context, content, url, SendMessageToWX.Req.WXSceneSession);
    }

    /** Shares the link to WeChat Moments (朋友圈). */
    public static void shareToFriend(Context context, String content, String url) {
        share(context, content, url, SendMessageToWX.Req.WXSceneTimeline);
    }

    private static void share(Context context, String content, String url, int scene) {
        if (!checkInstalled(context)) {
            return;
        }
        WXMediaMessage msg = new WXMediaMessage(new WXWebpageObject(url));
        msg.title = content;
        msg.description = content;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        api.sendReq(req);
    }

    /**
     * Hands the server's signed order to WeChat; the result comes to listener.
     */
    public static void WXPay(Activity activity, WXPayInfo info, WXPayListener listener) {
        if (!checkInstalled(activity)) {
            return;
        }
        if (info == null) {
            Toast.makeText(activity, "支付信息有误,请稍后再试!", Toast.LENGTH_SHORT).show();
            return;
        }
        PayReq req = new PayReq();
        req.appId = info.appid;
        req.partnerId = info.partnerid;
        req.prepayId = info.prepayid;
        req.packageValue = info.packageValue;
        req.nonceStr = info.noncestr;
        req.timeStamp = info.timestamp;
        req.sign = info.sign;
        payListener = listener;
        api.sendReq(req);
    }

    /**
     * Called by WXPayEntryActivity with WeChat's errCode; the kept listener is told once.
     */
    public static void onPayResult(int code) {
        WXPayListener listener = payListener;
        payListener = null;
        if (listener != null) {
            listener.callback(code);
        }
    }

    private static boolean checkInstalled(Context context) {
        if (api == null || !api.isWXAppInstalled()) {
            Toast.makeText(context, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}
