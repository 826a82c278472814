/*
 * Shows the details of an apply record awaiting approval and, for task type "1", lets the user
 * pick departments, attach meeting-summary pictures and documents, and submit. onViewCreated reads
 * the parcelable model and sign arguments, splits the record's attachments into picture and
 * document lists, finds the views, binds data according to task type, then wires listeners.
 * Submitting fills uploadQueue from the summary lists and uploads one file at a time, collecting
 * the returned ids in uploadedIds, then submitApply posts the checked departments together with
 * those ids. Deleting a server-side attachment calls a delete endpoint, then updates the local
 * database, the model and the in-memory lists on an io thread. Users chosen for a department come
 * back through EventBus to onEventMainThread.
 */
package com.alrebex.roomacceptance.ui.completionAcceptance.applyRecord;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.mgr.CcpApplyCompleteModelMgr;
import com.alrebex.roomacceptance.mgr.CcpDocumentFileModelMgr;
import com.alrebex.roomacceptance.model.CcDocumentFileModel;
import com.alrebex.roomacceptance.model.CcEmsUserInfo;
import com.alrebex.roomacceptance.model.CcEmsOrgInfo;
import com.alrebex.roomacceptance.model.CcpApplyCompleteModel;
import com.alrebex.roomacceptance.model.Role;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.base.BaseFragment;
import com.alrebex.roomacceptance.ui.base.dialog.ProgressBarDialog;
import com.alrebex.roomacceptance.ui.completionAcceptance.EmsUserSelectActivity;
import com.alrebex.roomacceptance.ui.completionAcceptance.helper.CcpEventBusMsg;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.ViewPagerActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.params.AcceptanceConstants;
import com.alrebex.roomacceptance.ui.engineeringManagement.params.ParamsManager;
import com.alrebex.roomacceptance.ui.fileSelector.activity.FileSelectorActivity;
import com.alrebex.roomacceptance.ui.workcheck.AddSignActivity;
import com.alrebex.roomacceptance.ui.workcheck.SignListActivity;
import com.alrebex.roomacceptance.ui.workcheck.model.ResponseVisaData;
import com.alrebex.roomacceptance.adapter.recycleAdapter.item.DocumentFileAdapter;
import com.alrebex.roomacceptance.util.CcFileUtil;
import com.alrebex.roomacceptance.util.DialogHelper;
import com.alrebex.roomacceptance.util.FileUtils;
import com.alrebex.roomacceptance.util.ImageLoader;
import com.alrebex.roomacceptance.util.JsonUtil;
import com.alrebex.roomacceptance.util.ListUtil;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.http.HttpUtils;
import com.alrebex.roomacceptance.util.http.TextResponseCallback;
import com.alrebex.roomacceptance.wiget.CCBaseView;
import com.alrebex.roomacceptance.wiget.CcCheckAcceptResultView;
import com.alrebex.roomacceptance.wiget.CcDocumentView;
import com.alrebex.roomacceptance.wiget.CcRoleMulitCheckViewGroup;
import com.alrebex.roomacceptance.wiget.CcRoleMulitDisplayViewGroup;
import com.alrebex.roomacceptance.wiget.CustomNetScrollView;
import com.alrebex.roomacceptance.wiget.HovztionalFlowLinearLayout;
import com.alrebex.roomacceptance.wiget.VertialFlowLinearLayout;
import com.alrebex.roomacceptance.wiget.ccpImageGroup.imgPrivewGroup.RxImageGroup;
import com.alrebex.roomacceptance.wiget.popupWindow.TipsPopWindow;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.schedulers.Schedulers;
import rx.Observable;
import rx.Subscriber;

/**
 * 待审批
 */

public class WattingRecordDetailFragment extends BaseFragment implements CcRoleMulitCheckViewGroup.RoleCheckListener {
    //直接提交以及多选部门
    private CcRoleMulitCheckViewGroup roleCheckGroup;
    private CCBaseView baseView;
    private CustomNetScrollView scrollView;
    private CcRoleMulitDisplayViewGroup roleDisplayGroup;
    //是否显示签名
    boolean showAddSign;
    //签名实体
    ResponseVisaData.VisaData.ItemsBeanList itemsBean;
    private CheckedTextView groupToggle;
    //工程师
    private TextView engineerText;
    private TextView preliminaryDateText;
    private TextView opinionText;
    private TextView planDateText;
    private HovztionalFlowLinearLayout flowLayout;
    private VertialFlowLinearLayout verticalFlowLayout;
    //验收结果初验
    private CcCheckAcceptResultView preliminaryResultView;
    //正验
    private CcCheckAcceptResultView formalResultView;
    private View resultCheckGroup;

