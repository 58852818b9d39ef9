package com.talvidor.mylibrary.utils;

import android.util.Log;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.Utils;

import java.io.File;

/**
 * Logs an error and appends it to log.txt in the app's files.
 */
public class FileLogUtil {
    public static void error(String tag, String msg) {
        Log.e(tag, msg);
        File file = new File(Utils.getApp().getFilesDir(), "log.txt");
        FileIOUtils.writeFileFromString(file, TimeUtil.getCurrentTime(TimeUtil.FORMAT_DATE2_TIME) + " " + tag + ": " + msg + "\n", true);
    }
}
