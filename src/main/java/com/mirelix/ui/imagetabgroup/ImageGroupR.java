package com.mirelix.ui.imagetabgroup;

public final class ImageGroupR {
    private ImageGroupR() {
    }

    public static final class Styleable {
        private Styleable() {
        }

        /**
         * Ids ascend, as obtainStyledAttributes expects, and the RxImageGroup_ constants index
         * this array. RxImageGroup reads only entries 1, 4 and 5, whose ids match AttrRes below.
         */
        public static final int[] RxImageGroup = new int[]{2130968687, 2130968745, 2130968842, 2130968843, 2130968855, 2130969032, 2130969171};
        public static final int RxImageGroup_cameraIconVisibity = 0;
        public static final int RxImageGroup_deleteIconSrc = 1;
        public static final int RxImageGroup_imgLeftDescContent = 2;
        public static final int RxImageGroup_imgLeftDescVisibity = 3;
        public static final int RxImageGroup_isAbleEdit = 4;
        public static final int RxImageGroup_row = 5;
        public static final int RxImageGroup_titleVisibity = 6;
    }

    public static final class StringRes2 {
        private StringRes2() {
        }

        /**
         * Same value as app_name in CheckGroupR.
         */
        public static final int app_name = 2131623995;
    }

    public static final class LayoutRes2 {
        private LayoutRes2() {
        }

        public static final int image_group_tab_layout = 2131427918;
        public static final int item_tab_lay = 2131428226;
    }

    public static final class IdRes2 {
        private IdRes2() {
        }

        public static final int gridView = 2131297476;
        public static final int ivDelete = 2131297817;
        public static final int ivIcon = 2131297828;
    }

    public static final class DrawableRes2 {
        private DrawableRes2() {
        }

        /**
         * Fallback delete icon, used when no deleteIconSrc attribute is given or the adapter holds
         * 0.
         */
        public static final int delete = 2131231049;
    }

    public static final class DimenRes {
        private DimenRes() {
        }

        public static final int _20dp = 2131165186;
        public static final int _50dp = 2131165188;
    }

    public static final class AttrRes {
        private AttrRes() {
        }

        public static final int deleteIconSrc = 2130968745;
        public static final int isAbleEdit = 2130968855;
        public static final int row = 2130969032;
    }
}
