/*
 * Keeps a scrollable text field's vertical drags away from a scrolling parent until its text
 * reaches the top or bottom edge. Each gesture starts with dispatchTouchEvent resetting the
 * per-gesture flags on finger down. While no edge has been reached, onTouchEvent asks the parent
 * not to intercept. onScrollChanged recomputes the scroll range and gives the gesture back once
 * the offset reaches 0 or the maximum.
 */
package com.alrebex.roomacceptance.wiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 可滚动的EditText，内容未滚动到顶部或底部前拦截父容器的触摸事件
 */
public class ScrollEditText extends EditText {

    private int maxScrollY;//当前EditText的最大滑动距离
    private final int scrollThreshold = 20;//判断EditText的滑动阀值
    private boolean edgeReached = false;//是否已滑动到EditText顶部或底部
    private boolean scrolling = false;//本次触摸中EditText是否发生过滚动
    private float downY = 0;//首次移动时的Y坐标

    public ScrollEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ScrollEditText(Context context) {
        this(context, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Scroll range is the laid-out text height plus all vertical padding minus the view
        // height; e.g. text 600, padding 10 + 10, view 300 gives 320, and 0 or less means the text
        // fits.
        maxScrollY = (getLayout().getHeight()
                + getTotalPaddingTop()
                + getTotalPaddingBottom()) - getMeasuredHeight();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            edgeReached = false;
            scrolling = false;
            downY = 0;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = super.onTouchEvent(event);
        if (!edgeReached) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // A downY of 0 means "not yet recorded", so the first move of each gesture fixes the
            // reference point.
            if (downY == 0) {
                downY = event.getRawY();
            }
            // A move of more than 20 px from that point before any scroll has happened is left to
            // the parent, which may intercept again.
            if (Math.abs(downY - event.getRawY()) > scrollThreshold && !scrolling) {
                getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        return result;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        scrolling = true;
        if (getLayout() != null) {
            maxScrollY = (getLayout().getHeight()
                    + getTotalPaddingTop()
                    + getTotalPaddingBottom()) - getHeight();
        }
        // The edge counts only when the offset lands exactly on 0 or on the recomputed maximum;
        // after that onTouchEvent stops blocking the parent until the next finger down.
        if (t == maxScrollY || t == 0) {
            getParent().requestDisallowInterceptTouchEvent(false);//滑动到顶部或底部
            edgeReached = true;
        }
    }
}
