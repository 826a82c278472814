/*
 * Shows check photos as thumbnails, each with an optional delete button. convert wires each row: a
 * tap on the image goes to a caller-supplied handler or opens a full-screen browser over all
 * items. A tap on delete asks for confirmation before removing the photo from storage, the file
 * system and the list. Thumbnails load with Glide from a local path or from a remote object name
 * appended to an environment-dependent base address. Every constructor delegates to the main one,
 * whose flags steer this behaviour.
 */
package com.alrebex.roomacceptance.ui.common.photo;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.mgr.QmCheckPhotoMgr;
import com.alrebex.roomacceptance.model.QmCheckPhoto;
import com.alrebex.roomacceptance.ui.common.BrowseImagePopActivity;
import com.alrebex.roomacceptance.ui.common.base.BaseListAdapter;
import com.alrebex.roomacceptance.ui.common.base.ViewHolder;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.EnvUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ProblemImageAdapter extends BaseListAdapter<QmCheckPhoto> {

    /**
     * The initial values of all four flags are overwritten by the main constructor, which every
     * constructor reaches.
     */
    private boolean showDelete = false;         //显示删除按钮

    private boolean needDownload = true;        //需要载入

    private boolean useDiskCache = false;       //使用Glide缓存

    private boolean deleteFile = true;          //删除文件

    /**
     * Chosen once in the constructor, one host for the release environment and another otherwise;
     * a remote thumbnail address is this plus the photo's object name.
     */
    private String baseUrl;

    private OnActionListener actionListener;    //操作监听

    private OnPhotoClickListener clickListener; //单击监听

    /**
     * 构造方法
     *
     * @param showDelete     是否显示删除
     * @param needDownload   是否需要下载
     * @param useDiskCache   是否使用glide的磁盘缓存
     * @param deleteFile     删除文件
     * @param clickListener  图片单击事件
     * @param actionListener 操作监听
     */
    public ProblemImageAdapter(Context context, List<QmCheckPhoto> items, boolean showDelete, boolean needDownload,
                               boolean useDiskCache, boolean deleteFile, OnPhotoClickListener clickListener, OnActionListener actionListener) {
        super(context, items, R.layout.item_problem_image);
        this.showDelete = showDelete;
        this.needDownload = needDownload;
        this.useDiskCache = useDiskCache;
        this.deleteFile = deleteFile;
        this.actionListener = actionListener;
        this.clickListener = clickListener;
        baseUrl = EnvUtils.isReleaseEnv(context) ? "http://photos.example/" : "http://photos-test.example/";
    }

    /**
     * Defaults: needDownload, useDiskCache and deleteFile are all true, with no click or action
     * listener.
     */
    public ProblemImageAdapter(Context context, List<QmCheckPhoto> items, boolean showDelete) {
        this(context, items, showDelete, true, true, true, null, null);
    }

    /**
     * Keeps disk caching and file deletion on; with no click listener, taps open the browser.
     */
    public ProblemImageAdapter(Context context, List<QmCheckPhoto> items, boolean showDelete, boolean needDownload, OnActionListener actionListener) {
        this(context, items, showDelete, needDownload, true, true, null, actionListener);
    }

    public ProblemImageAdapter(Context context, List<QmCheckPhoto> items, boolean showDelete, boolean needDownload, boolean useDiskCache, OnActionListener actionListener) {
        this(context, items, showDelete, needDownload, useDiskCache, true, null, actionListener);
    }

    public ProblemImageAdapter(Context context, List<QmCheckPhoto> items, boolean showDelete, boolean needDownload, OnPhotoClickListener clickListener, OnActionListener actionListener) {
        this(context, items, showDelete, needDownload, true, true, clickListener, actionListener);
    }

    /**
     * 更新adapter的数据
     */
    public void updateData(List<QmCheckPhoto> items) {
        // A null list is ignored and the old items stay; otherwise the given list replaces items
        // by reference and the view is refreshed.
        if (items == null) {
            return;
        }
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public void convert(ViewHolder helper, final int position) {
        final View deleteView = helper.getView(R.id.fr_delete);
        ImageView imageView = (ImageView) helper.getView(R.id.iv_image);
        // Resets to the placeholder first, so the row never shows an earlier photo while the new
        // load is pending.
        imageView.setImageResource(R.drawable.placeholderfigure_small);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, or one whose isUseClick returns false, the browser opens at
                // this position; only a listener answering true gets the click, together with the
                // full item list.
                if (clickListener == null) {
                    openBrowser(position);
                    return;
                }
                if (clickListener.isUseClick()) {
                    clickListener.onPhotoClick(items, getItem(position), position);
                    return;
                }
                openBrowser(position);
            }
        });
        //支持删除
        deleteView.setVisibility(showDelete ? View.VISIBLE : View.GONE);
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is looked up at click time by the position captured when the row was
                // bound.
                confirmDelete(getItem(position));
            }
        });
        loadImage(imageView, getItem(position));
    }

    /**
     * 载入图片
     */
    private void loadImage(ImageView imageView, QmCheckPhoto photo) {
        // isLoad picks the local branch, where imgpath is the image source; otherwise the photo is
        // fetched remotely.
        if (photo.isLoad()) {//是否来源于本地
            if (useDiskCache) {
                Glide.with(context.getApplicationContext()).load(photo.getImgpath()).centerCrop().error(R.drawable.placeholderfigure_small)
                        .placeholder(R.drawable.placeholderfigure_small).into(imageView);
            } else {
                // Skipping both memory and disk caches makes every bind read the file again, so a
                // file replaced at the same path shows its new content.
                Glide.with(context.getApplicationContext()).load(photo.getImgpath()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).error(R.drawable.placeholderfigure_small)
                        .placeholder(R.drawable.placeholderfigure_small).into(imageView);
            }
        } else {
            String url = baseUrl + photo.getObjectName();
            // Loaded through the application context, so the request is not tied to the hosting
            // activity's lifecycle.
            Glide.with(context.getApplicationContext()).load(url).asBitmap()
                    .placeholder(R.drawable.placeholderfigure_small).fallback(R.drawable.placeholderfigure_small).into(imageView);
        }
    }

    /**
     * 显示图片
     */
    private void openBrowser(int position) {
        // The browser gets every item plus the tapped index and the needDownload flag, so it can
        // page through the whole set.
        Intent intent = new Intent(context, BrowseImagePopActivity.class);
        intent.putExtra("imageIndex", position);
        ArrayList<BrowseImagePopActivity.ImageBean> list = new ArrayList<>();
        for (QmCheckPhoto item : items) {
            // Each entry carries the local path, bucket and object name, with an empty last field.
            list.add(new BrowseImagePopActivity.ImageBean(item.getImgpath(), item.getZbucket(), item.getZobject_name(), ""));
        }
        intent.putExtra("imageBeanDate", list);
        intent.putExtra("needDownLoad", needDownload);
        context.startActivity(intent);
    }

    /**
     * 对话框提示删除
     */
    public void confirmDelete(final QmCheckPhoto photo) {
        // Order on confirm: delete the stored row through QmCheckPhotoMgr, notify the listener,
        // delete the file, then drop the list entry. The listener always receives true, whatever
        // happens to the file.
        CustomDialogHelper.showTwoButtonDialog(context, "温馨提示", "是否确认删除该图片", "确认", "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                QmCheckPhotoMgr qmCheckPhotoMgr = new QmCheckPhotoMgr(context);
                qmCheckPhotoMgr.deletePhoto(photo);

                if (actionListener != null) {
                    actionListener.onAction(true, photo);
                }
                // With deleteFile off, only the stored record and the list entry go. A missing
                // file just shows a short toast, and the removal still continues.
                if (deleteFile) {
                    File file = new File(photo.getImgpath());
                    if (file.exists()) {
                        file.delete();
                    } else {
                        Toast.makeText(context, "图片已不存在", Toast.LENGTH_SHORT).show();
                    }
                }


                // remove matches by equals on QmCheckPhoto, so with duplicates only the first
                // equal entry is dropped.
                items.remove(photo);

                notifyDataSetChanged();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    public void setShowDelete(boolean showDelete) {
        this.showDelete = showDelete;
    }

    public void setActionListener(OnActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setClickListener(OnPhotoClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * 执行某个操作监听，成功或失败
     */
    public interface OnActionListener<T> {
        /**
         * The adapter reports each delete with result true and the deleted QmCheckPhoto as the
         * model.
         */
        void onAction(boolean result, T model);
    }

    /**
     * 图片点击时间
     */
    public interface OnPhotoClickListener {
        /**
         * Asked on each tap; true routes the tap to onPhotoClick instead of the built-in browser.
         */
        boolean isUseClick();

        void onPhotoClick(List<QmCheckPhoto> totalPhotos, QmCheckPhoto model, int position);
    }

}
