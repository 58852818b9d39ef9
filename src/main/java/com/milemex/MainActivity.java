/*
 * Launch screen that starts push through CommonModule and shows the cached React root view for one
 * component. It then asks the ad endpoint for the splash ad and opens AdsActivity on top when one
 * comes back. It also forwards its resume, pause and destroy to the ReactInstanceManager of
 * MainApplication's host, so the JavaScript side follows this screen's lifecycle.
 */
package com.milemex;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.ReactInstanceManager;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.milemex.http.BaseResult;
import com.milemex.http.HttpUrls;
import com.milemex.http.JsonCallback;
import com.milemex.umeng.CommonModule;
import com.milemex.util.ReactRootViewCacheManager;
import com.talvidor.mylibrary.AdsActivity;
import com.talvidor.mylibrary.base.BaseActivity;
import com.talvidor.mylibrary.bean.SaleAdsInfo;

import java.util.List;

/**
 * The launcher screen: hosts the JavaScript application's root view and asks the server for the splash ad.
 */
public class MainActivity extends BaseActivity {
    /**
     * The same key goes to ReactRootViewCacheManager.init and to getReactRootView, so both calls
     * must use this one constant.
     */
    private static final String MAIN_COMPONENT = "simsaleapp";
    /**
     * The id of the splash ad's config, the ad of resource site 105.
     */
    private static final String SPLASH_ADS_ID = "105";
    /**
     * Request code under which AdsActivity is started.
     */
    private static final int REQUEST_ADS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonModule.initPushSDK(this);
        // init must run before getReactRootView, which fetches the view kept for the same
        // component name.
        ReactRootViewCacheManager.init(this, MAIN_COMPONENT);
        setContentView(ReactRootViewCacheManager.getReactRootView(MAIN_COMPONENT));
        requestAds();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The shared instance manager learns that this activity is now in front. It is called
        // after super so the activity is resumed first.
        getReactInstanceManager().onHostResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        getReactInstanceManager().onHostPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tells React that its host activity is gone, after the activity itself has been
        // destroyed.
        getReactInstanceManager().onHostDestroy(this);
    }

    private ReactInstanceManager getReactInstanceManager() {
        // The cast requires the application to be MainApplication. Every call returns the one
        // manager of that single host.
        return ((MainApplication) getApplication()).getReactNativeHost().getReactInstanceManager();
    }

    private void requestAds() {
        // Asynchronous GET with ids=105. The callback runs when the request answers, and nothing
        // is shown if it never succeeds.
        OkGo.<BaseResult<List<SaleAdsInfo>>>get(HttpUrls.GET_ADS)
                .params("ids", SPLASH_ADS_ID)
                .execute(new JsonCallback<BaseResult<List<SaleAdsInfo>>>(this) {
                    @Override
                    public void onSuccess(Response<BaseResult<List<SaleAdsInfo>>> response) {
                        List<SaleAdsInfo> ads = response.body().data;
                        // An ad opens only when isCode0() holds and data has at least one entry.
                        // Only the first entry is passed on, as the Serializable "adsInfo" extra.
                        if (isCode0() && ads != null && !ads.isEmpty()) {
                            startActivityForResult(new Intent(MainActivity.this, AdsActivity.class)
                                    .putExtra("adsInfo", ads.get(0)), REQUEST_ADS);
                        }
                    }
                });
    }
}
