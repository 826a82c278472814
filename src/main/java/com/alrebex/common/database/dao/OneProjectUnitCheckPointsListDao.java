/*
 * Queries OneProjectUnitCheckPointsList detail rows through the inherited ORMLite DAO, either by
 * user, check project and unit, or by user and project. Both queries skip rows whose status is
 * "X". Each returns a new list, left empty if the query throws.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.OneProjectUnitCheckPointsList;
import com.alrebex.roomacceptance.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class OneProjectUnitCheckPointsListDao extends BaseDao<OneProjectUnitCheckPointsList> {

	public OneProjectUnitCheckPointsListDao(Context context) {
		super(context);
	}

	/**
	 * Rows must match editUser, checkProjectCode and unitCode exactly.
	 */
	public List<OneProjectUnitCheckPointsList> getCheckDetailListByLittleType(String editUser, String checkProjectCode, String unitCode) {
		List<OneProjectUnitCheckPointsList> retList = new ArrayList<OneProjectUnitCheckPointsList>();
		try {
			List<OneProjectUnitCheckPointsList> list = myDaoOpe
					.queryBuilder()
					.where()
					.eq("edituser",editUser)
					.and()
					.eq("checkprojectcode",
							checkProjectCode).and()
					.eq("unitcode", unitCode).and()
					.ne("status", "X").query();
			if (!ListUtils.isListEmpty(list)) {
				retList.addAll(list);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return retList;
	}
	
	/**
	 * editUser is always matched here, and rows lacking checkprojectcode or unitcode are excluded.
	 */
	public List<OneProjectUnitCheckPointsList> getCheckDetailListByProject(String editUser,String projectCode) {
		List<OneProjectUnitCheckPointsList> retList = new ArrayList<OneProjectUnitCheckPointsList>();
		try {
			List<OneProjectUnitCheckPointsList> list = myDaoOpe.queryBuilder()
					.where()
					.eq("edituser",editUser)
					.and()
					.eq("projectcode", projectCode)
					.and()
					.ne("status", "X")
					.and()
					.isNotNull("checkprojectcode")
					.and()
					.isNotNull("unitcode")
					.query();
			if (!ListUtils.isListEmpty(list)) {
				retList.addAll(list);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return retList;
	}

	

}
