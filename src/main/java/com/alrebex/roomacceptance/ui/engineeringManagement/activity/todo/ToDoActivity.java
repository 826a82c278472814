/*
 * Shows a paged, expandable list of work items loaded from the work-item list URL, filtered by a
 * contract and a status picked in two popups. onCreate wires views, popups, adapter and listeners,
 * then puts the refresh layout into its refreshing state. Filter changes do the same. The layout's
 * refresh and load-more callbacks call loadData(false) or loadData(true), and loadData rebuilds or
 * extends the workItems list that the adapter shows. contractNo, contractName, statusCode and
 * pageIndex are shared between the popups, onActivityResult and loadData. Tapping a group toggles
 * it, and only one group stays open at a time. Tapping a child opens a detail page chosen by that
 * child's status.
 */
package com.alrebex.roomacceptance.ui.engineeringManagement.activity.todo;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.ToDoWorkItemAdapter;
import com.alrebex.roomacceptance.constants.AppConstants;
import com.alrebex.roomacceptance.model.Contract;
import com.alrebex.roomacceptance.model.WorkerFlow;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.ChangeContractActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.WebBroswerActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.params.AcceptanceConstants;
import com.alrebex.roomacceptance.ui.engineeringManagement.params.ParamsManager;
import com.alrebex.roomacceptance.util.JsonUtil;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.http.HttpUtils;
import com.alrebex.roomacceptance.wiget.CommonClickEditText;
import com.alrebex.roomacceptance.wiget.popupWindow.SingleChoicePopWindow;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 待办工作
 */
public class ToDoActivity extends BaseActivity implements OnLoadMoreListener, OnRefreshListener {

    /**
     * onActivityResult only accepts this code together with result code 200 and a "contact" extra.
     */
    public static final int REQUEST_CHANGE_CONTRACT = 100;

    private SwipeToLoadLayout refreshLayout;
    private ExpandableListView expandableList;
    private CommonClickEditText contractEdit, statusEdit;
    private SingleChoicePopWindow contractPopup, statusPopup;

