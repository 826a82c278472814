/*
 * Shows a flat list of room entries, each either a QmRoom whose getZfjName is shown or a plain
 * String shown as it is; when a CheckEntryInfo is set, the text is prefixed with its getBanDesc
 * and getUnitDesc values. Rows are inflated from one layout in createViewHolder and filled in
 * bindViewHolder through the base adapter's holder caching.
 */
package com.alrebex.roomacceptance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.CachedHolderAdapter;
import com.alrebex.roomacceptance.model.CheckEntryInfo;
import com.alrebex.roomacceptance.model.QmRoom;

import java.util.List;

public class CheckEntryAdapter extends CachedHolderAdapter {
    private Context mContext;
    private CheckEntryInfo checkEntry;

    public CheckEntryInfo getCheckEntry() {
        return checkEntry;
    }

    public void setCheckEntry(CheckEntryInfo checkEntry) {
        this.checkEntry = checkEntry;
    }

    public CheckEntryAdapter(Context context, List items) {
        super(items);
        this.mContext = context;
    }

    @Override
    public SparseHolder createViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_all_adapter, parent, false);
        return new SparseHolder(view);
    }

    @Override
    public void bindViewHolder(SparseHolder holder, int position) {
        TextView textView = (TextView)holder.getItemView().findViewById(R.id.tv_count);
        Object value = items.get(position);
        String zfjName;
        // Any element that is neither a QmRoom nor a String fails the cast below. With ban and
        // unit descriptions B1 and U2 and a room named 301, the row reads B1-U2-301.
        if(value instanceof QmRoom) {
            zfjName = ((QmRoom)value).getZfjName();
        } else {
            zfjName = (String)value;
        }

        if(checkEntry != null) {
            String text = checkEntry.getBanDesc() + "-" +
                    checkEntry.getUnitDesc() + "-" + zfjName;
            textView.setText(text);
        } else {
            textView.setText(zfjName);
        }
    }
}
