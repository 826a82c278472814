/*
 * Lists material acceptance records in a paged table that scrolls both ways, with a collapsible
 * filter panel for company, project, category, state, date range, reviewers and marks. Reference
 * data (companies, projects per company, issue marks, categories and states) is fetched at start
 * and kept in fields that the picker dialogs and the query builder read later. Every query goes
 * through loadList, which turns the filter widgets into one request body, posts it, and on success
 * rebuilds the items list, its parallel entities list and both RecyclerView adapters. Checked rows
 * feed a sign flow that first requires them to share marks and receipt type, and tapping a row
 * posts a review record before opening its detail screen.
 */
package com.alrebex.roomacceptance.ui.workcheck;

import android.content.Context;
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

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.model.MaterailModel;
import com.alrebex.roomacceptance.network.ResultCallback;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.activity.MateralDetailActivity;
import com.alrebex.roomacceptance.ui.base.BaseFragment;
import com.alrebex.roomacceptance.ui.engineeringManagement.params.ParamsManager;
import com.alrebex.roomacceptance.ui.workcheck.bean.Entity;
import com.alrebex.roomacceptance.ui.workcheck.bean.FactoryInfo2;
import com.alrebex.roomacceptance.ui.workcheck.bean.ListContents;
import com.alrebex.roomacceptance.ui.workcheck.bean.TempSaveMarkList;
import com.alrebex.roomacceptance.ui.workcheck.bean.WCProject;
import com.alrebex.roomacceptance.ui.workcheck.bean.WorkCheckResponsePub;
import com.alrebex.roomacceptance.ui.workcheck.listener.IndexCallback;
import com.alrebex.roomacceptance.ui.workcheck.listener.IndexTextCallback;
import com.alrebex.roomacceptance.ui.workcheck.listener.TextCallback;
import com.alrebex.roomacceptance.ui.workcheck.model.Checker;
import com.alrebex.roomacceptance.ui.workcheck.model.MarkBean;
import com.alrebex.roomacceptance.ui.workcheck.model.MaterialCategoryModel;
import com.alrebex.roomacceptance.ui.workcheck.model.ResponseIssueData;
import com.alrebex.roomacceptance.ui.workcheck.model.ResponseVisaData;
import com.alrebex.roomacceptance.ui.workcheck.utils.VisaTypeAdapter;
import com.alrebex.roomacceptance.ui.workcheck.utils.YGCLYSContentAdapter;
import com.alrebex.roomacceptance.ui.workcheck.view.CustomHorizontalScrollView;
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
import com.alrebex.roomacceptance.wiget.wheel.SetDateSecondDialog;
import com.alrebex.sdk.camera.dialog.CustomDialog;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Fragment that is its own click, load-more, refresh and row-scroll listener, so the swipe layout,
 * the filter widgets and the content adapter all call back into the methods below.
 */
