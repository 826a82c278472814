/*
 * An ImageView whose zooming, dragging and taps are handled by an attached PhotoViewAttacher. The
 * view itself stays in MATRIX scale type. Scale-type requests are passed to the attacher, and each
 * new image makes the attacher update.
 */
package com.alrebex.roomacceptance.wiget.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 可缩放查看的图片：由 PhotoViewAttacher 处理缩放、拖动和点击
 */
public class PhotoView extends ImageView {

    private PhotoViewAttacher attacher;
    /**
     * Has no initializer, so a value stored while the ImageView constructor runs is not reset when
     * this class's field initializers run.
     */
    private ScaleType pendingScaleType;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Calls super directly so the value reaches ImageView instead of the overridden
        // setScaleType.
        super.setScaleType(ScaleType.MATRIX);
        attacher = new PhotoViewAttacher(this);
        if (pendingScaleType != null) {
            attacher.setScaleType(pendingScaleType);
            pendingScaleType = null;
        }
    }

    public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
        attacher.setOnViewTapListener(listener);
    }

    public float getScale() {
        return attacher.getScale();
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        if (attacher == null) {
            //ImageView 的构造中调用时 attacher 尚未创建
            pendingScaleType = scaleType;
        } else {
            attacher.setScaleType(scaleType);
        }
    }

    @Override
    public ScaleType getScaleType() {
        return attacher != null ? attacher.getScaleType() : super.getScaleType();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // attacher is null during the ImageView constructor, which can set an image from XML
        // attributes before the attacher exists.
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        if (attacher != null) {
            attacher.update();
        }
    }
}
