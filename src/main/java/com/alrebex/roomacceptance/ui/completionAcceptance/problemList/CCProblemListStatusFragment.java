/*
 * Shows one status group of completion-acceptance problems for a project, chosen by the "taskType"
 * argument, and lets the user check editable rows and then save them locally or submit them to the
 * server. A refresh syncs from the server when online and only reloads the local database when
 * offline. The sync asks which ids changed since the cached timestamp and deletes those rows
 * locally. It then requests the problem list page by page, stores each page in the database before
 * asking for the next, and finally reloads the list from the database. After a reload following a
 * sync, pending attachments can be downloaded one at a time under a cancellable progress dialog.
 * problemList is shared by the adapter, the listeners and save/submit, and a reload replaces its
 * contents in place.
 */
package com.alrebex.roomacceptance.ui.completionAcceptance.problemList;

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

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.CcProblemAdapter;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.constants.AppConstants;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.mgr.CcpDocumentFileModelMgr;
import com.alrebex.roomacceptance.mgr.CcpProblemListModelMgr;
import com.alrebex.roomacceptance.mgr.CcpProblemStatusInfoMgr;
import com.alrebex.roomacceptance.model.CCProblemModel;
import com.alrebex.roomacceptance.model.CcDocumentFileModel;
import com.alrebex.roomacceptance.model.CcpApplyCompleteModel;
import com.alrebex.roomacceptance.model.CcpCacheList;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.base.dialog.LoadDialog;
import com.alrebex.roomacceptance.ui.base.dialog.ProgressBarDialog;
import com.alrebex.roomacceptance.ui.completionAcceptance.completionAcceptanceChildFragment.AbsCCPFragment;
import com.alrebex.roomacceptance.ui.completionAcceptance.helper.CcpEventBusMsg;
import com.alrebex.roomacceptance.ui.completionAcceptance.helper.ProblemListHelper;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.ViewPagerActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.params.AcceptanceConstants;
import com.alrebex.roomacceptance.ui.engineeringManagement.params.ParamsManager;
import com.alrebex.roomacceptance.util.CcFileUtil;
import com.alrebex.roomacceptance.util.CusProgressDialog;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.DialogHelper;
import com.alrebex.roomacceptance.util.ImageLoader;
import com.alrebex.roomacceptance.util.JsonUtil;
import com.alrebex.roomacceptance.util.ListUtil;
import com.alrebex.roomacceptance.util.NetworkUtils;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.http.HttpUtils;
import com.alrebex.roomacceptance.wiget.CommonHeaderView;
import com.alrebex.roomacceptance.wiget.ccpImageGroup.imgPrivewGroup.RxImageGroup;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observer;
import rx.Subscriber;

