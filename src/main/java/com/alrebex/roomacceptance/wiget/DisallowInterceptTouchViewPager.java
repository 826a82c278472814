/*
 * Asks an optional listener on every intercept check. A true answer returns false, so the event
 * goes on to the page's child views and no page swipe starts. Otherwise ViewPager's normal
 * intercept logic decides.
 */
package com.alrebex.roomacceptance.wiget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager：监听器认为某次触摸应交给页面内部的控件时，不拦截该触摸（不切换页面）
 */
public class DisallowInterceptTouchViewPager extends ViewPager {

    public interface TouchInterceptListener {
        /**
         * 返回 true 表示本次触摸不由 ViewPager 拦截
         */
        boolean onDisallowInterceptTouch(DisallowInterceptTouchViewPager viewPager, MotionEvent ev);
    }

    /**
     * While null, every intercept check falls through to ViewPager's default.
     */
    private TouchInterceptListener listener;

    public DisallowInterceptTouchViewPager(Context context) {
        super(context);
    }

    public DisallowInterceptTouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDisallowInterceptTouchListener(TouchInterceptListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The listener sees each event, including ACTION_DOWN, so it can decide per gesture from
        // the touch position.
        if (listener != null && listener.onDisallowInterceptTouch(this, ev)) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
