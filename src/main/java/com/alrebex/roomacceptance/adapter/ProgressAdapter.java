/*
 * Shows the image-progress entries of a project as table rows of category, construction
 * organisation, construction scope, construction count, required count and a yes/no normal flag.
 * createViewHolder inflates the row and caches its six text views in an ItemHolder, and
 * bindViewHolder copies the fields of the ImageProgress at that position into them.
 */
package com.alrebex.roomacceptance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.CachedHolderAdapter;
import com.alrebex.roomacceptance.model.Project;

import java.util.List;

public class ProgressAdapter extends CachedHolderAdapter<Project.ImageProgress>{

	private Context context;
	
	public ProgressAdapter(Context context, List<Project.ImageProgress> items) {
		super(items);
		this.context = context;
	}
	
	@Override
	public SparseHolder createViewHolder(ViewGroup parent, int position) {
		// Inflating against the parent without attaching keeps the layout parameters declared in
		// the row layout.
		View view = LayoutInflater.from(context).
				inflate(R.layout.item_child_elv_project_situration_image, parent, false);
		return new ItemHolder(view);
	}
	
	@Override
	public void bindViewHolder(SparseHolder holder, int position) {
		ItemHolder itemHolder = (ItemHolder) holder;
		Project.ImageProgress progress = items.get(position);
		itemHolder.categoryView.setText(progress.category);
		itemHolder.organizationView.setText(progress.constructionOrg);
		itemHolder.scopeView.setText(progress.constructionScope);
		// Both counts are turned into strings first, because passing an int to setText would be
		// read as a string resource id.
		itemHolder.numberView.setText(""+progress.constructionNum);
		itemHolder.requireNumberView.setText(""+progress.requireNum);
		// true shows "是" and false shows "否", so the column always holds one of the two.
		itemHolder.normalView.setText(progress.isNormal? "是" : "否");
	}

	/**
	 * Fields are looked up once when the row is inflated and reused on every bind.
	 */
	class ItemHolder extends SparseHolder {
		
		TextView categoryView;
		TextView organizationView;
		TextView scopeView;
		TextView numberView;
		TextView requireNumberView;
		TextView normalView;
		
		public ItemHolder(View view) {
			super(view);
			categoryView = (TextView) view.findViewById(R.id.tv_category);
			organizationView = (TextView) view.findViewById(R.id.tv_construction_organization);
			scopeView = (TextView) view.findViewById(R.id.tv_construction_scope);
			numberView = (TextView) view.findViewById(R.id.tv_construction_number);
			requireNumberView = (TextView) view.findViewById(R.id.tv_require_number);
			normalView = (TextView) view.findViewById(R.id.tv_is_normal);
		}
	}
}
