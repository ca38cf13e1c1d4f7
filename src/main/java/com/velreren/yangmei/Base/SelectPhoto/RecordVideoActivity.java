/*
 * Records a clip with the system camera app and returns it to the caller as a VideoDb. On a fresh
 * start, onCreate asks for the record permissions and launches ACTION_VIDEO_CAPTURE with an output
 * file in the app's video folder. The file's path is held in videoPath, which onSaveInstanceState
 * saves, so a restart while the camera app is in front still finds it. onActivityResult checks the
 * file, builds a thumbnail with VideoUtils.makeThumbnail and returns the "video" extra with
 * RESULT_OK.
 */
package com.velreren.yangmei.Base.SelectPhoto;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.belmeria.extra.Permission.DexterListener;
import com.belmeria.extra.Permission.DexterUtils;
import com.velreren.yangmei.Base.View.BaseActivity;
import com.velreren.yangmei.Constant.QConstant;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.FileHelper;

import java.io.File;

/**
 * Records a clip with the camera app into the app's video folder and returns it as the "video"
 * extra (a VideoDb) with RESULT_OK.
 */
public class RecordVideoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Lets onActivityResult ignore results for any other request.
     */
    private static final int CODE_RECORD = 100;
    /**
     * The same 100M that VideosActivity accepts for a picked video.
     */
    private static final long SIZE_LIMIT = 1024 * 1024 * 100;

    /**
     * record_btn_start retries the capture when the first launch did not go ahead.
     */
    private View record_iv_back, record_btn_start;

    /**
     * The file the camera app writes to; kept across a restart of this screen.
     */
    private String videoPath;

    public static void launchRecord(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, RecordVideoActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The path is restored before anything can need it, since the camera result may arrive
        // right after a restart.
        if (savedInstanceState != null) {
            videoPath = savedInstanceState.getString("videoPath");
        }
        setContentView(R.layout.activity_record_video);
        // Only a fresh start launches the camera. After recreation the capture may still be
        // running, and its result comes to onActivityResult.
        if (savedInstanceState == null) {
            startRecord();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("videoPath", videoPath);
    }

    @Override
    public void initView() {
        record_iv_back = find(R.id.record_iv_back);
        record_btn_start = find(R.id.record_btn_start);
    }

    @Override
    public void setDataUp() {
        record_iv_back.setOnClickListener(this);
        record_btn_start.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.record_iv_back:
                finish();
                break;
            case R.id.record_btn_start:
                startRecord();
                break;
        }
    }

    /**
     * Camera, storage and microphone are needed; on refusal Dexter's dialog shows and the button
     * stays for another try.
     */
    private void startRecord() {
        DexterUtils.applyRecord(this, new DexterListener() {
            @Override
            public void onPermissionReady() {
                // The current time in milliseconds gives each recording its own file name of the
                // form "VID_<millis>.mp4" under FILE_VIDEO.
                File file = new File(FileHelper.getSomePath(QConstant.FILE_VIDEO + "VID_" + System.currentTimeMillis() + ".mp4"));
                Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, SelectActivity.fileUri(RecordVideoActivity.this, file));
                // 1024 * 1024 * 100 is 104,857,600 bytes, which still fits in an int before it is
                // widened to long.
                intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, SIZE_LIMIT);
                // These flags let the camera app write the file through the content Uri that
                // fileUri returns from Android 7 on.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                try {
                    startActivityForResult(intent, CODE_RECORD);
                    // Set only after the launch did not throw, so a missing camera app leaves
                    // videoPath as it was.
                    videoPath = file.getAbsolutePath();
                } catch (ActivityNotFoundException e) {
                    showToast("没有可用的相机!");
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != CODE_RECORD) {
            return;
        }
        // Backing out of the camera app goes straight back to the video list.
        if (resultCode != RESULT_OK || videoPath == null) {
            finish();
            return;
        }
        File file = new File(videoPath);
        // A missing or zero-length file counts as a failure. The screen stays open so the start
        // button can try again.
        if (!file.exists() || file.length() == 0) {
            showToast("录制失败,请重试!");
            return;
        }
        VideoDb videoDb = new VideoDb();
        videoDb.videoPath = videoPath;
        videoDb.size = file.length();
        String name = file.getName();
        // The key is the file name without ".mp4"; for example, "VID_123.mp4" gives a thumbnail
        // named "video_VID_123.jpg" in the temp folder.
        videoDb.thumbnail = VideoUtils.makeThumbnail(videoPath, name.substring(0, name.lastIndexOf('.')));
        Intent intent = new Intent();
        intent.putExtra("video", videoDb);
        // The result goes to the activity that called launchRecord, under its requestCode.
        setResult(RESULT_OK, intent);
        finish();
    }
}
