/*
 * Stores and looks up records of user operations on an item identified by zfl. createOperation
 * builds an unsaved record stamped with the current time and the user id, and saveOperation
 * inserts or updates it. findLatestOperation returns the newest record for the same user and zfl.
 * deleteByZflAndUserId removes all of that user's records for a zfl.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.UserOperationDao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.alrebex.roomacceptance.model.UserOperation;
import com.alrebex.roomacceptance.util.DateUtils2;

import java.sql.SQLException;

public class UserOperationMgr extends BaseMgr<UserOperation> {
    public UserOperationMgr(Context context) {
        super(context);
        dao = new UserOperationDao(context);
    }

    public UserOperation findLatestOperation(UserOperation operation){
        // Both zfl and userid must be set; otherwise the method returns null without querying.
        if(operation.getZfl() == null || operation.getUserid() == null){
            return null;
        }
        try {
            QueryBuilder queryBuilder = dao.queryBuilder();
            queryBuilder.where().eq("userid", operation.getUserid()).and().eq("zfl", operation.getZfl());
            // Descending order on operationtime makes the first row the most recent one, so of two
            // saved operations the later is returned.
            queryBuilder.orderBy("operationtime", false);

            PreparedQuery<UserOperation> preparedQuery = queryBuilder.prepare();
            return dao.queryForFirst(preparedQuery);

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public long saveOperation(UserOperation operation) {
    	if (operation==null) {
			// Returns -1 for a null record or when createOrUpdate throws; otherwise it returns the
			// number of rows that call changed.
			return -1l;
		}
    	long count = -1l;    	
    	try {
			count = dao.createOrUpdate(operation).getNumLinesChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return count;
    }
    
    public void deleteByZflAndUserId(String zfl,String userId){
        if(zfl==null || userId == null){
            return;
        }
        try {
            // Values are bound as parameters, so they need no quoting. A null zfl or userId has
            // already returned above.
            dao.executeRaw("DELETE FROM hd_rc_QM_USE_ROPERATION WHERE zfl =? AND userid = ?;",zfl,userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public UserOperation findByZflProjectAndUser(String zfl,String projectCode, String user){
        return dao.findByKeyValues("zfl",zfl,"projectCode", projectCode, "userid", user);
    }

    public static UserOperation createOperation(String operationType, String type, String zfl, String zflname,
                                 String projectName, String address, String constructionName, String constructionCode,
                                String constructionUnit,String userId) {
        // The record is only built, not stored; pass it to saveOperation to persist it.
        UserOperation userOperation = new UserOperation(operationType, type, zfl, zflname, projectName, address,
                constructionName, constructionCode, constructionUnit);

        userOperation.setOperationtime(DateUtils2.getCurrentTime());
        userOperation.setUserid(userId);
        return userOperation;
    }


}
