/*
 * Shows the detail of one sub work item that the caller passes in through the intent. It requests
 * the item's detail from the server, fills the text fields and the title, and loads two expandable
 * lists, one of visas and one of acceptance evidence. Each visa or evidence group gets its child
 * data from a second request: the first group is fetched once the detail arrives, and any other
 * group is fetched when its header is tapped. The lists and adapters are built in onCreate with
 * empty lists and are refilled from the response. A failed child request closes the screen two
 * seconds later.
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
import com.alrebex.roomacceptance.adapter.ToDoExpandableDetailOneAdapter;
import com.alrebex.roomacceptance.adapter.ToDoExpandableDetailTwoAdapter;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.model.GCQZAttachment;
import com.alrebex.roomacceptance.model.WorkerFlow;
import com.alrebex.roomacceptance.model.WorkerFlowDetail;
import com.alrebex.roomacceptance.model.YSQZBean;
import com.alrebex.roomacceptance.network.StringCallBack;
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

/**
 * Helpers such as findView, setTextView, isShowView, isNetConnect, showLoadDialog,
 * closeLoadDialog, showMessage and TAG are used here but not defined in this class; they come from
 * the superclass chain.
 */
public class TodoDQYDetailActivity extends BaseActivity {

    /**
     * start() stores the item under this key and readIntentData reads it back, so both sides must
     * use this same constant.
     */
    public static final String EXTRA_SUB_WORK_ITEM = "subWorkItemListBean";
    /**
     * Non-null once readIntentData has returned without finishing; findViews reads its status to
     * set the first title.
     */
    private WorkerFlow.DataBean.ItemsBean.SubWorkItemListBean subWorkItem;
    private CommonHeaderView headerView;
    private ExpandableListView visaListView; // 签证列表
    private ExpandableListView evidenceListView; // 验收资料列表
    private TextView workerLetterView;
    /**
     * Holds the last parsed detail response. It is null until the first success, and the letter
     * click handler checks it before reading the work letter id.
     */
    private WorkerFlowDetail workerFlowDetail;
    /**
     * Starts empty so the adapter can be built before any data arrives. A successful detail
     * response replaces it with the server's list, which may be null, and the new list is pushed
     * to the adapter with updateEvidences.
     */
    private List<WorkerFlowDetail.DataBean.EvidencesListBean> evidences = new ArrayList<WorkerFlowDetail.DataBean.EvidencesListBean>();
    /**
     * Same pattern as evidences: it starts empty, is replaced by the server list, and is handed to
     * the visa adapter with setGroups.
     */
    private List<WorkerFlowDetail.DataBean.VisaListBean> visaList = new ArrayList<WorkerFlowDetail.DataBean.VisaListBean>();

    private ToDoExpandableDetailOneAdapter evidenceAdapter;
    private ToDoExpandableDetailTwoAdapter visaAdapter;
    /**
     * Both group listeners are handed to the adapters. They expect the clicked view's tag to be a
     * Map with a "groupPosition" key.
     */
    private View.OnClickListener evidenceGroupClickListener;
    private View.OnClickListener visaGroupClickListener;

    private String subWorkItemId;
    private NestedScrollView scrollView;
    /**
     * Resets the outer NestedScrollView to the top. It is posted 100 ms after each list gets its
     * adapter, so it runs after setup rather than during it.
     */
    private Runnable scrollToTopRunnable = new Runnable() {
        @Override
        public void run() {
            scrollView.scrollTo(0, 0);
        }
    };
    /**
     * Created during construction on the main thread, so its posted runnables run there. onDestroy
     * removes their callbacks and clears it.
     */
    private Handler handler = new Handler();

