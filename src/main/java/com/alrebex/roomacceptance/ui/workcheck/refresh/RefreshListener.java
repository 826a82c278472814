/*
 * Callback interface with two methods: one called when a PullToRefreshExpandableListView is
 * refreshed, and one that passes that view together with a RefreshModel value.
 */
package com.alrebex.roomacceptance.ui.workcheck.refresh;

import com.alrebex.roomacceptance.wiget.absListView.PullToRefreshExpandableListView;

public interface RefreshListener {

    //下拉刷新

    public void onRefresh(PullToRefreshExpandableListView pullToRefreshExpandableListView);
    /**
     * 刷新的模式
     * @param pullToRefreshExpandableListView
     * @param refreshModel
     */

    public void onRefreshModel(PullToRefreshExpandableListView pullToRefreshExpandableListView, PullToRefreshExpandableListView.RefreshModel refreshModel);
}
