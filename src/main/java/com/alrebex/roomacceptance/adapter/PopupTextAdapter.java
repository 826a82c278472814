/*
 * Shows one text per item in a popup list, where the type of every item is fixed by the viewType
 * passed to the constructor rather than by the item itself. createViewHolder inflates the same row
 * for all items, and TextViewHolder looks up its label once. bindViewHolder then casts the item by
 * that fixed type and copies one of its text values into the label.
 */
package com.alrebex.roomacceptance.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.CachedHolderAdapter;
import com.alrebex.roomacceptance.model.CheckEntryInfo;
import com.alrebex.roomacceptance.model.QmConstructionUnitInfo;

import java.util.List;

/**
 * 类描述：公用Adapter
 */
public class PopupTextAdapter<T> extends CachedHolderAdapter<T> {

    private Context context;
    // 1: String, 2: CheckEntryInfo, 3: QmConstructionUnitInfo
    private int viewType;

    /**
     * The viewType given here fixes the item type for the whole list. Any value other than 1, 2 or
     * 3 leaves every label untouched, and a value that does not match the items' real type throws
     * ClassCastException during binding.
     */
    public PopupTextAdapter(Context context, List<T> items, int viewType) {
        super(items);
        this.context = context;
        this.viewType = viewType;
    }

    @Override
    public SparseHolder createViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_popupwindow_lv, parent, false);
        return new TextViewHolder(itemView);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they stay tied to an item only while the list order does not
        // change.
        return position;
    }

    @Override
    public void bindViewHolder(SparseHolder holder, int position) {
        TextViewHolder textViewHolder = (TextViewHolder) holder;
        if (1 == viewType) {
            String qmRoom = (String) items.get(position);
            // Null or empty values skip setText, so the label keeps whatever text it already had.
            if (!TextUtils.isEmpty(qmRoom)) {
                textViewHolder.label.setText(qmRoom);
            }
        } else if (2 == viewType) {

            CheckEntryInfo checkEntryInfo = (CheckEntryInfo) items.get(position);
            if (!TextUtils.isEmpty(checkEntryInfo.getProjectDesc())) {
                textViewHolder.label.setText(checkEntryInfo.getProjectDesc());
            }
        } else if (3 == viewType) {

            QmConstructionUnitInfo qmConstructionUnitInfo = (QmConstructionUnitInfo) items.get(position);
            if (!TextUtils.isEmpty(qmConstructionUnitInfo.getConstructionUnitQc())) {
                textViewHolder.label.setText(qmConstructionUnitInfo.getConstructionUnitQc());
            }
        }

    }

    class TextViewHolder extends SparseHolder {

        TextView label;

        public TextViewHolder(View itemView) {
            super(itemView);
            label = (TextView) itemView.findViewById(R.id.tv_item);
            com.zhy.autolayout.utils.AutoUtils.autoSize(itemView);
        }
    }

}
