/*
 * Shows one project's construction-inspection batches as an expandable list and keeps them in step
 * with the server and the local managers. Loading is a chain of main-thread handler messages.
 * MSG_SYNC_BASE fetches the base query tables, MSG_SYNC_CHECKLIST fetches the batches and
 * MSG_SYNC_DETAILS fetches the check-item details. MSG_RELOAD_LIST then rebuilds allData from the
 * local managers on a worker pool, and MSG_SET_COUNT and MSG_REFRESH_VIEW update the screen.
 * Adapter callbacks add or delete questions, take photos and edit custom check items, save through
 * the managers and then refresh or reload. A submit remembers submitCheckInfo and
 * submitQuestionList and raises the submitting guard, then asks the server for the batch status to
 * choose submitAction. After that it uploads question photos, then site photos, and ends in
 * submitData and submitCheckList.
 */
package com.alrebex.roomacceptance.fragment.constructionInspection;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.CheckListAdapter2;
import com.alrebex.roomacceptance.constants.AppConstants;
import com.alrebex.roomacceptance.factory.ThreadPools;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.mgr.AppSettings;
import com.alrebex.roomacceptance.mgr.CIBaseQryBwInfoMgr;
import com.alrebex.roomacceptance.mgr.CIBaseQryBylbInfoMgr;
import com.alrebex.roomacceptance.mgr.CIBaseQryFxgcInfoMgr;
import com.alrebex.roomacceptance.mgr.CIBaseQryJcxInfoMgr;
import com.alrebex.roomacceptance.mgr.CIBaseQryWtlxInfoMgr;
import com.alrebex.roomacceptance.mgr.CIBaseQryZfbgcInfoMgr;
import com.alrebex.roomacceptance.mgr.CiProblemPhotoMgr;
import com.alrebex.roomacceptance.mgr.CheckLisJcxDetailInfoMgr;
import com.alrebex.roomacceptance.mgr.CheckLisJcxQuestionInfoMgr;
import com.alrebex.roomacceptance.mgr.CheckListInfoMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.CIBaseQryBwInfo;
import com.alrebex.roomacceptance.model.CIBaseQryBylbInfo;
import com.alrebex.roomacceptance.model.CIBaseQryFxgcInfo;
import com.alrebex.roomacceptance.model.CIBaseQryInfo;
import com.alrebex.roomacceptance.model.CIBaseQryJcxInfo;
import com.alrebex.roomacceptance.model.CIBaseQryWtlxInfo;
import com.alrebex.roomacceptance.model.CIBaseQryZfbgcInfo;
import com.alrebex.roomacceptance.model.CIProblemPhoto;
import com.alrebex.roomacceptance.model.CheckListAllInfo;
import com.alrebex.roomacceptance.model.CheckListInfo;
import com.alrebex.roomacceptance.model.CheckListJcxDetailInfo;
import com.alrebex.roomacceptance.model.CheckListQuestionTypeInfo;
import com.alrebex.roomacceptance.model.OSSImage;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.ConstructionInspectionActivity;
import com.alrebex.roomacceptance.ui.base.BaseFragment;
import com.alrebex.roomacceptance.ui.base.dialog.EditTextDialog;
import com.alrebex.roomacceptance.ui.fileSelector.activity.SelectFilesDialogActivity;
import com.alrebex.roomacceptance.util.CusProgressDialog;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.DialogHelper;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.util.DrawableUtil;
import com.alrebex.roomacceptance.util.FileUtil;
import com.alrebex.roomacceptance.util.ImageNamedUtil;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.NetworkUtils;
import com.alrebex.roomacceptance.util.OSSAppUtil;
import com.alrebex.roomacceptance.util.SharedPrefsUtils;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.UiUtils;
import com.alrebex.roomacceptance.util.ViewUtils2;
import com.alrebex.roomacceptance.util.date.DateUtils;
import com.alrebex.roomacceptance.wiget.AutoSwipeRefreshLayout;
import com.alrebex.roomacceptance.wiget.FixedExpandableListView;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 施工报验的验房批次fragment
 *
 */
public class CheckListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, ConstructionInspectionActivity.QueryListener {

    private static final String TAG = "CheckListFragment";
    /**
     * Marker value "X". It is sent as the submit flag when the batch is accepted without issue,
     * and it is compared with a detail's zdisplay to tell shown check items from hidden ones.
     */
    public static final String FLAG_YES = "X";
    /** 进度框消息 */
    private static final int MSG_SHOW_PROGRESS = 1;
    /**
     * Pull-to-refresh container. onRefresh restarts the sync chain, hideRefreshing stops its
     * spinner, and the list's scroll listener enables it only while the list sits at its very top.
     */
    private AutoSwipeRefreshLayout refreshLayout;

    /** 无数据页面 */
    private RelativeLayout emptyLayout;
    /**
     * Grouped list: each group is a batch and its children are that batch's check-item details.
     * Only one group may be open at once, and footerView is attached as its footer.
     */
    private FixedExpandableListView listView;

    // 这个list适配器里面的数据是经过处理的。
    private CheckListAdapter2 adapter;

    // 全部报验批数据
    private volatile CheckListAllInfo allData;

    /**
     * The host activity, cast from mActivity. It is used to register this fragment as the drawer
     * query callback and to hand fresh base-query data to the activity and its right-side
     * fragment.
     */
    ConstructionInspectionActivity inspectionActivity;

    /**
     * Title row shown while a filter is active. The text in qryTitleText also acts as the switch
     * that reloadList reads to decide whether to filter at all.
     */
    private LinearLayout qryTitleLayout;
    private TextView qryTitleText;

    /**
     * Project key read from the hosting intent's "selectProjectCode" extra. Local batch queries
     * and the batch-list request are scoped by it, so it must be set before any sync message runs.
     */
    public String projectCode;

    /**
     * Codes for the main handler below. A full load moves 7 → 6 → 1 → 2 (base data, batch list,
     * details, reload). MSG_SHOW_PROGRESS also has the value 1, but only progressHandler reads it,
     * so the two codes never meet in one switch.
     */
    private final int MSG_SYNC_DETAILS = 1;
    private final int MSG_RELOAD_LIST = 2;
    /**
     * Codes 4 and then 11 drive a one-photo-at-a-time download over the question slots, then over
     * the batch site-photo slots. Each step's Bundle carries the next "index" and
     * "object_name_index".
     */
    private final int MSG_DOWNLOAD_QUESTION_IMAGE = 4;
    /**
     * Codes 5 and then 10 drive the upload walk during a submit: question photos first, then the
     * site photos of submitCheckInfo, then submitData.
     */
    private final int MSG_UPLOAD_QUESTION_IMAGE = 5;
    private final int MSG_SYNC_CHECKLIST = 6;
    private final int MSG_SYNC_BASE = 7;
    /**
     * Loads details for the ids stored under the bundle key "netword_id", then uploads and
     * submits. checkSubmitStatus sends it when submitAction becomes 2.
     */
    private final int MSG_DOWNLOAD_DETAILS = 9;
    private final int MSG_UPLOAD_CHECK_IMAGE = 10;
    private final int MSG_DOWNLOAD_CHECK_IMAGE = 11;
    /**
     * Sent after a reload that follows pull-to-refresh, when imageList holds missing photos;
     * MSG_NO_IMAGES is sent instead when the list is empty.
     */
    private final int MSG_ASK_DOWNLOAD = 12;
    private final int MSG_NO_IMAGES = 13;
    /**
     * arg1 is the number of images already processed and arg2 the total.
     */
    private final int MSG_IMAGE_PROGRESS = 14;
    /**
     * arg1 is the number of successful downloads and arg2 the total.
     */
    private final int MSG_IMAGE_DONE = 15;
    /**
     * arg1 holds the number of batches left in allData after filtering; the count is forwarded to
     * the activity's counter.
     */
    private final int MSG_SET_COUNT = 16;
    /**
     * 刷新UI线程
     */
    private final int MSG_REFRESH_VIEW = 17;
    /**
     * Shows the bad-network toast and ends the spinner and progress dialog. Each sync step that
     * finds networkAvailable false sends it.
     */
    private final int MSG_NETWORK_ERROR = 18;

    // 提交前根据服务端报验批状态确定的后续操作类型
    private int submitAction = 0;


    /**
     * Connectivity sampled only in onActivityCreated and onRefresh. The sync cases test this
     * cached value, while MSG_DOWNLOAD_DETAILS and onSubmit check the connection live.
     */
    private boolean networkAvailable;

    /** 是否重新同步图片数据 */
    private boolean needImageSync = false;

    /**
     * Filter values set by onQuery; an empty string means that filter is off. reloadList applies
     * them only while qryTitleText shows a title, so an empty title switches every filter off at
     * once.
     */
    private String filterDate = "";
    private String filterMansion = "";
    private String filterInstal = "";
    /**
     * Position id. When it is empty, the building filter keeps every batch in the chosen building,
     * phase and unit; otherwise it keeps only batches whose zjypbid matches.
     */
    private String filterJypbid = "";
    /**
     * Compared for equality with each batch's zsfzdys.
     */
    private String filterSupervision = "";
    /**
     * Compared for equality with each batch's zjypzt status code.
     */
    private String filterStatus = "";
    private String filterUnit = "";

    /** 父Activity */
    private ConstructionInspectionActivity hostActivity;

    /** 加载取消标记 */
    private volatile boolean loadCancelled = false;

