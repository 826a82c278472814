/*
 * Lets the user pick an item from a tree list and returns the choice to the calling screen through
 * setResult, in one of three modes read from the "opertcode" extra. In mode "2", a three-level
 * category tree is built at once from the passed CIBaseQryInfo and local lookup tables, and
 * tapping a node ends the screen with result 101. In the other modes, loadBuildingList fetches
 * unit data from the server and builds a building tree; mode "1" returns the checked node as
 * result 100. Mode "3" first asks for the user's project codes, then loadQmData stores those
 * projects in local tables, then the tree is rebuilt from them. Its confirm button uploads the
 * checked and unchecked entries and ends with result 102. The handler runs each follow-up step on
 * the main thread and reads the projectCodes field, which the permission callback fills just
 * before it posts.
 */
package com.alrebex.roomacceptance.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.CiSxRightListAdapter;
import com.alrebex.roomacceptance.adapter.RightListAdapter;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.mgr.CIBaseQryBylbInfoMgr;
import com.alrebex.roomacceptance.mgr.CIBaseQryFxgcInfoMgr;
import com.alrebex.roomacceptance.mgr.CheckBulidQryListInfoMgr;
import com.alrebex.roomacceptance.mgr.CheckEntryInfoMgr;
import com.alrebex.roomacceptance.mgr.PhasesInfoMgr;
import com.alrebex.roomacceptance.mgr.QmBanInfoMgr;
import com.alrebex.roomacceptance.mgr.QmUnitInfoMgr;
import com.alrebex.roomacceptance.mgr.UnitInfoMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.CIBaseQryBylbInfo;
import com.alrebex.roomacceptance.model.CIBaseQryFxgcInfo;
import com.alrebex.roomacceptance.model.CIBaseQryInfo;
import com.alrebex.roomacceptance.model.CIBaseQryZfbgcInfo;
import com.alrebex.roomacceptance.model.CheckBulidQryInfo;
import com.alrebex.roomacceptance.model.CheckBulidQryLevelInfo;
import com.alrebex.roomacceptance.model.CheckBulidQryLeveltwoInfo;
import com.alrebex.roomacceptance.model.CheckBulidQryUnitInfo;
import com.alrebex.roomacceptance.model.CheckEntryInfo;
import com.alrebex.roomacceptance.model.PhasesInfo;
import com.alrebex.roomacceptance.model.QmBanInfo;
import com.alrebex.roomacceptance.model.QmMainData;
import com.alrebex.roomacceptance.model.QmUnitInfo;
import com.alrebex.roomacceptance.model.ResponseQmMainData;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.workface.BaseDecorationActivity;
import com.alrebex.roomacceptance.util.JsonUtil;
import com.alrebex.roomacceptance.util.NetworkUtils;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.ViewUtils2;
import com.alrebex.roomacceptance.wiget.AppListView;
import com.alrebex.roomacceptance.wiget.MyDialog;
import com.alrebex.roomacceptance.wiget.Title;
import com.alrebex.roomacceptance.wiget.treeview.Node;
import com.alrebex.roomacceptance.wiget.treeview.TreeItem;
import com.alrebex.roomacceptance.wiget.treeview.TreeListAdapter;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Picker screen whose behaviour depends on the "opertcode", "projectCode", "unit_no", "buildingid"
 * and "mciBaseQryInfo" intent extras; results go back with codes 100, 101 or 102.
 */
public class CISxRightListViewActivity extends BaseDecorationActivity {

    private ListView listView;
    private Button confirmButton;
    /**
     * Set only in category mode, from the "mciBaseQryInfo" extra; submitOrComplete walks its zfbgc
     * list.
     */
    private CIBaseQryInfo queryInfo;
    /**
     * An empty or null value makes submitOrComplete keep only items whose zjyppz is "03"; any
     * other value keeps them all.
     */
    private String unitNo;
    /**
     * Flat list of the entries of every tree level, handed to the adapter as one list; it is
     * replaced on each rebuild, not appended to.
     */
    private List<TreeItem> nodes;
    /**
     * Adapter for the category tree (mode "2").
     */
    private RightListAdapter nodeAdapter;
    /**
     * Adapter for the building tree; it stays null until loadBuildingList succeeds once with
     * isRefresh false, and refreshFragments returns early while it is null.
     */
    private CiSxRightListAdapter treeAdapter;
    /**
     * Read from the "projectCode" extra; MSG_RELOAD_LIST and refreshFragments reload with this
     * same code.
     */
    private String projectCode = "";

    /**
     * These three values are compared against the "opertcode" extra to choose the mode.
     */
    public static final String OPERT_CODE_SELECT_BUILDING = "1";
    public static final String OPERT_CODE_SELECT_CATEGORY = "2";
    public static final String OPERT_CODE_USER_PROJECTS = "3";

