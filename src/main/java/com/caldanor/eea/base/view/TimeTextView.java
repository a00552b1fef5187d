/*
 * Turns a millisecond timestamp into a relative Chinese time label and shows it as the view's
 * text. setTime supplies the current clock to the static format, which takes "now" as a parameter
 * so it can be run with fixed times.
 */
package com.caldanor.eea.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 显示相对时间的 TextView: 刚刚, N分钟前, N小时前, 昨天 HH:mm, MM-dd HH:mm, yyyy-MM-dd
 */
public class TimeTextView extends TextView {

    public TimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param createTime 毫秒时间戳
     */
    public void setTime(long createTime) {
        setText(format(createTime, System.currentTimeMillis()));
    }

    /**
     * Checks run in order and the first match wins: under a minute, under an hour, same calendar
     * day, previous calendar day, same year, otherwise the full date. A negative diff (a time in
     * the future) skips every relative branch and falls through to a date format.
     */
    static String format(long time, long now) {
        long diff = now - time;
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(now);
        Date date = new Date(time);
        if (diff >= 0 && diff < 60 * 1000L) {
            return "刚刚";
        }
        if (diff >= 0 && diff < 60 * 60 * 1000L) {
            return diff / (60 * 1000L) + "分钟前";
        }
        boolean sameYear = then.get(Calendar.YEAR) == today.get(Calendar.YEAR);
        int dayDiff = today.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
        if (diff >= 0 && sameYear && dayDiff == 0) {
            // Whole hours, rounded down: from 08:10 to 10:30 on the same day is 140 minutes, which
            // gives "2小时前".
            return diff / (60 * 60 * 1000L) + "小时前";
        }
        // Stepping a clone back one day handles the year boundary. On Jan 1 the previous day is
        // Dec 31 of the prior year, which the same-year dayDiff check cannot see.
        Calendar yesterday = (Calendar) today.clone();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        boolean isYesterday = yesterday.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && yesterday.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
        if (diff >= 0 && isYesterday) {
            return "昨天 " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        }
        if (sameYear) {
            return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(date);
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }
}
