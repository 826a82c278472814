/*
 * Drives a search screen for construction inspection records: it loads projects, check categories
 * and statuses, lets the user narrow by project, buildings and units, category, contract, status
 * and date range, then posts those filters and shows the matching records in an expandable list.
 * Startup fetches the project, category and status data on a background pool and posts the UI
 * update back to the main thread. Picking a project triggers a second request that fills in that
 * project's installs, mansions and units. The building, category, status and contract pickers all
 * need a selected project first. Their results flow back through onActivityResult, a dialog
 * callback or an event, and queryCheckData reads them.
 */
package com.alrebex.roomacceptance.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.CheckConstructionAdapter;
import com.alrebex.roomacceptance.adapter.SimpleArrayListAdapter;
import com.alrebex.roomacceptance.async.AsyncCallback;
import com.alrebex.roomacceptance.async.CompletionCallback;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.model.CIBaseQryBylbInfo;
import com.alrebex.roomacceptance.model.CIBaseQryFxgcInfo;
import com.alrebex.roomacceptance.model.CIBaseQryInfo;
import com.alrebex.roomacceptance.model.CIBaseQryZfbgcInfo;
import com.alrebex.roomacceptance.model.CheckConstructionData;
import com.alrebex.roomacceptance.model.CheckConstructionDataResult;
import com.alrebex.roomacceptance.model.ConstructionInspectionListModel;
import com.alrebex.roomacceptance.model.Contract;
import com.alrebex.roomacceptance.model.ResponseInfo;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.factory.ThreadPools;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.activity.MaterialsAcceptanceSelectContractActivity;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.helper.ContractEvent;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.params.ParamsManager;
import com.alrebex.roomacceptance.ui.progressapply.bean.base.BaseEvent;
import com.alrebex.roomacceptance.util.JsonUtil;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.UiUtils;
import com.alrebex.roomacceptance.util.http.HttpUtils;
import com.alrebex.roomacceptance.util.http.RequestParams;
import com.alrebex.roomacceptance.wiget.MultiSelectBottomDialog;
import com.alrebex.roomacceptance.wiget.MultiSelectBottomDialog.MultiSelectItem;
import com.alrebex.roomacceptance.wiget.MultiSelectBottomDialog.OnMultiDialogListener;
import com.alrebex.roomacceptance.wiget.searchablespinner.SearchableSpinner;
import com.alrebex.roomacceptance.wiget.searchablespinner.listener.ItemClickCallback;
import com.alrebex.roomacceptance.wiget.searchablespinner.listener.VisibilityCallback;
import com.alrebex.roomacceptance.wiget.wheel.SetDateSecondDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 施工检验列表
 */
public class ConstructionInspectionListActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {
    private SearchableSpinner projectSpinner;//项目
    private TextView searchButton;
    private TextView startDateView;
    private TextView endDateView;
    private TextView buildingView;
    private TextView typeView;
    private TextView contractView;
    private TextView statusView;

    private View emptyView;
    private ExpandableListView expandableList;
    private SimpleArrayListAdapter projectAdapter;
    private SwipeToLoadLayout swipeLayout;
    private ProgressBar loadingBar;

    /**
     * Written on a ThreadPools worker in loadProjects and read on the main thread by the spinner
     * callback, which is why the field is volatile; it stays null until the first successful load.
     */
    private volatile List<ConstructionInspectionListModel.DataBean.ProjectListBean> projectList;
    /**
     * The same list object backs projectAdapter, so names appended here appear in the spinner once
     * notifyDataSetChanged runs on the main thread. Each successful load appends without clearing.
     */
    private ArrayList<String> projectNames = new ArrayList<>();
    /**
     * Built from the units picked in the building tree (request code 1) and passed as is to the
     * filter params; it is null until the user has picked units at least once.
     */
    private JSONArray unitJsonArray;
    private SetDateSecondDialog startDateDialog = new SetDateSecondDialog();
    private SetDateSecondDialog endDateDialog = new SetDateSecondDialog();
    /**
     * Starts as one unchecked item per status from the server; after the status dialog is
     * confirmed it is replaced by the dialog's list, so checked flags carry over to the next
     * opening and to queryCheckData.
     */
    private List<MultiSelectItem> statusItems = new ArrayList<>();
    private CheckConstructionAdapter checkAdapter;
    /**
     * Created from the matching project entry when a spinner item is chosen, then filled with
     * regional, install, mansion and unit data by loadBuildings. A null value or an empty project
     * number blocks search and every picker.
     */
    private ConstructionInspectionListModel.DataBean.MansionBean.ZprojBean selectedProject;
    private Contract.DataBean.ItemsBean selectedContract;

