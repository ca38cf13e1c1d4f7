package com.velreren.yangmei.AppCode.Splash;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.velreren.yangmei.AppCode.Common.MainActivity;
import com.velreren.yangmei.AppCode.Common.StartBase;
import com.velreren.yangmei.CustomView.Banner.GuideBanner;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.SPManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashTest extends StartBase {

    // S1: the first launch shows the guide; its button, only on the last page, opens the main screen
    @Test
    public void firstLaunchGuide() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View next = splash.findViewById(R.id.splash_btn_next);
        ViewPager pager = ((GuideBanner) splash.findViewById(R.id.splash_banner)).getViewPager();
        assertEquals(View.GONE, splash.findViewById(R.id.splash_iv).getVisibility());
        for (int page = 1; page <= 3; page++) {
            assertEquals(View.GONE, next.getVisibility());
            pager.setCurrentItem(page);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, next.getVisibility());
        next.performClick();
        next(MainActivity.class);
        assertTrue(splash.isFinishing());
        assertFalse(SPManager.getFirst().equals("0")); // the next launch skips the guide
    }

    // S2: a later launch shows the splash image for 2 s, then the main screen
    @Test
    public void laterLaunchSplashThenMain() {
        SPManager.saveFirst();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.splash_iv).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        next(MainActivity.class);
        waitUntil("the splash to close", splash::isFinishing);
    }
}
