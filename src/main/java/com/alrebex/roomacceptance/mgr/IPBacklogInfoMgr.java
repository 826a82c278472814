/*
 * Holds IPBacklogInfo rows. It lists all of them by date and clears the current user's unsynced
 * backlog rows, using the same headid and status rule as the backlog file table.
 */
package com.alrebex.roomacceptance.mgr;

import com.j256.ormlite.stmt.QueryBuilder;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.IPBacklogInfo;

import java.sql.SQLException;
import java.util.List;

public class IPBacklogInfoMgr extends BaseMgr<IPBacklogInfo> {

    public IPBacklogInfoMgr() {
        super(BaseApplication.getInstance(), "");
        this.jsonKey = "dblist";
    }

    /**
     * Rows are sorted ascending by zdate_p. An SQLException returns null rather than an empty
     * list, so callers must check for null.
     */
    public List<IPBacklogInfo> findAllOrderedByDate() {
        QueryBuilder builder = dao.queryBuilder();
        builder.orderBy("zdate_p", true);

        try {
            return builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 清理未提交的待办的数据
     */
    public int deleteUnsynced() {
        String user = String.valueOf(UserSession.getUserId(BaseApplication.getInstance()))
                .replace("'", "''");
        // Removes info rows whose id is a headid with status '0' for this user and has no status
        // '1' row for that user. Single quotes in the user id are doubled before the id is
        // formatted into the SQL.
        String sql = String.format("DELETE FROM hd_rc_IP_BACKLOG_INFO WHERE id IN" +
                "(SELECT headid FROM hd_rc_IP_BACKLOG_PROJECT_INFO WHERE status ='0' AND users='%s') " +
                "AND id NOT IN" +
                "(SELECT headid FROM hd_rc_IP_BACKLOG_PROJECT_INFO WHERE status ='1' AND users='%s')",
                user, user);
        return dao.executeRaw(sql);
    }
}
