/*
 * Builds Android drawables in code: rounded rectangles with a border, a pressed/normal background
 * selector made from layered rounded shapes, a resource drawable given bounds sized through
 * AutoUtils, and a lookup of drawable ids by name.
 */
package com.alrebex.roomacceptance.util;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;

/**
 * Drawable帮助类
 */
public class DrawableUtil {

    /**
     * Stroke and fill share one color, so the 1-pixel border blends into the fill and only the
     * rounded shape shows. radius needs eight values, an x and y radius for each corner in
     * top-left, top-right, bottom-right, bottom-left order.
     */
    public static GradientDrawable createRoundRectDrawable(float[] radius, @ColorInt int color, int width, int height) {
        GradientDrawable drawable = createGradientDrawable(radius, 1, color, color, width, height);
        return drawable;
    }

    /**
     * width and height set the drawable's intrinsic size, which a view uses when sizing to its
     * content.
     */
    public static GradientDrawable createGradientDrawable(float[] radius, int strokeWidth, @ColorInt int strokeColor,
                                                          @ColorInt int fillColor, int width, int height) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadii(radius);
        drawable.setStroke(strokeWidth, strokeColor);
        drawable.setColor(fillColor);
        drawable.setSize(width, height);

        return drawable;
    }


    /**
     * Returns null when ContextCompat finds no drawable. The bounds are set here because drawables
     * passed to TextView.setCompoundDrawables draw only within bounds set beforehand.
     */
    public static Drawable getScaledDrawable(Context context, int drawableRes, int width, int height) {
        Drawable d = ContextCompat.getDrawable(context, drawableRes);

        // The bounds use the values returned by AutoUtils.getPercentWidthSize, not the raw arguments.
        width = com.zhy.autolayout.utils.AutoUtils.getPercentWidthSize(width);
        height = com.zhy.autolayout.utils.AutoUtils.getPercentWidthSize(height);

        if (null != d)
            d.setBounds(0, 0, width, height);

        return d;
    }

    /**
     * staterListDrawable 选择器
     */
    public static Drawable createStateListDrawable(int defaultColor, int selectedColor) {
        Drawable drawable = null;

        StateListDrawable stateListDrawable = new StateListDrawable();

        int[] state_pressed = new int[]{android.R.attr.state_pressed};

        stateListDrawable.addState(state_pressed, createPressedLayerDrawable(selectedColor));
        stateListDrawable.addState(new int[]{}, createPressedLayerDrawable(defaultColor));

        drawable = stateListDrawable;

        return drawable;
    }

    /**
     * Stacks two rounded rectangles with 5-pixel corners. The outer one is a grey fill. The inner
     * one is filled with the given color and inset 1 pixel on every side through setLayerInset, so
     * the result looks like that color with a 1-pixel grey border.
     */
    private static Drawable createPressedLayerDrawable(int selectedColor) {

        float[] outRadii = new float[]{5, 5, 5, 5, 5, 5, 5, 5};

        RoundRectShape outRoundRectShape = new RoundRectShape(outRadii, null, null);

        float[] inRadii = new float[]{5, 5, 5, 5, 5, 5, 5, 5};
        RoundRectShape inRoundRectShape = new RoundRectShape(inRadii, null, null);

        ShapeDrawable colorShapeDrawable = new ShapeDrawable();
        colorShapeDrawable.setPadding(0, 0, 0, 0);
        colorShapeDrawable.setShape(outRoundRectShape);
        colorShapeDrawable.getPaint().setStyle(Paint.Style.FILL);
        colorShapeDrawable.getPaint().setColor(0xffbbbbbb);


        ShapeDrawable solidShapeDrawable = new ShapeDrawable();
        // The inner layer's padding (15 left and right, 23 top and bottom) is reported through the
        // LayerDrawable as padding for a view that uses it as its background.
        solidShapeDrawable.setPadding(15, 23, 15, 23);
        solidShapeDrawable.setShape(inRoundRectShape);
        solidShapeDrawable.getPaint().setStyle(Paint.Style.FILL);
        solidShapeDrawable.getPaint().setColor(selectedColor);


        Drawable[] layerDrawables = new Drawable[]{colorShapeDrawable, solidShapeDrawable};

        LayerDrawable layerDrawable = new LayerDrawable(layerDrawables);

        layerDrawable.setLayerInset(1, 1, 1, 1, 1);

        return layerDrawable;
    }
    
    /**
     * Looks up a drawable in the app's own package by resource name without extension.
     * getIdentifier returns 0 when no such drawable exists, and 0 is also returned if the lookup
     * throws.
     */
    public static int getResourceIdByName(Context context, String name) {  
        int resourceid = 0;  
        try {  
            resourceid = context.getResources().getIdentifier(name, "drawable", context.getPackageName());  
        } catch (Exception e) {  
            e.printStackTrace();  
        }  
        return resourceid;  
    } 
}
