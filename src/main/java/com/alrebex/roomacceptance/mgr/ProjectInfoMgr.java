/*
 * Reads, deletes and updates locally stored ProjectInfo rows through the DAO set up in the
 * constructor. Most filters use ORMLite builders, while the company-grouped views use hand-built
 * SQL. Many queries are scoped by userId and dataType, and permission checks go through a subquery
 * on the user permission table, either via UserPresionInfoMgr's DAO or a raw IN subquery. The
 * grouping methods turn the flat result into a company-name map whose keys keep first-seen order.
 * Most methods catch SQL errors and print them, so callers get an empty list, an empty map, null,
 * 0 or false instead of an exception.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;
import android.text.TextUtils;

import com.alrebex.common.database.dao.ProjectInfoDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.ProjectInfo;
import com.alrebex.roomacceptance.util.ListUtils;
import com.alrebex.roomacceptance.util.Logger;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import com.alrebex.common.database.util.SqlQueryBuilder;

/**
 * 项目管理类
 */
public class ProjectInfoMgr extends BaseMgr<ProjectInfo> {

    private static ProjectInfoMgr instance;

    /**
     * Collects each project's code in list order, keeping duplicates; a null or empty list gives
     * an empty, non-null list.
     */
    public static List<String> getProjectCodes(List<ProjectInfo> list) {
        List<String> projectCodes = new ArrayList<>();
        if (!ListUtils.isListEmpty(list)) {
            for (ProjectInfo projectInfo : list) {
                projectCodes.add(projectInfo.getProjectCode());
            }
        }
        return projectCodes;
    }

    /**
     * Lazily creates one shared instance on first call, bound to the application context through
     * the no-argument constructor.
     */
    public static ProjectInfoMgr getInstance() {
        if (instance == null) {
            instance = new ProjectInfoMgr();
        }
        return instance;
    }

    public ProjectInfoMgr() {
        this(BaseApplication.getInstance());
    }

    /**
     * Sets the inherited jsonKey and dao fields; every query and delete below goes through this
     * ProjectInfoDao.
     */
    public ProjectInfoMgr(Context context) {
        super(context);
        jsonKey = "mProjectInfoList";
        dao = new ProjectInfoDao(context);
    }

    @Override
    public void updateFromJson(JSONObject json) {
        super.updateFromJson(json);
    }

    /**
     * 删除当前用户的项目数据
     */
    public void deleteCurrentUserData() {
        deleteByUserId(UserSession.getUserId());
    }

