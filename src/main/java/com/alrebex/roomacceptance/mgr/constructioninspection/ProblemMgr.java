/*
 * Reads and deletes construction-inspection problem records through a ProblemDao, selecting them
 * by project, building, unit or room number, by status and, in most lookups, by the current worker
 * id from AppSettings. Many methods branch on the roles from InspectionUtils. A PARTY_B_MANAGER
 * gets the raw query result. A CONSTRUCTION_CREW user, checked only when the manager role is
 * absent, also has the result passed through filterProblemsByMajor, which asks MajorCheckItemMgr
 * for each check item's major. The submitted and edited lookups also fetch each problem's source
 * record from ProblemAppNewMgr and keep a problem only if that record was registered under the
 * current worker id. In the methods that build their own status condition, a status of "0" means
 * any status.
 */
package com.alrebex.roomacceptance.mgr.constructioninspection;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.alrebex.common.database.dao.constructioninspection.ProblemDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.alrebex.roomacceptance.mgr.AppSettings;
import com.alrebex.roomacceptance.mgr.BaseMgr;
import com.alrebex.roomacceptance.model.ConstructionInspectionUser;
import com.alrebex.roomacceptance.model.MajorCheckItem;
import com.alrebex.roomacceptance.model.Problem;
import com.alrebex.roomacceptance.ui.constructioninspection.helper.InspectionUtils;
import com.alrebex.roomacceptance.ui.constructioninspection.helper.Role;
import com.alrebex.roomacceptance.util.Logger;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProblemMgr extends BaseMgr {

    /**
     * Resolves a problem's source id to the record whose registering unit decides whether a
     * submitted or edited problem is kept.
     */
    ProblemAppNewMgr problemAppNewMgr;
    /**
     * Supplies the check-item-to-major lookup used by filterProblemsByMajor for crew members.
     */
    MajorCheckItemMgr majorCheckItemMgr;
    public ProblemMgr(Context context) {
        super(context);

        // Configures the inherited jsonKey and dao fields; every query in this class goes through
        // this ProblemDao.
        this.jsonKey = "fjList";
        dao = new ProblemDao(context);
        problemAppNewMgr = new ProblemAppNewMgr(context);
        majorCheckItemMgr = new MajorCheckItemMgr(context);
    }

    public Problem findProblemById(String id) {
        return (Problem) dao.findById(id);
    }

    /**
     * Total row count reported by the DAO, with no worker, status or location filter.
     */
    public long getProblemCount() {
        return dao.getNums();
    }

    /**
     * Returns an empty list when the current roles include neither PARTY_B_MANAGER nor
     * CONSTRUCTION_CREW, and runs only the manager branch when both are present. Managers get
     * status "2" problems for each project number; crew members get them for each building number,
     * with major filtering. Both branches match zsgdwid against the user's own value, not
     * AppSettings' worker id. Results for several numbers are concatenated without removing
     * duplicates.
     */
    public List<Problem> getProblemsForUser(ConstructionInspectionUser user) {
        List<Problem> datas = new ArrayList<>();
        if(InspectionUtils.getCurrentRoles().contains(Role.PARTY_B_MANAGER)) {
            for(String zprojNo : user.getZprojNos()) {
                datas.addAll(dao.findListByKeyValues("zproj_no", zprojNo, "status", "2", "zsgdwid",user.getZsgdwid()));
            }
        } else if(InspectionUtils.getCurrentRoles().contains(Role.CONSTRUCTION_CREW)) {
            for(String zmansionNo : user.getZmansionnos()) {
                datas.addAll(filterProblemsByMajor(dao.findListByKeyValues("zmansion_no", zmansionNo, "status", "2", "zsgdwid",user.getZsgdwid()), user));
            }
        }
        return datas;
    }

    public boolean deleteProblemsForUser(ConstructionInspectionUser user) {
        // Deletes exactly what getProblemsForUser returns for the current roles; returns false
        // when nothing matched or nothing was deleted.
        return dao.delete(getProblemsForUser(user)) > 0;
    }

    /**
     * Collects status "3", fcstatus "0", SGPT-sourced problems per project (manager) or per
     * building (crew), with no zsgdwid or major condition, and then applies the source-record
     * check below.
     */
    public List<Problem> getSubmittedProblemsForUser(ConstructionInspectionUser user) {
        List<Problem> datas = new ArrayList<>();
        if(InspectionUtils.getCurrentRoles().contains(Role.PARTY_B_MANAGER)) {
            for(String zprojNo : user.getZprojNos()) {
                datas.addAll(dao.findListByKeyValues("zproj_no", zprojNo, "status", "3", "fcstatus","0","source_code", Problem.SOURCE_CODE.SGPT.code));
            }
        } else if(InspectionUtils.getCurrentRoles().contains(Role.CONSTRUCTION_CREW)) {
            for(String zmansionNo : user.getZmansionnos()) {
                datas.addAll(dao.findListByKeyValues("zmansion_no", zmansionNo, "status", "3", "fcstatus","0","source_code", Problem.SOURCE_CODE.SGPT.code));
            }
        }

        List<Problem> result = new ArrayList<>();
        for(Problem problem :datas){
            // Drops problems with no matching source record in ProblemAppNewMgr; findById8 runs
            // again on the next check, so each kept problem costs two lookups.
            if(problem == null || problemAppNewMgr.findById8(problem.getSourceId()) == null)
                continue;
            // Keeps a problem only when its source record's registering unit equals the current
            // worker id.
            if(!AppSettings.getWorkerId().equals(problemAppNewMgr.findById8(problem.getSourceId()).getRegisterSgdwid()))
                continue;
            result.add(problem);
        }

        return result;
    }

    /**
     * 找出单元下 status 为 3、fcstatus 为 0 且来源为 SGPT 的问题，只保留当前施工单位登记的
     */
    public List<Problem> getSubmittedProblemsByUnitNo(String zunitNo) {
        List<Problem> datas =
                dao.findListByKeyValues("zunit_no", zunitNo, "status", "3","fcstatus","0","source_code", Problem.SOURCE_CODE.SGPT.code);

        List<Problem> result = new ArrayList<>();
        for(Problem problem :datas){
            if(problem == null || problemAppNewMgr.findById8(problem.getSourceId()) == null)
                continue;
            if(!AppSettings.getWorkerId().equals(problemAppNewMgr.findById8(problem.getSourceId()).getRegisterSgdwid()))
                continue;
            result.add(problem);
        }

        return result;
    }

    /**
     * 找到楼栋下的问题列表
     */
    public List<Problem> getProblemsByMansionNo(String zmansionNo,boolean isCheckWorkerId){
        // Only the building number is required; the worker condition is added on request, and no
        // status condition is applied.
        Map<String, Object> field = new HashMap<>();
        field.put("zmansion_no",zmansionNo);

        if(isCheckWorkerId){
            field.put("zsgdwid",AppSettings.getWorkerId());
        }

        return dao.findListByMap(field);
    }

    /**
     * 找出房间下 status 为 3、fcstatus 为 0 且来源为 SGPT 的问题，只保留当前施工单位登记的
     */
    public List<Problem> getSubmittedProblemsByFjNo(String zfjNo) {
        List<Problem> datas = new ArrayList<>();
        List<Problem> problems = dao.findListByKeyValues("zfj_no", zfjNo, "status", "3","fcstatus","0","source_code", Problem.SOURCE_CODE.SGPT.code);

        // Logs the unfiltered query result under tag "tag" before the source-record check.
        Logger.infoLongWithTag("tag",problems.toString());
        for (Problem problem : problems) {
            if(problem == null || problemAppNewMgr.findById8(problem.getSourceId()) == null)
                continue;
            if(!AppSettings.getWorkerId().equals(problemAppNewMgr.findById8(problem.getSourceId()).getRegisterSgdwid()))
                continue;
            datas.add(problem);
        }

        return datas;
    }

    /**
     * 找出房间下 status 为 3、fcstatus 为 0 的问题列表
     */
    public List<Problem> getPendingProblemsByFjNo(String zfjNo,boolean isCheckWorkerId){
        // Unlike getSubmittedProblemsByFjNo, no source_code condition and no source-record check
        // apply, so problems from every source come back.
        Map<String, Object> field = new HashMap<>();
        field.put("zfj_no",zfjNo);
        field.put("status","3");
        field.put("fcstatus","0");


        if(isCheckWorkerId) {
            field.put("zsgdwid", AppSettings.getWorkerId());
        }

        return dao.findListByMap(field);
    }


    /**
     * 找出房间下 editStatus 为 3 或 2 的问题列表，只保留当前施工单位登记的
     */
    public List<Problem> getEditedProblemsByFjNo(String zfjNo) {
        List<Problem> datas = new ArrayList<>();
        List<Problem> problems = new ArrayList<>();
        // Runs two queries, editStatus "3" then "2", and concatenates them in that order; each row
        // holds a single editStatus, so no problem appears in both.
        problems.addAll(dao.findListByKeyValues("zfj_no", zfjNo, "status", "3","editStatus","3","fcstatus","0","source_code", Problem.SOURCE_CODE.SGPT.code));
        problems.addAll(dao.findListByKeyValues("zfj_no", zfjNo, "status", "3","editStatus","2","fcstatus","0","source_code", Problem.SOURCE_CODE.SGPT.code));

        for (Problem problem : problems) {
            if(problem == null || problemAppNewMgr.findById8(problem.getSourceId()) == null)
                continue;
            if(!AppSettings.getWorkerId().equals(problemAppNewMgr.findById8(problem.getSourceId()).getRegisterSgdwid()))
                continue;
            datas.add(problem);
        }

        return datas;
    }

    /**
     * 找出单元下 editStatus 为 3 或 2 的问题列表
     */
    public List<Problem> getEditedProblemsByUnitNo(String unitNo) {
        List<Problem> datas = new ArrayList<>();
        List<Problem> problems = new ArrayList<>();
        // Same two-query combination as getEditedProblemsByFjNo, selected by unit number instead
        // of room number.
        problems.addAll(dao.findListByKeyValues("zunit_no", unitNo, "status", "3","editStatus","3","fcstatus","0","source_code", Problem.SOURCE_CODE.SGPT.code));
        problems.addAll(dao.findListByKeyValues("zunit_no", unitNo, "status", "3","editStatus","2","fcstatus","0","source_code", Problem.SOURCE_CODE.SGPT.code));
        //只保留当前施工单位登记的问题
        for(Problem problem :problems){
            if(problem == null || problemAppNewMgr.findById8(problem.getSourceId()) == null)
                continue;
            if(!AppSettings.getWorkerId().equals(problemAppNewMgr.findById8(problem.getSourceId()).getRegisterSgdwid()))
                continue;
            datas.add(problem);
        }

        return datas;
    }

    public boolean deleteSubmittedProblemsForUser(ConstructionInspectionUser user) {
        // Deletes the same set getSubmittedProblemsForUser returns, with its source-record check
        // on the registering unit.
        return dao.delete(getSubmittedProblemsForUser(user)) > 0;
    }

    public List<Problem> getAllProblemsByMansionNo(String zmansionNo) {
        // No worker, status or role condition: every stored problem with this building number.
        return dao.findListByKeyValues("zmansion_no", zmansionNo);
    }

    /**
     * Unlike getProblemsForUser, the unit match uses AppSettings' worker id rather than the user's
     * zsgdwid; the user is consulted only for majors in the crew branch.
     */
    public List<Problem> getProblemsByUserAndMansion(ConstructionInspectionUser user, String zmansionNo) {
        List<Problem> datas = new ArrayList<>();
        if(InspectionUtils.getCurrentRoles().contains(Role.PARTY_B_MANAGER)) {
            datas.addAll(dao.findListByKeyValues( "zmansion_no", zmansionNo, "zsgdwid", AppSettings.getWorkerId()));
        } else if(InspectionUtils.getCurrentRoles().contains(Role.CONSTRUCTION_CREW)) {
            datas.addAll(filterProblemsByMajor(dao.findListByKeyValues("zmansion_no", zmansionNo, "zsgdwid", AppSettings.getWorkerId()), user));
        }
        return datas;
    }

    public int getRoomCountOfBuilding(String buildingNo, String status) {
        // The DAO does the counting with the current worker id; unlike
        // countRoomsOfMansionByStatus, no role or major filter applies.
        return ((ProblemDao) dao).getRoomNumOfBuilding(buildingNo, status, AppSettings.getWorkerId());
    }

    /**
     * Only distinct non-empty room numbers are counted, so several problems in one room count once
     * and problems without a room number are not counted. In both role branches, status "0"
     * removes the status condition.
     */
    public int countRoomsOfMansionByStatus(ConstructionInspectionUser user, String mansionNo, String status) {
        // Room numbers are the keys, so only the number of distinct keys matters; the stored value
        // is the last problem seen for that room.
        HashMap<String, Problem> rooms = new HashMap<>();
        List<Problem> datas = new ArrayList<>();
        if(InspectionUtils.getCurrentRoles().contains(Role.PARTY_B_MANAGER)) {
            if("0".equals(status)) {
                datas.addAll(dao.findListByKeyValues("zmansion_no", mansionNo, "zsgdwid",AppSettings.getWorkerId()));
            } else {
                datas.addAll(dao.findListByKeyValues("zmansion_no", mansionNo, "zsgdwid",AppSettings.getWorkerId(), "status", status));
            }
        } else if(InspectionUtils.getCurrentRoles().contains(Role.CONSTRUCTION_CREW)) {
            List<Problem> temp = new ArrayList<>();
            if("0".equals(status)) {
                temp.addAll(dao.findListByKeyValues("zmansion_no", mansionNo, "zsgdwid",AppSettings.getWorkerId()));
            } else {
                temp.addAll(dao.findListByKeyValues("zmansion_no", mansionNo, "zsgdwid",AppSettings.getWorkerId(), "status", status));
            }
            // Major filtering runs before the rooms are counted, so a room whose problems are all
            // filtered out is not counted.
            datas.addAll(filterProblemsByMajor(temp, user));
        }
        // Example: problems in rooms A, A and B plus one with an empty room number give keys A and
        // B, so the result is 2.
        for(Problem problem : datas) {
            if(!TextUtils.isEmpty(problem.getZfjNo())) {
                rooms.put(problem.getZfjNo(), problem);
            }
        }
        return rooms.size();
    }

    public int getRoomCountOfUnit(String xlid, String status) {
        return ((ProblemDao) dao).getRoomNumOfUnit(xlid, status, AppSettings.getWorkerId());
    }

    /**
     * Same counting as countRoomsOfMansionByStatus, but problems are selected by matching zunit_no
     * against zxlid.
     */
    public int countRoomsOfUnitByStatus(ConstructionInspectionUser user, String zxlid, String status) {
        HashMap<String, Problem> rooms = new HashMap<>();
        List<Problem> datas = new ArrayList<>();
        if(InspectionUtils.getCurrentRoles().contains(Role.PARTY_B_MANAGER)) {
            if("0".equals(status)) {
                datas.addAll(dao.findListByKeyValues("zunit_no", zxlid, "zsgdwid",AppSettings.getWorkerId()));
            } else {
                datas.addAll(dao.findListByKeyValues("zunit_no", zxlid,  "zsgdwid",AppSettings.getWorkerId(), "status", status));
            }
        } else if(InspectionUtils.getCurrentRoles().contains(Role.CONSTRUCTION_CREW)) {
            List<Problem> temp = new ArrayList<>();
            if("0".equals(status)) {
                temp.addAll(dao.findListByKeyValues("zunit_no", zxlid, "zsgdwid",AppSettings.getWorkerId()));
            } else {
                temp.addAll(dao.findListByKeyValues("zunit_no", zxlid,  "zsgdwid",AppSettings.getWorkerId(), "status", status));
            }
            datas.addAll(filterProblemsByMajor(temp, user));
        }
        for(Problem problem : datas) {
            if(!TextUtils.isEmpty(problem.getZfjNo())) {
                rooms.put(problem.getZfjNo(), problem);
            }
        }
        return rooms.size();
    }

    /**
     * Role-independent variant of getProblemsByMansionAndStatusForUser; both branches keep the
     * current worker id condition.
     */
    public List<Problem> getProblemsByMansionAndStatus(String zmansionNo, String status) {

        //状态为0时不按状态过滤
        if("0".equals(status)){
            return dao.findListByKeyValues("zmansion_no", zmansionNo,"zsgdwid",AppSettings.getWorkerId());
        }else{
            return dao.findListByKeyValues("zmansion_no", zmansionNo, "zsgdwid", AppSettings.getWorkerId(), "status", status);
        }
    }

    /**
     * The manager branch returns the query result as is; the crew branch passes the same query
     * through filterProblemsByMajor; with neither role the list is empty.
     */
    public List<Problem> getProblemsByMansionAndStatusForUser(ConstructionInspectionUser user, String zmansionNo, String status) {
        List<Problem> datas = new ArrayList<>();
        if(InspectionUtils.getCurrentRoles().contains(Role.PARTY_B_MANAGER)) {
            if("0".equals(status)){
                datas.addAll(dao.findListByKeyValues("zmansion_no", zmansionNo,"zsgdwid",AppSettings.getWorkerId()));
            }else{
                datas.addAll(dao.findListByKeyValues("zmansion_no", zmansionNo, "zsgdwid", AppSettings.getWorkerId(), "status", status));
            }
        } else if(InspectionUtils.getCurrentRoles().contains(Role.CONSTRUCTION_CREW)) {
            List<Problem> temp = new ArrayList<>();
            if("0".equals(status)) {
                temp.addAll(dao.findListByKeyValues("zmansion_no", zmansionNo, "zsgdwid",AppSettings.getWorkerId()));
            } else {
                temp.addAll(dao.findListByKeyValues("zmansion_no", zmansionNo, "zsgdwid",AppSettings.getWorkerId(), "status", status));
            }
            datas.addAll(filterProblemsByMajor(temp, user));
        }
        return datas;
    }

    /**
     * Unit-level counterpart of getProblemsByMansionAndStatus: "0" drops the status condition, and
     * the worker id condition stays in both branches.
     */
    public List<Problem> getProblemsByUnitAndStatus(String zunitNo, String status) {
        if("0".equals(status)){
            return dao.findListByKeyValues("zunit_no", zunitNo,"zsgdwid",AppSettings.getWorkerId());
        }else{
            return dao.findListByKeyValues("zunit_no", zunitNo, "status", status, "zsgdwid", AppSettings.getWorkerId());
        }
    }

    public List<Problem> getProblemsByUnitAndStatusForUser(ConstructionInspectionUser user, String zunitNo, String status) {
        List<Problem> datas = new ArrayList<>();
        if(InspectionUtils.getCurrentRoles().contains(Role.PARTY_B_MANAGER)) {
            if("0".equals(status)){
                datas.addAll(dao.findListByKeyValues("zunit_no", zunitNo,"zsgdwid",AppSettings.getWorkerId()));
            }else{
                datas.addAll(dao.findListByKeyValues("zunit_no", zunitNo, "zsgdwid", AppSettings.getWorkerId(), "status", status));
            }
        } else if(InspectionUtils.getCurrentRoles().contains(Role.CONSTRUCTION_CREW)) {
            List<Problem> temp = new ArrayList<>();
            if("0".equals(status)) {
                temp.addAll(dao.findListByKeyValues("zunit_no", zunitNo, "zsgdwid",AppSettings.getWorkerId()));
            } else {
                temp.addAll(dao.findListByKeyValues("zunit_no", zunitNo, "zsgdwid", AppSettings.getWorkerId(), "status", status));
            }
            datas.addAll(filterProblemsByMajor(temp, user));
        }
        return datas;
    }

    /**
     * Room-level counterpart of getProblemsByUnitAndStatus, with no role check.
     */
    public List<Problem> getProblemsByFjAndStatus(String zfjNo, String status) {
        if("0".equals(status)){
            return dao.findListByKeyValues("zfj_no", zfjNo,"zsgdwid",AppSettings.getWorkerId());
        }else{
            return dao.findListByKeyValues("zfj_no", zfjNo, "status", status, "zsgdwid", AppSettings.getWorkerId());
        }

    }

    /**
     * Builds the condition map step by step: the room number is always set, the status unless it
     * is "0", and the worker id only when isCheckWorkerId is true. Example: ("R1", "0", false)
     * matches every problem in room R1.
     */
    public List<Problem> getProblemsByFjAndStatusFiltered(String zfjNo, String status, boolean isCheckWorkerId) {

        Map<String, Object> field = new HashMap<>();
        field.put("zfj_no",zfjNo);
        if(!"0".equals(status)){
            field.put("status",status);
        }

        if(isCheckWorkerId){
            field.put("zsgdwid",AppSettings.getWorkerId());
        }
        return dao.findListByMap(field);

    }

    /**
     * Room-level version of getProblemsByMansionAndStatusForUser with the same role branches.
     */
    public List<Problem> getProblemsByFjAndStatusForUser(ConstructionInspectionUser user, String zfjNo, String status) {
        List<Problem> datas = new ArrayList<>();
        if(InspectionUtils.getCurrentRoles().contains(Role.PARTY_B_MANAGER)) {
            if("0".equals(status)){
                datas.addAll(dao.findListByKeyValues("zfj_no", zfjNo,"zsgdwid",AppSettings.getWorkerId()));
            }else{
                datas.addAll(dao.findListByKeyValues("zfj_no", zfjNo, "zsgdwid", AppSettings.getWorkerId(), "status", status));
            }
        } else if(InspectionUtils.getCurrentRoles().contains(Role.CONSTRUCTION_CREW)) {
            List<Problem> temp = new ArrayList<>();
            if("0".equals(status)) {
                temp.addAll(dao.findListByKeyValues("zfj_no", zfjNo, "zsgdwid",AppSettings.getWorkerId()));
            } else {
                temp.addAll(dao.findListByKeyValues("zfj_no", zfjNo, "zsgdwid",AppSettings.getWorkerId(), "status", status));
            }
            datas.addAll(filterProblemsByMajor(temp, user));
        }
        return datas;
    }


    /**
     * status and order go to ProblemDao unchanged; there is no "0" handling here, so the DAO
     * decides how they are read.
     */
    public List<Problem> getOrderedProblemsOfRoom2(String fjNo, String status, int order) {
        return ((ProblemDao) dao).getOrderedProblemsOfRoom(fjNo, status, AppSettings.getWorkerId(), order);
    }

    /**
     * The crew branch keeps the DAO's ordering, because filterProblemsByMajor appends kept
     * problems in iteration order.
     */
    public List<Problem> getOrderedProblemsOfRoomForUser(ConstructionInspectionUser user, String fjNo, String status, int order) {
        List<Problem> datas = new ArrayList<>();
        if(InspectionUtils.getCurrentRoles().contains(Role.PARTY_B_MANAGER)) {
            datas.addAll(((ProblemDao) dao).getOrderedProblemsOfRoom(fjNo, status, AppSettings.getWorkerId(), order));
        } else if(InspectionUtils.getCurrentRoles().contains(Role.CONSTRUCTION_CREW)) {
            datas.addAll(filterProblemsByMajor(((ProblemDao) dao).getOrderedProblemsOfRoom(fjNo, status, AppSettings.getWorkerId(), order), user));
        }
        return datas;
    }

    /**
     * Selects problems of this building and worker whose needUpload column is "0", with major
     * filtering for crew members.
     */
    public List<Problem> getNotUploadedProblemsByMansionForUser(ConstructionInspectionUser user, String zmansionNo) {
        List<Problem> datas = new ArrayList<>();
        if(InspectionUtils.getCurrentRoles().contains(Role.PARTY_B_MANAGER)) {
            datas.addAll(dao.findListByKeyValues("zmansion_no" , zmansionNo, "zsgdwid", AppSettings.getWorkerId(), "needUpload", "0"));
        } else if(InspectionUtils.getCurrentRoles().contains(Role.CONSTRUCTION_CREW)) {
            datas.addAll(filterProblemsByMajor(dao.findListByKeyValues("zmansion_no" , zmansionNo, "zsgdwid", AppSettings.getWorkerId(), "needUpload", "0"), user));
        }
        return datas;
    }

    public List<Problem> getNotUploadedProblemsByMansion(String zmansionNo) {

        // No worker or role condition, unlike getNotUploadedProblemsByMansionForUser.
        return dao.findListByKeyValues( "zmansion_no" , zmansionNo, "needUpload", "0");
    }

    /**
     * Returns the current worker's editStatus "1" problems as a new ArrayList, with no location
     * condition.
     */
    public ArrayList<Problem> getEditingProblems(){
        ArrayList<Problem> datas = new ArrayList<>();
        datas.addAll(dao.findListByKeyValues("editStatus","1","zsgdwid",AppSettings.getWorkerId()));

        return datas;
    }

    /**
     * editStatus "2" rows come first, then "3"; no location or source condition applies.
     */
    public ArrayList<Problem> getEditedProblemsForCurrentUser(){
        ArrayList<Problem> datas = new ArrayList<>();
        datas.addAll(dao.findListByKeyValues("editStatus","2","zsgdwid",AppSettings.getWorkerId()));
        datas.addAll(dao.findListByKeyValues("editStatus","3","zsgdwid",AppSettings.getWorkerId()));
        return datas;
    }
    public boolean deleteAllProblems() {
        // Returns true only if the DAO reports at least one deleted row, so an empty table yields
        // false.
        return dao.deleteAll() > 0;
    }

    public boolean deleteProblemById(String id) {
        // Finds rows by the id column and deletes them; returns false when no row has this id.
        return dao.delete(dao.findListByKeyValue("id", id)) > 0;
    }

    public boolean deleteProblemsByMansionNo(String zmansionNo){
        // A null or empty building number deletes nothing and returns false.
        if(TextUtils.isEmpty(zmansionNo))
            return false;
        List<Problem> tempPro =
                (List<Problem>)findListByKeyValues("zmansion_no",zmansionNo,"zsgdwid",AppSettings.getWorkerId());

        //分批次删除，每次数量不超过1000
        int all = tempPro.size();
        // start and end bound the current batch as the half-open range [start, end). With 2500
        // problems the batches are [0,1000) and [1000,2000); end is then clamped to 2500 for
        // [2000,2500), and the loop stops because end >= all.
        int start = 0;
        int end = 1000;
        List<List<Problem>> listArr = new ArrayList<>();
        // Lists of 1000 or fewer problems skip batching and go to a single delete call.
        if(tempPro.size() > 1000){
            while(true){
                // subList returns views backed by tempPro, which stays unmodified while the
                // batches are collected and deleted.
                List<Problem> sLst = tempPro.subList(start,end);
                listArr.add(sLst);
                if(end >= all){
                    break;
                }
                start = end;
                if(all - end > 1000){
                    end = end + 1000;
                }else{
                    end = all;
                }
            }
            for(int i = 0; i < listArr.size(); i++){
                dao.delete(listArr.get(i));
            }
            // The batched path returns true without looking at the per-batch delete counts.
            return true;
        }

        // Returns false when the building has no problems for the current worker.
        return dao.delete(tempPro) > 0;
    }

    /**
     * Uses only the SparseArray's values, each as a building number; the keys are ignored, and
     * each value is deleted on its own.
     */
    public void deleteProblemsByIds(SparseArray<String> ids){
        for(int i = 0 ;i < ids.size();i++){
            deleteProblemsByMansionNo(ids.valueAt(i));
        }
    }

    public int countProblemsByPosition(String position, String fjbh){
        // An empty position or room number returns 0 without querying.
        if(TextUtils.isEmpty(position)||TextUtils.isEmpty(fjbh))
            return 0;

        // Alternating column names and values, passed to the inherited findListByKeyValues.
        String[] fields = {"position",position,"zfj_no",fjbh,"zsgdwid",AppSettings.getWorkerId()};
        List<Problem> data = (List<Problem>)findListByKeyValues(fields);
        return data.size();
    }

    public List<Problem> getProblemsForFjWithSource(String zfjNo, boolean filterByZsgdwid, String sourceCode) {
        // Builds an ORMLite WHERE clause by chaining eq calls joined with and(), so a row must
        // satisfy every condition added.
        QueryBuilder<Problem, Integer> builder = dao.queryBuilder();
        Where<Problem, Integer> where = builder.where();
        // Stays null if building or running the query throws SQLException, so callers get null
        // rather than an empty list.
        List<Problem> list = null;
        try {
            where.eq("zfj_no", zfjNo);
            where.and();
            where.eq("status", "2");
            if(filterByZsgdwid) {
                where.and();
                where.eq("zsgdwid", AppSettings.getWorkerId());
            }
            // Source grouping: "FHYS" matches FHYS or YSZD, and "GZYJ" matches GZYJ or SGPT; any
            // other code, including null, adds no source condition.
            if("FHYS".equals(sourceCode)) {
                where.and();
                where.in("source_code", "FHYS", "YSZD");
            } else if("GZYJ".equals(sourceCode)) {
                where.and();
                where.in("source_code", "GZYJ", "SGPT");
            }
            list = builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Same as getProblemsForFjWithSource, but selects status "3" with fcstatus "0" instead of
     * status "2".
     */
    public List<Problem> getPendingProblemsForFjWithSource(String zfjNo, boolean filterByZsgdwid, String sourceCode) {
        QueryBuilder<Problem, Integer> builder = dao.queryBuilder();
        Where<Problem, Integer> where = builder.where();
        List<Problem> list = null;
        try {
            where.eq("zfj_no", zfjNo);
            where.and();
            where.eq("status", "3");
            where.and();
            where.eq("fcstatus", "0");
            if(filterByZsgdwid) {
                where.and();
                where.eq("zsgdwid", AppSettings.getWorkerId());
            }
            if("FHYS".equals(sourceCode)) {
                where.and();
                where.in("source_code", "FHYS", "YSZD");
            } else if("GZYJ".equals(sourceCode)) {
                where.and();
                where.in("source_code", "GZYJ", "SGPT");
            }
            list = builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    public boolean isProblemAccepted(Problem problem, Map<String, String> problemStates) {
        return false;
    }

    /**
     * 根据问题专业对问题进行过滤
     */
    private List<Problem> filterProblemsByMajor(List<Problem> problems, ConstructionInspectionUser user) {
        List<Problem> resultProblems = new ArrayList<>();
        for(Problem problem : problems) {
            // GZYJ problems with an empty check item id are dropped. Otherwise the check item is
            // looked up with "07" as the second argument, and the problem is kept if nothing is
            // found or if the user's majors contain the major of the first entry.
            if(Problem.SOURCE_CODE.GZYJ.code.equals(problem.getSourceCode())) {
                if(TextUtils.isEmpty(problem.getCheckitemid()))
                    continue;
                List<MajorCheckItem> majorCheckItems = majorCheckItemMgr.listByXlidAndFl(problem.getCheckitemid(), "07");
                // Only the first returned MajorCheckItem decides. Example: with entries for majors
                // M1 and M2, the problem is kept only if the user has M1.
                if(majorCheckItems.size() < 1) {
                    resultProblems.add(problem);
                } else {
                    if(user.getMajors().contains(majorCheckItems.get(0).getZmajor())) {
                        resultProblems.add(problem);
                    }
                }
            } else if(Problem.SOURCE_CODE.YSZD.code.equals(problem.getSourceCode())) {
                // YSZD problems follow the same rule, with "08" as the second argument of the
                // lookup.
                if(TextUtils.isEmpty(problem.getCheckitemid()))
                    continue;
                List<MajorCheckItem> majorCheckItems = majorCheckItemMgr.listByXlidAndFl(problem.getCheckitemid(), "08");
                if(majorCheckItems.size() < 1) {
                    resultProblems.add(problem);
                } else {
                    if(user.getMajors().contains(majorCheckItems.get(0).getZmajor())) {
                        resultProblems.add(problem);
                    }
                }

            } else {
                // Problems from any other source are kept when majorId is empty or listed among
                // the user's majors; a non-empty majorId outside the user's majors drops the
                // problem.
                if(!TextUtils.isEmpty(problem.getMajorId()) && user.getMajors().contains(problem.getMajorId()) && !resultProblems.contains(problem)) {
                    resultProblems.add(problem);
                }
                if(TextUtils.isEmpty(problem.getMajorId()) && !resultProblems.contains(problem)) {
                    resultProblems.add(problem);
                }
            }
        }
        return resultProblems;
    }

    @Override
    public Object findById(String id) {
        // Treats the id as a problem id and delegates to findProblemById.
        return findProblemById(id);
    }
}
