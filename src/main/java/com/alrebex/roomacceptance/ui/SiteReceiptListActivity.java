/*
 * Shows a paged list of LCTzSchedule records fetched with AcceptanceApi.searchReceipts, with
 * pull-to-refresh, scroll-to-end paging and a right-side drawer holding
 * SiteReceiptListRightFragment. Every request goes through querySchedules. A first page (from
 * initData, onRefresh or queryByFilter) is parsed by parseSchedules, which replaces scheduleList.
 * Later pages go through the handler's MORE_RECEIPT_LIST message and appendParsedSchedules, which
 * adds to scheduleList. Both parsers update totalCount and currentPage from the response and end
 * in refreshListView, while the loading flag and the stored filter fields keep paging to one
 * request at a time and consistent with the first page.
 */
package com.alrebex.roomacceptance.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.SiteReceiptAdapter;
import com.alrebex.roomacceptance.fragment.SiteReceiptListRightFragment;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.model.LCTzSchedule;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.NetworkUtils;
import com.alrebex.roomacceptance.util.UiUtils;
import com.alrebex.roomacceptance.util.date.DateUtils;
import com.alrebex.roomacceptance.wiget.AppListView;
import com.alrebex.roomacceptance.wiget.MyDialog;
import com.alrebex.roomacceptance.wiget.Title;
import com.alrebex.roomacceptance.wiget.VpSwipeRefreshLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SiteReceiptListActivity extends BaseDecorationActivityRight  implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, AdapterView.OnItemClickListener{
    /**
     * Holds only the most recent page parsed by appendParsedSchedules; the displayed rows live in
     * scheduleList.
     */
    private List<LCTzSchedule> schedules;
    private Gson gson = new Gson();

    private ListView listView;
    private VpSwipeRefreshLayout refreshLayout;
    private RelativeLayout emptyLayout;
    /**
     * Filters of the last query, reused when loading later pages. onRefresh clears them and
     * queryByFilter sets them.
     */
    private String ownerCode;
    private String roomKeyword;
    private String startDate;
    private String endDate;
    private MyDialog loadingDialog;

    private Title titleBar;

    /**
     * Both come from the server's total and currentPageNumber. Paging assumes 10 rows per page,
     * because the scroll check compares totalCount with currentPage * 10.
     */
    public int totalCount = 0;
    public int currentPage = 0;
    /**
     * True while a next-page request is in flight, so repeated idle scroll events do not fire
     * duplicate requests.
     */
    public boolean loading = false;

    public SiteReceiptListRightFragment rightFragment;

    /**
     * Written by onScroll and read by onScrollStateChanged to tell whether the last row is on
     * screen.
     */
    public int lastVisibleIndex;
    public int totalItemCount;

    private SiteReceiptAdapter adapter;
    /**
     * The rows shown. parseSchedules replaces this reference and appendParsedSchedules adds to it;
     * each change reaches the adapter through resetItems.
     */
    private List<LCTzSchedule> scheduleList;

    /**
     * 查询
     */
    private static final int QUERY_RECEIPT_LIST = 1;

    /**
     * 更多
     */
    private static final int MORE_RECEIPT_LIST = 2;

    /**
     * Bound to the looper of the thread that constructs the activity. Its messages choose between
     * an unfiltered first-page query and the next page with the stored filters.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case QUERY_RECEIPT_LIST:
                    querySchedules("5", "", "", "1", "", "", false);
                    break;
                case MORE_RECEIPT_LIST:// 更多
                    // Asks for the page after currentPage with the stored filters and appends the
                    // result.
                    querySchedules("5", ownerCode, roomKeyword, (currentPage + 1) + "", startDate, endDate, true);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // roomId is set before super.onCreate, so the value is already in place while the
        // superclass initialises; it is then passed to the fragment as "zfl".
        roomId = "01";
        super.onCreate(savedInstanceState);
        // roomNo comes from the caller's selectProjectCode extra and is passed to the fragment as
        // projectCode.
        roomNo =  getIntent().getStringExtra("selectProjectCode");
        rightFragment = new SiteReceiptListRightFragment();
        Bundle bundle = new Bundle();
        bundle.putString("zfl", roomId);
        bundle.putString("projectCode", roomNo);
        rightFragment.setArguments(bundle);
        showLeftFragment(rightFragment,true);

        setContentLayout(R.layout.activity_gdshdtz_layout);

        mContext = this;

        initViews();
        initData();
    }

    @Override
    public void onClick(View v) {
    }

    private void initViews() {
        titleBar = (Title) findView(android.support.v4.R.id.title);
        titleBar.setTitle("已签核");
        titleBar.setShowGdshdtzMenu();
        titleBar.setGdshdtzClickLisener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                    drawerLayout.closeDrawer(Gravity.RIGHT);
                } else {
                    drawerLayout.openDrawer(Gravity.RIGHT);
                }
            }
        });

        listView = (ListView) findViewById(R.id.gdshdtz_lv);
        emptyLayout = (RelativeLayout) findViewById(R.id.rlyt_empty);
        refreshLayout = (VpSwipeRefreshLayout) findViewById(R.id.gdshdtz_refresh_root);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(android.R.color.white);
        refreshLayout.setProgressBackgroundColorSchemeColor(UiUtils.getColor2(R.color.main_red));
    }

    private void initData() {
        // Starts in the empty state; refreshListView switches to the list once rows arrive.
        emptyLayout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);

        scheduleList = new ArrayList<>();
        schedules = new ArrayList<>();
        adapter = new SiteReceiptAdapter(this, scheduleList, this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The next page loads only when the last row is visible, scrolling has stopped,
                // rows remain on the server and no request is pending. Example: totalCount 25 and
                // currentPage 2 give 25 - 20 = 5 > 0, so page 3 is requested; after page 3, 25 -
                // 30 is negative and paging stops.
                if (lastVisibleIndex == totalItemCount && scrollState == SCROLL_STATE_IDLE && (totalCount - currentPage * 10) > 0 && !loading) {
                    loading = true;
                    // A new dialog is created only when none is currently showing, so dialogs do
                    // not stack.
                    if (loadingDialog == null || (loadingDialog != null && !loadingDialog.isShowing())) {
                        loadingDialog = MyDialog.showLoading(SiteReceiptListActivity.this, "加载下一页数据中...", true, null);
                    }
                    handler.sendEmptyMessage(MORE_RECEIPT_LIST);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Stored before the isFinishing check, so onScrollStateChanged always sees the
                // latest values.
                lastVisibleIndex = firstVisibleItem + visibleItemCount;
                SiteReceiptListActivity.this.totalItemCount = totalItemCount;
                if (isFinishing()) {
                    return;
                }

                if (null != listView && listView.getChildCount() > 0) {
                    // 列表滚动到顶部时才允许下拉刷新
                    boolean firstVisiableChildCaught = (listView.getFirstVisiblePosition() == 0);
                    // Both conditions are needed: position 0 can be the first visible row while
                    // partly scrolled off, and only a zero top offset means the list is really at
                    // its top.
                    boolean topOfFirstVisiableChildAligned = (listView.getChildAt(0).getTop() == 0);
                    refreshLayout.setEnabled(firstVisiableChildCaught && topOfFirstVisiableChildAligned);
                } else {
                    // 如果没有item，refreshLayout可用
                    refreshLayout.setEnabled(true);
                }
            }
        });

        // Without a connection no request is made; the empty view stays and a toast is shown.
        if (NetworkUtils.isNetworkConnected(SiteReceiptListActivity.this)) {
            if (loadingDialog == null || (loadingDialog != null && !loadingDialog.isShowing())) {
                loadingDialog = MyDialog.showLoading(SiteReceiptListActivity.this, "查询数据中...", false, null);
            }
            querySchedules("5", "", "", "1", "", "", false);
        } else {
            ToastUtils.showShort(this,"当前网络连接不佳，请检查网络");
            dismissLoading();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


    }

    public void onLoadComplete() {
        resetLoadingState();
    }

    /**
     * Clears the paging guard and asks the system to rebuild the options menu.
     */
    public void resetLoadingState() {
        loading = false;
        invalidateOptionsMenu();
    }

    private void querySchedules(String zfl, String roomNo, String roomKeyword, String currentPageNumber, String startDate, String endDate, final boolean load_more) {
        // The first argument is "5" in every call in this class; load_more chooses between
        // appending to the list and replacing it.
        AcceptanceApi.searchReceipts(zfl, roomNo, roomKeyword, currentPageNumber, startDate, endDate, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String response, Object data) {
                Logger.errorLong("already_check_data:" + response);
                if (load_more) {
                    appendParsedSchedules(response);
                } else {
                    parseSchedules(response);
                }
                // The dialog is dismissed after either parser has run, including their failure
                // paths.
                dismissLoading();
            }

            @Override
            public void onError(String tag, int errorCode, String errorMsg) {
                Logger.debug("error:" + errorMsg);
                ToastUtils.showShort(SiteReceiptListActivity.this, errorMsg);
                // On error, the paging guard and the refresh spinner are reset so the user can
                // retry by scrolling or pulling.
                loading = false;
                stopRefreshDelayed(0);
                dismissLoading();
            }
        });
    }

    private void parseSchedules(String data) {
        try {
            JSONObject dataObject = new JSONObject(data);
            // getBoolean throws JSONException when "success" is missing, and the catch below
            // handles that like any other parse failure.
            if (dataObject.getBoolean("success")) {
                JSONObject dataJson = dataObject.optJSONObject("data");
                JSONArray itemArray = dataJson == null ? null : dataJson.optJSONArray("items");
                // When there is no "items" array, the list and counters are left unchanged.
                if (itemArray == null) {
                    loading = false;
                    stopRefreshDelayed(0);
                    return;
                }

                JSONObject object = dataObject.optJSONObject("data");
                if (object == null) {
                    return;
                }

                // getInt throws if total or currentPageNumber is missing; the catch then resets
                // the paging guard without touching the list.
                this.totalCount = object.getInt("total");
                currentPage = object.getInt("currentPageNumber");

                Type type = new TypeToken<List<LCTzSchedule>>() {
                }.getType();
                // A new list replaces the old reference, so rows from earlier pages are dropped;
                // later appends go into this new list.
                scheduleList = gson.fromJson(itemArray.toString(), type);
                refreshListView();
            } else {
                loading = false;
                stopRefreshDelayed(0);
                ToastUtils.showShort(this, dataObject.getString("message"));
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
            loading = false;
            stopRefreshDelayed(0);
        }
    }

    /**
     * Reads the same response shape as parseSchedules, but adds the parsed page to the end of
     * scheduleList. None of its failure paths stops the refresh spinner.
     */
    private void appendParsedSchedules(String data) {
        try {
            JSONObject dataObject = new JSONObject(data);
            if (dataObject.getBoolean("success")) {
                JSONObject dataJson = dataObject.optJSONObject("data");
                JSONArray itemArray = dataJson == null ? null : dataJson.optJSONArray("items");
                if (itemArray == null) {
                    loading = false;
                    return;
                }

                JSONObject object = dataObject.optJSONObject("data");
                if (object == null) {
                    return;
                }

                // Updating currentPage here is what lets the next scroll request the following
                // page number.
                this.totalCount = object.getInt("total");
                currentPage = object.getInt("currentPageNumber");

                Type type = new TypeToken<List<LCTzSchedule>>() {
                }.getType();
                schedules = gson.fromJson(itemArray.toString(), type);
                for (LCTzSchedule schedule : schedules) {
                    scheduleList.add(schedule);
                }
                refreshListView();
            } else {
                loading = false;
                ToastUtils.showShort(this, dataObject.getString("message"));
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
            loading = false;
        }
    }

    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    private void refreshListView() {
        // The adapter is handed the current scheduleList reference every time. This is needed
        // because parseSchedules replaces that reference.
        adapter.resetItems(scheduleList);
        if (scheduleList != null && scheduleList.size() > 0) {
            emptyLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }

        // Every re-render also clears the paging guard and stops the pull-to-refresh spinner.
        loading = false;
        AppListView.measureListViewHeight(listView);
        stopRefreshDelayed(0);
    }

    /**
     * Reruns the query from page 1 with the given filters, and stores them so scroll paging keeps
     * using them.
     */
    public void queryByFilter(String roomNo, String roomKeyword, String startDate, String endDate) {
        if (NetworkUtils.isNetworkConnected(SiteReceiptListActivity.this)) {
            if (loadingDialog == null || (loadingDialog != null && !loadingDialog.isShowing())) {
                loadingDialog = MyDialog.showLoading(SiteReceiptListActivity.this, "查询数据中...", false, null);
            }
            // The start date is converted from a day-only pattern to one that includes a time of
            // day.
            String tempStartDate = DateUtils.convertFormat(startDate, "yyyy-MM-dd", "yyyy-MM-dd HH:mm:ss");
            String tempEndDate = endDate;
            // An end value of at least 10 characters keeps its first 10, the day part, and gets
            // 23:59:59 appended so the whole day is included. Shorter values, including the empty
            // string, pass unchanged.
            if (!endDate.isEmpty() && endDate.length() > 9) {
                tempEndDate = endDate.substring(0, 10) + " 23:59:59";
            }

            this.ownerCode = roomNo;
            this.roomKeyword = roomKeyword;
            this.startDate = tempStartDate;
            this.endDate = tempEndDate;
            querySchedules("5", roomNo, roomKeyword, "1", tempStartDate, tempEndDate, false);
        } else {
            ToastUtils.showShort(this, "当前网络连接不佳，请检查网络");
            dismissLoading();
        }

        if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.closeDrawer(Gravity.RIGHT);
        }
        // Runs immediately, before the response arrives, re-rendering the current rows and
        // clearing the loading flag; the response renders again when it is parsed.
        refreshListView();
    }

    @Override
    public void onRefresh() {
        refreshLayout.setRefreshing(true);
        if (loadingDialog == null || (loadingDialog != null && !loadingDialog.isShowing())) {
            loadingDialog = MyDialog.showLoading(SiteReceiptListActivity.this, "刷新数据中...", false, null);
        }
        // Clearing the stored filters makes later pages follow this unfiltered query rather than
        // an earlier filter.
        ownerCode = "";
        roomKeyword = "";
        startDate = "";
        endDate = "";
        querySchedules("5", "", "", "1", "", "", false);
    }

    /**
     * Posts the spinner stop through UiUtils.postDelayed2 instead of calling it directly; every
     * caller here passes 0.
     */
    private void stopRefreshDelayed(int delay) {
        UiUtils.postDelayed2(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        }, delay);

    }
}
