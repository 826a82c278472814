/*
 * Shows one list of text items with checkboxes and returns the ticked ones to the caller, in
 * single- or multi-select mode. The intent's list index picks the content. Index 0 loads regions
 * and index 1 loads projects filtered by a region number, both from a POST to the given url with
 * the given params. Indexes 2 and 3 show fixed type lists from AcceptanceConstants. Positions in
 * displayItems line up with regionalNos or projectNos, so submit can turn ticked positions into
 * both names and ids. onCreate must parse the intent before building views, and must fill
 * displayItems before the adapter wraps that list.
 */
package com.alrebex.roomacceptance.ui.workcheck;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.recycleAdapter.click.BaseRecyclerAdapter;
import com.alrebex.roomacceptance.adapter.recycleAdapter.item.CheckboxListAdapter;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.params.AcceptanceConstants;
import com.alrebex.roomacceptance.ui.workcheck.bean.FactoryInfo2;
import com.alrebex.roomacceptance.util.JsonUtil;
import com.alrebex.roomacceptance.util.NetworkUtils;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.http.HttpUtils;
import com.alrebex.roomacceptance.wiget.CommonHeaderView;

import java.util.ArrayList;
import java.util.List;

public class CommonMulitItemActivity2 extends BaseActivity {
    /**
     * submit returns RESULT_CODE rather than Activity.RESULT_OK, so callers must check for this
     * value.
     */
    public static int REQUEST_CODE = 200;
    public static int RESULT_CODE = 201;


    public static String EXTRA_CALLBACK_DATA = "callbackData"; //选中的值
    public static String EXTRA_CHOSE_MODE = "choseMode";
    public static String EXTRA_LIST_DATA = "listData";
    public static String EXTRA_INDEX_PARAMS = "indexParmas";      //列表的index
    public static String EXTRA_URL = "url";                     //请求的url
    public static String EXTRA_PARAMS = "parmas";               //请求的参数
    public static String EXTRA_NAME = "name";                   //标题
    public static String EXTRA_ID_LIST = "idList";                   //id集合
    public static String EXTRA_ID_LIST2 = "idList2";              //id集合2
    public static String EXTRA_REGIONAL_NAME ="regionalName" ;           //代码点的名称


    private static final String TAG = "CommonMulitItemActivity";
    private List<String> displayItems;    //当前显示的列表数据
    /**
     * Runs parallel to displayItems after a region load: entry i is the number of the region named
     * at position i. It stays empty for every other list index.
     */
    private ArrayList<String> regionalNos=new ArrayList<>();  //代码点的id集合
    private List<FactoryInfo2.reginoalBean> regionalList;     //代码点实体
    /**
     * Runs parallel to displayItems after a project load, and holds only the projects that passed
     * the region filter.
     */
    private ArrayList<String> projectNos=new ArrayList<>();   //项目ID
    private String url;                        //请求的url
    private String params;                     //请求的参数
    private int listIndex;                     //当前列表的index
    private boolean multiSelect = true;        //true:多选模式, false:单选模式
    private List<FactoryInfo2.projectBean> projectList;        //项目数据实体
    /**
     * Read from the EXTRA_REGIONAL_NAME extra, but compared against each project's regional
     * number.
     */
    private String regionalFilter;              //代码点的条件

    private View entryView;
    private CommonHeaderView headerView;
    private String title;
    private RecyclerView recyclerView;
    private CheckboxListAdapter adapter;


    /**
     * Sets the caller's intent to target this class, then starts it for a result with the given
     * request code.
     */
    public static void start(int requestCode, Activity activity, Intent data) {
        data.setClass(activity, CommonMulitItemActivity2.class);
        activity.startActivityForResult(data, requestCode);



        //EXTRA_CHOSE_MODE 多选：true , 单选：false
        //EXTRA_INDEX_PARAMS 对应不同列表的index
        //EXTRA_PARAMS 如果有参数的话，传入参数
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_mulit_item);

        parseIntent();   //解析intent参数
        initViews();     //初始化视图
        // Must run before initAdapter. Indexes 2 and 3 fill displayItems here, and the adapter is
        // built around that same list instance.
        loadInitialItems();
        initAdapter();
        setListeners();  //设置点击事件

