/*
 * Tests the splash-ad flow, the JSON HTTP callback and a few UI pieces under Robolectric, against
 * the local API server that TestServer starts. Ad records are read from the same ads.json the
 * server serves, turned into SaleAdsInfo and passed to AdsActivity as the adsInfo extra. The
 * stored path preference decides whether the ad has an image to show. Background work is awaited
 * by waitFor, and an ad counts as closed when it finishes with result code 11.
 */
package com.talvidor.mylibrary;

import static android.os.Looper.getMainLooper;
import static java.time.Duration.ofMillis;
import static org.junit.Assert.*;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.webkit.WebView;

import com.blankj.utilcode.util.SPUtils;
import com.facebook.react.bridge.ReactApplicationContext;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.okgo.model.Response;
import com.milemex.AppPackage;
import com.milemex.MainActivity;
import com.milemex.TestServer;
import com.milemex.http.BaseResult;
import com.milemex.http.JsonCallback;
import com.milemex.umeng.CommonModule;
import com.talvidor.mylibrary.bean.SaleAdsInfo;
import com.talvidor.mylibrary.ui.CommonWebViewActivity;
import com.talvidor.mylibrary.utils.JsonUtil;
import com.talvidor.mylibrary.utils.Preference;
import com.talvidor.mylibrary.view.my_dialog.MyDialog;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.ResponseBody;