    private CheckEntryInfoMgr checkEntryInfoMgr;
    private PhasesInfoMgr phasesInfoMgr;
    private QmBanInfoMgr qmBanInfoMgr;
    private QmUnitInfoMgr qmUnitInfoMgr;
    private UnitInfoMgr unitInfoMgr;
    /**
     * Created only when the network check passes, so it may be null; dismissLoading checks for
     * that.
     */
    private MyDialog loadingDialog2;

    /**
     * Message codes for the handler; MSG_SYNC_PROJECTS is posted after the permission query, and
     * MSG_RELOAD_LIST after the project data is stored.
     */
    private final int MSG_SYNC_PROJECTS = 0;
    private final int MSG_RELOAD_LIST = 1;
    private final int MSG_RESERVED = 2;



    /**
     * Bound to the main looper, so the next request and the later list rebuild start on the UI
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SYNC_PROJECTS:
                    // Reads the projectCodes field, so showUpdateDialogForIds must run before this
                    // message is posted, as the permission callback does.
                    loadQmData(getProjectCodes());
                    break;
                case MSG_RELOAD_LIST:
                    // isRefresh is false here, so the tree is rebuilt and shown instead of the
                    // screen closing.
                    loadBuildingList(projectCode, "", false);
                    break;
                case MSG_RESERVED:
                    break;
            }
        }
    };

    /**
     * Order matters: the layout must be added before onHide looks up views, and onHide must create
     * the managers and views before onReset uses them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.addContentLayout(R.layout.activity_ci_sx_right_list);
        onHide();
        onReset();
    }

    /**
     * Looks up the title bar, list and confirm button and creates the local data managers used by
     * the load and sync steps.
     */
    private void onHide() {
        this.titleBar = (Title) findView(android.support.v4.R.id.title);
        this.listView = (ListView) findViewById(R.id.ci_right_list_lv);
        this.confirmButton = (Button) findViewById(R.id.ci_right_list_confrim_btn);
        checkEntryInfoMgr = new CheckEntryInfoMgr(this);
        phasesInfoMgr = new PhasesInfoMgr(this);
        qmBanInfoMgr = new QmBanInfoMgr(this);
        qmUnitInfoMgr = new QmUnitInfoMgr(this);
    }

