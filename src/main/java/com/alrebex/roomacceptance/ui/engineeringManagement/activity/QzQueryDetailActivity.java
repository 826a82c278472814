/*
 * Lets the user filter document records by company, project, document type, date range, number and
 * construction unit, and pages the matching rows into a list. Every filter change goes through
 * resetPaging, which empties the shared dataList and sets pageIndex back to 1 without loading
 * anything. Rows are fetched only when the load-more state of swipeLayout starts, either from the
 * pull gesture or from the header's right button; this activity is that layout's load-more
 * listener, and onLoadMore calls loadData. The chosen document type sets queryType, which is both
 * the URL posted to and the key buildRequestParams uses to pick a parameter builder. Each
 * successful non-empty page is appended to dataList and advances pageIndex, and tapping a row
 * opens a detail screen chosen by the same document type text.
 */
package com.alrebex.roomacceptance.ui.engineeringManagement.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import cn.qqtheme.framework.picker.DatePicker.OnYearMonthDayPickListener;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.recycleAdapter.click.BaseRecyclerAdapter;
import com.alrebex.roomacceptance.adapter.recycleAdapter.holder.CommonViewHolder;
import com.alrebex.roomacceptance.adapter.recycleAdapter.item.InventoryAdapter;
import com.alrebex.roomacceptance.constants.AppConstants;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.Mem;
import com.alrebex.roomacceptance.model.QzInventory;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.gcqzChildActivity.Gcqz_two_Activity;
import com.alrebex.roomacceptance.ui.engineeringManagement.params.AcceptanceConstants;
import com.alrebex.roomacceptance.ui.engineeringManagement.params.ParamsManager;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.util.JsonUtil;
import com.alrebex.roomacceptance.util.NetworkUtils;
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
 * Serves as click listener for the five picker fields and as load-more listener for swipeLayout.
 */
public class QzQueryDetailActivity extends BaseActivity implements View.OnClickListener, OnLoadMoreListener {
    private static final String TAG = "QzQueryDetailActivity";

    private CommonHeaderView headerView;
    //公司名称
    private CommonClickEditText factoryNameEdit;
    //项目名称
    private CommonClickEditText projectNameEdit;
    //单据类型
    private CommonClickEditText dataTypeEdit;
    //开始时间
    private CommonClickEditText startTimeEdit;
    //结束时间
    private CommonClickEditText endTimeEdit;

    //项目名称父布局
    private View projectNameLayout;

    //暂无数据view
    private View entryView;

    private InventoryAdapter adapter;
    private List<QzInventory.DataBean.ItemsBean> dataList;

    /**
     * URL of the current query endpoint; it is posted to and compared against the three excel URLs
     * in buildRequestParams, so a request body is built only when it holds one of them.
     */
    private String queryType;

    /**
     * After the pickers return, selectedFactories holds the ids from the project picker (from-type
     * 1) and selectedProjects holds the region ids from the company picker (from-type 0); both go
     * to the ParamsManager builders in that order.
     */
    private List<String> selectedFactories;
    private List<String> selectedProjects;

    private SwipeToLoadLayout swipeLayout;
    private RecyclerView recyclerView;
    private EditText numberEdit;
    private EditText constructionUnitEdit;
    /**
     * Scroll view outside the rows, kept at the same horizontal offset as the rows through the
     * adapter's scroll listener.
     */
    private CustomHorizontalScrollView scrollView;

    /**
     * Each dialog reports back through the listeners set in initListeners; a date that would put
     * the start after the end is refused with a message and the old value stays.
     */
    private SetDateSecondDialog startDateDialog = new SetDateSecondDialog(), endDateDialog = new SetDateSecondDialog();

    /**
     * Page requested by the next load; starts at 1, goes back to 1 in resetPaging and rises by one
     * only after a page with items arrives.
     */
    private int pageIndex = 1;

