/*
 * Shows the review details of one or more rooms on the floor and unit given by the launching
 * intent, with one inflated block per room. Each query reads three filtered detail sets, and
 * submitOrComplete groups them by room name into roomMap, where each room gets lists under keys
 * "1", "2" and "3". refreshFragments then rebuilds contentLayout2 from roomMap. When exactly one
 * room number is passed, the room name opens a popup of same-floor, same-unit rooms, and picking
 * one repeats the query for that room.
 */
package com.alrebex.roomacceptance.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.CheckEntryAdapter;
import com.alrebex.roomacceptance.adapter.TurnoverExpandableAdapter;
import com.alrebex.roomacceptance.mgr.QmReViewDetailMgr;
import com.alrebex.roomacceptance.mgr.QmRoomMgr;
import com.alrebex.roomacceptance.model.CheckEntryInfo;
import com.alrebex.roomacceptance.model.QmFloor;
import com.alrebex.roomacceptance.model.QmReViewDetail;
import com.alrebex.roomacceptance.model.QmRoom;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.HouseHoldLcHxImageActivity;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.workface.BaseDecorationActivity;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.workface.FloorActivity;
import com.alrebex.roomacceptance.wiget.HdExpandableListView;
import com.alrebex.roomacceptance.wiget.Title;
import com.alrebex.roomacceptance.wiget.SyncSelectPopup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class TurnOverActivity extends BaseDecorationActivity {

	/**
	 * Keys of each room's three detail lists; the per-room map is a TreeMap, so the adapter always
	 * sees them in the order "1", "2", "3", whatever order they were put in.
	 */
	public static final String TYPE_ONE = "1";
	public static final String TYPE_TWO = "2";
	public static final String TYPE_THREE = "3";

	private Title title;
	private LinearLayout contentLayout2;
	private SyncSelectPopup roomPopup;

	private List<QmRoom> allRooms;
	private List<QmRoom> roomList;
	private ArrayList<String> fjNumbers;
	private List<QmReViewDetail> reviewDetails;

	/**
	 * Rebuilt on every query and keyed by room name, so its sorted key order is the order of the
	 * room blocks on screen.
	 */
	private TreeMap<String, QmRoom> roomMap;

	/**
	 * The two extra keys must match the ones onHide reads back.
	 */
	public static Intent createIntent(Context context,
                                      CheckEntryInfo checkEntryInfo, ArrayList<String> fjNumber) {
		Intent intent = new Intent(context, TurnOverActivity.class);
		intent.putExtra("checkEntryInfo", checkEntryInfo);
		intent.putStringArrayListExtra("fjnumber", fjNumber);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentLayout(R.layout.activity_turnover);
		initView();
		onHide();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// drawerLayout comes from the base class; relocking it on each resume keeps the drawer
		// closed even if it was unlocked while another screen was in front.
		if (drawerLayout != null) {
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		}
	}

	private void initView() {
		contentLayout2 = (LinearLayout) findView(R.id.ll_content);

		title = (Title) findViewById(android.support.v4.R.id.title);
		title.setIvMenuVisibility(View.GONE);
		title.setIvSyncVisibility(View.GONE);
		title.setTitle(getString(R.string.ys_zxgzm_yj));
	}

	private void onHide() {
		roomPopup = new SyncSelectPopup(this, R.layout.view_listview);
		// checkEntryInfo is not declared here, but every later query and every header text reads
		// it, so it must be set before onReset runs.
		checkEntryInfo = (CheckEntryInfo) getIntent().getSerializableExtra("checkEntryInfo");
		fjNumbers = getIntent().getStringArrayListExtra("fjnumber");      //房间号

		// Must run before the popup adapter is built below, because it fills roomList, which that
		// adapter shows.
		onReset();      		//获取与该楼层有关的所有房间

		uploadPendingPhotos();

		if (roomPopup != null) {
			// A pick replaces the contents of fjNumbers with the one chosen room number and
			// queries again, so the screen stays in single-room mode and the drop-down stays
			// active.
			roomPopup.setListAdapter(new CheckEntryAdapter(this, roomList), R.id.lv_content, new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					fjNumbers.clear();
					fjNumbers.add(roomList.get(position).getZfjNo());
					roomPopup.dismiss();

					uploadPendingPhotos();
				}
			});
		}
	}

	/**
	 * 只有一个房间时，加载同楼层同单元的房间列表
	 */
	private void onReset() {
		// 根据该房间号得到该楼层的所有房间，显示下拉列表
		if (fjNumbers != null && !fjNumbers.isEmpty() && 1 == fjNumbers.size()) {

			// roomList is built only for a single room number; with zero or several numbers it is
			// not assigned here.
			roomList = new ArrayList<QmRoom>();

			roomList.addAll(new QmRoomMgr(this).getRoomsByLcAndUnit(checkEntryInfo.getZlc(), checkEntryInfo.getQmUnitId()));

			// Ordering comes from QmRoom's own compareTo.
			Collections.sort(roomList);
		}
	}

	/**
	 * 查询所选房间的复查明细并刷新显示
	 */
	private void uploadPendingPhotos() {
		// The list object is reused on later queries and only its contents are replaced.
		if (reviewDetails == null) {
			reviewDetails = new ArrayList<QmReViewDetail>();
		} else {
			reviewDetails.clear();
		}
		// The three queries use the same type "07", unit and room numbers and differ only in the
		// int filter. Results are appended in the order 10–12, then 5, then 3–4, and each per-room
		// list keeps that order.
		reviewDetails.addAll(new QmReViewDetailMgr(this).queryWithFilters("07", checkEntryInfo.getQmUnitId(), fjNumbers, null, null, null, new int[]{10, 11, 12}));

		reviewDetails.addAll(new QmReViewDetailMgr(this).queryWithFilters("07", checkEntryInfo.getQmUnitId(), fjNumbers, null, null, null, new int[]{5}));

		reviewDetails.addAll(new QmReViewDetailMgr(this).queryWithFilters("07", checkEntryInfo.getQmUnitId(), fjNumbers, null, null, null, new int[]{3, 4}));

		submitOrComplete();
		refreshFragments();
	}

	/**
	 * 按房间名称对复查明细分组
	 */
	private void submitOrComplete() {
		// A new map on each call, so rooms from an earlier selection do not carry over.
		roomMap = new TreeMap<>();

		if (reviewDetails == null || reviewDetails.isEmpty()) { //没有明细时，每个房间使用空列表
			for (String number : fjNumbers) {
				// Numbers unknown to QmRoomMgr are skipped, which buildEmptyRoom needs because it
				// uses the lookup result without a null check.
				if (new QmRoomMgr(this).getRoomByZfjNo(number) == null) {
					continue;
				}
				QmRoom room = buildEmptyRoom(number);
				roomMap.put(room.getZfjName(), room);
			}
		} else {
			QmRoom qmRoom = null;
			for (QmReViewDetail reViewDetail : reviewDetails) {
				// A detail with no room name is grouped under its room number as text, so details
				// with and without a name land in separate rooms.
				String key = reViewDetail.getZfjName() != null ? reViewDetail.getZfjName() : String.valueOf(reViewDetail.getZfjNo());
				qmRoom = roomMap.get(key);

				if (qmRoom == null) {
					qmRoom = new QmRoom();
					qmRoom.setZfjNo(reViewDetail.getZfjNo());
					qmRoom.setZlc(reViewDetail.getZlc());
					qmRoom.setZunitNo(reViewDetail.getZunitNo());
					qmRoom.setZfjName(reViewDetail.getZfjName());
					roomMap.put(key, qmRoom);
				}

				// Each room seen here gets all three lists, even if none of its details match a
				// list.
				TreeMap<String, List<QmReViewDetail>> map = qmRoom.getQmReViewDetails();
				if (map == null) {
					map = new TreeMap<>();
					qmRoom.setQmReViewDetails(map);
				}

				List<QmReViewDetail> list2 = map.get(TYPE_TWO);  //列表第二项
				if (list2 == null) {
					list2 = new ArrayList<>();
					map.put(TYPE_TWO, list2);
				}

				if (reViewDetail != null) {
					// A dtype "11" detail goes to list "2" when isUpdate is true and to list "1"
					// when it is false. "10" and "12" count only when not updated, "1" and "5"
					// always go to "2", and "3"/"4" go to "3". Any other dtype lands in no list.
					if (reViewDetail.getDtype().equals("1")
							|| reViewDetail.getDtype().equals("5")
							|| (reViewDetail.getDtype().equals("11") && reViewDetail.isUpdate())) {
						list2.add(reViewDetail);
					}
				}

				List<QmReViewDetail> list1 = map.get(TYPE_ONE);   //列表第一项
				if (list1 == null) {
					list1 = new ArrayList<>();
					map.put(TYPE_ONE, list1);
				}

				if (reViewDetail != null && !reViewDetail.isUpdate()) {
					if (reViewDetail.getDtype().equals("10")
							|| reViewDetail.getDtype().equals("11") || reViewDetail.getDtype().equals("12")) {
						list1.add(reViewDetail);
					}
				}

				List<QmReViewDetail> list3 = map.get(TYPE_THREE);    //列表第三项
				if (list3 == null) {
					list3 = new ArrayList<>();
					map.put(TYPE_THREE, list3);
				}

				if (reViewDetail != null && (reViewDetail.getDtype().equals("3") || reViewDetail.getDtype().equals("4"))) {
					list3.add(reViewDetail);
				}
			}
		}

		// Makes sure every requested room known to QmRoomMgr shows up, keyed by its stored name,
		// even when no detail matched it.
		for (String ch : fjNumbers) {
			QmRoom room = new QmRoomMgr(this).getRoomByZfjNo(ch);
			if (room != null) {
				QmRoom qmRoom = roomMap.get(room.getZfjName());
				if (qmRoom == null) {
					qmRoom = buildEmptyRoom(ch);
					roomMap.put(qmRoom.getZfjName(), qmRoom);
				}
			}
		}
		Object[] keys = roomMap.keySet().toArray();
		Arrays.sort(keys);
	}

	@NonNull
	private QmRoom buildEmptyRoom(String room) {
		QmRoom qmRoom = new QmRoomMgr(this).getRoomByZfjNo(room);

		List<QmReViewDetail> first = new ArrayList<>();
		List<QmReViewDetail> second = new ArrayList<>();
		List<QmReViewDetail> third = new ArrayList<>();

		TreeMap<String, List<QmReViewDetail>> map = new TreeMap<>();
		map.put(TYPE_TWO, second);
		map.put(TYPE_ONE, first);
		map.put(TYPE_THREE, third);

		qmRoom.setQmReViewDetails(map);
		return qmRoom;
	}

	private void refreshFragments() {
		// Clearing first keeps a repeated query from stacking a second set of blocks under the
		// first.
		contentLayout2.removeAllViews();

		for (Map.Entry<String, QmRoom> entry : roomMap.entrySet()) {
			final QmRoom entryRoom = entry.getValue();

			View view = LayoutInflater.from(this).inflate(R.layout.item_turnover, null);
			final TextView textView = (TextView) view.findViewById(R.id.tv_content);
			final TextView fjName = (TextView) view.findViewById(R.id.tv_fjname);

			// Header is building, unit and floor followed by a floor label.
			textView.setText(checkEntryInfo.getBanDesc() + checkEntryInfo.getUnitDesc() + entryRoom.getZlc() + "楼：");

			// If the map key came from a room number, the name is looked up again. If that lookup
			// fails, the name view keeps its layout text.
			if (!TextUtils.isEmpty(entryRoom.getZfjName())) {
				fjName.setText(entryRoom.getZfjName());
			} else {
				QmRoom one = new QmRoomMgr(this).getRoomByZfjNo(entryRoom.getZfjNo());

				if (one != null) {
					fjName.setText(one.getZfjName());
				}
			}

			HdExpandableListView elvListView = (HdExpandableListView) view.findViewById(R.id.elv_listview);
			elvListView.setAdapter(new TurnoverExpandableAdapter(this, entryRoom.getQmReViewDetails(), checkEntryInfo));

			contentLayout2.addView(view);
			// All blocks share one checkEntryInfo, so after the loop it holds the name of the last
			// room in key order. That is the object the floor-plan click below passes on.
			checkEntryInfo.setZfjName(entryRoom.getZfjName());

			view.findViewById(R.id.tv_lct).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(TurnOverActivity.this, HouseHoldLcHxImageActivity.class);
					QmFloor q = new QmFloor();
					// Looks up the room again only for its floor number. If that number is
					// missing, the floor object carries only the floor value.
					QmRoom one = new QmRoomMgr(TurnOverActivity.this).getRoomByZfjNo(entryRoom.getZfjNo());
					if (one != null && !TextUtils.isEmpty(one.getZlcNo())) {
						q.setZlcNo(one.getZlcNo());
					}
					q.setFloor(entryRoom.getZlc());
					intent.putExtra(QmFloor.class.getName(), q);
					intent.putExtra("tis", checkEntryInfo.getPhasesDesc() + "-" + checkEntryInfo.getBanDesc() + "-" + q.getFloor() + "楼");
					intent.putExtra("showLcImage", true);
					startActivity(intent);
				}
			});

			view.findViewById(R.id.tv_hxt).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intentdouhao = FloorActivity.newIntent(TurnOverActivity.this, checkEntryInfo, null);
					intentdouhao.putExtra("room", entryRoom);
					startActivity(intentdouhao);
				}
			});

			// The drop-down arrow and popup are offered only in single-room mode, matching the
			// case in which onReset built roomList.
			if (fjNumbers != null && fjNumbers.size() == 1) {
				Drawable rightDrawable = getResources().getDrawable(R.drawable.common_shrink_down);
				rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());

				fjName.setCompoundDrawables(null, null, rightDrawable, null);
				fjName.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (roomPopup != null) {
							roomPopup.showAtLocation((View) getWindow().getDecorView().findViewById(android.R.id.content), Gravity.CENTER, 0, 0);
						}
					}
				});
			} else {
				fjName.setCompoundDrawables(null, null, null, null);
				fjName.setOnClickListener(null);
			}
		}
	}
}
