/*
 * Stores project entry records read from the JSON array "qmProjectInfoList", grouped by user and
 * data type. Most lookups and deletes filter by a user id, either passed in or taken from
 * UserSession. The integer type is stored as its decimal string in the dataType column. saveByType
 * replaces one user's rows of a type as a whole set rather than merging new rows into them.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.CheckEntryInfoDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.CheckEntryInfo;
import com.alrebex.roomacceptance.model.UserPressionInfo;
import com.alrebex.roomacceptance.util.ListUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CheckEntryInfoMgr extends BaseMgr<CheckEntryInfo> {

    public CheckEntryInfoMgr() {
        this(BaseApplication.getInstance());
    }

    public CheckEntryInfoMgr(Context context) {
        super(context);
        this.jsonKey = "qmProjectInfoList";
        this.dao = new CheckEntryInfoDao(context);
    }

    @Override
    public void updateFromJson(JSONObject json) {
        super.updateFromJson(json);
    }

    @Override
    public List<CheckEntryInfo> findAll() {
        return dao.findAll();
    }

    public void deleteByProjectCodes(String dataType, List<String> projectCodes) {
        // Null or empty codes return at once. Otherwise it removes the current user's rows of the
        // given dataType whose projectCode equals any code in the list.
        if(projectCodes == null || projectCodes.isEmpty()) return;
        String userId = UserSession.getUserId(appContext);
        try {
            DeleteBuilder<CheckEntryInfo, Integer> deleteBuilder = dao.deleteBuilder();
            deleteBuilder.where().in("projectCode", projectCodes).and().eq("dataType", dataType).and().eq("userId", userId);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteByDataType(String userId, int type) {
        // The type is turned into a string to match the dataType column, e.g. 3 becomes "3".
        List<CheckEntryInfo> infos = dao.findListByKeyValues("userId", userId, "dataType", "" + type);
        dao.delete(infos);
    }

    public List<CheckEntryInfo> findByDataType(String userId, int type) {
        return dao.findListByKeyValues("userId", userId, "dataType", "" + type);
    }

    public void deleteByType(int type) {
        String userId = UserSession.getUserId(appContext);
        List<CheckEntryInfo> infos = dao.findListByKeyValues("userId", userId, "dataType", "" + type);
        dao.delete(infos);
    }

    public List<CheckEntryInfo> findByType(int type) {
        String userId = UserSession.getUserId(appContext);
        return dao.findListByKeyValues("userId", userId, "dataType", "" + type);
    }

    public void saveByType(JSONObject json, int type) {
        String userId = UserSession.getUserId(appContext);

        // The old rows are deleted before the JSON is parsed. If parsing then yields nothing, the
        // user is left with no rows of this type.
        List<CheckEntryInfo> infos = findByType(type);
        if(!ListUtils.isListEmpty(infos)) {
            dao.delete(infos);
        }
        List<CheckEntryInfo> newInfos = parseList(json);
        if(ListUtils.isListEmpty(newInfos)) return;
        for(int i = 0; i < newInfos.size(); i++) {
            // Tagging each parsed record with the type is what lets findByType find it and
            // deleteByType remove it later.
            newInfos.get(i).setDataType("" + type);
        }
        dao.addOrUpdate(newInfos);
    }

    public List<CheckEntryInfo> findByUserPressions(List<UserPressionInfo> pressions) {
        // Returns null rather than an empty list, both for null or empty input and when the query
        // throws.
        if(pressions == null || pressions.isEmpty()) return null;
        try {
            List<String> projectCodes = new ArrayList<>();
            for(UserPressionInfo info : pressions) {
                projectCodes.add(info.getProjectCode());
            }
            String userId = UserSession.getUserId(appContext);
            QueryBuilder<CheckEntryInfo, Integer> builder = dao.queryBuilder();
            builder.where().eq("userId", userId).and().in("projectCode", projectCodes);
            // Results are sorted by projectCode in ascending order.
            builder.orderBy("projectCode", true);
            return builder.query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public CheckEntryInfo findByProjectAndType(String projectCode, int type) {
        // No user filter is applied here: any user's row with this project and type qualifies, and
        // the first one found is returned, or null when none match.
        List<CheckEntryInfo> infos = dao.findListByKeyValues("projectCode", projectCode, "dataType", "" + type);
        if(infos.size() > 0) {
            return infos.get(0);
        }
        return null;
    }

    public CheckEntryInfo findByProjectCode(String projectCode) {
        try {
            QueryBuilder<CheckEntryInfo, Integer> builder = dao.queryBuilder();
            builder.where().eq("projectCode", projectCode);
            PreparedQuery<CheckEntryInfo> statement = builder.prepare();
            // queryForFirst returns only the first matching row, or null when none match; an
            // exception also yields null.
            return dao.queryForFirst(statement);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public List<CheckEntryInfo> findByUserPermissions(List<UserPressionInfo> pressions) {
        // Same result and null rules as findByUserPressions.
        return findByUserPressions(pressions);
    }
}
