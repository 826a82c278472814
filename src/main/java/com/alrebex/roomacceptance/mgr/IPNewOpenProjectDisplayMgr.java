/*
 * Keeps a project's stored display rows in step with its detail rows and answers queries on them.
 * syncDisplayFromData and rebuildDisplayList both build a new display list from detail rows. Each
 * matches old rows by zzsqLine, so an existing row object is updated instead of replaced, then
 * removes the old rows and passes the new list to insertBatch. The query methods join display rows
 * to the detail table on zzsqLine, ordered by the detail row's zxuhao, and filter on zzsqJzsx,
 * zmansionNo and zzsqJzlx. The delete and save methods wrap ORMLite builders and BaseMgr helpers.
 */
package com.alrebex.roomacceptance.mgr;

import android.text.TextUtils;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.IPNewOpenProjectDataDisplay;
import com.alrebex.roomacceptance.model.IPNewOpenProjectDisplay;
import com.alrebex.roomacceptance.model.IPNewOpenProjectLbsx;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import com.alrebex.common.database.util.SqlQueryBuilder;

/**
 * 新开盘展示数据库操作
 */
public class IPNewOpenProjectDisplayMgr extends BaseMgr<IPNewOpenProjectDisplay> {
    /**
     * Created on the first getInstance call and reused by every later call, including the calls
     * made from the static sync and rebuild methods.
     */
    private static IPNewOpenProjectDisplayMgr instance;

    public static IPNewOpenProjectDisplayMgr getInstance() {
        if (instance == null) {
            instance = new IPNewOpenProjectDisplayMgr();
        }
        return instance;
    }

    /**
     * @param zprojNo          项目编号
     * @param displayDatalists 明细行数据
     * @return 是否成功生成
     */
    public static boolean syncDisplayFromData(String zprojNo, List<IPNewOpenProjectDataDisplay> displayDatalists) {
        // Builds the display list in one pass over the detail rows. A row is kept only if its
        // zzsqJzsx is one of the six listed values and its zprojNo equals zprojNo. A kept row
        // reuses the old display with the same zzsqLine when there is one, so fields not copied
        // below, such as zprocessPhase and zjdqk, keep their old values. Old rows whose line no
        // longer appears are not carried over, and the result is true in every path shown.
        List<IPNewOpenProjectDisplay> displayList = new ArrayList<>();
        //实体类型明细行的楼栋编号
        List<String> entiyFlag = new ArrayList<>();
        //旧的展示数据，作为缓存目的
        List<IPNewOpenProjectDisplay> cacheDisplayList = getInstance().queryDisplayByProjNo(zprojNo);
        for (IPNewOpenProjectDataDisplay data : displayDatalists) {
            // These same six values form the IN list of queryAllDisplay.
            if (!IPNewOpenProjectLbsx.ZZSQJZSX.eTEMP.value().equals(data.getZzsqJzsx()) && !IPNewOpenProjectLbsx.ZZSQJZSX.eENTITY.value().equals(data.getZzsqJzsx())
                    && !IPNewOpenProjectLbsx.ZZSQJZSX.eZXYL.value().equals(data.getZzsqJzsx())
                    && !IPNewOpenProjectLbsx.ZZSQJZSX.eLSYL.value().equals(data.getZzsqJzsx())
                    && !IPNewOpenProjectLbsx.ZZSQJZSX.eZXYLJLSYL.value().equals(data.getZzsqJzsx())
                    && !IPNewOpenProjectLbsx.ZZSQJZSX.eDM.value().equals(data.getZzsqJzsx()))
                continue;
            // Detail rows of other projects are skipped, so the caller may pass a list that covers
            // several projects.
            if (!data.getZprojNo().equals(zprojNo))
                continue;
            // Only entity rows with a non-empty mansion number are collected, one entry per row,
            // so duplicates stay. The list goes to updateStatusByBeanCodes after the save.
            if (IPNewOpenProjectLbsx.ZZSQJZSX.eENTITY.value().equals(data.getZzsqJzsx()) && !TextUtils.isEmpty(data.getZmansionNo()))
                entiyFlag.add(data.getZmansionNo());
            IPNewOpenProjectDisplay display = null;
            // Linear search where the first old row with an equal line wins. With n detail rows
            // and m old rows this takes up to n×m comparisons.
            for (IPNewOpenProjectDisplay cacheDisplay : cacheDisplayList) {
                if (data.getZzsqLine().equals(cacheDisplay.getZzsqLine())) {
                    display = cacheDisplay;
                    break;
                }
            }
            if (display == null) {
                display = new IPNewOpenProjectDisplay();
            }
            display.setZzsqLine(data.getZzsqLine());
            display.setZprojNo(data.getZprojNo());
            display.setZxuhao(data.getZxuhao());
            display.setZzsqJzlx(data.getZzsqJzlx());
            display.setZzsqJzsx(data.getZzsqJzsx());
            display.setZmansionNo(data.getZmansionNo());
            display.setZmansionName(data.getZmansionName());
            display.setZsfzs(data.getZsfzs());
            display.setZyjzssj(data.getZyjzssj());
            displayList.add(display);
        }
        // The old rows go to deleteAll before the new list goes to insertBatch. Reused objects are
        // in both lists, so they are written again with their updated fields.
        getInstance().deleteAll(cacheDisplayList);
        getInstance().insertBatch(displayList);
        // Runs only after the insert, with the collected mansion numbers and null as the second
        // argument.
        IPBeanEditRecordInfoMgr.getInstance().updateStatusByBeanCodes(entiyFlag, null);
        return true;
    }

