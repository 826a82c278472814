/*
 * Shows a paged list of task groups, each of which expands to child entries that are loaded on
 * demand per contract id. Page requests (tag -995 for the first page, -994 for the next) and child
 * requests (tag 1011) go out through ProgressApplyHttp, and onEventMainThread routes each
 * ProgressApplyEvent result by its sub-event type. Group rows live in mExGroupData and child rows
 * in mExChildData, keyed by contract id, and both are handed to the adapter together after every
 * change. onViewCreated runs initView, initListener and requestData in that order, because the
 * listeners and the first response need the views and adapter to exist.
 */
package com.alrebex.roomacceptance.ui.progressapply;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.ui.base.BaseFragment;
import com.alrebex.roomacceptance.ui.progressapply.adapter.DoneExpandListAdapter;
import com.alrebex.roomacceptance.ui.progressapply.bean.ProgressApply;
import com.alrebex.roomacceptance.ui.progressapply.bean.ProgressApplyExChild;
import com.alrebex.roomacceptance.ui.progressapply.bean.base.EventResult;
import com.alrebex.roomacceptance.ui.progressapply.bean.base.ProgressApplyEvent;
import com.alrebex.roomacceptance.ui.progressapply.http.ProgressApplyHttp;
import com.alrebex.roomacceptance.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 已完成Fragment
 */
public class ProgressApplyDoneFragment extends BaseFragment implements OnLoadMoreListener, OnRefreshListener {

    private SwipeToLoadLayout mSwipeToLoadLayout;
    private ExpandableListView mExLv;

    /**
     * Group rows in display order. On refresh the response list replaces it, and on load-more rows
     * are appended to it, so click and expand positions index straight into it.
     */
    private List<ProgressApply.DataBean.ItemsBean> mExGroupData = new ArrayList<>();
    /**
     * Child rows cached per contract id. A non-empty entry stops a second request for that group,
     * and a refresh clears the whole cache.
     */
    private HashMap<String,List<ProgressApplyExChild.DataBean>> mExChildData = new HashMap<>();

