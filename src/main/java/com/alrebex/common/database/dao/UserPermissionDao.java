/*
 * Gives UserPermission records the shared BaseDao operations and adds nothing of its own.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.UserPermission;

public class UserPermissionDao extends BaseDao<UserPermission> {

    public UserPermissionDao(Context context) {
        super(context);
    }

}
