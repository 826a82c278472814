/*
 * Shows the detail of one sub work item passed in the launching intent, as header fields plus two
 * expandable lists (visa groups and evidence groups). onCreate reads the item id, binds the views,
 * builds both adapters over empty lists, then posts the detail request. That request's success
 * fills the fields, replaces both lists, hands them to the adapters and fetches attachments for
 * group 0 of each. Opening a group header later fetches that group's attachments, which are sorted
 * into PC and app file lists before being given to the adapter at the group's position. One
 * main-thread Handler runs a delayed scroll-to-top and, after an attachment request error, a
 * delayed finish; onDestroy removes both.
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
import com.alrebex.roomacceptance.constants.AppConstants;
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

/*
 *
 * 待办详情activity
 *
 */

public class TodoWgsszDetailActivity extends BaseActivity {

    private CommonHeaderView headerView;

    /**
     * Null until the detail request succeeds and parses; the work-letter click handler checks for
     * this before reading it.
     */
    private WorkerFlowDetail workerFlowDetail;

    private TextView workerLetterView;

    private ExpandableListView visaListView;

    private ExpandableListView evidenceListView;

    private NestedScrollView scrollView;

    /**
     * Handed to the adapters as header click handlers; each reads the view's tag as a Map and
     * takes its "groupPosition" entry, so the adapters must tag header views that way.
     */
    private View.OnClickListener visaClickListener;
    private View.OnClickListener evidenceClickListener;

    /**
     * Both lists start empty so the adapters can be built in onCreate before any data exists;
     * loadDetail later reassigns these fields to the response's lists and passes those to the
     * adapters through setGroups and updateEvidences.
     */
    private List<WorkerFlowDetail.DataBean.EvidencesListBean> evidencesList = new ArrayList<>();
    private List<WorkerFlowDetail.DataBean.VisaListBean> visaList = new ArrayList<>();

    // adapter
    private ToDoExpandableDetailTwoAdapter visaAdapter;
    private ToDoExpandableDetailOneAdapter evidenceAdapter;

    // data: 主要是跳转携带过来的单号
    private String subWorkItemId;

    /**
     * Set only by readIntent; its id becomes subWorkItemId, the only input to the detail request.
     */
    private WorkerFlow.DataBean.ItemsBean.SubWorkItemListBean subWorkItem;

    /**
     * Intent extra key shared by start() as writer and readIntent() as reader.
     */
    public static final String extraSubWorkItem = "subWorkItemListBean";

    /**
     * The caller chooses the activity class. The bean is Serializable and is read back
     * with getSerializableExtra.
     */
    public static void start(Context context, Class clazz, WorkerFlow.DataBean.ItemsBean.SubWorkItemListBean
            subWorkItemListBean) {
        Intent intent = new Intent(context, clazz);
        intent.putExtra(extraSubWorkItem, subWorkItemListBean);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_todo_wgssz_detail);
        // readIntent must run before loadDetail because the request sends subWorkItemId, and
        // initViews must run before the two list setups, which use visaListView, evidenceListView
        // and scrollView.
        readIntent();

        initViews();

        initVisaList();
        initEvidenceList();

        loadDetail();

