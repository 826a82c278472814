/*
 * A ViewPager whose paging can be switched off. While locked is true it neither intercepts nor
 * handles touches, so swiping does nothing and child views still get the events.
 */
package com.alrebex.sdk.camera.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NoSwipeViewPager extends ViewPager {

    private boolean locked = false;

    public NoSwipeViewPager(Context context) {
        super(context);
    }

    public NoSwipeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent arg0) {
        if (locked){
            return false;
        }else {
            // An IllegalArgumentException from the pager's intercept logic is printed and treated
            // as not intercepting.
            try{
                return super.onInterceptTouchEvent(arg0);
            }catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (locked){
            return false;
        }else {
            return super.onTouchEvent(ev);
        }
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }
}
