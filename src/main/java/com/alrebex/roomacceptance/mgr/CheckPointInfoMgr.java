/*
 * Gives BaseMgr a CheckPointInfoDao built from the given context and adds no queries of its own.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.CheckPointInfoDao;
import com.alrebex.roomacceptance.model.CheckPointInfo;

public class CheckPointInfoMgr extends BaseMgr<CheckPointInfo> {

	public CheckPointInfoMgr(Context context) {
		super(context);
		dao = new CheckPointInfoDao(context);
	}
}
