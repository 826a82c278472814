/*
 * Shows a paged, pull-to-refresh list of tasks requested with taskType "1", and opens the detail
 * screen with the isTodoFragment flag when a row is tapped. requestData asks for page 1 under tag
 * 101, and loadMoreData asks for the following page under tag 102. onEventMainThread uses those
 * tags to pass each ProgressApplyEvent payload to refreshData, which either replaces mData or
 * appends to it before handing it to the adapter. Taps are resolved against mData, which is always
 * the list last given to the adapter.
 */
package com.alrebex.roomacceptance.ui.progressapply;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.recycleAdapter.click.BaseRecyclerAdapter;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.ui.base.BaseFragment;
import com.alrebex.roomacceptance.ui.progressapply.adapter.ProgressApplyAdapter;
import com.alrebex.roomacceptance.ui.progressapply.bean.ProgressApply;
import com.alrebex.roomacceptance.ui.progressapply.bean.base.EventResult;
import com.alrebex.roomacceptance.ui.progressapply.bean.base.ProgressApplyEvent;
import com.alrebex.roomacceptance.ui.progressapply.http.ProgressApplyHttp;
import com.alrebex.roomacceptance.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 我的待办列表
 */
public class ProgressApplyTodoFragment extends BaseFragment implements OnLoadMoreListener, OnRefreshListener {

    private SwipeToLoadLayout mSwipeToLoadLayout;
    private RecyclerView mLv;
    /**
     * Rows in display order. It starts empty in initView, a refresh swaps in the response list,
     * and load-more extends it.
     */
    private List<ProgressApply.DataBean.ItemsBean> mData;
    private ProgressApplyAdapter mAdapter;
    /**
     * Last page loaded: reset to 1 on refresh, otherwise taken from the server's reported page
     * number.
     */
    private int mPageIndex;
    private View emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mam,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initListener();
        requestData();
    }

    /**
     * 加载任务数据
     */
    private void requestData() {
        JSONObject object = new JSONObject();
        JsonUtil.putJson(object, "userId", UserSession.getUserId(getActivity()));
        JsonUtil.putJson(object, "taskType", "1");
        JsonUtil.putJson(object, "pageIndex", "1");
        // The tag 101 is matched in onEventMainThread, where it selects the replace-the-list path.
        ProgressApplyHttp.INSTANCE.requestTaskList(getActivity(),object,101);
    }

    /**
     * 加载任务数据
     */
    private void loadMoreData() {
        JSONObject object = new JSONObject();
        JsonUtil.putJson(object, "userId", UserSession.getUserId(getActivity()));
        JsonUtil.putJson(object, "taskType", "1");
        JsonUtil.putJson(object, "pageIndex", mPageIndex+1);
        // Requests the page after the last one loaded, so page 2 follows a refresh. The tag 102
        // selects the append path.
        ProgressApplyHttp.INSTANCE.requestTaskList(getActivity(),object,102);
    }

    private void initView() {
        mSwipeToLoadLayout= (SwipeToLoadLayout) findView(R.id.swipeToLoadLayout);
        mLv=  (RecyclerView) findView(R.id.swipe_target);
        mData=new ArrayList<>();
        mAdapter=new ProgressApplyAdapter(mData,getActivity());
        mLv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mLv.setAdapter(mAdapter);
        emptyView=findView(R.id.entryView);
        emptyView.setVisibility(View.GONE);
    }

    private void initListener() {
        mAdapter.setClickItemListener(new BaseRecyclerAdapter.ItemClickListener() {
            @Override
            public void clickItem(int position) {
                // The tapped position indexes mData, which refreshData keeps as the list last
                // given to the adapter.
                gotoProgressApplyDetailActivity(mData.get(position).getId());
            }
        });

        mSwipeToLoadLayout.setOnRefreshListener(this);
        mSwipeToLoadLayout.setOnLoadMoreListener(this);
    }

    private void gotoProgressApplyDetailActivity(String detailId) {
        Intent it=new Intent(getActivity(), ProgressApplyDetailActivity.class);
        it.putExtra("detailId",detailId);
        // Unlike the done list, this list adds the isTodoFragment flag to the intent next to the
        // detail id.
        it.putExtra("isTodoFragment",true);
        startActivity(it);
    }

    /**
     * Both swipe animations stop on every event, of any sub-type and even when it failed. Only
     * tags 101, 102 and 19 change anything after that.
     */
    public void onEventMainThread(ProgressApplyEvent event) {
        mSwipeToLoadLayout.setRefreshing(false);
        mSwipeToLoadLayout.setLoadingMore(false);
        if(event.getEventResult()==EventResult.FAILED){
            return;
        }
        switch (event.getSubEventType()){
            case 101:
                refreshData(true,event.getObject());
                break;
            case 102:
                refreshData(false,event.getObject());
                break;
            // Sub-type 19 reloads the first page.
            case 19:
                requestData();
                break;
        }
    }

    /**
     * 刷新列表
     */
    private void refreshData(boolean isRefresh,ProgressApply.DataBean datas) {
        // A missing payload leaves the list and the page number unchanged.
        if(datas==null||datas.getItems()==null){
            return;
        }
        if(isRefresh){
            // Refresh points the field at the response's own list, so later pages are appended to
            // it.
            mData=datas.getItems();
            mPageIndex=1;
        }else {
            mData.addAll(datas.getItems());
            // Reading the page number from the response keeps load-more in step with the server: a
            // reported page 3 makes the next request ask for page 4.
            mPageIndex=datas.getCurrentPageNumber();
        }
        isShowView(mData.isEmpty(),emptyView);
        mAdapter.refreshData(mData);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        requestData();
    }

    @Override
    public void onLoadMore() {
        loadMoreData();
    }
}
