/*
 * Stores and reads module settings in one private preferences file, choosing the typed
 * SharedPreferences call from the runtime type of the value or of the default. A key must be read
 * with a default of the same type it was written with: putValue(ctx, "k", 5L) followed by
 * getValue(ctx, "k", 0) calls getInt on a long and throws ClassCastException.
 */
package com.alrebex.sdk.camera.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alrebex.sdk.camera.session.CameraSettings;

/**
 * 相机模块的 SharedPreferences 读写（文件 {@link CameraSettings#PREFS_FILE_NAME}）。
 * getValue 按默认值的类型读取，putValue 按值的类型写入。
 */
public class SharedPrefsHelper {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(CameraSettings.PREFS_FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void putValue(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        // Only Integer, Long, Boolean and Float keep their type; a String, Double or any other
        // object is stored as toString(), so a Double 1.5 comes back as the String "1.5".
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value.toString());
        }
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following getValue already sees the new value.
        editor.apply();
    }

    /**
     * Same as putValue, for any object: stored as its string form.
     */
    public static void putObject(Context context, String key, Object value) {
        putValue(context, key, value);
    }

    public static Object getValue(Context context, String key, Object defaultValue) {
        SharedPreferences sp = prefs(context);
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    public static long getLong2(Context context, String key, long defaultValue) {
        return prefs(context).getLong(key, defaultValue);
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }
}
