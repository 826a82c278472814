/*
 * Shows a searchable, filterable list of backlog tasks and opens a matching detail screen when a
 * row is tapped. onCreate sets up the views, the filter popup and the intent data, then fetches
 * the user's role over HTTP; row taps are ignored until that role arrives. applyKeyword is the one
 * refresh path: it clears displayList and refills it, based on the current tab and filterType,
 * from daiBanList, yiBanList or a registerBacklogList rebuilt from three local approval-schedule
 * managers. It then hands the list to the adapter and updates the count text. openItemDetail
 * switches on the same tab and filter to pick the target screen, so the two switches must stay in
 * step.
 */
package com.alrebex.roomacceptance.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.recycleAdapter.click.BaseRecyclerAdapter;
import com.alrebex.roomacceptance.adapter.recycleAdapter.item.BacklogAdapter;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.mgr.LCMobileApproveScheduleMgr;
import com.alrebex.roomacceptance.mgr.LCPermissionAccountMgr;
import com.alrebex.roomacceptance.mgr.LCRegisterApproveScheduleMgr;
import com.alrebex.roomacceptance.model.BacklogInfo;
import com.alrebex.roomacceptance.model.LCMobileApproveSchedule;
import com.alrebex.roomacceptance.model.LCPermissionAccount;
import com.alrebex.roomacceptance.model.LCRegisterApproveSchedule;
import com.alrebex.roomacceptance.model.Mem;
import com.alrebex.roomacceptance.model.ProcedureModel;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.DetailActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.WebBroswerActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.WgshDetailActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.params.AcceptanceConstants;
import com.alrebex.roomacceptance.ui.engineeringManagement.params.ParamsManager;
import com.alrebex.roomacceptance.ui.engineeringManagement.gcqzChildActivity.Gcqz_One_Activity;
import com.alrebex.roomacceptance.ui.engineeringManagement.gcqzChildActivity.Gcqz_two_Activity;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.util.NetworkUtils;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.ViewUtils2;
import com.alrebex.roomacceptance.util.http.HttpUtils;
import com.alrebex.roomacceptance.wiget.SelectListSearchHeaderView;
import com.alrebex.roomacceptance.wiget.popupWindow.SingleClickListPopWindow;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class SearchToDoActivity extends BaseActivity {
    /**
     * Static, so every instance shares it; initFilter clears and refills it, and both the popup
     * entries and the header label are read from it by filterType index.
     */
    public static List<String> tabNames = new ArrayList<String>();
    public static final String EXTRA_FRAGMENT_INDEX = "fragmentIndex";
    public static final String EXTRA_DAI_BAN_LIST = "daiBanList";
    public static final String EXTRA_YI_BAN_LIST = "yiBanList";
    public static final String EXTRA_TAG_INDEX = "tagIndex";
    public static final String EXTRA_IS_ZILIAOYUAN = "isZiLiaoYuan";

    private SelectListSearchHeaderView searchHeaderView;
    private RecyclerView recyclerView;
    private View emptyView;
    private TextView tipsText;
    /**
     * Role code from the user-info request; while it is null, row taps do nothing, and "300" sends
     * type 5 rows on the pending tab to Gcqz_One_Activity.
     */
    private String userRole = null;

    /**
     * The single list instance given to the adapter; applyKeyword clears and refills it in place,
     * and openItemDetail indexes it by adapter position.
     */
    private List<BacklogInfo.DataBean> displayList = new ArrayList<>();
    private BacklogAdapter backlogAdapter;
    private SingleClickListPopWindow filterPopup;

    private List<BacklogInfo.DataBean> daiBanList = new ArrayList<>();
    private List<BacklogInfo.DataBean> yiBanList = new ArrayList<>();
    /**
     * procedureList and registerBacklogList are parallel: buildProcedureList fills them in the
     * same order, so an item's index in registerBacklogList is also the index of its
     * ProcedureModel.
     */
    private List<ProcedureModel> procedureList = new ArrayList<>();
    private List<BacklogInfo.DataBean> registerBacklogList = new ArrayList<>();

    private int currentTab = 0; // 0-待办 1-已办
    /**
     * Index into tabNames; 1 lists pending registration, mobile-change and permission-change
     * approvals, 2 lists business types 1, 2 and 5, 3 lists type 4 on the first tab, and 0 lists
     * nothing.
     */
    private int filterType = 2;
    /**
     * When true, popup entries 0 and 1 are disabled, and picking them is ignored.
     */
    private boolean isZiLiaoYuan = true;

    /**
     * The lists travel as parcelable extras, so BacklogInfo.DataBean must be Parcelable; tabIndex
     * becomes the starting filter.
     */
    public static void start(Context context, int fragmentIndex, ArrayList<BacklogInfo.DataBean> daiBans,
                             ArrayList<BacklogInfo.DataBean> yiBans, int tabIndex, boolean isZiLiaoYuan) {
        Intent i = new Intent(context, SearchToDoActivity.class);
        i.putExtra(EXTRA_FRAGMENT_INDEX, fragmentIndex);
        i.putParcelableArrayListExtra(EXTRA_DAI_BAN_LIST, daiBans);
        i.putParcelableArrayListExtra(EXTRA_YI_BAN_LIST, yiBans);
        i.putExtra(EXTRA_TAG_INDEX, tabIndex);
        i.putExtra(EXTRA_IS_ZILIAOYUAN, isZiLiaoYuan);
        context.startActivity(i);
    }

    /**
     * Swaps in a new pending list and reruns the current search so the screen shows it; does
     * nothing once the activity is finishing.
     */
    public void onEventMainThread(List<BacklogInfo.DataBean> dataBeanList) {
        if (!isFinishing()) {
            daiBanList = dataBeanList;
            applyKeyword(searchHeaderView.getSearchKey());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_to_do);

        // Order matters: views must exist before the adapter is attached, initFilter clears
        // daiBanList before initIntentData replaces it with the intent's list, and filterPopup
        // must exist before bindListeners registers on it. Nothing is filtered here, so the list
        // stays empty until a search, a filter pick or onEventMainThread calls applyKeyword.
        findViews();
        initAdapter();
        initFilter();
        initIntentData();
        bindListeners();
        selectTab();
        // Runs last; until its response sets userRole, taps on rows are ignored.
        loadUserRole();
    }

    private void initIntentData() {
        // Replaces the list that initFilter cleared; if the extra is absent, the field becomes
        // null.
        daiBanList = getIntent().getParcelableArrayListExtra(EXTRA_DAI_BAN_LIST);
    }

    private void selectTab() {
        updateLeftText(filterType);
    }

    private void initAdapter() {
        backlogAdapter = new BacklogAdapter(displayList, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(backlogAdapter);
    }

    private void updateLeftText(int index) {
        // A null entry shows as an empty label.
        searchHeaderView.setLeftTextContent(tabNames.get(index) == null ? "" : tabNames.get(index));
    }

    private void initFilter() {
        Intent intent = getIntent();
        daiBanList.clear();
        yiBanList.clear();
        currentTab = 0;
        // Any tag index of 2 or less becomes 2; for example, 0 or 1 from the caller opens the
        // screen on filter 2, while 3 is kept.
        filterType = intent.getIntExtra(EXTRA_TAG_INDEX, 2);
        if (filterType <= 2) {
            filterType = 2;
        }
        isZiLiaoYuan = intent.getBooleanExtra(EXTRA_IS_ZILIAOYUAN, true);

        tabNames.clear();
        // currentTab was just set to 0, so this always loads the first set of labels.
        switch (currentTab) {
            case 0:
                tabNames.addAll(AcceptanceConstants.OPERATION_TYPES);
                break;
            case 1:
                tabNames.addAll(AcceptanceConstants.OPERATION_LABELS);
                break;
            default:
                break;
        }

        filterPopup = new SingleClickListPopWindow(tabNames, this);
        // Entries 0 and 1 are disabled for this role; the select listener also ignores them.
        if (isZiLiaoYuan) {
            filterPopup.disableItems(0, 1);
        }
    }

    private void bindListeners() {
        searchHeaderView.setSelectListSearchHeaderClickListener(new SelectListSearchHeaderView.OnSearchHeaderClickListener() {
            @Override
            public void onLeftClick(View v) {
                showFilterDropDown(v);
            }

            @Override
            public void onSearch(String searchKey) {
                applyKeyword(searchKey);
            }
        });

        filterPopup.setOnItemSelectListener(new SingleClickListPopWindow.OnItemSelectListener() {
            @Override
            public void onItemSelect(int index, String text) {
                Log.i(TAG, "onItemClick: 是否为资料员 " + isZiLiaoYuan);
                Log.i(TAG, "onItemClick: positon=====> " + index);
                // When this role picks 0 or 1, the popup stays open and the filter is unchanged.
                if (isZiLiaoYuan && (index == 0 || index == 1)) {
                    return;
                }
                // Stores the choice, then closes the popup, updates the label and refilters using
                // the search text already entered.
                filterType = index;
                filterPopup.dismiss();
                updateLeftText(filterType);
                applyKeyword(searchHeaderView.getSearchKey());
            }
        });

        backlogAdapter.setClickItemListener(new BaseRecyclerAdapter.ItemClickListener() {
            @Override
            public void clickItem(int pos) {
                // Rows do nothing until loadUserRole has set the role.
                if (userRole == null){
                    return;
                }
                openItemDetail(pos);
            }
        });
    }

    private void openItemDetail(int pos) {
        // pos is the adapter position, which maps straight into displayList because the adapter
        // was built on that same list.
        BacklogInfo.DataBean item = displayList.get(pos);
        String content = item.getBusinessType();
        // A row opens only when businessType is non-null, and, outside the account-approval filter,
        // businessStatus and businessId are non-null too.
        if (item == null || content == null || ((currentTab != 0 || filterType != 1)
                && (item.getBusinessStatus() == null || item.getBusinessId() == null))) {
            return;
        }

        Intent intent = null;
        Mem mem = null;
        switch (currentTab) {
            case 0:
                switch (filterType) {
                    case 0:
                        break;
                    case 1:

                        // Reuses pos as the item's index in the parallel lists from
                        // buildProcedureList; these rows carry businessType -1 and no status or
                        // id, which is why the guard above exempts this filter.
                        pos = registerBacklogList.indexOf(item);
                        // Dividing the type value by 1000 picks the approval screen; 1, 2 and 3
                        // open registration, permission-change and mobile-change approval, the
                        // same kind numbers buildProcedureList passes to ProcedureModel.getType.
                        switch (procedureList.get(pos).getType().getValue()/1000) {
                            case 1:
                                Intent intent1 = new Intent(mContext, UserRegisterApproveActivity.class);
                                intent1.putExtra("params", procedureList.get(pos));
                                startActivity(intent1);
                                break;

                            case 2:

                                Intent intent2 = new Intent(mContext, UserPermissionApproveActivity.class);
                                intent2.putExtra("params", procedureList.get(pos));
                                startActivity(intent2);
                                break;
                            case 3:

                                Intent intent3 = new Intent(mContext, MobileChangeApproveActivity.class);
                                intent3.putExtra("params", procedureList.get(pos));
                                startActivity(intent3);
                                break;
                            default:
                                break;
                        }
                        // Returns here because these screens are started directly rather than
                        // through the shared intent at the end.
                        return;

                    case 2:
                        // businessStatus must be numeric text for the parseInt calls below, or a
                        // NumberFormatException is thrown.
                        switch (content) {
                            case "1":
                                mem = new Mem();
                                mem.setId(item.getBusinessId());
                                mem.setStatus(Integer.parseInt(item.getBusinessStatus()));
                                intent = new Intent(this, DetailActivity.class);
                                intent.putExtra("yspz_key", mem);
                                // task_type "1" marks the pending tab; the done tab sends "2" to
                                // the same screens.
                                intent.putExtra("task_type", "1");
                                break;
                            case "2":
                                mem = new Mem();
                                mem.setId(item.getBusinessId());
                                mem.setStatus(Integer.parseInt(item.getBusinessStatus()));
                                intent = new Intent(this, WgshDetailActivity.class);
                                intent.putExtra("yspz_key", mem);
                                intent.putExtra("task_type", "1");
                                break;
                            case "5":
                                mem = new Mem();
                                mem.setId(item.getBusinessId());
                                mem.setStatus(Integer.parseInt(item.getBusinessStatus()));
                                intent = new Intent();
                                intent.putExtra("type", mem);
                                // Role "300" opens the first screen and any other non-empty role
                                // opens the second; an empty role leaves intent null, so nothing
                                // starts.
                                if (userRole != null && userRole.equals("300")) {
                                    intent.setClass(this, Gcqz_One_Activity.class);
                                } else if (!StringUtils.isEmpty(userRole)) {
                                    intent.setClass(this, Gcqz_two_Activity.class);
                                } else {
                                    intent = null;
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    case 3:
                        // Type 4 rows open a web page for the business id with totaltodo=0; the
                        // done tab uses totaltodo=1.
                        WebBroswerActivity.startBrowser(C.getWorkH5Url(this, item.getBusinessId()) + "&totaltodo=0", this);
                        break;
                    default:
                        break;
                }
                break;
            case 1:
                switch (filterType) {
                    case 0:
                        break;
                    case 1:
                        WebBroswerActivity.startBrowser(C.getWorkH5Url(this, item.getBusinessId()) + "&totaltodo=1", this);
                        return;

                    case 2:
                        switch (content) {
                            case "1":
                                mem = new Mem();
                                mem.setId(item.getBusinessId());
                                mem.setStatus(Integer.parseInt(item.getBusinessStatus()));
                                intent = new Intent(this, DetailActivity.class);
                                intent.putExtra("yspz_key", mem);
                                intent.putExtra("task_type", "2");
                                break;
                            case "2":
                                mem = new Mem();
                                mem.setId(item.getBusinessId());
                                mem.setStatus(Integer.parseInt(item.getBusinessStatus()));
                                intent = new Intent(this, WgshDetailActivity.class);
                                intent.putExtra("yspz_key", mem);
                                intent.putExtra("task_type", "2");
                                break;
                            case "5":
                                mem = new Mem();
                                mem.setId(item.getBusinessId());
                                mem.setStatus(Integer.parseInt(item.getBusinessStatus()));
                                // On the done tab, type 5 always goes to Gcqz_two_Activity,
                                // whatever the role.
                                intent = new Intent(this, Gcqz_two_Activity.class);
                                intent.putExtra("type", mem);
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }

        // Paths that set no intent, such as filter 0 or an unknown business type, end here.
        if (intent == null) {
            return;
        }

        startActivity(intent);
    }

    private void applyKeyword(String keyword) {
        // Cleared first so each call rebuilds the result from scratch rather than adding to the
        // previous one.
        displayList.clear();
        switch (currentTab) {
            case 0:
                switch (filterType) {
                    case 0:
                        break;
                    case 1:
                        filterRegisterApprove(keyword);
                        break;
                    case 2:
                        filterTypeOneTwoFive(keyword);
                        break;
                    case 3:
                        filterTypeFour(keyword);
                    default:
                        break;
                }
                break;
            case 1:
                switch (filterType) {
                    case 0:
                        break;
                    case 1:
                        filterTypeFour(keyword);
                        break;
                    case 2:
                        filterTypeOneTwoFive(keyword);
                        break;
                    default:
                        break;
                }
                break;
        }

        // Passes the same list instance the adapter was built with.
        backlogAdapter.updateListData(displayList);

        String tabName = currentTab == 0 ? "待办" : "已办";

        String fString = "找到" + tabName + "相关待办任务";
        // Appends the count, so 12 results give text ending in "12条".
        String fs = fString + displayList.size() + "条";
        SpannableString spannableString = new SpannableString(fs);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.red));
        // The red span runs from the end of the prefix to one character before the end, so only
        // the count is colored; with 12 results that is "12", not the trailing 条.
        spannableString.setSpan(colorSpan, fString.length(), spannableString.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipsText.setText(spannableString);
        if (displayList.isEmpty()) {
            setEmptyVisible(true);
        } else {
            setEmptyVisible(false);
        }
    }

    /**
     * Rebuilds the account-approval rows from three local managers in a fixed order: registration,
     * then mobile change, then permission change. Each schedule becomes a ProcedureModel whose
     * type combines its kind number with its parsed zspzt status, so a non-numeric status throws.
     * Each model is then mirrored, in the same order, by a BacklogInfo row; openItemDetail relies
     * on that shared order.
     */
    private void buildProcedureList() {
        LCRegisterApproveScheduleMgr mgr;
        List<LCRegisterApproveSchedule> registerSchedules;

        // Both lists start empty on every call, so results never pile up across searches.
        if (procedureList == null) {
            procedureList = new ArrayList<>();
        } else {
            procedureList.clear();
        }
        if (registerBacklogList == null) {
            registerBacklogList = new ArrayList<>();
        } else {
            registerBacklogList.clear();
        }

        mgr = new LCRegisterApproveScheduleMgr(mContext);
        registerSchedules = mgr.getPendingSchedules();
        if (registerSchedules != null && registerSchedules.size() != 0) {
            for (int index = 0; index < registerSchedules.size(); index++) {
                LCRegisterApproveSchedule info = registerSchedules.get(index);
                ProcedureModel item = new ProcedureModel();
                item.setId(info.getId());
                item.setMobile(info.getZmobileno());
                // The title is the text the keyword search matches against: a fixed prefix, the
                // applicant name and the raw date.
                item.setTitle("账号审批：新用户注册审批-" + info.getZnameSgry() + "-" + info.getZdateDb());
                item.setType(ProcedureModel.getType(1, Integer.parseInt(info.getZspzt())));
                item.setZspsj(DateUtils3.formatCompactDate(info.getZdateDb()));
                item.setZsgdwid(info.getZsgdwid());
                procedureList.add(item);
            }
        }

        LCMobileApproveScheduleMgr changeMobileMgr = new LCMobileApproveScheduleMgr(mContext);
        List<LCMobileApproveSchedule> changeSchedules = changeMobileMgr.getPendingSchedules();
        if (changeSchedules != null && changeSchedules.size() > 0) {
            for (int i = 0; i < changeSchedules.size(); i++) {
                LCMobileApproveSchedule info = changeSchedules.get(i);
                ProcedureModel item = new ProcedureModel();
                item.setId(info.getId());
                item.setMobile(info.getZmobileno());
                item.setTitle("账号审批：手机号变更审批-" + info.getName() + "-" + info.getZdateDb());
                item.setType(ProcedureModel.getType(3, Integer.parseInt(info.getZspzt())));
                item.setZspsj(DateUtils3.formatCompactDate(info.getZdateDb()));
                item.setZsgdwid(info.getZsgdwid());
                procedureList.add(item);
            }
        }

        LCPermissionAccountMgr permMgr = new LCPermissionAccountMgr(mContext);
        List<LCPermissionAccount> permissionAccounts = permMgr.getPendingAccounts();
        if (permissionAccounts != null && permissionAccounts.size() > 0) {
            for (int m = 0; m < permissionAccounts.size(); m++) {
                LCPermissionAccount info = permissionAccounts.get(m);
                ProcedureModel item = new ProcedureModel();
                item.setId(info.getId());
                item.setMobile(info.getZmobileno());
                item.setTitle("账号审批：用户权限变更审批-" + info.getZnameSgry() + "-" + info.getZdateDb());
                item.setType(ProcedureModel.getType(2, Integer.parseInt(info.getZspzt())));
                item.setZspsj(DateUtils3.formatCompactDate(info.getZdateDb()));
                item.setZsgdwid(info.getZsgdwid());

                procedureList.add(item);
            }
        }

        // Builds the mirror rows with businessType -1 and the model's id, title and date;
        // businessStatus and businessId are not set here.
        Iterator<ProcedureModel> its = procedureList.iterator();
        while (its.hasNext()) {
            ProcedureModel pm = its.next();
            BacklogInfo.DataBean item = new BacklogInfo.DataBean();
            item.setBusinessType("-1");
            item.setId(String.valueOf(pm.getId()));
            item.setContent(pm.getTitle());
            item.setCreateDate(pm.getZspsj());
            registerBacklogList.add(item);
        }
    }

    /**
     * Rebuilds from the managers before every filter pass, so each search sees their current data.
     */
    private void filterRegisterApprove(String keyword) {
        buildProcedureList();

        Iterator<BacklogInfo.DataBean> itt = registerBacklogList.iterator();
        while (itt.hasNext()) {
            BacklogInfo.DataBean item = itt.next();
            // An empty keyword keeps every row; otherwise a row stays only if its content contains
            // the keyword as a case-sensitive substring, and rows without content are dropped.
            if (StringUtils.isEmpty(keyword)) {
                displayList.add(item);
            } else {
                if (!StringUtils.isEmpty(item.getContent()) && item.getContent().contains(keyword)) {
                    displayList.add(item);
                }
            }
        }
    }

    /**
     * Keeps rows of businessType 1, 2 or 5 from the current tab's list; rows with an empty type
     * are skipped, and keyword matching works as in filterRegisterApprove.
     */
    private void filterTypeOneTwoFive(String keyword) {
        List<BacklogInfo.DataBean> sourceList = getSourceList();
        Iterator<BacklogInfo.DataBean> it = sourceList.iterator();
        while (it.hasNext()) {
            BacklogInfo.DataBean item = it.next();
            String type = item.getBusinessType();
            if (StringUtils.isEmpty(type)) {
                continue;
            }

            if (type.equals("1") || type.equals("2") || type.equals("5")) {
                if (StringUtils.isEmpty(keyword)) {
                    displayList.add(item);
                } else {
                    if (!StringUtils.isEmpty(item.getContent()) && item.getContent().contains(keyword)) {
                        displayList.add(item);
                    }
                }
            }
        }
    }

    /**
     * Works like filterTypeOneTwoFive but keeps only businessType 4.
     */
    private void filterTypeFour(String keyword) {
        List<BacklogInfo.DataBean> sourceList = getSourceList();
        Iterator<BacklogInfo.DataBean> it = sourceList.iterator();
        while (it.hasNext()) {
            BacklogInfo.DataBean item = it.next();
            String type = item.getBusinessType();
            if (StringUtils.isEmpty(type)) {
                continue;
            }

            if (type.equals("4")) {
                if (StringUtils.isEmpty(keyword)) {
                    displayList.add(item);
                } else {
                    if (!StringUtils.isEmpty(item.getContent()) && item.getContent().contains(keyword)) {
                        displayList.add(item);
                    }
                }
            }
        }
    }

    /**
     * Returns the tab's live list itself, not a copy; an unknown tab yields a new empty list, and
     * a null daiBanList comes back as null.
     */
    private List<BacklogInfo.DataBean> getSourceList() {
        List<BacklogInfo.DataBean> sourceList = new ArrayList<>();
        switch (currentTab) {
            case 0:
                sourceList = daiBanList;
                break;
            case 1:
                sourceList = yiBanList;
                break;
            default:
                break;
        }
        return sourceList;
    }

    @SuppressLint("NewApi")
    private void showFilterDropDown(View v) {
        // Shows the popup under the header's left text, 5 dp lower, aligned to the left.
        filterPopup.showAsDropDown(v, 0, ViewUtils2.dpToPx(this, 5), Gravity.LEFT);
    }

    private void findViews() {
        searchHeaderView = (SelectListSearchHeaderView) findView(R.id.search_lay);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        emptyView = findView(R.id.entryView);
        tipsText = (TextView) findView(R.id.tvTips);
    }

    private void setEmptyVisible(boolean visible) {
        if (visible) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * 获取用户信息
     */
    private void loadUserRole() {
        // When offline, no request is made and userRole stays null, so rows cannot be opened.
        if (!NetworkUtils.isConnected(this)) {
            return;
        }
        // The dialog is closed on both the success path and the error path.
        showLoadDialog();

        HttpUtils.postAsync(this, C.getUserInfoUrl(), ParamsManager.buildInfoParams(this),
                new StringCallBack.ResponseListener() {

                    @Override
                    public void onSuccess(String result, Object object2) {
                        closeLoadDialog();
                        Log.i("myData", "onSuccess: " + result);
                        try {
                            // Expects data.zspsGcglUser.zrole in the response; a missing key or
                            // bad JSON is shown as a message and leaves the role unset.
                            JSONObject root = new JSONObject(result);
                            JSONObject dataObject = root.getJSONObject("data");
                            JSONObject ojb = dataObject.getJSONObject("zspsGcglUser");
                            SearchToDoActivity.this.userRole = ojb.getString("zrole");
                        } catch (Exception e) {
                            e.printStackTrace();
                            showMessage(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String msg, int error, String url) {
                        closeLoadDialog();
                        showMessage(msg);
                    }
                });
    }
}
