/*
 * Stand-in for React Native's instance manager and bridge. It creates the application's native modules from its
 * packages, follows the activity on screen, and calls a module's @ReactMethod by name with the arguments that
 * JavaScript would pass, printing what its Callback or Promise receives.
 */
package com.facebook.react;

import android.app.Activity;
import android.app.Application;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ReactInstanceManager {
    private final ReactApplicationContext reactContext;
    private final List<ReactPackage> packages;
    private final Map<String, NativeModule> modules = new HashMap<>();

    ReactInstanceManager(Application application, List<ReactPackage> packages) {
        this.reactContext = new ReactApplicationContext(application);
        this.packages = packages;
    }

    synchronized void createReactContext() {
        if (!modules.isEmpty()) {
            return;
        }
        for (ReactPackage reactPackage : packages) {
            for (NativeModule module : reactPackage.createNativeModules(reactContext)) {
                // A second module with the same name silently replaces the first here, whereas
                // React Native throws unless the module allows overriding.
                modules.put(module.getName(), module);
            }
        }
    }

    public void onHostResume(Activity activity) {
        reactContext.setCurrentActivity(activity);
    }

    /**
     * The body is empty here, whereas React Native marks the host paused and tells the lifecycle
     * listeners.
     */
    public void onHostPause(Activity activity) {
    }

    public void onHostDestroy(Activity activity) {
        if (reactContext.getCurrentActivity() == activity) {
            reactContext.setCurrentActivity(null);
        }
    }

    /**
     * Calls moduleName.methodName as JavaScript does: string, number and boolean arguments in order, and a
     * Callback or Promise that prints what it receives.
     */
    public void callJsMethod(String moduleName, String methodName, List<String> args) throws Exception {
        NativeModule module = modules.get(moduleName);
        if (module == null) {
            throw new IllegalArgumentException("no native module " + moduleName);
        }
        String label = moduleName + "." + methodName;
        for (Method method : module.getClass().getMethods()) {
            if (!method.getName().equals(methodName) || !method.isAnnotationPresent(ReactMethod.class)) {
                continue;
            }
            Class<?>[] types = method.getParameterTypes();
            Object[] values = new Object[types.length];
            Iterator<String> arg = args.iterator();
            for (int i = 0; i < types.length; i++) {
                if (types[i] == Callback.class) {
                    values[i] = (Callback) result -> System.out.println(label + " callback " + Arrays.deepToString(result));
                } else if (types[i] == Promise.class) {
                    values[i] = new Promise() {
                        @Override
                        public void resolve(Object value) {
                            System.out.println(label + " resolved " + value);
                        }

                        @Override
                        public void reject(Throwable reason) {
                            System.out.println(label + " rejected " + reason);
                        }
                    };
                } else if (types[i] == int.class) {
                    values[i] = Integer.parseInt(arg.next());
                } else if (types[i] == double.class) {
                    values[i] = Double.parseDouble(arg.next());
                } else if (types[i] == boolean.class) {
                    values[i] = Boolean.parseBoolean(arg.next());
                } else {
                    values[i] = arg.next();
                }
            }
            method.invoke(module, values);
            return;
        }
        throw new IllegalArgumentException("no @ReactMethod " + label);
    }
}
