/*
 * Shows a paged, filterable and sortable list of documents of one of five kinds, chosen from
 * typeNames, and lets the user review, mark and sign them. On creation the views are bound, the
 * date range defaults to the last 30 days, and company and issue-type lists are fetched. loadData
 * then builds a request from the filter widgets, picks an endpoint by currentType, and keeps the
 * server rows in visaItems. It also turns each row into an Entity in the shared entities list, and
 * setupList hands that list to freshly built header and row adapters. visaItems and entities are
 * read by the same row index throughout, so row taps, checkbox selection, mark pop-ups and the
 * sign button all look up the server item at the adapter position.
 */
package com.alrebex.roomacceptance.ui.workcheck;

import android.app.Activity;
import android.content.Context;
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
import android.widget.Button;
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
import com.alrebex.roomacceptance.adapter.asidesupervision.AsideSupervisionAdapter;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.constants.AppConstants;
import com.alrebex.roomacceptance.model.Mem;
import com.alrebex.roomacceptance.model.QzInventory;
import com.alrebex.roomacceptance.model.WorkerFlow;
import com.alrebex.roomacceptance.network.ResultCallback;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.base.BaseFragment;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.CommonMulitItemActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.todo.TodoDQYDetailActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.todo.TodoDwgDqzDetailActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.todo.TodoWgsszDetailActivity;
import com.alrebex.roomacceptance.ui.workcheck.bean.Entity;
import com.alrebex.roomacceptance.ui.workcheck.bean.FactoryInfo2;
import com.alrebex.roomacceptance.ui.workcheck.bean.ListContents;
import com.alrebex.roomacceptance.ui.workcheck.bean.TempSaveMarkList;
import com.alrebex.roomacceptance.ui.workcheck.bean.WCProject;
import com.alrebex.roomacceptance.ui.workcheck.detail.DetailActivity2;
import com.alrebex.roomacceptance.ui.workcheck.detail.Gcqz_two_Activity2;
import com.alrebex.roomacceptance.ui.workcheck.detail.WebBroswerActivity2;
import com.alrebex.roomacceptance.ui.workcheck.detail.WgshDetailActivity2;
import com.alrebex.roomacceptance.ui.workcheck.listener.IndexCallback;
import com.alrebex.roomacceptance.ui.workcheck.listener.IndexTextCallback;
import com.alrebex.roomacceptance.ui.workcheck.listener.TextCallback;
import com.alrebex.roomacceptance.ui.workcheck.listener.TextPairCallback;
import com.alrebex.roomacceptance.ui.workcheck.model.Checker;
import com.alrebex.roomacceptance.ui.workcheck.model.MarkBean;
import com.alrebex.roomacceptance.ui.workcheck.model.ResponseIssueData;
import com.alrebex.roomacceptance.ui.workcheck.model.ResponseSubItemData;
import com.alrebex.roomacceptance.ui.workcheck.model.ResponseVisaData;
import com.alrebex.roomacceptance.ui.workcheck.utils.CheckItemAdapter;
import com.alrebex.roomacceptance.ui.workcheck.utils.TopScrollAdapter;
import com.alrebex.roomacceptance.ui.workcheck.view.CustomHorizontalScrollView;
import com.alrebex.roomacceptance.util.JsonUtil;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.NetworkUtils;
import com.alrebex.roomacceptance.util.SharedPrefsUtils;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.UiUtils;
import com.alrebex.roomacceptance.util.http.HttpUtils;
import com.alrebex.roomacceptance.wiget.CustomSpinner;
import com.alrebex.roomacceptance.wiget.MyDialog;
import com.alrebex.roomacceptance.wiget.SelectListBottomDialog;
import com.alrebex.roomacceptance.wiget.wheel.SetDateSecondDialog;
import com.alrebex.sdk.camera.dialog.CustomDialog;
import com.google.gson.Gson;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 签证管理-列表查询
 */

