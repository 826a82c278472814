/*
 * Shows a two-tab screen of contract handover projects and, when the sync icon is tapped,
 * refreshes their local data from the server in a fixed chain of stages. The chain runs the config
 * sync, then the project list in batches of project codes, then per-project main data, then
 * project, building and unit data in pairs. Each stage starts only from the previous stage's
 * onComplete. Each successful reply is parsed and written through the local managers on the heavy
 * thread pool, and the outcome is posted back to the main handler, where one shared loading dialog
 * shows progress and the next batch is requested. After the last stage both tab fragments reload
 * from the local store.
 */
package com.alrebex.roomacceptance.ui.imageprogress;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alrebex.common.database.dao.UserPressionInfoDao;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.adapter.BuildingPagerAdapter;
import com.alrebex.roomacceptance.factory.ThreadPools;
import com.alrebex.roomacceptance.fragment.imageprogress.ContractHandedListFragment;
import com.alrebex.roomacceptance.fragment.imageprogress.ContractHandedReadyListFragment;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.mgr.BeansInfoMgr;
import com.alrebex.roomacceptance.mgr.ContractHandedProjectMgr;
import com.alrebex.roomacceptance.mgr.FxlxMgr;
import com.alrebex.roomacceptance.mgr.LicenseMgr;
import com.alrebex.roomacceptance.mgr.MansionRiskMgr;
import com.alrebex.roomacceptance.mgr.MatchingMgr;
import com.alrebex.roomacceptance.mgr.PhasesInfoMgr;
import com.alrebex.roomacceptance.mgr.PtjdMgr;
import com.alrebex.roomacceptance.mgr.PtlxMgr;
import com.alrebex.roomacceptance.mgr.ProjectDataMgr;
import com.alrebex.roomacceptance.mgr.ProjectInfoMgr;
import com.alrebex.roomacceptance.mgr.UnitInfoMgr;
import com.alrebex.roomacceptance.mgr.UserPresionInfoMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.BeansInfo;
import com.alrebex.roomacceptance.model.IPBacklogProjectInfo;
import com.alrebex.roomacceptance.model.IPContractHandedConfigFxlx;
import com.alrebex.roomacceptance.model.IPContractHandedConfigPtjd;
import com.alrebex.roomacceptance.model.IPContractHandedConfigPtlx;
import com.alrebex.roomacceptance.model.IPContractHandedLicense;
import com.alrebex.roomacceptance.model.IPContractHandedMansionRisk;
import com.alrebex.roomacceptance.model.IPContractHandedMatching;
import com.alrebex.roomacceptance.model.IPContractHandedProjectData;
import com.alrebex.roomacceptance.model.IPContractHandedProjectList;
import com.alrebex.roomacceptance.model.PhasesInfo;
import com.alrebex.roomacceptance.model.ProjectInfo;
import com.alrebex.roomacceptance.model.UnitInfo;
import com.alrebex.roomacceptance.model.UserPressionInfo;
import com.alrebex.roomacceptance.ui.base.BaseFragment;
import com.alrebex.roomacceptance.ui.base.HDBaseActivity;
import com.alrebex.roomacceptance.util.ExceptionReporter;
import com.alrebex.roomacceptance.util.NetworkUtils;
import com.alrebex.roomacceptance.util.SharedPrefsUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.UiUtils;
import com.alrebex.roomacceptance.wiget.DisallowInterceptTouchViewPager;
import com.alrebex.roomacceptance.wiget.MyDialog;
import com.alrebex.roomacceptance.wiget.Title2;
import com.alrebex.roomacceptance.wiget.pagerindicator.SlidingTabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that hosts the two list fragments and the sync chain; it is its own click listener, so
 * the sync icon wired in initViews routes its clicks to onClick.
 */
public class ContractHandedListActivity extends HDBaseActivity implements View.OnClickListener {

    private SlidingTabLayout tabLayout;
    private DisallowInterceptTouchViewPager viewPager;

