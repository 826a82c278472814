/*
 * Gives InspectionConfigureModel records the inherited BaseDao data operations; the constructor
 * only forwards the Android Context to BaseDao.
 */
package com.alrebex.common.database.dao.constructioninspection;

import android.content.Context;

import com.alrebex.common.database.dao.BaseDao;
import com.alrebex.roomacceptance.model.InspectionConfigureModel;

public class InspectionConfigureDao extends BaseDao<InspectionConfigureModel> {
    public InspectionConfigureDao(Context c) {
        super(c);
    }
}
