/*
 * Binds the inherited BaseDao operations to ZzInstalRefer rows and adds no methods.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.ZzInstalRefer;

public class ZzInstalReferDao extends BaseDao<ZzInstalRefer> {

    public ZzInstalReferDao(Context context) {
        super(context);
    }
}
