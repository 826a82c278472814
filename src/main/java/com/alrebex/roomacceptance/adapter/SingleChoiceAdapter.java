/*
 * Single-choice list of SelectItem2 entries built on FilterableListAdapter. convert writes each
 * item's text into the row's text view and paints the item_selected color only on the row whose
 * position equals selectedPosition. setSelectedPosition stores the index and refreshes the list so
 * the highlight moves.
 */
package com.alrebex.roomacceptance.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.R;
import android.view.View;
import android.widget.TextView;

import com.alrebex.roomacceptance.adapter.base.FilterableListAdapter;
import com.alrebex.roomacceptance.adapter.base.ItemHolder;
import com.alrebex.roomacceptance.util.UiUtils;
import com.alrebex.roomacceptance.wiget.selectview.SelectItem2;

import java.util.List;

/**
 * 单选列表
 */
public class SingleChoiceAdapter extends FilterableListAdapter<SelectItem2> implements View.OnClickListener {

    /** 选中位置 默认无选中位置*/
    private int selectedPosition = -1;

   

    public SingleChoiceAdapter(Context context, List<SelectItem2> data, int viewId) {
        super(context, data, viewId);
    }

    public SingleChoiceAdapter(Context context, List<SelectItem2> data, int viewId, int noDataViewId) {
        super(context, data, viewId, noDataViewId);
    }

    @Override
    public void convert(ItemHolder holder, SelectItem2 item, int position, List<SelectItem2> data) {
        // R here is the imported android.support.v4 resource class, so the text view id comes from
        // that library, while the color below names the app's R in full.
        TextView textView = (TextView) holder.findView(R.id.text);
        textView.setText(item.getText());
        // With the default of -1, no row matches, so every row stays transparent.
        if (selectedPosition == position) {
            textView.setBackgroundColor(UiUtils.getColor2(com.alrebex.hdproject.r.R.color.item_selected));
        } else {
            textView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void onClick(View view) {
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // A full refresh rebinds both the previously highlighted row and the new one.
        notifyDataSetChanged();
    }

}
