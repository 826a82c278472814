/*
 * Shows the floors and rooms of one building unit, passed in with the acceptance record through
 * the Intent, as an expandable list filtered by room status. bindUnit fills the path and the three
 * status counts, draws every floor at once, then asks HouseApi for per-room problem counts. When
 * that call succeeds, the counts are copied onto the unit's room objects and the list is redrawn
 * with whichever status button is checked. bindListeners wires the status buttons and room clicks
 * once, and a room click opens that room's own detail screen.
 */
package com.alrebex.roomacceptance.ui.yszdsystem.moblie.house;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.async.CompletionCallback;
import com.alrebex.roomacceptance.model.ResponseInfo;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.adapter.FloorRoomStateAdapter;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.Floor;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.HouseHoldAcceptance;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.RoomsBean;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.UnitsBean;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.utils.HouseApi;
import com.alrebex.roomacceptance.wiget.autolayoututils.AutoRadioGroup;
import com.alrebex.roomacceptance.wiget.title.VzTitleBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HouseRoomDetailActivity extends BaseActivity {
    @BindView(R.id.v_title_bar)
    VzTitleBar vTitleBar;
    @BindView(R.id.tv_path)
    TextView tvPath;
    @BindView(R.id.elv_rooms)
    ExpandableListView elvRooms;
    @BindView(R.id.rg_status_group)
    AutoRadioGroup rgStatusGroup;
    @BindView(R.id.cb_all)
    RadioButton rbAll;
    @BindView(R.id.cb_checking)
    RadioButton rbChecking;
    @BindView(R.id.cb_accepted)
    RadioButton rbAccepted;

    /**
     * Both come from the launching Intent. acceptanceRecord may be null, in which case an empty
     * record id is sent with the count request.
     */
    private HouseHoldAcceptance acceptanceRecord;
    private UnitsBean currentUnit;
    private FloorRoomStateAdapter roomAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_house_room_detail);
        Intent intent = getIntent();
        acceptanceRecord = intent.getParcelableExtra("acceptance_record");
        currentUnit = intent.getParcelableExtra("current_unit");
        // bindUnit reads the unit without a null check, so the current_unit extra is required. The
        // bound views must be in place before bindListeners runs.
        bindListeners();
        bindUnit(currentUnit);
    }

    private void bindUnit(UnitsBean unit) {
        // The path joins the project, install, mansion and unit names with hyphens. Floors are
        // drawn before any problem counts arrive.
        String path = unit.getProjectName() + "-" + unit.getInstallName() + "-" + unit.getMansionName() + "-" + unit.getUnitName();
        tvPath.setText(path);
        String allStr = "全部 " + unit.getAll();
        rbAll.setText(allStr);
        String checkStr = "验收中 " + unit.getCheckingCount();
        rbChecking.setText(checkStr);
        String acceptedStr = "已接收 " + unit.getCompletedCount();
        rbAccepted.setText(acceptedStr);
        showFloors(unit.getFloors());
        loadRoomProblems(unit);
    }

    private void loadRoomProblems(final UnitsBean unit) {
        // A unit without rooms makes no request; otherwise all room numbers go out in one call.
        List<RoomsBean> roomsBeans = unit.getRooms();
        if (roomsBeans == null || roomsBeans.size() == 0) {
            return;
        }
        List<String> roomNos = new ArrayList<>();
        for (RoomsBean room : roomsBeans) {
            roomNos.add(room.getRoomNo());
        }
        String recordId = acceptanceRecord == null ? "" : acceptanceRecord.getId();
        HouseApi.fetchRoomProblemCounts(roomNos, recordId, new CompletionCallback<ResponseInfo<Map<String, RoomsBean>>>() {
            @Override
            public void onComplete(ResponseInfo<Map<String, RoomsBean>> result) {
                // A failed result leaves the list as first drawn. The callback reads currentUnit
                // rather than the unit argument, though bindUnit passes the same object.
                if (result.isSuccess()) {
                    Map<String, RoomsBean> roomMap = result.getData();
                    List<RoomsBean> roomsBeans = currentUnit.getRooms();
                    if (roomsBeans != null && roomsBeans.size() > 0) {
                        // Counts are copied onto both the unit's room list and each floor's rooms,
                        // so every room object either list holds gets them. Rooms missing from the
                        // map keep their earlier counts.
                        for (RoomsBean room : roomsBeans) {
                            RoomsBean roomProblemCount = roomMap.get(room.getRoomNo());
                            if (roomProblemCount == null) {
                                continue;
                            }
                            room.setProblemTotalCount(roomProblemCount.getProblemTotalCount());
                            room.setProblemMajorCount(roomProblemCount.getProblemMajorCount());
                            room.setProblemNormalCount(roomProblemCount.getProblemNormalCount());
                        }
                    }

                    List<Floor> floors = currentUnit.getFloors();
                    for (Floor floor : floors == null ? new ArrayList<Floor>() : floors) {
                        if (floor.getRoomsBeans() == null) {
                            continue;
                        }
                        for (RoomsBean room : floor.getRoomsBeans()) {
                            RoomsBean roomProblemCount = roomMap.get(room.getRoomNo());
                            if (roomProblemCount == null) {
                                continue;
                            }
                            room.setProblemTotalCount(roomProblemCount.getProblemTotalCount());
                            room.setProblemMajorCount(roomProblemCount.getProblemMajorCount());
                            room.setProblemNormalCount(roomProblemCount.getProblemNormalCount());
                        }
                    }
                    // The list is redrawn with the status filter that is currently selected.
                    int checkedId = rgStatusGroup.getCheckedRadioButtonId();
                    // Checking maps to status 1 and accepted to 2, as in the listener below. Any
                    // other state, including no checked button, shows all floors.
                    if (checkedId == rbChecking.getId()) {
                        filterByStatus(1);
                    } else if (checkedId == rbAccepted.getId()) {
                        filterByStatus(2);
                    } else {
                        showFloors(floors);
                    }
                }
            }
        });
    }

    private void showFloors(List<Floor> floors) {
        // A null list is drawn as empty. The adapter is created once and later fed new floors
        // through replaceItems. Every group is expanded so all rooms show without tapping.
        if (floors == null) {
            floors = new ArrayList<>();
        }
        if (roomAdapter != null) {
            roomAdapter.replaceItems(floors);
        } else {
            roomAdapter = new FloorRoomStateAdapter(mContext, floors);
            if (elvRooms != null) {
                elvRooms.setAdapter(roomAdapter);
            }
        }

        for (int i = 0; i < floors.size(); i++) {
            elvRooms.expandGroup(i);
        }
    }

    private void bindListeners() {
        elvRooms.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The room is looked up in the adapter, so the positions refer to the filtered
                // floors on screen.
                RoomsBean room = roomAdapter.getRoom(groupPosition, childPosition);
                Intent intent = new Intent(mContext, SingleRoomDetailActivity.class);
                // The cast selects the Parcelable overload of putExtra.
                intent.putExtra("acceptance_record", (Parcelable) acceptanceRecord);
                intent.putExtra("current_unit", currentUnit);
                intent.putExtra("current_room", room);
                startActivity(intent);
                return true;
            }
        });
        rgStatusGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                RadioButton checkedRb = (RadioButton) findViewById(checkedId);
                // Maps the checked button to a status: 0 for all, 1 for checking, 2 for accepted.
                // An unknown id stays -1, which filterByStatus ignores.
                int statusType = -1;
                if (checkedRb.getId() == rbAll.getId()) {
                    statusType = 0;
                } else if (checkedRb.getId() == rbChecking.getId()) {
                    statusType = 1;
                } else if (checkedRb.getId() == rbAccepted.getId()) {
                    statusType = 2;
                }
                filterByStatus(statusType);
            }
        });
        vTitleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void filterByStatus(int type) {
        // Filtering builds clones of the floors rather than editing them, so currentUnit keeps
        // every room and switching back to all (type 0) shows the full list. For type 1, a floor
        // holding rooms with statuses 1, 2, 1 becomes a clone with the two status-1 rooms, and
        // floors with no match are dropped. With no floors at all, nothing is redrawn.
        if (-1 == type) {
            return;
        }
        List<Floor> floors = currentUnit.getFloors();
        if (floors != null && floors.size() > 0) {
            if (type != 0) {
                List<Floor> filterFloors = new ArrayList<>();
                for (Floor floor : floors) {
                    if (floor.getRoomsBeans() == null) {
                        continue;
                    }
                    List<RoomsBean> filterRooms = new ArrayList<>();
                    for (RoomsBean room : floor.getRoomsBeans()) {
                        if (room.statusInt() == type) {
                            filterRooms.add(room);
                        }
                    }
                    if (filterRooms.size() > 0) {
                        Floor filterFloor = floor.clone();
                        filterFloor.setRoomsBeans(filterRooms);
                        filterFloors.add(filterFloor);
                    }
                }
                floors = filterFloors;
            }
            showFloors(floors);
        }
    }
}
