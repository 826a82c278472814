/*
 * Pull-to-refresh screen around an expandable list. A swipe calls onRefresh, which shows the
 * spinner and requests AcceptanceApi.checkVersion; on success, the reply's "data" object goes to
 * BatchMgr.updateFromJson. Success, error and JSON failure each call scheduleRefreshStop, which
 * hides the spinner after 2000 ms and shows "没有数据". A scroll listener lets the swipe start only
 * while the list sits at its top.
 */
package com.alrebex.roomacceptance.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.mgr.BatchMgr;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.base.BaseFragment;
import com.alrebex.roomacceptance.util.UiUtils;
import com.alrebex.roomacceptance.wiget.AutoSwipeRefreshLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class SimulateFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * 通过ExpandableListView实现多级视图
     */
    private ExpandableListView expandableListView;
    private BatchMgr batchMgr;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // BatchMgr needs a context, so it is created once here and reused by every refresh.
        batchMgr = new BatchMgr(getContext());
    }

    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_simulate, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        setupScrollListener();
        refreshLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on the first layout pass and does no other work.
                refreshLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    private AutoSwipeRefreshLayout refreshLayout;

    private void initViews() {
        expandableListView = (ExpandableListView) fragment.findViewById(R.id.listview);

        refreshLayout = (AutoSwipeRefreshLayout) fragment.findViewById(R.id.simu_root);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(android.R.color.white);
        refreshLayout.setProgressBackgroundColorSchemeColor(UiUtils.getColor2(R.color.main_red));
    }

    /**
     * 设置列表滚动监听，解决SwipeRefreshLayout滑动冲突问题
     */
    private void setupScrollListener() {
        expandableListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // With no list or no visible rows there is nothing to scroll, so refresh stays
                // enabled.
                if (null == expandableListView || expandableListView.getChildCount() <= 0) {
                    refreshLayout.setEnabled(true);
                } else {
                    //判断是否滚动到顶部
                    boolean enableRefresh = expandableListView.getFirstVisiblePosition() == 0 && expandableListView.getChildAt(0).getTop() == 0;
                    refreshLayout.setEnabled(enableRefresh);
                }
            }
        });
    }

    @Override
    protected void eventHandleMethod() {
        super.eventHandleMethod();

        // Besides the base handling, this hides the spinner 2000 ms later.
        scheduleRefreshStop();
    }

    private void scheduleRefreshStop() {
        stopRefreshAfter(2000);
    }

    private void requestData() {
        AcceptanceApi.checkVersion(new StringCallBack.ResponseListener() {
            @Override
            public void onError(String msg, int errorCode, String errorType) {
                showMessage(msg);
                scheduleRefreshStop();
            }

            @Override
            public void onSuccess(String result, Object tag) {
                try {
                    JSONObject jsonObj = new JSONObject(result);

                    // getJSONObject throws JSONException when "data" is missing or not an object;
                    // that lands in the catch, which still stops the refresh.
                    JSONObject json = jsonObj.getJSONObject("data");

                    batchMgr.updateFromJson(json);

                    scheduleRefreshStop();
                } catch (JSONException e) {
                    e.printStackTrace();
                    scheduleRefreshStop();
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // The spinner stays visible until stopRefreshAfter clears it.
        refreshLayout.setRefreshing(true);

        requestData();
    }

    /**
     * 延迟一段时间后停止刷新，并提示没有数据
     *
     * @param delayMillis 延迟毫秒数
     */
    private void stopRefreshAfter(int delayMillis) {
        UiUtils.postDelayed2(new Runnable() {
            @Override
            public void run() {
                // 停止刷新
                refreshLayout.setRefreshing(false);

                // The message is shown after every stop, including after a successful update.
                showMessage("没有数据");
            }
        }, delayMillis);
    }
}
