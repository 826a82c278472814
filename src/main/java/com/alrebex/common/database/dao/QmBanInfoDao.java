/*
 * Specializes BaseDao for QmBanInfo rows and declares only the Context constructor.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.QmBanInfo;

public class QmBanInfoDao extends BaseDao<QmBanInfo> {

	public QmBanInfoDao(Context context) {
		super(context);
	}

}
