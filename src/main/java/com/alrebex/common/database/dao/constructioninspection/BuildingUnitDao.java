/*
 * Gives BuildingUnitModel records the inherited BaseDao data operations; the constructor only
 * forwards the Android Context.
 */
package com.alrebex.common.database.dao.constructioninspection;

import android.content.Context;

import com.alrebex.common.database.dao.BaseDao;
import com.alrebex.roomacceptance.model.BuildingUnitModel;

/**
 * 楼栋户型
 */
public class BuildingUnitDao extends BaseDao<BuildingUnitModel> {
    public BuildingUnitDao(Context c) {
        super(c);
    }
}
