/*
 * Stores construction units per user and project through an SgdwDao. Both the project query and
 * the project delete read the current user id from UserSession at call time, so results follow
 * whoever is logged in. updateFromJson replaces the whole table at once.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.SgdwDao;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.Sgdw;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 施工单位Mgr类
 */

public class SgdwMgr extends BaseMgr<Sgdw> {

    private static SgdwMgr instance;

    public static SgdwMgr getInstance() {
        if (instance == null) {
            instance = new SgdwMgr(BaseApplication.getInstance());
        }
        return instance;
    }

    public SgdwMgr(Context context) {
        super(context);
        jsonKey = "";
        dao = new SgdwDao(context);
    }

    @Override
    public void updateFromJson(JSONObject json) {
        // Clearing first drops rows for every user and project, not just the ones this json
        // covers.
        dao.deleteAll();
        List<Sgdw> items = parseList(json);
        dao.addOrUpdate(items);
    }

    /**
     * 获取当前用户在该项目下的所有施工单位
     */
    public List<Sgdw> getByProject(String projectCode) {
        String userId = UserSession.getUserId(appContext);
        List<Sgdw> data = new ArrayList<>();
        try {
            // Returns rows whose changed_by matches the current user and whose projectCode
            // matches, newest changed_ts first. A query failure leaves the list empty.
            data.addAll(dao.queryBuilder().orderBy("changed_ts", false).where().eq("changed_by", userId).and().eq("projectCode", projectCode).query());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * 删除当前用户在该项目下的所有数据
     */
    public void deleteForProject(String projectCode) {
        // The cast to SgdwDao on the next line holds because the constructor assigns an SgdwDao to
        // dao.
        String userId = UserSession.getUserId(appContext);
        ((SgdwDao) dao).deleteByUserAndProject(userId, projectCode);
    }

    public int deleteConstruct(Sgdw sgdw) {
        return delete(sgdw);
    }
}
