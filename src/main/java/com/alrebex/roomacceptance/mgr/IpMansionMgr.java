/*
 * Stores project building records through one shared instance created lazily. It finds them by
 * project number, turns a list of them into their building numbers, and deletes them by one
 * project number or by several. It parses JSON with the inherited parseList after the constructor
 * sets jsonKey to glldList.
 */
package com.alrebex.roomacceptance.mgr;

import org.json.JSONObject;
import android.text.TextUtils;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.IPNewOpenProjectMansion;
import com.alrebex.roomacceptance.util.ListUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class IpMansionMgr extends BaseMgr<IPNewOpenProjectMansion> {

    private static IpMansionMgr instance = null;

    public static IpMansionMgr getInstance(){
        if (instance == null)
            instance = new IpMansionMgr();
        return instance;
    }

    public IpMansionMgr(){
        super(BaseApplication.getInstance(), "");
        this.jsonKey = "glldList";
    }

    public List<IPNewOpenProjectMansion> findByProject(String zzsqProjectno) {
        List<IPNewOpenProjectMansion> mansions = null;

        try {
            QueryBuilder<IPNewOpenProjectMansion, String> queryBuilder = this.dao.queryBuilder();
            queryBuilder.where().eq("zprojNo", zzsqProjectno);
            mansions = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
            // On SQLException this returns null. An empty result from a query that succeeded is
            // returned as it is.
            return null;
        }

        return mansions;
    }

    /**
     * Works only on the given list and never touches the database. The output keeps the input
     * order and keeps duplicates and null numbers. A null or empty input gives an empty list.
     */
    public static List<String> collectMansionNos(List<IPNewOpenProjectMansion> mansions) {
        List<String> mansionNos = new ArrayList<>();
        if (!ListUtils.isListEmpty(mansions)) {
            for (IPNewOpenProjectMansion mansion: mansions) {
                mansionNos.add(mansion.getZmansionNo());
            }
        }
        return mansionNos;
    }


    public void deleteByProjectNos(List<String> projectNos) {
        try {
            // A null or empty list returns before any delete is built.
            if (projectNos == null || projectNos.isEmpty())
                return;
            DeleteBuilder<IPNewOpenProjectMansion, String> deleteBuilder = this.dao.deleteBuilder();
            deleteBuilder.where().in("zprojNo", projectNos);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteByProject(String zprojNo) {
        // A null or empty project number returns early, so no delete runs.
        if (TextUtils.isEmpty(zprojNo))
            return;

        try {
            DeleteBuilder<IPNewOpenProjectMansion, String> deleteBuilder = this.dao.deleteBuilder();
            deleteBuilder.where().eq("zprojNo", zprojNo);
            deleteBuilder.delete();
        } catch (SQLException e) {
            // Failures are printed and not rethrown, so callers cannot tell a failed delete from
            // one that matched nothing.
            e.printStackTrace();
        }
    }

    public void deleteByProjectCodes(List<String> projectNos) {
        // Behaves exactly like deleteByProjectNos, including the early return for a null or empty
        // list.
        deleteByProjectNos(projectNos);
    }

    public List<IPNewOpenProjectMansion> parseMansions(JSONObject jsonObject) {
        // Delegates to the inherited parseList using jsonKey glldList.
        return parseList(jsonObject);
    }
}
