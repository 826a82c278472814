/*
 * Shows one approval record, identified by the Mem parcel in the intent, and lets the user act on
 * it. loadDetail fetches the record by id, splits its combined file list into PC and app lists,
 * rebuilds the shared attachments list, and then posts a handler message that refreshes the
 * picture grids, document lists and attachment count. setupActionButtons picks a submit, audit or
 * modify-flow action from the record's task type and the user's role code. Files the user adds or
 * removes are kept in attachments with operate type 1 (new) or 2 (to delete). saveAttachments
 * uploads and deletes these before any submit or audit request is sent. Results from picker and
 * transfer screens arrive in onActivityResult, and the finishing paths report updates through
 * setResult and EventBus.
 */
package com.alrebex.roomacceptance.ui.engineeringManagement.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.ToDoExpandableDetailOneAdapter;
import com.alrebex.roomacceptance.adapter.ToDoExpandableDetailTwoAdapter;
import com.alrebex.roomacceptance.adapter.graidAdapter.NetImgAdapter;
import com.alrebex.roomacceptance.adapter.recycleAdapter.item.ApprovalDetailAdapter;
import com.alrebex.roomacceptance.adapter.recycleAdapter.item.ApprovesTotalAdapter;
import com.alrebex.roomacceptance.adapter.recycleAdapter.item.AppFileAdapter;
import com.alrebex.roomacceptance.adapter.recycleAdapter.item.AttachmentAdapter;
import com.alrebex.roomacceptance.adapter.recycleAdapter.item.PcFileAdapter;
import com.alrebex.roomacceptance.adapter.recycleAdapter.layoutManager.FullyLinearLayoutManager;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.model.BadgeStatus;
import com.alrebex.roomacceptance.model.GCQZAttachment;
import com.alrebex.roomacceptance.model.Mem;
import com.alrebex.roomacceptance.model.Role;
import com.alrebex.roomacceptance.model.TaskFlowMsg;
import com.alrebex.roomacceptance.model.WorkerFlow;
import com.alrebex.roomacceptance.model.WorkerFlowDetail;
import com.alrebex.roomacceptance.model.YSQZBean;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.base.dialog.AuditDialog;
import com.alrebex.roomacceptance.ui.common.DisplayPDFActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.todo.TodoWgsszDetailActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.attachment.AttachmentUtils;
import com.alrebex.roomacceptance.ui.engineeringManagement.params.ParamsManager;
import com.alrebex.roomacceptance.ui.fileSelector.activity.SelectFilesDialogActivity;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.DialogHelper;
import com.alrebex.roomacceptance.util.FileUtils;
import com.alrebex.roomacceptance.util.ImageNamedUtil;
import com.alrebex.roomacceptance.util.JsonUtil;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.NetworkUtils;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.http.HttpUtils;
import com.alrebex.roomacceptance.wiget.CommonClickEditText;
import com.alrebex.roomacceptance.wiget.CommonHeaderView;
import com.alrebex.roomacceptance.wiget.CustomNetScrollView;
import com.alrebex.roomacceptance.wiget.DesignHeightGridView;
import com.alrebex.roomacceptance.wiget.HovztionalFlowLinearLayout;
import com.alrebex.roomacceptance.wiget.VertialFlowLinearLayout;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on inherited helpers such as findView, setTextView, showMessage, showLoadDialog,
 * isNetConnect, isShowView, scrollToDown and mContext, which are called unqualified throughout.
 */
public class DetailActivity extends BaseActivity{
    private static final String TAG = "DetailActivity";

    /**
     * Result code set by finishOkRunnable and onEventMainThread so the calling screen can tell
     * that the record changed.
     */
    public static final int RESULT_UPDATED = 200;
    /**
     * Files carrying this upload flag are left out of the PC and app lists in loadDetail,
     * refreshPictureLists and refreshDocLists, and are removed from evidence app files in
     * loadEvidenceFiles.
     */
    public static final String PMS_UPLOAD_FLAG_YES = "1";
    /**
     * Request codes passed to SelectContactActivity; onActivityResult uses them to decide which
     * role field a returned contact fills.
     */
    public static final int REQUEST_ENGINEER1 = 202;
    public static final int REQUEST_ENGINEER2 = 203;
    public static final int REQUEST_PRO_MANAGER = 204;
    public static final int REQUEST_SELECT_FILES = 205;

    /**
     * Holds the non-picture entries of the editable attachments list, appended by refreshDocLists
     * and addPickedFiles.
     */
    private RecyclerView gcbDocRecycler;    //工程部资料
    private ImageView takePhotoView;
    private DesignHeightGridView gcbPictureGrid;
    private View saveFilesView;

    private CommonHeaderView headerView;
    private DesignHeightGridView appPictureGrid;//app图片
    private DesignHeightGridView pcPictureGrid; //pc图片
    private RecyclerView approveDetailRecycler; //审批详情
    private TextView applyMgr;
    private RecyclerView pcDocRecycler; //pc文件
    private RecyclerView appDocRecycler; //app文件

    private RecyclerView approvesRecycler;
    private HovztionalFlowLinearLayout approvesFlowLayout; //审批流程图
    private VertialFlowLinearLayout approveDetailFlowLayout;
    private View expandHeaderView;
    private ImageView expandIcon;
    private TextView docTotalText;
    private TextView workItemLinkText; //工作项

    private TextView projectIdText;
    private TextView buildingText;
    private TextView confirmText;
    private TextView workloadText;
    private TextView workLetterText;
    private TextView sendTimeText;
    private TextView remarksText;
    private TextView workItemText;


    private View roleSelectLayout;  //角色选择区域
    private CommonClickEditText engineer1Edit;
    private CommonClickEditText engineer2Edit;
    private CommonClickEditText proManagerEdit;


    private Role.DataBean engineer1Role;
    private Role.DataBean engineer2Role;
    private Role.DataBean proManagerRole;

    private View docHeaderView; //文档标题布局
    private View docGroup; //文档下方容器
    private ImageView docIcon;
    private CustomNetScrollView scrollView;

    /**
     * Parsed response of loadDetail; its app and PC file lists are rewritten there before the
     * refresh message is sent, and the handler does nothing while it or its data is null.
     */
    private YSQZBean detail;
    /**
     * Record passed in under the intent key "yspz_key"; its id keys the detail request, new
     * attachments and audit requests, and its status decides the task-type-1 buttons.
     */
    private Mem mem;
    private NetImgAdapter appPictureAdapter;
    private NetImgAdapter pcPictureAdapter;
    private NetImgAdapter gcbPictureAdapter;
    /**
     * URL lists are cleared and refilled in place, never replaced, because the picture adapters
     * built in initAdapters hold these same instances.
     */
    private List<String> appPictureUrls;
    private List<String> pcPictureUrls;
    /**
     * Array copies of the URL lists, rebuilt on each refresh, so the grid click handlers can pass
     * them straight to ViewPagerActivity with the tapped position.
     */
    private String[] appPictureArray;
    private String[] pcPictureArray;
    private List<YSQZBean.DataBean.PcFilesBean> pcDocs;
    private List<YSQZBean.DataBean.AppFilesBean> appDocs;
    private PcFileAdapter pcDocAdapter;
    private AppFileAdapter appDocAdapter;
    private AttachmentAdapter gcbDocAdapter;
    private List<YSQZBean.DataBean.ApproveDetailsBean> approveDetails;
    private List<YSQZBean.DataBean.ApprovesBean> approves;
    /**
     * Shared by server attachments (rebuilt from detail) and locally picked files; operate type 1
     * means not yet uploaded and type 2 means marked for server deletion, which saveAttachments
     * and onBackPressed both read.
     */
    private List<GCQZAttachment> attachments = new ArrayList<GCQZAttachment>(10); //资料附件
    private AuditDialog auditDialog;
    /**
     * Backing list of expandAdapter; loadDetail clears and refills it in place so the adapter
     * keeps the same instance.
     */
    private List<WorkerFlowDetail.DataBean.EvidencesListBean> evidences = new ArrayList<>();
    /**
     * Read from the intent extra "isCanEditGCBAttachment"; it controls the save and photo buttons
     * and is passed to the attachment picture and document adapters.
     */
    private boolean canEditAttachments = false;
    private ToDoExpandableDetailOneAdapter expandAdapter;
    private View checkHeaderView;
    private ExpandableListView checkExpandList;
    private ImageView checkExpandIcon;

