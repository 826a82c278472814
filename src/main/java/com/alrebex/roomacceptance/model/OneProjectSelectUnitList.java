/*
 * ORMLite row that names one selected unit by four codes: project, phase, ban and unit. Each code
 * has its own setter and getter, and the setters are independent, so nothing keeps the four codes
 * consistent with each other. The row key _id is generated on insert and cannot be reached through
 * this class.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

@DatabaseTable(tableName = "hd_rc_ONE_PROJECT_SELECT_UNIT_LIST")
public class OneProjectSelectUnitList implements Serializable {

    private static final long serialVersionUID = 1L;

    @DatabaseField(generatedId = true)
    private long _id;

    @DatabaseField
    private String bancode;

    @DatabaseField
    private String projectcode;

    @DatabaseField
    private String unitcode;

    @DatabaseField
    private String phasescode;

    public void setBancode(String bancode) {
        this.bancode = bancode;
    }

    public void setProjectcode(String projectcode) {
        this.projectcode = projectcode;
    }

    public void setUnitcode(String unitcode) {
        this.unitcode = unitcode;
    }

    public String getProjectcode() {
        return projectcode;
    }

    public String getPhasescode() {
        return phasescode;
    }

    public String getBancode() {
        return bancode;
    }

    public String getUnitcode() {
        return unitcode;
    }

    public void setPhasescode(String phasescode) {
        this.phasescode = phasescode;
    }

}
