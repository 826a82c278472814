/*
 * Gives SubjectClassifyInfo records the shared BaseDao operations and adds nothing of its own.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.SubjectClassifyInfo;

public class SubjectClassifyInfoDao extends BaseDao<SubjectClassifyInfo> {

    public SubjectClassifyInfoDao(Context context) {
        super(context);
    }

}
