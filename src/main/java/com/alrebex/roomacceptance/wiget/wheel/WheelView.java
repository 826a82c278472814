/*
 * A WheelView whose setViewAdapter copies a positive text size from the WheelItemAdapter to the
 * wheel before installing the adapter.
 */
package com.alrebex.roomacceptance.wiget.wheel;

import android.content.Context;
import android.util.AttributeSet;

import com.alrebex.roomacceptance.wiget.timeview.TimeWheelView;
import com.alrebex.roomacceptance.wiget.wheel.adapters.WheelItemAdapter;

/**
 * 滚轮选择器（见 TimeWheelView），数据由 WheelItemAdapter 给出
 */
public class WheelView extends TimeWheelView {

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setViewAdapter(WheelItemAdapter adapter) {
        // A null adapter, or a size of 0 or less, leaves the wheel's current text size unchanged;
        // null is still passed to setAdapter.
        if (adapter != null && adapter.getTextSize() > 0) {
            setTextSize(adapter.getTextSize());
        }
        setAdapter(adapter);
    }
}
