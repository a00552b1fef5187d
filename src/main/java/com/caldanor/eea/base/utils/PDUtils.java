/*
 * Keeps one shared loading dialog for the whole app. Callers on any thread use showProgressDialog
 * and closeProgressDialog, and both go through runOnMain, so the dialog field is created and
 * cleared on the main thread. isShowing reads that field from whichever thread calls it. Showing
 * always dismisses the previous dialog first, so at most one dialog is tracked.
 */
package com.caldanor.eea.base.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.caldanor.eea.base.view.CustomProgressDialog;

/**
 * 全局唯一的加载进度框; 可在任意线程调用, 界面操作在主线程执行
 */
public class PDUtils {

    /**
     * Created lazily under the class lock in getInstance.
     */
    private static PDUtils instance;
    private CustomProgressDialog dialog;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private PDUtils() {
    }

    public static synchronized PDUtils getInstance() {
        if (instance == null) {
            instance = new PDUtils();
        }
        return instance;
    }

    public void showProgressDialog(final Context ctx, final String title, final String message) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Dismissing first means a second show replaces the earlier dialog instead of
                // leaving it open with no reference to it.
                dismiss();
                // A finishing Activity can no longer host a window, so nothing is shown and dialog
                // stays null.
                if (ctx instanceof Activity && ((Activity) ctx).isFinishing()) {
                    return;
                }
                try {
                    dialog = new CustomProgressDialog(ctx, message);
                    if (title != null && title.length() > 0) {
                        dialog.setTitle(title);
                    }
                    dialog.show();
                } catch (RuntimeException e) {
                    // 窗口已失效
                    dialog = null;
                }
            }
        });
    }

    public void closeProgressDialog() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    private void dismiss() {
        if (dialog != null) {
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (RuntimeException e) {
                // 窗口已失效
            }
            // Cleared even if dismiss threw, so a dead dialog is not kept and isShowing then
            // returns false.
            dialog = null;
        }
    }

    private void runOnMain(Runnable r) {
        // On the main thread the task runs at once, in order with the caller; on any other thread
        // it is queued on the main looper and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            handler.post(r);
        }
    }
}
