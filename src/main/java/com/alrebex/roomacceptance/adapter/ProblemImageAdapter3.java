/*
 * Grid adapter for problem photos whose cells each resolve an image source in a fixed order. It
 * tries the item's own path, then a saved local accessory file found by image id, then the item's
 * URL, and otherwise downloads the image through the API. A downloaded image is written to a file,
 * recorded as a local accessory and loaded into the cell, and its path is stored back on the item.
 * The shared images list is changed in place by these paths, by default captions and by confirmed
 * deletions. Tapping an image opens a full-screen pager over every image's source, starting at the
 * tapped position.
 */
package com.alrebex.roomacceptance.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.mgr.LocalAccessoryInfoMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.DownloadProblemImageInfo;
import com.alrebex.roomacceptance.model.ImageInfo;
import com.alrebex.roomacceptance.model.LocalAccessoryInfo;
import com.alrebex.roomacceptance.model.Project;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.ViewPagerActivity;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.util.FileUtil;
import com.alrebex.roomacceptance.util.FileUtils;
import com.alrebex.roomacceptance.util.ImageNamedUtil;
import com.alrebex.roomacceptance.util.JsonUtil;
import com.alrebex.roomacceptance.util.ListUtil;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.wiget.GridViewChild;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ProblemImageAdapter3 extends BaseAdapter {

    //图片删除接口
    public interface OnDeleteClickListener {
        /**
         * Called with checked set to true and the position that was bound when the delete button
         * was set up.
         */
        void onDeleteClick(boolean checked, int position);
    }

    /**
     * Controls whether the delete button is shown, and is checked again when the deletion is
     * confirmed.
     */
    private boolean deletable;
    private List<ImageInfo> images;
    private Context context;
    /**
     * Holds the caption most recently generated in getView, so a value given through setDesc2 is
     * overwritten by the next default caption.
     */
    private String desc;
    /**
     * Used as the first part of default captions; a null prefix yields captions like "null_1".
     */
    private String descPrefix;
    private int layoutRes;
    /**
     * Supplies the project name and code for the file path of downloaded images; when it is null
     * those fields stay unset on the naming parameters.
     */
    private Project project;

    public Project getProject() {
        return project;
    }

    public void setProject(Project project) {
        this.project = project;
    }

    public String getDescPrefix() {
        return descPrefix;
    }

    public void setDescPrefix(String descPrefix) {
        this.descPrefix = descPrefix;
    }


    public void setDesc2(String desc) {
        this.desc = desc;
    }


    public ProblemImageAdapter3(Context context, List<ImageInfo> images, boolean
            deletable) {
        super();
        this.context = context;
        this.deletable = deletable;
        this.layoutRes = R.layout.item_problem_image;
        this.images = images;
    }

    public ProblemImageAdapter3(Context context, int layoutRes, List<ImageInfo> images,
                                boolean deletable) {
        super();
        this.context = context;
        this.deletable = deletable;
        this.layoutRes = layoutRes;
        this.images = images;
    }

    @Override
    public int getCount() {

        // A null or empty list reports zero cells, so getView is never asked for a position.
        return images != null && !images.isEmpty() ? images.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // No item or id is exposed through the adapter, so callers have to read the images list
        // they passed in.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // A view is inflated only when none is recycled, and its holder travels in the tag so
            // reused views skip the lookups.
            convertView = View.inflate(context, R.layout.item_problem_image, null);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.iv_image);
            holder.deleteLayout = (FrameLayout) convertView.findViewById(R.id.fr_delete);
            holder.descView = (TextView) convertView.findViewById(R.id.tv_image_desc);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The parent must be a GridViewChild or the cast throws. During its measuring pass the
        // view is returned unbound, so no image load or download starts just to measure cell size.
        if (((GridViewChild) parent).measuring)
            return convertView;
        final ImageInfo imageInfo = images.get(position);
        String thumbUrl = "";
        if (!TextUtils.isEmpty(imageInfo.getPath())) {
            thumbUrl = imageInfo.getPath();
        } else {
            final String imgId = imageInfo.getImageId();

            // A local record found by image id is used only if its path is non-empty and the file
            // still exists; otherwise the URL or a new download is used.
            LocalAccessoryInfo localAccessoryInfo =
                    LocalAccessoryInfoMgr.getInstance().findByKeys("ext_obj_key", imgId);
            if (null != localAccessoryInfo &&
                    !TextUtils.isEmpty(localAccessoryInfo.getLocalPath())
                    && FileUtil.fileExists
                    (localAccessoryInfo.getLocalPath())) {
                thumbUrl = localAccessoryInfo.getLocalPath();
            } else {
                if (!TextUtils.isEmpty(imageInfo.getUrl())) {
                    thumbUrl = imageInfo.getUrl();
                } else {

                    // The callback loads into this holder's image view as it is when the response
                    // arrives, which may be showing another position if the row was recycled
                    // meanwhile.
                    final ViewHolder holder2 = holder;
                    //本地不存在去请求下载图片
                    AcceptanceApi.queryExtObject(UserSession.getUserId(context),
                            imgId, new StringCallBack.ResponseListener() {

                                @Override
                                public void onSuccess(String json, Object data) {

                                    Logger.debugWithTag("J", json);
                                    try {
                                        //获取对象
                                        DownloadProblemImageInfo mobileImage =
                                                JsonUtil.fromJson(json,
                                                        DownloadProblemImageInfo.class);
                                        //bitmap存储到本地，开始加载进控件
                                        ImageNamedUtil.PhotoParams photoParams =
                                                new ImageNamedUtil.PhotoParams();
                                        // The date in the file name is the time of the download,
                                        // not a date taken from the image or problem.
                                        photoParams.setCheckDate(DateUtils3
                                                .toDateString(new Date()));
                                        if (null != project) {
                                            photoParams.setProjectdesc(project
                                                    .getName());
                                            photoParams.setProjectCode(project
                                                    .projectCode);
                                        }
                                        // The path is generated from a fixed category label plus
                                        // the naming parameters, and its parent folders are
                                        // created just below if they are missing.
                                        String fileName =
                                                ImageNamedUtil.generateImagePath
                                                        ("重大质量问题",
                                                                photoParams);
                                        File file = new File(fileName);
                                        File parentFile = file.getParentFile();
                                        if (!parentFile.exists())
                                            parentFile.mkdirs();

                                        //添加质检本地图片
                                        LocalAccessoryInfoMgr
                                                localAccessoryInfoMgr =
                                                new LocalAccessoryInfoMgr
                                                        (context);
                                        // The record is saved before the file is written. If
                                        // writing then fails, the record points at a missing file,
                                        // and the existence check above skips it so a later bind
                                        // downloads again.
                                        LocalAccessoryInfo localAccessoryInfo =
                                                new
                                                        LocalAccessoryInfo();

                                        localAccessoryInfo.setLocalPath(file
                                                .getAbsolutePath());
                                        localAccessoryInfo.setExt_obj_key
                                                (imgId);
                                        localAccessoryInfoMgr.save
                                                (localAccessoryInfo);

                                        //将下载的数据写入图片文件
                                        FileUtils.writeToFile(mobileImage.getData(), file
                                                .getAbsolutePath());

                                        //图片加载
                                        com.bumptech.glide.Glide.with(context)
                                                .load(file.getAbsolutePath())
                                                .placeholder(R.drawable
                                                        .ic_launcher)
                                                .into(holder2.imageView);

                                        // Storing the path on the item makes later binds and the
                                        // pager use the file directly, without a lookup or another
                                        // download.
                                        imageInfo.setPath(file
                                                .getAbsolutePath());
                                    } catch (Exception e) {
                                        // Any failure while parsing, saving or writing is only
                                        // printed, and the error callback does nothing, so the
                                        // cell keeps whatever Glide showed for the empty source.
                                        e.printStackTrace();
                                    }
                                }


                                @Override
                                public void onError(String tag, int errorNo, String strMsg) {

                                }
                            });
                }

            }


        }
        // While a download is pending thumbUrl is still empty here; the saved file is loaded into
        // the same view by the callback later.
        com.bumptech.glide.Glide.with(context).load(thumbUrl).into(holder.imageView);
        // Captions are computed and stored on the items, but the caption view is always left
        // hidden.
        holder.descView.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(images.get(position).getDesc())) {
            holder.descView.setText(images.get(position).getDesc());
        } else {
            // A missing caption becomes prefix, underscore and one-based position. For example,
            // prefix "P" at position 2 gives "P_3", and because it is stored on the item, it keeps
            // that caption after earlier items are removed.
            desc = descPrefix + "_" + (position + 1);
            images.get(position).setDesc(desc);
            holder.descView.setText(desc);
        }
        holder.deleteLayout.setVisibility(deletable ? View.VISIBLE : View.GONE);
        holder.deleteLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CustomDialogHelper.showTwoButtonDialog(context, "温馨提示", "确定删除该图片吗？", "删除", "取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                                // Checking the flag again means that if deletion was switched off
                                // while the dialog was open, confirming removes nothing.
                                if (deletable) {
                                    if (deleteListener != null) {
                                        deleteListener.onDeleteClick(true, position);
                                    }
                                    if (removeListener != null) {
                                        // Both listeners are notified before the removal, so they
                                        // can still read the item at the position captured when
                                        // the cell was bound.
                                        removeListener.onImageRemoved(images.get
                                                (position));
                                    }
                                    images.remove(position);
                                    notifyDataSetChanged();
                                }
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });


            }
        });

        // Builds one source per image in list order, using an empty string when an image has none,
        // so indices line up with grid positions and the pager opens at the tapped image. Unlike
        // getView, the local record is used here without checking that its file exists.
        holder.imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                List<String> imageUrls = new ArrayList<>();
                for (ImageInfo i : images) {
                    String thumbUrl = "";
                    if (!TextUtils.isEmpty(i.getPath())) {
                        thumbUrl = i.getPath();
                        imageUrls.add(i.getPath());
                    } else {
                        String imgId = i.getImageId();

                        LocalAccessoryInfo localAccessoryInfo =
                                LocalAccessoryInfoMgr.getInstance().findByKeys("ext_obj_key", imgId);
                        if (null != localAccessoryInfo) {
                            thumbUrl = localAccessoryInfo.getLocalPath();
                            imageUrls.add(thumbUrl);
                        } else if (!TextUtils.isEmpty(i.getUrl())) {
                            imageUrls.add(i.getUrl());
                        } else {
                            imageUrls.add("");

                        }

                    }

                }


                ViewPagerActivity.startWithUrls(context, ListUtil.toArray(imageUrls),
                        position);
            }
        });
        return convertView;
    }

    private OnDeleteClickListener deleteListener;
    OnImageRemovedListener removeListener;

    /**
     * Refreshes every cell so delete buttons appear or disappear immediately.
     */
    public void setDeletable(boolean deletable) {
        this.deletable = deletable;
        notifyDataSetChanged();
    }

    /**
     * Receives the removed image just before it is taken out of the list.
     */
    public interface OnImageRemovedListener {
        void onImageRemoved(ImageInfo imageInfo);
    }

    public void setRemoveListener(OnImageRemovedListener removeListener) {
        this.removeListener = removeListener;
    }

    class ViewHolder {
        ImageView imageView;
        FrameLayout deleteLayout;
        TextView descView;
    }
}
