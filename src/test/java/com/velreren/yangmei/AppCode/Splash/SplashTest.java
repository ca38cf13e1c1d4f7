/*
 * Checks the launch screen: the guide pager on a first launch, and on later launches the splash
 * image saved by the main screen, the 2 s delay before the main screen opens, and leaving with
 * back. Page content is checked by drawing the current pager page or image into a bitmap and
 * comparing its centre pixel with an expected colour, within a tolerance.
 */
package com.velreren.yangmei.AppCode.Splash;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.velreren.yangmei.AppCode.Common.MainActivity;
import com.velreren.yangmei.AppCode.Common.StartBase;
import com.velreren.yangmei.CustomView.Banner.GuideBanner;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.SPManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode makes drawing produce real pixels, which shows() samples.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplashTest extends StartBase {

    // the first launch shows the guide; its button, only on the last page, opens the main screen
    @Test
    public void firstLaunchGuide() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View next = splash.findViewById(R.id.splash_btn_next);
        ViewPager pager = ((GuideBanner) splash.findViewById(R.id.splash_banner)).getViewPager();
        assertEquals(View.GONE, splash.findViewById(R.id.splash_iv).getVisibility());
        int[] colours = {0x3C9D6E, 0x2F80ED, 0xE08A1E, 0x7E57C2}; // splash_1..4
        for (int page = 0; page <= 3; page++) {
            pager.setCurrentItem(page);
            // Drawing frames lets the pager's slide advance, so current() can find the page at the
            // scroll position.
            frames(splash, 1000); // the page slides in
            // Only page 3, the last, shows the next button.
            assertEquals(page == 3 ? View.VISIBLE : View.GONE, next.getVisibility());
            int want = colours[page];
            waitUntil("guide page " + page + " to show", () -> shows(current(pager), want));
        }
        next.performClick();
        next(MainActivity.class);
        assertTrue(splash.isFinishing());
        assertFalse(SPManager.getFirst().equals("0")); // the next launch skips the guide
    }

    // the page the pager shows
    static ImageView current(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The page whose left edge equals the pager's scroll offset is the one fully in view;
            // for example, with pages 1080 wide, scrollX 2160 selects the child whose left is
            // 2160.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return (ImageView) pager.getChildAt(i);
            }
        }
        // No child lines up while a slide is still under way, which makes shows() return false and
        // the caller keep waiting.
        return null;
    }

    // whether the image view shows the colour 0xRRGGBB at its centre (Glide may decode to RGB 565)
    static boolean shows(ImageView iv, int rgb) {
        if (iv == null || iv.getDrawable() == null) {
            return false;
        }
        Bitmap b = Bitmap.createBitmap(iv.getWidth(), iv.getHeight(), Bitmap.Config.ARGB_8888);
        iv.draw(new Canvas(b));
        int c = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        // Compares blue, green and red in turn (shifts 0, 8, 16), leaving alpha out; each may
        // differ by up to 8, so 0x3C9D6E drawn as 0x3A9C70 still passes, its largest gap being 2.
        for (int shift = 0; shift < 24; shift += 8) {
            if (Math.abs((c >> shift & 0xFF) - (rgb >> shift & 0xFF)) > 8) {
                return false;
            }
        }
        return true;
    }

    // a later launch shows the splash image that the main screen saved for 2 s, then the main screen
    @Test
    public void laterLaunchSplashThenMain() throws Exception {
        startMain();
        File saved = new File(SPManager.getSplash());
        int served = server.store.files.get("/Uploads/start/1.png").length; // 90 x 160, #2E7D32
        // The image is written after startMain returns, so the test waits until the saved file
        // reaches the served size.
        waitUntil("the splash image to be saved", () -> saved.length() == served);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ImageView image = splash.findViewById(R.id.splash_iv);
        assertEquals(View.VISIBLE, image.getVisibility());
        waitUntil("the saved splash image to show", () -> shows(image, 0x2E7D32));
        // At 1900 ms nothing has started; the next 100 ms reaches the 2 s mark and opens the main
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        next(MainActivity.class);
        waitUntil("the splash to close", splash::isFinishing);

        // left with back within its 2 s, a later launch opens nothing
        ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class).setup();
        left.get().onBackPressed();
        left.pause().stop().destroy();
        // Past the 2 s mark on the looper's clock, plus a short real sleep for work not on that
        // clock, the closed splash must still have started nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        Thread.sleep(300);
        assertNull(shadowOf(left.get()).getNextStartedActivity());
    }
}
