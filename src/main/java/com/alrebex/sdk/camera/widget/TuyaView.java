/*
 * Keeps finished strokes as paths in view coordinates, each with its own colour, plus the path
 * still being drawn. It draws them over the photo, which fitMatrix scales to fit the view. Touch
 * events build the current path and commit it on release. saveToFile redraws the strokes and
 * stickers through the inverse of fitMatrix onto a copy at photo size, so they land on the photo
 * pixels they covered on screen. The optional zoom circle shows a snapshot of the view at twice
 * the size.
 */
package com.alrebex.sdk.camera.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Doodle view: shows a photo fitted into the view and lets the user draw freehand strokes on it in
 * the pen colour (0 red, 1 blue). Strokes can be undone one by one or cleared. saveToFile writes
 * the photo at its own size with the strokes, the text stickers lying over the view and, when
 * asked for, the time.
 */
public class TuyaView extends View {

    public static final int COLOR_RED = Color.RED;
    public static final int COLOR_BLUE = Color.BLUE;

    /**
     * Each stroke stores its own colour, so changing the pen later does not recolour finished
     * strokes.
     */
    private static class Stroke {
        final Path path;
        final int color;

        Stroke(Path path, int color) {
            this.path = path;
            this.color = color;
        }
    }

    private Bitmap mBitmap;
    private final List<Stroke> strokes = new ArrayList<>();
    private Path currentPath;
    private float lastX, lastY;
    private int currentColor = COLOR_RED;
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /**
     * Maps photo pixels to view pixels, centred and keeping the aspect ratio. It stays identity
     * while the view has no size or there is no photo; bitmapRect receives the photo's area in the
     * view.
     */
    private final Matrix fitMatrix = new Matrix();
    private final RectF bitmapRect = new RectF();
    private boolean needTuYaTime = true;
    private boolean needZoomView;
    private List<TextStickerView> mTextList;

    public TuyaView(Context context) {
        this(context, null);
    }

    public TuyaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public void setmBitmap(Bitmap bitmap) {
        this.mBitmap = bitmap;
        updateFitMatrix();
        invalidate();
    }

    public void setmTextList(List<TextStickerView> textList) {
        this.mTextList = textList;
    }

    /** Whether saveToFile stamps the current time on the picture. */
    public void setNeedTuYaTime(boolean needTuYaTime) {
        this.needTuYaTime = needTuYaTime;
    }

    /** Whether a magnified view of the spot under the finger is shown while drawing. */
    public void setNeedZoomView(boolean needZoomView) {
        this.needZoomView = needZoomView;
    }

    /** Pen colour by index: 0 red, 1 blue. */
    public void setPenColor(int index) {
        // Any index other than 1 gives red.
        currentColor = index == 1 ? COLOR_BLUE : COLOR_RED;
    }

    /** Same as setPenColor. */
    public void setPaintColor(int index) {
        setPenColor(index);
    }

    public int getCurrentColor() {
        return currentColor;
    }

    /** Removes the last stroke. */
    public void undo() {
        // Only finished strokes are removed; a stroke still under the finger is kept.
        if (!strokes.isEmpty()) {
            strokes.remove(strokes.size() - 1);
            invalidate();
        }
    }

    /** Removes all strokes. */
    public void clearDrawing() {
        strokes.clear();
        currentPath = null;
        invalidate();
    }

    public void resetDrawing() {
        clearDrawing();
    }

    public void clear() {
        clearDrawing();
    }

    public void save(String path) {
        saveToFile(path);
    }

