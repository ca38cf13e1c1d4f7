// Stand-in for fm.jiecao.jcvideoplayer_lib.JCFullScreenActivity (the JieCao video player
// library's full-screen player): a plain black screen that plays the URL in a VideoView, with the
// title and URL above it. Back closes it.
package fm.jiecao.jcvideoplayer_lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

public class JCFullScreenActivity extends Activity {
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_TITLE = "title";

    private VideoView videoView;

    /** The player kind is not used: the stand-in has one plain player. */
    public static void startActivity(Context context, String url, Class<? extends JCVideoPlayer> player, Object... titles) {
        StringBuilder title = new StringBuilder();
        for (Object t : titles) {
            if (t != null && t.toString().length() > 0) title.append(title.length() > 0 ? " " : "").append(t);
        }
        Intent intent = new Intent(context, JCFullScreenActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title.toString());
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        String url = getIntent().getStringExtra(EXTRA_URL);
        String title = getIntent().getStringExtra(EXTRA_TITLE);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        videoView = new VideoView(this);
        root.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        TextView info = new TextView(this);
        info.setTextColor(Color.WHITE);
        info.setPadding(24, 24, 24, 24);
        info.setText(TextUtils.isEmpty(title) ? url : title + "\n" + url);
        root.addView(info, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        setContentView(root);

        if (!TextUtils.isEmpty(url)) {
            videoView.setVideoURI(Uri.parse(url));
            videoView.start();
        }
    }

    @Override
    protected void onDestroy() {
        videoView.stopPlayback();
        super.onDestroy();
    }
}
