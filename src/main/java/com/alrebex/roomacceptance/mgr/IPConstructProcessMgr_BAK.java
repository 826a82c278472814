/*
 * Manages construction-progress rows per unit with the same edit logging as IPConstructProcessMgr:
 * save, delete7 and deleteAll log the affected units through beanRecordMgr before delegating to
 * the base class, and saveProcesses logs only when asked. updateFromJson is overridden to merge
 * parsed rows with addOrUpdate. Deletes by a single unit go through deleteWhere, which ANDs
 * equality conditions taken from a map, and list deletes go through the DAO's user-and-unit
 * helper.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.IPConstructProcessDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.alrebex.roomacceptance.model.IPConstructProcess;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class IPConstructProcessMgr_BAK extends BaseMgr<IPConstructProcess> {

    private IPBeanEditRecordInfoMgr beanRecordMgr;

    public IPConstructProcessMgr_BAK(Context context) {
        super(context, "");
        this.jsonKey = "";
        beanRecordMgr = new IPBeanEditRecordInfoMgr(context);
    }

    @Override
    public void updateFromJson(JSONObject json) {
        // Rows parsed from the JSON are merged with addOrUpdate and, unlike save, leave no edit
        // record.
        List<IPConstructProcess> unitProcesses = parseList(json);
        dao.addOrUpdate(unitProcesses);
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

    public IPConstructProcess getProcessForUnit(String unitCode) {
        String userId = UserSession.getUserId(appContext);
        try {
            // Returns the first match for the current user and unit, or null when none exists or
            // any exception is thrown.
            QueryBuilder<IPConstructProcess, Long> queryBuilder = dao
                    .queryBuilder();
            queryBuilder.where().eq("changed_by", userId)
                        .and().eq("unitCode", unitCode);
            PreparedQuery<IPConstructProcess> preparedQuery = queryBuilder
                    .prepare();
            IPConstructProcess myObject = dao.queryForFirst(preparedQuery);
            return myObject;
        } catch (Exception e1) {
            e1.printStackTrace();
            return null;
        }
    }

    /**
     * 根据单元编码获取施工进度
     */
    public List<IPConstructProcess> getProcessesByUnit(String unitCode) {
        String userId = UserSession.getUserId(appContext);
        List<IPConstructProcess> list = new ArrayList<IPConstructProcess>();
        list.addAll(dao
                .findListByKeyValues(new String[]{"changed_by", userId,
                        "unitCode", unitCode}));

        return list;
    }

    public List<IPConstructProcess> getProcessesByProject(String projectCode) {
        String userId = UserSession.getUserId(appContext);
        List<IPConstructProcess> list = new ArrayList<IPConstructProcess>();
        list.addAll(dao
                .findListByKeyValues(new String[]{"changed_by", userId,
                        "projectCode", projectCode}));
        return list;
    }

    public List<IPConstructProcess> getProcessesByUnits(String projectCode, List<String> unitCodeList) {
        String userId = UserSession.getUserId(appContext);
        return ((IPConstructProcessDao) dao).getListByUnitCodeList(userId,
                projectCode, unitCodeList);
    }

    public void deleteByProject(String projectCode) {
        String userId = UserSession.getUserId(appContext);
        ((IPConstructProcessDao) dao).deleteByUserAndProject(userId, projectCode);
    }

    public void deleteByUnit(String unitCode) {
        String userId = UserSession.getUserId(appContext);
        // Column-value pairs for deleteWhere restrict the delete to the current user's rows for
        // this unit; the unit is logged afterwards.
        Map<String, Object> conditions = new HashMap<String, Object>();
        conditions.put("changed_by", userId);
        conditions.put("unitcode", unitCode);
        deleteWhere(conditions);

        beanRecordMgr.addRecordForUnitCode(unitCode);
    }

    /**
     * Deletes the current user's rows for all listed units, then logs those units as edited.
     */
    public void deleteByUnitCodes(List<String> unitCodeList) {
        String userId = UserSession.getUserId(appContext);
        ((IPConstructProcessDao) dao).deleteByUserAndUnitList(userId, unitCodeList);

        beanRecordMgr.addRecordsForUnitCodes(unitCodeList);
    }

    /**
     * 根据条件删除数据，返回删除成功的数据个数
     */
    public int deleteWhere(Map<String, Object> conditions) {
        // An empty map deletes nothing and returns 0 without building a query.
        if (conditions.size() == 0) {
            return 0;
        }

        try {
            DeleteBuilder deleteBuilder = dao.deleteBuilder();
            Where where = deleteBuilder.where();
            Iterator iter = conditions.entrySet().iterator();
            int index = 0;
            while (iter.hasNext()) {
                Map.Entry<String, Object> entry = (Map.Entry) iter.next();
                // and() is added only between conditions: two entries build
                // eq(k1,v1).and().eq(k2,v2). HashMap iteration order varies, which does not change
                // the AND result.
                if (index > 0) {
                    where.and();
                }
                where.eq(entry.getKey(), entry.getValue());
                index++;
            }

            // Returns the number of deleted rows, or 0 on SQLException.
            int rst = deleteBuilder.delete();
            return rst;
        } catch (SQLException e) {
            e.printStackTrace();
            return 0;
        }
    }


}
