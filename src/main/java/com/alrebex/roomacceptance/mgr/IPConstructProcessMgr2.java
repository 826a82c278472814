/*
 * Manages IPConstructProcessInfo rows. updateFromJson replaces the whole table with the parsed
 * list. The finders select process phases by ban code, by a zjzlx value, or by exclusion from the
 * hd_rc_IP_MZJLX rows marked X. The raw SQL queries draw on the construct process, unit and MZJLX
 * tables and group by zprocess_phase, so each phase appears once, in ascending order. Caller
 * values and the user id pass through escapeSqlLiteral before they are formatted into SQL.
 * getInstance gives a lazily created shared instance.
 */
package com.alrebex.roomacceptance.mgr;

import com.j256.ormlite.stmt.QueryBuilder;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.IPConstructProcessInfo;
import com.alrebex.roomacceptance.util.ListUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import com.alrebex.common.database.util.SqlQueryBuilder;

/**
 * 工序信息对应的工序阶段类
 *
 */
public class IPConstructProcessMgr2 extends BaseMgr<IPConstructProcessInfo> {

    private static IPConstructProcessMgr2 instance;

    /**
     * Doubles each single quote so the value can sit inside '...' in SQL; for example O'Neil
     * becomes O''Neil. A null value becomes the text "null".
     */
    private static String escapeSqlLiteral(String value) {
        return String.valueOf(value).replace("'", "''");
    }

    public static IPConstructProcessMgr2 getInstance() {
        if (instance == null) {
            instance = new IPConstructProcessMgr2();
        }
        return instance;
    }

    public IPConstructProcessMgr2() {
        super(BaseApplication.getInstance(), "");
        this.jsonKey = "vornrList";
    }

    @Override
    public void updateFromJson(JSONObject resp) {
        List<IPConstructProcessInfo> data = parseList(resp);
        if (ListUtils.isListEmpty(data)) {
            return;
        }
        dao.deleteAll();
        dao.addOrUpdate(data);
    }


    @Override
    public List<IPConstructProcessInfo> findAll() {
        List<IPConstructProcessInfo> data = new ArrayList<>();
        data.addAll(dao.findAll());
        return data;
    }

    public List<IPConstructProcessInfo> findAllAsList() {
        List<IPConstructProcessInfo> data = new ArrayList<>();
        data.addAll(dao.findListByKeyValues());
        return data;
    }

    public IPConstructProcessInfo findFirstByBanCode(String banCode) {
        // Selects phases used by construct process rows that the current user changed (changed_by)
        // in units of the given banCode. Because of GROUP BY and ORDER BY zprocess_phase,
        // queryForFirst gives the phase that sorts first. An SQLException yields null.
        String sql = String.format("SELECT * FROM hd_rc_IP_CONSTRUCT_PROCESS_INFO" +
                " WHERE " +
                " zprocess_phase IN" +
                "(SELECT processPhase FROM hd_rc_IP_CONSTRUCT_PROCESS WHERE " +
                " changed_by='%s' " +
                "AND unitCode IN(" +
                " SELECT unitCode FROM hd_rc_UNIT_INFO WHERE banCode ='%s'))" +
                "  GROUP BY zprocess_phase" +
                " ORDER BY zprocess_phase",
                escapeSqlLiteral(UserSession.getUserId(appContext)), escapeSqlLiteral(banCode));

        SqlQueryBuilder builder = dao.queryBuilder();
        builder.setSQL(sql);

        try {
            return (IPConstructProcessInfo) builder.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 按zprocess_phase字段查工序信息
     */
    public IPConstructProcessInfo findByProcessPhase(String zPhase) {
        if (zPhase == null) {
            return null;
        }

        try {
            QueryBuilder builder = dao.queryBuilder();
            builder.where().eq("zprocess_phase", zPhase);

            return (IPConstructProcessInfo) builder.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 查询工序阶段不在hd_rc_IP_MZJLX中zlsbj为X的工序集合
     */
    public List<IPConstructProcessInfo> findNotMzjlx() {
        // The literal "X" is formatted into the subquery, so a phase is excluded only by MZJLX
        // rows whose zlsbj is 'X'. An SQLException yields an empty list.
        String sql = String.format("SELECT * FROM hd_rc_IP_CONSTRUCT_PROCESS_INFO" +
                " WHERE " +
                " zprocess_phase NOT IN" +
                "(SELECT zprocessPhase FROM hd_rc_IP_MZJLX WHERE" +
                " zlsbj ='%s')" +
                "  GROUP BY zprocess_phase" +
                " ORDER BY zprocess_phase", "X");

        SqlQueryBuilder builder = dao.queryBuilder();
        builder.setSQL(sql);

        try {
            return builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    public List<IPConstructProcessInfo> findByJzlx(String jzlx) {
        // Keeps the phases that MZJLX lists for the given zjzlx, one row per phase in ascending
        // order. An SQLException yields an empty list.
        String sql = String.format("SELECT * FROM hd_rc_IP_CONSTRUCT_PROCESS_INFO" +
                " WHERE " +
                " zprocess_phase IN" +
                "(SELECT zprocessPhase FROM hd_rc_IP_MZJLX WHERE" +
                " zjzlx ='%s')" +
                "  GROUP BY zprocess_phase" +
                " ORDER BY zprocess_phase", escapeSqlLiteral(jzlx));

        SqlQueryBuilder builder = dao.queryBuilder();
        builder.setSQL(sql);

        try {
            return builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }
}
