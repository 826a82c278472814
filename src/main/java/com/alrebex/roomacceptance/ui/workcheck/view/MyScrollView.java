/*
 * A vertical scroll view that reports each scroll-offset change to a single optional listener,
 * passing itself as a plain View together with the new and old offsets.
 */
package com.alrebex.roomacceptance.ui.workcheck.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 自定义view，用来监听ScrollView的滚动状态
 */
public class MyScrollView extends ScrollView {

    /**
     * Stays null until setListener is called, and while null, scrolls are not reported.
     */
    private ScrollListener listener;

    public void setListener(ScrollListener listener) {
        this.listener = listener;
    }

    public MyScrollView(Context context) {
        this(context, null);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 重写这个方法，监听滚动状态，然后扔出去
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            listener.onScrolled(this, l, t, oldl, oldt);
        }
    }

    // 监听滚轮的接口
    public interface ScrollListener {
        /**
         * Takes the same values as onScrollChanged: the new left and top offsets, then the
         * previous pair.
         */
        void onScrolled(View view, int l, int t, int oldl, int oldt);
    }

}
