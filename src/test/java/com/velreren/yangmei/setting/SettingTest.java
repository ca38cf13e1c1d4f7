/*
 * Runs SettingActivity and each screen it opens, mostly by clicking a row and taking the started
 * activity with openStarted. Profile edits go through ChangeDataActivity and its sub-editors. They
 * are checked three ways: the users row on the server, SPManager's cached values and a reopened
 * profile. The phone and password flows are two-step screens, and the password tests share
 * newPasswordAfter so only the old password differs. The logout test drives MainActivity through
 * its controller, pausing and resuming it around the settings screen as the app's lifecycle would.
 */
package com.velreren.yangmei.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import com.velreren.yangmei.AppCode.Common.MainActivity;
import com.velreren.yangmei.AppCode.Setting.AboutActivity;
import com.velreren.yangmei.AppCode.Setting.ChangeDataActivity;
import com.velreren.yangmei.AppCode.Setting.ChangeNameActivity;
import com.velreren.yangmei.AppCode.Setting.ChangePasswordActivity;
import com.velreren.yangmei.AppCode.Setting.ChangePhone2Activity;
import com.velreren.yangmei.AppCode.Setting.ChangePhoneActivity;
import com.velreren.yangmei.AppCode.Setting.NewPasswordActivity;
import com.velreren.yangmei.AppCode.Setting.SettingActivity;
import com.velreren.yangmei.Base.SelectPhoto.SelectActivity;
import com.velreren.yangmei.BeanBody.Body.UserBody;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Service.CoreService;
import com.velreren.yangmei.Utils.SPManager;
import com.velreren.yangmei.login.AccountTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** SettingActivity and the screens it opens. */
public class SettingTest extends AccountTestBase {

    private SettingActivity settings() {
        return open(SettingActivity.class, new Intent());
    }

    private ChangeDataActivity openProfile() {
        // installAreas runs before the screen is opened, so the area picker used later has its
        // data.
        installAreas();
        click(settings(), R.id.set_rl_per);
        ChangeDataActivity a = openStarted(ChangeDataActivity.class);
        // Tags come from a request; waiting for the adapter lets callers click tag cells at once.
        waitUntil("the tags", () -> ((RecyclerView) a.findViewById(R.id.chang_tag_recycler)).getAdapter() != null);
        return a;
    }

