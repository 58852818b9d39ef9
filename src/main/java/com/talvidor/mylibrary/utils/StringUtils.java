package com.talvidor.mylibrary.utils;

public class StringUtils {
    /**
     * null or "" is empty.
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }
}
