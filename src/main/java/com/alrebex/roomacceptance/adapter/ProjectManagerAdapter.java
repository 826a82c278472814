/*
 * Shows project manager names in the same one-line row layout as the project list, writing
 * getNameText of each LCProjectManager into tv_item.
 */
package com.alrebex.roomacceptance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.CachedHolderAdapter;
import com.alrebex.roomacceptance.model.LCProjectManager;

import java.util.List;

/**
 * 项目经理Adapter
 */
public class ProjectManagerAdapter extends CachedHolderAdapter<LCProjectManager> {

    private Context context;

    public ProjectManagerAdapter(Context context, List<LCProjectManager> projects) {
        super(projects);
        this.context = context;
    }

    @Override
    public SparseHolder createViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_popupwindow_lv, parent, false);
        return new ProjectManagerHolder(view);
    }

    @Override
    public void bindViewHolder(SparseHolder holder, int position) {
        // Looks the TextView up again on each bind, because ProjectManagerHolder caches nothing
        // beyond the row itself.
        TextView initiaterText = ((TextView) holder.getItemView().findViewById(R.id.tv_item));
        initiaterText.setText(items.get(position).getNameText());
    }

    /**
     * Holder with no fields of its own; it exists only to satisfy the base adapter's holder type.
     */
    class ProjectManagerHolder extends SparseHolder {

        public ProjectManagerHolder(View convertView) {
            super(convertView);
        }

    }

}
