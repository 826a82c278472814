/*
 * Manages the current user's operation-record rows. Lookups and the single-code deletes scope by
 * the session user id read from the application context, together with a project or unit code.
 * Queries go either through the record dao's own helpers or through ORMLite query and delete
 * builders. Saves delegate to the base manager's save and saveAll. A shared instance is created on
 * first use and bound to the application context.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.IPMOperationRecordDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.IPMOperationRecord;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

public class IPMOperationRecordMgr extends BaseMgr<IPMOperationRecord> {

    private static IPMOperationRecordMgr instance;

    /**
     * Creates the shared instance on the first call with the application context; later calls
     * return the same object.
     */
    public static IPMOperationRecordMgr getInstance() {
        if (instance == null) {
            instance = new IPMOperationRecordMgr(BaseApplication.getInstance());
        }
        return instance;
    }

    public IPMOperationRecordMgr(Context context) {
        super(context);
        dao = new IPMOperationRecordDao(context);
    }

    public IPMOperationRecord findLastRecord(String projectCode) {
        String userId = UserSession.getUserId(appContext);
        return ((IPMOperationRecordDao) dao).getLastRecord(userId, projectCode);
    }

    /**
     * Returns the LastOperationTime of the current user's record for this project and unit, taking
     * the row that sorts first when that column is ordered descending. Only that column is
     * selected, so other fields of the fetched record are not filled. An empty string stands for
     * both "no row" and "query failed".
     */
    public String getLastOperationTime(String projectCode, String unitCode) {
        String userId = UserSession.getUserId(appContext);
        try {
            QueryBuilder<IPMOperationRecord, ?> builder = dao.queryBuilder();
            builder.selectColumns("LastOperationTime");
            builder.where().eq("OperationUser", userId)
                    .and().eq("Projectcode", projectCode)
                    .and().eq("Unitcode", unitCode);
            builder.orderBy("LastOperationTime", false);
            IPMOperationRecord record = builder.queryForFirst();
            if (record == null) {
                return "";
            }
            return record.getLastOperationTime();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Both keys go into one map, so the delete matches only rows that have this user and this
     * project together.
     */
    public void deleteByProjectCode(String projectCode) {
        String userId = UserSession.getUserId(appContext);
        HashMap<String, Object> map = new HashMap<>();
        map.put("OperationUser", userId);
        map.put("Projectcode", projectCode);
        dao.deleteDataByMap(map);
    }

    public void deleteByUnitCode(String unitCode) {
        String userId = UserSession.getUserId(appContext);
        HashMap<String, Object> map = new HashMap<>();
        map.put("OperationUser", userId);
        map.put("Unitcode", unitCode);
        dao.deleteDataByMap(map);
    }

    /**
     * Deletes by unit code for every user, unlike deleteByUnitCode. Returns the row count from the
     * delete builder, or -1 when it throws SQLException.
     */
    public int deleteByUnitCodes(List<String> unitCodes) {
        DeleteBuilder<IPMOperationRecord, ?> builder = dao.deleteBuilder();
        try {
            builder.where().in("Unitcode", unitCodes);
            return builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public IPMOperationRecord findByProjectCode(String projectCode) {
        // Delegates unchanged to findLastRecord, so it also scopes by the session user.
        return findLastRecord(projectCode);
    }

    public boolean saveRecord(IPMOperationRecord record) {
        return save(record);
    }

    public boolean saveRecords(List<IPMOperationRecord> records) {
        return saveAll(records);
    }
}
