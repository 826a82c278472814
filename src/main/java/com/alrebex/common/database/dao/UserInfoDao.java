/*
 * Binds the inherited BaseDao operations to UserInfo rows and adds no methods.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.UserInfo;

public class UserInfoDao extends BaseDao<UserInfo> {

    public UserInfoDao(Context context) {
        super(context);
    }

}
