/*
 * Signs a user in with a phone and password or through QQ, WeChat or Sina; a successful path
 * stores the returned session, loads the profile and starts CoreService before closing. Password
 * login goes through loginLogin. The three third-party logins each end in registerUser with a
 * TencentUser built from that provider's data: QQ through the IUiListener callbacks, Sina through
 * the RequestListener callback fed from onActivityResult, and WeChat through an AppEvent received
 * in onMainEvent. Server codes choose the branch: 1 continues to getUserInfo, 4 on password login
 * offers binding through WebBindActivity, and 0 on third-party login opens BindPhoneActivity.
 */
package com.velreren.yangmei.AppCode.Login;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.yangmei.AppCode.Setting.ChangePhoneActivity;
import com.velreren.yangmei.Base.View.BaseActivity;
import com.velreren.yangmei.BeanBody.Body.UserBody;
import com.velreren.yangmei.Event.AppEvent;
import com.velreren.yangmei.NetWorkUtils.APIClient;
import com.velreren.yangmei.NetWorkUtils.NetResponseListener;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Service.CoreService;
import com.velreren.yangmei.Utils.JPush.JPushUtils;
import com.velreren.yangmei.Utils.SPManager;
import com.velreren.yangmei.Utils.Sina.SinaUtils;
import com.velreren.yangmei.Utils.Tencent.TencentUser;
import com.velreren.yangmei.Utils.Tencent.TencentUtils;
import com.velreren.yangmei.Utils.Tencent.UserResponseListener;
import com.velreren.yangmei.Utils.Tencent.WxUtils;
import com.belmeria.extra.Common.StatusBar;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener, IUiListener, RequestListener {
    private TextView login_btn_register;
    private TextView login_forget_pass;
    private ImageView login_iv_back;
    private ImageView login_iv_qq;
    private ImageView login_iv_sina;
    private ImageView login_iv_wx;
    private Button login_btn_login;
    private EditText login_et_pwd, login_et_tel;
    /**
     * Created in setDataUp; onActivityResult checks it for null before routing results to its SSO
     * handler.
     */
    private SinaUtils sinaUtils;

    public static void launchLogin(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        // NEW_TASK lets callers start this screen from a Context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        StatusBar.setTranslucent(this, findViewById(R.id.login_topview));
    }

    @Override
    public void initView() {
        login_forget_pass = (TextView) findViewById(R.id.login_forget_pass);
        login_btn_register = (TextView) findViewById(R.id.login_btn_register);
        login_iv_back = (ImageView) findViewById(R.id.login_iv_back);
        login_iv_qq = (ImageView) findViewById(R.id.login_iv_qq);
        login_iv_sina = (ImageView) findViewById(R.id.login_iv_sina);
        login_iv_wx = (ImageView) findViewById(R.id.login_iv_wx);
        login_btn_login = (Button) findViewById(R.id.login_btn_login);
        login_et_pwd = (EditText) findViewById(R.id.login_et_pwd);
        login_et_tel = (EditText) findViewById(R.id.login_et_tel);
    }

    @Override
    public void setDataUp() {
        sinaUtils = new SinaUtils(this);
        login_forget_pass.setOnClickListener(this);
        login_btn_register.setOnClickListener(this);
        login_iv_back.setOnClickListener(this);
        login_btn_login.setOnClickListener(this);
        login_iv_qq.setOnClickListener(this);
        login_iv_sina.setOnClickListener(this);
        login_iv_wx.setOnClickListener(this);
    }

    // 登录
    public void loginLogin(final String tel, String pwd) {
        showDialog(true, "正在登录中");
        // The JPush registration id is sent with the credentials. On success the dialog stays up,
        // because getUserInfo changes its text and hides it when the profile response arrives.
        APIClient.Request(APIClient.create().loginLogin(tel, pwd, JPushUtils.getRegistrationID(this)), new NetResponseListener<String>() {
            @Override
            public void onResponse(int code, String msg, String data) {
                if (code == 1) {
                    // The session must be saved before getUserInfo, which reads it back from
                    // SPManager for the selfInfo request.
                    SPManager.saveSession(data);
                    getUserInfo();
                    JPushUtils.startJPush(LoginActivity.this);
                } else if (code == 4) {  // 改商家登录
                    showDialog(false, "");
                    showNewBind(tel);
                } else {
                    showDialog(false, "");
                    showToast(msg);
                }
            }
        });
    }

    /**
     * account is the tel typed at login. Tapping bind opens WebBindActivity with that account and
     * closes the login screen, while cancel only dismisses the dialog.
     */
    private void showNewBind(final String account) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("改商家账号暂未绑定手机号,\n绑定手机号之后可直接使用手机号登录,\n是否绑定??");
        builder.setPositiveButton("绑定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                WebBindActivity.launchBind(LoginActivity.this, account);
                finish();
            }
        });
        builder.setNegativeButton("取消", null);
        builder.create().show();
    }

    // 第三方注册
    public void registerUser(final TencentUser user) {
        // Sends the provider's openid, nickname and avatar plus the JPush id. The branches match
        // loginLogin, except that code 0 opens BindPhoneActivity with the same user, which that
        // screen later passes on to SetTagActivity2.
        APIClient.Request(APIClient.create().thirdLogin(user.openid, user.nick, user.head, JPushUtils.getRegistrationID(this)), new NetResponseListener<String>() {
            @Override
            public void onResponse(int code, String msg, String data) {
                if (code == 1) {
                    SPManager.saveSession(data);
                    getUserInfo();
                    JPushUtils.startJPush(LoginActivity.this);
                } else if (code == 0) {
                    showDialog(false, "");
                    BindPhoneActivity.launchBind(LoginActivity.this, user);
                } else {
                    showDialog(false, "");
                    showToast(msg);
                }
            }
        });
    }

    // 获取用户信息
    public void getUserInfo() {
        showDialog(true, "获取数据中");
        APIClient.Request(APIClient.create().selfInfo(SPManager.getSession()), new NetResponseListener<UserBody>() {
            @Override
            public void onResponse(int code, String msg, UserBody data) {
                // The dialog is hidden first in every outcome; on code 1 the profile is stored,
                // CoreService is started and this screen finishes.
                showDialog(false, "");
                if (code == 1) {
                    SPManager.saveUserInfo(data);
                    startService(new Intent(LoginActivity.this, CoreService.class));
                    finish();
                } else
                    showToast(msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_iv_back:
                finish();
                break;
            case R.id.login_forget_pass:
                // Forgot-password reuses ChangePhoneActivity in its TYPE_PASS mode.
                ChangePhoneActivity.launchOrder(this, ChangePhoneActivity.TYPE_PASS);
                break;
            case R.id.login_btn_login:
                // Both fields are trimmed, so input of only whitespace counts as empty and is
                // rejected with its own toast before any request.
                String tel = login_et_tel.getText().toString().trim();
                if (TextUtils.isEmpty(tel)) {
                    showToast("您还没有输入电话号码!");
                    break;
                }
                String pwd = login_et_pwd.getText().toString().trim();
                if (TextUtils.isEmpty(pwd)) {
                    showToast("您还没有输入密码");
                    break;
                }
                loginLogin(tel, pwd);
                break;
            case R.id.login_btn_register:
                RegisterActivity.launchRegister(this);
                break;
            case R.id.login_iv_wx:
                // Each third-party button shows the dialog before handing off to the SDK; the QQ
                // and Sina error and cancel callbacks below hide it.
                showDialog(true, "获取微信数据中");
                // WeChat reports back through an AppEvent handled in onMainEvent, not through a
                // callback in this method.
                WxUtils.doLogin();
                break;
            case R.id.login_iv_qq:
                showDialog(true, "获取QQ数据中");
                // This activity is passed as the IUiListener, so the QQ result returns to
                // onComplete(Object), onError or onCancel.
                TencentUtils.doLogin(this, this);
                break;
            case R.id.login_iv_sina:
                showDialog(true, "获取sina数据中");
                sinaUtils.startLogin(this);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // QQ 登录的请求码
        if (requestCode == 11101)
            Tencent.onActivityResultData(requestCode, resultCode, data, this);
        // Every result is also forwarded to the Sina SSO handler, which completes the Sina
        // authorization and leads to onComplete(String); the QQ call above runs only for its own
        // request code.
        if (sinaUtils != null)
            sinaUtils.getSsoHandler().authorizeCallBack(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onMainEvent(AppEvent event) {
        super.onMainEvent(event);
        // Only events for the Login view with the weixin action are handled, and their payload is
        // cast to the WeChat TencentUser.
        if (event.getView("Login") && event.getAction("weixin")) {
            registerUser((TencentUser) event.getObject());
        }
    }


    //  TencentQQ
    @Override
    public void onComplete(Object o) {
        // The QQ SDK delivers a JSONObject; TencentUtils turns it into a TencentUser, and code 1
        // continues to registerUser.
        JSONObject json = (JSONObject) o;
        TencentUtils.getUserInfo(this, json, new UserResponseListener() {
            @Override
            public void onResponse(int code, String result, TencentUser user) {
                if (code == 1) {
                    registerUser(user);
                } else
                    showToast(result);
            }
        });
    }

    @Override
    public void onError(UiError uiError) {
        showToast("发生错误,请稍后再试!");
        showDialog(false, "");
    }

    @Override
    public void onCancel() {
        showToast("取消了QQ登录!");
        showDialog(false, "");
    }

    @Override
    public void onComplete(String s) {
        try {
            // Sina's user JSON maps id to openid, profile_image_url to the avatar and name to the
            // nickname; getString throws if a key is missing, and then registerUser is not called.
            JSONObject json = new JSONObject(s);
            TencentUser user = new TencentUser();
            user.openid = json.getString("id");
            user.head = json.getString("profile_image_url");
            user.nick = json.getString("name");
            registerUser(user);
        } catch (Exception e) {
        }
    }

    @Override
    public void onWeiboException(WeiboException e) {
        // A Sina failure only shows this toast and hides the dialog.
        showToast("请前往开发者平台添加测试账号!");
        showDialog(false, "");
    }

}