        // Binding after loadDetail is fine because the request is asynchronous and the handler
        // guards against a detail that has not arrived yet.
        bindWorkletterClick();
    }

    private void bindWorkletterClick() {
        workerLetterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the detail loads, or when the response has no work item, a tap does
                // nothing.
                if (workerFlowDetail == null || workerFlowDetail.getData() == null
                        || workerFlowDetail.getData().getWorkItem() == null) {
                    return;
                }
                String workletterId =
                        workerFlowDetail.getData()
                                .getWorkItem()
                                .getWorkletterId();
                // The H5 URL is built from the work letter id, with "&order=true" appended, and
                // opened in the in-app browser.
                WebBroswerActivity.startBrowser(
                        AppConstants.getWorkH5Url(TodoWgsszDetailActivity.this, workletterId) + "&order=true",
                        TodoWgsszDetailActivity.this);
            }

        });
    }

    private void loadDetail() {
        // With no connection the method returns without a dialog or message, so the screen keeps
        // its default title and empty lists.
        if (!isNetConnect()) {
            return;
        }

        showLoadDialog();

        Log.i(TAG, "requestNetData: url====> " + AppConstants.getCompleteInfoUrl());
        Log.i(TAG, "requestNetData: parmas====> " + ParamsManager.buildIdOnlyRequest(this,
                subWorkItemId));

        // Sends only the sub work item id; the listener runs once, with either onSuccess or
        // onError.
        HttpUtils.postAsync(this, AppConstants.getWorkItemDetailUrl(), ParamsManager.buildIdOnlyRequest(this,
                subWorkItemId),
                new StringCallBack.ResponseListener() {
                    @Override
                    public void onSuccess(String result, Object ext) {
                        Logger.infoLongWithTag(TAG, "onSuccess: result======> " + result);
                        closeLoadDialog();

                        workerFlowDetail = JsonUtil.fromJson(result,
                                WorkerFlowDetail.class);

                        // A parse failure or an unsuccessful flag shows a message and stops,
                        // leaving the title, fields and both lists as they were.
                        if (workerFlowDetail == null || !workerFlowDetail.isSuccess()) {
                            showMessage("数据解析失败");
                            return;
                        }

                        evidencesList = workerFlowDetail.getData().getEvidencesList();
                        visaList = workerFlowDetail.getData().getVisaList();
                        // The header title switches to the item's status string only when a work
                        // item is present; otherwise it stays as set in initViews.
                        if (workerFlowDetail.getData().getWorkItem() != null) {
                            String title = workerFlowDetail.getData().getWorkItem().getStatusStr();
                            headerView.setTitle(title);
                        }

                        showDetail(workerFlowDetail);

                        // Only a non-empty list reaches its adapter, and group 0's attachments are
                        // fetched at once; for visas that success also expands group 0.
                        if (!(visaList == null) && !visaList.isEmpty()) {
                            visaAdapter.setGroups(visaList);
                            loadVisaAttachments(visaList.get(0).getId(), 0);
                        }

                        if (!(evidencesList == null) && !evidencesList.isEmpty()) {
                            evidenceAdapter.updateEvidences(evidencesList);
                            loadEvidenceAttachments(evidencesList.get(0).getId(), 0);
                        }

                    }

                    @Override
                    public void onError(String error, int errorCode, String ext) {
                        closeLoadDialog();
                        showMessage(StringUtils.isEmpty(error) ? "请求服务失败" : error);
                    }
                });
    }

    private void readIntent() {
        // The bean arrives as a Serializable under the same key that start() writes. A missing or
        // empty bean closes the screen.
        subWorkItem = (WorkerFlow.DataBean.ItemsBean.SubWorkItemListBean) getIntent().getSerializableExtra(extraSubWorkItem);
        // isEmptyBean counts as missing just like null, so both cases call finish() instead of
        // setting the id.
        if (subWorkItem == null || StringUtils.isEmptyBean(subWorkItem)) {
            finish();
        } else {
            subWorkItemId = subWorkItem.getId();
        }
    }

    private void initViews() {
        headerView = findView(R.id.common_head);
        workerLetterView = findView(R.id.tv_workerletter);
        // setFlags replaces every paint flag with the underline flag alone, so anti-aliasing has
        // to be switched back on in the next line.
        workerLetterView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        workerLetterView.getPaint().setAntiAlias(true);
        visaListView = findView(R.id.elv_01);
        evidenceListView = findView(R.id.elv_02);
        // The scroll view id is taken from the design support library's R class, not the app's own
        // R.
        scrollView = findView(android.support.design.R.id.scrollView);
        // Default title, shown until a successful detail response supplies the status string.
        headerView.setTitle("工作事项");
    }

    private void initVisaList() {
        visaClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, Integer> map = (Map<String, Integer>) view.getTag();
                int groupPosition = map.get("groupPosition");
                // Toggles the group: an open group collapses, a closed one expands and re-fetches
                // its attachments, even if they were loaded before.
                if (visaListView.isGroupExpanded(groupPosition)) {
                    visaListView.collapseGroup(groupPosition);
                } else {
                    visaListView.expandGroup(groupPosition);

                    if (!visaList.isEmpty()) {
                        loadVisaAttachments(visaList.get(groupPosition).getId(), groupPosition);
                    }
                }
            }
        };

        // Keeps at most one visa group open: expanding group i collapses every other index in
        // visaList, so with three groups, opening group 1 collapses groups 0 and 2.
        visaListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int i) {
                for (int j = 0; j < visaList.size(); j++) {
                    if (j != i) {
                        visaListView.collapseGroup(j);
                    }
                }
            }
        });
        // Returning false leaves the click unconsumed, so ExpandableListView applies its default
        // group handling.
        visaListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                return false;
            }
        });
        // Child clicks are not consumed either; nothing in this screen reacts to them.
        visaListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i1, long l) {
                return false;
            }
        });

        // Built over the still-empty visaList with the WGSQ detail type; the real groups arrive
        // later through setGroups.
        visaAdapter = new ToDoExpandableDetailTwoAdapter(visaList, this, visaClickListener,
                ToDoExpandableDetailTwoAdapter.DetailType.WGSQ);
        visaListView.setAdapter(visaAdapter);
        // Scrolls the page back to the top 100 ms after the adapter is attached; initEvidenceList
        // posts the same task again.
        handler.postDelayed(scrollToTopTask, 100);
    }

    private void initEvidenceList() {

        evidenceClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, Integer> map = (Map<String, Integer>) view.getTag();
                int groupPosition = map.get("groupPosition");
                if (evidenceListView.isGroupExpanded(groupPosition)) {
                    evidenceListView.collapseGroup(groupPosition);
                } else {
                    evidenceListView.expandGroup(groupPosition);

                    if (!evidencesList.isEmpty()) {
                        loadEvidenceAttachments(evidencesList.get(groupPosition).getId(), groupPosition);
                    }
                }
            }
        };

        // Same single-open rule as the visa list, applied across evidencesList indices.
        evidenceListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int i) {
                for (int j = 0; j < evidencesList.size(); j++) {
                    if (j != i) {
                        evidenceListView.collapseGroup(j);
                    }
                }
            }
        });

        evidenceListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                return false;
            }
        });
        evidenceListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i1, long l) {
                return false;
            }
        });

        evidenceAdapter = new ToDoExpandableDetailOneAdapter(evidencesList, this, evidenceClickListener,
                ToDoExpandableDetailTwoAdapter.DetailType.YSPZ);
        evidenceListView.setAdapter(evidenceAdapter);

        handler.postDelayed(scrollToTopTask, 100);
    }

    /**
     * Fills the header fields from the work item; the catch means a null anywhere in the chain
     * stops filling at that field, while fields set before it keep their values.
     */
    private void showDetail(WorkerFlowDetail workerFlowDetail) {
        WorkerFlowDetail.DataBean dataBean = null;
        try {
            dataBean = workerFlowDetail.getData();

            setTextView(R.id.tv_xmmc, dataBean.getWorkItem().getProjectName());
            setTextView(R.id.tv_xmbh, dataBean.getWorkItem().getProjectId());
            setTextView(R.id.tv_htmc, dataBean.getWorkItem().getContractName());
            setTextView(R.id.tv_sgdw, dataBean.getWorkItem().getZsgdwName());
            // Type 0 gives one label and any other value gives the other.
            setTextView(R.id.tv_type, dataBean.getWorkItem().getType() == 0 ? "否" : "是");

            // The constructlayout view's visibility is driven by whether the type is 0, through
            // BaseActivity's isShowView.
            isShowView(dataBean.getWorkItem().getType() == 0, findView(R.id.constructlayout));

            setTextView(R.id.tv_worker_event, dataBean.getWorkItem().getName());
            setTextView(R.id.tv_ysplbh, dataBean.getWorkItem().getEvidencesSerialNumber());
            // Shows an empty string when the work letter or its serial number is null.
            setTextView(R.id.tv_workerletter, dataBean.getWorkItem().getWorkLetter() == null
                    || dataBean.getWorkItem().getWorkLetter().getSerialNumber() == null ?
                    "" :
                    dataBean.getWorkItem().getWorkLetter().getSerialNumber());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the scroll view to (0, 0); it runs on the main thread through handler.
     */
    private Runnable scrollToTopTask = new Runnable() {
        @Override
        public void run() {
            scrollView.scrollTo(0, 0);
        }
    };

    /**
     * Created during field initialisation, which happens on the main thread when the activity is
     * instantiated, so it posts to the main looper.
     */
    private Handler handler = new Handler();

    @Override
    protected void onDestroy() {
        // Removes any pending scroll or finish task so neither runs on a destroyed activity.
        if (scrollToTopTask != null) {
            handler.removeCallbacks(scrollToTopTask);
        }

        if (finishTask != null) {
            handler.removeCallbacks(finishTask);
        }
        handler = null;
        super.onDestroy();
    }

    /**
     * Skips finish() when the activity is already finishing, so a user who backed out during the
     * 2-second delay is not finished twice.
     */
    private Runnable finishTask = new Runnable() {
        @Override
        public void run() {
            if (!isFinishing()) {
                finish();
            }
        }
    };

    /**
     * Posts the group's id to the complete-info URL, rebuilds the PC and app file lists from the
     * response's files, converts the result to attachments and hands it to the visa adapter at
     * position, then expands that group.
     */
    private void loadVisaAttachments(String id, final int position) {
        if (!isNetConnect()) {
            return;
        }

        showLoadDialog();

        HttpUtils.postAsync(this, AppConstants.getCompleteInfoUrl(), ParamsManager.buildIdParams
                        (this, id),
                new StringCallBack.ResponseListener() {
                    @Override
                    public void onSuccess(String result, Object ext) {
                        Logger.infoLongWithTag(TAG, "onSuccess: " + "请求的伸缩数据为=====> " + result);
                        closeLoadDialog();

                        YSQZBean ysqzBean = JsonUtil.fromJson(result, YSQZBean.class);
                        // A null parse or unsuccessful flag shows a message and returns; the group
                        // keeps whatever children it had.
                        if (ysqzBean == null || !ysqzBean.isSuccess()) {
                            showMessage("解析数据失败");
                            return;
                        }
                        List<YSQZBean.DataBean.FilesBean> filesBeen = ysqzBean.getData().getFiles();

                        List<YSQZBean.DataBean.AppFilesBean> appFiles = ysqzBean.getData().getAppFiles();
                        List<YSQZBean.DataBean.PcFilesBean> pcFiles = ysqzBean.getData().getPcFiles();

                        // The PC and app lists are rebuilt only when files is non-empty; otherwise
                        // the lists the server sent are kept as they are.
                        if (filesBeen != null && !(filesBeen.size() == 0)) {
                            if (appFiles == null) {
                                appFiles = new ArrayList<>();
                            } else {
                                // Lists from the response are cleared so their entries come only
                                // from files, with nothing duplicated.
                                appFiles.clear();
                            }

                            if (pcFiles == null) {
                                pcFiles = new ArrayList<>();
                            } else {
                                pcFiles.clear();
                            }


                            // sort the files into PC and app lists by source and upload flag
                            for (YSQZBean.DataBean.FilesBean fb : filesBeen) {
                                int source = fb.getSource();
                                String pmsUploadFlag = fb.getPmsUploadFlag();

                                // Sorting rule: sources 1 and 3 go to the PC list and source 2 to
                                // the app list, and in all cases a flag equal to "1" drops the
                                // file. A null flag never equals "1", so it is kept. For example,
                                // source 3 with flag "0" goes to PC, source 2 with flag "1" is
                                // dropped, and source 4 is dropped.
                                if ((source == 3 || source == 1) && !("1".equals(pmsUploadFlag))) {
                                    YSQZBean.DataBean.PcFilesBean pcFilesBean = new YSQZBean.DataBean.PcFilesBean
                                            (fb.getBussiness(), fb
                                                    .getBussinessId(), fb.getFileName(), fb.getFileType(), fb
                                                    .getFileSize(), fb
                                                    .getSavePath(), fb.getSaveName(), fb.isIsPicture(), fb.getId());

                                    // PC entries also carry the source and the show-PM-name value;
                                    // app entries below copy only the OSS flag and URL.
                                    pcFilesBean.setOss(fb.isIsOss());
                                    pcFilesBean.setOssUrl(fb.getOssUrl());
                                    pcFilesBean.setSource(source);
                                    pcFilesBean.setShowPmName(fb.getShowPmName());

                                    pcFiles.add(pcFilesBean);

                                } else if (source == 2 && !("1".equals(pmsUploadFlag))) {
                                    YSQZBean.DataBean.AppFilesBean appFilesBean = new YSQZBean.DataBean.AppFilesBean
                                            (fb.getBussiness(), fb
                                                    .getBussinessId(), fb.getFileName(), fb.getFileType(), fb
                                                    .getFileSize(), fb
                                                    .getSavePath(), fb.getSaveName(), fb.isIsPicture(), fb.getId());

                                    appFilesBean.setIsOss(fb.isIsOss());
                                    appFilesBean.setOssUrl(fb.getOssUrl());
                                    appFiles.add(appFilesBean);
                                }

                            }
                            ysqzBean.getData().setAppFiles(appFiles);
                            ysqzBean.getData().setPcFiles(pcFiles);
                        }

                        // The combined attachment list from AttachmentUtils is stored back on the
                        // same data object before the adapter receives it.
                        List<GCQZAttachment> gcqzAttachments = AttachmentUtils.toAttachments(ysqzBean);
                        ysqzBean.getData().setGcbFiles(gcqzAttachments);

                        // Expanding here triggers the group-expand listener, which collapses every
                        // other visa group; if the header click already opened this group,
                        // expanding it again changes nothing.
                        visaAdapter.updateChildData(ysqzBean, position);
                        if (!visaList.isEmpty()) {
                            visaListView.expandGroup(position);
                        }
                    }

                    @Override
                    public void onError(String error, int errorCode, String ext) {
                        Log.i(TAG, "onError: " + error);
                        closeLoadDialog();
                        showMessage(error);

                        // After showing the error, the screen closes 2000 ms later through
                        // finishTask unless it is already finishing.
                        handler.postDelayed(finishTask, 2000);
                    }
                });
    }

    /**
     * Same flow as loadVisaAttachments, but against the evidence-info URL and delivered to the
     * evidence adapter.
     */
    private void loadEvidenceAttachments(String id, final int position) {
        if (!isNetConnect()) {
            return;
        }

        showLoadDialog();

        HttpUtils.postAsync(this, AppConstants.getEvidenceInfoUrl(), ParamsManager.buildIdParams
                        (this, id),
                new StringCallBack.ResponseListener() {
                    @Override
                    public void onSuccess(String result, Object ext) {
                        Logger.infoLongWithTag(TAG, "onSuccess: " + "请求的伸缩数据为=====> " + result);
                        closeLoadDialog();

                        YSQZBean ysqzBean = JsonUtil.fromJson(result, YSQZBean.class);
                        if (ysqzBean == null || !ysqzBean.isSuccess()) {
                            showMessage("解析数据失败");
                            return;
                        }
                        List<YSQZBean.DataBean.FilesBean> filesBeen = ysqzBean.getData().getFiles();

                        List<YSQZBean.DataBean.AppFilesBean> appFiles = ysqzBean.getData().getAppFiles();
                        List<YSQZBean.DataBean.PcFilesBean> pcFiles = ysqzBean.getData().getPcFiles();

                        // The same non-empty check and rebuild rule as the visa path apply here.
                        if (filesBeen != null && !(filesBeen.size() == 0)) {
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


                            // sort the files into PC and app lists by source and upload flag
                            for (YSQZBean.DataBean.FilesBean fb : filesBeen) {
                                int source = fb.getSource();
                                String pmsUploadFlag = fb.getPmsUploadFlag();

                                // Same source and upload-flag rule as the visa path: sources 1 and
                                // 3 go to PC, source 2 goes to app, and flag "1" is dropped.
                                if ((source == 3 || source == 1) && !("1".equals(pmsUploadFlag))) {
                                    YSQZBean.DataBean.PcFilesBean pcFilesBean = new YSQZBean.DataBean.PcFilesBean
                                            (fb.getBussiness(), fb
                                                    .getBussinessId(), fb.getFileName(), fb.getFileType(), fb
                                                    .getFileSize(), fb
                                                    .getSavePath(), fb.getSaveName(), fb.isIsPicture(), fb.getId());
                                    pcFilesBean.setOss(fb.isIsOss());
                                    pcFilesBean.setOssUrl(fb.getOssUrl());
                                    pcFilesBean.setSource(source);
                                    pcFilesBean.setShowPmName(fb.getShowPmName());
                                    pcFiles.add(pcFilesBean);

                                } else if (source == 2 && !("1".equals(pmsUploadFlag))) {
                                    YSQZBean.DataBean.AppFilesBean appFilesBean = new YSQZBean.DataBean.AppFilesBean(fb.getBussiness(), fb
                                            .getBussinessId(), fb.getFileName(), fb.getFileType(), fb.getFileSize(), fb
                                            .getSavePath(), fb.getSaveName(), fb.isIsPicture(), fb.getId());
                                    appFilesBean.setIsOss(fb.isIsOss());
                                    appFilesBean.setOssUrl(fb.getOssUrl());
                                    appFiles.add(appFilesBean);
                                }

                            }
                            ysqzBean.getData().setAppFiles(appFiles);
                            ysqzBean.getData().setPcFiles(pcFiles);
                        }

                        List<GCQZAttachment> gcqzAttachments = AttachmentUtils.toAttachments(ysqzBean);
                        ysqzBean.getData().setGcbFiles(gcqzAttachments);

                        // Unlike the visa path, no expandGroup call follows, so the initial load
                        // for group 0 fills its data without opening it.
                        evidenceAdapter.setBean(ysqzBean, position);
                    }

                    @Override
                    public void onError(String error, int errorCode, String ext) {
                        Log.i(TAG, "onError: " + error);
                        closeLoadDialog();
                        showMessage(error);

                        // As with visas, a failed attachment request closes the screen after 2000
                        // ms.
                        handler.postDelayed(finishTask, 2000);
                    }
                });
    }
}
