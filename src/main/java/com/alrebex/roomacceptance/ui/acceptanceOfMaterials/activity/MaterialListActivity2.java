/*
 * Shows a paged, filterable list of material acceptance records and opens a record's detail screen
 * when one is tapped. onCreate reads optional filters from the launching intent, wires the views
 * and listeners, then either shows acceptance entries passed in the intent or starts a refresh; it
 * also fetches basic info that fills the project, category and status spinners. Filter state lives
 * in fields that the spinners, date dialogs and selection messages update, and loadMaterials reads
 * them all to post one query per page, appending the results to the list the adapter displays.
 * Serial and ledger numbers are one-shot filters, cleared when any load returns or a valid date is
 * picked.
 */
package com.alrebex.roomacceptance.ui.acceptanceOfMaterials.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.SimpleArrayListAdapter;
import com.alrebex.roomacceptance.adapter.recycleAdapter.click.BaseRecyclerAdapter;
import com.alrebex.roomacceptance.adapter.recycleAdapter.item.MaterialListAdapter;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.model.DataCheckBasicInfo;
import com.alrebex.roomacceptance.model.MaterailModel;
import com.alrebex.roomacceptance.model.MateralCodeItemModel;
import com.alrebex.roomacceptance.model.MateralListModel;
import com.alrebex.roomacceptance.model.MateralMatCatModel;
import com.alrebex.roomacceptance.model.MateralQrCodeLedgerModel;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.helper.AcceptAnceMsg;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.params.ParamsManager;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.util.JsonUtil;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.http.HttpUtils;
import com.alrebex.roomacceptance.wiget.ContainsEmojiEditText;
import com.alrebex.roomacceptance.wiget.searchablespinner.SearchableSpinner;
import com.alrebex.roomacceptance.wiget.searchablespinner.listener.ItemClickCallback;
import com.alrebex.roomacceptance.wiget.searchablespinner.listener.VisibilityCallback;
import com.alrebex.roomacceptance.wiget.wheel.SetDateSecondDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click, refresh and load-more listener, so one onClick switch handles the
 * registered views and the swipe layout calls onRefresh and onLoadMore here directly.
 */
public class MaterialListActivity2 extends BaseActivity implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {

    private SwipeToLoadLayout refreshLayout;
    private RecyclerView recyclerView;
    private MaterialListAdapter adapter;
    /**
     * List passed to MaterialListAdapter; the code never gives the adapter a new list, it only
     * changes this one and then calls notifyDataSetChanged.
     */
    private List<MateralListModel.DataBean.ItemsBean> items = new ArrayList<>();

    /**
     * Row of acceptance-date fields, hidden at start and shown by updateAcceptGroupVisibility only
     * for status sort numbers 500 and 800.
     */
    private View acceptGroup;
    private View searchButton;

    private TextView startDateText;
    private TextView endDateText;
    private TextView acceptStartDateText;
    private TextView acceptEndDateText;
    /**
     * Construction-unit text, trimmed and sent with each list query.
     */
    private EditText constructionUnitEdit;

    /**
     * Keyword field: the type spinner writes the chosen category name here, and loadMaterials
     * sends its trimmed text as the keyword.
     */
    private ContainsEmojiEditText materialTypeEdit;
    // 验收清单-材料类别
    MateralMatCatModel.DataBean selectedMatCat;
    // 验收清单-验收状态
    MateralCodeItemModel.DataBean selectedCodeItem;

    //Begin: 筛选条件

    //筛选-项目
    private SearchableSpinner projectSpinner;
    /**
     * Displays projectNames; the selection callback reads the adapter's current items by position
     * to get the chosen name.
     */
    private SimpleArrayListAdapter projectAdapter;
    /**
     * Project filter sent with every query, and loadMaterials refuses to run while it is empty. It
     * starts from the intent, is replaced by spinner picks and is cleared when nothing is
     * selected.
     */
    private String projectId;
    private String projectName;

    //筛选-材料类别
    private SimpleArrayListAdapter typeAdapter;
    private SearchableSpinner typeSpinner;
    /**
     * Category name from the intent, used only to preselect the matching category once basic info
     * arrives.
     */
    private String matCatName;

    //筛选-序列号
    private String serialNumber;

    //筛选-台账号
    private String ledgerNumber;

