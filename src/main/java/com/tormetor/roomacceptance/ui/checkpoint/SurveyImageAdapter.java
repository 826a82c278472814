/*
 * Adapter that shows a list of ImageInfo entries as thumbnails with a caption, an optional delete
 * button and a tap that opens the image full screen. Thumbnails come from Glide, either from a
 * remote URL or from a local file path. On construction, each entry whose local file is missing
 * but which has an image id is fetched through AcceptanceApi. The result is written to a generated
 * local path and recorded as a QualityCheckAccessory row, and the entry's path is then switched to
 * that file. The download callbacks read project, surveyBean and problemCode only when a response
 * arrives, so these setters need to have run by then.
 */
package com.tormetor.roomacceptance.ui.checkpoint;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.CachedHolderAdapter;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.mgr.QualityCheckAccessoryMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.DownloadProblemImageInfo;
import com.alrebex.roomacceptance.model.ImageInfo;
import com.alrebex.roomacceptance.model.Project;
import com.alrebex.roomacceptance.model.QualityCheckAccessory;
import com.alrebex.roomacceptance.model.SurveyBean;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.ShowImageActivity;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.util.FileUtils;
import com.alrebex.roomacceptance.util.ImageNamedUtil;
import com.alrebex.roomacceptance.util.JsonUtil;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.StringUtils;

import java.io.File;
import java.util.Date;
import java.util.List;

public class SurveyImageAdapter extends CachedHolderAdapter<ImageInfo> {
    private Context context2;
    /**
     * Caption most recently generated for an entry without a description; overwritten each time
     * such an entry is bound.
     */
    private String lastDesc;
    /**
     * Prefix for generated captions: with prefix "A", the entry at position 2 gets "A_3".
     */
    private String namePrefix;
    /**
     * Fixed at construction; it controls both the delete button's visibility and whether a
     * confirmed delete takes effect.
     */
    private boolean deletable;

    public String getLastDesc() {
        return lastDesc;
    }

    public void setLastDesc(String lastDesc) {
        this.lastDesc = lastDesc;
    }

    public String getNamePrefix() {
        return namePrefix;
    }

    public void setNamePrefix(String namePrefix) {
        this.namePrefix = namePrefix;
    }

    public SurveyImageAdapter(Context context2, List<ImageInfo> data, boolean deletable) {
        super(data);
        this.context2 = context2;
        this.deletable = deletable;
        // Starts asynchronous downloads immediately, so responses can arrive after the adapter is
        // already displayed.
        downloadMissingImages(data);
    }

    @Override
    public SparseHolder createViewHolder(ViewGroup parent, int type) {
        View view = View.inflate(context2, R.layout.item_surver_image, null);
        return new ImageViewHolder(view);
    }

    public List<ImageInfo> getImages() {
        return this.items;
    }

    @Override
    public void bindViewHolder(SparseHolder holder, final int position) {
        ImageViewHolder holderView = (ImageViewHolder) holder;

        // The path is either a remote URL or a local file path; when it is empty, no image load is
        // issued.
        String Image = items.get(position).getPath();

        if (!TextUtils.isEmpty(Image)) {
            // A substring check, so both http and https count as remote, and so does any local
            // path containing "http".
            if (Image.contains("http")) {//网络地址，https或者http
                Glide.with(context2)
                        .load(items.get(position).getPath())
                        .placeholder(R.drawable.ic_launcher)
                        .into(holderView.imageView);
            } else {//本地地址
                // Local paths go through StringUtils.toLocalUri before they reach Glide.
                Glide.with(context2)
                        .load(StringUtils.toLocalUri(items.get(position).getPath()))
                        .placeholder(R.drawable.ic_launcher)
                        .into(holderView.imageView);
            }
        }

        //显示描述信息
        holderView.descText.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(items.get(position).getDesc())) {
            holderView.descText.setText(items.get(position).getDesc());
        } else {
            // Position is zero-based, hence the +1; the third entry with prefix "A" becomes "A_3".
            lastDesc = namePrefix + "_" + (position + 1);
            // Stores the generated caption on the entry, so it is kept when the entry is rebound
            // and is visible through getImages().
            items.get(position).setDesc(lastDesc);
            holderView.descText.setText(lastDesc);
        }

        holderView.deleteButton.setVisibility(deletable ? View.VISIBLE : View.GONE);

