/*
 * Thin wrappers over android.util.Log that default the tag to TAG and turn a null message into the
 * text "null" via String.valueOf. The Long variants go through printLong, which splits a message
 * into SEGMENT-character pieces and logs each separately at the given priority so long text is not
 * cut off.
 */
package com.alrebex.roomacceptance.util;

import android.util.Log;

/**
 * 日志工具类。Long 结尾的方法把长文本按段输出（logcat 单条约 4000 字符）。
 */
public class Logger {

    public static final String TAG = "hdproject";

    /** logcat 单条日志的安全长度。 */
    private static final int SEGMENT = 3000;

    public static void log(String msg) {
        debug(msg);
    }

    public static void debug(String msg) {
        debugWithTag(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        debugWithTag(tag, msg);
    }

    public static void debugWithTag(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String msg) {
        infoWithTag(TAG, msg);
    }

    public static void info(String tag, String msg) {
        infoWithTag(tag, msg);
    }

    public static void infoWithTag(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void infoLong(String msg) {
        infoLongWithTag(TAG, msg);
    }

    public static void infoLongWithTag(String tag, String msg) {
        printLong(Log.INFO, tag, msg);
    }

    public static void warn(String msg) {
        warnWithTag(TAG, msg);
    }

    public static void warnWithTag(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void errorWithTag(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void errorLong(String msg) {
        errorLong(TAG, msg);
    }

    public static void errorLong(String tag, String msg) {
        printLong(Log.ERROR, tag, msg);
    }

    private static void printLong(int priority, String tag, String msg) {
        // String.valueOf turns a null msg into "null" instead of failing on length().
        String text = String.valueOf(msg);
        // The start == 0 test makes an empty message still log one empty line; a 7000-character
        // text logs pieces 0-3000, 3000-6000 and 6000-7000.
        for (int start = 0; start < text.length() || start == 0; start += SEGMENT) {
            int end = Math.min(text.length(), start + SEGMENT);
            Log.println(priority, tag, text.substring(start, end));
            if (end >= text.length()) {
                break;
            }
        }
    }
}
