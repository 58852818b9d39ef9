/*
 * Exposes a React Native method that pays an order through the Alipay SDK's PayTask. Each call
 * starts its own thread and runs payV2 with the order string against the current activity. It then
 * copies every entry of the returned string map into a bridge map and resolves the promise with
 * it. An exception on that thread rejects the promise instead.
 */
package com.milemex.alipay;

import com.alipay.sdk.app.PayTask;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;

import java.util.Map;
import java.util.Set;

public class AlipayModule extends ReactContextBaseJavaModule {

    public AlipayModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "AlipayModule";
    }

    @ReactMethod
    public void pay(final String orderInfo, final Promise promise) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(getCurrentActivity());
                // The call returns only after the payment flow ends; its keys and values pass to
                // JavaScript unchanged, all as strings.
                Map<String, String> result = alipay.payV2(orderInfo, true);
                WritableMap resultMap = Arguments.createMap();
                Set<String> keys = result.keySet();
                for (String key : keys) {
                    resultMap.putString(key, result.get(key));
                }
                promise.resolve(resultMap);
            }
        };

        // payV2 blocks, so it runs off the calling thread. Whatever it throws there rejects the
        // promise.
        Thread payThread = new Thread(payRunnable);
        payThread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                promise.reject(e);
            }
        });
        payThread.start();
    }
}