    /**
     * Lets the delayed scroll-to-top run once only, after the first content load, whether it comes
     * from loadDetail or loadEvidenceFiles.
     */
    private boolean firstLoad = true;
    /**
     * Collects every source-3 PC file of the record; only the first also enters the PC list, and
     * when this holds more than one the PC item click offers a choice between them by showPmName.
     */
    private List<YSQZBean.DataBean.PcFilesBean> sourcePcFiles = new ArrayList<>(5);
    private TextView contractNameText;
    private TextView projectNameText;
    private TextView serialNumberText;

    /**
     * Set from mem status for task type 1, or from the server role code otherwise, then passed to
     * setupActionButtons.
     */
    private boolean isManagerRole = false;
    private String roleCode = null;
    /**
     * Runs on the main looper; the message value is not read, so any message refreshes the three
     * views, and the same handler also schedules the finish and scroll runnables.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The refresh methods read detail.getData() directly, so nothing is refreshed before a
            // successful load.
            if (detail == null || detail.getData() == null) {
                return;
            }

            // Must run first: it fills the picture URL lists that refreshAttachmentCount sums,
            // just as refreshDocLists fills pcDocs and appDocs before the count is taken.
            refreshPictureLists();
            refreshDocLists();
            refreshAttachmentCount();
        }
    };


    /**
     * Used by the audit dialog flow; submitCallback stores the opinion, URL and approve flag in
     * fields before saving, and this reads them only after all attachment changes are on the
     * server.
     */
    private AfterSaveCallback afterSaveCallback = new AfterSaveCallback() {
        @Override
        public void onSaved() {
            submitAudit(auditOpinion, auditUrl, auditApproved);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yspz_detail);

        // Views must be bound before readIntent, because it hides applyMgr, and before
        // setApplyVisible, which toggles roleSelectLayout.
        bindViews();
        readIntent();
        setApplyVisible(false);
        // Without the record parcel there is no id to load, so the screen closes at once.
        if (null == mem) {
            finish();
            return;
        }

        // Lists are created before the adapters that wrap them, and adapters before bindListeners,
        // which attaches listeners to those adapters.
        initLists();
        initAdapters();
        bindListeners();
        // Creates expandAdapter, which the loadDetail callback updates, so it must exist before
        // the request is sent.
        initEvidenceList();

        loadDetail();
    }

    private void readIntent() {
        canEditAttachments = getIntent().getBooleanExtra("isCanEditGCBAttachment", false);
        mem = getIntent().getParcelableExtra("yspz_key");
        // Hidden until setupActionButtons chooses an action for the loaded task type.
        applyMgr.setVisibility(View.GONE);
    }

    private void loadDetail() {
        // Without a network connection no request is made and the screen stays empty.
        if (!isNetConnect()) return;
        showLoadDialog();
        HttpUtils.postAsync(this, C.getDetailUrl(),
                ParamsManager.buildIdParams(DetailActivity.this,mem.getId()),
                new StringCallBack.ResponseListener() {
                    @Override
                    public void onSuccess(String result, Object userTag) {
                        closeLoadDialog();
                        // Parsing can yield null, which the next check treats the same as a
                        // response whose success flag is false.
                        detail = JsonUtil.fromJson(result, YSQZBean.class);
                        if (null != detail && detail.isSuccess()) {
                            List<YSQZBean.DataBean.FilesBean> files = detail.getData().getFiles();
                            List<YSQZBean.DataBean.AppFilesBean> appFiles = detail.getData().getAppFiles(); //app上传文件
                            List<YSQZBean.DataBean.PcFilesBean> pcFiles = detail.getData().getPcFiles();

                            // Cleared on every load so a repeated load does not pile up older
                            // source-3 versions.
                            sourcePcFiles.clear();
                            // The PC and app lists are rebuilt from the combined files list only
                            // when that list is non-empty; otherwise the server's own pcFiles and
                            // appFiles are kept as they are.
                            if (null != files && files.size() != 0) {
                                // Any list the server sent is emptied rather than merged, so only
                                // entries derived from the combined list remain.
                                if (null == appFiles) {
                                    appFiles = new ArrayList<>();
                                } else {
                                    appFiles.clear();
                                }

                                if (null == pcFiles) {
                                    pcFiles = new ArrayList<>();
                                } else {
                                    pcFiles.clear();
                                }

                                // source 1/3 without upload flag go to the pc list, source 2 without it to the app list
                                for (YSQZBean.DataBean.FilesBean fileBean : files) {
                                    int source = fileBean.getSource();
                                    String pmsUploadFlag = fileBean.getPmsUploadFlag();
                                    if ((3 == source || 1 == source)
                                            && !PMS_UPLOAD_FLAG_YES.equals(pmsUploadFlag)) {

                                        YSQZBean.DataBean.PcFilesBean pcFileBean = new YSQZBean.DataBean.PcFilesBean(fileBean.getBussiness(),
                                                fileBean.getBussinessId(), fileBean.getFileName(), fileBean.getFileType(),
                                                fileBean.getFileSize(), fileBean.getSavePath(), fileBean.getSaveName(), fileBean.isIsPicture(), fileBean.getId());

                                        // Copies OSS fields so C.getFileUrl can build the download
                                        // URL later; source and showPmName are read by the PC item
                                        // click handler.
                                        pcFileBean.setOss(fileBean.isIsOss());
                                        pcFileBean.setOssUrl(fileBean.getOssUrl());

                                        pcFileBean.setSource(source);
                                        pcFileBean.setShowPmName(fileBean.getShowPmName());

                                        // Example: three source-3 files A, B, C arrive. A makes
                                        // sourcePcFiles size 1 and is added to pcFiles. B and C
                                        // raise the size to 2 and 3 and skip pcFiles, so the list
                                        // shows a single entry that stands for all three.
                                        if (3 == source) {
                                            sourcePcFiles.add(pcFileBean);
                                            if (sourcePcFiles.size() > 1) {

                                                continue;
                                            }
                                        }

                                        pcFiles.add(pcFileBean);
                                    } else if (2 == source && !PMS_UPLOAD_FLAG_YES.equals(pmsUploadFlag)) {
                                        YSQZBean.DataBean.AppFilesBean appFileBean = new YSQZBean.DataBean.AppFilesBean(fileBean.getBussiness(),
                                                fileBean.getBussinessId(), fileBean.getFileName(), fileBean.getFileType(),
                                                fileBean.getFileSize(), fileBean.getSavePath(), fileBean.getSaveName(),
                                                fileBean.isIsPicture(), fileBean.getId());

                                        appFileBean.setIsOss(fileBean.isIsOss());
                                        appFileBean.setOssUrl(fileBean.getOssUrl());
                                        appFiles.add(appFileBean);
                                    }
                                }


                                // Written back so the refresh methods, which read detail rather
                                // than these locals, see the rebuilt lists.
                                detail.getData().setAppFiles(appFiles);
                                detail.getData().setPcFiles(pcFiles);
                            }

                            // 审批
                            approves = detail.getData().getApproves();
                            approvesFlowLayout.setApproves(approves);

                            // 审批详情
                            approveDetails = detail.getData().getApproveDetails();
                            approveDetailFlowLayout.populateApproveDetails(approveDetails); //流程数据

                            // A null evidence list leaves the previous evidences and adapter state
                            // as they were.
                            List<WorkerFlowDetail.DataBean.EvidencesListBean> evidencesList = detail.getData().getEvidencesList();
                            if (evidencesList != null) {
                                evidences.clear();
                                evidences.addAll(evidencesList);
                                expandAdapter.updateEvidences(evidences);

                                if (!evidences.isEmpty()) {
                                    // Expanding group 0 fires the group expand listener, which
                                    // collapses the others; it does not load the group's files,
                                    // which is done below.
                                    checkExpandList.expandGroup(0);
                                }
                            }

                            // With evidences, the first group's files are fetched and that
                            // callback does the one-time scroll; without evidences, the scroll is
                            // scheduled here instead.
                            if (detail.getData().getEvidencesList() != null && !detail.getData().getEvidencesList().isEmpty()) {
                                loadEvidenceFiles(detail.getData().getEvidencesList().get(0).getId(), 0);
                            } else if (firstLoad) {
                                firstLoad = false;
                                handler.postDelayed(scrollTopRunnable, 500);
                            }

                            fillDetailInfo();
                            attachments.clear();
                            // Attachments are rebuilt from the fresh detail, dropping any local
                            // changes that were not saved.
                            attachments.addAll(AttachmentUtils.toAttachments(detail));
                            handler.sendEmptyMessage(250);

                            // Task type 1 decides the role locally: for example, a status of 3
                            // gives false. Other task types ask the server for the user's role
                            // code first.
                            if (1 == detail.getData().getTaskType()) {
                                isManagerRole = 3 != mem.getStatus();
                                setupActionButtons(isManagerRole);
                            } else {
                                loadApproveRole();
                            }
                        } else {
                            showMessage("解析数据失败");
                        }
                    }

                    @Override
                    public void onError(String message, int code, String errorMsg) {
                        Log.i(TAG, "onError: 数据解析失败" + message);
                        closeLoadDialog();
                        showMessage(message);
                        // A failed load leaves nothing to show, so the screen closes two seconds
                        // later; finishRunnable skips finish when the activity is already
                        // finishing.
                        handler.postDelayed(finishRunnable, 2000);
                    }
                });
    }