@RunWith(RobolectricTestRunner.class)
public class AdsAndHttpTest {
    /**
     * The URL that tapping the first ad's image must open, and the page the last test opens
     * directly.
     */
    private static final String PROMO = "http://test.api.service.example/ads/promo.html";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Polls every 20 ms and idles the main looper each round so posted callbacks run; it fails
     * once 8 seconds pass. The check comes before any sleep, so a condition that is already true
     * returns at once.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 8000; !condition.getAsBoolean(); Thread.sleep(20)) {
            assertTrue(System.currentTimeMillis() < end);
            shadowOf(getMainLooper()).idle();
        }
    }

    /**
     * Consumes the next started intent and asserts its target class; when no intent is queued this
     * throws NullPointerException rather than failing an assertion.
     */
    private Intent started(Class<?> expected) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName(app, expected), intent.getComponent());
        return intent;
    }

    /**
     * Re-reads ads.json on each call and returns a freshly parsed element i, so a test can edit it
     * without affecting other tests.
     */
    private static JsonObject ad(int i) throws Exception {
        return JsonParser.parseString(Files.readString(Path.of("stubs/apiserver/ads.json"))).getAsJsonArray().get(i).getAsJsonObject();
    }

    /**
     * Starts the server, stores path in SPUtils and creates the activity without starting it. In
     * these tests an empty path means no cached image and "cached" means one.
     */
    private ActivityController<AdsActivity> create(JsonObject ad, String path) throws Exception {
        TestServer.ensureStarted();
        SPUtils.getInstance().put("path", path);
        // Round-trips the JSON through JsonUtil so the extra is a SaleAdsInfo parsed the same way
        // the app parses records.
        SaleAdsInfo info = JsonUtil.parseObject(ad.toString(), SaleAdsInfo.class);
        return buildActivity(AdsActivity.class, new Intent(app, AdsActivity.class).putExtra("adsInfo", info)).create();
    }

    private static void assertClosed(Activity activity) {
        assertTrue(activity.isFinishing());
        assertEquals(11, shadowOf(activity).getResultCode());
    }

    /** ' stands for " in body. */
    private static okhttp3.Response reply(String body) {
        // Wraps body in a 200 HTTP/1.1 response with a placeholder request and no media type,
        // which is all convertResponse reads here.
        return new okhttp3.Response.Builder().request(new Request.Builder().url("http://x/").build())
                .protocol(Protocol.HTTP_1_1).code(200).message("OK").body(ResponseBody.create(body.replace('\'', '"'), null)).build();
    }

    @Test
    public void mainActivityOpensTheSplashAd() throws Exception {
        TestServer.ensureStarted();
        buildActivity(MainActivity.class).setup();
        // MainActivity fetches ads in the background, so the test waits until some activity start
        // is queued, then expects AdsActivity for site 105.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(105, ((SaleAdsInfo) started(AdsActivity.class).getSerializableExtra("adsInfo")).getResourceSiteId());
    }

    @Test
    public void headersCarryTheTokenOnlyWhenOneIsStored() {
        buildActivity(Activity.class).setup();
        // With an empty token the headers hold only the fixed entries; storing t1 adds ext-yoai-ut
        // at the front. Both string comparisons depend on the map's iteration order and on the
        // channel value being empty.
        Preference.setUserToken("");
        String fixed = "key=30be782bd32b55085e5a23736f54b71f, version=2.6.0, appType=2, client=android, channel=}";
        assertEquals("{" + fixed, JsonCallback.getHttpHeaders().toString());
        Preference.setUserToken("t1");
        assertEquals("{ext-yoai-ut=t1, " + fixed, JsonCallback.getHttpHeaders().toString());
    }

    @Test
    public void onlyCode0WithDataIsParsedAsTAndNonJsonThrows() throws Exception {
        // Anonymous subclass used only to reach convertResponse and the two parse helpers;
        // onSuccess does nothing.
        var callback = new JsonCallback<BaseResult<List<SaleAdsInfo>>>() {
            @Override public void onSuccess(Response<BaseResult<List<SaleAdsInfo>>> response) { }
        };
        // Code "0" with a non-empty data array is parsed into the list, and site id 105 of the
        // first record confirms the element type.
        assertEquals(105, callback.convertResponse(reply("{'code':'0','data':[" + ad(0) + "]}")).data.get(0).getResourceSiteId());
        // Empty-string, empty-object or empty-array data, and a nonzero code, each still give a
        // result that carries reason r.
        for (String codeAndData : new String[] {"'0','data':''", "'0','data':{}", "'0','data':[]", "'1','data':{}"}) {
            assertEquals("r", callback.convertResponse(reply("{'reason':'r','code':" + codeAndData + "}")).reason);
        }
        // A body that is not JSON throws JSONException instead of giving a result.
        assertThrows(JSONException.class, () -> callback.convertResponse(reply("<html>")));
        assertEquals("[1] u", callback.getResponseDataList("{\"list\":[1]}") + " " + callback.getResponseDataUri("{\"uri\":\"u\"}"));
        // Both helpers give an empty string for empty or non-JSON input, so their concatenation is
        // empty; a null from either would read "null".
        assertEquals("", callback.getResponseDataList("") + callback.getResponseDataUri("<html>"));
    }

    @Test
    public void withoutACachedImageTheAdClosesAndFetchesIt() throws Exception {
        // Without a cached path the ad closes during create; the download that follows must then
        // store a path naming an existing file.
        assertClosed(create(ad(0), "").get());
        waitFor(() -> new File(SPUtils.getInstance().getString("path")).isFile());
    }

    @Test
    public void aCachedImageIsShownUntilTheCountdownEnds() throws Exception {
        var controller = create(ad(0), "cached");
        AdsActivity ads = controller.get();
        // The countdown text is set during create, and its first value is 3 seconds.
        waitFor(() -> ads.tvCountdownTime.length() > 0);
        assertEquals("跳过  3", ads.tvCountdownTime.getText().toString());
        // The image is only drawn after the activity is started through to visible; the countdown
        // then runs out in real time and closes the ad.
        controller.start().postCreate(null).resume().visible();
        waitFor(() -> ads.ivAdImg.getDrawable() != null);
        waitFor(ads::isFinishing);
        assertClosed(ads);
    }

    @Test
    public void tappingSkipOrTheImageClosesTheAd() throws Exception {
        AdsActivity skipped = create(ad(0), "cached").get();
        // Tapping the countdown skips the ad; tapping the image both opens CommonWebViewActivity
        // with the ad's URL and closes the ad.
        skipped.tvCountdownTime.performClick();
        assertClosed(skipped);
        AdsActivity clicked = create(ad(0), "cached").get();
        clicked.ivAdImg.performClick();
        assertEquals(PROMO, started(CommonWebViewActivity.class).getStringExtra("url"));
        assertClosed(clicked);
    }

    @Test
    public void anotherSiteAPassedWindowOrNoDataCloseTheAd() throws Exception {
        // ad() returns separate copies: the first record with its site id changed to 106, the
        // second record, and the first record without data. Each of them must close the ad.
        JsonObject otherSite = ad(0), passed = ad(1), noData = ad(0);
        otherSite.addProperty("resourceSiteId", 106);
        noData.remove("data");
        for (var ad : List.of(otherSite, passed, noData)) {
            assertClosed(create(ad, "cached").get());
        }
    }

    private static MyDialog delayedDialog() {
        // A progress dialog on a freshly set-up activity, shown only after a 200 ms delay.
        return MyDialog.buildProgress(buildActivity(Activity.class).setup().get(), R.string.network_load_wait).setDelayTimeShow(200);
    }

    @Test
    public void dialogShowsAfterItsDelayUnlessDismissedAndCountsShows() {
        MyDialog shown = delayedDialog(), dismissed = delayedDialog();
        // show is called twice on one dialog; per the last two assertions, checkOver then answers
        // false on its first call and true on its second.
        shown.show();
        shown.show();
        dismissed.show();
        dismissed.dismiss();
        // Idling 199 ms and then 1 ms more pins the delay at exactly 200 ms; dismissing before the
        // delay keeps the other dialog from ever showing.
        shadowOf(getMainLooper()).idleFor(ofMillis(199));
        assertFalse(shown.isShowing());
        shadowOf(getMainLooper()).idleFor(ofMillis(1));
        assertTrue(shown.isShowing());
        assertFalse(dismissed.isShowing());
        assertFalse(shown.checkOver());
        assertTrue(shown.checkOver());
    }

    @Test
    public void adsPageShowsTheUrlAndBackClosesIt() {
        // Gets CommonModule from the package by name and asks it to open PROMO; the intent it
        // starts is then built into the page activity.
        new AppPackage().createNativeModules(new ReactApplicationContext(app)).stream().filter(m -> m.getName().equals("CommonModule"))
                .map(CommonModule.class::cast).findFirst().get().startAdsPage(PROMO);
        Activity page = buildActivity(CommonWebViewActivity.class, started(CommonWebViewActivity.class)).setup().get();
        assertEquals(PROMO, shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
        // The left icon acts as back and finishes the page.
        page.findViewById(R.id.ivLeftIcon).performClick();
        assertTrue(page.isFinishing());
    }
}
