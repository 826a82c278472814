/*
 * Nested scroll view that takes a gesture away from its children once the finger has moved
 * vertically more than the system touch slop since the down event. Horizontal movement alone never
 * triggers interception here; such moves are left to the base class, which decides as usual.
 */
package com.alrebex.roomacceptance.wiget;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 自定义扩展NestedScrollView，拦截超过触摸阈值的纵向滑动
 */
public class CustomNetScrollView extends NestedScrollView {

    /**
     * Distance in pixels a touch may travel before it counts as a scroll; read once per
     * constructor.
     */
    private int touchSlop;
    private int lastX;
    private int lastY;

    public CustomNetScrollView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public CustomNetScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public CustomNetScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used so the distance is unaffected by this view's own
                // scrolling; lastX is stored but only the vertical distance is tested.
                lastX = (int) ev.getRawX();
                lastY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaY = (int) ev.getRawY() - lastY;
                // Example: with a slop of 24 px, a move 30 px up or down from the down point is
                // intercepted, while a 20 px move falls through.
                if (Math.abs(deltaY) > touchSlop) {
                    return true;
                }
            // A move within the slop falls into default and on to the base class.
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
