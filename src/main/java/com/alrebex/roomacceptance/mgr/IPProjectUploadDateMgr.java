/*
 * Reads and writes the per-user upload-date row for a project; saves go through the dao's
 * addOrUpdate instead of the base save.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.IPProjectUploadDateDao;
import com.alrebex.roomacceptance.model.IPProjectUploadDate;

import java.util.ArrayList;
import java.util.List;

public class IPProjectUploadDateMgr extends BaseMgr<IPProjectUploadDate> {
    public IPProjectUploadDateMgr(Context context) {
        super(context);
        jsonKey = "data";
        dao = new IPProjectUploadDateDao(context);
    }

    public IPProjectUploadDate findByProjectCode(String projectCode) {
        // Matches on user and project through alternating key/value pairs. Returns the first row,
        // or null when none exists.
        String userId = UserSession.getUserId(appContext);
        List<IPProjectUploadDate> list = new ArrayList<>();
        list.addAll(dao.findListByKeyValues(new String[]{"userId", userId, "projectCode",
                projectCode}));
        if (list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    @Override
    public boolean save(IPProjectUploadDate t) {
        return ((IPProjectUploadDateDao) dao).addOrUpdate(t);
    }
}
