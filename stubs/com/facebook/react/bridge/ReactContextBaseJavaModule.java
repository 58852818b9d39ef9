/*
 * Stand-in for React Native's bridge: the base of a native module that JavaScript calls.
 */
package com.facebook.react.bridge;

import android.app.Activity;

public abstract class ReactContextBaseJavaModule implements NativeModule {
    private final ReactApplicationContext reactContext;

    public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
        this.reactContext = reactContext;
    }

    protected Activity getCurrentActivity() {
        return reactContext.getCurrentActivity();
    }
}
