/*
 * Looks up construction units stored locally, either through the ORM dao or through raw SQL that
 * joins the unit table to its refer table on constructionUnitId = zsgdwid. Filtering always goes
 * through refer rows. findUnitsByReferCriteria asks QmConstructionUnitInfoReferMgr for matching
 * refers and then loads each unit by id. The raw queries filter on qcf columns and rebuild units
 * that hold only id, Jc and Qc. findUnitsMergedByIds combines a query for a given zmansion with
 * one for refers that have no zmansion, and the public wrappers at the end delegate to it or to
 * findFirstUnitInfo.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.alrebex.common.database.dao.QmConstructionUnitInfoDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.alrebex.common.database.util.DatabaseHelper;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.QmConstructionUnitInfo;
import com.alrebex.roomacceptance.model.QmConstructionUnitInfoRefer;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.StringUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 施工单位管理类
 */
public class QmConstructionUnitInfoMgr extends BaseMgr<QmConstructionUnitInfo> {

    public QmConstructionUnitInfoMgr() {
        this(BaseApplication.getInstance());
    }

    /**
     * Fills the inherited jsonKey and dao fields; the no-argument constructor passes the
     * application instance as context.
     */
    public QmConstructionUnitInfoMgr(Context context) {
        super(context);
        jsonKey = "qmConstructionUnitInfoList";
        dao = new QmConstructionUnitInfoDao(context);
    }

