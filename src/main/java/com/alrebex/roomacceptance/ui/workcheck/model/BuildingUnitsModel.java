/*
 * Plain holder that passes three related collections as one value: phase entries, groups of ban
 * entries, and unit lists keyed by String. It has no logic of its own. Each getter returns the
 * stored reference, and each setter replaces it, so every holder of the model sees the same
 * collections.
 */
package com.alrebex.roomacceptance.ui.workcheck.model;

import com.alrebex.roomacceptance.model.PhasesInfo;
import com.alrebex.roomacceptance.model.QmBanInfo;
import com.alrebex.roomacceptance.model.QmUnitInfo;

import java.util.HashMap;
import java.util.List;

public class BuildingUnitsModel {

    private List<PhasesInfo> listPhases;
    /**
     * Each inner list is a separate group of ban entries, and the outer list only orders the
     * groups; whoever fills it decides how the entries are grouped.
     */
    private List<List<QmBanInfo>> listBan;
    /**
     * Declared as HashMap rather than Map, so the setter only accepts a HashMap or a subclass of
     * it.
     */
    private HashMap<String, List<QmUnitInfo>> mapUnits;

    public List<PhasesInfo> getListPhases() {
        return listPhases;
    }

    public void setListPhases(List<PhasesInfo> listPhases) {
        this.listPhases = listPhases;
    }

    public List<List<QmBanInfo>> getListBan() {
        return listBan;
    }

    public void setListBan(List<List<QmBanInfo>> listBan) {
        this.listBan = listBan;
    }

    public HashMap<String, List<QmUnitInfo>> getMapUnits() {
        return mapUnits;
    }

    public void setMapUnits(HashMap<String, List<QmUnitInfo>> mapUnits) {
        this.mapUnits = mapUnits;
    }
}
