/*
 * A ViewPager that turns an IllegalArgumentException raised while handling a touch into a plain
 * false result instead of a crash. In that case the pager neither intercepts nor consumes the
 * event. All other behaviour comes from ViewPager unchanged.
 */
package com.alrebex.roomacceptance.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 图片预览用的 ViewPager：页面里是可缩放的 PhotoView，双指缩放时 ViewPager 拦截触摸会因
 * pointerIndex 越界抛出 IllegalArgumentException，这里吞掉该异常，不拦截本次触摸
 */
public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Returning false leaves the gesture with the child view, such as the zooming photo.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
