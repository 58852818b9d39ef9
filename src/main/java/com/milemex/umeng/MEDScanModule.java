/*
 * Lets JavaScript scan a code with the camera. pushScan starts ScanCodeActivity, asking for the
 * camera permission first when it is missing, and registers a broadcast receiver for the
 * SCAN_SUCCESS action. The receiver hands the codeResult extra to the JavaScript callback and then
 * removes itself. The scanReceiver field links the receiver to later calls and to the denial path,
 * so at most one receiver is registered at a time.
 */
package com.milemex.umeng;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.UtilsTransActivity;
import androidx.core.content.ContextCompat;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.milemex.ScanCodeActivity;

import java.util.List;

public class MEDScanModule extends ReactContextBaseJavaModule {
    public MEDScanModule(ReactApplicationContext reactContext) {
        super(reactContext);
        context = reactContext;
    }
    private Callback scanCallback;
    @Override
    public String getName() {
        return "MEDScanModule";
    }

    private ReactContext context;
    /**
     * The receiver below listens only for broadcasts with this action.
     */
    public final static String SCAN_SUCCESS = "ScanCodeSuccess";
    /**
     * The receiver of the scan in progress, null when none waits.
     */
    private BroadcastReceiver scanReceiver;
    @ReactMethod
    public void pushScan(final Callback successCallback) {
        Log.e("----,","saoma");
        // A new scan replaces one that was closed without a code, so its callback is dropped.
        if (scanReceiver != null) {
            context.unregisterReceiver(scanReceiver);
        }
        // With the camera already granted, the scan page opens at once; otherwise it opens only
        // from onGranted, after the request succeeds.
        if(PermissionUtils.isGranted(Manifest.permission.CAMERA)) {
            context.startActivity(new Intent(context, ScanCodeActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else {
            PermissionUtils.permission("CAMERA").rationale(new PermissionUtils.OnRationaleListener() {
                @Override
                public void rationale(UtilsTransActivity activity, ShouldRequest shouldRequest) {
                    // A rationale prompt just continues the request with again(true); no
                    // explanation is shown first.
                    shouldRequest.again(true);
                }
            }).callback(new PermissionUtils.FullCallback() {
                @Override
                public void onGranted(List<String> granted) {
                    context.startActivity(new Intent(context, ScanCodeActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }

                @Override
                public void onDenied(List<String> deniedForever, List<String> denied) {
                    // On denial a toast appears and no scan follows, so the receiver below goes.
                    ToastUtils.showShort("拒绝权限可能导致该功能无法使用");
                    if (scanReceiver != null) {
                        context.unregisterReceiver(scanReceiver);
                        scanReceiver = null;
                    }
                }
            }).theme(new PermissionUtils.ThemeCallback() {
                @Override
                public void onActivityCreate(Activity activity) {
                    ScreenUtils.setFullScreen(activity);
                }
            }).request();
        }
        // ScanCodeActivity broadcasts the scan result; the receiver removes itself after one result
        ContextCompat.registerReceiver(context, scanReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String codeResult = intent.getStringExtra("codeResult");
                // Unregistering before invoking the callback means a second broadcast cannot call
                // it again; a React Native callback may be invoked only once.
                context.unregisterReceiver(this);
                scanReceiver = null;
                successCallback.invoke(codeResult);
            }
        }, new IntentFilter(SCAN_SUCCESS), ContextCompat.RECEIVER_NOT_EXPORTED);
    }
}
