/*
 * Drawable that tints its bounds and tiles the given text lines across them as a rotated
 * watermark. The constructor fixes the text list, the rotation in degrees and the text size in sp.
 * draw converts the size to pixels, fills a translucent background, then repeats the whole block
 * of lines in staggered rows.
 */
package com.alrebex.roomacceptance.ui.finishapply.hdcamera.record;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.List;

public class WatermarkDrawable extends Drawable {
    private List<String> texts;
    private Paint paint = new Paint();
    private Context context;
    private int rotation;
    private int textSizeSp;

    public WatermarkDrawable(Context context, List<String> texts, int rotation, int textSizeSp) {
        this.texts = texts;
        this.context = context;
        this.rotation = rotation;
        this.textSizeSp = textSizeSp;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // right and bottom stand in for width and height, which matches the real size only when
        // the bounds start at 0,0.
        int width = getBounds().right;
        int height = getBounds().bottom;
        //填充背景，白色比例达到百分之25
        canvas.drawColor(Color.parseColor("#40F3F5F9"));
        paint.setColor(Color.parseColor("#80cccccc"));
        paint.setAntiAlias(true);

        paint.setTextSize(spToPx(context, textSizeSp));

        //画水印文字
        canvas.save();
        // Rotation pivots on the canvas origin at top-left, so columns start at -width to reach
        // past the left edge once rotated.
        canvas.rotate(rotation);
        int row = 0;
        //绘制水印的间隔
        int degreeHeight = height / 10;
        // texts must hold at least one entry; the first line's width sets the horizontal step for
        // every column.
        float textWidth = paint.measureText(texts.get(0));
        int lineOffset = 50;
        // Rows sit height/10 + 80 px apart; for example, height 1000 gives rows at y = 100, 280,
        // 460, 640, 820 and 1000.
        for (int positionY = degreeHeight; positionY <= height; positionY += 80 + degreeHeight, row++)
            for (float positionX = -width + (row % 2) * textWidth; positionX < width; positionX += textWidth * 2) {
                int index = 0;
                for (String text : texts) {
                    // Each further line of the block is drawn 50 px below the previous one.
                    canvas.drawText(text, positionX, positionY + index, paint);
                    index += lineOffset;
                }
            }
        canvas.restore();
    }


    public static int spToPx(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Adding 0.5 before the int cast rounds to nearest; 14 sp at scaledDensity 2.75 gives 38.5
        // + 0.5 = 39 px.
        return (int) (spValue * fontScale + 0.5f);
    }

    @Override
    public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }
}