    /**
     * Year, month and day strings of each bound as split from yyyy-MM-dd text, compared by
     * DateUtils3.compareDates; set to empty when that bound is cleared.
     */
    private String startYear, startMonth, startDay;
    private String endYear, endMonth, endDay;
    /**
     * An empty string means no bound on that side; both must be non-empty for a search that is not
     * limited to exactly one project.
     */
    private String startDate = "";
    private String endDate = "";

    /**
     * Region ids from the last company pick; sent as parameters when the project picker opens, and
     * the same list object becomes selectedProjects.
     */
    private ArrayList<String> selectedProjectIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qz_query_detail);

        // The init steps run in a fixed order: initViews must find startTimeEdit before
        // initDefaultDates writes to it, initDefaultDates creates dataList before initRecyclerView
        // hands it to the adapter, and initListeners needs the adapter that initRecyclerView
        // builds.
        initData();

        initViews();

        initDefaultDates();

        initRecyclerView();

        initListeners();
    }

    private void initData() {
        selectedFactories = new ArrayList<>();
        selectedProjects = new ArrayList<>();

        // Initial query URL; initRecyclerView later calls updateQueryType, which replaces it when
        // the default document type matches one of that method's labels.
        queryType = AppConstants.getVisakExcelUrl();
    }

    private void initDefaultDates() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Calendar cal = Calendar.getInstance();
        String currentDate = sdf.format(cal.getTime());
        // If today is the 31st and the month three months back has only 30 days, Calendar.add
        // clamps the start to the 30th.
        cal.add(Calendar.MONTH, -3);//获取三个月前时间
        String startDate = sdf.format(cal.getTime());
        // Splitting yyyy-MM-dd on the dash gives year, month and day strings with two-digit month
        // and day, the same form the dialog listeners store.
        String[] startSplits = TextUtils.split(startDate, "-");
        String[] endSplits = TextUtils.split(currentDate, "-");
        startYear = startSplits[0];
        startMonth = startSplits[1];
        startDay = startSplits[2];
        startTimeEdit.setText(startDate);
        this.startDate = startDate;
        endYear = endSplits[0];
        endMonth = endSplits[1];
        endDay = endSplits[2];
        endTimeEdit.setText(currentDate);
        this.endDate = currentDate;

        // dataList is created here, so initRecyclerView must run after this method.
        dataList = new ArrayList<>();
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter keeps dataList as its list and reports a row's horizontal offset x, which
        // the outer scroll view copies so the columns line up.
        adapter = new InventoryAdapter(dataList, this, new InventoryAdapter.ScrollListener() {
            @Override
            public void onScrollChanged(int x) {
                if (null != scrollView) {
                    scrollView.scrollTo(x, 0);
                }
            }
        });
        // The adapter's doc type and queryType start from the same default that initViews writes
        // into the type field.
        adapter.setDocType(AcceptanceConstants.RECORD_TYPE_ORIGINAL);
        updateQueryType(AcceptanceConstants.RECORD_TYPE_ORIGINAL);

        recyclerView.setAdapter(adapter);

        // On vertical scroll, every holder the adapter tracks is moved to the adapter's current
        // horizontal offset, so rows coming into view match the rest; the cast expects each
        // holder's layout to contain hsv_scroll_view.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                List<CommonViewHolder> holders = adapter.getHolders();
                if (null != holders) {
                    for (CommonViewHolder holder : holders) {
                        CustomHorizontalScrollView scrollView = (CustomHorizontalScrollView) holder.findView(R.id.hsv_scroll_view);
                        scrollView.scrollTo(adapter.getScrollX(), 0);
                    }
                }
            }
        });
    }

    private void initListeners() {
        // Clearing a bound blanks its parts, text and string, so the range check in the other
        // dialog is skipped, and resets paging because the filter changed.
        startDateDialog.setClearListener(new SetDateSecondDialog.OnClearListener() {
            @Override
            public void onClear() {
                startYear = "";
                startMonth = "";
                startDay = "";
                startTimeEdit.setText("");
                startDate = "";
                resetPaging();
            }
        });

        startDateDialog.setDateChangeListener(new SetDateSecondDialog.OnDateChosenListener() {
            @Override
            public void onDateChosen(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months are zero-based like Calendar.MONTH, so they are set directly
                // and formatting yields a one-based two-digit month: month 0 formats as 01.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.YEAR, year);
                cal.set(Calendar.MONTH, month);
                cal.set(Calendar.DATE, dayOfMonth);
                String selectedDate = sdf.format(cal.getTime());
                String[] splits = TextUtils.split(selectedDate, "-");
                String mYear = splits[0];
                String mMonth = splits[1];
                String mDay = splits[2];

                // The check runs only while an end date exists; a compareDates result above zero
                // means the chosen start falls after the stored end, so the old start is kept.
                if (!StringUtils.isBlank(endDate)) {
                    int compareResult = DateUtils3.compareDates(mYear, mMonth, mDay, endYear, endMonth, endDay);
                    if (compareResult > 0) {
                        showMessage("开始时间不能大于结束时间");
                        return;
                    }
                }

                startYear = mYear;
                startMonth = mMonth;
                startDay = mDay;
                startTimeEdit.setText(mYear + "-" + mMonth + "-" + mDay);
                startDate = mYear + "-" + mMonth + "-" + mDay;
                resetPaging();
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
                resetPaging();
            }
        });
        endDateDialog.setDateChangeListener(new SetDateSecondDialog.OnDateChosenListener() {
            @Override
            public void onDateChosen(DatePicker view, int year, int month, int dayOfMonth) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.YEAR, year);
                cal.set(Calendar.MONTH, month);
                cal.set(Calendar.DATE, dayOfMonth);
                String selectedDate = sdf.format(cal.getTime());
                String[] splits = TextUtils.split(selectedDate, "-");
                String mYear = splits[0];
                String mMonth = splits[1];
                String mDay = splits[2];

                // Mirror of the start check: the stored start is compared with the chosen end, and
                // a positive result refuses the end date.
                if (!StringUtils.isBlank(startDate)) {
                    int compareResult = DateUtils3.compareDates(startYear, startMonth, startDay, mYear, mMonth, mDay);
                    if (compareResult > 0) {
                        showMessage("开始时间不能大于结束时间");
                        return;
                    }
                }

                endYear = mYear;
                endMonth = mMonth;
                endDay = mDay;
                endTimeEdit.setText(mYear + "-" + mMonth + "-" + mDay);
                endDate = mYear + "-" + mMonth + "-" + mDay;
                resetPaging();
            }
        });

        // Every change to the number or construction unit text resets paging, so the next load
        // starts from page 1 with the new text.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                resetPaging();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        numberEdit.addTextChangedListener(watcher);
        constructionUnitEdit.addTextChangedListener(watcher);

        factoryNameEdit.setOnEditClickListener(this);
        projectNameEdit.setOnEditClickListener(this);
        dataTypeEdit.setOnEditClickListener(this);
        startTimeEdit.setOnEditClickListener(this);
        endTimeEdit.setOnEditClickListener(this);

        headerView.setHeaderListener(headerListener);
        adapter.setClickItemListener(itemClickListener);

        // Refresh is disabled, so the list only grows through load-more; starting over after a
        // filter change depends on resetPaging.
        swipeLayout.setLoadMoreEnabled(true);
        swipeLayout.setRefreshEnabled(false);
        swipeLayout.setOnLoadMoreListener(this);
    }

    private void initViews() {
        scrollView = findView(R.id.hsv_scroll_view);
        numberEdit = findView(R.id.et_number);
        constructionUnitEdit = findView(R.id.et_sgdw);
        headerView = findView(R.id.common_head);
        factoryNameEdit = findView(R.id.ce_factory_name);
        projectNameEdit = findView(R.id.ce_project_name);
        dataTypeEdit = findView(R.id.ce_data_type);

        // The type field's text is what itemClickListener later maps to a detail screen.
        dataTypeEdit.setText(AcceptanceConstants.RECORD_TYPE_ORIGINAL);

        startTimeEdit = findView(R.id.ce_startTime);
        endTimeEdit = findView(R.id.ce_endTime);

        projectNameLayout = findView(R.id.projectNameLayGroup);
        // The project picker stays hidden until a company has been picked, since the project
        // request is built from the company's region ids.
        projectNameLayout.setVisibility(View.GONE);

        entryView = findView(R.id.entryView);

        recyclerView = findView(R.id.swipe_target);

        // The empty-data view is shown only after a successful load leaves dataList empty.
        entryView.setVisibility(View.GONE);

        swipeLayout = findView(R.id.swipeToLoadLayout);
    }

    @Override
    public void onClick(View view) {
        // Each picker field opens CommonMulitItemActivity with its own from-type code (3 type, 0
        // company, 1 project), which comes back in the result and selects the branch in
        // onActivityResult; the date fields return early and show a dialog instead.
        Intent intent = new Intent(this, CommonMulitItemActivity.class);
        switch (view.getId()) {
            case R.id.ce_data_type: {//单据类型选择
                intent.putExtra(CommonMulitItemActivity.EXTRA_MULTI_SELECT, false);
                intent.putExtra(CommonMulitItemActivity.EXTRA_FROM_TYPE, 3);
                intent.putExtra(CommonMulitItemActivity.EXTRA_TITLE, "单据类型");
            } break;
            case R.id.ce_factory_name: {//公司名选择
                intent.putExtra(CommonMulitItemActivity.EXTRA_MULTI_SELECT, false);
                intent.putExtra(CommonMulitItemActivity.EXTRA_FROM_TYPE, 0);
                intent.putExtra(CommonMulitItemActivity.EXTRA_URL, AppConstants.getRegionalListUrl());
                intent.putExtra(CommonMulitItemActivity.EXTRA_PARAMS, ParamsManager.buildInfoOnlyParams(this, UserSession.getUserId()));
                intent.putExtra(CommonMulitItemActivity.EXTRA_TITLE, "公司名称");
            } break;
            case R.id.ce_project_name: {//项目名选择
                intent.putExtra(CommonMulitItemActivity.EXTRA_MULTI_SELECT, true);
                intent.putExtra(CommonMulitItemActivity.EXTRA_FROM_TYPE, 1);
                intent.putExtra(CommonMulitItemActivity.EXTRA_URL, AppConstants.getProjectsUrl());
                // The project list is requested with the region ids from the last company pick.
                intent.putExtra(CommonMulitItemActivity.EXTRA_PARAMS, ParamsManager.buildRegionalNosParams(this, selectedProjectIds));
                intent.putExtra(CommonMulitItemActivity.EXTRA_TITLE, "项目名称");
            } break;
            case R.id.ce_startTime: {//开始时间选择
                startDateDialog.setTextView(startTimeEdit);
                startDateDialog.show(getFragmentManager(), "");
                return;
            }
            case R.id.ce_endTime: {//结束时间选择
                endDateDialog.setTextView(endTimeEdit);
                endDateDialog.show(getFragmentManager(), "");
                return;
            }
        }
        CommonMulitItemActivity.start(CommonMulitItemActivity.REQUEST_CODE, this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result without data changes no filter and keeps the current page.
        if (null == data) {
            return;
        }

        if (requestCode == CommonMulitItemActivity.REQUEST_CODE && resultCode == CommonMulitItemActivity.RESULT_CODE) {
            int fromType = data.getIntExtra(CommonMulitItemActivity.EXTRA_FROM_TYPE, -1);
            List<String> listData = data.getStringArrayListExtra(CommonMulitItemActivity.EXTRA_SELECTED_NAMES);
            ArrayList<String> ids = data.getStringArrayListExtra(CommonMulitItemActivity.EXTRA_SELECTED_IDS);
            // Non-blank names are joined with commas and the trailing comma is dropped: names A,
            // blank, B build A,B, and then A,B.
            StringBuilder builder = new StringBuilder();
            for (String text : listData) {
                if (StringUtils.isBlank(text)) {
                    continue;
                }
                builder.append(text).append(",");
            }

            String finalText = builder.toString();

            if (finalText.endsWith(",")) {
                finalText = finalText.substring(0, finalText.length() - 1);
            }

            switch (fromType) {
                case 0: {//公司名称类型
                    // A company pick replaces the region ids, clears the project text and the ids
                    // in selectedFactories, and points selectedProjects at the same list object as
                    // selectedProjectIds, so a change to one shows in the other.
                    selectedProjectIds = data.getStringArrayListExtra(CommonMulitItemActivity.EXTRA_REGION_IDS);
                    factoryNameEdit.setText(finalText);
                    projectNameEdit.setText("");
                    selectedFactories.clear();
                    if (StringUtils.isBlank(finalText)) {
                        projectNameLayout.setVisibility(View.GONE);
                    } else {
                        projectNameLayout.setVisibility(View.VISIBLE);
                    }
                    selectedProjects.clear();
                    selectedProjects = selectedProjectIds;
                } break;
                case 1: {//项目名称类型
                    projectNameEdit.setText(finalText);
                    selectedFactories.clear();
                    // The project pick stores its ids in selectedFactories, which clickRight
                    // counts; if the result carries no ids this field becomes null.
                    selectedFactories = ids;
                } break;
                case 3: {//单据类型
                    // A blank type is ignored, so the field, the adapter's doc type and queryType
                    // change together.
                    if (!StringUtils.isBlank(finalText)) {
                        dataTypeEdit.setText(finalText);
                        adapter.setDocType(finalText);
                        updateQueryType(finalText);
                    }
                } break;
            }

            // Any accepted result resets paging, even a blank type that changed nothing.
            resetPaging();
        }
    }

    /**
     * Maps a document type label to its query URL; a label matching none of the three cases leaves
     * queryType as it was.
     */
    private void updateQueryType(String docType) {
        switch (docType) {
            case "原始记录": {
                queryType = AppConstants.getEvidenceExcelUrl();
            } break;
            case "完工申请": {
                queryType = AppConstants.getVisaExcelUrl();
            } break;
            case "签证申请": {
                queryType = AppConstants.getVisakExcelUrl();
            } break;
        }
    }

    /**
     * Only clears: nothing is fetched until the next load-more, and the empty view keeps its state
     * until that load succeeds. dataList is the adapter's list, so it is cleared in place rather
     * than replaced.
     */
    private void resetPaging() {
        pageIndex = 1;
        dataList.clear();
        adapter.updateListData(dataList);
    }

    // type 0 writes the picked date to the start field, 1 to the end field
    private void showDatePicker(final cn.qqtheme.framework.picker.DatePicker picker, final int type) {
        picker.setTopLineColor(getResources().getColor(R.color.red));
        picker.setTitleTextColor(getResources().getColor(R.color.red));
        picker.setCancelTextColor(getResources().getColor(R.color.red));
        picker.setSubmitTextColor(getResources().getColor(R.color.red));
        picker.setTextColor(getResources().getColor(R.color.red));
        picker.setGravity(Gravity.BOTTOM);
        picker.setCanceledOnTouchOutside(true);
        picker.setCycleDisable(true);
        picker.setTopPadding(cn.qqtheme.framework.util.ConvertUtils.toPx(this, 10.0F));
        picker.setRangeEnd(2111, 1, 11);
        picker.setRangeStart(1990, 1, 1);
        picker.setSelectedItem(DateUtils3.getCurrentYear(), DateUtils3.getCurrentMonth(), DateUtils3.getCurrentDay());
        picker.setUseWeight(false);
        picker.setOnDatePickListener(new OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                switch (type) {
                    case 0: {
                        startYear = year;
                        startMonth = month;
                        startDay = day;

                        if (!StringUtils.isBlank(endDate)) {
                            int compareResult = DateUtils3.compareDates(startYear, startMonth, startDay, endYear, endMonth, endDay);
                            if (compareResult > 0) {
                                showMessage("开始时间不能大于结束时间");
                                return;
                            }
                        }

                        startDate = (year + "-" + month + "-" + day);
                        startTimeEdit.setText(startDate);
                    } break;
                    case 1: {
                        endYear = year;
                        endMonth = month;
                        endDay = day;

                        if (!StringUtils.isBlank(startDate)) {
                            int compareResult = DateUtils3.compareDates(startYear, startMonth, startDay, endYear, endMonth, endDay);
                            if (compareResult > 0) {
                                showMessage("开始时间不能大于结束时间");
                                return;
                            }
                        }

                        endDate = (year + "-" + month + "-" + day);
                        endTimeEdit.setText(endDate);
                    } break;
                }
                resetPaging();
            }
        });
    }

    private CommonHeaderView.HeaderListener headerListener = new CommonHeaderView.HeaderListener() {
        @Override
        public void clickRight() {
            // A search with zero projects, several projects or a null id list needs both dates and
            // a span of at most three months; exactly one project skips both checks.
            if (null == selectedFactories
                    || (null != selectedFactories && selectedFactories.size() != 1)) {//多个项目
                if (TextUtils.isEmpty(startDate) || TextUtils.isEmpty(endDate)) {
                    showMessage("选择多个项目必须选择起止时间");
                    return;
                }
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                Calendar cal = Calendar.getInstance();
                try {
                    // the span between start and end may not exceed three months
                    cal.setTime(sdf.parse(startDate));
                    // The end is compared with start plus three months: a start on the 15th allows
                    // an end up to the 15th three months later, and one day beyond is refused. If
                    // either string fails to parse, the exception is printed and the search still
                    // starts.
                    cal.add(Calendar.MONTH, 3);
                    long start = cal.getTimeInMillis();
                    cal.setTime(sdf.parse(endDate));
                    long end = cal.getTimeInMillis();

                    if (end > start) {
                        showMessage("选择多个项目，起止时间跨度不能超过3个月");
                        return;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Starting the load-more state leads to onLoadMore, which loads the page at pageIndex;
            // paging is not reset here, so pressing again without changing a filter requests the
            // next page.
            swipeLayout.setLoadingMore(true);

        }

        @Override
        public void clickLeft() {
            finish();
        }

        @Override
        public void clickRight2() {

        }
    };

    /**
     * Posts the filters and page to the current query URL and appends the returned page.
     */
    private void loadData() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            // Without a network the load-more indicator is stopped so the layout does not stay in
            // its loading state.
            swipeLayout.setLoadingMore(false);
            return;
        }


        // queryType is both the endpoint and the selector for the request body.
        String request = buildRequestParams(queryType);
        HttpUtils.postAsync(this, queryType, request, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String result, Object tag) {
                Log.i(TAG, "onSuccess: result====> " + result);
                swipeLayout.setLoadingMore(false);

                QzInventory results = JsonUtil.fromJson(result, QzInventory.class);

                if (null == results || !results.isSuccess()) {
                    // A response that does not parse or is not marked as successful changes
                    // nothing, and the indicator has already been stopped above.
                    return;
                }

                List<QzInventory.DataBean.ItemsBean> list = results.getData().getItems();

                // Items are appended, not replaced; resetPaging emptied the list when the filters
                // last changed.
                dataList.addAll(list);
                adapter.updateListData(dataList);
                Log.i(TAG, "onSuccess: size ======> " + dataList.size());

                updateEntryViewVisibility();

                // An empty page leaves pageIndex unchanged, so the next load asks for the same
                // page again.
                if (!list.isEmpty()) {
                    pageIndex++;
                }

            }

            @Override
            public void onError(String msg, int code, String extra) {
                // A null message is shown as an empty string; the page index and list stay as they
                // were.
                showMessage(null == msg ? "" : msg);
                swipeLayout.setLoadingMore(false);
            }
        });

    }

    /**
     * 更新空数据view是否显示
     */
    private void updateEntryViewVisibility() {
        if (dataList.isEmpty()) {
            Log.i(TAG, "isShowEntryView: v");
            entryView.setVisibility(View.VISIBLE);
        } else {
            Log.i(TAG, "isShowEntryView: g");
            entryView.setVisibility(View.GONE);
        }
    }

    /**
     * The first two types share buildSearchParams and the visa type uses
     * buildCreateDateSearchParams with the same arguments; any other URL yields an empty body.
     * Both text fields and pageIndex are read at call time.
     */
    private String buildRequestParams(String queryType) {
        String number = numberEdit.getText().toString();
        String constructionUnit = constructionUnitEdit.getText().toString();
        if (queryType.equals(AppConstants.getEvidenceExcelUrl())) {//原始记录
            return ParamsManager.buildSearchParams(QzQueryDetailActivity.this, selectedFactories, selectedProjects, number, constructionUnit, pageIndex, startDate, endDate);
        } else if (queryType.equals(AppConstants.getVisaExcelUrl())) {//完工申请
            return ParamsManager.buildSearchParams(QzQueryDetailActivity.this, selectedFactories, selectedProjects, number, constructionUnit, pageIndex, startDate, endDate);
        } else if (queryType.equals(AppConstants.getVisakExcelUrl())) {//签证申请
            return ParamsManager.buildCreateDateSearchParams(QzQueryDetailActivity.this, selectedFactories, selectedProjects, number, constructionUnit, pageIndex, startDate, endDate);
        } else {
            return "";
        }

    }

    @Override
    public void onLoadMore() {
        // Reached both from the pull gesture and from the header's right button.
        loadData();
    }

    private BaseRecyclerAdapter.ItemClickListener itemClickListener = new BaseRecyclerAdapter.ItemClickListener() {
        @Override
        public void clickItem(int position) {
            QzInventory.DataBean.ItemsBean item = dataList.get(position);
            Intent intent = new Intent();
            Mem mem = new Mem();
            // The screen is chosen from the type field's text rather than from queryType; text
            // matching none of the labels leaves j at -1, so a tap does nothing.
            String type = dataTypeEdit.getText().toString();
            int j = -1;
            switch (type) {
                case "原始记录": {
                    j = 0;
                } break;

                case "完工申请": {
                    j = 1;
                } break;

                case "签证申请": {
                    j = 2;
                } break;
            }

            switch (j) {
                case 0: {
                    // Record and visa rows need a non-blank serial number before details open;
                    // completion rows depend on isViewDetails instead.
                    if (StringUtils.isBlank(item.getSerialNumber())) {
                        showMessage("单据节点未到甲方，无法查看详情");
                    } else {
                        mem.setId(item.getId());
                        intent.setClass(QzQueryDetailActivity.this, DetailActivity.class);
                        intent.putExtra("yspz_key", mem);
                        // The record and completion detail screens both receive the id wrapped in
                        // a Mem under yspz_key, with task_type 3.
                        intent.putExtra("task_type", "3");
                        startActivity(intent);
                    }
                } break;

                case 1: {
                    if (!item.isViewDetails()) {
                        showMessage("单据节点未到甲方，无法查看详情");
                    } else {
                        mem.setId(item.getId());
                        intent.setClass(QzQueryDetailActivity.this, WgshDetailActivity.class);
                        intent.putExtra("yspz_key", mem);
                        intent.putExtra("task_type", "3");
                        startActivity(intent);
                    }
                } break;

                case 2: {
                    if (StringUtils.isBlank(item.getSerialNumber())) {
                        showMessage("单据节点未到甲方，无法查看详情");
                    } else {
                        mem.setId(item.getId());
                        // The visa screen takes the Mem under type, with status 1.
                        intent.putExtra("type", mem);
                        intent.putExtra("status", 1);
                        intent.setClass(QzQueryDetailActivity.this, Gcqz_two_Activity.class);
                        startActivity(intent);
                    }
                } break;
            }
        }
    };


}
