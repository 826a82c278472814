/*
 * Backs an expandable list of AssignmentGroup entries whose children are read as ProcedureModel
 * items. Group rows show the group name and an arrow that follows the expanded state. Each child
 * row comes from one layout holding two sections, and the child's type value picks which one
 * shows: a notice section with sign date and composed message text, or a plain title section. Both
 * row kinds reuse recycled views through holders stored in the view tag, so binding only reassigns
 * text, images and visibility.
 */
package com.alrebex.roomacceptance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.ExpandableListAdapter2;
import com.alrebex.roomacceptance.model.AssignmentGroup;
import com.alrebex.roomacceptance.model.ProcedureModel;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class AssignmentAdapter extends ExpandableListAdapter2<AssignmentGroup>{

	public AssignmentAdapter(Context context, List<AssignmentGroup> items) {
		super(context, items);
	}

	@Override
	public int getChildrenCount(int groupPosition) {

		// The count is the size of the group's children list, and it decides how many child
		// positions getChildView is later asked for.
		return this.items.get(groupPosition).getChildren().size();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// A group without a children list yields null here instead of throwing.
		if (this.items.get(groupPosition).getChildren() == null) {
			return null;
		}
		return this.items.get(groupPosition).getChildren()
				.get(childPosition);
	}

	 /**
	  * Kept in the group row's tag so a recycled row can be rebound without searching its layout
	  * again.
	  */
	 static class GroupHolder {
		ImageView indicatorView;
		TextView nameView;
	}

	/**
	 * Holds the views of both child sections, because every child row uses the same layout and
	 * only their visibility differs.
	 */
	static class ChildHolder {
		TextView titleView;
		TextView tzTitleView;
		TextView tzSignDateView;
		TextView tzTextView;
		View dybLayout;
		RelativeLayout dybTzLayout;
	}
	
	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		
		// Only a newly inflated row is scaled by AutoUtils and gets a holder; a recycled
		// convertView already has both from its first use.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.assignment_parent_item, parent, false);// 获取组View
			AutoUtils.autoSize(convertView);

			GroupHolder holder = new GroupHolder();
			holder.indicatorView = (ImageView) convertView
					.findViewById(R.id.indicator_view);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.name_view);
			convertView.setTag(holder);
		}
		GroupHolder holder = (GroupHolder) convertView.getTag();
		// The arrow is set on every bind because a recycled group row may have been showing a
		// group in the other state.
		holder.indicatorView
				.setImageResource(isExpanded ? R.drawable.common_shrink_down
						: R.drawable.common_shrink_right);
		holder.nameView.setText(this.items.get(groupPosition).getName());
		return convertView;

	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getChildView(final int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		// Integer division keeps only the thousands part of the type value; for example 4105 /
		// 1000 gives 4, which selects the notice section below, while 3999 gives 3 and selects the
		// title section.
		final int ptype = ((ProcedureModel) this.items.get(groupPosition).getChildren()
				.get(childPosition)).getType().getValue() / 1000;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.assignment_child_item, parent, false);

			AutoUtils.autoSize(convertView);
			ChildHolder holder = new ChildHolder();
			holder.titleView = (TextView) convertView
					.findViewById(R.id.title_view);
			holder.tzTitleView = (TextView) convertView
					.findViewById(R.id.tz_title_tv);
			holder.tzSignDateView = (TextView) convertView
					.findViewById(R.id.tz_signdate_tv);
			holder.tzTextView = (TextView) convertView
					.findViewById(R.id.tz_text_tv);
			holder.dybLayout = convertView.findViewById(R.id.dyb_ll);
			holder.dybTzLayout = (RelativeLayout) convertView
					.findViewById(R.id.dyb_tz_rl);
			convertView.setTag(holder);
		}
		ChildHolder holder = (ChildHolder) convertView.getTag();
		// Each branch sets the visibility of both sections, since a recycled row may have last
		// shown the other kind of child.
		if (ptype == 4) {
			holder.dybTzLayout.setVisibility(View.VISIBLE);
			holder.dybLayout.setVisibility(View.GONE);
			holder.tzSignDateView.setText(
					((ProcedureModel) items.get(groupPosition).getChildren().get(childPosition))
							.getSignDate());

			String best_plan_date = ((ProcedureModel) items.get(groupPosition).getChildren()
					.get(childPosition)).getSiteReceiptNo();
			String earliest_plan_date = ((ProcedureModel) items.get(groupPosition).getChildren()
					.get(childPosition)).getSignType();
			String projectName = ((ProcedureModel) items.get(groupPosition).getChildren()
					.get(childPosition)).getProjectName();
			StringBuilder sb = new StringBuilder();
			// The message joins project name, site receipt number and sign type with commas and
			// ends with a fixed reminder suffix; StringBuilder writes any null value as the text
			// "null".
			sb.append(projectName).append(",").append(best_plan_date)
					.append(",").append(earliest_plan_date)
					.append("，请注意查看！");

			holder.tzTextView.setText(sb.toString());
		} else {
			holder.dybTzLayout.setVisibility(View.GONE);
			holder.dybLayout.setVisibility(View.VISIBLE);
			// Only the title view is filled here, and the notice views stay hidden with whatever
			// text they last held.
			holder.titleView.setText(((ProcedureModel) items.get(groupPosition).getChildren()
					.get(childPosition)).getTitle());
		}

		return convertView;
	}
}
