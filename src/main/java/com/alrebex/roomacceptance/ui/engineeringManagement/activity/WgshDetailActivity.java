/*
 * Shows one completion-confirmation record, identified by the Mem passed in the intent, and lets
 * the user approve or reject it, submit it with chosen people, or reroute it. loadDetail fetches
 * the record, moves the combined file list into PC and app lists by source, and fills the texts,
 * approval flows and evidence list. It then posts a handler message that fills the picture grids,
 * file lists and attachment count. Next it decides whether the user can submit, from the Mem
 * status or from the role fetched by loadUserRole, and setupByTaskType wires the bottom button.
 * The attachments list is the shared working set: picked files enter with operate type 1 and
 * removals set type 2. saveAttachments persists those changes before submit or approval, and
 * success paths finish through finishWithRefresh.
 */
package com.alrebex.roomacceptance.ui.engineeringManagement.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.ToDoExpandableDetailOneAdapter;
import com.alrebex.roomacceptance.adapter.ToDoExpandableDetailTwoAdapter;
import com.alrebex.roomacceptance.adapter.graidAdapter.NetImgAdapter;
import com.alrebex.roomacceptance.adapter.recycleAdapter.item.AppFileAdapter;
import com.alrebex.roomacceptance.adapter.recycleAdapter.item.ApprovalDetailAdapter;
import com.alrebex.roomacceptance.adapter.recycleAdapter.item.ApprovesTotalAdapter;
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
import com.alrebex.roomacceptance.wiget.popupWindow.SingleChoicePopWindow;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Several fields used by the anonymous listeners are declared near the end of the class. Java
 * field initialisers run in textual order, but all of them have run before onCreate, so the
 * runnables and click listeners exist by the time initListeners and setupByTaskType reference
 * them.
 */
public class WgshDetailActivity extends BaseActivity {
    /**
     * Serves both as the result this screen sets when it finishes after a change and as the
     * request code for the transfer screen opened from the header. onActivityResult pairs it with
     * result code 201.
     */
    public static final int RESULT_REFRESH = 200;
    private static final String TAG = "WgshDetailActivity";
    private CommonHeaderView headerView;
    private DesignHeightGridView picturesGrid;
    private DesignHeightGridView pcPicturesGrid;
    private NetImgAdapter picturesAdapter;
    private RecyclerView docTypeRecycler;
    private RecyclerView appDocTypeRecycler;
    private RecyclerView approveDetailsRecycler;
    private VertialFlowLinearLayout approveDetailsFlow;
    private HovztionalFlowLinearLayout approvesFlow;
    private RecyclerView approvesRecycler;
    private TextView approveButton;
    private View gzhStateView;
    private ImageView gzhIcon;
    private TextView docTotalText;
    private TextView projectNameText;
    private TextView projectCodeText;
    private TextView buildingText;
    private TextView constructionOrgText;
    private TextView companyText;
    private TextView selectTimeText;
    private TextView firstApproverText;
    private TextView secondApproverText;
    private TextView workItemText;
    private TextView confirmText;
    private TextView remarksText;
    private View roleSelectLayout;
    private CommonClickEditText constructor1Edit;
    private CommonClickEditText constructor2Edit;
    private CommonClickEditText supervisorEdit;
    private CommonClickEditText managerEdit;
    private View docGroupHeader;
    private ImageView docTotalIcon;
    private View docGroup;
    private ExpandableListView detailExpandList;
    private View expandHeader;
    private ImageView expandIcon;
    private CustomNetScrollView scrollView;
    private ToDoExpandableDetailOneAdapter expandableAdapter;
    /**
     * The same list instance is handed to the expandable adapter, and loadDetail clears and
     * refills it in place. The adapter and the expand listener therefore keep seeing current data
     * without being given a new list.
     */
    private List<WorkerFlowDetail.DataBean.EvidencesListBean> evidencesList = new ArrayList<WorkerFlowDetail.DataBean.EvidencesListBean>();
    private NetImgAdapter pictureAdapter;
    private NetImgAdapter pcPictureAdapter;
    private PcFileAdapter pcFileAdapter;
    private AppFileAdapter appFileAdapter;
    private ApprovalDetailAdapter approveDetailsAdapter;
    private ApprovesTotalAdapter approvesAdapter;
    private AuditDialog approveDialog;
    private DesignHeightGridView gcbPictureGrid;
    private View saveFilesView;
    private ImageView takePhotoIcon;
    private RecyclerView docRecyclerView;
    private AttachmentAdapter attachmentAdapter;
    /**
     * 当前详情数据
     */
    private YSQZBean detailBean;
    /**
     * Parcelable read from the "yspz_key" intent extra. Its id is the record id sent with the
     * detail, approval and attachment requests, and its status decides submit rights when the
     * server task type is 1.
     */
    private Mem mem;

    /**
     * Comes from the "task_type" extra, or from the Mem content when that extra is empty. It only
     * sets the initial button visibility and work-item styling; setupByTaskType later uses the
     * server's task type instead.
     */
    private String taskType;
    /**
     * Engineer 1, engineer 2 and the supervisor start null and are set from the picker or a
     * contact result; submitWorkflow refuses to post while any of them is null. Engineers 1 and 2
     * are kept to different zuser values.
     */
    private Role.DataBean party1Role;
    private Role.DataBean party2Role;
    private Role.DataBean supervisorRole;
    /**
     * Created in bindViews and seeded from the detail in fillDetailTexts, so it is never null when
     * submitWorkflow reads its zuser and name.
     */
    private Role.DataBean managerRole;
    /**
     * 甲方工程师1列表
     */
    private List<Role.DataBean> party1Roles;
    /**
     * 甲方工程师2列表
     */
    private List<Role.DataBean> party2Roles;
    /**
     * 甲方项目经理列表
     */
    private List<Role.DataBean> supervisorRoles;
    /**
     * picturePaths and pcPicturePaths are the very lists wrapped by pictureAdapter and
     * pcPictureAdapter, so refreshPictures changes what those grids hold by clearing and refilling
     * them in place.
     */
    private List<String> picturePaths;
    private List<String> pcPicturePaths;
    /**
     * Array copies of the two path lists, rebuilt each time refreshPictures refills a list. The
     * grid click handlers hand them to the image viewer, so a grid position indexes the same URL
     * in the array.
     */
    private String[] picturePathArray;
    private String[] pcPicturePathArray;
    private List<YSQZBean.DataBean.PcFilesBean> pcFileList;
    private List<YSQZBean.DataBean.AppFilesBean> appFileList;
    private List<YSQZBean.DataBean.ApproveDetailsBean> approveDetails;
    private List<YSQZBean.DataBean.ApprovesBean> approves;
    /**
     * 可编辑附件
     */
    private boolean canEditAttachment = false;
    /**
     * Working set of this screen's own attachments. Operate type 1 marks a locally picked file not
     * yet uploaded, and type 2 marks an existing file flagged for deletion. saveAttachments
     * ignores entries with any other type.
     */
    private List<GCQZAttachment> attachments = new ArrayList<GCQZAttachment>(10);
    private View.OnClickListener groupClickListener;
    /**
     * Resets the scroll view to the top. It is posted with a delay so that it runs after the lists
     * have been laid out, and onDestroy removes it.
     */
    private Runnable scrollToTopRunnable = new Runnable() {
        @Override
        public void run() {
            scrollView.scrollTo(0, 0);
        }
    };
    /**
     * Only the first load that finishes schedules the delayed scroll to top, whether loadDetail
     * finds no evidences or loadExpandDetail completes. Later loads leave the scroll position
     * alone.
     */
    private boolean firstLoad = true;
    /**
     * Collects every source-3 file from the detail, while only the first of them goes into the
     * visible PC list. When more than one is collected, tapping that entry asks which variant to
     * open.
     */
    private List<YSQZBean.DataBean.PcFilesBean> pcShownFiles = new ArrayList<YSQZBean.DataBean.PcFilesBean>(5);
    /**
     * 是否可提交
     */
    private boolean canSubmit = false;
    /**
     * Role code read from the user-info response; only the exact value "300" sets canSubmit.
     */
    private String zrole = null;

