// Stand-in for the AutoLayout library (com.zhy:autolayout), which no registry serves.
package com.zhy.autolayout.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.zhy.autolayout.AutoLayoutInfo;

import java.util.Arrays;

/**
 * Lets a layout scale its children's design-pixel sizes before they are measured.
 */
public class AutoLayoutHelper {

    /** android attributes read from a child's XML, each with the kind it sets. */
    private static final int[][] ATTR_KINDS = {
            {android.R.attr.layout_width, AutoLayoutInfo.WIDTH},
            {android.R.attr.layout_height, AutoLayoutInfo.HEIGHT},
            {android.R.attr.textSize, AutoLayoutInfo.TEXT_SIZE},
            {android.R.attr.padding, AutoLayoutInfo.PADDING},
            {android.R.attr.paddingLeft, AutoLayoutInfo.PADDING_LEFT},
            {android.R.attr.paddingTop, AutoLayoutInfo.PADDING_TOP},
            {android.R.attr.paddingRight, AutoLayoutInfo.PADDING_RIGHT},
            {android.R.attr.paddingBottom, AutoLayoutInfo.PADDING_BOTTOM},
            {android.R.attr.layout_margin, AutoLayoutInfo.MARGIN},
            {android.R.attr.layout_marginLeft, AutoLayoutInfo.MARGIN_LEFT},
            {android.R.attr.layout_marginTop, AutoLayoutInfo.MARGIN_TOP},
            {android.R.attr.layout_marginRight, AutoLayoutInfo.MARGIN_RIGHT},
            {android.R.attr.layout_marginBottom, AutoLayoutInfo.MARGIN_BOTTOM},
    };
    private static final int[] ATTRS;

    static {
        ATTRS = new int[ATTR_KINDS.length];
        for (int i = 0; i < ATTR_KINDS.length; i++) {
            ATTRS[i] = ATTR_KINDS[i][0];
        }
        // obtainStyledAttributes wants the ids in ascending order
        Arrays.sort(ATTRS);
    }

    private final ViewGroup mHost;

    public AutoLayoutHelper(ViewGroup host) {
        mHost = host;
    }

    /** Sets the scaled sizes on each child whose params carry an AutoLayoutInfo. */
    public void adjustChildren() {
        for (int i = 0, n = mHost.getChildCount(); i < n; i++) {
            View view = mHost.getChildAt(i);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params instanceof AutoLayoutParams) {
                AutoLayoutInfo info = ((AutoLayoutParams) params).getAutoLayoutInfo();
                if (info != null) {
                    info.fillAttrs(view);
                }
            }
        }
    }

    /** Reads the px values a child's XML gives for its size, text size, padding and margins. */
    public static AutoLayoutInfo getAutoLayoutInfo(Context context, AttributeSet attrs) {
        AutoLayoutInfo info = new AutoLayoutInfo();
        TypedArray array = context.obtainStyledAttributes(attrs, ATTRS);
        try {
            for (int i = 0; i < ATTRS.length; i++) {
                if (!array.hasValue(i) || !DimenUtils.isPxVal(array.peekValue(i))) {
                    continue;
                }
                int pxVal = array.getDimensionPixelOffset(i, 0);
                info.addAttr(kindOf(ATTRS[i]), pxVal);
            }
        } finally {
            array.recycle();
        }
        return info;
    }

    private static int kindOf(int attr) {
        for (int[] attrKind : ATTR_KINDS) {
            if (attrKind[0] == attr) {
                return attrKind[1];
            }
        }
        return -1;
    }

    /** Layout params that carry the values read by {@link #getAutoLayoutInfo}. */
    public interface AutoLayoutParams {
        AutoLayoutInfo getAutoLayoutInfo();
    }
}
