/*
 * Runs a tablet screen where the user narrows a cascade of phase, then one or more buildings, then
 * a unit, and shows one of two fragments in a shared container, switched by a tab bar. onCreate
 * builds things in a fixed order: views and the first tab, then adapters and the last saved
 * operation, then the restored selection. Picking a level resets everything below it through
 * refreshLevel. refreshTexts then redraws the labels and asks both fragments to reload. The phase,
 * building and unit codes are saved per zfl code and user on every pause, and read back on the
 * next create.
 */
package com.alrebex.roomacceptance.ui.yszdsystem.moblie.workface;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.listener.StateCallback;
import com.alrebex.roomacceptance.fragment.DecoZxgzFragment;
import com.alrebex.roomacceptance.fragment.PadDecoProblemFragment;
import com.alrebex.roomacceptance.fragment.PadDecoZxgmFragment;
import com.alrebex.roomacceptance.mgr.CheckEntryInfoMgr;
import com.alrebex.roomacceptance.mgr.PhasesInfoMgr;
import com.alrebex.roomacceptance.mgr.QmBanInfoMgr;
import com.alrebex.roomacceptance.mgr.QmUnitInfoMgr;
import com.alrebex.roomacceptance.mgr.UserOperationMgr;
import com.alrebex.roomacceptance.mgr.UserPresionInfoMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.CheckEntryInfo;
import com.alrebex.roomacceptance.model.PhasesInfo;
import com.alrebex.roomacceptance.model.QmBanInfo;
import com.alrebex.roomacceptance.model.QmUnitInfo;
import com.alrebex.roomacceptance.model.UserOperation;
import com.alrebex.roomacceptance.model.UserPressionInfo;
import com.alrebex.roomacceptance.ui.CheckoutTerminalActivity;
import com.alrebex.roomacceptance.ui.common.photo.BanListAdapter;
import com.alrebex.roomacceptance.ui.common.photo.UnitListAdapter;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.ViewUtils2;
import com.alrebex.roomacceptance.util.DialogHelper;
import com.alrebex.roomacceptance.wiget.ListViewChild;
import com.alrebex.roomacceptance.wiget.SyncSelectPopup;

import java.util.ArrayList;
import java.util.List;

/**
 * 精工细装  验收指导系统
 */
public class PadDecorationActivity extends BaseDecorationActivity implements View.OnClickListener, StateCallback{
    private FragmentManager fragmentManager;
    /**
     * Created lazily by selectTab the first time its tab is chosen, then hidden or shown. It stays
     * null until then, so every caller checks for null first.
     */
    private PadDecoProblemFragment problemFragment3;
    private PadDecoZxgmFragment zxgmFragment;

    private TextView phaseText;//分期
    private TextView banText;//楼栋
    private TextView unitText;//单元

    /**
     * Both adapters are bound to the same list objects for their whole life (unitList and
     * selectedBans). Those lists are only changed in place with clear and addAll, so the adapters
     * keep seeing current data.
     */
    private UnitListAdapter unitAdapter;
    private BanListAdapter banAdapter;

    /**
     * 单元数据
     */
    private List<QmUnitInfo> unitList;

    private LinearLayout tabLayout;//标签栏

    private ListViewChild banListView;//楼栋
    private ListView unitListView;//单元

    /**
     * Last saved phase, building and unit codes for this zfl code and user. It is loaded in
     * submitOrComplete, read by restoreState, and replaced by saveUserOperation.
     */
    private UserOperation userOperation;

    /**
     * Filled by restoreState from the user's permission records. loadPhases treats null as "no
     * phases".
     */
    private List<CheckEntryInfo> checkEntryList;

    private SyncSelectPopup syncMenu;
    private List<UserPressionInfo> pressionInfos;
    /**
     * Buildings ticked in the multi-choice dialog, or the single restored building. The first
     * entry is the one treated as banInfo.
     */
    private List<QmBanInfo> selectedBans = new ArrayList<>();//已选中楼栋

