/*
 * An ExpandableListView whose height covers all its visible rows, so it does not scroll by itself
 * inside a scrolling parent.
 */
package com.alrebex.roomacceptance.wiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

public class HdExpandableListView extends ExpandableListView {
    public HdExpandableListView(Context context) {
        super(context);
    }

    public HdExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HdExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is shifted right by 2 because MeasureSpec's top two bits hold the mode. AT_MOST
        // with this limit lets the list take the height its content needs.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
