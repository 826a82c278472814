// Stand-in for the SwipeToLoadLayout library (com.aspsine:swipetoloadlayout), which no registry serves.
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Pull-to-refresh and load-more layout. It holds a content view (id {@code swipe_target}) and
 * optionally a header ({@code swipe_refresh_header}) above and a footer
 * ({@code swipe_load_more_footer}) below it. Pulling the content down past the header height while
 * it is at its top starts a refresh; pulling it up past the footer height while it is at its end
 * starts loading more. Either also starts from code through {@link #setRefreshing(boolean)} and
 * {@link #setLoadingMore(boolean)}; the listener is called once the layout has shown the state.
 */
public class SwipeToLoadLayout extends ViewGroup {

    private static final int STATUS_DEFAULT = 0;
    private static final int STATUS_REFRESHING = 1;
    private static final int STATUS_LOADING_MORE = 2;

    /** Pull distance with no header or footer view to show. */
    private static final int DEFAULT_TRIGGER_DP = 64;
    /** Finger travel is halved, so the content follows the finger at half speed. */
    private static final float DRAG_RATIO = 0.5f;

    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;

    private View mHeaderView;
    private View mTargetView;
    private View mFooterView;

    private boolean mRefreshEnabled = true;
    private boolean mLoadMoreEnabled = true;
    private int mStatus = STATUS_DEFAULT;

    /** Current offset of the content: positive shows the header, negative the footer. */
    private int mOffset;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final int mTouchSlop;
    private float mInitDownY;
    private boolean mDragging;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findChildren();
    }

    private void findChildren() {
        mHeaderView = findChildById("swipe_refresh_header");
        mFooterView = findChildById("swipe_load_more_footer");
        mTargetView = findChildById("swipe_target");
        if (mTargetView == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != mHeaderView && child != mFooterView) {
                    mTargetView = child;
                    break;
                }
            }
        }
        if (mHeaderView != null) {
            mHeaderView.setVisibility(GONE);
        }
        if (mFooterView != null) {
            mFooterView.setVisibility(GONE);
        }
    }

    private View findChildById(String name) {
        int id = getResources().getIdentifier(name, "id", getContext().getPackageName());
        if (id == 0) {
            return null;
        }
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getId() == id) {
                return getChildAt(i);
            }
        }
        return null;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        findChildren();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE && child != mHeaderView && child != mFooterView) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            if (child == mTargetView) {
                width = Math.max(width, child.getMeasuredWidth());
                height = Math.max(height, child.getMeasuredHeight());
            }
        }
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
        if (mTargetView != null) {
            // The content always fills the layout.
            int w = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
            int h = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
            mTargetView.measure(MeasureSpec.makeMeasureSpec(Math.max(w, 0), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(h, 0), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop() + mOffset;
        if (mTargetView != null) {
            mTargetView.layout(left, top, left + mTargetView.getMeasuredWidth(), top + mTargetView.getMeasuredHeight());
        }
        if (mHeaderView != null) {
            mHeaderView.layout(left, top - mHeaderView.getMeasuredHeight(), left + mHeaderView.getMeasuredWidth(), top);
        }
        if (mFooterView != null) {
            int bottom = getPaddingTop() + (mTargetView != null ? mTargetView.getMeasuredHeight() : 0) + mOffset;
            mFooterView.layout(left, bottom, left + mFooterView.getMeasuredWidth(), bottom + mFooterView.getMeasuredHeight());
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public boolean isRefreshEnabled() {
        return mRefreshEnabled;
    }

    public void setRefreshEnabled(boolean enable) {
        mRefreshEnabled = enable;
    }

    public boolean isLoadMoreEnabled() {
        return mLoadMoreEnabled;
    }

    public void setLoadMoreEnabled(boolean enable) {
        mLoadMoreEnabled = enable;
    }

    public boolean isRefreshing() {
        return mStatus == STATUS_REFRESHING;
    }

    public boolean isLoadingMore() {
        return mStatus == STATUS_LOADING_MORE;
    }

    /**
     * true shows the header and then calls the refresh listener; false ends a running refresh and
     * hides the header.
     */
    public void setRefreshing(boolean refreshing) {
        if (!isRefreshEnabled()) {
            return;
        }
        if (refreshing) {
            if (mStatus == STATUS_REFRESHING) {
                return;
            }
            startRefresh();
        } else if (mStatus == STATUS_REFRESHING) {
            reset();
        }
    }

    /**
     * true shows the footer and then calls the load-more listener; false ends a running load and
     * hides the footer.
     */
    public void setLoadingMore(boolean loadingMore) {
        if (!isLoadMoreEnabled()) {
            return;
        }
        if (loadingMore) {
            if (mStatus == STATUS_LOADING_MORE) {
                return;
            }
            startLoadMore();
        } else if (mStatus == STATUS_LOADING_MORE) {
            reset();
        }
    }

    private void startRefresh() {
        mStatus = STATUS_REFRESHING;
        showOffset(triggerDistance(mHeaderView));
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mStatus == STATUS_REFRESHING && mRefreshListener != null) {
                    mRefreshListener.onRefresh();
                }
            }
        });
    }

    private void startLoadMore() {
        mStatus = STATUS_LOADING_MORE;
        showOffset(-triggerDistance(mFooterView));
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mStatus == STATUS_LOADING_MORE && mLoadMoreListener != null) {
                    mLoadMoreListener.onLoadMore();
                }
            }
        });
    }

    private void reset() {
        mStatus = STATUS_DEFAULT;
        showOffset(0);
    }

    /**
     * The offset is set in one step here, while the library scrolls to it with an animation and
     * also reports each move, release and reset to header and footer views that implement its
     * trigger interfaces; this stub makes no such calls.
     */
    private void showOffset(int offset) {
        mOffset = offset;
        if (mHeaderView != null) {
            mHeaderView.setVisibility(offset > 0 ? VISIBLE : GONE);
        }
        if (mFooterView != null) {
            mFooterView.setVisibility(offset < 0 ? VISIBLE : GONE);
        }
        requestLayout();
    }

    /** The header's or footer's height, or a default distance when there is none. */
    private int triggerDistance(View indicator) {
        if (indicator != null && indicator.getMeasuredHeight() > 0) {
            return indicator.getMeasuredHeight();
        }
        if (mHeaderView == null && mFooterView == null) {
            return 0;
        }
        return (int) (DEFAULT_TRIGGER_DP * getResources().getDisplayMetrics().density);
    }

    private int pullDistance() {
        return (int) (DEFAULT_TRIGGER_DP * getResources().getDisplayMetrics().density);
    }

    private boolean canChildScrollUp() {
        return mTargetView != null && mTargetView.canScrollVertically(-1);
    }

    private boolean canChildScrollDown() {
        return mTargetView != null && mTargetView.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mStatus != STATUS_DEFAULT) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mInitDownY;
                if (dy > mTouchSlop && mRefreshEnabled && !canChildScrollUp()) {
                    mDragging = true;
                } else if (dy < -mTouchSlop && mLoadMoreEnabled && !canChildScrollDown()) {
                    mDragging = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mStatus != STATUS_DEFAULT) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                int offset = (int) ((ev.getY() - mInitDownY) * DRAG_RATIO);
                if (offset > 0 && !mRefreshEnabled || offset < 0 && !mLoadMoreEnabled) {
                    offset = 0;
                }
                mOffset = offset;
                if (mHeaderView != null) {
                    mHeaderView.setVisibility(offset > 0 ? VISIBLE : GONE);
                }
                if (mFooterView != null) {
                    mFooterView.setVisibility(offset < 0 ? VISIBLE : GONE);
                }
                requestLayout();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                int refreshAt = mHeaderView != null && mHeaderView.getMeasuredHeight() > 0 ? mHeaderView.getMeasuredHeight() : pullDistance();
                int loadAt = mFooterView != null && mFooterView.getMeasuredHeight() > 0 ? mFooterView.getMeasuredHeight() : pullDistance();
                if (mOffset >= refreshAt && mRefreshEnabled) {
                    startRefresh();
                } else if (-mOffset >= loadAt && mLoadMoreEnabled) {
                    startLoadMore();
                } else {
                    reset();
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
