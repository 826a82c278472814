/*
 * Shows each QmWaitingProject as a row with its project name, checked count and unchecked count.
 * onCreateViewHolder hands off to createHolder, which inflates the row layout and builds a
 * ViewHolder with the listener kept by the base adapter. The base class's generic bindItem hook is
 * routed through a cast to the typed overload. That cast holds because every holder this adapter
 * creates comes from createHolder.
 */
package com.alrebex.roomacceptance.ui.qualitymanage.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.BaseRecyclerAdapter;
import com.alrebex.roomacceptance.adapter.base.OnItemClickListener;
import com.alrebex.roomacceptance.adapter.base.RecyclerHolder;
import com.alrebex.roomacceptance.model.QmWaitingProject;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class WaitingPorjectsAdapter extends BaseRecyclerAdapter<QmWaitingProject, RecyclerHolder> {
    public WaitingPorjectsAdapter(Context context, List<QmWaitingProject> items, OnItemClickListener listener) {
        super(context, items, listener);
    }

    @Override
    protected void bindItem(RecyclerHolder holder, QmWaitingProject item, int position) {
        // The cast selects the ViewHolder overload. Without it, this call would resolve to this
        // same method and recurse without end.
        bindItem((ViewHolder) holder, item, position);
    }

    @Override
    public RecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    protected void bindItem(ViewHolder holder, QmWaitingProject item, int position) {
        holder.tvProjectName.setText(item.getProjectName());
        // Numbers are turned into strings first, because passing a number straight to setText
        // would pick the overload that takes a resource id.
        holder.tvCheckedCount.setText(String.valueOf(item.getCheckedCount()));
        holder.tvUncheckCount.setText(String.valueOf(item.getUncheckCount()));
    }

    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflate(R.layout.qm_item_waiting_project, parent, false);
        ViewHolder viewHolder = new ViewHolder(view, listener);
        return viewHolder;
    }

    public static class ViewHolder extends RecyclerHolder {

        @BindView(R.id.tv_project_name)
        TextView tvProjectName;
        @BindView(R.id.tv_checked_count)
        TextView tvCheckedCount;
        @BindView(R.id.tv_uncheck_count)
        TextView tvUncheckCount;

        public ViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView, listener);
            // Scales the dimensions of the inflated row with the AutoLayout utility before the row
            // is displayed.
            AutoUtils.autoSize(itemView);
        }
    }
}
