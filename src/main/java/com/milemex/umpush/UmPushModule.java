/*
 * A React Native bridge module, registered as "UmPushModule", that gives JavaScript some device
 * details through promises. These are the push device token kept in MainApplication's static
 * field, the OS release, model, brand, and an identifier from MainApplication.getDeviceId. Each
 * exposed method resolves its promise at once, with no async work. All but the identifier getter
 * also log the value they return.
 */
package com.milemex.umpush;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.milemex.MainApplication;

public class UmPushModule extends ReactContextBaseJavaModule {

    /**
     * The tag is MainApplication's class name, so this module's log lines show up under the
     * application's tag.
     */
    private static final String TAG = MainApplication.class.getName();

    private Context context;
    private TelephonyManager tm;

    private final ReactApplicationContext reactContext;
    public String deviceToken = null;

    public UmPushModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;

    }

    @Override
    public String getName() {
        // JavaScript finds this module by this exact string, so renaming it breaks every caller on
        // the JS side.
        return "UmPushModule";
    }

    @ReactMethod
    public void getUmDeviceToken(Promise promise) {
        // Reads MainApplication's static token when called, not this class's deviceToken field, so
        // the result is whatever has been stored there by then.
        String deviceToken = MainApplication.deviceTOKEN;
        promise.resolve(deviceToken);
        Log.i(TAG, "注册成功UmPushModule：deviceToken：-------->  " + deviceToken);
    }

    @ReactMethod
    public void getSystemVersion(Promise promise) {
        String version = Build.VERSION.RELEASE;
        promise.resolve(version);
        Log.i(TAG, "获取当前手机系统版本号 ：OsVersion：-------->  " + version);
    }

    @ReactMethod
    public void getSystemModel(Promise promise) {
        String model = Build.MODEL;
        promise.resolve(model);
        Log.i(TAG, "获取当前手机型号 ：OsModel：-------->  " + model);
    }

    @ReactMethod
    public void getSystemIMEI(Promise promise) {
        // The lookup is delegated to MainApplication with the React context, and unlike the other
        // getters nothing is logged.
        promise.resolve(MainApplication.getDeviceId(reactContext));
    }

    /**
     * On API 23 and up the result is only whether READ_PHONE_STATE is granted to the React
     * application context.
     */
    private boolean hasPermission() {
        // 判断当前Android版本是否大于6,因为动态权限是Android6才有的
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? reactContext.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED : true;
    }

    @ReactMethod
    public void getDeviceBrand(Promise promise) {
        String brand = Build.BRAND;
        promise.resolve(brand);
        Log.i(TAG, "获取当前手机型号 ：DeviceBrand：-------->  " + brand);
    }

}
