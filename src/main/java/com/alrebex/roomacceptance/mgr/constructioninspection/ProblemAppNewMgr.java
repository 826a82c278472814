/*
 * Queries and deletes problem registration records through a ProblemAppNewDao created in the
 * constructor. Most queries are scoped to the current worker id from AppSettings through the
 * registerSgdwid column. They filter by section (zfj_no), unit (zunit_no), mansion or project,
 * often combined with a status string of "-1", "0", "1" or "2". Several methods fetch by project
 * or mansion and then keep only the records whose mansion number is in the user's mansion list.
 * deleteByUser removes exactly what listByUserRole returns.
 */
package com.alrebex.roomacceptance.mgr.constructioninspection;

import android.content.Context;
import android.text.TextUtils;

import com.alrebex.common.database.dao.constructioninspection.ProblemAppNewDao;
import com.alrebex.roomacceptance.mgr.AppSettings;
import com.alrebex.roomacceptance.mgr.BaseMgr;
import com.alrebex.roomacceptance.model.ConstructionInspectionUser;
import com.alrebex.roomacceptance.model.ProblemAppNew;
import com.alrebex.roomacceptance.ui.constructioninspection.helper.InspectionUtils;
import com.alrebex.roomacceptance.ui.constructioninspection.helper.Role;

import java.util.ArrayList;
import java.util.List;

/**
 * 问题单
 */
public class ProblemAppNewMgr extends BaseMgr {

    public ProblemAppNewMgr(Context context) {
        super(context);
        this.jsonKey = "shList";
        this.dao = new ProblemAppNewDao(context);
    }

    /**
     * 查询单个问题单
     */
    public ProblemAppNew findById8(String id) {
        return (ProblemAppNew) dao.findById(id);
    }

    public long getCount() {
        return dao.getNums();
    }

    @Override
    public Object findById(String id) {
        return findById8(id);
    }

    public boolean deleteAll(){
        // Returns true only if at least one row was removed, so an already empty table gives
        // false.
        return dao.deleteAll() > 0;
    }

    public boolean deleteByProjectAndUser(String zprojNo, ConstructionInspectionUser user) {
        List<ProblemAppNew> results = new ArrayList<>();
        ProblemAppNewDao apnDao = (ProblemAppNewDao) dao;
        // Fetches the project's records through findAllExceptAdded with the worker id, then keeps
        // only those in the user's mansions. A null user leaves results empty, so nothing is
        // deleted and false is returned.
        List<ProblemAppNew> list = apnDao.findAllExceptAdded("zproj_no", zprojNo, AppSettings.getWorkerId());
        for (ProblemAppNew tmp : list) {
            if (user != null && user.getZmansionnos().contains(tmp.getZmansionNo())) {
                results.add(tmp);
            }
        }
        return dao.delete(results) > 0;
    }

    public boolean deleteByMansionNo(String mansionNo) {
        ProblemAppNewDao apnDao = (ProblemAppNewDao) dao;
        List<ProblemAppNew> list = apnDao.findAllExceptAdded("zmansion_no", mansionNo, AppSettings.getWorkerId());
        // No user filter applies here: every record that findAllExceptAdded returns for this
        // mansion and worker is deleted.
        return dao.delete(list) > 0;
    }


    public boolean deleteById(String pin) {
        // The record is loaded first because delete takes the entity; false means no row was
        // removed.
        return dao.delete(dao.findById(pin)) > 0;
    }

    public List<ProblemAppNew> listByFjNoAndStatus2(String zfjNo) {
        // Status is matched as the string "2", together with the section number and the current
        // worker id.
        return (List<ProblemAppNew>) dao.findListByKeyValues("zfj_no", zfjNo, "status", "2", "registerSgdwid",
                AppSettings.getWorkerId());
    }

    public List<ProblemAppNew> listByFjNoAndStatus0(String zfjNo) {
        return (List<ProblemAppNew>) dao.findListByKeyValues("zfj_no", zfjNo, "status", "0", "registerSgdwid",
                AppSettings.getWorkerId());
    }

    public List<ProblemAppNew> listByUnitNoAndStatus0(String mansionNo) {
        // The parameter is named mansionNo but is matched against the zunit_no column.
        return (List<ProblemAppNew>) dao.findListByKeyValues("zunit_no", mansionNo, "status", "0", "registerSgdwid",
                AppSettings.getWorkerId());
    }

    public List<ProblemAppNew> listByFjNoAndStatus1(String zfjNo) {
        return (List<ProblemAppNew>) dao.findListByKeyValues("zfj_no", zfjNo, "status", "1", "registerSgdwid",
                AppSettings.getWorkerId());
    }

    public List<ProblemAppNew> listByUnitNoAndStatus1(String mansionNo) {
        return (List<ProblemAppNew>) dao.findListByKeyValues("zunit_no", mansionNo, "status", "1", "registerSgdwid",
                AppSettings.getWorkerId());
    }

