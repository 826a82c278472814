/*
 * Shows check photos as thumbnails in a RecyclerView, and a tap opens a full-screen viewer over
 * the whole list. bindItem casts each item to QmCheckPhoto and each holder to PhotoViewHolder, so
 * the data list must hold QmCheckPhoto objects and holders must come from createPhotoHolder. The
 * description set with setPhotoDesc is read at bind time and forwarded to the viewer.
 */
package com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.BaseRecyclerAdapter;
import com.alrebex.roomacceptance.adapter.base.OnItemClickListener;
import com.alrebex.roomacceptance.adapter.base.RecyclerHolder;
import com.alrebex.roomacceptance.model.QmCheckPhoto;
import com.alrebex.roomacceptance.ui.common.PhotoViewActivity;

import java.util.ArrayList;
import java.util.List;

public class RoomPicAdapter2 extends BaseRecyclerAdapter {

    /**
     * Text passed to the photo viewer as "photo_desc". A change only reaches rows bound after it
     * is set.
     */
    private String photoDesc;


    public RoomPicAdapter2(Context context, List dataList) {
        super(context, dataList);
    }

    public void setPhotoDesc(String photoDesc) {
        this.photoDesc = photoDesc;
    }

    @Override
    protected void bindItem(RecyclerHolder viewHolder, Object item, int position) {
        // Both casts fail if the list holds another type, or if the holder was not built by
        // createPhotoHolder.
        PhotoViewHolder holder = (PhotoViewHolder) viewHolder;
        QmCheckPhoto photo = (QmCheckPhoto) item;
        bindPhoto(holder, photo, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPhotoHolder(parent, viewType);
    }

    /**
     * An overridable hook that passes the whole item list along, so that a tap can open every
     * photo and not just this one.
     */
    protected void bindPhoto(PhotoViewHolder holder, QmCheckPhoto photo, int position) {
        holder.bind(items, photo, position, photoDesc);
    }

    public PhotoViewHolder createPhotoHolder(ViewGroup parent, int viewType) {
        View view = inflate(R.layout.house_item_room_pic_list, parent);
        // The base adapter's listener is handed to the holder so that row clicks still reach it.
        PhotoViewHolder holder = new PhotoViewHolder(view, listener);
        return holder;
    }

    static class PhotoViewHolder extends RecyclerHolder {
        ImageView photoView;

        public PhotoViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView, listener);
            photoView = (ImageView) findView(R.id.iv_picture);
            com.zhy.autolayout.utils.AutoUtils.auto(itemView);
        }

        public void bind(List<QmCheckPhoto> photos, QmCheckPhoto photo, int position, String photoDesc) {
            // Glide gets the application context, so the load is not tied to the hosting
            // activity's lifecycle.
            Context context = photoView.getContext().getApplicationContext();
            String objectName = photo.getObjectName();
            String bucket = photo.getZbucket();
            // An empty object name skips the network load and shows the placeholder directly.
            if (!TextUtils.isEmpty(objectName)) {
                // The URL takes the bucket as the host prefix and the object name as the path. For
                // the "hdpstest1" bucket, the photo's stored image path is used instead.
                String src = String.format("http://%s.oss-cn-hangzhou.aliyuncs.com/%s", bucket, objectName);
                if ("hdpstest1".equals(bucket)) {
                    src = photo.getImgPath();
                }
                // The placeholder shows while loading, and fallback shows it again if src is null.
                com.bumptech.glide.Glide.with(context)
                        .load(src)
                        .asBitmap()
                        .placeholder(R.drawable.placeholderfigure_small)
                        .fallback(R.drawable.placeholderfigure_small)
                        .into(photoView);
            } else {
                photoView.setImageResource(R.drawable.placeholderfigure_small);
            }

            // The listener is rebuilt on each bind, so it captures the current position and list
            // of a recycled holder.
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<PhotoViewActivity.PhotoItem> items = new ArrayList<>();
                    // Builds one viewer item per photo in list order, so "current_index" =
                    // position selects the tapped photo. For "hdpstest1" photos the image path
                    // goes in as the title.
                    for (QmCheckPhoto photo : photos) {
                        if ("hdpstest1".equals(photo.getZbucket())) {
                            PhotoViewActivity.PhotoItem item = new PhotoViewActivity.PhotoItem();
                            item.setTitle(photo.getImgPath());
                            items.add(item);
                        } else {
                            items.add(new PhotoViewActivity.PhotoItem(photo.getZbucket(), photo.getZobject_name()));
                        }

                    }
                    // The view's own context is used here because it can start an activity without
                    // extra task flags.
                    Context context = photoView.getContext();
                    Intent intent = new Intent(context, PhotoViewActivity.class);
                    intent.putExtra("current_index", position);
                    intent.putExtra("photos", items);
                    intent.putExtra("photo_desc", photoDesc);
                    context.startActivity(intent);
                }
            });

        }
    }
}
