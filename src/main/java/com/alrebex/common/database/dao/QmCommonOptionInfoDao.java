/*
 * Specializes BaseDao for QmCommonOptionInfo records and relies wholly on the base class for data
 * access.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.QmCommonOptionInfo;

public class QmCommonOptionInfoDao extends BaseDao<QmCommonOptionInfo> {

	public QmCommonOptionInfoDao(Context context) {
		super(context);
	}
}
