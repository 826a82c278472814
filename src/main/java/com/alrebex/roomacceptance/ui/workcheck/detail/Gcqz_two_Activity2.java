/*
 * A screen that shows one engineering visa record and lets the user audit it. onCreate reads the
 * intent, builds lists and adapters, then posts a detail request; its response fills the text
 * fields, the approval flow, the work-letter tree and the turn-buckle section. After that, a
 * handler message refreshes the image grids, file lists and attachment count. Attachment edits are
 * kept in the shared attachments list, each marked with an operate type. Saving uploads new files
 * first, then deletes the marked ones, and only then sends the approve or reject request when one
 * is pending. Pending edits make the back key ask for confirmation.
 */
package com.alrebex.roomacceptance.ui.workcheck.detail;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.GroupChildExpandableAdapter;
import com.alrebex.roomacceptance.adapter.graidAdapter.NetImgAdapter;
import com.alrebex.roomacceptance.adapter.recycleAdapter.item.AppFileAdapter;
import com.alrebex.roomacceptance.adapter.recycleAdapter.item.FileAdapter;
import com.alrebex.roomacceptance.adapter.recycleAdapter.item.AttachmentAdapter;
import com.alrebex.roomacceptance.adapter.recycleAdapter.item.ApprovesTotalAdapter;
import com.alrebex.roomacceptance.adapter.recycleAdapter.layoutManager.FullyLinearLayoutManager;
import com.alrebex.roomacceptance.constants.C;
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
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.base.dialog.AuditDialog;
import com.alrebex.roomacceptance.ui.common.DisplayPDFActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.PrintDialog;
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
import com.alrebex.roomacceptance.ui.workcheck.AddSignActivity;
import com.alrebex.roomacceptance.ui.workcheck.SignListActivity;
import com.alrebex.roomacceptance.ui.workcheck.model.ResponseVisaData;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.DialogHelper;
import com.alrebex.roomacceptance.util.FileUtils;
import com.alrebex.roomacceptance.util.ImageNamedUtil;
import com.alrebex.roomacceptance.util.JsonUtil;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.ViewUtils2;
import com.alrebex.roomacceptance.util.http.HttpUtils;
import com.alrebex.roomacceptance.factory.ThreadPools;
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
 * Screen state is held in fields shared by the network callbacks, the adapters and the dialogs, so
 * most methods expect requestDetail to have filled visaInfo before they run.
 */
public class Gcqz_two_Activity2 extends BaseActivity {

    private static final String TAG = "Gcqz_two_Activity";

    private CommonClickEditText workItemEdit;// 工作函
    private EditText turnBuckleEdit;
    private View turnBuckleEditView;
    private View turnBuckleShowView;
    private TurnBuckleContractViewGrup turnBuckleContractGroup;
    private View saveFilesView;
    private ImageView takePhotoView;
    private DesignHeightGridView gcbPictureGrid;
    private RecyclerView gcbDocRecycler;
    private View shenHeView;// 审核按钮
    private TextView buildingText;
    private TextView constructionOrgText;
    private TextView selectTimeText;
    private TextView approverText;
    private TextView startTimeText;
    private TextView overTimeText;
    private TextView gcTypeText;
    private TextView qzTypeText;
    private TextView qzSourceText;
    private TextView qzNumberText;
    private TextView contractText;
    private TextView confirmText;
    private TextView turnBuckleText;
    private TextView turnBuckleInfoText;
    private TurnBuckleContractViewGrup turnBuckleShowGroup;
    private TextView docTotalText;
    private CustomNetScrollView scrollView;
    private ImageView gzhIcon;
    private View gzhStateView;
    private View stateView2;
    private ImageView docTotalArrow;
    private View docGroup;
    HovztionalFlowLinearLayout approvesView;
    /**
     * Tracks whether the document group under stateView2 is open; the click listener flips it
     * together with the arrow icon.
     */
    private boolean isDocExpanded = false;

    private GroupChildExpandableAdapter groupAdapter;
    private ExpandableListView expandableList;
    private String[] groupNames;
    private String[][] childNames;
    private List<WorkLetter> workLetters;
    private List<YSQZBean.DataBean.ApprovesBean> approves;
    private List<YSQZBean.DataBean.FilesBean> fileBeans;
    private List<YSQZBean.DataBean.AppFilesBean> appFileBeans;
    private List<YSQZBean.DataBean.ApproveDetailsBean> approveDetails;
    private EngineerVisaInfo visaInfo;
    private AuditDialog auditDialog;

    /**
     * Holds every attachment on this screen, both from the server and picked locally. The operate
     * type of each entry decides what saveThenSubmit does with it: 1 for a new local file, 2 for a
     * server file marked for deletion.
     */
    private List<GCQZAttachment> attachments = new ArrayList<>(10);
    private NetImgAdapter gcbPictureAdapter;
    private AttachmentAdapter attachmentAdapter;
    private NetImgAdapter pictureAdapter;
    private FileAdapter fileAdapter;
    private AppFileAdapter appFileAdapter;
    private List<Role.DataBean> buildingRoles;
    private List<Role.DataBean> projectRoles;
    private List<Role.DataBean> extraRolesA;
    private List<Role.DataBean> extraRolesB;
    /**
     * The two approver roles that the first two cases of the selection popup compare, so that the
     * same user cannot be chosen for both.
     */
    private Role.DataBean firstApproveRole;
    private Role.DataBean secondApproveRole;
    private List<String> imageUrls;
    private String[] imageUrlArray;
    private ApprovesTotalAdapter approvesAdapter;

