/*
 * Keeps the local permission table in step with the server. updateFromJson replaces the whole
 * table, savePermission inserts or updates one record, and findPermissions filters by a single
 * column.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.UserPermissionDao;
import com.alrebex.roomacceptance.model.UserPermission;

import java.util.List;

import org.json.JSONObject;

/**
 * 用户权限管理类
 */
public class UserPermissionMgr extends BaseMgr<UserPermission> {
    public UserPermissionMgr(Context context) {
        super(context);
        dao = new UserPermissionDao(context);
    }

    /** 更新数据：先清空全部数据，之后再加入 */
    @Override
    public void updateFromJson(JSONObject obJson) {
        // Clears the rows of every user before adding, so an empty parsed list leaves the table
        // empty.
        dao.deleteAll();
        dao.addOrUpdate( parseList(obJson));
    }

    /**
     * 储存一条权限数据
     * @param userPermission
     */
    public void savePermission(UserPermission userPermission) {
        dao.addOrUpdate(userPermission);
    }


    public List<UserPermission> findPermissions(String key, String value){
        return dao.findListByKeyValues(key,value);
    }
}
