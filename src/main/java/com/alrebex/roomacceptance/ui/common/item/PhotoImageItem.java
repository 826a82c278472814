/*
 * Tree item that shows one photo thumbnail with a delete control. Binding sets a placeholder and
 * wires image clicks and delete clicks to the optional listener with the item's data. It then
 * loads the photo's local file with Glide when the photo reports it is loadable.
 */
package com.alrebex.roomacceptance.ui.common.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.alrebex.hdproject.r.R;
import com.alrebex.hengdatreetecyclertiew.viewholder.TreeViewHolder;
import com.alrebex.hengdatreetecyclertiew.item.TreeItem;
import com.alrebex.roomacceptance.model.PhotoInterface;

public class PhotoImageItem extends TreeItem<PhotoInterface> {
    private OnPhotoClickListener listener;
    /**
     * Taken from the first bound row and kept for later Glide calls.
     */
    private  Context context;
    @Override
    public void onBindViewHolder(final TreeViewHolder holder) {
        LinearLayout linearLayout = (LinearLayout) holder.getView(R.id.root);
        if (context == null) {
            context = linearLayout.getContext();
        }
        // Padding values are raw pixels.
        linearLayout.setPadding(10, 0, 10, 0);
        View flDelete = holder.getView(R.id.fr_delete);
        ImageView imageView = (ImageView) holder.getView(R.id.iv_image);
        // Set first so a recycled row never shows the previous photo; it stays when isLoad is
        // false.
        imageView.setImageResource(R.drawable.placeholderfigure_small);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read at click time, so it reflects where the row is then,
                    // not where it was bound.
                    listener.onImageClick(data, holder.getLayoutPosition());
                }
            }
        });
        flDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDelete(data);
                }
            }
        });
        loadImage(data, imageView);
    }

    // Loads the local file without memory or disk caching
    private void loadImage(PhotoInterface photo, ImageView imageView) {
        if(photo.isLoad()){
            // Uses the application context so the request is not tied to an activity's lifecycle;
            // with both caches off, each bind reads the file again.
            Glide.with(context.getApplicationContext()).load(photo.getLocalPath())
                    .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
        }
    }

    public void setListener(OnPhotoClickListener listener) {
        this.listener = listener;
    }

    public OnPhotoClickListener getListener() {
        return listener;
    }

    @Override
    protected int initLayoutId() {
        return R.layout.item_problem_image;
    }

    public interface OnPhotoClickListener{
        void onDelete(PhotoInterface photo);
        void onImageClick(PhotoInterface photo, int position);
    }
}
