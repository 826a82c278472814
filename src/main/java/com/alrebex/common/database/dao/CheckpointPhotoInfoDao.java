/*
 * Gives typed access to CheckpointPhotoInfo records, inheriting every operation from BaseDao
 * without additions.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.CheckpointPhotoInfo;

public class CheckpointPhotoInfoDao extends BaseDao<CheckpointPhotoInfo> {

    public CheckpointPhotoInfoDao(Context context) {
        super(context);
    }
}
