/*
 * Gives OneProjectSelectUnitList records the shared BaseDao data operations through a constructor
 * that only forwards the Android Context.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.OneProjectSelectUnitList;

public class OneProjectSelectUnitListDao extends BaseDao<OneProjectSelectUnitList> {
    public OneProjectSelectUnitListDao(Context context) {
        super(context);
    }
}
