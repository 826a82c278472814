/*
 * Reads, deletes and merges stored project rows keyed by zprojNo. Lookups build raw SQL with
 * values quoted through escapeSqlLiteral, or use ORMLite where-builders. findByProjNos feeds
 * mergeChangeOn, which copies changeOn from fresh rows onto the stored ones and writes them back.
 * Query failures are printed and turned into null or an empty list instead of being thrown.
 */
package com.alrebex.roomacceptance.mgr;

import org.json.JSONObject;
import android.text.TextUtils;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.IPNewOpenProjectData;
import com.alrebex.roomacceptance.util.LogUtil;
import com.alrebex.roomacceptance.util.StringUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import com.alrebex.common.database.util.SqlQueryBuilder;

/**
 * 新开盘IP数据库操作
 */
public class IPNewOpenProjectMgr extends BaseMgr<IPNewOpenProjectData> {
    /**
     * Created on the first getInstance call; mergeChangeOn writes through this shared instance.
     */
    private static IPNewOpenProjectMgr instance;

    public static IPNewOpenProjectMgr getInstance() {
        if (instance == null) {
            instance = new IPNewOpenProjectMgr();
        }
        return instance;
    }

    public IPNewOpenProjectMgr() {
        super(BaseApplication.getInstance(), "");
        this.jsonKey = "xkpfwList";
    }

    public IPNewOpenProjectData findProject(String projNo) {
        try {
            // projectDesc comes from a correlated subquery on hd_rc_PROJECT_INFO with dataType
            // '1', so a project with no info row is still returned, with a null description.
            // Returns the first match, or null when nothing matches or on SQLException.
            String sql = String.format("SELECT *,(SELECT projectDesc FROM hd_rc_PROJECT_INFO WHERE projectCode=A.zprojNo AND dataType='%s') AS projectDesc  FROM %s A WHERE zprojNo='%s'", "1", dao.getTableName(), escapeSqlLiteral(projNo));
            SqlQueryBuilder<IPNewOpenProjectData, String> qb = dao.queryBuilder();
            qb.setSQL(sql);
            return qb.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String escapeSqlLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    public List<IPNewOpenProjectData> queryProjectsByNos(String projNos) {
        // A null or empty projNos keeps 1=1 and so matches every project. Otherwise "a,b" becomes
        // zprojNo IN('a','b'), and the substring cuts the loop's trailing comma. Spaces around
        // commas are not trimmed.
        String where = "1=1";
        if (!TextUtils.isEmpty(projNos)) {
            String[] projNoArray = projNos.split(",");
            where = "zprojNo IN(";
            for (String projNo : projNoArray) {
                where += "'" + escapeSqlLiteral(projNo) + "',";
            }
            where = where.substring(0, where.length() - 1) + ")";
        }
        try {
            // Keeps rows where zxssx is '01', or where zeckp is 'X' and SQLite's current date is
            // before zeckpDate. The inner join drops projects with no hd_rc_PROJECT_INFO row.
            String sql = String.format("SELECT *,B.projectDesc FROM hd_rc_IP_NEW_OPEN_PROJECT_DATA A,hd_rc_PROJECT_INFO B WHERE (zxssx='%s' OR (zeckp='%s' AND DATE('now') < zeckpDate)) AND %s AND A.zprojNo = B.projectCode ORDER BY A.zprojNo", "01", "X", where);
            LogUtil.log(sql);
            SqlQueryBuilder<IPNewOpenProjectData, String> qb = dao.queryBuilder();
            qb.setSQL(sql);
            return qb.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    public void deleteByProjNos(List<String> projNos) {
        if (projNos == null || projNos.isEmpty())
            return;
        try {
            DeleteBuilder<IPNewOpenProjectData, String> db = dao.deleteBuilder();
            Where<IPNewOpenProjectData, String> where = db.where();
            where.in("zprojNo", projNos);
            db.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<IPNewOpenProjectData> findByProjNos(List<String> projNos) {
        List<IPNewOpenProjectData> result = new ArrayList<>();
        // A null or empty list returns an empty list without querying.
        if (projNos == null || projNos.isEmpty())
            return result;
        try {
            QueryBuilder<IPNewOpenProjectData, String> qb = dao.queryBuilder();
            Where<IPNewOpenProjectData, String> where = qb.where();
            where.in("zprojNo", projNos);
            return qb.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    public void mergeChangeOn(List<String> projNos, List<IPNewOpenProjectData> newList) {
        // Only rows already stored under projNos change. Each new project copies its changeOn onto
        // the first stored row with the same zprojNo, new projects with no stored row are ignored,
        // and every stored row found then goes to insertBatch. Example: stored A and B with new A
        // gives A the new changeOn, while B is written back unchanged.
        if (projNos == null || newList == null)
            return;
        List<IPNewOpenProjectData> oldList = findByProjNos(projNos);
        for (IPNewOpenProjectData newProject : newList) {
            for (IPNewOpenProjectData oldProject : oldList) {
                if (StringUtils.isEqual(newProject.getZprojNo(), oldProject.getZprojNo())) {
                    oldProject.setChangeOn(newProject.getChangeOn());
                    break;
                }
            }
        }
        IPNewOpenProjectMgr.getInstance().insertBatch(oldList);
    }

    public void deleteByProjectCodes(List<String> projNos) {
        deleteByProjNos(projNos);
    }

    public List<IPNewOpenProjectData> parseProjects(JSONObject jsonObject) {
        return parseList(jsonObject);
    }

    public boolean saveProject(IPNewOpenProjectData project) {
        return save(project);
    }
}
