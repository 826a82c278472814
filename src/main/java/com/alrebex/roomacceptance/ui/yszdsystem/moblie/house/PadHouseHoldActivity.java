/*
 * Shows the floors and rooms of one chosen unit for household acceptance and lets the user filter
 * rooms by status tab, open a room's problems and submit selected rooms. When the selection
 * changes, the page resumes or a refresh happens, restoreSelection loads every floor on a
 * background pool into floors. It then posts back through UiUtils.postDelayed2, where setListeners
 * rebuilds displayFloors, the per-status counts and the tab badges for currentTab. Tab index 0 to
 * 6 is shared by tabs, tabColors and each room's getMsgArray(), so these three must stay in the
 * same order. The phase, building and unit codes are saved on destroy and read back as the initial
 * selection.
 */
package com.alrebex.roomacceptance.ui.yszdsystem.moblie.house;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.factory.ThreadPools;
import com.alrebex.roomacceptance.mgr.QmBanInfoMgr;
import com.alrebex.roomacceptance.mgr.QmHouseCheckProblemMgr;
import com.alrebex.roomacceptance.mgr.QmRoomMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.CheckEntryInfo;
import com.alrebex.roomacceptance.model.PhasesInfo;
import com.alrebex.roomacceptance.model.QmBanInfo;
import com.alrebex.roomacceptance.model.QmFloor;
import com.alrebex.roomacceptance.model.QmRoom;
import com.alrebex.roomacceptance.model.QmUnitInfo;
import com.alrebex.roomacceptance.model.UserOperation;
import com.alrebex.roomacceptance.ui.common.CommonPadBaseActivity;
import com.alrebex.roomacceptance.ui.common.base.VzBaseDrawerLayoutFragment;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.adapter.FloorAdapter;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.fragment.HouseRightViewFragment;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.utils.HouseLoadDbUtils;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.utils.HouseProblemSyncUtils;
import com.alrebex.roomacceptance.util.DrawableUtil;
import com.alrebex.roomacceptance.util.NetworkUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.UiUtils;
import com.alrebex.roomacceptance.wiget.AutoSwipeRefreshLayout;
import com.alrebex.roomacceptance.wiget.HdYsClickView;
import com.alrebex.roomacceptance.wiget.RoomStatusView;

import java.util.ArrayList;
import java.util.List;

