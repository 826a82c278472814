/*
 * Makes a ListView report the full height of all its rows instead of a scrolling window, so a
 * scrolling parent can lay out and scroll the whole list.
 */
package com.alrebex.roomacceptance.wiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 嵌在 ScrollView 等可滚动父布局中的 ListView：按全部内容的高度测量，不自己滚动
 */
public class ListViewChild extends ListView {

    public ListViewChild(Context context) {
        super(context);
    }

    public ListViewChild(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewChild(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The shift keeps the size inside the bits a MeasureSpec reserves for size, since the top
        // two bits hold the mode; AT_MOST lets ListView add up every row height.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
