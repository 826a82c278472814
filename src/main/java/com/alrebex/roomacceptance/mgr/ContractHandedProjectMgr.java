/*
 * Reads and deletes contract handover rows through the BaseMgr dao, mostly with hand-built SQL
 * that also pulls each row's projectDesc from hd_rc_PROJECT_INFO through a correlated subquery
 * with dataType '1'. queryWarningFollow and queryRiskList limit results to a comma-separated
 * project list stored in SharedPrefsUtils under the key built for the WarningFollow backlog type,
 * while queryByFilter takes its list from the caller. getZldbmMapByProject builds on
 * queryWarningFollow, and findByProjectAndRooms narrows a LIKE query with an exact in-memory room
 * match. Text values pass through escapeSql before being spliced into SQL, and query errors are
 * printed and turned into an empty list or null.
 */
package com.alrebex.roomacceptance.mgr;

import android.text.TextUtils;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.IPBacklogProjectInfo;
import com.alrebex.roomacceptance.model.IPContractHandedProjectList;
import com.alrebex.roomacceptance.ui.imageprogress.BacklogItemsFilterActivity;
import com.alrebex.roomacceptance.util.SharedPrefsUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import com.alrebex.common.database.util.SqlQueryBuilder;

public class ContractHandedProjectMgr extends BaseMgr<IPContractHandedProjectList> {

    private static ContractHandedProjectMgr instance;

    public static ContractHandedProjectMgr getInstance() {
        if (instance == null) {
            instance = new ContractHandedProjectMgr();
        }
        return instance;
    }

    public ContractHandedProjectMgr() {
        super(BaseApplication.getInstance(), "");
        // jsonKey names the JSON key this manager works with in BaseMgr.
        jsonKey = "htListNeList";
    }

    // 转义SQL字符串中的单引号
    private static String escapeSql(String value) {
        // Doubles each single quote so a value can sit inside a '...' SQL literal, e.g. a'b
        // becomes a''b; null passes through as null.
        return value == null ? null : value.replace("'", "''");
    }

    public Map<String, List<String>> getZldbmMapByProject() {
        // LinkedHashMap keeps projects in the order they first appear, which is the zprojNo order
        // returned by queryWarningFollow.
        Map<String, List<String>> outcome = new LinkedHashMap();
        List<IPContractHandedProjectList> allContracts = queryWarningFollow();
        for (IPContractHandedProjectList contract : allContracts) {
            String zprojectNo = contract.getZprojNo();
            if (!outcome.containsKey(zprojectNo)) {
                outcome.put(zprojectNo, new ArrayList<String>());
            }
            // zldbm holds room codes joined by @, so "1@2" adds 1 and 2; codes from several
            // contracts of one project are appended without removing duplicates.
            outcome.get(zprojectNo).addAll(Arrays.asList(contract.getZldbm().split("@")));
        }
        return outcome;
    }

