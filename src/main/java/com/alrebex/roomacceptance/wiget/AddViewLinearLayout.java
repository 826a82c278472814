/*
 * Adds or removes a batch of child views in one go. The in-layout add and remove calls skip the
 * per-child layout request, and a single requestLayout and invalidate follow at the end. A view
 * that has no layout params gets wrap-content on both axes.
 */
package com.alrebex.roomacceptance.wiget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

public class AddViewLinearLayout extends LinearLayout {

    public AddViewLinearLayout(Context context) {
        super(context);
    }

    public AddViewLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AddViewLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 添加子视图
     *
     * @param childViews
     */
    public void addViews(List<View> childViews) {
        for (View childView : childViews) {
            ViewGroup.LayoutParams params = childView.getLayoutParams();
            if (params == null) {
                params =
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // Index -1 appends the child at the end. The true flag suppresses a layout request for
            // each child, and the one requestLayout after the loop replaces those requests.
            addViewInLayout(childView, -1, params, true);
        }
        requestLayout();
        invalidate();
    }

    /**
     * 清除视图
     */
    public void clearViews() {
        removeAllViewsInLayout();
        requestLayout();
        invalidate();
    }

}
