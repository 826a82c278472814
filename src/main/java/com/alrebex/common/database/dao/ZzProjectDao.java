/*
 * Binds the inherited BaseDao operations to ZzProject rows and adds no methods.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.ZzProject;

public class ZzProjectDao extends BaseDao<ZzProject> {

    public ZzProjectDao(Context context) {
        super(context);
    }

}