        holderView.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against a click when the button is hidden.
                if (!deletable) {
                    return;
                }
                CustomDialogHelper.showTwoButtonDialog(context2, "温馨提示", "确定删除该图片吗？", "删除", "取消",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (deletable) {
                                    // Removes by the position captured at bind time.
                                    // notifyDataSetChanged rebinds every row, so the listeners
                                    // pick up the shifted positions.
                                    items.remove(position);
                                    notifyDataSetChanged();

                                    // The listener fires only when the removal leaves the list
                                    // empty, and only if one has been set.
                                    if (items.size() == 0) {
                                        if (emptyListener != null) {
                                            emptyListener.onEmpty();
                                        }
                                    }
                                }
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
            }
        });

        holderView.imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context2,
                        ShowImageActivity.class);
                // Passes the entry's current path, URL or local, under the extra key "icon".
                intent.putExtra("icon", items.get(position).getPath());
                context2.startActivity(intent);
            }
        });

    }


    private class ImageViewHolder extends SparseHolder {
        ImageView imageView;
        ImageView deleteButton;
        TextView descText;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_image);
            deleteButton = (ImageView) itemView.findViewById(R.id.iv_delete);
            descText = (TextView) itemView.findViewById(R.id.tv_image_desc);
        }
    }

    /**
     * For each entry, downloads only when there is no existing local file and an image id is
     * present. Each such entry issues its own request, and any order of completion is handled
     * independently.
     */
    private void downloadMissingImages(List<ImageInfo> imageInfos) {

        if (imageInfos == null || imageInfos.size() == 0) {
            return;
        }

        final QualityCheckAccessoryMgr accessoryMgr = new QualityCheckAccessoryMgr(context2);
        for (int i = 0; i < imageInfos.size(); i++) {
            final ImageInfo imageInfo = imageInfos.get(i);
            // A URL path never exists as a File, so remote entries with an image id are also
            // fetched.
            boolean localExists = !TextUtils.isEmpty(imageInfo.getPath()) && new File(imageInfo.getPath()).exists();
            if (!localExists && !TextUtils.isEmpty(imageInfo.getImageId())) {
                AcceptanceApi.queryExtObject(UserSession.getUserId(context2), imageInfo.getImageId(), new StringCallBack.ResponseListener() {

                    @Override
                    public void onSuccess(String result, Object obj) {

                        Logger.debugWithTag("J", result);
                        try {
                            // Parses the JSON response; any parse or IO failure below falls
                            // through to the catch and leaves the entry unchanged.
                            DownloadProblemImageInfo info = JsonUtil.fromJson(result, DownloadProblemImageInfo.class);
                            ImageNamedUtil.PhotoParams params = new ImageNamedUtil.PhotoParams();
                            // The check date is the download time, not the time the photo was
                            // originally taken.
                            params.setCheckDate(DateUtils3.toDateString(new Date()));
                            params.setProjectdesc(surveyBean.getProjectDese());
                            params.setProjectCode(surveyBean.getProjectCode());
                            params.setUnitName(project.getUnitName());
                            params.setUnitcode(project.getUnitCode());
                            params.setBeanName(project.getBeansName());
                            params.setBeancode(project.getBeansCode());
                            params.setProjectclassifydesc(surveyBean.getProjectClassifDese());
                            params.setProjectclassifycode(surveyBean.getProjectClassifCode());
                            params.setCheckProjectdesc(surveyBean.getCheckProjectDese());
                            params.setCheckProjectcode(surveyBean.getCheckProjectCode());
                            // The target path is built by ImageNamedUtil from the project, unit,
                            // bean and check project fields gathered above.
                            String target = ImageNamedUtil.generateImagePath("ZLJC", params);
                            File photoFile = new File(target);
                            File grandDir = photoFile.getParentFile();
                            // Creates the missing parent directories before the file is written.
                            if (!grandDir.exists()) {
                                grandDir.mkdirs();
                            }

                            // Looks up any stored accessory with the same ext_obj_key and reuses
                            // the first match; otherwise a new row is created.
                            List<QualityCheckAccessory> list = accessoryMgr.listByKeys("ext_obj_key", imageInfo.getImageId());
                            QualityCheckAccessory accessory = list == null || list.isEmpty() ? null : list.get(0);
                            if (accessory == null) {
                                accessory = new QualityCheckAccessory();
                            }

                            // The row records the local file path together with the image id, the
                            // user and the entry's description.
                            accessory.setLocalPath(photoFile.getAbsolutePath());
                            accessory.setExt_obj_key(imageInfo.getImageId());
                            accessory.setProblemcode(project.getProjectCode());
                            accessory.setUserid(UserSession.getUserId(context2));
                            accessory.setAccessoryDesc(imageInfo.getDesc());
                            accessory.setProblemcode(problemCode);
                            // The row is saved before the file is written, so a failed write can
                            // leave a row pointing at a file that does not exist.
                            accessoryMgr.save(accessory);

                            //把数据保存为文件
                            FileUtils.saveFile(info.getData(), photoFile.getAbsolutePath());
                            // Pointing the entry at the new file makes the next bind load it
                            // locally, and a later adapter built from the same entries skips the
                            // download.
                            imageInfo.setPath(target);

                            // Refreshes every row; the qualified this is needed inside the
                            // anonymous listener.
                            SurveyImageAdapter.this.notifyDataSetChanged();

                        } catch (Exception e) {
                            // Errors are only printed; the entry keeps its previous path and is
                            // not retried.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String result, int code, String type) {
                        // Request errors are only printed to standard output.
                        System.out.println(result);
                    }
                });
            }
        }

    }

    /**
     * Optional; null means an emptied list is not reported.
     */
    private OnEmptyListener emptyListener;

    public void setEmptyListener(OnEmptyListener emptyListener) {
        this.emptyListener = emptyListener;
    }

    public interface OnEmptyListener {
        public void onEmpty();
    }

    /**
     * Read inside the download callback to fill the photo naming parameters.
     */
    private Project project;
    private SurveyBean surveyBean;


    public Project getProject() {
        return project;
    }

    public void setProject(Project project) {
        this.project = project;
    }

    public SurveyBean getSurveyBean() {
        return surveyBean;
    }

    public void setSurveyBean(SurveyBean surveyBean) {
        this.surveyBean = surveyBean;
    }

    public String getProblemCode() {
        return problemCode;
    }

    /**
     * Stored on each downloaded accessory row as its problem code.
     */
    public void setProblemCode(String problemCode) {
        this.problemCode = problemCode;
    }

    //隐患编号
    private String problemCode;
}
