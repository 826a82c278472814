/*
 * Lists the room statuses of the bound unit, with a status filter popup, a reverse-order toggle
 * and two count tabs. refresh runs the database queries on ThreadPools' heavy pool, posts the
 * results back through UiUtils.postDelayed2, and then updateAdapter refills the shared list and
 * tab numbers. The loading flag keeps a new load or sort toggle from starting while one is in
 * progress; updateAdapter and onDetach clear it. showLoading and setRefreshEnabled cast the
 * context, so the host must be a PadHouseHoldNewActivity on pads and a HouseHoldNewActivity
 * otherwise.
 */
package com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.fragment;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.factory.ThreadPools;
import com.alrebex.roomacceptance.mgr.QmHouseHoldRoomStatusMgr;
import com.alrebex.roomacceptance.model.CheckEntryInfo;
import com.alrebex.roomacceptance.model.PhasesInfo;
import com.alrebex.roomacceptance.model.QmBanInfo;
import com.alrebex.roomacceptance.model.QmHouseHoldRoomStatus;
import com.alrebex.roomacceptance.model.QmUnitInfo;
import com.alrebex.roomacceptance.model.SelectItem;
import com.alrebex.roomacceptance.ui.common.base.ViewHolder;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.HouseHoldNewActivity;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.PadHouseHoldNewActivity;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.adapter.HouseholdRoomStatusAdapter;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.utils.HouseLoadDbUtils;
import com.alrebex.roomacceptance.util.ToolPopup;
import com.alrebex.roomacceptance.util.UiUtils;
import com.alrebex.roomacceptance.wiget.VzTabItemButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 房间部分的内容
 * 户交楼的主页内容
 */

public class HouseIndexHouseHoldFragment extends HouseBaseFragment implements View.OnClickListener {

    private LinearLayout statusBar; // 状态栏
    private VzTabItemButton allTab;
    private VzTabItemButton waitConfirmTab;
    private TextView problemStatusText;
    private ListView listView;

    /**
     * Passed to every status query and flipped by the ll_fjno click.
     */
    private boolean reverseOrder; // 是否倒序
    /**
     * Set to true in refresh before the background task is submitted. While it is true, both
     * refresh and the sort toggle return early.
     */
    private boolean loading;// 是否正在读取数据
    private ToolPopup filterPopup; // 状态选择Pop
    /**
     * An empty string means no status filter and is passed as the status to the query. Otherwise
     * it holds the code of the item picked in the popup.
     */
    private String problemFilter = ""; // 问题状态选择内容
    /**
     * Index 0 holds the total number of matching rooms and index 1 the count of rooms with status
     * "100". Both are written on the worker thread and read in updateAdapter on the main thread.
     */
    private int[] counts = {0, 0};

    private String searchKeyword;
    private List<QmHouseHoldRoomStatus> roomStatusList;
    private HouseholdRoomStatusAdapter roomAdapter;

    private QmHouseHoldRoomStatusMgr roomStatusMgr;
    private boolean pendingRefresh;


