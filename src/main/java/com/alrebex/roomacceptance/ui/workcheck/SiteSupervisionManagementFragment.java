/*
 * Shows site supervision records as a filterable, paged table and starts marking or detail screens
 * for chosen rows. The table has a frozen number column and a body that scrolls sideways.
 * onCreateView binds the views and listeners, fills a default date range and, when online, fetches
 * companies, mark options and supervision categories. Company, project, building and unit choices
 * cascade, and each level is cached in a map keyed by its parent's code. queryVisaList turns every
 * filter widget into one request, and the reply rebuilds the table through buildEntities and
 * setupContentList; visaItems and entities grow together and share indexes, so a row index picked
 * in the table also addresses its source record.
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
import com.alrebex.roomacceptance.adapter.asidesupervision.AsideSupervisionAdapter;
import com.alrebex.roomacceptance.adapter.list.SelectPhaseAdapter;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.model.CategoryInfo;
import com.alrebex.roomacceptance.model.PhasesInfo;
import com.alrebex.roomacceptance.model.QmBanInfo;
import com.alrebex.roomacceptance.model.QmUnitInfo;
import com.alrebex.roomacceptance.model.SupervisionInfo;
import com.alrebex.roomacceptance.network.ResultCallback;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.base.BaseFragment;
import com.alrebex.roomacceptance.ui.workcheck.bean.Entity;
import com.alrebex.roomacceptance.ui.workcheck.bean.FactoryInfo2;
import com.alrebex.roomacceptance.ui.workcheck.bean.ListContents;
import com.alrebex.roomacceptance.ui.workcheck.bean.TempSaveMarkList;
import com.alrebex.roomacceptance.ui.workcheck.bean.WCProject;
import com.alrebex.roomacceptance.ui.workcheck.bean.WorkCheckResponsePub;
import com.alrebex.roomacceptance.ui.workcheck.detail.SiteSupervisionDetailActivity;
import com.alrebex.roomacceptance.ui.workcheck.listener.IndexCallback;
import com.alrebex.roomacceptance.ui.workcheck.listener.IndexTextCallback;
import com.alrebex.roomacceptance.ui.workcheck.listener.TextCallback;
import com.alrebex.roomacceptance.ui.workcheck.model.BuildingUnitsModel;
import com.alrebex.roomacceptance.ui.workcheck.model.Checker;
import com.alrebex.roomacceptance.ui.workcheck.model.MarkBean;
import com.alrebex.roomacceptance.ui.workcheck.model.ResponseIssueData;
import com.alrebex.roomacceptance.ui.workcheck.model.ResponseVisaData;
import com.alrebex.roomacceptance.ui.workcheck.model.SupervisionAndCategory;
import com.alrebex.roomacceptance.ui.workcheck.utils.PZJLContentAdapter;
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
import com.alrebex.roomacceptance.wiget.MyDialog;
import com.alrebex.roomacceptance.wiget.SelectBuildingSingleChooseDialog;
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
 * 现场旁站管理 - 查询列表
 */
public class SiteSupervisionManagementFragment extends BaseFragment implements View.OnClickListener, OnLoadMoreListener, OnRefreshListener, PZJLContentAdapter.OnScrollListener {

    // 顶部筛选框
    private CustomSpinner spinnerCompany;
    private CustomSpinner spinnerProject;
    private CustomSpinner spinnerBuilding;
    private CustomSpinner spinnerUnit;
    private CustomSpinner spinnerConstructionType;
    private CustomSpinner spinnerType;
    /**
     * Mark filters for the GJ, ZGZX and ZG marks; queryVisaList splits each label on commas and
     * sends the pieces as an array.
     */
    private CustomSpinner spinnerIssueGj, spinnerIssueZgzx;
    private CustomSpinner spinnerIssueZg;

    // 日期、施工单位及是否标记筛选
    private TextView startTimeView;
    /**
     * There are two date ranges. The second defaults to the last 30 days and is the one the search
     * button validates; the first starts empty and is sent as shown.
     */
    private TextView endTimeView;
    private TextView startTimeView2;
    private TextView endTimeView2;
    private CustomSpinner spinnerConstructionUnit;
    private EditText constructionUnitEdit;
    private CustomSpinner spinnerStatus;
    /**
     * Collapsible filter panel, toggled by imageView and collapsed again by resetListState after
     * every query.
     */
    private LinearLayout changeLayout;
    private CustomSpinner spinnerCheckZgzx;
    private CustomSpinner spinnerCheck1, spinnerCheck2;

    // 选择检查人
    private CustomSpinner spinnerCheckPeople;
    private List<String> selectedCheckerNames;

    // 根据工作检查权限判断控件是否可见
    private LinearLayout layoutZgzx;
    /**
     * Filter groups shown or hidden by updateAuthorityVisibility according to the work-check role.
     */
    private LinearLayout layoutGroup04;
    private LinearLayout layoutGroup05;

    // 无数据时显示
    private View entryView;

    // swipe刷新控件
    private SwipeToLoadLayout swipeLayout;

    private AsideSupervisionAdapter listAdapter;

    // 表格（右侧-Tab）
    TextView tvLeftTitle;
    RecyclerView rvTabRight;
    // 通过不断改变子布局容器的偏移来达到整体水平滚动的效果
    CustomHorizontalScrollView horizontalScroll;
    LinearLayout topRootLayout;

    // 表格内容适配器
    PZJLContentAdapter contentAdapter;

    // 表格（右侧-内容）
    RecyclerView recyclerContent;

    // 筛选条件展开/收起图标
    private ImageView imageView;

    // 全选图标
    ImageView checkAllIcon = null;

    // 选择公司、项目、楼栋单元的数据
    private HashMap<String, List<WCProject>> projectsByRegion;
    /**
     * Building data is cached per project number. Units are cached per ban code, merged from every
     * project loaded so far, so the unit dialog can look them up from the chosen ban alone.
     */
    private HashMap<String, BuildingUnitsModel> buildingUnitsByProject;
    private HashMap<String, List<QmUnitInfo>> unitsByBan;
    /**
     * Selection state of the cascade: the region from the company dialog, the projects matched by
     * name, and the phase, ban and unit from the building and unit dialogs. Choosing a project
     * again clears the last three.
     */
    private FactoryInfo2.reginoalBean selectedRegion;
    private List<WCProject> projectList;
    private PhasesInfo selectedPhases;
    private QmBanInfo selectedBan;
    private QmUnitInfo selectedUnit;
    /**
     * Created on first use and then reused; its listener reads the selection fields at the moment
     * of each click.
     */
    private SelectBuildingSingleChooseDialog buildingDialog;

    // 公司列表及旁站类别数据
    private List<FactoryInfo2.reginoalBean> regionalList;
    /**
     * Loaded once at start-up. selectedSupervision supplies the key into its category map, and
     * selectedCategory stays null when the 'all' option is chosen.
     */
    private SupervisionAndCategory supervisionAndCategory;
    private SupervisionInfo selectedSupervision;
    private CategoryInfo selectedCategory;

    // 标记选项数据
    List<ResponseIssueData.Issue.ItemsBean> issueItems = new ArrayList<>();

    // 状态下拉选项
    final String[] statusOptions = {"全部", "未开始", "进行中", "已完成"};

    // 列表的数据源
    List<ResponseVisaData.VisaData.ItemsBean> visaItems = new ArrayList<>();

    // 表格行数据、排序及分页
    List<Entity> entities = new ArrayList<>();
    /**
     * Flipped on every header tap, whichever column is tapped, so the first tap sorts DESC and
     * each later tap reverses the previous direction.
     */
    String orderDirection = "ASC";// 排序（升序、降序）
    /**
     * Page number of the last request; queryVisaList sets it to 1 for a fresh query and adds one
     * for a load-more.
     */
    int pageIndex = 1;
    /**
     * Sort key and direction of the last fresh query, reused by onLoadMore so appended pages keep
     * the same order.
     */
    String lastOrderBy = "";
    String lastOrderType = "";
    /**
     * Rows requested per page; together with pageIndex it decides when the 'data finished' toast
     * appears.
     */
    int pageSize = 30;
    /**
     * Kept so that bindCheckAll can find the check-all icon; it is assigned in onCreateView before
     * bindListeners runs.
     */
    View rootView = null;

    // 选择日期
    private SetDateSecondDialog startDateDialog = new SetDateSecondDialog();
    /**
     * Each date field has its own picker, and each picker writes its result into the TextView
     * passed through setTargetView when it opens.
     */
    private SetDateSecondDialog endDateDialog = new SetDateSecondDialog();
    private SetDateSecondDialog startDateDialog2 = new SetDateSecondDialog();
    private SetDateSecondDialog endDateDialog2 = new SetDateSecondDialog();

    // 加载提示框
    private MyDialog loadingDialog;

    // 标记列表弹窗
    private CustomDialog customDialog;

    // 选择检查人的请求码
    private final int requestCode = 100;

    /**
     * The selection containers are created at construction, so they exist before any view or
     * callback reads them; the view fields stay null until onCreateView.
     */
    public SiteSupervisionManagementFragment() {
        selectedCheckerNames = new ArrayList<>();
        projectsByRegion = new HashMap<>();
        unitsByBan = new HashMap<>();
        buildingUnitsByProject = new HashMap<>();
    }

