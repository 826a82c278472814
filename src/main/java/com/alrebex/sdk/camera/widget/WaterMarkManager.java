/*
 * A single shared instance keeps a mutable list of text lines, which callers edit through
 * getWaterMarks and then put on screen with applyWaterMarks or attachTo. Each apply first removes
 * the tagged overlay left by an earlier call. Then, if lines remain and the content root is a
 * FrameLayout, it adds a full-size view whose background WaterMarkDrawable draws a copy of the
 * lines as faint text, repeated over a grid turned -30 degrees about the center. Because the
 * drawable holds a copy, later edits to the list show only after another apply.
 */
package com.alrebex.sdk.camera.widget;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the watermark lines (for example the user's name and the date) and lays them, tilted and
 * repeated, over a screen's content so that screenshots carry them.
 */
public class WaterMarkManager {

    private static final WaterMarkManager instance = new WaterMarkManager();
    /**
     * The overlay is found again by this tag, so repeated applies on one activity replace the
     * overlay instead of stacking a new one.
     */
    private static final String TAG_OVERLAY = "hdcamera_watermark";

    private final List<String> waterMarks = new ArrayList<>();

    public static WaterMarkManager getInstance() {
        return instance;
    }

    public List<String> getWaterMarks() {
        return waterMarks;
    }

    /** The same list as getWaterMarks. */
    public List<String> getWaterMarkTexts() {
        return waterMarks;
    }

    /** Same as applyWaterMarks. */
    public void attachTo(Activity activity) {
        applyWaterMarks(activity);
    }

    /**
     * Adds (or refreshes) the overlay on top of activity's content; with no lines, any overlay is
     * removed.
     */
    public void applyWaterMarks(Activity activity) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        // Removal comes before the empty check, so clearing the list and applying again takes the
        // watermark away.
        View old = content.findViewWithTag(TAG_OVERLAY);
        if (old != null) {
            content.removeView(old);
        }
        // The LayoutParams added below are FrameLayout's, so with any other root type nothing is
        // added.
        if (waterMarks.isEmpty() || !(content instanceof FrameLayout)) {
            return;
        }
        View overlay = new View(activity);
        overlay.setTag(TAG_OVERLAY);
        // A view that is not clickable does not consume touches, so taps pass through to the
        // content beneath it.
        overlay.setClickable(false);
        overlay.setBackground(new WaterMarkDrawable(new ArrayList<>(waterMarks),
                activity.getResources().getDisplayMetrics().scaledDensity));
        content.addView(overlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private static class WaterMarkDrawable extends Drawable {
        private final List<String> lines;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        WaterMarkDrawable(List<String> lines, float scaledDensity) {
            this.lines = lines;
            paint.setColor(Color.argb(40, 0, 0, 0));
            // The size is 14 scaled pixels, so with scaledDensity 3 the text is 42 px.
            paint.setTextSize(14 * scaledDensity);
        }

        @Override
        public void draw(Canvas canvas) {
            int width = getBounds().width();
            int height = getBounds().height();
            // With that example, lines sit 63 px apart, and a block of two lines is (2 + 3) × 63 =
            // 315 px tall; the three extra lines form the gap between repeats.
            float lineHeight = paint.getTextSize() * 1.5f;
            float blockHeight = lineHeight * lines.size() + lineHeight * 3;
            float blockWidth = 0;
            for (String line : lines) {
                blockWidth = Math.max(blockWidth, paint.measureText(line));
            }
            // Adds a gap of four text sizes after the widest line.
            blockWidth += paint.getTextSize() * 4;
            canvas.save();
            canvas.rotate(-30, width / 2f, height / 2f);
            // The grid starts one screen before and ends one screen after the view, so the corners
            // uncovered by the -30 degree turn still get text. Each y is a block's first baseline.
            for (float y = -height; y < height * 2; y += blockHeight) {
                for (float x = -width; x < width * 2; x += blockWidth) {
                    for (int i = 0; i < lines.size(); i++) {
                        canvas.drawText(lines.get(i), x, y + i * lineHeight, paint);
                    }
                }
            }
            canvas.restore();
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
