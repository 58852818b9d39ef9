/*
 * Stand-in for React Native: the view that the JavaScript application renders into. With no JavaScript engine
 * here it stays empty; starting it starts the application's modules.
 */
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

public class ReactRootView extends FrameLayout {
    public ReactRootView(Context context) {
        super(context);
    }

    public void startReactApplication(ReactInstanceManager manager, String moduleName, Bundle initialProperties) {
        manager.createReactContext();
    }
}
