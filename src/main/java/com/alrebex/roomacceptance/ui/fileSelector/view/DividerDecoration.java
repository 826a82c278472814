/*
 * Item decoration that reserves a gap after each row and draws a drawable divider into it.
 * getItemOffsets adds the thickness below each child in vertical mode or to its right in
 * horizontal mode, and onDraw paints the drawable in that gap across the parent's padded width or
 * height. A null drawable turns both off.
 */
package com.alrebex.roomacceptance.ui.fileSelector.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表行之间画一条分隔线（drawable），方向为 LinearLayoutManager.VERTICAL 或 HORIZONTAL。
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {

    private final Drawable divider;
    private final int orientation;

    public DividerDecoration(Context context, int orientation, int drawableId) {
        // Both callbacks return early when this is null.
        this.divider = ContextCompat.getDrawable(context, drawableId);
        this.orientation = orientation;
    }

    /**
     * Size along the list's axis; a drawable with no intrinsic size, such as a plain color
     * reporting -1, still gets 1 px.
     */
    private int thickness() {
        int size = orientation == LinearLayoutManager.VERTICAL ? divider.getIntrinsicHeight() : divider.getIntrinsicWidth();
        return size > 0 ? size : 1;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        int childCount = parent.getChildCount();
        // Only attached children are visited, so a divider is drawn after every visible row, the
        // last one included.
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == LinearLayoutManager.VERTICAL) {
                // Starts past the child's bottom margin, inside the gap added by getItemOffsets.
                int top = child.getBottom() + params.bottomMargin;
                divider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + thickness());
            } else {
                int left = child.getRight() + params.rightMargin;
                divider.setBounds(left, parent.getPaddingTop(), left + thickness(), parent.getHeight() - parent.getPaddingBottom());
            }
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        if (orientation == LinearLayoutManager.VERTICAL) {
            // The offset equals the drawn thickness, so the divider fills the gap without
            // overlapping the next row.
            outRect.set(0, 0, 0, thickness());
        } else {
            outRect.set(0, 0, thickness(), 0);
        }
    }
}