        // Overrides the mode-dependent setting from initViews by turning the second flag off. In
        // multi-select mode, clickItem turns it back on only while some item is ticked.
        headerView.setIconVisibity(true, false,  false);
    }

    private void setListeners() {
        adapter.setClickItemListener(new BaseRecyclerAdapter.ItemClickListener() { //监听点击事件
            @Override
            public void clickItem(int position) {
                // Toggles the clicked row's state, then redraws every row.
                if ( adapter.isChecked(position)) {
                    adapter.setChecked(position, false);    //设置adapter的值
                } else {
                    adapter.setChecked(position, true);
               }
                adapter.notifyDataSetChanged();     ///刷新选择框状态

                //多/单选模式处理
                if (multiSelect) {
                    if (adapter.hasCheckedItem()) {
                        headerView.setIconVisibity(true, true, false);
                    } else {
                        headerView.setIconVisibity(true, false, false);
                    }
                }
                // In single-select mode, the first click ends the screen at once with that row as
                // the result.
                if (!multiSelect) {  // 如果是单选模式，点击item返回结果
                    submit();

                }

            }
        });

        headerView.setHeaderListener(new CommonHeaderView.HeaderListener() {  //头部点击监听事件
            @Override
            public void clickLeft() {
                finish();
            }

            @Override
            public void clickRight() {
                submit();
            }

            @Override
            public void clickRight2() {

            }
        });
    }



    private void parseIntent() {
        Intent intent = getIntent();
        // Missing extras default to multi-select mode and to list index -1. Index -1 matches no
        // case, so the list stays empty.
        multiSelect = intent.getBooleanExtra(EXTRA_CHOSE_MODE, true);  //多/单选模式
        listIndex = intent.getIntExtra(EXTRA_INDEX_PARAMS, -1);
        params = intent.getStringExtra(EXTRA_PARAMS);
        url = intent.getStringExtra(EXTRA_URL);
        title = intent.getStringExtra(EXTRA_NAME);
        regionalFilter = intent.getStringExtra(EXTRA_REGIONAL_NAME);

        Log.i(TAG, "parseIntent: mParmas =====》 " + params);
    }

    private void submit() {
        Intent data = new Intent();

        //获取已经选中的id列表
        ArrayList<Integer> checkedIds = new ArrayList<>();
        // Collects the ticked positions. For example, states [true, false, true] give positions 0
        // and 2.
        for (int i = 0; i < adapter.getCheckedStates().size(); i++) {
            if (adapter.isChecked(i)) {
                checkedIds.add(i);
            }
        }

        //根据选中的id列表 转成 结果列表
        ArrayList<String> checkedList1=new ArrayList<>();
        ArrayList<String> checkedList2=new ArrayList<>();
        ArrayList<String> finallyList = new ArrayList<>();
        // Positions 0 and 2 become displayItems entries 0 and 2, plus the ids stored at the same
        // positions.
        for (int i = 0; i < checkedIds.size(); i++) {
            finallyList.add(displayItems.get(checkedIds.get(i)));
            // Id lists are filled only when the matching list was loaded, so for indexes 2 and 3
            // both id extras are empty lists.
            if (!regionalNos.isEmpty()) {                         //根据条件判断添加
                checkedList1.add(regionalNos.get(checkedIds.get(i)));
            }
            if (!projectNos.isEmpty()) {
                checkedList2.add(projectNos.get(checkedIds.get(i)));
            }
        }

        data.putStringArrayListExtra(EXTRA_ID_LIST, checkedList1);
        data.putStringArrayListExtra(EXTRA_ID_LIST2, checkedList2);
        data.putStringArrayListExtra(EXTRA_CALLBACK_DATA, finallyList); //结果值放入数据中
        // The list index is echoed back so that a caller opening several lists can tell which one
        // answered.
        data.putExtra(EXTRA_INDEX_PARAMS, listIndex);
        setResult(RESULT_CODE, data);      //Result 返回值


        finish();
    }

    private void loadInitialItems() {
        displayItems = new ArrayList<>();
        switch (listIndex) {
            case 0: {  //代码点
                requestData();
                break;
            }
            case 1: { //工程名称
                requestData();
                break;
            }
            case 2: {  //附件类型
                displayItems.addAll(AcceptanceConstants.DOCUMENT_TYPES);
                break;
            }
            case 3: {    //表单类型
                displayItems.addAll(AcceptanceConstants.FORM_TYPES);
                break;
            }
        }
    }


    private void requestData() {

        // With no network the request is skipped quietly, and the empty-state view is not shown
        // either.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            return;
        }
        // Both values are required, since the params string forms the request body sent to the
        // url.
        if (StringUtils.isEmpty(url) || StringUtils.isEmpty(params)) {
            showMessage("参数错误");
            return;
        }
        showLoadDialog();
        HttpUtils.postAsync(this, url, params, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String result, Object response) {
                closeLoadDialog();
                // On a null body the dialog is closed and the list is left unchanged.
                if (result == null) {
                    return;
                }
                switch (listIndex) {
                    case 0: {  //代码点

                        parseRegions(result);
                        break;
                    }
                    case 1: {  //工程名称
                        parseProjects(result);
                        break;
                    }
                }
                // The parse methods append to displayItems, and the result is then pushed to the
                // adapter. The empty-state view shows when nothing was parsed.
                adapter.updateListData(displayItems); //刷新列表数据
                adapter.notifyDataSetChanged();

                if (displayItems.isEmpty()) {
                    setEntryVisible(true);  //显示没数据
                } else {
                    setEntryVisible(false);
                }
            }

            private void parseProjects(String result) {
                Log.i(TAG, "parseData1: result=====> " + result);
                FactoryInfo2 factoryList = JsonUtil.fromJson(result, FactoryInfo2.class);
                projectList = factoryList.getData().getProjectList();
                projectNos.clear();
                //根据条件过滤获取项目名称
                for (int i = 0; i < projectList.size(); i++) {

                    // Only projects whose regional number equals the filter are kept; if the
                    // filter extra was absent, equals gets null and no project matches. Name and
                    // number are added together, so both lists keep the same positions.
                    if (projectList.get(i).getRegionalNo().equals(regionalFilter)) {   //根据代码点过滤

                        displayItems.add(projectList.get(i).getProjectName());
                        projectNos.add(projectList.get(i).getProjectNo());
                    }
                }
            }

            private void parseRegions(String result) {
                Log.i(TAG, "parseData0: result====> " + result);
                FactoryInfo2 factoryList = JsonUtil.fromJson(result, FactoryInfo2.class);
                regionalList = factoryList.getData().getReginoalList();
                // Clearing the ids keeps them aligned with displayItems, which loadInitialItems
                // starts out empty.
                regionalNos.clear();
                for (int i = 0; i < regionalList.size(); i++) {
                    displayItems.add(regionalList.get(i).getRegionalName());
                    regionalNos.add(regionalList.get(i).getRegionalNo());
                }
            }

            @Override
            public void onError(String errorMsg, int statusCode, String message) {
                closeLoadDialog();
                showMessage(errorMsg);
            }
        });
    }

    private void initViews() {
        headerView = (CommonHeaderView) findView(R.id.common_head);
        // The title is read in parseIntent, so this must run after it; a missing title shows as
        // empty text.
        headerView.setTitle(title == null ? "" : title); //标题

        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)); //listView 布局

        //多/单选模式下的标题栏显示
        if (multiSelect) {
            headerView.setIconVisibity(true, true,  false);
        } else {
            headerView.setIconVisibity(true, false,  false);
        }

        entryView = findView(R.id.entryView);
    }

    private void initAdapter() {
        // Receives multiSelect and the same displayItems list that loadInitialItems created, which
        // the network callbacks later append to.
        adapter = new CheckboxListAdapter(multiSelect, displayItems, this);

        recyclerView.setAdapter(adapter);
    }

    /**
     * A value of true shows the empty-state view; false removes it from the layout.
     */
    private void setEntryVisible(boolean isEmpty) {
        if (isEmpty) {
            entryView.setVisibility(View.VISIBLE);
        } else {
            entryView.setVisibility(View.GONE);
        }
    }

}
