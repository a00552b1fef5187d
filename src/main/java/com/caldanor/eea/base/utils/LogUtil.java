/*
 * Singleton logger whose d and i print to Logcat when Constants.ISPRINT is set, and append to a
 * daily text file when initLog found a writable log directory. saveToFile is shared static state:
 * initLog sets it, and any write failure clears it, so file logging stays off until initLog runs
 * again.
 */
package com.caldanor.eea.base.utils;

import android.util.Log;

import com.caldanor.eea.base.constants.Constants;
import com.caldanor.eea.base.developer.Developer;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志工具类: 打印到控制台 (Constants.ISPRINT), 并可保存到本地日志目录 (Developer.isOpenSaveLocalLogs)
 */
public class LogUtil {

    private static final String TAG = "eea";
    private static final LogUtil instance = new LogUtil();
    private static boolean saveToFile = false;

    private LogUtil() {
    }

    public static LogUtil HLog() {
        return instance;
    }

    /**
     * 初始化: 准备本地日志目录
     */
    public static void initLog() {
        saveToFile = false;
        if (Developer.isOpenSaveLocalLogs) {
            try {
                File dir = new File(Constants.LOG_PATH);
                // The directory must already exist or be created by mkdirs, and it must be
                // writable; otherwise file logging stays off.
                saveToFile = (dir.exists() || dir.mkdirs()) && dir.canWrite();
            } catch (Exception e) {
                saveToFile = false;
            }
        }
    }

    public void d(String msg) {
        // String.valueOf turns a null message into "null", so neither Log nor the writer gets
        // null.
        String text = String.valueOf(msg);
        if (Constants.ISPRINT) {
            Log.d(TAG, text);
        }
        save("D", text);
    }

    public void i(String msg) {
        String text = String.valueOf(msg);
        if (Constants.ISPRINT) {
            Log.i(TAG, text);
        }
        save("I", text);
    }

    /**
     * Synchronized on the single instance so lines written from different threads don't interleave
     * in the file.
     */
    private synchronized void save(String level, String msg) {
        if (!saveToFile) {
            return;
        }
        Date now = new Date();
        // One file per day by the device clock; each line starts with the time to the millisecond
        // and the level letter.
        String name = "log_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(now) + ".txt";
        FileWriter writer = null;
        try {
            // Append mode keeps earlier lines from the same day, and a new writer for each call
            // means no file handle stays open between logs.
            writer = new FileWriter(new File(Constants.LOG_PATH, name), true);
            writer.write(new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now)
                    + " " + level + " " + msg + "\n");
        } catch (Exception e) {
            saveToFile = false;
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
