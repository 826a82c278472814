/*
 * Shows one row per check-point list with a project title, the description of the matching check
 * project, the inspector name from the user session and a submitted or pending label. The title is
 * either one fixed string for all rows or taken by position from a list of titles, depending on
 * which constructor built the adapter.
 */
package com.alrebex.roomacceptance.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.CachedHolderAdapter;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.CheckProjectInfo;
import com.alrebex.roomacceptance.model.OneProjectUnitCheckPointsList;

import java.util.List;

public class ProblemAdapter2 extends CachedHolderAdapter
		<OneProjectUnitCheckPointsList> {

	private Context context;
	private String title;
	private List<String> itemTitles;
	private List<CheckProjectInfo> checkProjectInfos;

	/**
	 * With this constructor every row shows the same title, and itemTitles stays null, so the
	 * title must be non-empty or binding indexes a null list.
	 */
	public ProblemAdapter2(Context context, String title,
						   List<OneProjectUnitCheckPointsList> list,
						   List<CheckProjectInfo> checkProjectInfos) {
		super(list);
		this.context = context;
		this.title = title;
		this.checkProjectInfos = checkProjectInfos;
	}

	/**
	 * With this constructor the title stays null, so each row takes itemTitles.get(position), and
	 * itemTitles needs at least as many entries as there are items.
	 */
	public ProblemAdapter2(Context context, List<String> itemTitles,
						   List<OneProjectUnitCheckPointsList> list,
						   List<CheckProjectInfo> checkProjectInfos) {
		super(list);
		this.context = context;
		this.itemTitles = itemTitles;
		this.checkProjectInfos = checkProjectInfos;
	}

	@Override
	public SparseHolder createViewHolder(ViewGroup viewGroup, int i) {
		// Inflating with a null root drops the layout parameters declared on the row's root
		// element, so the list supplies default ones.
		View itemView = View.inflate(context, R.layout.item_tab_problem, null);
		ViewHolder holder = new ViewHolder(itemView);
		return holder;
	}

	@Override
	public void bindViewHolder(SparseHolder sparseHolder, int i) {
		final ViewHolder vh = (ViewHolder) sparseHolder;
		if (TextUtils.isEmpty(title)) {
			vh.titleView.setText(itemTitles.get(i));
		} else {
			vh.titleView.setText(title);
		}

		// Every info is scanned without stopping. If several codes match, the last match's
		// description wins, and if none match, a recycled row keeps its earlier text.
		for (CheckProjectInfo checkProjectInfo : checkProjectInfos) {
			if (checkProjectInfo.getCheckProjectCode().equals(items.get(i)
					.getCheckprojectcode())){
				vh.checkItemView.setText(checkProjectInfo.getCheckProjectDesc());
			}
		}
		vh.rummagerView.setText(UserSession.getUserName(context));

		// Calling equalsIgnoreCase on the literal keeps a null status from throwing; null or any
		// value other than "X" or "x" shows the pending label.
		if("X".equalsIgnoreCase(items.get(i).getStatus())){
			vh.stateView.setText("已提交");
		}else {
			vh.stateView.setText("待提交");
		}

	}

	private class ViewHolder extends SparseHolder {

		// 项目
		TextView titleView;
		// 检查项目
		TextView checkItemView;
		// 检查人
		TextView rummagerView;
		// 检查状态
		TextView stateView;

		public ViewHolder(View itemView) {
			super(itemView);
			titleView = (TextView) itemView.findViewById(R.id.tv_company_project);
			checkItemView = (TextView) itemView.findViewById(R.id
					.tv_check_item_pr);
			rummagerView=(TextView)itemView.findViewById(R.id
					.tv_rummager);
			stateView=(TextView)itemView.findViewById(R.id
					.tv_state);
		}
	}
}
