/*
 * Looks up floor rows for one unit, or for a whole building, with hand-written SQL run through the
 * DAO's query builder; the instance is created lazily under a double-checked lock.
 */
package com.alrebex.roomacceptance.mgr;

import com.j256.ormlite.stmt.QueryBuilder;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.QmUnitInfo;
import com.alrebex.roomacceptance.model.SSFloor;

import java.util.ArrayList;
import java.util.List;
import com.alrebex.common.database.util.SqlQueryBuilder;

public class SSFloorMgr extends BaseMgr<SSFloor> {
	
	private static volatile SSFloorMgr instance;
	
	public static SSFloorMgr getInstance(){
		if(null == instance){
			synchronized (SSFloorMgr.class) {
				if(null == instance){
					instance = new SSFloorMgr();
				}
			}
		}
		return instance;
	}
	
	public SSFloorMgr(){
		super(BaseApplication.getInstance(), "");
        jsonKey = "floorResult";
	}
    /**
     * 查询楼层信息(查询所有单元时，取楼层数最多的单元的楼层)
     * @param banId 楼栋编号
     * @param unitId 单元编号
     * @return 楼层列表
     */
    public List<SSFloor> findFloors(String banId, String unitId) {
        try {
        	// escape single quotes before embedding into the SQL literals
        	String safeBanId = banId == null ? null : banId.replace("'", "''");
        	String safeUnitId = unitId == null ? null : unitId.replace("'", "''");
        	SqlQueryBuilder<SSFloor, Long> qb = dao.queryBuilder();
        	// When isAllUnit(unitId) is true, the subquery picks the unit with the most floor rows
        	// in building banId and returns that unit's floors; ties go to whichever unit the
        	// database returns first. ORDER BY zlc+0 sorts floors numerically, so zlc values 10, 2
        	// and 9 come back as 2, 9, 10 rather than in text order.
        	qb.setSQL(QmUnitInfo.isAllUnit(unitId) ? String.format("\n SELECT * FROM %s WHERE zmansion_no='%s' \n AND zunit_no=(SELECT zunit_no FROM hd_rc__SS_FLOOR "
        			+ " WHERE zmansion_no='%s' GROUP BY zunit_no ORDER BY COUNT(*) DESC LIMIT 0,1)\n ORDER BY zlc+0", 
        			dao.getTableName(),safeBanId,safeBanId):String.format("SELECT * FROM %s WHERE zunit_no='%s' ORDER BY zlc+0", dao.getTableName(), safeUnitId));
			return qb.query();
		} catch (Exception e) {
			e.printStackTrace();
		}
        // Any failure, including a query error, returns an empty list.
        return new ArrayList<SSFloor>();
    }
}
