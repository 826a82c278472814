/*
 * Converts dp to pixels and reads the system navigation bar height for the file picker's layouts.
 */
package com.alrebex.roomacceptance.ui.fileSelector.util;

import android.app.Activity;
import android.content.res.Resources;

/**
 * 文件选择器的尺寸工具。
 */
public class DisplayUtil {

    private DisplayUtil() {
    }

    public static int dpToPx(int dp) {
        // Adding 0.5 before truncating rounds to nearest: 10 dp at density 2.75 is 27.5, giving 28
        // px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /** 系统导航栏高度，取不到时为 0 */
    public static int getNavigationBarHeight(Activity activity) {
        Resources resources = activity.getResources();
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the platform defines no such dimen, hence the fallback.
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
