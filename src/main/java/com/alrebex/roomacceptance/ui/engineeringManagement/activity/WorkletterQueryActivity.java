/*
 * Shows a filterable, paged list of letter records and opens a web page for the record the user
 * taps. The filters are company, project, document type, number, issuing unit and a start/end date
 * range. Every filter change calls refreshList, which only empties the list and resets the page.
 * Rows are fetched when the header's right button or a pull-up at the list end fires onLoadMore.
 * That calls loadData, which posts the current filters with pageIndex and appends the returned
 * items. Company, project and type choices come back from CommonMulitItemActivity through
 * onActivityResult, routed by the index extra.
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
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import cn.qqtheme.framework.picker.DatePicker.OnYearMonthDayPickListener;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.recycleAdapter.item.InventoryAdapter2;
import com.alrebex.roomacceptance.adapter.recycleAdapter.holder.CommonViewHolder;
import com.alrebex.roomacceptance.adapter.recycleAdapter.click.BaseRecyclerAdapter;
import com.alrebex.roomacceptance.constants.AppConstants;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.WorkerLetterInventory;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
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
 * 联系函
 */

public class WorkletterQueryActivity extends BaseActivity implements View.OnClickListener, OnLoadMoreListener {
    private static final String TAG = "WorkletterQueryActivity";

    /**
     * Start and end date dialogs; their clear and date-chosen listeners are attached in
     * initListeners, and onClick shows them.
     */
    private SetDateSecondDialog startDialog = new SetDateSecondDialog();
    private SetDateSecondDialog endDialog = new SetDateSecondDialog();
    private CommonHeaderView headerView;
    private CommonClickEditText factoryNameEdit, projectNameEdit, dataTypeEdit, startTimeEdit, endTimeEdit;
    private View projectNameLayout;
    private EditText numberEdit, constructionUnitEdit;
    private SwipeToLoadLayout swipeLayout;
    private RecyclerView recyclerView;
    private InventoryAdapter2 adapter;
    private List<WorkerLetterInventory.DataBean.ItemsBean> dataList;
    private CustomHorizontalScrollView scrollView;
    private View emptyView;

    /**
     * One-based page number sent with each query. refreshList resets it to 1, and loadData
     * advances it only after a non-empty page arrives.
     */
    private int pageIndex = 1;
    /**
     * Dates as "yyyy-MM-dd" strings, or empty after a dialog's clear action. An empty date turns
     * off the start-after-end check and, for multi-project queries, blocks the search in
     * clickRight.
     */
    private String startDate = "", endDate = "";
    /**
     * Id lists returned by the picker. factoryIds is also sent when asking the picker for
     * projects, so the project choices depend on it.
     */
    private ArrayList<String> factoryIds = new ArrayList<>(), projectIds = new ArrayList<>();
    /**
     * Filters read by buildQueryParams. onActivityResult replaces selectedProjects and
     * selectedFactories with the returned id lists; selectedDataTypes holds the type codes "0",
     * "1", "3" and "4".
     */
    private List<String> selectedProjects, selectedFactories,selectedDataTypes;

    private String requestUrl;
    
    /**
     * Zero-padded parts of the current dates, compared field by field through
     * DateUtils3.compareDates to keep start no later than end.
     */
    private String startYear,startMonth,startDay,endYear,endMonth,endDay;

