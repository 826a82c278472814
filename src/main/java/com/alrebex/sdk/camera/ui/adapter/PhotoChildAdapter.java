/*
 * Binds one day's photos into grid cells and, when a photo's local file is missing, queues it with
 * OssPhotoHttpManager so the cell can be refreshed when the transfer finishes. bindView sets the
 * check frame, upload icon, thumbnail and progress bar from the photo's selected flag, isDefault
 * and dataStatus. It then wires tap and long-press to the shared PhotoActionListener. In onStart
 * and onSuccess5, the nested PhotoDownloadCallback keeps only a weak link to the cell and compares
 * the photo id stored as the thumbnail's tag, so it skips a cell that has since been recycled for
 * another photo. Neither setSelectable nor the public highlightIndex field triggers a refresh by
 * itself.
 */
package com.alrebex.sdk.camera.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.alrebex.sdk.camera.R;
import com.alrebex.sdk.camera.callback.PhotoActionListener;
import com.alrebex.sdk.camera.database.dao2.OssPhotoManager;
import com.alrebex.sdk.camera.model.OssPhoto;
import com.alrebex.sdk.camera.notify.OssPhotoHttpManager;
import com.alrebex.sdk.camera.notify.PhotoStartCallback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

public class PhotoChildAdapter extends ListAdapter2<OssPhoto> {

    private final String tag = "PictureListChildAdapter";
    /**
     * When true, every cell shows its check frame and mirrors the photo's selected flag;
     * setSelectable changes it without redrawing.
     */
    private boolean selectable;

    /**
     * A quarter of the screen width, so a 1080-pixel-wide screen gives 270.
     */
    private int itemWidth;
    /**
     * Created once per adapter and handed to every queued transfer callback.
     */
    private OssPhotoManager photoStore;

    private PhotoActionListener actionListener;
    /**
     * Set by PhotoListAdapter; a value above zero stops bindView from queueing a transfer for
     * photos whose file is missing.
     */
    public int highlightIndex;

    public PhotoChildAdapter(Context context, List<OssPhoto> items, boolean selectable, PhotoActionListener actionListener) {
        super(context, items, R.layout.hdcamera_item_picture_list_child);
        this.selectable = selectable;
        this.actionListener = actionListener;
        photoStore = new OssPhotoManager();
        itemWidth = com.zhy.autolayout.utils.ScreenUtils.getScreenSize(context, false)[0] / 4;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    @Override
    public void bindView(ItemViewHolder holder, int position) {
        com.zhy.autolayout.utils.AutoUtils.auto(holder.getRootView());

        OssPhoto photo = getItem(position);
        String id = photo.getId();

        //多选
        if(selectable){
            // Visibility is written only when it differs, so rebinding a cell that is already in
            // the right state changes nothing.
            if(holder.findView(R.id.fl_check).getVisibility() != View.VISIBLE){
                holder.findView(R.id.fl_check).setVisibility(View.VISIBLE);
            }
            holder.findView(R.id.fl_check).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(actionListener != null){
                        // The tapped photo is reported through onDownloaded. Its selected flag is
                        // not changed here; the check icon below only shows the flag as it stands
                        // at bind time.
                        actionListener.onDownloaded(photo);
                    }
                }
            });

