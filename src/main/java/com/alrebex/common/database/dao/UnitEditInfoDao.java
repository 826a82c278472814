/*
 * Binds the inherited BaseDao operations to UnitEditInfo rows and adds no methods.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.UnitEditInfo;

public class UnitEditInfoDao extends BaseDao<UnitEditInfo> {

    public UnitEditInfoDao(Context context) {
        super(context);
    }
}