    @Override
    protected View createView() {

        View view = View.inflate(context, R.layout.fragment_household_index_household, null);
        listView = (ListView) findView(view, R.id.listView);
        statusBar = (LinearLayout) findView(view, R.id.ll_show_room_status_bar);
        allTab = (VzTabItemButton) findView(view, R.id.tv_all);
        problemStatusText = (TextView) findView(view, R.id.tv_problem_status);
        waitConfirmTab = (VzTabItemButton) findView(view, R.id.tv_wait_confirm);

        //延时绑定弹框控件的数据
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (filterPopup == null) {
                    filterPopup = new ToolPopup(context, statusBar.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
                    filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

                        @Override
                        public void onDismiss() {
                            // Dismissing the popup resets both header icons.
                            updateSortIcon();
                            ImageView iv_status = (ImageView) findView(rootView, R.id.iv_2);
                            iv_status.setImageResource(R.drawable.common_option_under);
                        }
                    });
                }
            }
        });

        return view;
    }

    public void updateSortIcon() {
        ImageView imageView = (ImageView) findView(rootView, R.id.iv_1);
        if (!reverseOrder) {
            imageView.setImageResource(R.drawable.icon_sort);
        } else {
            imageView.setImageResource(R.drawable.icon_sort);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Creates the manager and the list that refresh uses. This list object is the one the
        // adapter is built on, so later loads clear and refill it rather than replace it.
        roomStatusMgr = new QmHouseHoldRoomStatusMgr(context);
        roomStatusList = new ArrayList<QmHouseHoldRoomStatus>();
    }

    @Override
    protected void initData() {
        // 单据状态展示按钮
        rootView.findViewById(R.id.tv_wait_confirm).setOnClickListener(this);
        rootView.findViewById(R.id.tv_all).setOnClickListener(this);
        rootView.findViewById(R.id.ll_fjno).setOnClickListener(this);
        rootView.findViewById(R.id.ll_problem_status).setOnClickListener(this);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // i is the first visible position; the refresh gesture is enabled only at the very
                // top. Example: with i = 0 and the first row's top at -12, refresh is disabled;
                // with a top of 0, or no row at all, it is enabled.
                View firstVisibleItemView = absListView.getChildAt(i);
                setRefreshEnabled(i == 0 && (firstVisibleItemView == null || firstVisibleItemView.getTop() == 0));
            }
        });
    }

    @Override
    public void refresh() {
        // Without a unit, the list and counts are cleared synchronously and nothing runs in the
        // background.
        if (unitInfo != null) {
            if (loading) return;
            showLoading(true);
            loading = true;
            ThreadPools.getHeavyPool().execute(new Runnable() {

                @Override
                public void run() {
                    final List<QmHouseHoldRoomStatus> roomStatusList = new ArrayList<QmHouseHoldRoomStatus>();

                    // Codes are merged in pairs: choosing either 700 or 800 loads the 700 rows,
                    // then the 800 rows. Choosing 600 or 400 loads 600, then 400. Any other value
                    // is queried on its own.
                    if ("800".equals(problemFilter) || "700".equals(problemFilter)) {
                        roomStatusList.addAll(roomStatusMgr.queryStatusesByRoom(context, projectId, unitInfo.getUnitCode(), searchKeyword, "700", reverseOrder));
                        roomStatusList.addAll(roomStatusMgr.queryStatusesByRoom(context, projectId, unitInfo.getUnitCode(), searchKeyword, "800", reverseOrder));
                    } else if ("600".equals(problemFilter) || "400".equals(problemFilter)) {
                        roomStatusList.addAll(roomStatusMgr.queryStatusesByRoom(context, projectId, unitInfo.getUnitCode(), searchKeyword, "600", reverseOrder));
                        roomStatusList.addAll(roomStatusMgr.queryStatusesByRoom(context, projectId, unitInfo.getUnitCode(), searchKeyword, "400", reverseOrder));
                    } else {
                        roomStatusList.addAll(roomStatusMgr.queryStatusesByRoom(context, projectId, unitInfo.getUnitCode(), searchKeyword, problemFilter, reverseOrder));
                    }
                    // 全部
                    counts[0] = roomStatusMgr.queryStatusesByRoom(context, projectId, unitInfo.getUnitCode(), searchKeyword, "", reverseOrder).size();
                    // 待确认户数
                    counts[1] = HouseLoadDbUtils.countRooms(context, unitInfo.getUnitCode(), "100");

                    // With a 0 delay, the results are handed to the main thread. The local list
                    // shadows the field, so the field is reached through the outer-class name.
                    UiUtils.postDelayed2(new Runnable() {

                        @Override
                        public void run() {
                            HouseIndexHouseHoldFragment.this.roomStatusList.clear();
                            HouseIndexHouseHoldFragment.this.roomStatusList.addAll(roomStatusList);
                            updateAdapter();
                            showLoading(false);
                        }
                    }, 0);
                }
            });
        } else {
            roomStatusList.clear();
            counts[0] = 0;
            counts[1] = 0;
            updateAdapter();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the flag on detach so that a later attach can load again even if the worker's
        // post never completes.
        loading = false;
    }

    private void updateAdapter() {
        // This is the end of every load, so the guard is released here.
        loading = false;
        // The adapter is created once, bound to roomStatusList; later loads only notify it.
        if (roomAdapter != null) {
            roomAdapter.notifyDataSetChanged();
        } else {
            roomAdapter = new HouseholdRoomStatusAdapter(context, roomStatusList);
            listView.setAdapter(roomAdapter);
        }

        // 全部
        allTab.setNumber(counts[0], true);
        // 待确认
        waitConfirmTab.setNumber(counts[1], true);
    }

    @Override
    public void bindInfo(String project_id, CheckEntryInfo checkEntryInfo, PhasesInfo phasesInfo, QmBanInfo banInfo, QmUnitInfo qmUnitInfo) {
        setInfo(project_id, checkEntryInfo, phasesInfo, banInfo, qmUnitInfo);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 单据状态展示按钮
            case R.id.tv_wait_confirm:
                // Both host types are checked, passing 2 for the wait-confirm tab and 1 below for
                // the all tab.
                if (context instanceof HouseHoldNewActivity) {
                    ((HouseHoldNewActivity) context).switchFragment(2);
                }
                if (context instanceof PadHouseHoldNewActivity) {
                    ((PadHouseHoldNewActivity) context).showFragment(2);
                }
                break;
            case R.id.tv_all:
                if (context instanceof HouseHoldNewActivity) {
                    ((HouseHoldNewActivity) context).switchFragment(1);
                }
                if (context instanceof PadHouseHoldNewActivity) {
                    ((PadHouseHoldNewActivity) context).showFragment(1);
                }
                break;
            case R.id.ll_problem_status:
                // 点击了进度来过滤列表
                if (unitInfo == null) return;
                // Status items are recounted on each open. If there is no unit or the list is
                // empty, no popup is shown.
                final List<SelectItem> statusItems = roomStatusMgr.countStatusItems(context, unitInfo.getUnitCode(), projectId);
                if (statusItems == null || statusItems.size() == 0) return;
                filterPopup.setupListPopupWithButton(R.layout.item_listview_and_button_view, R.id.listview,
                        R.layout.item_text, statusItems, true,
                        new ToolPopup.ListItemListener<SelectItem>() {
                            @Override
                            public void bindItem(ViewHolder vh, List<SelectItem> itemList, int position) {
                                TextView view = (TextView) vh.getView(android.support.v4.R.id.text);
                                view.setGravity(Gravity.CENTER);
                                int padding = UiUtils.dpToPx(10.0F);
                                view.setMinWidth((int) (UiUtils.getScreenWidth(context) * 0.7));
                                view.setPadding(padding, padding, padding, padding);
                                // Each row reads as the description followed by the item's object
                                // in parentheses.
                                vh.setText4(android.support.v4.R.id.text, itemList.get(position).getStrDesc() + "(" + itemList.get(position).getObj().toString() + ")");
                            }

                            @Override
                            public boolean onItemEvent(boolean b, AdapterView parent, View view, int position, long id) {
                                // Picking an item stores its code as the filter, reloads, and
                                // closes the popup. The first item restores the default "房间状态"
                                // label instead of showing its own text.
                                problemFilter = statusItems.get(position).getStrCode();
                                refresh();
                                filterPopup.dismiss();
                                if (position == 0) {
                                    problemStatusText.setText("房间状态");
                                } else {
                                    problemStatusText.setText(statusItems.get(position).getStrDesc() + "(" + statusItems.get(position).getObj().toString() + ")");
                                }
                                return true;
                            }
                        });
                ImageView iv_status = (ImageView) findView(rootView, R.id.iv_2);
                iv_status.setImageResource(R.drawable.common_option_under);
                // The popup drops down under the status bar and takes the width measured at the
                // first layout.
                filterPopup.showAsDropDown(statusBar);
                break;
            // 倒序
            case R.id.ll_fjno:
                // Ignored while a load runs, so that the order flag matches the load in progress.
                if (loading) return;
                reverseOrder = !reverseOrder;
                updateSortIcon();
                refresh();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list reloads every time the fragment resumes.
        refresh();
    }

    public void showLoading(boolean show) {
        // UiUtils.isBetaOrFinalPad decides which host class the context is cast to.
        if (UiUtils.isBetaOrFinalPad(context)) {
            ((PadHouseHoldNewActivity) context).setRefreshing(show);
        } else {
            ((HouseHoldNewActivity) context).setRefreshing(show);
        }
    }

    public void setRefreshEnabled(boolean enabled) {
        if (UiUtils.isBetaOrFinalPad(context)) {
            ((PadHouseHoldNewActivity) context).setRefreshEnabled(enabled);
        } else {
            ((HouseHoldNewActivity) context).setSwipeEnabled(enabled);
        }
    }
}
