/*
 * Maps one operation record to a row of the ORMLite table hd_rc_IP_MOPERATION_RECORD, placed by
 * phasescode, bancode and unitcode within a company and project, with who operated last and when,
 * and a match flag. Values are written through setters and read back through getters; no field is
 * derived from another.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

@DatabaseTable(tableName = "hd_rc_IP_MOPERATION_RECORD")
public class IPMOperationRecord implements Serializable {

    private static final long serialVersionUID = 1L;

    @DatabaseField(generatedId = true)
    private long id;

    @DatabaseField
    private boolean isMatch;

    @DatabaseField
    private String phasescode;

    @DatabaseField
    private String bancode;

    @DatabaseField
    private String unitcode;

    @DatabaseField
    private boolean match;

    /**
     * Kept as text, so comparing two times by String order is right only when both use the same
     * fixed-width format.
     */
    @DatabaseField
    private String lastOperationTime;

    @DatabaseField
    private String operationUser;

    @DatabaseField
    private String companycode;

    @DatabaseField
    private String projectcode;

    public void setIsMatch(boolean isMatch) {
        this.isMatch = isMatch;
    }

    public void setPhasescode(String phasescode) {
        this.phasescode = phasescode;
    }

    public void setBancode(String bancode) {
        this.bancode = bancode;
    }

    public void setUnitcode(String unitcode) {
        this.unitcode = unitcode;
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

    /**
     * Reads the value stored by setIsMatch; false for a new record.
     */
    public boolean isMatch() {
        return isMatch;
    }

    public String getLastOperationTime() {
        return lastOperationTime;
    }

    public void setLastOperationTime(String lastOperationTime) {
        this.lastOperationTime = lastOperationTime;
    }

    public void setOperationUser(String operationUser) {
        this.operationUser = operationUser;
    }

    public void setCompanycode(String companycode) {
        this.companycode = companycode;
    }

    public void setProjectcode(String projectcode) {
        this.projectcode = projectcode;
    }

}
