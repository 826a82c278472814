/*
 * Loads one engineering visa record by the id carried in the launching intent and shows its
 * fields, turn-buckle settings, approval steps, work letters, pictures and documents. A successful
 * detail response feeds bindVisaInfo, which fills the views and then sends a message to
 * mainHandler; that handler rebuilds the picture, document and count views from the shared
 * attachments list. Local attachment edits are kept in that list as operate types: 1 for a file
 * picked on the device, 2 for a server file marked for removal. Approving or rejecting runs
 * approveDialogCallback, then deleteAttachmentsThenSubmit (upload type 1, then delete type 2),
 * then submitApprove, which validates the turn-buckle input, posts it and closes the screen with
 * RESULT_REFRESH on success.
 */
package com.alrebex.roomacceptance.ui.engineeringManagement.gcqzChildActivity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.adapter.GroupChildExpandableAdapter;
import com.alrebex.roomacceptance.adapter.graidAdapter.NetImgAdapter;
import com.alrebex.roomacceptance.adapter.recycleAdapter.item.AppFileAdapter;
import com.alrebex.roomacceptance.adapter.recycleAdapter.item.FileAdapter;
import com.alrebex.roomacceptance.adapter.recycleAdapter.item.AttachmentAdapter;
import com.alrebex.roomacceptance.adapter.recycleAdapter.item.ApprovesTotalAdapter;
import com.alrebex.roomacceptance.adapter.recycleAdapter.layoutManager.FullyLinearLayoutManager;
import com.alrebex.roomacceptance.constants.AppConstants;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.Contract;
import com.alrebex.roomacceptance.model.EngineerVisaInfo;
import com.alrebex.roomacceptance.model.GCQZAttachment;
import com.alrebex.roomacceptance.model.Mem;
import com.alrebex.roomacceptance.model.Role;
import com.alrebex.roomacceptance.model.TaskFlowMsg;
import com.alrebex.roomacceptance.model.TurnBuckleContractInfo;
import com.alrebex.roomacceptance.model.WorkLetter;
import com.alrebex.roomacceptance.model.WorkerFlow;
import com.alrebex.roomacceptance.model.YSQZBean;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.base.dialog.AuditDialog;
import com.alrebex.roomacceptance.ui.common.DisplayPDFActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.PrintOptionDialog;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.ChangeContractActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.FileDisplayActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.QzlcActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.TurnToToHoldActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.ViewPagerActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.WebBroswerActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.todo.TodoDQYDetailActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.attachment.AttachmentUtils;
import com.alrebex.roomacceptance.ui.engineeringManagement.params.ParamsManager;
import com.alrebex.roomacceptance.ui.fileSelector.activity.SelectFilesDialogActivity;
import com.alrebex.roomacceptance.factory.ThreadPools;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.DialogHelper;
import com.alrebex.roomacceptance.util.FileUtils;
import com.alrebex.roomacceptance.util.ImageNamedUtil;
import com.alrebex.roomacceptance.util.JsonUtil;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.ViewUtils2;
import com.alrebex.roomacceptance.util.http.HttpUtils;
import com.alrebex.roomacceptance.wiget.CommonClickEditText;
import com.alrebex.roomacceptance.wiget.CommonHeaderView;
import com.alrebex.roomacceptance.wiget.CustomNetScrollView;
import com.alrebex.roomacceptance.wiget.DesignHeightGridView;
import com.alrebex.roomacceptance.wiget.HovztionalFlowLinearLayout;
import com.alrebex.roomacceptance.wiget.TurnBuckleContractViewGrup;
import com.alrebex.roomacceptance.wiget.popupWindow.SingleChoicePopWindow;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen built on BaseActivity, whose helpers (findView, showMessage, showLoadDialog,
 * closeLoadDialog, isNetConnect, mContext, activity) are used throughout; almost all state lives
 * in the fields below and is filled by requestData and the callbacks it triggers.
 */
public class Gcqz_two_Activity extends BaseActivity {
    /**
     * Result code set just before finishing, both after a successful approve or reject and when
     * shouldFinishOnResume is found set in onResume.
     */
    public static final int RESULT_REFRESH = 200;
    /**
     * Static and public, so it is shared by every instance; onCreate clears it and onResume clears
     * it again when it acts on it, so each setting closes the screen at most once.
     */
    public static boolean shouldFinishOnResume;
    private static final String LOG_TAG = "Gcqz_two_Activity";
    // 监理工作函
    private CommonClickEditText workLetterEdit;
    // 转扣标识
    private EditText turnBuckleInfoEdit;
    private CustomNetScrollView scrollView;
    private CommonHeaderView headerView;
    private View turnBuckleEditLayout;
    private View turnBuckleShowLayout;
    private TurnBuckleContractViewGrup turnBuckleContractGroup;
    //  施工组织机构
    private TextView constructionOrgText;
    //  要求完成时间
    private TextView selectTimeText;
    //  出示工程师
    private TextView approverText;
    //  开始日期
    private TextView startTimeText;
    //  结束日期
    private TextView overTimeText;
    //  工程类别
    private TextView gcTypeText;
    //  签证类型
    private TextView qzTypeText;
    //  签证来源
    private TextView qzSourceText;
    //  签证编号
    private TextView qzNumberText;
    // 合同
    private TextView contractText;
    // 是否立刻签章
    private TextView confirmText;
    // 审核节点布局
    HovztionalFlowLinearLayout approveFlowLayout;
    private ImageView takePhotoView;
    private TextView buildingText;
    private TextView turnBuckleText;
    private TextView turnBuckleInfoText;
    private TurnBuckleContractViewGrup turnBuckleShowGroup;
    // 附件状态
    private TextView docTotalText;
    private ImageView docTotalArrow;
    private View stateView2;
    private View docGroupView;
    private ExpandableListView expandableList;
    private ImageView gzhImageView;
    // 转扣前缀
    private final String[] turnBuckleCodes = {"A", "B", "C"};
    private Mem mem;
    private EngineerVisaInfo visaInfo;
    private String turnBuckleType;
    /**
     * Taken from the intent in readIntent with a default of 1; a value of 1 hides the approve
     * button there, and only a value of 0 lets isTurnBuckleEditable return true.
     */
    private int status = -1;
    private View approveButtonView;
    /**
     * submitUrl, approveOpinion and approveResult are stored by approveDialogCallback so that the
     * asynchronous attachment sync can later call submitApprove with the same values.
     */
    private String submitUrl;
    private String approveOpinion;
    private boolean approveResult;
    // 用于提交时调用
    private AuditDialog callbackDialog;
    private List<Role.DataBean> supervisorRoles, projectRoles;
    private List<Role.DataBean> ownerRoles, partyRoles;
    /**
     * Set from entries 3 and 4 of the intent approver list in initLists; showTurnBuckleDialog
     * compares their zuser values so the same person cannot be picked for both roles.
     */
    private Role.DataBean firstApprover, secondApprover;
    /**
     * Refilled by updateDocs with every server file whose source is 3; a size above 1 makes
     * clicking such a file open the print option dialog instead of the file.
     */
    private List<YSQZBean.DataBean.FilesBean> thirdPartyFiles;
    /**
     * Lets the delayed scroll-to-top run only after the first successful load, not after later
     * reloads.
     */
    private boolean firstLoad = true;
    // 工作函
    private List<WorkLetter> workLetters;
    private GroupChildExpandableAdapter groupAdapter;
    private View.OnClickListener groupClickListener;
    /**
     * groupNames and childNames are parallel to workLetters: groupNames[i] is letter i's name and
     * childNames[i] holds its child item names.
     */
    private String[] groupNames;
    private String[][] childNames;
    private List<Role.DataBean> turnBuckleTypes;
    // 图片
    private DesignHeightGridView pictureGridView;
    private DesignHeightGridView imageGridView;

    private RecyclerView docTypeRecycler;
    private RecyclerView appDocRecycler;
    private RecyclerView docRecycler;


    private RecyclerView horizontalRecycler;

