/*
 * Queries, updates and deletes IPNewOpenProjectDataDisplay rows keyed by zprojNo, zmansionNo and
 * zzsqLine. Most reads use ORMLite builders, while hasBusinessType builds raw SQL with a subquery
 * over the table of IpLbsxMgr, and isPlanDisabled is its negation. copyZdqjd reads the rows from
 * listVisible, copies zdqjd from caller options matched by zzsqLine and writes them back through
 * insertBatch. Some reads return null on failure and others an empty list, so callers must handle
 * both.
 */
package com.alrebex.roomacceptance.mgr;

import org.json.JSONObject;
import android.text.TextUtils;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.IPNewOpenProjectDataDisplay;
import com.alrebex.roomacceptance.model.IPNewOpenProjectLbsx;
import com.alrebex.roomacceptance.util.StringUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import com.alrebex.common.database.util.SqlQueryBuilder;

public class NewOpenProjectDataDisplayMgr extends BaseMgr<IPNewOpenProjectDataDisplay> {

    private static NewOpenProjectDataDisplayMgr instance;

    public static NewOpenProjectDataDisplayMgr getInstance() {
        if (instance == null) {
            instance = new NewOpenProjectDataDisplayMgr();
        }
        return instance;
    }

    /**
     * Linear search returning the first row whose zzsqLine equals the argument, or null for an
     * empty list or no match.
     */
    public static IPNewOpenProjectDataDisplay findByLine(
            List<IPNewOpenProjectDataDisplay> list, String zzsqLine) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        for (IPNewOpenProjectDataDisplay display : list) {
            if (display.getZzsqLine().equals(zzsqLine)) {
                return display;
            }
        }
        return null;
    }

    public NewOpenProjectDataDisplayMgr() {
        super(BaseApplication.getInstance(), "");
        jsonKey = "displayList";
    }

    // 转义SQL字符串中的单引号
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    public List<IPNewOpenProjectDataDisplay> listByProject(String projectId) {
        try {
            QueryBuilder<IPNewOpenProjectDataDisplay, String> qb = dao.queryBuilder();
            Where<IPNewOpenProjectDataDisplay, String> where = qb.where();
            where.eq("zprojNo", projectId);
            // Rows sort by zautoData descending, then zxuhao ascending; null is returned on
            // SQLException.
            qb.orderBy("zautoData", false).orderBy("zxuhao", true);
            return qb.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public List<IPNewOpenProjectDataDisplay> listVisible(String zprojNo) {
        // An empty project code returns an empty list without querying.
        if (TextUtils.isEmpty(zprojNo)) {
            return new ArrayList<>();
        }
        try {
            QueryBuilder<IPNewOpenProjectDataDisplay, String> qb = dao.queryBuilder();
            Where<IPNewOpenProjectDataDisplay, String> where = qb.where();
            where.eq("zprojNo", zprojNo)
                    .and()
                    .notIn("zzsqJzsx", IPNewOpenProjectLbsx.ZZSQJZSX.eNO.value())
            ;
            // The notIn clause drops rows marked with the ZZSQJZSX eNO value, and under SQL NULL
            // rules it also drops rows whose zzsqJzsx is NULL; results sort by zxuhao ascending.
            qb.orderBy("zxuhao", true);
            return qb.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * Only rows of the project whose zzsqJzsx equals the eTEMP value; null on failure.
     */
    public List<IPNewOpenProjectDataDisplay> listTemp(String projectId) {
        try {
            QueryBuilder<IPNewOpenProjectDataDisplay, String> qb = dao.queryBuilder();
            Where<IPNewOpenProjectDataDisplay, String> where = qb.where();
            where.eq("zprojNo", projectId)
                    .and().eq("zzsqJzsx", IPNewOpenProjectLbsx.ZZSQJZSX.eTEMP.value());
            return qb.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Rows of one building regardless of project; null on failure.
     */
    public List<IPNewOpenProjectDataDisplay> listByMansion(String zmansionNo) {
        try {
            QueryBuilder<IPNewOpenProjectDataDisplay, String> qb = dao.queryBuilder();
            Where<IPNewOpenProjectDataDisplay, String> where = qb.where();
            where.eq("zmansionNo", zmansionNo);
            return qb.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean hasBusinessType(String zmansionNo) {
        // 楼栋是否存在样板房、售楼部以外的业务类型
        try {
            IpLbsxMgr mgr = IpLbsxMgr.getInstance();
            // The subquery lists every zzsqJzlx in the IpLbsxMgr table whose zzsqJzlxMs is neither
            // of the two excluded descriptions; the building qualifies when any of its display
            // rows uses one of those codes.
            String subSql = String.format("SELECT zzsqJzlx FROM %s WHERE zzsqJzlxMs !='样板房' AND zzsqJzlxMs !='售楼部' ",
                    mgr.dao.getTableName());
            String sql = String.format("SELECT * FROM %s WHERE zmansionNo ='%s' AND zzsqJzlx IN(%s) ",
                    dao.getTableName(), escapeSql(zmansionNo), subSql);
            SqlQueryBuilder<IPNewOpenProjectDataDisplay, String> qb = dao.queryBuilder();
            qb.setSQL(sql);
            // queryForFirst suffices because only existence matters; an SQLException yields false.
            IPNewOpenProjectDataDisplay temp = qb.queryForFirst();
            return temp != null;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns false without writing when the project has no visible rows; otherwise each visible
     * row takes zdqjd from the first option with an equal zzsqLine, rows without a match keep
     * their value, and all visible rows are written back before returning true.
     */
    public static boolean copyZdqjd(String projectNo, List<IPNewOpenProjectDataDisplay> options) {
        NewOpenProjectDataDisplayMgr mgr = NewOpenProjectDataDisplayMgr.getInstance();
        List<IPNewOpenProjectDataDisplay> temp = mgr.listVisible(projectNo);
        if (temp == null || temp.isEmpty()) {
            return false;
        }
        for (IPNewOpenProjectDataDisplay display : temp) {
            for (IPNewOpenProjectDataDisplay option : options) {
                if (StringUtils.isEqual(display.getZzsqLine(), option.getZzsqLine())) {
                    display.setZdqjd(option.getZdqjd());
                    break;
                }
            }
        }
        // 批量插入
        mgr.insertBatch(temp);
        return true;
    }

    /**
     * 根据项目ID删除展示信息
     *
     * @param l 项目列表
     */
    public void deleteByProjectNos(List<String> l) {
        // Null or empty input is a no-op.
        if (l == null || l.isEmpty()) {
            return;
        }
        try {
            DeleteBuilder<IPNewOpenProjectDataDisplay, String> db = dao.deleteBuilder();
            Where<IPNewOpenProjectDataDisplay, String> where = db.where();
            where.in("zprojNo", l);
            db.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteByProjectNo(String na) {
        // Single-project variant; an empty code deletes nothing.
        if (TextUtils.isEmpty(na)) {
            return;
        }
        try {
            DeleteBuilder<IPNewOpenProjectDataDisplay, String> db = dao.deleteBuilder();
            Where<IPNewOpenProjectDataDisplay, String> where = db.where();
            where.eq("zprojNo", na);
            db.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteByProjectCodes(List<String> projectNos) {
        // Alias of deleteByProjectNos.
        deleteByProjectNos(projectNos);
    }

    public List<IPNewOpenProjectDataDisplay> parseDisplays(JSONObject jsonObject) {
        // Delegates to BaseMgr.parseList.
        return parseList(jsonObject);
    }

    /**
     * The plan does not bind a building whose business types are only show flats and sales
     * offices.
     */
    public boolean isPlanDisabled(String banCode) {
        // Because hasBusinessType also returns false on an SQLException, a failed query reports
        // the plan as disabled.
        return !hasBusinessType(banCode);
    }
}
