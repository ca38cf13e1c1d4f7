package com.belmeria.extra.Common;

import android.util.Log;

/**
 * 提供程序Log日志打印
 */
public class QLog {

    private static String TAG = "Log_for_App"; // 打印TAG
    /**
     * Nothing in this class sets DEBUG, so every Log_* call prints nothing while this stays false.
     */
    private static boolean DEBUG = false;// 日志开关 true:打印日志; false:隐藏日志

    /**
     * 初始化Log
     *
     * @param tag   TAG
     */
    public static void initLog(String tag) {
        // The tag is shared by all callers; a later call replaces it everywhere.
        TAG = tag;
    }

    /**
     * [Info]让系统输出指定日志
     *
     * @param log
     */
    public static void Log_I(String log) {
        if (DEBUG) {
            Log.i(TAG, log);
        }
    }

    /**
     * [Debug]让系统输出指定日志
     *
     * @param log
     */
    public static void Log_D(String log) {
        if (DEBUG) {
            Log.d(TAG, log);
        }
    }

    /**
     * [Error]让系统输出指定日志
     *
     * @param log
     */
    public static void Log_E(String log) {
        if (DEBUG) {
            Log.e(TAG, log);
        }
    }

}
