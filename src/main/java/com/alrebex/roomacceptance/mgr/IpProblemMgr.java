/*
 * Stores problem records through one shared instance created lazily, with jsonKey set to
 * xxjdProjectTextList. Its only query of its own deletes every row whose zprojNo is in a given
 * list.
 */
package com.alrebex.roomacceptance.mgr;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.IPNewOpenProjectProblem;

import java.sql.SQLException;
import java.util.List;

public class IpProblemMgr extends BaseMgr<IPNewOpenProjectProblem>{

    private static IpProblemMgr instance = null;

    public static IpProblemMgr getInstance(){
        if (instance == null)
            instance = new IpProblemMgr();
        return instance;
    }

    public IpProblemMgr(){
        super(BaseApplication.getInstance(), "");
        this.jsonKey = "xxjdProjectTextList";
    }

    public void deleteByProjectNos(List<String> projectNos) {
        try {
            // A null or empty list returns before any delete runs. An SQLException is printed and
            // not rethrown, so the caller sees no difference between success and failure.
            if (projectNos == null || projectNos.isEmpty())
                return;
            DeleteBuilder<IPNewOpenProjectProblem, String> deleteBuilder = this.dao.deleteBuilder();
            deleteBuilder.where().in("zprojNo", projectNos);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