    /**
     * The item travels as a Serializable extra and is read back with getSerializableExtra. clazz lets
     * callers open another activity that reads the same extra.
     */
    public static void start(Context context, Class clazz, WorkerFlow.DataBean.ItemsBean.SubWorkItemListBean item) {
        Intent intent = new Intent(context, clazz);
        intent.putExtra(EXTRA_SUB_WORK_ITEM, item);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_todo_dqyd_detail);
        // readIntentData may call finish(). The isFinishing check stops setup there, because
        // findViews dereferences subWorkItem.
        readIntentData();
        if (isFinishing()) {
            return;
        }
        // Views are found before the lists are set up, and the adapters exist before
        // loadDetailData's callback calls setGroups and updateEvidences.
        findViews();
        setupVisaList();
        setupEvidenceList();
        loadDetailData();
        bindLetterClick();
    }

    /**
     * 绑定工作联系单编号的点击事件
     */
    private void bindLetterClick() {
        workerLetterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap that comes before any response, or after a response with no work item,
                // does nothing.
                if (workerFlowDetail == null || workerFlowDetail.getData() == null
                        || workerFlowDetail.getData().getWorkItem() == null) {
                    return;
                }
                String workletterId = workerFlowDetail.getData().getWorkItem().getWorkletterId();
                String url = C.getWorkH5Url(TodoDQYDetailActivity.this, workletterId);
                url += "&order=true";
                WebBroswerActivity.startBrowser(url, TodoDQYDetailActivity.this);
            }
        });
    }

    /**
     * 从服务器拉数据
     */
    private void loadDetailData() {
        // With no connection nothing is requested, and the screen keeps only the title taken from
        // the intent item.
        if (!isNetConnect())
            return;
        showLoadDialog();

        Log.i(TAG, "requestNetData: url====> " + C.getWorkItemDetailUrl());
        Log.i(TAG, "requestNetData: parmas====> " + ParamsManager.buildIdOnlyRequest(this, subWorkItemId));
        HttpUtils.postAsync(TodoDQYDetailActivity.this, C.getWorkItemDetailUrl(),
                ParamsManager.buildIdOnlyRequest(this, subWorkItemId),
                new StringCallBack.ResponseListener() {
                    @Override
                    public void onSuccess(String success, Object mark) {
                        Logger.infoLongWithTag(TAG, "onSuccess: result======> " + success);
                        closeLoadDialog();

                        // If parsing fails or the response reports no success, a message is shown
                        // and the lists and fields stay as they were.
                        workerFlowDetail = JsonUtil.fromJson(success, WorkerFlowDetail.class);
                        if (workerFlowDetail == null || !workerFlowDetail.isSuccess()) {
                            showMessage("数据解析失败");
                            return;
                        }

                        // The fields are swapped for the server lists, so the group click handlers
                        // index the same lists the adapters display.
                        evidences = workerFlowDetail.getData().getEvidencesList();
                        visaList = workerFlowDetail.getData().getVisaList();
                        bindDetailViews(workerFlowDetail);
                        // The server's status text replaces the title that findViews set from the
                        // intent item.
                        if (workerFlowDetail.getData().getWorkItem() != null) {
                            String statusStr = workerFlowDetail.getData().getWorkItem().getStatusStr();
                            headerView.setTitle(statusStr);
                        }

                        //签证
                        if (visaList != null && !visaList.isEmpty()) {
                            visaAdapter.setGroups(visaList);
                            // Only the first group is fetched automatically. With three visas,
                            // group 0 loads through loadExpandDetail, whose success also expands
                            // it; groups 1 and 2 load only when tapped.
                            int groupPosition = 0;
                            loadExpandDetail(visaList.get(groupPosition).getId(), groupPosition);
                        }

                        //验收资料
                        if (evidences != null && !evidences.isEmpty()) {
                            // The evidence path fetches group 0 the same way. Its success handler
                            // calls setBean but never expandGroup.
                            evidenceAdapter.updateEvidences(evidences);
                            int groupPosition = 0;
                            loadEvidenceDetail(evidences.get(groupPosition).getId(), groupPosition);
                        }
                    }

                    @Override
                    public void onError(String error, int errorNo, String strMsg) {
                        // A failed detail request only shows a message; unlike the child requests,
                        // it does not schedule finishing the screen.
                        closeLoadDialog();
                        showMessage(StringUtils.isEmpty(error) ? "请求服务失败" : error);
                    }
                }
        );
    }

    private void readIntentData() {
        subWorkItem = (WorkerFlow.DataBean.ItemsBean.SubWorkItemListBean) getIntent().getSerializableExtra(EXTRA_SUB_WORK_ITEM);
        // An item that StringUtils.isEmptyObject judges empty closes the screen just as a missing
        // extra does.
        if (subWorkItem == null || StringUtils.isEmptyObject(subWorkItem)) {
            finish();
            return;
        }

        subWorkItemId = subWorkItem.getId();
    }

    private void findViews() {
        headerView = (CommonHeaderView) findView(R.id.common_head);
        workerLetterView = (TextView) findView(R.id.tv_workerletter);

        // setFlags replaces every paint flag with the underline flag, which drops anti-aliasing;
        // the next line turns anti-aliasing back on.
        workerLetterView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        workerLetterView.getPaint().setAntiAlias(true);//抗锯齿

        visaListView = (ExpandableListView) findView(R.id.elv_01);
        evidenceListView = (ExpandableListView) findView(R.id.elv_02);
        // This id comes from the support design library's R, not the app's R, so the layout's
        // scroll view must use that id.
        scrollView = (NestedScrollView) findView(android.support.design.R.id.scrollView);

        headerView.setTitle(StringUtils.isEmpty(subWorkItem.getWorkerEventStatus()) ? "" : subWorkItem.getWorkerEventStatus());
    }

    private void setupVisaList() {
        visaGroupClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                @SuppressWarnings("unchecked")
                Map<String, Integer> map = (Map<String, Integer>) v.getTag();
                int groupPosition = map.get("groupPosition");

                // 如果当前二级列表是展开状态，就关闭
                if (visaListView.isGroupExpanded(groupPosition)) {
                    visaListView.collapseGroup(groupPosition);
                } else {
                    visaListView.expandGroup(groupPosition);// 展开指定的二级列表

                    // 加载二级列表的内容
                    if (!visaList.isEmpty()) {
                        WorkerFlowDetail.DataBean.VisaListBean living = visaList.get(groupPosition);
                        loadExpandDetail(living.getId(), groupPosition);
                    }
                }
            }
        };

        visaListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
                // 如果展开其中一个，就关闭其他所有的展开项
                int length = visaList.size();
                for (int i = 0; i < length; i++) {
                    if (i != groupPosition) {
                        visaListView.collapseGroup(i);
                    }
                }
            }
        });

        visaListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning false leaves ExpandableListView's default group click handling in
                // place.
                return false;
            }
        });

        visaListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {
                // Returning false means child clicks are not consumed here.
                return false;
            }
        });

        // The adapter starts with the empty visaList; the real groups arrive later through
        // setGroups.
        visaAdapter = new ToDoExpandableDetailTwoAdapter(visaList, this, visaGroupClickListener, ToDoExpandableDetailTwoAdapter.DetailType.WGSQ);
        visaListView.setAdapter(visaAdapter);
        handler.postDelayed(scrollToTopRunnable, 100l);
    }

    private void setupEvidenceList() {
        evidenceGroupClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                @SuppressWarnings("unchecked")
                Map<String, Integer> map = (Map<String, Integer>) v.getTag();
                int groupPosition = map.get("groupPosition");

                // 如果当前二级列表是展开状态，就关闭
                if (evidenceListView.isGroupExpanded(groupPosition)) {
                    evidenceListView.collapseGroup(groupPosition);
                } else {
                    evidenceListView.expandGroup(groupPosition);// 展开指定的二级列表

                    // 加载二级列表的内容
                    if (!evidences.isEmpty()) {
                        WorkerFlowDetail.DataBean.EvidencesListBean living = evidences.get(groupPosition);
                        loadEvidenceDetail(living.getId(), groupPosition);
                    }
                }
            }
        };

        if (!evidences.isEmpty()) {
            evidenceListView.expandGroup(0);// 展开指定的二级列表
        }

        evidenceListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
                // 如果展开其中一个，就关闭其他所有的展开项
                int length = evidences.size();
                for (int i = 0; i < length; i++) {
                    if (i != groupPosition) {
                        evidenceListView.collapseGroup(i);
                    }
                }
            }
        });

        evidenceListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return false;
            }
        });

        evidenceListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {
                return false;
            }
        });

        // Built with the empty evidences list; group data comes later through updateEvidences, and
        // each group's children through setBean.
        evidenceAdapter = new ToDoExpandableDetailOneAdapter(evidences, this, evidenceGroupClickListener, ToDoExpandableDetailTwoAdapter.DetailType.YSPZ);
        evidenceListView.setAdapter(evidenceAdapter);
        handler.postDelayed(scrollToTopRunnable, 100l);
    }

    private void bindDetailViews(WorkerFlowDetail detail) {

        // A missing part of the response, such as a null work item, throws inside this block and
        // is only printed. Fields set before the exception keep their new text; later ones keep
        // what they had.
        try {
            WorkerFlowDetail.DataBean data = detail.getData();
            setTextView(R.id.tv_xmmc, data.getWorkItem().getProjectName());     //项目名称
            setTextView(R.id.tv_xmbh, data.getWorkItem().getProjectId());   //项目编号
            setTextView(R.id.tv_htmc, data.getWorkItem().getContractName());    //合同名称
            setTextView(R.id.tv_sgdw, data.getWorkItem().getZsgdwName());   //施工单位
            // Type 0 shows "否" and any other value shows "是". The same test, type == 0, is passed
            // to isShowView for the construct layout.
            setTextView(R.id.tv_type, (data.getWorkItem().getType() == 0 ? "否" : "是"));
            isShowView(data.getWorkItem().getType() == 0, findView(R.id.constructlayout));

            setTextView(R.id.tv_worker_event, data.getWorkItem().getName());    //工作事件

            setTextView(R.id.tv_ysplbh, data.getWorkItem().getEvidencesSerialNumber()); //验收凭证类别编号
            // If the work letter or its serial number is null, the underlined text is blank,
            // though a tap still opens the page built from workletterId.
            setTextView(R.id.tv_workerletter, (data.getWorkItem().getWorkLetter() == null || data.getWorkItem().getWorkLetter().getSerialNumber() == null ? "" : data.getWorkItem().getWorkLetter().getSerialNumber()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Removes any pending scroll reset and delayed finish so they do not run after the
        // activity is destroyed.
        if (scrollToTopRunnable != null) {
            handler.removeCallbacks(scrollToTopRunnable);
        }
        if (finishRunnable != null) {
            handler.removeCallbacks(finishRunnable);
        }
        handler = null;
        super.onDestroy();
    }

    /**
     * 加载签证列表中一项的详情
     */
    private void loadExpandDetail(String id, final int groupPosition) {
        // With no connection, a group opened by a tap stays expanded and shows whatever children
        // its adapter already holds.
        if (!isNetConnect()) {
            return;
        }
        showLoadDialog();

        Log.i(TAG, "requestExpandListDetailData: url====> " + C.getCompleteInfoUrl());
        Log.i(TAG, "requestExpandListDetailData: parmas====> " + ParamsManager.buildIdParams(this, id));
        HttpUtils.postAsync(this, C.getCompleteInfoUrl(), ParamsManager.buildIdParams(this, id),
                new StringCallBack.ResponseListener() {
                    @Override
                    public void onSuccess(String result, Object mark) {
                        Logger.infoLongWithTag(TAG, "onSuccess: 请求的伸缩数据为===0==> " + result);
                        closeLoadDialog();
                        YSQZBean bean = JsonUtil.fromJson(result, YSQZBean.class);
                        if (bean == null || !bean.isSuccess()) {
                            showMessage("解析数据失败");
                            return;
                        }
                        List<YSQZBean.DataBean.AppFilesBean> appFiles = bean.getData().getAppFiles();
                        // Drops app files whose pmsUploadFlag is "1". For example, flags "1", "0"
                        // and null keep the last two. They are collected first and removed with
                        // removeAll, because removing inside the for-each loop would throw
                        // ConcurrentModificationException.
                        if (appFiles != null && appFiles.size() > 0) {
                            List<YSQZBean.DataBean.AppFilesBean> pmsUploadFlags = new ArrayList<>();
                            for (YSQZBean.DataBean.AppFilesBean appFiles1 : appFiles) {
                                if ("1".equals(appFiles1.getPmsUploadFlag())) {
                                    pmsUploadFlags.add(appFiles1);
                                }
                            }
                            if (pmsUploadFlags.size() > 0) {
                                appFiles.removeAll(pmsUploadFlags);
                                bean.getData().setAppFiles(appFiles);
                            }
                        }

                        List<YSQZBean.DataBean.FilesBean> files = bean.getData().getFiles();
                        if (files != null && files.size() > 0) {
                            List<GCQZAttachment> gcqzAttachments = AttachmentUtils.toAttachmentList(files);
                            bean.getData().setGcbFiles(gcqzAttachments);
                        }
                        // Runs after the filtering, so toAttachments receives the bean with its
                        // filtered appFiles.
                        List<GCQZAttachment> gcqzAttachments = AttachmentUtils.toAttachments(bean);
                        bean.getData().setGcbFiles(gcqzAttachments);

                        // The child data is stored against the group index that was requested,
                        // even if the user has since opened a different group.
                        visaAdapter.updateChildData(bean, groupPosition);

                        // 展开请求的二级列表
                        if (!visaList.isEmpty()) {
                            // Expanding fires the expand listener, which collapses the other
                            // groups; on the first load this opens group 0.
                            visaListView.expandGroup(groupPosition);
                        }
                    }

                    @Override
                    public void onError(String error, int errorNo, String strMsg) {
                        // A failed child request shows the error and finishes the screen 2000 ms
                        // later through finishRunnable.
                        Log.i(TAG, "onError: " + error);
                        closeLoadDialog();
                        showMessage(error);
                        handler.postDelayed(finishRunnable, 2000);
                    }
                });

    }

    /**
     * If both child requests fail, the runnable is queued twice; the isFinishing check keeps the
     * second run from calling finish again.
     */
    private Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isFinishing()) {
                finish();
            }
        }
    };

    /**
     * Loads one evidence group's files, sorts them into PC and app lists, and hands the bean to
     * evidenceAdapter.setBean for that group.
     */
    private void loadEvidenceDetail(String id, final int groupPosition) {
        if (!isNetConnect()) {
            return;
        }
        showLoadDialog();

        Log.i(TAG, "requestExpandListDetailData2: url====> " + C.getEvidenceInfoUrl());
        HttpUtils.postAsync(this, C.getEvidenceInfoUrl(), ParamsManager.buildIdParams(this, id),
                new StringCallBack.ResponseListener() {
                    @Override
                    public void onSuccess(String result, Object mark) {
                        Logger.infoLongWithTag(TAG, "onSuccess: 请求的伸缩数据为===2==> " + result);
                        closeLoadDialog();
                        YSQZBean bean = JsonUtil.fromJson(result, YSQZBean.class);
                        if (bean == null || !bean.isSuccess()) {
                            showMessage("解析数据失败");
                            return;
                        }
                        // When files is non-empty, appFiles and pcFiles are rebuilt from it and
                        // the server's own contents are discarded; when files is null or empty,
                        // the server's lists stay as returned.
                        List<YSQZBean.DataBean.FilesBean> files = bean.getData().getFiles();
                        List<YSQZBean.DataBean.AppFilesBean> appFiles = bean.getData().getAppFiles();
                        List<YSQZBean.DataBean.PcFilesBean> pcFiles = bean.getData().getPcFiles();
                        if (files != null && files.size() != 0) {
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

                            for (YSQZBean.DataBean.FilesBean file : files) {
                                int source = file.getSource();
                                String pmsUploadFlag = file.getPmsUploadFlag();
                                // Sources 1 and 3 go to pcFiles and source 2 goes to appFiles; any
                                // other source is dropped, and so is any file flagged "1". For
                                // example, sources 1, 2, 3 and 4 with flags null, "1", null, null
                                // give pcFiles the first and third files and leave appFiles empty.
                                if (source == 3 || source == 1) {
                                    if (!"1".equals(pmsUploadFlag)) {
                                        YSQZBean.DataBean.PcFilesBean pcFilesBean = new YSQZBean.DataBean.PcFilesBean(file.getBussiness(),
                                                file.getBussinessId(), file.getFileName(),
                                                file.getFileType(), file.getFileSize(),
                                                file.getSavePath(), file.getSaveName(),
                                                file.isIsPicture(), file.getId());
                                        // PC entries also carry the OSS flag, the OSS URL, the
                                        // source and showPmName, while app entries carry only the
                                        // OSS flag and URL.
                                        pcFilesBean.setOss(file.isIsOss());
                                        pcFilesBean.setOssUrl(file.getOssUrl());
                                        pcFilesBean.setSource(source);
                                        pcFilesBean.setShowPmName(file.getShowPmName());
                                        pcFiles.add(pcFilesBean);
                                    }
                                } else {
                                    if (source == 2) {
                                        if (!"1".equals(pmsUploadFlag)) {
                                            YSQZBean.DataBean.AppFilesBean appFilesBean = new YSQZBean.DataBean.AppFilesBean(file.getBussiness(),
                                                    file.getBussinessId(), file.getFileName(),
                                                    file.getFileType(), file.getFileSize(),
                                                    file.getSavePath(), file.getSaveName(),
                                                    file.isIsPicture(), file.getId());
                                            appFilesBean.setIsOss(file.isIsOss());
                                            appFilesBean.setOssUrl(file.getOssUrl());
                                            appFiles.add(appFilesBean);
                                        }
                                    }
                                }
                            }
                            // The lists are written back so that toAttachments sees the rebuilt
                            // lists.
                            bean.getData().setAppFiles(appFiles);
                            bean.getData().setPcFiles(pcFiles);
                        }
                        List<GCQZAttachment> gcqzAttachments = AttachmentUtils.toAttachments(bean);
                        bean.getData().setGcbFiles(gcqzAttachments);

                        evidenceAdapter.setBean(bean, groupPosition);
                    }

                    @Override
                    public void onError(String error, int errorNo, String strMsg) {
                        // Same failure path as the visa request: the dialog is closed, the error
                        // is shown, and the screen finishes two seconds later.
                        Log.i(TAG, "onError: " + error);
                        closeLoadDialog();
                        showMessage(error);
                        handler.postDelayed(finishRunnable, 2000);
                    }
                });
    }

}
