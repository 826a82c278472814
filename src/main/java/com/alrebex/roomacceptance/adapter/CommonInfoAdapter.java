/*
 * Shows BaseCommonInfo texts one per row and marks the chosen ones through the TextView's selected
 * state. Items arrive as a raw list and are cast at bind time, so every element must be a
 * BaseCommonInfo.
 */
package com.alrebex.roomacceptance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.CachedHolderAdapter;
import com.alrebex.roomacceptance.model.BaseCommonInfo;

import java.util.List;

public class CommonInfoAdapter extends CachedHolderAdapter {
    private Context context;

    public CommonInfoAdapter(Context context, List items) {
        super(items);
        this.context = context;
    }

    @Override
    public SparseHolder createViewHolder(ViewGroup parent, int viewType) {
        final View convertView = LayoutInflater.from(context).inflate(R.layout.item_common_view, parent, false);
        return new CommonHolder(convertView);
    }

    @Override
    public void bindViewHolder(SparseHolder h, final int position) {
        BaseCommonInfo baseCommonInfo = (BaseCommonInfo) items.get(position);
        // The holder caches no views, so the text view is looked up on each bind.
        TextView tvContent = (TextView) h.getItemView().findViewById(R.id.tv_content);
        tvContent.setText(baseCommonInfo.getCommontent());

        // Selection is stored as a string flag. Only "1" selects the view, and any other value
        // clears it, so a recycled row does not keep an earlier row's state.
        if (baseCommonInfo.isSelect().equals("1")) {
            tvContent.setSelected(true);
        } else {
            tvContent.setSelected(false);
        }
    }

    class CommonHolder extends SparseHolder {
        public CommonHolder(View itemView) {
            super(itemView);
        }
    }
}
