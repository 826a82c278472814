/*
 * Drives a filterable, paged list of household acceptance room records and the actions taken on
 * them. Creating the view wires the widgets and sets a default date range. When a network is
 * present it then chains the base loads: regionals, project numbers, cached check data, phases and
 * the issue configuration, each started from the previous one's callback. queryList turns the
 * filter widgets into a WorkCheckResponsePub and posts it, keeps the returned rows in visaItems
 * and mirrors them index for index into entities for FHYSContentAdapter. Row taps, the sign button
 * and the mark dialog all read visaItems by that shared index, and public setters let outside code
 * push picked values back into the filter widgets.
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
import com.alrebex.roomacceptance.mgr.QmHouseHoldRoomStatusMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.CheckEntryInfo;
import com.alrebex.roomacceptance.model.ConstructionInspectionListModel;
import com.alrebex.roomacceptance.model.PhasesInfo;
import com.alrebex.roomacceptance.model.QmBanInfo;
import com.alrebex.roomacceptance.model.QmHouseHoldRoomStatus;
import com.alrebex.roomacceptance.model.QmMainData;
import com.alrebex.roomacceptance.model.QmRoom;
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
import com.alrebex.roomacceptance.ui.workcheck.utils.FHYSContentAdapter;
import com.alrebex.roomacceptance.ui.workcheck.utils.VisaTypeAdapter;
import com.alrebex.roomacceptance.ui.workcheck.view.CustomHorizontalScrollView;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.http.HttpUtils;
import com.alrebex.roomacceptance.util.JsonUtil;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.NetworkUtils;
import com.alrebex.roomacceptance.util.SharedPrefsUtils;
import com.alrebex.roomacceptance.util.UiUtils;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.wiget.CustomSpinner;
import com.alrebex.roomacceptance.wiget.MyDialog;
import com.alrebex.roomacceptance.wiget.SelectListBottomDialog;
import com.alrebex.roomacceptance.wiget.SelectListBottomDialog.SelectListItem;
import com.alrebex.roomacceptance.wiget.VzTabItemButton;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分户验收管理查询 首页
 *
 */
