/*
 * Shows a caller-supplied list of strings, lets the user check entries, and returns the checked
 * strings as the activity result. onCreate reads the extras first, because the header title, the
 * header icons and the adapter all depend on the mode and list read there. The click listener
 * toggles entries in the adapter. submit then reads the adapter's checked states back to build the
 * result. In single mode a tap submits at once; in multi mode the header's right button does.
 */
package com.alrebex.roomacceptance.ui.workcheck;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.recycleAdapter.click.BaseRecyclerAdapter;
import com.alrebex.roomacceptance.adapter.recycleAdapter.item.CheckboxListAdapter;
import com.alrebex.roomacceptance.model.FactoryInfo;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.wiget.CommonHeaderView;

import java.util.ArrayList;
import java.util.List;

/**
 * * 作用： 通用列表选择（单选/多选）
 */
public class CommonMulitItemNewActivity extends BaseActivity {


    /**
     * Results come back with RESULT_CODE (201), not Activity.RESULT_OK, so a caller must compare
     * against this value.
     */
    public static int REQUEST_CODE = 200;
    public static int RESULT_CODE = 201;
    public static int REQUEST_CODE_OTHER = 202;

    // 取出结果的键
    public static String KEY_CALLBACK_DATA = "callbackData";

    // 参数 ：选择模式 单选，多选
    public static String KEY_CHOSE_MODE = "choseMode";
    /**
     * true lets several entries be checked and waits for the header's submit; false submits on the
     * first tap. It defaults to true when the extra is absent.
     */
    private boolean choseMode = true;

    //参数 缺省列表数据
    public static String KEY_LIST_DATA = "listData";
    private List<String> listData;

    // 可选的索引值
    public static String KEY_INDEX_PARAMS = "indexParmas";
    /**
     * Read from the caller, or -1 when absent, and sent back untouched with the result, so the
     * caller gets back the same value it passed.
     */
    private int indexParams;

    // 标题
    public static String KEY_NAME = "name";

    public static String KEY_ID_LIST = "idList";
    public static String KEY_ID_LIST2 = "idList2";
    private ArrayList<String> idList = new ArrayList<>();
    private ArrayList<String> idList2 = new ArrayList<>();
    private String title;
    private List<FactoryInfo.DataBean> factoryData;


    /**
     * "choseMode"：true多选，false单选（点击即返回），"listData":[1,2,3]
     * 请求码固定为 REQUEST_CODE
     */
    public static void start(int reqCode, Activity ctx, Intent intent) {
        // The launch uses REQUEST_CODE (200), so the caller's onActivityResult should match on
        // that value.
        intent.setClass(ctx, CommonMulitItemNewActivity.class);
        ctx.startActivityForResult(intent, REQUEST_CODE);
    }


    private static final String TAG = "CommonMulitItemActivity";

    private CommonHeaderView headerView;
    private RecyclerView recyclerView;
    private CheckboxListAdapter adapter;
    private View entryView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_mulit_item);
        loadIntentData();
        initViews();
        initAdapter();
        refreshList();
        setListeners();
        // This runs after initViews, so the flags set there are replaced in both modes. The header
        // starts with the same flags the click handler uses when nothing is checked.
        headerView.setIconVisibity(true, false, false);
    }

    private void setListeners() {
        adapter.setClickItemListener(new BaseRecyclerAdapter.ItemClickListener() {
            @Override
            public void clickItem(int position) {


                // A tap toggles the entry, and the whole list is redrawn so the checkbox shows the
                // new state.
                if (adapter.isChecked(position)) {
                    adapter.setChecked(position, false);
                } else {
                    //设置点击处为选中状态
                    adapter.setChecked(position, true);
                }
                adapter.notifyDataSetChanged();

                // In multi mode the header flags follow whether anything is checked, matching the
                // starting state set in onCreate.
                if (choseMode) {
                    if (adapter.hasCheckedItem()) {
                        headerView.setIconVisibity(true, true, false);
                    } else {
                        headerView.setIconVisibity(true, false, false);
                    }
                }

                // In single mode the toggled state is submitted at once, so one tap both selects
                // and closes the screen.
                if (!choseMode) {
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
                submit();
            }

            @Override
            public void clickRight2() {

            }
        });
    }

    private void loadIntentData() {
        Intent intent = getIntent();
        choseMode = intent.getBooleanExtra(KEY_CHOSE_MODE, true);
        indexParams = intent.getIntExtra(KEY_INDEX_PARAMS, -1);
        listData = intent.getStringArrayListExtra(KEY_LIST_DATA);
        title = intent.getStringExtra(KEY_NAME);
    }

    /**
     * Walks the adapter's checked states by index. Each checked index is then mapped to listData,
     * and also to idList and idList2 at the same index when those hold entries, so those lists
     * must line up with listData.
     */
    private void submit() {
        Intent intent = new Intent();
        ArrayList<Integer> checkedList = new ArrayList<>();
        for (int i = 0; i < adapter.getCheckedStates().size(); i++) {
            if (adapter.isChecked(i)) {
                checkedList.add(i);
            }
        }
        ArrayList<String> callbackData = new ArrayList<>();
        ArrayList<String> list = new ArrayList<>();
        ArrayList<String> list2 = new ArrayList<>();
        for (int i = 0; i < checkedList.size(); i++) {

            callbackData.add(listData.get(checkedList.get(i)));
            if (!idList.isEmpty())
                list.add(idList.get(checkedList.get(i)));
            if (!idList2.isEmpty())
                list2.add(idList2.get(checkedList.get(i)));
        }
        // A pick of more than one entry is refused with a toast if any of them is "全部" or "无", and
        // the screen stays open. For example, checked ["全部", "A"] is rejected, while ["全部"] alone
        // passes.
        boolean isOne = false;
        if (callbackData.size() > 1) {
            for (int i = 0; i < callbackData.size(); i++) {
                if (callbackData.get(i).equals("全部") || callbackData.get(i).equals("无")) {
                    isOne = true;
                    break;
                }
            }
            if (isOne) {
                ToastUtils.showToast(this, "全部和无只能单选！", 1000);
                return;
            }
        }
        intent.putStringArrayListExtra(KEY_ID_LIST, list);
        intent.putStringArrayListExtra(KEY_ID_LIST2, list2);
        intent.putStringArrayListExtra(KEY_CALLBACK_DATA, callbackData);
        intent.putExtra(KEY_INDEX_PARAMS, indexParams);
        // Finishing here delivers the intent to the caller; on the refused path above no result is
        // set.
        setResult(RESULT_CODE, intent);
        finish();
    }

    private void refreshList() {
        adapter.updateListData(listData);
        adapter.notifyDataSetChanged();
        // entryView is shown only when the list is empty and hidden otherwise.
        if (listData.isEmpty()) {
            setEntryVisible(true);
        } else {
            setEntryVisible(false);
        }
    }


    private void initViews() {
        headerView = (CommonHeaderView) findView(R.id.common_head);
        headerView.setTitle(title == null ? "" : title);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(manager);
        if (choseMode) {
            headerView.setIconVisibity(true, true, false);

        } else {
            headerView.setIconVisibity(true, false, false);

        }
        entryView = findView(R.id.entryView);
    }

    private void initAdapter() {
        adapter = new CheckboxListAdapter(choseMode, listData, this);
        recyclerView.setAdapter(adapter);
    }


    private void setEntryVisible(boolean b) {
        if (b) {
            entryView.setVisibility(View.VISIBLE);
        } else {
            entryView.setVisibility(View.GONE);
        }
    }
}