    private Mem mem;
    private String approveUrl;
    private String approveSuggestion;
    private boolean isApprove;
    /**
     * Delay in milliseconds before the screen closes after a successful audit.
     */
    private final int delayMillis = 1000;
    private boolean isRequesting = false;
    private boolean canEditAttachment = false;
    /**
     * Indexed by the position chosen in the turn-type popup, so its order must match the turnTypes
     * list built in initLists: position 0 gives "A", 1 gives "B", 2 gives "C".
     */
    private final String[] turnTypeCodes = new String[]{"A", "B", "C"};
    private String turnType;
    private List<Role.DataBean> turnTypes;
    private View.OnClickListener groupClickListener;
    private RecyclerView docTypeRecycler;
    private RecyclerView appDocRecycler;
    private RecyclerView approveRecycler;
    private CommonHeaderView headerView;
    /**
     * Read from the intent, with 1 as the default; only 0 lets the turn-buckle section open in
     * edit mode.
     */
    private int status = -1;
    /**
     * Server files with source 3. Only the first of them is shown in the file list; a count above
     * one makes a tap open the print range dialog.
     */
    private List<YSQZBean.DataBean.FilesBean> printFiles = new ArrayList<>(5);
    /**
     * Passed to setResult when the screen closes after an audit or a refresh request. It is also
     * used as a request code and as the result code that carries a chosen contract back.
     */
    public static final int RESULT_REFRESH = 200;
    /**
     * Static and shared across instances. Another screen sets it to make this one close with
     * RESULT_REFRESH on resume.
     */
    public static boolean needRefresh;
    boolean showAddSign =  false;
    ResponseVisaData.VisaData.ItemsBeanList itemsBeanList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gcqz_two);
        // Clears any flag left from an earlier screen, so that the first onResume does not close
        // this new screen at once.
        needRefresh = needRefresh==true?false:needRefresh;
        // The order matters. readIntent hides shenHeView, so the views must exist first. initLists
        // and initAdapters read canEditAttachment from the intent. bindListeners attaches to the
        // adapters, and requestDetail needs mem.
        findViews();
        readIntent();
        readSignExtras();
        initSign();
        initLists();
        initAdapters();
        bindListeners();
        requestDetail();
    }

    /**
     * Does nothing when there is no network. Otherwise it shows the loading dialog and posts the
     * record id and the user id, with a 30 second timeout.
     */
    private void requestDetail() {
        if (!super.isNetConnect()) {
            return;
        }
        super.showLoadDialog();
        String url = C.getVisaDetailUrl();
        String parmas = ParamsManager.buildIdInfoParams(this, mem.getId(), UserSession.getUserId(this));

        Log.i(TAG, "requestNetData: url====> " + url);
        Log.i(TAG, "requestNetData: parmas====> " + parmas);

        HttpUtils.postWithTimeout(this, url, parmas, 30 * 1000, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String result, Object object) {
                closeLoadDialog();
                Logger.debug(TAG, result);
                visaInfo = JsonUtil.fromJson(result, EngineerVisaInfo.class);
                // The list is cleared before the null check, so a response that fails to parse
                // leaves no attachments behind from an earlier load.
                attachments.clear();

                if (visaInfo == null || visaInfo.getData() == null) {
                    return;
                }
                List<YSQZBean.DataBean.FilesBean> files = visaInfo.getData().getFiles();
                List<GCQZAttachment> list = AttachmentUtils.toAttachmentList(files);
                attachments.addAll(list);

                // The detail fields are bound only on success, but the audit button and header
                // icons below are set either way.
                if (visaInfo.isSuccess() && visaInfo.getData() != null) {
                    bindDetailData();
                }
                // When the approve sequence is "8", the audit button and the third header icon
                // stay hidden whatever the approving flag says. Otherwise they follow
                // isApproveing.
                if (!StringUtils.isEmpty(visaInfo.getData().getApproveSequence()) && visaInfo.getData().getApproveSequence().equals("8")) {
                    shenHeView.setVisibility(View.GONE);
                    headerView.setIconVisibity(true, true, false);
                } else {
                    if (visaInfo.getData().isApproveing()) {
                        shenHeView.setVisibility(View.VISIBLE);
                        headerView.setIconVisibity(true, true, true);
                    } else {
                        shenHeView.setVisibility(View.GONE);
                        headerView.setIconVisibity(true, true, false);
                    }
                }
                // Only the first successful load scrolls back to the top, 500 ms later, once the
                // lists have laid out.
                if (firstLoad) {
                    firstLoad = false;
                    handler.postDelayed(scrollToTopRunnable, 500);
                }
            }

            @Override
            public void onError(final String error, int errorCode, String body) {
                Log.i(TAG, "onError: errorMsg ====> " + error + ", errorCode ====> " + errorCode);
                closeLoadDialog();
                showMessage(error);
               // After an error the screen shows the message and closes itself one second later.
               handler.postDelayed(finishRunnable,1000);
            }
        });
    }

    /**
     * Builds the work-letter tree from groupNames and childNames, so bindDetailData must fill both
     * before calling this.
     */
    private void initExpandableList() {
        // The adapter attaches this listener to a view in the group row. That view's tag must be a
        // Map with an Integer under "groupPosition", and a click on it toggles the group.
        groupClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map map = (Map) v.getTag();
                int groupPosition = (int) map.get("groupPosition");
                if (expandableList.isGroupExpanded(groupPosition)) {
                    expandableList.collapseGroup(groupPosition);
                } else {
                    expandableList.expandGroup(groupPosition);
                }
            }
        };
        groupAdapter = new GroupChildExpandableAdapter(groupNames, childNames, Gcqz_two_Activity2.this, groupClickListener);
        expandableList.setAdapter(groupAdapter);
        // The first group starts open. The expand listener below then keeps at most one group open
        // at a time.
        expandableList.expandGroup(0);

        expandableList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            public void onGroupExpand(int groupPosition) {
                for (int i = 0; i < groupNames.length; i++) {
                    if (i != groupPosition) {
                        expandableList.collapseGroup(i);
                    }
                }
            }
        });

        // A tap on the group row itself is consumed, so it never toggles the group. It opens the
        // work letter in the in-app browser instead, with "&order=true" added to the address, and
        // only when the letter has an id.
        expandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                if (workLetters == null) {
                    return true;
                }
                String id1 = workLetters.get(groupPosition).getWorkLetterId();
                if (!StringUtils.isEmpty(id1)) {
                    String url = C.getWorkLetterUrl(Gcqz_two_Activity2.this, id1);
                    url += "&order=true";
                    WebBroswerActivity.startBrowser(url, Gcqz_two_Activity2.this);
                }
                return true; // 表示这里是否消费掉点击事件，true相当于消费掉点击事件，伸缩无效
            }
        });
        // A child tap opens the detail screen for a sub work item of type 3, using the child's id.
        // Returning false lets the list handle the click as well.
        expandableList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                if (workLetters == null) {
                    return true;
                }
                WorkLetter workLetter = workLetters.get(groupPosition);
                List<WorkLetter.ChildListBean> childList = workLetter.getChildList();
                WorkLetter.ChildListBean childListBean = childList.get(childPosition);
                String id1 = childListBean.getId();
                TodoDQYDetailActivity.start(Gcqz_two_Activity2.this, TodoDQYDetailActivity.class, new WorkerFlow.DataBean.ItemsBean.SubWorkItemListBean(3, id1));
                return false;// 不消费掉点击事件，展开子布局
            }
        });

    }

    /**
     * Besides the "type" record, reads two flags: one that allows attachment editing, and a status
     * that defaults to 1. A status of 1 hides the audit button before any data loads.
     */
    private void readIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        canEditAttachment = intent.getBooleanExtra("isCanEditGCBAttachment", false);
        status = intent.getIntExtra("status", 1);
        if (status == 1)
            shenHeView.setVisibility(View.GONE);
        mem = intent.getParcelableExtra("type");
    }

    /**
     * Resets the role and list fields. When the intent carries at least 8 approval entries,
     * entries 3 and 4 give the first and second approver roles; otherwise both roles start empty.
     */
    private void initLists() {
        projectRoles = new ArrayList<>();
        buildingRoles = new ArrayList<>();
        extraRolesA = new ArrayList<>();
        extraRolesB = new ArrayList<>();

        ArrayList<YSQZBean.DataBean.ApprovesBean> intentList = getIntent().getParcelableArrayListExtra("DataBeanList");

        if (intentList != null && intentList.size() >= 8) {
            YSQZBean.DataBean.ApprovesBean mngEngineeringBean = intentList.get(3);
            YSQZBean.DataBean.ApprovesBean projectBean = intentList.get(4);
            firstApproveRole = new Role.DataBean(mngEngineeringBean.getApproveHandleId(), mngEngineeringBean.getApproveUserName());
            secondApproveRole = new Role.DataBean(projectBean.getApproveHandleId(), projectBean.getApproveUserName());
        } else {
            firstApproveRole = new Role.DataBean();
            secondApproveRole = new Role.DataBean();
        }
        // These three labels are what the turn-type popup shows. Their positions must line up with
        // turnTypeCodes.
        turnTypes = new ArrayList<>();
        turnTypes.add(new Role.DataBean("部分转扣"));
        turnTypes.add(new Role.DataBean("全部转扣"));
        turnTypes.add(new Role.DataBean("非转扣"));
        // The save and photo buttons show only when attachment editing is allowed.
        if(!canEditAttachment){
            saveFilesView.setVisibility(View.GONE);
            takePhotoView.setVisibility(View.GONE);
        } else{
            saveFilesView.setVisibility(View.VISIBLE);
            takePhotoView.setVisibility(View.VISIBLE);
        }
        imageUrls = new ArrayList<>();

        approves = new ArrayList<>();
        fileBeans = new ArrayList<>();
        appFileBeans = new ArrayList<>();
        approveDetails = new ArrayList<>();
    }

    /**
     * Each list gets a FullyLinearLayoutManager, the approval row laid out horizontally and the
     * rest vertically. The two attachment adapters get the edit flag so they can offer deletion.
     */
    private void initAdapters() {
        gcbDocRecycler.setLayoutManager(new FullyLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        attachmentAdapter = new AttachmentAdapter(new ArrayList<GCQZAttachment>(), mContext, canEditAttachment);
        gcbDocRecycler.setAdapter(attachmentAdapter);
        gcbPictureAdapter = new NetImgAdapter(new ArrayList<>(), this, canEditAttachment);
        gcbPictureGrid.setAdapter(gcbPictureAdapter);
        // 附件
        pictureAdapter = new NetImgAdapter(imageUrls, this);
        imageGridView.setAdapter(pictureAdapter);
        // 流程
        approveRecycler.setLayoutManager(new FullyLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        approvesAdapter = new ApprovesTotalAdapter(this.approves, this);
        approveRecycler.setAdapter(approvesAdapter);
        docTypeRecycler.setLayoutManager(new FullyLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        fileAdapter = new FileAdapter(fileBeans, this);
        docTypeRecycler.setAdapter(fileAdapter);
        appDocRecycler.setLayoutManager(new FullyLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        appFileAdapter = new AppFileAdapter(appFileBeans, this);
        appDocRecycler.setAdapter(appFileAdapter);
    }

    private void bindListeners() {
        turnBuckleContractGroup.setCallbackChangeContractListener(changeContractListener);
        workItemEdit.setOnEditClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTurnTypeDialog(turnTypes, workItemEdit);
            }
        });
        saveFilesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves attachment changes without submitting an audit, so with no pending change
                // the user just sees the no-change message.
                saveThenSubmit(false);
            }
        });
        takePhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the file picker with request code 3, rooted at this screen's photo folder,
                // with a fresh name prefix and at most 15 photos. onActivityResult hands the
                // chosen paths to addLocalFiles.
                String rootpath = ImageNamedUtil.buildVisaManagementPath("VM_WGQR");
                String filepath = "";
                String photoNamePrefix = StringUtils.generateId();
                Intent intent = new Intent(mContext, SelectFilesDialogActivity.class);
                intent.putExtra("ROOTPATH", rootpath);
                intent.putExtra("SUBPATH", filepath);
                intent.putExtra("PHOTONAMEPREFIX", photoNamePrefix);
                intent.putExtra("PASSEXISTPHOTOS", new ArrayList<String>());
                intent.putExtra("maxTakePhotoCount", 15);

                startActivityForResult(intent, 3);
            }
        });

        gcbPictureAdapter.setListener(new NetImgAdapter.OnImageRemovedListener() {
            @Override
            public void onImageRemoved(String path) {
                // Network images are matched by their URL and local ones by their save path. A
                // file never uploaded (type 1) is dropped from the list; one already on the server
                // is marked type 2 for deletion at the next save.
                boolean isNetImg = path.startsWith("http") || path.startsWith("https");
                GCQZAttachment delAttachment = null;
                if (isNetImg) {
                    String fileId = path.substring(path.lastIndexOf("=") + 1, path.length());
                    for (GCQZAttachment attachment : attachments) {
                        if (!TextUtils.isEmpty(attachment.getUrl()) && attachment.getUrl().equals(path)) {
                            delAttachment = attachment;
                            break;
                        }
                    }
                } else {
                    for (GCQZAttachment attachment : attachments) {
                        if (attachment.getSavePath().equals(path)) {
                            delAttachment = attachment;
                            break;
                        }
                    }
                }
                if (delAttachment != null) {
                    if (delAttachment.getOperateType() == 1) {// 直接移除
                        attachments.remove(delAttachment);
                    } else {
                        delAttachment.setOperateType(2);// 服务器删除
                    }
                }
            }
        });

        gcbPictureGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the viewer on the grid's current items, local paths and URLs alike,
                // starting at the tapped position.
                List<String> files = gcbPictureAdapter.items;
                String[] images = files.toArray(new String[files.size()]);
                ViewPagerActivity.startWithUrls(mContext, images, position);
            }
        });

        attachmentAdapter.setListener(new AttachmentAdapter.AttachmentListener() {
            @Override
            public void onItemClick(int pos, GCQZAttachment attachment) {
                // Prefers the local save path and falls back to the URL. The business value is
                // appended as a query parameter only when it is present and not already in the
                // address.
                String savePath = attachment.getSavePath();
                if (TextUtils.isEmpty(savePath))
                    savePath = attachment.getUrl();

                // 没有"bussiness="参数时加上
                if (!TextUtils.isEmpty(savePath) && !savePath.contains("bussiness=") && !TextUtils.isEmpty(attachment.getBussiness())) {
                    savePath = savePath + "&bussiness=" + attachment.getBussiness();
                }

                FileDisplayActivity.openDocumentWithoutPrint(mContext, savePath, attachment.getSuffix());
            }

            @Override
            public void onDelete(GCQZAttachment attachment) {
                // Finds the list entry by identity rather than by object. A new local file (type
                // 1) is removed outright; a server file is marked type 2 for deletion at the next
                // save.
                GCQZAttachment delAttachment = null;
                for (GCQZAttachment attach : attachments) {
                    if (attach.getIdentity().equals(attachment.getIdentity())) {
                        delAttachment = attach;
                        break;
                    }
                }
                if (delAttachment != null) {
                    if (delAttachment.getOperateType() == 1) {// 直接移除
                        attachments.remove(delAttachment);
                    } else {
                        delAttachment.setOperateType(2);// 服务器删除
                    }
                }
            }
        });
        imageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ViewPagerActivity.startWithUrls(Gcqz_two_Activity2.this, imageUrlArray, position);
            }
        });

        headerView.setHeaderListener(new CommonHeaderView.HeaderListener() {
            @Override
            public void clickLeft() {
                onBackPressed();
            }

            @Override
            public void clickRight() {
                // Opens the approval flow screen with the approval details from the last load.
                Intent intent = new Intent(Gcqz_two_Activity2.this, QzlcActivity.class);
                intent.putParcelableArrayListExtra("QzlcActivity", (ArrayList) approveDetails);
                startActivity(intent);
            }

            @Override
            public void clickRight2() {
                if (visaInfo == null)
                    return;
                // Opens the transfer screen with RESULT_REFRESH as the request code. The last
                // argument is true only when the approve sequence is "6".
                TurnToToHoldActivity.startForResult(Gcqz_two_Activity2.this,
                        RESULT_REFRESH,
                        visaInfo.getData().getApproveSequence(),
                        visaInfo.getData().getId(),
                        visaInfo.getData().getProjectId(),
                        C.getTurnToHoldUrl(),
                        visaInfo.getData().getRoleType(),
                        C.getTurnToHoldListUrl(),
                        visaInfo.getData().getApproveSequence().equals("6"));
            }
        });

        fileAdapter.setListener(new FileAdapter.FileClickListener() {
            @Override
            public void onItemClick(final int pos, final YSQZBean.DataBean.FilesBean file) {
                // A source-3 file with more than one print file gets a page range from PrintDialog
                // first. A PDF then opens from the print URL built with that range; anything else
                // opens as a normal document.
                if (file.getSource() == 3 && printFiles.size() > 1) {// 打印的
                    new PrintDialog(mContext, new PrintDialog.OnPrintSelectedListener() {
                        @Override
                        public void onPrintSelected(String start, String end, PrintDialog dialog) {
                            dialog.dismiss();
                            if ("pdf".equals(file.getFileType())) {// pdf文件
                                String url = C.getPrintPdfUrl(file.getId(), file.getBussiness(), file.getBussinessId(), start, end);
                                Logger.info("------ 面单URL：" + url);
                                DisplayPDFActivity.start(mContext, file.getFileName(), url);
                            } else {
                                String url = C.getFileUrl(file.getOssUrl(), file.getId(), file.getBussiness());
                                FileDisplayActivity.openDocumentWithoutPrint(mContext, url, file.getFileType());
                            }
                        }
                    }).show();

                } else {// 其他类型
                    // Any other file opens straight from its file URL, in the PDF viewer or the
                    // general document viewer depending on its type.
                    String url = C.getFileUrl(file.getOssUrl(), file.getId(), file.getBussiness());
                    if ("pdf".equals(file.getFileType())) {// pdf文件
                        DisplayPDFActivity.start(mContext, file.getFileName(), url);
                    } else {
                        FileDisplayActivity.openDocumentWithoutPrint(mContext, url, file.getFileType());
                    }
                }
            }
        });

        shenHeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAuditDialog();
            }
        });

        stateView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isDocExpanded) {// 收缩
                    docTotalArrow.setImageResource(R.drawable.common_shrink_right);
                    docGroup.setVisibility(View.GONE);
                    isDocExpanded = false;
                } else {// 展开
                    docTotalArrow.setImageResource(R.drawable.common_shrink_down);
                    docGroup.setVisibility(View.VISIBLE);
                    isDocExpanded = true;
                }
            }
        });

    }

    /**
     * Shows a single-choice popup of the given labels under the turn-type title. The chosen text
     * is written to editText only when no check below stops it.
     */
    public void showTurnTypeDialog(List<Role.DataBean> mDatas, final CommonClickEditText editText) {
        List<String> list = new ArrayList<>();
        for (Role.DataBean dataBean : mDatas) {
            list.add(dataBean.getNameText());
        }
        SingleChoicePopWindow singleChoicePopWindow = new SingleChoicePopWindow(this, "转扣标识", list, new SingleChoicePopWindow.OnSingleSelectListener() {
            @Override
            public void onSelect(String data, int position) {
                // The case is chosen by the id of the edit text passed in. The listener in
                // bindListeners passes workItemEdit, whose id reaches the turn-type case.
                switch (editText.getId()) {
                    case R.id.tv_project:
                        // These two cases refuse a pick whose user matches the other approver
                        // role. They show a message and return before the text is set.
                        if (projectRoles.get(position) != null && firstApproveRole != null) {
                            if (projectRoles.get(position).getZuser().equals(firstApproveRole.getZuser())) {
                                showMessage("监理工程师和甲方工程师不能为同一人");
                                return;
                            }
                        }
                        secondApproveRole = projectRoles.get(position);
                        break;
                    case R.id.buildingtext:
                        if (buildingRoles.get(position) != null && secondApproveRole != null) {
                            if (buildingRoles.get(position).getZuser().equals(secondApproveRole.getZuser())) {
                                showMessage("监理工程师和甲方工程师不能为同一人");
                                return;
                            }
                        }
                        firstApproveRole = buildingRoles.get(position);
                        break;
                    case R.id.tv_gong_zuo_han:
                        // Updates the turn-buckle controls first and then stores the code.
                        // Example: position 1 stores "B".
                        applyTurnType(data);
                        turnType = turnTypeCodes[position];
                        break;

                }
                editText.setText(data);
            }
        });
        View view = getLayoutInflater().inflate(R.layout.activity_send_order, null);
        singleChoicePopWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    // 显示审核弹框
    private void showAuditDialog() {

        // The dialog is built once and reused. When the approve sequence is "6" or "7" at first
        // use, the overload with 75 is chosen, and that choice stays for the rest of the screen's
        // life.
        if (auditDialog == null) {

            if (visaInfo == null || visaInfo.getData() == null || visaInfo.getData().getApproveSequence() == null)
                return;

            if (visaInfo.getData().getApproveSequence().equals("6") ||  visaInfo.getData().getApproveSequence().equals("7"))
                auditDialog = DialogHelper.createAuditDialog(Gcqz_two_Activity2.this, auditCallback, 75);
            else
                auditDialog = DialogHelper.createAuditDialog(Gcqz_two_Activity2.this, auditCallback);

        }

        if (auditDialog != null) {
            auditDialog.show();
        }
    }
    /**
     * Called once attachment changes are saved. It checks the suggestion and the turn-buckle text,
     * posts them with the current contract rows, and for an approval starts progress polling
     * alongside the request.
     */
    private void submitApprove(String suggestion, String approveUrl, boolean isApprove) {
        if (!super.isNetConnect()) {
            return;
        }

        if (!TextUtils.isEmpty(suggestion) && StringUtils.containsEmoji(suggestion)) {
            showMessage("不支持emoji表情输入");
            return;
        }

        // The dialog is closed and the loading dialog opened before the checks below, so a failed
        // check closes the loading dialog again and the user has to reopen the audit dialog.
        auditDialog.dismiss();
        super.showLoadDialog();

        String turnType = this.turnType;
        String text = turnBuckleEdit.getText().toString();
        // Turn type C sends no text at all. Types A and B require text. Example: type "C" with
        // "abc" typed sends "", while type "a" with an empty box stops with a message. Cases are
        // compared in lower case.
        if (turnType != null && "c".equals(turnType.toLowerCase())) {
            text = "";
        }
        String turnbacks = text;// 转扣文本
        if (turnType != null && ("a".equals(turnType.toLowerCase()) || "b".equals(turnType.toLowerCase()))) {
            if (TextUtils.isEmpty(turnbacks)) {
                showMessage("请输入转扣信息");
                super.closeLoadDialog();
                return;
            }
        }
        // A text longer than 1000 characters is refused for every turn type, including a null one.
        if(turnbacks.length()>1000){
            showMessage("转扣信息字数必须在1000字以内");
            super.closeLoadDialog();
            return;
        }

        List<TurnBuckleContractInfo> turnBuckleContractInfoList = turnBuckleContractGroup.getTurnBuckleContractInfoList();
        String parmas = ParamsManager.buildTurnBuckleParams(this, mem.getId(), suggestion, visaInfo.getData().getApproveSequence(), turnType, turnbacks, turnBuckleContractInfoList);
        Logger.info("审核接口提交， url：" + approveUrl + "   " + parmas);
        HttpUtils.postAsync(this, approveUrl, parmas, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String result, Object object) {
                Log.i(TAG, "onSuccess: ====> " + result);
                closeLoadDialog();
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.has("success") && json.getBoolean("success")) {
                        if (isApprove) {
                            showMessage("审核成功");
                        } else {
                            showMessage("驳回成功");
                        }
                        // The screen closes with RESULT_REFRESH after delayMillis (1000 ms), and
                        // TaskFlowMsg events go out on the default EventBus.
                        handler.postDelayed(finishWithResultRunnable, 1 * delayMillis);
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
            public void onError(final String error, int errorCode, String body) {
                Log.i(TAG, "onError: error====> " + error + ", errorCode ====> " + errorCode);
                closeLoadDialog();
                showMessage(error);
            }
        });

        if (isApprove) {
            pollLoadingStatus();
        }
    }

    /**
     * Asks the server for approval progress. While the loading dialog is still showing, it puts
     * the returned "data" text into the dialog and polls again after one second on a light pool
     * thread. Polling stops once the dialog closes, the response reports failure, or the request
     * errors.
     */
    public void pollLoadingStatus() {
        String url = C.getApproveProgressUrl();
        String parmas = ParamsManager.buildIdOnlyParams(this, mem.getId());

        HttpUtils.postAsync(this, url, parmas, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String result, Object object) {
                Log.i(TAG, "onSuccess: ====> " + result);
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.has("success") && json.getBoolean("success")) {
                        if (isLoadingDialogShow()) {
                            if (json.has("data")) {
                                String content = json.getString("data");
                                if (!TextUtils.isEmpty(content)) {
                                    setLoadingContent(content);
                                }
                            }
                            ThreadPools.getLightPool().execute(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(1000);
                                        pollLoadingStatus();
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
            public void onError(final String error, int errorCode, String body) {

            }
        });
    }

    /**
     * Stores the suggestion, the approve flag and the matching URL in fields, then saves
     * attachments. The fields are read later, from whichever callback finally calls submitApprove.
     */
    private AuditDialog.AuditCallback auditCallback = new AuditDialog.AuditCallback() {
        @Override
        public void submitCallback(String suggestion, boolean isApprove) {
            approveSuggestion = suggestion;
            Gcqz_two_Activity2.this.isApprove = isApprove;

            if (Gcqz_two_Activity2.this.isApprove)
                approveUrl = C.getApproveUrl();
            else
                approveUrl = C.getRejectUrl();
            saveThenSubmit(true);
        }

        @Override
        public void showErrorMsg(String msg) {
            showMessage(msg);
        }
    };

    /**
     * Pending changes go out in a fixed order: type 1 files are uploaded, then type 2 files are
     * deleted, then the audit is submitted when isNeedSubmit is set. Attachments with any other
     * operate type are left out.
     */
    private void saveThenSubmit(final boolean isNeedSubmit) {
        List<GCQZAttachment> delList = new ArrayList<>(attachments.size());
        final List<GCQZAttachment> addList = new ArrayList<>(attachments.size());
        for (GCQZAttachment attachment : attachments) {
            if (attachment.getOperateType() == 1) {
                delList.add(attachment);
            } else if (attachment.getOperateType() == 2) {
                addList.add(attachment);
            }
        }

        // With nothing pending, an audit goes straight to submission and a plain save only reports
        // that nothing changed.
        if (delList.size() == 0 && addList.size() == 0) {
            if (isNeedSubmit) {
                submitApprove(approveSuggestion, approveUrl, isApprove);
            } else {
                showMessage("无修改");
            }
            return;
        }

        // 先上传新增的附件
        if (delList.size() > 0) {
            AttachmentUtils.uploadWithSizeCheck(mContext, delList, new AttachmentUtils.UploadCallback() {
                @Override
                public void onUploadFinished(List<GCQZAttachment> list) {
                    // A null upload result stops the chain, so neither the deletions nor the
                    // submission run.
                    if (list == null) {
                        return;
                    }
                    if (addList.size() > 0) {// 上传完成后再删除
                        removeAttachments(addList, isNeedSubmit);
                    } else {// 没有需要删除的
                        if (isNeedSubmit) {
                            submitApprove(approveSuggestion, approveUrl, isApprove);
                        }
                    }
                }

                @Override
                public void onUploadProgress(boolean isFinished, int currentNum, int total) {

                }
            });
        } else if (addList.size() > 0) {// 删除附件
            removeAttachments(addList, isNeedSubmit);
        } else {
            if (isNeedSubmit) {
                submitApprove(approveSuggestion, approveUrl, isApprove);
            }
        }
    }

    /** 调用接口删除附件*/
    private void removeAttachments(final List<GCQZAttachment> list, final boolean isNeedSubmit) {
        AttachmentUtils.deleteAttachments(mContext, list, new AttachmentUtils.DeleteCallback() {
            @Override
            public void onDeleteResult(boolean isSuccess, List<GCQZAttachment> result) {
                if (isSuccess) {
                    attachments.removeAll(list);
                    if (isNeedSubmit) {
                        submitApprove(approveSuggestion, approveUrl, isApprove);
                    }
                }
            }
        });
    }

    /**
     * Looks up every view by id, sets the initial down arrow on the work-letter icon, and hides
     * two views this screen does not use.
     */
    private void findViews() {
        workItemEdit = (CommonClickEditText) findViewById(R.id.tv_gong_zuo_han);
        turnBuckleEdit = (EditText) findViewById(R.id.et_zhuan_kou);
        turnBuckleEditView = findViewById(R.id.ll_turn_buckle_edit);
        turnBuckleShowView = findViewById(R.id.ll_turn_buckle_show);
        turnBuckleContractGroup = (TurnBuckleContractViewGrup) findView(R.id.tvTurnBuckleContractViewGroup);
        saveFilesView = findViewById(R.id.tv_save_files);
        takePhotoView = (ImageView) findViewById(R.id.iv_take_photo);
        gcbPictureGrid = (DesignHeightGridView) findView(R.id.gv_gcb_picture);
        gcbDocRecycler = (RecyclerView) findView(R.id.rv_gcb_doc);

        // The scroll view id comes from the support design library's R class, not the app's own.
        scrollView = (CustomNetScrollView) findView(android.support.design.R.id.scrollView);
        imageGridView = (DesignHeightGridView) findView(R.id.image_gridview);
        headerView = (CommonHeaderView) findView(R.id.common_head);

        shenHeView = findView(R.id.tv_shen_he);

        docTypeRecycler = (RecyclerView) findView(R.id.recyclerView_docType);
        appDocRecycler = (RecyclerView) findView(R.id.app_recyclerView_docType);

        approveRecycler = (RecyclerView) findView(R.id.horztional_recyclerView);
        approvesView = (HovztionalFlowLinearLayout) findView(R.id.hovztionFlowLinearLayout);
        gzhIcon = (ImageView) findView(R.id.iv_gzh);
        expandableList = (ExpandableListView) findViewById(R.id.elv_01);
        gzhStateView = findView(R.id.gzh_stateView);

        gzhIcon.setImageResource(R.drawable.common_shrink_down);

        buildingText = (TextView) findView(R.id.buildingtext);
        constructionOrgText = (TextView) findView(R.id.tv_construction_organization);
        selectTimeText = (TextView) findView(R.id.tv_select_time);
        approverText = (TextView) findView(R.id.tv_chu_shen_ren);
        startTimeText = (TextView) findView(R.id.tv_startTime);
        overTimeText = (TextView) findView(R.id.tv_overTime);
        gcTypeText = (TextView) findView(R.id.tv_gc_type);
        qzTypeText = (TextView) findView(R.id.tv_qz_type);
        qzSourceText = (TextView) findView(R.id.tv_qzLy);
        qzNumberText = (TextView) findView(R.id.tv_qzwbbh);
        turnBuckleShowGroup = (TurnBuckleContractViewGrup) findView(R.id.tvTurnBuckleContractViewGroupShow);
        docTotalText = (TextView) findView(R.id.tv_doc_total);
        contractText = (TextView) findView(R.id.tv_hetong);
        confirmText = (TextView) findView(R.id.tv_qrlqz);
        turnBuckleText = (TextView) findView(R.id.tvTurnBuckle);
        turnBuckleInfoText = (TextView) findView(R.id.tvTurnBuckleInfo);

        findView(R.id.mobile_doc_tatus_view).setVisibility(View.GONE);
        findView(R.id.textView46).setVisibility(View.GONE);

        stateView2 = findView(R.id.gzh_stateView2);
        docTotalArrow = (ImageView) findView(R.id.iv_doc_total);
        docGroup = findView(R.id.doc_group);
    }

    /**
     * Fills the screen from visaInfo in steps: the text fields, the turn-buckle section, the
     * approval flow, the work-letter tree, and finally a handler message for the attachment lists.
     */
    private void bindDetailData() {
        // A failure in one field parse skips the remaining text fields but not the steps after
        // this block.
        try {
            setTextView(buildingText, visaInfo.getData().getCompany());
            setTextView(constructionOrgText, visaInfo.getData().getProjectName());
            setTextView(selectTimeText, visaInfo.getData().getPresenterUnit());
            setTextView(approverText, visaInfo.getData().getGcName());
            setTextView(startTimeText, visaInfo.getData().getDatecommenced());
            setTextView(overTimeText, visaInfo.getData().getEnddata());
            setTextView(gcTypeText, EngineerVisaInfo.DataBean.getWorkscategoryParseData(visaInfo.getData().getWorkscategory()));
            setTextView(qzTypeText, EngineerVisaInfo.DataBean.getParseSquenceToString(visaInfo.getData().getVisaType()));
            setTextView(qzSourceText, visaInfo.getData().getVisacontant());
            setTextView(qzNumberText, visaInfo.getData().getSerialNumber());

            setTextView(contractText, visaInfo.getData().getContractName());
            setTextView(confirmText, visaInfo.getData().isConfirm()?"是":"否");
        } catch (Exception e) {
            e.printStackTrace();
        }

        String approveSequence = visaInfo.getData().getApproveSequence();
        // Edit mode is used only when the intent status is 0 and the approve sequence is "4" or
        // "5"; every other case shows the read-only form.
        if (status == 0) {
            if("4".equals(approveSequence) || "5".equals(approveSequence)) {
                showTurnBuckleEdit();
            } else {
                showTurnBuckleShow();
            }
        } else {
            showTurnBuckleShow();
        }

        // Every approval starts at "0". For sequence n, steps 0 to n-1 are set to "1" and then
        // step n-1 to "4". Example: 5 steps and sequence "3" give "1","1","4","0","0". A record
        // status of 4 sets every step to "1".
        if (visaInfo.getData().getApproves() != null) {
            approves = visaInfo.getData().getApproves();
            int count = approves.size();
            for (int i = 0; i < count; i++) {
                approves.get(i).setApproveResult("0");
            }
            if (count > 0) {
                approves.get(0).setApproveResult("0");
            }
            if (visaInfo.getData().getApproveSequence() != null && visaInfo.getData().getStatus() != null) {
                // This local status is the approve sequence, not the status field from the intent.
                // A non-numeric sequence throws here because this part is outside the try block.
                int sequence = Integer.valueOf(visaInfo.getData().getApproveSequence());
                int status = sequence;
                if (status > 0) {
                    if (status == 1) {
                        approves.get(0).setApproveResult("4");
                    }
                    for (int i = 0; i < status; i++) {
                        approves.get(i).setApproveResult("1");
                    }
                    approves.get(status - 1).setApproveResult("4");
                    int value = Integer.valueOf(visaInfo.getData().getStatus());
                    if (value == 4) {
                        for (int i = 0; i < count; i++) {
                            approves.get(i).setApproveResult("1");
                        }
                    }
                    approvesView.setApproves(approves);
                }
            }
        }

        approveDetails = visaInfo.getData().getApproveDetails();

        String evidencesobj = visaInfo.getData().getEvidencesobj();
        workLetters = new ArrayList<>();
        // A null or empty evidencesobj skips the work-letter list. The image grid, the file lists
        // and the attachment count are still refreshed below.
        if (!TextUtils.isEmpty(evidencesobj)) {
            try {
                if (evidencesobj.isEmpty()) {
                    return;
                }
                JSONArray jsonArray = new JSONArray(evidencesobj);
                for (int i = 0; i < jsonArray.length(); i++) {
                    WorkLetter workLetter = JsonUtil.fromJson(jsonArray.getString(i), WorkLetter.class);
                    workLetters.add(workLetter);
                }
                // One group per work letter, named after it. An unnamed letter on a confirm-type
                // visa gets the fixed confirm label. Each group's children are the names in its
                // child list.
                groupNames = new String[workLetters.size()];
                childNames = new String[groupNames.length][];
                for (int i = 0; i < groupNames.length; i++) {
                    groupNames[i] = workLetters.get(i).getWorkLetterName();
                    if (TextUtils.isEmpty(groupNames[i]) && visaInfo.getData().isConfirm()) {
                        groupNames[i] = "确认类签证";
                    }
                    String[] items = new String[workLetters.get(i).getChildList().size()];
                    for (int j = 0; j < workLetters.get(i).getChildList().size(); j++) {
                        items[j] = workLetters.get(i).getChildList().get(j).getName();
                    }
                    childNames[i] = items;
                }

                initExpandableList();

                // Scrolls back to the top half a second later, but only on API 23 and above.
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
        }
        // The handler refreshes the image grids, file lists and attachment count on the main
        // thread. It acts on any message, so the value 250 is not checked.
        handler.sendEmptyMessage(250);
    }

    /** 变更合同弹框页面跳转接口*/
    private TurnBuckleContractViewGrup.ChangeContractListener changeContractListener = new TurnBuckleContractViewGrup.ChangeContractListener() {
        // The row position doubles as the request code. onActivityResult uses it to put the
        // returned contract into the same row.
        @Override
        public void onContractChanged(int position) {
            String projectId = visaInfo.getData().getProjectId();
            Intent intent = new Intent(mContext, ChangeContractActivity.class);
            intent.putExtra("projectId", projectId);
            startActivityForResult(intent, position);
        }
    };

    /**
     * Shows the editable form. The turn type is derived from the saved turn-buckle text, so an
     * untouched submit sends the stored code. A missing contract list becomes an empty one.
     */
    private void showTurnBuckleEdit() {
        turnBuckleEditView.setVisibility(View.VISIBLE);
        turnBuckleShowView.setVisibility(View.GONE);

        String turnbackstext = EngineerVisaInfo.DataBean.getTurnBuckleInfoParse(visaInfo.getData().getTurnBuckle());
        workItemEdit.setText(turnbackstext);
        applyTurnType(turnbackstext);
        turnType = EngineerVisaInfo.DataBean.getTurnBuckleFlagCode(turnbackstext);

        String info = visaInfo.getData().getTurnBuckleInfo();
        info = info==null?"":info;
        turnBuckleEdit.setText(info);

        List<TurnBuckleContractInfo> turnBuckleContractInfoList = visaInfo.getData().getTurnBuckleList();
        turnBuckleContractInfoList = turnBuckleContractInfoList==null? new ArrayList<TurnBuckleContractInfo>(1):turnBuckleContractInfoList;
        turnBuckleContractGroup.setAllChildContent(turnBuckleContractInfoList);
    }

    /**
     * Shows the stored turn-buckle values as read-only text and contract rows. A missing contract
     * list becomes an empty one.
     */
    private void showTurnBuckleShow() {
        turnBuckleShowView.setVisibility(View.VISIBLE);
        turnBuckleEditView.setVisibility(View.GONE);

        String turnbackstext = EngineerVisaInfo.DataBean.getTurnBuckleInfoParse(visaInfo.getData().getTurnBuckle());
        setTextView(turnBuckleInfoText, turnbackstext);
        setTextView(turnBuckleText, visaInfo.getData().getTurnBuckleInfo());

        List<TurnBuckleContractInfo> turnBuckleContractInfoList = visaInfo.getData().getTurnBuckleList();
        turnBuckleContractInfoList = turnBuckleContractInfoList==null? new ArrayList<TurnBuckleContractInfo>(1):turnBuckleContractInfoList;
        turnBuckleShowGroup.showReadOnlyContracts(turnBuckleContractInfoList);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Clears the static flag before finishing, so RESULT_REFRESH is sent only once.
        if (needRefresh && !isFinishing()) {
            needRefresh = false;
            setResult(RESULT_REFRESH);// 通知上级界面刷新
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the delayed finish tasks so they cannot run after the screen is destroyed.
        if (finishWithResultRunnable != null) {
            handler.removeCallbacks(finishWithResultRunnable);
        }
        if (finishRunnable != null) {
            handler.removeCallbacks(finishRunnable);
        }
        handler = null;
        super.onDestroy();
    }

    private DesignHeightGridView imageGridView;

    /**
     * Builds both image grids. Image attachments are appended to the editable grid, with the
     * business parameter added to their URL and stored back. Server picture files that are not
     * flagged "1" go to the read-only grid, with business "visak".
     */
    private void updateImages() {
        List<String> pictureList = new ArrayList<>(10);
        for (GCQZAttachment attachment : attachments) {
            String fileName = attachment.getFileName();
            if (FileUtils.isImage(fileName)) {
                String url = attachment.getUrl();
                if (!TextUtils.isEmpty(attachment.getBussiness()) && !url.contains("bussiness=")) {
                    url = url + "&bussiness=" + attachment.getBussiness();
                    attachment.setUrl(url);
                }
                pictureList.add(url);
            }
        }
        if (pictureList.size() > 0) {
            // addItems appends to what the grid already holds.
            gcbPictureAdapter.addItems(pictureList);
        }

        imageUrls.clear();
        List<YSQZBean.DataBean.FilesBean> lists2 = visaInfo.getData().getFiles();

        for (YSQZBean.DataBean.FilesBean file : lists2) {
            String type = file.getPmsUploadFlag();
            if ("1".equals(type) || !file.isIsPicture())
                continue;

            String documentId = file.getId();
            String baseurl = file.getOssUrl();
            String filebussiness = "visak";
            String url = C.getFileUrl(baseurl, documentId, filebussiness);
            imageUrls.add(url);

            Log.i(TAG, "updateImg: url=====> " + url);

        }
        // The array copy is what the read-only grid's click listener passes to the viewer.
        imageUrlArray = new String[imageUrls.size()];
        for (int i = 0; i < imageUrls.size(); i++) {
            imageUrlArray[i] = imageUrls.get(i);
        }
        pictureAdapter.setItems(imageUrls);
    }

    /**
     * Non-image attachments are appended to the editable list. Server files that are neither
     * pictures nor flagged "1" fill the file list, with source-3 files going into printFiles.
     */
    private void updateFileLists() {
        List<GCQZAttachment> fileList = new ArrayList<>(10);
        for (GCQZAttachment attachment : attachments) {
            String fileName = attachment.getFileName();
            if (!FileUtils.isImage(fileName)) {
                fileList.add(attachment);
            }
        }
        if (fileList.size() > 0) {
            attachmentAdapter.appendAttachments(fileList);
        }

        if (visaInfo.getData().getFiles() != null) {
            fileBeans.clear();
            printFiles.clear();
            List<YSQZBean.DataBean.FilesBean> lists = visaInfo.getData().getFiles();
            for (YSQZBean.DataBean.FilesBean file : lists) {
                String type = file.getPmsUploadFlag();
                if ("1".equals(type) || file.isIsPicture())
                    continue;
                if (file.getSource() == 3) {
                    printFiles.add(file);
                    // Only the first source-3 file is listed. Example: three such files leave
                    // printFiles at 3 and add one row, and tapping that row opens the print range
                    // dialog.
                    if (printFiles.size() > 1)
                        continue;
                }

                fileBeans.add(file);
            }
            fileAdapter.updateListData(fileBeans);
        }

    }

    /**
     * Adds up the three lists. Example: 2 attachments, 3 server images and 1 listed file show a
     * total of 6.
     */
    private void updateAttachmentCount() {
        int count = attachments.size() + imageUrls.size() + fileBeans.size();
        setTextView(docTotalText, "附件: 共" + count + "个");
    }

    /**
     * Runs on the main looper, so the list updates touch views on the UI thread. It does nothing
     * until visaInfo holds data.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (visaInfo != null && visaInfo.getData() != null) {
                updateImages();
                updateFileLists();
                updateAttachmentCount();
            }
        }
    };
    private boolean firstLoad = true;
    private Runnable scrollToTopRunnable = new Runnable() {
        @Override
        public void run() {
            scrollView.scrollTo(0, 0);
        }
    };
    /**
     * Used after a load error; it skips finish when the screen is already closing.
     */
    private Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isFinishing()) {
                Gcqz_two_Activity2.this.finish();
            }
        }
    };
    /**
     * Used after a successful audit, so the screen that opened this one gets RESULT_REFRESH.
     */
    private Runnable finishWithResultRunnable = new Runnable() {
        @Override
        public void run() {
            setResult(RESULT_REFRESH);
            finish();
        }
    };

    /**
     * Turns each picked path into a type 1 attachment with a new identity. The file name is the
     * text after the last separator and the suffix the text after the last dot; with no dot, the
     * suffix is the whole path. The size comes from the file on disk.
     */
    private void addLocalFiles(ArrayList<String> paths) {
        List<String> imagePaths = new ArrayList<>(10);
        List<GCQZAttachment> otherFiles = new ArrayList<>(10);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());

        for (String path : paths) {
            GCQZAttachment attachment = new GCQZAttachment();
            attachment.setIdentity(StringUtils.generateId());
            attachment.setSavePath(path);
            attachment.setFileName(path.substring(path.lastIndexOf(File.separator) + 1, path.length()));
            attachment.setSuffix(path.substring(path.lastIndexOf(".") + 1, path.length()));
            attachment.setFileSize(new File(path).length());
            attachment.setBussiness("visak");
            attachment.setBussinessId(mem.getId());
            attachment.setCreateDate(sdf.format(new Date()));
            attachment.setOperateType(1);// 1,新增，2，删除
            attachments.add(attachment);

            // Images go to the editable grid and other files to the attachment list. Both are also
            // kept in attachments for the next save.
            if (FileUtils.isImage(path)) {
                imagePaths.add(path);
            } else {
                otherFiles.add(attachment);
            }
        }

        if (imagePaths.size() > 0) {
            gcbPictureAdapter.addItems(imagePaths);
        }
        if (otherFiles.size() > 0) {
            attachmentAdapter.appendAttachments(otherFiles);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 3 with RESULT_OK brings files from the picker. A RESULT_REFRESH result
        // carries a chosen contract; its request code is the row index set by
        // changeContractListener.
        if (3 == requestCode && resultCode == RESULT_OK && data != null) {
            ArrayList<String> list = data.getStringArrayListExtra("return_files");
            Logger.info("选择文件返回：" + list);
            addLocalFiles(list);
        } else if (resultCode == RESULT_REFRESH && data != null) {
            Contract.DataBean.ItemsBean contact = data.getParcelableExtra("contact");
            Log.i(TAG, "onActivityReenter: 回掉成功");
            // The contract's fields fill a new row entry, with the last two values left empty.
            TurnBuckleContractInfo info = new TurnBuckleContractInfo(contact.getZxthtbh(), contact.getZhtbh(), contact.getZhtmc(), contact.getZlifnr1(), contact.getZname11(), "", "");
            turnBuckleContractGroup.setContentByChildTagIndex(info, requestCode);
        }
    }

    @Override
    public void onBackPressed() {

        // Any attachment still marked type 1 or 2 means unsaved changes, so leaving needs
        // confirmation.
        boolean needTips = false;
        for (GCQZAttachment attachment : attachments) {
            if (attachment.getOperateType() == 1 || attachment.getOperateType() == 2) {
                needTips = true;
                break;
            }
        }
        if (needTips) {
            CustomDialogHelper.showTwoButtonDialog(mContext, "温馨提示", "附件还没保存，请确认是否退出", "确认", "取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // On confirm, every attachment file with a save path under this screen's photo
                    // folder that still exists on disk is deleted.
                    for (GCQZAttachment attachment : attachments) {
                        String savePath = attachment.getSavePath();
                        if (TextUtils.isEmpty(savePath) || !savePath.startsWith(ImageNamedUtil.buildVisaManagementPath("VM_WGQR")))
                            continue;
                        File file = new File(savePath);
                        if (file.exists()) {
                            boolean result = file.delete();
                            Logger.debug("文件：" + savePath + "  删除状态：" + result);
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
    /**
     * Reads the add-sign flag and the selected sign item. Any exception is swallowed, leaving the
     * defaults: false and null.
     */
    public void readSignExtras() {
        try {
            showAddSign = getIntent().getBooleanExtra("SHOWADDSIGN", false);
            itemsBeanList = JsonUtil.fromJson(getIntent().getStringExtra(SignListActivity.SELECT_ITEM_KEY), ResponseVisaData.VisaData.ItemsBeanList.class);
        } catch (Exception e) {
        }
    }

    /**
     * The sign area shows only when the intent asks for it. Its click opens the sign list with
     * sign type code 2 and the item read in readSignExtras.
     */
    private void initSign() {
        try {
            boolean showSign = getIntent().getBooleanExtra("SHOWSIGN", false);
            findView(R.id.signView).setVisibility(showSign ? View.VISIBLE : View.GONE);
            findViewById(R.id.view_sign).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SignListActivity.startWithItems(Gcqz_two_Activity2.this, AddSignActivity.SIGN_TYPE_CODES[2], itemsBeanList);
                }
            });
        }catch (Exception e){}
    }
    /**
     * Empty text only clears the box. The no-turn-buckle label clears and disables the box,
     * scrolls, and hides the contract rows. Any other label enables the box with the required hint
     * and shows the rows.
     */
    private void applyTurnType(String turnbackstext) {
        if (StringUtils.isNullOrEmpty(turnbackstext)) {
            turnBuckleEdit.setText("");
        } else {
            if (turnbackstext.equals("非转扣")) {
                turnBuckleEdit.setText("");
                turnBuckleEdit.setHint("");
                turnBuckleEdit.setEnabled(false);
                scrollView.fullScroll(View.FOCUS_UP);
                // Example: a measured height of 3000 and a screen height of 2000 call scrollTo
                // with y = -1000.
                scrollView.scrollTo(0, -(scrollView.getMeasuredHeight() - ViewUtils2.getScreenHeight((Context) this)));
                setTurnBuckleVisible(false);
            } else {
                turnBuckleEdit.setEnabled(true);
                turnBuckleEdit.setHint("填写工作内容(必填项,1000字以内)");
                setTurnBuckleVisible(true);
            }
        }
    }
    /**
     * Hiding also clears the contract rows, so hidden rows are not kept.
     */
    private void setTurnBuckleVisible(boolean visible) {
        if (visible)
            turnBuckleContractGroup.setVisibility(View.VISIBLE);
        else {
            turnBuckleContractGroup.clearItems();
            turnBuckleContractGroup.setVisibility(View.GONE);
        }
    }
}
