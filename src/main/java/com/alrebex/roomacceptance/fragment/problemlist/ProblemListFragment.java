/*
 * Shows a project's major recheck problems in a list, lets the user open the add screen, and
 * deletes the checked rows after confirmation. onActivityCreated binds the views, takes the
 * problem list from the Project argument and wraps it in a RecheckProblemAdapter. The count label
 * and the adapter are rebuilt after every change to the list. A deletion removes rows from the
 * database and from the shared list, then sends the UPDATA_QUALITYMANAGE broadcast.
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
import com.alrebex.roomacceptance.adapter.RecheckProblemAdapter;
import com.alrebex.roomacceptance.mgr.ProjectImportantRecheckInfoMgr;
import com.alrebex.roomacceptance.model.Project;
import com.alrebex.roomacceptance.model.ProjectImportantRecheckInfo;
import com.alrebex.roomacceptance.ui.AddMajorProblemActivity;
import com.alrebex.roomacceptance.ui.base.BaseFragment;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.wiget.CustomDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 问题列表fragment
 */
public class ProblemListFragment extends BaseFragment implements View.OnClickListener {

	private ImageView addButton;
	private ImageView deleteButton;

	private ListView listView;
	private Project project;
	/**
	 * After initData this is the same list object as project.problems, so adding or removing here
	 * also changes the Project held by this fragment.
	 */
	private List<ProjectImportantRecheckInfo> problems;
	private RecheckProblemAdapter adapter;

	/**
	 * Kept so the cancel button and deleteSelectedProblems can dismiss the confirmation dialog
	 * built in onClick.
	 */
	private CustomDialog dialog;

	private TextView countText;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_problem_list, container, false);
	}

	/**
	 * The order matters: initData writes to countText and listView, so initViews must run before
	 * it, and the listeners need the buttons it finds.
	 */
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
		// Precondition: the arguments must carry a Project under "project", because its problems
		// list is read straight away.
		project = (Project) getArguments().getSerializable("project");
		problems = project.problems;
		countText.setText(countMobileRecheck(problems)+"条");
		adapter = new RecheckProblemAdapter(project,  problems, mActivity);
		listView.setAdapter(adapter);
	}

	/**
	 * The adapter is rebuilt and reattached rather than notified, so the list and the "N条" label
	 * both match the grown list.
	 */
	public void addProblem(ProjectImportantRecheckInfo problem) {
		problems.add(problem);
		countText.setText(countMobileRecheck(problems)+"条");
		adapter = new RecheckProblemAdapter(project,  problems, mActivity);
		listView.setAdapter(adapter);
	}

	/**
	 * countText may not be bound yet when this is called before onActivityCreated, so only the
	 * label update is skipped in that case.
	 */
	public void setProblems(List<ProjectImportantRecheckInfo> problems) {
		this.problems = null;
		this.problems = problems;
		if(countText != null){
			countText.setText(countMobileRecheck(this.problems)+"条");
		}
		adapter = new RecheckProblemAdapter(project,  this.problems, mActivity);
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
			List<ProjectImportantRecheckInfo> selectedProblems = getSelectedProblems();
			// An empty selection only shows a hint and never opens the dialog.
			if (selectedProblems.size() == 0) {
				ToastUtils.showShort(mActivity, "请勾选需要删除的数据");
				return;
			}
			CustomDialog.Builder builder = new CustomDialog.Builder(mActivity);
			// Deletion runs only from the confirm button. Cancel just dismisses the dialog stored
			// in the field.
			builder.setMessage("是否删除所选选项?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					deleteSelectedProblems();
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (ProblemListFragment.this.dialog != null) {
						ProblemListFragment.this.dialog.dismiss();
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
	 * Selection is read from the flags on the adapter's items, not from the problems field. The
	 * order of the rows is kept.
	 */
	public List<ProjectImportantRecheckInfo> getSelectedProblems() {
		List<ProjectImportantRecheckInfo> problems = adapter.getItems3();// 适配器中数据集合
		List<ProjectImportantRecheckInfo> newProblems = new ArrayList<>();
		for (ProjectImportantRecheckInfo problem : problems) {
			if (problem.isSelected()) {
				newProblems.add(problem);
			}
		}
		return newProblems;
	}

	private List<ProjectImportantRecheckInfo> collectDeletableProblems() {
		List<ProjectImportantRecheckInfo> result = new ArrayList<>();
		for (ProjectImportantRecheckInfo problem : adapter.getItems3()) {
			if (problem.isSelected() && (!problem.getCurrentState().equals("复查待提交"))) {
				result.add(problem);
				problems.remove(problem);
			}
		}
		return result;
	}

	private void deleteSelectedProblems() {
		// problems 为适配器中的数据源，newProblems 为其副本，用于遍历时删除
		List<ProjectImportantRecheckInfo> problems = adapter.getItems3();
		List<ProjectImportantRecheckInfo> newProblems = new ArrayList<>();
		List<ProjectImportantRecheckInfo> selectedProblems = new ArrayList<>();
		newProblems.addAll(problems);

		// Set when a checked row is skipped because its state is "复查待提交". It only decides which
		// toast appears when nothing can be deleted.
		boolean haveW = false;
		for (ProjectImportantRecheckInfo newProblem : newProblems) {
			if (newProblem.isSelected()) {
				String newProblemStatusText = newProblem.getCurrentState();
				// Example: rows A (state "移动端复查") and B ("复查待提交") are both checked. A is deleted
				// and B stays, and the success toast still appears because one row was deleted.
				if (!newProblemStatusText.equals("复查待提交")) {
					selectedProblems.add(newProblem);
					this.problems.remove(newProblem);
				} else {
					haveW = true;
				}
			}
		}

		// The database delete and the list rebuild happen only if at least one row qualified.
		// Otherwise the list is left untouched.
		if (selectedProblems.size() > 0) {
			new ProjectImportantRecheckInfoMgr(getActivity()).deleteRecheckInfos(selectedProblems);
			newProblems.clear();
			adapter = null;
			adapter = new RecheckProblemAdapter(project, this.problems, mActivity);
			listView.setAdapter(adapter);
			// The broadcast and the success toast depend on dialog being set, which is always true
			// when this is reached from the confirm button that onClick creates.
			if (dialog != null) {
				dialog.dismiss();
				Intent intent = new Intent();
				intent.setAction("com.alrebex.hdproject.UPDATA_QUALITYMANAGE");
				getActivity().sendBroadcast(intent);
				selectedProblems.clear();
				ToastUtils.showToast(getActivity(), "操作成功", Toast.LENGTH_SHORT);
			}
		} else if (haveW) {
			ToastUtils.showToast(getActivity(), "复查待提交不能删除", Toast.LENGTH_SHORT);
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

	/**
	 * Lets the host read the same count that the label shows, taken from the current problems
	 * list.
	 */
	public int getMobileRecheckCount(){
		return countMobileRecheck(problems);
	}
}
