/*
 * Lists inspection records as expandable groups, loading them a page at a time through HouseApi.
 * The first page replaces the list and later pages are appended as the user scrolls to the bottom.
 * The request reports in two parts: a ResultCallback gathers the page's groups into a local list,
 * and the CompletionCallback then updates paging state and the adapter from that list.
 */
package com.alrebex.roomacceptance.ui.engineeringManagement.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.async.CompletionCallback;
import com.alrebex.roomacceptance.async.ResultCallback;
import com.alrebex.roomacceptance.model.FhysInventoryGroup;
import com.alrebex.roomacceptance.model.ResponseInfo;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.adapter.FhysInventoryAdapter;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.utils.HouseApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 分户验收台账：按页（每页 10 条）从服务器取分户验收记录，每条记录及其单元显示为一组；
 * 滚动到底部时取下一页。
 */
public class FhysInventoryActivity extends BaseActivity {

    private ExpandableListView listView;
    private TextView emptyView;
    private FhysInventoryAdapter adapter;
    /**
     * Passed to the adapter at construction and read back afterwards for the empty-view check.
     */
    private final List<FhysInventoryGroup> groups = new ArrayList<>();
    /**
     * The last page loaded successfully. A failed load leaves it as it was, so the same next page
     * is tried again on the next scroll.
     */
    private int pageIndex = 1;
    private boolean loading;
    private boolean hasMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fhys_inventory);
        findView(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView = findView(R.id.elv_fhys_inventory);
        emptyView = findView(R.id.tv_empty);
        adapter = new FhysInventoryAdapter(this, groups);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires whenever the last row is visible, including repeats. The loading and
                // hasMore checks in loadPage stop duplicate requests.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadPage(false);
                }
            }
        });
        loadPage(true);
    }

    private void loadPage(final boolean refresh) {
        // A refresh ignores hasMore, but it is still dropped while another load is running.
        if (loading || (!refresh && !hasMore)) {
            return;
        }
        loading = true;
        final int page = refresh ? 1 : pageIndex + 1;
        showLoadDialog();
        // A new list for each request, so groups from an earlier page never mix into this one.
        final List<FhysInventoryGroup> received = new ArrayList<>();
        HouseApi.fetchInventoryGroups(null, null, null, null, page, new CompletionCallback<ResponseInfo>() {
            @Override
            public void onComplete(ResponseInfo result) {
                loading = false;
                closeLoadDialog();
                if (result == null || !result.isSuccess()) {
                    showMessage(result == null ? "查询失败" : result.getMessage());
                } else {
                    pageIndex = page;
                    // Treats a full page of 10 as a sign that more may follow. For example, 10
                    // received gives true and 7 gives false. This depends on onResult having
                    // filled received before onComplete runs.
                    hasMore = received.size() >= 10;
                    if (refresh) {
                        adapter.setGroups(received);
                    } else {
                        adapter.appendGroups(received);
                    }
                }
                // Runs after both success and failure, so the empty view reflects whatever groups
                // the screen ends up with.
                emptyView.setVisibility(groups.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }, new ResultCallback<List<FhysInventoryGroup>>() {
            @Override
            public void onResult(List<FhysInventoryGroup> result) {
                if (result != null) {
                    received.addAll(result);
                }
            }
        });
    }
}
