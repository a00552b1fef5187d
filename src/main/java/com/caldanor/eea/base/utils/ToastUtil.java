/*
 * Shows a toast from any thread. On the main thread it is shown directly; on other threads a new
 * main-looper Handler posts the same call. A null context is ignored without error.
 */
package com.caldanor.eea.base.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toast 工具类; 可在任意线程调用
 */
public class ToastUtil {

    public static void showShortToast(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    /**
     * The resource text is resolved on the calling thread before show is reached.
     */
    public static void showShortToast(Context context, int resId) {
        show(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showLongToast(Context context, String msg) {
        show(context, msg, Toast.LENGTH_LONG);
    }

    private static void show(final Context context, final String msg, final int duration) {
        if (context == null) {
            return;
        }
        // Toast.makeText needs a thread with a looper, so worker threads hand the call to the main
        // looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, duration).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, duration).show();
                }
            });
        }
    }
}
