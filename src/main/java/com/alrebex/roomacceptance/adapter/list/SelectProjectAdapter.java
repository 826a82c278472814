/*
 * Lists string-named groups of ProjectInfo items for multiple selection. Tapping a row flips that
 * project's select flag, and each group row carries a select-all icon. The selection lives only in
 * the ProjectInfo objects. Every click changes them and calls notifyDataSetChanged, and the rebind
 * recomputes each group's icon from its children. The adapter also serves the
 * FixedHeaderExpandableListView. onHeaderClick stores a child position per group in
 * clickedPositions, and getGroupState reads it back, defaulting to hidden.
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
import com.alrebex.roomacceptance.model.ProjectInfo;
import com.alrebex.roomacceptance.wiget.FixedHeaderExpandableListView;

import java.util.HashMap;
import java.util.List;

/**
 * 多选预验收项目—编号、楼栋的自定义Adapter类
 */
public class SelectProjectAdapter<T> extends BaseExpandableListAdapter
        implements FixedHeaderExpandableListView.HeaderAdapter{

    private static final String TAG = "SelectBuildingAdapter";

    //数据源
    private List<String> groupNames = null;// group数据源
    /**
     * Indexed in parallel with groupNames. Although typed as T, every element is cast to
     * ProjectInfo when bound or clicked, so the lists must hold ProjectInfo objects.
     */
    private List<List<T>> childProjects = null;// child数据源
    private Context context;//用于获取LayoutInflater

    private HashMap<Integer, Integer> clickedPositions;// 记录用户点击的头view位置
    private ExpandableListView listView;

    public SelectProjectAdapter(Context context, ExpandableListView listView, List<String> groupNames,
                                List<List<T>> chileGroups) {
        this.groupNames = groupNames;
        this.childProjects = chileGroups;
        this.context = context;
        this.listView = listView;
        clickedPositions = new HashMap<>();
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent, so root layout parameters from the layout are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_select_expandable_list_group, null);
        }
        TextView groupNameView = (TextView) convertView.findViewById(R.id.tvCompany);
        ImageView ivArrow = (ImageView) convertView.findViewById(R.id.ivArrow);
        final ImageView ivSelect = (ImageView) convertView.findViewById(R.id.ivSelect);
        //设置展开状态
        groupNameView.setText((String) getGroup(groupPosition));
        ivArrow.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),
                isExpanded ? R.drawable.common_shrink_down : R.drawable.common_shrink_right));
        //为全选项添加点击事件监听
        final boolean allSelected = isAllChildrenSelected(groupPosition);
        ivSelect.setImageResource(allSelected ? R.drawable.common_choice_s : R.drawable.common_choice_n);
        ivSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int childCount = getChildrenCount(groupPosition);
                for (int i = 0; i < childCount; i++) {
                    ((ProjectInfo)getChild(groupPosition, i)).setSelect(!allSelected);
                }
                // The refresh rebinds this row, so allSelected and the icon are recomputed.
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_select_expandable_list_child, null);
        }
        TextView projectNameView = (TextView) convertView.findViewById(R.id.tvProject);
        ImageView ivSelect = (ImageView) convertView.findViewById(R.id.ivSelect);
        //为预验收项目点击添加事件监听
        final ProjectInfo project = (ProjectInfo) getChild(groupPosition, childPosition);
        projectNameView.setText(project.getProjectDesc());
        ivSelect.setImageResource(project.isSelect() ? R.drawable.common_choice_s : R.drawable.common_choice_n);
        // Registered again on each bind so the captured project matches the row's current item.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                project.setSelect(!project.isSelect());
                // The refresh also rebinds the group row, keeping its select-all icon in step with
                // this change.
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    /**
     * 判断该分组中是否所有的预验收项目均被选中
     * @param groupPosition
     * @return
     */
    private boolean isAllChildrenSelected(int groupPosition) {
        // A group with no children counts as all selected.
        int childCount = getChildrenCount(groupPosition);
        for (int i = 0; i < childCount; i++) {
            ProjectInfo project = (ProjectInfo) getChild(groupPosition, i);
            if (!project.isSelect()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int getGroupCount() {
        return groupNames.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupNames.get(groupPosition);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group needs a non-null list at the same index.
        return childProjects.get(groupPosition).size();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childProjects.get(groupPosition).get(childPosition);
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
     * anything else gives STATE_VISIBLE. An empty group has childCount - 1 = -1, so its group row
     * gives STATE_PUSHED.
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
        // Rebinds the header as the group row, including its select-all listener. The alpha value
        // is not used.
        getGroupView(groupPosition, listView.isGroupExpanded(groupPosition), headerView, null);
    }

    @Override
    public boolean onHeaderClick(final int groupPosition, int childPosition, View headerView, float x, float y) {
        // The stored position is what getGroupState returns for this group from then on.
        clickedPositions.put(groupPosition, childPosition);
        return true;
    }

    /**
     * Groups never passed to onHeaderClick default to STATE_HIDDEN here.
     */
    @Override
    public int getGroupState(int groupPosition) {
        if (clickedPositions.containsKey(groupPosition)) {
            return clickedPositions.get(groupPosition);
        } else {
            // 默认收缩
            return STATE_HIDDEN;
        }
    }

}
