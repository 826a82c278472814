/*
 * Manages IPBacklogMansionInfo rows. It turns a list of them into one comma-joined string of ban
 * descriptions looked up through BeansInfoMgr's dao, and it removes the session user's pending
 * backlog mansion rows with raw SQL.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.j256.ormlite.stmt.QueryBuilder;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.IPBacklogMansionInfo;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class IPBacklogMansionInfoMgr extends BaseMgr<IPBacklogMansionInfo> {
    public IPBacklogMansionInfoMgr() {
        this(BaseApplication.getInstance());
    }
    public IPBacklogMansionInfoMgr(Context context) {
        super(context,"");
        jsonKey = "t_mansion";
    }

    /**
     * 获取栋号信息
     */
    public String getBanDescriptions(List<IPBacklogMansionInfo> dataList){
        // Null or empty input returns "" without touching the database.
        if (dataList == null || dataList.isEmpty()) {
            return "";
        }
        List<String> banCodeList = new ArrayList<>();
        for (IPBacklogMansionInfo bean : dataList) {
            banCodeList.add(bean.getZmansion_no());
        }
        // A new BeansInfoMgr is created only to reach its dao, and only the banDesc column is
        // selected, for rows whose banCode is one of the collected zmansion_no values.
        QueryBuilder queryBuilder = new BeansInfoMgr().dao.queryBuilder();
        try {
            List<String[]> results = queryBuilder.selectColumns("banDesc").where().in("banCode", banCodeList).queryRaw().getResults();
            String banDescription = "";
            for (String[] beansInfo : results) {
                // Every description gets a trailing comma and the last one is trimmed off, so
                // results "A" and "B" give "A,B", and no rows give "".
                banDescription += beansInfo[0] + ",";
            }
            if (banDescription.length() > 0) {
                banDescription = banDescription.substring(0, banDescription.length() - 1);
            }
            return banDescription;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * findListById
     */
    public List<IPBacklogMansionInfo> findListById(String id){
        return dao.findListByKeyValues("id",id);
    }

    public int deleteAllBacklog() {
        // 单引号转义，防止拼接进 SQL 的用户标识破坏语句
        String userId = String.valueOf(UserSession.getUserId(BaseApplication.getInstance())).replace("'", "''");
        // Deletes the mansion rows whose id matches a project row with status '0' for this user,
        // and returns whatever executeRaw reports.
        String sql = String.format("DELETE FROM hd_rc_IP_BACKLOG_MANSION_INFO WHERE id IN(SELECT id FROM hd_rc_IP_BACKLOG_PROJECT_INFO WHERE status='0' AND users='%s') ", userId);
        return dao.executeRaw(sql);
    }
}