    /** 主线程Handler */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The handler runs on the main looper, so every case may touch views and dialogs.
            // Worker threads and transfer callbacks reach the UI only by sending these codes.
            switch (msg.what) {
                // First step of a full sync. Once loading is cancelled the 0% dialog is not shown,
                // but syncBaseData still runs.
                case MSG_SYNC_BASE: { // 查基础数据
                    if (!networkAvailable) {
                        handler.sendEmptyMessage(MSG_NETWORK_ERROR);
                        return;
                    }
                    if (!loadCancelled) {
                        showSyncProgress(0);
                    }
                    syncBaseData();
                    break;
                }

                // Second step. checkLocalData also enters it directly when the project has no
                // local batches, which skips the base-data fetch.
                case MSG_SYNC_CHECKLIST: { // 查施工报验批；
                    if (!networkAvailable) {
                        handler.sendEmptyMessage(MSG_NETWORK_ERROR);
                        return;
                    }
                    showSyncProgress(32);
                    syncCheckList();
                    break;
                }

                case MSG_RELOAD_LIST:
                    reloadList();
                    break;

                // Third step. Without network it also sends MSG_REFRESH_VIEW, so the adapter still
                // gets whatever allData already holds.
                case MSG_SYNC_DETAILS: { // 查检查项明细
                    if (!networkAvailable) {
                        handler.sendEmptyMessage(MSG_NETWORK_ERROR);
                        // Queued after the error message, so the toast and stopLoading run first
                        // and the list refresh follows.
                        handler.sendEmptyMessage(MSG_REFRESH_VIEW);
                        return;
                    }
                    showSyncProgress(64);
                    syncCheckListDetails();
                    break;
                }

                // Runs during a submit when submitAction is 2. The connection is checked live
                // here; on failure the submitting guard is cleared so the user can press submit
                // again.
                case MSG_DOWNLOAD_DETAILS: {
                    Bundle bundle = msg.getData();
                    if (NetworkUtils.isConnected(mActivity)) {
                        // 拉检验批明细
                        showProgressDialog("加载中...");
                        // The key "netword_id" must match what checkSubmitStatus put into the
                        // bundle; a mismatch would hand null to downloadJcxDetails.
                        downloadJcxDetails(bundle.getStringArrayList("netword_id"));
                    } else {
                        ToastUtils.show(mActivity, "当前网络连接不佳，请检查网络");
                        stopLoading();
                        submitting = false;
                    }
                    break;
                }

                // Reads all local question types again at every step and downloads slot
                // object_name_index of the one at index.
                case MSG_DOWNLOAD_QUESTION_IMAGE: {
                    List<CheckListQuestionTypeInfo> checkListQuestionTypeInfoList = CheckLisJcxQuestionInfoMgr.getInstance().listByKeyValues();
                    Bundle bundle = msg.getData();
                    int index = bundle.getInt("index", 0);
                    // Once index runs past the list (or the list is null), the walk switches to
                    // batch site photos, starting at batch 0, slot 1.
                    if (checkListQuestionTypeInfoList != null && checkListQuestionTypeInfoList.size() > index) {
                        downloadQuestionImage(index, checkListQuestionTypeInfoList, bundle.getInt("object_name_index", 0));
                    } else {
                        Message message = new Message();
                        Bundle newBundle = new Bundle();
                        newBundle.putInt("index", 0);
                        newBundle.putInt("object_name_index", 1);
                        message.setData(newBundle);
                        message.what = MSG_DOWNLOAD_CHECK_IMAGE;
                        handler.sendMessage(message);
                    }
                    break;
                }

                // Upload walk over submitQuestionList, which onSubmit filled before the status
                // check.
                case MSG_UPLOAD_QUESTION_IMAGE: {
                    Bundle bundle = msg.getData();
                    int index = bundle.getInt("index", 0);
                    // When index passes the end of the list, site-photo upload starts at index 0,
                    // slot 1; an empty list goes there straight away.
                    if (submitQuestionList.size() > index) {
                        int objectIndex = bundle.getInt("object_name_index", 0);
                        uploadQuestionImage(index, objectIndex);
                    } else {
                        uploadCheckImage(0, 1);
                    }
                    break;
                }
                // Walks the batches whose zbucket7 equals the "bunket" value stored in shared
                // preferences, slot by slot.
                case MSG_DOWNLOAD_CHECK_IMAGE: {
                    String bunket = SharedPrefsUtils.getValue(mActivity, "bunket", "");
                    List<CheckListInfo> checkListInfoList = CheckListInfoMgr.getInstance().listByKeyValues("zbucket7", bunket);
                    Bundle bundle = msg.getData();
                    int index = bundle.getInt("index", 0);
                    if (checkListInfoList != null && checkListInfoList.size() > index) {
                        downloadCheckImage(index, checkListInfoList, bundle.getInt("object_name_index", 0));
                    } else {
                        // After the last batch, the image dialog and spinner close and the list is
                        // rebuilt from the database.
                        dismissImageProgress();

                        stopLoading();

                        handler.sendEmptyMessage(MSG_RELOAD_LIST);
                    }
                    break;
                }
                // Site photos belong to the single submitCheckInfo, so index 0 is the only batch.
                case MSG_UPLOAD_CHECK_IMAGE: {
                    Bundle bundle = msg.getData();
                    int index = bundle.getInt("index", 0);
                    // uploadCheckImage moves index to 1 after slot 3. That ends the walk and calls
                    // submitData, which sends the batch.
                    if (index < 1) {
                        int objectIndex = bundle.getInt("object_name_index", 0);
                        uploadCheckImage(index, objectIndex);
                    } else {
                        stopLoading();
                        submitData();
                    }
                    break;
                }
                // Ends the spinner before asking whether to download.
                case MSG_ASK_DOWNLOAD: {
                    stopLoading();//结束刷新及图片进度条
                    // Uses the flag cached at refresh time, not a live check.
                    if (!networkAvailable) {
                        handler.sendEmptyMessage(MSG_NETWORK_ERROR);
                        return;
                    }

                    // 延迟50毫秒后询问是否下载图片
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            askDownloadImages();
                        }
                    }, 50);
                    break;
                }
                // Nothing is missing locally, so only the loading state ends.
                case MSG_NO_IMAGES: {
                    stopLoading();
                    break;
                }
                case MSG_IMAGE_PROGRESS: {
                    // arg1 already counts finished images, so +1 names the one now in flight.
                    // Example: after the first of 5 finishes, the dialog shows image 2 of 5.
                    int currentIdx = msg.arg1 + 1;
                    int totalCount = msg.arg2;
                    showImageSyncProgress(currentIdx, totalCount);
                    break;
                }
                case MSG_IMAGE_DONE: {
                    // The counts come from downloadNextImage's final message.
                    dismissImageProgress();

                    int successCount = msg.arg1;
                    int totalCount = msg.arg2;
                    // Failures are the total minus the successes. With 5 images and 3 successes
                    // the toast reports 2 failed; when every image succeeds, no toast is shown.
                    if (successCount == 0) {
                        ToastUtils.showWithDuration(mActivity, "图片下载失败", Toast.LENGTH_SHORT);
                    } else if (successCount < totalCount) {
                        ToastUtils.showWithDuration(mActivity, (totalCount - successCount) + "张图片下载失败", Toast.LENGTH_SHORT);
                    }
                    break;
                }
                case MSG_SET_COUNT:
                    // The cast assumes the host is ConstructionInspectionActivity, which onAttach
                    // already requires.
                    int count = msg.arg1;
                    ((ConstructionInspectionActivity) mActivity).setChecklistCount(count);
                    break;

                // Gives the adapter allData's current batch list and ends the loading state.
                case MSG_REFRESH_VIEW:
                    refreshList();
                    break;

                // Shared end point for every offline branch of the sync chain.
                case MSG_NETWORK_ERROR:
                    ToastUtils.show(mActivity, "当前网络连接不佳，请检查网络");
                    stopLoading();
                    break;

                default:
                    break;
            }
        }
    };

    /** 检查项数据缓存 */
    private HashMap<String, CIBaseQryJcxInfo> jcxInfoCache = new HashMap<String, CIBaseQryJcxInfo>();
    /** 正在拍摄现场照片的报验批 */
    private CheckListInfo photoCheckInfo;
    /** 检验批待下载的图片信息 */
    private volatile List<OSSImage> imageList = new ArrayList<>();
    /**
     * Created on the first progress update and reused afterwards; dismissImageProgress closes it
     * but keeps the reference.
     */
    private CusProgressDialog imageProgressDialog;
    /**
     * Position of the next image in imageList. It is reset to 0 when the user agrees to download
     * and is advanced in both the success and the error callback, so one failed image does not
     * stall the walk.
     */
    private int imageIndex = 0;
    /**
     * Counts only successful downloads; it is compared with imageList's size for the summary
     * toast.
     */
    private int imageSuccessCount = 0;
    /** 提交返回的数据中是否含有问题类型 */
    boolean hasNewQuestions = false;
    /** 自定义检查项输入弹窗 */
    private EditTextDialog inputDialog;

    /**
     * Remembers the host activity when the fragment is attached.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to any other activity fails here with ClassCastException; the rest of the
        // fragment relies on this host type.
        hostActivity = (ConstructionInspectionActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the fragment layout without attaching it; the container attaches it.
        View view = inflater.inflate(R.layout.fragment_checklist, container, false);

        // The submit footer is inflated without a parent. Its accept-without-issue label gets a
        // checkbox drawable on its left.
        footerView = LayoutInflater.from(mActivity).inflate(R.layout.item_checklist_child_submit, null);
        TextView tv_tgyz = (TextView) footerView.findViewById(R.id.item_checklist_submit_tgyz_tv);
        // The drawable is scaled to 63×63, and the padding is scaled from 46 design units by
        // AutoUtils.getPercentWidthSize.
        Drawable tgyzCheckDrawable = DrawableUtil.getScaledDrawable(context, R.drawable.list_cho_n, 63, 63);
        tv_tgyz.setCompoundDrawablePadding(com.zhy.autolayout.utils.AutoUtils.getPercentWidthSize(46));
        tv_tgyz.setCompoundDrawables(tgyzCheckDrawable, null, null, null);

        // Views are looked up before projectCode is read; both are ready before onActivityCreated
        // starts the first sync.
        initViews(view);

        // projectCode is set here so that the first sync, started later in onActivityCreated, can
        // use it.
        projectCode = mActivity.getIntent().getStringExtra("selectProjectCode");
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // allData must exist before the adapter is built, because the adapter receives allData's
        // batch list when it is constructed.
        allData = new CheckListAllInfo();

        refreshLayout.setColorSchemeResources(R.color.main_red);
        refreshLayout.setProgressBackgroundColorSchemeColor(UiUtils.getColor(R.color.white));
        refreshLayout.setOnRefreshListener(this);
        // The spinner's end position is set to 100 px, with the first argument set to true.
        refreshLayout.setProgressViewEndTarget(true, 100);
        // The spinner shows at once while the first sync runs; stopLoading turns it off.
        refreshLayout.setRefreshing(true);


        // Opening one group closes any other, so only one batch's details are shown at a time.
        listView.setOnlyOneGorupExpand(true);

        // The footer must be set before setAdapter so the list can use it.
        listView.setFooterView(footerView);

        // The adapter starts with allData's batch list; refreshAdapter later swaps in new lists
        // through setItems.
        adapter = new CheckListAdapter2(mActivity, allData.getCheckListInfos(), listView, adapterListener);
        listView.setAdapter(adapter);

        // Expand and collapse are handled here, and the click is consumed by returning true.
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                if (listView.isGroupExpanded(groupPosition)) {
                    listView.collapseGroup(groupPosition);
                } else {
                    listView.expandGroup(groupPosition);
                    // A newly opened group is scrolled so that it sits 50 px below the top of the
                    // list.
                    listView.setSelectionFromTop(groupPosition, 50);
                }
                return true;
            }
        });

        listView.setOnScrollListener(new FixedExpandableListView.ExpandableScrollListener() {

            @Override
            public void onScroll2(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Refresh is enabled only while the first row is at position 0 and its top is
                // flush with the list. Anywhere else, a downward swipe scrolls the list instead of
                // triggering onRefresh.
                boolean enable = false;
                if (listView != null && listView.getChildCount() > 0) {
                    // 检查listview的第一个item是不是在第一个位置，并且是第一个view到顶部的距离也是0
                    boolean firstItemVisible = (listView.getFirstVisiblePosition() == 0);
                    // getChildAt(0) is safe here because getChildCount() > 0 was checked just
                    // before.
                    boolean topOfFirstItemVisible = (listView.getChildAt(0).getTop() == 0);
                    enable = firstItemVisible && topOfFirstItemVisible;
                }
                // An empty list (no child views) also disables pull-to-refresh until rows appear.
                refreshLayout.setEnabled(enable);
            }

            @Override
            public void onScrollStateChanged2(AbsListView view, int scrollState) {

            }
        });


        // Connectivity is sampled once here; the sync chain started next tests this value.
        networkAvailable = NetworkUtils.isConnected(mActivity);
        // startLoad always begins at the base-data step.
        startLoad();
    }

    private void startLoad() {
        // Queues the base-data step, which chains through the batch list and the details, then
        // reloads.
        handler.sendEmptyMessage(MSG_SYNC_BASE);
    }

    private void initViews(View view) {
        listView = (FixedExpandableListView) view.findViewById(R.id.lv_checklist);
        qryTitleLayout = (LinearLayout) view.findViewById(R.id.ckeck_list_qrytittle_ll);
        qryTitleText = (TextView) view.findViewById(R.id.ckeck_list_qrytittle_tv);
        ImageView clearQry = (ImageView) view.findViewById(R.id.ckeck_list_qrytittle_iv);

        emptyLayout = (RelativeLayout) view.findViewById(R.id.rlyt_empty);
        refreshLayout = (AutoSwipeRefreshLayout) view.findViewById(R.id.ckeck_list_refresh_root);


        // The same object as hostActivity, cast from mActivity.
        inspectionActivity = (ConstructionInspectionActivity) mActivity;
        // Registers this fragment as the activity's QueryListener, so filter choices arrive in
        // onQuery.
        inspectionActivity.setDrawerCallback(this);
        // The clear icon drops the filters, then checkLocalData decides from local data which sync
        // step or reload to run.
        clearQry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetFilters();
                checkLocalData();
            }
        });

        // The empty view stays visible until refreshAdapter finds at least one batch.
        emptyLayout.setVisibility(View.VISIBLE);
    }

    private void resetFilters() {
        // Hides the title row and clears the date, building, phase, position, status and unit
        // filters. With the title empty, reloadList skips filtering altogether.
        qryTitleLayout.setVisibility(View.GONE);
        qryTitleText.setText("");

        filterDate = "";
        filterMansion = "";
        filterInstal = "";
        filterJypbid = "";
        filterStatus = "";
        filterUnit = "";
    }

    /**
     * 从数据库获取数据，如果有数据，则首先显示，如果没有数据，则从网络加载数据。
     */
    private void checkLocalData() {
        // Looks up the stored batches of projectCode to choose the next step without fetching base
        // data again.
        List<CheckListInfo> allCheckListInfos = CheckListInfoMgr.getInstance().listByKeyValues(new String[]{"zproj_no", projectCode});
        // No stored batches: fetch the batch list, which then chains to details and a reload.
        if (allCheckListInfos == null || allCheckListInfos.size() <= 0) {
            // 加载全部数据
            handler.sendEmptyMessage(MSG_SYNC_CHECKLIST);
        } else {
            // A tab-mode flag set by the activity forces one details refetch.
            if (hostActivity != null && hostActivity.getTabMode()) {
                // tab模式切换时重新查询检查项明细
                handler.sendEmptyMessage(MSG_SYNC_DETAILS);
                // The flag is cleared at once, so the next call takes the normal branch.
                hostActivity.setTabMode(false);
            } else {
                // Batches exist: fetch details only when no details are stored at all, otherwise
                // just rebuild from the database.
                List<CheckListJcxDetailInfo> allJcdetails = CheckLisJcxDetailInfoMgr.getInstance().listByKeyValues();
                if (allJcdetails == null || allJcdetails.size() == 0) {
                    handler.sendEmptyMessage(MSG_SYNC_DETAILS);
                } else {
                    handler.sendEmptyMessage(MSG_RELOAD_LIST);
                }
            }
        }
    }

    private void showSyncProgress(int percent) {
        // The progress text is a fixed prefix plus the percent; e.g. 32 gives "正在同步数据…32%". The
        // chain reports 0, 16, 32, 48, 64 and 80.
        showProgressDialog("正在同步数据…" + percent + "%");
    }

    /**
     * Creates the image dialog on first use, then updates its message.
     */
    private void showImageSyncProgress(int current, int amount) {
        if (imageProgressDialog == null) {
            imageProgressDialog = new CusProgressDialog(mActivity);
        }
        String template = getString(R.string.image_syn_tip);
        // The string resource image_syn_tip is formatted with the current and total counts as its
        // two arguments.
        String result = String.format(template, current, amount);
        imageProgressDialog.setMessage(result);
    }

    private void dismissImageProgress() {
        // Does nothing when no image progress was ever shown.
        if (imageProgressDialog != null) {
            imageProgressDialog.dismissDialog();
        }
    }

    /**
     * 询问下载图片
     */
    private void askDownloadImages() {
        // Asks before downloading the photos collected in imageList.
        String title = getString(R.string.asking_download_image_tip);
        String content = getString(R.string.asking_download_image);
        // Yes starts the download, while no and cancel only close the dialog and leave imageList
        // as it is.
        CustomDialogHelper.showConfirm((Context) mActivity,
                title,
                (Object) content,
                getString(R.string.yes),
                getString(R.string.no),
                (DialogInterface.OnClickListener) new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Both counters are reset before the first download, so a second run
                        // starts again from the first image.
                        imageIndex = 0;
                        imageSuccessCount = 0;
                        downloadNextImage();
                    }
                },
                (DialogInterface.OnClickListener) new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }
        ).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 下载下一张图片
     */
    private void downloadNextImage() {
        // Downloads imageList one image at a time. Each callback advances imageIndex and starts
        // the next download itself, so only one transfer is in flight. An index at or past the end
        // (including an empty list) returns at once.
        if (imageIndex >= imageList.size()) {
            return;
        }
        // imageList is filled on the worker pool in reloadList and read here; the field is
        // volatile so this thread sees the new list.
        final OSSImage image = imageList.get(imageIndex);
        String bucketName = image.getBucket();
        String objectName2 = image.getObjectName();

        // A leading slash is removed before the object name is used as the remote key; e.g.
        // "/a/b.jpg" becomes "a/b.jpg".
        if (objectName2.startsWith("/")) {
            objectName2 = objectName2.substring(1, objectName2.length());
        }

        // The image's own local path is the download target.
        OSSAppUtil.downloadObjectAsync(mActivity, bucketName, objectName2, image.getLocalPath(), new OSSAppUtil.TransferCallback() {
            @Override
            public void onSuccess4(String imgPath) {
                Logger.debug("下载图片", "下载完成，" + imgPath);

                // A success advances both counters; the error path below advances only imageIndex,
                // so the final toast can count the failures.
                imageIndex++;
                imageSuccessCount++;

                Message msg = new Message();
                // More images left: the next download starts before the progress message is sent.
                if (imageIndex < imageList.size()) {
                    msg.what = MSG_IMAGE_PROGRESS;
                    msg.arg1 = imageIndex;
                    msg.arg2 = imageList.size();
                    downloadNextImage();
                } else {
                    // Last image handled: the done message carries the success count and the
                    // total.
                    msg.what = MSG_IMAGE_DONE;
                    msg.arg1 = imageSuccessCount;
                    msg.arg2 = imageList.size();
                }
                handler.sendMessage(msg);
            }

            @Override
            public void onError() {
                Logger.errorLong("下载阿里云的图片失败，" + image.getLocalPath());

                // A failure still advances the index, so the remaining images are still tried.
                imageIndex++;

                Message msg = new Message();
                if (imageIndex < imageList.size()) {
                    msg.what = MSG_IMAGE_PROGRESS;
                    msg.arg1 = imageIndex;
                    msg.arg2 = imageList.size();
                    downloadNextImage();
                } else {
                    msg.what = MSG_IMAGE_DONE;
                    msg.arg1 = imageSuccessCount;
                    msg.arg2 = imageList.size();
                }
                handler.sendMessage(msg);
            }
        });
    }

    private View footerView;

    /**
     * Reads the title on the main thread before switching to the worker, because the view is not
     * read off the main thread. textEmpty decides whether any filter is applied.
     */
    private void reloadList() {
        // 有查询条件时，按查询条件筛选

        final boolean textEmpty = TextUtils.isEmpty(qryTitleText.getText().toString());

        // Database reads, filtering, sorting and the wiring of details, questions and photos all
        // run on the heavy pool; results reach the UI only through handler messages.
        ThreadPools.getHeavyPool().execute(new Runnable() {
            @Override
            public void run() {
                // Starts again from every stored batch of the project and makes that list
                // allData's batch list.
                List<CheckListInfo> allCheckListInfos = CheckListInfoMgr.getInstance().listByProjectCode(projectCode);
                allData.setCheckListInfos(allCheckListInfos);

                // All filters are skipped when the title text is empty, whatever values the filter
                // fields still hold.
                if (!textEmpty) {
                    // The building filter runs when any of building, phase or unit is set, and it
                    // requires all three to match exactly. An unset one therefore matches only
                    // batches whose value is empty. Example: building "A", phase "" and unit "2"
                    // keeps only batches with exactly those three values.
                    if (!filterMansion.isEmpty() || !filterInstal.isEmpty() || !filterUnit.isEmpty()) {
                        List<CheckListInfo> mCheckListInfos = new ArrayList<CheckListInfo>();
                        allCheckListInfos = allData.getCheckListInfos();
                        // 按照楼栋、分期和单元进行筛选
                        for (CheckListInfo checkListInfo : allCheckListInfos) {
                            // String equals is called on the batch's fields, so each batch is
                            // expected to carry non-null building, phase and unit values.
                            if (checkListInfo.getZmansion_no().equals(filterMansion) &&
                                    checkListInfo.getZinstal_no().equals(filterInstal) &&
                                    checkListInfo.getZunit_no().equals(filterUnit)) {
                                // 该处是选择到楼栋级的情况
                                if (filterJypbid.isEmpty()) {
                                    mCheckListInfos.add(checkListInfo);
                                } else {
                                    // 该处是选择到部位级的情况
                                    if (checkListInfo.getZjypbid().equals(filterJypbid)) {
                                        mCheckListInfos.add(checkListInfo);
                                    }
                                }
                            }
                        }
                        // Each filter stage refills allData's list in place, and the next stage
                        // reads that same list, so the stages narrow one another in order.
                        allData.getCheckListInfos().clear();
                        allData.getCheckListInfos().addAll(mCheckListInfos);
                    }
                    // Supervision stage: keeps batches whose zsfzdys equals the filter.
                    if (!filterSupervision.isEmpty()) {
                        // 判断监管与否
                        List<CheckListInfo> mCheckListInfos = new ArrayList<CheckListInfo>();
                        allCheckListInfos = allData.getCheckListInfos();
                        for (CheckListInfo checkListInfo : allCheckListInfos) {
                            if (checkListInfo.getZsfzdys().equals(filterSupervision)) {
                                mCheckListInfos.add(checkListInfo);
                            }
                        }
                        allData.getCheckListInfos().clear();
                        allData.getCheckListInfos().addAll(mCheckListInfos);
                    }
                    // Status stage: keeps batches whose zjypzt equals the filter.
                    if (!filterStatus.isEmpty()) {
                        // 按状态筛选
                        List<CheckListInfo> mCheckListInfos = new ArrayList<CheckListInfo>();
                        allCheckListInfos = allData.getCheckListInfos();
                        for (CheckListInfo checkListInfo : allCheckListInfos) {
                            if (checkListInfo.getZjypzt().equals(filterStatus)) {
                                mCheckListInfos.add(checkListInfo);
                            }
                        }
                        allData.getCheckListInfos().clear();
                        allData.getCheckListInfos().addAll(mCheckListInfos);
                    }

                    // Date stage: keeps batches submitted on or before the filter day.
                    if (!filterDate.isEmpty()) {
                        // 按提交日期筛选
                        List<CheckListInfo> mCheckListInfos = new ArrayList<CheckListInfo>();
                        allCheckListInfos = allData.getCheckListInfos();
                        for (CheckListInfo checkListInfo : allCheckListInfos) {
                            try {
                                // The first eight characters of the formatted submit time are
                                // parsed as an integer. The filter date with its dashes removed is
                                // parsed the same way, and the two numbers are compared.
                                Integer infoTime = Integer.valueOf(DateUtils.format(2, checkListInfo.getZdate_ts_tjsj()).substring(0, 8));
                                Integer filterTime = Integer.valueOf(filterDate.replaceAll("-", ""));
                                // Batches on or before the filter day are kept; later ones are
                                // dropped.
                                if (infoTime <= filterTime) {
                                    mCheckListInfos.add(checkListInfo);
                                }
                            } catch (Exception e) {
                                // A format or parse error is printed, and that batch is dropped
                                // because it is never added.
                                e.printStackTrace();
                            }
                        }
                        allData.getCheckListInfos().clear();
                        allData.getCheckListInfos().addAll(mCheckListInfos);
                    }
                }

                // 检验批排序，根据提交时间降序
                Collections.sort(allCheckListInfos, new Comparator() {
                    @Override
                    public int compare(Object lhs, Object rhs) {
                        return compareInfos((CheckListInfo) lhs, (CheckListInfo) rhs);
                    }

                    // Sorts allCheckListInfos, which after any filter stage is the very list
                    // allData holds. Batches with a submit time come first, newest first; batches
                    // without one go last.
                    public int compareInfos(CheckListInfo lhs, CheckListInfo rhs) {
                        String time1 = lhs.getZdate_ts_tjsj();
                        String time2 = rhs.getZdate_ts_tjsj();

                        // Both times present: rhs is compared with lhs, so the larger stamp string
                        // sorts first.
                        if (!TextUtils.isEmpty(time1) && !TextUtils.isEmpty(time2)) {
                            return time2.compareTo(time1);
                        }

                        // One or both empty: has2 - has1 is 1 when only lhs is empty (lhs goes
                        // after), -1 when only rhs is empty, and 0 when both are empty.
                        int has1 = TextUtils.isEmpty(time1) ? 0 : 1;
                        int has2 = TextUtils.isEmpty(time2) ? 0 : 1;

                        return has2 - has1;
                    }

                });


                // All stored details are read once and regrouped per batch below; mJcdetails
                // collects them in their final display order.
                List<CheckListJcxDetailInfo> allJcdetails = CheckLisJcxDetailInfoMgr.getInstance().listByKeyValues();
                // Ends up as the flat, ordered detail list stored in allData.
                List<CheckListJcxDetailInfo> mJcdetails = new ArrayList<>();
                // 检查项排序：展示的在前，再按类型、序号、检查项id
                Comparator cmp = new Comparator() {
                    @Override
                    public int compare(Object lhs, Object rhs) {

                        return compareDetails((CheckListJcxDetailInfo) lhs, (CheckListJcxDetailInfo) rhs);
                    }

                    // Each side gets two string keys that are compared in turn. The display key is
                    // "0" when zdisplay is "X" and "1" otherwise. The type key is "1" when zjcxid
                    // contains "C", "2" when it contains "zdy", and "0" otherwise. Ties fall to
                    // znum ascending, then to zjcxid. Example: a shown plain item ("0","0") comes
                    // before a shown "C" item ("0","1"), which comes before any hidden item.
                    public int compareDetails(CheckListJcxDetailInfo lhs, CheckListJcxDetailInfo rhs) {
                        // The defaults also cover a null zdisplay, which counts as hidden.
                        String lisDsiplay = "1";
                        String risDsiplay = "1";
                        String lisCustomType = "0";
                        String risCustomType = "0";

                        if (lhs.getZdisplay() != null) {
                            if (lhs.getZdisplay().equals("X")) {
                                // 展示在上，隐藏在下
                                lisDsiplay = "0";
                            }
                        } else {
                            lisDsiplay = "1";
                        }
                        if (rhs.getZdisplay() != null) {
                            if (rhs.getZdisplay().equals("X")) {
                                // 展示在上，隐藏在下
                                risDsiplay = "0";
                            }
                        } else {
                            risDsiplay = "1";
                        }
                        // "C" is tested first, so an id that contains both "C" and "zdy" gets type
                        // key "1".
                        if (!lhs.getZjcxid().contains("C")) {
                            if (lhs.getZjcxid().contains("zdy")) {
                                // 自定义类型
                                lisCustomType = "2";
                            }
                        } else {
                            lisCustomType = "1";
                        }
                        if (!rhs.getZjcxid().contains("C")) {
                            if (rhs.getZjcxid().contains("zdy")) {
                                // 自定义类型
                                risCustomType = "2";
                            }
                        } else {
                            risCustomType = "1";
                        }
                        // The display key decides first; the type key is compared only when
                        // display is equal.
                        if (lisDsiplay.compareTo(risDsiplay) == 0) {
                            if (lisCustomType.compareTo(risCustomType) == 0) {
                                if (lhs.getZnum() == rhs.getZnum()) {
                                    return lhs.getZjcxid().compareTo(rhs.getZjcxid());
                                } else {
                                    // Subtracting znum gives ascending order for items of the same
                                    // display and type.
                                    return lhs.getZnum() - rhs.getZnum();
                                }
                            } else {
                                return lisCustomType.compareTo(risCustomType);
                            }
                        } else {
                            return lisDsiplay.compareTo(risDsiplay);
                        }
                    }
                };
                // For each batch, its detail list is cleared and rebuilt from the stored details
                // with the same network_id, so repeated reloads do not pile up duplicate children.
                for (CheckListInfo checklistInfo : allCheckListInfos) {
                    // 每一个报验批对应的检查项的列表
                    List<CheckListJcxDetailInfo> mCheckListJcxDetailInfos = checklistInfo.getCheckListJcxDetailInfos();
                    mCheckListJcxDetailInfos.clear();
                    for (CheckListJcxDetailInfo jcxDetailInfo : allJcdetails) {
                        if (jcxDetailInfo.getNetwork_id().equals(checklistInfo.getNetwork_id())) {
                            mCheckListJcxDetailInfos.add(jcxDetailInfo);
                        }
                    }
                    // Sorting happens per batch, so the order never mixes details of different
                    // batches.
                    Collections.sort(mCheckListJcxDetailInfos, cmp);
                    mJcdetails.addAll(mCheckListJcxDetailInfos);
                }
                // The flat list keeps batch order first and then the comparator order within each
                // batch.
                allData.setCheckListJcxDetailInfos(mJcdetails);
                // Every stored question type is read once and matched to details below.
                List<CheckListQuestionTypeInfo> alltypesdetails = CheckLisJcxQuestionInfoMgr.getInstance().listByKeyValues();
                List<CheckListQuestionTypeInfo> alltypes = new ArrayList<>();
                // 此处将查询的所有问题获取到对应的检查项里面去.
                for (CheckListJcxDetailInfo mCheckListJcxDetailInfo : mJcdetails) {
                    CIBaseQryJcxInfo qryJcxInfo = jcxInfoCache.get(mCheckListJcxDetailInfo.getZjcxid());
                    if (qryJcxInfo == null) {
                        qryJcxInfo = CIBaseQryJcxInfoMgr.getInstance().findOne("zjcxid", mCheckListJcxDetailInfo.getZjcxid());
                        if (qryJcxInfo != null) {
                            jcxInfoCache.put(qryJcxInfo.getZjcxid(), qryJcxInfo);
                        }
                    }
                    // A detail's question list is cleared and rebuilt from the stored questions
                    // that share its ztask_guid.
                    List<CheckListQuestionTypeInfo> mCheckListQuestionTypeInfos = mCheckListJcxDetailInfo.getWtlx();
                    mCheckListQuestionTypeInfos.clear();
                    // Becomes true as soon as one matched question has zwtlxzt "300"; later
                    // questions are not tested for it.
                    boolean stateDfc = false;
                    for (CheckListQuestionTypeInfo questionTypeInfo : alltypesdetails) {
                        if (mCheckListJcxDetailInfo.getZtask_guid().equals(questionTypeInfo.getZtask_guid())) {
                            mCheckListQuestionTypeInfos.add(questionTypeInfo);
                            if (!stateDfc) {
                                if (questionTypeInfo.getZwtlxzt().equals("300")) {
                                    // 存在待整改的问题
                                    stateDfc = true;
                                }
                            }
                        }
                    }

                    // The flag is stored on the detail for the adapter to read.
                    mCheckListJcxDetailInfo.setStatesDfc(stateDfc);
                    // Collects every attached question into one list for allData and for the photo
                    // pass below.
                    alltypes.addAll(mCheckListQuestionTypeInfos);
                }
                // allData's question list holds exactly the questions attached to the details
                // shown.
                allData.setCheckListQuestionTypeInfos(alltypes);
                // 查询问题照片
                for (CheckListQuestionTypeInfo checkListQuestionTypeInfo : alltypes) {
                    // Question photos are rebuilt from scratch on every reload.
                    List<CIProblemPhoto> questionTypePhotos = checkListQuestionTypeInfo.getCiProblemPhotos();
                    questionTypePhotos.clear();
                    // They are the stored CIProblemPhoto rows whose bussinessId equals the
                    // question's zwtlx_guid.
                    List<CIProblemPhoto> problemPhotoLists = CiProblemPhotoMgr.getInstance().findByKeyValue("bussinessId", checkListQuestionTypeInfo.getZwtlx_guid());
                    if (problemPhotoLists != null && problemPhotoLists.size() > 0) {
                        questionTypePhotos.addAll(problemPhotoLists);
                    }
                }

                // 查询报验批的现场照片
                for (CheckListInfo mCheckListInfo : allCheckListInfos) {

                    // Batch site photos are rebuilt from scratch the same way.
                    List<CIProblemPhoto> mCourseProblemPhotos = mCheckListInfo.getMqiProblemPhotos();
                    mCourseProblemPhotos.clear();
                    // They are the rows whose bussinessId equals the batch's network_id.
                    List<CIProblemPhoto> problemPhotoLists = CiProblemPhotoMgr.getInstance().findByKeyValue("bussinessId", mCheckListInfo.getNetwork_id());
                    if (problemPhotoLists != null && problemPhotoLists.size() > 0) {
                        mCourseProblemPhotos.addAll(problemPhotoLists);
                    }
                    // CheckListSyncUtil.updateCanSubmit runs on each batch once its site photos
                    // and details are in place.
                    CheckListSyncUtil.updateCanSubmit(mCheckListInfo);
                }

                // The count, the refresh and the optional download prompt are queued in this order
                // on the main handler, so the prompt comes after the list is filled.
                Message msg = new Message();
                msg.what = MSG_SET_COUNT;
                // The count is taken after filtering, so it matches the rows shown.
                msg.arg1 = allData.getCheckListInfos().size();
                handler.sendMessage(msg);

                // Hands the final list to the adapter on the main thread.
                handler.sendEmptyMessage(MSG_REFRESH_VIEW);

                // needImageSync starts false and only onRefresh sets it, so no download prompt can
                // appear before the first pull-to-refresh.
                if (needImageSync) {
                    imageList.clear();
                    // CheckListSyncUtil.collectMissingImages builds the download list from the
                    // batches and question types just loaded.
                    List<OSSImage> mailList = CheckListSyncUtil.collectMissingImages(
                            allData.getCheckListInfos(), allData.getCheckListQuestionTypeInfos());
                    imageList.addAll(mailList);
                    Message handleMsg = new Message();
                    // A non-empty list leads to the yes/no prompt; an empty one just ends the
                    // loading state.
                    if (imageList.size() > 0) {
                        handleMsg.what = MSG_ASK_DOWNLOAD;
                    } else {
                        handleMsg.what = MSG_NO_IMAGES;
                    }
                    handler.sendMessage(handleMsg);
                }

            }
        });
    }


    /**
     * Refresh on the main thread only: no database work, just the adapter and the loading state.
     */
    private void refreshList() {

        refreshAdapter();
    }

    // -----------------------下载图片----------------------------------------

    /**
     * 下载问题类型中的图片
     *
     * @param index
     * @param checkListQuestionTypeInfos
     * @param objectNameIndex
     */
    private void downloadQuestionImage(final int index, final List<CheckListQuestionTypeInfo> checkListQuestionTypeInfos, int objectNameIndex) {
        // One step of the question-photo walk. Slot objectNameIndex 1 to 6 maps to zbucketN and
        // zobject_nameN, and the bundle holds the next step to run.
        Message msg = new Message();
        Bundle bundle = new Bundle();
        // The handler already checked the range; this check also covers direct calls.
        if (checkListQuestionTypeInfos != null && checkListQuestionTypeInfos.size() > index) {
            String bunket = "";
            String object_name = "";
            String key = "";
            // Slots 1 to 5 move on to the next slot of the same question.
            switch (objectNameIndex) {
                case 1:
                    bunket = checkListQuestionTypeInfos.get(index).getZbucket1();
                    object_name = checkListQuestionTypeInfos.get(index).getZobject_name1();
                    bundle.putInt("index", index);
                    bundle.putInt("object_name_index", 2);
                    break;
                case 2:
                    bunket = checkListQuestionTypeInfos.get(index).getZbucket2();
                    object_name = checkListQuestionTypeInfos.get(index).getZobject_name2();
                    bundle.putInt("index", index);
                    bundle.putInt("object_name_index", 3);
                    break;
                case 3:
                    bunket = checkListQuestionTypeInfos.get(index).getZbucket3();
                    object_name = checkListQuestionTypeInfos.get(index).getZobject_name3();
                    bundle.putInt("index", index);
                    bundle.putInt("object_name_index", 4);
                    break;
                case 4:
                    bunket = checkListQuestionTypeInfos.get(index).getZbucket4();
                    object_name = checkListQuestionTypeInfos.get(index).getZobject_name4();
                    bundle.putInt("index", index);
                    bundle.putInt("object_name_index", 5);
                    break;
                case 5:
                    bunket = checkListQuestionTypeInfos.get(index).getZbucket5();
                    object_name = checkListQuestionTypeInfos.get(index).getZobject_name5();
                    bundle.putInt("index", index);
                    bundle.putInt("object_name_index", 6);
                    break;
                // Slot 6 is the last slot of a question.
                case 6:
                    bunket = checkListQuestionTypeInfos.get(index).getZbucket6();
                    object_name = checkListQuestionTypeInfos.get(index).getZobject_name6();
                    // The walk moves on to slot 1 of question index + 1; e.g. (2, 6) leads to (3,
                    // 1).
                    bundle.putInt("index", index + 1);
                    bundle.putInt("object_name_index", 1);
                    break;
                default:
                    break;
            }
            // The next-step message is prepared once and sent in every outcome below.
            msg.setData(bundle);
            msg.what = MSG_DOWNLOAD_QUESTION_IMAGE;
            // An empty bucket or object name means the slot holds no photo, so the walk moves on
            // without a transfer.
            if (bunket.isEmpty() || object_name.isEmpty()) {
                handler.sendMessage(msg);//进入异步队列
            } else {
                // CheckListSyncUtil.buildLocalPath turns the object name into the local file path.
                key = CheckListSyncUtil.buildLocalPath(object_name);
                final String localPath = key;
                Logger.errorLong("即将下载：" + localPath);
                // A file already on disk is not downloaded again.
                boolean exist = FileUtil.exists(localPath);
                if (exist) {
                    handler.sendMessage(msg);
                    return;
                }

                // The object name is the remote key and localPath the target.
                OSSAppUtil.downloadObjectAsync(mActivity, bunket, object_name, localPath, new OSSAppUtil.TransferCallback() {
                    @Override
                    public void onSuccess4(String imgPath) {
                        Logger.debug("下载图片", "下载完成，" + imgPath);
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onError() {
                        Logger.errorLong("下载阿里云的图片失败，" + localPath);
                        // The error path sends the same next-step message as the success path, so
                        // a failed download never stops the walk.
                        handler.sendMessage(msg);
                    }
                });
            }
        } else {
            // Index past the end of the list: hand over to the site-photo walk.
            Message message = new Message();
            Bundle newBundle = new Bundle();
            newBundle.putInt("index", 0);
            newBundle.putInt("object_name_index", 1);
            message.setData(bundle);
            message.what = MSG_DOWNLOAD_CHECK_IMAGE;
            handler.sendMessage(message);//进入异步队列
        }
    }


    /**
     * Site-photo counterpart of the question walk, over the batches the handler re-reads on every
     * step.
     */
    private void downloadCheckImage(final int index, final List<CheckListInfo> checkListInfos, int objectNameIndex) {
        Message msg = new Message();
        Bundle bundle = new Bundle();
        // Out of range ends the walk in the else branch below.
        if (checkListInfos != null && checkListInfos.size() > index) {
            // Base folder for local copies of site photos.
            String localPath = AppConstants.StoragePaths.ROOT_DIR + File.separator;
            String bunket = "";
            String object_name = "";
            String key = "";
            // Slots 1 to 3 map to zbucket7/zobject_name7, zbucket8/zobject_name8 and
            // zbucket9/zobject_name9.
            switch (objectNameIndex) {
                case 1:
                    bunket = checkListInfos.get(index).getZbucket7();
                    object_name = checkListInfos.get(index).getZobject_name7();
                    bundle.putInt("index", index);
                    bundle.putInt("object_name_index", 2);
                    break;
                case 2:
                    bunket = checkListInfos.get(index).getZbucket8();
                    object_name = checkListInfos.get(index).getZobject_name8();
                    bundle.putInt("index", index);
                    bundle.putInt("object_name_index", 3);
                    break;
                // Slot 3 is the last one for a batch.
                case 3:
                    bunket = checkListInfos.get(index).getZbucket9();
                    object_name = checkListInfos.get(index).getZobject_name9();
                    // The walk moves on to slot 1 of the next batch.
                    bundle.putInt("index", index + 1);
                    bundle.putInt("object_name_index", 1);
                    break;
                default:
                    break;
            }
            msg.setData(bundle);
            msg.what = MSG_DOWNLOAD_CHECK_IMAGE;
            // A slot without a bucket or object name is skipped without a transfer.
            if (bunket.isEmpty() || object_name.isEmpty()) {
                handler.sendMessage(msg);//进入异步队列
            } else {
                // 拼出本地保存路径
                if (!object_name.contains(localPath)) {
                    if (!object_name.startsWith(File.separator) && !localPath.endsWith(File.separator)) {
                        object_name = File.separator + object_name;
                    }
                    // The local target is the base folder joined with the object name; e.g. object
                    // "x/p.jpg" gives ROOT_DIR + "/x/p.jpg".
                    key = localPath + object_name;
                } else {
                    // An object name that already contains the base folder is used as the local
                    // path unchanged.
                    key = object_name;
                }
                final String localPath2 = key;
                // A file already on disk skips the transfer.
                boolean exist = FileUtil.exists(localPath2);
                if (exist) {
                    handler.sendMessage(msg);
                } else {
                    // The object name stays the remote key. Success and error both continue the
                    // walk with the same message.
                    OSSAppUtil.downloadObjectAsync(mActivity, bunket, object_name, localPath2, new OSSAppUtil.TransferCallback() {
                        @Override
                        public void onSuccess4(String imgPath) {
                            handler.sendMessage(msg);
                        }

                        @Override
                        public void onError() {
                            Logger.errorLong("下载阿里云的图片失败，" + localPath2);
                            handler.sendMessage(msg);
                        }
                    });
                }
            }
        } else {
            // Index past the last batch ends the walk and reloads the list from the database.
            stopLoading();
            handler.sendEmptyMessage(MSG_RELOAD_LIST);
        }
    }


    // -----------------------上传图片----------------------------------------

    /**
     * 上传问题类型中的图片
     *
     * @param index
     * @param objectNameIndex
     */
    private void uploadQuestionImage(final int index, final int objectNameIndex) {

        // Uploads slots 1 to 3 of the question at index in submitQuestionList, which onSubmit
        // filled. Slot 3 moves on to slot 1 of the next question; slots 4 to 6 are not uploaded
        // here.
        final List<CheckListQuestionTypeInfo> checkListQuestionTypeInfos = submitQuestionList;
        Message msg = new Message();
        Bundle bundle = new Bundle();
        // The handler already checked the range before calling.
        if (checkListQuestionTypeInfos != null && checkListQuestionTypeInfos.size() > index) {
            String bunket = "";
            String object_name = "";
            // Builds ROOT_DIR plus a separator.
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(AppConstants.StoragePaths.ROOT_DIR);
            stringBuffer.append(File.separator);
            // The success callback strips this prefix from the remote key with replaceAll before
            // storing the key.
            final StringBuffer prefixBuffer = stringBuffer;
            switch (objectNameIndex) {
                case 1:
                    bunket = checkListQuestionTypeInfos.get(index).getZbucket1();
                    object_name = checkListQuestionTypeInfos.get(index).getZobject_name1();
                    bundle.putInt("index", index);
                    bundle.putInt("object_name_index", 2);
                    break;
                case 2:
                    bunket = checkListQuestionTypeInfos.get(index).getZbucket2();
                    object_name = checkListQuestionTypeInfos.get(index).getZobject_name2();
                    bundle.putInt("index", index);
                    bundle.putInt("object_name_index", 3);
                    break;
                case 3:
                    bunket = checkListQuestionTypeInfos.get(index).getZbucket3();
                    object_name = checkListQuestionTypeInfos.get(index).getZobject_name3();
                    // After slot 3 the walk moves on to slot 1 of question index + 1.
                    bundle.putInt("index", index + 1);
                    bundle.putInt("object_name_index", 1);
                    break;
                default:
                    break;
            }

            msg.setData(bundle);
            msg.what = MSG_UPLOAD_QUESTION_IMAGE;
            // A slot without a bucket or object name is skipped and the walk continues.
            if (bunket.isEmpty() || object_name.isEmpty()) {
                handler.sendMessage(msg);//进入异步队列
            } else {
                // The remote key is the local path with the base path removed by
                // CheckListSyncUtil.stripBasePath.
                final String push_object_name = CheckListSyncUtil.stripBasePath(object_name);
                // The local path object_name is the upload source and push_object_name the remote
                // key.
                OSSAppUtil.uploadObjectAsync(mActivity, bunket, push_object_name, object_name, new OSSAppUtil.TransferCallback() {
                    @Override
                    public void onSuccess4(String imgPath) {
                        Logger.errorLong("上传图片到阿里云成功，push_object_name：" + push_object_name + ",imgPath:" + imgPath);
                        // On success, the question's object name for this slot becomes the remote
                        // key. The question is the same object that sits in its detail's question
                        // list, so submitData later sends these keys. Bucket fields stay as they
                        // were.
                        if (objectNameIndex == 1) {
                            checkListQuestionTypeInfos.get(index).setZobject_name1(push_object_name.replaceAll(prefixBuffer.toString(), ""));
                        } else if (objectNameIndex == 2) {
                            checkListQuestionTypeInfos.get(index).setZobject_name2(push_object_name.replaceAll(prefixBuffer.toString(), ""));
                        } else if (objectNameIndex == 3) {
                            checkListQuestionTypeInfos.get(index).setZobject_name3(push_object_name.replaceAll(prefixBuffer.toString(), ""));
                        }
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onError() {
                        Logger.errorLong("上传图片到阿里云失败，" + push_object_name);
                        // A failed upload continues with the same message, so the submit goes on
                        // with the rest of the photos.
                        handler.sendMessage(msg);
                    }
                });
            }
        } else {
            handler.sendMessage(msg);//进入异步队列
        }
    }

    /**
     * 停止刷新动画
     */
    private void hideRefreshing() {
        // Only stops the pull-to-refresh spinner; the progress dialog is closed separately.
        refreshLayout.setRefreshing(false);
    }

    /**
     * Uploads the site photos of submitCheckInfo, one slot per call.
     */
    private void uploadCheckImage(final int index, final int objectNameIndex) {

        // The batch chosen in onSubmit.
        final CheckListInfo checkListInfo = submitCheckInfo;

        final Message msg = new Message();
        msg.what = MSG_UPLOAD_CHECK_IMAGE;
        // No batch: send the message without slot data.
        if (checkListInfo == null) {
            handler.sendMessage(msg);//进入异步队列
            return;
        }

        // Slots 1, 2 and 3 take the first, second and third entry of this list, using each photo's
        // bucket name and save path.
        List<CIProblemPhoto> mqiProblemPhotos = checkListInfo.getMqiProblemPhotos();


        Bundle bundle = new Bundle();

        String bucketName = "";


        String objectName = null;

        // A slot whose list position does not exist keeps an empty bucket and is skipped below.
        switch (objectNameIndex) {
            case 1:
                if (mqiProblemPhotos.size() > 0) {
                    CIProblemPhoto ciProblemPhoto = mqiProblemPhotos.get(0);

                    bucketName = ciProblemPhoto.getBucketName();

                    objectName = ciProblemPhoto.getSavePath();
                }
                bundle.putInt("index", index);
                bundle.putInt("object_name_index", 2);
                break;
            case 2:
                if (mqiProblemPhotos.size() > 1) {
                    CIProblemPhoto ciProblemPhoto = mqiProblemPhotos.get(1);

                    bucketName = ciProblemPhoto.getBucketName();

                    objectName = ciProblemPhoto.getSavePath();
                }
                bundle.putInt("index", index);
                bundle.putInt("object_name_index", 3);
                break;
            case 3:
                if (mqiProblemPhotos.size() > 2) {
                    CIProblemPhoto ciProblemPhoto = mqiProblemPhotos.get(2);

                    bucketName = ciProblemPhoto.getBucketName();

                    objectName = ciProblemPhoto.getSavePath();
                }
                // Slot 3 sets index to 1, which the handler reads as the end of the walk and the
                // moment to call submitData.
                bundle.putInt("index", index + 1);
                bundle.putInt("object_name_index", 1);
                break;
            default:
                break;
        }

        final String bunket2 = bucketName;

        msg.setData(bundle);
        // No bucket or no path: skip this slot without a transfer.
        if (TextUtils.isEmpty(bunket2) || TextUtils.isEmpty(objectName)) {
            handler.sendMessage(msg);//进入异步队列
        } else {

            // Remote key: the save path without the root folder.
            String rootDir = AppConstants.StoragePaths.ROOT_DIR;

            if (!rootDir.endsWith(File.separator)) {
                rootDir = rootDir + File.separator;
            }

            // The root folder always ends in a separator at this point, and it is removed from the
            // save path; e.g. ROOT_DIR + "/x/p.jpg" becomes "x/p.jpg".
            String replace = objectName.replaceAll(rootDir, "");


            // A leading separator left over is dropped, so the key never starts with "/".
            if (replace.startsWith(File.separator)) {
                replace = replace.substring(1, replace.length());
            } else if (replace.startsWith(File.separator + File.separator)) {
                replace = replace.substring(2, replace.length());
            }


            final String push_object_name = replace;
            // The local save path is the upload source and push_object_name the remote key.
            OSSAppUtil.uploadObjectAsync(mActivity, bunket2, push_object_name, objectName, new OSSAppUtil.TransferCallback() {
                @Override
                public void onSuccess4(String imgPath) {
                    // 上传成功后更新报验批的现场照片字段

                    CheckListInfo t = CheckListInfoMgr.getInstance().findOne("network_id", checkListInfo.getNetwork_id());

                    // On success the batch row is read again from the database. That row and the
                    // in-memory submitCheckInfo both get this slot's bucket and key, so the submit
                    // and later reloads see the same values.
                    if (objectNameIndex == 1) {
                        checkListInfo.setZbucket7(bunket2);
                        checkListInfo.setZobject_name7(push_object_name);

                        t.setZbucket7(bunket2);
                        t.setZobject_name7(push_object_name);
                    } else if (objectNameIndex == 2) {
                        checkListInfo.setZbucket8(bunket2);
                        checkListInfo.setZobject_name8(push_object_name);

                        t.setZbucket8(bunket2);
                        t.setZobject_name8(push_object_name);
                    } else if (objectNameIndex == 3) {
                        checkListInfo.setZbucket9(bunket2);
                        t.setZbucket9(bunket2);

                        checkListInfo.setZobject_name9(push_object_name);
                        t.setZobject_name9(push_object_name);
                    }
                    // Only the re-read row is saved; the in-memory batch was already updated
                    // above.
                    CheckListInfoMgr.getInstance().saveOrUpdate(t);
                    handler.sendMessage(msg);
                }

                @Override
                public void onError() {
                    Logger.errorLong("上传图片到阿里云失败，" + push_object_name);
                    // Failure still moves to the next slot, so the submit is not blocked by one
                    // photo.
                    handler.sendMessage(msg);
                }
            });
        }
    }


    // ------------------------------网络请求部分--------------------------------

    /**
     * 同步基础数据。
     * <p>
     * 第一步：同步施工报验基础查询信息
     * 第二步：查施工报验批列表信息
     * 第三步：查检查项明细
     */
    private void syncBaseData() {
        // Incremental fetch of the base query tables, keyed by a last-sync marker.
        String lastSyncTime = "";
        // The marker is the last_sync_time of the first stored CIBaseQryZfbgcInfo row when that
        // table has rows.
        if (CIBaseQryZfbgcInfoMgr.getInstance().count() > 0) {
            lastSyncTime = CIBaseQryZfbgcInfoMgr.getInstance().findList().get(0).getLast_sync_time();
        }

        // An empty marker falls back to the "ci_basicquery_lastsynctime" setting, which the
        // success path below writes.
        if (TextUtils.isEmpty(lastSyncTime)) {
            lastSyncTime = (String) AppSettings.getValue("ci_basicquery_lastsynctime", "");
        }

        // Start time for the duration log.
        long beginTime = System.currentTimeMillis();

        // Every filter argument is empty; only the marker narrows the request.
        AcceptanceApi.queryBaseDataSince("", "", "", "", "", "", lastSyncTime, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(final String jsonStr, Object tag2) {
                // 16% is shown as soon as the response arrives, unless loading was cancelled.
                if (!loadCancelled) {
                    showSyncProgress(16);
                }
                // Parsing and saving happen on the heavy pool, off the main thread.
                ThreadPools.getHeavyPool().execute(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            // 有数据返回，将时间保存下来

                            AppSettings.saveValue("ci_basicquery_lastsynctime", "" + System.currentTimeMillis());

                            Logger.debug("施工报验", "基础数据返回成功,耗时：" + (System.currentTimeMillis() - beginTime) + "毫秒");

                            long beginTime2 = System.currentTimeMillis();

                            // When success is true, all six arrays are read. A missing key throws
                            // JSONException, which stops loading and ends the chain.
                            JSONObject obj = new JSONObject(jsonStr);
                            // A false success skips parsing but still publishes the local tables
                            // below and continues the chain.
                            if (obj.getBoolean("success")) {
                                JSONObject data = obj.getJSONObject("data");
                                JSONArray et_zfbgc = data.getJSONArray("et_zfbgc");
                                JSONArray et_fxgc = data.getJSONArray("et_fxgc");
                                JSONArray et_bylb = data.getJSONArray("et_bylb");
                                JSONArray et_jcx = data.getJSONArray("et_jcx");
                                JSONArray et_bw = data.getJSONArray("et_bw");
                                JSONArray et_wtlx = data.getJSONArray("et_wtlx");
                                List<CIBaseQryZfbgcInfo> et_zfbgc_list = new ArrayList<CIBaseQryZfbgcInfo>();
                                List<CIBaseQryFxgcInfo> et_fxgc_list = new ArrayList<CIBaseQryFxgcInfo>();
                                List<CIBaseQryBylbInfo> et_bylb_list = new ArrayList<CIBaseQryBylbInfo>();
                                List<CIBaseQryJcxInfo> et_jcx_list = new ArrayList<CIBaseQryJcxInfo>();
                                List<CIBaseQryBwInfo> et_bw_list = new ArrayList<CIBaseQryBwInfo>();
                                List<CIBaseQryWtlxInfo> et_wtlx_list = new ArrayList<CIBaseQryWtlxInfo>();
                                // One Gson instance maps every element, after re-serializing it,
                                // into its model type.
                                Gson gson = new Gson();
                                // Each loop maps one array into a list, in the order bw, zfbgc,
                                // fxgc, bylb, jcx, wtlx.
                                for (int i = 0; i < et_bw.length(); i++) {
                                    JSONObject json_bw = et_bw.getJSONObject(i);
                                    CIBaseQryBwInfo ciBaseQryBwInfo = gson.fromJson(json_bw.toString(), CIBaseQryBwInfo.class);
                                    et_bw_list.add(ciBaseQryBwInfo);
                                }
                                for (int i = 0; i < et_zfbgc.length(); i++) {
                                    JSONObject json_zfgc = et_zfbgc.getJSONObject(i);
                                    CIBaseQryZfbgcInfo ciBaseQryZfbgcInfo = gson.fromJson(json_zfgc.toString(), CIBaseQryZfbgcInfo.class);
                                    et_zfbgc_list.add(ciBaseQryZfbgcInfo);
                                }
                                for (int i = 0; i < et_fxgc.length(); i++) {
                                    JSONObject json_fxgc = et_fxgc.getJSONObject(i);
                                    CIBaseQryFxgcInfo infoData = gson.fromJson(json_fxgc.toString(), CIBaseQryFxgcInfo.class);
                                    et_fxgc_list.add(infoData);
                                }
                                for (int i = 0; i < et_bylb.length(); i++) {
                                    JSONObject json_bylb = et_bylb.getJSONObject(i);
                                    CIBaseQryBylbInfo infoData = gson.fromJson(json_bylb.toString(), CIBaseQryBylbInfo.class);
                                    et_bylb_list.add(infoData);
                                }
                                for (int i = 0; i < et_jcx.length(); i++) {
                                    JSONObject json_jcx = et_jcx.getJSONObject(i);
                                    CIBaseQryJcxInfo infoData = gson.fromJson(json_jcx.toString(), CIBaseQryJcxInfo.class);
                                    et_jcx_list.add(infoData);
                                }
                                for (int i = 0; i < et_wtlx.length(); i++) {
                                    JSONObject json_wtlx = et_wtlx.getJSONObject(i);
                                    CIBaseQryWtlxInfo infoData = gson.fromJson(json_wtlx.toString(), CIBaseQryWtlxInfo.class);
                                    et_wtlx_list.add(infoData);
                                }
                                // Zfbgc and bw rows are saved as parsed, without matching them
                                // against stored ids.
                                if (et_zfbgc_list.size() > 0) {
                                    // 分数据有更新时候才进行处理
                                    CIBaseQryZfbgcInfoMgr infoMgr = CIBaseQryZfbgcInfoMgr.getInstance();
                                    infoMgr.saveAll(et_zfbgc_list);
                                }
                                if (et_bw_list.size() > 0) {
                                    // 分数据有更新时候才进行处理
                                    CIBaseQryBwInfoMgr infoMgr = CIBaseQryBwInfoMgr.getInstance();
                                    infoMgr.saveAll(et_bw_list);
                                }
                                // For fxgc, bylb, jcx and wtlx, each incoming row first takes the
                                // local id of the stored row with the same business key, so
                                // saveAll receives the existing ids for known rows.
                                if (et_fxgc_list.size() > 0) {
                                    // All stored fxgc rows are loaded once for the matching.
                                    List<CIBaseQryFxgcInfo> cIBaseQryFxgcInfos = CIBaseQryFxgcInfoMgr.getInstance().findList();
                                    for (CIBaseQryFxgcInfo cIBaseQryFxgcInfo : et_fxgc_list) {
                                        for (CIBaseQryFxgcInfo cIBaseQryFxgcInfo1 : cIBaseQryFxgcInfos) {
                                            // Key zfxid. The nested loop makes incoming × stored
                                            // comparisons, and when several stored rows match, the
                                            // last match wins.
                                            if (cIBaseQryFxgcInfo1.getZfxid().equals(cIBaseQryFxgcInfo.getZfxid())) {
                                                cIBaseQryFxgcInfo.setId(cIBaseQryFxgcInfo1.getId());
                                            }
                                        }
                                    }
                                    CIBaseQryFxgcInfoMgr infoMgr = CIBaseQryFxgcInfoMgr.getInstance();
                                    infoMgr.saveAll(et_fxgc_list);
                                }
                                // Same matching for bylb, keyed by zjypbid.
                                if (et_bylb_list.size() > 0) {
                                    List<CIBaseQryBylbInfo> cIBaseQryBylbInfos = CIBaseQryBylbInfoMgr.getInstance().findList();
                                    for (CIBaseQryBylbInfo cIBaseQryBylbInfo : et_bylb_list) {
                                        for (CIBaseQryBylbInfo cIBaseQryBylbInfo1 : cIBaseQryBylbInfos) {
                                            if (cIBaseQryBylbInfo1.getZjypbid().equals(cIBaseQryBylbInfo.getZjypbid())) {
                                                cIBaseQryBylbInfo.setId(cIBaseQryBylbInfo1.getId());
                                            }
                                        }
                                    }
                                    CIBaseQryBylbInfoMgr infoMgr = CIBaseQryBylbInfoMgr.getInstance();
                                    infoMgr.saveAll(et_bylb_list);
                                }
                                // Same matching for jcx, keyed by zjcxid.
                                if (et_jcx_list.size() > 0) {
                                    List<CIBaseQryJcxInfo> cIBaseQryJcxInfos = CIBaseQryJcxInfoMgr.getInstance().findList();
                                    for (CIBaseQryJcxInfo cIBaseQryJcxInfo : et_jcx_list) {
                                        for (CIBaseQryJcxInfo cIBaseQryJcxInfo1 : cIBaseQryJcxInfos) {
                                            if (cIBaseQryJcxInfo1.getZjcxid().equals(cIBaseQryJcxInfo.getZjcxid())) {
                                                cIBaseQryJcxInfo.setId(cIBaseQryJcxInfo1.getId());
                                            }
                                        }
                                    }
                                    CIBaseQryJcxInfoMgr infoMgr = CIBaseQryJcxInfoMgr.getInstance();
                                    infoMgr.saveAll(et_jcx_list);
                                }
                                // Same matching for wtlx, keyed by zwtlxid.
                                if (et_wtlx_list.size() > 0) {
                                    List<CIBaseQryWtlxInfo> cIBaseQryWtlxInfos = CIBaseQryWtlxInfoMgr.getInstance().findList();
                                    for (CIBaseQryWtlxInfo cIBaseQryWtlxInfo : et_wtlx_list) {
                                        for (CIBaseQryWtlxInfo cIBaseQryWtlxInfo1 : cIBaseQryWtlxInfos) {
                                            if (cIBaseQryWtlxInfo1.getZwtlxid().equals(cIBaseQryWtlxInfo.getZwtlxid())) {
                                                cIBaseQryWtlxInfo.setId(cIBaseQryWtlxInfo1.getId());
                                            }
                                        }
                                    }
                                    CIBaseQryWtlxInfoMgr infoMgr = CIBaseQryWtlxInfoMgr.getInstance();
                                    infoMgr.saveAll(et_wtlx_list);
                                }
                                Logger.debug("施工报验", "基础数据解析耗时：" + (System.currentTimeMillis() - beginTime2) + "毫秒");
                            }

                            // 告诉右侧查询栏数据源发生变化
                            CIBaseQryInfo allData = new CIBaseQryInfo();
                            // A CIBaseQryInfo named allData, which shadows the field of the same
                            // name. It is filled with the zfbgc, bylb and fxgc tables as they are
                            // stored now.
                            allData.setBeansZfcgcInfo(CIBaseQryZfbgcInfoMgr.getInstance().findList());
                            allData.setBeansBylbInfo(CIBaseQryBylbInfoMgr.getInstance().findList());
                            allData.setBeansFxgcInfo(CIBaseQryFxgcInfoMgr.getInstance().findList());

                            // Both the right-side fragment and the activity receive it, and this
                            // is called from the worker thread.
                            inspectionActivity.rightFragment.setQryInfo(allData);
                            inspectionActivity.setQueryInfo(allData);

                            // The chain continues to the batch list unless loading was cancelled.
                            if (!loadCancelled) {
                                handler.sendEmptyMessage(MSG_SYNC_CHECKLIST);
                            }

                        } catch (JSONException e) {
                            // A parse error ends the chain and only stops the loading state.
                            e.printStackTrace();
                            stopLoading();

                        }
                    }
                });
            }

            @Override
            public void onError(String msg, int code, String json) {
                // Network or server error: end loading and show the server's message.
                stopLoading();
                ToastUtils.show(mActivity, msg);

            }
        });
    }

    /**
     * 同步施工报验批列表数据
     */
    private void syncCheckList() {
        // Requests the project's batch list; projectCode is passed as unionId.
        String unionId = projectCode;
        // major is the cat_id of the CIBaseQryZfbgcInfo row found for zzfbid, or empty when there
        // is no such row.
        CIBaseQryZfbgcInfo ciVO = CIBaseQryZfbgcInfoMgr.getInstance().findOne("zzfbid", "");
        // 施工报验的分包公司
        String major = ciVO != null ? ciVO.getCat_id() : "";
        long beginTime = System.currentTimeMillis();
        // All other filter arguments are empty.
        AcceptanceApi.uploadCheckMainData(major, "", unionId, "", "", "",
                "", "", "", "", "", "", new StringCallBack.ResponseListener() {
                    @Override

                    public void onSuccess(final String json, Object tag) {
                        Logger.debug("施工报验", "查询检验批列表数据耗时：" + (System.currentTimeMillis() - beginTime) + "毫秒");
                        // 48% on arrival; parsing runs on the pool.
                        showSyncProgress(48);

                        // Parsing is moved off the main thread.
                        ThreadPools.getHeavyPool().execute(new Runnable() {
                            @Override
                            public void run() {
                                // CheckListSyncUtil.parseCheckLists turns the response into
                                // batches for projectCode.
                                List<CheckListInfo> infos = CheckListSyncUtil.parseCheckLists(json, projectCode);

                                // Null means the response could not be used.
                                if (infos != null) {
                                    List<CheckListInfo> filterInfos = new ArrayList<>();
                                    for (CheckListInfo info : infos) {
                                        // Batches with zjypzt "500" are dropped before they become
                                        // allData's batch list.
                                        if (!"500".equals(info.getZjypzt())) {
                                            filterInfos.add(info);
                                        }
                                    }
                                    // The details are fetched next, for exactly these batches.
                                    allData.setCheckListInfos(filterInfos);
                                    // 切换到主线程之后批量查询检查项详细列表数据。
                                    handler.sendEmptyMessage(MSG_SYNC_DETAILS);
                                } else {
                                    // Unusable response: rebuild the list from what is stored.
                                    handler.sendEmptyMessage(MSG_RELOAD_LIST);
                                }
                            }
                        });

                    }

                    @Override
                    public void onError(String msg, int code, String json) {
                        // Error: the list is still rebuilt from local data, and the server's
                        // message is shown.
                        handler.sendEmptyMessage(MSG_RELOAD_LIST);
                        ToastUtils.show(mActivity, msg);
                    }
                });
    }

    /**
     * 同步检查项明细列表数据
     */
    private void syncCheckListDetails() {
        // Fetches the check-item details for every batch now in allData.
        long beginTime = System.currentTimeMillis();
        List<String> checklistId = new ArrayList<>();
        List<CheckListInfo> checkListInfoList = allData.getCheckListInfos();
        // The batch list here is whatever syncCheckList or an earlier reload left in allData.
        for (CheckListInfo checkListInfo : checkListInfoList) {
            checklistId.add(checkListInfo.getNetwork_id());
        }
        // No batches: skip the request and go straight to a reload.
        if (checklistId.size() == 0) {
            // 在没有报验批的情况下直接加载显示即可。
            handler.sendEmptyMessage(MSG_RELOAD_LIST);
            return;
        }
        // One request carries every id.
        AcceptanceApi.queryNetworkData(checklistId, "", new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String json, Object tag) {

                // 80% on arrival.
                showSyncProgress(80);
                Logger.debug("施工报验", "检验批明细接口耗时：" + (System.currentTimeMillis() - beginTime) + "毫秒");
                Logger.info("检验批明细查询接口返回成功，==============================================");
                final String finalJson = json;
                final List<String> finalChecklistId = checklistId;
                // Merging runs on the pool.
                ThreadPools.getHeavyPool().execute(new Runnable() {
                    @Override
                    public void run() {

                        long beginTime2 = System.currentTimeMillis();
                        // CheckListSyncUtil.parseDetailJson parses the response.
                        List<CheckListJcxDetailInfo> cIReDataBeans = CheckListSyncUtil.parseDetailJson(finalJson);


                        // allData's current detail list, which is changed in place.
                        List<CheckListJcxDetailInfo> allJcdetailInfos = allData.getCheckListJcxDetailInfos();

                        // Only a non-empty parse result replaces the old details.
                        if (cIReDataBeans != null && cIReDataBeans.size() > 0) {
                            // 先移除这些报验批原有的检查项明细，再加入新数据

                            List<CheckListInfo> allInfos = allData.getCheckListInfos();
                            // Collects the details now attached to the requested batches.
                            List<CheckListJcxDetailInfo> ckJcdetailInfos = new ArrayList<CheckListJcxDetailInfo>();

                            for (CheckListInfo ckInfo : allInfos) {
                                if (finalChecklistId.contains(ckInfo.getNetwork_id())) {
                                    ckJcdetailInfos.addAll(ckInfo.getCheckListJcxDetailInfos());
                                }
                            }
                            // They are removed from the list first, so the parsed ones replace
                            // them instead of being added next to them.
                            allJcdetailInfos.removeAll(ckJcdetailInfos);

                            // The new details are appended.
                            allJcdetailInfos.addAll(cIReDataBeans);
                        }
                        // Details returned by CheckListSyncUtil.createMissingDetails are appended
                        // too. reloadList then rebuilds allData's detail list from
                        // CheckLisJcxDetailInfoMgr.
                        List<CheckListJcxDetailInfo> needInsertList = CheckListSyncUtil.createMissingDetails(allData.getCheckListInfos());
                        if (needInsertList.size() > 0) {
                            allJcdetailInfos.addAll(needInsertList);
                        }
                        Logger.info("检验批明细列表解析耗时:" + (System.currentTimeMillis() - beginTime2) + "毫秒");
                        // Rebuild and show.
                        handler.sendEmptyMessage(MSG_RELOAD_LIST);

                    }
                });
            }

            @Override
            public void onError(String msg, int code, String json) {
                // 网络有问题则检查项数据不加载，同时刷新列表UI并提示
                handler.sendEmptyMessage(MSG_RELOAD_LIST);
                // On error the details are not refreshed, but the list is still rebuilt from
                // stored data and the message shown.
                ToastUtils.show(mActivity, msg);

            }
        });
    }

    /**
     * 提交保存报验
     *
     * @param checkListInfo
     * @param submitFlag 验收通过时为"X"
     * @param checklistDetailList
     */
    private void submitCheckList(final CheckListInfo checkListInfo, final String submitFlag, final List<CheckListJcxDetailInfo> checklistDetailList) {

        // Sends one batch with its item list and flag, then merges the response into local data
        // according to submitAction. hasNewQuestions is reset for each submit and becomes true
        // once the response holds any question type.
        hasNewQuestions = false;
        // The fourth argument true is passed as is to AcceptanceApi.submitCheckList.
        AcceptanceApi.submitCheckList(checkListInfo, submitFlag, checklistDetailList, true, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String json, Object tag) {

                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // Only a response with success true changes local data.
                    if (jsonObject.getBoolean("success")) {
                        // The dialog closes and the success toast shows before the local update
                        // starts.
                        dismissProgressDialog();
                        ToastUtils.show(mActivity, "提交成功");
                        // Accepted batch: the stored row is saved again, then checkLocalData
                        // chooses the next sync step or reload.
                        if (submitFlag.equals(FLAG_YES)) {
                            CheckListInfo qryCheckListInfo = CheckListInfoMgr.getInstance().findOne("network_id", checkListInfo.getNetwork_id());
                            CheckListInfoMgr.getInstance().saveOrUpdate(qryCheckListInfo);
                            checkLocalData();
                        } else {
                            // 根据返回的检查项明细及问题更新本地数据
                            JSONArray data = jsonObject.getJSONArray("data");
                            Gson gson = new Gson();

                            // Otherwise data holds one entry per check item, merged into the
                            // stored details.
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject info = data.getJSONObject(i);
                                // Gson maps the entry into a detail that supplies the server
                                // values.
                                CheckListJcxDetailInfo checkJcxInfo = gson.fromJson(info.toString(), CheckListJcxDetailInfo.class);
                                // Stored detail matched by network_id, zjcxid and zjcxid_t.
                                CheckListJcxDetailInfo detaiInfo = CheckLisJcxDetailInfoMgr.getInstance().findOne("network_id", checkListInfo.getNetwork_id(), "zjcxid", info.getString("zjcxid"), "zjcxid_t", info.getString("zjcxid_t"));
                                // A match gets the server's counts, rate, attachment, URL and task
                                // guid.
                                if (detaiInfo != null) {
                                    detaiInfo.setZbhgsl(checkJcxInfo.getZbhgsl());
                                    detaiInfo.setZjcsl(checkJcxInfo.getZjcsl());
                                    // An id containing "C" also sets zdiv to "X".
                                    if (checkJcxInfo.getZjcxid().contains("C")) {
                                        detaiInfo.setZdiv("X");
                                    }
                                    detaiInfo.setZhgsl(checkJcxInfo.getZhgsl());
                                    detaiInfo.setZhgl(checkJcxInfo.getZhgl());
                                    detaiInfo.setZgdjcsl(checkJcxInfo.getZgdjcsl());
                                    detaiInfo.setPl_attachnm(checkJcxInfo.getPl_attachnm());
                                    detaiInfo.setPl_url(checkJcxInfo.getPl_url());
                                    detaiInfo.setZtask_guid(checkJcxInfo.getZtask_guid());

                                    CheckLisJcxDetailInfoMgr.getInstance().saveOrUpdate(detaiInfo);
                                } else {
                                    // No exact match: look for a custom detail (zdiv "X") with the
                                    // same zjcxid_t. It takes the server's zjcxid below, so later
                                    // lookups by id find it.
                                    detaiInfo = CheckLisJcxDetailInfoMgr.getInstance().findOne("network_id", checkListInfo.getNetwork_id(), "zdiv", "X", "zjcxid_t", info.getString("zjcxid_t"));
                                    if (detaiInfo != null) {
                                        detaiInfo.setZbhgsl(checkJcxInfo.getZbhgsl());
                                        detaiInfo.setZjcsl(checkJcxInfo.getZjcsl());
                                        if (checkJcxInfo.getZjcxid().contains("C")) {
                                            detaiInfo.setZdiv("X");
                                        }
                                        detaiInfo.setZhgsl(checkJcxInfo.getZhgsl());
                                        detaiInfo.setZhgl(checkJcxInfo.getZhgl());
                                        detaiInfo.setZgdjcsl(checkJcxInfo.getZgdjcsl());
                                        detaiInfo.setPl_attachnm(checkJcxInfo.getPl_attachnm());
                                        detaiInfo.setPl_url(checkJcxInfo.getPl_url());

                                        // 自定义检查项使用服务端返回的检查项id
                                        detaiInfo.setZjcxid(checkJcxInfo.getZjcxid());
                                        detaiInfo.setZtask_guid(checkJcxInfo.getZtask_guid());
                                        CheckLisJcxDetailInfoMgr.getInstance().saveOrUpdate(detaiInfo);
                                    }
                                }

                                // The question types nested under this item.
                                JSONArray questionTypeList = info.getJSONArray("questionTypeList");
                                for (int j = 0; j < questionTypeList.length(); j++) {
                                    // Set for any returned question, even one that finds no local
                                    // match.
                                    hasNewQuestions = true;
                                    JSONObject typeInfo = questionTypeList.getJSONObject(j);
                                    CheckListQuestionTypeInfo questionTypeInfo = gson.fromJson(typeInfo.toString(), CheckListQuestionTypeInfo.class);
                                    // 根据提交时间，将问题类型唯一确定
                                    CheckListQuestionTypeInfo qryQuestionTypeInfo = CheckLisJcxQuestionInfoMgr.getInstance().findOne("network_id", questionTypeInfo.getNetwork_id(), "addType", "1", "zjcxid", (detaiInfo != null ? detaiInfo.getZjcxid() : ""), "zrrsj_ts", questionTypeInfo.getZrrsj_ts());
                                    // The returned question replaces the locally added one
                                    // (addType "1") with the same zrrsj_ts. The first lookup also
                                    // matches on the matched detail's zjcxid.
                                    if (qryQuestionTypeInfo == null) {
                                        qryQuestionTypeInfo = CheckLisJcxQuestionInfoMgr.getInstance().findOne("network_id", questionTypeInfo.getNetwork_id(), "addType", "1", "zrrsj_ts", questionTypeInfo.getZrrsj_ts());
                                        if (qryQuestionTypeInfo == null) {
                                            // Still no match without zjcxid: this returned
                                            // question is skipped.
                                            continue;
                                        }
                                    }
                                    // Server values overwrite the local row field by field.
                                    qryQuestionTypeInfo.setChanged_by(questionTypeInfo.getChanged_by());
                                    qryQuestionTypeInfo.setChanged_on(questionTypeInfo.getChanged_on());
                                    // changed_ts is set to the local current time rather than
                                    // taken from the server.
                                    qryQuestionTypeInfo.setChanged_ts(DateUtils3.formatNow("yyyyMMddHHmmss"));

                                    qryQuestionTypeInfo.setCreated_by(questionTypeInfo.getCreated_by());
                                    qryQuestionTypeInfo.setCreated_on(questionTypeInfo.getCreated_on());
                                    qryQuestionTypeInfo.setCreated_ts(questionTypeInfo.getCreated_ts());


                                    qryQuestionTypeInfo.setNetwork_id(questionTypeInfo.getNetwork_id());
                                    qryQuestionTypeInfo.setZbucket1(questionTypeInfo.getZbucket1());
                                    qryQuestionTypeInfo.setZbucket2(questionTypeInfo.getZbucket2());
                                    qryQuestionTypeInfo.setZbucket3(questionTypeInfo.getZbucket3());
                                    qryQuestionTypeInfo.setZobject_name1(questionTypeInfo.getZobject_name1());
                                    qryQuestionTypeInfo.setZobject_name2(questionTypeInfo.getZobject_name2());
                                    qryQuestionTypeInfo.setZobject_name3(questionTypeInfo.getZobject_name3());

                                    qryQuestionTypeInfo.setZmajor(questionTypeInfo.getZmajor());
                                    qryQuestionTypeInfo.setZmajor_t(questionTypeInfo.getZmajor_t());

                                    qryQuestionTypeInfo.setZrrsj_ts(questionTypeInfo.getZrrsj_ts());
                                    qryQuestionTypeInfo.setZtask_guid(questionTypeInfo.getZtask_guid());
                                    qryQuestionTypeInfo.setZwtbw(questionTypeInfo.getZwtbw());
                                    qryQuestionTypeInfo.setZwtjb(questionTypeInfo.getZwtjb());
                                    qryQuestionTypeInfo.setZwtjb_t(questionTypeInfo.getZwtjb_t());
                                    qryQuestionTypeInfo.setZwtlx_guid(questionTypeInfo.getZwtlx_guid());

                                    qryQuestionTypeInfo.setZwtlxid(questionTypeInfo.getZwtlxid());
                                    // 测量值和测量单位
                                    qryQuestionTypeInfo.setZclz(questionTypeInfo.getZclz());
                                    qryQuestionTypeInfo.setZcldw(questionTypeInfo.getZcldw());
                                    qryQuestionTypeInfo.setZsfclz(questionTypeInfo.getZsfclz());

                                    // An empty zwtlxid_t is filled from the stored
                                    // CIBaseQryWtlxInfo with the same zwtlxid.
                                    if (questionTypeInfo.getZwtlxid_t() == null || questionTypeInfo.getZwtlxid_t().isEmpty()) {
                                        // 如果问题类型解释为空的时候，则需要去基础数据里面查询出来，然后赋值
                                        CIBaseQryWtlxInfo qryCIModuleCode = CIBaseQryWtlxInfoMgr.getInstance().findOne("zwtlxid", questionTypeInfo.getZwtlxid());
                                        if (qryCIModuleCode != null && qryCIModuleCode.getZwtlxid_t() != null) {
                                            qryQuestionTypeInfo.setZwtlxid_t(qryCIModuleCode.getZwtlxid_t());
                                        }
                                    } else {
                                        qryQuestionTypeInfo.setZwtlxid_t(questionTypeInfo.getZwtlxid_t());
                                    }

                                    qryQuestionTypeInfo.setZwtlxzt_t(questionTypeInfo.getZwtlxzt_t());
                                    qryQuestionTypeInfo.setZwtlxzt(questionTypeInfo.getZwtlxzt());
                                    // The question takes the server item's zjcxid.
                                    qryQuestionTypeInfo.setZjcxid(checkJcxInfo.getZjcxid());
                                    qryQuestionTypeInfo.setZyqwcsj_ts(questionTypeInfo.getZyqwcsj_ts());
                                    // addType "2" marks the question as known to the server, so
                                    // later submits and validateQuestion skip it.
                                    qryQuestionTypeInfo.setAddType("2");

                                    // Saved one question at a time.
                                    CheckLisJcxQuestionInfoMgr.getInstance().saveOrUpdate(qryQuestionTypeInfo);
                                }

                            }

                            // submitAction 1 (server status "200").
                            if (submitAction == 1) {
                                CheckListInfo insertCheckInfo = CheckListInfoMgr.getInstance().findOne("network_id", checkListInfo.getNetwork_id());
                                List<CheckListQuestionTypeInfo> qryQuestionTypeInfos = CheckLisJcxQuestionInfoMgr.getInstance().listByKeyValues("network_id", insertCheckInfo.getNetwork_id());
                                // If the batch has any stored question, its status becomes "300"
                                // with the label "待整改".
                                if (qryQuestionTypeInfos != null && qryQuestionTypeInfos.size() > 0) {
                                    insertCheckInfo.setZjypzt("300");
                                    insertCheckInfo.setZjypzt_t("待整改");
                                    CheckListInfoMgr.getInstance().saveOrUpdate(insertCheckInfo);
                                }

                                // allData's batch list is replaced from the database, then the
                                // list reloads.
                                allData.getCheckListInfos().clear();
                                allData.setCheckListInfos(CheckListInfoMgr.getInstance().listByKeyValues(new String[]{"zproj_no", projectCode}));

                                handler.sendEmptyMessage(MSG_RELOAD_LIST);
                            } else if (submitAction == 2) {
                                // 先清空，然后重新查询。
                                allData.getCheckListInfos().clear();
                                allData.setCheckListInfos(CheckListInfoMgr.getInstance().listByKeyValues(new String[]{"zproj_no", projectCode}));


                                // submitAction 2: batches reloaded. If any question row exists,
                                // the photo download walk starts at (0, 1) and ends in a reload;
                                // otherwise the list just reloads.
                                if (CheckLisJcxQuestionInfoMgr.getInstance().count() > 0) {
                                    Message message = new Message();
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("index", 0);
                                    bundle.putInt("object_name_index", 1);
                                    message.setData(bundle);
                                    message.what = MSG_DOWNLOAD_QUESTION_IMAGE;
                                    handler.sendMessage(message);
                                } else {
                                    handler.sendEmptyMessage(MSG_RELOAD_LIST);
                                }

                            } else if (submitAction == 3) {
                                // submitAction 3: only reload.
                                handler.sendEmptyMessage(MSG_RELOAD_LIST);

                            }
                        }
                    } else {
                        // success false: only the loading state ends.
                        stopLoading();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    stopLoading();
                }

                // Reached after the normal path and after a JSONException alike, so every response
                // that arrives frees the submit guard.
                submitting = false;
            }

            @Override
            public void onError(String msg, int code, String json) {
                // Request failure also frees the guard so the user can retry.
                stopLoading();
                submitting = false;
                ToastUtils.show(mActivity, msg);

            }
        });
    }

    /**
     * 提交施工报验前查询最新状态数据
     */
    private void checkSubmitStatus(String network_id) {

        // Fetches the server copy of one batch by network_id. The first basiclist entry's zjypzt
        // then chooses submitAction before any upload starts.
        AcceptanceApi.uploadCheckMainData("", "", projectCode, "", "",
                "", "", "", network_id, "", "", "", new StringCallBack.ResponseListener() {
                    @Override
                    public void onSuccess(String json, Object tag) {
                        try {
                            JSONObject obj = new JSONObject(json);
                            // success false ends the submit with a toast.
                            if (obj.getBoolean("success")) {
                                JSONObject dataObj = obj.getJSONObject("data");
                                JSONArray basiclist = dataObj.getJSONArray("basiclist");
                                Gson gson = new Gson();
                                // An empty basiclist is treated as bad data.
                                if (basiclist != null && basiclist.length() > 0) {
                                    // Only the first entry is used.
                                    JSONObject jsonObject = basiclist.getJSONObject(0);
                                    final CheckListInfo checkListInfo = gson.fromJson(jsonObject.toString(), CheckListInfo.class);
                                    // Branches on the server's status code for this batch.
                                    switch (checkListInfo.getZjypzt()) {
                                        // Status "200": upload and submit with action 1.
                                        case "200":
                                            submitAction = 1;// 即将进行提交
                                            uploadAndSubmit();
                                            break;
                                        // Status "500": a toast says no more questions may be
                                        // submitted. The local row is saved again, allData's
                                        // batches are reloaded from the database, and the list
                                        // refreshes.
                                        case "500": {
                                            ToastUtils.show(mActivity, "该检查项已验收完成，不允许再提交问题");
                                            // The row is looked up by the server copy's
                                            // network_id.
                                            CheckListInfo qryCheckListInfo = CheckListInfoMgr.getInstance().findOne("network_id", checkListInfo.getNetwork_id());
                                            CheckListInfoMgr.getInstance().saveOrUpdate(qryCheckListInfo);
                                            allData.getCheckListInfos().clear();
                                            allData.setCheckListInfos(CheckListInfoMgr.getInstance().listByKeyValues(new String[]{"zproj_no", projectCode}));
                                            handler.sendEmptyMessage(MSG_RELOAD_LIST);
                                        }
                                        // These two lines still belong to the "500" case, after
                                        // its block: they end the loading state and free the
                                        // submit guard.
                                        stopLoading();
                                        submitting = false;
                                        break;
                                        // Any other status leads here.
                                        default:
                                            CheckListInfo qryCheckListInfo = CheckListInfoMgr.getInstance().findOne("network_id", checkListInfo.getNetwork_id());
                                            // If the local row still says "200", it takes the
                                            // server's status and change fields, action 2 is
                                            // chosen, and the batch's details are downloaded
                                            // before the submit.
                                            if(qryCheckListInfo.getZjypzt().equals("200")){
                                                qryCheckListInfo.setChanged_by(checkListInfo.getChanged_by());
                                                qryCheckListInfo.setChanged_on(checkListInfo.getChanged_on());
                                                qryCheckListInfo.setChanged_ts(checkListInfo.getChanged_ts());
                                                qryCheckListInfo.setZjypzt(checkListInfo.getZjypzt());
                                                qryCheckListInfo.setZjypzt_t(checkListInfo.getZjypzt_t());
                                                CheckListInfoMgr.getInstance().saveOrUpdate(qryCheckListInfo);
                                                // Action 2 makes submitCheckList start the photo
                                                // download walk after a successful submit.
                                                submitAction = 2;// 即将进行提交
                                                List<String> checklistId = new ArrayList<>();
                                                checklistId.add(checkListInfo.getNetwork_id());
                                                Message message = new Message();
                                                Bundle bundle = new Bundle();
                                                // The cast holds because checklistId was created as
                                                // an ArrayList.
                                                bundle.putStringArrayList("netword_id", (ArrayList<String>) checklistId);
                                                message.setData(bundle);
                                                message.what = MSG_DOWNLOAD_DETAILS;
                                                handler.sendMessage(message);
                                            }else {
                                                // The local status is not "200": action 3 uploads
                                                // and submits straight away.
                                                submitAction = 3;// 即将进行提交
                                                uploadAndSubmit();
                                            }

                                            break;
                                    }

                                } else {
                                    // No basiclist entry: treat it as bad data and free the guard.
                                    ToastUtils.show(mActivity, "网络数据异常");
                                    stopLoading();
                                    submitting = false;
                                }
                            } else {
                                // success false from the server: same handling.
                                ToastUtils.show(mActivity, "网络数据异常");
                                stopLoading();
                                submitting = false;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            stopLoading();
                            submitting = false;
                        }
                    }

                    @Override
                    public void onError(String msg, int code, String json) {
                        // Request failure: end loading, free the guard, show the message.
                        stopLoading();
                        submitting = false;
                        ToastUtils.show(mActivity, msg);

                    }
                });
    }

    /**
     * 根据报验批的网络ID,去下载检查项明细
     *
     * @param checkListJcxDetailInfos
     */
    private void downloadJcxDetails(List<String> checkListJcxDetailInfos) {

        // Fetches the details and their nested question types for the given batch ids, merges both
        // into the local managers, recomputes counts, then calls uploadAndSubmit. Only a parse
        // error or a request error stops before the upload.
        AcceptanceApi.queryNetworkData(checkListJcxDetailInfos, "", new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String json, Object tag) {
                try {
                    JSONObject obj = new JSONObject(json);
                    // success false skips the merge but still goes on to uploadAndSubmit after
                    // stopLoading.
                    if (obj.getBoolean("success")) {
                        JSONArray dataArray = obj.getJSONArray("data");
                        List<CheckListJcxDetailInfo> checkListJcxDetailInfoList = new ArrayList<>();
                        List<CheckListQuestionTypeInfo> checkListQuestionTypeInfoList = new ArrayList<>();

                        Gson gson = new Gson();
                        // Every data entry is one detail; its question types are collected into a
                        // separate list.
                        for (int i = 0; i < dataArray.length(); i++) {

                            JSONObject dataObj = dataArray.getJSONObject(i);
                            CheckListJcxDetailInfo checkListJcxDetailInfo = gson.fromJson(dataObj.toString(), CheckListJcxDetailInfo.class);
                            checkListJcxDetailInfoList.add(checkListJcxDetailInfo);

                            // The nested array is required; a missing key throws and ends the
                            // submit.
                            JSONArray questionTypeList = dataObj.getJSONArray("questionTypeList");
                            for (int j = 0; j < questionTypeList.length(); j++) {
                                JSONObject questionTypeObj = questionTypeList.getJSONObject(j);
                                CheckListQuestionTypeInfo checkListQuestionTypeInfo = gson.fromJson(questionTypeObj.toString(), CheckListQuestionTypeInfo.class);

                                // Nested questions inherit the parent detail's zjcxid and are
                                // marked addType "2" as coming from the server.
                                checkListQuestionTypeInfo.setZjcxid(checkListJcxDetailInfo.getZjcxid());
                                checkListQuestionTypeInfo.setAddType("2");
                                checkListQuestionTypeInfoList.add(checkListQuestionTypeInfo);
                            }
                        }
                        // Questions are saved as updates or inserts.
                        for (int i = 0; i < checkListQuestionTypeInfoList.size(); i++) {

                            CheckListQuestionTypeInfo infoData = checkListQuestionTypeInfoList.get(i);
                            // Keyed on network_id, zjcxid and zwtlx_guid.
                            CheckListQuestionTypeInfo queryCheckListQuestionTypeInfo = CheckLisJcxQuestionInfoMgr.getInstance().findOne("network_id", infoData.getNetwork_id(), "zjcxid", infoData.getZjcxid(), "zwtlx_guid", infoData.getZwtlx_guid());
                            // A found row gets every server field, including all six bucket and
                            // object slots.
                            if (queryCheckListQuestionTypeInfo != null) {
                                queryCheckListQuestionTypeInfo.setChanged_by(infoData.getChanged_by());
                                queryCheckListQuestionTypeInfo.setChanged_on(infoData.getChanged_on());
                                // The stored change time is local current time.
                                queryCheckListQuestionTypeInfo.setChanged_ts(DateUtils3.formatNow("yyyyMMddHHmmss"));

                                queryCheckListQuestionTypeInfo.setCreated_by(infoData.getCreated_by());
                                queryCheckListQuestionTypeInfo.setCreated_on(infoData.getCreated_on());
                                queryCheckListQuestionTypeInfo.setCreated_ts(infoData.getCreated_ts());

                                queryCheckListQuestionTypeInfo.setNetwork_id(infoData.getNetwork_id());
                                queryCheckListQuestionTypeInfo.setZbucket1(infoData.getZbucket1());
                                queryCheckListQuestionTypeInfo.setZbucket2(infoData.getZbucket2());
                                queryCheckListQuestionTypeInfo.setZbucket3(infoData.getZbucket3());
                                queryCheckListQuestionTypeInfo.setZbucket4(infoData.getZbucket4());
                                queryCheckListQuestionTypeInfo.setZbucket5(infoData.getZbucket5());
                                queryCheckListQuestionTypeInfo.setZbucket6(infoData.getZbucket6());
                                queryCheckListQuestionTypeInfo.setZobject_name1(infoData.getZobject_name1());
                                queryCheckListQuestionTypeInfo.setZobject_name2(infoData.getZobject_name2());
                                queryCheckListQuestionTypeInfo.setZobject_name3(infoData.getZobject_name3());
                                queryCheckListQuestionTypeInfo.setZobject_name4(infoData.getZobject_name4());
                                queryCheckListQuestionTypeInfo.setZobject_name5(infoData.getZobject_name5());
                                queryCheckListQuestionTypeInfo.setZobject_name6(infoData.getZobject_name6());
                                queryCheckListQuestionTypeInfo.setZmajor(infoData.getZmajor());
                                queryCheckListQuestionTypeInfo.setZmajor_t(infoData.getZmajor_t());
                                queryCheckListQuestionTypeInfo.setZrrsj_ts(infoData.getZrrsj_ts());
                                queryCheckListQuestionTypeInfo.setZtask_guid(infoData.getZtask_guid());
                                queryCheckListQuestionTypeInfo.setZwtbw(infoData.getZwtbw());
                                queryCheckListQuestionTypeInfo.setZwtjb(infoData.getZwtjb());
                                queryCheckListQuestionTypeInfo.setZwtjb_t(infoData.getZwtjb_t());
                                queryCheckListQuestionTypeInfo.setZwtlx_guid(infoData.getZwtlx_guid());

                                queryCheckListQuestionTypeInfo.setZwtlxid(infoData.getZwtlxid());
                                queryCheckListQuestionTypeInfo.setZwtlxid_t(infoData.getZwtlxid_t());
                                queryCheckListQuestionTypeInfo.setZwtlxzt_t(infoData.getZwtlxzt_t());
                                queryCheckListQuestionTypeInfo.setZwtlxzt(infoData.getZwtlxzt());
                                queryCheckListQuestionTypeInfo.setZyqwcsj_ts(infoData.getZyqwcsj_ts());
                                queryCheckListQuestionTypeInfo.setZzgsj_ts(infoData.getZzgsj_ts());
                                queryCheckListQuestionTypeInfo.setZzgyj(infoData.getZzgyj());
                                queryCheckListQuestionTypeInfo.setZcldw(infoData.getZcldw());
                                queryCheckListQuestionTypeInfo.setZclz(infoData.getZclz());
                                queryCheckListQuestionTypeInfo.setZsfclz(infoData.getZsfclz());
                                // Marked as coming from the server.
                                queryCheckListQuestionTypeInfo.setAddType("2");
                                CheckLisJcxQuestionInfoMgr.getInstance().saveOrUpdate(queryCheckListQuestionTypeInfo);
                            } else {
                                // A new row is stored as parsed, with a fresh changed_ts.
                                infoData.setChanged_ts(DateUtils3.formatNow("yyyyMMddHHmmss"));
                                CheckLisJcxQuestionInfoMgr.getInstance().saveOrUpdate(infoData);
                            }

                        }

                        // Details are saved as updates or inserts after the questions.
                        for (int i = 0; i < checkListJcxDetailInfoList.size(); i++) {
                            CheckListJcxDetailInfo infoData = checkListJcxDetailInfoList.get(i);
                            // Keyed on zjcxid and network_id.
                            CheckListJcxDetailInfo queryCheckListJcxDetailInfo = CheckLisJcxDetailInfoMgr.getInstance().findOne("zjcxid", infoData.getZjcxid(), "network_id", infoData.getNetwork_id());
                            if (queryCheckListJcxDetailInfo != null) {
                                queryCheckListJcxDetailInfo.setZgdjcsl(infoData.getZgdjcsl());
                                // A found row only takes zgdjcsl, attachment name, URL and task
                                // guid; ids containing "C" also get zdiv "X".
                                if (infoData.getZjcxid().contains("C")) {
                                    queryCheckListJcxDetailInfo.setZdiv("X");
                                }
                                queryCheckListJcxDetailInfo.setPl_attachnm(infoData.getPl_attachnm());
                                queryCheckListJcxDetailInfo.setPl_url(infoData.getPl_url());

                                queryCheckListJcxDetailInfo.setZtask_guid(infoData.getZtask_guid());

                                CheckLisJcxDetailInfoMgr.getInstance().saveOrUpdate(queryCheckListJcxDetailInfo);
                            } else {
                                // A new detail is stored as parsed.
                                CheckLisJcxDetailInfoMgr.getInstance().saveOrUpdate(infoData);
                            }
                        }
                        // When any question came back, each detail is recounted from its stored
                        // questions.
                        if (checkListQuestionTypeInfoList.size() > 0) {
                            // 根据问题数量重新计算检查项的不合格数量、合格数量和合格率
                            for (int i = 0; i < checkListJcxDetailInfoList.size(); i++) {

                                CheckListJcxDetailInfo infoData = checkListJcxDetailInfoList.get(i);
                                CheckListJcxDetailInfo queryCheckListJcxDetailInfo = CheckLisJcxDetailInfoMgr.getInstance().findOne("zjcxid", infoData.getZjcxid(), "network_id", infoData.getNetwork_id());
                                List<CheckListQuestionTypeInfo> queryCheckListQuestionTypeInfos = CheckLisJcxQuestionInfoMgr.getInstance().listByKeyValues("network_id", infoData.getNetwork_id(),
                                        "zjcxid", infoData.getZjcxid());
                                if (queryCheckListJcxDetailInfo != null && queryCheckListQuestionTypeInfos != null && queryCheckListQuestionTypeInfos.size() > 0) {
                                    // zbhgsl is the stored question count for this batch and item.
                                    int zbhgsl2 = queryCheckListQuestionTypeInfos.size();
                                    queryCheckListJcxDetailInfo.setZbhgsl(zbhgsl2);
                                    // zjcsl is raised to at least zbhgsl, so it is at least 1 here
                                    // and the rate below never divides by zero.
                                    if (queryCheckListJcxDetailInfo.getZjcsl() < zbhgsl2) {
                                        queryCheckListJcxDetailInfo.setZjcsl(zbhgsl2);
                                    }
                                    // zhgsl = zjcsl − zbhgsl.
                                    queryCheckListJcxDetailInfo.setZhgsl(queryCheckListJcxDetailInfo.getZjcsl() - queryCheckListJcxDetailInfo.getZbhgsl());
                                    double wenti = (double) (queryCheckListJcxDetailInfo.getZjcsl() - queryCheckListJcxDetailInfo.getZbhgsl());
                                    double zongshu = (double) (queryCheckListJcxDetailInfo.getZjcsl());
                                    double baifen = 100 * wenti / zongshu;
                                    // zhgl is round(100 × zhgsl / zjcsl). Example: 10 checked and
                                    // 3 questions give zhgsl 7 and zhgl "70"; 2 checked and 5
                                    // questions raise zjcsl to 5 and give zhgsl 0 and zhgl "0".
                                    int baifen2 = (int) ((double) Math.round(baifen));
                                    queryCheckListJcxDetailInfo.setZhgl("" + baifen2);
                                    CheckLisJcxDetailInfoMgr.getInstance().saveOrUpdate(queryCheckListJcxDetailInfo);
                                }
                            }
                        }
                    } else {
                        // success false: the loading state ends, but the upload and submit still
                        // follow.
                        stopLoading();
                    }
                    // 上传图片并提交数据
                    uploadAndSubmit();

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Parse error: end loading and free the guard; no submit happens.
                    stopLoading();
                    submitting = false;
                }
            }

            @Override
            public void onError(String msg, int code, String json) {
                stopLoading();
                submitting = false;
                ToastUtils.show(mActivity, msg);

            }
        });
    }

    /**
     * 上传文件、提交
     */
    private void uploadAndSubmit() {
        // Starts the upload-then-submit sequence for submitCheckInfo and submitQuestionList.
        final List<CheckListQuestionTypeInfo> checkListQuestionTypeInfos = submitQuestionList;
        final CheckListInfo checkListInfo = submitCheckInfo;

        // With new questions: question photos first. Their walk hands over to the site-photo walk,
        // which ends in submitData.
        if (checkListQuestionTypeInfos != null && checkListQuestionTypeInfos.size() > 0) {
            showProgressDialog("提交图片...");

            // 先上传问题图片，再上传现场照片
            uploadQuestionImage(0, 1);
        } else {
            // No new questions: site photos are uploaded only when zobject_name7 is empty.
            if (checkListInfo.getZobject_name7().isEmpty()) {
                showProgressDialog("提交图片...");
                uploadCheckImage(0, 1);
            } else {
                // zobject_name7 already set: submit the data directly without uploading.
                submitData();
            }
        }
    }


    /**
     * 列表项操作回调
     */
    CheckListAdapter2.OnCheckItemActionListener adapterListener = new CheckListAdapter2.OnCheckItemActionListener() {
        // Opens the photo picker for one question, starting from the adapter's current question
        // item.
        @Override
        public void onQuestionTypeChanged(CheckListQuestionTypeInfo questionItem) {
            // Remembered so that onActivityResult request 2 knows which question the photos belong
            // to.
            currentQuestionInfo = questionItem;
            ImageNamedUtil.PhotoParams params = new ImageNamedUtil.PhotoParams();
            // The path is built from empty photo params; a null path aborts.
            String imgPath = ImageNamedUtil.buildImagePath("施工报验", params);
            if (imgPath == null) {
                return;
            }
            // The path is split at its last separator into a folder and a file-name prefix for the
            // picker.
            int lastIndex = imgPath.lastIndexOf(File.separator);
            String rootPath = imgPath.substring(0, lastIndex);
            String photoNamePrefix = imgPath.substring(lastIndex + 1, imgPath.length());
            ArrayList<String> photoPathLists = new ArrayList<String>();
            List<CIProblemPhoto> problemPhotoList = currentQuestionInfo.getCiProblemPhotos();
            // Existing photos tagged "qualitycheck0" are passed so the picker shows them.
            for (CIProblemPhoto problemPhoto : problemPhotoList) {
                if ("qualitycheck0".equals(problemPhoto.getBussiness())) {
                    // 原先已经拍照的部分
                    photoPathLists.add(problemPhoto.getLocalPath());
                }
            }

            // The picker takes at most 3 photos and reports back with request code 2.
            Intent intent = new Intent(context, SelectFilesDialogActivity.class);
            intent.putExtra("ROOTPATH", rootPath);
            intent.putExtra("SUBPATH", "");
            intent.putExtra("PHOTONAMEPREFIX", photoNamePrefix);
            intent.putExtra("PASSEXISTPHOTOS", photoPathLists);
            intent.putExtra("isSelectFile", false);
            // 在此处限制最大拍照数量
            intent.putExtra("maxTakePhotoCount", 3);
            // The result is handled in onActivityResult under request code 2.
            startActivityForResult(intent, 2);
        }

        // Deletes one question from a check item.
        @Override
        public void onQuestionTypeSelected(CheckListInfo checkListInfo, CheckListJcxDetailInfo jcxInfo, final CheckListQuestionTypeInfo questionInfo) {

            // Removed from the in-memory list first.
            jcxInfo.getWtlx().remove(questionInfo);

            // CheckListSyncUtil.updateQualifiedStats gets zbhgsl − 1 for the item.
            CheckListSyncUtil.updateQualifiedStats(jcxInfo.getZbhgsl() - 1, jcxInfo, true);
            // The stored row is found by zwtlx_guid and deleted.
            CheckListQuestionTypeInfo qryQuestionTypeInfo = CheckLisJcxQuestionInfoMgr.getInstance().findOne("zwtlx_guid", questionInfo.getZwtlx_guid());
            CheckLisJcxQuestionInfoMgr.getInstance().delete(qryQuestionTypeInfo);
            // 同时将该问题下的照片一起删除
            List<CIProblemPhoto> photoInfoLists = CiProblemPhotoMgr.getInstance().findByKeyValue("bussinessId", questionInfo.getZwtlx_guid());
            // The question's stored photos, found by bussinessId, are deleted with it.
            if (photoInfoLists != null && photoInfoLists.size() > 0) {
                CiProblemPhotoMgr.getInstance().deleteAll(photoInfoLists);
            }

            // The batch's submit state is recomputed, then the list is refreshed without a
            // database reload.
            CheckListSyncUtil.updateCanSubmit(checkListInfo);
            handler.sendEmptyMessage(MSG_REFRESH_VIEW);
        }

        // Adds a new question to a check item.
        @Override
        public void onJcxDetailSelected(CheckListInfo checkListInfo, CheckListJcxDetailInfo jcxInfo) {
            // createQuestion stores the question before it is added to the item.
            CheckListQuestionTypeInfo questionInfo = createQuestion(jcxInfo);
            jcxInfo.getWtlx().add(questionInfo);
            // zbhgsl goes up by one, and the new count is passed to updateQualifiedStats.
            jcxInfo.setZbhgsl(jcxInfo.getZbhgsl() + 1);
            CheckListSyncUtil.updateQualifiedStats(jcxInfo.getZbhgsl(), jcxInfo, true);

            CheckListSyncUtil.updateCanSubmit(checkListInfo);
            handler.sendEmptyMessage(MSG_REFRESH_VIEW);
        }

        /**
         * 添加自定义检查项
         */
        @Override
        public void onAddQuestion(final CheckListInfo checkListInfo) {
            // Index 1 tells the shared dialog to create a custom item under this batch.
            showAddItemDialog(checkListInfo.getNetwork_id(), 1/*新增*/, "", "");
        }

        /**
         * 编辑自定义检查项
         */
        @Override
        public void onJcxDetailChanged(CheckListJcxDetailInfo JcxDetail) {
            // Index 2 edits: the item id travels in the dialog's hint text, and the current name
            // is prefilled.
            showAddItemDialog(JcxDetail.getNetwork_id(), 2/*修改*/, JcxDetail.getZjcxid(), JcxDetail.getZjcxid_t());
        }

        /**
         * 删除自定义检查项
         *
         * @param checkListInfo
         * @param jcxInfo
         */
        @Override
        public void onJcxDetailRemoved(final CheckListInfo checkListInfo, CheckListJcxDetailInfo jcxInfo) {
            // Type 3 only asks for confirmation and deletes; there is no text input.
            showAddItemDialog(jcxInfo.getNetwork_id(), 3/*删除*/, jcxInfo.getZjcxid(), "");
        }

        /**
         * 拍摄现场照片
         *
         * @param checkListInfo
         */
        @Override
        public void onTakePhoto(final CheckListInfo checkListInfo) {
            // Remembered so that onActivityResult request 3 attaches the photos to this batch.
            photoCheckInfo = checkListInfo;
            ImageNamedUtil.PhotoParams params = new ImageNamedUtil.PhotoParams();
            // The photo naming params come from the batch's project, phase and building.
            fillPhotoParams(params, checkListInfo);

            // A null path aborts before the picker opens.
            String imgPath = ImageNamedUtil.buildImagePath("施工报验", params);
            if (imgPath == null) {
                return;
            }
            int lastIndex = imgPath.lastIndexOf(File.separator);
            String rootPath = imgPath.substring(0, lastIndex);
            String photoNamePrefix = imgPath.substring(lastIndex + 1, imgPath.length());
            ArrayList<String> photoPathLists = new ArrayList<String>();
            List<CIProblemPhoto> problemPhotoList = checkListInfo.getMqiProblemPhotos();
            // Already-taken site photos tagged "qualitycheck0" are passed to the picker.
            for (CIProblemPhoto problemPhoto : problemPhotoList) {
                if ("qualitycheck0".equals(problemPhoto.getBussiness())) {
                    // 原先已经拍照的部分
                    photoPathLists.add(problemPhoto.getLocalPath());
                }
            }

            Intent intent = new Intent(context, SelectFilesDialogActivity.class);
            intent.putExtra("ROOTPATH", rootPath);
            intent.putExtra("SUBPATH", "");
            intent.putExtra("PHOTONAMEPREFIX", photoNamePrefix);
            intent.putExtra("PASSEXISTPHOTOS", photoPathLists);
            intent.putExtra("isSelectFile", false);
            // 在此处限制最大拍照数量
            intent.putExtra("maxTakePhotoCount", 3);
            // At most 3 photos; the result returns with request code 3.
            startActivityForResult(intent, 3);
        }

        /**
         * 验收通过，无质量问题
         *
         * @param checkListInfo
         */
        @Override
        public void onAcceptWithoutIssue(CheckListInfo checkListInfo) {
            // Accept-without-issue toggle. The batch's submit state is recomputed first.
            CheckListSyncUtil.updateCanSubmit(checkListInfo);
            // Unchecking is allowed without any condition.
            if (checkListInfo.isYstg()) {
                // 已选中，则取消选中
                checkListInfo.setYstg(false);
                adapter.notifyDataSetChanged();
            } else {
                // Checking needs three conditions. The batch must have zobject_name9 set or
                // exactly 3 site photos. Every shown item (zdisplay "X") needs a positive zjcsl.
                // No question may have a zwtlxzt other than "500".
                List<CheckListJcxDetailInfo> mCheckListJcxDetailInfos = checkListInfo.getCheckListJcxDetailInfos();
                // 表示想切换到选中状态，此时判断选择条件
                if (TextUtils.isEmpty(checkListInfo.getZobject_name9()) && checkListInfo.getMqiProblemPhotos().size() != 3) {
                    // Reached only when zobject_name9 is empty and the photo count is not 3.
                    CustomDialogHelper.showAlert(mActivity, "提示", "请添加3张现场照片");
                } else {
                    // 进行验证查询数量
                    StringBuilder checkLists = new StringBuilder();
                    // Turns false at the first shown item without a positive check count.
                    boolean checkIds = true;
                    for (CheckListJcxDetailInfo checkListJcxDetailInfo : mCheckListJcxDetailInfos) {
                        // Hidden items are not required to have a count.
                        if (FLAG_YES.equals(checkListJcxDetailInfo.getZdisplay())) {
                            // Offending item names are collected for the alert.
                            if (checkListJcxDetailInfo.getZjcsl() <= 0) {
                                checkLists.append(checkListJcxDetailInfo.getZjcxid_t()).append("，");
                                checkIds = false;
                            }
                        }
                    }
                    String checkList = "";
                    if (!checkIds) {
                        checkList = checkLists.toString();
                        // The trailing "，" is cut off; e.g. items A and B give "A，B".
                        checkList = checkList.substring(0, checkList.length() - 1);
                        CustomDialogHelper.showAlert(mActivity, "提示", "请输入检查项：" + checkList + "的检查数量");
                    } else {
                        // 切换到选中状态之前，要判断所有的问题是否都已整改完成（500）
                        boolean canNotSelect100 = true;
                        // Scans every question of every item.
                        for (CheckListJcxDetailInfo checkListJcxDetailInfo : mCheckListJcxDetailInfos) {
                            List<CheckListQuestionTypeInfo> checkListQuestionTypeInfos = checkListJcxDetailInfo.getWtlx();
                            for (CheckListQuestionTypeInfo checkListQuestionTypeInfo : checkListQuestionTypeInfos) {
                                String statesTwo = checkListQuestionTypeInfo.getZwtlxzt();
                                // Stops at the first question whose status is not "500"; both
                                // loops break out.
                                if (!"500".equals(statesTwo)) {
                                    // 只要发现未整改完成的问题，就立刻停止
                                    canNotSelect100 = false;
                                    break;
                                }
                            }
                            if (!canNotSelect100) {
                                break;
                            }
                        }

                        // Any such question blocks checking.
                        if (!canNotSelect100) {
                            CustomDialogHelper.showAlert(mActivity, "提示", "检验批存在处理中的问题，不允许勾选");
                            return;
                        }


                        // The flag is set only after all the checks pass.
                        checkListInfo.setYstg(true);
                        // canSubmit then comes from a silent run of validateCheckList.
                        checkListInfo.setCanSubmit(validateCheckList(checkListInfo, false));
                        adapter.notifyDataSetChanged();
                    }

                }
            }
        }

        /**
         * 提交数据开始
         *
         * @param checkListInfo
         */
        @Override
        public void onSubmit(final CheckListInfo checkListInfo) {
            // Guards, in order: fast repeat click, full validation with alerts, live connectivity,
            // and a submit already in flight.
            if (ViewUtils2.isFastClick()) {
                return;
            }
            // Validation shows its own alert when it fails.
            if (!validateCheckList(checkListInfo, true)) {
                return;
            }
            // Checked live rather than through the cached flag.
            if (!NetworkUtils.isConnected(mActivity)) {
                handler.sendEmptyMessage(MSG_NETWORK_ERROR);
                return;
            }

            // The guard is cleared only by the response and error paths of the submit chain.
            if (submitting) {
                // 正在提交的时候，点击不生效
                Logger.info("正在提交检验批.....");
                return;
            }
            // Submit state is set before any request: submitAction cleared, the batch remembered
            // and the guard raised.
            submitAction = 0;
            submitCheckInfo = checkListInfo;
            submitting = true;
            // The queue is rebuilt for each submit.
            submitQuestionList.clear();
            for (CheckListJcxDetailInfo checkListJcxDetailInfo : checkListInfo.getCheckListJcxDetailInfos()) {
                List<CheckListQuestionTypeInfo> checkListQuestionTypeInfos = checkListJcxDetailInfo.getWtlx();
                for (CheckListQuestionTypeInfo checkListQuestionTypeInfo : checkListQuestionTypeInfos) {
                    // Only locally added questions (addType "1") are queued for the photo upload.
                    if ("1".equals(checkListQuestionTypeInfo.getAddType())) {
                        // 只提交本地新增的问题
                        submitQuestionList.add(checkListQuestionTypeInfo);
                    }
                }
            }


            // The status check decides how the submit continues.
            showProgressDialog("提交数据...");
            // 先查询该报验批在服务端的最新状态
            checkSubmitStatus(checkListInfo.getNetwork_id());
        }

        @Override
        public void onDeletePhoto(final CheckListInfo checkListInfo, final CIProblemPhoto problemPhoto) {
            // Deletion only happens after the user confirms.
            CustomDialogHelper.showConfirm(hostActivity, "温馨提示", "确定删除该图片吗？",
                    "删除", "取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            // The photo leaves the batch's list and the adapter refreshes before
                            // the stored row is deleted.
                            checkListInfo.getMqiProblemPhotos().remove(problemPhoto);
                            adapter.notifyDataSetChanged();

                            // The stored photo row is removed after the screen update.
                            CiProblemPhotoMgr.getInstance().delete(problemPhoto);
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }
            );
        }
    };
    /** 是否正在提交 */
    private boolean submitting = false;
    /** 当前的问题类型信息*/
    private CheckListQuestionTypeInfo currentQuestionInfo;
    /** 待提交的问题类型列表 */
    private List<CheckListQuestionTypeInfo> submitQuestionList = new ArrayList<>();
    /** 待提交的报验批 */
    private CheckListInfo submitCheckInfo;

    /**
     * 填写拍照命名参数
     *
     * @param params
     * @param checkListInfo
     */
    private void fillPhotoParams(ImageNamedUtil.PhotoParams params, CheckListInfo checkListInfo) {
        // Fills the photo naming params from the batch: project, phase and building.
        params.setProjectCode(checkListInfo.getZproj_no());
        params.setProjectdesc(checkListInfo.getZproj_name());
        params.setPhasecode(checkListInfo.getZinstal_no());
        params.setPhaseName(checkListInfo.getZinstal_name());
        params.setBeancode(checkListInfo.getZmansion_no());
        params.setBeanName(checkListInfo.getZmansion_name());
        // Unit, date, classification, check project and contract are set to empty strings.
        params.setUnitcode("");
        params.setUnitName("");
        params.setCheckDate("");
        params.setProjectclassifycode("");
        params.setProjectclassifydesc("");
        params.setCheckProjectcode("");
        params.setCheckProjectdesc("");
        params.setContractCode("");
    }

    /**
     * 检查施工报检批是否合格
     *
     * @param checkListInfo
     * @param tips
     * @return
     */
    private boolean validateCheckList(CheckListInfo checkListInfo, boolean tips) {

        // The photo count starts as the number of in-memory site photos.
        int realSubmit = 0;
        if (checkListInfo.getMqiProblemPhotos() != null) {
            realSubmit = checkListInfo.getMqiProblemPhotos().size();
        }
        // No in-memory photos: each non-empty zbucket7/8/9 counts instead, covering photos already
        // on the server.
        if (realSubmit == 0) {
            if (!TextUtils.isEmpty(checkListInfo.getZbucket7())) {
                realSubmit++;
            }
            if (!TextUtils.isEmpty(checkListInfo.getZbucket8())) {
                realSubmit++;
            }
            if (!TextUtils.isEmpty(checkListInfo.getZbucket9())) {
                realSubmit++;
            }
        }
        // 校验3张图片 -> 检查数量>=问题数量 -> 质量问题的基本合法性验收
        if (realSubmit > 0 && realSubmit != 3) {
            // A count of 0 passes the photo check, while 1, 2 or more than 3 fails it; e.g. two
            // local photos fail with the 3-photo alert.
            if (tips) {
                CustomDialogHelper.showAlert(mActivity, "提示", "现场照片上传数量必须为3张");
            }
            return false;
        } else {
            // Then each item needs zjcsl ≥ zbhgsl, and each of its questions must pass
            // validateQuestion.
            List<CheckListJcxDetailInfo> mCheckListJcxDetailInfos = checkListInfo.getCheckListJcxDetailInfos();
            for (CheckListJcxDetailInfo checkListJcxDetailInfo : mCheckListJcxDetailInfos) {
                // The first failing item ends the check; with tips true, its alert is the only one
                // shown.
                if (checkListJcxDetailInfo.getZjcsl() < checkListJcxDetailInfo.getZbhgsl()) {
                    if (tips) {
                        CustomDialogHelper.showAlert(mActivity, "提示", "检查项：" + checkListJcxDetailInfo.getZjcxid_t() + "的检查数量不能小于问题数量，请重新输入");
                    }
                    return false;
                }
                List<CheckListQuestionTypeInfo> checkListQuestionTypeInfos = checkListJcxDetailInfo.getWtlx();
                // Questions are checked in list order.
                for (int i = 0; i < checkListQuestionTypeInfos.size(); i++) {
                    CheckListQuestionTypeInfo checkListQuestionTypeInfo = checkListQuestionTypeInfos.get(i);
                    // A 1-based position that appears in the alert text.
                    int index = i + 1;
                    // The first question that fails ends the whole check.
                    if (!validateQuestion(checkListJcxDetailInfo, index, checkListQuestionTypeInfo, tips)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * 验证单个问题的基本合法性。
     *
     * @param checkListJcxDetailInfo
     * @param index
     * @param checkListQuestionTypeInfo
     * @param tips
     * @return
     */
    private boolean validateQuestion(CheckListJcxDetailInfo checkListJcxDetailInfo, int index, CheckListQuestionTypeInfo checkListQuestionTypeInfo, boolean tips) {
        // 只校验本地新增的问题
        String msg = "";
        // Only locally added questions (addType "1") are checked; others pass at once. The checks
        // run in order: position text, required completion time, type label, level, description
        // when the level is "02", a positive measurement when the item's zsfclz is "X", and at
        // least one photo.
        if ("1".equals(checkListQuestionTypeInfo.getAddType())) {
            // The alert prefix names the item and the position; e.g. the second question reads
            // "第2个问题".
            msg = "位置：" + checkListJcxDetailInfo.getZjcxid_t() + "，" + "第" + index + "个问题：";
            // The first missing field returns false; later fields are not checked.
            if (TextUtils.isEmpty(checkListQuestionTypeInfo.getZwtbw())) {
                if (tips) {
                    CustomDialogHelper.showAlert(mActivity, "提示", msg + "请输入问题部位");
                }
                return false;
            } else if (TextUtils.isEmpty(checkListQuestionTypeInfo.getZyqwcsj_ts())) {
                if (tips) {
                    CustomDialogHelper.showAlert(mActivity, "提示", msg + "请选择要求完成时间");
                }
                return false;
            } else if (TextUtils.isEmpty(checkListQuestionTypeInfo.getZwtlxid_t())) {
                if (tips) {
                    CustomDialogHelper.showAlert(mActivity, "提示", msg + "请选择问题类型");
                }
                return false;
            } else if (TextUtils.isEmpty(checkListQuestionTypeInfo.getZwtjb())) {
                if (tips) {
                    CustomDialogHelper.showAlert(mActivity, "提示", msg + "请选择问题级别");
                }
                return false;
            } else if (TextUtils.isEmpty(checkListQuestionTypeInfo.getZwt_des()) && "02".equals(checkListQuestionTypeInfo.getZwtjb())) {
                if (tips) {
                    CustomDialogHelper.showAlert(mActivity, "提示", msg + "请输入问题描述");
                }
                return false;
            }
            // 测量值校验
            else if ("X".equals(checkListJcxDetailInfo.getZsfclz()) && checkListQuestionTypeInfo.getZclz() <= 0) {
                if (tips) {
                    CustomDialogHelper.showAlert(mActivity, "提示", msg + "请输入测量值");
                }
                return false;
            } else if (checkListQuestionTypeInfo.getCiProblemPhotos().size() == 0) {
                if (tips) {
                    CustomDialogHelper.showAlert(mActivity, "提示", msg + "请拍摄照片");
                }
                return false;
            }
        } else {
            // Questions already on the server pass without checks.
            return true;
        }
        return true;
    }

    /**
     * 建立新的质量问题类型
     *
     * @param jcxDetail
     * @return
     */
    private CheckListQuestionTypeInfo createQuestion(CheckListJcxDetailInfo jcxDetail) {
        // Builds a new local question for a check item and stores it.
        CheckListQuestionTypeInfo question = new CheckListQuestionTypeInfo();
        // The question guid is a random UUID, upper-cased and passed through
        // StringUtils.formatGuid.
        String guid = UUID.randomUUID().toString().toUpperCase();
        question.setZwtlx_guid(StringUtils.formatGuid(guid));

        // ztask_guid links the question to its item; reloadList attaches questions to details by
        // this value.
        question.setZtask_guid(jcxDetail.getZtask_guid());
        question.setZjcxid(jcxDetail.getZjcxid());
        question.setNetwork_id(jcxDetail.getNetwork_id());
        // 测量类检查项的测量单位和是否测量值
        question.setZcldw(jcxDetail.getZcldw());
        question.setZsfclz(jcxDetail.getZsfclz());
        // Takes over the item's selected state.
        question.setSelected(jcxDetail.isSelect());

        // The current user is both creator and last editor.
        String userId = UserSession.getUserId(mActivity);
        question.setCreated_by(userId);
        question.setChanged_by(userId);

        // One timestamp fills changed_ts, created_ts and zrrsj_ts.
        String timeStr = DateUtils3.formatNow("yyyyMMddHHmmss");

        question.setChanged_ts(timeStr);
        question.setCreated_ts(timeStr);
        // submitCheckList later uses zrrsj_ts to find this question when the server's copy comes
        // back.
        question.setZrrsj_ts(timeStr);
        // addType "1" marks the question as local, so it is validated and submitted.
        question.setAddType("1");
        question.setZbucket1("");
        question.setZbucket2("");
        question.setZbucket3("");
        question.setZbucket4("");
        question.setZbucket5("");
        question.setZbucket6("");
        question.setZobject_name1("");
        question.setZobject_name2("");
        question.setZobject_name3("");
        question.setZobject_name4("");
        question.setZobject_name5("");
        question.setZobject_name6("");
        question.setZzgyj("");
        // Status "100" with the label "待提交".
        question.setZwtlxzt("100");
        question.setZwtlxzt_t("待提交");
        question.setZwtbw("");
        question.setZwtjb_t("");

        question.setZyqwcsj_ts("");

        question.setZwtlxid_t("");
        // Measurement starts at 0, which fails validateQuestion on measured items until the user
        // fills it in.
        question.setZclz(0d);

        // Saved at once, so a reload, which rebuilds from the database, keeps the question.
        CheckLisJcxQuestionInfoMgr.getInstance().saveOrUpdate(question);
        return question;
    }

    /**
     * 提交数据
     */
    private void submitData() {
        // Final step of a submit, reached after the photo uploads.
        showProgressDialog("提交数据...");
        // --------数据预处理：只保留本地新增的问题--------
        CheckListInfo checkListInfo = submitCheckInfo;
        // The item list is sent as is once each item's questions are trimmed.
        List<CheckListJcxDetailInfo> checklistDetailList = checkListInfo.getCheckListJcxDetailInfos();
        // Each item's question list is cut down in place to its locally added questions. Only
        // those go to the server, and the in-memory batch loses the others until the next reload.
        for (CheckListJcxDetailInfo checkListJcxDetailInfo : checklistDetailList) {
            List<CheckListQuestionTypeInfo> checkListQuestionTypeInfos = new ArrayList<>();
            List<CheckListQuestionTypeInfo> checkListQuestionTypeInfos2 = checkListJcxDetailInfo.getWtlx();
            for (CheckListQuestionTypeInfo checkListQuestionTypeInfo : checkListQuestionTypeInfos2) {
                if ("1".equals(checkListQuestionTypeInfo.getAddType())) {
                    checkListQuestionTypeInfos.add(checkListQuestionTypeInfo);
                }
            }
            // Clear and refill keeps the same list object that the adapter holds.
            checkListQuestionTypeInfos2.clear();
            checkListQuestionTypeInfos2.addAll(checkListQuestionTypeInfos);
        }

        // Flag "X" when the accept toggle is on, otherwise empty.
        String submitFalg1 = checkListInfo.isYstg() ? FLAG_YES : "";
        // Each site slot with an object name gets the bucket stored under "bunket" in shared
        // preferences; empty slots get an empty bucket.
        String bunket = SharedPrefsUtils.getValue(mActivity, "bunket", "");
        if (!TextUtils.isEmpty(checkListInfo.getZobject_name7())) {
            checkListInfo.setZbucket7(bunket);
        } else {
            checkListInfo.setZbucket7("");
        }
        if (!TextUtils.isEmpty(checkListInfo.getZobject_name8())) {
            checkListInfo.setZbucket8(bunket);
        } else {
            checkListInfo.setZbucket8("");
        }
        if (!TextUtils.isEmpty(checkListInfo.getZobject_name9())) {
            checkListInfo.setZbucket9(bunket);
        } else {
            checkListInfo.setZbucket9("");
        }
        // Sends the batch; the response decides the next step through submitAction.
        submitCheckList(checkListInfo, submitFalg1, checklistDetailList);
    }


    // ---------------------图片处理--------------------

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the photo picker results for question photos and site photos.
        super.onActivityResult(requestCode, resultCode, data);
        // Request 2 is question photos and request 3 is site photos; other codes are ignored.
        switch (requestCode) {
            // Question photos for currentQuestionInfo.
            case 2: {
                // A cancelled picker returns no data; nothing changes.
                if (data == null) {
                    return;
                }
                ArrayList<String> returnFiles = data.getStringArrayListExtra("return_files");

                // A missing result list also leaves things as they are.
                if (returnFiles == null) {
                    return;
                }
                // The question's current photos, used to recognise paths it already had.
                List<CIProblemPhoto> problemPhotoList = currentQuestionInfo.getCiProblemPhotos();
                // Will hold the photos in the order they were returned.
                List<CIProblemPhoto> problemPhotosList = new ArrayList<>(3);
                List<CIProblemPhoto> ciProblemPhotoInsertList = new ArrayList<>(3);
                // Bucket name given to every new photo.
                String bunket = SharedPrefsUtils.getValue(mActivity, "bunket", "");
                // Each returned path is matched against existing photos by save path.
                for (String path : returnFiles) {
                    CIProblemPhoto ciProblemPhoto = null;
                    // 查询原先是否存在
                    for (CIProblemPhoto problemPhoto : problemPhotoList) {
                        // Photos without a save path never match.
                        if (!TextUtils.isEmpty(problemPhoto.getSavePath()) && problemPhoto.getSavePath().equals(path)) {
                            ciProblemPhoto = problemPhoto;
                            break;
                        }
                    }
                    // Unmatched paths become new rows.
                    if (ciProblemPhoto == null) {
                        // 未查询到原先存在的，则新建图片对象。
                        ciProblemPhoto = new CIProblemPhoto();
                        // A new row gets a fresh id and the question guid as bussinessId, tagged
                        // "qualitycheck0".
                        ciProblemPhoto.setId(StringUtils.generateId());
                        ciProblemPhoto.setBussinessId(currentQuestionInfo.getZwtlx_guid());
                        ciProblemPhoto.setBussiness("qualitycheck0");
                        ciProblemPhoto.setCreateDate(DateUtils3.formatDate(new Date()));
                        ciProblemPhoto.setCreateUser(UserSession.getUserId());
                        ciProblemPhoto.setSavePath(path);
                        // The file name is the text after the last "/".
                        ciProblemPhoto.setFileName(path.substring(path.lastIndexOf("/") + 1, path.length()));
                        ciProblemPhoto.setOperateType(1);
                        ciProblemPhoto.setPicture(true);
                        ciProblemPhoto.setSource(2);
                        ciProblemPhoto.setBucketName(bunket);
                        ciProblemPhotoInsertList.add(ciProblemPhoto);
                        problemPhotosList.add(ciProblemPhoto);
                    } else {
                        // A matched photo is kept as the same object.
                        problemPhotosList.add(ciProblemPhoto);
                    }
                }
                // 批量插入新增的图片
                CiProblemPhotoMgr.getInstance().saveAll(ciProblemPhotoInsertList);
                // Only new photos are written. The question's list becomes exactly the returned
                // photos in returned order, so a photo not returned drops out of memory.
                if (currentQuestionInfo.getCiProblemPhotos() != null) {
                    currentQuestionInfo.getCiProblemPhotos().clear();
                    currentQuestionInfo.getCiProblemPhotos().addAll(problemPhotosList);
                } else {
                    currentQuestionInfo.setCiProblemPhotos(problemPhotosList);
                }
                adapter.notifyDataSetChanged();
                break;
            }

            // Site photos for photoCheckInfo, matched the same way, with the batch's network_id as
            // bussinessId.
            case 3: {
                if (data == null) {
                    return;
                }
                ArrayList<String> returnFiles = data.getStringArrayListExtra("return_files");

                if (returnFiles == null) {
                    return;
                }
                // The list of the batch remembered in onTakePhoto.
                List<CIProblemPhoto> problemPhotoList = photoCheckInfo.getMqiProblemPhotos();
                List<CIProblemPhoto> problemPhotosList = new ArrayList<>(3);
                List<CIProblemPhoto> ciProblemPhotoInsertList = new ArrayList<>(3);
                String bunket = SharedPrefsUtils.getValue(mActivity, "bunket", "");

                for (String path : returnFiles) {
                    CIProblemPhoto ciProblemPhoto = null;
                    // 查询原先是否存在
                    for (CIProblemPhoto problemPhoto : problemPhotoList) {
                        if (!TextUtils.isEmpty(problemPhoto.getSavePath()) && problemPhoto.getSavePath().equals(path)) {
                            ciProblemPhoto = problemPhoto;
                            break;
                        }
                    }
                    if (ciProblemPhoto == null) {
                        // 未查询到原先存在的，则新建图片对象。
                        ciProblemPhoto = new CIProblemPhoto();
                        ciProblemPhoto.setId(StringUtils.generateId());
                        // New rows belong to the batch through its network_id.
                        ciProblemPhoto.setBussinessId(photoCheckInfo.getNetwork_id());
                        ciProblemPhoto.setBussiness("qualitycheck0");
                        ciProblemPhoto.setCreateDate(DateUtils3.formatDate(new Date()));
                        ciProblemPhoto.setCreateUser(UserSession.getUserId());
                        ciProblemPhoto.setSavePath(path);
                        ciProblemPhoto.setFileName(path.substring(path.lastIndexOf("/") + 1, path.length()));
                        ciProblemPhoto.setOperateType(1);
                        ciProblemPhoto.setPicture(true);
                        ciProblemPhoto.setSource(2);
                        ciProblemPhoto.setBucketName(bunket);
                        ciProblemPhotoInsertList.add(ciProblemPhoto);
                    } else {
                        // 表示查到，应该保留。
                        problemPhotosList.add(ciProblemPhoto);
                    }
                }
                // 批量插入新增的图片
                CiProblemPhotoMgr.getInstance().saveAll(ciProblemPhotoInsertList);
                // The batch's list is rebuilt in place.
                problemPhotoList.clear();
                problemPhotoList.addAll(problemPhotosList);
                // Kept photos come first and new ones after, unlike request 2, which keeps the
                // returned order.
                problemPhotoList.addAll(ciProblemPhotoInsertList);
                // 更新列表
                CheckListInfoMgr.getInstance().saveOrUpdate(photoCheckInfo);
                // The batch row is saved and its submit state recomputed before the adapter
                // refresh.
                CheckListSyncUtil.updateCanSubmit(photoCheckInfo);
                adapter.notifyDataSetChanged();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Hands allData's batch list to the adapter and ends the loading state.
     */
    private void refreshAdapter() {
        List<CheckListInfo> checkListInfos = allData.getCheckListInfos();
        // The empty view shows only when no batch remains after filtering.
        if (checkListInfos.size() > 0) {
            emptyLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
        }
        // setItems gets the same list object that allData holds.
        adapter.setItems(checkListInfos);
        // Ends both the spinner and the progress dialog.
        stopLoading();
    }

    /**
     * 自定义检查项输入回调
     */
    private EditTextDialog.InputListener dialogListener = new EditTextDialog.InputListener() {
        // Handles the confirm button of the custom-item dialog.
        @Override
        public void onConfirm(String content) {
            // The dialog also carries data: its title text holds the batch network_id, and for
            // edits its hint text holds the item id.
            final String network_id = inputDialog.getTitleText();
            // 输入内容不能为空，也不能重复
            if (content.isEmpty()) {
                CustomDialogHelper.showAlert(mActivity, "提示", "自定义检查项描述不能为空");
            } else {
                // The text is rejected when it equals any zjcxid_t among the batch's stored items.
                List<CheckListJcxDetailInfo> jcxDetailList = CheckLisJcxDetailInfoMgr.getInstance().listByKeyValues("network_id", network_id);
                boolean showToast = false;
                if (jcxDetailList != null && jcxDetailList.size() > 0) {
                    for (int i = 0; i < jcxDetailList.size(); i++) {
                        // The loop does not stop at the first match; any match sets the flag.
                        if (content.equals(jcxDetailList.get(i).getZjcxid_t())) {
                            showToast = true;
                        }
                    }
                }

                // A duplicate shows an alert and saves nothing.
                if (showToast) {
                    CustomDialogHelper.showAlert(mActivity, "提示", "自定义检查项描述不能重复");
                } else {
                    // Index 1 creates a custom item.
                    if (inputDialog.getIndex() == 1) {
                        CheckListJcxDetailInfo checkListDetailInfo = new CheckListJcxDetailInfo();
                        checkListDetailInfo.setLo_objid("");
                        checkListDetailInfo.setPl_attachnm("");
                        checkListDetailInfo.setPl_url("");
                        checkListDetailInfo.setZgdjcsl("");
                        checkListDetailInfo.setZdisplay("");
                        // The id comes from StringUtils.generateCustomId.
                        checkListDetailInfo.setZjcxid(StringUtils.generateCustomId());
                        checkListDetailInfo.setZjcxid_t(content);
                        checkListDetailInfo.setZsfclz("");
                        checkListDetailInfo.setZcldw("");
                        // zdiv "X", the same flag a server custom item gets.
                        checkListDetailInfo.setZdiv(FLAG_YES);
                        checkListDetailInfo.setNetwork_id(network_id);

                        // A fresh upper-cased task guid, formatted like question guids, so
                        // questions can attach to the item.
                        String ztask_guid = UUID.randomUUID().toString().toUpperCase();
                        checkListDetailInfo.setZtask_guid(StringUtils.formatGuid(ztask_guid));


                        // Only the database is written; the reload below puts the item into the
                        // list.
                        CheckLisJcxDetailInfoMgr.getInstance().saveOrUpdate(checkListDetailInfo);
                    } else if (inputDialog.getIndex() == 2) {
                        // Index 2 renames the stored item found by network_id and the id in the
                        // hint text.
                        CheckListJcxDetailInfo checkListDetailInfo = CheckLisJcxDetailInfoMgr.getInstance().findOne("network_id", network_id, "zjcxid", inputDialog.getHintText());
                        if (checkListDetailInfo != null) {
                            checkListDetailInfo.setZjcxid_t(content);
                            CheckLisJcxDetailInfoMgr.getInstance().saveOrUpdate(checkListDetailInfo);
                        }
                    }
                    // Any successful add or edit rebuilds the list from the database.
                    handler.sendEmptyMessage(MSG_RELOAD_LIST);
                }
            }
            // The dialog closes after confirm in every case, including when an alert was shown.
            inputDialog.dismiss();
        }

        @Override
        public void onInvalidInput(String msg) {
            // Input rejected by the dialog itself is shown as a message.
            showMessage(msg);
        }
    };

    /**
     * Opens the add, edit or delete flow for a custom item.
     */
    private void showAddItemDialog(final String network_id, final int type, final String jcxId, final String jcxId_t) {
        switch (type) {
            case 1:
                // One EditTextDialog is created lazily and reused for every call.
                if (inputDialog == null) {
                    inputDialog = DialogHelper.createTextDialog(mActivity, dialogListener, "");
                } else {
                    inputDialog.setText("");
                }
                // Each call resets the text, title and index before showing, so no value from the
                // previous use remains.
                inputDialog.setTitleText(network_id);
                inputDialog.setIndex(1);
                inputDialog.show();
                break;
            case 2:
                if (inputDialog == null) {
                    inputDialog = DialogHelper.createTextDialog(mActivity, dialogListener, jcxId_t);
                } else {
                    inputDialog.setText(jcxId_t);
                }
                inputDialog.setTitleText(network_id);
                // For edits the item id rides in the hint text, which onConfirm reads back.
                inputDialog.setHintText(jcxId);
                inputDialog.setIndex(2);
                inputDialog.show();
                break;
            case 3:
                // 删除前弹出确认对话框
                String content = "确定删除自定义检查项吗?";
                // Type 3 deletes the stored item found by network_id and id after confirmation;
                // cancel has no listener.
                CustomDialogHelper.showConfirm(mActivity, "提示", content, "确认", "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Lookup by network_id and zjcxid.
                                CheckListJcxDetailInfo checkListJcxDetailInfo = CheckLisJcxDetailInfoMgr.getInstance().findOne("network_id", network_id, "zjcxid", jcxId);
                                if (checkListJcxDetailInfo != null) {
                                    CheckLisJcxDetailInfoMgr.getInstance().delete(checkListJcxDetailInfo);

                                    // The list reloads only when a row was found and deleted.
                                    handler.sendEmptyMessage(MSG_RELOAD_LIST);
                                }

                                dialog.dismiss();
                            }
                        },
                        null);
                break;
            default:
                break;
        }
    }

    /**
     * 绑定快捷查询
     */
    @Override
    public void onQuery(String title, String row2, String row3, String row4, String row5, String row6, String status, String date, String unit, String supervision) {
        // An empty title clears every filter, including supervision, and hides the title row.
        if (title.isEmpty()) {
            qryTitleLayout.setVisibility(View.GONE);
            qryTitleText.setText("");
            filterDate = "";
            filterMansion = "";
            filterInstal = "";
            filterJypbid = "";
            filterStatus = "";
            filterUnit = "";
            filterSupervision = "";
        } else {
            // Otherwise the values are stored; row2, row3 and row6 are the building, phase and
            // position.
            filterDate = date;
            filterMansion = row2;
            filterInstal = row3;
            filterJypbid = row6;
            filterStatus = status;
            filterUnit = unit;
            // A non-empty title is what makes reloadList apply the filters.
            qryTitleLayout.setVisibility(View.VISIBLE);
            qryTitleText.setText(title);
            filterSupervision =  supervision;
        }
        // The spinner runs until the reload's refresh calls stopLoading.
        refreshLayout.setRefreshing(true);

        // Filtering reloads from the database only; nothing is fetched from the server.
        handler.sendEmptyMessage(MSG_RELOAD_LIST);
    }

    @Override
    public void onRefresh() {
        // Connectivity is sampled again at each pull.
        networkAvailable = NetworkUtils.isConnected(mActivity);
        // Offline: stop the spinner and leave all state as it was.
        if (!networkAvailable) {
            refreshLayout.setRefreshing(false);
            return;
        }
        // Enables the missing-image prompt for the reloads that follow.
        needImageSync = true;
        // A pull always drops the filters.
        resetFilters();
        // Clears the cancel flag, then restarts the chain at the base-data step.
        loadCancelled = false;
        // 重新刷新
        handler.sendEmptyMessage(MSG_SYNC_BASE);
    }

    @Override
    public void onDestroy() {
        // The progress dialog is closed before the fragment is torn down.
        dismissProgressDialog();
        super.onDestroy();
        Log.i(TAG, "onDestroy");
        // Pending messages on progressHandler are dropped.
        progressHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 停止刷新和显示进度
     */
    private void stopLoading() {
        // Does nothing while mActivity is null.
        if (mActivity != null) {
            // Posted to the UI thread, so workers and transfer callbacks can call it.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideRefreshing();
                    dismissProgressDialog();
                }
            });
        }
    }

    /**
     * A separate main-looper handler that only shows a progress dialog.
     */
    private Handler progressHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // For MSG_SHOW_PROGRESS, the String in msg.obj becomes the dialog text.
            if (msg.what == MSG_SHOW_PROGRESS) {
                String message = (String) msg.obj;
                showProgressDialog(message);
            }
        }
    };

}
