/*
 * Lets the user pick a room on the current floor from a popup and keeps an action button's look
 * and clickability in step with that room's status flags. refreshFragments reloads the floor's
 * rooms through QmRoomMgr and copies the fresh status array into room2; onHide then fills the
 * popup, and a pick updates checkEntryInfo, the title and the problem list adapter before onReset
 * restyles the button. Adapter changes and saves restyle the button again, and a posted "update"
 * string triggers another reload. room2 must be set before onHide runs, since refreshFragments
 * reads its floor outside any try.
 */
package com.alrebex.roomacceptance.ui.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.CheckEntryAdapter;
import com.alrebex.roomacceptance.adapter.ProblemPartTAdapter;
import com.alrebex.roomacceptance.mgr.QmCheckDetailMgr;
import com.alrebex.roomacceptance.mgr.QmRoomMgr;
import com.alrebex.roomacceptance.model.PhasesInfo;
import com.alrebex.roomacceptance.model.QmCheckDetail;
import com.alrebex.roomacceptance.model.QmFloor;
import com.alrebex.roomacceptance.model.QmRoom;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.workface.BaseDecorationActivity;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.workface.DecorationItemActivity;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.EventBusHelper;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.wiget.ListViewChild;
import com.alrebex.roomacceptance.wiget.SyncSelectPopup;

import java.util.List;

