/*
 * Drawer fragment that lists pending items for one list type and hands the selections to a
 * callback for submission. The "zfl" argument picks the type: "07" builds a room list in an
 * expandable list, while "01" and "04" load check headers into a plain list. setCodes stores the
 * project and phase codes and refreshes; each load is skipped while the code it needs is empty. On
 * submit, the collected headers go to the ItemChecker callback, and the list reloads only when
 * matchesAll returns true.
 */
package com.alrebex.roomacceptance.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.PendingCheckAdapter;
import com.alrebex.roomacceptance.adapter.RoomExpandableAdapter;
import com.alrebex.roomacceptance.mgr.QmCheckHeaderMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.QmCheckHeader;
import com.alrebex.roomacceptance.model.QmRoom;
import com.alrebex.roomacceptance.util.LeftDrawerManager;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.ViewUtils2;

import java.util.ArrayList;
import java.util.List;

public class LeftFragment extends LeftBaseFragment implements View.OnClickListener {

    private ExpandableListView expandList;
    private RoomExpandableAdapter roomExpandAdapter;
    private PendingCheckAdapter secondHeaderAdapter;
    private List<QmRoom> rooms;
    private List<QmCheckHeader> unsubmittedHeaders;
    private List<QmCheckHeader> submittedHeaders;
    private ListView headerList;
    private String phaseCode;
    private String projectCode;
    private Context context;
    /**
     * Set through setCallback; while it is null, submitting does nothing beyond the
     * empty-selection toast.
     */
    private LeftDrawerManager.ItemChecker<QmCheckHeader> callback;
    private ListView roomList;
    /**
     * Created on the first header load and reused after that; onClick also uses its presence to
     * decide whether the header path is submitted.
     */
    private PendingCheckAdapter headerAdapter;
    private Button selectAllButton;
    private Button invertButton;
    private Button submitButton;
    private Button spareButton;
    private Button extraButton;
    /**
     * This default is replaced in initViews by the "zfl" argument.
     */
    private String zoneType = "07";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_right_fragment, container, false);
        context = getContext();
        initViews(view);

        return view;
    }

    protected void initViews(View view) {
        // getArguments must not return null here. A missing "zfl" key gives null, and refreshList
        // then loads nothing.
        zoneType = getArguments().getString("zfl");
        expandList = (ExpandableListView) view.findViewById(R.id.elv_not_submit);
        view.findViewById(R.id.btn_quanxuan).setOnClickListener(this);
        view.findViewById(R.id.btn_fanxuan).setOnClickListener(this);
        view.findViewById(R.id.button_submit).setOnClickListener(this);
        refreshList();
        headerList = (ListView) view.findViewById(R.id.choose_submit_listview);
        submitButton = (Button) view.findViewById(R.id.button_submit);
    }

    @Override
    public void refreshList() {
        if (this.zoneType == null)
            return;

        // Type codes other than "07", "01" and "04" leave both lists unloaded.
        switch (this.zoneType) {
            case "07": {
                loadRooms();
                break;
            }
            case "01": {
                loadHeaders();
                break;
            }
            case "04": {
                loadHeaders();
                break;
            }
        }
    }

    private void loadHeaders() {
        if (StringUtils.isEmpty(projectCode))
            return;

        // Headers are filtered by project code, type, the status argument 0 and the signed-in
        // user's id.
        unsubmittedHeaders = new QmCheckHeaderMgr(context).listHeadersByStatus(projectCode, zoneType, 0, UserSession.getUserId(context));
        // The adapter is built once and then given new data; notifyDataSetInvalidated redraws the
        // list against the replaced header list.
        if (headerAdapter != null) {
            headerAdapter.setHeaders(unsubmittedHeaders);
            headerAdapter.notifyDataSetInvalidated();
        } else {
            headerAdapter = new PendingCheckAdapter(context, unsubmittedHeaders);
            headerList.setAdapter(headerAdapter);
        }
    }

    private void loadRooms() {
        if (StringUtils.isEmpty(phaseCode))
            return;

        QmCheckHeaderMgr mgr = new QmCheckHeaderMgr(getActivity());
        // The int arrays are passed unchanged to buildRoomList, together with the project, phase,
        // type and user id.
        rooms = mgr.buildRoomList(projectCode, phaseCode, zoneType, new int[]{0, 8}, UserSession.getUserId(getActivity()), new int[]{0, 9});
        if (roomExpandAdapter != null) {
            roomExpandAdapter.setRooms(rooms);
            roomExpandAdapter.notifyDataSetInvalidated();
        } else {
            roomExpandAdapter = new RoomExpandableAdapter(getActivity(), rooms);
            expandList.setAdapter(roomExpandAdapter);
        }
    }

    @Override
    public void setCodes(String projectCode, String phaseCode) {
        this.projectCode = projectCode;
        this.phaseCode = phaseCode;
        refreshList();
    }

    @Override
    public void setCallback(LeftDrawerManager.ItemChecker<QmCheckHeader> callback) {
        this.callback = callback;
    }

    private void submitHeaders() {
        List<QmCheckHeader> headers = headerAdapter.getHeaders();
        if (callback != null) {
            // The list reloads only when matchesAll accepts the headers; otherwise the shown
            // headers stay as they are.
            if (callback.matchesAll(headers)) {
                loadHeaders();
            }
        }
    }

    private void submitRooms() {
        List<QmCheckHeader> headers = new ArrayList<>();
        // Headers are gathered from every selected room, and a room with several check headers
        // contributes all of them. An empty result shows a toast and stops before the callback is
        // reached.
        for (QmRoom qmRoom : roomExpandAdapter.getSelectedRooms()) {
            if (qmRoom.isSelect()) {
                headers.addAll(qmRoom.getCheckHeaderLists());
            }
        }
        if (headers.size() == 0) {
            ToastUtils.showShort(getActivity(), "请先选择要提交的数据!");
            return;
        }
        if (callback != null) {
            if (callback.matchesAll(headers)) {
                refreshList();
            }

        }
    }

    @Override
    public void onClick(View v) {
        // A click that arrives too soon after the previous one is ignored.
        if (ViewUtils2.isFastClick())
            return;

        switch (v.getId()) {
            case R.id.btn_quanxuan: {
                if (roomExpandAdapter != null) {
                    roomExpandAdapter.selectAll();
                }
                break;
            }
            case R.id.btn_fanxuan: {
                if (roomExpandAdapter != null) {
                    roomExpandAdapter.toggleAll();
                }
                break;
            }
            case R.id.button_submit: {
                // Each adapter that exists is submitted, so the header path and the room path run
                // independently.
                if (headerAdapter != null) {
                    submitHeaders();
                }
                if (roomExpandAdapter != null) {
                    submitRooms();
                }
                break;
            }
        }
    }

    private void reset() {
    }
}
