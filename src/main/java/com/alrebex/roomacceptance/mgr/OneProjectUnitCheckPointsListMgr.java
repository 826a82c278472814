/*
 * Reads, counts and deletes locally stored unit check-point records on top of the generic BaseMgr
 * operations. Simple lookups pass alternating column/value pairs. The per-check-item counts run
 * raw SQL through one cursor reader that returns a map from checkprojectcode to row count. The
 * main search builds an ORMLite condition from inspection mode, status, unit, subject and result
 * filters, then narrows the rows by date in memory. A checkStatus of "100" recurs throughout:
 * several counts and deletes select it, and the others-in-project queries leave it out.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.alrebex.common.database.dao.OneProjectUnitCheckPointsListDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.OneProjectUnitCheckPointsList;
import com.alrebex.roomacceptance.util.Logger;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class OneProjectUnitCheckPointsListMgr extends BaseMgr<OneProjectUnitCheckPointsList> {	
	public static  final int TYPE_INSPECT = 1;//初检类型  
	public static  final int TYPE_REINSPECT = 2;//复检类型
	/**
	 * Created from the application context on the first getInstance call and reused afterwards;
	 * the public constructor can still build separate managers.
	 */
	private static OneProjectUnitCheckPointsListMgr instance;
	public static OneProjectUnitCheckPointsListMgr getInstance() {
		if (instance == null) instance = new OneProjectUnitCheckPointsListMgr(BaseApplication.getInstance());
		return instance;
	}
	
	public OneProjectUnitCheckPointsListMgr(Context context) {
    	super(context);
    	jsonKey = "unitCheckPointsList";
    	dao = new OneProjectUnitCheckPointsListDao(context);
    }
    
    @Override
    public void updateFromJson(JSONObject jsonObj) {
    	super.updateFromJson(jsonObj);
    }
    
    /**
     * 查询种类的验房点信息
     * @return
     */
    public List<OneProjectUnitCheckPointsList>  findCheckedByCodes(String projectCode,
    		String projectPhasesCode, String projectBeansCode, String checkprojectcode){
    	// Arguments alternate column name and value, so a record must match all four codes and
    	// also have checkStatus "100".
    	List<OneProjectUnitCheckPointsList> r = findListByKeyValues("projectcode",projectCode,"subjectClassCode", projectPhasesCode, "projectClassifCode", projectBeansCode, "checkprojectcode", checkprojectcode, "checkStatus", "100");
    	return r;
    }
    
    public OneProjectUnitCheckPointsList findFirstWithProjectCode() {
    	// Returns the first record with status "100" and a non-empty project code, in the order
    	// the lookup returns them, or null when none qualifies.
    	List<OneProjectUnitCheckPointsList> list = findListByKeyValues("checkStatus", "100");
    	if (list != null && list.size() > 0) {
    		for (OneProjectUnitCheckPointsList item : list) {
    			if (!TextUtils.isEmpty(item.getProjectcode())) return item;
    		}
    	}
    	return null;
    }
    
    public void deleteCheckedRecords() {
    	Map<String, Object> map = new HashMap<String, Object>();
    	// The map holds only the status, so status "100" records of every project and unit are
    	// removed.
    	map.put("checkStatus", "100");
    	
    	dao.deleteDataByMap(map);
    }
    
    public HashMap<String,Long> countCheckPointsBySubject(String projectCode,
    		String projectPhasesCode, String projectBeansCode) {
    	// Counts over all statuses, one row per checkprojectcode; queryCheckCounts turns the rows
    	// into a map.
    	String sql = "SELECT checkprojectcode,COUNT(0) count FROM hd_rc__ZL_ONE_PROJECT_UNITCHECKPOINTSLIST WHERE projectCode=? and subjectClassCode= ? and projectClassifCode= ? GROUP BY checkprojectcode";
    	return queryCheckCounts(sql, projectCode, projectPhasesCode, projectBeansCode);
    }
    
    public HashMap<String,Long> countTodayCheckPoints(String projectCode,
    		String projectPhasesCode, String projectBeansCode) {
    	Calendar cal = Calendar.getInstance();
    	String date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
				.format(cal.getTime());
    	
    	// BETWEEN compares text here, so only zdateTs100 values stored in the same yyyy-MM-dd
    	// HH:mm:ss shape fall inside today's range; rows with a null zdateTs100 are not counted.
    	String sql = "SELECT checkprojectcode,COUNT(0) count FROM hd_rc__ZL_ONE_PROJECT_UNITCHECKPOINTSLIST WHERE projectCode=? and subjectClassCode= ? and projectClassifCode= ? and zdateTs100 between ? and ?  GROUP BY checkprojectcode";
    	return queryCheckCounts(sql, projectCode, projectPhasesCode, projectBeansCode, date + " 00:00:00", date+ " 23:59:59");
    }
    
    /**
     * 获取质量评分本地验房点信息
     * @return
     */
    public long countLocalProblems(){
    	long totalCount = 0;
		String sql = "SELECT COUNT(0) count FROM hd_rc__ZL_ONE_PROJECT_UNITCHECKPOINTSLIST WHERE checkStatus= '100'";
		Cursor cursor = null;
		try {
			cursor = this.getDb(true).rawQuery(sql, null);
			if (cursor != null) {
				if (cursor.moveToNext()) {
					// COUNT always yields exactly one row, so a single moveToNext is enough; the
					// value is read through the alias "count". A null cursor returns 0, and a
					// query error leaves totalCount at 0.
					totalCount = cursor.getLong(cursor.getColumnIndex("count"));
				}
			} else {
				return 0;
			}
		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		Logger.info("statisticsLocalTotalCounts()-----> 质量评分本地问题数：" + totalCount);
		return totalCount;
    }
    
    public HashMap<String,Long> countCheckedBySubject(String projectCode,
    		String projectPhasesCode, String projectBeansCode) {
    	String sql = "SELECT checkprojectcode,COUNT(0) count FROM hd_rc__ZL_ONE_PROJECT_UNITCHECKPOINTSLIST WHERE checkStatus= '100' and projectCode=? and subjectClassCode= ? and projectClassifCode= ?  GROUP BY checkprojectcode";
    	return queryCheckCounts(sql, projectCode, projectPhasesCode, projectBeansCode);
    }
    
    public HashMap<String,Long> countCheckedByUnit(String projectCode, String unitCode,
    		String projectPhasesCode, String projectBeansCode) {
    	String sql = "SELECT checkprojectcode,COUNT(0) count FROM hd_rc__ZL_ONE_PROJECT_UNITCHECKPOINTSLIST WHERE "
				+ "checkStatus= '100'"
				+ " and projectCode=? and unitcode=? and subjectClassCode= ? and projectClassifCode= ?  GROUP BY checkprojectcode"
				;
    	return queryCheckCounts(sql, projectCode, unitCode, projectPhasesCode, projectBeansCode);
    }
    
    /**
     * Binds args to the ? placeholders in order and maps each row's checkprojectcode to its count.
     * GROUP BY gives one row per code, so no key is overwritten. A null cursor or a query error
     * returns what was gathered so far, possibly an empty map; errors are only printed.
     */
    private HashMap<String, Long> queryCheckCounts(String sql, String... args) {
		Cursor cursor = null;
		HashMap<String, Long> ret = new HashMap<String, Long>();
		try {
			cursor = this.getDb(true).rawQuery(sql, args);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String checkprojectcode = cursor.getString(cursor.getColumnIndex("checkprojectcode"));
					long count = cursor.getLong(cursor.getColumnIndex("count"));
					ret.put(checkprojectcode, count);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return ret;
	}
    
    public SQLiteDatabase getDb(boolean f) {
    	return databaseHelper.getDb(f);
    }
    
    /**
     * 标准库查询，查询条件：项目，楼栋，责任人ID，检查项大小类，检查结果，检查时间
     * @param operateType 初检、复检
     * @param projectCode 项目编号
     * @param unitCodeList 楼栋编号
     * @param accountId 责任人ID
     * @param subjectClassCode 检查项大类编号
     * @param checkStatus 检查结果
     * @param pass 合格不合格
     * @param beginDate 检查时间起
     * @param endDate 检查时间止
     */
    public List<OneProjectUnitCheckPointsList> queryListByUnits(int operateType, String projectCode, 
    		List<String> unitCodeList, String accountId, String subjectClassCode,
    		String checkStatus, String pass, String beginDate, String endDate) {
    	// Supplies the session user so the status conditions can compare reinspectorCode and
    	// edituser against it.
    	String userId = UserSession.getUserId();
    	return queryFilteredList(operateType, userId, projectCode, unitCodeList, accountId, subjectClassCode, checkStatus, pass, beginDate, endDate);
    }
    
    /**
     * unitCodeList must be non-null; an empty list removes the unit restriction. A given
     * checkStatus sets the status condition directly; without one, the mode picks a default set of
     * statuses. Rejected combinations and SQL errors return an empty list.
     */
    public List<OneProjectUnitCheckPointsList> queryFilteredList(int operateType, String userId,
    		String projectCode, List<String> unitCodeList, String accountId, String subjectClassCode, 
    		String checkStatus, String pass, String beginDate, String endDate) {
    	List<OneProjectUnitCheckPointsList> results = new ArrayList<OneProjectUnitCheckPointsList>();

    	// Rejects statuses the mode never lists before touching the database. For example,
    	// TYPE_INSPECT with "300" returns the empty list at once, as does TYPE_REINSPECT with
    	// "100".
    	if (!TextUtils.isEmpty(checkStatus)) {
    		if (TYPE_INSPECT == operateType) {
		    	if (!"100".equals(checkStatus) && !"500".equals(checkStatus)) return results;
    		} else if (TYPE_REINSPECT == operateType) {
    			if ("100".equals(checkStatus)) return results;
    		}
    	}
    	String[] unitCodes = unitCodeList.toArray(new String[unitCodeList.size()]);

        Where<OneProjectUnitCheckPointsList, String> where = dao.queryBuilder().where();
    	try {
    		// A first clause is always added, either an equality or IS NOT NULL, so every later
    		// condition can be joined with and().
    		if (!TextUtils.isEmpty(projectCode)) {
    			where.eq("projectcode", projectCode);
    		} else {
    			where.isNotNull("projectcode");
    		}
    		if (!TextUtils.isEmpty(checkStatus)) {
    			// Skipped when no units are given, so the query then spans every unit.
    			if(unitCodes.length > 0) {
        			where.and().in("unitcode", (Object[])unitCodes);    				
    			}
    			if (TYPE_INSPECT == operateType) {
    				// In initial inspection, "100" is matched as is, but "500" rows appear only
    				// when the session user is the reinspector or the last editor. The
    				// two-argument and() groups the last pushed clauses and joins them to the
    				// pending and().
    				if ("100".equals(checkStatus)) {
    					where.and().eq("checkStatus", "100");
    				} else if ("500".equals(checkStatus)){
    					where.and().and(
   								where.eq("checkStatus", "500"),
   								where.or(
   																where.eq("reinspectorCode", userId),
        														where.eq("edituser", userId)
        								)
    								);
    				}
    			} else if (TYPE_REINSPECT == operateType) {
    				// In re-inspection, "500" rows appear only when the user is neither
    				// reinspector nor editor. Because a SQL not-equal on NULL is never true, rows
    				// with a null reinspectorCode or edituser are also left out. Other statuses
    				// are matched exactly.
    				if ("500".equals(checkStatus)){
    					where.and().and(
    							where.eq("checkStatus", "500"), 
    										where.ne("reinspectorCode", userId), 
    										where.ne("edituser", userId)
    								);
    				} else {
    					where.and().eq("checkStatus", checkStatus);
    				}
    			}
    		} else {
    			// With no status given, initial inspection lists "100" rows plus the user's own
    			// "500" rows, within the given units or any non-null unit.
    			if (TYPE_INSPECT == operateType) {
    				if(unitCodes.length > 0) {
	    				where.and().and(where.in("unitcode", (Object[])unitCodes), //(楼栋A and 检查结果B) or (楼栋A and 检查结果C)
	    						where.or(
												where.eq("checkStatus", "100"), 
												where.and(
																		where.eq("checkStatus", "500"), 
																		where.or(where.eq("reinspectorCode", userId), where.eq("edituser", userId))
													)
								  )
							  );    					
    				} else {
    					where.and().and(where.isNotNull("unitcode"),
    										where.or(
    														where.eq("checkStatus", "100"), 
    														where.and(
    																				where.eq("checkStatus", "500"), 
    																				where.or(
    																										where.eq("reinspectorCode", userId), 
    																										where.eq("edituser", userId)
    																						)
    																	)
    													)
    									);
    				}
    			} else if (TYPE_REINSPECT == operateType){
    				// Re-inspection lists these statuses by default, plus "500" rows that the user
    				// neither reinspected nor edited.
    				String[] reinspect = {"200", "300", "400", "600"};
    				where.and().and(unitCodes.length > 0 ? where.in("unitcode", (Object[])unitCodes) : where.isNotNull("unitcode"),  //(楼栋A and 检查结果B) or (楼栋A and 检查结果C)
    										where.or(
    														where.in("checkStatus", (Object[])reinspect), 
    														where.and(
    																				where.eq("checkStatus", "500"), 
    																				where.ne("reinspectorCode", userId), 
    																				where.ne("edituser", userId)
    																	)
    													)
    				);
    			}
    		}
    		
    		if (!TextUtils.isEmpty(subjectClassCode)) {
        		where.and().eq("subjectClassCode", subjectClassCode);
    		}
    		

    		if (!TextUtils.isEmpty(pass)) {
	    		// The first three labels require "X" in whether_rectify, ext2 or whether_standard
	    		// respectively; "不合格" requires an empty whether_standard. Any other label adds no
	    		// condition.
	    		if ("整改单".equals(pass)) {
	    			where.and().eq("whether_rectify", "X");
	    		} else if ("砸掉单".equals(pass)) {
	    			where.and().eq("ext2", "X");
	    		} else if("合格".equals(pass)) {
	    			where.and().eq("whether_standard", "X");
	    		} else if("不合格".equals(pass)) {
	    			where.and().eq("whether_standard", "");
	    		}
    		} 
    		List<OneProjectUnitCheckPointsList> list = where.query();
    		// The date window applies only when both bounds are set and neither is a placeholder
    		// extreme; otherwise every row passes. Each row's date is taken from zdateTs100,
    		// falling back to zdateTs600 when that is empty, and is compared as a string, so the
    		// order holds only when all dates share one fixed-width format.
    		if (!TextUtils.isEmpty(beginDate) && !"0000-00-00".equals(beginDate) && !"0000-00-00 00:00:00".equals(beginDate) &&
    			!TextUtils.isEmpty(endDate) && !"9999-12-12".equals(endDate) && !"9999-12-12 59:59:59".equals(endDate)) {
    			for (OneProjectUnitCheckPointsList o : list) {
    				String date = o.getZdateTs100();
    				if (TextUtils.isEmpty(date)) date = o.getZdateTs600();
    				if (date.compareTo(beginDate) >= 0 && date.compareTo(endDate) <= 0) results.add(o);
    			}
    		} else {
    			results.addAll(list);
    		}
			return results;
		} catch (SQLException e) {
			e.printStackTrace();
		}
        return results;
    }
    
    public List<OneProjectUnitCheckPointsList>  findByKeys(String... keyValues){
    	return dao.findListByKeyValues(keyValues);
    }
    
    public List<OneProjectUnitCheckPointsList>  findAllByKeys(String... keyValues){
    	return findByKeys(keyValues);
    }
    
    /**
     * Removes project rows last edited by someone other than userId and keeps status "100" rows;
     * rows with a null edituser or checkStatus also stay, since not-equal on NULL is never true.
     */
    public void deleteOthersInProject(final String userId, final String projectCode) {
    	DeleteBuilder<OneProjectUnitCheckPointsList, String> deleteBuilder = dao.deleteBuilder();
    	try {
			deleteBuilder.where()
				.eq("projectcode", projectCode)
				.and().ne("edituser", userId)
				.and().ne("checkStatus", "100");
			deleteBuilder.delete();	
		} catch (SQLException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Same condition as deleteOthersInProject, returned instead of deleted; an SQL error gives an
     * empty list.
     */
    public List<OneProjectUnitCheckPointsList> queryOthersInProject(final String userId, final String projectCode) {
    	QueryBuilder<OneProjectUnitCheckPointsList, String> queryBuilder = dao.queryBuilder();
    	try {
			queryBuilder.where()
				.eq("projectcode", projectCode)
				.and().ne("edituser", userId)
				.and().ne("checkStatus", "100");
			return queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
    	return new ArrayList<OneProjectUnitCheckPointsList>();
    }

	@Override
	public boolean save(OneProjectUnitCheckPointsList item) {
		return super.save(item);
	}

    /**
     * 查询 按照检查项大类或者细类
     * @param partCode  projectPhasesCode | projectBeansCode
     * @return
     */
    public List<OneProjectUnitCheckPointsList> getCheckDetailByType(String projectCode, String partCode) {
    	// The cast holds because the constructor installs an OneProjectUnitCheckPointsListDao.
    	String userId = UserSession.getUserId(appContext);
    	return ((OneProjectUnitCheckPointsListDao) dao).getCheckDetailListByLittleType(userId, projectCode, partCode);
    }
    
    /**
     * 查询 按照项目
     * @param projectCode
     * @return
     */
    public List<OneProjectUnitCheckPointsList> getCheckDetailByProject(String projectCode) {
    	String userId = UserSession.getUserId(appContext);
    	return ((OneProjectUnitCheckPointsListDao) dao).getCheckDetailListByProject(userId, projectCode);
    }

    public int deleteCheckPoint(OneProjectUnitCheckPointsList checkPoint) {
        return delete(checkPoint);
    }

    public List<OneProjectUnitCheckPointsList> queryProblems(int operateType, String projectCode,
            List<String> unitCodeList, String accountId, String subjectClassCode,
            String checkStatus, String pass, String beginDate, String endDate) {
        return queryListByUnits(operateType, projectCode, unitCodeList, accountId, subjectClassCode,
                checkStatus, pass, beginDate, endDate);
    }
}
