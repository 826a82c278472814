/*
 * Adds to the inherited IPBeanEditRecordInfo access a lookup of one project's records edited
 * within a time window.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.IPBeanEditRecordInfo;

import java.util.ArrayList;
import java.util.List;

public class IPBeanEditRecordInfoDao extends BaseDao<IPBeanEditRecordInfo> {

    public IPBeanEditRecordInfoDao(Context context) {
        super(context);
    }

    public List<IPBeanEditRecordInfo> getListByProject(String projectCode, long stime, long etime) {
        List<IPBeanEditRecordInfo> result = new ArrayList<IPBeanEditRecordInfo>();
        try {
            // Both bounds are inclusive (ge and le), so records edited exactly at stime or etime
            // are returned; any error is printed and leaves the list empty.
            result.addAll(myDaoOpe.queryBuilder().where().eq("projectCode", projectCode).and().ge("editTime", Long.valueOf(stime)).and().le("editTime", Long.valueOf(etime)).query());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
