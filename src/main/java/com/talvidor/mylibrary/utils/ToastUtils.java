/*
 * Shows short or long toasts through one static Toast, cancelling the one still showing so a new
 * message replaces it at once rather than waiting in the queue. Every method is synchronized on
 * the class and creates the toast from the application context, and a null context makes the call
 * do nothing. Only the String short form centres its text; the int forms take a string resource
 * id.
 */
package com.talvidor.mylibrary.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Toast专用类
 *
 */
public class ToastUtils {
    /**
     * Last toast shown, kept so the next call can cancel it; written only inside the class-locked
     * methods.
     */
    private static Toast toast;

    public synchronized static void showToast_Short(Context context, String value) {
        if (context == null)
            return;
        if (toast == null) {
            // The application context keeps the toast from holding on to an Activity after it
            // closes.
            toast = Toast.makeText(context.getApplicationContext(), value, Toast.LENGTH_SHORT);
        } else {
            // Cancelling first hides the current message at once instead of letting the new one
            // wait behind it.
            toast.cancel();
            toast = Toast.makeText(context.getApplicationContext(), value, Toast.LENGTH_SHORT);
            toast.setText(value);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        // Centres the message text inside the default toast layout. From Android 11 an app that
        // targets SDK 30 or later gets text toasts with no view, and the text is left as it is.
        if (toast.getView() != null) {
            TextView v = toast.getView().findViewById(
                    android.R.id.message);
            v.setGravity(Gravity.CENTER);
        }
        toast.show();
    }

    public synchronized static void showToast_Short(Context context, int value) {
        if (context == null)
            return;
        if (toast == null) {
            // Here value is a string resource id, which Toast.makeText resolves to text.
            toast = Toast.makeText(context.getApplicationContext(), value, Toast.LENGTH_SHORT);
        } else {
            toast.cancel();
            toast = Toast.makeText(context.getApplicationContext(), value, Toast.LENGTH_SHORT);
            toast.setText(value);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    public synchronized static void showToast_Long(Context context, String value) {
        if (context == null)
            return;
        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(), value, Toast.LENGTH_LONG);
        } else {
            toast.cancel();
            toast = Toast.makeText(context.getApplicationContext(), value, Toast.LENGTH_LONG);
            toast.setText(value);
            toast.setDuration(Toast.LENGTH_LONG);
        }
        toast.show();
    }

    public synchronized static void showToast_Long(Context context, int value) {
        if (context == null)
            return;
        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(), value, Toast.LENGTH_LONG);
        } else {
            toast.cancel();
            toast = Toast.makeText(context.getApplicationContext(), value, Toast.LENGTH_LONG);
            toast.setText(value);
            toast.setDuration(Toast.LENGTH_LONG);
        }
        toast.show();
    }

}
