/*
 * Specializes BaseDao for QmConstructionUnit, constructible with or without a Context.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.QmConstructionUnit;

public class QmConstructionUnitDao extends BaseDao<QmConstructionUnit> {

	public QmConstructionUnitDao(Context context) {
		super(context);
	}

	 /**
	  * Uses the application instance as the Context.
	  */
	 public QmConstructionUnitDao() {
	        this(BaseApplication.getInstance());
	 }
}