    /**
     * Order matters here. rootView is set and bindViews fills the view fields first; bindListeners
     * then wires them, and bindCheckAll inside it reads rootView. initDateAndLoad runs last,
     * writing the default dates and starting the network loads.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_visamanagement_list_query_pzjl, container, false);
        bindViews(rootView);
        bindListeners();
        initDateAndLoad();
        return rootView;
    }

    /**
     * Every query hides the placeholder first, and onDataLoaded shows it again only when the
     * newest result list is empty.
     */
    private void setEmptyVisible(boolean isEmpty) {
        if (isEmpty) {
            entryView.setVisibility(View.VISIBLE);
        } else {
            entryView.setVisibility(View.GONE);
        }
    }
    /**
     * Rebuilds the whole table on each call: a new header adapter for the tab strip and a new
     * PZJLContentAdapter over the given rows, with every row and scroll listener attached again.
     * It runs once from bindViews with an empty list and again after each query response. With
     * ifLoadMore the layout manager stacks from the end, so after a page is appended the view
     * shows the newest rows instead of returning to the top.
     */
    private void setupContentList(List<Entity> entities, boolean ifLoadMore) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvTabRight.setLayoutManager(layoutManager);
        VisaTypeAdapter adapter = new VisaTypeAdapter(getActivity(), VisaManagementActivity.PAGE_CODES[1]);

        // A header tap turns the tapped column title into its sort key through C.lookupMappedValue
        // and runs a fresh query with the loading dialog, which starts again from page 1.
        adapter.setListener(new TextCallback() {
            @Override
            public void onText(String text) {
                String key = C.lookupMappedValue(C.HEADERS_MAT_ACCEPT_CN, C.HEADERS_MAT_ACCEPT_KEYS, text);
                if (orderDirection.equals("ASC"))
                    orderDirection = "DESC";
                else
                    orderDirection = "ASC";
                queryVisaList(true, false, key, orderDirection);
            }
        });
        rvTabRight.setAdapter(adapter);

        LinearLayoutManager layoutManager2 = new LinearLayoutManager(getActivity());

        if (ifLoadMore)
            layoutManager2.setStackFromEnd(true);

        recyclerContent.setLayoutManager(layoutManager2);
        recyclerContent.setHasFixedSize(true);
        contentAdapter = new PZJLContentAdapter(getActivity());
        contentAdapter.setEntities(entities);
        recyclerContent.setAdapter(contentAdapter);
        contentAdapter.setScrollListener(this);
        // Row checkboxes only flip the Entity flag. The mark button reads these flags later, and
        // the check-all icon overwrites all of them.
        contentAdapter.setCheckListener(new PZJLContentAdapter.OnCheckListener() {
            @Override
            public void onChecked(int index) {
                // Here entities is the method parameter, the same list the adapter displays, so
                // the flag changes the shown row directly.
                boolean bCheck = entities.get(index).isCheck();
                entities.get(index).setCheck(!bCheck);
                contentAdapter.notifyDataSetChanged();

            }
        });

        // Shows one row's marks in a list dialog. The context string picks the mark field: "zgbj"
        // uses the ZG marks, "zgzxbj" the ZGZX marks, and any other value the GJ marks. The index
        // addresses visaItems directly, which works because entities and visaItems share
        // positions.
        contentAdapter.setMarkListener(new IndexTextCallback() {
            @Override
            public void onIndexText(int index, String context) {
                try {
                    List<MarkBean> markBeans = null;
                    if (context.equals("zgbj"))
                        markBeans = VisaManagementFragment.parseMarks(visaItems.get(index).getMarksByZG());
                    else if (context.equals("zgzxbj"))
                        markBeans = VisaManagementFragment.parseMarks(visaItems.get(index).getMarksByZGZX());
                    else
                        markBeans = VisaManagementFragment.parseMarks(visaItems.get(index).getMarksByGJ());

                    List<SelectListBottomDialog.SelectListItem> itemList = new ArrayList<>();
                    for (MarkBean bean : markBeans) {
                        SelectListBottomDialog.SelectListItem item = new SelectListBottomDialog.SelectListItem();
                        item.setText(bean.getDescription());
                        itemList.add(item);
                    }
                    // The dialog is built once at seven eighths of the screen width (on a 1080 px
                    // wide screen, 945 px) and reused. Later calls only swap the items in its
                    // existing adapter.
                    if (customDialog == null) {
                        int width = UiUtils.getScreenWidth(getActivity()) * 7 / 8;
                        customDialog = new CustomDialog.Builder(getActivity())
                                .setContentLayout(R.layout.list_dialog_layout)
                                .setSize(width, ViewGroup.LayoutParams.WRAP_CONTENT)
                                .setText(R.id.tvTitle, "标记")
                                .create();
                    }
                    ListView listView = (ListView) customDialog.getView(R.id.listView);
                    SelectListBottomDialog.BottomCheckItemAdapter adapter = (SelectListBottomDialog.BottomCheckItemAdapter) listView.getAdapter();
                    if (adapter == null) {
                        listView.setAdapter(new SelectListBottomDialog.BottomCheckItemAdapter(getActivity(), itemList));
                    } else {
                        adapter.setItems(itemList);
                        adapter.notifyDataSetChanged();
                    }
                    customDialog.show();
                } catch (Exception exp) {
                    // Any failure while parsing or showing the marks is only logged, so the tap
                    // produces no visible result.
                    Logger.errorLong("------>错误6：" + exp.toString());
                }
            }
        });

        // Expands or collapses one row by flipping its ifOpen flag, then redraws the whole list.
        contentAdapter.setToggleListener(new PZJLContentAdapter.OnToggleListener() {
            @Override
            public void onToggled(int index) {
                boolean bOriginal = entities.get(index).isIfOpen();
                entities.get(index).setIfOpen(!bOriginal);
                contentAdapter.notifyDataSetChanged();
            }
        });

        // Tapping a row title goes through confirmAndOpenItem, which posts a review request before
        // opening the detail screen.
        contentAdapter.setTitleClickListener(new IndexCallback() {
            @Override
            public void onIndex(int _index) {
                confirmAndOpenItem(_index);

            }
        });

