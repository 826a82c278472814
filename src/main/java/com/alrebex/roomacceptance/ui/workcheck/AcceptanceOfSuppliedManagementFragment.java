/*
 * Lists acceptance records in a filterable, pageable table and lets the user open or mark them. A
 * collapsible filter panel (date range, company, project, building/unit, category, status,
 * checkers, review flags and issues) feeds requestList, which posts one query and turns the
 * response into display rows for a table whose header and rows scroll sideways together. Reference
 * data loads once in initDefaults, while projects per region and building/unit trees per project
 * are fetched on demand and cached in maps. visaItems holds the raw rows and entities the display
 * rows at the same indices, so row callbacks index straight into visaItems.
 */
package com.alrebex.roomacceptance.ui.workcheck;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.alrebex.roomacceptance.model.CIBaseQryBylbInfo;
import com.alrebex.roomacceptance.model.ConstructionInspectionListModel;
import com.alrebex.roomacceptance.model.ZInstal;
import com.alrebex.roomacceptance.model.ZMansion;
import com.alrebex.roomacceptance.model.ZUnit;
import com.alrebex.roomacceptance.network.ResultCallback;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.MulSelectConstructionTreeMapActivity;
import com.alrebex.roomacceptance.ui.base.BaseFragment;
import com.alrebex.roomacceptance.ui.engineeringManagement.params.ParamsManager;
import com.alrebex.roomacceptance.ui.workcheck.bean.Entity;
import com.alrebex.roomacceptance.ui.workcheck.bean.FactoryInfo2;
import com.alrebex.roomacceptance.ui.workcheck.bean.ListContents;
import com.alrebex.roomacceptance.ui.workcheck.bean.TempSaveMarkList;
import com.alrebex.roomacceptance.ui.workcheck.bean.WCProject;
import com.alrebex.roomacceptance.ui.workcheck.bean.WorkCheckResponsePub;
import com.alrebex.roomacceptance.ui.workcheck.detail.AcceptanceOfSuppliedDetailActivity;
import com.alrebex.roomacceptance.ui.workcheck.listener.IndexCallback;
import com.alrebex.roomacceptance.ui.workcheck.listener.IndexTextCallback;
import com.alrebex.roomacceptance.ui.workcheck.listener.TextCallback;
import com.alrebex.roomacceptance.ui.workcheck.model.Checker;
import com.alrebex.roomacceptance.ui.workcheck.model.FBFXModel;
import com.alrebex.roomacceptance.ui.workcheck.model.MarkBean;
import com.alrebex.roomacceptance.ui.workcheck.model.ResponseBuildingUnits;
import com.alrebex.roomacceptance.ui.workcheck.model.ResponseIssueData;
import com.alrebex.roomacceptance.ui.workcheck.model.ResponseVisaData;
import com.alrebex.roomacceptance.ui.workcheck.utils.FBFXYSContentAdapter;
import com.alrebex.roomacceptance.ui.workcheck.utils.VisaTypeAdapter;
import com.alrebex.roomacceptance.ui.workcheck.view.CustomHorizontalScrollView;
import com.alrebex.roomacceptance.util.JsonUtil;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.NetworkUtils;
import com.alrebex.roomacceptance.util.SharedPrefsUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.UiUtils;
import com.alrebex.roomacceptance.util.http.HttpUtils;
import com.alrebex.roomacceptance.wiget.CustomSpinner;
import com.alrebex.roomacceptance.wiget.MultiSelectBottomDialog;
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
import java.util.Locale;
import java.util.Map;

/**
 * 工作-验收管理  甲供验收
 */
public class AcceptanceOfSuppliedManagementFragment extends BaseFragment implements View.OnClickListener, OnLoadMoreListener, OnRefreshListener, FBFXYSContentAdapter.ScrollListener {

    /**
     * Root of the inflated layout; it is assigned in onCreateView before initViews and
     * bindListeners run, because the sign button and bindCheckAll look views up through it.
     */
    View rootView;
    TextView leftTitleView;
    private CustomSpinner checkPeopleSpinner; // 检查人员
    /**
     * Review filter and issue filter for the ZGZX columns; checkAuthority3 shows their row
     * zgzxRowLayout only for ROLE_CODES[3].
     */
    private CustomSpinner zgzxCheckSpinner;
    private CustomSpinner zgzxIssueSpinner;
    private CustomSpinner zgIssueSpinner; // 整改问题
    private CustomSpinner gjIssueSpinner; // 甲供问题
    /**
     * Free text sent as presenterUnit in every list query; an empty field sends an empty string
     * rather than omitting the filter.
     */
    private EditText constructionUnitEdit;// 施工单位
    private CustomSpinner companySpinner;
    private CustomSpinner projectSpinner;
    private CustomSpinner buildingSpinner;
    private CustomSpinner unitSpinner;
    private CustomSpinner constructionTypeSpinner;
    private CustomSpinner recordTypeSpinner;
    private CustomSpinner constructionUnitSpinner;
    /**
     * Both date fields hold yyyy-MM-dd text, set by initDefaults or the date dialogs; the text
     * itself is sent in the query and used in the search button's range check.
     */
    private TextView startTimeView;
    private TextView endTimeView;
    private CustomSpinner typeSpinner;
    private CustomSpinner stateSpinner;
    /**
     * Review filters for ZG (checkSpinner1) and GJ (checkSpinner2), each showing 全部, 是 or 否, which
     * convertReviewFlag turns into "", "true" or "false" at query time.
     */
    private CustomSpinner checkSpinner1;
    private CustomSpinner checkSpinner2;
    /**
     * The image and changeLayout change together: icon_sq goes with the hidden panel and icon_zk
     * with the shown panel, both in the toggle in initViews and in collapseFilterPanel.
     */
    private ImageView expandImage;
    private LinearLayout changeLayout;
    /**
     * Pull-to-refresh calls onRefresh and pull-up calls onLoadMore; both requestList callbacks
     * stop the two indicators.
     */
    private SwipeToLoadLayout swipeLayout;
    /**
     * Request code for the checker list screen; onActivityResult handles only results carrying
     * this code.
     */
    private final int requestCode = 100;
    private View emptyView; // 列表空视图
    private LinearLayout zgRowLayout; // 整改问题行
    private LinearLayout gjRowLayout; // 甲供问题行
    private LinearLayout zgzxRowLayout;

    /**
     * One field shared by every loading dialog (regions, projects, query); whichever callback
     * finishes dismisses the dialog the field points to at that moment, and loadIssues dismisses
     * it without having shown one.
     */
    private MyDialog loadingDialog;
    /**
     * Checker names sent with each list query; onActivityResult replaces the whole list with the
     * getBname values of the chosen checkers.
     */
    private List<String> checkerNames = new ArrayList<>();

    /**
     * Project lists keyed by regional number, filled by loadWcProjects; filterProjects,
     * getProjectNames and requestList read only this map, so a region whose load has not finished
     * yields no projects.
     */
    private HashMap<String, List<WCProject>> projectsByRegion = new HashMap<>(); // 按公司或区域存放项目
    /**
     * Building/unit trees keyed by project number, filled when buildUnitTree completes; the
     * building picker shows a message until the chosen project's tree is present.
     */
    private HashMap<String, ArrayList<TreeItem>> buildingsByProject = new HashMap<>(); // 按项目存放楼栋

    /**
     * Null until loadRegions succeeds; showCompanyDialog refuses to open while it is null or
     * empty.
     */
    private List<FactoryInfo2.reginoalBean> regions; // 公司列表
    /**
     * categories and statuses both come from the same FBFX response and stay null until it
     * succeeds.
     */
    private ArrayList<TreeItem> categories; // 类别列表
    private List<MultiSelectBottomDialog.MultiSelectItem> statuses; // 状态列表
    /**
     * Projects matched by the last onProjectsChanged call; the building case reads only its first
     * element.
     */
    private List<WCProject> selectedProjects; // 筛选后的项目列表
    /**
     * Rebuilt on each confirm of the status dialog; the String tags of these items are sent as the
     * status list.
     */
    List<MultiSelectBottomDialog.MultiSelectItem> selectedStatuses; // 已选的状态

    /**
     * Only the first title is used, as the initial text of recordTypeSpinner.
     */
    String[] tabTitles = new String[]{"原始记录", "完工申请", "签证申请", "工作事项", "指令单"};
    /**
     * Display rows; entry i describes visaItems entry i because buildEntities appends one Entity
     * per item in order, and the sign button, mark dialog and detail handlers rely on that
     * alignment.
     */
    List<Entity> entities = new ArrayList<>();

    FBFXYSContentAdapter contentAdapter;
    LinearLayout topRootLayout;
    CustomHorizontalScrollView horizontalScrollView;
    RecyclerView tabRecyclerView;
    RecyclerView contentRecyclerView;
    /**
     * Each dialog writes into the text view it is given when its field is tapped.
     */
    private SetDateSecondDialog startDateDialog = new SetDateSecondDialog();
    private SetDateSecondDialog endDateDialog = new SetDateSecondDialog();
    /**
     * Set when the project picker opens and cleared when a selection arrives through
     * onProjectsChanged; onResume resets the project text if it is still set.
     */
    private boolean pendingProjectReset = false;

    /**
     * Units chosen in the building picker; their unit numbers become the query's unit codes, and
     * choosing new projects clears them.
     */
    private List<ConstructionInspectionListModel.DataBean.MansionBean.ZunitBean> selectedUnits; // 已选的单元
    /**
     * Region chosen in the company dialog; its regional number keys projectsByRegion and is the
     * single region sent in the query.
     */
    private FactoryInfo2.reginoalBean selectedRegion; // 已选的公司
    /**
     * Mark list dialog, created on the first mark tap and reused afterwards.
     */
    private CustomDialog listDialog;

    /**
     * 响应详细数据
     */
    List<ResponseVisaData.VisaData.ItemsBean> visaItems = new ArrayList<>();
    /**
     * Issue configurations from loadIssues; their descriptions follow 全部 and 无 in the three issue
     * pickers.
     */
    List<ResponseIssueData.Issue.ItemsBean> issueItems = new ArrayList<>();