    /**
     * Builds the WHERE from two parts that default to 1=1 so an unused filter matches every row: a
     * zprojNo IN list from the comma-separated projectNoFilter, and a day8 filter chosen by flags.
     * Bit 0x2 wins when both 0x2 and 0x4 are set; with 0x4 only the supplied ends of the range are
     * applied, and with neither date set no date filter is added.
     */
    public List<IPContractHandedProjectList> queryByFilter(String projectNoFilter,
                                                           int flags,
                                                           String lastStartDate,
                                                           String lastEndDate) {
        try {
            // 针对权限项目的限制
            String projectNoCond = "1=1";
            String lastVisitDateCond = "1=1";

            if (!TextUtils.isEmpty(projectNoFilter)) {
                // 后台筛选条件
                String[] values = projectNoFilter.split(",");
                String tempCond = "zprojNo IN(";
                for (String value : values) {
                    tempCond += " '" + escapeSql(value) + "',";
                }
                // Drops the trailing comma before closing the list: "P1,P2" gives zprojNo IN(
                // 'P1', 'P2').
                projectNoCond = tempCond.substring(0, tempCond.length() - 1) + ")";
            }

            // Current-month filter: day8 on or after the first day of this month and in the same
            // year-month as today.
            if ((flags & 0x2) != 0) {
                // 本月度新增
                lastVisitDateCond = " day8 >= STRFTIME('%Y-%m-%d', 'now', 'start of month')" +
                        " AND ( STRFTIME('%Y-%m',day8) = STRFTIME('%Y-%m',DATE()) )";
            } else if ((flags & 0x4) != 0) {
                // 区间时间
                if (!TextUtils.isEmpty(lastStartDate) && !TextUtils.isEmpty(lastEndDate)) {
                    // 设置了开始时间和截至时间
                    lastVisitDateCond += String.format(" AND ( day8 >= '%s' AND day8 <= '%s')"
                            , escapeSql(lastStartDate), escapeSql(lastEndDate));
                } else if (!TextUtils.isEmpty(lastStartDate) && TextUtils.isEmpty(lastEndDate)) {
                    // 设置了开始时间
                    lastVisitDateCond += String.format(" AND (day8 >= '%s' )", escapeSql(lastStartDate));

                } else if (TextUtils.isEmpty(lastStartDate) && !TextUtils.isEmpty(lastEndDate)) {
                    // 未设置开始时间,设置了截至时间
                    lastVisitDateCond += String.format(" AND (day8 <= '%s' )", escapeSql(lastEndDate));
                }
            }
            // 组装SQL语句
            // 格式化SQL
            String sql = "SELECT *,(SELECT projectDesc FROM hd_rc_PROJECT_INFO " +
                    "WHERE projectCode=A.zprojNo AND dataType='%s') AS projectDesc " +
                    " FROM %s A WHERE (%s) AND (%s) ORDER BY zprojNo , zfxdj DESC , day8";
            // Fills the placeholders in order: the dataType for the projectDesc lookup, the table
            // name, then both conditions; results sort by zprojNo, then zfxdj descending, then
            // day8.
            sql = String.format(
                    sql,
                    "1",
                    dao.getTableName(),
                    projectNoCond,
                    lastVisitDateCond
            );
            SqlQueryBuilder<IPContractHandedProjectList, String> qb = dao.queryBuilder();
            qb.setSQL(sql);
            return qb.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Reached only after an SQLException, so callers get an empty list rather than null.
        return new ArrayList<>();
    }

    /**
     * 查询跟进项目
     */
    public List<IPContractHandedProjectList> queryWarningFollow() {
        try {
            // 针对权限项目的限制
            String projectNoCond = "1=1";
            // Project codes are stored per backlog function type; an empty stored value leaves
            // projectNoCond at 1=1, so every project is returned.
            String warningProjectKey = BacklogItemsFilterActivity.buildProjectCodeKey(
                    IPBacklogProjectInfo.BacklogFunctionType.WarningFollow);
            String iniProjectNos = SharedPrefsUtils.getValue(getContext(),
                    warningProjectKey, "");
            if (!TextUtils.isEmpty(iniProjectNos)) {
                // 后台筛选条件
                String[] values = iniProjectNos.split(",");
                String tempCond = "zprojNo IN(";
                for (String value : values) {
                    tempCond += " '" + escapeSql(value) + "',";
                }
                projectNoCond = tempCond.substring(0, tempCond.length() - 1) + ")";
            }

            // 组装SQL语句
            // 格式化SQL
            String sql = "SELECT *,(SELECT projectDesc FROM hd_rc_PROJECT_INFO " +
                    "WHERE projectCode=A.zprojNo AND dataType='%s') AS projectDesc " +
                    " FROM %s A WHERE (%s) ORDER BY zprojNo , zfxdj DESC , day8";
            // Same columns and ordering as queryByFilter, restricted only by the stored project
            // list.
            sql = String.format(
                    sql,
                    "1",
                    dao.getTableName(),
                    projectNoCond
            );
            SqlQueryBuilder<IPContractHandedProjectList, String> qb = dao.queryBuilder();
            qb.setSQL(sql);
            return qb.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * 查询风险清单
     */
    public List<IPContractHandedProjectList> queryRiskList() {
        try {
            // 针对权限项目的限制
            String projectNoCond = "1=1";
            // Reads the same stored WarningFollow project list as queryWarningFollow.
            String warningProjectKey = BacklogItemsFilterActivity.buildProjectCodeKey(
                    IPBacklogProjectInfo.BacklogFunctionType.WarningFollow);
            String iniProjectNos = SharedPrefsUtils.getValue(getContext(),
                    warningProjectKey, "");
            if (!TextUtils.isEmpty(iniProjectNos)) {
                // 后台筛选条件
                String[] values = iniProjectNos.split(",");
                String tempCond = "zprojNo IN(";
                for (String value : values) {
                    tempCond += " '" + escapeSql(value) + "',";
                }
                projectNoCond = tempCond.substring(0, tempCond.length() - 1) + ")";
            }
            // 组装SQL语句
            // 格式化SQL
            String sql = "SELECT *,(SELECT projectDesc FROM hd_rc_PROJECT_INFO " +
                    "WHERE projectCode=A.zprojNo AND dataType='%s') AS projectDesc " +
                    " FROM %s A WHERE zfxdj IS NOT NULL AND zfxdj !='' AND zfxdj !='%s'" +  //有风险等级,且不等于无风险
                    " AND zwqbjlFlag = '%s' AND %s ORDER BY zprojNo , zfxdj DESC , day8";
            // Keeps rows whose zfxdj is set and differs from the ZFXDJ.NONE value and whose
            // zwqbjlFlag equals X, limited to the stored projects.
            sql = String.format(
                    sql,
                    "1",
                    dao.getTableName(),
                    IPContractHandedProjectList.ZFXDJ.NONE.value(),
                    "X",
                    projectNoCond
            );
            SqlQueryBuilder<IPContractHandedProjectList, String> qb = dao.queryBuilder();
            qb.setSQL(sql);
            return qb.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * Returns the first contract of projectNo whose zldbm rooms match the given rooms exactly, or
     * null when an argument is empty, nothing matches or the query fails.
     */
    public IPContractHandedProjectList findByProjectAndRooms(String projectNo, List<String> rooms) {
        if (TextUtils.isEmpty(projectNo) || rooms == null || rooms.isEmpty()) {
            return null;
        }
        try {
            String sqlCondition = "";
            for (String room : rooms) {
                // Each room adds a substring LIKE test, so the query only pre-selects rows that
                // mention every room.
                sqlCondition += " zldbm LIKE '%" + escapeSql(room) + "%' AND";
            }
            // Cuts the final AND: rooms 1 and 2 give " zldbm LIKE '%1%' AND zldbm LIKE '%2%' ".
            sqlCondition = sqlCondition.substring(0, sqlCondition.length() - 3);
            // 查询zldbm字段包含所有此房间的记录
            // 格式化SQL
            String sql = "SELECT *,(SELECT projectDesc FROM hd_rc_PROJECT_INFO " +
                    "WHERE projectCode=A.zprojNo AND dataType='%s') AS projectDesc " +
                    " FROM %s A WHERE zprojNo='%s' AND (%s)";
            sql = String.format(sql, "1", dao.getTableName(), escapeSql(projectNo), sqlCondition);
            SqlQueryBuilder<IPContractHandedProjectList, String> qb = dao.queryBuilder();
            qb.setSQL(sql);
            List<IPContractHandedProjectList> list = qb.query();
            int roomSize = rooms.size();
            for (IPContractHandedProjectList hp : list) {
                // list里面的记录都是包含在当前房间的
                // 但是需要区分是'1@'属于其他的一部分,需要再次判断
                // 比较长度并逐个比对房间
                List<String> parts = Arrays.asList(hp.getZldbm().split("@"));
                // LIKE '%1%' also matches zldbm 11@2, whose parts are 11 and 2; this check rejects
                // it because the parts lack 1, and the size test rejects rows with extra rooms.
                if (parts.size() == roomSize && parts.containsAll(rooms)) {
                    return hp;
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据项目ID删除合同交房表相关信息
     *
     * @param l 项目列表
     */
    public void deleteByProjectNos(List<String> l) {
        // A null or empty list deletes nothing; otherwise every row whose zprojNo is in the list
        // is removed in one statement.
        if (l == null || l.isEmpty()) {
            return;
        }
        try {
            DeleteBuilder<IPContractHandedProjectList, String> db = dao.deleteBuilder();
            Where<IPContractHandedProjectList, String> where = db.where();
            where.in("zprojNo", l);
            db.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public boolean saveProjectList(IPContractHandedProjectList projectList) {
        // Delegates to BaseMgr.save and returns its result.
        return save(projectList);
    }
}
