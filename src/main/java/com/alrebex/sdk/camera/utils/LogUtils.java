/*
 * Sends module messages to Logcat only while the public debug flag is on. The long variants cut
 * the text into 3000-character pieces through split and log each piece in order. A null message
 * prints as the text "null" through String.valueOf.
 */
package com.alrebex.sdk.camera.utils;

import android.util.Log;

/**
 * 相机模块日志。长日志按 Logcat 单条上限分段打印。
 */
public class LogUtils {

    private static final String TAG = "HDCamera";
    private static final int MAX_LENGTH = 3000;

    public static boolean debug = true;

    public static void logInfo(String msg) {
        if (debug) Log.i(TAG, String.valueOf(msg));
    }

    public static void logDebug(String msg) {
        if (debug) Log.d(TAG, String.valueOf(msg));
    }

    public static void logDebugWithTag(String tag, String msg) {
        if (debug) Log.d(tag, String.valueOf(msg));
    }

    public static void logErrorWithTag(String tag, String msg) {
        if (debug) Log.e(tag, String.valueOf(msg));
    }

    public static void logErrorLong(String msg) {
        if (!debug) return;
        for (String part : split(String.valueOf(msg))) {
            Log.e(TAG, part);
        }
    }

    public static void logInfoLong(String tag, String msg) {
        if (!debug) return;
        for (String part : split(String.valueOf(msg))) {
            Log.i(tag, part);
        }
    }

    /**
     * Makes ceil(length / 3000) pieces: a 7000-character message gives 0–3000, 3000–6000 and
     * 6000–7000, and an empty message still yields one empty piece.
     */
    private static String[] split(String msg) {
        int count = (msg.length() + MAX_LENGTH - 1) / MAX_LENGTH;
        if (count <= 1) return new String[]{msg};
        String[] parts = new String[count];
        for (int i = 0; i < count; i++) {
            parts[i] = msg.substring(i * MAX_LENGTH, Math.min(msg.length(), (i + 1) * MAX_LENGTH));
        }
        return parts;
    }
}
