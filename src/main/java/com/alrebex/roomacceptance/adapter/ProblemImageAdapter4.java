/*
 * Shows problem photos in a grid or list, taking each picture from the item's own path, from a
 * locally saved copy found by image id, or from the server when neither exists. A download saves
 * the bytes under a new local name, records the link from image id to file, and refreshes the list
 * so the row is rebound from the saved copy. Each row also gets a caption, built from the prefix
 * and position when the item has none, and an optional delete button. Confirmed deletion notifies
 * the two registered listeners, removes the item and refreshes. Tapping a picture opens it full
 * size.
 */
package com.alrebex.roomacceptance.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.CachedHolderAdapter;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.mgr.LocalAccessoryInfoMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.DownloadProblemImageInfo;
import com.alrebex.roomacceptance.model.ImageInfo;
import com.alrebex.roomacceptance.model.LocalAccessoryInfo;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.ShowImageActivity;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.FileUtils;
import com.alrebex.roomacceptance.util.JsonUtil;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.PhotoNameUtil;

import java.util.List;

/**
 * 问题图片适配器
 *
 */
public class ProblemImageAdapter4 extends CachedHolderAdapter<ImageInfo> {
    private Context context;
    /**
     * Caption stem for items that have no description yet; it should be set before the first bind,
     * or captions start with "null".
     */
    private String prefix;
    /**
     * Overwritten on every bind that generates a caption, so after binding it holds the last
     * generated caption, not a value kept per item.
     */
    private String prefixDesc;
    /**
     * Controls both whether the delete button shows and whether a confirmed delete actually
     * removes the item.
     */
    private boolean deletable;
    /**
     * The two-argument constructor uses the default problem-image row layout; the other
     * constructor lets the caller supply a layout that must contain the same three view ids
     * ImageHolder looks up.
     */
    private int layoutRes;

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void setPrefixDesc(String prefixDesc) {
        this.prefixDesc = prefixDesc;
    }

    public ProblemImageAdapter4(Context context, List<ImageInfo> items, boolean deletable) {
        super(items);
        this.context = context;
        this.deletable = deletable;
        this.layoutRes = R.layout.item_problem_image;
    }

    public ProblemImageAdapter4(Context context,int layoutRes, List<ImageInfo> items, boolean deletable) {
        super(items);
        this.context = context;
        this.deletable = deletable;
        this.layoutRes = layoutRes;
    }

    @Override
    public SparseHolder createViewHolder(ViewGroup parent, int position) {
        View view = View.inflate(context, layoutRes, null);
        return new ImageHolder(view);
    }

    /**
     * Returns the adapter's own list, so changes made through it, such as removals or generated
     * captions, are seen by the caller too.
     */
    public List<ImageInfo> getImages() {
        return items;
    }

