/*
 * Hosts two fragments, problem rectification and rectification-trace management, in one frame,
 * switched by a row of tab views or a RadioGroup. The user picks a phase, building and unit
 * through BuildUnitActivity. onActivityResult copies the pick into the base-class fields and
 * checkEntryInfo, labels the header, and onUploadComplete tells both fragments to reload. The last
 * selection per zfl code and user is looked up on create through findLatestOperation and rewritten
 * on every pause. The sync popup reports its events through the StateCallback methods, which
 * trigger photo download prompts, data loads or a tab reset.
 */
package com.alrebex.roomacceptance.ui.yszdsystem.moblie.workface;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.fragment.DecoProblemFragment;
import com.alrebex.roomacceptance.fragment.DecoZxgzFragment;
import com.alrebex.roomacceptance.listener.StateCallback;
import com.alrebex.roomacceptance.mgr.UserOperationMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.CheckEntryInfo;
import com.alrebex.roomacceptance.model.PhasesInfo;
import com.alrebex.roomacceptance.model.QmBanInfo;
import com.alrebex.roomacceptance.model.QmUnitInfo;
import com.alrebex.roomacceptance.model.UserOperation;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.ViewUtils2;
import com.alrebex.roomacceptance.wiget.SyncSelectPopup;
import com.alrebex.roomacceptance.wiget.Title;

/**
 * 整改轨迹管理
 */
public class DecorationActivity extends BaseDecorationActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, StateCallback {
    /**
     * The zfl code travels under "ZFL" and the entry under "checkentryinfo", as onCreate reads
     * them.
     */
    public static Intent createIntent(Context context, CheckEntryInfo checkEntryInfo, String zectionFegment) {
        Intent intent = new Intent(context, DecorationActivity.class);
        intent.putExtra("checkentryinfo", checkEntryInfo);
        intent.putExtra("ZFL", zectionFegment);
        return intent;
    }

    /**
     * Read in onCreate and replaced with a fresh record in refreshFragments on every pause.
     */
    public UserOperation userOperation;

    private TextView companyNameText;
    private Title titleBar6;
    private RadioGroup tabGroup;
    private FragmentManager fragmentManager;
    private LinearLayout tabLayout;

    private SyncSelectPopup syncMenu;

    public static final int REQUEST_BUILD_UNIT = 100;
    /**
     * Equals 101. BuildUnitActivity returns this value as a literal, so the two must stay equal.
     */
    public static final int RESULT_BUILD_UNIT = REQUEST_BUILD_UNIT + 1;

    private DecoProblemFragment problemFragment2;


    private DecoZxgzFragment zxgzFragment2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkEntryInfo = (CheckEntryInfo) getIntent().getSerializableExtra("checkentryinfo");
        zflCode = getIntent().getStringExtra("ZFL");
        addContentLayout(R.layout.decoration_activity);

