/*
 * Shows the current project's inspection lots that still have questions to rectify as an
 * expandable list, and lets the user record rectification opinions, attach after-rectification
 * photos and submit them. Work flows through a main-thread Handler: loadLocalData or a refresh
 * chooses between local storage and the network, network replies are parsed on a background pool,
 * and MSG_DETAIL_FETCH always ends in assembleLocalData, which filters stored lots, details and
 * questions into allInfo before buildExpandableData rebuilds itemMap for the adapter. Image
 * downloads advance one object at a time through handler messages. Submissions end by reloading a
 * lot or by broadcasting a flush that resyncs the whole list.
 */
package com.alrebex.roomacceptance.fragment.constructionInspection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.RectifyReformAdapter;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.factory.ThreadPools;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.mgr.AppSettings;
import com.alrebex.roomacceptance.mgr.CIBaseQryZfbgcInfoMgr;
import com.alrebex.roomacceptance.mgr.CheckLisJcxDetailInfoMgr;
import com.alrebex.roomacceptance.mgr.CheckLisJcxQuestionInfoMgr;
import com.alrebex.roomacceptance.mgr.CheckListInfoMgr;
import com.alrebex.roomacceptance.mgr.CiProblemPhotoMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.mgr.constructioninspection.CIProblemImageMgr;
import com.alrebex.roomacceptance.model.CIBaseQryZfbgcInfo;
import com.alrebex.roomacceptance.model.CIProblemImage;
import com.alrebex.roomacceptance.model.CIProblemPhoto;
import com.alrebex.roomacceptance.model.CheckListAllInfo;
import com.alrebex.roomacceptance.model.CheckListInfo;
import com.alrebex.roomacceptance.model.CheckListIsCheckInfo;
import com.alrebex.roomacceptance.model.CheckListJcxDetailInfo;
import com.alrebex.roomacceptance.model.CheckListQuestionTypeInfo;
import com.alrebex.roomacceptance.model.ItemObject;
import com.alrebex.roomacceptance.model.OSSImage;
import com.alrebex.roomacceptance.model.constructioninspection.CheckQuestionListSubmitRequest;
import com.alrebex.roomacceptance.model.constructioninspection.CiQuestionType;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.network.StringCallBackWithRequestCode;
import com.alrebex.roomacceptance.ui.ConstructionInspectionActivity;
import com.alrebex.roomacceptance.ui.base.BaseFragment;
import com.alrebex.roomacceptance.ui.finishapply.hdcamera.OssHelper;
import com.alrebex.roomacceptance.util.BatchTransfer;
import com.alrebex.roomacceptance.util.CusProgressDialog;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.util.FileUtil;
import com.alrebex.roomacceptance.util.ImageNamedUtil;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.NetworkUtils;
import com.alrebex.roomacceptance.util.OSSAppUtil;
import com.alrebex.roomacceptance.util.SharedPrefsUtils;
import com.alrebex.roomacceptance.util.ToastHelper;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.UiUtils;
import com.alrebex.roomacceptance.util.ViewUtils2;
import com.alrebex.roomacceptance.util.date.DateUtils;
import com.alrebex.roomacceptance.wiget.AutoSwipeRefreshLayout;
import com.alrebex.roomacceptance.wiget.FixedExpandableListView;
import com.alrebex.roomacceptance.wiget.MyDialog;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验收问题整改页面
 */

public class RectificationProblemFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener, RectifyReformAdapter.RectifyListener {

    /**
     * Codes handled by the handler below; they only need to be distinct within it. The usual chain
     * is MSG_LOCAL_DATA_READY to prepareDetailRequest, then MSG_DETAIL_SYNC for a network detail
     * query, then MSG_DETAIL_FETCH to assemble local data, which posts MSG_SET_COUNT and
     * MSG_REFRESH_EMPTY to update the badge and rebuild the list.
     */
    private final int MSG_LOCAL_DATA_READY = 0;
    private final int MSG_DETAIL_SYNC = 1;
    private final int MSG_DETAIL_FETCH = 3;
    private final int MSG_PHOTO_FETCH = 5;
    private final int MSG_RELOAD = 6;
    private final int MSG_LOAD_DETAIL = 7;
    private final int MSG_LOAD_BUCKET = 8;
    private final int MSG_SET_COUNT = 16;
    private final int MSG_REFRESH_EMPTY = 17;

    //    以下为下载图片代码
    private final int MSG_DOWNLOAD_PROMPT = 12;
    /**
     * Image download codes: MSG_DOWNLOAD_STEP carries the next index in arg1 and the total in
     * arg2, while MSG_DOWNLOAD_DONE carries the success count in arg1 and the total in arg2.
     */
    private final int MSG_DOWNLOAD_PROGRESS = 13;
    private final int MSG_DOWNLOAD_STEP = 14;
    private final int MSG_DOWNLOAD_DONE = 15;
    private FixedExpandableListView listView;
    private RelativeLayout emptyLayout;
    private AutoSwipeRefreshLayout refreshLayout;
    /**
     * Copied from the host activity's roomNo in onAttach and used as the zproj_no key for every
     * local lot query and as the project filter for the main-data request.
     */
    public String projectNo;
    private RectifyReformAdapter adapter;
    /**
     * The same LinkedHashMap instance is handed to the adapter in initViews, so groups appear in
     * insertion order; buildExpandableData clears and refills it on the main thread and then calls
     * adapter.refreshData.
     */
    private volatile Map<ItemObject, List<ItemObject>> itemMap;
    private MyDialog progressDialog;
    /**
     * Working set of lots, details and questions; background pool tasks replace its lists while
     * the main thread reads them, which is why the reference is volatile.
     */
    private volatile CheckListAllInfo allInfo;
    private ConstructionInspectionActivity constructionActivity;
    private CIProblemImageMgr imageMgr;
    private CheckLisJcxQuestionInfoMgr questionMgr;
    /**
     * The question row whose add-photo button was tapped; onActivityResult attaches the picked
     * files to this row, so it must survive until the picker returns.
     */
    private ItemObject selectedItem;
    /**
     * Filled with the submitted questions and their zwtlx_guid values once the photo batch is
     * uploaded, and consumed by the submitQuestionList success callback to delete those records
     * and their added images locally.
     */
    private List<CheckListQuestionTypeInfo> pendingQuestions;
    private List<String> pendingIds;

