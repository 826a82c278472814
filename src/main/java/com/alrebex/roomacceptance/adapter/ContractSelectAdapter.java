/*
 * Shows contracts (EtHt) in a filterable list. Each row has the contract's Zhtmc text and a check
 * icon that mirrors the item's own isSelect flag. The FilterableListAdapter base calls convert for
 * each row. Both constructors only forward to it; the four-argument one also passes a filter text
 * view id.
 */
package com.alrebex.roomacceptance.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.FilterableListAdapter;
import com.alrebex.roomacceptance.adapter.base.ItemHolder;
import com.alrebex.roomacceptance.model.EtHt;

import java.util.ArrayList;
import java.util.List;

public class ContractSelectAdapter extends FilterableListAdapter<EtHt> {

    public ContractSelectAdapter(Context context, ArrayList<EtHt> objects, int textViewResourceId, int filterTextViewResourceId) {
        super(context, objects, textViewResourceId, filterTextViewResourceId);
    }

    public ContractSelectAdapter(Context context, ArrayList<EtHt> objects, int textViewResourceId) {
        super(context, objects, textViewResourceId);
    }

    @Override
    public void convert(ItemHolder holder, EtHt etHt, int position, List<EtHt> datas) {
        ((TextView) holder.findView(R.id.item_name)).setText(etHt.getZhtmc());
        // Both branches set the icon because rows are reused. The icon changes only when convert
        // runs again after the EtHt's flag changes.
        if (etHt.isSelect()) {
            ((ImageView) holder.findView(R.id.bt_select)).setImageResource(R.drawable.common_choice_s);
        } else {
            ((ImageView) holder.findView(R.id.bt_select)).setImageResource(R.drawable.common_choice_n);
        }
    }
}
