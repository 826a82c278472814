/*
 * Stores approval schedule rows keyed by mobile number and approval flag. A server refresh wipes
 * the whole table and batch-inserts the rows parsed from the JSON. The approved, unapproved and
 * delete queries filter by the session user and by isapprove values "1" and "0".
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.LCMobileApproveScheduleDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.alrebex.roomacceptance.model.LCMobileApproveSchedule;

import java.sql.SQLException;
import java.util.List;

import org.json.JSONObject;

public class LCMobileApproveScheduleMgr extends BaseMgr<LCMobileApproveSchedule> {
	public LCMobileApproveScheduleMgr(Context context) {
		super(context);
		jsonKey = "sjbgList";
		dao = new LCMobileApproveScheduleDao(context);
	}

	@Override
	public void updateFromJson(JSONObject json) {
		// deleteAll clears every user's rows before the insert, so after a refresh only the
		// response's rows remain.
		dao.deleteAll();
		super.insertBatch(parseList(json));
	}

	public LCMobileApproveSchedule findByMobileAndApprove(String mobile, String isApprove) {
		// Matches mobile and flag only, without the user filter that the list queries use.
		return dao.findByKeyValues("zmobileno",
				mobile,
				"isapprove",
				isApprove);
	}

	public List<LCMobileApproveSchedule> findApproved() {
		// The list stays null, not empty, when the query throws, so callers must check for null.
		List<LCMobileApproveSchedule> list = null;
		QueryBuilder<LCMobileApproveSchedule, ?> builder = dao.queryBuilder();
		try {
			builder.where().eq("isapprove", "1").and().eq(
					"userId", UserSession.getUserId(appContext));
			list = builder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	public List<LCMobileApproveSchedule> findUnapproved() {
		List<LCMobileApproveSchedule> list = null;
		QueryBuilder<LCMobileApproveSchedule, ?> builder = dao.queryBuilder();
		try {
			builder.where().eq("isapprove", "0").and().eq(
					"userId", UserSession.getUserId(appContext));
			list = builder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	public void deleteUnapproved() {
		// Removes only the session user's unapproved rows; approved rows stay.
		DeleteBuilder<LCMobileApproveSchedule, ?> builder = dao.deleteBuilder();
		try {
			builder.where().eq("isapprove", "0").and().eq("userId",
					UserSession.getUserId(appContext)
			);
			builder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

    public List<LCMobileApproveSchedule> getPendingSchedules() {
        // Gives the same result as findUnapproved, including null on failure.
        return findUnapproved();
    }
}
