/*
 * Two callbacks, each receiving the index of the affected item.
 */
package com.alrebex.roomacceptance.listener;

/**
 * 选中、移除某一项的回调。
 */
public interface IndexCallback {
    void onIndexSelected(int index);

    void onIndexRemoved(int index);
}
