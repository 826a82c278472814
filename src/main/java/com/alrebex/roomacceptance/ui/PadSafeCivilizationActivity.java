/*
 * Runs the safety and civilization check screen: a LeftFragment2 on the left and a SafetyFragment
 * in the fr_right container. The selector is chained: a phase selection lists its buildings from
 * QmBanInfoMgr, a building selection lists its units from QmUnitInfoMgr, and each choice pushes
 * codes into SafetyFragment. The title bar adds a submit action, which calls saveInBackground, and
 * a clear action behind a confirmation dialog. The activity registers itself with the base class
 * as header and finish listener, forwarding loaded headers to SafetyFragment and resetting the
 * selection and fragment fields on finish. Back presses go to the fragment's confirmExit rather
 * than closing directly.
 */
package com.alrebex.roomacceptance.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.callback.OnHeadersLoadedListener;
import com.alrebex.roomacceptance.fragment.LeftFragment2;
import com.alrebex.roomacceptance.fragment.SafetyFragment;
import com.alrebex.roomacceptance.mgr.PhasesInfoMgr;
import com.alrebex.roomacceptance.mgr.QmBanInfoMgr;
import com.alrebex.roomacceptance.mgr.QmUnitInfoMgr;
import com.alrebex.roomacceptance.model.PhasesInfo;
import com.alrebex.roomacceptance.model.QmBanInfo;
import com.alrebex.roomacceptance.model.QmCheckHeader;
import com.alrebex.roomacceptance.model.QmCheckProjectInfo;
import com.alrebex.roomacceptance.model.QmUnitInfo;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.wiget.CustomDialog;
import com.alrebex.roomacceptance.wiget.Title;
import com.alrebex.roomacceptance.wiget.selectview.PhaseBuildingUnitSelectView;
import com.alrebex.roomacceptance.wiget.selectview.SelectItem2;

import java.util.ArrayList;
import java.util.List;

public class PadSafeCivilizationActivity extends BaseDecorationActivity2 implements OnHeadersLoadedListener, BaseDecorationActivity2.FinishListener {

    private Title titleBar4;
    private FrameLayout rightFrame;
    private PhaseBuildingUnitSelectView phaseSelectView;
    /**
     * Set by onPhaseSelected or applySelection; the r_ban click refuses to list buildings while it
     * is null.
     */
    private PhasesInfo selectedPhasesInfo;
    private SelectItem2 selectedUnitItem;
    /**
     * Set in onBanSelected and read in onUnitSelected, so a unit lookup uses the building picked
     * through the selector.
     */
    private SelectItem2 selectedBanItem;
    private QmUnitInfo selectedQmUnitInfo;
    private SafetyFragment safetyFragment;
    /**
     * Copy of selectedBanItem's id, passed to SafetyFragment as the mansion number and again to
     * selectUnit.
     */
    private String selectedBanCode;
    private String projectName, companyName;
    /**
     * Kept in a field so both dialog buttons can dismiss the dialog that showTwoButtonDialog
     * returned.
     */
    private CustomDialog clearDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // qmZfl is assigned before super.onCreate, so it is already "04" while the base class's
        // onCreate runs.
        qmZfl = "04";
        super.onCreate(savedInstanceState);
        // subjectCode, read from "selectProjectCode", is reused for the left fragment's arguments,
        // the SafetyFragment and the phase query.
        subjectCode = getIntent().getStringExtra("selectProjectCode");
        projectName = getIntent().getStringExtra("projectName");
        companyName = getIntent().getStringExtra("companyName");
        LeftFragment2 leftFragment2 = new LeftFragment2();
        Bundle arguments = new Bundle();
        arguments.putString("zfl", qmZfl);
        arguments.putString("projectCode", subjectCode);
        leftFragment2.setArguments(arguments);
        showLeftFragment(leftFragment2);
        // Inflated before initHandler and initSelectView, which look up views in this layout.
        inflateContentLayout(R.layout.activity_pad_safe_civilization);
        initHandler();

        initSelectView();