    /**
     * 按当前角色查询 status == 2 的登记项
     *
     * @param user
     * @return
     */
    public List<ProblemAppNew> listByUserRole(ConstructionInspectionUser user){
        List<ProblemAppNew> results = new ArrayList<>();
        // PARTY_B_MANAGER is checked first, so a user holding both roles is queried per project
        // rather than per mansion. With neither role the result stays empty.
        if (InspectionUtils.getCurrentRoles().contains(Role.PARTY_B_MANAGER)) {
            // Each project's records are appended in turn, so a project number repeated in the
            // user's list adds its records twice.
            for (String projectNo : user.getZprojNos()) {
                List<ProblemAppNew> list = (List<ProblemAppNew>) dao.findListByKeyValues("zproj_no", projectNo, "status", "2", "registerSgdwid",
                        AppSettings.getWorkerId());
                results.addAll(list);
            }
        } else if (InspectionUtils.getCurrentRoles().contains(Role.CONSTRUCTION_CREW)) {
            // Crew members get the status "2" records of each of their mansions, for the current
            // worker only.
            for (String mansionNo : user.getZmansionnos()) {
                List<ProblemAppNew> list = (List<ProblemAppNew>) dao.findListByKeyValues("zmansion_no", mansionNo, "status", "2", "registerSgdwid",
                        AppSettings.getWorkerId());
                results.addAll(list);
            }
        }
        return results;
    }

    public List<ProblemAppNew> listByFjNoAndStatusMinus1(String zfjNo) {
        return (List<ProblemAppNew>) dao.findListByKeyValues("zfj_no", zfjNo, "status", "-1", "registerSgdwid",
                AppSettings.getWorkerId());
    }

    public List<ProblemAppNew> listByUnitNoAndStatusMinus1(String zunitNo) {
        return (List<ProblemAppNew>) dao.findListByKeyValues("zunit_no", zunitNo, "status", "-1", "registerSgdwid",
                AppSettings.getWorkerId());
    }

    public List<ProblemAppNew> listByProjectNosAndUser(ArrayList<String> projectNos, ConstructionInspectionUser user) {
        List<ProblemAppNew> results = new ArrayList<>();
        List<ProblemAppNew> list = new ArrayList<>();
        for (String projectNo : projectNos) {
            // Status "-1" records from every project are gathered first. The mansion filter below
            // then keeps only those in the user's mansions, so a null user yields an empty list.
            List<ProblemAppNew> tmpList = (List<ProblemAppNew>) dao.findListByKeyValues("zproj_no", projectNo, "status", "-1", "registerSgdwid",
                    AppSettings.getWorkerId());
            list.addAll(tmpList);
        }
        for (ProblemAppNew tmp : list) {
            if (user != null && user.getZmansionnos().contains(tmp.getZmansionNo())) {
                results.add(tmp);
            }
        }
        return results;
    }
    public boolean deleteByUser(ConstructionInspectionUser user){
        // The current role decides what is deleted, so a user with neither role deletes nothing
        // and gets false.
        return dao.delete(listByUserRole(user))>0;

    }
    /**
     * 获取单元下所有登记项
     * @param zmansionNo 单元id
     * @return
     */

    public List<ProblemAppNew> listByMansionNo(String zmansionNo) {
        // Key/value pairs are passed as one array: only mansion and worker id are matched, with no
        // status filter.
        return (List<ProblemAppNew>) dao.findListByKeyValues(new String[]{"zmansion_no", zmansionNo,"registerSgdwid", AppSettings.getWorkerId()});
    }

    /**
     * 获取分节下所有登记项
     * @param zfjNo 分节id
     * @return
     */
    public List<ProblemAppNew> listByFjNo(String zfjNo) {
        return (List<ProblemAppNew>) dao.findListByKeyValues(new String[]{"zfj_no", zfjNo,"registerSgdwid", AppSettings.getWorkerId()});
    }

    public int countByFjNo(String position, String zfjNo) {
        // An empty position returns a count of 0 without running a query.
        if (TextUtils.isEmpty(position) || TextUtils.isEmpty(position)) {
            return 0;
        }
        // Counts status "-1" records at this position in the section for the current worker by
        // loading the full list and taking its size.
        return findListByKeyValues("position", position, "zfj_no", zfjNo, "status", "-1", "registerSgdwid",
                AppSettings.getWorkerId()).size();
    }

    /**
     * 获取单元下 needUpload 为 0 的登记项
     * @param zmansionNo 单元id
     * @return
     */
    public List<ProblemAppNew> listNotUploadedByMansionNo(String zmansionNo) {
        // needUpload is matched as the string "0", together with the mansion number and worker id.
        return (List<ProblemAppNew>) dao.findListByKeyValues(new String[]{"zmansion_no", zmansionNo, "registerSgdwid",
                AppSettings.getWorkerId(),  "needUpload", "0"});
    }

}
