/*
 * Paged list of pricing requests for one task type, given as a fragment argument, with
 * pull-to-refresh and load-more. page holds the next page to request: loadFirstPage resets it to
 * 1, replaces items and moves to 2 when rows arrive, while loadMore requests the current page,
 * appends and increments. Both post a CorePriceBadgeMsg carrying the server total. Tapping a row
 * opens ProjectPricingDetailActivity with the task type and id, and a TaskFlowMsg reloads the
 * first page and switches the host activity to page 1.
 */
package com.alrebex.roomacceptance.ui.projectpricing;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.recycleAdapter.click.BaseRecyclerAdapter;
import com.alrebex.roomacceptance.adapter.recycleAdapter.item.CorePriceAdapter;
import com.alrebex.roomacceptance.constants.AppConstants;
import com.alrebex.roomacceptance.model.CorePriceBadgeMsg;
import com.alrebex.roomacceptance.model.CorePriceModel;
import com.alrebex.roomacceptance.model.TaskFlowMsg;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.base.BaseFragment;
import com.alrebex.roomacceptance.ui.engineeringManagement.params.ParamsManager;
import com.alrebex.roomacceptance.util.JsonUtil;
import com.alrebex.roomacceptance.util.NetworkUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.http.HttpUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ProjectPricingTodoFragment extends BaseFragment
        implements  OnLoadMoreListener,  OnRefreshListener {
    /**
     * Keys shared with ProjectPricingDetailActivity, which reads "taskType" and "id" from its
     * intent.
     */
    public static final String EXTRA_TASK_TYPE = "taskType";
    public static final String EXTRA_ID = "id";
    private SwipeToLoadLayout swipeLayout;
    private RecyclerView recyclerView;
    private View emptyView;
    private CorePriceAdapter adapter;
    /**
     * Next page number to request, starting at 1.
     */
    private int page = 1;
    private List<CorePriceModel.DataBean.ItemsBean> items;
    private int taskType = 0;

    /**
     * Stores the type in the arguments bundle so it survives fragment re-creation. If reflective
     * creation fails, the exception is printed and null is returned.
     */
    public static ProjectPricingTodoFragment newInstance10(int type) {
        ProjectPricingTodoFragment myTaskFragment = null;
        try {
            myTaskFragment = ProjectPricingTodoFragment.class.newInstance();
            Bundle args = new Bundle();
            args.putInt(EXTRA_TASK_TYPE, type);
            myTaskFragment.setArguments(args);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return myTaskFragment;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is dereferenced directly, so the fragment must be created with arguments,
        // as newInstance10 does; 0 is the default when the key is missing.
        taskType =getArguments().getInt(EXTRA_TASK_TYPE, 0);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mam, container, false);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews();
        initList();
        bindListeners();
        // Runs after bindListeners so the refresh listener is already attached when the layout
        // enters refreshing state.
        swipeLayout.setRefreshing(true);
    }
    private void findViews() {
        // 接入自定义下拉刷新上拉加载框架
        swipeLayout = (SwipeToLoadLayout) findView(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) findView(R.id.swipe_target);
        emptyView = findView(R.id.entryView);
        // Hidden until loadFirstPage decides, from the returned rows, whether the list is empty.
        emptyView.setVisibility(View.GONE);
    }
    private void initList() {
        items = new ArrayList<>();
        adapter = new CorePriceAdapter(items,getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
    }
    private void bindListeners() {
        swipeLayout.setOnLoadMoreListener(this);
        swipeLayout.setOnRefreshListener(this);
        adapter.setClickItemListener(new BaseRecyclerAdapter.ItemClickListener() {
            @Override
            public void clickItem(int position) {
                Intent intentDetail = new Intent(getActivity(), ProjectPricingDetailActivity.class);
                intentDetail.putExtra(EXTRA_TASK_TYPE, taskType);
                // position indexes items, the same list given to the adapter, so the id matches
                // the tapped row.
                intentDetail.putExtra(EXTRA_ID, items.get(position).getId());
                startActivity(intentDetail);
            }
        });
    }
    @Override
    public void onRefresh() {
        loadFirstPage();
    }
    @Override
    public void onLoadMore() {
        loadMore();
    }
    /**
     * Requests page as it stands and appends the result. After a first load with rows page is 2,
     * so load-more fetches 2 and page becomes 3. An empty reply shows "没有更多数据了" and leaves page
     * unchanged, so the next pull asks for the same page.
     */
    private void loadMore() {
        if(!NetworkUtils.isNetworkAvailable(getContext())) {
            stopRefreshing();

        }
        // background network request
        String url = AppConstants.getCorePriceListUrl();
        String params = ParamsManager.buildTypePageParams(getActivity(), taskType, page);
        HttpUtils.postAsync(getActivity(), url, params, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String response, Object tag) {
                stopRefreshing();
                CorePriceModel resultModel = JsonUtil.fromJson(response, CorePriceModel.class);
                // When the server reports failure nothing changes, not even the badge.
                if (resultModel.isSuccess()) {
                    List<CorePriceModel.DataBean.ItemsBean> addeds = resultModel.getData().getItems();
                    if (addeds == null || addeds.isEmpty()) {
                        showMessage("没有更多数据了");
                    } else {
                        items.addAll(addeds);
                        adapter.updateListData(items);
                        ++page;
                        // ----------- 更新角标 -----------
                        CorePriceBadgeMsg msg = new CorePriceBadgeMsg(taskType, resultModel.getData().getTotal());
                        EventBus.getDefault().post(msg);
                    }
                }
            }

            @Override
            public void onError(String message, int code, String body) {
                stopRefreshing();
                showMessage(message);
            }
        });
    }
    private void loadFirstPage() {
        if(!NetworkUtils.isNetworkAvailable(getContext())) {
            stopRefreshing();
            ToastUtils.showToast(getContext(),"无网络服务",Toast.LENGTH_SHORT);
            return;
        }
        // Reset before building the parameters so the first page is requested.
        page = 1;
        // background network request
        String url = AppConstants.getCorePriceListUrl();
        String params = ParamsManager.buildTypePageParams(getActivity(), taskType, page);
        HttpUtils.postAsync(getActivity(), url, params, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String response, Object tag) {
                stopRefreshing();
                CorePriceModel resultModel = JsonUtil.fromJson(response, CorePriceModel.class);
                if (resultModel.isSuccess()) {
                    // Cleared only after a successful reply, so a failed refresh keeps the old
                    // rows on screen.
                    items.clear();
                    List<CorePriceModel.DataBean.ItemsBean> addeds = resultModel.getData().getItems();
                    if (addeds != null && !addeds.isEmpty()) {
                        items.addAll(addeds);
                        // Leaves page at 2 when rows arrived; with no rows it stays 1, so
                        // load-more asks for page 1 again.
                        page = 1;
                        ++page;
                    }
                    // Shows the empty view only when the refreshed list has no rows.
                    isShowView(items.isEmpty(), emptyView);
                    adapter.updateListData(items);
                    // ----------更新角标----------
                    CorePriceBadgeMsg msg = new CorePriceBadgeMsg(taskType, resultModel.getData().getTotal());
                    EventBus.getDefault().post(msg);
                }
            }

            @Override
            public void onError(String message, int code, String body) {
                stopRefreshing();
                showMessage(message);
            }
        });
    }
    /**
     * Clears both indicators, since the same callbacks finish refreshes and load-mores.
     */
    private void stopRefreshing() {
        swipeLayout.setRefreshing(false);
        swipeLayout.setLoadingMore(false);
    }
    //---------------------------EventBusStuff--------------------------------
    public void onEventMainThread(TaskFlowMsg msg) {
        if (msg != null && msg.is_need_refresh) {
            // Reloads from page 1 and then switches the host to its second page; the cast requires
            // this fragment to sit in a ProjectPricingActivity.
            loadFirstPage();
            ((ProjectPricingActivity)getActivity()).selectPage(1);
        }
    }
}
