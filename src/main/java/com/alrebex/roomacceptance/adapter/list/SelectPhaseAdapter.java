/*
 * Lists phases as groups with their QmBanInfo entries as children, and reports a tapped child
 * together with its phase to an OnQmBanClickListener. Rows reuse the select-list layouts: the
 * group's select icon is hidden, and a phase's last child drops its divider. The adapter also
 * serves the FixedHeaderExpandableListView. onHeaderClick records a child position per phase in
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
import com.alrebex.roomacceptance.model.PhasesInfo;
import com.alrebex.roomacceptance.model.ProjectInfo;
import com.alrebex.roomacceptance.model.QmBanInfo;
import com.alrebex.roomacceptance.wiget.FixedHeaderExpandableListView;

import java.util.HashMap;
import java.util.List;

/**
 * 多选分期项目空间的自定义Adapter类
 */
public class SelectPhaseAdapter<T> extends BaseExpandableListAdapter
        implements FixedHeaderExpandableListView.HeaderAdapter{

    private static final String TAG = "SelectBuildingAdapter";

    //数据源
    private List<PhasesInfo> phases = null;// group数据源
    /**
     * Indexed in parallel with phases. An entry may be null, and getChildrenCount treats it as an
     * empty phase.
     */
    private List<List<QmBanInfo>> qmBanGroups = null;// child数据源
    private Context context;//用于获取LayoutInflater

    private HashMap<Integer, Integer> clickedPositions;// 记录用户点击的头view位置
    private ExpandableListView listView;

    //分期空间条目点击事件
    public interface OnQmBanClickListener {
        void onQmBanClick(PhasesInfo phase, QmBanInfo qmBan);
    }
    //监听器
    private OnQmBanClickListener qmBanClickListener;

    /**
     * The listener may be null, in which case child taps do nothing.
     */
    public SelectPhaseAdapter(Context context, ExpandableListView listView, List<PhasesInfo> phases,
                              List<List<QmBanInfo>> qmBanGroups, OnQmBanClickListener listener) {
        this.phases = phases;
        this.qmBanGroups = qmBanGroups;
        this.context = context;
        this.listView = listView;
        clickedPositions = new HashMap<>();
        this.qmBanClickListener = listener;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated against the parent without attaching it, so the layout keeps its root
            // layout parameters.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_select_expandable_list_group, parent, false);
            // Scaling by AutoUtils and hiding the select icon happen once, when the view is
            // created.
            com.zhy.autolayout.utils.AutoUtils.autoSize(convertView);
            convertView.findViewById(R.id.ivSelect).setVisibility(View.GONE);
        }
        TextView groupNameView = (TextView) convertView.findViewById(R.id.tvCompany);
        ImageView ivArrow = (ImageView) convertView.findViewById(R.id.ivArrow);
        //设置展开状态
        groupNameView.setText(((PhasesInfo) getGroup(groupPosition)).getPhasesDesc());
        ivArrow.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),
                isExpanded ? R.drawable.common_shrink_down : R.drawable.common_shrink_right));

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        //为分期空间条目点击添加事件监听
        final QmBanInfo qmBan = (QmBanInfo) getChild(groupPosition, childPosition);
        final PhasesInfo phase = (PhasesInfo) getGroup(groupPosition);
        if (qmBan != null) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_select_expandable_list_child, parent, false);
                com.zhy.autolayout.utils.AutoUtils.autoSize(convertView);
            }
            TextView qmBanSpaceView = (TextView) convertView.findViewById(R.id.tvProject);
            View vDivider = convertView.findViewById(R.id.vDivider);
            // The last child of a phase hides its divider. With 4 children, for example, position
            // 3 hides it and positions 0 to 2 show it. The setting is applied on every bind
            // because a recycled view may carry either state.
            if (qmBanGroups != null && (qmBanGroups.get(groupPosition).size() - 1) == childPosition) {
                vDivider.setVisibility(View.GONE);
            } else {
                vDivider.setVisibility(View.VISIBLE);
            }
            qmBanSpaceView.setText(qmBan.getBanDesc());
            // Set on every bind so the listener reports this row's phase and entry, not those from
            // the view's earlier use.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (qmBanClickListener != null) {
                        qmBanClickListener.onQmBanClick(phase, qmBan);
                    }
                }
            });
            return convertView;
        } else {
            return null;
        }
    }

    /**
     * 判断该分组中是否所有的预验收项目均被选中
     * @param groupPosition
     * @return
     */
    private boolean isAllChildrenSelected(int groupPosition) {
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
        return phases.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return phases.get(groupPosition);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null inner entry counts as 0 children.
        return qmBanGroups.get(groupPosition) == null ? 0 : qmBanGroups.get(groupPosition).size();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // A phase with no entries yields null instead of an index lookup.
        if (getChildrenCount(groupPosition) == 0) {
            return null;
        } else {
            return qmBanGroups.get(groupPosition).get(childPosition);
        }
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
     * With 4 rows, childPosition 3 gives STATE_PUSHED, the group row of a collapsed phase gives
     * STATE_HIDDEN, and anything else gives STATE_VISIBLE. An empty phase gives STATE_PUSHED for
     * its group row, since childCount - 1 is -1.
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
        // Rebinds the header view as the group row. The alpha value is not used.
        getGroupView(groupPosition, listView.isGroupExpanded(groupPosition), headerView, null);
    }

    @Override
    public boolean onHeaderClick(final int groupPosition, int childPosition, View headerView, float x, float y) {
        // The stored position is what getGroupState returns for this phase from then on.
        clickedPositions.put(groupPosition, childPosition);
        return true;
    }

    /**
     * Returns the child position last stored by onHeaderClick, or STATE_HIDDEN for a phase never
     * clicked.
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
