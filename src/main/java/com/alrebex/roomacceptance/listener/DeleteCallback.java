/*
 * A callback that receives the list position of the item to delete.
 */
package com.alrebex.roomacceptance.listener;

/**
 * 删除列表项的回调。
 */
public interface DeleteCallback {
    void onDelete(int position);
}
