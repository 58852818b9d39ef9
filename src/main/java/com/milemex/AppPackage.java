/*
 * Registers the app's four native modules with React Native. MainApplication's host lists this
 * package. Each call to createNativeModules builds new module instances bound to the given
 * context, and the tests take their modules from that list too.
 */
package com.milemex;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.milemex.alipay.AlipayModule;
import com.milemex.umeng.CommonModule;
import com.milemex.umeng.MEDScanModule;
import com.milemex.umpush.UmPushModule;

import java.util.Arrays;
import java.util.List;

/**
 * The app's native modules, as its JavaScript finds them.
 */
public class AppPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // The list has a fixed size, and the type argument makes its element type NativeModule.
        return Arrays.<NativeModule>asList(
                new AlipayModule(reactContext),
                new CommonModule(reactContext),
                new MEDScanModule(reactContext),
                new UmPushModule(reactContext));
    }
}
