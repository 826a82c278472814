/*
 * Manages locally stored CheckBulidQryInfo rows through the inherited dao. It parses the rows from
 * a server response, lists them for one user and project, and deletes them for one user across
 * several projects. getInstance creates one shared instance lazily, on its first call.
 */
package com.alrebex.roomacceptance.mgr;

import org.json.JSONObject;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.CheckBulidQryInfo;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 房间查询筛选返回数据
 */
public class CheckBuildQryMgr extends BaseMgr<CheckBulidQryInfo> {

    private static CheckBuildQryMgr instance;

    public static CheckBuildQryMgr getInstance() {
        if (instance == null) {
            instance = new CheckBuildQryMgr();
        }
        return instance;
    }

    public CheckBuildQryMgr() {
        super(BaseApplication.getInstance(), "");
        this.jsonKey = "data";
    }

    /**
     * A row is returned only when both conditions match, and rows come back in ascending
     * zmansion_no order. Any exception yields an empty list, so the result is never null.
     */
    public List<CheckBulidQryInfo> queryByUserAndProj(String userId, String projNo) {
        try {
            QueryBuilder builder = dao.queryBuilder();
            builder.where()
                    .eq("zuser", userId)
                    .and()
                    .eq("zproj_no", projNo);
            builder.orderBy("zmansion_no", true);
            return builder.query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * Returns true only when at least one row was deleted. Zero matching rows and an SQLException
     * both give false.
     */
    public boolean deleteByUserAndProjs(String userId, List<String> projNos) {
        try {
            DeleteBuilder builder = dao.deleteBuilder();
            builder.where().eq("zuser", userId)
                    .and()
                    .in("zproj_no", projNos);
            return builder.delete() > 0;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    public List<CheckBulidQryInfo> parseBuildList(JSONObject jsonObject) {
        return parseList(jsonObject);
    }
}
