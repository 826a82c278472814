/*
 * Builds a phase → building → unit tree for one project on a background pool and installs it as
 * the adapter of a CustomSpinner. loadUnits reads the project's phases, each phase's buildings and
 * each building's units through the manager classes, skipping entries whose code is null or empty;
 * it also reads every subject classification into a field. The adapter is then created inside a
 * Runnable posted to the supplied Handler. Choosing a unit sets the spinner text, forwards the
 * choice to the UnitSelectListener if one is set, and closes the popup.
 */
package com.alrebex.roomacceptance.wiget.unitpicker;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.alrebex.roomacceptance.adapter.PhaseBuildingAdapter;
import com.alrebex.roomacceptance.callback.OnQmUnitSelectedListener;
import com.alrebex.roomacceptance.factory.ThreadPools;
import com.alrebex.roomacceptance.mgr.PhasesInfoMgr;
import com.alrebex.roomacceptance.mgr.QmBanInfoMgr;
import com.alrebex.roomacceptance.mgr.QmUnitInfoMgr;
import com.alrebex.roomacceptance.mgr.SubjectClassifyInfoMgr;
import com.alrebex.roomacceptance.model.PhasesInfo;
import com.alrebex.roomacceptance.model.QmBanInfo;
import com.alrebex.roomacceptance.model.QmStageBuildingUnitBean;
import com.alrebex.roomacceptance.model.QmStageBuildingUnitBean.Building;
import com.alrebex.roomacceptance.model.QmUnitInfo;
import com.alrebex.roomacceptance.model.SubjectClassifyInfo;
import com.alrebex.roomacceptance.wiget.CustomSpinner;

import java.util.ArrayList;
import java.util.List;

public class UnitPicker {

    private Context context;
    private String projectCode;
    /**
     * Rebuilt from scratch by each loadUnits call on the pool thread, then handed to the adapter
     * in the posted Runnable.
     */
    private List<QmStageBuildingUnitBean> phaseBeans;
    private List<SubjectClassifyInfo> subjects;
    private Handler handler;
    private CustomSpinner spinner;
    /**
     * Read when a unit is chosen, not when loading, so it may be set before or after loadUnits.
     */
    private UnitSelectListener listener;

    public UnitPicker(String projectCode, Context context, Handler handler, CustomSpinner spinner) {
        this.projectCode = projectCode;
        this.context = context;
        this.handler = handler;
        this.spinner = spinner;
    }

    /**
     * Returns at once; all database reads run on the ThreadPools heavy pool.
     */
    public void loadUnits() {
        ThreadPools.getHeavyPool().execute(new Runnable() {
            @Override
            public void run() {
                phaseBeans = new ArrayList<>();
                PhasesInfoMgr phasesInfoMgr = new PhasesInfoMgr(context);
                QmBanInfoMgr qmBanInfoMgr = new QmBanInfoMgr(context);
                QmUnitInfoMgr qmUnitInfoMgr = new QmUnitInfoMgr(context);

                // Phases are queried with the project code, a true flag and data type "3", the
                // same type used in the unit query below.
                List<PhasesInfo> phasesInfos = phasesInfoMgr.listByUserProjectType(projectCode, true, "3");
                Log.d("phasesInfos", phasesInfos.size() + "--11111---" + projectCode);
                for (int i = 0; i < phasesInfos.size(); i++) {
                    QmStageBuildingUnitBean qmStageBuildingUnitBean = new QmStageBuildingUnitBean();
                    PhasesInfo phasesInfo = phasesInfos.get(i);
                    String phaseCode = phasesInfo.getPhasesCode();
                    Log.d("phasesInfos", "---555555--" + projectCode);
                    // Buildings are looked up by phase code, so a phase without one is left out
                    // entirely.
                    if (phaseCode == null || phaseCode.equals("")) {
                        continue;
                    }
                    qmStageBuildingUnitBean.setPhaseCode(phaseCode);
                    qmStageBuildingUnitBean.setPhasesName(phasesInfo.getPhasesDesc());

                    List<QmBanInfo> qmBanInfos = qmBanInfoMgr.findListByPhasesCode(phasesInfo.getPhasesCode());
                    List<Building> buildings = new ArrayList<>();
                    for (int j = 0; j < qmBanInfos.size(); j++) {
                        Building building = new Building();
                        QmBanInfo qmBanInfo = qmBanInfos.get(j);
                        String banCode = qmBanInfo.getBanCode();
                        Log.d("phasesInfos", "---666666--" + projectCode);
                        // Units are looked up by banCode, so buildings without one are skipped; a
                        // phase with no usable buildings is still added, with an empty list.
                        if (banCode == null || banCode.equals("")) {
                            continue;
                        }

                        building.setBuildingCode(banCode);
                        building.setBuildingName(qmBanInfo.getBanDesc());
                        // Units are matched on two key/value pairs: dataType "3" and this
                        // building's banCode.
                        List<QmUnitInfo> unitInfos = qmUnitInfoMgr.listByKeys("dataType", "3",
                                "banCode", banCode);
                        building.setUnits(unitInfos);
                        buildings.add(building);
                    }

                    qmStageBuildingUnitBean.setBuildings(buildings);
                    phaseBeans.add(qmStageBuildingUnitBean);
                }
                Log.d("phasesInfos", "---888888--" + projectCode);
                SubjectClassifyInfoMgr subjectClassifyInfoMgr = new SubjectClassifyInfoMgr(context);
                subjects = subjectClassifyInfoMgr.getAll();

                // Adapter creation and spinner updates run in this posted Runnable on the
                // Handler's thread, only after all reads have finished.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        PhaseBuildingAdapter adapter = new PhaseBuildingAdapter(context, phaseBeans);
                        spinner.setAdapter(adapter);
                        adapter.setListener(new OnQmUnitSelectedListener() {
                            @Override
                            public void onQmUnitSelected(QmStageBuildingUnitBean phase, String beansCode,
                                                         String beansName, QmUnitInfo unitInfo) {
                                Log.d("phashabc", "phase===" + phase + "---beansName--" + beansName +
                                        "--unitInfo---" + unitInfo.getUnitDesc());
                                // The spinner text is the name passed by the adapter, a dash and
                                // the unit description; for example, "B2" and "Unit 1" give
                                // "B2-Unit 1".
                                spinner.setText(beansName + "-" + unitInfo.getUnitDesc());
                                if (listener != null) {
                                    listener.onUnitSelected(phase, beansCode, beansName, unitInfo);
                                }

                                // The popup closes only after any listener has returned.
                                spinner.dismissPopup();
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Implemented by callers to receive the chosen phase, the code and name passed by the adapter,
     * and the chosen unit.
     */
    public interface UnitSelectListener {
        public void onUnitSelected(QmStageBuildingUnitBean phase, String beansCode, String beansName, QmUnitInfo unitInfo);
    }

    public void setListener(UnitSelectListener listener) {
        this.listener = listener;
    }
}
