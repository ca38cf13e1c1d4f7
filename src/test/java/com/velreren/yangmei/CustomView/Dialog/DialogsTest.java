/*
 * Robolectric tests of the app's dialogs, each reached through the real screen that opens it. A
 * StartBase helper starts the screen, a view is clicked, and ShadowDialog.getLatestDialog()
 * fetches the dialog that click showed. Each test then checks the dialog's type and text, acts on
 * it by turning a wheel or clicking a row or button, and checks the effect: the owning screen's
 * text, the latest toast, or the intent started. The tests keep no state of their own; sign-in,
 * launching and waiting come from StartBase.
 */
package com.velreren.yangmei.CustomView.Dialog;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.belmeria.extra.Permission.DexterDialog;
import com.velreren.yangmei.AppCode.Common.MainActivity;
import com.velreren.yangmei.AppCode.Common.StartBase;
import com.velreren.yangmei.AppCode.Competition.CompetitionDetailActivity;
import com.velreren.yangmei.AppCode.Login.LoginActivity;
import com.velreren.yangmei.AppCode.Login.SetUserInfoActivity;
import com.velreren.yangmei.AppCode.Tech.NeedPublishActivity;
import com.velreren.yangmei.Base.SelectPhoto.SelectActivity;
import com.velreren.yangmei.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DialogsTest extends StartBase {

    /**
     * Launches the profile-setup screen for a fresh phone number and returns it; openNext has to
     * follow the launch, because it opens the activity that the launch started.
     */
    private static SetUserInfoActivity userInfo() {
        SetUserInfoActivity.launchSetUser(startMain(), newPhone());
        return openNext(SetUserInfoActivity.class);
    }

    // the one-wheel picker: its title, a value turned to and confirmed
    @Test
    public void optionPicker() {
        SetUserInfoActivity user = userInfo();
        user.findViewById(R.id.user_info_prl_sex).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker instanceof OptionPickerView && picker.isShowing());
        assertEquals("选择性别", text(picker.getWindow().getDecorView(), R.id.picker_tv_item));
        // One step from the first option lands on 女, and the confirm click below copies it into
        // the sex row of the screen.
        turn(picker.findViewById(R.id.picker_pv), 1);
        picker.findViewById(R.id.picker_tv_right).performClick();
        assertFalse(picker.isShowing());
        assertEquals("女", text(user.getWindow().getDecorView(), R.id.user_info_tv_sex));
    }

    // province, city and district wheels on the area database; the ids go to the request
    @Test
    public void areaPicker() {
        MainActivity main = startMain();
        signInNewUser();
        main.findViewById(R.id.main_tab_tech).performClick();
        ((ViewPager) main.findViewById(R.id.tech_vp)).setCurrentItem(1);
        // Gives the page change time to run before the publish button on that page is clicked.
        idleFor(100);
        main.findViewById(R.id.need_iv_publish).performClick();
        NeedPublishActivity publish = openNext(NeedPublishActivity.class);
        publish.findViewById(R.id.need_pll_city).performClick();
        // The cast fails the test at once if the city row showed any other kind of dialog.
        PczDialog pcz = (PczDialog) ShadowDialog.getLatestDialog();
        turn(pcz.findViewById(R.id.pop_need_pv_province), 3); // 不限 北京市 上海市 浙江省
        turn(pcz.findViewById(R.id.pop_need_pv_city), 1);     // 不限 杭州市
        turn(pcz.findViewById(R.id.pop_need_pv_area), 2);     // 不限 上城区 西湖区
        pcz.findViewById(R.id.picker_tv_right).performClick();
        assertEquals("浙江省 杭州市 西湖区", text(publish.getWindow().getDecorView(), R.id.need_tv_city));
        // The dialog keeps a code for each confirmed name for the request: 浙江省 gives 330000, 杭州市
        // gives 330100 and 西湖区 gives 330106.
        assertEquals("330000", pcz.getProvSel());
        assertEquals("330100", pcz.getCitySel());
        assertEquals("330106", pcz.getAreaSel());

        // The test goes on using pcz without fetching the latest dialog, so it expects the row to
        // show that same dialog again with its wheels where they were left. One step back from 杭州市
        // reaches 不限, which empties both the city and district codes while the province code
        // stays.
        publish.findViewById(R.id.need_pll_city).performClick();
        turn(pcz.findViewById(R.id.pop_need_pv_city), -1); // back to 不限: no district either
        pcz.findViewById(R.id.picker_tv_right).performClick();
        assertEquals("330000", pcz.getProvSel());
        assertEquals("", pcz.getCitySel());
        assertEquals("", pcz.getAreaSel());
    }

    // the share sheet: QQ and Qzone share; WeChat is not installed here
    @Test
    public void shareSheet() {
        CompetitionDetailActivity.goCompetitionDetail(startMain(), "1", "2", "赛事资讯");
        CompetitionDetailActivity page = openNext(CompetitionDetailActivity.class);
        page.findViewById(R.id.common_iv_share).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share instanceof ShareDialog && share.isShowing());
        // rows and said are matched by index: each share row is paired with the toast its click
        // must produce.
        int[] rows = {R.id.share_ll_qq, R.id.share_ll_qq_zone, R.id.share_ll_wechat, R.id.share_ll_wechat_friend};
        String[] said = {"分享成功", "分享成功", "您还未安装微信客户端", "您还未安装微信客户端"};
        for (int i = 0; i < rows.length; i++) {
            // Clearing the toasts first means a toast left from the previous row cannot pass the
            // next check.
            ShadowToast.reset();
            share.findViewById(rows[i]).performClick();
            // The result toast comes after the click, so the looper is run briefly before it is
            // read.
            idleFor(10);
            assertEquals(said[i], ShadowToast.getTextOfLatestToast());
        }
    }

    // the loading dialog while signing in, closed when the replies are in
    @Test
    public void loadingDialog() {
        startMain().findViewById(R.id.nav_btn_login).performClick();
        LoginActivity login = openNext(LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_et_tel)).setText(COACH_TEL);
        ((EditText) login.findViewById(R.id.login_et_pwd)).setText(COACH_PWD);
        login.findViewById(R.id.login_btn_login).performClick();
        // The login click shows the loading dialog straight away, before any reply comes back.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadDialog && loading.isShowing());
        assertEquals("正在登录中", text(loading.getWindow().getDecorView(), R.id.load_tv_tips));
        // Blocks until the login screen finishes after the sign-in replies; by then the dialog
        // must be closed.
        waitUntil("the sign-in", login::isFinishing);
        assertFalse(loading.isShowing());
    }

    // a refused permission (the camera, for a photo) explains and leads to the app's settings
    @Test
    public void permissionRefused() throws Exception {
        userInfo().findViewById(R.id.user_info_riv_head).performClick();
        SelectActivity select = openNext(SelectActivity.class);
        // The camera is denied before the click, so the request the click makes gets a refusal.
        shadowOf(app()).denyPermissions(Manifest.permission.CAMERA);
        select.findViewById(R.id.select_tv_camera).performClick();
        // The explanation dialog appears only once the pending permission request has been
        // answered.
        answerPermissions();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof DexterDialog && d.isShowing());
        assertEquals("我们需要相机权限\n才能使用摄像头为您拍摄", text(d.getWindow().getDecorView(), R.id.dexter_tv_content));
        d.findViewById(R.id.dexter_tv_next).performClick();
        // Returns the intent that the dialog's next button started, without opening it.
        Intent settings = next(null);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings page is aimed at the app's own package through a package: URI.
        assertEquals("package:com.velreren.yangmei", settings.getDataString());
    }
}
