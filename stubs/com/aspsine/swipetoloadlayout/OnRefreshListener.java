// Stand-in for the SwipeToLoadLayout library (com.aspsine:swipetoloadlayout), which no registry serves.
package com.aspsine.swipetoloadlayout;

/**
 * Called by {@link SwipeToLoadLayout} when a refresh starts.
 */
public interface OnRefreshListener {
    void onRefresh();
}
