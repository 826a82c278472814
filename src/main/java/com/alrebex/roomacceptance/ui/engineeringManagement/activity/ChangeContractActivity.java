/*
 * Pages through contracts from the server with an optional name filter and the projectId from the
 * intent, showing each as its display name over its contract number. A search click or the first
 * load starts again from page 1. Scrolling to the end of the list fetches the next page. Tapping a
 * row returns that contract to the caller. The loading, hasMore and pageIndex fields make sure
 * that only one request runs at a time and that a page counts as loaded only after a successful
 * reply.
 */
package com.alrebex.roomacceptance.ui.engineeringManagement.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.model.Contract;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.params.ParamsManager;
import com.alrebex.roomacceptance.util.JsonUtil;
import com.alrebex.roomacceptance.util.NetworkUtils;
import com.alrebex.roomacceptance.util.http.HttpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择一个合同：按项目（extra "projectId"，可无）和合同名称分页查询可转扣的合同，点选后以结果码
 * RESULT_CODE 返回，合同放在 "contact" 中。
 */
public class ChangeContractActivity extends BaseActivity {

    public static final int RESULT_CODE = 200;
    public static final String EXTRA_CONTRACT = "contact";

    private EditText searchEdit;
    private TextView emptyView;
    private ArrayAdapter<String> adapter;
    /**
     * Kept index-aligned with labels: both are appended together in the same loop and cleared
     * together. This lets a list position from the adapter index contracts directly.
     */
    private final List<Contract.DataBean.ItemsBean> contracts = new ArrayList<>();
    /**
     * The adapter's backing list. Changing it has no visible effect until notifyDataSetChanged.
     */
    private final List<String> labels = new ArrayList<>();
    private String projectId;
    /**
     * The last page loaded successfully. It changes only on success, so a failed "next page" is
     * requested again on the next scroll.
     */
    private int pageIndex = 1;
    private boolean loading;
    /**
     * Checked only for next-page loads. A refresh always goes ahead.
     */
    private boolean hasMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_contract);
        projectId = getIntent().getStringExtra("projectId");
        searchEdit = findView(R.id.et_search);
        emptyView = findView(R.id.tv_empty);
        ListView listView = findView(R.id.lv_contract);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels);
        listView.setAdapter(adapter);
        findView(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findView(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPage(true);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra(EXTRA_CONTRACT, contracts.get(position));
                setResult(RESULT_CODE, intent);
                finish();
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // onScroll also fires on layout and again while the end stays visible. The loading
                // and hasMore checks in loadPage keep this from starting duplicate requests.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadPage(false);
                }
            }
        });
        loadPage(true);
    }

    private void loadPage(final boolean refresh) {
        // Refresh requests are dropped too while a load is running. A search click in that window
        // does nothing.
        if (loading || (!refresh && !hasMore)) {
            return;
        }
        // The network is checked before loading is set, so a failure here never leaves the screen
        // stuck in the loading state.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showMessage("网络连接失败");
            return;
        }
        loading = true;
        final int page = refresh ? 1 : pageIndex + 1;
        String name = searchEdit.getText().toString().trim();
        // An empty search box sends null, meaning no name filter, instead of an empty name.
        String params = ParamsManager.buildContractQueryParams(this, null, null, null, null,
                name.isEmpty() ? null : name, projectId, page);
        showLoadDialog();
        HttpUtils.postAsync(this, ((C.ConstructApiUrls) null).getVisakTaskListUrl(), params, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String result, Object tag) {
                loading = false;
                closeLoadDialog();
                Contract contract = JsonUtil.fromJson(result, Contract.class);
                // The old rows stay on screen when a refresh fails, because the lists are cleared
                // only after a successful reply.
                if (contract == null || !contract.isSuccess() || contract.getData() == null) {
                    showMessage(contract == null ? "查询失败" : contract.getMessage());
                    return;
                }
                List<Contract.DataBean.ItemsBean> items = contract.getData().getItems();
                if (refresh) {
                    contracts.clear();
                    labels.clear();
                }
                if (items != null) {
                    for (Contract.DataBean.ItemsBean item : items) {
                        contracts.add(item);
                        labels.add(item.getZhtmc() + "\n" + item.getZxthtbh());
                    }
                }
                pageIndex = page;
                // There is more data only while the page was non-empty and fewer rows are held
                // than the server total. With a total of 25 and 20 loaded it stays true. Once 25
                // are loaded, or an empty page comes back, it turns false.
                hasMore = items != null && !items.isEmpty() && contracts.size() < contract.getData().getTotal();
                adapter.notifyDataSetChanged();
                emptyView.setVisibility(contracts.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(String message, int code, String result) {
                // Resetting loading lets the same page be requested again. pageIndex and hasMore
                // are left unchanged.
                loading = false;
                closeLoadDialog();
                showMessage(message);
            }
        });
    }
}