public class PadHouseHoldActivity extends CommonPadBaseActivity implements SwipeRefreshLayout.OnRefreshListener,View.OnClickListener,
	FloorAdapter.OnRoomBindListener, HouseProblemSyncUtils.SyncResultCallback {

	private AutoSwipeRefreshLayout refreshLayout;

	private ExpandableListView listView;

	private FloorAdapter adapter;

	private HdYsClickView allTab;
	private HdYsClickView waitCommitTab;
	private HdYsClickView waitCheckTab;
	private HdYsClickView waitConfirmTab;
	private HdYsClickView waitFixTab;
	private HdYsClickView waitReviewTab;
	private HdYsClickView passTab;
	private View selectAllIcon;
	private TextView commitButton;
	private QmRoomMgr roomMgr;

	/**
	 * Position in this list is the tab index used everywhere else; TabClickListener parses the
	 * view's tag as that index, so each tab's tag must be the numeric string of its position here.
	 */
	private List<HdYsClickView> tabs = new ArrayList<>();

	/**
	 * 当前tab
	 */
	private int currentTab = 0;

	/**
	 * 数据集合
	 */
	private List<QmFloor> floors;

	/**
	 * 显示数据集合
	 */
	private List<QmFloor> displayFloors;

	/**
	 * 各项问题的总和
	 */
	private int[] totalCounts;

	/**
	 * 各种状态的总和
	 */
	private int[] statusCounts;

	/**
	 * Indexed by currentTab, both for room backgrounds in onRoomBind and for the tabColor extra
	 * passed to the problem list; it is built in a field initializer, so the colours are resolved
	 * when the activity object is constructed.
	 */
	int[] tabColors = new int[]{
		refreshLevel(R.color.white),
		refreshLevel(R.color.blue_1),
		refreshLevel(R.color.ys_1),
		refreshLevel(R.color.ys_2),
		refreshLevel(R.color.ys_3),
		refreshLevel(R.color.ys_4),
		refreshLevel(R.color.ys_5)
	};

	private View filterLayout;

	@Override
	protected void refreshData() {
		super.refreshData();
		// The view lookups below run after this layout is set as the right-hand content.
		setRightContentLayout(R.layout.fragment_household_room_status);

		refreshLayout = (AutoSwipeRefreshLayout) findViewById(R.id.refresh_root);
		listView = (ExpandableListView) findViewById(R.id.elv_listview);
		selectAllIcon = findViewById(R.id.iv_all);
		filterLayout = findViewById(R.id.ll3);
		filterLayout.setOnClickListener(this);

		allTab = (HdYsClickView) findViewById(R.id.tv_all);
		waitCommitTab = (HdYsClickView) findViewById(R.id.tv_wait_commit);
		waitCheckTab = (HdYsClickView) findViewById(R.id.tv_wait_check);
		waitConfirmTab = (HdYsClickView) findViewById(R.id.tv_wait_comfire);
		waitFixTab = (HdYsClickView) findViewById(R.id.tv_wait_fix);
		waitReviewTab = (HdYsClickView) findViewById(R.id.tv_wait_review);
		passTab = (HdYsClickView) findViewById(R.id.tv_pass);

		commitButton = (TextView) findViewById(R.id.tv_commit);
		// Only views are looked up here; the adapter and the tab list are built in initData, which
		// initListeners depends on.
		setButtonsHidden(false);
	}

	@Override
	protected void initData() {
		super.initData();
		roomMgr = new QmRoomMgr(this);

		titleBar.setTitleText("分户验收");
		refreshLayout.setColorSchemeResources(R.color.main_red);
		refreshLayout.setProgressBackgroundColorSchemeColor(UiUtils.getColor2(R.color.white));

		tabs.add(allTab);
		tabs.add(waitCommitTab);
		tabs.add(waitCheckTab);
		tabs.add(waitConfirmTab);
		tabs.add(waitFixTab);
		tabs.add(waitReviewTab);
		tabs.add(passTab);

		floors = new ArrayList<>();
		displayFloors = new ArrayList<>();
		// The adapter is bound to displayFloors, not floors, so changing displayFloors and calling
		// notifyDataSetChanged is how every filter or reload reaches the list.
		adapter = new FloorAdapter(this, displayFloors, R.layout.item_group_floor_layout, R.layout.item_child_room_layout);
		adapter.setUnitInfo(qmUnitInfo);
		adapter.setRoomBindListener(this);
		listView.setAdapter(adapter);
	}

	@Override
	protected void initListeners() {
		super.initListeners();

		refreshLayout.setOnRefreshListener(this);

		HouseRightViewFragment viewFragment = (HouseRightViewFragment)fragment;
		viewFragment.setSubmitCallback(this);

		findViewById(R.id.iv_all).setOnClickListener(this);
		findViewById(R.id.tv_select_all).setOnClickListener(this);
		commitButton.setOnClickListener(this);

		int tag = 0;
		for(HdYsClickView view : tabs) {
			// This starts every tab badge at zero with only the current tab highlighted;
			// setListeners fills in the real counts once a load finishes.
			view.setShow(tag == currentTab);
			view.setTvTipMsgCount(0);
			view.setOnClickListener(new TabClickListener());
			tag++;
		}

		adapter.setFloorActionListener(new FloorAdapter.FloorActionListener() {
			@Override
			public void onFloorClick(View view, QmFloor floor) {
				Intent intentFloorImg = new Intent(mContext, HouseHoldLcHxImageActivity.class);
				intentFloorImg.putExtra(QmFloor.class.getName(), floor);
				intentFloorImg.putExtra("tis", (phasesInfo.getPhasesDesc() + "-" + qmBanInfo.getBanDesc() + "-" + floor.getFloor() + "楼"));
				intentFloorImg.putExtra("showLcImage", true);
				startActivity(intentFloorImg);
			}

			@Override
			public void onRoomClick(View view, QmRoom room) {
				Intent intent = new Intent();
				intent.putExtra("project_code", checkEntry.getProjectCode());
				intent.putExtra("project_name", checkEntry.getProjectDesc());
				intent.putExtra("company_code", checkEntry.getCompanyCode());
				intent.putExtra("company_name", checkEntry.getCompanyName());
				intent.putExtra("ban_name", qmBanInfo.getBanDesc());
				QmUnitInfo qmUnitInfoCp = new QmUnitInfo();
				qmUnitInfoCp.setBanCode(qmUnitInfo.getBanCode());
				qmUnitInfoCp.setUnitCode(qmUnitInfo.getUnitCode());
				qmUnitInfoCp.setUnitinfo1(qmUnitInfo.getUnitinfo1());
				qmUnitInfoCp.setUnitDesc(qmUnitInfo.getUnitDesc());
				intent.putExtra(CheckEntryInfo.class.getName(), checkEntry);
				intent.putExtra(QmUnitInfo.class.getName(), qmUnitInfoCp);
				intent.putExtra("room", room);
				intent.putExtra("phase_code", phasesInfo.getPhasesCode());
				intent.putExtra("zfl", zflExtra);
				//如果进入新增问题，需要根据当前所在的tab来确定
				if(currentTab == 0 || currentTab == 2) {
					intent.setClass(mContext, HouseHoldAddProblemActivity.class);
					startActivity(intent);
				} else {
					intent.setClass(mContext, HouseHoldProblemListActivity.class);
					intent.putExtra("intoTab", currentTab);
					intent.putExtra("tabColor", tabColors[currentTab]);
					intent.putExtra("tabText", tabs.get(currentTab).getInitText());
					startActivity(intent);
				}
			}

			@Override
			public void onRoomSelect(View view, QmRoom room) {
				// The count covers every displayed room, so it reflects selections made on any
				// floor, not just the clicked room.
				int count = 0;
				for(QmFloor floor : displayFloors) {
					for(QmRoom room1 : floor.getRooms()) {
						if(room1.isSelect()) {
							count++;
						}
					}
				}
				// The select-all icon is checked only when the selected count equals the current
				// tab's status count; the same result is stored as the commit button's tag, which
				// onClick reads to decide whether to select or clear.
				selectAllIcon.setBackgroundResource(count == statusCounts[currentTab] ? R.drawable.common_choice_s : R.drawable.common_choice_n);
				commitButton.setTag(count == statusCounts[currentTab]);
				commitButton.setText(count == 0 ? "提交" : "提交(" + count + ")");
			}
		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int i) {

			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Pull-to-refresh is enabled only when the first row is at the top, so a downward
				// drag inside a scrolled list scrolls it instead of starting a refresh.
				View firstVisibleItemView = absListView.getChildAt(firstVisibleItem);
				if (firstVisibleItem == 0 && (firstVisibleItemView == null || firstVisibleItemView.getTop() == 0)) {
					refreshLayout.setEnabled(true);
				} else {
					refreshLayout.setEnabled(false);
				}
			}
		});
	}

	private boolean loading;
	/**
	 * The loading flag drops calls that arrive while a load is still running, such as a resume and
	 * a selection change together; it is cleared in the posted runnable, after which setListeners
	 * redraws from the new floors.
	 */
	private synchronized void restoreSelection() {
		if(loading) return;
		loading = true;
		if(qmUnitInfo != null) {

			ThreadPools.getHeavyPool().execute(new Runnable() {
				@Override
				public void run() {
					floors = HouseLoadDbUtils.loadHouseHoldFloors(mContext, zflExtra, checkEntry.getProjectCode(), phasesInfo.getPhasesCode(), qmUnitInfo, null);
					UiUtils.postDelayed2(new Runnable() {
						@Override
						public void run() {
							loading = false;
							setListeners();
							if (refreshLayout != null) {
								refreshLayout.setRefreshing(false);
							}
						}
					}, 0);
				}
			});
		} else {
			// With no unit selected, nothing is loaded and floors keeps its previous content; only
			// the refresh spinner is stopped.
			loading = false;
			if (refreshLayout != null) {
				refreshLayout.setRefreshing(false);
			}
		}
	}

	/**
	 * 按当前tab筛选显示的楼层并更新各状态统计
	 */
	private void setListeners() {
		// Rebuilt on every call: the counters are recreated and displayFloors is emptied before
		// being refilled from floors, so repeated calls do not accumulate.
		displayFloors.clear();
		totalCounts = new int[10];
		statusCounts = new int[10];
		int selectCount = 0;
		// Only floors whose isSelect() is true take part, in both the displayed rooms and the
		// counts.
		for(QmFloor floor : floors) {
			if(floor.isSelect()) {
				List<QmRoom> rooms = new ArrayList<>();
				for(QmRoom room : floor.getRooms()) {
					switch (currentTab) {
					// Tab 0 shows every room; tab 2 shows rooms whose index-0 value is zero; any
					// other tab shows rooms with a positive value at its own index, e.g. on tab 3,
					// rooms with values 2, 0 and 1 there show two rooms.
					case 0:
						rooms.add(room);
						for(int i = 0; i < 7; i++) {
							totalCounts[i] += room.getMsgArray()[i];
						}
						break;
					case 2:
						if(room.getMsgArray()[0] == 0) {
							rooms.add(room);
						}
						for(int i = 0; i < 7; i++) {
							totalCounts[i] += room.getMsgArray()[i];
						}
						break;
					default:
						// selectCount is only gathered on tabs other than 0 and 2, and over every
						// room of the floor, including rooms this tab does not display.
						if(room.isSelect()) selectCount++;
						if(room.getMsgArray()[currentTab] > 0) rooms.add(room);
						for(int i = 0; i < 7; i++) {
							totalCounts[i] += room.getMsgArray()[i];
						}
						break;
					}
				}
				if(rooms.size() > 0) {
					// A new floor holds only the filtered rooms, so floors keeps its full room
					// lists; the room objects themselves are shared, so selection flags set on
					// displayed rooms also change the rooms in floors.
					QmFloor floor1 = new QmFloor();
					floor1.setZlcNo(floor.getZlcNo());
					floor1.setFloor(floor.getFloor());
					floor1.setHasImage(floor.isHasImage());
					floor1.setSelect(floor.isSelect());
					floor1.setUnitType(floor.getUnitType());
					floor1.setRooms(rooms);
					displayFloors.add(floor1);
				}

				//设置各状态总数
				for(int i = 1; i < 7; i++) {
					statusCounts[i] += countRoomsWithStatus(floor, i);
				}
				// Index 0 is the total room count of the selected floors; indices 1 to 6 come from
				// countRoomsWithStatus.
				statusCounts[0] += floor.getRooms().size();

			}
		}
		commitButton.setText(selectCount == 0 ? "提交" : "提交(" + selectCount + ")");
		selectAllIcon.setBackgroundResource(selectCount == statusCounts[currentTab] && selectCount != 0 ? R.drawable.common_choice_s : R.drawable.common_choice_n);
		commitButton.setTag(selectCount == statusCounts[currentTab] && selectCount != 0);
		int position = 0;
		for(HdYsClickView view : tabs) {
			view.setShow(currentTab == position);
			view.setTvTipMsgCount(statusCounts[position]);
			position++;
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * For status 2, a room counts when its values at 1, 3, 4, 5 and 6 are all zero; for any other
	 * status, it counts when the value at that index is above zero.
	 */
	private int countRoomsWithStatus(QmFloor floor, int status) {
		int count = 0;
		for(QmRoom room : floor.getRooms()) {
			if(status == 2) {
				if((room.getMsgArray()[1] + room.getMsgArray()[3] + room.getMsgArray()[4] + room.getMsgArray()[5] + room.getMsgArray()[6]) == 0)
					count++;
			} else {
				if((room.getMsgArray()[status]) > 0)
					count++;
			}
		}
		return count;
	}

	class TabClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			// Throws NumberFormatException if a tab's tag is missing or not numeric.
			currentTab = Integer.parseInt((String) view.getTag());
			// Tabs 1, 3 and 5 show the filter row, the same tabs on which onRoomBind shows room
			// select buttons.
			filterLayout.setVisibility(
				(currentTab == 1 || currentTab == 3 || currentTab == 5) ?
				View.VISIBLE : View.GONE);
			setListeners();
		}
	}

	public int refreshLevel(int resId) {
		return UiUtils.getColor2(resId);
	}

	@Override
	public void onRoomBind(int position, QmRoom room, RoomStatusView view) {
		// Each room cell takes the current tab's colour for both drawable states.
		view.setBackgroundDrawable(DrawableUtil.createStateListDrawable(tabColors[currentTab], tabColors[currentTab]));
		if(currentTab == 0) {
			// On tab 0 the badge comes from a database count of this room's problems for zflExtra
			// with status "-2" and UpdateStatus.NO, not from the room's message array.
			QmHouseCheckProblemMgr mgr = new QmHouseCheckProblemMgr(UiUtils.getAppContext());
			int problemCount = mgr.countByZfjZflStatus(room.getZfjNo(), zflExtra, "-2", QmHouseCheckProblemMgr.UpdateStatus.NO);
			view.setRoomMsgCount(problemCount);
		} else {
			view.setRoomMsgCount(room.getMsgArray()[currentTab]);
		}
		view.setSelectBtnVisible(currentTab == 1 || currentTab == 3 || currentTab == 5);
	}


	@Override
	protected String[] getRightButtonText() {
		return new String[0];
	}

	@Override
	protected void onSyncProject() {
		if (qmUnitInfo != null) {
			validateUnitSubmit(UserSession.getUserId(mContext), qmUnitInfo.getUnitCode(), null, null);
		}
	}

	@Override
	protected void onSyncRoom() {
		if (phasesInfo != null) {
			// Only building codes whose tag equals "1" are gathered for the building-level check.
			List<QmBanInfo> qmBanInfos = new QmBanInfoMgr(mContext).queryByPhasesCode(phasesInfo.getPhasesCode());
			if (qmBanInfos != null && qmBanInfos.size() > 0) {
				List<String> tags = new ArrayList<>();
				for(QmBanInfo info : qmBanInfos) {
					if(info.getTag().equals("1")) {
						tags.add(info.getBanCode());
					}
				}
				validateBanSubmit(UserSession.getUserId(mContext), tags);
			}
		}
	}

	@Override
	protected void onSelectionChanged(PhasesInfo phasesInfo, QmBanInfo qmBanInfo, QmUnitInfo qmUnitInfo) {
		// The reload runs before the right-hand fragment's filter is updated, and the filter is
		// updated only when a unit is selected.
		restoreSelection();
		if(qmUnitInfo != null) {
			HouseRightViewFragment fragment = (HouseRightViewFragment) getFragment();
			fragment.setFilter(zflExtra, checkEntry.getProjectCode(), qmUnitInfo.getUnitCode());
		}
	}

	@Override
	protected String[] getInitialSelection() {
		userOperation = createUserOperation(zflExtra, checkEntry.getProjectCode(), UserSession.getUserId(mContext));
		if (userOperation != null) {
			// The three codes are in phase, building, unit order; all three are null when no
			// earlier operation was saved.
			return new String[]{userOperation.getPhasesCode(), userOperation.getBanCode(), userOperation.getUnitCode()};
		} else {
			return new String[]{null, null, null};
		}
	}

	@Override
	protected void onPageResume() {
		restoreSelection();
	}

	@Override
	protected void onPageDestroy() {
		if (userOperation == null) {
			userOperation = new UserOperation(zflExtra, UserSession.getUserId(mContext));
		}
		// A missing phase, building or unit is saved as an empty string rather than null.
		userOperation.setProjectCode(checkEntry.getProjectCode());
		userOperation.setPhasesCode(phasesInfo == null ? "" : phasesInfo.getPhasesCode());
		userOperation.setBanCode(qmBanInfo == null ? "" : qmBanInfo.getBanCode());
		userOperation.setUnitCode(qmUnitInfo == null ? "" : qmUnitInfo.getUnitCode());
		saveUserOperation(userOperation);
	}

	@Override
	protected void onBackClick() {
		finish();
	}

	@Override
	protected VzBaseDrawerLayoutFragment createFragment() {
		return new HouseRightViewFragment();
	}

	@Override
	public void onRightBtnClick(View view, String rightButtonText, int rightButtonPosition, int callbackDelay) {
		if(qmUnitInfo != null) {
			HouseRightViewFragment viewFragment = (HouseRightViewFragment) getFragment();
			viewFragment.setFilter(zflExtra, checkEntry.getProjectCode(), qmUnitInfo.getUnitCode());
			toggleDrawer(true);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_all:
		case R.id.tv_select_all:
			// The commit button's tag holds whether everything is selected now, so this click
			// flips it: a true tag clears all selections and anything else selects all.
			boolean isSelectAll = !Boolean.TRUE.equals(commitButton.getTag());
			int count = 0;
			for(QmFloor floor : displayFloors) {
				floor.setSelect(isSelectAll);
				for(QmRoom room : floor.getRooms()) {
					// The number shown is the sum of the current tab's values over displayed
					// rooms, not a room count; two rooms with values 2 and 1 give "提交(3)".
					count += room.getMsgArray()[currentTab];
					room.setSelect(isSelectAll);
				}
			}
			commitButton.setTag(isSelectAll);
			selectAllIcon.setBackgroundResource(isSelectAll ? R.drawable.common_choice_s : R.drawable.common_choice_n);
			commitButton.setText(isSelectAll ? "提交(" + count + ")" : "提交");
			adapter.notifyDataSetChanged();
			break;
		case R.id.tv_commit:
			// Only rooms that are selected and on selected floors are sent; the outcome comes back
			// through onResult.
			List<String> rooms = new ArrayList<>();
			for(QmFloor floor : displayFloors) {
				if(floor.isSelect()) {
					for(QmRoom room : floor.getRooms()) {
						if(room.isSelect()) {
							rooms.add(room.getZfjNo());
						}
					}
				}
			}
			HouseProblemSyncUtils.validateAndSubmit(mContext, UserSession.getUserId(mContext), rooms, currentTab, zflExtra, this);
			break;
		}
	}

	public void validateUnitSubmit(String v, String u, String d, List<String> units) {
		// The checks run from phase to building to unit, and only the first missing level is
		// reported; when all three are present, nothing further happens here.
		if (phasesInfo == null) {
			ToastUtils.showShort(mContext, "项目不存在分期数据");
		} else if (qmBanInfo == null) {
			ToastUtils.showShort(mContext, "分期不存在楼栋数据");
		} else if (qmUnitInfo == null) {
			ToastUtils.showShort(mContext, "楼栋不存在单元数据");
		}
	}

	public void validateBanSubmit(String v, List<String> u) {
		if (phasesInfo == null) {
			ToastUtils.showShort(mContext, "项目不存在分期数据");
		} else if (qmBanInfo == null) {
			ToastUtils.showShort(mContext, "分期不存在楼栋数据");
		} else if (qmUnitInfo == null) {
			ToastUtils.showShort(mContext, "楼栋不存在单元数据");
		}
	}

	private void showToastThenRefresh(final String toast, final boolean noRefresh) {
		UiUtils.postDelayed2(new Runnable() {
			@Override
			public void run() {
				if (toast != null) {
					Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
				}
				// The reload runs only when noRefresh is true.
				if (noRefresh) {
					restoreSelection();
				}
			}
		}, 0);
	}

	@Override
	public void onResult(final boolean isSuccess, final String toast) {
		// This runs through the same zero-delay UiUtils.postDelayed2 route that restoreSelection
		// uses to get back from the background pool.
		UiUtils.postDelayed2(new Runnable() {
			@Override
			public void run() {
				// On success the floors are reloaded so submitted rooms move to their new status,
				// and the drawer fragment's onDrawerOpen is called as well; on failure only the
				// message is shown.
				if (isSuccess) {
					Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
					//提交之后刷新页面
					restoreSelection();
					fragment.onDrawerOpen();
				} else {
					Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
				}
			}
		}, 0);
	}

	@Override
	public void onRefresh() {
		boolean isOnline = NetworkUtils.isNetworkAvailable(mContext);
		// The unit check runs only when the network is up and a unit is selected; otherwise the
		// floors are reloaded from the local database.
		if (isOnline && qmUnitInfo != null) {
			validateUnitSubmit(UserSession.getUserId(mContext), qmUnitInfo.getUnitCode(), null, null);
		} else {
			restoreSelection();
		}
	}
}
