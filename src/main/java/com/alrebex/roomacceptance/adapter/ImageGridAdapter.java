package com.alrebex.roomacceptance.adapter;

import android.content.Context;

import com.alrebex.roomacceptance.model.ImageInfo;

import java.util.List;

/**
 * The photo grid of ProblemImageAdapter with a title: a photo without a description is shown and
 * stored as title_N.
 */
public class ImageGridAdapter<T extends ImageInfo> extends ProblemImageAdapter<T> {

    public ImageGridAdapter(Context context, List<T> images, boolean editable) {
        super(context, images, editable);
    }

    public void setTitle(String title) {
        setDescPrefix(title);
    }
}
