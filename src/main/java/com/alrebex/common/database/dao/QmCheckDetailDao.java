/*
 * Specializes BaseDao for QmCheckDetail records and declares nothing but the constructor.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.QmCheckDetail;

public class QmCheckDetailDao extends BaseDao<QmCheckDetail> {

	public QmCheckDetailDao(Context context) {
		super(context);
	}

}
