/*
 * A swipe-to-refresh container that stops intercepting a gesture once the finger moves sideways
 * past the system touch slop and more sideways than up or down. Horizontally scrolling children
 * then keep the gesture. Otherwise the decision goes to AutoSwipeRefreshLayout. The down position
 * and the isDragging flag persist across the events of one gesture; a down event resets them, and
 * an up or cancel event clears the flag.
 */
package com.alrebex.roomacceptance.wiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 横向滑动超过触摸阈值时不拦截触摸事件，交给子View处理
 */
public class VpSwipeRefreshLayout extends AutoSwipeRefreshLayout {

    /**
     * Scaled touch slop in pixels for this display, read once in the constructor.
     */
    private final int touchSlop;
    private float downY;
    private float downX;
    private boolean isDragging;

    public VpSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration conf = ViewConfiguration.get(context);
        touchSlop = conf.getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                downX = ev.getX();
                isDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once a gesture is judged horizontal, every later move is passed through without
                // measuring again.
                if (isDragging) {
                    return false;
                }
                float y = ev.getY();
                float x = ev.getX();
                float xDiff = Math.abs(x - downX);
                float yDiff = Math.abs(y - downY);
                // Example with a slop of 16: a move of dx 20, dy 10 passes to children; dx 20, dy
                // 30 stays with the refresh layout; dx 10 is below the slop and also stays.
                if (xDiff > touchSlop && xDiff > yDiff) {
                    isDragging = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
