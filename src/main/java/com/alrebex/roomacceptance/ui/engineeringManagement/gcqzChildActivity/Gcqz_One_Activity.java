/*
 * Shows one engineering visa record loaded from the server and lets the user attach, view and
 * remove photos and files before moving on to the audit screen. onCreate binds views, reads the
 * intent, creates the backing lists and adapters, wires listeners and then posts the detail
 * request. A successful response is parsed into visaInfo and seeds the shared attachments list.
 * updateUI then fills the text fields, the approval progress and the work-letter tree, and its
 * handler message refreshes the image grids, file lists and attachment count. Attachment edits are
 * only marked in place (operate type 1 for new, 2 for pending delete) until saveAttachments
 * uploads the new ones, deletes the marked ones and, when asked, opens HandleAuditActivity.
 */
package com.alrebex.roomacceptance.ui.engineeringManagement.gcqzChildActivity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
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
import com.alrebex.roomacceptance.adapter.ExpandableGroupAdapter;
import com.alrebex.roomacceptance.adapter.graidAdapter.NetImgAdapter;
import com.alrebex.roomacceptance.adapter.recycleAdapter.item.AppFileAdapter;
import com.alrebex.roomacceptance.adapter.recycleAdapter.item.AttachmentAdapter;
import com.alrebex.roomacceptance.adapter.recycleAdapter.item.FileAdapter;
import com.alrebex.roomacceptance.adapter.recycleAdapter.item.ApprovesTotalAdapter;
import com.alrebex.roomacceptance.adapter.recycleAdapter.layoutManager.FullyLinearLayoutManager;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.mgr.AppSession;
import com.alrebex.roomacceptance.model.EngineerVisaInfo;
import com.alrebex.roomacceptance.model.GCQZAttachment;
import com.alrebex.roomacceptance.model.Mem;
import com.alrebex.roomacceptance.model.WorkLetter;
import com.alrebex.roomacceptance.model.WorkerFlow;
import com.alrebex.roomacceptance.model.YSQZBean;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.InputDialog;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.FileDisplayActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.QzlcActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.TurnToToHoldActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.ViewPagerActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.WebBroswerActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.todo.TodoDQYDetailActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.attachment.AttachmentUtils;
import com.alrebex.roomacceptance.ui.engineeringManagement.params.ParamsManager;
import com.alrebex.roomacceptance.ui.fileSelector.activity.SelectFilesDialogActivity;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.FileUtils;
import com.alrebex.roomacceptance.util.ImageNamedUtil;
import com.alrebex.roomacceptance.util.JsonUtil;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.http.HttpUtils;
import com.alrebex.roomacceptance.wiget.CommonHeaderView;
import com.alrebex.roomacceptance.wiget.CustomNetScrollView;
import com.alrebex.roomacceptance.wiget.DesignHeightGridView;
import com.alrebex.roomacceptance.wiget.HovztionalFlowLinearLayout;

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

public class Gcqz_One_Activity extends BaseActivity {

    /**
     * Record handed in through the "type" extra. Its id keys the detail request, the recall
     * request and the business id of every newly picked attachment, so it must be present before
     * requestData runs.
     */
    private Mem mem;
    /**
     * Parsed detail response. It stays null until the first successful load, which is why the
     * header turn-over action and openHandleAudit return early on null.
     */
    private EngineerVisaInfo visaInfo;
    /**
     * Approval history passed to QzlcActivity from the header's right icon. It starts as an empty
     * list from initLists and is replaced by the server value in updateUI.
     */
    private List<YSQZBean.DataBean.ApproveDetailsBean> approveDetails;
    private boolean isPending = false;
    /** 工程变附件是否可以变更 */
    private boolean canEditAttachment = false;
    /** 附件操作类型：1 为新增未保存，2 为待删除 */
    private List<GCQZAttachment> attachments = new ArrayList<>(10);

    /**
     * Save button for attachment edits. initLists shows it, together with takePhotoView, only when
     * canEditAttachment is true.
     */
    private View saveFilesView;
    private ImageView takePhotoView;

    /**
     * Holds both server images taken from attachments and local images picked in this session. Its
     * adapter's current items are what the full-screen viewer opens on tap.
     */
    private DesignHeightGridView gcbPicGridView;//工程变图片
    private NetImgAdapter gcbPicAdapter;//工程变图片adapter

    /**
     * Lists the non-image attachments, both those loaded from the server and those picked locally.
     */
    private RecyclerView docRecyclerView;//附件列表
    private AttachmentAdapter docAdapter;//附件列表适配器
    /**
     * Opens an input dialog whose text is sent as the reason in recallApproval.
     */
    private TextView recallText;

    private static final String TAG = "Gcqz_One_Activity";
    /**
     * Static, so its value outlives this instance. When it is true at onResume the screen returns
     * result 200 and finishes; onCreate, onResume and onDestroy all reset it to false.
     */
    public static boolean shouldFinishOnResume = false;
    private CustomNetScrollView scrollView;
    private CommonHeaderView headerView;
    /**
     * Ensures the delayed scroll to the top runs only after the first successful load.
     */
    private boolean firstLoad = true;

    /**
     * Built in updateUI from the work letters, one entry per letter; childNames[i] holds the child
     * names of group i.
     */
    private String[] groupNames;
    private String[][] childNames;
    private ExpandableGroupAdapter groupAdapter;
    /**
     * Indexed by group position in the group and child click listeners. It is null until updateUI
     * first runs; those listeners then do nothing and report the click as handled.
     */
    private List<WorkLetter> workLetters;
    private ExpandableListView expandableListView;

    /**
     * imageAdapter shows site or APP pictures and pcImageAdapter shows PC pictures. Each wraps the
     * matching URL list that updateImages later refills.
     */
    private NetImgAdapter imageAdapter, pcImageAdapter;
    private DesignHeightGridView imageGridView, pcImageGridView;

