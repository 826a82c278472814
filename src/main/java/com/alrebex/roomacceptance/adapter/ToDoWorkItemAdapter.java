/*
 * Shows work items as groups and their sub work items as children in an expandable list. The group
 * arrow and the item layout share groupClickListener, which reads a map of group position and
 * expansion state from the view tag. The title text uses titleClickListener and carries only the
 * group position. setItems swaps the whole list and refreshes. Each child row shows the sub item's
 * status and name.
 */
package com.alrebex.roomacceptance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.model.WorkerFlow;
import com.alrebex.roomacceptance.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ToDoWorkItemAdapter extends BaseExpandableListAdapter {
    private List<WorkerFlow.DataBean.ItemsBean.SubWorkItemListBean> subItems;
    private List<WorkerFlow.DataBean.ItemsBean> items;
    private Context context;

    private View.OnClickListener groupClickListener;
    private View.OnClickListener titleClickListener;

    public ToDoWorkItemAdapter(List<WorkerFlow.DataBean.ItemsBean> items, Context context, View.OnClickListener groupClickListener, View.OnClickListener titleClickListener) {
        this.context = context;
        this.items = items;
        this.groupClickListener = groupClickListener;
        this.titleClickListener = titleClickListener;
    }

    public void setItems(List<WorkerFlow.DataBean.ItemsBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        // A null list gives no groups.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null list, a null group or a null sub list all give zero children.
        if (items == null)
            return 0;
        if (items.get(groupPosition) == null)
            return 0;
        else
            return items.get(groupPosition).getSubWorkItemList() == null ? 0 : items.get(groupPosition).getSubWorkItemList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return items.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Has no null checks of its own; it relies on getChildrenCount having reported a positive
        // count, which rules out a null group or sub list.
        return items.get(groupPosition).getSubWorkItemList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_todo_elv_group, null);
            holder = new GroupViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_groupName);
            holder.arrowView = (ImageView) convertView.findViewById(R.id.iv_goToChildLV);
            holder.itemLayout=convertView.findViewById(R.id.item_lay);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        // The arrow is reset on every bind because recycled rows keep their previous image.
        if (isExpanded) {
            holder.arrowView.setImageResource(R.drawable.common_shrink_down);
        } else {
            holder.arrowView.setImageResource(R.drawable.common_shrink_right);
        }

        // A fresh map on every bind carries position and expansion state to groupClickListener,
        // which can read it from either the arrow or the layout.
        Map<String, Object> map = new HashMap<>();
        map.put("groupPosition", groupPosition);
        map.put("isExpanded", isExpanded);
        holder.arrowView.setTag(map);
        holder.itemLayout.setTag(map);
        holder.arrowView.setOnClickListener(groupClickListener);
        holder.itemLayout.setOnClickListener(groupClickListener);

        WorkerFlow.DataBean.ItemsBean bean = items.get(groupPosition);
        // For a null group, the recycled row's title, tag and listener are left as they were.
        if (bean != null) {
            // Type 0 shows the work letter serial number; any other type shows the fixed label
            // "确认类签证".
            if (bean.getType()==0) {
                setTextSafely(holder.titleView, bean.getWorkletterSerialNumber());
            }else{
                setTextSafely(holder.titleView, "确认类签证");
            }
            // This tag is the Integer position, not the map used on the arrow and layout, so
            // titleClickListener reads a different tag type from groupClickListener.
            holder.titleView.setTag(groupPosition);
            holder.titleView.setOnClickListener(titleClickListener);
            holder.titleView.setTextColor(context.getResources().getColor(R.color.black_common));
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_todo_elv_child, null);
            holder = new ChildViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_elv_childName);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        WorkerFlow.DataBean.ItemsBean.SubWorkItemListBean bean = items.get(groupPosition).getSubWorkItemList().get(childPosition);
        if (bean != null) {
            // Shows the status and name joined by ": "; status "Done" and name "Wall" give "Done:
            // Wall".
            setTextSafely(holder.nameView, bean.getWorkerEventStatus() + ": " + bean.getName());
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * A null view, or empty or null text, leaves the view unchanged, so it keeps whatever text a
     * recycled row last had.
     */
    private void setTextSafely(TextView view, String text) {
        if (view == null || StringUtils.isEmpty(text)) return;
        view.setText(text);
    }

    class ChildViewHolder {
        TextView nameView;
    }

    /**
     * Holds the three views of a group row so recycled rows skip the findViewById lookups.
     */
    class GroupViewHolder {
        TextView titleView;
        ImageView arrowView;
        View itemLayout;
    }
}
