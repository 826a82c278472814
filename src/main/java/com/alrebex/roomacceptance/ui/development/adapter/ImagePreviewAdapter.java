/*
 * Displays images given as attachment ids, turning each id into a URL from getFile2ShowUrl() with
 * a plAttachid query and the session's log text appended. Tapping any image builds that URL for
 * every id in the list and opens BrowseImageActivity with the full list under IMAGE and the tapped
 * index under POSITION, so the browser can start at the tapped picture and page through the rest.
 */
package com.alrebex.roomacceptance.ui.development.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.CachedHolderAdapter;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.ui.development.BrowseImageActivity;

import java.util.ArrayList;
import java.util.List;

public class ImagePreviewAdapter extends CachedHolderAdapter<String> {

    private Context context;

    public ImagePreviewAdapter(Context context, List<String> items) {
        super(items);
        this.context = context;
    }

    @Override
    public SparseHolder createViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_development_image_progress, null);
        return new ImageViewHolder(view);
    }

    /**
     * Returns the backing list itself rather than a copy.
     */
    public List<String> getImages() {
        return items;
    }

    @Override
    public void bindViewHolder(SparseHolder holder, final int position) {
        final ImageViewHolder viewHolder = (ImageViewHolder) holder;
        final String attachId = items.get(position);
        // An empty id starts no load at all.
        if (!TextUtils.isEmpty(attachId)) {
            String url = C.ConstructApiUrls.getFile2ShowUrl() + "?plAttachid=" + attachId + UserSession.getLogText();
            Glide.with(context).load(url).placeholder(R.drawable.placeholderfigure_small).fitCenter().into(viewHolder.imageView);
        }
        viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL list is rebuilt on each tap from the current items, so it reflects
                // changes made since binding; empty ids still produce an entry, which keeps
                // indexes aligned with POSITION.
                ArrayList<String> images = new ArrayList<String>();
                for (String attachId : items) {
                    String url = C.ConstructApiUrls.getFile2ShowUrl() + "?plAttachid=" + attachId + UserSession.getLogText();
                    images.add(url);
                }
                Intent intent = new Intent(context, BrowseImageActivity.class);
                intent.putExtra("POSITION", position);
                intent.putStringArrayListExtra("IMAGE", images);
                context.startActivity(intent);
            }
        });
    }

    private class ImageViewHolder extends SparseHolder {
        ImageView imageView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_image);
        }
    }
}
