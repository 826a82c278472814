/*
 * Three-level tree for picking where work applies: a phase holds buildings, and each building
 * holds units. Phase and building each carry a code, a display name and a select flag. The setters
 * only assign their own field, so selecting a phase leaves its buildings' flags unchanged, and the
 * reverse is also true. Any cascading must be done by the caller walking the lists.
 */
package com.alrebex.roomacceptance.model;

import java.io.Serializable;
import java.util.List;

public class StageBuildingUnitBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String phasesName;

    private String phaseCode;

    /**
     * Null until setBuildings is called; the list is kept by reference, so later changes the
     * caller makes to it show here.
     */
    private List<Building> buildings;

    private boolean select;

    public String getPhasesName() {
        return phasesName;
    }

    public void setPhaseCode(String phaseCode) {
        this.phaseCode = phaseCode;
    }

    public void setPhasesName(String phasesName) {
        this.phasesName = phasesName;
    }

    public void setBuildings(List<Building> buildings) {
        this.buildings = buildings;
    }

    public List<Building> getBuildings() {
        return buildings;
    }

    public String getPhaseCode() {
        return phaseCode;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isSelect() {
        return select;
    }

    public static class Building implements Serializable {

        private String buildingCode;

        private String buildingName;

        /**
         * Units under this building; null until setUnits is called.
         */
        private List<UnitInfo> units;

        private boolean select;

        public void setBuildingCode(String buildingCode) {
            this.buildingCode = buildingCode;
        }

        public void setBuildingName(String buildingName) {
            this.buildingName = buildingName;
        }

        public void setUnits(List<UnitInfo> units) {
            this.units = units;
        }

        public String getBuildingName() {
            return buildingName;
        }

        public String getBuildingCode() {
            return buildingCode;
        }

        public List<UnitInfo> getUnits() {
            return units;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        public boolean isSelect() {
            return select;
        }

    }

}
