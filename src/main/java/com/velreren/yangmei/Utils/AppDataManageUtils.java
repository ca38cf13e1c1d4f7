/*
 * Measures and empties three folders: the internal cache dir, the external cache dir and the temp
 * folder FileHelper resolves. getTotalCacheSize adds up every file's length recursively and
 * formats the total, while clearAllCache deletes everything inside the folders but keeps the
 * folders themselves. A missing folder, or a null external cache dir, counts as zero and is
 * skipped.
 */
package com.velreren.yangmei.Utils;

import android.content.Context;

import com.velreren.yangmei.Constant.QConstant;

import java.io.File;
import java.math.BigDecimal;

/**
 * Size and clearing of the app's caches: its cache folders and the ymty/temp folder.
 */
public class AppDataManageUtils {

    public static String getTotalCacheSize(Context context) throws Exception {
        long size = 0;
        for (File dir : getCacheDirs(context)) {
            size += getFolderSize(dir);
        }
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) throws Exception {
        for (File dir : getCacheDirs(context)) {
            deleteChildren(dir);
        }
    }

    private static File[] getCacheDirs(Context context) {
        return new File[]{context.getCacheDir(), context.getExternalCacheDir(),
                new File(FileHelper.getSomePath(QConstant.FILE_TEMP))};
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    // Empties the folder and keeps the folder itself.
    private static void deleteChildren(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children are emptied first because File.delete removes a directory only once it
                // is empty; a failed delete is ignored.
                deleteChildren(child);
                child.delete();
            }
        }
    }

    // 0Byte, 12.5KB, 3.21MB, 1.02GB
    private static String getFormatSize(long size) {
        if (size < 1024) {
            return size + "Byte";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size / 1024d;
        int i = 0;
        // Example: 1,572,864 bytes is 1536 KB, one more division gives 1.5 with i at 1, shown as
        // 1.5MB; the loop stops at TB however large the size.
        while (value >= 1024 && i < units.length - 1) {
            value /= 1024;
            i++;
        }
        // Rounds half up to two places, then stripTrailingZeros turns 12.50 into 12.5 and 2.00
        // into 2.
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString() + units[i];
    }
}
