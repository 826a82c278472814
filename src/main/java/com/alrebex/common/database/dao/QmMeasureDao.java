/*
 * Specializes BaseDao for QmMeasure records and adds nothing beyond the constructor.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.QmMeasure;

public class QmMeasureDao extends BaseDao<QmMeasure> {

	public QmMeasureDao(Context context) {
		super(context);
	}

}
