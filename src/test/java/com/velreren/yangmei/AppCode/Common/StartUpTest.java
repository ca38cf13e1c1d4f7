/*
 * Checks the app's start-up path under Robolectric: what BApplication sets up and which service it
 * starts, how CoreService signs in to chat, the two services starting each other again, sign-out
 * on a lost session, the copy of the bundled area database, lookups in it and the rows DBManager
 * keeps in App.db. Several checks pop the next started service from the shadow application, which
 * hands them out one at a time in start order, so each test must take them in the order they were
 * started.
 */
package com.velreren.yangmei.AppCode.Common;

import android.app.Application;
import android.content.Intent;

import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.ChatUtils.ChatHelper;
import com.velreren.yangmei.AppCode.Message.MessageActivity;
import com.velreren.yangmei.Constant.QConstant;
import com.velreren.yangmei.DB.ChinaPczHelper;
import com.velreren.yangmei.DB.DBManager;
import com.velreren.yangmei.Service.CoreService;
import com.velreren.yangmei.Service.ProtectService;
import com.velreren.yangmei.Utils.AppUtils;
import com.velreren.yangmei.Utils.JPush.JPushUtils;
import com.velreren.yangmei.Utils.SPManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartUpTest extends StartBase {

    // BApplication sets everything up in the main process and starts CoreService, which signs
    // in to chat when a user is signed in
    @Test
    public void applicationStart() {
        Application app = app();
        // True either because the running process is named as the package or because no process
        // list is known; either way BApplication's main-process set-up, checked below, applies.
        assertTrue(AppUtils.isMainProcess(app));
        assertEquals(MessageActivity.class, ChatHelper.getInstance().getNotifyActivity());
        assertFalse(JPushUtils.getRegistrationID(app).isEmpty());
        // The first started service is CoreService, started by BApplication before any user is
        // signed in.
        assertEquals(CoreService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        signInNewUser();
        // Calling onCreate by hand lets BApplication start CoreService again, this time with a
        // session present; that start is popped and run below.
        app.onCreate(); // the app started again, with the user signed in
        Intent core = shadowOf(app).getNextStartedService();
        // The service is created and started by hand through its controller, with flags 0 and
        // start id 1.
        Robolectric.buildService(CoreService.class, core).create().startCommand(0, 1);
        String me = QConstant.BASE_HX_UID + SPManager.getUserId();
        // The chat account name is QConstant.BASE_HX_UID followed by the app user id; the login
        // completes later, hence the wait.
        waitUntil("the chat login", () -> me.equals(EMClient.getInstance().getCurrentUser()));
    }

    // CoreService and ProtectService start each other again when destroyed
    @Test
    public void keepAlive() {
        Application app = app();
        shadowOf(app).getNextStartedService(); // BApplication's
        // Destroying CoreService must queue a start of ProtectService, and destroying that one
        // must queue CoreService again.
        Robolectric.buildService(CoreService.class).create().startCommand(0, 1).destroy();
        Intent protect = shadowOf(app).getNextStartedService();
        assertEquals(ProtectService.class.getName(), protect.getComponent().getClassName());
        Robolectric.buildService(ProtectService.class, protect).create().startCommand(0, 1).destroy();
        assertEquals(CoreService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    // a reply with code 9 (the session is gone) signs the user out of the app and of chat
    @Test
    public void sessionGoneSignsOut() {
        signInNewUser();
        startChat();
        // The store is locked while the session row is removed, as the test server reads the same
        // store.
        synchronized (server.store) {
            server.store.table("sessions").removeIf(s -> s.get("session").getAsString().equals(SPManager.getSession()));
        }
        startMain(); // the drawer asks for the wallet balance
        // Sign-out follows the code 9 reply to a request made after startMain, so the test waits
        // for it instead of asserting at once.
        waitUntil("the sign-out", () -> SPManager.getSession().isEmpty());
        assertEquals("0", SPManager.getUserId());
        assertNull(EMClient.getInstance().getCurrentUser());
    }

    // the main screen installs the area database from the assets, once
    @Test
    public void areaDatabaseInstalled() throws Exception {
        Application app = app();
        File db = app.getDatabasePath("china_pcz_v4.db");
        // A fresh app has no copy yet, so the copy checked below is made by startMain.
        assertFalse(db.exists());
        startMain();
        byte[] asset;
        try (InputStream in = app.getAssets().open("china_pcz_v4.db")) {
            asset = readAll(in);
        }
        // The copy must match the asset byte for byte.
        assertArrayEquals(asset, Files.readAllBytes(db.toPath()));
        // The modification time is moved 10 s back; if importDataBase wrote the file again, the
        // time would change and the check below would fail.
        long changed = db.lastModified() - 10000;
        db.setLastModified(changed);
        ChinaPczHelper.importDataBase(app); // the next start leaves it alone
        assertEquals(changed, db.lastModified());
    }

    // provinces, their cities and the cities' districts
    @Test
    public void areaLookups() {
        Application app = app();
        // This test does not go through startMain, so it installs the database itself.
        ChinaPczHelper.importDataBase(app);
        ChinaPczHelper pcz = new ChinaPczHelper(app);
        List<String> names = new ArrayList<String>();
        for (ChinaPczHelper.ProvDb p : pcz.getYmProvince()) {
            names.add(p.prov_id + p.prov_name);
        }
        // The expected lists fix both the content and the order of the bundled rows, each entry
        // being the id followed by the name.
        assertEquals(Arrays.asList("110000北京市", "310000上海市", "330000浙江省", "440000广东省"), names);
        names.clear();
        for (ChinaPczHelper.CityDb c : pcz.getYmCity("330000")) {
            names.add(c.city_id + c.city_name);
        }
        assertEquals(Arrays.asList("330100杭州市", "330200宁波市"), names);
        names.clear();
        for (ChinaPczHelper.AreaDb a : pcz.getYmArea("330100")) {
            names.add(a.area_id + a.area_name + a.city_id);
        }
        assertEquals(Arrays.asList("330102上城区330100", "330106西湖区330100", "330108滨江区330100"), names);
        // An unknown province id yields an empty list.
        assertTrue(pcz.getYmCity("999999").isEmpty());
        pcz.closeDataBase();
    }

    // chat names and heads, search history and match passwords in App.db
    @Test
    public void localStore() throws Exception {
        assertEquals("hx_ymty_7", DBManager.getNickFromHx("hx_ymty_7")); // unknown: the id itself
        DBManager.saveHxAndNick("hx_ymty_7", "小王", "/Uploads/head/7.png");
        // A second save under the same chat id replaces the row, so both nick and head take the
        // later values.
        DBManager.saveHxAndNick("hx_ymty_7", "王五", "/Uploads/head/7b.png");
        assertEquals("王五", DBManager.getNickFromHx("hx_ymty_7"));
        assertEquals("/Uploads/head/7b.png", DBManager.getHeadFromHx("hx_ymty_7"));

        DBManager.saveSearchKey("篮球");
        DBManager.saveSearchKey("游泳");
        // Saving 篮球 again keeps a single row; the row order is not fixed, so the list is sorted
        // before comparing.
        DBManager.saveSearchKey("篮球");
        assertEquals(Arrays.asList("游泳", "篮球"), sorted(DBManager.getHistorys()));
        DBManager.clearHistory();
        assertTrue(DBManager.getHistorys().isEmpty());

        DBManager.saveMatchPwd("5", "8888");
        // Saving a password alone does not unlock the match: only a matching comparePwd does, and
        // a wrong one leaves it locked.
        assertFalse(DBManager.hasMatchPwd("5"));
        assertFalse(DBManager.comparePwd("5", "1234"));
        assertTrue(DBManager.comparePwd("5", "8888"));
        assertTrue(DBManager.hasMatchPwd("5"));
        DBManager.saveMatchPwd("5", "8888"); // the same password again: still open
        assertTrue(DBManager.hasMatchPwd("5"));
        DBManager.saveMatchPwd("5", "9999"); // the organiser changed it: only the new one opens
        assertFalse(DBManager.hasMatchPwd("5"));
        assertFalse(DBManager.comparePwd("5", "8888"));
        assertTrue(DBManager.comparePwd("5", "9999"));
        DBManager.saveMatchPwd("6", ""); // no password: open
        assertTrue(DBManager.hasMatchPwd("6"));
        // A match that was never saved stays locked.
        assertFalse(DBManager.hasMatchPwd("7"));
    }

    /**
     * Sorts in place in natural order and returns the same list.
     */
    private static List<String> sorted(List<String> list) {
        list.sort(null);
        return list;
    }
}
