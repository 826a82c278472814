/*
 * Drives a shared check-and-accept screen whose preliminary or final mode is chosen by
 * isPreliminary(). onCreate reads the application model from the intent and builds the views. It
 * then merges the server data with any local draft into checkBean and binds the result to views
 * and listeners. Photo, video and question edits change lists that are shared with checkBean, and
 * every deletion saves a draft. Submitting runs an asynchronous chain: upload files to OSS, post
 * the photo records, upload and post the videos, then submitCheck. Each step's result comes back
 * through onEventMainThread, which starts the next step. Subclasses supply extra views, data,
 * listeners, the draft bean and the base submit JSON.
 */
package com.alrebex.roomacceptance.ui.finishapply.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.recycleAdapter.click.BaseRecyclerAdapter;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.CcEmsOrgInfo;
import com.alrebex.roomacceptance.model.CcpApplyCompleteModel;
import com.alrebex.roomacceptance.model.CheckAndAcceptBean;
import com.alrebex.roomacceptance.model.FinishApplyQuestion;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.fileSelector.activity.SelectFilesDialogActivity;
import com.alrebex.roomacceptance.ui.finishapply.adapter.AddQuestionLvAdapter;
import com.alrebex.roomacceptance.ui.finishapply.adapter.CommonRvVideoAdapter;
import com.alrebex.roomacceptance.ui.finishapply.adapter.ShowPhotoAdapter;
import com.alrebex.roomacceptance.ui.finishapply.common.FinishApplyHttp;
import com.alrebex.roomacceptance.ui.finishapply.common.FinishApplyManager;
import com.alrebex.roomacceptance.ui.finishapply.common.FinishApplyUtil;
import com.alrebex.roomacceptance.ui.finishapply.common.OssFileHttp;
import com.alrebex.roomacceptance.ui.finishapply.common.UploadResultCallback;
import com.alrebex.roomacceptance.ui.finishapply.hdcamera.OssHelper;
import com.alrebex.roomacceptance.ui.finishapply.hdcamera.PhotoPathsCallback;
import com.alrebex.roomacceptance.ui.finishapply.hdcamera.PhotoSelector;
import com.alrebex.roomacceptance.ui.finishapply.hdcamera.proxy.HDCameraParams;
import com.alrebex.roomacceptance.ui.finishapply.hdcamera.record.VideoManager;
import com.alrebex.roomacceptance.ui.finishapply.photopost.FileEvent;
import com.alrebex.roomacceptance.ui.finishapply.photopost.ProblemEvent;
import com.alrebex.roomacceptance.ui.finishapply.widget.CommonConfirmDialog;
import com.alrebex.roomacceptance.ui.finishapply.widget.CommonDeleteDialog;
import com.alrebex.roomacceptance.ui.finishapply.widget.ConfirmListener;
import com.alrebex.roomacceptance.ui.progressapply.bean.CommonFilesBean;
import com.alrebex.roomacceptance.ui.progressapply.bean.base.BaseEvent;
import com.alrebex.roomacceptance.ui.progressapply.bean.base.EventResult;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.util.JsonUtil;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.wiget.CommonHeaderView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 竣工预验收、竣工验收的基类，包含相同的view及逻辑
 */
