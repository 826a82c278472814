/*
 * Gives typed access to LCPermissionAccount records, inheriting every operation from BaseDao
 * without additions.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.LCPermissionAccount;

public class LCPermissionAccountDao extends BaseDao<LCPermissionAccount> {

    public LCPermissionAccountDao(Context context) {
        super(context);
    }
}
