/*
 * Shows ChooseItem groups and children with check icons for a SelectExpandableListDialog, deriving
 * each group's checked state from its children. Selection lives in the child ChooseItem objects.
 * Clicks flip their selected flags and call notifyDataSetChanged, and the rebinding in
 * getGroupView then recomputes each group's selected and enabled flags from them. A group whose
 * isExpanded() is true acts as a select-all header over every group: notifyDataSetChanged records
 * it in headerGroup, and getGroupView keeps its icon in selectAllView for syncGroupCheck. When
 * childClickListener is set, icons are hidden and child taps go to that listener instead of
 * changing selection. getCheckedItems collects the selected children.
 */
package com.alrebex.roomacceptance.adapter.list;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.wiget.FixedHeaderExpandableListView;
import com.alrebex.roomacceptance.wiget.SelectExpandableListDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 多选列表的自定义适配器
 */

public class SelectExpandableListAdapter extends BaseExpandableListAdapter
        implements FixedHeaderExpandableListView.HeaderAdapter{

    private static final String TAG = "SelectExpandableListAdapter";

    /**
     * Indexed in parallel with children: children.get(i) holds the rows of groups.get(i).
     */
    private List<SelectExpandableListDialog.ChooseItem> groups;// group数据源
    private List<List<SelectExpandableListDialog.ChooseItem>> children;// child数据源
    private Context context;

    private HashMap<Integer, Integer> clickedPositions;// 记录用户点击的头view位置
    private ExpandableListView listView;
    /**
     * The icon of the last header group bound. It is null while no such group has been bound, or
     * once that row is rebound to another group.
     */
    private ImageView selectAllView = null;
    /**
     * The first group found with isExpanded() true during the last notifyDataSetChanged. It is
     * null until that method runs, and it keeps its old value if a later call finds no such group.
     */
    private SelectExpandableListDialog.ChooseItem headerGroup = null;
    private SelectExpandableListDialog dialog;
    /**
     * When non-null, rows act as a pick list that reports the tapped child. When null, rows toggle
     * their selection.
     */
    private SelectExpandableListDialog.SingleChooseListener childClickListener;
    /**
     * With singleChoice, selecting something in one group clears the children of every other
     * group. Children within the same group can still be selected together.
     */
    private boolean singleChoice;//是否单选

    public SelectExpandableListAdapter(Context context, SelectExpandableListDialog dialog,
                                       SelectExpandableListDialog.SingleChooseListener childClickListener, ExpandableListView listView,
                                       List<SelectExpandableListDialog.ChooseItem> group, List<List<SelectExpandableListDialog.ChooseItem>> children, boolean singleChoice) {
        this.context = context;
        this.dialog = dialog;
        this.listView = listView;
        this.childClickListener = childClickListener;
        this.groups = group;
        this.children = children;
        this.singleChoice = singleChoice;
        clickedPositions = new HashMap<>();
    }


    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        //为group加载布局
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_select_expandable_list_group, null);
        }
        TextView ivCompany = (TextView) convertView.findViewById(R.id.tvCompany);
        ImageView ivArrow = (ImageView) convertView.findViewById(R.id.ivArrow);
        ImageView ivSelect = (ImageView) convertView.findViewById(R.id.ivSelect);

        final SelectExpandableListDialog.ChooseItem group = getGroupInfo(groupPosition);
        ivCompany.setText(group.getName());
        // A header group hides its arrow but keeps its space, since INVISIBLE still takes layout
        // room.
        ivArrow.setVisibility(group.isExpanded() ? View.INVISIBLE : View.VISIBLE);
        ivArrow.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),
                isExpanded ? R.drawable.common_shrink_down : R.drawable.common_shrink_right));

        //同步选中状态
        if (group.isExpanded()) {//单层级
            selectAllView = ivSelect;
        } else if (selectAllView == ivSelect) {
            selectAllView = null;
        }
        // Both flags are recomputed from the children on every bind. The click handlers below
        // therefore read the state as it was at this bind.
        group.setSelected(isAllChecked(groupPosition));
        group.setEnabled(hasSelectableChildren(groupPosition));
        // Runs after the flags above, so the header group's selected flag comes from
        // syncGroupCheck. That call may repaint the header's icon while a different row is being
        // bound.
        if (headerGroup != null && selectAllView != null) {//同步头部项选中状态（单层级才生效）
            syncGroupCheck(headerGroup, selectAllView);
        }

        //判断是否需要为任务设置点击事件了
        if (childClickListener == null) {
            ivSelect.setVisibility(View.VISIBLE);
            ivSelect.setEnabled(group.isEnabled());//同步是否可选
            // A disabled group shows its own icon, whatever its selected flag says.
            if (group.isEnabled()) {
                ivSelect.setImageResource(group.isSelected() ? R.drawable.common_choice_s : R.drawable.common_choice_n);
            } else {
                ivSelect.setImageResource(R.drawable.common_choice_c_new);
            }
            //为单选按钮加点击事件
            ivSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A header click sets every child of every group, disabled ones included, to
                    // the opposite of the header's selected flag.
                    if (group.isExpanded()) {//为单层级
                        for (int i = 0; i < getGroupCount(); i++) {
                            int childCount = getChildrenCount(i);
                            for (int j = 0; j < childCount; j++) {
                                getChildInfo(i, j).setSelected(!group.isSelected());
                            }
                        }
                    } else {//多层级
                        //普通分组，则判断是不是已经有选中其他需要清空选中状态
                        boolean lastSelected = group.isSelected();
                        // Only a group going from unselected to selected clears the other groups;
                        // deselecting leaves them as they are.
                        if (!lastSelected && singleChoice) {
                            int groupCount = getGroupCount();
                            for (int i = 0; i < groupCount; i++) {
                                if (i != groupPosition) {
                                    int childCount = getChildrenCount(i);
                                    for (int j = 0; j < childCount; j++) {
                                        getChildInfo(i, j).setSelected(false);
                                    }
                                }
                            }
                        }
                        // Disabled children keep their state. Example: with 3 children, 2 enabled
                        // and 1 of those checked, the group is unselected. The click checks both
                        // enabled children, and the next bind shows the group as selected.
                        int childCount = getChildrenCount(groupPosition);
                        for (int i = 0; i < childCount; i++) {
                            SelectExpandableListDialog.ChooseItem child = getChildInfo(groupPosition, i);
                            if (child.isEnabled()) {
                                child.setSelected(!group.isSelected());
                            }
                        }
                    }
                    //重新更新列表
                    notifyDataSetChanged();
                }
            });
        } else {
            ivSelect.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        //为子列表加载布局
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_select_expandable_list_child, null);
        }
        TextView ivProject = (TextView) convertView.findViewById(R.id.tvProject);
        ImageView ivSelect = (ImageView) convertView.findViewById(R.id.ivSelect);

        final SelectExpandableListDialog.ChooseItem child = getChildInfo(groupPosition, childPosition);
        ivProject.setText(child.getName());
        ivSelect.setImageResource(child.isSelected() ? R.drawable.common_choice_s : R.drawable.common_choice_n);

        //判断是否需要为任务设置点击事件了
        if (childClickListener == null) {
            ivSelect.setVisibility(View.VISIBLE);
            // The row's enabled state mirrors the child's enabled flag.
            convertView.setEnabled(child.isEnabled());//同步是否可选
            if (child.isEnabled()) {
                ivSelect.setImageResource(child.isSelected() ? R.drawable.common_choice_s : R.drawable.common_choice_n);
            } else {
                ivSelect.setImageResource(R.drawable.common_choice_c_new);
            }
            //为单选按钮添加点击事件
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //取反选中状态
                    child.setSelected(!child.isSelected());
                    //普通分组，则判断是否选中，真则清除其他分组选中项
                    if (child.isSelected() && singleChoice) {
                        // Reached only when this click has just selected the child under
                        // singleChoice.
                        int groupCount = getGroupCount();
                        for (int i = 0; i < groupCount; i++) {
                            if (i != groupPosition) {
                                int childCount = getChildrenCount(i);
                                for (int j = 0; j < childCount; j++) {
                                    getChildInfo(i, j).setSelected(false);
                                }
                            }
                        }
                    }
                    //重新更新列表
                    notifyDataSetChanged();
                }
            });
        } else {
            ivSelect.setVisibility(View.GONE);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selection flags are left untouched here. The listener gets the dialog and
                    // the tapped child.
                    childClickListener.onSelect(dialog, child);
                }
            });
        }

        return convertView;
    }

    /**
     * 判断该分组中是否所有可选的子项均被选中
     * @param groupPosition
     * @return
     */
    private boolean isAllChecked(int groupPosition) {
        // Disabled children are skipped, so a group with no children, or with only disabled ones,
        // counts as all checked.
        int childCount = getChildrenCount(groupPosition);
        for (int i = 0; i < childCount; i++) {
            SelectExpandableListDialog.ChooseItem project = getChildInfo(groupPosition, i);
            if (project.isEnabled() && !project.isSelected()) {
                return false;
            }
        }
        return true;
    }

    /**
     * 是否存在能选中的子项
     * @param groupPosition
     * @return
     */
    private boolean hasSelectableChildren(int groupPosition) {
        // A header group has selectable children when any later group does. Each later group is
        // checked the same way, which recurses again for any further header groups.
        if (getGroupInfo(groupPosition).isExpanded()) {
            //递归检查其后的各分组
            for (int i = groupPosition + 1; i < getGroupCount(); i++) {
                if (hasSelectableChildren(i)) {
                    return true;
                }
            }
        } else {
            //找自己的底部类型的子项
            int childCount = getChildrenCount(groupPosition);
            for (int i = 0; i < childCount; i++) {
                SelectExpandableListDialog.ChooseItem project = getChildInfo(groupPosition, i);
                if (project.isEnabled()) {
                    return true;
                }
            }
        }
        // An empty group, or a header with nothing selectable after it, gives false.
        return false;
    }

    /**
     * 检验是否所有选中
     * @param group
     * @param selectAllView
     */
    private void syncGroupCheck(SelectExpandableListDialog.ChooseItem group, ImageView selectAllView) {
        // Unlike isAllChecked, disabled children count here: one unchecked child in any group
        // unchecks the header.
        for (int i = 0; i < getGroupCount(); i++) {
            int childCount = getChildrenCount(i);
            for (int j = 0; j < childCount; j++) {
                if (!getChildInfo(i, j).isSelected()) {//有一个未选中，则头部项不选中
                    group.setSelected(false);
                    selectAllView.setImageResource(R.drawable.common_choice_n);
                    return;
                }
            }
        }

        group.setSelected(true);
        selectAllView.setImageResource(R.drawable.common_choice_s);
    }

    @Override
    public void notifyDataSetChanged() {
        //查找有无需要展开的项
        for (SelectExpandableListDialog.ChooseItem group : groups) {
            // Only the first header group found is kept.
            if (group.isExpanded()) {
                headerGroup = group;
                break;
            }
        }
        // The search runs before super, so the rebinding that super triggers already sees the
        // current header group.
        super.notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    public SelectExpandableListDialog.ChooseItem getGroupInfo(int position) {
        return groups.get(position);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getGroupInfo(groupPosition);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group needs a non-null inner list at the same index.
        return children.get(groupPosition).size();
    }

    public SelectExpandableListDialog.ChooseItem getChildInfo(int groupPosition, int childPosition) {
        return children.get(groupPosition).get(childPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildInfo(groupPosition, childPosition);
    }

    /**
     * 获取选中项
     * @return
     */
    public List<SelectExpandableListDialog.ChooseItem> getCheckedItems() {
        // Collects selected children in group order, then in row order. Group items are never
        // included, even when they are selected.
        List<SelectExpandableListDialog.ChooseItem> checkedItems = new ArrayList<>();
        for (List<SelectExpandableListDialog.ChooseItem> child : children) {
            for (SelectExpandableListDialog.ChooseItem item : child) {
                if (item.isSelected()) {
                    checkedItems.add(item);
                }
            }
        }

        return checkedItems;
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
     * The last child gives STATE_PUSHED, the group row of a collapsed group gives STATE_HIDDEN, and
     * anything else gives STATE_VISIBLE. An empty group gives STATE_PUSHED for its group row.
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
        // Rebinds the header through getGroupView, which also reruns the header sync. The alpha
        // value is not used.
        getGroupView(groupPosition, listView.isGroupExpanded(groupPosition), headerView, null);
    }

    @Override
    public boolean onHeaderClick(final int groupPosition, int childPosition, View headerView, float x, float y) {
        // The stored position is what getGroupState returns for this group from then on.
        clickedPositions.put(groupPosition, childPosition);
        return true;
    }

    /**
     * Defaults to STATE_VISIBLE for groups never passed to onHeaderClick.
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

}
