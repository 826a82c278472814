/*
 * Shows project names in a list of one-line rows, writing getZprojName of each LCProject into the
 * tv_item TextView of item_popupwindow_lv.
 */
package com.alrebex.roomacceptance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.CachedHolderAdapter;
import com.alrebex.roomacceptance.model.LCProject;

import java.util.List;

/**
 * 项目Adapter
 */
public class ProjectAdapter extends CachedHolderAdapter<LCProject> {

    private Context context;

    public ProjectAdapter(Context context, List<LCProject> projects) {
        super(projects);
        this.context = context;
    }

    @Override
    public SparseHolder createViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_popupwindow_lv, parent, false);
        return new ProjectHolder(view);
    }

    @Override
    public void bindViewHolder(SparseHolder holder, int position) {
        // The TextView is looked up on every bind, because ProjectHolder stores no view fields.
        TextView initiaterText = ((TextView) holder.getItemView().findViewById(R.id.tv_item));
        initiaterText.setText(items.get(position).getZprojName());
    }

    /**
     * Only wraps the inflated row so the base adapter can reuse it.
     */
    class ProjectHolder extends SparseHolder {

        public ProjectHolder(View convertView) {
            super(convertView);
        }

    }

}
