/*
 * Loads and maintains the current user's backlog tracking items. queryByFunctionType builds a bit
 * mask of filters, either from saved preferences or from fixed defaults. queryProjects turns each
 * bit group into an OR-chained SQL fragment for time, category and status, plus an optional
 * project-code list. It runs a header query and a detail query with those fragments and attaches
 * each detail row to its header. The remaining methods delete pending rows, gather related item
 * ids through mansion rows, and set status by item id, quoting values through sqlLiteral wherever
 * raw SQL is built.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.alrebex.common.database.dao.BaseDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.IPBacklogInfo;
import com.alrebex.roomacceptance.model.IPBacklogMansionInfo;
import com.alrebex.roomacceptance.model.IPBacklogProjectInfo;
import com.alrebex.roomacceptance.ui.imageprogress.BacklogItemsFilterActivity;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.util.SharedPrefsUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import com.alrebex.common.database.util.SqlQueryBuilder;

/**
 * IP关联跟踪查询管理类
 */
public class IPBacklogProjectInfoMgr extends BaseMgr<IPBacklogProjectInfo>{

    /**
     * Passes an empty key to the base manager, then sets jsonKey to "t_proj" and replaces dao with
     * a BacklogProjectDao, so both assignments must follow the super call.
     */
    public IPBacklogProjectInfoMgr(Context context) {
        super(context, "");
        this.jsonKey = "t_proj";
        dao = new BacklogProjectDao(context);
    }

    /**
     * Uses the application instance as context, so the manager can be built without an Activity.
     */
    public IPBacklogProjectInfoMgr() {
        this(BaseApplication.getInstance());
    }

    /**
     * Returns null, not an empty list, when either query finds nothing or fails.
     */
    public List<IPBacklogProjectInfo> queryByFunctionType(IPBacklogProjectInfo.BacklogFunctionType type){
        BaseApplication baseApplication = BaseApplication.getInstance();
        // When the saved switch for this function type is on, every filter value comes from
        // preferences; otherwise the defaults below apply with no project or date filter.
        boolean customized = SharedPrefsUtils.getValue(baseApplication, BacklogItemsFilterActivity.buildSwitchKey(type),false);
        if(customized){
            //自定义的加载规则
            String projectCodes = SharedPrefsUtils.getValue(baseApplication, BacklogItemsFilterActivity.buildProjectCodeKey(type), "");
            String startDate = SharedPrefsUtils.getValue(baseApplication, BacklogItemsFilterActivity.buildTimeRangeStartKey(type), "");
            String endDate = SharedPrefsUtils.getValue(baseApplication, BacklogItemsFilterActivity.buildTimeRangeEndKey(type), "");
            // A missing mask reads as 0, which sets no tested bit, so every group falls back to
            // 1=1 and nothing is restricted except by project codes.
            int typeFlags = (int) SharedPrefsUtils.getValue(baseApplication,BacklogItemsFilterActivity.buildCheckValueKey(type),0);
            return queryProjects(projectCodes,startDate,endDate,typeFlags);
        }
        //查询规则默认
        int typeFlags = 1;
        // 193 is 0xC1: bits 0x40 and 0x80 limit the category to zlx 2 or 3, and no time bit is
        // set. 12337 is 0x3031: bits 0x10, 0x20, 0x1000 and 0x2000 select zlx 1 with zjhgzlx 1 or
        // 2, and zlx 4 or 5. Other types keep 1, which sets none of the tested bits.
        if(IPBacklogProjectInfo.BacklogFunctionType.ImageProgress.equals(type)){
            typeFlags = 193;
        }else if(IPBacklogProjectInfo.BacklogFunctionType.WarningFollow.equals(type)){
            typeFlags = 12337;
        }
        // 默认加上两种未完成状态（未到期限、已到期限）
        return queryProjects("","","",typeFlags | 0x100 | 0x200);
    }

