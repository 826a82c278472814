/*
 * One tab of a paged list of household acceptance records for a project, with pull-to-refresh and
 * load-more through SwipeToLoadLayout. onAttach reads the tab and project code. onActivityCreated
 * wires the listeners, installs an empty adapter and starts a refresh, whose listener resets page
 * and calls loadData. loadData asks HouseApi for one page: one callback stores the response in
 * respData and the other reads it to replace or append rows and settle the swipe indicators. A tap
 * opens the return screen for status 0, which triggers a refresh when it reports success, or the
 * detail screen otherwise.
 */
package com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.OnItemClickListener;
import com.alrebex.roomacceptance.async.CompletionCallback;
import com.alrebex.roomacceptance.async.ResultCallback;
import com.alrebex.roomacceptance.ui.base.BaseHDFragment;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.HouseApplyDetailActivity;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.HouseApplyReturnActivity;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.adapter.AccInspectionsAdapter;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.HouseHoldAcceptance;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.HouseHoldRespData;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.utils.HouseApi;
import com.alrebex.roomacceptance.util.recyclerviewutils.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class HouseApplyChildFragment extends BaseHDFragment{

    /**
     * Compared with the "tab" argument to choose the type sent to HouseApi.
     */
    public static String TAB_TYPE_ONE = "1";
    public static String TAB_TYPE_TWO = "2";
    /**
     * Marks results that come back from the return screen in onActivityResult.
     */
    private static final int REQUEST_CODE = 100;

    /**
     * A 1-based page number that refresh resets, load-more increments and a failed load steps
     * back, never below 1.
     */
    private int page = 1;
    @BindView(R.id.swipe_target)
    RecyclerView rvList;

    @BindView(R.id.swipeToLoadLayout)
    SwipeToLoadLayout swipeToLoadLayout;

    private HouseHoldRespData respData;

    private AccInspectionsAdapter adapter;

    private String tabType;
    private String projectCode;

    private OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(RecyclerView parent, View view, int position) {
            HouseHoldAcceptance household = (HouseHoldAcceptance) adapter.getItem(position);
            int status = household.getStatus();
            Intent intent = new Intent();
            // A status of 0 opens the return screen for a result, passing id and range. Any other
            // status opens the detail screen with the whole record, which must be Parcelable for
            // the cast.
            if (status == 0) {
                intent.setClass(context, HouseApplyReturnActivity.class);
                intent.putExtra("id",household.getId());
                intent.putExtra("range",household.getRange());
                startActivityForResult(intent, REQUEST_CODE);
            } else {
                intent.setClass(context, HouseApplyDetailActivity.class);
                intent.putExtra("data", (Parcelable) household);
                startActivity(intent);
            }

        }
    };

    private OnRefreshListener refreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh() {
            page = 1;
            loadData();
        }
    };

    private OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            // The page advances before the request, and a failed load undoes it. For example, a
            // failure while asking for page 3 sets page back to 2, so the next load-more asks for
            // 3 again.
            page++;
            loadData();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_household_apply_child;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Without arguments both fields stay null, and loadData then sends an empty type.
        Bundle arguments = getArguments();
        if (arguments != null) {
            tabType = arguments.getString("tab");
            projectCode = arguments.getString("projectCode");
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        swipeToLoadLayout.setLoadMoreEnabled(true);
        swipeToLoadLayout.setRefreshEnabled(true);

        swipeToLoadLayout.setOnRefreshListener(refreshListener);
        swipeToLoadLayout.setOnLoadMoreListener(loadMoreListener);

        setupRecyclerView(rvList);

        // Installs the adapter with an empty list before the first response arrives.
        showList(new ArrayList<>());
        swipeToLoadLayout.setRefreshing(true);
    }

    /**
     * The adapter is created once, and later calls only swap its items.
     */
    private void showList(List<HouseHoldAcceptance> list) {
        if (adapter != null) {
            adapter.setItems(list);
        } else {
            adapter = new AccInspectionsAdapter(context, list, itemClickListener);
            rvList.setAdapter(adapter);
        }
    }

    private void loadData() {
        // Cleared first so that a failed or empty call never reuses the previous page.
        respData = null;
        CompletionCallback<Boolean> callback = new CompletionCallback<Boolean>() {
            @Override
            public void onComplete(Boolean aBoolean) {
                // The binding clears this field on unbind, so a response that arrives after the
                // view is gone is dropped here.
                if (swipeToLoadLayout == null) {
                    return;
                }
                if (aBoolean) {
                    List<HouseHoldAcceptance> list = null;
                    if (respData != null) {
                        list = respData.getItems();
                    }
                    // A missing item list is treated as an empty page.
                    if (list == null) {
                        list = new ArrayList<>(1);
                    }
                    // The active gesture decides the effect: a refresh replaces the rows and
                    // load-more appends them.
                    if (swipeToLoadLayout.isRefreshing()) {
                        showList(list);
                    } else if (swipeToLoadLayout.isLoadingMore()){
                        if (adapter != null) {
                            adapter.addItems(list);
                        }
                    }
                    // A missing or empty page turns load-more off. It is turned back on only in
                    // the isRefreshing() branch.
                    if (respData == null || list.size() == 0) {
                        if (swipeToLoadLayout.isLoadingMore()) {
                            swipeToLoadLayout.setLoadingMore(false);
                        }
                        swipeToLoadLayout.setLoadMoreEnabled(false);
                    } else {
                        if (swipeToLoadLayout.isRefreshing()) {
                            swipeToLoadLayout.setLoadMoreEnabled(true);
                        }
                    }

                } else {
                    showMessage("获取数据失败");
                    // On failure the page steps back. Refresh resets it to 1 anyway, and load-more
                    // retries the same page.
                    page--;
                    if (page < 1) {
                        page = 1;
                    }
                }
                // Ends whichever indicator is still running, whatever the outcome.
                if (swipeToLoadLayout.isRefreshing()) {
                    swipeToLoadLayout.setRefreshing(false);
                } else if (swipeToLoadLayout.isLoadingMore()) {
                    swipeToLoadLayout.setLoadingMore(false);
                }
            }
        };

        ResultCallback<HouseHoldRespData> resultCallback = new ResultCallback<HouseHoldRespData>() {
            @Override
            public void onResult(HouseHoldRespData result) {
                respData = result;
            }
        };
        // "1" maps to "1" and "2" maps to "2", and any other or missing tab sends "".
        String type = "";
        if (TAB_TYPE_ONE.equals(tabType)) {
            type = "1";
        } else if (TAB_TYPE_TWO.equals(tabType)) {
            type = "2";
        }
        HouseApi.fetchHouseList(projectCode,page,type,callback,resultCallback);

    }


    private void setupRecyclerView(RecyclerView rv) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        rv.setLayoutManager(layoutManager);

        // An opaque light-gray divider whose height is 20 units scaled by the autolayout library.
        int color = 0xffefefef;
        int size = com.zhy.autolayout.utils.AutoUtils.getPercentHeightSize(20);

        HorizontalDividerItemDecoration divider = new HorizontalDividerItemDecoration.Builder(context)
                .color(color)
                .size(size)
                .margin(0, 0)
                .build();
        rv.addItemDecoration(divider);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return screen triggers a reload, through the refresh listener.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE){
            swipeToLoadLayout.setRefreshing(true);
        }
    }
}
