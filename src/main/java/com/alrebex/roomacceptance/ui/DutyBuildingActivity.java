/*
 * Shows a tree of projects, phases and buildings for the signed-in user, marks the buildings the
 * server already lists with an assigned person, and uploads the user's changes to those
 * assignments. On start, with a network, it fetches the user's project codes. It then syncs each
 * project's base data into the local managers in batches, deleting the type-3 rows for all codes
 * before the first batch is saved. When the batches finish, the main-thread handler starts the
 * assignment query, which merges the server rows with local buildings, caches them and fills the
 * list adapter. The confirm button sends changed building nodes to the server and, on success,
 * reloads in submit mode, which returns result code 102 and closes. The shared loading dialog is
 * closed by refreshFragments in every onError callback and after a successful load.
 */
package com.alrebex.roomacceptance.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.MultiUnitTreeAdapter;
import com.alrebex.roomacceptance.fragment.constructionInspection.CheckListSyncUtil;
import com.alrebex.roomacceptance.factory.ThreadPools;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.mgr.CheckBulidQryListInfoMgr;
import com.alrebex.roomacceptance.mgr.CheckEntryInfoMgr;
import com.alrebex.roomacceptance.mgr.PhasesInfoMgr;
import com.alrebex.roomacceptance.mgr.QmBanInfoMgr;
import com.alrebex.roomacceptance.mgr.QmUnitInfoMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.CheckBulidQryLeveltwoInfo;
import com.alrebex.roomacceptance.model.CheckEntryInfo;
import com.alrebex.roomacceptance.model.PhasesInfo;
import com.alrebex.roomacceptance.model.QmBanInfo;
import com.alrebex.roomacceptance.model.QmMainData;
import com.alrebex.roomacceptance.model.ResponseQmMainData;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.workface.BaseDecorationActivity;
import com.alrebex.roomacceptance.util.JsonUtil;
import com.alrebex.roomacceptance.util.NetworkUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.UiUtils;
import com.alrebex.roomacceptance.wiget.AppListView;
import com.alrebex.roomacceptance.wiget.MyDialog;
import com.alrebex.roomacceptance.wiget.Title;
import com.alrebex.roomacceptance.wiget.treeview.Node;
import com.alrebex.roomacceptance.wiget.treeview.TreeItem;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DutyBuildingActivity extends BaseDecorationActivity {

    private ListView listView;

    /**
     * Flat list of project, phase and building items handed to the adapter; buildItemList replaces
     * it on each non-submit load.
     */
    private List<TreeItem> treeItems;

    /**
     * Null until the first list load succeeds; submitOrComplete returns at once while it is null.
     */
    private MultiUnitTreeAdapter treeAdapter;
    private CheckEntryInfoMgr checkEntryInfoMgr;
    private PhasesInfoMgr phasesInfoMgr;
    private QmBanInfoMgr qmBanInfoMgr;
    private QmUnitInfoMgr qmUnitInfoMgr;

    private Button confirmButton;

    /**
     * Loading dialog shared by the start-up sync, the list load and the submit; only
     * refreshFragments dismisses it, and each new showLoading call replaces the reference.
     */
    private MyDialog loadingDialog3;

    /**
     * Both message codes are constant variables, which the switch in uiHandler needs as case
     * labels; without final it would not compile.
     */
    private final int firstMsgWhat = 0;
    private final int secondMsgWhat = 1;
    /**
     * Number of project codes sent in each sync request.
     */
    private final int batchSize = 3;
    /**
     * Start index into projectCodes of the next batch; zero also means the old local data has not
     * yet been cleared in this round.
     */
    private int syncOffset;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentLayout(R.layout.activity_ci_sx_right_list);

        initViews();

        onHide();
    }

    private void initViews() {

        titleBar = (Title) findView(R.id.title);

        listView = (ListView) findViewById(R.id.ci_right_list_lv);
        confirmButton = (Button) findViewById(R.id.ci_right_list_confrim_btn);
        checkEntryInfoMgr = new CheckEntryInfoMgr(this);
        phasesInfoMgr = new PhasesInfoMgr(this);
        qmBanInfoMgr = new QmBanInfoMgr(this);
        qmUnitInfoMgr = new QmUnitInfoMgr(this);

    }


    private void onHide() {
        titleBar.setTitle(R.string.responsibility_building);
        // The load runs only with a network; otherwise nothing is fetched and treeAdapter stays
        // null.
        if (NetworkUtils.isNetworkAvailable(this)) {
            loadingDialog3 = MyDialog.showLoading(this, "加载中...", true, null);
            onReset();

        } else {
            ToastUtils.showShort(this, "当前网络连接不佳，请检查网络");
        }

        // The listener is attached whether or not loading started; submitOrComplete checks for a
        // loaded adapter itself.
        confirmButton.setVisibility(View.VISIBLE);

        //业主责任 提交
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isNetworkAvailable(mContext)) {  //网络是否连接
                    loadingDialog3 = MyDialog.showLoading(mContext, "加载中...", true, null);
                    submitOrComplete();
                } else {
                    ToastUtils.showShort(mContext, "当前网络连接不佳，请检查网络");
                }
            }
        });

        titleBar.setIvMenuVisibility(View.GONE);
        titleBar.setIvSyncVisibility(View.GONE);
        titleBar.setTvPendingVisibility(View.GONE);

    }


    /**
     * Project codes the user has rights to; onReset replaces the whole list, and the batch sync
     * reads it in slices.
     */
    List<String> projectCodes = new ArrayList<>();


    /**
     * Asks the server for the user's permissions with type "3" and collects each row's
     * projectCode. The callback only posts firstMsgWhat to uiHandler, so the batch sync starts on
     * the main thread.
     */
    private void onReset() {
        AcceptanceApi.queryUserType(UserSession.getUserId(this), "3", new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String response, Object extra) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject data = jsonObject.getJSONObject("data");
                    // The list is read with getString and parsed again, which accepts either a
                    // JSON array value or an array sent as text; a missing key throws, and the
                    // catch closes the dialog.
                    JSONArray rows = new JSONArray(data.getString("userjurisdictionInfoList"));
                    Log.e("info", "------>>>" + rows.length());
                    // With no projects there is nothing to sync, so the dialog is closed and no
                    // list is loaded.
                    if (rows.length() == 0) {
                        ToastUtils.showShort(getBaseContext(), "该用户没有项目权限数据");
                        refreshFragments();
                    } else {
                        List<String> longs = new ArrayList<String>();

                        for (int i = 0; i < rows.length(); i++) {
                            longs.add(rows.getJSONObject(i).getString("projectCode"));
                        }
                        projectCodes = longs;
                        uiHandler.sendEmptyMessage(firstMsgWhat);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    refreshFragments();
                }

            }

            @Override
            public void onError(String errorNo, int status, String strMsg) {
                ToastUtils.showShort(getBaseContext(), errorNo);
                refreshFragments();
            }
        });


    }



    /**
     * Syncs all the given projects in one request: deletes their type-3 data, saves the returned
     * lists, then posts secondMsgWhat to load the list.
     */
    private void showUpdateDialogForIds(final List<String> projectCodes) {

        AcceptanceApi.queryProjectCheckData(UserSession.getUserId(this), projectCodes, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String response, Object extra) {
                try {
                    ResponseQmMainData qmData = JsonUtil.fromJson(response, ResponseQmMainData.class);
                    if (qmData.isSuccess()) {
                        QmMainData qdata = qmData.getData();
                        // Old rows are deleted once the response reports success, even when data
                        // is null, so a successful empty reply leaves these projects with no local
                        // data.
                        deleteOldData(projectCodes);
                        if (qdata != null) {
                            checkEntryInfoMgr.saveAll(qdata.getQmProjectInfoList());
                            phasesInfoMgr.jsonKey = "qmPhasesInfoList";
                            phasesInfoMgr.saveAll(qdata.getQmPhasesInfoList());
                            qmBanInfoMgr.saveAll(qdata.getQmBanInfoList());
                            qmUnitInfoMgr.saveAll(qdata.getQmUnitInfoList());

                        }
                        uiHandler.sendEmptyMessage(secondMsgWhat);
                    } else {
                        ToastUtils.showShort(getBaseContext(), "处理数据失败");
                        refreshFragments();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i(TAG, "syncBaseData() 失败：" + e.getMessage());
                    ToastUtils.showShort(getBaseContext(), "处理数据失败");
                    refreshFragments();
                }
            }

            @Override
            public void onError(String errorNo, int status, String strMsg) {

                Log.i(TAG, "syncBaseData() 失败：" + errorNo);
                ToastUtils.showShort(getBaseContext(), "处理数据失败");
                refreshFragments();
            }

            // 删除原有数据
            private void deleteOldData(List<String> projectIds) {

                // Deletes rows with data type "3" for the given projects from the unit, building,
                // phase and project stores, matching the four lists saved afterwards.
                qmUnitInfoMgr.deleteByDataTypeAndProjects("3", projectIds);
                qmBanInfoMgr.deleteByProjectCodes("3", projectIds);
                phasesInfoMgr.deleteByTypeAndProjects("3", projectIds);
                checkEntryInfoMgr.deleteByProjectCodes("3", projectIds);


            }
        });
    }

    /**
     * Bound to the main looper, so the list load and each batch start run on the UI thread,
     * whichever thread sends the message.
     */
    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Sent by onReset once the project codes are known; starts the batch sync from the
                // current syncOffset.
                case firstMsgWhat:

                    uploadPendingPhotos();
                    break;
                // Sent when every batch is stored; loads the assignments with empty project and
                // phase filters and builds the tree.
                case secondMsgWhat:
                    loadDutyList("", "", false);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * 分批（每批3个项目）同步项目基础数据，完成后加载列表
     */
    private synchronized void uploadPendingPhotos() {
        // An offset past the end means every batch is stored. Example with 7 codes: the batches
        // cover indexes 0–2, 3–5 and 6. syncOffset then reaches 9, is reset to 0 for the next
        // round, and the list load is posted.
        if (syncOffset >= projectCodes.size()) {
            syncOffset = 0;
            uiHandler.sendEmptyMessage(secondMsgWhat);
            return;
        }
        List<String> projectIds = new ArrayList<>();
        // The last batch is cut at the end of the list; subList returns a view backed by
        // projectCodes, not a copy.
        if (projectCodes.size() <= syncOffset + batchSize) {
            projectIds = projectCodes.subList(syncOffset, projectCodes.size());
        } else {
            projectIds = projectCodes.subList(syncOffset, syncOffset + batchSize);
        }
        AcceptanceApi.queryProjectCheckData(UserSession.getUserId(this), projectIds, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(final String response, Object extra) {
                // Parsing and the database writes run on the heavy thread pool, off the main
                // thread; the next batch is posted back to the main thread.
                ThreadPools.getHeavyPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ResponseQmMainData qmData = JsonUtil.fromJson(response, ResponseQmMainData.class);
                            if (qmData.isSuccess()) {
                                // Deletion happens only when the first batch succeeds, and it
                                // covers all project codes, so later batches add to freshly
                                // cleared data rather than deleting what earlier batches saved.
                                if (syncOffset == 0) {
                                    deleteOldData(projectCodes);
                                }
                                QmMainData qdata = qmData.getData();
                                if (qdata != null) {
                                    checkEntryInfoMgr.saveAll(qdata.getQmProjectInfoList());
                                    phasesInfoMgr.jsonKey = "qmPhasesInfoList";
                                    phasesInfoMgr.saveAll(qdata.getQmPhasesInfoList());
                                    qmBanInfoMgr.saveAll(qdata.getQmBanInfoList());
                                    qmUnitInfoMgr.saveAll(qdata.getQmUnitInfoList());


                                }

                                // Advanced only after a batch is saved; on a failure flag or an
                                // exception the chain stops and no list is loaded.
                                syncOffset += batchSize;

                                // Posting the next call to the main handler keeps
                                // uploadPendingPhotos on the UI thread, where it reads syncOffset
                                // and takes the next slice.
                                UiUtils.getMainHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        uploadPendingPhotos();
                                    }
                                });
                            } else {
                                ToastUtils.showShort(getBaseContext(), "处理数据失败");
                                refreshFragments();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    }
                });
            }

            @Override
            public void onError(String errorNo, int status, String strMsg) {
                ToastUtils.showShort(getBaseContext(), "处理数据失败");
                refreshFragments();
            }

            // 删除原有数据
            private void deleteOldData(List<String> projectIds) {


                qmUnitInfoMgr.deleteByDataTypeAndProjects("3", projectIds);
                qmBanInfoMgr.deleteByProjectCodes("3", projectIds);
                phasesInfoMgr.deleteByTypeAndProjects("3", projectIds);
                checkEntryInfoMgr.deleteByProjectCodes("3", projectIds);


            }
        });
    }

    /**
     * 加载数据
     */
    private void loadDutyList(final String proj, final String instal_no, final boolean isSubmitState) {
        // Requests the current building assignments for the user id held by the base activity,
        // filtered by project and phase when these are given. isSubmitState chooses between
        // rebuilding the tree and finishing the activity after a submit.
        AcceptanceApi.queryUnitData(proj, instal_no, userId, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String orderString, Object extra) {
                try {
                    JSONObject order = new JSONObject(orderString);
                    if (order.getBoolean("success")) {
                        JSONArray jsonArray = order.getJSONArray("data");
                        List<CheckBulidQryLeveltwoInfo> qrylinfos = new ArrayList<>();
                        List<CheckEntryInfo> qryentry = new ArrayList<>();
                        List<PhasesInfo> qryphases = new ArrayList<>();
                        Gson gson = new Gson();
                        // Project entries are kept only when they have both a code and a
                        // description; duplicates are dropped by equals.
                        List<CheckEntryInfo> entryinfos = checkEntryInfoMgr.findAll();
                        for (int i = 0; i < entryinfos.size(); i++) {
                            CheckEntryInfo qmp = entryinfos.get(i);
                            if (!qmp.getProjectCode().isEmpty() && !qmp.getProjectDesc().isEmpty()) {
                                if (!qryentry.contains(qmp)) {
                                    qryentry.add(qmp);
                                }
                            }
                        }
                        // A phase needs a project code, a phase code and a description to enter
                        // the tree.
                        List<PhasesInfo> phasesInfos = phasesInfoMgr.findAll();
                        for (int i = 0; i < phasesInfos.size(); i++) {
                            PhasesInfo qmp = phasesInfos.get(i);
                            if (!qmp.getProjectCode().isEmpty() && !qmp.getPhasesCode().isEmpty()
                                    && !qmp.getPhasesDesc().isEmpty()) {
                                if (!qryphases.contains(qmp)) {
                                    qryphases.add(qmp);
                                }
                            }
                        }
                        // Each local building becomes a level-two row holding its project, phase
                        // and building codes and names.
                        List<QmBanInfo> qmBanInfos = qmBanInfoMgr.findAll();
                        for (int i = 0; i < qmBanInfos.size(); i++) {
                            QmBanInfo qmb = qmBanInfos.get(i);
                            CheckBulidQryLeveltwoInfo qry = new CheckBulidQryLeveltwoInfo();
                            qry.setZproj_no(qmb.getProjectCode());
                            qry.setZinstal_no(qmb.getPhasesCode());
                            qry.setZinstal_name(qmb.getPhasesDesc());
                            qry.setZmansion_name(qmb.getBanDesc());
                            qry.setZmansion_no(qmb.getBanCode());
                            // Only buildings with a phase code, a name and a code are matched
                            // against the server rows; the rest are left out of the list.
                            if (!qmb.getPhasesCode().isEmpty() && !qmb.getBanDesc().isEmpty() && !qmb.getBanCode().isEmpty()) {
                                // Every server row is parsed and compared by building number. A
                                // match copies the assigned user and marks the row checked; if
                                // several rows match, the user from the last one is kept.
                                for (int it = 0; it < jsonArray.length(); it++) {

                                    CheckBulidQryLeveltwoInfo info1 = gson.fromJson(jsonArray.getJSONObject(it).toString(), CheckBulidQryLeveltwoInfo.class);
                                    if (info1.getZmansion_no().equals(qry.getZmansion_no())) {
                                        qry.setZuser(info1.getZuser());
                                        qry.setChecked(true);
                                    }
                                }
                                if (!qrylinfos.contains(qmb))
                                    qrylinfos.add(qry);
                            }
                        }
                        // The dialog is closed before the adapter is built or the activity
                        // finishes.
                        refreshFragments();
                        // The shared building cache is emptied and refilled, so it holds only this
                        // load's rows.
                        CheckBulidQryListInfoMgr.getInstance().clearAll();
                        CheckBulidQryListInfoMgr.getInstance().saveAll(qrylinfos);
                        // On a normal load, the flat tree list is built, a fresh adapter is
                        // attached over treeItems and the list height is measured. After a submit,
                        // the activity returns result code 102 with a message extra and closes.
                        if (!isSubmitState) {
                            buildItemList(qrylinfos, qryentry, qryphases);
                            treeAdapter = new MultiUnitTreeAdapter<TreeItem>(listView, getBaseContext(), treeItems, 0);
                            listView.setAdapter(treeAdapter);
                            AppListView.measureListViewHeight(listView);
                        } else {
                            Intent it = new Intent();
                            it.putExtra("massage", "提交完成");
                            setResult(102, it);
                            finish();
                        }
                    } else {
                        ToastUtils.showShort(getBaseContext(), "数据请求失败，请重试");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorNo, int status, String strMsg) {
                refreshFragments();
                ToastUtils.showShort(mContext, errorNo);
            }
        });

    }

    /**
     * 提交或者完成
     */
    private void submitOrComplete() {
        // Without a loaded tree there is nothing to send.
        if (treeAdapter == null) {
            return;
        }
        // Level 2 holds the building nodes, whose tags are the CheckBulidQryLeveltwoInfo rows
        // built in loadDutyList.
        List<Node> firstCheckedNodes = treeAdapter.getCheckedNodes(2);
        List<Node> firstUncheckedNodes = treeAdapter.getUncheckedNodes(2);
        List<CheckBulidQryLeveltwoInfo> upList = new ArrayList<>();
        String user = UserSession.getUserId(this);//获取登录用户ID
        // Checked buildings are assigned to the current user and sent with the phase name taken
        // from the parent node, unless the row already carries the delete flag "X".
        for (Node node : firstCheckedNodes) {
            CheckBulidQryLeveltwoInfo info = (CheckBulidQryLeveltwoInfo) node.getTag();
            info.setZuser(user);
            Node parent = node.getParent();
            if (parent != null && ((parent.getName() != null)) && (!"X".equals(info.getZdelflg()))) {
                info.setZinstal_name(parent.getName());
                upList.add(info);
            }
        }
        // Each unchecked building gets the delete flag "X" on its tag, but only rows the server
        // had marked as assigned (info.isChecked) are sent, as removals; unassigned buildings left
        // unchecked are not sent.
        for (Node node : firstUncheckedNodes) {
            CheckBulidQryLeveltwoInfo info = (CheckBulidQryLeveltwoInfo) node.getTag();
            info.setZdelflg("X");
            Node parent = node.getParent();
            if (parent != null && parent.getName() != null && !node.isChecked() && info.isChecked()) {
                info.setZinstal_name(parent.getName());
                info.setZdelflg("X");
                upList.add(info);
            }
        }
        // Only fields marked with @Expose are written into the upload body.
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        AcceptanceApi.uploadConstructList(gson.toJson(upList), new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String string, Object extra) {
                try {
                    JSONObject data = new JSONObject(string);
                    if (data.getBoolean("success")) {
                        // On success the local check-list data is cleared and the list is reloaded
                        // in submit mode, which finishes the activity with result 102.
                        CheckListSyncUtil.clearAllData();
                        ToastUtils.showShort(mContext, data.getString("message"));
                        loadDutyList("", "", true);
                    } else {
                        ToastUtils.showShort(getBaseContext(), "发送失败，请重试");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after the reload request is sent, not after it completes, so the dialog
                // closes as soon as the upload reply has been handled.
                refreshFragments();
            }

            @Override
            public void onError(String errorNo, int status, String strMsg) {
                refreshFragments();
                ToastUtils.showShort(mContext, errorNo);
            }
        });
    }


    /**
     * 关闭加载对话框
     */
    private void refreshFragments() {
        // Does nothing when no dialog was shown.
        if (loadingDialog3 != null) {
            loadingDialog3.dismiss();
        }
    }

    /**
     * 构建TreeItem列表
     *
     * @param arry1 2级
     * @param arry2 0级
     * @param arry3 1级
     */
    private void buildItemList(List<CheckBulidQryLeveltwoInfo> arry1, List<CheckEntryInfo> arry2, List<PhasesInfo> arry3) {

        // Starts a new list on each call; treeItems is replaced, not appended to.
        treeItems = new ArrayList<TreeItem>();
        List<PhasesInfo> firstLevels = new ArrayList<>();
        List<CheckBulidQryLeveltwoInfo> secondLevels = new ArrayList<>();

        // A phase is kept when arry2 contains a probe entry that carries only its project code, so
        // the test depends on how CheckEntryInfo.equals compares.
        for (PhasesInfo lev2 : arry3) {
            CheckEntryInfo ent = new CheckEntryInfo();
            ent.setProjectCode(lev2.getProjectCode());
            if (arry2.contains(ent))
                firstLevels.add(lev2);
        }
        // A building is kept when a probe phase that carries only its phase code is found in arry3
        // (all phases, not only the kept ones); this depends on PhasesInfo.equals.
        for (CheckBulidQryLeveltwoInfo lev3 : arry1) {
            PhasesInfo ins = new PhasesInfo();
            ins.setPhasesCode(lev3.getZinstal_no());
            if (arry3.contains(ins))
                secondLevels.add(lev3);
        }
        // Items are added as all projects, then all phases, then all buildings; the adapter
        // receives them in this flat order.
        treeItems.addAll(arry2);
        treeItems.addAll(firstLevels);

        treeItems.addAll(secondLevels);
    }


}
