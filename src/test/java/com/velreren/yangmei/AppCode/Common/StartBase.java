package com.velreren.yangmei.AppCode.Common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.DexterActivity;
import com.velreren.yangmei.AppCode.Splash.SplashActivity;
import com.velreren.yangmei.AppTestBase;
import com.velreren.yangmei.Service.CoreService;
import com.velreren.yangmei.Utils.SPManager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android does on a later launch (BApplication, the launcher SplashActivity, its
 * 2 s on the main looper's clock, then the MainActivity it opens) and follows the screens it opens;
 * chat as CoreService signs in to it (startChat) and a message from another account (sendAs).
 */
public abstract class StartBase extends AppTestBase {

    /** The main screen's controller, for pausing and resuming it. */
    protected static ActivityController<MainActivity> mainScreen;

    /** The main screen, reached through the splash. */
    protected static MainActivity startMain() {
        SPManager.saveFirst(); // the guide was seen on an earlier launch
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Intent main = next(MainActivity.class);
        mainScreen = Robolectric.buildActivity(MainActivity.class, main).setup();
        return mainScreen.get();
    }

    /** Runs the main looper for the given time, drawing a frame each 100 ms (the drawer slides as it is drawn). */
    protected static void frames(Activity a, long ms) {
        View decor = a.getWindow().getDecorView();
        Canvas frame = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            decor.draw(frame);
        }
    }

    /** The dialog shown last, with the text of its message. */
    protected static Dialog dialog(String message) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(message, d != null && d.isShowing());
        assertEquals(message, ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        return d;
    }

    protected static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the permission screen Dexter opened; the system answers each request as the app holds it. */
    protected static void answerPermissions() {
        DexterActivity dexter = openNext(DexterActivity.class);
        ShadowActivity.PermissionsRequest asked = shadowOf(dexter).getLastRequestedPermission();
        if (asked != null) {
            shadowOf(dexter).getNextStartedActivity(); // the system's permission prompt
            int[] results = new int[asked.requestedPermissions.length];
            for (int i = 0; i < results.length; i++) {
                results[i] = dexter.checkSelfPermission(asked.requestedPermissions[i]);
            }
            dexter.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
