/*
 * Lists the mansions of one installation as groups and their units as children. Each row shows its
 * counts and a three-state check icon chosen by the same rule. InstalExpandableAdapter2 creates it
 * for a nested list and may reuse it for another installation through setMansions and
 * setGroupPosition. For that reason groupPosition is kept in a field and read when a tap happens.
 * Check taps go to CheckListener with the outer position and the mansion, or mansion and unit,
 * positions. The adapter never changes the counts itself, so the icons change only after the beans
 * are updated elsewhere and the list is refreshed.
 */
package com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.MansionsBean;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.UnitsBean;
import com.alrebex.roomacceptance.util.ScreenUtils;
import com.alrebex.roomacceptance.wiget.FixedExpandableListView;

import java.util.List;

public class MansionExpandableAdapter2 extends BaseExpandableListAdapter implements FixedExpandableListView.GroupFooterAdapter, FixedExpandableListView.GroupHeaderAdapter {
    private List<MansionsBean> mansions;
    private Context context;
    private ExpandableListView expandableListView;
    /**
     * Pixel paddings: groups get 20dp on both sides. Children get 40dp on the left, to sit under
     * their mansion, and 20dp on the right.
     */
    private int groupPadding, childPadding;

    private CheckListener checkListener;
    /**
     * This installation's position in the outer list. Handlers read it when tapped, not when
     * bound, so setGroupPosition also retargets handlers already attached.
     */
    private int groupPosition;

    public MansionExpandableAdapter2(Context context, ExpandableListView expandableListView, List<MansionsBean> mansions, int groupPosition,
                                     CheckListener checkListener) {
        this.context = context;
        this.expandableListView = expandableListView;
        groupPadding = ScreenUtils.dpToPx(context, 20.0F);
        childPadding = groupPadding * 2;

        this.mansions = mansions;
        this.checkListener = checkListener;
        this.groupPosition = groupPosition;
    }

    public void setMansions(List<MansionsBean> mansions) {
        this.mansions = mansions;
    }

    public void setGroupPosition(int groupPosition) {
        this.groupPosition = groupPosition;
    }

    @Override
    public int getGroupCount() {
        // mansions must be non-null, and getChildrenCount also needs each mansion's units list to
        // be non-null.
        return mansions.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mansions.get(groupPosition).getUnits().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mansions.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mansions.get(groupPosition).getUnits().get(childPosition);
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
        return false;
    }

    /**
     * Used by both group and child rows, which inflate the same layout.
     */
    class ItemHolder {
        RelativeLayout root;
        ImageView icon;
        TextView name;
        ImageView checkIcon;
    }

    @Override
    public View getGroupView(final int mansionPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ItemHolder itemHolder;

        if (convertView == null) {
            itemHolder = new ItemHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_house_range_child, parent, false);
            itemHolder.root = (RelativeLayout) convertView.findViewById(R.id.root);
            itemHolder.icon = (ImageView) convertView.findViewById(R.id.iv);
            itemHolder.name = (TextView) convertView.findViewById(R.id.name);
            itemHolder.checkIcon = (ImageView) convertView.findViewById(R.id.iv_check);
            convertView.setTag(itemHolder);

        } else {
            itemHolder = (ItemHolder) convertView.getTag();
        }

