/*
 * Mirrors LCPermission rows from a server response into the local table and looks them up by user
 * and type. updateFromJson empties the table before inserting the parsed list.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.LCPermissionDao;
import com.alrebex.roomacceptance.model.LCPermission;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 权限设置Mgr
 * 网络-》数据库->业务的流程
 */
public class LCPermissionMgr extends BaseMgr<LCPermission> {

    public LCPermissionMgr(Context context) {
        super(context);
        dao = new LCPermissionDao(context);
    }

    /**
     * 网络数据 -》数据库
     */
    @Override
    public void updateFromJson(JSONObject response) {
        dao.deleteAll();
        List<LCPermission> data = parseList(response);
        super.insertBatch(data);
    }

    @Override
    public void insertBatch(List<LCPermission> data) {
        super.insertBatch(data);
    }

    public List<LCPermission> getListByUserAndType(String userId, String type) {
        Map<String,Object> map = new HashMap<>();
        // Keys are column names. Both zuserSgy and type go into one map for the dao's
        // findListByMap.
        map.put("zuserSgy", userId);
        map.put("type", type);
        return dao.findListByMap(map);
    }
}
