/*
 * Builds a filled rectangle GradientDrawable of one colour whose intrinsic width and height are
 * the given pixel sizes.
 */
package com.alrebex.sdk.camera.utils;

import android.graphics.drawable.GradientDrawable;

/**
 * 纯色占位 Drawable。
 */
public class ShapeDrawableFactory {

    public static GradientDrawable createSizedColorDrawable(int width, int height, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        drawable.setSize(width, height);
        return drawable;
    }
}
