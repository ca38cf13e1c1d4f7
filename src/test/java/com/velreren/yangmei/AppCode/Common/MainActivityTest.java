/*
 * Robolectric tests of MainActivity run against the test server from StartBase, whose server.store
 * holds rows and served files. They cover saving the next splash image, the update and
 * unread-message dialogs, the bottom tabs with the publish button and community header, the login
 * gate in front of publishing, and the drawer with the back key. A test that adds rows to the
 * shared store removes them in a finally, so later tests see the default data. Between a click and
 * its check the tests idle the main looper with idleFor or frames.
 */
package com.velreren.yangmei.AppCode.Common;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;

import com.google.gson.JsonObject;
import com.velreren.yangmei.AppCode.Community.CommunityFragment;
import com.velreren.yangmei.AppCode.Community.PublishActivity;
import com.velreren.yangmei.AppCode.Competition.CompetitionFragment;
import com.velreren.yangmei.AppCode.Login.LoginActivity;
import com.velreren.yangmei.AppCode.Message.MessageActivity;
import com.velreren.yangmei.AppCode.Tech.NeedPublishActivity;
import com.velreren.yangmei.AppCode.Tech.TechFragment;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.SPManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends StartBase {

    // the main screen fetches the next splash image and keeps it for the next launch
    @Test
    public void nextSplashImageSaved() throws Exception {
        startMain();
        // SPManager holds the path of the image that the next launch shows.
        File saved = new File(SPManager.getSplash());
        assertTrue(saved.getPath(), saved.getPath().endsWith("ymty/splash/1.png"));
        // The expected bytes are the file the server stores under the path of start_images row 1.
        byte[] served = server.store.files.get(row("start_images", "id", "1").get("path").getAsString());
        // The download may still be running after startMain returns, so the test waits until the
        // lengths match before comparing bytes.
        waitUntil("the splash image to be saved", () -> saved.length() == served.length);
        assertArrayEquals(served, Files.readAllBytes(saved.toPath()));
    }

    // a newer version on the server asks to update (once), and unread chat asks to read it
    @Test
    public void updateAndUnreadPrompts() {
        signInNewUser();
        startChat();
        // One message from another account to the signed-in user gives the single unread message
        // counted below.
        sendAs("hx_ymty_friend", hx(SPManager.getUserId()), "你好", null, false);
        JsonObject v = new JsonObject();
        v.addProperty("name", "Android");
        v.addProperty("version", "9.9");
        v.addProperty("url", "www.sportsapp.example/app-9.9.apk");
        // The store is locked while it is changed because the server also uses it.
        synchronized (server.store) {
            server.store.insert("versions", v);
        }
        // The finally drops the row even when an assert fails, so later tests see no newer
        // version.
        try {
            startMain();
            waitUntil("the update prompt", () -> ShadowDialog.getShownDialogs().size() == 2);
            // The unread dialog is shown first, so it is at index 0; the update dialog is found by
            // its title text.
            AlertDialog unread = (AlertDialog) ShadowDialog.getShownDialogs().get(0);
            AlertDialog update = (AlertDialog) dialog("发现新版本: 9.9");
            update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // next gets no class here because the browser intent names none; its action and data
            // are checked instead.
            Intent browser = next(null);
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals("http://www.sportsapp.example/app-9.9.apk", browser.getDataString());

            assertEquals("您有1条新消息!", ((android.widget.TextView) unread.findViewById(android.R.id.message)).getText().toString());
            unread.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            next(MessageActivity.class);

            // the next start does not ask about the same version again
            ShadowDialog.reset();
            // A fresh MainActivity, as on the next launch.
            Robolectric.buildActivity(MainActivity.class).setup();
            waitUntil("the unread prompt", () -> ShadowDialog.getShownDialogs().size() == 1);
            // The extra idle time lets a late update dialog appear before asserting that only the
            // unread one was shown.
            idleFor(500);
            assertEquals(1, ShadowDialog.getShownDialogs().size());
        } finally {
            synchronized (server.store) {
                // insert put an "id" into v, which names the row to delete.
                server.store.delete("versions", v.get("id").getAsString());
            }
        }
    }

    // the three tabs, the community header and the publish button
    @Test
    public void bottomTabs() {
        MainActivity main = startMain();
        View publish = main.findViewById(R.id.need_iv_publish), header = main.findViewById(R.id.top_pll_circle);
        // Competition is the first tab: the publish button is GONE there, while the community
        // header is only INVISIBLE and keeps its space.
        assertShown(main, CompetitionFragment.class);
        assertEquals(View.GONE, publish.getVisibility());
        assertEquals(View.INVISIBLE, header.getVisibility());

        main.findViewById(R.id.main_tab_tech).performClick();
        idleFor(100);
        assertShown(main, TechFragment.class);
        assertEquals(View.GONE, publish.getVisibility()); // 找培训
        ((ViewPager) main.findViewById(R.id.tech_vp)).setCurrentItem(1); // 发需求
        idleFor(100);
        assertEquals(View.VISIBLE, publish.getVisibility());

        main.findViewById(R.id.main_tab_community).performClick();
        idleFor(100);
        assertShown(main, CommunityFragment.class);
        assertEquals(View.VISIBLE, header.getVisibility());
        assertEquals(View.VISIBLE, publish.getVisibility());
        View official = main.findViewById(R.id.top_prl_official), sport = main.findViewById(R.id.top_prl_sport);
        // The official page is selected by default; clicking sport moves the community pager to
        // page 1 and swaps the selection.
        assertTrue(official.isSelected());
        sport.performClick();
        idleFor(100);
        assertTrue(sport.isSelected());
        assertFalse(official.isSelected());
        assertEquals(1, ((ViewPager) main.findViewById(R.id.community_vp)).getCurrentItem());

        main.findViewById(R.id.main_tab_tech).performClick(); // still on 发需求
        idleFor(100);
        // The tech pager kept page 1, so the button shows again, and the header hides once
        // community is left.
        assertEquals(View.VISIBLE, publish.getVisibility());
        assertEquals(View.INVISIBLE, header.getVisibility());
        main.findViewById(R.id.main_tab_competition).performClick();
        idleFor(100);
        assertShown(main, CompetitionFragment.class);
        assertEquals(View.GONE, publish.getVisibility());
    }

    // the publish button opens the community or the need publisher, behind the login gate
    @Test
    public void publishFromMain() {
        MainActivity main = startMain();
        main.findViewById(R.id.main_tab_community).performClick();
        main.findViewById(R.id.need_iv_publish).performClick();
        // With no user signed in, the button leads to LoginActivity instead of a publisher.
        next(LoginActivity.class);

        signInNewUser();
        // The same button after sign-in opens the community publisher.
        main.findViewById(R.id.need_iv_publish).performClick();
        next(PublishActivity.class);
        main.findViewById(R.id.main_tab_tech).performClick();
        ((ViewPager) main.findViewById(R.id.tech_vp)).setCurrentItem(1);
        idleFor(100);
        main.findViewById(R.id.need_iv_publish).performClick();
        next(NeedPublishActivity.class);
    }

    // the menu button and the avatar open the drawer; back closes it, then only hides the app
    @Test
    public void drawerAndBackKey() {
        MainActivity main = startMain();
        DrawerLayout drawer = main.findViewById(R.id.main_drawer);
        main.findViewById(R.id.main_iv_nav).performClick();
        // frames lets the drawer animation run before its state is read.
        frames(main, 500);
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        main.onBackPressed();
        frames(main, 500);
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
        // Back closed the drawer without finishing the activity.
        assertFalse(main.isFinishing());

        main.findViewById(R.id.main_im_userHead).performClick();
        frames(main, 500);
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        main.onBackPressed();
        frames(main, 500);
        // A second back with the drawer already closed still leaves isFinishing false.
        main.onBackPressed();
        assertFalse(main.isFinishing());
    }

    private static void assertShown(MainActivity main, Class<? extends Fragment> page) {
        // The pages live as children of the fragment tagged "main".
        Fragment host = main.getSupportFragmentManager().findFragmentByTag("main");
        for (Fragment f : host.getChildFragmentManager().getFragments()) {
            // NavFragment is left out of the check; every other fragment must be visible exactly
            // when it is of type page, and the failure message names its class.
            if (!(f instanceof NavFragment)) {
                assertEquals(f.getClass().getSimpleName(), page.isInstance(f), !f.isHidden());
            }
        }
    }
}
