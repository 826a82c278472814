/*
 * ExpandableListView that measures to the full height of its rows instead of its parent's bound,
 * so every group and child is laid out at once.
 */
package com.alrebex.roomacceptance.ui.constructioninspection.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * 可拉伸的可扩展ListView
 */

public class StretchExpandableListView extends ExpandableListView {
    public StretchExpandableListView(Context context) {
        super(context);
    }

    public StretchExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor, the one used for XML, hides the default group arrow.
        setGroupIndicator(null);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shifting by two keeps the size within the bits MeasureSpec leaves for size. AT_MOST with
        // this huge bound lets the list take the height of all its rows.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
