/*
 * Drives the main screen's navigation drawer after the splash start that StartBase provides,
 * checking what it shows signed out and signed in, where each entry leads, the customer service
 * call and the location permission gate in front of the nearby screen. Account fields are written
 * straight into the test server's store between registration and sign-in, so the drawer only shows
 * them after the main screen has been resumed.
 */
package com.velreren.yangmei.AppCode.Common;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velreren.yangmei.AppCode.Apply.ApplyActivity;
import com.velreren.yangmei.AppCode.Center.MyCenterActivity;
import com.velreren.yangmei.AppCode.Center.PersonCenter.CenterActivity;
import com.velreren.yangmei.AppCode.Login.LoginActivity;
import com.velreren.yangmei.AppCode.Login.RegisterActivity;
import com.velreren.yangmei.AppCode.Message.MessageActivity;
import com.velreren.yangmei.AppCode.MoneyPackage.MPackageActivity;
import com.velreren.yangmei.AppCode.Near.NearActivity;
import com.velreren.yangmei.AppCode.Order.Normal.NormalOrderActivity;
import com.velreren.yangmei.AppCode.SaiShi.SaiShiActivity;
import com.velreren.yangmei.AppCode.Setting.SettingActivity;
import com.velreren.yangmei.CustomView.TagsView;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.SPManager;
import com.belmeria.extra.Permission.DexterDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NavFragmentTest extends StartBase {

    // the drawer's account block, signed out and signed in
    @Test
    public void accountBlock() {
        MainActivity main = startMain();
        assertEquals(View.VISIBLE, main.findViewById(R.id.nav_pll_notlogin).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.nav_pll_logined).getVisibility());
        main.findViewById(R.id.nav_btn_register).performClick();
        next(RegisterActivity.class);

        String tel = newPhone();
        register(tel, "123456");
        // The stored user row is changed after register and before signIn, so the signed-in
        // account carries type 2, a balance of 12.5 and tag ids 1-5-.
        JsonObject me = server.store.find("users", "tel", tel);
        me.addProperty("type", "2");
        me.addProperty("money", "12.5");
        me.addProperty("tag_ids", "1-5-");
        signIn(tel, "123456");
        startChat();
        // A chat message from another account gives the drawer something unread, which the news
        // dot checked at the end reflects.
        sendAs("hx_ymty_friend", hx(SPManager.getUserId()), "你好", null, false);
        resume(main);
        // The balance arrives later, so the test waits for it; the stored 12.5 must show with two
        // decimals as 12.50, and the other fields are only checked after this wait.
        waitUntil("the balance", () -> text(main, R.id.nav_tv_money).equals("12.50"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.nav_pll_logined).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.nav_pll_notlogin).getVisibility());
        assertEquals(me.get("nick").getAsString(), text(main, R.id.nav_tv_nick));
        // Type 2 in the store reads as a coach, which changes both the user type label and the
        // apply entry's text.
        assertEquals("教练用户", text(main, R.id.nav_tv_user_type));
        assertEquals("我是教练", text(main, R.id.nav_tv_apply));
        TagsView tags = main.findViewById(R.id.nav_tw_tags);
        // Tag ids 1-5- yield two tags, in that order: id 1 shown as 篮球迷 and id 5 as 户外.
        assertEquals("篮球迷", ((TextView) tags.getChildAt(0)).getText().toString());
        assertEquals("户外", ((TextView) tags.getChildAt(1)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.nav_news_point).getVisibility());
    }

    // each entry opens its screen, or the login screen while signed out
    @Test
    public void entriesOpenTheirScreens() throws Exception {
        MainActivity main = startMain();
        // Every entry here needs an account; while signed out, each click must open the login
        // screen instead, taken in the same order.
        int[] gated = {R.id.nav_pll_home, R.id.nav_pll_order, R.id.nav_my_package, R.id.nav_pll_competition,
                R.id.nav_pll_collect, R.id.nav_pll_apply, R.id.nav_pll_message, R.id.nav_pll_feedback};
        for (int id : gated) {
            main.findViewById(id).performClick();
            next(LoginActivity.class);
        }
        // Settings is not gated and opens even while signed out.
        main.findViewById(R.id.nav_iv_setting).performClick();
        next(SettingActivity.class);

        signInNewUser();
        resume(main);
        // Parallel to gated: screens[i] is what gated[i] must open once signed in, so both arrays
        // must keep the same order and length.
        Class<?>[] screens = {CenterActivity.class, NormalOrderActivity.class, MPackageActivity.class,
                SaiShiActivity.class, CollectActivity.class, ApplyActivity.class, MessageActivity.class,
                FeedbackActivity.class};
        for (int i = 0; i < gated.length; i++) {
            main.findViewById(gated[i]).performClick();
            Intent opened = next(screens[i]);
            // Only the home entry is checked for the signed-in user's id, passed as the uid extra.
            if (i == 0) {
                assertEquals(SPManager.getUserId(), opened.getStringExtra("uid"));
            }
        }
        signIn(COACH_TEL, COACH_PWD); // not a plain user: 我是教练 opens the own center
        main.findViewById(R.id.nav_pll_apply).performClick();
        next(MyCenterActivity.class);

        // Granted beforehand, so the permission screen run by answerPermissions reports it held
        // and the nearby screen opens.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        main.findViewById(R.id.nav_pll_near).performClick();
        answerPermissions();
        next(NearActivity.class);
    }

    // customer service: the number, then the dialler
    @Test
    public void serviceCall() {
        MainActivity main = startMain();
        main.findViewById(R.id.nav_pll_service).performClick();
        // dialog() fails unless the latest dialog is showing with exactly this message.
        AlertDialog d = (AlertDialog) dialog("客服电话: 000-0000-0000");
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent dial = next(null);
        // The positive button opens the dialler with the number filled in rather than placing a
        // call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:000-0000-0000", dial.getDataString());
    }

    // a refused location permission: 附近 explains why instead of opening
    @Test
    public void nearWithoutLocationPermission() throws Exception {
        MainActivity main = startMain();
        // Denied, so answerPermissions reports the request refused and Dexter's explanation dialog
        // appears instead.
        shadowOf(app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        main.findViewById(R.id.nav_pll_near).performClick();
        answerPermissions();
        DexterDialog d = (DexterDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals("我们需要定位权限\n才能为您提供地图服务", text(d.findViewById(R.id.dexter_tv_content)));
        // No screen was started, so the nearby screen stays closed.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    /**
     * Acts on the controller kept by the latest startMain, so the main screen runs its pause and
     * resume steps again with the new account signed in.
     */
    private static void resume(MainActivity main) {
        mainScreen.pause().resume();
    }

    private static String text(MainActivity main, int id) {
        return text(main.findViewById(id));
    }

    /**
     * Any view passed here must be a TextView, or the cast fails.
     */
    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }
}
