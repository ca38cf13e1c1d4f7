/*
 * Checks how the app reacts to chat messages and to push broadcasts. push sends a broadcast
 * limited to the app's package, with an optional JSON string under the push library's extra key.
 * It then idles the main looper so receivers have run before the assertions. Tests check what was
 * posted to the shadowed NotificationManager, the drawer's news dot, the new-message flag in
 * SPManager, and which activity, if any, was started.
 */
package com.velreren.yangmei.chat;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.velreren.yangmei.AppCode.Common.MainActivity;
import com.velreren.yangmei.AppCode.Login.LoginActivity;
import com.velreren.yangmei.AppCode.Message.MessageActivity;
import com.velreren.yangmei.BeanBody.Body.UserBody;
import com.velreren.yangmei.DB.DBManager;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.SPManager;

import org.junit.Test;

import java.util.List;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Chat login and message listener (CoreService, EMListener), push (JPushReceiver). */
public class ServiceTest extends ScreenTestBase {

    /**
     * Every notification posted so far, read from Robolectric's shadow of the system service.
     */
    private static List<Notification> notifications() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static void push(String action, String extra) {
        Intent intent = new Intent(action).setPackage(app().getPackageName());
        // A null extra leaves the key out entirely, which the receiver may treat differently from
        // an empty JSON object.
        if (extra != null) {
            intent.putExtra(JPushInterface.EXTRA_EXTRA, extra);
        }
        app().sendBroadcast(intent);
        // Without idling, posted receiver work would still be queued and the following checks
        // would see the old state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void messageForTheSignedInUserNotifiesAndDotsTheDrawer() {
        UserBody peer = signInNewUser();
        UserBody me = signInNewUser();
        startChat();
        // Opened before the message arrives so the dot can be seen to change from GONE to VISIBLE.
        MainActivity main = open(MainActivity.class, new Intent(app(), MainActivity.class));
        View dot = main.findViewById(R.id.nav_news_point);
        assertEquals(View.GONE, dot.getVisibility());

        sendAs(hx(peer.myid), hx(me.myid), "下午训练改到三点", peer.nick, false);
        waitUntil("the notification", () -> notifications().size() == 1);
        Notification n = notifications().get(0);
        assertEquals(peer.nick, n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("下午训练改到三点", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Tapping the notification must lead to the message center; the saved intent inside the
        // PendingIntent is inspected.
        assertEquals(MessageActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(View.VISIBLE, dot.getVisibility());
        // The nick sent with the message is stored locally under the sender's chat id.
        assertEquals(peer.nick, DBManager.getNickFromHx(hx(peer.myid)));
    }

    @Test
    public void pushBroadcastsDoWhatTheReceiverSays() {
        // No user is signed in yet, so opening a notification sends the user to the login screen
        // instead.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{}"); // signed out: the login screen
        next(LoginActivity.class);
        signInNewUser();
        // Registration and custom-message broadcasts must neither set the new-message flag nor
        // start a screen.
        push(JPushInterface.ACTION_REGISTRATION_ID, null);
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{}");
        assertFalse(SPManager.getNewMsg());
        assertNull(shadowOf(app()).getNextStartedActivity());

        // Only a received notification sets the flag, which the main screen then shows as its news
        // dot.
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{}");
        assertTrue(SPManager.getNewMsg());
        MainActivity main = open(MainActivity.class, new Intent(app(), MainActivity.class));
        assertEquals(View.VISIBLE, main.findViewById(R.id.nav_news_point).getVisibility());

        // opening it: extras that are not JSON or none open nothing; JSON extras open the message center
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "not json");
        assertNull(shadowOf(app()).getNextStartedActivity());
        // Built by hand without EXTRA_EXTRA, so the case with no extras field is covered, not just
        // an empty one.
        app().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(app().getPackageName())
                .putExtra("title", "新消息")); // a notification without the extras field
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app()).getNextStartedActivity());
        // Valid JSON extras open the message center, and opening it clears the flag again.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"type\":\"9\"}");
        openNext(MessageActivity.class);
        assertFalse(SPManager.getNewMsg());
    }
}
