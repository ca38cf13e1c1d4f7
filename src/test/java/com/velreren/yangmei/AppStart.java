package com.velreren.yangmei;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.yangmei.AppCode.Common.MainActivity;
import com.velreren.yangmei.AppCode.Common.StartBase;
import com.velreren.yangmei.AppCode.Splash.SplashActivity;
import com.velreren.yangmei.Utils.SPManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * The start command (README "Start the app"): `mvn -B -q test -Dtest=AppStart`. Starts the backend
 * stand-in and the app as Android does (BApplication, the launcher SplashActivity on a later launch,
 * its 2 s, the MainActivity it opens), prints the texts the main screen shows on each bottom tab and
 * with the drawer open, and draws each to a PNG under target/ (main-competition.png, main-tech.png,
 * main-community.png, main-drawer.png), then launches again and draws the splash image the main screen
 * saved (splash.png). Not a test: surefire's default includes leave it out.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart extends StartBase {

    @Test
    public void start() throws Exception {
        MainActivity main = startMain();
        System.out.println("started: BApplication, SplashActivity, then " + main.getLocalClassName());
        int[] tabs = {R.id.main_tab_competition, R.id.main_tab_tech, R.id.main_tab_community};
        String[] names = {"competition", "tech", "community"};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            frames(main, 1500);
            System.out.println("== tab " + names[i] + ": " + texts(main.getWindow().getDecorView()));
            png(main, "main-" + names[i] + ".png");
        }
        main.findViewById(R.id.main_tab_competition).performClick();
        main.findViewById(R.id.main_iv_nav).performClick();
        frames(main, 1000);
        System.out.println("== drawer: " + texts(main.findViewById(R.id.main_nav)));
        png(main, "main-drawer.png");
        File saved = new File(SPManager.getSplash());
        waitUntil("the splash image to be saved", () -> saved.length() > 0);
        SplashActivity later = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ImageView image = (ImageView) later.findViewById(R.id.splash_iv);
        waitUntil("the splash image to show", () -> image.getDrawable() != null);
        frames(later, 100);
        System.out.println("== later launch: the splash image saved at " + saved);
        png(later, "splash.png");
    }

    // the texts of the views on screen, in layout order
    private static String texts(View v) {
        List<String> out = new ArrayList<String>();
        collect(v, out);
        return String.join(" | ", out);
    }

    private static void collect(View v, List<String> out) {
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString().replace('\n', ' '));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private static void png(Activity a, String name) throws Exception {
        View decor = a.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // the build folder (target/ unless -DbuildDir is given): where the resource package lies
        Properties p = new Properties();
        try (InputStream in = AppStart.class.getResourceAsStream("/com/android/tools/test_config.properties")) {
            p.load(in);
        }
        File f = new File(new File(p.getProperty("android_resource_apk")).getParentFile(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + f.getPath());
    }
}
