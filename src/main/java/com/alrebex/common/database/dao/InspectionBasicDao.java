/*
 * Gives typed access to InspectionBasic records, inheriting every operation from BaseDao without
 * additions.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.correctionnotice.InspectionBasic;

public class InspectionBasicDao extends BaseDao<InspectionBasic> {

    public InspectionBasicDao(Context context) {
        super(context);
    }
}
