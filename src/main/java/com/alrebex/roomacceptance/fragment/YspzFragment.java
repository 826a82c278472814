/*
 * Shows one tab of a paged task list. It posts to a URL handed in through arguments, parses each
 * JSON page into Mem items, and shows them in a RecyclerView inside a pull-to-refresh, load-more
 * layout. A status label, also from arguments, maps to a status code that is sent with requests
 * and put on opened items; it also decides whether a read request is posted before an item's
 * detail opens. The code calls setRefreshing(true) to start a load through onRefresh, which
 * reloads page one, while load-more fetches the next page. The host activity must implement
 * OnFragmentInteractionListener to receive the list total for its tab.
 */
package com.alrebex.roomacceptance.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.recycleAdapter.click.BaseRecyclerAdapter;
import com.alrebex.roomacceptance.adapter.recycleAdapter.item.MemAdapter;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.Mem;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.base.BaseFragment;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.DetailActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.WgshDetailActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.params.ParamsManager;
import com.alrebex.roomacceptance.ui.workcheck.AddSignActivity;
import com.alrebex.roomacceptance.util.JsonUtil;
import com.alrebex.roomacceptance.util.NetworkUtils;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.http.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述: 验收凭证tab列表碎片
 */
public class YspzFragment extends BaseFragment implements OnLoadMoreListener, OnRefreshListener {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    /**
     * The first key carries the status label and this one the request URL; onCreate reads both
     * back.
     */
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG = "YspzFragment";
    /**
     * status must be supplied through newInstance, because applyStatusFilter and the click handler
     * read it.
     */
    private String status, url; //待办，进行中，已结束，待阅
    private OnFragmentInteractionListener listener;
    private View entryView;

    private List<Mem> items;
    private MemAdapter adapter;

    private RecyclerView recyclerView;

    private SwipeToLoadLayout swipeLayout;
    public static final String EXTRA_ITEM_KEY = "yspz_key";
    public static final String EXTRA_TASK_TYPE = "task_type";      //任务类型: 1-待办 2-进行中 3-已结束 4-待阅
    /**
     * Stays "1" when status is not one of the four known labels.
     */
    private String statusCode = "1";    //状态码："1","2","3","4"

    public static final int REQUEST_CODE = 100;
    /**
     * Last page loaded: reset to 1 on refresh, raised before a load-more request, and lowered
     * again when that request fails or returns an empty page.
     */
    private int pageNo = 1;

    public static YspzFragment newInstance(String param1, String param2) {
        YspzFragment fragment = new YspzFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            status = getArguments().getString(ARG_PARAM1);
            url = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mam, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: the list must exist before the adapter wraps it, and the views before the
        // recycler and listeners use them.
        initItems();
        initViews();
        initRecycler();
        initListeners();

        // Runs last, since its refresh call starts the first load and needs the listeners already
        // registered.
        applyStatusFilter();
    }

    private void applyStatusFilter() {
        if (status.equals("待办")) {
            statusCode = "1";
        } else if (status.equals("进行中")) {
            statusCode = "2";
        } else if (status.equals("已结束")) {
            statusCode = "3";
        } else if (status.equals("待阅")) {
            statusCode = "4";
        }
        // The first load is started here on every view creation, not by a user pull.
        swipeLayout.setRefreshing(true);                            // 固定执行刷新
    }

