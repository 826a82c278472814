/*
 * Two callbacks: one receives a group alone, the other a group and its child.
 */
package com.alrebex.roomacceptance.listener;

/**
 * 分组列表（分期、楼栋）的选择进度回调：position 为组，childPosition 为组内的项。
 */
public interface ProgressCallback {
    void onProgress(int position);

    void onProgressChanged(int position, int childPosition);
}
