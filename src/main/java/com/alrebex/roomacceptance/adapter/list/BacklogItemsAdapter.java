/*
 * Feeds an expandable list of to-do items grouped under string headers, and acts as the header
 * adapter for a FixedHeaderExpandableListView. Each group's children are either ordinary items or
 * a "more" row, and the item's own type decides which. Ordinary items are bound through a cached
 * view holder and carry a clickable detail link. Taps on either kind of row go to the listeners
 * set through the two setters. The header callbacks share the clickedPositions map: onHeaderClick
 * writes a group's child position and getGroupState reads it back.
 */
package com.alrebex.roomacceptance.adapter.list;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.model.IPBacklogProjectInfo;
import com.alrebex.roomacceptance.util.ViewUtils;
import com.alrebex.roomacceptance.wiget.FixedHeaderExpandableListView;

import java.util.HashMap;
import java.util.List;

/**
 * 代办事项列表的自定义Adapter类
 */
public class BacklogItemsAdapter<T extends IPBacklogProjectInfo> extends BaseExpandableListAdapter
        implements FixedHeaderExpandableListView.HeaderAdapter{

    private static final String TAG = "BacklogItemsAdapter";

    /**
     * Child view types returned by getChildType. They must stay within 0 to getChildTypeCount() -
     * 1, which is why that count is 2.
     */
    public static final int TYPE_ITEM = 0;
    public static final int TYPE_MORE = 1;

    //数据源
    private List<String> groupNames = null;// group数据源
    /**
     * Indexed in parallel with groupNames: childItems.get(i) holds the rows of group i. An empty
     * outer list is accepted and makes every group report no children.
     */
    private List<List<T>> childItems = null;// item数据源
    private Context context;//用于获取LayoutInflater

    /**
     * Maps a group position to the child position passed to onHeaderClick. A later click on the
     * same group replaces the earlier value.
     */
    private HashMap<Integer, Integer> clickedPositions;// 记录用户点击的头view位置
    /**
     * Queried for a group's current expansion whenever the header state is computed or the header
     * view is redrawn.
     */
    private ExpandableListView listView;
    private OnItemClickListener itemClickListener;
    private OnMoreClickListener moreClickListener;

    /**
     * 设置条目点击事件的监听器
     * @param listener
     */
    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * 设置更多条目点击事件的监听器
     * @param listener
     */
    public void setMoreClickListener(OnMoreClickListener listener) {
        this.moreClickListener = listener;
    }

    /**
     * Both lists are kept by reference, so changes made to them later appear once the list is
     * refreshed.
     */
    public BacklogItemsAdapter(Context context, ExpandableListView listView, List<String> groupNames,
                               List<List<T>> chileItems) {
        this.groupNames = groupNames;
        this.childItems = chileItems;
        this.context = context;
        this.listView = listView;
        clickedPositions = new HashMap<>();
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent, so root layout parameters from the layout are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_backlog_items_group, null);
        }
        TextView groupNameView = (TextView) convertView.findViewById(R.id.tvDegree);
        ImageView ivArrow = (ImageView) convertView.findViewById(R.id.ivArrow);
        //设置展开状态
        groupNameView.setText((String) getGroup(groupPosition));
        // Decodes the arrow bitmap on each bind. It points down while the group is expanded and
        // right while it is collapsed.
        ivArrow.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),
                isExpanded ? R.drawable.common_shrink_down : R.drawable.common_shrink_right));

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        // The row kind follows the item's own getItemType(), and getChildType maps a missing item
        // to TYPE_ITEM.
        if (getChildType(groupPosition, childPosition) != TYPE_MORE) {
            View view = bindItemView(getChildItem(groupPosition, childPosition), convertView);
            return view;
        } else {
            View view = bindMoreView(groupPosition, convertView);
            return view;
        }
    }

    /**
     * 为普通待办条目进行数据绑定与事件绑定
     * @param item
     * @param convertView
     * @return
     */
    private View bindItemView(final T item, View convertView) {
        ItemViewHolder viewHolder;
        // A new row gets a holder stored as its tag, and a recycled row reuses that holder. Views
        // come back per child type, so the tag here is an ItemViewHolder.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_backlog_items_child, null);
            viewHolder = new ItemViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ItemViewHolder) convertView.getTag();
        }
        //设置数据
        viewHolder.typeIcon.setBackgroundColor(item.getShowColor());
        viewHolder.contentText.setText(item.getmBacklogInfo().getZdb_txt());
        //对“详情”的文字块进行监听
        viewHolder.detailText.setText("");
        // The detail link and the whole row report the same item, so a tap on either reaches
        // onItemClick.
        ViewUtils.appendClickableText(viewHolder.detailText, "详情", new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(item);
                }
            }
        });
        //对整个条目进行监听
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(item);
                }
            }
        });

        return convertView;
    }

    /**
     * 为更多条目进行数据绑定与事件绑定
     * @param groupPosition
     * @param convertView
     * @return
     */
    private View bindMoreView(final int groupPosition, View convertView) {
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_backlog_items_more, null);
        }
        // Captures groupPosition, so the listener reports the group this row is bound to now
        // rather than an earlier one.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (moreClickListener != null) {
                    moreClickListener.onMoreClick(groupPosition);
                }
            }
        });

        return convertView;
    }

    @Override
    public int getGroupCount() {
        return groupNames.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // A position of -1 yields null instead of reaching the list.
        if (groupPosition == -1) {
            return null;
        }
        return groupNames.get(groupPosition);
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        T info = getChildItem(groupPosition, childPosition);
        return info == null ? TYPE_ITEM : info.getItemType();
    }

    @Override
    public int getChildTypeCount() {
        return 2;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Position -1 and an empty childItems both give 0 without any list lookup.
        if (groupPosition == -1) {
            return 0;
        }
        if (childItems.size() == 0) {
            return 0;
        }
        return childItems.get(groupPosition).size();
    }

    public T getChildItem(int groupPosition, int childPosition) {
        // With an empty outer list every lookup yields null, which getChildType then maps to
        // TYPE_ITEM.
        if (childItems.size() == 0) {
            return null;
        }
        return childItems.get(groupPosition).get(childPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildItem(groupPosition, childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Every group and child shares id 0, so hasStableIds has to stay false.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * For a group with 3 children, childPosition 2 gives STATE_PUSHED, childPosition -1 on a
     * collapsed group gives STATE_HIDDEN, and anything else gives STATE_VISIBLE. With no children,
     * childCount - 1 is -1, so the group row itself gives STATE_PUSHED even when collapsed.
     */
    @Override
    public int getHeaderState(int groupPosition, int childPosition) {
        final int childCount = getChildrenCount(groupPosition);
        if (childPosition == childCount - 1) {
            return STATE_PUSHED;
        } else if (childPosition == -1 && !listView.isGroupExpanded(groupPosition)) {
            return STATE_HIDDEN;
        } else {
            return STATE_VISIBLE;
        }
    }

    @Override
    public void updateHeaderAlpha(View headerView, int groupPosition, int childPosition, int alpha) {
        // Redraws the header by rebinding the given header view as this group's row. The alpha
        // value is not used.
        getGroupView(groupPosition, listView.isGroupExpanded(groupPosition), headerView, null);
    }

    @Override
    public boolean onHeaderClick(final int groupPosition, int childPosition, View headerView, float x, float y) {
        // The stored value is what getGroupState returns for this group from then on.
        clickedPositions.put(groupPosition, childPosition);
        return true;
    }

    /**
     * Returns the child position last stored by onHeaderClick for this group, or STATE_VISIBLE for
     * a group never clicked.
     */
    @Override
    public int getGroupState(int groupPosition) {
        if (clickedPositions.containsKey(groupPosition)) {
            return clickedPositions.get(groupPosition);
        } else {
            // 默认展开
            return STATE_VISIBLE;
        }
    }

    /**
     * Caches the three subviews that are looked up once, when a child row is inflated.
     */
    public static class ItemViewHolder {
        private ImageView typeIcon;
        private TextView contentText;
        private TextView detailText;

        public ItemViewHolder(View view) {
            this.typeIcon = (ImageView) view.findViewById(R.id.ivType);
            this.contentText = (TextView) view.findViewById(R.id.tvContent);
            this.detailText = (TextView) view.findViewById(R.id.tvDetail);
        }
    }

    /**
     * 条目点击事件的监听器接口
     */
    public interface OnItemClickListener {
        /**
         * Receives the item as the base type IPBacklogProjectInfo rather than as T.
         */
        void onItemClick(IPBacklogProjectInfo info);
    }

    /**
     * 更多条目点击事件的监听器接口
     */
    public interface OnMoreClickListener {
        /**
         * Receives the group position of the tapped "more" row.
         */
        void onMoreClick(int sectionPosition);
    }
}
