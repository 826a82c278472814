/*
 * Binds the inherited BaseDao operations to SubjectChInfo rows and adds no methods.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.SubjectChInfo;

public class SubjectChInfoDao extends BaseDao<SubjectChInfo> {

    public SubjectChInfoDao(Context context) {
        super(context);
    }
}