    /**
     * Reads data.zspsGcglUser.zrole from the response. Any missing key throws a JSONException,
     * which is caught and its message shown, and then setupActionButtons is not called.
     */
    public void loadApproveRole() {
        if (!NetworkUtils.isNetworkAvailable(this)) { //网络是否可用
            return;
        }
        showLoadDialog();
        HttpUtils.postAsync(this, C.getUserRoleUrl(), ParamsManager.buildEmptyParams(this), new StringCallBack.ResponseListener() {

            @Override
            public void onSuccess(String res, Object userTag) {
                closeLoadDialog();
                Log.i("myData", "onSuccess: " + res);
                JSONObject json_res = null;
                try {
                    json_res = new JSONObject(res);
                    JSONObject json_data = json_res.getJSONObject("data");
                    JSONObject json_zroleSgUser = json_data.getJSONObject("zspsGcglUser");
                    roleCode = json_zroleSgUser.getString("zrole");
                    // Only the exact code "300" sets the manager flag; any other code hides the
                    // action in task type 2.
                    isManagerRole = roleCode.equals("300");
                    setupActionButtons(isManagerRole);
                } catch (Exception e) {
                    e.printStackTrace();
                    showMessage(e.getMessage());
                }
            }

            @Override
            public void onError(String message, int code, String errorMsg) {
                closeLoadDialog();
                showMessage(message);
            }
        });
    }

