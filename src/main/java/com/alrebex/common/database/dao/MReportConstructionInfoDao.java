/*
 * Gives typed access to MReportConstructionInfo records, inheriting every operation from BaseDao
 * without additions.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.MReportConstructionInfo;

public class MReportConstructionInfoDao extends BaseDao<MReportConstructionInfo> {

    public MReportConstructionInfoDao(Context context) {
        super(context);
    }
}
