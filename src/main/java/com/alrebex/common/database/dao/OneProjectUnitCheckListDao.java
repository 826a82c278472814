/*
 * Loads OneProjectUnitCheckList header rows through the inherited ORMLite DAO, using three
 * filters: by user, check project and unit; by project with an optional user; or by project alone.
 * The first two drop rows whose status is "X". The user-and-project query also requires
 * checkprojectcode and unitcode to be non-null. Each method copies the results into a new list,
 * and on any exception it prints the error and returns that list empty.
 */
package com.alrebex.common.database.dao;

import android.content.Context;
import android.text.TextUtils;

import com.j256.ormlite.stmt.Where;
import com.alrebex.roomacceptance.model.OneProjectUnitCheckList;
import com.alrebex.roomacceptance.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class OneProjectUnitCheckListDao extends BaseDao<OneProjectUnitCheckList> {

	public OneProjectUnitCheckListDao(Context context) {
		super(context);
	}

	/**
	 * All four conditions are ANDed, and editUser is always applied here.
	 */
	public List<OneProjectUnitCheckList> getCheckHeadListByLittleType(String editUser, String checkProjectCode, String unitCode) {
		List<OneProjectUnitCheckList> retList = new ArrayList<OneProjectUnitCheckList>();
		try {
			List<OneProjectUnitCheckList> list = myDaoOpe
					.queryBuilder()
					.where()
					.eq("edituser", editUser)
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
	
	public List<OneProjectUnitCheckList> getCheckHeadListByProject(String editUser, String projectCode) {
		List<OneProjectUnitCheckList> retList = new ArrayList<OneProjectUnitCheckList>();
		try {

			// The Where is held in a variable so the user condition can be added or skipped before
			// the rest of the chain. Its trailing and() stays pending, so the projectcode test
			// joins onto it.
			Where<OneProjectUnitCheckList, Long> where = myDaoOpe
					.queryBuilder()
					.where();
			if (!TextUtils.isEmpty(editUser)) {//editUser 为空时不按用户过滤
				where.eq("edituser", editUser).and();
			}
			
			List<OneProjectUnitCheckList> list = where
					.eq("projectcode",
							projectCode).and()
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
	
	/**
	 * Returns every row for the project regardless of user or status, including rows marked "X".
	 */
	public List<OneProjectUnitCheckList> getCheckHeadListByProject(String projectCode) {
		List<OneProjectUnitCheckList> retList = new ArrayList<OneProjectUnitCheckList>();
		try {

			List<OneProjectUnitCheckList> list = myDaoOpe
					.queryBuilder()
					.where()
					.eq("projectcode",
							projectCode).query();
			if (!ListUtils.isListEmpty(list)) {
				retList.addAll(list);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return retList;
	}

}
