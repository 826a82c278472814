/*
 * Drives a paged, searchable list of work letters that can be filtered by company, project,
 * document type, date range, number and construction unit. Results arrive one page at a time
 * through the swipe layout's load-more or the header's right button. Every accepted filter change
 * goes through refreshList, which empties the list, resets the page to 1 and bumps
 * queryGeneration. loadData then builds the request from the current filter fields and discards
 * any reply whose generation is stale. Company, project and type choices return through
 * onActivityResult from picker screens, while dates come from two dialogs whose listeners check
 * the range.
 */
package com.alrebex.roomacceptance.ui.workcheck;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import cn.qqtheme.framework.picker.DatePicker.OnYearMonthDayPickListener;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.recycleAdapter.holder.CommonViewHolder;
import com.alrebex.roomacceptance.adapter.recycleAdapter.click.BaseRecyclerAdapter;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.CommonMulitItemActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.WebBroswerActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.params.AcceptanceConstants;
import com.alrebex.roomacceptance.ui.engineeringManagement.params.ParamsManager;
import com.alrebex.roomacceptance.ui.workcheck.adapter.WorkerLetterInventoryAdapter;
import com.alrebex.roomacceptance.ui.workcheck.bean.WorkerLetterInventory2;
import com.alrebex.roomacceptance.util.JsonUtil;
import com.alrebex.roomacceptance.util.NetworkUtils;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.http.HttpUtils;
import com.alrebex.roomacceptance.wiget.CommonClickEditText;
import com.alrebex.roomacceptance.wiget.CommonHeaderView;
import com.alrebex.roomacceptance.wiget.CustomHorizontalScrollView;
import com.alrebex.roomacceptance.wiget.wheel.SetDateSecondDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the click listener for the five selector fields and as the swipe layout's load-more
 * listener. onLoadMore is the only caller of loadData.
 */
public class WorkletterQueryActivity2 extends BaseActivity implements View.OnClickListener, OnLoadMoreListener {

