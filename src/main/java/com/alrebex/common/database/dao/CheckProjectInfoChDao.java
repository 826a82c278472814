/*
 * Gives typed access to QmCheckProjectInfo records, inheriting every operation from BaseDao
 * without additions.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.QmCheckProjectInfo;

public class CheckProjectInfoChDao extends BaseDao<QmCheckProjectInfo> {

    public CheckProjectInfoChDao(Context context) {
        super(context);
    }
}