    private ToDoWorkItemAdapter adapter;
    private Contract.DataBean.ItemsBean selectedContract;
    private String applyModel = "";
    /**
     * Holds the next page to request. Each refresh resets it to 1, and each successful response
     * adds one, so after the first page a load-more asks for page 2.
     */
    private int pageIndex = 1;
    /**
     * The adapter is built on this same list and setItems gets it again. It is cleared and
     * appended in place, never replaced.
     */
    private List<WorkerFlow.DataBean.ItemsBean> workItems = new ArrayList<>();
    /**
     * All three are null until a filter is picked. "全部合同" puts both contract fields back to null,
     * and a status label outside the five known ones puts statusCode back to null.
     */
    private String contractNo, contractName, statusCode;
    private View.OnClickListener groupClickListener, childClickListener;
    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_to_do);

        findViews();

        initPopups();

        initAdapter();

        bindListeners();

        refreshLayout.setRefreshing(true);
    }

    private void loadData(boolean isLoadMore) {
        // Without a network the spinners are stopped here, because no callback will arrive to stop
        // them.
        if (!isNetConnect()) {
            stopRefreshing();
            return;
        }

        // A refresh resets the page before the request so the parameters ask for page 1.
        if (!isLoadMore) {
            pageIndex = 1;
        }

        Log.i(TAG, "requestNetData: url:" + AppConstants.getWorkItemListUrl());
        Log.i(TAG, "参数：" + ParamsManager.buildContractStatusParams(this, contractNo, contractName, statusCode, pageIndex));

        HttpUtils.postAsync(this, AppConstants.getWorkItemListUrl(), ParamsManager.buildContractStatusParams(this, contractNo, contractName, statusCode, pageIndex),
                new StringCallBack.ResponseListener() {
                    @Override
                    public void onSuccess(String result, Object extra) {
                        Log.i(TAG, "onSuccess: result====> " + result);
                        stopRefreshing();
                        WorkerFlow workerFlow = JsonUtil.fromJson(result, WorkerFlow.class);
                        if (workerFlow != null && workerFlow.isSuccess()) {
                            List<WorkerFlow.DataBean.ItemsBean> list = workerFlow.getData().getItems();
                            //刷新加载
                            if (!isLoadMore) {
                                workItems.clear();
                                pageIndex = 1;
                            }
                            pageIndex++;
                            workItems.addAll(list);
                            adapter.setItems(workItems);
                            // The empty view only changes after a successful response; a failed
                            // one leaves the last state.
                            updateEmptyView();
                        } else {
                            showMessage("数据解析失败");
                        }
                    }

                    @Override
                    public void onError(String msg, int code, String object) {
                        // A null message falls back to a generic text. The spinners stop on both
                        // success and error.
                        showMessage(msg == null ? "请求失败" : msg);
                        stopRefreshing();
                    }
                });
    }

    private void bindListeners() {

        contractEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopup(contractPopup);
            }
        });

        statusEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopup(statusPopup);
            }
        });

        // The listeners are added after both modes are on; the first load starts only when
        // onCreate sets the refreshing state.
        refreshLayout.setLoadMoreEnabled(true);
        refreshLayout.setRefreshEnabled(true);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
    }

    private void initAdapter() {
        groupClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The header's tag is read as a map with key "groupPosition", and tapping it
                // toggles that group.
                Map<String, Integer> indexes = (Map<String, Integer>) view.getTag();
                final int groupPosition = indexes.get("groupPosition");
                if (expandableList.isGroupExpanded(groupPosition)) {
                    expandableList.collapseGroup(groupPosition);
                } else {
                    expandableList.expandGroup(groupPosition);
                }
            }
        };

        childClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tapped view's tag holds the group index. Only items of type 0 open the H5
                // page, with the workletterId and "&order=true" added to the URL.
                int groupPosition = (Integer) view.getTag();
                if (workItems.get(groupPosition).getType() == 0) {
                    String workletterId = workItems.get(groupPosition).getWorkletterId();
                    WebBroswerActivity.startBrowser(AppConstants.getWorkH5Url(ToDoActivity.this, workletterId) + "&order=true", ToDoActivity.this);
                }
            }
        };

        adapter = new ToDoWorkItemAdapter(workItems, this, groupClickListener, childClickListener);

        expandableList.setAdapter(adapter);

        if (!workItems.isEmpty()) {
            expandableList.expandGroup(0);
        }

        //展开group时，须关闭所有以外的group
        expandableList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int i) {
                // Collapses every other index. With four groups, expanding group 2 collapses 0, 1
                // and 3, so at most one group is open.
                for (int j = 0; j < workItems.size(); j++) {
                    if (j != i) {
                        expandableList.collapseGroup(j);
                    }
                }
            }
        });

        expandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                // Returning false leaves the default expand and collapse handling in place.
                return false;
            }
        });

        expandableList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i2, long l) {

                // i is the group index and i2 is the child index within that group's sub-item
                // list.
                int status = workItems.get(i).getSubWorkItemList().get(i2).getStatus();

                // 根据不同的状态跳转到不同的详情页
                // 待完工、完工申请中、待签证、签证申请中、已签证
                if (StringUtils.isEmpty(Integer.valueOf(status))) return false;

                // Status 0 and 1 have their own detail pages, 2, 3 and 4 share one, and any other
                // value opens nothing. The method returns false in every case.
                switch (status) {
                    case 0:
                        TodoDwgDqzDetailActivity.start(ToDoActivity.this, TodoDwgDqzDetailActivity.class, workItems.get(i).getSubWorkItemList().get(i2));
                        break;
                    case 1:
                        TodoWgsszDetailActivity.start(ToDoActivity.this, TodoWgsszDetailActivity.class, workItems.get(i).getSubWorkItemList().get(i2));
                        break;
                    case 2:
                        TodoDQYDetailActivity.start(ToDoActivity.this, TodoDQYDetailActivity.class, workItems.get(i).getSubWorkItemList().get(i2));
                        break;
                    case 3:
                        TodoDQYDetailActivity.start(ToDoActivity.this, TodoDQYDetailActivity.class, workItems.get(i).getSubWorkItemList().get(i2));
                        break;
                    case 4:
                        TodoDQYDetailActivity.start(ToDoActivity.this, TodoDQYDetailActivity.class, workItems.get(i).getSubWorkItemList().get(i2));
                        break;
                }
                return false;
            }
        });
    }

    private void findViews() {
        contractEdit = (CommonClickEditText) findView(R.id.ceHeTong);
        statusEdit = (CommonClickEditText) findView(R.id.ceState);
        refreshLayout = (SwipeToLoadLayout) findView(R.id.swipeToLoadLayout);
        expandableList = (ExpandableListView) findViewById(R.id.swipe_target);
        emptyView = findView(R.id.entryView);
        // Hidden at first; updateEmptyView decides after the first successful load.
        emptyView.setVisibility(View.GONE);
    }

    public void initPopups() {
        // The constant option lists are copied into fresh lists before they go to the popups.
        List<String> scopeItems = new ArrayList<>();
        scopeItems.addAll(AcceptanceConstants.SCOPE_OPTIONS);

        List<String> statusFilters = new ArrayList<>();
        statusFilters.addAll(AcceptanceConstants.PROGRESS_STATUS_FILTERS);

        contractPopup = new SingleChoicePopWindow(this, "选择合同", scopeItems, new SingleChoicePopWindow.OnSingleSelectListener() {
            @Override
            public void onSelect(String value, int position) {
                // "全部合同" clears the contract filter and reloads at once. "单个合同" opens the chooser,
                // and the reload waits for its result in onActivityResult.
                if (value.equals("全部合同")) {
                    contractNo = null;
                    contractName = null;
                    contractEdit.setText(value);
                    refreshLayout.setRefreshing(true);
                } else if (value.equals("单个合同")) {
                    Intent intent = new Intent(ToDoActivity.this, ChangeContractActivity.class);
                    startActivityForResult(intent, REQUEST_CHANGE_CONTRACT);
                }
            }
        });

        statusPopup = new SingleChoicePopWindow(this, "选择状态", statusFilters, new SingleChoicePopWindow.OnSingleSelectListener() {
            @Override
            public void onSelect(String value, int position) {
                statusEdit.setText(value);
                // The labels map to codes "0" to "4", the same status values the child click
                // handler switches on.
                switch (value) {
                    case "待完工":
                        statusCode = "0";
                        break;
                    case "完工申请中":
                        statusCode = "1";
                        break;
                    case "待签证":
                        statusCode = "2";
                        break;
                    case "签证申请中":
                        statusCode = "3";
                        break;
                    case "已签证":
                        statusCode = "4";
                        break;
                    default:
                        statusCode = null;
                        break;
                }

                // Reloads from page 1 after any choice, even one that leaves statusCode unchanged.
                refreshLayout.setRefreshing(true);
            }
        });
    }

    private void showPopup(SingleChoicePopWindow popupWindow) {
        LayoutInflater inflater = getLayoutInflater();
        // The inflated layout only serves as the anchor view for showing the popup centred on
        // screen.
        View view = inflater.inflate(R.layout.activity_send_order, null);
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three checks must pass. A result without data, with another code, or without a
        // parcelable "contact" leaves the filters as they were.
        if (data != null && requestCode == REQUEST_CHANGE_CONTRACT && resultCode == 200) {
            selectedContract = (Contract.DataBean.ItemsBean) data.getParcelableExtra("contact");
            if (selectedContract == null) return;
            // The contract number comes from getZxthtbh and the shown name from getZhtmc; both
            // feed the next request's parameters.
            contractNo = selectedContract.getZxthtbh();
            contractName = selectedContract.getZhtmc();
            setTextView(contractEdit, selectedContract.getZhtmc());
            refreshLayout.setRefreshing(true);
        }
    }

    @Override
    public void onLoadMore() {
        // Load-more keeps pageIndex, so it continues from the next unloaded page.
        loadData(true);
    }

    @Override
    public void onRefresh() {
        loadData(false);
    }

    private void updateEmptyView() {
        // Shown when a successful response leaves no rows, including a refresh that returned an
        // empty page.
        if (workItems.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    private void stopRefreshing() {
        // Both indicators are cleared, because this one method ends both refresh and load-more
        // requests.
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoadingMore(false);
    }

}