    private void loadData(final boolean isRefresh) {
        // When offline, the spinner stops and pageNo is left as it was.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            swipeLayout.setRefreshing(false);
            return;
        }
        final String statu;
        // Example: with two pages shown, pageNo is 2; load-more sends 3, and an empty or failed
        // reply moves it back to 2, so the next load-more asks for page 3 again.
        if (isRefresh) {
            pageNo = 1;
        } else {
            pageNo++;
        }
        statu = statusCode;
        String userId = UserSession.getUserId(getContext());
        Log.i(TAG, "onSuccess: url====> " + url);
        Log.i(TAG, "onSuccess: parmas====> " + ParamsManager.buildTaskListParams(getActivity(), userId, statu, "" + pageNo));
        String params = ParamsManager.buildTaskListParams(getActivity(), userId, statu, "" + pageNo);
        // Status code 4 sends a generic paging body with a page size of 20 instead of the
        // task-list parameters.
        if (statu.equals("4")) {
            params = C.buildPageJson("" + pageNo, "20");
        }
        HttpUtils.postAsync(getActivity(), url, params, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(final String result, Object extraInfo) {
                // Both spinners stop first, whatever the parse outcome.
                setLoadingState(false, false);
                Log.i(TAG, "onSuccess: result====> " + result);
                try {
                    JSONObject reObj = new JSONObject(result);
                    if (reObj.has("success") && reObj.getBoolean("success")) {
                        if (reObj.has("data")) {
                            JSONObject dataObj = reObj.getJSONObject("data");
                            JSONArray jArray = dataObj.getJSONArray("items");
                            // Only a refresh empties the list; load-more appends to the same list
                            // the adapter was built with.
                            if (isRefresh) {
                                items.clear();
                            }
                            for (int i = 0; i < jArray.length(); i++) {
                                String string = jArray.getString(i);
                                items.add(JsonUtil.fromJson(string, Mem.class));
                            }

                            adapter.updateListData(items);
                            // An empty load-more page shows a message and undoes the page
                            // increment.
                            if (jArray.length() == 0 && !isRefresh) {
                                showMessage("没有更多数据");
                                pageNo--;
                            }
                            // An empty list shows the placeholder view, which retries on tap, and
                            // hides the recycler content area.
                            if (items.isEmpty()) {
                                isShowView(true, entryView);
                            } else {
                                isShowView(false, entryView);
                            }
                            // The tab count comes from the server's total, not from the number of
                            // items loaded so far.
                            int itemCount = dataObj.getInt("total");        //显示所有的数量
                            updateCount("(" + itemCount + ")");
                        } else {
                            // For status code 4, parse failures are silent; a failed load-more
                            // still rolls back the page.
                            if (!statusCode.equals("4")) {
                                showMessage("数据解析失败");
                            }
                            if (!isRefresh) {
                                pageNo--;
                            }
                        }
                    } else {
                        if (!statusCode.equals("4")) {
                            showMessage("数据解析失败");
                        }
                        if (!isRefresh) {
                            pageNo--;
                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON or a missing items or total key lands here; the page rollback
                    // applies as in the other failure paths.
                    e.printStackTrace();
                    if (!isRefresh) {
                        pageNo--;
                    }
                    if (!statusCode.equals("4")) {
                        showMessage(e.getMessage());
                    }
                }
            }

            @Override
            public void onError(String error, int responseCode, String errorDetail) {
                Log.i(TAG, "onError: ====> " + error + " coode ===> " + responseCode);
                if (!statusCode.equals("4")) {
                    showMessage("请求失败" + (error == null ? "" : error));
                }
                setLoadingState(false, false);
                if (!isRefresh) {
                    pageNo--;
                }
                if (!statusCode.equals("4")) {
                    showMessage(error);
                }
            }
        });
    }

    private void initItems() {
        items = new ArrayList<>();
    }

