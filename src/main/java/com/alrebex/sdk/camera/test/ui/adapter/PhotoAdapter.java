/*
 * Binds each PhotoInterface to a thumbnail cell, loading the image from its file path with
 * Picasso. Taps on the image and on the delete area are forwarded to an OnItemActionListener as
 * list positions. The listener may be null, in which case taps do nothing.
 */
package com.alrebex.sdk.camera.test.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.alrebex.sdk.camera.R;
import com.alrebex.sdk.camera.model.PhotoInterface;
import com.alrebex.sdk.camera.ui.adapter.ItemViewHolder;
import com.alrebex.sdk.camera.ui.adapter.ListAdapter2;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PhotoAdapter extends ListAdapter2<PhotoInterface> {

    private OnItemActionListener listener;


    public PhotoAdapter(Context context, List<PhotoInterface> data,
                        OnItemActionListener listener) {
        // The given list and the cell layout go to the base adapter, which exposes the list as
        // items.
        super(context, data, R.layout.hdcamera_cameralibrary_item_image);
        this.listener = listener;
    }

    @Override
    public void bindView(final ItemViewHolder holder, final int position) {
        ImageView imageView = (ImageView) holder
                .findView(R.id.cameralibrary_iv_image);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is fixed when the cell is bound, so it stays correct only until the
                // list changes and the cells are bound again.
                if(listener!=null){
                    listener.onClick(position);
                }
            }
        });

        Picasso.with(context).load("file://" + items.get(position).getPhotoPath()).fit().placeholder(R.drawable.common_picture_loading)
                .error(R.drawable.common_picture_loading).into(imageView);

        holder.findView(R.id.cameralibrary_fr_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onDelete(position);
                }
            }
        });
    }

    public interface OnItemActionListener{

        void onClick(int position);
        void onDelete(int position);
    }
}
