/*
 * Drives an expandable selection list of plan-tracking records grouped by ZJHGZLX status, in which
 * each group row and each child row carries a checkbox, and the pinned header of
 * FixedHeaderExpandableListView can be tapped too. Selection lives in the records themselves
 * through setIsCheck and getIsCheck, and the adapter keeps no separate selection set. A child's
 * box or row toggles that record, and a group's box sets all its children to the box's new state.
 * Each change calls notifyDataSetChanged, so group boxes are recomputed from their children.
 * expandedIndexes keeps values recorded by header clicks and returns them as header states.
 */
package com.alrebex.roomacceptance.adapter.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.model.IPPlanFollowInfo;
import com.alrebex.roomacceptance.model.IPPlanFollowInfo.ZJHGZLX;
import com.alrebex.roomacceptance.wiget.FixedHeaderExpandableListView;

import java.util.HashMap;
import java.util.List;

public class PlanFollowSubmitAdapter<T extends IPPlanFollowInfo> extends BaseExpandableListAdapter implements
        FixedHeaderExpandableListView.HeaderAdapter {

    private final static String TAG = "PlanFollowSubmitAdapter";

    /** TYPE 标识 */
    public final static int TYPE_ITEM = 0;
    public final static int TYPE_TITLE = 1;

    private List<ZJHGZLX> groups;
    /**
     * children.get(i) are the rows of groups.get(i), so the two lists must match in length and
     * order.
     */
    private List<List<T>> children;
    private Context context;
    private ExpandableListView listView;
    /** 事件监听 */
    private PlanFollowSubmitListener listener;

    /** 用于记录header的状态信息 */
    private HashMap<Integer, Integer> expandedIndexes;

    /**
     * set事件监听
     *
     * @param listener 事件处理
     */
    public void setListener(PlanFollowSubmitListener listener) {
        this.listener = listener;
    }

    /**
     * 计划跟踪构造函数
     *
     * @param context  上下文
     * @param listView 控件
     * @param groups   状态组
     * @param children 数据
     */
    public PlanFollowSubmitAdapter(Context context, ExpandableListView listView, List<ZJHGZLX> groups,
                                   List<List<T>> children) {
        this.groups = groups;
        this.children = children;
        this.context = context;
        this.listView = listView;
        this.expandedIndexes = new HashMap<>();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getGroup(int groupPosition) {
        return getGroupStatus(groupPosition);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getGroupCount() {
        return groups.size();
    }

    /**
     * 获取指定位置状态
     *
     * @param groupPosition 组
     * @return ZJHGZLX 状态
     */
    public ZJHGZLX getGroupStatus(int groupPosition) {
        return groups.get(groupPosition);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View getGroupView(final int position, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_plan_follow_submit_group, null);
        }
        ImageView arrowView = (ImageView) view.findViewById(R.id.ivArrow);
        TextView statusView = (TextView) view.findViewById(R.id.tvStatus);
        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox);

        statusView.setText(getGroupStatus(position).text());

        // The arrow follows isExpanded, down when open and right when closed, and is decoded from
        // resources on every bind.
        int arrowId = isExpanded ? R.drawable.common_shrink_down : R.drawable.common_shrink_right;
        Bitmap arrowBitmap = BitmapFactory.decodeResource(context.getResources(), arrowId);
        arrowView.setImageBitmap(arrowBitmap);

        // The group box is derived, not stored. It is checked only when every child is checked,
        // and also for a group with no children.
        checkBox.setChecked(isGroupAllChecked(position));
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // By the time this runs the CheckBox has already toggled itself, so isChecked is
                // the new state copied into each child. Example: with two of three children
                // checked the box shows off, and a click turns it on and makes all three checked.
                int count = getChildrenCount(position);
                for (int i = 0; i < count; i++) {
                    IPPlanFollowInfo info = getChildItem(position, i);
                    info.setIsCheck(checkBox.isChecked());
                }
                notifyDataSetChanged();
            }
        });
        return view;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getChildType(int groupPosition, int childPosition) {
        T data = getChildItem(groupPosition, childPosition);
        return data.getItemType();
    }

    /**
     * Returns the number of types of Views that will be created from getChildView(int, int, boolean,
     * android.view.View, android.view.ViewGroup).
     * Each type represents a set of views that can be converted in
     * {@link #getChildView(int, int, boolean, android.view.View, android.view.ViewGroup)}
     * Description : 参看ExpandableListView和Adapter.
     *
     * @return 返回1即所有View都可以互相转换, 无需接受一个转换的Convert View
     * 若有变化,则需根据不同类型返回大于1的值
     */
    @Override
    public int getChildTypeCount() {
        return 1;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildItem(groupPosition, childPosition);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        if (groupPosition < 0) {
            return 0;
        }
        // A negative group position counts as empty instead of reaching children.get.
        return children.get(groupPosition).size();
    }

    /**
     * 获取指定组-子项的对象
     *
     * @param groupPosition 组-状态
     * @param childPosition 子项ID
     * @return T 泛型对象
     */
    public T getChildItem(int groupPosition, int childPosition) {
        return children.get(groupPosition).get(childPosition);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View child,
                             ViewGroup parent) {
        final T data = getChildItem(groupPosition, childPosition);
        View view = child;
        ViewHolder holder;
        // Inflate and cache the child views in the tag on first use, so recycled rows reuse the
        // holder.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_plan_follow_submit_child, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        //颜色
        holder.typeIcon.setBackgroundColor(data.getShowColor());

        holder.buildingView.setText(data.getZmansion_desc());

        // The box is set from the record on every bind, because a recycled row still shows the
        // state of its previous record.
        holder.checkBox.setChecked(data.getIsCheck());
        // Tapping anywhere on the row flips the record's flag. The redraw then updates both this
        // box and the group box.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                data.setIsCheck(!data.getIsCheck());
                notifyDataSetChanged();
            }
        });
        // The anonymous listener below captures this final copy of holder.
        final ViewHolder checkHolder = holder;
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The widget has already toggled, so its new state is copied into the record
                // rather than flipped a second time.
                data.setIsCheck(checkHolder.checkBox.isChecked());
                notifyDataSetChanged();
            }
        });
        return view;
    }

    /**
     * Stops at the first unchecked child and returns false. With zero children the loop never runs
     * and the result is true.
     */
    private boolean isGroupAllChecked(int position) {
        boolean isAllChecked = true;
        int childCount = getChildrenCount(position);
        for (int i = 0; i < childCount; i++) {
            IPPlanFollowInfo info = getChildItem(position, i);
            if (!info.getIsCheck()) {
                return false;
            }
        }
        return isAllChecked;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Returns STATE_PUSHED on the group's last child, STATE_HIDDEN for a collapsed group's own row
     * (childPosition -1), and STATE_VISIBLE otherwise. For an empty group the last-child test
     * matches -1 first, giving STATE_PUSHED.
     */
    @Override
    public int getHeaderState(int groupPosition, int childPosition) {
        final int childCount = getChildrenCount(groupPosition);
        if (childPosition == childCount - 1) {
            return STATE_PUSHED;
        } else if (childPosition == -1
                && !listView.isGroupExpanded(groupPosition)) {
            return STATE_HIDDEN;
        } else {
            return STATE_VISIBLE;
        }
    }

    @Override
    public void updateHeaderAlpha(View view, int groupPosition, int childPosition, int alpha) {
        // alpha is not used. The header view is rebound like a group row so its arrow and checkbox
        // match the group's current state.
        getGroupView(groupPosition, listView.isGroupExpanded(groupPosition), view, null);
    }

    @Override
    public boolean onHeaderClick(int groupPosition, int childPosition, View view, float x, float y) {
        // The child position is stored for getGroupState before the null check, so it is recorded
        // even when no header view is passed.
        expandedIndexes.put(groupPosition, childPosition);
        if (view == null) {
            return true;
        }

        // The view looked up here is the group checkbox. A tap inside its hit rect runs
        // performClick, which toggles the box and calls the listener set in getGroupView, and that
        // sets every child of the group.
        View searchButton = view.findViewById(R.id.checkBox);
        Rect searchBound = new Rect();
        searchButton.getHitRect(searchBound);
        if (searchBound.contains((int) x, (int) y)) {
            searchButton.performClick();
            return false;
        }

        return true;
    }

    @Override
    public int getGroupState(int groupPosition) {
        if (expandedIndexes.containsKey(groupPosition)) {
            // Groups with no recorded header click report STATE_VISIBLE.
            return expandedIndexes.get(groupPosition);
        } else {
            return STATE_VISIBLE;
        }
    }

    /**
     * 事件监听
     */
    public interface PlanFollowSubmitListener {
        /**
         * 子项-点击
         *
         * @param data
         */
        void onItemSelected(IPPlanFollowInfo data);

        /**
         * 组-点击
         *
         * @param status
         */
        void onGroupSelected(ZJHGZLX status);
    }

    /**
     * Description: holderView
     */
    public static class ViewHolder {

        /** 颜色分布 */
        private ImageView typeIcon;
        private TextView buildingView;
        private CheckBox checkBox;

        public ViewHolder(View rootView) {
            typeIcon = (ImageView) rootView.findViewById(R.id.ivType);
            buildingView = (TextView) rootView.findViewById(R.id.tvBuilding);
            checkBox = (CheckBox) rootView.findViewById(R.id.checkBox);
        }
    }
}
