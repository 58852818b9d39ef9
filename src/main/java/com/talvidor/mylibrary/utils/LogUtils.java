/*
 * Logs through android.util.Log. The one-argument forms use the fixed tag, and e(tag, msg) uses
 * the caller's.
 */
package com.talvidor.mylibrary.utils;

import android.util.Log;

/**
 * 日志
 */
public class LogUtils {
    private static final String TAG = "mylibrary";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
