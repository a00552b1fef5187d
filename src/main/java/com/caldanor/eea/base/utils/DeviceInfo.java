/*
 * Device helpers. The identifier prefers the system ANDROID_ID and otherwise uses a random id
 * stored in private preferences. The layout helper pushes a title view below a translucent status
 * bar, such as the one BaseFragmentActivity sets up.
 */
package com.caldanor.eea.base.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import java.util.UUID;

/**
 * 设备信息
 */
public class DeviceInfo {

    /**
     * 设备唯一标识: ANDROID_ID; 取不到时生成一个并保存, 之后保持不变
     */
    public static String getDEVICE_ID(Context context) {
        String id = null;
        try {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            id = null;
        }
        if (id == null || id.length() == 0) {
            SharedPreferences sp = context.getSharedPreferences("eea_device", Context.MODE_PRIVATE);
            id = sp.getString("device_id", null);
            if (id == null) {
                // The 32-character hex UUID is written once and read back on later calls, so it
                // stays the same until the app data is cleared.
                id = UUID.randomUUID().toString().replace("-", "");
                sp.edit().putString("device_id", id).apply();
            }
        }
        return id;
    }

    /**
     * 沉浸状态栏 (API 19 起) 时, 标题栏向下留出状态栏的高度
     */
    public static void initMarginTopWithStatusBarHeight(View view, Context context) {
        // Below API 19 the status bar is not translucent, so no margin is added.
        if (view == null || context == null || Build.VERSION.SDK_INT < 19) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Only margin-capable layout params can take a top margin, so other views are left
        // unchanged; setLayoutParams makes the new margin take effect.
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lp).topMargin = getStatusBarHeight(context);
            view.setLayoutParams(lp);
        }
    }

    private static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            return context.getResources().getDimensionPixelSize(resId);
        }
        // Used when the system dimen is missing: 25dp converted to pixels, for example 75px at
        // density 3.
        return (int) (25 * context.getResources().getDisplayMetrics().density);
    }
}
