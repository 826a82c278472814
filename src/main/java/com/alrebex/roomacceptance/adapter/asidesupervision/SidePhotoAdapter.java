/*
 * Shows photo thumbnails for a side supervision problem, each with an optional delete control and
 * a tap that opens a full-screen viewer. A photo loads from its local path when that file exists,
 * otherwise from a server base address chosen once per adapter from the environment plus the
 * photo's object name. Deleting asks for confirmation, removes the entry from the shared items
 * list at once and clears the stored record and local file on a background pool. The viewer
 * receives up to three photo sources and the 1-based index of the tapped photo.
 */
package com.alrebex.roomacceptance.adapter.asidesupervision;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.CachedHolderAdapter;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.callback.DeleteConfirmClickListener;
import com.alrebex.roomacceptance.factory.ThreadPools;
import com.alrebex.roomacceptance.mgr.SideSupervisionPhotoInfoMgr;
import com.alrebex.roomacceptance.model.SideSupervisionPhotoInfo;
import com.alrebex.roomacceptance.ui.ImageViewPageActivity;
import com.alrebex.roomacceptance.util.EnvUtils;
import com.alrebex.roomacceptance.util.FileUtil;
import com.alrebex.roomacceptance.util.ImageLoader;

import java.io.File;
import java.util.List;

public class SidePhotoAdapter extends CachedHolderAdapter<SideSupervisionPhotoInfo> {

    /**
     * Fixed at construction; createViewHolder applies it only to newly created holders, so
     * changing it afterwards would have no effect.
     */
    private boolean deletable = true;
    private String baseUrl;

    public SidePhotoAdapter(Context context, List<SideSupervisionPhotoInfo> dataList, boolean deletable) {
        super(context, dataList);
        this.deletable = deletable;
        // The production check runs once in the constructor, so every photo in this adapter uses
        // the same base address.
        if (EnvUtils.isProduction(BaseApplication.getInstance())) {
            this.baseUrl = "http://photos.example/";
        } else {
            baseUrl ="http://photos-test.example/";
        }
    }

    /**
     * Without the flag, photos are deletable.
     */
    public SidePhotoAdapter(Context context, List<SideSupervisionPhotoInfo> dataList) {
        this(context, dataList, true);
    }

    /**
     * Shows or hides the delete control once per created holder, according to the deletable flag.
     */
    @Override
    public SparseHolder createViewHolder(ViewGroup container, int position) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.item_side_problem_image, container, false);
        PhotoViewHolder holder = new PhotoViewHolder(contentView);

        if (deletable) {
            holder.deleteView.setVisibility(View.VISIBLE);
        } else {
            holder.deleteView.setVisibility(View.GONE);
        }

        return holder;
    }

    @Override
    public void bindViewHolder(SparseHolder holder, final int position) {
        PhotoViewHolder ph = (PhotoViewHolder) holder;
        SideSupervisionPhotoInfo photoInfo = items.get(position);
        String localPath = photoInfo.getLocalPath();
        // Falls back to the remote address whenever the local file is missing, for example after
        // its background deletion.
        File localFile = new File(localPath);
        String filePath = localPath;
        if (!localFile.exists()) {
            filePath = baseUrl + photoInfo.getZobject_name();
        }

        ImageLoader.loadImageNoCache(context, filePath, R.drawable.placeholderfigure_small, R.drawable.placeholderfigure_small, ph.photoView);

        // Click handlers are replaced on every bind so they capture the position this holder now
        // shows.
        ph.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeleteConfirmClickListener.OnConfirmListener onConfirmListener = new DeleteConfirmClickListener.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // The photo is read by the position captured at bind time. After a
                        // removal, notifyDataSetChanged rebinds the rows so later handlers capture
                        // their new positions.
                        final SideSupervisionPhotoInfo photo = items.get(position);
                        final String path = photo.getLocalPath();
                        // Photos without a local path skip the database and file cleanup; they are
                        // only removed from the list.
                        if (!TextUtils.isEmpty(path)) {
                            // 在线程中删除记录和磁盘文件
                            ThreadPools.getHeavyPool().execute(new Runnable() {
                                @Override
                                public void run() {
                                    new SideSupervisionPhotoInfoMgr(context).deletePhoto(photo);
                                    FileUtil.deleteFile(path);
                                }
                            });
                        }
                        // Removal from the list does not wait for the background deletion, so the
                        // grid updates immediately.
                        items.remove(position);
                        notifyDataSetChanged();
                    }
                };

                DeleteConfirmClickListener clickListenr = new DeleteConfirmClickListener(context, onConfirmListener);
                clickListenr.setGuardEnabled(false);
                // The listener is triggered directly with no view, so its dialog appears straight
                // from this click; removal happens only in onConfirm.
                clickListenr.onClick(null);
            }
        });

        ph.photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ImageViewPageActivity.class);
                // The cases fall through on purpose: with three photos the intent gets icon3,
                // icon2 and icon1, and with two it gets icon2 and icon1. Lists of any other size
                // add no icon extras.
                switch (items.size()) {
                    case 3: {
                        SideSupervisionPhotoInfo photoInfo = items.get(2);
                        String icon = photoInfo.getLocalPath();
                        if (new File(icon).exists()) {
                            intent.putExtra("icon3", icon);
                        } else {
                            intent.putExtra("icon3", baseUrl + photoInfo.getZobject_name());
                        }
                    }
                    case 2: {
                        SideSupervisionPhotoInfo photoInfo = items.get(1);
                        String icon = photoInfo.getLocalPath();
                        if (new File(icon).exists()) {
                            intent.putExtra("icon2", icon);
                        } else {
                            intent.putExtra("icon2", baseUrl + photoInfo.getZobject_name());
                        }
                    }
                    case 1: {
                        SideSupervisionPhotoInfo photoInfo = items.get(0);
                        String icon = photoInfo.getLocalPath();
                        if (new File(icon).exists()) {
                            intent.putExtra("icon1", icon);
                        } else {
                            intent.putExtra("icon1", baseUrl + photoInfo.getZobject_name());
                        }
                        break;
                    }
                }

                // The index is 1-based: tapping the second of two photos sends icon2, icon1 and
                // index 2.
                intent.putExtra("index", position + 1);
                context.startActivity(intent);
            }
        });

    }

    /**
     * The holder is a non-static inner class with the photo view and the delete control.
     */
    private class PhotoViewHolder extends SparseHolder {
        ImageView photoView;
        View deleteView;

        public PhotoViewHolder(View convertView) {
            super(convertView);
            photoView = (ImageView) convertView.findViewById(R.id.ivPhoto);
            deleteView = convertView.findViewById(R.id.vDelete);
        }
    }
}
