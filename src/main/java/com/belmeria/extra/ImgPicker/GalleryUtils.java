/*
 * Scans the device's MediaStore for JPEG and PNG images and groups their file paths by the name of
 * each file's parent folder, plus an "ALL" group holding every path. getGroupMap either hands back
 * the cached map at once or starts a LoadGallery AsyncTask, whose background query fills mGroupMap
 * and whose onPostExecute passes it to the callback on the UI thread. getFolderList and
 * getImgsList read that same mGroupMap, so they need a completed load first; getImgsList reads the
 * map directly and needs it non-null.
 */
package com.belmeria.extra.ImgPicker;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 相册数据
 */
public class GalleryUtils {

    private Context mContext = null; // 上下文
    /**
     * Keys are folder names plus "ALL"; each value lists image paths in query order.
     */
    private HashMap<String, ArrayList<String>> mGroupMap = null; // 全部图片Map

    /**
     * 创建对象
     *
     * @param mContext
     */
    public GalleryUtils(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * 通过回调返回所有图片的Map, 未加载时先异步加载
     *
     * @param back 回调
     */
    public void getGroupMap(GalleryGroup back) {
        // With no callback the cached map is ignored and a new load runs, which only refreshes
        // mGroupMap.
        if (mGroupMap != null && back != null) {
            back.groupBack(mGroupMap);
        } else {
            // A fresh task is started on every call made before the first load has finished.
            LoadGallery load = new LoadGallery(back);
            load.execute();
        }
    }

    /**
     * 获取相册文件夹数列列表
     *
     * @return
     */
    public ArrayList<GalleryFolder> getFolderList() {
        ArrayList<GalleryFolder> folders = new ArrayList<GalleryFolder>();
        if (mGroupMap != null) {
            // HashMap order is unspecified, so the folder order, including where "ALL" appears, is
            // not fixed.
            Iterator<Map.Entry<String, ArrayList<String>>> it = this.mGroupMap
                    .entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, ArrayList<String>> entry = it.next();
                GalleryFolder folder = new GalleryFolder();
                String key = entry.getKey();
                List<String> value = entry.getValue();
                folder.folder = key;
                folder.total = value.size();
                // Every list is created holding one path, so index 0 exists; it is the first row
                // of the query, the oldest by DATE_MODIFIED.
                folder.img = value.get(0);
                folders.add(folder);
            }
        }
        return folders;
    }

    /**
     * 获取文件的图片集
     *
     * @param folder
     * @return
     */
    public ArrayList<String> getImgsList(String folder) {
        ArrayList<String> imgsList = new ArrayList<>();
        if (mGroupMap.containsKey(folder)) {
            // Returns the map's own list, so changes made by the caller also change the cached
            // group.
            imgsList = mGroupMap.get(folder);
        }
        return imgsList;
    }

    /**
     * 图片文件夹bean文件类
     */
    public class GalleryFolder {
        public String folder; // 文件夹名字
        public String img;    // 第一张图片地址
        /**
         * Number of paths in the group, so for "ALL" it is every image found.
         */
        public int total;     // 文件夹下的全部图片
    }

    /**
     * 返回图片包含的Map
     */
    public interface GalleryGroup {
        /**
         * Called on the UI thread when loading goes through LoadGallery.
         */
        void groupBack(HashMap<String, ArrayList<String>> groupMap);
    }

    /**
     * 异步加载图片列表
     */
    private class LoadGallery extends AsyncTask<Void, Void, HashMap<String, ArrayList<String>>> {

        private GalleryGroup back; // 回调

        public LoadGallery(GalleryGroup back) {
            this.back = back;
        }

        @Override
        protected HashMap<String, ArrayList<String>> doInBackground(Void... params) {

            // 查找图片地址
            Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            ContentResolver mContentResolver = mContext.getContentResolver();
            // Two placeholders match either MIME type; DATE_MODIFIED with no direction sorts
            // ascending, oldest first.
            Cursor mCursor = mContentResolver.query(mImageUri, null, "mime_type=? or mime_type=?",
                    new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED);
            // Each load builds a new map from scratch, replacing any earlier one.
            mGroupMap = new HashMap<String, ArrayList<String>>();

            // 图片分组
            while (mCursor.moveToNext()) {
                String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                // Only the folder's own name is the key, so /a/Camera/x.jpg and /b/Camera/y.jpg
                // both land under "Camera".
                String parentName = new File(path).getParentFile().getName();
                if (!mGroupMap.containsKey(parentName)) {
                    ArrayList<String> chileList = new ArrayList<String>();
                    chileList.add(path);
                    mGroupMap.put(parentName, chileList);
                } else {
                    mGroupMap.get(parentName).add(path);
                }
                // Every path is added twice, once to its folder and once to "ALL"; "ALL" exists
                // only if the query returned at least one row.
                if (!mGroupMap.containsKey("ALL")) {
                    ArrayList<String> chileList = new ArrayList<String>();
                    chileList.add(path);
                    mGroupMap.put("ALL", chileList);
                } else {
                    mGroupMap.get("ALL").add(path);
                }
            }

            mCursor.close();

            return mGroupMap;
        }

        @Override
        protected void onPostExecute(HashMap<String, ArrayList<String>> map) {
            super.onPostExecute(map);
            if (back != null) {
                // The map reaches the callback on the UI thread, so it may touch views.
                back.groupBack(map);
            }
        }
    }
}
