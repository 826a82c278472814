/*
 * Lists inventory documents as table rows whose wide content sits in a horizontal scroll view, and
 * keeps bound rows scrolled to the same horizontal offset. Each bind records the row's holder in a
 * list; when a row scrolls, its listener scrolls every other recorded row to the same x, stores x
 * as the shared offset and reports it to the optional ScrollListener. A holder laid out for the
 * first time jumps to the stored offset, so rows scrolled into view line up with the rest. The
 * document type given through setDocType decides which fields fill two of the columns.
 */
package com.alrebex.roomacceptance.adapter.recycleAdapter.item;

import android.content.Context;
import android.view.ViewTreeObserver;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.recycleAdapter.holder.CommonViewHolder;
import com.alrebex.roomacceptance.adapter.recycleAdapter.click.BaseRecyclerAdapter;
import com.alrebex.roomacceptance.model.QzInventory;
import com.alrebex.roomacceptance.ui.engineeringManagement.params.AcceptanceConstants;
import com.alrebex.roomacceptance.wiget.CustomHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

public class InventoryAdapter extends BaseRecyclerAdapter<QzInventory.DataBean.ItemsBean> {
    private InventoryAdapter.ScrollListener scrollListener;

    /**
     * Each holder is added once, and nothing in this class removes one, so the list grows with the
     * number of distinct holders the RecyclerView creates.
     */
    private List<CommonViewHolder> holders = new ArrayList<>();
    private int scrollX = 0;  // 统一的滚动位置，用于同步所有 item 的滚动

    public void setDocType(String docType) {
        this.docType = docType;
    }

    /**
     * Must stay non-null because bind calls equals on it; the empty default selects the non-visa
     * column set.
     */
    private String docType="";

    public InventoryAdapter(List<QzInventory.DataBean.ItemsBean> list, Context context, InventoryAdapter.ScrollListener scrollListener) {
        super(list, context);
        this.scrollListener = scrollListener;
    }
    @Override
    public int getItemLayout(int viewType) {
        return R.layout.invertory_item_layout;
    }

    @Override
    public void bindHolder(CommonViewHolder holder, QzInventory.DataBean.ItemsBean bean, int positon) {
        bindInventoryItem(holder, bean, positon);
    }


    public void bindInventoryItem(CommonViewHolder holder, QzInventory.DataBean.ItemsBean data, int posion) {

        // 保存当前 holder 到列表中
        if (!holders.contains(holder)) {
            holders.add(holder);
        }
        // Visa documents fill the unit and status columns from presenterUnit and status; any other
        // type uses companyName and approveResultSequenceText. The row number is position plus
        // one, so position 0 shows "1".
        if(docType.equals(AcceptanceConstants.RECORD_TYPE_VISA)){
            holder.setTextById(R.id.tvXuHao, "" + (posion + 1))
                    .setTextById(R.id.tv_number, mList.get(posion).getSerialNumber())
                    .setTextById(R.id.tvShiGongDanWei, mList.get(posion).getPresenterUnit())
                    .setTextById(R.id.tvHeTongMingCheng, mList.get(posion).getContractName())
                    .setTextById(R.id.tvDanJuLeiXing, docType)
                    .setTextById(R.id.tvShenPiZhuangTai,mList.get(posion).getStatus());
        }else{
            holder.setTextById(R.id.tvXuHao, "" + (posion + 1))
                    .setTextById(R.id.tv_number, mList.get(posion).getSerialNumber())
                    .setTextById(R.id.tvShiGongDanWei, mList.get(posion).getCompanyName())
                    .setTextById(R.id.tvHeTongMingCheng, mList.get(posion).getContractName())
                    .setTextById(R.id.tvDanJuLeiXing, docType)
                    .setTextById(R.id.tvShenPiZhuangTai,mList.get(posion).getApproveResultSequenceText());
        }

        // --- 同步滚动设置 ---
        CustomHorizontalScrollView scrollView = (CustomHorizontalScrollView) holder.findView(R.id.hsv_scroll_view);
        // The closure captures this holder so the loop below can skip the row that produced the
        // scroll.
        scrollView.setOnCustomScrollChangeListener(new CustomHorizontalScrollView.CustomScrollListener() {
            @Override
            public void onCustomScroll(CustomHorizontalScrollView scrollView, int x, int y, int oldx, int oldy) {
                for (CommonViewHolder holder2 : holders) {
                    if (holder2 != holder) {  // 排除当前holder
                        CustomHorizontalScrollView scrollView2 = (CustomHorizontalScrollView) holder2.findView(R.id.hsv_scroll_view);
                        scrollView2.scrollTo(x, 0);
                    }
                }
                if (scrollListener != null) {
                    scrollListener.onScrollChanged(x);
                }
                // The shared offset is saved after the other rows are moved, and is the value
                // newly laid-out holders jump to.
                scrollX = x;
            }
        });

        // A new layout listener is added on every bind and removes itself after its first layout.
        // The holder's flag limits the jump to the shared offset to a holder not yet initialized.
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (!holder.isScrollInitialized()) {
                    CustomHorizontalScrollView scrollView3 = (CustomHorizontalScrollView) holder.findView(R.id.hsv_scroll_view);
                    scrollView3.scrollTo(scrollX, 0);
                    holder.setScrollInitialized(true);
                }
            }
        });
    }


    public int getScrollX() {
        return scrollX;
    }

    public List<CommonViewHolder> getHolders() {
        return holders;
    }



    public interface ScrollListener{
        void onScrollChanged(int x);
    }
}
