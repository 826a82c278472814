/*
 * Draws a stroked square, 70 dp wide, around a tapped point after converting it from screen to
 * view coordinates, and hides it by clearing that point. startFocus shows the square in the
 * focusing colour and schedules a hide after 2400 ms. A later success or failure call recolours it
 * and moves the hide to 800 ms from then.
 */
package com.alrebex.sdk.camera.videoCamera.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The focus frame of the video screen: a square drawn around the tapped point while the camera
 * focuses, green when focusing succeeded and red when it failed, hidden a moment later.
 */
public class FocusImageView extends ImageView {

    private static final int COLOR_FOCUSING = Color.WHITE;
    private static final int COLOR_SUCCESS = Color.GREEN;
    private static final int COLOR_FAILED = Color.RED;
    private static final long HIDE_DELAY_MS = 800;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int frameSize;
    /**
     * When null, no frame is drawn; startFocus sets it and hideTask clears it.
     */
    private Point focusPoint;
    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            focusPoint = null;
            invalidate();
        }
    };

    public FocusImageView(Context context) {
        this(context, null);
    }

    public FocusImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        frameSize = (int) (70 * density);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * density);
        paint.setColor(COLOR_FOCUSING);
    }

    /** Shows the frame around point (screen coordinates). */
    public void startFocus(Point point) {
        // A hide still pending from an earlier tap is cancelled, so it cannot clear this new frame
        // early.
        removeCallbacks(hideTask);
        int[] location = new int[2];
        getLocationOnScreen(location);
        // Example: with the view at (0, 200) on screen, a tap at (300, 500) becomes (300, 300) in
        // the view.
        focusPoint = new Point(point.x - location[0], point.y - location[1]);
        paint.setColor(COLOR_FOCUSING);
        invalidate();
        postDelayed(hideTask, HIDE_DELAY_MS * 3);
    }

    public void onFocusSuccess() {
        finishFocus(COLOR_SUCCESS);
    }

    public void onFocusFailed() {
        finishFocus(COLOR_FAILED);
    }

    private void finishFocus(int color) {
        paint.setColor(color);
        invalidate();
        removeCallbacks(hideTask);
        postDelayed(hideTask, HIDE_DELAY_MS);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (focusPoint != null) {
            // At density 3 the frame is 210 px, so the square reaches 105 px out from the point on
            // each side.
            int half = frameSize / 2;
            canvas.drawRect(focusPoint.x - half, focusPoint.y - half, focusPoint.x + half, focusPoint.y + half, paint);
        }
    }
}
