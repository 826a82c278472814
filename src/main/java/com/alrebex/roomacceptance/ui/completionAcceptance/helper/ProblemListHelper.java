/*
 * Static helpers over a list of CCProblemModel: one decides whether any problem may still be
 * edited, the other collects each problem's status info into a new list.
 */
package com.alrebex.roomacceptance.ui.completionAcceptance.helper;

import com.alrebex.roomacceptance.model.CCProblemModel;
import com.alrebex.roomacceptance.model.CcProblemStatusInfo;
import com.alrebex.roomacceptance.ui.CompleteCheckActivity2;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.ListUtil;

import java.util.ArrayList;
import java.util.List;

public class ProblemListHelper {
    public static boolean isAnyAbleEdit(List<CCProblemModel> problemList) {
        // When CompleteCheckActivity2.sourceData equals "200" the answer is false without looking
        // at the list; on every other path the list must be non-null.
        if (StringUtils.isEqual(CompleteCheckActivity2.sourceData, "200")) {
            return false;
        }
        boolean b = false;
        // Stops at the first editable problem, so one editable item among many is enough to return
        // true.
        for (CCProblemModel problem : problemList) {
            if (problem.isAbleEdit()) {
                b = true;
                break;
            }
        }
        return b;
    }

    public static List<CcProblemStatusInfo> getProblemStatusInfoList(List<CCProblemModel> problemList) {
        List<CcProblemStatusInfo> ccProblemStatusInfos = new ArrayList<>();
        // Returns a new empty list rather than null whenever ListUtil.getSize reports zero.
        if (ListUtil.getSize(problemList) == 0) {
            return ccProblemStatusInfos;
        }
        // Keeps list order, one entry per problem, added exactly as getProblemStatusInfo returns
        // it.
        for (CCProblemModel problemModel : problemList) {
            CcProblemStatusInfo info = problemModel.getProblemStatusInfo();
            ccProblemStatusInfos.add(info);
        }
        return ccProblemStatusInfos;
    }
}
