/*
 * Handles ProjectInfo rows scoped by userId and dataType. One method deletes a user's rows of a
 * given data type. Two methods fetch rows whose projectCode is in a given list, and one of them
 * also filters by company. The query methods return a new list that stays empty if anything
 * throws.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.ProjectInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProjectInfoDao extends BaseDao<ProjectInfo> {

	public ProjectInfoDao(Context context) {
		super(context);
	}

	public void deleteByUserAndDatatype(String user,String dataType) {
		// Both pairs form one condition map for the inherited deleteDataByMap.
		Map<String,Object> condition=new HashMap<String, Object>();
		condition.put("userId", user);
		condition.put("dataType", dataType);
		deleteDataByMap(condition);
	}

	/**
	 * 根据项目编码和用户名和数据类型查询
	 */
	public List<ProjectInfo> getListByUserPresion(String userName, String dataType, List<String> list) {
		
		// The list parameter supplies the projectCode IN values, while userId and dataType must
		// match exactly.
		List<ProjectInfo> retList = new ArrayList<ProjectInfo>();
		try {
			List<ProjectInfo> listPro = myDaoOpe
					.queryBuilder()
					.where()
					.eq("userId", userName).and()
					.eq("dataType",
							dataType)
					.and()
					.in("projectCode", list).query();
			retList.addAll(listPro);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return retList;
	}
	
	
	/** 
	 * 根据项目编码、用户名、事业部和数据类型查询
	 * @param userName
	 * @param dataType
	 * @param companyCode  事业部
	 */
	public List<ProjectInfo> getListByUserPresionCompany(String userName, String dataType, String companyCode, List<String> list) {

		List<ProjectInfo> retList = new ArrayList<ProjectInfo>();
		try {
			// companyCode is compared against the companyName column, so callers must pass the
			// value stored there.
			List<ProjectInfo> listPro = myDaoOpe
					.queryBuilder()
					.where()
					.eq("userId", userName).and()
					.eq("companyName", companyCode).and()
					.eq("dataType",
							dataType)
					.and()
					.in("projectCode", list).query();
			retList.addAll(listPro);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return retList;
	}
}
