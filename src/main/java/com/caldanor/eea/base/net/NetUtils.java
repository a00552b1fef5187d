/*
 * Connectivity checks that both read the active network from the system ConnectivityManager.
 * isNetworkAvailable needs only a connected network, while isWifiEnabled also needs that network
 * to be Wi-Fi, so a phone on mobile data gives true and false.
 */
package com.caldanor.eea.base.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具类
 */
public class NetUtils {

    /**
     * 是否有已连接的网络
     */
    public static boolean isNetworkAvailable(Context context) {
        // The application context is used so the system-service lookup does not hold on to an
        // Activity.
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        // With no active network this is null, which counts as offline.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 当前连接的是否为 Wi-Fi 网络
     */
    public static boolean isWifiEnabled(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected()
                && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
