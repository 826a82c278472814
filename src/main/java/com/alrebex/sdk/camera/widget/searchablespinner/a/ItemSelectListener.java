package com.alrebex.sdk.camera.widget.searchablespinner.a;

import android.view.View;

/**
 * Listener fore when an item has been selected
 */
public interface ItemSelectListener {

  /**
   * Item that has been selected
   *
   * @param view view for the selected row
   * @param position position of the selected row
   * @param itemId item id of the row
   */
  void onItemSelected(View view, int position, long itemId);

  /**
   * Called with text that has been typed
   *
   * @param text the text that has been typed in the edit text
   */
  void onTextSelected(String text);

  /**
   * Nothing has been selected
   */
  void onNothingSelected();
}
