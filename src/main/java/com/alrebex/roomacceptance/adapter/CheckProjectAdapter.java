/*
 * Shows a flat list of QmCheckProjectInfo rows in which each row displays getCheckProjectdesc(). A
 * separate "important" label is visible only for items whose isNeedCheck() is true. The base class
 * creates holders through createViewHolder and fills them through bindViewHolder by position.
 */
package com.alrebex.roomacceptance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.CachedHolderAdapter;
import com.alrebex.roomacceptance.model.QmCheckProjectInfo;

import java.util.List;

public class CheckProjectAdapter extends CachedHolderAdapter<QmCheckProjectInfo> {

    /**
     * Kept so createViewHolder can inflate rows; it is not passed to the base class.
     */
    private Context context;

    public CheckProjectAdapter(Context c, List<QmCheckProjectInfo> items) {
        super(items);
        this.context = c;
    }

    @Override
    public SparseHolder createViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false keeps the row's layout parameters
        // without adding the row to the parent here.
        View convertView = LayoutInflater.from(context).inflate(R.layout.item_lv_check_item_mode_att, parent, false);
        return new ViewHolder(convertView);
    }

    @Override
    public void bindViewHolder(SparseHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        QmCheckProjectInfo qmCheckProjectInfo = items.get(position);
        holder.checkItemText.setText(qmCheckProjectInfo.getCheckProjectdesc());
        // Visibility is set in both branches because a recycled holder may still show the marker
        // from a previous item.
        if (qmCheckProjectInfo.isNeedCheck()) {
            holder.importantText.setVisibility(View.VISIBLE);
        } else {
            holder.importantText.setVisibility(View.GONE);
        }
    }

    public class ViewHolder extends SparseHolder {
        public TextView checkItemText, importantText;

        public ViewHolder(View view) {
            super(view);
            checkItemText = (TextView) view.findViewById(R.id.tv_check_item);
            importantText = (TextView) view.findViewById(R.id.importanttext);
        }
    }
}
