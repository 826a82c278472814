// Stand-in for the AutoLayout library (com.zhy:autolayout), which no registry serves.
package com.zhy.autolayout;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The design-pixel values a child gave in its layout XML. Each measure pass sets the scaled
 * values from these originals, so scaling never compounds.
 */
public class AutoLayoutInfo {

    public static final int WIDTH = 0;
    public static final int HEIGHT = 1;
    public static final int TEXT_SIZE = 2;
    public static final int PADDING = 3;
    public static final int PADDING_LEFT = 4;
    public static final int PADDING_TOP = 5;
    public static final int PADDING_RIGHT = 6;
    public static final int PADDING_BOTTOM = 7;
    public static final int MARGIN = 8;
    public static final int MARGIN_LEFT = 9;
    public static final int MARGIN_TOP = 10;
    public static final int MARGIN_RIGHT = 11;
    public static final int MARGIN_BOTTOM = 12;

    private final List<int[]> attrs = new ArrayList<>();

    public void addAttr(int kind, int pxVal) {
        attrs.add(new int[]{kind, pxVal});
    }

    boolean isEmpty() {
        return attrs.isEmpty();
    }

    /** Sets the scaled values on the child. */
    public void fillAttrs(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        ViewGroup.MarginLayoutParams mlp = lp instanceof ViewGroup.MarginLayoutParams ? (ViewGroup.MarginLayoutParams) lp : null;
        for (int[] attr : attrs) {
            // Each kind is scaled against a fixed basis here: the screen width for horizontal
            // values and the screen height for vertical values and text size. The library lets a
            // layout's auto base-width and base-height attributes switch which basis a kind uses.
            int w = AutoUtils.getPercentWidthSize(attr[1]);
            int h = AutoUtils.getPercentHeightSize(attr[1]);
            switch (attr[0]) {
                case WIDTH:
                    if (lp != null) lp.width = w;
                    break;
                case HEIGHT:
                    if (lp != null) lp.height = h;
                    break;
                case TEXT_SIZE:
                    if (view instanceof TextView) ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, h);
                    break;
                case PADDING:
                    view.setPadding(w, h, w, h);
                    break;
                case PADDING_LEFT:
                    view.setPadding(w, view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
                    break;
                case PADDING_TOP:
                    view.setPadding(view.getPaddingLeft(), h, view.getPaddingRight(), view.getPaddingBottom());
                    break;
                case PADDING_RIGHT:
                    view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), w, view.getPaddingBottom());
                    break;
                case PADDING_BOTTOM:
                    view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), h);
                    break;
                case MARGIN:
                    if (mlp != null) {
                        mlp.leftMargin = w;
                        mlp.rightMargin = w;
                        mlp.topMargin = h;
                        mlp.bottomMargin = h;
                    }
                    break;
                case MARGIN_LEFT:
                    if (mlp != null) mlp.leftMargin = w;
                    break;
                case MARGIN_TOP:
                    if (mlp != null) mlp.topMargin = h;
                    break;
                case MARGIN_RIGHT:
                    if (mlp != null) mlp.rightMargin = w;
                    break;
                case MARGIN_BOTTOM:
                    if (mlp != null) mlp.bottomMargin = h;
                    break;
                default:
                    break;
            }
        }
    }
}
