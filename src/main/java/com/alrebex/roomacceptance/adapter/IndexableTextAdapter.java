/*
 * Binds IndexableText items into rows of a filterable list by writing each item's text into one
 * TextView. The view id is taken from the support library's R class imported here, not from the
 * app's own resources, so the item layout must contain a view with that id.
 */
package com.alrebex.roomacceptance.adapter;

import android.content.Context;
import android.support.v4.R;
import android.view.View;
import android.widget.TextView;

import com.alrebex.roomacceptance.adapter.base.FilterableListAdapter;
import com.alrebex.roomacceptance.adapter.base.ItemHolder;
import com.alrebex.roomacceptance.model.IndexableText;

import java.util.List;

public class IndexableTextAdapter extends FilterableListAdapter<IndexableText>
        implements View.OnClickListener {
    /**
     * The filter rule is handed to the base class; the shorter constructor leaves it to the base
     * class default.
     */
    public IndexableTextAdapter(Context context, List<IndexableText> data, int itemViewId, int filterRule) {
        super(context, data, itemViewId, filterRule);
    }

    public IndexableTextAdapter(Context context, List<IndexableText> data, int itemViewId) {
        super(context, data, itemViewId);
    }

    @Override
    public void convert(ItemHolder itemHolder, IndexableText item, int position, List<IndexableText> filterList) {
        TextView tvNeedIndexMessage = (TextView) itemHolder.findView(R.id.text);
        tvNeedIndexMessage.setText(item.getText());
    }

    @Override
    public void onClick(View view) {

    }
}
