/*
 * Converts dp to whole pixels, rounding to nearest: 10 dp at density 2.75 is 27.5, and adding 0.5
 * truncates to 28. Also gives the screen width in pixels.
 */
package com.alrebex.sdk.camera.videoCamera.utils;

import android.content.Context;

/**
 * dp 与像素换算、屏幕宽度。
 */
public class DisplayUtils {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
