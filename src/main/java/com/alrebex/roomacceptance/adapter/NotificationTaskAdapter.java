/*
 * Shows one row per task with its project name, its last commit and last save dates in yyyy-MM-dd
 * form, and a committed or not-committed label. The task's state flag also chooses between a
 * committed icon and the edit and commit buttons. Child views are looked up once when the holder
 * is created, and bindViewHolder only fills them.
 */
package com.alrebex.roomacceptance.adapter;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.CachedHolderAdapter;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.Task;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Lint's SimpleDateFormat warning is silenced because the formatter is built without an explicit
 * locale, so it uses the device default locale and time zone.
 */
@SuppressLint("SimpleDateFormat")
public class NotificationTaskAdapter extends
		CachedHolderAdapter<Task> {

	public NotificationTaskAdapter(List<Task> items) {
		super(items);
	}

	@Override
	public SparseHolder createViewHolder(ViewGroup parent,
			int viewType) {
		// Inflating from the application instance rather than the parent's context means the row
		// is styled with the application theme, not the hosting activity's theme.
		View itemView = LayoutInflater.from(
				BaseApplication.getInstance())
				.inflate(R.layout.item_lv_notification, parent,
						false);
		ViewHolder holder = new ViewHolder(itemView);

		return holder;
	}

	class ViewHolder extends SparseHolder {
		TextView projectNameView;
		TextView lastCommitView;
		TextView lastSaveView;
		TextView stateView;
		TextView editView;
		TextView commitView;
		ImageView committedIcon;

		public ViewHolder(View itemView) {
			super(itemView);
			projectNameView = (TextView) itemView
					.findViewById(R.id.tv_project_name);
			lastCommitView = (TextView) itemView
					.findViewById(R.id.tv_last_commit);
			lastSaveView = (TextView) itemView
					.findViewById(R.id.tv_last_save);
			stateView = (TextView) itemView
					.findViewById(R.id.tv_treat_state);
			editView = (TextView) itemView
					.findViewById(R.id.tv_edit);
			commitView = (TextView) itemView
					.findViewById(R.id.tv_commit);
			committedIcon = (ImageView) itemView
					.findViewById(R.id.iv_have_committed);
		}
	}

	@Override
	public void bindViewHolder(SparseHolder holder,
			final int i) {
		// The cast relies on createViewHolder always returning this adapter's ViewHolder.
		final ViewHolder vh = (ViewHolder) holder;
		final Task task = items.get(i);

		// A new formatter is built on every bind, so no formatter instance is shared between rows.
		SimpleDateFormat sdf = new SimpleDateFormat(
				"yyyy-MM-dd");
		vh.projectNameView.setText(task.projectName);
		vh.lastCommitView.setText(sdf.format(task.lastCommit));
		vh.lastSaveView.setText(sdf.format(task.lastSave));
		// Both label texts come from the application's resources, so they follow the current
		// configuration's language.
		vh.stateView
				.setText(task.state ? BaseApplication
						.getInstance().getResources().getString(
								R.string.have_committed)
						: BaseApplication.getInstance()
								.getResources().getString(
										R.string.not_commit));

		// When state is true the committed icon is shown and the edit and commit buttons are
		// hidden. When it is false the reverse applies, and every view's visibility is set in both
		// cases so recycled rows are reset.
		vh.committedIcon.setVisibility(task.state ? View.VISIBLE
				: View.GONE);

		vh.editView.setVisibility(task.state ? View.GONE
				: View.VISIBLE);
		vh.commitView.setVisibility(task.state ? View.GONE
				: View.VISIBLE);
		vh.editView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		vh.commitView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

	}

}
