/*
 * Static helpers that convert between pixels and density-independent units using the density from
 * the context's DisplayMetrics, read the screen size, and look up the status bar height. The
 * Scaled pair multiplies density by the shared SCALE first. The Xdpi pair uses horizontal dpi over
 * 160 instead of density.
 */
package com.mirelix.ui.imagetabgroup;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class DensityUtils {
    /**
     * Public and not final, so changing it alters every later pxToDpScaled and dpToPxScaled
     * result.
     */
    public static float SCALE = 0.95f;

    /**
     * px 转 dp，密度再乘以 SCALE
     */
    public static int pxToDpScaled(Context context, float px) {
        float val = getDensity(context);
        // At density 2 the divisor is 1.9, so 19px gives 10 + 0.5, which casts to 10. Adding 0.5
        // before the int cast rounds non-negative values half up.
        return (int) (((px) / (val * SCALE)) + 0.5f);
    }

    public static int dpToPxScaled(Context context, float dp) {
        float val = getDensity(context);
        return (int) ((dp * (val * SCALE)) + 0.5f);
    }

    public static int pxToDp(Context context, float px) {
        float val = getDensity(context);
        return (int) ((px / val) + 0.5f);

    }

    public static int dpToPx(Context context, float dp) {
        float val = getDensity(context);
        return (int) ((dp * val) + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenWidthDp(Context context) {
        float val = getDensity(context);
        // Truncates rather than rounds: 1080px at density 2.75 gives 392.7, which becomes 392.
        return (int) (context.getResources().getDisplayMetrics().widthPixels / val);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenHeightDp(Context context) {
        float val = getDensity(context);
        return (int) (context.getResources().getDisplayMetrics().heightPixels / val);
    }


    public static float getDensity(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.density;
    }

    //通过反射读取系统状态栏高度，失败时返回 -1
    public static int getStatusBarHeight(Context context) {
        Class<?> c = null;
        Object obj = null;
        java.lang.reflect.Field field = null;
        int x = 0, sbar = -1;
        try {
            // A failure in loading the class, creating it, reading the field or looking up the
            // size lands in the catch, which leaves sbar at -1.
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            x = Integer.parseInt(field.get(obj).toString());
            sbar = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return sbar;
    }

    public static int pxToDpXdpi(Context ctx, int px) {
        float xdpiScale = getXdpiScale(ctx);
        // Math.round rounds the float quotient to the nearest int, where the density methods add
        // 0.5 and cast.
        return Math.round(px / xdpiScale);
    }

    public static int dpToPxXdpi(Context ctx, int dp) {
        float xdpiScale = getXdpiScale(ctx);
        return Math.round(dp * xdpiScale);
    }

    public static float getXdpiScale(Context ctx) {
        Resources r = ctx.getResources();
        DisplayMetrics dm = r.getDisplayMetrics();

        // 160 dpi is Android's baseline density; at xdpi 320 the scale is 2, so pxToDpXdpi maps 20
        // to 10 and dpToPxXdpi maps 10 to 20.
        float xdpiScale = dm.xdpi / 160;
        return xdpiScale;
    }
}
