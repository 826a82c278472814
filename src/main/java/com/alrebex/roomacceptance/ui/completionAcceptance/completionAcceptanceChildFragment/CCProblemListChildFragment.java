/*
 * Shows one tab of completion-acceptance problem tickets for the current project, filling the list
 * from a local store that a paged server sync refreshes. A networked pull to refresh runs
 * startSync. It sends the locally held ids to a cache endpoint and deletes the ids returned. Then
 * requestPage and handleSyncData fetch and save pages in turn, with advancePage moving the page
 * counter until it passes totalPages, and loadLocalData reads the store back into problemList.
 * After such a refresh the user may accept a prompt that downloads attachments one at a time
 * through syncNextImage and downloadNextImage, driven by syncIndex, syncCancelled and isRefresh.
 * Save and submit act on rows for which isAbleEdit and isAbleSave both hold, and EventBus messages
 * link reloads and the pending-submit badge to other screens.
 */
package com.alrebex.roomacceptance.ui.completionAcceptance.completionAcceptanceChildFragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.CcProblemAdapter;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.mgr.CcpDocumentFileModelMgr;
import com.alrebex.roomacceptance.mgr.CcpProblemListModelMgr;
import com.alrebex.roomacceptance.mgr.CcpProblemStatusInfoMgr;
import com.alrebex.roomacceptance.model.CCProblemModel;
import com.alrebex.roomacceptance.model.CcDocumentFileModel;
import com.alrebex.roomacceptance.model.CcpCacheList;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.CompleteCheckActivity2;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.base.dialog.LoadDialog;
import com.alrebex.roomacceptance.ui.base.dialog.ProgressBarDialog;
import com.alrebex.roomacceptance.ui.completionAcceptance.applyRecord.CCProblemHandleActivity;
import com.alrebex.roomacceptance.ui.completionAcceptance.helper.CcpEventBusMsg;
import com.alrebex.roomacceptance.ui.completionAcceptance.helper.ProblemListHelper;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.ViewPagerActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.params.AcceptanceConstants;
import com.alrebex.roomacceptance.ui.engineeringManagement.params.ParamsManager;
import com.alrebex.roomacceptance.util.CusProgressDialog;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.DialogHelper;
import com.alrebex.roomacceptance.util.CcFileUtil;
import com.alrebex.roomacceptance.util.ImageLoader;
import com.alrebex.roomacceptance.util.JsonUtil;
import com.alrebex.roomacceptance.util.ListUtil;
import com.alrebex.roomacceptance.util.NetworkUtils;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.http.HttpUtils;
import com.alrebex.roomacceptance.wiget.ccpImageGroup.imgPrivewGroup.RxImageGroup;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 完工验收-问题单列表
 */

