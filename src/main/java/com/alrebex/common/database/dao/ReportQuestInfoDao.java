/*
 * Gives ReportQuestInfo records the shared BaseDao operations and adds nothing of its own.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.correctionnotice.ReportQuestInfo;

public class ReportQuestInfoDao extends BaseDao<ReportQuestInfo> {

    public ReportQuestInfoDao(Context context) {
        super(context);
    }
}
