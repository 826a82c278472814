// Stand-in for AndroidPicker's utilities (cn.qqtheme.framework:Common), which no registry serves.
package cn.qqtheme.framework.util;

import android.content.Context;

/**
 * Unit conversions.
 */
public class ConvertUtils {

    /** dp to pixels, rounded. */
    public static int toPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
