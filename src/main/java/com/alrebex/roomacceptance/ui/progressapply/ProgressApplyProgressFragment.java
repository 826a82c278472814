/*
 * Shows a paged, pull-to-refresh list of tasks requested with taskType "2", and opens the detail
 * screen with the isProgressFragment flag when a row is tapped. requestData fetches page 1 under
 * tag -997, and loadMoreData fetches the next page under tag -996. onEventMainThread matches those
 * tags on ProgressApplyEvent results and hands the payload to refreshData, which replaces or
 * extends mData and passes it to the adapter. Click positions are looked up in mData, which is
 * always the list last handed to the adapter.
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

public class ProgressApplyProgressFragment extends BaseFragment implements OnLoadMoreListener, OnRefreshListener {

    private SwipeToLoadLayout mSwipeToLoadLayout;
    private RecyclerView mLv;
    /**
     * Rows in display order. It starts empty in initView, the response list replaces it on
     * refresh, and load-more appends to it.
     */
    private List<ProgressApply.DataBean.ItemsBean> mData;
    private ProgressApplyAdapter mAdapter;
    /**
     * Last page loaded: 1 after a refresh, otherwise the page number the server reported.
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
        JsonUtil.putJson(object, "taskType", "2");
        JsonUtil.putJson(object, "pageIndex", "1");
        // onEventMainThread matches the tag -997 and treats the response as a first-page refresh.
        ProgressApplyHttp.INSTANCE.requestTaskList(getActivity(),object, -997);
    }

    /**
     * 加载任务数据
     */
    private void loadMoreData() {
        JSONObject object = new JSONObject();
        JsonUtil.putJson(object, "userId", UserSession.getUserId(getActivity()));
        JsonUtil.putJson(object, "taskType", "2");
        // Asks for one page past the last one loaded, for example page 2 right after a refresh.
        JsonUtil.putJson(object, "pageIndex", mPageIndex+1);
        ProgressApplyHttp.INSTANCE.requestTaskList(getActivity(),object,-996);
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
                // Looks up the tapped row by position in mData, which refreshData keeps as the
                // list last given to the adapter.
                gotoProgressApplyDetailActivity(mData.get(position).getId());
            }
        });

        mSwipeToLoadLayout.setOnRefreshListener(this);
        mSwipeToLoadLayout.setOnLoadMoreListener(this);
    }

    private void gotoProgressApplyDetailActivity(String detailId) {
        Intent it=new Intent(getActivity(), ProgressApplyDetailActivity.class);
        it.putExtra("detailId",detailId);
        // Unlike the done list, this list adds the isProgressFragment flag to the intent next to
        // the detail id.
        it.putExtra("isProgressFragment",true);
        startActivity(it);
    }

    /**
     * Every event, of any sub-type and including failures, stops both swipe animations before the
     * result is checked. Unmatched sub-types then do nothing.
     */
    public void onEventMainThread(ProgressApplyEvent event) {
        mSwipeToLoadLayout.setRefreshing(false);
        mSwipeToLoadLayout.setLoadingMore(false);
        if(event.getEventResult()== EventResult.FAILED){
            return;
        }
        switch (event.getSubEventType()){
            case -997:
                refreshData(true,event.getObject());
                break;
            case -996:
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
        // A missing payload leaves the list and the page number as they were.
        if(datas==null||datas.getItems()==null){
            return;
        }
        if(isRefresh){
            // On refresh the field points at the response's own list, so later load-more pages are
            // appended to that list.
            mData=datas.getItems();
            mPageIndex=1;
        }else {
            mData.addAll(datas.getItems());
            // The page number comes from the response, not from counting, so the next load-more
            // asks for the page after whatever the server reported.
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