    private NetImgAdapter pictureAdapter;
    private NetImgAdapter netImageAdapter;

    private AttachmentAdapter docAdapter;
    /**
     * Same list instance is handed to fileAdapter and to updateListData; updateDocs clears and
     * refills it with the server documents that are not pictures.
     */
    private List<YSQZBean.DataBean.FilesBean> fileList;
    /**
     * Starts empty for the adapter; bindVisaInfo reassigns the field to the server approve list,
     * marks each step's result and passes it to approveFlowLayout.
     */
    private List<YSQZBean.DataBean.ApprovesBean> approveList;
    private ApprovesTotalAdapter approveAdapter;

    private List<YSQZBean.DataBean.AppFilesBean> appFileList;
    private FileAdapter fileAdapter;
    private AppFileAdapter appFileAdapter;

    /**
     * Working set of attachments: server files converted by AttachmentUtils plus files picked on
     * the device. Operate type 1 marks a picked file still to upload, 2 marks a server file to
     * delete; every other entry is left alone by the save step.
     */
    private List<GCQZAttachment> attachments;
    /**
     * imageUrls is the list shared with netImageAdapter; imageUrlArray is rebuilt from it on every
     * update so the gallery opener gets a plain array.
     */
    private List<String> imageUrls;
    private String[] imageUrlArray;
    private View saveFilesView;

    // 审核流程
    private List<YSQZBean.DataBean.ApproveDetailsBean> approveDetails;
    private View gzhStateView;

    /**
     * Both lists are created at construction so the click and removal callbacks can iterate them
     * before any data has loaded.
     */
    public Gcqz_two_Activity() {
        attachments = new ArrayList<>(10);
        thirdPartyFiles = new ArrayList<>(5);
    }

