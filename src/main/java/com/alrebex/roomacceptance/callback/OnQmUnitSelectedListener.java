/*
 * Callback reporting a chosen QmUnitInfo, together with its QmStageBuildingUnitBean and the
 * project and building codes passed with it.
 */
package com.alrebex.roomacceptance.callback;

import com.alrebex.roomacceptance.model.QmStageBuildingUnitBean;
import com.alrebex.roomacceptance.model.QmUnitInfo;

public interface OnQmUnitSelectedListener {
    void onQmUnitSelected(QmStageBuildingUnitBean qmStageBuildingUnitBean, String projectCode,
                          String buildingCode, QmUnitInfo qmUnitInfo);
}
