/*
 * Shows a list of text items with checkboxes and returns the checked ones to the activity that
 * opened it. The caller fills the intent extras and launches the page through start. onCreate
 * reads the extras, then fills the list. Index 0 and 1 fetch entries with an HTTP POST and parse
 * them into names plus matching region or project ids; 2 and 3 copy constant lists. Clicks toggle
 * the checkboxes. submit maps the checked positions back to names and ids and returns them with
 * RESULT_CODE.
 */
package com.alrebex.roomacceptance.ui.engineeringManagement.activity;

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
import com.alrebex.roomacceptance.model.FactoryInfo;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.params.AcceptanceConstants;
import com.alrebex.roomacceptance.util.JsonUtil;
import com.alrebex.roomacceptance.util.NetworkUtils;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.http.HttpUtils;
import com.alrebex.roomacceptance.wiget.CommonHeaderView;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用带复选框列表页面
 */
public class CommonMulitItemActivity extends BaseActivity {


    private static final String TAG = "CommonMulitItemActivity";

    /**
     * Non-final statics, so another class could reassign these keys and codes at runtime.
     */
    public static int REQUEST_CODE = 200;     // 页面跳转请求码


    public static int RESULT_CODE = 201;     // 页面跳转结果码


    public static String EXTRA_CALLBACK_DATA = "callbackData";    // 读取返回的value


    public static String EXTRA_CHOSE_MODE = "choseMode";     // 选择模式


    public static String EXTRA_LIST_DATA = "listData";    // 列表数据数据


    public static String EXTRA_INDEX_PARAMS = "indexParmas";   // 序号参数


    public static String EXTRA_URL = "url";   // url


    public static String EXTRA_PARMAS = "parmas";   // 参数


    public static String EXTRA_NAME = "name";    // 页面名字

    public static String EXTRA_ID_LIST = "idList";    // 列表id


    public static String EXTRA_ID_LIST2 = "idList2";    // 列表id2

    // QzQueryDetailActivity passes the same extras under these names
    public static String EXTRA_MULTI_SELECT = EXTRA_CHOSE_MODE;
    /**
     * Each alias is given its original's key string once, at class load, so EXTRA_FROM_TYPE and
     * EXTRA_INDEX_PARAMS both name "indexParmas". Reassigning an original later would not change
     * its alias.
     */
    public static String EXTRA_FROM_TYPE = EXTRA_INDEX_PARAMS;
    public static String EXTRA_TITLE = EXTRA_NAME;
    public static String EXTRA_PARAMS = EXTRA_PARMAS;
    public static String EXTRA_SELECTED_NAMES = EXTRA_CALLBACK_DATA;
    public static String EXTRA_REGION_IDS = EXTRA_ID_LIST;
    public static String EXTRA_SELECTED_IDS = EXTRA_ID_LIST2;

    // 页面其他控件
    private CommonHeaderView headerView;                    // 布局头


    private RecyclerView recyclerView;               // 列表


    private CheckboxListAdapter adapter;                  // 适配器


    private View entryView;                                // 空数据视图

    // 全局变量和数据
    private boolean singleChoose = true;                  // 选择模式，默认true：勾选后点确认提交；false：点击即提交


    private List<String> dataList;                          // 列表数据


    /**
     * Selects the data source in initData and the parser in loadData. It is -1 when the extra is
     * absent, which leaves the list empty.
     */
    private int index;                       // 区分特殊类型参数


    private String url;                     // url


    private String parmas;                  // 参数


    private String title;                   // 名字


    private List<FactoryInfo.DataBean> dataBeans;      // 加载的数据


    /**
     * Kept parallel to dataList by position when index is 0. submit relies on that alignment to
     * pick ids for checked rows.
     */
    private ArrayList<String> regionalNos = new ArrayList<>();// 大区的id


    /**
     * Same role as regionalNos, but filled only when index is 1.
     */
    private ArrayList<String> projectNos = new ArrayList<>();// 工厂的id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_mulit_item);

