/*
 * Specializes BaseDao for OneProjectUnitCheckListLog records and adds no queries of its own.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.OneProjectUnitCheckListLog;

public class OneProjectUnitCheckListLogDao extends BaseDao<OneProjectUnitCheckListLog> {

	public OneProjectUnitCheckListLogDao(Context context) {
		super(context);
	}

}