    private TextView submitButton;

    private CcDocumentView fileDocumentView;
    private CcDocumentView summaryDocumentView;

    /**
     * Record being shown, read from the "parcable" argument. Its task type ("1", "2" or "3")
     * decides which views are shown and which attachment lists they display.
     */
    private CcpApplyCompleteModel applyModel;
    /**
     * Record attachments ("files"), shown read-only for task type "1". Like the summary lists
     * below, entries whose delete flag is "true" or "1" are left out.
     */
    private List<CcDocumentFileModel> filePictures = new ArrayList<>();
    private List<CcDocumentFileModel> fileDocuments = new ArrayList<>();

    /**
     * Summary attachments the user can edit. Entries without an id exist only on the device and
     * are not yet uploaded.
     */
    private List<CcDocumentFileModel> summaryPictures = new ArrayList<>();
    private List<CcDocumentFileModel> summaryDocuments = new ArrayList<>();
    private TipsPopWindow tipsPopWindow;

    private ProgressBarDialog uploadDialog;

    /**
     * Request code passed to FileSelectorActivity and matched in onActivityResult to tell its
     * result apart.
     */
    private final int selectRequestCode = 4;
    private ArrayList<String> selectedFilePaths;
    private CcpApplyCompleteModelMgr applyModelMgr;
    private CcpDocumentFileModelMgr documentFileMgr;

    /**
     * Upload state shared by the submit click handler and the chain of uploadSummaryFiles calls.
     * uploadIndex points at the queue entry being uploaded, and uploadedIds collects the server
     * ids returned so far. All three are reset on every submit click.
     */
    private List<CcDocumentFileModel> uploadQueue = new ArrayList<>();
    private int uploadIndex = 0;
    private JSONArray uploadedIds = new JSONArray();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View contentView = inflater.inflate(R.layout.fragment_ccp_apply_record_detail, container, false);

        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must run before initViews: initViews switches on applyModel's task type, and
        // initSignView reads showAddSign, both of which are set here.
        initArguments();

        initViews();
        // bindData and bindListeners use the view fields that initViews assigned, so they must
        // come after it.
        bindData();
        bindListeners();

