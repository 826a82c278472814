/*
 * Adapts a list of galleries to a spinner row layout and shows each gallery's name in the row's
 * text1 view.
 */
package com.alrebex.sdk.camera.ui.adapter;

import android.content.Context;

import com.alrebex.sdk.camera.R;
import com.alrebex.sdk.camera.model.Gallery;

import java.util.List;

/**
 * 表单的适配器
 *
 */
public class GalleryAdapter extends ListAdapter2<Gallery> {

    public GalleryAdapter(Context context, List<Gallery> galleries) {
        super(context, galleries, R.layout.hdcamera_item_custom_spinner);
    }

    @Override
    public void bindView(ItemViewHolder holder, int position) {
        // AutoLayout screen scaling is applied once per row view; this check stops a recycled row
        // from being scaled a second time.
        if (!com.zhy.autolayout.utils.AutoUtils.autoed(holder.getRootView())) {
            com.zhy.autolayout.utils.AutoUtils.auto(holder.getRootView());
        }

        Gallery gallery = items.get(position);
        holder.setText8(R.id.text1, gallery.getGalleryName());
    }
}
