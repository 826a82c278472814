package com.alrebex.roomacceptance.adapter;

import android.content.Context;

import com.alrebex.roomacceptance.model.ImageInfo;

import java.util.List;

/**
 * The problem photo grid of ProblemImageAdapter3 (local, cached or downloaded thumbnails) with an
 * editable switch and a listener told of each photo the user deletes. A photo without a
 * description is shown and stored as projectName_N.
 */
public class ImageGridAdapter2 extends ProblemImageAdapter3 {

    public ImageGridAdapter2(Context context, List<ImageInfo> images, boolean editable) {
        super(context, images, editable);
    }

    public void setProjectName(String projectName) {
        setDescPrefix(projectName);
    }

    public void setEditable(boolean editable) {
        setDeletable(editable);
    }

    public void setOnDeleteListener(final OnDeleteListener listener) {
        if (listener == null) {
            setRemoveListener(null);
            return;
        }
        setRemoveListener(new OnImageRemovedListener() {
            @Override
            public void onImageRemoved(ImageInfo imageInfo) {
                listener.onDelete(imageInfo);
            }
        });
    }

    public interface OnDeleteListener {
        void onDelete(ImageInfo info);
    }
}
