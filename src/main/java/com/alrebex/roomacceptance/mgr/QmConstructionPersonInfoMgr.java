/*
 * Stores and reads construction-person rows for a unit number through the inner
 * ConstructionPersonDao. saveForUnit stamps each row with the unit before the batch insert, and
 * removeByUnitNo deletes by unit. findLatestByUnitNo uses a raw nested query to find the person
 * whose zuserSgy equals the ztjr of the unit's room-status row with the greatest ztjsj.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.alrebex.common.database.dao.BaseDao;
import com.alrebex.roomacceptance.model.QmConstructionPersonInfo;

import java.util.HashMap;
import java.util.List;

public class QmConstructionPersonInfoMgr extends BaseMgr<QmConstructionPersonInfo>{

    public QmConstructionPersonInfoMgr(Context context) {
        super(context);
        jsonKey = "";
        dao = new ConstructionPersonDao(context);
    }

    public int removeByUnitNo(String unitNo) {
        // An empty unit number returns before deleting; the result is -1 whether or not the delete
        // succeeds.
        if(TextUtils.isEmpty(unitNo)) {
            return -1;
        }

        try {
            HashMap<String, Object> queryMap = new HashMap<String, Object>();
            queryMap.put("zunitNo", unitNo);
            dao.deleteDataByMap(queryMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public void saveForUnit(List<QmConstructionPersonInfo> personInfos, String unitNo) {
        // A null list or empty unitNo saves nothing. The loop overwrites zunitNo on the caller's
        // own objects, so they keep this unit after the call.
        if(personInfos == null || TextUtils.isEmpty(unitNo))
            return;
        for(QmConstructionPersonInfo p : personInfos) {
            p.setZunitNo(unitNo);
        }
        super.insertBatch(personInfos);
    }

    /**
     * 获取最新的负责人
     * @param unitNo
     * @return
     */
    public QmConstructionPersonInfo findLatestByUnitNo(String unitNo) {
        // The innermost query gets the unit's greatest ztjsj. The middle one gets the ztjr of that
        // unit's status rows with that time, and the outer one gets the person rows whose zuserSgy
        // equals it. Both ? placeholders take unitNo. As a scalar subquery, the middle SELECT
        // supplies only its first row if several ztjr values share the latest time.
        StringBuffer sb = new StringBuffer();
        sb.append("SELECT * FROM hd_rc_QM_CONSTRUCTION_PERSON_INFO cp WHERE cp.zuserSgy =(");
        sb.append(" SELECT DISTINCT(rs.ztjr) FROM hd_rc_QM_HOUSEHOLD_ROOM_STATUS rs WHERE rs.ztjsj =(");
        sb.append(" SELECT max(rs.ztjsj) FROM hd_rc_QM_HOUSEHOLD_ROOM_STATUS rs WHERE rs.zunitNo = ?)");
        sb.append(" AND rs.zunitNo = ?)");

        SQLiteDatabase db = databaseHelper.getDb(true);
        Cursor cursor = db.rawQuery(sb.toString(), new String[]{unitNo,unitNo});
        QmConstructionPersonInfo info = null;

        // Only the first matching row is read, since the loop breaks after one. zunitNo is set
        // from the argument, not the cursor, and null is returned when no row matches.
        if(cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                info = new QmConstructionPersonInfo();
                info.setZunitNo(unitNo);
                info.setZsgdwid(cursor.getString(cursor.getColumnIndex("zsgdwid")));
                info.setZmobileno(cursor.getString(cursor.getColumnIndex("zmobileno")));
                info.setZname(cursor.getString(cursor.getColumnIndex("zname")));
                info.setZsgdwdesc(cursor.getString(cursor.getColumnIndex("zsgdwdesc")));
                info.setZuserSgy(cursor.getString(cursor.getColumnIndex("zuserSgy")));
                break;
            }

        }
        cursor.close();
        return info;
    }

    public QmConstructionPersonInfo findByUnitNo(String unitNo) {
        try {
            // First row with this zunitNo, or null when the query throws.
            return (QmConstructionPersonInfo) dao.queryBuilder().where().eq("zunitNo", unitNo)
                       .queryForFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Adds no behaviour to BaseDao. As a non-static inner class, each instance is tied to the
     * manager that creates it.
     */
    public class ConstructionPersonDao extends BaseDao<QmConstructionPersonInfo>{

        public ConstructionPersonDao(Context context) {
            super(context);
        }
    }

}