    /**
     * The extra keys here must match the ones onCreate reads back. The CheckEntryInfo is read with
     * getSerializableExtra.
     */
    public static Intent createIntent(Context context,
                                      CheckEntryInfo checkEntryInfo,
                                      String zflCode){
        Intent intent = new Intent(context, PadDecorationActivity.class);
        intent.putExtra("checkEntryInfo", checkEntryInfo);
        intent.putExtra("zfl", zflCode);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkEntryInfo = (CheckEntryInfo) getIntent().getSerializableExtra("checkEntryInfo");
        zflCode = getIntent().getStringExtra("zfl");
        // The content layout must be inflated before refreshFragments looks up views.
        // refreshFragments must run before submitOrComplete binds adapters to the list views it
        // finds. restoreState comes last because it needs unitList, the adapters and
        // userOperation.
        addContentLayout(R.layout.activity_pad_decoration);
        refreshFragments();
        submitOrComplete();
        uploadPendingPhotos();
    }

    @Override
    public void onUploadComplete() {
        // The problem fragment only reloads floors once both a phase and a unit are chosen. The
        // second fragment reloads whenever it exists.
        if (problemFragment3 != null && phasesInfo != null && unitInfo != null) {
            problemFragment3.loadFloors();
        }

        if (zxgmFragment != null) {
            zxgmFragment.loadData();
        }
    }

    private void uploadPendingPhotos() {
        restoreState();
    }

    private void submitOrComplete() {
        syncMenu = new SyncSelectPopup(this);
        syncMenu.setListener(this);
        syncMenu.setFirstTextRes(R.string.syn_main_data);
        syncMenu.setSecondTextRes(R.string.syn_problem);
        syncMenu.setThirdTextRes(R.string.syn_ys_data);

        // banListView and unitListView were assigned in refreshFragments, so this method must run
        // after it.
        banAdapter = new BanListAdapter(mContext, selectedBans);
        banListView.setAdapter(banAdapter);

        unitList = new ArrayList<>();
        unitAdapter = new UnitListAdapter(mContext, unitList);
        unitListView.setAdapter(unitAdapter);

        //选中单元
        unitAdapter.setListener(new UnitListAdapter.OnUnitSelectListener() {
            @Override
            public void onItemSelected(int position) {
                unitInfo = unitList.get(position);
                // The unit's id is stored as the unit key here, while restoreState stores the unit
                // code instead.
                checkEntryInfo.setQmUnitId(unitInfo.getId());
                checkEntryInfo.setUnitDesc(unitInfo.getUnitDesc());
                refreshTexts();
            }
        });

        //选择楼栋
        banAdapter.setListener(new BanListAdapter.OnBanSelectListener() {
            @Override
            public void onItemSelected(int position) {
                // The position indexes selectedBans, the list the ban adapter was built on.
                // refreshLevel(2) then keeps this building and reloads its units, defaulting to
                // the first one.
                banInfo = selectedBans.get(position);
                checkEntryInfo.setQmBanId(banInfo.getBanCode());
                checkEntryInfo.setBanDesc(banInfo.getBanDesc());
                refreshLevel(2);
            }
        });

        // Looks up the latest saved operation by zfl code and current user id. restoreState, which
        // runs next in onCreate, depends on this value.
        userOperation = userOperationMgr.findLatestOperation(
                new UserOperation(zflCode, UserSession.getUserId(this)));
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to this activity makes both fragments reload their data for the current
        // selection.
        onUploadComplete();
    }

