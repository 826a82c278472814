/*
 * Drives a paged, filterable table of floor-level records. At startup it loads regions, project
 * numbers, cached check base data and issue options in one chain of asynchronous calls. The user
 * then narrows the query by region, project, building units, date range, review flags, marks and
 * status, and queryList posts that filter and renders the returned rows in a table whose header
 * and rows scroll sideways together. visaItems and entities are kept index-aligned, so a table
 * position selects the same record for signing, marking as read or opening its problem list. The
 * host activity sends picker results back through onProjectSelected and the public setters.
 */
package com.alrebex.roomacceptance.ui.workcheck;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.async.AsyncCallback;
import com.alrebex.roomacceptance.async.CompletionCallback;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.factory.ThreadPools;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.CheckEntryInfo;
import com.alrebex.roomacceptance.model.ConstructionInspectionListModel;
import com.alrebex.roomacceptance.model.PhasesInfo;
import com.alrebex.roomacceptance.model.QmBanInfo;
import com.alrebex.roomacceptance.model.QmMainData;
import com.alrebex.roomacceptance.model.QmUnitInfo;
import com.alrebex.roomacceptance.model.ResponseQmMainData;
import com.alrebex.roomacceptance.model.ZInstal;
import com.alrebex.roomacceptance.model.ZMansion;
import com.alrebex.roomacceptance.model.ZUnit;
import com.alrebex.roomacceptance.network.ResultCallback;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.MulSelectConstructionTreeMapActivity;
import com.alrebex.roomacceptance.ui.base.BaseFragment;
import com.alrebex.roomacceptance.ui.workcheck.bean.Entity;
import com.alrebex.roomacceptance.ui.workcheck.bean.FactoryInfo2;
import com.alrebex.roomacceptance.ui.workcheck.bean.ListContents;
import com.alrebex.roomacceptance.ui.workcheck.bean.TempSaveMarkList;
import com.alrebex.roomacceptance.ui.workcheck.bean.WCProject;
import com.alrebex.roomacceptance.ui.workcheck.bean.WorkCheckResponsePub;
import com.alrebex.roomacceptance.ui.workcheck.detail.HouseHoldProblemListNewActivity;
import com.alrebex.roomacceptance.ui.workcheck.listener.IndexCallback;
import com.alrebex.roomacceptance.ui.workcheck.listener.IndexTextCallback;
import com.alrebex.roomacceptance.ui.workcheck.listener.TextCallback;
import com.alrebex.roomacceptance.ui.workcheck.model.MarkBean;
import com.alrebex.roomacceptance.ui.workcheck.model.ResponseBuildingUnits;
import com.alrebex.roomacceptance.ui.workcheck.model.ResponseIssueData;
import com.alrebex.roomacceptance.ui.workcheck.model.ResponseVisaData;
import com.alrebex.roomacceptance.ui.workcheck.utils.VisaTypeAdapter;
import com.alrebex.roomacceptance.ui.workcheck.utils.ZXGZMYJContentAdapter;
import com.alrebex.roomacceptance.ui.workcheck.view.CustomHorizontalScrollView;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.util.JsonUtil;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.NetworkUtils;
import com.alrebex.roomacceptance.util.SharedPrefsUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.UiUtils;
import com.alrebex.roomacceptance.util.http.HttpUtils;
import com.alrebex.roomacceptance.wiget.CustomSpinner;
import com.alrebex.roomacceptance.wiget.MyDialog;
import com.alrebex.roomacceptance.wiget.SelectListBottomDialog;
import com.alrebex.roomacceptance.wiget.treeview.TreeItem;
import com.alrebex.roomacceptance.wiget.wheel.SetDateSecondDialog;
import com.alrebex.sdk.camera.dialog.CustomDialog;
import com.alrebex.sdk.camera.volley.ApiResponse;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 装修工作面管理Fragment
 */
public class DecorationWorkingFaceManagementFragment extends  BaseFragment implements View.OnClickListener, OnLoadMoreListener, OnRefreshListener, ZXGZMYJContentAdapter.OnScrollOffsetListener {
    private static final String TAG = "DecorationWorkingFaceManagementFragment";
    View rootView;
    private LinearLayout linear05Layout;
    private LinearLayout linear06Layout;
    private CustomSpinner statusSpinner;
    private CustomSpinner floorStateSpinner;
    private EditText presenterUnitEdit;
    private View entryView;
    private CustomSpinner issueByZgSpinner;
    private CustomSpinner issueByGjSpinner;
    private CustomSpinner checkPeopleSpinner;
    private CustomSpinner issueByZgzxSpinner;
    private SwipeToLoadLayout swipeToLoadLayout;
    private TextView startTimeView;
    private TextView endTimeView;
    private CustomSpinner companySpinner;
    private CustomSpinner projectSpinner;
    private CustomSpinner buildingSpinner;
    private CustomSpinner unitSpinner;
    private CustomSpinner constructionTypeSpinner;
    private CustomSpinner constructionUnitSpinner;
    private CustomSpinner typeSpinner;
    private ExpandableListView listView;
    private CustomSpinner check1Spinner;
    private CustomSpinner check2Spinner;
    private CustomSpinner check3Spinner;
    private CustomSpinner questionSpinner;
    private LinearLayout changeLayout;
    private ImageView zkArrowImage;

    /**
     * Refilled in loadBaseData with the entries that companyEntryMap holds under the selected
     * entry's company name; it is cleared first, so it never mixes two loads.
     */
    private List<CheckEntryInfo> checkEntryList = new ArrayList<>();
    private List<String> companyNameList = new ArrayList<>();
    /**
     * Rebuilt from scratch by groupByCompany, keyed by company name; companyNameList then holds
     * the same keys in HashMap iteration order, not in the order the server returned them.
     */
    private HashMap<String,List<CheckEntryInfo>> companyEntryMap = new HashMap<>();
    private CheckEntryInfo selectedCheckEntry;             // 选中
    private CheckEntryInfo selectedEntry;
    private List<ConstructionInspectionListModel.DataBean.MansionBean.ZunitBean> selectedUnits;       // 已选中单元列表
    private List<WCProject> projectList; // 已选中的项目

    private MyDialog loadingDialog;
    private List<PhasesInfo> phasesInfos = new ArrayList<>();
    private CountDownLatch countDownLatch;

    TextView titleView;
    RecyclerView rightTabRecycler;
    CustomHorizontalScrollView horizontalScroll;
    LinearLayout topRootLayout;
    RecyclerView contentRecycler;
    List<QmBanInfo> qmBanInfos = new ArrayList<>();
    List<QmUnitInfo> qmUnitInfos = new ArrayList<>();

    private CustomDialog listDialog;

    /**
     * Null until loadCompanies succeeds; while it is null the company picker opens with no items.
     */
    private List<FactoryInfo2.reginoalBean> regionList;
    /**
     * Set only by the company picker; queryList, findProjects and buildProjectNames all treat null
     * as "no region chosen" and skip project lookups.
     */
    private FactoryInfo2.reginoalBean selectedRegion;
    /**
     * Cache of projects keyed by regional number, filled by loadProjects. A missing key means the
     * list was never loaded or the load failed, so the next selection of that region requests it
     * again.
     */
    private Map<String, List<WCProject>> projectsByRegion = new HashMap<>();
    /**
     * Tree items (phases, buildings, units) per project number, filled by buildTreeData and copied
     * into the shared tree holder before the building picker opens.
     */
    private HashMap<String, ArrayList<TreeItem>> buildingTreeMap = new HashMap<>();

    /**
     * Set when the project picker is opened and cleared by onProjectSelected; if it is still set
     * when onResume runs, the project text is replaced with the placeholder prompt.
     */
    private boolean projectSelectPending = false;
    String searchText="";

    /**
     * Each dialog is reused and writes the chosen date into whichever view setTextView gave it
     * just before show is called.
     */
    private SetDateSecondDialog startDateDialog = new SetDateSecondDialog();
    private SetDateSecondDialog endDateDialog = new SetDateSecondDialog();
    private Map<String,String> reviewerMap = new HashMap<>();
    /**
     * approvalStatusNames and approvalStatusCodes are parallel by index, so "工程部通过" at index 4
     * maps to "300" and "全部" maps to the empty string; initCheckSpinners copies the pairs into
     * statusNameToCode.
     */
    String[] approvalStatusNames = {"全部", "未提交", "已提交工程部待审", "工程部退回", "工程部通过", "装修单位退回", "装修单位通过"};
    String[] approvalStatusCodes = {"", "000", "100", "200", "300", "400", "500"};
    Map<String,String> statusNameToCode = new HashMap<>();
    /**
     * The position of a name minus one is the status sent to the server, so "待复查" at index 3 is
     * sent as "2"; "全部" at index 0 sends no status at all.
     */
    String[] confirmStatusNames = {"全部", "待确认", "待整改","待复查","已通过"};

    /**
     * Row k of the table, entities.get(k) and visaItems.get(k) describe the same record; the sign
     * button, markRead and openProblemList all rely on that alignment when they turn a position
     * into a record.
     */
    List<Entity> entities=new ArrayList<>();
    /**
     * Its tag holds "0" (next tap selects all) or "1" (next tap clears all); resetCheckAll puts it
     * back to the "0" state.
     */
    ImageView checkAllImage=null;
    ZXGZMYJContentAdapter contentAdapter=null;
    private List<String> headerList = new ArrayList<>();

