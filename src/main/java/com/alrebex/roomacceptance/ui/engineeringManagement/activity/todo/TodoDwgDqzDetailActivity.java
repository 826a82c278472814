/*
 * Shows the detail of one sub work item passed in through the launching intent: header and text
 * fields come from a work-item detail request, and its evidences fill an expandable list. The
 * detail response seeds the adapter's groups and at once loads files for group 0. Expanding any
 * other group loads that group's files, and an expand listener keeps only one group open. Each
 * file response is filtered, its server files are turned into attachments, and the bean is handed
 * to the adapter at the group's position. A shared Handler runs a delayed scroll-to-top and, after
 * a file request error, a delayed finish.
 */
package com.alrebex.roomacceptance.ui.engineeringManagement.activity.todo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.NestedScrollView;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.adapter.ToDoExpandableDetailOneAdapter;
import com.alrebex.roomacceptance.adapter.ToDoExpandableDetailTwoAdapter;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.model.GCQZAttachment;
import com.alrebex.roomacceptance.model.WorkerFlow;
import com.alrebex.roomacceptance.model.WorkerFlowDetail;
import com.alrebex.roomacceptance.model.YSQZBean;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.WebBroswerActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.attachment.AttachmentUtils;
import com.alrebex.roomacceptance.ui.engineeringManagement.params.ParamsManager;
import com.alrebex.roomacceptance.util.JsonUtil;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.http.HttpUtils;
import com.alrebex.roomacceptance.wiget.CommonHeaderView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TodoDwgDqzDetailActivity extends BaseActivity {

    private CommonHeaderView headerView;
    private ToDoExpandableDetailOneAdapter adapter;
    private String subWorkItemId;
    private WorkerFlowDetail detailData;
    private ExpandableListView expandableListView;
    private View.OnClickListener groupClickListener;
    /**
     * Starts empty because the list is built before any response arrives. requestDetailData later
     * replaces the whole field with the response's list, and the click and expand listeners read
     * that replacement.
     */
    private List<WorkerFlowDetail.DataBean.EvidencesListBean> evidencesList = new ArrayList<>();

    private NestedScrollView scrollView;
    /**
     * Posted 100 ms after the list is set up and removed in onDestroy, so it cannot run after
     * destruction.
     */
    private Runnable scrollTopTask = new Runnable() {
        @Override
        public void run() {
            scrollView.scrollTo(0, 0);
        }
    };
    /**
     * Created with the activity, so its posted tasks run on the UI thread. onDestroy sets it to
     * null, which is why the error callback checks it before posting.
     */
    private Handler handler = new Handler();

    /**
     * The same key is used by start to write the bean and by readIntentBean to read it.
     */
    public static final String EXTRA_SUB_WORK_ITEM_LIST_BEAN = "subWorkItemListBean";
    /**
     * Supplies the request id and the header title. initViews reads it without a null check,
     * relying on onCreate returning early when it is missing.
     */
    private WorkerFlow.DataBean.ItemsBean.SubWorkItemListBean subWorkItemBean;
    private TextView workerLetterView;
    private TextView tipsView;

    /**
     * The entity is read back with getSerializableExtra under the same key in readIntentBean.
     */
    public static void start(Context context, Class activityClass, WorkerFlow.DataBean.ItemsBean.SubWorkItemListBean entity) {
        Intent intent = new Intent(context, activityClass);
        intent.putExtra(EXTRA_SUB_WORK_ITEM_LIST_BEAN, entity);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_todo_dwg_detail);
        // finish() does not stop onCreate, so return here after a missing extra.
        // initViews must come before the list and click setup because it looks up the views they
        // use.
        readIntentBean();
        if (isFinishing()) {
            return;
        }
        initViews();
        initExpandableList();
        // Only sends the request. The callback later uses adapter, so initExpandableList has to
        // run first.
        requestDetailData();
        bindWorkerLetterClick();
    }

    private void bindWorkerLetterClick() {
        workerLetterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping before the detail response arrives, or after a failed one, does nothing.
                if (detailData == null || detailData.getData() == null
                        || detailData.getData().getWorkItem() == null) {
                    return;
                }
                String workletterId = detailData.getData().getWorkItem().getWorkletterId();
                // The page URL built from the letter id gets "&order=true" appended before the
                // browser opens.
                WebBroswerActivity.startBrowser(C.getWorkH5Url(TodoDwgDqzDetailActivity.this, workletterId) + "&order=true", TodoDwgDqzDetailActivity.this);
            }
        });
    }

    private void requestDetailData() {
        // With no connection, no request is made and the screen keeps only the title taken from
        // the intent.
        if (!isNetConnect()) {
            return;
        }
        showLoadDialog();
        Log.i(TAG, "requestNetData: url====> " + C.getWorkItemDetailUrl());
        Log.i(TAG, "requestNetData: parmas====> " + ParamsManager.buildIdOnlyRequest(this, subWorkItemId));
        // The id-only body is built once for each log line and once more for the request itself.
        HttpUtils.postAsync(this, C.getWorkItemDetailUrl(), ParamsManager.buildIdOnlyRequest(this, subWorkItemId), new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String result, Object o) {
                Logger.infoLongWithTag(TAG, "onSuccess: result======> " + result);
                // The dialog is closed before parsing, so a failed parse cannot leave it showing.
                closeLoadDialog();
                detailData = JsonUtil.fromJson(result, WorkerFlowDetail.class);
                if (detailData != null && detailData.isSuccess()) {
                    // The field now points at the response's list, and the adapter gets the same
                    // list through updateEvidences.
                    evidencesList = detailData.getData().getEvidencesList();
                    showDetail(detailData);
                    if (evidencesList != null && !evidencesList.isEmpty()) {
                        adapter.updateEvidences(evidencesList);
                        // The first group's files are fetched right away, using position 0.
                        requestEvidenceFiles(evidencesList.get(0).getId(), 0);
                    }
                } else {
                    // A null parse result and an unsuccessful flag both end here, and the screen
                    // stays open.
                    showMessage("数据解析失败");
                }
            }

            @Override
            public void onError(String response, int code, String msg) {
                closeLoadDialog();
                // Shows the server's response text when it has any, otherwise a generic failure
                // message.
                showMessage(StringUtils.isEmpty(response) ? "请求服务失败" : response);
            }
        });
    }


    //获取传递过来的数据，并且进行非空处理
    private void readIntentBean() {
        // The cast yields null when the extra was never put.
        subWorkItemBean = (WorkerFlow.DataBean.ItemsBean.SubWorkItemListBean) getIntent().getSerializableExtra(EXTRA_SUB_WORK_ITEM_LIST_BEAN);
        // A null bean and one that isEmptyObject reports as empty both lead to finish.
        if (subWorkItemBean != null && !StringUtils.isEmptyObject(subWorkItemBean)) {
            subWorkItemId = subWorkItemBean.getId();
        } else {
            finish();
        }
    }

    private void initViews() {
        headerView = (CommonHeaderView) findView(R.id.common_head);
        tipsView = (TextView) findView(R.id.tips);
        workerLetterView = (TextView) findView(R.id.tv_workerletter);

        // setFlags replaces every paint flag with underline alone, so anti-aliasing has to be
        // switched back on in the next line.
        workerLetterView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        workerLetterView.getPaint().setAntiAlias(true);//抗锯齿

        expandableListView = (ExpandableListView) findView(R.id.elv_01);
        // This id comes from the design support library's R, not from the app's R.
        scrollView = (NestedScrollView) findView(android.support.design.R.id.scrollView);

        // An empty status gives an empty title.
        headerView.setTitle(StringUtils.isEmpty(subWorkItemBean.getWorkerEventStatus()) ? "" : subWorkItemBean.getWorkerEventStatus());
        tipsView.setText("原始记录");
    }

    private void initExpandableList() {
        groupClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expects each group view's tag to be a Map holding an Integer under
                // "groupPosition". The cast unboxes it.
                Map<String, Object> stringObjectMap = (Map<String, Object>) v.getTag();
                int groupPosition = (int) stringObjectMap.get("groupPosition");
                // Files are requested only on expand, so each reopening fetches them again.
                // Example: tapping group 2 while group 0 is open calls expandGroup(2), the expand
                // listener collapses 0, and then files for evidencesList.get(2) are requested with
                // position 2.
                if (expandableListView.isGroupExpanded(groupPosition)) {
                    expandableListView.collapseGroup(groupPosition);
                } else {
                    expandableListView.expandGroup(groupPosition);
                    if (!evidencesList.isEmpty()) {
                        requestEvidenceFiles(evidencesList.get(groupPosition).getId(), groupPosition);
                    }
                }
            }
        };
        // Built over the still-empty list. The real groups arrive later through updateEvidences.
        adapter = new ToDoExpandableDetailOneAdapter(evidencesList, this, groupClickListener, ToDoExpandableDetailTwoAdapter.DetailType.YSPZ);
        expandableListView.setAdapter(adapter);

        if (!evidencesList.isEmpty()) {
            expandableListView.expandGroup(0);
        }
        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {//点击展开
                // Collapsing every index except the one just expanded keeps at most one group
                // open.
                for (int i = 0; i < evidencesList.size(); i++) {
                    if (i != groupPosition) {
                        expandableListView.collapseGroup(i);
                    }
                }
            }
        });
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning false leaves default handling to the ExpandableListView.
                return false;
            }
        });
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                return false;
            }
        });
        // Resets the scroll view to the top 100 ms later.
        handler.postDelayed(scrollTopTask, 100);

    }


    private void showDetail(WorkerFlowDetail detailData) {
        // Any exception, such as a null work item, is printed. Fields set before it keep their
        // values.
        try {
            WorkerFlowDetail.DataBean data = detailData.getData();
            setTextView(R.id.tv_xmmc, data.getWorkItem().getProjectName());
            setTextView(R.id.tv_xmbh, data.getWorkItem().getProjectId());
            setTextView(R.id.tv_htmc, data.getWorkItem().getContractName());
            setTextView(R.id.tv_sgdw, data.getWorkItem().getZsgdwName());
            // A type of 0 shows "否" and passes true to isShowView for the construct layout. Any
            // other value shows "是".
            setTextView(R.id.tv_type, data.getWorkItem().getType() == 0 ? "否" : "是");
            isShowView(data.getWorkItem().getType() == 0, findView(R.id.constructlayout));

            setTextView(R.id.tv_worker_event, data.getWorkItem().getName());
            setTextView(R.id.tv_ysplbh, data.getWorkItem().getEvidencesSerialNumber());//验收批入编号WorkItem/evidencesSerialNumber
            // Falls back to an empty string when there is no work letter or it has no serial
            // number.
            setTextView(R.id.tv_workerletter, data.getWorkItem().getWorkLetter() != null && data.getWorkItem().getWorkLetter().getSerialNumber() != null ? data.getWorkItem().getWorkLetter().getSerialNumber() : "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Removes both pending tasks so neither runs after destruction, then drops the handler.
        if (scrollTopTask != null) {
            handler.removeCallbacks(scrollTopTask);
        }
        if (finishTask != null) {
            handler.removeCallbacks(finishTask);
        }
        handler = null;
        super.onDestroy();
    }

    /**
     * 获取验收批转详细信息
     **/
    private void requestEvidenceFiles(String evidencesSerialNumber, final int position) {
        if (!isNetConnect()) {
            return;
        }
        showLoadDialog();
        HttpUtils.postAsync(this, C.getEvidenceInfoUrl(), ParamsManager.buildIdParams(this, evidencesSerialNumber), new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String result, Object o) {
                Logger.infoLongWithTag(TAG, "onSuccess: 请求的伸缩数据为=====> " + result);
                closeLoadDialog();
                YSQZBean ysqzBean = JsonUtil.fromJson(result, YSQZBean.class);
                if (ysqzBean != null && ysqzBean.isSuccess()) {
                    List<YSQZBean.DataBean.AppFilesBean> appFiles = ysqzBean.getData().getAppFiles();
                    if (appFiles != null && appFiles.size() > 0) {
                        /**这些文件都来自于APP，但是需要判断一下是UpLoadFlag是什么，如果是1，就放到下面的集合中，做好逻辑处理**/
                        List<YSQZBean.DataBean.AppFilesBean> noUploadList = new ArrayList<YSQZBean.DataBean.AppFilesBean>();
                        // Collects the app files whose pmsUploadFlag is "1". Example: flags "0",
                        // "1", "1" leave one file after removal.
                        for (YSQZBean.DataBean.AppFilesBean appFile : appFiles) {
                            if ("1".equals(appFile.getPmsUploadFlag())) {
                                noUploadList.add(appFile);
                            }
                        }
                        if (noUploadList.size() > 0) {
                            // Removing after the loop, not during it, avoids changing the list
                            // while iterating over it.
                            appFiles.removeAll(noUploadList);
                            ysqzBean.getData().setAppFiles(appFiles);
                        }
                    }
                    List<YSQZBean.DataBean.FilesBean> files = ysqzBean.getData().getFiles();
                    if (files != null && files.size() > 0) {
                        // Server files are converted into GCQZAttachment items and stored as
                        // gcbFiles on the same bean.
                        List<GCQZAttachment> attachmentList = AttachmentUtils.toAttachmentList(files);
                        ysqzBean.getData().setGcbFiles(attachmentList);
                    }
                    // Hands the filtered bean to the adapter for the group that requested it.
                    adapter.setBean(ysqzBean, position);
                } else {
                    showMessage("解析数据失败");
                }

            }

            @Override
            public void onError(String response, final int statusCode, String msg) {
                Log.i(TAG, "onError: " + response);
                closeLoadDialog();
                // Shows the raw response and then closes the screen 2 s later, unless onDestroy
                // has already nulled the handler.
                showMessage(response);
                if (handler != null) {
                    handler.postDelayed(finishTask, 2000);
                }
            }
        });
    }

    /**
     * Checks isFinishing, so a finish already under way is not requested a second time.
     */
    private Runnable finishTask = new Runnable() {
        @Override
        public void run() {
            if (!isFinishing()) {
                finish();
            }
        }
    };

}
