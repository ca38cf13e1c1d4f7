/*
 * Keeps the display metrics of one context in a lazily created singleton and converts between dp,
 * sp and pixels with them. newInstance must run before any other method, because every getter
 * dereferences the instance. The fallbacks of density 2, a 720 by 1280 screen and unconverted
 * values apply only when the metrics are null.
 */
package com.velreren.yangmei.Utils;

import android.content.Context;
import android.util.DisplayMetrics;

public final class DensityUtils {
    private static volatile DensityUtils density = null;

    private DisplayMetrics displayMetrics = null;

    private DensityUtils(Context context) {
        displayMetrics = context.getResources().getDisplayMetrics();
    }

    public static void newInstance(Context context) {
        if (density == null) {
            synchronized (DensityUtils.class) {
                if (density == null) {
                    density = new DensityUtils(context);
                }
            }
        }
    }

    public static float density() {
        return density.displayMetrics != null ? density.displayMetrics.density : 2.0f;
    }

    /**
     * Adding 0.5 before the int cast rounds positive values to nearest: 10dp at density 2.75 is
     * 27.5 + 0.5 = 28px.
     */
    public static int dip2px(int dpValue) {
        return density.displayMetrics != null ? (int) (dpValue * density.displayMetrics.density + 0.5f) : dpValue;
    }

    public static int px2dip(int pxValue) {
        return density.displayMetrics != null ? (int) (pxValue / density.displayMetrics.density + 0.5f) : pxValue;
    }

    public static int px2sp(int pxValue) {
        // Uses scaledDensity, which also includes the user's font-size setting, unlike the dp
        // conversions.
        return density.displayMetrics != null ? (int) (pxValue / density.displayMetrics.scaledDensity + 0.5f) : pxValue;
    }

    public static int sp2px(int spValue) {
        return density.displayMetrics != null ? (int) (spValue * density.displayMetrics.scaledDensity + 0.5f) : spValue;
    }

    public static int getScreenW() {
        return density.displayMetrics != null ? (int) (density.displayMetrics.widthPixels + 0.5f) : 720;
    }

    public static int getScreenH() {
        return density.displayMetrics != null ? (int) (density.displayMetrics.heightPixels + 0.5f) : 1280;
    }
}
