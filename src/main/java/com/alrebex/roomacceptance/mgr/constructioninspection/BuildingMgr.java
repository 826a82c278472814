/*
 * Keeps the local building (mansion) records and answers lookups by mansion number, installation
 * number or project number through BuildingDao. The "ForUser" lists load the buildings of an
 * installation or project, then keep only those whose mansion number appears in the user's
 * getZmansionnos list. listUserBuildings walks from the current user to that user's projects, then
 * to each project's phases, then to the buildings of each phase's installation, collecting the
 * results into one flat list.
 */
package com.alrebex.roomacceptance.mgr.constructioninspection;

import android.content.Context;

import com.alrebex.common.database.dao.constructioninspection.BuildingDao;
import com.alrebex.roomacceptance.mgr.BaseMgr;
import com.alrebex.roomacceptance.model.Building;
import com.alrebex.roomacceptance.model.ConstructionInspectionPhase;
import com.alrebex.roomacceptance.model.ConstructionInspectionProject;
import com.alrebex.roomacceptance.model.ConstructionInspectionUser;

import java.util.ArrayList;
import java.util.List;

public class BuildingMgr extends BaseMgr {

    /**
     * The generic id lookup treats the id as a mansion number, so it returns the same result as
     * getByMansionNo.
     */
    @Override
    public Object findById(String id) {
        return getByMansionNo(id);
    }

    public BuildingMgr(Context context) {
        super(context);
        jsonKey = "zmansion";
        // The casts to BuildingDao in the list methods below depend on this assignment.
        dao = new BuildingDao(context);
    }

    public Building getByMansionNo(String id) {
        return (Building) dao.findByKeyValues("zmansionNo", id);
    }

    /**
     * A null user gives an empty list, not every building. Example: the installation holds
     * mansions A, B and C and the user's list is [B], so the result is [B], in DAO order.
     */
    public List<Building> listByInstallNoForUser(String zinstalNo, ConstructionInspectionUser user) {
        List<Building> mansions = new ArrayList<>();
        List<Building> buildings = ((BuildingDao) dao).findListByKeyValueWithOrder("zinstalNo", zinstalNo);
        for (Building building : buildings) {
            if (user != null && user.getZmansionnos().contains(building.getZmansionNo())) {
                mansions.add(building);
            }
        }
        return mansions;
    }

    public List<Building> listByInstallNo(String zinstalNo) {
        // The result of findListByKeyOrKey is returned as is, with no null check, unlike
        // listByInstallNoOrEmpty.
        return dao.findListByKeyOrKey("zinstalNo", zinstalNo);
    }

    public List<Building> listByInstallNoOrEmpty(String zinstalNo) {
        List<Building> buildings = ((BuildingDao) dao).findListByKeyValueWithOrder("zinstalNo", zinstalNo);
        // A null result is replaced by a new empty list, so callers can iterate without a check.
        if (buildings == null) {
            return new ArrayList<>();
        } else {
            return buildings;
        }
    }

    /**
     * Uses the same user filter as listByInstallNoForUser, keyed on the project number instead.
     */
    public List<Building> listByProjectNoForUser(String zprojno, ConstructionInspectionUser user) {
        List<Building> mansions = new ArrayList<>();
        List<Building> buildings = ((BuildingDao) dao).findListByKeyValueWithOrder("zprojNo", zprojno);
        for (Building building : buildings) {
            if (user != null && user.getZmansionnos().contains(building.getZmansionNo())) {
                mansions.add(building);
            }
        }
        return mansions;
    }

    public List<Building> listByProjectNo(String zprojno){

        // The ordered results are copied into a new list rather than returned directly.
        List<Building> mansions = new ArrayList<>();
        List<Building> buildings = ((BuildingDao) dao).findListByKeyValueWithOrder("zprojNo", zprojno);
        for (Building building : buildings) {
            mansions.add(building);
        }
        return mansions;
    }

    public List<Building> listUserBuildings() {
        UserMgr userMgr = new UserMgr(appContext);
        ConstructionInspectionUser user = userMgr.getCurrentUser();
        // With no current user the result is null, which differs from the empty list a user with
        // no matching buildings gets.
        if (user == null) {
            return null;
        }
        List<Building> buildingList = new ArrayList<>();
        ProjectMgr projectMgr = new ProjectMgr(appContext);
        PhasesMgr phasesMgr = new PhasesMgr(appContext);
        BuildingMgr buildingMgr = new BuildingMgr(appContext);
        List<ConstructionInspectionProject> projects = projectMgr.getProjectsForUser(user);

        for (int i = 0; i < projects.size(); i++) {
            ConstructionInspectionProject project = projects.get(i);
            List<ConstructionInspectionPhase> phases = phasesMgr.listByProjectNo(project.getZprojNo());
            // As a side effect, each project returned by getProjectsForUser now carries its phase
            // list.
            project.setmPhaseList(phases);
            for (int j = 0; phases != null && j < phases.size(); j++) {
                ConstructionInspectionPhase phase = phases.get(j);
                // addAll keeps duplicates, so a building reached through two phases with the same
                // installation number appears twice.
                List<Building> buildings = buildingMgr.listByInstallNoForUser(phase.getZinstalNo(), user);
                buildingList.addAll(buildings);
            }
        }

        return buildingList;
    }
}
