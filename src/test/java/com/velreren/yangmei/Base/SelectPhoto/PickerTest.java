/*
 * Robolectric tests drive the photo and video picker screens by clicking list cells, then check
 * labels, toasts and what reaches the calling screen. Before each test, an in-memory SQLite
 * provider is registered under the media store's authority, so the images and videos seeded with
 * addImage and addVideo are exactly what the screens query. Screens started for a result are built
 * by hand from the intent the shadow recorded. Their result is then passed back with
 * receiveResult. Screen navigation, waiting and idling use helpers inherited from StartBase.
 */
package com.velreren.yangmei.Base.SelectPhoto;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belmeria.extra.ImgPreview.PhotoActivity;
import com.velreren.yangmei.AppCode.Common.StartBase;
import com.velreren.yangmei.AppCode.Community.PublishModifyActivity;
import com.velreren.yangmei.AppCode.Login.SetUserInfoActivity;
import com.velreren.yangmei.Constant.QConstant;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.FileHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PickerTest extends StartBase {

    /** The device's media store (content://media/...): images and videos in a table each. */
    public static class DeviceMedia extends ContentProvider {
        /**
         * In-memory database made in onCreate; setupContentProvider runs before every test, so
         * each test starts with a new provider and empty tables.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // Column names match the MediaStore column constants, so queries and inserts that use
            // those constants resolve against these tables.
            db.execSQL("create table images(_id integer primary key, _data text, mime_type text, date_modified integer)");
            db.execSQL("create table video(_id integer primary key, _data text, _size integer, date_modified integer)");
            return true;
        }

        private static String table(Uri uri) {
            return uri.getPathSegments().get(1);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Projection, selection and order go straight to SQLite with no grouping, so a column
            // the tables lack makes the query throw.
            return db.query(table(uri), projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // db.insert returns the new row id, or -1 on failure, and it is appended to the URI,
            // e.g. the third image becomes .../images/media/3.
            return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
        }

        @Override
        public String getType(Uri uri) {
            // No MIME type is reported for any URI.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Nothing is deleted; zero rows are always reported.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Nothing is updated; zero rows are always reported.
            return 0;
        }
    }

    @Before
    public void deviceMedia() {
        // "media" is the authority of the MediaStore URIs, so the app's resolver calls on external
        // image and video URIs reach DeviceMedia.
        Robolectric.setupContentProvider(DeviceMedia.class, "media");
    }

    /**
     * modified is stored as date_modified; the tests give larger values to the files they expect
     * to be newer.
     */
    private static void addImage(String path, String type, long modified) {
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.DATA, path);
        v.put(MediaStore.Images.Media.MIME_TYPE, type);
        v.put(MediaStore.Images.Media.DATE_MODIFIED, modified);
        app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
    }

    private static void addVideo(String path, long size, long modified) {
        ContentValues v = new ContentValues();
        v.put(MediaStore.Video.Media.DATA, path);
        v.put(MediaStore.Video.Media.SIZE, size);
        v.put(MediaStore.Video.Media.DATE_MODIFIED, modified);
        app().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, v);
    }

    /** The cell at the position of the screen's list, once laid out. */
    private static View cell(Activity a, int list, int position) {
        RecyclerView rv = a.findViewById(list);
        // Cells are bound only after the adapter loads and the list lays out, so this polls in 50
        // ms idle steps until the holder exists rather than reading a null holder.
        waitUntil("the list to show cell " + position, () -> {
            idleFor(50);
            return rv.findViewHolderForAdapterPosition(position) != null;
        });
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The post editor's + cell: the picker with the video row, up to 9 pictures. */
    private static SelectActivity pickerOfPost(PublishModifyActivity post) {
        // With no picture chosen yet, position 0 of the post editor's list is the + cell.
        cell(post, R.id.modify_recycler_pics, 0).findViewById(R.id.sel_pic_riv).performClick();
        SelectActivity select = openNext(SelectActivity.class);
        assertEquals(View.VISIBLE, select.findViewById(R.id.select_tv_video).getVisibility());
        return select;
    }

    // album folders, then up to `need` pictures of one; the choice goes back to the post
    @Test
    public void pickImages() {
        for (int i = 1; i <= 10; i++) {
            addImage("/sdcard/DCIM/Camera/IMG_" + i + ".jpg", "image/jpeg", i);
        }
        // Two more images in other folders with other MIME types; the wait below expects only two
        // folder rows in all.
        addImage("/sdcard/Pictures/Screenshots/s1.png", "image/png", 11);
        addImage("/sdcard/Download/a.gif", "image/gif", 12);
        PublishModifyActivity.launchPublishModify(startMain(), "3");
        PublishModifyActivity post = openNext(PublishModifyActivity.class);
        SelectActivity select = pickerOfPost(post);
        select.findViewById(R.id.select_tv_album).performClick();
        ImgFolderActivity folders = openNext(ImgFolderActivity.class);
        RecyclerView rows = folders.findViewById(R.id.folder_recycler);
        waitUntil("the folders", () -> rows.getAdapter().getItemCount() == 2);
        View camera = cell(folders, R.id.folder_recycler, 0);
        // The test does not fix the folder order, so the Camera row is looked for at either
        // position.
        if (!text(camera, R.id.filename_textview).equals("Camera")) {
            camera = cell(folders, R.id.folder_recycler, 1);
        }
        assertEquals("10张", text(camera, R.id.filecount_textview));
        camera.findViewById(R.id.folder_rl_layout).performClick();

        ImgsActivity imgs = openNext(ImgsActivity.class);
        TextView choose = imgs.findViewById(R.id.imgs_tv_select);
        // Nine clicks reach the limit of nine; the tenth, at position 9, is refused with a toast.
        for (int i = 0; i < 9; i++) {
            cell(imgs, R.id.folder_recycler, i).findViewById(R.id.imageView1).performClick();
        }
        assertEquals("选择(9/9)", choose.getText().toString());
        cell(imgs, R.id.folder_recycler, 9).findViewById(R.id.imageView1).performClick();
        assertEquals("最多选择9张图片!", ShadowToast.getTextOfLatestToast());
        // Deselecting position 0 frees one slot, so the next click on position 9 brings the count
        // back to 9/9.
        cell(imgs, R.id.folder_recycler, 0).findViewById(R.id.imageView1).performClick(); // changed my mind
        cell(imgs, R.id.folder_recycler, 9).findViewById(R.id.imageView1).performClick();
        assertEquals("选择(9/9)", choose.getText().toString());
        choose.performClick();
        idleFor(10);
        // Confirming the choice closes the pictures screen, the folder list and the picker
        // together.
        assertTrue(imgs.isFinishing() && folders.isFinishing() && select.isFinishing());
        RecyclerView pics = post.findViewById(R.id.modify_recycler_pics);
        assertEquals(9, pics.getAdapter().getItemCount()); // 9 pictures; the + cell goes at 9
        // The first cell now holds a picture, so its video badge stays hidden.
        assertEquals(View.GONE, cell(post, R.id.modify_recycler_pics, 0).findViewById(R.id.sel_pic_iv_video).getVisibility());
    }

    // the video row lists the device's videos (not over 100 MB); the choice reaches the post
    @Test
    public void pickVideo() {
        // 101 MB is just over the 100 MB limit; the 5 MB clip is under it and, with date 2, is the
        // newer of the two.
        addVideo("/sdcard/DCIM/Camera/big.mp4", 101L * 1024 * 1024, 1);
        addVideo("/sdcard/DCIM/Camera/small.mp4", 5L * 1024 * 1024, 2);
        PublishModifyActivity.launchPublishModify(startMain(), "3");
        PublishModifyActivity post = openNext(PublishModifyActivity.class);
        SelectActivity select = pickerOfPost(post);
        select.findViewById(R.id.select_tv_video).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(select).getNextStartedActivityForResult();
        VideosActivity videos = Robolectric.buildActivity(VideosActivity.class, asked.intent).setup().get();
        RecyclerView grid = videos.findViewById(R.id.folder_recycler);
        // Three cells: the record cell at 0, then the two clips.
        waitUntil("the videos", () -> grid.getAdapter().getItemCount() == 3);
        assertEquals("录制", text(cell(videos, R.id.folder_recycler, 0), R.id.video_tv_duration));
        View small = cell(videos, R.id.folder_recycler, 1), big = cell(videos, R.id.folder_recycler, 2);
        assertEquals("5.0MB", text(small, R.id.video_tv_duration)); // newest first
        big.findViewById(R.id.imageView1).performClick();
        assertEquals("不支持100M以上视频,建议使用App内置录制!", ShadowToast.getTextOfLatestToast());
        // Refusing the oversized clip keeps the video list open.
        assertFalse(videos.isFinishing());
        small.findViewById(R.id.imageView1).performClick();
        assertTrue(videos.isFinishing());
        // no frame of the clip can be read: the cover is still a picture, not the mp4
        String cover = ((VideoDb) shadowOf(videos).getResultIntent().getSerializableExtra("video")).thumbnail;
        assertTrue(cover, cover.endsWith(".jpg") && new File(cover).length() > 0);
        // The video list's result is handed back to the picker, which then closes and passes the
        // clip to the post.
        shadowOf(select).receiveResult(asked.intent, shadowOf(videos).getResultCode(), shadowOf(videos).getResultIntent());
        idleFor(10);
        assertTrue(select.isFinishing());
        RecyclerView pics = post.findViewById(R.id.modify_recycler_pics);
        assertEquals(1, pics.getAdapter().getItemCount()); // the video alone
        assertEquals(View.VISIBLE, cell(post, R.id.modify_recycler_pics, 0).findViewById(R.id.sel_pic_iv_video).getVisibility());
    }

    // the record cell has the camera app record a clip, which joins the list to be picked
    @Test
    public void recordVideo() throws Exception {
        PublishModifyActivity.launchPublishModify(startMain(), "3");
        SelectActivity select = pickerOfPost(openNext(PublishModifyActivity.class));
        select.findViewById(R.id.select_tv_video).performClick();
        VideosActivity videos = Robolectric.buildActivity(VideosActivity.class,
                shadowOf(select).getNextStartedActivityForResult().intent).setup().get();
        // Position 0 is the record cell, which starts RecordVideoActivity for a result.
        cell(videos, R.id.folder_recycler, 0).findViewById(R.id.imageView1).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(videos).getNextStartedActivityForResult();
        // Permissions are granted before the record screen is built, so its permission request can
        // be answered as granted.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        RecordVideoActivity record = Robolectric.buildActivity(RecordVideoActivity.class, asked.intent).setup().get();
        answerPermissions();
        ShadowActivity.IntentForResult camera = shadowOf(record).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.intent.getAction());
        // The capture intent names the Uri where the camera app must write the clip.
        Uri clip = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the camera app writes the clip to the file behind the Uri
        try (OutputStream out = new FileOutputStream(FileHelper.getSomePath(QConstant.FILE_VIDEO + clip.getLastPathSegment()))) {
            out.write(new byte[3 * 1024 * 1024]);
        }
        // The camera's result carries no data, so the test expects the clip to be found through
        // the output file alone.
        shadowOf(record).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertTrue(record.isFinishing());
        shadowOf(videos).receiveResult(asked.intent, shadowOf(record).getResultCode(), shadowOf(record).getResultIntent());
        // The recorded clip is expected right after the record cell, at position 1.
        View recorded = cell(videos, R.id.folder_recycler, 1);
        assertEquals("3.0MB", text(recorded, R.id.video_tv_duration));
        recorded.findViewById(R.id.imageView1).performClick();
        // Clicking the recorded clip returns it as the chosen VideoDb.
        VideoDb picked = (VideoDb) shadowOf(videos).getResultIntent().getSerializableExtra("video");
        assertTrue(picked.videoPath, picked.videoPath.endsWith(".mp4"));
    }

    // full-screen pictures, "n/total", a picture the server lost says so
    @Test
    public void previewImages() {
        String host = "http://www.sports-app.example/api";
        PhotoActivity.launchPhoto(startMain(),
                new ArrayList<String>(Arrays.asList(host + "/Uploads/item/1.png", host + "/Uploads/gone.png")), 0);
        PhotoActivity photo = openNext(PhotoActivity.class);
        TextView number = photo.findViewById(R.id.photo_number);
        // The pager starts at index 0 of two pictures, so the counter reads 1/2.
        assertEquals("1/2", number.getText().toString());
        ((android.support.v4.view.ViewPager) photo.findViewById(R.id.photo_vp)).setCurrentItem(1);
        assertEquals("2/2", number.getText().toString());
        // The toast for the second picture's failed load comes later, so the test waits for it
        // instead of checking at once.
        waitUntil("the missing picture's message", () -> "该图片已被删除或不存在!".equals(ShadowToast.getTextOfLatestToast()));
        photo.findViewById(R.id.photo_iv_back).performClick();
        assertTrue(photo.isFinishing());
    }

    // the album's 选择 with nothing picked: the screen says so and stays
    @Test
    public void chooseWithNothingPicked() {
        addImage("/sdcard/DCIM/Camera/IMG_1.jpg", "image/jpeg", 1);
        SetUserInfoActivity.launchSetUser(startMain(), newPhone());
        SetUserInfoActivity user = openNext(SetUserInfoActivity.class);
        user.findViewById(R.id.user_info_riv_head).performClick();
        SelectActivity select = openNext(SelectActivity.class);
        // Opened from the head picture of the user-info screen, the picker hides the video row.
        assertEquals(View.GONE, select.findViewById(R.id.select_tv_video).getVisibility());
        select.findViewById(R.id.select_tv_album).performClick();
        ImgFolderActivity folders = openNext(ImgFolderActivity.class);
        // Only one image exists, so its folder is the single row at position 0.
        cell(folders, R.id.folder_recycler, 0).findViewById(R.id.folder_rl_layout).performClick();
        ImgsActivity imgs = openNext(ImgsActivity.class);
        // Confirming with no picture chosen gives a toast and leaves the screen open.
        imgs.findViewById(R.id.imgs_tv_select).performClick();
        assertEquals("您还没有选择照片!", ShadowToast.getTextOfLatestToast());
        assertFalse(imgs.isFinishing());
    }
}
