/*
 * Manages per-user permission records grouped by dataType. JSON under the key
 * userjurisdictionInfoList is either merged in (updateFromJson) or used to replace the session
 * user's rows of one type (replaceByDataType). The other methods count, find and delete rows by
 * user id, project and type, mostly taking the user id from UserSession.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.UserPressionInfoDao;
import com.alrebex.roomacceptance.model.UserPressionInfo;
import com.alrebex.roomacceptance.util.ListUtils;
import com.alrebex.roomacceptance.util.Logger;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class UserPresionInfoMgr extends BaseMgr<UserPressionInfo> {
    public UserPresionInfoMgr() {
        this(null);
    }

    public UserPresionInfoMgr(Context context) {
        super(context);
        this.jsonKey = "userjurisdictionInfoList";
        dao = new UserPressionInfoDao(context);
    }

    @Override
    public void updateFromJson(JSONObject obJson) {
        // Adds or updates the parsed records without deleting existing ones.
        dao.addOrUpdate(parseList(obJson));
    }

    @Override
    public List<UserPressionInfo> findAll() {
        return dao.findAll();
    }

    public long countByDataType(int datatype){
        String userId = UserSession.getUserId();
        long count = 0;
        try {
            // Counts the session user's rows of this type; a SQLException leaves the count at 0.
            count = dao.queryBuilder().where().eq("userId", userId).and().eq("dataType",datatype).countOf();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        Logger.debug("getPermissionCounts(), dataType:"+datatype+"  ,counts:"+count);
        return count;
    }

    /**
     * 根据权限类型删除数据
     * @param dataType 类型
     */
    public void deleteByDataType(int dataType){
        String userId = UserSession.getUserId(appContext);
        Map<String,Object> deleteMap = new HashMap<>();
        deleteMap.put("userId", userId);
        deleteMap.put("dataType", dataType);
        // Deletes only rows that match both the session user and this type.
        dao.deleteDataByMap(deleteMap);
    }

    public List<UserPressionInfo> findByUserAndDataType(String userId, String dataType){
        return dao.findListByKeyValues("userId",userId,"dataType",dataType+"");
    }
    
    public List<UserPressionInfo> findByUserProjectAndDataType(String userId,String projectName ,String dataType){
    	// The projectName argument is matched against the projectCode column; the next method
    	// matches it against projectName.
    	return dao.findListByKeyValues("userId",userId,"projectCode",projectName,"dataType",dataType+"");
    }

    public List<UserPressionInfo> findByUserNameAndDataType(String userId,String projectName ,String dataType){
        return dao.findListByKeyValues("userId",userId,"projectName",projectName,"dataType",dataType+"");
    }

    // 删除当前用户该类型的权限数据

    public void deleteUserDataByType(int type){
        String userId = UserSession.getUserId(appContext);
        // Same effect as deleteByDataType, but it loads the rows first and deletes them as a list.
        List<UserPressionInfo> list = dao.findListByKeyValues("userId",userId,"dataType",type+"");
        dao.delete(list);
    }

    // 根据当前用户查找
    public List<UserPressionInfo> findByCurrentUserAndType(int dataType){
        String userId = UserSession.getUserId(appContext);
        return dao.findListByKeyValues("userId",userId,"dataType",dataType+"");
    }

    public void replaceByDataType(JSONObject obJson,int dataType){
        String userId = UserSession.getUserId(appContext);
        // Old rows are deleted before the new ones are parsed, so an empty or missing payload
        // leaves this type with no rows for the user.
        List<UserPressionInfo> userPressionInfos = findByCurrentUserAndType(dataType);
        if(!ListUtils.isListEmpty(userPressionInfos)){
            dao.delete(userPressionInfos); // 先删除之前的数据
        }
        List<UserPressionInfo> newDatas = parseList(obJson);
        if(ListUtils.isListEmpty(newDatas)){
            return;
        }
        // Stamps the requested type on each record, e.g. 3 becomes "3", overriding any type from
        // the payload.
        for(int i = 0 ; i< newDatas.size() ;i++){
            UserPressionInfo data = newDatas.get(i);
            data.setDataType(String.valueOf(dataType));
        }
        // 更新新的数据
        dao.addOrUpdate(newDatas);
    }


    public List<UserPressionInfo> findByUserId(String userId) {
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("userid", userId);
            // Returns null, not an empty list, if the lookup throws.
            return dao.findListByMap(map);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * These three methods are aliases of findByCurrentUserAndType.
     */
    public List<UserPressionInfo> findByPageType(int dataType) {
        return findByCurrentUserAndType(dataType);
    }

    public List<UserPressionInfo> findByType(int dataType) {
        return findByCurrentUserAndType(dataType);
    }

    public List<UserPressionInfo> queryByType(int dataType) {
        return findByCurrentUserAndType(dataType);
    }
}
