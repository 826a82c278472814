/*
 * Supplies a list of String items with two row types. getItemViewType marks positions 0 and 4 as
 * date rows and every other position as a content row. createViewHolder then inflates the matching
 * layout into a DateViewHolder or ContentViewHolder. getViewTypeCount reports both types, so row
 * views of each kind can be reused separately.
 */
package com.alrebex.roomacceptance.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.CachedHolderAdapter;

import java.util.List;

public class ManifestModeAdapter extends CachedHolderAdapter<String>{

    public static final int TYPE_DATE = 0;//时间
    public static final int TYPE_CONTENT = 1;//内容
    private Context context;

    public ManifestModeAdapter(Context context, List<String> items) {
        super(items);
        this.context = context;
    }

    @Override
    public SparseHolder createViewHolder(ViewGroup parent, int viewType) {
        // Only TYPE_DATE and TYPE_CONTENT get a holder; any other type yields null, though
        // getItemViewType returns only these two.
        switch (viewType) {
            case TYPE_DATE: {
                View view = View.inflate(context, R.layout.ivmanifestmode_item_date, null);
                return new DateViewHolder(view);
            }
            case TYPE_CONTENT: {
                View view = View.inflate(context, R.layout.ivmanifestmode_item_content, null);
                return new ContentViewHolder(view);
            }
            default:
                return null;
        }
    }

    @Override
    public void bindViewHolder(SparseHolder holder, int position) {
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with six items, positions 0 and 4 are date rows and 1, 2, 3 and 5 are content
        // rows; a list of four or fewer items has a single date row at the top.
        if (position == 0 || position == 4)
            return TYPE_DATE;
        else
            return TYPE_CONTENT;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }
    private class DateViewHolder extends SparseHolder{

        public DateViewHolder(View itemView) {
            super(itemView);
        }

    }
    private class ContentViewHolder extends SparseHolder{

        public ContentViewHolder(View itemView) {
            super(itemView);
        }

    }
}
