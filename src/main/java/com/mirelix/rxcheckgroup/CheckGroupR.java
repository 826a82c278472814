/*
 * Holds integer resource IDs as constants, grouped by resource kind in nested final classes whose
 * private constructors stop any instance from being made. Styleable pairs an attribute ID array
 * with index constants, the form that obtainStyledAttributes and TypedArray take. AttrRes lists
 * the same attribute IDs by name.
 */
package com.mirelix.rxcheckgroup;

public final class CheckGroupR {
    private CheckGroupR() {
    }

    public static final class Styleable {
        private Styleable() {
        }

        /**
         * Entries are ascending, and each index below points at the entry equal to the same-named
         * AttrRes value; for example CheckGroup[1] equals AttrRes.checkMode. Reordering this array
         * means renumbering all eleven indices, which run 0 to 10 with no gaps.
         */
        public static final int[] CheckGroup = new int[]{2130968595, 2130968691, 2130968719, 2130968790, 2130969089, 2130969092, 2130969095, 2130969104, 2130969108, 2130969109, 2130969110};
        public static final int CheckGroup_ableCancleChecked = 0;
        public static final int CheckGroup_checkMode = 1;
        public static final int CheckGroup_columnWeight = 2;
        public static final int CheckGroup_firstChecked = 3;
        public static final int CheckGroup_tabBackgroundDrawable = 4;
        public static final int CheckGroup_tabHeight = 5;
        public static final int CheckGroup_tabLeftMargin = 6;
        public static final int CheckGroup_tabRightMargin = 7;
        public static final int CheckGroup_tabTextColorSelector = 8;
        public static final int CheckGroup_tabTextSize = 9;
        public static final int CheckGroup_tabTopMargin = 10;
    }

    public static final class StringRes2 {
        private StringRes2() {
        }

        /**
         * Same value as ImageGroupR.StringRes2.app_name.
         */
        public static final int app_name = 2131623995;
    }

    public static final class LayoutRes2 {
        private LayoutRes2() {
        }

        public static final int rx_check_group = 2131428417;
        public static final int rx_checkbox = 2131428418;
    }

    public static final class IdRes2 {
        private IdRes2() {
        }

        public static final int checkGroup = 2131296890;
    }

    public static final class DrawableRes2 {
        private DrawableRes2() {
        }

        public static final int check_background_selector = 2131230964;
        public static final int check_text_selector = 2131230970;
    }

    public static final class DimenRes {
        private DimenRes() {
        }

        public static final int _14sp = 2131165185;
        public static final int _30dp = 2131165187;
        public static final int _5dp = 2131165189;
    }

    public static final class AttrRes {
        private AttrRes() {
        }

        /**
         * Each value here also sits in CheckGroup at the index given by the matching CheckGroup_
         * constant, so the two must change together.
         */
        public static final int ableCancleChecked = 2130968595;
        public static final int checkMode = 2130968691;
        public static final int columnWeight = 2130968719;
        public static final int firstChecked = 2130968790;
        public static final int tabBackgroundDrawable = 2130969089;
        public static final int tabHeight = 2130969092;
        public static final int tabLeftMargin = 2130969095;
        public static final int tabRightMargin = 2130969104;
        public static final int tabTextColorSelector = 2130969108;
        public static final int tabTextSize = 2130969109;
        public static final int tabTopMargin = 2130969110;
    }
}
