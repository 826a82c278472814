/*
 * Specializes BaseDao with ZLEngineerInfo as its model and adds nothing beyond the constructor.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.ZLEngineerInfo;

public class ProjectChiefEngineerInfoDao extends BaseDao<ZLEngineerInfo> {

	public ProjectChiefEngineerInfoDao(Context context) {
		super(context);
	}

}