        if (isExpanded) {
            itemHolder.icon.setImageResource(R.drawable.icon_main_down);
        } else {
            itemHolder.icon.setImageResource(R.drawable.icon_main_right);
        }
        // Reset on every bind, because child rows use the same layout with a larger left padding.
        itemHolder.root.setPadding(groupPadding, 0, groupPadding, 0);
        final MansionsBean mansion = mansions.get(mansionPosition);
        // The name is followed, in parentheses, by the getAll, getUnCheckCount and getIsCheckCount
        // values.
        itemHolder.name.setText(mansion.getMansionName() + "(全部:" + mansion.getAll() + " 未验:" + mansion.getUnCheckCount() + " 已选:" + mansion.getIsCheckCount() + ")");
        // When items remain unchecked, the icon is full if every unchecked item is selected, half
        // if some are, and empty if none are. For unCheck 3: isCheck 3 gives full, 1 gives half, 0
        // gives empty. When nothing is unchecked, the filled icon shows and the listener is
        // removed, so a recycled row cannot keep another mansion's handler.
        if (mansion.getUnCheckCount() > 0) {
            if (mansion.getIsCheckCount() == mansion.getUnCheckCount()) {
                itemHolder.checkIcon.setImageResource(R.drawable.icon_checkbox_rect_black_selected);
            } else if (mansion.getIsCheckCount() > 0) {
                itemHolder.checkIcon.setImageResource(R.drawable.icon_checkbox_rect_black_half_selected);
            } else {
                itemHolder.checkIcon.setImageResource(R.drawable.icon_checkbox_rect_black);
            }
            itemHolder.checkIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkListener != null) {
                        // mansionPosition is captured at bind time, while groupPosition is read
                        // from the field when tapped.
                        checkListener.onMansionCheck(groupPosition, mansionPosition);
                    }
                }
            });
        } else {
            itemHolder.checkIcon.setImageResource(R.drawable.icon_checkbox_rect_black_fill);
            itemHolder.checkIcon.setOnClickListener(null);
        }

        return convertView;
    }

    @Override
    public View getChildView(final int mansionPosition, final int unitPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ItemHolder itemHolder;

        if (convertView == null) {
            itemHolder = new ItemHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_house_range_child, parent, false);
            itemHolder.root = (RelativeLayout) convertView.findViewById(R.id.root);
            itemHolder.icon = (ImageView) convertView.findViewById(R.id.iv);
            itemHolder.name = (TextView) convertView.findViewById(R.id.name);
            itemHolder.checkIcon = (ImageView) convertView.findViewById(R.id.iv_check);
            convertView.setTag(itemHolder);

        } else {
            itemHolder = (ItemHolder) convertView.getTag();
        }

        // Children are indented by childPadding on the left.
        itemHolder.root.setPadding(childPadding, 0, groupPadding, 0);
        final UnitsBean unit = mansions.get(mansionPosition).getUnits().get(unitPosition);

        SpannableStringBuilder unitBuilder = new SpannableStringBuilder(unit.getUnitName() + "(全部:" + unit.getAll() + " 未验:" + unit.getUnCheckCount() + " 已选:" + unit.getIsCheckCount() + ")");
        // Only the text before the first "(" turns blue, which is the unit name. If the name
        // itself contains "(", only the part before it is colored. indexOf cannot return -1 here,
        // because the appended counts always contain "(".
        unitBuilder.setSpan(new ForegroundColorSpan(Color.BLUE), 0, unitBuilder.toString().indexOf("("), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        itemHolder.name.setText(unitBuilder);

        // The same three-state rule as the mansion row, applied to the unit's counts.
        if (unit.getUnCheckCount() > 0) {
            if (unit.getIsCheckCount() == unit.getUnCheckCount()) {
                itemHolder.checkIcon.setImageResource(R.drawable.icon_checkbox_rect_black_selected);
            } else if (unit.getIsCheckCount() > 0) {
                itemHolder.checkIcon.setImageResource(R.drawable.icon_checkbox_rect_black_half_selected);
            } else {
                itemHolder.checkIcon.setImageResource(R.drawable.icon_checkbox_rect_black);
            }
            itemHolder.checkIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkListener != null) {
                        // Reports the unit with its mansion and the current outer position.
                        checkListener.onUnitCheck(groupPosition, mansionPosition, unitPosition);
                    }
                }
            });
        } else {
            itemHolder.checkIcon.setImageResource(R.drawable.icon_checkbox_rect_black_fill);
            itemHolder.checkIcon.setOnClickListener(null);
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Unit rows are enabled, so taps on them reach the child click listener set by
        // InstalExpandableAdapter2.
        return true;
    }

    @Override
    public int getHeaderStateAt(int groupPosition, int childPosition) {
        // childCount is the last unit index. With 4 units, childPosition 3 returns 2, -1 on a
        // collapsed mansion returns 0, and other positions return 1. A mansion with no units gives
        // -1 here, so -1 then returns 2 whether the mansion is expanded or not.
        final int childCount = getChildrenCount(groupPosition) - 1;
        if (childPosition == childCount) {
            return 2;
        } else if (childPosition == -1 && !expandableListView.isGroupExpanded(groupPosition)) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void updateHeaderAlpha(View header, int groupPosition, int childPosition, int alpha) {
        // Rebinds the header as a mansion row, which also reattaches its check listener. The
        // header needs the ItemHolder tag from getGroupView.
        getGroupView(groupPosition, expandableListView.isGroupExpanded(groupPosition), header, null);
    }

    @Override
    public int getHeaderState(int groupPosition) {
        if (expandableListView.isGroupExpanded(groupPosition)) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public int getFooterState(int groupPosition, int childPosition) {
        // Unlike getHeaderStateAt, this tests the first unit, position 0, rather than the last.
        if (childPosition == 0) {
            return 2;
        } else if (childPosition == -1 && !expandableListView.isGroupExpanded(groupPosition)) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void updateFooterView(int groupPosition, float downX, float downY, float footerStartTopY, View footer, float top) {

    }

    @Override
    public boolean onFooterClick(int groupPosition, int childPosition, View right, float downX, float downY) {
        return false;
    }

    @Override
    public void updateFooterAlpha(View root, int position, int childPosition, int alpha) {

    }

    @Override
    public boolean onHeaderClick(int groupPosition, int childPosition, View header, float headerStartTopY, float downY) {
        return false;
    }

    public interface CheckListener {
        /**
         * groupPosition indexes the outer installation list; mansionPosition and unitPosition
         * index this adapter's data.
         */
        void onMansionCheck(int groupPosition, int mansionPosition);

        void onUnitCheck(int groupPosition, int mansionPosition, int unitPosition);
    }
}