        // Needs zflCode, read just above, to look up this user's latest saved operation for that
        // code.
        userOperation = userOperationMgr.findLatestOperation(new UserOperation(zflCode, UserSession.getUserId(this)));
        initViews();
        // Runs after initViews, which creates syncMenu.
        initSyncMenu();
    }

    private void initViews() {
        tabGroup = (RadioGroup) findView(R.id.rg_tab);
        titleBar6 = (Title) findViewById(R.id.title);

        companyNameText = (TextView) findViewById(R.id.cs_company_name);
        fragmentManager = getSupportFragmentManager();


        companyNameText.setOnClickListener(this);
        findViewById(R.id.decoration_title).setOnClickListener(this);
        tabGroup.setOnCheckedChangeListener(this);

        syncMenu = new SyncSelectPopup(this);
        syncMenu.setListener(this);

        titleBar6.setIvMenuVisibility(View.GONE);
        titleBar6.setIvSyncVisibility(View.GONE);
        titleBar6.setTitle(getString(R.string.ys_zxgzm_yj));
        findViewById(R.id.tv_wtzg).setOnClickListener(this);
        findViewById(R.id.tv_zxgzm).setOnClickListener(this);
        tabLayout = (LinearLayout) findView(R.id.ll_tab_decoration);
        // Opens the problem rectification tab at start by running the same path as a tap.
        onClick(findViewById(R.id.tv_wtzg));
        findView(R.id.ivInputprompt).setOnClickListener(this);

    }

    private void initSyncMenu() {
        syncMenu.setFirstTextRes(R.string.syn_main_data);
        syncMenu.setSecondTextRes(R.string.syn_problem);
        syncMenu.setThirdTextRes(R.string.syn_ys_data);
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick())
            return;
        switch (v.getId()) {
            case R.id.cs_company_name: //选择楼栋单元
                // The pick comes back in onActivityResult under REQUEST_BUILD_UNIT.
                startActivityForResult(BuildUnitActivity.createIntent(this, checkEntryInfo), REQUEST_BUILD_UNIT);
                break;
            case R.id.decoration_title:
                reloadData();
                break;
            case R.id.ivInputprompt:
                // Shows a fixed help message about what the sync button covers.
                CustomDialogHelper.showMessageDialog(mContext, getString(R.string.title), "同步按钮包含同步房间数量、问题描述、问题照片，其中问题照片可分开同步，由于数量较多，建议使用各楼层后面的下载按钮同步照片");
                break;
            case R.id.tv_wtzg:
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
     * Takes a view id, not an index. Fragments are created and added only on first use and
     * afterwards just shown or hidden, so each keeps its state across tab switches. The
     * transaction hides every existing fragment first, so only the chosen one stays visible.
     */
    private void selectTab(int clickPosition) {
        //初始化
        int childCount = tabLayout.getChildCount();
        // Clears the selected state of every tab view, so only the clicked one ends up marked.
        for (int i = 0; i < childCount; i++) {
            View childAt = tabLayout.getChildAt(i);
            if (childAt != null) {
                childAt.setSelected(false);
            }
        }
        findViewById(clickPosition).setSelected(true);

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        // An id other than the two tabs leaves both fragments hidden.
        switch (clickPosition) {
            case R.id.tv_wtzg:
                /** 问题整改 */
                if (problemFragment2 == null) {
                    problemFragment2 = DecoProblemFragment.newInstance2();
                    transaction.add(R.id.fl_decoration, problemFragment2);
                } else {
                    transaction.show(problemFragment2);
                }

                break;
            case R.id.tv_zxgzm:
                /** 整改轨迹管理 */
                if (zxgzFragment2 == null) {
                    zxgzFragment2 = DecoZxgzFragment.newInstance3();
                    transaction.add(R.id.fl_decoration, zxgzFragment2);
                } else {
                    transaction.show(zxgzFragment2);
                }

                break;
        }
        transaction.commit();
    }

    @Override
    public void onUploadComplete() {
        // Until a unit has been picked there is nothing to show, so the label and the fragments
        // are left as they are.
        if (phasesInfo == null || unitInfo == null) {
            return;
        }
        // The label reads phase-building-unit. For example, phase "P1", building "B2" and unit
        // "U3" give "P1-B2-U3".
        companyNameText.setText(phasesInfo.getPhasesDesc() + "-" + banInfo.getBanDesc() + "-" + unitInfo.getUnitDesc());
        // Only fragments that have already been created are reloaded.
        if (problemFragment2 != null)
            problemFragment2.loadFloorsAsync();
        if (zxgzFragment2 != null)
            zxgzFragment2.loadData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match, so leaving BuildUnitActivity without a pick keeps the earlier
        // selection.
        if (requestCode == REQUEST_BUILD_UNIT && resultCode == RESULT_BUILD_UNIT) {
            phasesInfo = (PhasesInfo) data.getSerializableExtra("phasesInfo");
            banInfo = (QmBanInfo) data.getSerializableExtra("qmBanInfo");
            unitInfo = (QmUnitInfo) data.getSerializableExtra("qmUnitInfo");

            companyNameText.setText(phasesInfo.getPhasesDesc() + "-" + banInfo.getBanDesc() + "-" + unitInfo.getUnitDesc());
            // The selection set is reset to exactly one entry, the building code of the pick.
            selectedUnitCodes.clear();
            selectedUnitCodes.add(banInfo.getBanCode());

            // Copies the pick into checkEntryInfo, so later screens started with this entry, such
            // as BuildUnitActivity, carry the chosen phase, building and unit.
            checkEntryInfo.setBanDesc(banInfo.getBanDesc());
            checkEntryInfo.setQmBanId(banInfo.getBanCode());
            checkEntryInfo.setUnitDesc(unitInfo.getUnitDesc());
            checkEntryInfo.setQmUnitId(unitInfo.getUnitCode());
            checkEntryInfo.setQmPhaseId(phasesInfo.getPhasesCode());
            checkEntryInfo.setPhasesDesc(phasesInfo.getPhasesDesc());
            checkEntryInfo.setUnitinfo1(unitInfo.getUnitinfo1());
            // Reuses the refresh path now that all three fields are set.
            onUploadComplete();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving on every pause keeps the latest selection for the next visit to this screen.
        refreshFragments();
    }

    private void refreshFragments() {
        if (checkEntryInfo != null) {
            String userId = UserSession.getUserId(this);
            // The earlier record for this zfl code and user is removed before the new one is
            // saved.
            userOperationMgr.deleteByZflAndUserId(zflCode, userId);
            // Empty strings stand for no choice. The building code is taken from unitInfo, not
            // banInfo.
            String qmPhaseid = phasesInfo == null ? "" : phasesInfo.getPhasesCode();
            String qmBanId = unitInfo == null ? "" : unitInfo.getBanCode();
            String qmUnitId = unitInfo == null ? "" : unitInfo.getUnitCode();
            // The three null arguments are passed as they stand.
            userOperation = UserOperationMgr.createOperation(zflCode, checkEntryInfo.getCompanyCode(), checkEntryInfo.getProjectCode(), qmPhaseid, qmBanId, qmUnitId, null, null, null, userId);
            userOperationMgr.saveOperation(userOperation);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Refreshes the label and the fragments when the user comes back from another screen.
        onUploadComplete();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (drawerLayout != null) {
            //禁止滑动打开菜单
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    /**
     * Mirrors selectTab for the RadioGroup ids rb_wtzg and rb_zxgzm. It shares the same two
     * fragment instances, so either tab control switches the same fragments.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        //初始化
        int childCount = group.getChildCount();
        // Resets the selected state on every radio button before marking the checked one.
        for (int i = 0; i < childCount; i++) {
            View childAt = group.getChildAt(i);
            if (childAt != null) {
                childAt.setSelected(false);
            }
        }
        findViewById(checkedId).setSelected(true);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        switch (checkedId) {
            case R.id.rb_wtzg:
                /** 问题整改 */
                if (problemFragment2 == null) {
                    problemFragment2 = DecoProblemFragment.newInstance2();
                    transaction.add(R.id.fl_decoration, problemFragment2);
                } else {
                    transaction.show(problemFragment2);
                }

                break;
            case R.id.rb_zxgzm:
                /** 整改轨迹管理 */
                if (zxgzFragment2 == null) {
                    zxgzFragment2 = DecoZxgzFragment.newInstance3();
                    transaction.add(R.id.fl_decoration, zxgzFragment2);
                } else {
                    transaction.show(zxgzFragment2);
                }

                break;
        }
        transaction.commit();
    }

    /**
     * Hides only fragments that already exist, since one not yet added has nothing to hide.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (problemFragment2 != null) {
            transaction.hide(problemFragment2);
        }
        if (zxgzFragment2 != null) {
            transaction.hide(zxgzFragment2);
        }

    }

    @Override
    public void onShow() {
        // The sync popup calls this after registering the activity through setListener, and it
        // loads the unit data.
        loadUnitData();
    }

    @Override
    public void onHide() {
        // Both hiding the popup and finishing a data load end with the problem fragment asking to
        // download photos, when that fragment exists.
        if (problemFragment2 != null)
            problemFragment2.confirmDownloadPhotos();
    }

    @Override
    public void onDataLoaded() {
        if (problemFragment2 != null)
            problemFragment2.confirmDownloadPhotos();

    }

    @Override
    public void onReset() {
        // Passes the trace fragment, as it currently stands, to syncZxgzmData.
        syncZxgzmData(zxgzFragment2);
    }

    /**
     * 状态回调事件
     */
    @Override
    public void onTransferConfirmed() {
        // 重置默认值
        selectTab(R.id.tv_wtzg);
        // After switching back to the problem tab, the problem fragment is also returned to its
        // own first tab.
        if (problemFragment2 != null)
            problemFragment2.resetToFirstTab();

    }
}
