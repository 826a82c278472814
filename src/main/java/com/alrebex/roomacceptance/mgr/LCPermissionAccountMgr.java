/*
 * Keeps LCPermissionAccount rows in local storage in step with a server response, and reads or
 * clears them by approval state. updateFromJson replaces the whole table with the parsed list. The
 * query and delete methods pair an isapprove value ("1" or "0") with the userId returned by
 * UserSession, so each one touches only that user's rows.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.LCPermissionAccountDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.alrebex.roomacceptance.model.LCPermissionAccount;

import java.sql.SQLException;
import java.util.List;

import org.json.JSONObject;

public class LCPermissionAccountMgr extends BaseMgr<LCPermissionAccount> {

    public LCPermissionAccountMgr(Context context) {
        super(context);
        // jsonKey and dao are inherited fields, set here before any base-class method such as
        // parseList or insertBatch runs on them.
        jsonKey = "sgryqxbgzhList";
        dao = new LCPermissionAccountDao(context);
    }

    @Override
    public void updateFromJson(JSONObject response) {
        // Clearing first makes the call a full replace: rows missing from the new response do not
        // survive.
        dao.deleteAll();

        List<LCPermissionAccount> data = parseList(response);
        super.insertBatch(data);
    }

    public LCPermissionAccount findByMobileNo(String mobileNo) {
        return dao.findByKeyValues("zmobileno", mobileNo);
    }

    public List<LCPermissionAccount> getApprovedAccounts() {
        QueryBuilder qb = dao.queryBuilder();
        try {
            qb.where().eq("isapprove", "1").and()
                    .eq("userId", UserSession.getUserId(appContext));
            return qb.query();
        } catch (SQLException e) {
            e.printStackTrace();
            // On a SQL error the stack trace is printed and null, not an empty list, is returned,
            // so callers must check for null.
            return null;
        }
    }

    public List<LCPermissionAccount> getPendingAccounts() {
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

    public void deletePendingAccounts() {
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