public class CCProblemListStatusFragment extends AbsCCPFragment
        implements View.OnClickListener, OnRefreshListener {
    /**
     * Used only to log downloads that returned an empty file.
     */
    private static final String TAG = "CCProblemListChildFragm";

    private CommonHeaderView headerView;
    private SwipeToLoadLayout swipeLayout;
    private RecyclerView recyclerView;
    private ProgressBarDialog syncDialog;

    /**
     * The same list instance is handed to the adapter, so it is only cleared and refilled, never
     * reassigned; otherwise the adapter would keep showing a stale list.
     */
    private List<CCProblemModel> problemList = new ArrayList<>();
    private View bottomGroup;
    private CheckBox allCheckBox;

    private CcProblemAdapter problemAdapter;
    private CcpProblemListModelMgr problemMgr;
    private CcpDocumentFileModelMgr documentFileMgr;
    private LoadDialog loadDialog;
    /**
     * Read from the fragment arguments; it supplies the project id, the apply id and the pager
     * index used in requests, queries and events.
     */
    private CcpApplyCompleteModel applyModel;

    private CcpProblemStatusInfoMgr statusInfoMgr;
    private View saveButton;
    private View submitButton;
    /**
     * True only while a server sync started from onRefresh is in progress. It gates the "yes"
     * action of the attachment prompt and the download loop, and is cleared after the last
     * attachment is handled.
     */
    private boolean syncing = false;
    /**
     * Reacts only to presses by the user, so the setChecked(false) call in onItemChecked does not
     * clear every row. It changes editable rows only and leaves the others as they are.
     */
    private CompoundButton.OnCheckedChangeListener allCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (buttonView.isPressed()) {
                for (CCProblemModel model : problemList) {
                    if (model.isAbleEdit()) {
                        model.setChecked(isChecked ? 1 : 0);
                    }
                }
                problemAdapter.notifyDataSetChanged();
            }
        }
    };
    /**
     * Keeps the models in step with row edits. Unchecking any row also unchecks the select-all
     * box, and allCheckListener ignores that change because the box is not pressed. Checking a row
     * never re-checks the box.
     */
    private CcProblemAdapter.OnProblemActionListener adapterListener = new CcProblemAdapter.OnProblemActionListener() {
        @Override
        public void onItemChecked(int position, boolean isChecked) {
            problemList.get(position).setChecked(isChecked ? 1 : 0);
            if (!isChecked) {
                allCheckBox.setChecked(isChecked);
            }
        }

        @Override
        public void onCertificateChanged(int position, String changed) {
            problemList.get(position).setCertificate(changed);
        }
    };
    private String taskType;
    /**
     * Type 0 or 1 selects which of the problem's image lists opens in the pager, starting at the
     * tapped index; other types are ignored. Deletion is always refused and camera clicks do
     * nothing, so images here are view-only.
     */
    RxImageGroup.OnCameraClickListener imageListener = new RxImageGroup.OnCameraClickListener() {
        @Override
        public void onImageClick(int position, int type, int index) {
            switch (type) {
                case 0:
                    ViewPagerActivity.startWithUrlsAndText(getActivity(), ListUtil.toArrayList(problemList.get(position).getProblemImgList(getContext(), 0)), index, AcceptanceConstants.buildWatermarkText());
                    break;
                case 1:
                    ViewPagerActivity.startWithUrlsAndText(getActivity(), ListUtil.toArrayList(problemList.get(position).getProblemImgList(getContext(), 1)), index, AcceptanceConstants.buildWatermarkText());
                    break;
            }
        }

        @Override
        public boolean onDeleteItem(int position, int type, int index) {
            return false;
        }

        @Override
        public void onCameraClick(int type) {

        }

        @Override
        public void bindImage(ImageView imageView, Object url) {
            // The url object is cast to String, so the group must bind string urls.
            ImageLoader.loadTiffImage(getContext(), (String) url, imageView);
        }
    };
    /**
     * A separate manager instance, used only to delete the problems the server reports as cleared
     * after a submit.
     */
    private CcpProblemListModelMgr cacheMgr;
    /**
     * Holds the last-update timestamp read from the database at the start of each sync; it is sent
     * with the change query and with every page request.
     */
    private String cacheKey = "";
    /**
     * The 1-based page requested next; totalPages is recomputed from each page response.
     */
    private int currentPage = 1;
    private int totalPages = 0;
    private List<CcDocumentFileModel> documentFiles = new ArrayList<>();
    /**
     * Index into documentFiles of the attachment currently downloading.
     */
    private int imageIndex = 0;
    private CusProgressDialog progressDialog;
    /**
     * Set by the progress dialog's cancel button and checked only after the current download
     * finishes, so cancelling stops the chain before the next file rather than mid-file.
     */
    private boolean cancelSync = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must exist and carry "parcelable" and "taskType"; taskType is later parsed
        // with Integer.parseInt, so it must be numeric.
        cacheMgr = new CcpProblemListModelMgr(getActivity());
        statusInfoMgr = new CcpProblemStatusInfoMgr(getActivity());
        applyModel = getArguments().getParcelable("parcelable");
        taskType = getArguments().getString("taskType");

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        setupAdapter();
        initListeners();

        problemMgr = new CcpProblemListModelMgr(getActivity());
        documentFileMgr = new CcpDocumentFileModelMgr(getActivity());
        // The task type picks the header title; any other value leaves the title as the layout
        // sets it.
        switch (taskType) {
            case "6"://待复查
                headerView.setTitle("待复查");
                break;
            case "7"://已复查
                headerView.setTitle("已复查");
                break;
            case "5"://已逾期
                headerView.setTitle("已逾期");
                break;
            case "4"://需扣罚
                headerView.setTitle("需扣罚");
                break;
        }

        // Nothing else in this method loads data; onRefresh, registered in initListeners, does the
        // sync or the local reload.
        swipeLayout.setRefreshing(true);
    }

    /**
     * Must run after initViews and setupAdapter because it uses their views and problemAdapter.
     * Load-more is disabled because paging is driven by the sync loop, not by scrolling.
     */
    private void initListeners() {
        swipeLayout.setRefreshEnabled(true);
        swipeLayout.setLoadMoreEnabled(false);
        swipeLayout.setOnRefreshListener(this);
        problemAdapter.setOnProblemActionListener(adapterListener);
        saveButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        allCheckBox.setOnCheckedChangeListener(allCheckListener);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvSave) {
            saveProblems();
        } else if (id == R.id.tvSubmit) {
            submitProblems();
        }
    }

    /**
     * Builds a new list from the current problemList on each call, so save and submit, which call
     * it several times, always see the latest checks and edits.
     */
    private List<CCProblemModel> getSavableProblems() {
        List<CCProblemModel> ccProblemModels = new ArrayList<>();
        for (CCProblemModel model : problemList) {
            if (model.isAbleEdit() && model.isAbleSave()) {
                ccProblemModels.add(model);
            }
        }
        return ccProblemModels;
    }

    /**
     * The checks and database writes run on an io thread and the callbacks run on the main thread.
     * If any model's isSelectSingleCheck returns a message, or nothing is savable, the work
     * returns early without completing, so the activity is not closed.
     */
    private void saveProblems() {
        rx.Observable.create(new rx.Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                Subscriber subscriber = (Subscriber) o;
                for (CCProblemModel model : problemList) {
                    if (model.isSelectSingleCheck() != null) {
                        showMessage(model.isSelectSingleCheck());
                        return;
                    }
                }
                if (getSavableProblems().isEmpty()) {
                    showMessage("请勾选单据");
                    return;
                }

                // Writes the selected rows, then deletes the status-info records built from that
                // same selection.
                problemMgr.updateProblems(getSavableProblems());

                statusInfoMgr.deleteInfos(ProblemListHelper.getProblemStatusInfoList(getSavableProblems()));
                subscriber.onCompleted();
            }
        }).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {
                ((BaseActivity) getActivity()).closeLoadDialog();
                // A TO_SUBMIT event with 0 lets other screens refresh, and the activity closes
                // after 2000 ms if it is still alive.
                EventBus.getDefault().post(new CcpEventBusMsg(CcpEventBusMsg.MsgTypeEnmu.TO_SUBMIT, 0));
                showMessage("保存成功");
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null && !getActivity().isFinishing())
                            getActivity().finish();
                    }
                }, 2000);
            }


            @Override
            public void onError(Throwable e) {
                ((BaseActivity) getActivity()).closeLoadDialog();
                showMessage(e.getMessage());
            }

            @Override
            public void onNext(Object o) {
                ((BaseActivity) getActivity()).showLoadDialog();
            }
        });
    }

    /**
     * Works only online and runs the same checks as saveProblems, but on the main thread.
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
        if (getSavableProblems().isEmpty()) {
            showMessage("请勾选单据");
            return;
        }
        // Submit stays disabled during the request to prevent a second post; it is re-enabled only
        // on failure paths, because success closes the activity.
        submitButton.setEnabled(false);
        loadDialog.show();
        String url = AppConstants.getProblemRectifyReviewUrl();
        final String params = ParamsManager.buildProblemRectifyParams(getActivity(), getSavableProblems());

        HttpUtils.postAsync(getActivity(), url, params, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String result, Object tag) {
                dismissLoading();
                try {
                    JSONObject obj = new JSONObject(result);
                    // "clearList" is optional. Its ids are removed from the cache as task type "6"
                    // entries and from the status info for this project.
                    if (obj.getJSONObject("data").has("clearList")) {
                        JSONArray clearList = obj.getJSONObject("data").getJSONArray("clearList");
                        List<String> fixProblemIds = JsonUtil.jsonArrayToList(clearList, String.class);
                        cacheClearedProblems(fixProblemIds);
                        statusInfoMgr.deleteByIds(fixProblemIds, applyModel.getProjectId());
                    }

                    // Status info for every submitted model is removed whether or not a clearList
                    // came back.
                    statusInfoMgr.deleteByModels(getSavableProblems());
                    // Three events let the listening screens refresh; the first carries this
                    // model's pager index.
                    EventBus.getDefault().post(new CcpEventBusMsg(CcpEventBusMsg.MsgTypeEnmu.SHEN_PING_JI_LU, applyModel.getPagerIndex()));
                    EventBus.getDefault().post(new CcpEventBusMsg(CcpEventBusMsg.MsgTypeEnmu.TO_SUBMIT, 0));
                    EventBus.getDefault().post(new CcpEventBusMsg(CcpEventBusMsg.MsgTypeEnmu.WEN_TI_QING_DAN));

                    // getString throws JSONException when "msg" is missing, which lands in the
                    // catch and re-enables submit. An empty message falls back to a default text.
                    String msg = obj.getJSONObject("data").getString("msg");
                    showMessage(StringUtils.isEmpty(msg) ? "提交成功" : msg);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                getActivity().finish();
                            }
                        }
                    }, 2000);
                } catch (JSONException e) {
                    e.printStackTrace();
                    submitButton.setEnabled(true);
                    showMessage(e.getMessage());
                }
            }

            @Override
            public void onError(String errorMsg, int errorNo, String strUrl) {
                loadDialog.dismiss();
                submitButton.setEnabled(true);
                showMessage(errorMsg);
            }
        });
    }

    /***
     * 缓存更新
     */
    private void cacheClearedProblems(List<String> fixProblemIds) {
        // Builds placeholder models that carry only the id, the project id and task type "6", and
        // passes them to deleteProblems; no other fields are set.
        List<CCProblemModel> cloned = new ArrayList<>();
        for (String id : fixProblemIds) {
            CCProblemModel problemModel = new CCProblemModel();
            problemModel.setId(id);
            problemModel.setProjectId(applyModel.getProjectId());
            problemModel.setTaskType("6");
            cloned.add(problemModel);
        }
        cacheMgr.deleteProblems(cloned);
    }

    /***
     * 请求当前页
     */
    private void fetchProblemPage() {
        // Requests currentPage with the cache key, task type, apply id and project id. Success
        // hands the raw response to parseProblemPage. Failure moves straight to loadNextPage, so a
        // failed page is skipped rather than retried.
        String url = AppConstants.getProblemSynTaskUrl();
        String params = ParamsManager.buildCompletionSyncParams(getActivity(), currentPage, taskType, cacheKey, applyModel.getId(), applyModel.getProjectId());
        HttpUtils.postAsync(getActivity(), url, params, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String result, Object tag) {
                loadDialog.dismiss();
                parseProblemPage(result);
            }

            @Override
            public void onError(String errorMsg, int errorNo, String strUrl) {
                loadDialog.dismiss();
                loadNextPage();
            }
        });
    }

    private void setupAdapter() {
        // The adapter gets the shared problemList and the image listener, so row image taps reach
        // imageListener.
        problemAdapter = new CcProblemAdapter(getContext(), problemList, imageListener);
        recyclerView.setAdapter(problemAdapter);
    }


    private void initViews() {
        // The loading dialog cannot be dismissed by the user, so it stays up until a callback
        // closes it.
        loadDialog = DialogHelper.createLoadDialog(getActivity());
        loadDialog.setCancelable(false);
        loadDialog.setCanceledOnTouchOutside(false);
        headerView = (CommonHeaderView) findView(R.id.commonHeaderView);
        swipeLayout = (SwipeToLoadLayout) findView(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) findView(R.id.swipe_target);
        bottomGroup = findView(R.id.bottomGroup);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false));

        syncDialog = DialogHelper.createTipDialog(getActivity(), "同步列表:");

        saveButton = findView(R.id.tvSave);
        submitButton = findView(R.id.tvSubmit);
        allCheckBox = (CheckBox) findView(R.id.allCheckBox);

        // Hidden until a reload finds at least one editable row.
        bottomGroup.setVisibility(View.GONE);
    }

    @Override
    public void onRefresh() {
        // Offline refreshes only re-read the database, and syncing stays false, so the attachment
        // prompt's "yes" does nothing.
        if (((BaseActivity) getActivity()).isNetConnect()) {
            syncing = true;
            syncFromServer();
        } else {
            reloadLocalData();
        }

    }

    private void syncFromServer() {
        // The timestamp is read for this task type and project before each sync, and the change
        // query gets an empty final parameter.
        cacheKey = problemMgr.getLastUpdateTimestamp(Integer.parseInt(taskType), applyModel.getProjectId());
        loadDialog.show();
        String url = AppConstants.getProblemNewUpdateUrl();
        String params = ParamsManager.buildProjectCompletionParams(getActivity(), applyModel.getProjectId(), cacheKey, "");
        HttpUtils.postAsync(getActivity(), url, params, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String result, Object tag) {
                try {
                    CcpCacheList cache = JsonUtil.fromJson(result, CcpCacheList.class);
                    // Rows listed as changed are deleted locally first, so the pages that follow
                    // can store fresh copies.
                    problemMgr.deleteProblemIdList(cache.getData().getList(), applyModel.getProjectId());
                    EventBus.getDefault().post(new CcpEventBusMsg(CcpEventBusMsg.MsgTypeEnmu.TO_SUBMIT, 0));
                    // Paging is reset on every sync so that it starts again from page 1.
                    currentPage = 1;
                    totalPages = 0;
                    fetchProblemPage();
                } catch (Exception e) {
                    e.printStackTrace();
                    loadDialog.dismiss();
                    showMessage(e.getMessage());
                }
            }

            @Override
            public void onError(String errorMsg, int errorNo, String strUrl) {
                loadDialog.dismiss();
                showMessage(errorMsg);
            }
        });
    }

    /**
     * Runs on an io thread. A first page reporting no pages completes at once and goes straight to
     * reloadLocalData. Otherwise the "items" (with nested "files") are parsed and saved, and
     * onNext on the main thread shows the page progress and moves on. Parse or save errors are
     * caught and sent to loadNextPage, so onError is reached only by exceptions outside the try.
     */
    private void parseProblemPage(final String json) {
        rx.Observable.create(new rx.Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                Subscriber subscriber = (Subscriber) o;
                try {
                    JSONObject obj = new JSONObject(json).getJSONObject("data");
                    int total = obj.getInt("total");
                    int pageSize = obj.getInt("pageSize");
                    // Rounds up partial pages: total 25 with pageSize 10 gives 2.5, which becomes
                    // 3; total 0 gives 0.
                    totalPages = (int) Math.ceil(total * 1.0 / pageSize);
                    // Applies only to the first page; a later page reporting zero still goes
                    // through the save path.
                    if (totalPages == 0 && currentPage == 1) {
                        subscriber.onCompleted();
                        return;
                    }
                    List<CCProblemModel> models = StringUtils.parseList(obj, "items", "files", false, CCProblemModel.class);
                    problemMgr.saveProblems(models);
                    subscriber.onNext(null);
                } catch (Exception e) {
                    e.printStackTrace();
                    loadNextPage();
                }
            }
        }).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
            @Override
            public void onCompleted() {
                syncDialog.dismiss();
                dismissLoading();
                reloadLocalData();
            }

            @Override
            public void onError(Throwable e) {
                dismissLoading();
                showMessage("数据解析失败：" + e.getMessage());
            }

            @Override
            public void onNext(Object o) {
                syncDialog.show();
                syncDialog.setProgressMax(totalPages);
                loadNextPage();
            }
        });
    }

    /**
     * Continues while currentPage is at most totalPages, showing the page just finished as
     * progress and incrementing before the next fetch. Otherwise it closes the page dialog and
     * reloads from the database. totalPages is refreshed by every page response, so the server's
     * total decides when the loop stops.
     */
    private void loadNextPage() {
        if (currentPage <= totalPages) {
            syncDialog.setProgress(currentPage);
            currentPage++;
            fetchProblemPage();
        } else {
            syncDialog.dismiss();
            reloadLocalData();
        }
    }

    /**
     * Closes both dialogs and stops the swipe indicator. Each end of a sync or reload calls this,
     * so the indicator does not keep spinning.
     */
    private void dismissLoading() {
        loadDialog.dismiss();
        dismissProgressDialog();

        swipeLayout.setRefreshing(false);
    }

    /**
     * The query runs on an io thread. onNext on the main thread refills problemList in place and
     * resets every checked flag to 0, so selections do not survive a reload. documentFiles is
     * replaced with the records findPicturesByOssState returns for state 2.
     */
    private void reloadLocalData() {
        rx.Observable.create(new rx.Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                Subscriber subscriber = (Subscriber) o;
                List<CCProblemModel> ccProblemModels = problemMgr.findProblemsByCompletionId(getContext(),
                        Integer.parseInt(taskType), applyModel.getProjectId(), applyModel.getId());
                subscriber.onNext(ccProblemModels);

                documentFiles.clear();
                documentFiles.addAll(documentFileMgr.findPicturesByOssState(getContext(), 2));
                subscriber.onCompleted();
            }
        }).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
            @Override
            public void onCompleted() {
                // Shows the empty view for an empty list, shows the bottom bar only if some row is
                // editable, and scrolls back to the top.
                setEmptyVisible(problemList.isEmpty());
                problemAdapter.notifyDataSetChanged();
                bottomGroup.setVisibility(ProblemListHelper.isAnyAbleEdit(problemList) ? View.VISIBLE : View.GONE);
                if (problemAdapter.getItemCount() > 0) {
                    recyclerView.scrollToPosition(0);
                }
                dismissLoading();
                // The prompt appears whenever documentFiles is non-empty, but "yes" starts
                // downloading only during a sync. The reload after the last download clears
                // syncing first, so a second prompt then does nothing.
                if (documentFiles.size() > 0) {
                    CustomDialogHelper.showRichMessageDialog(context, "下载图片提示", (Object) "是否下载竣工验收附件到手机本地？（需要一定的流量，建议连WIFI下载，请慎重！）",
                            "是", "否", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    if (syncing) {
                                        // Restarts at the first file and creates or updates the
                                        // progress dialog before the first download.
                                        imageIndex = 0;
                                        setSyncProgress(imageIndex, documentFiles.size());
                                        downloadCurrentImage();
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
                dismissLoading();
                showMessage("查询数据异常:" + e.getMessage());
            }

            @Override
            public void onNext(Object o) {
                problemList.clear();
                problemList.addAll((List<CCProblemModel>) o);
                for (CCProblemModel model : problemList) {
                    model.setChecked(0);
                }
            }
        });
    }

    private void setEmptyVisible(boolean visible) {
        // The empty view is looked up on every call instead of being cached.
        View entryView = findView(R.id.entryView);
        entryView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_ccp_problem_list_status_child;
    }

    private void downloadCurrentImage() {
        // Stops and closes the progress dialog when offline, when there is nothing to download, or
        // when the sync has ended.
        if (!NetworkUtils.isConnected(BaseApplication.getInstance()) || ListUtil.getSize(documentFiles) == 0 || !syncing) {
            dismissSyncProgress();
            return;
        }
        final CcDocumentFileModel document = documentFiles.get(imageIndex);
        // Success and failure both continue through downloadNext, so one bad file does not stop
        // the chain.
        CcFileUtil.getInstance(BaseApplication.getInstance()).downloadDocument(BaseApplication.getInstance(), document, new CcFileUtil.DownloadCallback() {
            @Override
            public void onSuccess(File file) {
                // For a non-empty file, the record's name is set to its id, its path is built from
                // the id and file type, and it is saved. An empty file is only logged, and its
                // record is left unchanged.
                if (file.length() > 0) {
                    document.setFileName(document.getId());
                    document.setFilePath(CcFileUtil.getInstance(BaseApplication.getInstance()).getFilePath(document.getId(), document.getFileType()));
                    documentFileMgr.updateDocumentFile(document);
                } else {
                    Log.i(TAG, "success: 图片下载失败" + document.toString());
                }
                downloadNext();
            }

            @Override
            public void onFailure(String reason, String url) {
                downloadNext();
            }
        });
    }

    /**
     * A cancel is handled first and consumed by resetting the flag, so a later run starts clean;
     * syncing is not cleared here.
     */
    private void downloadNext() {
        if (cancelSync) {
            cancelSync = false;
            dismissSyncProgress();
            return;
        }
        // With 3 files, indexes 0 and 1 advance to the next file; index 2 equals size - 1 and ends
        // the chain.
        if (imageIndex < documentFiles.size() - 1) {
            if (!cancelSync) {
                // Posted to the main looper so the dialog is updated on the UI thread whichever
                // thread runs the download callback.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        setSyncProgress(imageIndex, documentFiles.size());
                    }
                });
            }
            imageIndex++;
            downloadCurrentImage();
        } else {
            // Closes progress, clears syncing, and reloads; the reload refreshes documentFiles
            // with the records still in state 2.
            dismissSyncProgress();
            syncing = false;
            reloadLocalData();
            showMessage("同步完成");
        }

    }

    /**
     * The dialog is created once and reused. Its cancel button sets cancelSync and closes it, and
     * any download in flight still completes. The message is built from image_syn_tip with the
     * position and the count.
     */
    private void setSyncProgress(int position, int count) {
        if (progressDialog == null) {
            progressDialog = new CusProgressDialog(mActivity);
            progressDialog.setCancelListener(new CusProgressDialog.OnCancelClickListener() {
                @Override
                public void onCancel(CusProgressDialog dialog) {
                    cancelSync = true;
                    dialog.dismissDialog();
                }
            });
        }
        progressDialog.setMessage(String.format(getString(R.string.image_syn_tip), position, count));
    }

    private void dismissSyncProgress() {
        // The dialog exists only after the first setSyncProgress, hence the null check.
        if (progressDialog != null) {
            progressDialog.dismissDialog();
        }
    }

}
