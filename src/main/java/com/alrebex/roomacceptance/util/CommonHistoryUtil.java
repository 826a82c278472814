/*
 * Serves stored input history to option screens: keys come from HistoryCacheUtil.buildKey, and
 * queryHistory turns each saved text under a key into a CommonOption.
 */
package com.alrebex.roomacceptance.util;

import android.content.Context;

import com.alrebex.roomacceptance.model.CommonOption;

import java.util.ArrayList;

/**
 * 输入历史（保存在 HistoryCacheUtil），以 CommonOption 列表给选项界面。
 */
public class CommonHistoryUtil {

    public static String buildKey(String prefix, String name) {
        return HistoryCacheUtil.buildKey(prefix, name);
    }

    /** 历史文字，最新的在前；每项的 optionValue 是文字，ownKey 是键。 */
    public static ArrayList<CommonOption> queryHistory(Context context, String key) {
        ArrayList<CommonOption> options = new ArrayList<>();
        // The loop keeps HistoryCacheUtil's order, and a key with nothing saved gives an empty
        // list.
        for (String item : HistoryCacheUtil.getHistoryItems(context, key)) {
            CommonOption option = new CommonOption();
            option.setOwnKey(key);
            option.setOptionValue(item);
            options.add(option);
        }
        return options;
    }
}