        // The managers are used only inside network and Rx callbacks (submitApply's error path and
        // handleDeleteResult), so creating them after the listeners still leaves them set before
        // any response arrives.
        applyModelMgr = new CcpApplyCompleteModelMgr(getActivity());
        documentFileMgr = new CcpDocumentFileModelMgr(getActivity());
    }

    private void bindListeners() {
        //设置选择部门后对布局进行操作
        roleCheckGroup.setCallbackSelectRoleLstener(this);


        // Each click rebuilds the queue from scratch, so a retry after a failed upload starts
        // again at index 0 with an empty id array. Pictures are queued before documents, whatever
        // CcDocumentFileModel.getUploadFileList returns for each list.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadQueue.clear();
                uploadQueue.addAll(CcDocumentFileModel.getUploadFileList(summaryPictures));
                uploadQueue.addAll(CcDocumentFileModel.getUploadFileList(summaryDocuments));
                uploadIndex = 0;
                uploadedIds = new JSONArray();
                // The dialog's maximum equals the number of queued files. uploadSummaryFiles then
                // advances the progress as each file finishes.
                uploadDialog.setProgressMax(uploadQueue.size());
                uploadDialog.setProgress(0);
                uploadDialog.show();

                uploadSummaryFiles();
            }
        });

        summaryDocumentView.setCcDocumentViewListener(documentViewListener);
        summaryDocumentView.setDeleteDocItemListener(deleteDocListener);

        roleDisplayGroup.setmCheckRoleListener(new CcRoleMulitDisplayViewGroup.RoleDisplayBinder() {
            @Override
            public void bindItemView(Object  data, TextView roleDisplay) {
                CcEmsOrgInfo roleName = (CcEmsOrgInfo) data;
                // Shows the department followed by its user names in brackets, with empty values
                // replaced by "". For example, department "A" with no names gives "A()".
                roleDisplay.setText((StringUtils.isEmpty(roleName.getDepName()) ? "" : roleName.getDepName()) + "(" +  (StringUtils.isEmpty(roleName.getNameTexts()) ? "" : roleName.getNameTexts()) + ")");
            }

        });

        // The toggle starts unchecked, so the vertical approval-detail list starts hidden.
        groupToggle.setChecked(false);
        verticalFlowLayout.setVisibility(groupToggle.isChecked() ? View.VISIBLE : View.GONE);

        //头部分割线设置分组状态
        groupToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CheckedTextView does not toggle itself on click. The handler reads the old
                // state, sets visibility from it (checked means shown, so the list is hidden),
                // then flips the check mark by hand.
                boolean isShowGroup = groupToggle.isChecked();
                verticalFlowLayout.setVisibility(isShowGroup ? View.GONE : View.VISIBLE);

                groupToggle.setChecked(!isShowGroup);
            }
        });
    }

    /**
     * Opens the file picker. The chosen paths come back in onActivityResult under
     * selectRequestCode.
     */
    private CcDocumentView.OnSelectListener documentViewListener = new CcDocumentView.OnSelectListener() {
        @Override
        public void onSelect() {
            Intent intent = new Intent(getActivity(),
                    FileSelectorActivity.class);
            startActivityForResult(intent, selectRequestCode);
        }
    };

    /**
     * position indexes summaryDocuments. An entry with no id exists only on the device and is
     * dropped at once. An entry with an id is deleted on the server first, and handleDeleteResult
     * removes it from the list afterwards.
     */
    private DocumentFileAdapter.OnDeleteListener deleteDocListener = new DocumentFileAdapter.OnDeleteListener() {
        @Override
        public void onDelete(int position, CcDocumentFileModel data) {
            if (StringUtils.isEmpty(summaryDocuments.get(position).getId())) {
                //本地添加
                summaryDocuments.remove(position);

                summaryDocumentView.setData(summaryPictures, true, summaryImageListener, summaryDocuments);
            } else {
                //后台数据
                requestDeleteFile(position, data);
            }
        }
    };

    /**
     * Listener for the editable summary pictures. Camera clicks do nothing here; pictures are
     * added through the file picker instead.
     */
    private RxImageGroup.OnCameraClickListener summaryImageListener = new RxImageGroup.OnCameraClickListener() {
        @Override
        public void onCameraClick(int showNum) {
        }

        @Override
        public void onImageClick(int indexRow, int indexCol, int item) {
            // Opens the pager viewer on every summary picture, starting at the tapped index and
            // stamping the watermark text.
            ViewPagerActivity.startWithUrlsAndText(getActivity(),
                    ListUtil.toArrayList(CcpApplyCompleteModel.getImagePathlist(summaryPictures, getActivity())),
                    item,
                    AcceptanceConstants.buildWatermarkText());
        }

        @Override
        public void bindImage(ImageView imageView, Object data) {
            CcDocumentFileModel file = (CcDocumentFileModel) data;
            // A local-only picture (no id) is loaded from its own path. An uploaded one is loaded
            // from the cache path CcFileUtil builds from id and file type, which is where
            // uploadSummaryFiles copies files after upload. If that file does not exist, the OSS
            // url is used instead.
            String imageUrl = StringUtils.isEmpty(file.getId()) ? file.getFilePath() : CcFileUtil.getInstance(BaseApplication.getInstance()).getFilePath(file.getId(), file.getFileType());
            File imageFile = new File(imageUrl);

            if (!FileUtils.isFileExists(imageFile)) {
                imageUrl = file.getOssUrl();
            }

            ImageLoader.loadTiffImage(getContext(), imageUrl, imageView);
        }

        @Override
        public boolean onDeleteItem(int indexRow, int indexCol, int item) {
            // Returns true only when the picture was removed locally, so the group can drop it
            // right away. A server-side picture returns false and disappears later, when
            // handleDeleteResult refreshes the view after the delete succeeds.
            boolean isDeleted = false;

            if (StringUtils.isEmpty(summaryPictures.get(item).getId())) {
                //本地添加
                summaryPictures.remove(item);

                isDeleted = true;
            } else {
                //后台数据
                requestDeleteFile(item, summaryPictures.get(item));
            }

            return isDeleted;
        }
    };

    /**
     * Read-only counterpart for the record's own pictures. Image binding and preview follow the
     * summary listener, but deletion is always refused by returning false.
     */
    private RxImageGroup.OnCameraClickListener fileImageListener = new RxImageGroup.OnCameraClickListener() {
        @Override
        public void onCameraClick(int showNum) {
        }

        @Override
        public void onImageClick(int indexRow, int indexCol, int item) {
            ViewPagerActivity.startWithUrlsAndText(getActivity(),
                    ListUtil.toArrayList(CcpApplyCompleteModel.getImagePathlist(filePictures, getActivity())),
                    item,
                    AcceptanceConstants.buildWatermarkText());
        }

        @Override
        public void bindImage(ImageView imageView, Object data) {
            CcDocumentFileModel file = (CcDocumentFileModel) data;
            String imageUrl = StringUtils.isEmpty(file.getId()) ? file.getFilePath() : CcFileUtil.getInstance(BaseApplication.getInstance()).getFilePath(file.getId(), file.getFileType());
            File imageFile = new File(imageUrl);

            if (!FileUtils.isFileExists(imageFile)) {
                imageUrl = file.getOssUrl();
            }

            ImageLoader.loadTiffImage(getContext(), imageUrl, imageView);
        }

        @Override
        public boolean onDeleteItem(int indexRow, int indexCol, int item) {
            return false;
        }
    };

    /**
     * Uploads uploadQueue[uploadIndex], then either moves to the next entry or submits. With a
     * queue of 3 files: index 0 succeeds, progress is set to 0 and the index becomes 1; index 1
     * succeeds, progress is set to 1 and the index becomes 2; index 2 equals size - 1, so the
     * dialog closes and submitApply runs with three ids in uploadedIds.
     */
    private void uploadSummaryFiles() {
        // The network check runs before every file, not just the first, so a connection lost
        // mid-queue stops the chain and re-enables the submit button.
        if (!((BaseActivity)getActivity()).isNetConnect()) {
            uploadDialog.dismiss();
            showMessage("网络未连接");
            submitButton.setEnabled(true);
            return;
        }

        // Submitting requires at least one summary picture or document, whether local or already
        // on the server. When both lists are empty, the user is asked to upload the meeting
        // summary instead.
        if (!summaryPictures.isEmpty() || !summaryDocuments.isEmpty()) {
            submitButton.setEnabled(false);
            //上传所有附件
            if (uploadQueue.isEmpty()) {
                uploadDialog.dismiss();

                submitApply();
            } else {
                String uploadUrl = C.getDmsUploadUrl();
                // The upload headers are built from the current file's path with the
                // "completionSummary" tag.
                Map<String, String> headers = ParamsManager.buildUploadFormHeaders(getActivity(), uploadQueue.get(uploadIndex).getFilePath(), "completionSummary");
                final File file = new File(uploadQueue.get(uploadIndex).getFilePath());

                HttpUtils.uploadFile(uploadUrl, file, headers, new TextResponseCallback() {
                    @Override
                    public void onTextReceived(String text) {
                        try {
                            JSONObject object = new JSONObject(text);
                            final String message = object.getString("message");
                            boolean isSuccess = object.getBoolean("success");

                            if (isSuccess) {
                                JSONObject dataObj = object.getJSONObject("data");
                                final String uploadId = dataObj.getString("id");

                                // Copies the uploaded file to the cache path keyed by the new id,
                                // so bindImage can later find it locally once the model carries
                                // that id.
                                CcFileUtil.copyFile(file.getAbsolutePath(),
                                        CcFileUtil.getInstance(BaseApplication.getInstance()).getFilePath(
                                                uploadId, uploadQueue.get(uploadIndex).getFileType()));
                                uploadedIds.put(uploadId);

                                // The index check and the recursive call run through
                                // runOnUiThread, so the dialog updates and uploadIndex changes
                                // happen on the UI thread.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (uploadIndex == uploadQueue.size() - 1) {
                                            uploadDialog.dismiss();
                                            //统一提交申请
                                            submitApply();
                                        } else {
                                            uploadDialog.setProgress(uploadIndex);
                                            uploadIndex = uploadIndex + 1;
                                            uploadSummaryFiles();
                                        }
                                    }
                                });
                            } else {
                                // success false stops the whole chain. Files already uploaded keep
                                // their ids only until the next click resets uploadedIds.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        uploadDialog.dismiss();
                                        //提示错误
                                        showMessage("附件上传失败: " + message);
                                        submitButton.setEnabled(true);
                                    }
                                });
                            }
                        } catch (final Exception e) {
                            e.printStackTrace();

                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    uploadDialog.dismiss();
                                    //提示错误
                                    showMessage(e.getMessage());
                                    submitButton.setEnabled(true);
                                }
                            });
                        }
                    }
                });
            }
        } else {
            uploadDialog.dismiss();

            showMessage("请上传会议纪要");
        }
    }
    /**
     * Posts the apply id, the checked departments as a JSON array and the uploaded summary ids. At
     * least one department must be checked, otherwise the request is not sent and submit is
     * re-enabled.
     */
    private void submitApply() {
        String url = C.getSubmitSummaryUrl();

        //获取选择的部门ID
        List<CcEmsOrgInfo> selectEmsOrgUserInfoList = this.roleCheckGroup.getCheckRoleList();
        if (ListUtil.sizeOf(selectEmsOrgUserInfoList) == 0) {
            showMessage("部门选择不能为空");
            submitButton.setEnabled(true);
            return;
        }

        String params = ParamsManager.buildDepartmentFileParams(getActivity(),
                applyModel.getId(),
                CcpApplyCompleteModel.getSelectEmsOrguserInfoJSONArrayForList(selectEmsOrgUserInfoList),
                uploadedIds);
        ((BaseActivity)getActivity()).showLoadDialog();
        HttpUtils.postAsync(getActivity(), url, params, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String text, Object obj) {
                ((BaseActivity)getActivity()).closeLoadDialog();
                //成功刷新本页面记录
                try {
                    JSONObject jsonObject = new JSONObject(text);
                    boolean isSuccess = jsonObject.getBoolean("success");

                    // On success the host activity is cast to CcpDetailActivity and reloads the
                    // record, which refreshes this page.
                    if (isSuccess) {
                        ((CcpDetailActivity) getActivity()).loadDetail(applyModel);
                    } else {
                        showMessage(jsonObject.optString("message"));
                        submitButton.setEnabled(true);
                    }

                } catch (JSONException exception) {
                    showMessage(exception.getMessage());
                    submitButton.setEnabled(true);
                }
            }

            @Override
            public void onError(String errorMessage, int errorCode, String requestObject) {
                ((BaseActivity)getActivity()).closeLoadDialog();
                showMessage(errorMessage);

                // Any error code other than 100005 lets the user retry. For 100005, the local
                // record is deleted, a SHEN_PING_JI_LU event with value 0 is posted, submit stays
                // disabled, and the activity finishes after 2000 ms unless it is already
                // finishing.
                if (errorCode != 100005) {
                    submitButton.setEnabled(true);
                } else {
                    applyModelMgr.deleteModel(applyModel);
                    EventBus.getDefault().post(new CcpEventBusMsg(CcpEventBusMsg.MsgTypeEnmu.SHEN_PING_JI_LU, 0));
                    submitButton.setEnabled(false);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!getActivity().isFinishing()) {
                                getActivity().finish();
                            }
                        }
                    }, 2000);
                }
            }
        });
    }

    /**
     * Fills every section from applyModel. Task type "1" gets editable department checks and an
     * editable summary area; types "2" and "3" get read-only displays. The string switches ignore
     * any other value.
     */
    private void bindData() {
        submitButton.setText("提交");

        switch (applyModel.getTaskType()) {
            case "1":
                this.roleCheckGroup.setFromApplyModel(applyModel, false);
                break;
            case "2":
                roleDisplayGroup.setContent(applyModel.getSelectEmsOrguserInfo());
                break;
            case "3":
                roleDisplayGroup.setContent(applyModel.getSelectEmsOrguserInfo());
                break;
        }
        //绑定审批记录
        flowLayout.setApproves(applyModel.getApprovesBean());
        verticalFlowLayout.populateApproveDetails(applyModel.getApprovesDetails());

        // Scrolls back to the top, since binding content can leave the scroll view positioned
        // further down.
        scrollView.smoothScrollTo(0, 0);

        //绑定基本信息
        baseView.bindModel(applyModel);

        showDates();
        showEngineers();

        //绑定附件
        switch (applyModel.getTaskType()) {
            case "1":
                summaryDocumentView.setData(summaryPictures, true, summaryImageListener, summaryDocuments);
                summaryDocumentView.setVisibility(View.VISIBLE);
                summaryDocumentView.setTitleVisibity(false);
                summaryDocumentView.setContentVisibity(true);

                fileDocumentView.setData(filePictures, false, fileImageListener, fileDocuments);
                break;
            case "2":
                fileDocumentView.setData(summaryPictures, false, summaryImageListener, summaryDocuments);
                summaryDocumentView.setVisibility(View.GONE);

                break;
            case "3":
                fileDocumentView.setData(summaryPictures, false, summaryImageListener, summaryDocuments);
                summaryDocumentView.setVisibility(View.GONE);
                break;
        }

        showCheckResults();

        // Integer.parseInt throws NumberFormatException for a non-numeric task type, so the type
        // must be a number string at this point.
        int taskType = Integer.parseInt(applyModel.getTaskType());
        // Submit is visible only for type 1. It is hidden again below when the record is not in
        // the approving state.
        submitButton.setVisibility(taskType == 1 ? View.VISIBLE : View.GONE);
        switch (taskType) {
            case 1:
                roleDisplayGroup.setVisibility(View.GONE);
                roleCheckGroup.setVisibility(View.VISIBLE);
                break;
            case 2:
                roleDisplayGroup.setVisibility(View.VISIBLE);
                roleCheckGroup.setVisibility(View.GONE);
                break;
            case 3:
                roleDisplayGroup.setVisibility(View.VISIBLE);
                roleCheckGroup.setVisibility(View.GONE);
                break;
        }

        if (!applyModel.isApproveing()) {
            submitButton.setVisibility(View.GONE);
        }
    }

    /**
     * Each result block is shown only when its submit date is non-empty: the preliminary block
     * uses the preliminary submit date, and the formal block uses the plan submit date. Only the
     * formal block shows its check group.
     */
    private void showCheckResults() {
        preliminaryResultView.setCheckGroupVisibity(false);
        preliminaryResultView.setTitleViewVisibity(true);

        if (!StringUtils.isEmpty(applyModel.getInfoSubmitPreliminaryDate())) {
            preliminaryResultView.setVisibility(View.VISIBLE);
            preliminaryResultView.setDataWithVideoModels("初验情况",
                    applyModel.getInfoSubmitPreliminaryDate(),
                    applyModel.getInfoPreliminaryResult(),
                    applyModel.getInfoPreliminaryRemarks(),
                    "验收照片",
                    "验收视频",
                    applyModel.getPreliminaryFiles(),
                    applyModel.getPreliminaryPicVideoFiles(),
                    applyModel.getPreliminaryVideoFiles());
        } else {
            preliminaryResultView.setVisibility(View.GONE);
        }

        formalResultView.setCheckGroupVisibity(true);
        formalResultView.setTitleViewVisibity(true);
        formalResultView.setTitleVisibityAble();

        if (!StringUtils.isEmpty(applyModel.getInfoSubmitPlanDate())) {
            formalResultView.setVisibility(View.VISIBLE);
            formalResultView.setDataWithVideoModels("正验情况",
                    applyModel.getInfoSubmitPlanDate(),
                    applyModel.getInfoResult(),
                    applyModel.getRemarks(),
                    "验收照片",
                    "验收视频",
                    applyModel.getFormalFiles(),
                    applyModel.getVideoPicFiles(),
                    applyModel.getVideoFiles());
        } else {
            formalResultView.setVisibility(View.GONE);
        }

        // When neither date is set, the whole result container is hidden. Otherwise its visibility
        // is left as the layout defines it.
        if (StringUtils.isEmpty(applyModel.getInfoSubmitPreliminaryDate()) &&
                StringUtils.isEmpty(applyModel.getInfoSubmitPlanDate())) {
            resultCheckGroup.setVisibility(View.GONE);
        }
    }

    /**
     * The preliminary-date row appears only when that date is non-empty. Opinion and plan date are
     * set even when empty.
     */
    private void showDates() {
        if (!TextUtils.isEmpty(applyModel.getInfoPreliminaryDate())) {
            preliminaryDateText.setText(applyModel.getInfoPreliminaryDate());
            findView(R.id.tvPreliminaryDateGroup).setVisibility(View.VISIBLE);
        } else {
            findView(R.id.tvPreliminaryDateGroup).setVisibility(View.GONE);
        }

        //验收意见
        opinionText.setText(applyModel.getInfoOpinion());
        planDateText.setText(applyModel.getInfoPlanDate());
    }

    /**
     * Appends "name," for each engineer, then strips one trailing comma. For engineers A and B the
     * text goes "A,B," then "A,B". An empty list leaves the text unchanged. Names are appended to
     * whatever text the view already holds.
     */
    private void showEngineers() {
        for (Role.DataBean engineerInfo : applyModel.getEngineerListInfo()) {
            engineerText.append((engineerInfo.getNameText() + ","));
        }
        if (engineerText.getText().toString().endsWith(",") ) {
            engineerText.setText(engineerText.getText().toString().substring(0, engineerText.getText().toString().length() - 1));
        }
    }

    private void initArguments() {
        // Reads the parcelable under "parcable". The loops below call methods on the result, so it
        // must be present.
        applyModel = getArguments().getParcelable("parcable");

        parseArguments();
        // Skips attachments whose delete flag is "true" or "1", then sorts the rest by the
        // isPicture flag. For example, flag "0" with isPicture "false" lands in summaryDocuments.
        for (CcDocumentFileModel file : applyModel.getSummaryFiles()) {
            if (!StringUtils.isEqual(file.getDeleteFlag(), "true") && !StringUtils.isEqual(file.getDeleteFlag(), "1")) {
                if (StringUtils.isEqual(file.getIsPicture(), "true")) {
                    summaryPictures.add(file);
                } else {
                    summaryDocuments.add(file);
                }
            }
        }

        for (CcDocumentFileModel file : applyModel.getFiles()) {
            if (!StringUtils.isEqual(file.getDeleteFlag(), "true") && !StringUtils.isEqual(file.getDeleteFlag(), "1")) {
                if (StringUtils.isEqual(file.getIsPicture(), "true")) {
                    filePictures.add(file);
                } else {
                    fileDocuments.add(file);
                }
            }
        }
    }

    private void initViews() {
        tipsPopWindow = new TipsPopWindow(getContext());
        //设置分割线头部
        groupToggle = (CheckedTextView)findView(R.id.shlc_title_tag);
        baseView = (CCBaseView)findView(R.id.baseView);
        // The scroll view's id comes from the support design library's R class, not the app's.
        scrollView = (CustomNetScrollView)findView(android.support.design.R.id.scrollView);

        engineerText = (TextView)findView(R.id.tvEngineer);
        preliminaryDateText = (TextView)findView(R.id.tvPreliminaryDate);
        opinionText = (TextView)findView(R.id.tvOption);
        planDateText = (TextView)findView(R.id.tvPlan);

        flowLayout = (HovztionalFlowLinearLayout)findView(R.id.hovztionFlowLinearLayout);
        verticalFlowLayout = (VertialFlowLinearLayout)findView(R.id.vertialFlowLinearLayout);
        verticalFlowLayout.setVertiaFlowLinerLayoutType(VertialFlowLinearLayout.VertiaFlowLinerLayoutType.JGYS);

        roleCheckGroup = (CcRoleMulitCheckViewGroup)findView(R.id.ccRoleMulitCheckViewGroup);
        roleDisplayGroup = (CcRoleMulitDisplayViewGroup)findView(R.id.roleMulitDisplayViewGroup);

        //初始化审批通过的可选择或显示角色
        switch (applyModel.getTaskType()) {
            case "1":
                roleCheckGroup.setVisibility(View.VISIBLE);
                roleDisplayGroup.setVisibility(View.GONE);

                break;
            case "2":
                roleCheckGroup.setVisibility(View.GONE);
                roleDisplayGroup.setVisibility(View.VISIBLE);
                break;
            case "3":
                roleCheckGroup.setVisibility(View.GONE);
                roleDisplayGroup.setVisibility(View.VISIBLE);
                break;
        }

        resultCheckGroup = findView(R.id.resultCheckGroup);
        preliminaryResultView = (CcCheckAcceptResultView)findView(R.id.checkAcceptResultView);
        formalResultView = (CcCheckAcceptResultView)findView(R.id.checkAcceptResultPreView);

        summaryDocumentView = (CcDocumentView)findView(R.id.ccDocumentView0);
        fileDocumentView = (CcDocumentView)findView(R.id.ccDocumentView);

        submitButton = (TextView)findView(R.id.tvSbumit);

        // Progress dialog shared by every upload in a submit chain.
        uploadDialog = DialogHelper.createTipDialog(getActivity(), "正在上传:");
        // Runs last because it may hide submitButton, which must already be assigned.
        initSignView();
    }

    /**
     * Deletes a server-side attachment identified by its dmskey. The response is handled by
     * handleDeleteResult; a transport error only shows a message, leaving the lists unchanged.
     */
    private void requestDeleteFile(final int position, final CcDocumentFileModel fileModel) {
        String deleteUrl = C.getDmsDeleteUrl();
        final Map<String, String> deleteHeaders = ParamsManager.buildAttachmentHeaders(getActivity(), fileModel.getDmskey());

        HttpUtils.postForm(getActivity(), deleteUrl, deleteHeaders, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String text, Object obj) {
                handleDeleteResult(text, fileModel, position);
            }

            @Override
            public void onError(String errorMessage, int errorCode, String requestObject) {
                showMessageOnUi("删除失败： " + errorMessage);
            }
        });
    }

    /**
     * Parsing, database deletion and model saving run on Schedulers.io(), and the result is
     * observed on the Android main thread. On success the record goes from the file table, from
     * applyModel (which is then saved with its files) and from the in-memory list, before the
     * summary view is rebuilt.
     */
    private void handleDeleteResult(final String text, final CcDocumentFileModel fileModel, final int position) {
        Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                try {
                    final JSONObject jsonObject = new JSONObject(text);
                    boolean isSuccess = jsonObject.getBoolean("success");

                    if (isSuccess) {
                        //删除附件记录
                        documentFileMgr.deleteModel(fileModel);
                        // 文件删除
                        applyModel.deleteDocument(fileModel);
                        applyModelMgr.saveWithFiles(applyModel);

                        //删除内存中的
                        if (FileUtils.isImage(fileModel.getFileType())) {
                            summaryPictures.remove(fileModel);
                        } else {
                            summaryDocuments.remove(fileModel);
                        }

                        subscriber.onCompleted();
                    } else {
                        subscriber.onError(new Throwable("删除失败"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber<Void>() {
            @Override
            public void onCompleted() {
                summaryDocumentView.setData(summaryPictures, true, summaryImageListener, summaryDocuments);
                showMessage("删除成功");
            }

            @Override
            public void onError(Throwable e) {
                // Used for both success false and JSON failures. The list and the view stay as
                // they were.
                showMessageOnUi("删除失败");
            }

            @Override
            public void onNext(Void aVoid) {
            }
        });
    }
    /**
     * Posts the message through runOnUiThread so it can be called from network callbacks.
     */
    private void showMessageOnUi(final String message) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showMessage(message);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK result is handled. The view refresh at the end runs for any such
        // result, whatever the request code.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == selectRequestCode) {
                selectedFilePaths = data.getStringArrayListExtra("SELECT_FILES");

                for (String filePath : selectedFilePaths) {
                    CcDocumentFileModel model;

                    File file = new File(filePath);
                    // Builds a local model with no id: the size is file.length() as a string, plus
                    // the name, an image flag of "true" or "false", the type from the name, the
                    // path, the record's task type and "0". Having no id marks it as local in the
                    // delete and bind logic.
                    model = new CcDocumentFileModel(file.length() + "", file.getName(), FileUtils.isImage(filePath) ? "true" : "false", CcDocumentFileModel.getType(file.getName()), filePath, applyModel.getTaskType(), "0");
                    if (FileUtils.isImage(filePath)) {
                        summaryPictures.add(model);
                    } else {
                        summaryDocuments.add(model);
                    }
                }
            }

            summaryDocumentView.setData(summaryPictures, true, summaryImageListener, summaryDocuments);
        }
    }

    /**
     * Opens the user picker for the department at this position with check type 2 and the record's
     * regional name. The picked users return through EventBus as CC_MUILT_DEPARTMENT_ROLE with the
     * same position.
     */
    @Override
    public void onRoleClick(int position, CcEmsOrgInfo unitInfo) {
        //显示部门选择界面
        int checkType = 2;
        boolean isNeedShowRole = true;

        EmsUserSelectActivity.startWithSelectedOrg(getActivity(),
                position,
                isNeedShowRole,
                true,
                C.getEmsUserListUrl(),
                applyModel.getRegionalName(),
                checkType,
                true,
                roleCheckGroup.getOrgInfo(position));
    }

    @Override
    public void onRoleChecked(int position, boolean isSelected) {
        // position indexes applyModel's org-user list, so it must follow the same order as the
        // items in roleCheckGroup.
        applyModel.getEmsOrgUserInfo().get(position).setIsSelect(isSelected);
    }

    @Override
    public void onRoleTouch(View view, String text, boolean isUp) {
        // The tip is shown while the role is pressed (isUp true) and dismissed otherwise.
        if (isUp) {
            tipsPopWindow.setText(text);
            tipsPopWindow.showNearView(view);
        } else {
            tipsPopWindow.dismiss();
        }
    }

    /**
     * greenrobot EventBus calls methods named onEventMainThread on the main thread for registered
     * subscribers. Only the department-users message type is handled; others are ignored.
     */
    public void onEventMainThread(CcpEventBusMsg msg) {
        if (msg.getMsgType() == CcpEventBusMsg.MsgTypeEnmu.CC_MUILT_DEPARTMENT_ROLE) {
            //获取下标
            int position = msg.getValue();

            //接收回来的user
            @SuppressWarnings("unchecked")
            List<CcEmsUserInfo> userList = (List<CcEmsUserInfo>) msg.getData();

            //设置值给多选View显示
            roleCheckGroup.setOrgUsers(userList, position);
        }
    }

    /**
     * Any exception is swallowed. Fields keep whatever was set before the failure, which starts as
     * false for showAddSign and null for itemsBean.
     */
    public void parseArguments() {
        try {
            showAddSign = getArguments().getBoolean("SHOWADDSIGN");
            String param = getArguments().getString(SignListActivity.SELECT_ITEM_KEY);
            itemsBean = JsonUtil.fromJson(param, ResponseVisaData.VisaData.ItemsBeanList.class);
        } catch (Exception ignore) {
        }
    }

    /**
     * The sign entry is shown only when showAddSign is true. Tapping it opens the sign list with
     * sign type code 7 and the parsed item. When the sign entry is shown, submit is hidden. Any
     * exception is swallowed.
     */
    private void initSignView() {
        try {
            View view = findView(R.id.view_sign);
            view.setVisibility(showAddSign ? View.VISIBLE : View.GONE);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SignListActivity.startWithItems(getActivity(), AddSignActivity.SIGN_TYPE_CODES[7], itemsBean);
                }
            });

            if (showAddSign) {
                submitButton.setVisibility(View.GONE);
            }
        } catch (Exception ignore) {
        }
    }
}
