/*
 * Callback that receives the index a LoopView settles on after a scroll.
 */
package com.alrebex.roomacceptance.util.datepicker.loopview;

/**
 * 滚轮停在某一项时的回调。
 */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
