/*
 * Manages the local unit table: it replaces units from a server JSON payload, deletes them by
 * user, data type or project, and looks them up by building, project and unit code. Most lookups
 * read the current user id from UserSession and filter on both userId and dataType, so rows of
 * other users or types stay out of the result. findByBanCode, clearAll and deleteByDataType ignore
 * the user. Project-level queries reach units through hd_rc_BEANS_INFO, which maps projectCode to
 * banCode. Calls that need UnitInfoDao-specific queries cast the inherited dao, which the
 * constructor sets to a UnitInfoDao.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.alrebex.common.database.dao.UnitInfoDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.alrebex.common.database.util.DatabaseHelper;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.UnitBeanPhaseCode;
import com.alrebex.roomacceptance.model.UnitInfo;
import com.alrebex.roomacceptance.util.ListUtils;
import com.alrebex.roomacceptance.util.Logger;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import com.alrebex.common.database.util.SqlQueryBuilder;

public class UnitInfoMgr extends BaseMgr<UnitInfo> {

    /** 获取实例，保持单例 */
    private static UnitInfoMgr instance;
    /**
     * Creates the shared instance with the application context on the first call and returns that
     * same object afterwards; the constructor stays public, so other instances can still be made.
     */
    public static UnitInfoMgr getInstance() {
        if (instance == null) {
            instance = new UnitInfoMgr(BaseApplication.getInstance());
        }

        return instance;
    }

    public UnitInfoMgr(Context context) {
        super(context);
        this.jsonKey = "mUnitInfoList";
        // Every method below reads this DAO, and the casts to UnitInfoDao depend on it being this
        // type.
        dao = new UnitInfoDao(context);
    }

    /**
     *  先删除旧数据（dataType为2），再分批添加新数据
     */
    @Override
    public void updateFromJson(JSONObject obJson) {
        // Collects the incoming unit codes so that only rows being replaced are removed; rows with
        // other codes, or with a dataType other than "2", are kept.
        List<UnitInfo> list = parseList(obJson);
        List<String> codes = new ArrayList<String>();
        for(UnitInfo info: list) {
            codes.add(info.getUnitCode());
        }

        // If the delete throws, the stack trace is printed and insertion still runs.
        try {
            DeleteBuilder deleteAllBuilder = dao.deleteBuilder();
            deleteAllBuilder.where().in("unitCode", codes).and().eq("dataType", "2");
            int deleteSuccessNumber = deleteAllBuilder.delete();
            Logger.info("单元表----"+" 删除单元数量："+deleteSuccessNumber);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // Inserts in slices of at most 1000 rows. For 2500 units, numPages = (2500 + 999) / 1000 =
        // 3, giving slices [0,1000), [1000,2000) and [2000,2500), with the last end index clamped
        // to the list size. A list of 1000 or fewer goes in one insertBatch call.
        if (list.size() > 1000 ) {
            int toatlCount = list.size();
            int numPages = (toatlCount + 1000 - 1)/1000;
            for (int i = 0 ; i < numPages ; i++){
                int currentEndindex = (i+1) * 1000;
                if (currentEndindex > toatlCount){
                    currentEndindex = toatlCount;
                }
                List<UnitInfo> curList =  list.subList(i * 1000, currentEndindex);
                insertBatch(curList);
            }
        }else {
            insertBatch(list);
        }
    }

    @Override
    public int clearAll() {
        // Removes every unit row regardless of user or dataType and returns the count reported by
        // the DAO.
        return dao.deleteAll();
    }

    /** 根据用户标识与datatype 删除数据 */
    public void deleteByUserAndDatatype(String userId, String datatype) {
        // The cast requires dao to be the UnitInfoDao set in the constructor.
        UnitInfoDao unitDao = (UnitInfoDao) dao;
        unitDao.deleteByUserAndDatatype(userId, datatype);
    }

    public void deleteByDataType(String dataType) {
        // Matches dataType only, so the rows of every user with this type are loaded and then
        // deleted, not just the session user's rows.
        List<UnitInfo> list = dao.findListByKeyValues("dataType", dataType + "");
        dao.delete(list);
    }

    /**
     * 根据项目清空数据
     * @param projectCodeList 要删除数据的项目
     */
    public void deleteByProjectCode(String dataType,List<String> projectCodeList) {
        // A null or empty project list returns without touching the table.
        if(projectCodeList==null||projectCodeList.isEmpty()){
            return;
        }
        String userId = UserSession.getUserId(appContext);

        String useSql = "";
        // Builds the quoted IN list: for codes P1 and P2 the loop yields 'P1','P2', and the
        // trailing comma is cut off below.
        for (String projectCode : projectCodeList) {
            useSql += String.format("'%s',", escapeSql(projectCode));
        }

        if(useSql.length()>0){
            useSql = useSql.substring(0, useSql.length()-1);
        }
        // Deletes the session user's units of this dataType whose building belongs to any listed
        // project, resolving buildings through hd_rc_BEANS_INFO.
        String sql ="DELETE FROM %s WHERE userId='%s' AND dataType='%s' AND banCode IN(SELECT banCode FROM hd_rc_BEANS_INFO WHERE projectCode IN(%s))";
        sql = String.format(sql, dao.getTableName(), escapeSql(userId), escapeSql(dataType), useSql);
        Log.i(simpleName, "deleteByProjectCode() :"+ sql);
        dao.executeRaw(sql);
    }

    /**
     * 查找
     */
    public List<UnitInfo> findUnitsByKeyValues(String... keyValues) {
        // Arguments alternate column name and value, as in the calls elsewhere in this class, and
        // are passed to the DAO unchanged.
        return dao.findListByKeyValues(keyValues);
    }

    //-----------------------------------  关联单元内查询   ----------------------------------------//


    public List<UnitInfo> findDistinctByProjectAndDataType(String datatype, String projectCode, String userId){
        // The WHERE condition on b.projectCode drops units with no matching building row, so only
        // units of buildings in the project come back. Parameters bind in the order projectCode,
        // dataType, userId.
        String sql = "SELECT DISTINCT u.* FROM hd_rc_UNIT_INFO u LEFT JOIN hd_rc_BEANS_INFO b ON u.banCode = b.banCode "+
                    "WHERE b.projectCode = ? AND u.dataType = ? AND u.userId = ?";

        Cursor cursor= DatabaseHelper.getHelper(appContext).getDb(true).rawQuery(sql, new String[]{projectCode,datatype, userId});
        // A null cursor yields an empty list instead of null.
        if (cursor ==null){
            return new ArrayList<UnitInfo>();
        }

        int count = cursor.getCount();

        List<UnitInfo> unitInfoList = new ArrayList<UnitInfo>(count);

        // Keeps only the first row seen for each unitCode, because DISTINCT u.* still returns
        // separate rows whose other columns differ.
        Set<String> set = new HashSet<>(count);
        while (cursor.moveToNext()){

            String unitCode = cursor.getString(cursor.getColumnIndex("unitCode"));
            if(set.contains(unitCode)){
                continue;
            }else {
                set.add(unitCode);
            }

            // Only banCode, unitCode, unitDesc and dataType are copied; the other UnitInfo fields
            // stay at their defaults.
            UnitInfo unitInfo = new UnitInfo();
            unitInfo.setBanCode(cursor.getString(cursor.getColumnIndex("banCode")));
            unitInfo.setUnitCode(unitCode);
            unitInfo.setUnitDesc(cursor.getString(cursor.getColumnIndex("unitDesc")));
            unitInfo.setDataType(cursor.getString(cursor.getColumnIndex("dataType")));
            unitInfoList.add(unitInfo);
        }
        cursor.close();

        return unitInfoList;
    }

    /**
     * 根据单元表查询楼栋下的单元 ;排序按照单元编码升序
     */
    public List<UnitInfo> findByBanCodesAndDataType(String dataType,String banCode, String userId){
        try {
            QueryBuilder queryBuilder = dao.queryBuilder();

            // in() gets a single banCode here, so it acts as an equality test. Results are sorted
            // by unitCode in ascending order.
            queryBuilder.where().in("banCode",banCode).and().eq("dataType",dataType).and().eq("userId", userId);

            queryBuilder.orderBy("unitCode",true);
            return queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // A SQLException gives an empty list, not null.
        return  new ArrayList<UnitInfo>();
    }

    /**
     * 根据楼栋与单元代码查单元
     * @param banCode
     * @param unitCode
     * @return
     */
    public UnitInfo findByBanCodeAndUnitCode(String banCode ,String unitCode) {
        try {        	
        	UnitInfo unit = null;
        	// A null unitCode skips the exact lookup and goes straight to the fallback below.
        	if (unitCode != null) {
				unit = dao.findByKeyValues("banCode", banCode , "unitCode" , unitCode);
			}
        	if (unit!=null) {        		
				return unit;
			}else {				
				// Falls back to the first unit of the building with no user or dataType filter.
				// For example, building B1 with an unknown unitCode still returns B1's first unit.
				// Null comes back only when the building has no units or a lookup throws.
				List<UnitInfo> unitInfos = findByBanCode(banCode);
				if (unitInfos!=null && unitInfos.size()>0) {
					return unitInfos.get(0);
				}
			}
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据楼栋找单元
     * @param banCode
     * @return
     */
    public List<UnitInfo> findByBanCode(String banCode)  {
        List<UnitInfo> infoList = new ArrayList<UnitInfo>();
        // Matches banCode alone, across all users and data types, and returns a new ArrayList that
        // the caller may modify.
        infoList.addAll(dao.findListByKeyValues("banCode",banCode));
        return infoList;
    }

    public List<UnitInfo> findByBanCodeAndDataType(String banCode, String datatype)  {
        String userId = UserSession.getUserId(appContext);
        List<UnitInfo> infoList = new ArrayList<UnitInfo>();
        // Unlike the one-argument findByBanCode, this method is limited to the session user and
        // the given dataType.
        infoList.addAll(dao.findListByKeyValues("userId", userId, "banCode", banCode, "dataType", datatype));
        return infoList;
    }

    /**
     * 根据楼栋代码找单元
     */
    public List<UnitInfo> findByBeansCodes(List<String> beanCodes, String dataType){
        String userId = UserSession.getUserId(appContext);
        // This local dao shadows the field. It is the same object, cast to UnitInfoDao to reach
        // its custom queries; the methods below do the same.
        UnitInfoDao dao = (UnitInfoDao)this.dao;
        return dao.getListByBeansCodeList(userId, beanCodes, dataType);
    }

    /**
     * 获取对应楼栋id的二级楼栋编码和总深度
     */
    public UnitBeanPhaseCode findBeanPhaseCode(String unitCode, String dataType){
        String userId = UserSession.getUserId(appContext);
        UnitInfoDao dao = (UnitInfoDao)this.dao;
        // Arguments go to the DAO in the order userId, dataType, unitCode, which differs from this
        // method's parameter order.
        return dao.getBeanPhaseCode(userId, dataType, unitCode);
    }

    /**
     * 获取对应楼栋id的二级楼栋编码和总深度 map编码和总深度
     */
    public List<UnitBeanPhaseCode> findBeanPhaseCodes(List<String> beanCodes, String dataType){
        String userId = UserSession.getUserId(appContext);
        UnitInfoDao dao = (UnitInfoDao)this.dao;
        return dao.getBeanPhaseCode(userId, dataType, beanCodes);
    }

    /**
     * 获取对应楼栋id的二级楼栋编码和总深度 list编码和总深度
     */
    public List<UnitBeanPhaseCode> findBeanPhaseCodeList(List<String> beanCodes, String dataType){
        String userId = UserSession.getUserId(appContext);
        UnitInfoDao dao = (UnitInfoDao)this.dao;
        return dao.getBeanPhaseCodeList(userId, dataType, beanCodes);
    }

    /**
     * 获取对应楼栋id的所有二级楼栋编码
     */
    public List<String> findBeanCodeSetByUnitCode(List<String> unitCodes, String dataType){
        String userId = UserSession.getUserId(appContext);
        UnitInfoDao dao = (UnitInfoDao)this.dao;
        // The DAO takes userId, unitCodes, dataType here, while the phase-code lookups above take
        // userId, dataType, codes.
        return dao.getBeanCodeSetByUnitCode(userId, unitCodes, dataType);
    }



    public static List<String> extractUnitCodes(List<UnitInfo> unitList){
        List<String> unitCodes  = new ArrayList<String>();
        // A list that ListUtils reports as empty gives an empty result. Otherwise codes keep the
        // input order, and duplicates stay.
        if(!ListUtils.isListEmpty(unitList)){
            for (UnitInfo unitInfo : unitList) {
                unitCodes.add(unitInfo.getUnitCode());
            }
        }
        return unitCodes;
    }


    /**
     * 根据项目代码查单元
     * @param projectId
     * @return
     */
    public List<UnitInfo> findUnitsByProjectCode(String projectId, String dataType) {
        String userId = UserSession.getUserId(appContext);
        String sql = "SELECT * FROM hd_rc_UNIT_INFO WHERE userId='%s' AND dataType='%s' " +
        		" AND banCode IN(SELECT banCode FROM hd_rc_BEANS_INFO WHERE projectCode ='%s')";
        // escapeSql doubles quotes before formatting, so A'1 becomes A''1 and the value stays
        // inside its quoted literal.
        sql = String.format(sql, escapeSql(userId), escapeSql(dataType), escapeSql(projectId));
        SqlQueryBuilder queryBuilder = dao.queryBuilder();
        queryBuilder.setSQL(sql);
        try {
            return queryBuilder.query();
        } catch (SQLException e) {
            // A SQLException leads to a null return, unlike the builder-based lookups that return
            // an empty list.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 查找第一个单元
     * @param banCode
     * @param dataType
     * @return
     */
    public UnitInfo findFirstByBanCodeAndDataType(String banCode, String dataType){
        String userId = UserSession.getUserId(appContext);
        QueryBuilder queryBuilder = dao.queryBuilder();
        try {
           // No ordering is set, so which matching row comes first is left to the database.
           queryBuilder.where().eq("banCode", banCode).and().eq("dataType" ,dataType).and().eq("userId", userId);
           return (UnitInfo) queryBuilder.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据楼栋代码查最小的yearPlan8
     * @param dataType
     * @return
     */
    public String getMinYearPlan8(String dataType, List<String> banCodeList) {
        String userId = UserSession.getUserId(appContext);
        String useSql = "1=1";
        if(banCodeList!=null&&!banCodeList.isEmpty()){
            for (String projectCode : banCodeList) {
                useSql += String.format(",'%s'", escapeSql(projectCode));
            }
        }
        // The subquery finds the smallest non-null, non-empty yearPlan8 among the user's rows for
        // the listed buildings. The outer query then picks rows that hold that value.
        String sql = "SELECT * FROM hd_rc_UNIT_INFO WHERE yearPlan8 =( SELECT MIN(yearPlan8) FROM hd_rc_UNIT_INFO WHERE" +
                " userId='%s' AND dataType='%s' AND banCode IN(%s) AND yearPlan8 IS NOT NULL AND yearPlan8 !='')";

        sql = String.format(sql, escapeSql(userId), escapeSql(dataType), useSql);

        SqlQueryBuilder queryBuilder = dao.queryBuilder();
        queryBuilder.setSQL(sql);
        try {
            UnitInfo unitInfo = (UnitInfo) queryBuilder.queryForFirst();
            // No matching row, or a SQLException, gives an empty string rather than null.
            if(unitInfo==null){
                return "";
            }
            return unitInfo.getYearplan8();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return "";
    }

    /** 转义SQL字符串中的单引号 */
    private static String escapeSql(String value) {
        // Doubles each single quote, so A'1 becomes A''1. A null value stays null, and
        // String.format then writes the text null.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * The methods from here to the end are aliases that forward their arguments unchanged to the
     * methods above.
     */
    public void deleteByProjectCode2(String dataType, List<String> projectCodeList) {
        deleteByProjectCode(dataType, projectCodeList);
    }

    public void deleteByUserAndDatatype3(String userId, String datatype) {
        deleteByUserAndDatatype(userId, datatype);
    }

    public List<UnitInfo> findByKeyValues7(String... keyValues) {
        return findUnitsByKeyValues(keyValues);
    }

    public static List<String> getUnitCodes(List<UnitInfo> unitList) {
        return extractUnitCodes(unitList);
    }

    public List<UnitInfo> queryByBanCode(String banCode, String dataType) {
        return findByBanCodeAndDataType(banCode, dataType);
    }

    public List<UnitInfo> queryByBanCodes(List<String> banCodes, String dataType) {
        return findByBeansCodes(banCodes, dataType);
    }

    public List<UnitInfo> queryByFields(String[] keyValues) {
        return findUnitsByKeyValues(keyValues);
    }

    public List<UnitInfo> queryByProjectCode(String projectCode, String dataType) {
        return findUnitsByProjectCode(projectCode, dataType);
    }

    /**
     * Overloads the one-argument findByBanCode but, unlike it, filters by session user and
     * dataType.
     */
    public List<UnitInfo> findByBanCode(String banCode, String dataType) {
        return findByBanCodeAndDataType(banCode, dataType);
    }
}
