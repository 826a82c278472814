/*
 * Binds the inherited BaseDao operations to UnitCheckInfo rows and adds no methods.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.UnitCheckInfo;

public class UnitCheckInfoDao extends BaseDao<UnitCheckInfo> {

    public UnitCheckInfoDao(Context context) {
        super(context);
    }

}