    private DoneExpandListAdapter mExAdapter;
    /**
     * Last page number loaded; load-more asks for the page after it.
     */
    private int mPageIndex;
    private View emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_progressapplydone,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initListener();
        requestData();
    }

    private void initView() {
        mSwipeToLoadLayout= (SwipeToLoadLayout) findView(R.id.swipeToLoadLayout);
        mExLv=(ExpandableListView) findView(R.id.swipe_target);
        emptyView=findView(R.id.entryView);
        // Stays hidden until a response arrives and isShowView is told whether the group list is
        // empty.
        emptyView.setVisibility(View.GONE);

        mExAdapter=new DoneExpandListAdapter(getActivity());
        mExLv.setAdapter(mExAdapter);
    }

    private void initListener() {
        mExLv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The clicked group's contract id selects its cached child list, and the child
                // position indexes into that list.
                String contractId = mExGroupData.get(groupPosition).getContractId();
                ProgressApplyExChild.DataBean childBean = mExChildData.get(contractId).get(childPosition);
                gotoProgressApplyDetailActivity(childBean.getId());
                // Returning false leaves the click unreported as handled.
                return false;
            }
        });

        mExLv.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                String contractId = mExGroupData.get(groupPosition).getContractId();
                // Every expand calls this, but requestExChildItems returns early when children for
                // this contract are already cached.
                requestExChildItems(contractId);
            }
        });

        mSwipeToLoadLayout.setOnRefreshListener(this);
        mSwipeToLoadLayout.setOnLoadMoreListener(this);
    }

    /**
     * 加载任务数据
     */
    private void requestData() {
        JSONObject object = new JSONObject();
        JsonUtil.putJson(object, "userId", UserSession.getUserId(getActivity()));
        JsonUtil.putJson(object, "taskType", "3");
        JsonUtil.putJson(object, "pageIndex", "1");
        // onEventMainThread matches the tag -995 and treats the response as a full refresh of the
        // first page.
        ProgressApplyHttp.INSTANCE.requestTaskList(getActivity(),object,-995);
    }

    /**
     * 加载任务数据
     */
    private void loadMoreData() {
        JSONObject object = new JSONObject();
        JsonUtil.putJson(object, "userId", UserSession.getUserId(getActivity()));
        JsonUtil.putJson(object, "taskType", "3");
        // Sent as a number one past the last loaded page, so right after a refresh (mPageIndex 1)
        // this asks for page 2.
        JsonUtil.putJson(object, "pageIndex", mPageIndex+1);
        ProgressApplyHttp.INSTANCE.requestTaskList(getActivity(),object,-994);
    }

    private void gotoProgressApplyDetailActivity(String detailId) {
        Intent it=new Intent(getActivity(), ProgressApplyDetailActivity.class);
        it.putExtra("detailId",detailId);
        startActivity(it);
    }

    /**
     * Every event, including failures and unrelated sub-types, closes the progress dialog and
     * stops both swipe animations before the result is checked, so a failed request still ends the
     * spinners.
     */
    public void onEventMainThread(ProgressApplyEvent event) {
        dismissProgressDialog();
        mSwipeToLoadLayout.setRefreshing(false);
        mSwipeToLoadLayout.setLoadingMore(false);
        if(event.getEventResult()== EventResult.FAILED){
            return;
        }
        switch (event.getSubEventType()){
            case -995:
                refreshGroupData(true,event.getObject());
                break;
            case -994:
                refreshGroupData(false,event.getObject());
                break;
            case 1011:
                refreshExChild(event.getExChildBeans());
                break;
            // Sub-type 19 reloads the first page.
            case 19:
                requestData();
                break;
        }
    }

    /**
     * 刷新Group列表
     */
    private void refreshGroupData(boolean isRefresh,ProgressApply.DataBean datas) {
        // A missing payload leaves the current groups, page number and child cache unchanged.
        if(datas==null||datas.getItems()==null){
            return;
        }
        if(isRefresh){
            // The response's own list becomes the field. The child cache is emptied because its
            // contract ids may no longer match any group.
            mExGroupData=datas.getItems();
            mPageIndex=1;
            mExChildData.clear();//刷新清空缓存
        }else {
            mExGroupData.addAll(datas.getItems());
            // The page number is taken from the response rather than incremented, so if the server
            // reports page 2, the next load-more asks for page 3.
            mPageIndex=datas.getCurrentPageNumber();
        }
        isShowView(mExGroupData.isEmpty(),emptyView);
        mExAdapter.refreshData(mExGroupData,mExChildData);
        mExAdapter.notifyDataSetChanged();
    }

    /**
     * 刷新Group的所有Child
     */
    private void refreshExChild(List<ProgressApplyExChild.DataBean> childDatas) {
        // With no groups there is nothing for children to attach to, so the response is dropped.
        if(mExGroupData.isEmpty()) return;
        if(childDatas==null||childDatas.isEmpty()){
            return;
        }
        // Every child in one response is filed under the first child's contract id. An empty or
        // null response is not cached, so expanding that group again sends a new request.
        String contractId = childDatas.get(0).getContractId();
        mExChildData.put(contractId,childDatas);
        mExAdapter.refreshData(mExGroupData,mExChildData);
        mExAdapter.notifyDataSetChanged();
    }

    /**
     * 加载Group的Child列表
     */
    private void requestExChildItems(String contractId) {
        if(TextUtils.isEmpty(contractId)) return;
        List<ProgressApplyExChild.DataBean> dataBeen = mExChildData.get(contractId);
        if(dataBeen!=null&&!dataBeen.isEmpty()){
            return;//已经加载过，不用再次加载
        }
        JSONObject object=new JSONObject();
        JsonUtil.putJson(object,"contractId",contractId);
        // The dialog opened here is closed in onEventMainThread when any event arrives.
        showProgressDialog("正在提交");
        ProgressApplyHttp.INSTANCE.requestProgressApplyExChildList(getActivity(),object,1011);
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
