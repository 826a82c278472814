/*
 * Shows one evidence record, loaded by the id of the Mem passed in the intent, and lets the user
 * edit its attachments, then submit the chosen engineers and manager, approve or reject, or open
 * the flow-edit screen, depending on the task type. onCreate binds views, reads the extras, builds
 * the lists and adapters, and calls loadDetail. That response fills ysqzBean, splits the combined
 * file list into PC and app lists, feeds the approval views and the expandable evidence list, and
 * sends a message so the main-thread handler rebuilds the picture and file views. The attachments
 * list is shared state: new picks are tagged operate type 1 and removed server items type 2, and
 * saveAttachments uploads or deletes them before any submit or audit request is sent. Back
 * navigation checks the same tags and warns about unsaved changes.
 */
package com.alrebex.roomacceptance.ui.workcheck.detail;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.network.StringCallBack.ResponseListener;
import com.alrebex.roomacceptance.adapter.ToDoExpandableDetailOneAdapter;
import com.alrebex.roomacceptance.adapter.ToDoExpandableDetailTwoAdapter;
import com.alrebex.roomacceptance.adapter.graidAdapter.NetImgAdapter;
import com.alrebex.roomacceptance.adapter.recycleAdapter.item.ApprovalDetailAdapter;
import com.alrebex.roomacceptance.adapter.recycleAdapter.item.AppFileAdapter;
import com.alrebex.roomacceptance.adapter.recycleAdapter.item.AttachmentAdapter;
import com.alrebex.roomacceptance.adapter.recycleAdapter.item.PcFileAdapter;
import com.alrebex.roomacceptance.adapter.recycleAdapter.item.ApprovesTotalAdapter;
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
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.base.dialog.AuditDialog;
import com.alrebex.roomacceptance.ui.common.DisplayPDFActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.FileDisplayActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.LibrarianUpdateFlowActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.SelectContactActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.TurnToToHoldActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.ViewPagerActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.WebBroswerActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.todo.TodoWgsszDetailActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.attachment.AttachmentUtils;
import com.alrebex.roomacceptance.ui.engineeringManagement.params.ParamsManager;
import com.alrebex.roomacceptance.ui.fileSelector.activity.SelectFilesDialogActivity;
import com.alrebex.roomacceptance.ui.workcheck.AddSignActivity;
import com.alrebex.roomacceptance.ui.workcheck.SignListActivity;
import com.alrebex.roomacceptance.ui.workcheck.model.ResponseVisaData;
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
 * 详情界面
 */
public class DetailActivity2 extends BaseActivity {
    /**
     * 详情界面请求码
     */
    public static final int REQUEST_CODE_DETAIL = 200;

    /**
     * Files whose pms upload flag equals this value are skipped in loadDetail, buildPictureLists,
     * buildFileLists and loadEvidenceFiles, so they never reach the app or PC lists shown here.
     */
    public static final String FLAG_UPLOADED = "1";

    /**
     * Tag used by the onError logs of loadDetail and loadEvidenceFiles.
     */
    private static final String LOG_TAG = "DetailActivity";

    /**
     * 列表
     */
    private ExpandableListView checkList;
    /**
     * 列表容器
     */
    private View checkContainer;
    /**
     * 列表展开图标
     */
    private ImageView checkExpandIcon;

    /**
     * 施工单位
     */
    private TextView constructionOrgText;

    /**
     * 发送时间
     */
    private TextView selectTimeText;

    /**
     * 备注
     */
    private TextView remarksText;
    /**
     * 公司名称
     */
    private TextView buildingText;

    /**
     * 工项名称
     */
    private TextView workItemText;
    /**
     * 工项链接
     */
    private TextView workItemLinkText;
    /**
     * 工程量
     */
    private TextView workloadText;
    /**
     * 审核/提交按钮
     */
    private TextView actionButton;
    /**
     * 附件总数
     */
    private TextView docTotalText;
    /**
     * APP图片
     */
    private DesignHeightGridView netPicGrid;
    /**
     * PC版图片
     */
    private DesignHeightGridView pcPicGrid;
    /**
     * 审批明细列表
     */
    private RecyclerView approveDetailRecycler;
    /**
     * PC文档列表
     */
    private RecyclerView pcDocRecycler;
    /**
     * APP文档列表
     */
    private RecyclerView appDocRecycler;
    /**
     * 附件文档列表
     */
    private RecyclerView gcbDocRecycler;
    /**
     * 附件管理--保存附件
     */
    private View saveFilesView;
    /**
     * 附件管理--拍照/选择文件图标
     */
    private ImageView takePhotoIcon;

    /**
     * 顶部标题栏
     */
    private CommonHeaderView headerView;

    /**
     * Horizontal recycler that setupAdapters gives an ApprovesTotalAdapter over approvesList; the
     * approves from each load are pushed to approvesFlow instead.
     */
    private RecyclerView approvesRecycler;


    /**
     * Receives the approves list from each successful loadDetail through setApproves.
     */
    private HovztionalFlowLinearLayout approvesFlow;


    /**
     * Receives the approve details from loadDetail; expandToggleView shows or hides it, and
     * checkExpanded records which state it is in.
     */
    private VertialFlowLinearLayout detailFlow;

    /**
     * 编号
     */
    private TextView serialText;
    /**
     * 项目编号
     */
    private TextView projectIdText;
    /**
     * 是否已确认
     */
    private TextView confirmText;
    /**
     * 附件管理--图片
     */
    private DesignHeightGridView gcbPictureGrid;

    /**
     * 审批明细展开布局
     */
    private View expandToggleView;
    /**
     * 审批明细展开图标
     */
    private ImageView expandIcon;
    /**
     * 角色选择布局
     */
    private View roleSelectLayout;

    /**
     * 甲方工程师1
     */
    private CommonClickEditText engineer1Edit;


    /**
     * 甲方工程师2
     */
    private CommonClickEditText engineer2Edit;

    /**
     * 甲方项目经理
     */
    private CommonClickEditText managerEdit;
    /**
     * 合同名称
     */
    private TextView contractNameText;
    /**
     * 项目名称
     */
    private TextView projectNameText;

    /**
     * 附件展开布局
     */
    private View expandToggleView2;
    /**
     * 附件展开图标
     */
    private ImageView docExpandIcon;
    /**
     * 附件内容分组
     */
    private View docGroup;
    /**
     * 滚动视图
     */
    private CustomNetScrollView scrollView;

    /**
     * Request codes for the three contact pickers. onActivityResult matches them when a picker
     * returns result code 203 with a Role.DataBean under "roleKey".
     */
    public static final int REQUEST_SELECT_ENGINEER1 = 202;
    public static final int REQUEST_SELECT_ENGINEER2 = 203;
    public static final int REQUEST_SELECT_MANAGER = 204;
    public static final int REQUEST_OTHER = 205;

    /**
     * The next three fields are set by the audit dialog callback before saveAttachments runs, and
     * retryCallback reads them once saving finishes. The audit request therefore carries the
     * values from the latest dialog submit.
     */
    private String submitUrl;
    private String submitContent;
    private boolean approveResult;
    /**
     * Picture URL lists handed to the app and PC grid adapters in setupAdapters; buildPictureLists
     * clears and refills them in place.
     */
    private List<String> netPicUrls;
    private List<String> pcPicUrls;
    /**
     * Arrays rebuilt from the URL lists on each build, so a grid click position indexes the same
     * URL in ViewPagerActivity.
     */
    private String[] netPicArray;
    private String[] pcPicArray;
    private List<YSQZBean.DataBean.PcFilesBean> pcFileList;
    private List<YSQZBean.DataBean.AppFilesBean> appFileList;
    /**
     * The project attachments with their operate-type tags: 1 marks a local pick not yet uploaded,
     * 2 marks a server item to delete. saveAttachments and onBackPressed both read these tags.
     */
    private List<GCQZAttachment> attachments = new ArrayList<>(10);
    private PcFileAdapter pcFileAdapter;
    private AppFileAdapter appFileAdapter;
    private AttachmentAdapter attachmentAdapter;
    private NetImgAdapter pcPicAdapter;
    private NetImgAdapter gcbPicAdapter;
    private List<YSQZBean.DataBean.ApproveDetailsBean> approveDetails;
    private List<YSQZBean.DataBean.ApprovesBean> approvesList;

    private AuditDialog auditDialog;
    private Mem mem;
    private YSQZBean ysqzBean;