    /**
     * Flipped between "ASC" and "DESC" on every header tap, so the first sorted request goes out
     * as "DESC".
     */
    String sortOrder="ASC";
    /**
     * The last page that loaded successfully; load-more asks for pageIndex + 1, and any other
     * query resets it to 1 once its response succeeds.
     */
    int pageIndex=1;
    int pageSize=30;
    String sortField="startSbumitDate";
    /**
     * Order-by column and direction of the last search, refresh or header sort; load-more reuses
     * them so appended pages keep the same order.
     */
    String lastOrderBy="";
    String lastOrderType="";
    List<ResponseVisaData.VisaData.ItemsBean> visaItems= new ArrayList<>();
    List<ResponseIssueData.Issue.ItemsBean>  issueItems=new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // bindViews must run before bindListeners because the listeners attach to the views it
        // looks up, and initDefaultDates runs last because it fills the date views and may start
        // the startup network chain.
        rootView = inflater.inflate(R.layout.fragment_visamanagement_list_query_zxgzmyj, container, false);
        bindViews(rootView);
        bindListeners();
        initDefaultDates();
        return rootView;
    }
    /**
     * entryView is shown by refreshAfterLoad when a query returns no rows and hidden again at the
     * start of every queryList.
     */
    private void setProgressVisible(boolean visible) {
        if (visible) {
            entryView.setVisibility(View.VISIBLE);
        } else {
            entryView.setVisibility(View.GONE);
        }
    }
    /**
     * Besides looking up the views, this wires the expand arrow, the search button and the sign
     * button, and it creates an empty table adapter so later calls to contentAdapter have
     * something to work on before any data arrives.
     */
    private void bindViews(View view) {
        linear05Layout = view.findViewById(R.id.linear_05);
        linear06Layout = view.findViewById(R.id.linear_06);
        statusSpinner = view.findViewById(R.id.csState);
        floorStateSpinner = view.findViewById(R.id.csfloorState);
        presenterUnitEdit = view.findViewById(R.id.et_presenterUnit);
        entryView=view.findViewById(R.id.entryView);
        issueByZgSpinner = view.findViewById(R.id.csIssueIdByZG);
        issueByGjSpinner = view.findViewById(R.id.csIssueIdByGJ);
        checkPeopleSpinner = view.findViewById(R.id.csCheckPeople);
        issueByZgzxSpinner = view.findViewById(R.id.csIssueIdByZGZX);
        swipeToLoadLayout=view.findViewById(R.id.swipeToLoadLayout);
        startTimeView=view.findViewById(R.id.ce_startTime);
        endTimeView=view.findViewById(R.id.ce_endTime);

        companySpinner=view.findViewById(R.id.csCompany);
        projectSpinner = view.findViewById(R.id.csProject);
        buildingSpinner = view.findViewById(R.id.cs_building);
        unitSpinner=view.findViewById(R.id.cs_unit);
        constructionTypeSpinner = view.findViewById(R.id.cs_construction_type);
        constructionUnitSpinner = view.findViewById(R.id.cs_construction_unit);
        typeSpinner = view.findViewById(R.id.cs_type);
        listView = view.findViewById(R.id.lvList);
        // The group title row is added as a header view of the expandable list, so it sits above
        // any list items.
        listView.addHeaderView(View.inflate(getContext(),R.layout.item_side_supervisor_group_title, null));

        check1Spinner = view.findViewById(R.id.cs_check1);
        check2Spinner = view.findViewById(R.id.cs_check2);
        check3Spinner = view.findViewById(R.id.cs_check3);
        questionSpinner = view.findViewById(R.id.cs_question);
        changeLayout=view.findViewById(R.id.linear_change);
        zkArrowImage = view.findViewById(R.id.iv_zk_sq);

        titleView=view.findViewById(R.id.tv_left_title);
        rightTabRecycler=view.findViewById(R.id.rv_tab_right);
        horizontalScroll=view.findViewById(R.id.hor_scrollview);
        topRootLayout = view.findViewById(R.id.ll_top_root);
        contentRecycler = view.findViewById(R.id.swipe_target);

        zkArrowImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both the next visibility and the icon are worked out from the panel's current
                // state before it changes: a visible panel gets icon_sq and is hidden, and a
                // hidden one gets icon_zk and is shown.
                int display = changeLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
                zkArrowImage.setImageResource(changeLayout.getVisibility() == View.VISIBLE ? R.drawable.icon_sq : R.drawable.icon_zk);
                changeLayout.setVisibility(display);
            }
        });

        view.findViewById(R.id.bt_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The range is checked before any request is sent: a span of 92 days or more is
                // refused, as is an end before the start (a negative count). For example, the
                // default 30-day range passes, and so does a 91-day one.
                long sc = VisaManagementFragment.getDaysBetween(getActivity(), startTimeView.getText().toString(), endTimeView.getText().toString());
                if (sc >= 92) {
                    ToastUtils.showToast(getActivity(), getString(R.string.workcheck_TimeHint), 1000);
                    return;
                }
                if (sc < 0) {
                    ToastUtils.showToast(getActivity(), getString(R.string.workcheck_TimeHint2), 1000);
                    return;
                }
                queryList(true, false, "", "");
            }
        });
        rootView.findViewById(R.id.view_sign).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sign type code at index 10 is handed to the sign screens, and onResume
                // compares the saved page code against the same entry to decide whether to
                // refresh.
                String tag = AddSignActivity.SIGN_TYPE_CODES[10];
                ArrayList<Integer> checkNum = new ArrayList<>();
                // Collects the positions of checked rows; because entities and visaItems share
                // indices, these positions are used directly to read the matching records from
                // visaItems.
                for (int k = 0; k < entities.size(); k++) {
                    if (entities.get(k).isCheck()) {
                        checkNum.add(k);
                    }
                }
                if (checkNum.size() == 0) {
                    ToastUtils.showToast(getActivity(), getResources().getString(R.string.workcheck_noselectHint), 1000);
                    return;
                }
                CharSequence[] strings = new CharSequence[checkNum.size()];
                ArrayList<String> resultItems = new ArrayList<>();
                ResponseVisaData.VisaData.ItemsBeanList itemsBeanList;
                itemsBeanList = new ResponseVisaData.VisaData.ItemsBeanList();
                //保存选中的visalist
                List<ResponseVisaData.VisaData.ItemsBean> items = new ArrayList<>();
                // For each selected record, the joined mark descriptions of the marks that belong
                // to the current role are collected: ROLE_CODES[0] reads the ZG marks,
                // ROLE_CODES[3] the ZGZX marks, and every other role the GJ marks. Records without
                // marks add nothing, so resultItems can be shorter than checkNum.
                for (int k = 0; k < checkNum.size(); k++) {
                    items.add(visaItems.get(checkNum.get(k)));
                    strings[k] = visaItems.get(checkNum.get(k)).getId();
                    if (WorkCheckActivity.getAuthorityRole(getActivity()).equals(WorkCheckActivity.ROLE_CODES[0])) {
                        String s = VisaManagementFragment.joinMarkDescriptions(visaItems.get(checkNum.get(k)).getMarksByZG());
                        if (!TextUtils.isEmpty(s)) {
                            resultItems.add(s);
                        }
                    } else if (WorkCheckActivity.getAuthorityRole(getActivity()).equals(WorkCheckActivity.ROLE_CODES[3])) {
                        String s = VisaManagementFragment.joinMarkDescriptions(visaItems.get(checkNum.get(k)).getMarksByZGZX());
                        if (!TextUtils.isEmpty(s)) {
                            resultItems.add(s);
                        }
                    } else {
                        String s = VisaManagementFragment.joinMarkDescriptions(visaItems.get(checkNum.get(k)).getMarksByGJ());
                        if (!TextUtils.isEmpty(s)) {
                            resultItems.add(s);
                        }
                    }
                }
                itemsBeanList.setItemsBeans(items);
                // A single selection skips the consistency checks, and its no-receipt flag alone
                // picks between AddSignNoSerActivity and SignListActivity.
                if (checkNum.size() == 1) {
                    if (visaItems.get(checkNum.get(0)).isNoReceiptFlag()) {
                        AddSignNoSerActivity.startWithItems(getActivity(), tag, true, false, false, itemsBeanList);
                    } else {
                        SignListActivity.startWithItems(getActivity(), tag, itemsBeanList);
                    }
                } else {
                    // When any selected record has marks, every selected record must have them.
                    // For example, 3 selected with only 2 marked gives sizes 3 and 2, and the
                    // request is refused.
                    if (resultItems.size() != 0) {
                        if (checkNum.size() != resultItems.size()) {
                            ToastUtils.showToast(getActivity(), "不同标记不能再标记！", 1000);
                            return;
                        }
                        // All joined mark strings must match the first one; a mismatch clears
                        // item, and the empty check below turns that into the refusal toast.
                        String item = resultItems.get(0);
                        for (int k = 0; k < resultItems.size(); k++) {
                            if (!item.equals(resultItems.get(k))) {
                                item = "";
                                break;
                            }
                        }
                        if (TextUtils.isEmpty(item)) {
                            ToastUtils.showToast(getActivity(), "不同标记不能再标记！", 1000);
                            return;
                        }
                        // Counts how many records share the first record's no-receipt flag; only
                        // when all of them match (for example 4 of 4) does signing go ahead, and
                        // the shared flag then picks the target activity.
                        int temp = 0;
                        boolean isEquals = visaItems.get(checkNum.get(0)).isNoReceiptFlag();
                        for (int k = 0; k < checkNum.size(); k++) {
                            if (isEquals == visaItems.get(checkNum.get(k)).isNoReceiptFlag()) {
                                temp++;
                            }
                        }
                        if (checkNum.size() != temp) {
                            ToastUtils.showToast(getActivity(), "不同类型不能标记！", 1000);
                            return;
                        }
                        if (isEquals) {
                            AddSignNoSerActivity.startWithItems(getActivity(), tag, true, false, false, itemsBeanList);
                        } else {
                            SignListActivity.startWithItems(getActivity(), tag, itemsBeanList);
                        }
                    } else {
                        // Same no-receipt consistency check as above, for the case where none of
                        // the selected records carry marks.
                        int temp = 0;
                        boolean isEquals = visaItems.get(checkNum.get(0)).isNoReceiptFlag();
                        for (int k = 0; k < checkNum.size(); k++) {
                            if (isEquals == visaItems.get(checkNum.get(k)).isNoReceiptFlag()) {
                                temp++;
                            }
                        }
                        if (checkNum.size() != temp) {
                            ToastUtils.showToast(getActivity(), "不同类型不能标记！", 1000);
                            return;
                        }
                        if (isEquals) {
                            AddSignNoSerActivity.startWithItems(getActivity(), tag, true, false, false, itemsBeanList);
                        } else {
                            SignListActivity.startWithItems(getActivity(), tag, itemsBeanList);
                        }
                    }
                }

            }
        });
        initEmpty(0);
        // Besides setting up the yes/no and status pickers, this fills statusNameToCode, which
        // queryList needs to turn the floor-state text into a code.
        initCheckSpinners();

        issueByZgSpinner.setText("全部");
        issueByGjSpinner.setText("全部");
        issueByZgzxSpinner.setText("全部");

        // An empty list gives the table its adapters and listeners up front; queryList later calls
        // setupRecyclerViews again with real rows.
        setupRecyclerViews(new ArrayList<Entity>(),false);

        updateTabVisibility();
    }

    /**
     * Role decides the extra filter rows: ROLE_CODES[3] shows both linear_05 and linear_06,
     * ROLE_CODES[1] shows only linear_05, and every other role hides both.
     */
    private void updateTabVisibility() {
        String role = WorkCheckActivity.getAuthorityRole(getActivity());
        if (role.equals(WorkCheckActivity.ROLE_CODES[3])) {
            linear06Layout.setVisibility(View.VISIBLE);
            linear05Layout.setVisibility(View.VISIBLE);
        } else if (role.equals((WorkCheckActivity.ROLE_CODES[1]))) {
            linear06Layout.setVisibility(View.GONE);
            linear05Layout.setVisibility(View.VISIBLE);
        } else {
            linear06Layout.setVisibility(View.GONE);
            linear05Layout.setVisibility(View.GONE);
        }
    }

    /**
     * Runs after every query response, whether it succeeded or failed. It collapses the filter
     * panel and, when the current list is empty, shows entryView.
     */
    private void refreshAfterLoad() {
        resetScrollState();
        if (visaItems != null) {
            if (visaItems.size() == 0) {
                setProgressVisible(true);
            }
        }
    }

    /**
     * Puts the arrow and panel into the collapsed state, matching what the arrow click sets when
     * it hides the panel, and scrolls the header back to the top.
     */
    private void resetScrollState() {
        zkArrowImage.setImageResource(R.drawable.icon_sq);
        changeLayout.setVisibility(View.GONE);
        horizontalScroll.fullScroll(View.FOCUS_UP);
    }

    /**
     * Pull-to-refresh and load-more both report back to this fragment. initCheckAll reads
     * rootView, which onCreateView has already assigned by the time this runs.
     */
    private void bindListeners() {
        swipeToLoadLayout.setLoadMoreEnabled(true);
        swipeToLoadLayout.setRefreshEnabled(true);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        swipeToLoadLayout.setOnRefreshListener(this);

        startTimeView.setOnClickListener(this);
        endTimeView.setOnClickListener(this);
        companySpinner.setOnClickListener(this);
        projectSpinner.setOnClickListener(this);
        buildingSpinner.setOnClickListener(this);
        unitSpinner.setOnClickListener(this);
        constructionTypeSpinner.setOnClickListener(this);
        typeSpinner.setOnClickListener(this);
        constructionUnitSpinner.setOnClickListener(this);

        initCheckAll();

        issueByZgSpinner.setOnClickListener(this);
        issueByGjSpinner.setOnClickListener(this);
        checkPeopleSpinner.setOnClickListener(this);
        issueByZgzxSpinner.setOnClickListener(this);
    }

    /**
     * The default range runs from 30 days before today up to today, both shown as yyyy-MM-dd.
     * Because only the date is formatted, zeroing the time fields does not change the text.
     */
    private void initDefaultDates() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        Date now = cal.getTime();
        endTimeView.setText(dateFormat.format(now));

        cal.add(Calendar.DATE, -30);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        Date past = cal.getTime();
        startTimeView.setText(dateFormat.format(past));

        // Without a network the dates are still filled in, but no reference data is loaded, so the
        // company, project and issue pickers stay empty until the screen is created again.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            ToastUtils.showShort(getContext(), getString(R.string.no_network));
            return;
        }

        loadCompanies();
    }

    /**
     * First step of the startup chain: regions, then project numbers, base data, phases and
     * finally issue options. Each step starts the next one even if it fails, so a failed region
     * load still leads on to the project number request.
     */
    private void loadCompanies() {
        loadingDialog = MyDialog.showLoading(getContext(), "正在加载...",true, null);
        WorkCheckRequests.loadRegionalFactories(new ResultCallback<List<FactoryInfo2.reginoalBean>>() {
            @Override
            public void onResult(boolean success, List<FactoryInfo2.reginoalBean> data, String errorMsg) {
                loadingDialog.dismiss();
                if (success) {
                    regionList = data;
                } else {
                    showMessage("获取公司列表失败");
                }
                loadProjectNos();
            }
        });
    }


    private void loadProjectNos() {
        // loadingDialog is replaced here. On success this dialog stays open until loadBaseData's
        // background task dismisses it.
        loadingDialog = MyDialog.showLoading(getContext(), "正在加载...",true, null);

        String json = C.buildInfoParamJson();
        HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(),
                C.getChkProjectListUrl(),
                json,
                new StringCallBack.ResponseListener() {
                    @Override
                    public void onSuccess(String result, Object obj) {
                        try {
                            // Expects a body shaped like {"data":{"projectNos":[...]}}, and each
                            // array element is turned into a string. A JSONException is only
                            // printed and stops the chain at this step.
                            JSONObject jo = new JSONObject(result).getJSONObject("data");
                            List<String> projectNos = new ArrayList<>();
                            JSONArray array = jo.getJSONArray("projectNos");

                            for(int i=0;i<array.length();i++){
                                projectNos.add(array.get(i).toString());
                            }
                            loadBaseData(projectNos);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String result, int statusCode, String errMsg) {
                        loadingDialog.dismiss();
                    }
                });
    }

    /**
     * Queries the cached check data for the current user and the given project numbers. The
     * parsing runs on the heavy thread pool, not on the callback's thread.
     */
    private void loadBaseData(final List<String> projectNos) {
        AcceptanceApi.queryProjectCheckDataCached(getActivity(), UserSession.getUserId(), projectNos, new StringCallBack.ResponseListener() {
                            @Override
                            public void onSuccess(final String result, Object obj) {
                                ThreadPools.getHeavyPool().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            ResponseQmMainData rqmData = JsonUtil.fromJson(result, ResponseQmMainData.class);
                                            if (rqmData.isSuccess()) {
                                                // 缓存数据
                                                SharedPrefsUtils.putValueIn(getActivity(), "syncBaseData_", result, "AuthorityWorkCheckData");
                                                QmMainData data = rqmData.getData();
                                                groupByCompany(data.getQmProjectInfoList());
                                                Logger.debugWithTag("LogUtils",companyEntryMap.toString()+"///"+companyNameList.toString());
                                                // Any exception in this block is swallowed, so
                                                // whatever happens while filling checkEntryList, the
                                                // phases load below still runs.
                                                List<CheckEntryInfo> companyEntries = companyEntryMap.get(selectedCheckEntry.getCompanyName());
                                                checkEntryList.clear();
                                                for (int i = 0; i < companyEntries.size(); i++) {
                                                    checkEntryList.add(companyEntries.get(i));
                                                }
                                            }
                                        } catch (Exception ex) {
                                        }
                                        // Called from the pool thread after the try block, so it
                                        // runs whatever the parse outcome was; the loading dialog
                                        // is dismissed only after this call returns.
                                        loadPhasesData(projectNos);
                                        loadingDialog.dismiss();
                                    }
                                });
                            }

                            @Override
                            public void onError(String result, int statusCode, String errMsg) {
                                loadingDialog.dismiss();
                            }
                        }
                );
    }

    /**
     * Buckets entries by company name in one pass, creating a list the first time a name is seen.
     * For example, entries for companies A, B, A give A with 2 entries and B with 1. Null or empty
     * input leaves both collections empty.
     */
    private void groupByCompany(List<CheckEntryInfo> checkEntries) {
        companyEntryMap.clear();
        companyNameList.clear();
        if (checkEntries == null || checkEntries.isEmpty()) {
            return;
        }

        for (int i = 0; i < checkEntries.size(); i++) {
            String name = checkEntries.get(i).getCompanyName();
            if (companyEntryMap.containsKey(name)) {
                companyEntryMap.get(name).add(checkEntries.get(i));
            } else {
                List<CheckEntryInfo> list = new ArrayList<>();
                list.add(checkEntries.get(i));
                companyEntryMap.put(name, list);
            }
        }

        Set<String> keys = companyEntryMap.keySet();
        for (String name : keys) {
            companyNameList.add(name);
        }
    }
    private ArrayList<String> buildProjectNames() {
        // The flag is set before the region checks, so it is set even when the picker opens with
        // an empty list.
        projectSelectPending = true;
        ArrayList<String> names =new ArrayList<>();
        if (selectedRegion == null) {
            return new ArrayList<>();
        }
        // Names come from the cached projects of the selected region in their stored order. If
        // that region's projects have not loaded yet, the picker receives an empty list.
        List<WCProject> projects = projectsByRegion.get(selectedRegion.getRegionalNo());
        if (projects == null) {
            return new ArrayList<>();
        }
        for (WCProject p : projects) {
            names.add(p.getProjectName());
        }
        return names;
    }
    /**
     * Asks the same cached endpoint as loadBaseData again and keeps the phases, building and unit
     * lists from it. phasesInfos is cleared first so repeated loads do not pile up phases.
     */
    private void loadPhasesData(List<String> projectNos) {
        phasesInfos.clear();
        AcceptanceApi.queryProjectCheckDataCached(getActivity(), UserSession.getUserId(),
                projectNos, new StringCallBack.ResponseListener() {
                    @Override
                    public void onSuccess(final String result, Object obj) {
                        ThreadPools.getHeavyPool().execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    ResponseQmMainData mainData = JsonUtil.fromJson(result, ResponseQmMainData.class);
                                    QmMainData data = mainData.getData();
                                    phasesInfos.addAll(data.getQmPhasesInfoList());

                                    qmBanInfos = data.getQmBanInfoList();
                                    qmUnitInfos = data.getQmUnitInfoList();
                                } catch (Exception ex) {
                                    Log.i(TAG, "syncBaseData() 失败：" + ex.getMessage());
                                    ex.printStackTrace();
                                }
                            }
                        });
                        // loadIssueData starts as soon as the parse task is handed to the pool,
                        // without waiting for that task to finish.
                        loadIssueData();
                    }

                    @Override
                    public void onError(String result, int statusCode, String errMsg) {
                        // A failure here is only logged, and the issue options are still requested
                        // so the startup chain runs to its end.
                        Log.i(TAG, "syncBaseData() 失败：" + result);
                        loadIssueData();
                    }
                }
        );
    }



    public void setBuildingText(String names) {
        buildingSpinner.setText(names);
    }
    @Override
    public void onResume() {
        super.onResume();
        Logger.debugWithTag("LogUtils","onResume");
        // Coming back from the project picker without onProjectSelected having cleared the flag
        // replaces the project text with the placeholder prompt.
        if (projectSelectPending) {
            projectSpinner.setText("请点击选择");
            projectSelectPending = false;
        }
        try {
            // queryList writes an empty string to "tempUpdateFlag", so the parse below throws and
            // is ignored until a sign screen saves a TempSaveMarkList. Only when its page code
            // equals this screen's sign type code is the list re-queried, without a blocking
            // dialog.
            String temp = JsonUtil.fromJson(SharedPrefsUtils.getValue(getActivity(), "tempUpdateFlag", "").toString(),
                    TempSaveMarkList.class).getPageCode();
            if (temp.equals(AddSignActivity.SIGN_TYPE_CODES[10])) {
                queryList(false, false, "", "");
            }
        }catch (Exception ex){

        }
    }
    /**
     * Called with the comma-separated names that the picker returned. Names that cannot be matched
     * in the selected region are dropped by findProjects, and if nothing matches, projectList
     * keeps its old value.
     */
    public void onProjectSelected(String projectName) {
        projectSelectPending = false;
        projectSpinner.setText(projectName);

        List<WCProject> projects = findProjects(projectName);
        if (projects == null || projects.size() == 0) {
            return;
        }
        projectList = projects;
        // The building tree is fetched only for a single project, matching the building picker,
        // which refuses to open when several projects are chosen.
        if (projects.size() == 1) {
            final String projectNo = projects.get(0).getProjectNo();
            ArrayList<TreeItem> treeItems = buildingTreeMap.get(projectNo);
            if (treeItems == null) {
                loadBuildingUnits(projectNo);
            }
        }
    }
    /**
     * Returns early when a non-empty tree is already cached. Otherwise it requests the building
     * units for this one project and builds the tree only when the response, its data and its
     * mansion block are all present.
     */
    private void loadBuildingUnits(final String projectNo) {
        ArrayList<TreeItem> treeItems = buildingTreeMap.get(projectNo);
        if (treeItems != null && treeItems.size() > 0) {
            return;
        }

        List<String> projectNos = new ArrayList<>();
        projectNos.add(projectNo);

        WorkCheckRequests.requestBuildingUnits(projectNos, new ResultCallback<ApiResponse<ResponseBuildingUnits>>() {
            @Override
            public void onResult(boolean success, ApiResponse<ResponseBuildingUnits> data, String errorMsg) {
                if (success && data != null && data.getData() != null && data.getData().getMansion() != null) {
                    buildTreeData(projectNo, data);
                }
            }
        });
    }

    /**
     * The tree list is produced by compute() and handed to itemCallback. onComplete caches it
     * under projectNo only when it is not null, so a null result leaves the cache empty and the
     * next request tries again.
     */
    private void buildTreeData(final String projectNo, final ApiResponse<ResponseBuildingUnits> response) {
        CompletionCallback<ArrayList<TreeItem>> itemCallback = new CompletionCallback<ArrayList<TreeItem>>() {
            @Override
            public void onComplete(ArrayList<TreeItem> result) {
                if (result != null) {
                    buildingTreeMap.put(projectNo, result);
                }
            }
        };

        new AsyncCallback<ArrayList<TreeItem>>(itemCallback) {
            @Override
            public ArrayList<TreeItem> compute() {
                return buildItems();
            }

            public ArrayList<TreeItem> buildItems() {
                // Items are ordered by level: every phase first, then buildings grouped by phase
                // number, then units grouped by building number. The order of groups follows
                // HashMap iteration.
                ArrayList<TreeItem> items = new ArrayList<>();
                ResponseBuildingUnits.Mansion mansion = response.getData().getMansion();
                List<ConstructionInspectionListModel.DataBean.MansionBean.ZinstalBean> install = new ArrayList<>();
                // Phases are copied into the tree bean type, and insNameMap maps each phase number
                // to its name so that units can be labelled with it later.
                List<ZInstal> installTemp = mansion.getZinstal();
                Map<String, String> insNameMap = new HashMap<>();
                if (installTemp != null) {
                    for (ZInstal item : installTemp) {
                        ConstructionInspectionListModel.DataBean.MansionBean.ZinstalBean m = new ConstructionInspectionListModel.DataBean.MansionBean.ZinstalBean();
                        m.setZprojNo(item.getZprojNo());
                        m.setZinstalNo(item.getZinstalNo());
                        m.setZinstalName(item.getZinstalName());
                        install.add(m);
                        insNameMap.put(item.getZinstalNo(), item.getZinstalName());
                    }
                    // 添加期
                    items.addAll(install);
                }

                Map<String, List<ConstructionInspectionListModel.DataBean.MansionBean.ZmansionBean>> mansionDict = new HashMap<>();
                List<ZMansion> mansionTemp = mansion.getZmansion();
                // houseDict indexes buildings by building number so that each unit below can find
                // its building's phase number and name.
                Map<String, ConstructionInspectionListModel.DataBean.MansionBean.ZmansionBean> houseDict = new HashMap<>();
                for (ZMansion item : mansionTemp) {
                    ConstructionInspectionListModel.DataBean.MansionBean.ZmansionBean m = new ConstructionInspectionListModel.DataBean.MansionBean.ZmansionBean();
                    m.setZprojNo(item.getZprojNo());
                    m.setZinstalNo(item.getZinstalNo());
                    m.setZmansionNo(item.getZmansionNo());
                    m.setZmansionName(item.getZmansionName());
                    houseDict.put(item.getZmansionNo(), m);
                    // 添加楼栋
                    List<ConstructionInspectionListModel.DataBean.MansionBean.ZmansionBean> mansionSubList = mansionDict.get(item.getZinstalNo());
                    if (mansionSubList == null) {
                        mansionSubList = new ArrayList<>();
                        mansionDict.put(item.getZinstalNo(), mansionSubList);
                    }
                    mansionSubList.add(m);
                }
                for (Map.Entry<String, List<ConstructionInspectionListModel.DataBean.MansionBean.ZmansionBean>> midget : mansionDict.entrySet()) {
                    items.addAll(midget.getValue());
                }
                List<ZUnit> unitListTemp = mansion.getZunit();
                if (unitListTemp != null) {
                    Map<String, List<ConstructionInspectionListModel.DataBean.MansionBean.ZunitBean>> unitDict = new HashMap<>();
                    for (ZUnit item : unitListTemp) {
                        ConstructionInspectionListModel.DataBean.MansionBean.ZmansionBean house = houseDict.get(item.getZmansionNo());
                        ConstructionInspectionListModel.DataBean.MansionBean.ZunitBean unit = new ConstructionInspectionListModel.DataBean.MansionBean.ZunitBean();
                        unit.setZunitNo(item.getZunitNo());
                        unit.setZunitName(item.getZunitName());
                        unit.setZprojNo(item.getZprojNo());
                        unit.setZmansionNo(item.getZmansionNo());
                        // A unit whose building number is not in houseDict keeps its own codes but
                        // gets no phase number, phase name or building name.
                        if (house != null) {
                            unit.setInstallNo(house.getZinstalNo());
                            unit.setInstallName(insNameMap.get(house.getZinstalNo()));
                            unit.setMansionName(house.getZmansionName());
                        }

                        // 添加单元
                        List<ConstructionInspectionListModel.DataBean.MansionBean.ZunitBean> subList = unitDict.get(item.getZmansionNo());
                        if (subList == null) {
                            subList = new ArrayList<>();
                            unitDict.put(item.getZmansionNo(), subList);
                        }
                        subList.add(unit);
                    }
                    for (Map.Entry<String, List<ConstructionInspectionListModel.DataBean.MansionBean.ZunitBean>> midget : unitDict.entrySet()) {
                        items.addAll(midget.getValue());
                    }
                }

                return items;
            }
        };
    }

    /**
     * Returns null when no region is selected, when that region's projects are not cached, or when
     * str is empty. Otherwise it returns the first project matching each comma-separated name,
     * skipping names that have no match.
     */
    private List<WCProject> findProjects(String str) {
        if (selectedRegion == null) {
            return null;
        }
        List<WCProject> projects = projectsByRegion.get(selectedRegion.getRegionalNo());
        if (projects == null) {
            return null;
        }
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        List<WCProject> found = new ArrayList<>();
        // For example, "A,B" in a region that only has project A returns just [A]; a name listed
        // twice returns that project twice.
        String[] names = str.split(",");
        for (String name : names) {
            for (WCProject p : projects) {
                if (p.getProjectName().equals(name)) {
                    found.add(p);
                    break;
                }
            }
        }
        return found;
    }
    /**
     * Lists every loaded region, with the region object as the item tag, so a selection can read
     * it back.
     */
    private void showCompanyPicker() {
        SelectListBottomDialog.newInstance("", new SelectListBottomDialog.SelectListCallback() {
            @Override
            public void populateItems(SelectListBottomDialog dialog, List<SelectListBottomDialog.SelectListItem> items) {
                if (regionList == null) {
                    return;
                }
                for (FactoryInfo2.reginoalBean r : regionList) {
                    SelectListBottomDialog.SelectListItem item = new SelectListBottomDialog.SelectListItem();
                    item.setText(r.getRegionalName());
                    item.setTag(r);
                    items.add(item);
                }
            }

            @Override
            public boolean onItemSelected(SelectListBottomDialog dialog, SelectListBottomDialog.SelectListItem item) {
                // Picking the region that is already shown returns false and changes nothing, so
                // the project text and cached projects stay as they are.
                if (companySpinner.getText().toString().equals(item.getText())) {
                    return false;
                }
                selectedRegion = (FactoryInfo2.reginoalBean) item.getTag();
                companySpinner.setText(item.getText());

                // A new region clears the project text, so queryList and the building picker do
                // not use project names from the previous region.
                projectSpinner.setText("");

                loadProjects(selectedRegion.getRegionalNo());

                return true;
            }
        }).show(getActivity().getFragmentManager(), "company");
    }
    /**
     * Requests the region's projects only when none are cached. A failed request caches nothing,
     * so picking the region again retries it.
     */
    private void loadProjects(final String id) {
        List<WCProject> projects = projectsByRegion.get(id);
        if (projects == null) {
            loadingDialog = MyDialog.showLoading(getContext(), "正在获取项目...", true, null);
            WorkCheckRequests.loadWcProjects(id, new ResultCallback<List<WCProject>>() {
                @Override
                public void onResult(boolean success, List<WCProject> data, String errorMsg) {
                    loadingDialog.dismiss();
                    if (success) {
                        projectsByRegion.put(id, data);
                    } else {
                        showMessage("获取项目失败");
                    }
                }
            });
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ce_startTime:
                startDateDialog.setTextView(startTimeView);
                startDateDialog.show((getActivity()).getFragmentManager(), "");
                break;
            case R.id.ce_endTime:
                endDateDialog.setTextView(endTimeView);
                endDateDialog.show(getActivity().getFragmentManager(), "");
                break;
            // The checker list is started through the host activity, so its result reaches the
            // activity, which presumably passes it back through setCheckPeopleText.
            case R.id.csCheckPeople:
                Intent intentCheck=new Intent(context, CheckerListActivity.class);
                intentCheck.putExtra("businessType", "zxgzmys");
                getActivity().startActivityForResult(intentCheck, CommonMulitItemNewActivity.REQUEST_CODE_OTHER);
                break;
            case R.id.csCompany:
                showCompanyPicker();
                break;
            // The three mark pickers share one list built by buildIssueNames; they differ only in
            // the KEY_INDEX_PARAMS value they pass (23, 24 or 25).
            case R.id.csIssueIdByGJ:
                Intent gjIntent = new Intent(getActivity(), CommonMulitItemNewActivity.class);
                gjIntent.putExtra(CommonMulitItemNewActivity.KEY_CHOSE_MODE, true);
                gjIntent.putExtra(CommonMulitItemNewActivity.KEY_INDEX_PARAMS, 24);
                gjIntent.putStringArrayListExtra(CommonMulitItemNewActivity.KEY_LIST_DATA, buildIssueNames());
                gjIntent.putExtra(CommonMulitItemNewActivity.KEY_NAME, "选择标记");
                CommonMulitItemNewActivity.start(CommonMulitItemNewActivity.REQUEST_CODE, getActivity(), gjIntent);
                break;
            case R.id.csIssueIdByZG:
                Intent intent = new Intent(getActivity(), CommonMulitItemNewActivity.class);
                intent.putExtra(CommonMulitItemNewActivity.KEY_CHOSE_MODE, true);
                intent.putExtra(CommonMulitItemNewActivity.KEY_INDEX_PARAMS, 23);
                intent.putStringArrayListExtra(CommonMulitItemNewActivity.KEY_LIST_DATA, buildIssueNames());
                intent.putExtra(CommonMulitItemNewActivity.KEY_NAME, "选择标记");
                CommonMulitItemNewActivity.start(CommonMulitItemNewActivity.REQUEST_CODE, getActivity(), intent);
                break;
            case R.id.csIssueIdByZGZX:
                intent = new Intent(getActivity(), CommonMulitItemNewActivity.class);
                intent.putExtra(CommonMulitItemNewActivity.KEY_CHOSE_MODE, true);
                intent.putExtra(CommonMulitItemNewActivity.KEY_INDEX_PARAMS, 25);
                intent.putStringArrayListExtra(CommonMulitItemNewActivity.KEY_LIST_DATA, buildIssueNames());
                intent.putExtra(CommonMulitItemNewActivity.KEY_NAME, "选择标记");
                CommonMulitItemNewActivity.start(CommonMulitItemNewActivity.REQUEST_CODE, getActivity(), intent);
                break;
            // A company must be chosen first, because the project names come from the selected
            // region's cached projects.
            case R.id.csProject:
                if (TextUtils.isEmpty(companySpinner.getText().toString())) {
                    ToastUtils.showShort(getContext(), "请先选择公司");
                    return;
                }
                intent = new Intent(getActivity(), CommonMulitItemNewActivity.class);
                intent.putExtra(CommonMulitItemNewActivity.KEY_CHOSE_MODE, true);
                intent.putExtra(CommonMulitItemNewActivity.KEY_INDEX_PARAMS, 7);
                intent.putStringArrayListExtra(CommonMulitItemNewActivity.KEY_LIST_DATA, buildProjectNames());
                intent.putExtra(CommonMulitItemNewActivity.KEY_NAME, "项目名称");
                CommonMulitItemNewActivity.start(CommonMulitItemNewActivity.REQUEST_CODE, getActivity(), intent);
                break;
            case R.id.cs_building:
                if (TextUtils.isEmpty(projectSpinner.getText().toString())) {
                    ToastUtils.showShort(getActivity(), "请先选择项目");
                    return;
                }
                try {
                    // Building selection needs exactly one project; text with a comma, such as
                    // "A,B", is refused.
                    String[] projects = projectSpinner.getText().toString().split(",");
                    if (projects.length > 1) {
                        ToastUtils.showShort(getActivity(), "项目多选后无法选择楼栋！");
                        return;
                    }
                } catch (Exception ex) {
                    Logger.errorLong("---> " + ex.toString());
                }

                // The project is looked up from the text now in the project spinner.
                List<WCProject> shownProjects = findProjects(projectSpinner.getText().toString());
                if (shownProjects == null || shownProjects.isEmpty()) {
                    ToastUtils.showShort(getActivity(), "请先选择项目");
                    return;
                }
                // The tree for the first matched project is copied into the shared TREE_NODES
                // list, which the tree picker reads; a project whose tree was never loaded shows a
                // message and opens nothing.
                String projectNo = shownProjects.get(0).getProjectNo();
                ArrayList<TreeItem> tree = buildingTreeMap.get(projectNo);
                if (tree != null) {
                    C.TreeNodeHolder.TREE_NODES.clear();
                    C.TreeNodeHolder.TREE_NODES.addAll(tree);
                }

                if (tree == null) {
                    showMessage("暂无分期楼栋数据");
                    return;
                }

                intent = new Intent(getActivity(), MulSelectConstructionTreeMapActivity.class);
                intent.putExtra("level", 0);//树的深度
                intent.putExtra("title", "选择楼栋单元");
                // Started through the host activity with request code 1, so the selected units
                // come back through the activity, which presumably passes them to setUnits.
                getActivity().startActivityForResult(intent, 1);
                break;
        }
    }


    /**
     * The list always starts with "全部" and "无", followed by each loaded issue description in
     * server order. Before the issue options arrive, only those two entries are shown.
     */
    private ArrayList<String> buildIssueNames() {
        ArrayList<String> buts = new ArrayList<>();
        buts.add("全部");
        buts.add("无");
        try {
            for (ResponseIssueData.Issue.ItemsBean item : issueItems) {
                buts.add(item.getDescription());
            }
        } catch (Exception ex) {

        }
        return buts;
    }

    public void setIssueByZgText(String names) {
        issueByZgSpinner.setText(names);
    }

    public void setGjIssueText(String names) {
        issueByGjSpinner.setText(names);
    }

    public void setCheckPeopleText(String names) {
        checkPeopleSpinner.setText(names);
    }


    private void initCheckSpinners() {
        // The same three options back the three review-flag pickers and the question picker; each
        // item's tag is its index, and toBoolFlag later turns the chosen text into "", "true" or
        // "false".
        final String[] optionArray = {"全部", "是", "否"};
        final List<SelectListBottomDialog.SelectListItem> yesNoItems = new ArrayList<>();
        for (int i = 0; i < optionArray.length; i++) {
            SelectListBottomDialog.SelectListItem select = new SelectListBottomDialog.SelectListItem();
            select.setText(optionArray[i]);
            select.setTag(i);
            yesNoItems.add(select);
        }

        check1Spinner.setText(optionArray[0]);
        check2Spinner.setText(optionArray[0]);
        check3Spinner.setText(optionArray[0]);
        questionSpinner.setText(optionArray[0]);
        check1Spinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectDialog(check1Spinner,yesNoItems);
            }
        });
        check2Spinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectDialog(check2Spinner,yesNoItems);
            }
        });

        check3Spinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectDialog(check3Spinner,yesNoItems);
            }
        });

        questionSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectDialog(questionSpinner,yesNoItems);
            }
        });

        statusSpinner.setText(confirmStatusNames[0]);

        final List<SelectListBottomDialog.SelectListItem> items1 = new ArrayList<>();
        for (int i = 0; i < confirmStatusNames.length; i++) {
            SelectListBottomDialog.SelectListItem select = new SelectListBottomDialog.SelectListItem();
            select.setText(confirmStatusNames[i]);
            select.setTag(i);
            items1.add(select);
        }
        statusSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectDialog(statusSpinner,items1);
            }
        });


        floorStateSpinner.setText(approvalStatusNames[0]);

        final List<SelectListBottomDialog.SelectListItem> items2 = new ArrayList<>();
        for (int i = 0; i < approvalStatusNames.length; i++) {
            // statusNameToCode is filled in the same loop that builds the floor-state items, so
            // every name in the picker has a code in the map.
            statusNameToCode.put(approvalStatusNames[i], approvalStatusCodes[i]);
            SelectListBottomDialog.SelectListItem select = new SelectListBottomDialog.SelectListItem();
            select.setText(approvalStatusNames[i]);
            select.setTag(i);
            items2.add(select);
        }
        floorStateSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectDialog(floorStateSpinner,items2);
            }
        });
    }
    /**
     * Shows a bottom list of the given items. The picked text becomes the spinner's text, which is
     * what queryList reads later; the populated list is also stored as the spinner's tag.
     */
    private void    showSelectDialog(final CustomSpinner spinner, final List<SelectListBottomDialog.SelectListItem> myItems){
        SelectListBottomDialog.newInstance("", new SelectListBottomDialog.SelectListCallback() {
            @Override
            public void populateItems(SelectListBottomDialog dialog, List<SelectListBottomDialog.SelectListItem> items) {
                items.addAll(myItems);
                spinner.setTag(items);
            }

            @Override
            public boolean onItemSelected(SelectListBottomDialog dialog, SelectListBottomDialog.SelectListItem item) {
                spinner.setText(item.getText());
                return true;
            }
        }).show(getActivity().getFragmentManager(), "type");
    }

    /**
     * Looks up the header check image only once, then toggles every row on each tap.
     */
    private void initCheckAll() {
        if (checkAllImage == null) {
            this.checkAllImage = (ImageView) rootView.findViewById(R.id.iv_checkAll);
        }
        this.checkAllImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleCheckAll(checkAllImage);
            }
        });
    }

    /**
     * The tag is read before it changes. With tag "0" the image turns to selected, every entity is
     * checked and the tag becomes "1"; with tag "1" everything is unchecked and the tag goes back
     * to "0".
     */
    private void toggleCheckAll(ImageView checkAllImage) {
        checkAllImage.setImageResource(checkAllImage.getTag().toString().equals("0") ? R.drawable.icon_workcheck_select : R.drawable.icon_workcheck_noselect);
        setEntitiesChecked(entities, checkAllImage.getTag().toString().equals("0"));
        checkAllImage.setTag(checkAllImage.getTag().toString().equals("1") ? "0" : "1");
    }

    private void resetCheckAll() {
        checkAllImage.setImageResource(R.drawable.icon_workcheck_noselect);
        // Stores the integer 0, whose toString is "0", so the next tap in toggleCheckAll selects
        // all rows.
        checkAllImage.setTag(0);
    }

    /**
     * Sets the same checked state on every entity, then gives the list back to the adapter so the
     * rows redraw.
     */
    private void setEntitiesChecked(List<Entity> entities, boolean isChecked) {
        if (entities != null) {
            for (int i = 0; i < entities.size(); i++) {
                entities.get(i).setCheck(isChecked);
            }
            contentAdapter.setEntities(entities);
        }
    }

    /**
     * The content adapter reports the sideways offset of the rows, and the header follows it.
     */
    @Override
    public void onScrolled2(int sx) {
        if (null != horizontalScroll)
            horizontalScroll.scrollTo(sx, 0);
    }

    /**
     * Rebuilds the tab header and content adapters each time it is called, so every listener below
     * reads whichever entities list was passed in on that call.
     */
    private void setupRecyclerViews(final List<Entity> entities, final boolean isloadmore) {
        LinearLayoutManager mTabLayoutManager = new LinearLayoutManager(getActivity());
        mTabLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rightTabRecycler.setLayoutManager(mTabLayoutManager);
        final VisaTypeAdapter tabAdapter=new VisaTypeAdapter(getActivity(), VisaManagementActivity.PAGE_CODES[6]);
        tabAdapter.setListener(new TextCallback() {
            @Override
            public void onText(String text) {
                // The tapped header text is mapped to its sort key. Each tap flips the direction
                // and starts a fresh query from page 1 with a loading dialog.
                String sortWord= C.lookupMappedValue(C.HEADERS_FLOOR_CN,C.HEADERS_FLOOR_KEYS,text);
                if(sortOrder.equals("ASC")){
                    sortOrder="DESC";
                }else{
                    sortOrder="ASC";
                }
                queryList(true, false, sortWord, sortOrder);
            }
        });
        rightTabRecycler.setAdapter(tabAdapter);
        headerList.add("序号");

        LinearLayoutManager rLayoutManager = new LinearLayoutManager(getActivity());
        // After load-more the layout stacks from the end, so the rebuilt list shows its bottom,
        // where the appended rows are, instead of jumping back to the top.
        if(isloadmore){
            rLayoutManager.setStackFromEnd(true);
        }
        contentRecycler.setLayoutManager(rLayoutManager);
        contentRecycler.setHasFixedSize(true);
        contentAdapter = new ZXGZMYJContentAdapter(getActivity());
        contentAdapter.setEntities(entities);
        contentRecycler.setAdapter(contentAdapter);
        contentAdapter.setScrollListener(this);
        contentAdapter.setContentClickListener(new IndexTextCallback() {
            @Override
            public void onIndexText(int position, String flag) {
                try {
                    // The flag picks which marks to show: "zgbj" shows the ZG marks, "zgzxbj" the
                    // ZGZX marks, and any other flag the GJ marks, all read from visaItems at the
                    // same position.
                    List<MarkBean> beanList = VisaManagementFragment.parseMarks(flag.equals("zgbj") ? visaItems.get(position).getMarksByZG() :
                            flag.equals("zgzxbj") ? visaItems.get(position).getMarksByZGZX() : visaItems.get(position).getMarksByGJ());
                    List<SelectListBottomDialog.SelectListItem> values = new ArrayList<>();
                    for (MarkBean bean : beanList) {
                        SelectListBottomDialog.SelectListItem item = new SelectListBottomDialog.SelectListItem();
                        item.setText(bean.getDescription());
                        values.add(item);
                    }
                    // 弹出窗口
                    if (listDialog == null) {
                        // Created once at 7/8 of the screen width; later taps reuse the dialog and
                        // only replace its adapter's items.
                        int screenWidth = UiUtils.getScreenWidth(getActivity());
                        int dialogWidth = (screenWidth * 7) / 8;
                        listDialog = new CustomDialog.Builder(getActivity())
                                .setContentLayout(R.layout.list_dialog_layout)
                                .setSize(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
                                .setText(R.id.tvTitle, "标记")
                                .create();
                    }
                    // The first show sets a new adapter; after that the existing adapter gets the
                    // new items and is told to refresh.
                    ListView listView = (ListView) listDialog.getView(R.id.listView);
                    SelectListBottomDialog.BottomCheckItemAdapter adapter = (SelectListBottomDialog.BottomCheckItemAdapter) listView.getAdapter();
                    if (adapter == null) {
                        listView.setAdapter(new SelectListBottomDialog.BottomCheckItemAdapter(getActivity(), values));
                    } else {
                        adapter.setItems(values);
                        adapter.notifyDataSetChanged();
                    }
                    listDialog.show();
                } catch (Exception ex) {
                }
            }
        });
        contentAdapter.setItemClickListener(new IndexCallback() {
            @Override
            public void onIndex(int pos) {
                // A row tap first records the review on the server and then opens the row's
                // problem list.
                markRead(pos);
            }
        });
        contentAdapter.setCheckListener(new ZXGZMYJContentAdapter.OnCheckListener() {
            @Override
            public void onCheck(int i) {
                // Flips the checked state of the tapped entity. The list passed to this call is
                // what the adapter shows, so the header check image is not updated here.
                boolean iscc=entities.get(i).isCheck();
                entities.get(i).setCheck(!iscc);
                contentAdapter.notifyDataSetChanged();
            }
        });
        contentAdapter.setOpenCloseListener(new ZXGZMYJContentAdapter.OnOpenCloseListener() {
            @Override
            public void onToggle(int position) {
                boolean isopen=entities.get(position).isIfOpen();
                entities.get(position).setIfOpen(!isopen);
                contentAdapter.notifyDataSetChanged();
            }
        });
        contentRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // During vertical scrolling, every bound row is moved to the adapter's current
                // sideways offset, so rows that scroll into view line up with the others.
                List<ZXGZMYJContentAdapter.ContentViewHolder> holders = contentAdapter.getHolders();
                if (holders != null) {
                    int length = holders.size();
                    for (int i = 0; i < length; i++) {
                        holders.get(i).scrollView.scrollTo(contentAdapter.getScrollX(), 0);
                    }
                }
            }
        });

        horizontalScroll.setOnCustomScrollChangeListener(new CustomHorizontalScrollView.OnCustomScrollChangeListener() {
            @Override
            public void onScrolled(CustomHorizontalScrollView scrollView, int x, int y, int oldx,
                                   int oldy) {
                // A sideways scroll of the header is pushed to every bound row, so the header and
                // rows stay aligned.
                List<ZXGZMYJContentAdapter.ContentViewHolder> holders = contentAdapter
                        .getHolders();
                if (holders != null) {
                    int length = holders.size();
                    for (int i = 0; i < length; i++) {
                        holders.get(i).scrollView.scrollTo(x, 0);
                    }
                }
            }
        });
    }

    @Override
    public void onLoadMore() {
        // Reuses the order of the last search, refresh or sort; queryList asks for the page after
        // pageIndex.
        queryList(false, true, lastOrderBy, lastOrderType);
    }

    @Override
    public void onRefresh() {
        // queryList already asks for page 1 when it is not loading more, so this reset only
        // matters for code that reads pageIndex before the response arrives.
        pageIndex = 1;
        queryList(false, false, "", "");
    }

    private List<Entity> buildEntities(List<ResponseVisaData.VisaData.ItemsBean> items, boolean isloadmore) {
        // A fresh query clears the shared list before filling it, while load-more keeps the
        // existing rows and appends to them.
        if (!isloadmore) {
            this.entities.clear();
        }
        if (items == null) {
            return new ArrayList<>();
        }
        // Row numbers continue from the rows already held: with 30 rows present, a 30-item page is
        // numbered 31 to 60.
        int index = this.entities.size();
        for (int i = 0; i < items.size(); i++) {
            Entity entity = new Entity();
            entity.setLeftTitle((index + i + 1) + "");
            entity.setIfOutTime(items.get(i).isTimeout());
            List<ListContents> rightList = new ArrayList<>();
            ListContents listContents = new ListContents();
            // 构造右边数据
            listContents.setValue1(items.get(i).getRegionalName());
            listContents.setValue2(items.get(i).getProjectName());
            // Building and unit names are joined with no separator in one column.
            listContents.setValue3(items.get(i).getMansionName() + items.get(i).getUnitName());
            listContents.setValue4(items.get(i).getFloorName());
            listContents.setValue5(items.get(i).getStatus());
            listContents.setValue6(items.get(i).getWtsl());
            listContents.setValue7(items.get(i).getYbzgl());
            listContents.setValue8(items.get(i).getPresenterUnit());
            listContents.setValue9(items.get(i).getCheckDate());
            listContents.setValue10(items.get(i).isReviewedByZG() ? "是" : "否");
            listContents.setValue11("");
            List<MarkBean> zgList = VisaManagementFragment.parseMarks(items.get(i).getMarksByZG());
            if (zgList != null && zgList.size() > 0) {
                listContents.setValue12(zgList.get(0).getDescription());
            } else {
                listContents.setValue12("");
            }
            listContents.setValue13(items.get(i).isReviewedByGJ() ? "是" : "否");
            // value14 ends up as the first GJ mark's description, or an empty string when there
            // are no GJ marks.
            listContents.setValue14(items.get(i).getMarksByGJ());
            List<MarkBean> rqList = VisaManagementFragment.parseMarks(items.get(i).getMarksByGJ());
            if (rqList != null && rqList.size() > 0) {
                listContents.setValue14(rqList.get(0).getDescription());
            } else {
                listContents.setValue14("");
            }
            listContents.setValue15(items.get(i).getReviewerByZG());
            listContents.setValue16(items.get(i).getReviewerByGJ());
            listContents.setValue17(items.get(i).getReviewedByZGZX() ? "是" : "否");
            listContents.setValue18(items.get(i).getReviewerByZGZX());
            listContents.setValue19(items.get(i).getReviewedByZGZXDate());
            List<MarkBean> zgzxList = VisaManagementFragment.parseMarks(items.get(i).getMarksByZGZX());
            if (zgzxList != null && zgzxList.size() > 0) {
                listContents.setValue20(zgzxList.get(0).getDescription());
            } else {
                listContents.setValue20("");
            }
            rightList.add(listContents);
            //填充左右数据
            entity.setRightDatas(rightList);
            this.entities.add(entity);
        }
        return this.entities;
    }

    /**
     * "全部" means no filter and returns an empty string, "是" returns "true", and any other text
     * returns "false".
     */
    private String toBoolFlag(String value) {
        if (value.equals("全部")) {
            return "";
        }
        return value.equals("是") ? "true" : "false";
    }

    /**
     * Builds the filter from the current spinner and edit texts and posts it for page pageIndex of
     * size pageSize. showProgress adds a blocking dialog, isloadmore appends instead of replacing,
     * and field and ordertype become the order-by column and direction (empty strings for both
     * when called from search or refresh, the last sort order when called from load-more).
     */
    private void queryList(boolean showProgress, final boolean isloadmore, String field, String ordertype) {
        // Every query clears the select-all state and hides entryView before the request is sent.
        resetCheckAll();
        setProgressVisible(false);
        // Clearing "tempUpdateFlag" means onResume re-queries only after a sign screen saves a new
        // flag.
        SharedPrefsUtils.putValue(getActivity(), "tempUpdateFlag", "");
        String[] regionalNos = null;
        String[] projectNos = null;
        // Region and project filters are sent only when a region is selected; project numbers are
        // sent only when that region's projects are cached.
        if (selectedRegion != null) {
            regionalNos = new String[] { selectedRegion.getRegionalNo() };
            List<WCProject> projects = projectsByRegion.get(selectedRegion.getRegionalNo());
            if (projects != null) {
                // Each name in the project text is turned into its project number, or "" when it
                // has no match. For example, "A,B" with both known gives two numbers, and empty
                // text gives one "" entry.
                String[] projectNames = projectSpinner.getText().toString().split(",");
                projectNos = new String[projectNames.length];
                for (int i = 0; i < projectNames.length; i++) {
                    String projectNo = "";
                    for(int j=0;j<projects.size();j++){
                        if(projectNames[i].equals(projects.get(j).getProjectName())){
                            projectNo=projects.get(j).getProjectNo();
                            break;
                        }

                    }
                    projectNos[i]=projectNo;
                }
            }
        }

        String presenterUnit = presenterUnitEdit.getText().toString();
        String reviewedByZG = toBoolFlag(check1Spinner.getText().toString());
        String reviewedByGJ = toBoolFlag(check2Spinner.getText().toString());
        String reviewedByZGZX = toBoolFlag(check3Spinner.getText().toString());

        // The reviewer filter is read from the host activity's checkerNames, which means the host
        // must be a VisaManagementActivity.
        List<String> reviewers = ((VisaManagementActivity) getActivity()).checkerNames;

        String[] issueIdsByZG = null;
        String[] issueIdsByGJ = null;
        String[] issueIdsByZGZX = null;
        try {
            // Each mark filter is sent as the comma-split spinner text, so the default "全部" is
            // sent as the one-element array ["全部"].
            issueIdsByZG = issueByZgSpinner.getText().toString().split(",");
            issueIdsByGJ = issueByGjSpinner.getText().toString().split(",");
            issueIdsByZGZX = issueByZgzxSpinner.getText().toString().split(",");
        } catch (Exception ex) {

        }
        WorkCheckResponsePub bp = new WorkCheckResponsePub();
        bp.setRegionalNos(regionalNos);
        bp.setProjectIds(projectNos);
        // Unit codes are sent only when setUnits has stored at least one unit.
        if (selectedUnits != null && selectedUnits.size() > 0) {
            List<String> unitCodes = new ArrayList<>();
            for (ConstructionInspectionListModel.DataBean.MansionBean.ZunitBean item : selectedUnits) {
                unitCodes.add(item.getZunitNo());
            }
            bp.setUnitCodes(unitCodes.toArray(new String[0]));
        }
        bp.setPresenterUnit(presenterUnit);
        // Floor-state text is turned into its approval code; the default "全部" maps to "".
        bp.setFloorState(statusNameToCode.get(floorStateSpinner.getText().toString()));
        // 全部 待确认 待整改  待复查  已通过
        for (int i = 1; i < confirmStatusNames.length; i++) {
            // Scans from index 1, so "全部" never sets a status. For example, "待整改" at index 2 sends
            // status "1".
            if (statusSpinner.getText().toString().equals(confirmStatusNames[i])) {
                int idx = i - 1;
                if (idx >= 0) {
                    bp.setStatus(idx + "");
                }
                break;
            }
        }
        bp.setCategoryName(toBoolFlag(questionSpinner.getText().toString()));
        bp.setStartDate(startTimeView.getText().toString());
        bp.setEndDate(endTimeView.getText().toString());
        bp.setReviewedByZG(reviewedByZG);
        bp.setReviewedByGJ(reviewedByGJ);
        bp.setIssueIdByZG(issueIdsByZG);
        bp.setIssueIdByGJ(issueIdsByGJ);
        bp.setReviewedByZGZX(reviewedByZGZX);
        bp.setIssueIdByZGZX(issueIdsByZGZX);
        bp.setReviewerIds(reviewers);
        // Only a search, refresh or sort records the order; load-more sends the recorded values
        // back unchanged.
        if (!isloadmore) {
            lastOrderBy = field;
            lastOrderType = ordertype;
        }
        bp.setOrderBy(field);
        bp.setOrderType(ordertype);
        if (showProgress) {
            loadingDialog = MyDialog.showLoading(getContext(), "正在查询...", true, null);
        }
        // The page to request is worked out before the JSON is built, so load-more requests the
        // next page and other queries request page 1. For example, after page 1, load-more asks
        // for page 2. pageIndex only moves once the response succeeds.
        final int requestPage = isloadmore ? pageIndex + 1 : 1;
        String json = C.buildCheckStatusJson(bp, "" + requestPage, "" + pageSize);

        HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(),
                C.getGzyjFloorListUrl(),
                json,
                new StringCallBack.ResponseListener() {
                    @Override
                    public void onSuccess(String result, Object obj) {
                        try {
                            ResponseVisaData visaData = JsonUtil.fromJson(result, ResponseVisaData.class);
                            if (visaData.success) {
                                // pageIndex becomes the page that was just received, before the
                                // end-of-data check reads it.
                                pageIndex = requestPage;
                                int total = visaData.getData().getTotal();
                                // Shows the end-of-data toast when the total is below the number
                                // of rows requested so far. For example, total 45 is not below 30
                                // after page 1, but is below 60 after page 2, so the toast shows
                                // then.
                                if (total < pageSize * pageIndex) {
                                    ToastUtils.showToast(getActivity(), getResources().getString(R.string.workcheck_data_finish), 1000);
                                }
                                // Load-more appends the new records to visaItems and the new
                                // entities to the same list, keeping both aligned. A fresh query
                                // replaces visaItems and rebuilds the entities from the start.
                                if (isloadmore) {
                                    visaItems.addAll(visaData.getData().getItems());
                                    setupRecyclerViews(buildEntities(visaData.getData().getItems(), isloadmore), isloadmore);
                                } else {
                                    pageIndex = 1;
                                    visaItems = visaData.getData().getItems();
                                    setupRecyclerViews(buildEntities(visaItems, isloadmore), isloadmore);
                                }
                            }
                        } catch (Exception ex) {
                            Logger.debugWithTag("LogUtils", ex.toString());
                        }
                        // The dialog is dismissed whether or not it was opened for this query, and
                        // both the refresh and load-more spinners are stopped, so whichever
                        // gesture started the query ends.
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        swipeToLoadLayout.setLoadingMore(false);
                        swipeToLoadLayout.setRefreshing(false);
                        refreshAfterLoad();
                    }

                    @Override
                    public void onError(String result, int statusCode, String errMsg) {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        swipeToLoadLayout.setLoadingMore(false);
                        swipeToLoadLayout.setRefreshing(false);
                        refreshAfterLoad();
                    }
                });
    }
    /**
     * Last step of the startup chain. It replaces issueItems on success and dismisses whatever
     * dialog loadingDialog holds at that moment.
     */
    private void loadIssueData() {
        String json = C.buildModuleJson("zxgzm");
        HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(),
                C.getIssueConfigListUrl(),
                json,
                new StringCallBack.ResponseListener() {
                    @Override
                    public void onSuccess(String result, Object obj) {
                        try {
                            ResponseIssueData issueData = JsonUtil.fromJson(result, ResponseIssueData.class);
                            if (issueData.success) {
                                int total = issueData.getData().getTotal();
                                issueItems = issueData.getData().getItems();
                            }
                        } catch (Exception ex) {
                            Logger.debugWithTag("LogUtils", ex.toString());
                        }
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(String result, int statusCode, String errMsg) {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * The record is read from visaItems by table position, and the problem list opens whether the
     * request succeeds or fails.
     */
    private void markRead(final int pos) {
        String json = C.buildGzyjFloorJson(visaItems.get(pos).getLcNo(), visaItems.get(pos).getUnitNo());
        HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(),
                C.getReviewUrlByType(AddSignActivity.SIGN_TYPE_CODES[10]),
                json,
                new StringCallBack.ResponseListener() {
                    @Override
                    public void onSuccess(String result, Object obj) {
                        openProblemList(pos);
                    }

                    @Override
                    public void onError(String result, int statusCode, String errMsg) {
                        openProblemList(pos);
                    }
                });
    }

    /**
     * Passes the row's building, unit, floor and codes, plus the one record serialized as an
     * ItemsBeanList under SignListActivity's key; if serializing fails, the screen still opens
     * without that extra.
     */
    private void openProblemList(int position) {
        Intent intent = new Intent(getActivity(), HouseHoldProblemListNewActivity.class);
        intent.putExtra("ban_name", visaItems.get(position).getMansionName());

        intent.putExtra("unitDesc", visaItems.get(position).getUnitName());
        intent.putExtra("zfjName", visaItems.get(position).getFloorName());
        intent.putExtra("type", "2");
        intent.putExtra("lcNo", visaItems.get(position).getLcNo());
        intent.putExtra("unitNo", visaItems.get(position).getUnitNo());
        intent.putExtra("SHOWSIGN", true);
        try {
            ResponseVisaData.VisaData.ItemsBeanList itemsBeanList = new ResponseVisaData.VisaData.ItemsBeanList();
            ArrayList<ResponseVisaData.VisaData.ItemsBean> items = new ArrayList<>();
            items.add(visaItems.get(position));
            itemsBeanList.setItemsBeans(items);
            intent.putExtra(SignListActivity.SELECT_ITEM_KEY, new Gson().toJson(itemsBeanList));
        } catch (Exception ex) {

        }
        startActivity(intent);
        // After the screen is started, the row is updated locally without a re-query:
        // ROLE_CODES[0] marks value10 as "是", ROLE_CODES[1] marks value13 as "是", and both set
        // value9 to the current time. Other roles change nothing.
        if (WorkCheckActivity.getAuthorityRole(getActivity()).equals(WorkCheckActivity.ROLE_CODES[0])) {
            this.entities.get(position).getRightDatas().get(0).setValue10("是");
            this.entities.get(position).getRightDatas().get(0).setValue9(DateUtils3.formatDateTime(new Date()));
        } else if (WorkCheckActivity.getAuthorityRole(getActivity()).equals(WorkCheckActivity.ROLE_CODES[1])) {
            this.entities.get(position).getRightDatas().get(0).setValue13("是");
            this.entities.get(position).getRightDatas().get(0).setValue9(DateUtils3.formatDateTime(new Date()));
        }
        contentAdapter.notifyDataSetChanged();
    }

    private void initEmpty(int i){

    }
    public void setIssueByZgzxText(String text) {
        issueByZgzxSpinner.setText(text);
    }

    /**
     * Stores the units for queryList's unit codes and shows them as phase, building and unit names
     * joined together, with the units separated by commas; a null or empty list clears the
     * building text.
     */
    public void setUnits(List<ConstructionInspectionListModel.DataBean.MansionBean.ZunitBean> items) {
        selectedUnits = items;
        if (items != null && items.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (ConstructionInspectionListModel.DataBean.MansionBean.ZunitBean item : items) {
                builder.append(item.getInstallName());
                builder.append(item.getMansionName());
                builder.append(item.getZunitName());
                // A comma is added after every unit except the one indexOf places last, so for
                // three units the label has two commas.
                if (items.indexOf(item) < items.size() - 1) {
                    builder.append(",");
                }
            }
            buildingSpinner.setText(builder.toString());
        } else {
            buildingSpinner.setText("");
        }
    }

}
