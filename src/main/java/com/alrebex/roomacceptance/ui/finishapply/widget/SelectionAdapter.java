/*
 * List adapter base that keeps a mutable list of selected items next to its data. Subclasses fill
 * selectedItems; getSelectedItems returns that same list, not a copy, and clearSelection empties
 * it in place.
 */
package com.alrebex.roomacceptance.ui.finishapply.widget;

import android.content.Context;

import com.alrebex.roomacceptance.adapter.CommonListAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class SelectionAdapter<T> extends CommonListAdapter.BaseListAdapter<T> {

    protected List<T> selectedItems = new ArrayList<>();

    public SelectionAdapter(Context context, List dataList, int layoutId) {
        super(context, dataList, layoutId);
    }

    public List<T> getSelectedItems() {
        return selectedItems;
    }

    public void clearSelection() {
        selectedItems.clear();
    }
}
