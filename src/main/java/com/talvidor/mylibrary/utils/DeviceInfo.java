/*
 * Picks a device identifier for MainApplication.getDeviceId. The telephony id is used only when
 * READ_PHONE_STATE is granted, the call is allowed and it returns a non-empty value. In every
 * other case the secure ANDROID_ID setting is used.
 */
package com.talvidor.mylibrary.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

public class DeviceInfo {
    /**
     * The IMEI where it can be read, else ANDROID_ID.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceId(Context context) {
        String id = null;
        // Without the permission the telephony call is not attempted at all.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            try {
                id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            } catch (SecurityException e) {
                // Android 10 and later keep the IMEI from ordinary apps.
            }
        }
        // Catches every failed path: no permission, a SecurityException, and a null or empty
        // device id. ANDROID_ID can itself be null if the setting is unset.
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return id;
    }
}
