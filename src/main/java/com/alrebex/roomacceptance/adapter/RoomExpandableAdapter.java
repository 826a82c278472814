/*
 * Drives an expandable list with one group per QmRoom and one child per check header in that
 * room's header list. Group rows show the room name, an expand arrow and a selection icon that
 * flips the room's select flag. Child rows show two project descriptions looked up by the header's
 * zxlid. selectAll, toggleAll and getSelectedRooms work on the same select flags. Each change
 * calls notifyDataSetChanged so the icons are redrawn.
 */
package com.alrebex.roomacceptance.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.ExpandableListAdapter2;
import com.alrebex.roomacceptance.mgr.QmCheckProjectInfoMgr;
import com.alrebex.roomacceptance.model.QmCheckHeader;
import com.alrebex.roomacceptance.model.QmRoom;
import com.alrebex.roomacceptance.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class RoomExpandableAdapter extends ExpandableListAdapter2<QmRoom> {

    public RoomExpandableAdapter(Context context, List<QmRoom> data) {
        super(context, data);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getCheckHeader(groupPosition, childPosition);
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
     * Children come straight from the room's header list, so both positions must lie within their
     * lists.
     */
    public QmCheckHeader getCheckHeader(int groupPosition, int childPosition) {
        return items.get(groupPosition).getCheckHeaderLists().get(childPosition);
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final GroupHolder holder;
        if (convertView != null) {
            holder = (GroupHolder) convertView.getTag();
        } else {
            holder = new GroupHolder();
            convertView = View.inflate(context, R.layout.item_work_left_group_layout, null);
            convertView.setTag(holder);
        }
        // The views are looked up again on every call, reused holders included.
        holder.titleText = (TextView) convertView.findViewById(R.id.tv);
        holder.selectIcon = (ImageView) convertView.findViewById(R.id.iv);
        holder.expandIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
        holder.selectIcon.setClickable(true);
        QmRoom parentItem = getGroup(groupPosition);
        boolean selected = parentItem.isSelect();
        final int resId = selected ? R.drawable.common_choice_s : R.drawable.common_choice_n;
        holder.selectIcon.setImageResource(resId);
        // Flips the flag of the room at this group position and refreshes the whole list, which
        // redraws the icon from the new flag.
        holder.selectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                items.get(groupPosition).setSelect(!items.get(groupPosition).isSelect());
                RoomExpandableAdapter.this.notifyDataSetChanged();
            }
        });
        holder.titleText.setText("房间" + parentItem.getZfjName());
        // The arrow follows the list's expanded state for this group, not the select flag.
        int id = isExpanded ? R.drawable.common_shrink_down : R.drawable.common_shrink_right;
        holder.expandIcon.setImageResource(id);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return items.get(groupPosition).getCheckHeaderLists().size();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Child rows reuse GroupHolder with only titleText set.
        GroupHolder holder;
        if (convertView != null) {
            holder = (GroupHolder) convertView.getTag();
        } else {
            holder = new GroupHolder();
            convertView = View.inflate(this.context, R.layout.item_textview, null);
            holder.titleText = (TextView) convertView.findViewById(R.id.tv);
            convertView.setTag(holder);
        }
        QmCheckHeader childItem = getCheckHeader(groupPosition, childPosition);
        String zzlid = childItem.getZxlid();
        String[] strings = null;
        // A blank zxlid skips the lookup. In that case, or when the lookup returns null, the row
        // asks the user to sync the base data.
        if (!StringUtil.isBlank(zzlid)) {
            strings = new QmCheckProjectInfoMgr(context).findDescriptions(zzlid, "07");
        }
        if (strings != null) {
            // Shows the first two returned descriptions joined by " - ".
            holder.titleText.setText(strings[0] + " - " + strings[1]);
        } else {
            holder.titleText.setText("基础数据缺失,请同步基础数据!");
        }
        return convertView;
    }

    public void selectAll() {
        for (QmRoom group : items) {
            group.setSelect(true);
        }
        notifyDataSetChanged();
    }

    /**
     * Inverts each room on its own rather than setting one state for all. For example, flags true,
     * false become false, true.
     */
    public void toggleAll() {
        for (QmRoom item : items) {
            if (item.isSelect()) {
                item.setSelect(false);
            } else {
                item.setSelect(true);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Returns a new list of the selected rooms in list order, or an empty list when none is
     * selected.
     */
    public List<QmRoom> getSelectedRooms() {
        List<QmRoom> liste = new ArrayList<>();
        for (QmRoom item : items) {
            if (item.isSelect()) {
                liste.add(item);
            }
        }
        return liste;
    }

    /**
     * Replaces the rooms with the given list itself and refreshes.
     */
    public void setRooms(List<QmRoom> rooms) {
        this.items = rooms;
        notifyDataSetChanged();
    }

    class GroupHolder {
        TextView titleText;
        ImageView selectIcon;
        ImageView expandIcon;
    }
}
