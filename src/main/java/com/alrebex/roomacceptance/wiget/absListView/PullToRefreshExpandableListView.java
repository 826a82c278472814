/*
 * Extends ExpandableListView with a drag-down refresh header, a bottom-margin footer and an
 * optional empty-state text. onTouchEvent grows the header's visible height by the drag distance
 * divided by PULL_RATIO. On release, resetHeaderHeight or resetFooterMargin starts the shared
 * Scroller, and computeScroll applies each frame to the header or the footer, as chosen by
 * scrollTarget. A refresh starts when the header animation lands on headerHeight; startRefresh
 * then calls the RefreshListener, and the caller ends the cycle with completeRefresh. The list
 * registers itself as its own scroll listener, forwards events to the client's listener and keeps
 * its own ordered copy of the header views.
 */
package com.alrebex.roomacceptance.wiget.absListView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.ui.workcheck.refresh.RefreshListener;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.wiget.absListView.pulltorefresh.listener.PullToRefreshScrollListener;
import com.alrebex.roomacceptance.wiget.absListView.pulltorefresh.view.PullToRefreshListFooter;
import com.alrebex.roomacceptance.wiget.absListView.pulltorefresh.view.PullToRefreshListHeader;

import java.util.ArrayList;
import java.util.Date;

public class PullToRefreshExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {
    /**
     * Raw screen Y of the previous touch event; -1 means no gesture is in progress, so the next
     * event seeds it before any delta is taken.
     */
    private float lastTouchY = -1;
    private float downY;
    private float downX;
    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled;
    /**
     * Damping for drag-to-resize: a 90 px finger move changes the header or footer by 50 px.
     */
    private static final float PULL_RATIO = 1.8f;

    private AbsListView.OnScrollListener scrollListener;
    private RefreshListener refreshListener;

    private Scroller scroller;
    private RefreshModel refreshModel;

    private static final int SCROLL_DURATION = 400;
    /**
     * Footer bottom margin, in pixels, above which a release starts loading more.
     */
    private static final int FOOTER_TRIGGER_HEIGHT = 50;

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_FOOTER = 1;
    /**
     * Chooses whether computeScroll writes the scroller's Y into the header height (TYPE_HEADER)
     * or the footer margin (TYPE_FOOTER); it starts as TYPE_HEADER and is set only when an
     * animation is started by resetHeaderHeight or resetFooterMargin.
     */
    private int scrollTarget;

    private PullToRefreshListHeader headerView;
    private RelativeLayout headerContent;
    private PullToRefreshListFooter footerView;

    private boolean refreshing = false;
    private boolean loadingMore;
    /**
     * Height of the fully shown header content: the release threshold and the height held while
     * refreshing. It stays zero until the first layout, or until autoRefresh measures it.
     */
    private int headerHeight;

    /**
     * Time the previous refresh started, shown in the header by the next startRefresh.
     */
    private Date lastRefreshTime = null;
    /**
     * Every header added through this class, in display order; removeAllHeaderViews leaves this
     * list intact so restoreHeaderViews can re-add the same views.
     */
    private ArrayList<View> headerViews;
    private int marginPx = 5;
    private int spacingPx = 3;

    private static final String TAG = "PullToRefreshExpandable";
    /**
     * Text shown by updateEmptyView when the adapter has no data rows; only a non-null argument to
     * setEmptyViewStr stores it.
     */
    private String emptyViewText;
    private TextView emptyView;
    /**
     * Latest item count reported by onScroll, used on release to tell whether the last row is
     * visible.
     */
    private int totalItemCount;

    /**
     * Records why the current refresh was started; it is passed to the RefreshListener and checked
     * by completeRefresh.
     */
    public enum RefreshModel {
        /**
         * 自动刷新
         */
        AUTO_REFRESH,
        /**
         * 拖动刷新
         */
        GESTURE_REFRESH,
        /**
         * 加载更多
         */
        LoadMore
    }

    /**
     * Each constructor sets the same defaults before init, because init calls addHeaderView, which
     * needs headerViews to exist.
     */
    public PullToRefreshExpandableListView(Context context) {
        super(context);
        headerViews = new ArrayList<View>();
        refreshModel = RefreshModel.AUTO_REFRESH;
        emptyViewText = null;
        emptyView = null;
        init(context);
    }

