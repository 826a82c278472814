package com.alrebex.common.database.dao.constructioninspection;

import android.content.Context;

import com.alrebex.common.database.dao.BaseDao;
import com.alrebex.roomacceptance.model.ConstructionInspectionPhase;

/**
 * Data access for ConstructionInspectionPhase rows; every query comes from BaseDao.
 */
public class PhaseDao extends BaseDao<ConstructionInspectionPhase> {
    public PhaseDao(Context c) {
        super(c);
    }
}
