/*
 * Callback that receives the list position of the item to delete.
 */
package com.alrebex.roomacceptance.callback;

public interface OnDeleteListener {
    void onDelete(int position);
}
