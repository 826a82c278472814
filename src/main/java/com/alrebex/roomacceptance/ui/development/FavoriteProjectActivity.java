/*
 * Lets the user choose favourite projects from the projects stored locally and keeps those
 * favourites in step with the server. loadProjects fetches the user's project codes. If the local
 * project table is empty or its codes differ from the server's, the user is asked to sync, and
 * syncBaseData replaces the local project, instal, mansion and unit data before loadFavorites
 * runs. loadFavorites asks the server for the current favourites and records their codes in
 * favoriteCodes and AppSettings. refreshList rebuilds projects from the local table and ticks each
 * one whose code is in favoriteCodes. saveFavorites sends the ticked ones and stores them locally
 * once the server accepts them.
 */
package com.alrebex.roomacceptance.ui.development;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.factory.ThreadPools;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.mgr.AppSettings;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.mgr.ZzInstalMgr;
import com.alrebex.roomacceptance.mgr.ZzMansionMgr;
import com.alrebex.roomacceptance.mgr.ZzProjectMgr;
import com.alrebex.roomacceptance.mgr.ZzUnitMgr;
import com.alrebex.roomacceptance.model.ZzProject;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.development.adapter.ProjectCheckAdapter;
import com.alrebex.roomacceptance.ui.development.model.FavoriteProject;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.ListUtils;
import com.alrebex.roomacceptance.util.NetworkUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.UiUtils;
import com.alrebex.roomacceptance.wiget.CommonHeaderView;
import com.alrebex.roomacceptance.wiget.MyDialog;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteProjectActivity extends BaseActivity {

    private TextView emptyView;
    private ListView listView;
    private MyDialog loadingDialog;
    private ProjectCheckAdapter adapter;
    /**
     * Same list instance the adapter was built with. refreshList clears and refills it in place,
     * and the check flags on its items decide what saveFavorites sends.
     */
    private ArrayList<ZzProject> projects = new ArrayList<>();
    /**
     * Project codes currently treated as favourites. loadFavorites fills it from the server and
     * resetFavorites from AppSettings; refreshList reads it.
     */
    private HashSet<String> favoriteCodes = new HashSet<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite_project);
        initViews();
        loadProjects();
    }

    protected void initViews() {
        emptyView = (TextView) findViewById(R.id.tv_nodata);
        CommonHeaderView headerView = (CommonHeaderView) findViewById(R.id.common_head);
        headerView.getIvRight().setImageResource(R.drawable.enter);
        headerView.setIconVisibity(true, true, false);
        headerView.setHeaderListener(new CommonHeaderView.HeaderListener() {
            @Override
            public void clickRight2() {

            }

            @Override
            public void clickRight() {
                // The right header icon commits the ticked projects.
                saveFavorites();
            }

            @Override
            public void clickLeft() {
                finish();
            }

        });
        listView = (ListView) findViewById(R.id.ll_select_project);
        adapter = new ProjectCheckAdapter(mContext, projects, R.layout.item_favorite_project);
        listView.setAdapter(adapter);
    }

    private void loadProjects() {
        // Offline, the screen shows the favourites last saved locally without contacting the
        // server.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showMessage("网络连接失败");
            resetFavorites();
            return;
        }
        // Requests the user's project scope. Each entry in data.xmfwList supplies one zprojNo.
        AcceptanceApi.requestUserFlags(UserSession.getUserId(), "X", new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String obj, Object object) {
                closeLoadDialog();
                try {
                    JSONObject data = new JSONObject(obj).optJSONObject("data");
                    List<String> list = new ArrayList<>();
                    try {
                        // A missing data object yields an empty array. A JSONException while
                        // reading keeps the codes gathered so far.
                        JSONArray jsonArray = data == null ? new JSONArray() : data.getJSONArray("xmfwList");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            list.add(jsonArray.optJSONObject(i).optString("zprojNo"));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // With no server codes the flow ends here with a toast and without
                    // resetFavorites, so the list is left unfilled.
                    if(list.size()<1){
                        ToastUtils.showShort(mContext,"没有项目数据");
                        return;
                    }
                    List<ZzProject> localProjects = ZzProjectMgr.getInstance().findAllForUser();
                    if (localProjects.size() < 1) {
                        showSyncDialog(list);
                        return;
                    } else {
                        List<String> localCodes = new ArrayList<>();
                        for (ZzProject project : localProjects) {
                            localCodes.add(project.getZprojNo());
                        }

                        // A non-empty result from ListUtils.symmetricDifference of the local and
                        // server codes triggers the sync prompt. An empty one goes straight to
                        // loadFavorites.
                        boolean hasDifference = ListUtils.symmetricDifference(localCodes, list).size() > 0;
                        if (hasDifference) {
                            showSyncDialog(list);
                            return;
                        } else {
                            loadFavorites(list);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached after loadFavorites is called or when the response fails to parse. The
                // list is filled from the locally saved favourites, and loadFavorites redraws it
                // again when its success callback runs.
                resetFavorites();
            }

            @Override
            public void onError(String msg, int errorNo, String strMsg) {
                closeLoadDialog();
                ToastUtils.showLong(mContext, strMsg);
                resetFavorites();
            }
        });
        showLoadDialog();
    }

    /**
     * Confirming starts syncBaseData with the server codes. Declining finishes the activity.
     */
    private void showSyncDialog(final List<String> codes) {
        CustomDialogHelper.showRichMessageDialog(mContext, "温馨提示", (Object) "请进行基础数据同步", "立即同步", "关闭", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                syncBaseData(codes);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
    }

    private void syncBaseData(final List<String> codes) {
        // With no codes nothing is requested and no dialog appears. loadProjects only reaches here
        // with at least one code.
        if (codes == null || codes.size() < 1) {
            return;
        }
        loadingDialog = MyDialog.showLoading(mContext, "正在同步基础数据", false, null);
        AcceptanceApi.requestProjectsByUser(UserSession.getUserId(), codes, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(final String obj, Object object) {
                // Parsing and writing run on the heavy thread pool. Each manager is cleared and
                // then refilled from the same data object: projects first, then instal, mansion
                // and unit entries. A JSONException stops the remaining steps, but the success
                // steps below still run.
                ThreadPools.getHeavyPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject data = new JSONObject(obj).optJSONObject("data");
                            ZzProjectMgr.getInstance().deleteAllForUser();
                            ZzProjectMgr.getInstance().updateFromJson(data);
                            ZzInstalMgr.getInstance().clearAll();
                            ZzInstalMgr.getInstance().updateFromJson(data);
                            ZzMansionMgr.getInstance().clearAll();
                            ZzMansionMgr.getInstance().updateFromJson(data);
                            ZzUnitMgr.getInstance().clearAll();
                            ZzUnitMgr.getInstance().updateFromJson(data);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // UiUtils.postDelayed2 with zero delay queues the toast, the dialog
                        // dismissal and loadFavorites after the database work is done.
                        UiUtils.postDelayed2(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showShort(mContext, "同步成功");
                                loadingDialog.dismiss();
                                loadFavorites(codes);
                            }
                        }, 0);
                    }
                });
            }

            @Override
            public void onError(String msg, int errorNo, String strMsg) {
                loadingDialog.dismiss();
                ToastUtils.showLong(mContext, msg);
            }
        });
    }

    /**
     * Submits the codes and expects data to be an array of JSON objects. Gson parses each into a
     * FavoriteProject, whose setcode is added to favoriteCodes. The set is saved through
     * AppSettings before the list is redrawn.
     */
    private void loadFavorites(List<String> list) {
        AcceptanceApi.submitProjectCodes(UserSession.getUserId(), list, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String obj, Object object) {
                closeLoadDialog();
                try {
                    List<FavoriteProject> favoriteProjects = new ArrayList<>();
                    Gson gson = new Gson();
                    JSONObject jsonObject = new JSONObject(obj);
                    // getJSONArray throws if data is absent or not an array. The catch then leaves
                    // favoriteCodes, the stored favourites and the list unchanged.
                    JSONArray array = jsonObject.getJSONArray("data");
                    for (int i = 0; i < array.length(); i++) {
                        favoriteProjects.add(gson.fromJson(array.optString(i), FavoriteProject.class));

                    }
                    for (FavoriteProject project : favoriteProjects) {
                        favoriteCodes.add(project.getSetcode());
                    }
                    AppSettings.saveFavoriteProjects(favoriteCodes);
                    refreshList();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String msg, int errorNo, String strMsg) {
                // On failure the locally saved favourites are shown instead.
                closeLoadDialog();
                ToastUtils.showLong(mContext, strMsg);
                resetFavorites();
            }
        });
        showLoadDialog();
    }

    /**
     * Collects the project numbers of the ticked rows, and an empty selection is still submitted.
     * Local favourites are overwritten only in the success callback, so a failed submit keeps the
     * previous ones.
     */
    private void saveFavorites() {
        final HashSet<String> codes = new HashSet<>();
        List<ZzProject> list = new ArrayList<>();
        for (ZzProject p : projects) {
            if (p.isCheck()) {
                codes.add(p.getZprojNo());
                list.add(p);
            }
        }
        AcceptanceApi.submitProjectNames(UserSession.getUserId(), list, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String obj, Object object) {
                closeLoadDialog();
                AppSettings.saveFavoriteProjects(codes);
                ToastUtils.showShort(mContext, "保存成功");
                // 先提交数据到服务器，确定无误后在保存本地数据，并销毁界面
                ThreadPools.getHeavyPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The sleep runs on a pool thread, so the screen closes about one
                            // second after the success toast without the UI thread waiting.
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        UiUtils.postDelayed2(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 0);

                    }
                });
            }

            @Override
            public void onError(String msg, int errorNo, String strMsg) {
                closeLoadDialog();
                ToastUtils.showLong(mContext, strMsg);
            }
        });
        showLoadDialog();
    }

    private void resetFavorites() {
        // Replaces whatever favoriteCodes held with the favourites stored in AppSettings, then
        // redraws.
        favoriteCodes.clear();
        favoriteCodes.addAll(AppSettings.getFavoriteProjects());
        refreshList();
    }

    private void refreshList() {
        // 更新列表
        projects.clear();
        projects.addAll(ZzProjectMgr.getInstance().findAllForUser());
        // 标记关注项目
        for (ZzProject p : projects) {
            // Every project's flag is reset, so a project no longer in favoriteCodes becomes
            // unticked. With favoriteCodes {A} and local projects [A, B], A is ticked and B is
            // not.
            if (favoriteCodes.contains(p.getZprojNo())) {
                p.setCheck(true);
            } else {
                p.setCheck(false);
            }
        }
        // 数量变化
        if (projects.size() > 0) {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }
}
