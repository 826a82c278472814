/*
 * Drives a single-choice row of filter labels, where "全部" is the default choice. toggleSelection
 * either selects a label or clears it when the same label is tapped again. getSelected turns a
 * cleared selection back into "全部". bindViewHolder highlights the row whose text equals the
 * current choice.
 */
package com.alrebex.roomacceptance.adapter.asidesupervision;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.CachedHolderAdapter;

import java.util.List;

/**
 * 新增旁站监理问题点列表页的分类查看的适配器
 */
public class ProblemSortAdapter extends CachedHolderAdapter<String> {

    /**
     * A null value means nothing is selected, which is the state right after a toggle-off.
     */
    private String selectedText = "全部";
    public ProblemSortAdapter(Context context, List<String> items) {
        super(context, items);
    }

    /**
     * 切换选中状态，（取消 或 选中）
     */
    public void toggleSelection(String text) {
        // Tapping the label that is already selected clears it; any other label replaces the
        // selection.
        if (selectedText != null && selectedText.equals(text)) {
            selectedText = null;
        } else {
            selectedText = text;
        }
        notifyDataSetChanged();
    }


    /**
     * 重新设置选中状态
     */
    public void resetSelection() {
        selectedText = "全部";
        notifyDataSetChanged();
    }

    /**
     * 获得选中的项
     */
    public String getSelected() {
        // This also writes "全部" back into the field. After a toggle-off, the next rebind therefore
        // highlights a "全部" row, if the list has one.
        if (selectedText == null) {
            selectedText = "全部";
        }
        return selectedText;
    }

    @Override
    public SparseHolder createViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_asidesupervision_problemlist_sort, parent, false);
        SortHolder holder = new SortHolder(view);
        return holder;
    }

    @Override
    public void bindViewHolder(SparseHolder holder1, int position) {
        SortHolder holder = (SortHolder) holder1;
        String text = items.get(position);
        holder.nameView.setText(text);
        // Only an exact text match gets the highlighted background; every other row gets the gray
        // one.
        if (!TextUtils.isEmpty(selectedText) && selectedText.equals(text)) {
            holder.container.setBackgroundResource(R.drawable.selector_bg_sold_f8a6a1_corner_4px);
        } else {
            holder.container.setBackgroundResource(R.drawable.selector_bg_sold_gray_corner_4px);
        }
    }

    private static class SortHolder extends CachedHolderAdapter.SparseHolder {

        FrameLayout container;
        TextView nameView;

        public SortHolder(View itemView) {
            super(itemView);
            container = (FrameLayout) itemView.findViewById(R.id.fl_container);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
}
