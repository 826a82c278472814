/*
 * Holds IPBacklogFile rows keyed by a backlog id. findGroupedById lists one backlog's files with
 * one row per url. deleteUnsynced removes files that belong to the current user's backlogs whose
 * project rows are only in status '0'.
 */
package com.alrebex.roomacceptance.mgr;

import com.j256.ormlite.stmt.QueryBuilder;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.IPBacklogFile;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class IPBacklogFileMgr extends BaseMgr<IPBacklogFile> {

    public IPBacklogFileMgr() {
        super(BaseApplication.getInstance(), "");
        this.jsonKey = "filelist";
    }

    /**
     * 根据待办id查询，按url去重
     */
    public List<IPBacklogFile> findGroupedById(String backlogId) {
        // groupBy("url") keeps one row for each distinct url among the matching rows. An
        // SQLException yields an empty list.
        try {
            QueryBuilder builder = dao.queryBuilder();
            builder.where().eq("id", backlogId);
            builder.groupBy("url");
            return builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * 清理未提交的待办的数据
     */
    public int deleteUnsynced() {
        // Doubles each single quote so the id fits inside the quoted SQL literals below. A null id
        // becomes the text "null".
        String user = String.valueOf(UserSession.getUserId(BaseApplication.getInstance()))
                .replace("'", "''");
        // A file row is deleted only when its id is the headid of a status '0' project row of this
        // user and of no status '1' row of that user. For example, a headid H that has both a '0'
        // row and a '1' row keeps its files.
        String sql = String.format("DELETE FROM hd_rc_IP_BACKLOG_FILE WHERE id IN" +
                "(SELECT headid FROM hd_rc_IP_BACKLOG_PROJECT_INFO WHERE status ='0' AND users='%s') " +
                " AND id NOT IN" +
                "(SELECT headid FROM hd_rc_IP_BACKLOG_PROJECT_INFO WHERE status ='1' AND users='%s')",
                user, user);
        return dao.executeRaw(sql);

    }
}
