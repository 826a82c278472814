/*
 * Stores MReportConstruction rows and logs local changes through a paired IPBeanEditRecordInfoMgr.
 * save, delete, deleteAll, saveList with changed set, deleteByUserAndUnit2 and
 * deleteByUserAndUnits write an edit record alongside the row change. updateFromJson,
 * deleteByUserAndProject2 and the deleteByUnit methods do not. Reads filter the Editor column by
 * the id from UserSession and by unitcode or Projectcode. Some reads also cap weeklytypecode and
 * group by it.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.MReportConstructionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.MReportConstruction;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 每日动态数据类
 */
public class MReportConstructionMgr extends BaseMgr<MReportConstruction> {
    /**
     * Used only to log which units or unit codes were touched.
     */
    private IPBeanEditRecordInfoMgr editRecordMgr;
    private static MReportConstructionMgr instance;

    public MReportConstructionMgr(Context mContext) {
        super(mContext);
        jsonKey = "data";
        dao = new MReportConstructionDao(mContext);
        editRecordMgr = new IPBeanEditRecordInfoMgr(mContext);
    }

    /**
     * Lazily creates one shared instance on first call, bound to the BaseApplication context.
     * Later calls return the same object.
     */
    public static MReportConstructionMgr getInstance() {
        if (instance == null) {
            instance = new MReportConstructionMgr(BaseApplication.getInstance());
        }
        return instance;
    }

    @Override
    public void updateFromJson(JSONObject response) {
        // The table is emptied before adding, so the response fully replaces local rows and no
        // edit records are written for it.
        dao.deleteAll();
        List<MReportConstruction> data = parseList(response);

        dao.addOrUpdate(data);
    }

    /**
     * changed decides whether this batch also produces edit records; pass false to store rows
     * without logging them.
     */
    public void saveList(List<MReportConstruction> data, boolean changed) {
        dao.addOrUpdate(data);
        if (changed) {
            editRecordMgr.addRecordsForUnits(data);
        }
    }

    @Override
    public boolean save(MReportConstruction model) {
        // The edit record is added before the base save runs, so it is written even if the save
        // then returns false.
        editRecordMgr.addRecordForUnit(model);
        return super.save(model);
    }


    @Override
    public int delete(MReportConstruction model) {
        editRecordMgr.addRecordForUnit(model);
        return super.delete(model);
    }

    @Override
    public int deleteAll(List<MReportConstruction> data) {
        editRecordMgr.addRecordsForUnits(data);
        return super.deleteAll(data);
    }

    @Override
    public List<MReportConstruction> findAll() {
        return dao.findAll();
    }

