/*
 * Reads and writes construction-progress rows per unit, mostly filtered to the current user
 * through the changed_by column. save, updateProcess, delete7, deleteAll, deleteByUnit and
 * deleteUserUnitProcesses also log the affected units as edited beans through beanRecordMgr, and
 * saveProcesses and deleteUnitProcesses log only when asked. saveProcessDirect, deleteByProject
 * and the deleteByUnitCode methods write no edit record. Lookups use the DAO's key-value helper,
 * ORMLite builders, or raw SQL with quoted literals.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;
import android.database.DatabaseUtils;

import com.alrebex.common.database.dao.IPConstructProcessDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.IPConstructProcess;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.alrebex.common.database.util.SqlQueryBuilder;

/**
 * 描述：工程对象施工进度相关存取操作类
 */

public class IPConstructProcessMgr extends BaseMgr<IPConstructProcess> {
    /**
     * A separate log manager built in the constructor from the same context, not the
     * IPBeanEditRecordInfoMgr singleton.
     */
    private IPBeanEditRecordInfoMgr beanRecordMgr;

    /**
     * 单例
     */
    private static IPConstructProcessMgr instance;
    /**
     * Lazily created with the application context on first call.
     */
    public static IPConstructProcessMgr getInstance() {
        if (null == instance) {
            instance = new IPConstructProcessMgr(BaseApplication.getInstance());
        }
        return instance;
    }

    /**
     *构造函数
     */
    public IPConstructProcessMgr(Context context) {
        // Uses the one-argument base constructor, then clears jsonKey and installs
        // IPConstructProcessDao, which the casts in later methods rely on.
        super(context);
        jsonKey = "";
        dao = new IPConstructProcessDao(context);
        beanRecordMgr = new IPBeanEditRecordInfoMgr(context);
    }

    public void saveProcesses(List<IPConstructProcess> processes, boolean addRecord) {
        dao.addOrUpdate(processes);
        if (addRecord) {
            beanRecordMgr.addRecordsForUnits(processes);
        }
    }

    @Override
    public boolean save(IPConstructProcess process) {
        beanRecordMgr.addRecordForUnit(process);
        return super.save(process);
    }

    @Override
    public int delete7(IPConstructProcess process) {
        beanRecordMgr.addRecordForUnit(process);
        return super.delete7(process);
    }

    @Override
    public int deleteAll(List<IPConstructProcess> processList) {
        beanRecordMgr.addRecordsForUnits(processList);
        return super.deleteAll(processList);
    }

    /**
     * 根据单元编码获取施工进度
     */
    public List<IPConstructProcess> getProcessesByUnit(String unitCode) {
        String userId = UserSession.getUserId(appContext);
        List<IPConstructProcess> list = new ArrayList<IPConstructProcess>();
        // Returns all of the current user's rows for the unit; findListByKeyValues takes
        // alternating column names and values.
        list.addAll(dao.findListByKeyValues(new String[]{"changed_by", userId, "unitCode", unitCode}));
        return list;
    }

