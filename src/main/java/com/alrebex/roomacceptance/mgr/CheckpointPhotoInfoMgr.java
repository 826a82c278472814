/*
 * Gives BaseMgr a CheckpointPhotoInfoDao built from the given context and defines nothing beyond
 * the constructor.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.CheckpointPhotoInfoDao;
import com.alrebex.roomacceptance.model.CheckpointPhotoInfo;

public class CheckpointPhotoInfoMgr extends BaseMgr<CheckpointPhotoInfo> {

	public CheckpointPhotoInfoMgr(Context context) {
		super(context);
		dao = new CheckpointPhotoInfoDao(context);
	}
}
