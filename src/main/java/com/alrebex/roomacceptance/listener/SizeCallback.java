/*
 * Two callbacks, each pairing an item position with a type code.
 */
package com.alrebex.roomacceptance.listener;

/**
 * 列表项的大小、偏移变化回调。
 */
public interface SizeCallback {
    void onSizeChanged(int position, int type);

    void onOffsetChanged(int position, int type);
}
