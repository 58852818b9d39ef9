/*
 * Common base for the library's activities: onCreate registers the activity with AppManager and
 * onDestroy removes it, with fade transitions and a light status bar set on entry. onResume and
 * onPause report page start and end to Umeng MobclickAgent unless keepMobclickAgent(true) opted
 * out. The activity tracks its own destroyed flag, which isDestroyed returns, and offers toast and
 * file sharing helpers.
 */
package com.talvidor.mylibrary.base;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.talvidor.mylibrary.R;
import com.talvidor.mylibrary.utils.AppManager;
import com.talvidor.mylibrary.utils.FileLogUtil;
import com.talvidor.mylibrary.utils.FileProvider7;
import com.talvidor.mylibrary.utils.ToastUtils;
import com.jaeger.library.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class BaseActivity extends AppCompatActivity {
    public Activity mActivity;
    public String TAG;
    /**
     * Starts true, turns false in onCreate and true again in onDestroy, so isDestroyed() reports
     * true both before creation and after destruction.
     */
    private boolean isDestroyed = true;
    public LinearLayout mBack;
    public TextView mTitleTV;
    private TextView mRightTV;
    private ImageView mRightIV;
    private View mOperateView;

    private boolean keepMobclickAgent = false; // 默认开启umeng页面统计
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        isDestroyed = false;
        AppManager.getAppManager().addActivity(this);
        TAG = this.getClass().getSimpleName();
        // The light status bar flag gives dark status bar icons, which keeps them readable on the
        // white bar set in onStart.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is read on both resume and pause, so changing it between them leaves an
        // unpaired page start or end call.
        if(!keepMobclickAgent){
            MobclickAgent.onPageStart(TAG);
            MobclickAgent.onResume(this);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if(!keepMobclickAgent){
            MobclickAgent.onPageEnd(TAG);
            MobclickAgent.onPause(this);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        setStatusBar();
    }

    /**
     * Runs on every onStart; a subclass can override it to use another status bar color.
     */
    protected void setStatusBar() {
        StatusBarUtil.setColorNoTranslucent(this, getResources().getColor(R.color.white));
    }

    /**
     * 为true时不在umeng统计该页面
     * @param flag
     */
    public void keepMobclickAgent(boolean flag) {
        keepMobclickAgent = flag;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        AppManager.getAppManager().removerActivity(this);
        mActivity = null;
        TAG = null;
        isDestroyed = true;
    }


    @Override
    public boolean isDestroyed() {
        return isDestroyed;
    }

    protected boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    public void showToast(String msg) {
        ToastUtils.showToast_Short(this, msg);
    }

    public void showToast(int msg) {
        ToastUtils.showToast_Short(this, msg);
    }

    public void shareFile(String filePath) {
        // Returns silently for an empty path, a missing file or a directory.
        if (isEmpty(filePath)) {
            return;
        }

        File file = new File(filePath);
        if (!file.exists() || !file.isFile()) {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        if (filePath.toUpperCase().endsWith(".JPG") || filePath.toUpperCase().endsWith(".JPEG") || filePath.toUpperCase().endsWith(".PNG")) {
            intent.setType("image/*");
            MobclickAgent.onEvent(mActivity, "share_image");
        } else if (filePath.toUpperCase().endsWith(".PDF")) {
            intent.setType("application/pdf");
            MobclickAgent.onEvent(mActivity, "share_pdf");
        } else {
            FileLogUtil.error(TAG, "未识别类型，分享失败");
            return;
        }

        // FileProvider分享文件
        Uri uri = FileProvider7.getUriForFile(this, file);
        intent.putExtra(Intent.EXTRA_STREAM, uri);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The chooser is titled with the app_name string; the new-task flag sits on the inner send
        // intent.
        startActivity(Intent.createChooser(intent, getResources().getString(R.string.app_name)));
    }
}
