/*
 * Lets the user pick an image source and reports the choice only through EventBus, because
 * launchSelect starts it with startActivity rather than for a result. The album row hands off to
 * ImgFolderActivity. The camera row writes to a file whose path is kept in photoPath across
 * recreation, then posts ImgSelect itself. The video row opens VideosActivity for a result and
 * passes its VideoDb on. The screen closes on any ImgSelect event, after passing on a video, or
 * after posting the cancel event.
 */
package com.velreren.yangmei.Base.SelectPhoto;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.belmeria.extra.Permission.DexterListener;
import com.belmeria.extra.Permission.DexterUtils;
import com.velreren.yangmei.Base.View.BaseActivity;
import com.velreren.yangmei.Constant.QConstant;
import com.velreren.yangmei.Event.AppEvent;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.FileHelper;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;

/**
 * The picker every image goes through: album, camera, video (when asked for) or cancel. Results go
 * out only as events: ("ImgSelect","imgs") with the paths, ("VideoSelect","video") with a VideoDb,
 * ("ImgSelectCancel","cancel").
 */
public class SelectActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These codes tell the camera result apart from the VideosActivity result in onActivityResult.
     */
    private static final int CODE_CAMERA = 101;
    private static final int CODE_VIDEO = 102;

    private View select_v_outside, select_v_video_line;
    private View select_tv_album, select_tv_camera, select_tv_video, select_tv_cancel;

    /**
     * The file the camera app writes the photo to; kept across a restart of this screen.
     */
    private String photoPath;

    /**
     * need is the most images the album may give back; withVideo adds the video row.
     */
    public static void launchSelect(Activity activity, int need, boolean withVideo) {
        // Started without a result, so the caller learns the outcome only from the events this
        // screen posts.
        Intent intent = new Intent(activity, SelectActivity.class);
        intent.putExtra("need", need);
        intent.putExtra("withVideo", withVideo);
        activity.startActivity(intent);
    }

    /**
     * A Uri another app may write the file through: a FileProvider content Uri from Android 7 on.
     */
    static Uri fileUri(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            photoPath = savedInstanceState.getString("photoPath");
        }
        setContentView(R.layout.activity_select);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("photoPath", photoPath);
    }

    @Override
    public void initView() {
        select_v_outside = find(R.id.select_v_outside);
        select_v_video_line = find(R.id.select_v_video_line);
        select_tv_album = find(R.id.select_tv_album);
        select_tv_camera = find(R.id.select_tv_camera);
        select_tv_video = find(R.id.select_tv_video);
        select_tv_cancel = find(R.id.select_tv_cancel);
    }

    @Override
    public void setDataUp() {
        // The row and its divider share one visibility value, so they are shown or hidden
        // together.
        int video = getIntent().getBooleanExtra("withVideo", false) ? View.VISIBLE : View.GONE;
        select_tv_video.setVisibility(video);
        select_v_video_line.setVisibility(video);
        select_v_outside.setOnClickListener(this);
        select_tv_album.setOnClickListener(this);
        select_tv_camera.setOnClickListener(this);
        select_tv_video.setOnClickListener(this);
        select_tv_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_tv_album:
                // ImgsActivity posts ImgSelect on confirm, which closes this screen too.
                ImgFolderActivity.launchFolder(this, getIntent().getIntExtra("need", 9));
                break;
            case R.id.select_tv_camera:
                // takePhoto runs only after the camera permission is granted.
                DexterUtils.applyCamera(this, new DexterListener() {
                    @Override
                    public void onPermissionReady() {
                        takePhoto();
                    }
                });
                break;
            case R.id.select_tv_video:
                VideosActivity.launchVideos(this, CODE_VIDEO);
                break;
            case R.id.select_v_outside:
            case R.id.select_tv_cancel:
                cancel();
                break;
        }
    }

    private void takePhoto() {
        // The name has the form "IMG_<millis>.jpg" under FILE_IMAGES, so each photo gets its own
        // file.
        File file = new File(FileHelper.getSomePath(QConstant.FILE_IMAGES + "IMG_" + System.currentTimeMillis() + ".jpg"));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri(this, file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            startActivityForResult(intent, CODE_CAMERA);
            // Set only once the camera app launched, so a failed launch leaves the previous path.
            photoPath = file.getAbsolutePath();
        } catch (ActivityNotFoundException e) {
            showToast("没有可用的相机!");
        }
    }

    /**
     * Tells the caller nothing was chosen (a web page's file chooser waits for an answer).
     */
    private void cancel() {
        EventBus.getDefault().post(AppEvent.create("ImgSelectCancel", "cancel"));
        finish();
    }

    @Override
    public void onBackPressed() {
        // The back key counts as cancel, so the cancel event is still posted and a waiting caller
        // gets its answer.
        cancel();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or video pick leaves the chooser open for another choice.
        if (resultCode != RESULT_OK) {
            return;
        }
        // After recreation, photoPath comes from the saved state, so the photo is still found.
        if (requestCode == CODE_CAMERA && photoPath != null) {
            ArrayList<String> imgs = new ArrayList<>();
            imgs.add(photoPath);
            // This screen gets the event too and finishes in onMainEvent.
            EventBus.getDefault().post(AppEvent.create("ImgSelect", "imgs").addObject(imgs));
        } else if (requestCode == CODE_VIDEO && data != null) {
            // VideosActivity returns its pick as a serializable "video" extra.
            VideoDb videoDb = (VideoDb) data.getSerializableExtra("video");
            if (videoDb != null) {
                EventBus.getDefault().post(AppEvent.create("VideoSelect", "video").addObject(videoDb));
                // No ImgSelect event follows a video, so the screen closes itself here.
                finish();
            }
        }
    }

    @Override
    public void onMainEvent(AppEvent event) {
        super.onMainEvent(event);
        // An ImgSelect event closes the chooser whether it came from the album flow or from this
        // screen's camera path.
        if (event.getView("ImgSelect")) {
            finish();
        }
    }
}
