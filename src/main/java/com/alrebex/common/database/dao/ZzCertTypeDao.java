/*
 * Binds the inherited BaseDao operations to ZzCertType rows and adds no methods.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.ZzCertType;

public class ZzCertTypeDao extends BaseDao<ZzCertType> {

    public ZzCertTypeDao(Context context) {
        super(context);
    }
}
