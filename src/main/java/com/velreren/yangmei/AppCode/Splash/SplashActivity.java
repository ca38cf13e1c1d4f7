/*
 * Decides what the app shows at launch from a stored flag. When the flag reads "0", it records the
 * run and adds the guide fragment. Otherwise it shows the stored splash image and builds a task
 * that opens the main screen. onCreate calls toShowGuide, which picks the branch. toShowSplash
 * only creates the task; onResume posts it on a main-looper handler and onPause cancels it, so the
 * countdown restarts each time the activity returns to the foreground.
 */
package com.velreren.yangmei.AppCode.Splash;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velreren.yangmei.AppCode.Common.MainActivity;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.JPush.JPushUtils;
import com.velreren.yangmei.Utils.SPManager;

public class SplashActivity extends AppCompatActivity {

    private ImageView splash_iv;

    private final Handler launchHandler = new Handler(Looper.getMainLooper());

    private Runnable launchMainTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        splash_iv = (ImageView) findViewById(R.id.splash_iv);
        toShowGuide();
    }

    public void toShowGuide() {
        if (SPManager.getFirst().equals("0")) {
            // 引导图广告
            SPManager.saveFirst();
            getSupportFragmentManager().beginTransaction().add(R.id.splash_frame,
                    SplashFragment.newInstance()).commit();
        } else {
            // 展示广告图
            toShowSplash();
        }
    }

    public void toShowSplash() {
        splash_iv.setVisibility(View.VISIBLE);
        String url = SPManager.getSplash();
        // Disk and memory caching are both off, so the image at the stored URL is fetched again on
        // each launch. A failed load falls back to the bundled splash drawable.
        Glide.with(this).load(url).diskCacheStrategy(DiskCacheStrategy.NONE).
                skipMemoryCache(true).error(R.drawable.splash).dontAnimate().fitCenter().into(splash_iv);
        // 2000 ms after onResume the main screen opens and this activity finishes. The first-launch
        // branch never sets this task, so leaving that path is up to the guide's button.
        launchMainTask = new Runnable() {
            @Override
            public void run() {
                MainActivity.launchMain(SplashActivity.this);
                finish();
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushUtils.onResume(this);
        if (launchMainTask != null) {
            // Removing the task before posting keeps at most one launch pending, even if onResume
            // runs several times.
            launchHandler.removeCallbacks(launchMainTask);
            launchHandler.postDelayed(launchMainTask, 2000);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushUtils.onPause(this);
        if (launchMainTask != null) {
            // Cancelling here stops the main screen from opening while the activity is hidden. The
            // next onResume starts the full delay again.
            launchHandler.removeCallbacks(launchMainTask);
        }
    }
}
