/*
 * Finds the check list a check point belongs to by passing the context and point straight to
 * CheckListUtils2.findCheckListByPoints.
 */
package com.alrebex.roomacceptance.util;

import android.content.Context;

import com.alrebex.roomacceptance.model.OneProjectUnitCheckList;
import com.alrebex.roomacceptance.model.OneProjectUnitCheckPointsList;

/**
 * 问题点所属的检查项（见 CheckListUtils2）。
 */
public class CheckListUtil {

    public static OneProjectUnitCheckList findCheckList(Context context, OneProjectUnitCheckPointsList point) {
        return CheckListUtils2.findCheckListByPoints(context, point);
    }
}
