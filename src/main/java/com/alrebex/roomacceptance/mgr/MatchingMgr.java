/*
 * Reads, deletes and parses IPContractHandedMatching rows for a project and its mansions.
 * queryMatchingByMansions uses raw SQL to merge several mansions' rows into one row per matching
 * type (zptlx), then keeps the merged zjdxx and zyjwgPt only where all mansions agree.
 * getByProjectAndMansion is a one-mansion wrapper around that merge. queryByProjectAndMansions
 * returns the unmerged rows through ORMLite, and the delete methods remove rows by project, by
 * project and mansions, or by project, mansions and type. Reads fall back to empty lists on
 * SQLException.
 */
package com.alrebex.roomacceptance.mgr;

import org.json.JSONObject;
import android.text.TextUtils;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.IPContractHandedMatching;
import com.alrebex.roomacceptance.util.StringUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import com.alrebex.common.database.util.SqlQueryBuilder;

/**
 * 配套接口
 */
public class MatchingMgr extends BaseMgr<IPContractHandedMatching> {
    private static MatchingMgr instance;

    public static MatchingMgr getInstance() {
        if (instance == null) {
            instance = new MatchingMgr();
        }
        return instance;
    }

    public MatchingMgr() {
        super(BaseApplication.getInstance(), "");
        this.jsonKey = "htjlEtPeitaoList";
    }

    /**
     * 根据项目和楼栋得到配套接口
     */
    public List<IPContractHandedMatching> getByProjectAndMansion(String projNo, String mansionNo) {
        // Wrapping the single mansion in a list sends it through the same merge as a multi-mansion
        // query; a null mansionNo becomes the text "null" in the IN list.
        List<String> mansionNos = new ArrayList<String>();
        mansionNos.add(mansionNo);
        return queryMatchingByMansions(projNo, mansionNos);
    }

    /**
     * 查询配套信息
     */
    public List<IPContractHandedMatching> queryMatchingByMansions(String projNo, List<String> mansionNos) {
        // Only the project is required; a null or empty mansion list leaves just 1=1 in the IN
        // list.
        if (TextUtils.isEmpty(projNo)) {
            return new ArrayList<IPContractHandedMatching>();
        }
        try {
            // GROUP BY zptlx folds all mansions' rows of one type into one row. GROUP_CONCAT joins
            // their zjdxx and zyjwgPt values with commas and skips NULLs, and IFNULL turns an
            // all-NULL group into "". MAX(zsfbt) flags the type if any mansion flags it. zxuhao,
            // which orders the result, is taken from the first matching row of the PTLX config
            // table.
            String sql = "SELECT *" +
                    ",IFNULL(GROUP_CONCAT(zjdxx),'') AS zjdxx" +
                    ",IFNULL(GROUP_CONCAT(zyjwgPt),'') AS zyjwgPt" +
                    ",MAX(zsfbt) AS zsfbt" +
                    ",(SELECT zxuhao FROM hd_rc_IP_CONTRACT_HANDED_CONFIG_PTLX WHERE zptlx=A.zptlx LIMIT 0,1) AS zxuhao" +
                    " FROM %s A" +
                    " WHERE zprojNo='%s' AND zmansionNo IN (%s)" +
                    " GROUP BY zptlx" +
                    " ORDER BY zsfbt DESC,zxuhao ";
            String where = "1=1";
            if (mansionNos != null && !mansionNos.isEmpty()) {
                for (String item : mansionNos) {
                    where += String.format(",'%s'", String.valueOf(item).replace("'", "''"));
                }
            }
            sql = String.format(sql, dao.getTableName(), projNo.replace("'", "''"), where);
            SqlQueryBuilder<IPContractHandedMatching, String> builder = dao.queryBuilder();
            builder.setSQL(sql);
            List<IPContractHandedMatching> matchings = builder.query();

            // 合并后的值在各楼栋间一致时才保留，否则清空
            for (IPContractHandedMatching item : matchings) {
                String firstJdxx = "";
                String firstYjwgPt = "";
                boolean canUse = true;
                // Splitting the joined zjdxx gives one value per mansion. "done,done" becomes
                // ["done","done"] and keeps "done", while "done,open" fails the check. An empty
                // string splits to [""], so a type with no values passes with "".
                String[] jdxxes = item.getZjdxx().split(",");
                if (jdxxes.length > 0) {
                    firstJdxx = jdxxes[0];
                    for (int i = 0; i < jdxxes.length; i++) {
                        if (!StringUtils.isSame(firstJdxx, jdxxes[i])) {
                            canUse = false;
                            break;
                        }
                    }
                }
                // A zjdxx mismatch clears both fields together and skips the zyjwgPt check, so the
                // pair is either kept whole or cleared whole.
                if (!canUse) {
                    item.setZjdxx("");
                    item.setZyjwgPt("");
                    continue;
                }
                String[] yjwgPts = item.getZyjwgPt().split(",");
                if (yjwgPts.length > 0) {
                    firstYjwgPt = yjwgPts[0];
                    for (int i = 0; i < yjwgPts.length; i++) {
                        if (!StringUtils.isSame(firstYjwgPt, yjwgPts[i])) {
                            canUse = false;
                            break;
                        }
                    }
                }

                if (!canUse) {
                    item.setZjdxx("");
                    item.setZyjwgPt("");
                    continue;
                }

                // Both checks passed, so each comma-joined string is replaced by its single common
                // value.
                item.setZjdxx(firstJdxx);
                item.setZyjwgPt(firstYjwgPt);
            }
            return matchings;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<IPContractHandedMatching>();
    }

    /**
     * 根据项目和楼栋得到配套接口
     */
    public List<IPContractHandedMatching> queryByProjectAndMansions(String projNo, List<String> mansionNos) {
        if (TextUtils.isEmpty(projNo)) {
            return new ArrayList<IPContractHandedMatching>();
        }
        try {
            QueryBuilder<IPContractHandedMatching, String> builder = dao.queryBuilder();
            builder.where().eq("zprojNo", projNo).and().in("zmansionNo", mansionNos);
            return builder.orderBy("zsfbt", false).orderBy("zptlx",true).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<IPContractHandedMatching>();
    }

    /**
     * 根据项目编号删除配套数据
     */
    public void deleteByProjNos(List<String> projNos) {
        if (projNos == null || projNos.isEmpty()) {
            return;
        }
        try {
            DeleteBuilder deleteBuilder = dao.deleteBuilder();
            deleteBuilder.where().in("zprojNo", projNos);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据项目编号，楼栋删除配套数据
     */
    public void deleteByProjectAndMansions(String projNo, List<String> mansionNos) {
        if (projNo == null || projNo.isEmpty() || mansionNos == null || mansionNos.isEmpty()) {
            return;
        }
        try {
            DeleteBuilder deleteBuilder = dao.deleteBuilder();
            deleteBuilder.where().eq("zprojNo", projNo).and().in("zmansionNo", mansionNos);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据条件删除数据
     */
    public void deleteByMansionsAndType(String projNo, List<String> mansionNos, String type) {
        if (projNo == null || projNo.isEmpty() || mansionNos == null
                || mansionNos.isEmpty() || type == null || type.isEmpty()) {
            return;
        }

        try {
            DeleteBuilder deleteBuilder = dao.deleteBuilder();
            deleteBuilder.where().eq("zprojNo", projNo).and().in("zmansionNo", mansionNos).and().eq("zptlx", type);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only delegates to the inherited parseList; this method itself writes nothing to the
     * database.
     */
    public List<IPContractHandedMatching> parseMatchings(JSONObject jsonObject) {
        return parseList(jsonObject);
    }
}
