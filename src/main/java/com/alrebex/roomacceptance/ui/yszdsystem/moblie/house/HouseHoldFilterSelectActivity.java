/*
 * Collects filter criteria for household inspection problems (date range, rooms, check item,
 * construction unit, problem level and position) and returns them as a FilterBean in the result
 * intent. initListeners reads the launch extras, queries the unit's rooms, builds the list popups
 * and loads construction units and positions. initData wires the two date dialogs, and onClick
 * routes every tappable view. The check item is picked in CheckItemActivity, and onActivityResult
 * reloads the construction units because their query depends on it. Selections are held in fields
 * that resetFilter clears and submitFilter packs into the result. loadConstructionUnits needs
 * checkItemText from initViews and checkEntry from initListeners, so those two must run first.
 */
package com.alrebex.roomacceptance.ui.yszdsystem.moblie.house;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.PopupTextAdapter;
import com.alrebex.roomacceptance.adapter.RoomSelectorAdapter;
import com.alrebex.roomacceptance.async.CompletionCallback;
import com.alrebex.roomacceptance.mgr.QmConstructionUnitInfoMgr;
import com.alrebex.roomacceptance.mgr.QmHouseCheckProblemMgr;
import com.alrebex.roomacceptance.model.CheckEntryInfo;
import com.alrebex.roomacceptance.model.FilterBean;
import com.alrebex.roomacceptance.model.QmCheckProjectInfo;
import com.alrebex.roomacceptance.model.QmConstructionUnitInfo;
import com.alrebex.roomacceptance.model.QmProjectclassifyInfo;
import com.alrebex.roomacceptance.model.QmRoom;
import com.alrebex.roomacceptance.model.SelectItem;
import com.alrebex.roomacceptance.ui.common.base.VzBaseActivity;
import com.alrebex.roomacceptance.ui.common.base.ViewHolder;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.Position;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.PositionResponse;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.utils.HouseApi;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.utils.HouseLoadDbUtils;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.workface.CheckItemActivity;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.ToolPopup;
import com.alrebex.roomacceptance.util.UiUtils;
import com.alrebex.roomacceptance.wiget.CustomSpinner;
import com.alrebex.roomacceptance.wiget.title.VzTitleBar;
import com.alrebex.roomacceptance.wiget.wheel.SetDateSecondDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * A single onClick handler serves every clickable view and dispatches on view id; on pads the
 * title bar's right buttons lead to the same reset and submit paths.
 */
