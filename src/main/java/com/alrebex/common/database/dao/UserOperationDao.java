/*
 * Binds the inherited BaseDao operations to UserOperation rows and adds no methods.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.UserOperation;

public class UserOperationDao extends BaseDao<UserOperation> {

    public UserOperationDao(Context context) {
        super(context);
    }

}
