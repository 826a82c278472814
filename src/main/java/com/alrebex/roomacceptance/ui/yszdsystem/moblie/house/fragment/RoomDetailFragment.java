/*
 * Shows one room's acceptance details: a header of seven dates and names above an expandable list
 * of picture groups, plus a status label. The unit and room come from the fragment arguments in
 * onAttach. onActivityCreated builds the header and an empty detail so the list and title exist at
 * once, then asks HouseApi for the room's data. A successful callback fills the status label, the
 * header and the list through showRoomDetail, which keeps one adapter per view. refreshRoom lets
 * the host switch rooms and reload without recreating the fragment.
 */
package com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.model.QmCheckPhoto;
import com.alrebex.roomacceptance.ui.base.BaseHDFragment;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.adapter.RoomPicExpandableAdapter;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.RoomDetail;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.RoomPicGroup;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.RoomsBean;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.UnitsBean;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.utils.HouseApi;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.ViewUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * 房间详情-页面
 */
public class RoomDetailFragment extends BaseHDFragment {

    @BindView(R.id.elv_pictures)
    ExpandableListView elvPictures;
    @BindView(R.id.tv_room_state)
    TextView tvRoomState;

    /**
     * Empty instance passed to every sync request; after the first empty render, what is shown
     * comes from the callback's data, not from this object.
     */
    RoomDetail roomDetail;

    private HeaderView headerView;

    private RoomPicExpandableAdapter adapter;

    private UnitsBean currentUnit;

    private RoomsBean currentRoom;

    @Override
    protected int getLayoutId() {
        return R.layout.house_frag_room_detail;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both arguments must be present: every later title and load reads currentUnit and
        // currentRoom without a null check.
        Bundle bundle = getArguments();
        currentUnit = bundle.getParcelable("current_unit");
        currentRoom = bundle.getParcelable("current_room");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The header is added to the list before showRoomDetail installs the adapter, so it sits
        // above the picture groups.
        headerView = new HeaderView(context);
        elvPictures.addHeaderView(headerView.getRootView());

        roomDetail = new RoomDetail();

        // Cleared so a recreated view gets a fresh adapter bound to the new list, not the one
        // bound to the previous view.
        adapter = null;
        // Rendering the empty detail first gives the list an adapter and a title before the
        // network answer arrives.
        showRoomDetail(roomDetail);
        loadRoomDetail(roomDetail, currentRoom.getRoomNo());
    }

