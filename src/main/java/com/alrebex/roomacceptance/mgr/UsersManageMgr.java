/*
 * Wraps a UserDao with the shared BaseMgr operations and adds findUser, which returns one user
 * matching alternating column-name and value arguments.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.UserDao;
import com.alrebex.roomacceptance.model.User;

/**
 * 用户管理类
 */
public class UsersManageMgr extends BaseMgr<User>{
    public UsersManageMgr(Context context) {
        super(context);
        dao = new UserDao(context);
    }
    public User findUser(String... keyValues){
        return dao.findByKeyValues(keyValues);
    }
}
