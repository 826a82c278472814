/*
 * A ScrollView whose computeScrollDeltaToGetChildRectOnScreen returns 0, so a child that gains
 * focus or asks for a rectangle on screen causes no scroll. Scrolling by touch and explicit scroll
 * calls are unaffected. The constructors only pass through to ScrollView.
 */
package com.alrebex.roomacceptance.wiget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MyScrollView  extends ScrollView  {
    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /*
    * 复写此方法，不让ScrollView自动滚动到获得焦点的子视图
    * */
    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        return 0;
    }


}
