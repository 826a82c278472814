/*
 * Measures itself as a square whose side is one third of the screen width, whatever size the
 * parent offers; the context must be an Activity because the width comes from ScreenUtils through
 * a cast.
 */
package com.alrebex.roomacceptance.wiget;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.alrebex.roomacceptance.util.ScreenUtils;

/**
 * Square layout sized to a third of the screen width.
 */
public class CustomFrameLayout extends FrameLayout {

    public CustomFrameLayout(Context context) {
        this(context,null);
    }

    public CustomFrameLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CustomFrameLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Integer division drops the remainder, so if ScreenUtils reports a width of 1080 or 1081
        // the view becomes 360 by 360; super.onMeasure still runs first so children get measured.
        int width = ScreenUtils.getScreenWidth((Activity) getContext())/3;
        setMeasuredDimension(width,width);
    }
}
