/*
 * Shows one tab's list of completion-acceptance applications, keeps it in sync with the server,
 * and can then download their attached files. A pull-to-refresh with a network connection calls
 * requestSyncList, which asks for server-side deletions and removes them locally. It then fetches
 * pages one at a time through requestPage, parsePageResponse and nextPageOrFinish, saving each
 * page to the local store. loadLocalData then reads the list and the pending files from the local
 * store, redraws the list and may start the download chain. downloadNextFile fetches one file per
 * call, and each download callback advances downloadedCount and calls it again. The flags syncing
 * and cancelled, together with pageNo and pageCount, carry the state shared across these
 * asynchronous steps.
 */
package com.alrebex.roomacceptance.ui.completionAcceptance.completionAcceptanceChildFragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.CcpApplyCompleteAdapter;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.mgr.CcpApplyCompleteModelMgr;
import com.alrebex.roomacceptance.mgr.CcpDocumentFileModelMgr;
import com.alrebex.roomacceptance.model.CcDocumentFileModel;
import com.alrebex.roomacceptance.model.CcpApplyCompleteModel;
import com.alrebex.roomacceptance.model.CcpCacheList;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.CompleteCheckActivity2;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.base.dialog.LoadDialog;
import com.alrebex.roomacceptance.ui.base.dialog.ProgressBarDialog;
import com.alrebex.roomacceptance.ui.completionAcceptance.applyRecord.CCProblemHandleActivity;
import com.alrebex.roomacceptance.ui.completionAcceptance.applyRecord.CcpDetailActivity;
import com.alrebex.roomacceptance.ui.completionAcceptance.helper.CcpEventBusMsg;
import com.alrebex.roomacceptance.ui.engineeringManagement.params.ParamsManager;
import com.alrebex.roomacceptance.util.CcFileUtil;
import com.alrebex.roomacceptance.util.CusProgressDialog;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.DialogHelper;
import com.alrebex.roomacceptance.util.JsonUtil;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.NetworkUtils;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.http.HttpUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class CCAplyListChildFragment extends AbsCCPFragment implements OnRefreshListener {

    private static final String TAG = "CCAplyListChildFragment";
    /**
     * Matched in onActivityResult to recognise the result coming back from the detail screen.
     */
    private static final int REQUEST_CODE_DETAIL = 0x0064;

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private CcpApplyCompleteAdapter adapter;
    private List<CcpApplyCompleteModel> applyList = new ArrayList<>();
    private LoadDialog loadDialog;
    private ProgressBarDialog syncDialog;
    /**
     * True only while a refresh started with a network connection is in progress. downloadNextFile
     * does nothing unless it is set, so refreshes done offline and tabs 2 and 3 never download
     * files.
     */
    private boolean syncing = false;
    /**
     * Set by the progress dialog's cancel button and consumed (reset) by the next downloadNextFile
     * call. The file already downloading still finishes first.
     */
    private boolean cancelled = false;
    /**
     * 1-based page number of the page being requested during a sync.
     */
    private int pageNo = 1;
    /**
     * Last-update timestamp from the local store. It is sent with the deletion request and with
     * every page request of the same sync.
     */
    private String requestParams = "";
    /**
     * Number of pages the server reported, computed in parsePageResponse. It stays 0 until the
     * first page has been parsed.
     */
    private int pageCount = 0;
    private CcpApplyCompleteModelMgr applyModelMgr;
    private SwipeToLoadLayout swipeLayout;
    private CusProgressDialog progressDialog;
    private CcpDocumentFileModelMgr documentFileMgr;
    /**
     * Files still to download, reloaded in loadLocalData. downloadedCount indexes into this list.
     */
    private List<CcDocumentFileModel> documentFiles = new ArrayList<>();
    /**
     * Serves both as the index of the next file to fetch and as the progress count. It is reset to
     * 0 before a download chain starts.
     */
    private int downloadedCount = 0;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Order matters: the managers and views must exist before the adapter is bound, and the
        // adapter before its listener is set.
        initModels();
        initViews();
        initAdapter();
        initListeners();

    }

    private void initModels() {
        documentFileMgr = new CcpDocumentFileModelMgr(getContext());
        applyModelMgr = new CcpApplyCompleteModelMgr(getContext());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Tabs 2 and 3 only show local data. Tab 1 starts the refresh indicator on the layout
        // whose refresh listener is this fragment. Any other tab index loads nothing here.
        switch (tabIndex) {

            case 2:
            case 3: {
                syncing = false;
                loadLocalData();
                break;
            }

            case 1: {
                swipeLayout.setRefreshing(true);
                break;
            }

            default: {
                break;
            }

        }

    }

    private void initListeners() {
        swipeLayout.setRefreshEnabled(true);
        swipeLayout.setLoadMoreEnabled(false);
        swipeLayout.setOnRefreshListener(this);
        adapter.setItemListener(itemClickListener);
    }

    /**
     * The dialog is created once and then reused. Later calls only update its text with the
     * downloaded count and the total.
     */
    private void showProgress(int downloaded, int total) {
        if (progressDialog == null) {
            progressDialog = new CusProgressDialog(mActivity);
            progressDialog.setCancelListener(new CusProgressDialog.OnCancelClickListener() {
                @Override
                public void onCancel(CusProgressDialog progressDialog) {
                    cancelled = true;
                    progressDialog.dismissDialog();

                }
            });
        }

        String format = String.format(getString(R.string.image_syn_tip), downloaded, total);
        progressDialog.setMessage(format);

    }

    private void hideProgress() {
        if (progressDialog != null)
            progressDialog.dismissDialog();
    }

    /**
     * The local-store queries run on the io scheduler and the results are handled on the main
     * thread. documentFiles is refilled on the io thread before onCompleted reads it on the main
     * thread.
     */
    private void loadLocalData() {
        Observable.create(new Observable.OnSubscribe() {

            @Override
            public void call(Object o) {
                queryApplies((Subscriber<? super List<CcpApplyCompleteModel>>) o);
            }

            public void queryApplies(Subscriber<? super List<CcpApplyCompleteModel>> subscriber) {
                // Passes this tab's index, the literal "false" and the current project code taken
                // from the host activity. The host activity must be a CompleteCheckActivity2.
                subscriber.onNext(applyModelMgr.findByTaskType(getContext(), tabIndex, "false", ((CompleteCheckActivity2) getActivity()).checkEntry.getProjectCode()));
                documentFiles.clear();
                // Reloads the files whose storage state value is 3. These are the candidates for
                // the download chain.
                documentFiles.addAll(documentFileMgr.findPicturesByOssState(getContext(), 3));
                subscriber.onCompleted();
            }

        }).subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<CcpApplyCompleteModel>>() {

                    @Override
                    public void onNext(List<CcpApplyCompleteModel> ccpApplyCompleteModels) {
                        onApplyList(ccpApplyCompleteModels);
                    }

                    public void onApplyList(List<CcpApplyCompleteModel> applyList) {
                        // Replaces the contents rather than the reference, because the adapter was
                        // built around this same list instance.
                        CCAplyListChildFragment.this.applyList.clear();
                        CCAplyListChildFragment.this.applyList.addAll(applyList);

                        // Posts the item count for this tab over EventBus so that other views can
                        // show it.
                        CcpEventBusMsg ebm = new CcpEventBusMsg(CcpEventBusMsg.MsgTypeEnmu.MSG_COUNT);
                        ebm.setValue(tabIndex);
                        ebm.setData(Integer.valueOf(applyList.size()));
                        EventBus.getDefault().post(ebm);
                    }

                    @Override
                    public void onCompleted() {
                        adapter.notifyDataSetChanged();
                        setEmptyViewVisible(applyList.isEmpty());
                        if (adapter.getItemCount() > 0) {
                            recyclerView.scrollToPosition(0);
                        }
                        stopRefresh();

                        // Offers downloads only when there is a network connection and there are
                        // files to fetch. Otherwise it hides any progress and ends the sync.
                        if (NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
                            if (documentFiles.size() > 0) {
                                // When the tab is visible, the user must confirm the download
                                // first. When it is hidden, the chain starts without asking.
                                if (visibleToUser) {
                                    CustomDialogHelper.showRichMessageDialog(context, "下载图片提示", (Object) "是否下载竣工验收附件到手机本地？（需要一定的流量，建议连WIFI下载，请慎重！）", "是", "否", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // Starts from the first file only if a networked
                                            // refresh is still active. Otherwise the confirmation
                                            // simply closes.
                                            if (syncing) {
                                                downloadedCount = 0;
                                                showProgress(downloadedCount, documentFiles.size());
                                                downloadNextFile();

                                            }
                                        }
                                    }, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();

                                        }
                                    });
                                } else {
                                    // Progress is shown only while the activity is alive.
                                    // downloadNextFile is called in both cases and checks syncing
                                    // itself.
                                    if (getActivity() != null && !getActivity().isFinishing() && syncing) {
                                        downloadedCount = 0;
                                        showProgress(downloadedCount, documentFiles.size());

                                    }
                                    downloadNextFile();
                                }

                            } else {
                                hideProgress();
                                syncing = false;

                            }

                        } else {
                            hideProgress();
                            syncing = false;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        stopRefresh();
                        showMessage("查询数据异常:" + e.getMessage());
                    }

                });

    }


    /**
     * Routes the adapter's row buttons and row clicks to the problem-handling and detail screens.
     */
    private CcpApplyCompleteAdapter.OnItemActionListener itemClickListener = new CcpApplyCompleteAdapter.OnItemActionListener() {

        @Override
        public void onItemAction(int position, int viewId, CcpApplyCompleteModel record) {
            // Each button id 0 to 3 opens the problem-handling screen with its own code string: 0
            // passes "6", 1 passes "7", 2 passes "4" and 3 passes "5". Any other id is ignored.
            switch (viewId) {
                case 0: {
                    CCProblemHandleActivity.startWithModel(getActivity(), record, "6");
                    break;

                }
                case 1: {
                    CCProblemHandleActivity.startWithModel(getActivity(), record, "7");
                    break;

                }
                case 2: {
                    CCProblemHandleActivity.startWithModel(getActivity(), record, "4");

                    break;
                }

                case 3: {
                    CCProblemHandleActivity.startWithModel(getActivity(), record, "5");
                    break;

                }

                default: {
                    break;
                }
            }
        }

        @Override
        public void clickItem(int position) {
            Intent intent = new Intent();
            // The position indexes applyList, which the adapter displays, so it must be a valid
            // row in the current list.
            intent.putExtra("parcable", (Parcelable) applyList.get(position));
            intent.setClass(getActivity(), CcpDetailActivity.class);
            startActivityForResult(intent, REQUEST_CODE_DETAIL);
        }

    };

    private void initAdapter() {
        adapter = new CcpApplyCompleteAdapter(getContext(), applyList);
        recyclerView.setAdapter(adapter);
    }

    private void initViews() {

        loadDialog = DialogHelper.createLoadDialog(getActivity());
        loadDialog.setCancelable(false);
        loadDialog.setCanceledOnTouchOutside(false);
        applyModelMgr = new CcpApplyCompleteModelMgr(getContext());
        swipeLayout = (SwipeToLoadLayout) findView(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) findView(R.id.swipe_target);
        layoutManager = new LinearLayoutManager(getContext()
                , LinearLayoutManager.VERTICAL
                , false);
        recyclerView.setLayoutManager(layoutManager);
        syncDialog = DialogHelper.createTipDialog(getActivity(), "同步列表");
        findView(R.id.tvProblemWaitSubmit).setVisibility(View.GONE);
        findView(R.id.bottomGroup).setVisibility(View.GONE);

    }

    private void setEmptyViewVisible(boolean show) {
        findView(R.id.entryView).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRefresh() {

        // Online, a full server sync runs and the list is reloaded at its end. Offline, the
        // indicator is stopped and only the local store is read.
        if (((BaseActivity) getActivity()).isNetConnect()) {
            syncing = true;
            requestSyncList();
        } else {
            swipeLayout.setRefreshing(false);
            loadLocalData();
        }
    }

    private void requestSyncList() {
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            swipeLayout.setRefreshing(false);
            return;
        }
        // The last-update timestamp is read before the request, so the deletions and all the pages
        // of this sync are keyed to the same point in time.
        requestParams = queryCacheKey();
        loadDialog.show();
        String url = C.getCompletionNewUpdateUrl();
        String json = ParamsManager.buildProjectSyncParams(getActivity(), ((CompleteCheckActivity2) getActivity()).checkEntry.getProjectCode(), requestParams);
        HttpUtils.postAsync(getActivity(), url, json, new StringCallBack.ResponseListener() {

            @Override
            public void onSuccess(String response, Object tag) {
                try {
                    CcpCacheList ccpCache = JsonUtil.fromJson(response, CcpCacheList.class);
                    // Removes locally the records that the server lists for deletion in this
                    // project. Paging then starts again from page 1 with an unknown page count.
                    applyModelMgr.deleteByIds(ccpCache.getData().getList(), ((CompleteCheckActivity2) getActivity()).checkEntry.getProjectCode());
                    pageNo = 1;
                    pageCount = 0;
                    requestPage();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    loadDialog.dismiss();
                    showMessage(ex.getMessage());
                }
            }

            @Override
            public void onError(String message, int errorCode, String tag) {
                loadDialog.dismiss();
                showMessage(message);
            }
        });

    }

    public String queryCacheKey() {
        return applyModelMgr.getLastUpdateTimestamp(tabIndex, ((CompleteCheckActivity2) getActivity()).checkEntry.getProjectCode());
    }

    private void requestPage() {
        String url = C.getSynTaskListUrl();
        String json = ParamsManager.buildSyncPageParams(getActivity(), pageNo, requestParams, tabIndex, ((CompleteCheckActivity2) getActivity()).checkEntry.getProjectCode());
        HttpUtils.postAsync(getActivity(), url, json, new StringCallBack.ResponseListener() {

            @Override
            public void onSuccess(String response, Object tag) {
                // The loading dialog is dismissed after each page response. From here on, the sync
                // dialog shows the progress.
                loadDialog.dismiss();
                parsePageResponse(response);
            }

            @Override
            public void onError(String message, int errorCode, String tag) {
                // A failed page request does not abort the sync. It moves on to the next page, or
                // finishes and reloads local data.
                loadDialog.dismiss();
                nextPageOrFinish();
            }
        });

    }

    private void parsePageResponse(final String json) {

        Observable.create(new Observable.OnSubscribe() {

            @Override
            public void call(Object o) {
                parsePage((Subscriber<? super Void>) o);
            }

            public void parsePage(Subscriber<? super Void> subscriber) {
                try {
                    JSONObject obj = new JSONObject(json).getJSONObject("data");
                    // Rounds up the page count. For example, a total of 45 with a pageSize of 20
                    // gives ceil(2.25) = 3 pages. A total of 0 gives 0 pages.
                    pageCount = (int) (Math.ceil((obj.getInt("total") * 1.0) / obj.getInt("pageSize")));
                    // An empty result on the first page completes straight away. The completion
                    // reloads local data without opening the sync dialog.
                    if (pageCount == 0 && pageNo == 1) {
                        subscriber.onCompleted();
                        return;
                    }

                    List<CcpApplyCompleteModel> entries = StringUtils.parseModelList(obj, "items", "info", "problemList", true, CcpApplyCompleteModel.class);
                    // Stores the parsed page under this tab's index.
                    applyModelMgr.saveAllWithPagerIndex(entries, tabIndex);
                    // Emits on the io thread. The observer then continues the page loop on the
                    // main thread.
                    subscriber.onNext(null);
                } catch (Exception e) {
                    e.printStackTrace();
                    nextPageOrFinish();
                }

            }

        }).subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Void>() {

                    @Override
                    public void onNext(Void aVoid) {
                        onPageParsed(aVoid);
                    }

                    public void onPageParsed(Void aVoid) {
                        syncDialog.show();
                        // The progress bar's maximum is the page count. nextPageOrFinish then sets
                        // the position to the page number just handled.
                        syncDialog.setProgressMax(pageCount);
                        nextPageOrFinish();
                    }

                    @Override
                    public void onCompleted() {
                        // Reached only when the first page is empty. It stops the indicator and
                        // shows what is stored locally.
                        syncDialog.dismiss();
                        stopRefresh();
                        loadLocalData();
                    }

                    @Override
                    public void onError(Throwable e) {
                        stopRefresh();
                        showMessage("数据解析失败：" + e.getMessage());

                    }

                });

    }

    private void nextPageOrFinish() {
        // Requests pages while pageNo does not exceed pageCount. For example, with pageCount 3 and
        // pageNo 3, it sets the progress to 3 and requests page 4. Once pageNo is greater than
        // pageCount, it dismisses the dialog and reloads the list from the local store.
        if (pageNo <= pageCount) {
            syncDialog.setProgress(pageNo);
            pageNo++;
            requestPage();

        } else {
            syncDialog.dismiss();
            loadLocalData();
        }
    }

    private void stopRefresh() {
        swipeLayout.setRefreshing(false);

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_ccp_ccaply_list_child;
    }

    /**
     * EventBus calls this on the main thread. It reacts only to a record message aimed at this
     * tab, which starts this tab's refresh.
     */
    public void onEventMainThread(CcpEventBusMsg msg) {
        if (msg.getMsgType() == CcpEventBusMsg.MsgTypeEnmu.SHEN_PING_JI_LU
                && msg.getValue() == tabIndex) {

            swipeLayout.setRefreshing(true);


        }
    }

    private void downloadImageFile(final CcDocumentFileModel documentFileModel) {

        CcFileUtil.getInstance(BaseApplication.getInstance()).downloadDocument(getContext(), documentFileModel, new CcFileUtil.DownloadCallback() {


            @Override
            public void onSuccess(File result) {


                // A zero-length file is logged and not recorded. In both cases the counter
                // advances, so one bad file does not stall the chain.
                if (result.length() > 0) {
                    // On success the file is stored under its id, and the saved name and path are
                    // written back to the local store.
                    documentFileModel.setFileName(documentFileModel.getId());
                    documentFileModel.setFilePath(CcFileUtil.getInstance(BaseApplication.getInstance()).getFilePath(documentFileModel.getId(), documentFileModel.getFileType()));
                    documentFileMgr.updateDocumentFile(documentFileModel);

                } else {
                    Log.i(TAG, "success: 图片下载失败" + documentFileModel.toString());
                }
                downloadedCount++;
                downloadNextFile();
            }

            @Override
            public void onFailure(String errorCode, String message) {

                downloadedCount++;
                downloadNextFile();
            }
        });

    }

    private void downloadFileByUrl(final CcDocumentFileModel model) {

        // Builds the download address from the stored URL, the id and the business field of the
        // record.
        String url = C.resolveDownloadUrl(model.getOssUrl(), model.getId(), model.getBussiness());
        CcFileUtil.getInstance(BaseApplication.getInstance()).downloadPicture(model.getId(), model.getFileType(), url, new CcFileUtil.DownloadCallback() {

            @Override
            public void onSuccess(File result) {

                if (result.length() > 0) {
                    model.setFileName(model.getId());
                    model.setFilePath(CcFileUtil.getInstance(BaseApplication.getInstance()).getFilePath(model.getId(), model.getFileType()));
                    documentFileMgr.updateDocumentFile(model);

                } else {
                    Log.i(TAG, "success: 图片下载失败" + model.toString());
                }

                downloadedCount++;
                downloadNextFile();

            }

            @Override
            public void onFailure(String errorCode, String message) {
                downloadedCount++;
                downloadNextFile();
            }
        });

    }

    private void downloadNextFile() {
        // The user cancelled the progress dialog: stop the download chain
        if (cancelled) {
            cancelled = false;
            hideProgress();

        } else {
            // Continues only while the network is up, there are files and list rows, and a
            // networked sync is active. Otherwise it just hides the progress.
            if (NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())
                    && documentFiles.size() != 0
                    && (!applyList.isEmpty())
                    && syncing) {

                // All files are handled once downloadedCount reaches documentFiles.size(). For
                // example, 5 files are fetched at indexes 0 through 4.
                if (downloadedCount <= documentFiles.size() - 1) {
                    final CcDocumentFileModel documentFileModel = documentFiles.get(downloadedCount);
                    // Download callbacks may run off the UI thread, so the dialog update is posted
                    // to the main looper.
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showProgress(downloadedCount, documentFiles.size());

                        }

                    });

                    // Records without a storage key are fetched from a resolved URL. The others go
                    // through the document download.
                    if (StringUtils.isEmpty(documentFileModel.getOssKey())) {
                        downloadFileByUrl(documentFileModel);

                    } else {
                        downloadImageFile(documentFileModel);

                    }

                } else {

                    // Ends the sync after the last file and tells the user that syncing has
                    // finished.
                    hideProgress();
                    syncing = false;
                    showMessage("同步完成");
                }

            } else {
                hideProgress();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Read when loadLocalData finishes, to decide whether to ask before downloading.
        visibleToUser = isVisibleToUser;

    }

    private boolean visibleToUser = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only an OK result from the detail screen that carries data. Any other result
        // leaves the list as it is.
        if (requestCode == REQUEST_CODE_DETAIL && resultCode == getActivity().RESULT_OK && data != null) {
            if (data.hasExtra("isUpdate")) {
                // The value 0 means the local data changed, so the list is reloaded. The value 1
                // means a full server refresh is needed. The value 2, which is also the default
                // here, leaves the list as it is.
                int isUpdate = data.getIntExtra("isUpdate", 2);
                if (isUpdate == 0) {
                    Logger.info("本地数据已更新");
                    loadLocalData();
                } else if (isUpdate == 1) {
                    Logger.info("本地数据没更新，拉取接口数据");
                    onRefresh();
                } else if (isUpdate == 2) {
                    Logger.info("无需刷新");
                }
            }
        }
    }
}
