/*
 * Loads one record by the id of the Mem passed in the intent, regroups its files into PC and app
 * lists, and fills a long scrolling form with detail fields, approval flow views, evidence groups
 * and several picture and document sections. The server's integer taskType and whether the user is
 * a reviewer decide what the bottom button does: submit four chosen roles, open the audit dialog
 * to approve or reject, open flow editing, or stay hidden. Locally picked files and removals are
 * tracked in the shared attachments list by operateType (1 added, 2 marked for deletion), and
 * submitAttachments must finish before a review or role submission is sent. The picture and
 * document sections are refreshed through a main-looper Handler message sent after each detail
 * load. A successful submission sets RESULT_CODE_FLOW, posts EventBus messages and finishes after
 * a delay; onDestroy removes the pending delayed tasks.
 */
package com.alrebex.roomacceptance.ui.workcheck.detail;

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
import com.alrebex.roomacceptance.adapter.recycleAdapter.item.ApprovesTotalAdapter;
import com.alrebex.roomacceptance.adapter.recycleAdapter.item.AttachmentAdapter;
import com.alrebex.roomacceptance.adapter.recycleAdapter.item.PcFileAdapter;
import com.alrebex.roomacceptance.adapter.recycleAdapter.layoutManager.FullyLinearLayoutManager;
import com.alrebex.roomacceptance.network.StringCallBack;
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
 * @describe 完工证明
 */
public class WgshDetailActivity2 extends BaseActivity {
    private static final String TAG = "WgshDetailActivity";
    /**
     * The save view and the camera icon are shown only when canEditAttachment is true (see
     * initLists), so read-only users cannot change attachments.
     */
    private View saveFilesView;
    private ImageView takePhotoIcon;
    /**
     * Grid of attachment images: server images from attachments (by URL) plus newly picked local
     * images (by file path); both feed picAdapter.
     */
    private DesignHeightGridView gcbPictureGrid;
    /**
     * Lists the non-image entries of attachments, plus new non-image files appended by
     * addNewFiles.
     */
    private RecyclerView gcbDocRecycler;
    private NetImgAdapter picAdapter;
    // 是否可以编辑验收资料
    private boolean canEditAttachment = false;
    // 验收资料
    private List<GCQZAttachment> attachments = new ArrayList<>(10);
    private AttachmentAdapter attachmentAdapter;
    /**
     * Receives the same visaPicUrls instance at construction; refreshPictures clears and refills
     * that list and then calls setItems on it.
     */
    private NetImgAdapter filePicAdapter;
    private NetImgAdapter pcPicAdapter;
    /**
     * Built in refreshPictures. picUrlArray is the array copy that the picGrid click handler
     * passes to ViewPagerActivity, and it stays null until the first refresh.
     */
    private List<String> visaPicUrls;
    private List<String> pcPicUrls;
    private String[] picUrlArray;
    private String[] pcPicUrlArray;
    /**
     * pcDocRecycler and appDocRecycler show only the non-picture subsets of the regrouped PC and
     * app files, kept in pcDocList and appDocList.
     */
    private RecyclerView pcDocRecycler;
    private RecyclerView appDocRecycler;
    private List<YSQZBean.DataBean.PcFilesBean> pcDocList;
    private List<YSQZBean.DataBean.AppFilesBean> appDocList;
    private PcFileAdapter pcDocAdapter;
    private AppFileAdapter appDocAdapter;
    private RecyclerView approveDetailRecycler;
    private com.alrebex.roomacceptance.adapter.recycleAdapter.item.ApprovalDetailAdapter approveDetailAdapter;
    private RecyclerView approveRecycler;
    private ApprovesTotalAdapter approveAdapter;
    /**
     * Both lists start empty in initLists and are handed to adapters; loadDetail later points
     * these fields at the server's lists and passes those lists to the two flow views.
     */
    private List<YSQZBean.DataBean.ApproveDetailsBean> approveDetails;
    private List<YSQZBean.DataBean.ApprovesBean> approves;
    // 流程审核状态是否展开
    private boolean approveExpanded = false;
    private View expandHeaderView;
    private ImageView expandIcon;
    private VertialFlowLinearLayout approveDetailFlow;
    private HovztionalFlowLinearLayout approveFlow;
    // 附件列表是否展开
    private boolean docGroupExpanded = false;
    private View docGroupView;
    private ImageView docTotalIcon;
    private TextView docTotalText;
    private TextView projectNameText;
    private TextView projectCodeText;
    private TextView buildingText;
    private CommonClickEditText contractorOneEdit;
    private CommonClickEditText contractorTwoEdit;
    private CommonClickEditText projectManagerEdit;
    private CommonClickEditText constructionLeaderEdit;
    private View roleSelectLayout;
    /**
     * The candidate lists loaded by the load*Roles methods. showRoleDialog indexes them by the
     * position the user picked, so they must still match the list the popup was built from.
     */
    private List<Role.DataBean> contractorList1;
    private List<Role.DataBean> contractorList2;
    private List<Role.DataBean> projectManagerList;
    /**
     * Pre-created in bindViews and filled from the detail in fillDetailFields, so it is never
     * null. The other three roles stay null until the user picks them, and confirmSubmit checks
     * for that.
     */
    private Role.DataBean constructionLeaderRole;
    private Role.DataBean projectManagerRole;
    private Role.DataBean contractorTwoRole;
    private Role.DataBean contractorOneRole;
    /**
     * The record passed as "yspz_key". Its id is the key for the detail request, the review post
     * and the bussinessId of new attachments; if it is missing the screen finishes at once.
     */
    private Mem mem;
    private TextView submitButton;
    /**
     * Set only by a successful loadDetail. Several click listeners read it without a null check,
     * so they rely on the load having finished.
     */
    private YSQZBean detailData;
    // 提交时使用
    private boolean submitPassed;
    private String submitRemark;
    private String submitUrl;
    // 审核填写dialog
    private AuditDialog submitDialog;
    /**
     * 结果码
     */
    public static final int RESULT_CODE_FLOW = 200;
    private TextView constructionOrgText;
    private TextView constructionUnitText;
    private TextView selectTimeText;
    private TextView firstApproverText;
    private TextView secondApproverText;
    private TextView qrlQzText;
    private TextView wgsmText;
    /**
     * The string task type from the intent, or from the Mem content when the intent has none; it
     * is separate from the integer taskType in detailData that configureActions uses.
     */
    private String taskType;
    private View stateView2;
    private ExpandableListView evidenceExpandList;
    private View expandListCheckView;
    private ImageView expandOpenIcon;
    private ToDoExpandableDetailOneAdapter evidenceAdapter;
    /**
     * The same instance is held by evidenceAdapter. loadDetail clears and refills it in place, so
     * group positions line up with detailData's evidencesList.
     */
    private List<WorkerFlowDetail.DataBean.EvidencesListBean> evidenceList = new ArrayList<>();
    private View.OnClickListener groupClickListener;
    private CustomNetScrollView scrollView;
    /**
     * Scrolls back to the top after the list views have laid out and moved the scroll position. It
     * is posted with a delay from several places and removed in onDestroy.
     */
    private Runnable scrollToTopTask = new Runnable() {
        @Override
        public void run() {
            scrollView.scrollTo(0, 0);
        }
    };
    /**
     * Makes sure the delayed scroll to the top happens only once, after the first evidence data
     * (or an empty evidence list) arrives.
     */
    private boolean firstLoad = true;
    /**
     * Decided either from mem.getStatus() when taskType is 1, or from the zrole returned by
     * loadReviewStatus.
     */
    private boolean isReviewer = false;         // 是否审核人员
    private String zrole = null;                // 判断Role=300为审核人
    private TextView workItemText;

