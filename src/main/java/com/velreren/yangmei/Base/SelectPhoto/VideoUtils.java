/*
 * Lists the device's videos and makes thumbnail files for them. loadVideo starts a LoadVideo
 * AsyncTask. Its doInBackground queries MediaStore's external video table, newest modified first,
 * and builds a VideoDb with a thumbnail for each row that has a path. onPostExecute then passes
 * the list to the VideoCall on the main thread. makeThumbnail is static, and RecordVideoActivity
 * also calls it for a freshly recorded clip.
 */
package com.velreren.yangmei.Base.SelectPhoto;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.velreren.yangmei.Constant.QConstant;
import com.velreren.yangmei.Utils.FileHelper;
import com.velreren.yangmei.Utils.ImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the device's videos from MediaStore in the background, newest first, and answers on the
 * main thread.
 */
public class VideoUtils {

    private Context mContext;

    public VideoUtils(Context context) {
        mContext = context;
    }

    public interface VideoCall {
        void videos(List<VideoDb> videoDbs);
    }

    public void loadVideo(VideoCall call) {
        new LoadVideo(call).execute();
    }

    /**
     * A thumbnail image file for the video, made once and kept under the temp folder as
     * "video_<key>.jpg". When no frame can be read, the image is a plain grey square.
     */
    public static String makeThumbnail(String videoPath, String key) {
        // The file is cached per key. For example, key "42" gives "video_42.jpg" in the temp
        // folder, and a later call for the same key returns it without decoding the video again.
        String thumbPath = FileHelper.getSomePath(QConstant.FILE_TEMP + "video_" + key + ".jpg");
        File thumb = new File(thumbPath);
        if (thumb.exists()) {
            return thumbPath;
        }
        // Returns null when no frame can be read, which leads to the placeholder below.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MINI_KIND);
        if (bitmap == null) {
            // The placeholder is a 96 by 96 opaque grey square, so every video still gets a cover
            // image.
            bitmap = Bitmap.createBitmap(96, 96, Bitmap.Config.RGB_565);
            bitmap.eraseColor(0xFF999999);
        }
        File saved = ImageUtils.saveBitmap(bitmap, thumbPath);
        // Only the saved file is kept, so the bitmap's memory is freed at once.
        bitmap.recycle();
        // When saving fails, the video's own path is returned in place of a thumbnail path.
        return saved == null ? videoPath : thumbPath;
    }

    private class LoadVideo extends AsyncTask<Void, Void, List<VideoDb>> {
        private VideoCall call;

        LoadVideo(VideoCall call) {
            this.call = call;
        }

        @Override
        protected List<VideoDb> doInBackground(Void... params) {
            List<VideoDb> list = new ArrayList<>();
            Cursor cursor = mContext.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.SIZE},
                    null, null, MediaStore.Video.Media.DATE_MODIFIED + " DESC");
            // A null cursor gives an empty list, so the callback is still called.
            if (cursor == null) {
                return list;
            }
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                // Rows without a file path are skipped, so they never reach the grid.
                if (path == null) {
                    continue;
                }
                VideoDb videoDb = new VideoDb();
                videoDb.videoPath = path;
                videoDb.size = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE));
                // The MediaStore row id is the thumbnail key, so each video gets its own cached
                // thumbnail, reused on every load.
                String id = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                videoDb.thumbnail = makeThumbnail(videoDb.videoPath, id);
                list.add(videoDb);
            }
            cursor.close();
            return list;
        }

        @Override
        protected void onPostExecute(List<VideoDb> videoDbs) {
            // A null callback is allowed; the list is then dropped.
            if (call != null) {
                call.videos(videoDbs);
            }
        }
    }
}
