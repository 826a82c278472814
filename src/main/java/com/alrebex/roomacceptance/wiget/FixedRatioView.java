/*
 * Lays out a list of TreeNode items as stacked horizontal rows, one row per level, showing each
 * item as a clickable TextView whose share of its row's width is its id. setDataList replaces the
 * items and rebuilds every child view. getDataMap groups the items by level in ascending order and
 * keeps list order within each level. Clicks and long clicks are passed to the ItemActionListener
 * with the item and its index in the full list.
 */
package com.alrebex.roomacceptance.wiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrebex.roomacceptance.ui.common.item.TreeNode;
import com.alrebex.roomacceptance.util.UiUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FixedRatioView<T extends TreeNode> extends LinearLayout {
	private Context context;
	private List<T> items;
	/**
	 * Spacing values are pixels and are split in halves. Each row gets half above and half below,
	 * and items get half on their inner sides only, so a spacing of 10 leaves 10 px between
	 * neighbours.
	 */
	private int itemHorizontalSpacing = 10;
	private int itemVerticalSpacing = 10;
	private ItemActionListener<T> itemActionListener;

	public FixedRatioView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		this.items = new ArrayList<T>();
		this.setOrientation(LinearLayout.VERTICAL);
	}
	public FixedRatioView(Context context) {
		this(context, null);
	}
	public FixedRatioView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public void setOnFixedRatioViewItemActionListener(ItemActionListener<T> itemActionListener) {
		this.itemActionListener = itemActionListener;
	}
	public void setDataList(List<T> items) {
		// The list is stored as given. Later changes to it are not shown until setDataList runs
		// again.
		this.items = items;
		rebuildViews();
	}
	private void rebuildViews() {
		this.removeAllViews();
		Map<Integer, List<T>> dataMap = getDataMap();
		LinearLayout.LayoutParams rowParams;
		LinearLayout rowLayout;
		for (Integer level : dataMap.keySet()) {
			rowLayout = new LinearLayout(context);
			rowLayout.setOrientation(LinearLayout.HORIZONTAL);
			rowParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			rowParams.topMargin = itemVerticalSpacing / 2;
			rowParams.bottomMargin = itemVerticalSpacing / 2;
			rowLayout.setLayoutParams(rowParams);
			List<T> rowItems = dataMap.get(level);
			TextView itemView;
			T item;
			LinearLayout.LayoutParams itemParams;
			for (int i = 0; i < rowItems.size(); i++) {
				// A width of 0 with a weight shares the row's width by weight, and the height is a
				// fixed 80 px. Example: ids 1 and 3 in one row take a quarter and three quarters
				// of the width, and an id of 0 gets no width.
				itemParams = new LinearLayout.LayoutParams(0,80);
				item = rowItems.get(i);
				// A row with one item takes this branch, so that item gets a right margin of half
				// the spacing.
				if (i == 0) {
					itemParams.leftMargin = 0;
					itemParams.rightMargin = itemHorizontalSpacing / 2;
				} else if (i == rowItems.size() - 1) {
					itemParams.leftMargin = itemHorizontalSpacing / 2;
					itemParams.rightMargin = 0;
				} else {
					itemParams.leftMargin = itemHorizontalSpacing / 2;
					itemParams.rightMargin = itemHorizontalSpacing / 2;
				}
				RoomStatusView selectView=new RoomStatusView(context);
				selectView.setText(item.getTitle());
				itemView = new TextView(context);
				// The tag carries the item, so the listeners below read it back from the clicked
				// view.
				itemView.setTag(item);
				itemView.setText(item.getTitle());
				// getColors must return at least two entries.
				itemView.setTextColor(item.getColors()[0]);
				itemView.setHighlightColor(item.getColors()[1]);
				itemParams.weight = item.getId();
				itemParams.gravity = Gravity.CENTER;
				itemView.setSelected(item.isExpanded());
				itemView.setTextSize( UiUtils.pxToSp(48.0F));
				itemView.setGravity(Gravity.CENTER);
				if (item.isEnabled()) {
					itemView.setVisibility(View.VISIBLE);
				} else {
					itemView.setVisibility(View.VISIBLE);
				}
				itemView.setBackgroundColor(item.getTextColor());
				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						T data = (T) v.getTag();
						if (itemActionListener != null) {
							// indexOf matches by equals and returns the first match, so equal
							// items report the same position.
							itemActionListener.onClick(v, data, items.indexOf(data));
						}
					}
				});
				itemView.setOnLongClickListener(new OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						T data = (T) v.getTag();
						if (itemActionListener != null) {
							// Without a listener, false leaves the long press unconsumed.
							return itemActionListener.onItemLongClick(v, data, items.indexOf(data));
						}
						return false;
					}
				});
				itemView.setLayoutParams(itemParams);
				rowLayout.addView(itemView);
			}
			addView(rowLayout);
		}
	}
	public Map<Integer, List<T>> getDataMap() {
		// The TreeMap sorts levels in ascending order, so the lowest level is the top row.
		Map<Integer, List<T>> map = new TreeMap<Integer, List<T>>();
        for (T data : items) {
        	List<T> list = map.get(data.getLevel());
        	if (list == null) {
        		list = new ArrayList<T>();
        		map.put(data.getLevel(), list);
        	}
			list.add(data);
        }
        return map;
	}
	
	public static interface ItemActionListener<T extends TreeNode> {
		public void onClick(View itemView, T data, int position);
		public boolean onItemLongClick(View itemView, T data, int position);
	}
}
