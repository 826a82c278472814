/*
 * Gives access to stored LocalAccessoryInfo rows through a lazily created shared instance on the
 * BaseApplication context, or through instances built with any Context. findByKeys passes its
 * alternating column-name and value arguments straight to the dao.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.LocalAccessoryInfoDao;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.LocalAccessoryInfo;

public class LocalAccessoryInfoMgr extends BaseMgr<LocalAccessoryInfo> {
    public LocalAccessoryInfoMgr(Context context){
        super(context);
        dao = new LocalAccessoryInfoDao(context);
    }

    private static LocalAccessoryInfoMgr instance;

    public static LocalAccessoryInfoMgr getInstance() {
        if (instance == null) {
            instance = new LocalAccessoryInfoMgr(BaseApplication.getInstance());
        }
        return instance;
    }

    public LocalAccessoryInfo findByKeys(String... keyValues) {
        return dao.findByKeyValues(keyValues);
    }
}
