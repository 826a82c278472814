/*
 * A horizontal scroll view that forwards every scroll-position change to one optional listener. It
 * passes itself along with the new and old offsets, so a single listener can tell several scroll
 * views apart.
 */
package com.alrebex.roomacceptance.ui.workcheck.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 自定义view，用来监听ScrollView的滚动状态
 * 这里扩展HorizontalScrollView，也就是水平的滚动
 */
public class CustomHorizontalScrollView extends HorizontalScrollView {

    /**
     * Only one listener is held; setting another replaces it, and null stops forwarding.
     */
    private OnCustomScrollChangeListener listener;

    public void setOnCustomScrollChangeListener(OnCustomScrollChangeListener listener) {
        this.listener = listener;
    }

    public CustomHorizontalScrollView(Context context) {
        this(context, null);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 重写这个方法，监听滚动状态, 然后扔出去
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The base call runs first, so the view's own scroll handling is done before the listener
        // hears of the change.
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            listener.onScrolled(this, l, t, oldl, oldt);
        }
    }

    // 监听滚轮的接口
    public interface OnCustomScrollChangeListener {
        /**
         * l and t are the new horizontal and vertical scroll offsets in pixels, and oldl and oldt
         * are the previous ones.
         */
        void onScrolled(CustomHorizontalScrollView customScrollView, int l, int t, int oldl, int oldt);
    }

}
