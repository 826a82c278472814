/*
 * Drives the pad screen for household acceptance. It swaps three tab fragments into one container
 * and binds each to the phase, building and unit chosen in the side selector. It also runs a
 * chained sync that hands this activity to HouseProblemSyncUtils as its SyncResultCallback. The 同步
 * button sets syncProblemsPending and starts a room sync, and onResult reads the two pending flags
 * to start the next step: rooms, then unit problems, then room status. After every result onResult
 * refreshes the current fragment. The chosen phase, building and unit are saved as a UserOperation
 * when the page is destroyed and read back through getInitialSelection.
 */
package com.alrebex.roomacceptance.ui.yszdsystem.moblie.house;

import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.factory.FragmentCache;
import com.alrebex.roomacceptance.listener.StateCallback;
import com.alrebex.roomacceptance.mgr.QmBanInfoMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.PhasesInfo;
import com.alrebex.roomacceptance.model.QmBanInfo;
import com.alrebex.roomacceptance.model.QmUnitInfo;
import com.alrebex.roomacceptance.model.UserOperation;
import com.alrebex.roomacceptance.ui.common.CommonPadBaseActivity;
import com.alrebex.roomacceptance.ui.common.base.VzBaseDrawerLayoutFragment;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.fragment.HouseBaseFragment;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.fragment.HouseIndexHouseHoldFragment;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.fragment.HouseIndexStatusFragment;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.fragment.HouseIndexWaitConfirmFragment;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.fragment.HouseRightViewFragment;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.utils.HouseProblemSyncUtils;
import com.alrebex.roomacceptance.util.NetworkUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.UiUtils;
import com.alrebex.roomacceptance.wiget.AutoSwipeRefreshLayout;
import com.alrebex.roomacceptance.wiget.MyDialog;
import com.alrebex.roomacceptance.wiget.SyncSelectPopup;

import java.util.ArrayList;
import java.util.List;

/**
 * 分户验收flagment页面
 */
public class PadHouseHoldNewActivity extends CommonPadBaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener,StateCallback, HouseProblemSyncUtils.SyncResultCallback{

    /**
     * Pull-to-refresh container looked up in refreshData; pulling calls onRefresh, and fragments
     * can drive it through setRefreshing and setRefreshEnabled.
     */
    private AutoSwipeRefreshLayout refreshLayout;
    /**
     * Shared by both sync paths. syncUnitRooms always replaces it with a new loading dialog, while
     * syncUnitProblems creates one only when none exists, so a problem sync chained after a room
     * sync hands the same dialog on.
     */
    private MyDialog loadingDialog;

    /**
     * Header tabs for TAB_STATUS and TAB_HOUSEHOLD, whose selected state marks the shown tab;
     * onSelectionChanged treats a null leftTab as the views not being looked up yet.
     */
    private View leftTab;
    private View rightTab;

    /**
     * Maps each TAB_* index to its fragment class and is filled in initData. showFragment,
     * onSelectionChanged, onResult and onRefresh all look fragments up through it. currentIndex
     * starts at -1 so that the first showFragment(TAB_STATUS) differs from it and runs.
     */
    private FragmentCache<HouseBaseFragment> fragmentCache;
    // 当前Fragment的索引
    private int currentIndex = -1;

    /**
     * Built once in initData with this activity as listener and three labelled options.
     */
    private SyncSelectPopup syncSelectPopup;

    /**
     * Indexes registered in fragmentCache and passed to showFragment. Only the first two have
     * header tabs.
     */
    public static final int TAB_STATUS = 0; // 户验收状态
    public static final int TAB_HOUSEHOLD = 1; // 户验收
    public static final int TAB_WAIT_CONFIRM = 2; // 待确认

