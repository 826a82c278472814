/*
 * Gives user-info records the shared BaseMgr operations, backed by a UserInfoDao built from the
 * given context.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.UserInfoDao;
import com.alrebex.roomacceptance.model.UserInfo;

public class UserInfoMgr extends BaseMgr<UserInfo>{
    public UserInfoMgr(Context context) {
        super(context);
        dao = new UserInfoDao(context);
    }
}
