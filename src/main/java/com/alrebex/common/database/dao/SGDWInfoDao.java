/*
 * Binds the inherited BaseDao operations to SGDWInfo rows and adds no methods.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.SGDWInfo;

public class SGDWInfoDao extends BaseDao<SGDWInfo> {

    public SGDWInfoDao(Context context) {
        super(context);
    }

}