    //筛选-关键字
    private String materialTypeKeyword;

    //筛选下拉选项的选中选项及数据值。
    private DataCheckBasicInfo.DBCategory selectedCategory;
    /**
     * Project object matched by name from the spinner pick; reset to null together with projectId
     * when nothing is selected.
     */
    private DataCheckBasicInfo.Project selectedProject;

    //筛选-验收状态
    private SimpleArrayListAdapter statusAdapter;
    private SearchableSpinner statusSpinner;
    /**
     * Shows the name of a status chosen through a selection message; tapping it opens the status
     * selection screen.
     */
    private TextView statusText;

    /**
     * Project, category and status lists from the basic-info request; null until that request
     * succeeds, and the spinner callbacks return early while it is null.
     */
    private DataCheckBasicInfo.DataBean basicInfo;

    /**
     * Next page to request: reset to 1 on refresh and incremented only after a successful
     * response, so a failed page is requested again on the next load more.
     */
    private int pageNo = 1;
    /**
     * Passed unchanged from the intent into every query.
     */
    private boolean qrQuery = false;
    /**
     * These three lists back the three spinner adapters; loadBasicInfo clears and refills them in
     * place and then notifies each adapter.
     */
    private ArrayList<String> projectNames = new ArrayList<>();
    private ArrayList<String> categoryNames = new ArrayList<>();
    private ArrayList<String> statusNames = new ArrayList<>();
    //End：筛选条件。


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Intent extras are read before the views are built because setDefaultDates and the first
        // load depend on serialNumber, ledgerNumber and projectId.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_list_update);
        // 获取intent中传递过来的参数
        Intent intent = getIntent();
        projectId = intent.getStringExtra("projectId");
        projectName = intent.getStringExtra("projectName");
        matCatName = intent.getStringExtra("matCatName");
        serialNumber = intent.getStringExtra("serialNumber");
        ledgerNumber = intent.getStringExtra("ledgerNumber");
        qrQuery = intent.getBooleanExtra("qrQuery", false);
        ArrayList<MateralQrCodeLedgerModel.MatAcptApplie> matAcptApplies = intent.getParcelableArrayListExtra("matAcptApplies");

        // Order matters: initViews finds the views, setupRecyclerView needs recyclerView to create
        // the adapter, and bindListeners attaches listeners to both. The date dialogs it uses are
        // field initializers, so they already exist at this point.
        initViews();
        setupRecyclerView();
        bindListeners();
        setDefaultDates();

        // With no entries in the intent, the list is filled from the server through the layout's
        // refresh callback (onRefresh, then loadMaterials(true)); otherwise each passed entry is
        // copied into a list row and shown without a request.
        if (matAcptApplies == null) {
            refreshLayout.setRefreshing(true);
        } else {
            for (MateralQrCodeLedgerModel.MatAcptApplie matAcptApply : matAcptApplies) {
                MateralListModel.DataBean.ItemsBean itemsBean = new MateralListModel.DataBean.ItemsBean();
                itemsBean.copy(matAcptApply);
                items.add(itemsBean);
            }
            adapter.notifyDataSetChanged();
        }

