/*
 * Handles PhasesInfo rows scoped by user and data type. It can delete one user's rows of a given
 * data type, or fetch them limited to a list of phase codes.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.PhasesInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhasesInfoDao extends BaseDao<PhasesInfo> {

	public PhasesInfoDao(Context context) {
		super(context);
	}

	public void deleteByUserAndDatatype(String user,String dataType) {
		// Both pairs go to the inherited deleteDataByMap as a single condition map.
		Map<String,Object> condition=new HashMap<String, Object>();
		condition.put("userId", user);
		condition.put("dataType", dataType);
		deleteDataByMap(condition);
	}

	public List<PhasesInfo> getPhaseListByCodeList(String userName, List<String> phasesCodes, String dataType) {
		List<PhasesInfo> retList = new ArrayList<PhasesInfo>();
		try {
			// The userId, dataType and phasesCode IN phasesCodes conditions are ANDed. On any
			// exception the empty list is returned.
			List<PhasesInfo> list = myDaoOpe.queryBuilder().where().eq("userId", userName).and().eq("dataType", dataType).and().in("phasesCode", phasesCodes).query();
			retList.addAll(list);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retList;
	}

}