    private void initRecycler() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter holds the same list object that loadData clears and fills.
        adapter = new MemAdapter(items, getActivity());
        recyclerView.setAdapter(adapter);
    }

    private void initListeners() {
        //recycleView 条目监听
        adapter.setClickItemListener(new BaseRecyclerAdapter.ItemClickListener() {
            @Override
            public void clickItem(int position) {
                // Taps are ignored when there is no status label.
                if (StringUtils.isBlank(status)) {
                    return;
                }
                Intent intent = new Intent();
                // The completed-task URL opens a different detail screen; any other URL, including
                // null, opens the default one.
                if (url != null && url.equals(C.getCompleteTaskListUrl())){
                    intent.setClass(getContext(), WgshDetailActivity.class);
                }else {
                    intent.setClass(getContext(), DetailActivity.class);
                }
                // Only the 待办 status allows editing the GCB attachment.
                boolean isCanEditGCBAttachment = status.equals("待办");
                if (status.equals("待阅")) {      //先发送查阅请求，再打开详情
                    // The detail screen opens from the read request's callback, so the intent and
                    // position are captured for later.
                    startDetailAfterUpload(intent, position, isCanEditGCBAttachment, items.get(position).getId());
                } else {
                    intent.putExtra("isCanEditGCBAttachment", isCanEditGCBAttachment);
                    // The status code is stored on the item before it is serialized into the
                    // intent.
                    items.get(position).setCotent(statusCode);
                    intent.putExtra(EXTRA_ITEM_KEY, items.get(position));
                    intent.putExtra(EXTRA_TASK_TYPE, statusCode);
                    // The request is started from the activity, so the result goes to the
                    // activity's onActivityResult first; this fragment's handler sees it only if
                    // the host forwards it.
                    getActivity().startActivityForResult(intent, REQUEST_CODE);
                }
            }
        });

        entryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the empty placeholder retries loading from page one.
                swipeLayout.setRefreshing(true);
            }
        });

        // This fragment handles both gestures, mapping them to loadData(true) and loadData(false).
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);
    }

    private void initViews() {
        swipeLayout = (SwipeToLoadLayout) findView(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) findView(R.id.swipe_target);

        entryView = findView(R.id.entryView);
        // The placeholder stays hidden until the first load decides whether the list is empty.
        entryView.setVisibility(View.GONE);
    }

    //由fragment告知外部Activity 更新tab上的数据
    public void updateCount(String count) {
        if (listener != null) {
            // The status label is passed along so the host can tell which tab the count belongs
            // to.
            listener.updateTabCount(status, count);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that does not implement the listener fails at once instead of later
        // during updateCount.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that responses arriving after detach skip the tab count update.
        listener = null;
    }

    /**
     * refresh and loadmore 实现
     */
    @Override
    public void onLoadMore() {
        loadData(false);
    }

    @Override
    public void onRefresh() {
        loadData(true);
    }

    private void setLoadingState(boolean isRefreshing, boolean isLoadMore) {
        swipeLayout.setRefreshing(isRefreshing);
        swipeLayout.setLoadingMore(isLoadMore);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 200 for this fragment's request code triggers a reload from page one.
        if (resultCode == 200 && requestCode == REQUEST_CODE) {//刷新整体数据
            Log.i(TAG, "onActivityResult: 开始执行自动刷新数据");
            swipeLayout.setRefreshing(true);
        }
    }

    private void startDetailAfterUpload(final Intent intent, final int position, final boolean isCanEditGCBAttachment, String id) {
        // Index 11 of SIGN_TYPE_CODES selects both the request body type and the review URL.
        int checkType = 11;
        String params = C.buildEvidenceJson(AddSignActivity.SIGN_TYPE_CODES[checkType], id);
        // The application context is used, and both success and error open the detail screen, so a
        // failed read request never blocks opening the item.
        HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(), C.getReviewUrlByType(AddSignActivity.SIGN_TYPE_CODES[checkType]), params, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String reString, Object extraInfo) {
                startDetail(intent, position, isCanEditGCBAttachment);
            }

            @Override
            public void onError(String error, int responseCode, String errorDetail) {
                startDetail(intent, position, isCanEditGCBAttachment);
            }
        });
    }

    /**
     * Puts the same extras as the direct path in the click handler and starts the detail screen
     * through the activity.
     */
    private void startDetail(Intent intent, int position, boolean isCanEditGCBAttachment) {
        intent.putExtra("isCanEditGCBAttachment", isCanEditGCBAttachment);
        items.get(position).setCotent(statusCode);
        intent.putExtra(EXTRA_ITEM_KEY, items.get(position));
        intent.putExtra(EXTRA_TASK_TYPE, statusCode);
        getActivity().startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Implemented by the host activity; it receives the status label and a count text such as
     * "(12)".
     */
    public interface OnFragmentInteractionListener {//更新界面Tab数量
        void updateTabCount(String status, String count);
    }
}
