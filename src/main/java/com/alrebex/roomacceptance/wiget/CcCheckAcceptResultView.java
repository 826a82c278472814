/*
 * Collapsible panel for one check result, showing a title toggle, a start time, zg text, detail
 * text and two RxImageGroups for images and videos. setData or setDataWithVideoModels stores the
 * texts and keeps only CcDocumentFileModel entries that pass the delete and picture test. It then
 * hands them to the groups with listeners that load cell images and handle taps. Each cell loads
 * from a local file when one exists and from the OSS URL otherwise. Tapping a video either plays a
 * parallel video model directly or asks the server for a play URL through loadAndPlayVideo, with a
 * loading dialog shown while the request runs.
 */
package com.alrebex.roomacceptance.wiget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.mgr.CcpDocumentFileModelMgr;
import com.alrebex.roomacceptance.model.CcDocumentFileModel;
import com.alrebex.roomacceptance.model.CcpApplyCompleteModel;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.base.dialog.LoadDialog;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.ViewPagerActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.params.AcceptanceConstants;
import com.alrebex.roomacceptance.ui.engineeringManagement.params.ParamsManager;
import com.alrebex.roomacceptance.ui.finishapply.hdcamera.record.VideoManager;
import com.alrebex.roomacceptance.ui.progressapply.bean.CommonFilesBean;
import com.alrebex.roomacceptance.util.DialogHelper;
import com.alrebex.roomacceptance.util.FileUtils;
import com.alrebex.roomacceptance.util.ImageLoader;
import com.alrebex.roomacceptance.util.ListUtil;
import com.alrebex.roomacceptance.util.NetworkUtils;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.CcFileUtil;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.http.HttpUtils;
import com.alrebex.roomacceptance.wiget.ccpImageGroup.imgPrivewGroup.RxImageGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * T is unconstrained, but only elements that are CcDocumentFileModel instances are displayed; the
 * filters in setData drop any others.
 */
public class CcCheckAcceptResultView<T> extends FrameLayout {


    private CheckedTextView checkBox;
    private View checkGroup;
    private View titleView;
    private TextView startTimeView;
    private TextView zgView;
    private TextView detailView;
    private RxImageGroup imageGroup;
    private RxImageGroup videoGroup;

    private String startTime;
    private String zgText;
    private String detailText;

    private String title;

    private LoadDialog loadDialog;

    private CcpDocumentFileModelMgr fileModelMgr;

    public CcCheckAcceptResultView(@NonNull Context context) {
        this(context, null);
    }

