// Stand-in for the AutoLayout library (com.zhy:autolayout), which no registry serves.
package com.zhy.autolayout.utils;

import android.util.TypedValue;

/**
 * Tells design-pixel values ("px") from other dimension units.
 */
public class DimenUtils {

    /** True for a dimension given in px, the unit AutoLayout scales. */
    public static boolean isPxVal(TypedValue val) {
        return val != null && val.type == TypedValue.TYPE_DIMENSION
                && ((val.data >> TypedValue.COMPLEX_UNIT_SHIFT) & TypedValue.COMPLEX_UNIT_MASK) == TypedValue.COMPLEX_UNIT_PX;
    }
}