    /**
     * Views are bound first, then listeners are attached to them, then default dates and the
     * reference loads start, so no handler can fire on an unbound view.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_visamanagement_list_query_fbfxys, container, false);
        initViews(rootView);
        bindListeners();
        initDefaults();

        return rootView;
    }

    /**
     * requestList hides the empty view before every query and updateLoadState shows it when the
     * loaded list is empty.
     */
    private void setEmptyViewVisible(boolean visible) {
        if (visible) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Binds every view and wires the handlers that need inline logic (panel toggle, search, sign),
     * then sets default spinner texts, builds an empty table so contentAdapter exists before any
     * tap, and applies the role-based row visibility.
     */
    private void initViews(View fragmentRootView) {
        checkPeopleSpinner = fragmentRootView.findViewById(R.id.csCheckPeople);
        zgzxCheckSpinner = fragmentRootView.findViewById(R.id.cs_check_zgzx);
        zgzxIssueSpinner = fragmentRootView.findViewById(R.id.csIssueIdByZGZX);
        zgRowLayout = (LinearLayout) fragmentRootView.findViewById(R.id.linear_04);
        gjRowLayout = (LinearLayout) fragmentRootView.findViewById(R.id.linear_05);
        zgzxRowLayout = (LinearLayout) fragmentRootView.findViewById(R.id.linear_zgzx);
        emptyView = fragmentRootView.findViewById(R.id.entryView);
        zgIssueSpinner = (CustomSpinner) fragmentRootView.findViewById(R.id.csIssueIdByZG);
        gjIssueSpinner = (CustomSpinner) fragmentRootView.findViewById(R.id.csIssueIdByGJ);
        constructionUnitEdit = (EditText) fragmentRootView.findViewById(R.id.et_ConstructionUnit);
        swipeLayout = (SwipeToLoadLayout) fragmentRootView.findViewById(R.id.swipeToLoadLayout);
        startTimeView = (TextView) fragmentRootView.findViewById(R.id.ce_startTime);
        endTimeView = (TextView) fragmentRootView.findViewById(R.id.ce_endTime);
        typeSpinner = (CustomSpinner) fragmentRootView.findViewById(R.id.csType);
        stateSpinner = (CustomSpinner) fragmentRootView.findViewById(R.id.csState);
        companySpinner = (CustomSpinner) fragmentRootView.findViewById(R.id.csCompany);
        projectSpinner = (CustomSpinner) fragmentRootView.findViewById(R.id.csProject);
        buildingSpinner = (CustomSpinner) fragmentRootView.findViewById(R.id.cs_building);
        unitSpinner = (CustomSpinner) fragmentRootView.findViewById(R.id.cs_unit);
        constructionTypeSpinner = (CustomSpinner) fragmentRootView.findViewById(R.id.cs_construction_type);
        constructionUnitSpinner = (CustomSpinner) fragmentRootView.findViewById(R.id.cs_construction_unit);
        recordTypeSpinner = (CustomSpinner) fragmentRootView.findViewById(R.id.cs_type);
        ExpandableListView listView = (ExpandableListView) fragmentRootView.findViewById(R.id.lvList);
        View view1 = View.inflate(getContext(), R.layout.item_side_supervisor_group_title, null);
        listView.addHeaderView(view1);

        checkSpinner1 = fragmentRootView.findViewById(R.id.cs_check1);
        checkSpinner2 = fragmentRootView.findViewById(R.id.cs_check2);
        changeLayout = (LinearLayout) fragmentRootView.findViewById(R.id.linear_change);
        expandImage = (ImageView) fragmentRootView.findViewById(R.id.iv_zk_sq);
        View expandLayout = fragmentRootView.findViewById(R.id.linear_zk_sq);

        leftTitleView = (TextView) fragmentRootView.findViewById(R.id.tv_left_title);
        tabRecyclerView = (RecyclerView) fragmentRootView.findViewById(R.id.rv_tab_right);
        horizontalScrollView = (CustomHorizontalScrollView) fragmentRootView.findViewById(R.id.hor_scrollview);
        topRootLayout = (LinearLayout) fragmentRootView.findViewById(R.id.ll_top_root);
        contentRecyclerView = (RecyclerView) fragmentRootView.findViewById(R.id.swipe_target);

        expandLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the new visibility and the icon are decided from the state before the
                // change: a visible panel gets icon_sq and is hidden, a hidden one gets icon_zk
                // and is shown.
                int visible = changeLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
                expandImage.setImageResource(changeLayout.getVisibility() == View.VISIBLE ? R.drawable.icon_sq : R.drawable.icon_zk);
                changeLayout.setVisibility(visible);
            }
        });

        fragmentRootView.findViewById(R.id.bt_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A day count of 92 or more, or below 0, shows a toast and stops the search; the
                // default 30-day range set by initDefaults passes both checks.
                long beforeDate = VisaManagementFragment.getDaysBetween(getActivity(), startTimeView.getText().toString(), endTimeView.getText().toString());
                if (beforeDate >= 92) {
                    ToastUtils.showToast(getActivity(), getString(R.string.workcheck_TimeHint), 1000);
                    return;
                }
                if (beforeDate < 0) {
                    ToastUtils.showToast(getActivity(), getString(R.string.workcheck_TimeHint2), 1000);
                    return;
                }


                // A search always shows the loading dialog and sends an empty sort header and
                // type, which also resets the sort that later load-more pages reuse.
                requestList(true, false, "", "");
            }
        });

        rootView.findViewById(R.id.view_sign).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Index 6 of AddSignActivity.SIGN_TYPE_CODES serves as this screen's page code
                // here, in onResume's flag check and in markItemRead.
                final String curSignType = AddSignActivity.SIGN_TYPE_CODES[6];
                // Indices of checked rows in entities, which are also indices into visaItems.
                List<Integer> selectLists = new ArrayList<>();
                for (int i = 0; i < entities.size(); i++) {
                    if (entities.get(i).isCheck()) {
                        selectLists.add(i);
                    }
                }
                // With nothing checked the unmarked-item sign screen opens with a null item list.
                if (selectLists.size() == 0) {
                    AddSignNoSerActivity.startWithItems(getActivity(), curSignType, false, false, true, null);
                } else {

                    //判断标记是否相同
                    List<String> markList = new ArrayList<>();
                    // markList gets one joined description string per selected item that has marks
                    // for the current role, ZG marks for ROLE_CODES[0] and GJ marks for any other
                    // role; unmarked items add nothing, so its size can be smaller than the
                    // selection.
                    ResponseVisaData.VisaData.ItemsBeanList itemsBeanList = new ResponseVisaData.VisaData.ItemsBeanList();
                    List<ResponseVisaData.VisaData.ItemsBean> traverseItems = new ArrayList<>();
                    for (int i = 0; i < selectLists.size(); i++) {
                        traverseItems.add(visaItems.get(selectLists.get(i)));

                        if (WorkCheckActivity.getAuthorityRole(AcceptanceOfSuppliedManagementFragment.this.getActivity()).equals(WorkCheckActivity.ROLE_CODES[0])) {

                            String listString = VisaManagementFragment.joinMarkDescriptions(visaItems.get(selectLists.get(i)).getMarksByZG());
                            if (!TextUtils.isEmpty(listString)) {
                                markList.add(listString);
                            }
                        } else {

                            String listString = VisaManagementFragment.joinMarkDescriptions(visaItems.get(selectLists.get(i)).getMarksByGJ());
                            if (!TextUtils.isEmpty(listString)) {
                                markList.add(listString);
                            }
                        }


                    }
                    itemsBeanList.setItemsBeans(traverseItems);


                    // A single selection skips the consistency checks: a noReceiptFlag item must
                    // already carry marks for the role (raw mark string non-empty, otherwise a
                    // role-specific toast) and opens AddSignNoSerActivity, and any other item
                    // opens SignListActivity.
                    if (selectLists.size() == 1) {
                        if (visaItems.get(selectLists.get(0)).isNoReceiptFlag()) {

                            if (WorkCheckActivity.getAuthorityRole(AcceptanceOfSuppliedManagementFragment.this.getActivity()).equals(WorkCheckActivity.ROLE_CODES[0])) {

                                if (TextUtils.isEmpty(visaItems.get(selectLists.get(0)).getMarksByZG())) {
                                    ToastUtils.showToast(AcceptanceOfSuppliedManagementFragment.this.getActivity(), getResources().getString(R.string.workcheck_selectTagshint2), 1000);
                                    return;
                                }
                            } else {

                                if (TextUtils.isEmpty(visaItems.get(selectLists.get(0)).getMarksByGJ())) {
                                    ToastUtils.showToast(AcceptanceOfSuppliedManagementFragment.this.getActivity(), getResources().getString(R.string.workcheck_selectTagshint1), 1000);
                                    return;
                                }
                            }

                            AddSignNoSerActivity.startWithItems(AcceptanceOfSuppliedManagementFragment.this.getActivity(), curSignType, true, false, false, itemsBeanList);
                        } else {
                            SignListActivity.startWithItems(AcceptanceOfSuppliedManagementFragment.this.getActivity(), curSignType, itemsBeanList);
                        }

                        return;
                    }

                    // No selected item has marks, so they may be marked together only when all
                    // share the first item's noReceiptFlag; temp counts the matches, e.g. flags
                    // true, true, false give temp 2 against 3 selected and the toast.
                    if (markList == null || markList.size() == 0) {

                        boolean flag = visaItems.get(selectLists.get(0)).isNoReceiptFlag();
                        int temp = 0;
                        for (int i = 0; i < selectLists.size(); i++) {
                            if (flag == visaItems.get(selectLists.get(i)).isNoReceiptFlag()) {
                                temp++;
                            }
                        }

                        if (selectLists.size() != temp) {
                            ToastUtils.showToast(AcceptanceOfSuppliedManagementFragment.this.getActivity(), "不同类型不能标记！", 1000);
                            return;
                        }


                        // The first item's flag picks the screen for the whole group, which is
                        // valid because the check above made all flags equal.
                        if (flag) {
                            AddSignNoSerActivity.startWithItems(AcceptanceOfSuppliedManagementFragment.this.getActivity(), curSignType, true, false, false, itemsBeanList);
                        } else {
                            SignListActivity.startWithItems(AcceptanceOfSuppliedManagementFragment.this.getActivity(), curSignType, itemsBeanList);
                        }

                    } else {

                        // Some selected items have marks: every selected item must have them (one
                        // markList entry each), e.g. three selected with two marked gives 2
                        // against 3 and the toast.
                        if (selectLists.size() != markList.size()) {

                            ToastUtils.showToast(AcceptanceOfSuppliedManagementFragment.this.getActivity(), "不同标记不能再标记！", 1000);
                            return;
                        }
                        // temp is emptied at the first joined string that differs from the first
                        // one, which the next check turns into the same toast; equal strings mean
                        // the items carry the same marks.
                        String temp = markList.get(0);
                        for (int i = 0; i < markList.size(); i++) {
                            if (!temp.equals(markList.get(i))) {
                                temp = "";
                                break;
                            }
                        }

                        if (TextUtils.isEmpty(temp)) {

                            ToastUtils.showToast(AcceptanceOfSuppliedManagementFragment.this.getActivity(), "不同标记不能再标记！", 1000);
                            return;
                        }

                        // After the marks agree, the same noReceiptFlag agreement as in the
                        // unmarked case is required before the same choice of screen.
                        boolean flag = visaItems.get(selectLists.get(0)).isNoReceiptFlag();
                        int temp2 = 0;
                        for (int i = 0; i < selectLists.size(); i++) {
                            if (flag == visaItems.get(selectLists.get(i)).isNoReceiptFlag()) {
                                temp2++;
                            }
                        }

                        if (selectLists.size() != temp2) {
                            ToastUtils.showToast(AcceptanceOfSuppliedManagementFragment.this.getActivity(), "不同类型不能标记！", 1000);
                            return;
                        }


                        if (flag) {
                            AddSignNoSerActivity.startWithItems(AcceptanceOfSuppliedManagementFragment.this.getActivity(), curSignType, true, false, false, itemsBeanList);
                        } else {
                            SignListActivity.startWithItems(AcceptanceOfSuppliedManagementFragment.this.getActivity(), curSignType, itemsBeanList);
                        }
                    }


                }
            }
        });

        // The issue spinners start at 全部, which requestList sends as a one-element issue array.
        recordTypeSpinner.setText(tabTitles[0]);
        initCheckSpinners();

        zgIssueSpinner.setText("全部");
        gjIssueSpinner.setText("全部");
        zgzxIssueSpinner.setText("全部");
        // An empty table is set up here so contentAdapter exists before any data loads;
        // setAllChecked and the scroll listeners use it.
        setupRecyclerViews(new ArrayList<>(), false);
        checkAuthority3();
    }

    /**
     * Shows the review/issue filter rows by role: ROLE_CODES[3] gets the ZG, GJ and ZGZX rows,
     * ROLE_CODES[1] gets ZG and GJ, ROLE_CODES[0] only ZG; any other role leaves the visibility
     * set in the layout.
     */
    private void checkAuthority3() {
        String role = WorkCheckActivity.getAuthorityRole(getActivity());
        Logger.info("-------->  checkAuthority() 工作检查权限：" + role);
        if (WorkCheckActivity.ROLE_CODES[3].equals(role)) {
            zgRowLayout.setVisibility(View.VISIBLE);
            gjRowLayout.setVisibility(View.VISIBLE);
            zgzxRowLayout.setVisibility(View.VISIBLE);
        } else if (WorkCheckActivity.ROLE_CODES[1].equals(role)) {
            zgRowLayout.setVisibility(View.VISIBLE);
            gjRowLayout.setVisibility(View.VISIBLE);
            zgzxRowLayout.setVisibility(View.GONE);
        } else if (WorkCheckActivity.ROLE_CODES[0].equals(role)) {
            zgRowLayout.setVisibility(View.VISIBLE);
            gjRowLayout.setVisibility(View.GONE);
            zgzxRowLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 更新数据加载状态
     */
    private void updateLoadState() {

        // Called after every query response or error; the empty view is shown only when visaItems
        // is non-null and empty, so a null list leaves it hidden.
        collapseFilterPanel();
        if (visaItems != null && visaItems.size() == 0) {
            setEmptyViewVisible(true);
        }
    }

    private void collapseFilterPanel() {

        // Leaves the panel hidden with the icon the toggle in initViews pairs with that state, so
        // the next tap on the toggle opens it.
        expandImage.setImageResource(R.drawable.icon_sq);
        changeLayout.setVisibility(View.GONE);
        horizontalScrollView.fullScroll(View.FOCUS_UP);
    }

    /**
     * 绑定监听
     */
    private void bindListeners() {
        // The review spinners are not registered here; initCheckSpinners gives each its own
        // listener that opens the 全部/是/否 dialog.
        swipeLayout.setLoadMoreEnabled(true);
        swipeLayout.setRefreshEnabled(true);

        swipeLayout.setOnLoadMoreListener(this);
        swipeLayout.setOnRefreshListener(this);

        startTimeView.setOnClickListener(this);
        endTimeView.setOnClickListener(this);
        typeSpinner.setOnClickListener(this);
        stateSpinner.setOnClickListener(this);
        companySpinner.setOnClickListener(this);
        projectSpinner.setOnClickListener(this);
        buildingSpinner.setOnClickListener(this);
        unitSpinner.setOnClickListener(this);
        constructionTypeSpinner.setOnClickListener(this);
        recordTypeSpinner.setOnClickListener(this);
        constructionUnitSpinner.setOnClickListener(this);
        bindCheckAll();
        zgIssueSpinner.setOnClickListener(this);
        gjIssueSpinner.setOnClickListener(this);
        zgzxIssueSpinner.setOnClickListener(this);
        checkPeopleSpinner.setOnClickListener(this);
    }

    /**
     * Fills the date range from 30 days before today (time cleared to midnight, though only
     * yyyy-MM-dd is shown) to today, then starts the reference loads only when the network is
     * available; without network the dates are still set but regions, issues, categories and
     * statuses stay unloaded.
     */
    private void initDefaults() {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        Date endDateTime = calendar.getTime();

        endTimeView.setText(sdf.format(endDateTime));

        //30天之前的时间
        calendar.add(Calendar.DAY_OF_MONTH, -30);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        final Date startDateTime = calendar.getTime();
        startTimeView.setText(sdf.format(startDateTime));

        // 验证网络
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            ToastUtils.showShort(getContext(), getString(R.string.no_network));
            return;
        }

        // The three loads run concurrently with no order between them; each fills its own field
        // when its response arrives.
        loadRegions();
        loadIssues(); // 先请求检查问题列表
        loadCategoriesAndStatuses();
    }

    private void loadRegions() {
        // On failure regions stays null, so a later tap on the company field shows 暂无公司信息 instead
        // of the list.
        loadingDialog = MyDialog.showLoading(getContext(), "正在获取公司数据...", true, null);
        WorkCheckRequests.loadRegionalFactories(new ResultCallback<List<FactoryInfo2.reginoalBean>>() {
            @Override
            public void onResult(boolean success, List<FactoryInfo2.reginoalBean> response, String errorMessage) {
                loadingDialog.dismiss();
                if (success) {
                    regions = response;
                } else {
                    showMessage("获取公司列表失败");
                }
            }
        });
    }

    // 类别列表和状态列表从同一个接口获取
    private void loadCategoriesAndStatuses() {

        // On failure or a null response both lists keep their previous values, and the type and
        // status pickers then report no data.
        WorkCheckRequests.loadFbfxModel(ParamsManager.buildInfoOnlyParams3(mActivity),
                new ResultCallback<FBFXModel>() {
                    @Override
                    public void onResult(boolean success, FBFXModel response, String errorMessage) {
                        if (success && response != null) {
                            categories = response.getCategory();
                            statuses = response.getStatus();
                        }
                    }
                });
    }

    /**
     * Dispatches taps on the filter views; cases that cannot proceed show a toast and return from
     * onClick instead of breaking out of the switch.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // 选择日期
            case R.id.ce_startTime:

                // The same dialog instance is reused for every tap on the start field and writes
                // the chosen date into startTimeView.
                startDateDialog.setTextView(startTimeView);
                startDateDialog.show(getActivity().getFragmentManager(), "");

                break;
            case R.id.ce_endTime:

                endDateDialog.setTextView(endTimeView);
                endDateDialog.show(getActivity().getFragmentManager(), "");

                break;

            // 选择公司
            case R.id.csCompany:
                showCompanyDialog();
                break;


            case R.id.csProject:// 选择项目
                // A company must be chosen first; the picker receives the cached project names of
                // the chosen region, empty if they have not loaded, and getProjectNames arms the
                // reset in onResume.
                if (TextUtils.isEmpty(companySpinner.getText().toString())) {
                    ToastUtils.showShort(getContext(), "请先选择公司");
                    return;
                }

                // 更多项目选择
                Intent chooseProject = new Intent(getActivity(), CommonMulitItemNewActivity.class);
                chooseProject.putExtra(CommonMulitItemNewActivity.KEY_CHOSE_MODE, true);
                chooseProject.putExtra(CommonMulitItemNewActivity.KEY_INDEX_PARAMS, 3);
                chooseProject.putStringArrayListExtra(CommonMulitItemNewActivity.KEY_LIST_DATA, getProjectNames());
                chooseProject.putExtra(CommonMulitItemNewActivity.KEY_NAME, "项目名称");
                CommonMulitItemNewActivity.start(CommonMulitItemNewActivity.REQUEST_CODE, getActivity(), chooseProject);

                break;

            // 楼栋/单元
            case R.id.cs_building:
                if (TextUtils.isEmpty(projectSpinner.getText().toString())) {
                    ToastUtils.showShort(getActivity(), "请先选择项目");
                    return;
                }

                // 如果有多项目不可以选择
                try {
                    // A comma in the project text means several projects were chosen, and
                    // buildings can only be picked for a single project.
                    String[] strings = projectSpinner.getText().toString().split(",");
                    if (strings.length > 1) {
                        ToastUtils.showShort(getActivity(), "项目多选后无法选择楼栋！");
                        return;
                    }
                } catch (Exception e) {
                    Logger.errorLong("---> " + e.toString());
                }


                // selectedProjects is set only when onProjectsChanged matched at least one name;
                // its first element is the single chosen project.
                if (selectedProjects == null) {
                    ToastUtils.showShort(getActivity(), "请先选择项目");
                    return;
                }
                String projectId = selectedProjects.get(0).getProjectNo();
                // The tree exists only once buildUnitTree has finished for this project; a tap
                // before that shows 暂无分期楼栋数据.
                ArrayList<TreeItem> buildingList = buildingsByProject.get(projectId);
                if (buildingList == null) {
                    showMessage("暂无分期楼栋数据");
                    return;
                }

                // TREE_NODES is cleared and refilled with only this project's tree before the
                // picker starts; the type case below reuses the same list for the categories.
                C.TreeNodeHolder.TREE_NODES.clear();
                C.TreeNodeHolder.TREE_NODES.addAll(buildingList);

                Intent chooseUnit = new Intent(getActivity(), MulSelectConstructionTreeMapActivity.class);
                chooseUnit.putExtra("level", 0);
                chooseUnit.putExtra("title", "选择楼栋单元");
                // Started on the host activity with request code 1, so the result is delivered to
                // the activity's onActivityResult rather than to this fragment's.
                getActivity().startActivityForResult(chooseUnit, 1);
                break;

            // 报验类别
            case R.id.csType:
                if (TextUtils.isEmpty(projectSpinner.getText().toString())) {
                    ToastUtils.showShort(getActivity(), "请先选择项目");
                    return;
                }

                // Categories are checked for presence only after a project is chosen; a failed
                // load leaves them null and this message appears.
                if (categories == null || categories.size() == 0) {
                    showMessage("暂无类别数据");
                    return;
                }

                C.TreeNodeHolder.TREE_NODES.clear();
                C.TreeNodeHolder.TREE_NODES.addAll(categories);
                Intent supervise = new Intent(getActivity(), MulSelectConstructionTreeMapActivity.class);
                supervise.putExtra("level", 2);
                supervise.putExtra("title", "选择报验类别");
                // Same shared-list hand-off as the building picker, with level 2 and request code
                // 9 on the host activity.
                getActivity().startActivityForResult(supervise, 9);

                break;

            // 状态
            case R.id.csState:

                if (TextUtils.isEmpty(projectSpinner.getText().toString())) {
                    ToastUtils.showShort(getActivity(), "请先选择项目");
                    return;
                }

                if (statuses == null || statuses.size() == 0) {
                    showMessage("暂无状态数据");
                    return;
                }

                // The dialog is filled with the same item objects held in statuses, and confirm
                // reads their enabled flags.
                MultiSelectBottomDialog.newInstance("选择状态", new MultiSelectBottomDialog.OnMultiDialogListener() {
                    @Override
                    public void onDialogCreated(MultiSelectBottomDialog dialog, List<MultiSelectBottomDialog.MultiSelectItem> itemList) {
                        itemList.addAll(statuses);
                    }

                    @Override
                    public void onConfirm(List<MultiSelectBottomDialog.MultiSelectItem> itemList) {

                        // Confirm rebuilds selectedStatuses from the enabled items and shows their
                        // texts comma-joined, e.g. enabled A and B give A,B; with none enabled the
                        // text is cleared and selectedStatuses stays empty, so requestList sends
                        // no status filter.
                        if (selectedStatuses != null) {
                            selectedStatuses.clear();
                        } else {
                            selectedStatuses = new ArrayList<>();
                        }
                        for (MultiSelectBottomDialog.MultiSelectItem item : itemList) {
                            if (item.isEnabled()) {
                                selectedStatuses.add(item);
                            }
                        }

                        StringBuilder builder = new StringBuilder();
                        for (MultiSelectBottomDialog.MultiSelectItem item : itemList) {
                            if (item.isEnabled()) {
                                builder.append(item.getText());
                                builder.append(",");
                            }
                        }
                        if (builder.length() > 0) {
                            stateSpinner.setText(builder.substring(0, builder.length() - 1));
                        } else {
                            stateSpinner.setText("");
                        }
                    }
                }, true)
                        .show(getActivity().getFragmentManager(), "status");
                break;

            case R.id.csCheckPeople:// 检查人员
                // Started from the fragment itself with requestCode 100, so the result comes back
                // to this fragment's onActivityResult.
                Intent intentCheck = new Intent(context, CheckerListActivity.class);
                intentCheck.putExtra("businessType", "fbfxys"); // 获取返回指定模块检查人
                startActivityForResult(intentCheck, requestCode);
                break;

            case R.id.csIssueIdByZG: // 问题描述(整改)

                // The three issue pickers share one list from getIssueDescriptions and differ only
                // in index param: 15 for ZG, 16 for GJ and 25 for ZGZX.
                Intent captureChoose = new Intent(getActivity(), CommonMulitItemNewActivity.class);
                captureChoose.putExtra(CommonMulitItemNewActivity.KEY_CHOSE_MODE, true);
                captureChoose.putExtra(CommonMulitItemNewActivity.KEY_INDEX_PARAMS, 15);
                captureChoose.putStringArrayListExtra(CommonMulitItemNewActivity.KEY_LIST_DATA, getIssueDescriptions());
                captureChoose.putExtra(CommonMulitItemNewActivity.KEY_NAME, "选择标记");
                CommonMulitItemNewActivity.start(CommonMulitItemNewActivity.REQUEST_CODE, getActivity(), captureChoose);

                break;

            case R.id.csIssueIdByGJ: // 问题描述(甲供)
                Intent tempData = new Intent(getActivity(), CommonMulitItemNewActivity.class);
                tempData.putExtra(CommonMulitItemNewActivity.KEY_CHOSE_MODE, true);
                tempData.putExtra(CommonMulitItemNewActivity.KEY_INDEX_PARAMS, 16);
                tempData.putStringArrayListExtra(CommonMulitItemNewActivity.KEY_LIST_DATA, getIssueDescriptions());
                tempData.putExtra(CommonMulitItemNewActivity.KEY_NAME, "选择标记");
                CommonMulitItemNewActivity.start(CommonMulitItemNewActivity.REQUEST_CODE, getActivity(), tempData);
                break;

            case R.id.csIssueIdByZGZX:

                Intent tempData2 = new Intent(getActivity(), CommonMulitItemNewActivity.class);
                tempData2.putExtra(CommonMulitItemNewActivity.KEY_CHOSE_MODE, true);
                tempData2.putExtra(CommonMulitItemNewActivity.KEY_INDEX_PARAMS, 25);
                tempData2.putStringArrayListExtra(CommonMulitItemNewActivity.KEY_LIST_DATA, getIssueDescriptions());
                tempData2.putExtra(CommonMulitItemNewActivity.KEY_NAME, "选择标记");
                CommonMulitItemNewActivity.start(CommonMulitItemNewActivity.REQUEST_CODE, getActivity(), tempData2);
        }
    }

    /**
     * Handles only the checker result (requestCode 100 with RESULT_OK, which is -1); other request
     * codes and cancelled results are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (-1 == resultCode && this.requestCode == requestCode) {
            if (null != data) {
                // The chosen checkers replace checkerNames with getBname values for the query,
                // while the spinner shows their getBnameTxt values separated by commas; a null or
                // empty list in non-null data clears both.
                ArrayList<Checker> list = (ArrayList<Checker>) data.getSerializableExtra("key_selected_result");
                StringBuilder chooseBuild = new StringBuilder();

                checkerNames.clear();
                if (null != list && list.size() > 0) {

                    for (Checker checker : list) {
                        checkerNames.add(checker.getBname());
                        if (list.indexOf(checker) == list.size() - 1) {
                            chooseBuild.append(checker.getBnameTxt());
                        } else {
                            chooseBuild.append(checker.getBnameTxt());
                            chooseBuild.append(",");
                        }
                    }

                    checkPeopleSpinner.setText(chooseBuild.toString());
                } else {
                    checkPeopleSpinner.setText("");
                }
            }
        }
    }

    /**
     * Always starts with 全部 and 无; if iterating issueItems throws, for example because a load
     * stored null, only these two entries are returned.
     */
    private ArrayList<String> getIssueDescriptions() {
        ArrayList<String> data = new ArrayList<>();
        data.add("全部");
        data.add("无");
        try {
            for (ResponseIssueData.Issue.ItemsBean itemsBean : issueItems) {
                data.add(itemsBean.getDescription());
            }
        } catch (Exception e) {
            Logger.errorLong("---> " + e.toString());
        }
        return data;
    }


    // 处理楼栋单元选择
    public void onUnitsSelected(List<ConstructionInspectionListModel.DataBean.MansionBean.ZunitBean> list) {
        // Public entry for the building/unit picker result: the list is kept for the query's unit
        // codes, and the spinner shows each unit as install, building and unit names run together,
        // with commas between units; null or empty clears both.
        this.selectedUnits = list;

        if (null != list && list.size() > 0) {

            StringBuilder chooseBuild = new StringBuilder();
            for (ConstructionInspectionListModel.DataBean.MansionBean.ZunitBean item : list) {
                chooseBuild.append(item.getInstallName());
                chooseBuild.append(item.getMansionName());
                chooseBuild.append(item.getZunitName());
                if (list.indexOf(item) < list.size() - 1) {
                    chooseBuild.append(",");
                }
            }
            buildingSpinner.setText(chooseBuild.toString());
        } else {
            buildingSpinner.setText("");
        }
    }

    // 处理报验类别选择返回
    public void onSupervisionSelected(ArrayList<CIBaseQryBylbInfo> dataList) {
        // The joined ids become the type spinner's text, which requestList sends unchanged as
        // supervisionName.
        String ids = joinSupervisionIds(dataList);
        typeSpinner.setText(ids);
    }

    /**
     * Appends each getZjypbid_t value with a trailing comma and cuts the last comma, e.g. ids 3
     * and 5 give 3,5; an empty list gives an empty string.
     */
    private String joinSupervisionIds(ArrayList<CIBaseQryBylbInfo> dataList) {
        StringBuilder sb = new StringBuilder();
        for (CIBaseQryBylbInfo checker : dataList) {
            sb.append(checker.getZjypbid_t());
            sb.append(",");
        }
        if (!TextUtils.isEmpty(sb.toString())) {
            return sb.substring(0, sb.length() - 1);
        }
        return "";
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debugWithTag("LogUtils", "onResume");

        // pendingProjectReset is still true only if the project picker was opened and
        // onProjectsChanged did not run before resuming, so the project text falls back to the
        // placeholder.
        if (pendingProjectReset) { // 如果没有选择则清空
            projectSpinner.setText("请点击选择");
            pendingProjectReset = false;
        }

        try {
            // A sign screen may leave a TempSaveMarkList as JSON under tempUpdateFlag; when its
            // page code equals this screen's code the list is re-queried without a dialog, and any
            // parse failure is only logged.
            String msg = SharedPrefsUtils.getValue(getActivity(), "tempUpdateFlag", "").toString();
            Logger.debugWithTag("LogUtils", "----->" + msg);
            TempSaveMarkList bean = JsonUtil.fromJson(msg, TempSaveMarkList.class);
            if (bean != null && bean.getPageCode().equals(AddSignActivity.SIGN_TYPE_CODES[6])) {
                requestList(false, false, "", "");
            }
        } catch (Exception e) {
            Logger.debugWithTag("LogUtils", e.toString());
        }

        try {
            // A non-empty TEMP_UPDATE_NO_FLAG_KEY value also triggers a silent refresh;
            // requestList empties both flags, so each saved flag causes one refresh, and if both
            // were set two queries run.
            String message = SharedPrefsUtils.getValue(getActivity(), AddSignNoSerActivity.TEMP_UPDATE_NO_FLAG_KEY, "").toString();
            if (!TextUtils.isEmpty(message)) {
                requestList(false, false, "", "");
            }
        } catch (Exception e) {
            Logger.errorLong("---> " + e.toString());
        }
    }


    // 处理项目选择
    public void onProjectsChanged(String projectNames) {

        // Public entry for the project picker result; clearing pendingProjectReset keeps onResume
        // from overwriting the new text.
        pendingProjectReset = false;

        // 先清理楼栋单元选择
        projectSpinner.setText(projectNames);
        // Building and unit choices belong to the previous projects, so they are cleared before
        // the new names are matched.
        buildingSpinner.setText("");
        unitSpinner.setText("");
        selectedUnits = null;

        final List<WCProject> selected = filterProjects(projectNames);
        // If no names match, selectedProjects keeps its old value and no buildings load.
        if (null == selected || 0 == selected.size()) {
            return;
        }

        selectedProjects = selected;

        // Only a single-project choice fetches its building tree, and only when none is cached;
        // multi-project choices cannot pick buildings anyway.
        if (selected.size() == 1) {
            final String projectNo = selected.get(0).getProjectNo();
            if (buildingsByProject.get(projectNo) == null) {
                loadBuildings(projectNo);
            }
        }
    }

    // 如果第一次选择一个项目并提取到楼栋单元，则保存起来，下次再选楼栋的时候也可以用
    private void loadBuildings(final String projectNo) {

        // Returns early when a non-empty tree is cached; otherwise requests units for this one
        // project and builds the tree only when the response carries mansion data, so a failed
        // request leaves no entry and the next single selection retries.
        final ArrayList<TreeItem> list = buildingsByProject.get(projectNo);
        if (list != null && list.size() > 0) {
            return;
        }

        List<String> projectNos = new ArrayList<>();
        projectNos.add(projectNo);
        WorkCheckRequests.requestBuildingUnits(projectNos, new ResultCallback<ApiResponse<ResponseBuildingUnits>>() {
            @Override
            public void onResult(boolean success, ApiResponse<ResponseBuildingUnits> response, String errorMessage) {
                if (success && response != null && response.getData() != null && response.getData().getMansion() != null) {
                    buildUnitTree(projectNo, response);
                }
            }
        });
    }

    private void buildUnitTree(final String projectNo, final ApiResponse<ResponseBuildingUnits> response) {

        // onComplete caches a non-null tree under projectNo; until it runs, the building picker
        // reports no data for this project.
        CompletionCallback<ArrayList<TreeItem>> buildUnitsComplete = new CompletionCallback<ArrayList<TreeItem>>() {
            @Override
            public void onComplete(ArrayList<TreeItem> result) {
                if (result != null) {
                    buildingsByProject.put(projectNo, result);
                }
            }
        };

        // compute builds the tree from response, and its result is handed to buildUnitsComplete.
        new AsyncCallback<ArrayList<TreeItem>>(buildUnitsComplete) {
            @Override
            public ArrayList<TreeItem> compute() {
                return buildTree();
            }

            public ArrayList<TreeItem> buildTree() {

                // The tree is a flat list: all installs first, then buildings grouped by install
                // number, then units grouped by building number; the groups come from HashMap
                // iteration, so their order follows the map, not the response.
                ArrayList<TreeItem> result = new ArrayList<>();
                ResponseBuildingUnits.Mansion mansion = response.getData().getMansion();

                // 安装
                List<ConstructionInspectionListModel.DataBean.MansionBean.ZinstalBean> installs = new ArrayList<>();
                List<ZInstal> installList = mansion.getZinstal();

                // Install names by install number, so each unit can carry its install name after
                // its building is found.
                HashMap<String, String> installNamesById = new HashMap<>();
                if (null != installList) {
                    for (ZInstal zInstal : installList) {
                        ConstructionInspectionListModel.DataBean.MansionBean.ZinstalBean itemObject = new ConstructionInspectionListModel.DataBean.MansionBean.ZinstalBean();
                        itemObject.setZprojNo(zInstal.getZprojNo());
                        itemObject.setZinstalNo(zInstal.getZinstalNo());
                        itemObject.setZinstalName(zInstal.getZinstalName());
                        installs.add(itemObject);
                        installNamesById.put(zInstal.getZinstalNo(), zInstal.getZinstalName());
                    }
                    result.addAll(installs);
                }

                ConstructionInspectionListModel.DataBean.MansionBean.ZmansionBean zmansion;
                HashMap<String, List<ConstructionInspectionListModel.DataBean.MansionBean.ZmansionBean>> installId_MansionList = new HashMap<>();
                List<ZMansion> zMansionList = mansion.getZmansion();

                // Buildings by building number, so each unit can look up its building's install
                // number and name.
                HashMap<String, ConstructionInspectionListModel.DataBean.MansionBean.ZmansionBean> zmansionMap = new HashMap<>();
                for (ZMansion zMansion : zMansionList) {
                    zmansion = new ConstructionInspectionListModel.DataBean.MansionBean.ZmansionBean();
                    zmansion.setZprojNo(zMansion.getZprojNo());
                    zmansion.setZinstalNo(zMansion.getZinstalNo());
                    zmansion.setZmansionNo(zMansion.getZmansionNo());
                    zmansion.setZmansionName(zMansion.getZmansionName());

                    zmansionMap.put(zMansion.getZmansionNo(), zmansion);
                    List<ConstructionInspectionListModel.DataBean.MansionBean.ZmansionBean> zmansionLists = installId_MansionList.get(zMansion.getZinstalNo());
                    if (zmansionLists == null) {
                        zmansionLists = new ArrayList<>();
                        installId_MansionList.put(zMansion.getZinstalNo(), zmansionLists);
                    }
                    zmansionLists.add(zmansion);
                }

                // 将楼栋放入到树数据列表
                for (Map.Entry<String, List<ConstructionInspectionListModel.DataBean.MansionBean.ZmansionBean>> item : installId_MansionList.entrySet()) {
                    List<ConstructionInspectionListModel.DataBean.MansionBean.ZmansionBean> temp = item.getValue();
                    result.addAll(temp);
                }

                // 单元
                ConstructionInspectionListModel.DataBean.MansionBean.ZunitBean zunit;
                HashMap<String, List<ConstructionInspectionListModel.DataBean.MansionBean.ZunitBean>> mansionId_Units = new HashMap<>();
                List<ZUnit> unitList = mansion.getZunit();
                if (null != unitList) {
                    ConstructionInspectionListModel.DataBean.MansionBean.ZmansionBean z_mansionObject;
                    for (ZUnit temp : unitList) {

                        // A unit whose building number is not among the response's buildings keeps
                        // its install number, install name and building name unset.
                        z_mansionObject = zmansionMap.get(temp.getZmansionNo());

                        zunit = new ConstructionInspectionListModel.DataBean.MansionBean.ZunitBean();
                        zunit.setZunitNo(temp.getZunitNo());
                        zunit.setZunitName(temp.getZunitName());
                        zunit.setZprojNo(temp.getZprojNo());
                        zunit.setZmansionNo(temp.getZmansionNo());
                        if (null != z_mansionObject) {
                            zunit.setInstallNo(z_mansionObject.getZinstalNo());
                            zunit.setInstallName(installNamesById.get(z_mansionObject.getZinstalNo()));
                            zunit.setMansionName(z_mansionObject.getZmansionName());
                        }

                        List<ConstructionInspectionListModel.DataBean.MansionBean.ZunitBean> unitItemList = mansionId_Units.get(temp.getZmansionNo());
                        if (unitItemList == null) {
                            unitItemList = new ArrayList<>();
                            mansionId_Units.put(temp.getZmansionNo(), unitItemList);
                        }

                        unitItemList.add(zunit);
                    }

                    // 将楼栋单元放置到树数据列表
                    for (Map.Entry<String, List<ConstructionInspectionListModel.DataBean.MansionBean.ZunitBean>> item : mansionId_Units.entrySet()) {

                        List<ConstructionInspectionListModel.DataBean.MansionBean.ZunitBean> temp = item.getValue();
                        result.addAll(temp);
                    }
                }
                return result;
            }
        };
    }

    /**
     * Returns null when no region is chosen, its projects are not cached, or the names are empty;
     * otherwise each comma-separated name picks the first project with that exact name and unknown
     * names are dropped, e.g. A,X with only A known gives [A].
     */
    private List<WCProject> filterProjects(String projectNames) {
        if (null == this.selectedRegion) {
            return null;
        }

        List<WCProject> list = this.projectsByRegion.get(this.selectedRegion.getRegionalNo());
        if (null == list) {
            return null;
        }

        if (TextUtils.isEmpty(projectNames)) {
            return null;
        }
        List<WCProject> selected = new ArrayList<>();
        String[] names = projectNames.split(",");
        for (String name : names) {
            for (WCProject project : list) {
                if (project.getProjectName().equals(name)) {
                    selected.add(project);
                    break;
                }
            }
        }
        return selected;
    }

    /**
     * Sets pendingProjectReset before anything else, so even an empty list (no region, or projects
     * not loaded) arms the reset in onResume.
     */
    private ArrayList<String> getProjectNames() {

        pendingProjectReset = true; // 如果没有选择则清空
        ArrayList<String> projectNames = new ArrayList<>();
        if (null == this.selectedRegion) {
            return new ArrayList<>();
        }

        List<WCProject> list = this.projectsByRegion.get(this.selectedRegion.getRegionalNo());
        if (null == list) {
            return new ArrayList<>();
        }

        for (WCProject project : list) {
            projectNames.add(project.getProjectName());
        }
        return projectNames;
    }

    /**
     * Public setters for the three issue spinners; requestList later splits each text on commas
     * into that issue's id array.
     */
    public void setZgIssueText(String text) {
        zgIssueSpinner.setText(text);
    }

    public void setGjIssueText(String text) {
        gjIssueSpinner.setText(text);
    }

    public void setZgzxIssueText(String text) {
        zgzxIssueSpinner.setText(text);
    }

    /**
     * Lists each region by name with the region object as tag; picking the name already shown
     * returns false and changes nothing, while a new pick stores the region, clears the project
     * text and loads its projects unless cached.
     */
    private void showCompanyDialog() {

        if (regions == null || regions.size() == 0) {
            showMessage("暂无公司信息");
            return;
        }

        SelectListBottomDialog.newInstance("", new SelectListBottomDialog.SelectListCallback() {
            @Override
            public void populateItems(SelectListBottomDialog dialog, List<SelectListBottomDialog.SelectListItem> list) {
                for (FactoryInfo2.reginoalBean regional : regions) {
                    SelectListBottomDialog.SelectListItem item = new SelectListBottomDialog.SelectListItem();
                    item.setText7(regional.getRegionalName());
                    item.setTag(regional);
                    list.add(item);
                }
            }

            @Override
            public boolean onItemSelected(SelectListBottomDialog dialog, SelectListBottomDialog.SelectListItem item) {
                if (companySpinner.getText().toString().equals(item.getText())) {
                    return false;
                }

                selectedRegion = (FactoryInfo2.reginoalBean) item.getTag();
                companySpinner.setText(item.getText());
                projectSpinner.setText("");
                loadWcProjects(selectedRegion.getRegionalNo());
                return true;
            }
        })
                .show(getActivity().getFragmentManager(), "company");
    }

    /**
     * Requests only when the region has no cached list; a failure stores nothing, so choosing the
     * region again retries, and a success stores the response as it is.
     */
    private void loadWcProjects(final String regionalNo) {
        List<WCProject> list = projectsByRegion.get(regionalNo);
        if (null == list) {
            loadingDialog = MyDialog.showLoading(getContext(), "正在获取项目...", true, null);
            WorkCheckRequests.loadWcProjects(regionalNo, new ResultCallback<List<WCProject>>() {
                @Override
                public void onResult(boolean success, List<WCProject> response, String errorMessage) {
                    loadingDialog.dismiss();
                    if (success) {
                        projectsByRegion.put(regionalNo, response);
                    } else {
                        showMessage("获取项目失败");
                    }
                }
            });
            return;
        }
    }

    private void initCheckSpinners() {

        // One shared option list (全部, 是, 否 with tags 0 to 2) serves the three review spinners,
        // which all start at 全部 so the first query sends no review filter.
        final String[] title = {"全部", "是", "否"};
        final List<SelectListBottomDialog.SelectListItem> items = new ArrayList<>();
        for (int i = 0; i < title.length; i++) {
            SelectListBottomDialog.SelectListItem item = new SelectListBottomDialog.SelectListItem();
            item.setText7(title[i]);
            item.setTag(i);
            items.add(item);
        }

        checkSpinner1.setText(title[0]);
        checkSpinner2.setText(title[0]);
        zgzxCheckSpinner.setText(title[0]);

        zgzxCheckSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSpinnerDialog(zgzxCheckSpinner, items);
            }
        });

        checkSpinner1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSpinnerDialog(checkSpinner1, items);
            }
        });

        checkSpinner2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSpinnerDialog(checkSpinner2, items);
            }
        });
    }

    /**
     * Fills the dialog with the given options and stores the dialog's item list as the spinner's
     * tag; picking an item only changes the spinner text, which convertReviewFlag reads at query
     * time.
     */
    private void showSpinnerDialog(final CustomSpinner spinner, final List<SelectListBottomDialog.SelectListItem> options) {
        SelectListBottomDialog.newInstance("", new SelectListBottomDialog.SelectListCallback() {
            @Override
            public void populateItems(SelectListBottomDialog dialog, List<SelectListBottomDialog.SelectListItem> items) {
                items.addAll(options);
                spinner.setTag(items);
            }

            @Override
            public boolean onItemSelected(SelectListBottomDialog dialog, SelectListBottomDialog.SelectListItem item) {
                spinner.setText(item.getText());
                return true;
            }
        })      .show(getActivity().getFragmentManager(), "type");
    }

    // 全选
    ImageView checkAllImage = null;

    /**
     * Looks the image up once in rootView and toggles the check-all state on each tap.
     */
    private void bindCheckAll() {
        if (checkAllImage == null) {
            checkAllImage = (ImageView) rootView.findViewById(R.id.iv_checkAll);
        }
        checkAllImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleCheckAll(checkAllImage);
            }
        });
    }

    /**
     * The tag records the state: "0" means not all checked, so a tap shows icon_workcheck_select,
     * checks every entity and sets "1"; with "1" it shows icon_workcheck_noselect, unchecks all
     * and sets "0".
     */
    private void toggleCheckAll(ImageView checkAllImage) {
        checkAllImage.setImageResource(checkAllImage.getTag().toString().equals("0") ? R.drawable.icon_workcheck_select : R.drawable.icon_workcheck_noselect);
        setAllChecked(entities, checkAllImage.getTag().toString().equals("0"));
        checkAllImage.setTag(checkAllImage.getTag().toString().equals("1") ? "0" : "1");
    }

    /**
     * Called at the start of each query; the Integer 0 tag prints as "0", so toggleCheckAll treats
     * it as the unchecked state.
     */
    private void resetCheckAllImage() {
        checkAllImage.setImageResource(R.drawable.icon_workcheck_noselect);
        checkAllImage.setTag(0);
    }

    /**
     * Sets every entity's check flag and hands the same list back to the adapter to redraw; a null
     * list is ignored.
     */
    private void setAllChecked(List<Entity> list, boolean check) {

        if (list == null) {
            return;
        }

        for (int i = 0; i < list.size(); i++) {
            list.get(i).setCheck(check);
        }
        contentAdapter.setEntities(list);
    }

    /**
     * Called by the adapter when a row scrolls sideways; moves the header scroll view to the same
     * x so header and rows stay aligned.
     */
    @Override
    public void onScroll(int scrollX) {
        if (horizontalScrollView != null) {
            horizontalScrollView.scrollTo(scrollX, 0);
        }
    }

    /**
     * Runs after each query response and once from initViews: it creates new header and content
     * adapters for list and registers all row listeners again; with stackFromEnd true, as for
     * load-more, the content layout stacks items from the end.
     */
    private void setupRecyclerViews(List<Entity> list, boolean stackFromEnd) {

        // 顶部类别列表
        LinearLayoutManager topLayoutManager = new LinearLayoutManager(getActivity());
        topLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        tabRecyclerView.setLayoutManager(topLayoutManager);
        VisaTypeAdapter adapter = new VisaTypeAdapter(getActivity(), VisaManagementActivity.PAGE_CODES[2]);
        adapter.setListener(new TextCallback() {
            @Override
            public void onText(String text) {

                // The tapped header text is mapped to a sort field, and sortOrder flips before
                // every header query, so from ASC the first tap sends DESC and the next ASC; the
                // flip is shared by all headers.
                String cnName = C.lookupMappedValue(C.HEADERS_REPORT_CN, C.HEADERS_REPORT_KEYS, text);
                if (sortOrder.equals("ASC")) {
                    sortOrder = "DESC";
                } else {
                    sortOrder = "ASC";
                }
                requestList(true, false, cnName, sortOrder);
            }
        });
        tabRecyclerView.setAdapter(adapter);

        // 右侧 内容区
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        if (stackFromEnd) {
            layoutManager.setStackFromEnd(true);
        }
        contentRecyclerView.setLayoutManager(layoutManager);
        contentRecyclerView.setHasFixedSize(true);

        contentAdapter = new FBFXYSContentAdapter(getActivity());
        contentAdapter.setEntities(list);
        contentRecyclerView.setAdapter(contentAdapter);

        // 滑动联动滚动
        contentAdapter.setScrollListener(this);

        // 复选监听
        contentAdapter.setCheckListener(new FBFXYSContentAdapter.CheckListener() {
            @Override
            public void onCheck(int position) {

                // position indexes list, which is the shared entities list whenever this is called
                // from requestList, so checking a row updates the state read by the sign button.
                boolean isCheck = list.get(position).isCheck();
                list.get(position).setCheck(!isCheck);
                contentAdapter.notifyDataSetChanged();
            }
        });

        // 检查标记
        contentAdapter.setIndexTextCallback(new IndexTextCallback() {
            @Override
            public void onIndexText(final int index, String txt) {

                try {
                    // txt selects the mark source: zgbj gives ZG marks, zgzxbj gives ZGZX marks
                    // and any other value GJ marks, read from visaItems at the row's index; each
                    // parsed mark becomes one list line with its description.
                    List<MarkBean> parseList = VisaManagementFragment.parseMarks(txt.equals("zgbj") ? AcceptanceOfSuppliedManagementFragment.this.visaItems.get(index).getMarksByZG() :
                            txt.equals("zgzxbj") ? AcceptanceOfSuppliedManagementFragment.this.visaItems.get(index).getMarksByZGZX() : AcceptanceOfSuppliedManagementFragment.this.visaItems.get(index).getMarksByGJ());

                    List<SelectListBottomDialog.SelectListItem> items = new ArrayList<>();
                    for (MarkBean temp : parseList) {
                        SelectListBottomDialog.SelectListItem item = new SelectListBottomDialog.SelectListItem();
                        item.setText7(temp.getDescription());
                        items.add(item);
                    }


                    // The dialog is built once at 7/8 of the screen width (e.g. 1080 px gives 945)
                    // and reused; its list adapter is created on first use and afterwards only
                    // given new items.
                    if (AcceptanceOfSuppliedManagementFragment.this.listDialog == null) {

                        int width = (UiUtils.getScreenWidth(AcceptanceOfSuppliedManagementFragment.this.getActivity()) * 7) / 8;
                        AcceptanceOfSuppliedManagementFragment.this.listDialog = new CustomDialog.Builder(AcceptanceOfSuppliedManagementFragment.this.getActivity())
                                .setContentLayout(R.layout.list_dialog_layout)
                                .setSize(width, ViewGroup.LayoutParams.WRAP_CONTENT)
                                .setText(R.id.tvTitle, "标记")
                                .create();
                    }

                    ListView listView = (ListView) AcceptanceOfSuppliedManagementFragment.this.listDialog.getView(R.id.listView);
                    SelectListBottomDialog.BottomCheckItemAdapter adapter = (SelectListBottomDialog.BottomCheckItemAdapter) listView.getAdapter();
                    if (adapter == null) {
                        listView.setAdapter(new SelectListBottomDialog.BottomCheckItemAdapter(AcceptanceOfSuppliedManagementFragment.this.getActivity(), items));
                    } else {
                        adapter.setItems(items);
                        adapter.notifyDataSetChanged();
                    }

                    AcceptanceOfSuppliedManagementFragment.this.listDialog.show();
                } catch (Exception e) {
                    // Any failure while parsing marks or building the dialog is logged and no
                    // dialog appears.
                    Logger.errorLong("---> " + e.toString());
                }
            }
        });

        // 展开
        contentAdapter.setOpenCloseListener(new FBFXYSContentAdapter.OpenCloseListener() {
            @Override
            public void onOpenClose(int position) {
                // Toggles the row's ifOpen flag and redraws all rows.
                boolean open = list.get(position).isIfOpen();
                list.get(position).setIfOpen(!open);
                contentAdapter.notifyDataSetChanged();
            }
        });

        // 查看详情
        contentAdapter.setIndexCallback(new IndexCallback() {

            @Override
            public void onIndex(int position) {

                // The review call comes first and the detail opens from its callback.
                markItemRead(position);
            }
        });

        // After each vertical scroll every holder the adapter keeps is moved to the adapter's
        // scrollX, so rows bound during the scroll line up with the others.
        contentRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                List<FBFXYSContentAdapter.ItemViewHolder> viewHolders = contentAdapter.getHolders();
                if (viewHolders != null) {
                    int size = viewHolders.size();
                    for (int i = 0; i < size; i++) {
                        viewHolders.get(i).horizontalScroll.scrollTo(contentAdapter.getScrollX(), 0);
                    }
                }
            }
        });


        // 以下设置联动，垂直固定 水平跟随滚动条滚动
        horizontalScrollView.setOnCustomScrollChangeListener(new CustomHorizontalScrollView.OnCustomScrollChangeListener() {
            @Override
            public void onScrolled(CustomHorizontalScrollView scrollView, int x, int y, int oldX, int oldy) {
                // Header scrolls drive the rows: each holder the adapter keeps is scrolled to the
                // header's x.
                List<FBFXYSContentAdapter.ItemViewHolder> viewHolders = contentAdapter.getHolders();
                if (viewHolders != null) {
                    int size = viewHolders.size();
                    for (int i = 0; i < size; i++) {
                        viewHolders.get(i).horizontalScroll.scrollTo(x, 0);
                    }
                }
            }
        });
    }

    /**
     * Reuses the sort remembered from the last non-load-more query, so further pages follow the
     * same ordering.
     */
    @Override
    public void onLoadMore() {
        requestList(false, true, lastSortHeader, lastSortType);
    }

    /**
     * Pull-to-refresh queries page 1 without a loading dialog and with an empty sort, which also
     * resets the remembered sort.
     */
    @Override
    public void onRefresh() {
        // 先设置为1重新搜索
        pageNo = 1;
        requestList(false, false, "", "");
    }

    /**
     * A fresh query clears entities first and a load-more appends; row numbers continue the
     * existing count, e.g. 30 rows already shown make the first new row 31; a null items list
     * returns a new empty list instead of entities.
     */
    private List<Entity> buildEntities(List<ResponseVisaData.VisaData.ItemsBean> items, boolean isLoadMore) {

        if (!isLoadMore) {
            entities.clear();
        }

        if (items == null) {
            return new ArrayList<>();
        }
        int size = entities.size();

        for (int i = 0; i < items.size(); i++) {
            Entity entity = new Entity();
            entity.setLeftTitle((size + i + 1) + "");
            entity.setIfOutTime(items.get(i).isTimeout());

            ResponseVisaData.VisaData.ItemsBean temp = items.get(i);
            List<ListContents> datas = new ArrayList<>();
            ListContents contents = new ListContents();
            contents.setValue1(temp.getCompanyName());
            contents.setValue2(temp.getProjectName());
            // Building and unit names are joined with no separator into one cell.
            contents.setValue3(temp.getMansionName() + temp.getUnitName());
            contents.setValue4(temp.getAcceptanceName());
            contents.setValue5(temp.getPosition());
            contents.setValue6(temp.getStatus());
            contents.setValue7(temp.getApplicantdate());
            contents.setValue8(temp.getPresenterUnit());
            contents.setValue9(temp.getEngineerApplyDate());

            // The ZGZX last-mark value is not read from the response but derived from the ZGZX
            // marks string by WorkCheckRequests.extractThirdField and stored back on the item
            // before value19 shows it.
            temp.setLastMarkByZGZX(WorkCheckRequests.extractThirdField(temp.getMarksByZGZX()));

            // Review booleans are shown as 是 or 否; the same words are what openDetail writes into
            // a row after opening it.
            contents.setValue10(temp.isReviewedByZG() ? "是" : "否");
            contents.setValue11(temp.getReviewerByZG());
            contents.setValue12(temp.getLastMarkByZG());
            contents.setValue13(temp.isReviewedByGJ() ? "是" : "否");
            contents.setValue14(temp.getReviewerByGJ());
            contents.setValue15(temp.getLastMarkByGJ());
            contents.setValue16(temp.getReviewedByZGZX() ? "是" : "否");
            contents.setValue17(temp.getReviewerByZGZX());
            contents.setValue18(temp.getReviewedByZGZXDate());
            contents.setValue19(temp.getLastMarkByZGZX());
            datas.add(contents);
            entity.setRightDatas(datas);
            entities.add(entity);
        }

        // Returns entities itself, so the adapter and the row listeners share the list the sign
        // button reads.
        return entities;
    }

    /**
     * 全部 maps to an empty string (no filter), 是 to true, and any other text, including 否, to
     * false.
     */
    private String convertReviewFlag(String text) {
        if (text.equals("全部")) {
            return "";
        } else {
            return text.equals("是") ? "true" : "false";
        }
    }

    /**
     * Direction sent with the last header tap; toggled before each header query.
     */
    String sortOrder = "ASC";

    /**
     * Total reported by the last successful response; it feeds only the end-of-data check.
     */
    private int totalCount = 0;

    /**
     * pageNo is 1-based: requestList sets it to 1 for a new query and increments it for load-more;
     * lastSortHeader and lastSortType keep the last non-load-more sort for later pages.
     */
    private int pageNo = 1;
    private String lastSortHeader = "";
    private String lastSortType = "";
    /**
     * Rows per request, and the base of the end-of-data check.
     */
    private int pageSize = 30;

    /**
     * Only non-load-more calls update the remembered sort; every call resets the check-all state,
     * hides the empty view and clears both refresh flags that onResume reads.
     */
    private void requestList(boolean showDialog, final boolean isLoadMore, String sortHeader, String sortType) {
        if (!isLoadMore) {
            lastSortHeader = sortHeader;
            lastSortType = sortType;
        }

        // 重置全选
        resetCheckAllImage();
        setEmptyViewVisible(false);

        // 重置刷新标记
        SharedPrefsUtils.putValue(getActivity(), "tempUpdateFlag", "");
        SharedPrefsUtils.putValue(getActivity(), AddSignNoSerActivity.TEMP_UPDATE_NO_FLAG_KEY, "");

        // 查询条件
        String[] regions = null;
        String[] projects = null;

        // Without a chosen region neither a region nor a project filter is sent; project names are
        // mapped to numbers through the region's cached list, and a name with no match sends an
        // empty string in its slot, e.g. A,X with only A known sends [numberA, ""].
        if (null != selectedRegion) {
            regions = new String[]{selectedRegion.getRegionalNo()};
            List<WCProject> selectedProjects = projectsByRegion.get(selectedRegion.getRegionalNo());

            if (null != selectedProjects) {

                String[] projectNames = projectSpinner.getText().toString().split(",");
                projects = new String[projectNames.length];
                for (int i = 0; i < projectNames.length; i++) {
                    String projectId = "";
                    for (int j = 0; j < selectedProjects.size(); j++) {
                        if (projectNames[i].equals(selectedProjects.get(j).getProjectName())) {
                            projectId = selectedProjects.get(j).getProjectNo();
                            break;
                        }
                    }
                    projects[i] = projectId;
                }
            }
        }

        String presenterUnit = constructionUnitEdit.getText().toString(); // 施工单位
        String reviewedByZG = convertReviewFlag(checkSpinner1.getText().toString());
        String reviewedByGJ = convertReviewFlag(checkSpinner2.getText().toString());
        String reviewedByZGZX = convertReviewFlag(zgzxCheckSpinner.getText().toString());

        String issueIdByZG[] = null;
        String issueIdByGJ[] = null;

        String issueIdByZGZX[] = null;
        try {
            // Issue texts are split on commas, so the default 全部 is sent as the one-element array
            // [全部].
            issueIdByZG = zgIssueSpinner.getText().toString().split(",");
            issueIdByGJ = gjIssueSpinner.getText().toString().split(",");
            issueIdByZGZX = zgzxIssueSpinner.getText().toString().split(",");
        } catch (Exception e) {
            Logger.errorLong("---> " + e.toString());
        }

        if (showDialog) {
            loadingDialog = MyDialog.showLoading(getContext(), "正在查询...", true, null);
        }

        WorkCheckResponsePub params = new WorkCheckResponsePub();
        params.setRegionalNos(regions);
        params.setProjectIds(projects);
        // Unit codes are set only when units are chosen; otherwise the field is left unset rather
        // than empty.
        if (null != this.selectedUnits && this.selectedUnits.size() > 0) {
            List<String> codes = new ArrayList<>();
            for (ConstructionInspectionListModel.DataBean.MansionBean.ZunitBean zunitBean : selectedUnits) {
                codes.add(zunitBean.getZunitNo());
            }
            params.setUnitCodes(codes.toArray(new String[0]));
        }
        params.setPresenterUnit(presenterUnit);
        params.setSupervisionName(typeSpinner.getText().toString());
        // 状态
        if (null != this.selectedStatuses && this.selectedStatuses.size() > 0) {
            // Status tags are cast to String; only the statuses enabled at the last confirm are
            // sent.
            List<String> statusCodes = new ArrayList<>();
            for (MultiSelectBottomDialog.MultiSelectItem selectedStatus : selectedStatuses) {
                statusCodes.add((String) selectedStatus.getTag());
            }
            params.setStatuslist(statusCodes.toArray(new String[0]));
        }
        params.setStartDate(startTimeView.getText().toString());
        params.setEndDate(endTimeView.getText().toString());

        params.setReviewedByZG(reviewedByZG);
        params.setReviewedByGJ(reviewedByGJ);
        params.setReviewedByZGZX(reviewedByZGZX);

        params.setIssueIdByZGZX(issueIdByZGZX);

        params.setIssueIdByZG(issueIdByZG);
        params.setIssueIdByGJ(issueIdByGJ);

        // 排序字段
        params.setOrderBy(sortHeader);
        params.setOrderType(sortType);

        // 记录第几页
        if (isLoadMore) {
            // pageNo advances before the response arrives, so a load-more asks for the next page.
            pageNo++;
        } else {
            pageNo = 1;
        }

        // The request body carries the filter object, the page number, the page size and
        // checkerNames.
        String massageStr = C.buildApplicationListJson(params, String.valueOf(pageNo), String.valueOf(pageSize), checkerNames);
        HttpUtils.postAsync(BaseApplication.getInstance().
                        getApplicationContext(),
                C.getConstructionListUrl(), massageStr, new StringCallBack.ResponseListener() {
                    @Override
                    public void onSuccess(String s, Object object) {
                        try {
                            ResponseVisaData responseVisaData = JsonUtil.fromJson(s, ResponseVisaData.class);
                            if (responseVisaData.success) {

                                // End-of-data test: when total is below pageSize times pageNo a
                                // toast says all data is loaded, e.g. total 45 shows it on page 2
                                // (45 below 60) but not on page 1 (45 not below 30).
                                totalCount = responseVisaData.getData().getTotal();

                                // 根据条目数判断是否加载完成 以30条为基准
                                if (totalCount < (pageSize * pageNo)) {
                                    // 列表已经加载完成
                                    ToastUtils.showToast(getActivity(), getResources().getString(R.string.workcheck_data_finish), 1000);
                                }

                                // Load-more appends the new items to visaItems and their rows to
                                // entities, keeping both aligned; a fresh query replaces visaItems
                                // and rebuilds entities from it.
                                if (isLoadMore) {
                                    visaItems.addAll(responseVisaData.getData().getItems());
                                    setupRecyclerViews(buildEntities(responseVisaData.getData().getItems(), isLoadMore), isLoadMore);
                                } else {
                                    pageNo = 1;
                                    visaItems = responseVisaData.getData().getItems();
                                    setupRecyclerViews(buildEntities(visaItems, isLoadMore), isLoadMore);
                                }
                            }
                        } catch (Exception e) {
                            Logger.debugWithTag("LogUtils", e.toString());
                        }


                        // Whether parsing succeeded or not, the dialog is dismissed, both swipe
                        // indicators stop and the filter panel collapses.
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        swipeLayout.setLoadingMore(false);
                        swipeLayout.setRefreshing(false);
                        updateLoadState();
                    }

                    @Override
                    public void onError(String errMsg, int code, String typeTag) {
                        // A failed request leaves the current rows in place but still stops the
                        // indicators and collapses the panel.
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        swipeLayout.setLoadingMore(false);
                        swipeLayout.setRefreshing(false);
                        updateLoadState();
                    }
                }
        );
    }

    /**
     * Loads issue configurations for module fbfx; a success replaces issueItems and a failure
     * keeps the previous list, and both paths dismiss the shared loadingDialog, which may be the
     * one opened by loadRegions.
     */
    private void loadIssues() {
        String massageStr = C.buildModuleJson("fbfx");
        HttpUtils.postAsync(BaseApplication.getInstance().
                        getApplicationContext(),
                C.getIssueConfigListUrl(), massageStr, new StringCallBack.ResponseListener() {
                    @Override
                    public void onSuccess(String s, Object object) {
                        try {
                            ResponseIssueData responseVisaData = JsonUtil.fromJson(s, ResponseIssueData.class);
                            if (responseVisaData.success) {
                                issueItems = responseVisaData.getData().getItems();
                            }
                        } catch (Exception e) {
                            Logger.debugWithTag("LogUtils", e.toString());
                        }

                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(String errMsg, int code, String typeTag) {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }
                }
        );
    }

    /**
     * Posts a review for the item's id under this screen's sign type and opens the detail from
     * either callback, so a failed review still navigates.
     */
    private void markItemRead(final int index) {
        final String type = AddSignActivity.SIGN_TYPE_CODES[6];
        String msg = C.buildEvidenceJson(type, visaItems.get(index).getId());
        HttpUtils.postAsync(
                BaseApplication.getInstance().getApplicationContext(),
                C.getReviewUrlByType(type),
                msg,
                new StringCallBack.ResponseListener() {
                    @Override
                    public void onSuccess(String s, Object object) {
                        openDetail(index);
                    }

                    @Override
                    public void onError(String errMsg, int code, String typeTag) {
                        openDetail(index);
                    }
                });
    }

    /**
     * Items with noReceiptFlag have no detail and only show a toast; others open the detail with a
     * one-item list JSON and the item's own JSON.
     */
    private void openDetail(int index) {
        //跳转相关界面
        if (!visaItems.get(index).isNoReceiptFlag()) {
            Intent intent = new Intent(getActivity(), AcceptanceOfSuppliedDetailActivity.class);
            ResponseVisaData.VisaData.ItemsBean itemsBeanThis = visaItems.get(index);

            ResponseVisaData.VisaData.ItemsBeanList listBeans = new ResponseVisaData.VisaData.ItemsBeanList();
            List<ResponseVisaData.VisaData.ItemsBean> listTemp = new ArrayList<ResponseVisaData.VisaData.ItemsBean>();
            listTemp.add(visaItems.get(index));
            listBeans.setItemsBeans(listTemp);

            intent.putExtra(SignListActivity.SELECT_ITEM_KEY, new Gson().toJson(listBeans));
            intent.putExtra("nowItem", new Gson().toJson(itemsBeanThis));
            startActivity(intent);


            // After opening, the row is updated locally without a new query: ROLE_CODES[0] sets
            // value10, the ZG reviewed column, to 是, ROLE_CODES[1] sets value12, and any other
            // role changes nothing.
            if (WorkCheckActivity.getAuthorityRole(this.getActivity()).equals(WorkCheckActivity.ROLE_CODES[0])) {
                entities.get(index).getRightDatas().get(0).setValue10("是");
            } else if (WorkCheckActivity.getAuthorityRole(this.getActivity()).equals(WorkCheckActivity.ROLE_CODES[1])) {
                entities.get(index).getRightDatas().get(0).setValue12("是");
            }

            contentAdapter.notifyDataSetChanged();
        } else {
            ToastUtils.showToast(getActivity(), getResources().getString(R.string.workcheck_noOrderHint), 1000);
        }
    }
}
