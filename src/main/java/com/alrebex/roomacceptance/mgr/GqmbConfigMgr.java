/*
 * Keeps an in-memory list of IPGqmbConfig rows sorted by xuHao, loaded from the database on first
 * use by getConfigs and dropped whenever updateFromJson stores new data, so the next read reloads
 * it.
 */
package com.alrebex.roomacceptance.mgr;

import com.j256.ormlite.stmt.QueryBuilder;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.IPGqmbConfig;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GqmbConfigMgr extends BaseMgr<IPGqmbConfig> {
    private static GqmbConfigMgr instance;

    public static GqmbConfigMgr getInstance() {
        if (instance == null) {
            instance = new GqmbConfigMgr();
        }
        return instance;
    }

    private List<IPGqmbConfig> configCache;

    public GqmbConfigMgr() {
        super(BaseApplication.getInstance(), "");
        jsonKey = "gqmbxx";
    }

    @Override
    public void updateFromJson(JSONObject object) {
        // Cleared before the update so getConfigs cannot keep returning rows loaded before the new
        // data.
        configCache = null;
        super.updateFromJson(object);
    }

    public List<IPGqmbConfig> reloadFromDb() {
        try {
            QueryBuilder<IPGqmbConfig, String> qb = dao.queryBuilder();
            qb.orderBy("xuHao", true);
            configCache = qb.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // After a failed query the previous cache remains; if there was none, an empty list is
        // used so callers never get null.
        if (configCache == null) {
            configCache = new ArrayList<>();
        }
        return configCache;
    }

    public List<IPGqmbConfig> getConfigs() {
        if (configCache == null) {
            reloadFromDb();
        }
        return configCache;
    }
}
