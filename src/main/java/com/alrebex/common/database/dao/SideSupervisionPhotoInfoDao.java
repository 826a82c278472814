/*
 * Gives SideSupervisionPhotoInfo records the shared BaseDao operations and adds nothing of its
 * own.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.SideSupervisionPhotoInfo;

public class SideSupervisionPhotoInfoDao extends BaseDao<SideSupervisionPhotoInfo> {

    public SideSupervisionPhotoInfoDao(Context context) {
        super(context);
    }
}
