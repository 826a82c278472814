/*
 * Measures with a very large AT_MOST height so the grid reports the full height of all its rows,
 * for use inside a scrolling parent.
 */
package com.alrebex.roomacceptance.wiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * 高度按全部内容测量的 GridView，放在可滚动父布局中时显示所有行
 */
public class DesignHeightGridView extends GridView {

    public DesignHeightGridView(Context context) {
        super(context);
    }

    public DesignHeightGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DesignHeightGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MAX_VALUE >> 2 is the largest size that fits the 30 size bits of a MeasureSpec.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
