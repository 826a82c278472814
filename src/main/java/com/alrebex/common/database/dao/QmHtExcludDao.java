/*
 * Specializes BaseDao with QmHtExcludeBan as its model and declares nothing beyond the
 * constructor.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.QmHtExcludeBan;

public class QmHtExcludDao extends BaseDao<QmHtExcludeBan> {

	public QmHtExcludDao(Context context) {
		super(context);
	}

}
