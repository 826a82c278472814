/*
 * Backs an expandable list of projects whose group rows show the project name, last check date,
 * problem count, a details link and an expand icon. The adapter keeps the ExpandableListView so
 * that tapping the icon can collapse or expand that group itself, while the details link opens the
 * problem list screen with the whole project as an extra. Group and child rows are reused through
 * holders stored in the view tag, and children are not selectable.
 */
package com.alrebex.roomacceptance.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.ExpandableListAdapter2;
import com.alrebex.roomacceptance.model.Project;
import com.alrebex.roomacceptance.ui.ProblemListActivity;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.List;

public class ProjectQualityAdapter extends ExpandableListAdapter2<Project>{

	/**
	 * Needed so the icon's click handler can expand or collapse a group directly.
	 */
	private ExpandableListView listView;

	public ProjectQualityAdapter(Context context, List<Project> items, ExpandableListView listView) {
		super(context, items);
		this.listView = listView;
	}

	class GroupHolder {

		TextView projectNameView;
		TextView checkTimeView;
		TextView questionNumView;
		TextView detailView;
		ImageView expandIconView;
	}

	
	class ChildHolder {
		
		TextView sequenceView;
		TextView questionDesView;
		TextView completedView;
		TextView stateView;
		TextView spareView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The child count comes from the project's problemNum field, not from the size of its
		// problems list.
		return this.items.get(groupPosition).problemNum;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return this.items.get(groupPosition).problems.get(childPosition);
	}

	@SuppressLint("NewApi")
	@Override
	public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView,
			ViewGroup parent) {
		
		GroupHolder holder;
		if(convertView == null){
			holder = new GroupHolder();
			convertView = LayoutInflater.from(context).
					inflate(R.layout.item_elv_project_situration_quality, parent, false);
			holder.projectNameView = (TextView) convertView.findViewById(R.id.tv_project_name);
			holder.checkTimeView = (TextView) convertView.findViewById(R.id.tv_latest_check_time);
			holder.questionNumView = (TextView) convertView.findViewById(R.id.tv_question_num);
			holder.detailView = (TextView) convertView.findViewById(R.id.tv_project_detail);
			holder.expandIconView = (ImageView) convertView.findViewById(R.id.iv_question_expand);
			convertView.setTag(holder);
		}else {
			holder = (GroupHolder) convertView.getTag();
		}
		holder.projectNameView.setText(this.items.get(groupPosition).name);
		// The date pattern gives, for example, "2023年05月08号": four-digit year, two-digit month and
		// two-digit day.
		holder.checkTimeView.setText(new SimpleDateFormat("yyyy年MM月dd号").format(this.items.get(groupPosition).checkDate));
		holder.questionNumView.setText(""+ this.items.get(groupPosition).problemNum);
		// The icon is hidden when the project has no problems, so there is no way to expand a
		// group with nothing under it.
		holder.expandIconView.setVisibility(this.items.get(groupPosition).problems.size() > 0 ?
				View.VISIBLE : View.GONE);
		
		if(isExpanded){
			holder.expandIconView.setImageResource(R.drawable.list_dropdown_s);
		}else {
			holder.expandIconView.setImageResource(R.drawable.list_dropdown_n);
		}
		// The listener captures groupPosition when the row is bound and sends that project, cast
		// to Serializable, to the problem list screen.
		holder.detailView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ProblemListActivity.class);
				intent.putExtra("project", (Serializable) items.get(groupPosition));
				context.startActivity(intent);
			}
		});
		
		holder.expandIconView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// isExpanded is the state when the row was last bound; expanding or collapsing
				// refreshes the list, which rebinds the row with the new state and a new listener.
				if(isExpanded){
					listView.collapseGroup(groupPosition);
				}else {
					// The second argument asks the list to animate the expansion.
					listView.expandGroup(groupPosition, true);
				}
			}
		});
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		
		ChildHolder holder;
		// A new row gets a holder stored in its tag, and a recycled row reuses the one it already
		// has.
		if(convertView == null){
			holder = new ChildHolder();
			convertView = LayoutInflater.from(context).
					inflate(R.layout.item_child_elv_project_situration_quality, parent, false);
			holder.sequenceView = (TextView) convertView.findViewById(R.id.tv_sequence_number);
			holder.questionDesView = (TextView) convertView.findViewById(R.id.tv_question_des);
			holder.completedView = (TextView) convertView.findViewById(R.id.tv_is_completed1);
			holder.stateView = (TextView) convertView.findViewById(R.id.tv_state);
			convertView.setTag(holder);
		}else {
			holder = (ChildHolder) convertView.getTag();
		}
		
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning false means taps on problem rows are not treated as child clicks by the list.
		return false;
	}

}
