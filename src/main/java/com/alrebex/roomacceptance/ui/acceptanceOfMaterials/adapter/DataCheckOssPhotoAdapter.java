/*
 * Photo grid that shows local files and OSS objects. String items are paths, drawn only when the
 * file exists. Bean items are tried at their saved local path, then at the path OssHelper derives,
 * and otherwise downloaded to that derived path, with downloadingKeys holding the keys in flight.
 * A successful download repaints the view still tagged with its key and posts a FileEvent. Delete
 * buttons either report to OnPhotoClickListener or remove the item, calling postDelete for
 * CommonFilesBean items while OSS is enabled.
 */
package com.alrebex.roomacceptance.ui.acceptanceOfMaterials.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.mgr.AppSettings;
import com.alrebex.roomacceptance.model.DataCheckCommonFilesBean;
import com.alrebex.roomacceptance.ui.finishapply.common.FinishApplyHttp;
import com.alrebex.roomacceptance.ui.finishapply.photopost.FileEvent;
import com.alrebex.roomacceptance.ui.finishapply.hdcamera.OssHelper;
import com.alrebex.roomacceptance.ui.progressapply.bean.CommonFilesBean;
import com.alrebex.roomacceptance.util.BatchTransfer;
import com.alrebex.roomacceptance.util.EventBusHelper;
import com.alrebex.roomacceptance.util.ImageLoader;
import com.alrebex.roomacceptance.util.Logger;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 资料审批总图片控件
 * <p/>
 * 可通过加载文件类型来区分是，1：只显示选择的本地图片，2：下载OSS上的图片
 * 需要OSS 监听 添加FileEvent事件
 */
public class DataCheckOssPhotoAdapter extends CommonRvAdapter {

    private static final String TAG = "DataCheckOssPhotoAdapter";
    /**
     * Read on each bind, so a change through setShowDelete shows only once rows are rebound.
     */
    private boolean mShowDelete = false;
    /**
     * Checked only in deleteOnePhoto; it does not affect downloading.
     */
    private boolean mOssEnabled = true;

    public DataCheckOssPhotoAdapter(Context context) {
        super(context);
    }

    /**
     * @param context
     * @param showDelete 是否显示可删除按钮
     */
    public DataCheckOssPhotoAdapter(Context context, boolean showDelete) {
        super(context);
        mShowDelete = showDelete;
    }

    public boolean isOssEnabled() {
        return mOssEnabled;
    }

    /**
     * 关闭后删除照片时不再调用postDelete。
     */
    public void setOssEnabled(boolean mOssEnabled) {
        this.mOssEnabled = mOssEnabled;
    }

