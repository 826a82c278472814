/*
 * Shows plan-tracking items for one selected project in an expandable list with two groups,
 * STARTING and OPENING, each led by a header row. The selected project's code and name are kept in
 * shared preferences under keys prefixed with the user id, and the code is also held as the tag of
 * projectEdit for the filter and contract screens. onResume, the project picker (populateItems
 * then onSelect) and the update event all narrow or rewrite that saved selection and then call
 * loadItems. submit shows the project's current follows in a multi-select dialog; the checked ones
 * go to submitItems, which posts them through AcceptanceApi and, on success, stores some locally
 * and may set RESULT_OK on the host activity.
 */
package com.alrebex.roomacceptance.fragment.imageprogress;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.list.PlanFollowAdapter;
import com.alrebex.roomacceptance.adapter.list.PlanFollowSubmitAdapter;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.mgr.PlanFollowMgr;
import com.alrebex.roomacceptance.mgr.ProjectInfoMgr;
import com.alrebex.roomacceptance.mgr.UserPresionInfoMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.IPBacklogProjectInfo;
import com.alrebex.roomacceptance.model.IPPlanFollowInfo;
import com.alrebex.roomacceptance.model.ProjectInfo;
import com.alrebex.roomacceptance.model.UserPressionInfo;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.base.BaseFragment;
import com.alrebex.roomacceptance.ui.imageprogress.BacklogItemsFilterActivity;
import com.alrebex.roomacceptance.ui.imageprogress.ContractHandedListActivity;
import com.alrebex.roomacceptance.ui.imageprogress.PlanFollowDetailActivity;
import com.alrebex.roomacceptance.ui.imageprogress.PlanFollowFilterActivity;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.SharedPrefsUtils;
import com.alrebex.roomacceptance.wiget.CommonClickEditText;
import com.alrebex.roomacceptance.wiget.FixedHeaderExpandableListView;
import com.alrebex.roomacceptance.wiget.MultiSelectDialog;
import com.alrebex.roomacceptance.wiget.MyDialog;
import com.alrebex.roomacceptance.wiget.SelectExpandableListDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 工程进度模块 - 计划跟踪
 */