    /**
     * Set only in onActivityResult from the contact pickers; submitRoleSelection refuses to send
     * until all three are non-null.
     */
    private Role.DataBean roleEngineer1;
    private Role.DataBean roleEngineer2;
    private Role.DataBean roleManager;
    private ToDoExpandableDetailOneAdapter detailAdapter;
    /**
     * 是否可编辑附件
     */
    private boolean canEditAttachment = false;
    /**
     * The same list object is handed to detailAdapter in initCheckList. loadDetail clears and
     * refills it in place, so the adapter and the group-expand listener see the new groups.
     */
    private List<WorkerFlowDetail.DataBean.EvidencesListBean> evidencesList = new ArrayList<>();
    private NetImgAdapter netPicAdapter;

    /**
     * 审批明细是否展开
     */
    private boolean checkExpanded = false;
    /**
     * 附件是否展开
     */
    private boolean docExpanded = false;

    /**
     * Holds every source-3 PC file from the last loadDetail; it is cleared at the start of each
     * load. Only the first of them goes into pcFiles, and the PC file click uses this list to
     * choose among them.
     */
    private List<YSQZBean.DataBean.PcFilesBean> visaPcFiles = new ArrayList<>(5);
    /**
     * Makes sure the post-load scroll to the top is scheduled once: either in loadDetail when
     * there are no evidences, or in the first loadEvidenceFiles success.
     */
    private boolean firstLoad = true;
    /**
     * For task type 1 this comes from mem's status; for other task types it comes from the role
     * read by loadApproverRole. setupTaskButtons uses it only for task type 2.
     */
    private boolean isApprover = false;
    private String approverRole = null;
    /**
     * Runs on the main looper. Every message, whatever its what value, rebuilds the pictures,
     * files and count when a bean with data is loaded. The same handler also runs the delayed
     * finish and scroll runnables.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (ysqzBean != null && ysqzBean.getData() != null) {
                buildPictureLists();
                buildFileLists();
                updateAttachmentCount();
            }
        }
    };

    /**
     * Continuation for the audit path. submitAudit runs only after saveAttachments has uploaded
     * and deleted the tagged attachments, and it reads the content, URL and result stored by the
     * dialog callback.
     */
    private OnSavedCallback retryCallback = new OnSavedCallback() {
        @Override
        public void onSaved() {
            submitAudit(submitContent, submitUrl, approveResult);
        }
    };