            if(photo.isSelected()){
                holder.findView(R.id.iv_check).setSelected(true);
            }else{
                holder.findView(R.id.iv_check).setSelected(false);
            }
        }else{
            if(holder.findView(R.id.fl_check).getVisibility() != View.GONE){
                holder.findView(R.id.fl_check).setVisibility(View.GONE);
            }
        }

        //上传图标
        if (!photo.isDefault() && photo.getDataStatus() == 0) {
            // The upload icon shows only for non-default photos whose dataStatus is 0; every other
            // photo hides it.
            if(holder.findView(R.id.iv_upload).getVisibility() != View.VISIBLE){
                holder.findView(R.id.iv_upload).setVisibility(View.VISIBLE);
            }
        }else {
            if(holder.findView(R.id.iv_upload).getVisibility() != View.GONE){
                holder.findView(R.id.iv_upload).setVisibility(View.GONE);
            }
        }

        //显示图片
        ImageView photoView = (ImageView) holder.findView(R.id.iv);
        // PhotoDownloadCallback.showsPhoto compares against this tag, so it must be set before any
        // transfer is queued.
        photoView.setTag(id);
        File photoFile = new File(photo.getLocalPath());
        if (photoFile.exists()) {
            Picasso.with(context)
                    .load("file://" + photo.getLocalPath())
                    .fit()
                    .placeholder(R.drawable.common_picture_loading)
                    .error(R.drawable.common_picture_loading)
                    .into(photoView);
        }else{
            // With no local file, the cell shows the loading image and drops its old listeners.
            // Without that, a recycled cell would still open the photo it showed before.
            Picasso.with(context)
                    .load(R.drawable.common_picture_loading)
                    .fit()
                    .placeholder(R.drawable.common_picture_loading)
                    .error(R.drawable.common_picture_loading)
                    .into(photoView);

            photoView.setOnClickListener(null);
            photoView.setOnLongClickListener(null);

            // Returning here leaves the cell with no tap or long-press handler and queues nothing.
            if (highlightIndex > 0) {
                return; //浏览图片
            }

            /*
            下载状态
             */
            //已上传，下载
            if (photo.getDataStatus() == 0
                    || photo.getDataStatus() == 1
                    || photo.getDataStatus() == 5) {
                // Statuses 0, 1 and 5 are not queued. Because this returns early, such a cell also
                // gets no click handlers.
                return;
            }else{
                // Any other status, for example 2, queues the photo with a callback bound to this
                // cell. Execution then falls through to set the progress bar and handlers.
                PhotoDownloadCallback callback = new PhotoDownloadCallback(holder, photo, photoStore, false);
                OssPhotoHttpManager.getInstance(context).enqueueUpload(photo, callback);
            }
        }
        // Reached when the file exists, or when a transfer was just queued above.
        if (photo.getDataStatus() == 5
                && !photo.isDefault()) {
            // The progress bar changes only when the upload icon's tag is this id; the comparison
            // uses ==, so it must be the same String object.
            if((holder.findView(R.id.iv_upload).getTag() == id)
                    && (holder.findView(R.id.pb_loading).getVisibility() != View.VISIBLE)){
                holder.findView(R.id.pb_loading).setVisibility(View.VISIBLE);
            }
        }else{
            if((holder.findView(R.id.iv_upload).getTag() == id)
                    && (holder.findView(R.id.pb_loading).getVisibility() != View.GONE)){
                holder.findView(R.id.pb_loading).setVisibility(View.GONE);
            }
        }

        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(actionListener != null){
                    actionListener.onClick(photo);
                }
            }
        });

        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(actionListener != null){
                    actionListener.onComplete();
                }
                // Returning true consumes the long press, so the tap listener does not also fire.
                return true;
            }
        });

    }


    /**
     * Transfer callback for one cell. The superclass receives the photo, store and flag; these
     * overrides only update the cell's views.
     */
    private static class PhotoDownloadCallback extends PhotoStartCallback{
        /**
         * Held weakly so a pending transfer does not keep the cell's views reachable after the
         * list is gone.
         */
        private WeakReference<ItemViewHolder> holderRef;
        private final String photoId;

        public PhotoDownloadCallback(ItemViewHolder holder, OssPhoto photo, OssPhotoManager photoStore, boolean flag) {
            super(photo, photoStore, flag);
            holderRef = new WeakReference<ItemViewHolder>(holder);
            photoId = photo.getId();
        }

        private boolean showsPhoto(ItemViewHolder holder) {
            Object shown = holder.findView(R.id.iv).getTag();
            // If the grid rebound this cell for another photo, the tag no longer equals photoId
            // and the update is skipped. A null tag matches only a null id.
            return shown == null ? photoId == null : shown.equals(photoId);
        }

        @Override
        public void onStart() {
            if (holderRef.get() != null && showsPhoto(holderRef.get())) {
                holderRef.get().findView(R.id.pb_loading).setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onFailure4(String msg, String errno) {
            super.onFailure4(msg, errno);
            // Hides the upload icon and progress bar only if the progress bar is showing,
            // whichever photo the cell now holds.
            if (holderRef.get() != null) {
                ItemViewHolder holder = holderRef.get();
                if (holder.findView(R.id.pb_loading).getVisibility() == View.VISIBLE) {
                    holder.findView(R.id.iv_upload).setVisibility(View.GONE);
                    holder.findView(R.id.pb_loading).setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onSuccess5(String path, String path2) {
            super.onSuccess5(path, path2);
            if (holderRef.get() != null && showsPhoto(holderRef.get())) {
                ItemViewHolder holder = holderRef.get();
                // Loads the second path, marked as the download path, rather than the photo's
                // local path.
                Picasso.with(holder.getRootView().getContext())
                        .load("file://" + path2) //下载路径
                        .fit()
                        .placeholder(R.drawable.common_picture_loading)
                        .error(R.drawable.common_picture_loading)
                        .into((ImageView) holder.findView(R.id.iv));

                if (holder.findView(R.id.pb_loading).getVisibility() == View.VISIBLE) {
                    holder.findView(R.id.iv_upload).setVisibility(View.GONE);
                    holder.findView(R.id.pb_loading).setVisibility(View.GONE);
                }
            }
        }

    }

}
