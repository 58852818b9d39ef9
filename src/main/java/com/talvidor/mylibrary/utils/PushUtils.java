/*
 * Small helpers around push setup: reading a string from the application's manifest meta-data,
 * keeping a bound flag, splitting a comma-separated tag string and checking whether a process of a
 * given name is running. The bound flag lives in the default SharedPreferences of the context, a
 * different file from the "settings" file Preference uses. hasBind only sees what setBind wrote
 * there.
 */
package com.talvidor.mylibrary.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

public class PushUtils {
    /**
     * Returns null when either argument is null, the package cannot be found, the manifest has no
     * meta-data, or the key is missing. Bundle.getString also gives null when the meta-data value
     * was parsed as a number or boolean rather than text.
     */
    public static String getMetaValue(Context context, String key) {
        String value = null;
        if (context != null && key != null) {
            try {
                ApplicationInfo applicationInfo = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle bundle = applicationInfo != null ? applicationInfo.metaData : null;
                if (bundle != null) {
                    value = bundle.getString(key);
                }
            } catch (PackageManager.NameNotFoundException e) {
                // 找不到包信息时返回 null
            }
        }
        return value;
    }

    public static boolean hasBind(Context context) {
        boolean bound = false;
        // A missing flag reads as "" and counts as unbound. The match ignores case, so "OK" also
        // counts as bound.
        String flag = PreferenceManager.getDefaultSharedPreferences(context).getString("bind_flag", "");
        if ("ok".equalsIgnoreCase(flag))
            bound = true;
        return bound;
    }

    public static void setBind(Context context, boolean bind) {
        String flag = bind ? "ok" : "not";

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // commit writes synchronously, so the flag is on disk before this method returns.
        editor.putString("bind_flag", flag).commit();
    }

    /**
     * Returns null, not an empty list, for null or "". Every comma splits, empty pieces are kept
     * and nothing is trimmed: "a,,b," gives [a, "", b, ""].
     */
    public static List<String> getTagsList(String originalText) {
        List<String> tags = null;
        if (originalText != null && !originalText.equals("")) {
            tags = new ArrayList<>();
            int indexOf = originalText.indexOf(',');
            while (indexOf != -1) {
                tags.add(originalText.substring(0, indexOf));
                originalText = originalText.substring(indexOf + 1);
                indexOf = originalText.indexOf(',');
            }

            tags.add(originalText);
        }

        return tags;
    }

    public static boolean isRunning(Context context, String packageName) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningAppProcessInfo appProcessInfo : activityManager.getRunningAppProcesses()) {
            String processName = appProcessInfo.processName;
            // A process matches only when its name equals packageName exactly, so a secondary
            // process named like "pkg:push" does not count.
            if (processName != null && processName.equals(packageName)) {
                return true;
            }

        }
        return false;
    }
}
