/*
 * Click listener base class that forwards a click to onNoDoubleClick only if more than
 * MIN_CLICK_DELAY_TIME ms have passed since the last forwarded click.
 */
package com.caldanor.eea.base.view;

import android.view.View;

import java.util.Calendar;

/**
 * 防止连续点击: 距上次接受的点击不足 1000 毫秒的点击被忽略 (每个监听实例单独计时)
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {

    public static final int MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // The comparison is strictly greater: after a click accepted at t, clicks at t+500 and
        // t+1000 are dropped and t+1001 passes. Dropped clicks do not restart the timer, and the
        // first click always passes because lastClickTime starts at 0.
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onNoDoubleClick(v);
        }
    }

    public abstract void onNoDoubleClick(View v);
}
