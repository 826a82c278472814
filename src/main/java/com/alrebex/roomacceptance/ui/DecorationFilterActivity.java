/*
 * Lets the user build a problem filter (severity level, rooms, check item and construction unit)
 * and returns it to the calling screen as a FilterBean. The filter type in the launching intent
 * fixes which rooms are queried once in initData. The check item is picked in CheckItemActivity
 * and comes back through onActivityResult, and each such change or a reset clears and reloads the
 * construction-unit list, because which units are queried depends on the check item. Rooms are
 * picked in a popup that stores selection flags on the QmRoom objects themselves. submitFilter
 * packs the current state into the result intent and finishes.
 */
package com.alrebex.roomacceptance.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.PopupTextAdapter;
import com.alrebex.roomacceptance.adapter.RoomSelectorAdapter;
import com.alrebex.roomacceptance.mgr.QmConstructionUnitInfoMgr;
import com.alrebex.roomacceptance.mgr.QmReViewDetailMgr;
import com.alrebex.roomacceptance.model.CheckEntryInfo;
import com.alrebex.roomacceptance.model.FilterBean;
import com.alrebex.roomacceptance.model.QmCheckProjectInfo;
import com.alrebex.roomacceptance.model.QmConstructionUnitInfo;
import com.alrebex.roomacceptance.model.QmProjectclassifyInfo;
import com.alrebex.roomacceptance.model.QmRoom;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.workface.BaseDecorationActivity;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.workface.CheckItemActivity;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.UiUtils;
import com.alrebex.roomacceptance.util.ViewUtils2;
import com.alrebex.roomacceptance.wiget.CustomSpinner;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DecorationFilterActivity extends BaseDecorationActivity
        implements View.OnClickListener {

    private TextView resetText;
    private TextView saveText;
    private CustomSpinner spinnerLevel;
    private CustomSpinner spinnerCheckItem;
    private CustomSpinner spinnerConstruction;
    private TextView roomText;
    private LinearLayout bottomLayout;
    /**
     * Filter types passed in the "type" extra; initData uses them to choose which room types are
     * queried.
     */
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;
    private List<QmRoom> rooms;
    private QmConstructionUnitInfo selectedUnit;
    /**
     * Stays null until the room popup is confirmed; a null or empty list means every room when the
     * filter is submitted.
     */
    private ArrayList<QmRoom> selectedRooms; // 选中的房间
    private List<QmConstructionUnitInfo> constructionUnits;
    private PopupWindow filterPopup;
    private QmCheckProjectInfo checkProject;
    private QmProjectclassifyInfo projectClassify;

    /**
     * Read from the intent in initViews and defaults to TYPE_ONE when the extra is absent.
     */
    private int filterType;// 过滤类别
    private String pendingText;
    public CheckEntryInfo entryInfo;

    /**
     * Builds the launching intent; the "type" and "checkEntryInfo" keys must match the ones read
     * in initViews.
     */
    public static Intent createIntent(Activity activity, int type,
                                      CheckEntryInfo checkEntryInfo) {
        Intent intent = new Intent(activity, DecorationFilterActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("checkEntryInfo", checkEntryInfo);
        return intent;
    }

    /**
     * Display names for the level spinner; submitFilter maps "重大" to code "01" and any other
     * chosen name to "02".
     */
    private String[] levelNames = { "一般", "重大" };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentLayout(R.layout.activity_decoration_filter);
        initViews();
        initData();
    }

    private void initViews() {
        // entryInfo has to be read here, before initData runs, because every room and
        // construction-unit query uses its IDs.
        filterType = getIntent().getIntExtra("type", TYPE_ONE);
        entryInfo = (CheckEntryInfo) getIntent().getSerializableExtra(
                "checkEntryInfo");

        resetText = (TextView) findView(R.id.tv_save_clear);
        saveText = (TextView) findView(R.id.tv_save);
        bottomLayout = (LinearLayout) findViewById(R.id.ioclude_bottom);
        roomText = (TextView) findView(R.id.cs_filter_room);
        spinnerCheckItem = (CustomSpinner) findView(R.id.cs_filter_jcx);
        spinnerConstruction = (CustomSpinner) findView(R.id.cs_filter_construction);
        spinnerLevel = (CustomSpinner) findView(R.id.cs_filter_level);
        titleBar.setTitle(getString(R.string.problem_filter));
        titleBar.setIvMenuVisibility(View.GONE);// 收齐侧拉栏
        titleBar.setIvSyncVisibility(View.GONE);// 同步
        // On tablets the title-bar reset and confirm texts replace the bottom button bar, which is
        // hidden.
        if (UiUtils.isTablet(this)) {
            titleBar.setmTvReferVisibility(View.VISIBLE);
            titleBar.setmTvTopClearVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
        }
        titleBar.setmTvTopClearText(getString(R.string.reset));
        titleBar.setmTvTopClearOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetFilter();
            }
        });
        titleBar.setmTvReferText(getString(R.string.sure));
        // The listener is set on the whole title bar, so a click anywhere on it submits the
        // filter.
        titleBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitFilter();
            }
        });
        resetText.setText(getString(R.string.filter_reset));
        saveText.setText(getString(R.string.sure));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewUtils2.dpToPx(this, 150),
                ViewGroup.LayoutParams.MATCH_PARENT);
        resetText.setLayoutParams(layoutParams);
        resetText.setOnClickListener(this);
        saveText.setOnClickListener(this);
    }

    /**
     * 重置
     */
    private void resetFilter() {
        // Order matters: the check-item text is cleared before loadConstructionUnits runs, so the
        // reload takes the branch for an empty check item.
        room = null;
        selectedRooms = null;
        roomText.setText("");
        checkProject = null;
        projectClassify = null;
        spinnerCheckItem.setText("");
        spinnerLevel.setText("");
        spinnerConstruction.setText("");
        // loadConstructionUnits only appends, so the list is cleared first to keep old units from
        // piling up.
        constructionUnits.clear();
        selectedUnit = null;
        loadConstructionUnits();
        // Room selection lives on the shared QmRoom objects, so the flags must be cleared or the
        // next popup would show the old choices as checked.
        clearRoomSelection();
    }

    /**
     * 清空选中的房间
     */
    private void clearRoomSelection() {
        if (rooms != null && !rooms.isEmpty()) {
            Iterator<QmRoom> iterator = rooms.iterator();
            while (iterator.hasNext()) {
                iterator.next().setSelect(false);
            }
        }
    }

    private void initData() {
        rooms = new ArrayList<QmRoom>();
        constructionUnits = new ArrayList<QmConstructionUnitInfo>();
        reviewDetailMgr = new QmReViewDetailMgr(this);
        // Each type queries different room type codes for the unit in entryInfo; for any other
        // filterType, rooms stays the empty list created above.
        switch (filterType) {
            case TYPE_ONE:
                rooms = reviewDetailMgr
                        .listRoomsByTypes("07",
                                entryInfo.getQmUnitId(),
                                new int[] { 10, 11, 12 });
                break;
            case TYPE_TWO:
                rooms = reviewDetailMgr.listRoomsByTwoTypes("07",
                        entryInfo.getQmUnitId(), 11, 5, new int[] { 1 });
                break;
            case TYPE_THREE:
                rooms = reviewDetailMgr.listRoomsByTypes("07",
                        entryInfo.getQmUnitId(), new int[] { 3, 4 });
                break;
        }

        roomText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRoomPopup(TYPE_ONE);
            }
        });
        (spinnerCheckItem)
                .setmOnSpinnerClickListener(new CustomSpinner.SpinnerClickListener() {
                    @Override
                    public void onSpinnerClick() {
                        // The result comes back in onActivityResult under request code 10003.
                        startActivityForResult(CheckItemActivity
                                        .createIntent(DecorationFilterActivity.this,
                                                entryInfo),
                                10003);
                    }
                });

        (spinnerLevel).setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, android.R.id.text1,
                levelNames));
        (spinnerLevel)
                .setOnSelectItemListener(new CustomSpinner.ItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        spinnerLevel.setText(levelNames[position]);
                        spinnerLevel.dismissPopup();
                    }
                });

        // Runs after the check-item spinner is set up and while its text is still empty, so the
        // first load uses the empty-code query.
        loadConstructionUnits();

        if (constructionUnits != null && !constructionUnits.isEmpty()) {
            // With several units the user picks one from a dropdown; with exactly one it is
            // selected right away; with none a toast is shown and selectedUnit stays null.
            if (constructionUnits.size() > 1) {
                PopupTextAdapter<QmConstructionUnitInfo> adapter = new PopupTextAdapter<QmConstructionUnitInfo>(
                        DecorationFilterActivity.this, constructionUnits,
                        3);
                (spinnerConstruction).setAdapter(adapter);
                (spinnerConstruction).setmOnSpinnerClickListener(null);
                (spinnerConstruction)
                        .setOnSelectItemListener(new CustomSpinner.ItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent,
                                                    View view, int position, long id) {
                                (spinnerConstruction).dismissPopup();
                                // position indexes constructionUnits directly, so the list must
                                // stay in the same order the adapter shows.
                                selectedUnit = constructionUnits.get(position);
                                (spinnerConstruction).setText(selectedUnit
                                        .getConstructionUnitQc());
                            }
                        });
            } else {
                selectedUnit = constructionUnits.get(0);
                (spinnerConstruction).setText(selectedUnit
                        .getConstructionUnitQc());
            }
        } else {
            ToastUtils.showShort(DecorationFilterActivity.this,
                    getString(R.string.no_construction));
        }
    }

    /**
     * Appends units to constructionUnits without clearing it; callers clear it first. With no
     * check item chosen it queries with an empty code; otherwise it queries with "007", adds the
     * "014" units when the chosen classification code is "0003", and then removes repeats, since
     * both queries can return the same unit.
     */
    private void loadConstructionUnits() {
        if (TextUtils.isEmpty((spinnerCheckItem).getText())) {
            constructionUnits.addAll(new QmConstructionUnitInfoMgr(this)
                    .queryUnitInfos("01", entryInfo.getProjectCode(),
                            entryInfo.getQmBanId(), ""));
        } else {
            constructionUnits.addAll(new QmConstructionUnitInfoMgr(this)
                    .queryUnitInfos("01", entryInfo.getProjectCode(),
                            entryInfo.getQmBanId(), "007"));
            if (projectClassify != null
                    && !StringUtils.isEmpty(projectClassify
                    .getProjectclassifycode())
                    && projectClassify.getProjectclassifycode().equals(
                    "0003")) {
                constructionUnits
                        .addAll(new QmConstructionUnitInfoMgr(this)
                                .queryUnitInfos("01",
                                        entryInfo.getProjectCode(),
                                        entryInfo.getQmBanId(), "014"));
            }
            removeDuplicateUnits(constructionUnits);
        }
    }

    /**
     * 去除重复的施工单位
     */
    private void removeDuplicateUnits(List<QmConstructionUnitInfo> list) {
        if (list != null && !list.isEmpty()) {
            for (int i = 0; i < list.size() - 1; i++) {
                for (int j = list.size() - 1; j > i; j--) {
                    if (list.get(j).getConstructionUnitId()
                            .equals(list.get(i).getConstructionUnitId())) {
                        list.remove(j);
                    }
                }
            }
        }
    }

    /**
     * A new popup and adapter are built on every call; TYPE_ONE lists the rooms loaded in initData
     * and TYPE_TWO lists the construction units. In this class it is only called with TYPE_ONE.
     */
    private void showRoomPopup(int type) {
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.activity_filter_room, null);
        ListView roomList = (ListView) contentView
                .findViewById(R.id.lv_content);
        if (TYPE_ONE == type) {
            roomAdapter = new RoomSelectorAdapter(rooms, this, type);
        } else if (TYPE_TWO == type) {
            roomAdapter = new RoomSelectorAdapter(constructionUnits, this,
                    type);
        }


        roomAdapter.setEntryInfo(entryInfo);
        if (roomAdapter != null) {
            roomList.setAdapter(roomAdapter);
        }
        // The popup is focusable and closes on an outside touch; it needs a background drawable to
        // receive those touches.
        filterPopup = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        filterPopup.setOutsideTouchable(true);
        filterPopup.setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.WHITE));

        filterPopup.showAsDropDown(roomText);
        View sureTv = contentView.findViewById(R.id.tv_sure);
        sureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the flags from the adapter's items. Each confirmed room becomes one line
                // of the form "building-unit-room", built from the entry's building and unit
                // descriptions and the room name.
                selectedRooms = getSelectedRooms(roomAdapter.getItems());// 选中的房间
                StringBuilder builder = new StringBuilder();
                for (QmRoom qmRoom : selectedRooms) {
                    builder.append(entryInfo.getBanDesc()+"-"+entryInfo.getUnitDesc()+"-");
                    builder.append(qmRoom.getZfjName());
                    builder.append("\n");
                }
                roomText.setText(builder.toString());
                filterPopup.dismiss();
            }
        });

        View cancelTv = contentView.findViewById(R.id.tv_cancel);
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterPopup.dismiss();
            }
        });
        // Dims the activity while the popup is open; the dismiss listener below sets alpha back to
        // 1.0 whatever closed the popup, whether confirm, cancel or an outside touch.
        setWindowAlpha(0.6f);
        filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * Returns a new list of the rooms whose selection flag is set, in their original order, or an
     * empty list if none is set. The parameter hides the field of the same name, and the field is
     * left untouched here.
     */
    private ArrayList<QmRoom> getSelectedRooms(List<QmRoom> rooms) {
        ArrayList<QmRoom> selectedRooms = new ArrayList<QmRoom>();
        for (QmRoom qmRoom : rooms) {
            if (qmRoom.isSelect()) {
                selectedRooms.add(qmRoom);
            }
        }
        return selectedRooms;
    }

    /**
     * 设置屏幕透明度
     */
    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the 10003 request with result code 10004 carries the "qmcheck" and "qmproject"
        // extras; any other result is ignored.
        if (requestCode == 10003
                && 10004 == resultCode) {
            checkProject = (QmCheckProjectInfo) data
                    .getSerializableExtra("qmcheck");
            projectClassify = (QmProjectclassifyInfo) data
                    .getSerializableExtra("qmproject");
            (spinnerCheckItem).setText(projectClassify.getProjectclassifydesc() + ">>"
                    + checkProject.getCheckProjectdesc());
            (spinnerConstruction).setText("");
            // Units chosen for the previous check item may not apply, so the list and the
            // selection are dropped and loaded again.
            constructionUnits.clear();
            selectedUnit = null;
            loadConstructionUnits();
        }
    }

    @Override
    public void onClick(View v) {
        // Handles the bottom-bar buttons; the title-bar versions call the same two methods.
        switch (v.getId()) {
            case R.id.tv_save:
                submitFilter();
                break;
            case R.id.tv_save_clear:
                resetFilter();
                break;
        }
    }

    private void submitFilter() {
        // Holds at most one unit, the selected one, or none when no unit was chosen.
        ArrayList<QmConstructionUnitInfo> qmConstructionUnitInfos = new ArrayList<QmConstructionUnitInfo>();
        if (selectedUnit != null) {
            qmConstructionUnitInfos.add(selectedUnit);
        }
        FilterBean bean = new FilterBean();
        if (!TextUtils.isEmpty((spinnerLevel).getText())) {
            bean.setLevel((spinnerLevel).getText()
                    .equals("重大") ? "01"
                    : "02");
        }
        // With no rooms confirmed, every loaded room is used. The list is assigned to the field,
        // so it is still set if this method runs again.
        if (selectedRooms == null || selectedRooms.isEmpty()) {
            selectedRooms = new ArrayList<QmRoom>();
            selectedRooms.addAll(rooms);
        }
        // Compares counts only. Example: 12 loaded and 3 picked gives false; nothing picked gives
        // 12 of 12 and true, and with no rooms loaded 0 equals 0 also gives true.
        if (selectedRooms.size() == rooms.size()) {
            bean.setAll(true);
        } else {
            bean.setAll(false);
        }
        bean.setListQmRoom(selectedRooms);
        bean.setQmCheckProjectInfo(checkProject);
        bean.setQmProjectclassifyInfo(projectClassify);
        bean.setQmConstructionUnitInfos(qmConstructionUnitInfos);
        Intent intent = new Intent();
        intent.putExtra("bean", bean);
        // The caller reads the FilterBean from the "bean" extra.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the drawer stays locked even if something unlocked it while the
        // activity was in the background.
        if (drawerLayout != null) {
            // 1: drawer locked closed
            drawerLayout.setDrawerLockMode(1);
        }
    }

    /**
     * Created in initData and used only there to query rooms.
     */
    private QmReViewDetailMgr reviewDetailMgr;
    /**
     * Replaced each time the room popup opens; the popup's confirm handler reads selections from
     * whichever adapter is current.
     */
    RoomSelectorAdapter roomAdapter = null;
}
