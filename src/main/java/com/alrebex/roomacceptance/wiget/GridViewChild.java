/*
 * A GridView that measures its full content height instead of a bounded one, and exposes a flag
 * that is true only between a measure pass and the following layout.
 */
package com.alrebex.roomacceptance.wiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * 重写gridview onmeasure方法对外暴露可设置是否重新测量的一个变量参数
 *
 */
public class GridViewChild extends GridView {
    public boolean measuring;

    public GridViewChild(Context context, AttributeSet attrs) {//在XML中使用
        super(context, attrs);
    }

    public GridViewChild(Context context) {//在java中使用
        super(context);
    }
    public GridViewChild(Context context, AttributeSet attrs,
                         int defStyle) {//对控件设置多一个样式，如：层叠样式、图像选择器、文字样式
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measuring=true;
        // MeasureSpec keeps its mode in the top two bits, so the size is shifted right by 2.
        // AT_MOST with this huge limit makes the grid report the height of all its rows.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        measuring=false;
        super.onLayout(changed, l, t, r, b);
    }
}
