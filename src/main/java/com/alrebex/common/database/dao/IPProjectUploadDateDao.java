/*
 * Stores IPProjectUploadDate records by replacing the earlier ones for the same user and project
 * instead of adding beside them.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.IPProjectUploadDate;

import java.util.HashMap;
import java.util.Map;

public class IPProjectUploadDateDao extends BaseDao<IPProjectUploadDate> {

    public IPProjectUploadDateDao(Context context) {
        super(context);
    }

    @Override
    public boolean addOrUpdate(IPProjectUploadDate record) {
        String userId = record.getUserId();
        String projectCode = record.getProjectCode();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userId", userId);
        map.put("projectCode", projectCode);
        // Every row with this userId and projectCode is deleted before the save, so older rows for
        // that pair are gone when the record is written.
        deleteDataByMap(map);
        return super.addOrUpdate(record);
    }
}
