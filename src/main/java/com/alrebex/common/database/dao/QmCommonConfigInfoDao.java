/*
 * Specializes BaseDao for QmCommonConfigInfo records and declares nothing beyond the Context
 * constructor.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.QmCommonConfigInfo;

public class QmCommonConfigInfoDao extends BaseDao<QmCommonConfigInfo> {

	public QmCommonConfigInfoDao(Context context) {
		super(context);
	}
	
}
