/*
 * A horizontal row whose first child is measured to the full width, with any later children laid
 * out after it beyond the right edge; dragging left scrolls the whole row to reveal them.
 * onInterceptTouchEvent watches each gesture and takes it over once horizontal travel passes the
 * touch slop. onTouchEvent then scrolls by each move delta, clamped to 0..menuWidth(), and on
 * release snaps fully open or closed. getScrollX is the only open/closed state, while downX, lastX
 * and swiping are shared by the two touch methods for the current gesture.
 */
package com.alrebex.roomacceptance.wiget.swipemenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 侧滑菜单的列表项：第一个子 View 为内容，占满宽度；其余子 View 为菜单，排在内容右侧。
 * 向左滑动露出菜单，松手时按滑过的距离展开或收起。
 */
public class SwipeMenuLayout extends ViewGroup {

    private boolean swipeEnable = true;
    /**
     * Minimum travel in pixels before a move counts as a drag, read once from the system
     * configuration.
     */
    private final int touchSlop;
    private float downX;
    private float lastX;
    /**
     * Set once the current gesture passes the slop; returning it from onInterceptTouchEvent takes
     * the remaining events away from the children.
     */
    private boolean swiping;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeEnable(boolean swipeEnable) {
        this.swipeEnable = swipeEnable;
        // Disabling also scrolls back to 0, because once swipeEnable is false the touch handlers
        // no longer move the row.
        if (!swipeEnable) {
            closeMenu();
        }
    }

    public boolean isSwipeEnable() {
        return swipeEnable;
    }

    /**
     * 菜单的总宽度
     */
    private int menuWidth() {
        // Sums the measured widths of every child after the first, skipping GONE ones to match
        // onLayout; e.g. visible buttons of 80 and 120 px give 200, the furthest the row can
        // scroll.
        int width = 0;
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                width += child.getMeasuredWidth();
            }
        }
        return width;
    }

    public void closeMenu() {
        scrollTo(0, 0);
    }

    public void openMenu() {
        scrollTo(menuWidth(), 0);
    }

    public boolean isMenuOpen() {
        // Any positive scroll counts as open, including a partly dragged row.
        return getScrollX() > 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        if (getChildCount() > 0) {
            View content = getChildAt(0);
            // The content is forced to exactly the parent's width, so the menu children sit
            // outside the visible area until scrolled.
            measureChild(content, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
            height = content.getMeasuredHeight();
        }
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            // Menu children with a positive fixed width get exactly that width; wrap_content or
            // match_parent (non-positive values) are measured unconstrained. Heights are forced to
            // the content's height so the menu lines up with the row.
            int childWidthSpec = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        // Width always comes from the spec size; height follows the content, bounded by the
        // parent's spec.
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Children are placed left to right from x=0, so the first menu child starts at the
            // content's right edge, which is this view's width.
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnable) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                swiping = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only horizontal distance from the down point is checked, so vertical list
                // scrolling does not start a swipe; past the slop the parent is told not to
                // intercept the rest of the gesture.
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    swiping = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
        return swiping;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnable) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true on down claims the gesture when no child consumed it, so the
                // later moves arrive here.
                downX = lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                // A finger moving left makes lastX - x positive and increases the scroll; e.g.
                // scroll 50, lastX 300, x 280 gives 70, which is then clamped to 0..menuWidth().
                int scroll = (int) (getScrollX() + lastX - ev.getX());
                scrollTo(Math.max(0, Math.min(menuWidth(), scroll)), 0);
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                //滑过菜单一半以上时展开
                if (getScrollX() > menuWidth() / 2) {
                    openMenu();
                } else {
                    closeMenu();
                }
                // Cleared so the next gesture starts unintercepted and the parent may intercept
                // again.
                swiping = false;
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
