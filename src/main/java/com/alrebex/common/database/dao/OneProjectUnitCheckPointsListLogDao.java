/*
 * Specializes BaseDao for OneProjectUnitCheckPointsListLog and declares nothing beyond the Context
 * constructor.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.OneProjectUnitCheckPointsListLog;

public class OneProjectUnitCheckPointsListLogDao extends BaseDao<OneProjectUnitCheckPointsListLog> {

	public OneProjectUnitCheckPointsListLogDao(Context context) {
		super(context);
	}

}