    /**
     * Writes the photo with its strokes as a JPEG at path; false when there is no photo or the
     * file cannot be written.
     */
    public boolean saveToFile(String path) {
        if (mBitmap == null) {
            return false;
        }
        // The copy is made at the photo's own size, not at the view's size.
        Bitmap out = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawBitmap(mBitmap, 0, 0, bitmapPaint);
        Matrix inverse = new Matrix();
        fitMatrix.invert(inverse);
        canvas.save();
        // Example: a 2000 x 1000 photo in a 1000 x 1000 view is scaled by 0.5 and moved down 250.
        // A point at view (500, 500) therefore lands at photo (1000, 500), and stroke widths are
        // doubled by the same mapping.
        canvas.concat(inverse);
        drawStrokes(canvas);
        if (mTextList != null) {
            for (TextStickerView sticker : mTextList) {
                sticker.drawText(canvas);
            }
        }
        // The canvas is restored before the time is drawn, so the stamp is sized and placed in
        // photo pixels.
        canvas.restore();
        if (needTuYaTime) {
            Paint timePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            timePaint.setColor(Color.WHITE);
            // The text size is one thirtieth of the width, but at least 12 px. A 3000 px wide
            // photo gets 100 px text, right-aligned 50 px from the right edge, with its baseline
            // 50 px above the bottom.
            timePaint.setTextSize(Math.max(12f, out.getWidth() / 30f));
            timePaint.setTextAlign(Paint.Align.RIGHT);
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date());
            canvas.drawText(time, out.getWidth() - timePaint.getTextSize() / 2, out.getHeight() - timePaint.getTextSize() / 2, timePaint);
        }
        File file = new File(path);
        File dir = file.getParentFile();
        // Missing parent folders are created. The result of mkdirs is not checked, so a failure
        // there shows up when the stream fails to open, which returns false.
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            return out.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
            // Only the copy is recycled; mBitmap stays in use by the view.
            out.recycle();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The matrix is recomputed when the size changes, because the photo may be set before the
        // view has been laid out.
        updateFitMatrix();
    }

    private void updateFitMatrix() {
        fitMatrix.reset();
        if (mBitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        RectF src = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        RectF dst = new RectF(0, 0, getWidth(), getHeight());
        fitMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        fitMatrix.mapRect(bitmapRect, src);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap != null) {
            canvas.drawBitmap(mBitmap, fitMatrix, bitmapPaint);
        }
        drawStrokes(canvas);
        // The zoom circle appears only while a stroke is in progress.
        if (needZoomView && currentPath != null && mBitmap != null) {
            drawZoom(canvas);
        }
    }

    private void drawStrokes(Canvas canvas) {
        for (Stroke stroke : strokes) {
            strokePaint.setColor(stroke.color);
            canvas.drawPath(stroke.path, strokePaint);
        }
        if (currentPath != null) {
            strokePaint.setColor(currentColor);
            canvas.drawPath(currentPath, strokePaint);
        }
    }

    /** A circle in the top left corner showing the spot under the finger at twice the size. */
    private void drawZoom(Canvas canvas) {
        // The radius is a sixth of the shorter side, for example 180 px in a 1080 x 1920 view.
        float radius = Math.min(getWidth(), getHeight()) / 6f;
        // The snapshot holds the photo and strokes but not the circle, so the circle never
        // magnifies its own image.
        Bitmap snapshot = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas snapCanvas = new Canvas(snapshot);
        snapCanvas.drawBitmap(mBitmap, fitMatrix, bitmapPaint);
        drawStrokes(snapCanvas);
        BitmapShader shader = new BitmapShader(snapshot, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix zoom = new Matrix();
        zoom.setScale(2f, 2f);
        // Scaling by 2 and then shifting maps the last touch point (lastX, lastY) to (radius,
        // radius), the centre of the circle drawn below.
        zoom.postTranslate(radius - lastX * 2f, radius - lastY * 2f);
        shader.setLocalMatrix(zoom);
        Paint zoomPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        zoomPaint.setShader(shader);
        canvas.drawCircle(radius, radius, radius, zoomPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                currentPath = new Path();
                currentPath.moveTo(x, y);
                lastX = x;
                lastY = y;
                invalidate();
                // Returning true on down is what makes the following move and up events arrive
                // here.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (currentPath != null) {
                    // The previous point is the control point and the midpoint to the new point is
                    // the end, which gives a smooth curve through the touch points.
                    currentPath.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                    lastX = x;
                    lastY = y;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (currentPath != null) {
                    // The final line to the release point closes the gap left by ending each curve
                    // at a midpoint.
                    currentPath.lineTo(x, y);
                    strokes.add(new Stroke(currentPath, currentColor));
                    currentPath = null;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // Cancel throws the stroke away instead of keeping it.
                currentPath = null;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
