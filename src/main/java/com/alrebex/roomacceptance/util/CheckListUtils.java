/*
 * Reconciles locally stored check lists with check points and builds display text for check
 * points. syncCheckPoints matches both sides on the triple edit user, check project code and unit
 * code. It deletes stored check lists that have no matching point and returns, deduplicated, the
 * points that have no matching list. buildCheckPointDescriptions fetches unit phase info and check
 * project info in two bulk queries and joins six description fields per point with "#". The other
 * helpers delete a unit's check lists and test whether a recheck picture exists as a local file.
 */
package com.alrebex.roomacceptance.util;

import android.content.Context;

import com.alrebex.roomacceptance.mgr.CheckProjectInfoMgr;
import com.alrebex.roomacceptance.mgr.LocalAccessoryInfoMgr;
import com.alrebex.roomacceptance.mgr.OneProjectUnitCheckListMgr;
import com.alrebex.roomacceptance.mgr.UnitInfoMgr;
import com.alrebex.roomacceptance.model.CheckProjectInfo;
import com.alrebex.roomacceptance.model.LocalAccessoryInfo;
import com.alrebex.roomacceptance.model.OneProjectUnitCheckList;
import com.alrebex.roomacceptance.model.OneProjectUnitCheckPointsList;
import com.alrebex.roomacceptance.model.ProjectImportantRecheckPicInfo;
import com.alrebex.roomacceptance.model.UnitBeanPhaseCode;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class CheckListUtils {
    /**
     * Field separator for the strings built by buildCheckPointDescriptions.
     */
    private static final String separator = "#";

    /**
     * Check lists are compared with equals on their own getters, so their edit user, project code
     * and unit code must be non-null. Both passes compare every pair, so the cost grows with the
     * product of the two list sizes.
     */
    public static List<OneProjectUnitCheckPointsList> syncCheckPoints(Context context, List<OneProjectUnitCheckList> allCheckLists,
                                                                       List<OneProjectUnitCheckPointsList> allCheckPoints) {
        List<OneProjectUnitCheckList> deleteCheckLists = new ArrayList<>();
        boolean exist;
        if (!ListUtils.isListEmpty(allCheckLists)) {
            // With no check points at all, every stored check list is deleted.
            if (ListUtils.isListEmpty(allCheckPoints)) {
                deleteCheckLists.addAll(allCheckLists);
            } else {
                for (OneProjectUnitCheckList checkList : allCheckLists) {
                    exist = false;
                    for (OneProjectUnitCheckPointsList checkPoint : allCheckPoints) {
                        if (checkList.getEdituser().equals(checkPoint.getEdituser())
                                && checkList.getCheckprojectcode().equals(checkPoint.getCheckprojectcode())
                                && checkList.getUnitcode().equals(checkPoint.getUnitcode())) {
                            exist = true;
                            break;
                        }
                    }
                    if (!exist) {
                        deleteCheckLists.add(checkList);
                    }
                }
            }
        }
        if (!ListUtils.isListEmpty(deleteCheckLists)) {
            new OneProjectUnitCheckListMgr(context).deleteAll(deleteCheckLists);
        }

        // Encodes each triple as one key, for example "u1@@P2@@U3". The LinkedHashSet drops
        // duplicate triples and keeps first-seen order. This relies on no field containing "@@".
        LinkedHashSet<String> tempCheckPoints = new LinkedHashSet<>();
        if (!ListUtils.isListEmpty(allCheckPoints)) {
            for (OneProjectUnitCheckPointsList checkPoint : allCheckPoints) {
                tempCheckPoints.add(checkPoint.getEdituser() + "@@" + checkPoint.getCheckprojectcode() + "@@" + checkPoint.getUnitcode());
            }
        }

        LinkedHashSet<String> checkPoints = new LinkedHashSet<>();
        if (!ListUtils.isSetEmpty(tempCheckPoints)) {
            // With no stored check lists, every unique check point is returned.
            if (ListUtils.isListEmpty(allCheckLists)) {
                checkPoints.addAll(tempCheckPoints);
            } else {
                for (String checkPoint : tempCheckPoints) {
                    exist = false;
                    String[] value = checkPoint.split("@@");
                    String edituser = value[0];
                    String checkProjectCode = value[1];
                    String unitCode = value[2];
                    for (OneProjectUnitCheckList checkList : allCheckLists) {
                        if (edituser.equals(checkList.getEdituser()) && checkProjectCode.equals(checkList.getCheckprojectcode())
                                && unitCode.equals(checkList.getUnitcode())) {
                            exist = true;
                            break;
                        }
                    }
                    if (!exist) {
                        checkPoints.add(checkPoint);
                    }
                }
            }
        }

        // The returned objects are new ones, built only from the three key fields recovered by the
        // split.
        List<OneProjectUnitCheckPointsList> retCheckpoints = new ArrayList<>();
        for (String checkPoint : checkPoints) {
            String[] value = checkPoint.split("@@");
            retCheckpoints.add(new OneProjectUnitCheckPointsList(value[0], value[1], value[2]));
        }

        return retCheckpoints;
    }

    /**
     * Each returned string looks like "phase#bean#unit#subject#project#check". A point whose unit
     * or check project is not found is skipped, so the result can be shorter than the input and
     * its indexes need not line up with it.
     */
    public static List<String> buildCheckPointDescriptions(Context context, List<OneProjectUnitCheckPointsList> checkPointsList) {
        List<String> retList = new ArrayList<>();
        List<String> unitcodes = new ArrayList<>();
        List<String> checkProjectCodes = new ArrayList<>();
        for (OneProjectUnitCheckPointsList checkPoints : checkPointsList) {
            unitcodes.add(checkPoints.getUnitcode());
            checkProjectCodes.add(checkPoints.getCheckprojectcode());
        }
        List<UnitBeanPhaseCode> unitBeanPhaseCodes = new UnitInfoMgr(context).findBeanPhaseCodeList(unitcodes, "2");
        List<CheckProjectInfo> checkProjectInfos = new CheckProjectInfoMgr(context).queryByLittleTypeCodes(checkProjectCodes);
        for (OneProjectUnitCheckPointsList checkPoints : checkPointsList) {
            StringBuilder ret = new StringBuilder();
            String checkProjectCode = checkPoints.getCheckprojectcode();
            String unitCode = checkPoints.getUnitcode();
            UnitBeanPhaseCode unitBeanPhaseCode = null;
            // Linear search; the first match by unit code wins, and the same goes for project code
            // below.
            for (UnitBeanPhaseCode temp : unitBeanPhaseCodes) {
                if (unitCode.equals(temp.getUnitCode())) {
                    unitBeanPhaseCode = temp;
                    break;
                }
            }
            CheckProjectInfo checkProjectInfo = null;
            for (CheckProjectInfo temp : checkProjectInfos) {
                if (checkProjectCode.equals(temp.getCheckProjectCode())) {
                    checkProjectInfo = temp;
                    break;
                }
            }

            if (unitBeanPhaseCode != null && checkProjectInfo != null) {
                retList.add(ret.append(unitBeanPhaseCode.getPhaseDesc()).append(separator)
                        .append(unitBeanPhaseCode.getBeanDesc()).append(separator)
                        .append(unitBeanPhaseCode.getUnitDesc()).append(separator)
                        .append(checkProjectInfo.getSubjectClassifyDesc()).append(separator)
                        .append(checkProjectInfo.getProjectClassifyDesc()).append(separator)
                        .append(checkProjectInfo.getCheckProjectDesc()).toString());
            }
        }
        return retList;
    }

    /**
     * Loads the check lists for this plan code and unit code, then deletes them in one call if
     * there are any.
     */
    public static void deleteUnitCheckLists(Context context, String checkPlanCode, String unitCode) {
        OneProjectUnitCheckListMgr checkListMgr = new OneProjectUnitCheckListMgr(context);
        List<OneProjectUnitCheckList> checkListArrayList = checkListMgr.getCheckHeadListByType(checkPlanCode, unitCode);
        if (!ListUtils.isListEmpty(checkListArrayList)) {
            checkListMgr.deleteAll(checkListArrayList);
        }
    }

    /**
     * Returns true if the picture's own local path names an existing file. Otherwise it looks up
     * the LocalAccessoryInfo with the same ext_obj_key and checks that record's path; false when
     * neither exists.
     */
    public static boolean hasLocalPicture(ProjectImportantRecheckPicInfo picInfo) {

        if (!StringUtils.isEmpty(picInfo.getLocalPath())) {
            File file = new File(picInfo.getLocalPath());
            if (FileUtils.isFileExists(file)) {
                return true;
            }
        }

        LocalAccessoryInfo localAccessoryInfo = LocalAccessoryInfoMgr.getInstance().findByKeys("ext_obj_key", picInfo.getExt_obj_key());
        if (null != localAccessoryInfo && !StringUtils.isEmpty(localAccessoryInfo.getLocalPath())) {
            File file = new File(localAccessoryInfo.getLocalPath());
            if (FileUtils.isFileExists(file)) {
                return true;
            }
        }

        return false;
    }
}
