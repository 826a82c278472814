/*
 * Specializes BaseDao for QmFlrNr records; the constructor only forwards the Context.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.QmFlrNr;

public class QmFlrNrDao extends BaseDao<QmFlrNr> {

	public QmFlrNrDao(Context context) {
		super(context);
	}

}
