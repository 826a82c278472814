/*
 * Shows one room of a household acceptance record in two tabs, room detail and problem list, both
 * given the record, unit and room read from the launching Intent. The header names building, unit
 * and room. Tapping it offers the unit's other rooms, and picking one swaps currentRoom and pushes
 * it to whichever tab fragments exist. The filter button appears only on the problem tab; it opens
 * a filter screen for a result, and the returned FilterBean is applied the same way. A floor plan
 * button opens the room's layout image.
 */
package com.alrebex.roomacceptance.ui.yszdsystem.moblie.house;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.async.AsyncCallback;
import com.alrebex.roomacceptance.async.CompletionCallback;
import com.alrebex.roomacceptance.fragment.tab.FragmentTab;
import com.alrebex.roomacceptance.fragment.tab.TabManager;
import com.alrebex.roomacceptance.mgr.QmHouseCheckProblemMgr;
import com.alrebex.roomacceptance.model.CheckEntryInfo;
import com.alrebex.roomacceptance.model.FilterBean;
import com.alrebex.roomacceptance.model.QmRoom;
import com.alrebex.roomacceptance.model.SelectItem;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.common.SeeLcOrHxImagePointActivity;
import com.alrebex.roomacceptance.ui.common.base.ViewHolder;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.fragment.ProblemListFragment;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.fragment.RoomDetailFragment;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.HouseHoldAcceptance;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.RoomsBean;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.UnitsBean;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.ToolPopup;
import com.alrebex.roomacceptance.util.UiUtils;
import com.alrebex.roomacceptance.wiget.autolayoututils.AutoRadioGroup;
import com.alrebex.roomacceptance.wiget.title.VzTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * @explain : 单个房间的问题
 */
public class SingleRoomDetailActivity extends BaseActivity {

    /**
     * Its left button finishes the activity.
     */
    @BindView(R.id.v_title_bar)
    VzTitleBar vTitleBar;
    @BindView(R.id.tv_project)
    TextView tvProject;
    // 分户验收的记录
    private HouseHoldAcceptance acceptanceRecord;
    // 当前的单元
    private UnitsBean currentUnit;
    // 当前房间
    private RoomsBean currentRoom;

    /**
     * Switching the checked button picks the tab. Only rb_problem_tab selects the problem list,
     * and any other id falls back to room detail.
     */
    @BindView(R.id.rg_menu_group)
    AutoRadioGroup rgMenuGroup;
    /**
     * Visible only while the problem tab is shown, since the filter applies to the problem list.
     */
    @BindView(R.id.tv_filter)
    TextView tvFilter;

    /**
     * Holds both tab fragments by tag. applyFilter and the filter button ask it for a fragment and
     * cope with one that has not been created yet.
     */
    private TabManager tabManager;
    /**
     * onActivityResult matches the literal 1001, so this value and that case label must change
     * together.
     */
    private final int requestCode = 1001;