    @Override
    protected void convert(ViewHolder holder, Object item, final int position) {

        if (!mShowDelete) {
            // INVISIBLE rather than GONE keeps the button's space, so cells line up whether or not
            // deletion is offered.
            holder.getView(R.id.adapter_commonshowphoto_delete_btn).setVisibility(View.INVISIBLE);
        } else {
            holder.getView(R.id.adapter_commonshowphoto_delete_btn).setVisibility(View.VISIBLE);
            // The click listener later reads this tag, so it holds the position as of this bind.
            holder.getView(R.id.adapter_commonshowphoto_delete_btn).setTag(position);
            holder.getView(R.id.adapter_commonshowphoto_delete_btn).setOnClickListener(deleteClickListener);
        }

        // 末行显示样式
        int lastRowHeadPostion = (getItemCount() - 1) / 4 * 4;

        // 末行显示样式
        if (lastRowHeadPostion <= position && (lastRowHeadPostion + 4) > position) {
            // Rows are four cells wide and the last row starts at (count - 1) / 4 * 4. With 10
            // items that is 8, so positions 8 and 9 get no bottom margin and earlier rows get 5dp.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.getView(R.id.adapter_commonshowphoto_panel).getLayoutParams();
            params.bottomMargin = 0;
            holder.getView(R.id.adapter_commonshowphoto_panel).setLayoutParams(params);
        } else {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.getView(R.id.adapter_commonshowphoto_panel).getLayoutParams();
            params.bottomMargin = (int) mContext.getResources().getDimension(R.dimen._5dp);
            holder.getView(R.id.adapter_commonshowphoto_panel).setLayoutParams(params);
        }


        // 其他样式
        ImageView imageView = (ImageView) holder.getView(R.id.adapter_commonshowphoto_icon_iv);
        // The loading drawable is set first so a recycled view never shows an earlier photo while
        // this one is looked up or downloaded.
        imageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.common_picture_loading));
        // The tag carries the bean's OSS key, or null for paths, so a later download callback
        // paints only a view still bound to the same key.
        imageView.setTag(R.id.adapter_commonshowphoto_icon_iv,
                item instanceof DataCheckCommonFilesBean ? ((DataCheckCommonFilesBean) item).getOssKey() : null);

        // 加载显示文件列表，需要先判断 文件是否存在。
        if (item instanceof String) {
            String path = (String) item;
            if (!TextUtils.isEmpty(path)) {
                File localFile = new File(path);
                if (localFile.exists()) {
                    // A missing or empty path leaves the loading drawable in place.
                    ImageLoader.loadImageWithPlaceholders(mContext, path, imageView);
                }
            }
        } else if (item instanceof DataCheckCommonFilesBean) {
            final DataCheckCommonFilesBean bean = (DataCheckCommonFilesBean) item;

            // A download for this key is already running; this view keeps the loading drawable,
            // and only the success callback fills the view that download was started with, if that
            // view is still bound to this key.
            if (downloadingKeys.indexOfValue(bean.getOssKey()) != -1) {
                return;
            }

            String localSavePath = bean.getLocalSavePath();
            if (!TextUtils.isEmpty(localSavePath)) {
                File localFile = new File(localSavePath);
                if (localFile.exists()) {
                    loadImage(localSavePath, imageView);
                    Logger.debugWithTag("lq",this+" show localPath=="+localSavePath);
                    return;
                }
            }

            // Second lookup is a file already at the derived path; that path is stored in the bean
            // so the next bind finds it in the first check.
            String localPathForIosOrPC = OssHelper.INSTANCE.getOssLocalPathForIosOrPC(bean);
            if (new File(localPathForIosOrPC).exists()) {
                loadImage(localPathForIosOrPC, imageView);
                bean.setLocalSavePath(localPathForIosOrPC);
                Logger.debugWithTag("lq",this+" show localPathForIosOrPC=="+localPathForIosOrPC);
                return;
            }

            downloadImage(bean, imageView);
        }

    }

    /**
     * oss上的图片，下载后显示
     */
    private void downloadImage(DataCheckCommonFilesBean bean, ImageView imageView) {
        // Repeats the in-flight check so a second transfer is never started for a key already
        // downloading.
        if (downloadingKeys.indexOfValue(bean.getOssKey()) != -1) {
            return;
        }

        OssHelper.OssUploadItem item = new OssHelper.OssUploadItem();
        item.setBucketName(AppSettings.getBucket());

        // Saving to the same derived path lets the lookups in convert find the finished file on
        // rebind.
        item.setLocalSavePath(OssHelper.INSTANCE.getOssLocalPathForIosOrPC(bean));
        item.setOssKey(bean.getOssKey());
        downloadOssImage(item, imageView);
    }

    /**
     * Keys are insertion counters and values are OSS keys, and lookups go by value. It is touched
     * in convert and in callbacks posted to the main thread.
     */
    private final SparseArray<String> downloadingKeys = new SparseArray<>();

    private void downloadOssImage(final OssHelper.OssUploadItem item, final ImageView imageView) {
        List<OssHelper.OssUploadItem> uploadItems = new ArrayList<OssHelper.OssUploadItem>();
        uploadItems.add(item);
        // The key is added before the transfer starts, so a rebind while it runs returns early in
        // convert.
        downloadingKeys.put(downloadingKeys.size(), item.getOssKey());
        Logger.infoLongWithTag(TAG, "ossImageDownload --start-- downloadingOssKeys=" + downloadingKeys);
        new BatchTransfer<OssHelper.OssUploadItem>().download(uploadItems,
                new BatchTransfer.TransferListener<OssHelper.OssUploadItem>() {
                    @Override
                    public void onProgress(String imageinfo) {
                        Logger.infoLongWithTag(TAG, "onProgress imageinfo" + imageinfo);
                    }

                    @Override
                    public void onResult(List<OssHelper.OssUploadItem> failedObjects) {

                    }

                    @Override
                    public void onSuccess() {
                        Logger.infoLongWithTag(TAG, "ossImageDownload succeed");
                        // The view's context is cast to Activity to reach runOnUiThread; when that
                        // activity is finishing, nothing is painted or posted.
                        Activity activity = (Activity) imageView.getContext();
                        if (activity != null && !activity.isFinishing()) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    String saveFilePath = item.getLocalSavePath();
                                    // Painting is skipped when the view has since been rebound to
                                    // another key or to a path.
                                    if (TextUtils.equals(item.getOssKey(),
                                            (String) imageView.getTag(R.id.adapter_commonshowphoto_icon_iv))) {
                                        loadImage(saveFilePath, imageView);
                                    }

                                    // The key is removed from downloadingKeys here and on failure.
                                    int position = downloadingKeys.indexOfValue(item.getOssKey());
                                    if (position != -1) {
                                        downloadingKeys.removeAt(position);
                                    }

                                    Logger.infoLongWithTag(TAG, "ossImageDownload --succeed-- downloadingOssKeys=" + downloadingKeys);

                                    FileEvent event = new FileEvent();
                                    event.setSubEventType(12);
                                    EventBusHelper.postEvent(event);
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure() {
                        Logger.errorWithTag(TAG, "failed");
                        // On failure the key is only removed, on the main thread like the other
                        // accesses, so the next bind retries the download; the view keeps the
                        // loading drawable.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                int position = downloadingKeys.indexOfValue(item.getOssKey());
                                if (position != -1) {
                                    downloadingKeys.removeAt(position);
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Glide shows the loading drawable both while loading and when loading fails.
     */
    private void loadImage(String filePath, ImageView view) {
        // 加载图片
        Glide.with(mContext)
                .load(filePath)
                .placeholder(R.drawable.common_picture_loading)
                .error(R.drawable.common_picture_loading)
                .into(view);
    }

    // 返回本地缓存文件的路径名称
    public String getFilePath(CommonFilesBean bean) {
        // Creates the cache directory as a side effect of building the path.
        File file = getLocalFile(bean);
        return file.toString();
    }

    /**
     * 获取本地缓存文件
     */
    public File getLocalFile(CommonFilesBean bean) {
        // The name is "<id>.<fileType>"; for example, id 42 with type jpg gives 42.jpg inside
        // FINISH_APPLY_FILES_DIR.
        StringBuilder builder = new StringBuilder();
        builder.append(bean.getId());
        builder.append(".");
        builder.append(bean.getFileType());
        File file = new File(FinishApplyHttp.FINISH_APPLY_FILES_DIR);
        // 判断是否是文件
        if (file.isFile()) {
            // A plain file occupying the directory path is deleted so that mkdirs can create the
            // directory.
            file.delete();
        }
        // 文件夹不存在就创建
        if (!file.exists()) {
            file.mkdirs();
        }
        return new File(file, builder.toString());
    }

    public void setShowDelete(boolean showDelete) {
        // Does not refresh; call notifyDataSetChanged to rebind the rows.
        this.mShowDelete = showDelete;
    }

    public void onShowDeleteChanged(boolean showDelete) {

    }

    public interface OnPhotoClickListener {
        void onPhotoClick(int position);
    }

    private OnPhotoClickListener listener;

    public void setOnPhotoClickListener(OnPhotoClickListener listener) {
        this.listener = listener;
    }

    private final View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A registered listener replaces the built-in deletion; the tag holds the position set
            // at bind time.
            if (listener != null) {
                listener.onPhotoClick((int) v.getTag());
            } else {
                deleteOnePhoto((int) v.getTag());
            }
        }
    };

    private void deleteOnePhoto(int position) {
        // 是否是多余的按钮
        if (position >= mDatas.size()) {
            return;
        }
        // 数据源删除。如果是POST Item 就删除掉。
        Object removed = mDatas.remove(position);
        try {
            if (removed instanceof CommonFilesBean && isOssEnabled()) {
                FinishApplyHttp.INSTANCE.postDelete(mContext,
                        (CommonFilesBean) removed, 0);
            }
        } catch (Exception e) {
            Logger.errorWithTag(TAG, "deleteOnePhoto: Exception " + e.getMessage());
        }
        // Full refresh, because every later position and the last-row margins change.
        notifyDataSetChanged();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.adapter_commonshowphoto;
    }

}