public class HouseholdAcceptanceManagementFragment extends BaseFragment implements
        View.OnClickListener, OnLoadMoreListener, OnRefreshListener, FHYSContentAdapter.FHYSScrollListener {
    private static final String TAG = "HouseholdAcceptanceManagementFragment";

    View rootView;

    /**
     * Holds the grouped entries of one company, copied in by loadBaseData from entriesByCompany.
     */
    private List<CheckEntryInfo> entryList = new ArrayList<>();
    private List<String> companyNames = new ArrayList<>();
    /**
     * Keyed by company name and filled by groupEntriesByCompany. openProblemDetail looks rows up
     * here using a row's regional name as the key.
     */
    private HashMap<String, List<CheckEntryInfo>> entriesByCompany = new HashMap<>();

    private SwipeToLoadLayout swipeLayout;
    private TextView startTimeView;
    private TextView endTimeView;
    private CustomSpinner companySpinner;
    private CustomSpinner projectSpinner;
    private CustomSpinner buildingSpinner;
    private CustomSpinner unitSpinner;
    private CustomSpinner constructionUnitSpinner;
    private CustomSpinner constructionTypeSpinner;
    private CustomSpinner typeSpinner;
    private CustomSpinner check1Spinner;
    private CustomSpinner check2Spinner;
    private CustomSpinner questionSpinner;
    private CustomSpinner stateSpinner;
    private CustomSpinner check3Spinner;
    private CustomSpinner issueZgSpinner;
    private CustomSpinner issueGjSpinner;
    private CustomSpinner issueZgzxSpinner;
    private CustomSpinner checkPeopleSpinner;
    private ExpandableListView listView;
    private MyDialog loadingDialog;
    private View entryView;
    private LinearLayout changeLayout;
    private ImageView expandImage;
    private LinearLayout layout05;
    private LinearLayout layout06;
    private EditText presenterUnitEdit;

    /**
     * Cache of flattened building trees keyed by project number. buildTreeData fills it, and the
     * building picker and onProjectSelected read it so the tree request is not repeated for a
     * project.
     */
    private HashMap<String, ArrayList<TreeItem>> treeByProject = new HashMap<>();
    private SetDateSecondDialog startDateDialog = new SetDateSecondDialog();
    private SetDateSecondDialog endDateDialog = new SetDateSecondDialog();

    private CheckEntryInfo currentEntry;  //当前选择的项目组
    private CheckEntryInfo lastEntry;
    /**
     * Units picked in the tree picker. queryList sends their unit numbers as unit codes. A company
     * change sets this to null through setSelectedUnits.
     */
    private List<ConstructionInspectionListModel.DataBean.MansionBean.ZunitBean> selectedUnits; //当前选择的楼栋

    private List<PhasesInfo> phases = new ArrayList<>();

    List<QmBanInfo> banInfos = new ArrayList<>();
    List<QmUnitInfo> unitInfos = new ArrayList<>();

    /**
     * Projects resolved from the project spinner text by onProjectSelected. The building picker
     * uses only the first one.
     */
    private List<WCProject> projects; //当前选择的项目
    private List<FactoryInfo2.reginoalBean> regionals;
    private FactoryInfo2.reginoalBean selectedRegional;
    /**
     * Cache of project lists keyed by regional number, filled by loadProjects and read when names
     * are mapped to project numbers.
     */
    private HashMap<String, List<WCProject>> projectsByRegion = new HashMap<>();

    /**
     * Set by getProjectNames when the project list is opened and cleared by onProjectSelected. If
     * it is still set on resume, no project was confirmed, so onResume resets the project spinner
     * text.
     */
    private boolean needReload = false; //需要重新加载
    private Map<String, String> nameMap = new HashMap<>();

    /**
     * The position in this array is the floor state code queryList sends. Index 0 means no state
     * filter, so it is never sent.
     */
    String[] statusNames = new String[]{"全部","待提交","待确认","待检查","待整改","待复查","已通过"};
    /**
     * Row models parallel to visaItems: entities.get(i) describes visaItems.get(i). Check state,
     * open state and optimistic edits live here.
     */
    List<Entity> entities = new ArrayList<>();

    ImageView checkAllView = null;
    private CustomDialog markDialog;
    FHYSContentAdapter contentAdapter = null;

    protected QmRoom currentRoom;
    protected CheckEntryInfo currentCheckEntry;

    private CountDownLatch loadLatch;

    LinearLayout topRootLayout;
    RecyclerView tabRecycler;
    RecyclerView contentRecycler;
    TextView leftTitleView;
    CustomHorizontalScrollView horizontalScroll;//右边的顶部

    private List<String> columnTitles = new ArrayList<>();
    
    /**
     * Toggled on every header tap before the query is sent. Because it starts as "ASC", the first
     * tap sorts "DESC".
     */
    String orderType="ASC";
    
    /**
     * One-based page counter. queryList advances it for load-more and rolls it back when that
     * request fails.
     */
    int pageNo=1;
    int pageSize=30;
    String sortField="startSbumitDate";
    String text="";
    /**
     * Sort field and direction of the last fresh query, kept so onLoadMore asks for further pages
     * in the same order.
     */
    private String pageOrderField="";
    private String pageOrderType="";
    JSONArray projectListJson=new JSONArray();
    /**
     * Raw rows of the current result, appended to by load-more. Sign, mark and detail actions
     * index into it by adapter position.
     */
    List<ResponseVisaData.VisaData.ItemsBean> visaItems=new ArrayList<>();
    List<ResponseIssueData.Issue.ItemsBean> issueItems=new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView must run before initEvent and initData, which use the views it looks up.
        // initTabButtons fills tabButtons, which openProblemDetail reads for the tab text.
        rootView = inflater.inflate(R.layout.fragment_visamanagement_list_query_fhys, container, false);
        initView(rootView);
        initEvent();
        initData();
        initTabButtons();
        return rootView;
    }

    private void showEntryView(boolean show) {
        if (show) {
            entryView.setVisibility(View.VISIBLE);
        } else {
            entryView.setVisibility(View.GONE);
        }
    }

    private void initView(View rootView) {
        // layout05 and layout06 are shown or hidden per role in updateColumnVisibility.
        layout05=(LinearLayout)rootView.findViewById(R.id.linear_05);
        layout06=(LinearLayout)rootView.findViewById(R.id.linear_06);
        
        presenterUnitEdit=(EditText)rootView.findViewById(R.id.et_presenterUnit);
        stateSpinner = (CustomSpinner) rootView.findViewById(R.id.csState);
        entryView = rootView.findViewById(R.id.entryView);
        issueZgSpinner = (CustomSpinner) rootView
                .findViewById(R.id.csIssueIdByZG);
        issueGjSpinner = (CustomSpinner) rootView
                .findViewById(R.id.csIssueIdByGJ);
        
        issueZgzxSpinner=(CustomSpinner) rootView
                .findViewById(R.id.csIssueIdByZGZX);
        
        checkPeopleSpinner = (CustomSpinner) rootView
                .findViewById(R.id.csCheckPeople);
        swipeLayout = (SwipeToLoadLayout) rootView
                .findViewById(R.id.swipeToLoadLayout);
        startTimeView = (TextView) rootView.findViewById(R.id.ce_startTime);
        endTimeView = (TextView) rootView.findViewById(R.id.ce_endTime);
        companySpinner = (CustomSpinner) rootView.findViewById(R.id.csCompany);
        projectSpinner = (CustomSpinner) rootView.findViewById(R.id.csProject);
        buildingSpinner = (CustomSpinner) rootView.findViewById(R.id.cs_building);
        unitSpinner = (CustomSpinner) rootView.findViewById(R.id.cs_unit);
        constructionTypeSpinner = (CustomSpinner) rootView
                .findViewById(R.id.cs_construction_type);
        constructionUnitSpinner = (CustomSpinner) rootView
                .findViewById(R.id.cs_construction_unit);
        typeSpinner = (CustomSpinner) rootView.findViewById(R.id.cs_type);
        listView = (ExpandableListView) rootView.findViewById(R.id.lvList);
        // The group title layout is inflated without a parent and added as the list header.
        View childView = View.inflate(getContext(),
                R.layout.item_side_supervisor_group_title, null);
        listView.addHeaderView(childView);
        check1Spinner = (CustomSpinner) rootView.findViewById(R.id.cs_check1);
        check2Spinner = (CustomSpinner) rootView.findViewById(R.id.cs_check2);
        check3Spinner = (CustomSpinner) rootView.findViewById(R.id.cs_check3);
        questionSpinner = (CustomSpinner) rootView.findViewById(R.id.cs_question);

        changeLayout = (LinearLayout) rootView.findViewById(R.id.linear_change);
        expandImage=(ImageView) rootView.findViewById(R.id.iv_zk_sq);
        expandImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The visibility is read before it changes. A panel that is visible now becomes
                // GONE and gets icon_sq, matching the collapsed look set by collapseFilter.
                int visibility=changeLayout.getVisibility()==View.VISIBLE?View.GONE:View.VISIBLE;
                expandImage.setImageResource(changeLayout.getVisibility() == View.VISIBLE? R.drawable.icon_sq: R.drawable.icon_zk);
                changeLayout.setVisibility(visibility);
            }
        });
        rootView.findViewById(R.id.bt_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The day count between the two date texts is checked before querying. 92 or more
                // days, or an end before the start, shows a hint and sends no request. For example
                // a 30-day range passes and queries page 1 with the default sort.
                long between= VisaManagementFragment.getDaysBetween(getActivity(),startTimeView.getText().toString(),endTimeView.getText().toString());
                if (between>=92){

                    ToastUtils.showToast(getActivity(),getString(R.string.workcheck_TimeHint), 1000);
                }else if (between<0){
                    ToastUtils.showToast(getActivity(),getString(R.string.workcheck_TimeHint2), 1000);

                }else {
                    queryList(true,false,"","");
                }
            }
        });

        //签字 - 标记
        rootView.findViewById(R.id.view_sign).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sign screens receive the sign type code at index 9 of SIGN_TYPE_CODES, the
                // same code onResume and markItemAndRefresh use.
                String code = AddSignActivity.SIGN_TYPE_CODES[9];
                // Collects the positions of checked rows. They index both entities and visaItems.
                List<Integer> list = new ArrayList<Integer>();
                for (int i = 0; i < entities.size(); i++) {
                    if (entities.get(i).isCheck()) {
                        list.add(i);
                    }
                }
                if(list.size()==0){
                    ToastUtils.showToast(getActivity(),
                            getResources().getString(R.string.workcheck_noselectHint), 1000);
                }else{
                    CharSequence[] strings=new CharSequence[list.size()];
                    List<String> marks=new ArrayList<>();
                    ResponseVisaData.VisaData.ItemsBeanList beans = new ResponseVisaData.VisaData.ItemsBeanList();
                    List<ResponseVisaData.VisaData.ItemsBean> items = new ArrayList<>();
                    for(int k=0;k<list.size();k++){
                        items.add(visaItems.get(list.get(k)));
                        strings[k]=visaItems.get(list.get(k)).getId();

                        // The mark string is taken from the column that matches the user's role:
                        // ROLE_CODES[0] reads getMarksByZG, ROLE_CODES[3] reads getMarksByZGZX and
                        // any other role reads getMarksByGJ. Rows with no mark add nothing, so
                        // marks can end up shorter than list.
                        if (WorkCheckActivity.getAuthorityRole(getActivity()).equals(WorkCheckActivity.ROLE_CODES[0])){
                            String mark = VisaManagementFragment.joinMarkDescriptions(visaItems.get(list.get(k)).getMarksByZG());
                            if (!TextUtils.isEmpty(mark)){
                                marks.add(mark);
                            }
                        }else if (WorkCheckActivity.getAuthorityRole(getActivity()).equals(WorkCheckActivity.ROLE_CODES[3])){
                            String mark = VisaManagementFragment.joinMarkDescriptions(visaItems.get(list.get(k)).getMarksByZGZX());
                            if (!TextUtils.isEmpty(mark)){
                                marks.add(mark);
                            }
                        } else {
                            String mark = VisaManagementFragment.joinMarkDescriptions(visaItems.get(list.get(k)).getMarksByGJ());
                            if (!TextUtils.isEmpty(mark)){
                                marks.add(mark);
                            }
                        }
                    }

                    beans.setItemsBeans(items);
                        // A single selected row goes straight to the screen chosen by its
                        // noReceiptFlag: AddSignNoSerActivity when set, SignListActivity
                        // otherwise.
                        if (list.size() == 1) {
                        if (visaItems.get(list.get(0)).isNoReceiptFlag()) {
                            AddSignNoSerActivity.startWithItems(getActivity(), code, true , false, false,  beans);
                        } else {
                            SignListActivity.startWithItems(getActivity(), code, beans);
                        }
                    } else {

                            // With several rows and no marks at all, every row must share the
                            // first row's noReceiptFlag. For example flags true, true, false give
                            // count 2 against 3 rows, so the toast shows and nothing opens.
                            if (marks.size()==0){
                                boolean noReceiptFlag = visaItems.get(list.get(0)).isNoReceiptFlag();
                                int count=0;
                                for (int  k=0;k<list.size();k++){
                                    boolean flag = visaItems.get(list.get(k)).isNoReceiptFlag();
                                    if (noReceiptFlag==flag){
                                        count++;
                                    }
                                }
                                if(list.size()!=count) {
                                    ToastUtils.showToast(getActivity(), "不同类型不能标记！", 1000);
                                } else {
                                    if(noReceiptFlag) {
                                        AddSignNoSerActivity.startWithItems(getActivity(), code, true , false, false,  beans);
                                    } else {
                                        SignListActivity.startWithItems(getActivity(), code, beans);
                                    }
                                }

                            }else{
                                // Rows with marks can be signed together only when each of them
                                // has a mark and all marks are equal. For example marks "A","A"
                                // from 3 rows gives 2 against 3 and is refused, and "A","B" clears
                                // mark to "" and is refused too. After that, the same
                                // noReceiptFlag check as the unmarked case applies.
                                if (list.size()==marks.size()){
                                    String mark=marks.get(0);
                                    for (int  k=0;k<marks.size();k++){
                                        if (!mark.equals(marks.get(k))){
                                            mark="";
                                            break;
                                        }
                                    }
                                    if (TextUtils.isEmpty(mark)){
                                        ToastUtils.showToast(getActivity(), "不同标记不能再标记！", 1000);
                                    }else{

                                        boolean noReceiptFlag = visaItems.get(list.get(0)).isNoReceiptFlag();
                                        int count=0;
                                        for (int  k=0;k<list.size();k++){
                                            boolean flag = visaItems.get(list.get(k)).isNoReceiptFlag();
                                            if (noReceiptFlag==flag){
                                                count++;
                                            }
                                        }
                                        if(list.size()!=count) {
                                            ToastUtils.showToast(getActivity(), "不同类型不能标记！", 1000);
                                        } else {
                                            if(noReceiptFlag) {
                                                AddSignNoSerActivity.startWithItems(getActivity(), code, true , false, false,  beans);
                                            } else {
                                                SignListActivity.startWithItems(getActivity(), code, beans);
                                            }
                                        }

                                    }
                                }else{
                                    ToastUtils.showToast(getActivity(), "不同标记不能再标记！", 1000);
                                }
                            }
                    }
                }
            }
        });

        initTabIndex(0);

        // Fills the yes/no and status pickers and gives them their default texts before any query
        // reads them.
        initCheckSpinners();

        issueZgSpinner.setText("全部");
        issueGjSpinner.setText("全部");
        issueZgzxSpinner.setText("全部");

        leftTitleView = (TextView) rootView.findViewById(R.id.tv_left_title);
        tabRecycler = (RecyclerView) rootView.findViewById(R.id.rv_tab_right);
        horizontalScroll = (CustomHorizontalScrollView) rootView.findViewById(R.id.hor_scrollview);
        topRootLayout = (LinearLayout) rootView.findViewById(R.id.ll_top_root);
        contentRecycler = (RecyclerView) rootView.findViewById(R.id.swipe_target);

        // Binds an empty adapter before any query so contentAdapter is never null when check-all,
        // scroll sync or notify calls reach it. It has to follow the lookups just above, which it
        // uses.
        setupListAdapters(new ArrayList<>(),false);
        updateColumnVisibility();
    }

    private void updateColumnVisibility() {
        // ROLE_CODES[3] shows both extra filter rows, ROLE_CODES[1] shows only layout05, and every
        // other role hides both.
        String role = WorkCheckActivity.getAuthorityRole(getActivity());

        if (role.equals(WorkCheckActivity.ROLE_CODES[3])){
            layout06.setVisibility(View.VISIBLE);
            layout05.setVisibility(View.VISIBLE);
        } else if (role.equals(WorkCheckActivity.ROLE_CODES[1])){
            layout06.setVisibility(View.GONE);
            layout05.setVisibility(View.VISIBLE);
        } else {
            layout06.setVisibility(View.GONE);
            layout05.setVisibility(View.GONE);
        }
    }


    /**
     * Runs after every query, successful or failed. It folds the filter panel and shows the empty
     * view when the returned list is empty. A null visaItems leaves the empty view hidden.
     */
    private void refreshAfterQuery() {
        collapseFilter();

        if (visaItems != null){
            if (visaItems.size() == 0){
                showEntryView(true);
            }
        }

    }

    private void collapseFilter() {
        expandImage.setImageResource(R.drawable.icon_sq);
        changeLayout.setVisibility(View.GONE);
        // Also scrolls the horizontal header back to its start.
        horizontalScroll.fullScroll(View.FOCUS_UP);
    }

    private void initEvent() {
        // Pull-down triggers onRefresh and pull-up triggers onLoadMore, both handled by this
        // fragment.
        swipeLayout.setLoadMoreEnabled(true);
        swipeLayout.setRefreshEnabled(true);

        swipeLayout.setOnLoadMoreListener(this);
        swipeLayout.setOnRefreshListener(this);
        startTimeView.setOnClickListener(this);
        endTimeView.setOnClickListener(this);
        // These widgets route to the switch in onClick. The yes/no and status spinners get their
        // own listeners in initCheckSpinners.
        companySpinner.setOnClickListener(this);
        projectSpinner.setOnClickListener(this);
        buildingSpinner.setOnClickListener(this);
        unitSpinner.setOnClickListener(this);
        constructionTypeSpinner.setOnClickListener(this);
        typeSpinner.setOnClickListener(this);
        constructionUnitSpinner.setOnClickListener(this);
        bindCheckAll();

        issueZgSpinner.setOnClickListener(this);
        issueGjSpinner.setOnClickListener(this);

        checkPeopleSpinner.setOnClickListener(this);
        issueZgzxSpinner.setOnClickListener(this);
    }


    private void initData() {
        // The end date is today and the start date is 30 days back at midnight, both shown as
        // yyyy-MM-dd. This default range stays inside the 92-day limit the search button enforces.
        Calendar now = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date endDate = now.getTime();
        endTimeView.setText(dateFormat.format(endDate));
        now.add(Calendar.DAY_OF_MONTH, -30);
        now.set(Calendar.HOUR_OF_DAY, 0);
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);
        Date startDate = now.getTime();
        startTimeView.setText(dateFormat.format(startDate));

        // Without a network the date defaults stay but none of the base data chain runs, so the
        // company, project and issue pickers have nothing to offer.
        boolean hasNetwork = NetworkUtils.isConnected(getContext());
        if (!hasNetwork) {
            ToastUtils.showShort(getContext(), getString(R.string.no_network));
            return;
        }


            //-------------------自动加载基础数据--------------------
            loadRegionals();

    }

    private void loadRegionals() {
        loadingDialog = MyDialog
                .showLoading(getContext(), "正在加载...", true, null);

        // The dialog is dismissed and loadProjectNos is started before the success check, so the
        // rest of the chain runs even when this request fails. regionals is set only on success
        // and feeds the company picker.
        WorkCheckRequests.loadRegionalFactories(new ResultCallback<List<FactoryInfo2.reginoalBean>>() {

            @Override
            public void onResult(boolean succed, List<FactoryInfo2.reginoalBean> data, String args) {
                loadingDialog.dismiss();
                loadProjectNos();
                if (!succed) {
                    showMessage("获取公司列表失败");
                    return;
                }

                regionals = data;

            }
        });
    }

    private void loadProjectNos() {

        // On success this dialog stays up and is dismissed further down the chain in loadBaseData.
        // On a request error it is dismissed here and the chain stops.
        loadingDialog = MyDialog.showLoading(getContext(), "正在加载...", true, null);
        String jsonStr = C.buildInfoParamJson();
        HttpUtils.postAsync(BaseApplication.getInstance()
                        .getApplicationContext(), C.getChkProjectListUrl(), jsonStr,
                new StringCallBack.ResponseListener() {

                    @Override
                    public void onSuccess(String responseBody,
                                          Object responseHeaders) {
                        try {
                            JSONObject response = new JSONObject(responseBody);
                            JSONObject dataJson = response.getJSONObject("data");
                            List<String> projectNos = new ArrayList<String>();
                            //循环取出projectNos
                            JSONArray jProNos = dataJson.getJSONArray("projectNos");
                            // projectList is kept as raw JSON, while projectNos is converted to
                            // strings and used as the key for the cached check data request.
                            projectListJson = dataJson.getJSONArray("projectList");
                            for (int i = 0; i < jProNos.length(); i++) {
                                projectNos.add(jProNos.get(i).toString());
                            }
                            loadBaseData(projectNos);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String responseError, int responseCode,
                                        String errorDesc) {

                        loadingDialog.dismiss();
                    }
                });
    }

    /**
     * 初始化基础同步数据
     */
    private void loadBaseData(List<String> projectNos) {

        AcceptanceApi.queryProjectCheckDataCached(getActivity(), UserSession.getUserId(), projectNos, new StringCallBack.ResponseListener() {

            @Override
            public void onSuccess(final String responseBody, Object responseHeaders) {

                // The response is parsed on the heavy thread pool rather than in the callback.
                ThreadPools.getHeavyPool().execute(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            ResponseQmMainData qmMainData = JsonUtil.fromJson(responseBody, ResponseQmMainData.class);

                            if (qmMainData.isSuccess()) {
                                // The raw response is stored in shared preferences only when it
                                // reports success.
                                SharedPrefsUtils.putValueIn(getActivity(), "syncBaseData_", responseBody, "AuthorityWorkCheckData");

                                QmMainData data = qmMainData.getData();
                                groupEntriesByCompany(data.getQmProjectInfoList());



                                Logger.debugWithTag("LogUtils",entriesByCompany.toString()+"///"+companyNames.toString());
                                //页面操作
                                List<CheckEntryInfo> firstList = entriesByCompany.get(currentEntry.getCompanyName());
                                entryList.clear();

                                for (int i=0;i<firstList.size();i++){

                                    entryList.add(firstList.get(i));

                                }

                            }
                        } catch (Exception e) {

                        }

                        loadPhases(projectNos);
                        loadingDialog.dismiss();
                    }
                });
            }

            @Override
            public void onError(String responseError, int responseCode, String errorDesc) {
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Builds entriesByCompany and companyNames from scratch. Null or empty input leaves both
     * empty. Entries keep their input order within a company, but companyNames follows HashMap key
     * order. For example companies X, Y, X give X holding two entries and Y one, with the order of
     * X and Y in companyNames not fixed.
     */
    private void groupEntriesByCompany(List<CheckEntryInfo> entries) {
        entriesByCompany.clear();
        companyNames.clear();
        if (entries == null || entries.isEmpty()) {
            return;
        }
        for (int i = 0; i < entries.size(); i++) {
            String companyName = entries.get(i).getCompanyName();
            if (entriesByCompany.containsKey(companyName)) {
                entriesByCompany.get(companyName).add(entries.get(i));
            } else {
                List<CheckEntryInfo> list = new ArrayList<>();
                list.add(entries.get(i));
                entriesByCompany.put(companyName, list);
            }
        }

        for (String companyName : entriesByCompany.keySet()) {
            companyNames.add(companyName);
        }

    }


    /**
     * Returns the names of the projects loaded for the selected regional, in list order. It is
     * empty when no regional is chosen or its projects have not arrived yet. needReload is set
     * even then.
     */
    private ArrayList<String> getProjectNames() {
        needReload = true;

        ArrayList<String> items = new ArrayList<>();
        if (selectedRegional == null) {
            return new ArrayList<>();
        }
        List<WCProject> projects = projectsByRegion.get(selectedRegional.getRegionalNo());
        if (projects == null) {
            return new ArrayList<>();
        }
        for (WCProject project : projects) {
            items.add(project.getProjectName());
        }
        return items;
    }

    private void loadPhases(List<String> projectNos) {
        phases.clear();

        // Issues the same cached request as loadBaseData again. loadIssues is started as soon as
        // the response arrives or fails, so the issue list loads whether or not this parse
        // succeeds.
        AcceptanceApi.queryProjectCheckDataCached(getActivity(), UserSession.getUserId(), projectNos, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(final String responseBody, Object responseHeaders) {

                loadIssues();

                ThreadPools.getHeavyPool().execute(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            ResponseQmMainData qmMainData = JsonUtil.fromJson(responseBody, ResponseQmMainData.class);

                            QmMainData data = qmMainData.getData();
                            // phases is cleared before the request and appended here. banInfos and
                            // unitInfos are replaced by the lists from the response.
                            phases.addAll(data.getQmPhasesInfoList());

                            banInfos = data.getQmBanInfoList();
                            unitInfos = data.getQmUnitInfoList();
                        } catch (Exception e) {
                            Log.i(TAG, "syncBaseData() 失败：" + e.getMessage());
                            e.printStackTrace();
                        }

                    }
                });

            }

            @Override
            public void onError(String responseError, int responseCode, String errorDesc) {
                Log.i(TAG, "syncBaseData() 失败：" + responseError);
                loadIssues();
            }
        });
    }

    /**
     * 刷新楼栋显示
     *
     * @param text
     */
    public void setBuildingText(String text) {
        buildingSpinner.setText(text);
    }

    @Override
    public void onResume() {
        super.onResume();

        Logger.debugWithTag("LogUtils", "onResume");
        // A project list opened without a confirmed choice leaves the spinner showing "请点击选择".
        if (needReload) {
            projectSpinner.setText("请点击选择");
            needReload = false;
        }
        try {
            // A TempSaveMarkList JSON saved under "tempUpdateFlag" whose page code matches the
            // sign type at index 9 triggers a quiet re-query without a dialog. queryList writes ""
            // back to that key, so the re-query happens once per saved flag. A missing or empty
            // value fails to parse and the exception is ignored.
            String tempStr = SharedPrefsUtils.getValue(getActivity(), "tempUpdateFlag", "").toString();

            TempSaveMarkList tempSaveMarkList = JsonUtil.fromJson(tempStr, TempSaveMarkList.class);
            String pageCode = tempSaveMarkList.getPageCode();
            if (pageCode.equals(AddSignActivity.SIGN_TYPE_CODES[9]))
                queryList(false,false,"","");
        } catch (Exception e) {
        }
    }

    /**
     * 项目选中
     *
     * @param selectedItems
     */
    public void onProjectSelected(String selectedItems) {
        // Takes the comma-separated names chosen in the project list. A name that matches nothing
        // is skipped. The building tree is requested only when exactly one project resolves and
        // its tree is not cached yet.
        needReload = false;
        projectSpinner.setText(selectedItems);

        List<WCProject> selectedProjects = findProjectsByNames(selectedItems);
        if (selectedProjects == null || selectedProjects.size() == 0) {
            return;
        }
        projects = selectedProjects;

        if (selectedProjects.size() == 1) {
            WCProject project = selectedProjects.get(0);
            String projectNo = project.getProjectNo();
            ArrayList<TreeItem> tree = treeByProject.get(projectNo);
            if (tree == null) {
                loadBuildingTree(projectNo);
            }
        }
    }

    /**
     * 加载子楼栋树
     */
    private void loadBuildingTree(final String projectNo) {
        // A cached non-empty tree means nothing to fetch. The request is dropped when the response
        // lacks data or mansion.
        ArrayList<TreeItem> items = treeByProject.get(projectNo);
        if (items != null && items.size() > 0) {
            return;
        }

        List<String> projectNos = new ArrayList<>();
        projectNos.add(projectNo);
        WorkCheckRequests.requestBuildingUnits(projectNos, new ResultCallback<ApiResponse<ResponseBuildingUnits>>() {

            @Override
            public void onResult(boolean succed, ApiResponse<ResponseBuildingUnits> data, String args) {
                if (!succed || data == null || data.getData() == null || data.getData().getMansion() == null) {
                    return;
                }

                buildTreeData(projectNo, data);
            }
        });
    }

    /**
     * Flattens the building response into one TreeItem list in three blocks: every instal bean
     * first, then the mansion beans grouped by instal number, then the unit beans grouped by
     * mansion number. Groups come out in HashMap order. A non-null result is cached under
     * projectNo in onComplete.
     */
    private void buildTreeData(final String projectNo, final ApiResponse<ResponseBuildingUnits> data) {

        CompletionCallback<ArrayList<TreeItem>> treeBuilder = new CompletionCallback<ArrayList<TreeItem>>() {
            @Override
            public void onComplete(ArrayList<TreeItem> nodes) {
                if (nodes != null) {
                    treeByProject.put(projectNo, nodes);
                }
            }
        };

        new AsyncCallback<ArrayList<TreeItem>>(treeBuilder) {
            @Override
            public ArrayList<TreeItem> compute() {
                return buildNodes();
            }

            public ArrayList<TreeItem> buildNodes() {
                ArrayList<TreeItem> result = new ArrayList<>();

                ResponseBuildingUnits.Mansion mansion = data.getData().getMansion();

                List<ZInstal> fidList = mansion.getZinstal();
                List<ConstructionInspectionListModel.DataBean.MansionBean.ZinstalBean> tempFidList = new ArrayList<>();
                // Maps instal number to instal name so each unit can carry the name of its instal.
                HashMap<String, String> fidMap = new HashMap<String, String>(); //fid的关联列表
                if (fidList != null) {
                    for (ZInstal zinstal : fidList) {
                        ConstructionInspectionListModel.DataBean.MansionBean.ZinstalBean fidBean = new ConstructionInspectionListModel.DataBean.MansionBean.ZinstalBean();
                        fidBean.setZprojNo(zinstal.getZprojNo());
                        fidBean.setZinstalNo(zinstal.getZinstalNo());
                        fidBean.setZinstalName(zinstal.getZinstalName());
                        tempFidList.add(fidBean);
                        fidMap.put(zinstal.getZinstalNo(), zinstal.getZinstalName());
                    }
                    result.addAll(tempFidList);
                }


                HashMap<String, List<ConstructionInspectionListModel.DataBean.MansionBean.ZmansionBean>> mansionMap = new HashMap<String, List<ConstructionInspectionListModel.DataBean.MansionBean.ZmansionBean>>();
                List<ZMansion> mansionList = mansion.getZmansion();
                HashMap<String, ConstructionInspectionListModel.DataBean.MansionBean.ZmansionBean> mansionIdMap = new HashMap<String, ConstructionInspectionListModel.DataBean.MansionBean.ZmansionBean>();
                for (ZMansion zMansion : mansionList) {
                    ConstructionInspectionListModel.DataBean.MansionBean.ZmansionBean mansionBean = new ConstructionInspectionListModel.DataBean.MansionBean.ZmansionBean();
                    mansionBean.setZprojNo(zMansion.getZprojNo());
                    mansionBean.setZinstalNo(zMansion.getZinstalNo());
                    mansionBean.setZmansionNo(zMansion.getZmansionNo());
                    mansionBean.setZmansionName(zMansion.getZmansionName());

                    // Mansion beans are indexed by mansion number so units can find their mansion
                    // and, through it, their instal.
                    mansionIdMap.put(zMansion.getZmansionNo(), mansionBean);

                    List<ConstructionInspectionListModel.DataBean.MansionBean.ZmansionBean> tempmansionList = mansionMap.get(zMansion.getZinstalNo());
                    if (tempmansionList == null) {
                        tempmansionList = new ArrayList<>();
                        mansionMap.put(zMansion.getZinstalNo(), tempmansionList);
                    }
                    tempmansionList.add(mansionBean);
                }

                Iterator iterator = mansionMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    List<ConstructionInspectionListModel.DataBean.MansionBean.ZmansionBean> v = (List<ConstructionInspectionListModel.DataBean.MansionBean.ZmansionBean>) entry.getValue();
                    result.addAll(v);
                }

                List<ZUnit> unitList = mansion.getZunit();
                HashMap<String, List<ConstructionInspectionListModel.DataBean.MansionBean.ZunitBean>> unitMap = new HashMap<String, List<ConstructionInspectionListModel.DataBean.MansionBean.ZunitBean>>();
                if (unitList != null) {
                    for (ZUnit zUnit : unitList) {
                        ConstructionInspectionListModel.DataBean.MansionBean.ZmansionBean mansionBean = mansionIdMap.get(zUnit.getZmansionNo());
                        ConstructionInspectionListModel.DataBean.MansionBean.ZunitBean unitBean = new ConstructionInspectionListModel.DataBean.MansionBean.ZunitBean();
                        unitBean.setZunitNo(zUnit.getZunitNo());
                        unitBean.setZunitName(zUnit.getZunitName());
                        unitBean.setZprojNo(zUnit.getZprojNo());
                        unitBean.setZmansionNo(zUnit.getZmansionNo());
                        // A unit whose mansion number is not in the response keeps only its own
                        // fields, so setSelectedUnits would show "null" for the missing parts.
                        if (mansionBean != null) {
                            unitBean.setInstallNo(mansionBean.getZinstalNo());
                            unitBean.setInstallName(fidMap.get(mansionBean.getZinstalNo()));
                            unitBean.setMansionName(mansionBean.getZmansionName());
                        }
                        List<ConstructionInspectionListModel.DataBean.MansionBean.ZunitBean> tempUnitList = unitMap.get(zUnit.getZmansionNo());
                        if (tempUnitList == null) {
                            tempUnitList = new ArrayList<>();
                            unitMap.put(zUnit.getZmansionNo(), tempUnitList);
                        }
                        tempUnitList.add(unitBean);
                    }

                    iterator = unitMap.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry entry = (Map.Entry) iterator.next();
                        List<ConstructionInspectionListModel.DataBean.MansionBean.ZunitBean> v = (List<ConstructionInspectionListModel.DataBean.MansionBean.ZunitBean>) entry.getValue();
                        result.addAll(v);
                    }
                }

                return result;
            }

        };
    }

    /**
     * 选择公司
     */
    private void showCompanyPicker() {
        SelectListBottomDialog dialog = SelectListBottomDialog
                .newInstance("", new SelectListBottomDialog.SelectListCallback() {
                    @Override
                    public void populateItems(SelectListBottomDialog dialog, List<SelectListItem> items) {
                        if (regionals == null) {
                            return;
                        }
                        for (FactoryInfo2.reginoalBean reginoalBean : regionals) {
                            SelectListItem item = new SelectListItem();
                            item.setText(reginoalBean.getRegionalName());
                            item.setTag(reginoalBean);
                            items.add(item);
                        }
                    }

                    @Override
                    public boolean onItemSelected(
                            SelectListBottomDialog dialog, SelectListItem item) {

                        // Picking the company already shown returns false and changes nothing. A
                        // new company clears the project text and the selected units, then fetches
                        // that company's projects.
                        if (companySpinner.getText().toString().equals(item.getText())) {
                            return false;
                        }
                        selectedRegional = (FactoryInfo2.reginoalBean) item.getTag();

                        companySpinner.setText(item.getText());
                        projectSpinner.setText("");
                        setSelectedUnits(null);
                        loadProjects(selectedRegional.getRegionalNo());


                        return true;
                    }

                });

        dialog.show(getActivity().getFragmentManager(), "company");
    }

    /**
     * 根据项目名称查找项目
     *
     * @param projectNames
     * @return
     */
    private List<WCProject> findProjectsByNames(final String projectNames) {
        if (selectedRegional == null) {
            return null;
        }
        List<WCProject> projects = projectsByRegion.get(selectedRegional.getRegionalNo());
        if (projects == null) {
            return null;
        }
        if (TextUtils.isEmpty(projectNames)) {
            return null;
        }
        List<WCProject> results = new ArrayList<>();
        String[] names = projectNames.split(",");
        for (String name : names) {
            for (final WCProject project : projects) {
                if (project.getProjectName().equals(name)) {
                    results.add(project);
                    break;
                }
            }
        }

        return results;
    }

    /**
     * 加载项目
     */
    private void loadProjects(final String companyId) {
        // Fetches only when this company has no cached list. A failed fetch caches nothing, so
        // choosing the company again retries.
        List<WCProject> projects = projectsByRegion.get(companyId);
        if (projects == null) {
            loadingDialog = MyDialog.showLoading(getContext(), "正在获取项目...", true, null);
            WorkCheckRequests.loadWcProjects(companyId, new ResultCallback<List<WCProject>>() {

                @Override
                public void onResult(boolean succed, List<WCProject> data, String args) {
                    loadingDialog.dismiss();
                    if (!succed) {
                        showMessage("获取项目失败");
                        return;
                    }
                    projectsByRegion.put(companyId, data);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.csCompany:
                showCompanyPicker();
                break;
            case R.id.csProject:
                // A company must be chosen first. The project picker opens in multi-choice mode
                // with index parameter 6, and the hosting activity is what receives the result.
                if (TextUtils.isEmpty(companySpinner.getText().toString())) {
                    ToastUtils.showShort(getContext(), "请先选择公司");
                    return;
                } else {
                    Intent intent = new Intent(getActivity(), CommonMulitItemNewActivity.class);
                    intent.putExtra(CommonMulitItemNewActivity.KEY_CHOSE_MODE, true);
                    intent.putExtra(CommonMulitItemNewActivity.KEY_INDEX_PARAMS, 6);
                    intent.putStringArrayListExtra(CommonMulitItemNewActivity.KEY_LIST_DATA, getProjectNames());
                    intent.putExtra(CommonMulitItemNewActivity.KEY_NAME, "项目名称");
                    CommonMulitItemNewActivity.start(CommonMulitItemNewActivity.REQUEST_CODE, getActivity(), intent);
                }
                break;
            case R.id.cs_building:
                if (TextUtils.isEmpty(projectSpinner.getText().toString())) {
                    ToastUtils.showShort(getActivity(), "请先选择项目");
                    return;
                }
                try {
                    // More than one comma-separated project blocks the building picker, since a
                    // tree exists per project.
                    String[] str = projectSpinner.getText().toString().split(",");
                    int index = str.length;
                    if (index > 1) {
                            ToastUtils.showShort(getActivity(), "项目多选后无法选择楼栋！");
                        return;
                    }
                } catch (Exception e) {
                    Logger.errorLong("---> " + e.toString());
                }
                if (projects == null) {
                    ToastUtils.showShort(getActivity(), "请先选择项目");
                    return;
                }
                String projectNo = projects.get(0).getProjectNo();
                ArrayList<TreeItem> items = treeByProject.get(projectNo);
                if (items == null) {
                    showMessage("暂无分期楼栋数据");
                    return;
                }

                // The tree is passed through the static C.TreeNodeHolder.TREE_NODES list, cleared
                // first so nodes from an earlier project do not remain. The picker is started from
                // the activity with request code 1.
                C.TreeNodeHolder.TREE_NODES.clear();
                C.TreeNodeHolder.TREE_NODES.addAll(items);

                Intent intent = new Intent(getActivity(),
                        MulSelectConstructionTreeMapActivity.class);
                intent.putExtra("level", 0);
                intent.putExtra("title", "选择楼栋单元");
                getActivity().startActivityForResult(intent, 1);
                break;
            case R.id.ce_startTime:
                // Each date dialog writes its result straight into the TextView bound to it.
                startDateDialog.bindTextView(startTimeView);
                startDateDialog.show(getActivity().getFragmentManager(), "");
                break;
            case R.id.ce_endTime:
                endDateDialog.bindTextView(endTimeView);
                endDateDialog.show(getActivity().getFragmentManager(), "");

                break;
            case R.id.csIssueIdByZG:
                Intent intent7 = new Intent(getActivity(), CommonMulitItemNewActivity.class);
                intent7.putExtra(CommonMulitItemNewActivity.KEY_CHOSE_MODE, true);
                // The three mark pickers share one list and are told apart only by index
                // parameters 21, 22 and 25.
                intent7.putExtra(CommonMulitItemNewActivity.KEY_INDEX_PARAMS, 21);
                intent7.putStringArrayListExtra(CommonMulitItemNewActivity.KEY_LIST_DATA, getIssueDescriptions());
                intent7.putExtra(CommonMulitItemNewActivity.KEY_NAME, "选择标记");
                CommonMulitItemNewActivity.start(CommonMulitItemNewActivity.REQUEST_CODE, getActivity(), intent7);

                break;

            case R.id.csIssueIdByGJ:
                Intent intent3 = new Intent(getActivity(), CommonMulitItemNewActivity.class);
                intent3.putExtra(CommonMulitItemNewActivity.KEY_CHOSE_MODE, true);
                intent3.putExtra(CommonMulitItemNewActivity.KEY_INDEX_PARAMS, 22);
                intent3.putStringArrayListExtra(CommonMulitItemNewActivity.KEY_LIST_DATA, getIssueDescriptions());
                intent3.putExtra(CommonMulitItemNewActivity.KEY_NAME, "选择标记");
                CommonMulitItemNewActivity.start(CommonMulitItemNewActivity.REQUEST_CODE, getActivity(), intent3);
                break;
            case R.id.csIssueIdByZGZX:
                Intent intent6 = new Intent(getActivity(), CommonMulitItemNewActivity.class);
                intent6.putExtra(CommonMulitItemNewActivity.KEY_CHOSE_MODE, true);
                intent6.putExtra(CommonMulitItemNewActivity.KEY_INDEX_PARAMS, 25);
                intent6.putStringArrayListExtra(CommonMulitItemNewActivity.KEY_LIST_DATA, getIssueDescriptions());
                intent6.putExtra(CommonMulitItemNewActivity.KEY_NAME, "选择标记");
                CommonMulitItemNewActivity.start(CommonMulitItemNewActivity.REQUEST_CODE, getActivity(), intent6);
                break;
            case R.id.csCheckPeople:
                // The checker list is started with businessType "fhys" and REQUEST_CODE_OTHER.
                // queryList later reads the checked names from the activity's checkerNames.
                Intent intent4 = new Intent(context, CheckerListActivity.class);
                intent4.putExtra("businessType", "fhys");
                getActivity().startActivityForResult(intent4, CommonMulitItemNewActivity.REQUEST_CODE_OTHER);
                break;
            default:
                break;
        }
    }

    /**
     * Always begins with "全部" and "无", followed by the description of each loaded issue. When
     * issueItems is null the loop throws, the exception is caught, and only the two fixed entries
     * return.
     */
    private ArrayList<String> getIssueDescriptions() {
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add("全部");
        arrayList.add("无");
        try {
            for (ResponseIssueData.Issue.ItemsBean itemsBean : issueItems) {
                arrayList.add(itemsBean.getDescription());
            }
        } catch (Exception e) {

        }
        return arrayList;
    }

    public void setIssueZgText(String text) {
        issueZgSpinner.setText(text);
    }

    public void setIssueGjText(String text) {
        issueGjSpinner.setText(text);
    }

    public void setCheckPeopleText(String text) {
        checkPeopleSpinner.setText(text);
    }

    //选择
    private void initCheckSpinners(){

        // The tag of each item is its position, so "全部", "是" and "否" map to 0, 1 and 2. chooseIs
        // later works from the spinner text, not from this tag.
        String[] contents =new String[]{"全部","是","否"};
        List<SelectListItem> spinnerTypeItems = new ArrayList<SelectListItem>();
        for (int i=0;i<contents.length;i++){
            SelectListItem item = new SelectListItem();
            item.setText(contents[i]);
            item.setTag(i);
            spinnerTypeItems.add(item);
        }

        check1Spinner.setText(contents[0]);
        check2Spinner.setText(contents[0]);
        check3Spinner.setText(contents[0]);
        questionSpinner.setText(contents[0]);
        // The state spinner starts at statusNames[0], which queryList treats as no state filter.
        stateSpinner.setText(statusNames[0]);

        check1Spinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showSpinnerPicker(check1Spinner,spinnerTypeItems);
            }
        });
        check2Spinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showSpinnerPicker(check2Spinner,spinnerTypeItems);
            }
        });

        check3Spinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showSpinnerPicker(check3Spinner,spinnerTypeItems);
            }
        });

        questionSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showSpinnerPicker(questionSpinner,spinnerTypeItems);
            }
        });

        List<SelectListItem> spinnerTypeItems2 = new ArrayList<SelectListItem>();
        for (int i=0;i<statusNames.length;i++){
            SelectListItem item = new SelectListItem();
            item.setText(statusNames[i]);
            item.setTag(i);
            spinnerTypeItems2.add(item);
        }

        stateSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSpinnerPicker(stateSpinner,spinnerTypeItems2);

            }
        });


    }

    /**
     * Each open adds the shared items to the dialog list and stores that list as the spinner's
     * tag. A selection only copies the item text onto the spinner.
     */
    private void showSpinnerPicker(CustomSpinner spinner,List<SelectListItem> spinnerTypeItems) {

        SelectListBottomDialog dialog = SelectListBottomDialog
                .newInstance("", new SelectListBottomDialog.SelectListCallback() {
                    @Override
                    public void populateItems(SelectListBottomDialog dialog, List<SelectListItem> items) {

                        items.addAll(spinnerTypeItems);
                        spinner.setTag(items);
                    }

                    @Override
                    public boolean onItemSelected(
                            SelectListBottomDialog dialog, SelectListItem item) {

                        spinner.setText(item.getText());


                        return true;
                    }

                });

        dialog.show(getActivity().getFragmentManager(), "type");

    }

    private void bindCheckAll(){

        // The view is looked up once and reused on later calls.
        if (checkAllView==null)
            checkAllView =((ImageView)rootView.findViewById(R.id.iv_checkAll));

        checkAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleCheckAll(checkAllView);
            }
        });
    }

    /**
     * The tag holds "0" while unchecked and "1" while checked. Tag "0" sets the select icon,
     * checks every entity and flips the tag to "1". Tag "1" does the reverse. resetCheckAll stores
     * Integer 0, whose toString is "0", so the two methods agree.
     */
    private void toggleCheckAll(ImageView checkAllView) {


        checkAllView.setImageResource(checkAllView.getTag().toString().equals("0") ? R.drawable.icon_workcheck_select : R.drawable.icon_workcheck_noselect);

        setAllChecked(entities, checkAllView.getTag().toString().equals("0") ? true : false);

        checkAllView.setTag(checkAllView.getTag().toString().equals("1") ? "0" : "1");
    }

    private void resetCheckAll() {
        checkAllView.setImageResource(R.drawable.icon_workcheck_noselect);

        checkAllView.setTag(0);
    }

    /**
     * Sets the same check state on every entity, then hands the list back to the adapter to
     * redraw. A null list is ignored.
     */
    private void setAllChecked(List<Entity> entryList, boolean isCheck) {


        if (entryList == null)
            return;

        for (int i=0;i<entryList.size();i++) {
            entryList.get(i).setCheck(isCheck);
        }
        contentAdapter.setEntities(entryList);
    }

    @Override
    public void onScrolled3(int x) {
        if (horizontalScroll != null) {
            horizontalScroll.scrollTo(x, 0);
        }
    }

    /**
     * Runs once with an empty list and again for every query result. It creates new layout
     * managers and a new content adapter each time, so every listener below is bound to the
     * entities list passed in. fromEnd is true for load-more, so the list is stacked from the end.
     */
    private void setupListAdapters(List<Entity> entities,boolean fromEnd) {
        LinearLayoutManager contentLinearLayoutManager = new LinearLayoutManager(getActivity());
        contentLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        tabRecycler.setLayoutManager(contentLinearLayoutManager);
        VisaTypeAdapter tabAdapter = new VisaTypeAdapter(getActivity(),  VisaManagementActivity.PAGE_CODES[5]);
        tabAdapter.setListener(new TextCallback() {
            @Override
            public void onText(String text) {

                // The tapped header label is mapped to its request field through C.HEADERS_ROOM_CN
                // and C.HEADERS_ROOM_KEYS. Then a fresh query runs with a dialog, and this order
                // becomes the one load-more reuses.
                String result = C.lookupMappedValue(C.HEADERS_ROOM_CN, C.HEADERS_ROOM_KEYS, text);

                if (orderType.equals("ASC")){
                    orderType="DESC";
                }else {
                    orderType="ASC";
                }
                queryList(true,false,result,orderType);
            }
        });
        tabRecycler.setAdapter(tabAdapter);
        
        columnTitles.add("序号");

        LinearLayoutManager rightlinearLayoutManager = new LinearLayoutManager(getActivity());
        if (fromEnd){
            rightlinearLayoutManager.setStackFromEnd(true);
        }
        contentRecycler.setLayoutManager(rightlinearLayoutManager);
        contentRecycler.setHasFixedSize(true);
        contentAdapter = new FHYSContentAdapter(getActivity());
        contentAdapter.setEntities(entities);
        contentRecycler.setAdapter(contentAdapter);
        contentAdapter.setScrollListener(this);

        contentAdapter.setCheckListener(new FHYSContentAdapter.FHYSCheckListener() {
            @Override
            public void onCheck(int position) {

                boolean isCheck=entities.get(position).isCheck();
                entities.get(position).setCheck(!isCheck);
                contentAdapter.notifyDataSetChanged();
            }
        });

        contentAdapter.setFieldClickListener(new IndexTextCallback() {
            @Override
            public void onIndexText(int index, String key) {

                try {
                    String mark="";
                    // Key "zgbj" reads the ZG marks, "zgzxbj" reads the ZGZX marks, and any other
                    // key reads the GJ marks of the row at that index.
                    if (key.equals("zgbj")){
                        mark=visaItems.get(index).getMarksByZG();

                    }else if (key.equals("zgzxbj")){
                        mark=visaItems.get(index).getMarksByZGZX();
                    }else{
                        mark=visaItems.get(index).getMarksByGJ();
                    }
                    List<MarkBean> markBeans= VisaManagementFragment.parseMarks(mark);
                    List<SelectListItem> markItems=new ArrayList<>();

                    for (MarkBean bean : markBeans){
                        SelectListItem item = new SelectListItem();
                        item.setText(bean.getDescription());
                        markItems.add(item);
                    }


                    // The dialog is built once, at 7/8 of the screen width (1080 px gives 945),
                    // and reused. Later opens swap new items into its existing adapter.
                    if (markDialog == null) {
                        int w = UiUtils.getScreenWidth(getActivity()) * 7 / 8;

                        markDialog = new CustomDialog.Builder(getActivity())
                                .setContentLayout(R.layout.list_dialog_layout)
                                .setSize(w, ViewGroup.LayoutParams.WRAP_CONTENT)
                                .setText(R.id.tvTitle, "标记")
                                .create();
                    }
                    // Any exception while opening the marks, such as an index past visaItems, is
                    // ignored, and no dialog shows.
                    ListView listView = ((ListView) markDialog.getView(R.id.listView));
                    SelectListBottomDialog.BottomCheckItemAdapter adapter = (SelectListBottomDialog.BottomCheckItemAdapter) listView.getAdapter();
                    if (adapter == null) {
                        adapter = new SelectListBottomDialog.BottomCheckItemAdapter(getActivity(), markItems);
                        listView.setAdapter(adapter);
                    } else {
                        adapter.setItems(markItems);
                        adapter.notifyDataSetChanged();
                    }

                    markDialog.show();
                }catch (Exception e){

                }
            }
        });

        contentAdapter.setToggleListener(new FHYSContentAdapter.FHYSToggleListener() {
            @Override
            public void onToggle(int position) {

                // Flips the expanded state of one row and redraws.
                boolean isOpen=entities.get(position).isIfOpen();
                entities.get(position).setIfOpen(!isOpen);
                contentAdapter.notifyDataSetChanged();
            }
        });


        contentAdapter.setItemClickListener(new IndexCallback() {
            @Override
            public void onIndex(int position) {

                // A row tap first posts the review request and then opens the detail screen.
                markItemAndRefresh(position);

            }
        });

        contentRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // On vertical scroll each holder is realigned to the adapter's current x offset,
                // so a row brought into view matches the columns of the rest.
                List<FHYSContentAdapter.FHYSContentHolder> holders = contentAdapter.getHolders();
                if (holders != null) {
                    int count = holders.size();
                    for (int i = 0; i < count; i++) {
                        FHYSContentAdapter.FHYSContentHolder holder = holders.get(i);
                        holder.scrollView.scrollTo(contentAdapter.getScrollX(), 0);
                    }
                }
            }
        });

        // Dragging the header scrolls every holder's inner scroll view to the same x.
        horizontalScroll.setOnCustomScrollChangeListener(new CustomHorizontalScrollView.OnCustomScrollChangeListener() {
            @Override
            public void onScrolled(CustomHorizontalScrollView scrollView, int x, int y, int oldx, int oldy) {
                List<FHYSContentAdapter.FHYSContentHolder> holders = contentAdapter.getHolders();
                if (holders != null) {
                    int count = holders.size();
                    for (int i = 0; i < count; i++) {
                        FHYSContentAdapter.FHYSContentHolder holder = holders.get(i);
                        holder.scrollView.scrollTo(x, 0);
                    }
                }
            }
        });
    }



    /**
     * Indexed by tabIndex and sent as "tabColor" to the detail screen, in the order of the tags
     * set in initTabButtons. It is built during field initialisation.
     */
    int[] tabColors = new int[]{
            toPixels(R.color.white),
            toPixels(R.color.blue_1),
            toPixels(R.color.ys_1),
            toPixels(R.color.ys_2),
            toPixels(R.color.ys_3),
            toPixels(R.color.ys_4),
            toPixels(R.color.ys_5)
    };

    private List<VzTabItemButton> tabButtons = new ArrayList<>();
    private int tabIndex=0;

    @Override
    public void onLoadMore() {
        // Asks for the next page with the sort of the last fresh query, appending to the current
        // rows.
        queryList(false,true,pageOrderField,pageOrderType);
    }

    @Override
    public void onRefresh() {
        // A refresh clears the sort and reloads page 1 without a dialog, and queryList also sets
        // pageNo back to 1.
        pageNo=1;
        queryList(false,false,"","");
    }

    /**
     * Converts response rows into Entity rows. A fresh load clears entities first, while load-more
     * appends, so the left-column numbers continue: with 30 rows shown, the first new row is "31".
     * Null items return a new empty list, which leaves entities cleared on a fresh load.
     */
    private List<Entity> buildEntities(List<ResponseVisaData.VisaData.ItemsBean> items,boolean isLoadMore){
        if (!isLoadMore){
            entities.clear();
        }
        if (items==null){
            return new ArrayList<Entity>();
        }
        int o=entities.size();
        for (int i=0;i<items.size();i++){
            Entity e = new Entity();
            e.setLeftTitle(""+(o+i+1));
            e.setIfOutTime(items.get(i).isTimeout());
            List<ListContents> datas = new ArrayList<>();
            ListContents listContents = new ListContents();
            listContents.setValue1(items.get(i).getRegionalName());
            listContents.setValue2(items.get(i).getProjectName());
            // Mansion and unit names are joined with no separator into one column.
            listContents.setValue3(items.get(i).getMansionName()+items.get(i).getUnitName());
            listContents.setValue4(items.get(i).getRoomName());
            listContents.setValue5(items.get(i).getWtsl());
            listContents.setValue6(items.get(i).getYbzgl());
            listContents.setValue7(items.get(i).getPresenterUnit());
            listContents.setValue8(items.get(i).getCheckDate());

            // Each reviewed flag becomes "是" or "否". Each mark column shows only the first parsed
            // mark description, or "" when there is none.
            listContents.setValue9(items.get(i).isReviewedByZG()?"是":"否");
            List<MarkBean> markBeans = VisaManagementFragment.parseMarks(items.get(i).getMarksByZG());
            if (markBeans!=null&&markBeans.size()>0){
                listContents.setValue10(markBeans.get(0).getDescription());
            }else {
                listContents.setValue10("");
            }
            listContents.setValue11(items.get(i).isReviewedByGJ()?"是":"否");
            List<MarkBean> markBeans2 = VisaManagementFragment.parseMarks(items.get(i).getMarksByGJ());
            if (markBeans2!=null&&markBeans2.size()>0){
                listContents.setValue12(markBeans2.get(0).getDescription());
            }else {
                listContents.setValue12("");
            }

            listContents.setValue13(items.get(i).getReviewerByZG());
            listContents.setValue14(items.get(i).getReviewerByGJ());
            listContents.setValue15(items.get(i).getReviewedByZGZX()?"是":"否");
            listContents.setValue16(items.get(i).getReviewerByZGZX());
            listContents.setValue17(items.get(i).getReviewedByZGZXDate());
            List<MarkBean> markBeans3 = VisaManagementFragment.parseMarks(items.get(i).getMarksByZGZX());
            if (markBeans3!=null&&markBeans3.size()>0){
                listContents.setValue18(markBeans3.get(0).getDescription());
            }else {
                listContents.setValue18("");
            }
            datas.add(listContents);
            e.setRightDatas(datas);

            entities.add(e);

        }

        return entities;
    }

    /**
     * "全部" gives "" and sends no filter. "是" gives "true", and any other text gives "false".
     */
    private String chooseIs(String text){
        if (text.equals("全部")){
            return "";
        }
        return text.equals("是")?"true":"false";
    }

    private void queryList(boolean isShowDialog, boolean isLoadMore, String orderField, String orderType) {
        if (!isLoadMore) {
            // Only fresh queries record the sort, so load-more keeps the sort of the query that
            // produced the first page.
            pageOrderField = orderField;
            pageOrderType = orderType;
        }

        resetCheckAll();
        showEntryView(false);
        // Clears the flag onResume checks, so the re-query on return happens once.
        SharedPrefsUtils.putValue((Context) getActivity(),"tempUpdateFlag", (Object) "");

        String[] regionalNos=null;
        String[] projectNos=null;
        List<String> reviewerIds=null;
       if (selectedRegional != null) {
           regionalNos=new String[]{selectedRegional.getRegionalNo()};
           List<WCProject> projects=projectsByRegion.get(selectedRegional.getRegionalNo());
           if (projects!=null){
               // Each comma-separated project name is turned into its project number. A name with
               // no match becomes "" and keeps its position: "A,B" with only A known gives ["P_A",
               // ""]. Empty spinner text splits into [""], which gives one "" entry.
               String[] projectName=projectSpinner.getText().toString().split(",");
               projectNos=new String[projectName.length];
               for (int k=0;k<projectName.length;k++){
                   String projectCode="";
                   for (int j=0;j<projects.size();j++){
                       if (projectName[k].equals(projects.get(j).getProjectName())){
                           projectCode=projects.get(j).getProjectNo();
                           break;
                       }
                   }
                   projectNos[k]=projectCode;
               }

           }
       }


        String presenterUnit = presenterUnitEdit.getText().toString();
        String reviewedByZG =chooseIs(check1Spinner.getText().toString());
        String reviewedByGJ=chooseIs(check2Spinner.getText().toString());
        String reviewedByZGZX=chooseIs(check3Spinner.getText().toString());

        // The host activity is cast to VisaManagementActivity and its checkerNames list is sent as
        // the reviewer ids.
        reviewerIds=((VisaManagementActivity)getActivity()).checkerNames;

        String[] issueIdByZG=null;
        String[] issueIdByGJ=null;
        String[] issueIdByZGZX=null;
       try{
           issueIdByZG=issueZgSpinner.getText().toString().split(",");
           issueIdByGJ=issueGjSpinner.getText().toString().split(",");
           issueIdByZGZX=issueZgzxSpinner.getText().toString().split(",");
       }catch (Exception e){

       }
       
        WorkCheckResponsePub workCheckResponsePub = new WorkCheckResponsePub();
        workCheckResponsePub.setRegionalNos(regionalNos);
        workCheckResponsePub.setProjectIds(projectNos);
        if (selectedUnits != null && selectedUnits.size() > 0) {

            List<String> strings = new ArrayList<>();

            for (ConstructionInspectionListModel.DataBean.MansionBean.ZunitBean zunitBean : selectedUnits) {
                strings.add(zunitBean.getZunitNo());
            }

            String[] strings2=strings.toArray(new String[0]);
            workCheckResponsePub.setUnitCodes(strings2);
        }
        workCheckResponsePub.setPresenterUnit(presenterUnit);

        // The search starts at index 1, so "全部" leaves floorState unset. "待确认" sends "2".
        for (int i=1;i<statusNames.length;i++){
            if (this.stateSpinner.getText().toString().equals(statusNames[i])){
                workCheckResponsePub.setFloorState(""+i);
                break;
            }
        }

        // The question spinner's yes or no value is sent as the category name.
        workCheckResponsePub.setCategoryName(chooseIs(questionSpinner.getText().toString()));
        workCheckResponsePub.setStartDate(startTimeView.getText().toString());
        workCheckResponsePub.setEndDate(endTimeView.getText().toString());
        workCheckResponsePub.setReviewedByZG(reviewedByZG);
        workCheckResponsePub.setReviewedByGJ(reviewedByGJ);
        workCheckResponsePub.setIssueIdByZG(issueIdByZG);
        workCheckResponsePub.setIssueIdByGJ(issueIdByGJ);
        workCheckResponsePub.setReviewedByZGZX(reviewedByZGZX);
        workCheckResponsePub.setIssueIdByZGZX(issueIdByZGZX);

        workCheckResponsePub.setReviewerIds(reviewerIds);

        workCheckResponsePub.setOrderBy(orderField);
        workCheckResponsePub.setOrderType(orderType);

        if (isShowDialog){
            loadingDialog = MyDialog.showLoading(getContext(), "正在查询...", true, null);
        }
        // pageNo is advanced before the request is built, so a load-more request asks for the next
        // page. A fresh query asks for page 1.
        if (isLoadMore){
            pageNo++;
        }else {
            pageNo=1;
        }
        String paramStr = C.buildFloorProblemJson(workCheckResponsePub, pageNo + "", pageSize + "");
        HttpUtils.postAsync(BaseApplication.getInstance()
                        .getApplicationContext(), C.getFhysRoomListUrl(), paramStr,
                new StringCallBack.ResponseListener() {

                    @Override
                    public void onSuccess(String responseBody,
                                          Object responseHeaders) {
                        try {
                            ResponseVisaData responseVisaData = JsonUtil.fromJson(responseBody, ResponseVisaData.class);
                            if (responseVisaData.success) {
                                // Shows the end-of-data hint when the total is below the rows
                                // requested so far. For example a total of 45 with pageNo 2 gives
                                // 45 < 60.
                                if (responseVisaData.getData().getTotal()<(pageSize*pageNo)){
                                    ToastUtils.showToast(getActivity(), getResources().getString(R.string.workcheck_data_finish), 1000);
                                }
                                if (isLoadMore){
                                    // Load-more appends to visaItems and, through buildEntities,
                                    // to entities, keeping the two lists aligned by index.
                                    visaItems.addAll(responseVisaData.getData().getItems());
                                    setupListAdapters(buildEntities(responseVisaData.getData().getItems(),isLoadMore),isLoadMore);
                                }else {
                                    pageNo=1;
                                    visaItems=responseVisaData.getData().getItems();


                                    setupListAdapters(buildEntities(visaItems,isLoadMore),isLoadMore);
                                }

                            } else if (isLoadMore) {
                                // An unsuccessful load-more rolls the page back, so the next pull
                                // asks for the same page again.
                                pageNo--;
                            }
                        } catch (Exception e) {
                            Logger.debugWithTag("LogUtils",e.toString());
                        }
                        // Success, unsuccessful response and parse failure all end the same way:
                        // dialog dismissed, both swipe indicators stopped and refreshAfterQuery
                        // run.
                        if (loadingDialog != null)
                            loadingDialog.dismiss();
                        swipeLayout.setLoadingMore(false);
                        swipeLayout.setRefreshing(false);
                        refreshAfterQuery();
                    }

                    @Override
                    public void onError(String responseError, int responseCode,
                                        String errorDesc) {
                        if (isLoadMore) {
                            pageNo--;
                        }
                        if (loadingDialog != null)
                            loadingDialog.dismiss();
                        swipeLayout.setLoadingMore(false);
                        swipeLayout.setRefreshing(false);
                        refreshAfterQuery();

                    }
                });
    }

    private void loadIssues(){

        // Fetches the issue configuration for module "fhys". Its item descriptions fill the three
        // mark pickers through getIssueDescriptions. A failure leaves issueItems as it was.
        String paramStr = C.buildModuleJson("fhys");
        HttpUtils.postAsync(BaseApplication.getInstance()
                        .getApplicationContext(), C.getIssueConfigListUrl(), paramStr,
                new StringCallBack.ResponseListener() {

                    @Override
                    public void onSuccess(String responseBody,
                                          Object responseHeaders) {
                        try {
                            ResponseIssueData responseIssueData = JsonUtil.fromJson(responseBody, ResponseIssueData.class);
                            if (responseIssueData.success) {
                                responseIssueData.getData().getTotal();

                                issueItems=responseIssueData.getData().getItems();
                            }
                        } catch (Exception e) {
                            Logger.debugWithTag("LogUtils",e.toString());
                        }
                        if (loadingDialog != null)
                            loadingDialog.dismiss();
                    }

                    @Override
                    public void onError(String responseError, int responseCode,
                                        String errorDesc) {
                        if (loadingDialog != null)
                            loadingDialog.dismiss();
                    }
                });
    }

    /**
     * openItemDetail passes the row's mansion name as pressentName, mansion number as louHao, unit
     * number as unitName, unit name as unitInfo, and room name as banCode. unitInfo1, lcName and
     * roomNo are "".
     */
    private void openProblemDetail(final String regionName, final String projectCode,
                                   final String pressentName, final String louHao,
                                   final String unitName, final String unitInfo1,
                                   final String unitInfo, final String lcName,
                                   final String banCode, final String roomNo,final int index) {
        try {
            // Finds the entry whose project code equals projectCode inside the group for
            // regionName. A missing group throws and an empty CheckEntryInfo is used. When the
            // group exists but no project matches, currentCheckEntry keeps whatever it held
            // before.
            List<CheckEntryInfo> firstList = entriesByCompany.get(regionName);

            for (int i=0;i<firstList.size();i++){
                CheckEntryInfo item=firstList.get(i);
                if (item.getProjectCode().equals(projectCode)){
                    currentCheckEntry=item;
                    break;
                }
            }
        } catch (Exception e) {
            currentCheckEntry = new CheckEntryInfo();
        }
        try {
            currentRoom = new QmRoom();
            currentRoom.setProjectCode(projectCode);
            currentRoom.setBanCode(louHao);
            currentRoom.setZfjName(banCode);
            currentRoom.setZfjNo(roomNo);
            currentRoom.setZunitNo(unitName);
            currentRoom.setBanCode(louHao);
            currentRoom.setPhasesCode(lcName);
            currentRoom.setProjectCode(projectCode);
            currentRoom.setZlc(pressentName);

            Logger.debug("-1");

            Intent intent = new Intent();
            intent.putExtra(CheckEntryInfo.class.getName(),
                    currentCheckEntry);
            // The unit info sent to the detail screen is built from the row fields, not taken from
            // unitInfos.
            QmUnitInfo unitInfo2=new QmUnitInfo();
            unitInfo2.setBanCode(louHao);
            unitInfo2.setUnitCode(unitName);
            unitInfo2.setUnitinfo1(unitInfo1);
            unitInfo2.setUnitDesc(unitInfo);
            intent.putExtra(QmUnitInfo.class.getName(),
                    unitInfo2);
            intent.putExtra("room", currentRoom);
            intent.putExtra("phase_code", lcName);
            intent.putExtra("zfl", "08");
            Logger.debug("-2");
            intent.putExtra("ban_name",
                    pressentName);
            intent.putExtra("unitDesc",
                    unitInfo2.getUnitDesc());

            intent.putExtra("zfjName",
                    currentRoom.getZfjName());
            intent.putExtra("id", visaItems.get(index).getId());
            intent.putExtra("type", "1");
            Logger.debug("-3");

            try {

                ResponseVisaData.VisaData.ItemsBeanList beans = new ResponseVisaData.VisaData.ItemsBeanList();
                List<ResponseVisaData.VisaData.ItemsBean> orders = new ArrayList<ResponseVisaData.VisaData.ItemsBean>();
                orders.add(visaItems.get(index));
                beans.setItemsBeans(orders);

                // The selected row is sent as Gson JSON of an ItemsBeanList holding just that row,
                // under SignListActivity.SELECT_ITEM_KEY. A serialisation failure only omits this
                // extra.
                intent.putExtra(SignListActivity.SELECT_ITEM_KEY, new Gson().toJson(beans));
            } catch (Exception e) {

            }

            intent.putExtra("SHOWSIGN",true);
            intent.setClass(getActivity(),
                    HouseHoldProblemListNewActivity.class);

            intent.putExtra("intoTab", tabIndex);
            intent.putExtra("tabColor",tabColors[tabIndex]);
            // tabButtons holds the "待确认" tab (tag index 3) at position 2 and the "待检查" tab (tag
            // index 2) at position 3. So tabIndex 2 and 3 are swapped to reach the matching
            // button. Only the text before the first space is sent, so "待检查 12" sends "待检查".
            if (tabIndex==3){
                intent.putExtra("tabText", tabButtons.get(2).getText().split(" ")[0]);
            }else if (tabIndex==2){
                intent.putExtra("tabText", tabButtons.get(3).getText().split(" ")[0]);
            }else {
                intent.putExtra("tabText", tabButtons.get(tabIndex).getText().split(" ")[0]);
            }
            startActivity(intent);

            // After starting the detail screen, the row is updated on screen without a reload.
            // ROLE_CODES[0] marks the ZG reviewed column "是" and ROLE_CODES[1] marks the GJ one,
            // and either stamps the current time into the date column. Other roles change nothing.
            String userRole = WorkCheckActivity.getAuthorityRole(getActivity());
            if (userRole.equals(WorkCheckActivity.ROLE_CODES[0])){
                entities.get(index).getRightDatas().get(0).setValue9("是");
                entities.get(index).getRightDatas().get(0).setValue8(DateUtils3.formatDateTime(new Date()));
            } else if (userRole.equals(WorkCheckActivity.ROLE_CODES[1])){
                entities.get(index).getRightDatas().get(0).setValue11("是");
                entities.get(index).getRightDatas().get(0).setValue8(DateUtils3.formatDateTime(new Date()));
            }
            contentAdapter.notifyDataSetChanged();

        } catch (Exception e) {
            Logger.debug("error:" + e.toString());
        }
    }

    /**
     * Returns the color value UiUtils.getColor2 gives for the resource id, which tabColors stores.
     */
    public int toPixels(int resourceId){
        return UiUtils.getColor2(resourceId);
    }

    public void initTabButtons() {
        // The buttons come from a separately inflated layout. They are used only to store each
        // status text and tag index and as text sources for openProblemDetail.
        View root = View.inflate(getActivity(), R.layout.fragment_household_index, null);
        VzTabItemButton tabAll = (VzTabItemButton) root.findViewById(R.id.tab_all);
        VzTabItemButton tabToCommit = (VzTabItemButton) root.findViewById(R.id.tab_wait_commit);
        VzTabItemButton tabToCheckBack = (VzTabItemButton) root.findViewById(R.id.tab_wait_confirm);
        VzTabItemButton tabToCheck = (VzTabItemButton) root.findViewById(R.id.tab_wait_check);
        VzTabItemButton tabToChange = (VzTabItemButton) root.findViewById(R.id.tab_wait_change);
        VzTabItemButton tabToReview = (VzTabItemButton) root.findViewById(R.id.tab_wait_review);
        VzTabItemButton tabHavePass = (VzTabItemButton) root.findViewById(R.id.tab_have_pass);

        tabAll.setTag(R.id.tag_text, "全部");
        tabAll.setTag(R.id.tag_index, 0);
        tabToCommit.setTag(R.id.tag_text, "待提交");
        tabToCommit.setTag(R.id.tag_index, 1);
        tabToCheckBack.setTag(R.id.tag_text, "待确认");
        tabToCheckBack.setTag(R.id.tag_index, 3);
        tabToCheck.setTag(R.id.tag_text, "待检查");
        tabToCheck.setTag(R.id.tag_index, 2);
        tabToChange.setTag(R.id.tag_text, "待整改");
        tabToChange.setTag(R.id.tag_index, 4);
        tabToReview.setTag(R.id.tag_text, "待复查");
        tabToReview.setTag(R.id.tag_index, 5);
        tabHavePass.setTag(R.id.tag_text, "已通过");
        tabHavePass.setTag(R.id.tag_index, 6);

        tabButtons.add(tabAll);
        tabButtons.add(tabToCommit);
        tabButtons.add(tabToCheckBack);
        tabButtons.add(tabToCheck);
        tabButtons.add(tabToChange);
        tabButtons.add(tabToReview);
        tabButtons.add(tabHavePass);
    }

    private List<QmHouseHoldRoomStatus> roomStatuses=null;
    /**
     * The status list is loaded on the first call, for that call's projectCode, and reused on
     * every later call whatever projectCode is passed. Any exception yields false.
     */
    private boolean isRoomStatusMatched(String zfjName,String projectCode){
        try {
            if (roomStatuses==null){
                QmHouseHoldRoomStatusMgr mgr=new QmHouseHoldRoomStatusMgr(getActivity());
                roomStatuses= mgr.findAcceptedStatuses(projectCode);
            }
           return QmHouseHoldRoomStatusMgr.containsRoomNo(roomStatuses, zfjName);
        }catch (Exception e){
            return false;
        }
    }

    private void markItemAndRefresh(int position){
        // Posts the sign type code at index 9 with the row id to that type's review URL. The
        // detail screen opens whether the post succeeds or fails.
        String paramStr = C.buildEvidenceJson(AddSignActivity.SIGN_TYPE_CODES[9],visaItems.get(position).getId());
        HttpUtils.postAsync(BaseApplication.getInstance()
                        .getApplicationContext(), C.getReviewUrlByType(AddSignActivity.SIGN_TYPE_CODES[9]), paramStr,
                new StringCallBack.ResponseListener() {

                    @Override
                    public void onSuccess(String responseBody,
                                          Object responseHeaders) {
                        openItemDetail(position);

                    }

                    @Override
                    public void onError(String responseError, int responseCode,
                                        String errorDesc) {
                        openItemDetail(position);

                    }
                });
    }

    private void openItemDetail(int position) {

        // Only the regional name, project id, mansion, unit and room name fields of the row are
        // used. The rest are passed as "".
        openProblemDetail(visaItems.get(position).getRegionalName(), visaItems.get(position).getProjectId(),
                visaItems.get(position).getMansionName(), visaItems.get(position).getMansionNo(),
                visaItems.get(position).getUnitNo(), "",
                visaItems.get(position).getUnitName(), "",
                visaItems.get(position).getRoomName(),"",position);
    }



    public void setIssueZgzxText(String text) {
        issueZgzxSpinner.setText(text);
    }


    /**
     * Stores the units and shows each one as instal name, mansion name and unit name joined
     * together, separated by commas. Null or empty clears both the field and the text, which is
     * how a company change resets the building filter.
     */
    public void setSelectedUnits(List<ConstructionInspectionListModel.DataBean.MansionBean.ZunitBean> selectedUnits) {
        this.selectedUnits = selectedUnits;
        if (selectedUnits != null && selectedUnits.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (ConstructionInspectionListModel.DataBean.MansionBean.ZunitBean zunitBean : selectedUnits) {
                sb.append(zunitBean.getInstallName()).append(zunitBean.getMansionName()).append(zunitBean.getZunitName());
                if (selectedUnits.indexOf(zunitBean) < selectedUnits.size() - 1) {
                    sb.append(",");
                }
            }
            buildingSpinner.setText(sb.toString());
        } else {
            buildingSpinner.setText("");
        }

    }

    private void initTabIndex(int index) {}
}
