/*
 * Groups units by phase and building: a phase holds a list of Building, and each Building holds
 * the QmUnitInfo entries under it. Setters store the given list references as they are, and the
 * lists stay null until set.
 */
package com.alrebex.roomacceptance.model;

import java.io.Serializable;
import java.util.List;

public class QmStageBuildingUnitBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String phaseCode;

    private String phasesName;

    private List<Building> buildings;

    public void setPhaseCode(String phaseCode) {
        this.phaseCode = phaseCode;
    }

    public void setPhasesName(String phasesName) {
        this.phasesName = phasesName;
    }

    public void setBuildings(List<Building> buildings) {
        this.buildings = buildings;
    }

    public String getPhasesName() {
        return phasesName;
    }

    public String getPhaseCode() {
        return phaseCode;
    }

    public List<Building> getBuildings() {
        return buildings;
    }

    /**
     * A nested static class that is Serializable but declares no serialVersionUID, so its stream
     * identity is computed from its shape. Its unit list serializes through QmUnitInfo, which is
     * also Serializable.
     */
    public static class Building implements Serializable {

        private String buildingCode;

        private String buildingName;

        private List<QmUnitInfo> units;

        public void setBuildingCode(String buildingCode) {
            this.buildingCode = buildingCode;
        }

        public void setBuildingName(String buildingName) {
            this.buildingName = buildingName;
        }

        public void setUnits(List<QmUnitInfo> units) {
            this.units = units;
        }

        public String getBuildingName() {
            return buildingName;
        }

        public String getBuildingCode() {
            return buildingCode;
        }

        public List<QmUnitInfo> getUnits() {
            return units;
        }

    }

}