        // 监听RecyclerView 滚动状态
        recyclerContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Rows brought in by vertical scrolling can sit at a different horizontal offset.
                // Each scroll event therefore pushes the adapter's current offset to every held
                // row, so all columns line up; a null holder list is skipped.
                super.onScrolled(recyclerView, dx, dy);
                // 通过设置行布局HorizontalScrollView滚动位置来实现整体的滚动效果
                List<PZJLContentAdapter.RowViewHolder> holders = contentAdapter.getHolders();
                if (holders != null) {
                    int len = holders.size();
                    for (int i = 0; i < len; i++) {
                        holders.get(i).scrollView.scrollTo(contentAdapter.getScrollX(), 0);
                    }
                }
            }
        });

        // When the header strip is dragged, its offset is applied to every row. onScrolled4
        // handles the opposite direction, so header and rows move as one.
        horizontalScroll.setOnCustomScrollChangeListener(new CustomHorizontalScrollView.OnCustomScrollChangeListener() {
            @Override
            public void onScrolled(CustomHorizontalScrollView scrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // 通过设置行布局HorizontalScrollView滚动位置来实现整体的滚动效果
                List<PZJLContentAdapter.RowViewHolder> holders = contentAdapter.getHolders();
                if (holders != null) {
                    int len = holders.size();
                    for (int i = 0; i < len; i++) {
                        holders.get(i).scrollView.scrollTo(scrollX, 0);
                    }
                }
            }
        });


    }

    /**
     * Runs after every query, on success and on error alike. It collapses the filter panel and
     * scrolls the header, then shows the empty view only when visaItems is non-null and empty.
     * After a failed fresh query visaItems still holds the previous results, so the placeholder
     * reflects that older list.
     */
    private void onDataLoaded() {
        resetListState();
        if (visaItems != null && visaItems.size() == 0)
            setEmptyVisible(true);
    }

    /**
     * Puts the filter panel into its collapsed state with the collapsed icon, the same pair the
     * expand toggle in bindViews uses, and scrolls the header view to its top edge.
     */
    private void resetListState() {
        imageView.setImageResource(R.drawable.icon_sq);
        changeLayout.setVisibility(View.GONE);
        horizontalScroll.fullScroll(View.FOCUS_UP);
    }

    /**
     * Finds every view and wires the expandable list, the mark button, the filter toggle and the
     * search button. It then sets spinner defaults, builds an empty table and applies role
     * visibility; it must run before bindListeners.
     */
    private void bindViews(View rootView) {

        spinnerIssueZgzx = (CustomSpinner) rootView.findViewById(R.id.csIssueIdByZGZX);
        spinnerCheckZgzx = (CustomSpinner) rootView.findViewById(R.id.cs_check_zgzx);
        spinnerCheckPeople = (CustomSpinner) rootView.findViewById(R.id.csCheckPeople);
        layoutGroup04 = (LinearLayout) rootView.findViewById(R.id.linear_04);
        layoutZgzx = (LinearLayout) rootView.findViewById(R.id.linear_zgzx);
        layoutGroup05 = (LinearLayout) rootView.findViewById(R.id.linear_05);
        entryView = rootView.findViewById(R.id.entryView);
        spinnerIssueZg = (CustomSpinner) rootView.findViewById(R.id.csIssueIdByZG);
        spinnerIssueGj = (CustomSpinner) rootView.findViewById(R.id.csIssueIdByGJ);
        constructionUnitEdit = (EditText) rootView.findViewById(R.id.et_ConstructionUnit);
        swipeLayout = (SwipeToLoadLayout) rootView.findViewById(R.id.swipeToLoadLayout);
        startTimeView = (TextView) rootView.findViewById(R.id.ce_startTime);
        endTimeView = (TextView) rootView.findViewById(R.id.ce_endTime);
        startTimeView2 = (TextView) rootView.findViewById(R.id.ce_startTime_);
        endTimeView2 = (TextView) rootView.findViewById(R.id.ce_endTime_);
        spinnerCompany = (CustomSpinner) rootView.findViewById(R.id.csCompany);
        spinnerProject = (CustomSpinner) rootView.findViewById(R.id.csProject);
        spinnerBuilding = (CustomSpinner) rootView.findViewById(R.id.cs_building);
        spinnerUnit = (CustomSpinner) rootView.findViewById(R.id.cs_unit);
        spinnerConstructionType = (CustomSpinner) rootView.findViewById(R.id.cs_construction_type);
        spinnerType = (CustomSpinner) rootView.findViewById(R.id.cs_type);
        spinnerConstructionUnit = (CustomSpinner) rootView.findViewById(R.id.cs_construction_unit);

        // The expandable list gets an adapter with no data plus a header row; after this, only
        // reloadContentList touches its contents.
        ExpandableListView listView = (ExpandableListView) rootView.findViewById(R.id.lvList);
        listAdapter = new AsideSupervisionAdapter(this, null, null, null, false, true);
        listView.setAdapter(listAdapter);
        View headerView = View.inflate(getContext(), R.layout.item_side_supervisor_group_title, null);
        listView.addHeaderView(headerView);

        spinnerCheck1 = (CustomSpinner) rootView.findViewById(R.id.cs_check1);
        spinnerCheck2 = (CustomSpinner) rootView.findViewById(R.id.cs_check2);
        spinnerStatus = (CustomSpinner) rootView.findViewById(R.id.cs_check4);

        changeLayout = (LinearLayout) rootView.findViewById(R.id.linear_change);
        imageView = (ImageView) rootView.findViewById(R.id.iv_zk_sq);
        // Mark button. Rows whose Entity is checked are collected by index, and these indexes also
        // address visaItems. With nothing checked, the marking screen opens with no items.
        rootView.findViewById(R.id.linear_zk_sq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {//标记
                List<Integer> selected = new ArrayList<>();
                for (int i = 0; i < entities.size(); i++) {
                    if (entities.get(i).isCheck()) {
                        selected.add(i);
                    }
                }
                if (selected.size() == 0) {
                    AddSignNoSerActivity.startWithItems(getActivity(), AddSignActivity.SIGN_TYPE_CODES[5], false, false, true, null);
                } else {
                    // allValue holds, for each checked row, the joined descriptions of its marks:
                    // the ZG marks when the role is ROLE_CODES[0], the GJ marks otherwise. Rows
                    // without marks add nothing, so allValue can be shorter than the selection.
                    List<String> allValue = new ArrayList<>();

                    ResponseVisaData.VisaData.ItemsBeanList itemsBeanList = new ResponseVisaData.VisaData.ItemsBeanList();
                    List<ResponseVisaData.VisaData.ItemsBean> itemsBeans = new ArrayList<>();
                    for (int i = 0; i < selected.size(); i++) {
                        itemsBeans.add(visaItems.get(selected.get(i)));
                        if (WorkCheckActivity.ROLE_CODES[0].equals(WorkCheckActivity.getAuthorityRole(getActivity()))) {
                            String lastMark = VisaManagementFragment.joinMarkDescriptions(visaItems.get(selected.get(i)).getMarksByZG());
                            if (!TextUtils.isEmpty(lastMark)) {
                                allValue.add(lastMark);
                            }
                        } else {
                            String lastMark = VisaManagementFragment.joinMarkDescriptions(visaItems.get(selected.get(i)).getMarksByGJ());
                            if (!TextUtils.isEmpty(lastMark)) {
                                allValue.add(lastMark);
                            }
                        }

                    }
                    itemsBeanList.setItemsBeans(itemsBeans);
                    // A single row with the no-receipt flag can be blocked: depending on the role,
                    // if another party has already reviewed it, a hint is shown and nothing opens.
                    // A null role is treated as empty, and roles other than ROLE_CODES 0, 1 and 3
                    // never block. A single row without the flag goes to SignListActivity instead.
                    if (selected.size() == 1) {
                        if (visaItems.get(selected.get(0)).isNoReceiptFlag()) {
                            String role = WorkCheckActivity.getAuthorityRole(getActivity());
                            if (role == null) {
                                role = "";
                            }

                            int index = selected.get(0);
                            ResponseVisaData.VisaData.ItemsBean bean = visaItems.get(index);
                            String tiShi = null;
                            // When both reviews exist, the first one checked in each branch
                            // decides the hint. For ROLE_CODES[0], a GJ review takes precedence
                            // over a ZGZX review.
                            if (role.equals(WorkCheckActivity.ROLE_CODES[0])) {
                                boolean bCheckGj = bean.isReviewedByGJ();
                                boolean bCheckZgzx = bean.isReviewedByZGZX();
                                if (bCheckGj) {
                                    tiShi = getResources().getString(R.string.workcheck_selectTagshint2);
                                } else if (bCheckZgzx) {
                                    tiShi = getResources().getString(R.string.workcheck_selectTagshint3);
                                }

                            } else if (role.equals(WorkCheckActivity.ROLE_CODES[1])) {

                                boolean bCheckZg = bean.isReviewedByZG();
                                boolean bCheckZgzx = bean.isReviewedByZGZX();
                                if (bCheckZg) {
                                    tiShi = getResources().getString(R.string.workcheck_selectTagshint1);
                                } else if (bCheckZgzx) {
                                    tiShi = getResources().getString(R.string.workcheck_selectTagshint3);
                                }

                            } else if (role.equals(WorkCheckActivity.ROLE_CODES[3])) {
                                boolean bCheckZg = bean.isReviewedByZG();
                                boolean bCheckGj = bean.isReviewedByGJ();
                                if (bCheckZg) {
                                    tiShi = getResources().getString(R.string.workcheck_selectTagshint1);
                                } else if (bCheckGj) {
                                    tiShi = getResources().getString(R.string.workcheck_selectTagshint2);
                                }
                            }
                            if (!TextUtils.isEmpty(tiShi)) {
                                showMessage(tiShi);
                                return;
                            }
                            AddSignNoSerActivity.startWithItems(getActivity(), AddSignActivity.SIGN_TYPE_CODES[5], true, false, false, itemsBeanList);
                        } else {
                            SignListActivity.startWithItems(getActivity(), AddSignActivity.SIGN_TYPE_CODES[5], itemsBeanList);
                        }

                    } else {
                        // Several rows can be marked together only if their existing marks agree:
                        // either no row has marks, or every row has one and all texts are equal.
                        // Example: three rows with marks "A", "A" and none give an allValue of
                        // size 2, which differs from 3, so the different-marks toast appears.
                        if (allValue != null && allValue.size() != 0) {
                            if (selected.size() == allValue.size()) {
                                String firstMember = allValue.get(0);
                                boolean canMark = true;
                                for (int i = 0; i < allValue.size(); i++) {
                                    if (!firstMember.equals(allValue.get(i))) {
                                        canMark = false;
                                        break;
                                    }
                                }
                                if (canMark) {


                                    // All rows must also share the no-receipt flag. temp counts
                                    // rows matching the first one, so two flagged rows and one
                                    // unflagged row give temp 2 of 3 and the different-types
                                    // toast; a fully matching set opens the screen chosen by that
                                    // shared flag.
                                    boolean type = visaItems.get(selected.get(0)).isNoReceiptFlag();
                                    int temp = 0;
                                    for (int i = 0; i < selected.size(); i++) {
                                        if (type == visaItems.get(selected.get(i)).isNoReceiptFlag()) {
                                            temp++;
                                        }
                                    }
                                    if (selected.size() == temp) {

                                        if (type) {
                                            AddSignNoSerActivity.startWithItems(getActivity(), AddSignActivity.SIGN_TYPE_CODES[5], true, false, false, itemsBeanList);
                                        } else {
                                            SignListActivity.startWithItems(getActivity(), AddSignActivity.SIGN_TYPE_CODES[5], itemsBeanList);
                                        }
                                    } else {
                                        ToastUtils.showToast(getActivity(), "不同类型不能标记！", 1000);
                                    }
                                } else {
                                    ToastUtils.showToast(getActivity(), "不同标记不能再标记！", 1000);
                                }
                            } else {
                                ToastUtils.showToast(getActivity(), "不同标记不能再标记！", 1000);
                            }


                        } else {

                            // The same type check as above, for the case where none of the
                            // selected rows carries a mark.
                            boolean type = visaItems.get(selected.get(0)).isNoReceiptFlag();
                            int temp = 0;
                            for (int i = 0; i < selected.size(); i++) {
                                if (type == visaItems.get(selected.get(i)).isNoReceiptFlag()) {
                                    temp++;
                                }
                            }
                            if (selected.size() == temp) {

                                if (type) {
                                    AddSignNoSerActivity.startWithItems(getActivity(), AddSignActivity.SIGN_TYPE_CODES[5], true, false, false, itemsBeanList);
                                } else {
                                    SignListActivity.startWithItems(getActivity(), AddSignActivity.SIGN_TYPE_CODES[5], itemsBeanList);
                                }
                            } else {
                                ToastUtils.showToast(getActivity(), "不同类型不能标记！", 1000);
                            }
                        }
                    }
                }
            }
        });

        tvLeftTitle = (TextView) rootView.findViewById(R.id.tv_left_title);
        rvTabRight = (RecyclerView) rootView.findViewById(R.id.rv_tab_right);
        horizontalScroll = (CustomHorizontalScrollView) rootView.findViewById(R.id.hor_scrollview);
        topRootLayout = (LinearLayout) rootView.findViewById(R.id.ll_top_root);

        recyclerContent = (RecyclerView) rootView.findViewById(R.id.swipe_target);

        // Both the new visibility and the icon are computed from the visibility before the change.
        // An open panel gets the collapsed icon and is hidden; a closed one gets the expanded icon
        // and is shown.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int iSta = changeLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
                imageView.setImageResource(changeLayout.getVisibility() == View.VISIBLE ? R.drawable.icon_sq : R.drawable.icon_zk);

                changeLayout.setVisibility(iSta);

            }
        });


        // Search validates the second date range first. getDaysBetween returns the span from start
        // to end; a span of 92 or more and a negative span each show their own hint and stop, so
        // only spans from 0 to 91 reach the query, which runs with the default sort.
        rootView.findViewById(R.id.bt_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String startData = startTimeView2.getText().toString();
                String endData = endTimeView2.getText().toString();
                long days = VisaManagementFragment.getDaysBetween(getActivity(), startData, endData);

                if (days >= 92) {
                    ToastUtils.showToast(getActivity(), getString(R.string.workcheck_TimeHint), 1000);
                } else if (days < 0) {
                    ToastUtils.showToast(getActivity(), getString(R.string.workcheck_TimeHint2), 1000);
                } else {
                    queryVisaList(true, false, "", "");
                }
            }
        });

        // The mark spinners start at 全部, and queryVisaList sends that text unchanged as a
        // one-element array, because it only splits on commas.
        initStatusSpinners();
        spinnerIssueZg.setText("全部");
        spinnerIssueZgzx.setText("全部");
        spinnerIssueGj.setText("全部");

        // An empty table is built now so that contentAdapter and the scroll listeners exist before
        // any data arrives; setAllChecked and the scroll callbacks dereference contentAdapter.
        setupContentList(new ArrayList<Entity>(), false);

        updateAuthorityVisibility();
    }

    /**
     * Shows filter groups by role. ROLE_CODES[3] sees all three groups, ROLE_CODES[1] loses the
     * ZGZX group, and ROLE_CODES[0] keeps only group 04. Any other role, including null, keeps the
     * visibility set by the layout.
     */
    private void updateAuthorityVisibility() {
        String role = WorkCheckActivity.getAuthorityRole(getActivity());
        Logger.info("-------->  checkAuthority() 工作检查权限：" + role);

        if (WorkCheckActivity.ROLE_CODES[3].equals(role)) {

            layoutGroup04.setVisibility(View.VISIBLE);
            layoutGroup05.setVisibility(View.VISIBLE);
            layoutZgzx.setVisibility(View.VISIBLE);
        } else if (WorkCheckActivity.ROLE_CODES[1].equals(role)) {

            layoutGroup04.setVisibility(View.VISIBLE);
            layoutGroup05.setVisibility(View.VISIBLE);
            layoutZgzx.setVisibility(View.GONE);

        } else if (WorkCheckActivity.ROLE_CODES[0].equals(role)) {

            layoutGroup04.setVisibility(View.VISIBLE);
            layoutGroup05.setVisibility(View.GONE);
            layoutZgzx.setVisibility(View.GONE);
        }
    }

    /**
     * Enables both pull-to-refresh and load-more on the swipe layout and routes most filter taps
     * to onClick. The ZGZX, check and status spinners are wired separately in initStatusSpinners,
     * which already ran inside bindViews.
     */
    private void bindListeners() {
        swipeLayout.setLoadMoreEnabled(true);
        swipeLayout.setRefreshEnabled(true);
        swipeLayout.setOnLoadMoreListener(this);
        swipeLayout.setOnRefreshListener(this);
        startTimeView.setOnClickListener(this);
        endTimeView.setOnClickListener(this);
        startTimeView2.setOnClickListener(this);
        endTimeView2.setOnClickListener(this);
        spinnerCompany.setOnClickListener(this);
        spinnerProject.setOnClickListener(this);
        spinnerBuilding.setOnClickListener(this);
        spinnerUnit.setOnClickListener(this);
        spinnerConstructionType.setOnClickListener(this);
        spinnerType.setOnClickListener(this);
        spinnerConstructionUnit.setOnClickListener(this);
        bindCheckAll();
        spinnerIssueZg.setOnClickListener(this);
        spinnerIssueGj.setOnClickListener(this);
        spinnerIssueZgzx.setOnClickListener(this);
        spinnerCheckPeople.setOnClickListener(this);
    }

    /**
     * Fills the second date range with today as the end and the day 30 days earlier as the start,
     * both formatted yyyy-MM-dd, so the time fields zeroed below never show in the text. No list
     * query starts here; the table stays empty until a search, a refresh or an onResume trigger.
     */
    private void initDateAndLoad() {
        SimpleDateFormat ftDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        Date today = calendar.getTime();
        endTimeView2.setText(ftDate.format(today));
        //今日之前30天
        calendar.add(Calendar.DAY_OF_MONTH, -30);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        Date startDay = calendar.getTime();
        startTimeView2.setText(ftDate.format(startDay));
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            ToastUtils.showShort(getContext(), getString(R.string.no_network));
        } else {
            // Without a network only a toast appears, and these loads run only from this method.
            // The three requests run in parallel; two of them share the loadingDialog field, and
            // each one dismisses whatever dialog that field holds when it finishes.
            loadCompanies();
            loadIssueItems();
            loadSupervisionCategories();
        }
    }

    /**
     * Fetches the company list with a loading dialog. On failure regionalList stays null, and the
     * company dialog then opens empty.
     */
    private void loadCompanies() {
        // 加载公司列表
        loadingDialog = MyDialog.showLoading(getContext(), "正在获取公司数据...", true, null);
        WorkCheckRequests.loadRegionalFactories(new ResultCallback<List<FactoryInfo2.reginoalBean>>() {
            @Override
            public void onResult(boolean success, List<FactoryInfo2.reginoalBean> reginoalBeen, String msg) {
                loadingDialog.dismiss();
                if (success) {
                    regionalList = reginoalBeen;
                } else {
                    showMessage("获取公司列表失败");
                }
            }
        });
    }

    // 选择项目后，仅选一个项目时加载其楼栋单元
    public void onProjectSelected(String name) {
        // Clearing projectsPending tells onResume that a choice arrived, so it keeps the new text
        // instead of resetting it. Any project choice, even the same name again, empties the
        // building and unit fields and selections.
        projectsPending = false;

        spinnerProject.setText(name);
        spinnerBuilding.setText("");
        spinnerUnit.setText("");
        selectedPhases = null;
        selectedBan = null;
        selectedUnit = null;

        // Names arrive comma-separated. Building units are fetched only when exactly one project
        // matched and its data is not cached yet; with several projects the building dialog
        // refuses to open.
        List<WCProject> list = findProjectsByNames(name);
        if (list == null || list.size() == 0)
            return;

        projectList = list;

        if (list.size() == 1) {
            final String projectNo = list.get(0).getProjectNo();
            if (buildingUnitsByProject.get(projectNo) == null)
                loadBuildingUnits(projectNo);
        }
    }

    /**
     * Fetches building and unit data for one project. The model is cached under the project number
     * and its ban-to-units map is merged into unitsByBan. A null model or a failure caches
     * nothing, so the next selection of that project fetches again.
     */
    private void loadBuildingUnits(final String projectNo) {
        loadingDialog = MyDialog.showLoading(getContext(), "正在获取楼栋单元数据...", true, null);

        final ArrayList<String> projectIds = new ArrayList<>(1);
        projectIds.add(projectNo);
        WorkCheckRequests.loadBuildingUnits(projectIds, new ResultCallback<BuildingUnitsModel>() {
            @Override
            public void onResult(boolean success, BuildingUnitsModel buildingUnitsModel, String msg) {
                loadingDialog.dismiss();
                if (success) {
                    if (buildingUnitsModel != null) {
                        buildingUnitsByProject.put(projectNo, buildingUnitsModel);
                        HashMap<String, List<QmUnitInfo>> unitMap = buildingUnitsModel.getMapUnits();
                        if (unitMap != null) {
                            unitsByBan.putAll(unitMap);
                        }
                    }
                } else {
                    showMessage("获取楼栋单元失败");
                }
            }
        });
    }

    /**
     * Central handler for the date fields and filter spinners registered in bindListeners; each
     * date field opens its own picker aimed at itself.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ce_startTime:
                startDateDialog.setTargetView(startTimeView);
                startDateDialog.show(getActivity().getFragmentManager(), "");
                break;
            case R.id.ce_endTime:
                endDateDialog.setTargetView(endTimeView);
                endDateDialog.show(getActivity().getFragmentManager(), "");
                break;
            case R.id.ce_startTime_:
                startDateDialog2.setTargetView(startTimeView2);
                startDateDialog2.show(getActivity().getFragmentManager(), "");
                break;
            case R.id.ce_endTime_:
                endDateDialog2.setTargetView(endTimeView2);
                endDateDialog2.show(getActivity().getFragmentManager(), "");
                break;

            // 公司/项目
            case R.id.csCompany:
                showCompanyDialog();
                break;
            // The project picker needs a company first. Its list comes from the cached projects of
            // the selected region, and building that list sets projectsPending. If the region's
            // projects have not loaded yet, the picker opens with an empty list.
            case R.id.csProject: {
                if (TextUtils.isEmpty(spinnerCompany.getText().toString())) {
                    ToastUtils.showShort(getContext(), "请先选择公司");
                    return;
                }

                Intent intent = new Intent(getActivity(), CommonMulitItemNewActivity.class);

                intent.putExtra(CommonMulitItemNewActivity.KEY_CHOSE_MODE, true);
                intent.putExtra(CommonMulitItemNewActivity.KEY_INDEX_PARAMS, 2);
                ArrayList<String> list = buildProjectNameList();
                intent.putStringArrayListExtra(CommonMulitItemNewActivity.KEY_LIST_DATA, list);
                intent.putExtra(CommonMulitItemNewActivity.KEY_NAME, "项目名称");

                CommonMulitItemNewActivity.start(CommonMulitItemNewActivity.REQUEST_CODE, getActivity(), intent);
            }
            break;
            case R.id.cs_building:
                showBuildingDialog();
                break;
            case R.id.cs_unit:
                showUnitDialog();
                break;
            case R.id.cs_construction_type:
                showConstructionTypeDialog();
                break;
            case R.id.cs_type:
                showTypeDialog();
                break;
            // 标记选择
            case R.id.csIssueIdByZG: {
                Intent intent = new Intent(getActivity(), CommonMulitItemNewActivity.class);

                intent.putExtra(CommonMulitItemNewActivity.KEY_CHOSE_MODE, true);
                intent.putExtra(CommonMulitItemNewActivity.KEY_INDEX_PARAMS, 13);
                ArrayList<String> list = buildIssueTagList();
                intent.putStringArrayListExtra(CommonMulitItemNewActivity.KEY_LIST_DATA, list);
                intent.putExtra(CommonMulitItemNewActivity.KEY_NAME, "选择标记");

                CommonMulitItemNewActivity.start(CommonMulitItemNewActivity.REQUEST_CODE, getActivity(), intent);
            }
            break;
            case R.id.csIssueIdByGJ: {
                Intent intent = new Intent(getActivity(), CommonMulitItemNewActivity.class);

                intent.putExtra(CommonMulitItemNewActivity.KEY_CHOSE_MODE, true);
                intent.putExtra(CommonMulitItemNewActivity.KEY_INDEX_PARAMS, 14);
                ArrayList<String> list = buildIssueTagList();
                intent.putStringArrayListExtra(CommonMulitItemNewActivity.KEY_LIST_DATA, list);
                intent.putExtra(CommonMulitItemNewActivity.KEY_NAME, "选择标记");

                CommonMulitItemNewActivity.start(CommonMulitItemNewActivity.REQUEST_CODE, getActivity(), intent);
            }
            break;
            case R.id.csIssueIdByZGZX: {
                Intent intent = new Intent(getActivity(), CommonMulitItemNewActivity.class);
                intent.putExtra(CommonMulitItemNewActivity.KEY_CHOSE_MODE, true);
                intent.putExtra(CommonMulitItemNewActivity.KEY_INDEX_PARAMS, 27);
                ArrayList<String> list = buildIssueTagList();
                intent.putStringArrayListExtra(CommonMulitItemNewActivity.KEY_LIST_DATA, list);
                intent.putExtra(CommonMulitItemNewActivity.KEY_NAME, "选择标记");

                CommonMulitItemNewActivity.start(CommonMulitItemNewActivity.REQUEST_CODE, getActivity(), intent);
            }
            break;
            // Started from the fragment with requestCode, so the picker's result comes back to
            // onActivityResult below.
            case R.id.csCheckPeople: {
                Intent intent = new Intent(context, CheckerListActivity.class);
                intent.putExtra("businessType", "pzjl");
                startActivityForResult(intent, requestCode);
            }
            break;
        }

    }

    /**
     * Accepts only a successful result for requestCode that carries data. The selected checkers
     * replace the previous ones: internal names go to selectedCheckerNames, and display names are
     * joined with commas for the spinner, so two picks show as "nameA,nameB". A missing or empty
     * list clears both.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode && this.requestCode == requestCode && data != null) {
            String selectName = "";

            ArrayList<Checker> mListCheckerInfo = (ArrayList<Checker>) data.getSerializableExtra("key_selected_result");
            selectedCheckerNames.clear();
            if (mListCheckerInfo != null && mListCheckerInfo.size() > 0) {
                StringBuilder checkNames = new StringBuilder();
                for (Checker inspector : mListCheckerInfo) {
                    selectedCheckerNames.add(inspector.getBname());

                    if (mListCheckerInfo.indexOf(inspector) == mListCheckerInfo.size() - 1) {
                        checkNames.append(inspector.getBnameTxt());
                    } else {
                        checkNames.append(inspector.getBnameTxt());
                        checkNames.append(",");
                    }
                }
                selectName = checkNames.toString();
            }
            spinnerCheckPeople.setText(selectName);
        }
    }

    /**
     * Option texts for the mark pickers: 全部 and 无 come first, then each configured mark
     * description. If the mark configuration never loaded, only the two fixed options appear.
     */
    private ArrayList<String> buildIssueTagList() {
        ArrayList<String> list = new ArrayList<>();
        list.add("全部");
        list.add("无");
        try {
            for (ResponseIssueData.Issue.ItemsBean item : issueItems) {
                list.add(item.getDescription());
            }
        } catch (Exception exp) {
            Logger.errorLong("------>错误3：" + exp.toString());
        }
        return list;
    }

    /**
     * Runs each time the fragment returns to the front. If the project list was built but no
     * choice reached onProjectSelected, the cascade labels go back to the prompt text. Then each
     * of two shared-preference values can start a silent fresh query: a saved mark list whose page
     * code equals SIGN_TYPE_CODES[5], and any non-empty no-receipt flag. queryVisaList clears both
     * values, so a set value leads to one re-query.
     */
    @Override
    public void onResume() {
        super.onResume();
        Logger.debugWithTag("LogUtils", "onResume");
        if (projectsPending) {
            spinnerProject.setText("请点击选择");
            spinnerBuilding.setText("请点击选择");
            spinnerUnit.setText("请点击选择");
            projectsPending = false;
        }

        try {
            String dictJson = SharedPrefsUtils.getValue(getActivity(), "tempUpdateFlag", "").toString();
            TempSaveMarkList tempSaveMarkList = JsonUtil.fromJson(dictJson, TempSaveMarkList.class);

            if (tempSaveMarkList != null && !TextUtils.isEmpty(tempSaveMarkList.getPageCode())) {
                String tmp1 = tempSaveMarkList.getPageCode();
                String tmp2 = AddSignActivity.SIGN_TYPE_CODES[5];
                if (tmp1.equals(tmp2)) {
                    queryVisaList(false, false, "", "");
                }
            }
        } catch (Exception exp) {
            Logger.errorLong("------>错误4：" + exp.toString());
        }

        try {

            String dictJson2 = SharedPrefsUtils.getValue(getActivity(), AddSignNoSerActivity.TEMP_UPDATE_NO_FLAG_KEY, "").toString();
            if (!TextUtils.isEmpty(dictJson2)) {
                queryVisaList(false, false, "", "");
            }

        } catch (Exception exp) {
            Logger.errorLong("------>错误5：" + exp.toString());
        }
    }

    /**
     * Sets projectsPending before anything else, even when it then returns an empty list because
     * no region is selected or the region's projects are not cached.
     */
    private ArrayList<String> buildProjectNameList() {
        projectsPending = true;

        ArrayList<String> list = new ArrayList<>();

        if (this.selectedRegion == null) {
            return new ArrayList<>();
        }
        List<WCProject> projects = projectsByRegion.get(selectedRegion.getRegionalNo());
        if (projects == null)
            return new ArrayList<>();

        for (WCProject item : projects) {
            list.add(item.getProjectName());
        }

        return list;
    }

    /**
     * The three mark filter labels can be set from outside; queryVisaList later splits their text
     * on commas to build the request.
     */
    public void setIssueZgText(String name) {
        spinnerIssueZg.setText(name);
    }

    public void setIssueZgzxText(String name) {
        spinnerIssueZgzx.setText(name);
    }

    public void setIssueGjText(String name) {
        spinnerIssueGj.setText(name);
    }

    /**
     * Resolves comma-separated names against the selected region's cached projects, keeping the
     * order of the names and taking the first project with each name. Unknown names are skipped,
     * so "A,X" with only A known returns one project. Null comes back when there is no region, no
     * cache or no names.
     */
    private List<WCProject> findProjectsByNames(String names) {
        if (selectedRegion == null)
            return null;
        List<WCProject> projects = projectsByRegion.get(selectedRegion.getRegionalNo());
        if (projects == null)
            return null;

        if (TextUtils.isEmpty(names))
            return null;

        String[] nameArray = names.split(",");
        List<WCProject> list = new ArrayList<>();

        for (String name : nameArray) {
            for (WCProject item : projects) {
                if (item.getProjectName().equals(name)) {
                    list.add(item);
                    break;
                }
            }
        }

        return list;
    }

    /**
     * Set to true when the project picker list is built and cleared by onProjectSelected; onResume
     * checks it to reset the cascade labels.
     */
    private boolean projectsPending;

    /**
     * Lists the loaded companies, with each bean stored as its item tag. Picking the company
     * already shown changes nothing. A new company replaces selectedRegion, clears the project
     * text and loads that region's projects, while the building and unit selections stay as they
     * were.
     */
    private void showCompanyDialog() {
        SelectListBottomDialog dialog = SelectListBottomDialog.newInstance("", new SelectListBottomDialog.SelectListCallback() {
            @Override
            public void populateItems(SelectListBottomDialog dialog, List<SelectListBottomDialog.SelectListItem> list) {
                if (SiteSupervisionManagementFragment.this.regionalList == null)
                    return;
                for (FactoryInfo2.reginoalBean item : regionalList) {
                    SelectListBottomDialog.SelectListItem listItem = new SelectListBottomDialog.SelectListItem();
                    listItem.setText(item.getRegionalName());
                    listItem.setTag(item);
                    list.add(listItem);
                }
            }

            @Override
            public boolean onItemSelected(SelectListBottomDialog dialog, SelectListBottomDialog.SelectListItem item) {
                String selectedText = spinnerCompany.getText().toString();
                if (selectedText.equals(item.getText()))
                    return false;

                selectedRegion = (FactoryInfo2.reginoalBean) item.getTag();

                spinnerCompany.setText(item.getText());
                spinnerProject.setText("");
                loadProjects(selectedRegion.getRegionalNo());
                return true;
            }
        });
        dialog.show(getActivity().getFragmentManager(), "company");
    }

    /**
     * Fetches a region's projects only when none are cached. A failure stores no entry, so
     * selecting the region again retries.
     */
    private void loadProjects(final String regionalNo) {
        List<WCProject> projects = projectsByRegion.get(regionalNo);
        if (projects == null) {
            loadingDialog = MyDialog.showLoading(getContext(), "正在获取项目...", true, null);
            WorkCheckRequests.loadWcProjects(regionalNo, new ResultCallback<List<WCProject>>() {
                @Override
                public void onResult(boolean success, List<WCProject> wcProjects, String msg) {
                    loadingDialog.dismiss();
                    if (success) {
                        projectsByRegion.put(regionalNo, wcProjects);
                    } else {
                        showMessage("获取项目失败");
                    }
                }
            });
        }

    }

    /**
     * Loads the supervision categories without a dialog. A failure leaves supervisionAndCategory
     * null, which both type dialogs report as having no categories.
     */
    private void loadSupervisionCategories() {
        WorkCheckRequests.loadSupervisionCategories(new ResultCallback<SupervisionAndCategory>() {
            @Override
            public void onResult(boolean success, SupervisionAndCategory supervisionAndCategory, String msg) {
                if (success)
                    SiteSupervisionManagementFragment.this.supervisionAndCategory = supervisionAndCategory;
            }
        });
    }

    /**
     * Choosing a supervision resets everything that depends on it: the selected category, the type
     * spinner's text and stored item list, and the construction unit text.
     */
    private void showConstructionTypeDialog() {
        if (supervisionAndCategory == null) {
            showMessage("暂无旁站类别");
            return;
        }
        final List<SupervisionInfo> supervisions = supervisionAndCategory.getSupervision();
        if (supervisions == null || supervisions.size() == 0) {
            showMessage("暂无旁站类别");
            return;
        }

        SelectListBottomDialog dialog = SelectListBottomDialog.newInstance("", new SelectListBottomDialog.SelectListCallback() {
            @Override
            public void populateItems(SelectListBottomDialog dialog, List<SelectListBottomDialog.SelectListItem> list) {
                for (SupervisionInfo item : supervisions) {
                    SelectListBottomDialog.SelectListItem listItem = new SelectListBottomDialog.SelectListItem();
                    listItem.setText(item.getItemDescription());
                    listItem.setTag(item);
                    list.add(listItem);
                }
            }

            @Override
            public boolean onItemSelected(SelectListBottomDialog dialog, SelectListBottomDialog.SelectListItem item) {
                selectedSupervision = (SupervisionInfo) item.getTag();
                selectedCategory = null;

                spinnerConstructionType.setText(item.getText());
                spinnerType.setTag(null);
                spinnerConstructionUnit.setText("");
                spinnerType.setText("");
                return true;
            }
        });
        dialog.show(getActivity().getFragmentManager(), "constructionType");
    }

    /**
     * Clears the expandable list by handing its adapter null inspection lots; it runs whenever the
     * building, the unit or the type changes.
     */
    private void reloadContentList() {

        listAdapter.setInspectionLots((List) null);

    }

    /**
     * Opens only for a single chosen project whose building data is cached. With no project or
     * with several projects a toast explains why; a missing match or missing data returns
     * silently.
     */
    private void showBuildingDialog() {
        String projectNamesString = spinnerProject.getText().toString();
        if (TextUtils.isEmpty(projectNamesString)) {
            ToastUtils.showShort(getContext(), "请先选择项目");
            return;
        }
        String[] projectNames = projectNamesString.split(",");
        if (projectNames.length > 1) {
            ToastUtils.showShort(getContext(), "选择多个项目后无法选择楼栋，请重新选择项目！");
            return;
        }
        if (projectList == null || projectList.size() == 0) {
            return;
        }

        String projectId = projectList.get(0).getProjectNo();
        BuildingUnitsModel data = buildingUnitsByProject.get(projectId);
        if (data == null) {
            return;
        } else {
            if (buildingDialog == null) {
                buildingDialog = new SelectBuildingSingleChooseDialog();
                buildingDialog.setChooseListener(new SelectPhaseAdapter.OnQmBanClickListener() {
                    @Override
                    public void onQmBanClick(PhasesInfo phasesInfo, QmBanInfo qmBanInfo) {
                        // Tapping the same phase and ban keeps the chosen unit. Any difference, or
                        // no earlier choice, resets the unit to 全部单元 and stores the new pair; the
                        // building label is the phase description, a space, then the ban
                        // description.
                        if (selectedBan == null ||
                                selectedPhases == null ||
                                !qmBanInfo.getBanCode().equals(selectedBan.getBanCode()) ||
                                !phasesInfo.getPhasesCode().equals(selectedPhases.getPhasesCode())) {

                            selectedUnit = null;
                            spinnerUnit.setText("全部单元");

                            selectedPhases = phasesInfo;
                            selectedBan = qmBanInfo;
                            String buildingName = phasesInfo.getPhasesDesc() + " " + qmBanInfo.getBanDesc();
                            spinnerBuilding.setText(buildingName);

                            reloadContentList();
                        }

                        buildingDialog.dismiss();
                    }
                });

            }
            // The data is pushed in on every opening, so the reused dialog reflects the current
            // project.
            buildingDialog.setData(data.getListPhases(), data.getListBan());
        }
        buildingDialog.show(getActivity().getFragmentManager(), "building");
    }

    /**
     * Needs a chosen ban with a code whose units loadBuildingUnits has cached; otherwise it
     * returns, with a toast only when no building is chosen. Picking the unit already selected,
     * compared by reference, does nothing.
     */
    private void showUnitDialog() {
        if (selectedBan == null) {
            showToast("请先选择楼栋");
            return;
        }
        if (TextUtils.isEmpty(selectedBan.getBanCode()))
            return;

        final List<QmUnitInfo> units = unitsByBan.get(selectedBan.getBanCode());
        if (units == null)
            return;

        SelectListBottomDialog dialog = SelectListBottomDialog.newInstance("", new SelectListBottomDialog.SelectListCallback() {
            @Override
            public void populateItems(SelectListBottomDialog dialog, List<SelectListBottomDialog.SelectListItem> list) {
                for (QmUnitInfo item : units) {
                    SelectListBottomDialog.SelectListItem listItem = new SelectListBottomDialog.SelectListItem();
                    listItem.setEnabled(false);
                    listItem.setText(item.getUnitDesc());
                    listItem.setTag(item);
                    list.add(listItem);
                }
            }

            @Override
            public boolean onItemSelected(SelectListBottomDialog dialog, SelectListBottomDialog.SelectListItem item) {
                QmUnitInfo selectedItem = (QmUnitInfo) item.getTag();
                if (selectedUnit != null && selectedItem == selectedUnit)
                    return false;

                spinnerUnit.setText(selectedItem.getUnitDesc());
                selectedUnit = selectedItem;
                reloadContentList();
                return false;
            }
        });
        dialog.show(getActivity().getFragmentManager(), "unit");
    }

    /**
     * Lists the categories filed under the chosen supervision's id, preceded by an untagged 'all'
     * item. Choosing 'all' clears selectedCategory, and any other item stores its CategoryInfo.
     * The built list is also kept as the type spinner's tag.
     */
    private void showTypeDialog() {
        if (selectedSupervision == null) {
            showToast("请选择旁站类型");
            return;
        }
        if (supervisionAndCategory == null) {
            showMessage("暂无旁站类型");
            return;
        }
        HashMap<String, List<CategoryInfo>> categoryMap = supervisionAndCategory.getMapCategory();
        if (categoryMap == null || categoryMap.size() == 0) {
            showMessage("暂无旁站类型");
            return;
        }

        final List<CategoryInfo> categories = categoryMap.get(selectedSupervision.getSupervisionId());
        if (categories == null || categories.size() == 0) {
            showMessage("暂无旁站类型");
            return;
        }

        SelectListBottomDialog dialog = SelectListBottomDialog.newInstance("", new SelectListBottomDialog.SelectListCallback() {
            @Override
            public void populateItems(SelectListBottomDialog dialog, List<SelectListBottomDialog.SelectListItem> list) {
                SelectListBottomDialog.SelectListItem entityItem = new SelectListBottomDialog.SelectListItem();
                entityItem.setText(getString(R.string.all));
                list.add(entityItem);

                for (CategoryInfo item : categories) {
                    SelectListBottomDialog.SelectListItem listItem = new SelectListBottomDialog.SelectListItem();
                    listItem.setText(item.getItemDescription());
                    listItem.setTag(item);
                    list.add(listItem);
                }

                spinnerType.setTag(list);
            }

            @Override
            public boolean onItemSelected(SelectListBottomDialog dialog, SelectListBottomDialog.SelectListItem item) {
                spinnerType.setText(item.getText());
                if (getString(R.string.all).equals(item.getText())) {
                    selectedCategory = null;
                } else {
                    CategoryInfo selectItem = (CategoryInfo) item.getTag();
                    if (selectItem != selectedCategory) {
                        selectedCategory = selectItem;
                    }
                }

                reloadContentList();

                return true;
            }
        });
        dialog.show(getActivity().getFragmentManager(), "type");
    }

    /**
     * The three yes/no spinners share one item list whose tags are the indexes 0 to 2, and the
     * status spinner gets a list built from statusOptions. Each starts at its first option, 全部,
     * and only the chosen text is read later by queryVisaList.
     */
    private void initStatusSpinners() {

        String[] strings = {"全部", "是", "否"};
        final List<SelectListBottomDialog.SelectListItem> mYesNoItems = new ArrayList<>();
        for (int index = 0; index < strings.length; index++) {
            SelectListBottomDialog.SelectListItem item = new SelectListBottomDialog.SelectListItem();
            item.setText(strings[index]);
            item.setTag(index);
            mYesNoItems.add(item);
        }

        spinnerCheck2.setText(strings[0]);
        spinnerCheck1.setText(strings[0]);
        spinnerCheckZgzx.setText(strings[0]);

        spinnerCheckZgzx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOptionDialog(spinnerCheckZgzx, mYesNoItems);
            }
        });

        spinnerCheck1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOptionDialog(spinnerCheck1, mYesNoItems);
            }
        });
        spinnerCheck2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOptionDialog(spinnerCheck2, mYesNoItems);
            }
        });

        final List<SelectListBottomDialog.SelectListItem> mStatusItems = new ArrayList<>();
        for (int index = 0; index < statusOptions.length; index++) {
            SelectListBottomDialog.SelectListItem item = new SelectListBottomDialog.SelectListItem();
            item.setText(statusOptions[index]);
            item.setTag(index);
            mStatusItems.add(item);
        }

        spinnerStatus.setText(statusOptions[0]);
        spinnerStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOptionDialog(spinnerStatus, mStatusItems);
            }
        });

    }

    /**
     * Generic picker for those spinners: it copies the options into the dialog, keeps the dialog's
     * list as the spinner's tag and writes the chosen text back.
     */
    private void showOptionDialog(final CustomSpinner spinner, final List<SelectListBottomDialog.SelectListItem> options) {
        SelectListBottomDialog dialog = SelectListBottomDialog.newInstance("", new SelectListBottomDialog.SelectListCallback() {
            @Override
            public void populateItems(SelectListBottomDialog dialog, List<SelectListBottomDialog.SelectListItem> list) {
                list.addAll(options);

                spinner.setTag(list);
            }

            @Override
            public boolean onItemSelected(SelectListBottomDialog dialog, SelectListBottomDialog.SelectListItem item) {
                spinner.setText(item.getText());
                return true;
            }
        });
        dialog.show(getActivity().getFragmentManager(), "type");
    }

    /**
     * Looks up the icon once from rootView, so rootView must be set before bindListeners runs.
     */
    private void bindCheckAll() {
        if (checkAllIcon == null)
            checkAllIcon = (ImageView) rootView.findViewById(R.id.iv_checkAll);
        checkAllIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleCheckAll(checkAllIcon);
            }
        });
    }

    /**
     * The icon tag records state as text. "0" means not all rows are checked, so a tap checks
     * every row and switches the tag to "1"; a tap while it is "1" unchecks all and switches back.
     * The tag must be non-null, and resetCheckAll, run by every query, stores the integer 0, whose
     * text is also "0".
     */
    private void toggleCheckAll(ImageView iconView) {
        boolean bCheck = iconView.getTag().toString().equals("0");
        iconView.setImageResource(bCheck ? R.drawable.icon_workcheck_select : R.drawable.icon_workcheck_noselect);
        setAllChecked(entities, bCheck);
        iconView.setTag(iconView.getTag().toString().equals("1") ? "0" : "1");
    }

    private void resetCheckAll() {
        checkAllIcon.setImageResource(R.drawable.icon_workcheck_noselect);
        checkAllIcon.setTag(0);
    }

    /**
     * Sets the flag on every row and hands the same list back to the adapter for redrawing; a null
     * list is ignored.
     */
    private void setAllChecked(List<Entity> sources, boolean bAllChecked) {
        if (sources != null) {
            for (int i = 0; i < sources.size(); i++) {
                sources.get(i).setCheck(bAllChecked);
            }
            contentAdapter.setEntities(sources);
        }
    }

    /**
     * The content adapter calls this when a row is scrolled sideways, and the header strip is
     * moved to match; the null check covers calls made before bindViews.
     */
    @Override
    public void onScrolled4(final int contentScrollX) {
        if (horizontalScroll != null) {
            horizontalScroll.scrollTo(contentScrollX, 0);
        }
    }

    /**
     * Asks for the next page, using the sort of the last fresh query and no loading dialog;
     * queryVisaList increments the page number.
     */
    @Override
    public void onLoadMore() {
        queryVisaList(false, true, lastOrderBy, lastOrderType);
    }

    /**
     * Pull-to-refresh reloads page 1 with the default sort, so any column sort chosen earlier is
     * dropped.
     */
    @Override
    public void onRefresh() {
        pageIndex = 1;
        queryVisaList(false, false, "", "");
    }


    /**
     * Converts response items into table rows in the shared entities list: a fresh load clears it
     * first, while load-more appends. Row numbers continue from the current size, so with 30 rows
     * shown the first appended row is labelled 31. It returns the shared list itself; a null item
     * list instead returns a new empty list and adds nothing.
     */
    private List<Entity> buildEntities(List<ResponseVisaData.VisaData.ItemsBean> items, boolean ifLoadMore) {
        if (!ifLoadMore)
            entities.clear();

        if (items == null) {
            return new ArrayList<>();
        } else {
            int _index = entities.size();
            for (int i = 0; i < items.size(); i++) {
                Entity entity = new Entity();
                entity.setLeftTitle(1 + _index + i + "");
                entity.setIfOutTime(items.get(i).isTimeout());
                ResponseVisaData.VisaData.ItemsBean currentItem = items.get(i);
                List<ListContents> listContentsList = new ArrayList<>();
                ListContents listContents = new ListContents();

                listContents.setValue1(currentItem.getCompanyName());//公司
                listContents.setValue2(currentItem.getProjectName());//项目名称
                listContents.setValue3(currentItem.getMansionName() + currentItem.getUnitName());
                listContents.setValue4(currentItem.getInspectionName());
                listContents.setValue5(currentItem.getCategoryName());
                listContents.setValue6(currentItem.getStatus());
                listContents.setValue7(currentItem.getPresenterUnit());

                listContents.setValue8(currentItem.getStartDate());
                listContents.setValue9(currentItem.getSubmitDate());

                // The latest ZGZX mark is derived from the raw marks through extractThirdField and
                // written back onto the item, so both the column and visaItems carry it.
                currentItem.setLastMarkByZGZX(WorkCheckRequests.extractThirdField(currentItem.getMarksByZGZX()));
                listContents.setValue10(currentItem.isReviewedByZG() ? "是" : "否");
                listContents.setValue11(currentItem.getReviewerByZG());
                listContents.setValue12(currentItem.getLastMarkByZG());
                listContents.setValue13(currentItem.isReviewedByGJ() ? "是" : "否");
                listContents.setValue14(currentItem.getReviewerByGJ());
                listContents.setValue15(currentItem.getLastMarkByGJ());
                listContents.setValue16(currentItem.getReviewedByZGZX() ? "是" : "否");
                listContents.setValue17(currentItem.getReviewerByZGZX());
                listContents.setValue18(currentItem.getReviewedByZGZXDate());
                listContents.setValue19(currentItem.getLastMarkByZGZX());

                listContentsList.add(listContents);
                entity.setRightDatas(listContentsList);
                entities.add(entity);
            }
            return entities;
        }
    }

    /**
     * Maps option text to a request value: 全部 gives an empty string, 是 gives "true", and any other
     * text, including an empty one, gives "false".
     */
    private String toYesNoValue(String item) {
        if (item.equals("全部"))
            return "";
        else if (item.equals("是"))
            return "true";
        else
            return "false";
    }

    /**
     * Collects every filter into a WorkCheckResponsePub and posts it. Only a fresh query records
     * orderBy and orderType for later load-more calls. Before the request is built, the check-all
     * icon is reset, the empty view is hidden, and both shared-preference values read by onResume
     * are cleared.
     */
    private void queryVisaList(final boolean showLoading, final boolean ifLoadMore, String orderBy, String orderType) {
        if (!ifLoadMore) {
            lastOrderBy = orderBy;
            lastOrderType = orderType;
        }
        resetCheckAll();
        setEmptyVisible(false);

        SharedPrefsUtils.putValue((Context) getActivity(), "tempUpdateFlag", (Object) "");
        SharedPrefsUtils.putValue((Context) getActivity(), AddSignNoSerActivity.TEMP_UPDATE_NO_FLAG_KEY, (Object) "");

        String[] regionalNos = null;
        String[] projectIds = null;
        // Region and projects are sent only when a company is chosen. Each comma-separated project
        // name is looked up among the cached projects, and a name with no match is sent as an
        // empty id. An empty project field still yields one empty id, since splitting an empty
        // string gives one empty element.
        if (selectedRegion != null) {
            regionalNos = new String[]{selectedRegion.getRegionalNo()};

            List<WCProject> projects = projectsByRegion.get(regionalNos[0]);
            if (projects != null) {
                String[] projectNames = spinnerProject.getText().toString().split(",");
                projectIds = new String[projectNames.length];
                for (int i = 0; i < projectNames.length; i++) {
                    String projectId = "";
                    for (int index = 0; index < projects.size(); index++) {
                        if (projectNames[i].equals(projects.get(index).getProjectName())) {
                            projectId = projects.get(index).getProjectNo();
                            break;
                        }
                    }
                    projectIds[i] = projectId;
                }
            }
        }
        String condition_constructionUnit = constructionUnitEdit.getText().toString();//施工单位

        String condition_ifCheckZg = toYesNoValue(spinnerCheck1.getText().toString());
        String condition_ifCheckGj = toYesNoValue(spinnerCheck2.getText().toString());
        String condition_ifCheckZgzx = toYesNoValue(spinnerCheckZgzx.getText().toString());

        String[] zgIds = null;
        String[] gjIds = null;
        String[] zgzxIds = null;
        // Mark filters are sent as the split label text, so the default 全部 travels as a
        // one-element array.
        try {
            // 标记筛选条件
            zgIds = spinnerIssueZg.getText().toString().split(",");
            gjIds = spinnerIssueGj.getText().toString().split(",");
            zgzxIds = spinnerIssueZgzx.getText().toString().split(",");
        } catch (Exception exp) {
            Logger.errorLong("------>错误8：" + exp.toString());
        }

        WorkCheckResponsePub conditionPub = new WorkCheckResponsePub();
        conditionPub.setReviewedByZGZX(condition_ifCheckZgzx);
        conditionPub.setIssueIdByZGZX(zgzxIds);
        conditionPub.setRegionalNos(regionalNos);
        conditionPub.setProjectIds(projectIds);

        String[] mansionNos = null;//楼栋
        // Building and unit codes are added only when they are selected and non-empty; otherwise
        // their setters are never called.
        if (selectedBan != null && !TextUtils.isEmpty(selectedBan.getBanCode())) {
            mansionNos = new String[]{selectedBan.getBanCode()};
        }

        if (mansionNos != null) {
            conditionPub.setMansionNos(mansionNos);
        }

        String[] unitNos = null;//楼栋单元
        if (selectedUnit != null && !TextUtils.isEmpty(selectedUnit.getUnitCode())) {
            unitNos = new String[]{selectedUnit.getUnitCode()};
        }

        if (unitNos != null) {
            conditionPub.setUnitCodes(unitNos);
        }

        conditionPub.setPresenterUnit(condition_constructionUnit);
        // Supervision and type are sent by their displayed names; an empty text means nothing was
        // chosen.
        conditionPub.setSupervisionName(spinnerConstructionType.getText().toString());
        conditionPub.setCategoryName(spinnerType.getText().toString());

        // Status text maps to codes: 未开始 becomes "0", 进行中 "1" and 已完成 "2"; 全部 or any other text is
        // sent unchanged.
        String tempString = spinnerStatus.getText().toString();

        if (tempString.equals(statusOptions[1])) {
            tempString = "0";
        } else if (tempString.equals(statusOptions[2])) {
            tempString = "1";
        } else if (tempString.equals(statusOptions[3])) {
            tempString = "2";
        }
        conditionPub.setStatus(tempString);

        // Both date ranges are sent as displayed; the first range stays empty unless dates were
        // picked.
        conditionPub.setStartDate(startTimeView.getText().toString());
        conditionPub.setEndDate(endTimeView.getText().toString());
        conditionPub.setStartDate2(startTimeView2.getText().toString());
        conditionPub.setEndDate2(endTimeView2.getText().toString());
        conditionPub.setReviewedByZG(condition_ifCheckZg);
        conditionPub.setReviewedByGJ(condition_ifCheckGj);
        conditionPub.setIssueIdByZG(zgIds);
        conditionPub.setIssueIdByGJ(gjIds);
        conditionPub.setOrderBy(orderBy);
        conditionPub.setOrderType(orderType);
        if (showLoading)
            loadingDialog = MyDialog.showLoading(getContext(), "正在查询...", true, null);
        // The page number advances before the request body is built, so a load-more call asks for
        // the next page. A plain query resets it to 1.
        if (ifLoadMore)
            pageIndex += 1;
        else
            pageIndex = 1;

        // The body carries the page number and size together with the checker names chosen in the
        // picker.
        String json = C.buildWorkCheckListJson(conditionPub, String.valueOf(pageIndex), String.valueOf(pageSize), selectedCheckerNames);

        HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(),
                C.getPzjlListUrl(),
                json, new StringCallBack.ResponseListener() {
                    @Override
                    public void onSuccess(String response, Object data) {
                        try {
                            ResponseVisaData bean = JsonUtil.fromJson(response, ResponseVisaData.class);
                            // If the total is below pageSize times pageIndex, this was the last
                            // page and a toast says so. With 45 records and 30 per page, page 1
                            // tests 45 < 30 and stays silent, while page 2 tests 45 < 60 and shows
                            // it.
                            if (bean.success) {
                                if (bean.getData().getTotal() < pageSize * pageIndex)
                                    ToastUtils.showToast(getActivity(), getResources().getString(R.string.workcheck_data_finish), 1000);
                                // Load-more appends to visaItems and entities in step. A fresh
                                // load replaces visaItems with the response list and rebuilds
                                // entities from it, so both lists stay index-aligned.
                                if (ifLoadMore) {
                                    visaItems.addAll(bean.getData().getItems());
                                    setupContentList(buildEntities(bean.getData().getItems(), ifLoadMore), ifLoadMore);
                                } else {
                                    pageIndex = 1;
                                    visaItems = bean.getData().getItems();
                                    setupContentList(buildEntities(visaItems, ifLoadMore), ifLoadMore);
                                }

                            }
                        } catch (Exception exp) {
                            // A parse or build error is only logged, and the cleanup below still
                            // runs.
                            Logger.errorLong("------>错误11：" + exp.toString());
                        }

                        // Success and error share the same cleanup: dismiss the dialog, stop both
                        // swipe indicators and run onDataLoaded.
                        if (loadingDialog != null)
                            loadingDialog.dismiss();
                        swipeLayout.setLoadingMore(false);
                        swipeLayout.setRefreshing(false);
                        onDataLoaded();
                    }

                    @Override
                    public void onError(String url, int errorNo, String strMsg) {
                        if (loadingDialog != null)
                            loadingDialog.dismiss();
                        swipeLayout.setLoadingMore(false);
                        swipeLayout.setRefreshing(false);
                        onDataLoaded();
                    }
                });
    }

    /**
     * Fetches the mark options for module pzjl into issueItems for the mark pickers. When it
     * finishes it dismisses whatever dialog loadingDialog holds, which at start-up can be the
     * company dialog started just before it.
     */
    private void loadIssueItems() {

        String json = C.buildModuleJson("pzjl");
        HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(),
                C.getIssueConfigListUrl(),
                json, new StringCallBack.ResponseListener() {
                    @Override
                    public void onSuccess(String response, Object data) {
                        try {
                            ResponseIssueData bean = JsonUtil.fromJson(response, ResponseIssueData.class);
                            if (bean.success) {
                                issueItems = bean.getData().getItems();
                            }
                        } catch (Exception exp) {
                            Logger.errorLong("------>错误2：" + exp.toString());
                        }
                        if (loadingDialog != null)
                            loadingDialog.dismiss();

                    }

                    @Override
                    public void onError(String url, int errorNo, String strMsg) {
                        if (loadingDialog != null)
                            loadingDialog.dismiss();
                    }
                });
    }

    /**
     * Posts a review request for the item under SIGN_TYPE_CODES[5], then opens the item whether
     * that request succeeded or failed.
     */
    private void confirmAndOpenItem(final int _index) {

        String json1 = C.buildEvidenceJson(AddSignActivity.SIGN_TYPE_CODES[5], visaItems.get(_index).getId());

        HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(),
                C.getReviewUrlByType(AddSignActivity.SIGN_TYPE_CODES[5]),
                json1, new StringCallBack.ResponseListener() {
                    @Override
                    public void onSuccess(String response, Object data) {
                        openItemDetail(_index);
                    }

                    @Override
                    public void onError(String url, int errorNo, String strMsg) {
                        openItemDetail(_index);
                    }
                });
    }

    /**
     * Items with the no-receipt flag show a hint instead. Others open the detail screen with two
     * JSON extras: a list holding only this item, and the item itself.
     */
    private void openItemDetail(final int _index) {

        if (!visaItems.get(_index).isNoReceiptFlag()) {

            Intent intent = new Intent(getActivity(), SiteSupervisionDetailActivity.class);
            ResponseVisaData.VisaData.ItemsBean item = visaItems.get(_index);
            // 重组一个仅含当前item的列表
            ResponseVisaData.VisaData.ItemsBeanList list = new ResponseVisaData.VisaData.ItemsBeanList();
            List<ResponseVisaData.VisaData.ItemsBean> listItems = new ArrayList<>();
            listItems.add(visaItems.get(_index));
            list.setItemsBeans(listItems);
            intent.putExtra(SignListActivity.SELECT_ITEM_KEY, new Gson().toJson(list));//list中仅一个item
            intent.putExtra("nowItem", new Gson().toJson(item));//当前item

            startActivity(intent);

            // After opening, the row is updated in place without a new query: value10 becomes 是
            // for ROLE_CODES[0] and value12 for ROLE_CODES[1], while other roles change nothing.
            if (WorkCheckActivity.getAuthorityRole(getActivity()).equals(WorkCheckActivity.ROLE_CODES[0])) {
                entities.get(_index).getRightDatas().get(0).setValue10("是");
            } else if (WorkCheckActivity.getAuthorityRole(getActivity()).equals(WorkCheckActivity.ROLE_CODES[1])) {
                entities.get(_index).getRightDatas().get(0).setValue12("是");
            }
            contentAdapter.notifyDataSetChanged();
        } else {
            ToastUtils.showToast(getActivity(), getResources().getString(R.string.workcheck_noOrderHint), 1000);
        }
    }
}
