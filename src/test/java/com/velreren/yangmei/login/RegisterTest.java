/*
 * Walks the sign-up screens, each opened directly with the extras the previous one would pass, and
 * checks what each passes on. The phone and SMS code go to RegisterPassActivity, the phone to
 * SetUserInfoActivity, a UserBody to SetTagActivity, and the tel with a TencentUser to
 * SetTagActivity2. The users and sessions rows and SPManager show what each step saved. A
 * third-party account starts by posting a WeChat login event to LoginActivity.
 */
package com.velreren.yangmei.login;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.velreren.yangmei.AppCode.Common.MainActivity;
import com.velreren.yangmei.AppCode.Login.BindPhoneActivity;
import com.velreren.yangmei.AppCode.Login.LoginActivity;
import com.velreren.yangmei.AppCode.Login.RegisterActivity;
import com.velreren.yangmei.AppCode.Login.RegisterPassActivity;
import com.velreren.yangmei.AppCode.Login.SetTagActivity;
import com.velreren.yangmei.AppCode.Login.SetTagActivity2;
import com.velreren.yangmei.AppCode.Login.SetUserInfoActivity;
import com.velreren.yangmei.AppCode.Setting.ProtocolActivity;
import com.velreren.yangmei.Base.SelectPhoto.SelectActivity;
import com.velreren.yangmei.BeanBody.Body.UserBody;
import com.velreren.yangmei.Event.AppEvent;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.SPManager;
import com.velreren.yangmei.Utils.Tencent.TencentUser;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registration in four steps and the phone binding of a new third-party account. */
public class RegisterTest extends AccountTestBase {

    private static TencentUser thirdUser() {
        TencentUser u = new TencentUser();
        u.openid = unique("wx");
        u.nick = "微信用户";
        // A non-empty head URL lets the last test check that it becomes the new account's avatar.
        u.head = "http://thirdparty.example/head.png";
        return u;
    }

    /** Clicks tags of the lower grid, then 完成. */
    private static void pickTagsAndFinish(android.app.Activity a, int... positions) {
        RecyclerView grid = a.findViewById(R.id.user_tag_recycler_default);
        for (int p : positions) {
            // cell lays the grid out first, so that a view holder exists for each position
            // clicked.
            cell(grid, p, R.id.recycler_tag_tv_name).performClick();
        }
        click(a, R.id.user_tag_btn_finish);
    }

    @Test
    public void phoneAndCodeLeadToThePasswordStep() throws Exception {
        RegisterActivity a = open(RegisterActivity.class, new Intent());
        click(a, R.id.login_tv_user);
        ProtocolActivity agreement = openStarted(ProtocolActivity.class);
        assertEquals("用户协议", text(agreement, R.id.protocol_tv_title));
        WebView web = agreement.findViewById(R.id.protocol_web);
        String url = shadowOf(web).getLastLoadedUrl();
        // The agreement is the protocol path with type 1, and fetching it from the server must
        // return its heading.
        assertTrue(url, url.endsWith("/ymtyappZs/index/protocol/type/1"));
        try (InputStream page = new URL(url).openStream()) {
            assertTrue(new String(readAll(page), StandardCharsets.UTF_8).contains("<h3>用户协议</h3>"));
        }

        String tel = newPhone();
        type(a, R.id.phone_et_nowphone, tel);
        getCode(a, tel, R.id.phone_tv_getcode, R.id.phone_et_code);
        type(a, R.id.phone_et_nowphone, "1380000"); // a wrong number asks for no code and keeps the one sent
        click(a, R.id.phone_tv_getcode);
        toast("您输入的电话号码有误,请检查!");
        click(a, R.id.register_btn_next);
        Intent next = started(RegisterPassActivity.class);
        // The phone passed on is the first, valid one, even though the field now holds the short
        // number.
        assertEquals(tel, next.getStringExtra("tel"));
        assertEquals(smsCode(tel), next.getStringExtra("code"));
    }

    @Test
    public void passwordStepMakesTheAccount() {
        String tel = newPhone();
        // The password step gets a phone that was already checked by code, so the SMS steps are
        // done through the API first.
        verifyPhone(tel);
        RegisterPassActivity a = open(RegisterPassActivity.class,
                new Intent().putExtra("tel", tel).putExtra("code", smsCode(tel)));
        assertEquals("设置密码", text(a, R.id.newpass_tv_title));
        type(a, R.id.newpsw_et_newpsw, "abc123");
        type(a, R.id.newpsw_et_newpsw_2, "abc123");
        click(a, R.id.newpsw_rl_finish);
        assertEquals(tel, started(SetUserInfoActivity.class).getStringExtra("tel"));
        // The session SPManager now holds belongs to the new user, so the password step also signs
        // in.
        assertEquals(s(row("users", "tel", tel), "id"), s(row("sessions", "session", SPManager.getSession()), "user_id"));
        assertEquals("abc123", s(row("users", "tel", tel), "pwd"));
    }