    /**
     * Picks the mode from the "opertcode" extra, which must be present because it is dereferenced
     * with equals directly, and then starts that mode's loading.
     */
    private void onReset() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        projectCode = getIntent().getStringExtra("projectCode");
        // Category mode works only on data already passed in or stored locally, so no network
        // check is made.
        if (getIntent().getStringExtra("opertcode").equals(OPERT_CODE_SELECT_CATEGORY)) {
            titleBar.setTitle(R.string.choose_category_inspection);
            queryInfo = (CIBaseQryInfo) getIntent().getSerializableExtra("mciBaseQryInfo");
            submitOrComplete();
            // The confirm button is hidden here because a tap on a node in the category tree
            // returns the result at once.
            confirmButton.setVisibility(View.GONE);
        } else {
            titleBar.setTitle(R.string.choose_building_unit);
            // Without a network, nothing is requested and the list stays empty; the confirm button
            // below is still shown.
            if (NetworkUtils.isNetworkAvailable(this)) {
                loadingDialog2 = MyDialog.showLoading(this, "加载中...", true, null);
                // Mode "3" gets the permitted project codes first, then syncs them and reloads the
                // list. Mode "1", and any other value besides "2" and "3", loads the building list
                // directly.
                if (getIntent().getStringExtra("opertcode").equals(OPERT_CODE_USER_PROJECTS)) {
                    uploadPendingPhotos();
                } else {
                    loadBuildingList(projectCode, "", false);
                }
            } else {
                ToastUtils.showShort(this, "当前网络连接不佳，请检查网络");
            }
            this.confirmButton.setVisibility(View.VISIBLE);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The mode is checked again at click time: mode "1" returns the checked node,
                    // and every other mode uploads the tree state.
                    if (getIntent().getStringExtra("opertcode").equals(OPERT_CODE_SELECT_BUILDING)) {
                        Node node = treeAdapter.getCheckedNode();
                        Intent intent = new Intent();
                        // With nothing checked, empty title and ids are returned; unit_no is not
                        // put in this branch.
                        if (StringUtils.isNodeEmpty(node) || StringUtils.isEmpty(node.getName())) {
                            intent.putExtra("tittle", "");
                            intent.putExtra("zmansion_no", "");
                            intent.putExtra("zinstal_no", "");
                        } else {
                            // The ids come from the node's ancestors. For a level-2 node, its own
                            // id is the unit, its pId the building, and its grandparent's id (the
                            // parent's pId) the phase. The title joins three names with "/", for
                            // example "Phase 1/Building 3/Unit 2".
                            if (node.getLevel() == 2) {
                                intent.putExtra("tittle", node.getParent().getParent().getName() + "/" + node.getParent().getName() + "/" + node.getName());
                                intent.putExtra("unit_no", node.getId());
                                intent.putExtra("zmansion_no", node.getpId());
                                intent.putExtra("zinstal_no", node.getParent().getpId());
                            } else if (node.getLevel() == 1) {
                                intent.putExtra("tittle", node.getParent().getName() + "/" + node.getName());
                                intent.putExtra("unit_no", "");
                                intent.putExtra("zmansion_no", node.getId());
                                intent.putExtra("zinstal_no", node.getpId());
                            } else {
                                intent.putExtra("tittle", node.getName());
                                intent.putExtra("unit_no", "");
                                intent.putExtra("zmansion_no", "");
                                intent.putExtra("zinstal_no", node.getId());
                            }
                        }
                        // Result code 100 tells the caller that a building or unit was chosen.
                        CISxRightListViewActivity.this.setResult(100, intent);
                        CISxRightListViewActivity.this.finish();
                    }else {
                        if (NetworkUtils.isNetworkAvailable(mContext)) {
                            // The dialog opened here is dismissed by the upload callbacks in
                            // refreshFragments.
                            loadingDialog2 = MyDialog.showLoading(mContext, "加载中...", true, null);
                            refreshFragments();
                        } else {
                            ToastUtils.showShort(mContext, "当前网络连接不佳，请检查网络");
                        }
                    }
                }
            });
        }
        // Hidden in both modes, after either branch has run.
        titleBar.setIvMenuVisibility(View.GONE);
        titleBar.setIvSyncVisibility(View.GONE);
        titleBar.setTvPendingVisibility(View.GONE);
    }

    /** 查询用户有权限的项目编码，再同步这些项目的数据 */
    private void uploadPendingPhotos() {
        String userToken = UserSession.getUserId(this);

        // Asks the server for the user's permission records with type "3"; the callback pulls the
        // project codes out of them.
        AcceptanceApi.queryUserType(userToken, "3", new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String response, Object tag) {
                try {
                    // Expects a "data" object whose "userjurisdictionInfoList" holds an array; its
                    // text is read with getString and parsed again into a JSONArray.
                    JSONObject info = new JSONObject(response).getJSONObject("data");
                    JSONArray info2 = new JSONArray(info.getString("userjurisdictionInfoList"));
                    Log.e("info","------>>>"+info2.length());
                    // With no permission records, the loading dialog is closed and the sync never
                    // starts, so the list stays empty.
                    if(info2.length() == 0){
                        ToastUtils.showShort(getBaseContext(),"该用户没有项目权限数据");
                        dismissLoading();
                        return;
                    }
                    // Codes are collected in response order and duplicates are kept; a record
                    // without "projectCode" throws and is handled by the catch below.
                    List<String> projectCodes = new ArrayList<>();
                    for (int i = 0; i < info2.length(); i++) {
                        JSONObject projectObj = info2.getJSONObject(i);
                        String projectCode = projectObj.getString("projectCode");
                        projectCodes.add(projectCode);
                    }
                    // Stores the codes in the field before the message is posted, because the
                    // handler reads them from there.
                    showUpdateDialogForIds(projectCodes);
                    handler.sendEmptyMessage(MSG_SYNC_PROJECTS);
                } catch (Exception e) {
                    e.printStackTrace();
                    dismissLoading();
                }
            }

            @Override
            public void onError(String error, int errorCode, String tag) {
                ToastUtils.showShort(getBaseContext(),error);
                dismissLoading();
            }
        });
    }
    /**
     * Shared state between the permission callback, which writes it, and the MSG_SYNC_PROJECTS
     * handler, which reads it; it stays empty until the first assignment.
     */
    List<String> projectCodes = new ArrayList<>();
