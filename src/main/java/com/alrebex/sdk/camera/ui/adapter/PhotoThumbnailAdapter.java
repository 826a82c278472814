/*
 * Binds thumbnail cells from the caller's list and turns cell taps and delete taps into calls on
 * the handler and callback. Display options are fixed at construction; only the list can change,
 * through replaceItems. The adapter never removes an item itself: a delete only reports it, so the
 * callback's owner has to drop it from the list and refresh.
 */
package com.alrebex.sdk.camera.ui.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrebex.sdk.camera.R;
import com.alrebex.sdk.camera.model.PhotoInterface;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

/**
 * The strip of thumbnails of the photos (or videos) taken so far. A tap reports the item to the
 * ItemClickHandler; the delete mark removes it through the ResultCallback, after a confirmation
 * when the handler asks for one. The flags choose what each cell shows: a play mark (videos), the
 * delete mark, the file name, a tick box, and a frame around the cell.
 */
public class PhotoThumbnailAdapter extends ListAdapter2<PhotoInterface> {

    /**
     * Both methods are asked at tap time, so the handler can change its answer between taps.
     */
    public interface ItemClickHandler {
        void onItemClick(List<PhotoInterface> list, PhotoInterface item, int position);

        /** Whether deleting an item asks the user first. */
        boolean isConfirmRequired();
    }

    /**
     * This adapter always passes true and the deleted item.
     */
    public interface ResultCallback<T> {
        void onResult(boolean isDeleteConfirmed, T data);
    }

    private final boolean showPlayIcon;
    private final boolean deletable;
    private final boolean showName;
    private final boolean showCheck;
    private final boolean showFrame;
    private final ItemClickHandler clickHandler;
    /**
     * Raw type, so any callback fits; notifyDeleted casts unchecked.
     */
    private final ResultCallback resultCallback;

    public PhotoThumbnailAdapter(Context context, List<PhotoInterface> items, boolean showPlayIcon, boolean deletable,
                                 boolean showName, boolean showCheck, boolean showFrame,
                                 ItemClickHandler clickHandler, ResultCallback resultCallback) {
        super(context, items, R.layout.hdcamera_item_photo_thumbnail);
        this.showPlayIcon = showPlayIcon;
        this.deletable = deletable;
        this.showName = showName;
        this.showCheck = showCheck;
        this.showFrame = showFrame;
        this.clickHandler = clickHandler;
        this.resultCallback = resultCallback;
    }

    /**
     * The adapter shows the caller's own list; handed that same list, it only redraws.
     */
    @Override
    public void replaceItems(List<PhotoInterface> newItems) {
        // An identity check, not equals: a different list with the same contents still goes to the
        // superclass.
        if (newItems == items) {
            notifyDataSetChanged();
        } else {
            super.replaceItems(newItems);
        }
    }

    @Override
    public void bindView(ItemViewHolder holder, final int position) {
        final PhotoInterface item = getItem(position);
        ImageView imageView = holder.findView(R.id.hdcamera_thumb_iv);
        String path = item.getPhotoPath();
        // With the play mark on, the file is never loaded and every cell shows the placeholder, so
        // video paths are not decoded as images.
        if (path != null && new File(path).exists() && !showPlayIcon) {
            Picasso.with(context).load(new File(path)).fit()
                    .placeholder(R.drawable.common_picture_loading)
                    .error(R.drawable.common_picture_loading)
                    .into(imageView);
        } else {
            imageView.setImageResource(R.drawable.common_picture_loading);
        }
        // Background 0 clears the frame, so a recycled cell does not keep it.
        holder.getRootView().setBackgroundResource(showFrame ? R.drawable.hdcamera_thumb_frame : 0);
        holder.findView(R.id.hdcamera_thumb_play).setVisibility(showPlayIcon ? View.VISIBLE : View.GONE);
        TextView nameView = holder.findView(R.id.hdcamera_thumb_name);
        nameView.setVisibility(showName ? View.VISIBLE : View.GONE);
        // The name is set even when it is hidden.
        nameView.setText(item.getPhotoName());
        CheckBox checkBox = holder.findView(R.id.hdcamera_thumb_check);
        // Only the box's visibility is set here; its checked state is not touched.
        checkBox.setVisibility(showCheck ? View.VISIBLE : View.GONE);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickHandler != null) {
                    // The handler gets the adapter's whole list along with the item and its
                    // position.
                    clickHandler.onItemClick(items, item, position);
                }
            }
        });
        View delete = holder.findView(R.id.hdcamera_thumb_delete);
        delete.setVisibility(deletable ? View.VISIBLE : View.GONE);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a handler, or when the handler asks for no confirmation, the item is
                // reported at once.
                if (clickHandler != null && clickHandler.isConfirmRequired()) {
                    new AlertDialog.Builder(context)
                            .setMessage("是否确认删除")
                            .setNegativeButton("取消", null)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Reports the item bound to this cell, only after the user
                                    // confirms; cancel does nothing.
                                    notifyDeleted(item);
                                }
                            })
                            .show();
                } else {
                    notifyDeleted(item);
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void notifyDeleted(PhotoInterface item) {
        // A null callback makes delete taps do nothing.
        if (resultCallback != null) {
            resultCallback.onResult(true, item);
        }
    }
}
