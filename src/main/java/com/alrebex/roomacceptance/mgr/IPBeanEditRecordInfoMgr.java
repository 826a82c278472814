/*
 * Keeps a log of which beans the current user edited and when, for later lookup by project and
 * time. Unit-based entry points gather unit codes into a list and funnel into
 * addOrUpdateUnitRecords, which maps them to bean codes through UnitInfoMgr and writes with
 * addOrUpdate; bean-based entry points write with insertBatch instead. Reads filter by project
 * code and edit time, and deletes by project code and the changed_by user column.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.IPBeanEditRecordInfo;
import com.alrebex.roomacceptance.model.UnitCodeInterface;
import com.alrebex.roomacceptance.util.ListUtils;
import com.alrebex.roomacceptance.util.StringUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class IPBeanEditRecordInfoMgr extends BaseMgr<IPBeanEditRecordInfo> {

    /**
     * Created lazily on the first getInstance call with the application context; the public
     * constructor still allows separate instances elsewhere.
     */
    private static IPBeanEditRecordInfoMgr instance = null;
    public static IPBeanEditRecordInfoMgr getInstance() {
        if (null == instance) {
            instance = new IPBeanEditRecordInfoMgr(BaseApplication.getInstance());
        }
        return instance;
    }

    public IPBeanEditRecordInfoMgr(Context context) {
        super(context, "");
    }

    /**
     * Each single-item adder wraps its input in a one-element list; null or empty input writes
     * nothing.
     */
    public void addRecordForUnit(UnitCodeInterface unitCodeObject) {
        if (unitCodeObject != null) {
            List<String> unitCodes = new ArrayList<String>();
            unitCodes.add(unitCodeObject.getUnitCodeStr());
            addRecordsForUnitCodes(unitCodes);
        }
    }

    public void addRecordsForUnits(List<? extends UnitCodeInterface> unitCodeObjects) {
        if (!ListUtils.isListEmpty(unitCodeObjects)) {
            List<String> unitCodes = new ArrayList<String>();
            for (UnitCodeInterface unitCodeObject : unitCodeObjects) {
                unitCodes.add(unitCodeObject.getUnitCodeStr());
            }
            addRecordsForUnitCodes(unitCodes);
        }
    }

    public void addRecordForUnitCode(String unitCode) {
        if (!StringUtils.isEmpty(unitCode)) {
            List<String> unitCodes = new ArrayList<String>();
            unitCodes.add(unitCode);
            addRecordsForUnitCodes(unitCodes);
        }
    }

    public void addRecordsForUnitCodes(List<String> unitCodes) {
        if (!ListUtils.isListEmpty(unitCodes)) {
            addOrUpdateUnitRecords(unitCodes);
        }
    }

    public void addRecordForBean(String beanCode) {
        if (!StringUtils.isEmpty(beanCode)) {
            List<String> beanCodes = new ArrayList<String>();
            beanCodes.add(beanCode);
            saveBeanRecords(beanCodes);
        }
    }

    /**
     * All records in one call share a single user id and timestamp, and are inserted rather than
     * merged with existing rows.
     */
    public void saveBeanRecords(List<String> beanCodes) {
        if (!ListUtils.isListEmpty(beanCodes)) {
            List<IPBeanEditRecordInfo> records = new ArrayList<IPBeanEditRecordInfo>();
            String userId = UserSession.getUserId(appContext);
            long time = System.currentTimeMillis();
            for (String beanCode : beanCodes) {
                records.add(new IPBeanEditRecordInfo(beanCode, userId, time));
            }
            super.insertBatch(records);
        }
    }

    private void addOrUpdateUnitRecords(List<String> unitCodes) {
        UnitInfoMgr unitMgr = new UnitInfoMgr(appContext);
        // Only bean codes that UnitInfoMgr returns for these units are recorded, so a unit with no
        // related bean leaves no record.
        List<String> relatedBeanCodes = unitMgr.findBeanCodeSetByUnitCode(unitCodes, "1");
        String userId = UserSession.getUserId(appContext);
        long time = System.currentTimeMillis();
        List<IPBeanEditRecordInfo> records = new ArrayList<IPBeanEditRecordInfo>();
        for (String beanCode : relatedBeanCodes) {
            records.add(new IPBeanEditRecordInfo(beanCode, userId, time));
        }
        // An empty mapping skips the write entirely.
        if (!ListUtils.isListEmpty(records)) {
            dao.addOrUpdate(records);
        }
    }

    /**
     * Covers the current half-month: before the 16th, the 1st at 00:00:00.000 through the 15th at
     * 23:59:59.999; otherwise the 16th at 00:00:00.000 through the month's last day, such as the
     * 30th in a 30-day month.
     */
    public List<IPBeanEditRecordInfo> getRecordsThisPeriod(String projectCode) {
        List<IPBeanEditRecordInfo> records = new ArrayList<IPBeanEditRecordInfo>();

        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        int day = cal.get(Calendar.DAY_OF_MONTH);
        if (day < 16) {
            cal.set(Calendar.DATE, cal.getMinimum(Calendar.DATE));
        } else {
            cal.set(Calendar.DATE, 16);
        }
        cal.set(Calendar.HOUR_OF_DAY, cal.getMinimum(Calendar.HOUR_OF_DAY));
        cal.set(Calendar.MINUTE, cal.getMinimum(Calendar.MINUTE));
        cal.set(Calendar.SECOND, cal.getMinimum(Calendar.SECOND));
        cal.set(Calendar.MILLISECOND, cal.getMinimum(Calendar.MILLISECOND));
        long time1 = cal.getTimeInMillis();

        // day was read before the calendar was moved, so this branch matches the one chosen for
        // the start bound.
        if (day < 16) {
            cal.set(Calendar.DATE, 15);
        } else {
            // getActualMaximum gives this month's real last day (28 to 31), while the time fields
            // use getMaximum values 23, 59, 59 and 999.
            cal.set(Calendar.DATE, cal.getActualMaximum(Calendar.DATE));
        }
        cal.set(Calendar.HOUR_OF_DAY, cal.getMaximum(Calendar.HOUR_OF_DAY));
        cal.set(Calendar.MINUTE, cal.getMaximum(Calendar.MINUTE));
        cal.set(Calendar.SECOND, cal.getMaximum(Calendar.SECOND));
        cal.set(Calendar.MILLISECOND, cal.getMaximum(Calendar.MILLISECOND));
        long time2 = cal.getTimeInMillis();

        records.addAll(queryRecords(projectCode, time1, time2));
        return records;
    }

    /**
     * Both time bounds are inclusive; any failure is printed and yields an empty or partly filled
     * list, never null.
     */
    public List<IPBeanEditRecordInfo> queryRecords(String projectCode,
                                                   long startTime, long endTime) {
        List<IPBeanEditRecordInfo> recordList = new ArrayList<IPBeanEditRecordInfo>();
        try {
            recordList.addAll(dao.queryBuilder().where().eq("projectCode", projectCode)
                    .and().ge("editTime", startTime)
                    .and().le("editTime", endTime)
                    .query());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return recordList;
    }

    /**
     * Removes only the current user's records for the project; returns the number deleted, or 0 on
     * SQLException.
     */
    public int deleteRecordsForProject(String projectCode) {
        String userId = UserSession.getUserId(appContext);
        DeleteBuilder deleteBuilder = dao.deleteBuilder();
        try {
            deleteBuilder.where().eq("changed_by", userId)
                    .and().eq("projectCode", projectCode);
            int rst = deleteBuilder.delete();
            return rst;
        } catch (SQLException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Sets status on every record whose beanCode is in the list; true only if at least one row
     * changed.
     */
    public boolean updateStatusByBeanCodes(List<String> beanCodes, String status){
        boolean modify = false;
        try {
            UpdateBuilder updateBuilder = dao.updateBuilder();
            updateBuilder.updateColumnValue("status", status);
            Where<IPBeanEditRecordInfo, Long> updateWhere = updateBuilder.where();
            updateWhere.in("beanCode", beanCodes);
            int mod = updateBuilder.update();
            if (mod > 0) {
                modify = true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return modify;
    }

    public boolean saveRecord(IPBeanEditRecordInfo record) {
        return save(record);
    }
}
