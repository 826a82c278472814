/*
 * Five callbacks for a list item's actions, each receiving the item's position.
 */
package com.alrebex.roomacceptance.listener;

/**
 * 列表项中开始、暂停、继续、停止、完成等操作的回调。
 */
public interface PositionCallback {
    void onStart(int position);

    void onStop(int position);

    void onPause2(int position);

    void onResume2(int position);

    void onFinish(int position);
}
