/*
 * Keeps app settings and session values in one private SharedPreferences file, reached only
 * through static methods. getEcgSP opens the file once through the application object, and
 * getEcgEdit builds a single Editor from it. Every writer stages its value on that shared Editor
 * and flushes it in the same statement, with apply for the plain setters and commit for the Now
 * variants. Each typed getter has a one-argument form with a fixed default and a form that takes
 * the default. The named accessors below map values such as user token, consult id, Bluetooth
 * device and device id onto fixed keys through those typed methods.
 */
package com.talvidor.mylibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;

/**
 * 保存Preference
 */
public class Preference {
    /**
     * Stored under "key_login_type" by setLoginType; getLoginType falls back to LOGIN_TYPE_ACCOUNT
     * when nothing has been stored.
     */
    public static final int LOGIN_TYPE_ACCOUNT = 1;
    public static final int LOGIN_TYPE_PHONE = 2;
    /**
     * Both fields are filled lazily on first use and then live for the whole process, so every
     * method reads and writes the same file through the same objects.
     */
    private static SharedPreferences sharedPreferences;
    private static SharedPreferences.Editor editor;
    public static String PREFERENCE_NAME = "settings";
    public static final String DROPDOWN = "dropdown";
    public static final String CONSULT_ID = "consult_id";
    public static final String USER_ID = "user_id";
    public static final String USER_TOKEN = "user_token";
    public static final String COLLECT_LOCAL_INDEX = "COLLECT_LOCAL_INDEX";
    public static final String KEY_LOGIN_PHONE = "key_login_phone";
    public static final String KEY_PASSWORD_STATUS = "key_password_status";
    public static final String KEY_TOKEN = "key_token";
    public static final float screenSize = 4.5f;
    public static final String KEY_SCREEN_SIZE = "KEY_SCREEN_SIZE";

    /**
     * Opens the "settings" file through the application at the first call, so it works with no
     * activity alive, then caches it for the process. Changing PREFERENCE_NAME after that first
     * call has no effect.
     */
    private static SharedPreferences getEcgSP() {
        if (sharedPreferences == null) {
            sharedPreferences = Utils.getApp().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        }
        return sharedPreferences;
    }

    /**
     * Returns the one Editor shared by every put method. Each put method stages one value on it
     * and flushes it in the same statement.
     */
    private static SharedPreferences.Editor getEcgEdit() {
        if (editor == null) {
            editor = getEcgSP().edit();
        }
        return editor;
    }

    /**
     * apply updates the in-memory values at once, so a getString right after sees the new value.
     * The file is written in the background, and no failure is reported.
     */
    public static void putString(String key, String value) {
        getEcgEdit().putString(key, value).apply();
    }

    /**
     * commit writes to disk on the calling thread and returns true only when the write succeeded,
     * so use it when the value must be on disk before continuing.
     */
    public static boolean putStringNow(String key, String value) {
        return getEcgEdit().putString(key, value).commit();
    }

    /**
     * A missing key returns "", so an absent value and a stored empty string cannot be told apart
     * here.
     */
    public static String getString(String key) {
        return getEcgSP().getString(key, "");
    }

