/*
 * Shows a plain list of name strings, one text per row, and lets callers add or remove a name by
 * its value. toggleItem edits the inherited items list in place and then redraws every row.
 */
package com.alrebex.roomacceptance.ui.workcheck.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.BaseRecyclerAdapter;
import com.alrebex.roomacceptance.adapter.base.OnItemClickListener;
import com.alrebex.roomacceptance.adapter.base.RecyclerHolder;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * "检查人"列表显示
 */

public class CheckerSelectedListAdapter extends BaseRecyclerAdapter<String, CheckerSelectedListAdapter.ViewHolder> {
    public CheckerSelectedListAdapter(Context context, List<String> list) {
        super(context, list);
    }

    /**
     * Matching uses equals: a name already present is removed (first match only), and any other
     * name is appended at the end; for example, toggling "A" on ["A","B"] leaves ["B"], and
     * toggling "C" gives ["B","C"].
     */
    public void toggleItem(String item) {
        if (items.contains(item)) {
            items.remove(item);
        } else {
            items.add(item);
        }
        notifyDataSetChanged();
    }

    @Override
    protected void bindItem(ViewHolder holder, String item, int position) {
        // Each row shows the string exactly as stored in the list.
        holder.tvName.setText(item);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflate(R.layout.workcheck_item_checker_selected, parent, false);
        return new ViewHolder(v, listener);
    }


    public static class ViewHolder extends RecyclerHolder {
        @BindView(R.id.tv_name)
        TextView tvName;

        public ViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView, listener);
            AutoUtils.auto(itemView);
        }
    }
}
