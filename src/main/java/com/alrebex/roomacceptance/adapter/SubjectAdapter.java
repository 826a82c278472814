/*
 * Binds subject classifications into simple rows that show only each item's description, using the
 * check-item row layout.
 */
package com.alrebex.roomacceptance.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.CachedHolderAdapter;
import com.alrebex.roomacceptance.model.SubjectClassifyInfo;

import java.util.List;

public class SubjectAdapter extends CachedHolderAdapter<SubjectClassifyInfo>{

    private Context context;

    public SubjectAdapter(Context context, List<SubjectClassifyInfo> subjects) {
        super(subjects);
        this.context = context;
    }

    @Override
    public SparseHolder createViewHolder(ViewGroup parent, int viewType) {
        // View.inflate with a null root has no parent to supply layout params, so layout_*
        // attributes on the layout's root view are not applied.
        View contentView = View.inflate(context, R.layout.item_lv_check_item_mode,null);
        return new SubjectViewHolder(contentView);
    }

    @Override
    public void bindViewHolder(SparseHolder holder, int position) {
        SubjectViewHolder viewHolder = (SubjectViewHolder) holder;
        SubjectClassifyInfo classifyInfo = items.get(position);
        // The description is set on every bind, so a recycled row never keeps the previous item's
        // text.
        viewHolder.itemText.setText(classifyInfo.getSubjectClassifyDesc());
    }

    private class SubjectViewHolder extends SparseHolder{
        TextView itemText;
        public SubjectViewHolder(View itemView) {
            super(itemView);
            // The text view is found once here and reused on each bind through the cast holder.
            itemText = (TextView) itemView.findViewById(R.id.tv_check_item);
        }
    }
}
