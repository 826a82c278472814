/*
 * Looks up construction inspection phases through a PhaseDao created in the constructor. Phases
 * are found singly by install number or listed by project number. Listing for a user also narrows
 * the project's phases to the install numbers that user holds.
 */
package com.alrebex.roomacceptance.mgr.constructioninspection;

import android.content.Context;

import com.alrebex.common.database.dao.constructioninspection.PhaseDao;
import com.alrebex.roomacceptance.mgr.BaseMgr;
import com.alrebex.roomacceptance.model.ConstructionInspectionPhase;
import com.alrebex.roomacceptance.model.ConstructionInspectionUser;

import java.util.ArrayList;
import java.util.List;

public class PhasesMgr extends BaseMgr {
    public PhasesMgr(Context context) {
        super(context);
        this.jsonKey = "zinstal";
        this.dao = new PhaseDao(context);
    }

    public ConstructionInspectionPhase findByInstallNo(String zinstalNo) {
        return (ConstructionInspectionPhase) dao.findByKeyValues("zinstalNo", zinstalNo);
    }

    @Override
    public Object findById(String id) {
        // Generic id lookups from BaseMgr resolve by install number, so the id passed here must be
        // a zinstalNo.
        return findByInstallNo(id);
    }

    public List<ConstructionInspectionPhase> listByProjectNo(String zprojNo) {
        return (List<ConstructionInspectionPhase>) dao.findListByKeyValues("zprojNo", zprojNo);
    }

    public List<ConstructionInspectionPhase> listByProjectAndUser(String zprojNo, ConstructionInspectionUser user) {
        List<ConstructionInspectionPhase> results = new ArrayList<>();
        // Fetches every phase of the project first and filters in memory, keeping the DAO's order.
        List<ConstructionInspectionPhase> list = listByProjectNo(zprojNo);
        for (ConstructionInspectionPhase tmp : list) {
            // A null user matches nothing, so the result is empty rather than every phase of the
            // project.
            if (user != null && user.getZinstalNos().contains(tmp.getZinstalNo())) {
                results.add(tmp);
            }
        }
        return results;
    }
}
