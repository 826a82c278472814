/*
 * Measures at full content height the same way as the plain expandable list. In every constructor
 * it also registers itself as its own group-expand listener. When the one-group flag is on, each
 * expansion collapses every other expanded group. Calling setOnGroupExpandListener from outside
 * replaces this listener, which ends the one-group behaviour.
 */
package com.alrebex.roomacceptance.wiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

/**
 * 高度按全部内容测量的 ExpandableListView；setOnlyOneGorupExpand(true) 后展开一组时收起其它组
 */
public class CustomFixedExpandableListView extends ExpandableListView implements ExpandableListView.OnGroupExpandListener {

    /**
     * Off by default, so any number of groups may be open at once.
     */
    private boolean onlyOneGroupExpand = false;

    public CustomFixedExpandableListView(Context context) {
        super(context);
        setOnGroupExpandListener(this);
    }

    public CustomFixedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnGroupExpandListener(this);
    }

    public CustomFixedExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnGroupExpandListener(this);
    }

    /**
     * 是否只允许同时展开一组
     */
    public void setOnlyOneGorupExpand(boolean onlyOne) {
        this.onlyOneGroupExpand = onlyOne;
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        // Without an adapter there is no group count to walk, so the method returns.
        if (!onlyOneGroupExpand || getExpandableListAdapter() == null) {
            return;
        }
        int count = getExpandableListAdapter().getGroupCount();
        // Example: with groups 0 and 2 open, expanding group 1 collapses 0 and 2.
        for (int i = 0; i < count; i++) {
            if (i != groupPosition && isGroupExpanded(i)) {
                collapseGroup(i);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Same large AT_MOST bound as the plain variant, so every expanded row counts toward the
        // height.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
