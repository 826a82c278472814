/*
 * Puts a vertical bar size pixels wide to the right of each item except the last, trimmed at the
 * top and bottom by marginStart and marginEnd.
 */
package com.alrebex.roomacceptance.util.recyclerviewutils;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 项右侧的竖分隔线。
 */
public class VerticalDividerItemDecoration extends FlexibleDividerDecoration {

    protected VerticalDividerItemDecoration(Builder builder) {
        super(builder);
    }

    @Override
    protected Rect dividerBounds(RecyclerView parent, View child) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
        // translationX keeps the bar beside an item during horizontal animation; the left edge
        // sits just past the item's right margin.
        int left = child.getRight() + params.rightMargin + (int) child.getTranslationX();
        return new Rect(left, child.getTop() - params.topMargin + marginStart,
                left + size, child.getBottom() + params.bottomMargin - marginEnd);
    }

    @Override
    protected void setOffsets(Rect outRect) {
        // Only the right gap grows, matching where dividerBounds draws.
        outRect.set(0, 0, size, 0);
    }

    public static class Builder extends FlexibleDividerDecoration.Builder<Builder> {

        public Builder(Context context) {
            super(context);
        }

        public VerticalDividerItemDecoration build() {
            return new VerticalDividerItemDecoration(this);
        }
    }
}