public class CCProblemListChildFragment extends AbsCCPFragment implements OnRefreshListener {
    private static final String TAG = "CCProblemListChildFragm";
    private CcpProblemListModelMgr problemListMgr;
    private CcpProblemStatusInfoMgr problemStatusMgr;
    /**
     * Used to write back each downloaded attachment's name and path; loadLocalData builds its own
     * instance for the attachment query.
     */
    private CcpDocumentFileModelMgr documentFileMgr;
    private LoadDialog loadDialog;
    private SwipeToLoadLayout swipeLayout;
    private RecyclerView recyclerView;
    private CcProblemAdapter adapter;
    /**
     * Handed to the adapter at creation and only ever cleared and refilled in place, followed by
     * notifyDataSetChanged; adapter callbacks index into it by position.
     */
    private List<CCProblemModel> problemList = new ArrayList<>();
    /**
     * Page-progress dialog for the server sync; its maximum is totalPages and its progress is the
     * page just finished.
     */
    private ProgressBarDialog syncDialog;
    /**
     * Set only by a networked pull to refresh; the attachment download prompt starts a run only
     * while it is true, and it is cleared when a download run reaches its end or for tabs 2 and 3.
     */
    private boolean isRefresh = false;
    private View bottomGroup;
    private TextView waitSubmitView;
    private TextView saveView;
    private TextView submitView;
    private CheckBox allCheckBox;
    /**
     * Read once from the host activity here; startSync and requestPage read the code from the
     * activity again instead.
     */
    private String projectCode;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_ccp_ccaply_list_child;
    }

    /**
     * Views, adapter and listeners must exist before initByMode, because tab 1 sets the swipe
     * layout refreshing and tabs 2 and 3 load rows into the adapter; the host must be a
     * CompleteCheckActivity2 or the cast throws.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        initAdapter();
        initListeners();

        projectCode = ((CompleteCheckActivity2) getActivity()).checkEntry.getProjectCode();
        problemListMgr = new CcpProblemListModelMgr(getContext());
        problemStatusMgr = new CcpProblemStatusInfoMgr(getContext());
        documentFileMgr = new CcpDocumentFileModelMgr(getActivity());
        initByMode();
    }

    /**
     * Only pull-down refresh is enabled; load-more stays off because all paging happens inside the
     * sync loop.
     */
    private void initListeners() {
        swipeLayout.setRefreshEnabled(true);
        swipeLayout.setLoadMoreEnabled(false);
        swipeLayout.setOnRefreshListener(this);
        adapter.setOnProblemActionListener(itemListener);
        waitSubmitView.setOnClickListener(clickListener);
        saveView.setOnClickListener(clickListener);
        submitView.setOnClickListener(clickListener);
        allCheckBox.setOnCheckedChangeListener(checkChangeListener);
    }

    /**
     * Fetches page pageIndex of the server list for this tab, sending queryParam as startSync set
     * it. A failed page is skipped: the error path moves on with advancePage rather than stopping,
     * so the sync still ends in loadLocalData.
     */
    private void requestPage() {
        String url = C.getProblemPageUrl();
        String data = ParamsManager.buildSyncTaskParams(getActivity(), pageIndex, "" + tabIndex, queryParam, ((CompleteCheckActivity2) getActivity()).checkEntry.getProjectCode());
        HttpUtils.postAsync(getActivity(), url, data, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String responseInfo, Object message) {
                loadDialog.dismiss();
                handleSyncData(responseInfo);
            }

            @Override
            public void onError(String e, int errorCode, String error_images) {
                loadDialog.dismiss();
                advancePage();
            }
        });
    }

    private void initAdapter() {
        adapter = new CcProblemAdapter(getContext(), problemList, imageGroupListener);
        recyclerView.setAdapter(adapter);
    }

    /**
     * The load dialog cannot be dismissed by the user, so it stays up until a network callback
     * dismisses it; the pending-submit badge starts hidden and only updateWaitSubmit shows it.
     */
    private void initViews() {
        loadDialog = DialogHelper.createLoadDialog(getActivity());
        loadDialog.setCancelable(false);
        loadDialog.setCanceledOnTouchOutside(false);
        swipeLayout = (SwipeToLoadLayout) findView(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) findView(R.id.swipe_target);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        syncDialog = DialogHelper.createTipDialog(getActivity(), "同步列表:");

        bottomGroup = findView(R.id.bottomGroup);
        waitSubmitView = (TextView) findView(R.id.tvProblemWaitSubmit);
        waitSubmitView.setVisibility(View.GONE);
        allCheckBox = (CheckBox) findView(R.id.allCheckBox);
        saveView = (TextView) findView(R.id.tvSave);
        submitView = (TextView) findView(R.id.tvSubmit);
    }

    /**
     * Offline, a pull only re-reads the local store and leaves isRefresh unchanged, so no
     * attachment download can start from it.
     */
    @Override
    public void onRefresh() {
        if (((BaseActivity) getActivity()).isNetConnect()) {
            isRefresh = true;
            startSync();
        } else {
            loadLocalData();
        }
    }

    /**
     * Writes row edits straight into the models in problemList; unchecking any row also unchecks
     * the header box, whose listener ignores that non-pressed change, while checking the last
     * unchecked row does not check the header.
     */
    private CcProblemAdapter.OnProblemActionListener itemListener = new CcProblemAdapter.OnProblemActionListener() {
        @Override
        public void onItemChecked(int position, boolean checked) {
            problemList.get(position).setChecked(checked ? 1 : 0);
            if (!checked) {
                allCheckBox.setChecked(checked);
            }
        }

        @Override
        public void onCertificateChanged(int position, String certificate) {
            problemList.get(position).setCertificate(certificate);
        }
    };

    /**
     * Image callbacks for the rows: thumbnails are loaded as TIFF from the model string, and a tap
     * opens a viewer with a watermark for one of the row's image groups. Camera taps do nothing
     * and onDeleteItem always reports false.
     */
    RxImageGroup.OnCameraClickListener imageGroupListener = new RxImageGroup.OnCameraClickListener() {
        @Override
        public void bindImage(ImageView iamgeView, Object model) {
            ImageLoader.loadTiffImage(getContext(), (String) model, iamgeView);
        }
        @Override
        public void onImageClick(int parentPos, int pos, int recordType) {
            // pos chooses the image group passed to getProblemImgList, 0 or 1; any other value
            // does nothing.
            switch (pos) {
                case 0:
                    ViewPagerActivity.startWithUrlsAndText(getActivity(), ListUtil.toStringArray(problemList.get(parentPos).getProblemImgList(getContext(), 0)), recordType, AcceptanceConstants.buildWatermarkText());
                    break;
                case 1:
                    ViewPagerActivity.startWithUrlsAndText(getActivity(), ListUtil.toStringArray(problemList.get(parentPos).getProblemImgList(getContext(), 1)), recordType, AcceptanceConstants.buildWatermarkText());
                    break;
            }
        }
        @Override
        public void onCameraClick(int parentPos) {

        }
        @Override
        public boolean onDeleteItem(int parentPos, int pos, int recordType) {
            return false;
        }
    };

    /**
     * Local problem ids for the tab and project, set at the start of each sync and sent again with
     * every page request.
     */
    private String queryParam = "";
    /**
     * 1-based number of the page being fetched and the page count from the first response;
     * startSync resets both to 1 and 0 before the first page request.
     */
    private int pageIndex = 1, totalPages = 0;
    /**
     * Attachment records for the download run, refilled by each loadLocalData; syncIndex points
     * into it.
     */
    private List<CcDocumentFileModel> documentFiles = new ArrayList<>();

    /**
     * The server answers the cache request with a list of ids, which are deleted from the local
     * store for this project before paging starts, so fetched pages are saved over a store without
     * them. A parse failure here ends the sync with the exception message and no paging.
     */
    private void startSync() {
        loadDialog.show();

        String url = C.getProblemCacheListUrl();
        queryParam = problemListMgr.getLocalProblemIds(tabIndex,
                ((CompleteCheckActivity2) getActivity()).checkEntry.getProjectCode());
        String data = ParamsManager.buildProjectCompletionParams(getActivity(),
                ((CompleteCheckActivity2) getActivity()).checkEntry.getProjectCode(),
                queryParam, "");
        HttpUtils.postAsync(getActivity(), url, data, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String responseInfo, Object message) {
                try {
                    CcpCacheList cacheList = JsonUtil.parseObject(responseInfo, CcpCacheList.class);
                    problemListMgr.deleteProblemIdList(cacheList.getData().getList(), projectCode);
                    pageIndex = 1;
                    totalPages = 0;
                    requestPage();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    loadDialog.dismiss();
                    showMessage(ex.getMessage());
                }
            }
            @Override
            public void onError(String e, int errorCode, String errorImages) {
                loadDialog.dismiss();
                showMessage(e);
            }
        });
    }

    /**
     * Receives EventBus messages on the main thread by the library's method-name convention. A
     * problem-list message reloads from the store on tabs other than 1 but restarts the whole
     * refresh on tab 1; a pending-submit message recounts the badge.
     */
    public void onEventMainThread(CcpEventBusMsg event) {
        if (event.getMsgType() == CcpEventBusMsg.MsgTypeEnmu.WEN_TI_QING_DAN) {
            if (tabIndex != 1) {
                loadLocalData();
            } else {
                swipeLayout.setRefreshing(true);
            }
        } else if (event.getMsgType() == CcpEventBusMsg.MsgTypeEnmu.TO_SUBMIT) {
            updateWaitSubmit();
        }
    }

    /**
     * Parses and saves one page on an io thread, then continues on the main thread. totalPages is
     * total divided by pageSize rounded up, for example 45 items at 20 per page give 3. The saved
     * page then shows the progress dialog with totalPages as maximum, and advancePage requests the
     * following page.
     */
    private void handleSyncData(final String syncResp) {
        Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                try {
                    JSONObject data = new JSONObject(syncResp).getJSONObject("data");
                    int total = data.getInt("total");
                    int pageSize = data.getInt("pageSize");
                    totalPages = (int) Math.ceil(total * 1.0 / pageSize);
                    // Only an empty first response ends the sync here, going straight to
                    // loadLocalData; later pages always go through advancePage.
                    if (totalPages == 0 && pageIndex == 1) {
                        subscriber.onCompleted();
                        return;
                    }
                    List<CCProblemModel> items = StringUtils.parseListFromJson(data, "items", "files", false, CCProblemModel.class);
                    problemListMgr.saveProblems(items);
                    subscriber.onNext(null);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // A parse failure moves on to the next page instead of reporting through
                    // onError.
                    advancePage();
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Void>() {
                    @Override
                    public void onCompleted() {
                        syncDialog.dismiss();
                        hideLoading();
                        loadLocalData();
                    }
                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        showMessage("数据解析失败：" + e.getMessage());
                    }
                    @Override
                    public void onNext(Void aVoid) {
                        syncDialog.show();
                        syncDialog.setProgressMax(totalPages);
                        advancePage();
                    }
                });
    }

    /**
     * Drives the page loop: while pageIndex has not passed totalPages it marks pageIndex on the
     * dialog, increments it and requests that page; once pageIndex exceeds totalPages it closes
     * the dialog and shows the saved data.
     */
    private void advancePage() {
        if (pageIndex <= totalPages) {
            syncDialog.setProgress(pageIndex);
            pageIndex++;
            requestPage();
        } else {
            syncDialog.dismiss();
            loadLocalData();
        }
    }

    /**
     * Clears both busy indicators, the base progress dialog and the swipe spinner; used when a
     * local load or a submit finishes and when a sync page fails to parse.
     */
    private void hideLoading() {
        dismissProgressDialog();
        swipeLayout.setRefreshing(false);
    }

    /**
     * 加载本地问题单和附件列表
     */
    private void loadLocalData() {
        // Queries run on an io thread and results reach the main thread, where showItems replaces
        // the rows and onCompleted updates the empty view, stops loading and may offer the
        // attachment download.
        Observable.create(new Observable.OnSubscribe<List<CCProblemModel>>() {
            @Override
            public void call(Subscriber<? super List<CCProblemModel>> subscriber) {
                // Rows are emitted before the document query runs. The adapter is notified when they
                // are shown, and again in onCompleted, after documentFiles has been refilled.
                subscriber.onNext(problemListMgr.findProblemsByTaskType(getContext(), tabIndex, "false", projectCode));

                // The attachment query takes no tab or project, only state 2, so every record in
                // that state is collected.
                CcpDocumentFileModelMgr documentFileModelMgr = new CcpDocumentFileModelMgr(getContext());
                documentFiles.clear();
                documentFiles.addAll(documentFileModelMgr.findPicturesByOssState(getContext(), 2));

                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onNext(Object objects) {

                        // Only the problem list is emitted, so this cast holds.
                        showItems((List<CCProblemModel>) objects);
                    }

                    @Override
                    public void onCompleted() {

                        // Runs after documentFiles has been refilled, so the prompt check below
                        // sees the current attachment list.
                        setEntryVisible(problemList.isEmpty());
                        adapter.notifyDataSetChanged();
                        hideLoading();
                        // This message comes back through onEventMainThread and recounts the
                        // pending-submit badge.
                        EventBus.getDefault().post(new CcpEventBusMsg(CcpEventBusMsg.MsgTypeEnmu.TO_SUBMIT, 0));
                        // The prompt appears only when there are attachments and only while this
                        // fragment is marked visible to the user.
                        if (documentFiles.size() > 0 && userVisible) {

                            CustomDialogHelper.showRichMessageDialog(context, "下载图片提示", (Object) ("是否下载竣工验收附件到手机本地？（需要一定的流量，建议连WIFI下载，请慎重！）"), "是", "否", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Choosing yes starts a run only after a networked refresh;
                                    // after an offline load, on tabs 2 and 3, or after a finished
                                    // run, the dialog just closes.
                                    if (isRefresh) {
                                        syncIndex = 0;
                                        showSyncProgress(syncIndex, documentFiles.size());
                                        syncNextImage();
                                    }
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        showMessage("查询数据异常:" + e.getMessage());
                    }

                    // Every check is reset to 0, so selections do not survive a reload; the row
                    // count is posted with the tab index in an MSG_COUNT2 message.
                    public void showItems(List<CCProblemModel> list) {
                        problemList.clear();
                        problemList.addAll(list);
                        for (CCProblemModel model : problemList) {
                            model.setChecked(0);
                        }
                        adapter.notifyDataSetChanged();

                        CcpEventBusMsg eventBusMsg = new CcpEventBusMsg(CcpEventBusMsg.MsgTypeEnmu.MSG_COUNT2);
                        eventBusMsg.setValue(tabIndex);
                        eventBusMsg.setData(list.size());
                        EventBus.getDefault().post(eventBusMsg);


                    }
                });
    }


    /**
     * Created on first use and reused by later download runs.
     */
    private CusProgressDialog syncProgressDialog;


    /**
     * Sets the message from the current index and total, for example 0 and 5 at the start of a
     * five-file run. Cancel only raises syncCancelled, which syncNextImage reads after the current
     * download's callback, so that download still completes.
     */
    private void showSyncProgress(int syncIndex, int total) {

        if (syncProgressDialog == null) {
            syncProgressDialog = new CusProgressDialog(mActivity);

            syncProgressDialog.setCancelListener(new CusProgressDialog.OnCancelClickListener() {
                @Override
                public void onCancel(CusProgressDialog dialog) {
                    syncCancelled = true;

                    dialog.dismissDialog();
                }
            });
        }
        String syncMsg = String.format(getString(R.string.image_syn_tip), syncIndex, total);
        syncProgressDialog.setMessage(syncMsg);
    }

    private void dismissSyncProgress() {
        if (syncProgressDialog != null) {
            syncProgressDialog.dismissDialog();
        }
    }

    /**
     * Shows entryView exactly when passed true, which loadLocalData does when problemList is
     * empty.
     */
    private void setEntryVisible(boolean visible) {
        findView(R.id.entryView).setVisibility(visible ? View.VISIBLE : View.GONE);
    }


    /**
     * Index in documentFiles of the attachment being downloaded; set to 0 when a run starts and
     * advanced after every download outcome.
     */
    private int syncIndex = 0;

    /**
     * Raised by the progress dialog's cancel button and reset by syncNextImage when it stops the
     * run.
     */
    private boolean syncCancelled = false;


    /**
     * Downloads the attachment at syncIndex. Losing network, an empty attachment or problem list,
     * or a cleared isRefresh ends the run by closing the dialog without reloading. Success and
     * failure both advance syncIndex and call syncNextImage, so downloads run one after another
     * and a failed file is passed over.
     */
    private void downloadNextImage() {

        if (!NetworkUtils.isConnected(BaseApplication.getInstance()) || ListUtil.size(documentFiles) == 0 || problemList.isEmpty()) {
            dismissSyncProgress();
            return;
        }
        if (!isRefresh) {
            dismissSyncProgress();
            return;
        }

        final CcDocumentFileModel document = documentFiles.get(syncIndex);

        CcFileUtil.getInstance(BaseApplication.getInstance()).downloadDocument(BaseApplication.getInstance(), document, new CcFileUtil.DownloadCallback() {
            @Override
            public void onSuccess(File file) {
                long len = file.length();//bytes
                // A zero-length file counts as a failed download: the record is left unchanged and
                // only logged.
                if (len > 0) {
                    // The stored name becomes the record id, the path comes from CcFileUtil for
                    // that id and file type, and the record is then written back.
                    document.setFileName(document.getId());
                    document.setFilePath(CcFileUtil.getInstance(getActivity()).getFilePath(document.getId(), document.getFileType()));
                    documentFileMgr.updateDocumentFile(document);
                } else {
                    Log.i(TAG, "success: " + "图片下载失败" + document.toString());
                }

                syncIndex++;
                syncNextImage();
            }

            @Override
            public void onFailure(String strMsg, String rawJsonData) {

                syncIndex++;
                syncNextImage();
            }

        });
    }


    /**
     * Checks cancel first, then whether syncIndex is still inside documentFiles; with 3 files,
     * indexes 0, 1 and 2 download and index 3 finishes the run.
     */
    private void syncNextImage() {
        if (syncCancelled) {
            syncCancelled = false;
            dismissSyncProgress();
            return;
        }

        if (syncIndex <= documentFiles.size() - 1) {
            if (!syncCancelled) {
                // Posted through a main-looper Handler so the dialog update runs on the main
                // thread whichever thread the download callback arrives on.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        showSyncProgress(syncIndex, documentFiles.size());
                    }
                });
            }
            downloadNextImage();
        } else {
            dismissSyncProgress();
            // Clearing isRefresh before reloading means the prompt that loadLocalData may show
            // again cannot start another run.
            isRefresh = false;
            loadLocalData();
            showMessage("同步完成");
        }
    }


    /**
     * While CompleteCheckActivity2.sourceData passes isSuccessCode with "200", the bottom bar is
     * hidden whatever is asked; otherwise visible decides.
     */
    public void setBottomVisible(boolean visible) {
        bottomGroup.setVisibility(!StringUtils.isSuccessCode(CompleteCheckActivity2.sourceData, "200") ? (visible ? View.VISIBLE : View.GONE) : View.GONE);
    }

    /**
     * Counts certified problems for the project on an io thread and sets the badge on the main
     * thread; query errors are ignored and leave the badge as it was.
     */
    private void updateWaitSubmit() {
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                List<CCProblemModel> certifiedProblems = problemListMgr.findCertifiedProblems(getContext(), projectCode);
                subscriber.onNext(certifiedProblems.size());
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onNext(Integer integer) {
                        showCount(integer);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    public void showCount(Integer count) {

                        // The badge is shown only on tab 1, when the sourceData check fails and
                        // the count is positive; 42 shows 42 and 150 shows 99+. On other tabs a
                        // positive count leaves visibility untouched, while a zero count or a
                        // passing check hides it.
                        if (!StringUtils.isSuccessCode(CompleteCheckActivity2.sourceData, "200") && count > 0) {
                            if (tabIndex == 1) {
                                waitSubmitView.setVisibility(View.VISIBLE);
                                waitSubmitView.setText("待提交" + "\n" + (count > 99 ? "99+" : count));
                            }
                        } else {
                            waitSubmitView.setVisibility(View.GONE);

                        }
                    }
                });
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.tvProblemWaitSubmit) {
                CCProblemHandleActivity.startWithProjectId(getContext(), projectCode);
            } else if (id == R.id.tvSave) {
                // Save and submit share these checks: the first row whose isSelectSingleCheck
                // returns a message blocks the action and shows it, then at least one row must
                // pass getEditableProblems.
                for (CCProblemModel model : problemList) {
                    if (model.isSelectSingleCheck() != null) {
                        showMessage(model.isSelectSingleCheck());
                        return;
                    }
                }
                if (getEditableProblems().isEmpty()) {
                    showMessage("请勾选单据");
                    return;
                }
                // Saving stays local: rows are written to the store, their status records are
                // removed and the badge is recounted.
                problemListMgr.updateProblems(getEditableProblems());
                problemStatusMgr.deleteInfos(ProblemListHelper.getProblemStatusInfoList(getEditableProblems()));
                updateWaitSubmit();
                showMessage("保存成功");
            } else if (id == R.id.tvSubmit) {
                submitProblems();
            }
        }
    };

    /**
     * isPressed limits this to taps on the header box, so the programmatic uncheck from
     * onItemChecked does not clear every row; only rows that allow editing follow the header.
     */
    private CompoundButton.OnCheckedChangeListener checkChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
            if (compoundButton.isPressed()) {
                for (CCProblemModel problemModel : problemList) {
                    if (problemModel.isAbleEdit()) {
                        problemModel.setChecked(checked ? 1 : 0);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Offline, submission returns without any message.
     */
    private void submitProblems() {
        if (!((BaseActivity) getActivity()).isNetConnect()) {
            return;
        }
        for (CCProblemModel model : problemList) {
            if (model.isSelectSingleCheck() != null) {
                showMessage(model.isSelectSingleCheck());
                return;
            }
        }
        if (getEditableProblems().isEmpty()) {
            showMessage("请勾选单据");
            return;
        }

        // The button stays disabled until a response or a parse error arrives, which blocks repeat
        // submissions.
        submitView.setEnabled(false);
        showProgressDialog();
        String url = C.getProblemSubmitUrl();
        String data = ParamsManager.buildProblemRectifyParams(getContext(), getEditableProblems());
        HttpUtils.postAsync(getContext(), url, data, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String responseInfo, Object message) {
                hideLoading();
                try {
                    JSONObject root = new JSONObject(responseInfo);
                    // Ids in clearList are removed from both the problem and status tables for
                    // this project; the status rows of the submitted models are removed in either
                    // case.
                    if (root.getJSONObject("data").has("clearList")) {
                        JSONArray clearList = root.getJSONObject("data").getJSONArray("clearList");//已清除的单据
                        List<String> clearIds = JsonUtil.jsonArrayToList(clearList, String.class);
                        problemListMgr.deleteProblemIds(clearIds, projectCode);//删除已提交的问题单
                        problemStatusMgr.deleteByIds(clearIds, projectCode);//处理问题表中已提交的状态记录
                    }
                    problemStatusMgr.deleteByModels(getEditableProblems());//处理ProblemStatusInfo表中已提交的状态记录
                    EventBus.getDefault().post(new CcpEventBusMsg(CcpEventBusMsg.MsgTypeEnmu.TO_SUBMIT, 0));
                    // This message makes onEventMainThread reload; on tab 1 it restarts the full
                    // server refresh.
                    EventBus.getDefault().post(new CcpEventBusMsg(CcpEventBusMsg.MsgTypeEnmu.WEN_TI_QING_DAN));
                    // getString throws if msg is absent, reaching the catch after the local
                    // deletions and events have already happened; a blank msg falls back to the
                    // default text.
                    String msg = root.getJSONObject("data").getString("msg");
                    showMessage(StringUtils.isBlank(msg) ? "提交成功" : msg);
                    submitView.setEnabled(true);
                } catch (JSONException e) {
                    e.printStackTrace();
                    submitView.setEnabled(true);
                    showMessage(e.getMessage());
                }
            }

            @Override
            public void onError(String e, int errorCode, String error_images) {
                hideLoading();
                submitView.setEnabled(true);
                showMessage(e);

            }
        });
    }

    /**
     * Builds a fresh list on every call, so save and submit, which call it several times, get
     * matching results only while problemList is unchanged.
     */
    private List<CCProblemModel> getEditableProblems() {
        List<CCProblemModel> editableProblems = new ArrayList<>();
        for (CCProblemModel model : problemList) {
            if (model.isAbleEdit() && model.isAbleSave()) {
                editableProblems.add(model);
            }
        }
        return editableProblems;
    }

    /**
     * Tab 1 loads through the swipe layout's refresh state and keeps the bottom bar; tabs 2 and 3
     * clear isRefresh, hide bar and badge and read the store directly; any other tab value does
     * nothing.
     */
    private void initByMode() {
        switch (tabIndex) {
            case 1:
                swipeLayout.setRefreshing(true);
                // Hides the badge only when sourceData passes the 200 check; it already starts
                // hidden from initViews.
                if (StringUtils.isSuccessCode(CompleteCheckActivity2.sourceData, "200")) {
                    waitSubmitView.setVisibility(View.GONE);
                }
                setBottomVisible(true);
                break;
            case 2:
                isRefresh = false;
                setBottomVisible(false);
                waitSubmitView.setVisibility(View.GONE);
                loadLocalData();
                break;
            case 3:
                isRefresh = false;
                setBottomVisible(false);
                waitSubmitView.setVisibility(View.GONE);
                loadLocalData();
                break;
        }
    }

    /**
     * Holds the latest setUserVisibleHint value and starts false, so the download prompt stays
     * hidden until the host reports this page visible.
     */
    private boolean userVisible = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.userVisible = isVisibleToUser;
    }
}
