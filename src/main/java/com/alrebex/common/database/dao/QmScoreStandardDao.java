/*
 * Specializes BaseDao for QmScoreStandard records and relies entirely on inherited operations.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.QmScoreStandard;

public class QmScoreStandardDao extends BaseDao<QmScoreStandard> {

	public QmScoreStandardDao(Context context) {
		super(context);
	}

}
