/*
 * Small system-state queries: screen size from the resources' display metrics, whether any
 * location provider is on, and whether the app's main process is in the foreground.
 */
package com.caldanor.eea.base.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.location.LocationManager;

import java.util.List;

/**
 * 常用工具: 屏幕尺寸, 定位开关, 应用前台状态
 */
public class CommomUtils {

    /**
     * 屏幕宽度 (px)
     */
    public static int getScreenW(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 屏幕高度 (px)
     */
    public static int getScreenH(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 定位服务是否打开 (GPS 或网络定位任一可用)
     */
    public static boolean isOPenGPS(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return false;
        }
        // GPS or network location alone is enough to give true.
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * 程序是否正在前台运行
     */
    public static boolean isAppFirstRun(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // A null process list is treated as not in the foreground.
        if (processes == null) {
            return false;
        }
        String pkg = context.getPackageName();
        // Only a process named exactly like the package counts. The first match decides the
        // result: if it is visible but not IMPORTANCE_FOREGROUND, the method returns false without
        // looking further.
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (pkg.equals(info.processName)) {
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