    public List<MReportConstruction> getByUserAndUnit(String unitCode) {
        String userId = UserSession.getUserId(appContext);

        //小结实体类 通过userid 和 unitcode查找与之一一对应的集合
        List<MReportConstruction> data = new ArrayList<>();
        // Arguments alternate column and value, so this matches Editor to the user id and unitcode
        // to unitCode. The result is copied into a new ArrayList.
        data.addAll(dao.findListByKeyValues(new String[]{"Editor", userId, "unitcode", unitCode}));
        return data;
    }
    public List<MReportConstruction> getByUserUnitUpToWeek(String unitCode, String weeklyTypeCode) {
        String userId = UserSession.getUserId(appContext);

        QueryBuilder qb = dao.queryBuilder();
        try {
            // le keeps weeks whose weeklytypecode is at most the given code. groupBy on that
            // column leaves one row per distinct weeklytypecode.
            qb.where().eq("Editor", userId).and()
                    .eq("unitcode", unitCode).and()
                    .le("weeklytypecode", weeklyTypeCode);
            qb.groupBy("weeklytypecode");
            return qb.query();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    public List<MReportConstruction> getByUnitListUpToWeek(List<String> unitCodes, String weeklyTypeCode) {

        QueryBuilder qb = dao.queryBuilder();
        try {
            // Same week cap and grouping, but over every unit in unitCodes and with no Editor
            // filter, so rows of any user are included.
            qb.where().in("unitcode", unitCodes).and()
                    .le("weeklytypecode", weeklyTypeCode);
            qb.groupBy("weeklytypecode");
            return qb.query();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    public List<MReportConstruction> getByUnitUpToWeek(String unitCode, String weeklyTypeCode) {

        QueryBuilder qb = dao.queryBuilder();
        try {
            qb.where().eq("unitcode", unitCode).and()
                    .le("weeklytypecode", weeklyTypeCode);
            qb.groupBy("weeklytypecode");
            return qb.query();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    public List<MReportConstruction> getByUserAndProject(String projectCode) {
        String userId = UserSession.getUserId(appContext);

        //小结实体类 通过userid 和 projectCode查找与之一一对应的集合
        List<MReportConstruction> data = new ArrayList<>();
        data.addAll(dao.findListByKeyValues(new String[]{"Editor", userId, "Projectcode", projectCode}));
        return data;
    }

    public List<MReportConstruction> getByUserAndUnitCodes(String projectCode, List<String> unitCodes) {
        String userId = UserSession.getUserId(appContext);
        // The cast relies on dao being the MReportConstructionDao set in the constructor.
        return ((MReportConstructionDao) dao).getDataByUnitCodeList(userId, projectCode, unitCodes);
    }

    public void deleteByUserAndProject2(String projectCode) {
        String userId = UserSession.getUserId(appContext);

        ((MReportConstructionDao) dao).deleteByUserAndProject(userId, projectCode);
    }

    public void deleteByUserAndUnit2(String unitCode) {
        String userId = UserSession.getUserId(appContext);

        ((MReportConstructionDao) dao).deleteByUserAndUnit(userId, unitCode);
        // The unit is logged only after the dao delete returns.
        editRecordMgr.addRecordForUnitCode(unitCode);
    }

    public void deleteByUserAndUnits(List<String> unitCodes) {
        String userId = UserSession.getUserId(appContext);

        ((MReportConstructionDao) dao).deleteByUserAndUnitList(userId, unitCodes);
        editRecordMgr.addRecordsForUnitCodes(unitCodes);
    }

    /**
     * Deletes by unitcode for all users. Returns the row count from DeleteBuilder, or -1 if any
     * exception occurs, and writes no edit record.
     */
    public int deleteByUnit(String unitCode) {
        try {
            DeleteBuilder deleteBuilder = dao.deleteBuilder();
            deleteBuilder.where().eq("unitcode", unitCode);
            int delete = deleteBuilder.delete();
            return delete;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * List form of deleteByUnit, with the same -1 on failure.
     */
    public int deleteByUnits(List<String> data) {
        try {
            DeleteBuilder deleteBuilder = dao.deleteBuilder();
            deleteBuilder.where().in("unitcode",data);
            int delete = deleteBuilder.delete();
            return delete;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 查找集合中条目是否选中
     */
    public static MReportConstruction findByWeeklyType(String weeklyTypeCode, List<MReportConstruction> selectedList) {
        // Linear scan that returns the first entry whose weeklytypecode equals the given code, or
        // null when none does. Each entry's code must be non-null, since equals is called on it.
        for (MReportConstruction construction : selectedList) {
            if (construction.getWeeklytypecode().equals(weeklyTypeCode)) {
                return construction;
            }
        }
        return null;
    }

    /**
     * The wrappers below only forward. deleteByProjectCode and getByUnitCode add the current-user
     * filter, deleteConstruction and saveConstruction log edit records, and saveConstructions
     * always logs.
     */
    public void deleteByProjectCode(String projectCode) {
        deleteByUserAndProject2(projectCode);
    }

    public int deleteConstruction(MReportConstruction model) {
        return delete(model);
    }

    public List<MReportConstruction> getByUnitCode(String unitCode) {
        return getByUserAndUnit(unitCode);
    }

    public boolean saveConstruction(MReportConstruction model) {
        return save(model);
    }

    public void saveConstructions(List<MReportConstruction> data) {
        saveList(data, true);
    }
}
