/*
 * Three callbacks that take no arguments and report a popup's visibility changes.
 */
package com.alrebex.roomacceptance.listener;

/**
 * 弹出界面（如同步选择框）的显示、隐藏与重置回调。
 */
public interface StateCallback {
    void onShow();

    void onHide();

    void onReset();
}