public class PlanFollowFragment extends BaseFragment
		implements View.OnClickListener,
		PlanFollowAdapter.PlanFollowListener,
		SelectExpandableListDialog.SingleChooseListener {

	/**
	 * Set to null on each onResume, so the first tap after resuming creates a new dialog instance.
	 */
	SelectExpandableListDialog projectDialog;

	private CommonClickEditText projectEdit;
	private FixedHeaderExpandableListView expandableListView;
	private PlanFollowAdapter adapter;
	/**
	 * groupTypes and childItems are parallel lists: index 0 is STARTING and index 1 is OPENING.
	 * The adapter holds these same instances, so they are cleared and refilled, never reassigned.
	 */
	private List<IPPlanFollowInfo.ZJHGZLX> groupTypes;
	private List<List<IPPlanFollowInfo>> childItems;

	PlanFollowMgr planFollowMgr = null;

	/**
	 * Filled once in initData with the current user's projects of type 1; onResume reads it, so
	 * initData must have run first.
	 */
	private List<UserPressionInfo> projects;

	//已筛选项目列表
	private List<UserPressionInfo> filteredProjects;

	/**
	 * key - 选中楼栋code
	 */
	public static final String BUILDING_CODE_KEY = "plan_follow_building_code";

	/**
	 * key - 计划跟踪类型
	 */
	public static final String ZJHGZLX_KEY = "plan_follow_zjhgzlx";

	/**
	 * Never used directly; getFilterProjectCodeKey prefixes it with the user id.
	 */
	private static final String FILTER_PROJECT_CODE_KEY = "plan_follow_filter_project_code";

	private static final String FILTER_PROJECT_DESC_KEY = "plan_follow_filter_project_desc";

	/**
	 * request - 详情
	 */
	private static final int REQUEST_DETAIL = 0;

	/**
	 * request - 筛选
	 */
	private static final int REQUEST_FILTER = 1;

	/**
	 * Builds a per-user key so each user keeps their own selection, e.g. user id "u1" gives
	 * "u1_plan_follow_filter_project_code".
	 */
	public static String getFilterProjectCodeKey() {
		String userId = UserSession.getUserId(BaseApplication.getInstance());
		return userId + "_" + FILTER_PROJECT_CODE_KEY;
	}

	public static String getFilterProjectDescKey() {
		String userId = UserSession.getUserId(BaseApplication.getInstance());
		return userId + "_" + FILTER_PROJECT_DESC_KEY;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_plan_follow, container, false);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
		initData();
		initListeners();
	}

	@Override
	public void onResume() {
		super.onResume();
		projectDialog = null;

		// Rebuilt on every resume from projects and the current WarningFollow filter.
		filteredProjects.clear();
		// The filter is a string of project codes, each followed by a comma; an empty string means
		// no filter, and every project is kept.
		String buildingFilter = SharedPrefsUtils.getValue(BaseApplication.getInstance(), BacklogItemsFilterActivity.buildProjectCodeKey(IPBacklogProjectInfo.BacklogFunctionType.WarningFollow), "");
		if(TextUtils.isEmpty(buildingFilter)){
			filteredProjects.addAll(projects);
		} else {
			for (UserPressionInfo userPressionInfo: projects) {
				// Matches code plus comma, e.g. with filter "P1,P2," the code "P2" is found at
				// index 3 and the project is kept.
				int bOut = buildingFilter.indexOf(userPressionInfo.getProjectCode()+",");
				if(bOut != -1){
					filteredProjects.add(userPressionInfo);
				}

			}
		}
		// With nothing to choose from, the selection is cleared and loadItems is not called in
		// this branch.
		if (filteredProjects.isEmpty()) {
			projectEdit.setTag("");
			projectEdit.setText("");
		} else {
			String code = SharedPrefsUtils.getValue(getContext(), getFilterProjectCodeKey(), "");
			String desc = SharedPrefsUtils.getValue(getContext(), getFilterProjectDescKey(), "");
			boolean match = false;
			for (UserPressionInfo user : filteredProjects) {
				if (user.getProjectCode().equals(code)) {
					match = true;
					break;
				}
			}
			// If the saved code is not among the filtered projects, the first filtered project
			// becomes the selection and is saved.
			if (!match) {
				UserPressionInfo user = filteredProjects.get(0);
				SharedPrefsUtils.putValue(getContext(), getFilterProjectCodeKey(), (Object) user.getProjectCode());
				SharedPrefsUtils.putValue(getContext(), getFilterProjectDescKey(), (Object) user.getProjectName());
				projectEdit.setTag(user.getProjectCode());
				projectEdit.setText(user.getProjectName());
			} else {
				projectEdit.setTag(code);
				projectEdit.setText(desc);
			}
			// Re-read so the code loaded is the one now stored, whichever branch ran.
			code = SharedPrefsUtils.getValue(getContext(), getFilterProjectCodeKey(), "");
			loadItems(code);
		}
	}

	private void initViews() {
		projectEdit = (CommonClickEditText) findView(R.id.csProject);
		expandableListView = (FixedHeaderExpandableListView) findView(R.id.elvItems);
		View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.item_plan_follow_group, null);
		expandableListView.setHeaderView(headerView);

		groupTypes = new ArrayList<>();
		childItems = new ArrayList<>();
		adapter = new PlanFollowAdapter(getActivity(), expandableListView, groupTypes, childItems);

		expandableListView.setAdapter(adapter);

		filteredProjects = new ArrayList<>();
	}

	private void initData() {
		planFollowMgr = new PlanFollowMgr();

		UserPresionInfoMgr presionInfoMgr = new UserPresionInfoMgr(getContext());
		// Type 1 matches the "1" passed to groupByCompanyForPression in populateItems, so the
		// picker and this list draw on the same project type.
		projects = presionInfoMgr.findByCurrentUserAndType(Integer.parseInt("1"));
	}

	private void loadItems(String code) {
		// Both groups are rebuilt from scratch, and each gets a header row (item type 1) as its
		// first child, so neither group is ever empty, even with no code.
		groupTypes.clear();
		childItems.clear();

		List<IPPlanFollowInfo> startingItems = new ArrayList<>();
		List<IPPlanFollowInfo> openingItems = new ArrayList<>();
		childItems.add(startingItems);
		childItems.add(openingItems);
		groupTypes.add(IPPlanFollowInfo.ZJHGZLX.STARTING);
		groupTypes.add(IPPlanFollowInfo.ZJHGZLX.OPENING);
		IPPlanFollowInfo header = new IPPlanFollowInfo();
		header.setItemType(1);
		startingItems.add(header);
		IPPlanFollowInfo header2 = new IPPlanFollowInfo();
		header2.setItemType(1);
		openingItems.add(header2);

		// With no project code only the two header rows are shown.
		if (TextUtils.isEmpty(code)) {
			adapter.notifyDataSetChanged();
			expandableListView.expandGroup(0);
			expandableListView.expandGroup(1);
		} else {
			List<IPPlanFollowInfo> startingList = planFollowMgr.listFilteredFollows(code, IPPlanFollowInfo.ZJHGZLX.STARTING);
			// A null or empty result from the manager leaves the group with just its header.
			if(startingList != null && !startingList.isEmpty()) {
				startingItems.addAll(startingList);
			}

			List<IPPlanFollowInfo> openingList = planFollowMgr.listFilteredFollows(code, IPPlanFollowInfo.ZJHGZLX.OPENING);
			if(openingList != null && !openingList.isEmpty()) {
				openingItems.addAll(openingList);
			}

			adapter.notifyDataSetChanged();

			// Groups are expanded after the adapter is notified so the new children are visible.
			expandableListView.expandGroup(0);
			expandableListView.expandGroup(1);
		}
	}

	private void initListeners() {
		// getView is available here because onCreateView has already returned the inflated layout.
		getView().findViewById(R.id.ivRemark).setOnClickListener(this);
		projectEdit.setOnEditClickListener(this);

		adapter.setListener(this);
	}

	@Override
	public void onEventMainThread(String event) {
		if (event.equals("event_update_ip_plan_follow")) {
			// 更新
			if (projects.isEmpty()) {
				return;
			}
			// Saved selection and the WarningFollow filter codes and names; the names string lists
			// descriptions in the same order as the codes.
			String code = SharedPrefsUtils.getValue(getContext(), getFilterProjectCodeKey(), "");
			String buildingFilter = SharedPrefsUtils.getValue(BaseApplication.getInstance(), BacklogItemsFilterActivity.buildProjectCodeKey(IPBacklogProjectInfo.BacklogFunctionType.WarningFollow), "");
			String buildingDescFilter = SharedPrefsUtils.getValue(BaseApplication.getInstance(), BacklogItemsFilterActivity.buildProjectDescKey(IPBacklogProjectInfo.BacklogFunctionType.WarningFollow), "");

			// If a filter is set and the saved code is not in it, the first filtered project
			// becomes the selection, e.g. codes "P3,P5," and names "A,B," give code "P3" and name
			// "A".
			if(!TextUtils.isEmpty(buildingFilter)){
				int bOut = buildingFilter.indexOf(code+",");
				if(bOut == -1){
					//需设置成拥有的第一栋
					code = buildingFilter.substring(0, buildingFilter.indexOf(","));
					String desc = buildingDescFilter.substring(0, buildingDescFilter.indexOf(","));
					SharedPrefsUtils.putValue(getContext(), getFilterProjectCodeKey(), (Object) code);
					SharedPrefsUtils.putValue(getContext(), getFilterProjectDescKey(), (Object) desc);
					projectEdit.setTag(code);
					projectEdit.setText(desc);
				}
			}

			// Re-read so loadItems uses whichever code is now stored.
			code = SharedPrefsUtils.getValue(getContext(), getFilterProjectCodeKey(), "");
			loadItems(code);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.csProject:
				// Within one resume cycle the same dialog instance is reused.
				if (projectDialog == null) {
					projectDialog = SelectExpandableListDialog.newSingleInstance("选择项目", this);
				}
				projectDialog.show(getActivity().getFragmentManager(), "Project");
				break;
			case R.id.ivRemark:
				// The remark dialog is built anew on each tap; its cancel icon only dismisses it.
				final Dialog dialog = new Dialog(getActivity());
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.dialog_project_progress_remark);
				Window dialogWindow = dialog.getWindow();

				// A fully transparent window background leaves only the dialog layout visible.
				dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

				dialog.show();
				dialog.findViewById(R.id.ivCancel).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				break;
		}
	}

	@Override
	public void onItemDetail(IPPlanFollowInfo item) {
		Intent intent = new Intent(getActivity(), PlanFollowDetailActivity.class);
		intent.putExtra("IPPlanFollowInfo", item);
		// The detail result arrives in onActivityResult, which does nothing further with it.
		startActivityForResult(intent, REQUEST_DETAIL);
	}

	@Override
	public void onGroupSearch(IPPlanFollowInfo.ZJHGZLX zjhgzlx) {
		Intent intent = new Intent(getActivity(), PlanFollowFilterActivity.class);
		intent.putExtra("zjhgzlx", zjhgzlx);
		// The tag holds the selected project code as a String: onResume and the update event set
		// it from saved codes, and onSelect from the code stored as item data.
		intent.putExtra("projectCode", (String) projectEdit.getTag());
		startActivityForResult(intent, REQUEST_FILTER);
	}

	@Override
	public void onGroupClick(IPPlanFollowInfo.ZJHGZLX zjhgzlx) {
		// Only the CONTRACT_HANDED group opens a screen; clicks on other group types are ignored.
		if(zjhgzlx == IPPlanFollowInfo.ZJHGZLX.CONTRACT_HANDED) {
			Intent intent = new Intent(getActivity(), ContractHandedListActivity.class);
			intent.putExtra("projectCode", (String) projectEdit.getTag());
			startActivity(intent);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Non-OK results return early; OK results get no further handling here either.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
	}

	/**
	 * Returns a new list of the items whose status is 512, 1024 or 2048, in input order; the input
	 * list is left unchanged.
	 */
	private List<IPPlanFollowInfo> filterSubmittable(List<IPPlanFollowInfo> list) {
		List<IPPlanFollowInfo> result = new ArrayList<>();
		for (IPPlanFollowInfo followInfo : list) {
			switch (followInfo.getStatus()) {
				case 512:
				case 1024:
				case 2048:
					result.add(followInfo);
					break;
			}
		}
		return result;
	}

	public void submit() {
		// The tag is null before any project has been chosen, and that is treated as an empty
		// code.
		String projectCode = projectEdit.getTag() == null ? "" : projectEdit.getTag().toString();
		if (TextUtils.isEmpty(projectCode)) {
			CustomDialogHelper.showMessageDialog(getContext(), getString(R.string.title), "请先选择项目。");
			return;
		}
		List<IPPlanFollowInfo> startingList = planFollowMgr.listCurrentFollows(IPPlanFollowInfo.ZJHGZLX.STARTING, projectCode);
		List<IPPlanFollowInfo> openingList = planFollowMgr.listCurrentFollows(IPPlanFollowInfo.ZJHGZLX.OPENING, projectCode);
		if (startingList.isEmpty() && openingList.isEmpty()) {
			CustomDialogHelper.showMessageDialog(getContext(), getString(R.string.title), "没有可提交的计划跟踪记录。");
			return;
		}
		// Same parallel layout as the main list (0 STARTING, 1 OPENING). These are final so the
		// submit handler reads the same child objects the dialog displays.
		final List<IPPlanFollowInfo.ZJHGZLX> groupList = new ArrayList<>();
		final List<List<IPPlanFollowInfo>> childList = new ArrayList<>();
		groupList.add(IPPlanFollowInfo.ZJHGZLX.STARTING);
		groupList.add(IPPlanFollowInfo.ZJHGZLX.OPENING);
		childList.add(startingList);
		childList.add(openingList);
		MultiSelectDialog.Builder builder = new MultiSelectDialog.Builder(getContext());
		// A fresh list view is inflated for each submit dialog.
		FixedHeaderExpandableListView listView = (FixedHeaderExpandableListView) LayoutInflater.from(getContext()).inflate(R.layout.layout_fix_header_expandable_listview, null);
		View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.item_plan_follow_submit_group, null);
		listView.setHeaderView(headerView);
		listView.setDividerHeight(0);
		final PlanFollowSubmitAdapter solicitationStatisticsAdapter = new PlanFollowSubmitAdapter(getContext(), listView, groupList, childList);
		listView.setAdapter(solicitationStatisticsAdapter);
		listView.expandGroup(0);
		listView.expandGroup(1);
		builder.setLayoutRes(R.layout.dialog_upload_submit);
		builder.setCustomView(listView);
		// The dialog title is the selected project's name.
		builder.setTitle(projectEdit.getText().toString());
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setPositiveButton("提交", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Collects checked items across both groups, STARTING items first.
						List<IPPlanFollowInfo> submitList = new ArrayList<>();
						for (List<IPPlanFollowInfo> groupChildList : childList) {
							for (IPPlanFollowInfo child : groupChildList) {
								if (child.getIsCheck()) {
									submitList.add(child);
								}
							}
						}
						// The dialog is passed on so it is closed only after a successful submit.
						submitItems(submitList, dialog);
					}
				});
		builder.setAddVisibility(View.GONE);
		builder.setUploadVisibility(View.GONE);
		builder.create().show();
	}

	public void submitItems(final List<IPPlanFollowInfo> items, final DialogInterface dialog) {
		// With nothing checked, a message is shown and the submit dialog stays open.
		if (items.isEmpty()) {
			CustomDialogHelper.showMessageDialog(getContext(), getString(R.string.title), "请先勾选需提交的计划跟踪。");
			return;
		}
		final MyDialog progressDialog = MyDialog.showLoading(getActivity(), "数据正在提交...", true, null);
		AcceptanceApi.submitPlanFollow(UserSession.getUserId(getContext()), items, new StringCallBack.ResponseListener() {
			@Override
			public void onSuccess(String message, Object data) {
				// 把被打回的修改存入
				List<IPPlanFollowInfo> badList = new ArrayList<>();
				// Only items with status 1024 or 4096 get isEdit "0" and are written back through
				// insertBatch; all others are not stored.
				for (IPPlanFollowInfo item : items) {
					if (item.getStatus() == 1024 || item.getStatus() == 4096) {
						item.setIsEdit("0");
						badList.add(item);
					}
				}
				planFollowMgr.insertBatch(badList);
				// May mark the host activity's result as OK, depending on the fragment arguments.
				updateResultStatus(items);
				progressDialog.dismiss();
				CustomDialogHelper.showMessageDialog(getContext(), getString(R.string.title), "提交成功！");
				// The submit dialog is closed last, after the success message.
				dialog.dismiss();
			}

			@Override
			public void onError(String message, int code, String value) {
				// On error the submit dialog stays open so the user can try again.
				progressDialog.dismiss();
				CustomDialogHelper.showMessageDialog(getContext(), getString(R.string.title), message);
			}
		});
	}

	private void updateResultStatus(List<IPPlanFollowInfo> items) {

		// Runs only when the fragment was given arguments containing BUILDING_CODE_KEY.
		if(getArguments() == null) {
			return;
		}
		String buildingCodes = getArguments().getString(BUILDING_CODE_KEY);
		String zjhgzlx = getArguments().getString(ZJHGZLX_KEY);

		if(buildingCodes == null || items == null || items.isEmpty()) {
			return;
		}

		// An empty building-code string sets RESULT_OK without checking any items.
		if(TextUtils.isEmpty(buildingCodes)) {
			getActivity().setResult(Activity.RESULT_OK);
			return;
		}

		// Every listed building must have at least one submitted item with the same zmansion_no
		// and zjhgzlx and a status of 1024 or 2048. For example, with "B1,B2" and a match only for
		// B1, the method returns without setting a result.
		for(String buildingCode: buildingCodes.split(",")) {
			boolean match = false;
			for(IPPlanFollowInfo followInfo: items) {
				if(followInfo.getZmansion_no().equals(buildingCode) && followInfo.getZjhgzlx().equals(zjhgzlx)) {
					if(followInfo.getStatus() == 1024 ||followInfo.getStatus() == 2048){
						match = true;
						break;
					}
				}
			}
			if(!match) {
				return;
			}
		}

		getActivity().setResult(Activity.RESULT_OK);
	}

	@Override
	public void populateItems(SelectExpandableListDialog dialog, List<SelectExpandableListDialog.ChooseItem> group, List<List<SelectExpandableListDialog.ChooseItem>> child) {
		//筛选条件
		String buildingFilter = SharedPrefsUtils.getValue(getContext(), BacklogItemsFilterActivity.buildProjectCodeKey(IPBacklogProjectInfo.BacklogFunctionType.WarningFollow), "");

		List<String> companyCodes = new ArrayList<>();
		ProjectInfoMgr projectInfoMgr = new ProjectInfoMgr();

		List<SelectExpandableListDialog.ChooseItem> chooseItems = null;
		String userId = UserSession.getUserId(getContext());
		Map<String, List<ProjectInfo>> map = projectInfoMgr.groupByCompanyForPression(userId, "1");
		// Companies none of whose projects pass the filter get no group.
		for (String companyName : map.keySet()) {
			for (ProjectInfo project : map.get(companyName)) {
				if (!TextUtils.isEmpty(buildingFilter)) {
					int bOut = buildingFilter.indexOf(project.getProjectCode() + ",");
					if(bOut == -1){
						continue;
					}
				}
				// The first kept project of a company adds its group and a new child list. Later
				// projects of the same company, visited in the same inner loop, are appended to
				// that list through chooseItems.
				if (companyCodes.indexOf(companyName) == -1) {
					companyCodes.add(companyName);
					group.add(new SelectExpandableListDialog.ChooseItem(companyName, false, "", false));
					chooseItems = new ArrayList<>();
					child.add(chooseItems);
				}
				SelectExpandableListDialog.ChooseItem item = new SelectExpandableListDialog.ChooseItem();
				item.setName(project.getProjectDesc());
				// The project code is stored as item data; onSelect reads it back as a String.
				item.setData((Object) project.getProjectCode());
				chooseItems.add(item);
			}
		}
	}

	@Override
	public boolean onSelect(SelectExpandableListDialog dialog, SelectExpandableListDialog.ChooseItem item) {
		dialog.dismiss();
		// Reloads first, then updates the field and saves code and name, so the next onResume
		// keeps this choice.
		loadItems((String) item.getData());
		projectEdit.setText(item.getName());
		projectEdit.setTag(item.getData());
		SharedPrefsUtils.putValue(getContext(), getFilterProjectCodeKey(), item.getData());
		SharedPrefsUtils.putValue(getContext(), getFilterProjectDescKey(), (Object) item.getName());
		return false;
	}
}