    /**
     * Each filter group starts from 1=2 and ORs in one clause per set bit; when no bit of a group
     * is set the group becomes 1=1, so it does not limit the result. The groups are then ANDed in
     * both queries.
     */
    private List<IPBacklogProjectInfo> queryProjects(String projectCodes,String startDate,String endDate, int typeFlags){
        String usrId = UserSession.getUserId(appContext);
        //时间：本月或自定义时间段
        String now = DateUtils3.formatDefault2(new Date());
        String sqlTime = "1=2";
        if((typeFlags & 0x02)!=0)
        {
            // In SQLite, substr with start 0 and length 7 yields the first six characters of
            // zdate_p, which are compared with the first six characters of now.
            sqlTime += String.format(" OR ( substr(zdate_p,0,7) = '%s' )", now.substring(0,6));
        }
        if((typeFlags & 0x04)!=0)
        {
            // Dashes are removed from the saved dates before quoting; if both dates are empty this
            // bit adds no clause.
            if(!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate) )
                sqlTime += String.format(" OR ( zdate_p >= %s AND zdate_p <= %s)", sqlLiteral(startDate.replace("-", "")), sqlLiteral(endDate.replace("-", "")));
            else if(!TextUtils.isEmpty(startDate) && TextUtils.isEmpty(endDate))
                sqlTime += String.format(" OR (zdate_p >= %s )",sqlLiteral(startDate.replace("-", "")));
            else if(TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate))
                sqlTime += String.format(" OR (zdate_p <= %s )",sqlLiteral(endDate.replace("-", "")));
        }
        if(sqlTime.equals("1=2"))
            sqlTime = "1=1";
        //类别：按zlx（及zjhgzlx）组合
        String sqlCat = "1=2";
        if((typeFlags & 0x10)!=0)
        {
            sqlCat += String.format(" OR ( zlx = '%s' AND zjhgzlx = '%s' )", 1, 1);
        }
        if((typeFlags & 0x20)!=0)
        {
            sqlCat += String.format(" OR ( zlx = '%s' AND zjhgzlx = '%s' )", 1, 2);
        }
        //以下类别只按zlx过滤，不再按zjhgzlx二次过滤
        if((typeFlags & 0x40)!=0)
        {
            sqlCat += String.format(" OR ( zlx = '%s'  )", 2);
        }
        if((typeFlags & 0x80)!=0)
        {
            sqlCat += String.format(" OR ( zlx = '%s'  )", 3);
        }
        if((typeFlags & 0x1000)!=0)
        {
            sqlCat += String.format(" OR ( zlx = '%s'  )", 4);
        }
        if((typeFlags & 0x2000)!=0)
        {
            sqlCat += String.format(" OR ( zlx = '%s'  )", 5);
        }
        if(sqlCat.equals("1=2"))
            sqlCat = "1=1";

        //状态 组合：未完成且未到期限、未完成但已到期限、已完成
        String sqlSt = "1=2";
        if((typeFlags & 0x100)!=0)
        {
            // zdate_p is compared with now as text, so the two open states split at the current
            // formatted date: on or after it is not yet due, before it is overdue.
            sqlSt += String.format(" OR ( B.status = '%s' AND zdate_p >= '%s' )", 0, now);
        }
        if((typeFlags & 0x200)!=0)
        {
            sqlSt += String.format(" OR ( B.status = '%s' AND  zdate_p < '%s' )", 0, now);
        }
        if((typeFlags & 0x400)!=0)
        {
            sqlSt += String.format(" OR ( B.status = '%s' )", 1);
        }
        if(sqlSt.equals("1=2"))
            sqlSt = "1=1";
        //项目编号过滤，默认加载全部
        String projectCodesLimit = "1=1";
        // Example: "P1,P2" gives zproj_no IN(NULL,'P1','P2'); the leading NULL lets each code be
        // appended with a comma prefix and never matches a row itself.
        if(!TextUtils.isEmpty(projectCodes)){
            String[] codes = projectCodes.split(",");
            int length = codes.length;
            projectCodesLimit = "zproj_no IN(NULL";
            for (int i = 0; i < length; i++) {
                projectCodesLimit+=String.format(",%s",sqlLiteral(codes[i]));
            }
            projectCodesLimit+=")";
        }
        List<IPBacklogInfo> headers = null;
        try {
            // A fresh IPBacklogInfoMgr is created only to reach the header table's DAO and table
            // name.
            BaseDao<IPBacklogInfo> headerDao = new IPBacklogInfoMgr().dao;

            // The first extra condition is always true, so, like the detail query, this one limits
            // zdate_p only through the time filter.
            String sqlHeader = String.format("SELECT A.* FROM %s A,%s B, hd_rc_QG_USER_PRESSION_INFO C " +
                            "WHERE A.[id]=B.headid AND B.zproj_no = C.projectCode AND B.users = %s AND C.userId = %s AND C.dataType = '%s' " +
                            "AND (%s) AND (%s) AND (%s) AND (%s) AND (%s) " +
                            "GROUP BY A.[id]",headerDao.getTableName(), dao.getTableName(), sqlLiteral(usrId), sqlLiteral(usrId), "1",
                    "1=1", sqlTime, sqlCat, sqlSt, projectCodesLimit);
            // Header rows (table A) are grouped by id, so each header appears once however many
            // detail rows match it.
            SqlQueryBuilder queryBuilderHeader = headerDao.queryBuilder();
            queryBuilderHeader.setSQL(sqlHeader);
            headers = queryBuilderHeader.query();
            // With no headers no detail could be paired, so the detail query is skipped.
            if(headers == null || headers.isEmpty())
                return null;

            // The detail query joins hd_rc_PROJECT_INFO rather than the table used for headers,
            // and sorts by status, then zdate_p and ztime_p; that order carries into the returned
            // list.
            String sql = String.format("SELECT B.* FROM %s A,%s B ,hd_rc_PROJECT_INFO C " +
                            "WHERE A.[id]=B.headid AND B.zproj_no = C.projectCode AND B.users = %s AND C.userId = %s AND C.dataType = '%s' " +
                            "AND (%s) AND (%s) AND (%s) AND (%s) " +
                            "GROUP BY B.[id],B.status " +
                            "ORDER BY B.status,zdate_p,ztime_p",
                    headerDao.getTableName(), dao.getTableName(), sqlLiteral(usrId), sqlLiteral(usrId), "1",
                    sqlTime, sqlCat, sqlSt, projectCodesLimit);
            SqlQueryBuilder queryBuilder = dao.queryBuilder();
            queryBuilder.setSQL(sql);
            List<IPBacklogProjectInfo> projects =  queryBuilder.query();
            if(projects == null || projects.isEmpty())
                return null;

            List<IPBacklogProjectInfo> datas = new ArrayList<IPBacklogProjectInfo>();
            // Each detail gets the first header whose id equals its headid; a detail with no such
            // header is dropped. The pairing is a nested scan costing details times headers
            // comparisons.
            for (IPBacklogProjectInfo detail:projects){
                for (IPBacklogInfo header:headers){
                    if(detail.getHeadid().equals(header.getId())){
                        detail.setmBacklogInfo(header);
                        datas.add(detail);
                        break;
                    }
                }
            }
            return datas;


        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Deletes only the current user's rows whose status is "0", the open state used by the status
     * filter; status 1 rows stay.
     */
    public void deleteUserPending(){
        String userId = UserSession.getUserId(appContext);
        DeleteBuilder deleteBuilder = dao.deleteBuilder();
        try {
            deleteBuilder.where().eq("users", userId).and().eq("status", "0");
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据整改任务[备注：跟踪任务],收集其关联的工作单元ID列表
     */
    public Set<String> collectItemIds(IPBacklogProjectInfo item){
        // For zlx other than 1 or 2, or with an empty mansion list, the result holds just this
        // item's own zitemid.
        Set<String> res = new HashSet<String>();
        String zlx = item.getmBacklogInfo().getZlx();
        List<IPBacklogMansionInfo> mansions = item.getMansion();
        //类型为1或2且有楼栋时，查找包含全部这些楼栋的任务项
        if(("1".equals(zlx)
            ||"2".equals(zlx))
                &&!mansions.isEmpty()){
            // Example: mansions A and B give zmansion_no IN(NULL,'A','B') with HAVING COUNT(*)=2,
            // so an id qualifies only if two of its mansion rows match; a duplicated mansion in
            // the list raises the count an id must reach.
            String mansionsLimit = "zmansion_no IN(NULL";
            for (IPBacklogMansionInfo mansion : mansions){
                mansionsLimit+=String.format(",%s", sqlLiteral(mansion.getZmansion_no()));
            }
            mansionsLimit+=")";
            // Only zitemid is selected, so the mapped objects carry just that field; candidates
            // must also share this item's zlx and zjhgzlx through their header.
            String sql = String.format("SELECT zitemid FROM hd_rc_IP_BACKLOG_PROJECT_INFO WHERE headid IN(SELECT id FROM hd_rc_IP_BACKLOG_INFO WHERE zlx=%s AND zjhgzlx=%s) \n" +
                            " AND id IN (SELECT id FROM hd_rc_IP_BACKLOG_MANSION_INFO WHERE (%s) GROUP BY id HAVING (COUNT(*))=%s)",
                    sqlLiteral(item.getmBacklogInfo().getZlx()),sqlLiteral(item.getmBacklogInfo().getZjhgzlx()),mansionsLimit, mansions.size());
            SqlQueryBuilder queryBuilder = dao.queryBuilder();
            queryBuilder.setSQL(sql);
            try {
                List<IPBacklogProjectInfo> backlogProjectInfos = queryBuilder.query();
                for (IPBacklogProjectInfo backlogProjectInfo : backlogProjectInfos){
                    res.add(backlogProjectInfo.getZitemid());
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }else{
            res.add(item.getZitemid());
        }
        return res;
    }

    /**
     * 根据zitemid更新status
     */
    public boolean updateStatusByItemId(String zitemid, String status) {
        // Every row with this zitemid gets the new status; the result is true when at least one
        // row changed and false on no match or SQLException.
        boolean modify = false;
        UpdateBuilder updateBuilder = dao.updateBuilder();
        try {
            updateBuilder.updateColumnValue("status", status);
            Where<IPBacklogProjectInfo,Long> updateWhere = updateBuilder.where();
            updateWhere.eq("zitemid", zitemid);
            int mod = updateBuilder.update();
            if(mod>0)
                modify = true;
        }catch (SQLException e) {
            e.printStackTrace();
        }
        return modify;
    }

    /**
     * sqlEscapeString wraps the text in single quotes and doubles embedded quotes; a null value
     * becomes the quoted text 'null' through String.valueOf.
     */
    private static String sqlLiteral(Object value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Non-static inner DAO that binds BaseDao to IPBacklogProjectInfo; each instance keeps a
     * reference to its enclosing manager.
     */
    public class BacklogProjectDao extends BaseDao<IPBacklogProjectInfo>{

        public BacklogProjectDao(Context context) {
            super(context);
        }
    }

}