public class HouseHoldFilterSelectActivity extends VzBaseActivity implements
        View.OnClickListener {
    private TextView startTimeText;
    private TextView endTimeText;
    private TextView roomNoText;
    private TextView checkItemText;
    private TextView problemText;
    private TextView positionText;
    private CustomSpinner unitSpinner;
    private VzTitleBar titleBar;

    /**
     * Passed to showRoomPopup to choose which list RoomSelectorAdapter shows: FILTER_TYPE_ROOM
     * shows the rooms, FILTER_TYPE_UNIT shows the construction units.
     */
    public static final int FILTER_TYPE_ROOM = 1;
    public static final int FILTER_TYPE_UNIT = 2;
    /**
     * Status codes from the launch intent, handed unchanged to HouseLoadDbUtils.queryRooms
     * together with updateStatus.
     */
    int[] inStatus = null;
    QmHouseCheckProblemMgr.UpdateStatus updateStatus = QmHouseCheckProblemMgr.UpdateStatus.ALL;
    /**
     * Every room of the unit as loaded in initListeners; the popup's check flags are stored on
     * these same objects.
     */
    private List<QmRoom> rooms = new ArrayList<>();
    /**
     * Filled only by loadConstructionUnits, which appends to it, so callers clear it before
     * reloading; its last entry is the "其他单位" placeholder.
     */
    private List<QmConstructionUnitInfo> constructionUnits = new ArrayList<>();
    RoomSelectorAdapter filterAdapter = null;
    /**
     * Taken from the "zUnitNo" extra; used for the room query and the online position request.
     */
    private String unitNo;

    private String unitName;

    private String banName;

    private String acceptanceId;
    private String roomNo;
    private String banCode;
    /**
     * Problem-level choices as label and code pairs; submitFilter maps the chosen label back to a
     * code.
     */
    private List<SelectItem> problemItems;
    /**
     * Chooses where positions come from: the HouseApi request when true, the local problem table
     * otherwise.
     */
    private boolean isOnlinePosition;
    /**
     * First replaced by the intent's "positionList", then cleared and refilled by loadPositions or
     * loadProblemItems.
     */
    private List<String> positions = new ArrayList<>();
    /**
     * Rebuilt every time showRoomPopup runs; the confirm and cancel handlers dismiss whichever
     * instance is current.
     */
    private PopupWindow filterPopup;
    private ToolPopup problemPopup;
    private ToolPopup positionPopup;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_household_filter_select);
        startTimeText = (TextView) findViewById(R.id.tv_start_time);
        endTimeText = (TextView) findViewById(R.id.tv_end_time);
        roomNoText = (TextView) findViewById(R.id.tv_fjno);
        checkItemText = (TextView) findViewById(R.id.tv_jcx);
        unitSpinner = (CustomSpinner) findViewById(R.id.cv_sgdw);
        problemText = (TextView) findViewById(R.id.tv_wtfj);
        positionText = (TextView) findViewById(R.id.tv_position);
        titleBar = findViewById(R.id.titleBar);
        // Pad layouts get reset and OK buttons in the title bar; the click is matched by comparing
        // the button title with the same string resources used to create it.
        if (pad) {
            titleBar.setRightBtn(new String[]{UiUtils.getString2(R.string.filter_reset), UiUtils.getString2(R.string.ok)});
            titleBar.setOnRightBtnClickListener((view, title, id, position) -> {
                if (title.equals(UiUtils.getString2(R.string.ok))) {
                    submitFilter();
                } else if (title.equals(UiUtils.getString2(R.string.filter_reset))) {
                    resetFilter();
                }
            });
        }

        // All of these views, including back, reset and finish, go through onClick below.
        roomNoText.setOnClickListener(this);
        checkItemText.setOnClickListener(this);
        problemText.setOnClickListener(this);
        positionText.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_reset).setOnClickListener(this);
        findViewById(R.id.tv_finish).setOnClickListener(this);
        startTimeText.setOnClickListener(this);
        endTimeText.setOnClickListener(this);
    }

    @Override
    protected void refreshData() {

    }

    /**
     * Deserialized from the intent; its ban and unit descriptions and ban id are overwritten from
     * separate extras, and it then feeds the unit query, room labels, CheckItemActivity and the
     * position request.
     */
    private CheckEntryInfo checkEntry;

    @Override
    protected void initListeners() {
        Intent intent = getIntent();
        // The room and ban values read here are also sent as parameters of the online position
        // request.
        unitNo = intent.getStringExtra("zUnitNo");
        roomNo = intent.getStringExtra("zFjNo");
        banCode = intent.getStringExtra("banCode");
        inStatus = intent.getIntArrayExtra("inStatus");
        banName = intent.getStringExtra("banName");
        unitName = intent.getStringExtra("unitName");
        acceptanceId = intent.getStringExtra("acceptanceId");
        positions = intent.getStringArrayListExtra("positionList");
        isOnlinePosition = intent.getBooleanExtra("isOnlinePosition", false);
        checkEntry = (CheckEntryInfo) intent.getSerializableExtra("checkEntryInfo");
        // Overwrites the entry's ban and unit descriptions so the room labels built in
        // showRoomPopup read "ban-unit-room".
        checkEntry.setBanDesc(banName);
        checkEntry.setUnitDesc(unitName);
        checkEntry.setQmBanId(banCode);
        updateStatus = (QmHouseCheckProblemMgr.UpdateStatus) intent.getSerializableExtra("problemUpdateStatus");
        problemMgr = new QmHouseCheckProblemMgr(mContext);
        // Rooms are queried once per launch; later resets only clear their selection flags.
        rooms = HouseLoadDbUtils.queryRooms(mContext, unitNo, inStatus, updateStatus);

        // Both list popups span the full screen width; onClick switches the field's arrow to the
        // pressed drawable when opening, and these dismiss listeners switch it back.
        problemPopup = new ToolPopup(mContext, UiUtils.getScreenWidth(mContext), WindowManager.LayoutParams.WRAP_CONTENT);
        problemPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                problemText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.common_pulldown_n, 0);
            }
        });
        positionPopup = new ToolPopup(mContext, UiUtils.getScreenWidth(mContext), WindowManager.LayoutParams.WRAP_CONTENT);
        positionPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                positionText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.common_pulldown_n, 0);
            }
        });
        // "全部" carries an empty code, so choosing it produces an empty level in submitFilter.
        problemItems = new ArrayList<>();
        problemItems.add(new SelectItem("全部", ""));
        problemItems.add(new SelectItem("一般", "02"));
        problemItems.add(new SelectItem("重大", "01"));

        // The placeholder is always appended, so when the query finds no unit the list holds just
        // "其他单位", which is then preselected by the single-entry branch below.
        loadConstructionUnits();

        if (null != constructionUnits && !constructionUnits.isEmpty()) {
            // With more than one entry a spinner popup lets the user pick; with exactly one, that
            // unit is selected without any user action.
            if (constructionUnits.size() > 1) {
                PopupTextAdapter unitAdapter = new PopupTextAdapter<>(this, constructionUnits, 3);
                unitSpinner.setAdapter(unitAdapter);
                unitSpinner.setOnSelectItemListener(new CustomSpinner.ItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long e) {
                        unitSpinner.dismissPopup();
                        // The position from the click indexes constructionUnits directly, so the
                        // adapter must show the list in the same order.
                        selectedUnit = constructionUnits.get(position);
                        unitSpinner.setText(selectedUnit.getConstructionUnitQc());
                    }
                });
            } else {
                selectedUnit = constructionUnits.get(0);
                unitSpinner.setText(selectedUnit.getConstructionUnitQc());
            }
        } else {
            ToastUtils.showShort(this, getString(com.alrebex.hdproject.r.R.string.no_construction));
        }

        // Online positions arrive later through a callback; local ones are read synchronously.
        if (isOnlinePosition) {
            loadPositions();
        } else {
            loadProblemItems();
        }
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void initData() {
        // Clearing the start date blanks its year, month and day parts, its stored value and the
        // text of both date fields.
        startDialog.setClearListener(() -> {
            startYear = "";
            startMonth = "";
            startDay = "";
            startTimeValue = "";
            startTimeText.setText("");
            endTimeText.setText("");
        });
        startDialog.setDateChangeListener((view, year, monthOfYear, dayOfMonth) -> {

            // The picked date is formatted as yyyy-MM-dd and split on "-" to get zero-padded year,
            // month and day strings for DateUtils3.compareDates; Calendar.MONTH is zero-based, so
            // the formatted month is one higher than the value set.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            String formatNgay = format.format(calendar.getTime());
            String[] data = TextUtils.split(formatNgay, "-");
            String startyear = data[0];
            String startmonth = data[1];
            String startday = data[2];
            startYear = startyear;
            startMonth = startmonth;
            startDay = startday;
            // The order check runs only once an end date exists; a positive compare result means
            // the start is after the end, and the pick is then rejected with a message instead of
            // being shown.
            if (!StringUtils.isEmpty(endTimeValue) && DateUtils3.compareDates(startYear, startMonth, startDay, endYear, endMonth, endDay) > 0) {
                showMessage("开始时间不能大于结束时间");
            } else {
                startTimeText.setText(formatNgay);
                startTimeValue = formatNgay;
            }
        });
        // Clearing the end date blanks its parts, its text and endTimeValue, so a later start pick
        // skips the order check.
        endDialog.setClearListener(() -> {
            endYear = "";
            endMonth = "";
            endDay = "";
            endTimeText.setText("");
            endTimeValue = "";
        });
        // Mirrors the start listener; the check runs only when a start value exists and rejects an
        // end date earlier than the start.
        endDialog.setDateChangeListener((view, year, monthOfYear, dayOfMonth) -> {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            String formatNgay = format.format(calendar.getTime());
            String[] data = TextUtils.split(formatNgay, "-");
            String endyear = data[0];
            String endmonth = data[1];
            String endday = data[2];
            endYear = endyear;
            endMonth = endmonth;
            endDay = endday;
            if (!StringUtils.isEmpty(startTimeValue) && DateUtils3.compareDates(startYear, startMonth, startDay, endYear, endMonth, endDay) > 0) {
                showMessage("开始时间不能大于结束时间");
            } else {
                endTimeText.setText(formatNgay);
                endTimeValue = formatNgay;
            }
        });
    }

    /**
     * Clears every visible criterion and selection, then rebuilds the unit list.
     */
    private void resetFilter() {
        startTimeText.setText("");
        endTimeText.setText("");
        selectedRoom = null;
        // An empty list is set here rather than null, so a submit straight after a reset sends an
        // empty room list.
        selectedRooms = new ArrayList<>();
        checkProject = null;
        projectClassify = null;
        roomNoText.setText("");
        unitSpinner.setText("");
        // The check item text is cleared before loadConstructionUnits runs so that the reload
        // takes the branch without check-item filtering.
        checkItemText.setText("");
        problemText.setText("");
        positionText.setText("");
        // loadConstructionUnits appends, so the old entries and selection are dropped first.
        constructionUnits.clear();
        selectedUnit = null;
        loadConstructionUnits();
        // Selection flags live on the shared QmRoom objects, so they must be cleared here or the
        // next room popup would show them still checked.
        clearSelectedRooms();
    }

    /**
     * Last accepted dates in yyyy-MM-dd form; the date listeners read them to decide whether to
     * compare start and end.
     */
    private String startTimeValue = "";
    private String endTimeValue = "";
    private String startYear;
    private String startMonth;
    private String startDay;
    private String endYear;
    private String endMonth;
    private String endDay;

    /**
     * Packs the current state into a FilterBean, returns it with RESULT_OK under "bean" and closes
     * the screen.
     */
    private void submitFilter() {
        // Holds at most one unit: the spinner's selection, if any.
        ArrayList<QmConstructionUnitInfo> units = new ArrayList<>();
        if (null != selectedUnit) {
            units.add(selectedUnit);
        }
        FilterBean bean = new FilterBean();
        // The level is mapped from the displayed label, not from problemItems: "重大" gives "01",
        // "一般" gives "02", any other label gives ""; when nothing was picked, setLevel is not
        // called at all.
        if (!TextUtils.isEmpty(problemText.getText())) {
            if (problemText.getText().equals("重大")) {
                bean.setLevel("01");
            } else if (problemText.getText().equals("一般")) {
                bean.setLevel("02");
            } else {
                bean.setLevel("");
            }

        }
        // When no room list is held, every room of the unit is sent.
        if (selectedRooms == null) {
            selectedRooms = new ArrayList<>();
            selectedRooms.addAll(rooms);
        }
        bean.setListQmRoom(selectedRooms);
        bean.setQmCheckProjectInfo(checkProject);
        bean.setQmProjectclassifyInfo(projectClassify);
        bean.setQmConstructionUnitInfos(units);
        // Dates are read from the text views, so each is either yyyy-MM-dd or empty.
        bean.setStartTime(startTimeText.getText().toString());
        bean.setEndTime(endTimeText.getText().toString());
        bean.setPosition(positionText.getText().toString().trim());
        Logger.debug("==============position is:" + positionText.getText().toString().trim());
        Intent intent = new Intent();
        intent.putExtra("bean", bean);
        setResult(RESULT_OK, intent);
        finish();
    }


    private ArrayList<QmRoom> selectedRooms = new ArrayList<>();
    protected QmRoom selectedRoom;

    /**
     * Does nothing when no rooms were loaded.
     */
    private void clearSelectedRooms() {
        if (rooms == null || rooms.isEmpty()) return;
        for (QmRoom room : rooms) {
            room.setSelect(false);
        }
    }

    /**
     * Appends units whose query depends on the check item, then always appends a "其他单位" entry with
     * an empty id.
     */
    private void loadConstructionUnits() {
        // With no check item chosen, units are queried with an empty last argument; otherwise with
        // "007", plus "014" when the chosen classification code is "0003".
        if (TextUtils.isEmpty(checkItemText.getText())) {
            constructionUnits.addAll(new QmConstructionUnitInfoMgr(this).queryUnitInfos("01", checkEntry.getProjectCode(), checkEntry.getQmBanId(), ""));
        } else {
            constructionUnits.addAll(new QmConstructionUnitInfoMgr(this).queryUnitInfos("01", checkEntry.getProjectCode(), checkEntry.getQmBanId(), "007"));
            if (projectClassify != null && !StringUtils.isEmpty(projectClassify.getProjectclassifycode())) {
                if (projectClassify.getProjectclassifycode().equals("0003")) {
                    constructionUnits.addAll(new QmConstructionUnitInfoMgr(this).queryUnitInfos("01", checkEntry.getProjectCode(), checkEntry.getQmBanId(), "014"));
                }
            }
            // Two queries can return the same unit, so duplicates by id are removed here; the
            // placeholder is added after this step and is not compared.
            removeDuplicateUnits(constructionUnits);
        }
        QmConstructionUnitInfo unit = new QmConstructionUnitInfo();
        unit.setConstructionUnitId("");
        unit.setConstructionUnitJc("其他单位");
        unit.setConstructionUnitQc("其他单位");
        constructionUnits.add(unit);
    }

    /**
     * Refills positions from the distinct positions stored by QmHouseCheckProblemMgr.
     */
    private void loadProblemItems() {
        QmHouseCheckProblemMgr mgr = new QmHouseCheckProblemMgr(this);
        positions.clear();
        positions.addAll(mgr.getDistinctPositions());
    }

    private QmCheckProjectInfo checkProject;
    private QmProjectclassifyInfo projectClassify;
    private QmHouseCheckProblemMgr problemMgr;
    /**
     * Created at field initialization, so initData can attach listeners before either dialog is
     * shown.
     */
    private SetDateSecondDialog startDialog = new SetDateSecondDialog();
    private SetDateSecondDialog endDialog = new SetDateSecondDialog();
    private QmConstructionUnitInfo selectedUnit;


    /**
     * Keeps the first occurrence of each unit id; j runs from the end so a removal never shifts an
     * index still to be visited. Example: ids A,B,A,C,B: i=0 removes index 2 giving A,B,C,B; i=1
     * removes index 3 giving A,B,C.
     */
    private void removeDuplicateUnits(List<QmConstructionUnitInfo> units) {
        if (units == null || units.isEmpty()) return;
        for (int i = 0; i < units.size() - 1; i++) {
            for (int j = units.size() - 1; j > i; j--) {
                if (units.get(j).getConstructionUnitId().equals(units.get(i).getConstructionUnitId())) {
                    units.remove(j);
                }
            }
        }
    }

    /**
     * Shows a checkable list under the room field and, on confirm, copies the checked rooms into
     * selectedRooms and roomNoText.
     */
    private void showRoomPopup(int FILTER_TYPE) {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_filter_room, null);

        ListView listView = (ListView) view.findViewById(R.id.lv_content);
        if (FILTER_TYPE_ROOM == FILTER_TYPE) {
            filterAdapter = new RoomSelectorAdapter(rooms, this, FILTER_TYPE);
        } else if (FILTER_TYPE_UNIT == FILTER_TYPE) {
            filterAdapter = new RoomSelectorAdapter(constructionUnits, this, FILTER_TYPE);
        }
        filterAdapter.setEntryInfo(checkEntry);
        if (null != filterAdapter) {
            listView.setAdapter(filterAdapter);
        }

        // The popup is focusable and outside-touchable with a background set, so a tap outside
        // dismisses it.
        filterPopup = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        filterPopup.setOutsideTouchable(true);
        filterPopup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        filterPopup.showAsDropDown(roomNoText);

        view.findViewById(R.id.tv_sure).setOnClickListener(view1 -> {
            // Reads the check flags from the adapter's items, which for the room type are the
            // objects in rooms.
            selectedRooms = filterSelectedRooms(filterAdapter.getItems());
            StringBuilder builder = new StringBuilder();
            // Each selected room becomes one line, "ban-unit-room name", in the room field.
            for (QmRoom room : selectedRooms) {
                builder.append(checkEntry.getBanDesc() + "-" +
                        checkEntry.getUnitDesc() + "-");
                builder.append(room.getZfjName());
                builder.append("\n");
            }
            roomNoText.setText(builder.toString());
            filterPopup.dismiss();
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(view1 -> filterPopup.dismiss());

        // The window is dimmed while the popup is open; the dismiss listener restores full opacity
        // whether the popup closes by confirm, cancel or an outside tap.
        setWindowAlpha(0.6f);
        filterPopup.setOnDismissListener(() -> {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 1.0f;
            getWindow().setAttributes(lp);
            roomNoText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.common_pulldown_n, 0);
            checkItemText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.common_pulldown_n, 0);
        });
    }

    /**
     * Returns a new list of the rooms whose select flag is set, in their original order.
     */
    private ArrayList<QmRoom> filterSelectedRooms(List<QmRoom> rooms) {
        ArrayList<QmRoom> selected = new ArrayList<>();
        for (QmRoom room : rooms) {
            if (room.isSelect()) {
                selected.add(room);
            }
        }
        return selected;
    }

    /**
     * Sets the alpha of the whole activity window, used to dim it behind the room popup.
     */
    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Accepts only the reply to the check-item request started in onClick, and only with
        // CheckItemActivity's result code 10004.
        if (requestCode == 10003 && 10004 == resultCode) {
            checkProject = (QmCheckProjectInfo) data.getSerializableExtra("qmcheck");
            projectClassify = (QmProjectclassifyInfo) data.getSerializableExtra("qmproject");
            // Shown as "classification>>check project"; loadConstructionUnits reads this text to
            // decide whether to filter by check item.
            checkItemText.setText(projectClassify.getProjectclassifydesc() + ">>" + checkProject.getCheckProjectdesc());
            //重新加载施工单位
            unitSpinner.setText("");
            // The units depend on the check item, so the old list and selection are discarded and
            // reloaded.
            constructionUnits.clear();
            selectedUnit = null;
            loadConstructionUnits();
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_start_time:
                // Each dialog is bound to its text field before being shown.
                startDialog.setTextView(startTimeText);
                startDialog.show(getFragmentManager(), "");
                break;
            case R.id.tv_end_time:
                endDialog.setTextView(endTimeText);
                endDialog.show(getFragmentManager(), "");
                break;
            case R.id.tv_fjno:
                showRoomPopup(FILTER_TYPE_ROOM);
                break;
            case R.id.tv_wtfj:
                problemText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.common_pulldown_s, 0);
                // The popup list is set up on every open, and binding sizes each row to at least
                // 70% of the screen width with 10dp padding.
                problemPopup.setupListPopup(R.layout.layout_listview, R.id.listview, R.layout.item_text, problemItems,
                        new ToolPopup.ListItemListener<SelectItem>() {
                            @Override
                            public void bindItem(ViewHolder holder, List<SelectItem> data, final int position) {
                                TextView textview = (TextView) holder.getView(android.support.v4.R.id.text);
                                textview.setGravity(Gravity.CENTER);
                                int px10 = UiUtils.dpToPx(10.0f);
                                textview.setMinWidth((int) (UiUtils.getScreenWidth(mContext) * 0.7));
                                textview.setPadding(px10, px10, px10, px10);
                                holder.setText4(android.support.v4.R.id.text, data.get(position).getStrDesc());
                            }

                            @Override
                            public boolean onItemEvent(boolean twoClick, AdapterView<?> parent, View view, final int position, long id) {
                                // Only the label is stored; submitFilter turns it back into a
                                // level code.
                                problemText.setText(problemItems.get(position).getStrDesc());
                                problemPopup.dismiss();
                                // Returns false after handling the tap.
                                return false;
                            }
                        }
                );
                problemPopup.showAsDropDown(findViewById(R.id.ll_layout_4));
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_reset:
                resetFilter();
                break;
            case R.id.tv_finish:
                submitFilter();
                break;
            case R.id.tv_jcx:
                // Request code 10003 is the value onActivityResult checks for.
                startActivityForResult(CheckItemActivity.createIntent(this, checkEntry), 10003);
                break;
            case R.id.tv_position:
                positionText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.common_pulldown_s, 0);
                // Shows whatever the positions list holds at click time, so an online request that
                // is still pending shows an empty or earlier list.
                positionPopup.setupListPopup(R.layout.layout_listview, R.id.listview, R.layout.item_text, positions,
                        new ToolPopup.ListItemListener<String>() {
                            @Override
                            public void bindItem(ViewHolder holder, List<String> data, final int position) {
                                TextView textview = (TextView) holder.getView(android.support.v4.R.id.text);
                                textview.setGravity(Gravity.CENTER);
                                int px10 = UiUtils.dpToPx(10.0f);
                                textview.setMinWidth((int) (UiUtils.getScreenWidth(mContext) * 0.7));
                                textview.setPadding(px10, px10, px10, px10);
                                holder.setText4(android.support.v4.R.id.text, data.get(position));
                            }

                            @Override
                            public boolean onItemEvent(boolean twoClick, AdapterView<?> parent, View view, final int position, long id) {
                                positionText.setText(positions.get(position));
                                positionPopup.dismiss();
                                return false;
                            }
                        }
                );
                positionPopup.showAsDropDown(findViewById(R.id.ll_position));
                break;
            default:
                break;
        }
    }

    /**
     * Requests positions for this project, ban, unit, acceptance and room; the callback clears the
     * list on any response and refills it only on success with non-empty data.
     */
    private void loadPositions() {
        HouseApi.fetchPositionInfo(checkEntry.getProjectCode(), banCode, unitNo,
                acceptanceId, roomNo, new CompletionCallback<PositionResponse>() {

                    @Override
                    public void onComplete(PositionResponse response) {
                        positions.clear();
                        if (response.isSuccess() && response.getData() != null) {

                            List<Position> positionList = response.getData();
                            if (positionList != null && positionList.size() > 0) {
                                for (Position position : positionList) {
                                    positions.add(position.getPosition());
                                }
                            }
                        }
                    }
                });
    }
}