    @Test
    public void profileEditsAreSavedAndShownAgain() throws Exception {
        UserBody me = signInNewUser();
        ChangeDataActivity a = openProfile();
        assertEquals(me.nick, text(a, R.id.changeData_tv_nick));

        click(a, R.id.per_rl_name);
        ChangeNameActivity name = openStarted(ChangeNameActivity.class);
        // Surrounding spaces are typed on purpose; the nickname is trimmed both on screen and when
        // saved.
        type(name, R.id.name_et_name, " 新昵称 ");
        click(name, R.id.name_btn_finish);
        // The edited name shows on the profile screen before anything is saved.
        assertEquals("新昵称", text(a, R.id.changeData_tv_nick));
        click(a, R.id.per_rl_sex);
        // Index 1 of the sex picker is saved as "2" and shown as 女.
        pick(R.id.picker_pv, 1);
        click(a, R.id.per_rl_born);
        pick(R.id.picker_pv, 89); // 11 years before this year
        click(a, R.id.per_rl_area);
        // The province wheel is dragged one step, then the city is picked; the resulting label is
        // kept to compare after reopening.
        drag(dialog().findViewById(R.id.pop_need_pv_province), 1);
        pick(R.id.pop_need_pv_city, 1);
        String area = text(a, R.id.per_tv_area);
        // Selecting tag cell 1 is saved as that tag's id followed by a dash.
        cell(a.findViewById(R.id.chang_tag_recycler), 1, R.id.recycler_tag_tv_name).performClick();
        click(a, R.id.set_rl_head);
        started(SelectActivity.class);
        // A generated .png answers the photo picker and becomes the uploaded avatar.
        picked(file(".png", 0x22aa44));
        click(a, R.id.per_btn_finish);
        // Saving is asynchronous; the screen finishing marks that the server has replied.
        waitUntil("saved", a::isFinishing);

        JsonObject u = row("users", "id", me.myid);
        assertEquals("新昵称", s(u, "nick"));
        assertEquals("2", s(u, "sex"));
        assertEquals("11", s(u, "age"));
        assertEquals(tagId(1) + "-", s(u, "tag_ids"));
        // The avatar field names a file that the test server stored.
        assertTrue(server.store.files.containsKey(s(u, "avatar")));
        assertEquals("新昵称", SPManager.getUserNick());

        ChangeDataActivity again = openProfile();
        assertEquals("新昵称", text(again, R.id.changeData_tv_nick));
        assertEquals("女", text(again, R.id.per_tv_sex));
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 11), text(again, R.id.changedata_tv_birthday));
        // Spaces are ignored because the area label may be spaced differently on reopening.
        assertEquals(area.replace(" ", ""), text(again, R.id.per_tv_area).replace(" ", ""));
        assertTrue(cell(again.findViewById(R.id.chang_tag_recycler), 1, R.id.recycler_tag_tv_name).isSelected());
    }

    @Test
    public void blankTextIsRefusedByTheEditor() {
        signInNewUser();
        click(openProfile(), R.id.per_rl_name);
        ChangeNameActivity a = openStarted(ChangeNameActivity.class);
        assertEquals("修改昵称", text(a, R.id.chang_tv_title));
        assertEquals("请输入新的昵称", ((android.widget.TextView) a.findViewById(R.id.name_et_name)).getHint().toString());
        // Whitespace alone counts as no input: the editor shows a toast and stays open.
        type(a, R.id.name_et_name, "   ");
        click(a, R.id.name_btn_finish);
        assertEquals("您还没有输入!", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void phoneNumberIsChangedInTwoSmsSteps() {
        UserBody me = signInNewUser();
        click(settings(), R.id.set_rl_phone);
        ChangePhoneActivity step1 = openStarted(ChangePhoneActivity.class);
        assertEquals("修改手机号", text(step1, R.id.chang_tv_title));
        type(step1, R.id.phone_et_nowphone, me.tel);
        // Each step requests an SMS code for its own phone and types it in: step one uses the
        // current phone, step two the new one.
        getCode(step1, me.tel, R.id.phone_tv_getcode, R.id.phone_et_code);
        click(step1, R.id.change_btn_next);
        ChangePhone2Activity step2 = openStarted(ChangePhone2Activity.class);
        String tel = newPhone();
        type(step2, R.id.newphone_et_newphone, tel);
        getCode(step2, tel, R.id.newphone_tv_getcode, R.id.newphone_et_code);
        click(step2, R.id.change_btn_finish);
        toast("修改成功");
        assertEquals(tel, SPManager.getUserTel()); // what ApplyTeacherActivity fills in
        assertEquals(tel, s(row("users", "id", me.myid), "tel"));
        // Signing in with the new phone and the old password must reach the same account.
        assertEquals(me.myid, signIn(tel, "123456").myid);
    }

    /**
     * Shared by both password tests: only the old password differs, and the new one is always
     * 654321 typed twice. The step-two screen is returned so callers can check whether it
     * finished.
     */
    private NewPasswordActivity newPasswordAfter(String oldPwd) {
        click(settings(), R.id.set_rl_password);
        ChangePasswordActivity step1 = openStarted(ChangePasswordActivity.class);
        type(step1, R.id.psw_et_psw, oldPwd);
        // Step one does not reject a wrong old password: step two still opens, and the refusal
        // appears only after finishing.
        click(step1, R.id.psw_btn_next);
        NewPasswordActivity step2 = openStarted(NewPasswordActivity.class);
        assertEquals("修改密码", text(step2, R.id.newpass_tv_title));
        type(step2, R.id.newpsw_et_newpsw, "654321");
        type(step2, R.id.newpsw_et_newpsw_2, "654321");
        click(step2, R.id.newpsw_rl_finish);
        return step2;
    }

    @Test
    public void passwordIsChangedWithTheOldOne() {
        UserBody me = signInNewUser();
        newPasswordAfter("123456");
        toast("修改成功!");
        // The new password signs in to the same account.
        assertEquals(me.myid, signIn(me.tel, "654321").myid);
    }

    @Test
    public void wrongOldPasswordChangesNothing() {
        UserBody me = signInNewUser();
        NewPasswordActivity a = newPasswordAfter("999999");
        toast("原密码错误!");
        assertFalse(a.isFinishing());
        // The server row keeps the password set at registration.
        assertEquals("123456", s(row("users", "id", me.myid), "pwd"));
    }

    @Test
    public void updateCheckFindsThisVersionCurrent() {
        click(settings(), R.id.set_rl_update);
        toast("已经是最新版本!");
    }

    @Test
    public void cacheIsShownAndCleared() throws Exception {
        // The 3000-byte file is written before the screen opens, so the size it shows is not zero.
        Files.write(new File(app().getCacheDir(), "old.tmp").toPath(), new byte[3000]);
        SettingActivity a = settings();
        assertNotEquals("0Byte", text(a, R.id.setting_tv_cache_size));
        // Clearing asks for confirmation in an AlertDialog; the positive button does the work.
        click(a, R.id.set_rl_clean);
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        toast("缓存清理完成");
        // After clearing, the label is refreshed to 0Byte.
        assertEquals("0Byte", text(a, R.id.setting_tv_cache_size));
    }

    @Test
    public void aboutShowsNameAndVersion() {
        click(settings(), R.id.set_rl_about);
        AboutActivity a = openStarted(AboutActivity.class);
        assertEquals(a.getString(R.string.app_name), text(a, R.id.about_tv_name));
        assertEquals("版本号: v1.0", text(a, R.id.about_tv_version));
    }

    @Test
    public void logOutClearsTheUserAndTheDrawerShowsLogin() {
        signInNewUser();
        // as LoginActivity starts CoreService after signing in
        Robolectric.buildService(CoreService.class).create().startCommand(0, 1);
        // The chat client signs in asynchronously; the logout check needs it to have a current
        // user first.
        waitUntil("chat signed in", () -> EMClient.getInstance().getCurrentUser() != null);
        MainActivity main = open(MainActivity.class, new Intent());
        // The controller lets the test pause and resume MainActivity around the settings screen.
        ActivityController<MainActivity> mainScreen = controller(main);
        assertEquals(View.VISIBLE, main.findViewById(R.id.nav_pll_logined).getVisibility());

        click(main, R.id.nav_iv_setting);
        // Pausing before settings opens and resuming after it finishes lets the drawer refresh on
        // resume.
        mainScreen.pause();
        SettingActivity a = openStarted(SettingActivity.class);
        click(a, R.id.set_btn_exit);
        assertTrue(a.isFinishing());
        mainScreen.resume();

        // Logging out empties the session, resets the user id to "0", signs out of chat and sets
        // the push_stopped flag.
        assertEquals("", SPManager.getSession());
        assertEquals("0", SPManager.getUserId());
        assertNull(EMClient.getInstance().getCurrentUser());
        assertTrue(app().getSharedPreferences("jpush_standin", 0).getBoolean("push_stopped", false));
        // After the resume, the drawer shows the login part instead of the signed-in one.
        assertEquals(View.VISIBLE, main.findViewById(R.id.nav_pll_notlogin).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.nav_pll_logined).getVisibility());
    }
}