    private List<String> imageUrls, pcImageUrls;
    /**
     * Array copies of the URL lists, because ViewPagerActivity.startWithUrls takes a String array.
     * They are rebuilt whenever the lists are refilled.
     */
    private String[] imageUrlArray, pcImageUrlArray;

    private RecyclerView docTypeRecyclerView, appDocRecyclerView;//文件列表
    private List<YSQZBean.DataBean.FilesBean> fileList;//文件列表数据
    private List<YSQZBean.DataBean.AppFilesBean> appFileList;//APP文件列表数据
    private FileAdapter fileAdapter;//文件列表的适配器
    private AppFileAdapter appFileAdapter;

    private RecyclerView horizontalRecyclerView;
    /**
     * Approver list shown in both the horizontal list and the flow layout. updateImages and
     * updateUI write each entry's result code before either view is updated.
     */
    private List<YSQZBean.DataBean.ApprovesBean> approvesList;
    private ApprovesTotalAdapter approvesAdapter;
    private HovztionalFlowLinearLayout flowLayout;

    /**
     * Handed to the group adapter. It reads a map stored in the clicked view's tag and toggles the
     * group stored under "groupPosition".
     */
    private View.OnClickListener groupClickListener;
    private TextView approveButton;
    private View stateView;
    private ImageView stateIcon;

    /**
     * Posted 500 ms after the first successful load so the scroll view starts at the top once
     * content has been added.
     */
    private Runnable scrollToTopTask = new Runnable() {
        @Override
        public void run() {
            scrollView.scrollTo(0, 0);
        }
    };

    /**
     * Posted one second after a failed load. The isFinishing check prevents a second finish call
     * if the user has already left, and onDestroy removes it from the handler.
     */
    private Runnable finishTask = new Runnable() {
        @Override
        public void run() {
            if (!isFinishing()) {
                finish();
            }
        }
    };

