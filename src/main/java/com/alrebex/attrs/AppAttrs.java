package com.alrebex.attrs;

import com.alrebex.hdproject.r.R;

/**
 * The attribute arrays of the custom views (declared in res/values/attrs.xml). A view reads its
 * attributes by their index in its array, which is the order of the attributes there.
 */
public final class AppAttrs {

    private AppAttrs() {
    }

    public static final class Styleables {
        public static final int[] HeaderStyle = R.styleable.HeaderStyle;
        public static final int[] CommonExpandCheckBox = R.styleable.CommonExpandCheckBox;
        public static final int[] CustomSpinner = R.styleable.CustomSpinner;
        public static final int[] LineCircleView = R.styleable.LineCircleView;
        public static final int[] RxImageGroup = R.styleable.RxImageGroup;
        public static final int[] CustomCheckBox = R.styleable.CustomCheckBox;
        public static final int[] CustomPregressBar = R.styleable.CustomPregressBar;
        // The design library's TabLayout attributes.
        public static final int[] TabLayout = android.support.design.R.styleable.TabLayout;
        public static final int[] AutoTabLayout = R.styleable.AutoTabLayout;
        public static final int[] TextAppearance = R.styleable.AutoTabTextAppearance;
        public static final int[] VzTabItemButton = R.styleable.VzTabItemButton;
        public static final int[] ProgressButton = R.styleable.ProgressButton;
        public static final int[] SearchLayout = R.styleable.SearchLayout;
        public static final int[] Ys_click = R.styleable.Ys_click;

        private Styleables() {
        }
    }

    public static final class styleable {
        public static final int[] VzTitleBar = R.styleable.VzTitleBar;

        private styleable() {
        }
    }
}
