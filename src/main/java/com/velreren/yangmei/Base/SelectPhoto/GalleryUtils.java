/*
 * Groups the device's JPEG and PNG images by the name of their parent folder. The first call to
 * getGroupMap runs a background MediaStore query and keeps the result in mGroupMap. Later calls
 * that pass a callback reuse that map. getFolderList and getImgsList only read the cached map, so
 * they should be called after the callback has fired.
 */
package com.velreren.yangmei.Base.SelectPhoto;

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

public class GalleryUtils {

    private Context mContext = null;
    /**
     * Maps a folder name to its image paths and stays null until the background load finishes.
     * Folders with the same name in different directories share one entry.
     */
    private HashMap<String, ArrayList<String>> mGroupMap = null;

    public GalleryUtils(Context context) {
        mContext = context;
    }

    /**
     * If the map is cached, the callback runs at once on the calling thread. Otherwise a new load
     * starts, and the callback fires on the main thread when the load ends.
     */
    public void getGroupMap(GalleryGroup back) {
        if (mGroupMap != null && back != null) {
            back.groupBack(mGroupMap);
        } else {
            LoadGallery load = new LoadGallery(back);
            load.execute();
        }
    }

    public ArrayList<GalleryFolder> getFolderList() {
        ArrayList<GalleryFolder> folders = new ArrayList<GalleryFolder>();
        if (mGroupMap != null) {
            Iterator<Map.Entry<String, ArrayList<String>>> it = mGroupMap
                    .entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, ArrayList<String>> entry = it.next();
                GalleryFolder folder = new GalleryFolder();
                String key = entry.getKey();
                List<String> value = entry.getValue();
                folder.folder = key;
                folder.total = value.size();
                // Each list gets its first path when it is created, so get(0) always has an
                // element; because of the ascending DATE_MODIFIED sort, this is the folder's
                // oldest image. Folder order follows HashMap iteration and is not defined.
                folder.img = value.get(0);
                folders.add(folder);
            }
        }
        return folders;
    }

    public ArrayList<String> getImgsList(String folder) {
        ArrayList<String> imgsList = new ArrayList<>();
        if (mGroupMap.containsKey(folder)) {
            imgsList = mGroupMap.get(folder);
        }
        return imgsList;
    }

    public interface GalleryGroup {
        void groupBack(HashMap<String, ArrayList<String>> mGroupMap);
    }

    private class LoadGallery extends AsyncTask<Void, Void, HashMap<String, ArrayList<String>>> {
        private GalleryGroup back;

        public LoadGallery(GalleryGroup back) {
            this.back = back;
        }

        @Override
        protected HashMap<String, ArrayList<String>> doInBackground(Void... params) {
            Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            ContentResolver mContentResolver = mContext.getContentResolver();
            // Selects images whose MIME type is image/jpeg or image/png, sorted by modification
            // time, so each folder's paths run oldest first.
            Cursor mCursor = mContentResolver.query(mImageUri, null,
                    MediaStore.Images.Media.MIME_TYPE + "=? or "
                            + MediaStore.Images.Media.MIME_TYPE + "=?",
                    new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED);
            mGroupMap = new HashMap<String, ArrayList<String>>();
            while (mCursor.moveToNext()) {
                String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                File parentFile = new File(path).getParentFile();
                // Only the last directory name is kept; for example, /sdcard/DCIM/Camera/a.jpg
                // goes under Camera.
                String parentName = parentFile.getName();
                if (!mGroupMap.containsKey(parentName)) {
                    ArrayList<String> chileList = new ArrayList<String>();
                    chileList.add(path);
                    mGroupMap.put(parentName, chileList);
                } else {
                    mGroupMap.get(parentName).add(path);
                }
            }
            mCursor.close();
            return mGroupMap;
        }

        @Override
        protected void onPostExecute(HashMap<String, ArrayList<String>> result) {
            super.onPostExecute(result);
            if (back != null) {
                back.groupBack(result);
            }
        }

    }

    public class GalleryFolder {
        public String folder;
        public String img;
        public int total;
    }
}
