/*
 * Scroll listener contract that adds one pull-to-refresh callback, which receives the view
 * involved.
 */
package com.alrebex.roomacceptance.wiget.absListView.pulltorefresh.listener;

import android.view.View;
import android.widget.AbsListView;

public interface PullToRefreshScrollListener extends AbsListView.OnScrollListener {
	public void onPullToRefresh(View view);
}
