package com.alrebex.roomacceptance.wiget.searchablespinner.listener;

import android.view.View;

/**
 * Gets either the chosen item's view, position and id, or no selection.
 */
public interface ItemClickCallback {
    /**
     * @param view   内容展示view
     * @param pos    选中的position
     * @param itemId Adapter.getItemId
     */
    public void onItemClick(View view, int pos, long itemId);

    public void onNothingSelected();
}
