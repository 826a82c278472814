/*
 * Shows a filterable, paged table of records from the completion list endpoint and lets the user
 * mark rows or open them in a detail screen. onCreateView binds the views, wires the listeners and
 * starts three separate loads: regions, category and status options, and mark options. These fill
 * caches that the pickers and queryList read later. queryList turns the current filter widgets
 * into a WorkCheckResponsePub and posts it. Its reply keeps visaItems and the row models in
 * entities in the same order, so a table row index is also an index into visaItems. Row taps run
 * through acknowledgeItem, openItem, fetchDetailRecord and openDetail, and the sign button sends
 * the checked rows to a marking screen chosen by role and receipt flag.
 */
package com.alrebex.roomacceptance.ui.workcheck;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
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
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.CcpApplyCompleteModel;
import com.alrebex.roomacceptance.model.CheckEntryInfo;
import com.alrebex.roomacceptance.model.DataCompletionBasicInfo;
import com.alrebex.roomacceptance.model.QmMainData;
import com.alrebex.roomacceptance.model.ResponseQmMainData;
import com.alrebex.roomacceptance.network.ResultCallback;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.factory.ThreadPools;
import com.alrebex.roomacceptance.ui.base.BaseFragment;
import com.alrebex.roomacceptance.ui.engineeringManagement.params.ParamsManager;
import com.alrebex.roomacceptance.ui.workcheck.bean.Entity;
import com.alrebex.roomacceptance.ui.workcheck.bean.FactoryInfo2;
import com.alrebex.roomacceptance.ui.workcheck.bean.ListContents;
import com.alrebex.roomacceptance.ui.workcheck.bean.TempSaveMarkList;
import com.alrebex.roomacceptance.ui.workcheck.bean.WCProject;
import com.alrebex.roomacceptance.ui.workcheck.bean.WorkCheckResponsePub;
import com.alrebex.roomacceptance.ui.workcheck.detail.CcpDetailActivityNew;
import com.alrebex.roomacceptance.ui.workcheck.listener.IndexCallback;
import com.alrebex.roomacceptance.ui.workcheck.listener.IndexTextCallback;
import com.alrebex.roomacceptance.ui.workcheck.listener.TextCallback;
import com.alrebex.roomacceptance.ui.workcheck.model.MarkBean;
import com.alrebex.roomacceptance.ui.workcheck.model.ResponseIssueData;
import com.alrebex.roomacceptance.ui.workcheck.model.ResponseVisaData;
import com.alrebex.roomacceptance.ui.workcheck.utils.JGYSContentAdapter;
import com.alrebex.roomacceptance.ui.workcheck.utils.VisaTypeAdapter;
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
import com.alrebex.roomacceptance.wiget.MultiSelectBottomDialog;
import com.alrebex.roomacceptance.wiget.MyDialog;
import com.alrebex.roomacceptance.wiget.SelectListBottomDialog;
import com.alrebex.roomacceptance.wiget.SelectListDialog;
import com.alrebex.roomacceptance.wiget.wheel.SetDateSecondDialog;
import com.alrebex.sdk.camera.dialog.CustomDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click, refresh, load-more and row-scroll listener. onClick handles the filter
 * widgets registered in setListeners, and both swipe callbacks reuse queryList with different
 * paging flags.
 */
public class CompletionAcceptanceManagementFragment extends BaseFragment implements View.OnClickListener, OnLoadMoreListener, OnRefreshListener, JGYSContentAdapter.OnScrollListener {
    private LinearLayout linear05Layout;
    private LinearLayout linear06Layout;
    private EditText contractNameEdit;
    private View entryView;
    private CustomSpinner issueZgSpinner;
    private CustomSpinner issueGjSpinner;
    private CustomSpinner issueZgzxSpinner;
    private SwipeToLoadLayout swipeLayout;
    private TextView startTimeView;
    private TextView endTimeView;
    private CustomSpinner companySpinner;
    private CustomSpinner projectSpinner;
    private CustomSpinner typeSpinner;
    private CustomSpinner stateSpinner;
    private CustomSpinner constructionUnitSpinner;

    private ExpandableListView expandableList;
    private CustomSpinner check1Spinner;
    private CustomSpinner check2Spinner;
    private CustomSpinner check3Spinner;
    private LinearLayout changeLayout;
    private ImageView expandToggleView;
    /**
     * Shared by every load. Each showLoading call replaces the reference, and each callback
     * dismisses whatever dialog the field holds when the callback runs, which may not be the one
     * its own request opened.
     */
    private MyDialog loadingDialog;
    /**
     * syncProjectData reads this entry's company name to choose which company group it copies into
     * checkEntries.
     */
    private CheckEntryInfo selectedCheckEntry;
    private List<CheckEntryInfo> checkEntries = new ArrayList<>();
    private List<String> companyNames = new ArrayList<>();
    /**
     * Filled by groupEntriesByCompany: each company name maps to its entries in input order, and
     * companyNames holds the same keys.
     */
    private HashMap<String, List<CheckEntryInfo>> entriesByCompany = new HashMap<>();
    private CustomSpinner checkPeopleSpinner;

