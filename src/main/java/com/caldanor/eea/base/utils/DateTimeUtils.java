/*
 * Formats and compares date strings with SimpleDateFormat in the China locale, creating a new
 * formatter on each call. The parsing methods return a fallback instead of throwing on bad input:
 * the input text, "" or false.
 */
package com.caldanor.eea.base.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间工具类
 */
public class DateTimeUtils {

    public static final String FORMAT_ALL = "yyyy-MM-dd HH:mm:ss";

    /**
     * 当前时间, 格式 yyyy-MM-dd HH:mm:ss
     */
    public static String formatAllDateTime() {
        return new SimpleDateFormat(FORMAT_ALL, Locale.CHINA).format(new Date());
    }

    /**
     * 刷新时间的显示形式: 今天 HH:mm, 昨天 HH:mm, 今年 MM-dd HH:mm, 其余 yyyy-MM-dd HH:mm
     */
    public static String showProperDatetime(String fullDateTime) {
        Date date;
        try {
            date = new SimpleDateFormat(FORMAT_ALL, Locale.CHINA).parse(fullDateTime);
        } catch (Exception e) {
            return fullDateTime;
        }
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        Calendar now = Calendar.getInstance();
        String hm = new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        // Yesterday is tested first on a copy of now moved back one day, which also works across a
        // year boundary: on the first day of a year, a time from the last day of the previous year
        // still shows as 昨天.
        Calendar yesterday = (Calendar) now.clone();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        if (yesterday.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && yesterday.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
            return "昨天 " + hm;
        }
        if (then.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            if (now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
                return "今天 " + hm;
            }
            // Same year but neither today nor yesterday, future days included, drops the year.
            return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(date);
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(date);
    }

    /**
     * 时间字符串换格式, 如 ("yyyyMMdd", "20170305", "yyyy-MM-dd") -> "2017-03-05"; 解析失败返回原值
     */
    public static String getStringTime(String inPattern, String time, String outPattern) {
        if (time == null) {
            return "";
        }
        try {
            // SimpleDateFormat is lenient by default, so out-of-range parts roll over instead of
            // failing; for example, month 13 becomes January of the next year.
            Date date = new SimpleDateFormat(inPattern, Locale.CHINA).parse(time);
            return new SimpleDateFormat(outPattern, Locale.CHINA).format(date);
        } catch (Exception e) {
            return time;
        }
    }

    /**
     * 时间是否不晚于现在 (如生日不能是将来的日期); 解析失败返回 false
     */
    public static boolean isBeforeNow(String time, String pattern) {
        try {
            Date date = new SimpleDateFormat(pattern, Locale.CHINA).parse(time);
            // A time equal to now is not after it, so it gives true; only a strictly later time
            // gives false.
            return !date.after(new Date());
        } catch (ParseException e) {
            return false;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
