/*
 * Stand-in for BackgroundLibrary (not served), which would let layouts draw bl_ background attributes. No
 * layout here uses them, so injecting does nothing.
 */
package com.noober.background;

import android.content.Context;

public class BackgroundLibrary {
    public static void inject(Context context) {
    }
}
