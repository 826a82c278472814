/*
 * Callback receiving the wheel together with its previous and new current index each time
 * TimeWheelView changes the selection.
 */
package com.alrebex.roomacceptance.wiget.timeview;

/**
 * 滚轮当前项改变的回调
 */
public interface OnWheelChangedListener {
    void onChanged(TimeWheelView wheel, int oldValue, int newValue);
}
