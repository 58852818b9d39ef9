package com.talvidor.mylibrary.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * The stack of open screens: BaseActivity adds each one on create and removes it on destroy.
 */
public class AppManager {
    private static final AppManager instance = new AppManager();
    private final Stack<Activity> activityStack = new Stack<>();

    public static AppManager getAppManager() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removerActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * Finishes the newest screen.
     */
    public void finishTopActivity() {
        if (!activityStack.isEmpty()) {
            activityStack.lastElement().finish();
        }
    }
}
