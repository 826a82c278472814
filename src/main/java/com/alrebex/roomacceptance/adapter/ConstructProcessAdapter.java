/*
 * Lists construction process options and marks those that already have a record: a row counts as
 * recorded when its value equals the process phase of any IPConstructProcess in the list given to
 * the constructor. Recorded rows get a white background and the forbid text color; others get a
 * transparent background and black text. Row views come from createViewHolder, which hides the
 * select icon and divider once per view, and are filled by bindViewHolder.
 */
package com.alrebex.roomacceptance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.CachedHolderAdapter;
import com.alrebex.roomacceptance.model.ConstructProcessInfo;
import com.alrebex.roomacceptance.model.IPConstructProcess;

import java.util.List;

public class ConstructProcessAdapter extends CachedHolderAdapter<ConstructProcessInfo> {

	private Context context7;
	/**
	 * Held by reference and scanned on every bind, so changes to this list show on the next
	 * rebind.
	 */
	private List<IPConstructProcess> processes;

	public ConstructProcessAdapter(Context context, List<ConstructProcessInfo> items, List<IPConstructProcess> processes) {
		super(items);
		this.context7 = context;
		this.processes = processes;
	}
	
	@Override
	public SparseHolder createViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context7).inflate(R.layout.item_lv_sgdw_lb, parent, false);
		return new ConstructProcessViewHolder(view);
	}

	@Override
	public void bindViewHolder(SparseHolder holder, int position) {
		ConstructProcessViewHolder vh = (ConstructProcessViewHolder) holder;
		ConstructProcessInfo info = items.get(position);
		vh.blockText.setText(info.getText());
		boolean hasRecord = false;
		// Linear scan per row; e.g. a value "A" against phases ["B", "A"] matches at index 1 and
		// stops. info.getValue() must be non-null since equals is called on it.
		for(int i=0; i<processes.size(); i++) {
			if(info.getValue().equals(processes.get(i).getProcessPhase())) {
				hasRecord = true;
				break;
			}
		}
		if(hasRecord) {
			vh.itemView.setBackgroundResource(R.color.white);
			vh.blockText.setTextColor(context7.getResources().getColor(R.color.font_forbid));
		} else {
			vh.itemView.setBackgroundResource(R.color.transparent);
			vh.blockText.setTextColor(context7.getResources().getColor(R.color.black_common));
		}
	}
	
	/**
	 * Keeps the row view and its text and icon; the icon and divider are hidden here, so
	 * bindViewHolder never touches them.
	 */
	public class ConstructProcessViewHolder extends SparseHolder {
		public View itemView;
		
		public TextView blockText;
		public ImageView selectIcon;

		public ConstructProcessViewHolder(View itemView) {
			super(itemView);
			this.itemView = itemView;
			
			blockText = (TextView) itemView.findViewById(R.id.tv_block);
			selectIcon = (ImageView) itemView.findViewById(R.id.iv_select);
			
			selectIcon.setVisibility(View.GONE);
			View divider = itemView.findViewById(R.id.dividerview);
			divider.setVisibility(View.GONE);
		}
	}
	
}
