/*
 * Keeps one started ReactRootView per React module name in a static map, so that screens can reuse
 * a view instead of starting it again. init must run for a module before getReactRootView, or the
 * getter returns null. The getter detaches the cached view from its current parent so the caller
 * can add it elsewhere.
 */
package com.milemex.util;

import android.app.Activity;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.facebook.react.ReactRootView;
import com.milemex.MainApplication;

import java.util.HashMap;

public class ReactRootViewCacheManager {

  private static HashMap<String, ReactRootView> rootViewHashMap = new HashMap<>();

  public static void init(Activity activity, String moduleId) {
    // A repeated init for the same module does nothing, so the view built with the first Activity
    // is kept.
    if (rootViewHashMap.containsKey(moduleId)) {
      return;
    }
    ReactRootView reactRootView = new ReactRootView(activity);
    reactRootView.startReactApplication(
      ((MainApplication) activity.getApplication()).getReactNativeHost().getReactInstanceManager(),
      moduleId,
      null
    );
    rootViewHashMap.put(moduleId, reactRootView);
  }

  public static ReactRootView getReactRootView(String moduleId) {
    ReactRootView reactRootView = rootViewHashMap.get(moduleId);
    if (reactRootView != null) {
      ViewParent viewParent = reactRootView.getParent();
      if (viewParent != null && viewParent instanceof ViewGroup) {
        ((ViewGroup) viewParent).removeAllViews();
      }
    }
    return reactRootView;
  }
}
