/*
 * Extends the app's horizontal list so it reports through a listener when a drag starts and ends,
 * and adds scrolling to a child by pixel offset. onTouchEvent lets the list handle each event
 * first. It then maps a move to touch-scroll and an up or cancel to idle.
 */
package com.alrebex.sdk.camera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The app's horizontal list ({@link com.alrebex.roomacceptance.wiget.HorizontialListView}) that
 * also reports when the user starts and stops dragging it.
 */
public class HorizontialListView extends com.alrebex.roomacceptance.wiget.HorizontialListView {

    public interface OnScrollStateChangedListener {
        int SCROLL_STATE_IDLE = 0;
        int SCROLL_STATE_TOUCH_SCROLL = 1;

        void onScrollStateChanged(int scrollState);
    }

    private OnScrollStateChangedListener scrollStateListener;
    /**
     * Holds the last reported state; the listener is called only when the state changes, so a drag
     * made of many moves gives one touch-scroll call.
     */
    private int scrollState = OnScrollStateChangedListener.SCROLL_STATE_IDLE;

    public HorizontialListView(Context context) {
        super(context);
    }

    public HorizontialListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollStateChangedListener(OnScrollStateChangedListener listener) {
        this.scrollStateListener = listener;
    }

    /**
     * Scrolls so that the item lying at offset pixels from the start comes first.
     */
    public void scrollToOffset(int offset) {
        // Sums the measured widths of the current children and selects the first child whose start
        // is at or past offset. Example: widths 100, 100, 100 with offset 150 select child 2, and
        // offset 0 selects child 0. An offset past the end selects the last child; with no
        // children nothing changes.
        int width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            if (width >= offset) {
                setSelection(i);
                return;
            }
            width += getChildAt(i).getMeasuredWidth();
        }
        if (getChildCount() > 0) {
            setSelection(getChildCount() - 1);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                changeScrollState(OnScrollStateChangedListener.SCROLL_STATE_TOUCH_SCROLL);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                changeScrollState(OnScrollStateChangedListener.SCROLL_STATE_IDLE);
                break;
            default:
                break;
        }
        return handled;
    }

    private void changeScrollState(int state) {
        if (state != scrollState) {
            scrollState = state;
            if (scrollStateListener != null) {
                scrollStateListener.onScrollStateChanged(state);
            }
        }
    }
}
