/*
 * Item decoration that spaces a grid RecyclerView evenly, deriving each cell's column from its
 * adapter position modulo spanCount.
 */
package com.alrebex.roomacceptance.ui.constructioninspection.helper;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int spacing;
    private final boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        // Example with spanCount 3 and spacing 30, includeEdge true: columns 0, 1 and 2 get
        // left/right 30/10, 20/20 and 10/30. Each inner gap is then 10+20 = 30, the same as the
        // outer edges. Without the edge, they get 0/20, 10/10 and 20/0, so the outer edges are 0
        // and inner gaps still total 30.
        int column = position % spanCount; // item column

        if (includeEdge) {
            // Multiplying before dividing keeps the integer truncation to at most one pixel per
            // side when spacing is not a multiple of spanCount.
            outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
            outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

            if (position < spanCount) { // top edge
                outRect.top = spacing;
            }
            outRect.bottom = spacing; // item bottom
        } else {
            outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
            outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f / spanCount) * spacing)
            if (position >= spanCount) {
                outRect.top = spacing; // item top
            }
        }
    }

}
