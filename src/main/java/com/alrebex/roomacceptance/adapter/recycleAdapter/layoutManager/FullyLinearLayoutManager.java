/*
 * Measures the list by laying out every item once instead of only those on screen. onMeasure asks
 * measureScrapChild for each position's size with margins, sums these along the orientation and
 * takes the largest across it, adds padding, and keeps any EXACTLY size from the parent.
 */
package com.alrebex.roomacceptance.adapter.recycleAdapter.layoutManager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * A LinearLayoutManager that measures every item, so a RecyclerView inside a ScrollView is as tall
 * (or, horizontal, as wide) as all its rows together instead of one screen.
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    /**
     * Scratch output of measureScrapChild: width then height, margins included; reset to 0 on each
     * call.
     */
    private final int[] measuredDimension = new int[2];

    public FullyLinearLayoutManager(Context context) {
        super(context);
    }

    public FullyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        // Turning auto measure off makes RecyclerView call this onMeasure instead of measuring
        // through its own layout pass.
        return false;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);
        int width = 0;
        int height = 0;
        int count = state.getItemCount();
        for (int i = 0; i < count; i++) {
            if (getOrientation() == HORIZONTAL) {
                // Along the scroll axis the child is measured UNSPECIFIED so it takes its natural
                // size.
                measureScrapChild(recycler, i,
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), heightSpec);
                width += measuredDimension[0];
                height = Math.max(height, measuredDimension[1]);
            } else {
                measureScrapChild(recycler, i,
                        widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                // Example: three rows of 40, 60 and 50 px with 8 px top and bottom padding give
                // 150 + 16 = 166 px, unless the height mode is EXACTLY.
                height += measuredDimension[1];
                width = Math.max(width, measuredDimension[0]);
            }
        }
        width += getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();
        if (widthMode == View.MeasureSpec.EXACTLY) {
            width = widthSize;
        }
        if (heightMode == View.MeasureSpec.EXACTLY) {
            height = heightSize;
        }
        setMeasuredDimension(width, height);
    }

    private void measureScrapChild(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec) {
        measuredDimension[0] = 0;
        measuredDimension[1] = 0;
        View view = recycler.getViewForPosition(position);
        if (view == null) {
            return;
        }
        RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
        int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight(), p.width);
        int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(), p.height);
        view.measure(childWidthSpec, childHeightSpec);
        measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
        measuredDimension[1] = view.getMeasuredHeight() + p.topMargin + p.bottomMargin;
        // The view was taken from the recycler only to measure it, so it goes back to be reused.
        recycler.recycleView(view);
    }
}
