/*
 * Keeps per-user month-status rows (project, year, month, status) in step with server JSON and
 * with the local project list. A server refresh first deletes the user's existing rows, either all
 * of them or one year and month. It then stamps the session user id on each parsed row and stores
 * the rows through addOrUpdate. createDefaultStatuses adds rows for projects that have none yet.
 * queryStatusWithProjects joins status rows with the project and permission tables through
 * hand-built SQL, and its string values pass through escapeSql.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;
import android.text.TextUtils;

import com.alrebex.common.database.dao.IPMonthStatusInfoDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.IPMonthStatusInfo;
import com.alrebex.roomacceptance.model.ProjectInfo;
import com.alrebex.roomacceptance.util.ListUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import com.alrebex.common.database.util.SqlQueryBuilder;

/**
 * 月频管理
 */

public class IPMonthStatusInfoMgr extends BaseMgr<IPMonthStatusInfo> {

    private static IPMonthStatusInfoMgr instance;

    public static IPMonthStatusInfoMgr getInstance() {
        if (instance == null) {
            instance = new IPMonthStatusInfoMgr(BaseApplication.getInstance());
        }
        return instance;
    }

    public IPMonthStatusInfoMgr(Context context) {
        super(context);
        jsonKey = "data";
        dao = new IPMonthStatusInfoDao(context);
    }

    /**
     * 转义单引号，防止拼接SQL时被注入
     */
    private static String escapeSql(String value) {
        // Doubling each quote keeps it literal inside a quoted SQL value, e.g. a'b becomes a''b;
        // null is returned as null.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * 根据项目列表表中的项目信息生成默认的月频信息
     */
    public static void createDefaultStatuses(Context context) {
        // The NOT IN subquery keeps only projects of dataType 1 that have no status row for this
        // user yet. GROUP BY projectCode yields one row per project even when the project table
        // holds several, so a repeat call adds nothing for projects already covered.
        String userId = UserSession.getUserId(context);
        String sql = String.format("SELECT * FROM hd_rc_PROJECT_INFO WHERE dataType='%s' AND userId='%s' " +
                        "AND projectCode NOT IN(SELECT projectCode FROM hd_rc_IP_MONTH_STATUS_INFO WHERE userId='%s') " +
                        "GROUP BY projectCode",
                "1",
                escapeSql(userId),
                escapeSql(userId)
        );
        // The project table is read through the project manager's dao, with the raw SQL set on its
        // builder.
        ProjectInfoMgr projectInfoMgr = new ProjectInfoMgr();
        SqlQueryBuilder<ProjectInfo, ?> builder = projectInfoMgr.dao.queryBuilder();
        builder.setSQL(sql);
        try {
            List<ProjectInfo> projectInfos = builder.query();
            if (projectInfos.isEmpty()) {
                return;
            }
            List<IPMonthStatusInfo> statusInfoList = new ArrayList<>();
            for (ProjectInfo projectInfo : projectInfos) {
                IPMonthStatusInfo statusInfo = new IPMonthStatusInfo();
                statusInfo.setProjectCode(projectInfo.getProjectCode());
                // Every new row starts with status "001"; year and month are not set here.
                statusInfo.setStatus("001");
                statusInfo.setUserId(userId);
                statusInfoList.add(statusInfo);
            }
            // A fresh manager bound to the passed context does the insert, because this method is
            // static and has no dao of its own.
            IPMonthStatusInfoMgr ipMonthStatusInfoMgr = new IPMonthStatusInfoMgr(context);
            ipMonthStatusInfoMgr.createAll(statusInfoList);
        } catch (SQLException e) {
            // A failing query is only printed, and no rows are added.
            e.printStackTrace();
        }
    }

    public void replaceByYearMonth(JSONObject json, int year, int month) {
        // Year and month are matched as strings, so month 5 matches a stored "5" but not "05".
        String userId = UserSession.getUserId(appContext);
        Map<String, Object> conditionMap = new HashMap<>();
        conditionMap.put("userId", userId);
        conditionMap.put("year", String.valueOf(year));
        conditionMap.put("month", String.valueOf(month));

        //删除当前用户该年月的数据
        dao.deleteDataByMap(conditionMap);

        // The delete has already run, so a response with an empty or missing list leaves this user
        // with no rows for that month.
        List<IPMonthStatusInfo> list = parseList(json);
        if (ListUtils.isListEmpty(list)) {
            return;
        }

        // Parsed rows are given the session user id before storing, so the user-scoped deletes and
        // lookups in this class match them.
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setUserId(userId);
        }
        //添加
        dao.addOrUpdate(list);
    }