    public static final int defaultTabIndex = 0;
    /**
     * Pager pages in tab order: index 0 is the ready list and index 1 the list fragment, matching
     * the order of tabTitleIds.
     */
    private List<BaseFragment> fragments;
    private BuildingPagerAdapter pagerAdapter;
    /**
     * Both fragments are kept as fields so refreshLists can ask each page to reload after a sync
     * finishes.
     */
    private ContractHandedReadyListFragment readyListFragment;
    private ContractHandedListFragment listFragment;

    /**
     * Tab title resources that the adapter pairs with fragments by position, so their order must
     * match the order in which initPager adds the fragments.
     */
    int[] tabTitleIds = new int[]{
            R.string.tab_image_contract_handed_1,
            R.string.tab_image_contract_handed_2
    };

    /**
     * Number of project codes joined into one handover-list request; 12 selected projects go out
     * as three requests of 5, 5 and 2.
     */
    private static final int batchSize = 5;
    /**
     * Number of project numbers per project/user data request in syncUnitBatch; 5 projects take
     * three requests of 2, 2 and 1.
     */
    private static final int pairBatchSize = 2;

    /**
     * Permission rows for the current user, loaded once by filterPressionList and then reused by
     * every later sync while this activity lives.
     */
    List<UserPressionInfo> userPressionList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ip_contract_handed_list);

        // Views must be found first, because initPager attaches the adapter to viewPager and binds
        // tabLayout to it.
        initViews();
        initPager();
        initListeners();
    }

    private void initViews() {
        Title2 title = (Title2) findView(android.support.v4.R.id.title);
        title.setTitle("合同交楼跟踪");

        // Makes the sync icon visible and routes its clicks to onClick, which starts the whole
        // sync chain.
        title.setIvSyncVisibility(View.VISIBLE);
        title.setIvSyncClickListener(this);

        tabLayout = (SlidingTabLayout) findView(R.id.stl_image_detail);
        tabLayout.setCustomTabView(R.layout.view_tab, R.id.tv_tab);
        // Both colors are resolved on each call and are the same for every tab position.
        tabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return getResources().getColor(R.color.main);
            }
            @Override
            public int getDividerColor(int position) {
                return getResources().getColor(R.color.gray_cut);
            }
        });

        viewPager = (DisallowInterceptTouchViewPager)findView(R.id.vp_image_detail);

    }

    private void initPager() {
        fragments = new ArrayList<>();

        readyListFragment = new ContractHandedReadyListFragment(this);
        fragments.add(readyListFragment);

        listFragment = new ContractHandedListFragment(this);
        fragments.add(listFragment);

        // The adapter pairs fragments with tabTitleIds by index; tabLayout is bound to the pager
        // only after the pager has its adapter.
        pagerAdapter = new BuildingPagerAdapter(getSupportFragmentManager(), fragments, tabTitleIds);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
    }

    private void initListeners() {
    }

    /**
     * 刷新界面列表
     */
    public void refreshLists() {
        // Each fragment reloads its own projects; this runs once the last sync stage has saved its
        // data.
        readyListFragment.loadProjects();
        listFragment.loadProjects();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the sync icon is handled here; clicks on any other view do nothing.
        if ( id == R.id.iv_sync ) {
            // Without a network the chain is not started, so no dialog is shown and no local data
            // is touched.
            if (!NetworkUtils.isNetworkAvailable(this)){
                ToastUtils.showShort(ContractHandedListActivity.this, getString(R.string.no_network));
                return;
            }
            // One loading dialog spans all stages; each stage's onProgress rewrites its message,
            // and every terminal success or failure callback dismisses it.
            final MyDialog dialog = MyDialog.showLoading(mContext, getString(R.string.text_data_sync), false, null);

            // 同步配置信息
            syncContractConfig(new ImageProgressActivity2.SyncCallback() {
                @Override
                public void onComplete() {
                    // 同步项目清单信息
                    List<UserPressionInfo >projectList = filterPressionList();
                    syncProjectListBatch(projectList, projectList.size(), 0, new ImageProgressActivity2.SyncCallback() {
                        @Override
                        public void onProgress(int total, int completeCount) {
                            // Integer percent of entries done: with total 12 and completeCount 5
                            // it shows 5*100/12 = 41. Total is never zero here, because an empty
                            // list goes straight to onComplete without any progress call.
                            dialog.setMessage("同步项目清单数据中（" + (completeCount * 100) / total + "%）");
                        }

                        @Override
                        public void onComplete() {
                            // 同步合同交楼主数据
                            Map<String, List<String>> zlbdMap = ContractHandedProjectMgr.getInstance().getZldbmMapByProject();
                            // toArray copies the keys, so this list keeps every project number
                            // even while syncMainDataBatch removes keys from the map.
                            List<String> projectNoList = Arrays.asList(zlbdMap.keySet().toArray(new String[0]));
                            // Wrapped in an ArrayList because syncUnitBatch calls removeAll on it,
                            // which the fixed-size list from Arrays.asList does not support.
                            List<String> mansionNoList = new ArrayList<>(projectNoList);
                            // Stage 3 sends one request per map key, so its progress counts keys;
                            // with 3 keys it shows 33%, 66% and 100%.
                            syncMainDataBatch(zlbdMap, zlbdMap.size(), 0, new ImageProgressActivity2.SyncCallback() {
                                @Override
                                public void onProgress(int total, int completeCount) {
                                    dialog.setMessage("同步合同交楼数据中（" + (completeCount * 100) / total + "%）");
                                }

                                @Override
                                public void onComplete() {
                                    // Stage 4 requests project, building and unit data for the
                                    // same project numbers, passing data type "3".
                                    syncUnitBatch("3", mansionNoList, mansionNoList.size(), 0, new ImageProgressActivity2.SyncCallback() {
                                        @Override
                                        public void onProgress(int total, int completeCount) {
                                            dialog.setMessage("同步项目、楼栋、单元数据中（" + (completeCount * 100) / total + "%）");
                                        }

                                        @Override
                                        public void onComplete() {
                                            // Only the successful end of stage 4 reports success
                                            // and reloads both tabs; every failure path dismisses
                                            // the dialog without refreshing the lists.
                                            dialog.dismiss();
                                            ToastUtils.showShort(ContractHandedListActivity.this, "同步成功！");

                                            // 刷新界面
                                            refreshLists();
                                        }

                                        @Override
                                        public void onFailure(String message) {
                                            dialog.dismiss();
                                            ToastUtils.showShort(ContractHandedListActivity.this, "项目、楼栋、单元同步失败！");
                                        }
                                    });
                                }

                                @Override
                                public void onFailure(String message) {
                                    dialog.dismiss();
                                    ToastUtils.showShort(ContractHandedListActivity.this, "合同交楼数据同步失败！");
                                }
                            });
                        }

                        @Override
                        public void onFailure(String message) {
                            dialog.dismiss();
                            ToastUtils.showShort(ContractHandedListActivity.this, "项目清单数据同步失败！");
                        }
                    });

                }

                @Override
                public void onFailure(String message) {
                    dialog.dismiss();
                    ToastUtils.showShort(ContractHandedListActivity.this, "项目、楼栋、单元同步失败！");
                }
            });

        }
    }

    /**
     * Fetches the summary and replaces three config tables from its "data" object. After a
     * successful reply, onComplete or onFailure is posted to the main thread; on a request error
     * onFailure is called directly from the error callback.
     */
    private void syncContractConfig(final ImageProgressActivity2.SyncCallback callback) {
        AcceptanceApi.fetchSummary(new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(final String result, Object extra) {
                // While the activity is finishing, the reply is dropped and the callback is never
                // called, so the chain stops without reaching onComplete or onFailure.
                if (isFinishing()) return;
                // Parsing and database writes run on the heavy pool, off the main thread.
                ThreadPools.getHeavyPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject root = new JSONObject(result);
                            JSONObject dataJSON = root.getJSONObject("data");

                            // 全量保存，先删再存
                            List<IPContractHandedConfigFxlx> fxlxList = FxlxMgr.getInstance().parseFromJson(dataJSON);
                            // A table is cleared and rewritten only when its parsed list is
                            // non-empty, so an empty parse leaves the existing local rows in
                            // place.
                            if (!fxlxList.isEmpty()) {
                                FxlxMgr.getInstance().clearAll();
                                FxlxMgr.getInstance().saveAll(fxlxList);
                            }

                            // 全量保存，先删再存
                            List<IPContractHandedConfigPtlx> ptlxList = PtlxMgr.getInstance().parseFromJson(dataJSON);
                            if (!ptlxList.isEmpty()) {
                                PtlxMgr.getInstance().clearAll();
                                PtlxMgr.getInstance().saveAll(ptlxList);
                            }

                            // 全量保存，先删再存
                            List<IPContractHandedConfigPtjd> ptjdList = PtjdMgr.getInstance().parseFromJson(dataJSON);
                            if (!ptjdList.isEmpty()) {
                                PtjdMgr.getInstance().clearAll();
                                PtjdMgr.getInstance().saveAll(ptjdList);
                            }

                            // The callback is posted back so that the next stage and its dialog
                            // updates run on the main thread.
                            UiUtils.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onComplete();
                                }
                            });
                        } catch (Exception e) {
                            // Any exception while parsing or saving ends this stage with
                            // onFailure, which is also posted to the main thread.
                            e.printStackTrace();
                            UiUtils.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onFailure("");
                                }
                            });
                        }
                    }
                });
            }

            @Override
            public void onError(String result, int errorCode, String errorMsg) {
                callback.onFailure(result);
            }
        });
    }

    /**
     * Recursive batcher: takes up to batchSize entries from the head of allList, requests their
     * handover list, then removes them and calls itself with the rest until the list is empty.
     * allList is changed in place, total stays at the starting size, and completeCount adds up the
     * entries handled so far.
     */
    private void syncProjectListBatch(@NonNull final List<UserPressionInfo> allList,
                                      final int total,
                                      final int completeCount,
                                      @NonNull final ImageProgressActivity2.SyncCallback callback) {
        // Base case, also reached at once for an empty input list; completion is posted rather
        // than called, so it always arrives through the main handler.
        if (allList.size() == 0) {
            UiUtils.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    callback.onComplete();
                }
            });
            return;
        }

        // 获取同步项目编码
        final List<UserPressionInfo> infoList = new ArrayList<>();
        // With 7 entries the first call takes 5 and the next call takes the remaining 2.
        int batchCount = allList.size() < batchSize ? allList.size() : batchSize;
        String projectStr = "";
        for (int i = 0; i < batchCount; i++) {
            UserPressionInfo projectInfo = allList.get(i);
            infoList.add(projectInfo);
            // Codes are joined with "@@": for codes A, B and C the loop builds "A@@B@@C@@", and
            // the next line trims the trailing separator to get "A@@B@@C".
            projectStr += projectInfo.getProjectCode() + "@@";
        }
        projectStr = projectStr.length() > 0 ? projectStr.substring(0, projectStr.length() - 2) : projectStr;

        AcceptanceApi.queryHandoverList(UserSession.getUserId(mContext), projectStr, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(final String result, Object extra) {
                Log.i(TAG, "isFinishing()：" + isFinishing());
                // Same finishing guard as in syncContractConfig: the chain stops here and no
                // callback is called.
                if (isFinishing()) return;
                ThreadPools.getHeavyPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject root = new JSONObject(result);
                            JSONObject dataJSON = root.getJSONObject("data");

                            // Project codes of this batch only, so the delete below removes just
                            // this batch's stored rows before the new ones are saved.
                            List<String> projectNos = UserPressionInfoDao.getProjectCodeList(infoList);

                            List<IPContractHandedProjectList> dataList = ContractHandedProjectMgr.getInstance().parseFromJson(dataJSON);
                            // Rows for these projects are replaced only when the reply parses to a
                            // non-empty list; otherwise the stored rows stay as they are.
                            if (!dataList.isEmpty()) {
                                ContractHandedProjectMgr.getInstance().deleteByProjectNos(projectNos);
                                ContractHandedProjectMgr.getInstance().saveAll(dataList);
                            }

                            UiUtils.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    // The batch is removed and progress is reported on the main
                                    // thread before the next request is sent, so each request
                                    // starts only after the previous reply is stored.
                                    allList.removeAll(infoList);
                                    callback.onProgress(total, completeCount + infoList.size());
                                    syncProjectListBatch(allList, total, completeCount + infoList.size(), callback);
                                }
                            });

                        } catch (JSONException e) {
                            // Only a JSON error fails the whole stage; it is reported, and
                            // onFailure is posted instead of continuing with the next batch.
                            e.printStackTrace();
                            ExceptionReporter.reportException(e);
                            UiUtils.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onFailure("");
                                }
                            });
                        }
                    }
                });
            }

            @Override
            public void onError(final String result, int errorCode, String errorMsg) {
                // A request error does not fail the stage: the batch is counted as done and the
                // next batch is requested, so this batch's stored rows stay unchanged.
                ExceptionReporter.reportMessage("ContractHandedListActivity -> syncIPHTJLListData -> onError：" + result);
                Log.i(TAG, "isFinishing()：" + isFinishing());
                if (isFinishing()) return;
                allList.removeAll(infoList);
                callback.onProgress(total, completeCount + infoList.size());
                syncProjectListBatch(allList, total, completeCount + infoList.size(), callback);
            }
        });
    }

    /**
     * Sends one request per map key. It takes the first key in the map's iteration order with its
     * value list, submits it, and stores the parsed tables. It then removes the key and calls
     * itself until the map is empty. The map passed in is emptied as it goes, and progress counts
     * keys.
     */
    public void syncMainDataBatch(@NonNull final Map<String, List<String>> allZldMap,
                                   final int total,
                                   final int completeCount,
                                   @NonNull final ImageProgressActivity2.SyncCallback callback) {
        if (allZldMap.size() == 0) {
            UiUtils.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    callback.onComplete();
                }
            });
            return;
        }

        // 获取根据项目分组的主键集合
        final String key = (String) allZldMap.keySet().toArray()[0];
        final List<String> valuesList = allZldMap.get(key);
        AcceptanceApi.submitMansionList(key, valuesList, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(final String result, Object extra) {
                Log.i(TAG, "isFinishing()：" + isFinishing());
                if (isFinishing()) return;
                ThreadPools.getHeavyPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject root = new JSONObject(result);
                            JSONObject dataJSON = root.getJSONObject("data");

                            List<String> mansionList = new ArrayList<>();
                            mansionList.add(key);

                            // 项目数据
                            List<IPContractHandedProjectData> projectDataList = ProjectDataMgr.getInstance().parseFromJson(dataJSON);
                            if (!projectDataList.isEmpty()) {
                                // Project data and building risks are replaced by the value list,
                                // while matching and license rows are replaced by the key plus the
                                // value list. Each table is cleared only when its parsed list is
                                // non-empty.
                                ProjectDataMgr.getInstance().deleteByMansions(valuesList);
                                ProjectDataMgr.getInstance().saveAll(projectDataList);
                            }

                            // 楼栋风险
                            List<IPContractHandedMansionRisk> mansionRiskList = MansionRiskMgr.getInstance().parseFromJson(dataJSON);
                            if (!mansionRiskList.isEmpty()) {
                                MansionRiskMgr.getInstance().deleteByMansions(valuesList);
                                MansionRiskMgr.getInstance().saveAll(mansionRiskList);
                            }

                            List<IPContractHandedMatching> matchingList = MatchingMgr.getInstance().parseFromJson(dataJSON);
                            if (!matchingList.isEmpty()) {
                                MatchingMgr.getInstance().deleteByProjectAndMansions(key, valuesList);
                                MatchingMgr.getInstance().saveAll(matchingList);
                            }

                            // 执照
                            List<IPContractHandedLicense> licenseList = LicenseMgr.getInstance().parseFromJson(dataJSON);
                            if (!licenseList.isEmpty()) {
                                LicenseMgr.getInstance().deleteByProjectAndMansions(key, valuesList);
                                LicenseMgr.getInstance().saveAll(licenseList);
                            }

                            UiUtils.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    // The key is removed on the main thread before the recursive
                                    // call, so the next call sees one key fewer and the stage ends
                                    // when none remain.
                                    allZldMap.remove(key);
                                    callback.onProgress(total, completeCount + 1);
                                    syncMainDataBatch(allZldMap, total, completeCount + 1, callback);
                                }
                            });

                        } catch (JSONException e) {
                            // A JSON error reports the exception and fails the stage, leaving the
                            // remaining keys unsent.
                            e.printStackTrace();
                            ExceptionReporter.reportException(e);
                            UiUtils.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onFailure("");
                                }
                            });
                        }
                    }
                });
            }

            @Override
            public void onError(final String result, int errorCode, String errorMsg) {
                // A request error counts the key as done, removes it and continues with the next
                // key, so the tables for that key are not touched.
                ExceptionReporter.reportMessage("ContractHandedListActivity -> syncIPHTJLMainData -> onError：" + result);
                Log.i(TAG, "isFinishing()：" + isFinishing());
                if (isFinishing()) return;
                allZldMap.remove(key);
                callback.onProgress(total, completeCount + 1);
                syncMainDataBatch(allZldMap, total, completeCount + 1, callback);
            }
        });
    }

    /**
     * 项目单元信息同步
     */
    private void syncUnitBatch(final String dataType,
                               @NonNull final List<String> projectNoList,
                               final int total,
                               final int completeCount,
                               @NonNull final ImageProgressActivity2.SyncCallback callback) {
        // Works like syncProjectListBatch but takes pairBatchSize project numbers per request and
        // forwards dataType each time. projectNoList is emptied in place as batches finish. An
        // empty list posts onComplete at once.
        if (projectNoList.size() == 0) {
            UiUtils.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    callback.onComplete();
                }
            });
            return;
        }

        // 获取同步项目编码
        final List<String> projectNos = new ArrayList<>();
        // With 5 project numbers the batches are 2, 2 and 1.
        final int batchCount = projectNoList.size() < pairBatchSize ? projectNoList.size() : pairBatchSize;
        String projectStr = "";
        for (int i = 0; i < batchCount; i++) {
            String projectNo = projectNoList.get(i);
            projectNos.add(projectNo);
            projectStr += projectNo + "@@";
        }
        // The same "@@" join as in syncProjectListBatch, with the trailing separator removed.
        projectStr = projectStr.length() > 0 ? projectStr.substring(0, projectStr.length() - 2) : projectStr;

        AcceptanceApi.queryProjectUsers(UserSession.getUserId(mContext), projectStr, dataType, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(final String result, Object extra) {
                Log.i(TAG, "isFinishing()：" + isFinishing());
                if (isFinishing()) return;
                ThreadPools.getHeavyPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject root = new JSONObject(result);
                            JSONObject dataJSON = root.getJSONObject("data");

                            // Units, buildings, phases and projects each replace the stored rows
                            // for this batch's numbers under data type "1", and only when their
                            // parsed list is non-empty.
                            List<String> batchNos = projectNos;
                            // 保存单元
                            List<UnitInfo> unitList = UnitInfoMgr.getInstance().parseFromJson(dataJSON);
                            if (!unitList.isEmpty()) {
                                UnitInfoMgr.getInstance().deleteByProjectCode2("1", batchNos);
                                UnitInfoMgr.getInstance().saveAll(unitList);
                            }

                            // 保存楼栋
                            List<BeansInfo> beanList = BeansInfoMgr.getInstance().parseFromJson(dataJSON);
                            if (!beanList.isEmpty()) {
                                BeansInfoMgr.getInstance().deleteByDataTypeAndProjectCodes("1", batchNos);
                                BeansInfoMgr.getInstance().saveAll(beanList);
                            }

                            // 保存分期
                            List<PhasesInfo> phaseList = PhasesInfoMgr.getInstance().parseFromJson(dataJSON);
                            if (!phaseList.isEmpty()) {
                                PhasesInfoMgr.getInstance().deleteByTypeAndProjects("1", batchNos);
                                PhasesInfoMgr.getInstance().saveAll(phaseList);
                            }

                            // 保存项目
                            List<ProjectInfo> projectList = ProjectInfoMgr.getInstance().parseFromJson(dataJSON);
                            if (!projectList.isEmpty()) {
                                ProjectInfoMgr.getInstance().deleteByDataTypeAndCodes("1", batchNos);
                                ProjectInfoMgr.getInstance().saveAll(projectList);
                            }

                            UiUtils.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    // Removes this batch from the shared list before the recursive
                                    // call, so each number is requested once.
                                    projectNoList.removeAll(projectNos);
                                    callback.onProgress(total, completeCount + projectNos.size());
                                    syncUnitBatch(dataType, projectNoList, total, completeCount + projectNos.size(), callback);
                                }
                            });

                        } catch (JSONException e) {
                            // A JSON error posts onFailure and ends stage 4; this path does not
                            // call ExceptionReporter.
                            e.printStackTrace();
                            UiUtils.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onFailure("");
                                }
                            });
                        }
                    }
                });
            }

            @Override
            public void onError(String result, int errorCode, String errorMsg) {
                // A request error skips the batch and continues. Unlike the other batchers, this
                // path is posted to the main handler, and the finishing check runs there.
                UiUtils.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        Log.i(TAG, "isFinishing()：" + isFinishing());
                        if (isFinishing()) return;
                        projectNoList.removeAll(projectNos);
                        callback.onProgress(total, completeCount + projectNos.size());
                        syncUnitBatch(dataType, projectNoList, total, completeCount + projectNos.size(), callback);
                    }
                });
            }
        });
    }

    /**
     * 过滤项目列表
     */
    private List<UserPressionInfo> filterPressionList() {
        // Loaded on first use from the current user's rows with type 1 and cached in the field, so
        // later syncs skip the lookup.
        if (userPressionList == null) {
            UserPresionInfoMgr userPresionInfoMgr = new UserPresionInfoMgr(this);
            userPressionList = userPresionInfoMgr.findByCurrentUserAndType(Integer.parseInt("1"));
        }
        // A new list on every call, so the batcher's removeAll empties this copy and not the
        // cached userPressionList.
        List<UserPressionInfo> projectList = new ArrayList<>();
        // The selected codes are stored as one comma-separated string under the key that
        // BacklogItemsFilterActivity builds for WarningFollow.
        String projectCodeStr = SharedPrefsUtils.getValue(this, BacklogItemsFilterActivity.buildProjectCodeKey(IPBacklogProjectInfo.BacklogFunctionType.WarningFollow), "");
        // 如果未设置，默认获取全部项目查询
        if ( TextUtils.isEmpty(projectCodeStr) ) {
            // An empty or absent setting means every cached permission row is synced.
            projectList.addAll(userPressionList);
        } else {
            // The result follows the order of the saved codes. A code that matches several rows
            // adds each of them, and a code with no match adds nothing. With saved "B,A" and rows
            // for A, B and C, the result is [B, A].
            String[] projectCodes = projectCodeStr.split(",");
            String[] allProjectCodes = Arrays.asList(projectCodes).toArray(new String[0]);
            for (String code : allProjectCodes) {
                for (UserPressionInfo info : userPressionList) {
                    if (code.equals(info.getProjectCode())) {
                        projectList.add(info);
                    }
                }
            }
        }
        return projectList;
    }

    /**
     * 抽取项目编号列表
     */
    private List<String> extractProjectNos(List<IPContractHandedProjectList> dataList) {
        // Collects the distinct getZprojNo values in first-seen order; with values P1, P2, P1 the
        // result is [P1, P2].
        List<String> ret = new ArrayList<>();
        for (IPContractHandedProjectList data : dataList) {
            if (!ret.contains(data.getZprojNo())) {
                ret.add(data.getZprojNo());
            }
        }
        return ret;
    }

}
