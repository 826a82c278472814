/*
 * Offers several names for dp-to-pixel conversion, all forwarding to ScreenUtils.dpToPx, plus
 * rounding for pixel dimensions and a pixel-to-dp conversion.
 */
package com.alrebex.roomacceptance.util;

import android.content.Context;

/**
 * dp 与像素的换算。
 */
public class ScreenUtils2 {

    public static int dpToPx(Context context, float dp) {
        return ScreenUtils.dpToPx(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    /** 尺寸（已是像素，如 getDimension 的值）取整为像素。 */
    public static int dimensionToPx(Context context, float px) {
        // context is not used; e.g. 12.4 becomes 12 and 12.5 becomes 13.
        return (int) (px + 0.5f);
    }

    /** 像素转为 dp（四舍五入）。 */
    public static int convertDimension(Context context, float px) {
        // At density 2, 45 px gives 22.5 + 0.5 = 23.0, so 23 dp.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
