/*
 * Stores LCRegisterApproveSchedule rows taken from a server response and serves lookups by
 * approval state. updateFromJson empties the table and then adds the parsed list, so each sync is
 * a full replace. The approved and pending queries and the pending delete pair an isapprove value
 * ("1" or "0") with the userId from UserSession. findByUserMobileAndApprove takes the user id as
 * an argument instead.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.LCRegisterApproveScheduleDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.alrebex.roomacceptance.model.LCRegisterApproveSchedule;

import java.sql.SQLException;
import java.util.List;

import org.json.JSONObject;

public class LCRegisterApproveScheduleMgr extends BaseMgr<LCRegisterApproveSchedule> {

    public LCRegisterApproveScheduleMgr(Context context) {
        super(context);
        jsonKey = "ryzcList";
        dao = new LCRegisterApproveScheduleDao(context);
    }

    /**
     * 网络数据 -》数据库
     */
    @Override
    public void updateFromJson(JSONObject response) {
        dao.deleteAll();
        List<LCRegisterApproveSchedule> data = parseList(response);
        dao.addOrUpdate(data);
    }

    public LCRegisterApproveSchedule findByUserMobileAndApprove(String userId, String mobile, String approve) {
        // Arguments alternate column name and value: zmobileno, userid and isapprove are each
        // matched to the given value.
        return dao.findByKeyValues("zmobileno", mobile, "userid", userId, "isapprove", approve);
    }

    public List<LCRegisterApproveSchedule> getApprovedSchedules() {
        QueryBuilder qb = dao.queryBuilder();
        try {
            qb.where().eq("isapprove", "1").and()
                    .eq("userId", UserSession.getUserId(appContext));
            return qb.query();
        } catch (SQLException e) {
            e.printStackTrace();
            // A SQL error yields null rather than an empty list.
            return null;
        }
    }

    public List<LCRegisterApproveSchedule> getPendingSchedules() {
        QueryBuilder qb = dao.queryBuilder();
        try {
            qb.where().eq("isapprove", "0").and()
                    .eq("userId", UserSession.getUserId(appContext));
            return qb.query();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void deletePendingSchedules() {
        DeleteBuilder db = dao.deleteBuilder();
        try {
            db.where().eq("isapprove", "0").and()
                    .eq("userId", UserSession.getUserId(appContext));
            db.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
