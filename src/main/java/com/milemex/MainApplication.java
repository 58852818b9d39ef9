/*
 * Process-wide setup. It initialises utilcode, registers with the Umeng push agent and configures
 * the Album picker with MediaLoader. It also owns the one ReactNativeHost, whose package list is
 * AppPackage. MainActivity reaches the React instance through getReactNativeHost, and the push
 * token arrives later into the static deviceTOKEN.
 */
package com.milemex;

import android.app.Application;
import android.content.Context;

import com.blankj.utilcode.util.Utils;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.milemex.util.MediaLoader;
import com.talvidor.mylibrary.utils.DeviceInfo;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumConfig;

import java.util.Collections;
import java.util.List;

public class MainApplication extends Application implements ReactApplication {
    /**
     * This device's push registration token, stored once registration answers.
     */
    public static String deviceTOKEN;

    /**
     * One host per process, created with the application. AppPackage is the only package added
     * here.
     */
    private final ReactNativeHost reactNativeHost = new ReactNativeHost(this) {
        @Override
        protected List<ReactPackage> getPackages() {
            return Collections.<ReactPackage>singletonList(new AppPackage());
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return reactNativeHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs first so that the utilcode helpers used later, such as Utils.getApp in the file
        // logger, have the application.
        Utils.init(this);
        PushAgent.getInstance(this).register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                // Called only when registration succeeds, possibly after onCreate has returned.
                // Until then deviceTOKEN stays null.
                deviceTOKEN = deviceToken;
            }
        });
        Album.initialize(AlbumConfig.newBuilder(this).setAlbumLoader(new MediaLoader()).build());
    }

    public static String getDeviceId(Context context) {
        return DeviceInfo.getDeviceId(context);
    }
}