        // parseIntent must come first because initViews and initData read title, singleChoose and
        // index. initData must also run before initAdapter so the adapter receives the created
        // dataList.
        parseIntent();
        initViews();
        initData();
        initAdapter();
        setListeners();
        // This overrides the icon state set in initViews, so the confirm icon starts hidden in
        // both modes until an item is checked.
        headerView.setIconVisibity(true, false, false);
    }

    /* ******************************************************对外**************************************************** */

    public static void start(int index, Activity activity, Intent intent) {
        // The caller's intent keeps the extras it already carries; only its target class is set
        // here. The index argument is not read.
        intent.setClass(activity, CommonMulitItemActivity.class);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /* ******************************************************功能**************************************************** */

    private void setListeners() {
        adapter.setClickItemListener(new BaseRecyclerAdapter.ItemClickListener() {
            @Override
            public void clickItem(int index) {
                // 复选框状态变化
                if (adapter.isChecked(index)) {
                    adapter.setChecked(index, false);
                } else {
                    adapter.setChecked(index, true);
                }
                // The whole list is refreshed rather than the single row.
                adapter.notifyDataSetChanged();

                // 改变样式
                if (singleChoose) {
                    // 根据是否有选中项刷新标题
                    if (adapter.hasCheckedItem()) {
                        headerView.setIconVisibity(true, true, false);
                    } else {
                        headerView.setIconVisibity(true, false, false);
                    }
                }


                // 点击即提交模式，直接返回结果
                if (!singleChoose) {
                    // The result holds every item checked at this moment, not just the one
                    // clicked.
                    submit();
                }

            }
        });

        headerView.setHeaderListener(new CommonHeaderView.HeaderListener() {
            @Override
            public void clickLeft() {
                finish();
            }

            @Override
            public void clickRight() {
                //确认
                submit();
            }

            @Override
            public void clickRight2() {

            }
        });
    }

    /**
     * 集合选择的数据，提交到上一页
     */
    private void submit() {

        Intent intent = new Intent();
        ArrayList<Integer> checkedIndex = new ArrayList<>();

        // 获取被选择的index
        for (int i = 0; i < adapter.getCheckedStates().size(); i++) {
            if (adapter.isChecked(i)) {
                checkedIndex.add(i);
            }
        }
        ArrayList<String> regionalNos2 = new ArrayList<>();
        ArrayList<String> projectNos2 = new ArrayList<>();
        // 获取选择数据
        ArrayList<String> callBackData = new ArrayList<>();
        // Example: checked states [true, false, true], dataList [A, B, C] and regionalNos [r1, r2,
        // r3] give callBackData [A, C] and regionalNos2 [r1, r3].
        for (int i = 0; i < checkedIndex.size(); i++) {
            callBackData.add(dataList.get(checkedIndex.get(i)));
            // An id list is copied only when it was filled, so for index 2 or 3 both id extras are
            // sent as empty lists.
            if (!regionalNos.isEmpty()) {
                regionalNos2.add(regionalNos.get(checkedIndex.get(i)));
            }
            if (!projectNos.isEmpty()) {
                projectNos2.add(projectNos.get(checkedIndex.get(i)));
            }

        }

        intent.putStringArrayListExtra(EXTRA_ID_LIST, regionalNos2);         // 回传大区id
        intent.putStringArrayListExtra(EXTRA_ID_LIST2, projectNos2);         // 回传工厂id
        intent.putStringArrayListExtra(EXTRA_CALLBACK_DATA, callBackData);  // 回传名字
        intent.putExtra(EXTRA_INDEX_PARAMS, index);                          // 回传序号
        // The result is returned with RESULT_CODE rather than RESULT_OK, so callers must compare
        // against this constant.
        setResult(RESULT_CODE, intent);
        finish();
    }

    private void initData() {
        dataList = new ArrayList<>();

        // 根据序号进行特殊处理
        switch (index) {
            // Cases 0 and 1 fill the list asynchronously after onCreate returns. The callback then
            // uses the adapter that initAdapter creates next.
            case 0:
                // 网络加载数据
                loadData();
                break;

            case 1:
                loadData();
                break;
            case 2:
                // Cases 2 and 3 fill the list synchronously, so the adapter is built with the
                // entries already present.
                dataList.addAll(AcceptanceConstants.DOCUMENT_TYPES);
                break;
            case 3:
                dataList.addAll(AcceptanceConstants.FORM_TYPES);
                break;
            default:
                break;
        }
    }

    // 加载数据
    private void loadData() {
        // 先校验网络
        if (!NetworkUtils.isNetworkAvailable(this)) {
            // Without a network the page stays empty, with no message and no empty view.
            return;
        }
        if (StringUtils.isEmpty(url) || StringUtils.isEmpty(parmas)) {
            showMessage("参数错误");
            return;
        }
        showLoadDialog();
        // The callback's parsers append to dataList, which initData has just created empty. A
        // second load would therefore duplicate entries.
        HttpUtils.postAsync(this, url, parmas, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String result, Object tag) {
                closeLoadDialog();
                // A null body closes the dialog but leaves the list and empty view untouched.
                if (result == null) {
                    return;
                }
                // 解析数据
                switch (index) {

                    case 0:
                        parseData0(result);
                        break;
                    case 1:
                        parseData1(result);
                        break;

                }
                // 刷新页面
                adapter.updateListData(dataList);
                adapter.notifyDataSetChanged();
                if (dataList.isEmpty()) {
                    // 没有数据显示空视图
                    setEntryVisible(true);
                } else {
                    // 有数据则不显示空视图
                    setEntryVisible(false);
                }
            }

            private void parseData1(String result) {
                Log.i(TAG, "parseData1: result=====> " + result);
                // If the JSON lacks a data array, getData may return null and the loop below would
                // throw. This parser pairs each project name with its project number in
                // projectNos.
                FactoryInfo factoryInfo = JsonUtil.fromJson(result, FactoryInfo.class);
                dataBeans = factoryInfo.getData();
                projectNos.clear();
                for (int i = 0; i < dataBeans.size(); i++) {
                    dataList.add(dataBeans.get(i).getProjectName());
                    projectNos.add(dataBeans.get(i).getProjectNo());

                }

            }

            private void parseData0(String result) {
                Log.i(TAG, "parseData0: result====> " + result);


                FactoryInfo factoryInfo = JsonUtil.fromJson(result, FactoryInfo.class);

                dataBeans = factoryInfo.getData();
                // Only the id list is cleared here; names are appended to dataList. The region
                // name and region number are added in the same iteration so their positions match.
                regionalNos.clear();
                for (int i = 0; i < dataBeans.size(); i++) {

                    dataList.add(dataBeans.get(i).getRegionalName());

                    regionalNos.add(dataBeans.get(i).getRegionalNo());
                }

            }

            @Override
            public void onError(String msg, int errorCode, String tag) {
                closeLoadDialog();
                showMessage(msg);
            }
        });
    }

    /* ******************************************************控件**************************************************** */

    private void initViews() {
        // 标题栏
        headerView = (CommonHeaderView) findView(R.id.common_head);
        // A missing title extra shows an empty header instead of passing null to the view.
        headerView.setTitle(title == null ? "" : title);

        // 初始化列表
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);


        // 单选多选模式
        if (singleChoose) {
            headerView.setIconVisibity(true, true, false);
        } else {
            headerView.setIconVisibity(true, false, false);
        }

        entryView = findView(R.id.entryView);


    }

    private void initAdapter() {
        // 集合适配器
        adapter = new CheckboxListAdapter(singleChoose,dataList,this);

        recyclerView.setAdapter(adapter);
    }


    private void setEntryVisible(boolean flag) {
        if (flag) {
            entryView.setVisibility(View.VISIBLE);
        } else {
            // GONE also removes the view from layout, so the list can take its space.
            entryView.setVisibility(View.GONE);
        }

    }

    private void parseIntent() {
        Intent intent = getIntent();
        // Defaults to confirm mode when the extra is absent.
        singleChoose = intent.getBooleanExtra(EXTRA_CHOSE_MODE, true);
        index = intent.getIntExtra(EXTRA_INDEX_PARAMS, -1);
        parmas = intent.getStringExtra(EXTRA_PARMAS);
        url = intent.getStringExtra(EXTRA_URL);
        title = intent.getStringExtra(EXTRA_NAME);
        Log.i(TAG, "parseIntent: mParmas =====》 " + parmas);
    }


}