    public CcCheckAcceptResultView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The layout is inflated with no parent, so its root's layout parameters are not applied;
        // the root is then added as a child of this FrameLayout.
        View contentView = LayoutInflater.from(context).inflate((R.layout.cc_check_result_lay), null);
        addView(contentView);
        initViews();
        initListeners();
        // This manager is used only when a video cell is tapped.
        fileModelMgr = new CcpDocumentFileModelMgr(context);
    }

    /**
     * These are the filtered lists the groups display; the index passed back by a group's click
     * callback refers to a position in these lists.
     */
    private List<T> imageFiles = new ArrayList<>();
    private List<T> videoFiles = new ArrayList<>();
    /**
     * This list is matched to videoFiles by index and used only as a fallback when a tapped video
     * has no stored child record; setDataWithVideoModels replaces the reference rather than
     * filling it.
     */
    private List<T> videoModels = new ArrayList<>();

    private void initListeners() {
        // The box starts unchecked, so the result group starts hidden.
        checkBox.setChecked(false);
        checkGroup.setVisibility(checkBox.isChecked() ? VISIBLE : GONE);
        checkBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Visibility is computed from the state before toggling: when the box is unchecked
                // the group is shown and the box becomes checked, and the reverse when it is
                // checked, which keeps the two in step.
                boolean preValue = checkBox.isChecked();
                checkGroup.setVisibility(!checkBox.isChecked() ? VISIBLE : GONE);
                checkBox.setChecked(!preValue);
            }
        });
    }

    public void setCheckGroupVisibity(boolean visible) {
        checkGroup.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void initViews() {
        titleView = findViewById(R.id.titleView);
        checkBox = (CheckedTextView) findViewById(android.support.design.R.id.checkbox);
        checkGroup = findViewById(R.id.checkGroup);
        startTimeView = (TextView) findViewById(R.id.tvStartTime);
        zgView = (TextView) findViewById(R.id.tvZg);
        detailView = (TextView) findViewById(R.id.tvDetail);
        imageGroup = (RxImageGroup) findViewById(R.id.checkImgGroup);
        videoGroup = (RxImageGroup) findViewById(R.id.checkVideoGroup);
        loadDialog = DialogHelper.createLoadDialog(getContext());
    }

    /**
     * setData leaves videoModels as it was, so a video tap with no stored child record falls back
     * to the models last set, or to the error toast if none were set.
     */
    public void setData(String title, String startTime, String zgText, String detailText, String startString, String endString, List<T> imgList, List<T> videoList) {
        this.title = title;
        this.startTime = startTime;
        this.zgText = zgText;
        this.detailText = detailText;
        imageFiles.clear();
        for (T file : imgList) {
            if (file instanceof CcDocumentFileModel) {
                CcDocumentFileModel f = (CcDocumentFileModel) file;
                // An entry is kept only if its delete flag is neither "true" nor "1" and its
                // picture flag is "true"; for example, deleteFlag "0" with isPicture "true" is
                // shown, while deleteFlag "1" is skipped. The video loop below applies the same
                // test.
                if (!StringUtils.isEqual(f.getDeleteFlag(), "true") &&
                        !StringUtils.isEqual(f.getDeleteFlag(), "1") &&
                        StringUtils.isEqual(f.getIsPicture(), "true")) {
                    imageFiles.add(file);
                }
            }
        }
        videoFiles.clear();
        for (T file : videoList) {
            if (file instanceof CcDocumentFileModel) {
                CcDocumentFileModel f = (CcDocumentFileModel) file;
                if (!StringUtils.isEqual(f.getDeleteFlag(), "true") &&
                        !StringUtils.isEqual(f.getDeleteFlag(), "1") &&
                        StringUtils.isEqual(f.getIsPicture(), "true")) {
                    videoFiles.add(file);
                }
            }
        }

        checkBox.setText(this.title);
        startTimeView.setText(startTime);
        zgView.setText(zgText);
        detailView.setText(detailText);
        // Images go to a group set up with a description string and videos to a fixed group; both
        // listeners return false from onDeleteItem.
        imageGroup.setDataWithDesc(imageFiles, startString, imageListener);
        videoGroup.setDataFixed(videoFiles, endString, videoListener);
    }

    /**
     * Works the same as setData but also keeps videoModels, by reference, for the playback
     * fallback.
     */
    public void setDataWithVideoModels(String title, String startTime, String zgText, String detailText, String startString, String endString, List<T> imgList, List<T> videoList, List<T> videoModels) {
        this.title = title;
        this.startTime = startTime;
        this.zgText = zgText;
        this.detailText = detailText;
        imageFiles.clear();
        for (T file : imgList) {
            if (file instanceof CcDocumentFileModel) {
                CcDocumentFileModel f = (CcDocumentFileModel) file;
                if (!StringUtils.isEqual(f.getDeleteFlag(), "true") &&
                        !StringUtils.isEqual(f.getDeleteFlag(), "1") &&
                        StringUtils.isEqual(f.getIsPicture(), "true")) {
                    imageFiles.add(file);
                }
            }
        }
        videoFiles.clear();
        this.videoModels = videoModels;
        for (T file : videoList) {
            if (file instanceof CcDocumentFileModel) {
                CcDocumentFileModel f = (CcDocumentFileModel) file;
                if (!StringUtils.isEqual(f.getDeleteFlag(), "true") &&
                        !StringUtils.isEqual(f.getDeleteFlag(), "1") &&
                        StringUtils.isEqual(f.getIsPicture(), "true")) {
                    videoFiles.add(file);
                }
            }
        }

        checkBox.setText(this.title);
        startTimeView.setText(startTime);
        zgView.setText(zgText);
        detailView.setText(detailText);
        imageGroup.setDataWithDesc(imageFiles, startString, imageListener);
        videoGroup.setDataFixed(videoFiles, endString, videoListener);
    }

    public void setTitleViewVisibity(boolean visible) {
        titleView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Removes the toggle's drawables and makes it unclickable, so the user can no longer expand or
     * collapse the group.
     */
    public void setTitleVisibityAble() {
        checkBox.setCompoundDrawables(null, null, null, null);
        checkBox.setClickable(false);
    }

    private RxImageGroup.OnCameraClickListener imageListener = new RxImageGroup.OnCameraClickListener() {
        @Override
        public boolean onDeleteItem(int groupId, int subId, int maxNum) {
            return false;
        }

        @Override
        public void bindImage(ImageView img, Object data) {
            if (data instanceof CcDocumentFileModel) {
                CcDocumentFileModel f = (CcDocumentFileModel) data;
                // With no id, the model's own file path is used; with an id, CcFileUtil supplies
                // the path for that id and file type. If the path is null or names no existing
                // file, the OSS URL is used instead, and nothing is loaded when the final value is
                // empty.
                String requestUrl = StringUtils.isEmpty(f.getId()) ? f.getFilePath() :
                        CcFileUtil.getInstance(BaseApplication.getInstance()).getFilePath(f.getId(), f.getFileType());
                File file = requestUrl == null ? null : new File(requestUrl);
                if (file == null || !FileUtils.isFileExist(file)) {
                    requestUrl = f.getOssUrl();
                }
                if (!StringUtils.isEmpty(requestUrl)) {
                    ImageLoader.loadTiffImage(getContext(), requestUrl, img);
                }
            }

        }

        @Override
        public void onCameraClick(int index) {
        }

        @Override
        public void onImageClick(int groupId, int subId, int index) {
            // Opens the pager with the paths of all images, starting at the tapped index and
            // carrying watermark text.
            if (imageFiles.get(index) instanceof CcDocumentFileModel) {
                ViewPagerActivity.startWithUrlsAndText(getContext(),
                        ListUtil.toArrayList(CcpApplyCompleteModel.getImagePathlist((List) imageFiles, getContext())),
                        index, AcceptanceConstants.buildWatermarkText());
            }


        }
    };


    private RxImageGroup.OnCameraClickListener videoListener = new RxImageGroup.OnCameraClickListener() {
        @Override
        public boolean onDeleteItem(int groupId, int subId, int maxNum) {
            return false;
        }

        @Override
        public void bindImage(ImageView img, Object data) {
            if (data instanceof CcDocumentFileModel) {
                CcDocumentFileModel f = (CcDocumentFileModel) data;
                // Uses the same local-then-OSS rule as the image listener.
                String requestUrl = StringUtils.isEmpty(f.getId()) ? f.getFilePath() :
                        CcFileUtil.getInstance(BaseApplication.getInstance()).getFilePath(f.getId(), f.getFileType());
                File file = requestUrl == null ? null : new File(requestUrl);
                if (file == null || !FileUtils.isFileExist(file)) {
                    requestUrl = f.getOssUrl();
                }
                if (!StringUtils.isEmpty(requestUrl)) {
                    ImageLoader.loadTiffImage(getContext(), requestUrl, img);
                }
            }

        }

        @Override
        public void onCameraClick(int index) {
        }

        @Override
        public void onImageClick(int groupId, int subId, int index) {
            // The cast holds because the filter in setData only adds CcDocumentFileModel entries
            // to videoFiles.
            CcDocumentFileModel videoData = (CcDocumentFileModel) videoFiles.get(index);
            // Looks up stored file records whose parentId is this video's id; the first match
            // supplies the bucket and OSS key for playback through the server.
            List<CcDocumentFileModel> models = fileModelMgr.findByKeyValues5("parentId", videoData.getId());
            if (ListUtil.size(models) == 0) {
                // With no match, the model at the same index is played from its OSS URL, with its
                // OSS key passed as both bean arguments. For example, with 3 models and index 3
                // the size check fails and the error toast is shown instead.
                if (videoModels != null && videoModels.size() > 0 && videoModels.size() > index) {
                    CcDocumentFileModel model = (CcDocumentFileModel) videoModels.get(index);
                    CommonFilesBean bean = new CommonFilesBean(model.getOssKey(), model.getOssKey());
                    bean.setVideoUrl(model.getOssUrl());
                    VideoManager.INSTANCE.playVideo(getContext(), bean);
                } else {
                    ToastUtils.showShort(getContext(), "视频数据异常");
                }
            } else {
                CcDocumentFileModel file = models.get(0);
                loadAndPlayVideo(file.getBucketName(), file.getOssKey());
            }
        }
    };

    /**
     * 加载后播放视频
     */
    private void loadAndPlayVideo(String bucket, String ossKey) {
        // The method returns before the dialog is shown, so no dialog is left open while offline.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            ToastUtils.showShort(getContext(), "网络连接失败");
            return;
        }
        loadDialog.show();
        String url = C.getVideoPlayUrl();
        String params = ParamsManager.buildBucketKeyParams(getContext(), bucket, ossKey);
        // Both callbacks dismiss the loading dialog first, so it closes on success, on error and
        // on a body that fails to parse.
        HttpUtils.postAsync(getContext(), url, params, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String res, Object tag) {
                loadDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    // The response must be a JSON object with a boolean success and the play URL
                    // as a string in data; when success is false, nothing plays and no message is
                    // shown.
                    if (jsonObject.getBoolean("success")) {
                        String playUrl = jsonObject.getString("data");
                        CommonFilesBean bean = new CommonFilesBean(ossKey, bucket);
                        bean.setVideoUrl(playUrl);
                        VideoManager.INSTANCE.playVideo(getContext(), bean);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String res, int code, String msg) {
                loadDialog.dismiss();
                // Shows the response body when present, otherwise a generic failure text.
                ToastUtils.showShort(getContext(), res == null ? "请求失败" : res);
            }
        });
    }
}
