/*
 * Creates one child view per adapter item, with no recycling, and lays them out left to right.
 * Scrolling shifts every child left by scrollOffset during layout. The data-set observer rebuilds
 * all children whenever the adapter changes. The gesture detector turns drags into scrollBy and
 * taps into performItemClick for the child under the finger. scrollOffset is clamped in both
 * scrollBy and onLayout, keeping it between 0 and the content width minus the inner width.
 */
package com.alrebex.roomacceptance.wiget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向排列的列表：适配器的每一项从左到右排成一行，横向拖动滚动，点击回调 OnItemClickListener
 */
public class HorizontialListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    /**
     * Pixels the row is shifted left; 0 puts the first item at the left padding.
     */
    private int scrollOffset = 0;
    /**
     * Stored as given, even when out of range; getSelectedView then returns null.
     */
    private int selectedPosition = INVALID_POSITION;
    private final GestureDetector gestureDetector;

    /**
     * Both callbacks rebuild every child from the adapter.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuildChildren();
        }

        @Override
        public void onInvalidated() {
            rebuildChildren();
        }
    };

    public HorizontialListView(Context context) {
        this(context, null);
    }

    public HorizontialListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down keeps the detector tracking the gesture, so the scroll
                // and tap callbacks fire later.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is positive when the finger moves left, which raises the offset and
                // moves the content left.
                scrollBy((int) distanceX);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Only the x coordinate is matched. The child index equals the adapter position
                // because rebuildChildren adds children in adapter order from 0.
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                        performItemClick(child, i, adapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unhooks the old adapter so its changes no longer trigger rebuilds here.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        // A new adapter always starts scrolled to the beginning.
        scrollOffset = 0;
        rebuildChildren();
    }

    private void rebuildChildren() {
        // The in-layout variants skip a layout request per view; a single requestLayout follows at
        // the end.
        removeAllViewsInLayout();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                // No convertView is passed, so every rebuild inflates fresh views for all items.
                View child = adapter.getView(i, null, this);
                ViewGroup.LayoutParams lp = child.getLayoutParams();
                if (lp == null) {
                    // Default when the item has no params: natural width and full height.
                    lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }
                addViewInLayout(child, -1, lp, true);
            }
        }
        requestLayout();
        invalidate();
    }

    @Override
    public View getSelectedView() {
        // Valid only while children match adapter positions, which rebuildChildren ensures.
        return selectedPosition >= 0 && selectedPosition < getChildCount() ? getChildAt(selectedPosition) : null;
    }

    /**
     * 选中并滚动到第 position 项
     */
    @Override
    public void setSelection(int position) {
        selectedPosition = position;
        if (position >= 0 && position < getChildCount()) {
            // Example: with measured widths 100, 150 and 120, setSelection(2) sums 250 and scrolls
            // there, clamped to the maximum. Before the first measure all widths are 0, so the
            // target is 0.
            int target = 0;
            for (int i = 0; i < position; i++) {
                target += getChildAt(i).getMeasuredWidth();
            }
            scrollOffset = 0;
            scrollBy(target);
        }
    }

    private int contentWidth() {
        int width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            width += getChildAt(i).getMeasuredWidth();
        }
        return width;
    }

    private void scrollBy(int dx) {
        // Example: content 600 px, view 400 px with 20 px padding on each side gives an inner
        // width of 360 and a maximum offset of 240. Content narrower than the inner width gives 0.
        int max = Math.max(0, contentWidth() - (getWidth() - getPaddingLeft() - getPaddingRight()));
        scrollOffset = Math.max(0, Math.min(max, scrollOffset + dx));
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Every child gets the same height spec: the parent's spec minus vertical padding, with
        // WRAP_CONTENT.
        int heightSpec = getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            // A positive fixed width is measured exactly. WRAP_CONTENT and MATCH_PARENT both get
            // UNSPECIFIED, so the child takes its natural width.
            int childWidthSpec = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(childWidthSpec, heightSpec);
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        // The height is the tallest child plus padding, resolved against the parent's spec; the
        // width simply takes the spec's size.
        int height = resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Clamped again because the content or view width may have changed since the last scroll,
        // for example after a rebuild or a resize.
        int maxOffset = Math.max(0, contentWidth() - (getWidth() - getPaddingLeft() - getPaddingRight()));
        scrollOffset = Math.max(0, Math.min(maxOffset, scrollOffset));
        // Starts left of the padding by the scroll amount, then places each child flush after the
        // previous one.
        int left = getPaddingLeft() - scrollOffset;
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every event passes through the detector so it sees the down before children handle it.
        // Returning true on any move takes the gesture from the children, so even a slight drag
        // scrolls the row instead of reaching a child.
        gestureDetector.onTouchEvent(ev);
        return ev.getAction() == MotionEvent.ACTION_MOVE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // After interception, the detector keeps handling moves and taps; unhandled events fall
        // back to the default handling.
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
