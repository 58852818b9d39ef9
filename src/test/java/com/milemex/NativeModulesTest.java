/*
 * Robolectric tests that call the native modules as JavaScript would. setUp takes the
 * CommonModule, UmPushModule and AlipayModule instances from AppPackage and clears the stored
 * server type. Callback replies are gathered by answer, which idles the main looper so posted
 * replies land first. Promise replies are read by resolved without waiting, and pay, which answers
 * later, is awaited on a future. serverType is removed in setUp and after the environment test, so
 * one test's stored server does not steer another.
 */
package com.milemex;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.milemex.alipay.AlipayModule;
import com.milemex.http.HttpUrls;
import com.milemex.umeng.CommonModule;
import com.milemex.umpush.UmPushModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class NativeModulesTest {
    private Application app;
    private CommonModule common;
    private UmPushModule umPush;
    private AlipayModule alipay;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Modules are picked out by type, so the order AppPackage lists them in does not matter.
        for (Object m : new AppPackage().createNativeModules(new ReactApplicationContext(app))) {
            if (m instanceof CommonModule) common = (CommonModule) m;
            if (m instanceof UmPushModule) umPush = (UmPushModule) m;
            if (m instanceof AlipayModule) alipay = (AlipayModule) m;
        }
        // Each test starts with no stored server type.
        SPUtils.getInstance().remove("serverType");
    }

    /**
     * Turns a callback-style call into the list of its arguments. The lambda records what the
     * module passes, and idling the main looper runs any reply posted there. A call that never
     * answers gives an empty list.
     */
    private static List<Object> answer(Consumer<Callback> call) {
        List<Object> args = new ArrayList<>();
        call.accept(a -> args.addAll(asList(a)));
        shadowOf(Looper.getMainLooper()).idle();
        return args;
    }

    /**
     * Adapts a Promise to a future: resolve completes it with the value, and reject(Throwable)
     * completes it exceptionally.
     */
    private static Promise promise(CompletableFuture<Object> future) {
        return new Promise() {
            public void resolve(Object value) {
                future.complete(value);
            }

            public void reject(Throwable reason) {
                future.completeExceptionally(reason);
            }
        };
    }

    private static Object resolved(Consumer<Promise> call) {
        CompletableFuture<Object> value = new CompletableFuture<>();
        call.accept(promise(value));
        // getNow does not wait, so a still-pending promise gives "none". A rejected one makes
        // getNow throw, which fails the test.
        return value.getNow("none");
    }

    /**
     * Stores or clears serverType, makes HttpUrls choose again, then reads its private static
     * BASE_HOST by reflection. For example, server(1) stores 1 and returns whatever host that
     * choice set.
     */
    private static String server(Integer type) {
        if (type == null) SPUtils.getInstance().remove("serverType");
        else SPUtils.getInstance().put("serverType", type);
        HttpUrls.setServer();
        return ReflectionHelpers.getStaticField(HttpUrls.class, "BASE_HOST");
    }

    @Test
    public void tagsAreAddedListedAndDeleted() {
        // Each tag call answers 200 and a second value: 1023 after adding, 1024 after deleting.
        // listTag answers with the current tags.
        assertEquals(asList(200, 1023), answer(cb -> common.addTag("vip", cb)));
        List<Object> list = answer(common::listTag);
        assertEquals(asList(200, asList("vip")), list);
        // The tags must come back as a bridge array, not just any list that happens to be equal.
        assertTrue(list.get(1) instanceof WritableArray);
        assertEquals(asList(200, 1024), answer(cb -> common.deleteTag("vip", cb)));
        assertEquals(asList(200, asList()), answer(common::listTag));
    }

    @Test
    public void exclusiveAliasIsSet() {
        assertEquals(asList(200), answer(cb -> common.addExclusiveAlias("u1", "SIM", cb)));
    }

    @Test
    public void emptyTagOrAliasAnswersError() {
        // Empty input answers 0 in place of 200: two values for a tag, one for an alias.
        assertEquals(asList(0, 0), answer(cb -> common.addTag("", cb)));
        assertEquals(asList(0), answer(cb -> common.addExclusiveAlias("", "SIM", cb)));
    }

    @Test
    public void aliasOutcomesAreLogged() {
        common.addAlias("u2", "SIM");
        common.removeAlias("u2", "SIM");
        // The second removal of the same alias is expected to log the failure form.
        common.removeAlias("u2", "SIM");
        List<String> logs = new ArrayList<>();
        // Only the text before the first comma of each log line is compared.
        ShadowLog.getLogsForTag("CommonModule").forEach(l -> logs.add(l.msg.split(",")[0]));
        assertEquals(asList("isSuccess:true", "isRemoveSuccess:true", "isRemoveFailed:false"), logs);
    }

    @Test
    public void addAliasTypeToastsOverMainActivity() {
        // A MainActivity is set up first, so the toast is shown with that screen in front.
        Robolectric.buildActivity(MainActivity.class).setup();
        common.addAliasType();
        assertEquals("function will come soon", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void appInfoNamesPackageTokenSdkAndVersion() {
        // Relies on the push registration in MainApplication.onCreate having already stored a
        // non-empty token.
        assertTrue(MainApplication.deviceTOKEN.length() > 0);
        // One string, one line each: the package-name label with its value, then the token, the
        // SDK version, the version code and the version name.
        assertEquals(asList("应用包名:com.simsaleapp\nDeviceToken:" + MainApplication.deviceTOKEN
                + "\nSdkVersion:6.1.0\nAppVersionCode:26\nAppVersionName:2.6.0"), answer(common::appInfo));
    }

    @Test
    public void umPushResolvesTokenAndSystemInfo() {
        // Each getter must resolve at once. The system ones equal the matching Build fields.
        assertEquals(MainApplication.deviceTOKEN, resolved(umPush::getUmDeviceToken));
        assertEquals(Build.VERSION.RELEASE, resolved(umPush::getSystemVersion));
        assertEquals(Build.MODEL, resolved(umPush::getSystemModel));
        assertEquals(Build.BRAND, resolved(umPush::getDeviceBrand));
    }

    @Test
    public void imeiNeedsPermissionAndADeviceIdElseAndroidId() {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "android-id-1");
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        phone.setDeviceId("imei-1");
        // Without READ_PHONE_STATE the device id is ignored, even though the telephony shadow has
        // one.
        assertEquals("android-id-1", resolved(umPush::getSystemIMEI));
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals("imei-1", resolved(umPush::getSystemIMEI));
        // With the permission but no device id, the result falls back to ANDROID_ID again.
        phone.setDeviceId(null);
        assertEquals("android-id-1", resolved(umPush::getSystemIMEI));
    }

    @Test
    public void payResolvesNotPaid() throws Exception {
        // pay answers on its own schedule, so the test waits up to ten seconds rather than using
        // resolved.
        CompletableFuture<Object> paid = new CompletableFuture<>();
        alipay.pay("order1", promise(paid));
        Map<?, ?> map = (WritableMap) paid.get(10, TimeUnit.SECONDS);
        // Here the payment is expected to fail with status 6001, an empty result and a non-empty
        // memo.
        assertEquals("6001", map.get("resultStatus"));
        assertEquals("", map.get("result"));
        assertTrue(map.get("memo").toString().length() > 0);
    }

    @Test
    public void reportBugPostsTwoReportsUnlessEmpty() {
        // An empty message sends nothing. "boom" must produce exactly two CrashReport log entries,
        // each containing the message.
        common.reportBug("");
        assertEquals(0, ShadowLog.getLogsForTag("CrashReport").size());
        common.reportBug("boom");
        List<ShadowLog.LogItem> reports = ShadowLog.getLogsForTag("CrashReport");
        assertEquals(2, reports.size());
        reports.forEach(r -> assertTrue(r.msg, r.msg.contains("boom")));
    }

    @Test
    public void checkUpdateToastsNoNewerVersion() {
        common.checkUpdate();
        // Idling lets the posted update check finish and show its toast.
        shadowOf(Looper.getMainLooper()).idle();
        // utilcode's toast shows its text in a view of its own
        TextView text = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertEquals("已是最新版本", text.getText().toString());
    }

    @Test
    public void setEnvironmentStoresServerThenRelaunches() throws Exception {
        CompletableFuture<Integer> exit = new CompletableFuture<>();
        // Allows every permission but turns System.exit into a recorded status plus an exception,
        // so the test JVM survives the relaunch.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exit.complete(status);
                throw new SecurityException("exit " + status);
            }
        });
        try {
            common.setEnvironment(1);
            assertEquals(1, SPUtils.getInstance().getInt("serverType"));
            // The type is stored at once, but the exit comes later; the test then waits up to ten
            // seconds for status 0.
            assertFalse(exit.isDone());
            assertEquals(0, (int) exit.get(10, TimeUnit.SECONDS));
        } finally {
            // Runs even when an assertion fails, so later tests can exit normally and start with
            // no stored server.
            System.setSecurityManager(null);
            SPUtils.getInstance().remove("serverType");
        }
        // Before exiting, the module must have started MainActivity again.
        assertEquals(MainActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void serverFollowsStoredTypeElseBuildType() {
        // GET_ADS must begin with the test host, and the URL itself is the failure message.
        assertTrue(HttpUrls.GET_ADS, HttpUrls.GET_ADS.startsWith("http://test.api.service.example/"));
        // With no stored type or type 0 the test host is expected; type 1 gives the prev host and
        // type 7 the https host.
        assertEquals("http://test.api.service.example", server(null));
        assertEquals("http://test.api.service.example", server(0));
        assertEquals("http://prev.api.service.example", server(1));
        assertEquals("https://api.service.example", server(7));
        // FLAG_DEBUGGABLE is cleared both in the package manager's record and in the application's
        // own info. With that done and no stored type, the https host is expected in place of the
        // test host.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        app.getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        assertEquals("https://api.service.example", server(null));
    }
}
