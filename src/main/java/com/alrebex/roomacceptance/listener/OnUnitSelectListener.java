/*
 * A callback that delivers the chosen unit together with its staged building and that building's
 * code and name in one call.
 */
package com.alrebex.roomacceptance.listener;

import com.alrebex.roomacceptance.model.StageBuildingUnitBean;
import com.alrebex.roomacceptance.model.UnitInfo;

/**
 * 选中单元的回调：分期楼栋、楼栋编码与名称、单元。
 */
public interface OnUnitSelectListener {
    void onUnitSelected(StageBuildingUnitBean stageBuilding, String buildCode, String buildName, UnitInfo unitInfo);
}
