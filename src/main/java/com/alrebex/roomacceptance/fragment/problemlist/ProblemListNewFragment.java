/*
 * Major problem list that fills itself through a fallback chain: first the Project argument's
 * cached problems, then the local database, and last a server sync followed by a database reload.
 * The sync path gives up with an empty list if it fails. Each step that has data calls
 * showProblems, which replaces the list, the "N条" label and the SelectableRecheckAdapter. Deletion
 * is allowed only when every checked row has the status "待提交". Deleted rows are removed from the
 * database and the list, and a broadcast is sent.
 */
package com.alrebex.roomacceptance.fragment.problemlist;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.SelectableRecheckAdapter;
import com.alrebex.roomacceptance.async.AsyncCallback;
import com.alrebex.roomacceptance.async.CompletionCallback;
import com.alrebex.roomacceptance.mgr.ProjectImportantRecheckInfoMgr;
import com.alrebex.roomacceptance.model.Project;
import com.alrebex.roomacceptance.model.ProjectImportantRecheckInfo;
import com.alrebex.roomacceptance.model.ProjectImportantRecheckPicInfo;
import com.alrebex.roomacceptance.model.QmSyncResult;
import com.alrebex.roomacceptance.ui.AddMajorProblemActivity;
import com.alrebex.roomacceptance.ui.base.BaseFragment;
import com.alrebex.roomacceptance.ui.qualitymanage.PicRecheckCallback;
import com.alrebex.roomacceptance.ui.qualitymanage.OnQmSyncResultListener;
import com.alrebex.roomacceptance.ui.qualitymanage.QualityCheckSyncHelper;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.wiget.CustomDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 重大问题列表（新版）
 */
public class ProblemListNewFragment extends BaseFragment implements View.OnClickListener {

	private ImageView addButton;
	private ImageView deleteButton;

	private ListView listView;
	private Project project;
	/**
	 * Replaced wholesale by showProblems and setProblems. deleteProblems removes entries from it
	 * in place.
	 */
	private List<ProjectImportantRecheckInfo> problems;
	private SelectableRecheckAdapter adapter;

	private CustomDialog dialog;

