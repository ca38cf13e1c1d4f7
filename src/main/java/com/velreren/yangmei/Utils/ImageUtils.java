/*
 * Image helpers for uploads and display. compressFile downsamples a large local picture into a
 * JPEG in a temp folder through saveBitmap. The Glide loaders turn server paths into absolute URLs
 * with the same prefix getHttpUrl uses. An empty path shows a grey placeholder, and an empty user
 * head shows the default head.
 */
package com.velreren.yangmei.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velreren.yangmei.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ImageUtils {
    /**
     * Splits a picture list joined with "-" on each "-" that follows a file extension outside the
     * host, so hyphens in hosts, dated folders and file names stay.
     */
    public static final String PICS_SEPARATOR = "(?<=\\.[^./\\-]{1,10})(?<!//[^/]{1,253})-";

    public static File compressFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and returns no
        // bitmap.
        BitmapFactory.decodeFile(filePath, options);

        // scale down so the longer side is about 1000px
        int height = options.outHeight;
        int width = options.outWidth;
        float vh = height / 1000f;
        float vw = width / 1000f;
        // The larger ratio wins and is rounded: a 4000x3000 photo gives 4.0 and 3.0, so
        // inSampleSize 4 decodes about 1000x750; a 1400px longest side gives round(1.4) = 1.
        int inSampleSize = Math.round(vh > vw ? vh : vw);
        options.inSampleSize = inSampleSize;

        // Below 2 the original file is returned untouched; an unreadable file leaves the sizes at
        // -1, which rounds to 0 and also lands here.
        if (options.inSampleSize < 2) {
            return new File(filePath);
        }

        options.inJustDecodeBounds = false;
        // The temp copy takes the source file name, and an older copy is deleted first because
        // saveBitmap writes only when the target does not exist.
        String imagePath = FileHelper.getSomePath("ymty/temp/" + filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length()));
        new File(imagePath).delete();
        return saveBitmap(BitmapFactory.decodeFile(filePath, options), imagePath);
    }

    public static File saveBitmap(Bitmap bm, String imagePath) {
        File f = new File(imagePath);
        // mkdir creates one missing level only, so the folder above the parent must already exist.
        if (!f.getParentFile().exists())
            f.getParentFile().mkdir();
        // An existing file is returned without being written; a write error returns null instead.
        if (!f.exists()) {
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(f);
                bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.flush();
                out.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                f = null;
            } catch (IOException e) {
                e.printStackTrace();
                f = null;
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return f;
    }

    public static String getHttpUrl(String path) {
        // Any path starting with "http", https included, counts as absolute; others are appended
        // to the server prefix as they are.
        if (path.startsWith("http")) {
            return path;
        } else {
            return "http://www.sports-app.example/api" + path;
        }
    }

    public static ArrayList<String> getHttpUrls(ArrayList<String> imgs) {
        ArrayList<String> https = new ArrayList<>();
        for (String p : imgs) {
            // Null and empty entries are dropped, so the result can be shorter than the input.
            if (!TextUtils.isEmpty(p)) {
                https.add(getHttpUrl(p));
            }
        }
        return https;
    }

    // an empty path: the grey placeholder, set directly (Glide has no loader for a Drawable)
    private static void showEmpty(ImageView imageView) {
        // Cancels any load still pending for this view, so a recycled view does not later show an
        // older image over the placeholder.
        Glide.clear(imageView);
        imageView.setImageDrawable(new ColorDrawable(0x80999999));
    }

    public static void loadServerImage(ImageView imageView, String path) {
        if (TextUtils.isEmpty(path)) {
            showEmpty(imageView);
        } else {
            if (!path.startsWith("http")) {
                path = "http://www.sports-app.example/api" + path;
            }
            Glide.with(imageView.getContext()).load(path).centerCrop()
                    .placeholder(new ColorDrawable(0x80999999))
                    .error(new ColorDrawable(0x80999999))
                    .into(imageView);
        }
    }

    public static void loadImage(ImageView imageView, @DrawableRes int resId) {
        // Resource images skip the disk cache and the fade-in animation.
        Glide.with(imageView.getContext())
                .load(resId)
                .centerCrop()
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(imageView);
    }

    public static void loadLocalImage(ImageView imageView, String path) {
        if (TextUtils.isEmpty(path)) {
            showEmpty(imageView);
        } else {
            // Both memory and disk caches are skipped, so a file rewritten at the same path is
            // read again each time.
            Glide.with(imageView.getContext()).load(path)
                    .centerCrop()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .error(new ColorDrawable(0x80999999))
                    .into(imageView);
        }
    }

    public static void loadUserHead(ImageView imageView, String path) {
        if (TextUtils.isEmpty(path)) {
            Glide.with(imageView.getContext()).load(R.drawable.default_head)
                    .centerCrop()
                    .into(imageView);
        } else {
            // The "admin" marker, which EMListener saves for the two admin senders, shows the
            // bundled admin picture instead of loading a URL.
            if (path.equals("admin")) {
                Glide.with(imageView.getContext()).load(R.drawable.admin)
                        .centerCrop()
                        .into(imageView);
            } else {
                if (path.startsWith("http")) {
                    Glide.with(imageView.getContext()).load(path)
                            .centerCrop()
                            .error(R.drawable.default_head)
                            .into(imageView);
                } else {
                    Glide.with(imageView.getContext()).load("http://www.sports-app.example/api" + path)
                            .centerCrop()
                            .error(R.drawable.default_head)
                            .into(imageView);
                }
            }
        }
    }

    public static void loadCompeImg(Context context, ImageView imageView, String path) {
        // Requests half the screen width at a 9:20 height ratio: on a 1080px screen that is 540 by
        // 9*1080/40 = 243px.
        int width = DensityUtils.getScreenW() / 2;
        if (TextUtils.isEmpty(path)) {
            showEmpty(imageView);
        } else {
            if (!path.startsWith("http")) {
                path = "http://www.sports-app.example/api" + path;
            }
            Glide.with(context).load(path).centerCrop()
                    .error(new ColorDrawable(0x80999999))
                    .placeholder(new ColorDrawable(0x80999999))
                    .override(width, 9 * DensityUtils.getScreenW() / 40)
                    .into(imageView);
        }
    }

    public static void loadImages(Context context, ImageView imageView, String path, int width, int height) {
        if (TextUtils.isEmpty(path)) {
            showEmpty(imageView);
        } else {
            if (!path.startsWith("http")) {
                path = "http://www.sports-app.example/api" + path;
            }
            // width and height are in 150ths of the screen width, multiplied before the integer
            // division: on a 1080px screen, 75 by 50 requests 540 by 360px.
            Glide.with(context).load(path)
                    .centerCrop()
                    .error(new ColorDrawable(0x80999999))
                    .override(DensityUtils.getScreenW() * width / 150, DensityUtils.getScreenW() * height / 150)
                    .into(imageView);
        }
    }
}