public abstract class BaseProblemEntryActivity extends BaseDecorationActivity implements
        View.OnClickListener, ProblemPartTAdapter.OnDataChangedListener {

    protected TextView roomTitle;
    protected TextView actionButton;

    protected ProblemPartTAdapter problemAdapter;
    protected ListViewChild listView;
    protected SyncSelectPopup listDialog;
    /**
     * Currently selected room; its msgArray status flags drive the button style choices below.
     */
    protected QmRoom room2;
    private QmRoomMgr roomMgr2;
    /**
     * Floors from the last reload; only index 0 is read, as the load is narrowed to room2's floor
     * value.
     */
    private List<QmFloor> floors;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creates the room manager and the room popup; both must exist before onHide or
        // refreshFragments are called.
        submitOrComplete();
    }

    private void submitOrComplete() {
        roomMgr2 = new QmRoomMgr(this);
        listDialog = new SyncSelectPopup(this, R.layout.view_listview);
    }


    /**
     * Reloads the floor, then binds the popup to the fresh room list of the first floor; an empty
     * or missing list only logs an error, and any exception inside the try is dropped, leaving the
     * popup's previous adapter in place.
     */
    public void onHide() {
        refreshFragments();
        try {
            if (floors.get(0).getRooms() != null && !floors.get(0).getRooms().isEmpty()) {
                listDialog.setListAdapter(new CheckEntryAdapter(this, floors.get(0).getRooms()),
                        R.id.lv_content, new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                room2 = floors.get(0).getRooms().get(position);
                                listDialog.dismiss();
                                // Copying the picked room's name and number into checkEntryInfo
                                // lets the title and the adapter's updateRoom call below see the
                                // new room.
                                checkEntryInfo.setZfjName(room2.getZfjName());
                                checkEntryInfo.setZfjNo(room2.getZfjNo());
                                // Example: building "3", unit "2" and room name " 0801 " give
                                // "3-2-0801"; only the room name is trimmed.
                                roomTitle.setText(checkEntryInfo.getBanDesc() + "-" +checkEntryInfo. getUnitDesc() + "-" + room2.getZfjName().trim());
                                // The problem adapter is created lazily on the first pick and
                                // wired to this activity as its change listener; later picks reuse
                                // it.
                                if (problemAdapter == null) {
                                    problemAdapter = new ProblemPartTAdapter(null, BaseProblemEntryActivity.this, room2, checkEntryInfo);
                                    listView.setAdapter(problemAdapter);
                                    problemAdapter.setListener(BaseProblemEntryActivity.this);
                                }
                                // Runs on every pick, including the first, so the adapter holds
                                // the latest room and entry info.
                                problemAdapter.updateRoom(room2, checkEntryInfo);
                                onReset();
                            }
                        });
            } else {
                Log.e("info", "\u83b7\u53d6\u623f\u95f4\u6570\u636e\u51fa\u73b0\u95ee\u9898");
            }
        } catch (Exception e) {
        }
    }

    /**
     * 根据房间状态（msgArray）设置操作按钮的显示与样式
     */
    public void onReset() {
        try {
            // With flag 8 nonzero the button is hidden. With flag 8 zero: if flag 7 or 9 is
            // nonzero, flag 0 nonzero gives the filled bg_ys_b1 style and flag 0 zero the dark
            // style, both unclickable; if 7 and 9 are both zero, flag 0 zero gives the clickable
            // red outline and flag 0 nonzero hides the button. Example: flags 0, 7, 8 and 9 all
            // zero reach the third branch. A null room2 or an array shorter than 10 throws and is
            // swallowed, leaving the button unchanged.
            if (room2.getMsgArray()[8] == 0) {
                if (!((room2.getMsgArray()[7] == 0 && room2.getMsgArray()[9] == 0)
                        || room2.getMsgArray()[0] == 0)) {
                    actionButton.setVisibility(View.VISIBLE);
                    setButtonStyle(R.drawable.bg_ys_b1);
                } else if (!((room2.getMsgArray()[7] == 0 && room2.getMsgArray()[9] == 0)
                        || room2.getMsgArray()[0] != 0)) {
                    actionButton.setVisibility(View.VISIBLE);
                    setButtonStyle(R.drawable.selector_bg_dark);
                } else if (room2.getMsgArray()[7] == 0 && room2.getMsgArray()[0] == 0) {
                    actionButton.setVisibility(View.VISIBLE);
                    actionButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg_red_stroke));
                    actionButton.setTextColor(getResources().getColor(R.color.main));
                    actionButton
                            .setOnClickListener(BaseProblemEntryActivity.this);
                } else if (room2.getMsgArray()[7] == 0 && room2.getMsgArray()[0] != 0) {
                    actionButton.setVisibility(View.GONE);
                }
            } else {
                actionButton.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Filled styles use white text and remove the click listener, so the button ignores taps until
     * onReset or uploadPendingPhotos sets this activity as listener again.
     */
    protected void setButtonStyle(int resId) {
        actionButton.setBackgroundDrawable(getResources().getDrawable(resId));
        actionButton.setTextColor(getResources().getColor(R.color.white));
        actionButton.setOnClickListener(null);
    }

    @Override
    public void onUploadComplete() {
        refreshFragments();
    }

    @Override
    public void onEventMainThread(String str) {
        if (str.equals("update")) {
            onUploadComplete();
        }
    }


    /**
     * Replaces floors with a fresh load and copies the matching room's status array into room2, so
     * a following onReset or uploadPendingPhotos reads current flags.
     */
    private void refreshFragments() {
        if (floors != null) {
            floors.clear();
        }
        PhasesInfo phasesInfo = new PhasesInfo();
        phasesInfo.setProjectCode(checkEntryInfo.getProjectCode());
        phasesInfo.setPhasesCode(checkEntryInfo.getQmPhaseId());
        // Category "07" matches the detail query in uploadPendingPhotos; room2 must be non-null
        // here because its floor narrows the load.
        floors = roomMgr2.loadFloorsWithCountsByLc("07", phasesInfo, unitInfo, userId, room2.getZlc());
        try {
            if (floors.get(0).getRooms() != null && !floors.get(0).getRooms().isEmpty()) {
                for (QmRoom room : floors.get(0).getRooms()) {
                    // Rooms are matched by number and only msgArray is copied, so room2 keeps its
                    // own object; with duplicate numbers the last match wins.
                    if (room.getZfjNo().equals(room2.getZfjNo())) {
                        room2.setMsgArray(room.getMsgArray());
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onDataChanged() {
        // Adapter edits restyle the action button from the adapter contents and stored details.
        uploadPendingPhotos();
    }


    /**
     * Does nothing until an adapter exists and the button is visible. With problems listed, a
     * stored detail for this room, the filter array {0}, this user and category "07" gives the
     * filled unclickable style, otherwise the red clickable one. With no problems, flag 7 or 9
     * nonzero gives the dark unclickable style, else the red clickable one.
     */
    public void uploadPendingPhotos() {
        if (problemAdapter != null && actionButton.isShown()) {
            List<QmCheckDetail> list2 = problemAdapter.getItems();
            if (list2 != null && !list2.isEmpty()) {
                if (room2 != null && !TextUtils.isEmpty(room2.getZfjNo())) {
                    List<QmCheckDetail> details = new QmCheckDetailMgr(this)
                            .findByRoomUserCategory(room2.getZfjNo(), new int[]{0}, userId, "07");
                    if (details != null && !details.isEmpty()) {
                        actionButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_ys_b1));
                        actionButton.setTextColor(getResources().getColor(R.color.white));
                        actionButton.setOnClickListener(null);
                    } else {
                        actionButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg_red_stroke));
                        actionButton.setTextColor(getResources().getColor(R.color.main));
                        actionButton.setOnClickListener(this);
                    }
                }
            } else {
                if (room2 != null && (room2.getMsgArray()[7] != 0 || room2.getMsgArray()[9] != 0)) {
                    actionButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_bg_dark));
                    actionButton.setTextColor(getResources().getColor(R.color.white));
                    actionButton.setOnClickListener(null);
                } else if (room2 != null && room2.getMsgArray()[7] == 0) {
                    actionButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg_red_stroke));
                    actionButton.setTextColor(getResources().getColor(R.color.main));
                    actionButton.setOnClickListener(this);
                }
            }
        }
    }

    /**
     * Returns true only when the adapter has items and validateAndSave fails; every other path
     * returns false.
     */
    protected boolean handleSubmit(boolean showDialog) {
        if (problemAdapter == null || problemAdapter.getCount() == 0) {
            // Inside the outer block this test is true only when the adapter is null, since a
            // non-null adapter here has zero items; that case opens the item screen with {14} and
            // finishes.
            if (problemAdapter == null || problemAdapter.getCount() != 0) {
                startActivity(DecorationItemActivity.newIntent(this, new int[]{14}, room2, checkEntryInfo, unitInfo, -1));
                finish();
            } else if (showDialog && room2.getMsgArray()[7] == 0) {
                CustomDialogHelper.showMessageDialog(this, getString(R.string.title),
                        getString(R.string.add_new_problem));
            } else if (showDialog && room2.getMsgArray()[7] != 0) {
                startActivity(DecorationItemActivity.newIntent(this, new int[]{14}, room2, checkEntryInfo, unitInfo, -1));
                finish();
            }
            return false;
        }

        // After a successful save a visible button switches to the filled unclickable style.
        if (problemAdapter.validateAndSave()) {
            if (actionButton.isShown()) {
                actionButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_ys_b1));
                actionButton.setTextColor(getResources().getColor(R.color.white));
                actionButton.setOnClickListener(null);
            }
            // The posted "update" string is what onEventMainThread matches to reload room2's
            // status.
            EventBusHelper.postMessage("update");
            ToastUtils.showShort(this, getString(R.string.save_success));
            return false;
        }
        return true;
    }
}