public class AcceptanceByPartsManagementFragment extends BaseFragment implements View.OnClickListener, OnLoadMoreListener, OnRefreshListener,
        YGCLYSContentAdapter.ScrollListener {
    /**
     * Shows the comma-joined display names of the checkers picked in CheckerListActivity; the
     * names sent to the server are kept separately in checkerNames.
     */
    private CustomSpinner m_csCheckPeople;
    /**
     * Filter panel toggled by the expand row and hidden again after every load by collapseFilter;
     * expandIcon shows which state it is in.
     */
    private LinearLayout filterPanel;
    private ImageView expandIcon;
    /**
     * Shared by every loader that shows progress; each showLoading call replaces the reference, so
     * a later dismiss closes whichever dialog was opened last.
     */
    private MyDialog loadingDialog;
    private TextView startTimeView;
    private TextView endTimeView;
    private SwipeToLoadLayout mSwipeToLoadLayout;
    private CustomSpinner m_issueZG;
    private CustomSpinner m_issueGJ;
    private EditText constructionUnitEdit;
    /**
     * Filter rows whose visibility depends on the user's role, set by checkAuthority.
     */
    private LinearLayout m_04;
    private LinearLayout m_05;
    private LinearLayout m_zgzx;
    /**
     * Company picked in the company dialog; null until a pick, and while null loadList sends no
     * company or project filter.
     */
    private FactoryInfo2.reginoalBean selectedRegional;
    /**
     * Filled by loadCompanies on success; showCompanyDialog will not open while it is null or
     * empty.
     */
    private List<FactoryInfo2.reginoalBean> regionalList;
    /**
     * Built on the first mark tap and reused afterwards, with only its list adapter's items
     * replaced.
     */
    private CustomDialog markDialog;
    /**
     * Empty-result view, hidden at the start of each load and shown by finishLoad when the item
     * list is empty.
     */
    private View entryView;
    View rootView;
    TextView m_title;
    /**
     * Header row of column titles; tapping a title sorts the list by that column.
     */
    RecyclerView leftRecyclerView;
    CustomHorizontalScrollView cusScrollView;
    LinearLayout topRoot;
    /**
     * Swipe target of the swipe layout, holding the data rows.
     */
    RecyclerView rightRecyclerView;

    private CustomSpinner companySpinner;
    private CustomSpinner projectSpinner;
    private CustomSpinner buildingSpinner;
    private CustomSpinner unitSpinner;
    private CustomSpinner typeSpinner;
    private CustomSpinner stateSpinner;
    private CustomSpinner constructionUnitSpinner;
    private CustomSpinner m_checkZG;
    private CustomSpinner m_checkGJ;
    private CustomSpinner m_checkZGZX;
    private CustomSpinner m_issueZGZX;
    private final int REQUEST_CODE_CHECKER = 100;
    /**
     * Bname values of the chosen checkers, passed into the list request body on every load;
     * cleared and refilled on each checker pick.
     */
    private List<String> checkerNames = new ArrayList<>();
    /**
     * Project lists cached per regional number by loadProjects, read by the project picker and by
     * loadList to turn chosen project names into project numbers.
     */
    private HashMap<String, List<WCProject>> projectMap = new HashMap<>();
    // Set while the project picker is open; cleared when a project is chosen
    private boolean projectSelecting = false;
    /**
     * Filled by loadCategories. statusNames and statusIds are parallel, the id at an index
     * belonging to the name at the same index, which loadList relies on to turn the chosen state
     * into a status id.
     */
    private ArrayList<String> categories = new ArrayList<>();
    private ArrayList<String> statusNames = new ArrayList<>();
    private ArrayList<String> statusIds = new ArrayList<>();
    /**
     * Two separate date dialogs, each tied to its own text field when it is opened.
     */
    private SetDateSecondDialog startDateDialog = new SetDateSecondDialog();
    private SetDateSecondDialog endDateDialog = new SetDateSecondDialog();
    /**
     * Row models for the content adapter, one per element of items and in the same order, so one
     * row position indexes both lists.
     */
    List<Entity> entities = new ArrayList<>();
    /**
     * Tag holds "0" or "1" after a tap, or Integer 0 after resetCheckAll; toggleCheckAll reads it
     * through toString.
     */
    ImageView m_cbSelectAll = null;
    YGCLYSContentAdapter contentAdapter = null;
    /**
     * Direction flipped on every header tap, whichever column is tapped, just before the sorted
     * reload.
     */
    String sortOrder = "ASC";
    // Sort of the last successful non-append load; load-more pages reuse it
    String currentOrderBy = "";
    String currentOrderType = "";
    /**
     * Page numbers start at 1. A successful load sets this to the page it fetched: the next page
     * after a load-more, or 1 after a non-append load.
     */
    int pageIndex = 1;
    /**
     * Rows per page; also used in the end-of-data check after each load.
     */
    int pageSize = 30;
    /**
     * Server rows of the current list: replaced by a fresh load and extended by load-more.
     */
    List<ResponseVisaData.VisaData.ItemsBean> items;
    /**
     * Mark configurations from loadIssues, whose descriptions fill the three mark pickers.
     */
    List<ResponseIssueData.Issue.ItemsBean> issues;

    /**
     * Both lists start empty so finishLoad and getIssueMarkNames have something to read before any
     * response arrives.
     */
    public AcceptanceByPartsManagementFragment() {
        this.items = new ArrayList<>();
        this.issues = new ArrayList<>();
    }

    /**
     * Views must be bound by init before setListeners and initComponent touch them, and
     * initComponent starts the network loads last, once every callback target exists.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_visamanagement_list_query_ygclys, container, false);
        this.init(this.rootView);
        this.setListeners();
        this.initComponent();
        return this.rootView;
    }

    /**
     * GONE rather than INVISIBLE, so the empty view takes no space while rows are shown.
     */
    private void setEntryViewVisible(boolean visible) {
        if (visible) {
            this.entryView.setVisibility(View.VISIBLE);
        } else {
            this.entryView.setVisibility(View.GONE);
        }
    }

    /**
     * Binds every view, wires the expand, search and sign buttons, then sets the review and mark
     * spinner defaults, an empty table and the role-based row visibility.
     */
    private void init(View view) {
        this.m_04 = (LinearLayout) view.findViewById(R.id.linear_04);
        this.m_05 = (LinearLayout) view.findViewById(R.id.linear_05);
        this.m_zgzx = (LinearLayout) view.findViewById(R.id.linear_zgzx);
        this.entryView = view.findViewById(R.id.entryView);
        this.m_issueZG = (CustomSpinner) view.findViewById(R.id.csIssueIdByZG);
        this.m_issueGJ = (CustomSpinner) view.findViewById(R.id.csIssueIdByGJ);
        this.constructionUnitEdit = (EditText) view.findViewById(R.id.et_ConstructionUnit);
        this.mSwipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        this.startTimeView = (TextView) view.findViewById(R.id.ce_startTime);
        this.endTimeView = (TextView) view.findViewById(R.id.ce_endTime);
        this.companySpinner = (CustomSpinner) view.findViewById(R.id.csCompany);
        this.projectSpinner = (CustomSpinner) view.findViewById(R.id.csProject);
        this.buildingSpinner = (CustomSpinner) view.findViewById(R.id.cs_building);
        this.unitSpinner = (CustomSpinner) view.findViewById(R.id.cs_unit);
        this.typeSpinner = (CustomSpinner) view.findViewById(R.id.csType);
        this.constructionUnitSpinner = (CustomSpinner) view.findViewById(R.id.cs_construction_unit);
        this.stateSpinner = (CustomSpinner) view.findViewById(R.id.csState);
        ExpandableListView listView = (ExpandableListView) view.findViewById(R.id.lvList);
        View headerView = View.inflate(this.getContext(), R.layout.item_side_supervisor_group_title, null);
        listView.addHeaderView(headerView);
        this.m_checkZG = (CustomSpinner) view.findViewById(R.id.cs_check1);
        this.m_checkGJ = (CustomSpinner) view.findViewById(R.id.cs_check2);
        this.filterPanel = (LinearLayout) view.findViewById(R.id.linear_change);
        this.expandIcon = (ImageView) view.findViewById(R.id.iv_zk_sq);
        this.m_title = (TextView) view.findViewById(R.id.tv_left_title);
        this.leftRecyclerView = (RecyclerView) view.findViewById(R.id.rv_tab_right);
        this.cusScrollView = (CustomHorizontalScrollView) view.findViewById(R.id.hor_scrollview);
        this.topRoot = (LinearLayout) view.findViewById(R.id.ll_top_root);
        this.rightRecyclerView = (RecyclerView) view.findViewById(R.id.swipe_target);
        this.m_issueZGZX = (CustomSpinner) view.findViewById(R.id.csIssueIdByZGZX);
        this.m_checkZGZX = (CustomSpinner) view.findViewById(R.id.cs_check_zgzx);
        this.m_csCheckPeople = (CustomSpinner) view.findViewById(R.id.csCheckPeople);
        this.rootView.findViewById(R.id.linear_zk_sq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                // Both the new visibility and the icon are worked out from the panel's state
                // before it changes: a visible panel gets GONE and icon_sq, a hidden one gets
                // VISIBLE and icon_zk.
                int visibility = AcceptanceByPartsManagementFragment.this.filterPanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
                AcceptanceByPartsManagementFragment.this.expandIcon.setImageResource(AcceptanceByPartsManagementFragment.this.filterPanel.getVisibility() == View.VISIBLE ? R.drawable.icon_sq : R.drawable.icon_zk);
                AcceptanceByPartsManagementFragment.this.filterPanel.setVisibility(visibility);
            }
        });
        view.findViewById(R.id.bt_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                // The search runs only when the span between the two date fields is 0 to 91 days;
                // 92 or more and a negative span (end before start) each get their own toast. A
                // search drops any column sort, since it passes empty sort values.
                long days = VisaManagementFragment.getDaysBetween(AcceptanceByPartsManagementFragment.this.getActivity(), AcceptanceByPartsManagementFragment.this.startTimeView.getText().toString(), AcceptanceByPartsManagementFragment.this.endTimeView.getText().toString());
                if (days >= 92L) {
                    ToastUtils.showToast(AcceptanceByPartsManagementFragment.this.getActivity(), AcceptanceByPartsManagementFragment.this.getString(R.string.workcheck_TimeHint), 1000);
                } else if (days < 0L) {
                    ToastUtils.showToast(AcceptanceByPartsManagementFragment.this.getActivity(), AcceptanceByPartsManagementFragment.this.getString(R.string.workcheck_TimeHint2), 1000);
                } else {
                    AcceptanceByPartsManagementFragment.this.loadList(true, false, "", "");
                }

            }
        });
        this.rootView.findViewById(R.id.view_sign).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                // SIGN_TYPE_CODES[7] is this list's page code; onResume compares the saved update
                // flag against the same code.
                String pageCode = AddSignActivity.SIGN_TYPE_CODES[7];
                ArrayList<Integer> checkedPositions = new ArrayList<>();

                // Entities and items share positions, so each checked entity index also picks the
                // matching item below.
                for (int position = 0; position < AcceptanceByPartsManagementFragment.this.entities.size(); ++position) {
                    if (AcceptanceByPartsManagementFragment.this.entities.get(position).isCheck()) {
                        checkedPositions.add(position);
                    }
                }

                // With nothing checked, the no-receipt sign screen opens with no items.
                if (checkedPositions.size() == 0) {
                    AddSignNoSerActivity.startWithItems(AcceptanceByPartsManagementFragment.this.getActivity(), pageCode, false, false, true, null);
                    return;
                }

                ArrayList<String> markTexts = new ArrayList<>();
                ResponseVisaData.VisaData.ItemsBeanList selectedList = new ResponseVisaData.VisaData.ItemsBeanList();
                ArrayList<ResponseVisaData.VisaData.ItemsBean> selectedItems = new ArrayList<>();
                for (int index = 0; index < checkedPositions.size(); ++index) {
                    selectedItems.add(AcceptanceByPartsManagementFragment.this.items.get(checkedPositions.get(index)));
                    // Role ROLE_CODES[0] reads the ZG marks of each selected item and every other
                    // role reads the GJ marks. Items whose joined description is empty add nothing
                    // to markTexts, so its size counts only the marked items.
                    if (WorkCheckActivity.getAuthorityRole(AcceptanceByPartsManagementFragment.this.getActivity()).equals(WorkCheckActivity.ROLE_CODES[0])) {
                        String markText = VisaManagementFragment.joinMarkDescriptions(AcceptanceByPartsManagementFragment.this.items.get(checkedPositions.get(index)).getMarksByZG());
                        if (!TextUtils.isEmpty(markText)) {
                            markTexts.add(markText);
                        }
                    } else {
                        String markText = VisaManagementFragment.joinMarkDescriptions(AcceptanceByPartsManagementFragment.this.items.get(checkedPositions.get(index)).getMarksByGJ());
                        if (!TextUtils.isEmpty(markText)) {
                            markTexts.add(markText);
                        }
                    }
                }

                selectedList.setItemsBeans(selectedItems);
                // A single selection skips the same-mark and same-type checks. If it carries the
                // no-receipt flag it needs a mark for the current role, otherwise a toast stops
                // the flow; without the flag it goes straight to the sign list.
                if (checkedPositions.size() == 1) {
                    if (AcceptanceByPartsManagementFragment.this.items.get(checkedPositions.get(0)).isNoReceiptFlag()) {
                        if (WorkCheckActivity.getAuthorityRole(AcceptanceByPartsManagementFragment.this.getActivity()).equals(WorkCheckActivity.ROLE_CODES[0])) {
                            if (TextUtils.isEmpty(AcceptanceByPartsManagementFragment.this.items.get(checkedPositions.get(0)).getMarksByZG())) {
                                ToastUtils.showToast(AcceptanceByPartsManagementFragment.this.getActivity(), AcceptanceByPartsManagementFragment.this.getResources().getString(R.string.workcheck_selectTagshint2), 1000);
                                return;
                            }
                        } else if (TextUtils.isEmpty(AcceptanceByPartsManagementFragment.this.items.get(checkedPositions.get(0)).getMarksByGJ())) {
                            ToastUtils.showToast(AcceptanceByPartsManagementFragment.this.getActivity(), AcceptanceByPartsManagementFragment.this.getResources().getString(R.string.workcheck_selectTagshint1), 1000);
                            return;
                        }

                        AddSignNoSerActivity.startWithItems(AcceptanceByPartsManagementFragment.this.getActivity(), pageCode, true, false, false, selectedList);
                    } else {
                        SignListActivity.startWithItems(AcceptanceByPartsManagementFragment.this.getActivity(), pageCode, selectedList);
                    }
                    return;
                }

                // When no selected item is marked this block is skipped. Example: 3 selected with
                // 2 marked gives 3 != 2 and stops; 3 marked as "A", "A", "B" pass the size check,
                // but the loop below clears commonMark at "B" and the flow stops too.
                if (markTexts.size() != 0) {
                    // Every selected item must carry the same mark
                    if (checkedPositions.size() != markTexts.size()) {
                        ToastUtils.showToast(AcceptanceByPartsManagementFragment.this.getActivity(), "不同标记不能再标记！", 1000);
                        return;
                    }

                    String commonMark = markTexts.get(0);

                    for (int index = 0; index < markTexts.size(); ++index) {
                        if (!commonMark.equals(markTexts.get(index))) {
                            commonMark = "";
                            break;
                        }
                    }

                    if (TextUtils.isEmpty(commonMark)) {
                        ToastUtils.showToast(AcceptanceByPartsManagementFragment.this.getActivity(), "不同标记不能再标记！", 1000);
                        return;
                    }
                }

                // Every selected item must have the same receipt type
                boolean noReceiptFlag = AcceptanceByPartsManagementFragment.this.items.get(checkedPositions.get(0)).isNoReceiptFlag();
                // Counts the items whose flag equals the first item's flag; any mismatch leaves
                // the count short of the selection size. Example: flags true, true, false give 2
                // of 3, so the toast is shown.
                int sameTypeCount = 0;

                for (int index = 0; index < checkedPositions.size(); ++index) {
                    if (noReceiptFlag == AcceptanceByPartsManagementFragment.this.items.get(checkedPositions.get(index)).isNoReceiptFlag()) {
                        ++sameTypeCount;
                    }
                }

                if (checkedPositions.size() != sameTypeCount) {
                    ToastUtils.showToast(AcceptanceByPartsManagementFragment.this.getActivity(), "不同类型不能标记！", 1000);
                } else if (noReceiptFlag) {
                    AddSignNoSerActivity.startWithItems(AcceptanceByPartsManagementFragment.this.getActivity(), pageCode, true, false, false, selectedList);
                } else {
                    SignListActivity.startWithItems(AcceptanceByPartsManagementFragment.this.getActivity(), pageCode, selectedList);
                }

            }
        });
        // Defaults are set before any load reads these spinners, and an empty table is installed
        // so the adapters exist before data arrives.
        this.initReviewSpinners();
        this.m_issueZG.setText("全部");
        this.m_issueGJ.setText("全部");
        this.m_issueZGZX.setText("全部");
        this.setupRecyclers(new ArrayList<Entity>(), false);
        this.checkAuthority();
    }

    /**
     * Shows filter rows by role: ROLE_CODES[3] gets all three, ROLE_CODES[1] gets m_04 and m_05,
     * ROLE_CODES[0] gets only m_04. Any other role leaves the layout's own visibility unchanged.
     */
    private void checkAuthority() {
        String role = WorkCheckActivity.getAuthorityRole(this.getActivity());
        Logger.log("-------->  checkAuthority() 工作检查权限：" + role);
        if (WorkCheckActivity.ROLE_CODES[3].equals(role)) {
            this.m_04.setVisibility(View.VISIBLE);
            this.m_05.setVisibility(View.VISIBLE);
            this.m_zgzx.setVisibility(View.VISIBLE);
        } else if (WorkCheckActivity.ROLE_CODES[1].equals(role)) {
            this.m_04.setVisibility(View.VISIBLE);
            this.m_05.setVisibility(View.VISIBLE);
            this.m_zgzx.setVisibility(View.GONE);
        } else if (WorkCheckActivity.ROLE_CODES[0].equals(role)) {
            this.m_04.setVisibility(View.VISIBLE);
            this.m_05.setVisibility(View.GONE);
            this.m_zgzx.setVisibility(View.GONE);
        }
    }

    /**
     * Runs after every load, successful or not. A failed load keeps the previous items, so the
     * empty view then appears only if they were already empty.
     */
    private void finishLoad() {
        this.collapseFilter();
        if (this.items != null && this.items.size() == 0) {
            this.setEntryViewVisible(true);
        }
    }

    /**
     * Shared by finishLoad; uses the same icon that the expand toggle shows for a closed panel,
     * and also calls fullScroll on the horizontal container.
     */
    private void collapseFilter() {
        this.expandIcon.setImageResource(R.drawable.icon_sq);
        this.filterPanel.setVisibility(View.GONE);
        this.cusScrollView.fullScroll(View.FOCUS_UP);
    }

    /**
     * Filter widgets route taps to onClick, which switches on view id; the review spinners are
     * wired separately in initReviewSpinners and the check-all image in initCheckAll.
     */
    private void setListeners() {
        // This fragment is both the load-more and the refresh listener, through the
        // OnLoadMoreListener and OnRefreshListener interfaces.
        this.mSwipeToLoadLayout.setLoadMoreEnabled(true);
        this.mSwipeToLoadLayout.setRefreshEnabled(true);
        this.mSwipeToLoadLayout.setOnLoadMoreListener(this);
        this.mSwipeToLoadLayout.setOnRefreshListener(this);
        this.startTimeView.setOnClickListener(this);
        this.endTimeView.setOnClickListener(this);
        this.companySpinner.setOnClickListener(this);
        this.projectSpinner.setOnClickListener(this);
        this.buildingSpinner.setOnClickListener(this);
        this.unitSpinner.setOnClickListener(this);
        this.typeSpinner.setOnClickListener(this);
        this.stateSpinner.setOnClickListener(this);
        this.constructionUnitSpinner.setOnClickListener(this);
        this.initCheckAll();
        this.m_issueZG.setOnClickListener(this);
        this.m_issueGJ.setOnClickListener(this);
        this.m_issueZGZX.setOnClickListener(this);
        this.m_csCheckPeople.setOnClickListener(this);
    }

    /**
     * Sets today as the end date and 30 days earlier as the start, both as yyyy-MM-dd, a span
     * inside the 92-day limit the search button checks. The reference loads run only when a
     * network is available; otherwise a toast is shown, and since this is only called from
     * onCreateView, the pickers stay empty for this view.
     */
    private void initComponent() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        Date now = calendar.getTime();
        this.endTimeView.setText(format.format(now));
        calendar.add(Calendar.DAY_OF_MONTH, -30);
        // The start is set to midnight.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        Date start = calendar.getTime();
        this.startTimeView.setText(format.format(start));
        if (!NetworkUtils.isNetworkAvailable(this.getContext())) {
            ToastUtils.showShort(this.getContext(), this.getString(R.string.no_network));
        } else {
            this.loadCompanies();
            this.loadIssues();
            this.loadCategories();
        }

    }

    /**
     * Fetches the regional company list behind a loading dialog; on failure regionalList keeps its
     * earlier value and a message is shown.
     */
    private void loadCompanies() {
        this.loadingDialog = MyDialog.showLoading(this.getContext(), "正在获取公司数据...", true, null);
        WorkCheckRequests.loadRegionalFactories(new ResultCallback<List<FactoryInfo2.reginoalBean>>() {
            @Override
            public void onResult(boolean success, List<FactoryInfo2.reginoalBean> result, String message) {
                AcceptanceByPartsManagementFragment.this.loadingDialog.dismiss();
                if (success) {
                    AcceptanceByPartsManagementFragment.this.regionalList = result;
                } else {
                    AcceptanceByPartsManagementFragment.this.showMessage("获取公司列表失败");
                }

            }
        });
    }

    /**
     * Returns the names of the projects cached for the chosen company, in server order, or an
     * empty list when no company is chosen or its projects have not arrived. It sets
     * projectSelecting first, since it is only called as the project picker opens.
     */
    private ArrayList<String> getProjectNames() {
        this.projectSelecting = true;
        ArrayList<String> names = new ArrayList<>();
        if (this.selectedRegional == null) {
            return new ArrayList<>();
        } else {
            List<WCProject> projects = this.projectMap.get(this.selectedRegional.getRegionalNo());
            if (projects == null) {
                return new ArrayList<>();
            } else {
                for (WCProject project : projects) {
                    names.add(project.getProjectName());
                }

                return names;
            }
        }
    }

    /**
     * Public entry for the chosen project text; clearing projectSelecting keeps onResume from
     * overwriting it with the prompt.
     */
    public void setProjectName(String projectName) {
        this.projectSelecting = false;
        this.projectSpinner.setText(projectName);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The picker was opened but setProjectName never ran, so the project text is reset to the
        // prompt.
        if (this.projectSelecting) {
            this.projectSpinner.setText("请点击选择");
            this.projectSelecting = false;
        }

        // A sign screen can leave a TempSaveMarkList in the tempUpdateFlag preference; when its
        // page code is this list's, the list reloads without a progress dialog. loadList clears
        // both flags, so one saved change leads to one reload, and any failure reading or parsing
        // the flag is only printed.
        try {
            Object flag = SharedPrefsUtils.getValue(this.getActivity(), "tempUpdateFlag", "");
            TempSaveMarkList markList = JsonUtil.fromJson(flag.toString(), TempSaveMarkList.class);
            if (AddSignActivity.SIGN_TYPE_CODES[7].equals(markList.getPageCode())) {
                this.loadList(false, false, "", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any non-empty value under the no-receipt key also triggers a silent reload; loadList
        // writes both keys back to empty at its start.
        try {
            Object noFlag = SharedPrefsUtils.getValue(this.getActivity(), AddSignNoSerActivity.TEMP_UPDATE_NO_FLAG_KEY, "");
            if (!TextUtils.isEmpty(noFlag.toString())) {
                this.loadList(false, false, "", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Lists the loaded companies with each bean stored as its item's tag. Picking the company
     * already shown returns false and changes nothing; a new pick stores the bean, clears the
     * project text and starts loading that company's projects, so a project from the old company
     * cannot stay selected.
     */
    private void showCompanyDialog() {
        if (this.regionalList != null && this.regionalList.size() != 0) {
            SelectListBottomDialog.BottomSelectListener listener = new SelectListBottomDialog.BottomSelectListener() {
                @Override
                public void populateItems(SelectListBottomDialog dialog, List<SelectListBottomDialog.BottomSelectItem> list) {
                    for (FactoryInfo2.reginoalBean bean : AcceptanceByPartsManagementFragment.this.regionalList) {
                        SelectListBottomDialog.BottomSelectItem item = new SelectListBottomDialog.BottomSelectItem();
                        item.setText7(bean.getRegionalName());
                        item.setTag(bean);
                        list.add(item);
                    }

                }

                @Override
                public boolean onItemSelected(SelectListBottomDialog dialog, SelectListBottomDialog.BottomSelectItem item) {
                    if (AcceptanceByPartsManagementFragment.this.companySpinner.getText().toString().equals(item.getText())) {
                        return false;
                    } else {
                        AcceptanceByPartsManagementFragment.this.selectedRegional = (FactoryInfo2.reginoalBean) item.getTag();
                        AcceptanceByPartsManagementFragment.this.companySpinner.setText(item.getText());
                        AcceptanceByPartsManagementFragment.this.projectSpinner.setText("");
                        AcceptanceByPartsManagementFragment.this.loadProjects(AcceptanceByPartsManagementFragment.this.selectedRegional.getRegionalNo());
                        return true;
                    }
                }
            };
            SelectListBottomDialog.newInstance("", listener).show(this.getActivity().getFragmentManager(), "company");
        } else {
            this.showMessage("暂无公司信息");
        }

    }

    /**
     * Fetches a company's projects only when none are cached under its number. A failed fetch
     * caches nothing, so the next pick of the same company tries again; a successful one is reused
     * from then on.
     */
    private void loadProjects(final String regionalNo) {
        List<WCProject> cached = this.projectMap.get(regionalNo);
        if (cached == null) {
            this.loadingDialog = MyDialog.showLoading(this.getContext(), "正在获取项目...", true, null);
            WorkCheckRequests.loadWcProjects(regionalNo, new ResultCallback<List<WCProject>>() {
                @Override
                public void onResult(boolean success, List<WCProject> projects, String message) {
                    AcceptanceByPartsManagementFragment.this.loadingDialog.dismiss();
                    if (success) {
                        AcceptanceByPartsManagementFragment.this.projectMap.put(regionalNo, projects);
                    } else {
                        AcceptanceByPartsManagementFragment.this.showMessage("获取项目失败");
                    }

                }
            });
        }

    }

    /**
     * Fills the category list and the parallel status name and id lists from one request; on
     * failure they keep their earlier values, which start empty, so the type and state dialogs
     * open with no entries.
     */
    private void loadCategories() {
        WorkCheckRequests.loadMaterialCategories(ParamsManager.buildInfoOnlyParams3(this.getActivity()), new ResultCallback<MaterialCategoryModel>() {
            @Override
            public void onResult(boolean success, MaterialCategoryModel model, String message) {
                if (success) {
                    AcceptanceByPartsManagementFragment.this.categories = model.getCategory();
                    AcceptanceByPartsManagementFragment.this.statusNames = model.getStatusNames();
                    AcceptanceByPartsManagementFragment.this.statusIds = model.getStatusIDs();
                }

            }
        });
    }

    /**
     * Picking the entry already shown returns false; the chosen text is later sent unchanged as
     * the supervision name in loadList.
     */
    private void showTypeDialog() {
        SelectListBottomDialog.BottomSelectListener listener = new SelectListBottomDialog.BottomSelectListener() {
            @Override
            public void populateItems(SelectListBottomDialog dialog, List<SelectListBottomDialog.BottomSelectItem> list) {
                for (String category : AcceptanceByPartsManagementFragment.this.categories) {
                    SelectListBottomDialog.BottomSelectItem item = new SelectListBottomDialog.BottomSelectItem();
                    item.setText7(category);
                    list.add(item);
                }

            }

            @Override
            public boolean onItemSelected(SelectListBottomDialog dialog, SelectListBottomDialog.BottomSelectItem item) {
                if (AcceptanceByPartsManagementFragment.this.typeSpinner.getText().toString().equals(item.getText())) {
                    return false;
                } else {
                    AcceptanceByPartsManagementFragment.this.typeSpinner.setText(item.getText());
                    return true;
                }
            }
        };
        SelectListBottomDialog.newInstance("", listener).show(this.getActivity().getFragmentManager(), "company");
    }

    /**
     * Only names are listed; loadList later maps the chosen name back to its id by its index in
     * statusNames.
     */
    private void showStateDialog() {
        SelectListBottomDialog.BottomSelectListener listener = new SelectListBottomDialog.BottomSelectListener() {
            @Override
            public void populateItems(SelectListBottomDialog dialog, List<SelectListBottomDialog.BottomSelectItem> list) {
                for (String statusName : AcceptanceByPartsManagementFragment.this.statusNames) {
                    SelectListBottomDialog.BottomSelectItem item = new SelectListBottomDialog.BottomSelectItem();
                    item.setText7(statusName);
                    list.add(item);
                }

            }

            @Override
            public boolean onItemSelected(SelectListBottomDialog dialog, SelectListBottomDialog.BottomSelectItem item) {
                if (AcceptanceByPartsManagementFragment.this.stateSpinner.getText().toString().equals(item.getText())) {
                    return false;
                } else {
                    AcceptanceByPartsManagementFragment.this.stateSpinner.setText(item.getText());
                    return true;
                }
            }
        };
        SelectListBottomDialog.newInstance("", listener).show(this.getActivity().getFragmentManager(), "company");
    }

    /**
     * Dispatches taps from the filter widgets registered in setListeners, by view id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Each date dialog is given its own text field by setTextView just before it is shown.
            case R.id.ce_endTime:
                this.endDateDialog.setTextView(this.endTimeView);
                this.endDateDialog.show(this.getActivity().getFragmentManager(), "");
                break;
            case R.id.ce_startTime:
                this.startDateDialog.setTextView(this.startTimeView);
                this.startDateDialog.show(this.getActivity().getFragmentManager(), "");
                break;
            // Started from this fragment with REQUEST_CODE_CHECKER, so the result comes back to
            // onActivityResult below.
            case R.id.csCheckPeople: {
                Intent intent = new Intent(this.context, CheckerListActivity.class);
                intent.putExtra("businessType", "ygcys");
                this.startActivityForResult(intent, REQUEST_CODE_CHECKER);
                break;
            }
            case R.id.csCompany:
                this.showCompanyDialog();
                break;
            // The three mark pickers differ only in KEY_INDEX_PARAMS; each offers the names from
            // getIssueMarkNames and is started through the host activity rather than this
            // fragment.
            case R.id.csIssueIdByGJ: {
                Intent intent = new Intent(this.getActivity(), CommonMulitItemNewActivity.class);
                intent.putExtra(CommonMulitItemNewActivity.KEY_CHOSE_MODE, true);
                intent.putExtra(CommonMulitItemNewActivity.KEY_INDEX_PARAMS, 18);
                intent.putStringArrayListExtra(CommonMulitItemNewActivity.KEY_LIST_DATA, this.getIssueMarkNames());
                intent.putExtra(CommonMulitItemNewActivity.KEY_NAME, "选择标记");
                CommonMulitItemNewActivity.start(CommonMulitItemNewActivity.REQUEST_CODE, this.getActivity(), intent);
                break;
            }
            case R.id.csIssueIdByZG: {
                Intent intent = new Intent(this.getActivity(), CommonMulitItemNewActivity.class);
                intent.putExtra(CommonMulitItemNewActivity.KEY_CHOSE_MODE, true);
                intent.putExtra(CommonMulitItemNewActivity.KEY_INDEX_PARAMS, 17);
                intent.putStringArrayListExtra(CommonMulitItemNewActivity.KEY_LIST_DATA, this.getIssueMarkNames());
                intent.putExtra(CommonMulitItemNewActivity.KEY_NAME, "选择标记");
                CommonMulitItemNewActivity.start(CommonMulitItemNewActivity.REQUEST_CODE, this.getActivity(), intent);
                break;
            }
            case R.id.csIssueIdByZGZX: {
                Intent intent = new Intent(this.getActivity(), CommonMulitItemNewActivity.class);
                intent.putExtra(CommonMulitItemNewActivity.KEY_CHOSE_MODE, true);
                intent.putExtra(CommonMulitItemNewActivity.KEY_INDEX_PARAMS, 28);
                intent.putStringArrayListExtra(CommonMulitItemNewActivity.KEY_LIST_DATA, this.getIssueMarkNames());
                intent.putExtra(CommonMulitItemNewActivity.KEY_NAME, "选择标记");
                CommonMulitItemNewActivity.start(CommonMulitItemNewActivity.REQUEST_CODE, this.getActivity(), intent);
                break;
            }
            // Needs a company first; getProjectNames also sets projectSelecting, which onResume
            // uses to spot a pick that was left without a choice.
            case R.id.csProject: {
                if (TextUtils.isEmpty(this.companySpinner.getText().toString())) {
                    ToastUtils.showShort(this.getContext(), "请先选择公司");
                    return;
                }

                Intent intent = new Intent(this.getActivity(), CommonMulitItemNewActivity.class);
                intent.putExtra(CommonMulitItemNewActivity.KEY_CHOSE_MODE, true);
                intent.putExtra(CommonMulitItemNewActivity.KEY_INDEX_PARAMS, 4);
                intent.putStringArrayListExtra(CommonMulitItemNewActivity.KEY_LIST_DATA, this.getProjectNames());
                intent.putExtra(CommonMulitItemNewActivity.KEY_NAME, "项目名称");
                CommonMulitItemNewActivity.start(CommonMulitItemNewActivity.REQUEST_CODE, this.getActivity(), intent);
                break;
            }
            case R.id.csState:
                this.showStateDialog();
                break;
            case R.id.csType:
                this.showTypeDialog();
                break;
            default:
                break;
        }

    }

    /**
     * Accepts only RESULT_OK (-1) for the checker request with data. checkerNames is cleared
     * first, so a result with no checkers clears both the filter and the shown text. Checkers with
     * an empty Bname are skipped; each kept one adds its Bname to the filter and its BnameTxt to
     * the shown text, followed by a comma unless it is the last element of the list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (-1 == resultCode && REQUEST_CODE_CHECKER == requestCode && data != null) {
            ArrayList<Checker> selected = (ArrayList<Checker>) data.getSerializableExtra("key_selected_result");
            String checkerText = "";
            this.checkerNames.clear();
            if (selected != null && selected.size() > 0) {
                StringBuilder builder = new StringBuilder();

                for (Checker checker : selected) {
                    if (TextUtils.isEmpty(checker.getBname())) {
                        continue;
                    }

                    this.checkerNames.add(checker.getBname());
                    if (selected.indexOf(checker) == selected.size() - 1) {
                        builder.append(checker.getBnameTxt());
                    } else {
                        builder.append(checker.getBnameTxt());
                        builder.append(",");
                    }
                }

                checkerText = builder.toString();
            }

            this.m_csCheckPeople.setText(checkerText);
        }

    }

    /**
     * Starts with the fixed "全部" and "无" entries, then adds each loaded mark's description.
     * Example: with marks X and Y loaded the list is 全部, 无, X, Y; before loadIssues answers it
     * holds only the two fixed entries. A failure while reading marks keeps the names added so
     * far.
     */
    private ArrayList<String> getIssueMarkNames() {
        ArrayList<String> names = new ArrayList<>();
        names.add("全部");
        names.add("无");

        try {
            for (ResponseIssueData.Issue.ItemsBean issue : this.issues) {
                names.add(issue.getDescription());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return names;
    }

    /**
     * Public setters for the mark spinner texts; loadList splits whatever text is set here on
     * commas into the issue id arrays.
     */
    public void setIssueZGText(String text) {
        this.m_issueZG.setText(text);
    }

    public void setIssueZGZXText(String text) {
        this.m_issueZGZX.setText(text);
    }

    public void setIssueGJText(String text) {
        this.m_issueGJ.setText(text);
    }

    /**
     * The three review filters share one list of options whose tags are their indexes 0 to 2. Each
     * spinner starts at "全部", which toFilterValue turns into an empty filter.
     */
    private void initReviewSpinners() {
        String[] options = new String[]{"全部", "是", "否"};
        final List<SelectListBottomDialog.BottomSelectItem> optionItems = new ArrayList<>();

        for (int index = 0; index < options.length; ++index) {
            SelectListBottomDialog.BottomSelectItem item = new SelectListBottomDialog.BottomSelectItem();
            item.setText7(options[index]);
            item.setTag(Integer.valueOf(index));
            optionItems.add(item);
        }

        this.m_checkZG.setText(options[0]);
        this.m_checkGJ.setText(options[0]);
        this.m_checkZGZX.setText(options[0]);
        this.m_checkZGZX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AcceptanceByPartsManagementFragment.this.showOptionDialog(AcceptanceByPartsManagementFragment.this.m_checkZGZX, optionItems);
            }
        });
        this.m_checkZG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AcceptanceByPartsManagementFragment.this.showOptionDialog(AcceptanceByPartsManagementFragment.this.m_checkZG, optionItems);
            }
        });
        this.m_checkGJ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AcceptanceByPartsManagementFragment.this.showOptionDialog(AcceptanceByPartsManagementFragment.this.m_checkGJ, optionItems);
            }
        });
    }

    /**
     * Copies the shared options into the dialog list and keeps that list as the spinner's tag.
     * Unlike the type and state dialogs, any pick is accepted, even the one already shown.
     */
    private void showOptionDialog(final CustomSpinner spinner, final List<SelectListBottomDialog.BottomSelectItem> options) {
        SelectListBottomDialog.BottomSelectListener listener = new SelectListBottomDialog.BottomSelectListener() {
            @Override
            public void populateItems(SelectListBottomDialog dialog, List<SelectListBottomDialog.BottomSelectItem> list) {
                list.addAll(options);
                spinner.setTag(list);
            }

            @Override
            public boolean onItemSelected(SelectListBottomDialog dialog, SelectListBottomDialog.BottomSelectItem item) {
                spinner.setText(item.getText());
                return true;
            }
        };
        SelectListBottomDialog.newInstance("", listener).show(this.getActivity().getFragmentManager(), "type");
    }

    /**
     * Looks the image up only once and routes its taps to toggleCheckAll.
     */
    private void initCheckAll() {
        if (this.m_cbSelectAll == null) {
            this.m_cbSelectAll = (ImageView) this.rootView.findViewById(R.id.iv_checkAll);
        }

        this.m_cbSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AcceptanceByPartsManagementFragment.this.toggleCheckAll(AcceptanceByPartsManagementFragment.this.m_cbSelectAll);
            }
        });
    }

    /**
     * A tag of "0" means nothing is checked yet: the tap shows the selected icon, checks every row
     * and sets the tag to "1". A tag of "1" shows the unselected icon, unchecks every row and sets
     * "0".
     */
    private void toggleCheckAll(ImageView view) {
        view.setImageResource(view.getTag().toString().equals("0") ? R.drawable.icon_workcheck_select : R.drawable.icon_workcheck_noselect);
        this.setAllChecked(this.entities, view.getTag().toString().equals("0"));
        view.setTag(view.getTag().toString().equals("1") ? "0" : "1");
    }

    /**
     * Called at the start of each load. It stores Integer 0 rather than the string, which
     * toggleCheckAll still reads as "0" through toString.
     */
    private void resetCheckAll() {
        this.m_cbSelectAll.setImageResource(R.drawable.icon_workcheck_noselect);
        this.m_cbSelectAll.setTag(Integer.valueOf(0));
    }

    /**
     * Sets every entity's check flag and hands the list back to the adapter; a null list does
     * nothing.
     */
    private void setAllChecked(List<Entity> list, boolean checked) {
        if (list != null) {
            for (int index = 0; index < list.size(); ++index) {
                list.get(index).setCheck(checked);
            }

            this.contentAdapter.setEntities(list);
        }

    }

    /**
     * Called by the content adapter with a row's horizontal offset so the header container follows
     * the rows.
     */
    @Override
    public void onScroll(int x) {
        if (this.cusScrollView != null) {
            this.cusScrollView.scrollTo(x, 0);
        }

    }

    /**
     * Called from init and after each successful load, so the adapters and every listener are
     * rebuilt each time. The check and open-close callbacks capture entityList and index it by row
     * position; the mark and view callbacks index items, which stay aligned with entities by
     * position.
     */
    private void setupRecyclers(final List<Entity> entityList, boolean stackFromEnd) {
        LinearLayoutManager headerManager = new LinearLayoutManager(this.getActivity());
        // The header row lays out sideways.
        headerManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        this.leftRecyclerView.setLayoutManager(headerManager);
        VisaTypeAdapter typeAdapter = new VisaTypeAdapter(this.getActivity(), VisaManagementActivity.PAGE_CODES[3]);
        typeAdapter.setListener(new TextCallback() {
            @Override
            public void onText(String title) {
                // The tapped column title is looked up in HEADERS_MATERIAL_CN, and the key at the
                // matching place in HEADERS_MATERIAL_KEYS becomes the sort column. The direction
                // flips on every tap, so after a plain search the first tap on any column sorts
                // DESC.
                String orderBy = C.lookupMappedValue(C.HEADERS_MATERIAL_CN, C.HEADERS_MATERIAL_KEYS, title);
                if (AcceptanceByPartsManagementFragment.this.sortOrder.equals("ASC")) {
                    AcceptanceByPartsManagementFragment.this.sortOrder = "DESC";
                } else {
                    AcceptanceByPartsManagementFragment.this.sortOrder = "ASC";
                }

                AcceptanceByPartsManagementFragment.this.loadList(true, false, orderBy, AcceptanceByPartsManagementFragment.this.sortOrder);
            }
        });
        this.leftRecyclerView.setAdapter(typeAdapter);
        LinearLayoutManager contentManager = new LinearLayoutManager(this.getActivity());
        // Set only for load-more rebuilds, which fill the layout from the end where the appended
        // rows sit.
        if (stackFromEnd) {
            contentManager.setStackFromEnd(true);
        }

        this.rightRecyclerView.setLayoutManager(contentManager);
        this.rightRecyclerView.setHasFixedSize(true);
        this.contentAdapter = new YGCLYSContentAdapter(this.getActivity());
        this.contentAdapter.setEntities(entityList);
        this.rightRecyclerView.setAdapter(this.contentAdapter);
        this.contentAdapter.setScrollListener(this);
        // Flips the tapped row's check flag and redraws the whole list.
        this.contentAdapter.setCheckListener(new YGCLYSContentAdapter.CheckListener() {
            @Override
            public void onCheck(int position) {
                boolean checked = entityList.get(position).isCheck();
                entityList.get(position).setCheck(!checked);
                AcceptanceByPartsManagementFragment.this.contentAdapter.notifyDataSetChanged();
            }
        });
        // Flips whether the tapped row is expanded and redraws the whole list.
        this.contentAdapter.setOpenCloseListener(new YGCLYSContentAdapter.OpenCloseListener() {
            @Override
            public void onOpenClose(int position) {
                boolean open = entityList.get(position).isIfOpen();
                entityList.get(position).setIfOpen(!open);
                AcceptanceByPartsManagementFragment.this.contentAdapter.notifyDataSetChanged();
            }
        });
        this.contentAdapter.setTextCallback(new IndexTextCallback() {
            @Override
            public void onIndexText(int position, String markType) {
                try {
                    // markType "zgbj" picks the ZG marks, "zgzxbj" the ZGZX marks and any other
                    // value the GJ marks; parseMarks turns the chosen text into beans whose
                    // descriptions fill the dialog.
                    List<MarkBean> marks = VisaManagementFragment.parseMarks(markType.equals("zgbj") ? AcceptanceByPartsManagementFragment.this.items.get(position).getMarksByZG() : (markType.equals("zgzxbj") ? AcceptanceByPartsManagementFragment.this.items.get(position).getMarksByZGZX() : AcceptanceByPartsManagementFragment.this.items.get(position).getMarksByGJ()));
                    List<SelectListBottomDialog.BottomSelectItem> markItems = new ArrayList<>();

                    for (MarkBean mark : marks) {
                        SelectListBottomDialog.BottomSelectItem item = new SelectListBottomDialog.BottomSelectItem();
                        item.setText7(mark.getDescription());
                        markItems.add(item);
                    }

                    // Created once at 7/8 of the screen width, with -2 (WRAP_CONTENT) as the
                    // height. Example: a 1080-pixel screen gives 1080 * 7 / 8 = 945.
                    if (AcceptanceByPartsManagementFragment.this.markDialog == null) {
                        int width = UiUtils.getScreenWidth(AcceptanceByPartsManagementFragment.this.getActivity()) * 7 / 8;
                        AcceptanceByPartsManagementFragment.this.markDialog = (new CustomDialog.Builder(AcceptanceByPartsManagementFragment.this.getActivity())).setContentLayout(R.layout.list_dialog_layout).setSize(width, -2).setText(R.id.tvTitle, "标记").create();
                    }

                    ListView listView = (ListView) AcceptanceByPartsManagementFragment.this.markDialog.getView(R.id.listView);
                    // The dialog's ListView keeps its adapter between taps, so later taps swap its
                    // items and notify instead of creating a new adapter.
                    SelectListBottomDialog.BottomCheckItemAdapter adapter = (SelectListBottomDialog.BottomCheckItemAdapter) listView.getAdapter();
                    if (adapter == null) {
                        listView.setAdapter(new SelectListBottomDialog.BottomCheckItemAdapter(AcceptanceByPartsManagementFragment.this.getActivity(), markItems));
                    } else {
                        adapter.setItems(markItems);
                        adapter.notifyDataSetChanged();
                    }

                    AcceptanceByPartsManagementFragment.this.markDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        // A row tap first posts a review record through markItemViewed, which then opens the
        // detail.
        this.contentAdapter.setCallback(new IndexCallback() {
            @Override
            public void onIndex(int position) {
                AcceptanceByPartsManagementFragment.this.markItemViewed(position);
            }
        });
        // Rows brought into view may sit at an old horizontal offset, so each vertical scroll
        // moves every held row to the adapter's current scrollX.
        this.rightRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                List<YGCLYSContentAdapter.LeftItemHolder> holders = AcceptanceByPartsManagementFragment.this.contentAdapter.getHolders();
                if (holders != null) {
                    int size = holders.size();

                    // Keep every row at the adapter's current horizontal offset
                    for (int index = 0; index < size; ++index) {
                        holders.get(index).scrollView.scrollTo(AcceptanceByPartsManagementFragment.this.contentAdapter.getScrollX(), 0);
                    }

                }
            }
        });
        // Dragging the header container scrolls each held row to the same x.
        this.cusScrollView.setOnCustomScrollChangeListener(new CustomHorizontalScrollView.OnCustomScrollChangeListener() {
            @Override
            public void onScrolled(CustomHorizontalScrollView view, int x, int y, int oldX, int oldY) {
                List<YGCLYSContentAdapter.LeftItemHolder> holders = AcceptanceByPartsManagementFragment.this.contentAdapter.getHolders();
                if (holders != null) {
                    int size = holders.size();

                    for (int index = 0; index < size; ++index) {
                        holders.get(index).scrollView.scrollTo(x, 0);
                    }

                }
            }
        });
    }

    /**
     * Reuses the sort of the last non-append load so the next page continues the same order, and
     * shows no progress dialog.
     */
    @Override
    public void onLoadMore() {
        this.loadList(false, true, this.currentOrderBy, this.currentOrderType);
    }

    /**
     * Reloads page 1 with no sort; once it succeeds, currentOrderBy and currentOrderType are reset
     * to empty too.
     */
    @Override
    public void onRefresh() {
        this.pageIndex = 1;
        this.loadList(false, false, "", "");
    }

    /**
     * Turns server rows into table rows. A non-append build clears entities first; an append keeps
     * them and numbers the new rows after the existing ones. Example: with 30 rows present,
     * appending 30 gives row titles 31 to 60. A null list returns a new empty list, after any
     * clearing, instead of entities.
     */
    private List<Entity> buildEntities(List<ResponseVisaData.VisaData.ItemsBean> list, boolean append) {
        if (!append) {
            this.entities.clear();
        }

        if (list == null) {
            return new ArrayList<>();
        } else {
            int offset = this.entities.size();

            for (int index = 0; index < list.size(); ++index) {
                Entity entity = new Entity();
                entity.setLeftTitle("" + (offset + index + 1));
                entity.setIfOutTime(list.get(index).isTimeout());
                ResponseVisaData.VisaData.ItemsBean bean = list.get(index);
                List<ListContents> rightDatas = new ArrayList<>();
                ListContents contents = new ListContents();
                contents.setValue1(bean.getCompanyName());
                contents.setValue2(bean.getProjectName());
                contents.setValue3(bean.getBatch());
                contents.setValue4(bean.getAppearanceDate());
                contents.setValue5(bean.getMatCatName());
                contents.setValue6(bean.getStatusName());
                // The last ZGZX mark is taken from the full ZGZX mark text with extractThirdField
                // and stored on the bean before it fills column 19; the ZG and GJ last marks are
                // used as the bean holds them.
                bean.setLastMarkByZGZX(WorkCheckRequests.extractThirdField(bean.getMarksByZGZX()));
                // Boolean review flags are shown as 是 or 否.
                contents.setValue10(bean.isReviewedByZG() ? "是" : "否");
                contents.setValue11(bean.getReviewerByZG());
                contents.setValue12(bean.getLastMarkByZG());
                contents.setValue13(bean.isReviewedByGJ() ? "是" : "否");
                contents.setValue14(bean.getReviewerByGJ());
                contents.setValue15(bean.getLastMarkByGJ());
                contents.setValue16(bean.getReviewedByZGZX() ? "是" : "否");
                contents.setValue17(bean.getReviewerByZGZX());
                contents.setValue18(bean.getReviewedByZGZXDate());
                contents.setValue19(bean.getLastMarkByZGZX());
                rightDatas.add(contents);
                entity.setRightDatas(rightDatas);
                this.entities.add(entity);
            }

            return this.entities;
        }
    }

    // "全部" means no filter; otherwise "是"/"否" maps to a boolean string
    private String toFilterValue(String text) {
        // Any text other than 是, including an unexpected one, becomes "false".
        if (text.equals("全部")) {
            return "";
        } else {
            return text.equals("是") ? "true" : "false";
        }
    }

    /**
     * Central query: reads every filter widget, posts one page request and on success replaces or
     * extends items, entities and the adapters. showProgress shows a loading dialog, loadMore asks
     * for the page after pageIndex and appends, and orderBy with orderType are sent as the sort.
     * Whatever the outcome, both swipe states are stopped and finishLoad runs.
     */
    private void loadList(final boolean showProgress, final boolean loadMore, final String orderBy, final String orderType) {
        // Each load starts with check-all off and the empty view hidden, and clears both update
        // flags that onResume watches, so a saved change is acted on once.
        this.resetCheckAll();
        this.setEntryViewVisible(false);
        SharedPrefsUtils.putValue((Context) this.getActivity(), "tempUpdateFlag", (Object) "");
        SharedPrefsUtils.putValue((Context) this.getActivity(), AddSignNoSerActivity.TEMP_UPDATE_NO_FLAG_KEY, (Object) "");
        String[] projectIds;
        String[] regionalNos;
        if (this.selectedRegional != null) {
            regionalNos = new String[]{this.selectedRegional.getRegionalNo()};
            List<WCProject> projects = this.projectMap.get(this.selectedRegional.getRegionalNo());
            if (projects != null) {
                // The project text can hold several comma-separated names; each is matched to its
                // project number among the company's cached projects. Example: "A,B" where only A
                // is known gives the number of A and "". An empty text splits into one empty name
                // and so one empty id.
                String[] projectNames = this.projectSpinner.getText().toString().split(",");
                projectIds = new String[projectNames.length];

                for (int index = 0; index < projectNames.length; ++index) {
                    String projectNo = "";

                    for (int projectIndex = 0; projectIndex < projects.size(); ++projectIndex) {
                        if (projectNames[index].equals(projects.get(projectIndex).getProjectName())) {
                            projectNo = projects.get(projectIndex).getProjectNo();
                            break;
                        }
                    }

                    projectIds[index] = projectNo;
                }
            } else {
                // A company is chosen but its projects never loaded, so the company is filtered
                // and projects are not.
                projectIds = null;
            }
        } else {
            regionalNos = null;
            projectIds = null;
        }

        String presenterUnit = this.constructionUnitEdit.getText().toString();
        String reviewedByZG = this.toFilterValue(this.m_checkZG.getText().toString());
        String reviewedByGJ = this.toFilterValue(this.m_checkGJ.getText().toString());
        String reviewedByZGZX = this.toFilterValue(this.m_checkZGZX.getText().toString());
        String[] issueIdsZG = null;
        String[] issueIdsGJ = null;
        String[] issueIdsZGZX = null;

        try {
            // Each mark spinner's text is split on commas into the issue values sent for that
            // reviewer.
            issueIdsZG = this.m_issueZG.getText().toString().split(",");
            issueIdsGJ = this.m_issueGJ.getText().toString().split(",");
            issueIdsZGZX = this.m_issueZGZX.getText().toString().split(",");
        } catch (Exception e) {
            Logger.errorLong("loadSearch()-->" + e.toString());
        }

        if (showProgress) {
            this.loadingDialog = MyDialog.showLoading(this.getContext(), "正在查询...", true, null);
        }

        // Empty review strings come from 全部 through toFilterValue; the regional and project arrays
        // stay null when no company is chosen.
        WorkCheckResponsePub pub = new WorkCheckResponsePub();
        pub.setReviewedByZGZX(reviewedByZGZX);
        pub.setIssueIdByZGZX(issueIdsZGZX);
        pub.setRegionalNos(regionalNos);
        pub.setProjectIds(projectIds);
        pub.setPresenterUnit(presenterUnit);
        pub.setSupervisionName(this.typeSpinner.getText().toString());

        try {
            // Any state other than 全部 becomes a one-element array holding the id at the name's
            // index in statusNames. A name that is not found leaves that element null, and an
            // exception here is logged, leaving the status filter unset.
            if (!this.stateSpinner.getText().toString().equals("全部")) {
                String[] statuses = new String[1];

                for (int index = 0; index < this.statusNames.size(); ++index) {
                    if (this.stateSpinner.getText().toString().equals(this.statusNames.get(index))) {
                        statuses[0] = this.statusIds.get(index);
                        break;
                    }
                }

                pub.setStatuslist(statuses);
            }
        } catch (Exception e) {
            Logger.errorLong("------>错误8：" + e.toString());
        }

        // Dates are sent as the raw text of the two fields.
        pub.setStartDate(this.startTimeView.getText().toString());
        pub.setEndDate(this.endTimeView.getText().toString());
        pub.setReviewedByZG(reviewedByZG);
        pub.setReviewedByGJ(reviewedByGJ);
        pub.setIssueIdByZG(issueIdsZG);
        pub.setIssueIdByGJ(issueIdsGJ);
        pub.setOrderBy(orderBy);
        pub.setOrderType(orderType);
        // Load-more asks for the next page, and any other load asks for page 1.
        final int requestPage = loadMore ? this.pageIndex + 1 : 1;

        // Body built from the filters, the requested page, pageSize and the checker names.
        String json = C.buildAppearanceListJson(pub, String.valueOf(requestPage), String.valueOf(this.pageSize), this.checkerNames);
        HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(), C.getMatAcptListUrl(), json, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String response, Object tag) {
                try {
                    ResponseVisaData data = JsonUtil.fromJson(response, ResponseVisaData.class);
                    // pageIndex only moves on success, so a failed load-more asks for the same
                    // page again next time.
                    if (data.success) {
                        AcceptanceByPartsManagementFragment.this.pageIndex = requestPage;
                        // End of data is reached when total is below pageSize times the page just
                        // loaded. Example: total 75 with 30 per page shows the toast on page 3 (75
                        // < 90) but not on page 2 (75 < 60 is false).
                        if (data.getData().getTotal() < AcceptanceByPartsManagementFragment.this.pageSize * AcceptanceByPartsManagementFragment.this.pageIndex) {
                            ToastUtils.showToast(AcceptanceByPartsManagementFragment.this.getActivity(), AcceptanceByPartsManagementFragment.this.getResources().getString(R.string.workcheck_data_finish), 1000);
                        }

                        // Load-more appends the new rows to items, builds entities in append mode,
                        // then rebuilds the adapters with the whole entities list and stackFromEnd
                        // set.
                        if (loadMore) {
                            AcceptanceByPartsManagementFragment.this.items.addAll(data.getData().getItems());
                            AcceptanceByPartsManagementFragment.this.setupRecyclers(AcceptanceByPartsManagementFragment.this.buildEntities(data.getData().getItems(), loadMore), loadMore);
                        } else {
                            // A non-append load replaces items, restarts row numbering and records
                            // its sort so later load-more pages keep it.
                            AcceptanceByPartsManagementFragment.this.pageIndex = 1;
                            AcceptanceByPartsManagementFragment.this.currentOrderBy = orderBy;
                            AcceptanceByPartsManagementFragment.this.currentOrderType = orderType;
                            AcceptanceByPartsManagementFragment.this.items = data.getData().getItems();
                            AcceptanceByPartsManagementFragment.this.setupRecyclers(AcceptanceByPartsManagementFragment.this.buildEntities(AcceptanceByPartsManagementFragment.this.items, loadMore), loadMore);
                        }
                    }
                } catch (Exception e) {
                    // A parse or data failure is printed and leaves the list unchanged; the steps
                    // below still run.
                    e.printStackTrace();
                }

                if (AcceptanceByPartsManagementFragment.this.loadingDialog != null) {
                    AcceptanceByPartsManagementFragment.this.loadingDialog.dismiss();
                }

                // Stopping both swipe states covers refresh and load-more alike, whichever started
                // this load.
                AcceptanceByPartsManagementFragment.this.mSwipeToLoadLayout.setLoadingMore(false);
                AcceptanceByPartsManagementFragment.this.mSwipeToLoadLayout.setRefreshing(false);
                AcceptanceByPartsManagementFragment.this.finishLoad();
            }

            @Override
            public void onError(String url, int code, String message) {
                if (AcceptanceByPartsManagementFragment.this.loadingDialog != null) {
                    AcceptanceByPartsManagementFragment.this.loadingDialog.dismiss();
                }

                AcceptanceByPartsManagementFragment.this.mSwipeToLoadLayout.setLoadingMore(false);
                AcceptanceByPartsManagementFragment.this.mSwipeToLoadLayout.setRefreshing(false);
                AcceptanceByPartsManagementFragment.this.finishLoad();
            }
        });
    }

    /**
     * Fetches the mark configuration for the "ygcl" module; on success issues is replaced, on
     * failure it keeps its earlier value.
     */
    private void loadIssues() {
        String json = C.buildModuleJson("ygcl");
        HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(), C.getIssueConfigListUrl(), json, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String response, Object tag) {
                try {
                    ResponseIssueData data = JsonUtil.fromJson(response, ResponseIssueData.class);
                    if (data.success) {
                        AcceptanceByPartsManagementFragment.this.issues = data.getData().getItems();
                    }
                } catch (Exception e) {
                    Logger.debugWithTag("LogUtils", e.toString());
                }

                if (AcceptanceByPartsManagementFragment.this.loadingDialog != null) {
                    AcceptanceByPartsManagementFragment.this.loadingDialog.dismiss();
                }

            }

            @Override
            public void onError(String url, int code, String message) {
                if (AcceptanceByPartsManagementFragment.this.loadingDialog != null) {
                    AcceptanceByPartsManagementFragment.this.loadingDialog.dismiss();
                }

            }
        });
    }

    /**
     * Posts a review record for the tapped item's id and opens its detail from both the success
     * and the error callback, so a failed post does not block the detail.
     */
    private void markItemViewed(final int position) {
        String json = C.buildEvidenceJson(AddSignActivity.SIGN_TYPE_CODES[7], this.items.get(position).getId());
        HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(), C.getReviewUrlByType(AddSignActivity.SIGN_TYPE_CODES[7]), json, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String response, Object tag) {
                AcceptanceByPartsManagementFragment.this.openMaterialDetail(position);
            }

            @Override
            public void onError(String url, int code, String message) {
                AcceptanceByPartsManagementFragment.this.openMaterialDetail(position);
            }
        });
    }

    /**
     * Only items without the no-receipt flag have a detail screen; the others get a toast. The
     * item goes as ItemsBeanList JSON under SELECT_ITEM_KEY and as a bean holding only its id
     * under "parcable". Afterwards the row's value7 (ROLE_CODES[0]) or value9 (ROLE_CODES[1]) is
     * set to 是 locally and the table is redrawn without a reload.
     */
    private void openMaterialDetail(int position) {
        if (!this.items.get(position).isNoReceiptFlag()) {
            ResponseVisaData.VisaData.ItemsBeanList selectedList = new ResponseVisaData.VisaData.ItemsBeanList();
            ArrayList<ResponseVisaData.VisaData.ItemsBean> selectedItems = new ArrayList<>();
            selectedItems.add(this.items.get(position));
            selectedList.setItemsBeans(selectedItems);
            MaterailModel.DataBean.ItemsBean bean = new MaterailModel.DataBean.ItemsBean();
            bean.setId("" + this.items.get(position).getId());
            Intent intent = new Intent(this.getActivity(), MateralDetailActivity.class);
            intent.putExtra("SHOWSIGN", true);
            intent.putExtra(SignListActivity.SELECT_ITEM_KEY, new Gson().toJson(selectedList));
            intent.putExtra("parcable", bean);
            this.startActivity(intent);
            if (WorkCheckActivity.getAuthorityRole(this.getActivity()).equals(WorkCheckActivity.ROLE_CODES[0])) {
                this.entities.get(position).getRightDatas().get(0).setValue7("是");
            } else if (WorkCheckActivity.getAuthorityRole(this.getActivity()).equals(WorkCheckActivity.ROLE_CODES[1])) {
                this.entities.get(position).getRightDatas().get(0).setValue9("是");
            }

            this.contentAdapter.notifyDataSetChanged();
        } else {
            ToastUtils.showToast(this.getActivity(), this.getResources().getString(R.string.workcheck_noOrderHint), 1000);
        }

    }
}
