/*
 * Shows the new-opening project tracking list and lets the user narrow it to chosen projects
 * through a multi-select dialog. The chosen project codes are saved per user in shared preferences
 * and kept in filterProjectCodes, which the list query reads. Pull-to-refresh asks the server for
 * the user's type "1" projects on a background pool, merges the parsed results into local storage
 * and then calls loadProjects again on the main thread. Tapping a row saves its project number and
 * opens the detail screen; a RESULT_OK reply from that screen triggers another reload.
 */
package com.alrebex.roomacceptance.ui.imageprogress;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alrebex.common.database.dao.UserPressionInfoDao;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.list.CheckEntryAdapter;
import com.alrebex.roomacceptance.async.AsyncCallback;
import com.alrebex.roomacceptance.async.CompletionCallback;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.factory.ThreadPools;
import com.alrebex.roomacceptance.fragment.imageprogress.NewOpenDetailFragment;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.mgr.IPNewOpenProjectMgr;
import com.alrebex.roomacceptance.mgr.ProjectInfoMgr;
import com.alrebex.roomacceptance.mgr.UserPresionInfoMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.IPBacklogProjectInfo;
import com.alrebex.roomacceptance.model.IPNewOpenProjectData;
import com.alrebex.roomacceptance.model.ProjectInfo;
import com.alrebex.roomacceptance.model.UserPressionInfo;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.base.HDBaseActivity;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.NetworkUtils;
import com.alrebex.roomacceptance.util.SharedPrefsUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.UiUtils;
import com.alrebex.roomacceptance.wiget.AutoSwipeRefreshLayout;
import com.alrebex.roomacceptance.wiget.CommonClickEditText;
import com.alrebex.roomacceptance.wiget.MyDialog;
import com.alrebex.roomacceptance.wiget.SelectExpandableListDialog;
import com.alrebex.roomacceptance.wiget.Title2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NewOpenProjectListActivity extends HDBaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, AdapterView.OnItemClickListener, SelectExpandableListDialog.MultiChooseListener {

    /**
     * Request code for the detail screen; onActivityResult reloads the list only when a result
     * comes back under this code.
     */
    private static final int requestCode = 0;

    /**
     * Base names of the filter preference keys; the static getters prefix them with the current
     * user id, so each user keeps a separate filter.
     */
    private static final String filterProjectCodeKey = "new_open_filter_project_code";
    private static final String filterProjectDescKey = "new_open_filter_project_desc";

    private AutoSwipeRefreshLayout refreshLayout;
    private CommonClickEditText dateEdit, projectEdit;
    private ListView projectListView;

    private SelectExpandableListDialog projectDialog;
    /**
     * Backing list shared with projectAdapter; it is changed in place and then
     * notifyDataSetChanged is called, so the adapter keeps the same list instance.
     */
    private List<IPNewOpenProjectData> projectList;
    private CheckEntryAdapter projectAdapter;

    private List<UserPressionInfo> userPressionInfos;        // 用户项目信息
    /**
     * Comma-terminated project codes, for example "P1,P2,"; an empty string means no filter, and
     * populateItems then marks every project as selected.
     */
    private String filterProjectCodes;
    private UserPresionInfoMgr userPresionInfoMgr;


    /**
     * Ensures the empty-list hint toast shows only after the first load, not after later reloads.
     */
    private boolean firstLoad = true;

    /**
     * Builds "<userId>_new_open_filter_project_code" from the signed-in user of the application
     * instance, so the stored filter does not leak between accounts on one device.
     */
    public static String getFilterProjectCodeKey() {
        return UserSession.getUserId(BaseApplication.getInstance()) + "_" + filterProjectCodeKey;
    }

    public static String getFilterProjectDescKey() {
        return UserSession.getUserId(BaseApplication.getInstance()) + "_" + filterProjectDescKey;
    }

    /**
     * initViews must run before initData and bindListeners, because both use the views it looks
     * up; loadProjects comes last, once the adapter and the saved filter are in place.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ip_new_open_project_list);
        initViews();
        initData();
        bindListeners();
        loadProjects();
    }

    private void initViews() {
        refreshLayout = (AutoSwipeRefreshLayout) findView(R.id.swipeToLoadLayout);
        projectEdit = (CommonClickEditText) findView(R.id.cetProject);
        dateEdit = (CommonClickEditText) findView(R.id.cetDate);
        projectListView = (ListView) findView(R.id.lvProject);

        Title2 title = (Title2) findView(R.id.title);
        title.setTitle("新开盘跟踪");
        refreshLayout.setColorSchemeResources(R.color.main_red);
        refreshLayout.setProgressBackgroundColorSchemeColor(UiUtils.getColor2(R.color.white));

    }

    /**
     * Restores the saved filter, with the description defaulting to "全部" and the codes defaulting
     * to "" (no filter). It then wires the empty projectList into the adapter before any load
     * fills it.
     */
    private void initData() {
        String projectDesc = SharedPrefsUtils.getValue(this, getFilterProjectDescKey(), "全部");
        filterProjectCodes = SharedPrefsUtils.getValue(this, getFilterProjectCodeKey(), "");
        projectEdit.setText(projectDesc);
        userPresionInfoMgr = new UserPresionInfoMgr(this);

        projectList = new ArrayList<>();
        projectAdapter = new CheckEntryAdapter(this, projectList);
        projectListView.setAdapter(projectAdapter);
    }

    /**
     * Pairs a loading dialog with a completion callback and a background computation that queries
     * new-opening data by the codes in filterProjectCodes.
     */
    private void loadProjects() {
        final MyDialog dialog = MyDialog.showLoading(mContext, "加载数据中...", false, null);
        CompletionCallback<List<IPNewOpenProjectData>> callback = new CompletionCallback<List<IPNewOpenProjectData>>() {
            @Override
            public void onComplete(List<IPNewOpenProjectData> result) {
                // Clearing before addAll replaces the rows instead of appending, so repeated loads
                // never duplicate entries.
                dialog.dismiss();
                projectList.clear();
                projectList.addAll(result);
                projectAdapter.notifyDataSetChanged();
                // Only the first completed load can show the empty hint; firstLoad is turned off
                // whether or not that load had rows.
                if (firstLoad) {
                    firstLoad = false;
                    if (projectList.isEmpty()) {
                        ToastUtils.showLong(NewOpenProjectListActivity.this, "没有数据哦，下拉刷新一下吧");
                    }
                }

            }
        };

        AsyncCallback<List<IPNewOpenProjectData>> task = new AsyncCallback<List<IPNewOpenProjectData>>(callback) {
            @Override
            public List<IPNewOpenProjectData> compute() {
                return queryProjects();
            }

            public List<IPNewOpenProjectData> queryProjects() {
                // Reads filterProjectCodes when compute runs, so a filter changed in onConfirm
                // just before a reload is the one used.
                List<IPNewOpenProjectData> newOpenProjectDatas = IPNewOpenProjectMgr.getInstance().queryProjectsByNos(filterProjectCodes);
                return newOpenProjectDatas;
            }
        };
    }

    private void bindListeners() {
        projectEdit.setOnEditClickListener(this);
        projectListView.setOnItemClickListener(this);
        refreshLayout.setOnRefreshListener(this);

    }

    /**
     * The project picker dialog is created on the first tap and reused afterwards, so later taps
     * only show it again.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cetProject) {
            if (projectDialog == null) {
                projectDialog = SelectExpandableListDialog.newMultiInstance("选择项目", this);
            }
            projectDialog.show(getFragmentManager(), "Project");
        }
    }

    /**
     * Fills the picker: group 0 is a fixed "all company projects" entry with an empty child list,
     * followed by one group per company that has at least one visible open project. Child items
     * carry the project description as name and the project code as data.
     */
    @Override
    public void populateItems(SelectExpandableListDialog dialog, List<SelectExpandableListDialog.ChooseItem> groupItems, List<List<SelectExpandableListDialog.ChooseItem>> childItems) {

        // Project codes stored by the backlog filter screen for the ImageProgress function. When
        // this is non-empty it limits which projects may appear at all.
        String selectedProjectCode = SharedPrefsUtils.getValue(this, BacklogItemsFilterActivity.buildProjectCodeKey(IPBacklogProjectInfo.BacklogFunctionType.ImageProgress), "");
        List<SelectExpandableListDialog.ChooseItem> chooseItems = new ArrayList<SelectExpandableListDialog.ChooseItem>();
        groupItems.add(new SelectExpandableListDialog.ChooseItem("所有公司项目", false, "", true));
        childItems.add(chooseItems);

        List<String> companyNames = new ArrayList<>();
        Map<String, List<ProjectInfo>> map = new ProjectInfoMgr().groupByCompanyOpenProjects(UserSession.getUserId(), "1");
        for (String companyName : map.keySet()) {
            List<ProjectInfo> projectInfos = map.get(companyName);
            for (ProjectInfo projectInfo : projectInfos) {
                // A project is skipped unless its code followed by "," occurs in the stored codes.
                // For example, "A1,B2," keeps A1 and drops C3; an empty string keeps everything.
                boolean b = !TextUtils.isEmpty(selectedProjectCode);
                if (b && selectedProjectCode.indexOf(projectInfo.getProjectCode() + ",") == -1) {
                    continue;
                }
                // The group and its child list are created only when the first kept project of a
                // company is found, so companies whose projects are all skipped get no group.
                // chooseItems then points at the new company's list for the following projects.
                int i = companyNames.indexOf(companyName);
                if (i == -1) {
                    companyNames.add(companyName);
                    groupItems.add(new SelectExpandableListDialog.ChooseItem(companyName, false, "", false));
                    chooseItems = new ArrayList<>();
                    childItems.add(chooseItems);

                }
                SelectExpandableListDialog.ChooseItem item = new SelectExpandableListDialog.ChooseItem();
                item.setName(projectInfo.getProjectDesc());
                item.setData(projectInfo.getProjectCode());
                // Marks the item selected when there is no filter, or when its code followed by
                // "," appears in the saved filter codes.
                item.setSelected(TextUtils.isEmpty(filterProjectCodes) ||
                        filterProjectCodes.indexOf(projectInfo.getProjectCode() + ",") != -1);
                chooseItems.add(item);
            }

        }

    }

    /**
     * Turns the picked children into the new filter, shows it in the project field, saves it for
     * the user, updates filterProjectCodes and reloads the list.
     */
    @Override
    public boolean onConfirm(SelectExpandableListDialog dialog, List<SelectExpandableListDialog.ChooseItem> childList) {
        String projectCodes = "";
        String projectNames = "";
        String projectDesc;
        // An empty pick or a full pick both count as "all". The codes are then taken from the
        // backlog filter's WarningFollow key, and the description becomes "全部".
        if (childList.isEmpty() || dialog.isAllSelected(childList)) {
            projectCodes = SharedPrefsUtils.getValue(this, BacklogItemsFilterActivity.buildProjectCodeKey
                    (IPBacklogProjectInfo.BacklogFunctionType.WarningFollow), "");
            projectDesc = "全部";
        } else {

            // Builds comma-terminated codes and names. For example, picks (A,"Alpha") and
            // (B,"Beta") give codes "A,B," and names "Alpha,Beta,".
            for (SelectExpandableListDialog.ChooseItem item : childList) {
                Object projectCode = item.getData();
                projectCodes += projectCode + ",";
                projectNames += item.getName() + ",";
            }
            // Trims the trailing comma from the names, so the example shows "Alpha,Beta". The
            // codes keep their trailing comma, which the indexOf(code + ",") checks rely on.
            projectDesc = projectNames.substring(0, projectNames.length() - 1);
        }
        projectEdit.setTag(projectCodes);
        projectEdit.setText(projectDesc);

        // Saves the codes and description under the per-user keys, so initData restores the same
        // filter the next time the screen opens.
        SharedPrefsUtils.putValue(this, getFilterProjectCodeKey(), projectCodes);
        SharedPrefsUtils.putValue(this, getFilterProjectDescKey(), projectDesc);
        filterProjectCodes = projectCodes;
        loadProjects();
        return true;
    }

    /**
     * Passes the tapped project number through shared preferences under the detail fragment's key
     * rather than through the Intent, then opens the detail screen for a result.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String str = projectList.get(position).getZprojNo();
        SharedPrefsUtils.putValue(this, NewOpenDetailFragment.getProjectNoKey(), str);
        startActivityForResult(new Intent(this, NewOpenDetailActivity.class), requestCode);
    }


    private void syncProjectBatch(@NonNull final List<UserPressionInfo> datas, final int total, final int k,
                                  @NonNull final ImageProgressActivity2.SyncCallback callback) {
        if (datas.size() == 0) {
            callback.onComplete();
            return;
        }
        final List<UserPressionInfo> pendingInfos = new ArrayList<UserPressionInfo>();
        int batchSize = 5;
        if (datas.size() < batchSize) {
            batchSize = datas.size();
        }
        String projectNos = "";
        for (int i = 0; i < batchSize; i++) {
            UserPressionInfo info = datas.get(i);
            pendingInfos.add(info);
            projectNos += info.getProjectCode() + "@@";
        }
        if (projectNos.length() > 0) {
            projectNos = projectNos.substring(0, projectNos.length() - "@@".length());
        }
        final String projectNos2 = projectNos;

        AcceptanceApi.queryProjectInfo(UserSession.getUserId(), projectNos2, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(final String response, Object extra) {
                Log.i(TAG, "isFinishing()：" + isFinishing());
                if (isFinishing()) {
                    return;
                }
                // 在子线程中解析并保存返回的新开盘数据
                // 然后回到UI线程, 继续同步下一批
                ThreadPools.getHeavyPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            jsonObject = jsonObject.getJSONObject("data");
                            List<String> projectno = UserPressionInfoDao.getProjectCodeList(pendingInfos);
                            final List<IPNewOpenProjectData> newOpenProjectInfos =
                                    IPNewOpenProjectMgr.getInstance().parseProjects(jsonObject);

                            if (!newOpenProjectInfos.isEmpty()) {

                                IPNewOpenProjectMgr.getInstance().mergeChangeOn(projectno, newOpenProjectInfos);
                            }

                            UiUtils.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    datas.removeAll(pendingInfos);
                                    callback.onProgress(total, k + pendingInfos.size());
                                    syncProjectBatch(datas, total, k + pendingInfos.size(), callback);
                                }
                            });
                        } catch (JSONException j) {
                            j.printStackTrace();
                            callback.onFailure("");
                        }
                    }
                });
            }

            @Override
            public void onError(String response, int errorCode, String msg) {
                Log.i(TAG, "isFinishing()：" + isFinishing());
                if (isFinishing()) {
                    return;
                }
                datas.removeAll(pendingInfos);
                callback.onProgress(total, k + pendingInfos.size());
                syncProjectBatch(datas, total, k + pendingInfos.size(), callback);
            }
        });
    }

    /**
     * Returns a new list of the user's type 1 permission records. If the WarningFollow backlog
     * filter has codes, only records matching those codes are kept, in the order the codes appear
     * in the filter.
     */
    private List<UserPressionInfo> getFilteredUserPressionInfos() {
        if (userPressionInfos == null) {
            // The full record list is loaded once and cached in the field; later refreshes reuse
            // it and only redo the filtering.
            userPressionInfos = userPresionInfoMgr.findByCurrentUserAndType(Integer.parseInt("1"));
        }
        List<UserPressionInfo> userPressionInfos = new ArrayList<>();
        String filterProjectCodes = SharedPrefsUtils.getValue(this,
                BacklogItemsFilterActivity.buildProjectCodeKey
                        (IPBacklogProjectInfo.BacklogFunctionType.WarningFollow), "");
        if (TextUtils.isEmpty(filterProjectCodes)) {
            userPressionInfos.addAll(this.userPressionInfos);
        } else {
            // Nested loops: for each filter code, every cached record with that exact code is
            // added. A code listed twice in the filter adds its records twice.
            List<String> projectCodes = Arrays.asList(filterProjectCodes.split(","));
            for (String p : projectCodes) {
                for (UserPressionInfo info : this.userPressionInfos) {
                    if (p.equals(info.getProjectCode())) {
                        userPressionInfos.add(info);

                    }
                }
            }
        }
        return userPressionInfos;
    }

    /**
     * Pull-to-refresh handler. The database checks and request setup run on the heavy pool, and
     * every UI change is posted back to the main thread.
     */
    @Override
    public void onRefresh() {

        // Without a network connection it stops the spinner straight away; otherwise the refresh
        // indicator would keep spinning.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showShort(this, getString(R.string.no_network));
            refreshLayout.setRefreshing(false);
            return;
        }
        final MyDialog dialog = MyDialog.showLoading(mContext, "", false, null);
        ThreadPools.getHeavyPool().execute(new Runnable() {
            @Override
            public void run() {
                // Both early exits, no project for the user or nothing left after filtering, must
                // stop the spinner and dismiss the dialog on the main thread, because this code
                // runs off the UI thread.
                if (!ProjectInfoMgr.getInstance().hasProjectForUser(UserSession.getUserId(), "1")) {
                    UiUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showShort(NewOpenProjectListActivity.this, "当前没有项目");
                            refreshLayout.setRefreshing(false);
                            dialog.dismiss();
                        }
                    });
                    return;
                }
                final List<UserPressionInfo> userPressionInfos = getFilteredUserPressionInfos();
                if (userPressionInfos.isEmpty()) {
                    UiUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showShort(NewOpenProjectListActivity.this, "当前没有项目");
                            refreshLayout.setRefreshing(false);
                            dialog.dismiss();
                        }
                    });
                    return;
                }

                // Joins all codes with "@@" and drops the trailing separator. For example, codes
                // P1 and P2 become "P1@@P2@@" and then "P1@@P2".
                final List<UserPressionInfo> pendingInfos = new ArrayList<UserPressionInfo>();
                String projectCodes = "";
                for (int i = 0; i < userPressionInfos.size(); i++) {
                    UserPressionInfo info = userPressionInfos.get(i);
                    pendingInfos.add(info);
                    projectCodes += info.getProjectCode() + "@@";
                }
                if (projectCodes.length() > 0) {
                    projectCodes = projectCodes.substring(0, projectCodes.length() - "@@".length());
                }
                final String projectNos = projectCodes;

                // The dialog is a view, so its message is changed through the main thread rather
                // than from the pool thread.
                UiUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.setMessage("正在同步项目清单数据中...");
                    }
                });

                AcceptanceApi.queryProjectInfo(UserSession.getUserId(), projectNos, new StringCallBack.ResponseListener() {
                    @Override
                    public void onSuccess(final String response, Object extra) {


                        Logger.debugWithTag(TAG, "isFinishing()：" + isFinishing());
                        if (isFinishing()) {
                            return;
                        }
                        dialog.setMessage("正在解析数据中...请稍候");
                        // 在子线程中解析并保存返回的新开盘数据
                        // 然后回到UI线程, 重新加载列表
                        ThreadPools.getHeavyPool().execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    jsonObject = jsonObject.getJSONObject("data");

                                    List<String> projectno = UserPressionInfoDao.getProjectCodeList(pendingInfos);
                                    final List<IPNewOpenProjectData> result
                                            = IPNewOpenProjectMgr.getInstance().parseProjects(jsonObject);

                                    // The merge is skipped when the response parses to no
                                    // projects, so an empty reply leaves the stored data as it
                                    // was.
                                    if (!result.isEmpty()) {

                                        IPNewOpenProjectMgr.getInstance().mergeChangeOn(projectno, result);
                                    }

                                    // After the merge, stops the spinner, dismisses the dialog and
                                    // calls loadProjects on the main thread, so the list shows the
                                    // newly merged data.
                                    UiUtils.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            refreshLayout.setRefreshing(false);
                                            dialog.dismiss();
                                            loadProjects();
                                        }
                                    });
                                } catch (JSONException j) {
                                    // If the JSON is malformed, or the "data" object is missing,
                                    // only the spinner and dialog are cleared; the list keeps its
                                    // old rows.
                                    UiUtils.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            refreshLayout.setRefreshing(false);
                                            dialog.dismiss();
                                        }
                                    });
                                    j.printStackTrace();
                                }

                            }
                        });
                    }

                    @Override
                    public void onError(String response, int errorCode, String msg) {
                        // A request error ends the refresh UI without touching stored data or the
                        // list.
                        refreshLayout.setRefreshing(false);
                        dialog.dismiss();

                        Log.i(TAG, "isFinishing()：" + isFinishing());
                        if (isFinishing()) {
                            return;
                        }
                    }
                });

            }
        });
    }

    /**
     * Reloads only for RESULT_OK under this screen's own request code; any other result leaves the
     * list as it is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case NewOpenProjectListActivity.requestCode:
                    loadProjects();
                    break;
            }
        }
    }
}
