package com.elnodex.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.elnodex.action.SdkContext;

/**
 * Toast 工具. Toasts are made on the UI thread with the application context, so any thread may
 * call. An empty message shows nothing.
 */
public class ToastUtils {

    private ToastUtils() {
    }

    public static void show(Context context, final CharSequence msg) {
        if (context == null) {
            context = SdkContext.getContext();
        }
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        SdkContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows the toast, then finishes the activity when finish is true.
     */
    public static void showMessage(final Activity activity, CharSequence msg, boolean finish) {
        show(activity, msg);
        if (finish && activity != null) {
            SdkContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.finish();
                }
            });
        }
    }
}
