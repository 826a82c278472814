/*
 * Shows projects grouped under named groups in an expandable list, with a select mark on each
 * project and on each group, and supplies the pinned group header that
 * FixedHeaderExpandableListView uses. Group and child data come from two parallel lists, where the
 * childItems entry at a group index holds that group's children. Selection lives on the child
 * items and is read back on every bind. Although the class is typed by T, children are cast to
 * ProjectInfo wherever selection is read or changed, so every child must be a ProjectInfo. A
 * group's mark is derived from its children and a group tap writes to all of them, so no separate
 * group selection is kept.
 */
package com.alrebex.roomacceptance.adapter.list;

import android.content.Context;
import android.graphics.Bitmap;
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

public class ProjectSelectAdapter<T> extends BaseExpandableListAdapter implements
        FixedHeaderExpandableListView.HeaderAdapter {

    private static final String TAG = "BacklogItemsAdapter";

    private List<String> groupNames;
    private List<List<T>> childItems;

    /**
     * Maps a group position to the child position passed with that group's last header click; it
     * is filled only by onHeaderClick and read by getGroupState.
     */
    private HashMap<Integer, Integer> selectedChildPositions;
    /**
     * Used to ask whether a group is expanded when the header is redrawn or its state is computed.
     */
    private ExpandableListView listView;
    private Context context;

    public ProjectSelectAdapter(Context context, ExpandableListView expandableListView, List<String> groupNames, List<List<T>> childItems) {
        this.groupNames = groupNames;
        this.childItems = childItems;
        this.context = context;
        this.listView = expandableListView;
        selectedChildPositions = new HashMap<>();
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_select_expandable_list_group, null);
        }
        TextView nameView = (TextView) convertView.findViewById(R.id.tvCompany);
        final ImageView arrowView = (ImageView) convertView.findViewById(R.id.ivArrow);
        ImageView selectView = (ImageView) convertView.findViewById(R.id.ivSelect);

        nameView.setText((String) getGroup(groupPosition));
        // The arrow bitmap is decoded from resources each time the group row is bound, choosing
        // the down arrow for expanded groups.
        Bitmap bitmapArrow = BitmapFactory.decodeResource(context.getResources(),
                isExpanded ? R.drawable.common_shrink_down : R.drawable.common_shrink_right);
        arrowView.setImageBitmap(bitmapArrow);

        // Computed once per bind and captured by the listener, so a tap sets every child to the
        // opposite of the state that was shown. For example, with two of three children selected
        // the mark is off, and a tap selects all three.
        final boolean isAllChecked = isAllChildrenSelected(groupPosition);
        selectView.setImageResource(isAllChecked ? R.drawable.common_choice_s : R.drawable.common_choice_n);

        selectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int count = getChildrenCount(groupPosition);
                for (int i = 0; i < count; i++) {
                    ProjectInfo listItem = (ProjectInfo) getChild(groupPosition, i);
                    listItem.setSelect(!isAllChecked);
                }
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    /**
     * Returns false at the first unselected child; an empty group has none, so it counts as all
     * selected and shows a filled mark.
     */
    private boolean isAllChildrenSelected(int groupPosition) {
        int count = getChildrenCount(groupPosition);
        for (int i = 0; i < count; i++) {
            ProjectInfo routeItem = (ProjectInfo) getChild(groupPosition, i);
            if (!routeItem.isSelect()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_select_expandable_list_child, null);
        }
        TextView nameView = (TextView) convertView.findViewById(R.id.tvProject);
        ImageView selectView = (ImageView) convertView.findViewById(R.id.ivSelect);

        final ProjectInfo listItem = (ProjectInfo) getChild(groupPosition, childPosition);
        nameView.setText(listItem.getProjectDesc());
        selectView.setImageResource(listItem.isSelect() ? R.drawable.common_choice_s : R.drawable.common_choice_n);

        // Tapping anywhere on a child row flips that child's own flag; notifyDataSetChanged then
        // also refreshes the group mark that depends on it.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listItem.setSelect(!listItem.isSelect());
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    @Override
    public int getGroupCount() {
        return groupNames.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // groupNames and childItems must have the same length, since the group count comes from
        // one and each group's children from the other.
        return childItems.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupNames.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childItems.get(groupPosition).get(childPosition);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    /**
     * With hasStableIds false and every group and child id returned as 0, the list does not rely
     * on ids to track rows.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    /**
     * Returns the child position last recorded by onHeaderClick for this group, or STATE_HIDDEN if
     * none was recorded.
     */
    @Override
    public int getGroupState(int groupPosition) {
        if (selectedChildPositions.containsKey(groupPosition)) {
            return selectedChildPositions.get(groupPosition);
        }
        return STATE_HIDDEN;
    }

    @Override
    public void updateHeaderAlpha(View header, int groupPosition, int childPosition, int alpha) {
        // Redraws the pinned header by binding the group's current content, including its arrow
        // and select mark, into the header view itself.
        getGroupView(groupPosition, listView.isGroupExpanded(groupPosition), header, null);
    }

    @Override
    public int getHeaderState(int groupPosition, int childPosition) {
        // Returns STATE_PUSHED when childPosition is the group's last child, STATE_HIDDEN when it
        // is -1 and the group is collapsed, and STATE_VISIBLE otherwise. The last-child test runs
        // first, so for an empty group the count 0 gives 0 - 1 = -1, and -1 yields STATE_PUSHED.
        if (childPosition == getChildrenCount(groupPosition) - 1) {
            return STATE_PUSHED;
        } else if (childPosition == -1 && !listView.isGroupExpanded(groupPosition)) {
            return STATE_HIDDEN;
        } else {
            return STATE_VISIBLE;
        }
    }

    @Override
    public boolean onHeaderClick(int groupPosition, int childPosition, final View header, float x, float y) {
        // Replaces any earlier entry for the group and returns true to report the click as
        // handled.
        selectedChildPositions.put(groupPosition, childPosition);
        return true;
    }
}
