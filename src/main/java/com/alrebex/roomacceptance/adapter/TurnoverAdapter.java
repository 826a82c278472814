/*
 * Inflates item_turnover rows through CachedHolderAdapter and reports a fixed row count.
 */
package com.alrebex.roomacceptance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.CachedHolderAdapter;
import com.alrebex.roomacceptance.wiget.HdExpandableListView;

import java.util.List;

public class TurnoverAdapter extends CachedHolderAdapter {
    public TurnoverAdapter(Context c, List data) {
        super(c, data);
    }

    @Override
    public SparseHolder createViewHolder(ViewGroup parent, int itemViewType) {
        return new SparseHolder(LayoutInflater.from(context).inflate(R.layout.item_turnover, parent, false));
    }

    @Override
    public void bindViewHolder(SparseHolder holder, int position) {
        // Looks up the row's nested HdExpandableListView by id.
        HdExpandableListView elv = (HdExpandableListView) holder.getItemView().findViewById(R.id.elv_listview);
    }

    /**
     * Always reports ten rows, whatever the size of the data list given to the constructor.
     */
    @Override
    public int getCount() {
        return 10;
    }
}