    /**
     * 审核按钮点击事件
     */
    private View.OnClickListener auditClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showAuditDialog();
        }
    };

    /**
     * 提交角色按钮点击事件
     */
    private View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //附件修改后提交需要进行保存
            saveAttachments(new OnSavedCallback() {
                @Override
                public void onSaved() {
                    // Runs only if saveAttachments reaches its callback. If the upload returns
                    // null or the delete fails, no role submission is sent.
                    submitRoleSelection();
                }
            });

        }
    };

    /**
     * 流程修改按钮点击事件
     */
    private View.OnClickListener modifyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The listener is attached only by setupTaskButtons after a load, so ysqzBean holds
            // the loaded record when this hands it to the flow-edit screen.
            LibrarianUpdateFlowActivity.start(1, DetailActivity2.this, ysqzBean);
        }
    };

    /**
     * 结束界面消息
     */
    private Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            // By the time this delayed finish fires, the screen may already be finishing, for
            // example through the default branch of setupTaskButtons or the back dialog.
            if (!isFinishing()) {
                finish();
            }
        }
    };

    private Runnable scrollTopRunnable = new Runnable() {
        @Override
        public void run() {
            // Posted with delays so it runs after the layout passes that follow list and adapter
            // updates.
            scrollView.scrollTo(0, 0);
        }
    };

    /**
     * 处理成功后的返回
     */
    private Runnable finishWithSuccessRunnable = new Runnable() {
        @Override
        public void run() {
            // Returns REQUEST_CODE_DETAIL as the result code. Subscribers on the default EventBus
            // receive a refresh flag for task flows and badge status before the screen closes.
            setResult(REQUEST_CODE_DETAIL);
            EventBus.getDefault().post(new TaskFlowMsg(true));
            EventBus.getDefault().post(new BadgeStatus(true));
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yspz_detail);

        // 绑定控件实例
        bindViews();
        // 读取传入数据
        readIntentExtras();
        // The click handler set up here uses visaItems, which readIntentExtras has just parsed
        // from the intent.
        initSignView();
        // 隐藏角色选择布局
        setSubmitVisible(false);
        // 判断是否从主页面传入值

        if (mem == null) {
            // Without a Mem there is no id for loadDetail, so the screen closes before any list,
            // adapter or listener is set up.
            finish();
            return;
        }
        // 初始化列表
        initLists();
        // 设置适配器
        setupAdapters();
        // 设置事件监听器
        bindListeners();
        // 初始化工作流列表
        initCheckList();
        // 读取详情
        loadDetail();

    }

    /**
     * 读取Extra数据
     */
    private void readIntentExtras() {
        // Must be read before initLists and setupAdapters, which use it for the save and photo
        // controls' visibility and for the adapters' edit mode.
        canEditAttachment = getIntent().getBooleanExtra("isCanEditGCBAttachment", false);

        // The Mem id is used for every request and as the business id of new attachments; its
        // status decides between submit and audit mode for task type 1.
        mem = getIntent().getParcelableExtra("yspz_key");
        // The action button stays hidden until setupTaskButtons has chosen its text and handler
        // from the loaded task type.
        actionButton.setVisibility(View.GONE);

        readVisaItems();
    }

    /**
     * Fetches the evidence info for mem's id and rebuilds the whole screen from the reply. On a
     * network error it shows the code and closes the screen after 2 seconds.
     */
    private void loadDetail() {
        // When isNetConnect reports false, no request is made and the screen stays empty.
        if (!isNetConnect()) {
            return;
        }

        showLoadDialog();
        HttpUtils.postAsync(this, C.getEvidenceInfoUrl(),
                ParamsManager.buildIdParams(this, mem.getId()), new ResponseListener() {
                    @Override
                    public void onSuccess(String result, Object info) {
                        closeLoadDialog();
                        // Replaces the shared bean on each load. The handler, listeners and
                        // setupTaskButtons all read it afterwards.
                        ysqzBean = JsonUtil.fromJson(result, YSQZBean.class);

                        // A null parse result or a reply without success stops here, so ysqzBean
                        // may be left holding an unsuccessful bean.
                        if (ysqzBean == null || !ysqzBean.isSuccess()) {
                            showMessage("解析数据失败");
                            return;
                        }
                        // When the reply carries a combined files list, it takes over both
                        // appFiles and pcFiles: each is emptied, or created if null, and then
                        // rebuilt from files by source.
                        List<YSQZBean.DataBean.FilesBean> files = ysqzBean.getData().getFiles();
                        List<YSQZBean.DataBean.AppFilesBean> appFiles = ysqzBean.getData().getAppFiles();
                        List<YSQZBean.DataBean.PcFilesBean> pcFiles = ysqzBean.getData().getPcFiles();
                        visaPcFiles.clear();
                        if (files != null && files.size() != 0) {
                            if(appFiles == null){
                                appFiles = new ArrayList<>();
                            }else {
                                appFiles.clear();
                            }
                            if (pcFiles == null) {
                                pcFiles = new ArrayList<>();
                            }else {
                                pcFiles.clear();
                            }
                            for (YSQZBean.DataBean.FilesBean filesBean : files) {
                                int source = filesBean.getSource();
                                String uploadFlag = filesBean.getPmsUploadFlag();

                                // Sources 1 and 3 go to the PC list and source 2 to the app list;
                                // files with any other source are dropped. In both branches, files
                                // already flagged as uploaded are left out.
                                if (source == 1 || source == 3) {
                                    if (!FLAG_UPLOADED.equals(uploadFlag)) {
                                        YSQZBean.DataBean.PcFilesBean pcFilesBean = new YSQZBean.DataBean.PcFilesBean(filesBean.getBussiness(), filesBean.getBussinessId(),
                                                filesBean.getFileName(), filesBean.getFileType(), filesBean.getFileSize(),
                                                filesBean.getSavePath(), filesBean.getSaveName(), filesBean.isIsPicture(), filesBean.getId());
                                        pcFilesBean.setOss(filesBean.isIsOss());
                                        pcFilesBean.setOssUrl(filesBean.getOssUrl());
                                        pcFilesBean.setSource(source);
                                        pcFilesBean.setShowPmName(filesBean.getShowPmName());
                                        // All source-3 files are kept in visaPcFiles, but only the
                                        // first reaches pcFiles, so the list shows a single row
                                        // for them. For example, three source-3 files give
                                        // visaPcFiles size 3 and one pcFiles entry. The click
                                        // handler later picks among them by their show-PM-name
                                        // flag.
                                        if (source == 3) {
                                            visaPcFiles.add(pcFilesBean);
                                            if (visaPcFiles.size() > 1) {
                                                continue;
                                            }
                                        }
                                        pcFiles.add(pcFilesBean);
                                    }
                                } else if (source == 2) {
                                    if (!FLAG_UPLOADED.equals(uploadFlag)) {
                                        YSQZBean.DataBean.AppFilesBean appFilesBean = new YSQZBean.DataBean.AppFilesBean(filesBean.getBussiness(), filesBean.getBussinessId(),
                                                filesBean.getFileName(), filesBean.getFileType(), filesBean.getFileSize(),
                                                filesBean.getSavePath(), filesBean.getSaveName(), filesBean.isIsPicture(), filesBean.getId());
                                        appFilesBean.setIsOss(filesBean.isIsOss());
                                        appFilesBean.setOssUrl(filesBean.getOssUrl());
                                        appFiles.add(appFilesBean);
                                    }
                                }
                            }

                            // Written back to the bean because buildPictureLists and
                            // buildFileLists read the lists from the bean, not from these locals.
                            ysqzBean.getData().setAppFiles(appFiles);
                            ysqzBean.getData().setPcFiles(pcFiles);
                        }

                        // Both approval views are repopulated from the reply on every load.
                        approvesList = ysqzBean.getData().getApproves();
                        approvesFlow.setApproves(approvesList);

                        approveDetails = ysqzBean.getData().getApproveDetails();
                        detailFlow.populateApproveDetails(approveDetails);

                        //工作流列表
                        List<WorkerFlowDetail.DataBean.EvidencesListBean> evidencesList2 = ysqzBean.getData().getEvidencesList();
                        // Refilled in place so detailAdapter, which was built over the same list,
                        // shows the new groups. Group 0 is then expanded, and the expand listener
                        // collapses every other group.
                        if (evidencesList2 != null) {
                            evidencesList.clear();
                            evidencesList.addAll(evidencesList2);
                            detailAdapter.updateEvidences(evidencesList);
                            if (!evidencesList.isEmpty()) {
                                checkList.expandGroup(0);
                            }

                        }
                        //自动加载第一个工作流
                        if (ysqzBean.getData().getEvidencesList() == null
                                || ysqzBean.getData().getEvidencesList().isEmpty()) {

                            if (firstLoad) {
                                firstLoad = false;
                                handler.postDelayed(scrollTopRunnable, 500);
                            }
                        } else {
                            loadEvidenceFiles(ysqzBean.getData().getEvidencesList().get(0).getId(), 0);
                        }

                        fillHeader();
                        // Rebuilt from the bean on every load, so any local attachment edits not
                        // yet saved are dropped.
                        attachments.clear();
                        attachments.addAll(AttachmentUtils.toAttachments(ysqzBean));
                        // The what value is not read. The handler rebuilds the pictures, files and
                        // count on the main thread after this callback returns.
                        handler.sendEmptyMessage(250);

                        // For task type 1, mem's status alone decides: status 3 gives false, any
                        // other status gives true. Every other task type first asks the server for
                        // the user's role.
                        if (1==ysqzBean.getData().getTaskType()) {
                            isApprover = 3 == mem.getStatus()? false:true;
                            setupTaskButtons(isApprover);
                        }else {
                            loadApproverRole();
                        }
                    }

                    @Override
                    public void onError(String errCode, int type, String errMsg) {
                        Log.i(LOG_TAG, "onError: 数据解析失败" + errCode);
                        closeLoadDialog();
                        showMessage(errCode);
                        handler.postDelayed(finishRunnable, 2000);
                    }
                });
    }

    /**
     * Reads data.zspsGcglUser.zrole from the user info reply; only the value "300" marks an
     * approver. setupTaskButtons runs only when this succeeds, so on failure the action button
     * stays hidden as readIntentExtras left it.
     */
    public void loadApproverRole(){
        if (!NetworkUtils.isNetworkAvailable(this)) {
            return;
        }

        showLoadDialog();
        HttpUtils.postAsync(this, C.getUserInfoUrl(), ParamsManager.buildInfoParams(this),
                new ResponseListener() {
                    @Override
                    public void onSuccess(String result, Object info) {
                        closeLoadDialog();
                        Log.i("myData","onSuccess: "+result);
                        try{
                            JSONObject jsonObject = new JSONObject(result);
                            approverRole = jsonObject.getJSONObject("data").getJSONObject("zspsGcglUser").getString("zrole");
                            // A missing data, user object or zrole key throws a JSONException. The
                            // catch below shows its message and leaves the buttons unset.
                            isApprover = approverRole.equals("300")?true:false;
                            setupTaskButtons(isApprover);
                        }catch (Exception ex){
                            ex.printStackTrace();
                            showMessage(ex.getMessage());
                        }
                    }

                    @Override
                    public void onError(String errCode, int type, String errMsg) {
                        closeLoadDialog();
                        showMessage(errCode);
                    }
                });
    }

    /**
     * 设置按钮的状态
     */
    private void setupTaskButtons(boolean isApprover) {
        // Chooses the action button's text, handler and visibility, and the visibility of the
        // check list, from the task type. For type 1 the decision comes from mem's status rather
        // than the isApprover argument.
        switch (ysqzBean.getData().getTaskType()) {
            case 1://待办
                actionButton.setVisibility(View.VISIBLE);
                // Status 3 gives audit mode, with the role layout hidden; any other status gives
                // submit mode, with the engineer and manager selectors shown.
                boolean isToCheck = 3 == mem.getStatus() ? false : true;
                if (isToCheck) {//提交
                    setSubmitText("提交");
                    setSubmitVisible(true);

                    actionButton.setOnClickListener(submitClickListener);

                } else {//审核
                    setSubmitText("审核");
                    setSubmitVisible(false);
                    actionButton.setOnClickListener(auditClickListener);

                }

                // The check list container and the list are shown for task types 1 and 2 and
                // hidden for type 3.
                findView(R.id.expandListView_check).setVisibility(View.VISIBLE);

                (findView(R.id.elv_01)).setVisibility(View.VISIBLE);


                break;
            case 2://已办
                // For task type 2 only isApprover matters: approvers get the modify-flow action,
                // and everyone else gets no button.
                if (isApprover) {
                    setSubmitText("修改流程");
                    actionButton.setVisibility(View.VISIBLE);
                    setSubmitVisible(false);
                    actionButton.setOnClickListener(modifyClickListener);
                } else {
                    actionButton.setVisibility(View.GONE);
                    setSubmitVisible(false);
                }

                findView(R.id.expandListView_check).setVisibility(View.VISIBLE);

                (findView(R.id.elv_01)).setVisibility(View.VISIBLE);

                break;
            case 3://待发
                actionButton.setVisibility(View.GONE);
                setSubmitVisible(false);

                findView(R.id.expandListView_check).setVisibility(View.GONE);

                (findView(R.id.elv_01)).setVisibility(View.GONE);

                // Only for task type 3 is the work item text styled as a link; its click listener
                // also acts only when the task type is 3.
                workItemLinkText.setTextColor(getResources().getColor(R.color.actionsheet_blue));

                workItemLinkText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
                workItemLinkText.getPaint().setAntiAlias(true);//抗锯齿
                workItemLinkText.getPaint().setFakeBoldText(true);//粗体

                break;
            // Any other task type hides every action and closes the screen with a parse-failure
            // message.
            default:
                actionButton.setVisibility(View.GONE);
                setSubmitVisible(false);
                // 异常情况结束当前页面
                showMessage("数据解析失败");
                handler.postDelayed(finishRunnable, 1000);
                finish();
                break;
        }
        // Scrolls back to the top 500 ms later on API 23 and above only; older versions skip this
        // scroll.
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
     * Adds up five sources: project attachments (including those tagged for deletion), app and PC
     * pictures, and app and PC non-picture files. For example, 2 attachments, 3 app pictures, 1 PC
     * picture, 0 PC docs and 4 app docs show 10. The handler runs it after both builders, because
     * they refill the lists counted here.
     */
    private void updateAttachmentCount() {
        int size = attachments.size();
        size += netPicUrls.size();
        size += pcPicUrls.size();
        size += pcFileList.size();
        size += appFileList.size();
        setTextView(docTotalText, "附件: 共" + size + "个");
    }

    /**
     * Builds the three picture sources. Image attachments are appended to gcbPicAdapter through
     * addItems, while the app and PC grids get fresh URL lists through setItems.
     */
    private void buildPictureLists() {
        List<String> gcbPics = new ArrayList<>(10);
        for (GCQZAttachment gcqzAttachment : attachments) {
            String fName = gcqzAttachment.getFileName();
            if (FileUtils.isImageFile(fName)) {
                String url = gcqzAttachment.getUrl();
                // The business name is added as a query parameter only when it is set and the URL
                // does not already carry one. For example, ".../file?id=9" with business
                // "evidences" becomes ".../file?id=9&bussiness=evidences".
                if (!TextUtils.isEmpty(gcqzAttachment.getBussiness())
                        && !url.contains("bussiness=")) {
                    url += "&bussiness=" + gcqzAttachment.getBussiness();
                }
                gcbPics.add(url);
            }
        }

        if (gcbPics.size() > 0) {
            gcbPicAdapter.addItems(gcbPics);
        }

        // This is the same list object passed to netPicAdapter's constructor, so it is cleared
        // here instead of being replaced.
        netPicUrls.clear();
        // getAppFiles and getPcFiles may be null, so each is checked before it is iterated.
        if (ysqzBean.getData().getAppFiles() != null) {
        for (YSQZBean.DataBean.AppFilesBean bean : ysqzBean.getData().getAppFiles()) {
            if (FLAG_UPLOADED.equals(bean.getPmsUploadFlag())) {
                continue;
            }
            if (!bean.isIsPicture()) {
                continue;
            }
            // The file id, not its file name, is passed as the name argument to C.resolveFileUrl,
            // with no business.
            String fileName = bean.getId();
            String url = C.resolveFileUrl(bean.getOssUrl(), fileName, null);
            netPicUrls.add(url);
        }
        }
        // Copied into an array in list order, so grid position i opens netPicUrls.get(i) in the
        // pager.
        netPicArray = new String[netPicUrls.size()];
        for (int i = 0; i < netPicUrls.size(); i++) {
            netPicArray[i] = netPicUrls.get(i);
        }
        netPicAdapter.setItems(netPicUrls);

        pcPicUrls.clear();
        if (ysqzBean.getData().getPcFiles() != null) {
        for (YSQZBean.DataBean.PcFilesBean bean : ysqzBean.getData().getPcFiles()) {
            // PC pictures are not filtered by upload flag here. When loadDetail had a combined
            // files list it already dropped uploaded entries; otherwise the server's pcFiles are
            // used as they came.
            if (!bean.isPicture()) {
                continue;
            }
            String fileName = bean.getId();
            String url = C.resolveFileUrl(bean.getOssUrl(), fileName, null);
            pcPicUrls.add(url);
        }
        }
        pcPicArray = new String[pcPicUrls.size()];
        for (int i = 0; i < pcPicUrls.size(); i++) {
            pcPicArray[i] = pcPicUrls.get(i);
        }

        pcPicAdapter.setItems(pcPicUrls);

    }

    /**
     * Non-image attachments are appended to attachmentAdapter. The PC and app document lists are
     * cleared and refilled only when the bean's list is non-null; otherwise they keep their
     * previous contents.
     */
    private void buildFileLists() {
        List<GCQZAttachment> gcbFiles = new ArrayList<>(10);
        for (GCQZAttachment gcqzAttachment : attachments) {
            String fName = gcqzAttachment.getFileName();
            if (!FileUtils.isImageFile(fName)) {
                gcbFiles.add(gcqzAttachment);
            }
        }
        if (gcbFiles.size() > 0) {
            attachmentAdapter.appendAttachments(gcbFiles);
        }

        if (ysqzBean.getData().getPcFiles() != null) {
            pcFileList.clear();
            for (YSQZBean.DataBean.PcFilesBean bean : ysqzBean.getData().getPcFiles()) {
                if (!bean.isPicture()) {
                    pcFileList.add(bean);
                }
            }
            pcFileAdapter.updateListData(pcFileList);
        }

        if (ysqzBean.getData().getAppFiles() != null) {
            appFileList.clear();
            for (YSQZBean.DataBean.AppFilesBean bean : ysqzBean.getData().getAppFiles()) {
                // Already-uploaded app files are skipped here as in buildPictureLists, so the
                // count and the list agree.
                if (FLAG_UPLOADED.equals(bean.getPmsUploadFlag())) {
                    continue;
                }
                if (!bean.isIsPicture()) {
                    appFileList.add(bean);
                }
            }
            appFileAdapter.updateListData(appFileList);
        }
    }

    /**
     * 初始化列表
     */
    private void initLists() {
        // The save and photo controls appear only when the intent allowed attachment editing.
        if (!canEditAttachment) {
            saveFilesView.setVisibility(View.GONE);
            takePhotoIcon.setVisibility(View.GONE);
        } else {
            saveFilesView.setVisibility(View.VISIBLE);
            takePhotoIcon.setVisibility(View.VISIBLE);
        }
        // These lists must exist before setupAdapters, which hands them to the adapters, and
        // before updateAttachmentCount, which reads their sizes.
        netPicUrls = new ArrayList<>();
        pcPicUrls = new ArrayList<>();
        approveDetails = new ArrayList<>();
        approvesList = new ArrayList<>();
        pcFileList = new ArrayList<>();
        appFileList = new ArrayList<>();
    }

    /**
     * 设置适配器
     */
    private void setupAdapters() {
        // The app and PC picture adapters wrap the URL lists created in initLists, so
        // buildPictureLists updates them through those same lists and setItems.
        netPicAdapter = new NetImgAdapter(netPicUrls, this);
        netPicGrid.setAdapter(netPicAdapter);

        pcPicAdapter = new NetImgAdapter(pcPicUrls, this);
        pcPicGrid.setAdapter(pcPicAdapter);

        // The project attachment adapters start with their own empty lists and the edit flag.
        // Their items arrive only through addItems and appendAttachments.
        gcbPicAdapter = new NetImgAdapter(new ArrayList<String>(), this, canEditAttachment);
        gcbPictureGrid.setAdapter(gcbPicAdapter);

        approveDetailRecycler.setLayoutManager(new FullyLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        ApprovalDetailAdapter approvalDetailAdapter = new ApprovalDetailAdapter(approveDetails, this);
        approveDetailRecycler.setAdapter(approvalDetailAdapter);


        // Each recycler gets a FullyLinearLayoutManager: vertical for the detail and document
        // lists, horizontal for approves.
        approvesRecycler.setLayoutManager(new FullyLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        ApprovesTotalAdapter approvesAdapter = new ApprovesTotalAdapter(approvesList, this);
        approvesRecycler.setAdapter(approvesAdapter);
        pcDocRecycler.setLayoutManager(new FullyLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        pcFileAdapter = new PcFileAdapter(pcFileList, this);
        pcDocRecycler.setAdapter(pcFileAdapter);

        appDocRecycler.setLayoutManager(new FullyLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        appFileAdapter = new AppFileAdapter(appFileList, this);
        appDocRecycler.setAdapter(appFileAdapter);

        gcbDocRecycler.setLayoutManager(new FullyLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        attachmentAdapter = new AttachmentAdapter(new ArrayList<GCQZAttachment>(), mContext, canEditAttachment);
        gcbDocRecycler.setAdapter(attachmentAdapter);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 3 is the file picker started from takePhotoIcon. Its "return_files" paths
        // become new attachments tagged 1.
        if (3 == requestCode && resultCode == RESULT_OK) {
            if (data != null) {
                ArrayList<String> files = data.getStringArrayListExtra("return_files");
                Logger.info("选择文件返回：" + files);
                addNewAttachments(files);
            }
        }

        // A 201 result for REQUEST_CODE_DETAIL, the code used when starting the turn-to-others
        // screen, closes this screen with success. Contact picks come back with result code 203
        // and a Role.DataBean under "roleKey".
        if (requestCode == REQUEST_CODE_DETAIL && resultCode == 201) {
            handler.post(finishWithSuccessRunnable);
        } else if (data != null && resultCode == 203) {
            Role.DataBean data1 = (Role.DataBean) data.getSerializableExtra("roleKey");
            switch (requestCode) {
                case REQUEST_SELECT_ENGINEER1:
                    // The two engineer slots may not hold the same user. A pick whose zuser equals
                    // the other slot's is rejected with a message, and the slot keeps its old
                    // value. The manager slot has no such check.
                    if (roleEngineer2 != null && roleEngineer2.getZuser() != null && data1.getZuser() != null && roleEngineer2.getZuser().equals(data1.getZuser())) {
                        showMessage("甲方工程师1和甲方工程师2不能为同一人");
                        return;
                    }
                    roleEngineer1 = data1;
                    engineer1Edit.setText(data1.getNameText());
                    break;
                case REQUEST_SELECT_ENGINEER2:
                    if (roleEngineer1 != null && roleEngineer1.getZuser() != null && data1.getZuser() != null && roleEngineer1.getZuser().equals(data1.getZuser())) {
                        showMessage("甲方工程师1和甲方工程师2不能为同一人");
                        return;
                    }
                    roleEngineer2 = data1;
                    engineer2Edit.setText(data1.getNameText());
                    break;
                case REQUEST_SELECT_MANAGER:
                    roleManager = data1;
                    managerEdit.setText(data1.getNameText());
                    break;
            }
        }

    }

    /**
     * Each path becomes a GCQZAttachment with a generated identity, tag 1 and mem's id as business
     * id, and is added to attachments. Images go to the picture grid by path; all other files go
     * to the document list.
     */
    private void addNewAttachments(ArrayList<String> files) {
        List<String> pictures = new ArrayList<>(10);
        List<GCQZAttachment> others = new ArrayList<>(10);

        // The create date is a local timestamp taken separately for each file in yyyyMMddHHmmss
        // form, for example 20240101093000.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());

        for (String path : files) {
            GCQZAttachment gcqzAttachment = new GCQZAttachment();
            gcqzAttachment.setIdentity(StringUtils.generateId());
            gcqzAttachment.setSavePath(path);
            // The name is the text after the last separator and the suffix is the text after the
            // last dot. For example, "/sdcard/VM_YSJL/a.b.jpg" gives name "a.b.jpg" and suffix
            // "jpg". With no dot, lastIndexOf returns -1, so the whole path becomes the suffix.
            gcqzAttachment.setFileName(path.substring(path.lastIndexOf(File.separator) + 1, path.length()));
            gcqzAttachment.setSuffix(path.substring(path.lastIndexOf(".") + 1, path.length()));
            gcqzAttachment.setFileSize(new File(path).length());
            gcqzAttachment.setBussiness("evidences");
            gcqzAttachment.setBussinessId(mem.getId());
            String storeName = dateFormat.format(new Date());
            gcqzAttachment.setCreateDate(storeName);
            // 1: 新增
            gcqzAttachment.setOperateType(1);
            attachments.add(gcqzAttachment);
            if (FileUtils.isImageFile(path)) {
                pictures.add(path);
            } else {
                others.add(gcqzAttachment);
            }
        }

        if (pictures.size() > 0) {
            gcbPicAdapter.addItems(pictures);
        }

        if (others.size() > 0) {
            attachmentAdapter.appendAttachments(others);
        }
    }

    /**
     * 设置事件监听器
     */
    private void bindListeners() {
        saveFilesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null callback means a plain save: it shows "无修改" when nothing is tagged, and
                // nothing follows a successful save.
                saveAttachments(null);
            }
        });

        takePhotoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Photos are stored under the VM_YSJL path. onBackPressed deletes files under this
                // same path when the user discards changes, so both places must build it with the
                // same argument.
                String rootPath = ImageNamedUtil.buildVisaManagementPath("VM_YSJL");
                String photoNamePrefix = StringUtils.generateId();
                Intent intent = new Intent(mContext, SelectFilesDialogActivity.class);
                intent.putExtra("ROOTPATH", rootPath);
                intent.putExtra("SUBPATH", "");
                intent.putExtra("PHOTONAMEPREFIX", photoNamePrefix);
                intent.putExtra("PASSEXISTPHOTOS", new ArrayList<String>());
                // Allows up to 15 photos per pick; the result comes back to onActivityResult with
                // request code 3.
                int photoSize = 15;
                intent.putExtra("maxTakePhotoCount", photoSize);
                startActivityForResult(intent, 3);
            }
        });

        gcbPicAdapter.setListener(new NetImgAdapter.OnImageRemovedListener() {
            @Override
            public void onImageRemoved(String url) {
                GCQZAttachment removed = null;
                // For remote images, the attachment id is the text after the last "=" in the URL
                // once any appended "&bussiness=" part is dropped, e.g. "…?id=42" gives "42".
                // Local images are matched by their save path instead.
                if (url.startsWith("http") || url.startsWith("https")) {
                    String idUrl = url.contains("&bussiness=") ? url.substring(0, url.lastIndexOf("&bussiness=")) : url;
                    String attachId = idUrl.substring(idUrl.lastIndexOf("=") + 1, idUrl.length());
                    for (GCQZAttachment attachment : attachments) {
                        if (TextUtils.isEmpty(attachment.getAttachmentId())) {
                            continue;
                        }
                        if (attachment.getAttachmentId().equals(attachId)) {
                            removed = attachment;
                            break;
                        }
                    }
                } else {
                    for (GCQZAttachment attachment : attachments) {
                        if (attachment.getSavePath().equals(url)) {
                            removed = attachment;
                            break;
                        }
                    }
                }
                // A local pick that was never saved is removed outright. A server attachment stays
                // in the list tagged 2, so saveAttachments deletes it and the count still includes
                // it until then.
                if (removed != null) {
                    // 新增的直接移除，已有的标记为删除
                    if (removed.getOperateType() == 1) {
                        attachments.remove(removed);
                    } else {
                        removed.setOperateType(2);
                    }
                }
            }
        });

        gcbPictureGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses the adapter's current items, so the pager shows the grid as edited, and
                // position indexes that same list.
                List<String> items = gcbPicAdapter.items;
                String[] urls = items.toArray(new String[items.size()]);
                ViewPagerActivity.startWithUrls(DetailActivity2.this, urls, position);
            }
        });

        attachmentAdapter.setListener(new AttachmentAdapter.AttachmentListener() {
            @Override
            public void onItemClick(int position, GCQZAttachment attachment) {
                // A local save path takes precedence over the remote URL. The business parameter
                // is added only for remote files whose URL lacks it, as in buildPictureLists.
                String url = attachment.getSavePath();
                if (TextUtils.isEmpty(url)) {
                    url = attachment.getUrl();
                }
                if (!TextUtils.isEmpty(url)
                        && !url.contains("bussiness=")
                        && !TextUtils.isEmpty(attachment.getBussiness())
                        && TextUtils.isEmpty(attachment.getSavePath())) {
                    url += "&bussiness=" + attachment.getBussiness();
                }
                FileDisplayActivity.openDocumentWithoutPrint(DetailActivity2.this, url, attachment.getSuffix());
            }

            @Override
            public void onDelete(GCQZAttachment attachment) {
                // The match is on identity. As with images, tag-1 items are removed and tag-2
                // items wait for saveAttachments.
                GCQZAttachment removed = null;
                for (GCQZAttachment gcqzAttachment : attachments) {
                    if (gcqzAttachment.getIdentity().equals(attachment.getIdentity())) {
                        removed = gcqzAttachment;
                        break;
                    }
                }
                if (removed != null) {
                    if (removed.getOperateType() == 1) {
                        attachments.remove(removed);
                    } else {
                        removed.setOperateType(2);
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
                // Turn-to-others needs the loaded bean, so taps before the first successful load
                // do nothing. fillHeader shows this icon only when isTurnOthers is true, and the
                // result returns under REQUEST_CODE_DETAIL.
                if (ysqzBean == null) {
                    return;
                }

                TurnToToHoldActivity.startForResult(DetailActivity2.this,
                        REQUEST_CODE_DETAIL,
                        ysqzBean.getData().getApproveSequence(),
                        ysqzBean.getData().getId(),
                        ysqzBean.getData().getProjectId(),
                        C.getEvidenceTurnOthersUrl()
                        , ysqzBean.getData().getRoleType(), C.getRoleUserListUrl(),ysqzBean.getData().isPm());
            }

        });

        netPicGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ViewPagerActivity.startWithUrls(DetailActivity2.this, netPicArray, position);
            }
        });

        pcPicGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ViewPagerActivity.startWithUrls(DetailActivity2.this, pcPicArray, position);
            }
        });

        pcFileAdapter.setListener(new PcFileAdapter.PcFileClickListener() {
            @Override
            public void onItemClick(int position, YSQZBean.DataBean.PcFilesBean bean) {
                String url;
                // Only a source-3 row with more than one variant shows the choice dialog; every
                // other row opens its file directly.
                if (bean.getSource() == 3 && visaPcFiles.size() > 1) {
                    CustomDialogHelper.showRichMessageDialog(mContext, "查看选项", "是否需要显示施工单位项目经理姓名", "不显示", "显示",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    YSQZBean.DataBean.PcFilesBean b = null;
                                    for (YSQZBean.DataBean.PcFilesBean pcFilesBean : visaPcFiles) {
                                        // The first button looks for the first variant whose
                                        // show-PM-name flag is "0", the second button for "1".
                                        // Either one falls back to the first variant when no match
                                        // exists.
                                        if ("0".equals(pcFilesBean.getShowPmName())) {
                                            b = pcFilesBean;
                                            break;
                                        }
                                    }
                                    if (b == null) {
                                        b = visaPcFiles.get(0);
                                    }
                                    String url = C.resolveFileUrl(b.getOssUrl(), b.getId(), b.getBussiness());
                                    FileDisplayActivity.openDocumentWithoutPrint(mContext, url, b.getFileType());
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    YSQZBean.DataBean.PcFilesBean b = null;
                                    for (YSQZBean.DataBean.PcFilesBean pcFilesBean : visaPcFiles) {
                                        if ("1".equals(pcFilesBean.getShowPmName())) {
                                            b = pcFilesBean;
                                            break;
                                        }
                                    }
                                    if (b == null) {
                                        b = visaPcFiles.get(0);
                                    }
                                    String url = C.resolveFileUrl(b.getOssUrl(), b.getId(), b.getBussiness());
                                    FileDisplayActivity.openDocumentWithoutPrint(mContext, url, b.getFileType());
                                }
                            });
                } else {
                    url = C.resolveFileUrl(bean.getOssUrl(), bean.getId(), bean.getBussiness());
                    // PDFs open in DisplayPDFActivity by file name and URL; every other type goes
                    // to FileDisplayActivity without printing.
                    if ("pdf".equals(bean.getFileType())) {
                        DisplayPDFActivity.start(mContext, bean.getFileName(), url);
                    } else {
                        FileDisplayActivity.openDocumentWithoutPrint(mContext, url, bean.getFileType());
                    }
                }
            }
        });

        appFileAdapter.setListener(new AppFileAdapter.AppFileClickListener() {
            @Override
            public void onItemClick(int position, YSQZBean.DataBean.AppFilesBean bean) {
                String url = C.resolveFileUrl(bean.getOssUrl(),
                        bean.getId(), bean.getBussiness());
                FileDisplayActivity.openDocumentWithoutPrint(DetailActivity2.this, url, bean.getFileType());
            }
        });

        // 控制审批明细显示和隐藏
        expandToggleView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each tap flips the approval detail view and its arrow icon together, and
                // checkExpanded tracks the current state.
                if (checkExpanded) {
                    expandIcon.setImageResource(R.drawable.common_shrink_right);
                    detailFlow.setVisibility(View.GONE);
                    checkExpanded = false;
                } else {
                    expandIcon.setImageResource(R.drawable.common_shrink_down);
                    detailFlow.setVisibility(View.VISIBLE);
                    checkExpanded = true;
                }
            }
        });

        // 控制文档显示和隐藏
        expandToggleView2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same toggle pattern for the document group, tracked by docExpanded.
                if (docExpanded) {
                    docExpandIcon.setImageResource(R.drawable.common_shrink_right);
                    docGroup.setVisibility(View.GONE);
                    docExpanded = false;
                } else {
                    docExpandIcon.setImageResource(R.drawable.common_shrink_down);
                    docGroup.setVisibility(View.VISIBLE);
                    docExpanded = true;
                }
            }
        });


        constructionOrgText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs a loaded bean with an id. The browser URL is built from the work letter
                // id, with "&order=true" appended.
                if (ysqzBean == null || ysqzBean.getData() == null || ysqzBean.getData().getId() == null) {
                    return;
                }
                String url;
                // 带上WorkLetterId
                String workLetterId = ysqzBean.getData().getWorkLetterId();
                url = C.getWorkH5Url(DetailActivity2.this, workLetterId);
                WebBroswerActivity.startBrowser(url + "&order=true", DetailActivity2.this);
            }
        });

        //施工单位-甲方工程师1
        engineer1Edit.setOnEditClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both engineer pickers pass role code "500" and false; the manager picker passes
                // "400" and true. Picks return to onActivityResult under the matching request
                // code.
                SelectContactActivity.start(DetailActivity2.this,
                        REQUEST_SELECT_ENGINEER1,
                        "500",
                        ysqzBean.getData().getProjectId(),
                        false,
                        C.getRoleUserListUrl());
            }
        });

        //施工单位-甲方工程师2
        engineer2Edit.setOnEditClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectContactActivity.start(DetailActivity2.this,
                        REQUEST_SELECT_ENGINEER2,
                        "500",
                        ysqzBean.getData().getProjectId(),
                        false,
                        C.getRoleUserListUrl());
            }
        });

        //施工单位-甲方项目经理
        managerEdit.setOnEditClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectContactActivity.start(DetailActivity2.this,
                        REQUEST_SELECT_MANAGER,
                        "400",
                        ysqzBean.getData().getProjectId(),
                        true,
                        C.getRoleUserListUrl());
            }
        });


        // 展开/收起列表
        checkContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows or hides the whole check list without changing which group is expanded.
                if (checkList.getVisibility() == View.VISIBLE) {
                    checkList.setVisibility(View.GONE);
                    checkExpandIcon.setImageResource(R.drawable.common_shrink_right);
                } else {
                    checkList.setVisibility(View.VISIBLE);
                    checkExpandIcon.setImageResource(R.drawable.common_shrink_down);
                }
            }
        });

        workItemLinkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only task type 3 opens the work item. The status string is parsed with
                // Integer.parseInt, so a non-numeric status throws NumberFormatException here.
                if (ysqzBean.getData().getTaskType() == 3) {
                    //待发状态
                    //点击跳转到工项详情
                    WorkerFlow.DataBean.ItemsBean.SubWorkItemListBean workitem = new WorkerFlow.DataBean.ItemsBean.SubWorkItemListBean(
                            Integer.parseInt(ysqzBean.getData().getStatus()),
                            ysqzBean.getData().getWorkItemId()
                    );
                    //跳转界面
                    TodoWgsszDetailActivity.start(DetailActivity2.this, TodoWgsszDetailActivity.class, workitem);
                }
            }

        });
    }


    /**
     * 保存修改后的附件
     */
    private void saveAttachments(final OnSavedCallback callback) {
        // Splits attachments by tag: 1 to upload, 2 to delete; other tags are left alone. Uploads
        // run first, then deletes, then the callback. For example, one new photo and one removed
        // file give upload, then delete, then callback.
        final List<GCQZAttachment> toAddList = new ArrayList<>(attachments.size());
        final List<GCQZAttachment> toDeleteList = new ArrayList<>(attachments.size());
        for (GCQZAttachment attachment : attachments) {
            if (attachment.getOperateType() == 1) {
                toAddList.add(attachment);
            } else if (attachment.getOperateType() == 2) {
                toDeleteList.add(attachment);
            }
        }

        // With nothing tagged, the callback runs at once; a plain save with no callback just
        // reports that nothing changed.
        if (toAddList.size() == 0 && toDeleteList.size() == 0) {
            if (callback != null) {
                callback.onSaved();
            } else {
                showMessage("无修改");
            }
            return;
        }

        if (toAddList.size() > 0) {
            AttachmentUtils.uploadWithSizeCheck(mContext, toAddList, new AttachmentUtils.UploadCallback() {
                @Override
                public void onUploadProgress(boolean start, int file, int total) {
                }

                @Override
                public void onUploadFinished(List<GCQZAttachment> gcqzAttachments) {
                    // A null result stops the chain, so the deletes and the pending submit or
                    // audit do not run.
                    if (gcqzAttachments == null) {
                        return;
                    }
                    if (toDeleteList.size() > 0) {
                        deleteRemovedAttachments(toDeleteList, callback);
                    } else if (callback != null) {
                        callback.onSaved();
                    }
                }
            });
        } else if (toDeleteList.size() > 0) {
            deleteRemovedAttachments(toDeleteList, callback);
        } else if (callback != null) {
            callback.onSaved();
        }
    }

    /**
     * 删除指定附件
     */
    private void deleteRemovedAttachments(final List<GCQZAttachment> toDeleteList, final OnSavedCallback callback) {
        AttachmentUtils.deleteAttachments(mContext, toDeleteList, new AttachmentUtils.DeleteCallback() {
            @Override
            public void onDeleteResult(boolean success, List<GCQZAttachment> remained) {
                // Deleted items leave attachments only when the delete succeeds, and only then
                // does the callback run. On failure they keep tag 2 and are sent again on the next
                // save.
                if (success) {
                    attachments.removeAll(toDeleteList);
                    if (callback != null) {
                        callback.onSaved();
                    }
                }
            }
        });
    }

    /**
     * 弹出审批对话框
     */
    private void showAuditDialog() {
        // The dialog is created once and reused. Its submit stores the opinion, the approve flag
        // and the approve or overrule URL, then saves attachments, and retryCallback then sends
        // the audit.
        if (auditDialog == null) {
            auditDialog = DialogHelper.createAuditDialog(this, new AuditDialog.AuditCallback() {
                @Override
                public void submitCallback(String content, boolean approve) {
                    submitContent = content;
                    approveResult = approve;
                    if (approveResult) {
                        submitUrl = C.getEvidenceApproveUrl();
                    } else {
                        submitUrl = C.getEvidenceOverruleUrl();
                    }

                    saveAttachments(retryCallback);
                }

                @Override
                public void showErrorMsg(String errMsg) {
                    showMessage(errMsg);
                }
            });
        }

        auditDialog.show();
    }

    /**
     * 提交审批
     *
     * @param content   审批意见
     * @param submitUrl 提交地址
     * @param pass      是否通过
     */
    private void submitAudit(String content, String submitUrl, final boolean pass) {
        // The network and emoji checks come before the dialog is dismissed, so after an emoji
        // rejection the dialog stays open for editing.
        if (!isNetConnect()) {
            return;
        }

        if (content != null && StringUtils.containsEmoji(content)) {
            showMessage("不支持emoji表情输入");
            return;
        }

        auditDialog.dismiss();
        showLoadDialog();
        HttpUtils.postAsync(this, submitUrl,
                ParamsManager.buildDescriptionIdParams(this, mem.getId(), content),
                new ResponseListener() {
                    @Override
                    public void onSuccess(String result, Object info) {
                        closeLoadDialog();
                        try {
                            JSONObject json = new JSONObject(result);
                            // Counts as success only when the reply has a true "success" key. The
                            // screen then closes with a success result after 1 second; otherwise a
                            // pass or reject failure message is shown.
                            if (json.has("success")
                                    && json.getBoolean("success")) {
                                auditDialog.dismiss();
                                if (pass) {
                                    showMessage("审核成功");
                                } else {
                                    showMessage("驳回成功");
                                }

                                handler.postDelayed(finishWithSuccessRunnable, 1000);
                            } else {
                                if (pass) {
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
                    public void onError(String errCode, int type, String errMsg) {
                        closeLoadDialog();
                        showMessage(errCode);
                    }
                });
    }

    /**
     * Resolves every view once from the layout. It must run before readIntentExtras, which hides
     * actionButton, and before all later setup.
     */
    private void bindViews() {
        saveFilesView = findViewById(R.id.tv_save_files);
        takePhotoIcon = (ImageView) findViewById(R.id.iv_take_photo);
        gcbPictureGrid = (DesignHeightGridView) findView(R.id.gv_gcb_picture);
        gcbDocRecycler = (RecyclerView) findView(R.id.rv_gcb_doc);

        headerView = (CommonHeaderView) findView(R.id.common_head);
        // Starts with only the left icon; fillHeader shows the third icon when the record allows
        // turning to others.
        headerView.setIconVisibity(true, false, false);


        netPicGrid = (DesignHeightGridView) findView(R.id.image_gridview);
        pcPicGrid = (DesignHeightGridView) findView(R.id.pc_image_gridview);
        approveDetailRecycler = (RecyclerView) findView(R.id.recyclerView);
        actionButton = (TextView) findView(R.id.tv_shen_he);


        pcDocRecycler = (RecyclerView) findView(R.id.recyclerView_docType);
        appDocRecycler = (RecyclerView) findView(R.id.app_recyclerView_docType);


        approvesRecycler = (RecyclerView) findView(R.id.horztional_recyclerView);
        approvesFlow = (HovztionalFlowLinearLayout) findView(R.id.hovztionFlowLinearLayout);
        detailFlow = (VertialFlowLinearLayout) findView(R.id.vertialFlowLinearLayout);
        expandToggleView = findView(R.id.gzh_stateView);
        expandIcon = (ImageView) findView(R.id.iv_gzh);
        docTotalText = (TextView) findView(R.id.tv_doc_total);
        // workItemLinkText and workItemText are both bound to tv_zhong_liang, so the link styling
        // and click apply to the text that fillHeader fills with the work item name.
        workItemLinkText = (TextView) findView(R.id.tv_zhong_liang);
        buildingText = (TextView) findView(R.id.buildingtext);
        projectIdText = (TextView) findView(R.id.tv_xmbh);
        confirmText = (TextView) findView(R.id.tv_qrlysjl);
        workloadText = (TextView) findView(R.id.tv_gongChegnLiang);
        constructionOrgText = (TextView) findView(R.id.tv_construction_organization);
        //设置字体下划线
        constructionOrgText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        constructionOrgText.getPaint().setAntiAlias(true);//抗锯齿
        selectTimeText = (TextView) findView(R.id.tv_select_time);
        remarksText = (TextView) findView(R.id.tv_zhong_shen_ren);
        workItemText = (TextView) findView(R.id.tv_zhong_liang);
        roleSelectLayout = findView(R.id.role_select_lay);

        engineer1Edit = (CommonClickEditText) findView(R.id.et_jfgcs1);
        engineer2Edit = (CommonClickEditText) findView(R.id.et_jfgcs2);
        managerEdit = (CommonClickEditText) findView(R.id.et_jfxmjl);

        projectNameText = (TextView) findView(R.id.tv_xmmc);
        contractNameText = (TextView) findView(R.id.tv_htmc);
        serialText = (TextView) findView(R.id.tv_ysplbh);

        expandToggleView2 = findView(R.id.gzh_stateView2);
        docExpandIcon = (ImageView) findView(R.id.iv_doc_total);
        docGroup = findView(R.id.doc_group);
        // The scroll view is looked up by the support design library's scrollView id.
        scrollView = (CustomNetScrollView) findView(android.support.design.R.id.scrollView);
        checkList = (ExpandableListView) findView(R.id.elv_01);
        checkContainer = findView(R.id.expandListView_check);
        checkExpandIcon = (ImageView) findView(R.id.iv_expand_open_state);
    }

    /**
     * 填充界面数据
     */
    private void fillHeader() {
        // Copies the header fields from the loaded bean into their text views.
        setTextView(buildingText, ysqzBean.getData().getCompanyName());
        setTextView(constructionOrgText, ysqzBean.getData().getWorkLetterName());
        setTextView(selectTimeText, ysqzBean.getData().getSendTime());
        setTextView(remarksText, ysqzBean.getData().getRemarks());
        setTextView(contractNameText, ysqzBean.getData().getContractName());
        setTextView(projectNameText, ysqzBean.getData().getProjectName());
        setTextView(projectIdText, ysqzBean.getData().getProjectId());
        setTextView(workItemText, ysqzBean.getData().getWorkItemName());
        setTextView(workloadText, ysqzBean.getData().getWorkload());
        // The third header icon opens turn-to-others through clickRight2.
        if (ysqzBean.getData().isTurnOthers()) {
            headerView.setIconVisibity(true, false, true);
        } else {
            headerView.setIconVisibity(true, false, false);
        }

        setTextView(confirmText, ysqzBean.getData().isConfirm() ? "是" : "否");
        setTextView(serialText, ysqzBean.getData().getSerialNumber());
        // The construction layout is shown only while the record is not confirmed.
        isShowView(!ysqzBean.getData().isConfirm(), findView(R.id.constructlayout));
    }


    /**
     * 设置提交试图可见性
     *
     * @param visible true为可见，否则不可见
     */
    private void setSubmitVisible(boolean visible) {
        // Shows or hides the engineer and manager selector layout.
        if (visible) {
            roleSelectLayout.setVisibility(View.VISIBLE);
        } else {
            roleSelectLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 设置提交按钮文字
     *
     * @param text 文字
     */
    private void setSubmitText(String text) {
        setTextView(actionButton, text);
    }

    /**
     * 提交角色选择
     */
    private void submitRoleSelection() {
        // Checks in order engineer 1, engineer 2, then manager. The first missing pick stops the
        // submit with a message and scrolls the view by 130.
        if (!isNetConnect()) {
            return;
        }

        if (roleEngineer1 == null) {
            scrollToDown(scrollView, 130);
            showMessage("请输入甲方工程师1");
            return;
        }

        if (roleEngineer2 == null) {
            showMessage("请输入甲方工程师2");
            scrollToDown(scrollView, 130);
            return;
        }

        if (roleManager == null) {
            showMessage("请输入甲方项目经理");
            scrollToDown(scrollView, 130);
            return;
        }

        showLoadDialog();
        // Sends the bean id and the zuser and display name of each of the three picks.
        HttpUtils.postAsync(this, C.getSubmitRoleUrl(),
                ParamsManager.buildEngineerParams(this,
                        ysqzBean.getData().getId(), roleEngineer1.getZuser(),
                        roleEngineer2.getZuser(),
                        roleManager.getZuser(),
                        roleEngineer1.getNameText(),
                        roleEngineer2.getNameText(),
                        roleManager.getNameText()),
                new ResponseListener() {
                    @Override
                    public void onSuccess(String result, Object info) {
                        closeLoadDialog();

                        try {
                            JSONObject json = new JSONObject(result);
                            // A reply without a true "success" key leaves the screen open with no
                            // message.
                            if (json.has("success")
                                    && json.getBoolean("success")) {

                                showMessage("提交成功");
                                handler.postDelayed(finishWithSuccessRunnable, 1000L);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showMessage(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String errCode, int type, String errMsg) {
                        closeLoadDialog();
                        showMessage(errCode);
                    }
                });
    }

    
    /**
     * EventBus 2.x delivers each TaskFlowMsg to this method on the main thread while this object
     * is registered. A refresh flag closes the screen with REQUEST_CODE_DETAIL as its result.
     */
    public void onEventMainThread(TaskFlowMsg taskFlowMsg) {
        if (isFinishing()) {
            return;
        }

        if (taskFlowMsg.is_need_refresh) {
            setResult(REQUEST_CODE_DETAIL);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // removeCallbacksAndMessages(null) clears every pending runnable and message on this
        // handler, including the delayed success finish and the rebuild message.
        handler.removeCallbacks(finishRunnable);
        handler.removeCallbacks(scrollTopRunnable);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Continuation passed to saveAttachments, run only once every tagged upload and delete has
     * finished.
     */
    private interface OnSavedCallback {
        void onSaved();
    }

    /**
     * 初始化清单列表
     */
    private void initCheckList() {
        // Group header views carry a map whose "groupPosition" entry gives their group. Expanding
        // a group also fetches that evidence's files into it, so each expand makes one request.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Integer> map = (Map<String, Integer>) v.getTag();
                int groupPosition = map.get("groupPosition");
                if (checkList.isGroupExpanded(groupPosition)) {
                    checkList.collapseGroup(groupPosition);
                } else {
                    checkList.expandGroup(groupPosition);
                    loadEvidenceFiles(ysqzBean.getData().getEvidencesList().get(groupPosition).getId(), groupPosition);
                }
            }
        };
        detailAdapter = new ToDoExpandableDetailOneAdapter(evidencesList, this, listener, ToDoExpandableDetailTwoAdapter.DetailType.YSPZ);

        checkList.setAdapter(detailAdapter);
        // Keeps one group open at a time: expanding any group collapses all the others.
        checkList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                //groupPosition当前展开的是第几个
                for (int i = 0; i < evidencesList.size(); i++) {
                    if (i != groupPosition) {
                        checkList.collapseGroup(i);
                    }
                }
            }
        });

        checkList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                // Returning false leaves group and child clicks to the list's default expand and
                // collapse handling.
                return false;
            }
        });
        checkList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                return false;
            }

        });

        // Schedules an early scroll to the top, ahead of the one scheduled after the first load.
        handler.postDelayed(scrollTopRunnable, 100);
    }

    /**
     * 获取文档列表
     */
    private void loadEvidenceFiles(final String evidenceId, final int groupPosition) {
        // Fetches one evidence from the same info URL by its id. It drops app files already
        // flagged as uploaded, converts files into attachments set as gcbFiles, and hands the bean
        // to the adapter for the given group.
        if (!isNetConnect()) {
            return;
        }
        showLoadDialog();
        HttpUtils.postAsync(this, C.getEvidenceInfoUrl(),
                ParamsManager.buildIdParams(this, evidenceId),
                new ResponseListener() {

                    @Override
                    public void onSuccess(String result, Object info) {
                        closeLoadDialog();
                        YSQZBean bean = JsonUtil.fromJson(result, YSQZBean.class);
                        if (bean == null || !bean.isSuccess()) {
                            showMessage("解析数据失败");
                            return;
                        }
                        List<YSQZBean.DataBean.AppFilesBean> appFiles = bean.getData().getAppFiles();
                        if(appFiles!=null && appFiles.size()>0){
                            List<YSQZBean.DataBean.AppFilesBean> uploadFiles = new ArrayList<>();
                            for(YSQZBean.DataBean.AppFilesBean appFilesBean : appFiles){
                                if(FLAG_UPLOADED.equals(appFilesBean.getPmsUploadFlag())){
                                    uploadFiles.add(appFilesBean);
                                }
                            }
                            if(uploadFiles.size()>0){
                                appFiles.removeAll(uploadFiles);
                                bean.getData().setAppFiles(appFiles);
                            }
                        }
                        List<YSQZBean.DataBean.FilesBean> files = bean.getData().getFiles();
                        if (files != null && files.size() > 0) {
                            List<GCQZAttachment> gcqzAttachments = AttachmentUtils.toAttachmentList(files);
                            bean.getData().setGcbFiles(gcqzAttachments);
                        }

                        detailAdapter.setBean(bean, groupPosition);
                        if (firstLoad) {
                            firstLoad = false;
                            handler.postDelayed(scrollTopRunnable, 500);
                        }
                    }

                    @Override
                    public void onError(String errCode, int type, String errMsg) {
                        Log.i(LOG_TAG, "onError: " + errCode);
                        closeLoadDialog();
                        showMessage(errCode);
                        // A failed fetch of any group's files closes the whole screen after 2
                        // seconds.
                        handler.postDelayed(finishRunnable, 2000);
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Any attachment tagged 1 or 2 counts as an unsaved change.
        boolean found = false;
        for (GCQZAttachment attachment : attachments) {
            if (attachment.getOperateType() == 1 || attachment.getOperateType() == 2) {
                found = true;
                break;
            }
        }

        if (found) {
            CustomDialogHelper.showTwoButtonDialog(mContext,
                    "温馨提示", "附件还没保存，请确认是否退出", "确认", "取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // On confirm, every attachment whose save path under this screen's photo
                            // folder exists as a file on the device is deleted before closing.
                            for (GCQZAttachment attachment : attachments) {
                                String path = attachment.getSavePath();
                                if (!TextUtils.isEmpty(path) && path.startsWith(ImageNamedUtil.buildVisaManagementPath("VM_YSJL"))) {
                                    File file = new File(path);
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                }
                            }
                            dialog.dismiss();
                            finish();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        } else {
            finish();
        }
    }


    //  签证项

    ResponseVisaData.VisaData.ItemsBeanList visaItems;

    /**
     * Reads the add-sign flag and the selected visa items. Any exception is swallowed, leaving
     * visaItems null and showAddSign with whatever value was reached.
     */
    public void readVisaItems() {
        try {
            showAddSign = getIntent().getBooleanExtra("SHOWADDSIGN", false);
            visaItems = JsonUtil.fromJson(getIntent().getStringExtra(SignListActivity.SELECT_ITEM_KEY), ResponseVisaData.VisaData.ItemsBeanList.class);
        } catch (Exception e) {

        }
    }

    /**
     * The field initializer runs when the activity object is constructed, before onCreate, so it
     * does not overwrite the value set by readVisaItems.
     */
    boolean showAddSign = false;

    /**
     * The "SHOWSIGN" extra decides whether the sign view is shown. Its click opens
     * SignListActivity with the first sign type code and the parsed visa items.
     */
    private void initSignView() {
        try {
            boolean showSign = getIntent().getBooleanExtra("SHOWSIGN", false);
            findView(R.id.signView).setVisibility(showSign ? View.VISIBLE : View.GONE);
            findViewById(R.id.view_sign).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SignListActivity.startWithItems(DetailActivity2.this, AddSignActivity.SIGN_TYPE_CODES[0], visaItems);
                }
            });
        } catch (Exception e) {

        }

    }

}
