/*
 * Horizontal scroll view that forwards every change of scroll position to one optional listener,
 * passing itself along with the new and old offsets so a listener shared by several views can tell
 * which one moved.
 */
package com.alrebex.roomacceptance.wiget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class CustomHorizontalScrollView extends HorizontalScrollView {

    private CustomScrollListener scrollListener;

    public void setOnCustomScrollChangeListener(CustomScrollListener scrollListener) {
        this.scrollListener = scrollListener;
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

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The base handling runs first, so the listener sees the offsets only after the platform
        // has processed the scroll.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            // x and y are the new offsets, oldX and oldY the previous ones; without a listener,
            // scrolling behaves exactly as in the base class.
            scrollListener.onCustomScroll(this, l, t, oldl, oldt);
        }
    }

    public interface CustomScrollListener{
        void onCustomScroll(CustomHorizontalScrollView scrollView, int x, int y, int oldX, int oldY);
    }
}
