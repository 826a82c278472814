/*
 * Lays out one clickable TextView per item in rows of columnCount and tracks which item indices
 * are checked. Clicks and setChecked edit selectIndexList, and every change ends in refreshStates,
 * which restyles every tab from that list. setItems is the only step that rebuilds the tabs, and
 * it also clears the selection, so a column count set later takes effect only on the next
 * setItems.
 */
package com.mirelix.rxcheckgroup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选项标签组：每个选项一个标签，按列数排成多行，点击选中/取消。
 * 单选模式（默认）下选中一项会取消其它项；getSelectIndexList 按选中顺序返回选中项的序号。
 */
public class CheckGroup extends LinearLayout {

    public static final int MODE_SINGLE = 0;
    public static final int MODE_MULTI = 1;

    /**
     * 把选项数据显示到标签上，未设置时显示 String.valueOf(data)
     */
    public interface CheckGroupRenderer {
        void render(TextView second, Object data);
    }

    private static final int COLOR_CHECKED = Color.parseColor("#1e88e5");
    private static final int COLOR_NORMAL = Color.parseColor("#666666");

    private final List<Object> items = new ArrayList<>();
    private final List<TextView> tabs = new ArrayList<>();
    /**
     * Holds Integer indices in the order they were checked, with no duplicates; a position in this
     * list is not an item position.
     */
    private final ArrayList<Integer> selectIndexList = new ArrayList<>();
    private CheckGroupRenderer renderer;
    private int checkMode = MODE_SINGLE;
    //单选模式下再次点击已选中项是否取消
    private boolean ableCancelChecked = true;
    private int columnCount = 3;

    public CheckGroup(Context context) {
        this(context, null);
    }

    public CheckGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Re-renders the existing tabs at once; tabs and items share indices because buildTabs fills
     * both in the same loop.
     */
    public void setmCheckGroupDisplayListener(CheckGroupRenderer renderer) {
        this.renderer = renderer;
        for (int i = 0; i < tabs.size(); i++) {
            renderTab(tabs.get(i), items.get(i));
        }
    }

    /**
     * Changing the mode keeps the current selection; single mode starts trimming it only on the
     * next check.
     */
    public void setCheckMode(int checkMode) {
        this.checkMode = checkMode;
    }

    public void setAbleCancleChecked(boolean able) {
        this.ableCancelChecked = able;
    }

    public void setColumnCount(int columnCount) {
        // Kept at least 1, because buildTabs takes the item index modulo this count.
        this.columnCount = Math.max(1, columnCount);
    }

    /**
     * 设置选项并清除选择
     */
    public void setItems(List<?> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        selectIndexList.clear();
        buildTabs();
    }

    public List<Object> getItems() {
        return items;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<Integer> getSelectIndexList() {
        return selectIndexList;
    }

    /**
     * 设置第 index 项的选中状态
     */
    public void setChecked(int index, boolean checked) {
        if (index < 0 || index >= tabs.size()) {
            return;
        }
        if (checked) {
            // In single mode the list is emptied first, so it never holds more than one index.
            if (checkMode == MODE_SINGLE) {
                selectIndexList.clear();
            }
            if (!selectIndexList.contains(index)) {
                selectIndexList.add(index);
            }
        } else {
            // Removes by value: with [2, 0], unchecking 0 leaves [2], whereas remove(0) would drop
            // the 2 by position.
            selectIndexList.remove(Integer.valueOf(index));
        }
        refreshStates();
    }

    public void clearChecked() {
        selectIndexList.clear();
        refreshStates();
    }

    private void buildTabs() {
        removeAllViews();
        tabs.clear();
        float density = getResources().getDisplayMetrics().density;
        LinearLayout row = null;
        for (int i = 0; i < items.size(); i++) {
            // A new row starts at each multiple of columnCount; index 0 always starts one, so row
            // is set before its first use.
            if (i % columnCount == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            tab.setSingleLine(true);
            int padding = (int) (6 * density);
            tab.setPadding(padding, padding, padding, padding);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean checked = selectIndexList.contains(index);
                    // A checked tab is unchecked in multi mode, or in single mode when cancelling
                    // is allowed; in single mode with cancelling off, clicking it does nothing.
                    if (checked && (checkMode == MODE_MULTI || ableCancelChecked)) {
                        setChecked(index, false);
                    } else if (!checked) {
                        setChecked(index, true);
                    }
                }
            });
            renderTab(tab, items.get(i));
            // Width 0 with weight 1 splits each row evenly among its slots.
            LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            int margin = (int) (4 * density);
            lp.setMargins(margin, margin, margin, margin);
            row.addView(tab, lp);
            tabs.add(tab);
        }
        //最后一行补足空位，保持各列等宽
        if (row != null) {
            // For example, 7 items in 3 columns leave 1 tab in the last row, so i runs over 1 and
            // 2 and adds two fillers; when the count divides evenly, i starts at 0 and nothing is
            // added.
            for (int i = items.size() % columnCount; i != 0 && i < columnCount; i++) {
                row.addView(new View(getContext()), new LayoutParams(0, 0, 1));
            }
        }
        refreshStates();
    }

    private void renderTab(TextView tab, Object data) {
        if (renderer != null) {
            renderer.render(tab, data);
        } else {
            // Without a renderer, a null item shows as the text "null".
            tab.setText(String.valueOf(data));
        }
    }

    private void refreshStates() {
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < tabs.size(); i++) {
            boolean checked = selectIndexList.contains(i);
            TextView tab = tabs.get(i);
            tab.setSelected(checked);
            tab.setTextColor(checked ? COLOR_CHECKED : COLOR_NORMAL);
            // Each tab gets a fresh background on every refresh, and the stroke is at least one
            // pixel wide so it stays visible at low density.
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.WHITE);
            bg.setCornerRadius(4 * density);
            bg.setStroke((int) Math.max(1, density), checked ? COLOR_CHECKED : Color.parseColor("#cccccc"));
            tab.setBackground(bg);
        }
    }
}
