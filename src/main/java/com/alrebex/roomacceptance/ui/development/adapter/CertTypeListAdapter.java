/*
 * Binds cert types into a filterable list by writing each type's text into the row's item_name
 * view.
 */
package com.alrebex.roomacceptance.ui.development.adapter;

import android.content.Context;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.FilterableListAdapter;
import com.alrebex.roomacceptance.adapter.base.ItemHolder;
import com.alrebex.roomacceptance.model.ZzCertType;

import java.util.ArrayList;
import java.util.List;

/**
 * 证书分类选择列表适配器
 */
public class CertTypeListAdapter extends FilterableListAdapter<ZzCertType> {
    /**
     * Both constructors pass their arguments unchanged to FilterableListAdapter; typeAdapter is
     * only forwarded.
     */
    public CertTypeListAdapter(Context context, ArrayList<ZzCertType> certTypes, int layoutId, int typeAdapter) {
        super(context, certTypes, layoutId, typeAdapter);
    }

    public CertTypeListAdapter(Context context, ArrayList<ZzCertType> sources, int layoutId) {
        super(context, sources, layoutId);
    }

    @Override
    public void convert(ItemHolder itemHolder, ZzCertType certType, int i, List<ZzCertType> list) {
        // The layout given to the constructor must contain an item_name TextView for this lookup
        // to work.
        TextView nameView = (TextView) itemHolder.findView(R.id.item_name);
        nameView.setText(certType.getZzlxhzTxt());
    }
}