public abstract class AbsCheckActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Application record from the intent; initViews, initCheckBean and submitCheck all dereference
     * it, so the intent must carry it.
     */
    protected CcpApplyCompleteModel applyModel;
    protected ListView questionListView;
    protected AddQuestionLvAdapter questionAdapter;

    /**
     * After bindCheckData this is the same list object as checkBean's questions, so adding or
     * removing here also changes the bean.
     */
    protected List<FinishApplyQuestion> questions;

    protected TextView startDateTv;

    protected RadioGroup resultRadioGroup;
    /**
     * -1 means nothing chosen; 1 pass, 2 not passed, 3 needs re-editing. validateAndSubmit rejects
     * any value of 0 or below.
     */
    protected int checkResult = -1;

    protected EditText situationEt;
    protected RecyclerView photoRecyclerView;
    protected RecyclerView videoRecyclerView;
    protected ShowPhotoAdapter photoAdapter;
    protected CommonRvVideoAdapter videoAdapter;
    /**
     * Both file lists are replaced by checkBean's lists in bindCheckData; these empty lists only
     * exist until then.
     */
    protected ArrayList<CommonFilesBean> photoBeans = new ArrayList<>();
    protected ArrayList<CommonFilesBean> videoBeans = new ArrayList<>();
    protected CheckBox editCompletedCb;

    protected CheckAndAcceptBean checkBean;
    /**
     * Ids of deleted questions that already had a server id; sent as cleanProblemIds in
     * submitCheck. Unsaved questions have an empty id and are never added.
     */
    protected JSONArray cleanProblemIds = new JSONArray();

    public static final int REQUEST_CODE_SELECT_PHOTOS = 1001;
    public static final int REQUEST_CODE_QUESTION_PHOTOS = 1002;

    /**
     * Set by takePhotoListener just before the picker opens, and read when
     * REQUEST_CODE_QUESTION_PHOTOS returns, so photos go to the question that asked for them.
     */
    private FinishApplyQuestion currentQuestion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_firstcheck);
        // Order matters: initViews reads applyModel, and initCheckBean ends in bindCheckData,
        // which writes into the views created by initViews.
        loadApplyModel();
        initViews();
        initCheckBean();
    }

    private void loadApplyModel() {
        // A missing extra leaves applyModel null, and initViews then fails on
        // applyModel.getIsEntrustContract().
        applyModel = getIntent().getParcelableExtra("extra_bean");
    }

    private void initViews() {
        // 日期
        startDateTv = (TextView) findView(R.id.activity_firstcheck_startdate_tv);
        // The same getToday() value is sent as receptionDate when submitting.
        startDateTv.setText("实际开始日期： " + DateUtils3.getToday());

        // 验收结果
        resultRadioGroup = (RadioGroup) findView(R.id.activity_firstcheck_checkresult_radiogroup);

        // 验收情况
        situationEt = (EditText) findView(R.id.activity_firstcheck_checksituation_et);

        // 是否编辑完整
        editCompletedCb = (CheckBox) findView(R.id.activity_firstcheck_editcompleted_cb);

        // 验收照片
        photoRecyclerView = (RecyclerView) findView(R.id.activity_firstcheck_newphoto_rv);
        photoRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        photoAdapter = new ShowPhotoAdapter(this, true);
        photoRecyclerView.setAdapter(photoAdapter);

        // 验收视频
        videoRecyclerView = (RecyclerView) findView(R.id.activity_firstcheck_newvideo_rv);
        videoRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        videoAdapter = new CommonRvVideoAdapter(this, true);
        videoRecyclerView.setAdapter(videoAdapter);

        // 整改问题
        questionListView = (ListView) findView(R.id.activity_firstcheck_question_lv);
        questionAdapter = new AddQuestionLvAdapter(this);

        // A fixed engineering-department entry is always first in the department list; addQuestion
        // builds the same values as its default department.
        CcEmsOrgInfo engineerDep = new CcEmsOrgInfo();
        engineerDep.setEmsId("9999999");
        engineerDep.setDepName("工程部");

        List<CcEmsOrgInfo> list = new ArrayList<>();
        list.add(engineerDep);

        // Only final acceptance appends the departments selected in the model; preliminary mode
        // offers the engineering department alone.
        if (!isPreliminary()) {
            list.addAll(applyModel.getSelectEmsOrguserInfo());
        }

        questionAdapter.setEditing(applyModel.getIsEntrustContract());
        questionAdapter.setDepartments(list);
        questionAdapter.setOnTakePhotoListener(takePhotoListener);
        questionListView.setAdapter(questionAdapter);

        // Subclass hook, run after every base view and adapter exists.
        initSubclassViews();
    }

    protected abstract void initSubclassViews();

    /**
     * 记录checkBean和过程数据的初始化
     */
    private void initCheckBean() {
        // Subclasses return their locally stored draft here, or null when none exists; the draft
        // is applied after the server-based bean is built.
        CheckAndAcceptBean bean = buildCheckBean(applyModel);

        // Unless something has already assigned checkBean, it is built from the server model, with
        // files and questions split by mode through FinishApplyUtil.
        if (checkBean == null) {
            checkBean = new CheckAndAcceptBean();
            checkBean.setBussinessId(applyModel.getId());
            checkBean.setSubmitUser(UserSession.getUserId());
            checkBean.makeRealId();
            checkBean.setResult(applyModel.getResult());
            checkBean.setPreliminaryResult(applyModel.getPreliminaryResult());
            checkBean.setRemarks(applyModel.getRemarks());
            checkBean.setPreliminaryRemarks(applyModel.getInfoPreliminaryRemarks());
            List<CommonFilesBean> photoList = FinishApplyUtil.getPhotoFiles(applyModel, isPreliminary());
            List<CommonFilesBean> videoList = FinishApplyUtil.getVideoFiles(applyModel, isPreliminary());
            List<FinishApplyQuestion> questionList = FinishApplyUtil.getQuestions(applyModel, isPreliminary());

            checkBean.setPhotoBeans((ArrayList) photoList);
            checkBean.setVideoBeans((ArrayList) videoList);
            checkBean.setFinishApplyQuestions((ArrayList) questionList);
        }

        // 本地草稿优先使用
        if (bean != null) {
            checkBean.setResult(bean.getResult());
            checkBean.setPreliminaryResult(bean.getPreliminaryResult());
            checkBean.setRemarks(bean.getRemarks());
            checkBean.setPreliminaryRemarks(bean.getPreliminaryRemarks());

            List<CommonFilesBean> photoList = FinishApplyUtil.mergeFiles(bean.getDeletePhotos(), checkBean.getPhotoBeans(), bean.getPhotoBeans());
            checkBean.setPhotoBeans((ArrayList) photoList);

            List<CommonFilesBean> videoList = FinishApplyUtil.mergeActiveFiles(bean.getDeleteVideos(), checkBean.getVideoBeans(), bean.getVideoBeans());
            checkBean.setVideoBeans((ArrayList) videoList);

            List<FinishApplyQuestion> questionList = FinishApplyUtil.mergeQuestions(bean.getDeleteQuestions(), checkBean.getFinishApplyQuestions(), bean.getFinishApplyQuestions(), isPreliminary());
            checkBean.setFinishApplyQuestions((ArrayList) questionList);

            checkBean.setAllInfoEditCompleted(bean.isAllInfoEditCompleted());
        }

        bindCheckData();
    }

    protected abstract CheckAndAcceptBean buildCheckBean(CcpApplyCompleteModel model);

    /**
     * 绑定验收数据到View
     */
    private void bindCheckData() {
        // 绑定验收结果
        checkResult = isPreliminary() ? checkBean.getPreliminaryResult() : checkBean.getResult();
        switch (checkResult) {
            case 1:
                resultRadioGroup.check(R.id.activity_firstcheck_pass_radiobtn);
                break;
            case 2:
                resultRadioGroup.check(R.id.activity_firstcheck_nopass_radiobtn);
                break;
            case 3:
                resultRadioGroup.check(R.id.activity_firstcheck_needredit_radiobtn);
                break;
        }

        // 验收照片
        photoBeans = checkBean.getPhotoBeans();
        // The adapters get the same list objects that later adds and removes change, which is why
        // each change is followed by updateListData or setItems.
        photoAdapter.updateListData(photoBeans);

        // 验收视频
        videoBeans = checkBean.getVideoBeans();
        videoAdapter.updateListData(videoBeans);

        // 整改问题
        questions = checkBean.getFinishApplyQuestions();
        questionAdapter.setItems(questions);

        editCompletedCb.setChecked(checkBean.isAllInfoEditCompleted());

        // Listeners are bound only after the data, so restoring the checkbox or radio state does
        // not open the confirm dialog or fire the change handlers.
        bindSubclassData();

        bindListeners();
    }

    protected abstract void bindSubclassData();

    private void bindListeners() {
        // header
        CommonHeaderView commonHead = (CommonHeaderView) findView(R.id.common_head);
        commonHead.setHeaderListener(new CommonHeaderView.HeaderListener() {

            @Override
            public void clickRight2() {
            }

            @Override
            public void clickRight() {
            }

            @Override
            public void clickLeft() {
                onBackPressed();
            }
        });

        // 编辑完成检测
        editCompletedCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Only checking the box opens the dialog. Cancel unchecks it, which calls this
                // listener again with false and does nothing; confirm keeps it checked.
                if (isChecked) {
                    CommonConfirmDialog dialog = new CommonConfirmDialog(compoundButton.getContext());
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setTitle("提示");
                    dialog.setContent("勾选后，将默认全部验收人员都已完成验收任务，本次验收将提交至经理审核，请务必确认是否已全部验收完毕");

                    dialog.setConfirmListener(new ConfirmListener() {
                        @Override
                        public void onConfirm() {

                        }

                        @Override
                        public void onCancel() {
                            editCompletedCb.setChecked(false);
                        }
                    });
                    dialog.show();
                }
            }
        });

        // 验收结果选中
        resultRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Same id-to-number mapping that bindCheckData uses in the other direction.
                switch (checkedId) {
                    case R.id.activity_firstcheck_pass_radiobtn:
                        checkResult = 1;
                        break;
                    case R.id.activity_firstcheck_nopass_radiobtn:
                        checkResult = 2;
                        break;
                    case R.id.activity_firstcheck_needredit_radiobtn:
                        checkResult = 3;
                        break;
                }
            }
        });

        // 验收照片拍照
        findView(R.id.activity_firstcheck_newphoto_btn).setOnClickListener(this);
        // 验收视频录制
        findView(R.id.activity_firstcheck_newvideo_btn).setOnClickListener(this);

        // 删除问题
        questionAdapter.setOnDeleteListener(new AddQuestionLvAdapter.OnDeleteListener() {
            @Override
            public void onDelete(int position) {
                // New questions carry an empty id from addQuestion, so only questions already
                // stored on the server go into cleanProblemIds or trigger postRecordEvent.
                FinishApplyQuestion remove = questions.remove(position);
                if (!TextUtils.isEmpty(remove.getId())) {
                    cleanProblemIds.put(remove.getId());
                }
                // 保留删除的问题
                FinishApplyUtil.recordDeletion(remove.getId(), checkBean,
                        FinishApplyUtil.DeleteType.QUESTION);
                // Persists quietly; saveDraft(false) neither shows a toast nor closes the screen.
                saveDraft(false);
                questionAdapter.setItems(questions);
                questionAdapter.notifyDataSetChanged();

                if (!TextUtils.isEmpty(remove.getId())) {
                    FinishApplyUtil.postRecordEvent(applyModel);
                }
            }
        });

        // 查看照片
        photoAdapter.setClickItemListener(new BaseRecyclerAdapter.ItemClickListener() {
            @Override
            public void clickItem(int position) {
                // The viewer opens only when the photo's local file exists; otherwise a toast
                // shows the missing path.
                CommonFilesBean commonFilesBean = photoBeans.get(position);
                String localSavePath = commonFilesBean.getLocalSavePath();
                File file = new File(localSavePath);
                if (!file.exists()) {
                    ToastUtils.showToast(AbsCheckActivity.this, "file=" + file + "不存在！", Toast.LENGTH_SHORT);
                    return;
                }
                FinishApplyUtil.openImageViewer(mContext, photoBeans, position);
            }
        });

        // 视频播放监听
        videoAdapter.setClickItemListener(new BaseRecyclerAdapter.ItemClickListener() {
            @Override
            public void clickItem(int position) {
                CommonFilesBean commonFilesBean = videoBeans.get(position);

                // playVideo decides between playing directly and first fetching a URL.
                playVideo(commonFilesBean);

            }
        });

        // 删除照片
        photoAdapter.setDeleteListener(new UploadResultCallback() {
            @Override
            public void onResult(int position) {
                // Photos are removed right away, without the confirmation dialog that video
                // deletion uses. The local file is removed, the deletion is recorded in checkBean,
                // a delete request is sent, and the draft is saved.
                CommonFilesBean deleteFile = photoBeans.remove(position);
                FinishApplyUtil.deleteLocalFile(deleteFile);

                // 保留删除的照片
                FinishApplyUtil.recordDeletion(deleteFile.getId(), checkBean, FinishApplyUtil.DeleteType.PHOTO);
                FinishApplyHttp.INSTANCE.postDelete(AbsCheckActivity.this, deleteFile, -1);
                saveDraft(false);
                photoAdapter.updateListData(photoBeans);

                if (!TextUtils.isEmpty(deleteFile.getId())) {
                    FinishApplyUtil.postRecordEvent(applyModel);
                }
            }
        });

        // 删除视频
        videoAdapter.setOnDeleteListener(new UploadResultCallback() {
            @Override
            public void onResult(final int position) {
                // Removal waits for the dialog's OK; position is captured as final so the click
                // handler can use it later.
                CommonDeleteDialog dialog = new CommonDeleteDialog(AbsCheckActivity.this);
                dialog.setOkListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonFilesBean deleteFile = videoBeans.remove(position);

                        // 删除本地文件
                        FinishApplyUtil.deleteFileAndFrame(deleteFile);

                        // 删除接口
                        FinishApplyHttp.INSTANCE.postDelete(AbsCheckActivity.this, deleteFile, -1);

                        // 保留删除的视频
                        FinishApplyUtil.recordDeletion(deleteFile.getId(), checkBean, FinishApplyUtil.DeleteType.VIDEO);
                        saveDraft(false);
                        videoAdapter.updateListData(videoBeans);

                        if (!TextUtils.isEmpty(deleteFile.getId())) {
                            FinishApplyUtil.postRecordEvent(applyModel);
                        }
                    }
                });
                dialog.show();
            }
        });

        bindSubclassListeners();
    }

    protected abstract void bindSubclassListeners();

    /**
     * 播放视频
     *
     * @param commonFilesBean
     */
    private void playVideo(CommonFilesBean commonFilesBean) {
        // Plays when a local file exists or a videoUrl is already set. Otherwise it requests the
        // URL with sub-event 7; that event calls playVideo again with the file returned in the
        // event.
        String localPath = commonFilesBean.getLocalSavePath();

        // 若存在本地视频文件 则优先播放本地视频
        if (!TextUtils.isEmpty(localPath) && new File(localPath).exists()
                || !TextUtils.isEmpty(commonFilesBean.getVideoUrl())) {//访问地址
            VideoManager.INSTANCE.playVideo(this, commonFilesBean);
        } else {// 没本地视频地址 也没有云端下载地址  则请求oss网络地址
            showLoadDialog();
            FinishApplyHttp.INSTANCE.requestSingleOssVideoUrl(this, commonFilesBean, 7);
        }
    }

    @Override
    public void onClick(View v) {
        // onExtraClick runs for every click, including the two handled here, so subclasses see all
        // clicks on this listener.
        switch (v.getId()) {
            case R.id.activity_firstcheck_newphoto_btn:// 拍照
                choosePhotos();
                break;
            case R.id.activity_firstcheck_newvideo_btn:
                takeVideo();
                break;
        }
        onExtraClick(v);
    }

    protected abstract void onExtraClick(View v);

    /**
     * 添加整改问题
     */
    protected void addQuestion() {
        // The empty id marks the question as not yet stored on the server; acceptance type is "1"
        // for preliminary and "2" for final. The question starts expanded.
        FinishApplyQuestion question = new FinishApplyQuestion();
        question.setCreateUser(UserSession.getUserId());
        question.setAcceptanceType(isPreliminary() ? "1" : "2");
        question.setId("");
        question.setExpand(true);

        //构造部门信息默认为[工程部]
        if (isPreliminary() || applyModel.getIsEntrustContract()) {
            CcEmsOrgInfo ccEmsOrgInfo = new CcEmsOrgInfo();
            ccEmsOrgInfo.setEmsId("9999999");
            ccEmsOrgInfo.setDepName("工程部");
            question.setDepartment(ccEmsOrgInfo);
            question.setDiscoveryDepartNo(ccEmsOrgInfo.getEmsId());
            question.setDiscoveryDepartName(ccEmsOrgInfo.getDepName());
        }

        questions.add(question);

        questionAdapter.setItems(questions);
        questionAdapter.notifyDataSetChanged();
    }

    /**
     * 验证并提交
     *
     * @param flag true=提交,false=保存草稿
     * @return 校验是否通过
     */
    protected boolean validateAndSubmit(boolean flag) {
        // Checks run in order, and the first failure shows a toast and returns false: result,
        // situation text, at least one photo, at least one video, then the adapter's question
        // check when any questions exist.
        String situation = situationEt.getText().toString().trim();
        if (checkResult <= 0) {
            ToastUtils.showToast(this, "请确认验收结果是否合格", Toast.LENGTH_SHORT);
            return false;
        }
        if (TextUtils.isEmpty(situation)) {
            ToastUtils.showToast(this, "请填写验收情况", Toast.LENGTH_SHORT);
            return false;
        }
        if (photoBeans.isEmpty()) {
            ToastUtils.showToast(this, "请添加验收照片", Toast.LENGTH_SHORT);
            return false;
        }
        if (videoBeans.isEmpty()) {
            ToastUtils.showToast(this, "请添加验收视频", Toast.LENGTH_SHORT);
            return false;
        }

        if (questions != null && !questions.isEmpty()) {
            boolean state = questionAdapter.validateQuestions();
            if (!state) {
                return false;
            }
        }

        // 提交 预验收/验收 数据
        if (!flag) {
            saveDraft(true);
        } else {
            uploadOssFiles();
        }
        return true;
    }


    /**
     * 判断本地存在照片、视频帧、整改照片 是否都已经上传OSS
     * 不存在，再判断是否都已经上传Java
     */
    private void uploadOssFiles() {
        // Collects photos, question files and video frames still waiting for OSS upload. If any
        // exist, they are uploaded with sub-event 1, and that FileEvent leads to postPhotosToJava.
        // If none exist, the chain skips to posting photos or to the video steps, depending on
        // whether the records are already posted.
        List<CommonFilesBean> allOssNeedUploadFilesBeans = OssHelper.INSTANCE.getAllOssNeedUploadFilesBeans(photoBeans);

        List<FinishApplyQuestion> questionList = questions;
        for (FinishApplyQuestion question : questionList) {
            List<CommonFilesBean> allOssNeedUploadFilesBeans2 = OssHelper.INSTANCE.getAllOssNeedUploadFilesBeans(question.getFiles());
            allOssNeedUploadFilesBeans.addAll(allOssNeedUploadFilesBeans2);
        }

        // 视频帧数据
        List<CommonFilesBean> allOssVideoFramePhotoUploadFilesBeans = OssHelper.INSTANCE.getAllOssVideoFramePhotoUploadFilesBeans(videoBeans);
        if (allOssVideoFramePhotoUploadFilesBeans != null && !allOssVideoFramePhotoUploadFilesBeans.isEmpty()) {
            allOssNeedUploadFilesBeans.addAll(allOssVideoFramePhotoUploadFilesBeans);
        }

        // 检查照片是否已提交文件接口
        boolean photoIsPostToJava = OssHelper.INSTANCE.photoIsPostToJava(photoBeans)
                && OssHelper.INSTANCE.photoIsPostToJava(videoBeans);

        if (!allOssNeedUploadFilesBeans.isEmpty()) {
            showLoadDialog();
            OssFileHttp.INSTANCE.uploadOssPhotos(allOssNeedUploadFilesBeans, 1);
        } else {
            if (photoIsPostToJava) {
                // 照片已提交，继续处理视频
                uploadVideosOrPost();
            } else {
                postPhotosToJava();
            }
        }
    }

    /**
     * 验收照片、视频帧图片和整改照片-->上传Java接口
     */
    private void postPhotosToJava() {
        showLoadDialog();

        // Posts the records of acceptance photos, video frames and question photos in one request
        // with sub-event 8. That event copies the returned file ids into photoBeans and
        // videoBeans, then continues with uploadVideosOrPost.
        List<CommonFilesBean> allPostToJavaFileBeans = OssHelper.INSTANCE.getAllPostToJavaFileBeans(photoBeans);
        //视频帧图片
        List<CommonFilesBean> fileBeans = OssHelper.INSTANCE.getAllPostToJavaFilesBeansFromVideos(videoBeans);
        allPostToJavaFileBeans.addAll(fileBeans);

        //整改问题
        allPostToJavaFileBeans.addAll(OssHelper.INSTANCE.getAllPostToJavaFilesBeansFromQuestionList(questions));

        FinishApplyHttp.INSTANCE.postPhotos(this, allPostToJavaFileBeans, 8);
    }

    /**
     * 判断是视频文件是否已上传OSS，若没有先上传
     */
    private void uploadVideosOrPost() {
        // 获取所有需要上传的视频文件
        List<CommonFilesBean> allOssUploadVideosBeans = OssHelper.INSTANCE.getAllOssUploadVideosBeans(videoBeans);

        // 检查视频是否已提交文件接口
        boolean videoIsPostToJava = OssHelper.INSTANCE.videoIsPostToJava(videoBeans);

        // Uploaded videos come back as FileEvent 3, which reruns validateAndSubmit(true). The
        // whole chain is then checked again, and because the files are uploaded it continues to
        // postVideosToJava.
        if (!allOssUploadVideosBeans.isEmpty()) {
            showLoadDialog();
            OssFileHttp.INSTANCE.uploadOssVideosFiles(allOssUploadVideosBeans, 3);
        } else {
            if (videoIsPostToJava) {
                submitCheck();//提交预验收/验收数据
            } else {// 视频文件没有上传接口信息
                postVideosToJava();
            }
        }
    }

    /**
     * 上传视频文件路径
     */
    private void postVideosToJava() {
        JSONObject jsonObject = new JSONObject();
        List<CommonFilesBean> allVideosNeedPostToJavaFileBeans = OssHelper.INSTANCE.getAllVideosNeedPostToJavaFileBeans(videoBeans);
        // Goes straight to submitCheck when no video record is left to post, so the chain cannot
        // stall here.
        if (allVideosNeedPostToJavaFileBeans.isEmpty()) {// 所有视频都已提交,提交预验收/验收数据
            submitCheck();
            return;
        }
        showLoadDialog();
        JSONArray postOssVideosJSONArray = OssHelper.INSTANCE.getPostOssVideosJSONArray(allVideosNeedPostToJavaFileBeans);
        JsonUtil.putJson(jsonObject, "attachmentInfos", postOssVideosJSONArray);
        // Sub-event 5 comes back as a ProblemEvent, whose handler calls submitCheck.
        FinishApplyHttp.INSTANCE.postVideo(this, allVideosNeedPostToJavaFileBeans, jsonObject, 5);
    }

    /**
     * 拍视频
     */
    private void takeVideo() {
        // At most three videos in total; for example, with one video already added the camera may
        // take two more.
        int maxTakeVideoCount = 3 - videoBeans.size();

        if (maxTakeVideoCount <= 0) {
            ToastUtils.showToast(this, "最多上传3个视频", Toast.LENGTH_SHORT);
            return;
        }

        HDCameraParams params = new HDCameraParams();
        params.setMaxPhotoCount(maxTakeVideoCount);
        params.setRecordVideoMaxTime(10000);
        params.setFromPhotoAlbum(false);
        VideoManager.INSTANCE.takeVideoFromHdCamera(this, params, new PhotoPathsCallback() {
            @Override
            public void onPathsChanged(List<String> videoPaths, List<String> photoPaths) {
                Logger.debugWithTag("lq", "onVideoTaked videoPaths==" + videoPaths);
                if (videoPaths == null || videoPaths.isEmpty()) return;

                // The free slots are counted again when the camera returns, and extra paths are
                // dropped. For example, three paths with two free slots keep only the first two.
                int maxLength = 3 - videoBeans.size();

                List<String> originVideoPaths = new ArrayList<String>();

                if (videoPaths.size() > maxLength) {
                    originVideoPaths.addAll(videoPaths.subList(0, maxLength));
                } else {
                    originVideoPaths.addAll(videoPaths);
                }

                List<CommonFilesBean> commonFilesBeans = new ArrayList<CommonFilesBean>();

                for (int i = 0; i < originVideoPaths.size(); i++) {
                    CommonFilesBean filesBean = new CommonFilesBean();
                    filesBean.fillOssValue(originVideoPaths.get(i), true);
                    filesBean.setCreateUser(UserSession.getUserId());
                    filesBean.setIsPicture(false);
                    filesBean.setVideo(true);
                    // Assumes the frame path at the same index belongs to the video at that index,
                    // so photoPaths must be at least as long as the kept video paths.
                    filesBean.setVideoFramePath(photoPaths.get(i));
                    filesBean.makeOssFameKey();
                    filesBean.setBussinessId(applyModel.getId());

                    // 设置视频时长
                    int videoDurationByMediaPlayer = OssHelper.INSTANCE.getVideoDurationByMediaPlayer(
                            originVideoPaths.get(i));
                    String duration = FinishApplyUtil.formatDuration(videoDurationByMediaPlayer);
                    filesBean.setDuration(duration);

                    // The subclass hook sees each bean before it joins videoBeans.
                    onVideoAdded(filesBean);

                    commonFilesBeans.add(filesBean);
                }

                videoBeans.addAll(commonFilesBeans);
                videoAdapter.updateListData(videoBeans);
            }
        });
    }

    public abstract boolean isPreliminary();

    protected abstract void onVideoAdded(CommonFilesBean filesBean);

    /**
     * 选择验收照片
     */
    private void choosePhotos() {
        String rootPath = C.StoragePaths.IMG_DIR;
        Intent intent = new Intent(mContext, SelectFilesDialogActivity.class);
        intent.putExtra("ROOTPATH", rootPath);
        intent.putExtra("SUBPATH", "JunGongYanShou");
        intent.putExtra("PHOTONAMEPREFIX", "");
        intent.putExtra("isSelectFile", false);
        // Integer.MAX_VALUE leaves the picker without a count limit; the result returns under
        // REQUEST_CODE_SELECT_PHOTOS.
        intent.putExtra("maxTakePhotoCount", Integer.MAX_VALUE);
        startActivityForResult(intent, REQUEST_CODE_SELECT_PHOTOS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; missing data or a missing return_files list is ignored.
        if (Activity.RESULT_OK == resultCode) {
            if (REQUEST_CODE_SELECT_PHOTOS == requestCode && data != null) {
                ArrayList<String> localPhotoPaths = data.getStringArrayListExtra("return_files");
                if (localPhotoPaths == null) return;
                // The subclass hook receives the new photos before they are appended to photoBeans
                // and shown.
                List<CommonFilesBean> photos = PhotoSelector.INSTANCE.getHDLocalPhotos(localPhotoPaths, "");  // 获取高清大图文件
                onPhotosAdded(photos);
                photoBeans.addAll(photos);
                photoAdapter.updateListData(photoBeans);
            } else if (REQUEST_CODE_QUESTION_PHOTOS == requestCode && data != null) {
                ArrayList<String> localPhotoPaths = data.getStringArrayListExtra("return_files");
                if (localPhotoPaths == null) return;
                // Question photos go to the adapter for the question recorded in currentQuestion,
                // not into photoBeans.
                questionAdapter.addPhotos(currentQuestion, localPhotoPaths);
            }
        }
    }

    protected abstract void onPhotosAdded(List<CommonFilesBean> photos);

    public void onEventMainThread(BaseEvent baseEvent) {
        // Every event closes the loading dialog first; a failed event only shows its message. The
        // sub-event numbers match the codes passed with each request: ProblemEvent 1 submit, 2
        // save, 5 video records, 7 video URL, 8 photo records; FileEvent 1 photo upload, 3 video
        // upload.
        closeLoadDialog();
        if (baseEvent.getEventResult() == EventResult.FAILED) {
            ToastUtils.showToast(this, baseEvent.getMessage() + "", Toast.LENGTH_SHORT);
            return;
        }
        if (baseEvent instanceof ProblemEvent) {
            ProblemEvent event = (ProblemEvent) baseEvent;
            switch (baseEvent.getSubEventType()) {
                case 1://提交成功
                    ToastUtils.showToast(this, "提交成功", Toast.LENGTH_SHORT);
                    // 删除暂存
                    FinishApplyManager.INSTANCE.delete(checkBean, applyModel, isPreliminary());
                    FinishApplyUtil.postRecordEvent(applyModel);
                    finish();
                    break;
                case 2:// 保存成功
                    ToastUtils.showToast(this, "保存成功", Toast.LENGTH_SHORT);
                    finish();
                    break;
                case 5:// 视频提交Java接口成功
                    Logger.debugWithTag("lq", "POST_VIDEO_TO_JAVA success " + "videoIds==" + event.getProblemArray());
                    submitCheck();
                    break;
                case 7:// 获取视频OSS地址成功
                    Logger.debugWithTag("lq", "REQUEST_SINGLE_VIDEO_OSS_URL success!!! " + "videoUrl==" + baseEvent.getMessage());
                    CommonFilesBean currentFile = event.getCurrentFile();
                    playVideo(currentFile);
                    break;
                case 8:// 照片提交Java接口成功
                    ProblemEvent photosEvent = (ProblemEvent) baseEvent;
                    // The returned file records are synced into both lists, so video frames get
                    // their ids along with the photos before the video steps begin.
                    FinishApplyUtil.syncFileIds(photosEvent.getFileList(), photoBeans);

                    // 视频帧图片同样绑定返回的文件信息
                    FinishApplyUtil.syncFileIds(photosEvent.getFileList(), this.videoBeans);

                    // 照片上传java接口成功，继续上传视频
                    uploadVideosOrPost();

                    break;
            }
        }
        if (baseEvent instanceof FileEvent) {
            if (baseEvent.getEventResult() == EventResult.FAILED) return;
            switch (baseEvent.getSubEventType()) {
                case 1:
                    Logger.debugWithTag("lq", this + " UPLOAD_OSS_PHOTOS success!!");
                    // 照片上传OSS服务器成功  上传Java接口存储
                    postPhotosToJava();
                    break;
                case 3:
                    Logger.debugWithTag("lq", this + " UPLOAD_OSS_VIDEOS success!!");
                    // 视频/视频帧都已上传Oss,去提交
                    validateAndSubmit(true);
                    break;
            }
        }
    }


    /**
     * 提交到服务器
     */
    private void submitCheck() {

        // The subclass builds the base JSON; the common fields here are added on top of it, and
        // the shared keys are overwritten with the base-class values.
        JSONObject jsonObject = createSubmitJson();

        // 分别设置 手动输入信息
        JsonUtil.putJson(jsonObject, "cleanProblemIds", cleanProblemIds);
        JsonUtil.putJson(jsonObject, "id", applyModel.getId());
        JsonUtil.putJson(jsonObject, "receptionDate", DateUtils3.getToday());
        JsonUtil.putJson(jsonObject, "result", Integer.valueOf(checkResult));
        JsonUtil.putJson(jsonObject, "remarks", situationEt.getText().toString().trim());

        // fileIds lists the attachments from both the photos and the videos, using the ids synced
        // after the record posts.
        JSONArray files = OssHelper.INSTANCE.getAllPostAttachmentsJSONArray(photoBeans, videoBeans);

        JsonUtil.putJson(jsonObject, "fileIds", files);

        showLoadDialog();
        // Sub-event 1 returns as the ProblemEvent that deletes the draft and closes the screen.
        FinishApplyHttp.INSTANCE.postCheck(this, jsonObject, 1);
    }

    protected abstract JSONObject createSubmitJson();

    /**
     * 暂存到本地
     */
    private void saveDraft(boolean showSuccessToast) {
        // 刷新缓存数据
        CheckAndAcceptBean bean = getCurrentBean();

        bean.setPhotoBeans(photoBeans);
        bean.setVideoBeans(videoBeans);
        bean.setFinishApplyQuestions((ArrayList) questions);
        bean.setAllInfoEditCompleted(editCompletedCb.isChecked());

        boolean saved = FinishApplyManager.INSTANCE.insertOrReplace(bean, applyModel.getId(), isPreliminary());

        // With the toast, the screen finishes whether or not the save succeeded.
        if (showSuccessToast) {
            ToastUtils.showToast(this, saved ? "保存成功" : "保存失败", Toast.LENGTH_SHORT);
            finish();
        }
    }

    protected abstract CheckAndAcceptBean getCurrentBean();

    /**
     * Uses the same picker settings as choosePhotos but a different request code, and remembers
     * which question asked for photos.
     */
    private AddQuestionLvAdapter.OnTakePhotoListener takePhotoListener = new AddQuestionLvAdapter.OnTakePhotoListener() {

        @Override
        public void onTakePhoto(FinishApplyQuestion question) {
            currentQuestion = question;
            String rootPath = C.StoragePaths.IMG_DIR;
            Intent intent = new Intent(mContext, SelectFilesDialogActivity.class);
            intent.putExtra("ROOTPATH", rootPath);
            intent.putExtra("SUBPATH", "JunGongYanShou");
            intent.putExtra("PHOTONAMEPREFIX", "");
            intent.putExtra("isSelectFile", false);
            intent.putExtra("maxTakePhotoCount", Integer.MAX_VALUE);

            startActivityForResult(intent, REQUEST_CODE_QUESTION_PHOTOS);
        }
    };

}
