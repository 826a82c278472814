/*
 * Shows a bitmap scaled to fit and centred in the view, records finger drags as strokes, and can
 * flatten those strokes onto a copy of the bitmap saved as a JPEG. Touch points go through
 * viewToBitmap, so each stroke path is stored in bitmap pixels. onDraw maps the paths back with
 * bitmapToView, and save draws them onto the bitmap copy as they are. updateMatrix rebuilds both
 * matrices whenever the bitmap or the view size changes, and leaves them as identity until the
 * view has a non-zero size and a bitmap.
 */
package com.alrebex.roomacceptance.wiget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 在照片上手绘（涂鸦）：照片按比例居中显示，手指画线；可撤销、清除，save 把画线合成到照片上保存为 JPEG。
 * 画笔颜色 0 为红色，1 为蓝色。
 */
public class TuyaView extends View {

    private static final int[] PEN_COLORS = {Color.RED, Color.BLUE};

    private Bitmap mBitmap;
    //视图坐标到照片坐标的变换
    private final Matrix viewToBitmap = new Matrix();
    /**
     * Inverse of viewToBitmap, built from a CENTER fit: for a 2000x1000 bitmap in a 1000x1000 view
     * it scales by 0.5 and shifts down 250 pixels.
     */
    private final Matrix bitmapToView = new Matrix();
    /**
     * Strokes in drawing order; undo removes from the end, and setting a new bitmap empties the
     * list.
     */
    private final List<Stroke> strokes = new ArrayList<>();
    /**
     * Stroke of the gesture in progress, which is also the last entry of strokes; null between
     * gestures, so a MOVE without a DOWN draws nothing.
     */
    private Stroke current;
    private int penColor = PEN_COLORS[0];
    private float penWidth;

    private static class Stroke {
        //照片坐标中的路径
        final Path path = new Path();
        final int color;
        final float width;

        Stroke(int color, float width) {
            this.color = color;
            this.width = width;
        }
    }

    public TuyaView(Context context) {
        this(context, null);
    }

    public TuyaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TuyaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        penWidth = 4 * getResources().getDisplayMetrics().density;
    }

    public void setmBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        strokes.clear();
        updateMatrix();
        invalidate();
    }

    /**
     * 0 红色，1 蓝色
     */
    public void setPenColor(int color) {
        // Indexes outside the table are ignored, so setPenColor(5) keeps the current colour; a
        // change affects only strokes started afterwards.
        if (color >= 0 && color < PEN_COLORS.length) {
            penColor = PEN_COLORS[color];
        }
    }

    /**
     * 撤销最后一笔
     */
    public void undo() {
        if (!strokes.isEmpty()) {
            strokes.remove(strokes.size() - 1);
            invalidate();
        }
    }

    /**
     * 清除所有笔画
     */
    public void clear() {
        strokes.clear();
        invalidate();
    }

    /**
     * 把笔画画到照片上并保存到 path（JPEG），没有照片时不保存
     */
    public void save(String path) {
        if (mBitmap == null) {
            return;
        }
        // Strokes go onto a mutable ARGB_8888 copy, so mBitmap and the picture on screen stay
        // unmarked.
        Bitmap result = mBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        float[] values = new float[9];
        viewToBitmap.getValues(values);
        for (Stroke stroke : strokes) {
            canvas.drawPath(stroke.path, strokePaint(stroke, values[Matrix.MSCALE_X]));
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            result.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Stroke widths are kept in view pixels and multiplied by the view-to-bitmap scale: with scale
     * 2 an 8 px pen becomes 16 bitmap pixels, which onDraw's 0.5 canvas scale shows as 8 px again.
     */
    private Paint strokePaint(Stroke stroke, float scale) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(stroke.color);
        //笔画宽度按照片坐标记录
        paint.setStrokeWidth(stroke.width * scale);
        return paint;
    }

    private void updateMatrix() {
        bitmapToView.reset();
        viewToBitmap.reset();
        if (mBitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        bitmapToView.setRectToRect(new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        bitmapToView.invert(viewToBitmap);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fit depends on the view size, so it is recomputed here and strokes keep their place
        // on the photo after a resize.
        updateMatrix();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap != null) {
            canvas.drawBitmap(mBitmap, bitmapToView, null);
        }
        canvas.save();
        // Paths are in bitmap coordinates, so the canvas gets the same transform as the bitmap for
        // the two to line up.
        canvas.concat(bitmapToView);
        float[] values = new float[9];
        viewToBitmap.getValues(values);
        for (Stroke stroke : strokes) {
            canvas.drawPath(stroke.path, strokePaint(stroke, values[Matrix.MSCALE_X]));
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float[] pt = {event.getX(), event.getY()};
        viewToBitmap.mapPoints(pt);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each DOWN starts and appends a new stroke with the pen colour and width in force
                // at that moment.
                current = new Stroke(penColor, penWidth);
                current.path.moveTo(pt[0], pt[1]);
                strokes.add(current);
                break;
            case MotionEvent.ACTION_MOVE:
                if (current != null) {
                    current.path.lineTo(pt[0], pt[1]);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                current = null;
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }
}