    /**
     * Any message (loadDetail sends 250; the value is not read) rebuilds the picture grids, the
     * document lists and the attachment count from detailData and attachments. The guard skips the
     * work if no detail has been parsed.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (detailData == null || detailData.getData() == null) {
                return;
            }
            // 图片附件
            refreshPictures();
            // 文档附件
            refreshDocs();
            // 更新附件数量
            updateAttachmentCount();
        }
    };

    /**
     * Wires the evidence ExpandableListView as an accordion: opening a group collapses the others,
     * and each opening through the group header fetches that group's data again with
     * loadExpandData.
     */
    private void initExpandList() {
        groupClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The group header's tag must be a Map holding an Integer under "groupPosition";
                // any other tag fails the cast.
                final int groupPosition
                        = (Integer) ((Map) v.getTag()).get("groupPosition");
                if (evidenceExpandList.isGroupExpanded(groupPosition)) {
                    evidenceExpandList.collapseGroup(groupPosition);
                } else {
                    evidenceExpandList.expandGroup(groupPosition);
                    // 加载伸缩列表数据
                    loadExpandData(detailData.getData().getEvidencesList().get(groupPosition).getId(), groupPosition);
                }
            }
        };
        evidenceAdapter = new ToDoExpandableDetailOneAdapter(
                evidenceList, this, groupClickListener, ToDoExpandableDetailTwoAdapter.DetailType.YSPZ);
        evidenceExpandList.setAdapter(evidenceAdapter);
        evidenceExpandList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Collapses every other group so only one evidence group is open at a time.
                for (int i = 0; i < evidenceList.size(); i++) {
                    if (i != groupPosition) {
                        evidenceExpandList.collapseGroup(i);
                    }
                }
            }
        });
        evidenceExpandList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            // Returning false lets ExpandableListView run its default expand and collapse on a
            // header tap.
            @Override
            public boolean onGroupClick(
                    ExpandableListView parent, View v, int groupPosition, long id) {
                return false;
            }
        });
        evidenceExpandList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            // Returning false keeps the default child click handling; no action is attached here.
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                return false;
            }
        });
        // Scrolls to the top after 100 ms, once the list has been attached and may have moved the
        // scroll position.
        handler.postDelayed(scrollToTopTask, 100);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wgsh_detail);
        bindViews();
        readIntentExtras();
        // readIntentExtras has already called finish() when the Mem extra is missing, so setup
        // stops here to avoid dereferencing it.
        if (mem == null) {
            return;
        }
        readSignExtras();
        initSignView();
        // The role pickers stay hidden until configureActions decides the user is a reviewer on a
        // taskType 1 record.
        setRoleSelectVisible(false);

        initLists();
        initAdapters();
        bindListeners();
        initExpandList();
        // 加载网络数据
        loadDetail();
    }

    /**
     * Reads the edit permission, the Mem record and a task type string. The task type falls back
     * from the "task_type" extra to mem.getCotent() and then to "", so the switch never sees null.
     */
    private void readIntentExtras() {
        canEditAttachment = getIntent().getBooleanExtra("isCanEditGCBAttachment", false);
        mem = getIntent().getParcelableExtra("yspz_key");
        // 单据不能为空
        if (mem == null) {
            finish();
            return;
        }
        taskType = getIntent().getStringExtra("task_type");
        if (TextUtils.isEmpty(taskType)) {
            taskType = mem.getCotent();
        }
        if (taskType == null) {
            taskType = "";
        }
        // 是否需要显示底部按钮
        switch (taskType) {
            case "1":
                submitButton.setVisibility(View.VISIBLE);
                break;
            case "3":
                workItemText.setTextColor(getResources().getColor(R.color.actionsheet_blue));
                workItemText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                workItemText.getPaint().setAntiAlias(true);//抗锯齿
                workItemText.getPaint().setFakeBoldText(true);
                submitButton.setVisibility(View.GONE);
                break;
            default:
                submitButton.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Posts the Mem id for the detail, then fills the whole screen from the parsed YSQZBean.
     * Nothing is filled if the network check fails or parsing fails.
     */
    private void loadDetail() {
        if (!isNetConnect()) return;
        showLoadDialog();

        HttpUtils.postAsync(this, C.getCompleteInfoUrl(),
                ParamsManager.buildIdParams(this, mem.getId()), new StringCallBack.ResponseListener() {
                    @Override
                    public void onSuccess(final String response, Object tag) {
                        Logger.infoLongWithTag(TAG, "onSuccess: " + response);
                        closeLoadDialog();
                        detailData = JsonUtil.fromJson(response, YSQZBean.class);
                        // On an unparseable or unsuccessful response only a message is shown;
                        // detailData may then hold an unsuccessful bean, and the handler guard
                        // still requires getData() to be non-null.
                        if (detailData == null || !detailData.isSuccess()) {
                            showMessage("解析数据失败");
                            return;
                        }

                        // 保存已经分类好的文件列表
                        List<YSQZBean.DataBean.FilesBean> filesBeanList = detailData.getData().getFiles();
                        List<YSQZBean.DataBean.AppFilesBean> appFiles = detailData.getData().getAppFiles();
                        List<YSQZBean.DataBean.PcFilesBean> pcFiles = detailData.getData().getPcFiles();
                        // Cleared on every load so reloading does not pile up source-3 entries
                        // from earlier responses.
                        pcFilesShown.clear();
                        if (filesBeanList != null && filesBeanList.size() != 0) {

                            // These lists are rebuilt only when files is non-empty; otherwise the
                            // appFiles and pcFiles that came from the server are used unchanged.
                            if (appFiles == null) {
                                appFiles = new ArrayList<>();
                            } else {
                                appFiles.clear();
                            }
                            if (pcFiles == null) {
                                pcFiles = new ArrayList<>();
                            } else {
                                pcFiles.clear();
                            }
                            for (YSQZBean.DataBean.FilesBean bean : filesBeanList) {
                                int source = bean.getSource();
                                String pmsUploadFlag = bean.getPmsUploadFlag();
                                // source 为 3 或 1 且 pmsUploadFlag 不为 1，属于PC
                                if (((source == 3 || source == 1) && !"1".equals(pmsUploadFlag))) {
                                    YSQZBean.DataBean.PcFilesBean pcFilesBean
                                            = new YSQZBean.DataBean.PcFilesBean(
                                            bean.getBussiness(), bean.getBussinessId(), bean.getFileName(),
                                            bean.getFileType(), bean.getFileSize(), bean.getSavePath(),
                                            bean.getSaveName(), bean.isIsPicture(), bean.getId()
                                    );
                                    pcFilesBean.setSource(source);
                                    pcFilesBean.setShowPmName(bean.getShowPmName());
                                    // source 为 3 的PC附件只列出第一个，查看时再选择是否显示项目经理姓名
                                    if (source == 3) {
                                        pcFilesShown.add(pcFilesBean);
                                        if (pcFilesShown.size() > 1) continue;
                                    }
                                    pcFiles.add(pcFilesBean);
                                } else if (source == 2) {
                                    // source == 2，属于验收APP
                                    if ("1".equals(pmsUploadFlag)) {
                                        continue;
                                    }
                                    appFiles.add(new YSQZBean.DataBean.AppFilesBean(
                                            bean.getBussiness(), bean.getBussinessId(), bean.getFileName(),
                                            bean.getFileType(), bean.getFileSize(), bean.getSavePath(),
                                            bean.getSaveName(), bean.isIsPicture(), bean.getId()
                                    ));
                                }
                            }
                            // Written back so that refreshPictures and refreshDocs, run later by
                            // the handler, read the regrouped lists.
                            detailData.getData().setAppFiles(appFiles);
                            detailData.getData().setPcFiles(pcFiles);
                        }

                        //显示流程图
                        approves = detailData.getData().getApproves();
                        approveFlow.setApproves(approves);

                        approveDetails = detailData.getData().getApproveDetails();
                        approveDetailFlow.populateApproveDetails(approveDetails);

                        //显示验收批注
                        List<WorkerFlowDetail.DataBean.EvidencesListBean> listBeen = detailData.getData().getEvidencesList();
                        // A null evidence list leaves the previous groups untouched; an empty one
                        // clears them and only schedules the first scroll to the top.
                        if (listBeen != null) {
                            evidenceList.clear();
                            evidenceList.addAll(listBeen);
                            evidenceAdapter.updateEvidences(evidenceList);
                            if (!evidenceList.isEmpty()) {
                                // expandGroup called from code does not go through
                                // groupClickListener, so the first group's data is fetched
                                // explicitly just below.
                                evidenceExpandList.expandGroup(0);
                            }
                            if (!listBeen.isEmpty()) {
                                // 加载伸缩列表数据
                                loadExpandData(detailData.getData().getEvidencesList().get(0).getId(), 0);
                            } else {
                                if (firstLoad) {
                                    firstLoad = false;
                                    handler.postDelayed(scrollToTopTask, 500);
                                }
                            }
                        }

                        // 填充其它字段
                        fillDetailFields();

                        // Attachments are rebuilt from the parsed detail before the handler
                        // message, because the refresh methods read this list.
                        attachments.clear();
                        List<GCQZAttachment> attachmentList = AttachmentUtils.toAttachments(detailData);
                        attachments.addAll(attachmentList);
                        // Sending a message instead of calling the refresh directly runs the UI
                        // refresh on a later main-loop pass, after the fields above are set.
                        handler.sendEmptyMessage(250);

                        // 设置按钮文字
                        if (detailData.getData().getTaskType() == 1) {
                            isReviewer = mem.getStatus() != 3;
                            configureActions(isReviewer);
                        } else {
                            loadReviewStatus();
                        }
                    }

                    @Override
                    public void onError(String result, int errorCode, String message) {
                        closeLoadDialog();
                        showMessage(StringUtils.isNullOrEmpty(result) ? "服务器请求失败" : result);
                        // Error code 301 also closes the screen, 500 ms after the message is
                        // shown.
                        if (301 == errorCode) {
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
     * Fetches the current user's info and treats a zrole of "300" as a reviewer. The buttons are
     * configured only if the JSON path data.zspsGcglUser.zrole exists; a missing key throws
     * JSONException, which is caught and shown as a message.
     */
    public void loadReviewStatus() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            return;
        }
        showLoadDialog();

        HttpUtils.postAsync(this, C.getUserInfoUrl(),
                ParamsManager.buildInfoParams(this), new StringCallBack.ResponseListener() {
                    @Override
                    public void onSuccess(final String response, Object tag) {
                        closeLoadDialog();
                        Log.i("myData", "onSuccess: " + response);
                        try {
                            JSONObject object = new JSONObject(response);
                            JSONObject data = object.getJSONObject("data");
                            JSONObject zspsGcglUser = data.getJSONObject("zspsGcglUser");
                            zrole = zspsGcglUser.getString("zrole");
                            if (zrole.equals("300")) {
                                isReviewer = true;
                            } else {
                                isReviewer = false;
                            }
                            configureActions(isReviewer);

                        } catch (Exception e) {
                            e.printStackTrace();
                            showMessage(e.getMessage());
                        }

                    }

                    @Override
                    public void onError(String result, int errorCode, String message) {
                        closeLoadDialog();
                        showMessage(result);
                    }
                });
    }

    /**
     * Sets up the bottom button, the role pickers and the evidence section from the server's
     * integer taskType. For example, taskType 1 with a reviewer shows "提交" and the pickers and
     * preloads the three role lists without opening any popup; a non-reviewer gets "审核", which
     * opens the audit dialog.
     */
    private void configureActions(boolean isReviewer) {
        int taskType = detailData.getData().getTaskType();
        switch (taskType) {
            case 1:
                // 待审核
                submitButton.setVisibility(View.VISIBLE);
                if (isReviewer) {
                    // 只有审核人员可以提交
                    setButtonText("提交");
                    setRoleSelectVisible(true);
                    submitButton.setOnClickListener(confirmClickListener);
                    // Passing false loads the candidate lists quietly so that showRoleDialog and
                    // the same-person checks have data later.
                    loadContractorRoles(false);
                    loadContractorTwoRoles(false);
                    loadProjectManagers(false);
                } else {
                    setButtonText("审核");
                    setRoleSelectVisible(false);
                    submitButton.setOnClickListener(submitClickListener);
                }
                findView(R.id.expandListView_check).setVisibility(View.VISIBLE);
                findView(R.id.elv_01).setVisibility(View.VISIBLE);
                break;

            // Only reviewers may change the flow; for everyone else the button is hidden.
            case 2:
                if (isReviewer) {
                    setButtonText("修改流程");
                    submitButton.setVisibility(View.VISIBLE);
                    setRoleSelectVisible(false);
                    submitButton.setOnClickListener(modifyClickListener);
                } else {
                    submitButton.setVisibility(View.GONE);
                    setRoleSelectVisible(false);
                }
                findView(R.id.expandListView_check).setVisibility(View.VISIBLE);
                findView(R.id.elv_01).setVisibility(View.VISIBLE);
                break;

            // Task type 3 hides the button, the pickers and both evidence views.
            case 3:
                submitButton.setVisibility(View.GONE);
                setRoleSelectVisible(false);
                findView(R.id.expandListView_check).setVisibility(View.GONE);
                findView(R.id.elv_01).setVisibility(View.GONE);
                break;
            // An unknown task type is treated as bad data: a message is shown and the screen
            // closes after one second unless it is already finishing.
            default:
                submitButton.setVisibility(View.GONE);
                setRoleSelectVisible(false);
                showMessage("数据解析失败");
                handler.postDelayed(finishIfAlive, 1000);
                break;
        }
        // Scrolls back to the top after the visibility changes above have been laid out.
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_BACKWARD);
            }
        }, 500);
    }

    /**
     * Sums the five sources shown in the attachment block. For example, 2 attachments, 3 visa
     * pictures, 1 PC picture, 2 PC documents and 0 app documents give "附件: 共8个". Each list must
     * already exist, which initLists ensures.
     */
    private void updateAttachmentCount() {
        int total = 0;
        total += attachments.size();
        total += visaPicUrls.size();
        total += pcPicUrls.size();
        total += pcDocList.size();
        total += appDocList.size();
        setTextView(docTotalText, "附件: 共" + total + "个");
    }

    /**
     * 刷新图片数据
     */
    private void refreshPictures() {
        if (detailData.getData().getFiles() == null) return;

        // 扫描所有验收资料，如果是图片，添加到数组中
        ArrayList<String> imgUrls = new ArrayList<>(10);
        for (GCQZAttachment attachment : attachments) {
            String fileName = attachment.getFileName();
            if (FileUtils.isImageFile(fileName)) {
                String url = attachment.getUrl();
                // Appends the bussiness parameter once and stores it back on the attachment; the
                // contains check stops a second refresh from appending it again.
                if (!TextUtils.isEmpty(attachment.getBussiness()) && !url.contains("bussiness=")) {
                    url = url + "&bussiness=" + attachment.getBussiness();
                    attachment.setUrl(url);
                }

                imgUrls.add(url);
            }
        }
        if (imgUrls.size() > 0) {
            // addItems is given only image URLs; the non-image attachments go to the document list
            // in refreshDocs.
            picAdapter.addItems(imgUrls);
        }

        // 刷新影印件
        visaPicUrls.clear();
        for (YSQZBean.DataBean.FilesBean filesBean : detailData.getData().getFiles()) {
            if (filesBean.isIsPicture()) {
                String bussinessId = filesBean.getId();
                String bussiness = "visa";
                String url = C.resolveFileUrl(filesBean.getOssUrl(), bussinessId, bussiness);
                visaPicUrls.add(url);
            }
        }
        // An array copy is kept because ViewPagerActivity.startWithUrls takes an array and a start
        // position.
        picUrlArray = new String[visaPicUrls.size()];
        for (int i = 0; i < visaPicUrls.size(); i++) {
            picUrlArray[i] = visaPicUrls.get(i);
        }
        filePicAdapter.setItems(visaPicUrls);

        if (detailData.getData().getAppFiles() == null) return;
        visaPicUrls.clear();
        for (YSQZBean.DataBean.AppFilesBean filesBean : detailData.getData().getAppFiles()) {
            if ("1".equals(filesBean.getPmsUploadFlag())) {
                continue;
            }
            if (filesBean.isIsPicture()) {
                String bussinessId = filesBean.getId();
                String bussiness = "visa";
                String url = C.resolveFileUrl(filesBean.getOssUrl(), bussinessId, bussiness);
                visaPicUrls.add(url);
            }
        }
        picUrlArray = new String[visaPicUrls.size()];
        for (int i = 0; i < visaPicUrls.size(); i++) {
            picUrlArray[i] = visaPicUrls.get(i);
        }
        filePicAdapter.setItems(visaPicUrls);

        if (detailData.getData().getPcFiles() == null) return;
        pcPicUrls.clear();
        // PC pictures use the same "visa" bussiness value and get their own array for pcPicGrid
        // clicks.
        for (YSQZBean.DataBean.PcFilesBean pcFilesBean : detailData.getData().getPcFiles()) {
            if (pcFilesBean.isPicture()) {
                String bussinessId = pcFilesBean.getId();
                String bussiness = "visa";
                String url = C.resolveFileUrl(pcFilesBean.getOssUrl(), bussinessId, bussiness);
                pcPicUrls.add(url);
            }
        }
        pcPicUrlArray = new String[pcPicUrls.size()];
        for (int i = 0; i < pcPicUrls.size(); i++) {
            pcPicUrlArray[i] = pcPicUrls.get(i);
        }
        pcPicAdapter.setItems(pcPicUrls);
    }

    /**
     * 刷新文档数据
     */
    private void refreshDocs() {
        // 验收资料的文档
        ArrayList<GCQZAttachment> attachmentList = new ArrayList<>(10);
        for (GCQZAttachment attachment : attachments) {
            String fileName = attachment.getFileName();
            if (!FileUtils.isImageFile(fileName)) {
                attachmentList.add(attachment);
            }
        }
        if (attachmentList.size() > 0) {
            attachmentAdapter.appendAttachments(attachmentList);
        }

        if (detailData.getData().getPcFiles() != null) {
            pcDocList.clear();
            for (YSQZBean.DataBean.PcFilesBean filesBean : detailData.getData().getPcFiles()) {
                if (!filesBean.isPicture()) {
                    pcDocList.add(filesBean);
                }
            }
            pcDocAdapter.updateListData(pcDocList);
        }

        if (detailData.getData().getAppFiles() != null) {
            appDocList.clear();
            for (YSQZBean.DataBean.AppFilesBean filesBean : detailData.getData().getAppFiles()) {
                // App files flagged "1" are skipped here too, matching the picture refresh and the
                // regrouping in loadDetail.
                if ("1".equals(filesBean.getPmsUploadFlag())) {
                    continue;
                }
                if (!filesBean.isIsPicture()) {
                    appDocList.add(filesBean);
                }
            }
            appDocAdapter.updateListData(appDocList);
        }
    }

    /**
     * Must run before initAdapters, which hands these list instances to the adapters, and before
     * updateAttachmentCount reads their sizes.
     */
    private void initLists() {
        if (!canEditAttachment) {
            saveFilesView.setVisibility(View.GONE);
            takePhotoIcon.setVisibility(View.GONE);
        } else {
            saveFilesView.setVisibility(View.VISIBLE);
            takePhotoIcon.setVisibility(View.VISIBLE);
        }

        // 通用
        visaPicUrls = new ArrayList<>();
        pcPicUrls = new ArrayList<>();
        approveDetails = new ArrayList<>();
        approves = new ArrayList<>();
        pcDocList = new ArrayList<>();
        appDocList = new ArrayList<>();
        contractorList1 = new ArrayList<>();
        contractorList2 = new ArrayList<>();
        projectManagerList = new ArrayList<>();
    }

    private void initAdapters() {
        // Each list is wrapped in a FullyLinearLayoutManager, presumably so it can size itself
        // inside the outer scroll view.
        gcbDocRecycler.setLayoutManager(new FullyLinearLayoutManager(
                this, RecyclerView.VERTICAL, false));
        // The attachment adapters start with their own empty lists and are fed by
        // appendAttachments and addItems; the canEditAttachment flag is passed so their delete
        // actions follow the permission.
        attachmentAdapter = new AttachmentAdapter(new ArrayList<GCQZAttachment>(), mContext, canEditAttachment);
        gcbDocRecycler.setAdapter(attachmentAdapter);

        picAdapter = new NetImgAdapter(new ArrayList<String>(), this, canEditAttachment);
        gcbPictureGrid.setAdapter(picAdapter);

        // These adapters share the field lists, so refreshPictures and refreshDocs clear and
        // refill those same instances.
        filePicAdapter = new NetImgAdapter(visaPicUrls, this);
        picGrid.setAdapter(filePicAdapter);

        pcPicAdapter = new NetImgAdapter(pcPicUrls, this);
        pcPicGrid.setAdapter(pcPicAdapter);

        approveDetailRecycler.setLayoutManager(new FullyLinearLayoutManager(
                this, RecyclerView.VERTICAL, false));
        approveDetailAdapter = new com.alrebex.roomacceptance.adapter.recycleAdapter.item.ApprovalDetailAdapter(approveDetails, this);
        approveDetailRecycler.setAdapter(approveDetailAdapter);

        approveRecycler.setLayoutManager(new FullyLinearLayoutManager(
                this, RecyclerView.HORIZONTAL, false));
        approveAdapter = new ApprovesTotalAdapter(approves, this);
        approveRecycler.setAdapter(approveAdapter);

        pcDocRecycler.setLayoutManager(new FullyLinearLayoutManager(
                this, RecyclerView.VERTICAL, false));
        pcDocAdapter = new PcFileAdapter(pcDocList, this);
        pcDocRecycler.setAdapter(pcDocAdapter);

        appDocRecycler.setLayoutManager(new FullyLinearLayoutManager(
                this, RecyclerView.VERTICAL, false));
        appDocAdapter = new AppFileAdapter(appDocList, this);
        appDocRecycler.setAdapter(appDocAdapter);
    }

    /**
     * Attaches every click and callback handler. Several of them read detailData, attachments or
     * the adapters, so this runs after initAdapters, and the detail-based actions only work once
     * loadDetail has succeeded.
     */
    private void bindListeners() {
        saveFilesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null completion means "save only": with nothing changed it shows "无修改" instead
                // of continuing to a submission.
                submitAttachments((Callback2) null);
            }
        });

        takePhotoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到选择文件页面
                String rootPath = ImageNamedUtil.getRootPath("VM_WGQR");
                String photoNamePrefix = StringUtils.generateUniqueId();

                Intent intent = new Intent(mContext, SelectFilesDialogActivity.class);
                intent.putExtra("ROOTPATH", rootPath);
                intent.putExtra("SUBPATH", "");
                intent.putExtra("PHOTONAMEPREFIX", photoNamePrefix);
                intent.putExtra("PASSEXISTPHOTOS", new ArrayList());
                intent.putExtra("maxTakePhotoCount", 15);
                startActivityForResult(intent, 3);
            }
        });
        // Finds the attachment behind a removed image: network images by URL, local images by the
        // save path that addNewFiles stored. A new, unsaved attachment (operateType 1) is simply
        // dropped; a server attachment is marked 2 so the next save deletes it.
        picAdapter.setListener(new NetImgAdapter.OnImageRemovedListener() {
            @Override
            public void onImageRemoved(String imgUrl) {
                GCQZAttachment attachment = null;
                if (imgUrl.startsWith("http") || imgUrl.startsWith("https")) {
                    // 网络图片按url查找
                    for (GCQZAttachment attachment1 : attachments) {
                        if (!TextUtils.isEmpty(attachment1.getUrl())
                                && attachment1.getUrl().equals(imgUrl)) {
                            attachment = attachment1;
                            break;
                        }
                    }
                } else {
                    // 本地图片按保存路径查找
                    for (GCQZAttachment attachment1 : attachments) {
                        if (attachment1.getSavePath().equals(imgUrl)) {
                            attachment = attachment1;
                            break;
                        }
                    }
                }
                if (attachment == null) return;

                if (attachment.getOperateType() == 1) {
                    attachments.remove(attachment);
                } else {
                    attachment.setOperateType(2);
                }
            }
        });
        gcbPictureGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Shows the adapter's current items, so local paths and URLs both open at the
                // tapped position.
                List<String> itemList = picAdapter.items;
                String[] urlArray = itemList.toArray(new String[itemList.size()]);
                ViewPagerActivity.startWithUrls(mContext, urlArray, position);
            }
        });
        attachmentAdapter.setListener(new AttachmentAdapter.AttachmentListener() {
            @Override
            public void onItemClick(final int position, final GCQZAttachment attachment) {
                // Prefers the local save path and falls back to the URL; the bussiness parameter
                // is appended only if it is not already in the path.
                String originPath = attachment.getSavePath();
                if (TextUtils.isEmpty(originPath)) {
                    originPath = attachment.getUrl();
                }
                if (!TextUtils.isEmpty(originPath) && !originPath.contains("bussiness=")) {
                    if (!TextUtils.isEmpty(attachment.getBussiness())) {
                        originPath = originPath + "&bussiness=" + attachment.getBussiness();
                    }
                }
                FileDisplayActivity.openDocumentWithoutPrint(mContext, originPath, attachment.getSuffix());
            }

            @Override
            public void onDelete(final GCQZAttachment attachment) {
                GCQZAttachment find = null;
                for (GCQZAttachment a : attachments) {
                    if (a.getIdentity().equals(attachment.getIdentity())) {
                        find = a;
                        break;
                    }
                }
                if (find == null) return;

                if (find.getOperateType() == 1) {
                    attachments.remove(find);
                } else {
                    find.setOperateType(2);
                }
            }
        });

        headerView.setHeaderListener(new CommonHeaderView.HeaderListener() {
            @Override
            public void clickLeft() {
                onBackPressed();
            }

            @Override
            public void clickRight2() {
                // Request code 200; a result of 201 from that screen makes onActivityResult run
                // finishAfterSubmit.
                if (detailData == null) return;
                TurnToToHoldActivity.startForResult(WgshDetailActivity2.this, 200,
                        detailData.getData().getApproveSequence(),
                        detailData.getData().getId(),
                        detailData.getData().getProjectId(),
                        C.getCompleteTurnOthersUrl(),
                        detailData.getData().getRoleType(),
                        C.getRoleUserListUrl(),
                        detailData.getData().isPm());
            }

            @Override
            public void clickRight() {

            }
        });

        // Uses the array built by the last refreshPictures; it is null before the first refresh.
        picGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ViewPagerActivity.startWithUrls(WgshDetailActivity2.this, picUrlArray, position);
            }
        });

        pcPicGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ViewPagerActivity.startWithUrls(WgshDetailActivity2.this, pcPicUrlArray, position);
            }
        });

        pcDocAdapter.setListener(new PcFileAdapter.PcFileClickListener() {
            @Override
            public void onItemClick(int position, final YSQZBean.DataBean.PcFilesBean filesBean) {
                // 如果数据个数大于1个而且是source ==3的 实体，需要弹窗询问 是否显示项目经理名字
                if (filesBean.getSource() == 3 && pcFilesShown.size() > 1) {
                    CustomDialogHelper.showRichMessageDialog(
                            mContext, "查看选项", "是否需要显示施工单位项目经理姓名",
                            "不显示", "显示", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    YSQZBean.DataBean.PcFilesBean showPm0Bean = null;
                                    // 查找showPmName为0的附件，找不到则取第一个
                                    for (YSQZBean.DataBean.PcFilesBean bean : pcFilesShown) {
                                        if ("0".equals(bean.getShowPmName())) {
                                            showPm0Bean = bean;
                                            break;
                                        }
                                    }
                                    if (showPm0Bean == null) {
                                        showPm0Bean = pcFilesShown.get(0);
                                    }
                                    String fileUrl = C.resolveFileUrl(
                                            showPm0Bean.getOssUrl(), showPm0Bean.getId(), showPm0Bean.getBussiness());
                                    FileDisplayActivity.openDocumentWithoutPrint(
                                            context, fileUrl, showPm0Bean.getFileType());
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    YSQZBean.DataBean.PcFilesBean show1Bean = null;
                                    // 查找showPmName为1的附件，找不到则取第一个
                                    for (YSQZBean.DataBean.PcFilesBean bean : pcFilesShown) {
                                        if ("1".equals(bean.getShowPmName())) {
                                            show1Bean = bean;
                                            break;
                                        }
                                    }
                                    if (show1Bean == null) {
                                        show1Bean = pcFilesShown.get(0);
                                    }
                                    String fileUrl = C.resolveFileUrl(
                                            show1Bean.getOssUrl(), show1Bean.getId(), show1Bean.getBussiness());
                                    FileDisplayActivity.openDocumentWithoutPrint(
                                            context, fileUrl, show1Bean.getFileType());
                                }
                            });
                } else {
                    // A single variant, or any other source, opens directly with a URL built from
                    // its own OSS URL, id and bussiness.
                    String fileUrl = C.resolveFileUrl(
                            filesBean.getOssUrl(), filesBean.getId(), filesBean.getBussiness());
                    FileDisplayActivity.openDocumentWithoutPrint(
                            context, fileUrl, filesBean.getFileType());
                }
            }
        });
        appDocAdapter.setListener(new AppFileAdapter.AppFileClickListener() {
            @Override
            public void onItemClick(int position, YSQZBean.DataBean.AppFilesBean filesBean) {
                String fileUrl = C.resolveFileUrl(
                        filesBean.getOssUrl(), filesBean.getId(), filesBean.getBussiness());
                FileDisplayActivity.openDocumentWithoutPrint(
                        WgshDetailActivity2.this, fileUrl, filesBean.getFileType());
            }
        });
        // Toggles the vertical approval detail flow and switches the arrow between right and down.
        expandHeaderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (approveExpanded) {
                    expandIcon.setImageResource(R.drawable.common_shrink_right);
                    approveDetailFlow.setVisibility(View.GONE);
                    approveExpanded = false;
                } else {
                    expandIcon.setImageResource(R.drawable.common_shrink_down);
                    approveDetailFlow.setVisibility(View.VISIBLE);
                    approveExpanded = true;
                }
            }
        });

        constructionOrgText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the linked work letter page in the in-app browser with "&order=true"
                // added, once the detail id is known.
                if (detailData == null || detailData.getData() == null || detailData.getData().getId() == null) {
                    return;
                }
                String url = C.getWorkH5Url(WgshDetailActivity2.this, detailData.getData().getWorkLetterId());
                url += "&order=true";
                WebBroswerActivity.startBrowser(url, WgshDetailActivity2.this);
            }
        });

        contractorOneEdit.setOnEditClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The four role pickers open SelectContactActivity with request codes 202 to 205
                // and role codes "500", "500", "400" and "200"; the choice comes back in
                // onActivityResult with result code 203. Only the project manager picker passes
                // true.
                SelectContactActivity.start(WgshDetailActivity2.this
                        , 202, "500", detailData.getData().getProjectId(), false, C.getRoleUserListUrl());

            }
        });

        contractorTwoEdit.setOnEditClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectContactActivity.start(WgshDetailActivity2.this
                        , 203, "500", detailData.getData().getProjectId(), false, C.getRoleUserListUrl());

            }
        });

        projectManagerEdit.setOnEditClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectContactActivity.start(WgshDetailActivity2.this
                        , 204, "400", detailData.getData().getProjectId(), true, C.getRoleUserListUrl());

            }
        });

        constructionLeaderEdit.setOnEditClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectContactActivity.start(WgshDetailActivity2.this
                        , 205, "200", detailData.getData().getProjectId(), false, C.getRoleUserListUrl());

            }
        });

        stateView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (docGroupExpanded) {
                    docTotalIcon.setImageResource(R.drawable.common_shrink_right);
                    docGroupView.setVisibility(View.GONE);
                    docGroupExpanded = false;
                } else {
                    docTotalIcon.setImageResource(R.drawable.common_shrink_down);
                    docGroupView.setVisibility(View.VISIBLE);
                    docGroupExpanded = true;
                }
            }
        });
        // Toggles the evidence list by its current visibility instead of by a separate flag.
        expandListCheckView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (evidenceExpandList.getVisibility() == View.VISIBLE) {
                    evidenceExpandList.setVisibility(View.GONE);
                    expandOpenIcon.setImageResource(R.drawable.common_shrink_right);
                } else {
                    evidenceExpandList.setVisibility(View.VISIBLE);
                    expandOpenIcon.setImageResource(R.drawable.common_shrink_down);
                }

            }
        });
        workItemText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail status must be a numeric string here; Integer.parseInt throws
                // NumberFormatException otherwise.
                WorkerFlow.DataBean.ItemsBean.SubWorkItemListBean subWorkItemListBean = new WorkerFlow.DataBean.ItemsBean.SubWorkItemListBean(
                        Integer.parseInt(detailData.getData().getStatus()), detailData.getData().getWorkItemId());
                TodoWgsszDetailActivity.start(WgshDetailActivity2.this, TodoWgsszDetailActivity.class, subWorkItemListBean);
            }
        });
    }

    /**
     * Called when an attachment save has finished, so the step that follows (review, confirm) runs
     * only after uploads and deletions.
     */
    private interface Callback2 {
        void onDone();
    }

    /**
     * 保存并上传附件，保存完毕后任务结束
     */
    private void submitAttachments(final Callback2 completion) {
        final List<GCQZAttachment> addList = new ArrayList<>(attachments.size());
        final List<GCQZAttachment> delList = new ArrayList<>(attachments.size());
        for (GCQZAttachment attachment : attachments) {
            if (attachment.getOperateType() == 1) {
                addList.add(attachment);
            } else if (attachment.getOperateType() == 2) {
                delList.add(attachment);
            }
        }

        // 如果添加和删除的都为空，显示无修改
        if (addList.size() == 0 && delList.size() == 0) {
            if (completion != null) {
                completion.onDone();
            } else {
                showMessage("无修改");
            }
            return;
        }

        if (addList.size() > 0) {
            AttachmentUtils.uploadWithSizeCheck(mContext, addList, new AttachmentUtils.UploadCallback() {
                @Override
                public void onUploadProgress(boolean sizeValid, int current, int total) {

                }

                @Override
                public void onUploadFinished(List<GCQZAttachment> list) {
                    // A null upload result stops the chain: no deletion and no completion, so the
                    // follow-up submission is not sent.
                    if (list == null) {
                        return;
                    }
                    if (delList.size() > 0) {
                        removeAttachments(delList, completion);
                    } else if (completion != null) {
                        completion.onDone();
                    }
                }
            });
        } else if (delList.size() > 0) {
            removeAttachments(delList, completion);
        } else if (completion != null) {
            completion.onDone();
        }
    }

    /**
     * Deletes the marked attachments on the server. Only a successful result removes them from
     * attachments and calls completion; on failure the marks stay and nothing else runs.
     */
    private void removeAttachments(final List<GCQZAttachment> delList, final Callback2 completion) {
        AttachmentUtils.deleteAttachments(mContext, delList, new AttachmentUtils.DeleteCallback() {
            @Override
            public void onDeleteResult(boolean ret, List<GCQZAttachment> failedList) {
                if (ret) {
                    attachments.removeAll(delList);
                    if (completion != null) {
                        completion.onDone();
                    }
                }
            }
        });
    }

    /**
     * Shows a single-choice popup of role names and writes the choice into editText. The choice is
     * taken from contractorList1, contractorList2 or projectManagerList by the edit text's id, not
     * from the list argument, so those fields must match what was shown.
     */
    public void showRoleDialog(String data,
                               final List<Role.DataBean> list, final CommonClickEditText editText) {

        List<String> strings = new ArrayList<String>();
        for (Role.DataBean dataBean : list) {
            strings.add(dataBean.getNameText());
        }
        singleChoicePopWindow = null;
        singleChoicePopWindow = new SingleChoicePopWindow(this, data, strings, new SingleChoicePopWindow.OnSingleSelectListener() {
            @Override
            public void onSelect(String string, int position) {
                switch (editText.getId()) {
                    case R.id.et_jfgcs1: // 甲方工程师1
                        // Engineer 1 and engineer 2 must differ by zuser; when they clash the
                        // selection is rejected before the text is set.
                        if (contractorList1.get(position) != null && contractorTwoRole != null
                                && contractorList1.get(position).getZuser().equals(contractorTwoRole.getZuser())) {
                            showMessage("工程师1和工程师2不能为同一人");
                            return;
                        }
                        contractorOneRole = contractorList1.get(position);
                        break;

                    case R.id.et_jfgcs2: // 甲方工程师2
                        if (contractorOneRole != null && contractorList2.get(position) != null
                                && contractorOneRole.getZuser().equals(contractorList2.get(position).getZuser())) {
                            showMessage("工程师1和工程师2不能为同一人");
                            return;
                        }
                        contractorTwoRole = contractorList2.get(position);
                        break;

                    case R.id.et_jfxmjl: // 甲方项目经理
                        projectManagerRole = projectManagerList.get(position);
                        break;
                }
                editText.setText(string);
            }
        });
        // An inflated layout view is passed only as the window token anchor for centring the
        // popup.
        singleChoicePopWindow.showAtLocation(WgshDetailActivity2.this.getLayoutInflater().
                inflate(R.layout.activity_yspz_detail, null), Gravity.CENTER, 0, 0);
    }

    /**
     * 添加审核意见
     */
    private void showSubmitDialog() {
        if (submitDialog == null) {
            submitDialog = DialogHelper.createAuditDialog(WgshDetailActivity2.this, new AuditDialog.AuditCallback() {
                @Override
                public void submitCallback(String remark, boolean pass) {
                    submitRemark = remark;
                    submitPassed = pass;

                    if (submitPassed) {
                        // 提交合格 -- 提交审核
                        submitUrl = C.getCompleteApproveUrl();
                    } else {
                        // 提交不合格
                        submitUrl = C.getCompleteOverruleUrl();
                    }
                    submitAttachments(saveCallback);
                }

                @Override
                public void showErrorMsg(String errorMessage) {
                    showMessage(errorMessage);
                }
            });
        }
        submitDialog.show();
    }

    /**
     * Bridges the attachment save to the review post using the values the audit dialog stored.
     */
    private Callback2 saveCallback = new Callback2() {
        @Override
        public void onDone() {
            submitReview(submitRemark, submitUrl, submitPassed);
        }
    };

    /**
     * Posts the Mem id and remark to the chosen approve or overrule URL. A remark containing emoji
     * is rejected before any request. On success the dialog is dismissed and the screen finishes
     * after one second.
     */
    private void submitReview(String remark, String url, final boolean pass) {
        if (!isNetConnect()) return;

        if (remark != null && StringUtils.containsEmoji(remark)) {
            showMessage("不支持emoji表情输入");
            return;
        }

        showLoadDialog();

        HttpUtils.postAsync(this,
                url,
                ParamsManager.buildDescriptionParams(this, mem.getId(), remark),
                new StringCallBack.ResponseListener() {
                    @Override
                    public void onSuccess(String response, Object tag) {
                        closeLoadDialog();

                        try {
                            JSONObject object = new JSONObject(response);
                            // A missing or false "success" keeps the dialog open and shows the
                            // failure message for that verdict.
                            if (object.has("success") && object.getBoolean("success")) {
                                submitDialog.dismiss();
                                if (pass) {
                                    showMessage("审核成功");
                                } else {
                                    showMessage("驳回成功");
                                }
                                handler.postDelayed(finishAfterSubmit, 1000);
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
                    public void onError(String result, int errorCode, String message) {
                        closeLoadDialog();
                        showMessage(result);
                    }
                });
    }

    /**
     * Tells the caller and other listeners that the flow changed: result code 200, a TaskFlowMsg
     * and a BadgeStatus posted on the default EventBus, then finish.
     */
    private Runnable finishAfterSubmit = new Runnable() {
        @Override
        public void run() {
            setResult(RESULT_CODE_FLOW);
            EventBus.getDefault().post(new TaskFlowMsg(true));
            EventBus.getDefault().post(new BadgeStatus(true));
            finish();
        }
    };
    /**
     * Posted after data errors so the screen closes unless it is already finishing.
     */
    private Runnable finishIfAlive = new Runnable() {
        @Override
        public void run() {
            if (!isFinishing())
                finish();
        }
    };

    private View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showSubmitDialog();
        }
    };

    /**
     * Saves pending attachments before confirmSubmit sends the role assignment.
     */
    private View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            submitAttachments(new Callback2() {
                @Override
                public void onDone() {
                    confirmSubmit();
                }
            });
        }
    };

    /**
     * Hands the whole loaded detail to the flow-editing screen with mode 2.
     */
    private View.OnClickListener modifyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LibrarianUpdateFlowActivity.start(2, WgshDetailActivity2.this, detailData);
        }
    };

    /**
     * Looks up every view and sets up the header. It also creates constructionLeaderRole so
     * fillDetailFields can fill it without a null check.
     */
    private void bindViews() {
        saveFilesView = findViewById(R.id.tv_save_files);
        takePhotoIcon = (ImageView) findViewById(R.id.iv_take_photo);

        gcbPictureGrid = (DesignHeightGridView) findView(R.id.gv_gcb_picture);
        gcbDocRecycler = (RecyclerView) findView(R.id.rv_gcb_doc);

        wgsmText = (TextView) findView(R.id.tv_wgsm);
        picGrid = (DesignHeightGridView) findView(R.id.image_gridview);
        // PC
        pcPicGrid = (DesignHeightGridView) findView(R.id.pc_image_gridview);

        headerView = (CommonHeaderView) findView(R.id.common_head);
        headerView.setTitle("完工确认");
        headerView.setIconVisibity(true, false, false);

        approveDetailRecycler = (RecyclerView) findView(R.id.recyclerView);
        submitButton = (TextView) findView(R.id.tv_shen_he);
        pcDocRecycler = (RecyclerView) findView(R.id.recyclerView_docType);
        appDocRecycler = (RecyclerView) findView(R.id.app_recyclerView_docType);
        approveRecycler = (RecyclerView) findView(R.id.horztional_recyclerView);
        approveFlow = (HovztionalFlowLinearLayout) findView(R.id.hovztionFlowLinearLayout);
        approveDetailFlow = (VertialFlowLinearLayout) findView(R.id.vertialFlowLinearLayout);
        expandHeaderView = findView(R.id.gzh_stateView);
        expandIcon = (ImageView) findView(R.id.iv_gzh);
        docTotalText = (TextView) findView(R.id.tv_doc_total);
        projectNameText = (TextView) findView(R.id.tv_xmmc);
        projectCodeText = (TextView) findView(R.id.tv_xmbh);
        buildingText = (TextView) findView(R.id.buildingtext);
        constructionOrgText = (TextView) findView(R.id.tv_construction_organization);
        // Underlined because tapping it opens the work letter page set up in bindListeners.
        constructionOrgText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        constructionOrgText.getPaint().setAntiAlias(true);//抗锯齿
        constructionUnitText = (TextView) findView(R.id.tv_sgdw);
        selectTimeText = (TextView) findView(R.id.tv_select_time);
        firstApproverText = (TextView) findView(R.id.tv_chu_shen_ren);
        secondApproverText = (TextView) findView(R.id.tv_zhong_shen_ren);
        workItemText = (TextView) findView(R.id.tvGzsx);
        qrlQzText = (TextView) findView(R.id.tvQrlQz);
        roleSelectLayout = findView(R.id.role_select_lay);
        contractorOneEdit = (CommonClickEditText) findView(R.id.et_jfgcs1);
        contractorTwoEdit = (CommonClickEditText) findView(R.id.et_jfgcs2);
        projectManagerEdit = (CommonClickEditText) findView(R.id.et_jfxmjl);
        constructionLeaderEdit = (CommonClickEditText) findView(R.id.tv_jfgcbjl);
        stateView2 = findView(R.id.gzh_stateView2);
        docTotalIcon = (ImageView) findView(R.id.iv_doc_total);
        docGroupView = findView(R.id.doc_group);

        scrollView = (CustomNetScrollView) findView(android.support.design.R.id.scrollView);

        evidenceExpandList = (ExpandableListView) findView(R.id.elv_01);
        expandListCheckView = findView(R.id.expandListView_check);
        expandOpenIcon = (ImageView) findView(R.id.iv_expand_open_state);

        constructionLeaderRole = new Role.DataBean();
    }

    /**
     * Copies the detail fields into the views. Any exception is caught and printed, so the fields
     * before the failing one stay filled and the rest stay empty.
     */
    private void fillDetailFields() {
        try {
            setTextView(wgsmText, detailData.getData().getRemarks());
            setTextView(projectNameText, detailData.getData().getProjectName());
            setTextView(buildingText, detailData.getData().getContractName());
            setTextView(constructionOrgText, detailData.getData().getWorkLetterName());
            setTextView(constructionUnitText, detailData.getData().getCompanyName());
            setTextView(selectTimeText, detailData.getData().getSendTime());
            setTextView(secondApproverText, detailData.getData().getRemarks());
            setTextView(constructionLeaderEdit, detailData.getData().getProManagerName());
            setTextView(projectCodeText, detailData.getData().getProjectId());
            setTextView(workItemText, detailData.getData().getWorkItemName());

            // The construction leader comes from the record's project manager, so confirmSubmit
            // can send it without the user choosing one.
            constructionLeaderRole.setZuser(detailData.getData().getProManagerId());
            constructionLeaderRole.setNameText(detailData.getData().getProManagerName());

            // The right2 header icon, which opens the turn-to-others screen, is shown only when
            // the record allows it.
            if (detailData.getData().isTurnOthers()) {
                this.headerView.setIconVisibity(true, false, true);
            } else {
                this.headerView.setIconVisibity(true, false, false);
            }

            setTextView(qrlQzText, detailData.getData().isConfirm() ? "是" : "否");
            // The construct layout is shown only when the record is not confirmed.
            isShowView(!detailData.getData().isConfirm(), findView(R.id.constructlayout));

            // 流水号
            setTextView(firstApproverText, detailData.getData().getSerialNumber());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清空变量
     */
    @Override
    protected void onDestroy() {
        visaPicUrls = null;
        picUrlArray = null;
        if (finishAfterSubmit != null)
            handler.removeCallbacks(finishAfterSubmit);
        if (finishIfAlive != null)
            handler.removeCallbacks(finishIfAlive);
        if (scrollToTopTask != null)
            handler.removeCallbacks(scrollToTopTask);

        handler = null;
        System.gc();
        super.onDestroy();
    }

    private SingleChoicePopWindow singleChoicePopWindow;

    private void setRoleSelectVisible(boolean visible) {
        if (visible) {
            roleSelectLayout.setVisibility(View.VISIBLE);
        } else {
            roleSelectLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Loads the role-"500" candidates into both engineer lists, since both pickers use the same
     * role. A failed parse shows a message and closes the screen after one second.
     */
    private void loadContractorRoles(final boolean showRoles) {
        if (!isNetConnect()) return;
        showLoadDialog();

        HttpUtils.postAsync(this, C.getRoleUserListUrl(),
                ParamsManager.buildRoleParams(this, "500", detailData.getData().getProjectId()),
                new StringCallBack.ResponseListener() {
                    @Override
                    public void onSuccess(final String response, Object tag) {
                        Role role = JsonUtil.fromJson(response, Role.class);
                        if (role != null && role.isSuccess()) {
                            contractorList2 = role.getData();
                            contractorList1 = role.getData();
                            if (showRoles) {
                                showRoleDialog("甲方工程师1", contractorList1, contractorOneEdit);
                            }
                            closeLoadDialog();
                        } else {
                            showMessage(role == null || role.getData() == null ? "数据异常" : role.getData().toString());
                            handler.postDelayed(finishIfAlive, 1000);
                        }
                    }

                    @Override
                    public void onError(String result, int errorCode, String message) {
                        Log.i(TAG, "onError: " + message);
                        closeLoadDialog();
                        showMessage(result);
                    }
                });

    }

    /**
     * Sends the same request as loadContractorRoles and also assigns both engineer lists; it
     * differs only in the popup title.
     */
    private void loadContractorTwoRoles(final boolean showRoles) {
        if (!isNetConnect()) return;
        showLoadDialog();

        HttpUtils.postAsync(this, C.getRoleUserListUrl(),
                ParamsManager.buildRoleParams(this, "500", detailData.getData().getProjectId()),
                new StringCallBack.ResponseListener() {
                    @Override
                    public void onSuccess(final String response, Object tag) {
                        Role role = JsonUtil.fromJson(response, Role.class);
                        if (role != null && role.isSuccess()) {
                            contractorList2 = role.getData();
                            contractorList1 = role.getData();
                            if (showRoles) {
                                showRoleDialog("甲方工程师2", contractorList2, contractorOneEdit);
                            }
                            closeLoadDialog();
                        } else {
                            showMessage("数据异常");
                            handler.postDelayed(finishIfAlive, 1000);
                        }
                    }

                    @Override
                    public void onError(String result, int errorCode, String message) {
                        Log.i(TAG, "onError: " + message);
                        closeLoadDialog();
                        showMessage(result);
                    }
                });

    }

    /**
     * Loads the role-"400" candidates for the project manager picker, with the same failure
     * handling as the other role loaders.
     */
    private void loadProjectManagers(final boolean showRoles) {
        if (!isNetConnect()) return;
        showLoadDialog();

        HttpUtils.postAsync(this, C.getRoleUserListUrl(),
                ParamsManager.buildRoleParams(this, "400", detailData.getData().getProjectId()),
                new StringCallBack.ResponseListener() {
                    @Override
                    public void onSuccess(final String response, Object tag) {
                        Role role = JsonUtil.fromJson(response, Role.class);
                        if (role != null && role.isSuccess()) {
                            projectManagerList = role.getData();
                            if (showRoles) {
                                showRoleDialog("甲方项目经理", projectManagerList, projectManagerEdit);
                            }
                            closeLoadDialog();
                        } else {
                            showMessage("数据异常");
                            handler.postDelayed(finishIfAlive, 1000);
                        }
                    }

                    @Override
                    public void onError(String result, int errorCode, String message) {
                        Log.i(TAG, "onError: " + message);
                        closeLoadDialog();
                        showMessage(result);
                    }
                });

    }

    private void setButtonText(String text) {
        setTextView(submitButton, text);
    }

    /**
     * Checks engineer 1, engineer 2, the project manager and the construction leader, in that
     * order, and scrolls down 130 on the first one missing. It then posts all four users' ids and
     * names and finishes after one second on success.
     */
    private void confirmSubmit() {
        if (!isNetConnect()) return;

        if (contractorOneRole == null) {
            showMessage("请填写甲方工程师1");
            scrollToDown(scrollView, 130);
            return;
        }
        if (contractorTwoRole == null) {
            showMessage("请填写甲方工程师2");
            scrollToDown(scrollView, 130);
            return;
        }
        if (projectManagerRole == null) {
            showMessage("请填写甲方项目经理");
            scrollToDown(scrollView, 130);
            return;
        }
        // The construction leader is checked by its text, because its role object exists from
        // bindViews onward even before it is filled.
        if (constructionLeaderEdit.getText().toString().trim().isEmpty()) {
            showMessage("请填写甲方工程部经理");
            scrollToDown(scrollView, 130);
            return;
        }

        showLoadDialog();

        HttpUtils.postAsync(this, C.getCompleteGiveAwayUrl(),
                ParamsManager.buildProManagerEngineerParams(this, detailData.getData().getId(), contractorOneRole.getZuser(),
                        contractorTwoRole.getZuser(), constructionLeaderRole.getZuser(), projectManagerRole.getZuser(),
                        contractorOneRole.getNameText(), contractorTwoRole.getNameText(), projectManagerRole.getNameText(),
                        constructionLeaderRole.getNameText())
                , new StringCallBack.ResponseListener() {
                    @Override
                    public void onSuccess(final String response, Object tag) {
                        closeLoadDialog();
                        try {
                            JSONObject object = new JSONObject(response);
                            if (object.has("success") && object.getBoolean("success")) {
                                showMessage("提交成功");
                                handler.postDelayed(finishAfterSubmit, 1000);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showMessage(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String result, int errorCode, String message) {
                        Log.i(TAG, "onError: " + result + ", code===. " + errorCode + ", errorResult====> " + message);
                        closeLoadDialog();
                        showMessage(result);
                    }
                });
    }

    /***
     * 审批成功刷新界面
     *
     * @param taskFlowMsg
     */
    public void onEventMainThread(TaskFlowMsg taskFlowMsg) {
        if (!isFinishing() && taskFlowMsg.is_need_refresh) {
            setResult(RESULT_CODE_FLOW);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (3 == requestCode && resultCode == RESULT_OK && data != null) {
            // 选择文件或拍照返回
            ArrayList<String> selectedFiles = data.getStringArrayListExtra("return_files");
            Logger.info("选择文件返回：" + selectedFiles);
            addNewFiles(selectedFiles);
        }


        // A successful hand-over needs no more work here, so finishAfterSubmit runs right away and
        // the role handling is skipped.
        if (requestCode == 200 && resultCode == 201) {
            handler.post(finishAfterSubmit);
            return;
        }

        if (data != null && resultCode == 203) {

            // The chosen role comes as a Serializable under "roleKey"; engineer 1 and engineer 2
            // are rejected when their zuser values are equal and non-null.
            Role.DataBean role = (Role.DataBean) data.getSerializableExtra("roleKey");
            switch (requestCode) {
                case 202: // 甲方工程师1
                    if (contractorTwoRole != null && contractorTwoRole.getZuser() != null && role.getZuser() != null
                            && contractorTwoRole.getZuser().equals(role.getZuser())) {
                        showMessage("甲方工程师1和甲方工程师2不能为同一人");
                        return;
                    }
                    contractorOneRole = role;
                    contractorOneEdit.setText(role.getNameText());
                    break;

                case 203: // 甲方工程师2
                    if (contractorOneRole != null && contractorOneRole.getZuser() != null && role.getZuser() != null
                            && contractorOneRole.getZuser().equals(role.getZuser())) {
                        showMessage("甲方工程师1和甲方工程师2不能为同一人");
                        return;
                    }
                    contractorTwoRole = role;
                    contractorTwoEdit.setText(role.getNameText());
                    break;

                case 204: // 甲方项目经理
                    projectManagerRole = role;
                    projectManagerEdit.setText(role.getNameText());
                    break;

                case 205: // 甲方工程部经理
                    constructionLeaderRole = role;
                    constructionLeaderEdit.setText(role.getNameText());
                    break;

            }
        }

    }

    /**
     * Turns each picked path into a new attachment marked operateType 1 for the next save. For
     * example, "/d/a.jpg" gives the name "a.jpg" and the suffix "jpg"; a path with no dot gives
     * the whole path as the suffix. Images are shown by local path, which is why image removal
     * matches local images by save path.
     */
    private void addNewFiles(ArrayList<String> selectedFiles) {
        ArrayList<String> imgUrls = new ArrayList<>(10);
        ArrayList<GCQZAttachment> docUrls = new ArrayList<>(10);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());

        for (String filePath : selectedFiles) {
            GCQZAttachment attachment = new GCQZAttachment();
            // A unique identity lets onDelete find this entry before it has any server id.
            attachment.setIdentity(StringUtils.generateUniqueId());
            attachment.setSavePath(filePath);
            String fileName = filePath.substring(filePath.lastIndexOf(File.separator) + 1, filePath.length());
            attachment.setFileName(fileName);
            String suffix = filePath.substring(filePath.lastIndexOf(".") + 1, filePath.length());
            attachment.setSuffix(suffix);
            File file = new File(filePath);
            attachment.setFileSize(file.length());
            attachment.setBussiness("visa");
            attachment.setBussinessId(mem.getId());
            attachment.setCreateDate(sdf.format(new Date()));
            attachment.setOperateType(1);

            attachments.add(attachment);

            if (FileUtils.isImageFile(filePath)) {
                imgUrls.add(filePath);
            } else {
                docUrls.add(attachment);
            }
        }

        if (imgUrls.size() > 0) {
            picAdapter.addItems(imgUrls);
        }
        if (docUrls.size() > 0) {
            attachmentAdapter.appendAttachments(docUrls);
        }
    }

    /**
     * Fetches one evidence group's data, drops app files flagged "1", converts its files to
     * attachments stored in gcbFiles, and hands the bean to the adapter at groupPosition. An error
     * closes the screen after two seconds.
     */
    private void loadExpandData(String id, final int groupPosition) {
        if (!isNetConnect()) return;
        showLoadDialog();

        HttpUtils.postAsync(this, C.getEvidenceInfoUrl(),
                ParamsManager.buildIdParams(this, id), new StringCallBack.ResponseListener() {
                    @Override
                    public void onSuccess(final String response, Object tag) {
                        Logger.infoLongWithTag(TAG, "onSuccess: 请求的伸缩数据为=====> " + response);
                        closeLoadDialog();
                        YSQZBean wbean = JsonUtil.fromJson(response, YSQZBean.class);
                        if (wbean == null || !wbean.isSuccess()) {
                            showMessage("解析数据失败");
                            return;
                        }
                        // 附件处理
                        List<YSQZBean.DataBean.AppFilesBean> appFilesBeanList = wbean.getData().getAppFiles();
                        if (appFilesBeanList != null && appFilesBeanList.size() > 0) {
                            List<YSQZBean.DataBean.AppFilesBean> temp = new ArrayList<>();
                            for (YSQZBean.DataBean.AppFilesBean filesBean : appFilesBeanList) {
                                if ("1".equals(filesBean.getPmsUploadFlag())) {
                                    temp.add(filesBean);
                                }
                            }
                            if (temp.size() > 0) {
                                appFilesBeanList.removeAll(temp);
                                wbean.getData().setAppFiles(appFilesBeanList);
                            }
                        }
                        List<YSQZBean.DataBean.FilesBean> filesBeanList = wbean.getData().getFiles();
                        if (filesBeanList != null && filesBeanList.size() > 0) {
                            List<GCQZAttachment> gcqzAttachments = AttachmentUtils.toAttachmentList(filesBeanList);
                            wbean.getData().setGcbFiles(gcqzAttachments);
                        }
                        evidenceAdapter.setBean(wbean, groupPosition);
                        if (firstLoad) {
                            firstLoad = false;
                            handler.postDelayed(scrollToTopTask, 500);
                        }
                    }

                    @Override
                    public void onError(String result, int errorCode, String message) {
                        Log.i(TAG, "onError: " + result);
                        closeLoadDialog();
                        showMessage(result);
                        handler.postDelayed(finishIfAlive, 2000);
                    }
                });
    }

    /**
     * Every source-3 PC file from the last detail load; the PC file click uses it to pick the
     * variant with or without the project manager's name.
     */
    private List<YSQZBean.DataBean.PcFilesBean> pcFilesShown = new ArrayList<>(5);

    /**
     * Asks before leaving when there are unsaved adds or deletions; on confirm the local files
     * under this screen's photo folder are removed and the screen finishes, and cancel just closes
     * the dialog.
     */
    @Override
    public void onBackPressed() {
        // 附件有新增或删除且未保存时，提示是否退出
        boolean find = false;
        for (GCQZAttachment attachment : attachments) {
            if (attachment.getOperateType() == 1
                    || attachment.getOperateType() == 2) {
                find = true;
                break;
            }
        }
        if (find) {
            CustomDialogHelper.showTwoButtonDialog(mContext, "温馨提示", "附件还没保存，请确认是否退出", "确认", "取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 删除本地文件
                            for (GCQZAttachment attachment : attachments) {
                                // On confirm, every attachment's savePath under this screen's photo
                                // folder that exists on disk is deleted before the screen closes.
                                String filePath = attachment.getSavePath();
                                if (TextUtils.isEmpty(filePath) || !filePath.startsWith(ImageNamedUtil.getRootPath("VM_WGQR"))) continue;

                                File file = new File(filePath);
                                if (file.exists()) {
                                    Logger.debug("文件：" + filePath + "  删除状态：" + file.delete());
                                }
                            }
                            dialog.dismiss();
                            finish();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 取消
                            dialog.dismiss();
                        }
                    });
        } else {
            finish();
        }
    }

    /**
     * The sign item parsed from the intent's JSON extra and passed to SignListActivity when the
     * sign view is tapped; it stays null if parsing fails.
     */
    ResponseVisaData.VisaData.ItemsBeanList signItem;
    private CommonHeaderView headerView;
    private DesignHeightGridView picGrid;
    private DesignHeightGridView pcPicGrid;

    /**
     * Reads the add-sign flag and the selected sign item from the intent; any parse error is
     * swallowed and the defaults stay.
     */
    public void readSignExtras() {

        try {
            showAddSign = getIntent().getBooleanExtra("SHOWADDSIGN", false);
            signItem = JsonUtil.fromJson(getIntent().getStringExtra(SignListActivity.SELECT_ITEM_KEY), ResponseVisaData.VisaData.ItemsBeanList.class);
        } catch (Exception e) {
        }
    }

    /**
     * Shows the sign view only when the "SHOWSIGN" extra is true, and wires its tap to open the
     * sign list with the second sign type code and signItem.
     */
    private void initSignView() {
        try {
            boolean showSign = getIntent().getBooleanExtra("SHOWSIGN", false);

            findView(R.id.signView).setVisibility(showSign ? View.VISIBLE : View.GONE);

            findViewById(R.id.view_sign).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SignListActivity.startWithItems(WgshDetailActivity2.this, AddSignActivity.SIGN_TYPE_CODES[1], signItem);
                }
            });
        } catch (Exception e) {

        }

    }

    boolean showAddSign = false;



}
