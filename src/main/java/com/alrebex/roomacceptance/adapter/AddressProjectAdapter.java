/*
 * Shows a list of ProjectInfo entries, one row each with the project description and a check icon
 * that appears only for entries marked selected. It fills the two hooks of CachedHolderAdapter:
 * createViewHolder inflates the row and caches its views in an AddressHolder, and bindViewHolder
 * copies the item at the given position into those cached views.
 */
package com.alrebex.roomacceptance.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.CachedHolderAdapter;
import com.alrebex.roomacceptance.model.ProjectInfo;

import java.util.List;

public class AddressProjectAdapter extends CachedHolderAdapter<ProjectInfo> {
    private Context context;

    public AddressProjectAdapter(Context context, List<ProjectInfo> items) {
        super(items);
        this.context = context;
    }

    @Override
    public SparseHolder createViewHolder(ViewGroup parent, int position) {
        // Inflating with a null root means any layout parameters declared on the row's root
        // element are not applied here.
        View convertView = View.inflate(context, R.layout.item_address_popupwindow_lv, null);
        return new AddressHolder(convertView);
    }

    @Override
    public void bindViewHolder(SparseHolder holder, int position) {
        AddressHolder aHolder = (AddressHolder) holder;
        ProjectInfo item = items.get(position);
        aHolder.itemText.setText(item.getProjectDesc());
        // Both branches set the visibility, so a reused row never keeps the icon from the item it
        // showed before.
        if (item.isSelect()) aHolder.selectIcon.setVisibility(View.VISIBLE);
        else
            aHolder.selectIcon.setVisibility(View.GONE);
    }

    /**
     * Looks up the row's text and icon views once, so binding does not have to search the layout
     * again.
     */
    private class AddressHolder extends SparseHolder {

        TextView itemText;
        ImageView selectIcon;

        public AddressHolder(View view) {
            super(view);
            itemText = (TextView) view.findViewById(R.id.tv_item);
            selectIcon = (ImageView) view.findViewById(R.id.iv_select_state);
        }
    }
}
