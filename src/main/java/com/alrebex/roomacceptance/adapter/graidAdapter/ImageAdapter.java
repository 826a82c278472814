/*
 * Shows a grid of image files from path strings, each row with a photo and a delete icon, and
 * reuses recycled rows through a view holder stored as the row's tag. The adapter never removes
 * anything itself: the delete icon only reports the row's position and path to the
 * OnItemDeleteListener given to setListener. The list stays unchanged until the caller replaces
 * it.
 */
package com.alrebex.roomacceptance.adapter.graidAdapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.util.ImageLoader;

import java.io.File;
import java.util.List;

public class ImageAdapter extends BaseListAdapter<String> {
    private OnItemDeleteListener listener;

    public ImageAdapter(List<String> items, Context context) {
        super(items, context);
    }

    @Override
    public View getItemView(final int position, View convertView, ViewGroup parent) {
        final ImageItemViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_img_lay, null);
            holder = new ImageItemViewHolder();
            holder.photo = (ImageView) convertView.findViewById(R.id.iv_photo);
            holder.deleteButton = (ImageView) convertView.findViewById(R.id.iv_delete);
            convertView.setTag(holder);
        } else {
            holder = (ImageItemViewHolder) convertView.getTag();
        }
        // The click handler is replaced on every bind, recycled rows included, so it always
        // reports this binding's position rather than an older one.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemDelete(position, items.get(position));
                }
            }
        });

        File file = new File(items.get(position));
        // Only paths that exist on disk are passed to ImageLoader; for any other path no load is
        // started.
        if (file.exists()){
            ImageLoader.loadImageFile(context,file,holder.photo);
        }
        return convertView;
    }

    public void setListener(OnItemDeleteListener listener) {
        this.listener = listener;
    }

    class ImageItemViewHolder {
        ImageView photo;
        ImageView deleteButton;
    }

    public interface OnItemDeleteListener {
        void onItemDelete(int position, String deletedItemSrc);
    }
}
