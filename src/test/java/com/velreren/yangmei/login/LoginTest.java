/*
 * Exercises LoginActivity against the app's API, using fresh accounts made by register with unique
 * phone numbers. Each test types and clicks by view id. It then judges the outcome by whether the
 * activity finishes, the toast shown, the extras of the started activity and what SPManager holds.
 * Besides password login, it covers merchant accounts with no phone being sent to WebBindActivity,
 * QQ, Weibo and WeChat sign-ins, and the SMS reset of a forgotten password.
 */
package com.velreren.yangmei.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.google.gson.JsonObject;
import com.velreren.yangmei.AppCode.Login.BindPhoneActivity;
import com.velreren.yangmei.AppCode.Login.LoginActivity;
import com.velreren.yangmei.AppCode.Login.WebBindActivity;
import com.velreren.yangmei.AppCode.Setting.ChangePhoneActivity;
import com.velreren.yangmei.AppCode.Setting.NewPasswordActivity;
import com.velreren.yangmei.Event.AppEvent;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.SPManager;
import com.velreren.yangmei.Utils.Tencent.TencentUser;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static stubserver.Json.obj;

/** LoginActivity: password login, third-party login, the merchant binding, forgot password. */
public class LoginTest extends AccountTestBase {

    private LoginActivity login() {
        return open(LoginActivity.class, new Intent());
    }

    /**
     * The openid must equal a users row's open_id for the WeChat sign-in to find a bound account;
     * head is left empty.
     */
    private static TencentUser wxUser(String openid) {
        TencentUser u = new TencentUser();
        u.openid = openid;
        u.nick = "微信用户";
        u.head = "";
        return u;
    }

    @Test
    public void passwordLoginSavesTheUserAndCloses() {
        String tel = newPhone();
        register(tel, "pw1234");
        LoginActivity a = login();
        type(a, R.id.login_et_tel, tel);
        type(a, R.id.login_et_pwd, "pw1234");
        click(a, R.id.login_btn_login);
        // Success shows as the screen finishing, which only happens after the server replies,
        // hence the wait.
        waitUntil("signed in", a::isFinishing);
        // The saved id must be the id of the users row with this phone, so the screen stores the
        // server's user.
        assertEquals(row("users", "tel", tel).get("id").getAsString(), SPManager.getUserId());
        assertEquals(tel, SPManager.getUserTel());
    }

    @Test
    public void emptyPhoneIsRefused() {
        LoginActivity a = login();
        type(a, R.id.login_et_pwd, "pw1234");
        click(a, R.id.login_btn_login);
        // Checked straight after the click with no wait, because the empty phone is caught on the
        // screen before any request.
        assertEquals("您还没有输入电话号码!", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void wrongPasswordShowsTheServerMessage() {
        String tel = newPhone();
        register(tel, "pw1234");
        LoginActivity a = login();
        type(a, R.id.login_et_tel, tel);
        type(a, R.id.login_et_pwd, "pw9999");
        click(a, R.id.login_btn_login);
        toast("密码错误!");
        assertFalse(a.isFinishing());
        // An empty session after the refusal means nothing was saved for the failed login.
        assertEquals("", SPManager.getSession());
    }

    @Test
    public void merchantWithoutPhoneIsOfferedBinding() {
        String account = unique("shop");
        // A merchant row (type 1) with an empty tel; its username is typed into the phone field
        // instead of a number.
        insert("users", obj("username", account, "tel", "", "pwd", "shop123", "nick", "老商家", "type", "1"));
        LoginActivity a = login();
        type(a, R.id.login_et_tel, account);
        type(a, R.id.login_et_pwd, "shop123");
        click(a, R.id.login_btn_login);
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(account, started(WebBindActivity.class).getStringExtra("account"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void merchantBindsAPhoneAndSignsIn() {
        String account = unique("shop");
        JsonObject merchant = insert("users", obj("username", account, "tel", "", "pwd", "shop123", "nick", "老商家", "type", "1"));
        WebBindActivity a = open(WebBindActivity.class, new Intent().putExtra("account", account));
        // The label joins its prefix and the account with a full-width space.
        assertEquals("原商家账号:　" + account, text(a, R.id.bind_tv_account));
        String tel = newPhone();
        type(a, R.id.bind_et_phone, tel);
        getCode(a, tel, R.id.bind_tv_get, R.id.bind_et_code);
        click(a, R.id.change_btn_next);
        waitUntil("bound", a::isFinishing);
        assertEquals(merchant.get("id").getAsString(), SPManager.getUserId());
        // Binding writes the new phone into the existing merchant row, and the old password then
        // works with that phone.
        assertEquals(tel, row("users", "username", account).get("tel").getAsString());
        assertEquals("老商家", signIn(tel, "shop123").nick);
    }

    @Test
    public void qqAndWeiboSignInsGoOnToBindAPhone() {
        LoginActivity a = login();
        click(a, R.id.login_iv_qq);
        TencentUser qq = (TencentUser) started(BindPhoneActivity.class).getSerializableExtra("user");
        assertTrue(qq.nick, qq.nick.startsWith("QQ用户"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // 获取QQ数据中 closed
        click(a, R.id.login_iv_sina);
        TencentUser weibo = (TencentUser) started(BindPhoneActivity.class).getSerializableExtra("user");
        assertTrue(weibo.nick, weibo.nick.startsWith("微博用户"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(a.isFinishing());
    }

    @Test
    public void weChatResultSignsInABoundAccount() {
        String openid = unique("wx");
        String tel = newPhone();
        register(tel, "pw1234");
        synchronized (server.store) {
            // Links the openid to the registered account directly in the server's store, under the
            // store's lock as every store access in these tests is.
            server.store.find("users", "tel", tel).addProperty("open_id", openid);
        }
        LoginActivity a = login();
        click(a, R.id.login_iv_wx);
        // No WeChat client exists under test, so the click only toasts; the result WeChat would
        // send is then posted by hand.
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        // what WXEntryActivity posts once WeChat has answered
        EventBus.getDefault().post(AppEvent.create("Login", "weixin").addObject(wxUser(openid)));
        waitUntil("signed in", a::isFinishing);
        assertEquals(tel, SPManager.getUserTel());
    }

    @Test
    public void forgottenPasswordIsResetBySms() {
        String tel = newPhone();
        register(tel, "old111");
        click(login(), R.id.login_forget_pass);
        ChangePhoneActivity step1 = openStarted(ChangePhoneActivity.class);
        assertEquals("忘记密码", text(step1, R.id.chang_tv_title));
        type(step1, R.id.phone_et_nowphone, tel);
        getCode(step1, tel, R.id.phone_tv_getcode, R.id.phone_et_code);
        click(step1, R.id.change_btn_next);
        NewPasswordActivity step2 = openStarted(NewPasswordActivity.class);
        assertEquals("设置新密码", text(step2, R.id.newpass_tv_title));
        type(step2, R.id.newpsw_et_newpsw, "new222");
        type(step2, R.id.newpsw_et_newpsw_2, "new222");
        click(step2, R.id.newpsw_rl_finish);
        toast("新密码设置成功,请重新登录!");
        assertTrue(step2.isFinishing());
        // Signing in with the new password proves the reset reached the server.
        assertEquals(tel, signIn(tel, "new222").tel);
    }
}
