/*
 * Wraps a RecyclerView in a FrameLayout, together with a tappable "load more" tip and an
 * empty-list view, all inflated from a single layout. The constructor inflates the views first and
 * then attaches a click listener to the tip and a scroll listener to the list. When scrolling
 * comes to rest with the last item visible, LoadMoreListener.onLoadMore is called, and tapping the
 * tip calls ClickLoadMoreListener.onClickLoadMore. Callers provide the adapter and layout manager
 * through pass-through setters and switch the tip and empty view on or off.
 */
package com.alrebex.roomacceptance.wiget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.alrebex.hdproject.r.R;

/**
 * 文件名：LoadMoreRecyclerView<p>
 * 文件功能：可以加载更多的RecyclerView线性View<p>
 */

public class LoadMoreRecyclerView extends FrameLayout {

    /**
     * May be null; the scroll listener checks before calling it.
     */
    private LoadMoreListener loadMoreListener; // 加载更多监听器
    private ClickLoadMoreListener clickLoadMoreListener; // 点击加载更多监听器
    private RecyclerView recyclerView; // 加载更多rv
    /**
     * Inflated layout holding the list, the tip and the empty view; added as this FrameLayout's
     * only child.
     */
    private View rootView; // 加载更多rv根视图
    private View loadMoreTip; // 加载更多提示视图
    private View loadMoreLayout; // 加载更多视图
    private View entryView; // 列表为空视图

    public LoadMoreRecyclerView(Context context) {
        this(context, null);
    }

    public LoadMoreRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadMoreRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initViews must come first, since initListeners attaches listeners to loadMoreTip and
        // recyclerView, which are null until inflation.
        initViews();
        setShowLoadMoreAnim(false);
        initListeners();
    }

    /**
     * 设置加载更多提示视图显示/影藏
     *
     * @param isVisibity
     */
    public void setLoadMoreViewVisibity(boolean isVisibity) {
        // GONE rather than INVISIBLE, so a hidden tip takes no space in the layout.
        if (isVisibity) {
            loadMoreTip.setVisibility(View.VISIBLE);
        } else {
            loadMoreTip.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化加载更多控件相关点击事件及滚动监听回调
     */
    private void initListeners() {
        // 点击加载更多
        loadMoreTip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickLoadMoreListener != null) {
                    clickLoadMoreListener.onClickLoadMore();
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Checked only when scrolling stops, so onLoadMore fires once per settled scroll,
                // not on every scrolled pixel; it fires again each time the list settles at the
                // end.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 获取最后的可视item位置
                    int lastItemPosition = -1;
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    // GridLayoutManager is a subclass of LinearLayoutManager; both use the same
                    // lookup.
                    if (layoutManager instanceof GridLayoutManager) {
                        lastItemPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                    } else if (layoutManager instanceof LinearLayoutManager) {
                        lastItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                    } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                        StaggeredGridLayoutManager stagerLayout = (StaggeredGridLayoutManager) layoutManager;
                        // A staggered grid reports one last-visible position per span, so the
                        // array is sized to the span count and findMaxValue takes the largest.
                        int[] lastPositions = new int[stagerLayout.getSpanCount()];
                        ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(lastPositions);
                        // With spans reporting 8 and 9 and an adapter of 10 items, the maximum is
                        // 9, which matches the last index below.
                        lastItemPosition = findMaxValue(lastPositions);
                    }
                    // 滑到最后一项时回调加载更多
                    if (lastItemPosition == recyclerView.getLayoutManager().getItemCount() - 1) {
                          if (loadMoreListener != null) {
                              loadMoreListener.onLoadMore();
                          }
                    }
                }
            }
        });
    }

    /**
     * 获取最大值(瀑布流布局)
     *
     * @param lastPositions
     * @return
     */
    private int findMaxValue(int[] lastPositions) {
        // Starts from the first element, so the array must contain at least one value; it always
        // has spanCount entries here.
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    /**
     * 初始化View
     */
    private void initViews() {
        // Inflated without a parent, so the layout root's own layout params are dropped and
        // addView gives it FrameLayout's default params.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.load_more_recyclerview_lay, null);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        loadMoreLayout = rootView.findViewById(R.id.loadMoreLayout);
        loadMoreTip = rootView.findViewById(R.id.tvLoadMoreTip);
        // loadMoreLayout is only looked up here; visibility changes go through loadMoreTip and
        // entryView.
        entryView = rootView.findViewById(R.id.entryView);
        addView(rootView);
    }

    /**
     * 获取recyclerview
     *
     * @return
     */
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * 设置适配器
     *
     * @param adapter
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        // Pass-through to the inner list; callers may also use getRecyclerView directly.
        recyclerView.setAdapter(adapter);
    }

    /**
     * 设置recyclerview管理器
     *
     * @param layoutManager
     */
    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        // A layout manager must be set before scrolling, because the scroll listener calls
        // getItemCount on it.
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * 设置点击加载更多回调
     * @param clickLoadMoreListener
     */
    public void setClickLoadMoreListener(ClickLoadMoreListener clickLoadMoreListener) {
        this.clickLoadMoreListener = clickLoadMoreListener;
    }

    /**
     * 设置加载更多回调
     * @param loadMoreListener
     */
    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * 设置列表为空视图是否可见
     * @param isVisibity
     */
    public void setEntryViewVisibity(boolean isVisibity) {
        if (isVisibity) {
            // Uses GONE when hidden, like the load-more tip.
            entryView.setVisibility(View.VISIBLE);
        } else {
            entryView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置加载更多提示视图动画，当前为空实现
     * @param isShow
     */
    public void setShowLoadMoreAnim(boolean isShow) {
    }

    /**
     * 加载更多回调
     */
    public interface LoadMoreListener {
        void onLoadMore();
    }

    /**
     * 点击加载更多回调
     */
    public interface ClickLoadMoreListener {
        void onClickLoadMore();
    }

}