//接口里面取用
    public List<String> getProjectCodes() {
        return this.projectCodes;
    }

    //用来传遍历的值用
    public void showUpdateDialogForIds(List<String> projectCodes) {
        this.projectCodes = projectCodes;

    }


    /**
     * Fetches check data for the given projects. On success it replaces their rows in the four
     * local tables and posts MSG_RELOAD_LIST. The loading dialog stays open until loadBuildingList
     * closes it. Every failure path shows a toast and closes the dialog.
     */
    private void loadQmData(List<String> projectCodes) {
            AcceptanceApi.queryProjectCheckData(UserSession.getUserId(this),projectCodes, new StringCallBack.ResponseListener() {
                @Override
                public void onSuccess(String response, Object tag) {
                    try {
                        ResponseQmMainData responseObj = JsonUtil.fromJson(response, ResponseQmMainData.class);
                        // If the response reports failure, nothing is deleted or written.
                        if (responseObj.isSuccess()) {
                            QmMainData data = responseObj.getData();
                            // 清理对应项目数据
                            clearProjectData(projectCodes);
                            // 写入数据
                            if (data != null) {
                                checkEntryInfoMgr.createAll(data.getQmProjectInfoList());
                                // Set right before createAll on the same manager, and it stays set
                                // on this instance for its later calls.
                                phasesInfoMgr.jsonKey = "qmPhasesInfoList";
                                phasesInfoMgr.createAll(data.getQmPhasesInfoList());
                                qmBanInfoMgr.createAll(data.getQmBanInfoList());
                                qmUnitInfoMgr.createAll(data.getQmUnitInfoList());
                            }

                            // Posted after the writes finish, so the rebuilt list reads the new
                            // rows.
                            handler.sendEmptyMessage(MSG_RELOAD_LIST);
                        } else {
                            ToastUtils.showShort(getBaseContext(), "处理数据失败");
                            dismissLoading();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.i(TAG, "syncBaseData() 失败：" + e.getMessage());
                        ToastUtils.showShort(getBaseContext(), "处理数据失败");
                        dismissLoading();
                    }
                }

                @Override
                public void onError(String error, int errorCode, String tag) {
                    Log.i(TAG, "syncBaseData() 失败：" + error);
                    ToastUtils.showShort(getBaseContext(), "处理数据失败");
                    dismissLoading();
                }

                // Deletes the rows of data type "3" for each given project from all four tables
                // used by the later rebuild.
                private void clearProjectData(List<String> projectCodes) {
                    qmUnitInfoMgr.deleteByDataTypeAndProjects("3",projectCodes);
                    qmBanInfoMgr.deleteByProjectCodes("3",projectCodes);
                    phasesInfoMgr.deleteByTypeAndProjects("3",projectCodes);
                    checkEntryInfoMgr.deleteByProjectCodes("3",projectCodes);
                }
            });
    }

    /**
     * Builds the category tree from queryInfo. A zfbgc entry is kept only if at least one of its
     * fxgc entries has at least one kept bylb item. For example, with unitNo empty, Z1 has F1
     * (items with zjyppz "03" and "01") and F2 (one item with "01"). The result keeps Z1, F1 and
     * the "03" item, and drops F2. With a unitNo set, all three items and both F entries stay.
     */
    private void submitOrComplete() {
        unitNo = getIntent().getStringExtra("unit_no");
        nodes = new ArrayList<>();

        HashMap<String, CIBaseQryZfbgcInfo> beansZfcgcHashMap = new HashMap<>();
        HashMap<String, CIBaseQryBylbInfo> byglHashMap = new HashMap<>();
        HashMap<String, CIBaseQryFxgcInfo> fxgcHashMap = new HashMap<>();
        // Entries whose zzfbid_t is empty are skipped with all their children; the value must not
        // be null, since isEmpty is called on it.
        for (int i = 0; i < queryInfo.getBeansZfcgcInfo().size(); i++) {
            if (!(queryInfo.getBeansZfcgcInfo().get(i)
                    .getZzfbid_t()).isEmpty()) {
                // Children are looked up in the local table by the parent's zzfbid, not taken from
                // queryInfo.
                List<CIBaseQryFxgcInfo> allFx = CIBaseQryFxgcInfoMgr.getInstance().findList("zzfbid"
                        , queryInfo.getBeansZfcgcInfo().get(i).getZzfbid());
                List<CIBaseQryFxgcInfo> filteredFx = new ArrayList<>();
                for (int j = 0; j < allFx.size(); j++) {
                    // The same empty-check rule applies to zfxid_t at the second level.
                    if (!(allFx.get(j).getZfxid_t()).isEmpty()) {
                        // Items are looked up by zfxid, together with an empty value for the
                        // zdelflg key.
                        List<CIBaseQryBylbInfo> allItems = CIBaseQryBylbInfoMgr.getInstance().findListByKeyValues3("zfxid"
                                , allFx.get(j).getZfxid(), "zdelflg", "");
                        List<CIBaseQryBylbInfo> filteredItems = new ArrayList<>();
                        for (int k = 0; k < allItems.size(); k++) {
                            CIBaseQryBylbInfo bylbInfo = allItems.get(k);
                            // This check runs for every item, so the filter on unitNo applies to
                            // the whole tree.
                            if(TextUtils.isEmpty(unitNo)){
                                if("03".equals(bylbInfo.getZjyppz())){
                                    filteredItems.add(bylbInfo);
                                    // The maps are keyed by id, so an item reached more than once
                                    // appears once, and the later put replaces the earlier object.
                                    byglHashMap.put(bylbInfo.getZjypbid(),bylbInfo);
                                }
                            }else{
                                filteredItems.add(bylbInfo);
                                byglHashMap.put(bylbInfo.getZjypbid(),bylbInfo);
                            }
                        }
                        if (filteredItems.size() > 0) {
                            filteredFx.add(allFx.get(j));
                            fxgcHashMap.put(allFx.get(j).getZfxid(),allFx.get(j));
                        }
                    }
                }
                if (filteredFx.size() > 0) {
                    beansZfcgcHashMap.put(queryInfo.getBeansZfcgcInfo().get(i).getZzfbid()
                            , queryInfo.getBeansZfcgcInfo().get(i));
                }
            }
        }

        // Copying out of the HashMaps loses any order, so the three sorts below set the display
        // order.
        List<CIBaseQryZfbgcInfo> zfbgcInfos = new ArrayList<>();
        collectValues(beansZfcgcHashMap,zfbgcInfos);
        List<CIBaseQryBylbInfo> bylbInfos = new ArrayList<>();
        collectValues(byglHashMap,bylbInfos);
        List<CIBaseQryFxgcInfo> fxgcInfos = new ArrayList<>();
        collectValues(fxgcHashMap,fxgcInfos);

        // Sorts by znum, then by id as a string when znum is equal. For example, znum 2 against 5
        // gives -3, so the first comes first; equal znum with ids "A10" and "A9" puts "A10" first.
        Collections.sort(zfbgcInfos, new Comparator<CIBaseQryZfbgcInfo>() {
            @Override
            public int compare(CIBaseQryZfbgcInfo o1, CIBaseQryZfbgcInfo o2) {
                if(o1.getZnum() == o2.getZnum()){
                    return o1.getZzfbid().compareTo(o2.getZzfbid());
                }else {
                    return o1.getZnum() - o2.getZnum();
                }
            }
        });
        Collections.sort(fxgcInfos, new Comparator<CIBaseQryFxgcInfo>() {
            @Override
            public int compare(CIBaseQryFxgcInfo o1, CIBaseQryFxgcInfo o2) {
                if(o1.getZnum() == o2.getZnum()){
                    return o1.getZfxid().compareTo(o2.getZfxid());
                }else {
                    return o1.getZnum()- o2.getZnum() ;
                }
            }
        });

        Collections.sort(bylbInfos, new Comparator<CIBaseQryBylbInfo>() {
            @Override
            public int compare(CIBaseQryBylbInfo o1, CIBaseQryBylbInfo o2) {
                if(o1.getZnum() == o2.getZnum()){
                    return o1.getZjypbid().compareTo(o2.getZjypbid());
                }else {
                    return o1.getZnum() - o2.getZnum();
                }
            }
        });


        // Parents are added before children: all zfbgc entries, then fxgc, then bylb, as one flat
        // list for the adapter.
        nodes.addAll(zfbgcInfos);
        nodes.addAll(fxgcInfos);
        nodes.addAll(bylbInfos);
        try {
            nodeAdapter = new RightListAdapter(listView, getBaseContext()
                    , nodes, 0);
            nodeAdapter.setItemClickListener(new TreeListAdapter.NodeClickListener() {
                @Override
                public void onClick(Node node, int level) {
                    // Taps that come too soon after the last one are ignored, so a double tap
                    // can't finish the screen twice.
                    if (ViewUtils2.isFastClick()) {
                        return;
                    }
                    // Only level-2 nodes or leaves return a result; a tap on an inner node with
                    // children returns nothing.
                    if(node.getLevel() != 2 && !node.isLeaf()){
                        return;
                    }
                    Intent intent = new Intent();
                    // Same ancestor-to-id mapping as the building picker, but into jypbid, zfxid
                    // and zzfbid: a level-2 item sends its own id, its parent's id and its
                    // grandparent's id.
                    if (node.getLevel() == 2) {
                        intent.putExtra("tittle", node.getParent().getParent().getName() + "/" + node.getParent().getName() + "/" + node.getName());
                        intent.putExtra("jypbid", node.getId());
                        intent.putExtra("zfxid", node.getpId());
                        intent.putExtra("zzfbid", node.getParent().getpId());
                    } else if (node.getLevel() == 1) {
                        intent.putExtra("tittle", node.getParent().getName() + "/" + node.getName());
                        intent.putExtra("jypbid", "");
                        intent.putExtra("zfxid", node.getId());
                        intent.putExtra("zzfbid", node.getpId());
                    } else {
                        intent.putExtra("tittle", node.getName());
                        intent.putExtra("jypbid", "");
                        intent.putExtra("zfxid", "");
                        intent.putExtra("zzfbid", node.getId());
                    }
                    // Result code 101 tells the caller that an inspection category was chosen.
                    CISxRightListViewActivity.this.setResult(101, intent);
                    CISxRightListViewActivity.this.finish();
                }
            });
            listView.setAdapter(nodeAdapter);
            // Run after setAdapter, because the height is measured from the adapter's items.
            AppListView.measureListViewHeight(listView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Appends every value of the map to target in the map's iteration order; target is not cleared
     * first.
     */
    private <K, T> void collectValues(HashMap<K, T> map, List<T> target) {
        Set<Map.Entry<K, T>> entries = map.entrySet();
        for (Map.Entry<K, T> entry : entries) {
            target.add(entry.getValue());
        }
    }


    /**
     * Queries the server for the project's unit data, then builds up to four lists, one per tree
     * level. In mode "1" the tree comes from the response plus local units and phases. In the
     * other modes it comes from the local project, phase and building tables, with zuser taken
     * from the response. isRefresh chooses between showing the tree and closing with result 102.
     */
    private void loadBuildingList(String projectCode, String enterprisesId, boolean isRefresh) {
        AcceptanceApi.queryUnitData(projectCode, enterprisesId, userId, new StringCallBack.ResponseListener() {

            @Override
            public void onSuccess(String response, Object tag) {
                try {
                    JSONObject mainData = new JSONObject(response);
                    if (mainData.getBoolean("success")) {
                        JSONArray data = mainData.getJSONArray("data");
                        List<CheckBulidQryInfo> checkList1 = new ArrayList<>();
                        List<CheckBulidQryLevelInfo> checkList2 = new ArrayList<>();
                        List<CheckBulidQryLeveltwoInfo> checkList3 = new ArrayList<>();
                        List<CheckBulidQryUnitInfo> checkList4 = new ArrayList<>();
                            // A new manager is made here; it hides the field of the same name
                            // inside this callback.
                            QmUnitInfoMgr qmUnitInfoMgr = new QmUnitInfoMgr(CISxRightListViewActivity.this);
                            Gson gson = new Gson();
                            if (getIntent().getStringExtra("opertcode").equals(OPERT_CODE_SELECT_BUILDING)) {
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject qtp = data.getJSONObject(i);
                                    // The same response object is parsed into three model classes,
                                    // and each keeps only the fields it declares.
                                    CheckBulidQryInfo cbInfo = gson.fromJson(qtp.toString(), CheckBulidQryInfo.class);
                                    CheckBulidQryLevelInfo cblInfo = gson.fromJson(qtp.toString(), CheckBulidQryLevelInfo.class);
                                    CheckBulidQryLeveltwoInfo cbliInfo = gson.fromJson(qtp.toString(), CheckBulidQryLeveltwoInfo.class);
                                    // Units are looked up per response row by its building number,
                                    // and checkList4 is not deduplicated, so a building that
                                    // appears in two rows adds its units twice.
                                    List<QmUnitInfo> qmUnitInfo = qmUnitInfoMgr.listByBanCode(cbInfo.getZmansion_no());
                                    for (int j = 0; j < qmUnitInfo.size(); j++) {
                                        CheckBulidQryUnitInfo cbuInfo = new CheckBulidQryUnitInfo();
                                        cbuInfo.setBanCode(qmUnitInfo.get(j).getBanCode());
                                        cbuInfo.setUnitCode(qmUnitInfo.get(j).getUnitCode());
                                        cbuInfo.setUnitDesc(qmUnitInfo.get(j).getUnitDesc());
                                        checkList4.add(cbuInfo);
                                    }
                                    // An empty phase name is filled from the local phases table in
                                    // all three copies, so the levels show the same label; this
                                    // needs a matching phase row to exist.
                                    if (cbliInfo.getZinstal_name().isEmpty()) {
                                        PhasesInfo phasesInfo = phasesInfoMgr.findByProjectAndPhase(cbliInfo.getZproj_no(),cbliInfo.getZinstal_no());
                                        cbInfo.setZinstal_name(phasesInfo.getPhasesDesc());
                                        cblInfo.setZinstal_name(phasesInfo.getPhasesDesc());
                                        cbliInfo.setZinstal_name(phasesInfo.getPhasesDesc());
                                    }
                                    checkList1.add(cbInfo);
                                    checkList2.add(cblInfo);
                                    checkList3.add(cbliInfo);
                                }
                            } else {
                                // Project entries come from the whole local table, not only
                                // projectCode; rows with an empty code or description are left
                                // out.
                                List<CheckEntryInfo> checkEntryInfos = checkEntryInfoMgr.findAll();
                                for (int i = 0; i < checkEntryInfos.size(); i++) {
                                    CheckBulidQryInfo cbInfo1 = new CheckBulidQryInfo();
                                    cbInfo1.setZproj_no(checkEntryInfos.get(i).getProjectCode());
                                    cbInfo1.setZproj_name(checkEntryInfos.get(i).getProjectDesc());
                                    if(!checkEntryInfos.get(i).getProjectCode().isEmpty() && !checkEntryInfos.get(i).getProjectDesc().isEmpty()){
                                        checkList1.add(cbInfo1);
                                    }
                                }

                                List<PhasesInfo> cblInfo = phasesInfoMgr.findAll();
                                for (int i = 0; i < cblInfo.size(); i++) {
                                    CheckBulidQryLevelInfo cbliInfo = new CheckBulidQryLevelInfo();
                                    cbliInfo.setZproj_no(cblInfo.get(i).getProjectCode());
                                    cbliInfo.setZinstal_no(cblInfo.get(i).getPhasesCode());
                                    cbliInfo.setZinstal_name(cblInfo.get(i).getPhasesDesc());
                                    // Phase rows need a non-empty project code, phase code and
                                    // description.
                                    if (!cblInfo.get(i).getProjectCode().isEmpty() && !cblInfo.get(i).getPhasesCode().isEmpty() && !cblInfo.get(i).getPhasesDesc().isEmpty()) {
                                        checkList2.add(cbliInfo);
                                    }
                                }

                                List<QmBanInfo> cbliInfos = qmBanInfoMgr.findAll();
                                for (int i = 0; i < cbliInfos.size(); i++) {
                                    CheckBulidQryLeveltwoInfo cbuInfo = new CheckBulidQryLeveltwoInfo();
                                    cbuInfo.setZproj_no(cbliInfos.get(i).getProjectCode());
                                    cbuInfo.setZinstal_no(cbliInfos.get(i).getPhasesCode());
                                    cbuInfo.setZinstal_name(cbliInfos.get(i).getPhasesDesc());
                                    cbuInfo.setZmansion_name(cbliInfos.get(i).getBanDesc());
                                    cbuInfo.setZmansion_no(cbliInfos.get(i).getBanCode());
                                    // Building rows need a phase code, building description and
                                    // building code; the project code is not checked here.
                                    if (!cbliInfos.get(i).getPhasesCode().isEmpty() && !cbliInfos.get(i).getBanDesc().isEmpty() && !cbliInfos.get(i).getBanCode().isEmpty()) {
                                        // Scans every response row for each building; when
                                        // zmansion_no matches, zuser is copied over, so the last
                                        // matching row wins. With n rows and m buildings this is
                                        // n×m comparisons.
                                        for (int j = 0; j < data.length(); j++) {
                                            CheckBulidQryLeveltwoInfo cbuuInfo = gson.fromJson(data.getJSONObject(j).toString(), CheckBulidQryLeveltwoInfo.class);
                                            if (cbuuInfo.getZmansion_no().equals(cbuInfo.getZmansion_no())) {
                                                cbuInfo.setZuser(cbuuInfo.getZuser());
                                            }
                                        }
                                        checkList3.add(cbuInfo);
                                    }
                                }
                            }

                        // 隐藏提示框
                        dismissLoading();
                        // The cache table is cleared and then filled with this load's
                        // building-level list: response rows in mode "1", local building rows
                        // otherwise.
                        CheckBulidQryListInfoMgr.getInstance().clearAll();
                        CheckBulidQryListInfoMgr.getInstance().insertBatch(checkList3);
                        // isRefresh is true only when called after an upload in refreshFragments.
                        // The screen then closes with result 102 instead of redrawing.
                        if (!isRefresh) {
                            // Mode "1" shows phases deduplicated by zinstal_no, then buildings and
                            // units, and passes 1 and the "buildingid" extra to the adapter. The
                            // building list is not deduplicated here.
                            if (getIntent().getStringExtra("opertcode").equals(OPERT_CODE_SELECT_BUILDING)) {
                                nodes = new ArrayList<>();
                                List<CheckBulidQryLevelInfo> cblllInfo = uploadSgptProblems(checkList2);
                                nodes.addAll(cblllInfo);
                                nodes.addAll(checkList3);
                                nodes.addAll(checkList4);
                                treeAdapter = new CiSxRightListAdapter(listView
                                        , CISxRightListViewActivity.this.getBaseContext()
                                        , nodes, 0, 1, getIntent().getStringExtra("buildingid"));
                            } else {
                                // The other modes show projects deduplicated by zproj_no, phases
                                // by zinstal_no and buildings by zmansion_no, with 2 and an empty
                                // string passed to the adapter.
                                nodes = new ArrayList<>();
                                List<CheckBulidQryInfo> cbllInfo = submitRectifyDetails(checkList1);
                                List<CheckBulidQryLevelInfo> cblllInfo = uploadSgptProblems(checkList2);
                                List<CheckBulidQryLeveltwoInfo> cblllInfo1 = distinctByBan(checkList3);
                                nodes.addAll(cbllInfo);
                                nodes.addAll(cblllInfo);
                                nodes.addAll(cblllInfo1);
                                treeAdapter = new CiSxRightListAdapter(listView
                                        , getBaseContext()
                                        , nodes, 0, 2, "");
                            }
                            listView.setAdapter(treeAdapter);
                            // Measured after the new adapter is set, as in the category tree.
                            AppListView.measureListViewHeight(listView);
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("massage", "提交完成");
                            CISxRightListViewActivity.this.setResult(102, intent);
                            CISxRightListViewActivity.this.finish();
                        }
                    } else {
                        // When the server reports failure, only a toast is shown; the list keeps
                        // its previous state.
                        ToastUtils.showShort(getBaseContext(), "数据请求失败，请重试");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error, int errorCode, String tag) {
                dismissLoading();
                ToastUtils.showShort(mContext, error);
            }
        });
    }

    /**
     * Collects the state of every node the adapter reports at level 3 and uploads it as one JSON
     * list. Checked entries get the current user. Unchecked entries get zdelflg "X" and the user.
     * Both get their parent node's name as zinstal_name. On success, the list is reloaded with
     * isRefresh true, which ends the screen.
     */
    private void refreshFragments() {
        // Returns without uploading when no tree has been built yet, for example after a failed or
        // skipped load.
        if (null == treeAdapter) {
            return;
        }
        List<Node> list = treeAdapter.getCheckedNodesByLevel(3);
        List<Node> list3 = treeAdapter.getUncheckedNodesByLevel(3);
        List<CheckBulidQryLeveltwoInfo> list2 = new ArrayList<>();
        String uuid = UserSession.getUserId(this);
        for (int i = 0; i < list.size(); i++) {
            // Each node's tag must be a CheckBulidQryLeveltwoInfo; the objects are changed in
            // place, so the adapter's entries change too.
            CheckBulidQryLeveltwoInfo cb = (CheckBulidQryLeveltwoInfo) list.get(i).getTag();
            cb.setZuser(uuid);
            Node checkNode = list.get(i).getParent();
            // Nodes without a named parent are left out of the upload, whether checked or not.
            if (checkNode != null && checkNode.getName() != null) {
                cb.setZinstal_name(checkNode.getName());
                list2.add(cb);
            }
        }
        for (int j = 0; j < list3.size(); j++) {
            CheckBulidQryLeveltwoInfo cb2 = (CheckBulidQryLeveltwoInfo) list3.get(j).getTag();
            // Unchecked entries are sent with zdelflg "X", while checked ones keep whatever flag
            // they already had.
            cb2.setZdelflg("X");
            Node checkNode2 = list3.get(j).getParent();
            if (checkNode2 != null && checkNode2.getName() != null) {
                cb2.setZinstal_name(checkNode2.getName());
                cb2.setZuser(uuid);
                list2.add(cb2);
            }
        }
        // Checked entries come first in the JSON, then unchecked ones, each group in the order the
        // adapter returned.
        String json = new Gson().toJson(list2);

        AcceptanceApi.uploadConstructList(json, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String response, Object tag) {
                try {
                    JSONObject mainData = new JSONObject(response);
                    if (mainData.getBoolean("success")) {
                        ToastUtils.showShort(mContext, mainData.getString("message"));
                        // On success the list is reloaded with isRefresh true, which ends the
                        // activity with result 102.
                        loadBuildingList(projectCode, "", true);
                    } else {
                        // On a failure reply, the screen stays open with its current selection so
                        // the user can confirm again.
                        ToastUtils.showShort(getBaseContext(), "发送失败，请重试");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after both success and failure replies; on success the reload that was just
                // started closes the dialog again, which the null check allows.
                dismissLoading();
            }

            @Override
            public void onError(String error, int errorCode, String tag) {
                dismissLoading();
                ToastUtils.showShort(mContext, error);
            }
        });
    }


    /**
     * Closes the loading dialog if one was created; safe to call when none was shown or it is
     * already closed.
     */
    private void dismissLoading() {
        if (loadingDialog2 != null) {
            loadingDialog2.dismiss();
        }
    }

    /**
     * Keeps the first entry for each zproj_no, in input order. For example, [P1, P2, P1 again]
     * gives [P1, P2].
     */
    public static List<CheckBulidQryInfo> submitRectifyDetails(List<CheckBulidQryInfo> checkBulidQryInfoList) {
        List<CheckBulidQryInfo> distinctList = new ArrayList<>();
        Set<String> uniqueWorkPlaceName = new HashSet<>();
        for (CheckBulidQryInfo info : checkBulidQryInfoList) {
            if (uniqueWorkPlaceName.add(info.getZproj_no())) {
                distinctList.add(info);
            }
        }
        return distinctList;
    }

    /**
     * Keeps the first entry for each zinstal_no, in input order; phases of different projects with
     * the same zinstal_no collapse into the first one.
     */
    public static List<CheckBulidQryLevelInfo> uploadSgptProblems(List<CheckBulidQryLevelInfo> checkBulidQryLevelInfoList) {
        List<CheckBulidQryLevelInfo> distinctList = new ArrayList<>();
        Set<String> uniqueWorkPlaceName = new HashSet<>();
        for (CheckBulidQryLevelInfo info : checkBulidQryLevelInfoList) {
            if (uniqueWorkPlaceName.add(info.getZinstal_no())) {
                distinctList.add(info);
            }
        }
        return distinctList;
    }

    /**
     * Keeps the first entry for each zmansion_no, in input order. Buildings with the same name
     * but different numbers are kept apart.
     */
    public static List<CheckBulidQryLeveltwoInfo> distinctByBan(List<CheckBulidQryLeveltwoInfo> checkBulidQryLeveltwoInfoList) {
        List<CheckBulidQryLeveltwoInfo> distinctList = new ArrayList<>();
        Set<String> uniqueWorkPlaceName = new HashSet<>();
        for (CheckBulidQryLeveltwoInfo info : checkBulidQryLeveltwoInfoList) {
            // HashSet accepts null, so all entries with a null zmansion_no count as one key and
            // only the first of them is kept.
            if (uniqueWorkPlaceName.add(info.getZmansion_no())) {
                distinctList.add(info);
            }
        }
        return distinctList;
    }

}