    private void refreshFragments() {
        fragmentManager = getSupportFragmentManager();

        titleBar.setIvMenuVisibility(View.GONE);
        titleBar.setIvSyncVisibility(View.GONE);
        titleBar.setTvPendingVisibility(View.GONE);
        titleBar.setTitle(getString(R.string.ys_zxgzm_yj));

        phaseText = findView(R.id.tv_phase);
        banText = findView(R.id.tv_ban);
        unitText = findView(R.id.tv_unit);
        tabLayout = findView(R.id.ll_tab_decoration);

        // tabLayout and fragmentManager are assigned above, and selectTab needs both. This creates
        // the problem fragment as the first visible tab.
        selectTab(R.id.tv_wtzg);

        banListView = findView(R.id.left_ban_list);
        unitListView = findView(R.id.left_unit_list);
        findViewById(R.id.tv_syn_room).setOnClickListener(this);
        findViewById(R.id.tv_wtzg).setOnClickListener(this);
        findViewById(R.id.tv_zxgzm).setOnClickListener(this);
        phaseText.setOnClickListener(this);
        banText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Repeated fast taps are dropped before any dialog or query runs.
        if (ViewUtils2.isFastClick()) return;

        switch (v.getId()) {
            case R.id.tv_syn_room://同步数据
                reloadData();
                break;

            case R.id.tv_phase://分期
                // Returns an empty list when checkEntryList is null, so the dialog then has no
                // items.
                final List<PhasesInfo> phases = loadPhases();
                List<String> phaseNames = new ArrayList<>();
                for (PhasesInfo phase : phases) {
                    phaseNames.add(phase.getPhasesDesc());
                }
                DialogHelper.showListDialog(mContext,
                        phaseNames.toArray(new String[0]),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // A new phase goes through refreshLevel(1). That picks the phase's
                                // first building and that building's first unit, replacing earlier
                                // choices.
                                phasesInfo = phases.get(which);
                                refreshLevel(1);
                            }
                        }, "请选择分期", null);
                break;

