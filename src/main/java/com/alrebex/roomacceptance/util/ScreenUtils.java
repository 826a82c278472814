/*
 * Reads screen size, converts dp to pixels and checks the screen-size class from the given
 * context's resources.
 */
package com.alrebex.roomacceptance.util;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸与单位换算。
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        // Values follow the current orientation, so width and height swap when the device rotates.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getWidth(Context context) {
        return getScreenWidth(context);
    }

    /** dp 转为像素（四舍五入）。 */
    public static int dpToPx(Context context, float dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Adding 0.5 before the cast rounds to nearest: 10 dp at density 1.5 is 15.0 + 0.5 = 15.5,
        // which casts to 15.
        return (int) (dp * metrics.density + 0.5f);
    }

    /** 大屏（large 及以上）为平板。 */
    public static boolean isTablet(Context context) {
        // The mask isolates the size bits; both LARGE and XLARGE compare at least LARGE, so both
        // count as tablets.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
