/*
 * Fills a table of work letters whose rows each scroll horizontally, and keeps all rows at the
 * same horizontal offset. Every bound holder is remembered in holders. When one row scrolls, the
 * others are moved to the same x, the outside ScrollListener hears the offset, and scrollX keeps
 * it. A holder that has not yet been set up jumps to scrollX on its first layout.
 */
package com.alrebex.roomacceptance.ui.workcheck.adapter;

import android.content.Context;
import android.view.ViewTreeObserver;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.recycleAdapter.click.BaseRecyclerAdapter;
import com.alrebex.roomacceptance.adapter.recycleAdapter.holder.CommonViewHolder;
import com.alrebex.roomacceptance.ui.workcheck.bean.WorkerLetterInventory2;
import com.alrebex.roomacceptance.wiget.CustomHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

public class WorkerLetterInventoryAdapter extends BaseRecyclerAdapter {
    public WorkerLetterInventoryAdapter(List<WorkerLetterInventory2.DataBean.ItemsBean> datas, Context context, ScrollListener scrollListener) {
        super(datas, context);
        this.scrollListener = scrollListener;
    }

    /**
     * Receives each new horizontal offset; it may be null.
     */
    private ScrollListener scrollListener;
    /**
     * Each holder bound so far, listed once; holders stay listed after being recycled, so
     * scrolling moves them too.
     */
    private List<CommonViewHolder> holders = new ArrayList<>();
    /**
     * Last horizontal offset reported by any row; rows laid out later open at it.
     */
    private int scrollX = 0;

    public int getScrollX() {
        return scrollX;
    }

    public List<CommonViewHolder> getHolders() {
        return holders;
    }

    @Override
    public void bindHolder(CommonViewHolder holder, Object item, int position) {
        bindRow(holder, (WorkerLetterInventory2.DataBean.ItemsBean) item, position);
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.invertory_item_layout2;
    }

    /**
     * Maps a document type code to its label; any code other than "0", "1", "3" or "4" gives an
     * empty string.
     */
    private String getDocumentTypeText(String type) {
        if (type.equals("0")) {
            return "工程业务联系单(甲方)";
        } else if (type.equals("1")) {
            return "监理通知单(甲方)";
        } else if (type.equals("3")) {
            return "监理通知回复(甲方)";
        } else if (type.equals("4")) {
            return "工程业务联系单(乙方)";
        } else {
            return "";
        }
    }

    public void bindRow(CommonViewHolder holder, WorkerLetterInventory2.DataBean.ItemsBean item, int position) {
        if (!holders.contains(holder))
            holders.add(holder);
        // The first column shows a 1-based number, so position 0 shows "1".
        holder.setTextById(R.id.tvXuHao, position + 1 + "")
                .setTextById(R.id.tv_number, item.getSerializNumber())
                .setTextById(R.id.tvShiGongDanWei, item.getPresenterUnit())
                .setTextById(R.id.tvHeTongMingCheng, item.getContractName())
                .setTextById(R.id.tvDanJuLeiXing, getDocumentTypeText(item.getDocumentType()))
                .setTextById(R.id.tvShenPiZhuangTai, item.getWorkLetterStatusName())
                .setTextById(R.id.tv_company_name, item.getRegionalName())
                .setTextById(R.id.tv_project_name, item.getProjectName());
        CustomHorizontalScrollView view = (CustomHorizontalScrollView) holder.findView(R.id.hsv_scroll_view);
        // Keep all visible rows horizontally in sync with the one being scrolled
        view.setOnCustomScrollChangeListener(new CustomHorizontalScrollView.CustomScrollListener() {
            @Override
            public void onCustomScroll(CustomHorizontalScrollView scrollView, int l, int t, int oldL, int oldT) {
                // The row that scrolled is skipped, since it is already at l; the vertical offset
                // is always set to 0.
                for (CommonViewHolder viewHolder : holders) {
                    if (viewHolder != holder)
                        ((CustomHorizontalScrollView) viewHolder.findView(R.id.hsv_scroll_view)).scrollTo(l, 0);
                }
                if (scrollListener != null)
                    scrollListener.onScrolled(l);
                // Stored after the outside listener is told, so rows laid out later start at this
                // offset.
                scrollX = l;
            }
        });
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Removed on its first call, so each bind's layout listener runs only once.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // The flag lives on the holder, so only a holder's first layout jumps to scrollX;
                // after that, the scroll listener above keeps it in line.
                if (!holder.isScrollInitialized()) {
                    ((CustomHorizontalScrollView) holder.findView(R.id.hsv_scroll_view)).scrollTo(scrollX, 0);
                    holder.setScrollInitialized(true);
                }
            }
        });
    }

    /**
     * Told the new horizontal offset each time any row scrolls.
     */
    public interface ScrollListener {
        void onScrolled(int l);
    }
}
