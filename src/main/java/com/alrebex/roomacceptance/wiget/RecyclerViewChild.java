/*
 * Makes a RecyclerView take the full height of its content instead of scrolling inside itself.
 */
package com.alrebex.roomacceptance.wiget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class RecyclerViewChild extends RecyclerView{

    public RecyclerViewChild(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // A huge AT_MOST height lets layout grow to fit every item; the shift keeps the size
        // inside MeasureSpec's 30 size bits, since the top two bits hold the mode.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,   MeasureSpec.AT_MOST);
        super.onMeasure(widthSpec, expandSpec);
    }
}