    /**
     * 根据施工单位id列表删除施工单位集合
     *
     * @param dwIds 单位ids
     */
    public void deleteByConstructionUnitIds(List<String> dwIds) {
        // Deletes every row whose constructionUnitId is in dwIds and logs the count; a
        // SQLException is printed and not rethrown, so callers see the same outcome for a failure
        // as for zero deletions.
        DeleteBuilder db = dao.deleteBuilder();
        try {
            db.where().in("constructionUnitId", dwIds);
            int count = db.delete();
            Logger.debug("QmConstructionUnitInfoMgr-->删除：" + count);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据施工单位id获取施工单位
     *
     * @param constructionUnitId id
     */
    public QmConstructionUnitInfo findByConstructionUnitId(String constructionUnitId) {
        // Returns the first row whose constructionUnitId equals the argument, or null when none
        // matches or the lookup throws.
        QmConstructionUnitInfo constructionUnitInfo = null;
        HashMap<String, Object> params = new HashMap<>();
        params.put("constructionUnitId", constructionUnitId);
        try {
            List<QmConstructionUnitInfo> infos = dao.findListByMap(params);
            if (infos != null && infos.size() > 0) {
                constructionUnitInfo = infos.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return constructionUnitInfo;
    }

    /**
     * 根据多参数查询单位
     *
     * @return 单位集合
     */
    public List<QmConstructionUnitInfo> findUnitsByReferCriteria(String zfl, String zprojNo, String zmansion,
                                                                 String filterDjh) {
        List<QmConstructionUnitInfo> unitInfos = new ArrayList<>();
        HashMap<String, Object> params = new HashMap<>();
        // Map keys are refer-table column names. zproj_no and zfl are always put, even when empty,
        // while zmansion_no and zid are added only when given, so leaving them out widens the
        // match.
        params.put("zproj_no", zprojNo);
        if (!TextUtils.isEmpty(zmansion)) {
            params.put("zmansion_no", zmansion);
        }
        if (!TextUtils.isEmpty(filterDjh)) {
            params.put("zid", filterDjh);
        }
        params.put("zfl", zfl);
        try {
            // Each refer's zsgdwid costs one more lookup. Refers whose unit is missing are
            // skipped, and refers pointing to the same unit add it once per refer, since nothing
            // removes duplicates.
            QmConstructionUnitInfoReferMgr mgr = new QmConstructionUnitInfoReferMgr(appContext);
            List<QmConstructionUnitInfoRefer> refers = mgr.findReferListByMap(params);
            if (refers != null && refers.size() > 0) {
                for (int i = 0; i < refers.size(); i++) {
                    QmConstructionUnitInfo unitInfo = findByConstructionUnitId(refers.get(i).getZsgdwid());
                    if (unitInfo != null) {
                        unitInfos.add(unitInfo);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return unitInfos;
    }

    public List<QmConstructionUnitInfo> queryUnitInfos(String zfl,
                                                       String zprojNo, String zmansion, String filterDjh) {
        List<QmConstructionUnitInfo> unitInfos = new ArrayList<>();
        // zfl, zprojNo and zmansion are required, so the first three conditions below always hold
        // and the WHERE clause always begins with the zfl test; only filterDjh is optional.
        if (StringUtils.isEmpty(zfl) || StringUtils.isEmpty(zprojNo) || StringUtils.isEmpty(zmansion)) {
            return unitInfos;
        }
        StringBuffer sb = new StringBuffer();
        List<String> args = new ArrayList<>();
        SQLiteDatabase db = DatabaseHelper.getHelper(appContext).getDb(true);
        // distinct collapses the join rows, one per matching refer, back to one row per unit;
        // because WHERE tests qcf columns, units without a matching refer row never appear.
        sb.append(" SELECT distinct qc.constructionUnitId,qc.constructionUnitJc,qc.constructionUnitQc from hd_rc_QM_CONSTRUCTIONUNITINFO qc ");
        sb.append(" left join hd_rc_QM_CONSTRUCTIONUNITINFOREFER qcf on qc.constructionUnitId = qcf.zsgdwid ");
        sb.append(" WHERE ");
        if(!StringUtils.isEmpty(zfl)) {
            sb.append(" qcf.zfl = ?");
            args.add(zfl);
        }
        if(!StringUtils.isEmpty(zprojNo)) {
            sb.append(" and qcf.zproj_no = ?");
            args.add(zprojNo);
        }
        if(!StringUtils.isEmpty(zmansion)) {
            sb.append("  and qcf.zmansion_no = ?");
            args.add(zmansion);
        }
        if(!StringUtils.isEmpty(filterDjh)) {
            sb.append(" and qcf.zid = ?");
            args.add(filterDjh);
        }
        // Values go through ? placeholders in the order they were appended, so args must stay in
        // step with the SQL text.
        Cursor cursor = db.rawQuery(sb.toString(), args.toArray(new String[0]));
        if(cursor!=null) {
           while (cursor.moveToNext()){
               // Only id, Jc and Qc are filled; other fields of the returned units stay at their
               // defaults.
               QmConstructionUnitInfo unitInfo = new QmConstructionUnitInfo();
               unitInfo.setConstructionUnitId(cursor.getString(cursor.
                       getColumnIndex("constructionUnitId")));
               unitInfo.setConstructionUnitJc(cursor.getString(cursor.
                       getColumnIndex("constructionUnitJc")));
               unitInfo.setConstructionUnitQc(cursor.getString(cursor.
                       getColumnIndex("constructionUnitQc")));
               unitInfos.add(unitInfo);
           }
        }
        return unitInfos;
    }

    /**
     * 根据多参数查询单位,合并指定楼栋与未指定楼栋的结果
     *
     * @return 单位集合
     */
    public List<QmConstructionUnitInfo> findUnitsMergedByIds(String zfl, String zprojNo, String zmansion,
                                                                 String[] fitterDjhs) {
        // The second query passes null for zmansion, which makes queryUnitInfosByIds match refers
        // whose zmansion_no is empty or null instead.
        List<QmConstructionUnitInfo> byLcWithDjhs = queryUnitInfosByIds(zfl, zprojNo, zmansion, fitterDjhs);
        List<QmConstructionUnitInfo> byLcWithOutDjhs = queryUnitInfosByIds(zfl, zprojNo, null, fitterDjhs);

        List<QmConstructionUnitInfo> allUnitInfos = new ArrayList<>();
        allUnitInfos.addAll(byLcWithDjhs);
        // Units found with the mansion come first, and a mansion-less unit is appended only if its
        // id is not already there: for example, [A, B] with [B, C] gives [A, B, C]. Each check
        // scans the first list, so cost grows with the product of the two sizes.
        for (QmConstructionUnitInfo byLcWithOutDjh : byLcWithOutDjhs) {
            boolean isExist = false;
            for (QmConstructionUnitInfo byLcWithDjh : byLcWithDjhs) {
                if (byLcWithDjh.getConstructionUnitId().equals(byLcWithOutDjh.getConstructionUnitId())) {
                    isExist = true;
                    break;
                }
            }

            if (!isExist) {
                allUnitInfos.add(byLcWithOutDjh);
            }
        }

        return allUnitInfos;
    }

    private List<QmConstructionUnitInfo> queryUnitInfosByIds(String zfl,
                                                             String zprojNo, String zmansion, String[] fitterDjhs) {
        List<QmConstructionUnitInfo> unitInfos = new ArrayList<>();
        // Returns empty unless zfl, zprojNo and at least one id are given; zmansion alone may be
        // empty.
        if (StringUtils.isEmpty(zfl) || StringUtils.isEmpty(zprojNo) || fitterDjhs == null || fitterDjhs.length == 0) {
            return unitInfos;
        }
        StringBuffer sb = new StringBuffer();
        List<String> args = new ArrayList<>();
        SQLiteDatabase db = DatabaseHelper.getHelper(appContext).getDb(true);
        sb.append(" SELECT distinct qc.constructionUnitId,qc.constructionUnitJc,qc.constructionUnitQc from hd_rc_QM_CONSTRUCTIONUNITINFO qc ");
        sb.append(" left join hd_rc_QM_CONSTRUCTIONUNITINFOREFER qcf on qc.constructionUnitId = qcf.zsgdwid ");
        sb.append(" WHERE ");
        if(!StringUtils.isEmpty(zfl)) {
            sb.append(" qcf.zfl = ?");
            args.add(zfl);
        }
        if(!StringUtils.isEmpty(zprojNo)) {
            sb.append(" and qcf.zproj_no = ?");
            args.add(zprojNo);
        }
        if(!StringUtils.isEmpty(zmansion)) {
            sb.append("  and qcf.zmansion_no = ?");
            args.add(zmansion);
        }
        // With no zmansion, matches are limited to refers that have no mansion at all rather than
        // any mansion; findUnitsMergedByIds relies on this.
        if(StringUtils.isEmpty(zmansion)) {
            sb.append("  and (qcf.zmansion_no = '' OR qcf.zmansion_no IS NULL)");
        }
        // Builds one placeholder per id. For three ids the loop writes "?," twice and the final
        // "?)" closes the list, giving in(?,?,?) with the ids appended to args in the same order.
        if(!(fitterDjhs == null || fitterDjhs.length == 0)) {
            sb.append(" and qcf.zid in(");
            for (int i = 0; i < fitterDjhs.length - 1; i ++) {
                sb.append("?,");
                args.add(String.valueOf(fitterDjhs[i]));
            }
            sb.append("?)");
            args.add(String.valueOf(fitterDjhs[fitterDjhs.length - 1]));
        }
        Cursor cursor = db.rawQuery(sb.toString(), args.toArray(new String[0]));
        if(cursor!=null) {
            while (cursor.moveToNext()){
                QmConstructionUnitInfo unitInfo = new QmConstructionUnitInfo();
                unitInfo.setConstructionUnitId(cursor.getString(cursor.
                        getColumnIndex("constructionUnitId")));
                unitInfo.setConstructionUnitJc(cursor.getString(cursor.
                        getColumnIndex("constructionUnitJc")));
                unitInfo.setConstructionUnitQc(cursor.getString(cursor.
                        getColumnIndex("constructionUnitQc")));
                unitInfos.add(unitInfo);
            }
            // The cursor is closed once all rows are read.
            cursor.close();
        }
        return unitInfos;
    }


    /**
     * 根据多参数查询单位(只取第一个单位)
     */
    public QmConstructionUnitInfo findFirstUnitInfo(String zfl,
                                                    String zprojNo, String zmansion, String zid) {
        // All four filters are required, so each conditional below always appends, and LIMIT 1
        // caps the result at one unit; with no row the method returns null.
        if (StringUtils.isEmpty(zfl) || StringUtils.isEmpty(zprojNo) || StringUtils.isEmpty(zmansion) || StringUtils.isEmpty(zid)) {
            return null;
        }
        QmConstructionUnitInfo unitInfos = null;
        StringBuffer sb = new StringBuffer();
        List<String> args = new ArrayList<>();
        SQLiteDatabase db = DatabaseHelper.getHelper(appContext).getDb(true);
        sb.append(" SELECT distinct qc.constructionUnitId,qc.constructionUnitJc,qc.constructionUnitQc from hd_rc_QM_CONSTRUCTIONUNITINFO qc ");
        sb.append(" left join hd_rc_QM_CONSTRUCTIONUNITINFOREFER qcf on qc.constructionUnitId = qcf.zsgdwid ");
        sb.append(" WHERE ");
        if(!StringUtils.isEmpty(zfl)) {
            sb.append(" qcf.zfl = ?");
            args.add(zfl);
        }
        if(!StringUtils.isEmpty(zprojNo)) {
            sb.append(" and qcf.zproj_no = ?");
            args.add(zprojNo);
        }
        if(!StringUtils.isEmpty(zmansion)) {
            sb.append("  and qcf.zmansion_no = ?");
            args.add(zmansion);
        }
        if(!StringUtils.isEmpty(zid)) {
            sb.append(" and qcf.zid = ?");
            args.add(zid);
        }
        sb.append(" LIMIT 1");
        Cursor cursor = db.rawQuery(sb.toString(), args.toArray(new String[0]));
        // The instance made here is replaced in the loop by the one filled from the single row.
        if(cursor!=null && cursor.getCount() > 0) {
            unitInfos = new QmConstructionUnitInfo();
        }
        while (cursor.moveToNext()){
             unitInfos = new QmConstructionUnitInfo();
            unitInfos.setConstructionUnitId(cursor.getString(cursor.
                    getColumnIndex("constructionUnitId")));
            unitInfos.setConstructionUnitJc(cursor.getString(cursor.
                    getColumnIndex("constructionUnitJc")));
            unitInfos.setConstructionUnitQc(cursor.getString(cursor.
                    getColumnIndex("constructionUnitQc")));
        }
        return unitInfos;
    }

    /**
     * findConstructionUnit, findConstructionUnits and findUnits only delegate;
     * findConstructionUnits and findUnits behave identically.
     */
    public QmConstructionUnitInfo findConstructionUnit(String zfl, String zprojNo, String zmansion, String zid) {
        return findFirstUnitInfo(zfl, zprojNo, zmansion, zid);
    }

    public List<QmConstructionUnitInfo> findConstructionUnits(String zfl, String zprojNo, String zmansion, String[] djhs) {
        return findUnitsMergedByIds(zfl, zprojNo, zmansion, djhs);
    }

    public List<QmConstructionUnitInfo> findUnits(String zfl, String zprojNo, String zmansion, String[] djhs) {
        return findUnitsMergedByIds(zfl, zprojNo, zmansion, djhs);
    }
}
