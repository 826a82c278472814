/*
 * Shows an image fitted and centered in the view, then lets the user pinch to zoom between 1 and 4
 * times that fit and drag while zoomed in. Every transform lives in one Matrix: the scale detector
 * rescales it, drags shift it, and fixTranslation clamps it before each setImageMatrix. fitImage
 * resets the matrix whenever the drawable or the view size changes. The same matrix drives the
 * conversions between view coordinates and drawable pixels.
 */
package com.alrebex.roomacceptance.wiget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * 可双指缩放、拖动的图片：图片先居中适配视图，缩放在 1~4 倍之间。
 * 提供视图坐标与图片坐标（图片原始像素）之间的换算；外部设置的 OnTouchListener 在内部手势处理之后调用。
 */
public class TouchImageView extends ImageView {

    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 4f;

    private final Matrix matrix = new Matrix();
    private final float[] values = new float[9];
    /**
     * The fit scale from fitImage; the matrix scale equals baseScale times zoom.
     */
    private float baseScale = 1f;
    /**
     * Zoom relative to the fitted size, kept between MIN_SCALE and MAX_SCALE.
     */
    private float zoom = 1f;
    private final PointF last = new PointF();
    private boolean dragging = false;
    private ScaleGestureDetector scaleDetector;
    private View.OnTouchListener userTouchListener;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Set on super so that changes to the image matrix take effect.
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                float newZoom = Math.max(MIN_SCALE, Math.min(MAX_SCALE, zoom * factor));
                // The factor is worked out again from the clamped zoom. For example, zoom 3.5
                // times factor 1.5 gives 5.25, which is clamped to 4, so the factor applied is 4 /
                // 3.5, about 1.14.
                factor = newZoom / zoom;
                zoom = newZoom;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                fixTranslation();
                setImageMatrix(matrix);
                return true;
            }
        });
        super.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every event goes to the scale detector first, so the pinch state is current
                // before the drag is handled.
                scaleDetector.onTouchEvent(event);
                PointF curr = new PointF(event.getX(), event.getY());
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        last.set(curr);
                        dragging = true;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Drags are ignored during a pinch and at the fitted zoom, where both
                        // image sides fit in the view and fixTranslation would center the image
                        // again anyway.
                        if (dragging && !scaleDetector.isInProgress() && zoom > MIN_SCALE) {
                            matrix.postTranslate(curr.x - last.x, curr.y - last.y);
                            fixTranslation();
                            setImageMatrix(matrix);
                        }
                        // Updated on every move, so after a pinch the next drag starts from the
                        // current finger position instead of jumping.
                        last.set(curr);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_POINTER_UP:
                        // Lifting any one finger ends dragging until the next ACTION_DOWN.
                        dragging = false;
                        break;
                    default:
                        break;
                }
                if (userTouchListener != null) {
                    // The user listener runs after the internal handling and its return value is
                    // ignored; true is always returned so this view receives the rest of the
                    // gesture.
                    userTouchListener.onTouch(v, event);
                }
                return true;
            }
        });
    }

    @Override
    public void setOnTouchListener(OnTouchListener listener) {
        // Stored instead of replacing the internal listener, which must stay installed for zooming
        // and dragging to work.
        userTouchListener = listener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /**
     * 图片居中适配视图，缩放复位
     */
    public void resetZoom() {
        fitImage();
    }

    private void fitImage() {
        Drawable d = getDrawable();
        // Before layout the width is 0, so calls from setImageDrawable return early and
        // onSizeChanged does the fit once the size is known.
        if (d == null || getWidth() == 0 || getHeight() == 0
                || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        float dw = d.getIntrinsicWidth();
        float dh = d.getIntrinsicHeight();
        // For example, a 2000 by 1000 image in a 1000 by 800 view gives min(0.5, 0.8) = 0.5, which
        // makes a 1000 by 500 image moved down by 150 to center it.
        baseScale = Math.min(getWidth() / dw, getHeight() / dh);
        zoom = 1f;
        matrix.reset();
        matrix.postScale(baseScale, baseScale);
        matrix.postTranslate((getWidth() - dw * baseScale) / 2f, (getHeight() - dh * baseScale) / 2f);
        setImageMatrix(matrix);
    }

    /**
     * 图片小于视图时居中，大于视图时不留空白
     */
    private void fixTranslation() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        matrix.getValues(values);
        float scale = values[Matrix.MSCALE_X];
        float imageW = d.getIntrinsicWidth() * scale;
        float imageH = d.getIntrinsicHeight() * scale;
        float transX = values[Matrix.MTRANS_X];
        float transY = values[Matrix.MTRANS_Y];
        float fixX = fixTrans(transX, getWidth(), imageW);
        float fixY = fixTrans(transY, getHeight(), imageH);
        matrix.postTranslate(fixX - transX, fixY - transY);
    }

    private static float fixTrans(float trans, float viewSize, float contentSize) {
        if (contentSize <= viewSize) {
            return (viewSize - contentSize) / 2f;
        }
        // Clamps the offset to between viewSize - contentSize and 0; for example, a view of 1000
        // and content of 2000 allow offsets from -1000 to 0.
        return Math.max(viewSize - contentSize, Math.min(0, trans));
    }

    public float getCurrentZoom() {
        return zoom;
    }

    /**
     * 图片的原始尺寸（像素）
     */
    public PointF getDrawableSize() {
        Drawable d = getDrawable();
        if (d == null) {
            return new PointF(0, 0);
        }
        return new PointF(d.getIntrinsicWidth(), d.getIntrinsicHeight());
    }

    /**
     * 视图坐标换算为图片坐标，clipToBitmap 为 true 时限制在图片范围内
     */
    public PointF viewToImage(float x, float y, boolean clipToBitmap) {
        matrix.getValues(values);
        // Only the X scale is read, since every scale applied uses equal X and Y factors.
        float scale = values[Matrix.MSCALE_X];
        float px = (x - values[Matrix.MTRANS_X]) / scale;
        float py = (y - values[Matrix.MTRANS_Y]) / scale;
        if (clipToBitmap) {
            PointF size = getDrawableSize();
            // Clamped to the range from 0 to the intrinsic size returned by getDrawableSize.
            px = Math.min(Math.max(px, 0), size.x);
            py = Math.min(Math.max(py, 0), size.y);
        }
        return new PointF(px, py);
    }

    public PointF mapPoint(float x, float y, boolean clipToBitmap) {
        return viewToImage(x, y, clipToBitmap);
    }

    /**
     * 图片坐标换算为视图坐标
     */
    public PointF imageToView(float x, float y) {
        matrix.getValues(values);
        float scale = values[Matrix.MSCALE_X];
        return new PointF(values[Matrix.MTRANS_X] + x * scale, values[Matrix.MTRANS_Y] + y * scale);
    }
}
