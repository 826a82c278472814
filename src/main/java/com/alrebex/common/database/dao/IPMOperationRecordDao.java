/*
 * Finds the latest IPMOperationRecord for a user and project, on top of the inherited record
 * access.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.IPMOperationRecord;

public class IPMOperationRecordDao extends BaseDao<IPMOperationRecord> {

    public IPMOperationRecordDao(Context context) {
        super(context);
    }

    public IPMOperationRecord getLastRecord(String userId, String projectCode) {
        IPMOperationRecord record = null;
        try {
            // The newest LastOperationTime wins, and the higher id breaks ties; the result is null
            // when nothing matches or the query fails.
            record = myDaoOpe.queryBuilder()
                    .orderBy("LastOperationTime", false).orderBy("id", false)
                    .where().eq("OperationUser", userId).and().eq("Projectcode", projectCode)
                    .queryForFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return record;
    }
}
