/*
 * Glide transformation that draws a bitmap into a same-sized copy with rounded corners. The corner
 * radius is fixed at construction from a dp value and is part of getId, so results with different
 * radii are cached apart.
 */
package com.alrebex.roomacceptance.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class ImageRoundTransform extends BitmapTransformation {
    private float radius = 0f;

    public ImageRoundTransform(Context context) {
        this(context, 4);
    }

    public ImageRoundTransform(Context context, int dp) {
        super(context);
        // Converts dp to pixels with the system display density, e.g. the default 4 dp at density
        // 3 gives 12 px.
        radius = Resources.getSystem().getDisplayMetrics().density * dp;
    }

    /**
     * outWidth and outHeight are ignored; the result keeps the source size.
     */
    @Override protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return roundBitmap(pool, toTransform);
    }

    private Bitmap roundBitmap(BitmapPool pool, Bitmap bitmap) {
        if(bitmap == null) return null;

        // Reuses a pooled ARGB_8888 bitmap of the same size when the pool has one, otherwise
        // allocates one.
        Bitmap target = pool.get(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        if (target == null) {
            target = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(target);
        Paint paint = new Paint();
        // The shader paints the source pixels, so drawing the rounded rectangle copies the image
        // only inside the rounded outline, with anti-aliased corner edges.
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);

        RectF rect = new RectF(0f, 0f, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRoundRect(rect, radius, radius, paint);

        return target;
    }

    @Override
    public String getId() {
        // Rounding means radii of 12.0 and 12.3 px share the id ending in 12.
        return getClass().getName() + Math.round(radius);
    }
}
