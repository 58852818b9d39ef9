/*
 * Bridges React Native calls to push tag and alias management, crash and upgrade reporting, server
 * switching and an in-app web page. Tag and alias results come back through JavaScript callbacks
 * whose first argument is SUCCESS (200) or ERROR (0); addAlias and removeAlias only log. The push
 * agent is taken from the React context at construction. addAliasType relies on the static
 * activity that initPushSDK stores, so initPushSDK has to run before it.
 */
package com.milemex.umeng;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.talvidor.mylibrary.ui.CommonWebViewActivity;
import com.talvidor.mylibrary.utils.LogUtils;
import com.talvidor.mylibrary.utils.StringUtils;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.common.UmengMessageDeviceConfig;
import com.umeng.message.common.inter.ITagManager;
import com.umeng.message.tag.TagManager;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class CommonModule extends ReactContextBaseJavaModule {
    private static final String TAG = CommonModule.class.getSimpleName();
    /**
     * Bound to the main looper, so work posted to it runs on the UI thread; listTag uses it to
     * deliver tag lists.
     */
    private static Handler mSDKHandler = new Handler(Looper.getMainLooper());
    /**
     * Static, so it is shared by every module instance and holds the last activity passed to
     * initPushSDK until that is replaced.
     */
    private static Activity mActivity;
    private PushAgent mPushAgent;
    /**
     * Status codes sent to JavaScript as the first callback argument.
     */
    private final int SUCCESS = 200;
    private final int ERROR = 0;
    private final int CANCEL = -1;
    private ReactApplicationContext context;
    private boolean isGameInited = false;

    private Handler handler;

    public CommonModule(ReactApplicationContext reactContext) {
        super(reactContext);
        context = reactContext;
        mPushAgent = PushAgent.getInstance(reactContext);
    }
    public static void initPushSDK(Activity activity) {
        mActivity = activity;
    }

    private static void runOnMainThread(Runnable runnable) {
        mSDKHandler.postDelayed(runnable, 0);
    }

    @ReactMethod
    public void addTag(String userInput, final Callback successCallback) {
        // Adds the tags named in userInput; success returns 200 and the result's remain value, and
        // failure returns 0 twice.
        mPushAgent.getTagManager().addTags(new TagManager.TCallBack() {
            @Override
            public void onMessage(final boolean isSuccess, final ITagManager.Result result) {
                if (isSuccess) {
                    successCallback.invoke(SUCCESS, result.remain);
                } else {
                    successCallback.invoke(ERROR, ERROR);
                }
            }
        }, userInput);
    }
    @ReactMethod
    public void deleteTag(String userInput, final Callback successCallback) {
        // Removes the tags named in userInput and replies in the same shape as addTag.
        mPushAgent.getTagManager().deleteTags(new TagManager.TCallBack() {
            @Override
            public void onMessage(final boolean isSuccess, final ITagManager.Result result) {
                Log.i(TAG, "isSuccess:" + isSuccess);

                if (isSuccess) {
                    successCallback.invoke(SUCCESS, result.remain);
                } else {
                    successCallback.invoke(ERROR, ERROR);
                }
            }
        }, userInput);
    }
    @ReactMethod
    public void listTag(final Callback successCallback) {
        // The reply is posted to the main thread. A success with a list returns 200 and its
        // strings; a success with a null list, or a failure, returns 0 and an array, which is
        // empty when the list is null.
        mPushAgent.getTagManager().getTags(new TagManager.TagListCallBack() {
            @Override
            public void onMessage(final boolean isSuccess, final List<String> result) {
                mSDKHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isSuccess) {
                            if (result != null) {
                                successCallback.invoke(SUCCESS, resultToList(result));
                            } else successCallback.invoke(ERROR, resultToList(result));
                        } else {
                            successCallback.invoke(ERROR, resultToList(result));
                        }
                    }
                });
            }
        });

    }
    @ReactMethod
    public void addAlias(String userInput, String aliasType) {
        // Binds userInput as an alias of aliasType; the outcome is only logged, and JavaScript
        // gets no reply.
        mPushAgent.addAlias(userInput, aliasType, new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean isSuccess, String message) {
                Log.i(TAG, "isSuccess:" + isSuccess + "," + message);
            }
        });
    }
    /**
     * Saved as "serverType" (HttpUrls: 0 test, 1 pre, anything else release). The app
     * relaunches after 500 ms because HttpUrls reads that value only when its class loads.
     */
    @ReactMethod
    public void setEnvironment(int serverType) {
        LogUtils.e("----43",serverType+"");
        SPUtils.getInstance().put("serverType",serverType);
        // The relaunch runs on a cached pool thread after the delay; the other task callbacks are
        // left empty.
        ThreadUtils.executeByCachedWithDelay(new ThreadUtils.Task<Object>() {
            @Override
            public Object doInBackground() throws Throwable {
                AppUtils.relaunchApp(true);
                return null;
            }

            @Override
            public void onSuccess(Object result) {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFail(Throwable t) {

            }
        },500,TimeUnit.MILLISECONDS);
    }
    @ReactMethod
    public void checkUpdate() {
        // Starts the upgrade SDK's version check; no result is passed back to JavaScript.
        Beta.checkUpgrade();
    }

    @ReactMethod
    public void reportBug(String content) {
        // Empty content is ignored. Anything else is logged and reported twice: once as a caught
        // Throwable and once through postException, with the content as its message.
        if (StringUtils.isEmpty(content)) return;
        LogUtils.e(content);
        CrashReport.postCatchedException(new Throwable(content));
        CrashReport.postException(3,
                "RN拦截的异常",// 异常类型
                content, // 异常原因
                "1",
                null
        );
    }

    @ReactMethod
    public void startAdsPage(String url) {
        // The React application context is not an activity, so Android requires
        // FLAG_ACTIVITY_NEW_TASK to start the page; the URL goes in the url extra.
        context.startActivity(new Intent(context, CommonWebViewActivity.class)
                .putExtra("url", url)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @ReactMethod
    public void addAliasType() {
        // mActivity is whatever initPushSDK last stored.
        Toast.makeText(mActivity, "function will come soon", Toast.LENGTH_LONG).show();
    }

    @ReactMethod
    public void addExclusiveAlias(String newAlias, String aliasType, final Callback successCallback) {
        // Unlike addAlias, setAlias reports back; the callback receives only 200 or 0.
        mPushAgent.setAlias(newAlias, aliasType, new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean isSuccess, String message) {
                Log.i(TAG, "isSuccess:" + isSuccess + "," + message);
                if (isSuccess) {
                    successCallback.invoke(SUCCESS);
                } else {
                    successCallback.invoke(ERROR);
                }

            }
        });
    }
    @ReactMethod
    public void removeAlias(String curAlias, String aliasType) {
        // Removes curAlias of aliasType; like addAlias, it only logs the outcome.
        mPushAgent.deleteAlias(curAlias, aliasType, new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean isSuccess, String message) {
                if (isSuccess) {
                    Log.i(TAG, "isRemoveSuccess:" + isSuccess + "," + message);
                } else {
                    Log.i(TAG, "isRemoveFailed:" + isSuccess + "," + message);
                }
            }
        });
    }
    @ReactMethod
    public void appInfo(final Callback successCallback) {
        // Builds one multi-line text from the package name, the push registration id, a fixed SDK
        // version string and the app's version code and name, and passes it as the single callback
        // argument.
        String curInfo = "应用包名:" + context.getPackageName() + "\n";
        curInfo += String.format("DeviceToken:%s\nSdkVersion:%s\nAppVersionCode:%s\nAppVersionName:%s",
                mPushAgent.getRegistrationId(),
                "6.1.0", UmengMessageDeviceConfig.getAppVersionCode(context), UmengMessageDeviceConfig.getAppVersionName(context));
        successCallback.invoke(curInfo);
    }
    @Override
    public String getName() {
        return "CommonModule";
    }

    /**
     * Copies the tag result into a bridge map. interval and last_requestTime become strings,
     * remain stays an int, and a null result gives an empty map.
     */
    private WritableMap resultToMap(ITagManager.Result result) {
        WritableMap map = Arguments.createMap();
        if (result != null) {
            map.putString("status", result.status);
            map.putInt("remain", result.remain);
            map.putString("interval", result.interval + "");
            map.putString("errors", result.errors);
            map.putString("last_requestTime", result.last_requestTime + "");
            map.putString("jsonString", result.jsonString);
        }
        return map;
    }
    /**
     * A null list yields an empty array rather than failing, which listTag relies on for its
     * failure replies.
     */
    private WritableArray resultToList(List<String> result) {
        WritableArray writableArray = Arguments.createArray();
        if (result != null) {
            for (String v : result) {
                writableArray.pushString(v);
            }
        }
        Log.e("xxxxxx", "list=" + writableArray);
        return writableArray;
    }
}
