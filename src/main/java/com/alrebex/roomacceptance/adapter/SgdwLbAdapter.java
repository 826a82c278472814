/*
 * Shows SgdwLb entries as text rows with a check icon. A row is marked selected when its
 * Zweekly_cat value equals one of the strings in the caller's selectedCategories list. The adapter
 * only reads that list. Changes the caller makes to it show when rows are bound again.
 */
package com.alrebex.roomacceptance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.CachedHolderAdapter;
import com.alrebex.roomacceptance.model.SgdwLb;

import java.util.List;

public class SgdwLbAdapter extends CachedHolderAdapter<SgdwLb> {

    private Context context;
    /**
     * Held by reference and read on every bind, so it must be non-null.
     */
    private List<String> selectedCategories;

    public SgdwLbAdapter(Context context, List<SgdwLb> mData, List<String> selectedCategories) {
        super(mData);
        this.context = context;
        this.selectedCategories = selectedCategories;
    }

    @Override
    public SparseHolder createViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_lv_sgdw_lb, parent, false);
        return new SgdwLbViewHolder(v);
    }

    @Override
    public void bindViewHolder(SparseHolder holder, int position) {
        SgdwLbViewHolder viewHolder = (SgdwLbViewHolder) holder;
        SgdwLb sgdwLb = items.get(position);
        viewHolder.textView.setText(sgdwLb.getZsgdwlbms());
        boolean isSelected = false;
        // Linear scan over the selected values on each bind. equals is called on the item's value,
        // so a null Zweekly_cat throws NullPointerException. For example, with selected ["A",
        // "C"], an item whose category is "C" gets the selected icon.
        for (int i = 0; i < selectedCategories.size(); i ++) {
            if (sgdwLb.getZweekly_cat().equals(selectedCategories.get(i))) {
                isSelected = true;
                break;
            }
        }
        if (isSelected) {
            viewHolder.checkView.setImageResource(R.drawable.common_choice_s);
        } else {
            viewHolder.checkView.setImageResource(R.drawable.common_choice_n);
        }
    }

    /**
     * Caches the text and icon lookups per inflated row.
     */
    public class SgdwLbViewHolder extends SparseHolder{
        public TextView textView;
        public ImageView checkView;

        public SgdwLbViewHolder(View v) {
            super(v);
            textView = v.findViewById(R.id.tv_block);
            checkView = v.findViewById(R.id.iv_select);
        }
    }
}
