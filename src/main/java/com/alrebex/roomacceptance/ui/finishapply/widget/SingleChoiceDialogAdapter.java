/*
 * Single-choice list adapter: each row shows a title and highlights the selected position. Tapping
 * a row makes it the only selected item and sends a one-item list to an optional ChoiceListener.
 * Selection is tracked both as selectedPosition and in the inherited selectedItems, which
 * CommonChoiceDialog reads on OK. Titles come from getDepName for CcEmsOrgInfo items and from the
 * string itself for String items; any other item shows an empty title.
 */
package com.alrebex.roomacceptance.ui.finishapply.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.CommonListAdapter;
import com.alrebex.roomacceptance.model.CcEmsOrgInfo;

import java.util.ArrayList;
import java.util.List;

public class SingleChoiceDialogAdapter<T> extends SelectionAdapter<T> {

    /**
     * -1 means nothing is selected. clearSelection and refreshData leave this index untouched, so
     * it can point past a newer, shorter list.
     */
    private int selectedPosition = -1;

    public SingleChoiceDialogAdapter(Context context) {
        super(context, new ArrayList<T>(), R.layout.dialog_common_singlechoice);
    }

    public SingleChoiceDialogAdapter(Context context, List<T> data) {
        super(context, data, R.layout.dialog_common_singlechoice);
    }

    public T getSelectedItem() {
        if (selectedPosition == -1) {
            return null;
        }
        // The size check covers an index kept from older data; position 5 with 3 items returns
        // null.
        if (null == data || data.isEmpty() || selectedPosition >= data.size()) {
            return null;
        }
        return data.get(selectedPosition);
    }

    public boolean hasSelection() {
        if (selectedPosition == -1) {
            return false;
        }
        // Same bounds rule as getSelectedItem, so the two always agree.
        if (null == data || data.isEmpty() || selectedPosition >= data.size()) {
            return false;
        }
        return true;
    }

    @Override
    public void refreshData(List<T> dataList) {
        // Null or empty lists are ignored and the previous rows stay; a non-empty list is used as
        // passed, not copied.
        if (null == dataList || dataList.isEmpty()) {
            return;
        }
        data = dataList;
        notifyDataSetChanged();
    }

    @Override
    public CommonListAdapter.BaseListAdapter.ViewHolder newViewHolderInstance(final View convertView) {
        return new ItemViewHolder(convertView);
    }

    @Override
    public View getView(final int position, View convertView, final CommonListAdapter.BaseListAdapter.ViewHolder holder) {
        final ItemViewHolder viewHolder = (ItemViewHolder) holder;
        final T item = data.get(position);
        String title = "";
        if (item instanceof CcEmsOrgInfo) {
            title = ((CcEmsOrgInfo) item).getDepName();
        } else if (item instanceof String) {
            title = item.toString();
        }
        viewHolder.titleView.setText(title);
        // Every row is redrawn through notifyDataSetChanged after a tap, so only the tapped row
        // keeps the highlight.
        if (selectedPosition == position) {
            viewHolder.panelView.setBackgroundColor(Color.parseColor("#90cccccc"));
        } else {
            viewHolder.panelView.setBackgroundColor(Color.WHITE);
        }

        viewHolder.panelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing before adding leaves exactly one entry in selectedItems after any tap.
                selectedPosition = position;
                selectedItems.clear();
                SingleChoiceDialogAdapter.this.selectedItems.add(data.get(selectedPosition));
                notifyDataSetChanged();
                // This listener gets a fresh one-item list, unlike CommonChoiceDialog's listener,
                // which gets the shared selectedItems.
                if (null != choiceListener) {
                    List<T> list = new ArrayList<>();
                    list.add(item);
                    choiceListener.onChoiceMade(list);
                }
            }
        });
        return convertView;
    }

    private class ItemViewHolder extends CommonListAdapter.BaseListAdapter.ViewHolder {
        TextView titleView;
        View panelView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.dialog_common_singlechoice_tv);
            panelView = itemView.findViewById(R.id.dialog_common_singlechoice_panel);
        }
    }

    /**
     * Separate from the dialog's listener; it fires on every tap, before any OK press.
     */
    private CommonChoiceDialog.ChoiceListener choiceListener;

    public void setChoiceListener(CommonChoiceDialog.ChoiceListener listener) {
        this.choiceListener = listener;
    }
}
