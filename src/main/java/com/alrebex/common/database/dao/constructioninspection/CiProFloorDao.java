/*
 * Gives CiProFloorModel records the inherited BaseDao data operations; the constructor only
 * forwards the Android Context.
 */
package com.alrebex.common.database.dao.constructioninspection;

import android.content.Context;

import com.alrebex.common.database.dao.BaseDao;
import com.alrebex.roomacceptance.model.CiProFloorModel;

public class CiProFloorDao extends BaseDao<CiProFloorModel> {
    public CiProFloorDao(Context c) {
        super(c);
    }
}
