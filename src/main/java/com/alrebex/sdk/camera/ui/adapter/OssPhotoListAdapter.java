/*
 * Binds one date group's photos to grid cells and routes taps, long presses and upload taps to the
 * two listeners. The setters only change fields that bindView reads, so cells already drawn keep
 * their old look until the caller rebinds them, for example with notifyDataSetChanged.
 */
package com.alrebex.sdk.camera.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alrebex.sdk.camera.R;
import com.alrebex.sdk.camera.model.OssPhoto;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

/**
 * The grid of one date group's photos. A tap opens the photo (PhotoClickListener) or, in select
 * mode, ticks it (PhotoActionListener.onItemClick); a long press asks for select mode; the upload
 * mark of a photo not yet uploaded starts its upload. Photos without a local file are shown from
 * their URL when remote loading is on.
 */
public class OssPhotoListAdapter extends ListAdapter2<OssPhoto> {

    public interface PhotoActionListener {
        void onItemClick(int position, OssPhoto photo);

        void onUploadClick(int position, OssPhoto photo);

        void onLongPress();
    }

    /**
     * May be null; each of the three callbacks checks for null before calling it.
     */
    private final PhotoActionListener actionListener;
    private PhotoGroupAdapter.PhotoClickListener clickListener;
    /**
     * Off by default, so photos without an existing local file show the placeholder.
     */
    private boolean loadRemote;
    private boolean selectMode;

    public OssPhotoListAdapter(Context context, List<OssPhoto> photos, PhotoActionListener actionListener) {
        super(context, photos, R.layout.hdcamera_item_picture_list_child);
        this.actionListener = actionListener;
    }

    public void setLoadRemote(boolean loadRemote) {
        this.loadRemote = loadRemote;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    public void setClickListener(PhotoGroupAdapter.PhotoClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void bindView(ItemViewHolder holder, final int position) {
        final OssPhoto photo = getItem(position);

        View check = holder.findView(R.id.fl_check);
        // The tick frame appears only in select mode; the tick itself mirrors the photo's selected
        // flag.
        check.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        holder.findView(R.id.iv_check).setSelected(photo.isSelected());

        View upload = holder.findView(R.id.iv_upload);
        // The upload mark shows only for non-default photos whose dataStatus is 0.
        upload.setVisibility(!photo.isDefault() && photo.getDataStatus() == 0 ? View.VISIBLE : View.GONE);
        // Cells are recycled, so the listener is set again on every bind with this cell's position
        // and photo.
        upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onUploadClick(position, photo);
                }
            }
        });
        // The progress bar shows only while dataStatus is 5.
        holder.findView(R.id.pb_loading).setVisibility(photo.getDataStatus() == 5 ? View.VISIBLE : View.GONE);

        ImageView photoView = holder.findView(R.id.iv);
        String localPath = photo.getLocalPath();
        // A local file that still exists wins over the URL; the file is checked on each bind.
        if (!TextUtils.isEmpty(localPath) && new File(localPath).exists()) {
            Picasso.with(context).load(new File(localPath)).fit()
                    .placeholder(R.drawable.common_picture_loading)
                    .error(R.drawable.common_picture_loading)
                    .into(photoView);
        } else if (loadRemote && !TextUtils.isEmpty(photo.getUrl())) {
            Picasso.with(context).load(photo.getUrl()).fit()
                    .placeholder(R.drawable.common_picture_loading)
                    .error(R.drawable.common_picture_loading)
                    .into(photoView);
        } else {
            // Resetting the image stops a recycled cell from showing the previous photo.
            photoView.setImageResource(R.drawable.common_picture_loading);
        }

        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In select mode a tap ticks the photo instead of opening it.
                if (selectMode) {
                    if (actionListener != null) {
                        actionListener.onItemClick(position, photo);
                    }
                } else if (clickListener != null) {
                    // the grid does not know its group's index
                    clickListener.onPhotoClick(-1, position, photo);
                }
            }
        });
        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (actionListener != null) {
                    actionListener.onLongPress();
                }
                // Returning true consumes the long press, so the click listener does not fire as
                // well.
                return true;
            }
        });
    }
}