    /**
     * Each tag is used to add the tab, select it, and fetch its fragment back.
     */
    private final String roomDetailTag = "tag_room_detail";
    private final String problemListTag = "tag_problem_list";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_room_detail);
        readIntentExtras();
        setListeners();
        initTabs();
        loadSelectItems();
    }

    @BindView(R.id.tv_unit_room)
    TextView tvUnitRoom;

    /**
     * popBackStack clears a pending back-stack entry before the tabs are added. Both tabs get one
     * Bundle holding the launch record, unit and room. Later room changes reach them only through
     * applyFilter. The detail tab is selected first, so the filter is hidden.
     */
    private void initTabs() {
        tvProject.setText(currentUnit.getProjectName());
        updateUnitRoomText();

        FragmentManager fm = getSupportFragmentManager();
        tabManager = new TabManager(fm, true);
        fm.popBackStack();
        Bundle args = new Bundle();
        args.putParcelable("acceptance_record", acceptanceRecord);
        args.putParcelable("current_unit", currentUnit);
        args.putParcelable("current_room", currentRoom);

        FragmentTab fTab = new FragmentTab(context, roomDetailTag, RoomDetailFragment.class, args);
        tabManager.addTab(fTab);
        FragmentTab problemList = new FragmentTab(context, problemListTag, ProblemListFragment.class, args);
        tabManager.addTab(problemList);
        tabManager.selectTab(roomDetailTag);
        tvFilter.setVisibility(View.GONE);

    }

    /**
     * Stays null until the background build completes; the header click checks for null or empty
     * and only logs in that case.
     */
    private List<SelectItem> selectItems;

    /**
     * compute maps each room of the unit to a SelectItem, with the room name as the description
     * and the room number as the code; onComplete stores the list. showRoomPopup displays the
     * description and matches the picked code back against room numbers.
     */
    private void loadSelectItems() {
        CompletionCallback<List<SelectItem>> completion
                = new CompletionCallback<List<SelectItem>>() {
            @Override
            public void onComplete(List<SelectItem> list) {
                selectItems = list;
            }
        };
        new AsyncCallback<List<SelectItem>>(completion) {
            @Override
            public List<SelectItem> compute() {

                return buildSelectItems();
            }

            public List<SelectItem> buildSelectItems() {
                List<SelectItem> list = new ArrayList<>();
                for (RoomsBean room : currentUnit.getRooms()) {
                    list.add(new SelectItem(room.getRoomName(), room.getRoomNo()));
                }
                return list;
            }
        };
    }


    /**
     * Callers must send all three extras under these keys. initTabs, updateUnitRoomText and the
     * click handlers use unit and room without null checks.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        acceptanceRecord = intent.getParcelableExtra("acceptance_record");
        currentUnit = intent.getParcelableExtra("current_unit");
        currentRoom = intent.getParcelableExtra("current_room");
    }

    private void setListeners() {

        rgMenuGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                String tag;
                if (checkedId == R.id.rb_problem_tab) {
                    tag = problemListTag;
                    tvFilter.setVisibility(View.VISIBLE);
                } else {
                    tag = roomDetailTag;
                    tvFilter.setVisibility(View.GONE);
                }
                tabManager.selectTab(tag);
            }
        });

        tvUnitRoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectItems == null || selectItems.size() == 0) {
                    Logger.info("--------------- 没有房间数据");
                } else {
                    showRoomPopup(view, selectItems);
                }
            }
        });
        tvFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // positionList stays null if the problem tab was never created, and is then sent
                // as a null extra.
                ProblemListFragment pf = (ProblemListFragment)tabManager.getFragment(problemListTag);
                List<String> positionList = null;
                if (pf != null) {
                    positionList = pf.getPositions();
                }
                Intent i = new Intent(mContext, HouseHoldFilterSelectActivity.class);
                i.putExtra("zUnitNo", currentUnit.getUnitNo());
                i.putExtra("banCode", currentUnit.getMansionNo());
                i.putExtra("zFjNo", currentRoom.getRoomNo());

                // The status set and update status ALL go to the filter screen unchanged.
                int[] inStatus = new int[]{-2, -1, 0, 2, 3, 4, 6, 7, 8};
                i.putExtra("inStatus", inStatus);
                i.putExtra("problemUpdateStatus",QmHouseCheckProblemMgr.UpdateStatus.ALL);
                i.putExtra("banName", currentUnit.getMansionName());
                i.putExtra("unitName", currentUnit.getUnitName());
                // The entry info is rebuilt from the unit: install fields fill the phase, mansion
                // fields the building, and unit fields the unit.
                CheckEntryInfo checkEntryInfo = new CheckEntryInfo();
                checkEntryInfo.setProjectCode(currentUnit.getProjectCode());
                checkEntryInfo.setProjectDesc(currentUnit.getProjectName());
                checkEntryInfo.setQmPhaseId(currentUnit.getInstallNo());
                checkEntryInfo.setPhasesDesc(currentUnit.getInstallName());
                checkEntryInfo.setQmBanId(currentUnit.getMansionNo());
                checkEntryInfo.setBanDesc(currentUnit.getMansionName());
                checkEntryInfo.setQmUnitId(currentUnit.getUnitNo());
                checkEntryInfo.setUnitDesc(currentUnit.getUnitName());

                i.putExtra("checkEntryInfo", checkEntryInfo);
                i.putExtra("acceptanceId", acceptanceRecord.getId());
                List<String> list = positionList;
                i.putStringArrayListExtra("positionList", (ArrayList<String>) list);
                i.putExtra("isOnlinePosition", true);
                // The chosen FilterBean comes back through onActivityResult under requestCode.
                startActivityForResult(i, requestCode);
            }
        });

        tvFloorPlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, building "3栋", unit "2" and room "1201" give "  3栋 -2楼 -1201房",
                // shown as the floor plan's caption.
                String tis = String.format("  %s -%s楼 -%s房", currentUnit.getMansionName(),
                        currentUnit.getUnitName(), currentRoom.getRoomName());
                // Only the room number, room name and unit number are set on the room passed to
                // the floor plan screen.
                QmRoom qmRoom = new QmRoom();
                qmRoom.setZfjNo(currentRoom.getRoomNo());
                qmRoom.setZfjName(currentRoom.getRoomName());
                qmRoom.setZunitNo(currentUnit.getUnitNo());
                Intent intent = new Intent(mContext, HouseHoldLcHxImageActivity.class);
                intent.putExtra("needLoadProblem", true);
                intent.putExtra(QmRoom.class.getName(), qmRoom);
                intent.putExtra("zfl", "08");
                intent.putExtra("browseMode", SeeLcOrHxImagePointActivity.BrowseMode.BROWSE_IMAGE_POINT);
                intent.putExtra("tis", tis);
                intent.putExtra("title", "户型图");
                startActivity(intent);
            }
        });

        vTitleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    private void showRoomPopup(final View anchor, final List<SelectItem> items) {
        // The popup is 70% of the screen width, so a 1080px screen gives 756px. The anchor arrow
        // switches to common_pulldown_s while open and back to common_pulldown_n on dismiss.
        int width = (int) (UiUtils.getScreenWidth(mContext) * 0.7);
        final ToolPopup popup = new ToolPopup(mContext, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((TextView) anchor).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.common_pulldown_s, 0);
        popup.setupListPopup(R.layout.layout_listview, R.id.listview, R.layout.item_text, items, new ToolPopup.ListItemListener<SelectItem>() {
            @Override
            public void bindItem(ViewHolder holder, List<SelectItem> list, int position) {
                holder.getConvertView().setBackgroundResource(R.drawable.bg_999_stroke_white_solid);
                TextView textView = (TextView) holder.getView(android.support.v4.R.id.text);
                textView.setGravity(Gravity.CENTER);
                int p = UiUtils.dpToPx(10);
                // Rows get the same 70% minimum width so centred text spans the popup.
                textView.setMinWidth((int) (UiUtils.getScreenWidth(mContext) * 0.7));
                textView.setPadding(p, p, p, p);
                holder.setText4(android.support.v4.R.id.text, list.get(position).getStrDesc());
            }

            @Override
            public boolean onItemEvent(boolean event, AdapterView<?> parent, View view, int position, long id) {
                // Finds the room whose number equals the picked code; if none matches, currentRoom
                // stays unchanged. The header is then updated and the tabs are refreshed with a
                // null filter bean.
                String p = items.get(position).getStrCode();
                for(RoomsBean b : currentUnit.getRooms()) {
                    if (p.equals(b.getRoomNo())){
                        currentRoom = b;
                        break;
                    }
                }
                updateUnitRoomText();
                popup.dismiss();
                applyFilter(null);
                return false;
            }
        });
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ((TextView) anchor).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.common_pulldown_n, 0);
            }
        });
        popup.showBelow(anchor);
    }

    @BindView(R.id.tv_floor_plan)
    TextView tvFloorPlan;

    private void updateUnitRoomText() {
        // For example, "3栋", "2单元" and "1201" become "3栋-2单元-1201".
        String text = String.format("%s-%s-%s", currentUnit.getMansionName(), currentUnit.getUnitName(), currentRoom.getRoomName());

        tvUnitRoom.setText(text);
    }


    /**
     * Pushes currentRoom to the tabs. The detail tab gets only the room, while the problem list
     * gets the room and the bean, which is null after a room change. A tab not yet created is
     * skipped.
     */
    private void applyFilter(FilterBean bean) {

        RoomDetailFragment roomDetailFragment = (RoomDetailFragment)tabManager.getFragment(roomDetailTag);
        if (roomDetailFragment != null) {

            roomDetailFragment.refreshRoom(currentRoom);
        }

        ProblemListFragment problemListFragment = (ProblemListFragment)tabManager.getFragment(problemListTag);
        if (problemListFragment != null) {

            problemListFragment.applyFilter(currentRoom, bean);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK with data is used, so a cancelled filter screen leaves the list as it
        // was. The bean is logged as JSON before being applied.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1001:
                if (resultCode == RESULT_OK && data != null) {
                    FilterBean bean = (FilterBean) data.getSerializableExtra("bean");
                    Logger.info("bean is:" + JSONObject.toJSONString(bean));
                    applyFilter(bean);
                }
                break;
        }
    }

    /**
     * After a popup choice this returns the picked room, not the launch room.
     */
    public RoomsBean getCurrentRoom() {
        return currentRoom;
    }
}