    private ConstructionInspectionListModel.DataBean.CheckTypeBean checkType;
    private List<ConstructionInspectionListModel.DataBean.StatusBean> statusList;
    /**
     * These three lists hold the filtered category hierarchy from filterQryLists and are merged
     * into the tree shown for category selection.
     */
    private List<CIBaseQryZfbgcInfo> zfbgcList = new ArrayList<>();
    private List<CIBaseQryFxgcInfo> fxgcList = new ArrayList<>();
    private List<CIBaseQryBylbInfo> bylbList = new ArrayList<>();
    /**
     * Replaced by the tree activity's result for request code 9; each entry's zjypbid becomes one
     * type number in the search filter.
     */
    private ArrayList<CIBaseQryBylbInfo> selectedBylbList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_construction_inspection_list);
        initPage();
    }

    /**
     * bindViews must run first because setListeners and initDefaultDates use the views it looks
     * up, and loadProjects' callback notifies projectAdapter, which bindViews creates.
     */
    private void initPage() {
        bindViews();
        setListeners();
        initDefaultDates();
        loadProjects();
    }

    private void loadProjects() {
        // The request body comes from ParamsManager and the response carries projects, check types
        // and statuses together.
        String projectParams = ParamsManager.buildInfoOnlyParams3(this);
        showLoadDialog();

        HttpUtils.postAsync(this, C.getConstructSearchUrl(), projectParams, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(final String response, Object tag) {
                Logger.info(response);

                // JSON parsing and list building run on the heavy pool; every UI touch below is
                // posted back through UiUtils.runOnMainThread.
                ThreadPools.getHeavyPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        ConstructionInspectionListModel constructionInspectionListModel = JsonUtil.fromJson(response, ConstructionInspectionListModel.class);
                        ConstructionInspectionListModel.DataBean data = constructionInspectionListModel == null ? null : constructionInspectionListModel.getData();
                        // With no data only the loading dialog is closed, so the spinner,
                        // categories and statuses stay empty.
                        if (data == null) {
                            UiUtils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    closeLoadDialog();
                                }
                            });
                            return;
                        }
                        projectList = data.getProjectList();
                        for (ConstructionInspectionListModel.DataBean.ProjectListBean bean : projectList) {
                            projectNames.add(bean.getZprojName());
                        }

                        checkType = data.getCheckType();
                        statusList = data.getStatus();

                        // The three raw category lists are wrapped in one CIBaseQryInfo only to
                        // hand them to filterQryLists.
                        CIBaseQryInfo qryInfo = new CIBaseQryInfo();
                        qryInfo.setBeansBylbInfo(checkType.getEt_bylb());
                        qryInfo.setBeansFxgcInfo(checkType.getEt_fxgc());
                        qryInfo.setBeansZfcgcInfo(checkType.getEt_zfbgc());

                        filterQryLists(qryInfo);

                        // Each status becomes an unchecked item whose text is the display name and
                        // whose tag is the code; queryCheckData later sends the tags of checked
                        // items.
                        for (ConstructionInspectionListModel.DataBean.StatusBean statusBean : statusList) {
                            MultiSelectItem item = new MultiSelectItem();
                            item.setChecked(false);
                            item.setText(statusBean.getName());
                            item.setTag(statusBean.getCode());

                            statusItems.add(item);
                        }

                        UiUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                projectAdapter.notifyDataSetChanged();
                                closeLoadDialog();
                            }
                        });
                    }
                });


            }

            @Override
            public void onError(String error, int err, String tag) {
                // A network failure shows the message and closes the dialog; no lists are filled.
                showMessage(error);
                closeLoadDialog();
            }
        });
    }

    /**
     * filter invalidate data from the lists, just retrieve the valid ones.
     */
    private void filterQryLists(CIBaseQryInfo checkTypes) {
        // Keeps only entries that link into a complete chain. A zfbgc entry survives if some fxgc
        // shares its zzfbid; an fxgc survives if its zzfbid matches a kept zfbgc; a bylb survives
        // if its zfxid matches a kept fxgc. For example, zfbgc A, fxgc F with zzfbid A, and bylb B
        // with zfxid F all survive, while a bylb pointing at an absent F is dropped. Entries with
        // null ids are skipped. Results are appended to the member lists without clearing them.
        List<CIBaseQryZfbgcInfo> beansZfcgcInfo = checkTypes.getBeansZfcgcInfo();
        List<CIBaseQryFxgcInfo> beansFxgcInfo = checkTypes.getBeansFxgcInfo();
        List<CIBaseQryBylbInfo> beansBylbInfo = checkTypes.getBeansBylbInfo();

        for (CIBaseQryZfbgcInfo ziBean : beansZfcgcInfo) {
            if (ziBean.getZzfbid() == null) {
                continue;
            }

            boolean hasParent = false;
            for (CIBaseQryFxgcInfo fiBean : beansFxgcInfo) {
                if (ziBean.getZzfbid().equals(fiBean.getZzfbid())) {
                    hasParent = true;
                    break;
                }
            }

            if (hasParent) {
                zfbgcList.add(ziBean);
            }
        }

        for (CIBaseQryFxgcInfo fi : beansFxgcInfo) {
            if (fi.getZzfbid() == null) {
                continue;
            }

            // The probe object carries only zzfbid, so the contains check depends on how
            // CIBaseQryZfbgcInfo defines equals.
            CIBaseQryZfbgcInfo equalObj = new CIBaseQryZfbgcInfo();
            equalObj.setZzfbid(fi.getZzfbid());
            if (zfbgcList.contains(equalObj)) {
                fxgcList.add(fi);
            }
        }

        for (CIBaseQryBylbInfo bi : beansBylbInfo) {
            if (bi.getZfxid() == null) {
                continue;
            }

            // Same probe approach: only zfxid is set, and matching relies on CIBaseQryFxgcInfo's
            // equals.
            CIBaseQryFxgcInfo equalObj = new CIBaseQryFxgcInfo();
            equalObj.setZfxid(bi.getZfxid());
            if (fxgcList.contains(equalObj)) {
                bylbList.add(bi);
            }
        }

    }

    private void initDefaultDates() {
        // The default range runs from thirty days ago to today; only the yyyy-MM-dd part is ever
        // displayed.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Calendar c = Calendar.getInstance();
        Date end = c.getTime();

        // The end date is formatted before the Calendar is shifted, because the same instance is
        // then moved back thirty days.
        endDateView.setText(sdf.format(end));

        c.add(Calendar.DAY_OF_MONTH, -30);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);

        Date start = c.getTime();
        startDateView.setText(sdf.format(start));
    }

    private void setListeners() {
        searchButton.setOnClickListener(this);
        // Load-more is turned off and given no listener, so paging never happens; a refresh
        // re-runs the same query through onRefresh.
        swipeLayout.setLoadMoreEnabled(false);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(null);

        startDateView.setOnClickListener(this);
        endDateView.setOnClickListener(this);
        buildingView.setOnClickListener(this);
        typeView.setOnClickListener(this);
        contractView.setOnClickListener(this);
        statusView.setOnClickListener(this);

        projectSpinner.setOnItemSelectedListener(new ItemClickCallback() {
            @Override
            public void onItemClick(View v, int position, long itemId) {
                // Choosing the name that is already selected returns early, so the building data
                // is not fetched again.
                String name = projectAdapter.getItemAt(position);
                String projectName = TextUtils.isEmpty(name) ? "" : name;
                if (selectedProject != null && projectName.equals(selectedProject.getZprojName())) {
                    return;
                }

                // The matching project's number and name are copied into a fresh ZprojBean, which
                // drops any building data loaded for the earlier project.
                for (ConstructionInspectionListModel.DataBean.ProjectListBean bean : projectList) {
                    String zprojName = bean.getZprojName();
                    if (zprojName.equals(projectName)) {
                        selectedProject = new ConstructionInspectionListModel.DataBean.MansionBean.ZprojBean();
                        selectedProject.setZprojNo(bean.getZprojNo());
                        selectedProject.setZprojName(bean.getZprojName());
                        break;
                    }
                }

                // The building picker stays disabled and the small progress bar visible until
                // loadBuildings finishes for this project.
                buildingView.setClickable(false);
                loadingBar.setVisibility(View.VISIBLE);

                loadBuildings(selectedProject.getZprojNo());
            }

            @Override
            public void onNothingSelected() {

            }
        });

        projectSpinner.setStatusListener(new VisibilityCallback() {
            @Override
            public void onOpen() {
            }

            @Override
            public void onClose() {
            }
        });
    }

    private void loadBuildings(final String projectNo) {
        // The request body has the shape {"info": session params, "param": {"projectNo": ...}}.
        JSONObject jsonObject = new JSONObject();
        JSONObject paramObj = new JSONObject();

        try {
            paramObj.put("projectNo", projectNo);
            jsonObject.put("info", RequestParams.getSessionParams(mContext));
            jsonObject.put("param", paramObj);
        } catch (JSONException e) {
            e.printStackTrace();
            // If the body cannot be built, the progress bar is hidden and no request is sent, so
            // the building picker stays disabled.
            loadingBar.setVisibility(View.GONE);
            showMessage("参数错误");
            return;
        }

        String body = jsonObject.toString();
        String url = C.getMansionsUnitsUrl();
        HttpUtils.postAsync(mContext, url, body, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(final String response, Object tag) {
                // Receives the parsed result produced by compute below and applies it to the
                // selected project.
                CompletionCallback<ResponseInfo<ConstructionInspectionListModel.DataBean.MansionBean>> completionCallback =
                        new CompletionCallback<ResponseInfo<ConstructionInspectionListModel.DataBean.MansionBean>>() {
                            @Override
                            public void onComplete(ResponseInfo<ConstructionInspectionListModel.DataBean.MansionBean> result) {
                                if (result.isSuccess()) {
                                    ConstructionInspectionListModel.DataBean.MansionBean mansion = result.getData();
                                    // A reply for a project the user has since moved away from
                                    // fails this check and is ignored, so it cannot overwrite the
                                    // newer selection.
                                    if (selectedProject.getZprojNo().equals(projectNo) && mansion != null) {
                                        // The regional code and name are taken from the first
                                        // zproj entry only.
                                        if (mansion.getZproj() != null && mansion.getZproj().size() > 0) {
                                            ConstructionInspectionListModel.DataBean.MansionBean.ZprojBean zprojBean = mansion.getZproj().get(0);
                                            selectedProject.setZouRegional(zprojBean.getZouRegional());
                                            selectedProject.setZouRegionalNm(zprojBean.getZouRegionalNm());
                                        }

                                        selectedProject.setZinstal(mansion.getZinstal());
                                        selectedProject.setZmansion(mansion.getZmansion());
                                        selectedProject.setZunit(mansion.getZunit());


                                        // The building picker is re-enabled only when the reply
                                        // succeeds and still matches the current project.
                                        buildingView.setClickable(true);
                                    }
                                } else {
                                    showMessage(result.getMessage());
                                }

                                // The progress bar is hidden in every branch, including failures
                                // and ignored stale replies.
                                loadingBar.setVisibility(View.GONE);
                            }
                        };

                // The anonymous AsyncCallback computes the parsed ResponseInfo in compute() and
                // hands it to completionCallback.
                new AsyncCallback<ResponseInfo<ConstructionInspectionListModel.DataBean.MansionBean>>(completionCallback) {

                    @Override
                    public ResponseInfo<ConstructionInspectionListModel.DataBean.MansionBean> compute() {
                        // If Gson throws, this fresh instance is the one returned, marked
                        // unsuccessful with a fixed message.
                        ResponseInfo<ConstructionInspectionListModel.DataBean.MansionBean> result = new ResponseInfo<>();
                        Gson gson = new Gson();
                        Type type = new TypeToken<ResponseInfo<ConstructionInspectionListModel.DataBean.MansionBean>>() {
                        }.getType();
                        try {
                            result = gson.fromJson(response, type);
                            ConstructionInspectionListModel.DataBean.MansionBean mansionBean = result.getData();

                            if (mansionBean != null) {
                                //要处理好排序和归属关系
                                Collections.sort(mansionBean.getZinstal());
                                Collections.sort(mansionBean.getZmansion());
                                Collections.sort(mansionBean.getZunit());

                                // Maps each install number to its name; when numbers repeat, the
                                // later entry wins.
                                HashMap<String, String> installMap = new HashMap<>();
                                for (ConstructionInspectionListModel.DataBean.MansionBean.ZinstalBean zinstalBean : mansionBean.getZinstal()) {
                                    installMap.put(zinstalBean.getZinstalNo(), zinstalBean.getZinstalName());
                                }

                                // Maps each mansion number to its bean so every unit can find its
                                // parent in one lookup.
                                HashMap<String, ConstructionInspectionListModel.DataBean.MansionBean.ZmansionBean> mansionMap = new HashMap<>();
                                for (ConstructionInspectionListModel.DataBean.MansionBean.ZmansionBean mansionBean1 : mansionBean.getZmansion()) {
                                    mansionMap.put(mansionBean1.getZmansionNo(), mansionBean1);
                                }

                                //set relations here
                                for (ConstructionInspectionListModel.DataBean.MansionBean.ZunitBean zunitBean : mansionBean.getZunit()) {
                                    ConstructionInspectionListModel.DataBean.MansionBean.ZmansionBean mansion = mansionMap.get(zunitBean.getZmansionNo());
                                    if (mansion == null) {
                                        continue;
                                    }

                                    zunitBean.setMansionName(mansion.getZmansionName());
                                    zunitBean.setInstallNo(mansion.getZinstalNo());
                                    zunitBean.setInstallName(installMap.get(mansion.getZinstalNo()));
                                }
                            }


                        } catch (com.google.gson.JsonSyntaxException ex) {
                            result.setSuccess(false);
                            result.setMessage("获取楼栋单元失败");
                        }

                        return result;
                    }
                };
            }

            @Override
            public void onError(String error, int err, String tag) {
                // Any network failure shows the same fixed message and leaves the building picker
                // disabled.
                showMessage("获取楼栋单元失败");
                loadingBar.setVisibility(View.GONE);

            }
        });
    }

    private void bindViews() {
        loadingBar = (ProgressBar) findViewById(R.id.pb_loading_building);

        projectSpinner = findView(R.id.ssProject);
        searchButton = findView(R.id.btnSearch);
        startDateView = findView(R.id.tvStartDate);
        endDateView = findView(R.id.tvEndDate);

        swipeLayout = findView(R.id.swipeToLoadLayout);
        expandableList = findView(R.id.swipe_target);

        typeView = findView(R.id.ssType);
        contractView = findView(R.id.ssContract);
        statusView = findView(R.id.ssStatus);

        buildingView = findView(R.id.ssBuilding);

        emptyView = findView(R.id.entryView);

        // Until a search returns rows the empty view is shown and the swipe list is hidden, with
        // both refresh and load-more off.
        emptyView.setVisibility(View.VISIBLE);
        swipeLayout.setVisibility(View.GONE);
        swipeLayout.setRefreshEnabled(false);
        swipeLayout.setLoadMoreEnabled(false);

        // The adapter wraps projectNames directly, which loadProjects fills later.
        projectAdapter = new SimpleArrayListAdapter(this, projectNames);
        projectSpinner.setAdapter(projectAdapter);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btnSearch:
                // Every picker except the two date fields repeats this guard, because each one
                // needs the selected project's number or its loaded building data.
                if (selectedProject == null || TextUtils.isEmpty(selectedProject.getZprojNo())) {
                    ToastUtils.showShort(this, "请先选择项目");
                    return;
                }

                queryCheckData();
                break;
            case R.id.ssContract:
                if (selectedProject == null || TextUtils.isEmpty(selectedProject.getZprojNo())) {
                    ToastUtils.showShort(this, "请先选择项目");
                    return;
                }

                // The chosen contract does not come back through onActivityResult; it arrives as a
                // ContractEvent handled in onEventMainThread.
                intent = new Intent(this, MaterialsAcceptanceSelectContractActivity.class);
                intent.putExtra("projectId", selectedProject.getZprojNo());
                intent.putExtra("selectContractType", 1);
                startActivity(intent);
                break;
            case R.id.ssType:
                if (selectedProject == null || TextUtils.isEmpty(selectedProject.getZprojNo())) {
                    ToastUtils.showShort(this, "请先选择项目");
                    return;
                }

                // All three category levels are merged into the shared static TREE_NODES list,
                // which the tree activity reads. It opens at level 2 and returns its choice under
                // request code 9.
                ArrayList fullList = new ArrayList<>();
                fullList.addAll(zfbgcList);
                fullList.addAll(fxgcList);
                fullList.addAll(bylbList);

                C.TreeNodeHolder.TREE_NODES.clear();
                C.TreeNodeHolder.TREE_NODES.addAll(fullList);
                intent = new Intent(ConstructionInspectionListActivity.this, MulSelectConstructionTreeMapActivity.class);
                intent.putExtra("level", 2);
                intent.putExtra("title", "选择报验类别");
                startActivityForResult(intent, 9);
                break;
            case R.id.ssBuilding:
                if (selectedProject == null || TextUtils.isEmpty(selectedProject.getZprojNo())) {
                    ToastUtils.showShort(this, "请先选择项目");
                    return;
                }

                // The install, mansion and unit lists set by loadBuildings are passed through
                // TREE_NODES to the same tree activity at level 0; the result comes back under
                // request code 1.
                List baseList = new ArrayList<>();
                baseList.addAll(selectedProject.getZinstal());
                baseList.addAll(selectedProject.getZmansion());
                baseList.addAll(selectedProject.getZunit());

                C.TreeNodeHolder.TREE_NODES.clear();
                C.TreeNodeHolder.TREE_NODES.addAll(baseList);
                intent = new Intent(ConstructionInspectionListActivity.this, MulSelectConstructionTreeMapActivity.class);
                intent.putExtra("level", 0);
                intent.putExtra("title", "选择楼栋单元");
                startActivityForResult(intent, 1);
                break;
            case R.id.ssStatus:
                if (selectedProject == null || TextUtils.isEmpty(selectedProject.getZprojNo())) {
                    ToastUtils.showShort(this, "请先选择项目");
                    return;
                }

                final MultiSelectBottomDialog dialog = MultiSelectBottomDialog.newInstance("选择状态", new OnMultiDialogListener() {
                    @Override
                    public void onDialogCreated(MultiSelectBottomDialog dialog, List<MultiSelectItem> items) {
                        // The dialog is seeded with the current statusItems, so earlier checks
                        // show as already ticked.
                        if (!statusItems.isEmpty()) {
                            items.addAll(statusItems);
                        }
                    }

                    @Override
                    public void onConfirm(List<MultiSelectItem> selectedItems) {
                        // The returned list, checked and unchecked items alike, replaces
                        // statusItems, so it also drives the next dialog and the search.
                        statusItems = selectedItems;

                        StringBuilder builder = new StringBuilder();
                        for (MultiSelectBottomDialog.MultiSelectItem item : selectedItems) {
                            if (item.isChecked()) {
                                builder.append(item.getText());
                                builder.append(",");
                            }
                        }

                        if (builder.length() > 0) {
                            // The trailing comma is dropped: checking A and B builds "A,B," and
                            // the label shows "A,B".
                            statusView.setText(builder.substring(0, builder.length() - 1));
                        } else {
                            statusView.setText("");
                        }
                    }
                }, true);

                dialog.show(getFragmentManager(), "status");
                break;
            case R.id.tvStartDate:
                // The dialog writes the chosen date into the target view's text, which
                // queryCheckData reads back as is.
                startDateDialog.setTargetView(startDateView);
                startDateDialog.show(getFragmentManager(), "");
                break;
            case R.id.tvEndDate:
                endDateDialog.setTargetView(endDateView);
                endDateDialog.show(getFragmentManager(), "");
                break;
        }
    }

    private void queryCheckData() {
        // All filters are read from current state: type ids from selectedBylbList, dates as the
        // view texts, status codes from the tags of checked items, and units from unitJsonArray.
        String projectNo = selectedProject.getZprojNo();
        List<String> typeNos = new ArrayList<>();
        for(CIBaseQryBylbInfo type : selectedBylbList) {
            typeNos.add(type.getZjypbid());
        }

        String startDate = startDateView.getText().toString();
        String endDate = endDateView.getText().toString();
        List<String> status = new ArrayList<>();

        for (MultiSelectItem item : statusItems) {
            if (item.isChecked()) {
                status.add(item.getTag().toString());
            }
        }

        showLoadDialog();

        // Without a chosen contract an empty string is sent as the contract id.
        String contractId = selectedContract != null ? selectedContract.getZhtbh(): "";
        String params = ParamsManager.buildApplyFilterParams(this, projectNo, unitJsonArray, typeNos
                , status, startDate, endDate, contractId);
        HttpUtils.postAsync(this, C.getCheckConstructionUrl(), params, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String response, Object tag) {
                CheckConstructionDataResult cdResult = JsonUtil.fromJson(response, CheckConstructionDataResult.class);
                // Any non-empty result shows the list; an empty or failed result shows the empty
                // view instead.
                if(cdResult.isSuccess()) {
                    List<CheckConstructionData> checkData = cdResult.getData();
                    if(checkData.size() > 0) {
                        emptyView.setVisibility(View.GONE);
                        swipeLayout.setVisibility(View.VISIBLE);

                        // The adapter is created once and bound to the list; later searches only
                        // swap its data and notify.
                        if (checkAdapter == null) {
                            checkAdapter = new CheckConstructionAdapter(ConstructionInspectionListActivity.this, checkData, expandableList);
                            expandableList.setAdapter(checkAdapter);
                        } else {
                            checkAdapter.setData(checkData);
                            checkAdapter.notifyDataSetChanged();
                        }
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                        swipeLayout.setVisibility(View.GONE);
                    }
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    swipeLayout.setVisibility(View.GONE);
                }

                // The loading dialog is closed on every success path, and onError closes it too.
                closeLoadDialog();
            }

            @Override
            public void onError(String error, int err, String tag) {
                emptyView.setVisibility(View.VISIBLE);
                swipeLayout.setVisibility(View.GONE);

                showMessage(error);
                closeLoadDialog();
            }
        });
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh re-runs the search with the filters as they stand.
        queryCheckData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the previous selection and labels untouched.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 1:
                // Request code 1 returns the picked units as a serializable list.
                ArrayList<ConstructionInspectionListModel.DataBean.MansionBean.ZunitBean> result =
                        (ArrayList<ConstructionInspectionListModel.DataBean.MansionBean.ZunitBean>) data.getSerializableExtra("result");
                if (result != null) {
                    StringBuilder builder = new StringBuilder();
                    try {
                        // The array is rebuilt from scratch, so a new pick replaces the previous
                        // units rather than adding to them.
                        unitJsonArray = new JSONArray("[]");
                        for (ConstructionInspectionListModel.DataBean.MansionBean.ZunitBean unit : result) {
                            // The label joins install, mansion and unit names with no separator,
                            // and commas between units; for example "I1M1U1,I1M1U2".
                            builder.append(unit.getInstallName()).append(unit.getMansionName()).append(unit.getZunitName()).append(",");

                            JSONObject obj = new JSONObject();
                            obj.put("projectNo", unit.getZprojNo());
                            obj.put("install", unit.getInstallNo());
                            obj.put("mansion", unit.getZmansionNo());
                            obj.put("unit", unit.getZunitNo());

                            unitJsonArray.put(obj);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    if (builder.length() > 0) {
                        buildingView.setText(builder.substring(0, builder.length() - 1));
                    } else {
                        buildingView.setText("");
                    }
                }

                break;
            case 9:
                // Request code 9 replaces the selected categories; a null extra leaves the label
                // unchanged.
                selectedBylbList = (ArrayList<CIBaseQryBylbInfo>) data.getSerializableExtra("result");
                if(selectedBylbList != null) {
                    String names = buildSelectedNames(selectedBylbList);
                    typeView.setText(names);
                }
                break;
            default:
                break;
        }
    }

    /**
     * when selected bylblist, need to update chosen type view.
     */
    private String buildSelectedNames(ArrayList<CIBaseQryBylbInfo> selectedLists) {
        // First clears the checked flag on every filtered bylb entry. Then it joins the selected
        // entries' zjypbid_t values with commas, dropping the last comma. With nothing selected it
        // returns null, which typeView shows as empty text.
        StringBuilder builder = new StringBuilder();
        for(CIBaseQryBylbInfo type : bylbList){
            type.setChecked(false);
        }

        for(CIBaseQryBylbInfo type : selectedLists) {
            builder.append(type.getZjypbid_t());
            builder.append(",");
        }

        if(!TextUtils.isEmpty(builder.toString()))
            return builder.substring(0,builder.length()-1);

        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The searchable spinner is released when the activity is destroyed.
        projectSpinner.release();
    }

    /**
     * Only a ContractEvent with sub type 100 changes the contract. A null object clears the
     * selection and shows the no_contract text, so later searches send an empty contract id.
     */
    public void onEventMainThread(BaseEvent event) {
        if(event instanceof ContractEvent) {
            if (event.getSubEventType() == 100) {
                selectedContract = ((ContractEvent) event).getObject();
                if(selectedContract != null) {
                    contractView.setText(selectedContract.getZhtmc());
                } else {
                    contractView.setText(getString(R.string.no_contract));
                }
            }
        }
    }
}