    /**
     * Later callbacks build the title from this new room, while the unit stays the one given in
     * the arguments.
     */
    public void refreshRoom(RoomsBean room) {
        currentRoom = room;
        loadRoomDetail(roomDetail, currentRoom.getRoomNo());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Logging only; a visibility change does not trigger a reload.
        Logger.info("--onHiddenChanged()---->" + tag + ", hidden:" + hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.info("--setUserVisibleHint()----->" + tag + ", isVisibleToUser:" + isVisibleToUser);
    }

    /**
     * The adapter is created once per view and later only gets new items. Every group is expanded again
     * after each bind, so new data never appears collapsed. A null or empty picture list expands
     * nothing.
     */
    private void showRoomDetail(RoomDetail roomDetail) {
        if (adapter == null) {
            adapter = new RoomPicExpandableAdapter(context, roomDetail.getPictures());
            elvPictures.setAdapter(adapter);
            if (roomDetail.getPictures() != null && roomDetail.getPictures().size() > 0) {
                for (int i = 0; i < roomDetail.getPictures().size(); i++) {
                    elvPictures.expandGroup(i);
                }
            }
        } else {
            adapter.replaceItems(roomDetail.getPictures());
            if (roomDetail.getPictures() != null && roomDetail.getPictures().size() > 0) {
                for (int i = 0; i < roomDetail.getPictures().size(); i++) {
                    elvPictures.expandGroup(i);
                }
            }
        }

        // Example: contract date "A", project "P", mansion "M", unit "U" and room "101" give the
        // title "A P-M-U-101".
        String title = roomDetail.getContractDate()
                + " " + currentUnit.getProjectName()
                + "-" + currentUnit.getMansionName()
                + "-" + currentUnit.getUnitName()
                + "-" + currentRoom.getRoomName();

        adapter.setRoomTitle(title);
    }

    private void loadRoomDetail(RoomDetail roomDetail, String roomId) {
        // Only a successful response with data updates the screen; on failure or missing data the
        // previous display stays as it was.
        HouseApi.syncRoomDetail(roomDetail, roomId, info -> {
            if (info.isSuccess() && info.getData() != null) {
                ViewUtils2.setTextSafe(tvRoomState, info.getData().getStatusText());
                headerView.bindDetail(info.getData());
                showRoomDetail(info.getData());
            }
        });
    }

    /**
     * 创建图片分组
     */
    private List<RoomPicGroup> createPicGroups() {
        // Both top groups share one list of five room subgroups, and each subgroup shares the same
        // list of five identical photos, so changing any shared list changes it everywhere.
        List<RoomPicGroup> picGroups = new ArrayList<>();

        RoomPicGroup picGroup1 = new RoomPicGroup();
        picGroups.add(picGroup1);
        picGroup1.setText("整改前图片");
        List<RoomPicGroup> childs = new ArrayList<>();
        picGroup1.setChild(childs);

        RoomPicGroup picGroup11 = new RoomPicGroup();
        picGroup11.setText("客厅");
        List<QmCheckPhoto> qmCheckPhotoList = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            QmCheckPhoto qmCheckPhoto = new QmCheckPhoto();
            qmCheckPhoto.setZbucket("hdps");
            qmCheckPhoto.setZobject_name("1305797281400098816/2020-09-25 08:39:59:532_4917_28A7A38B-6A36-45EF-BAE7-DF2A88DC1530.jpeg");
            qmCheckPhotoList.add(qmCheckPhoto);
        }
        picGroup11.setPictures(qmCheckPhotoList);
        childs.add(picGroup11);

        RoomPicGroup picGroup12 = new RoomPicGroup();
        picGroup12.setText("入户花园");
        picGroup12.setPictures(qmCheckPhotoList);
        childs.add(picGroup12);

        RoomPicGroup picGroup13 = new RoomPicGroup();
        picGroup13.setText("次卧");
        picGroup13.setPictures(qmCheckPhotoList);
        childs.add(picGroup13);

        RoomPicGroup picGroup14 = new RoomPicGroup();
        picGroup14.setText("次卧002");
        picGroup14.setPictures(qmCheckPhotoList);
        childs.add(picGroup14);

        RoomPicGroup picGroup15 = new RoomPicGroup();
        picGroup15.setText("次卧003");
        picGroup15.setPictures(qmCheckPhotoList);
        childs.add(picGroup15);

        RoomPicGroup picGroup2 = new RoomPicGroup();
        picGroup2.setText("整改后图片");
        picGroup2.setChild(childs);
        picGroups.add(picGroup2);

        return picGroups;
    }

    static class HeaderView {

        @BindView(R.id.tv_batch)
        TextView tvBatch;
        @BindView(R.id.tv_flow_state)
        TextView tvFlowState;
        @BindView(R.id.tv_submit_time)
        TextView tvSubmitTime;
        @BindView(R.id.tv_end_time)
        TextView tvEndTime;
        @BindView(R.id.tv_receive_time)
        TextView tvReceiveTime;
        @BindView(R.id.tv_submitter)
        TextView tvSubmitter;
        @BindView(R.id.tv_receiver)
        TextView tvReceiver;

        View rootView;

        public HeaderView(Context context) {
            // Inflated without a parent because the list attaches this view itself as a header;
            // ButterKnife then fills the seven fields from this root.
            rootView = LayoutInflater.from(context).inflate(R.layout.house_frag_room_detail_header, null);
            ButterKnife.bind(this, rootView);
        }

        public View getRootView() {
            return rootView;
        }

        /**
         * Copies seven values straight into the labels. Though private, it is reachable from the
         * enclosing fragment, which calls it from the load callback.
         */
        private void bindDetail(RoomDetail roomDetail) {
            tvBatch.setText(roomDetail.getContractDate());
            tvFlowState.setText(roomDetail.getFlowStatus());
            tvSubmitTime.setText(roomDetail.getCreateDate());
            tvEndTime.setText(roomDetail.getFlowCompletionDate());
            tvReceiveTime.setText(roomDetail.getAcceptanceDate());
            tvSubmitter.setText(roomDetail.getCreateUserName());
            tvReceiver.setText(roomDetail.getAcceptUserName());
        }
    }
}
