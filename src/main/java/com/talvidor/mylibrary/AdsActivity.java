/*
 * Shows a timed splash ad passed in as a serialized SaleAdsInfo extra, and sets result code 11
 * before every finish call it makes. onCreate rejects the ad on null data, a resource site id
 * other than 105, or a current time outside its validity window, then parses its JSON into image
 * entries. A worker thread downloads the image through Glide and stores its cache path under
 * "path" in SPUtils. The image is shown only when a path was already stored, so a first run just
 * prefetches. The countdown, a tap on its text or a tap on a linked image closes the screen.
 */
package com.talvidor.mylibrary;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;
import com.talvidor.mylibrary.base.BaseActivity;
import com.talvidor.mylibrary.bean.SaleAdsData;
import com.talvidor.mylibrary.bean.SaleAdsInfo;
import com.talvidor.mylibrary.ui.CommonWebViewActivity;
import com.talvidor.mylibrary.utils.GlideApp;
import com.talvidor.mylibrary.utils.JsonUtil;
import com.noober.background.BackgroundLibrary;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

public class AdsActivity extends BaseActivity {
    /**
     * Seconds left on the skip countdown; each tick decrements it, so it reaches 0 after four
     * ticks.
     */
    private int countdownTime = 4;
    /**
     * Image URL and hyperlink of the first image entry; both stay null when the image list is
     * empty.
     */
    private String picUrl;
    private String clickUrl;
    @BindView(R2.id.iv_ad_img)
    ImageView ivAdImg;
    @BindView(R2.id.tv_countdown_time)
    TextView tvCountdownTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BackgroundLibrary.inject(this);
        setContentView(R.layout.activity_ads);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        // The caller must put a SaleAdsInfo under "adsInfo"; without it saleAdsInfo is null and
        // getData below throws.
        SaleAdsInfo saleAdsInfo = (SaleAdsInfo) intent.getSerializableExtra("adsInfo");
        SPUtils instance = SPUtils.getInstance();
        // Cache file path saved by an earlier download; empty means no ad image has been fetched
        // yet.
        String path = instance.getString("path");
        String data = saleAdsInfo.getData();
        if (data == null) {
            //广告返回值为空
            setResult(11);
            finish();
            return;
        } else {
            int resourceSiteId = saleAdsInfo.getResourceSiteId();
            if(105 != resourceSiteId) {
                setResult(11);
                finish();
                return;
            }
            long effectiveStartTimeStamp = saleAdsInfo.getTimeEffectFrom();//广告有效期开始时间
            long effectiveEndTimeStamp = saleAdsInfo.getTimeEffectTo();//广告有效期结束时间
            long nowTimeStamp = System.currentTimeMillis();  //当前时间
            LogUtils.e(effectiveStartTimeStamp, effectiveEndTimeStamp, nowTimeStamp);
            // Both bounds are inclusive epoch milliseconds: with from 1000 and to 2000, a now of
            // 2000 still passes while 2001 closes the screen.
            if (nowTimeStamp > effectiveEndTimeStamp || nowTimeStamp < effectiveStartTimeStamp) {
                setResult(11);
                finish();   //广告已过有效期
                return;
            }
            LogUtils.e("data", data);
            // The imageList field is itself a JSON string, hence the second parse into ImageBean
            // entries.
            SaleAdsData saleAdsData = JsonUtil.parseObject(data, SaleAdsData.class);
            String imageList = saleAdsData.getImageList();
            List<SaleAdsData.ImageBean> imageBeans = JsonUtil.parseList(imageList, SaleAdsData.ImageBean.class);
            // Every iteration reads index 0, so the result is the first entry's URL and link
            // whatever the list length; an empty list skips the loop.
            for (int i = 0; i < imageBeans.size(); i++) {
                picUrl = imageBeans.get(0).getUrl();
                clickUrl = imageBeans.get(0).getHyperLink();
            }
        }

        ImageView ivAdImg = findViewById(R.id.iv_ad_img);
        // First run with no stored path: only prefetch the image, then close without showing the
        // ad.
        if (StringUtils.isEmpty(path)) {
            //无缓存，启动线程，获取广告图片
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // future.get blocks until the file is on disk, which is why this runs on its
                    // own thread; the application context keeps the download going after this
                    // activity finishes.
                    FutureTarget<File> future =
                            GlideApp.with(AdsActivity.this.getApplicationContext())
                                    .load(picUrl)
                                    .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                    try {
                        File cacheFile = future.get();
                        String path = cacheFile.getAbsolutePath();//这就是缓存图片的路径
                        instance.put("path", path);
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
            setResult(11);
            finish();
        } else {
            //二次请求，使用缓存
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Repeats the download so the stored path follows the current picUrl.
                    FutureTarget<File> future =
                            GlideApp.with(AdsActivity.this.getApplicationContext())
                                    .load(picUrl)
                                    .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                    try {
                        File cacheFile = future.get();
                        String path = cacheFile.getAbsolutePath();//这就是缓存图片的路径
                        instance.put("path", path);
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
            // Displays on the main thread; DiskCacheStrategy.ALL keeps both the source data and
            // the resized result in Glide's disk cache.
            GlideApp.with(AdsActivity.this).load(picUrl).diskCacheStrategy(DiskCacheStrategy.ALL).into(ivAdImg);
        }

        ivAdImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.e(clickUrl);
                // With no hyperlink a tap does nothing; otherwise the link opens in
                // CommonWebViewActivity under the "url" extra and the ad closes.
                if (!StringUtils.isEmpty(clickUrl)) {
                    Intent intent = new Intent(AdsActivity.this, CommonWebViewActivity.class);
                    intent.putExtra("url", clickUrl);
                    startActivity(intent);
                    setResult(11);
                    finish();
                }

            }
        });

        TextView tvCountdownTime = findViewById(R.id.tv_countdown_time);

        tvCountdownTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(11);
                finish();
            }
        });

        //每1000毫秒执行一次
        ThreadUtils.executeByCachedAtFixRate(new ThreadUtils.Task<String>() {
            @Override
            public String doInBackground() throws Throwable {
                // Called once a second off the main thread; from 4 the ticks return "3", "2", "1"
                // and "0", and reaching 0 calls cancel, whose onCancel closes the screen after
                // about four seconds.
                countdownTime--;
                if (countdownTime == 0) {
                    cancel();
                }
                return String.valueOf(countdownTime);
            }

            @Override
            public void onSuccess(String result) {
                // On the main thread, renders white skip text followed by the remaining seconds in
                // red.
                SpannableStringBuilder builder = SpanUtils.with(tvCountdownTime)
                        .append("跳过  ")
                        .setForegroundColor(Color.WHITE)
                        .append(result)
                        .setForegroundColor(Color.parseColor("#D0021B"))
                        .create();
                tvCountdownTime.setText(builder);
            }

            @Override
            public void onCancel() {
                setResult(11);
                finish();
            }

            @Override
            public void onFail(Throwable t) {
            }
        }, 1000, TimeUnit.MILLISECONDS);

    }

    /**
     * onCreate sets its own click listener on this same view after ButterKnife.bind, replacing the
     * one this annotation installs, so that later listener handles skipping.
     */
    @OnClick(R2.id.tv_countdown_time)
    public void onViewClicked() {
    }
}