	private TextView countText;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_problem_list, container, false);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		initViews();
		initData();
		initListeners();
	}

	private void initViews() {
		addButton = (ImageView) findView(R.id.iv_add);
		deleteButton = (ImageView) findView(R.id.iv_delete);
		listView = (ListView) findView(R.id.lv_problem_detail);
		countText = (TextView) findView(R.id.tv_problem_count);
	}

	private void initData() {
		project = (Project) getArguments().getSerializable("project");
		// A missing argument falls back to an empty Project so that the code below can still call
		// getProjectCode.
		if (project == null) {
			project = new Project();
		}

		// 首先显示项目对象缓存的数据
		showProblems(project.problems);
		// 如果没数据就需要从本地数据库加载或者同步后加载
		if (problems == null || problems.size() == 0) {
			final String projectCode = project.getProjectCode();
			// 先从本地数据库加载，如果没有再同步并加载
			loadProblems(projectCode, new CompletionCallback<List<ProjectImportantRecheckInfo>>() {
				@Override
				public void onComplete(List<ProjectImportantRecheckInfo> result) {
					// 如果查询本地数据库为空，则需要同步数据，否则直接显示
					if (null == result || result.size() == 0) {
						syncAndLoadProblems(projectCode);
					} else {
						showProblems(result);
					}
				}
			});
		}
	}

	/**
	 * Assigns the field first so that the count, the adapter and later deletions all work on this
	 * same list.
	 */
	private void showProblems(List<ProjectImportantRecheckInfo> result) {
		problems = result;
		countText.setText(countMobileRecheck(problems) + "条");
		adapter = new SelectableRecheckAdapter(project, problems, mActivity);
		listView.setAdapter(adapter);
	}

	/**
	 * 从数据库加载
	 */
	private void loadProblems(final String projectCode, CompletionCallback<List<ProjectImportantRecheckInfo>>
			callback) {
		new AsyncCallback<List<ProjectImportantRecheckInfo>>(callback) {
			@Override
			public List<ProjectImportantRecheckInfo> compute() {
				return queryLocal();
			}

			private List<ProjectImportantRecheckInfo> queryLocal() {
				List<ProjectImportantRecheckInfo> result = ProjectImportantRecheckInfoMgr.listLatestByProject
						(projectCode);
				Logger.debug("质量评分模块---- 本地数据库重大问题数：" + result.size());
				return result;
			}
		};
	}

	private void syncAndLoadProblems(final String projectCode) {
		ProjectImportantRecheckInfoMgr.getInstance();
		QualityCheckSyncHelper.syncImportantRecheck(projectCode, new OnQmSyncResultListener() {
			@Override
			public void onSyncFinished(boolean isSuccess, QmSyncResult info) {
				// After a successful sync the data is read back from the database, not taken from
				// the sync result. A null read becomes an empty list.
				if (isSuccess) {
					loadProblems(projectCode, new CompletionCallback<List<ProjectImportantRecheckInfo>>() {
						@Override
						public void onComplete(List<ProjectImportantRecheckInfo> problems) {
							if (problems == null) {
								problems = new ArrayList<>();
							}
							showProblems(problems);
						}
					});
				} else {
					// A failed sync still calls showProblems with an empty list, so the label
					// reads "0条".
					showProblems(new ArrayList<ProjectImportantRecheckInfo>(1));
				}
			}
		}, new PicRecheckCallback() {
			// Picture results from the sync are ignored on this screen.
			@Override
			public void onPicturesLoaded(List<ProjectImportantRecheckPicInfo> result) {
			}
		});
	}

	/**
	 * Label update is skipped when countText is not bound yet. The adapter is always rebuilt
	 * around the new list.
	 */
	public void setProblems(List<ProjectImportantRecheckInfo> problems) {
		this.problems = null;
		this.problems = problems;
		if(countText != null){
			countText.setText(countMobileRecheck(this.problems)+"条");
		}
		adapter = new SelectableRecheckAdapter(project, this.problems, mActivity);
		listView.setAdapter(adapter);
	}

	private void initListeners() {
		addButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.iv_add) {
			Intent addProblemIntent = new Intent(mActivity, AddMajorProblemActivity.class);
			addProblemIntent.putExtra("project", project);
			mActivity.startActivity(addProblemIntent);
		} else if (id == R.id.iv_delete) {
			// Final so that the confirm listener can pass this exact list to deleteProblems.
			final List<ProjectImportantRecheckInfo> selectedProblems = getSelectedProblems();
			if (selectedProblems.size() == 0) {
				ToastUtils.showShort(mActivity, "请勾选需要删除的数据");
				return;
			}
			// Unlike the older list, which checks getCurrentState, this checks
			// getProblemStatusText. A single checked row that is not "待提交" cancels the whole
			// deletion before the dialog opens. For example, three checked rows with one in
			// another status delete nothing.
			for (ProjectImportantRecheckInfo info : selectedProblems) {
				if (!info.isSelected()) {// 这个前面getSelectedProblems函数里面已经判断过了，没必要
					continue;
				}
				boolean result = StringUtils.isEqual(info.getProblemStatusText(), "待提交");
				if (!result) {
					showMessage("不能勾选非待提交状态的数据");
					return;
				}
			}
			CustomDialog.Builder builder = new CustomDialog.Builder(mActivity);
			builder.setMessage("是否删除所选选项?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					deleteProblems(selectedProblems);
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (ProblemListNewFragment.this.dialog != null) {
						ProblemListNewFragment.this.dialog.dismiss();
					}
				}
			});
			builder.setTitleVisibility(View.GONE);
			builder.setIconVisibility(View.GONE);
			dialog = builder.create();
			dialog.show();
		}
	}

	/**
	 * Reads selection from the flags on the rows the adapter holds. getItems4 supplies those rows.
	 */
	public List<ProjectImportantRecheckInfo> getSelectedProblems() {
		List<ProjectImportantRecheckInfo> problems = adapter.getItems4();// 适配器中数据集合
		List<ProjectImportantRecheckInfo> newProblems = new ArrayList<>();
		for (ProjectImportantRecheckInfo problem : problems) {
			if (problem.isSelected()) {
				newProblems.add(problem);
			}
		}
		return newProblems;
	}

	/**
	 * 参数是与界面打交道的
	 * @param selectedProblems 调用之前必须保证数据合法，即：全部都是"待提交"
	 */
	private void deleteProblems(List<ProjectImportantRecheckInfo> selectedProblems) {
		List<ProjectImportantRecheckInfo> deleteList = new ArrayList<>();
		for (ProjectImportantRecheckInfo info : selectedProblems) {
			if (info.isSelected()) {
				if ("待提交".equals(info.getProblemStatusText())) {
					deleteList.add(info);
				}
			}
		}
		if (deleteList.size() > 0) {
			new ProjectImportantRecheckInfoMgr(getActivity()).deleteRecheckInfos(deleteList);
			// removeAll removes the deleted rows by equality from the list the screen shows. The
			// adapter is then rebuilt over the shortened list.
			problems.removeAll(deleteList);
			adapter = new SelectableRecheckAdapter(project, problems, mActivity);
			listView.setAdapter(adapter);
			// The broadcast, the clearing of the caller's selection list and the success toast all
			// depend on dialog being set, as it is when the confirm button calls this.
			if (dialog != null) {
				dialog.dismiss();
				Intent intent = new Intent();
				intent.setAction("com.alrebex.hdproject.UPDATA_QUALITYMANAGE");
				getActivity().sendBroadcast(intent);
				selectedProblems.clear();
				ToastUtils.showToast(getActivity(), "操作成功", Toast.LENGTH_SHORT);
			}
		} else {
			ToastUtils.showToast(getActivity(), "暂无可删除问题数据", Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	/**
	 * @return 获取“移动端复查”的数量
	 */
	private int countMobileRecheck(List<ProjectImportantRecheckInfo> arr){
		int count = 0;
		if(arr != null){
			for(ProjectImportantRecheckInfo info : arr){
				if("移动端复查".equals(info.getCurrentState())){
					count ++;
				}
			}
		}
		return count;
	}

}
