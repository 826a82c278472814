/*
 * Looks up check-list records through an OneProjectUnitCheckListMgr that each method builds fresh
 * from the given Context. A check list is found from a problem code, given directly or read from a
 * check-point record. The creator of the check list that matches a plan-task code is read from its
 * createdBy field. Several methods are plain aliases that pass straight through to the same
 * lookups.
 */
package com.alrebex.roomacceptance.util;

import android.content.Context;

import com.alrebex.roomacceptance.mgr.OneProjectUnitCheckListMgr;
import com.alrebex.roomacceptance.model.OneProjectUnitCheckList;
import com.alrebex.roomacceptance.model.OneProjectUnitCheckPointsList;

public class CheckListUtils2 {
    public static OneProjectUnitCheckList findCheckListByCode(Context context,String problemCode ) {
        OneProjectUnitCheckList mCheckList = null ;
        OneProjectUnitCheckListMgr listmgr = new OneProjectUnitCheckListMgr(context);
        // 先通过问题点的CODE找出对应的检查项
        mCheckList = listmgr.findByKeys("",problemCode);
        return mCheckList;
    }

    public static OneProjectUnitCheckList getCheckListByProblemCode(Context context, String problemCode) {
        return findCheckListByCode(context, problemCode);
    }

    public static OneProjectUnitCheckList findCheckListByPoints(Context context,OneProjectUnitCheckPointsList checkPointsList) {
        OneProjectUnitCheckList mCheckList = new OneProjectUnitCheckList();
        // A null check-point record returns a new, empty OneProjectUnitCheckList rather than null,
        // so on this path a null test cannot detect a missing record.
        if(checkPointsList == null){
            return mCheckList;
        }
       return findCheckListByCode(context,checkPointsList.getProblemcode());

    }


    // 根据传入的计划任务code，查询计划任务的创建人
    public static String getPlanTaskUserCode(Context ctx, String planTaskCode) {
        return getCreatorByPlanTaskCode(ctx, planTaskCode);
    }

    public static String getCreatorByPlanTaskCode(Context ctx, String planTaskCode) {
        OneProjectUnitCheckListMgr chkListMgr = new OneProjectUnitCheckListMgr(ctx);
        OneProjectUnitCheckList mChkList = chkListMgr.findByKeys("plantaskcode", planTaskCode);

        // With no matching check list the result is null, which callers cannot tell apart from a
        // matching record whose creator is null.
        if(mChkList == null) {
            return null;
        }

        return mChkList.getCreatedBy();
    }
}
