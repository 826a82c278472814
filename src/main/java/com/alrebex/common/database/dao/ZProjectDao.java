/*
 * Binds the inherited BaseDao operations to ZProject rows and adds no methods.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.ZProject;

public class ZProjectDao extends BaseDao<ZProject> {

    public ZProjectDao(Context context) {
        super(context);
    }

}
