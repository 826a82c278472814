/*
 * Callback reporting a chosen UnitInfo, together with its StageBuildingUnitBean and the project
 * and building ids passed with it.
 */
package com.alrebex.roomacceptance.callback;

import com.alrebex.roomacceptance.model.StageBuildingUnitBean;
import com.alrebex.roomacceptance.model.UnitInfo;

public interface OnUnitSelectedListener {
    void onUnitSelected(StageBuildingUnitBean stageBuildingUnitBean, String projectId, String buildingId,
                        UnitInfo unitInfo);
}