    /**
     * 删除指定用户的项目数据
     */
    public void deleteByUserId(String userId) {
        // Removes all project rows with this userId, whatever their dataType; the deleted row
        // count is only logged, and a SQLException is printed and swallowed.
        DeleteBuilder deleteBuilder = dao.deleteBuilder();
        try {
            Where where = deleteBuilder.where();
            where.eq("userId", userId);
            int counts = deleteBuilder.delete();
            Logger.debug("删除" + userId + "的项目，counts" + counts);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes rows whose projectCode is in codes, skipping the delete when codes is null or empty,
     * then always passes json to the base class's updateFromJson, so the delete runs before that
     * update.
     */
    public void deleteByProjectCodes(JSONObject json, List<String> codes) {
        if (codes != null && codes.size() > 0) {
            try {
                DeleteBuilder deleteBuilder = dao.deleteBuilder();
                Where where = deleteBuilder.where();
                where.in("projectCode", codes);
                deleteBuilder.delete();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        super.updateFromJson(json);
    }

    @Override
    public int clearAll() {
        return dao.deleteAll();
    }

    /**
     * Returns rows whose projectCode is in codes; null or empty codes return an empty list without
     * querying, and a query failure leaves the list empty.
     */
    public List<ProjectInfo> findByProjectCodes(List<String> codes) {
        List<ProjectInfo> list = new ArrayList<>();
        if (codes == null || codes.size() == 0) {
            return list;
        }
        try {
            QueryBuilder builder = dao.queryBuilder();
            Where where = builder.where();
            where.in("projectCode", codes);

            list.addAll(builder.query());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    public void deleteByUserAndDataType(String userId, String dataType) {
        ((ProjectInfoDao) dao).deleteByUserAndDatatype(userId, dataType);
    }

	/**
	 * 删除数据
	 *
	 * @param dataType
	 * @param codes
	 * @return
	 */
	public int deleteByDataTypeAndCodes(String dataType, List<String> codes) {
        // Rows are limited to the session user and this dataType as well as the codes; the delete
        // count is returned, or 0 if the delete throws.
        String userId = UserSession.getUserId(appContext);
        DeleteBuilder deleteBuilder = dao.deleteBuilder();
        try {
            Where where = deleteBuilder.where();
            where.eq("userId", userId);
            where.and();
            where.eq("dataType", dataType);
            where.and();
            where.in("projectCode", codes);
            return deleteBuilder.delete();
        } catch (SQLException e1) {
            e1.printStackTrace();
        }
        return 0;
    }

    @Override
    public List<ProjectInfo> findListByKeyValues(String... values) {
        return dao.findListByKeyValues(values);
    }

    /**
     * 查找公司名称
     *
     * @param values
     * @return
     */
    public List<ProjectInfo> queryCompanyNames(String... values) {

        return dao.finaCompanyNames(values);
    }

    /**
     * True when at least one row matches both userId and dataType, so only the first match is
     * fetched; any exception yields false.
     */
    public boolean hasProjectForUser(String userId, String dataType) {
        try {
            QueryBuilder builder = dao.queryBuilder();
            Where where = builder.where();
            where.eq("userId", userId);
            where.and();
            where.eq("dataType", dataType);
            PreparedQuery<ProjectInfo> query = builder.prepare();
            ProjectInfo projectInfo = dao.queryForFirst(query);
            if (projectInfo != null) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Builds a subquery selecting projectCode from the permission table for userId and dataType,
     * then returns project rows whose code appears in it, one per projectCode (groupBy), in
     * ascending code order. Unlike the other finders it returns null, not an empty list, if
     * anything throws.
     */
    public List findByUserPression(String userId, String dataType) {
        List<ProjectInfo> projectInfoList = null;
        try {
            QueryBuilder qmUserPresionInfoStringQueryBuilder =
                    new UserPresionInfoMgr(appContext).dao.queryBuilder();
            qmUserPresionInfoStringQueryBuilder.selectColumns("projectCode");

            Where wherePresionInfo =
                    qmUserPresionInfoStringQueryBuilder.where();
            wherePresionInfo.eq("userId", userId);
            wherePresionInfo.and();
            wherePresionInfo.eq("dataType", dataType);

            QueryBuilder builder = dao.queryBuilder();
            Where pjwhere = builder.where();
            // Passing the QueryBuilder itself makes ORMLite emit it as an IN (SELECT ...)
            // subquery, which is why only projectCode was selected above.
            pjwhere.in("projectCode", qmUserPresionInfoStringQueryBuilder);

            builder.groupBy("projectCode");
            builder.orderBy("projectCode", true);
            projectInfoList = builder.query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return projectInfoList;
    }

    /**
     * Null or empty codes short-circuit to null; otherwise the first row with that projectCode is
     * returned, with no user or dataType filter.
     */
    public ProjectInfo getByProjectCode(String projectCode) {
        try {
            if (TextUtils.isEmpty(projectCode)) {
                return null;
            } else {
                return (ProjectInfo) dao.queryBuilder().where().eq("projectCode", projectCode).queryForFirst();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据权限信息查询出集团-公司-项目结构的映射
     *
     * @param userId
     * @param dataType
     * @return
     */
    public Map<String, List<ProjectInfo>> groupByCompanyForPression(String userId, String dataType) {
        // LinkedHashMap keeps companies in the order their first project appears in the query
        // result.
        Map<String, List<ProjectInfo>> mapProjects = new LinkedHashMap<>();
        List<ProjectInfo> projectInfoList;
        try {
            // Values are spliced into raw SQL, so each one passes through escapeSql; the outer
            // filter and the permission subquery both use the same userId and dataType.
            String sql = "SELECT * FROM hd_rc_PROJECT_INFO"
                    + " WHERE "
                    + "userId='" + escapeSql(userId) + "'"
                    + " AND dataType='" + escapeSql(dataType) + "'"
                    + " AND projectCode"
                    + " IN(SELECT "
                    + "projectCode FROM hd_rc_QG_USER_PRESSION_INFO"
                    + " WHERE userId='" + escapeSql(userId) + "'"
                    + " AND dataType='" + escapeSql(dataType) + "'"
                    + ")";
            SqlQueryBuilder builder = dao.queryBuilder();
            builder.setSQL(sql);
            projectInfoList = builder.query();
            //按照集团-公司-项目结构 映射
            for (int i = 0; i < projectInfoList.size(); i++) {
                ProjectInfo projectInfo = projectInfoList.get(i);
                if (!mapProjects.containsKey(projectInfo.getCompanyName())) {
                    List<ProjectInfo> tempList = new ArrayList<>();
                    mapProjects.put(projectInfo.getCompanyName(), tempList);
                }
                mapProjects.get(projectInfo.getCompanyName()).add(projectInfo);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return mapProjects;
    }

    /**
     * 根据权限信息查询出集团-公司-项目结构的映射
     * 新开项目查询
     *
     * @param userId
     * @param dataType
     * @return
     */
    public Map<String, List<ProjectInfo>> groupByCompanyOpenProjects(String userId, String dataType) {
        Map<String, List<ProjectInfo>> mapProjects = new LinkedHashMap<>();
        List<ProjectInfo> projectInfoList;
        try {
            // Same permission filter as groupByCompanyForPression, plus a second IN that limits
            // codes to zprojNo entries of the new-open-project table having zxssx='01', or having
            // zeckp='X' with zeckpDate later than DATE('now'), SQLite's current UTC date as
            // YYYY-MM-DD text.
            String sql = "SELECT * FROM hd_rc_PROJECT_INFO"
                    + " WHERE "
                    + "userId='" + escapeSql(userId) + "'"
                    + " AND dataType='" + escapeSql(dataType) + "'"
                    + " AND projectCode"
                    + " IN(SELECT "
                    + "projectCode FROM hd_rc_QG_USER_PRESSION_INFO"
                    + " WHERE userId='" + escapeSql(userId) + "'"
                    + " AND dataType='" + escapeSql(dataType) + "'"
                    + ")"
                    + " AND projectCode IN("
                    + "SELECT zprojNo FROM hd_rc_IP_NEW_OPEN_PROJECT_DATA"
                    + " WHERE zxssx='01'" + " OR " + "(" + "zeckp='X' AND DATE('now') < zeckpDate" + ")" + ")";

            SqlQueryBuilder builder = dao.queryBuilder();
            builder.setSQL(sql);
            projectInfoList = builder.query();
            //按照集团-公司-项目结构 映射
            for (int i = 0; i < projectInfoList.size(); i++) {
                ProjectInfo projectInfo = projectInfoList.get(i);
                if (!mapProjects.containsKey(projectInfo.getCompanyName())) {
                    List<ProjectInfo> tempList = new ArrayList<>();
                    mapProjects.put(projectInfo.getCompanyName(), tempList);
                }
                mapProjects.get(projectInfo.getCompanyName()).add(projectInfo);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return mapProjects;
    }

    /**
     * 根据权限信息查询出集团-公司-项目结构的映射
     * 合同交户项目
     *
     * @param userId
     * @param dataType
     * @return
     */
    public Map<String, List<ProjectInfo>> groupByCompanyContractHanded(String userId, String dataType) {
        Map<String, List<ProjectInfo>> mapProjects = new LinkedHashMap<>();
        List<ProjectInfo> projectInfoList;
        try {
            // Same permission filter, narrowed to codes listed as zprojNo in the contract-handed
            // project table; the grouping below matches the other two methods.
            String sql = "SELECT * FROM hd_rc_PROJECT_INFO"
                    + " WHERE "
                    + "userId='" + escapeSql(userId) + "'"
                    + " AND dataType='" + escapeSql(dataType) + "'"
                    + " AND projectCode"
                    + " IN(SELECT "
                    + "projectCode FROM hd_rc_QG_USER_PRESSION_INFO"
                    + " WHERE userId='" + escapeSql(userId) + "'"
                    + " AND dataType='" + escapeSql(dataType) + "'"
                    + ")"
                    + " AND projectCode IN("
                    + "SELECT zprojNo FROM hd_rc_IP_CONTRACT_HANDED_PROJECT_LIST"
                    + ")";

            SqlQueryBuilder builder = dao.queryBuilder();
            builder.setSQL(sql);
            projectInfoList = builder.query();
            //按照集团-公司-项目结构 映射
            for (int i = 0; i < projectInfoList.size(); i++) {
                ProjectInfo projectInfo = projectInfoList.get(i);
                if (!mapProjects.containsKey(projectInfo.getCompanyName())) {
                    List<ProjectInfo> tempList = new ArrayList<>();
                    mapProjects.put(projectInfo.getCompanyName(), tempList);
                }
                mapProjects.get(projectInfo.getCompanyName()).add(projectInfo);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return mapProjects;
    }

    /**
     * Delegates to the DAO's getListByUserPresion and returns its rows in a new ArrayList.
     */
    public List<ProjectInfo> findByUserPresion(String userId, String dataType, List<String> zprojNoList) {
        List<ProjectInfo> result = new ArrayList<>();
        result.addAll(((ProjectInfoDao) dao).getListByUserPresion(userId, dataType, zprojNoList));
        return result;
    }

    /**
     * Same as findByUserPresion, with an extra companyName argument passed to the DAO.
     */
    public List<ProjectInfo> findByUserPresionCompany(String userId, String dataType, String companyName, List<String> zprojNoList) {
        List<ProjectInfo> result = new ArrayList<>();
        result.addAll(((ProjectInfoDao) dao).getListByUserPresionCompany(userId, dataType, companyName, zprojNoList));
        return result;
    }

	/**
	 * 更新状态
	 *
	 * @param status
	 * @return
	 */
	public boolean updateStatus(String status, String dataType) {
		// Sets status on every row of the session user with this dataType; returns true only if at
		// least one row was updated, false for no match or a SQLException.
		String userId = UserSession.getUserId(appContext);
		UpdateBuilder updateBuilder = dao.updateBuilder();
		try {
			updateBuilder.updateColumnValue("status", status);
			Where where = updateBuilder.where();
			where.eq("dataType", dataType);
			where.and();
			where.eq("userId", userId);
			int count = updateBuilder.update();
			if (count > 0) {
				return true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * 删除项目
	 *
	 * @param status
	 * @return
	 */
	public boolean deleteStatus(String status, String dataType) {
		// Deletes rows matching dataType, the session user and status; true when one or more rows
		// were removed, false for none or a SQLException.
		String userId = UserSession.getUserId(appContext);
		DeleteBuilder updateBuilder = dao.deleteBuilder();
		try {
			Where where = updateBuilder.where();
			where.eq("dataType", dataType);
			where.and();
			where.eq("userId", userId);
			where.and();
			where.eq("status", status);
			int count = updateBuilder.delete();
			if (count > 0) {
				return true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Null or empty companyCode returns null; otherwise the first row with that companyCode for
	 * the current user and dataType "2".
	 */
	public ProjectInfo getByCompanyCode(String companyCode) {
        try {
            if (TextUtils.isEmpty(companyCode)) {
                return null;
            } else {
                String userId = UserSession.getUserId();
                return (ProjectInfo) dao.queryBuilder().where().eq("companyCode", companyCode).and().eq("userId", userId).and().eq("dataType", "2").queryForFirst();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 转义SQL字符串值中的单引号
     */
    private static String escapeSql(String value) {
        // Doubles each single quote so a value stays one SQL string literal, e.g. O'Brien becomes
        // O''Brien; null stays null, which string concatenation writes as the text null inside the
        // quotes.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Same as clearAll, returning the DAO's deleteAll count.
     */
    public int clearProjects() {
        return clearAll();
    }

    /**
     * Both queryProjects and queryList are plain aliases of findByUserPresion.
     */
    public List<ProjectInfo> queryProjects(String userId, String dataType, List<String> codes) {
        return findByUserPresion(userId, dataType, codes);
    }

    public List<ProjectInfo> queryList(String userId, String dataType, List<String> projectCodes) {
        return findByUserPresion(userId, dataType, projectCodes);
    }
}
