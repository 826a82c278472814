/*
 * Shows inventory rows whose inner horizontal scroll views move together: scrolling one row
 * scrolls every other bound row to the same x offset. Each bind records its holder in
 * boundHolders. The row's scroll listener walks that list, stores the offset in scrollX and
 * reports it to the optional InventoryScrollListener. After a holder's first layout pass it is
 * scrolled to the current scrollX once, tracked by the holder's scrollInitialized flag, so rows
 * that appear later start aligned.
 */
package com.alrebex.roomacceptance.adapter.recycleAdapter.item;

import android.content.Context;
import android.view.ViewTreeObserver;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.recycleAdapter.holder.CommonViewHolder;
import com.alrebex.roomacceptance.adapter.recycleAdapter.click.BaseRecyclerAdapter;
import com.alrebex.roomacceptance.model.WorkerLetterInventory;
import com.alrebex.roomacceptance.wiget.CustomHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 进户函清单，各行横向滚动保持同步
 */
public class InventoryAdapter2 extends BaseRecyclerAdapter<WorkerLetterInventory.DataBean.ItemsBean> {


    private InventoryScrollListener scrollListener;
    /**
     * Last offset reported by any row; newly laid-out holders start from it.
     */
    private int scrollX = 0;
    /**
     * Every holder bound so far, with no duplicates. Entries are not removed in this class, so the
     * list also includes holders that are off screen.
     */
    private List<CommonViewHolder> boundHolders = new ArrayList<>();


    public InventoryAdapter2(List<WorkerLetterInventory.DataBean.ItemsBean> list, Context mContext, InventoryScrollListener scrollListener) {
        super(list, mContext);
        this.scrollListener = scrollListener;
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.invertory_item_layout;
    }

    @Override
    public void bindHolder(CommonViewHolder holder, WorkerLetterInventory.DataBean.ItemsBean data, int position) {
        bindInventoryItem(holder, data, position);
    }

    /**
     * 绑定进户函
     */
    public void bindInventoryItem(final CommonViewHolder holder, WorkerLetterInventory.DataBean.ItemsBean data, final int position) {
        // Holders are compared by reference, so rebinding a recycled holder adds nothing.
        if (!boundHolders.contains(holder)) {
            boundHolders.add(holder);
        }
        // The row number shown is 1-based: position 0 shows "1".
        holder.setTextById(R.id.tvXuHao, "" + (position + 1))
                .setTextById(R.id.tv_number, mList.get(position).getSerialNumber())
                .setTextById(R.id.tvShiGongDanWei, mList.get(position).getPartyBUnit())
                .setTextById(R.id.tvHeTongMingCheng, mList.get(position).getProjectName())
                .setTextById(R.id.tvDanJuLeiXing, mList.get(position).getDocumentType())
                .setTextById(R.id.tvShenPiZhuangTai, mList.get(position).getApproveResultSequenceText());

        CustomHorizontalScrollView scrollView = holder.findView(R.id.hsv_scroll_view);
        // Replaces the listener from any earlier bind. The captured holder is the one being
        // scrolled, so the loop skips it.
        scrollView.setOnCustomScrollChangeListener(new CustomHorizontalScrollView.CustomScrollListener() {
            @Override
            public void onCustomScroll(CustomHorizontalScrollView v, int l, int t, int oldl, int oldt) {
                for (CommonViewHolder h : boundHolders) {
                    if (h != holder) {
                        CustomHorizontalScrollView sv = h.findView(R.id.hsv_scroll_view);
                        // Only the horizontal offset is shared; y is always set to 0.
                        sv.scrollTo(l, 0);
                    }
                }
                //都滑动的同步效果(做一些具体的逻辑,比如传递给具体的Activity,可由具体的监听方法实现)
                if (scrollListener != null) {
                    scrollListener.onScrolled(l);
                }
                // Set after the other rows are moved, so getScrollX returns the latest offset.
                scrollX = l;
            }
        });

        // Each bind adds a new one-shot listener, which removes itself on its first layout pass.
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // The flag stays true for the holder's lifetime, so a recycled holder is not
                // re-scrolled here. It still follows the sync loop because it stays in
                // boundHolders.
                if (!holder.isScrollInitialized()) {
                    CustomHorizontalScrollView initVerticalScrollView = holder.findView(R.id.hsv_scroll_view);
                    initVerticalScrollView.scrollTo(scrollX, 0);
                    holder.setScrollInitialized(true);
                }
            }
        });
    }

    public int getScrollX() {
        return scrollX;
    }

    public List<CommonViewHolder> getBoundHolders() {
        return boundHolders;
    }

    public interface InventoryScrollListener {
        void onScrolled(int scrollX);
    }
}
