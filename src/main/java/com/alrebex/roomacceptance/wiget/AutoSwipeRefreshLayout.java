/*
 * Lets callers turn on the refresh spinner before the layout is measured. Requests made earlier
 * are stored and applied on the first onMeasure, and after that setRefreshing passes straight to
 * the parent.
 */
package com.alrebex.roomacceptance.wiget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * @name AutoSwipeRefreshLayout
 */
public class AutoSwipeRefreshLayout extends SwipeRefreshLayout{
    private boolean layoutReady = false;
    private boolean pendingRefreshing = false;

    public AutoSwipeRefreshLayout(Context context) {
        super(context);
    }

    public AutoSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!layoutReady) {
            layoutReady = true;
            // Applies the last request made before measuring, or false if none was made.
            setRefreshing(pendingRefreshing);
        }
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        if (layoutReady) {
            super.setRefreshing(refreshing);
        } else {
            pendingRefreshing = refreshing;
        }
    }
}