    @Override
    public void bindViewHolder(SparseHolder holder, final int position) {
        ImageHolder iHolder = (ImageHolder) holder;
        // A non-empty path is loaded directly; only items without a path fall back to the image id
        // lookup below.
        final String path = items.get(position).getPath();
        if (!TextUtils.isEmpty(path)) {
            Glide.with(context).load(path).
                    placeholder(R.drawable.ic_launcher).
                    into(iHolder.imageView);
        } else {
            final String imageId = items.get(position).getImageId();
            // The local record is looked up by image id on every bind, so once a download has been
            // saved the row loads the stored file instead of asking the server again.
            LocalAccessoryInfoMgr localAccessoryInfoMgr = new LocalAccessoryInfoMgr(context);
            LocalAccessoryInfo localAccessoryInfo = localAccessoryInfoMgr.findByKeys(
                    "ext_obj_key",imageId);
            if (localAccessoryInfo != null) {
                Glide.with(context).load(localAccessoryInfo.getLocalPath()).
                        placeholder(R.drawable.ic_launcher).
                        into(iHolder.imageView);
            } else {
                /**
                 * 通过imageId下载图片文件
                 */
                AcceptanceApi.queryExtObject(UserSession.getUserId(context), imageId, new StringCallBack.ResponseListener() {
                    @Override
                    public void onSuccess(String result, Object tag) {
                        Logger.debugWithTag("J", result);
                        try {
                            // Runs after this bind has returned. Once saved, the list is refreshed
                            // so the row rebinds and finds the saved record.
                            DownloadProblemImageInfo info = JsonUtil.fromJson(result,
                                    DownloadProblemImageInfo.class);
                            // Each successful download gets a freshly built file name in the image
                            // directory, and the record linking image id to that path is saved
                            // before the file itself is written.
                            String localPath = C.StoragePaths.IMG_DIR +
                                    PhotoNameUtil.buildPhotoName("jianwei");

                            LocalAccessoryInfoMgr localAccessoryInfoMgr = new LocalAccessoryInfoMgr(context);
                            LocalAccessoryInfo info1 = new LocalAccessoryInfo();
                            info1.setLocalPath(localPath);
                            info1.setExt_obj_key(imageId);
                            localAccessoryInfoMgr.save(info1);
                            FileUtils.saveFile(info.getData(), localPath);
                            // Refreshing the whole list makes every row rebind, so this row now
                            // finds the saved record and loads the local file.
                            notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String result, int errorCode, String msg) {

                    }
                });
            }

        }
        iHolder.descView.setVisibility(View.VISIBLE);
        // A generated caption is written back into the item, so it keeps that caption after later
        // binds even if the item's position changes.
        if (!TextUtils.isEmpty(items.get(position).getDesc())) {
            iHolder.descView.setText(items.get(position).getDesc());
        } else {
            // For example, with prefix "P" the third item (position 2) gets the caption "P_3".
            prefixDesc = prefix + "_" + (position + 1);
            items.get(position).setDesc(prefixDesc);
            iHolder.descView.setText(prefixDesc);
        }

        // The click listener below is still attached when the button is hidden, and it checks
        // deletable again before removing anything.
        iHolder.deleteView.setVisibility(deletable ? View.VISIBLE : View.GONE);
        iHolder.deleteView.setOnClickListener(new View.OnClickListener() {//删除
            @Override
            public void onClick(View v) {
                CustomDialogHelper.showTwoButtonDialog(
                        context,
                        "温馨提示",
                        "确定删除该图片吗？",
                        "删除",
                        "取消",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Callbacks run before removal: the delete callback gets the
                                // position, and the remove listener gets the item, which must be
                                // read now because the removal shifts later items to lower
                                // indices.
                                if (deletable) {
                                    if (deleteListener != null) {
                                        deleteListener.onDelete(true, position);
                                    }

                                    if (removeListener != null) {
                                        removeListener.onImageRemoved(items.get(position));
                                    }
                                    // The position was captured when this row was bound, so it
                                    // matches the list only while no other change has happened
                                    // since; the refresh that follows rebinds every row with its
                                    // new position.
                                    items.remove(position);
                                    notifyDataSetChanged();
                                }
                            }
                        },
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });
            }
        });

        // Tapping the picture opens the full-size viewer activity with the picture's location
        // passed as the "icon" extra.
        iHolder.imageView.setOnClickListener(new View.OnClickListener() {//显示大图

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ShowImageActivity.class);
                // getPath is passed, or the saved record's local path when it is empty; read at click time.
                String path = items.get(position).getPath();
                if (TextUtils.isEmpty(path)) {
                    LocalAccessoryInfo saved = new LocalAccessoryInfoMgr(context).findByKeys(
                            "ext_obj_key", items.get(position).getImageId());
                    // When neither a path nor a saved record exists, a null extra is sent.
                    if (saved != null) {
                        path = saved.getLocalPath();
                    }
                }
                intent.putExtra("icon", path);
                context.startActivity(intent);
            }
        });

    }

    /**
     * Caches the picture, delete button and caption views of one row so binding does not search
     * the layout again.
     */
    private class ImageHolder extends SparseHolder {

        ImageView imageView;
        FrameLayout deleteView;
        TextView descView;

        public ImageHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.iv_image);
            deleteView = (FrameLayout) view.findViewById(R.id.fr_delete);
            descView = (TextView) view.findViewById(R.id.tv_image_desc);
        }
    }

    /**
     * Lets the owner react to a removed picture; it is called with the item just before it leaves
     * the list.
     */
    public interface ImageRemovedListener {
        void onImageRemoved(ImageInfo image);
    }

    ImageRemovedListener removeListener;

    public void setRemoveListener(ImageRemovedListener removeListener) {
        this.removeListener = removeListener;
    }

    public interface DeleteCallback {

        /**
         * 删除图片时回调
         */
        void onDelete(boolean deletable, int position);
    }

    private DeleteCallback deleteListener;

    public void setDeleteListener(DeleteCallback listener) {
        this.deleteListener = listener;
    }
}
