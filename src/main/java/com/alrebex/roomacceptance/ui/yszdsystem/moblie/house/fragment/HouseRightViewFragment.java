/*
 * Drawer panel that lists the rooms with house check problems for the project, building and unit
 * set by setFilter. The list is reloaded synchronously each time the drawer opens. Select-all and
 * toggle buttons act on the adapter, and submit gathers the problems of the selected rooms and
 * passes them to HouseProblemSyncUtils.commitProblems, reporting through the callback given to
 * setSubmitCallback.
 */
package com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.fragment;

import android.view.View;
import android.widget.ExpandableListView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.mgr.QmHouseCheckProblemMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.QmHouseCheckProblem;
import com.alrebex.roomacceptance.model.QmRoom;
import com.alrebex.roomacceptance.ui.common.base.VzBaseDrawerLayoutFragment;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.adapter.RoomProblemListAdapter;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.utils.HouseProblemSyncUtils;

import java.util.ArrayList;
import java.util.List;

public class HouseRightViewFragment extends VzBaseDrawerLayoutFragment implements View.OnClickListener {

    private String projectId;
    private String buildingId;
    private String unitId;

    private ExpandableListView problemListView;
    private RoomProblemListAdapter problemAdapter;
    private List<QmRoom> roomList;

    private HouseProblemSyncUtils.SyncResultCallback submitCallback;

    @Override
    protected View createView() {

        View view = View.inflate(context, R.layout.main_right_fragment, null);
        problemListView = (ExpandableListView) view.findViewById(R.id.elv_not_submit);
        // The return-check section is hidden; any exception from the lookup, such as a layout
        // without that view, is swallowed.
        try {
            View ll_return_check = view.findViewById(R.id.ll_return_check);
            ll_return_check.setVisibility(View.GONE);
        } catch (Exception e) {
        }
        view.findViewById(R.id.btn_quanxuan).setOnClickListener(this);
        view.findViewById(R.id.btn_fanxuan).setOnClickListener(this);
        view.findViewById(R.id.button_submit).setOnClickListener(this);

        return view;
    }

    // 户交楼数据联动
    public void setFilter(String project_id, String building_id, String unit_id) {
        // Only stores the filter; it takes effect the next time the drawer opens.
        this.projectId = project_id;
        this.buildingId = building_id;
        this.unitId = unit_id;
    }

    private void loadProblems() {
        // The list and adapter are created on the first load and reused after that.
        if (roomList == null) {
            roomList = new ArrayList<>();
            problemAdapter = new RoomProblemListAdapter(context, roomList);
            if (problemListView == null)
                problemListView = (ExpandableListView) rootView.findViewById(R.id.elv_not_submit);
            problemListView.setAdapter(problemAdapter);
        }
        // The list is cleared before the filter check, so a filter with all three values null
        // shows an empty list.
        roomList.clear();
        problemAdapter.notifyDataSetChanged();
        // Returns only when all three values are null; any one set value is enough to run the
        // query.
        if (projectId == null && buildingId == null && unitId == null) return;
        QmHouseCheckProblemMgr problemMgr = new QmHouseCheckProblemMgr(context);
        // The query runs on the calling thread, which is the drawer-open callback, and is limited
        // to the current user's id.
        List<QmRoom> rooms = problemMgr.getRoomsWithProblems(projectId, buildingId, unitId,
                new int[]{1, 2, 3, 4, 5, 6, 7},
                false, UserSession.getUserId(context));

        roomList.addAll(rooms);
        problemAdapter.notifyDataSetChanged();

    }

    public void setSubmitCallback(HouseProblemSyncUtils.SyncResultCallback callback) {

        submitCallback = callback;
    }

    @Override
    public void onDrawerOpen() {
        loadProblems();
    }

    @Override
    public void onDrawerClose() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The adapter exists only after the drawer has opened once; before that, these buttons
            // do nothing.
            case R.id.btn_quanxuan:
                if (problemAdapter != null)
                    problemAdapter.selectAll();
                break;
            case R.id.btn_fanxuan:
                if (problemAdapter != null)
                    problemAdapter.toggleSelectAll();
                break;
            case R.id.button_submit: {
                if (problemAdapter != null) {
                    List<QmHouseCheckProblem> problemList = new ArrayList<>();
                    List<QmRoom> rooms = problemAdapter.getSelectedRooms();
                    // Only rooms whose isSelect is true contribute, and each one adds all of its
                    // problems.
                    for (QmRoom room : rooms) {
                        //只取选中的房间回写
                        if (!room.isSelect()) continue;
                        problemList.addAll(room.getProblems());
                    }

                    // Commits the gathered problems under projectId and the current user, with the
                    // result reported to submitCallback.
                    HouseProblemSyncUtils.commitProblems(context, projectId, UserSession.getUserId(context), problemList, false, submitCallback);
                }
                break;
            }
        }

    }
}