    public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerViews = new ArrayList<View>();
        refreshModel = RefreshModel.AUTO_REFRESH;
        emptyViewText = null;
        emptyView = null;
        init(context);
    }

    public PullToRefreshExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        headerViews = new ArrayList<View>();
        refreshModel = RefreshModel.AUTO_REFRESH;
        emptyViewText = null;
        emptyView = null;
        init(context);
    }

    /**
     * Creates the scroller and the header. The footer is also created here but is added to the
     * list only by updateFooter.
     */
    private void init(Context context) {
        scroller = new Scroller(context, new DecelerateInterpolator());

        // The overridden setOnScrollListener only stores the client's listener, so the superclass
        // method is called directly to make this view receive scroll events.
        super.setOnScrollListener(this);

        // init header view
        headerView = new PullToRefreshListHeader(context);
        headerContent = (RelativeLayout) headerView.findViewById(R.id.xlistview_header_content);
        addHeaderView(headerView);

        // init footer view
        footerView = new PullToRefreshListFooter(context);
        // headerHeight is read once, after the first layout has given the header content a real
        // size; the listener then unregisters itself.
        headerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                headerHeight = headerContent.getHeight();
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        // Converts the dip defaults to pixels for the current display density.
        spacingPx = dipToPx(spacingPx);
        marginPx = dipToPx(marginPx);
    }

    public ArrayList<View> getHeaderViews() {
        return headerViews;
    }

    /**
     * Keeps the pull header after every other header: when a different view is appended and at
     * least two headers exist, the pull header is removed and re-added at the end. The recursion
     * stops because the re-added view is the pull header itself.
     */
    @Override
    public void addHeaderView(View v) {
        super.addHeaderView(v);
        headerViews.add(v);

        // 由于添加头部后,头部的顺序变了,重新调整顺序
        View view = headerViews.get(headerViews.size() - 1);
        if (view != headerView) {
            if (headerViews.size() >= 2) {
                removeHeaderView(headerView);
                addHeaderView(headerView);
            }
        }
    }

    @Override
    public boolean removeHeaderView(View v) {
        headerViews.remove(v);
        return super.removeHeaderView(v);
    }

    /**
     * Detaches all tracked headers, moves v to the front of headerViews (dropping any earlier
     * entry for it), then re-attaches them in order. Example: [A, pull] with v = B becomes [B, A,
     * pull]. Going through super skips the reordering done in addHeaderView.
     */
    public void replaceHeaderView(View v) {
        for (int i = 0; i < headerViews.size(); i++) {
            super.removeHeaderView(headerViews.get(i));
        }
        headerViews.remove(v);
        headerViews.add(0, v);
        for (int i = 0; i < headerViews.size(); i++) {
            super.addHeaderView(headerViews.get(i));
        }
    }

    /**
     * Detaches the headers from the list but keeps them in headerViews.
     */
    public void removeAllHeaderViews() {
        for (int i = 0; i < headerViews.size(); i++) {
            super.removeHeaderView(headerViews.get(i));
        }
    }

    public void restoreHeaderViews() {
        for (int i = 0; i < headerViews.size(); i++) {
            super.addHeaderView(headerViews.get(i));
        }
    }

    /**
     * Registers an observer so that every data change re-evaluates the empty-state text.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                updateEmptyView();
            }
        });
    }

    /**
     * Header and footer counts are subtracted from the adapter count so that only data rows
     * decide. For example, a count of 3 with 3 headers and no footers gives 0, so emptyViewText is
     * shown. Any other result passes null, which hides the empty view; while emptyViewText is
     * null, both cases hide it.
     */
    private void updateEmptyView() {
        String txt = getAdapter().getCount() - getHeaderViewsCount() - getFooterViewsCount() == 0 ? emptyViewText
                : null;
        setEmptyViewStr(txt);
    }

    /**
     * 设置空时文字
     *
     * @param text 如果text为空,表示不显示空时文字
     */
    @SuppressLint("ResourceAsColor")
    public void setEmptyViewStr(String text) {

        // The empty view is added to this list's parent as a sibling, so the parent must be a
        // ViewGroup; it is built on the first call and reused afterwards.
        ViewGroup parent = (ViewGroup) getParent();
        if (emptyView == null) {
            emptyView = new TextView(getContext());
            emptyView.setTextColor(Color.BLACK);
            emptyView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.textsize_32px));
            emptyView.setPadding(10, 10, 10, 10);
            emptyView.setGravity(Gravity.CENTER);
            // Tapping the empty text hides it and starts an automatic refresh.
            emptyView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    autoRefresh();
                }
            });
            parent.addView(emptyView);
            // Layout params are picked by the type of this list's own params, which tells what
            // kind of parent holds both views, so the text can be centred in it.
            ViewGroup.LayoutParams lp = this.getLayoutParams();

            if (lp instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.MATCH_PARENT);
                layoutParams.gravity = Gravity.CENTER;
                emptyView.setLayoutParams(layoutParams);
            } else if (lp instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                emptyView.setLayoutParams(layoutParams);
            } else {
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                emptyView.setLayoutParams(layoutParams);
            }
        }

        // The empty view and the list swap visibility: null shows the list, and text shows only
        // the empty view. A null call does not clear the stored text.
        if (text == null) {
            emptyView.setVisibility(View.GONE);
            this.setVisibility(View.VISIBLE);
        } else {
            emptyViewText = text;
            emptyView.setText(text);
            emptyView.setVisibility(View.VISIBLE);
            this.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Seeds the last position when the gesture's DOWN was not delivered here, so the first
        // MOVE gives a zero delta instead of one measured from -1.
        if (lastTouchY == -1) {
            lastTouchY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = ev.getRawY();
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // deltaY is the step since the last event, in screen coordinates, and drives the
                // resize; dX and dY are totals from the down point, in view coordinates, and only
                // decide the gesture's direction.
                final float deltaY = ev.getRawY() - lastTouchY;
                final float dY = Math.abs(ev.getY() - downY);
                final float dX = Math.abs(ev.getX() - downX);
                lastTouchY = ev.getRawY();

                // A move counts as vertical only while dX² / dY² ≤ 3, roughly dX ≤ 1.73·dY; dX 30
                // and dY 20 give 2.25 and pass. With dY 0 the ratio is infinite or NaN, both fail
                // the test, so a purely horizontal or motionless move changes nothing.
                if (Math.pow(dX, 2) / Math.pow(dY, 2) <= 3) {
                    // The header resizes only at the top of the list, and shrinking is allowed
                    // only while some of it is still showing.
                    if (pullRefreshEnabled && getFirstVisiblePosition() == 0
                            && (headerView.getVisiableHeight() > 0 || deltaY > 0)) {
                        updateHeaderHeight(deltaY / PULL_RATIO);
                        notifyHeaderScroll();
                    } else if (pullLoadEnabled && (footerView.getBottomMargin() > 0 || deltaY < 0)) {
                        updateFooterMargin(-deltaY / PULL_RATIO);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                lastTouchY = -1;
                // Release order matters: a footer pulled past FOOTER_TRIGGER_HEIGHT wins, then a
                // list at its top settles the header, then a visible last row settles the footer.
                if (pullLoadEnabled && footerView.getHeight() > 0 && footerView.getBottomMargin() > FOOTER_TRIGGER_HEIGHT) {
                    // RefreshTask waits SCROLL_DURATION ms off the UI thread, then resets the
                    // header on the UI thread.
                    new RefreshTask().execute();
                } else if (getFirstVisiblePosition() == 0) {
                    // A release with the header taller than headerHeight marks refreshing, so
                    // resetHeaderHeight stops at headerHeight, where computeScroll calls
                    // startRefresh. Example: with headerHeight 60, a drag of 180 raw px adds 100
                    // px; 100 > 60, so the header animates from 100 down to 60.
                    if (headerView.getVisiableHeight() > headerHeight) {
                        refreshing = true;
                    }
                    refreshModel = RefreshModel.GESTURE_REFRESH;
                    resetHeaderHeight();
                } else if (getFooterViewsCount() > 0 && getLastVisiblePosition() == totalItemCount - 1) {
                    if (pullLoadEnabled && footerView.getBottomMargin() > FOOTER_TRIGGER_HEIGHT) {
                        startLoadMore();
                    }
                    resetFooterMargin();
                }
                break;
            default:
                break;
        }
        // The event is always passed on, so normal list scrolling and clicks still work.
        return super.onTouchEvent(ev);
    }

    /**
     * Example: 5 dip at density 2.0 gives 10 px; fractions are truncated.
     */
    private int dipToPx(int dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getContext().getResources()
                .getDisplayMetrics());
    }

    public void setPullLoadEnable(boolean enable) {
    }

    /**
     * Only hides or shows the header content; onTouchEvent also checks pullRefreshEnabled before
     * resizing the header.
     */
    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnabled = enable;
        if (!pullRefreshEnabled) {
            headerContent.setVisibility(View.INVISIBLE);
        } else {
            headerContent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Removing first keeps the footer from being added twice. It is re-added only when more data
     * exists; it is then reset to its normal state and starts loading when tapped.
     */
    private void updateFooter(boolean addFooter, boolean hasMore) {
        removeFooterView(footerView);
        if (hasMore) {
            addFooterView(footerView);
            loadingMore = false;
            footerView.setState(PullToRefreshListFooter.STATE_NORMAL);
            footerView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        }
    }

    /**
     * Measures the header if no layout has sized it yet; measure(0, 0) passes unspecified specs,
     * so the content's preferred height is used. It then scrolls the list to the top and animates
     * the header from 0 to headerHeight, whose last frame lets computeScroll call startRefresh.
     */
    public void autoRefresh() {
        setEmptyViewStr(null);
        if (headerHeight == 0) {
            headerContent.measure(0, 0);
            headerHeight = headerContent.getMeasuredHeight();
        }
        setSelection(0);
        this.refreshModel = RefreshModel.AUTO_REFRESH;
        headerView.setState(PullToRefreshListHeader.STATE_NORMAL);
        this.scroller.startScroll(0, 0, 0, headerHeight, SCROLL_DURATION);
        invalidate();
    }

    /**
     * Shows the previous refresh time before recording the new one, so the first refresh shows no
     * time; the listener receives the model that started this refresh.
     */
    private void startRefresh() {
        if (this.lastRefreshTime != null) {
            this.setRefreshTime(DateUtils3.toDateString(this.lastRefreshTime));
        }

        this.lastRefreshTime = new Date();
        refreshing = true;
        headerView.setState(PullToRefreshListHeader.STATE_REFRESHING);
        if (this.refreshListener != null) {
            this.refreshListener.onRefreshModel(this, this.refreshModel);
        }
    }

    /**
     * 停止刷新
     */
    public void stopRefreshing() {
        // With refreshing cleared, resetHeaderHeight animates the header to 0 instead of holding
        // it at headerHeight.
        if (refreshing) {
            refreshing = false;
            resetHeaderHeight();
        }
    }

    /**
     * refreshModel changes to LoadMore only when a listener is set; loading is signalled through
     * onRefresh, not onRefreshModel.
     */
    private void startLoadMore() {
        loadingMore = true;
        footerView.setState(PullToRefreshListFooter.STATE_LOADING);
        if (this.refreshListener != null) {
            refreshModel = RefreshModel.LoadMore;
            this.refreshListener.onRefresh(this);
        }
    }

    public void stopLoadMore() {
        // Acts only during a load, so repeated calls are harmless.
        if (loadingMore) {
            loadingMore = false;
            footerView.setState(PullToRefreshListFooter.STATE_NORMAL);
        }
    }

    /**
     * 提示信息
     */
    public void setHintMsg(String text) {
        headerView.setHintMsg(text);
    }

    /**
     * 刷新时间
     */
    public void setRefreshTime(String date) {
        // Sets a fixed completion label, plus the given date after a fixed prefix.
        headerView.setRefreshTime("刷新完成", "上次更新时间：" + date);
    }

    /**
     * Only a client listener of type PullToRefreshScrollListener hears about header movement, on
     * each drag step and each animation frame.
     */
    private void notifyHeaderScroll() {
        if (this.scrollListener instanceof PullToRefreshScrollListener) {
            ((PullToRefreshScrollListener) this.scrollListener).onPullToRefresh(this);
        }
    }

    /**
     * The delta is truncated to int before it is added. States change only while not refreshing,
     * switching to release-to-refresh once the height passes headerHeight. setSelection(0) keeps
     * the list pinned at the top as the header grows.
     */
    private void updateHeaderHeight(float delta) {
        headerView.setVisiableHeight((int) delta + headerView.getVisiableHeight());
        if (pullRefreshEnabled && !refreshing) {
            if (headerView.getVisiableHeight() > headerHeight) {
                headerView.setState(PullToRefreshListHeader.STATE_RELEASE_TO_REFRESH);
            } else {
                headerView.setState(PullToRefreshListHeader.STATE_NORMAL);
            }
        }
        setSelection(0);
    }

    /**
     * Settles the header after a release or at the end of a refresh. Nothing happens at height 0,
     * or while refreshing at or below headerHeight. While refreshing and taller, the header
     * animates down to headerHeight; otherwise it animates to 0.
     */
    private void resetHeaderHeight() {
        int height = headerView.getVisiableHeight();
        if (height == 0) {
            return;
        }
        if (refreshing && height <= headerHeight) {
            return;
        }
        int finalHeight = 0;
        if (refreshing && height > headerHeight) {
            finalHeight = headerHeight;
            headerView.setState(PullToRefreshListHeader.STATE_RELEASE_TO_REFRESH);
        }
        headerView.setVisibility(View.VISIBLE);
        scrollTarget = TYPE_HEADER;
        int startY = height;
        // Example: height 100 and headerHeight 60 give dy -40 while refreshing and -100 otherwise.
        int dy = finalHeight - height;
        scroller.startScroll(0, startY, 0, dy, SCROLL_DURATION);
        invalidate();
        Log.i(TAG, "resetHeaderHeight-----" + "startY：" + startY + "：dy：" + dy);
    }

    /**
     * The new margin is computed first so the state reflects it: above FOOTER_TRIGGER_HEIGHT the
     * footer shows ready, otherwise normal, except while a load is running.
     */
    private void updateFooterMargin(float delta) {
        int height = (int) delta + footerView.getBottomMargin();
        if (pullLoadEnabled && !loadingMore) {
            if (height > FOOTER_TRIGGER_HEIGHT) {
                footerView.setState(PullToRefreshListFooter.STATE_READY);
            } else {
                footerView.setState(PullToRefreshListFooter.STATE_NORMAL);
            }
        }
        footerView.setBottomMargin(height);
    }

    /**
     * Animates a positive margin back to 0 with the shared scroller; a zero or negative margin is
     * left as it is.
     */
    private void resetFooterMargin() {
        int bottomMargin = footerView.getBottomMargin();
        if (bottomMargin > 0) {
            scrollTarget = TYPE_FOOTER;
            int startY = bottomMargin;
            int dy = -bottomMargin;
            scroller.startScroll(0, startY, 0, dy, SCROLL_DURATION);
            invalidate();
        }
    }

    /**
     * Runs while drawing. computeScrollOffset stays true while an animation is running, and each
     * frame writes the scroller's Y to the header height or the footer margin.
     */
    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            if (scrollTarget == TYPE_HEADER) {
                // startRefresh fires on the frame where the scroller reaches headerHeight while
                // the header stands at another height; later frames at the same height find them
                // equal and do not fire it again.
                if (scroller.getCurrY() == headerHeight) {
                    if (headerView.getVisiableHeight() != scroller.getCurrY()) {
                        startRefresh();
                    }
                    headerView.setVisiableHeight(scroller.getCurrY());
                } else {
                    headerView.setVisiableHeight(scroller.getCurrY());
                }
            } else {
                footerView.setBottomMargin(scroller.getCurrY());
            }
            notifyHeaderScroll();
        }
        super.computeScroll();
    }

    /**
     * Stores the client's listener instead of registering it; this view stays the registered
     * listener and forwards events to it.
     */
    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        this.scrollListener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Stores the count for the last-row check in onTouchEvent before forwarding.
        this.totalItemCount = totalItemCount;
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /**
     * For automatic refreshes, the header shows the current time and the done state. After 500 ms,
     * the empty text, header and footer are reset together. new Handler() binds to the calling
     * thread's Looper, so the calling thread must have one.
     */
    public void completeRefresh() {
        if (this.refreshModel == RefreshModel.AUTO_REFRESH) {
            setRefreshTime(DateUtils3.toDateString(new Date()));
            headerView.setState(PullToRefreshListHeader.STATE_DONE);
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                updateEmptyView();
                stopRefreshing();
                stopLoadMore();
            }
        }, 500);
    }

    /**
     * Waits SCROLL_DURATION ms on a background thread; onPostExecute then clears refreshing and
     * settles the header on the UI thread.
     */
    class RefreshTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                Thread.sleep(SCROLL_DURATION);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            refreshing = false;
            headerView.setState(PullToRefreshListHeader.STATE_NORMAL);
            resetHeaderHeight();
        }
    }

    /**
     * The listener receives onRefreshModel when a refresh starts and onRefresh when a load-more
     * starts.
     */
    public void setIPullToRefreshExpandableListViewListener(RefreshListener l) {
        this.refreshListener = l;
    }
}
