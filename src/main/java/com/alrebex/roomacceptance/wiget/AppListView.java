/*
 * Sizes list-like views to the full height of their content so they can sit inside a scrolling
 * parent. The static helpers measure adapter item views one by one and write the total into the
 * view's layout params, and onMeasure does the same job for instances of this class. Empty or
 * missing adapters get a fixed 20dp minimum height. Every helper reads getLayoutParams() and
 * writes it back, so the view must already have layout params, as it does once inflated into a
 * parent.
 */
package com.alrebex.roomacceptance.wiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alrebex.roomacceptance.util.UiUtils;

import java.util.List;

/**
 * @name AppListView
 */
public class AppListView extends ListView {
    /**
     * The 20dp floor used for empty lists, converted to pixels once when the class loads.
     */
    private static int minHeight = UiUtils.dpToPx(20.0F);

    /**
     * Estimates the height from one or two measured rows instead of all of them. With resetHeight,
     * the first row is measured alone and every other row counts as tall as the second: 4 items
     * with a 60px first row and a 40px second row give 60 + 3×40 = 180. Without resetHeight, every
     * row counts as tall as the first, with the 20dp floor: 3 items of 40px give max(120,
     * minHeight). Neither branch adds divider heights.
     */
    public static void fitListViewHeight(ListView listView, BaseAdapter adapter, List dataList,
                                         boolean resetHeight) {
        if (dataList.isEmpty()) {
            ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
            layoutParams.height = minHeight;
            listView.setLayoutParams(layoutParams);
        } else {
            int totalHeight = 0;
            if (resetHeight) {
                View first = adapter.getView(0, null, null);
                // A spec of 0 is UNSPECIFIED mode, so the row reports its natural height.
                first.measure(0, 0);
                int firstHeight = first.getMeasuredHeight();
                if (dataList.size() > 1) {
                    View item = adapter.getView(1, null, null);
                    item.measure(0, 0);
                    int itemHeight = item.getMeasuredHeight();
                    totalHeight = itemHeight * (dataList.size() - 1);
                } else {
                    totalHeight = 0;
                }
                totalHeight += firstHeight;
            } else {
                View item = adapter.getView(0, null, null);
                item.measure(0, 0);
                int itemHeight = item.getMeasuredHeight();
                totalHeight = Math.max(dataList.size() * itemHeight, minHeight);
            }
            ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
            layoutParams.height = totalHeight;
            listView.setLayoutParams(layoutParams);
        }
    }

    /**
     * 按照ListView子对象的高度来设置ListView的大小
     *
     * @param ListView
     */
    public static void measureListViewHeight(ListView ListView) {
        ListAdapter listAdapter = ListView.getAdapter();
        if (listAdapter == null || listAdapter.getCount() == 0) {
            ViewGroup.LayoutParams layoutParams = ListView.getLayoutParams();
            layoutParams.height = minHeight;
            ListView.setLayoutParams(layoutParams);
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, ListView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度 
        }
        ViewGroup.LayoutParams layoutParams = ListView.getLayoutParams();
        // One divider is counted per item: 3 rows of 50px with a 2px divider give 150 + 3×2 = 156.
        layoutParams.height =
                totalHeight + (ListView.getDividerHeight() * (listAdapter.getCount()));
        ListView.setLayoutParams(layoutParams);
    }

    /**
     * 列表为空时把ListView设为最小高度
     *
     * @param ListView
     */
    public static void resetListViewHeight(ListView ListView, LinearLayout layout) {
        ListAdapter listAdapter = ListView.getAdapter();
        if (listAdapter == null || listAdapter.getCount() == 0) {
            ViewGroup.LayoutParams layoutParams = ListView.getLayoutParams();
            layoutParams.height = minHeight;
            ListView.setLayoutParams(layoutParams);
            return;
        }
    }



    /**
     * 按照ExpanableListView子对象的高度来设置ExpanableListView的大小
     *
     * @param ExpanableListView
     */
    public static void measureExpandableListHeight(ExpandableListView ExpanableListView, ExpandableListAdapter mAdapter) {
        ExpandableListAdapter listAdapter = mAdapter;
        if (listAdapter == null || listAdapter.getGroupCount() == 0) {
            ViewGroup.LayoutParams layoutParams = ExpanableListView.getLayoutParams();
            layoutParams.height = minHeight;
            ExpanableListView.setLayoutParams(layoutParams);
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getGroupCount(); i++) {
            View listItem = listAdapter.getGroupView(i, false, null, ExpanableListView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度

            for (int j = 0; j < listAdapter.getChildrenCount(i); j++) {
                View childView = listAdapter.getChildView(i, j, false, null, ExpanableListView);
                childView.measure(0, 0);
                totalHeight += childView.getMeasuredHeight();
            }
        }
        ViewGroup.LayoutParams layoutParams = ExpanableListView.getLayoutParams();
        layoutParams.height = totalHeight + (ExpanableListView.getDividerHeight() * (listAdapter.getGroupCount()));
        ExpanableListView.setLayoutParams(layoutParams);
    }

    public static void measureGridViewHeight(GridView gridView) {
        ListAdapter listAdapter = gridView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int columns = gridView.getNumColumns();

        int verticalSpacing = gridView.getVerticalSpacing();

        int rows;
        // The row count is the item count divided by the column count, rounded up: 7 items in 3
        // columns give 7 % 3 = 1, so 2 + 1 = 3 rows.
        if (listAdapter.getCount() % columns > 0) {
            rows = listAdapter.getCount() / columns + 1;
        } else {
            rows = listAdapter.getCount() / columns;
        }

        int totalHeight = 0;
        // Each row's height is taken from a single item, items 0 to rows−1 in turn, and one
        // vertical spacing is added per row.
        for (int i = 0; i < rows; i++) {
            View listItem = listAdapter.getView(i, null, gridView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度 
        }

        ViewGroup.LayoutParams layoutParams = gridView.getLayoutParams();

        totalHeight += rows * verticalSpacing;
        layoutParams.height = totalHeight;
        gridView.setLayoutParams(layoutParams);
    }

    public AppListView(Context context) {
        super(context);
    }

    public AppListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST spec with a very large size lets the list measure all its rows instead of
        // being clipped to its parent. The value is shifted right by 2 because a MeasureSpec keeps
        // its mode in the top two bits, which leaves 30 bits for the size.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