    /**
     * Cache of project lists keyed by regional number. loadProjects fills it, and
     * buildProjectNames and queryList read it. A region with no key has not been loaded yet, so
     * both readers then fall back to empty or null project data.
     */
    private HashMap<String, List<WCProject>> projectsByRegion =
            new HashMap<>();
    private List<FactoryInfo2.reginoalBean> regionList;
    private FactoryInfo2.reginoalBean selectedRegion;
    String pendingText = "";
    /**
     * Set when the project picker list is built and cleared by setProjectText. If it is still set
     * when the fragment resumes, onResume puts the placeholder text back into the project spinner.
     */
    private boolean needResetProject = false;
    /**
     * Option lists for the category and status dialogs. loadBasicInfo appends to them, and each
     * dialog's confirm replaces the list with the dialog's own items, so checked states carry over
     * to the next opening. queryList reads statusOptions to turn shown status names back into
     * their tags.
     */
    private List<MultiSelectBottomDialog.MultiSelectItem> typeOptions =
            new ArrayList<>();
    private List<MultiSelectBottomDialog.MultiSelectItem> statusOptions =
            new ArrayList<>();
    private SetDateSecondDialog startDatePicker = new SetDateSecondDialog();
    private SetDateSecondDialog endDatePicker = new SetDateSecondDialog();
    View rootView;
    /**
     * Row models for the table. entities.get(i) is built from visaItems.get(i), and the sign
     * button, the row callbacks and openDetail all use one index for both lists, so the two must
     * be grown and cleared together.
     */
    List<Entity> entities = new ArrayList<>();
    LinearLayout topRootLayout;
    RecyclerView targetRecycler;
    ImageView checkAllIcon = null;
    TextView leftTitleView;
    RecyclerView rightTabRecycler;
    CustomHorizontalScrollView horizontalScrollView;
    JGYSContentAdapter contentAdapter = null;
    private SelectListDialog selectListDialog;
    private List<String> headerTitles = new ArrayList<>();
    private CustomDialog markListDialog;
    private CountDownLatch loadLatch;
    /**
     * Flipped by each header tap just before the sorted query runs, so starting from "ASC" the
     * first tap sorts "DESC" and the second sorts "ASC".
     */
    String sortOrder = "ASC";
    /**
     * Page number sent with each list request, starting at 1. queryList resets it to 1 or raises
     * it by one before building the request.
     */
    int pageNo = 1;
    /**
     * Sort field and order of the last query that was not a load more. onLoadMore passes them
     * again, so extra pages follow the sort of the page that started the list.
     */
    String lastOrderByField = "";
    String lastSortOrder = "";
    /**
     * Rows per page. It is sent with every list request and also used to decide when the last page
     * has been reached.
     */
    int pageSize = 30;
    String orderByField = "startSbumitDate";
    List<ResponseVisaData.VisaData.ItemsBean> visaItems = new ArrayList<>();
    List<ResponseIssueData.Issue.ItemsBean> issueItems = new ArrayList<>();


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView must be assigned before bindViews runs, because the sign-button lookup and
        // bindCheckAllIcon read the field. Views must be bound before initDefaultDates writes the
        // date texts and starts the network loads.
        rootView = inflater.inflate(R.layout.fragment_visamanagement_list_query_jgys, container, false);
        bindViews(rootView);
        setListeners();
        initDefaultDates();
        return rootView;
    }


    /**
     * onDataLoaded shows this view when a load leaves visaItems empty. queryList hides it again
     * before each new request.
     */
    private void setEntryVisible(boolean isVisible) {
        if (isVisible) {
            entryView.setVisibility(View.VISIBLE);
        } else {
            entryView.setVisibility(View.GONE);
        }
    }

    //UI初始化
    private void bindViews(View view) {
        linear05Layout = (LinearLayout) view.findViewById(R.id.linear_05);
        linear06Layout = (LinearLayout) view.findViewById(R.id.linear_06);
        contractNameEdit = (EditText) view.findViewById(R.id.et_contractName);
        entryView = view.findViewById(R.id.entryView);
        issueZgSpinner = (CustomSpinner) view.findViewById(R.id.csIssueIdByZG);
        issueGjSpinner = (CustomSpinner) view.findViewById(R.id.csIssueIdByGJ);
        issueZgzxSpinner = (CustomSpinner) view.findViewById(R.id.csIssueIdByZGZX);
        swipeLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        startTimeView = (TextView) view.findViewById(R.id.ce_startTime);
        endTimeView = (TextView) view.findViewById(R.id.ce_endTime);
        companySpinner = (CustomSpinner) view.findViewById(R.id.csCompany);
        projectSpinner = (CustomSpinner) view.findViewById(R.id.csProject);
        typeSpinner = (CustomSpinner) view.findViewById(R.id.csType);
        stateSpinner = (CustomSpinner) view.findViewById(R.id.csState);
        checkPeopleSpinner = (CustomSpinner) view.findViewById(R.id.csCheckPeople);
        constructionUnitSpinner = (CustomSpinner) view.findViewById(R.id.cs_construction_unit);
        expandableList = (ExpandableListView) view.findViewById(R.id.lvList);
        expandableList.addHeaderView(View.inflate(getContext(), R.layout.item_side_supervisor_group_title, null));
        check1Spinner = (CustomSpinner) view.findViewById(R.id.cs_check1);
        check2Spinner = (CustomSpinner) view.findViewById(R.id.cs_check2);
        check3Spinner = (CustomSpinner) view.findViewById(R.id.cs_check3);
        changeLayout = (LinearLayout) view.findViewById(R.id.linear_change);
        expandToggleView = (ImageView) view.findViewById(R.id.iv_zk_sq);
        leftTitleView = (TextView) view.findViewById(R.id.tv_left_title);
        rightTabRecycler = (RecyclerView) view.findViewById(R.id.rv_tab_right);
        horizontalScrollView = (CustomHorizontalScrollView) view.findViewById(R.id.hor_scrollview);
        topRootLayout = (LinearLayout) view.findViewById(R.id.ll_top_root);
        targetRecycler = (RecyclerView) view.findViewById(R.id.swipe_target);
        // Has an empty body, so this call has no effect.
        reservedHook(0);
        expandToggleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The next state is worked out from the current visibility before it changes. The
                // icon is chosen from that same current state, so icon_sq ends up shown while the
                // section is hidden and icon_zk while it is open, which matches
                // expandBottomLayout.
                int newState = changeLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
                expandToggleView.setImageResource(changeLayout.getVisibility() == View.VISIBLE ? R.drawable
                        .icon_sq : R.drawable.icon_zk);
                changeLayout.setVisibility(newState);
            }
        });
        view.findViewById(R.id.bt_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The search accepts a range of 0 to 91 days. A count of 92 or more shows one hint
                // and a negative count, meaning the end lies before the start, shows another. Only
                // a range inside those bounds runs a fresh query from page 1 with the loading
                // dialog and no sort key. The default 30-day range passes.
                long days = VisaManagementFragment.getDaysBetween(getActivity(), startTimeView.getText()
                        .toString(), endTimeView.getText()
                        .toString());
                if (days >= 92) {

                    ToastUtils.showToast(getActivity(), getString(R.string.workcheck_TimeHint), 1000);


                } else if (days < 0) {
                    ToastUtils.showToast(getActivity(), getString(R.string.workcheck_TimeHint2), 1000);
                } else {
                    queryList(true, false, "", "");
                }


            }
        });
        rootView.findViewById(R.id.view_sign)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The page code for this list is entry 8 of
                        // AddSignActivity.SIGN_TYPE_CODES. It goes to whichever marking screen is
                        // opened below.
                        String pageCode = AddSignActivity.SIGN_TYPE_CODES[8];
                        ArrayList<Integer> lists = new ArrayList<>();
                        // Collects the table positions of checked rows. Because entities and
                        // visaItems share indices, each position also selects the matching record
                        // in visaItems.
                        for (int i = 0; i < entities.size(); i++) {
                            if (entities.get(i)
                                    .isCheck()) {

                                lists.add(i);
                            }


                        }
                        // With nothing checked, the no-receipt marking screen opens with a null
                        // item list and different boolean flags than in the checked cases below.
                        if (lists.size() == 0) {


                            AddSignNoSerActivity.startWithItems(getActivity(), pageCode, false, false, true, null);

                        } else {
                            CharSequence[] items = new CharSequence[lists.size()];
                            List<String> descriptions = new ArrayList<>();
                            ResponseVisaData.VisaData.ItemsBeanList itemsBeanList = new ResponseVisaData
                                    .VisaData
                                    .ItemsBeanList();
                            List<ResponseVisaData.VisaData.ItemsBean> selectedItems = new ArrayList<>();

                            // For each checked row, the record is added to the batch and that
                            // record's mark string for the current role is turned into a
                            // description. Role code 0 reads the ZG marks, role code 3 reads the
                            // ZGZX marks, and any other role reads the GJ marks. Empty
                            // descriptions are left out, so descriptions can end up shorter than
                            // lists.
                            for (int i = 0; i < lists.size(); i++) {
                                selectedItems.add(visaItems.get(lists.get(i)));
                                items[i] = visaItems.get(lists.get(i))
                                        .getId();

                                if (WorkCheckActivity.getAuthorityRole(getActivity())
                                        .equals(WorkCheckActivity.ROLE_CODES[0])) {

                                    String description = VisaManagementFragment.joinMarkDescriptions(visaItems
                                            .get(
                                                    lists.get(i))
                                            .getMarksByZG());
                                    if (!TextUtils.isEmpty(description)) {
                                        descriptions.add(description);

                                    }
                                } else if (WorkCheckActivity.getAuthorityRole(getActivity())
                                        .equals(WorkCheckActivity.ROLE_CODES[3])) {
                                    String description = VisaManagementFragment.joinMarkDescriptions(visaItems
                                            .get(
                                                    lists.get(i))
                                            .getMarksByZGZX());
                                    if (!TextUtils.isEmpty(description)) {
                                        descriptions.add(description);
                                    }

                                } else {
                                    String description = VisaManagementFragment.joinMarkDescriptions(visaItems
                                            .get(
                                                    lists.get(i))
                                            .getMarksByGJ());
                                    if (!TextUtils.isEmpty(description)) {
                                        descriptions.add(description);

                                    }
                                }


                            }
                            itemsBeanList.setItemsBeans(selectedItems);

                            // A single checked row skips the batch rules. A no-receipt row must
                            // already carry a mark for the current role, otherwise a role-specific
                            // hint is shown and nothing opens. It then goes to
                            // AddSignNoSerActivity, while a row with a receipt goes to
                            // SignListActivity.
                            if (lists.size() == 1) {
                                if (visaItems.get(lists.get(0))
                                        .isNoReceiptFlag()) {

                                    if (WorkCheckActivity.getAuthorityRole(getActivity())
                                            .equals(WorkCheckActivity.ROLE_CODES[0])) {

                                        if (TextUtils.isEmpty(visaItems.get(lists.get(0))
                                                .getMarksByZG())) {
                                            ToastUtils.showToast(getActivity(), getResources().getString(R.string
                                                    .workcheck_selectTagshint2), 1000);
                                            return;

                                        }


                                    } else if (WorkCheckActivity.getAuthorityRole(getActivity())
                                            .equals(WorkCheckActivity.ROLE_CODES[3])) {
                                        if (TextUtils.isEmpty(visaItems.get(lists.get(0))
                                                .getMarksByZGZX())) {
                                            ToastUtils.showToast(getActivity(), getResources().getString(R.string
                                                    .workcheck_selectTagshint3), 1000);
                                            return;

                                        }

                                    } else {

                                        if (TextUtils.isEmpty(visaItems.get(lists.get(0))
                                                .getMarksByGJ())) {
                                            ToastUtils.showToast(getActivity(), getResources().getString(R.string
                                                    .workcheck_selectTagshint1), 1000);
                                            return;
                                        }


                                    }
                                    AddSignNoSerActivity.startWithItems(getActivity(), pageCode, true, false, false, itemsBeanList);


                                } else {


                                    SignListActivity.startWithItems(getActivity(), pageCode, itemsBeanList);
                                }

                                return;
                            }
                            // When at least one checked row has a mark, every checked row must
                            // have one and all of them must be equal. For example, marks "A", "A"
                            // and empty give 2 descriptions for 3 rows and are rejected, and "A",
                            // "B" clear the description to empty and are rejected. "A", "A" pass
                            // on to the receipt-type check.
                            if (descriptions.size() != 0) {


                                if (lists.size() != descriptions.size()) {

                                    ToastUtils.showToast(getActivity(), "不同标记不能再标记！", 1000);
                                    return;
                                } else {
                                    String description = descriptions.get(0);
                                    for (int i = 0; i < descriptions.size(); i++) {
                                        if (!description.equals(descriptions.get(i))) {
                                            description = "";
                                            break;
                                        }
                                    }
                                    if (TextUtils.isEmpty(description)) {

                                        ToastUtils.showToast(getActivity(), "不同标记不能再标记！", 1000);
                                        return;

                                    }

                                    //是否是无单据
                                    boolean isNoReceiptFlag = visaItems.get(lists.get(0))
                                            .isNoReceiptFlag();
                                    // Counts the rows whose no-receipt flag equals the first row's
                                    // flag. Any difference from the batch size means mixed types,
                                    // which are rejected. A uniform batch goes to the screen for
                                    // its type.
                                    int judgeNo = 0;
                                    for (int i = 0; i < lists.size(); i++) {

                                        if (isNoReceiptFlag == visaItems.get(lists.get(i))
                                                .isNoReceiptFlag()) {

                                            judgeNo++;
                                        }

                                    }

                                    if (lists.size() != judgeNo) {

                                        ToastUtils.showToast(getActivity(), "不同类型不能标记！", 1000);
                                        return;
                                    }
                                    if (isNoReceiptFlag) {

                                        AddSignNoSerActivity.startWithItems(getActivity(), pageCode, true, false, false, itemsBeanList);
                                    } else {

                                        SignListActivity.startWithItems(getActivity(), pageCode, itemsBeanList);

                                    }


                                }
                            } else {

                                //是否是无单据
                                boolean isNoReceiptFlag = visaItems.get(lists.get(0))
                                        .isNoReceiptFlag();
                                // When no checked row has a mark, only the receipt-type rule
                                // applies: all rows must share the first row's no-receipt flag
                                // before the batch opens in the matching screen.
                                int judgeNo = 0;
                                for (int i = 0; i < lists.size(); i++) {

                                    if (isNoReceiptFlag == visaItems.get(lists.get(i))
                                            .isNoReceiptFlag()) {

                                        judgeNo++;
                                    }

                                }

                                if (lists.size() != judgeNo) {

                                    ToastUtils.showToast(getActivity(), "不同类型不能标记！", 1000);
                                    return;

                                }

                                if (isNoReceiptFlag) {

                                    AddSignNoSerActivity.startWithItems(getActivity(), pageCode, true, false, false, itemsBeanList);
                                } else {

                                    SignListActivity.startWithItems(getActivity(), pageCode, itemsBeanList);

                                }
                            }

                        }

                    }
                });


        // Builds the three yes/no pickers, sets the issue spinners to their default text and
        // installs an empty table, so the header adapter and row callbacks exist before the first
        // query fills in data.
        initCheckOptions();
        issueZgSpinner.setText("全部");
        issueGjSpinner.setText("全部");
        issueZgzxSpinner.setText("全部");
        setupContentTable(new ArrayList<Entity>(), false);
        updateSpinnerVisibility();
    }

    /**
     * Role code 3 shows both filter rows, role code 1 shows only linear05Layout, and every other
     * role hides both. This matches the ZGZX filters being offered only to role code 3.
     */
    private void updateSpinnerVisibility() {
        if (WorkCheckActivity.getAuthorityRole(getActivity())
                .equals(WorkCheckActivity.ROLE_CODES[3])) {
            linear06Layout.setVisibility(View.VISIBLE);
            linear05Layout.setVisibility(View.VISIBLE);
        } else if (WorkCheckActivity.getAuthorityRole(getActivity())
                .equals(WorkCheckActivity.ROLE_CODES[1])) {

            linear06Layout.setVisibility(View.GONE);
            linear05Layout.setVisibility(View.VISIBLE);

        } else {
            linear06Layout.setVisibility(View.GONE);
            linear05Layout.setVisibility(View.GONE);

        }
    }

    /**
     * Runs after every list reply, whether it succeeded or failed. It folds the filter section
     * away and shows the empty view when visaItems holds no rows.
     */
    private void onDataLoaded() {
        expandBottomLayout();
        if (visaItems != null && visaItems.size() == 0) {
            //展示暂无数据
            setEntryVisible(true);
        }
    }

    /**
     * Hides the folding filter section with the icon that matches that state, then calls
     * fullScroll(View.FOCUS_UP) on the header scroll view.
     */
    private void expandBottomLayout() {
        expandToggleView.setImageResource(R.drawable.icon_sq);
        changeLayout.setVisibility(View.GONE);
        horizontalScrollView.fullScroll(View.FOCUS_UP);
    }

    //设置监听器
    private void setListeners() {
        // Both swipe gestures call back into this fragment: onRefresh reloads page 1 and
        // onLoadMore requests the next page. Most filter widgets route their clicks to onClick,
        // while the check-all icon and the three yes/no spinners get their own listeners.
        swipeLayout.setLoadMoreEnabled(true);
        swipeLayout.setRefreshEnabled(true);
        swipeLayout.setOnLoadMoreListener(this);
        swipeLayout.setOnRefreshListener(this);
        startTimeView.setOnClickListener(this);
        endTimeView.setOnClickListener(this);
        companySpinner.setOnClickListener(this);
        projectSpinner.setOnClickListener(this);
        typeSpinner.setOnClickListener(this);
        stateSpinner.setOnClickListener(this);
        constructionUnitSpinner.setOnClickListener(this);
        bindCheckAllIcon();
        issueZgSpinner.setOnClickListener(this);
        issueGjSpinner.setOnClickListener(this);
        issueZgzxSpinner.setOnClickListener(this);
        checkPeopleSpinner.setOnClickListener(this);
    }

    /**
     * Fills the date range before any query can run: the end date is today and the start date is
     * 30 days earlier, both written as yyyy-MM-dd. That gives a 30-day default range, inside the
     * 92-day limit the search button enforces.
     */
    private void initDefaultDates() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();


        Date today = calendar.getTime();
        String str = sdf.format(today);

        endTimeView.setText(str);

        // Zeroing the time fields affects only the Calendar; the printed start text holds the date
        // alone because of the pattern.
        calendar.add(Calendar.DAY_OF_MONTH, -30);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        Date lastMonth1 = calendar.getTime();

        String string = sdf.format(lastMonth1);
        startTimeView.setText(string);

        // Without a network the three loads below never start during this call. regionList then
        // stays null, the category and status option lists stay empty, and the mark picker offers
        // only its two fixed entries.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            ToastUtils.showShort(getContext(), getString(R.string.no_network));

            return;
        }
        //发起服务请求
        loadRegions();
        //获取字段相关
        loadBasicInfo();


        loadIssueList();

    }


    //获取区域信息
    private void loadRegions() {
        // Opens the shared loading dialog and fetches the region list into regionList, which
        // showCompanyPicker uses as its items. A failure only shows a message, leaving regionList
        // unchanged.
        loadingDialog = MyDialog.showLoading(getContext(), "正在加载...", true, null);

        WorkCheckRequests.loadRegionalFactories(new ResultCallback<List<FactoryInfo2.reginoalBean>>() {
            @Override
            public void onResult(boolean success, List<FactoryInfo2.reginoalBean> data, String reason) {
                loadingDialog.dismiss();
                if (success) {
                    regionList = data;
                } else {
                    showMessage("获取公司列表失败");
                }
            }
        });
    }

    /**
     * Posts the info parameters, reads the string array at data.projectNos and passes it on to
     * syncProjectData. A reply that cannot be parsed is only printed, and the loading dialog is
     * dismissed only in the error callback.
     */
    private void fetchProjectNos() {
        loadingDialog = MyDialog.showLoading(getContext(), "正在加载...", true, null);

        String json;
        json = C.buildInfoParamJson();

        HttpUtils.postAsync(BaseApplication.getInstance()
                .getApplicationContext(), C.getChkProjectListUrl(), json, new StringCallBack
                .ResponseListener() {
            @Override
            public void onSuccess(String result, Object response) {
                try {
                    JSONObject jsonObject = new JSONObject(result).getJSONObject("data");

                    List<String> data = new ArrayList<>();
                    JSONArray projectNos;
                    // Each array element is turned into its string form, so numeric project
                    // numbers become text before the sync call.
                    projectNos = jsonObject.getJSONArray("projectNos");
                    for (int i = 0; i < projectNos.length(); i++) {
                        data.add(projectNos.get(i)
                                .toString());
                    }
                    syncProjectData(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(String error, int errorCode, String msg) {

                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Fetches check data for the given project numbers and parses it on the heavy thread pool
     * rather than the callback thread. On success the raw reply is stored in preferences, the
     * entries are grouped by company, and the selected entry's company group is copied into
     * checkEntries. Any exception during this is swallowed.
     */
    private void syncProjectData(List<String> projectNos) {

        AcceptanceApi.queryProjectCheckDataCached(getActivity(), UserSession.getUserId(), projectNos, new
                StringCallBack.ResponseListener() {
                    @Override
                    public void onSuccess(final String result, Object response) {

                        ThreadPools.getHeavyPool()
                                .execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            ResponseQmMainData data = JsonUtil.fromJson(result, ResponseQmMainData
                                                    .class);
                                            if (data.isSuccess()) {
                                                // The unparsed reply is saved under the key
                                                // "syncBaseData_" in the "AuthorityWorkCheckData"
                                                // store, and this happens only when the reply
                                                // reports success.
                                                SharedPrefsUtils.putValueIn(getActivity(), "syncBaseData_", result,
                                                        "AuthorityWorkCheckData");

                                                //处理数据，按公司分组
                                                QmMainData qmMainData = data.getData();
                                                groupEntriesByCompany(qmMainData.getQmProjectInfoList());
                                                Logger.debugWithTag("LogUtils", entriesByCompany.toString() + "///"
                                                        + companyNames.toString());
                                                // If the selected company has no group, entryInfos
                                                // is null and the loop throws. The catch below
                                                // swallows that, leaving checkEntries already
                                                // cleared or untouched depending on where it failed.
                                                List<CheckEntryInfo> entryInfos = entriesByCompany.get(selectedCheckEntry
                                                        .getCompanyName());
                                                checkEntries.clear();
                                                for (int i = 0; i < entryInfos.size(); i++) {
                                                    checkEntries.add(entryInfos.get(i));
                                                }


                                            }

                                        } catch (Exception e) {


                                        }

                                        // Runs after both the success path and a swallowed
                                        // failure, so the basic-info load always follows the sync,
                                        // just as it does in onError below.
                                        loadBasicInfo();
                                        loadingDialog.dismiss();

                                    }
                                });


                    }

                    @Override
                    public void onError(String error, int errorCode, String msg) {
                        loadingDialog.dismiss();
                        loadBasicInfo();


                    }
                });

    }

    /**
     * Rebuilds both company collections from scratch, so an empty or null input leaves them empty.
     * For example, entries for companies A, B, A give {A: [e0, e2], B: [e1]}. companyNames is read
     * from the HashMap key set, so its order is not the input order.
     */
    private void groupEntriesByCompany(List<CheckEntryInfo> entries) {
        entriesByCompany.clear();
        companyNames.clear();
        if (entries == null || entries.isEmpty()) {
            return;
        }
        for (int i = 0; i < entries.size(); i++) {
            String companyName = entries.get(i)
                    .getCompanyName();
            if (entriesByCompany.containsKey(companyName)) {
                entriesByCompany.get(companyName)
                        .add(entries.get(i));
            } else {
                List<CheckEntryInfo> dataList = new ArrayList<>();
                dataList.add(entries.get(i));
                entriesByCompany.put(companyName, dataList);

            }

        }
        for (String name : entriesByCompany.keySet()) {
            companyNames.add(name);

        }

    }

    /**
     * Sets needResetProject before building the list, so opening the project picker marks the
     * project text for reset until setProjectText clears the flag. The result is empty when no
     * region is chosen or its projects are not cached yet.
     */
    private ArrayList<String> buildProjectNames() {
        needResetProject = true;
        ArrayList<String> projectNames = new ArrayList<>();
        if (selectedRegion == null) {
            return new ArrayList<>();
        }
        List<WCProject> projectInfos = projectsByRegion.get(selectedRegion.getRegionalNo());
        if (projectInfos == null) {
            return new ArrayList<>();
        }
        for (WCProject info : projectInfos) {
            projectNames.add(info.getProjectName());
        }
        return projectNames;

    }

    /**
     * Clears the reset flag before writing the text, so the value survives the next onResume.
     */
    public void setProjectText(String text) {
        needResetProject = false;
        projectSpinner.setText(text);
    }


    /**
     * Checks two update flags left in preferences and refreshes the list without the loading
     * dialog. queryList empties both keys before its request goes out, so when the first flag
     * fires, the second check reads an empty value and at most one refresh runs.
     */
    @Override
    public void onResume() {

        super.onResume();
        Logger.debugWithTag("LogUtils", "onResume");
        if (needResetProject) {
            projectSpinner.setText("请点击选择");
            needResetProject = false;
        }

        try {
            // An empty or unparseable flag makes fromJson fail or return something without a page
            // code. The resulting exception is swallowed, and then no refresh happens.
            TempSaveMarkList updateFlag = JsonUtil.fromJson(SharedPrefsUtils.getValue(getActivity(), "tempUpdateFlag", "")
                    .toString(), TempSaveMarkList.class);
            if (updateFlag.getPageCode()
                    .equals(AddSignActivity.SIGN_TYPE_CODES[8])) {
                //刷新列表
                queryList(false, false, "", "");
            }
        } catch (Exception e) {
        }


        try {
            // Any non-empty value under this key triggers a refresh, no matter what the value
            // contains.
            String updataFlag = SharedPrefsUtils.getValue(getActivity(), AddSignNoSerActivity.TEMP_UPDATE_NO_FLAG_KEY, "")
                    .toString();
            if (!TextUtils.isEmpty(updataFlag)) {
                //刷新列表
                queryList(false, false, "", "");
            }
        } catch (Exception e) {
        }


    }

    //展示区域选项
    private void showCompanyPicker() {
        // Offers one item per loaded region, holding the region bean as its tag. If the regions
        // have not loaded, the dialog is built with no items.
        SelectListBottomDialog.newInstance("",
                new SelectListBottomDialog.SelectListCallback() {
                    @Override
                    public void populateItems(SelectListBottomDialog dialog,
                                              List<SelectListBottomDialog.SelectListItem> items) {
                        if (regionList == null) {
                            return;
                        }
                        for (FactoryInfo2.reginoalBean region : regionList) {
                            SelectListBottomDialog.SelectListItem selectListItem = new SelectListBottomDialog
                                    .SelectListItem();
                            selectListItem.setText7(region.getRegionalName());
                            selectListItem.setTag(region);
                            items.add(selectListItem);
                        }
                    }

                    @Override
                    public boolean onItemSelected(SelectListBottomDialog dialog,
                                                  SelectListBottomDialog.SelectListItem item) {
                        // Choosing the region already shown returns false and leaves everything as
                        // it is. A different region becomes selectedRegion, clears the project
                        // text because the old names belong to another region, and starts loading
                        // that region's projects.
                        if (companySpinner
                                .getText()
                                .toString()
                                .equals(item.getText())) {
                            return false;
                        }
                        selectedRegion = (FactoryInfo2.reginoalBean) item.getTag();
                        companySpinner.setText(item.getText());
                        projectSpinner.setText("");
                        loadProjects(selectedRegion.getRegionalNo());   //获取项目
                        return true;
                    }
                }).show(getActivity().getFragmentManager(), "company");
    }

    //获取项目相关
    private void loadProjects(final String regionalNo) {
        // Fetches only when the region has no cache entry. A successful reply is cached under the
        // regional number, while a failure caches nothing, so choosing the region again retries
        // the request.
        List<WCProject> projects = projectsByRegion.get(regionalNo);
        if (projects == null) {
            loadingDialog = MyDialog.showLoading(getContext(), "正在获取项目...", true, null);
            WorkCheckRequests.loadWcProjects(regionalNo, new ResultCallback<List<WCProject>>() {
                @Override
                public void onResult(boolean success, List<WCProject> data, String reason) {
                    loadingDialog.dismiss();
                    if (success) {
                        projectsByRegion.put(regionalNo, data);  //保存
                    } else {
                        showMessage("获取项目失败");
                    }
                }
            });
        }

    }


    //加载验收相关的基础信息
    private void loadBasicInfo() {
        // Fills the category and status option lists from one request. Category items are sorted
        // by the bean's natural order, and each one shows zjgysIdT and carries zjgysId as its tag.
        // Each call appends to both lists without clearing them.
        String jsonStr = ParamsManager.buildInfoParams(getActivity());
        HttpUtils.postAsync(getActivity(), C.getCompletionSearchAltUrl(), jsonStr, new
                StringCallBack.ResponseListener() {
                    @Override
                    public void onSuccess(String result, Object response) {
                        DataCompletionBasicInfo data = JsonUtil.fromJson(result, DataCompletionBasicInfo.class);

                        if (data.getData() != null) {
                            DataCompletionBasicInfo.DataBean dataBean = data.getData();
                            if (dataBean.getCheckTypeList() != null) {
                                List<DataCompletionBasicInfo.DataBean.CheckTypeListBean> checkTypeList = dataBean
                                        .getCheckTypeList();
                                Collections.sort(checkTypeList);   //排序
                                for (DataCompletionBasicInfo.DataBean.CheckTypeListBean checkTypeListBean :
                                        checkTypeList) {
                                    MultiSelectBottomDialog.MultiSelectItem multiSelectItem = new MultiSelectBottomDialog
                                            .MultiSelectItem();
                                    multiSelectItem.setChecked(false);
                                    multiSelectItem.setText(checkTypeListBean.getZjgysIdT());
                                    multiSelectItem.setTag(checkTypeListBean.getZjgysId());
                                    typeOptions.add(multiSelectItem);


                                }

                            }
                            if (dataBean.getStatusList() != null) {
                                List<DataCompletionBasicInfo.DataBean.StatusListBean> statusList = dataBean
                                        .getStatusList();
                                for (DataCompletionBasicInfo.DataBean.StatusListBean statusListBean : statusList) {
                                    // Statuses whose name contains "全部" are skipped. Leaving every
                                    // status unchecked already means no status filter, so that
                                    // entry is not offered.
                                    if (statusListBean.getName()
                                            .contains("全部")) {
                                        continue;
                                    }
                                    MultiSelectBottomDialog.MultiSelectItem multiSelectItem = new MultiSelectBottomDialog
                                            .MultiSelectItem();
                                    multiSelectItem.setChecked(false);
                                    multiSelectItem.setText(statusListBean.getName());
                                    multiSelectItem.setTag(statusListBean.getValue());
                                    statusOptions.add(multiSelectItem);


                                }

                            }


                        }


                    }

                    @Override
                    public void onError(String error, int errorCode, String msg) {

                        showMessage(error);

                    }
                });

    }

    @Override
    public void onClick(View v) {
        // Dispatches clicks from the filter widgets registered in setListeners. Pickers that open
        // another activity only pass data out, and their chosen values come back through the
        // public setters.
        switch (v.getId()) {
            case R.id.csCompany:
                showCompanyPicker();
                break;
            case R.id.csProject:
                // The project list depends on the selected region, so the picker refuses to open
                // while the company text is empty.
                if (TextUtils.isEmpty(companySpinner.getText()
                        .toString())) {
                    ToastUtils.showShort(getContext(), "请先选择公司");
                    return;
                }


                Intent intent = new Intent(getActivity(), CommonMulitItemNewActivity.class);
                intent.putExtra(CommonMulitItemNewActivity.KEY_CHOSE_MODE, true);
                intent.putExtra(CommonMulitItemNewActivity.KEY_INDEX_PARAMS, 5);
                intent.putStringArrayListExtra(CommonMulitItemNewActivity.KEY_LIST_DATA, buildProjectNames());
                intent.putExtra(CommonMulitItemNewActivity.KEY_NAME, "项目名称");
                CommonMulitItemNewActivity.start(CommonMulitItemNewActivity.REQUEST_CODE, getActivity(), intent);


                break;
            case R.id.csType: //选择验收类别
                // The dialog receives the stored items, so earlier checks show again. When the
                // option list is empty it opens with no items.
                MultiSelectBottomDialog.newInstance("选择验收类别",
                        new MultiSelectBottomDialog.OnMultiDialogListener() {
                            @Override
                            public void onDialogCreated(MultiSelectBottomDialog dialog,
                                                        List<MultiSelectBottomDialog.MultiSelectItem> items) {
                                if (!typeOptions.isEmpty()) {
                                    items.addAll(typeOptions);
                                }
                            }

                            @Override
                            public void onConfirm(List<MultiSelectBottomDialog.MultiSelectItem> items) {
                                // The confirmed list replaces the stored options, so the choices
                                // are shown again next time. Only checked items are joined.
                                // Example: "A," then "B," gives "A,B" once the last comma is cut.
                                typeOptions = items;     //暂存保存多选的结果
                                StringBuffer stringBuffer = new StringBuffer();
                                for (MultiSelectBottomDialog.MultiSelectItem item : items) {
                                    if (item.isChecked()) {

                                        stringBuffer.append(item.getText() + ",");
                                    }

                                }
                                if (stringBuffer.length() > 0) {
                                    typeSpinner.setText(stringBuffer.substring(0,
                                            stringBuffer.length() - 1));
                                } else {

                                    typeSpinner.setText("");
                                }

                            }
                        },
                        true).show(getActivity().getFragmentManager(), "type");
                break;
            case R.id.csState: //选择验收状态
                // Works the same way as the category dialog. The joined names shown here are
                // mapped back to status tags in queryList through statusOptions.
                MultiSelectBottomDialog.newInstance("选择状态",
                        new MultiSelectBottomDialog.OnMultiDialogListener() {
                            @Override
                            public void onDialogCreated(MultiSelectBottomDialog dialog,
                                                        List<MultiSelectBottomDialog.MultiSelectItem> items) {
                                if (!statusOptions.isEmpty()) {
                                    items.addAll(statusOptions);
                                }
                            }

                            @Override
                            public void onConfirm(List<MultiSelectBottomDialog.MultiSelectItem> items) {
                                statusOptions = items;
                                StringBuffer stringBuffer = new StringBuffer();
                                for (MultiSelectBottomDialog.MultiSelectItem item : items) {
                                    if (item.isChecked()) {

                                        stringBuffer.append(item.getText() + ",");
                                    }
                                }
                                if (stringBuffer.length() > 0) {
                                    stateSpinner.setText(stringBuffer.substring(0, stringBuffer.length() - 1));
                                } else {
                                    stateSpinner.setText("");
                                }


                            }
                        },
                        true).show(getActivity().getFragmentManager(), "status");

                break;
            case R.id.ce_startTime:
                // Each date field has its own dialog instance that is reused on every tap. It is
                // bound to its TextView before showing, so the picked date is written into that
                // field.
                startDatePicker.setTextView(startTimeView);

                startDatePicker.show(getActivity().getFragmentManager(), "");

                break;
            case R.id.ce_endTime:
                endDatePicker.setTextView(endTimeView);

                endDatePicker.show(getActivity().getFragmentManager(), "");

                break;
            case R.id.csIssueIdByZG:

                // The three mark pickers differ only in the KEY_INDEX_PARAMS value they send (19,
                // 20 and 25). Each offers the same list from buildIssueDescriptions.
                Intent intent1 = new Intent(getActivity(), CommonMulitItemNewActivity.class);
                intent1.putExtra(CommonMulitItemNewActivity.KEY_CHOSE_MODE, true);
                intent1.putExtra(CommonMulitItemNewActivity.KEY_INDEX_PARAMS, 19);
                intent1.putStringArrayListExtra(CommonMulitItemNewActivity.KEY_LIST_DATA, buildIssueDescriptions());
                intent1.putExtra(CommonMulitItemNewActivity.KEY_NAME, "选择标记");
                CommonMulitItemNewActivity.start(CommonMulitItemNewActivity.REQUEST_CODE, getActivity(), intent1);


                break;
            case R.id.csIssueIdByGJ:

                Intent intent3 = new Intent(getActivity(), CommonMulitItemNewActivity.class);
                intent3.putExtra(CommonMulitItemNewActivity.KEY_CHOSE_MODE, true);
                intent3.putExtra(CommonMulitItemNewActivity.KEY_INDEX_PARAMS, 20);
                intent3.putStringArrayListExtra(CommonMulitItemNewActivity.KEY_LIST_DATA, buildIssueDescriptions());
                intent3.putExtra(CommonMulitItemNewActivity.KEY_NAME, "选择标记");
                CommonMulitItemNewActivity.start(CommonMulitItemNewActivity.REQUEST_CODE, getActivity(), intent3);


                break;
            case R.id.csIssueIdByZGZX:

                Intent intent4 = new Intent(getActivity(), CommonMulitItemNewActivity.class);
                intent4.putExtra(CommonMulitItemNewActivity.KEY_CHOSE_MODE, true);
                intent4.putExtra(CommonMulitItemNewActivity.KEY_INDEX_PARAMS, 25);
                intent4.putStringArrayListExtra(CommonMulitItemNewActivity.KEY_LIST_DATA, buildIssueDescriptions());
                intent4.putExtra(CommonMulitItemNewActivity.KEY_NAME, "选择标记");
                CommonMulitItemNewActivity.start(CommonMulitItemNewActivity.REQUEST_CODE, getActivity(), intent4);


                break;
            case R.id.csCheckPeople:
                // Started through the host activity, so the result is delivered to the activity
                // with REQUEST_CODE_OTHER, not to this fragment.
                Intent intent2 = new Intent(context, CheckerListActivity.class);
                intent2.putExtra("businessType", "jgys");
                getActivity().startActivityForResult(intent2, CommonMulitItemNewActivity.REQUEST_CODE_OTHER);
                break;
        }
    }

    /**
     * Always starts with the two fixed entries "全部" and "无", followed by one description for each
     * loaded mark. If issueItems is null, the loop throws, the catch swallows it, and only the two
     * fixed entries are returned.
     */
    private ArrayList<String> buildIssueDescriptions() {
        ArrayList<String> strings = new ArrayList<>();
        strings.add("全部");
        strings.add("无");
        try {
            for (ResponseIssueData.Issue.ItemsBean tag : issueItems) {
                strings.add(tag.getDescription());
            }
        } catch (Exception e) {

        }

        return strings;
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

    /**
     * The three yes/no spinners share one item list whose tags are the positions 0, 1 and 2, and
     * each spinner starts on "全部". Only the chosen text is kept, and queryList converts it with
     * toYesNoValue.
     */
    private void initCheckOptions() {
        String[] options = new String[]{"全部", "是", "否"};
        final List<SelectListBottomDialog.SelectListItem> selectItems = new ArrayList<>();
        for (int i = 0; i < options.length; i++) {
            SelectListBottomDialog.SelectListItem item = new SelectListBottomDialog.SelectListItem();
            item.setText7(options[i]);
            item.setTag(i);
            selectItems.add(item);
        }
        check1Spinner.setText(options[0]);
        check2Spinner.setText(options[0]);
        check3Spinner.setText(options[0]);

        check1Spinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOptionPicker(check1Spinner, selectItems);
            }
        });
        check2Spinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOptionPicker(check2Spinner, selectItems);

            }
        });
        check3Spinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOptionPicker(check3Spinner, selectItems);
            }
        });
    }

    private void showOptionPicker(final CustomSpinner spinner,
                                  final List<SelectListBottomDialog.SelectListItem> options) {
        SelectListBottomDialog.newInstance("",
                new SelectListBottomDialog.SelectListCallback() {
                    @Override
                    public void populateItems(SelectListBottomDialog dialog,
                                              List<SelectListBottomDialog.SelectListItem> items) {
                        items.addAll(options);
                        // The spinner's tag is set to the dialog's item list. Only the chosen text
                        // is written to the spinner itself.
                        spinner.setTag(items);
                    }

                    @Override
                    public boolean onItemSelected(SelectListBottomDialog dialog,
                                                  SelectListBottomDialog.SelectListItem item) {
                        spinner.setText(item.getText());
                        return true;
                    }
                }).show(getActivity().getFragmentManager(), "type");
    }

    /**
     * The view is found only once and then reused. This needs rootView to be assigned, which
     * onCreateView does before setListeners runs.
     */
    private void bindCheckAllIcon() {
        if (checkAllIcon == null) {
            checkAllIcon = (ImageView) rootView.findViewById(R.id.iv_checkAll);
        }
        checkAllIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                toggleCheckAll(checkAllIcon);


            }
        });

    }

    /**
     * The tag acts as a two-state flag: "0" means the next tap selects every row, and "1" means it
     * clears them. For example, after resetCheckAllIcon sets the tag to 0, a tap checks all rows,
     * shows the selected icon and sets the tag to "1", and a second tap reverses all of this.
     */
    private void toggleCheckAll(ImageView iview) {
        boolean in = iview.getTag()
                .toString()
                .equals("0");
        iview.setImageResource(in ? R.drawable.icon_workcheck_select : R.drawable.icon_workcheck_noselect);
        setAllEntriesChecked(entities, iview.getTag()
                .toString()
                .equals("0"));
        iview.setTag(iview.getTag()
                .toString()
                .equals("1") ? "0" : "1");

    }

    /**
     * Runs before every query so the icon state matches the fresh, unchecked rows. The Integer 0
     * tag prints as "0", which toggleCheckAll reads as the unselected state.
     */
    private void resetCheckAllIcon() {

        checkAllIcon.setImageResource(R.drawable.icon_workcheck_noselect);
        checkAllIcon.setTag(0);
    }

    /**
     * Writes the same checked state into every row and hands the list back to the adapter. A null
     * list is ignored.
     */
    private void setAllEntriesChecked(List<Entity> entryList, boolean checked) {

        if (entryList == null) {
            return;
        }
        for (int i = 0; i < entryList.size(); i++) {
            entryList.get(i)
                    .setCheck(checked);
        }
        contentAdapter.setEntities(entryList);
    }

    /**
     * Row scroll views report their x offset here, and the header scroll view is moved to the same
     * offset so the columns stay aligned.
     */
    @Override
    public void onScroll(int x) {
        if (horizontalScrollView != null) {
            horizontalScrollView.scrollTo(x, 0);
        }

    }

    /**
     * Rebuilds the header and content adapters every time a load finishes, using the rows passed
     * in. On a load more, the new layout manager stacks from the end so the view starts at the
     * bottom of the longer list.
     */
    private void setupContentTable(List<Entity> lists, boolean isLoadMore) {

        //点击表头排序
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(getActivity());
        layoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        rightTabRecycler.setLayoutManager(layoutManager1);
        VisaTypeAdapter visaTypeAdapter = new VisaTypeAdapter(getActivity(), VisaManagementActivity.PAGE_CODES[4]);
        visaTypeAdapter.setListener(new TextCallback() {
            @Override
            public void onText(String text) {

                // A header tap looks up the sort key for the tapped text in C's two header tables.
                // It flips sortOrder and runs a new query from page 1 with that key, so repeated
                // taps on a column alternate the direction.
                String key = C.lookupMappedValue(C
                        .HEADERS_CONTRACT_CN, C.HEADERS_CONTRACT_KEYS, text);
                if (sortOrder.equals("ASC")) {
                    sortOrder = "DESC";
                } else {
                    sortOrder = "ASC";
                }
                queryList(true, false, key, sortOrder);
            }
        });
        rightTabRecycler.setAdapter(visaTypeAdapter);
        headerTitles.add("序号");


        //设置列表数据
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // Stacking from the end is used only for a load more, where the appended rows are the ones
        // to show. A fresh query starts at the top.
        if (isLoadMore) {
            layoutManager.setStackFromEnd(true);
        }
        targetRecycler.setLayoutManager(layoutManager);
        targetRecycler.setHasFixedSize(true);
        contentAdapter = new JGYSContentAdapter(getActivity());
        contentAdapter.setEntities(lists);
        targetRecycler.setAdapter(contentAdapter);
        contentAdapter.setScrollListener(this);
        contentAdapter.setCheckClickListener(new JGYSContentAdapter.OnCheckClickListener() {
            @Override
            public void onCheckClick(int position) {
                // Toggles the row's checked state in the list this table was built from, which is
                // the entities field after a normal load. The sign button later reads that list.
                boolean check = lists.get(position)
                        .isCheck();
                lists.get(position)
                        .setCheck(!check);
                contentAdapter.notifyDataSetChanged();
            }
        });
        contentAdapter.setIndexTextCallback(new IndexTextCallback() {
            @Override
            public void onIndexText(int position, String text) {
                try {
                    List<MarkBean> markBeans;
                    // The adapter sends a column tag with the row position. "zgbj" reads the ZG
                    // marks, "zgzxbj" reads the ZGZX marks, and any other tag reads the GJ marks.
                    // The parsed descriptions are then shown in the shared mark dialog. A parse
                    // failure or a missing row is swallowed and no dialog opens.
                    if (text.equals("zgbj")) {
                        markBeans = VisaManagementFragment.parseMarks(visaItems.get(position)
                                .getMarksByZG());
                    } else if (text.equals("zgzxbj")) {
                        markBeans = VisaManagementFragment.parseMarks(visaItems.get(position)
                                .getMarksByZGZX());
                    } else {
                        markBeans = VisaManagementFragment.parseMarks(visaItems.get(position)
                                .getMarksByGJ());
                    }

                    List<SelectListBottomDialog.SelectListItem> items = new ArrayList<>();

                    for (MarkBean bean : markBeans) {
                        SelectListBottomDialog.SelectListItem item = new SelectListBottomDialog.SelectListItem();
                        item.setText7(bean.getDescription());
                        items.add(item);
                    }
                    if (markListDialog == null) {
                        // The dialog is built once, at 7/8 of the screen width (1080 px gives 945)
                        // and wrap content in height. Later taps only swap the adapter's items.
                        int width = UiUtils.getScreenWidth(getActivity()) * 7 / 8;
                        markListDialog = new CustomDialog.Builder(getActivity()).setContentLayout(R.layout
                                .list_dialog_layout)
                                .setSize(width, ViewGroup.LayoutParams.WRAP_CONTENT)
                                .setText(R.id.tvTitle, "标记")
                                .create();
                    }
                    ListView listView = (ListView) markListDialog.getView(R.id.listView);
                    SelectListBottomDialog.BottomCheckItemAdapter adpter = (SelectListBottomDialog
                            .BottomCheckItemAdapter) listView
                            .getAdapter();

                    if (adpter == null) {
                        adpter = new SelectListBottomDialog.BottomCheckItemAdapter(getActivity(), items);
                        listView.setAdapter(adpter);
                    } else {
                        adpter.setItems(items);
                        adpter.notifyDataSetChanged();

                    }
                    markListDialog.show();
                } catch (Exception e) {

                }


            }
        });


        // Flips the row's open state and redraws, leaving every other row as it is.
        contentAdapter.setOpenCloseListener(new JGYSContentAdapter.OnOpenCloseListener() {
            @Override
            public void onOpenClose(int position) {
                boolean ifOpen = lists.get(position)
                        .isIfOpen();
                lists.get(position)
                        .setIfOpen(!ifOpen);

                contentAdapter.notifyDataSetChanged();

            }
        });
        contentAdapter.setIndexCallback(new IndexCallback() {
            @Override
            public void onIndex(int position) {
                acknowledgeItem(position);
            }
        });
        // A vertical scroll can bind holders whose inner scroll views are at another x offset.
        // Each scroll pushes the adapter's current offset into every holder it tracks, so newly
        // shown rows line up with the others.
        targetRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                List<JGYSContentAdapter.ContentHolder> allHolders = contentAdapter.getHolders();
                if (allHolders != null) {
                    int count = allHolders.size();
                    for (int i = 0; i < count; i++) {
                        allHolders.get(i).scrollView.scrollTo(contentAdapter.getScrollX(), 0);
                    }
                }
            }
        });
        // Moving the header scroll view drags every tracked row to the same x offset. Together
        // with onScroll this keeps headers and rows in step in both directions.
        horizontalScrollView.setOnCustomScrollChangeListener(new CustomHorizontalScrollView
                .OnCustomScrollChangeListener() {
            @Override
            public void onScrolled(CustomHorizontalScrollView scrollView, int scrollX, int
                    scrollY, int oldScrollX, int oldScrollY) {
                List<JGYSContentAdapter.ContentHolder> allHolders = contentAdapter.getHolders();
                if (allHolders != null) {
                    int count = allHolders.size();
                    for (int i = 0; i < count; i++) {
                        allHolders.get(i).scrollView.scrollTo(scrollX, 0);

                    }


                }


            }
        });


    }


    /**
     * Requests the detail for one record by id and acceptance type. Both outcomes go to
     * openDetail: success passes the reply body and error passes the message.
     */
    private void fetchDetailRecord(final int index, String itemId, String acceptanceType) {

        String postJson = C.buildIdJsonSimple(itemId, acceptanceType);
        HttpUtils.postAsync(getActivity(), C.getCompletionApproveDetailsUrl(), postJson, new StringCallBack
                .ResponseListener() {
            @Override
            public void onSuccess(String result, Object response) {
                Logger.infoLongWithTag("result", result);
                openDetail(index, result);

            }

            @Override
            public void onError(String error, int errorCode, String msg) {
                openDetail(index, msg);

            }
        });

    }

    /**
     * Opens the detail screen only when the reply is a JSON object with a data field. A reply that
     * is not JSON, such as a plain error message, ends in the JSONException branch and shows the
     * exception text.
     */
    private void openDetail(int index, String result) {
        try {

            if (new JSONObject(result).has("data")) {
                JSONObject retData = new JSONObject(result).getJSONObject("data");
                // Copies fields from data.info up to the data level for the parsed model. All
                // copies share one try, so the first missing field stops the rest. For example, if
                // "zmbyjflt" is absent, the fields up to regionalName are copied and the later
                // ones are not.
                try {
                    retData.put("taskType", retData.getJSONObject("info")
                            .getString("taskType"));
                    retData.put("status", retData.getJSONObject("info")
                            .getInt("status"));
                    retData.put("companyName", retData.getJSONObject("info")
                            .getString("companyName"));
                    retData.put("projectName", retData.getJSONObject("info")
                            .getString("projectName"));
                    retData.put("contractName", retData.getJSONObject("info")
                            .getString("contractName"));
                    retData.put("checkName", retData.getJSONObject("info")
                            .getString("checkName"));
                    retData.put("regionalName", retData.getJSONObject("info")
                            .getString("regionalName"));
                    retData.put("zmbyjflt", retData.getJSONObject("info")
                            .getString("zmbyjflt"));
                    retData.put("post1", retData.getJSONObject("info")
                            .getString("post1"));
                    retData.put("statusText", retData.getJSONObject("info")
                            .getString("statusText"));
                    retData.put("regionalName", retData.getJSONObject("info")
                            .getString("regionalName"));

                    retData.put("isPartCheck", retData.getJSONObject("info")
                            .getBoolean("isPartCheck"));

                } catch (Exception e) {

                }
                // Wraps the data object as {"items": [data]}, the shape StringUtils.parseList
                // reads below. The problem list is taken separately as raw JSON text and stays
                // empty if it is missing.
                JSONObject obj = new JSONObject();
                JSONArray array = new JSONArray();
                array.put(retData);
                obj.put("items", array);
                String problemList = "";
                try {
                    problemList = retData.getJSONObject("info")
                            .getJSONArray("problemList")
                            .toString();
                } catch (Exception e) {

                }

                Logger.debugWithTag("LogUtils", "1:" + obj.toString());

                // The first parsed model is cast to Parcelable for the detail screen, and the
                // table row's record from visaItems goes along as a one-item list.
                List<CcpApplyCompleteModel> datas = StringUtils.parseList(obj, "items", "info",
                        "problemList", true, CcpApplyCompleteModel.class);
                ResponseVisaData.VisaData.ItemsBeanList beanList = new ResponseVisaData
                        .VisaData.ItemsBeanList();
                List<ResponseVisaData.VisaData.ItemsBean> lists = new ArrayList<>();
                lists.add(visaItems.get(index));
                beanList.setItemsBeans(lists);


                CcpDetailActivityNew.start(getActivity(), (Parcelable) datas.get(0), beanList, problemList);
                // Once the detail screen has started, the row's reviewed column is set to "是" in
                // place, with no new query. Role code 0 updates value7 (the ZG column), role code
                // 1 updates value9 (the GJ column), and other roles leave the row unchanged.
                if (WorkCheckActivity.getAuthorityRole(getActivity())
                        .equals(WorkCheckActivity.ROLE_CODES[0])) {
                    entities.get(index)
                            .getRightDatas()
                            .get(0)
                            .setValue7("是");

                } else if (WorkCheckActivity.getAuthorityRole(getActivity())
                        .equals(WorkCheckActivity.ROLE_CODES[1])) {
                    entities.get(index)
                            .getRightDatas()
                            .get(0)
                            .setValue9("是");
                }
                contentAdapter.notifyDataSetChanged();

            }
        } catch (JSONException e) {
            showMessage(e.toString());
        }

    }

    /**
     * Requests the next page with the sort of the query that started the list. queryList raises
     * pageNo itself.
     */
    @Override
    public void onLoadMore() {


        queryList(false, true, lastOrderByField, lastSortOrder);
    }

    /**
     * queryList sets pageNo to 1 for any query that is not a load more, so this reset only matters
     * before that happens.
     */
    @Override
    public void onRefresh() {

        //刷新列表
        pageNo = 1;
        queryList(false, false, "", "");

    }


    /**
     * Turns records into table rows. A fresh load clears entities first, while a load more appends
     * to it. A null item list returns a new empty list and leaves entities as it stands, already
     * cleared on a fresh load.
     */
    private List<Entity> buildEntities(List<ResponseVisaData.VisaData.ItemsBean> items, boolean isLoadMore) {
        if (!isLoadMore) {
            entities.clear();
        }
        if (items == null) {
            return new ArrayList<>();
        }
        // Row numbers continue from the rows already present: with 30 rows kept, the first
        // appended row is titled "31".
        int startIndex = entities.size();
        for (int i = 0; i < items.size(); i++) {

            Entity entity = new Entity();
            entity.setLeftTitle("" + (startIndex + i + 1));
            entity.setIfOutTime(items.get(i).isTimeout());
            List<ListContents> listContents = new ArrayList<>();
            ListContents dataEntity = new ListContents();
            dataEntity.setValue1(items.get(i)
                    .getCompanyName());
            dataEntity.setValue2(items.get(i)
                    .getProjectName());
            dataEntity.setValue3(items.get(i)
                    .getContractName());
            dataEntity.setValue4(items.get(i)
                    .getAcceptanceName());
            dataEntity.setValue5(items.get(i)
                    .getSubmitDate());

            dataEntity.setValue6(items.get(i)
                    .getStatus());
            // Boolean review flags are shown as "是" or "否". Each mark column shows only the first
            // parsed mark's description, or an empty string when there are no marks.
            dataEntity.setValue7(items.get(i)
                    .isReviewedByZG() ? "是" : "否");
            List<MarkBean> markBeanZG = VisaManagementFragment.parseMarks(items.get(i)
                    .getMarksByZG());

            if (markBeanZG != null && markBeanZG.size() > 0) {
                dataEntity.setValue8(markBeanZG.get(0)
                        .getDescription());
            } else {
                dataEntity.setValue8("");
            }

            dataEntity.setValue9(items.get(i)
                    .isReviewedByGJ() ? "是" : "否");
            List<MarkBean> markBeanGJ = VisaManagementFragment.parseMarks(items.get(i)
                    .getMarksByGJ());

            if (markBeanGJ != null && markBeanGJ.size() > 0) {
                dataEntity.setValue10(markBeanGJ.get(0)
                        .getDescription());
            } else {
                dataEntity.setValue10("");
            }
            dataEntity.setValue11(items.get(i)
                    .getReviewerByZG());
            dataEntity.setValue12(items.get(i)
                    .getReviewerByGJ());

            dataEntity.setValue13(items.get(i)
                    .getReviewedByZGZX() ? "是" : "否");
            dataEntity.setValue14(items.get(i).getReviewerByZGZX());
            dataEntity.setValue15(items.get(i).getReviewedByZGZXDate());
            List<MarkBean> markZGZX = VisaManagementFragment.parseMarks(items.get(i)
                    .getMarksByZGZX());

            if (markZGZX != null && markZGZX.size() > 0) {
                dataEntity.setValue16(markZGZX.get(0)
                        .getDescription());
            } else {
                dataEntity.setValue16("");
            }

            listContents.add(dataEntity);
            entity.setRightDatas(listContents);
            entities.add(entity);

        }
        return entities;


    }

    /**
     * Converts a yes/no spinner text into a filter value: "全部" becomes an empty string for no
     * filter, "是" becomes "true", and any other text becomes "false".
     */
    private String toYesNoValue(String text) {
        if (text.equals("全部")) {
            return "";
        }
        return text.equals("是") ? "true" : "false";
    }


    /**
     * Builds the filter request from the current widgets and posts it. The sort is remembered only
     * for queries that are not a load more, so later pages keep the sort of the first page. Any
     * query resets the check-all icon, hides the empty view and clears both update flags that
     * onResume reads.
     */
    private void queryList(boolean showLoading, boolean isLoadMore, String orderByField, String sortOrder) {
        if (!isLoadMore) {
            lastOrderByField = orderByField;
            lastSortOrder = sortOrder;
        }
        //重置全选
        resetCheckAllIcon();


        setEntryVisible(false);

        // Both flags are cleared before the request is sent, so an onResume that triggers this
        // refresh cannot trigger it twice.
        SharedPrefsUtils.putValue(getActivity(), "tempUpdateFlag", "");

        SharedPrefsUtils.putValue(getActivity(), AddSignNoSerActivity.TEMP_UPDATE_NO_FLAG_KEY, "");
        String[] regions = null;
        String[] projectIds = null;
        // Region and project filters are set only after a region is chosen, and project ids only
        // once that region's projects are cached. Each comma-separated name in the project text is
        // looked up by name; a name with no match sends an empty id. For example, "P1,P2" where
        // only P2 matches project number "002" gives ["", "002"].
        if (selectedRegion != null) {
            regions = new String[]{
                    selectedRegion.getRegionalNo()
            };
            List<WCProject> projectIdObjects = projectsByRegion.get(selectedRegion.getRegionalNo());
            if (projectIdObjects != null) {
                String[] targetProjectNames = projectSpinner.getText()
                        .toString()
                        .split(",");
                projectIds = new String[targetProjectNames.length];
                for (int i = 0; i < targetProjectNames.length; i++) {
                    String id = "";
                    for (int j = 0; j < projectIdObjects.size(); j++) {
                        if (targetProjectNames[i].equals(projectIdObjects.get(j)
                                .getProjectName())) {
                            id = projectIdObjects.get(j)
                                    .getProjectNo();
                            break;
                        }

                    }
                    projectIds[i] = id;
                }
            }
        }

        // Each yes/no spinner shows "全部", "是" or "否", and toYesNoValue turns these into "", "true"
        // or "false".
        String status1 = toYesNoValue(check1Spinner.getText()
                .toString());
        String status2 = toYesNoValue(check2Spinner.getText()
                .toString());
        String status3 = toYesNoValue(check3Spinner.getText()
                .toString());


        // The host activity must be a VisaManagementActivity; its checker names are sent as the
        // reviewer ids. The cast throws with any other host.
        List<String> supervisorNamesList = ((VisaManagementActivity) getActivity()).checkerNames;
        String[] issueZg = null;
        String[] issueGj = null;
        String[] issueZgzx = null;
        try {

            // The mark spinner texts are sent as they are shown, split at commas. The default "全部"
            // becomes the one-item array ["全部"].
            issueZg = issueZgSpinner.getText()
                    .toString()
                    .split(",");
            issueGj = issueGjSpinner.getText()
                    .toString()
                    .split(",");
            issueZgzx = issueZgzxSpinner.getText()
                    .toString()
                    .split(",");


        } catch (Exception e) {

        }

        //获取数据
        WorkCheckResponsePub workCheckResponsePub = new WorkCheckResponsePub();
        workCheckResponsePub.setRegionalNos(regions);
        workCheckResponsePub.setProjectIds(projectIds);
        workCheckResponsePub.setContractId(contractNameEdit.getText()
                .toString());

        // The category filter is sent as the comma-joined display names. The status filter below,
        // by contrast, is mapped back to tags.
        workCheckResponsePub.setSupervisionName(typeSpinner.getText()
                .toString());
        try {
            // Each shown status name is mapped to the tag of the first option with the same text.
            // Names with no match leave a null in the array, so an empty status text gives [null].
            String[] targetProjectNames = stateSpinner.getText()
                    .toString()
                    .split(",");
            String[] stausList = new String[targetProjectNames.length];
            for (int i = 0; i < targetProjectNames.length; i++) {
                for (int j = 0; j < statusOptions.size(); j++) {
                    if (targetProjectNames[i].equals(statusOptions.get(j)
                            .getText())) {
                        stausList[i] = statusOptions.get(j)
                                .getTag()
                                .toString();
                        break;
                    }

                }

            }
            workCheckResponsePub.setStatuslist(stausList);
        } catch (Exception e) {

        }


        workCheckResponsePub.setStartDate(startTimeView.getText()
                .toString());
        workCheckResponsePub.setEndDate(endTimeView.getText()
                .toString());
        workCheckResponsePub.setReviewedByZG(status1);
        workCheckResponsePub.setReviewedByGJ(status2);
        workCheckResponsePub.setIssueIdByZG(issueZg);
        workCheckResponsePub.setIssueIdByGJ(issueGj);
        workCheckResponsePub.setReviewedByZGZX(status3);
        workCheckResponsePub.setIssueIdByZGZX(issueZgzx);
        workCheckResponsePub.setReviewerIds(supervisorNamesList);
        workCheckResponsePub.setOrderBy(orderByField);
        workCheckResponsePub.setOrderType(sortOrder);


        if (showLoading) {
            loadingDialog = MyDialog.showLoading(getContext(), "正在查询...", true, null);
        }
        // pageNo is raised before the request is built, so a load more asks for the next page. A
        // plain query asks for page 1.
        if (isLoadMore) {
            pageNo++;
        } else {
            pageNo = 1;
        }
        String postStr = C.buildCheckListJson(workCheckResponsePub, pageNo + "", pageSize + "");
        HttpUtils.postAsync(BaseApplication.getInstance()
                .getApplicationContext(), C.getCompletionListUrl(), postStr, new StringCallBack
                .ResponseListener() {
            @Override
            public void onSuccess(String result, Object response) {
                try {
                    ResponseVisaData responseVisaData = JsonUtil.fromJson(result, ResponseVisaData.class);

                    // The end-of-data hint appears when the total is below the number of rows
                    // requested so far. With pageSize 30 and a total of 45, page 1 gives 45 < 30,
                    // so no hint, and page 2 gives 45 < 60, so the hint appears.
                    if (responseVisaData.success) {
                        if (responseVisaData.getData()
                                .getTotal() < (pageSize * pageNo)) {
                            ToastUtils.showToast(getActivity(), getResources().getString(R.string
                                    .workcheck_data_finish), 1000);
                        }
                        // A load more appends the new records to visaItems and the new rows to
                        // entities, keeping the two lists index-aligned. The table is then rebuilt
                        // from the full entities list.
                        if (isLoadMore) {
                            visaItems.addAll(responseVisaData.getData()
                                    .getItems());
                            setupContentTable(buildEntities(responseVisaData.getData()
                                    .getItems(), isLoadMore), isLoadMore);

                        } else {
                            // A fresh query replaces visaItems with the reply's list and rebuilds
                            // entities from it, after buildEntities has cleared the old rows.
                            pageNo = 1;
                            visaItems = responseVisaData.getData()
                                    .getItems();
                            setupContentTable(buildEntities(visaItems, isLoadMore), isLoadMore);


                        }
                    }


                } catch (Exception e) {
                    Logger.debugWithTag("LogUtils", e.toString());
                }

                // These steps run even when parsing failed, so the loading dialog closes and both
                // swipe indicators stop on every reply.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                swipeLayout.setLoadingMore(false);
                swipeLayout.setRefreshing(false);
                onDataLoaded();

            }

            @Override
            public void onError(String error, int errorCode, String msg) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }

                swipeLayout.setLoadingMore(false);
                swipeLayout.setRefreshing(false);
                onDataLoaded();

            }
        });


    }

    /**
     * Loads the mark options for module "jgys" into issueItems, which buildIssueDescriptions turns
     * into picker entries. A failed parse is only logged, and either outcome dismisses whichever
     * loading dialog the shared field holds.
     */
    private void loadIssueList() {
        String postStr = C.buildModuleJson("jgys");
        HttpUtils.postAsync(BaseApplication.getInstance()
                .getApplicationContext(), C.getIssueConfigListUrl(), postStr, new StringCallBack
                .ResponseListener() {
            @Override
            public void onSuccess(String result, Object response) {

                try {
                    ResponseIssueData responseIssueData = JsonUtil.fromJson(result, ResponseIssueData.class);

                    if (responseIssueData.success) {
                        responseIssueData.getData()
                                .getTotal();

                        issueItems = responseIssueData.getData()
                                .getItems();


                    }

                } catch (Exception e) {
                    Logger.debugWithTag("LogUtils", e.toString());
                }
                if (loadingDialog != null) {
                    loadingDialog.dismiss();


                }
            }

            @Override
            public void onError(String error, int errorCode, String msg) {

                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        });


    }

    /**
     * Posts a review for the record at this row under the same page code the sign button uses. The
     * row is opened whether the post succeeds or fails.
     */
    private void acknowledgeItem(final int index) {
        String postStr = C.buildEvidenceJson(AddSignActivity.SIGN_TYPE_CODES[8], visaItems
                .get(index)
                .getId());
        HttpUtils.postAsync(BaseApplication.getInstance()
                .getApplicationContext(), C.getReviewUrlByType(AddSignActivity.SIGN_TYPE_CODES[8]), postStr,
                new
                        StringCallBack.ResponseListener() {
                            @Override
                            public void onSuccess(String result, Object response) {

                                openItem(index);

                            }

                            @Override
                            public void onError(String error, int errorCode, String msg) {

                                openItem(index);

                            }
                        });
    }

    /**
     * Only records with a receipt have a detail to fetch. A no-receipt record shows a hint in
     * place of the detail screen.
     */
    private void openItem(int index) {
        if (!visaItems.get(index)
                .isNoReceiptFlag()) {

            fetchDetailRecord(index, visaItems.get(index)
                    .getId(), visaItems.get(index)
                    .getAcceptanceType());
        } else {
            ToastUtils.showToast(getActivity(), getResources().getString(R.string.workcheck_noOrderHint), 1000);
        }
    }


    public void setIssueZgzxText(String text) {
        issueZgzxSpinner.setText(text);
    }

    /**
     * Has an empty body; the position argument is ignored.
     */
    private void reservedHook(int position) {

    }


}