    @Test
    public void profileStepKeepsThePickedValues() throws Exception {
        String tel = newPhone();
        // register returns a session, saved so that the profile step acts as that user.
        SPManager.saveSession(register(tel, "abc123"));
        installAreas();
        SetUserInfoActivity a = open(SetUserInfoActivity.class, new Intent().putExtra("tel", tel));
        click(a, R.id.user_info_riv_head);
        started(SelectActivity.class);
        // Hands back a generated PNG as the photo chosen in SelectActivity; it must end up
        // uploaded, as checked at the end.
        picked(file(".png", 0x3366cc));

        click(a, R.id.user_info_prl_birthday);
        pick(R.id.picker_pv, 79); // 21 years before this year
        String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 21);
        assertEquals(year, text(a, R.id.user_info_tv_birthday));
        click(a, R.id.user_info_prl_sex);
        pick(R.id.picker_pv, 1);
        click(a, R.id.user_info_prl_area);
        drag(dialog().findViewById(R.id.pop_need_pv_province), 1);
        // Only the city picker is confirmed; the province is set by dragging alone.
        pick(R.id.pop_need_pv_city, 1);
        type(a, R.id.user_info_et_nick, "跑者");
        click(a, R.id.user_info_next);

        UserBody body = (UserBody) started(SetTagActivity.class).getSerializableExtra("user");
        assertEquals("跑者", body.nick);
        // The birthday is sent as seconds since the epoch at the start of the picked year in the
        // default time zone, that is, the parsed year's milliseconds divided by 1000.
        assertEquals(String.valueOf(new SimpleDateFormat("yyyy").parse(year).getTime() / 1000), body.birthday);
        assertEquals("21", body.age);
        // Sex picker value 1 is sent as "2", so the body's code is not the picker index.
        assertEquals("2", body.sex);
        assertFalse(body.prov_id.isEmpty() || body.city_id.isEmpty());
        assertEquals(text(a, R.id.user_info_tv_area), body.area);
        // The avatar is a key of the server's stored files, so the photo was uploaded before the
        // next screen started.
        assertTrue(body.avatar, server.store.files.containsKey(body.avatar));
    }

    @Test
    public void tagStepSavesTheProfileAndOpensTheMainScreen() {
        String tel = newPhone();
        SPManager.saveSession(register(tel, "abc123"));
        UserBody body = new UserBody();
        body.nick = "跑者";
        body.birthday = "946656000";
        body.age = "26";
        body.sex = "2";
        body.prov_id = "330000";
        body.city_id = "330100";
        SetTagActivity a = open(SetTagActivity.class, new Intent().putExtra("user", body));
        // Positions 0 and 2 of the lower grid; with tagId giving the id at each position, tag_ids
        // must read id0-id2- with a dash after every id.
        pickTagsAndFinish(a, 0, 2);
        started(MainActivity.class);
        JsonObject u = row("users", "tel", tel);
        assertEquals("跑者", s(u, "nick"));
        assertEquals(tagId(0) + "-" + tagId(2) + "-", s(u, "tag_ids"));
        assertEquals("946656000", s(u, "birthday"));
        assertEquals("2", s(u, "sex"));
        // The nick is also cached locally once the profile is saved.
        assertEquals("跑者", SPManager.getUserNick());
    }

    @Test
    public void newThirdPartyAccountBindsAPhone() {
        LoginActivity login = open(LoginActivity.class, new Intent());
        TencentUser user = thirdUser();
        // A WeChat login whose openid matches no users row goes to phone binding instead of
        // signing in.
        EventBus.getDefault().post(AppEvent.create("Login", "weixin").addObject(user));
        BindPhoneActivity a = openStarted(BindPhoneActivity.class);
        assertEquals("绑定手机号", text(a, R.id.chang_tv_title));
        String tel = newPhone();
        type(a, R.id.phone_et_nowphone, tel);
        getCode(a, tel, R.id.phone_tv_getcode, R.id.phone_et_code);
        click(a, R.id.change_btn_next);
        Intent next = started(SetTagActivity2.class);
        assertEquals(tel, next.getStringExtra("tel"));
        assertEquals(user.openid, ((TencentUser) next.getSerializableExtra("user")).openid);
        // The login screen stays open beneath the binding flow.
        assertFalse(login.isFinishing());
    }

    @Test
    public void thirdPartyTagStepRegistersAndSignsIn() {
        TencentUser user = thirdUser();
        String tel = newPhone();
        // The phone is verified through the API first, as the binding screen would have done.
        verifyPhone(tel);
        SetTagActivity2 a = open(SetTagActivity2.class, new Intent().putExtra("user", user).putExtra("tel", tel));
        pickTagsAndFinish(a, 1);
        started(MainActivity.class);
        JsonObject u = row("users", "open_id", user.openid);
        assertEquals(tel, s(u, "tel"));
        // One tag at position 1 gives tag_ids of that id followed by a dash.
        assertEquals(tagId(1) + "-", s(u, "tag_ids"));
        assertEquals(user.head, s(u, "avatar"));
        // The new account is found by the openid and is signed in at once.
        assertEquals(s(u, "id"), SPManager.getUserId());
    }
}
