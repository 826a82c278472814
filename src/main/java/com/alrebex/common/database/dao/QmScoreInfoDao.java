/*
 * Specializes BaseDao for QmScoreInfo records; only the Context is forwarded.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.QmScoreInfo;

public class QmScoreInfoDao extends BaseDao<QmScoreInfo> {

	public QmScoreInfoDao(Context context) {
		super(context);
	}
}