    /**
     * Taken from the "noSubmit" intent extra in onCreate. A value of 1 makes a tapped row open the
     * view URL instead of the default URL.
     */
    int queryType = 0;
    //点击列表子项
    private BaseRecyclerAdapter.ItemClickListener itemClickListener = new BaseRecyclerAdapter.ItemClickListener() {
        @Override
        public void clickItem(int position) {
            // The position indexes dataList, which is the same list the adapter displays, so the
            // tapped row and the item stay in step.
            WorkerLetterInventory.DataBean.ItemsBean item = dataList.get(position);
            String applyId = item.getId();
            String url;
            // Both branches build the page from the item id and append "&order=true"; only the
            // base URL depends on queryType.
            if(queryType == 1){
                url = AppConstants.getWorkViewH5Url(WorkletterQueryActivity.this, applyId) + "&order=true";
            } else {
                url = AppConstants.getWorkH5Url(WorkletterQueryActivity.this, applyId) + "&order=true";
            }

            Log.i(TAG, "clickItem: url====> "+url);
            WebBroswerActivity.startBrowser(url, WorkletterQueryActivity.this);
        }
    };
    //返回，筛选
    private CommonHeaderView.HeaderListener headerListener = new CommonHeaderView.HeaderListener() {

        @Override
        public void clickRight2() {

        }

        @Override
        public void clickRight() {
            // Any selection other than exactly one project, including none, must have both dates,
            // and the range may span at most three months.
            if (selectedProjects == null || selectedProjects.size() != 1) {
                if (TextUtils.isEmpty(startDate) || TextUtils.isEmpty(endDate)) {
                    showMessage("选择多个项目必须选择起止时间");
                    return;
                }
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                Calendar calendar = Calendar.getInstance();
                try {
                    // Adding three months to the start gives the latest allowed end. The
                    // comparison is strict, so an end exactly three months after the start passes
                    // and one day more is rejected. Calendar clamps the day, so a start on the
                    // 31st maps to the 30th when the month three months later has 30 days.
                    calendar.setTime(simpleDateFormat.parse(startDate));
                    calendar.add(Calendar.MONTH,3);
                    long startTimeMilis =  calendar.getTimeInMillis();
                    calendar.setTime(simpleDateFormat.parse(endDate));
                    long endTimeMilis = calendar.getTimeInMillis();
                    if(endTimeMilis > startTimeMilis){
                        showMessage("选择多个项目，起止时间跨度不能超过3个月");
                        return;
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Showing the loading footer makes SwipeToLoadLayout call onLoadMore, so the search
            // runs through the same loadData path as a pull-up.
            swipeLayout.setLoadingMore(true);

        }

        @Override
        public void clickLeft() {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workletter_detail);

        // The order matters: initViews must run before initDates, which writes into the date
        // fields. initRecyclerView needs the dataList created in initDates. initListeners needs
        // the adapter and the views.
        initData();
        initViews();
        initDates();
        initRecyclerView();
        initListeners();
        try {
            // Read after setup because only the item click listener uses it.
            queryType = getIntent().getIntExtra("noSubmit",0);
        }catch (Exception e){

        }
    }

    private void initData() {
        selectedProjects = new ArrayList<>();
        selectedFactories = new ArrayList<>();
        selectedDataTypes = new ArrayList<>();
        requestUrl = AppConstants.getWorkLetterExcelUrl();
    }

    private void initListeners() {
        //开始日期弹出框
        startDialog.setClearListener(new SetDateSecondDialog.OnClearListener()  {
            @Override
            public void onClear() {
                startYear = "";
                startMonth = "";
                startDay = "";
                startTimeEdit.setText("");
                startDate = "";
                refreshList();
            }
        });
        startDialog.setDateChangeListener(new SetDateSecondDialog.OnDateChosenListener() {
            @Override
            public void onDateChosen(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Formatting through Calendar and SimpleDateFormat zero-pads the parts.
                // monthOfYear is zero-based, as in DatePicker, so picking month 2 with day 5 gives
                // "03" and "05".
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat
                        ("yyyy-MM-dd",Locale.getDefault());
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR,year);
                calendar.set(Calendar.MONTH,monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH,dayOfMonth);
                String[] dataStr = TextUtils.split(simpleDateFormat.format(calendar.getTime()), "-");
                String selectedStartYear=dataStr[0];
                String selectedStartMonth = dataStr[1];
                String selectedStartDay = dataStr[2];
                startYear=selectedStartYear;
                startMonth=selectedStartMonth;
                startDay=selectedStartDay;
                // The check runs only when an end date exists. A result above zero means the start
                // is later than the end. A rejected pick keeps startDate and the field text as
                // they were and does not reset the list.
                if (!StringUtils.isEmpty(endDate)
                        && DateUtils3.compareDates(startYear, startMonth, startDay, endYear, endMonth, endDay) > 0) {
                    //判断是否在结束日期之前
                    showMessage("开始时间不能大于结束时间");
                } else {
                    startTimeEdit.setText(selectedStartYear+"-"+selectedStartMonth+"-"+selectedStartDay);
                    startDate = selectedStartYear+"-"+selectedStartMonth+"-"+selectedStartDay;
                    refreshList();
                }

            }
        });

        //结束时间选择弹出框
        endDialog.setClearListener(new SetDateSecondDialog.OnClearListener()  {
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
        endDialog.setDateChangeListener(new SetDateSecondDialog.OnDateChosenListener() {
            @Override
            public void onDateChosen(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat
                        ("yyyy-MM-dd",Locale.getDefault());
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR,year);
                calendar.set(Calendar.MONTH,monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH,dayOfMonth);
                String[] dataStr = TextUtils.split(simpleDateFormat.format(calendar.getTime()), "-");
                String selectedEndYear=dataStr[0];
                String selectedEndMonth = dataStr[1];
                String selectedEndDay = dataStr[2];
                endYear=selectedEndYear;
                endMonth=selectedEndMonth;
                endDay=selectedEndDay;
                // The same check as for the start date, guarded by startDate instead.
                if (!StringUtils.isEmpty(startDate)
                        && DateUtils3.compareDates(startYear, startMonth, startDay, endYear, endMonth, endDay) > 0) {
                    //判断是否在结束日期之前
                    showMessage("开始时间不能大于结束时间");
                } else {
                    endTimeEdit.setText(selectedEndYear+"-"+selectedEndMonth+"-"+selectedEndDay);
                    endDate = selectedEndYear+"-"+selectedEndMonth+"-"+selectedEndDay;
                    refreshList();
                }
            }
        });
        //检测当搜索栏文字变化时
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Each keystroke in the number or issuing-unit field empties the list and resets
                // the page. New rows come only with the next load-more.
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
        headerView.setHeaderListener(headerListener);
        adapter.setClickItemListener(itemClickListener);
        //配置上拉加载更多控件
        swipeLayout.setLoadMoreEnabled(true);
        //设置不可以下拉刷新
        swipeLayout.setRefreshEnabled(false);
        swipeLayout.setOnLoadMoreListener(this);
    }

    private void initDates() {
        dataList = new ArrayList<>();
        // Defaults the range to the three months ending today, which falls within the three-month
        // limit clickRight enforces for multi-project queries. dataList is created here and later
        // shared with the adapter.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat
                ("yyyy-MM-dd",Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        String endTime = simpleDateFormat.format(calendar.getTime());
        calendar.add(Calendar.MONTH,-3);
        String startTime = simpleDateFormat.format(calendar.getTime());
        String[] startStr = TextUtils.split(startTime, "-");
        String[] endStr = TextUtils.split(endTime, "-");
        startYear = startStr[0];
        startMonth = startStr[1];
        startDay = startStr[2];
        startTimeEdit.setText(startTime);
        startDate = startTime;

        endYear = endStr[0];
        endMonth = endStr[1];
        endDay = endStr[2];
        endTimeEdit.setText(endTime);
        endDate = endTime;
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false));
        // The adapter reports horizontal scrolling of a row; the callback moves the activity's own
        // hsv_scroll_view to the same offset so it stays aligned with the rows.
        adapter = new InventoryAdapter2(dataList, this, new InventoryAdapter2.InventoryScrollListener() {
            @Override
            public void onScrolled(int scrollX) {
                if (null != scrollView)
                    scrollView.scrollTo(scrollX, 0);
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // After a vertical scroll, newly bound rows take the adapter's shared scrollX, so
                // every visible row's horizontal view sits at the same column offset.
                List<CommonViewHolder> scrollTagList = adapter.getBoundHolders();
                if (null != scrollTagList) {
                    for (CommonViewHolder holder : scrollTagList) {
                        CustomHorizontalScrollView horizontalScrollView = holder.findView(R.id.hsv_scroll_view);
                        horizontalScrollView.scrollTo(adapter.getScrollX(), 0);
                    }
                }
            }
        });
    }

    private void initViews() {
        scrollView = (CustomHorizontalScrollView) findView(R.id.hsv_scroll_view);
        numberEdit = (EditText) findView(R.id.et_number);
        constructionUnitEdit = (EditText) findView(R.id.et_sgdw);
        headerView = (CommonHeaderView) findView(R.id.common_head);
        factoryNameEdit = (CommonClickEditText) findView(R.id.ce_factory_name);
        projectNameEdit = (CommonClickEditText) findView(R.id.ce_project_name);
        dataTypeEdit = (CommonClickEditText) findView(R.id.ce_data_type);
        startTimeEdit = (CommonClickEditText) findView(R.id.ce_startTime);
        endTimeEdit = (CommonClickEditText) findView(R.id.ce_endTime);

        projectNameLayout = findView(R.id.projectNameLayGroup);
        // The project picker stays hidden until a company is chosen; onActivityResult case 0 shows
        // or hides it.
        projectNameLayout.setVisibility(View.GONE);

        emptyView = findView(R.id.entryView);
        recyclerView = (RecyclerView) findView(R.id.swipe_target);
        emptyView.setVisibility(View.GONE);

        swipeLayout = (SwipeToLoadLayout) findView(R.id.swipeToLoadLayout);
    }

    /**
     * 针对时间选择的通用设置(PickerView)
     * @param picker 选择器
     * @param type 类型 0 开始时间  1 结束时间
     */
    private void setupDatePicker(cn.qqtheme.framework.picker.DatePicker picker, final int type) {
        picker.setTopLineColor(getResources().getColor(R.color.red));
        picker.setTitleTextColor(getResources().getColor(R.color.red));
        picker.setCancelTextColor(getResources().getColor(R.color.red));
        picker.setSubmitTextColor(getResources().getColor(R.color.red));
        picker.setTextColor(getResources().getColor(R.color.red));
        picker.setCanceledOnTouchOutside(true);
        picker.setCycleDisable(true);
        picker.setTopPadding(cn.qqtheme.framework.util.ConvertUtils.toPx(this, 10.0F));
        picker.setRangeEnd(2111, 1, 11);// 最大时间
        picker.setRangeStart(1990, 1, 1);// 最小时间
        picker.setSelectedItem(DateUtils3.getCurrentYear(), DateUtils3.getCurrentMonth(), DateUtils3.getCurrentDay());// 当前时间
        picker.setUseWeight(false);
        picker.setOnDatePickListener(new OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                // Type 0 updates the start parts and type 1 the end parts, with the same
                // start-after-end check as the dialogs. A rejected pick returns before
                // refreshList.
                switch (type) {
                    case 0:
                        startYear=year;
                        startMonth=month;
                        startDay=day;
                        if (!StringUtils.isEmpty(endDate)
                                && DateUtils3.compareDates(startYear, startMonth, startDay,endYear, endMonth, endDay) > 0) {
                            //判断是否在结束日期之前
                            showMessage("开始时间不能大于结束时间");
                            return;
                        } else {
                            startTimeEdit.setText(year+"-"+month+"-"+day);
                            startDate = year+"-"+month+"-"+day;
                        }
                        break;
                    case 1:
                        endYear=year;
                        endMonth=month;
                        endDay=day;
                        if (!StringUtils.isEmpty(startDate)
                                && DateUtils3.compareDates(startYear, startMonth, startDay,endYear, endMonth, endDay) > 0) {
                            //判断是否在结束日期之前
                            showMessage("开始时间不能大于结束时间");
                            return;
                        } else {
                            endTimeEdit.setText(year+"-"+month+"-"+day);
                            endDate = year+"-"+month+"-"+day;
                        }
                        break;
                }
                refreshList();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The date fields open their dialogs and return. The other fields fill this intent for
        // CommonMulitItemActivity, and the index extra (0 company, 1 project, 2 type) comes back
        // in the result to select the branch in onActivityResult.
        Intent intent = new Intent(this,CommonMulitItemActivity.class);
       switch (v.getId()){
           case R.id.ce_data_type://选择单据类型
               intent.putExtra(CommonMulitItemActivity.EXTRA_CHOSE_MODE,true);
               intent.putExtra(CommonMulitItemActivity.EXTRA_INDEX_PARAMS,2);
               intent.putExtra(CommonMulitItemActivity.EXTRA_NAME,"单据类型");
               break;
           case R.id.ce_endTime://选择结束时间
               endDialog.setTextView(endTimeEdit);
               endDialog.show(getFragmentManager(),"");
               return;
           case R.id.ce_factory_name://选择公司
               intent.putExtra(CommonMulitItemActivity.EXTRA_CHOSE_MODE,false);
               intent.putExtra(CommonMulitItemActivity.EXTRA_INDEX_PARAMS,0);
               intent.putExtra(CommonMulitItemActivity.EXTRA_URL, AppConstants.getRegionalListUrl());
               intent.putExtra(CommonMulitItemActivity.EXTRA_PARMAS, ParamsManager.buildInfoOnlyParams(this, UserSession.getUserId()));
               intent.putExtra(CommonMulitItemActivity.EXTRA_NAME,"公司名称");
               break;
           case R.id.ce_project_name://选择项目
                intent.putExtra(CommonMulitItemActivity.EXTRA_CHOSE_MODE,true);
                intent.putExtra(CommonMulitItemActivity.EXTRA_INDEX_PARAMS,1);
                intent.putExtra(CommonMulitItemActivity.EXTRA_URL, AppConstants.getProjectsUrl());
                // Projects are requested with the currently selected company ids.
                intent.putExtra(CommonMulitItemActivity.EXTRA_PARMAS,ParamsManager.buildRegionalNosParams(this, factoryIds));
               intent.putExtra(CommonMulitItemActivity.EXTRA_NAME,"项目名称");
               break;
           case R.id.ce_startTime://选择开始时间
               startDialog.setTextView(startTimeEdit);
               startDialog.show(getFragmentManager(),"");
               return;
           default:
               break;
       }
        CommonMulitItemActivity.start(CommonMulitItemActivity.REQUEST_CODE,this,intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results with another request code or result code, or with no data, leave the filters
        // unchanged.
        if (null == data || requestCode !=CommonMulitItemActivity.REQUEST_CODE || resultCode !=
                CommonMulitItemActivity.RESULT_CODE){
            return;
        }
        int index= data.getIntExtra(CommonMulitItemActivity.EXTRA_INDEX_PARAMS,-1);
        List<String> textList = data.getStringArrayListExtra(CommonMulitItemActivity.EXTRA_CALLBACK_DATA);
        projectIds = data.getStringArrayListExtra(CommonMulitItemActivity.EXTRA_ID_LIST2);
        // Joins the non-empty names with commas and drops the trailing comma, so ["A", "", "B"]
        // becomes "A,B".
        StringBuilder stringBuilder= new StringBuilder();
        for (String str:textList){
            if (!StringUtils.isEmpty(str)){
                stringBuilder.append(str);
                stringBuilder.append(",");
            }
        }
        String str =stringBuilder.toString();
        if (str.endsWith(",")){
            str = str.substring(0,str.length()-1);
        }

        switch (index){
            case 0:
                // A new company choice clears the project text and selection, since the earlier
                // projects were listed for the previous companies.
                factoryIds = data.getStringArrayListExtra(CommonMulitItemActivity.EXTRA_ID_LIST);
                factoryNameEdit.setText(str);
                projectNameEdit.setText("");
                selectedProjects.clear();
                if (StringUtils.isEmpty(str)){
                    projectNameLayout.setVisibility(View.GONE);
                }else{
                    projectNameLayout.setVisibility(View.VISIBLE);
                }
                selectedFactories.clear();
                selectedFactories = factoryIds;
                break;
            case 1:
                projectNameEdit.setText(str);
                selectedProjects.clear();
                selectedProjects = projectIds;
                break;
            case 2:
                dataTypeEdit.setText(str);
                // Maps each chosen display name back to its type code; names matching no constant
                // are skipped. Choosing CONTACT_FORM_PARTY_A and CONTACT_FORM_PARTY_B gives ["0",
                // "4"].
                String[] dataTypes =str.split(",");
                selectedDataTypes.clear();
                for (int i = 0;i<dataTypes.length;i++){
                    if(dataTypes[i].equals(AcceptanceConstants.CONTACT_FORM_PARTY_A)){
                        selectedDataTypes.add("0");
                    }else if(dataTypes[i].equals(AcceptanceConstants.SUPERVISION_NOTICE_A)){
                        selectedDataTypes.add("1");
                    }else if(dataTypes[i].equals(AcceptanceConstants.SUPERVISION_REPLY_B)){
                        selectedDataTypes.add("3");
                    }else if(dataTypes[i].equals(AcceptanceConstants.CONTACT_FORM_PARTY_B)){
                        selectedDataTypes.add("4");
                    }

                }
        }
        // Every accepted result restarts the list at page 1.
        refreshList();

    }
    //刷新列表
    private void refreshList(){
        // Only resets state; no request is sent here. The next load-more fetches page 1 with the
        // current filters.
        pageIndex = 1;
        dataList.clear();
        adapter.updateListData(dataList);

    }
    //加载数据
    private void loadData(){
        // Without a network, only the loading footer is stopped and pageIndex stays the same.
        if (!NetworkUtils.isNetworkAvailable(this)){
            swipeLayout.setLoadingMore(false);
        }else {
            HttpUtils.postAsync(this, requestUrl, buildQueryParams(), new StringCallBack.ResponseListener() {
                @Override
                public void onSuccess(String result, Object params) {
                    Log.i(TAG, "onSuccess: result====> "+result);
                    swipeLayout.setLoadingMore(false);
                    // listTemp is null when the response reports failure; it is read only inside
                    // the success branch.
                    WorkerLetterInventory bean = JsonUtil.fromJson(result,WorkerLetterInventory.class);
                    List<WorkerLetterInventory.DataBean.ItemsBean> listTemp =
                            bean.isSuccess() ? bean.getData().getItems() : null;
                    if (bean.isSuccess()){
                        dataList.addAll(listTemp);
                        adapter.updateListData(dataList);
                    //刷新空页面
                        updateEmptyView();
                        // An empty page leaves pageIndex unchanged, so the next load-more asks for
                        // the same page again.
                        if (!listTemp.isEmpty()){
                            pageIndex++;
                        }
                    }

                }

                @Override
                public void onError(String error, int i, String desp) {
                    swipeLayout.setLoadingMore(false);
                }
            });
        }
    }

    private void updateEmptyView(){
        // Called only after a successful response, so the empty view reflects the last completed
        // fetch.
        if (dataList.isEmpty()){
            emptyView.setVisibility(View.VISIBLE);
        }else {
            emptyView.setVisibility(View.GONE);
        }
    };

    //构建查询请求的参数列表
    private String buildQueryParams () {
        // Reads the text fields and pageIndex at call time. Empty dates are passed through as
        // empty strings.
        String number = numberEdit.getText().toString();
        String issuingUnit = constructionUnitEdit.getText().toString();
        return ParamsManager.buildCompanySearchParams(this,selectedProjects,selectedFactories
                ,selectedDataTypes,number,issuingUnit,pageIndex,startDate,endDate);
    }

    @Override
    public void onLoadMore() {
        // Runs for both a pull-up at the list end and the setLoadingMore(true) call in clickRight.
        loadData();
    }
}