    /**
     * @param zprojNo          项目编号
     * @param cacheDisplayList 缓存表
     * @return 是否成功生成
     */
    public static boolean rebuildDisplayList(String zprojNo, List<IPNewOpenProjectDisplay> cacheDisplayList) {
        // Unlike syncDisplayFromData, every row returned by listByProject is used, with no
        // zzsqJzsx or project check. The old rows come from the caller rather than the database,
        // so the caller decides which rows count as cache.
        List<IPNewOpenProjectDisplay> displayList = new ArrayList<>();

        List<IPNewOpenProjectDataDisplay> displayDatalists = NewOpenProjectDataDisplayMgr.getInstance().listByProject(zprojNo);
        for (IPNewOpenProjectDataDisplay data : displayDatalists) {
            IPNewOpenProjectDisplay cacheMatch = null;
            for (IPNewOpenProjectDisplay cacheDisplay : cacheDisplayList) {
                if (data.getZzsqLine().equals(cacheDisplay.getZzsqLine())) {
                    cacheMatch = cacheDisplay;
                    break;
                }
            }
            IPNewOpenProjectDisplay display;
            if (cacheMatch == null) {
                display = new IPNewOpenProjectDisplay();
            } else {
                display = cacheMatch;
            }
            display.setZzsqLine(data.getZzsqLine());
            display.setZprojNo(data.getZprojNo());
            display.setZxuhao(data.getZxuhao());
            display.setZzsqJzlx(data.getZzsqJzlx());
            display.setZzsqJzsx(data.getZzsqJzsx());
            display.setZmansionNo(data.getZmansionNo());
            display.setZmansionName(data.getZmansionName());
            display.setZsfzs(data.getZsfzs());
            display.setZyjzssj(data.getZyjzssj());
            // Only a matched cache row carries zprocessPhase, zjdqk and zjdqkQt over; a new row
            // leaves them unset.
            if (cacheMatch != null) {
                display.setZprocessPhase(cacheMatch.getZprocessPhase());
                display.setZjdqk(cacheMatch.getZjdqk());
                display.setZjdqkQt(cacheMatch.getZjdqkQt());
            }
            displayList.add(display);
        }
        // Removes all stored rows of the project, not only the cached ones, so rows missing from
        // the detail list disappear. An empty zprojNo makes deleteDisplayByProjNo return without
        // deleting, while the insert still runs.
        getInstance().deleteDisplayByProjNo(zprojNo);
        getInstance().insertBatch(displayList);
        return true;
    }

    public IPNewOpenProjectDisplayMgr() {
        super(BaseApplication.getInstance(), "");
        this.jsonKey = "displayList";
    }

