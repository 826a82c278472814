/*
 * Puts the zoom, pan and tap handling of uk.co.senab's PhotoViewAttacher in this package and adds
 * nothing to it.
 */
package com.alrebex.roomacceptance.wiget.photoview;

import android.widget.ImageView;

/**
 * 为 ImageView 加上双指缩放、拖动和点击回调（缩放逻辑见 uk.co.senab.photoview.PhotoViewAttacher）
 */
public class PhotoViewAttacher extends uk.co.senab.photoview.PhotoViewAttacher {

    public PhotoViewAttacher(ImageView imageView) {
        super(imageView);
    }
}
