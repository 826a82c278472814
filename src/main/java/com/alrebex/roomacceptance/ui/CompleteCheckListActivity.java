/*
 * Searches completion-acceptance applications on the server and pages the results into a list. On
 * start, one basic-info request fills the project spinner, the acceptance-type choices and the
 * status choices; the date range defaults to the last 30 days. The search button, pull-to-refresh
 * and load-more all go through queryList, which needs a chosen project and sends the filters with
 * the current pageIndex. Checked type and status choices live in typeItems and statusItems, which
 * the multi-select dialogs both seed from and replace. Each successful non-empty page is appended
 * and advances pageIndex, and tapping a row opens its detail screen.
 */
package com.alrebex.roomacceptance.ui;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.SimpleArrayListAdapter;
import com.alrebex.roomacceptance.adapter.recycleAdapter.click.BaseRecyclerAdapter;
import com.alrebex.roomacceptance.adapter.recycleAdapter.item.ApplyCompleteAdapter;
import com.alrebex.roomacceptance.constants.AppConstants;
import com.alrebex.roomacceptance.model.CcpApplyCompleteModel;
import com.alrebex.roomacceptance.model.DataCompletionBasicInfo;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.completionAcceptance.applyRecord.CcpDetailActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.params.ParamsManager;
import com.alrebex.roomacceptance.util.JsonUtil;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.http.HttpUtils;
import com.alrebex.roomacceptance.wiget.MultiSelectBottomDialog;
import com.alrebex.roomacceptance.wiget.searchablespinner.SearchableSpinner;
import com.alrebex.roomacceptance.wiget.searchablespinner.listener.ItemClickCallback;
import com.alrebex.roomacceptance.wiget.wheel.SetDateSecondDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CompleteCheckListActivity extends BaseActivity implements View.OnClickListener, OnLoadMoreListener, OnRefreshListener {
    private SwipeToLoadLayout swipeLayout;
    private RecyclerView recyclerView;
    private View emptyView;
    private TextView searchButton;
    private SearchableSpinner projectSpinner;
    private EditText contractInput;
    private TextView statusView;
    private TextView startDateView;
    private TextView endDateView;
    private TextView typeView;

    /**
     * Spinner labels, built from projectList after sorting; a picked label is matched back to its
     * bean by name.
     */
    private ArrayList<String> projectNames = new ArrayList<>();
    private SimpleArrayListAdapter projectAdapter;
    private List<DataCompletionBasicInfo.DataBean.ProjectListBean> projectList;
    /**
     * Null until the user picks a project; queryList refuses to run while it is null.
     */
    private DataCompletionBasicInfo.DataBean.ProjectListBean selectedProject;
    private ApplyCompleteAdapter listAdapter;
    /**
     * Shared with listAdapter, so pages are added to and cleared from this same instance rather
     * than replacing it.
     */
    private List<CcpApplyCompleteModel> items;

    /**
     * Each dialog is told which TextView to write when opened; queryList later reads the dates
     * back from those views as text.
     */
    private SetDateSecondDialog startDateDialog = new SetDateSecondDialog();
    private SetDateSecondDialog endDateDialog = new SetDateSecondDialog();
    /**
     * Type and status choices: the tag holds the id sent to the server, and the text is what the
     * user sees.
     */
    private List<MultiSelectBottomDialog.MultiSelectItem> typeItems = new ArrayList<>();
    private List<MultiSelectBottomDialog.MultiSelectItem> statusItems = new ArrayList<>();


    /**
     * Next page to request, starting at 1. Search and refresh reset it, and a non-empty reply
     * increments it, so after page 1 loads, a load-more asks for page 2.
     */
    private int pageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_check_list);
        initViews();
    }

    /**
     * Views must be found before the adapter and listeners are set, since both use them; the
     * filter data is loaded last.
     */
    private void initViews() {
        findViews();
        initAdapter();
        setListeners();
        loadProjects();
    }

    private void initAdapter() {
        items = new ArrayList<>();
        listAdapter = new ApplyCompleteAdapter(items, this);
        recyclerView.setAdapter(listAdapter);

        //日期时间
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // The end date is today, and the start date is 30 days earlier, moved to midnight. The
        // time fields do not change the text, because the format shows only year, month and day.
        Calendar calendar = Calendar.getInstance();
        Date endDate = calendar.getTime();
        endDateView.setText(format.format(endDate));

        calendar.add(Calendar.DAY_OF_MONTH, -30);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        Date startDate = calendar.getTime();

        startDateView.setText(format.format(startDate));
    }

    /**
     * Loads the filter data once. Each list in the reply is optional and handled on its own; a
     * reply without a data object changes nothing.
     */
    private void loadProjects() {
        showLoadDialog();
        String params = ParamsManager.buildInfoOnlyParams3(this);
        HttpUtils.postAsync(this, AppConstants.getCompletionSearchAltUrl(), params, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String message, Object obj) {
                closeLoadDialog();
                DataCompletionBasicInfo dataCompletionBasicInfo = JsonUtil.fromJson(message, DataCompletionBasicInfo.class);
                if (dataCompletionBasicInfo.getData() != null) {
                    DataCompletionBasicInfo.DataBean data = dataCompletionBasicInfo.getData();
                    if (data.getProjectList() != null) {
                        projectList = data.getProjectList();
                        // projectNames is built from the sorted list, so the spinner shows
                        // projects in the beans' natural order.
                        Collections.sort(projectList);
                        projectNames.clear();
                        for (DataCompletionBasicInfo.DataBean.ProjectListBean bean : projectList) {
                            projectNames.add(bean.getZprojName());
                        }
                        projectAdapter.notifyDataSetChanged();
                    }
                    if (data.getCheckTypeList() != null) {
                        List<DataCompletionBasicInfo.DataBean.CheckTypeListBean> checkTypeList = data.getCheckTypeList();

                        Collections.sort(checkTypeList);

                        // Each acceptance type becomes an unchecked choice whose tag is its id,
                        // appended to typeItems.
                        for (DataCompletionBasicInfo.DataBean.CheckTypeListBean inspectionType : checkTypeList) {
                            MultiSelectBottomDialog.MultiSelectItem item = new MultiSelectBottomDialog.MultiSelectItem();
                            item.setChecked(false);
                            item.setText(inspectionType.getZjgysIdT());
                            item.setTag(inspectionType.getZjgysId());
                            typeItems.add(item);
                        }
                    }
                    if (data.getStatusList() != null) {
                        for (DataCompletionBasicInfo.DataBean.StatusListBean statusItem : data.getStatusList()) {
                            // Status entries whose name contains 全部 are skipped, so they are never
                            // offered as a choice or sent as a filter.
                            if(statusItem.getName().contains("全部")){
                                continue;
                            }
                            MultiSelectBottomDialog.MultiSelectItem item = new MultiSelectBottomDialog.MultiSelectItem();
                            item.setChecked(false);
                            item.setText(statusItem.getName());
                            item.setTag(statusItem.getValue());
                            statusItems.add(item);
                        }
                    }
                }
            }

            @Override
            public void onError(String error, int errorNo, String strMsg) {
                // Only the dialog is closed and the error shown; the choice lists stay empty, so
                // the type and status dialogs open with nothing to pick.
                closeLoadDialog();
                showMessage(error);
            }
        });
    }

    private void setListeners() {
        searchButton.setOnClickListener(this);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);
        startDateView.setOnClickListener(this);
        endDateView.setOnClickListener(this);

        typeView.setOnClickListener(this);
        statusView.setOnClickListener(this);

        listAdapter.setClickItemListener(itemClickListener);
        // Maps the picked label back to its bean by name; the loop has no break, so with duplicate
        // names the last matching bean wins.
        projectSpinner.setOnItemSelectedListener(new ItemClickCallback() {
            @Override
            public void onItemClick(View view, int i, long l) {
                String item = projectAdapter.getItemAt(i);
                for (DataCompletionBasicInfo.DataBean.ProjectListBean bean : projectList) {
                    if (bean.getZprojName().equals(item)) {
                        selectedProject = bean;
                    }
                }
            }

            @Override
            public void onNothingSelected() {

            }
        });
    }

    private BaseRecyclerAdapter.ItemClickListener itemClickListener = new BaseRecyclerAdapter.ItemClickListener() {
        @Override
        public void clickItem(int itemIndex) {
            // Opens the detail screen for the tapped row, casting the model to Parcelable to pass
            // it.
            CcpDetailActivity.start(CompleteCheckListActivity.this, (Parcelable) items.get(itemIndex));
        }
    };

    private void findViews() {
        projectSpinner = (SearchableSpinner) findView(R.id.ssProject);
        searchButton = (TextView) findView(R.id.btnSearch);
        startDateView = (TextView) findView(R.id.tvStartDate);
        endDateView = (TextView) findView(R.id.tvEndDate);
        swipeLayout = (SwipeToLoadLayout) findView(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) findView(R.id.swipe_target);
        contractInput = (EditText) findView(R.id.et_contract);
        typeView = (TextView) findView(R.id.ssType);
        statusView = (TextView) findView(R.id.ssStatus);
        emptyView = findView(R.id.entryView);

        // Until the first page with rows arrives, the empty view is shown and the list is hidden.
        emptyView.setVisibility(View.VISIBLE);
        swipeLayout.setVisibility(View.GONE);

        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        swipeLayout.setRefreshEnabled(true);
        swipeLayout.setLoadMoreEnabled(true);

        projectAdapter = new SimpleArrayListAdapter(this, projectNames);
        projectSpinner.setAdapter(projectAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSearch:
                // A new search starts from page 1, so the reply replaces the list instead of
                // appending to it.
                pageIndex = 1;
                queryList();
                break;
            case R.id.ssStatus:
                MultiSelectBottomDialog.newInstance("选择状态", new MultiSelectBottomDialog.OnMultiDialogListener() {
                    @Override
                    public void onDialogCreated(MultiSelectBottomDialog dialog, List<MultiSelectBottomDialog.MultiSelectItem> items) {
                        // Seeds the dialog with the stored choices, so earlier check marks show
                        // again.
                        if (!statusItems.isEmpty())
                            items.addAll(statusItems);
                    }

                    @Override
                    public void onConfirm(List<MultiSelectBottomDialog.MultiSelectItem> items) {
                        // Keeps the dialog's list as the new source of status choices, then shows
                        // the checked names joined by commas with the trailing comma cut: checking
                        // A and B builds "A,B," and shows "A,B".
                        statusItems = items;
                        StringBuffer sb = new StringBuffer();
                        for (MultiSelectBottomDialog.MultiSelectItem item : items) {
                            if (item.isChecked()) {
                                sb.append(item.getText() + ",");
                            }
                        }
                        if (sb.length() > 0) {
                            statusView.setText(sb.substring(0, sb.length() - 1));
                        } else {
                            statusView.setText("");
                        }
                    }
                }, true).show(getFragmentManager(), "status");
                break;
            case R.id.ssType:
                MultiSelectBottomDialog.newInstance("选择验收类别", new MultiSelectBottomDialog.OnMultiDialogListener() {
                    @Override
                    public void onDialogCreated(MultiSelectBottomDialog dialog, List<MultiSelectBottomDialog.MultiSelectItem> items) {
                        if (!typeItems.isEmpty())
                            items.addAll(typeItems);
                    }

                    @Override
                    public void onConfirm(List<MultiSelectBottomDialog.MultiSelectItem> items) {
                        // Same pattern as the status dialog, applied to acceptance types.
                        typeItems = items;
                        StringBuffer sb = new StringBuffer();
                        for (MultiSelectBottomDialog.MultiSelectItem item : items) {
                            if (item.isChecked()) {
                                sb.append(item.getText() + ",");
                            }
                        }
                        if (sb.length() > 0) {
                            typeView.setText(sb.substring(0, sb.length() - 1));
                        } else {
                            typeView.setText("");
                        }
                    }
                }, true).show(getFragmentManager(), "type");
                break;
            case R.id.tvEndDate:
                // The dialog writes the chosen value into the view it is given.
                endDateDialog.setTextView(endDateView);
                endDateDialog.show(getFragmentManager(), "");
                break;
            case R.id.tvStartDate:
                startDateDialog.setTextView(startDateView);
                startDateDialog.show(getFragmentManager(), "");
                break;
        }
    }

    private void queryList() {
        // Without a chosen project, only a toast is shown and no request is sent.
        if (selectedProject == null) {
            ToastUtils.showShort(CompleteCheckListActivity.this, "请先选择项目");
            return;
        }

        showLoadDialog();
        String startDate = startDateView.getText().toString();
        String endDate = endDateView.getText().toString();
        String projId = selectedProject.getZprojNo();
        String contractNo = contractInput.getText().toString();

        // Only checked choices are sent, as their tags converted to strings.
        List<String> typeIds = new ArrayList<>();
        List<String> statusIds = new ArrayList<>();
        for (MultiSelectBottomDialog.MultiSelectItem item : typeItems) {
            if (item.isChecked()) {
                typeIds.add(item.getTag().toString());
            }
        }
       for (MultiSelectBottomDialog.MultiSelectItem item : statusItems) {
            if (item.isChecked()) {
                statusIds.add("" + item.getTag().toString());
            }
        }
        // ParamsManager packs the filters and pageIndex into the request body.
        String params = ParamsManager.buildCheckStatusParams(this, startDate, endDate, projId, contractNo, typeIds, statusIds, pageIndex);
        HttpUtils.postAsync(this, AppConstants.getCompletionAppQueryUrl(), params, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String message, Object obj) {
                closeLoadDialog();
                // Both swipe indicators are stopped, because the request may have come from a
                // refresh or a load-more.
                swipeLayout.setRefreshing(false);
                swipeLayout.setLoadingMore(false);
                Logger.infoLongWithTag("result", message);
                try {
                    // A reply without a data key leaves the list and pageIndex unchanged.
                    if (new JSONObject(message).has("data")) {
                        // Rows come from the items field of data, parsed by StringUtils.parseList
                        // into CcpApplyCompleteModel objects.
                        List<CcpApplyCompleteModel> dataList = StringUtils.parseList(new JSONObject(message).getJSONObject("data"), "items", "info", "problemList", true, CcpApplyCompleteModel.class);
                        if (dataList != null && dataList.size() > 0) {
                            // Page 1 replaces the list and reveals it; later pages append.
                            if (pageIndex == 1) {
                                emptyView.setVisibility(View.GONE);
                                swipeLayout.setVisibility(View.VISIBLE);
                                items.clear();
                            }
                            items.addAll(dataList);
                            listAdapter.notifyDataSetChanged();
                            pageIndex++;
                        } else {
                            // An empty first page shows the empty view. An empty later page keeps
                            // the rows and leaves pageIndex unchanged, so the next load-more asks
                            // for the same page.
                            if (pageIndex == 1) {
                                emptyView.setVisibility(View.VISIBLE);
                                swipeLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error, int errorNo, String strMsg) {
                closeLoadDialog();
                swipeLayout.setRefreshing(false);
                swipeLayout.setLoadingMore(false);
                showMessage(error);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Refresh reloads from page 1 with the current filters.
        pageIndex = 1;
        queryList();
    }

    @Override
    public void onLoadMore() {
        // Load-more keeps pageIndex, which already points one past the last page received.
        queryList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        projectSpinner.release();
    }
}