        setupPlaceholder();
    }

    private void initHandler() {
        titleBar4 = (Title) findView(android.support.v4.R.id.title);
        titleBar4.setTitle("安全文明管理");
        titleBar4.setShowPendingMenu();
        titleBar4.setmTvReferVisibility(View.VISIBLE);
        titleBar4.setmTvTopClearVisibility(View.VISIBLE);
        titleBar4.setmTvReferClickLisener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submit hands straight to the fragment's saveInBackground with the arguments
                // false, true and null.
                safetyFragment.saveInBackground(false, true, null);
            }
        });
        titleBar4.setmTvTopClearOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearDialog = CustomDialogHelper.showTwoButtonDialog(mContext, "清空提示", "确定清空当前检查项内容", "确定", "取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                clearDialog.dismiss();
                                safetyFragment.clearAll();
                                uploadPhotos();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                clearDialog.dismiss();
                            }
                        });

            }
        });
        phaseSelectView = (PhaseBuildingUnitSelectView) findView(R.id.selectedView);

        // The fragment starts with no project info; phase, building and unit come in later through
        // its setters and selectUnit.
        safetyFragment = SafetyFragment.newInstance(subjectCode, (QmCheckProjectInfo) null);
        showFragment(safetyFragment);

        // Registers this activity for header loads and for finishing, handled in onHeadersLoaded
        // and onFinish.
        setHeaderListener(this);
        setFinishListener(this);
    }

    private void uploadPhotos() {
        phaseSelectView.resetPhases();
    }

    private void initSelectView() {
        bindSelectListener();
    }

    private void bindSelectListener() {

        phaseSelectView.setCompanyText(companyName);
        phaseSelectView.setProjectText(projectName);
        phaseSelectView.setOnPhaseBanUnitSelectViewListener(new PhaseBuildingUnitSelectView.Callback2() {

            @Override
            public void onPhaseSelected(List<PhasesInfo> phases, int which) {
                // which indexes the list the dialog showed; the phase's buildings become
                // SelectItem2 entries (id = ban code, text = description), and the dialog opens
                // even when the list is empty.
                selectedPhasesInfo = phases.get(which);
                List<SelectItem2> ban = new ArrayList<SelectItem2>();

                QmBanInfoMgr qmBanInfoMgr = new QmBanInfoMgr(mContext);
                List<QmBanInfo> qmBanInfoList = qmBanInfoMgr.queryByPhasesCode(selectedPhasesInfo
                        .getPhasesCode());

                if (qmBanInfoList != null && qmBanInfoList.size() > 0) {
                    for (int i = 0; i < qmBanInfoList.size(); i++) {
                        SelectItem2 item = new SelectItem2();
                        QmBanInfo qmBanInfo = qmBanInfoList.get(i);
                        item.setId(qmBanInfo.getBanCode());
                        item.setText(qmBanInfo.getBanDesc());
                        ban.add(item);
                    }
                }
                phaseSelectView.showBanMultiChoiceDialog(ban);
            }

            @Override
            public void onBanSelected(List<SelectItem2> bans, int which) {
                //查询楼栋下的单元
                selectedBanItem = bans.get(which);
                // The building code reaches the fragment before units are listed, so the fragment
                // knows the building even if no unit is chosen.
                selectedBanCode = selectedBanItem.getId();
                safetyFragment.setMansionNo(selectedBanCode);
                List<SelectItem2> units = new ArrayList<SelectItem2>();
                QmUnitInfoMgr qmUnitInfoMgr = new QmUnitInfoMgr(mContext);
                List<QmUnitInfo> qmUnitInfoList = qmUnitInfoMgr.listByBanCode(selectedBanItem.getId());
                // A null or empty query result leaves units empty, and applyUnitSelection still
                // receives that empty list.
                if (qmUnitInfoList != null && qmUnitInfoList.size() > 0) {
                    for (int i = 0; i < qmUnitInfoList.size(); i++) {
                        SelectItem2 item = new SelectItem2();
                        QmUnitInfo qmUnitInfo = qmUnitInfoList.get(i);
                        item.setId(qmUnitInfo.getUnitCode());
                        item.setText(qmUnitInfo.getUnitDesc());
                        units.add(item);
                    }
                }
                phaseSelectView.applyUnitSelection(units);
            }

            @Override
            public void onUnitSelected(List<SelectItem2> units, int which) {
                selectedUnitItem = units.get(which);
                safetyFragment.setUnitNo(selectedUnitItem.getId());
                // The full unit record is looked up by building id and unit id, then given to the
                // fragment together with the building code.
                selectedQmUnitInfo = new QmUnitInfoMgr(mContext).findByBanAndUnitCode(selectedBanItem.getId(), selectedUnitItem.getId());
                safetyFragment.selectUnit(selectedBanCode, selectedQmUnitInfo);
            }

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.r_phases:
                        // Phases are listed for subjectCode with the arguments true and "3" each
                        // time the phase row is tapped.
                        List<PhasesInfo> data = new PhasesInfoMgr(mContext).listByUserProjectType(subjectCode, true, "3");
                        phaseSelectView.showPhasesDialog(data);
                        break;

                    case R.id.r_ban:
                        //查询分期下的楼栋
                        if (selectedPhasesInfo != null) {
                            QmBanInfoMgr qmBanInfoMgr = new QmBanInfoMgr(mContext);
                            List<QmBanInfo> qmBanInfoList = qmBanInfoMgr.queryByPhasesCode(selectedPhasesInfo
                                    .getPhasesCode());
                            //设置楼栋
                            List<SelectItem2> selectItems = new ArrayList<SelectItem2>();
                            // The null check sits in the loop condition, so a null query result
                            // yields an empty list rather than an exception.
                            for (int i = 0; qmBanInfoList != null && i < qmBanInfoList.size(); i++) {
                                SelectItem2 selectItem = new SelectItem2();
                                selectItem.setId(qmBanInfoList.get(i).getBanCode());
                                selectItem.setText(qmBanInfoList.get(i).getBanDesc());
                                selectItems.add(selectItem);
                            }
                            phaseSelectView.showBanMultiChoiceDialog(selectItems);
                        } else {
                            // Tapping the building row before a phase is chosen only shows a short
                            // toast.
                            ToastUtils.showToast(mContext, "请先选择分期", Toast.LENGTH_SHORT);
                        }
                        break;
                }
            }
        });
    }

    private void setupPlaceholder() {
    }

    public void setPhasesBansUnitsVisible(boolean isVisible) {
        if (isVisible) {
            // Shows or hides the whole phase/building/unit area of the selector with VISIBLE or
            // GONE.
            phaseSelectView.setPhasesBansUnitsVisibility(View.VISIBLE);
        } else {
            phaseSelectView.setPhasesBansUnitsVisibility(View.GONE);
        }
    }

    /**
     * Stores the given records (the building in the inherited qmBanInfo field) and mirrors them in
     * the selector as one-item lists, or as empty text and lists for null. For example,
     * applySelection(null, null, null) blanks all three. selectedBanItem and selectedBanCode are
     * left unchanged.
     */
    public void applySelection(PhasesInfo currPhasesInfo, QmBanInfo currQmBanInfo, QmUnitInfo currQmUnitInfo) {
        this.selectedPhasesInfo = currPhasesInfo;
        this.qmBanInfo = currQmBanInfo;
        this.selectedQmUnitInfo = currQmUnitInfo;

        if (currPhasesInfo != null) {
            phaseSelectView.setrPhasesText(currPhasesInfo.getPhasesDesc());
        } else {
            phaseSelectView.setrPhasesText("");
        }
        if (currQmBanInfo != null) {
            List<SelectItem2> currBanList = new ArrayList<SelectItem2>();
            SelectItem2 SelectItem2 = new SelectItem2();
            SelectItem2.setId(currQmBanInfo.getBanCode());
            SelectItem2.setText(currQmBanInfo.getBanDesc());
            currBanList.add(SelectItem2);
            phaseSelectView.setBanItems(currBanList);
        } else {
            phaseSelectView.setBanItems(new ArrayList<SelectItem2>());
        }

        if (currQmUnitInfo != null) {
            List<SelectItem2> currUnitList = new ArrayList<SelectItem2>();
            SelectItem2 SelectItem2 = new SelectItem2();
            SelectItem2.setId(currQmUnitInfo.getUnitCode());
            SelectItem2.setText(currQmUnitInfo.getUnitDesc());
            currUnitList.add(SelectItem2);
            phaseSelectView.setUnitItems(currUnitList);
        } else {
            phaseSelectView.setUnitItems(new ArrayList<SelectItem2>());
        }
    }

    private void showFragment(Fragment fragment) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        // replace removes whatever fragment fr_right held; commit schedules the change rather than
        // running it at once.
        ft.replace(R.id.fr_right, fragment);
        ft.commit();
    }

    @Override
    public void onHeadersLoaded(int pos, int taskCode, List<QmCheckHeader> items) {
        // Header loads from the base class go straight to the fragment, which switches to the
        // given position and task code.
        safetyFragment.switchCheckHeader(pos, taskCode, items);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so leaving the screen depends on what confirmExit
        // does.
        safetyFragment.confirmExit();
    }

    @Override
    public void onFinish() {
        // Blanks the selector first, then clears the fragment's phase, mansion and unit codes with
        // empty strings and removes its details and photos.
        applySelection(null, null, null);
        safetyFragment.setPhasesCode("");
        safetyFragment.setMansionNo("");
        safetyFragment.setUnitNo("");
        safetyFragment.clearDetailsAndPhotos();
    }
}