    /**
     * Order matters: findViews must come first because readIntent and initLists change view
     * visibility; readIntent sets canEditAttachment, which initLists and initAdapters read;
     * bindListeners attaches to the adapters that initAdapters creates; requestData then starts
     * the load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gcqz_two);
        shouldFinishOnResume = false;
        findViews();
        readIntent();
        initLists();
        initAdapters();
        bindListeners();
        requestData();
    }

    /**
     * Called from bindVisaInfo once groupNames and childNames are built, so the adapter is
     * recreated on each successful load. Group 0 starts expanded, and the expand listener keeps at
     * most one group open by collapsing every other index.
     */
    private void initExpandableList() {
        // Reads the group position that the adapter stored in the clicked view's tag map and
        // toggles that group; this is the only path that expands or collapses a group, since the
        // header click handler below returns true.
        groupClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map hashMap = (Map) view.getTag();
                int groupPosition = (int) hashMap.get("groupPosition");

                if (expandableList.isGroupExpanded(groupPosition)) {
                    expandableList.collapseGroup(groupPosition);
                } else {
                    expandableList.expandGroup(groupPosition);
                }
            }

        };
        groupAdapter = new GroupChildExpandableAdapter(groupNames, childNames, this, groupClickListener);
        expandableList.setAdapter(groupAdapter);
        expandableList.expandGroup(0);
        expandableList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
                for (int i = 0; i < groupNames.length; i++) {
                    if (i == groupPosition) {
                        continue;
                    }

                    expandableList.collapseGroup(i);
                }
            }
        });
        // Returning true consumes the header click, so the list never expands or collapses groups
        // by itself; instead a header with a non-blank work letter id opens that letter's page in
        // the in-app browser with "&order=true" appended.
        expandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                if (workLetters != null){
                    String workLetterid = workLetters.get(groupPosition).getWorkLetterId();
                    if(!StringUtils.isBlank(workLetterid)){
                        String url = AppConstants.getWorkLetterUrl(Gcqz_two_Activity.this,workLetterid);
                        WebBroswerActivity.startBrowser(url+"&order="+true, Gcqz_two_Activity.this);
                    }
                }

                return true;
            }
        });
        // A child click opens the detail screen for the child's id; with no work letters loaded
        // the click is consumed and nothing opens.
        expandableList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                if ( workLetters == null) {
                    return  true;
                }
                String id1 = workLetters.get(groupPosition).getChildList().get(childPosition).getId();
                TodoDQYDetailActivity.start(Gcqz_two_Activity.this, TodoDQYDetailActivity.class,
                        new WorkerFlow.DataBean.ItemsBean.SubWorkItemListBean(3, id1));
                return false;
            }
        });

    }

    /**
     * Reads the launch flags: the attachment edit flag, the status (default 1) and the Mem record
     * whose id is used by every request on this screen.
     */
    private void readIntent() {
        Intent intent = getIntent();

        if (intent == null) {
            finish();
        } else {
            canEditAttachment = intent.getBooleanExtra("isCanEditGCBAttachment", false);
            status = intent.getIntExtra("status", 1);
            if (1 == status) {
                approveButtonView.setVisibility(View.GONE);
            }
            // 这里获取的是Bean
            mem = (Mem) intent.getParcelableExtra("type");
        }
    }

    /**
     * Without a network connection the method returns before showing the loading dialog, so
     * nothing is loaded. Otherwise it posts the record id and the current user id with a 30 000 ms
     * timeout and parses the reply into visaInfo.
     */
    private void requestData() {
        if (!isNetConnect()) {
            return;
        }
        showLoadDialog();
        String url = AppConstants.getVisaDetailUrl();
        String params = ParamsManager.buildIdInfoParams(this, mem.getId(), UserSession.getUserId
                (this));
        Log.i(LOG_TAG, "requestNetData: url====> " + url);
        Log.i(LOG_TAG, "requestNetData: parmas====> " + params);

        HttpUtils.postWithTimeout(this, url, params, 30000, new StringCallBack
                .ResponseListener() {
            @Override
            public void onSuccess(String resultInfo, Object result) {
                closeLoadDialog();
                Logger.debugWithTag(LOG_TAG, resultInfo);
                visaInfo = JsonUtil.fromJson(resultInfo, EngineerVisaInfo.class);
                // Reloading replaces the attachment list with the server files, so any local
                // additions or removal flags are lost.
                // 解析数据初始化界面
                if (!visaInfo.isSuccess() || visaInfo.getData() == null) {
                    return;
                }
                // The list is refilled in place, not replaced, because the adapters' removal
                // callbacks and the save step all iterate this same instance.
                attachments.clear();
                attachments.addAll(AttachmentUtils.toAttachmentList(visaInfo
                        .getData().getFiles()));
                bindVisaInfo();

                // Sequence "8" hides the approve button regardless of isApproveing; for any other
                // sequence isApproveing decides. The header's third icon follows the button: shown
                // when it is visible, hidden when it is gone.
                if (!StringUtils.isBlank(visaInfo.getData().getApproveSequence())
                        && visaInfo.getData().getApproveSequence().equals("8")){
                    approveButtonView.setVisibility(View.GONE);
                    headerView.setIconVisibity(true,true,false);
                }else {
                    if (visaInfo.getData().isApproveing()) {
                        approveButtonView.setVisibility(View.VISIBLE);
                        headerView.setIconVisibity(true, true, true);
                    } else {
                        approveButtonView.setVisibility(View.GONE);
                        headerView.setIconVisibity(true, true, false);
                    }
                }

                // Only the first successful load schedules the scroll to the top, 500 ms later;
                // mainHandler is null after onDestroy, so nothing is posted then.
                if (firstLoad && mainHandler != null) {
                    firstLoad = false;
                    mainHandler.postDelayed(scrollTopTask, 500);
                }
            }

            @Override
            public void onError(String error, int errorCode, String errorMsg) {
                Log.i(LOG_TAG, "onError: errorMsg ====> " + error + ", " +
                        "errorCode ====> " + errorCode);
                closeLoadDialog();
                showMessage(error);
                if (activity != null && !activity.isFinishing() && mainHandler != null) {
                    mainHandler.postDelayed(finishTask, 1000);
                }
            }
        });
    }

    /**
     * Posted through mainHandler after the first load to put the scroll view back at its top.
     */
    private Runnable scrollTopTask = new Runnable() {
        @Override
        public void run() {
            scrollView.scrollTo(0, 0);
        }
    };

    /**
     * Checks isFinishing again when it runs, because a second before the screen may have started
     * closing by another path.
     */
    private Runnable finishTask = new Runnable() {
        @Override
        public void run() {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    };

    /**
     * firstApprover and secondApprover are read from entries 3 and 4 of the intent list only when
     * it has at least 8 entries; for example, a list of 8 gives its fourth and fifth approvers,
     * while a list of 7 or a missing list leaves both as empty Role.DataBean objects.
     */
    private void initLists() {
        supervisorRoles = new ArrayList<>();
        projectRoles = new ArrayList<>();
        ownerRoles = new ArrayList<>();
        partyRoles = new ArrayList<>();

        Intent intent = getIntent();
        ArrayList<YSQZBean.DataBean.ApprovesBean> dataList = intent.getParcelableArrayListExtra
                ("DataBeanList");

        if (dataList != null && dataList.size() >= 8) {
            YSQZBean.DataBean.ApprovesBean firstBean = dataList.get(3);
            YSQZBean.DataBean.ApprovesBean secondBean = dataList.get(4);
            firstApprover = new Role.DataBean(firstBean.getApproveHandleId
                    (), firstBean.getApproveUserName());
            secondApprover = new Role.DataBean(secondBean.getApproveHandleId
                    (), secondBean.getApproveUserName());
        } else {
            firstApprover = new Role.DataBean();
            secondApprover = new Role.DataBean();
        }

        // The three fixed labels shown in the turn-buckle popup; their order must match
        // turnBuckleCodes, since the chosen position indexes both.
        turnBuckleTypes = new ArrayList<>();
        turnBuckleTypes.add(new Role.DataBean("部分转扣"));
        turnBuckleTypes.add(new Role.DataBean("全部转扣"));
        turnBuckleTypes.add(new Role.DataBean("非转扣"));
        // The save and photo buttons are shown only when the intent allowed attachment editing.
        if(!canEditAttachment){
            saveFilesView.setVisibility(View.GONE);
            takePhotoView.setVisibility(View.GONE);
        }else {
            saveFilesView.setVisibility(View.VISIBLE);
            takePhotoView.setVisibility(View.VISIBLE);
        }
        imageUrls = new ArrayList<>();

        approveList = new ArrayList<>();

        fileList = new ArrayList<>();

        appFileList = new ArrayList<>();

        approveDetails = new ArrayList<>();
    }

    /**
     * Set in readIntent and read by initLists and initAdapters; the adapters capture its value at
     * creation, so changing it later does not change what they allow.
     */
    private boolean canEditAttachment = false;

    /**
     * Wires each list view to its adapter: local and server non-image attachments, editable
     * pictures, read-only server images (sharing imageUrls), approval steps in a horizontal row,
     * server document types (sharing fileList) and flow files (sharing appFileList).
     */
    private void initAdapters() {
        // 附件
        FullyLinearLayoutManager fullyLinearLayoutManager = new FullyLinearLayoutManager(this, OrientationHelper
                .VERTICAL, false);
        docRecycler.setLayoutManager(fullyLinearLayoutManager);
        docAdapter = new AttachmentAdapter(new ArrayList<GCQZAttachment>(),
                mContext, canEditAttachment);
        docRecycler.setAdapter(docAdapter);

        // 照片
        pictureAdapter = new NetImgAdapter(new ArrayList(), this, canEditAttachment);
        pictureGridView.setAdapter(pictureAdapter);

        // 图片
        netImageAdapter = new NetImgAdapter(imageUrls, this);
        imageGridView.setAdapter(netImageAdapter);

        FullyLinearLayoutManager horaiLinearManager = new FullyLinearLayoutManager(this, LinearLayoutManager
                .HORIZONTAL, false);
        horizontalRecycler.setLayoutManager(horaiLinearManager);
        approveAdapter = new ApprovesTotalAdapter(approveList, this);
        horizontalRecycler.setAdapter(approveAdapter);

        // 返回的附件类型数据
        FullyLinearLayoutManager fullyLinearLayoutManager1 = new FullyLinearLayoutManager(this, OrientationHelper
                .VERTICAL, false);
        docTypeRecycler.setLayoutManager(fullyLinearLayoutManager1);
        fileAdapter = new FileAdapter(fileList, this);
        docTypeRecycler.setAdapter(fileAdapter);

        // 流程附件
        FullyLinearLayoutManager fullyLinearLayoutManager3 = new FullyLinearLayoutManager(this, OrientationHelper
                .VERTICAL, false);
        appDocRecycler.setLayoutManager(fullyLinearLayoutManager3);
        appFileAdapter = new AppFileAdapter(appFileList, this);
        appDocRecycler.setAdapter(appFileAdapter);

    }

    /**
     * Every listener here reads shared fields when it fires rather than when it is set, so the
     * handlers see whatever the latest load or edit left in attachments, visaInfo and the lists.
     */
    private void bindListeners() {
        // 转扣列表
        turnBuckleContractGroup.setCallbackChangeContractListener(contractChangeListener);
        // Opens the turn-buckle popup; because the handler branches on the edit's view id, this
        // path always takes the tv_gong_zuo_han branch.
        workLetterEdit.setOnEditClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 转扣类型
                showTurnBuckleDialog(turnBuckleTypes, workLetterEdit);
            }
        });
        // Saves attachment edits without submitting an approval; when no attachment has operate
        // type 1 or 2 the user sees "无修改".
        saveFilesView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                deleteAttachmentsThenSubmit(false);
            }
        });

        // 拍照
        takePhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String mPath = ImageNamedUtil.buildVisaManagementPath(
                        "VM_WGQR");
                String mImageName = StringUtils.generateId();
                Intent intent1 = new Intent(mContext, SelectFilesDialogActivity.class);
                intent1.putExtra("ROOTPATH", mPath);
                intent1.putExtra("SUBPATH", "");
                intent1.putExtra("PHOTONAMEPREFIX", mImageName);
                intent1.putExtra("PASSEXISTPHOTOS", new ArrayList<String>());
                intent1.putExtra("maxTakePhotoCount", 15);
                startActivityForResult(intent1, 3);

            }
        });
        // 移除图片的回调
        pictureAdapter.setListener(new NetImgAdapter.OnImageRemovedListener() {
            @Override
            public void onImageRemoved(String removeUrl) {
                GCQZAttachment removeAttach = null;
                if (removeUrl.startsWith("http") || removeUrl.startsWith("https")) {
                    for (GCQZAttachment attach : attachments) {
                        if (!TextUtils.isEmpty(attach.getUrl())) {
                            if (attach.getUrl().equals(removeUrl)) {
                                removeAttach = attach;
                                break;
                            }
                        }
                    }
                } else {
                    for (GCQZAttachment attach : attachments) {
                        if (attach.getSavePath().equals(removeUrl)) {
                            removeAttach = attach;
                            break;
                        }
                    }
                }
                if (removeAttach != null) {
                    if (removeAttach.getOperateType() == 1) {
                        attachments.remove(removeAttach);
                    } else {
                        removeAttach.setOperateType(2);
                    }
                }
            }
        });
        // Opens the gallery on the tapped position using the adapter's current items, which may
        // mix server URLs and local paths.
        pictureGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List items = pictureAdapter.items;
                String[] datas = new String[items.size()];
                ViewPagerActivity.startWithUrls(mContext, (String[]) items.toArray(datas), position);
            }
        });

        // 设置附件列表点击时间响应
        docAdapter.setListener(new AttachmentAdapter.AttachmentListener() {

            // Opens the local copy when one exists, otherwise the server URL, adding the business
            // tag if the URL lacks it; for example ".../file?id=9" with business "visak" becomes
            // ".../file?id=9&bussiness=visak".
            @Override
            public void onItemClick(int position, GCQZAttachment attach) {
                String url = attach.getSavePath();
                if (TextUtils.isEmpty(url)) {
                    url = attach.getUrl();
                }
                if (!TextUtils.isEmpty(url) && !url.contains("bussiness=") && !TextUtils.isEmpty
                        (attach.getBussiness())) {
                    url += "&bussiness=" + attach.getBussiness();
                }
                FileDisplayActivity.openDocumentWithoutPrint(mContext, url, attach.getSuffix());
            }

            @Override
            public void onDelete(GCQZAttachment attachment) {
                GCQZAttachment removeAttach = null;
                for (GCQZAttachment tempAttach : attachments) {
                    if (tempAttach.getIdentity().equals(attachment.getIdentity())) {
                        removeAttach = tempAttach;
                        break;
                    }
                }
                if (removeAttach != null) {
                    if (removeAttach.getOperateType() == 1) {
                        attachments.remove(removeAttach);
                    } else {
                        removeAttach.setOperateType(2);
                    }
                }
            }
        });

        // Uses imageUrlArray, which updatePictures rebuilds each time the handler refreshes the
        // views.
        imageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ViewPagerActivity.startWithUrls(Gcqz_two_Activity.this, imageUrlArray, i);
            }
        });

        headerView.setHeaderListener(new CommonHeaderView.HeaderListener() {
            /**
             * 左边按钮点击返回
             */
            @Override
            public void clickLeft() {
                onBackPressed();
            }

            /**
             * 审核流程-签章流程
             */
            @Override
            public void clickRight() {
                Intent intent = new Intent(Gcqz_two_Activity.this, QzlcActivity.class);
                intent.putParcelableArrayListExtra("QzlcActivity", (ArrayList<? extends Parcelable>) approveDetails);
                startActivity(intent);
            }

            // Does nothing until a load has set visaInfo. isPm is true only when the approve
            // sequence is "6"; the transfer screen is started with request code 200.
            @Override
            public void clickRight2() {
                if (visaInfo == null) {
                    return;
                }

                // 跳到转签页面
                boolean isPm = visaInfo.getData().getApproveSequence().equals("6") ? true : false;
                TurnToToHoldActivity.startForResult(Gcqz_two_Activity.this, 200, visaInfo.getData().getApproveSequence(),
                        visaInfo.getData().getId(), visaInfo.getData().getProjectId(), AppConstants.getTurnToHoldUrl(),
                        visaInfo.getData().getRoleType(), AppConstants.getTurnToHoldType(), isPm);
            }
        });

        // 设置点击查看文件
        fileAdapter.setListener(new FileAdapter.FileClickListener() {
            @Override
            public void onItemClick(int position, final YSQZBean.DataBean.FilesBean file) {
                if (file.getSource() == 3 && thirdPartyFiles.size() > 1) {
                    new PrintOptionDialog(mContext, new PrintOptionDialog
                            .OnOptionSelectedListener() {
                        @Override
                        public void onOptionSelected(String yOption, String xOption,
                                                     PrintOptionDialog printDialog) {
                            printDialog.dismiss();
                            if ("pdf".equals(file.getFileType())) {
                                String url = AppConstants.getPrintPdfUrl(file.getId(), file.getBussiness(), file
                                        .getBussinessId(), yOption, xOption);
                                Logger.info("------ 面单URL：" + url);
                                DisplayPDFActivity.start(mContext, file.getFileName(), url);
                            } else {
                                String url = AppConstants.getFileUrl(file.getOssUrl(), file.getId(),
                                        file.getBussiness());
                                FileDisplayActivity.openDocumentWithoutPrint(mContext, url, file
                                        .getFileType());
                            }
                        }
                    }).show();
                } else {
                    String url = AppConstants.getFileUrl(file.getOssUrl(), file.getId(), file
                            .getBussiness());
                    if ("pdf".equals(file.getFileType())) {
                        DisplayPDFActivity.start(mContext, file.getFileName(), url);
                    } else {
                        FileDisplayActivity.openDocumentWithoutPrint(mContext, url, file
                                .getFileType());
                    }
                }
            }
        });

        // 审核
        approveButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showApproveDialog();
            }
        });

        // Toggles the document group and its arrow; docExpanded starts false, so the first tap
        // shows the group.
        stateView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (docExpanded) {
                    docTotalArrow.setImageResource(R.drawable.common_shrink_right);
                    docGroupView.setVisibility(View.GONE);
                    docExpanded = false;
                } else {
                    docTotalArrow.setImageResource(R.drawable.common_shrink_down);
                    docGroupView.setVisibility(View.VISIBLE);
                    docExpanded = true;
                }
            }
        });


    }

    /**
     * Shows the names of the given roles and branches on the edit's view id: buildingtext sets
     * firstApprover, tv_gong_zuo_han updates the turn-buckle hint and code, tv_project sets
     * secondApprover. A supervisor or project choice whose zuser matches the other approver is
     * rejected with a message and leaves the edit text unchanged.
     */
    public void showTurnBuckleDialog(List<Role.DataBean> lists, final CommonClickEditText editText) {
        final List<String> showList = new ArrayList<>();
        for (Role.DataBean dataBean : lists) {
            String nameText = dataBean.getNameText();
            showList.add(nameText);
        }

        SingleChoicePopWindow choicePopWindow = new SingleChoicePopWindow(this, "转扣标识",
                showList, new SingleChoicePopWindow.OnSingleSelectListener() {
            @Override
            public void onSelect( String showValue, int position) {
                int i = editText.getId();
                if (i == R.id.buildingtext ) {
                    if (supervisorRoles.get(position) != null
                            && secondApprover != null && supervisorRoles.get(position).getZuser()
                            .equals(secondApprover.getZuser())) {
                        showMessage("监理工程师和甲方工程师不能为同一人");
                        return;
                    }
                    firstApprover = supervisorRoles.get(position);
                } else if (i == R.id.tv_gong_zuo_han) {
                    // 工作函转扣标识
                    updateTurnBuckleHint(showValue);
                    // The position indexes turnBuckleCodes, so choosing 全部转扣 (position 1) stores
                    // "B".
                    turnBuckleType = turnBuckleCodes[position];
                } else if (i == R.id.tv_project) {
                    if (projectRoles.get(position) != null
                            && firstApprover != null && projectRoles.get(position).getZuser()
                            .equals(firstApprover.getZuser())) {
                        showMessage("监理工程师和甲方工程师不能为同一人");
                        return;
                    }
                    secondApprover = projectRoles.get(position);
                }
                editText.setText(showValue);
            }
        });

        choicePopWindow.showAtLocation(getLayoutInflater().inflate(R.layout.activity_send_order, null), Gravity
                .CENTER, 0, 0);

    }

    /**
     * An empty value only clears the input. "非转扣" also clears and disables the input, removes the
     * hint, scrolls and hides the contract group; any other label enables the input, sets the
     * required-content hint and shows the group.
     */
    private void updateTurnBuckleHint(String value) {
        if (StringUtils.isEmpty(value)) {
            turnBuckleInfoEdit.setText("");
            return;
        }

        if (value.equals("非转扣")) {
            turnBuckleInfoEdit.setText("");
            turnBuckleInfoEdit.setHint("");
            turnBuckleInfoEdit.setEnabled(false);

            // 滑动至转扣标识处
            scrollView.fullScroll(ScrollView.FOCUS_UP);
            scrollView.scrollTo(0, -(scrollView.getMeasuredHeight() - ViewUtils2.getScreenHeight
                    (this)));
            setTurnBuckleVisible(false);
        } else {
            turnBuckleInfoEdit.setEnabled(true);
            turnBuckleInfoEdit.setHint("填写工作内容(必填项,1000字以内)");
            setTurnBuckleVisible(true);
        }
    }

    /**
     * Hiding also calls clearItems on the contract group; showing leaves its items as they are.
     */
    private void setTurnBuckleVisible(boolean visible) {
        if (visible) {
            turnBuckleContractGroup.setVisibility(View.VISIBLE);
        } else {
            turnBuckleContractGroup.clearItems();
            turnBuckleContractGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Splits pending edits by operate type: type 1 (picked files) are uploaded first, then type 2
     * (flagged server files) are deleted, then, if doSubmit, the approval is sent. For example two
     * new photos and one flagged document mean one upload call for two files, one delete call and
     * then submitApprove.
     */
    private void deleteAttachmentsThenSubmit(final boolean doSubmit) {
        final List<GCQZAttachment> deleteList = new ArrayList<>(attachments.size());
        final List<GCQZAttachment> updateList = new ArrayList<>(attachments.size());
        for (GCQZAttachment attach : attachments) {
            if (attach.getOperateType() == 1) {
                deleteList.add(attach);
            } else if (attach.getOperateType() == 2) {
                updateList.add(attach);
            }
        }

        // With nothing pending, a submit goes straight to submitApprove, while a plain save only
        // reports that there is nothing to change.
        if (deleteList.size() == 0 && updateList.size() == 0) {
            if (doSubmit) {
                submitApprove(approveOpinion, submitUrl, approveResult);
            } else {
                showMessage("无修改");
            }
            return;
        }

        if (deleteList.size() > 0) {
            AttachmentUtils.uploadWithSizeCheck(mContext, deleteList, new AttachmentUtils
                    .UploadCallback() {

                @Override
                public void onUploadFinished(List<GCQZAttachment> tempDeleteList) {
                    // A null list from the upload callback ends the chain here, so neither the
                    // delete step nor the submit runs.
                    if (tempDeleteList == null) {
                        return;
                    }
                    if (updateList.size() > 0) {
                        deleteAttachments(updateList, doSubmit);
                    } else {
                        if (doSubmit) {
                            submitApprove(approveOpinion, submitUrl, approveResult);
                        }
                    }
                }

                @Override
                public void onUploadProgress(boolean success, int uploadCount, int totalCount) {

                }
            });
        } else if (updateList.size() > 0) {
            deleteAttachments(updateList, doSubmit);
        } else {
            if (doSubmit) {
                submitApprove(approveOpinion, submitUrl, approveResult);
            }
        }
    }

    /**
     * Deletes the flagged server files; only on success are they removed from attachments and the
     * submit sent. On failure they stay flagged, so a later save or submit tries them again.
     */
    private void deleteAttachments(final List<GCQZAttachment> updateList, final boolean
            doSubmit) {
        AttachmentUtils.deleteAttachments(mContext, updateList, new AttachmentUtils
                .DeleteCallback() {

            @Override
            public void onDeleteResult(boolean success, List<GCQZAttachment> uploadedList) {
                if (success) {
                    attachments.removeAll(updateList);
                    if (doSubmit) {
                        submitApprove(approveOpinion, submitUrl, approveResult);
                    }
                }
            }
        });
    }

    /**
     * The dialog's submit stores the opinion and the approve or reject choice, selects the
     * matching endpoint and then syncs attachments before submitting.
     */
    private AuditDialog.AuditCallback approveDialogCallback = new AuditDialog
            .AuditCallback() {
        @Override
        public void submitCallback(String title, boolean result) {
            approveOpinion = title;
            approveResult = result;
            if (approveResult) {
                submitUrl = AppConstants.getApproveUrl();
            } else {
                submitUrl = AppConstants.getRejectUrl();
            }

            deleteAttachmentsThenSubmit(true);
        }

        @Override
        public void showErrorMsg(String msg) {
            showMessage(msg);
        }
    };

    /**
     * The dialog is built only once a load has provided an approve sequence; sequences "6" and "7"
     * use the styled variant with the value 75. Before that, tapping approve shows nothing.
     */
    private void showApproveDialog() {
        if (callbackDialog == null && visaInfo != null && visaInfo.getData() != null && visaInfo
                .getData().getApproveSequence() != null) {
            if (visaInfo.getData().getApproveSequence().equals("6") || visaInfo.getData()
                    .getApproveSequence().equals("7")) {
                callbackDialog = DialogHelper.createProgressDialogWithStyle(this,
                        approveDialogCallback, 75);
            } else {
                callbackDialog = DialogHelper.createProgressDialog(this,
                        approveDialogCallback);
            }

        }
        if (callbackDialog != null) {
            callbackDialog.show();
        }
    }

    /**
     * Checks run in order: network, emoji in the opinion, then (only when isTurnBuckleEditable)
     * the turn-buckle input. Each failure after the dialog is dismissed also closes the loading
     * dialog, so the user can retry from the approve button.
     */
    private void submitApprove(final String opinion, final String url, final boolean isApprove) {
        if (!isNetConnect()) {
            return;
        }
        if (!TextUtils.isEmpty(opinion) && StringUtils.containsEmoji(opinion)) {
            showMessage("不支持emoji表情输入");
            return;
        }
        callbackDialog.dismiss();
        showLoadDialog();
        // 转扣部分
        String turnBuckle = turnBuckleType;
        String inputContent = turnBuckleInfoEdit.getText().toString();
        List<TurnBuckleContractInfo> contractInfoList = turnBuckleContractGroup
                .getTurnBuckleContractInfoList();
        String noContract = "";
        String noContractRemark = "";
        if (isTurnBuckleEditable()) {
            // Codes are compared in lower case, so the stored "C" clears the typed content before
            // it is sent.
            if ((turnBuckle != null && "c".equals(turnBuckle.toLowerCase()))) {
                inputContent = "";
            }
            // Codes "A" and "B" need content of 1 to 1000 characters, no contract row without an
            // id, and either the no-contract box checked with a remark of 1 to 1000 characters or
            // at least one contract. For example, code "B" with 1200 characters of content stops
            // at the length message.
            if (turnBuckle != null && ("a".equals(turnBuckle.toLowerCase()) || "b".equals
                    (turnBuckle.toLowerCase()))) {
                if (TextUtils.isEmpty(inputContent)) {
                    showMessage("请输入转扣信息");
                    closeLoadDialog();
                    return;
                } else if (inputContent.length() > 1000) {
                    showMessage("转扣信息字数必须在1000字以内");
                    closeLoadDialog();
                    return;
                }
                if (turnBuckleContractGroup.hasEmptyContractId()) {
                    showMessage("合同为空");
                    closeLoadDialog();
                    return;
                }
                boolean checked = turnBuckleContractGroup.isNoContractChecked();
                // noContract becomes "1" or "0" only on this path; in every other case it and its
                // remark are sent as empty strings.
                noContract = checked ? "1" : "0";
                if (!checked && contractInfoList.size() == 0) {
                    showMessage("请勾选无合同选项或添加合同");
                    closeLoadDialog();
                    return;
                }
                if (checked) {
                    noContractRemark = turnBuckleContractGroup.getNoneContractDesc();
                    if (TextUtils.isEmpty(noContractRemark)) {
                        showMessage("请输入无合同备注信息");
                        closeLoadDialog();
                        return;
                    } else if (noContractRemark.length() > 1000) {
                        showMessage("无合同备注信息字数必须在1000字以内");
                        closeLoadDialog();
                        return;
                    }
                }
            }
        }
        // The turn-buckle code and content are sent even when the section is read-only;
        // turnBuckleType may still be null when the edit view was never shown.
        String params = ParamsManager.buildTurnBuckleNoContractParams(this, mem.getId
                (), opinion, visaInfo.getData().getApproveSequence(), turnBuckle, inputContent,
                contractInfoList, noContract, noContractRemark);
        Logger.info("审核接口提交， url：" + url + "   " + params);
        HttpUtils.postAsync(this, url, params, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String resultInfo, Object result) {
                Log.i(LOG_TAG, "onSuccess: ====> " + resultInfo);
                closeLoadDialog();
                try {
                    JSONObject jsonObject = new JSONObject(resultInfo);

                    // Only a reply with "success" true counts; it shows the approve or reject
                    // message, closes the screen one second later with RESULT_REFRESH and posts
                    // TaskFlowMsg(true) on EventBus. Any other reply shows the matching failure
                    // text and keeps the screen open.
                    if (jsonObject.has("success") && jsonObject.getBoolean("success")) {
                        if (isApprove) {
                            showMessage("审核成功");
                        } else {
                            showMessage("驳回成功");
                        }
                        if (mainHandler != null) {
                            mainHandler.postDelayed(finishWithResultTask, 1000);
                        }
                        EventBus.getDefault().post(new TaskFlowMsg(true));
                        EventBus.getDefault().post(new TaskFlowMsg(true));
                    } else {
                        if (isApprove) {
                            showMessage("审核失败");
                        } else {
                            showMessage("驳回失败");
                        }
                    }
                } catch (JSONException e) {
                    showMessage(e.getMessage());
                }
            }

            @Override
            public void onError(String error, int errorCode, String errorMsg) {
                Log.i(LOG_TAG, "onError: error====> " + error + ", " + "errorCode " +
                        "====> " + errorCode);
                closeLoadDialog();
                showMessage(error);
            }
        });
        // Progress polling starts right after the request is sent, and only for approvals, so the
        // loading dialog can show server progress text.
        if (isApprove) {
            pollLoadingContent();
        }
    }

    /**
     * Posted through mainHandler one second after a successful submit so the result message can be
     * read before the screen closes.
     */
    private Runnable finishWithResultTask = new Runnable() {
        @Override
        public void run() {
            setResult(RESULT_REFRESH);
            finish();
        }
    };

    /**
     * Posts the record id to the progress endpoint; while the loading dialog is still showing, a
     * successful reply's non-empty "data" becomes the dialog text and the next poll is started
     * after a one-second sleep on the light thread pool. Polling stops once the dialog is closed,
     * a reply is not successful, the JSON fails to parse or the request errors.
     */
    public void pollLoadingContent() {
        // 轮询
        String pollParams = ParamsManager.buildIdOnlyParams(this, mem.getId());
        HttpUtils.postAsync(this, AppConstants.getApproveProgressUrl(), pollParams, new
                StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String realResult, Object result) {
                Log.i(LOG_TAG, "onSuccess: ====> " + realResult);
                try {
                    JSONObject jsonObject = new JSONObject(realResult);
                    if (jsonObject.has("success") && jsonObject.getBoolean("success")) {
                        if (isLoadingDialogShow()) {
                            if (jsonObject.has("data")) {
                                String newContent = jsonObject.getString("data");
                                if (!TextUtils.isEmpty(newContent)) {
                                    setLoadingContent(newContent);
                                }
                            }
                            ThreadPools.getLightPool().execute(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(1000);
                                        pollLoadingContent();
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error, int errorCode, String errorMsg) {

            }
        });
    }

    /**
     * Looks up every view once; it must run before readIntent, initLists and initAdapters, which
     * all use these references. Two status views are hidden here for good, and the work letter
     * arrow starts in the expanded state.
     */
    private void findViews() {
        // 工作函
        workLetterEdit = (CommonClickEditText) findViewById(R.id.tv_gong_zuo_han);
        // 转扣标识座位布局
        turnBuckleInfoEdit = (EditText) findViewById(R.id.et_zhuan_kou);
        turnBuckleEditLayout = findViewById(R.id.ll_turn_buckle_edit);
        turnBuckleShowLayout = findViewById(R.id.ll_turn_buckle_show);
        turnBuckleContractGroup = (TurnBuckleContractViewGrup) findView(R.id.tvTurnBuckleContractViewGroup);
        saveFilesView = findViewById(R.id.tv_save_files);
        // 拍照
        takePhotoView = (ImageView) findViewById(R.id.iv_take_photo);
        // 图片
        pictureGridView = (DesignHeightGridView) findView(R.id.gv_gcb_picture);
        // 附件
        docRecycler = (RecyclerView) findView(R.id.rv_gcb_doc);

        scrollView = (CustomNetScrollView) findView(android.support.design.R.id.scrollView);
        imageGridView = (DesignHeightGridView) findView(R.id.image_gridview);
        headerView = (CommonHeaderView) findView(R.id.common_head);
        approveButtonView = findView(R.id.tv_shen_he);

        docTypeRecycler = (RecyclerView) findView(R.id.recyclerView_docType);
        appDocRecycler = (RecyclerView) findView(R.id.app_recyclerView_docType);

        horizontalRecycler = (RecyclerView) findView(R.id.horztional_recyclerView);

        approveFlowLayout = (HovztionalFlowLinearLayout) findView(R.id
                .hovztionFlowLinearLayout);

        gzhImageView = (ImageView)findView(R.id.iv_gzh);
        expandableList = (ExpandableListView) findViewById(R.id.elv_01);
        gzhStateView = findView(R.id.gzh_stateView);
        gzhImageView.setImageResource(R.drawable.common_shrink_down);

        buildingText = (TextView)findView(R.id.buildingtext);
        // 施工组织机构
        constructionOrgText = (TextView) findView(R.id.tv_construction_organization);
        // 要求完成时间
        selectTimeText = (TextView) findView(R.id.tv_select_time);
        // 出示工程师
        approverText = (TextView) findView(R.id.tv_chu_shen_ren);
        // 开始日期
        startTimeText = (TextView) findView(R.id.tv_startTime);
        // 结束日期
        overTimeText = (TextView) findView(R.id.tv_overTime);
        // 工程类别
        gcTypeText = (TextView) findView(R.id.tv_gc_type);
        // 签证类型
        qzTypeText = (TextView) findView(R.id.tv_qz_type);
        // 签证来源
        qzSourceText = (TextView) findView(R.id.tv_qzLy);
        // 签证编号
        qzNumberText = (TextView) findView(R.id.tv_qzwbbh);
        turnBuckleShowGroup = (TurnBuckleContractViewGrup) findView(R.id
                .tvTurnBuckleContractViewGroupShow);

        docTotalText = (TextView) findView(R.id.tv_doc_total);

        contractText = (TextView) findView(R.id.tv_hetong);
        confirmText = (TextView) findView(R.id.tv_qrlqz);

        turnBuckleText = (TextView) findView(R.id.tvTurnBuckle);
        turnBuckleInfoText = (TextView) findView(R.id.tvTurnBuckleInfo);
        findView(R.id.mobile_doc_tatus_view).setVisibility(View.GONE);
        findView(R.id.textView46).setVisibility(View.GONE);

        stateView2 = findView(R.id.gzh_stateView2);
        docTotalArrow = (ImageView)findView(R.id.iv_doc_total);
        docGroupView = findView(R.id.doc_group);

    }

    /**
     * Requires visaInfo to be loaded. It is true only for status 0 with approve sequence "4" or
     * "5"; for example status 0 with sequence "5" is editable, while status 1 with sequence "5" is
     * not.
     */
    private boolean isTurnBuckleEditable() {
        String approveSequence = visaInfo.getData().getApproveSequence();
        return status == 0 && ("4".equals(approveSequence) || "5".equals
                (approveSequence));
    }

    /**
     * Fills the read-only fields, picks the edit or read-only turn-buckle section, marks the
     * approval steps, parses the work letters and finally asks mainHandler to rebuild pictures and
     * documents. The field filling is wrapped in a catch so a failure there still lets the later
     * steps run.
     */
    private void bindVisaInfo() {
        try {
            setTextView(buildingText, visaInfo.getData().getCompany());
            // 施工组织机构
            setTextView(constructionOrgText, visaInfo.getData().getProjectName());
            // 要求完成时间
            setTextView(selectTimeText, visaInfo.getData().getPresenterUnit());
            // 出示工程师
            setTextView(approverText, visaInfo.getData().getGcName());
            // 开始日期
            setTextView(startTimeText, visaInfo.getData().getDatecommenced());
            // 结束日期
            setTextView(overTimeText, visaInfo.getData().getEnddata());
            // 工程类别
            setTextView(gcTypeText, EngineerVisaInfo.DataBean
                    .getWorkscategoryParseData(visaInfo.getData().getWorkscategory()));
            // 签证类型
            setTextView(qzTypeText, EngineerVisaInfo.DataBean
                    .getParseSquenceToString(visaInfo.getData().getVisaType()));
            // 签证来源
            setTextView(qzSourceText, visaInfo.getData().getVisacontant());
            // 签证编号
            setTextView(qzNumberText, visaInfo.getData().getSerialNumber());
            // 合同
            setTextView(contractText, visaInfo.getData().getContractName());
            // 是否立刻签章
            setTextView(confirmText, visaInfo.getData().isConfirm() ?
                    "是" : "否");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isTurnBuckleEditable()) {
            // 可编辑
            showTurnBuckleEdit();
        } else {
            showTurnBuckleShow();
        }

        // Every step is first reset to "0", then steps up to the current one become "1" and the
        // current one "4"; status 4 turns every step "1". For example 5 steps with sequence "3"
        // and status "2" give 1, 1, 4, 0, 0, while sequence "7" gives five "1" values and no "4".
        if (visaInfo.getData().getApproves() != null) {
            approveList = visaInfo.getData().getApproves();
            for (int i =0; i<approveList.size(); i++){
                approveList.get(i).setApproveResult("0");
            }
            int total = approveList.size();
            if (total > 0) {
                approveList.get(0).setApproveResult("0");
            }
            // approveSequence is read as a 1-based step number. The loops below index approveList
            // with it, so only steps up to the list size are marked.
            int step = visaInfo.getData().getApproveSequence() != null
                    ? Integer.valueOf(visaInfo.getData().getApproveSequence()) : 0;
            if (visaInfo.getData().getApproveSequence() != null && visaInfo.getData().getStatus
                    () != null && step > 0) {
                if (step == 1 && total > 0) {
                    approveList.get(0).setApproveResult("4");
                }
                for (int i = 0; i < step && i < total; i++) {
                    approveList.get(i).setApproveResult("1");
                }
                if (step <= total) {
                    approveList.get(step - 1).setApproveResult("4");
                }
                if (Integer.valueOf(visaInfo.getData().getStatus()) == 4) {
                    for (int i = 0; i < total; i++) {
                        approveList.get(i).setApproveResult("1");
                    }
                }
                // The flow row is refreshed only when both the sequence and the status are present
                // and the step is above zero.
                approveFlowLayout.setApproves(approveList);
            }
        }

        approveDetails = visaInfo.getData().getApproveDetails();// 流程信息的数据


        // evidencesobj is a JSON array in string form; each element is parsed into a WorkLetter. A
        // null or empty string leaves workLetters empty and ends the method here.
        String evidencesobj = visaInfo.getData().getEvidencesobj();
        workLetters = new ArrayList<>();
        if (evidencesobj == null || evidencesobj.isEmpty()) {
            return;
        }
        try {
            JSONArray array = new JSONArray(evidencesobj);
            for (int i = 0; i < array.length(); ++i) {
                WorkLetter item = JsonUtil.fromJson(array.getString(i), WorkLetter.class);
                workLetters.add(item);
            }

            // A work letter with an empty name is shown as "确认类签证" only when the visa is marked as
            // confirm; otherwise its group name stays empty.
            groupNames = new String[workLetters.size()];
            childNames = new String[groupNames.length][];
            for (int i = 0; i < groupNames.length; ++i) {
                groupNames[i] = workLetters.get(i).getWorkLetterName();
                if (TextUtils.isEmpty(groupNames[i])) {
                    if (visaInfo.getData().isConfirm()) {
                        groupNames[i] = "确认类签证";
                    }
                }

                String[] childs = new String[workLetters.get(i).getChildList().size()];
                for (int j = 0; j < workLetters.get(i).getChildList().size(); ++j) {
                    childs[j] = workLetters.get(i).getChildList().get(j).getName();
                    }
                    childNames[i] = childs;
                }
                initExpandableList();
            // On API 23 and above the scroll view is moved back to its start 500 ms later.
            scrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                        scrollView.fullScroll(View.FOCUS_BACKWARD);
                    }

                }
            }, 500);
        } catch (JSONException e) {
            e.printStackTrace();
            showMessage(e.getMessage());
        }
        //  根据 visaInfo 更新界面
        if (mainHandler != null) {
            mainHandler.sendEmptyMessage(250);
        }
    }

    /**
     * Loads the stored turn-buckle choice into the editable views and derives turnBuckleType from
     * its label. The hint update runs first, so the stored info text is then written over anything
     * it cleared. A missing contract list becomes an empty one.
     */
    private void showTurnBuckleEdit() {
        turnBuckleEditLayout.setVisibility(View.VISIBLE);
        turnBuckleShowLayout.setVisibility(View.GONE);
        String parseStr = EngineerVisaInfo.DataBean.getTurnBuckleInfoParse
                (visaInfo.getData().getTurnBuckle());
        workLetterEdit.setText(parseStr);
        updateTurnBuckleHint(parseStr);
        turnBuckleType = EngineerVisaInfo.DataBean.getTurnBuckleFlagCode(parseStr);

        String turnBuckleInfo = visaInfo.getData().getTurnBuckleInfo();
        if (turnBuckleInfo == null) {
            turnBuckleInfo = "";
        }
        turnBuckleInfoEdit.setText(turnBuckleInfo);
        List<TurnBuckleContractInfo> contractInfos = visaInfo.getData().getTurnBuckleList();
        if (contractInfos == null) {
            contractInfos = new ArrayList<>(1);
        }
        turnBuckleContractGroup.setAllChildContent(contractInfos);
        turnBuckleContractGroup.setNoContractText(visaInfo.getData().getNoContract(), visaInfo
                .getData().getNoContractRemark());
    }

    /**
     * Read-only counterpart of showTurnBuckleEdit: the parsed label goes into turnBuckleInfoText,
     * the stored info into turnBuckleText, and the contracts into the display group; a missing
     * contract list becomes an empty one.
     */
    private void showTurnBuckleShow() {
        turnBuckleShowLayout.setVisibility(View.VISIBLE);
        turnBuckleEditLayout.setVisibility(View.GONE);
        String parseStr = EngineerVisaInfo.DataBean.getTurnBuckleInfoParse
                (visaInfo.getData().getTurnBuckle());
        setTextView(turnBuckleInfoText, parseStr);
        setTextView(turnBuckleText, visaInfo.getData().getTurnBuckleInfo());
        List<TurnBuckleContractInfo> contractInfos = visaInfo.getData().getTurnBuckleList();
        if (contractInfos == null) {
            contractInfos = new ArrayList<>(1);
        }
        turnBuckleShowGroup.showReadOnlyContracts(contractInfos);
        turnBuckleShowGroup.setNoContractText(visaInfo.getData().getNoContract(), visaInfo
                .getData().getNoContractRemark());
    }


    /**
     * 转扣合同回调
     */
    private TurnBuckleContractViewGrup.ChangeContractListener contractChangeListener =
            new TurnBuckleContractViewGrup.ChangeContractListener() {
                @Override
                public void onContractChanged(int requestCode) {
                    String projectId = Gcqz_two_Activity.this.visaInfo.getData()
                            .getProjectId();
                    Intent intent = new Intent(Gcqz_two_Activity.this.mContext,
                            ChangeContractActivity.class);
                    intent.putExtra("projectId", projectId);
                    startActivityForResult(intent, requestCode);
                }
            };

    /**
     * Closes the screen with RESULT_REFRESH when the static flag was set while it was in the
     * background.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (shouldFinishOnResume && !isFinishing()) {
            shouldFinishOnResume = false;
            setResult(RESULT_REFRESH);
            finish();
        }

    }

    /**
     * Removes pending finish tasks and then nulls mainHandler; the callbacks that post through it
     * check for null, so a late network reply posts nothing.
     */
    @Override
    protected void onDestroy() {
        if (finishWithResultTask != null) {
            mainHandler.removeCallbacks(finishWithResultTask);
        }
        if (finishTask != null) {
            mainHandler.removeCallbacks(finishTask);
        }
        mainHandler = null;
        super.onDestroy();
    }

    /**
     * Runs on the main looper, so view updates from any message happen on the UI thread; it
     * returns early until a load has filled visaInfo.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (visaInfo == null || visaInfo.getData() == null) {
                return;
            }
            updatePictures();
            updateDocs();
            updateAttachmentCount();
        }
    };

    /**
     * Adds the three list sizes; for example 3 attachments, 2 server images and 4 documents give
     * "附件: 共9个".
     */
    private void updateAttachmentCount() {
        int total = attachments.size() + imageUrls.size() + fileList.size();
        setTextView(docTotalText, "附件: 共" + total + "个");
    }

    /**
     * Image attachments get the business tag appended to their URL, and the new URL is written
     * back so onImageRemoved can later match the adapter's item against attach.getUrl. Server
     * files are then filtered to pictures not flagged pmsUploadFlag "1", and each becomes a file
     * URL under the "visak" business.
     */
    private void updatePictures() {
        List<String> temp = new ArrayList<>(10);
        for (GCQZAttachment attach : attachments) {
            if (FileUtils.isImageFile(attach.getFileName())) {
                String url = attach.getUrl();
                if (!TextUtils.isEmpty(attach.getBussiness()) && !url.contains("bussiness=")) {
                    url += "&bussiness=" + attach.getBussiness();
                    attach.setUrl(url);
                }
                temp.add(url);
            }
        }
        if (temp.size() > 0) {
            pictureAdapter.addItems(temp);
        }

        imageUrls.clear();
        List<YSQZBean.DataBean.FilesBean> fileList = visaInfo.getData().getFiles();
        for (YSQZBean.DataBean.FilesBean fileBean : fileList) {
            // pmsUploadFlag为1的文件不显示
            if ("1".equals(fileBean.getPmsUploadFlag())) {
                continue;
            }

            // 只显示照片文件
            if (!fileBean.isIsPicture()) {
                continue;
            }

            String id = fileBean.getId();
            String imageUrl = AppConstants.getFileUrl(fileBean.getOssUrl(), id, "visak");
            imageUrls.add(imageUrl);
            Log.i(LOG_TAG, "updateImg: url=====> " + imageUrl);
        }
        imageUrlArray = new String[imageUrls.size()];
        for (int i = 0; i < imageUrls.size(); i++) {
            imageUrlArray[i] = imageUrls.get(i);
        }
        netImageAdapter.setItems(imageUrls);
    }

    /**
     * Non-image attachments are appended to the document adapter. Server files skip pmsUploadFlag
     * "1" and pictures; of the source-3 files only the first is listed, though all are counted in
     * thirdPartyFiles. For example three source-3 files put one row in fileList and leave
     * thirdPartyFiles at size 3.
     */
    private void updateDocs() {
        List<GCQZAttachment> temp = new ArrayList<>(10);
        for (GCQZAttachment attach : attachments) {
            if (!FileUtils.isImageFile(attach.getFileName())) {
                temp.add(attach);
            }
        }
        if (temp.size() > 0) {
            docAdapter.appendAttachments(temp);
        }
        if (visaInfo.getData().getFiles() != null) {
            fileList.clear();
            thirdPartyFiles.clear();
            List<YSQZBean.DataBean.FilesBean> dataList = visaInfo.getData().getFiles();
            for (YSQZBean.DataBean.FilesBean bean : dataList) {
                // pmsUploadFlag为1的文件不显示
                if ("1".equals(bean.getPmsUploadFlag())) {
                    continue;
                }

                // 图片文件不显示在附件列表中
                if (bean.isIsPicture()) {
                    continue;
                }

                // 如果发现第三方面单添加过，则不显示
                if (bean.getSource() == 3) {
                    thirdPartyFiles.add(bean);
                    if (thirdPartyFiles.size() > 1) {
                        continue;
                    }
                }
                fileList.add(bean);
            }
            fileAdapter.updateListData(fileList);
        }
    }

    /**
     * Starts false so the document group begins collapsed until stateView2 is tapped.
     */
    private boolean docExpanded = false;

    /**
     * Request code 3 carries picked file paths under "return_files". A contract result is
     * recognised by its result code alone; its request code is the contract row index the group
     * handed out, and the last two fields of the new contract info are left empty.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (3 == requestCode && resultCode ==
                RESULT_OK && data != null) {
            ArrayList<String> fileList = data.getStringArrayListExtra(
                    "return_files");
            Logger.info("选择文件返回：" + fileList);
            addPickedFiles(fileList);
        } else if (resultCode == ChangeContractActivity.RESULT_CODE && data != null) {
            Contract.DataBean.ItemsBean bean = data.getParcelableExtra("contact");
            Log.i(LOG_TAG, "onActivityReenter: 回掉成功");
            TurnBuckleContractInfo info = new TurnBuckleContractInfo(
                    bean.getZxthtbh(), bean.getZhtbh(), bean.getZhtmc(), bean.getZlifnr1(),
                    bean.getZname11(), "", "");
            turnBuckleContractGroup.setContentByChildTagIndex(info, requestCode);
        }
    }

    /**
     * Each path becomes a type 1 attachment with a new identity, business "visak", the record id
     * and a yyyyMMddHHmmss creation time. For "/dir/VM_WGQR/abc.jpg" the name is "abc.jpg" and the
     * suffix "jpg". Pictures go to the picture adapter by path, which matches the savePath lookup
     * in onImageRemoved, and other files go to the document adapter.
     */
    private void addPickedFiles(ArrayList<String> files) {
        List<String> pictures = new ArrayList<>(10);
        List<GCQZAttachment> docs = new ArrayList<>(10);
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        for (String path : files) {
            GCQZAttachment attachBean = new GCQZAttachment();
            attachBean.setIdentity(StringUtils.generateId());
            attachBean.setSavePath(path);
            attachBean.setFileName(path.substring(path.lastIndexOf(File
                    .separator) + 1, path.length()));
            attachBean.setSuffix(path.substring(path.lastIndexOf(".") + 1, path.length()));
            attachBean.setFileSize(new File(path).length());
            attachBean.setBussiness("visak");
            attachBean.setBussinessId(mem.getId());
            attachBean.setCreateDate(df.format(new Date()));
            attachBean.setOperateType(1);
            attachments.add(attachBean);
            if (FileUtils.isImageFile(path)) {
                pictures.add(path);
            } else {
                docs.add(attachBean);
            }
        }
        if (pictures.size() > 0) {
            pictureAdapter.addItems(pictures);
        }
        if (docs.size() > 0) {
            docAdapter.appendAttachments(docs);
        }
    }

    /**
     * Any attachment with operate type 1 or 2 counts as unsaved and triggers the confirm dialog;
     * cancelling only dismisses it, and with nothing pending the screen closes at once.
     */
    @Override
    public void onBackPressed() {
        boolean changed = false;
        for (GCQZAttachment attach : attachments) {
            if (attach.getOperateType() == 1 || attach.getOperateType() == 2) {
                changed = true;
                break;
            }
        }

        if (changed) {
            CustomDialogHelper.showConfirmDialog(mContext, "温馨提示", "附件还没保存，请确认是否退出",
                    "确认", "取消", new DialogInterface.OnClickListener
                            () {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // On confirmation, every attachment whose local save path is under this
                            // screen's photo folder has its file deleted, then the screen closes.
                            for (GCQZAttachment attach : attachments) {
                                String path = attach.getSavePath();
                                if (TextUtils.isEmpty(path) || !path.startsWith(ImageNamedUtil.buildVisaManagementPath("VM_WGQR"))) {
                                    continue;
                                }
                                File file = new File(path);
                                if (file.exists()) {
                                    boolean suc = file.delete();
                                    Logger.debug("文件：" + path + "  删除状态：" + suc);
                                }
                            }
                            dialogInterface.dismiss();
                            finish();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
        } else {
            finish();
        }
    }
}
