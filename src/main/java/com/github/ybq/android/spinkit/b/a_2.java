package com.github.ybq.android.spinkit.b;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Circle sprite: a filled circle in the sprite's colour and alpha, as large as its bounds allow.
 */
public abstract class a_2 extends e {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    @Override
    protected void b(Canvas canvas) {
        Rect bounds = getBounds();
        int color = getColor();
        // The sprite alpha scales the colour's own alpha.
        int alpha = (color >>> 24) * getAlpha() / 255;
        paint.setColor((color & 0x00ffffff) | (alpha << 24));
        float radius = Math.min(bounds.width(), bounds.height()) / 2f;
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, paint);
    }
}
