package com.talvidor.mylibrary.view.my_dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A progress dialog with a text. After setDelayTimeShow, show() puts it on screen only once the delay has
 * passed, and not at all if it is dismissed before. Each show() counts one request; checkOver() is true once
 * every request that showed it has finished.
 */
public class MyDialog extends Dialog {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable showNow = new Runnable() {
        @Override
        public void run() {
            MyDialog.super.show();
        }
    };
    private long delayTime;
    private int requests;

    private MyDialog(Activity activity) {
        super(activity);
    }

    public static MyDialog buildProgress(Activity activity, int textRes) {
        MyDialog dialog = new MyDialog(activity);
        LinearLayout layout = new LinearLayout(activity);
        layout.setPadding(48, 48, 48, 48);
        layout.addView(new ProgressBar(activity));
        TextView text = new TextView(activity);
        text.setText(textRes);
        layout.addView(text);
        dialog.setContentView(layout);
        dialog.setCancelable(false);
        return dialog;
    }

    public MyDialog setDelayTimeShow(long delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    @Override
    public void show() {
        requests++;
        handler.removeCallbacks(showNow);
        handler.postDelayed(showNow, delayTime);
    }

    @Override
    public void dismiss() {
        handler.removeCallbacks(showNow);
        super.dismiss();
    }

    /**
     * Called as each request finishes.
     */
    public boolean checkOver() {
        return --requests <= 0;
    }
}
