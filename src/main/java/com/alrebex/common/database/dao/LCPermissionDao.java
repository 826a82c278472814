/*
 * Gives typed access to LCPermission records, inheriting all operations from BaseDao unchanged.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.LCPermission;

public class LCPermissionDao extends BaseDao<LCPermission> {

    public LCPermissionDao(Context context) {
        super(context);
    }
}
