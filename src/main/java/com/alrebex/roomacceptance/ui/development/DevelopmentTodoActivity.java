package com.alrebex.roomacceptance.ui.development;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.constants.AppConstants;
import com.alrebex.roomacceptance.factory.ThreadPools;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.mgr.ZzAttachMgr;
import com.alrebex.roomacceptance.mgr.ZzInstalReferMgr;
import com.alrebex.roomacceptance.mgr.ZzLogMgr;
import com.alrebex.roomacceptance.mgr.ZzMansionReferMgr;
import com.alrebex.roomacceptance.mgr.ZzProjectMgr;
import com.alrebex.roomacceptance.mgr.ZzZps112Mgr;
import com.alrebex.roomacceptance.mgr.ZzZps113Mgr;
import com.alrebex.roomacceptance.mgr.ZzZps125Mgr;
import com.alrebex.roomacceptance.mgr.ZzZps128Mgr;
import com.alrebex.roomacceptance.mgr.ZzZps135Mgr;
import com.alrebex.roomacceptance.mgr.ZzZps175Mgr;
import com.alrebex.roomacceptance.mgr.ZzZps79Mgr;
import com.alrebex.roomacceptance.mgr.ZzZps82Mgr;
import com.alrebex.roomacceptance.mgr.ZzZps84Mgr;
import com.alrebex.roomacceptance.mgr.ZzZps85Mgr;
import com.alrebex.roomacceptance.mgr.ZzZps87Mgr;
import com.alrebex.roomacceptance.mgr.ZzZps89Mgr;
import com.alrebex.roomacceptance.mgr.ZzZps90Mgr;
import com.alrebex.roomacceptance.mgr.ZzZps95Mgr;
import com.alrebex.roomacceptance.mgr.Zps173Mgr;
import com.alrebex.roomacceptance.mgr.Zps174Mgr;
import com.alrebex.roomacceptance.model.ZzAttach;
import com.alrebex.roomacceptance.model.ZzCertType;
import com.alrebex.roomacceptance.model.ZzInstalRefer;
import com.alrebex.roomacceptance.model.ZzLog;
import com.alrebex.roomacceptance.model.ZzMansionRefer;
import com.alrebex.roomacceptance.model.ZzProject;
import com.alrebex.roomacceptance.model.ZzZps125;
import com.alrebex.roomacceptance.model.ZzZpsBase;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.development.adapter.CertListAdapter;
import com.alrebex.roomacceptance.ui.development.constant.CertStatus;
import com.alrebex.roomacceptance.ui.development.constant.CertTypeField;
import com.alrebex.roomacceptance.ui.development.model.BapiReturn;
import com.alrebex.roomacceptance.ui.development.model.CertModel;
import com.alrebex.roomacceptance.ui.development.model.UploadAttachReturnInfo;
import com.alrebex.roomacceptance.ui.development.utils.AttachUploader2;
import com.alrebex.roomacceptance.ui.development.utils.AttachUtil;
import com.alrebex.roomacceptance.ui.development.utils.CertBaseUtils;
import com.alrebex.roomacceptance.ui.development.utils.ReflectUtils;
import com.alrebex.roomacceptance.util.NetworkUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.UiUtils;
import com.alrebex.roomacceptance.util.ViewUtils2;
import com.alrebex.roomacceptance.wiget.AutoSwipeRefreshLayout;
import com.alrebex.roomacceptance.wiget.CommonHeaderView;
import com.alrebex.roomacceptance.wiget.MyDialog;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DevelopmentTodoActivity extends BaseActivity {

    /**
     * Request codes that onActivityResult uses to tell the project picker, the cert-type picker
     * and the detail screen apart.
     */
    final int projectRequestCode = 101;
    final int certTypeRequestCode = 102;
    final int detailRequestCode = 103;

    private CommonHeaderView headerView;
    private LinearLayout tabsLayout, filterLayout;

    private Button todoTabBtn, auditingTabBtn, auditedTabBtn;
    private ImageView todoTabIcon, auditingTabIcon, auditedTabIcon;
    private Button filterProjectBtn, filterCertStateBtn, filterCertTypeBtn, filterCertTypeTodoBtn;

    private LinearLayout drawerLayout;
    private LinearLayout certStateLayout, certTypeLayout;

    private Button toSubmitStateBtn, backToEditStateBtn;
    private Button kpqlTypeBtn, jlyslTypeBtn;

    private LinearLayout batchButtonsLayout;
    private Button selectAllBtn;

    private AutoSwipeRefreshLayout refreshLayout;
    private ListView certListView;
    private CertListAdapter certAdapter;
    private MyDialog loadingDialog;

    /**
     * 当前可见TAB
     */
    private int currentTab = 1;
    private int certStateFilter = 0;
    /**
     * Toggled by the right header icon; while true the filter row replaces the tab row.
     */
    private boolean filterMode;
    private boolean batchMode;
    /**
     * Mirrors the select-all button icon; set by the select-all button or by onCheck once every
     * displayed cert is checked, and reset whenever batch mode is toggled.
     */
    private boolean allSelected = false;

    /**
     * Filters chosen in the picker screens; null means that field is not filtered.
     * selectedCertCategory only records which group was passed to the cert-type picker.
     */
    private ZzProject selectedProject;
    private ZzCertType selectedCertType;
    private ZzCertType.FL selectedCertCategory;

    /**
     * allCerts holds every local cert of the user's projects, newest change first; displayedCerts
     * is the same instance the adapter holds, so it is always refilled in place and never
     * replaced.
     */
    private ArrayList<CertModel> allCerts = new ArrayList<>();
    private ArrayList<CertModel> displayedCerts = new ArrayList<>();
    /**
     * Child rows per cert, keyed by sysuuidC and filled in loadLocalCerts; uploadImages,
     * submitCerts and isCertComplete look bases up here by the same key.
     */
    private HashMap<String, List<ZzAttach>> attachmentsByCert = new HashMap<>();
    private HashMap<String, List<ZzMansionRefer>> mansionReferencesByCert = new HashMap<>();
    private HashMap<String, List<ZzInstalRefer>> installReferencesByCert = new HashMap<>();
    private HashMap<String, List<ZzZps125>> zps125ByCert = new HashMap<>();

    /**
     * projects limits which certs are loaded and which project numbers are sent to the server; the
     * first entry of logs supplies the sync cutoff time.
     */
    private ArrayList<ZzProject> projects = new ArrayList<>();
    private ArrayList<ZzLog> logs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_development_todo);

        initViews();

        // Loaded before either branch because both loadLocalCerts and syncFromServer build their
        // project-number lists from it.
        projects.clear();
        projects.addAll(ZzProjectMgr.getInstance().findAllForUser());

        // Without a network the server is skipped: the database is read on the heavy pool, and the
        // list and dialog are then updated through UiUtils.postDelayed2 with zero delay, the same
        // hand-off every background load here uses before touching views.
        if (!NetworkUtils.isNetworkConnected(this)) {
            showLoadDialog();
            ThreadPools.getHeavyPool().execute(new Runnable() {
                @Override
                public void run() {
                    loadLocalCerts();
                    UiUtils.postDelayed2(new Runnable() {
                        @Override
                        public void run() {
                            showMessage("网络连接失败，已加载本地数据");
                            closeLoadDialog();
                            refreshList();
                        }
                    }, 0);
                }
            });
        } else {
            // Online, syncFromServer shows its own loading dialog and reloads local data once the
            // server rows are merged.
            syncFromServer();
        }
    }

    private void initViews() {
        headerView = (CommonHeaderView) findViewById(R.id.common_head);
        // Shows the left (back), right (filter) and second right (batch) header icons; the tab
        // buttons later hide the batch icon on the auditing and audited tabs.
        headerView.setIconVisibity(true, true, true);
        headerView.getIvRight().setImageResource(R.drawable.nav_filter_development);
        headerView.getIvRight2().setImageResource(R.drawable.nav_select_development);
        headerView.setHeaderListener(new CommonHeaderView.HeaderListener() {
            @Override
            public void clickLeft() {
                finish();
            }

            @Override
            public void clickRight() {
                filterMode = !filterMode;
                if (filterMode) {
                    tabsLayout.setVisibility(View.GONE);
                    filterLayout.setVisibility(View.VISIBLE);

                    if (currentTab == 1) {
                        filterCertStateBtn.setVisibility(View.VISIBLE);
                        filterCertTypeBtn.setVisibility(View.GONE);
                        filterCertTypeTodoBtn.setVisibility(View.VISIBLE);
                    } else {
                        filterCertTypeBtn.setVisibility(View.VISIBLE);
                        filterCertStateBtn.setVisibility(View.GONE);
                        filterCertTypeTodoBtn.setVisibility(View.GONE);
                    }
                } else {
                    tabsLayout.setVisibility(View.VISIBLE);
                    filterLayout.setVisibility(View.GONE);
                    refreshList();
                }
            }

            @Override
            public void clickRight2() {
                // Toggling batch mode resets only the select-all flag; the models' own selection
                // flags are left to the adapter's edit-mode calls.
                allSelected = false;
                batchMode = !batchMode;
                if (batchMode) {
                    certAdapter.enterEditMode();
                    batchButtonsLayout.setVisibility(View.VISIBLE);
                } else {

                    batchButtonsLayout.setVisibility(View.GONE);
                    certAdapter.exitEditMode();
                }
            }
        });

        todoTabBtn = (Button) findViewById(R.id.bt_todo_tab);
        auditingTabBtn = (Button) findViewById(R.id.bt_auditing_tab);
        auditedTabBtn = (Button) findViewById(R.id.bt_audited_tab);
        todoTabIcon = (ImageView) findViewById(R.id.iv_todo_tab);
        auditingTabIcon = (ImageView) findViewById(R.id.iv_auditing_tab);
        auditedTabIcon = (ImageView) findViewById(R.id.iv_audited_tab);
        tabsLayout = (LinearLayout) findViewById(R.id.ll_tabs);

        filterLayout = (LinearLayout) findViewById(R.id.ll_filter);
        filterCertStateBtn = (Button) findViewById(R.id.bt_filter_cert_state);
        filterProjectBtn = (Button) findViewById(R.id.bt_filter_project);
        filterCertTypeBtn = (Button) findViewById(R.id.bt_filter_certtype);
        filterCertTypeTodoBtn = (Button) findViewById(R.id.bt_filter_certtype_todo);

        drawerLayout = (LinearLayout) findViewById(R.id.ll_right_drawer);
        certStateLayout = (LinearLayout) findViewById(R.id.ll_select_cert_state);
        certTypeLayout = (LinearLayout) findViewById(R.id.ll_select_ceret_type);

        toSubmitStateBtn = (Button) findViewById(R.id.tv_select_cert_state_dtj);
        backToEditStateBtn = (Button) findViewById(R.id.tv_select_cert_state_thxg);
        kpqlTypeBtn = (Button) findViewById(R.id.tv_select_cert_type_kpql);
        jlyslTypeBtn = (Button) findViewById(R.id.tv_select_cert_type_jlysl);

        batchButtonsLayout = (LinearLayout) findViewById(R.id.ll_buttons);
        selectAllBtn = (Button) findViewById(R.id.bt_select_all);

        refreshLayout = (AutoSwipeRefreshLayout) findViewById(R.id.arl_refresh);
        // Pull-to-refresh always goes to the server, never to the local-only reload.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh(false);
            }
        });

        certListView = (ListView) findViewById(R.id.lv_development_todo);
        // The adapter keeps a reference to displayedCerts, which is why refreshList and the submit
        // callback mutate that list rather than assigning a new one.
        certAdapter = new CertListAdapter(mContext, displayedCerts);
        certListView.setAdapter(certAdapter);
        certAdapter.setListener(new CertListAdapter.CertListener() {
            @Override
            public void onDelete(CertModel model) {
                // Deleting sends the cert with submit type "D"; submitCert first handles status
                // "999" by deleting it locally without any request.
                submitCert(model.getZzZpsBase(), "D");
            }

            @Override
            public void onDetail(CertModel model) {
                Intent intent = new Intent(mContext, DevelopmentDetailActivity.class);
                // The detail screen gets the base record and the current tab and reports back
                // under detailRequestCode with the tab to show.
                intent.putExtra(ZzZpsBase.class.getName(), model.getZzZpsBase());
                intent.putExtra("TAB", currentTab);
                startActivityForResult(intent, detailRequestCode);
            }

            @Override
            public void onCheck(CertModel model) {
                // After a check the whole displayed list is scanned and the select-all icon turns
                // on only when every item is selected; for example, with three shown and two
                // already checked, checking the third sets allSelected. Any uncheck clears it at
                // once.
                if(model.isSelect()){
                    boolean all = true;
                    for (CertModel cm : displayedCerts) {
                        if(!cm.isSelect()){
                            all = false;
                            break;
                        }
                    }
                    if(all){
                        allSelected = true;
                        selectAllBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.common_choice_s, 0, 0, 0);
                    }
                } else {
                    allSelected = false;
                    selectAllBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.common_choice_n, 0, 0, 0);
                }
            }
        });
    }

    /**
     * Pulls changes since the last logged handle time for the user's projects, replaces the local
     * rows and reloads the in-memory lists.
     */
    private void syncFromServer() {
        // The swipe spinner is stopped because the modal loading dialog shown below takes over as
        // the progress indicator.
        refreshLayout.setRefreshing(false);

        List<String> projectNos = new ArrayList<>();
        for (ZzProject project : projects) {
            projectNos.add(project.getZprojNo());
        }

        // Reloads the log table and uses the handle time of its first entry as the cutoff; an
        // empty table sends an empty string.
        logs.clear();
        logs.addAll(ZzLogMgr.getInstance().findAllForUser());
        String lastHandleTime = "";
        if (logs.size() > 0) {
            lastHandleTime = logs.get(0).getHandleTime();
        }

        // The dialog is kept in the shared loadingDialog field, so the success and error callbacks
        // dismiss whichever dialog that field holds when they fire.
        loadingDialog = MyDialog.showLoading(mContext, "正在同步证照数据", true, null);
        AcceptanceApi.requestProjectsSince(UserSession.getUserId(), projectNos, lastHandleTime, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(final String response, Object cache) {
                // Parsing and database writes run on the heavy pool rather than in the network
                // callback.
                ThreadPools.getHeavyPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Every `":null,"` sequence becomes `":"",`, so a null that is
                            // followed by another member parses as an empty string:
                            // {"a":null,"b":1} becomes {"a":"","b":1}. A null that is the last
                            // member of an object is not followed by a comma and stays null.
                            String str = response.replaceAll("\":null,\"", "\":\"\",\"");
                            JSONObject json = new JSONObject(str);
                            JSONObject data = json.optJSONObject("data");

                            // Each manager parses its own certificate kind out of the same data
                            // object, and all results are pooled as ZzZpsBase.
                            ArrayList<ZzZpsBase> bases = new ArrayList<>();

                            bases.addAll(ZzZps112Mgr.getInstance().parseList(data));
                            bases.addAll(ZzZps113Mgr.getInstance().parseList(data));
                            bases.addAll(ZzZps128Mgr.getInstance().parseList(data));
                            bases.addAll(ZzZps135Mgr.getInstance().parseList(data));
                            bases.addAll(ZzZps79Mgr.getInstance().parseList(data));
                            bases.addAll(ZzZps82Mgr.getInstance().parseList(data));
                            bases.addAll(ZzZps84Mgr.getInstance().parseList(data));
                            bases.addAll(ZzZps85Mgr.getInstance().parseList(data));
                            bases.addAll(ZzZps87Mgr.getInstance().parseList(data));
                            bases.addAll(ZzZps89Mgr.getInstance().parseList(data));
                            bases.addAll(ZzZps90Mgr.getInstance().parseList(data));
                            bases.addAll(ZzZps95Mgr.getInstance().parseList(data));
                            bases.addAll(ZzZps175Mgr.getInstance().parseList(data));
                            bases.addAll(Zps174Mgr.getInstance().parseList(data));
                            bases.addAll(Zps173Mgr.getInstance().parseList(data));

                            // deleteRelatedAll runs on the incoming bases before saveAll writes
                            // them, so each base's related rows are cleared ahead of the save.
                            CertBaseUtils.deleteRelatedAll(bases);
                            CertBaseUtils.saveAll(bases, false);

                            // Child tables and the log table are updated from the same data object
                            // after the bases, and only then is the in-memory state rebuilt from
                            // the database.
                            ZzAttachMgr.getInstance().updateFromJson(data);
                            ZzInstalReferMgr.getInstance().updateFromJson(data);
                            ZzMansionReferMgr.getInstance().updateFromJson(data);
                            ZzZps125Mgr.getInstance().updateFromJson(data);
                            ZzLogMgr.getInstance().updateFromJson(data);

                            loadLocalCerts();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        UiUtils.postDelayed2(new Runnable() {
                            @Override
                            public void run() {
                                loadingDialog.dismiss();
                                refreshList();
                            }
                        }, 0);
                    }
                });
            }

            @Override
            public void onError(String errorMsg, int errorCode, String errorObj) {
                loadingDialog.dismiss();
                ToastUtils.showShort(mContext, errorMsg);
            }
        });
    }

    /**
     * Single-cert path used by delete. A status of "999" removes the base locally and reloads from
     * the database with no request; otherwise the cert goes straight to submitCerts, skipping
     * image upload and field validation.
     */
    private void submitCert(final ZzZpsBase base, String submitType) {
        if ("999".equals(base.getStatus())) {
            CertBaseUtils.deleteBase(base);
            refresh(true);
            return;
        }
        List<ZzZpsBase> bases = new ArrayList<>();
        bases.add(base);
        submitCerts(bases, submitType);
    }

    /**
     * Collects every attachment of the given bases that has no server id (plAttachid) but has a
     * local path. With none to upload the certs are submitted directly; otherwise the files are
     * uploaded first and submission follows only on success.
     */
    private void uploadImages(final List<ZzZpsBase> bases, final String submitType) {
        final List<ZzAttach> uploadAttaches = new ArrayList<>();
        for (ZzZpsBase base : bases) {
            // Relies on attachmentsByCert holding an entry for each base, which loadLocalCerts
            // fills for every loaded cert.
            final List<ZzAttach> attaches = attachmentsByCert.get(base.getSysuuidC());
            for (ZzAttach attach : attaches) {
                if (TextUtils.isEmpty(attach.getPlAttachid()) && !TextUtils.isEmpty(attach.getLocalPath())) {
                    uploadAttaches.add(attach);
                }
            }
        }

        if (uploadAttaches.size() < 1) {
            submitCerts(bases, submitType);
        } else {
            loadingDialog = MyDialog.showLoading(mContext, "提交证照图片", false, null);
            AttachUploader2.upload(this, uploadAttaches, new AttachUploader2.UploadCallback() {
                @Override
                public void onSuccess(List<UploadAttachReturnInfo> successList) {
                    loadingDialog.dismiss();
                    // The pending attachments are removed from the local store and the original
                    // object carried by each success entry is saved back, before the data
                    // submission starts.
                    ZzAttachMgr.getInstance().deleteAll(uploadAttaches);
                    for (UploadAttachReturnInfo info : successList) {
                        ZzAttach zzAttach = (ZzAttach) info.getOriginalObj();
                        ZzAttachMgr.getInstance().save(zzAttach);
                    }

                    // submitCerts shows a dialog and changes views, so it is moved onto the main
                    // thread from the uploader's callback.
                    UiUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            submitCerts(bases, submitType);
                        }
                    });
                }

                @Override
                public void onFailure() {
                    // On upload failure nothing is submitted and the local attachments stay as
                    // they were, so a retry uploads the same set.
                    loadingDialog.dismiss();
                    ViewUtils2.showToastMessage(mContext, Gravity.CENTER, "图片上传失败，请重试");
                }
            });
        }
    }

    /**
     * Gathers the install references, mansion references and ZzZps125 rows of every base from the
     * maps and sends them with the bases in one request tagged with submitType.
     */
    private void submitCerts(final List<ZzZpsBase> bases, String submitType) {

        List<ZzInstalRefer> installRefers = new ArrayList<>();
        List<ZzMansionRefer> mansionRefers = new ArrayList<>();
        List<ZzZps125> zps125List = new ArrayList<>();
        for (ZzZpsBase base : bases) {
            installRefers.addAll(installReferencesByCert.get(base.getSysuuidC()));
            mansionRefers.addAll(mansionReferencesByCert.get(base.getSysuuidC()));
            zps125List.addAll(zps125ByCert.get(base.getSysuuidC()));
        }

        // The request is issued first and the loading dialog is created at the end of this method;
        // the callbacks dismiss whatever loadingDialog holds when they run.
        AcceptanceApi.submitCertificateData(submitType, installRefers, mansionRefers, zps125List, bases, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String response, Object cache) {
                loadingDialog.dismiss();
                ToastUtils.showToast(mContext, "提交成功", 1000);

                // A successful submit leaves batch mode and resets the select-all icon before the
                // lists are touched.
                batchMode = false;
                batchButtonsLayout.setVisibility(View.GONE);
                certAdapter.exitEditMode();
                selectAllBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.common_choice_n, 0, 0, 0);

                ThreadPools.getHeavyPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Pauses half a second on the worker thread before the local copies
                            // are deleted and a server sync starts.
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        // The submitted bases are deleted from the database; their models are then
                        // dropped from displayedCerts, matched with List.contains, and
                        // syncFromServer pulls the server's current copies.
                        CertBaseUtils.deleteAll(bases);
                        UiUtils.postDelayed2(new Runnable() {
                            @Override
                            public void run() {
                                List<CertModel> delModels = new ArrayList<>();
                                for (CertModel cm : displayedCerts) {
                                    if (cm.getZzZpsBase() != null && bases.contains(cm.getZzZpsBase())) {
                                        delModels.add(cm);
                                    }
                                }
                                displayedCerts.removeAll(delModels);
                                if (certAdapter != null) {
                                    certAdapter.notifyDataSetChanged();
                                }
                                syncFromServer();
                            }
                        }, 0);
                    }
                });
            }

            @Override
            public void onError(String errorMsg, int errorCode, String errorObj) {
                // errorObj is read as JSON and each element of its "data" array is decoded into a
                // BapiReturn whose message is appended on its own line: entries "A" and "B" turn
                // errorMsg into errorMsg + "A\nB\n". Any parse failure leaves errorMsg unchanged.
                loadingDialog.dismiss();
                try {
                    JSONObject object = new JSONObject(errorObj);
                    JSONArray array = object.optJSONArray("data");
                    for (int i = 0; array != null && i < array.length(); i++) {
                        BapiReturn bapiReturn = new Gson().fromJson(array.optString(i), BapiReturn.class);
                        if (bapiReturn != null)
                            errorMsg += bapiReturn.getMessage() + "\n";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ToastUtils.showLong(mContext, errorMsg);
            }
        });

        loadingDialog = MyDialog.showLoading(mContext, "提交证照数据", false, null);
    }

    /**
     * Rebuilds allCerts and the child maps from the database; it is called on worker threads and
     * must finish before refreshList runs.
     */
    private void loadLocalCerts() {
        allCerts.clear();
        zps125ByCert.clear();
        installReferencesByCert.clear();
        mansionReferencesByCert.clear();
        zps125ByCert.clear();

        // 加载项目
        List<String> projectNos = new ArrayList<>();
        for (ZzProject zzproj : projects) {
            projectNos.add(zzproj.getZprojNo());
        }

        // Bases of every certificate kind are loaded, then narrowed to the user's projects below.
        List<ZzZpsBase> bases = CertBaseUtils.loadAllBases();

        // 加载所需接口返回的证照
        for (ZzZpsBase base : bases) {
            CertModel model = new CertModel();
            model.setSysuuidC(base.getSysuuidC());
            model.setZzZpsBase(base);
            model.setZprojNo(base.getZprojNo());
            // Certs whose project number is not among the user's projects are skipped and get no
            // map entries.
            if (!projectNos.contains(base.getZprojNo())) {
                continue;
            }

            // 项目名称
            try {
                ZzProjectMgr manager = ZzProjectMgr.getInstance();
                model.setZprojName(manager.findByNo(base.getZprojNo()).getZprojName());
            } catch (Exception e) {
            }

            model.setStatus(base.getStatus());
            model.setZzlxhz(base.getZzlxhz());
            model.setLicenceName(CertBaseUtils.getCertTypeText(base.getZzlxhz()));
            model.setLicenceId(CertBaseUtils.getBaseLicenceId(base));

            // A 14-digit stamp is reformatted: "12345678901234" becomes "1234-56-78 90:12:34". A
            // shorter or null value throws before the assignment completes, so the raw value is
            // kept.
            String createdTs = base.getCreatedTs();
            try {
                createdTs = createdTs.substring(0, 4) + "-" + createdTs.substring(4, 6) + "-" + createdTs.substring(6, 8) + " " +
                        createdTs.substring(8, 10) + ":" + createdTs.substring(10, 12) + ":" + createdTs.substring(12, 14);
            } catch (Exception e) {
            }

            model.setCreateDate(createdTs);
            // The changed stamp is stored as is; the sort below strips separators before parsing
            // it.
            model.setChangedDate(base.getChangedTs());

            // The thumbnail is the first image attachment that has a local path or a server id,
            // with the local path preferred for that attachment; a server id is turned into a file
            // URL.
            List<ZzAttach> attaches = ZzAttachMgr.getInstance().listBySysuuid(base.getSysuuidC());
            if (attaches.size() > 0) {
                for (ZzAttach attach : attaches) {
                    if (!AttachUtil.isImageFile(attach.getFileName())) {
                        continue;
                    }
                    if (!TextUtils.isEmpty(attach.getLocalPath())) {
                        model.setAttachPath(attach.getLocalPath());
                    } else if (!TextUtils.isEmpty(attach.getPlAttachid())) {
                        // The URL is the file-show endpoint plus the plAttachid query and the
                        // suffix returned by UserSession.getLogText.
                        model.setAttachPath(AppConstants.ConstructApiUrls.getFile2ShowUrl()
                                + "?plAttachid=" + attach.getPlAttachid()
                                + UserSession.getLogText());
                    }
                    if (!TextUtils.isEmpty(model.getAttachPath())) {
                        model.setPic(true);
                        break;
                    }
                }

                // When no image qualifies, the first attachment's server URL is used and the model
                // is marked as not a picture.
                if (TextUtils.isEmpty(model.getAttachPath())) {
                    model.setAttachPath(AppConstants.ConstructApiUrls.getFile2ShowUrl()
                            + "?plAttachid=" + attaches.get(0).getPlAttachid()
                            + UserSession.getLogText());
                    model.setPic(false);
                }
            }

            // The attachment map is filled for every loaded cert, including those with no
            // attachments, which isCertComplete and uploadImages depend on.
            attachmentsByCert.put(base.getSysuuidC(), ZzAttachMgr.getInstance().listBySysuuid(base.getSysuuidC()));

            // Names are joined with a leading comma that substring(1) removes later: ",A,B"
            // becomes "A,B".
            List<ZzMansionRefer> mansionRefers = ZzMansionReferMgr.getInstance().findBySysuuid(base.getSysuuidC());
            mansionReferencesByCert.put(base.getSysuuidC(), mansionRefers);
            String mansionNames = "";
            for (ZzMansionRefer mr : mansionRefers) {
                mansionNames += "," + mr.getAoidH004Txt();
            }

            List<ZzInstalRefer> installRefers = ZzInstalReferMgr.getInstance().listBySysuuid(base.getSysuuidC());
            installReferencesByCert.put(base.getSysuuidC(), installRefers);
            String installNames = "";
            for (ZzInstalRefer ir : installRefers) {
                installNames += "," + ir.getAoidH003Txt();
            }

            // For type "Z011" the install reference names fill the names field; every other type
            // uses the mansion reference names.
            if ("Z011".equals(base.getZzlxhz())) {
                model.setZmansionNames(TextUtils.isEmpty(installNames) ? "" : installNames.substring(1));
            } else {
                model.setZmansionNames(TextUtils.isEmpty(mansionNames) ? "" : mansionNames.substring(1));
            }

            List<ZzZps125> zps125List = ZzZps125Mgr.getInstance().findBySysuuid(base.getSysuuidC());
            zps125ByCert.put(base.getSysuuidC(), zps125List);

            allCerts.add(model);
        }

        // 按日期由新到旧排序
        Collections.sort(allCerts, new Comparator<CertModel>() {
            @Override
            public int compare(CertModel o1, CertModel o2) {

                return compareByChangedDate(o1, o2);
            }

            public int compareByChangedDate(CertModel o1, CertModel o2) {

                // Separators are stripped and the digits parsed, so "1234-56-78 90:12:34" compares
                // as 12345678901234. A missing or unparseable date counts as 0 and sorts last,
                // because a smaller stamp returns 1.
                long ts1 = 0, ts2 = 0;
                try {
                    ts1 = Long.parseLong(o1.getChangedDate().replace(" ", "").replace("-", "").replace(":", ""));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    ts2 = Long.parseLong(o2.getChangedDate().replace(" ", "").replace("-", "").replace(":", ""));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (ts1 < ts2) return 1;
                if (ts1 == ts2) return 0;
                return -1;
            }
        });
    }

    private void updateTabCounts() {
        int t1 = 0, t2 = 0, t3 = 0;
        for (CertModel cm : allCerts) {
            CertStatus status = CertBaseUtils.toCertStatus(cm.getStatus());
            // Only tab indexes 1 to 3 are counted; a status mapping to any other index is left out
            // of all labels.
            switch (status.tabIndex) {
                case 1:
                    t1++;
                    if ((selectedProject != null && !selectedProject.getZprojNo().equals(cm.getZprojNo()))
                            || (selectedCertType != null && !selectedCertType.getZzlxhz().equals(cm.getZzlxhz()))
                            || (certStateFilter == 1 && (CertBaseUtils.toCertStatus(cm.getStatus()) != CertStatus.BACK_TO_EDIT))
                            || (certStateFilter == 2 && (CertBaseUtils.toCertStatus(cm.getStatus()) != CertStatus.TO_SUBMIT))) {
                        t1--;
                    }
                    break;
                case 2:
                    t2++;
                    if ((selectedProject != null && !selectedProject.getZprojNo().equals(cm.getZprojNo()))
                            || (selectedCertType != null && !selectedCertType.getZzlxhz().equals(cm.getZzlxhz()))) {
                        t2--;
                    }
                    break;
                case 3:
                    t3++;
                    if ((selectedProject != null && !selectedProject.getZprojNo().equals(cm.getZprojNo()))
                            || (selectedCertType != null && !selectedCertType.getZzlxhz().equals(cm.getZzlxhz()))) {
                        t3--;
                    }
                    break;
            }
        }
        todoTabBtn.setText("待办(" + t1 + ")");
        auditingTabBtn.setText("审核中(" + t2 + ")");
        auditedTabBtn.setText("已审核(" + t3 + ")");
    }

    private void refreshList() {
        // 筛选出所需TAB的证照
        displayedCerts.clear();
        for (CertModel cm : allCerts) {
            if (currentTab == CertBaseUtils.toCertStatus(cm.getStatus()).tabIndex) {
                displayedCerts.add(cm);
            }
        }

        // 筛选项目
        if (selectedProject != null) {
            // Each removal moves the next item into slot i, so i is stepped back to check that
            // item too.
            for (int i = 0; i < displayedCerts.size(); i++) {
                if (!selectedProject.getZprojNo().equals(displayedCerts.get(i).getZprojNo())) {
                    displayedCerts.remove(i);
                    i--;
                }
            }
        }

        // 筛选证照类型
        if (selectedCertType != null) {
            for (int i = 0; i < displayedCerts.size(); i++) {
                if (!selectedCertType.getZzlxhz().equals(displayedCerts.get(i).getZzlxhz())) {
                    displayedCerts.remove(i);
                    i--;
                }
            }
        }

        // 筛选证照状态
        if (currentTab == 1) {
            if (certStateFilter == 1) {
                for (int i = 0; i < displayedCerts.size(); i++) {
                    if (CertBaseUtils.toCertStatus(displayedCerts.get(i).getStatus()) != CertStatus.BACK_TO_EDIT) {
                        displayedCerts.remove(i);
                        i--;
                    }
                }
            } else if (certStateFilter == 2) {
                for (int i = 0; i < displayedCerts.size(); i++) {
                    if (CertBaseUtils.toCertStatus(displayedCerts.get(i).getStatus()) != CertStatus.TO_SUBMIT) {
                        displayedCerts.remove(i);
                        i--;
                    }
                }
            }

            // 待提交的提前显示，退回修改的排在后面
            List<CertModel> submitList = new ArrayList<>();
            List<CertModel> backList = new ArrayList<>();
            for (int i = 0; i < displayedCerts.size(); i++) {
                if (CertBaseUtils.toCertStatus(displayedCerts.get(i).getStatus()) == CertStatus.TO_SUBMIT) {
                    submitList.add(displayedCerts.get(i));
                } else if (CertBaseUtils.toCertStatus(displayedCerts.get(i).getStatus()) == CertStatus.BACK_TO_EDIT) {
                    backList.add(displayedCerts.get(i));
                }
            }
            displayedCerts.clear();
            displayedCerts.addAll(submitList);
            displayedCerts.addAll(backList);
        }

        // The adapter is notified before the tab counts are recomputed from allCerts.
        certAdapter.notifyDataSetChanged();
        updateTabCounts();
    }

    /**
     * Dispatches clicks by view id for the tabs, filter buttons, drawer choices and batch buttons.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_todo_tab:
                todoTabIcon.setVisibility(View.VISIBLE);
                auditingTabIcon.setVisibility(View.INVISIBLE);
                auditedTabIcon.setVisibility(View.INVISIBLE);

                headerView.setIconVisibity(true, true, true);
                currentTab = 1;
                certAdapter.setListMode(currentTab);

                if (batchMode) {
                    batchButtonsLayout.setVisibility(View.VISIBLE);
                }

                refreshList();

                break;
            case R.id.bt_auditing_tab:
                todoTabIcon.setVisibility(View.INVISIBLE);
                auditingTabIcon.setVisibility(View.VISIBLE);
                auditedTabIcon.setVisibility(View.INVISIBLE);

                headerView.setIconVisibity(true, true, false);
                currentTab = 2;
                certAdapter.setListMode(currentTab);

                batchButtonsLayout.setVisibility(View.GONE);

                refreshList();

                break;
            case R.id.bt_audited_tab:
                todoTabIcon.setVisibility(View.INVISIBLE);
                auditingTabIcon.setVisibility(View.INVISIBLE);
                auditedTabIcon.setVisibility(View.VISIBLE);

                headerView.setIconVisibity(true, true, false);
                currentTab = 3;
                certAdapter.setListMode(currentTab);

                batchButtonsLayout.setVisibility(View.GONE);

                refreshList();

                break;
            // The drawer shows either the state panel or the cert-type panel, never both.
            case R.id.bt_filter_cert_state:
                drawerLayout.setVisibility(View.VISIBLE);
                certStateLayout.setVisibility(View.VISIBLE);
                certTypeLayout.setVisibility(View.GONE);
                break;
            case R.id.bt_filter_project:
                Intent projectIntent = new Intent(mContext, SelectProjectPopActivity.class);
                if (selectedProject != null) {
                    projectIntent.putExtra(ZzProject.class.getName(), selectedProject);
                }
                startActivityForResult(projectIntent, projectRequestCode);
                break;
            case R.id.bt_filter_certtype:
            case R.id.bt_filter_certtype_todo:
                drawerLayout.setVisibility(View.VISIBLE);
                certStateLayout.setVisibility(View.GONE);
                certTypeLayout.setVisibility(View.VISIBLE);
                break;
            // Tapping the fill area closes the drawer without changing any filter.
            case R.id.vi_fill:
                drawerLayout.setVisibility(View.GONE);
                break;
            case R.id.tv_select_cert_state_dtj:
                // Choosing a state highlights its button, sets certStateFilter (2 for to-submit, 1
                // for back-to-edit), labels the filter button and redraws.
                toSubmitStateBtn.setBackgroundResource(R.drawable.shape_f8a6a1_5dp);
                backToEditStateBtn.setBackgroundResource(R.drawable.shape_gray_cccccc_5dp);
                certStateFilter = 2;
                drawerLayout.setVisibility(View.GONE);
                filterCertStateBtn.setText("待提交");
                refreshList();
                break;
            case R.id.tv_select_cert_state_thxg:
                backToEditStateBtn.setBackgroundResource(R.drawable.shape_f8a6a1_5dp);
                toSubmitStateBtn.setBackgroundResource(R.drawable.shape_gray_cccccc_5dp);
                certStateFilter = 1;
                drawerLayout.setVisibility(View.GONE);
                filterCertStateBtn.setText("退回修改");
                refreshList();
                break;
            case R.id.tv_select_cert_type_kpql:
                kpqlTypeBtn.setBackgroundResource(R.drawable.shape_f8a6a1_5dp);
                jlyslTypeBtn.setBackgroundResource(R.drawable.shape_gray_cccccc_5dp);
                drawerLayout.setVisibility(View.GONE);
                // The chosen group's code goes to the cert-type picker; the actual
                // selectedCertType arrives later in onActivityResult.
                selectedCertCategory = ZzCertType.FL.KPQL;
                Intent certTypeIntent = new Intent(mContext, SelectCertTypePopActivity.class);
                certTypeIntent.putExtra(ZzCertType.class.getName(), selectedCertCategory.code);
                startActivityForResult(certTypeIntent, certTypeRequestCode);
                break;
            case R.id.tv_select_cert_type_jlysl:
                jlyslTypeBtn.setBackgroundResource(R.drawable.shape_f8a6a1_5dp);
                kpqlTypeBtn.setBackgroundResource(R.drawable.shape_gray_cccccc_5dp);
                drawerLayout.setVisibility(View.GONE);
                selectedCertCategory = ZzCertType.FL.JLYSL;
                certTypeIntent = new Intent(mContext, SelectCertTypePopActivity.class);
                certTypeIntent.putExtra(ZzCertType.class.getName(), selectedCertCategory.code);
                startActivityForResult(certTypeIntent, certTypeRequestCode);
                break;
            // Clears the project, type and state filters and their labels; selectedCertCategory
            // and the drawer button highlights keep their last state.
            case R.id.bt_clear_filter_conditions:
                selectedCertType = null;
                selectedProject = null;
                certStateFilter = 0;
                filterProjectBtn.setText("");
                filterCertStateBtn.setText("");
                filterCertTypeBtn.setText("");
                filterCertTypeTodoBtn.setText("");
                refreshList();
                break;
            case R.id.bt_select_all:
                // Select-all applies only to the certs currently displayed.
                allSelected = !allSelected;
                for (CertModel model : displayedCerts) {
                    model.setSelect(allSelected);
                }
                if (allSelected) {
                    selectAllBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.common_choice_s, 0, 0, 0);
                } else {
                    selectAllBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.common_choice_n, 0, 0, 0);
                }
                certAdapter.notifyDataSetChanged();
                break;
            case R.id.btn_upload:
            case R.id.btn_submit:

                // Both batch buttons work on the selected certs of the displayed list and stop
                // with a toast when none is selected.
                final List<ZzZpsBase> commitBases = new ArrayList<>();
                for (CertModel model : displayedCerts) {
                    if (model.isSelect()) {
                        commitBases.add(model.getZzZpsBase());
                    }
                }
                if (commitBases.size() < 1) {
                    ToastUtils.showShort(mContext, "请选择要" + (v.getId() == R.id.btn_upload ? "上传" : "提交") + "的证照");
                    return;
                }

                // Submit validates first and sends "S" only when every selected cert is complete;
                // upload skips validation, and since only btn_upload reaches the else branch it
                // always sends "U".
                if (v.getId() == R.id.btn_submit) {
                    String commitCheckMsg = buildValidationMessage(commitBases, displayedCerts);
                    if (TextUtils.isEmpty(commitCheckMsg)) {
                        uploadImages(commitBases, "S");
                    } else {
                        showMessage(commitCheckMsg);
                    }
                } else {
                    uploadImages(commitBases, v.getId() == R.id.btn_upload ? "U" : "S");
                }
                break;
        }
    }

    /**
     * For each incomplete base, finds its model by identity and appends its 1-based position. With
     * items 2 and 5 incomplete the builder holds "、序号2、序号5" and substring(1) drops the leading "、"
     * before the suffix; an all-complete list returns "".
     */
    private String buildValidationMessage(List<ZzZpsBase> bases, ArrayList<CertModel> models) {
        StringBuilder str = new StringBuilder();
        for (ZzZpsBase base : bases) {
            if (!isCertComplete(base)) {
                for (CertModel cm : models) {
                    if (cm.getZzZpsBase() == base) {
                        str.append("、序号").append(models.indexOf(cm) + 1);
                        break;
                    }
                }
            }
        }
        if (str.length() > 0) {
            return str.append("有部分字段未填写，请填写完成后提交").substring(1);
        }
        return "";
    }

    /**
     * 校验证照是否可以提交
     */
    private boolean isCertComplete(ZzZpsBase base) {
        // Checks every annotated field by reflection and keeps going after a failure, so one toast
        // can appear for each empty required string.
        boolean flag = true;
        List<Field> fields = CertBaseUtils.getCertTypeFields(base.getClass());
        Object value;
        Field field;
        for (int i = 0; i < fields.size(); i++) {
            field = fields.get(i);
            CertTypeField annotation = field.getAnnotation(CertTypeField.class);

            if (annotation == null) {
                continue;
            }
            // Z011 类证照不校验该字段
            if (annotation.order() == R.id.tv_zglld && "Z011".equals(base.getZzlxhz())) {
                continue;
            }

            try {
                value = ReflectUtils.getFieldValue(base, field.getName());
                // A null value or a negative int or double marks the cert incomplete; strings
                // count as missing only when the annotation is required and the text is empty. Any
                // reflection or cast failure also marks it incomplete.
                if (value == null) {
                    flag = false;
                }
                if (double.class == field.getType()) {
                    if ((double) value < 0) {
                        flag = false;
                    }
                } else if (int.class == field.getType()) {
                    if ((int) value < 0) {
                        flag = false;
                    }
                } else { // 字符串类型
                    String value2 = (String) value;
                    if (annotation.required() && TextUtils.isEmpty(value2)) {
                        ToastUtils.showShort(mContext, annotation.name() + "不能为空");
                        flag = false;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                flag = false;
            }
        }
        // A cert also needs at least one attachment in attachmentsByCert to pass.
        List<ZzAttach> attaches = attachmentsByCert.get(base.getSysuuidC());
        if (attaches == null || attaches.size() == 0) {
            flag = false;
        }
        return flag;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only OK results with a data intent are handled; cancelled pickers leave every filter
        // unchanged.
        if (data != null && resultCode == Activity.RESULT_OK) {
            if (requestCode == projectRequestCode) {
                // A null extra sets the project filter to null, which refreshList treats as no
                // project filter.
                selectedProject = data.getParcelableExtra("SELECT_PROJECT");
                if (selectedProject != null) {
                    filterProjectBtn.setText(selectedProject.getZprojName());
                }
                refreshList();
            } else if (requestCode == certTypeRequestCode) {
                selectedCertType = (ZzCertType) data.getSerializableExtra("SELECT_CERT_TYPE");
                if (selectedCertType != null) {
                    if (currentTab == 1) {
                        filterCertTypeTodoBtn.setText(selectedCertType.getZzlxhzTxt());
                    } else {
                        filterCertTypeBtn.setText(selectedCertType.getZzlxhzTxt());
                    }
                }
                refreshList();
            } else if (requestCode == detailRequestCode) {

                currentTab = data.getIntExtra("SHOW_TAB", 1);
                if (currentTab == 1) {
                    todoTabIcon.setVisibility(View.VISIBLE);
                    auditingTabIcon.setVisibility(View.INVISIBLE);
                    auditedTabIcon.setVisibility(View.INVISIBLE);

                    headerView.setIconVisibity(true, true, true);
                    certAdapter.setListMode(currentTab);

                    if (batchMode) {
                        batchButtonsLayout.setVisibility(View.VISIBLE);
                    }

                    refresh(true);
                } else if (currentTab == 2) {
                    todoTabIcon.setVisibility(View.INVISIBLE);
                    auditingTabIcon.setVisibility(View.VISIBLE);
                    auditedTabIcon.setVisibility(View.INVISIBLE);

                    headerView.setIconVisibity(true, true, false);
                    currentTab = 2;
                    certAdapter.setListMode(currentTab);

                    batchButtonsLayout.setVisibility(View.GONE);

                    refresh(false);
                } else {
                    refresh(true);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * true reloads the lists from the database on the heavy pool behind a loading dialog; false
     * runs a full server sync.
     */
    private void refresh(boolean isLocal) {
        if (isLocal) {
            loadingDialog = MyDialog.showLoading(mContext, "刷新证照数据", true, null);
            ThreadPools.getHeavyPool().execute(new Runnable() {
                @Override
                public void run() {
                    loadLocalCerts();
                    UiUtils.postDelayed2(new Runnable() {
                        @Override
                        public void run() {
                            refreshList();
                            loadingDialog.dismiss();
                        }
                    }, 0);
                }
            });
        } else {
            syncFromServer();
        }
    }

}
