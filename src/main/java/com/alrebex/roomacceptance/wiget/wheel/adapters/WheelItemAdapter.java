/*
 * Supplies a wheel with the array length as its item count and each element's text by index, plus
 * an optional text size that WheelView reads when this adapter is installed.
 */
package com.alrebex.roomacceptance.wiget.wheel.adapters;

import android.content.Context;

import com.alrebex.roomacceptance.wiget.timeview.WheelAdapter;

/**
 * 以数组为数据的滚轮适配器，每项显示 toString()
 */
public class WheelItemAdapter<T> implements WheelAdapter {

    private final Context context;
    private final T[] items;
    private int textSize = 0;

    public WheelItemAdapter(Context context, T[] items) {
        this.context = context;
        this.items = items;
    }

    /**
     * 文字大小（像素），0 表示使用滚轮的默认大小
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getTextSize() {
        return textSize;
    }

    @Override
    public int getItemsCount() {
        return items == null ? 0 : items.length;
    }

    @Override
    public String getItem(int index) {
        // An out-of-range index gives null, while a null element inside the array gives an empty
        // string.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        return items[index] == null ? "" : items[index].toString();
    }

    @Override
    public int getMaximumLength() {
        // Longest item text, or 0 for a null or empty array; getItem never returns null inside
        // this loop's range.
        int max = 0;
        for (int i = 0; i < getItemsCount(); i++) {
            max = Math.max(max, getItem(i).length());
        }
        return max;
    }
}
