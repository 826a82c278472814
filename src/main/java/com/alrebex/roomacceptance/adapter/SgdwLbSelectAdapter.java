/*
 * Shows EtSgdwlb entries in a filterable selection list. The FilterableListAdapter base calls
 * convert for each row, which sets the getCatTxt text and a checked or unchecked icon from the
 * item's isSelect flag. The constructors only forward to the base; the four-argument one adds a
 * filter text view id.
 */
package com.alrebex.roomacceptance.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.FilterableListAdapter;
import com.alrebex.roomacceptance.adapter.base.ItemHolder;
import com.alrebex.roomacceptance.model.EtSgdwlb;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选列表适配器
 */
public class SgdwLbSelectAdapter extends FilterableListAdapter<EtSgdwlb> {
    public SgdwLbSelectAdapter(Context context, ArrayList<EtSgdwlb> objects, int textViewResourceId, int filterTextViewResourceId) {
        super(context, objects, textViewResourceId, filterTextViewResourceId);
    }

    public SgdwLbSelectAdapter(Context context, ArrayList<EtSgdwlb> objects, int textViewResourceId) {
        super(context, objects, textViewResourceId);
    }

    @Override
    public void convert(ItemHolder holder, EtSgdwlb sgdwlb, int position, List<EtSgdwlb> datas) {
        ((TextView) holder.findView(R.id.item_name)).setText(sgdwlb.getCatTxt());
        // Both icons are set explicitly because rows are reused. The icon reflects isSelect as of
        // the last convert call for that row.
        if (sgdwlb.isSelect()) {
            ((ImageView) holder.findView(R.id.bt_select)).setImageResource(R.drawable.common_choice_s);
        } else {
            ((ImageView) holder.findView(R.id.bt_select)).setImageResource(R.drawable.common_choice_n);
        }
    }
}