    public IPConstructProcess getProcessForUnit(String unitCode) {
        String userId = UserSession.getUserId(appContext);
        QueryBuilder<IPConstructProcess, Long> queryBuilder = dao.queryBuilder();
        IPConstructProcess process = null;
        try {
            queryBuilder.where().eq("changed_by", userId)
                    .and().eq("unitCode", unitCode);
            // Returns null when nothing matches or the query fails.
            process = queryBuilder.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return process;
    }

    public List<IPConstructProcess> getProcessesByProject(String projectCode) {
        String userId = UserSession.getUserId(appContext);
        List<IPConstructProcess> list = new ArrayList<IPConstructProcess>();
        list.addAll(dao.findListByKeyValues(new String[]{"changed_by", userId, "projectCode", projectCode}));
        return list;
    }

    public List<IPConstructProcess> getProcessesByUnits(String projectCode, List<String> unitCodeList) {
        String userId = UserSession.getUserId(appContext);
        return ((IPConstructProcessDao) dao).getListByUnitCodeList(userId, projectCode, unitCodeList);
    }

    /**
     * 根据工程对象编码查询进度，按unitCode映射
     */
    public Map<String, IPConstructProcess> mapByUnitCodes(List<String> unitCodes) {
        // Not limited to the current user; if several rows share a unitCode, the last one read
        // wins in the map. A failed query yields an empty map.
        List<IPConstructProcess> unitList = new ArrayList<IPConstructProcess>();
        try {
            unitList.addAll(dao.queryBuilder()
                    .where().in("unitcode", unitCodes)
                    .query());
        } catch (Exception e) {
            e.printStackTrace();
        }

        Map<String, IPConstructProcess> rst = new HashMap<String, IPConstructProcess>();
        for (IPConstructProcess unit : unitList) {
            rst.put(unit.getUnitCode(), unit);
        }

        return rst;
    }

    /**
     * Writes no edit record, unlike the unit-level deletes below.
     */
    public void deleteByProject(String projectCode) {
        String userId = UserSession.getUserId(appContext);
        ((IPConstructProcessDao) dao).deleteByUserAndProject(userId, projectCode);
    }

    public void deleteByUnit(String unitCode) {
        String userId = UserSession.getUserId(appContext);
        ((IPConstructProcessDao) dao).deleteByUserAndUnit(userId, unitCode);
        beanRecordMgr.addRecordForUnitCode(unitCode);
    }

    /**
     * Same delete as deleteByUnit, but logging happens only when addRecord is true.
     */
    public void deleteUnitProcesses(String unitCode, boolean addRecord) {
        String userId = UserSession.getUserId(appContext);
        ((IPConstructProcessDao) dao).deleteByUserAndUnit(userId, unitCode);
        if(addRecord){
            beanRecordMgr.addRecordForUnitCode(unitCode);
        }
    }

    public void deleteUserUnitProcesses(List<String> unitCodeList) {
        String userId = UserSession.getUserId(appContext);
        ((IPConstructProcessDao) dao).deleteByUserAndUnitList(userId, unitCodeList);
        beanRecordMgr.addRecordsForUnitCodes(unitCodeList);
    }

    /**
     * Saves through the base class directly, so no edit record is written.
     */
    public boolean saveProcessDirect(IPConstructProcess process) {
        return super.save(process);
    }

    public int deleteByUnitCode(String unitCode) {
        // -1 marks a failed delete, distinct from 0 rows removed; rows of every user with this
        // unit code are deleted, not only the current user's.
        int rst = -1;
        try {
            DeleteBuilder deleteBuilder = dao.deleteBuilder();
            deleteBuilder.where().eq("unitcode", unitCode);
            rst = deleteBuilder.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rst;
    }

    public int deleteByUnitCodes(List<String> unitCodes) {
        int rst = -1;
        try {
            DeleteBuilder deleteBuilder = dao.deleteBuilder();
            deleteBuilder.where().in("unitcode", unitCodes);
            rst = deleteBuilder.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rst;
    }

    /**
     * 根据当前用户及楼栋号获取工程对象对应的节点（工序）
     */
    public IPConstructProcess getFirstProcessByBan(String banCode) {
        // GROUP BY processPhase with ORDER BY gives one row per phase, lowest phase first, and
        // queryForFirst takes that one; which row SQLite returns within a phase is not fixed by
        // the query.
        String sql = String.format("SELECT * FROM hd_rc_IP_CONSTRUCT_PROCESS WHERE  changed_by=%s AND unitCode IN(" +
                        " SELECT unitCode FROM hd_rc_UNIT_INFO WHERE banCode =%s) " +
                        " GROUP BY processPhase ORDER BY processPhase",
                sqlLiteral(UserSession.getUserId(appContext)), sqlLiteral(banCode));

        SqlQueryBuilder  queryBuilder = dao.queryBuilder();
        queryBuilder.setSQL(sql);
        try {
            return (IPConstructProcess) queryBuilder.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String sqlLiteral(Object value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Goes through the overridden save, so it also writes an edit record.
     */
    public boolean updateProcess(IPConstructProcess process) {
        return save(process);
    }
}
