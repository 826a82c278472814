/*
 * Thin wrapper over one private SharedPreferences file named by prefsName. Each method reopens the
 * file through the context and writes synchronously with commit, so a call returns only after the
 * change is saved.
 */
package com.alrebex.roomacceptance.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefHelper {

    private Context context;
    private String prefsName;

    public SharedPrefHelper(Context context, String prefsName) {
        this.context = context;
        this.prefsName = prefsName;
    }

    /**
     * Keys and values are paired by index, so values needs at least as many entries as keys; any
     * extra values are ignored. All pairs are saved in one commit.
     */
    public void putStrings(String[] keys, String[] values) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        for (int i = 0, length = keys.length; i < length; i++) {
            editor.putString(keys[i], values[i]);
        }
        editor.commit();
    }

    /**
     * Alias of putStrings; getValues below is likewise an alias of getStrings.
     */
    public void putValues(String[] keys, String[] values) {
        putStrings(keys, values);
    }

    public String[] getValues(String[] keys) {
        return getStrings(keys);
    }

    public String[] getStrings(String[] keys) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName,
                Context.MODE_PRIVATE);
        int length = keys.length;
        String[] values = new String[length];
        for (int i = 0; i < length; i++) {
            // A missing key reads as an empty string.
            values[i] = sharedPreferences.getString(keys[i], "");
        }
        return values;
    }

    public void putInt2(String key, int value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public int getInt2(String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName,
                Context.MODE_PRIVATE);
        // A missing key reads as 0, the same as a stored 0.
        int value = sharedPreferences.getInt(key, 0);
        return value;
    }

    /**
     * Removes every key in this preferences file only.
     */
    public void clear() {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Stores 0 rather than removing the key, so getIntOrDefault returns 0 afterwards, not its
     * default.
     */
    public void resetInt(String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, 0);
        editor.commit();
    }

    public void saveInt(String key, int value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Same effect as putInt2.
        editor.putInt(key, value).commit();
    }

    /**
     * Returns defaultValue only when the key is absent.
     */
    public int getIntOrDefault(String key, int defaultValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName,
                Context.MODE_PRIVATE);
        int value = sharedPreferences.getInt(key, defaultValue);
        return value;
    }


}