    /**
     * The cast assumes the host is a ConstructionInspectionActivity; projectNo must be set here
     * because onCreateView immediately runs loadLocalData, which queries by it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        constructionActivity = (ConstructionInspectionActivity) getActivity();
        if (constructionActivity != null) {
            projectNo = constructionActivity.roomNo;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The order below matters: initViews creates allInfo, itemMap and the adapter, and
        // loadLocalData writes into allInfo and posts handler messages that rebuild through the
        // adapter, so initViews must run first.
        View view = inflater.inflate(R.layout.fragment_checklist, container, false);
        imageMgr = new CIProblemImageMgr(getActivity());
        questionMgr = new CheckLisJcxQuestionInfoMgr(getActivity());
        initViews(view);
        loadLocalData();
        // Registration here is paired with unregisterReceiver in onDestroyView; the broadcast is
        // sent by this fragment after a successful question submission so the list resyncs.
        getActivity().registerReceiver(flushReceiver,
                new IntentFilter("com.alrebex.cooperate.CI_QUESTION_FLUSH"));
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Undoes the registration made in onCreateView so the receiver does not outlive the view
        // it refreshes.
        getActivity().unregisterReceiver(flushReceiver);
        super.onDestroyView();
    }

    /**
     * Binds views, wires pull-to-refresh and the adapter callbacks, and creates the shared itemMap
     * and allInfo; the list starts hidden behind the empty layout until the first rebuild.
     */
    private void initViews(View view) {
        listView = (FixedExpandableListView) view.findViewById(R.id.lv_checklist);
        emptyLayout = (RelativeLayout) view.findViewById(R.id.rlyt_empty);
        refreshLayout = (AutoSwipeRefreshLayout) view.findViewById(R.id.ckeck_list_refresh_root);
        refreshLayout.setColorSchemeResources(R.color.main_red);
        refreshLayout.setProgressBackgroundColorSchemeColor(UiUtils.getColor2(R.color.white));
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setProgressViewEndTarget(true, 100);
        // Expanding one group collapses any other, so one lot's rows are edited at a time.
        listView.setOnlyOneGorupExpand(true);
        itemMap = new LinkedHashMap<>();
        // The adapter receives this fragment as RectifyListener, so submit, photo and commit-all
        // taps come back to onSubmit, onAddPhoto, onPhotoClick and onCommitAll.
        adapter = new RectifyReformAdapter(getActivity(), itemMap, listView);
        adapter.setListener(this);
        listView.setAdapter(adapter);
        // Pull-to-refresh is enabled only while the first row is both first visible and flush with
        // the top, so a downward swipe inside a scrolled list scrolls it instead of starting a
        // refresh.
        listView.setOnScrollListener(new FixedExpandableListView.ExpandableScrollListener() {
            @Override
            public void onScroll2(AbsListView absListView, int firstVisibleItem,
                                  int visibleItemCount, int totalItemCount) {
                // With no child views the flag stays false, so an empty list disables the refresh
                // gesture when a scroll event fires.
                boolean enabled = false;
                if (listView != null && listView.getChildCount() > 0) {
                    boolean firstItemVisible = listView.getFirstVisiblePosition() == 0;
                    boolean topOfFirstItemVisible = listView.getChildAt(0).getTop() == 0;
                    enabled = firstItemVisible && topOfFirstItemVisible;
                }
                refreshLayout.setEnabled(enabled);
            }

            @Override
            public void onScrollStateChanged2(AbsListView view, int scrollState) {

            }
        });
        // Created here, before loadLocalData runs, because every load path writes into it.
        allInfo = new CheckListAllInfo();
        ConstructionInspectionActivity activity = (ConstructionInspectionActivity) getActivity();
        if (activity != null) {
            // The title bar's sync button posts MSG_RELOAD, which runs requestSyncData for a full
            // network resync without setting needRefresh, so no image-download prompt follows.
            activity.getTitleBar().setSyncReturnCiIvListener2(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.sendEmptyMessage(MSG_RELOAD);
                }
            });
        }
        emptyLayout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    /**
     * Called from network callbacks, so the dialog is touched only inside runOnUiThread; an
     * existing dialog gets its text updated, otherwise a new non-cancelable one is shown. The sync
     * steps report 0 when the lot query starts, 50 before the detail query and 75 when details
     * arrive.
     */
    private void showSyncProgress(final int percent) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.setMessage("正在同步数据中…" + percent + "%");
                    } else {
                        progressDialog = MyDialog.showLoading(getActivity(), "正在同步数据中…" + percent + "%", false, null);
                    }
                }
            });
        }
    }

    //    验收数据初始化（先本地，后网络）
    private void loadLocalData() {
        // Clearing needRefresh keeps an ordinary load from offering image downloads. With stored
        // lots: tab mode, or no stored details at all, goes through MSG_LOCAL_DATA_READY for a
        // network detail sync, and tab mode is then switched off; otherwise stored details are
        // assembled directly. With no stored lots the full network sync starts.
        needRefresh = false;
        List<CheckListInfo> checkInfos = CheckListInfoMgr.getInstance()
                .listByKeyValues(new String[]{"zproj_no", projectNo});
        if (checkInfos != null && checkInfos.size() > 0) {
            allInfo.setCheckListInfos(checkInfos);
            if (constructionActivity != null && constructionActivity.getTabMode()) {
                handler.sendEmptyMessage(MSG_LOCAL_DATA_READY);
                constructionActivity.setTabMode(false);
            } else {
                if (CheckLisJcxDetailInfoMgr.getInstance().countAll() < 1) {
                    handler.sendEmptyMessage(MSG_LOCAL_DATA_READY);
                } else {
                    handler.sendEmptyMessage(MSG_DETAIL_FETCH);
                }
            }
        } else {
            requestSyncData();
        }
    }

    private void requestSyncData() {
        // Offline, the user is told and any open dialog is closed, so the list keeps whatever it
        // showed before.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            showSyncProgress(0);
            requestCheckList();
        } else {
            ToastUtils.showShort(getActivity(), "当前网络连接不佳，请检查网络");
            hideProgressDialog();
        }
    }

    /**
     * Set only by onRefresh; when true, assembleLocalData ends by collecting images missing on
     * disk and either prompting to download them or just closing the progress dialog.
     */
    private boolean needRefresh = false;

    //1.同步从本地取出来的验收项
    //2.问题
    private void assembleLocalData() {
        // Runs on the heavy pool because it reads every stored detail and question. Lots keep only
        // details whose lot zjypzt is "300" or "400"; details keep only questions passing
        // isRectifyRequired; photos are attached; then details without questions and lots without
        // details are dropped. The result is written to allInfo and the rebuild is posted to the
        // main thread.
        ThreadPools.getHeavyPool().execute(new Runnable() {
            @Override
            public void run() {
                String projNo = projectNo;
                List<CheckListInfo> listInfos = CheckListInfoMgr.getInstance()
                        .listByKeyValues(new String[]{"zproj_no", projNo});
                List<CheckListJcxDetailInfo> infoList = CheckLisJcxDetailInfoMgr
                        .getInstance().findAll();
                List<CheckListJcxDetailInfo> newJcxDetailList = new ArrayList<>();
                for (CheckListInfo listInfo : listInfos) {
                    List<CheckListJcxDetailInfo> jcxDetailList = listInfo.getCheckListJcxDetailInfos();
                    // Each list is emptied before refilling so repeated runs start from nothing
                    // rather than appending to what an earlier pass left.
                    jcxDetailList.clear();
                    for (CheckListJcxDetailInfo jcxInfo : infoList) {
                        // Details are matched to lots by network_id with a nested scan, so the
                        // cost grows with lots times stored details.
                        if (jcxInfo.getNetwork_id().equals(listInfo.getNetwork_id())) {
                            // The lot's zsfzdys is copied onto the detail before filtering because
                            // isRectifyRequired reads it from the detail, not from the lot.
                            jcxInfo.setZsfzdys(listInfo.getZsfzdys());
                            if ("300".equals(listInfo.getZjypzt())
                                    || "400".equals(listInfo.getZjypzt())) {
                                jcxDetailList.add(jcxInfo);
                            }
                        }
                    }
                    newJcxDetailList.addAll(jcxDetailList);
                }

                List<CheckListQuestionTypeInfo> questionInfoList = CheckLisJcxQuestionInfoMgr
                        .getInstance().findAll();
                List<CheckListQuestionTypeInfo> newQuestionInfoList = new ArrayList<>();
                for (CheckListJcxDetailInfo jcxDetailInfo : newJcxDetailList) {
                    List<CheckListQuestionTypeInfo> questionTypeInfos = jcxDetailInfo.getWtlx();
                    questionTypeInfos.clear();
                    for (CheckListQuestionTypeInfo questionInfo : questionInfoList) {
                        // Questions belong to a detail when their ztask_guid matches; a question
                        // that matches but fails isRectifyRequired is left out of the list.
                        if (jcxDetailInfo.getZtask_guid().equals(questionInfo.getZtask_guid())
                                && isRectifyRequired(jcxDetailInfo, questionInfo.getZwtlxzt())) {
                            questionTypeInfos.add(questionInfo);
                        }
                    }

                    newQuestionInfoList.addAll(questionTypeInfos);
                }
                allInfo.setCheckListQuestionTypeInfos(newQuestionInfoList);
                // Photos of each kept question are looked up with its zwtlx_guid as the business
                // id; a null or empty result leaves the photo list empty.
                for (CheckListQuestionTypeInfo questionInfo : newQuestionInfoList) {
                    List<CIProblemPhoto> problemPhotos = questionInfo.getCiProblemPhotos();
                    problemPhotos.clear();
                    List<CIProblemPhoto> tmpPhotos = CiProblemPhotoMgr.getInstance()
                            .findByBusinessId("bussinessId", questionInfo.getZwtlx_guid());
                    if (tmpPhotos != null && tmpPhotos.size() > 0) {
                        problemPhotos.addAll(tmpPhotos);
                    }
                }
                // Second pass: details with no surviving question are removed from their lot, lots
                // left with no details are excluded from filtered, and newJcxDetailList is rebuilt
                // to hold only surviving details.
                List<CheckListInfo> filtered = new ArrayList<>();
                newJcxDetailList.clear();
                for (CheckListInfo listInfo : listInfos) {
                    List<CheckListJcxDetailInfo> jcxDetailList = listInfo.getCheckListJcxDetailInfos();
                    List<CheckListJcxDetailInfo> tmpJcxDetailList = new ArrayList<>(jcxDetailList.size());
                    for (CheckListJcxDetailInfo info : jcxDetailList) {
                        if (info.getWtlx().size() > 0) {
                            tmpJcxDetailList.add(info);
                        }
                    }
                    jcxDetailList.clear();
                    if (tmpJcxDetailList.size() > 0) {
                        jcxDetailList.addAll(tmpJcxDetailList);
                        newJcxDetailList.addAll(jcxDetailList);
                        filtered.add(listInfo);
                        // Surviving details are sorted into display order within their lot.
                        Collections.sort(jcxDetailList, jcxDetailComparator);
                    }
                }
                // This sorts the full queried list by submit time; filtered keeps the order it was
                // built in, and buildExpandableData sorts it again by parsed time before display.
                Collections.sort(listInfos, checkInfoComparator);
                allInfo.setCheckListJcxDetailInfos(newJcxDetailList);
                allInfo.setCheckListInfos(filtered);
                // Lot-level photos are looked up with the lot's network_id as the business id,
                // only for lots that survived filtering.
                for (CheckListInfo listInfo : filtered) {
                    List<CIProblemPhoto> ciProblemPhotos = listInfo.getMqiProblemPhotos();
                    ciProblemPhotos.clear();
                    List<CIProblemPhoto> tmpPhotos = CiProblemPhotoMgr.getInstance()
                            .findByBusinessId("bussinessId", listInfo.getNetwork_id());
                    if (tmpPhotos != null && tmpPhotos.size() > 0) {
                        ciProblemPhotos.addAll(tmpPhotos);
                    }
                }

                // The badge count goes out first as the number of filtered lots, and
                // MSG_REFRESH_EMPTY then rebuilds the list; both are handled on the main thread in
                // the order sent.
                Message msg = new Message();
                msg.what = MSG_SET_COUNT;
                msg.arg1 = allInfo.getCheckListInfos().size();
                handler.sendMessage(msg);
                handler.sendEmptyMessage(MSG_REFRESH_EMPTY);

                if (needRefresh) {
                    // The list is cleared and refilled here on the pool thread; downloadNextImage
                    // later reads it from download callbacks.
                    imagesToDownload.clear();
                    List<OSSImage> images = CheckListSyncUtil.collectMissingImages(
                            allInfo.getCheckListInfos(), allInfo.getCheckListQuestionTypeInfos());
                    imagesToDownload.addAll(images);

                    Message stepMsg = new Message();
                    // Any missing image leads to the yes/no prompt; none means the step only
                    // closes the progress dialog.
                    if (imagesToDownload.size() > 0) {//提示是否下载图片
                        stepMsg.what = MSG_DOWNLOAD_PROMPT;
                    } else {
                        stepMsg.what = MSG_DOWNLOAD_PROGRESS;
                    }
                    handler.sendMessage(stepMsg);
                }
            }
        });
    }

    //    显示需要整改的项验收项
    private boolean isRectifyRequired(CheckListJcxDetailInfo jcxDetailInfo, String status) {
        // Status "400" always qualifies; "200" qualifies only when the detail's zsfzdys is "2".
        // For example "400" gives true, "200" with zsfzdys "2" gives true, "200" with zsfzdys "1"
        // gives false, and a null status gives false because equals is called on the literal.
        return "400".equals(status)
                || ("200".equals(status)
                && "2".equals(jcxDetailInfo.getZsfzdys()));
    }

    /**
     * Created lazily on the first download step and reused for the rest of the run.
     */
    private CusProgressDialog syncDialog;

    /**
     * The message uses the image_syn_tip format with the 1-based image number and the total, e.g.
     * 3 and 10 while the third of ten images is being fetched.
     */
    private void showDownloadProgress(int current, int total) {
        if (syncDialog == null) {
            syncDialog = new CusProgressDialog(mActivity);
        }
        String value = String.format(getString(R.string.image_syn_tip), current, total);
        syncDialog.setMessage(value);
    }

    private void hideDownloadProgress() {
        if (syncDialog != null) {
            syncDialog.dismissDialog();
        }
    }

    //    提示是否需要下载图片
    private void showDownloadPrompt() {
        // Yes resets both counters and starts the sequential download at index 0; No only closes
        // the dialog; cancelling it posts MSG_DETAIL_FETCH, which reruns assembleLocalData.
        String title = getString(R.string.asking_download_image_tip);
        String content = getString(R.string.asking_download_image);
        CustomDialogHelper.showRichMessageDialog(
                (Context) mActivity,
                title,
                content,
                getString(R.string.yes),
                getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Both counters are reset so a second run starts from the first image and
                        // reports only its own successes.
                        downloadIndex = 0;
                        downloadSuccessCount = 0;
                        downloadNextImage();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                handler.sendEmptyMessage(MSG_DETAIL_FETCH);
            }
        });
    }

    /**
     * Position in imagesToDownload of the image being fetched; success and error both advance it,
     * so one failure never stalls the queue.
     */
    private int downloadIndex = 0;
    /**
     * Counts successes only, so DONE can report how many of the total failed.
     */
    private int downloadSuccessCount = 0;
    private volatile List<OSSImage> imagesToDownload = new ArrayList<>();

    /**
     * Downloads exactly one image and starts the next from its callback, so transfers run strictly
     * one after another. An empty list or an index past the end returns without posting any
     * message.
     */
    private void downloadNextImage() {
        if (downloadIndex >= imagesToDownload.size()) {
            return;
        }
        final OSSImage image = imagesToDownload.get(downloadIndex);
        String objectName = image.getObjectName();
        // A leading slash is removed from the object key, so "/a/b.jpg" is requested as "a/b.jpg";
        // the local target path comes from the image unchanged.
        String prefix = "/";
        if (objectName.startsWith(prefix)) {
            objectName = objectName.substring(1, objectName.length());
        }
        OSSAppUtil.downloadObjectAsync(getActivity(), image.getBucket(), objectName, image.getLocalPath(), new OSSAppUtil.TransferCallback() {
            @Override
            public void onSuccess4(String localFile) {
                Logger.infoLongWithTag("下载图片", "下载完成，" + localFile);
                downloadIndex++;
                downloadSuccessCount++;
                Message msg = new Message();
                // While images remain, STEP reports the new index and the next download starts;
                // after the last one DONE reports the totals. With 10 images, the first success
                // yields index 1, which the handler shows as image 2 of 10.
                if (downloadIndex < imagesToDownload.size()) {
                    msg.what = MSG_DOWNLOAD_STEP;
                    msg.arg1 = downloadIndex;
                    msg.arg2 = imagesToDownload.size();
                    downloadNextImage();
                } else {
                    msg.what = MSG_DOWNLOAD_DONE;
                    msg.arg1 = downloadSuccessCount;
                    msg.arg2 = imagesToDownload.size();
                }
                handler.sendMessage(msg);
            }

            @Override
            public void onError() {
                Logger.errorLong("下载阿里云的图片失败，" + image.getLocalPath());
                // Same flow as success except downloadSuccessCount stays put; with 10 images of
                // which 3 fail, DONE carries 7 and 10.
                downloadIndex++;
                Message msg = new Message();
                if (downloadIndex < imagesToDownload.size()) {
                    msg.what = MSG_DOWNLOAD_STEP;
                    msg.arg1 = downloadIndex;
                    msg.arg2 = imagesToDownload.size();
                    downloadNextImage();
                } else {
                    msg.what = MSG_DOWNLOAD_DONE;
                    msg.arg1 = downloadSuccessCount;
                    msg.arg2 = imagesToDownload.size();
                }
                handler.sendMessage(msg);

            }
        });
    }

    /**
     * Maps the question count to a level: under 50 is 1, 50 to 99 is 2, 100 to 199 is 3, 200 to
     * 299 is 4, 300 to 399 is 5, and 400 or more is 6. The switch then passes that level straight
     * to showProgressPercent, so 150 questions use level 3.
     */
    private void updateProgressByCount(int questionListNum, int index){
        int progaress = 1;
        if(questionListNum < 50){
            progaress = 1;
        }else if (questionListNum < 100  && questionListNum >= 50){
            progaress = 2;
        }else if(questionListNum < 200  && questionListNum >= 100){
            progaress = 3;
        }else if(questionListNum < 300 && questionListNum >= 200){
            progaress = 4;
        }else if(questionListNum < 400 && questionListNum >= 300){
            progaress = 5;
        }else {
            progaress = 6;
        }

        switch (progaress){
            case 1:
                showProgressPercent(index, 1);
                break;
            case 2:
                showProgressPercent(index, 2);
                break;
            case 3:
                showProgressPercent(index, 3);
                break;
            case 4:
                showProgressPercent(index, 4);
                break;
            case 5:
                showProgressPercent(index, 5);
                break;
            case 6:
                showProgressPercent(index, 6);
                break;
            default:
                break;
        }
    }


    /**
     * Thresholds scale with level and are tested from the highest down, so the largest threshold
     * passed wins. At level 3 with index 100: 100 is not above 120 but is above 90, so 69% is
     * shown. An index at or below 5 times the level leaves the message unchanged. The only caller
     * checks first that progressDialog exists and is showing.
     */
    private void showProgressPercent(int num, int level){
        if(num > level * 40){
            progressDialog.setMessage("正在同步数据中…" + 74 + "%");
        }else if(num > level * 30){
            progressDialog.setMessage("正在同步数据中…" + 69 + "%");
        }else if(num > level * 20){
            progressDialog.setMessage("正在同步数据中…" + 62 + "%");
        }else if(num > level * 15){
            progressDialog.setMessage("正在同步数据中…" + 57 + "%");
        }else if(num > level * 10){
            progressDialog.setMessage("正在同步数据中…" + 53 + "%");
        }else if(num > level * 5){
            progressDialog.setMessage("正在同步数据中…" + 50 + "%");
        }
    }

    //    按照已有的数据获取更加详细的信息：
    private void prepareDetailRequest() {
        // Collects the network ids of all lots in allInfo and uses the changed timestamp of the
        // first stored detail as the incremental cursor; a missing or null timestamp becomes "" so
        // the bundle always holds a string.
        List<String> ids = new ArrayList<>();
        String lastSyncTs = "";
        for (int i = 0; i < allInfo.getCheckListInfos().size(); i++) {
            ids.add(allInfo.getCheckListInfos().get(i).getNetwork_id());
        }
        if (CheckLisJcxDetailInfoMgr.getInstance().countAll() > 0) {
            lastSyncTs = CheckLisJcxDetailInfoMgr.getInstance().listByKeyValues()
                    .get(0).getIv_changed_ts();
            if (lastSyncTs == null) {
                lastSyncTs = "";
            }
        }
        // With no lots, the network detail query is skipped and stored data is assembled directly.
        if (ids.size() == 0) {
            handler.sendEmptyMessage(MSG_DETAIL_FETCH);
        } else {
            Message msg = new Message();
            Bundle bundle = new Bundle();
            // ids was created as an ArrayList, so the cast succeeds; the "netword_id" key must
            // match the one read back in MSG_DETAIL_SYNC.
            bundle.putStringArrayList("netword_id", (ArrayList<String>) ids);
            bundle.putString("iv_changed_ts", lastSyncTs);
            msg.setData(bundle);
            msg.what = MSG_DETAIL_SYNC;
            handler.sendMessage(msg);
        }
    }

    /**
     * Orders details by zdisplay "X" first, then by id class (neither "C" nor "zdy" as 0,
     * containing "C" as 1, containing "zdy" as 2), then znum ascending, then zjcxid as text. With
     * equal zdisplay, "A1", "C3" and "zdy1" sort in that order; "C" is tested before "zdy", so an
     * id holding both ranks as 1.
     */
    private Comparator<CheckListJcxDetailInfo> jcxDetailComparator = new Comparator() {
        @Override
        public int compare(Object object, Object object2) {
            return compareJcxDetail((CheckListJcxDetailInfo) object, (CheckListJcxDetailInfo) object2);
        }

        private int compareJcxDetail(CheckListJcxDetailInfo info1, CheckListJcxDetailInfo o2) {
            //按照是否x
            String a1 = (null != info1.getZdisplay() && info1.getZdisplay().equals("X")) ? "0" : "1";
            String a2 = (null != o2.getZdisplay() && o2.getZdisplay().equals("X")) ? "0" : "1";
            //按照基础项和自定义项
            String b1 = info1.getZjcxid().contains("C") ? "1" : (info1.getZjcxid().contains("zdy") ? "2" : "0");
            String b2 = o2.getZjcxid().contains("C") ? "1" : (o2.getZjcxid().contains("zdy") ? "2" : "0");

            if (a1.compareTo(a2) == 0) {

                if (b1.compareTo(b2) == 0) {
                    if (info1.getZnum() == o2.getZnum()) {
                        return info1.getZjcxid().compareTo(o2.getZjcxid());
                    }
                    return info1.getZnum() - o2.getZnum();
                }
                return b1.compareTo(b2);

            }
            return a1.compareTo(a2);
        }
    };

    /**
     * Sorts newer submit timestamps first by comparing the strings; entries with an empty
     * timestamp go after those with one. When d1 is empty and d2 is not, n2 - n1 is 1, so info1
     * sorts later; two empty values compare equal.
     */
    private Comparator<CheckListInfo> checkInfoComparator = new Comparator() {
        @Override
        public int compare(Object object, Object object2) {
            return compareByDate((CheckListInfo) object, (CheckListInfo) object2);
        }

        private int compareByDate(CheckListInfo info1, CheckListInfo info2) {
            String d1 = info1.getZdate_ts_tjsj();
            String d2 = info2.getZdate_ts_tjsj();
            if (!TextUtils.isEmpty(d1) && !TextUtils.isEmpty(d2)) {
                return d2.compareTo(d1);
            } else {
                int n1 = TextUtils.isEmpty(d1) ? 0 : 1;
                int n2 = TextUtils.isEmpty(d2) ? 0 : 1;
                return n2 - n1;
            }
        }
    };

    /**
     * Bound to the main looper, so every case runs on the UI thread and may touch views and
     * dialogs even when the message was sent from a pool thread or network callback.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_LOCAL_DATA_READY:
                    prepareDetailRequest();
                    break;
                // Offline at this point, the detail sync is abandoned with a toast and the dialog
                // closed, and no local assembly follows.
                case MSG_DETAIL_SYNC: {
                    Bundle data = msg.getData();
                    if (NetworkUtils.isNetworkAvailable(getActivity())) {
                        showSyncProgress(50);
                        requestDetailList(data.getStringArrayList("netword_id"),
                                data.getString("iv_changed_ts"));
                        break;
                    }
                    ToastUtils.showShort(getActivity(), "当前网络连接不佳，请检查网络");
                    hideProgressDialog();
                    break;
                }
                case MSG_DETAIL_FETCH:
                    assembleLocalData();
                    break;
                // Reloads the full stored question list for every step and reads the question
                // index and image slot from the bundle; once the index passes the end, lot images
                // start at index 0, slot 1.
                case MSG_PHOTO_FETCH: {
                    List<CheckListQuestionTypeInfo> questionList = CheckLisJcxQuestionInfoMgr
                            .getInstance().listByKeyValues();
                    Bundle data = msg.getData();
                    int index = data.getInt("index", 0);
                    if (questionList != null && questionList.size() > index) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            updateProgressByCount(questionList.size(), index);
                        }
                        downloadQuestionImages(index, questionList, data.getInt("object_name_index", 0));
                        break;
                    }
                    Message bucketMsg = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putInt("index", 0);
                    bundle.putInt("object_name_index", 1);
                    bucketMsg.setData(bundle);
                    bucketMsg.what = MSG_LOAD_BUCKET;
                    handler.sendMessage(bucketMsg);
                    break;
                }
                case MSG_RELOAD:
                    requestSyncData();
                    break;
                // Posted after a successful rectification submit with the lot's network id, so
                // that lot's main data is fetched again before the list is rebuilt.
                case MSG_LOAD_DETAIL:
                    if (NetworkUtils.isNetworkAvailable(getActivity())) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.setMessage("加载中...");
                        } else {
                            progressDialog = MyDialog.showLoading(getActivity(), "加载中...", false, null);
                        }
                        Bundle data = msg.getData();
                        requestBasicList(data.getString("networkId"));
                        break;
                    }
                    ToastUtils.showShort(getActivity(), "当前网络连接不佳，请检查网络");
                    hideProgressDialog();
                    break;
                // Walks only lots whose zbucket7 equals the bucket saved in preferences; when that
                // walk is exhausted the dialog closes and stored data is assembled.
                case MSG_LOAD_BUCKET: {
                    String bucketName = SharedPrefsUtils.getValue(getActivity(), "bunket", "");
                    List<CheckListInfo> checkList = CheckListInfoMgr.getInstance()
                            .findListByKeyValue("zbucket7", bucketName);
                    Bundle data = msg.getData();
                    int index = data.getInt("index", 0);
                    if (checkList != null && checkList.size() > index) {
                        downloadCheckImages(index, checkList, data.getInt("object_name_index", 0));
                        break;
                    }
                    hideProgressDialog();
                    handler.sendEmptyMessage(MSG_DETAIL_FETCH);
                    break;
                }
                case MSG_DOWNLOAD_PROMPT:
                    hideProgressDialog();
                    showDownloadPrompt();
                    break;
                case MSG_DOWNLOAD_PROGRESS:
                    hideProgressDialog();
                    break;
                // arg1 is the index of the image about to start, so adding 1 gives the number
                // shown to the user.
                case MSG_DOWNLOAD_STEP: {
                    int current = msg.arg1 + 1;
                    int total = msg.arg2;
                    showDownloadProgress(current, total);
                    break;
                }
                // Zero successes shows a general failure toast; a partial result shows the failure
                // count, e.g. 7 of 10 gives 3.
                case MSG_DOWNLOAD_DONE: {
                    hideDownloadProgress();
                    int successCount = msg.arg1;
                    int total = msg.arg2;
                    if (successCount == 0) {
                        ToastUtils.show(getContext(), "图片下载失败", 0);
                        break;
                    }
                    if (successCount < total) {
                        ToastUtils.show(getContext(), total - successCount + "张图片下载失败", 0);
                    }
                    break;
                }
                // The cast assumes the host is a ConstructionInspectionActivity, as onAttach does.
                case MSG_SET_COUNT: {
                    int count = msg.arg1;
                    ((ConstructionInspectionActivity) mActivity).setRectificationCount(count);
                    break;
                }
                case MSG_REFRESH_EMPTY:
                    buildExpandableData();
                    break;
                default:
                    break;
            }
        }
    };

    //    展开列表数据重建
    private void buildExpandableData() {
        //初始化itemMap为UI显示的数据
        itemMap.clear();
        // Lots are put in descending submit time by parsing zdate_ts_tjsj as yyyyMMddHHmmss; the
        // unary minus reverses the ascending Date comparison.
        Collections.sort(allInfo.getCheckListInfos(), new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareByTimeDesc((CheckListInfo) o1, (CheckListInfo) o2);
            }

            public int compareByTimeDesc(CheckListInfo info1, CheckListInfo o2) {
                return -DateUtils.parseDate(info1.getZdate_ts_tjsj(), "yyyyMMddHHmmss")
                        .compareTo(DateUtils.parseDate(o2.getZdate_ts_tjsj(), "yyyyMMddHHmmss"));
            }
        });
        // Each lot with details becomes a group keyed by a type-0 item wrapping the lot; its child
        // rows are a type-0 row for each detail that has questions, followed by that detail's
        // question rows.
        for (int i = 0; i < allInfo.getCheckListInfos().size(); i++) {
            CheckListInfo giveRectificationCheckListInfo = allInfo.getCheckListInfos().get(i);
            if (giveRectificationCheckListInfo.getCheckListJcxDetailInfos() != null
                    && giveRectificationCheckListInfo.getCheckListJcxDetailInfos().size() > 0) {
                // Uses the same ordering rules as jcxDetailComparator, applied again to each lot's
                // detail list just before rows are built.
                Collections.sort(giveRectificationCheckListInfo.getCheckListJcxDetailInfos(), new Comparator() {
                    @Override
                    public int compare(Object object, Object object2) {
                        return compareJcxDetail((CheckListJcxDetailInfo) object, (CheckListJcxDetailInfo) object2);
                    }

                    private int compareJcxDetail(CheckListJcxDetailInfo info1, CheckListJcxDetailInfo o2) {
                        //按照是否x
                        String a1 = (null != info1.getZdisplay() && info1.getZdisplay().equals("X")) ? "0" : "1";
                        String a2 = (null != o2.getZdisplay() && o2.getZdisplay().equals("X")) ? "0" : "1";
                        //按照基础项和自定义项
                        String b1 = info1.getZjcxid().contains("C") ? "1" : (info1.getZjcxid().contains("zdy") ? "2" : "0");
                        String b2 = o2.getZjcxid().contains("C") ? "1" : (o2.getZjcxid().contains("zdy") ? "2" : "0");

                        if (a1.compareTo(a2) == 0) {

                            if (b1.compareTo(b2) == 0) {
                                if (info1.getZnum() == o2.getZnum()) {
                                    return info1.getZjcxid().compareTo(o2.getZjcxid());
                                }
                                return info1.getZnum() - o2.getZnum();
                            }
                            return b1.compareTo(b2);

                        }
                        return a1.compareTo(a2);
                    }
                });
                //整改项类型的对象
                ItemObject jcxDetailInfoItemObject = ItemObject.newInstance(0, giveRectificationCheckListInfo);
                List<ItemObject> questionTypeObjects = new ArrayList<>();
                List<CheckListJcxDetailInfo> giveRectificationJcxDetailList = giveRectificationCheckListInfo.getCheckListJcxDetailInfos();
                // displayX records that at least one detail produced rows; displayY records that
                // at least one row is a type-1 question, which decides the trailer row type.
                boolean displayX = false;
                boolean displayY = false;
                for (int j = 0; j < giveRectificationJcxDetailList.size(); j++) {
                    CheckListJcxDetailInfo giveRectificationJcxDetailInfo = giveRectificationJcxDetailList.get(j);
                    if (giveRectificationJcxDetailInfo.getWtlx() != null
                            && giveRectificationJcxDetailInfo.getWtlx().size() > 0) {
                        questionTypeObjects.add(ItemObject.newInstance(0, giveRectificationJcxDetailInfo));
                        List<CheckListQuestionTypeInfo> giveRectificationQuestionTypeList = giveRectificationJcxDetailInfo.getWtlx();
                        for (int k = 0; k < giveRectificationQuestionTypeList.size(); k++) {
                            //问题类型的对象
                            CheckListQuestionTypeInfo giveRectificationQuestionTypeInfo = giveRectificationQuestionTypeList.get(k);
                            // Type 2 rows carry questions with status "400", which onSubmit and
                            // onCommitAll read for opinions; type 1 rows carry "200" questions of
                            // lots whose zsfzdys is "2", which onCommitAll submits when checked. A
                            // question matching neither gets no row.
                            if ("400".equals(giveRectificationQuestionTypeInfo.getZwtlxzt())) {
                                questionTypeObjects.add(ItemObject.newInstance(2, giveRectificationQuestionTypeInfo));
                            } else if ("200".equals(giveRectificationQuestionTypeInfo.getZwtlxzt())
                                    && "2".equals(giveRectificationCheckListInfo.getZsfzdys())) {//判断 未整改验收的
                                questionTypeObjects.add(ItemObject.newInstance(1, giveRectificationQuestionTypeInfo));
                                displayY = true;
                            }
                        }
                        displayX = true;
                    }
                }
                // A group is added only when some detail produced rows, and it ends with trailer
                // type 6 when a type-1 row exists, else type 5. A lot with one detail holding a
                // "400" and a "200" question (zsfzdys "2") yields children [detail 0, question 2,
                // question 1, trailer 6].
                if (displayX) {
                    if (displayY) {
                        questionTypeObjects.add(ItemObject.newInstance(6, new CheckListIsCheckInfo()));
                        itemMap.put(jcxDetailInfoItemObject, questionTypeObjects);
                    } else {
                        questionTypeObjects.add(ItemObject.newInstance(5, new CheckListIsCheckInfo()));
                        itemMap.put(jcxDetailInfoItemObject, questionTypeObjects);
                    }
                }
            }
        }

        refreshEmptyState();
        hideProgressDialog();
    }

    /**
     * Pushes itemMap to the adapter and sets the activity's count to the number of groups,
     * replacing the value MSG_SET_COUNT sent; an empty map sets 0 and shows the empty layout.
     */
    private void refreshEmptyState() {
        adapter.refreshData(itemMap);
        if (itemMap != null && itemMap.size() > 0) {
            ConstructionInspectionActivity activity = (ConstructionInspectionActivity) getActivity();
            if (activity != null) {
                activity.setRectificationCount(itemMap.size());
            }
            emptyLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            ConstructionInspectionActivity activity = (ConstructionInspectionActivity) getActivity();
            if (activity != null) {
                activity.setRectificationCount(0);
            }
            emptyLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    //下载问题图片
    private void downloadQuestionImages(int objectTwoIndex, List<CheckListQuestionTypeInfo> questionTypeInfoList, int objectNameIndex) {
        // Walks stored questions by (index, slot) pairs: slots 1 to 6 read zbucketN and
        // zobject_nameN, each call puts the next pair in a MSG_PHOTO_FETCH message, and slot 6
        // moves to the next question at slot 1, so (4,6) is followed by (5,1). Every branch posts
        // that message once, directly or from a download callback, which keeps the chain moving
        // after a failure.
        Message msg = new Message();
        Bundle bundle = new Bundle();
        if (questionTypeInfoList != null && questionTypeInfoList.size() > objectTwoIndex) {//正在查询到的问题总数
            final StringBuilder builder = new StringBuilder();
            builder.append(C.StoragePaths.ROOT_DIR).append(File.separator);
            String dirName = builder.toString();
            String bucket = "";
            String objectName = "";
            // A slot outside 1 to 6 leaves bucket and name empty and the bundle without keys.
            switch (objectNameIndex) {
                case 1:// bucket1
                    bucket = questionTypeInfoList.get(objectTwoIndex).getZbucket1();
                    objectName = questionTypeInfoList.get(objectTwoIndex).getZobject_name1();
                    bundle.putInt("index", objectTwoIndex);
                    bundle.putInt("object_name_index", 2);
                    break;
                case 2://bucket2
                    bucket = questionTypeInfoList.get(objectTwoIndex).getZbucket2();
                    objectName = questionTypeInfoList.get(objectTwoIndex).getZobject_name2();
                    bundle.putInt("index", objectTwoIndex);
                    bundle.putInt("object_name_index", 3);
                    break;
                case 3://bucket3
                    bucket = questionTypeInfoList.get(objectTwoIndex).getZbucket3();
                    objectName = questionTypeInfoList.get(objectTwoIndex).getZobject_name3();
                    bundle.putInt("index", objectTwoIndex);
                    bundle.putInt("object_name_index", 4);
                    break;
                case 4://bucket4
                    bucket = questionTypeInfoList.get(objectTwoIndex).getZbucket4();
                    objectName = questionTypeInfoList.get(objectTwoIndex).getZobject_name4();
                    bundle.putInt("index", objectTwoIndex);
                    bundle.putInt("object_name_index", 5);
                    break;
                case 5://bucket5
                    bucket = questionTypeInfoList.get(objectTwoIndex).getZbucket5();
                    objectName = questionTypeInfoList.get(objectTwoIndex).getZobject_name5();
                    bundle.putInt("index", objectTwoIndex);
                    bundle.putInt("object_name_index", 6);
                    break;
                case 6://bucket6
                    bucket = questionTypeInfoList.get(objectTwoIndex).getZbucket6();
                    objectName = questionTypeInfoList.get(objectTwoIndex).getZobject_name6();
                    bundle.putInt("index", objectTwoIndex + 1);
                    bundle.putInt("object_name_index", 1);
                    break;
            }

            msg.setData(bundle);
            msg.what = MSG_PHOTO_FETCH; //查询整改项图片
            // A download starts only when both bucket and object name are non-empty and the local
            // file is absent; otherwise the chain advances at once.
            if (!bucket.isEmpty() && !objectName.isEmpty()) {
                // The local path is the root directory plus the object name with the
                // root-directory prefix removed; replaceAll treats that prefix as a regular
                // expression.
                final String filePath = dirName + objectName.replaceAll(builder.toString(), "");
                if (!FileUtil.exists(filePath)) {
                    OSSAppUtil.downloadObjectAsync(getActivity(), bucket, objectName, filePath, new OSSAppUtil.TransferCallback() {

                        @Override
                        public void onSuccess4(String file) {
                            handler.sendMessage(msg);
                        }

                        @Override
                        public void onError() {
                            Logger.errorLong("================fail====================");
                            handler.sendMessage(msg);
                        }
                    });


                } else {
                    handler.sendMessage(msg);
                }
            } else {
                handler.sendMessage(msg);
            }
        } else {
            // Past the last question, the walk switches to lot images starting at lot 0, slot 1.
            Message msg1 = new Message();
            Bundle bundle1 = new Bundle();
            bundle1.putInt("index", 0);
            bundle1.putInt("object_name_index", 1);
            msg1.setData(bundle1);
            msg1.what = MSG_LOAD_BUCKET; //查询验收批对象图片
            handler.sendMessage(msg1);
        }
    }

    //    下载验收单图片
    private void downloadCheckImages(int checkListInfoIndex, List<CheckListInfo> checkListInfoList, int objectNameIndex) {
        // Same stepped walk as downloadQuestionImages for lots, with three slots reading zbucket7
        // to zbucket9 and zobject_name7 to zobject_name9; slot 3 moves to the next lot at slot 1,
        // so (2,3) is followed by (3,1). Object names lose the root directory plus "/" before
        // download, and the local path is the root directory plus the remaining name.
        Message msg = new Message();
        Bundle bundle = new Bundle();
        if (checkListInfoList != null && checkListInfoList.size() > checkListInfoIndex) {

            final StringBuilder sb = new StringBuilder();
            sb.append(C.StoragePaths.ROOT_DIR).append(File.separator);
            String dirName = sb.toString();
            String bucketName = "";
            String objectName = "";
            switch (objectNameIndex) {
                case 1:
                    bucketName = checkListInfoList.get(checkListInfoIndex).getZbucket7();
                    objectName = checkListInfoList.get(checkListInfoIndex).getZobject_name7().replaceAll(C.StoragePaths.ROOT_DIR + "/", "");
                    bundle.putInt("index", checkListInfoIndex);
                    bundle.putInt("object_name_index", 2);
                    break;
                case 2:
                    bucketName = checkListInfoList.get(checkListInfoIndex).getZbucket8();
                    objectName = checkListInfoList.get(checkListInfoIndex).getZobject_name8().replaceAll(C.StoragePaths.ROOT_DIR + "/", "");
                    bundle.putInt("index", checkListInfoIndex);
                    bundle.putInt("object_name_index", 3);
                    break;

                case 3:
                    bucketName = checkListInfoList.get(checkListInfoIndex).getZbucket9();
                    objectName = checkListInfoList.get(checkListInfoIndex).getZobject_name9().replaceAll(C.StoragePaths.ROOT_DIR + "/", "");
                    bundle.putInt("index", checkListInfoIndex + 1);
                    bundle.putInt("object_name_index", 1);
                    break;
            }

            msg.setData(bundle);
            msg.what = MSG_LOAD_BUCKET;
            if (!bucketName.isEmpty() && !objectName.isEmpty()) {
                final String filePath = dirName + objectName;
                if (!FileUtil.exists(filePath)) {
                    OSSAppUtil.downloadObjectAsync(getActivity(), bucketName, objectName, filePath, new OSSAppUtil.TransferCallback() {

                        @Override
                        public void onSuccess4(String file) {
                            Logger.errorLong("================checkListInfo.getNetwork_id()====================" + file);
                            handler.sendMessage(msg);
                        }

                        @Override
                        public void onError() {
                            Logger.errorLong("================fail====================");
                            handler.sendMessage(msg);
                        }
                    });
                } else {
                    handler.sendMessage(msg);
                }
            } else {
                handler.sendMessage(msg);
            }
        } else {
            // Past the last lot, the dialog closes and stored data is assembled, ending the
            // download chain.
            hideProgressDialog();
            handler.sendEmptyMessage(MSG_DETAIL_FETCH);
        }
    }

    //    请求更加详细的数据：
    private void requestCheckList() {
        Logger.infoLongWithTag("施工报验-整改问题", "询检验批列表-------------------------------");
        String projNo = projectNo;
        // A stored record with an empty zzfbid supplies its cat_id as the category filter; with no
        // such record the filter stays empty.
        CIBaseQryZfbgcInfo findAllBaseQryZfbgcInfo = CIBaseQryZfbgcInfoMgr.getInstance()
                .findOne("zzfbid", "");
        String zzfbgc = "";
        if (findAllBaseQryZfbgcInfo != null) {
            zzfbgc = findAllBaseQryZfbgcInfo.getCat_id();
        }
        final String zzfbgc2 = zzfbgc;
        // The latest changed timestamp stored for the project is sent as an incremental cursor, so
        // the server can return only lots changed since then.
        String lastSyncTs = CheckListInfoMgr.getInstance()
                .getLatestChangedTs(projNo);
        // Arguments are positional: the category filter is first, the project number third and the
        // cursor twelfth, with the rest sent empty.
        AcceptanceApi.uploadCheckMainData(zzfbgc2, "", projNo, "", "",
                "", "", "", "", "", "", lastSyncTs, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(final String result, Object obj) {
                ThreadPools.getHeavyPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Parsing and storage run on the heavy pool. A non-null parse result
                        // reloads the project's lots and goes on to the detail sync; a null result
                        // only assembles what is already stored.
                        if (CheckListSyncUtil.parseCheckLists(result, projectNo) != null) {
                            List<CheckListInfo> listInfos = CheckListInfoMgr
                                    .getInstance().listByKeyValues(new String[]{"zproj_no", projectNo});
                            allInfo.setCheckListInfos(listInfos);
                            handler.sendEmptyMessage(MSG_LOCAL_DATA_READY);
                        } else {
                            handler.sendEmptyMessage(MSG_DETAIL_FETCH);
                        }
                    }
                });

            }

            @Override
            public void onError(String errorMsg, int errorCode, String url) {
                // A failed lot query still assembles stored data so the list shows what is on the
                // device, then the server message is toasted.
                handler.sendEmptyMessage(MSG_DETAIL_FETCH);//返回整改问题列表
                ToastUtils.showShort(getActivity(), errorMsg);
            }
        });
    }

    /**
     * Fetches main data for one lot by network id (ninth argument), parses data.basiclist with
     * Gson, stores the items, reloads the project's lots into allInfo and posts the local
     * assembly. A false success flag or malformed JSON only closes the dialog.
     */
    private void requestBasicList(final String networdIdStr) {
        AcceptanceApi.uploadCheckMainData("", "", "", "",
                "", "", "", "", networdIdStr, "", "",
                "", new StringCallBack.ResponseListener() {
                    @Override
                    public void onSuccess(String result, Object obj) {
                        try {
                            JSONObject jsonObj = new JSONObject(result);
                            if (jsonObj.getBoolean("success")) {
                                JSONArray basicListJSONArray = (jsonObj.getJSONObject("data"))
                                        .getJSONArray("basiclist");
                                Gson gson = new Gson();
                                List<CheckListInfo> checkListInfoList = new ArrayList<>();
                                for (int i = 0; i < basicListJSONArray.length(); i++) {
                                    CheckListInfo item = gson.fromJson(basicListJSONArray.getJSONObject(i).toString(), CheckListInfo.class);
                                    checkListInfoList.add(item);
                                }
                                CheckListInfoMgr.getInstance().insertBatch(checkListInfoList);
                                List<CheckListInfo> checkListInfos = CheckListInfoMgr
                                        .getInstance().listByKeyValues(new String[]{"zproj_no", projectNo});
                                allInfo.setCheckListInfos(checkListInfos);
                                handler.sendEmptyMessage(MSG_DETAIL_FETCH);
                            } else {
                                hideProgressDialog();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            hideProgressDialog();
                        }

                    }

                    @Override
                    public void onError(String errorMsg, int errorCode, String url) {
                        hideProgressDialog();
                        ToastUtils.showShort(getActivity(), errorMsg);
                    }
                });
    }

    /**
     * The request and parse times are logged separately; the reply is parsed on the heavy pool,
     * lots lacking details get them created, and MSG_DETAIL_FETCH follows even when parsing
     * returns null.
     */
    private void requestDetailList(final List<String> ids, String changedTs) {
        final long requestStartTs = System.currentTimeMillis();
        AcceptanceApi.queryNetworkData(ids, changedTs, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(final String result, Object obj) {
                showSyncProgress(75);
                Logger.infoLongWithTag("施工报验-整改问题", "查询明细接口耗时："
                        + (System.currentTimeMillis() - requestStartTs) + "毫秒");
                ThreadPools.getHeavyPool().execute(new Runnable() {
                    @Override
                    public void run() {

                        long parseStartTs = System.currentTimeMillis();
                        List<CheckListJcxDetailInfo> allJcxResults = CheckListSyncUtil.parseDetailJson(result);
                        if (allJcxResults != null) {
                            allInfo.setCheckListJcxDetailInfos(allJcxResults);
                            CheckListSyncUtil.createMissingDetails(allInfo.getCheckListInfos());
                        }
                        Logger.info("检验批明细列表解析耗时:"
                                + (System.currentTimeMillis() - parseStartTs) + "毫秒");
                        handler.sendEmptyMessage(MSG_DETAIL_FETCH);//重建并且显示
                    }
                });
            }

            @Override
            public void onError(String errorMsg, int errorCode, String url) {
                // On failure the stored data is assembled anyway so the list still appears, and
                // the server message is toasted.
                handler.sendEmptyMessage(MSG_DETAIL_FETCH);
                ToastUtils.showShort(getActivity(), errorMsg);
            }
        });
    }

    /**
     * For a positive count, zbhgsl becomes the count, zjcsl is raised to at least that count,
     * zhgsl is zjcsl minus zbhgsl, and zhgl is that difference as a rounded percent of zjcsl, or
     * "" when the difference is 0. Count 2 with zjcsl 10 gives zhgsl 8 and zhgl "80"; count 3 with
     * zjcsl 2 gives zjcsl 3, zhgsl 0 and zhgl "". Otherwise, an id containing "C" gets zdiv "X".
     */
    private void updateRectifyCount(int checkCount, CheckListJcxDetailInfo info) {
        if(checkCount > 0){
            info.setZbhgsl(checkCount);
            if (info.getZjcsl() < checkCount) {
                info.setZjcsl(checkCount);
            }
            int zhgsl = (info.getZjcsl() - info.getZbhgsl());
            info.setZhgsl(zhgsl);
            int zhgl = info.getZjcsl() == 0 ? 0 : Math.round(((float) (info.getZhgsl() * 100) / info.getZjcsl()));
            info.setZhgl(zhgsl == 0 ? "" : String.valueOf(zhgl));
        }else {
            if (info.getZjcxid().contains("C")) {
                info.setZdiv("X");//检查项用于标注没选中对象的是否已经检查过
            }
        }
    }

    /**
     * Loads the stored lot and sets zbucket7 to zbucket9 to the saved bucket only where the
     * matching object name is non-empty, otherwise "", so a bucket is never sent without an
     * object. On success each returned detail is found locally by network_id, zjcxid and zjcxid_t,
     * and its returned questions overwrite the stored ones' change, status, opinion and time
     * fields.
     */
    private void submitRectification(final String networdId, final List<CheckListJcxDetailInfo> needPostInfos) {
        final CheckListInfo checkListInfo = CheckListInfoMgr
                .getInstance().findOneByKeyValues("network_id", networdId);
        final String bucketName = SharedPrefsUtils.getValue(getActivity(), "bunket", "");
        if (checkListInfo.getZobject_name7() != null && !checkListInfo.getZobject_name7().isEmpty()) {
            checkListInfo.setZbucket7(bucketName);
        } else {
            checkListInfo.setZbucket7("");
        }
        if (checkListInfo.getZobject_name8() != null && !checkListInfo.getZobject_name8().isEmpty()) {
            checkListInfo.setZbucket8(bucketName);
        } else {
            checkListInfo.setZbucket8("");
        }
        if (checkListInfo.getZobject_name9() != null && !checkListInfo.getZobject_name9().isEmpty()) {
            checkListInfo.setZbucket9(bucketName);
        } else {
            checkListInfo.setZbucket9("");
        }
        AcceptanceApi.submitCheckList(checkListInfo, "", needPostInfos, true,
                new StringCallBack.ResponseListener() {
                    @Override
                    public void onSuccess(String result, Object obj) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.getBoolean("success")) {
                                ToastUtils.showShort(getActivity(), "提交成功");
                                JSONArray tmpJcxArray = jsonObject.getJSONArray("data");
                                Gson gson = new Gson();
                                for (int i = 0; i < tmpJcxArray.length(); i++) {
                                    JSONObject tmpJcxObject = tmpJcxArray.getJSONObject(i);
                                    CheckListJcxDetailInfo detailInfo = CheckLisJcxDetailInfoMgr
                                            .getInstance().findOneByKeyValues("network_id", networdId,
                                                    "zjcxid", tmpJcxObject.getString("zjcxid"),
                                                    "zjcxid_t", tmpJcxObject.getString("zjcxid_t"));

                                    JSONArray returnQuestionTypeArray = tmpJcxObject.getJSONArray("questionTypeList");
                                    for (int j = 0; j < returnQuestionTypeArray.length(); j++) {
                                        CheckListQuestionTypeInfo questionTypeInfo = gson
                                                .fromJson(returnQuestionTypeArray.getJSONObject(j).toString(), CheckListQuestionTypeInfo.class);
                                        // Stored questions are matched by network_id, zwtlx_guid
                                        // and the detail's zjcxid, so a returned question is tied
                                        // to the detail it came under.
                                        CheckListQuestionTypeInfo dbQuestionTypeInfo = CheckLisJcxQuestionInfoMgr
                                                .getInstance().findOneByKeyValues("network_id", questionTypeInfo.getNetwork_id(),
                                                        "zwtlx_guid", questionTypeInfo.getZwtlx_guid(),
                                                        "zjcxid", detailInfo.getZjcxid());
                                        if (dbQuestionTypeInfo == null) {
                                            // If a returned question is missing from the local
                                            // store, it is skipped and the rest are still updated.
                                            continue;
                                        }
                                        dbQuestionTypeInfo.setChanged_by(questionTypeInfo.getChanged_by());
                                        dbQuestionTypeInfo.setChanged_on(questionTypeInfo.getChanged_on());
                                        dbQuestionTypeInfo.setChanged_ts(questionTypeInfo.getChanged_ts());
                                        dbQuestionTypeInfo.setZwtlxzt_t(questionTypeInfo.getZwtlxzt_t());
                                        dbQuestionTypeInfo.setZwtlxzt(questionTypeInfo.getZwtlxzt());
                                        dbQuestionTypeInfo.setZyqwcsj_ts(questionTypeInfo.getZyqwcsj_ts());
                                        dbQuestionTypeInfo.setZzgyj(questionTypeInfo.getZzgyj());
                                        dbQuestionTypeInfo.setZzgsj_ts(questionTypeInfo.getZzgsj_ts());
                                        CheckLisJcxQuestionInfoMgr.getInstance().save(dbQuestionTypeInfo);
                                    }
                                    // One MSG_LOAD_DETAIL is posted per element of data, so two
                                    // returned details lead to two reloads of the same lot.
                                    Bundle bundle = new Bundle();
                                    bundle.putString("networkId", networdId);
                                    Message msg = new Message();
                                    msg.setData(bundle);
                                    msg.what = MSG_LOAD_DETAIL;
                                    handler.sendMessage(msg);
                                }
                            } else {
                                // A false success flag or malformed JSON closes the dialog and
                                // leaves local records unchanged.
                                hideProgressDialog();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            hideProgressDialog();
                        }
                    }

                    @Override
                    public void onError(String errorMsg, int errorCode, String url) {
                        hideProgressDialog();
                        ToastUtils.showShort(getActivity(), errorMsg);
                    }
                });
    }

    @Override
    public void onSubmit(int groupPosition) {
        // Rapid repeat taps are ignored so one submission is not sent twice.
        if (ViewUtils2.isFastClick()) {
            return;
        }
        List<CheckListJcxDetailInfo> fillJcxDetailInfoList = new ArrayList<>();
        boolean hasCheck = false;
        // For each detail row, its question list is rebuilt from type-2 rows of the same group
        // with the same zjcxid. "合格" or "X" becomes "X" with status "500"; "不合格" or "N" becomes
        // "N"; any other opinion is reset to "" and the question is left out. Details D1 (q1 "X",
        // q2 blank) and D2 (q3 "N") yield [D1 with q1, D2 with q3].
        for (int j = 0; j < adapter.getChildrenCount(groupPosition); j++) {
            ItemObject itemObject = adapter.getChildItem(groupPosition, j);
            if (itemObject.itemType != 0) {
                continue;
            }
            CheckListJcxDetailInfo jcxInfo = (CheckListJcxDetailInfo) itemObject.object;
            jcxInfo.getWtlx().clear();
            for (int k = 0; k < adapter.getChildrenCount(groupPosition); k++) {
                ItemObject subObject = adapter.getChildItem(groupPosition, k);
                if (subObject.itemType != 2) {
                    continue;
                }
                CheckListQuestionTypeInfo questionInfo = (CheckListQuestionTypeInfo) subObject.object;
                if (questionInfo.getZjcxid().equals(jcxInfo.getZjcxid())) {
                    switch (questionInfo.getZzgyj()) {
                        case "合格":
                        case "X":
                            hasCheck = true;
                            questionInfo.setZzgyj("X");
                            questionInfo.setZwtlxzt("500");
                            questionInfo.setZwtlxzt_t("验收通过");
                            jcxInfo.getWtlx().add(questionInfo);
                            break;
                        case "不合格":
                        case "N":
                            hasCheck = true;
                            questionInfo.setZzgyj("N");
                            jcxInfo.getWtlx().add(questionInfo);
                            break;
                        default:
                            questionInfo.setZzgyj("");
                            break;
                    }

                    // a detail with a chosen opinion is added once
                    if (jcxInfo.getWtlx().size() > 0 && !fillJcxDetailInfoList.contains(jcxInfo)) {
                        fillJcxDetailInfoList.add(jcxInfo);
                    }
                }

            }
        }

        if (!hasCheck) {
            //请至少选择一个验收问题的整改意见
            CustomDialogHelper.showMessageDialog(getActivity(),
                    "提示", "请至少选择一个验收问题的整改意见");

            return;
        }

        if (fillJcxDetailInfoList.size() > 0) {
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.setMessage("提交数据中...");
                } else {
                    progressDialog = MyDialog.showLoading(getActivity(),
                            "提交数据中...", false, null);
                }
                // All details in one group come from the same lot, so the first detail's network
                // id identifies the lot being submitted.
                submitRectification(fillJcxDetailInfoList.get(0).getNetwork_id(), fillJcxDetailInfoList);
            } else {
                ToastUtils.showShort(getActivity(), "当前网络连接不佳，请检查网络");
                hideProgressDialog();
            }
        } else {
            //无选择项
            ToastUtils.showShort(getActivity(), "无勾选的检查项");
            hideProgressDialog();
        }
    }

    @Override
    public void onItemAction(int groupPosition, ItemObject itemObject, CheckListInfo checkListInfo) {

    }

    @Override
    public void onItemEdit(int groupPosition, ItemObject itemObject, CheckListInfo checkListInfo) {

    }

    @Override
    public void onInfoAction(ItemObject itemObject, CheckListInfo checkInfo) {

    }

    @Override
    public void onItemRemove(int groupPosition, ItemObject itemObject, CheckListInfo checkListInfo) {

    }

    @Override
    public void onAddPhoto(int groupPosition, int childPosition, ItemObject childObject) {
        // The row is remembered before the picker opens because its result arrives later in
        // onActivityResult.
        this.selectedItem = childObject;
        CheckListQuestionTypeInfo target = (CheckListQuestionTypeInfo) childObject.object;
        // At most three photos per question; the picker is asked for the remaining slots, so a
        // question with one photo can add up to two.
        if (target.getImgList().size() >= 3) {
            ToastHelper.showText(getActivity(), "最多只能拍3张照片");
            return;
        }
        ImageNamedUtil.PhotoParams params = new ImageNamedUtil.PhotoParams();
        // The image path is generated from today's date and a random id, and the picker saves
        // under the image directory plus that path.
        String dateStr = DateUtils3.toDateString(new Date());
        params.setCheckDate(dateStr);
        params.setCheckProjectdesc(DateUtils3.generateRandomId());
        String path = ImageNamedUtil.generateImagePath("施工报验", params);
        ViewUtils2.openFileSelectorFromFragment(this,
                C.StoragePaths.IMG_DIR + path,
                null, 3 - target.getImgList().size());
    }

    @Override
    public void onPhotoClick(int position, CIProblemImage photo, ItemObject itemObject) {
        CheckListQuestionTypeInfo questionInfo = (CheckListQuestionTypeInfo) itemObject.object;
        if (questionInfo.getImgList().size() > position) {
            questionInfo.getImgList().remove(position);
        }
        imageMgr.deleteByBucketAndObjectName(photo.getBucket(), photo.getObjectName());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCommitAll(int groupPosition) {
        // Rapid repeat taps are ignored, as in onSubmit.
        if (ViewUtils2.isFastClick()) {
            return;
        }
        List<CheckListJcxDetailInfo> fillJcxDetailInfoList = new ArrayList<>();
        List<CheckListQuestionTypeInfo> needAddQuestions = new ArrayList<>();

        boolean hasCheck = false;
        Map<String, CheckListQuestionTypeInfo> questionTypeInfoMap = new HashMap<>();

        // Type-2 rows get the same opinion handling as onSubmit; in addition, checked type-1 rows
        // with status "200" are gathered for the photo submission, and any checked type-1 row
        // counts as a selection even when its status is not "200".
        for (int j = 0; j < adapter.getChildrenCount(groupPosition); j++) {
            ItemObject itemObject = adapter.getChildItem(groupPosition, j);
            if (itemObject.itemType != 0) {
                continue;
            }
            CheckListJcxDetailInfo jcxInfo = (CheckListJcxDetailInfo) itemObject.object;
            jcxInfo.getWtlx().clear();
            for (int k = 0; k < adapter.getChildrenCount(groupPosition); k++) {
                ItemObject subObject = adapter.getChildItem(groupPosition, k);
                if (subObject.itemType == 2) {
                    CheckListQuestionTypeInfo questionInfo = (CheckListQuestionTypeInfo) subObject.object;
                    if (questionInfo.getZjcxid().equals(jcxInfo.getZjcxid())) {
                        switch (questionInfo.getZzgyj()) {
                            case "合格":
                            case "X":
                                hasCheck = true;
                                questionInfo.setZzgyj("X");
                                questionInfo.setZwtlxzt("500");
                                questionInfo.setZwtlxzt_t("验收通过");
                                jcxInfo.getWtlx().add(questionInfo);
                                break;
                            case "不合格":
                            case "N":
                                hasCheck = true;
                                questionInfo.setZzgyj("N");
                                jcxInfo.getWtlx().add(questionInfo);
                                break;
                            default:
                                questionInfo.setZzgyj("");
                                break;
                        }

                        if (hasCheck) {
                            fillJcxDetailInfoList.add(jcxInfo);
                        }
                    }
                } else if (subObject.itemType == 1 && subObject.ischeck()) {
                    CheckListQuestionTypeInfo questionTypeInfo = (CheckListQuestionTypeInfo) subObject.object;
                    if (questionTypeInfo.getZwtlxzt().equals("200")) {
                        needAddQuestions.add(questionTypeInfo);
                        // The stored question found by ztask_guid is keyed by that guid, so
                        // several checked questions of one task leave a single map entry, and
                        // uploadPhotosAndSubmit sends one task per entry.
                        CheckListQuestionTypeInfo dbQuestionTypeInfo = questionMgr.findByKeyValues("ztask_guid", questionTypeInfo.getZtask_guid());
                        questionTypeInfoMap.put(questionTypeInfo.getZtask_guid(), dbQuestionTypeInfo);
                    }
                    hasCheck = true;
                }

            }
        }

        if (!hasCheck) {
            //请至少选择一个验收问题的整改意见
            CustomDialogHelper.showMessageDialog(getActivity(),
                    "提示", "请至少选择一个验收问题的整改意见");

            return;
        }

        // Opinion submission and photo submission are independent: one tap may start
        // submitRectification and then uploadPhotosAndSubmit for the same lot.
        if (fillJcxDetailInfoList.size() > 0) {
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.setMessage("提交数据中...");
                } else {
                    progressDialog = MyDialog.showLoading(getActivity(),
                            "提交数据中...", false, null);
                }
                submitRectification(fillJcxDetailInfoList.get(0).getNetwork_id(), fillJcxDetailInfoList);
            } else {
                ToastUtils.showShort(getActivity(), "当前网络连接不佳，请检查网络");
                hideProgressDialog();
            }
        }

        if (needAddQuestions.size() > 0) {
            // The group item wraps the lot, as built in buildExpandableData, and its network id is
            // sent with the question request.
            ItemObject j = adapter.getGroupItem(groupPosition);
            CheckListInfo checkListInfo = (CheckListInfo) j.object;
            uploadPhotosAndSubmit(checkListInfo, questionTypeInfoMap.values(), needAddQuestions);
        }
    }

    /**
     * Returns quietly when offline and shows a toast when either list is empty. For each question,
     * the images added for its zwtlx_guid go into slots 4 to 6 in order, with unused slots cleared
     * to null; a question without images, or an image whose local file is gone, stops the whole
     * submission with a toast. After the batch upload succeeds, questions are grouped per task and
     * sent with user, role, lot and zsfzdys "2".
     */
    private void uploadPhotosAndSubmit(final CheckListInfo checkListInfo, final Collection<CheckListQuestionTypeInfo> questionTypeInfos, List<CheckListQuestionTypeInfo> needAddQuestions) {
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            return;
        }
        if (needAddQuestions == null || needAddQuestions.size() == 0) {
            ToastHelper.showText(getContext(), "请选择要提交的问题项");
            return;
        }

        if (questionTypeInfos == null || questionTypeInfos.size() == 0) {
            ToastHelper.showText(getContext(), "请选择要提交的问题项");
            return;
        }
        List<CIProblemImage> images = new ArrayList<>();
        final List<CheckListQuestionTypeInfo> questions = new ArrayList<>();
        for (CheckListQuestionTypeInfo qti : needAddQuestions) {
            List<CIProblemImage> tmpImages = imageMgr.listAddedById(qti.getZwtlx_guid());
            if (tmpImages == null || tmpImages.size() == 0) {
                ToastHelper.showText(getContext(), qti.getZwtlxid_t() + "请上传整改后照片");
                return;
            }


            // With two images, slots 4 and 5 are filled and slot 6 is cleared; each file is
            // checked before the next slot is set.
            if (tmpImages.size() == 1) {
                qti.setZbucket4(tmpImages.get(0).getBucket());
                qti.setZobject_name4(tmpImages.get(0).getObjectName());
                if (!new File(tmpImages.get(0).getObjectPath()).exists()) {
                    ToastHelper.showText(getActivity(), "图片已删除");
                    return;
                }
                qti.setZbucket5(null);
                qti.setZobject_name5(null);
                qti.setZbucket6(null);
                qti.setZobject_name6(null);
            } else if (tmpImages.size() == 2) {
                qti.setZbucket4(tmpImages.get(0).getBucket());
                qti.setZobject_name4(tmpImages.get(0).getObjectName());
                if (!new File(tmpImages.get(0).getObjectPath()).exists()) {
                    ToastHelper.showText(getActivity(), "图片已删除");
                    return;
                }
                qti.setZbucket5(tmpImages.get(1).getBucket());
                qti.setZobject_name5(tmpImages.get(1).getObjectName());
                if (!new File(tmpImages.get(1).getObjectPath()).exists()) {
                    ToastHelper.showText(getActivity(), "图片已删除");
                    return;
                }

                qti.setZbucket6(null);
                qti.setZobject_name6(null);
            } else if (tmpImages.size() == 3) {
                qti.setZbucket4(tmpImages.get(0).getBucket());
                qti.setZobject_name4(tmpImages.get(0).getObjectName());
                if (!new File(tmpImages.get(0).getObjectPath()).exists()) {
                    ToastHelper.showText(getActivity(), "图片已删除");
                    return;
                }
                qti.setZbucket5(tmpImages.get(1).getBucket());
                qti.setZobject_name5(tmpImages.get(1).getObjectName());
                if (!new File(tmpImages.get(1).getObjectPath()).exists()) {
                    ToastHelper.showText(getActivity(), "图片已删除");
                    return;
                }
                qti.setZbucket6(tmpImages.get(2).getBucket());
                qti.setZobject_name6(tmpImages.get(2).getObjectName());
                if (!new File(tmpImages.get(2).getObjectPath()).exists()) {
                    ToastHelper.showText(getActivity(), "图片已删除");
                    return;
                }
            }

            images.addAll(tmpImages);
            questions.add(qti);
        }

        if (images.size() > 0) {
            showProgressDialog("正在上传图片");
            // The batch upload must finish before the question request, because the request refers
            // to the uploaded objects through the bucket and object-name slots set above.
            new BatchTransfer<CIProblemImage>().upload(images, new BatchTransfer.TransferListener<CIProblemImage>() {
                @Override
                public void onResult(List<CIProblemImage> tranferedImages) {

                }

                @Override
                public void onProgress(String progressValue) {

                }

                @Override
                public void onSuccess() {
                    dismissProgressDialog();
                    List<CiQuestionType<CheckListQuestionTypeInfo>> ciQuestionTypeslist = new ArrayList<>();
                    pendingQuestions = new ArrayList<>();
                    pendingIds = new ArrayList<>();
                    // Each entry in questionTypeInfos becomes one task in the request, carrying
                    // its zjcxid, its ztask_guid and the submitted questions with the same
                    // ztask_guid.
                    for (CheckListQuestionTypeInfo questionTypeInfo:questionTypeInfos){
                            CiQuestionType<CheckListQuestionTypeInfo> ciQuestionType = new CiQuestionType<>();
                            ciQuestionType.setZjcxid(questionTypeInfo.getZjcxid());
                            ciQuestionType.setZtask_guid(questionTypeInfo.getZtask_guid());
                            // The two pending lists collect the questions of every task in
                            // questionTypeInfos, and the success callback deletes them from the
                            // local stores.
                            List<CheckListQuestionTypeInfo> taskQuestions = new ArrayList<>();
                            for (CheckListQuestionTypeInfo type : questions) {
                                if (questionTypeInfo.getZtask_guid().equals(type.getZtask_guid())) {
                                    taskQuestions.add(type);
                                    pendingQuestions.add(type);
                                    pendingIds.add(type.getZwtlx_guid());
                                }
                            }
                            ciQuestionType.setWtlx(taskQuestions);
                            ciQuestionTypeslist.add(ciQuestionType);
                    }
                    CheckQuestionListSubmitRequest<CheckListQuestionTypeInfo> request = new CheckQuestionListSubmitRequest<>();
                    request.setZuser_sgy(UserSession.getUserId());
                    request.setZrole_sgy(UserSession.getRole());
                    request.setNetworkId(checkListInfo.getNetwork_id());
                    request.setDetailList(ciQuestionTypeslist);
                    request.setZsfzdys("2");
                    // 1062 is the request code passed back to both callbacks.
                    AcceptanceApi.submitQuestionList(request, new StringCallBackWithRequestCode.RequestCodeListener() {
                        @Override
                        public void onSuccess(String result, Object obj, int requestCode) {
                            ToastHelper.showText(getContext(), "提交成功");
                            ToastHelper.cancel();
                            dismissProgressDialog();
                            // The submitted questions and their added images are deleted locally,
                            // and the flush broadcast makes flushReceiver clear the list and
                            // resync from the server.
                            if (pendingQuestions != null && pendingQuestions.size() != 0) {
                                questionMgr.deleteAll(pendingQuestions);
                                imageMgr.deleteAddedByIds(pendingIds);
                                pendingQuestions = null;
                                pendingIds = null;
                            }
                            getActivity().sendBroadcast(new Intent("com.alrebex.cooperate.CI_QUESTION_FLUSH"));

                        }

                        @Override
                        public void onError(String errorMsg, int errorCode, String url, int requestCode) {
                            dismissProgressDialog();
                        }
                    }, 1062);

                    // The waiting dialog is shown right after the request is issued; both
                    // callbacks dismiss it.
                    showProgressDialog("正在提交，请稍候...");
                }

                @Override
                public void onFailure() {
                    // A failed batch upload sends no question request, and the images stay stored
                    // for a later attempt.
                    dismissProgressDialog();
                    ToastHelper.showText(getContext(), "图片上传失败");
                }
            });
        } else {
            ToastHelper.showText(getContext(), "请上传整改后照片");
        }
    }

    @Override
    public void onItemSave(int groupPosition, ItemObject itemObject, CheckListInfo checkListInfo) {

    }

    @Override
    public void onPhotoChanged(int groupPosition, CIProblemImage photo, int childPosition, ItemObject itemObject) {

    }

    @Override
    public void onRefresh() {
        // The swipe spinner stops at once and progress is shown by the sync dialog; needRefresh
        // makes the next assembly offer missing images for download.
        refreshLayout.setRefreshing(false);
        needRefresh = true;
        handler.sendEmptyMessage(MSG_RELOAD);
    }

    private void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private BroadcastReceiver flushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The list is emptied first so outdated rows disappear while the network resync runs.
            if (intent.getAction().equals("com.alrebex.cooperate.CI_QUESTION_FLUSH")) {
                if (!itemMap.isEmpty()) {
                    itemMap.clear();
                    adapter.refreshData(itemMap);
                }
                requestSyncData();
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 3 carries the picked paths as the "return_files" string list; a null Intent
        // means nothing was picked.
        if (requestCode == 3) {
            if (data == null) {
                return;
            }
            List<String> fileNames = data.getStringArrayListExtra("return_files");
            attachPickedPhotos(fileNames, selectedItem);
        }
    }

    /**
     * Each picked path becomes a CIProblemImage with an object key from OssHelper, the configured
     * bucket, the question's zwtlx_guid as id and the added flag set; uploadPhotosAndSubmit later
     * finds these by id and deletes them after a successful submit. The images are stored and
     * appended to the row's list so the adapter shows them at once.
     */
    private void attachPickedPhotos(List<String> photos, ItemObject itemObject) {
        if (itemObject == null) {
            return;
        }
        CheckListQuestionTypeInfo questionInfo =
                (CheckListQuestionTypeInfo) itemObject.object;
        if (photos == null || photos.size() <= 0) {
            return;
        }
        List<CIProblemImage> images = new ArrayList<>();
        for (int i = 0; i < photos.size(); i++) {
            String imagePath = photos.get(i);
            String key = OssHelper.INSTANCE.getImgOssKey(imagePath);
            CIProblemImage image = new CIProblemImage();
            image.setObjectPath(imagePath);
            image.setObjectName(key);
            image.setBucket(AppSettings.getBucket());
            image.setId(questionInfo.getZwtlx_guid());
            image.setAdd(true);
            images.add(image);
        }
        imageMgr.insertBatch(images);
        questionInfo.getImgList().addAll(images);
        adapter.notifyDataSetChanged();
    }
}
