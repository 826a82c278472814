/*
 * Specializes BaseDao for QmCheckGlld records; the constructor just passes the Context up.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.QmCheckGlld;

public class QmCheckGlldDao extends BaseDao<QmCheckGlld> {

	public QmCheckGlldDao(Context context) {
		super(context);
	}

}
