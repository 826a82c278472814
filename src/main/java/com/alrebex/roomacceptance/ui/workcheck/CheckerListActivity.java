/*
 * Shows a paged list of checkers fetched for the business type passed in the intent, lets the user
 * tick any of them, and returns the ticked ones as the activity result. Two adapters share the
 * selection. CheckerAdapter holds the ticked flags, and CheckerSelectedListAdapter shows the
 * ticked names in a four-column grid, resynced from CheckerAdapter after each load, select-all and
 * row click. The field pageNo is advanced by load-more, reset to 1 by the header query button, and
 * stepped back when a request fails. Typing in the filter box filters the loaded rows locally,
 * while the query button reloads from the server.
 */
package com.alrebex.roomacceptance.ui.workcheck;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.OnItemClickListener;
import com.alrebex.roomacceptance.httputils.CheckerListHttp;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.network.ResultCallback;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.workcheck.adapter.CheckerAdapter;
import com.alrebex.roomacceptance.ui.workcheck.adapter.CheckerSelectedListAdapter;
import com.alrebex.roomacceptance.ui.workcheck.model.Checker;
import com.alrebex.roomacceptance.util.recyclerviewutils.HorizontalDividerItemDecoration;
import com.alrebex.roomacceptance.util.recyclerviewutils.VerticalDividerItemDecoration;
import com.alrebex.roomacceptance.wiget.CommonHeaderView2;

import java.util.ArrayList;
import java.util.List;

/**
 * 检查人员列表
 */
public class CheckerListActivity extends BaseActivity {

    /**
     * Intent key for the business type that is sent with every list request; onCreate throws if
     * this extra is missing or empty.
     */
    public final static String EXTRA_BUSINESS_TYPE = "businessType";
    public static final String VISA = "visa";
    public static final String VISAK = "visak";
    public static final String PZJL = "pzjl";
    public static final String FBFXYS = "fbfxys";
    public static final String JGYS = "jgys";
    public static final String YGCYS = "ygcys";
    public static final String FHYS = "fhys";
    public static final String ZXGZMYS = "zxgzmys";
    public static final String GZH = "gzh";
    public static final String EVIDENCE = "evidence";
    /**
     * Result key under which onConfirmSelect puts the ArrayList of chosen Checker objects.
     */
    public static final String EXTRA_SELECTED_RESULT = "key_selected_result";

    @BindView(R.id.et_filter_input)
    EditText etFilterInput;
    @BindView(R.id.iv_clear)
    ImageView ivClear;
    @BindView(R.id.v_header_view)
    CommonHeaderView2 vHeaderView;
    @BindView(R.id.rv_selected_list)
    RecyclerView rvSelectedList;
    @BindView(R.id.swipe_target)
    RecyclerView rvList;
    @BindView(R.id.swipeToLoadLayout)
    SwipeToLoadLayout swipeToLoadLayout;
    @BindView(R.id.cbCheckMyself)
    CheckBox cbCheckMyself;
    @BindView(R.id.cb_select_all)
    CheckBox cbSelectAll;
    @BindView(R.id.fl_select_all)
    FrameLayout flSelectAll;

