package com.velreren.yangmei.community;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.velreren.yangmei.AppTestBase;
import com.velreren.yangmei.NetWorkUtils.APIClient;
import com.velreren.yangmei.Utils.SPManager;

import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the community and personal-page tests: open screens as the app does, read and tap what they show. */
public abstract class CommTestBase extends AppTestBase {

    /** Runs the launcher (a screen's launchX) from a plain screen and opens the screen it started. */
    protected static <T extends Activity> T open(Consumer<Activity> launcher) {
        drain();
        launcher.accept(host());
        return open(started());
    }

    /** The activity started next (after drain()), once the main looper has run; unlike AppTestBase.started(), never null. */
    protected static Intent started() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        return intent;
    }

    /** Lets replies, timers and layout run until the condition holds (10 s at most). */
    protected static void until(String what, BooleanSupplier condition) {
        waitUntil(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
            return condition.getAsBoolean();
        });
    }

    protected static void untilToast(String text) {
        until("the toast " + text, () -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    /** The text of every shown TextView under v, joined with " | ". */
    protected static String texts(View v) {
        return String.join(" | ", shownTexts(v));
    }

    protected static String texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    /** The view of the screen with this id, once it is there. */
    protected static View view(Activity a, int id) {
        until("view " + id, () -> a.findViewById(id) != null);
        return a.findViewById(id);
    }

    /** The view with this id in the same list row as the text (its nearest ancestor holding that id). */
    protected static View inRow(View root, String text, int id) {
        until("a row with " + text, () -> withText(root, text) != null);
        for (View v = withText(root, text); v != null; v = (View) v.getParent()) {
            View found = v.findViewById(id);
            if (found != null) {
                return found;
            }
        }
        throw new AssertionError("no view " + id + " beside " + text);
    }

    /** A circle of the signed-in user, made through the app's call; its id. */
    protected static String newCircle(String title) {
        Answer<String> a = call(APIClient.create().publishQzone(SPManager.getSession(), title, "/Uploads/circle/4.png",
                "1-", 1, "0", "", ""));
        assertEquals(a.msg, 1, a.code);
        return a.body;
    }

    /** A post of the signed-in user in the circle, made through the app's call; its id. */
    protected static String newPost(String qid, String text, String pics, String video) {
        Answer<String> a = call(APIClient.create().updateQZone(SPManager.getSession(), "3", qid, text, pics, video, "0"));
        assertEquals(a.msg, 1, a.code);
        return a.body;
    }
}
