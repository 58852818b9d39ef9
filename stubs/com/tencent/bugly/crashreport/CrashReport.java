/*
 * Stand-in for Bugly's crash reports (its server cannot be had here): records each report, its kind, message
 * and stack, in the log.
 */
package com.tencent.bugly.crashreport;

import android.util.Log;

import java.util.Map;

public class CrashReport {
    private static final String TAG = "CrashReport";

    public static void postCatchedException(Throwable throwable) {
        Log.e(TAG, "caught exception: " + throwable.getMessage() + "\n" + Log.getStackTraceString(throwable));
    }

    public static void postException(int category, String errorType, String errorMessage, String stack,
                                     Map<String, String> extraInfo) {
        Log.e(TAG, "exception " + category + " " + errorType + ": " + errorMessage + "\n" + stack);
    }
}
