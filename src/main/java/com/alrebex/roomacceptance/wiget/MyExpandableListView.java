/*
 * An ExpandableListView whose onTouchEvent returns false without calling the parent class. Its own
 * touch handling never runs, so it does not scroll or react to taps on items, and the touch passes
 * back up to its parent. The constructors chain to the three-argument one.
 */
package com.alrebex.roomacceptance.wiget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

@SuppressLint("ClickableViewAccessibility") public class MyExpandableListView extends ExpandableListView {

    public MyExpandableListView(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyExpandableListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyExpandableListView(Context context) {
        this(context, null);
    }

    /**
     * 不处理触摸事件。
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;

    }

}
