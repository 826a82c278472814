/*
 * Builds one tab per ViewPager page inside a scrollable TabStrip and keeps the tabs, the indicator
 * and the scroll position in step with the pager. setViewPager registers an inner listener that
 * moves the indicator and scrolls the bar while pages are dragged and marks the selected tab.
 * After its own handling, that listener forwards each event to the listener given to
 * setOnPageChangeListener. Tab clicks work the other way, calling setCurrentItem on the pager.
 * TabStrip draws the indicator, a bottom line and dividers, with colours from an optional
 * TabColorizer.
 */
package com.alrebex.roomacceptance.wiget.pagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager 的标签栏：每页一个标签（标题取自 PagerAdapter.getPageTitle），选中页下方画指示条，
 * 标签之间画分隔线，颜色由 TabColorizer 给出。点击标签切换页面，滑动时指示条跟随。
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * 按位置给出指示条和分隔线的颜色
     */
    public interface TabColorizer {
        int getIndicatorColor(int position);

        int getDividerColor(int position);
    }

    /**
     * Gap in dp kept to the left of the selected tab when scrolling, so part of the tab before it
     * stays in view.
     */
    private static final int TITLE_OFFSET_DIPS = 24;
    private static final int TAB_VIEW_PADDING_DIPS = 16;
    private static final int TAB_VIEW_TEXT_SIZE_SP = 14;

    private final int titleOffset;
    private int tabViewLayoutId;
    private int tabViewTextViewId;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener viewPagerPageChangeListener;
    private InternalViewPagerListener internalPageListener;
    private final TabStrip tabStrip;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // Lets the strip stretch to the full width, which the equal-weight tabs then share.
        setFillViewport(true);
        titleOffset = (int) (TITLE_OFFSET_DIPS * getResources().getDisplayMetrics().density);
        tabStrip = new TabStrip(context);
        // TabStrip is the only child of the scroll view, and the tabs are its children, indexed by
        // page position.
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        // The colorizer is read on each strip draw, so it can be changed at any time.
        tabStrip.colorizer = tabColorizer;
        tabStrip.invalidate();
    }

    /**
     * 页面切换的回调（本控件自身也要监听 ViewPager，所以通过这里设置）
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // Only one forward listener is kept; a later call replaces the earlier one.
        viewPagerPageChangeListener = listener;
    }

    /**
     * 标签使用自定义布局，textViewId 为其中显示标题的 TextView
     */
    public void setCustomTabView(int layoutResId, int textViewId) {
        // Read only when tabs are built, so it must be called before setViewPager.
        tabViewLayoutId = layoutResId;
        tabViewTextViewId = textViewId;
    }

    public void setViewPager(ViewPager viewPager) {
        // Old tabs and the listener on a previous pager are removed first, so switching pagers
        // leaves no stale callbacks; passing null just empties the bar.
        tabStrip.removeAllViews();
        if (this.viewPager != null && internalPageListener != null) {
            this.viewPager.removeOnPageChangeListener(internalPageListener);
        }
        internalPageListener = null;
        this.viewPager = viewPager;
        if (viewPager != null) {
            internalPageListener = new InternalViewPagerListener();
            viewPager.addOnPageChangeListener(internalPageListener);
            // Only setViewPager builds tabs, and it builds none if the pager has no adapter yet,
            // so the adapter must be set first.
            populateTabStrip();
        }
    }

    protected TextView createDefaultTabView(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAB_VIEW_TEXT_SIZE_SP);
        int padding = (int) (TAB_VIEW_PADDING_DIPS * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        return textView;
    }

    private void populateTabStrip() {
        final PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        final OnClickListener tabClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked tab's page is its index in the strip, which matches because tabs are
                // added in page order.
                for (int i = 0; i < tabStrip.getChildCount(); i++) {
                    if (v == tabStrip.getChildAt(i)) {
                        viewPager.setCurrentItem(i);
                        return;
                    }
                }
            }
        };
        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView = null;
            TextView tabTitleView = null;
            if (tabViewLayoutId != 0) {
                tabView = LayoutInflater.from(getContext()).inflate(tabViewLayoutId, tabStrip, false);
                tabTitleView = (TextView) tabView.findViewById(tabViewTextViewId);
            }
            // tabView is null only when no custom layout was set.
            if (tabView == null) {
                tabView = createDefaultTabView(getContext());
            }
            // If the custom layout has no view with textViewId but its root is a TextView, the
            // root shows the title.
            if (tabTitleView == null && tabView instanceof TextView) {
                tabTitleView = (TextView) tabView;
            }
            if (tabTitleView != null) {
                tabTitleView.setText(adapter.getPageTitle(i));
            }
            //标签平分宽度
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            tabView.setOnClickListener(tabClickListener);
            tabStrip.addView(tabView, lp);
            // The selected state starts on the pager's current page; onPageSelected keeps it
            // current.
            tabView.setSelected(i == viewPager.getCurrentItem());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (viewPager != null) {
            scrollToTab(viewPager.getCurrentItem(), 0);
        }
    }

    private void scrollToTab(int tabIndex, int positionOffset) {
        int tabStripChildCount = tabStrip.getChildCount();
        // Out-of-range indexes are ignored, which also covers the time before any tabs exist.
        if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
            return;
        }
        View selectedChild = tabStrip.getChildAt(tabIndex);
        if (selectedChild != null) {
            int targetScrollX = selectedChild.getLeft() + positionOffset;
            // The offset is skipped only for the first tab at rest, so on page 0 the bar is
            // scrolled fully left.
            if (tabIndex > 0 || positionOffset > 0) {
                targetScrollX -= titleOffset;
            }
            scrollTo(targetScrollX, 0);
        }
    }

    private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {
        /**
         * Last state from onPageScrollStateChanged; it starts at 0, which is SCROLL_STATE_IDLE.
         */
        private int scrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int tabStripChildCount = tabStrip.getChildCount();
            if (tabStripChildCount == 0 || position < 0 || position >= tabStripChildCount) {
                return;
            }
            tabStrip.onViewPagerPageChanged(position, positionOffset);
            View selectedTitle = tabStrip.getChildAt(position);
            // The bar follows the drag: at position 1 with offset 0.5 and a 200 px wide tab, it
            // scrolls to that tab's left plus 100, minus titleOffset.
            int extraOffset = selectedTitle != null ? (int) (positionOffset * selectedTitle.getWidth()) : 0;
            scrollToTab(position, extraOffset);
            if (viewPagerPageChangeListener != null) {
                viewPagerPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
            if (viewPagerPageChangeListener != null) {
                viewPagerPageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // While dragging or settling, onPageScrolled already moves the indicator and the bar;
            // only when idle are they set here.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                tabStrip.onViewPagerPageChanged(position, 0f);
                scrollToTab(position, 0);
            }
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                tabStrip.getChildAt(i).setSelected(position == i);
            }
            if (viewPagerPageChangeListener != null) {
                viewPagerPageChangeListener.onPageSelected(position);
            }
        }
    }

    /**
     * 放标签的横向 LinearLayout，负责画指示条、底线和分隔线
     */
    private static class TabStrip extends LinearLayout {
        private static final int DEFAULT_INDICATOR_COLOR = 0xFF33B5E5;
        private static final int DEFAULT_DIVIDER_COLOR = 0x20000000;

        private final int indicatorThickness;
        private final int bottomBorderThickness;
        private final Paint paint = new Paint();
        private int selectedPosition;
        private float selectionOffset;
        TabColorizer colorizer;

        TabStrip(Context context) {
            super(context);
            // Without this a LinearLayout with no background skips onDraw.
            setWillNotDraw(false);
            float density = getResources().getDisplayMetrics().density;
            indicatorThickness = (int) (3 * density);
            bottomBorderThickness = (int) (1 * density);
        }

        void onViewPagerPageChanged(int position, float positionOffset) {
            selectedPosition = position;
            selectionOffset = positionOffset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            final int height = getHeight();
            final int childCount = getChildCount();
            if (childCount > 0 && selectedPosition < childCount) {
                View selectedTitle = getChildAt(selectedPosition);
                int left = selectedTitle.getLeft();
                int right = selectedTitle.getRight();
                int color = colorizer != null ? colorizer.getIndicatorColor(selectedPosition) : DEFAULT_INDICATOR_COLOR;
                if (selectionOffset > 0f && selectedPosition < childCount - 1) {
                    View nextTitle = getChildAt(selectedPosition + 1);
                    // Indicator edges move toward the next tab: with this tab at 0–200, the next
                    // at 200–400 and offset 0.25, the bar spans 50–250.
                    left = (int) (selectionOffset * nextTitle.getLeft() + (1.0f - selectionOffset) * left);
                    right = (int) (selectionOffset * nextTitle.getRight() + (1.0f - selectionOffset) * right);
                }
                paint.setColor(color);
                canvas.drawRect(left, height - indicatorThickness, right, height, paint);
            }
            //底线
            paint.setColor(DEFAULT_DIVIDER_COLOR);
            canvas.drawRect(0, height - bottomBorderThickness, getWidth(), height, paint);
            //分隔线
            int separatorTop = height / 4;
            for (int i = 0; i < childCount - 1; i++) {
                View child = getChildAt(i);
                paint.setColor(colorizer != null ? colorizer.getDividerColor(i) : DEFAULT_DIVIDER_COLOR);
                canvas.drawRect(child.getRight(), separatorTop, child.getRight() + 1, height - separatorTop, paint);
            }
        }
    }
}
