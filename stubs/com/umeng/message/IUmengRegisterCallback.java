/*
 * Stand-in for Umeng push (com.umeng.message), whose server cannot be had here: told this device's
 * registration token.
 */
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);
}
