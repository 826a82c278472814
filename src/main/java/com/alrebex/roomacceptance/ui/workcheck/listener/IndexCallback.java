/*
 * Callback that receives a single int index.
 */
package com.alrebex.roomacceptance.ui.workcheck.listener;

public interface IndexCallback {
    void onIndex(int index);
}
