/*
 * Keeps short lists of recent input texts per key in the history_cache SharedPreferences, each
 * list stored as one JSON array string. saveHistory reads the list through readItems, moves the
 * new text to the front, cuts the list to a maximum and writes it back. The getters all read
 * through readItems and hand out the texts or BaseCommonInfo wrappers in stored order, and
 * buildKey gives callers one shared way to form keys.
 */
package com.alrebex.roomacceptance.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alrebex.roomacceptance.model.BaseCommonInfo;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * 输入历史（如检查部位、检查结果的常用语）：每个键保存一组文字，最新的在前，不重复。
 * 保存在 SharedPreferences 文件 history_cache 中，值是 json 数组。
 */
public class HistoryCacheUtil {

    public static final String PREFS_NAME = "history_cache";

    /** 不指定条数时每个键最多保留的条数。 */
    public static final int DEFAULT_MAX_COUNT = 10;

    // ---------------------------------------------------------------- 键

    /** 键由前缀（如项目编码或 "commontent"）和名称组成。 */
    public static String buildKey(String prefix, String name) {
        // String concatenation turns a null part into "null", so buildKey(null, "part") gives
        // "null_part".
        return prefix + "_" + name;
    }

    public static String buildCacheKey(String prefix, String name) {
        return buildKey(prefix, name);
    }

    public static String buildHistoryKey(String prefix, String name) {
        return buildKey(prefix, name);
    }

    // ---------------------------------------------------------------- 保存

    public static void saveHistory(Context context, String key, String text) {
        saveHistory(context, key, text, DEFAULT_MAX_COUNT);
    }

    /** 把 text 放到最前（已有的移到最前），最多保留 maxCount 条。空白文字不保存。 */
    public static void saveHistory(Context context, String key, String text, int maxCount) {
        // The blank check comes first, so null, "" and whitespace-only text leave the stored list
        // untouched.
        if (StringUtils.isBlank(text)) {
            return;
        }
        String value = text.trim();
        List<String> items = readItems(context, key);
        // Trimmed before the duplicate removal, so " a " and "a" are the same entry; saving "a" to
        // [b, a, c] gives [a, b, c].
        items.remove(value);
        items.add(0, value);
        // Drops from the end, the oldest entries: with 10 stored and maxCount 10, saving a new
        // text removes the tenth. maxCount 0 or below stores an empty array.
        while (items.size() > maxCount) {
            items.remove(items.size() - 1);
        }
        JSONArray array = new JSONArray();
        for (String item : items) {
            array.put(item);
        }
        // commit writes to disk before returning.
        prefs(context).edit().putString(key, array.toString()).commit();
    }

    public static void saveCache(Context context, String key, String text) {
        saveHistory(context, key, text);
    }

    // ---------------------------------------------------------------- 读取

    /** 历史文字，最新的在前。 */
    public static String[] getHistoryItems(Context context, String key) {
        List<String> items = readItems(context, key);
        return items.toArray(new String[0]);
    }

    /** 历史文字包装成 BaseCommonInfo 列表（给常用语界面）。 */
    public static ArrayList<BaseCommonInfo> getHistoryList(Context context, String key) {
        ArrayList<BaseCommonInfo> list = new ArrayList<>();
        for (String item : readItems(context, key)) {
            BaseCommonInfo info = new BaseCommonInfo();
            info.setCommontent(item);
            list.add(info);
        }
        return list;
    }

    public static ArrayList<BaseCommonInfo> getHistory(Context context, String key) {
        return getHistoryList(context, key);
    }

    public static ArrayList<BaseCommonInfo> getBaseHistory(Context context, String key) {
        return getHistoryList(context, key);
    }

    public static ArrayList<BaseCommonInfo> load(Context context, String key) {
        return getHistoryList(context, key);
    }

    public static ArrayList<BaseCommonInfo> loadHistory(Context context, String key) {
        return getHistoryList(context, key);
    }

    public static ArrayList<BaseCommonInfo> loadHistoryItems(Context context, String key) {
        return getHistoryList(context, key);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static List<String> readItems(Context context, String key) {
        List<String> items = new ArrayList<>();
        // A key never saved gives null here and an empty list back.
        String json = prefs(context).getString(key, null);
        if (json == null) {
            return items;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                // getString also turns non-string elements into text.
                items.add(array.getString(i));
            }
        } catch (JSONException e) {
            // A malformed value is logged and the texts read before the error are returned, so
            // callers never see the exception.
            Logger.errorWithTag("HistoryCacheUtil", "readItems " + key + ": " + e);
        }
        return items;
    }
}