    private CheckerAdapter checkerAdapter;
    private CheckerSelectedListAdapter selectedAdapter;
    /**
     * Starts at 1. Load-more increments it before requesting, and a failed request decrements it,
     * so the next load-more asks for the same page again.
     */
    private int pageNo = 1;      //当前页码
    private String businessType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checker_list);
        businessType = getIntent().getStringExtra(EXTRA_BUSINESS_TYPE);
        // Fails at start-up rather than sending list requests that carry no business type.
        if (TextUtils.isEmpty(businessType)) {
            throw new RuntimeException("必须增加businessType");
        }
        // Both adapters must exist before loadCheckers runs, because its callback writes to both
        // of them.
        initSelectedList();
        initRecyclerView(rvList);
        initCheckerList();
        initListeners();
        loadCheckers(pageNo, "");
    }

    /**
     * 加载检查人员列表
     *
     * @param pageNo 当前页数
     * @param userId 查询条件
     */
    private void loadCheckers(int pageNo, String userId) {
        CheckerListHttp.loadCheckerList(pageNo, userId, businessType, new ResultCallback<List<Checker>>() {
            @Override
            public void onResult(boolean success, List<Checker> data, String message) {
                // Stops the load-more spinner on both success and failure.
                swipeToLoadLayout.setLoadingMore(false);
                if (success) {
                    String tips = null;
                    // The pageNo here is the parameter, not the field. Page 1 replaces the
                    // adapter's items and later pages append to them. An empty first page reports
                    // that no data matches; an empty later page reports that there is no more
                    // data.
                    if (pageNo > 1) {
                        if (data.size() == 0) {
                            tips = "没有更多数据了";
                        }
                        checkerAdapter.addItems(data);
                    } else {
                        if (data.size() == 0) {
                            tips = "没有符合条件的数据";
                        }
                        checkerAdapter.setItems(data);
                    }
                    if (!TextUtils.isEmpty(tips)) {
                        showMessage(tips);
                    }
                    //根据adaper中的选中项设置
                    List<String> names = checkerAdapter.getSelectedNames();
                    selectedAdapter.setItems(names);
                } else {
                    // Undoes the increment made by load-more. For example, a failing page 3 sets
                    // the field back to 2, so the next load-more requests page 3 again.
                    CheckerListActivity.this.pageNo--;
                    showMessage(message);
                }
            }
        });
    }

    private void initListeners() {
        flSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The frame's click works out the new state by inverting the checkbox's current
                // one, then applies it to every row and rebuilds the grid.
                boolean select = !cbSelectAll.isChecked();
                if (checkerAdapter != null) {
                    cbSelectAll.setChecked(select);
                    checkerAdapter.selectAll(select);
                    List<String> names = checkerAdapter.getSelectedNames();
                    selectedAdapter.setItems(names);
                }
            }
        });
        //设置加载更多
        swipeToLoadLayout.setLoadMoreEnabled(true);
        // Only load-more is enabled and pull-to-refresh is off, so the first page is reloaded only
        // through the header query button.
        swipeToLoadLayout.setRefreshEnabled(false);
        swipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                pageNo++;
                loadCheckers(pageNo, userId);
            }
        });
        // Each edit filters the rows already loaded through the adapter's Filter, without a
        // network request.
        etFilterInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String filterText = s.toString();
                filterCheckers(filterText);
            }
        });

    }

    @OnClick(R.id.iv_clear)
    public void clearInput() {
        // Setting the text also fires the watcher, which filters with an empty string; the direct
        // call below repeats that.
        etFilterInput.setText("");
        filterCheckers("");
    }

    @OnClick(R.id.bt_ok)
    public void onConfirmSelect() {
        if (checkerAdapter == null) {
            return;
        }
        // The ticked rows come from the adapter; the current user is appended when the self
        // checkbox is on.
        ArrayList<Checker> selectedCheckers = checkerAdapter.getSelectedCheckers(); //adaper中的选中项
        if (cbCheckMyself.isChecked()) {
            // The current user is built from the session, with an empty string as the third
            // constructor argument.
            selectedCheckers.add(new Checker(UserSession.getUserId(), UserSession.getUserName(),""));   //添加自己
        }
        Intent intent = new Intent();
        intent.putExtra(EXTRA_SELECTED_RESULT, selectedCheckers);
        // The caller reads back RESULT_OK, with the list stored under EXTRA_SELECTED_RESULT.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void filterCheckers(String filterText) {
        checkerAdapter.getFilter().filter(filterText);
    }

    private void initCheckerList() {
        checkerAdapter = new CheckerAdapter(context, new ArrayList<Checker>(), new OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position) {
                // The row flag is toggled first, then the same name is toggled in the grid. The
                // select-all box is then synced, so it unticks as soon as any row is cleared.
                checkerAdapter.toggleSelect(position); //选中
                Checker checker = checkerAdapter.getItem(position);
                selectedAdapter.toggleItem(checker.getBnameTxt());
                cbSelectAll.setChecked(checkerAdapter.isAllSelected());
            }
        });
        rvList.setAdapter(checkerAdapter);

        vHeaderView.setTitle("选择检查人员");
        vHeaderView.setRightButton("查询", new CommonHeaderView2.RightClickListener() {
            @Override
            public void onClick2(View rightBtn2) {
                // A query always restarts at page 1 so that the response replaces the list; the
                // trimmed filter text is sent as userId.
                pageNo = 1;
                String userId = etFilterInput.getText().toString().trim();
                loadCheckers(pageNo, userId);
            }
        });
    }

    private void initSelectedList() {
        // Four columns, with horizontal and vertical dividers sized by AutoUtils from 20 units of
        // the design height.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 4);
        rvSelectedList.setLayoutManager(layoutManager);
        //设置横线
        int dividerSize = com.zhy.autolayout.utils.AutoUtils.getPercentHeightSize(20);
        rvSelectedList.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context)
                .color(0xffefefef)
                .size(dividerSize).margin(0, 0)
                .build());
        //设置竖线
        rvSelectedList.addItemDecoration(new VerticalDividerItemDecoration.Builder(context)
                .color(0xffefefef)
                .size(dividerSize)
                .build());
        selectedAdapter = new CheckerSelectedListAdapter(context, new ArrayList<String>());
        rvSelectedList.setAdapter(selectedAdapter);
    }

    private void initRecyclerView(RecyclerView rv) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        rv.setLayoutManager(layoutManager);
        int dividerSize = com.zhy.autolayout.utils.AutoUtils.getPercentHeightSize(1);
        // Guards against scaling rounding a one-unit size down to zero pixels, which would make
        // the divider invisible.
        if (dividerSize == 0) {
            dividerSize = 1;
        }
        rv.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context)
                .color(0xffefefef)
                .size(dividerSize).margin(0, 0)
                .build());
    }
}