    @Override
    protected void refreshData() {
        super.refreshData();
        setRightContentLayoutWithParams(R.layout.layout_house_index_pad_right_content_view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        refreshLayout = (AutoSwipeRefreshLayout) findViewById(R.id.refresh_root);
        leftTab = findViewById(R.id.tv_house_left);
        rightTab = findViewById(R.id.tv_house_right);
        setDrawerEnabled(false);
    }

    @Override
    protected void initData() {
        super.initData();

        titleBar.setTitleText("分户验收");
        // 刷新控件
        refreshLayout.setColorSchemeResources(R.color.main_red);
        refreshLayout.setProgressBackgroundColorSchemeColor(UiUtils.getColor2(R.color.white));

        //重新同步
        TextView resetBut = new TextView(mContext);
        resetBut.setText("同步");
        resetBut.setGravity(Gravity.CENTER);
        resetBut.setTextSize(15);
        resetBut.setPadding(0,15,0,15);
        resetBut.setTextColor(UiUtils.getColor2(R.color.selector_textcolor_black_white));
        resetBut.setBackgroundResource(R.drawable.land_normal_bg);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(20, 0, 20, 0);
        resetBut.setLayoutParams(layoutParams);
        setCommonLeftBottomView(resetBut);

        // The null check keeps the existing popup if initData runs again.
        if (syncSelectPopup == null) {
            syncSelectPopup = new SyncSelectPopup(this);
            syncSelectPopup.setListener(this);
            syncSelectPopup.setFirstTextRes(R.string.syn_main_data);
            syncSelectPopup.setSecondTextRes(R.string.syn_problem);
            syncSelectPopup.setThirdTextRes(R.string.syn_ys_data);
        }
        resetBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before onShow so that, once the room sync succeeds, onResult chains on to
                // the problem sync.
                syncProblemsPending = true;
                onShow();
            }
        });
        //fragment
        fragmentCache = new FragmentCache<>();
        fragmentCache.register(TAB_STATUS, HouseIndexStatusFragment.class);
        fragmentCache.register(TAB_HOUSEHOLD, HouseIndexHouseHoldFragment.class);
        fragmentCache.register(TAB_WAIT_CONFIRM, HouseIndexWaitConfirmFragment.class);
        showFragment(TAB_STATUS);
    }

    /**
     * Chain state read in onResult. syncProblemsPending means a problem sync follows the current
     * success, and syncRoomsPending means a room-status sync follows. Both are cleared on any
     * failure and at the end of the chain.
     */
    boolean syncProblemsPending = false;
    boolean syncRoomsPending = false;

    /**
     * Does nothing when the index is already shown, so tapping the active tab does not rebuild it.
     * Otherwise it replaces the container content with that fragment, tagged by its class name.
     * bindInfo runs right after commit, before the scheduled transaction executes, so the fragment
     * holds the current selection when it attaches.
     */
    public void showFragment(int index) {
        if (currentIndex != index) {
            currentIndex = index;
            HouseBaseFragment newFragment = fragmentCache.getFragment(currentIndex);
            FragmentTransaction beginTransaction = getSupportFragmentManager()
                    .beginTransaction();
            beginTransaction.replace(R.id.house_root_fragment, newFragment, newFragment.getClass().getName());
            beginTransaction.commit();
            newFragment.bindInfo(zflExtra, checkEntry, phasesInfo, qmBanInfo, qmUnitInfo);

            // Only the two header tabs are marked; TAB_WAIT_CONFIRM leaves the tab selection as it
            // was.
            if (index == TAB_STATUS) {
                leftTab.setSelected(true);
                rightTab.setSelected(false);

            } else if (index == TAB_HOUSEHOLD) {
                rightTab.setSelected(true);
                leftTab.setSelected(false);
            }

        }
    }


    @Override
    protected void initListeners() {
        super.initListeners();
        leftTab.setOnClickListener(this);
        // Matches the TAB_STATUS default shown by initData.
        leftTab.setSelected(true);
        rightTab.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
    }


    @Override
    public void onClick(View v) {
        // Left shows index 0 (TAB_STATUS) and right shows index 1 (TAB_HOUSEHOLD). Setting the
        // selection here as well covers the case where showFragment returns early for the tab
        // already shown.
        switch (v.getId()) {

            case R.id.tv_house_left:
                showFragment(0);
                leftTab.setSelected(true);
                rightTab.setSelected(false);
                break;
            case R.id.tv_house_right:
                showFragment(1);
                rightTab.setSelected(true);
                leftTab.setSelected(false);
                break;
        }
    }

    @Override
    protected void onPageResume() {

    }

    @Override
    public void onRightBtnClick(View view, String viewTag, int p1, int p2) {
        // Without a unit nothing happens. Otherwise the drawer fragment from createFragment is
        // filtered by zflExtra, the project code and the unit code before the drawer opens.
        if (qmUnitInfo != null) {
            ((HouseRightViewFragment) getFragment()).setFilter(zflExtra, checkEntry.getProjectCode(), qmUnitInfo.getUnitCode());
            toggleDrawer(true);
        }
    }

    @Override
    protected VzBaseDrawerLayoutFragment createFragment() {
        // onRightBtnClick relies on this type when it casts getFragment().
        return new HouseRightViewFragment();
    }

    @Override
    protected void onPageDestroy() {
        // Creates a UserOperation if none was loaded. An empty string is written for any level not
        // chosen, so getInitialSelection can restore what was picked.
        if (userOperation == null) {
            userOperation = new UserOperation(zflExtra, UserSession.getUserId(mContext));
        }

        userOperation.setProjectCode(checkEntry.getProjectCode());
        userOperation.setPhasesCode(phasesInfo == null ? "" : phasesInfo.getPhasesCode());
        userOperation.setBanCode(qmBanInfo == null ? "" : qmBanInfo.getBanCode());
        userOperation.setUnitCode(qmUnitInfo == null ? "" : qmUnitInfo.getUnitCode());
        saveUserOperation(userOperation);
    }

    @Override
    protected void onBackClick() {
        finish();
    }

    @Override
    protected void onSelectionChanged(PhasesInfo curPhasesInfo, QmBanInfo curBanInfo, QmUnitInfo curUnitInfo) {
        // The leftTab check skips selection events that arrive before refreshData. The current
        // fragment is rebound with the passed-in selection rather than the fields, then refreshed.
        if (leftTab != null) {
            fragment.onDrawerOpen();
            fragmentCache.getFragment(currentIndex).bindInfo(zflExtra, checkEntry, curPhasesInfo, curBanInfo, curUnitInfo);
            fragmentCache.getFragment(currentIndex).refresh();
        }
    }

    @Override
    protected String[] getInitialSelection() {
        // Returns phase, building and unit codes in that order from the saved operation for this
        // zflExtra, project and user, or three nulls when nothing was saved.
        userOperation = createUserOperation(zflExtra, checkEntry.getProjectCode(), UserSession.getUserId(mContext));
        if (userOperation != null) {
            return new String[]{userOperation.getPhasesCode(), userOperation.getBanCode(), userOperation.getUnitCode()};
        }
        return new String[]{null, null, null};
    }

    @Override
    protected String[] getRightButtonText() {
        // This screen adds no right-hand buttons.
        return new String[0];
    }

    @Override
    protected void onSyncProject() {
        // Syncs all problems of the unit with no building or room filter, and stays silent when no
        // unit is chosen.
        if (qmUnitInfo != null) {
            syncUnitProblems(UserSession.getUserId(mContext), qmUnitInfo.getUnitCode(), null, null);
        }
    }

    @Override
    protected void onSyncRoom() {
        // Same room sync as onShow, but does nothing instead of warning when no phase is chosen.
        if (phasesInfo != null) {

            List<QmBanInfo> qmBanInfos = new QmBanInfoMgr(mContext).queryByPhasesCode(phasesInfo.getPhasesCode());
            if (qmBanInfos != null && qmBanInfos.size() > 0) {
                List<String>  banCodes = new ArrayList<>();
                for (QmBanInfo qmBanInfo : qmBanInfos) {
                    // Only buildings tagged "1" are sent. If the phase has buildings but none
                    // match, the sync still runs with an empty list.
                    if (qmBanInfo.getTag().equals("1")) {
                        banCodes.add(qmBanInfo.getBanCode());
                    }
                }
                syncUnitRooms(UserSession.getUserId(mContext), banCodes);
            }
        }
    }

    /**
     * 同步问题
     */
    public void syncUnitProblems(final String operatorId, final String unitNo, String banCode, final List<String> roomNoList) {
        // Phase, building and unit must all be chosen, checked in that order, and a toast names
        // the first gap. banCode and roomNoList are passed straight through; every caller here
        // passes null for both.
        if (phasesInfo == null) {
            ToastUtils.showShort(mContext, "项目不存在分期数据");
            return;
        }
        if (qmBanInfo == null) {
            ToastUtils.showShort(mContext, "分期不存在楼栋数据");
            return;
        }
        if (qmUnitInfo == null) {
            ToastUtils.showShort(mContext, "楼栋不存在单元数据");
            return;
        }
        // Reuses a dialog left from an earlier sync, such as the one syncUnitRooms opened when
        // this sync is the chain's second step.
        if (loadingDialog == null) {
            loadingDialog = MyDialog.showLoading(mContext, "正在同步问题...", false, null);
        }

        HouseProblemSyncUtils.syncProblems(loadingDialog, mContext, zflExtra, operatorId, unitNo, banCode, roomNoList, this);
    }

    public void syncUnitRooms(final String operatorId, final List<String> banCodes) {
        // Checks the same three preconditions as syncUnitProblems, but only the phase's project
        // code and the unit code are sent.
        if (phasesInfo == null) {
            ToastUtils.showShort(mContext, "项目不存在分期数据");
            return;
        }
        if (qmBanInfo == null) {
            ToastUtils.showShort(mContext, "分期不存在楼栋数据");
            return;
        }
        if (qmUnitInfo == null) {
            ToastUtils.showShort(mContext, "楼栋不存在单元数据");
            return;
        }
        loadingDialog = MyDialog.showLoading(mContext, "正在同步房间数据", false, null);
        HouseProblemSyncUtils.syncRooms(loadingDialog, mContext,operatorId, phasesInfo.getProjectCode(), banCodes, qmUnitInfo.getUnitCode(), this);

    }



    @Override
    public void onResult(final boolean success, final String message) {
        // Posted through UiUtils.postDelayed2 with zero delay. Trace for the sync button: the room
        // sync succeeds with syncProblemsPending set, so onHide syncs problems. That succeeds with
        // syncRoomsPending set, so onReset syncs room status. That succeeds with neither flag set,
        // so its message is toasted.
        UiUtils.postDelayed2(new Runnable() {
            @Override
            public void run() {

                if (success) {
                    if (syncProblemsPending) {
                        syncProblemsPending = false;
                        syncRoomsPending = true;

                        onHide();

                    } else if (syncRoomsPending) {
                        syncRoomsPending = false;

                        syncRoomsPending = false;
                        onReset();
                    } else {
                        syncProblemsPending = false;
                        syncRoomsPending = false;

                        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();

                    }
                } else {
                    syncProblemsPending = false;
                    syncRoomsPending = false;

                    // On failure a null message shows no toast.
                    if (message != null) {
                        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                    }
                }
                // Runs after every result, success or failure, so the drawer fragment is notified
                // and the current tab reloads whatever has synced so far.
                fragment.onDrawerOpen();
                fragmentCache.getFragment(currentIndex).refresh();
            }
        }, 0);
    }

    /**
     * 重新同步
     */
    @Override
    public void onShow() {
        // First step of the chain: it collects the phase's buildings tagged "1" and syncs their
        // rooms. With no phase chosen it only warns, and with no buildings it starts nothing.
        if (phasesInfo != null) {

            List<QmBanInfo> qmBanInfos = new QmBanInfoMgr(mContext).queryByPhasesCode(phasesInfo.getPhasesCode());
            if (qmBanInfos != null && qmBanInfos.size() > 0) {
                List<String>  banCodes = new ArrayList<>();
                for (QmBanInfo qmBanInfo : qmBanInfos) {
                    if (qmBanInfo.getTag().equals("1")) {
                        banCodes.add(qmBanInfo.getBanCode());
                    }
                }
                syncUnitRooms(UserSession.getUserId(mContext), banCodes);
            }
        } else {
            ToastUtils.showShort(mContext, "请选择分期");
        }
    }

    @Override
    public void onHide() {
        // Second chain step, and also the pull-to-refresh action on the status tab.
        if (qmUnitInfo == null) {
            ToastUtils.showShort(mContext, "请选择单元");
        } else {
            syncUnitProblems(UserSession.getUserId(mContext), qmUnitInfo.getUnitCode(), null, null);
        }
    }

    @Override
    public void onReset() {
        // Third chain step, and also the pull-to-refresh action on other tabs. It passes no
        // loading dialog and uses userId rather than the session lookup.
        if (qmUnitInfo == null) {
            ToastUtils.showShort(mContext, "请选择单元");
        } else {

            HouseProblemSyncUtils.syncRoomStatusByUnit(mContext, zflExtra, userId, qmUnitInfo.getUnitCode(),this);
        }
    }

    /**
     * 设置刷新状态
     */
    public void setRefreshing(boolean refresh) {
        refreshLayout.setRefreshing(refresh);
    }

    public void setRefreshEnabled(boolean enable) {
        // A disabled SwipeRefreshLayout ignores the pull gesture, so onRefresh cannot fire.
        refreshLayout.setEnabled(enable);
    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        // When offline or with no unit chosen, it shows the no-network text in both cases and only
        // reloads the current fragment. Otherwise index 0 syncs problems and any other index syncs
        // room status. With no chain running, onResult then toasts the result message.
        if (!NetworkUtils.isConnected(mContext) || qmUnitInfo == null) {
            ToastUtils.showLong(mContext, mContext.getString(R.string.no_network));
            fragmentCache.getFragment(currentIndex).refresh();
        } else {
            if (currentIndex == 0) {
                onHide();
            } else {
                onReset();
            }
        }
    }
}