    // 数据加载完成后刷新图片、文件列表和附件数量
    private Handler handler = new Handler(Looper.getMainLooper()) {
        // The null guard matters because updateImages and updateFileLists call visaInfo.getData()
        // directly.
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

    /**
     * The call order matters. parseIntent hides approveButton, so bindViews must run first.
     * initLists and initAdapters read canEditAttachment, which parseIntent sets. Listeners are
     * attached to adapters that initAdapters creates, and both must exist before the response can
     * update them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gcqz_one);
        // Clears a true value left by an earlier instance, which would otherwise finish this
        // screen on its first onResume.
        shouldFinishOnResume = false;
        bindViews();
        parseIntent();
        initLists();
        initAdapters();
        initListeners();
        requestData();
    }


    /**
     * Reads the edit permission (default false) and the status (default 3). Status 2 hides the
     * approve button here, but a successful load later sets that button's visibility again from
     * the approval state.
     */
    private void parseIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        }
        // requestData reads mem.getId(), so this extra is a precondition for loading.
        mem = intent.getParcelableExtra("type");
        if (intent == null) {
            return;
        }
        canEditAttachment = intent.getBooleanExtra("isCanEditGCBAttachment", false);
        int type = intent.getIntExtra("status", 3);
        if (type == 2) {
            approveButton.setVisibility(View.GONE);
        }
    }

    /**
     * Called from updateUI only after groupNames and childNames are filled. Each call builds a new
     * adapter from the current arrays.
     */
    private void initExpandableList() {
        groupClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter is expected to store a map holding the key groupPosition in the
                // view's tag; this listener toggles that group itself.
                Map<String, Integer> map = (Map<String, Integer>) v.getTag();
                int groupPosition = map.get("groupPosition");
                if (expandableListView.isGroupExpanded(groupPosition)) {
                    expandableListView.collapseGroup(groupPosition);
                } else {
                    expandableListView.expandGroup(groupPosition);
                }
            }
        };
        groupAdapter = new ExpandableGroupAdapter(groupNames, childNames, this, groupClickListener);
        expandableListView.setAdapter(groupAdapter);
        // 默认展开第一组
        expandableListView.expandGroup(0);
        // 同一时间只展开一组
        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Collapses every other group so only one stays open. With three groups, expanding
                // group 1 collapses groups 0 and 2.
                for (int i = 0; i < groupNames.length; i++) {
                    if (i != groupPosition) {
                        expandableListView.collapseGroup(i);
                    }
                }
            }
        });
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
                                        long id) {
                // Returning true consumes the click, so the list's built-in expand and collapse
                // never runs. Group toggling therefore happens only through groupClickListener.
                if (workLetters == null) {
                    return true;
                }
                // Opens the work letter's web page with "&order=true" appended when the letter has
                // a non-blank id. A blank id does nothing.
                String childId = workLetters.get(groupPosition).getWorkLetterId();
                if (!StringUtils.isBlank(childId)) {
                    WebBroswerActivity.startBrowser(C.getWorkH5Url(Gcqz_One_Activity.this, childId) + "&order=true", Gcqz_One_Activity.this);
                }
                return true;
            }
        });
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                if (workLetters == null) {
                    return true;
                }
                // Opens the detail screen for the tapped child's id. Returning false leaves the
                // list's default child-click handling in place.
                String workLetterId = workLetters.get(groupPosition).getChildList().get(childPosition).getId();
                TodoDQYDetailActivity.start(Gcqz_One_Activity.this, TodoDQYDetailActivity.class, new WorkerFlow.DataBean.ItemsBean.SubWorkItemListBean(3, workLetterId));
                return false;
            }
        });
    }

    /**
     * Returns silently when there is no network. Otherwise it shows the loading dialog and posts
     * the id and user id with a 30-second timeout.
     */
    private void requestData() {
        if (!isNetConnect()) {
            return;
        }

        showLoadDialog();
        String url = C.getVisakInfoUrl();
        Log.i(TAG, "requestNetData: url====> " + url);
        Log.i(TAG, "requestNetData: parmas=====> " + ParamsManager.buildIdInfoParams(this, mem.getId(), AppSession.getUserId(this)));
        HttpUtils.postWithTimeout(this, url, ParamsManager.buildIdInfoParams(this, mem.getId(), AppSession.getUserId(this)), 30 * 1000, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String result, Object data) {
                // onDestroy sets handler to null, so a response arriving after the screen is
                // destroyed is dropped here.
                if (handler == null) {
                    return;
                }
                Logger.infoLongWithTag(TAG, "onSuccess: result=====> " + result);
                closeLoadDialog();
                // If parsing fails or data is missing, the dialog is already closed and the screen
                // stays empty.
                visaInfo = JsonUtil.fromJson(result, EngineerVisaInfo.class);
                if (visaInfo == null || visaInfo.getData() == null) {
                    return;
                }
                // Clearing before the refill means a repeated load replaces the server attachments
                // instead of appending them again.
                attachments.clear();
                attachments.addAll(AttachmentUtils.toAttachmentList(visaInfo.getData().getFiles()));
                // updateUI runs only when success is true. A response with data but success false
                // still refills attachments, but no refresh message is sent to the handler.
                if (visaInfo != null && visaInfo.isSuccess() && visaInfo.getData() != null) {
                                        updateUI();
                }
                // While approval is in progress the button is shown unless the sequence is the
                // string "8". When approval is not in progress it is always hidden.
                if (visaInfo.getData().isApproveing()) {
                    if ("8".equals(visaInfo.getData().getApproveSequence())) {
                        approveButton.setVisibility(View.GONE);
                    } else {
                        approveButton.setVisibility(View.VISIBLE);
                    }
                    headerView.setIconVisibity(true, true, false);
                } else {
                    approveButton.setVisibility(View.GONE);
                    headerView.setIconVisibity(true, true, false);
                }
                // Only the first load schedules the scroll to the top.
                if (firstLoad) {
                    firstLoad = false;
                    handler.postDelayed(scrollToTopTask, 500);
                }
            }

            @Override
            public void onError(String errMsg, int errorCode, String result) {
                // Same destroyed-screen guard as onSuccess.
                if (handler == null) {
                    return;
                }
                closeLoadDialog();
                Log.i(TAG, "onError: " + errMsg + ", " + errorCode);
                showMessage(errMsg);
                // A failed load shows the error and closes the screen one second later through
                // finishTask.
                handler.postDelayed(finishTask, 1000);
            }
        });
    }

    private TextView buildingText, constructionOrgText, selectTimeText,
            approverText, serialNumberText, commencedDateText, endDateText,
            projectTypeText, visaTypeText, visaContentText, docTotalText;
    private TextView contractText;
    private TextView presenterUnitText;
    private TextView confirmText;

    /**
     * Precondition: visaInfo and its data are non-null, which the single caller checks. It ends by
     * sending the handler message that refreshes images, file lists and the attachment count.
     */
    private void updateUI() {
        setTextView(buildingText, visaInfo.getData().getCompany());
        setTextView(constructionOrgText, visaInfo.getData().getProjectName());
        setTextView(selectTimeText, visaInfo.getData().getContractName());
        setTextView(approverText, visaInfo.getData().getGcName());
        setTextView(commencedDateText, visaInfo.getData().getDatecommenced());
        setTextView(endDateText, visaInfo.getData().getEnddata());
        setTextView(projectTypeText, visaInfo.getData().getWorkscategoryParseData(visaInfo.getData().getWorkscategory()));
        setTextView(visaTypeText, visaInfo.getData().getParseSquenceToString(visaInfo.getData().getVisaType()));
        setTextView(visaContentText, visaInfo.getData().getVisacontant());
        setTextView(serialNumberText, visaInfo.getData().getSerialNumber());
        setTextView(contractText, visaInfo.getData().getContractName());
        setTextView(presenterUnitText, visaInfo.getData().getPresenterUnit());
        setTextView(confirmText, visaInfo.getData().isConfirm() ? "是" : "否");
        if (visaInfo.getData().getApproves() != null) {
            approvesList = visaInfo.getData().getApproves();
            // Resets every approver's result to "0" before the sequence marks progress.
            for (int i = 0; i < approvesList.size(); i++) {
                approvesList.get(i).setApproveResult("0");
            }

            for (int i = 0, size = approvesList.size(); i < size; i++) {
                approvesList.get(0).setApproveResult("0");
            }
            // A non-numeric sequence makes Integer.valueOf throw NumberFormatException, and a
            // sequence larger than the approver count would index past the list.
            int squence = visaInfo.getData().getApproveSequence() == null ? 0 : Integer.valueOf(visaInfo.getData().getApproveSequence());
            if (!(visaInfo.getData().getApproveSequence() == null) && !(visaInfo.getData().getStatus() == null) && squence > 0) {
                if (squence == 1) {
                    approvesList.get(0).setApproveResult("4");
                }
                // Worked example with five approvers and sequence 3: indices 0 to 2 become "1",
                // then index 2 is overwritten with "4", and indices 3 and 4 keep "0".
                for (int i = 0; i < squence; i++) {
                    approvesList.get(i).setApproveResult("1");
                }
                approvesList.get(squence - 1).setApproveResult("4");
                // Status 4 overrides the progress marks and sets every approver to "1".
                if (Integer.valueOf(visaInfo.getData().getStatus()) == 4) {
                    for (int i = 0; i < approvesList.size(); i++) {
                        approvesList.get(i).setApproveResult("1");
                    }
                }
                // The views are refreshed only when both sequence and status are present and the
                // sequence is above zero; otherwise neither view receives the new list.
                approvesAdapter.updateListData(approvesList);
                flowLayout.setApproves(approvesList);
            }
        }

        approveDetails = visaInfo.getData().getApproveDetails();

        String evidencesobj = visaInfo.getData().getEvidencesobj();
        Log.i(TAG, "updateUI: 工作函内容=====> " + evidencesobj);
        // Replaced on every load and left empty when evidencesobj is blank.
        workLetters = new ArrayList<>();
        if (!TextUtils.isEmpty(evidencesobj)) {
            try {
                if (evidencesobj.isEmpty()) {
                    return;
                }
                // evidencesobj holds a JSON array. getString returns each element's text, which
                // JsonUtil turns into one WorkLetter.
                JSONArray array = new JSONArray(evidencesobj);
                for (int i = 0; i < array.length(); i++) {
                    String itemDetail = array.getString(i);
                    WorkLetter workLetter = JsonUtil.fromJson(itemDetail, WorkLetter.class);
                    workLetters.add(workLetter);
                }

                groupNames = new String[workLetters.size()];
                childNames = new String[groupNames.length][];
                for (int i = 0; i < groupNames.length; i++) {
                    groupNames[i] = workLetters.get(i).getWorkLetterName();
                    // A letter with no name is labelled "确认类签证" only when the visa is a
                    // confirmation visa.
                    if(TextUtils.isEmpty(groupNames[i]) && visaInfo.getData().isConfirm()) {
                        groupNames[i] = "确认类签证";
                    }
                    // Each letter's child list must be non-null, because its size sets the length
                    // of that group's child array.
                    String[] cns = new String[workLetters.get(i).getChildList().size()];
                    for (int j = 0; j < workLetters.get(i).getChildList().size(); j++) {
                        cns[j] = workLetters.get(i).getChildList().get(j).getName();
                    }
                    childNames[i] = cns;
                }

                initExpandableList();
                // Scrolls back to the top 500 ms later, after the rebuilt list has been laid out.
                scrollView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(View.FOCUS_BACKWARD);
                    }
                }, 500);

            } catch (JSONException jse) {
                jse.printStackTrace();
            }
        }

        // Any message to handler refreshes images, file lists and the attachment count; the
        // value 250 is not read. A JSON parse error still falls through to it.
        handler.sendEmptyMessage(250);
    }

    /**
     * Depends on canEditAttachment from parseIntent. The lists created here are the same objects
     * that initAdapters hands to the adapters.
     */
    private void initLists() {
        if(!canEditAttachment) {
            saveFilesView.setVisibility(View.GONE);
            takePhotoView.setVisibility(View.GONE);
        }else {
            saveFilesView.setVisibility(View.VISIBLE);
            takePhotoView.setVisibility(View.VISIBLE);
        }

        // These list objects are shared with imageAdapter and pcImageAdapter. updateImages clears
        // and refills them in place instead of replacing them.
        imageUrls = new ArrayList<>();
        pcImageUrls = new ArrayList<>();

        fileList = new ArrayList<>();
        appFileList = new ArrayList<>();

        approvesList = new ArrayList<>();
        approveDetails = new ArrayList<>();
    }

    private void initAdapters() {
        docRecyclerView.setLayoutManager(new FullyLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Both attachment views start empty and receive canEditAttachment. updateImages,
        // updateFileLists and addSelectedFiles append to them later.
        docAdapter = new AttachmentAdapter(new ArrayList<GCQZAttachment>(), mContext, canEditAttachment);
        docRecyclerView.setAdapter(docAdapter);

        //工程变更图片
        gcbPicAdapter = new NetImgAdapter(new ArrayList(), this, canEditAttachment);
        gcbPicGridView.setAdapter(gcbPicAdapter);
        imageAdapter = new NetImgAdapter(imageUrls, this);
        imageGridView.setAdapter(imageAdapter);
        pcImageAdapter = new NetImgAdapter(pcImageUrls, this);
        pcImageGridView.setAdapter(pcImageAdapter);

        //文件
        docTypeRecyclerView.setLayoutManager(new FullyLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        fileAdapter = new FileAdapter(fileList, this);
        docTypeRecyclerView.setAdapter(fileAdapter);

        //审核人员
        horizontalRecyclerView.setLayoutManager(new FullyLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        approvesAdapter = new ApprovesTotalAdapter(approvesList, this);
        horizontalRecyclerView.setAdapter(approvesAdapter);

        appDocRecyclerView.setLayoutManager(new FullyLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        appFileAdapter = new AppFileAdapter(appFileList, this);
        appDocRecyclerView.setAdapter(appFileAdapter);
    }

    /**
     * Wires taps on grids, lists, header icons and buttons. Every listener that changes
     * attachments works on the shared attachments list.
     */
    private void initListeners() {
        saveFilesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves attachment edits without opening the audit screen afterwards.
                saveAttachments(false);
            }
        });

        takePhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Local picks go under the "VM_WGQR" visa folder, the same prefix onBackPressed
                // uses to find local files to delete. The name prefix is random, at most 15 photos
                // can be taken, and request code 3 is the one onActivityResult checks.
                String rootPath = ImageNamedUtil.buildVisaManagementPath("VM_WGQR");
                String photoName = StringUtils.randomId();
                Intent intent = new Intent(mContext, SelectFilesDialogActivity.class);
                intent.putExtra("ROOTPATH", rootPath);
                intent.putExtra("SUBPATH", "");
                intent.putExtra("PHOTONAMEPREFIX", photoName);
                intent.putExtra("PASSEXISTPHOTOS", new ArrayList<String>());
                intent.putExtra("maxTakePhotoCount", 30 / 2);
                startActivityForResult(intent, 3);

            }
        });

        // Server URLs (starting with "http") are matched against each attachment's url, and local
        // paths against its save path. An unsaved new attachment (type 1) is removed outright; any
        // other match is marked 2 so the next save deletes it. With no match, nothing changes.
        gcbPicAdapter.setListener(new NetImgAdapter.OnImageRemovedListener() {
            @Override
            public void onImageRemoved(String url) {
                GCQZAttachment targetAttachment = null;
                if (url.startsWith("http") || url.startsWith("https")) {
                    for (GCQZAttachment attachment : attachments) {
                        if (!TextUtils.isEmpty(attachment.getUrl()) && attachment.getUrl().equals(url)) {
                            targetAttachment = attachment;
                            break;
                        }
                    }
                } else {
                    for (GCQZAttachment attachment : attachments) {
                        if (attachment.getSavePath().equals(url)) {
                            targetAttachment = attachment;
                            break;
                        }
                    }
                }

                if (targetAttachment != null) {
                    if (targetAttachment.getOperateType() == 1) {
                        attachments.remove(targetAttachment);
                    } else {
                        targetAttachment.setOperateType(2);
                    }
                }
            }
        });

        gcbPicGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses the adapter's current items, so the viewer includes unsaved local images in
                // grid order.
                List<String> urls = gcbPicAdapter.items;
                String[] paths = new String[urls.size()];
                paths = urls.toArray(paths);
                ViewPagerActivity.startWithUrls(mContext,paths,position);
            }
        });

        docAdapter.setListener(new AttachmentAdapter.AttachmentListener() {
            @Override
            public void onItemClick(int tag, GCQZAttachment attachment) {
                // Prefers the local save path and falls back to the server url. When the url lacks
                // a bussiness parameter and the attachment has one, it is appended; "…?id=7" with
                // bussiness "visak" becomes "…?id=7&bussiness=visak".
                String url = attachment.getSavePath();
                if(TextUtils.isEmpty(url)) {
                    url = attachment.getUrl();
                }
                if(!TextUtils.isEmpty(url) && !url.contains("bussiness=") && !TextUtils.isEmpty(attachment.getBussiness())) {
                    url += "&"+"bussiness="+attachment.getBussiness();
                }
                FileDisplayActivity.openDocumentWithoutPrint(mContext, url, attachment.getSuffix());
            }

            @Override
            public void onDelete(GCQZAttachment attachment) {
                // Matches by identity, then applies the same rule as image removal: type 1 is
                // dropped and anything else is marked 2.
                GCQZAttachment targetAttachment = null;
                for (GCQZAttachment att : attachments) {
                    if (att.getIdentity().equals(attachment.getIdentity())) {
                        targetAttachment = att;
                        break;
                    }
                }

                if (targetAttachment != null) {
                    if (targetAttachment.getOperateType() == 1) {
                        attachments.remove(targetAttachment);
                    } else {
                        targetAttachment.setOperateType(2);
                    }
                }
            }
        });

        recallText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the recall request is sent with the entered text
                // as the reason.
                new InputDialog(mContext, new InputDialog.InputListener() {
                    @Override
                    public void onConfirm(Dialog dialog, String input) {
                        dialog.dismiss();
                        recallApproval(input);
                    }
                }).show();
            }
        });

        imageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ViewPagerActivity.startWithUrls(Gcqz_One_Activity.this, imageUrlArray, position);
            }
        });

        pcImageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ViewPagerActivity.startWithUrls(Gcqz_One_Activity.this, pcImageUrlArray, position);
            }
        });

        headerView.setHeaderListener(new CommonHeaderView.HeaderListener() {
            @Override
            public void clickLeft() {
                onBackPressed();
            }

            @Override
            public void clickRight() {
                // The cast requires approveDetails to be an ArrayList; initLists creates one, but
                // updateUI replaces it with the server list.
                Intent i = new Intent(Gcqz_One_Activity.this, QzlcActivity.class);
                i.putParcelableArrayListExtra("QzlcActivity", (ArrayList<? extends Parcelable>) approveDetails);
                startActivity(i);
            }

            @Override
            public void clickRight2() {
                // Opens the turn-over screen with request code 200. The last argument is true only
                // when the approval sequence is "6".
                if(visaInfo == null) {
                    return;
                }

                //转办
                TurnToToHoldActivity.startForResult(Gcqz_One_Activity.this, 200, visaInfo.getData().getApproveSequence(),visaInfo.getData().getId(),visaInfo.getData().getProjectId(),C.getVisakTurnOthersUrl(),visaInfo.getData().getRoleType(), C.getRoleUserListUrl(), visaInfo.getData().getApproveSequence().equals("6"));
            }
        });

        fileAdapter.setListener(new FileAdapter.FileClickListener() {
            @Override
            public void onItemClick(int tag, YSQZBean.DataBean.FilesBean file) {
                // Resolves the server file's URL from its OSS url, id and business tag, then opens
                // it without printing.
                String id = file.getId();
                String url = file.getOssUrl();
                url = C.resolveFileUrl(url, id, file.getBussiness());
                FileDisplayActivity.openDocumentWithoutPrint(Gcqz_One_Activity.this, url, file.getFileType());
            }
        });

        appFileAdapter.setListener(new AppFileAdapter.AppFileClickListener() {
            @Override
            public void onItemClick(int tag, YSQZBean.DataBean.AppFilesBean file) {
                String id = file.getId();
                String url = file.getOssUrl();
                url = C.resolveFileUrl(url, id, file.getBussiness());
                FileDisplayActivity.openDocumentWithoutPrint(Gcqz_One_Activity.this, url, file.getFileType());
            }
        });

        approveButton.setOnClickListener(new View.OnClickListener() {
            @Override
                public void onClick(View v) {
                    // Saves attachment edits first and opens the audit screen only after the save
                    // chain completes.
                    saveAttachments(true);
            }
        });

        // docGroupExpanded starts false, so the first tap shows the attachment group and switches
        // the icon to the down arrow.
        toggleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(docGroupExpanded) {
                    toggleIcon.setImageResource(R.drawable.common_shrink_right);
                    docGroupView.setVisibility(View.GONE);
                    docGroupExpanded = false;
                }else {
                    toggleIcon.setImageResource(R.drawable.common_shrink_down);
                    docGroupView.setVisibility(View.VISIBLE);
                    docGroupExpanded = true;
                }

            }
        });

    }

    /**
     * Sends the loaded data, the no-contract fields, the turn-buckle list and the approver list to
     * HandleAuditActivity. The list casts require both server lists to be ArrayLists.
     */
    private void openHandleAudit() {
        if(visaInfo == null) {
            return;
        }
        Intent intent = new Intent(Gcqz_One_Activity.this, HandleAuditActivity.class);
        intent.putExtra("HandleAuditActivity", visaInfo.getData());
        intent.putExtra("noContract", visaInfo.getData().getNoContract());
        intent.putExtra("noContractRemark", visaInfo.getData().getNoContractRemark());
        intent.putParcelableArrayListExtra("turnBuckleContractInfoList", (ArrayList<? extends Parcelable>) visaInfo.getData().getTurnBuckleList());
        intent.putParcelableArrayListExtra("DataBeanList", (ArrayList<? extends Parcelable>) visaInfo.getData().getApproves());
        startActivity(intent);
    }


    /**
     * Binds every view once. The header icons are set here and set again after each load.
     */
    private void bindViews() {
        saveFilesView = findViewById(R.id.tv_save_files);
        takePhotoView = (ImageView) findViewById(R.id.iv_take_photo);
        gcbPicGridView = findView(R.id.gv_gcb_picture);//工程变更图片列表
        docRecyclerView = findView(R.id.rv_gcb_doc);
        recallText = findView(R.id.tv_recall);
        scrollView = findView(android.support.design.R.id.scrollView);
        headerView = findView(R.id.common_head);
        headerView.setIconVisibity(true, true, false);
        buildingText = findView(R.id.buildingtext);
        constructionOrgText = findView(R.id.tv_construction_organization);
        selectTimeText = findView(R.id.tv_select_time);
        approverText = findView(R.id.tv_chu_shen_ren);
        serialNumberText = findView(R.id.tv_qzwbbh);
        contractText = findView(R.id.tv_hetong);
        presenterUnitText = findView(R.id.tv_select_time);
        confirmText = findView(R.id.tv_qrlqz);
        commencedDateText = findView(R.id.textView45);
        endDateText = findView(R.id.tv_endTime);
        projectTypeText = findView(R.id.project_type);
        visaTypeText = findView(R.id.tv_visaType);
        visaContentText = findView(R.id.tv_qzLy);
        imageGridView = findView(R.id.image_gridview);
        pcImageGridView = findView(R.id.pc_image_gridview);

        docTypeRecyclerView = findView(R.id.recyclerView_docType);
        appDocRecyclerView = findView(R.id.app_recyclerView_docType);

        approveButton = (TextView) findView(R.id.tv_shen_he);

        horizontalRecyclerView = findView(R.id.horztional_recyclerView);
        flowLayout = findView(R.id.hovztionFlowLinearLayout);
        stateView = findView(R.id.gzh_stateView);
        stateIcon = findView(R.id.iv_gzh);
        expandableListView = findView(R.id.elv_01);

        docTotalText = findView(R.id.tv_doc_total);
        // The mobile document status view and its label are always hidden on this screen.
        View llDoc2= findView(R.id.mobile_doc_tatus_view);
        llDoc2.setVisibility(View.GONE);
        View tvMobileDoc = findView(R.id.textView46);
        tvMobileDoc.setVisibility(View.GONE);
//附件标题作为折叠控制区
        toggleView = findView(R.id.gzh_stateView2);
        toggleIcon = findView(R.id.iv_doc_total);
        docGroupView = findView(R.id.doc_group);
    }

    private View toggleView;
    private View docGroupView;
    private ImageView toggleIcon;
    /**
     * Tracks whether the attachment group is visible; toggleView flips it together with the icon.
     */
    private boolean docGroupExpanded = false;

    /**
     * Splits attachments into new (type 1) and pending delete (type 2), then runs uploads first,
     * deletions second and the audit screen last when finishAfter is true. Example: two new and
     * one marked gives upload two, then delete one, then audit.
     */
    private void saveAttachments(final boolean finishAfter) {
        final List<GCQZAttachment> addList = new ArrayList<>(attachments.size());
        final List<GCQZAttachment> deleteList = new ArrayList<>(attachments.size());
        for (GCQZAttachment att : attachments) {
            if (att.getOperateType() == 1) {
                addList.add(att);
            } else if (att.getOperateType() == 2) {
                deleteList.add(att);
            }
        }

        // With nothing to save, approving goes straight to the audit screen, while the save button
        // only shows "无修改".
        if (addList.size() == 0 && deleteList.size() == 0) {
            if (finishAfter) {
                openHandleAudit();
            } else {
                showMessage("无修改");
            }
        } else if (addList.size() > 0) {
            // 先上传新增附件，再删除待删除附件
            AttachmentUtils.uploadWithSizeCheck(mContext, addList, new AttachmentUtils.UploadCallback() {
                @Override
                public void onUploadFinished(List<GCQZAttachment> failList) {
                    // A null fail list ends the chain, so no deletion or audit screen follows.
                    if (failList == null) {
                        return;
                    }
                    if (deleteList.size() > 0) {
                        deleteAttachments(deleteList, finishAfter);
                    } else {
                        if (finishAfter) {
                            openHandleAudit();
                        }
                    }
                }

                @Override
                public void onUploadProgress(boolean success, int progress, int total) {

                }
            });
        } else if (deleteList.size() > 0) {
            deleteAttachments(deleteList, finishAfter);
        } else {
            if (finishAfter) {
                openHandleAudit();
            }
        }
    }

    /**
     * Only a fully successful delete removes the entries from attachments and continues to the
     * audit screen. Any failure leaves them all marked 2, so the next save sends them again.
     */
    private void deleteAttachments(final List<GCQZAttachment> deleteList, final boolean finishAfter) {
        AttachmentUtils.deleteAttachments(mContext, deleteList, new AttachmentUtils.DeleteCallback() {
            @Override
            public void onDeleteResult(boolean allSuccess, List<GCQZAttachment> failList) {
                if (allSuccess) {
                    attachments.removeAll(deleteList);

                    if (finishAfter) {
                        openHandleAudit();
                    }
                }
            }
        });
    }

    /**
     * 撤回审批
     *
     * @param reason 撤回理由
     */
    private void recallApproval(String reason) {
        // Needs a network connection and a loaded visaInfo, because the request carries the
        // current approval sequence. Reasons containing emoji are rejected before any request is
        // made.
        if (!isNetConnect()) {
            return;
        }

        boolean isEmoji = StringUtils.containsEmoji((CharSequence) reason);
        if (isEmoji) {
            showMessage("不支持emoji表情输入");
            return;
        }

        String url = C.getVisakOverruleUrl();
        showLoadDialog();
        HttpUtils.postAsync(this, url, ParamsManager.buildApproveParams(this, mem.getId(), reason, visaInfo.getData().getApproveSequence()), new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String result, Object data) {
                Log.i(TAG, "onSuccess: ====> " + result);
                closeLoadDialog();

                try {
                    JSONObject jsob = new JSONObject(result);
                    // Only a "success" field set to true counts. On success the screen returns
                    // result 200 and closes; a malformed body shows the parse error message.
                    if (jsob.has("success") && jsob.getBoolean("success")) {
                        showMessage("退回成功");
                        setResult(200);
                        finish();
                    } else {
                        showMessage("退回失败");
                    }
                } catch (JSONException jsone) {
                    showMessage(jsone.getMessage());
                }
            }

            @Override
            public void onError(String errMsg, int errorCode, String result) {
                Log.i(TAG, "onError: error====> " + errMsg + ", errorCode ====> " + errorCode);
                closeLoadDialog();
                showMessage(errMsg);
            }
        });
    }

    /**
     * Worked example: three attachments, two site images and one server file give "附件: 共6个".
     * imageUrls holds whatever updateImages last set.
     */
    private void updateAttachmentCount() {
        int size = attachments.size() + imageUrls.size() + fileList.size();
        setTextView(docTotalText, "附件: 共" + size + "个");
    }

    /**
     * Image attachments go to gcbPicAdapter, the server site or APP pictures to imageAdapter, and
     * the PC pictures to pcImageAdapter. A null PC file list returns early and leaves the PC grid
     * unchanged.
     */
    private void updateImages() {
        List<String> imageUrls = new ArrayList<>(10);
        for (GCQZAttachment attachment : attachments) {
            if (FileUtils.isImage(attachment.getFileName())) {
                String url = attachment.getUrl();
                // Writing the extended url back to the attachment keeps it equal to the grid
                // entry, so the exact-url match in onImageRemoved still finds it.
                if(!TextUtils.isEmpty(attachment.getBussiness()) && !url.contains("bussiness=")) {
                    url += "&"+"bussiness="+attachment.getBussiness();
                    attachment.setUrl(url);
                }
                imageUrls.add(url);
            }
        }
        // addItems adds to the grid, so it receives only this call's image attachments.
        if (imageUrls.size() > 0) {
            gcbPicAdapter.addItems(imageUrls);
        }

        //更新现场图片
        this.imageUrls.clear();
        // Skips files flagged "1" for PMS upload and files that are not pictures, then resolves
        // each URL with the "visak" business tag.
        if (visaInfo.getData().getFiles() != null) {
        for (YSQZBean.DataBean.FilesBean file : visaInfo.getData().getFiles()) {
            if ("1".equals(file.getPmsUploadFlag())) {
                //从PMS上传的不显示
                continue;
            }
            if (!file.isIsPicture()) {
                continue;
            }
            String id = file.getId();
            String url = file.getOssUrl();
            url = C.resolveFileUrl(url, id, "visak");
            this.imageUrls.add(url);
        }
        }

        // Rebuilt after each refill so a tap opens the same URLs the grid shows.
        imageUrlArray = new String[this.imageUrls.size()];
        for (int i = 0; i < this.imageUrls.size(); i++) {
            imageUrlArray[i] = this.imageUrls.get(i);
        }
        imageAdapter.setItems(this.imageUrls);


        //更新APP图片
        if(visaInfo.getData().getAppFiles() != null) {
            // A null appFiles skips only the APP image refresh.
        // The APP images reuse the same list and array as the site images, so when appFiles is
        // present they replace what was just set.
        this.imageUrls.clear();
        for (YSQZBean.DataBean.AppFilesBean file : visaInfo.getData().getAppFiles()) {
            if ("1".equals(file.getPmsUploadFlag())) {
                //从PMS上传的不显示
                continue;
            }
            if (!file.isIsPicture()) {
                continue;
            }
            String id = file.getId();
            String url = file.getOssUrl();
            url = C.resolveFileUrl(url, id, "visak");
            this.imageUrls.add(url);
            Log.i(TAG, "updateImg: url=====> " + url);
        }

        imageUrlArray = new String[this.imageUrls.size()];
        for (int i = 0; i < this.imageUrls.size(); i++) {
            imageUrlArray[i] = this.imageUrls.get(i);
        }
        imageAdapter.setItems(this.imageUrls);

        }

        //更新PC端图片
        if(visaInfo.getData().getPcFiles() == null) {
            return;
        }
        this.pcImageUrls.clear();
        for (YSQZBean.DataBean.PcFilesBean file : visaInfo.getData().getPcFiles()) {
            // PC files are filtered only on the picture flag; there is no PMS check here.
            if (!file.isPicture()) {
                continue;
            }
            String id = file.getId();
            String url = file.getOssUrl();
            url = C.resolveFileUrl(url, id, "visak");
            this.pcImageUrls.add(url);
            Log.i(TAG, "updateImg: url=====> " + url);
        }

        pcImageUrlArray = new String[this.pcImageUrls.size()];
        for (int i = 0; i < this.pcImageUrls.size(); i++) {
            pcImageUrlArray[i] = this.pcImageUrls.get(i);
        }
        pcImageAdapter.setItems(this.pcImageUrls);
    }

    /**
     * Non-image attachments are appended to docAdapter. The server files that are not pictures and
     * not PMS-flagged, the complement of the site picture filter in updateImages, go to fileList.
     */
    private void updateFileLists() {

        List<GCQZAttachment> files = new ArrayList<>(10);
        for (GCQZAttachment attachment : attachments) {
            if (!FileUtils.isImage(attachment.getFileName())) {
                files.add(attachment);
            }
        }
        if (files.size() > 0) {
            docAdapter.appendAttachments(files);
        }

        //更新文件
        if (visaInfo.getData().getFiles() != null) {
            fileList.clear();
            for (YSQZBean.DataBean.FilesBean file : visaInfo.getData().getFiles()) {
                if ("1".equals(file.getPmsUploadFlag())) {
                    continue;
                }
                if (file.isIsPicture()) {
                    continue;
                }
                fileList.add(file);
            }
            fileAdapter.updateListData(fileList);
        }

    }

    /**
     * Nulling the handler makes late HTTP callbacks return early, and removing finishTask stops a
     * pending delayed finish.
     */
    @Override
    protected void onDestroy() {
        if (shouldFinishOnResume) {
            shouldFinishOnResume = false;
        }

        if (finishTask != null) {
            handler.removeCallbacks(finishTask);
        }

        handler = null;
        super.onDestroy();
    }

    /**
     * Finishes with result 200 when the static flag was set while this screen was in the
     * background.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (shouldFinishOnResume) {
            shouldFinishOnResume = false;
            setResult(200);
            finish();
        }
    }

    /**
     * Only request code 3, the picker started from takePhotoView, is handled, and only with
     * RESULT_OK and data present.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(3 == requestCode && resultCode == RESULT_OK && null != data) {
            ArrayList<String> selectedFiles = data.getStringArrayListExtra("return_files");
            Logger.info("选择文件返回："+selectedFiles);
            addSelectedFiles(selectedFiles);
        }
    }

    /**
     * Each path becomes a new attachment with a random identity, operate type 1, business "visak",
     * the record id and a yyyyMMddHHmmss timestamp. Pictures go to the image grid and other files
     * to the attachment list.
     */
    private void addSelectedFiles(ArrayList<String> selectedFiles) {
        List<String> images = new ArrayList<>(10);
        List<GCQZAttachment> files = new ArrayList<>(10);
        GCQZAttachment attachment = null;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        for (String path : selectedFiles) {
            attachment = new GCQZAttachment();
            attachment.setIdentity(StringUtils.randomId());
            attachment.setSavePath(path);
            // For "/x/a/b.jpg" the file name is "b.jpg" and the suffix "jpg". A path with no dot
            // gives lastIndexOf -1, so the suffix is the whole path.
            attachment.setFileName(path.substring(path.lastIndexOf(File.separator) + 1, path.length()));
            attachment.setSuffix(path.substring(path.lastIndexOf(".") + 1, path.length()));
            // File.length returns 0 for a path that does not exist.
            attachment.setFileSize(new File(path).length());
            attachment.setBussiness("visak");
            attachment.setBussinessId(mem.getId());
            attachment.setCreateDate(dateFormat.format(new Date()));
            attachment.setOperateType(1);
            attachments.add(attachment);

            if (FileUtils.isImage(path)) {
                images.add(path);
            } else {
                files.add(attachment);
            }
        }

        if (images.size() > 0) {
            gcbPicAdapter.addItems(images);
        }

        if (files.size() > 0) {
            docAdapter.appendAttachments(files);
        }
    }

    /**
     * Any attachment still marked 1 or 2 means unsaved edits, so a confirm dialog is shown. Cancel
     * keeps the screen open, and with no edits it closes at once.
     */
    @Override
    public void onBackPressed() {
        boolean hasAttachment = false;
        for(GCQZAttachment attachment : attachments) {
            if(attachment.getOperateType() == 2 || attachment.getOperateType() == 1) {
                hasAttachment = true;
                break;
            }
        }
        if(hasAttachment) {
            CustomDialogHelper.showTwoButtonDialog(mContext, "温馨提示", "附件还没保存，请确认是否退出", "确认", "取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // On confirm, the local file at every attachment's save path under this
                    // screen's own photo folder is deleted. Attachments that only have a server
                    // URL are skipped.
                    for(GCQZAttachment attachment : attachments) {
                        String url = attachment.getSavePath();
                        if(TextUtils.isEmpty(url) || !url.startsWith(ImageNamedUtil.buildVisaManagementPath("VM_WGQR"))) {
                            continue;
                        }
                        File file = new File(url);
                        if(file.exists()) {
                            // The delete result is only logged; a failed delete does not stop the
                            // screen from closing.
                            boolean deleted = file.delete();
                            Logger.debug("文件："+url+"  删除状态："+deleted);
                        }
                    }
                    dialog.dismiss();
                    finish();
                }
            },new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }else {
            finish();
        }
    }
}