    private static final String LOG_TAG = "WorkletterQueryActivity";
    private String userId;
    private CommonClickEditText factoryNameEdit;   // 公司名称
    private CommonClickEditText projectNameEdit;   // 项目名称
    private CommonClickEditText dataTypeEdit;      // 单据类型
    private CommonClickEditText startTimeEdit;     // 开始时间
    private CommonClickEditText endTimeEdit;     // 结束时间
    // 日期
    private String startYear, startMonth, startDay;
    /**
     * Zero-padded year, month and day strings of the end date, matching those of the start date,
     * compared part by part through DateUtils3.compareDates. The clear listeners reset them to
     * empty.
     */
    private String endYear, endMonth, endDay;
    /**
     * Created once and reused. setListeners attaches their clear and date-chosen callbacks, and
     * onClick binds each dialog to its text field before showing it.
     */
    private SetDateSecondDialog startDateDialog = new SetDateSecondDialog();
    private SetDateSecondDialog endDateDialog = new SetDateSecondDialog();
    private RecyclerView recyclerView;
    /**
     * 1-based page number sent with each request. It advances only after a non-empty page arrives
     * and is reset by refreshList.
     */
    private int pageIndex = 1;
    /**
     * Bumped by every refreshList. loadData captures it when sending and drops the reply if it
     * changed meanwhile, so a slow answer for old filters cannot append to the new list.
     */
    private int queryGeneration = 0;
    /**
     * yyyy-MM-dd bound sent to the server. An empty string means the bound is unset, which also
     * skips the range check in the other date's listener.
     */
    private String startDate = "";
    private String endDate = "";
    /**
     * Passed as-is to buildReceiveUnitSearchParams. onActivityResult replaces it with the picker's
     * projectNames list, so both names can refer to one list object.
     */
    private List<String> projectIds;
    /**
     * Replaced by the factoryNames list on each company choice, so the request and the project
     * picker read the same list.
     */
    private List<String> factoryIds;
    private ArrayList<String> factoryNames = new ArrayList<String>();
    private ArrayList<String> projectNames = new ArrayList<String>();
    /**
     * Query codes for the chosen document types, derived from their display names in
     * onActivityResult.
     */
    private List<String> dataTypeCodes;
    private SwipeToLoadLayout swipeLayout;
    private View emptyView;
    /**
     * Backing list shared with the adapter. It is created in initDefaultDates, cleared by
     * refreshList and appended to by loadData, and item clicks index into it directly.
     */
    private List<WorkerLetterInventory2.DataBean.ItemsBean> items;
    private WorkerLetterInventoryAdapter workletterAdapter;
    /**
     * Read from the launching intent's noSubmit extra, 0 when absent. A value of 1 switches row
     * clicks to the no-submit detail URL.
     */
    int noSubmit = 0;
    /**
     * Hidden by findViews. It is shown only after a company result with a non-empty name, and
     * hidden again when that name is empty.
     */
    private View projectNameLayout;
    private CommonHeaderView headerView;
    private EditText numberEdit;
    private EditText constructionUnitEdit;
    /**
     * Header scroll view, kept at the same horizontal offset as the rows through the adapter's
     * scroll callback.
     */
    private CustomHorizontalScrollView horizontalScrollView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workletter_detail2);
        // Order matters here. findViews must run before initDefaultDates, which writes into the
        // date fields and creates items. initRecyclerView must run before setListeners, which
        // attaches to the adapter that initRecyclerView builds.
        initData();
        findViews();
        initDefaultDates();
        initRecyclerView();
        setListeners();
        // A missing extra yields 0, and any exception is swallowed, which also leaves noSubmit at
        // 0.
        try {
            noSubmit = getIntent().getIntExtra("noSubmit", 0);
        } catch (Exception e) {
        }
    }

    /**
     * Creates the three filter lists and reads the user id that loadData passes with every
     * request.
     */
    private void initData() {
        projectIds = new ArrayList<String>();
        factoryIds = new ArrayList<String>();
        dataTypeCodes = new ArrayList<String>();
        userId = C.getUserId();
    }

    private void setListeners() {
        startDateDialog.setClearListener(new SetDateSecondDialog.OnClearListener() {
            @Override
            public void onClear() {
                // Clearing empties the start parts, the text and startDate, so the range check and
                // the request both treat the start as unbounded; the list then restarts.
                startYear = "";
                startMonth = "";
                startDay = "";
                startTimeEdit.setText("");
                startDate = "";
                refreshList();
            }
        });
        startDateDialog.setDateChangeListener(new SetDateSecondDialog.OnDateChosenListener() {
            @Override
            public void onDateChosen(DatePicker mView, int year, int month, int day) {
                // Round-tripping through Calendar and yyyy-MM-dd zero-pads the parts.
                // Calendar.MONTH is 0-based, so month 2 and day 5 format as "03" and "05".
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, day);
                String date = formatter.format(calendar.getTime());
                String[] s = TextUtils.split(date, "-");
                String y = s[0], m = s[1], d = s[2];
                startYear = y;
                startMonth = m;
                startDay = d;
                // Compared only when an end date is set. A positive result rejects the choice with
                // a message and leaves startDate and the field text unchanged.
                if (!StringUtils.isEmpty(endDate) && DateUtils3.compareDates(startYear, startMonth, startDay, endYear, endMonth, endDay) > 0) {
                    showMessage("开始时间不能大于结束时间");
                    return;
                }
                startTimeEdit.setText(y + "-" + m + "-" + d);
                startDate = y + "-" + m + "-" + d;
                refreshList();
            }
        });
        endDateDialog.setClearListener(new SetDateSecondDialog.OnClearListener() {
            @Override
            public void onClear() {
                endYear = "";
                endMonth = "";
                endDay = "";
                endTimeEdit.setText("");
                endDate = "";
                refreshList();
            }
        });
        endDateDialog.setDateChangeListener(new SetDateSecondDialog.OnDateChosenListener() {
            @Override
            public void onDateChosen(DatePicker mView, int year, int month, int day) {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, day);
                String date = formatter.format(calendar.getTime());
                String[] s = TextUtils.split(date, "-");
                String y = s[0], m = s[1], d = s[2];
                endYear = y;
                endMonth = m;
                endDay = d;
                // Mirrors the start check from the other side: only when a start date is set is a
                // start later than this end rejected, and the rejection happens before endDate
                // changes.
                if (!StringUtils.isEmpty(startDate) && DateUtils3.compareDates(startYear, startMonth, startDay, endYear, endMonth, endDay) > 0) {
                    showMessage("开始时间不能大于结束时间");
                    return;
                }
                endTimeEdit.setText(y + "-" + m + "-" + d);
                endDate = y + "-" + m + "-" + d;
                refreshList();
            }
        });
        // One watcher serves both free-text fields. Every keystroke restarts the list, and the
        // next load reads the fields' current text through buildRequestParams.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                refreshList();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        numberEdit.addTextChangedListener(textWatcher);
        constructionUnitEdit.addTextChangedListener(textWatcher);
        factoryNameEdit.setOnEditClickListener(this);
        projectNameEdit.setOnEditClickListener(this);
        dataTypeEdit.setOnEditClickListener(this);
        startTimeEdit.setOnEditClickListener(this);
        endTimeEdit.setOnEditClickListener(this);
        headerView.setHeaderListener(headerClickListener);
        workletterAdapter.setClickItemListener(itemClickListener);
        // Only load-more is enabled and pull-to-refresh is off, so new pages come through
        // onLoadMore alone.
        swipeLayout.setLoadMoreEnabled(true);
        swipeLayout.setRefreshEnabled(false);
        swipeLayout.setOnLoadMoreListener(this);
    }


    /**
     * Creates the backing list and presets the range to the last three months, with the end today
     * and the start three months earlier.
     */
    private void initDefaultDates() {
        items = new ArrayList<>();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        String date = formatter.format(calendar.getTime());
        // Calendar.add clamps to the target month's last day, so if today is the 31st and the
        // month three back has 30 days, the start becomes the 30th.
        calendar.add(Calendar.MONTH, -3);
        String date2 = formatter.format(calendar.getTime());
        String[] s = TextUtils.split(date2, "-");
        String[] sStart = TextUtils.split(date, "-");
        String startY = s[0], startM = s[1], startD = s[2];
        startYear = startY;
        startMonth = startM;
        startDay = startD;
        startTimeEdit.setText(date2);
        startDate = date2;
        String endY = sStart[0], endM = sStart[1], endD = sStart[2];
        endYear = endY;
        endMonth = endM;
        endDay = endD;
        endTimeEdit.setText(date);
        endDate = date;
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter reports a row's horizontal scroll through this callback, which moves the
        // header scroll view to the same offset so headers stay above their columns.
        workletterAdapter = new WorkerLetterInventoryAdapter(items, this, new WorkerLetterInventoryAdapter.ScrollListener() {
            @Override
            public void onScrolled(int scrollX) {
                if (horizontalScrollView != null) {
                    horizontalScrollView.scrollTo(scrollX, 0);
                }
            }
        });
        recyclerView.setAdapter(workletterAdapter);
        // On each vertical scroll, every held row's scroll view is moved to the adapter's current
        // scrollX so rows coming into view line up. Each holder must contain hsv_scroll_view as a
        // CustomHorizontalScrollView, or the cast fails.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                List<CommonViewHolder> holders = workletterAdapter.getHolders();
                if (holders != null) {
                    for (CommonViewHolder holder : holders) {
                        CustomHorizontalScrollView scrollView = (CustomHorizontalScrollView) holder.findView(R.id.hsv_scroll_view);
                        scrollView.scrollTo(workletterAdapter.getScrollX(), 0);
                    }
                }
            }
        });
    }

    private void findViews() {
        horizontalScrollView = findView(R.id.hsv_scroll_view);
        numberEdit = findView(R.id.et_number);
        constructionUnitEdit = findView(R.id.et_sgdw);
        headerView = findView(R.id.common_head);
        factoryNameEdit = findView(R.id.ce_factory_name);
        projectNameEdit = findView(R.id.ce_project_name);
        dataTypeEdit = findView(R.id.ce_data_type);
        startTimeEdit = findView(R.id.ce_startTime);
        endTimeEdit = findView(R.id.ce_endTime);
        projectNameLayout = findView(R.id.projectNameLayGroup);
        // The project row stays hidden until a company is chosen, and the empty view stays hidden
        // until a reply is applied.
        projectNameLayout.setVisibility(View.GONE);
        emptyView = findView(R.id.entryView);
        recyclerView = findView(R.id.swipe_target);
        emptyView.setVisibility(View.GONE);
        swipeLayout = (SwipeToLoadLayout) findView(R.id.swipeToLoadLayout);
    }

    /**
     * 设置::时间pick
     */
    private void setupDatePicker(cn.qqtheme.framework.picker.DatePicker datePicker, final int dateType) {

        datePicker.setTopLineColor(getResources().getColor(R.color.red));
        datePicker.setTitleTextColor(getResources().getColor(R.color.red));
        datePicker.setCancelTextColor(getResources().getColor(R.color.red));
        datePicker.setSubmitTextColor(getResources().getColor(R.color.red));
        datePicker.setTextColor(getResources().getColor(R.color.red));
        datePicker.setCanceledOnTouchOutside(true);
        datePicker.setCycleDisable(true);
        datePicker.setTopPadding(cn.qqtheme.framework.util.ConvertUtils.toPx(this, 10.0F));

        datePicker.setRangeEnd(2111, 1, 11);
        datePicker.setRangeStart(1990, 1, 1);
        datePicker.setSelectedItem(DateUtils3.getCurrentYear(), DateUtils3.getCurrentMonth(), DateUtils3.getCurrentDay());//当前日期
        datePicker.setUseWeight(false);

        datePicker.setOnDatePickListener(new OnYearMonthDayPickListener() {

            @Override
            public void onDatePicked(String year, String month, String day) {
                switch (dateType) {
                    case 0:// 开始时间
                        startYear = year;
                        startMonth = month;
                        startDay = day;
                        if (!StringUtils.isEmpty(endDate) && DateUtils3.compareDates(startYear, startMonth, startDay, endYear, endMonth, endDay) > 0) {
                            showMessage("开始时间不能大于结束时间");
                            return;
                        }
                        startTimeEdit.setText(year + "-" + month + "-" + day);
                        startDate = year + "-" + month + "-" + day;
                        break;
                    case 1:// 结束时间
                        endYear = year;
                        endMonth = month;
                        endDay = day;
                        if (!StringUtils.isEmpty(startDate) && DateUtils3.compareDates(startYear, startMonth, startDay, endYear, endMonth, endDay) > 0) {
                            showMessage("开始时间不能大于结束时间");
                            return;
                        }
                        endTimeEdit.setText(year + "-" + month + "-" + day);
                        endDate = year + "-" + month + "-" + day;
                        break;
                }
                refreshList();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // This shared intent is used only by the document-type branch; company and project build
        // their own intents for CommonMulitItemActivity2.
        Intent intent = new Intent(this, CommonMulitItemActivity.class);
        switch (v.getId()) {
            case R.id.ce_factory_name:
                Intent intent2 = new Intent(this, CommonMulitItemActivity2.class);
                // Company picking runs with chose mode false and index 0. onActivityResult reads
                // that index back from EXTRA_INDEX_PARAMS to pick its branch.
                intent2.putExtra(CommonMulitItemActivity2.EXTRA_CHOSE_MODE, false);
                intent2.putExtra(CommonMulitItemActivity2.EXTRA_INDEX_PARAMS, 0);
                intent2.putExtra(CommonMulitItemActivity2.EXTRA_URL, C.getCompanyProjectUrl());
                intent2.putExtra(CommonMulitItemActivity2.EXTRA_PARAMS, ParamsManager.buildInfoOnlyParams(this, UserSession.getUserId()));
                intent2.putExtra(CommonMulitItemActivity2.EXTRA_NAME, "公司名称");
                CommonMulitItemActivity2.start(CommonMulitItemActivity2.REQUEST_CODE, WorkletterQueryActivity2.this, intent2);
                break;
            case R.id.ce_project_name:
                Intent intent1 = new Intent(this, CommonMulitItemActivity2.class);
                intent1.putExtra(CommonMulitItemActivity2.EXTRA_CHOSE_MODE, true);
                intent1.putExtra(CommonMulitItemActivity2.EXTRA_INDEX_PARAMS, 1);
                intent1.putExtra(CommonMulitItemActivity2.EXTRA_URL, C.getCompanyProjectUrl());
                intent1.putExtra(CommonMulitItemActivity2.EXTRA_PARAMS, ParamsManager.buildInfoOnlyParams(this, UserSession.getUserId()));
                // Requires a prior company choice: factoryNames starts empty, and get(0) on an
                // empty list throws.
                intent1.putExtra(CommonMulitItemActivity2.EXTRA_REGIONAL_NAME, factoryNames.get(0));
                intent1.putExtra(CommonMulitItemActivity2.EXTRA_NAME, "项目名称");
                CommonMulitItemActivity2.start(CommonMulitItemActivity2.REQUEST_CODE, WorkletterQueryActivity2.this, intent1);
                break;
            case R.id.ce_data_type:
                // Document-type picking runs with chose mode true and index 2, and passes no URL
                // or params.
                intent.putExtra(CommonMulitItemActivity.EXTRA_CHOSE_MODE, true);
                intent.putExtra(CommonMulitItemActivity.EXTRA_INDEX_PARAMS, 2);
                intent.putExtra(CommonMulitItemActivity.EXTRA_NAME, "单据类型");
                CommonMulitItemActivity.start(CommonMulitItemActivity.REQUEST_CODE, WorkletterQueryActivity2.this, intent);
                break;
            case R.id.ce_startTime:
                startDateDialog.setTextView(startTimeEdit);
                startDateDialog.show(getFragmentManager(), "");
                break;
            case R.id.ce_endTime:
                endDateDialog.setTextView(endTimeEdit);
                endDateDialog.show(getFragmentManager(), "");
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result is applied only if it carries data and matches the request and result codes. An
        // index other than 0, 1 or 2, including the default -1, changes no filter but still
        // reaches refreshList.
        if (data != null) {
            if (requestCode == CommonMulitItemActivity.REQUEST_CODE && resultCode == CommonMulitItemActivity.RESULT_CODE) {
                int action = data.getIntExtra(CommonMulitItemActivity.EXTRA_INDEX_PARAMS, -1);
                List<String> ids = data.getStringArrayListExtra(CommonMulitItemActivity.EXTRA_CALLBACK_DATA);
                // Replaced on every result, whichever picker sent it; case 1 adopts this list as
                // the project ids.
                projectNames = data.getStringArrayListExtra(CommonMulitItemActivity.EXTRA_ID_LIST2);
                // Joins the non-empty entries with commas for display. For example, ["A", "", "B"]
                // builds "A,B," and the trailing comma is trimmed to give "A,B".
                StringBuilder stringBuilder = new StringBuilder();
                for (String id : ids) {
                    if (!StringUtils.isEmpty(id)) {
                        stringBuilder.append(id).append(",");
                    }
                }
                String name = stringBuilder.toString();
                if (name.endsWith(",")) {
                    name = name.substring(0, name.length() - 1);
                }
                switch (action) {
                    case 0:
                        // A new company invalidates the projects, so the project text and ids are
                        // cleared. The project row is shown or hidden depending on whether any
                        // name came back.
                        factoryNames = data.getStringArrayListExtra(CommonMulitItemActivity.EXTRA_ID_LIST);
                        factoryNameEdit.setText(name);
                        projectNameEdit.setText("");
                        projectIds.clear();

                        if (StringUtils.isEmpty(name)) {
                            projectNameLayout.setVisibility(View.GONE);
                        } else {
                            projectNameLayout.setVisibility(View.VISIBLE);
                        }
                        // 公司id
                        factoryIds.clear();
                        // factoryIds becomes the factoryNames list itself; the clear on the line
                        // above empties the previous list object first.
                        factoryIds = factoryNames;
                        break;
                    case 1:
                        projectNameEdit.setText(name);
                        projectIds.clear();
                        // The previous project list is emptied, then projectIds switches to
                        // projectNames.
                        projectIds = projectNames;
                        break;
                    case 2://单据类型
                        dataTypeEdit.setText(name);
                        // Splitting the display text recovers the chosen names. Each known type
                        // name maps to its query code and unknown names are dropped, so names
                        // equal to CONTACT_FORM_PARTY_A and SUPERVISION_REPLY_B give ["0", "3"],
                        // and an empty selection gives no codes.
                        String[] strings = name.split(",");
                        dataTypeCodes.clear();
                        // 单据类型名称转为查询编码
                        for (int i = 0; i < strings.length; i++) {
                            if (strings[i].equals(AcceptanceConstants.CONTACT_FORM_PARTY_A)) {
                                dataTypeCodes.add("0");
                            } else if (strings[i].equals(AcceptanceConstants.SUPERVISION_NOTICE_A)) {
                                dataTypeCodes.add("1");
                            } else if (strings[i].equals(AcceptanceConstants.SUPERVISION_REPLY_B)) {
                                dataTypeCodes.add("3");
                            } else if (strings[i].equals(AcceptanceConstants.CONTACT_FORM_PARTY_B)) {
                                dataTypeCodes.add("4");
                            }
                        }
                        break;
                }
                // Every applied result restarts the list with page 1 and a new generation.
                refreshList();
            }
        }
    }

    private CommonHeaderView.HeaderListener headerClickListener = new CommonHeaderView.HeaderListener() {

        @Override
        public void clickLeft() {
            finish();
        }

        // The search button. With zero or several projects selected, it requires both dates and a
        // span of at most three months before starting a load.
        @Override
        public void clickRight() {
            // 未选或选了多个项目时，起止时间必填且跨度不超过3个月
            if (projectIds == null || (projectIds != null && (projectIds.size() != 1))) {
                if (TextUtils.isEmpty(startDate) || TextUtils.isEmpty(endDate)) {
                    showMessage("选择多个项目必须选择起止时间");
                    return;
                } else {
                    // Adds three months to the start and rejects any end later than that. A start
                    // on the 10th of month M allows ends up to and including the 10th of month
                    // M+3.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    Calendar calendar = Calendar.getInstance();
                    try {
                        calendar.setTime(formatter.parse(startDate));
                        calendar.add(Calendar.MONTH, 3);
                        long time = calendar.getTimeInMillis();
                        calendar.setTime(formatter.parse(endDate));
                        if (calendar.getTimeInMillis() > time) {
                            showMessage("选择多个项目，起止时间跨度不能超过3个月");
                            return;
                        }
                    } catch (Exception e) {
                        // A parse failure is only printed, and the search still starts.
                        e.printStackTrace();
                    }
                }
            }
            // Enters the load-more state. Once onLoadMore runs loadData, the request uses page 1
            // after a refresh or the next page otherwise.
            swipeLayout.setLoadingMore(true);
        }

        @Override
        public void clickRight2() {

        }
    };

    /**
     * Resets paging without fetching: it sets page 1, starts a new generation that voids in-flight
     * replies, and pushes an emptied list to the adapter. Rows reappear only after the next
     * load-more.
     */
    private void refreshList() {
        pageIndex = 1;
        queryGeneration++;
        items.clear();
        workletterAdapter.updateListData(items);
    }

    private void loadData() {
        // Without a connection, the loading state is stopped and nothing is sent; the page and the
        // list stay as they were.
        if (!NetworkUtils.isNetworkConnected(this)) {
            swipeLayout.setLoadingMore(false);
            return;
        }
        String params = buildRequestParams();
        // Captured before sending so the callback can tell whether a refreshList ran while the
        // request was out.
        final int requestGeneration = queryGeneration;
        HttpUtils.postAsync(this, userId, params, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String result, Object object) {
                Log.i(LOG_TAG, "onSuccess: result====> " + result);
                // The loading state ends on every success callback, even for a reply that is then
                // discarded.
                swipeLayout.setLoadingMore(false);
                WorkerLetterInventory2 workletterInventory = JsonUtil.fromJson(result, WorkerLetterInventory2.class);
                // A reply is applied only if the server reports success and no refreshList ran
                // since the request was built. Otherwise it is ignored and the page index stays as
                // it was.
                if (workletterInventory.isSuccess() && requestGeneration == queryGeneration) {
                    List<WorkerLetterInventory2.DataBean.ItemsBean> items = workletterInventory.getData().getItems();
                    WorkletterQueryActivity2.this.items.addAll(items);
                    workletterAdapter.updateListData(WorkletterQueryActivity2.this.items);
                    updateEmptyView();
                    // Advances only on a non-empty page. After pages 1 and 2 return rows the index
                    // is 3, and an empty page 3 keeps it at 3 for the next attempt.
                    if (!items.isEmpty()) {
                        pageIndex++;
                    }
                }
            }

            @Override
            public void onError(String error, int netcode, String msg) {
                // Errors only stop the loading state. No message is shown and the list is left as
                // it is.
                swipeLayout.setLoadingMore(false);
            }
        });
    }

    /**
     * Shows the empty view only when no rows are held. It runs only after an applied reply, so a
     * refresh alone leaves its last state.
     */
    private void updateEmptyView() {
        if (items.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    private BaseRecyclerAdapter.ItemClickListener itemClickListener = new BaseRecyclerAdapter.ItemClickListener() {
        @Override
        public void clickItem(int position) {
            // position indexes items directly, so it relies on the adapter showing the same list,
            // which loadData keeps in step.
            String itemId = items.get(position).getId();
            String itemUrl;
            // noSubmit 1 picks the no-submit detail URL. Both URLs get "&order=true" appended
            // before opening in the in-app browser.
            if (noSubmit == 1) {
                itemUrl = C.getNoSubmitDetailUrl(WorkletterQueryActivity2.this, itemId) + "&order=true";
            } else {
                itemUrl = C.getDetailUrl(WorkletterQueryActivity2.this, itemId) + "&order=true";
            }
            Log.i(LOG_TAG, "clickItem: url====> " + itemUrl);
            WebBroswerActivity.startBrowser(itemUrl, WorkletterQueryActivity2.this);
        }
    };

    /**
     * Captures every filter at call time, including the current pageIndex. Empty startDate or
     * endDate strings are passed through as given.
     */
    private String buildRequestParams(){
        String number = numberEdit.getText().toString();
        String constructionUnit = constructionUnitEdit.getText().toString();
        String params = ParamsManager.buildReceiveUnitSearchParams(this, projectIds, factoryIds, dataTypeCodes, number, constructionUnit,
                pageIndex, startDate, endDate);
        return params;
    }

    @Override
    public void onLoadMore() {
        loadData();
    }
}
