/*
 * Tab layout that rescales the default tab text size with AutoLayout each time a tab is added. The
 * constructor reads the autoTextSize flag and the pixel text size from the tab text appearance;
 * setUpTabTextSize then applies a width- or height-based scaled size to each new tab's built-in
 * text view.
 */
package com.alrebex.roomacceptance.wiget.autolayoututils;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.zhy.autolayout.utils.AutoUtils;
import com.zhy.autolayout.utils.DimenUtils;

public class AutoTabLayout extends TabLayout {

    private static final int INVALID_SIZE = -1;

    /**
     * Holds a pixel text size read from the tab text appearance, or INVALID_SIZE; it is not a
     * style resource id.
     */
    private int textAppearance;

    private boolean autoTextSize = false;

    public AutoTabLayout(Context context) {
        this(context, null);

    }

    public AutoTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        readAttributes(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, android.support.design.R.styleable.TabLayout, defStyleAttr, R.style.Widget_Design_TabLayout);
        textAppearance = readTextAppearanceSize(array.getResourceId(android.support.design.R.styleable.TabLayout_tabTextAppearance, R.style.TextAppearance_Design_Tab));
        array.recycle();

    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AutoTabLayout);
        autoTextSize = a.getBoolean(R.styleable.AutoTabLayout_autoTextSize, false);
        a.recycle();
    }

    /**
     * Returns INVALID_SIZE unless the textSize is written in px, so sp or dp sizes leave tab text
     * untouched; the array is recycled on both paths.
     */
    private int readTextAppearanceSize(int textAppearance) {
        TypedArray array = getContext().obtainStyledAttributes(textAppearance, R.styleable.AutoTabTextAppearance);
        try {
            if (!DimenUtils.isPxVal(array.peekValue(R.styleable.AutoTabTextAppearance_android_textSize))) return INVALID_SIZE;
            return array.getDimensionPixelSize(R.styleable.AutoTabTextAppearance_android_textSize, INVALID_SIZE);
        } finally {
            array.recycle();
        }
    }

    public void addTab(Tab tab, int position, boolean setSelected) {
        super.addTab(tab, position, setSelected);
        setUpTabTextSize(tab);
    }

    public void addTab(Tab tab, boolean setSelected) {
        super.addTab(tab, setSelected);
        setUpTabTextSize(tab);
    }

    /**
     * Tabs with a custom view, or with no px size available, are left alone. The text view is
     * found by position: the layout's first child, then that child's entry at the tab's position,
     * then that tab view's second child.
     */
    private void setUpTabTextSize(Tab tab) {
        if (textAppearance == INVALID_SIZE || tab.getCustomView() != null) return;

        ViewGroup slidingTabStrip = (ViewGroup) getChildAt(0);
        ViewGroup tabView = (ViewGroup) slidingTabStrip.getChildAt(tab.getPosition());
        TextView textView = (TextView) tabView.getChildAt(1);

        // When AutoUtils.autoed returns true, the text size is left unchanged.
        if (AutoUtils.autoed(textView))
            return;
        // With autoTextSize true the size scales with width, otherwise with height.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, autoTextSize ? AutoUtils.getPercentWidthSize(textAppearance) :
                AutoUtils.getPercentHeightSize(textAppearance));
    }
}
