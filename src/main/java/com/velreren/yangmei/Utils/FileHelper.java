/*
 * Keeps the app's files under external storage. Relative paths become absolute ones with their
 * folders made. Downloaded streams are written through a ".part" side file and then renamed into
 * place. Finished files are handed to a viewer app chosen by the MIME type guessed from the
 * extension. Paths from getSomePath are what streamToFile writes and what isExists and openFile
 * read.
 */
package com.velreren.yangmei.Utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The app's files under external storage ("ymty/..." folders, see QConstant.FILE_*).
 */
public class FileHelper {

    /**
     * Absolute path of relative (e.g. "ymty/doc/a.pdf") under external storage; its folder is
     * created if missing.
     */
    public static String getSomePath(String relative) {
        // Only the folder is made; the file itself is not created, and a failed mkdirs is not
        // reported.
        File file = new File(Environment.getExternalStorageDirectory(), relative);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        return file.getAbsolutePath();
    }

    public static boolean isExists(String path) {
        // null counts as not existing.
        return path != null && new File(path).exists();
    }

    /**
     * Writes the stream to path and closes it. Written to a side file first, so a broken
     * download never counts as an existing file.
     */
    public static void streamToFile(InputStream is, String path) throws Exception {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        File temp = new File(path + ".part");
        OutputStream os = null;
        try {
            // Opening the stream truncates any .part left over from an earlier attempt.
            os = new FileOutputStream(temp);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
        } finally {
            // The finally closes both streams whether the copy completes or throws; on a throw the
            // method stops here, so the target file is never touched.
            if (os != null) {
                os.close();
            }
            is.close();
        }
        // The old file is removed first so that the rename has a free name to land on.
        if (file.exists()) {
            file.delete();
        }
        // renameTo returns false rather than throwing; the side file is then deleted and the
        // failure is raised, so the caller does not treat path as written.
        if (!temp.renameTo(file)) {
            temp.delete();
            throw new Exception("streamToFile: can not write " + path);
        }
    }

    /**
     * Opens the file with an app that views its type (pdf, word, excel...).
     */
    public static void openFile(Context context, String path) {
        File file = new File(path);
        if (!file.exists()) {
            Toast.makeText(context, "文件不存在", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets a non-activity context start the viewer, and the read grant lets the
        // viewer open the content uri.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            // From Android 7 on another app reads the file through the app's FileProvider.
            Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file)
                    : Uri.fromFile(file);
            intent.setDataAndType(uri, getMimeType(path));
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "没有可以打开该文件的应用", Toast.LENGTH_SHORT).show();
        } catch (RuntimeException e) {
            Toast.makeText(context, "无法打开该文件", Toast.LENGTH_SHORT).show();
        }
    }

    private static String getMimeType(String path) {
        // The path is lower-cased first, so "A.PDF" matches ".pdf".
        String name = path.toLowerCase();
        if (name.endsWith(".pdf")) return "application/pdf";
        if (name.endsWith(".doc")) return "application/msword";
        if (name.endsWith(".docx")) return "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
        if (name.endsWith(".xls")) return "application/vnd.ms-excel";
        if (name.endsWith(".xlsx")) return "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
        if (name.endsWith(".ppt")) return "application/vnd.ms-powerpoint";
        if (name.endsWith(".pptx")) return "application/vnd.openxmlformats-officedocument.presentationml.presentation";
        if (name.endsWith(".txt")) return "text/plain";
        if (name.endsWith(".jpg") || name.endsWith(".jpeg")) return "image/jpeg";
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".mp4")) return "video/mp4";
        return "*/*";
    }
}