            case R.id.tv_ban://楼栋
                // Buildings are queried by phase code, so a phase must be chosen first.
                if (phasesInfo == null) {
                    Toast.makeText(mContext, "请选择分期！", Toast.LENGTH_SHORT).show();
                    break;
                }
                final List<QmBanInfo> banList = new QmBanInfoMgr(mContext).queryAnyByPhasesCode(phasesInfo.getPhasesCode());
                List<String> list1 = new ArrayList<>();
                for (QmBanInfo info : banList){
                    list1.add(info.getBanDesc());
                }
                // Starts all unticked. The confirm handler below reads only this array to learn
                // the user's choices.
                final boolean[] checked = new boolean[list1.size()];
                DialogHelper.showMultiChoiceDialog(mContext,
                        list1.toArray(new String[0]),
                        checked,
                        new DialogInterface.OnMultiChoiceClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which, boolean isChecked) {

                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Rebuilds the selection from the ticks. For example, with three
                                // buildings and ticks [false, true, true], selectedBans becomes
                                // the second and third buildings and banInfo the second. Ticking
                                // none sets banInfo to null.
                                selectedBans.clear();
                                for(int i = 0; i < checked.length; i++){
                                    if(checked[i] == true) selectedBans.add(banList.get(i));
                                }
                                if(selectedBans.size() > 0) {
                                    banInfo = selectedBans.get(0);
                                }
                                else {
                                    banInfo = null;
                                }
                                // selectedUnitCodes ends up holding just the first chosen
                                // building's code, or nothing when none was ticked.
                                selectedUnitCodes.clear();
                                if (banInfo != null)
                                    selectedUnitCodes.add(banInfo.getBanCode());
                                refreshLevel(2);
                            }
                        }, "请选择楼栋", null);
                break;

            case R.id.tv_wtzg://问题整改
                selectTab(R.id.tv_wtzg);
                break;

            case R.id.tv_zxgzm:
                selectTab(R.id.tv_zxgzm);
                break;

            default:
                break;
        }
    }

    /**
     * 根据Id选中tab
     *
     * @param id
     */
    private void selectTab(int id) {
        // Clears the selected state of every tab child first, so only the tapped tab shows as
        // selected.
        int childCount = tabLayout.getChildCount();
        View selectedView = null;
        for (int i = 0; i < childCount; i++) {
            selectedView = tabLayout.getChildAt(i);
            if (selectedView != null)
                selectedView.setSelected(false);
        }

        selectedView = findViewById(id);
        selectedView.setSelected(true);
        // Hides both fragments, then adds or shows only the chosen one. Each fragment is added to
        // fl_decoration at most once and reused after that.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        switch (id) {
            case R.id.tv_wtzg:
                if (problemFragment3 == null) {
                    problemFragment3 = PadDecoProblemFragment.newInstance5();
                    transaction.add(R.id.fl_decoration, problemFragment3);
                } else {
                    transaction.show(problemFragment3);
                }
                break;

            case R.id.tv_zxgzm:
                if (zxgmFragment == null) {
                    zxgmFragment = PadDecoZxgmFragment.newInstance6();
                    transaction.add(R.id.fl_decoration, zxgmFragment);
                } else {
                    transaction.show(zxgmFragment);
                }
                break;
        }

        transaction.commit();
    }

    private void hideFragments(FragmentTransaction transaction) {
        if (problemFragment3 != null) {
            transaction.hide(problemFragment3);
        }

        if (zxgmFragment != null) {
            transaction.hide(zxgmFragment);
        }
    }

    /**
     * Phases come from the project of the entry passed in the intent, with false and "3" as fixed
     * arguments.
     */
    private List<PhasesInfo> loadPhases() {
        //空判断
        if (checkEntryList == null) {
            return new ArrayList<>();
        }

        PhasesInfoMgr phasesInfoMgr = new PhasesInfoMgr(this);
        return phasesInfoMgr.listByUserProjectType(checkEntryInfo.getProjectCode(), false, "3");
    }

    /**
     * 刷新分期、楼栋、单元级别的数据
     *
     * @param downToOperate
     */
    public void refreshLevel(int downToOperate) {//入参：从那个级别开始刷新
        // The cases have no break and fall through. Level 1 resets the building to the phase's
        // first one, then runs level 2 to reload units. Level 2 alone keeps banInfo and reloads
        // only its units. Any other value skips straight to the shared steps below.
        switch (downToOperate) {
            case 1://选择分期
                banInfo = null;
                if (phasesInfo != null) {
                    QmBanInfoMgr mgr = new QmBanInfoMgr(mContext);
                    List<QmBanInfo> banInfos = mgr.queryAnyByPhasesCode(phasesInfo.getPhasesCode());
                    if (banInfos != null && banInfos.size() > 0) {
                        banInfo = banInfos.get(0);
                        //默认 选中显示
                        selectedUnitCodes.clear();
                        selectedUnitCodes.add(banInfo.getBanCode());
                    }
                }
            // Example: a phase with buildings A and B under refreshLevel(1) sets banInfo to A,
            // loads A's units and picks the first. If A has no units, unitInfo stays null and a
            // toast appears.
            case 2:
                unitInfo = null;
                unitList.clear();
                if (banInfo != null) {
                    unitList.addAll(new QmUnitInfoMgr(mContext).listByBanCode(banInfo.getBanCode()));
                    if (unitList != null && unitList.size() > 0) {
                        unitInfo = unitList.get(0);
                    } else {
                        ToastUtils.showShort(this, getString(R.string.unit_no_qunit));
                    }
                }
                // unitList was changed in place, so the adapter must be told to redraw.
                unitAdapter.notifyDataSetChanged();
            default:
        }

        // Only non-null selections update the entry's descriptions, so a cleared level keeps its
        // previous description on checkEntryInfo.
        if (banInfo != null) {
            checkEntryInfo.setBanDesc(banInfo.getBanDesc());
        }

        if (unitInfo != null) {
            checkEntryInfo.setUnitDesc(unitInfo.getUnitDesc());
        }

        refreshTexts();
    }

    /**
     * 刷新分期、楼栋、单元的文字信息
     */
    private void refreshTexts() {
        // Enforces the cascade: no phase means no building, and no building means no unit. The
        // labels can therefore never show a child without its parent.
        if (phasesInfo == null) {
            banInfo = null;
        }
        if (banInfo == null) {
            unitInfo = null;
        }
        banAdapter.notifyDataSetChanged();
        unitAdapter.notifyDataSetChanged();
        phaseText.setText(phasesInfo == null ? "分期：" : "分期：" + phasesInfo.getPhasesDesc());
        banText.setText(banInfo == null ? "楼栋：" : "楼栋：" + banInfo.getBanDesc());
        unitText.setText(unitInfo == null ? "单元：" : "单元：" + unitInfo.getUnitDesc());

        // Every selection change ends here, so both fragments reload after any phase, building or
        // unit pick.
        onUploadComplete();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving on every pause means the next create restores the latest selection.
        saveUserOperation();
    }

    /**
     * 保存用户操作
     */
    private void saveUserOperation() {
        if (checkEntryInfo != null) {
            String userId = UserSession.getUserId(this);
            // The old record for this zfl code and user is deleted before saving, which leaves one
            // record per pair.
            userOperationMgr.deleteByZflAndUserId(zflCode, userId);
            String phaseCode = phasesInfo == null ? "" : phasesInfo.getPhasesCode();
            // The building code is taken from the selected unit, not from banInfo. It is saved
            // empty whenever no unit is selected, even if a building is.
            String banCode = unitInfo == null ? "" : unitInfo.getBanCode();
            String unitCode = unitInfo == null ? "" : unitInfo.getUnitCode();
            userOperation = UserOperationMgr.createOperation(zflCode,
                    checkEntryInfo.getCompanyCode(),
                    checkEntryInfo.getProjectCode(),
                    phaseCode, banCode, unitCode, null, null, null, userId);
            userOperationMgr.saveOperation(userOperation);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The drawer, if there is one, stays closed and cannot be opened while this screen is
        // shown.
        if (drawerLayout != null) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    /**
     * 根据已保存的用户操作恢复上次状态
     */
    private void restoreState() {
        //分期数据
        pressionInfos = new UserPresionInfoMgr(this).findByCurrentUserAndType(CheckoutTerminalActivity.pageType);
        // Entries come from the current user's permission records for
        // CheckoutTerminalActivity.pageType. loadPhases later checks this list.
        checkEntryList = new CheckEntryInfoMgr(this).findByUserPressions(pressionInfos);

        // With a saved operation, the phase whose code equals the saved code is restored. Without
        // one, the project's first phase is used. Neither happens when the user has no entries.
        if (userOperation != null) {//上一次有操作
            if (checkEntryList.size() > 0) {
                PhasesInfoMgr phasesInfoMgr = new PhasesInfoMgr(this);
                List<PhasesInfo> phasesInfoList = phasesInfoMgr.listByProjectCode(checkEntryInfo.getProjectCode());
                if (phasesInfoList != null) {
                    for (int i = 0; i < phasesInfoList.size(); i++) {
                        if (phasesInfoList.get(i).getPhasesCode().equals(userOperation.getPhasesCode())) {
                            phasesInfo = phasesInfoList.get(i);
                            break;
                        }
                    }
                }
            }
        } else {//没有操作过默认选中第一个
            if (checkEntryList != null && checkEntryList.size() > 0) {
                phasesInfo = new PhasesInfoMgr(this).findFirstByProject(checkEntryInfo.getProjectCode());
            }
        }

        //查找数据库中对应的完整路径数据
        List<QmBanInfo> banInfos = null;
        if (phasesInfo != null) {
            QmBanInfoMgr banInfoMgr = new QmBanInfoMgr(this);
            banInfos = banInfoMgr.queryAnyByPhasesCode(phasesInfo.getPhasesCode());
        }

        //楼栋
        if (phasesInfo != null && userOperation != null && userOperation.getBanCode() != null) {
            // Looks for the saved building code among the phase's buildings. On a match, the local
            // list is cut down to that one building.
            for (int i = 0; i < banInfos.size(); i++) {
                QmBanInfo info = banInfos.get(i);
                if (info.getBanCode().equals(userOperation.getBanCode())) {
                    banInfo = info;
                    banInfos.clear();
                    banInfos.add(banInfo);
                    break;
                }
            }
        }

        //单元数据
        int unitPos = 0;
        // Units are loaded by the saved building code whether or not that building matched above.
        // unitPos stays 0 unless the saved unit code is found.
        if (phasesInfo != null && userOperation != null) {
            unitList.clear();
            unitList.addAll(new QmUnitInfoMgr(this).listByBanCodeMap(userOperation.getBanCode()));
            // Without a saved unit code, unitInfo is left unset and the adapter highlight stays at
            // position 0.
            if (userOperation.getUnitCode() != null)
                for (int i = 0; i < unitList.size(); i++) {
                    QmUnitInfo info = unitList.get(i);
                    if (info.getUnitCode().equals(userOperation.getUnitCode())) {
                        unitInfo = info;
                        unitPos = i;
                        break;
                    }
                }
        }

        //默认数据
        if (banInfo != null) {
            // The restored building is written to the entry and becomes the only code in
            // selectedUnitCodes. It is also added to selectedBans.
            if (unitAdapter != null) {
                unitAdapter.setSelectedPosition(unitPos);
                unitAdapter.notifyDataSetChanged();
            }

            //默认赋值
            checkEntryInfo.setBanDesc(banInfo.getBanDesc());
            checkEntryInfo.setQmBanId(banInfo.getBanCode());

            //默认选中
            selectedUnitCodes.clear();
            selectedUnitCodes.add(banInfo.getBanCode());
            // Adds the building without clearing selectedBans first.
            selectedBans.add(banInfo);
            banAdapter.notifyDataSetChanged();
        }

        // restoreState does not call refreshTexts, so each label is set directly here. A level
        // with an empty description keeps its original text.
        if (phasesInfo != null && !TextUtils.isEmpty(phasesInfo.getPhasesDesc())) {
            phaseText.setText("分期：" + phasesInfo.getPhasesDesc());
            //默认赋值
            checkEntryInfo.setPhasesDesc(phasesInfo.getPhasesDesc());
        }

        if (banInfo != null && !TextUtils.isEmpty(banInfo.getBanDesc())) {
            banText.setText(String.format("楼栋：%s", banInfo.getBanDesc()));
            //默认赋值
            checkEntryInfo.setQmBanId(banInfo.getBanCode());
        }

        if (unitInfo != null && !TextUtils.isEmpty(unitInfo.getUnitDesc())) {
            unitText.setText(String.format("单元：%s", unitInfo.getUnitDesc()));

            //默认赋值
            checkEntryInfo.setUnitDesc(unitInfo.getUnitDesc());
            // Restoring a unit stores its unit code as the unit key, unlike the unit click
            // handler, which stores the id.
            checkEntryInfo.setUnitinfo1(unitInfo.getUnitinfo1());
            checkEntryInfo.setQmUnitId(unitInfo.getUnitCode());
        }
    }

    @Override
    public void onShow() {
        // Delegates to the inherited loadUnitData.
        loadUnitData();
    }

    @Override
    public void onHide() {
        if (problemFragment3 != null) {
            // onHide and onDataLoaded both just ask the problem fragment to refresh, if it has
            // been created.
            problemFragment3.onDataRefreshed();
        }
    }

    @Override
    public void onDataLoaded() {
        if (problemFragment3 != null) {
            problemFragment3.onDataRefreshed();
        }
    }

    @Override
    public void onReset() {
        // Casting null to DecoZxgzFragment selects the syncZxgzmData overload that takes that
        // type.
        syncZxgzmData((DecoZxgzFragment) null);
    }

    @Override
    public void onTransferConfirmed() {
        // Switches to the problem tab first, which creates the fragment if needed, so the null
        // check below then passes.
        selectTab(R.id.tv_wtzg);
        if (problemFragment3 != null) {
            problemFragment3.selectAllTab();
        }
    }
}