    @Override
    public void updateFromJson(JSONObject json) {
        // Unlike replaceByYearMonth, this clears every year and month for the user, so the
        // response is taken as the user's full set of rows.
        String userId = UserSession.getUserId(appContext);
        Map<String, Object> conditionMap = new HashMap<>();
        conditionMap.put("userId", userId);

        //删除用户的数据
        dao.deleteDataByMap(conditionMap);

        List<IPMonthStatusInfo> list = parseList(json);
        if (ListUtils.isListEmpty(list)) {
            return;
        }

        for (int i = 0; i < list.size(); i++) {
            list.get(i).setUserId(userId);
        }
        //添加
        dao.addOrUpdate(list);
    }

    /**
     * 查找当前用户在相应年月的月频信息
     */
    public List<IPMonthStatusInfo> findByYearMonth(int year, int month) {
        String userId = UserSession.getUserId(appContext);
        return dao.findListByKeyValues("userId", userId, "year",
                String.valueOf(year), "month", String.valueOf(month));
    }

    /**
     * 按年月查询当前用户的月频信息
     */
    public List<IPMonthStatusInfo> queryByYearMonth(int year, int month) {
        String userId = UserSession.getUserId(appContext);
        // Uses the dao's own year/month query with a fixed fourth argument of "1", unlike
        // findByYearMonth's plain key-value match.
        return ((IPMonthStatusInfoDao) dao).getListByYearMonth(userId, year, month, "1");
    }

    /**
     * Returns status rows for the given user that also have a matching project row and permission
     * row of the given dataType, sorted by project code, with project description and period
     * columns joined in. An empty projects string means no project filter. On SQLException an
     * empty list is returned.
     */
    public List<IPMonthStatusInfo> queryStatusWithProjects(String userId, String dataType, String projects) {
        //WHERE子句的查询条件
        String conditions = "1=1";
        if (!TextUtils.isEmpty(projects)) {
            String[] projectArray = projects.split(",");
            // The list starts with NULL so each code can be appended with a leading comma, and
            // NULL never matches in IN. For projects "P1,P2" the clause becomes A.projectCode
            // IN(NULL,'P1','P2'). Codes are not trimmed, so "P1, P2" looks for ' P2'.
            String projectCodes = "A.projectCode IN(NULL";
            for (String projectCode : projectArray) {
                projectCodes += String.format(",'%s'", escapeSql(projectCode));
            }
            conditions = projectCodes + ")";
        }

        String safeUserId = escapeSql(userId);
        String safeDataType = escapeSql(dataType);
        List<IPMonthStatusInfo> statusInfos = new ArrayList<>();
        String sql = "select a.id,a.projectCode,a.year,a.month,a.submitDate,a.status,a.statusGrpid,a.zweeklyno," +
                "a.synchrobtnflag,a.userId,a.ext1,a.ext2,a.ext3, b.projectDesc,b.companyCode,b.ZWHZQ,b.ZTQTS,b.ZHCTS " +
                "from hd_rc_IP_MONTH_STATUS_INFO a,hd_rc_PROJECT_INFO b,hd_rc_QG_USER_PRESSION_INFO c " +
                "where a.projectCode = b.projectCode " +
                "and a.projectCode = c.projectCode " +
                " and (" + conditions + ")" +
                " and a.userId = '" + safeUserId + "' " +
                "and b.userId = '" + safeUserId + "' and b.dataType = '" + safeDataType + "' " +
                "and c.userId = '" + safeUserId + "' and c.dataType = '" + safeDataType + "' " +
                "ORDER BY a.projectCode";

        SqlQueryBuilder<IPMonthStatusInfo, ?> builder = dao.queryBuilder();
        builder.setSQL(sql);
        try {
            List<IPMonthStatusInfo> list = builder.query();
            if (!ListUtils.isListEmpty(list)) {
                statusInfos.addAll(list);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return statusInfos;
    }

}
