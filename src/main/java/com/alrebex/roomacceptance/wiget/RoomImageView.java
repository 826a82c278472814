/*
 * Draws markers and an optional overlay on top of the image drawn by TouchImageView. Marker
 * positions are stored in image coordinates and mapped to view coordinates through the superclass
 * on every draw. onDraw paints the superclass content first, then the overlay listener, then the
 * markers in the order they were added. drawMask is a helper that a listener can call to dim the
 * image outside a given rectangle.
 */
package com.alrebex.roomacceptance.wiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

public class RoomImageView extends TouchImageView{
    public interface OnDrawListener {
        void drawOverlay(Canvas canvas);
    }

    /**
     * Each marker is a single point drawn with a round cap, so it shows as a dot whose diameter
     * equals the stroke width, 40 px by default.
     */
    class PointMarker {
        PointF position;
        Paint paint;
        public PointMarker() {
            position = new PointF();
            initPaint();
        }
        public PointMarker(PointF position, int color, int strokeWidth) {
            // Keeps the caller's PointF object itself, so a caller that later changes it moves the
            // marker; addMarkerAt builds its own point instead.
            this.position = position;
            initPaint();
            paint.setColor(color);
            paint.setStrokeWidth(strokeWidth);
        }
        private void initPaint(){
            paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setColor(Color.RED);
            paint.setStrokeWidth(defaultStrokeWidth);
        }
    }

    private final int defaultStrokeWidth = 40;
    public OnDrawListener onDrawListener = null;
    private List<PointMarker> markers;

    public RoomImageView(Context context) {
        super(context);
        initMarkers();
    }

    public RoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMarkers();
    }

    public RoomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initMarkers();
    }

    private void initMarkers() {
        markers = new ArrayList<>();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (onDrawListener != null) {
            onDrawListener.drawOverlay(canvas);
        }
        if (markers != null) {
            for (PointMarker m : markers) {
                PointF position = mapToView(m.position);
                // Drawn after the overlay, so markers stay on top of it.
                canvas.drawPoint(position.x, position.y, m.paint);
            }
        }
    }

    public void setOnAddDrawListener(OnDrawListener lis) {
        this.onDrawListener = lis;
    }

    public void addMarkerAt(float x, float y, int color) {
        PointF pt = new PointF(x, y);
        PointMarker marker = new PointMarker(pt, color, defaultStrokeWidth);
        markers.add(marker);
        invalidate();
    }

    public void addMarker(PointF position, int color){
        PointMarker marker = new PointMarker(position, color, defaultStrokeWidth);
        markers.add(marker);
        invalidate();
    }

    public void addMarker(PointF position, int color, int strokeWidth){
        PointMarker marker = new PointMarker(position, color, strokeWidth);
        markers.add(marker);
        invalidate();
    }

    public void removeLastMarker(){
        if(markers != null){
            if(markers.size() > 0) {
                // Removes the most recently added marker; on an empty list nothing is removed but
                // the view still redraws.
                markers.remove(markers.size() - 1);
            }
        }
        invalidate();
    }

    public void clearMarkers(){
        if(markers != null){
            if(markers.size() > 0) {
                markers.clear();
            }
        }
        invalidate();
    }

    /**
     * Turns a view point, such as a touch, into the image coordinates that markers are stored in.
     */
    public PointF mapToImage(PointF pos){
        return super.viewToImage(pos.x, pos.y, true);
    }

    public PointF mapToView(PointF pos){
        return super.imageToView(pos.x, pos.y);
    }

    /**
     * clientRect is given in image coordinates; it is mapped to the view together with the
     * drawable's bounds before anything is drawn.
     */
    public void drawMask(Canvas canvas, RectF clientRect){
        Paint pt = new Paint();
        pt.setAntiAlias(true);
        pt.setColor(Color.BLACK);
        // An alpha of 70 out of 255 gives a light dimming.
        pt.setAlpha(70);

        PointF logicalLeftTop = new PointF(0, 0);
        PointF logicalRightBottom = getDrawableSize();

        PointF screenLeftTop = mapToView(logicalLeftTop);
        PointF screenRightBottom = mapToView(logicalRightBottom);

        PointF clientLeftTop = imageToView(clientRect.left, clientRect.top);
        PointF clientRightBottom = imageToView(clientRect.right, clientRect.bottom);

        // Four bands surround the client rect: full-width strips above and below it, and side
        // strips level with it. Example with a 1:1 mapping, a 1000x800 image and client
        // (200,100,600,500): r1 (0,0,1000,100), r2 (0,100,200,500), r3 (600,100,1000,500), r4
        // (0,500,1000,800).
        RectF r1 = new RectF(screenLeftTop.x, screenLeftTop.y, screenRightBottom.x, clientLeftTop.y);
        RectF r2 = new RectF(screenLeftTop.x, clientLeftTop.y, clientLeftTop.x, clientRightBottom.y);
        RectF r3 = new RectF(clientRightBottom.x, clientLeftTop.y, screenRightBottom.x, clientRightBottom.y);
        RectF r4 = new RectF(screenLeftTop.x, clientRightBottom.y, screenRightBottom.x, screenRightBottom.y);

        canvas.drawRect(r1, pt);
        canvas.drawRect(r2, pt);
        canvas.drawRect(r3, pt);
        canvas.drawRect(r4, pt);
    }
}