    /**
     * The parameter shadows the field of the same name and is read only in the task-type-2 branch.
     * Types 1 and 2 show the evidence section, while type 3 hides it and styles the work item text
     * as a link.
     */
    private void setupActionButtons(boolean isManagerRole) {
        switch (detail.getData().getTaskType()) {
            case 1:
                applyMgr.setVisibility(View.VISIBLE);
                // With status other than 3 the action submits the chosen roles and the role picker
                // area is shown; with status 3 the same button opens the audit dialog and the
                // picker stays hidden.
                boolean canReview = 3 != mem.getStatus();
                if (canReview) {
                    setApplyText("提交");
                    setApplyVisible(true);
                    applyMgr.setOnClickListener(submitClickListener);
                } else {
                    setApplyText("审核");
                    setApplyVisible(false);
                    applyMgr.setOnClickListener(auditClickListener);
                }
                // The evidence header and list are shown for task types 1 and 2 and hidden for
                // type 3.
                findView(R.id.expandListView_check).setVisibility(View.VISIBLE);
                findView(R.id.elv_01).setVisibility(View.VISIBLE);
                break;
            case 2:
                if (isManagerRole) {
                    setApplyText("修改流程");
                    applyMgr.setVisibility(View.VISIBLE);
                    setApplyVisible(false);
                    applyMgr.setOnClickListener(modifyClickListener);
                } else {
                    applyMgr.setVisibility(View.GONE);
                    setApplyVisible(false);
                }
                findView(R.id.expandListView_check).setVisibility(View.VISIBLE);
                findView(R.id.elv_01).setVisibility(View.VISIBLE);
                break;
            case 3:
                applyMgr.setVisibility(View.GONE);
                setApplyVisible(false);
                findView(R.id.expandListView_check).setVisibility(View.GONE);
                findView(R.id.elv_01).setVisibility(View.GONE);
                // Only type 3 styles this text as a link, matching its click handler, which opens
                // the work item only for task type 3.
                workItemLinkText.setTextColor(getResources().getColor(R.color.actionsheet_blue));
                workItemLinkText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
                workItemLinkText.getPaint().setAntiAlias(true);//抗锯齿
                workItemLinkText.getPaint().setFakeBoldText(true);
                break;
            // Any other task type is treated as unreadable data and the screen is closed.
            default:
                applyMgr.setVisibility(View.GONE);
                setApplyVisible(false);
                showMessage("数据解析失败");
                handler.postDelayed(finishRunnable, 1000);
                finish();
                break;
        }

        // Posted after the visibility changes so the scroll to the top happens once layout has
        // settled; it is skipped below API 23.
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    scrollView.fullScroll(View.FOCUS_BACKWARD);
                }
            }
        }, 500);
    }

    /**
     * Attachments hold both pictures and documents, so this adds them to the four PC and app
     * lists; for example 2 attachments, 1 app picture, 0 PC pictures, 3 PC docs and 1 app doc
     * gives "附件: 共7个".
     */
    private void refreshAttachmentCount() {
        int count = attachments.size() + appPictureUrls.size()
                + pcPictureUrls.size() + pcDocs.size() + appDocs.size();

        setTextView(docTotalText, "附件: 共" + count + "个");
    }

    /**
     * Feeds three grids: attachment pictures are appended to the editable grid, while app and PC
     * pictures replace their grids' contents and their arrays are rebuilt.
     */
    private void refreshPictureLists() {
        String fileName;
        ArrayList<String> pictures = new ArrayList<>(10);
        for (GCQZAttachment attachment : attachments) {
            fileName = attachment.getFileName();
            if (FileUtils.isPicture(fileName)) {

                String url = attachment.getUrl();
                // Appends "&bussiness=" and the value once; the contains check keeps repeated
                // refreshes from adding it again. Storing the changed URL back on the attachment
                // lets onImageRemoved match the same string the grid shows.
                if (!TextUtils.isEmpty(attachment.getBussiness()) && !url.contains("bussiness=")) {
                    url = url + "&bussiness="+attachment.getBussiness();
                    attachment.setUrl(url);
                }

                pictures.add(url); 
            }
        }
        // addItems appends to what the grid already shows, unlike setItems used for the app and PC
        // grids.
        if (pictures.size() > 0) {
            gcbPictureAdapter.addItems(pictures);
        }

        //app
        appPictureUrls.clear();
        List<YSQZBean.DataBean.AppFilesBean> appFiles = detail.getData().getAppFiles();
        if (appFiles == null) appFiles = new ArrayList<>();
        for (YSQZBean.DataBean.AppFilesBean appFileBean : appFiles) {
            if (PMS_UPLOAD_FLAG_YES.equals(appFileBean.getPmsUploadFlag())) {
                continue;
            }

            if (appFileBean.isIsPicture()) {
                String id = appFileBean.getId();
                // The business argument is null here, unlike the document click handlers, which
                // pass the file's business value.
                String url = C.getFileUrl(appFileBean.getOssUrl(), id, null);
                appPictureUrls.add(url);
            }
        }
        // Kept in the same order as the URL list so a grid position maps to the same array index
        // in the viewer.
        appPictureArray = new String[appPictureUrls.size()];
        for (int i = 0; i < appPictureUrls.size(); i++) {
            appPictureArray[i] = appPictureUrls.get(i);
        }

        appPictureAdapter.setItems(appPictureUrls);

        //pc
        pcPictureUrls.clear();
        List<YSQZBean.DataBean.PcFilesBean> pcFiles = detail.getData().getPcFiles();
        if (pcFiles == null) pcFiles = new ArrayList<>();
        for (YSQZBean.DataBean.PcFilesBean pcFileBean : pcFiles) {
            if (pcFileBean.isPicture()) {
                String id = pcFileBean.getId();
                String url1 = C.getFileUrl(pcFileBean.getOssUrl(), id, null);
                pcPictureUrls.add(url1);
            }
        }

        pcPictureArray = new String[pcPictureUrls.size()];
        for (int i = 0; i < pcPictureUrls.size(); i++) {
            pcPictureArray[i] = pcPictureUrls.get(i);
        }

        pcPictureAdapter.setItems(pcPictureUrls);
    }

    /**
     * Non-picture attachments are appended to the document adapter; PC and app document lists are
     * rebuilt in place, and each is left untouched when its source list is null.
     */
    private void refreshDocLists() {
        ArrayList<GCQZAttachment> docs = new ArrayList<>(10);
        for (GCQZAttachment attachment : attachments) {
            if (!FileUtils.isPicture(attachment.getFileName())) {
                docs.add(attachment);
            }
        }

        if (docs.size() > 0) {
            gcbDocAdapter.appendAttachments(docs);
        }

        List<YSQZBean.DataBean.PcFilesBean> pcFiles = detail.getData().getPcFiles();
        if (pcFiles != null) {
            pcDocs.clear();
            for (YSQZBean.DataBean.PcFilesBean pcFileBean : pcFiles) {
                if (!pcFileBean.isPicture()) {
                    pcDocs.add(pcFileBean);
                }
            }

            pcDocAdapter.updateListData(pcDocs);
        }

        List<YSQZBean.DataBean.AppFilesBean> appFiles = detail.getData().getAppFiles();
        if (appFiles != null) {
            appDocs.clear();
            for (YSQZBean.DataBean.AppFilesBean appFileBean : appFiles) {
                // Flagged app files are skipped here as well, so the documents and pictures match
                // what loadDetail kept.
                if (PMS_UPLOAD_FLAG_YES.equals(appFileBean.getPmsUploadFlag())) {
                    continue;
                }

                if (!appFileBean.isIsPicture()) {
                    appDocs.add(appFileBean);
                }
            }

            appDocAdapter.updateListData(appDocs);
        }
    }

    /**
     * The edit controls show only when editing is allowed. The URL and document lists created here
     * are later cleared and refilled, never replaced, because the adapters built on them keep
     * these instances.
     */
    private void initLists() {

        if(!canEditAttachments){
            saveFilesView.setVisibility(View.GONE);
            takePhotoView.setVisibility(View.GONE);
        }else{
            saveFilesView.setVisibility(View.VISIBLE);
            takePhotoView.setVisibility(View.VISIBLE);
        }
        appPictureUrls = new ArrayList<>();
        pcPictureUrls = new ArrayList<>();
        approveDetails = new ArrayList<>();
        approves = new ArrayList<>();
        pcDocs = new ArrayList();
        appDocs = new ArrayList();
    }

    /**
     * Each list gets its own FullyLinearLayoutManager, vertical except the approves list. The
     * attachment picture and document adapters start empty, receive the edit flag, and grow
     * through appends.
     */
    private void initAdapters() {

        // pic
        appPictureAdapter = new NetImgAdapter(appPictureUrls, DetailActivity.this);
        appPictureGrid.setAdapter(appPictureAdapter);

        pcPictureAdapter = new NetImgAdapter(pcPictureUrls, DetailActivity.this);
        pcPictureGrid.setAdapter(pcPictureAdapter);

        // Begins with an empty list; pictures arrive through addItems from refreshPictureLists and
        // addPickedFiles.
        gcbPictureAdapter = new NetImgAdapter(new ArrayList<String>(), DetailActivity.this,canEditAttachments);
        gcbPictureGrid.setAdapter(gcbPictureAdapter);

        //approve flow
        FullyLinearLayoutManager manager2 = new FullyLinearLayoutManager(this, OrientationHelper.VERTICAL, false);
        approveDetailRecycler.setLayoutManager(manager2);
        approveDetailRecycler.setAdapter(new ApprovalDetailAdapter(approveDetails, DetailActivity.this));

        //approves
        FullyLinearLayoutManager manager = new FullyLinearLayoutManager(this, OrientationHelper.HORIZONTAL, false);
        approvesRecycler.setLayoutManager(manager);
        approvesRecycler.setAdapter(new ApprovesTotalAdapter(approves, DetailActivity.this));

        FullyLinearLayoutManager manager3 = new FullyLinearLayoutManager(this, OrientationHelper.VERTICAL, false);
        pcDocRecycler.setLayoutManager(manager3);
        pcDocAdapter = new PcFileAdapter(pcDocs, DetailActivity.this);
        pcDocRecycler.setAdapter(pcDocAdapter);

        FullyLinearLayoutManager manager4 = new FullyLinearLayoutManager(this, OrientationHelper.VERTICAL, false);
        appDocRecycler.setLayoutManager(manager4);
        appDocAdapter = new AppFileAdapter(appDocs, DetailActivity.this);
        appDocRecycler.setAdapter(appDocAdapter);


        // 工程管理资料
        FullyLinearLayoutManager manager5 = new FullyLinearLayoutManager(this, OrientationHelper.VERTICAL, false);
        gcbDocRecycler.setLayoutManager(manager5);
        gcbDocAdapter = new AttachmentAdapter(new ArrayList<GCQZAttachment>(), mContext,canEditAttachments);
        gcbDocRecycler.setAdapter(gcbDocAdapter);
    }

    /**
     * Handles three flows: the file picker (request 3), the transfer screen (request 200 returning
     * 201), and contact pickers, which return result code 203 with a "roleKey" extra.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The picker returns absolute paths under "return_files"; a cancelled or empty result adds
        // nothing.
        if (3 == requestCode) { //拍照或者选取文件
            if (RESULT_OK == resultCode && null != data) {
                ArrayList<String> files = data.getStringArrayListExtra("return_files");
                Logger.info("选择文件返回："+files);
                addPickedFiles(files);
            }
        }


        // The transfer screen started from clickRight2 uses request 200; result 201 means the
        // record moved on, so this screen closes with RESULT_UPDATED and the refresh events.
        if (resultCode == 201 && requestCode == 200) {
            handler.post(finishOkRunnable);
            return;
        }

        //选择负责人返回
        if (null != data && 203 == resultCode) {
            Role.DataBean selectRole = (Role.DataBean) data.getSerializableExtra("roleKey");
            switch (requestCode) {
                case REQUEST_ENGINEER1:
                    // Engineer 1 and engineer 2 must be different users: if engineer 2 already has
                    // zuser "u1", choosing "u1" for engineer 1 shows a message and keeps the
                    // previous choice.
                    if (engineer2Role != null && engineer2Role.getZuser() != null
                            && selectRole.getZuser() != null
                            && engineer2Role.getZuser().equals(selectRole.getZuser())) {
                        showMessage("甲方工程师1和甲方工程师2不能为同一人");
                        return;
                    }

                    engineer1Role = selectRole;
                    engineer1Edit.setText(selectRole.getNameText());
                    break;
                case REQUEST_ENGINEER2:
                    if (engineer1Role != null && engineer1Role.getZuser() != null
                            && selectRole.getZuser() != null
                            && engineer1Role.getZuser().equals(selectRole.getZuser())) {
                        showMessage("甲方工程师1和甲方工程师2不能为同一人");
                        return;
                    }

                    engineer2Role = selectRole;
                    engineer2Edit.setText(selectRole.getNameText());
                    break;
                // The project manager has no duplicate check against the engineers.
                case REQUEST_PRO_MANAGER:
                    proManagerRole = selectRole;
                    proManagerEdit.setText(selectRole.getNameText());
                    break;
            }
        }
    }

    /**
     * Turns each picked path into an attachment with operate type 1, business "evidences", the
     * record id and a yyyyMMddHHmmss timestamp. Each one goes into attachments, and it is shown in
     * the picture grid by path or in the document list as an object.
     */
    private void addPickedFiles(ArrayList<String> files) {
        ArrayList<String> pictures = new ArrayList<>(10);
        ArrayList<GCQZAttachment> gcbDocuments = new ArrayList<>(10);

        String format = "yyyyMMddHHmmss";
        SimpleDateFormat s = new SimpleDateFormat(format, Locale.getDefault());

        GCQZAttachment attachment;
        for (String item : files) {
            attachment = new GCQZAttachment();
            attachment.setIdentity(StringUtils.randomId());
            attachment.setSavePath(item);   //文件绝对路径，每个文件一个
            // For "/a/b/photo.jpg" the name is "photo.jpg" and the suffix "jpg". A path without a
            // dot gives lastIndexOf -1, so the suffix becomes the whole path.
            String name = item.substring(item.lastIndexOf(File.separator)+1, item.length());
            attachment.setFileName(name);
            attachment.setSuffix(item.substring(item.lastIndexOf(".")+1, item.length()));
            // File.length returns 0 when the path does not exist, so a missing file is recorded
            // with size 0.
            attachment.setFileSize(new File(item).length());
            attachment.setBussiness("evidences");
            attachment.setBussinessId(mem.getId());
            attachment.setCreateDate(s.format(new Date()));
            attachment.setOperateType(1);
            attachments.add(attachment);

            // Pictures are shown by local path, which onImageRemoved later matches against
            // savePath, since these have no URL yet.
            if (FileUtils.isPicture(item)) {
                pictures.add(item);
            } else {
                gcbDocuments.add(attachment);
            }
        }

        if (pictures.size() > 0) {
            gcbPictureAdapter.addItems(pictures);
        }

        if (gcbDocuments.size() > 0) {
            gcbDocAdapter.appendAttachments(gcbDocuments);
        }

    }

    private void bindListeners() {
        saveFilesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null callback makes saveAttachments report "无修改" when nothing changed, instead
                // of continuing into a submit or audit.
                saveAttachments(null);
            }
        });

        takePhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same capture root is checked in onBackPressed, where files under it are
                // deleted when the user discards unsaved changes; the picker allows up to 15
                // photos and returns on request 3.
                String rootPath = ImageNamedUtil.buildVisaManagementPath("VM_YSJL");
                String photoNamePrefix = StringUtils.randomId();
                Intent intent = new Intent(mContext, SelectFilesDialogActivity.class);
                intent.putExtra("ROOTPATH", rootPath);
                intent.putExtra("SUBPATH", "");
                intent.putExtra("PHOTONAMEPREFIX", photoNamePrefix);
                intent.putExtra("PASSEXISTPHOTOS", new ArrayList());
                intent.putExtra("maxTakePhotoCount", 15);
                startActivityForResult(intent, 3);
            }
        });

        // Server images are matched by URL, including the business parameter added in
        // refreshPictureLists, and new local images by savePath. A new attachment is simply
        // dropped, while a server one is marked type 2 so the next save deletes it remotely.
        gcbPictureAdapter.setListener(new NetImgAdapter.OnImageRemovedListener() {
            @Override
            public void onImageRemoved(String url) {
                GCQZAttachment result = null;
                if (url.startsWith("http") || url.startsWith("https")) {
                    for (GCQZAttachment attachment : attachments) {
                        if (!TextUtils.isEmpty(attachment.getUrl()) && attachment.getUrl().equals(url)) {
                            result = attachment;
                            break;
                        }
                    }
                } else {
                    for (GCQZAttachment attachment : attachments) {
                        if (url.equals(attachment.getSavePath())) {
                            result = attachment;
                            break;
                        }
                    }
                }

                if (result != null) {
                    if (result.getOperateType() == 1) {
                        attachments.remove(result);
                    } else {
                        result.setOperateType(2);
                    }
                }
            }
        });

        gcbPictureGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the adapter's live items so positions include everything appended since
                // the last refresh.
                List<String> photoPaths = gcbPictureAdapter.items;
                String[] array = new String[photoPaths.size()];
                for (int i = 0; i < array.length; i++) {
                    array[i] = photoPaths.get(i);
                }

                ViewPagerActivity.startWithUrls(DetailActivity.this, array, position);
            }
        });


        gcbDocAdapter.setListener(new AttachmentAdapter.AttachmentListener() {
            @Override
            public void onItemClick(int position, GCQZAttachment file) {
                // A local path is preferred; the server URL is used only for attachments that have
                // no savePath.
                String url = file.getSavePath();
                if (TextUtils.isEmpty(url)) { //文件没有下载到本地，去网络下载
                    url = file.getUrl();
                }

                // The business parameter is added only when a URL exists, it is not already
                // present, and the attachment has a business value.
                if (!TextUtils.isEmpty(url) && !url.contains("bussiness=")
                        && !TextUtils.isEmpty(file.getBussiness())) {
                    url = url + "&bussiness="+file.getBussiness();
                }
                FileDisplayActivity.openDocumentWithoutPrint(DetailActivity.this, url, file.getSuffix());
            }

            @Override
            public void onDelete(GCQZAttachment file) {
                GCQZAttachment result = null;
                for (GCQZAttachment attachment : attachments) {
                    // Matches by identity rather than by object, because the adapter may hold a
                    // different instance than attachments.
                    if (attachment.getIdentity().equals(file.getIdentity())) {
                        result = attachment;
                        break;
                    }
                }

                if (result != null) {
                    // Same rule as image removal: unsaved files are forgotten, saved ones are
                    // marked for deletion on the next save.
                    if (result.getOperateType() == 1) {
                        attachments.remove(result);
                    } else {
                        result.setOperateType(2);
                    }
                }
            }
        });

        headerView.setHeaderListener(new CommonHeaderView.HeaderListener() {
            @Override
            public void clickLeft() {
                onBackPressed();
            }

            @Override
            public void clickRight() {
            }

            @Override
            public void clickRight2() {
                // The second right icon is shown only when fillDetailInfo sees turnOthers, and its
                // result comes back on request 200.
                if (detail == null) return;
                TurnToToHoldActivity.startForResult(DetailActivity.this, 200, detail.getData().getApproveSequence(), detail.getData().getId(),
                        detail.getData().getProjectId(), C.getTurnToHoldUrl(), detail.getData().getRoleType(), C.getContactUrl(), detail.getData().isPm());
            }
        });

        appPictureGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses the array rebuilt by refreshPictureLists, so positions match the grid as of
                // the last refresh.
                ViewPagerActivity.startWithUrls(DetailActivity.this, appPictureArray, position);
            }
        });

        pcPictureGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ViewPagerActivity.startWithUrls(DetailActivity.this, pcPictureArray, position);
            }
        });

        pcDocAdapter.setListener(new PcFileAdapter.PcFileClickListener() {
            @Override
            public void onItemClick(int position, final YSQZBean.DataBean.PcFilesBean item) {
                // Only a source-3 file with several versions asks which one to open; for example,
                // with sourcePcFiles A (showPmName "1") and B ("0"), "不显示" opens B and "显示" opens
                // A.
                if (item.getSource() == 3 && sourcePcFiles.size() > 1) {
                    CustomDialogHelper.showDialog(mContext, "查看选项", (Object) "是否需要显示施工单位项目经理姓名", "不显示", "显示",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    YSQZBean.DataBean.PcFilesBean toOpenFile = null;
                                    for (YSQZBean.DataBean.PcFilesBean file : sourcePcFiles) {
                                        if ("0".equals(file.getShowPmName())) {
                                            toOpenFile = file;
                                            break;
                                        }
                                    }

                                    // When no version carries the chosen flag, the first source-3
                                    // file is opened.
                                    if (toOpenFile == null) {
                                        toOpenFile = sourcePcFiles.get(0);
                                    }

                                    String url = C.getFileUrl(toOpenFile.getOssUrl(), toOpenFile.getId(), toOpenFile.getBussiness());
                                    FileDisplayActivity.openDocumentWithoutPrint(mContext, url, toOpenFile.getFileType());
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    //开启显示项目经理
                                    YSQZBean.DataBean.PcFilesBean toOpenFile = null;
                                    for (YSQZBean.DataBean.PcFilesBean file : sourcePcFiles) {
                                        if ("1".equals(file.getShowPmName())) {
                                            toOpenFile = file;
                                            break;
                                        }
                                    }

                                    // The same fallback applies to the "显示" choice.
                                    if (toOpenFile == null) {
                                        toOpenFile = sourcePcFiles.get(0);
                                    }

                                    String url = C.getFileUrl(toOpenFile.getOssUrl(), toOpenFile.getId(), toOpenFile.getBussiness());
                                    FileDisplayActivity.openDocumentWithoutPrint(mContext, url, toOpenFile.getFileType());
                                }
                            });
                } else {
                    String downUrl = C.getFileUrl(item.getOssUrl(), item.getId(), item.getBussiness());

                    // PDFs open in DisplayPDFActivity with the file name as title; other types go
                    // to FileDisplayActivity with the type as suffix.
                    if ("pdf".equals(item.getFileType())) {
                        DisplayPDFActivity.start(mContext, item.getFileName(), downUrl);
                    } else {
                        FileDisplayActivity.openDocumentWithoutPrint(mContext, downUrl, item.getFileType());
                    }
                }
            }
        });

        appDocAdapter.setListener(new AppFileAdapter.AppFileClickListener() {
            @Override
            public void onItemClick(int position, YSQZBean.DataBean.AppFilesBean item) {
                String downUrl = C.getFileUrl(item.getOssUrl(), item.getId(), item.getBussiness());
                FileDisplayActivity.openDocumentWithoutPrint(DetailActivity.this, downUrl, item.getFileType());
            }
        });

        expandHeaderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // approveFlowExpanded starts false, so the first tap shows the detail flow and
                // sets the down arrow.
                if (approveFlowExpanded) {
                    expandIcon.setImageResource(R.drawable.common_shrink_right);
                    approveDetailFlowLayout.setVisibility(View.GONE);
                    approveFlowExpanded = false;
                } else {
                    expandIcon.setImageResource(R.drawable.common_shrink_down);
                    approveDetailFlowLayout.setVisibility(View.VISIBLE);
                    approveFlowExpanded = true;
                }
            }
        });

        docHeaderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // docExpanded starts false, so the first tap shows the document group.
                if (docExpanded) {
                    docIcon.setImageResource(R.drawable.common_shrink_right);
                    docGroup.setVisibility(View.GONE);
                    docExpanded = false;
                } else {
                    docIcon.setImageResource(R.drawable.common_shrink_down);
                    docGroup.setVisibility(View.VISIBLE);
                    docExpanded = true;
                }
            }
        });

        workLetterText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns quietly until detail has loaded; the link opens the work letter id with
                // "&order=true" appended.
                if (detail == null || detail.getData() == null || detail.getData().getId() == null) {
                    return;
                }

                String id = detail.getData().getWorkLetterId();
                WebBroswerActivity.startBrowser(C.getWorkLetterUrl(DetailActivity.this, id) + "&order=true", DetailActivity.this);
            }
        });

        engineer1Edit.setOnEditClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both engineer pickers pass role code "500" and false; results come back to
                // onActivityResult under their own request codes.
                SelectContactActivity.start(DetailActivity.this, REQUEST_ENGINEER1, "500", detail.getData().getProjectId(), false, C.getContactUrl());
            }
        });

        engineer2Edit.setOnEditClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectContactActivity.start(DetailActivity.this, REQUEST_ENGINEER2, "500", detail.getData().getProjectId(), false, C.getContactUrl());
            }
        });

        proManagerEdit.setOnEditClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The project manager picker passes code "400" and true instead.
                SelectContactActivity.start(DetailActivity.this, REQUEST_PRO_MANAGER, "400", detail.getData().getProjectId(), true, C.getContactUrl());
            }
        });


        checkHeaderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the list itself rather than collapsing groups, so the expanded group is
                // kept while the list is hidden.
                if (checkExpandList.getVisibility() == View.VISIBLE) {
                    checkExpandList.setVisibility(View.GONE);
                    checkExpandIcon.setImageResource(R.drawable.common_shrink_right);
                } else {
                    checkExpandList.setVisibility(View.VISIBLE);
                    checkExpandIcon.setImageResource(R.drawable.common_shrink_down);
                }
            }
        });

        workItemLinkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only task type 3 opens the work item screen; the status string goes through
                // Integer.parseInt, which throws NumberFormatException when it is not numeric.
                if (detail.getData().getTaskType() == 3) {
                    WorkerFlow.DataBean.ItemsBean.SubWorkItemListBean workItemsBean = new WorkerFlow.DataBean.ItemsBean.SubWorkItemListBean(
                            Integer.parseInt(detail.getData().getStatus()), detail.getData().getWorkItemId());
                    TodoWgsszDetailActivity.start(DetailActivity.this, TodoWgsszDetailActivity.class, workItemsBean);

                }
            }
        });
    }

    //保存
    private void saveAttachments(AfterSaveCallback callback) {
        // Splits attachments by operate type; entries with any other type are already in sync and
        // are skipped. With 2 new and 1 marked, the 2 are uploaded, then the 1 is deleted, then
        // the callback runs.
        List<GCQZAttachment> uploads = new ArrayList<>(attachments.size());
        List<GCQZAttachment> deletes = new ArrayList<>(attachments.size());
        for (GCQZAttachment attachment : attachments) {
            if (attachment.getOperateType() == 1) {
                uploads.add(attachment);
            } else if (attachment.getOperateType() == 2) {
                deletes.add(attachment);
            }
        }

        // With no changes the callback still runs, so submit and audit proceed without any network
        // call for attachments.
        if (uploads.size() == 0 && deletes.size() == 0) {
            if (callback != null) {
                callback.onSaved();
            } else {
                showMessage("无修改");
            }
            return;
        }
        if (uploads.size() > 0) {
            final List<GCQZAttachment> finalDeletes = deletes;
            AttachmentUtils.uploadWithSizeCheck(mContext, uploads, new AttachmentUtils.UploadCallback() {
                @Override
                public void onUploadFinished(List<GCQZAttachment> list) {
                    // A null list from the upload helper stops the chain, so neither deletion nor
                    // the callback runs.
                    if (list == null) {
                        return;
                    }
                    if (finalDeletes.size() > 0) {
                        deleteAttachments(finalDeletes, callback);
                    } else {
                        if (callback != null) {
                            callback.onSaved();
                        }
                    }
                }

                @Override
                public void onUploadProgress(boolean success, int index, int total) {

                }
            });
        } else {
            if (deletes.size() > 0) {
                deleteAttachments(deletes, callback);
            } else {
                if (callback != null) {
                    callback.onSaved();
                }
            }
        }
    }

    /**
     * Only on success are the deleted entries removed from attachments, so they are neither resent
     * nor counted by onBackPressed; on failure the callback is not called and the submit or audit
     * does not happen.
     */
    private void deleteAttachments(List<GCQZAttachment> toDelete, final AfterSaveCallback callback) {
        AttachmentUtils.deleteAttachments(mContext, toDelete, new AttachmentUtils.DeleteCallback() {
            @Override
            public void onDeleteResult(boolean success, List<GCQZAttachment> list) {
                if (success) {
                    attachments.removeAll(toDelete);

                    if (callback != null) {
                        callback.onSaved();
                    }
                }
            }
        });
    }

    /**
     * The dialog is created once and reused; its callback stores the opinion, approve flag and
     * matching URL, then saves attachments with afterSaveCallback so submitAudit runs only after
     * the save finishes.
     */
    private void showAuditDialog() {
        if (auditDialog == null) {
            auditDialog = DialogHelper.createAuditDialog(this, new AuditDialog.AuditCallback() {
                @Override
                public void submitCallback(String opinion, boolean isApprove) {
                    auditOpinion = opinion;
                    auditApproved = isApprove;

                    if (auditApproved) {
                        auditUrl = C.getApproveUrl();
                    } else {
                        auditUrl = C.getRejectUrl();
                    }

                    saveAttachments(afterSaveCallback);
                }

                @Override
                public void showErrorMsg(String errorMsg) {
                    showMessage(errorMsg);
                }
            });
        }

        auditDialog.show();
    }

    /**
     * Written by the audit dialog callback and read by afterSaveCallback; they keep only the
     * latest dialog submission.
     */
    private String auditUrl;
    private String auditOpinion;
    private boolean auditApproved;


    private Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            // Guards against a second finish when a delayed post fires after the activity is
            // already closing.
            if (!isFinishing()) {
                finish();
            }
        }
    };

    private Runnable scrollTopRunnable = new Runnable() {
        @Override
        public void run() {
            scrollView.scrollTo(0, 0);
        }
    };

    /**
     * Ends the screen after a successful change: it sets RESULT_UPDATED and posts TaskFlowMsg and
     * BadgeStatus with true so subscribed screens can refresh.
     */
    private Runnable finishOkRunnable = new Runnable() {
        @Override
        public void run() {
            setResult(RESULT_UPDATED);
            EventBus.getDefault().post(new TaskFlowMsg(true));
            EventBus.getDefault().post(new BadgeStatus(true));
            finish();
        }
    };


    private void submitAudit(String opinion, String url, final boolean approve) {
        if (!isNetConnect()) return;

        // The emoji check happens before the dialog is dismissed, so the user can correct the
        // opinion in place.
        if (opinion != null && StringUtils.containsEmoji((CharSequence) opinion)) {
            showMessage("不支持emoji表情输入");
            return;
        }
        // submitAudit is reached only through the audit dialog flow, so auditDialog exists by this
        // point.
        auditDialog.dismiss();
        showLoadDialog();
        HttpUtils.postAsync(this, url, ParamsManager.buildDescriptionParams(DetailActivity.this,mem.getId(), opinion), new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String result, Object userTag) {
                closeLoadDialog();
                try {
                    JSONObject json = new JSONObject(result);

                    // A response without "success", or with it false, counts as failure and the
                    // screen stays open.
                    if (json.has("success") && json.getBoolean("success")) {
                        auditDialog.dismiss();
                        if (approve) {
                            showMessage("审核成功");
                        } else {
                            showMessage("驳回成功");
                        }

                        // The finish is delayed one second so the success message stays on screen
                        // before the screen closes.
                        handler.postDelayed(finishOkRunnable, 1000);
                    } else {
                        if (approve) {
                            showMessage("审核失败");
                        } else {
                            showMessage("驳回失败");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showMessage(e.getMessage());
                }
            }

            @Override
            public void onError(String message, int code, String errorMsg) {
                closeLoadDialog();
                showMessage(message);
            }
        });
    }

    /**
     * workItemLinkText and workItemText are both bound to R.id.tv_zhong_liang, so the link styling
     * in setupActionButtons and the name set in fillDetailInfo apply to one TextView.
     */
    private void bindViews() {
        saveFilesView = findViewById(R.id.tv_save_files);
        takePhotoView = (ImageView) findViewById(R.id.iv_take_photo);
        gcbPictureGrid = (DesignHeightGridView) findView(R.id.gv_gcb_picture);
        gcbDocRecycler = (RecyclerView) findView(R.id.rv_gcb_doc);
        headerView = (CommonHeaderView) findView(R.id.common_head);
        // Starts with only the left icon; fillDetailInfo turns on the third icon for records that
        // can be transferred.
        headerView.setIconVisibity(true, false, false);
        appPictureGrid = (DesignHeightGridView) findView(R.id.image_gridview);
        pcPictureGrid = (DesignHeightGridView) findView(R.id.pc_image_gridview);
        approveDetailRecycler = (RecyclerView) findView(R.id.recyclerView);
        applyMgr = (TextView) findView(R.id.tv_shen_he);
        pcDocRecycler = (RecyclerView) findView(R.id.recyclerView_docType);
        appDocRecycler = (RecyclerView) findView(R.id.app_recyclerView_docType);
        approvesRecycler = (RecyclerView) findView(R.id.horztional_recyclerView);
        approvesFlowLayout = (HovztionalFlowLinearLayout) findView(R.id.hovztionFlowLinearLayout);
        approveDetailFlowLayout = (VertialFlowLinearLayout) findView(R.id.vertialFlowLinearLayout);
        expandHeaderView = findView(R.id.gzh_stateView);
        expandIcon = (ImageView) findView(R.id.iv_gzh);
        docTotalText = (TextView) findView(R.id.tv_doc_total);
        workItemLinkText = (TextView) findView(R.id.tv_zhong_liang);
        buildingText = (TextView) findView(R.id.buildingtext);
        projectIdText = (TextView) findView(R.id.tv_xmbh);
        confirmText = (TextView) findView(R.id.tv_qrlysjl);
        workloadText = (TextView) findView(R.id.tv_gongChegnLiang);
        workLetterText = (TextView) findView(R.id.tv_construction_organization);
        workLetterText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
        workLetterText.getPaint().setAntiAlias(true);//抗锯齿

        sendTimeText = (TextView) findView(R.id.tv_select_time);
        remarksText = (TextView) findView(R.id.tv_zhong_shen_ren);
        workItemText = (TextView) findView(R.id.tv_zhong_liang);
        roleSelectLayout = findView(R.id.role_select_lay);
        engineer1Edit = (CommonClickEditText) findView(R.id.et_jfgcs1);
        engineer2Edit = (CommonClickEditText) findView(R.id.et_jfgcs2);
        proManagerEdit = (CommonClickEditText) findView(R.id.et_jfxmjl);
        projectNameText = (TextView) findView(R.id.tv_xmmc);
        contractNameText = (TextView) findView(R.id.tv_htmc);
        serialNumberText = (TextView) findView(R.id.tv_ysplbh);
        docHeaderView = findView(R.id.gzh_stateView2);
        docIcon = (ImageView) findView(R.id.iv_doc_total);
        docGroup = findView(R.id.doc_group);
        // Looks the scroll view up by an id from the support design library's R class, not the
        // app's own.
        scrollView = (CustomNetScrollView) findView(android.support.design.R.id.scrollView);
        checkExpandList = (ExpandableListView) findView(R.id.elv_01);
        checkHeaderView = findView(R.id.expandListView_check);
        checkExpandIcon = (ImageView) findView(R.id.iv_expand_open_state);
    }

    /**
     * Copies the loaded fields into the text views. The third header icon appears only when
     * turnOthers is true, and the constructlayout section is shown only when the record is not
     * confirmed.
     */
    private void fillDetailInfo() {
        setTextView(buildingText, detail.getData().getCompanyName());
        setTextView(workLetterText, detail.getData().getWorkLetterName());
        setTextView(sendTimeText, detail.getData().getSendTime());
        setTextView(remarksText, detail.getData().getRemarks());
        setTextView(contractNameText, detail.getData().getContractName());
        setTextView(projectNameText, detail.getData().getProjectName());
        setTextView(projectIdText, detail.getData().getProjectId());
        setTextView(workItemText, detail.getData().getWorkItemName());
        setTextView(workloadText, detail.getData().getWorkload());

        if (detail.getData().isTurnOthers()){
            headerView.setIconVisibity(true, false, true);
        }else{
            headerView.setIconVisibity(true, false, false);
        }

        setTextView(confirmText, detail.getData().isConfirm() ? "是" : "否");
        setTextView(serialNumberText, detail.getData().getSerialNumber());
        isShowView(!detail.getData().isConfirm(),findView(R.id.constructlayout));
    }

    /**
     * Controls only the role picker area; applyMgr's visibility is set separately in
     * setupActionButtons.
     */
    private void setApplyVisible(boolean isVisible) {
        if (isVisible) {
            roleSelectLayout.setVisibility(View.VISIBLE);
        } else {
            roleSelectLayout.setVisibility(View.GONE);
        }
    }

    private View.OnClickListener auditClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showAuditDialog();
        }
    };

    /**
     * Saves pending attachment changes first; submitRoles runs only when that chain reaches
     * onSaved.
     */
    private View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            saveAttachments(new AfterSaveCallback() {
                @Override
                public void onSaved() {
                    submitRoles();
                }
            });
        }
    };

    private View.OnClickListener modifyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Hands the whole loaded detail to the flow editor with a mode argument of 1.
            LibrarianUpdateFlowActivity.start(1, DetailActivity.this, detail);
        }
    };

    private void setApplyText(String s) {
        setTextView(applyMgr, s);
    }

    private boolean approveFlowExpanded = false;
    private boolean docExpanded = false;

    /**
     * Called only when every pending upload and deletion has succeeded, or when nothing was
     * pending; failure paths never call it.
     */
    private interface AfterSaveCallback {
        void onSaved();
    }

    /**
     * Requires all three roles, checked in order; the first missing one gets a message and a
     * scroll, and no request is sent. The request carries each chosen user's zuser and display
     * name.
     */
    private void submitRoles() {
        if (!isNetConnect()) return;

        if (null == engineer1Role) {
            scrollToDown(scrollView, 130);
            showMessage("请输入甲方工程师1");
            return;
        }

        if (null == engineer2Role) {
            showMessage("请输入甲方工程师2");
            scrollToDown(scrollView, 130);
            return;
        }


        if (null == proManagerRole) {
            showMessage("请输入甲方项目经理");
            scrollToDown(scrollView, 130);
            return;
        }

        showLoadDialog();
        HttpUtils.postAsync(this, C.getSubmitUrl(),
                ParamsManager.buildEngineerParams(DetailActivity.this, detail.getData().getId(),
                engineer1Role.getZuser(), engineer2Role.getZuser(), proManagerRole.getZuser(), engineer1Role.getNameText(), engineer2Role.getNameText(), proManagerRole.getNameText()),
                new StringCallBack.ResponseListener() {
                    @Override
                    public void onSuccess(String result, Object userTag) {
                        closeLoadDialog();
                        try {
                            JSONObject json = new JSONObject(result);
                            // A response that is not a success shows nothing and leaves the screen
                            // open.
                            if (json.has("success") && json.getBoolean("success")) {
                                showMessage("提交成功");
                                handler.postDelayed(finishOkRunnable, 1000);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showMessage(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String message, int code, String errorMsg) {
                        closeLoadDialog();
                        showMessage(message);
                    }
                });
    }

    /**
     * Named for EventBus's main-thread delivery; another screen posting a TaskFlowMsg that needs a
     * refresh closes this one with RESULT_UPDATED, unless it is already finishing.
     */
    public void onEventMainThread(TaskFlowMsg msg) {
        if (isFinishing()) return;

        if (msg.is_need_refresh) {
            setResult(RESULT_UPDATED);
            finish();
        }
    }


    @Override
    protected void onDestroy() {
        // The pending finish and scroll runnables are removed before the handler field is cleared.
        handler.removeCallbacks(finishRunnable);
        handler.removeCallbacks(scrollTopRunnable);
        handler = null;
        super.onDestroy();
    }

    /**
     * Group headers carry a tag map with "groupPosition"; tapping a collapsed header expands it
     * and fetches that evidence's files, every time it is expanded.
     */
    private void initEvidenceList() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map tag = (Map) v.getTag();
                // The cast assumes the adapter stored an Integer under "groupPosition"; a missing
                // key would fail the unboxing with a NullPointerException.
                int position = (int) tag.get("groupPosition");

                if (checkExpandList.isGroupExpanded(position)) {
                    checkExpandList.collapseGroup(position);
                } else {
                    checkExpandList.expandGroup(position);
                    loadEvidenceFiles(detail.getData().getEvidencesList().get(position).getId(), position);
                }
            }
        };

        expandAdapter = new ToDoExpandableDetailOneAdapter(evidences, this, listener, ToDoExpandableDetailTwoAdapter.DetailType.YSPZ);
        checkExpandList.setAdapter(expandAdapter);

        checkExpandList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Keeps at most one group open by collapsing every other index when one expands.
                for (int i = 0; i < evidences.size(); i++) {
                    if (i != groupPosition) {
                        checkExpandList.collapseGroup(i);
                    }
                }
            }
        });

        checkExpandList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
                // Returning false leaves ExpandableListView's default expand and collapse
                // behaviour in place.
                return false;
            }
        });

        checkExpandList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                return false;
            }
        });

        // An early scroll to the top, before any data arrives; the loaders schedule another once
        // content is shown.
        handler.postDelayed(scrollTopRunnable, 100);
    }

    /**
     * Fetches an evidence with the same detail URL as the record but with the evidence id, then
     * hands the parsed bean to the group at groupPosition.
     */
    private void loadEvidenceFiles(String evidenceId, final int groupPosition) {
        if (!isNetConnect()) return;
        showLoadDialog();

        HttpUtils.postAsync(this, C.getDetailUrl(), ParamsManager.buildIdParams(DetailActivity.this, evidenceId),
                new StringCallBack.ResponseListener() {
                    @Override
                    public void onSuccess(String result, Object userTag) {

                        closeLoadDialog();

                        YSQZBean ysqzDetail = JsonUtil.fromJson(result, YSQZBean.class);
                        if (ysqzDetail != null && ysqzDetail.isSuccess()) {
                            List<YSQZBean.DataBean.AppFilesBean> appFiles = ysqzDetail.getData().getAppFiles();
                            if (appFiles != null && appFiles.size() > 0) {

                                // Collects the flagged app files and removes them, leaving only
                                // unflagged ones, the same result as the skips in the refresh
                                // methods.
                                List<YSQZBean.DataBean.AppFilesBean> filtered = new ArrayList<YSQZBean.DataBean.AppFilesBean>();
                                for (YSQZBean.DataBean.AppFilesBean item : appFiles) {
                                    if (PMS_UPLOAD_FLAG_YES.equals(item.getPmsUploadFlag())) {
                                        filtered.add(item);
                                    }
                                }

                                if (filtered.size() > 0) {
                                    appFiles.removeAll(filtered);
                                    ysqzDetail.getData().setAppFiles(appFiles);
                                }
                            }

                            List<YSQZBean.DataBean.FilesBean> files = ysqzDetail.getData().getFiles();
                            if (files != null && files.size() > 0) {
                                // The combined file list becomes attachment objects on the bean,
                                // for the evidence group to show.
                                List<GCQZAttachment> gcbAttachments = AttachmentUtils.toAttachmentList(files);
                                ysqzDetail.getData().setGcbFiles(gcbAttachments);
                            }


                            expandAdapter.setBean(ysqzDetail, groupPosition);

                            if (firstLoad) {
                                firstLoad = false;
                                handler.postDelayed(scrollTopRunnable, 500);
                            }
                        } else {
                            showMessage("解析数据失败");
                        }
                    }

                    @Override
                    public void onError(String message, int code, String errorMsg) {
                        Log.i(TAG, "onError: " + message);
                        closeLoadDialog();
                        showMessage(message);
                        // As in loadDetail, a failed evidence load closes the whole screen two
                        // seconds later.
                        handler.postDelayed(finishRunnable, 2000);
                    }
                });

    }

    @Override
    public void onBackPressed() {
        // Any attachment of type 1 or 2 means changes have not been saved, so the user must
        // confirm before leaving.
        boolean available = false;
        for (GCQZAttachment item : attachments) {
            if (item.getOperateType() == 1 ||
                    item.getOperateType() == 2) {
                available = true;
                break;
            }
        }

        if (available) {
            CustomDialogHelper.showDialog(mContext, "温馨提示", "附件还没保存，请确认是否退出", "确认", "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //删除本地文件
                            String captureRoot = ImageNamedUtil.buildVisaManagementPath("VM_YSJL");
                            for (GCQZAttachment item : attachments) {
                                if (TextUtils.isEmpty(item.getSavePath())
                                        || !item.getSavePath().startsWith(captureRoot)) {
                                    continue;
                                }

                                // Every attachment whose local savePath is under the capture
                                // folder has its file deleted on confirm.
                                File file = new File(item.getSavePath());
                                if (file.exists()) {
                                    file.delete();
                                }
                            }

                            dialog.dismiss();
                            finish();
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        } else {
            // With no pending changes the screen closes at once, without a result code or events.
            finish();
        }
    }


}
