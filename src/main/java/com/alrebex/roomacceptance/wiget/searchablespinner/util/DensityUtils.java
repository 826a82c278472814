/*
 * Exposes the inherited dpToPx conversion under the name dp2px, passing the context and dp value
 * straight through.
 */
package com.alrebex.roomacceptance.wiget.searchablespinner.util;

import android.content.Context;

/**
 * dp 与 px 的换算（见 com.mirelix.ui.imagetabgroup.DensityUtils）
 */
public class DensityUtils extends com.mirelix.ui.imagetabgroup.DensityUtils {

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }
}