        // Basic info is fetched in both cases, so the filter spinners fill even when the rows came
        // from the intent.
        loadBasicInfo();
    }
    private void setDefaultDates() {
        // The default range, from last month up to today, is applied only when no serial or ledger
        // number was passed, so a lookup by code is not narrowed by dates.
        if (TextUtils.isEmpty(serialNumber) && TextUtils.isEmpty(ledgerNumber)) {
            endDateText.setText(DateUtils3.getToday());
            startDateText.setText( DateUtils3.getLastMonthDate());
        }
    }

    private void setupRecyclerView() {
        adapter = new MaterialListAdapter(items, this);
        recyclerView.setAdapter(adapter);
    }

    private void bindListeners() {
        startDateText.setOnClickListener(this);
        endDateText.setOnClickListener(this);
        statusText.setOnClickListener(this);
        acceptStartDateText.setOnClickListener(this);
        acceptEndDateText.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        // Both ordinary date dialogs share validateStartDate, each passing its own text view, so
        // only the date just chosen is cleared when the range is reversed.
        startDatePicker.setDateChangeListener(new SetDateSecondDialog.OnDateChosenListener() {
            @Override
            public void onDateChosen(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                validateStartDate(startDateText);
            }
        });
        endDatePicker.setDateChangeListener(new SetDateSecondDialog.OnDateChosenListener() {
            @Override
            public void onDateChosen(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                validateStartDate(endDateText);
            }
        });
        // The acceptance date dialogs follow the same pattern with validateAcceptStartDate.
        acceptStartDatePicker.setDateChangeListener(new SetDateSecondDialog.OnDateChosenListener() {
            @Override
            public void onDateChosen(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                validateAcceptStartDate(acceptStartDateText);
            }
        });
        acceptEndDatePicker.setDateChangeListener(new SetDateSecondDialog.OnDateChosenListener() {
            @Override
            public void onDateChosen(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                validateAcceptStartDate(acceptEndDateText);
            }
        });
        // Taps on rows go to itemClickListener, which opens the detail screen.
        adapter.setClickItemListener(itemClickListener);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
    }

    private void initViews() {
        searchButton = findView(R.id.btnSearch);
        statusText = (TextView) findView(R.id.tvStatus);
        acceptGroup = findView(R.id.yanShouGroup);
        acceptStartDateText = (TextView) findView(R.id.tvStartDate2);
        acceptEndDateText = (TextView) findView(R.id.tvEndDate2);
        // The acceptance-date group starts hidden until a status that needs it is chosen.
        acceptGroup.setVisibility(View.GONE);
        materialTypeEdit = (ContainsEmojiEditText) findView(R.id.tvMaterialType);
        refreshLayout = (SwipeToLoadLayout) findView(R.id.swipeToLoadLayout);
        startDateText = (TextView) findView(R.id.tvStartDate);
        endDateText = (TextView) findView(R.id.tvEndDate);
        recyclerView = (RecyclerView) findView(R.id.swipe_target);
        constructionUnitEdit = (EditText) findView(R.id.et_sgdw);
        // Vertical list; pull to refresh and load more are both enabled, and each runs
        // loadMaterials through the listeners set in bindListeners.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        refreshLayout.setRefreshEnabled(true);
        refreshLayout.setLoadMoreEnabled(true);

        //Begin:筛选条件
        //创建SimpleArrayListAdapter
        projectAdapter = new SimpleArrayListAdapter(this,projectNames);
        projectSpinner = (SearchableSpinner) findViewById(R.id.ssProject);
        projectSpinner.setAdapter(projectAdapter);
        projectSpinner.setOnItemSelectedListener(new ItemClickCallback() {
            @Override
            public void onItemClick(View v, int position, long id) {
                // The name is read from the adapter's items by position and the project is then
                // found by name in basicInfo, so only the display name links the two lists; with
                // duplicate names the first match wins, and an out-of-range position is ignored.
                ArrayList<String> filteredStrings = projectAdapter.getItems();
                if(filteredStrings != null && position >= 0 && position < filteredStrings.size()){
                    String itemString = filteredStrings.get(position);
                    //查找选中的项目。
                    if(basicInfo != null && basicInfo.getProjList() != null){
                        for(DataCheckBasicInfo.Project project:basicInfo.getProjList()){
                            if(itemString.equals(project.getZprojName())){
                                selectedProject = project;
                                // projectId is what loadMaterials sends, so picking a project
                                // changes the next query; if no name matches, the previous project
                                // stays selected.
                                projectId = selectedProject.getZprojNo();
                                projectName = selectedProject.getZprojName();
                                break;
                            }
                        }
                    }

                }

                Logger.info("材料验收清单---选择项目：" + (selectedProject != null ? selectedProject.toString() : "null"));


            }

            @Override
            public void onNothingSelected() {
                // Clearing projectId makes the next load stop with a prompt to choose a project.
                selectedProject = null;
                projectId = null;
                projectName = null;

            }
        });
        // Opening any of the three dropdowns collapses the other two, so at most one list is open
        // at a time.
        projectSpinner.setStatusListener(new VisibilityCallback() {
            @Override
            public void onOpen() {
                typeSpinner.collapse();
                statusSpinner.collapse();
            }

            @Override
            public void onClose() {
            }
        });

        typeAdapter = new SimpleArrayListAdapter(this,categoryNames);
        typeSpinner = (SearchableSpinner) findViewById(R.id.ssType);
        typeSpinner.setAdapter(typeAdapter);
        typeSpinner.setOnItemSelectedListener(new ItemClickCallback() {
            @Override
            public void onItemClick(View v, int position, long id) {
                // Returns before indexing while basic info is missing or has no categories.
                if(basicInfo == null || basicInfo.getCategoryList().size() <= 0){
                    return;
                }
                ArrayList<String> filteredStrings = typeAdapter.getItems();
                String item = filteredStrings.get(position);
                List<DataCheckBasicInfo.DBCategory> categoryList = basicInfo.getCategoryList();
                for(DataCheckBasicInfo.DBCategory category:categoryList){
                    if (!TextUtils.isEmpty(category.getCatName()) && !TextUtils.isEmpty(item)
                            && item.equals(category.getCatName())){
                        selectedCategory = category;
                        break;
                    }
                }
                // The chosen name goes into the keyword field, and loadMaterials sends that text
                // as the keyword.
                materialTypeEdit.setText(item);
            }

            @Override
            public void onNothingSelected() {
                // Clearing the selection also empties the keyword field.
                selectedCategory = null;
                materialTypeEdit.setText("");
            }
        });
        typeSpinner.setStatusListener(new VisibilityCallback() {
            @Override
            public void onOpen() {
                projectSpinner.collapse();
                statusSpinner.collapse();

            }

            @Override
            public void onClose() {

            }
        });

        statusAdapter = new SimpleArrayListAdapter(this,statusNames);
        statusSpinner = (SearchableSpinner) findViewById(R.id.ssStatus);
        statusSpinner.setAdapter(statusAdapter);
        statusSpinner.setOnItemSelectedListener(new ItemClickCallback() {
            @Override
            public void onItemClick(View v, int position, long id) {
                Logger.info("状态筛选，position：" + position + "  ,id:" + id);
                if(basicInfo == null || basicInfo.getCodeItemList() == null || basicInfo.getCodeItemList().size() == 0){
                    return;
                }
                ArrayList<String> filteredStrings = statusAdapter.getItems();
                // Ignores positions outside the adapter's current items.
                if(position < 0 || position >= filteredStrings.size()) return;
                String item = filteredStrings.get(position);
                if(item == null)item = "";
                List<MateralCodeItemModel.DataBean> codeItemList = basicInfo.getCodeItemList();
                // Reset first, so a name with no matching code item leaves no status selected
                // rather than the previous one; a null name is compared as an empty string.
                selectedCodeItem = null;
                for(MateralCodeItemModel.DataBean codeItem:codeItemList){
                    if(item.equals(codeItem.getName())){
                        selectedCodeItem = codeItem;
                        break;
                    }
                }
                Logger.info("状态筛选信息：" +(selectedCodeItem != null ? selectedCodeItem.toString() : ""));


            }

            @Override
            public void onNothingSelected() {
                selectedCodeItem = null;
            }
        });
        statusSpinner.setStatusListener(new VisibilityCallback() {
            @Override
            public void onOpen() {
                projectSpinner.collapse();
                typeSpinner.collapse();
            }

            @Override
            public void onClose() {

            }
        });
        //End: 筛选条件

    }

    /** 加载基础信息（项目、材料类别、验收状态）*/
    private void  loadBasicInfo(){
        // On success it fills the three name lists in server order and preselects the project or
        // category that matches the intent values. A response that fails to parse or has no data
        // is ignored and leaves basicInfo unchanged.
        String dataParams =ParamsManager.buildInfoOnlyParams3(this);
        HttpUtils.postAsync(this, C.SYNC_BASIC_INFO_URL, dataParams,
                new StringCallBack.ResponseListener() {
                    @Override
                    public void onSuccess(String result, Object extra) {
                        DataCheckBasicInfo dataCheckBasicInfo = JsonUtil.fromJson(result, DataCheckBasicInfo.class);
                        if(dataCheckBasicInfo == null || dataCheckBasicInfo.getData() == null){
                            return;
                        }
                        basicInfo = dataCheckBasicInfo.getData();
                        // position tracks the index within each list so the matching entry can be
                        // preselected. For example, with projects numbered "A1" then "B2" and
                        // projectId "B2", setSelectedItem(1) is called.
                        int position = 0;
                        if(basicInfo.getProjList() != null){
                            projectNames.clear();
                            for(DataCheckBasicInfo.Project project:basicInfo.getProjList()){
                                projectNames.add(project.getZprojName());
                                if(!TextUtils.isEmpty(projectId) && projectId.equals(project.getZprojNo())){
                                    projectSpinner.setSelectedItem(position);
                                }
                                position++;
                            }
                            projectAdapter.notifyDataSetChanged();
                        }

                        if(basicInfo.getCategoryList() != null){
                            categoryNames.clear();
                            // The index restarts for the category list; a category is preselected
                            // when its name equals matCatName from the intent.
                            position = 0;
                            for(DataCheckBasicInfo.DBCategory category:basicInfo.getCategoryList()){
                                categoryNames.add(category.getCatName());
                                if(!TextUtils.isEmpty(matCatName) && matCatName.equals(category.getCatName())){
                                    typeSpinner.setSelectedItem(position);
                                }
                                position++;
                            }
                            typeAdapter.notifyDataSetChanged();
                        }

                        if(basicInfo.getCodeItemList() != null){
                            statusNames.clear();
                            // Status names are filled without any preselection.
                            for(MateralCodeItemModel.DataBean codeItem:basicInfo.getCodeItemList()){
                                statusNames.add(codeItem.getName());
                            }
                            statusAdapter.notifyDataSetChanged();

                        }
                    }


                    @Override
                    public void onError(String error, int code, String msg) {
                        // Request errors are only shown; the spinner lists stay as they were.
                        showMessage(error);

                    }
                });


    }


    /**
     * Dispatches clicks for the views registered in bindListeners and for any other listed id that
     * has this activity as its listener. Search only starts the refresh, which reloads page one
     * with the current filters.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSearch:
                refreshLayout.setRefreshing(true);
                break;
            case R.id.ivDelete:
                materialTypeEdit.setText("");
                break;
            case R.id.tvEndDate:
                // Each date dialog is told which text view to write into before it is shown.
                endDatePicker.setTextView(endDateText);
                endDatePicker.show(getFragmentManager(), "");
                break;
            case R.id.tvEndDate2:
                acceptEndDatePicker.setTextView(acceptEndDateText);
                acceptEndDatePicker.show(getFragmentManager(), "");
                break;
            case R.id.tvItem0:
                // Opens the material-category selection with the projectId from the launching
                // intent, not the project currently chosen in the spinner.
                MateralSelectActivity.start(this, C.GET_MAT_CAT_URL, getIntent().getStringExtra("projectId"));
                break;
            case R.id.tvStartDate:
                startDatePicker.setTextView(startDateText);
                startDatePicker.show(getFragmentManager(), "");
                break;
            case R.id.tvStartDate2:
                acceptStartDatePicker.setTextView(acceptStartDateText);
                acceptStartDatePicker.show(getFragmentManager(), "");
                break;
            case R.id.tvStatus:
                // Opens the status (code item) selection list with no project filter.
                MateralSelectActivity.start(this, C.CODE_ITEM_URL, "");
                break;
        }
    }

    /**
     * Created during field initialization, before onCreate runs, so bindListeners can attach
     * listeners to them.
     */
    private SetDateSecondDialog startDatePicker = new SetDateSecondDialog();

    private SetDateSecondDialog endDatePicker = new SetDateSecondDialog();

    private SetDateSecondDialog acceptStartDatePicker = new SetDateSecondDialog();

    private SetDateSecondDialog acceptEndDatePicker = new SetDateSecondDialog();

    // 开始时间晚于结束时间时，清空刚选择的日期
    private void validateStartDate(TextView view) {
        // Compares the two ordinary date texts only when both are filled. A result above zero
        // means start is later than end, so the view just set is cleared and the method returns
        // with the code filters kept.
        if (startDateText.getText().length() > 0 && endDateText.getText().length() > 0) {
            int date = DateUtils3.compareDateStrings(startDateText.getText().toString(), endDateText.getText().toString());
            if (date > 0) {
                showMessage("开始时间不能大于结束时间！");
                view.setText("");
                return;
            }
        }
        // Any accepted pick drops the serial and ledger filters, so later queries run by date
        // instead of by code.
        serialNumber = "";
        ledgerNumber = "";
    }

    private void validateAcceptStartDate(TextView view) {
        // Same rule for the acceptance range: a reversed range clears the date just chosen,
        // otherwise the code filters are dropped.
        if (acceptStartDateText.getText().length() > 0 && acceptEndDateText.getText().length() > 0) {
            int date = DateUtils3.compareDateStrings(acceptStartDateText.getText().toString(), acceptEndDateText.getText().toString());
            if (date > 0) {
                showMessage("验收开始时间不能大于结束时间！");
                view.setText("");
                return;
            }
        }
        serialNumber = "";
        ledgerNumber = "";
    }

    /**
     * Handles SELECT messages: a code item payload becomes the status filter and a material
     * category payload becomes the category filter, each with its name shown. Payloads of other
     * types only trigger the visibility update.
     */
    public void onEventMainThread(AcceptAnceMsg msg) {
        if (msg.getMsgType() == AcceptAnceMsg.MsgType.SELECT) {
            Object payload = msg.getPayload();

            if (payload instanceof MateralCodeItemModel.DataBean) {
                selectedCodeItem = (MateralCodeItemModel.DataBean) payload;
                statusText.setText(selectedCodeItem.getName());
            } else if (payload instanceof MateralMatCatModel.DataBean) {
                selectedMatCat = (MateralMatCatModel.DataBean) payload;
                // Besides the name shown, selectedMatCat's id is what loadMaterials sends as the
                // category id.
                materialTypeEdit.setText(selectedMatCat.getMatCatName());
            }
            updateAcceptGroupVisibility();
        }
    }

    /**
     * Returns true only when a status and a category are chosen and both ordinary dates are
     * filled; statuses with sort number 500 or 800 also need both acceptance dates. For example,
     * sort number 500 with an empty acceptance end date gives false, while sort number 100 with
     * the same fields gives true.
     */
    private boolean canSearch() {
        if (selectedCodeItem == null || selectedMatCat == null) {
            return false;
        }
        if (StringUtils.isEmpty(startDateText.getText().toString())) {
            return false;
        }
        if (StringUtils.isEmpty(endDateText.getText().toString())) {
            return false;
        }
        switch (selectedCodeItem.getSortNo()) {
            case 500:
                if (!StringUtils.isEmpty(acceptStartDateText.getText().toString()) && !StringUtils.isEmpty(acceptEndDateText.getText().toString())) {
                    return true;
                } else {
                    return false;
                }
            case 800:
                if (!StringUtils.isEmpty(acceptStartDateText.getText().toString()) && !StringUtils.isEmpty(acceptEndDateText.getText().toString())) {
                    return true;
                } else {
                    return false;
                }
        }
        return true;
    }

    /**
     * Shows the acceptance-date group for the same sort numbers, 500 and 800, that make canSearch
     * require acceptance dates; any other status, or no status, hides it.
     */
    private void updateAcceptGroupVisibility() {
        if (null != selectedCodeItem) {
            switch (selectedCodeItem.getSortNo()) {
                case 500:
                    acceptGroup.setVisibility(View.VISIBLE);
                    break;
                case 800:
                    acceptGroup.setVisibility(View.VISIBLE);
                    break;
                default:
                    acceptGroup.setVisibility(View.GONE);
                    break;
            }
        } else {
            acceptGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Pull to refresh and the search button both end here and load page one again.
     */
    @Override
    public void onRefresh() {
        reloadFirstPage();
    }

    private void reloadFirstPage() {
        loadMaterials(true);
    }

    /**
     * Loads the page after the last successful one and appends it to the list.
     */
    @Override
    public void onLoadMore() {
        loadMaterials(false);
    }

    /**
     * Without a network or a project it stops the dialog and both indicators and returns before
     * any request; only the missing-project case shows a prompt.
     */
    private void loadMaterials(final boolean refresh) {
        if (!isNetConnect()) {
            closeLoadDialog();
            refreshLayout.setRefreshing(false);
            refreshLayout.setLoadingMore(false);
            return;
        }
        if(TextUtils.isEmpty(projectId)){
            closeLoadDialog();
            refreshLayout.setRefreshing(false);
            refreshLayout.setLoadingMore(false);
            ToastUtils.showShort(MaterialListActivity2.this,"请选择项目");
            return;
        }

        // Text fields are read at request time, so edits take effect on the next load without
        // pressing search.
        materialTypeKeyword = materialTypeEdit.getText().toString().trim();
        String constructionUnit = constructionUnitEdit.getText().toString().trim();

        showLoadDialog();

        String url = C.MAT_LIST_URL;
        // Only a refresh restarts at page one; load more keeps the current pageNo.
        if (refresh) {
            pageNo = 1;
        }
        // Arguments are positional and must follow the order of buildMatAcptQueryParams; a missing
        // category or status, or a null id, is sent as an empty string.
        HttpUtils.postAsync(this, url,
                ParamsManager.buildMatAcptQueryParams(this,
                        serialNumber,
                        ledgerNumber,
                        endDateText.getText().toString(),
                        acceptEndDateText.getText().toString(),
                        selectedMatCat == null ? "" : (selectedMatCat.getId() == null ? "" : selectedMatCat.getId()),
                        projectId,
                        startDateText.getText().toString(),
                        acceptStartDateText.getText().toString(),
                        selectedCodeItem == null ? "" : (selectedCodeItem.getValue() == null ? "" : selectedCodeItem.getValue()),
                        materialTypeKeyword,qrQuery, pageNo, constructionUnit), new StringCallBack.ResponseListener() {

                    @Override
                    public void onSuccess(String result, Object extra) {

                        // Code filters are one-shot: once a response arrives, later loads use only
                        // the other filters.
                        serialNumber = "";
                        ledgerNumber = "";
                        closeLoadDialog();
                        stopRefreshing();
                        // On refresh the old rows are cleared before the response is parsed, so a
                        // refresh whose response fails leaves the list empty.
                        if (refresh) {
                            items.clear();
                            adapter.notifyDataSetChanged();
                        }
                        MateralListModel materialModel = JsonUtil.fromJson(result, MateralListModel.class);
                        if (materialModel != null && materialModel.isSuccess()) {
                            items.addAll(materialModel.getData().getItems());
                            adapter.notifyDataSetChanged();
                            // pageNo advances only here. For example, a refresh sends page 1 and
                            // sets 2, and the next load more sends 2 and sets 3.
                            pageNo++;
                        } else {
                            showMessage("请求失败");
                        }
                    }

                    @Override
                    public void onError(String error, int code, String msg) {
                        // Errors also drop the code filters and stop the indicators, but leave the
                        // rows and pageNo as they were.
                        serialNumber = "";
                        ledgerNumber = "";
                        closeLoadDialog();
                        stopRefreshing();
                        showMessage(error);
                    }
                });
    }

    /**
     * Stops both indicators, since the same callbacks end both refresh and load more.
     */
    private void stopRefreshing() {
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoadingMore(false);
    }

    /**
     * Opens the detail screen with a new model that carries only the tapped row's id, flagged with
     * fromInventory set to true.
     */
    private BaseRecyclerAdapter.ItemClickListener itemClickListener = new BaseRecyclerAdapter.ItemClickListener() {
        @Override
        public void clickItem(int position) {
            MaterailModel.DataBean.ItemsBean parcable = new MaterailModel.DataBean.ItemsBean();
            parcable.setId(items.get(position).getId());
            Intent intent = new Intent(MaterialListActivity2.this, MateralDetailActivity.class);
            intent.putExtra("parcable", parcable);
            intent.putExtra("fromInventory", true);
            startActivity(intent);
        }
    };

    /**
     * Plain list adapter over strings that reuses row views through a ViewHolder stored as the
     * view's tag.
     */
    class StringListAdapter extends BaseAdapter {

        private List<String> values;

        public StringListAdapter(List<String> strings) {
            values = strings;
        }

        @Override
        public int getCount() {
            return values.size();
        }

        @Override
        public Object getItem(int position) {
            return values.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated only when there is no view to reuse; otherwise the holder
            // saved in its tag avoids another findViewById.
            if (null == convertView) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.clys_item_text, parent, false);
                holder = new ViewHolder();
                holder.nameView = (TextView) convertView.findViewById(android.support.v4.R.id.text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.nameView.setText(values.get(position));
            return convertView;
        }

        class ViewHolder {
            TextView nameView;
        }
    }

}