public class VisaManagementFragment extends BaseFragment implements View.OnClickListener,
        OnLoadMoreListener, OnRefreshListener,
        CheckItemAdapter.ScrollCallback {
    private static final String TAG = "VisaManagementFragment";

    /**
     * Upper bound for the search date span: bt_search rejects a query when getDaysBetween returns
     * this value or more, so spans of 0 to 91 whole days pass.
     */
    public static final int MAX_QUERY_DAYS = 92;

    /**
     * Placeholder view that setEntryVisible shows after a load leaves visaItems empty and hides at
     * the start of every loadData.
     */
    private View entryView;
    private TextView startTimeView;
    private TextView endTimeView;
    private TextView syTextView;
    private EditText inspectionLotEdit;
    private EditText constructionUnitEdit;
    private EditText matterEdit;
    /**
     * The four check spinners and checkZgzxSpinner hold one of three texts set up in initSpinners.
     * loadData turns each into a filter value with toBoolString. check4 is sent only for the 签证申请
     * type, while check3 is sent for 原始记录 and 完工申请.
     */
    private CustomSpinner check1Spinner;
    private CustomSpinner check2Spinner;
    private CustomSpinner check3Spinner;
    private CustomSpinner check4Spinner;
    private CustomSpinner companySpinner;
    private CustomSpinner projectSpinner;
    private CustomSpinner buildingSpinner;
    private CustomSpinner unitSpinner;
    /**
     * Issue spinners hold either "全部" or a comma-separated list of issue descriptions; loadData
     * splits that text on commas into the issue arrays of the request.
     */
    private CustomSpinner issueIdByZGSpinner;
    private CustomSpinner issueIdByGJSpinner;
    private CustomSpinner constructionTypeSpinner;
    private CustomSpinner checkPeopleSpinner;
    private CustomSpinner typeSpinner;
    private Button searchButton;
    private ExpandableListView listView;
    private AsideSupervisionAdapter listAdapter;
    private CustomSpinner constructionUnitSpinner;
    private ImageView expandImageView;
    private LinearLayout changeLayout;
    private LinearLayout linear01Layout;
    private LinearLayout linear02Layout;
    private LinearLayout linear04Layout;
    private LinearLayout linear05Layout;
    private LinearLayout linear06Layout;
    private LinearLayout linear07Layout;
    private CustomSpinner issueIdByZGZXSpinner;
    private LinearLayout zgzxLayout;
    private CustomSpinner checkZgzxSpinner;
    private LinearLayout checkerContainerLayout;

    /**
     * Pull-to-refresh and pull-to-load-more container; its callbacks are onRefresh and onLoadMore,
     * and every request callback in loadData stops both spinners whatever the outcome.
     */
    private SwipeToLoadLayout swipeToLoadLayout;
    /**
     * One dialog reference shared by the company, project, issue, list and detail requests. Each
     * showLoading call replaces it, so a callback dismisses whichever dialog was shown last, not
     * necessarily its own.
     */
    private MyDialog loadingDialog;

    /**
     * Request code passed to startActivityForResult for the checker picker and matched again in
     * onActivityResult.
     */
    private final int checkerRequestCode = 100;
    /**
     * Company picked in showCompanyDialog. While null, loadData sends no regional or project
     * numbers, and getProjectNames returns an empty list.
     */
    private FactoryInfo2.reginoalBean selectedCompany;
    private List<FactoryInfo2.reginoalBean> companyList;


    /**
     * Checker identifiers from the picker result, sent with the list requests of the first three
     * types; the spinner shows a separate display text.
     */
    private List<String> checkerNames = new ArrayList<>();
    /**
     * Cache of project lists keyed by regional number. loadProjects fills it once per region, and
     * loadData and getProjectNames read from it.
     */
    private HashMap<String, List<WCProject>> projectsByRegion = new HashMap<>();


    View contentView = null;


    /**
     * Order matters: index i is passed to updateTypeViews, becomes typePage i + 1 in setupList,
     * and lines up with AddSignActivity.SIGN_TYPE_CODES[i] in getPageCode and submitItemStatus.
     */
    String[] typeNames = {"原始记录", "完工申请", "签证申请", "工作事项", "指令单",};
    /**
     * Selected type name; every branch choosing an endpoint, column set, sort field or detail
     * screen compares against typeNames entries.
     */
    String currentType = "";

    /**
     * Page being requested, counted from 1. loadData increments it only for load-more and resets
     * it to 1 for any fresh query.
     */
    int pageNo = 1;
    /**
     * Sort field and order of the last fresh query, reused by onLoadMore so that later pages keep
     * the same ordering.
     */
    String lastSortField = "";
    String lastSortOrder = "";
    /**
     * Rows requested per page; also used with pageNo to detect the last page from the server
     * total.
     */
    int pageSize = 30;
    /**
     * Direction of the next header-tap sort. It flips on every tap, whatever column is tapped, so
     * the first tap sends DESC.
     */
    String sortOrder = "ASC";

    /**
     * Server rows for the current type, kept parallel to entities so an adapter position can index
     * both; replaced on a fresh load and appended to on load-more.
     */
    List<ResponseVisaData.VisaData.ItemsBean> visaItems = new ArrayList<>();
    /**
     * Issue configuration loaded once by loadIssues; its descriptions feed the issue pickers after
     * the fixed "全部" and "无" entries.
     */
    List<ResponseIssueData.Issue.ItemsBean> issueItems = new ArrayList<>();
    /**
     * Mark pop-up, created on the first mark tap and reused for later taps.
     */
    private CustomDialog customDialog;
    /**
     * Date pickers bound to the start and end text views when those are tapped; the chosen date is
     * written straight into the text view.
     */
    private SetDateSecondDialog startDateDialog = new SetDateSecondDialog();
    private SetDateSecondDialog endDateDialog = new SetDateSecondDialog();

    /**
     * True from the moment the project picker is opened until setProjectName runs; onResume uses
     * it to notice that the picker came back without a choice.
     */
    private boolean needResetProject = false;

    public VisaManagementFragment() {
    }

    /**
     * Views must exist before listeners are bound, and initDefaultDates runs last because it fills
     * the date fields and starts the first network requests.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_visamanagement_list_query, container, false);
        initViews(contentView);
        bindListeners();
        initDefaultDates();

        return contentView;
    }


    /**
     * Switches the placeholder between VISIBLE and GONE; GONE also frees its layout space for the
     * list.
     */
    private void setEntryVisible(boolean visible) {
        if (visible) {
            entryView.setVisibility(View.VISIBLE);
        } else {
            entryView.setVisibility(View.GONE);
        }
    }


    /**
     * Shows the review-column filter rows that the user's role may use. Only types 0 to 2 have
     * such rows, so 3 and 4 return at once. updateTypeViews has already hidden all three rows, so
     * a role matching none of the three codes keeps them hidden.
     */
    private void updateAuthorityViews(int typePage) {
        if (typePage >= 3) {
            return;
        }

        // The role comes from WorkCheckActivity each time and is compared with ROLE_CODES entries.
        // ROLE_CODES[3] shows all three rows, ROLE_CODES[1] shows two, and ROLE_CODES[0] shows
        // only linear_04.
        String role = WorkCheckActivity.getAuthorityRole(getActivity());

        Logger.info("-------->  checkAuthority() 工作检查权限：" + role);
        if (WorkCheckActivity.ROLE_CODES[3].equals(role)) {
            linear04Layout.setVisibility(View.VISIBLE);
            linear05Layout.setVisibility(View.VISIBLE);
            zgzxLayout.setVisibility(View.VISIBLE);
        } else if (WorkCheckActivity.ROLE_CODES[1].equals(role)) {
            linear04Layout.setVisibility(View.VISIBLE);
            linear05Layout.setVisibility(View.VISIBLE);
            zgzxLayout.setVisibility(View.GONE);
        } else if (WorkCheckActivity.ROLE_CODES[0].equals(role)) {
            linear04Layout.setVisibility(View.VISIBLE);
            linear05Layout.setVisibility(View.GONE);
            zgzxLayout.setVisibility(View.GONE);
        }
    }



    /**
     * Binds every widget, installs the sign and panel-toggle handlers, and selects the first type.
     * updateTypeViews and setupList run here, so the fields they touch must be assigned before the
     * last block.
     */
    private void initViews(View root) {
        // rootView is only assigned here; contentView, set in onCreateView, is the field the rest
        // of the class uses for lookups.
        rootView = root;

        issueIdByZGSpinner = (CustomSpinner) root.findViewById(
                R.id.csIssueIdByZG);
        checkPeopleSpinner = (CustomSpinner) root.findViewById(
                R.id.csCheckPeople);
        syTextView = (TextView) root.findViewById(R.id.tv_sy);
        entryView = root.findViewById(R.id.entryView);
        flSignView = root.findViewById(R.id.flsign);

        swipeToLoadLayout = (SwipeToLoadLayout) root.findViewById(R.id.swipeToLoadLayout);
        issueIdByZGZXSpinner = (CustomSpinner) root.findViewById(
                R.id.csIssueIdByZGZX);
        issueIdByGJSpinner = (CustomSpinner) root.findViewById(
                R.id.csIssueIdByGJ);

        startTimeView = (TextView) root.findViewById(R.id.ce_startTime);
        endTimeView = (TextView) root.findViewById(R.id.ce_endTime);
        inspectionLotEdit = (EditText) root.findViewById(R.id.et_inspection_lot);
        constructionUnitEdit = (EditText) root.findViewById(R.id.et_ConstructionUnit);
        matterEdit = (EditText) root.findViewById(R.id.et_matter);
        searchButton = (Button) root.findViewById(R.id.bt_search);
        companySpinner = (CustomSpinner) root.findViewById(R.id.csCompany);
        projectSpinner = (CustomSpinner) root.findViewById(R.id.csProject);
        buildingSpinner = (CustomSpinner) root.findViewById(R.id.cs_building);
        unitSpinner = (CustomSpinner) root.findViewById(R.id.cs_unit);
        constructionTypeSpinner = (CustomSpinner) root.findViewById(R.id
                .cs_construction_type);
        constructionUnitSpinner = (CustomSpinner) root.findViewById(R.id
                .cs_construction_unit);
        typeSpinner = (CustomSpinner) root.findViewById(R.id.cs_type);
        listView = (ExpandableListView) root.findViewById(R.id.lvList);
        // The expandable list gets an adapter with no data plus a header row; rows shown to the
        // user go through swipeTargetRecycler and CheckItemAdapter.
        listAdapter = new AsideSupervisionAdapter(this, null, null, null,
                false,true);

        listView.setAdapter(listAdapter);
        listView.addHeaderView(View.inflate(getContext(), R.layout
                .item_side_supervisor_group_title, null));

        check1Spinner = (CustomSpinner) root.findViewById(R.id.cs_check1);
        check2Spinner = (CustomSpinner) root.findViewById(R.id.cs_check2);
        check3Spinner = (CustomSpinner) root.findViewById(R.id.cs_check3);
        check4Spinner = (CustomSpinner) root.findViewById(R.id.cs_check4);
        checkZgzxSpinner = (CustomSpinner) root.findViewById(R.id.cs_check_zgzx);

        linear01Layout = (LinearLayout) root.findViewById(R.id.linear_01);
        linear02Layout = (LinearLayout) root.findViewById(R.id.linear_02_);
        linear04Layout = (LinearLayout) root.findViewById(R.id.linear_04);
        linear05Layout = (LinearLayout) root.findViewById(R.id.linear_05);
        zgzxLayout = (LinearLayout) root.findViewById(R.id.linear_zgzx);
        checkerContainerLayout = (LinearLayout) root.findViewById(R.id.ll_checker_container);
        linear06Layout = (LinearLayout) root.findViewById(R.id.linear_06);
        linear07Layout = (LinearLayout) root.findViewById(R.id.linear_07);
        changeLayout = (LinearLayout) root.findViewById(R.id.linear_change);
        expandImageView = (ImageView) root.findViewById(R.id.iv_zk_sq);

        // Sign button: collects checked rows, then opens SignListActivity only when the selected
        // items carry compatible marks. A single item always proceeds. Several items proceed if
        // none has marks, or if every one has marks and their joined descriptions are all equal.
        contentView.findViewById(R.id.view_sign).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<Integer> selectList = new ArrayList<>();
                // Positions in entities are used as indexes into visaItems, which relies on both
                // lists being built in the same order.
                for (int i = 0; i < entities.size(); i++) {
                    if (entities.get(i).isCheck()) {
                        selectList.add(i);
                    }
                }
                if (selectList.size() == 0) {
                    ToastUtils.showToast(getActivity(), getResources().getString(R.string
                            .workcheck_noselectHint), 1000);
                    return;
                }
                // Ids and beans are gathered in selection order, so selectItemIds[i] and
                // beans.get(i) describe the same document.
                CharSequence[] selectItemIds = new CharSequence[selectList.size()];
                //permission为空的时候为没有标记状态，不为空的时候为有标记状态
                ArrayList<String> permission = new ArrayList<>();
                ResponseVisaData.VisaData.ItemsBeanList itemsBeanList = new ResponseVisaData
                        .VisaData.ItemsBeanList();

                ArrayList<ResponseVisaData.VisaData.ItemsBean> beans = new ArrayList<>();
                for (int i = 0; i < selectList.size(); i++) {
                    beans.add(visaItems.get(selectList.get(i)));
                    selectItemIds[i] = visaItems.get(selectList.get(i)).getId();
                    // Users whose role is ROLE_CODES[0] compare their ZG marks, while everyone
                    // else compares GJ marks. joinMarkDescriptions sorts the descriptions, so two
                    // items with the same marks in different orders yield the same string.
                    if (WorkCheckActivity.getAuthorityRole(getActivity()).equals(WorkCheckActivity.ROLE_CODES[0])) {
                        String markDescription = joinMarkDescriptions(visaItems.get(selectList
                                .get(i)).getMarksByZG());
                        if (!TextUtils.isEmpty(markDescription)) {
                            permission.add(markDescription);
                        }
                    } else {
                        String markDescription = joinMarkDescriptions(visaItems.get(selectList
                                .get(i)).getMarksByGJ());
                        if (!TextUtils.isEmpty(markDescription)) {
                            permission.add(markDescription);
                        }
                    }

                }
                itemsBeanList.setItemsBeans(beans);
                // With one selection no mark comparison is needed.
                if (selectList.size() == 1) {
                    SignListActivity.startWithItemsArray(getActivity(), getPageCode(),
                            selectItemIds, itemsBeanList);
                } else {
                    // No selected item has marks, so nothing can conflict.
                    if (permission.size() == 0) {
                        SignListActivity.startWithItemsArray(getActivity(), getPageCode(),
                                selectItemIds, itemsBeanList);
                    } else {
                        //首先判断标记和单据一一对应，然后判断标记是否相同
                        if (selectList.size() == permission.size()) {
                            //判断所有标记是否都相同
                            String tempId = permission.get(0);
                            // Example: three selected items with joined marks "BA", "BA" and "C"
                            // hit a mismatch at i = 2, so tempId becomes empty and the toast is
                            // shown. If only two of the three had marks, the size check above
                            // already rejects the selection.
                            for (int i = 1; i < permission.size(); i++) {
                                if (!tempId.equals(permission.get(i))) {
                                    tempId = "";
                                    break;
                                }
                            }
                            // An empty tempId means a mismatch was found. permission never holds
                            // empty strings, so an empty value here can only come from the loop.
                            if (!TextUtils.isEmpty(tempId)) {

                                SignListActivity.startWithItemsArray(getActivity(), getPageCode
                                        (), selectItemIds, itemsBeanList);
                            } else {
                                ToastUtils.showToast(getActivity(), "不同标记不能再标记！", 1000);
                            }
                        } else {
                            ToastUtils.showToast(getActivity(), "不同标记不能再标记！", 1000);
                        }
                    }
                }


            }
        });


        leftTitleView = (TextView) root.findViewById(R.id.tv_left_title);
        tabRightRecycler = (RecyclerView) root.findViewById(R.id.rv_tab_right);
        horizontalScrollView = (CustomHorizontalScrollView) root.findViewById(R.id
                .hor_scrollview);
        topRootLayout = (LinearLayout) root.findViewById(R.id.ll_top_root);
        swipeTargetRecycler = (RecyclerView) root.findViewById(R.id.swipe_target);
        // Toggles the filter panel. The icon is chosen from the visibility before the change:
        // collapsing shows icon_sq, matching collapseSearchPanel, and expanding shows icon_zk.
        root.findViewById(R.id.linear_zk_sq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int visibility = changeLayout.getVisibility() == View.VISIBLE ? View
                        .GONE : View.VISIBLE;
                expandImageView.setImageResource(changeLayout.getVisibility() == View.VISIBLE ? R
                        .drawable.icon_sq : R.drawable.icon_zk);
                changeLayout.setVisibility(visibility);
            }
        });


        // Starts on the first type; currentType is set after updateTypeViews, and the three issue
        // spinners start at "全部", which toBoolString and the split in loadData treat as the
        // no-filter value.
        typeSpinner.setText(typeNames[0]);
        updateTypeViews(0);
        initSpinners();
        currentType = typeNames[0];
        issueIdByZGSpinner.setText("全部");
        issueIdByGJSpinner.setText("全部");
        issueIdByZGZXSpinner.setText("全部");
    }

    /**
     * Runs after each list response: folds the filter panel away and shows the placeholder when
     * visaItems ended up empty.
     */
    private void resetListState() {
        collapseSearchPanel();
        if (visaItems != null && visaItems.size() == 0) {
            setEntryVisible(true);
        }
    }

    /**
     * Also scrolls the outer horizontal view back, so the header starts at its first column after
     * a query.
     */
    private void collapseSearchPanel() {
        expandImageView.setImageResource(R.drawable.icon_sq);
        changeLayout.setVisibility(View.GONE);
        horizontalScrollView.fullScroll(View.FOCUS_UP);
    }

    /**
     * Maps the current type name to its sign code by index. 工作事项 and 指令单 get SIGN_TYPE_CODES[3]
     * and [4]. A name matching no entry yields an empty code.
     */
    private String getPageCode() {
        String code = "";
        if (currentType.equals(typeNames[0])) {
            code = AddSignActivity.SIGN_TYPE_CODES[0];
        } else if (currentType.equals(typeNames[1])) {
            code = AddSignActivity.SIGN_TYPE_CODES[1];
        } else if (currentType.equals(typeNames[2])) {
            code = AddSignActivity.SIGN_TYPE_CODES[2];
        } else if (currentType.equals(typeNames[3])) {
            code = AddSignActivity.SIGN_TYPE_CODES[3];
        } else if (currentType.equals(typeNames[4])) {
            code = AddSignActivity.SIGN_TYPE_CODES[4];
        }
        return code;
    }


    /**
     * Rebuilds the filter layout for a type index (0 to 4). Every optional row is hidden first, so
     * only the rows listed for that type stay visible. The list is then reset to an empty table
     * with the type's column set (typePage = type + 1).
     */
    private void updateTypeViews(int type) {
        // Hiding everything first means switching from a type with more rows to one with fewer
        // leaves no stale rows on screen.
        linear01Layout.setVisibility(View.GONE);
        linear02Layout.setVisibility(View.GONE);
        linear04Layout.setVisibility(View.GONE);
        linear05Layout.setVisibility(View.GONE);
        zgzxLayout.setVisibility(View.GONE);
        checkerContainerLayout.setVisibility(View.GONE);
        linear06Layout.setVisibility(View.GONE);
        linear07Layout.setVisibility(View.GONE);
        if (type == 0) {
            linear01Layout.setVisibility(View.VISIBLE);
            checkerContainerLayout.setVisibility(View.VISIBLE);
            linear06Layout.setVisibility(View.VISIBLE);
            setupList(1, new ArrayList<Entity>(), false);
        } else if (type == 1) {
            linear01Layout.setVisibility(View.VISIBLE);
            checkerContainerLayout.setVisibility(View.VISIBLE);
            setupList(2, new ArrayList<Entity>(), false);
        } else if (type == 2) {
            linear01Layout.setVisibility(View.VISIBLE);
            checkerContainerLayout.setVisibility(View.VISIBLE);
            linear07Layout.setVisibility(View.VISIBLE);
            setupList(3, new ArrayList<Entity>(), false);
        } else if (type == 3) {
            linear02Layout.setVisibility(View.VISIBLE);
            setupList(4, new ArrayList<Entity>(), false);
            syTextView.setText("工作事项:");
        } else if (type == 4) {
            linear02Layout.setVisibility(View.VISIBLE);
            setupList(5, new ArrayList<Entity>(), false);
            syTextView.setText("指令单编号:");
        }
        // Role rows are applied last because the type branches above always leave them hidden.
        updateAuthorityViews(type);
    }

    /**
     * Routes all plain widget clicks to onClick; the check spinners get their own listeners in
     * initSpinners, and both pull directions are enabled on the swipe layout.
     */
    private void bindListeners() {
        checkPeopleSpinner.setOnClickListener(this);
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
        searchButton.setOnClickListener(this);
        issueIdByGJSpinner.setOnClickListener(this);
        issueIdByZGSpinner.setOnClickListener(this);
        issueIdByZGZXSpinner.setOnClickListener(this);
        // initCheckAll must run after initViews so that contentView is set.
        initCheckAll();
    }

    /**
     * Fills the date range with today and the date 30 days earlier, both as yyyy-MM-dd, then
     * fetches companies and issue types if a network is available.
     */
    private void initDefaultDates() {
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Calendar cal = Calendar.getInstance();
        Date now = cal.getTime();
        endTimeView.setText(sdf.format(now));
        // Clearing the time fields has no visible effect because only the date part is formatted;
        // the default span gives getDaysBetween = 30, well under MAX_QUERY_DAYS.
        cal.add(Calendar.DAY_OF_MONTH, -30);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        Date monthAgo = cal.getTime();
        startTimeView.setText(sdf.format(monthAgo));

        // Without a network neither list is fetched, so the company picker stays empty and the
        // issue pickers offer only the two fixed entries.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            ToastUtils.showShort(getContext(), getString(R.string.no_network));
            return;
        }

        //查询公司数据
        loadCompanies();
        //查询问题类型

        loadIssues();
    }

    /**
     * 获取公司列表
     */
    private void loadCompanies() {
        // On failure companyList keeps its previous value, which is null at start, and
        // showCompanyDialog then lists nothing.
        loadingDialog = MyDialog.showLoading(getContext(), "正在加载...", true, null);
        WorkCheckRequests.loadRegionalFactories(new ResultCallback<List<FactoryInfo2.reginoalBean>>() {
            @Override
            public void onResult(boolean success, List<FactoryInfo2.reginoalBean> resultObject,
                                 String reason) {
                // loadIssues may dismiss the same shared dialog earlier, since both requests start
                // from initDefaultDates.
                loadingDialog.dismiss();
                if (success) {
                    companyList = resultObject;
                } else {
                    showMessage("获取公司列表失败");
                }
            }
        });
    }

    /**
     * "全部" becomes an empty filter, "是" becomes "true", and any other text, including "否", becomes
     * "false". A null text would throw, so spinners must always hold text.
     */
    private String toBoolString(String text) {
        if (text.equals("全部")) {
            return "";
        }
        return text.equals("是") ? "true" : "false";
    }

    /**
     * Builds and sends the list query for currentType, then fills visaItems and entities from the
     * reply. showLoading clears current rows and shows a dialog. isLoadMore requests the next page
     * and appends, and the two sort arguments go straight into the request.
     */
    private void loadData(boolean showLoading, boolean isLoadMore, String sortField,
                          String sortOrder) {
        // Only fresh queries record the sort, so load-more keeps the ordering chosen by the last
        // header tap or search.
        if (!isLoadMore) {
            lastSortField = sortField;
            lastSortOrder = sortOrder;
        }
        // The select-all state is cleared for every query, and the temporary update flag is
        // emptied so that onResume does not trigger another reload.
        resetCheckAll();
        SharedPrefsUtils.putValue(getActivity(), "tempUpdateFlag", "");
        setEntryVisible(false);
        // A visible reload starts from an empty table and page 1; silent reloads keep the old rows
        // until the reply replaces them.
        if (showLoading) {
            if (visaItems != null) visaItems.clear();
            entities.clear();
            pageNo = 1;
        }

        String[] projectNos = null;
        String[] regionalNos = null;
        // Project numbers are derived only when the selected company's projects are cached.
        // Otherwise projectNos stays null while regionalNos is still sent.
        if (selectedCompany != null) {
            regionalNos = new String[]{selectedCompany.getRegionalNo()};
            List<WCProject> projects = projectsByRegion.get(selectedCompany.getRegionalNo());
            if (projects != null) {
                // Each comma-separated name in the project spinner is looked up by exact name.
                // Example: text "A,B" where only A is known as 001 yields ["001", ""]. The
                // placeholder "请点击选择" matches no project and yields [""].
                String[] names = projectSpinner.getText().toString().split(",");
                projectNos = new String[names.length];
                for (int i = 0; i < names.length; i++) {
                    String projectNo = "";
                    for (int j = 0; j < projects.size(); j++) {
                        WCProject p = projects.get(j);
                        if (names[i].equals(p.getProjectName())) {
                            projectNo = p.getProjectNo();
                            break;
                        }
                    }
                    projectNos[i] = projectNo;
                }
            }
        }

        // Building, unit, category, construction type and matter filters are sent as empty
        // strings; of the text fields only constructionUnitEdit and inspectionLotEdit are read for
        // the first three types.
        final String buildingNo = "";
        final String unitNo = "";
        final String constructionCategory = "";
        final String constructionUnit = constructionUnitEdit.getText().toString();
        final String constructionType = "";
        final String inspectLot = inspectionLotEdit.getText().toString();
        final String matterName = "";
        final String startTime = startTimeView.getText().toString();
        final String endTime = endTimeView.getText().toString();

        // All five check values are computed for every type, but each builder call below uses only
        // some of them.
        final String check4 = toBoolString(check4Spinner.getText().toString());
        final String check3 = toBoolString(check3Spinner.getText().toString());
        final String check2 = toBoolString(check2Spinner.getText().toString());
        final String check1 = toBoolString(check1Spinner.getText().toString());
        final String checkByzgzx = toBoolString(checkZgzxSpinner.getText().toString());
        String[] issueIdByZG = null;
        String[] issueIdByGJ = null;
        String[] issueIdByZGZX = null;
        // Splitting "全部" yields the one-element array ["全部"], so the "all" choice still reaches
        // the request as a value rather than as null.
        try {
            issueIdByZG = issueIdByZGSpinner.getText().toString().split(",");
            issueIdByGJ = issueIdByGJSpinner.getText().toString().split(",");
            issueIdByZGZX = issueIdByZGZXSpinner.getText().toString().split(",");
        } catch (Exception e) {
            Logger.errorLong("issueIdByGJ=====" + e.toString());
        }
        if (showLoading) {
            loadingDialog = MyDialog.showLoading(getContext(), "正在查询...", true, null);
        }
        // pageNo is advanced only after the request filters are read, and the request string below
        // embeds the new value.
        if (isLoadMore) {
            pageNo++;
        } else {
            pageNo = 1;
        }
        //不同的类型调用不同的URL
        if (currentType.equals(typeNames[2])) {//签证申请
            // 签证申请 query: uses check4, where the other audit types use check3, and the visak list
            // endpoint; replies fill typePage 3.
            String jsonString = AppConstants.buildAcceptanceListJson(regionalNos, projectNos,
                    buildingNo, constructionUnit, unitNo, constructionType,
                    inspectLot,
                    startTime, endTime, constructionCategory, "",
                    matterName, check4, check2, check1, issueIdByZG, issueIdByGJ, sortField,
                    sortOrder, pageNo + "", pageSize + "", checkByzgzx, issueIdByZGZX,
                    checkerNames);
            // The reply is parsed as ResponseVisaData for every type, so each endpoint must return
            // the same envelope with data.total and data.items.
            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(),
                    AppConstants.getVisakListUrl(), jsonString, new StringCallBack.ResponseListener() {

                        @Override
                        public void onSuccess(String response, Object tag) {
                            try {
                                ResponseVisaData model = JsonUtil.fromJson(response,
                                        ResponseVisaData.class);
                                if (model.success) {
                                    // The end-of-data toast fires when the server total is below
                                    // pageSize * pageNo. Example: total 45 on page 2 gives 45 <
                                    // 60, so the toast shows. A total of exactly 30 on page 1
                                    // gives 30 < 30, which is false, and only the next, empty page
                                    // shows it.
                                    if (model.getData().getTotal() < pageSize * pageNo) {
                                        ToastUtils.showToast(getActivity(), getResources()
                                                .getString(R.string.workcheck_data_finish), 1000);
                                    }
                                    // Load-more appends to visaItems and rebuilds entities by
                                    // appending, then hands the whole entities list to setupList
                                    // with stack-from-end so that the new rows come into view.
                                    if (isLoadMore) {
                                        visaItems.addAll(model.getData().getItems());
                                        setupList(3, buildVisaEntities(typeNames[2],
                                                model.getData().getItems(), isLoadMore), true);
                                    } else {
                                        // A fresh reply replaces visaItems with the parsed list
                                        // and restarts row numbering at 1.
                                        pageNo = 1;
                                        visaItems = model.getData().getItems();
                                        setupList(3, buildVisaEntities(typeNames[2], visaItems,
                                                isLoadMore), false);
                                    }
                                }
                            } catch (Exception e) {
                                // Parse failures, including a null data object, show the same
                                // end-of-data message and fall through to the common cleanup.
                                Logger.debugWithTag("LogUtils", e.toString());
                                ToastUtils.showToast(getActivity(), getResources().getString(R
                                        .string.workcheck_data_finish), 1000);
                            }
                            // Cleanup runs on every success path, whether or not success was true,
                            // so spinners and dialogs never stay open after a reply.
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            swipeToLoadLayout.setLoadingMore(false);
                            swipeToLoadLayout.setRefreshing(false);
                            resetListState();
                        }

                        @Override
                        public void onError(String tag, int errorNo, String strMsg) {
                            // On failure the current rows are kept; resetListState may show the
                            // placeholder, and the explicit call at the end hides it again.
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            swipeToLoadLayout.setLoadingMore(false);
                            swipeToLoadLayout.setRefreshing(false);
                            resetListState();
                            ToastUtils.showToast(getActivity(), getResources().getString(R.string
                                    .workcheck_fail), 1000);
                            setEntryVisible(false);
                        }
                    });
        } else if (currentType.equals(typeNames[0])) {//原始记录
            // 原始记录 query: same filters as 签证申请 but with check3 and the evidence endpoint; replies
            // fill typePage 1.
            String jsonString = AppConstants.buildEvidenceListJson(regionalNos, projectNos,
                    buildingNo, constructionUnit, unitNo, constructionType, inspectLot,
                    startTime, endTime, constructionCategory, "",
                    matterName, check3, check2, check1, issueIdByZG, issueIdByGJ, sortField,
                    sortOrder, pageNo + "", pageSize + "", checkByzgzx, issueIdByZGZX,
                    checkerNames);
            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(),
                    AppConstants.getEvidenceListUrl(), jsonString, new StringCallBack.ResponseListener() {

                        @Override
                        public void onSuccess(String response, Object tag) {
                            try {
                                ResponseVisaData model = JsonUtil.fromJson(response,
                                        ResponseVisaData.class);
                                if (model.success) {
                                    if (model.getData().getTotal() < pageSize * pageNo) {
                                        ToastUtils.showToast(getActivity(), getResources()
                                                .getString(R.string.workcheck_data_finish), 1000);
                                    }
                                    if (isLoadMore) {
                                        visaItems.addAll(model.getData().getItems());
                                        setupList(1, buildRecordEntities(typeNames[0],
                                                model.getData().getItems(), isLoadMore), true);
                                    } else {
                                        pageNo = 1;
                                        visaItems = model.getData().getItems();
                                        setupList(1, buildRecordEntities(typeNames[0], visaItems,
                                                isLoadMore), false);
                                    }
                                }
                            } catch (Exception e) {
                                Logger.debugWithTag("LogUtils", e.toString());
                                ToastUtils.showToast(getActivity(), getResources().getString(R
                                        .string.workcheck_data_finish), 1000);
                            }
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            swipeToLoadLayout.setLoadingMore(false);
                            swipeToLoadLayout.setRefreshing(false);
                            resetListState();
                        }

                        @Override
                        public void onError(String tag, int errorNo, String strMsg) {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            swipeToLoadLayout.setLoadingMore(false);
                            swipeToLoadLayout.setRefreshing(false);
                            resetListState();
                            ToastUtils.showToast(getActivity(), getResources().getString(R.string
                                    .workcheck_fail), 1000);
                            setEntryVisible(false);
                        }
                    });
        } else if (currentType.equals(typeNames[1])) {//完工申请
            // 完工申请 query: same filter set as 原始记录, sent to the visa list endpoint; replies fill
            // typePage 2.
            String jsonString = AppConstants.buildVisaListJson(regionalNos, projectNos,
                    buildingNo, constructionUnit, unitNo, constructionType, inspectLot,
                    startTime, endTime, constructionCategory, "",
                    matterName, check3, check2, check1, issueIdByZG, issueIdByGJ, sortField, sortOrder, pageNo + "", pageSize + "", checkByzgzx, issueIdByZGZX, checkerNames);
            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(),
                    AppConstants.getVisaListUrl(), jsonString, new StringCallBack.ResponseListener() {

                        @Override
                        public void onSuccess(String response, Object tag) {
                            try {
                                ResponseVisaData model = JsonUtil.fromJson(response,
                                        ResponseVisaData.class);
                                if (model.success) {
                                    if (model.getData().getTotal() < pageSize * pageNo) {
                                        ToastUtils.showToast(getActivity(), getResources()
                                                .getString(R.string.workcheck_data_finish), 1000);
                                    }
                                    if (isLoadMore) {
                                        visaItems.addAll(model.getData().getItems());
                                        setupList(2, buildCompletionEntities(typeNames[1],
                                                model.getData().getItems(), isLoadMore), true);
                                    } else {
                                        pageNo = 1;
                                        visaItems = model.getData().getItems();
                                        setupList(2, buildCompletionEntities(typeNames[1],
                                                visaItems, isLoadMore), false);
                                    }
                                }
                            } catch (Exception e) {
                                Logger.debugWithTag("LogUtils", e.toString());
                                ToastUtils.showToast(getActivity(), getResources().getString(R
                                        .string.workcheck_data_finish), 1000);
                            }
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            swipeToLoadLayout.setLoadingMore(false);
                            swipeToLoadLayout.setRefreshing(false);
                            resetListState();
                        }

                        @Override
                        public void onError(String tag, int errorNo, String strMsg) {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            swipeToLoadLayout.setLoadingMore(false);
                            swipeToLoadLayout.setRefreshing(false);
                            resetListState();
                            ToastUtils.showToast(getActivity(), getResources().getString(R.string
                                    .workcheck_fail), 1000);
                            setEntryVisible(false);
                        }
                    });
        } else if (currentType.equals(typeNames[3])) {//工作事项
            // 工作事项 query: only region, project, the matterEdit text, construction unit, dates,
            // sort and paging are sent; replies fill typePage 4.
            String jsonString = AppConstants.buildSearchJson(regionalNos, projectNos,
                    matterEdit.getText().toString(), constructionUnit, startTime, endTime, sortField,
                    sortOrder, pageNo + "", pageSize + "");

            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(),
                    AppConstants.getChkWorkItemListUrl(), jsonString, new StringCallBack.ResponseListener() {

                        @Override
                        public void onSuccess(String response, Object tag) {
                            try {
                                ResponseVisaData model = JsonUtil.fromJson(response,
                                        ResponseVisaData.class);
                                if (model.success) {
                                    if (model.getData().getTotal() < pageSize * pageNo) {
                                        ToastUtils.showToast(getActivity(), getResources()
                                                .getString(R.string.workcheck_data_finish), 1000);
                                    }
                                    if (isLoadMore) {
                                        visaItems.addAll(model.getData().getItems());
                                        setupList(4, buildWorkItemEntities(typeNames[3],
                                                model.getData().getItems(), isLoadMore), true);
                                    } else {
                                        pageNo = 1;
                                        visaItems = model.getData().getItems();
                                        setupList(4, buildWorkItemEntities(typeNames[3], visaItems,
                                                isLoadMore), false);
                                    }
                                }
                            } catch (Exception e) {
                                Logger.debugWithTag("LogUtils", e.toString());
                                ToastUtils.showToast(getActivity(), getResources().getString(R
                                        .string.workcheck_data_finish), 1000);
                            }
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            swipeToLoadLayout.setLoadingMore(false);
                            swipeToLoadLayout.setRefreshing(false);
                            resetListState();
                        }

                        @Override
                        public void onError(String tag, int errorNo, String strMsg) {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            swipeToLoadLayout.setLoadingMore(false);
                            swipeToLoadLayout.setRefreshing(false);
                            ToastUtils.showToast(getActivity(), getResources().getString(R.string
                                    .workcheck_fail), 1000);
                            resetListState();
                            setEntryVisible(false);
                        }
                    });
        } else if (currentType.equals(typeNames[4])) {//指令单
            // 指令单 query: same reduced filter set as 工作事项 with the paged builder and the
            // instruction endpoint; replies fill typePage 5.
            String jsonString = AppConstants.buildPagedSearchJson(regionalNos, projectNos,
                    matterEdit.getText().toString(), constructionUnit, startTime, endTime, sortField, sortOrder, pageNo + "", pageSize + "");
            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(),
                    AppConstants.getInstructionListUrl(), jsonString, new StringCallBack
                            .ResponseListener() {

                        @Override
                        public void onSuccess(String response, Object tag) {
                            try {
                                ResponseVisaData model = JsonUtil.fromJson(response,
                                        ResponseVisaData.class);
                                if (model.success) {
                                    if (model.getData().getTotal() < pageSize * pageNo) {
                                        ToastUtils.showToast(getActivity(), getResources()
                                                .getString(R.string.workcheck_data_finish), 1000);
                                    }
                                    if (isLoadMore) {
                                        visaItems.addAll(model.getData().getItems());
                                        setupList(5, buildInstructionEntities(typeNames[4],
                                                model.getData().getItems(), isLoadMore), true);
                                    } else {
                                        pageNo = 1;
                                        visaItems = model.getData().getItems();
                                        setupList(5, buildInstructionEntities(typeNames[4],
                                                visaItems, isLoadMore), false);
                                    }
                                }
                            } catch (Exception e) {
                                Logger.debugWithTag("LogUtils", e.toString());
                                ToastUtils.showToast(getActivity(), getResources().getString(R
                                        .string.workcheck_data_finish), 1000);
                            }
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            swipeToLoadLayout.setLoadingMore(false);
                            swipeToLoadLayout.setRefreshing(false);
                            resetListState();
                        }

                        @Override
                        public void onError(String tag, int errorNo, String strMsg) {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            swipeToLoadLayout.setLoadingMore(false);
                            swipeToLoadLayout.setRefreshing(false);
                            resetListState();
                            ToastUtils.showToast(getActivity(), getResources().getString(R.string
                                    .workcheck_fail), 1000);
                            setEntryVisible(false);
                        }
                    });
        }
    }

    /**
     * Fetches issue types for module "qzgl" once at start. Failure leaves issueItems empty, and
     * the pickers then offer only the two fixed entries.
     */
    private void loadIssues() {
        String jsonString = AppConstants.buildModuleJson("qzgl");
        HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(),
                AppConstants.getIssueConfigListUrl(), jsonString, new StringCallBack.ResponseListener() {

                    @Override
                    public void onSuccess(String response, Object tag) {
                        try {
                            ResponseIssueData model = JsonUtil.fromJson(response,
                                    ResponseIssueData.class);
                            if (model.success) {
                                // Replaces the list only on success; a failed reply keeps whatever
                                // was loaded before.
                                issueItems = model.getData().getItems();
                            }
                        } catch (Exception e) {
                            Logger.debugWithTag("LogUtils", e.toString());
                        }
                        // This request shows no dialog of its own but dismisses the shared one,
                        // which may belong to loadCompanies.
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(String tag, int errorNo, String strMsg) {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Handles taps on the date fields, type, issue, checker, company and project pickers, and the
     * search button; the check spinners and the sign and toggle views have their own listeners.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ce_startTime:
                // The date dialog is bound to its text view each time, so the chosen date is
                // written into that field, where loadData and the search validation read it.
                startDateDialog.setTextView(startTimeView);
                startDateDialog.show(getActivity().getFragmentManager(), "");
                break;

            case R.id.ce_endTime:
                endDateDialog.setTextView(endTimeView);
                endDateDialog.show(getActivity().getFragmentManager(), "");
                break;


            case R.id.cs_type:
                showTypeDialog();
                break;

            case R.id.csIssueIdByZG:
                // The three issue pickers differ only in their KEY_INDEX_PARAMS value (11, 26,
                // 12), which tells the picker's handler which spinner to fill; all use
                // multi-choice mode and the same issue list.
                Intent intent3 = new Intent(getActivity(), CommonMulitItemNewActivity.class);
                intent3.putExtra(CommonMulitItemNewActivity.KEY_CHOSE_MODE, true);
                intent3.putExtra(CommonMulitItemNewActivity.KEY_INDEX_PARAMS, 11);

                intent3.putStringArrayListExtra(CommonMulitItemNewActivity.KEY_LIST_DATA,
                        getIssueNames());
                intent3.putExtra(CommonMulitItemNewActivity.KEY_NAME, "选择标记");
                CommonMulitItemNewActivity.start(CommonMulitItemNewActivity.REQUEST_CODE,
                        getActivity(), intent3);
                break;
            case R.id.csIssueIdByZGZX:
                Intent intentZgZx = new Intent(getActivity(), CommonMulitItemNewActivity.class);
                intentZgZx.putExtra(CommonMulitItemNewActivity.KEY_CHOSE_MODE, true);
                intentZgZx.putExtra(CommonMulitItemNewActivity.KEY_INDEX_PARAMS, 26);

                intentZgZx.putStringArrayListExtra(CommonMulitItemNewActivity.KEY_LIST_DATA,
                        getIssueNames());
                intentZgZx.putExtra(CommonMulitItemNewActivity.KEY_NAME, "选择标记");
                CommonMulitItemNewActivity.start(CommonMulitItemNewActivity.REQUEST_CODE,
                        getActivity(), intentZgZx);
                break;
            case R.id.csIssueIdByGJ:

                Intent intent2 = new Intent(getActivity(), CommonMulitItemNewActivity.class);
                intent2.putExtra(CommonMulitItemNewActivity.KEY_CHOSE_MODE, true);
                intent2.putExtra(CommonMulitItemNewActivity.KEY_INDEX_PARAMS, 12);

                intent2.putStringArrayListExtra(CommonMulitItemNewActivity.KEY_LIST_DATA,
                        getIssueNames());
                intent2.putExtra(CommonMulitItemNewActivity.KEY_NAME, "选择标记");
                CommonMulitItemNewActivity.start(CommonMulitItemNewActivity.REQUEST_CODE,
                        getActivity(), intent2);
                break;


            case R.id.csCheckPeople:
                // Only the first three types have checkers. For 工作事项 and 指令单 btype stays null and
                // the tap is ignored.
                String btype = null;
                String bo = typeSpinner.getText().toString().trim();
                if (bo.equals(typeNames[0])) {//原始记录
                    btype = "evidence";
                } else if (bo.equals(typeNames[1])) {//完工申请
                    btype = "visa";
                } else if (bo.equals(typeNames[2])) {//签证申请
                    btype = "visak";
                }
                if (TextUtils.isEmpty(btype)) {
                    return;
                }
                // Started from the fragment, so the result comes back to this fragment's
                // onActivityResult with checkerRequestCode.
                Intent intent5 = new Intent(context, CheckerListActivity.class);
                intent5.putExtra("businessType", btype);
                startActivityForResult(intent5, checkerRequestCode);
                break;

            case R.id.csCompany:
                showCompanyDialog();
                break;
            case R.id.csProject:
                // The project list depends on the company, so a company must be chosen first. If
                // that company's projects are still loading, the picker opens with an empty list.
                if (TextUtils.isEmpty(companySpinner.getText().toString())) {
                    ToastUtils.showShort(getContext(), "请先选择公司");
                    return;
                }
                Logger.debugWithTag("LogUtils", "click csProject");
                Intent intent1 = new Intent(getActivity(), CommonMulitItemNewActivity.class);
                intent1.putExtra(CommonMulitItemNewActivity.KEY_CHOSE_MODE, true);
                intent1.putExtra(CommonMulitItemNewActivity.KEY_INDEX_PARAMS, 1);
                intent1.putStringArrayListExtra(CommonMulitItemNewActivity.KEY_LIST_DATA, getProjectNames());

                intent1.putExtra(CommonMulitItemNewActivity.KEY_NAME, "项目名称");
                CommonMulitItemNewActivity.start(CommonMulitItemActivity.REQUEST_CODE,
                        getActivity(), intent1);
                break;

            case R.id.bt_search:
                // Validates the date span before searching. A result of MAX_QUERY_DAYS or more,
                // including the value 100 that getDaysBetween returns on a parse error, shows the
                // range hint. A negative result shows the order hint. Otherwise a fresh, unsorted
                // query runs with the loading dialog.
                long day = getDaysBetween(getActivity(), startTimeView.getText()
                        .toString(), endTimeView.getText().toString());

                if (day >= MAX_QUERY_DAYS) {
                    ToastUtils.showToast(getActivity(), getString(R.string.workcheck_TimeHint),
                            1000);

                    return;
                } else if (day < 0) {
                    ToastUtils.showToast(getActivity(), getString(R.string.workcheck_TimeHint2),
                            1000);

                    return;
                }
                loadData(true,false,"","");
                break;

            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result of the checker picker is handled. The csCheckPeople branch starts it with
        // checkerRequestCode.
        if (Activity.RESULT_OK == resultCode && checkerRequestCode == requestCode && data != null) {
            ArrayList<Checker> resultList = (ArrayList<Checker>) data.getSerializableExtra
                    ("key_selected_result");
            // checkerNames is cleared before rebuilding, so an empty result removes every checker
            // filter and empties the spinner text.
            String checkPerNos = "";
            checkerNames.clear();
            if (resultList != null && resultList.size() > 0) {
                StringBuilder builder = new StringBuilder();
                for (Checker checker : resultList) {
                    checkerNames.add(checker.getBname());
                    builder.append(checker.getBnameTxt());
                    // Stops before the comma after the last element, so the display text is joined
                    // as "a,b,c" without a trailing separator.
                    if (resultList.indexOf(checker) == resultList.size() - 1) break;
                    builder.append(",");
                }
                checkPerNos = builder.toString();
            }
            checkPeopleSpinner.setText(checkPerNos);
        }
    }

    /**
     * Builds the issue picker list: "全部" and "无" always come first, followed by each loaded
     * description in server order. Any failure while reading issueItems keeps just the fixed
     * entries.
     */
    private ArrayList<String> getIssueNames() {
        ArrayList<String> nameList = new ArrayList<>();
        nameList.add("全部");
        nameList.add("无");
        try {
            for (ResponseIssueData.Issue.ItemsBean item : issueItems) {
                nameList.add(item.getDescription());

            }
        } catch (Exception e) {

        }
        return nameList;
    }

    /**
     * 选择公司
     */
    private void showCompanyDialog() {
        // Bottom sheet of companies built from companyList when the dialog asks for items; each
        // item carries its company object as its tag.
        SelectListBottomDialog.newInstance("", new SelectListBottomDialog
                .BottomSelectListener() {
            @Override
            public void populateItems(SelectListBottomDialog dialog, List<SelectListBottomDialog
                    .BottomSelectItem> items) {
                // A failed or pending company load leaves the sheet empty.
                if (companyList == null) {
                    return;
                }
                SelectListBottomDialog.BottomSelectItem item;
                for (FactoryInfo2.reginoalBean o : companyList) {
                    item = new SelectListBottomDialog.BottomSelectItem();
                    item.setText7(o.getRegionalName());
                    item.setTag(o);
                    items.add(item);
                }
            }

            @Override
            public boolean onItemSelected(SelectListBottomDialog dialog,
                                          SelectListBottomDialog.BottomSelectItem bottomSelectItem) {
                // Picking the company already shown changes nothing: projects are not cleared and
                // nothing is reloaded.
                if (companySpinner.getText().toString().equals(bottomSelectItem.getText())) {
                    return false;
                }
                selectedCompany = (FactoryInfo2.reginoalBean) bottomSelectItem.getTag();
                companySpinner.setText(bottomSelectItem.getText());
                // The project text is cleared because its names belong to the old company;
                // loadData would otherwise map them against the new company's projects.
                projectSpinner.setText("");
                loadProjects(selectedCompany.getRegionalNo());
                return true;
            }
        }).show(getActivity().getFragmentManager(), "company");
    }

    /**
     * 加载项目列表
     *
     * @param regionalNo 公司编号
     */
    private void loadProjects(final String regionalNo) {
        // Projects are fetched at most once per region. A failed fetch stores nothing, so choosing
        // the same company again retries.
        if (projectsByRegion.get(regionalNo) == null) {
            loadingDialog = MyDialog.showLoading(getContext(), "正在获取项目...", true, null);
            WorkCheckRequests.loadWcProjects(regionalNo, new ResultCallback<List<WCProject>>() {
                @Override
                public void onResult(boolean success, List<WCProject> resultObject, String reason) {
                    // Stored under the captured regionalNo, so a slow reply for an earlier company
                    // still lands under its own key.
                    loadingDialog.dismiss();
                    if (success) {
                        projectsByRegion.put(regionalNo, resultObject);
                    } else {
                        showMessage("获取项目失败");
                    }
                }
            });
        }
    }

    /**
     * Returns the cached project names of the selected company, or an empty list. needResetProject
     * is set before either return, so even an empty picker counts as opened.
     */
    private ArrayList<String> getProjectNames() {
        needResetProject = true;
        ArrayList<String> projectNames = new ArrayList<>();
        if (selectedCompany == null) {
            return new ArrayList<>();
        }
        List<WCProject> projects = projectsByRegion.get(selectedCompany.getRegionalNo());
        if (projects == null) {
            return new ArrayList<>();
        }
        for (WCProject project : projects) {
            projectNames.add(project.getProjectName());
        }
        return projectNames;
    }

    /**
     * Clearing the flag first tells onResume that a selection arrived, so the chosen name is not
     * overwritten with the placeholder.
     */
    public void setProjectName(String projectName) {
        needResetProject = false;
        projectSpinner.setText(projectName);
    }


    @Override
    public void onResume() {
        super.onResume();
        Logger.debugWithTag("LogUtils", "onResume");
        // The project picker returned without calling setProjectName, so the spinner is reset to
        // the placeholder text.
        if (needResetProject) {
            projectSpinner.setText("请点击选择");
            needResetProject = false;
        }
        try {
            // Another screen may leave a TempSaveMarkList JSON under "tempUpdateFlag". When its
            // page code matches the current type, the list reloads silently, and loadData then
            // empties the flag. Parse errors are caught and only logged.
            TempSaveMarkList list = JsonUtil.fromJson(SharedPrefsUtils.getValue(getActivity(),
                    "tempUpdateFlag", "").toString(), TempSaveMarkList.class);
            if (list != null) {
                //同一种类型的才更新list
                if (list.getPageCode().equals(getPageCode())) {
                    loadData(false,false,"","");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from outside the class with the picker result; the text is split on commas in
     * loadData, so descriptions are expected to be comma-joined.
     */
    public void setIssueIdByZG(String issueIdByZG) {
        issueIdByZGSpinner.setText(issueIdByZG);
    }

    public void setIssueIdByZGZX(String issueIdByZGZX) {
        issueIdByZGZXSpinner.setText(issueIdByZGZX);
    }

    public void setIssueIdByGJ(String issueIdByGJ) {
        issueIdByGJSpinner.setText(issueIdByGJ);
    }

    /**
     * Type picker listing typeNames with their index as tag. A different choice resets the rows.
     * The sign view is shown only for the first three types, and updateTypeViews runs even when
     * the same type is picked again.
     */
    private void showTypeDialog() {
        SelectListBottomDialog.newInstance("", new SelectListBottomDialog
                .BottomSelectListener() {
            @Override
            public void populateItems(SelectListBottomDialog dialog, List<SelectListBottomDialog
                    .BottomSelectItem> items) {
                SelectListBottomDialog.BottomSelectItem item;
                for (int i = 0; i < typeNames.length; i++) {
                    item = new SelectListBottomDialog.BottomSelectItem();
                    item.setText7(typeNames[i]);
                    // The integer tag is the typeNames index; setupList receives it plus one and
                    // updateTypeViews receives it as is.
                    item.setTag(i);
                    items.add(item);
                }
                typeSpinner.setTag(items);
            }

            @Override
            public boolean onItemSelected(SelectListBottomDialog dialog,
                                          SelectListBottomDialog.BottomSelectItem bottomSelectItem
            ) {
                // Switching type discards rows from the old type, since the column layouts and
                // endpoints differ.
                if (!currentType.equals(bottomSelectItem.getText())) {
                    currentType = bottomSelectItem.getText();
                    visaItems = new ArrayList<>();
                    entities.clear();
                    setupList((Integer) bottomSelectItem.getTag() + 1, new ArrayList<Entity>(),
                            false);
                }
                // 工作事项 and 指令单 rows cannot be signed from this screen, so the sign view is hidden
                // for them.
                flSignView.setVisibility((currentType.equals(typeNames[3]) || currentType.equals
                        (typeNames[4])) ? View.GONE : View.VISIBLE);
                typeSpinner.setText(bottomSelectItem.getText());
                int type = (Integer) bottomSelectItem.getTag();
                // updateTypeViews calls setupList again with an empty list, so the table is
                // rebuilt empty even when the type did not change.
                updateTypeViews(type);
                return true;
            }
        }).show(getActivity().getFragmentManager(), "type");

    }

    /**
     * Gives every check spinner the same three choices, index tags 0 to 2, starting at "全部"; each
     * spinner opens its own dialog over the shared list.
     */
    private void initSpinners() {
        final String[] spinnerNames = new String[]{"全部", "是", "否"};
        // One list instance is shared by all five spinners, and showSpinnerDialog copies its items
        // into each dialog.
        final List<SelectListBottomDialog.BottomSelectItem> items = new ArrayList<>();
        for (int i = 0; i < spinnerNames.length; i++) {
            SelectListBottomDialog.BottomSelectItem item = new SelectListBottomDialog
                    .BottomSelectItem();
            item.setText7(spinnerNames[i]);
            item.setTag(i);
            items.add(item);
        }
        check1Spinner.setText(spinnerNames[0]);
        check2Spinner.setText(spinnerNames[0]);
        check3Spinner.setText(spinnerNames[0]);
        check4Spinner.setText(spinnerNames[0]);
        checkZgzxSpinner.setText(spinnerNames[0]);

        checkZgzxSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSpinnerDialog(checkZgzxSpinner, items);
            }
        });
        check1Spinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSpinnerDialog(check1Spinner, items);
            }
        });
        check2Spinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSpinnerDialog(check2Spinner, items);
            }
        });
        check3Spinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSpinnerDialog(check3Spinner, items);
            }
        });
        check4Spinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSpinnerDialog(check4Spinner, items);
            }
        });
    }

    /**
     * Bottom sheet for a single check spinner. The chosen text goes straight into the spinner,
     * where toBoolString reads it on the next query.
     */
    private void showSpinnerDialog(final CustomSpinner spinner, final List<SelectListBottomDialog
            .BottomSelectItem> items) {
        SelectListBottomDialog.newInstance("", new SelectListBottomDialog
                .BottomSelectListener() {
            @Override
            public void populateItems(SelectListBottomDialog dialog, List<SelectListBottomDialog
                    .BottomSelectItem> listItems) {
                // The dialog's list is filled from the shared items each time and stored as the
                // spinner's tag.
                listItems.addAll(items);
                spinner.setTag(listItems);
            }

            @Override
            public boolean onItemSelected(SelectListBottomDialog dialog,
                                          SelectListBottomDialog.BottomSelectItem bottomSelectItem
            ) {
                spinner.setText(bottomSelectItem.getText());
                return true;
            }
        }).show(getActivity().getFragmentManager(), "type");
    }


    /**
     * Table widgets: a header recycler for column titles, a row recycler inside the swipe layout,
     * and a horizontal scroll view used to keep the header and rows aligned.
     */
    TextView leftTitleView;
    RecyclerView tabRightRecycler;
    CustomHorizontalScrollView horizontalScrollView;
    LinearLayout topRootLayout;
    RecyclerView swipeTargetRecycler;
    /**
     * Display rows for the current type. The build methods fill it in place and return it, so
     * callers, setupList and the click handlers share this one instance.
     */
    List<Entity> entities = new ArrayList<>();

    /**
     * 签证申请
     *
     * @param typeName
     * @param items
     * @param isLoadMore 是否是加载更多
     */
    private List<Entity> buildVisaEntities(String typeName,
                                           List<ResponseVisaData.VisaData.ItemsBean> items,
                                           boolean isLoadMore) {
        // Fresh loads clear entities, while load-more appends. A null item list returns a separate
        // empty list and leaves entities as it is.
        if (!isLoadMore) {
            entities.clear();
        }
        if (items == null) {
            return new ArrayList<>();
        }
        // Row numbers continue across pages: after 30 rows the next page is numbered 31 to 60.
        int startIndex = entities.size();
        for (int i = 0; i < items.size(); i++) {
            Entity entity = new Entity();
            entity.setLeftTitle((startIndex + i + 1) + "");
            entity.setIfOutTime(items.get(i).isTimeout());

            ResponseVisaData.VisaData.ItemsBean item = items.get(i);
            List<ListContents> rightDatas = new ArrayList<>();
            ListContents listContents = new ListContents();

            listContents.setValue1(item.getRegionalName());
            listContents.setValue2(item.getProjectName());
            listContents.setValue3(item.getSerialNumber());
            listContents.setValue4(item.getPresenterUnit());
            listContents.setValue5(item.getContractName());
            listContents.setValue6(typeName);
            listContents.setValue7(item.getVisaKApproveStatus());
            listContents.setValue8(item.getCreatedate());

            // The last ZGZX mark is written back into the server item before value19 reads it.
            // Keeping this order makes the column and any later use of visaItems show the same
            // value.
            item.setLastMarkByZGZX(WorkCheckRequests.extractThirdField(item.getMarksByZGZX()));

            listContents.setValue10(item.isReviewedByZG() ? "是" : "否");
            listContents.setValue11(item.getReviewerByZG());
            listContents.setValue12(item.getLastMarkByZG());
            listContents.setValue13(item.isReviewedByGJ() ? "是" : "否");
            listContents.setValue14(item.getReviewerByGJ());
            listContents.setValue15(item.getLastMarkByGJ());
            listContents.setValue16(item.getReviewedByZGZX() ? "是" : "否");
            listContents.setValue17(item.getReviewerByZGZX());
            listContents.setValue18(item.getReviewedByZGZXDate());
            listContents.setValue19(item.getLastMarkByZGZX());

            rightDatas.add(listContents);
            entity.setRightDatas(rightDatas);
            entities.add(entity);
        }
        return entities;

    }

    /**
     * 原始记录
     *
     * @param typeName
     * @param items
     * @param isLoadMore 是否是加载更多
     */
    private List<Entity> buildRecordEntities(String typeName,
                                             List<ResponseVisaData.VisaData.ItemsBean> items,
                                             boolean isLoadMore) {
        // Same column layout as the 签证申请 rows, but with the general approve status, the submit
        // date in value8 and the JL review flag in value9.
        if (!isLoadMore) {
            entities.clear();
        }
        if (items == null) {
            return new ArrayList<>();
        }
        int start = entities.size();
        for (int i = 0; i < items.size(); i++) {
            ResponseVisaData.VisaData.ItemsBean item = items.get(i);
            // Null server items get no display row.
            if (item == null) {
                continue;
            }
            Entity entity = new Entity();
            entity.setLeftTitle((start + i + 1) + "");
            entity.setIfOutTime(item.isTimeout());
            List<ListContents> listContentsList = new ArrayList<>();
            ListContents listContents = new ListContents();

            listContents.setValue1(item.getRegionalName());
            listContents.setValue2(item.getProjectName());
            listContents.setValue3(item.getSerialNumber());
            listContents.setValue4(item.getPresenterUnit());
            listContents.setValue5(item.getContractName());
            listContents.setValue6(typeName);
            listContents.setValue7(item.getApproveStatus());
            listContents.setValue8(item.getSbumitDate());

            // Only this type fills value9, so its column set has one review column more than 完工申请
            // and 签证申请.
            listContents.setValue9(item.isReviewedByJL() ? "是" : "否");

            item.setLastMarkByZGZX(WorkCheckRequests.extractThirdField(item.getMarksByZGZX()));


            listContents.setValue10(item.isReviewedByZG() ? "是" : "否");
            listContents.setValue11(item.getReviewerByZG());
            listContents.setValue12(item.getLastMarkByZG());
            listContents.setValue13(item.isReviewedByGJ() ? "是" : "否");
            listContents.setValue14(item.getReviewerByGJ());
            listContents.setValue15(item.getLastMarkByGJ());
            listContents.setValue16(item.getReviewedByZGZX() ? "是" : "否");
            listContents.setValue17(item.getReviewerByZGZX());
            listContents.setValue18(item.getReviewedByZGZXDate());
            listContents.setValue19(item.getLastMarkByZGZX());
            listContentsList.add(listContents);
            entity.setRightDatas(listContentsList);
            entities.add(entity);
        }
        return entities;

    }

    /**
     * 完工申请
     *
     * @param typeName
     * @param items
     * @param isLoadMore 是否是加载更多
     */
    private List<Entity> buildCompletionEntities(String typeName,
                                                 List<ResponseVisaData.VisaData.ItemsBean> items,
                                                 boolean isLoadMore) {

        // Same as the 签证申请 rows except that value4 holds the company name and value7 the general
        // approve status.
        if (!isLoadMore) {
            entities.clear();
        }
        if (items == null) {
            return new ArrayList<>();
        }
        int startIndex = entities.size();

        for (int i = 0; i < items.size(); i++) {
            Entity entity = new Entity();
            entity.setLeftTitle((startIndex + i + 1) + "");

            ResponseVisaData.VisaData.ItemsBean item = items.get(i);
            entity.setIfOutTime(item.isTimeout());
            List<ListContents> rightDatas = new ArrayList<>();
            ListContents listContents = new ListContents();
            listContents.setValue1(item.getRegionalName());
            listContents.setValue2(item.getProjectName());
            listContents.setValue3(item.getSerialNumber());
            // Unlike the other types, value4 here shows the company name instead of the presenter
            // unit.
            listContents.setValue4(item.getCompanyName());
            listContents.setValue5(item.getContractName());
            listContents.setValue6(typeName);
            listContents.setValue7(item.getApproveStatus());
            listContents.setValue8(item.getCreatedate());

            item.setLastMarkByZGZX(WorkCheckRequests.extractThirdField(item.getMarksByZGZX()));

            listContents.setValue10(item.isReviewedByZG() ? "是" : "否");
            listContents.setValue11(item.getReviewerByZG());
            listContents.setValue12(item.getLastMarkByZG());
            listContents.setValue13(item.isReviewedByGJ() ? "是" : "否");
            listContents.setValue14(item.getReviewerByGJ());
            listContents.setValue15(item.getLastMarkByGJ());
            listContents.setValue16(item.getReviewedByZGZX() ? "是" : "否");
            listContents.setValue17(item.getReviewerByZGZX());
            listContents.setValue18(item.getReviewedByZGZXDate());
            listContents.setValue19(item.getLastMarkByZGZX());


            rightDatas.add(listContents);
            entity.setRightDatas(rightDatas);
            entities.add(entity);
        }
        return entities;
    }


    /**
     * 工作事项
     *
     * @param typeName
     * @param items
     * @param isLoadMore 是否是加载更多
     */
    private List<Entity> buildWorkItemEntities(String typeName,
                                               List<ResponseVisaData.VisaData.ItemsBean> items,
                                               boolean isLoadMore) {
        // Work item rows use their own columns: item name, contract from getConstractName, status,
        // submit date, work letter number and item type; no review or mark columns are filled.
        if (!isLoadMore) {
            entities.clear();
        }
        if (items == null) {
            return new ArrayList<>();
        }
        int startIndex = entities.size();

        for (int i = 0; i < items.size(); i++) {
            Entity entity = new Entity();
            entity.setLeftTitle((startIndex + i + 1) + "");
            entity.setIfOutTime(items.get(i).isTimeout());
            List<ListContents> rightDatas = new ArrayList<>();
            ListContents listContents = new ListContents();
            listContents.setValue1(items.get(i).getRegionalName());
            listContents.setValue2(items.get(i).getProjectName());
            // value3 holds the work item name, which the "sy" header sort maps to workItemName for
            // this type.
            listContents.setValue3(items.get(i).getWorkItemName());
            listContents.setValue4(items.get(i).getPresenterUnit());
            listContents.setValue5(items.get(i).getConstractName());
            listContents.setValue6(typeName);
            listContents.setValue7(items.get(i).getStatus());
            listContents.setValue8(items.get(i).getSubmitDate());
            listContents.setValue9(items.get(i).getWorkletterSerialNumber());
            listContents.setValue10(items.get(i).getWorkItemType());
            rightDatas.add(listContents);
            entity.setRightDatas(rightDatas);
            entities.add(entity);
        }
        return entities;
    }

    /**
     * 指令单
     *
     * @param typeName
     * @param items
     * @param isLoadMore 是否是加载更多
     */
    private List<Entity> buildInstructionEntities(String typeName,
                                                  List<ResponseVisaData.VisaData.ItemsBean> items,
                                                  boolean isLoadMore) {
        // Instruction rows carry only eight columns, ending with the send date in value8;
        // setupList hides the number and line views for this typePage.
        if (!isLoadMore) {
            entities.clear();
        }
        if (items == null) {
            return new ArrayList<>();
        }
        int startIndex = entities.size();

        for (int i = 0; i < items.size(); i++) {
            Entity entity = new Entity();
            entity.setLeftTitle((startIndex + i + 1) + "");
            entity.setIfOutTime(items.get(i).isTimeout());
            List<ListContents> rightDatas = new ArrayList<>();
            ListContents listContents = new ListContents();
            listContents.setValue1(items.get(i).getRegionalName());
            listContents.setValue2(items.get(i).getProjectName());
            listContents.setValue3(items.get(i).getSerialNumber());
            listContents.setValue4(items.get(i).getPresenterUnit());
            listContents.setValue5(items.get(i).getContractName());
            listContents.setValue6(typeName);
            listContents.setValue7(items.get(i).getApproveStatus());
            listContents.setValue8(items.get(i).getSendDate());
            rightDatas.add(listContents);
            entity.setRightDatas(rightDatas);
            entities.add(entity);
        }
        return entities;
    }


    /**
     * Container of the sign button; showTypeDialog hides it for the last two types.
     */
    private View flSignView;
    View rootView;
    ImageView checkAllView;

    /**
     * Finds the select-all image once and installs its toggle.
     */
    private void initCheckAll() {
        if (checkAllView == null)
            checkAllView = (ImageView) contentView.findViewById(R.id.iv_checkAll);
        checkAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleCheckAll(checkAllView);
            }
        });
    }

    /**
     * The view's tag holds the current select-all state as text. From "0" it shows the selected
     * image, checks every row and moves to "1". From "1" it unchecks every row and moves back to
     * "0".
     */
    private void toggleCheckAll(ImageView checkAllView) {
        int res = checkAllView.getTag().toString().equals("0") ? com.alrebex.hdproject.r.R.drawable.icon_workcheck_select : R.drawable.icon_workcheck_noselect;
        checkAllView.setImageResource(res);
        setAllChecked(entities, checkAllView.getTag().toString().equals("0"));
        checkAllView.setTag(checkAllView.getTag().toString().equals("1") ? "0" : "1");
    }

    /**
     * Stores the integer 0 as the tag; toggleCheckAll compares tag.toString() with "0", so the
     * next tap selects all.
     */
    private void resetCheckAll() {
        checkAllView.setImageResource(R.drawable.icon_workcheck_noselect);
        checkAllView.setTag(0);
    }

    /**
     * Row adapter of the table, replaced on every setupList call; setAllChecked and all row
     * callbacks go through the current instance.
     */
    CheckItemAdapter contentAdapter = null;

    /**
     * Sets the check flag on each given entity and hands the list back to the current adapter; a
     * null list does nothing.
     */
    private void setAllChecked(List<Entity> items, boolean checked) {
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                items.get(i).setCheck(checked);
            }
            contentAdapter.setEntities(items);
        }
    }

    @Override
    public void onScrolled5(int horizontalOffset) {
        // Called by the row adapter when a row is scrolled sideways, so the header follows that
        // row.
        if (horizontalScrollView != null) {
            horizontalScrollView.scrollTo(horizontalOffset, 0);
        }
    }

    /**
     * Rebuilds the header and row adapters for typePage 1 to 5 and wires all row callbacks. Each
     * call creates new adapters, so callbacks always refer to the current contentAdapter and to
     * entities and visaItems as they are at tap time.
     */
    private void setupList(final int typePage, List<Entity> items, boolean isLoadMore) {
        // Instruction tables (typePage 5) have no row number column or divider.
        contentView.findViewById(R.id
                .numView).setVisibility(typePage == 5 ? View.GONE : View.VISIBLE);
        contentView.findViewById(R.id
                .view_line).setVisibility(typePage == 5 ? View.GONE : View.VISIBLE);

        //头部
        final LinearLayoutManager rightManager = new LinearLayoutManager(getActivity());
        rightManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        tabRightRecycler.setLayoutManager(rightManager);
        // The header adapter draws the column titles for the typePage and reports which title was
        // tapped as a short key.
        final TopScrollAdapter topScrollAdapter = new TopScrollAdapter(getActivity(),
                typePage);
        topScrollAdapter.setListener(new TextCallback() {
            @Override
            public void onText(String s) {

                String k = "";
                // The direction flips before the column is known, so tapping two different columns
                // in a row sorts the second one ascending.
                if (sortOrder.equals("ASC")) {
                    sortOrder = "DESC";
                } else {
                    sortOrder = "ASC";
                }
                // Maps a header key to the server field name. Some keys depend on the type, such
                // as the date field or the contract spelling for 工作事项. "djlx" and any key not
                // listed send an empty field.
                switch (s) {
                    case "gsmc":
                        k = "regionalName";
                        break;
                    case "djdh":
                        k = "serialNumber";
                        break;
                    case "htmc":
                        k = currentType.equals(typeNames[3]) ? "constractName" : "contractName";
                        break;
                    case "djlx":
                        k = "";
                        break;
                    case "tjrq":
                        if (currentType.equals(typeNames[0])) {
                            k = "sbumitDate";
                        } else if (currentType.equals(typeNames[1])) {
                            k = "createdate";
                        } else if (currentType.equals(typeNames[2])) {
                            k = "createdate";
                        } else if (currentType.equals(typeNames[3])) {
                            k = "submitDate";
                        } else if (currentType.equals(typeNames[4])) {
                            k = "sendDate";
                        }
                        break;
                    case "spzt":
                        k = currentType.equals(typeNames[2]) ? "visaKApproveStatus" : "approveStatus";
                        break;
                    case "zgsfjc":
                        k = "reviewedByZG";
                        break;
                    case "zgbj":
                        k = "lastMarkByZG";
                        break;
                    case "gjsfjc":
                        k = "reviewedByGJ";
                        break;
                    case "gjbj":
                        k = "lastMarkByGJ";
                        break;
                    case "gzsxzt":
                        k = "status";
                        break;
                    case "sy":
                        k = currentType.equals(typeNames[3]) ? "workItemName" : "serialNumber";
                        break;
                    case "gcbjlsfjc":
                        k = "reviewedByJL";
                        break;
                    case "xmmc":
                        k = "projectName";
                        break;
                    case "sgdw":
                        k = "presenterUnit";
                        break;
                }
                // A header tap always runs a visible fresh query from page 1 and records the field
                // and direction for later load-more calls.
                loadData(true,false,k,sortOrder);
            }
        });
        tabRightRecycler.setAdapter(topScrollAdapter);
        //内容

        final LinearLayoutManager contentManager = new LinearLayoutManager(getActivity());
        // On load-more the list is stacked from the end so that the appended rows are in view
        // after the adapter swap.
        if (isLoadMore) {
            contentManager.setStackFromEnd(true);
        }
        swipeTargetRecycler.setLayoutManager(contentManager);
        swipeTargetRecycler.setHasFixedSize(true);
        // A new adapter per call; the old one is dropped together with its holders.
        contentAdapter = new CheckItemAdapter(getActivity(), typePage);
        contentAdapter.setEntities(items);
        swipeTargetRecycler.removeAllViews();
        swipeTargetRecycler.setAdapter(contentAdapter);
        contentAdapter.setScrollListener(this);
        contentAdapter.setCheckListener(new CheckItemAdapter.CheckCallback() {
            @Override
            public void onCheckClick(int index) {
                // Flips the check flag of the tapped row and redraws; the sign button later reads
                // these flags from entities.
                boolean check = items.get(index).isCheck();
                entities.get(index).setCheck(!check);
                contentAdapter.notifyDataSetChanged();
            }
        });
        contentAdapter.setMarkClickListener(new IndexTextCallback() {
            @Override
            public void onIndexText(int s, String s1) {
                try {
                    // The tapped column key picks the mark string: "zgbj" uses ZG marks, "zgzxbj"
                    // uses ZGZX marks, and any other key uses GJ marks. Each parsed mark becomes
                    // one line holding its description.
                    List<MarkBean> markBeans = parseMarks(s1.equals("zgbj") ? visaItems.get(s)
                            .getMarksByZG() : s1.equals("zgzxbj") ? visaItems.get(s)
                            .getMarksByZGZX() : visaItems.get(s).getMarksByGJ());
                    List<SelectListBottomDialog.BottomSelectItem> items = new ArrayList<>();
                    for (MarkBean markBean : markBeans) {
                        SelectListBottomDialog.BottomSelectItem item = new SelectListBottomDialog
                                .BottomSelectItem();
                        item.setText7(markBean.getDescription());
                        items.add(item);
                    }

                    // The pop-up is 7/8 of the screen wide and is created once, then reused for
                    // later taps.
                    if (customDialog == null) {
                        int dialogWidth = UiUtils.getScreenWidth(getActivity()) * 7 / 8;
                        customDialog = new CustomDialog.Builder(getActivity())
                                .setContentLayout(R.layout.list_dialog_layout)
                                .setSize(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
                                .setText(R.id.tvTitle, "标记").create();
                    }
                    ListView listView = (ListView) customDialog.getView(R.id.listView);
                    SelectListBottomDialog.BottomCheckItemAdapter itemAdapter = (SelectListBottomDialog.BottomCheckItemAdapter) listView.getAdapter();
                    // The list adapter is created on first use and afterwards only given the new
                    // items, so the reused dialog shows the latest marks.
                    if (itemAdapter == null) {
                        listView.setAdapter(new SelectListBottomDialog.BottomCheckItemAdapter
                                (getActivity(), items));
                    } else {
                        itemAdapter.setItems(items);
                        itemAdapter.notifyDataSetChanged();
                    }

                    customDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        contentAdapter.setOpenCloseListener(new CheckItemAdapter.OpenCloseCallback() {
            @Override
            public void onOpenCloseClick(int index) {
                // Tapping an open row closes it at once; opening a row fetches its sub-documents
                // only the first time.
                if (entities.get(index).isIfOpen()) {
                    entities.get(index).setIfOpen(false);
                    contentAdapter.notifyDataSetChanged();
                } else {
                    // A missing detail means this row has never been opened; loadSubItemDetail
                    // stores the reply and opens the row once it arrives.
                    if (entities.get(index).getDetailData() == null) {
                        //获取指令单详情
                        loadSubItemDetail(visaItems.get(index).getId(), index);
                    } else {
                        entities.get(index).setIfOpen(true);
                        contentAdapter.notifyDataSetChanged();
                    }

                }
            }
        });
        // Recycled row views keep their own horizontal offset, so on vertical scroll every holder
        // is moved back to the adapter's shared offset and columns stay lined up.
        swipeTargetRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                List<CheckItemAdapter.CheckItemViewHolder> holders = contentAdapter.getHolders();
                if (holders != null) {
                    for (int i = 0, size = holders.size(); i < size; i++) {
                        holders.get(i).horizontalScroll.scrollTo(contentAdapter.getScrollX(), 0);
                    }
                }
            }
        });
        // Scrolling the header scroll view moves every visible row to the same x.
        horizontalScrollView.setOnCustomScrollChangeListener(new CustomHorizontalScrollView
                .OnCustomScrollChangeListener() {
            @Override
            public void onScrolled(CustomHorizontalScrollView scrollView, int x, int y, int
                    oldx, int oldy) {
                List<CheckItemAdapter.CheckItemViewHolder> holders = contentAdapter.getHolders();
                if (holders != null) {
                    for (int i = 0, size = holders.size(); i < size; i++) {
                        holders.get(i).horizontalScroll.scrollTo(x, 0);
                    }
                }

            }
        });
        //指令单下的子单据：1 原始记录，2 完工申请，3 签证申请
        contentAdapter.setTagClickListener(new TextPairCallback() {
            @Override
            public void onTextPair(String subType, String json) {
                try {
                    ResponseVisaData.VisaData.ItemsBeanList itemsBeanList = new ResponseVisaData
                            .VisaData.ItemsBeanList();
                    ArrayList<ResponseVisaData.VisaData.ItemsBean> beans = new ArrayList<>();
                    // Each sub-document is turned into a one-item list with its id and ZG and GJ
                    // marks. Its review is reported with isSigning true, so the reply does not
                    // update any row, and the detail screen opens right away with signing shown.
                    if (subType.equals("1")) {
                        ResponseSubItemData.SubItem.ChkInstructionEvidenceListBean evidence = JsonUtil
                                .fromJson(json, ResponseSubItemData.SubItem.ChkInstructionEvidenceListBean.class);
                        String evidenceId = evidence.getEvidenceId();
                        String serialNumber = evidence.getSerialNumber();
                        ResponseVisaData.VisaData.ItemsBean bean = new ResponseVisaData.VisaData.ItemsBean();
                        bean.setId(evidenceId);
                        bean.setMarksByGJ(evidence.getMarksByGJ());
                        bean.setMarksByZG(evidence.getMarksByZG());
                        beans.add(bean);
                        itemsBeanList.setItemsBeans(beans);
                        // The review request and the detail screen start together; the detail does
                        // not wait for the reply.
                        submitItemStatus(typeNames[0], -1, evidenceId, true);
                        openDetailActivity(itemsBeanList, typeNames[0], evidenceId, serialNumber,
                                true);
                    } else if (subType.equals("2")) {
                        ResponseSubItemData.SubItem.ChkInstructionVisaListBean visa = JsonUtil
                                .fromJson(json, ResponseSubItemData.SubItem.ChkInstructionVisaListBean.class);
                        String visaId = visa.getVisaId();
                        ResponseVisaData.VisaData.ItemsBean bean = new ResponseVisaData.VisaData.ItemsBean();
                        bean.setId(visaId);
                        bean.setMarksByGJ(visa.getMarksByGJ());
                        bean.setMarksByZG(visa.getMarksByZG());
                        beans.add(bean);
                        itemsBeanList.setItemsBeans(beans);
                        submitItemStatus(typeNames[1], -1, visaId, true);
                        // No serial number is passed for 完工申请, and openDetailActivity checks only
                        // the sign flag for that type, so this always opens.
                        openDetailActivity(itemsBeanList, typeNames[1], visaId, "", true);
                    } else if (subType.equals("3")) {
                        ResponseSubItemData.SubItem.ChkInstructionVisakListBean visak = JsonUtil
                                .fromJson(json, ResponseSubItemData.SubItem.ChkInstructionVisakListBean.class);
                        String visakId = visak.getVisakId();
                        String serialNumber = visak.getSerialNumber();
                        ResponseVisaData.VisaData.ItemsBean bean = new ResponseVisaData.VisaData.ItemsBean();
                        bean.setId(visakId);
                        bean.setMarksByGJ(visak.getMarksByGJ());
                        bean.setMarksByZG(visak.getMarksByZG());
                        beans.add(bean);
                        itemsBeanList.setItemsBeans(beans);
                        submitItemStatus(typeNames[2], -1, visakId, true);
                        openDetailActivity(itemsBeanList, typeNames[2], visakId, serialNumber,
                                true);
                    }
                } catch (Exception e) {
                    // Parse errors show the exception text as a toast.
                    ToastUtils.showToast(getActivity(), e.toString(), 1000);
                }
            }
        });
        contentAdapter.setRootClickListener(new IndexCallback() {
            @Override
            public void onIndex(int position) {
                // The type comes from the spinner text. 工作事项 rows open a to-do screen chosen by
                // status, 指令单 rows open a web page, and the other three types first report the
                // review and open the detail from the request callback.
                String typeText = typeSpinner.getText().toString().trim();
                ResponseVisaData.VisaData.ItemsBeanList itemsBeanList = new ResponseVisaData
                        .VisaData.ItemsBeanList();
                ArrayList<ResponseVisaData.VisaData.ItemsBean> beans = new ArrayList<>();
                beans.add(visaItems.get(position));
                itemsBeanList.setItemsBeans(beans);
                if (typeText.equals(typeNames[3])) {
                    ResponseVisaData.VisaData.ItemsBean item = visaItems.get(position);
                    // Status texts are mapped to step codes 0 to 4 for the to-do screens; a status
                    // not listed opens nothing.
                    switch (item.getStatus()) {
                        case "待完工": {
                            WorkerFlow.DataBean.ItemsBean.SubWorkItemListBean subItem = new WorkerFlow
                                    .DataBean.ItemsBean.SubWorkItemListBean(0, item.getId());
                            TodoDwgDqzDetailActivity.start(mActivity,
                                    TodoDwgDqzDetailActivity.class, subItem);
                            break;
                        }
                        case "完工申请中": {
                            WorkerFlow.DataBean.ItemsBean.SubWorkItemListBean subItem = new WorkerFlow
                                    .DataBean.ItemsBean.SubWorkItemListBean(1, item.getId());
                            TodoWgsszDetailActivity.start(mActivity,
                                    TodoWgsszDetailActivity.class, subItem);
                            break;
                        }
                        case "待签证": {
                            WorkerFlow.DataBean.ItemsBean.SubWorkItemListBean subItem = new WorkerFlow
                                    .DataBean.ItemsBean.SubWorkItemListBean(2, item.getId());
                            TodoDQYDetailActivity.start(mActivity,
                                    TodoDQYDetailActivity.class, subItem);
                            break;
                        }
                        case "签证申请中": {
                            WorkerFlow.DataBean.ItemsBean.SubWorkItemListBean subItem = new WorkerFlow
                                    .DataBean.ItemsBean.SubWorkItemListBean(3, item.getId());
                            TodoDQYDetailActivity.start(mActivity,
                                    TodoDQYDetailActivity.class, subItem);
                            break;
                        }
                        case "已签证": {
                            WorkerFlow.DataBean.ItemsBean.SubWorkItemListBean subItem = new WorkerFlow
                                    .DataBean.ItemsBean.SubWorkItemListBean(4, item.getId());
                            TodoDQYDetailActivity.start(mActivity,
                                    TodoDQYDetailActivity.class, subItem);
                            break;
                        }
                        default:
                            break;
                    }
                } else if (typeText.equals(typeNames[4])) {
                    String id = visaItems.get(position).getId();
                    // "&order=true" is appended to the instruction URL, and the page opens with
                    // the one-item list and the value 4.
                    String url = AppConstants.buildInstructionUrl(getActivity(), id) + "&order=true";
                    Log.i(TAG, "clickItem: url====> " + url);
                    WebBroswerActivity2.startWithSign(url, getActivity(), itemsBeanList, 4);
                } else {
                    try {
                        // isSigning is false, so updateItemStatus runs after the reply, whether it
                        // succeeds or fails.
                        submitItemStatus(typeText, position, visaItems.get(position).getId(), false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        //header
        if (typePage == 5) {
            // Instruction rows cannot be selected; nothing in this class makes the select-all
            // image visible again afterwards.
            contentView.findViewById(R.id.iv_checkAll).setVisibility(View.INVISIBLE);
        }
    }


    /**
     * After a row's review has been reported, marks that row as reviewed for the user's role and
     * opens its detail. The column changed depends on both the type and the role, and a role not
     * listed changes no column but still opens the detail.
     */
    private void updateItemStatus(int index) {
        if (currentType.equals(typeNames[0])) {
            if (WorkCheckActivity.getAuthorityRole(getActivity()).equals(WorkCheckActivity.ROLE_CODES[0])) {
                entities.get(index).getRightDatas().get(0).setValue10("是");
            } else if (WorkCheckActivity.getAuthorityRole(getActivity()).equals(WorkCheckActivity.ROLE_CODES[1])) {
                entities.get(index).getRightDatas().get(0).setValue12("是");
            } else if (WorkCheckActivity.getAuthorityRole(getActivity()).equals(WorkCheckActivity.ROLE_CODES[2])) {
                entities.get(index).getRightDatas().get(0).setValue9("是");
            }
            contentAdapter.notifyDataSetChanged();
            // The id and serial number come from visaItems at the same index; an empty serial
            // number keeps openDetailActivity from opening 原始记录 and 签证申请 details.
            String id = visaItems.get(index).getId();
            String serialNumber = visaItems.get(index).getSerialNumber();
            openItemDetail(index, currentType, id, serialNumber, true);
        } else if (currentType.equals(typeNames[1])) {
            if (WorkCheckActivity.getAuthorityRole(getActivity()).equals(WorkCheckActivity.ROLE_CODES[0])) {
                entities.get(index).getRightDatas().get(0).setValue9("是");
            } else if (WorkCheckActivity.getAuthorityRole(getActivity()).equals(WorkCheckActivity.ROLE_CODES[1])) {
                entities.get(index).getRightDatas().get(0).setValue11("是");
            }
            contentAdapter.notifyDataSetChanged();
            String id = visaItems.get(index).getId();
            String serialNumber = "";
            openItemDetail(index, currentType, id, serialNumber, true);
        } else if (currentType.equals(typeNames[2])) {
            if (WorkCheckActivity.getAuthorityRole(getActivity()).equals(WorkCheckActivity.ROLE_CODES[0])) {
                entities.get(index).getRightDatas().get(0).setValue9("是");
            } else if (WorkCheckActivity.getAuthorityRole(getActivity()).equals(WorkCheckActivity.ROLE_CODES[1])) {
                entities.get(index).getRightDatas().get(0).setValue11("是");
            }
            contentAdapter.notifyDataSetChanged();
            String id = visaItems.get(index).getId();
            String serialNumber = visaItems.get(index).getSerialNumber();
            openItemDetail(index, currentType, id, serialNumber, true);
        }
    }

    /**
     * Parses a mark string: the first three characters are dropped, records are split on "#&#" and
     * fields on "|&|" as markId, issueId, then optional description and content. Example: a
     * three-character prefix followed by "m1|&|i1|&|A#&#m2|&|i2" yields two beans, the second
     * without a description.
     */
    public static List<MarkBean> parseMarks(String json) {
        try {
            // Strings shorter than three characters throw here, and any record with fewer than two
            // fields throws below. Both make the whole result an empty list rather than a partial
            // one.
            String substring = json.substring(3);
            String[] split = substring.split("\\#\\&\\#");
            List<MarkBean> markBeans = new ArrayList<>();
            for (int i = 0; i < split.length; i++) {
                MarkBean markBean = new MarkBean();
                // The separators are given as regular expressions, so the special characters in
                // them are escaped.
                String[] split1 = split[i].split("\\|&\\|");
                markBean.setMarkId(split1[0]);
                markBean.setIssueId(split1[1]);
                if (split1.length >= 3) {
                    markBean.setDescription(split1[2]);
                }
                if (split1.length >= 4) {
                    markBean.setContent(split1[3]);
                }
                markBeans.add(markBean);
            }
            return markBeans;
        } catch (Exception e) {
            Logger.debugWithTag("LogUtils", e.toString());
            return new ArrayList<>();
        }
    }

    /**
     * Turns a mark string into one comparable text: the descriptions are sorted in descending
     * order, ignoring case, and concatenated without a separator. Example: "a", "B", "c" give
     * "cBa". A null or unparsable string gives "".
     */
    public static String joinMarkDescriptions(String marks) {
        try {
            //将转义的 \u0026 还原为 &
            if (marks.contains("\\u0026")) {
                marks = marks.replace("\\u0026", "&");
            }
            String result = "";
            List<MarkBean> markBeans = parseMarks(marks);
            List<String> descriptions = new ArrayList<>();
            for (int i = 0; i < markBeans.size(); i++) {
                descriptions.add(markBeans.get(i).getDescription());
            }
            // Sorting makes the result independent of mark order, which the sign button relies on
            // when it compares items.
            Collections.sort(descriptions, new ReverseStringComparator());
            for (int i = 0; i < descriptions.size(); i++) {
                result += descriptions.get(i);
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }

    /**
     * Orders strings in descending order, ignoring case; strings equal apart from case compare as
     * 0 and keep their relative order in Collections.sort.
     */
    static class ReverseStringComparator implements Comparator {//reverse order

        @Override
        public int compare(Object o1, Object o2) {
            String st1 = (String) o1;
            String st2 = (String) o2;

            if (st1.compareToIgnoreCase(st2) > 0) {
                return -1;
            } else if (st1.compareToIgnoreCase(st2) < 0) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Opens the detail for the row at index, passing that visaItems entry as the selected-item
     * list.
     */
    private void openItemDetail(int index, String currentType, String id, String serialNumber,
                                boolean showSign) {
        ResponseVisaData.VisaData.ItemsBeanList visaBeanList = null;
        visaBeanList = new ResponseVisaData.VisaData.ItemsBeanList();
        ArrayList<ResponseVisaData.VisaData.ItemsBean> items = new ArrayList<>();
        items.add(visaItems.get(index));
        visaBeanList.setItemsBeans(items);
        openDetailActivity(visaBeanList, currentType, id, serialNumber, showSign);
    }

    /**
     * 打开单据详情
     *
     * @param visaBeanList 当前操作条目json
     * @param currentType  列表tab类型
     * @param id
     * @param serialNumber
     * @param isShowSign
     */
    private void openDetailActivity(ResponseVisaData.VisaData.ItemsBeanList visaBeanList, String
            currentType, String id, String serialNumber, boolean isShowSign) {
        // The QzInventory item only carries id, serial number and the sign flag into the branch
        // checks below. Only the first three type names open a screen, and each one sends the
        // selected items as Gson JSON under SignListActivity.SELECT_ITEM_KEY.
        QzInventory.DataBean.ItemsBean item = new QzInventory.DataBean.ItemsBean();
        item.setId(id);
        item.setSerialNumber(serialNumber);
        item.setViewDetails(isShowSign);
        Intent intent1;
        Mem mem = new Mem();
        switch (currentType) {
            case "原始记录":
                // 原始记录 details need a non-empty serial number; otherwise a message is shown
                // instead.
                if (!StringUtils.isEmpty(item.getSerialNumber())) {//非空字符串,原始记录
                    mem.setId(item.getId());
                    intent1 = new Intent();
                    intent1.setClass(getActivity(), DetailActivity2.class);
                    intent1.putExtra("yspz_key", mem);
                    intent1.putExtra("task_type", "3");
                    intent1.putExtra("SHOWSIGN", true);
                    intent1.putExtra(SignListActivity.SELECT_ITEM_KEY, new Gson().toJson
                            (visaBeanList));
                    startActivity(intent1);
                } else {
                    showMessage("单据节点未到甲方，无法查看详情");
                }
                break;
            case "完工申请":
                // 完工申请 opens whenever the sign flag is true, and every caller in this class passes
                // true.
                if (item.isViewDetails()) {//完工申请
                    mem.setId(item.getId());
                    intent1 = new Intent();
                    intent1.setClass(getActivity(), WgshDetailActivity2.class);
                    intent1.putExtra("yspz_key", mem);
                    intent1.putExtra("task_type", "3");
                    intent1.putExtra("SHOWSIGN", true);
                    intent1.putExtra(SignListActivity.SELECT_ITEM_KEY, new Gson().toJson
                            (visaBeanList));
                    startActivity(intent1);
                } else {
                    showMessage("单据节点未到甲方，无法查看详情");
                }
                break;
            case "签证申请":
                // 签证申请 uses its own screen with "type" and "status" extras and, like 原始记录, needs a
                // serial number.
                if (!StringUtils.isEmpty(item.getSerialNumber()))

                { //非空字符串,签证申请
                    mem.setId(item.getId());
                    intent1 = new Intent();
                    intent1.putExtra("type", mem);
                    intent1.putExtra("status", 1);
                    intent1.setClass(getActivity(), Gcqz_two_Activity2.class);
                    intent1.putExtra("SHOWSIGN", true);
                    intent1.putExtra(SignListActivity.SELECT_ITEM_KEY, new Gson().toJson
                            (visaBeanList));
                    startActivity(intent1);
                } else {
                    showMessage("单据节点未到甲方，无法查看详情");
                }
                break;
        }
    }


    @Override
    public void onLoadMore() {
        // Folds the filter panel, then asks for the next page with the sort recorded by the last
        // fresh query.
        resetListState();
        loadData(false,true,lastSortField,lastSortOrder);
    }


    @Override
    public void onRefresh() {
        // Pull-to-refresh runs a silent, unsorted fresh query, which also clears the recorded sort
        // used by later load-more calls.
        pageNo = 1;
        loadData(false,false,"","");
    }


    /**
     * 加载指令单详情
     *
     * @param id
     * @param index
     */
    private void loadSubItemDetail(String id, final int index) {
        // Fetches an instruction's sub-documents for the row at index. On success it caches them
        // in the entity and opens the row. On failure the detail stays null, so the next tap tries
        // again.
        loadingDialog = MyDialog.showLoading(getContext(), "", true, null);
        String jsonString = AppConstants.buildIdParamJson(id);
        HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(),
                AppConstants.getInstructionItemsUrl(), jsonString, new StringCallBack
                        .ResponseListener() {

                    @Override
                    public void onSuccess(String response, Object tag) {
                        try {
                            ResponseSubItemData model = JsonUtil.fromJson(response,
                                    ResponseSubItemData.class);
                            // index is captured when the request starts and used on the current
                            // entities list when the reply arrives.
                            if (model.success) {
                                //更新数据
                                entities.get(index).setDetailData(model);
                                entities.get(index).setIfOpen(true);
                                contentAdapter.notifyDataSetChanged();
                            }

                        } catch (Exception e) {
                            Logger.debugWithTag("LogUtils", e.toString());
                            ToastUtils.showToast(getActivity(), getResources().getString(R.string
                                    .workcheck_data_finish), 1000);
                        }
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(String tag, int errorNo, String strMsg) {
                        // Errors only close the dialog; the row stays closed.
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * 提交单据状态
     *
     * @param typeName
     * @param index
     * @param id
     * @param isSigning
     */
    private void submitItemStatus(final String typeName, final int index, String id, final boolean
            isSigning) {
        // Reports that a document was reviewed, using the sign code of its type; a type name
        // outside the first three gives an empty code. The reply content is ignored.
        String type = "";
        if (typeName.equals(typeNames[0])) {
            type = AddSignActivity.SIGN_TYPE_CODES[0];
        } else if (typeName.equals(typeNames[1])) {
            type = AddSignActivity.SIGN_TYPE_CODES[1];
        } else if (typeName.equals(typeNames[2])) {
            type = AddSignActivity.SIGN_TYPE_CODES[2];
        }
        // The endpoint is chosen from the same code via AppConstants.getReviewUrlByType.
        String jsonString = AppConstants.buildEvidenceJson(type, id);
        HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(),
                AppConstants.getReviewUrlByType(type), jsonString, new StringCallBack
                        .ResponseListener() {

                    @Override
                    public void onSuccess(String response, Object tag) {
                        //不判断结果，直接打开详情页面
                        if (!isSigning) {
                            // index is -1 for sub-documents, but those calls pass isSigning true,
                            // so this line only runs with a real row index.
                            updateItemStatus(index);
                        }
                    }

                    @Override
                    public void onError(String response, int errorNo, String strMsg) {
                        //失败时也打开详情页面
                        if (!isSigning) {
                            updateItemStatus(index);
                        }
                    }
                });
    }


    /**
     * 获取两个时间之间的天数
     *
     * @param context
     * @param startDateStr yyyy-MM-dd
     * @param endDateStr   yyyy-MM-dd
     * @return the number of days
     **/
    public static long getDaysBetween(Context context, String startDateStr,
                                      String endDateStr) {
        // Counts whole days between two yyyy-MM-dd dates: the start is taken at 00:00:01 and the
        // end at 23:59:59, and the millisecond difference is divided by one day. Equal dates give
        // 0, and an end one day later gives 1.
        long days = 0;
        try {
            // The two times are two seconds short of a full extra day, so the integer division
            // drops that partial day.
            String startTimeStr = startDateStr + " 00:00:01";
            String endTimeStr = endDateStr + " 23:59:59";
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                    Locale.getDefault());
            Date startTime = dateFormat.parse(startTimeStr);
            Date endTime = dateFormat.parse(endTimeStr);
            long between = 0;
            if (startTime != null && endTime != null) {
                between = (endTime.getTime() - startTime.getTime());// 得到两者的毫秒数
            }
            // Division truncates toward zero, so an end date one day before the start gives 0 and
            // only an end two or more days earlier gives a negative count.
            days = between / (24 * 60 * 60 * 1000);// 天数
        } catch (Exception e) {
            e.printStackTrace();
            // An unparsable date yields 100, which is above MAX_QUERY_DAYS, so the search is
            // refused with the range hint.
            days = 100;
        }
        return days;
    }
}