    /**
     * 获取项目对应的展示列表
     */
    public List<IPNewOpenProjectDisplay> queryDisplayByProjNo(String zprojNo) {
        // Inner join on zzsqLine, so display rows with an empty line or no detail row are left
        // out. zmansionName is read from the detail table, and rows follow B.zxuhao. A
        // SQLException is printed and null is returned, not an empty list.
        try {
            String sql = String.format("SELECT A.*,B.[zmansionName] FROM hd_rc_IP_NEW_OPEN_PROJECT_DISPLAY A,hd_rc_IP_NEW_OPEN_PROJECT_DATA_DISPLAY B WHERE A.zzsqLine !='' AND A.zprojNo='%s' AND A.zzsqLine=B.zzsqLine  ORDER BY B.zxuhao", escapeSqlLiteral(zprojNo));
            SqlQueryBuilder<IPNewOpenProjectDisplay, String> qb = dao.queryBuilder();
            qb.setSQL(sql);
            return qb.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
    public List<IPNewOpenProjectDisplay> queryDisplayWithoutEntity(String zprojNo) {
        try {
            // Same join as queryDisplayByProjNo, plus an IN list of five zzsqJzsx values that
            // leaves out eENTITY. Each value is wrapped in single quotes and joined by commas,
            // giving 'v1','v2' and so on. Returns null on SQLException.
            String sql = String.format("SELECT A.*,B.[zmansionName] FROM hd_rc_IP_NEW_OPEN_PROJECT_DISPLAY A,hd_rc_IP_NEW_OPEN_PROJECT_DATA_DISPLAY B WHERE A.zzsqLine !='' AND A.zprojNo='%s' AND A.zzsqLine=B.zzsqLine AND B.zzsqJzsx IN(%s) ORDER BY B.zxuhao", escapeSqlLiteral(zprojNo), "'" + IPNewOpenProjectLbsx.ZZSQJZSX.eTEMP.value() + "'" + ",'" + IPNewOpenProjectLbsx.ZZSQJZSX.eZXYL.value() + "'" + ",'" + IPNewOpenProjectLbsx.ZZSQJZSX.eLSYL.value() + "'" + ",'" + IPNewOpenProjectLbsx.ZZSQJZSX.eZXYLJLSYL.value() + "'" + ",'" + IPNewOpenProjectLbsx.ZZSQJZSX.eDM.value() + "'");
            SqlQueryBuilder<IPNewOpenProjectDisplay, String> qb = dao.queryBuilder();
            qb.setSQL(sql);
            return qb.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public List<IPNewOpenProjectDisplay> queryAllDisplay(String zprojNo) {
        try {
            // The IN list holds the same six values as the filter in syncDisplayFromData, eENTITY
            // included. Returns null on SQLException.
            String sql = String.format("SELECT A.*,B.[zmansionName] FROM hd_rc_IP_NEW_OPEN_PROJECT_DISPLAY A,hd_rc_IP_NEW_OPEN_PROJECT_DATA_DISPLAY B WHERE A.zzsqLine !='' AND A.zprojNo='%s' AND A.zzsqLine=B.zzsqLine AND B.zzsqJzsx IN(%s) ORDER BY B.zxuhao", escapeSqlLiteral(zprojNo), "'" + IPNewOpenProjectLbsx.ZZSQJZSX.eTEMP.value() + "'" + ",'" + IPNewOpenProjectLbsx.ZZSQJZSX.eENTITY.value() + "'" + ",'" +IPNewOpenProjectLbsx.ZZSQJZSX.eZXYL.value() + "'" + ",'" + IPNewOpenProjectLbsx.ZZSQJZSX.eLSYL.value() + "'" + ",'" + IPNewOpenProjectLbsx.ZZSQJZSX.eZXYLJLSYL.value() + "'" + ",'" + IPNewOpenProjectLbsx.ZZSQJZSX.eDM.value() + "'");
            SqlQueryBuilder<IPNewOpenProjectDisplay, String> qb = dao.queryBuilder();
            qb.setSQL(sql);
            return qb.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 与queryDisplayWithoutEntity查询条件相同
     */
    public List<IPNewOpenProjectDisplay> queryDisplayWithoutEntityLegacy(String zprojNo) {
        try {
            String sql = String.format("SELECT A.*,B.[zmansionName] FROM hd_rc_IP_NEW_OPEN_PROJECT_DISPLAY A,hd_rc_IP_NEW_OPEN_PROJECT_DATA_DISPLAY B WHERE A.zzsqLine !='' AND A.zprojNo='%s' AND A.zzsqLine=B.zzsqLine AND B.zzsqJzsx IN(%s) ORDER BY B.zxuhao", escapeSqlLiteral(zprojNo), "'" + IPNewOpenProjectLbsx.ZZSQJZSX.eTEMP.value() + "'" + ",'" + IPNewOpenProjectLbsx.ZZSQJZSX.eZXYL.value() + "'" + ",'" + IPNewOpenProjectLbsx.ZZSQJZSX.eLSYL.value() + "'" + ",'" + IPNewOpenProjectLbsx.ZZSQJZSX.eZXYLJLSYL.value() + "'" + ",'" + IPNewOpenProjectLbsx.ZZSQJZSX.eDM.value() + "'");
            SqlQueryBuilder<IPNewOpenProjectDisplay, String> qb = dao.queryBuilder();
            qb.setSQL(sql);
            return qb.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 判断是否有jzlx对应的户点
     */
    public boolean hasEntityDisplay(String zprojNo, String mansionNo) {
        // Passes zzsqJzlx "1" to the shared lookup; hasEntityDisplayOfType below differs only in
        // passing "2".
        return existsEntityDisplay(zprojNo, mansionNo, "1");
    }

    public boolean hasEntityDisplayOfType(String zprojNo, String mansionNo) {
        return existsEntityDisplay(zprojNo, mansionNo, "2");
    }

    private boolean existsEntityDisplay(String zprojNo, String mansionNo, String jzlx) {
        try {
            // Filters by project, mansion, zzsqJzlx and the single eENTITY value. LIMIT 0,1
            // fetches at most one row, since only its presence matters. A SQLException gives
            // false, the same answer as no match.
            String sql = String.format("SELECT A.*,B.[zmansionName] FROM hd_rc_IP_NEW_OPEN_PROJECT_DISPLAY A,hd_rc_IP_NEW_OPEN_PROJECT_DATA_DISPLAY B WHERE A.zzsqLine !='' AND A.zprojNo='%s' AND A.zmansionNo ='%s' AND A.zzsqJzlx='%s' AND A.zzsqLine=B.zzsqLine AND B.zzsqJzsx IN(%s) LIMIT 0,1", escapeSqlLiteral(zprojNo), escapeSqlLiteral(mansionNo), escapeSqlLiteral(jzlx), "'" + IPNewOpenProjectLbsx.ZZSQJZSX.eENTITY.value() + "'");
            SqlQueryBuilder<IPNewOpenProjectDisplay, String> qb = dao.queryBuilder();
            qb.setSQL(sql);
            return qb.queryForFirst() != null;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Doubles each single quote so the value stays inside the quoted literal it is formatted into;
     * for example, a'b becomes a''b. Null is returned as null, which String.format writes as the
     * text null, so the query then compares against 'null'.
     */
    private static String escapeSqlLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * 获取户点   明细   对应的展示集合
     */
    public List<IPNewOpenProjectDisplay> queryEntityDisplays(String zprojNo, String mansionNo) {
        // Same "1"/"2" split as hasEntityDisplay and hasEntityDisplayOfType, but this returns the
        // matching rows.
        return this.queryEntityDisplayList(zprojNo, mansionNo, "1");
    }

    public List<IPNewOpenProjectDisplay> queryEntityDisplaysOfType(String zprojNo, String mansionNo) {
        return this.queryEntityDisplayList(zprojNo, mansionNo, "2");
    }

    private List<IPNewOpenProjectDisplay> queryEntityDisplayList(String zprojNo, String mansionNo, String jzlx) {
        try {
            // Same filter as existsEntityDisplay, but returns every match ordered by B.zxuhao.
            // Unlike the other list queries, a SQLException gives an empty list instead of null.
            String sql = String.format("SELECT A.*,B.[zmansionName] FROM hd_rc_IP_NEW_OPEN_PROJECT_DISPLAY A,hd_rc_IP_NEW_OPEN_PROJECT_DATA_DISPLAY B WHERE A.zzsqLine !='' AND A.zprojNo='%s' AND A.zmansionNo ='%s' AND A.zzsqJzlx='%s' AND A.zzsqLine=B.zzsqLine AND B.zzsqJzsx IN(%s) ORDER BY B.zxuhao", escapeSqlLiteral(zprojNo), escapeSqlLiteral(mansionNo), escapeSqlLiteral(jzlx), "'" + IPNewOpenProjectLbsx.ZZSQJZSX.eENTITY.value() + "'");
            SqlQueryBuilder<IPNewOpenProjectDisplay, String> qb = dao.queryBuilder();
            qb.setSQL(sql);
            return qb.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    public List<IPNewOpenProjectDisplay> queryDisplayByMansionNo(String mansionNo) {
        try {
            // Plain equality on zmansionNo across all projects, with no join and no ordering.
            // Returns null on SQLException.
            QueryBuilder<IPNewOpenProjectDisplay, String> qb = dao.queryBuilder();
            qb.where().eq("zmansionNo", mansionNo);
            return qb.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void deleteDisplayByProjNos(List<String> projNos) {
        // Returns early on a null or empty list, so no DELETE with an empty IN clause is built.
        if (projNos == null || projNos.isEmpty())
            return;
        try {
            DeleteBuilder<IPNewOpenProjectDisplay, String> db = dao.deleteBuilder();
            Where<IPNewOpenProjectDisplay, String> where = db.where();
            where.in("zprojNo", projNos);
            db.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteDisplayByProjNo(String projNo) {
        // TextUtils.isEmpty treats null and "" alike, so neither deletes anything.
        if (TextUtils.isEmpty(projNo))
            return;
        try {
            DeleteBuilder<IPNewOpenProjectDisplay, String> db = dao.deleteBuilder();
            Where<IPNewOpenProjectDisplay, String> where = db.where();
            where.eq("zprojNo", projNo);
            db.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public boolean saveDisplay(IPNewOpenProjectDisplay display) {
        return save(display);
    }

    public boolean saveDisplayList(List<IPNewOpenProjectDisplay> displays) {
        // saveDisplayList and saveDisplays both pass the list straight to saveAll.
        return saveAll(displays);
    }

    public boolean saveDisplays(List<IPNewOpenProjectDisplay> displays) {
        return saveAll(displays);
    }
}