    // 详情数据加载完成后刷新图片和文件列表
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // picturePaths is cleared to null in onDestroy, so this check also stops a late
            // message from touching a destroyed screen.
            if (detailBean == null || detailBean.getData() == null || picturePaths == null) {
                return;
            }
            refreshPictures();
            refreshFileLists();
            updateAttachmentCount();
        }
    };

    /**
     * Order matters. bindViews must run first because initFromIntent styles approveButton and
     * workItemText. initLists must run before initAdapters, which wraps those lists, and
     * initAdapters before initListeners, which attaches listeners to the adapters. loadDetail runs
     * last, once everything it fills exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wgsh_detail);
        bindViews();
        initFromIntent();
        setRoleSelectVisible(false);
        initLists();
        initAdapters();
        initListeners();
        initExpandableList();
        loadDetail();
    }

    private void initExpandableList() {
        groupClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter stores a map as the clicked view's tag, and its "groupPosition"
                // entry tells which evidence group the header belongs to.
                Map<String, Object> tag = (Map<String, Object>) v.getTag();
                int position = (int) tag.get("groupPosition");
                if (detailExpandList.isGroupExpanded(position)) {
                    detailExpandList.collapseGroup(position);
                } else {
                    // Each expand re-requests that evidence's detail, so reopening a group shows
                    // fresh server data. Collapsing sends no request.
                    detailExpandList.expandGroup(position);
                    WorkerFlowDetail.DataBean.EvidencesListBean bean =
                            detailBean.getData().getEvidencesList().get(position);
                    loadExpandDetail(bean.getId(), position);
                }
            }
        };
        expandableAdapter = new ToDoExpandableDetailOneAdapter(evidencesList, this, groupClickListener, ToDoExpandableDetailTwoAdapter.DetailType.YSPZ);
        detailExpandList.setAdapter(expandableAdapter);
        // Collapses every other group when one opens, so at most one evidence group is expanded at
        // a time. This covers programmatic expansion too, such as the first group in loadDetail.
        detailExpandList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                for (int i = 0; i < evidencesList.size(); i++) {
                    if (i != groupPosition) {
                        detailExpandList.collapseGroup(i);
                    }
                }
            }
        });
        detailExpandList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return false;
            }
        });
        detailExpandList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                return false;
            }
        });
        // A short delayed scroll to top, so the screen opens at its header while the list is still
        // empty.
        handler.postDelayed(scrollToTopRunnable, 100);
    }

    private void initFromIntent() {
        // Decides whether this screen may add and remove its own attachments. initLists and
        // initAdapters read it, so it must be set before they run.
        canEditAttachment = getIntent().getBooleanExtra("isCanEditGCBAttachment", false);
        mem = getIntent().getParcelableExtra("yspz_key");
        // Without the Mem there is no record id to load, so the screen closes.
        if (mem == null) {
            finish();
            return;
        }
        taskType = getIntent().getStringExtra("task_type");
        if (TextUtils.isEmpty(taskType)) {
            taskType = mem.getCotent();
        }
        // A switch on a null String throws NullPointerException, so the value is normalised to an
        // empty string, which falls to the default case.
        if (taskType == null) {
            taskType = "";
        }
        switch (taskType) {
            case "1":
                approveButton.setVisibility(View.VISIBLE);
                break;
            // Type "3" styles the work item as a link: blue, underlined and bold. Its click
            // listener, however, is attached for every type in initListeners.
            case "3":
                workItemText.setTextColor(getResources().getColor(R.color.actionsheet_blue));
                workItemText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
                workItemText.getPaint().setAntiAlias(true);
                workItemText.getPaint().setFakeBoldText(true);
                approveButton.setVisibility(View.GONE);
                break;
            default:
                approveButton.setVisibility(View.GONE);
                break;
        }
    }

    private void loadDetail() {
        // Without a connection the detail is never requested, and the screen keeps its empty
        // lists.
        if (!isNetConnect()) {
            return;
        }
        showLoadDialog();
        // Posts the Mem id to the completion-info endpoint. The callback below parses, fills and
        // then routes to either the submit decision or the role lookup.
        HttpUtils.postAsync(this, C.getCompleteInfoUrl(), ParamsManager.buildIdParams(this, mem.getId()), new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String result, Object o) {
                Logger.infoLongWithTag(TAG, "onSuccess: " + result);
                closeLoadDialog();
                // 解析数据填充
                detailBean = JsonUtil.fromJson(result, YSQZBean.class);
                if (detailBean == null || !detailBean.isSuccess()) {
                    showMessage("解析数据失败");
                    return;
                }
                // These are the bean's own lists, not copies. Clearing them below empties the
                // lists held by detailBean before they are refilled.
                List<YSQZBean.DataBean.FilesBean> filesCopies = detailBean.getData().getFiles();
                List<YSQZBean.DataBean.AppFilesBean> appFilesCopies = detailBean.getData().getAppFiles();
                List<YSQZBean.DataBean.PcFilesBean> pcFilesCopies = detailBean.getData().getPcFiles();
                pcShownFiles.clear();
                // When the combined files list is non-empty, it alone rebuilds the PC and app
                // lists, and whatever PC and app lists the server sent separately are discarded.
                if (filesCopies != null && filesCopies.size() != 0) {
                    if (appFilesCopies == null) {
                        appFilesCopies = new ArrayList<YSQZBean.DataBean.AppFilesBean>();
                    } else {
                        appFilesCopies.clear();
                    }
                    if (pcFilesCopies == null) {
                        pcFilesCopies = new ArrayList<YSQZBean.DataBean.PcFilesBean>();
                    } else {
                        pcFilesCopies.clear();
                    }
                    for (YSQZBean.DataBean.FilesBean fileBean : filesCopies) {
                        int source = fileBean.getSource();
                        String pmsFlag = fileBean.getPmsUploadFlag();
                        // Sources 1 and 3 become PC files and source 2 becomes an app file. Any
                        // other source, and any file whose PMS upload flag is "1", is dropped from
                        // both lists.
                        if ((source == 3 || source == 1) && !"1".equals(pmsFlag)) {
                            YSQZBean.DataBean.PcFilesBean pcFile =
                                    new YSQZBean.DataBean.PcFilesBean(
                                            fileBean.getBussiness(),
                                            fileBean.getBussinessId(),
                                            fileBean.getFileName(),
                                            fileBean.getFileType(),
                                            fileBean.getFileSize(),
                                            fileBean.getSavePath(),
                                            fileBean.getSaveName(),
                                            fileBean.isIsPicture(),
                                            fileBean.getId());
                            pcFile.setSource(source);
                            pcFile.setShowPmName(fileBean.getShowPmName());
                            // Every source-3 file goes into pcShownFiles, but only the first
                            // reaches the visible PC list. For example, with three source-3 files,
                            // pcShownFiles holds three, the PC list shows one, and tapping it
                            // brings up the choice dialog.
                            if (source == 3) {
                                pcShownFiles.add(pcFile);
                                if (pcShownFiles.size() > 1) {
                                    continue;
                                }
                            }
                            pcFilesCopies.add(pcFile);
                        }
                        if (source == 2 && !"1".equals(pmsFlag)) {
                            appFilesCopies.add(
                                    new YSQZBean.DataBean.AppFilesBean(
                                            fileBean.getBussiness(),
                                            fileBean.getBussinessId(),
                                            fileBean.getFileName(),
                                            fileBean.getFileType(),
                                            fileBean.getFileSize(),
                                            fileBean.getSavePath(),
                                            fileBean.getSaveName(),
                                            fileBean.isIsPicture(),
                                            fileBean.getId()));
                        }
                    }
                    // Written back so that refreshPictures and refreshFileLists, run from the
                    // handler, read the rebuilt lists.
                    detailBean.getData().setAppFiles(appFilesCopies);
                    detailBean.getData().setPcFiles(pcFilesCopies);
                }
                approves = detailBean.getData().getApproves();
                approvesFlow.setApproves(approves);
                approveDetails = detailBean.getData().getApproveDetails();
                approveDetailsFlow.populateApproveDetails(approveDetails);
                // This local shadows the field of the same name, hence the qualified
                // WgshDetailActivity.this references below.
                List<WorkerFlowDetail.DataBean.EvidencesListBean> evidencesList = detailBean.getData().getEvidencesList();
                if (evidencesList != null) {
                    WgshDetailActivity.this.evidencesList.clear();
                    WgshDetailActivity.this.evidencesList.addAll(evidencesList);
                    expandableAdapter.updateEvidences(WgshDetailActivity.this.evidencesList);
                    if (!WgshDetailActivity.this.evidencesList.isEmpty()) {
                        // Expanding programmatically does not fire the group click listener, so
                        // the first evidence's detail is requested explicitly on the next step.
                        detailExpandList.expandGroup(0);
                    }
                    if (!evidencesList.isEmpty()) {
                        loadExpandDetail(detailBean.getData().getEvidencesList().get(0).getId(), 0);
                    } else if (firstLoad) {
                        firstLoad = false;
                        handler.postDelayed(scrollToTopRunnable, 500);
                    }
                }
                fillDetailTexts();
                // The attachment working set is rebuilt from the fresh detail, which discards any
                // unsaved local changes before the handler redraws the grids.
                attachments.clear();
                attachments.addAll(AttachmentUtils.toAttachments(detailBean));
                // Sent rather than called directly, so the picture and file refresh runs on a
                // later turn of the main loop, after the texts and lists above have been set.
                handler.sendEmptyMessage(250);
                // For server task type 1, submitting is allowed unless the Mem status is 3. Any
                // other type asks the server for the user's role first.
                if (1 == detailBean.getData().getTaskType()) {
                    canSubmit = mem.getStatus() != 3;
                    setupByTaskType(canSubmit);
                } else {
                    loadUserRole();
                }
            }

            @Override
            public void onError(String errorMsg, int code, String result) {
                closeLoadDialog();
                showMessage(StringUtils.isEmpty(errorMsg) ? "服务器请求失败" : errorMsg);
                // A 301 code closes the screen half a second later, leaving time for the message
                // to show.
                if (301 == code) {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 500);
                }
            }
        });
    }

    /**
     * Called only when the server task type is not 1. Its result is the sole input to canSubmit on
     * that path.
     */
    public void loadUserRole() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            return;
        }
        showLoadDialog();
        HttpUtils.postAsync(this, C.getUserInfoUrl(), ParamsManager.buildInfoParams(this), new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String result, Object o) {
                closeLoadDialog();
                Log.i("myData", "onSuccess: " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    // Reads data.zspsGcglUser.zrole. A missing key throws JSONException, which is
                    // caught below, so setupByTaskType never runs and the button keeps the state
                    // initFromIntent gave it.
                    JSONObject zspsGcglUserObject = dataObject.getJSONObject("zspsGcglUser");
                    zrole = zspsGcglUserObject.getString("zrole");
                    if (zrole.equals("300")) {
                        canSubmit = true;
                    } else {
                        canSubmit = false;
                    }
                    setupByTaskType(canSubmit);

                } catch (Exception e) {
                    e.printStackTrace();
                    showMessage(e.getMessage());
                }
            }

            @Override
            public void onError(String errorMsg, int code, String result) {
                closeLoadDialog();
                showMessage(errorMsg);
            }
        });
    }

    /**
     * Picks the bottom button's label, listener and visibility from the server task type, not from
     * the intent's taskType. It also shows or hides the evidence section.
     */
    private void setupByTaskType(boolean canSubmit) {
        switch (detailBean.getData().getTaskType()) {
            case 1:
                approveButton.setVisibility(View.VISIBLE);
                if (canSubmit) {
                    setApproveButtonText("提交");
                    setRoleSelectVisible(true);
                    approveButton.setOnClickListener(submitClickListener);
                    // The false arguments prefetch the three role lists without opening a picker.
                    // The requests run in parallel, and each one shows and closes the load dialog.
                    loadParty1Roles(false);
                    loadParty2Roles(false);
                    loadManagerRoles(false);
                } else {
                    // Without submit rights, task type 1 offers review: the button opens the
                    // approve dialog instead of submitting.
                    setApproveButtonText("审核");
                    setRoleSelectVisible(false);
                    approveButton.setOnClickListener(approveClickListener);
                }
                findView(R.id.expandListView_check).setVisibility(View.VISIBLE);
                findView(R.id.elv_01).setVisibility(View.VISIBLE);
                break;
            case 2:
                if (canSubmit) {
                    setApproveButtonText("修改流程");
                    approveButton.setVisibility(View.VISIBLE);
                    setRoleSelectVisible(false);
                    approveButton.setOnClickListener(reviseFlowClickListener);
                } else {
                    approveButton.setVisibility(View.GONE);
                    setRoleSelectVisible(false);
                }
                findView(R.id.expandListView_check).setVisibility(View.VISIBLE);
                findView(R.id.elv_01).setVisibility(View.VISIBLE);
                break;
            // Type 3 is read-only: no button, no role selection and no evidence section.
            case 3:
                approveButton.setVisibility(View.GONE);
                setRoleSelectVisible(false);
                findView(R.id.expandListView_check).setVisibility(View.GONE);
                findView(R.id.elv_01).setVisibility(View.GONE);
                break;
            // Any unknown type is treated as bad data, and the screen closes a second after the
            // message.
            default:
                approveButton.setVisibility(View.GONE);
                setRoleSelectVisible(false);
                showMessage("数据解析失败");
                handler.postDelayed(finishIfAlive, 1000);
                break;
        }
        // Scrolls back to the top after the visibility changes above have been laid out, so the
        // screen does not open scrolled partway down.
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_BACKWARD);
            }
        }, 500);
    }

    /**
     * Sums local attachments, app or combined pictures, PC pictures, PC documents and app
     * documents. For example, 2 attachments, 3 pictures, 1 PC picture, 0 PC documents and 2 app
     * documents give "附件: 共8个". The lists must be non-null, which initLists ensures.
     */
    private void updateAttachmentCount() {
        int total = 0;
        total += attachments.size();
        total += picturePaths.size();
        total += pcPicturePaths.size();
        total += pcFileList.size();
        total += appFileList.size();
        setTextView(docTotalText, "附件: 共" + total + "个");
    }

    private void refreshPictures() {
        // With no combined files list, nothing is refreshed here, including the attachment
        // pictures and PC pictures.
        if (detailBean.getData().getFiles() == null) {
            return;
        }
        ArrayList<String> gcbDataset = new ArrayList<String>(10);
        for (GCQZAttachment attachment : attachments) {
            if (FileUtils.isImage(attachment.getFileName())) {
                String url = attachment.getUrl();
                // The business parameter is appended to the URL when missing and stored back into
                // the attachment. onImageRemoved later matches remote images by that stored URL.
                if (!TextUtils.isEmpty(attachment.getBussiness())) {
                    if (!url.contains("bussiness=")) {
                        url += "&bussiness=" + attachment.getBussiness();
                        attachment.setUrl(url);
                    }
                }
                gcbDataset.add(url);
            }
        }
        if (gcbDataset.size() > 0) {
            // addItems appends rather than replaces, so the editable grid accumulates the image
            // attachments passed here.
            picturesAdapter.addItems(gcbDataset);
        }
        picturePaths.clear();
        for (YSQZBean.DataBean.FilesBean filesBean : detailBean.getData().getFiles()) {
            if (filesBean.isIsPicture()) {
                String type = filesBean.getId();
                // The file id is passed as the second argument and the fixed business value "visa"
                // as the third.
                String url = C.resolveFileUrl(filesBean.getOssUrl(), type, "visa");
                picturePaths.add(url);
            }
        }
        picturePathArray = new String[picturePaths.size()];
        for (int i = 0; i < picturePaths.size(); i++) {
            picturePathArray[i] = picturePaths.get(i);
        }
        // pictureAdapter wraps this same list, so it already holds the new content. Passing the
        // list keeps the adapter in step.
        pictureAdapter.setItems(picturePaths);
        if (detailBean.getData().getAppFiles() == null) {
            return;
        }
        // Second pass: when app files exist, the combined-file pictures are replaced by app
        // pictures, leaving out any with PMS flag "1". The grid and the array end up holding this
        // second set.
        picturePaths.clear();
        for (YSQZBean.DataBean.AppFilesBean appFilesBean : detailBean.getData().getAppFiles()) {
            String pmsFlag = appFilesBean.getPmsUploadFlag();
            if ("1".equals(pmsFlag)) {
                continue;
            }
            if (appFilesBean.isIsPicture()) {
                String type = appFilesBean.getId();
                String url = C.resolveFileUrl(appFilesBean.getOssUrl(), type, "visa");
                picturePaths.add(url);
            }
        }
        picturePathArray = new String[picturePaths.size()];
        for (int i = 0; i < picturePaths.size(); i++) {
            picturePathArray[i] = picturePaths.get(i);
        }
        pictureAdapter.setItems(picturePaths);

        if (detailBean.getData().getPcFiles() == null) {
            return;
        }
        pcPicturePaths.clear();
        for (YSQZBean.DataBean.PcFilesBean pcFiles : detailBean.getData().getPcFiles()) {
            if (pcFiles.isPicture()) {
                String type = pcFiles.getId();
                String url = C.resolveFileUrl(pcFiles.getOssUrl(), type, "visa");
                pcPicturePaths.add(url);
            }
        }
        pcPicturePathArray = new String[pcPicturePaths.size()];
        for (int i = 0; i < pcPicturePaths.size(); i++) {
            pcPicturePathArray[i] = pcPicturePaths.get(i);
        }
        pcPictureAdapter.setItems(pcPicturePaths);
    }

    /**
     * Image attachments go to the grid, so only non-image attachments are appended to the
     * attachment list. PC and app documents are rebuilt from the detail, and the app list skips
     * PMS flag "1".
     */
    private void refreshFileLists() {
        ArrayList<GCQZAttachment> gcbFiles = new ArrayList<GCQZAttachment>(10);
        for (GCQZAttachment attachment : attachments) {
            if (!FileUtils.isImage(attachment.getFileName())) {
                gcbFiles.add(attachment);
            }
        }
        if (gcbFiles.size() > 0) {
            attachmentAdapter.appendAttachments(gcbFiles);
        }
        if (detailBean.getData().getPcFiles() != null) {
            pcFileList.clear();
            for (YSQZBean.DataBean.PcFilesBean pcFiles : detailBean.getData().getPcFiles()) {
                if (!pcFiles.isPicture()) {
                    pcFileList.add(pcFiles);
                }
            }
            pcFileAdapter.updateListData(pcFileList);
        }
        if (detailBean.getData().getAppFiles() != null) {
            appFileList.clear();
            for (YSQZBean.DataBean.AppFilesBean picturesBean : detailBean.getData().getAppFiles()) {
                String pmsFlag = picturesBean.getPmsUploadFlag();
                if ("1".equals(pmsFlag)) {
                    continue;
                }
                if (!picturesBean.isIsPicture()) {
                    appFileList.add(picturesBean);
                }
            }
            appFileAdapter.updateListData(appFileList);
        }
    }

    /**
     * The save and take-photo controls appear only when attachments may be edited. The lists are
     * created before initAdapters wraps them.
     */
    private void initLists() {
        if (!canEditAttachment) {
            saveFilesView.setVisibility(View.GONE);
            takePhotoIcon.setVisibility(View.GONE);
        } else {
            saveFilesView.setVisibility(View.VISIBLE);
            takePhotoIcon.setVisibility(View.VISIBLE);
        }

        //图片列表
        picturePaths = new ArrayList<String>();
        pcPicturePaths = new ArrayList<String>();
        //审批详情
        approveDetails = new ArrayList<YSQZBean.DataBean.ApproveDetailsBean>();
        //审批人列表
        approves = new ArrayList<YSQZBean.DataBean.ApprovesBean>();
        //文档列表
        pcFileList = new ArrayList<YSQZBean.DataBean.PcFilesBean>();
        appFileList = new ArrayList<YSQZBean.DataBean.AppFilesBean>();
        //甲方工程师列表
        party1Roles = new ArrayList<Role.DataBean>();
        party2Roles = new ArrayList<Role.DataBean>();
        //甲方项目经理列表
        supervisorRoles = new ArrayList<Role.DataBean>();
    }

    private void initAdapters() {
        docRecyclerView.setLayoutManager(new FullyLinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // Both the attachment list and the editable picture grid start empty and receive
        // canEditAttachment. Items reach them only through appendAttachments and addItems.
        attachmentAdapter = new AttachmentAdapter(new ArrayList<GCQZAttachment>(), mContext, canEditAttachment);
        docRecyclerView.setAdapter(attachmentAdapter);
        picturesAdapter = new NetImgAdapter(new ArrayList<String>(), this, canEditAttachment);
        gcbPictureGrid.setAdapter(picturesAdapter);
        // These two adapters wrap picturePaths and pcPicturePaths directly, which is why
        // refreshPictures can refill those lists in place.
        pictureAdapter = new NetImgAdapter(picturePaths, this);
        picturesGrid.setAdapter(pictureAdapter);
        pcPictureAdapter = new NetImgAdapter(pcPicturePaths, this);
        pcPicturesGrid.setAdapter(pcPictureAdapter);
        approveDetailsRecycler.setLayoutManager(new FullyLinearLayoutManager(this, RecyclerView.VERTICAL, false));
        approveDetailsAdapter = new ApprovalDetailAdapter(approveDetails, this);
        approveDetailsRecycler.setAdapter(approveDetailsAdapter);
        approvesRecycler.setLayoutManager(new FullyLinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        approvesAdapter = new ApprovesTotalAdapter(approves, this);
        approvesRecycler.setAdapter(approvesAdapter);
        docTypeRecycler.setLayoutManager(new FullyLinearLayoutManager(this, RecyclerView.VERTICAL, false));
        pcFileAdapter = new PcFileAdapter(pcFileList, this);
        docTypeRecycler.setAdapter(pcFileAdapter);
        appDocTypeRecycler.setLayoutManager(new FullyLinearLayoutManager(this, RecyclerView.VERTICAL, false));
        appFileAdapter = new AppFileAdapter(appFileList, this);
        appDocTypeRecycler.setAdapter(appFileAdapter);
    }

    private void initListeners() {
        saveFilesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null action means "save only". If nothing is pending, saveAttachments shows
                // "无修改" instead of running a follow-up.
                saveAttachments(null);
            }
        });
        takePhotoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Photos go under the "VM_WGQR" folder. onBackPressed rebuilds the same root to
                // delete this screen's unsaved files.
                String rootPath = ImageNamedUtil.buildVisaManagementPath("VM_WGQR");
                String photoPreName = StringUtils.createUniqueId();
                ArrayList<String> existPaths = new ArrayList<String>();
                Intent intent = new Intent(mContext, SelectFilesDialogActivity.class);
                intent.putExtra("ROOTPATH", rootPath);
                intent.putExtra("SUBPATH", "");
                intent.putExtra("PHOTONAMEPREFIX", photoPreName);
                intent.putExtra("PASSEXISTPHOTOS", existPaths);
                intent.putExtra("maxTakePhotoCount", 15);
                // Request code 3 is the one onActivityResult checks before reading the
                // "return_files" list. At most 15 photos are requested, and no existing photos are
                // passed.
                startActivityForResult(intent, 3);
            }
        });
        picturesAdapter.setListener(new NetImgAdapter.OnImageRemovedListener() {
            @Override
            public void onImageRemoved(String path) {
                GCQZAttachment target = null;
                // startsWith("http") already covers "https". Remote images are matched by URL and
                // local ones by save path.
                if (path.startsWith("http") || path.startsWith("https")) {
                    for (GCQZAttachment attachment : attachments) {
                        if (!TextUtils.isEmpty(attachment.getUrl())
                                && attachment.getUrl().equals(path)) {
                            target = attachment;
                            break;
                        }
                    }
                } else {
                    for (GCQZAttachment attachment : attachments) {
                        if (attachment.getSavePath().equals(path)) {
                            target = attachment;
                            break;
                        }
                    }
                }
                if (target != null) {
                    // A picked file that was never uploaded is simply dropped. A file already on
                    // the server is marked with type 2, so saveAttachments deletes it on the next
                    // save.
                    if (target.getOperateType() == 1) {
                        attachments.remove(target);
                    } else {
                        target.setOperateType(2);
                    }
                }
            }
        });
        gcbPictureGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses the adapter's current items, so the tapped position indexes the same image
                // even after picks or removals.
                List<String> items = picturesAdapter.items;
                String[] arr = items.toArray(new String[items.size()]);
                ViewPagerActivity.startWithUrls(mContext, arr, position);
            }
        });
        attachmentAdapter.setListener(new AttachmentAdapter.AttachmentListener() {
            @Override
            public void onItemClick(int position, GCQZAttachment item) {
                // A local save path is preferred and the URL is the fallback. The business
                // parameter is appended when absent, matching what refreshPictures does for
                // images.
                String savePath = item.getSavePath();
                if (TextUtils.isEmpty(savePath)) {
                    savePath = item.getUrl();
                }
                if (!TextUtils.isEmpty(savePath)) {
                    if (!savePath.contains("bussiness=") && !TextUtils.isEmpty(item.getBussiness())) {
                        savePath = savePath + "&bussiness=" + item.getBussiness();
                    }
                }
                FileDisplayActivity.openDocumentWithoutPrint(mContext, savePath, item.getSuffix());
            }

            @Override
            public void onDelete(GCQZAttachment item) {
                // Matches by identity, which addPickedFiles sets to a unique id. The same type-1
                // drop versus type-2 mark rule as image removal applies.
                GCQZAttachment target = null;
                for (GCQZAttachment attachment : attachments) {
                    if (attachment.getIdentity().equals(item.getIdentity())) {
                        target = attachment;
                        break;
                    }
                }
                if (target != null) {
                    if (target.getOperateType() == 1) {
                        attachments.remove(target);
                    } else {
                        target.setOperateType(2);
                    }
                }
            }
        });
        headerView.setHeaderListener(new CommonHeaderView.HeaderListener() {
            @Override
            public void clickLeft() {
                WgshDetailActivity.this.onBackPressed();
            }

            @Override
            public void clickRight() {

            }

            @Override
            public void clickRight2() {
                if (detailBean == null) {
                    return;
                }
                // Opens the transfer screen with request code RESULT_REFRESH. A 201 result there
                // finishes this screen with refresh. The icon is shown only when the detail allows
                // turning over to others.
                TurnToToHoldActivity.startForResult(
                        WgshDetailActivity.this, RESULT_REFRESH,
                        detailBean.getData().getApproveSequence(),
                        detailBean.getData().getId(),
                        detailBean.getData().getProjectId(),
                        C.getCompleteTurnOthersUrl(),
                        detailBean.getData().getRoleType(),
                        C.getRoleUserListUrl(),
                        detailBean.getData().isPm());
            }
        });

        picturesGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ViewPagerActivity.startWithUrls(WgshDetailActivity.this, picturePathArray, position);
            }
        });
        pcPicturesGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ViewPagerActivity.startWithUrls(WgshDetailActivity.this, pcPicturePathArray, position);
            }
        });
        // Source-3 entries with more than one collected variant get a two-button dialog. The first
        // listener looks for showPmName "0", the second for "1", and each falls back to the first
        // collected variant when none matches.
        pcFileAdapter.setListener(new PcFileAdapter.PcFileClickListener() {
            @Override
            public void onItemClick(int index, final YSQZBean.DataBean.PcFilesBean item) {
                if (item.getSource() == 3 && pcShownFiles.size() > 1) {
                    CustomDialogHelper.showRichMessageDialog(mContext, "查看选项", "是否需要显示施工单位项目经理姓名", "不显示", "显示",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dlg, int w) {
                                    dlg.dismiss();
                                    YSQZBean.DataBean.PcFilesBean target = null;
                                    for (YSQZBean.DataBean.PcFilesBean pcWdyWorkFile : pcShownFiles) {
                                        if ("0".equals(pcWdyWorkFile.getShowPmName())) {
                                            target = pcWdyWorkFile;
                                            break;
                                        }
                                    }
                                    if (target == null) {
                                        target = pcShownFiles.get(0);
                                    }
                                    String url = C.resolveFileUrl(target.getOssUrl(), target.getId(), target.getBussiness());
                                    FileDisplayActivity.openDocumentWithoutPrint(WgshDetailActivity.this, url, target.getFileType());
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    YSQZBean.DataBean.PcFilesBean target = null;
                                    for (YSQZBean.DataBean.PcFilesBean pcWdyWorkFile : pcShownFiles) {
                                        if ("1".equals(pcWdyWorkFile.getShowPmName())) {
                                            target = pcWdyWorkFile;
                                            break;
                                        }
                                    }
                                    if (target == null) {
                                        target = pcShownFiles.get(0);
                                    }
                                    String url = C.resolveFileUrl(target.getOssUrl(), target.getId(), target.getBussiness());
                                    FileDisplayActivity.openDocumentWithoutPrint(WgshDetailActivity.this, url, target.getFileType());
                                }
                            });
                } else {
                    // A normal PC file opens directly, using its own id and business value in the
                    // resolved URL.
                    String url = C.resolveFileUrl(item.getOssUrl(), item.getId(), item.getBussiness());
                    FileDisplayActivity.openDocumentWithoutPrint(WgshDetailActivity.this, url, item.getFileType());
                }
            }
        });
        appFileAdapter.setListener(new AppFileAdapter.AppFileClickListener() {
            @Override
            public void onItemClick(int location, YSQZBean.DataBean.AppFilesBean item) {
                String url = C.resolveFileUrl(item.getOssUrl(), item.getId(), item.getBussiness());
                FileDisplayActivity.openDocumentWithoutPrint(WgshDetailActivity.this, url, item.getFileType());
            }
        });
        // gzhExpanded starts false, so the first tap shows the approval detail flow and switches
        // the icon to the down arrow.
        gzhStateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gzhExpanded) {
                    gzhIcon.setImageResource(R.drawable.common_shrink_right);
                    approveDetailsFlow.setVisibility(View.GONE);
                    gzhExpanded = false;
                } else {
                    gzhIcon.setImageResource(R.drawable.common_shrink_down);
                    approveDetailsFlow.setVisibility(View.VISIBLE);
                    gzhExpanded = true;
                }
            }
        });
        constructionOrgText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against tapping before the detail has loaded. The page opened is built
                // from the work letter id with "&order=true" added.
                if (detailBean == null || detailBean.getData() == null || detailBean.getData().getId() == null) {
                    return;
                }
                String workId = detailBean.getData().getWorkLetterId();
                String h5Url = C.getWorkH5Url(WgshDetailActivity.this, workId);
                WebBroswerActivity.startBrowser(h5Url + "&order=true", WgshDetailActivity.this);
            }
        });
        constructor1Edit.setOnEditClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request codes 202 to 205 match the cases in onActivityResult, which read the
                // chosen role back. The role code strings and the boolean are passed through
                // unchanged.
                SelectContactActivity.start(WgshDetailActivity.this, 202, "500",
                        detailBean.getData().getProjectId(), false, C.getRoleUserListUrl());
            }
        });
        constructor2Edit.setOnEditClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectContactActivity.start(WgshDetailActivity.this, 203, "500",
                        detailBean.getData().getProjectId(), false, C.getRoleUserListUrl());
            }
        });
        supervisorEdit.setOnEditClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectContactActivity.start(WgshDetailActivity.this, 204,
                        "400", detailBean.getData().getProjectId(), true, C.getRoleUserListUrl());
            }
        });
        managerEdit.setOnEditClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectContactActivity.start(WgshDetailActivity.this, 205,
                        "200", detailBean.getData().getProjectId(), false, C.getRoleUserListUrl());
            }
        });
        docGroupHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle pattern as the approval section, starting collapsed through
                // docGroupExpanded.
                if (docGroupExpanded) {
                    docTotalIcon.setImageResource(R.drawable.common_shrink_right);
                    docGroup.setVisibility(View.GONE);
                    docGroupExpanded = false;
                } else {
                    docTotalIcon.setImageResource(R.drawable.common_shrink_down);
                    docGroup.setVisibility(View.VISIBLE);
                    docGroupExpanded = true;
                }
            }
        });
        expandHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles on the list's own visibility rather than a flag, so it stays correct
                // after setupByTaskType hides the list.
                if (detailExpandList.getVisibility() == View.VISIBLE) {
                    detailExpandList.setVisibility(View.GONE);
                    expandIcon.setImageResource(R.drawable.common_shrink_right);
                } else {
                    detailExpandList.setVisibility(View.VISIBLE);
                    expandIcon.setImageResource(R.drawable.common_shrink_down);
                }
            }
        });
        workItemText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs the detail loaded and a numeric status; Integer.parseInt throws
                // NumberFormatException on anything else.
                WorkerFlow.DataBean.ItemsBean.SubWorkItemListBean listBean = new WorkerFlow.DataBean.ItemsBean.SubWorkItemListBean(
                        Integer.parseInt(detailBean.getData().getStatus()),
                        detailBean.getData().getWorkItemId());
                TodoWgsszDetailActivity.start(WgshDetailActivity.this, TodoWgsszDetailActivity.class, listBean);
            }
        });
    }

    /**
     * Follow-up run only after pending attachment uploads and deletions have both succeeded.
     */
    private interface AfterSaveAction {
        void onDone();
    }

    // 先上传新增的附件，再删除被标记删除的附件，全部完成后执行回调
    private void saveAttachments(final AfterSaveAction action) {
        final List<GCQZAttachment> need2Remove = new ArrayList<GCQZAttachment>(attachments.size());
        final List<GCQZAttachment> need2Update = new ArrayList<GCQZAttachment>(attachments.size());
        for (GCQZAttachment attachment : attachments) {
            if (attachment.getOperateType() == 1) {
                need2Remove.add(attachment);
            } else if (attachment.getOperateType() == 2) {
                need2Update.add(attachment);
            }
        }
        // With nothing pending, a given action runs at once, so submit and approval proceed
        // without a network call.
        if (need2Remove.size() == 0 && need2Update.size() == 0) {
            if (action != null) {
                action.onDone();
            } else {
                showMessage("无修改");
            }
            return;
        }
        if (need2Remove.size() > 0) {
            // The type-1 entries, held in need2Remove, are uploaded. After that, the type-2
            // entries in need2Update are deleted, and only then does the action run.
            AttachmentUtils.uploadWithSizeCheck(
                    mContext, need2Remove, new AttachmentUtils.UploadCallback() {
                        @Override
                        public void onUploadProgress(boolean finished, int remain, int total) {
                            // ignore
                        }

                        @Override
                        public void onUploadFinished(List<GCQZAttachment> uploaded) {
                            // A null upload result ends the chain, so neither the deletions nor
                            // the action run.
                            if (uploaded == null) {
                                return;
                            }
                            if (need2Update.size() > 0) {
                                removeAttachments(need2Update, action);
                            } else if (action != null) {
                                action.onDone();
                            }
                        }
                    });
        } else if (need2Update.size() > 0) {
            removeAttachments(need2Update, action);
        } else if (action != null) {
            action.onDone();
        }
    }

    /**
     * The parameter shadows the field, which is why the field is qualified when removing. On a
     * failed delete, nothing is removed and the action is not run.
     */
    private void removeAttachments(final List<GCQZAttachment> attachments, final AfterSaveAction afterSaveAction) {
        AttachmentUtils.deleteAttachments(
                mContext, attachments, new AttachmentUtils.DeleteCallback() {
                    @Override
                    public void onDeleteResult(boolean ok, List<GCQZAttachment> removed) {
                        if (ok) {
                            WgshDetailActivity.this.attachments.removeAll(attachments);
                            if (afterSaveAction != null) {
                                afterSaveAction.onDone();
                            }
                        }
                    }
                }
        );
    }

    public void showRolePicker(String title, List<Role.DataBean> dataset,
                               final CommonClickEditText editText) {
        // Labels come from each role's name text, in list order, so the chosen location indexes
        // the same entry in the field lists used below.
        List<String> choices = new ArrayList<String>();
        for (Role.DataBean dataBean : dataset) {
            choices.add(dataBean.getNameText());
        }
        roleSelectPopup = null;
        roleSelectPopup = new SingleChoicePopWindow(
                this,
                title,
                choices,
                new SingleChoicePopWindow.OnSingleSelectListener() {
                    @Override
                    public void onSelect(String finalChoice, int location) {
                        switch (editText.getId()) {
                            case R.id.et_jfgcs1: {
                                // Rejects an engineer 1 whose zuser equals engineer 2's and keeps
                                // the earlier choice. The engineer 2 branch applies the mirror
                                // check.
                                if (party1Roles.get(location) != null && party2Role != null) {
                                    if (party1Roles.get(location).getZuser().equals(party2Role.getZuser())) {
                                        showMessage("工程师1和工程师2不能为同一人");
                                        return;
                                    }
                                }
                                party1Role = party1Roles.get(location);
                                break;
                            }
                            case R.id.et_jfgcs2: {
                                if (party1Role != null && party2Roles.get(location) != null) {
                                    if (party1Role.getZuser().equals(party2Roles.get(location).getZuser())) {
                                        showMessage("工程师1和工程师2不能为同一人");
                                        return;
                                    }
                                }
                                party2Role = party2Roles.get(location);
                                break;
                            }
                            case R.id.et_jfxmjl: {
                                supervisorRole = supervisorRoles.get(location);
                                break;
                            }
                        }
                        // Reached only when no duplicate check returned, so the field shows the
                        // choice just stored. An unmatched view id only updates the text.
                        editText.setText(finalChoice);
                    }
                });
        // The popup is anchored to a freshly inflated layout view and centred. The offsets are
        // zero.
        roleSelectPopup.showAtLocation(
                getLayoutInflater().inflate(R.layout.activity_yspz_detail, null),
                Gravity.CENTER,
                0,
                0);
    }

    private void showApproveDialog() {
        // Created once and reused, so later taps reopen the same dialog.
        if (approveDialog == null) {
            approveDialog = DialogHelper.createProgressDialog(this, new AuditDialog.AuditCallback() {
                @Override
                public void submitCallback(String remark, boolean isApprove) {
                    // Remark, decision and URL are stored in fields because submitAction reads
                    // them later, after saveAttachments finishes.
                    WgshDetailActivity.this.approveRemark = remark;
                    WgshDetailActivity.this.isApprove = isApprove;
                    if (WgshDetailActivity.this.isApprove) {
                        approveUrl = C.getCompleteApproveUrl();
                    } else {
                        approveUrl = C.getCompleteOverruleUrl();
                    }
                    saveAttachments(submitAction);
                }

                @Override
                public void showErrorMsg(String msg) {
                    showMessage(msg);
                }
            });
        }
        approveDialog.show();
    }

    private void submitApproval(final String remark, String url, final boolean isApprove) {
        if (!isNetConnect()) {
            return;
        }
        // Emoji in the remark stops the request before any network call.
        if (remark != null && StringUtils.containsEmoji(remark)) {
            showMessage("不支持emoji表情输入");
            return;
        }
        showLoadDialog();
        HttpUtils.postAsync(this, url, ParamsManager.buildDescriptionParams(this, mem.getId(),remark), new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String result, Object o) {
                closeLoadDialog();
                try {
                    JSONObject root = new JSONObject(result);
                    // Only an explicit success flag dismisses the dialog and finishes with
                    // refresh. Otherwise the dialog stays open after the failure message.
                    if (root.has("success") && root.getBoolean("success")) {
                        approveDialog.dismiss();
                        if (isApprove) {
                            showMessage("审核成功");
                        } else {
                            showMessage("驳回成功");
                        }
                        handler.postDelayed(finishWithRefresh, 1000);
                    } else {
                        if (isApprove) {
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
            public void onError(String errorMsg, int code, String result) {
                closeLoadDialog();
                showMessage(errorMsg);
            }
        });
    }

    private void bindViews() {
        saveFilesView = findViewById(R.id.tv_save_files);
        takePhotoIcon = (ImageView) findViewById(R.id.iv_take_photo);
        gcbPictureGrid = (DesignHeightGridView) findView(R.id.gv_gcb_picture);
        docRecyclerView = (RecyclerView) findView(R.id.rv_gcb_doc);
        remarksText = (TextView) findView(R.id.tv_wgsm);
        picturesGrid = (DesignHeightGridView) findView(R.id.image_gridview);
        pcPicturesGrid = (DesignHeightGridView) findView(R.id.pc_image_gridview);
        headerView = (CommonHeaderView) findView(R.id.common_head);
        headerView.setTitle("完工确认");
        headerView.setIconVisibity(true, false, false);
        approveDetailsRecycler = (RecyclerView) findView(R.id.recyclerView);
        approveButton = (TextView) findView(R.id.tv_shen_he);
        docTypeRecycler = (RecyclerView) findView(R.id.recyclerView_docType);
        appDocTypeRecycler = (RecyclerView) findView(R.id.app_recyclerView_docType);
        approvesRecycler = (RecyclerView) findView(R.id.horztional_recyclerView);
        approvesFlow = (HovztionalFlowLinearLayout) findView(R.id.hovztionFlowLinearLayout);
        approveDetailsFlow = (VertialFlowLinearLayout) findView(R.id.vertialFlowLinearLayout);
        gzhStateView = findView(R.id.gzh_stateView);
        gzhIcon = (ImageView) findView(R.id.iv_gzh);
        docTotalText = (TextView) findView(R.id.tv_doc_total);
        projectNameText = (TextView) findView(R.id.tv_xmmc);
        projectCodeText = (TextView) findView(R.id.tv_xmbh);
        buildingText = (TextView) findView(R.id.buildingtext);
        constructionOrgText = (TextView) findView(R.id.tv_construction_organization);
        constructionOrgText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        constructionOrgText.getPaint().setAntiAlias(true);
        companyText = (TextView) findView(R.id.tv_sgdw);
        selectTimeText = (TextView) findView(R.id.tv_select_time);
        firstApproverText = (TextView) findView(R.id.tv_chu_shen_ren);
        secondApproverText = (TextView) findView(R.id.tv_zhong_shen_ren);
        workItemText = (TextView) findView(R.id.tvGzsx);
        confirmText = (TextView) findView(R.id.tvQrlQz);
        roleSelectLayout = findView(R.id.role_select_lay);
        constructor1Edit = (CommonClickEditText) findView(R.id.et_jfgcs1);
        constructor2Edit = (CommonClickEditText) findView(R.id.et_jfgcs2);
        supervisorEdit = (CommonClickEditText) findView(R.id.et_jfxmjl);
        managerEdit = (CommonClickEditText) findView(R.id.tv_jfgcbjl);
        docGroupHeader = findView(R.id.gzh_stateView2);
        docTotalIcon = (ImageView) findView(R.id.iv_doc_total);
        docGroup = findView(R.id.doc_group);
        // The scroll view id comes from the support design library's resource class.
        scrollView = (CustomNetScrollView) findView(android.support.design.R.id.scrollView);
        detailExpandList = (ExpandableListView) findView(R.id.elv_01);
        expandHeader = findView(R.id.expandListView_check);
        expandIcon = (ImageView) findView(R.id.iv_expand_open_state);
        // Created here, before any load, so fillDetailTexts can seed it and submitWorkflow never
        // reads a null manager.
        managerRole = new Role.DataBean();
    }

    private void fillDetailTexts() {
        // Any exception stops the remaining fields silently. Those already set stay set.
        try {
            setTextView(remarksText, detailBean.getData().getRemarks());
            setTextView(projectNameText, detailBean.getData().getProjectName());
            setTextView(buildingText, detailBean.getData().getContractName());
            setTextView(constructionOrgText, detailBean.getData().getWorkLetterName());
            setTextView(companyText, detailBean.getData().getCompanyName());
            setTextView(selectTimeText, detailBean.getData().getSendTime());
            setTextView(secondApproverText, detailBean.getData().getRemarks());
            setTextView(managerEdit, detailBean.getData().getProManagerName());
            setTextView(projectCodeText, detailBean.getData().getProjectId());
            setTextView(workItemText, detailBean.getData().getWorkItemName());
            // Seeds the manager from the detail, so submitting works without the user picking one;
            // request code 205 can still replace it.
            managerRole.setZuser(detailBean.getData().getProManagerId());
            managerRole.setNameText(detailBean.getData().getProManagerName());
            if (detailBean.getData().isTurnOthers()) {
                headerView.setIconVisibity(true, false, true);
            } else {
                headerView.setIconVisibity(true, false, false);
            }
            setTextView(confirmText, detailBean.getData().isConfirm() ? "是" : "否");
            // The construction layout is shown only when the record is not confirmed.
            isShowView(!detailBean.getData().isConfirm(), findView(R.id.constructlayout));
            setTextView(firstApproverText, detailBean.getData().getSerialNumber());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Nulling picturePaths makes a late handler message return early. Every callback and
        // message is also removed from the handler, so no delayed finish or scroll runs on a
        // destroyed screen.
        picturePaths = null;
        picturePathArray = null;
        if (finishWithRefresh != null) {
            handler.removeCallbacks(finishWithRefresh);
        }
        if (finishIfAlive != null) {
            handler.removeCallbacks(finishIfAlive);
        }
        if (scrollToTopRunnable != null) {
            handler.removeCallbacks(scrollToTopRunnable);
        }
        handler.removeCallbacksAndMessages(null);
        System.gc();
        super.onDestroy();
    }

    private void setRoleSelectVisible(boolean visible) {
        if (visible) {
            roleSelectLayout.setVisibility(View.VISIBLE);
        } else {
            roleSelectLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Requests role code "500" for the project. isShow is false when prefetching from
     * setupByTaskType and would open the picker after loading.
     */
    private void loadParty1Roles(final boolean isShow) {
        if (!isNetConnect()) {
            return;
        }
        showLoadDialog();
        // 获取甲方工程师
        HttpUtils.postAsync(this, C.getRoleUserListUrl(), ParamsManager.buildRoleParams(this, "500", detailBean.getData().getProjectId()), new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String result, Object o) {
                Role role = JsonUtil.fromJson(result, Role.class);
                if (role == null || !role.isSuccess()) {
                    // On a failed parse or unsuccessful response, the screen closes a second after
                    // the message.
                    showMessage(role == null || role.getData() == null ? "数据异常" : role.getData().toString());
                    handler.postDelayed(finishIfAlive, 1000);
                    return;
                }
                // One response fills both engineer lists with the same list, so either picker
                // offers the same people.
                party1Roles = party2Roles = role.getData();
                if (isShow) {
                    showRolePicker("甲方工程师1", party1Roles, constructor1Edit);
                }
                closeLoadDialog();
            }

            @Override
            public void onError(String errorMsg, int code, String result) {
                Log.i(TAG, "onError: " + result);
                closeLoadDialog();
                showMessage(errorMsg);
            }
        });
    }

    private void loadParty2Roles(final boolean isShow) {
        if (!isNetConnect()) {
            return;
        }
        showLoadDialog();
        // 获取甲方工程师
        HttpUtils.postAsync(this, C.getRoleUserListUrl(), ParamsManager.buildRoleParams(this, "500", detailBean.getData().getProjectId()), new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String result, Object o) {
                Role role = JsonUtil.fromJson(result, Role.class);
                if (role == null || !role.isSuccess()) {
                    showMessage("数据异常");
                    handler.postDelayed(finishIfAlive, 1000);
                    return;
                }
                // Same request and same shared assignment as loadParty1Roles, so whichever
                // finishes last sets both lists.
                party1Roles = party2Roles = role.getData();
                if (isShow) {
                    showRolePicker("甲方工程师2", party2Roles, constructor1Edit);
                }
                closeLoadDialog();
            }

            @Override
            public void onError(String errorMsg, int code, String result) {
                Log.i(TAG, "onError: " + result);
                closeLoadDialog();
                showMessage(errorMsg);
            }
        });
    }

    /**
     * Requests role code "400" and fills supervisorRoles, the list shown for supervisorEdit.
     */
    private void loadManagerRoles(final boolean isShow) {
        if (!isNetConnect()) {
            return;
        }
        showLoadDialog();
        // 获取甲方项目经理
        HttpUtils.postAsync(this, C.getRoleUserListUrl(), ParamsManager.buildRoleParams(this, "400", detailBean.getData().getProjectId()), new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String result, Object o) {
                Role role = JsonUtil.fromJson(result, Role.class);
                if (role == null || !role.isSuccess()) {
                    showMessage("数据异常");
                    handler.postDelayed(finishIfAlive, 1000);
                    return;
                }
                supervisorRoles = role.getData();
                if (isShow) {
                    showRolePicker("甲方项目经理", supervisorRoles, supervisorEdit);
                }
                closeLoadDialog();
            }

            @Override
            public void onError(String errorMsg, int code, String result) {
                Log.i(TAG, "onError: " + result);
                closeLoadDialog();
                showMessage(errorMsg);
            }
        });
    }

    private void setApproveButtonText(String text) {
        setTextView(approveButton, text);
    }

    /**
     * Checks engineer 1, engineer 2, the supervisor and the manager text in that order. Each
     * missing one shows a message, scrolls down to the selectors and stops.
     */
    private void submitWorkflow() {
        if (!isNetConnect()) {
            return;
        }
        if (party1Role == null) {
            showMessage("请填写甲方工程师1");
            scrollToDown(scrollView, 130);
            return;
        }
        if (party2Role == null) {
            showMessage("请填写甲方工程师2");
            scrollToDown(scrollView, 130);

            return;
        }
        if (supervisorRole == null) {
            showMessage("请填写甲方项目经理");
            scrollToDown(scrollView, 130);

            return;
        }
        // The manager is validated by the field text, while the posted values come from
        // managerRole, which fillDetailTexts seeded.
        if (managerEdit.getText().toString().trim().isEmpty()) {
            showMessage("请填写甲方工程部经理");
            scrollToDown(scrollView, 130);

            return;
        }
        showLoadDialog();

        HttpUtils.postAsync(this, C.getCompleteGiveAwayUrl(),
                ParamsManager.buildProManagerEngineerParams(this,detailBean.getData().getId(),party1Role.getZuser()
                        ,party2Role.getZuser(),managerRole.getZuser(),supervisorRole.getZuser(),party1Role.getNameText(),
                        party2Role.getNameText(),supervisorRole.getNameText(),managerRole.getNameText()), new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String result, Object o) {
                closeLoadDialog();
                try {
                    JSONObject root = new JSONObject(result);
                    // Only an explicit success flag finishes with refresh. Any other body closes
                    // the load dialog without a message.
                    if (root.has("success") && root.getBoolean("success")) {
                        showMessage("提交成功");
                        handler.postDelayed(finishWithRefresh, 1000);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showMessage(e.getMessage());
                }
            }

            @Override
            public void onError(String errorMsg, int code, String result) {
                Log.i(TAG, "onError: "+errorMsg+", code===. "+code+", errorResult====> "+result);
                closeLoadDialog();
                showMessage(errorMsg);
            }
        });
    }

    /**
     * EventBus calls this on the main thread for each TaskFlowMsg posted while the activity is
     * registered. A refresh request closes this screen with RESULT_REFRESH.
     */
    public void onEventMainThread(TaskFlowMsg msg) {
        if (!isFinishing() && msg.is_need_refresh) {
            setResult(RESULT_REFRESH);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Files returned by the picker become type-1 attachments, waiting for the next save.
        if (3 == requestCode && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                ArrayList<String> returnFiles = data.getStringArrayListExtra("return_files");
                Logger.info("选择文件返回：" + returnFiles);
                addPickedFiles(returnFiles);
            }
        }
        // A 201 from the transfer screen closes this screen with refresh. Any other result may
        // carry a chosen contact.
        if (requestCode == RESULT_REFRESH && resultCode == 201) {
            handler.post(finishWithRefresh);
        } else {
            // Contacts come back with result code 203 and the role under "roleKey". The request
            // code tells which field it fills.
            if (data != null && resultCode == 203) {
                Role.DataBean role = (Role.DataBean) data.getSerializableExtra("roleKey");
                switch (requestCode) {
                    case 202: {
                        // Refuses an engineer 1 matching the current engineer 2 by zuser, keeping
                        // the earlier selection. Case 203 applies the mirror check.
                        if (party2Role != null && party2Role.getZuser() != null && role.getZuser() != null) {
                            if (party2Role.getZuser().equals(role.getZuser())) {
                                showMessage("甲方工程师1和甲方工程师2不能为同一人");
                                return;
                            }
                        }
                        party1Role = role;
                        constructor1Edit.setText(role.getNameText());
                        break;
                    }
                    case 203: {
                        if (party1Role != null && party1Role.getZuser() != null && role.getZuser() != null) {
                            if (party1Role.getZuser().equals(role.getZuser())) {
                                showMessage("甲方工程师1和甲方工程师2不能为同一人");
                                return;
                            }
                        }
                        party2Role = role;
                        constructor2Edit.setText(role.getNameText());
                        break;
                    }
                    case 204: {
                        supervisorRole = role;
                        supervisorEdit.setText(role.getNameText());
                        break;
                    }
                    case 205: {
                        managerRole = role;
                        managerEdit.setText(role.getNameText());
                        break;
                    }
                }
            }
        }
    }

    /**
     * Each path becomes a type-1 attachment with a unique identity, the "visa" business and the
     * Mem id as business id. For example, "/p/VM_WGQR/a.jpg" gives file name "a.jpg" and suffix
     * "jpg". A path without a dot gets the whole path as its suffix.
     */
    private void addPickedFiles(ArrayList<String> returnFiles) {
        ArrayList<String> picturePaths = new ArrayList<String>(10);
        ArrayList<GCQZAttachment> gcbFiles = new ArrayList<GCQZAttachment>(10);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        for (String path : returnFiles) {
            GCQZAttachment attachment = new GCQZAttachment();
            attachment.setIdentity(StringUtils.createUniqueId());
            attachment.setSavePath(path);
            String fileName = path.substring(path.lastIndexOf(File.separator) + 1, path.length());
            attachment.setFileName(fileName);
            String suffix = path.substring(path.lastIndexOf(".") + 1, path.length());
            attachment.setSuffix(suffix);
            // File.length returns 0 for a path that does not exist, so a missing file is recorded
            // with size 0.
            attachment.setFileSize(new File(path).length());
            attachment.setBussiness("visa");
            attachment.setBussinessId(mem.getId());
            attachment.setCreateDate(sdf.format(new Date()));
            attachment.setOperateType(1);
            attachments.add(attachment);
            // Images join the editable picture grid and other files the attachment list, matching
            // how refreshPictures and refreshFileLists split them.
            if (FileUtils.isImage(path)) {
                picturePaths.add(path);
            } else {
                gcbFiles.add(attachment);
            }
        }

        if (picturePaths.size() > 0) {
            picturesAdapter.addItems(picturePaths);
        }
        if (gcbFiles.size() > 0) {
            attachmentAdapter.appendAttachments(gcbFiles);
        }
    }

    /**
     * Loads one evidence's detail into its expandable group. App and PC files with PMS flag "1"
     * are dropped, and the combined files are converted into attachments.
     */
    private void loadExpandDetail(String id, final int groupPosition) {
        if (!isNetConnect()) {
            return;
        }
        showLoadDialog();

        HttpUtils.postAsync(this, C.getEvidenceInfoUrl(), ParamsManager.buildIdParams(this, id), new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String result, Object o) {
                Logger.infoLongWithTag(TAG, "onSuccess: 请求的伸缩数据为=====> " + result);
                closeLoadDialog();

                YSQZBean yspzBean = JsonUtil.fromJson(result, YSQZBean.class);
                if (yspzBean == null || !yspzBean.isSuccess()) {
                    showMessage("解析数据失败");
                    return;
                }

                List<YSQZBean.DataBean.AppFilesBean> appFiles = yspzBean.getData().getAppFiles();
                if (appFiles != null && appFiles.size() > 0) {
                    List<YSQZBean.DataBean.AppFilesBean> removes = new ArrayList<YSQZBean.DataBean.AppFilesBean>();
                    for (YSQZBean.DataBean.AppFilesBean appFile : appFiles) {
                        String pmsFlag = appFile.getPmsUploadFlag();
                        if ("1".equals(pmsFlag)) {
                            removes.add(appFile);
                        }
                    }
                    if (removes.size() > 0) {
                        // removeAll edits the response's list in place. The PC list below relies
                        // on that and is not set back.
                        appFiles.removeAll(removes);
                        yspzBean.getData().setAppFiles(appFiles);
                    }
                }

                List<YSQZBean.DataBean.PcFilesBean> pcFiles = yspzBean.getData().getPcFiles();
                if (pcFiles != null && pcFiles.size() > 0) {
                    List<YSQZBean.DataBean.PcFilesBean> removes = new ArrayList<YSQZBean.DataBean.PcFilesBean>();
                    for (YSQZBean.DataBean.PcFilesBean pcFile : pcFiles) {
                        String pmsFlag = pcFile.getPmsUploadFlag();
                        if ("1".equals(pmsFlag)) {
                            removes.add(pcFile);
                        }
                    }
                    if (removes.size() > 0) {
                        pcFiles.removeAll(removes);
                    }
                }

                List<YSQZBean.DataBean.FilesBean> files = yspzBean.getData().getFiles();
                if (files != null && files.size() > 0) {
                    List<GCQZAttachment> gcbFiles = AttachmentUtils.toAttachmentList(files);
                    yspzBean.getData().setGcbFiles(gcbFiles);
                }

                // The adapter keeps the filtered bean for this group position only.
                expandableAdapter.setBean(yspzBean, groupPosition);
                if (firstLoad) {
                    firstLoad = false;
                    handler.postDelayed(scrollToTopRunnable, 500);
                }
            }

            @Override
            public void onError(String errorMsg, int code, String result) {
                Log.i(TAG, "onError: " + errorMsg);
                closeLoadDialog();
                showMessage(errorMsg);
                // A failed evidence load closes the screen two seconds later.
                handler.postDelayed(finishIfAlive, 2000);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Any attachment of type 1 or 2 counts as unsaved and triggers the confirmation before
        // leaving.
        boolean needSave = false;
        for (GCQZAttachment attachment : attachments) {
            if (attachment.getOperateType() == 1 || attachment.getOperateType() == 2) {
                needSave = true;
                break;
            }
        }
        if (needSave) {
            CustomDialogHelper.showTwoButtonDialog(mContext,
                    "温馨提示", "附件还没保存，请确认是否退出",
                    "确认", "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // On confirm, files that this screen created in its own photo folder
                            // are deleted, and then the screen closes without saving.
                            String ownRoot = ImageNamedUtil.buildVisaManagementPath("VM_WGQR");
                            for (GCQZAttachment attachment : attachments) {
                                String path = attachment.getSavePath();
                                // Only files under this screen's own photo root are deleted.
                                // Picked files from elsewhere stay untouched, and nothing is
                                // uploaded or deleted on the server.
                                if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(ownRoot)
                                        && path.startsWith(ownRoot)) {
                                    File target = new File(path);
                                    if (target.exists()) {
                                        boolean deleted = target.delete();
                                        Logger.debug("文件：" + path + "  删除状态：" + deleted);
                                    }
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
            finish();
        }
    }

    /**
     * Replaced on each showRolePicker call.
     */
    private SingleChoicePopWindow roleSelectPopup;
    private boolean gzhExpanded = false;
    private boolean docGroupExpanded = false;

    /**
     * The isFinishing check keeps several delayed failures from calling finish more than once.
     */
    private Runnable finishIfAlive = new Runnable() {
        @Override
        public void run() {
            if (!isFinishing()) {
                finish();
            }
        }
    };

    /**
     * Reads the remark, URL and decision that showApproveDialog stored before saving attachments.
     */
    private AfterSaveAction submitAction = new AfterSaveAction() {
        @Override
        public void onDone() {
            submitApproval(approveRemark, approveUrl, isApprove);
        }
    };

    private View.OnClickListener approveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showApproveDialog();
        }
    };

    private View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Pending attachment changes are saved first. submitWorkflow runs only after both
            // uploads and deletions succeed.
            saveAttachments(new AfterSaveAction() {
                @Override
                public void onDone() {
                    submitWorkflow();
                }
            });
        }
    };

    private View.OnClickListener reviseFlowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Passes 2 and the loaded detail. The button wiring this only when the server task
            // type is 2 and canSubmit is true.
            LibrarianUpdateFlowActivity.start(2, WgshDetailActivity.this, detailBean);
        }
    };

    private String approveUrl;
    private String approveRemark;
    private boolean isApprove;

    /**
     * Sets RESULT_REFRESH and posts a task refresh and a badge update through EventBus before
     * closing, so other screens can update.
     */
    private Runnable finishWithRefresh = new Runnable() {
        @Override
        public void run() {
            setResult(RESULT_REFRESH);
            EventBus.getDefault().post(new TaskFlowMsg(true));
            EventBus.getDefault().post(new BadgeStatus(true));
            finish();
        }
    };
}
