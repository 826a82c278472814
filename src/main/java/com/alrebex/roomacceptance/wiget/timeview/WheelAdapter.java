/*
 * The contract TimeWheelView draws from: the item count, the text for each index and the length of
 * the longest item.
 */
package com.alrebex.roomacceptance.wiget.timeview;

/**
 * 滚轮的数据：项数和每一项显示的文字
 */
public interface WheelAdapter {
    int getItemsCount();

    String getItem(int index);

    /**
     * 最长一项的字符数
     */
    int getMaximumLength();
}
