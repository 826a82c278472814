/*
 * Lists the user's backlog projects of one function type in an expandable list with two groups,
 * urgent and general. onActivityCreated reads the arguments, builds the views, binds listeners and
 * starts loading through the pull-to-refresh list, whose callbacks land in onRefreshModel. That
 * method either syncs from the server (when refreshPending is set or on a gesture refresh) or
 * reloads from the local database. A sync replaces local rows on a worker pool and then re-enters
 * onRefreshModel on the main thread to reload. refreshPending and the optional SyncCallback are
 * shared state, cleared when a fetch succeeds, fails to parse, errors or finds no network. The
 * urgent group is capped with a "more" row that onMoreClick expands and collapsing the group
 * restores.
 */
package com.alrebex.roomacceptance.fragment.imageprogress;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.list.BacklogItemsAdapter;
import com.alrebex.roomacceptance.mgr.IPBacklogFileMgr;
import com.alrebex.roomacceptance.mgr.IPBacklogInfoMgr;
import com.alrebex.roomacceptance.mgr.IPBacklogMansionInfoMgr;
import com.alrebex.roomacceptance.mgr.IPBacklogProjectInfoMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.model.IPBacklogInfo;
import com.alrebex.roomacceptance.model.IPBacklogProjectInfo;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.factory.ThreadPools;
import com.alrebex.roomacceptance.ui.base.BaseFragment;
import com.alrebex.roomacceptance.ui.imageprogress.BacklogItemsDetailActivity;
import com.alrebex.roomacceptance.ui.imageprogress.ImageProgressActivity2;
import com.alrebex.roomacceptance.ui.workcheck.refresh.RefreshListener;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.NetworkUtils;
import com.alrebex.roomacceptance.util.UiUtils;
import com.alrebex.roomacceptance.wiget.absListView.PullToRefreshExpandableListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BacklogItemsFragment extends BaseFragment implements View.OnClickListener, ExpandableListView.OnGroupCollapseListener, BacklogItemsAdapter.OnItemClickListener, BacklogItemsAdapter.OnMoreClickListener, RefreshListener {

    /**
     * Request code for the detail screen. A RESULT_OK reply reloads from the database.
     */
    private static final int REQUEST_DETAIL = 0;
    private PullToRefreshExpandableListView listView;
    /**
     * Latest database result. onMoreClick and onGroupCollapse rebuild the groups from this list.
     */
    private List<IPBacklogProjectInfo> projectInfos;
    private List<String> groupTitles;
    /**
     * Parallel to groupTitles: index 0 holds urgent items, index 1 general ones. The adapter holds
     * these same list objects, so they are cleared and refilled rather than replaced.
     */
    private List<List<IPBacklogProjectInfo>> groupChildren;
    private BacklogItemsAdapter adapter;
    /**
     * Read from the "FunctionType" argument and stays null when there are no arguments.
     */
    private IPBacklogProjectInfo.BacklogFunctionType functionType;
    /**
     * Urgent items shown before the "more" row.
     */
    private int maxUrgentCount = 5;

    /**
     * These managers are created lazily on the worker thread by ensureManagers and reused by later
     * syncs.
     */
    private IPBacklogInfoMgr backlogDataMgr = null;
    private IPBacklogFileMgr fileMgr = null;
    private IPBacklogProjectInfoMgr projectMgr = null;
    private IPBacklogMansionInfoMgr mansionMgr = null;

    /**
     * When true, the next onRefreshModel goes to the server instead of the local database.
     */
    private boolean refreshPending = false;
    /**
     * Notified once when the pending sync completes or fails, then cleared.
     */
    private ImageProgressActivity2.SyncCallback callback = null;
    private boolean fromJPush = false;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_backlog_items, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle arguments = this.getArguments();
        if (null != arguments) {
            this.fromJPush = arguments.getBoolean("IsFromJPush");
            this.functionType = (IPBacklogProjectInfo.BacklogFunctionType) arguments.getSerializable("FunctionType");
        }

        // bindListeners needs listView and adapter from initViews, and loading must come last.
        initViews();
        bindListeners();
        startLoading();
    }

    private void initViews() {
        listView = (PullToRefreshExpandableListView) findView(R.id.elvItems);
        projectInfos = new ArrayList<>();
        groupTitles = new ArrayList<>();
        groupChildren = new ArrayList<>();
        // The adapter gets groupTitles and groupChildren by reference, so populateGroups only
        // needs notifyDataSetChanged.
        adapter = new BacklogItemsAdapter<>(getActivity(), listView, groupTitles, groupChildren);
        listView.setAdapter(adapter);
    }

    private void startLoading() {
        // A push launch forces a server sync. Otherwise onRefreshModel fetches only if the list
        // reports a gesture refresh, else it reads the database.
        if (fromJPush) {
            triggerJPushRefresh();
        } else {
            triggerRefresh();
        }
    }

    /**
     * 触发列表刷新
     */
    public void triggerRefresh() {
        listView.autoRefresh();
    }

    /**
     * 数据加载，视图更新
     */
    public void loadProjects() {
        IPBacklogProjectInfoMgr dbManager = new IPBacklogProjectInfoMgr();
        // The result replaces projectInfos, which later "more" and collapse handling read.
        projectInfos = dbManager.queryByFunctionType(functionType);
        populateGroups(projectInfos, true);
    }

    public void triggerJPushRefresh() {
        // Set before autoRefresh so onRefreshModel takes the server path. Clearing callback stops
        // an earlier caller from being notified.
        refreshPending = true;
        callback = null;
        listView.autoRefresh();
    }

    public void refreshWithCallback(ImageProgressActivity2.SyncCallback callback) {
        refreshPending = true;
        this.callback = callback;
        // Skips the list's own refresh trigger. Null view and model still fetch because
        // refreshPending is now true.
        onRefreshModel(null, null);
    }

    private void bindListeners() {
        listView.setOnGroupCollapseListener(this);
        listView.setIPullToRefreshExpandableListViewListener(this);
        adapter.setItemClickListener(this);
        adapter.setMoreClickListener(this);
        // getView is non-null here because onActivityCreated runs after onCreateView has returned
        // the layout.
        this.getView().findViewById(R.id.ivRemark).setOnClickListener(this);
    }

    @Override
    public void onRefresh(PullToRefreshExpandableListView view) {
        // Nothing
    }

    @Override
    public void onRefreshModel(PullToRefreshExpandableListView view, PullToRefreshExpandableListView.RefreshModel model) {
        // The server path leaves the spinner running. fetchBacklogData stops it on failure, or
        // after the follow-up local reload on success.
        if (refreshPending || model == PullToRefreshExpandableListView.RefreshModel.GESTURE_REFRESH) {
            fetchBacklogData();
            return;
        }

        loadProjects();
        listView.stopRefreshing();
    }

    private void populateGroups(List<IPBacklogProjectInfo> data, boolean expandAll) {
        // Rebuilt in place, always as two titled groups even when there is no data.
        groupTitles.clear();
        groupChildren.clear();
        groupTitles.add(IPBacklogInfo.ZZYCD.URGENCY.ZzycdDesc());
        groupTitles.add(IPBacklogInfo.ZZYCD.GENERAL.ZzycdDesc());

        List<IPBacklogProjectInfo> urgentChildren = new ArrayList<>();
        List<IPBacklogProjectInfo> generalChildren = new ArrayList<>();
        groupChildren.add(urgentChildren);
        groupChildren.add(generalChildren);
        if (null == data) {
            adapter.notifyDataSetChanged();
            return;
        }

        for (int i = 0; i < data.size(); i++) {
            IPBacklogProjectInfo childInfo = data.get(i);

            // Calling equals on the constant means a null zzycd simply matches neither group, and
            // items matching neither are left out.
            if (IPBacklogInfo.ZZYCD.URGENCY.ZzycdValue().equals(childInfo.getmBacklogInfo().getZzycd())) {
                // With maxUrgentCount 5 and 8 urgent items: the first five are added, the sixth
                // adds the "more" row (size 6), and the seventh and eighth are skipped since size
                // is no longer 5.
                if (urgentChildren.size() < maxUrgentCount) {
                    urgentChildren.add(childInfo);
                } else if (urgentChildren.size() == maxUrgentCount) {
                    // 紧急项超出上限时追加一个"更多"条目
                    IPBacklogProjectInfo moreInfo = new IPBacklogProjectInfo();
                    // itemType 1 marks the placeholder the adapter turns into the "more" entry.
                    moreInfo.setItemType(1);
                    urgentChildren.add(moreInfo);
                }
            } else if (IPBacklogInfo.ZZYCD.GENERAL.ZzycdValue().equals(childInfo.getmBacklogInfo().getZzycd())) {
                generalChildren.add(childInfo);
            }
        }
        adapter.notifyDataSetChanged();
        // onGroupCollapse passes false so rebuilding does not reopen the group just collapsed.
        if (expandAll) {
            listView.expandGroup(0);
            listView.expandGroup(1);
        }
    }

    /**
     * 获取最新的工程数据，存入数据库，完成后触发刷新操作
     */
    private void fetchBacklogData() {
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            if (callback != null) {
                // No network reports failure with an empty message and clears the pending state
                // before stopping the spinner.
                callback.onFailure("");
            }
            refreshPending = false;
            callback = null;
            ToastUtils.showShort(getContext(), getString(R.string.no_network));
            listView.stopRefreshing();
            return;
        }

        String userId = UserSession.getUserId(getContext());
        AcceptanceApi.queryUserProjects2(userId, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(final String response, Object t) {
                // A reply arriving after the activity is gone or finishing is ignored, leaving
                // refreshPending and callback as they were.
                if (BacklogItemsFragment.this.getActivity() == null || BacklogItemsFragment.this.getActivity().isFinishing()) {
                    return;
                }

                listView.setHintMsg("正在初始化...");
                // Parsing and database writes run off the main thread.
                ThreadPools.getHeavyPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ensureManagers();
                            // 清除本地旧数据
                            backlogDataMgr.deleteUnsynced();
                            fileMgr.deleteUnsynced();
                            mansionMgr.deleteAllBacklog();
                            projectMgr.deleteUserPending();

                            JSONObject jsonObject = new JSONObject(response);
                            // Only the "data" object is handed to parseList.
                            jsonObject = jsonObject.getJSONObject("data");

                            List<IPBacklogInfo> items = backlogDataMgr.parseList(jsonObject);
                            // 更新本地项目数据
                            backlogDataMgr.insertBatch(items);
                            // For each backlog item, stores its files, its project and that
                            // project's mansions.
                            for (IPBacklogInfo info : items) {
                                // 更新本地附件数据
                                fileMgr.insertBatch(info.getFilelist());
                                projectMgr.save(info.getT_proj());
                                // 更新本地楼栋数据
                                mansionMgr.insertBatch(info.getT_proj().getT_mansion());
                            }

                            // Posted to the main thread because the callback and list view are
                            // touched there.
                            UiUtils.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    // 执行请求成功的回调操作
                                    if (callback != null) {
                                        callback.onComplete();
                                    }
                                    refreshPending = false;
                                    callback = null;
                                    // 加载刷新
                                    onRefreshModel(null, PullToRefreshExpandableListView.RefreshModel.AUTO_REFRESH);
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Only JSONException is caught here. It reports failure with an empty
                            // message and stops the spinner.
                            UiUtils.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    // 执行请求失败的回调操作
                                    if (callback != null) {
                                        callback.onFailure("");
                                    }
                                    refreshPending = false;
                                    callback = null;
                                    listView.stopRefreshing();
                                }
                            });
                        }
                    }
                });
            }

            @Override
            public void onError(String errMsg, int code, String response) {
                // Same guard as onSuccess: a detached or finishing host skips callbacks and the
                // toast.
                if (BacklogItemsFragment.this.getActivity() == null || BacklogItemsFragment.this.getActivity().isFinishing()) {
                    return;
                }
                // 执行请求失败的回调操作
                if (callback != null) {
                    callback.onFailure(errMsg);
                }
                refreshPending = false;
                callback = null;
                ToastUtils.showToast(getContext(), errMsg, Toast.LENGTH_LONG);
                listView.stopRefreshing();
            }
        });
    }

    /**
     * Created once and reused, since the fields keep them between syncs.
     */
    private void ensureManagers() {
        if (backlogDataMgr == null) {
            backlogDataMgr = new IPBacklogInfoMgr();
        }
        if (fileMgr == null) {
            fileMgr = new IPBacklogFileMgr();
        }
        if (projectMgr == null) {
            projectMgr = new IPBacklogProjectInfoMgr();
        }
        if (mansionMgr == null) {
            mansionMgr = new IPBacklogMansionInfoMgr();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivRemark) {// 说明
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_backlog_remark);
            // A transparent window background lets the dialog layout's own shape show.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();

            dialog.findViewById(R.id.ivCancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }

    @Override
    public void onMoreClick(int position) {//点击更多
        // Replaces the capped urgent group with every urgent item in projectInfos, dropping the
        // "more" row. The position argument is not used.
        List<IPBacklogProjectInfo> urgentChildren = groupChildren.get(0);
        urgentChildren.clear();

        for (int i = 0; i < projectInfos.size(); i++) {
            IPBacklogProjectInfo info = projectInfos.get(i);
            if (IPBacklogInfo.ZZYCD.URGENCY.ZzycdValue().equals(info.getmBacklogInfo().getZzycd())) {
                urgentChildren.add(info);
            }
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onGroupCollapse(int groupPosition) {
        // Collapsing the urgent group restores the cap by rebuilding both groups without expanding
        // them.
        if (groupPosition == 0) {
            populateGroups(projectInfos, false);
        }
    }

    @Override
    public void onItemClick(IPBacklogProjectInfo projectInfo) {
        Intent intent = new Intent(getActivity(), BacklogItemsDetailActivity.class);
        intent.putExtra("IPBacklogProjectInfo", projectInfo);
        // Started from the fragment so that the result comes back to this fragment's
        // onActivityResult.
        startActivityForResult(intent, REQUEST_DETAIL);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or other results leave the list unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == REQUEST_DETAIL) {
            loadProjects();
        }
    }
}
