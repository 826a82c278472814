/*
 * Specializes BaseDao for QmCheckHeader rows and adds no methods to the base class.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.QmCheckHeader;

public class QmCheckHeaderDao extends BaseDao<QmCheckHeader> {

	public QmCheckHeaderDao(Context context) {
		super(context);
	}

}
