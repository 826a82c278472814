/*
 * Extends ListView with a pull-down header (XListViewHeader) and a text footer, driven by touch
 * and scroll events. onTouchEvent follows drags to grow the header; on any other action it either
 * starts a refresh or collapses the header. onScrollStateChanged and the footer click both go
 * through startLoadMore. The refreshing, loadingMore and allLoaded flags keep a request from
 * starting twice and set the footer text; the caller ends each request with stopRefresh,
 * stopLoadMore or showAllLoaded.
 */
package com.alrebex.roomacceptance.wiget.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 可下拉刷新、滑到底部加载更多的 ListView。
 * 下拉头部超过其高度的一半松手即刷新（onRefresh）；列表滑到最后一行或点击底部时加载更多（onLoadMore）。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    public interface XListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Drag damping: each move adds deltaY / 1.8 to the header, so a 90 px finger move grows it by
     * 50 px.
     */
    private static final float OFFSET_RADIO = 1.8f;
    /**
     * A release must pull the header past this height to start a refresh, and the header stays at
     * this height while refreshing; 60 dp is 180 px at density 3.
     */
    private static final int REFRESH_HEIGHT_DP = 60;

    private XListViewListener listener;
    private XListViewHeader header;
    private TextView footer;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable = false;
    private boolean refreshing = false;
    private boolean loadingMore = false;
    private boolean allLoaded = false;
    /**
     * -1 marks that no gesture is under way; the next event then takes its own Y as the start,
     * which gives a zero delta.
     */
    private float lastY = -1;
    private int refreshHeight;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        refreshHeight = (int) (REFRESH_HEIGHT_DP * getResources().getDisplayMetrics().density);
        header = new XListViewHeader(context);
        // Not selectable, so the header doesn't act as a list item when tapped.
        addHeaderView(header, null, false);
        // Created here but attached only by setPullLoadEnable(true).
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        footer.setPadding(padding, padding, padding, padding);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // Registers itself so onScrollStateChanged can trigger loading more; ListView keeps a
        // single scroll listener, so a later setOnScrollListener call replaces this one.
        super.setOnScrollListener(this);
        updateFooter();
    }

    public void setXListViewListener(XListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
        if (!enable) {
            // Collapses any visible header; a refresh already under way keeps its refreshing flag
            // until stopRefresh.
            header.setVisiableHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        if (enable) {
            // getFooterViewsCount counts every footer, so any other footer a caller added also
            // blocks this add and lets the remove branch run.
            if (getFooterViewsCount() == 0) {
                addFooterView(footer, null, false);
            }
        } else if (getFooterViewsCount() > 0) {
            removeFooterView(footer);
        }
        updateFooter();
    }

    public void stopRefresh() {
        // Header state is reset only when a refresh was running, but the header is always hidden,
        // so this also collapses a half-pulled header.
        if (refreshing) {
            refreshing = false;
            header.setState(XListViewHeader.STATE_NORMAL);
        }
        header.setVisiableHeight(0);
    }

    public void stopLoadMore() {
        loadingMore = false;
        updateFooter();
    }

    /**
     * 已加载全部：不再加载更多
     */
    public void showAllLoaded() {
        allLoaded = true;
        loadingMore = false;
        updateFooter();
    }

    /**
     * 重新允许加载更多
     */
    public void resetLoadMore() {
        allLoaded = false;
        loadingMore = false;
        updateFooter();
    }

    private void updateFooter() {
        // allLoaded takes precedence over loadingMore for the footer text.
        if (allLoaded) {
            footer.setText("已加载全部");
        } else if (loadingMore) {
            footer.setText("正在加载…");
        } else {
            footer.setText("点击加载更多");
        }
    }

    private void startLoadMore() {
        // Loading must be enabled, with no request running and not everything loaded; loadingMore
        // stays true until stopLoadMore, showAllLoaded or resetLoadMore.
        if (!pullLoadEnable || loadingMore || allLoaded) {
            return;
        }
        loadingMore = true;
        updateFooter();
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // Pulls only at the top of the list; once the header shows, upward moves (deltaY <
                // 0) shrink it as well.
                if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0
                        && (header.getVisiableHeight() > 0 || deltaY > 0)) {
                    // Example: header at 40 px, finger down 36 px gives 40 + 36 / 1.8 = 60 px.
                    int height = (int) (header.getVisiableHeight() + deltaY / OFFSET_RADIO);
                    header.setVisiableHeight(height);
                    header.setState(height > refreshHeight ? XListViewHeader.STATE_READY : XListViewHeader.STATE_NORMAL);
                    // Keeps the list pinned at the top while the header is dragged.
                    setSelection(0);
                }
                break;
            // Every action other than DOWN and MOVE lands here, including UP, CANCEL and
            // secondary-pointer actions, and each one ends the gesture.
            default:
                lastY = -1;
                // Past the threshold the header snaps to exactly refreshHeight and onRefresh fires
                // once; refreshing then blocks further pulls until stopRefresh. Otherwise, when no
                // refresh is running, the header collapses.
                if (pullRefreshEnable && !refreshing && header.getVisiableHeight() > refreshHeight) {
                    refreshing = true;
                    header.setState(XListViewHeader.STATE_REFRESHING);
                    header.setVisiableHeight(refreshHeight);
                    if (listener != null) {
                        listener.onRefresh();
                    }
                } else if (!refreshing) {
                    header.setVisiableHeight(0);
                }
                break;
        }
        // The event still reaches ListView, so normal scrolling and item clicks keep working.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fires when scrolling stops with the last row visible; getCount includes header and
        // footer views, so that row is the footer whenever it is attached.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