    public static String getString(String key, String defaultValue) {
        return getEcgSP().getString(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        getEcgEdit().putInt(key, value).apply();
    }

    public static boolean putIntNow(String key, int value) {
        return getEcgEdit().putInt(key, value).commit();
    }

    public static int getInt(String key) {
        return getEcgSP().getInt(key, 0);
    }

    public static int getInt(String key, int defaultValue) {
        return getEcgSP().getInt(key, defaultValue);
    }

    public static void putLong(String key, long value) {
        getEcgEdit().putLong(key, value).apply();
    }

    public static boolean putLongNow(String key, long value) {
        return getEcgEdit().putLong(key, value).commit();
    }

    /**
     * A missing key returns -1 instead of 0, so an unset long can be told from a stored zero,
     * unless -1 itself was stored.
     */
    public static long getLong(String key) {
        return getEcgSP().getLong(key, -1);
    }

    /**
     * Reads from the same cached file as every other getter; the context argument plays no part in
     * the lookup.
     */
    public static long getLong(Context context, String key,
                               long defaultValue) {
        return getEcgSP().getLong(key, defaultValue);
    }

    public static void putFloat(String key, float value) {
        getEcgEdit().putFloat(key, value).apply();
    }

    public static boolean putFloatNow(String key, float value) {
        return getEcgEdit().putFloat(key, value).commit();
    }

    /**
     * As with getLong, -1 marks a missing key.
     */
    public static float getFloat(String key) {
        return getEcgSP().getFloat(key, -1);
    }

    public static float getFloat(String key, float defaultValue) {
        return getEcgSP().getFloat(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        getEcgEdit().putBoolean(key, value).apply();
    }

    public static boolean putBooleanNow(String key, boolean value) {
        return getEcgEdit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(String key) {
        return getEcgSP().getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return getEcgSP().getBoolean(key, defaultValue);
    }

    /**
     * Uses the same literal key that getLoginType reads; the value is meant to be
     * LOGIN_TYPE_ACCOUNT or LOGIN_TYPE_PHONE but is not checked.
     */
    public static void setLoginType(int type) {
        putInt("key_login_type", type);
    }

    public static String getUserToken() {
        return Preference.getString(USER_TOKEN, "");
    }

    public static void setUserToken(String token) {
        Preference.putString(USER_TOKEN, token);
    }

    public static String getUserId() {
        return Preference.getString(USER_ID, "");
    }

    public static void setUserId(String userId) {
        Preference.putString(USER_ID, userId);
    }

    public static String getConsultId() {
        return getString(CONSULT_ID, "");
    }

    public static String getUserAvatar() {
        return getString("user_avatar", "");
    }

    public static void setUserAvatar(String avatar) {
        putString("user_avatar", avatar);
    }

    public static void setConsultId(String consultId) {
        putString(CONSULT_ID, consultId);
    }

    public static String getEnquiryId() {
        return getString("enquiry_id", "");
    }

    public static void setIMUserInfo(String info) {
        putString("im_user_info", info);
    }

    public static String getIMUserInfo() {
        return getString("im_user_info", "");
    }

    public static void setEnquiryId(String enquiryId) {
        putString("enquiry_id", enquiryId);
    }

    public static void setIMCanTalk(boolean canTalk) {
        putBoolean("im_can_talk", canTalk);
    }

    /**
     * Defaults to true, so talking counts as allowed until setIMCanTalk(false) has been stored.
     */
    public static boolean getIMCanTalk() {
        return getBoolean("im_can_talk", true);
    }

    public static int getLoginType() {
        return getInt("key_login_type", LOGIN_TYPE_ACCOUNT);
    }

    public static String getLoginName() {
        return getString("loginName", "");
    }


    public static void setBluetoothMac(String mac) {
        putString("blueToothMac", mac);
    }

    /**
     * Uses the one-argument getString, so a missing or cleared address reads as "".
     */
    public static String getBluetoothMac() {
        return getString("blueToothMac");
    }

    public static void setBluetoothName(String name) {
        putString("deviceBLEName", name);
    }

    public static String getBluetoothName() {
        return getString("deviceBLEName", "");
    }

    public static void setBluetoothType(int type) {
        putInt("deviceType", type);
    }

    /**
     * The default of 1 applies only when the key is absent; after cleanBluetoothInfo the stored 0
     * is returned instead.
     */
    public static int getBluetoothType() {
        return getInt("deviceType", 1);
    }

    /**
     * Passing null to SharedPreferences putString removes the key, so name and address read back
     * as "" afterwards. The type is overwritten with 0 rather than removed. The three values are
     * written by three separate apply calls.
     */
    public static void cleanBluetoothInfo() {
        setBluetoothName(null);
        setBluetoothMac(null);
        setBluetoothType(0);
    }

    /**
     * Reads the identifier cached under "PHONE_SN". Only when it is missing or empty does it ask
     * DeviceInfo.getDeviceId and store the answer, so later calls return the same stored value. If
     * that answer is empty, the next call asks again.
     */
    public static String getDeviceId(Context context) {
        String deviceId = Preference.getString("PHONE_SN", null);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = DeviceInfo.getDeviceId(context);
            Preference.putString("PHONE_SN", deviceId);
        }
        return deviceId;
    }


    public static void setHomePageFirstOpen(boolean isFirstOpen) {
        putBoolean("first_open", isFirstOpen);
    }

    /**
     * Defaults to false, so a fresh install reports not-first-open until
     * setHomePageFirstOpen(true) has been stored.
     */
    public static boolean isHomePageFirstOpen() {
        return getBoolean("first_open", false);
    }

    public static void setAdsInfo(String info) {
        putString("ads_info", info);
    }

    public static String getAdsInfo() {
        return getString("ads_info");
    }

    public static void setOpenLog(boolean open) {
        putBoolean("key_log", open);
    }

    /**
     * Logging is reported as on until setOpenLog(false) has been stored.
     */
    public static boolean isOpenLog() {
        return getBoolean("key_log", true);
    }

    public static void saveOutLinks(String links) {
        putString("key_out_links", links);
    }

    public static String getOutLinks() {
        return getString("key_out_links", "");
    }
}
