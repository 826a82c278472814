/*
 * ORMLite row recording one check of a unit: plan task, unit and project codes, the check date,
 * the construction unit's code and description, the editor, update date and time, status, score,
 * remarks, a serial number and five ext columns. Every column except the generated _id has a
 * setter and none has a getter, so this class only writes values and offers no way to read them
 * back. All values are text, including the dates, the times and the score.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

@DatabaseTable(tableName = "hd_rc_ONE_PROJECT_UNIT_CHECK_LIST_LOG")
public class OneProjectUnitCheckListLog implements Serializable {

    private static final long serialVersionUID = 1L;

    @DatabaseField(generatedId = true)
    private long _id;

    @DatabaseField
    private String plantaskcode;

    @DatabaseField
    private String remarks;

    @DatabaseField
    private String unitcode;

    /**
     * Held as text like updatedate and updatetime; no format is enforced here, so callers must
     * write one consistent format themselves.
     */
    @DatabaseField
    private String check_date;

    @DatabaseField
    private String checkprojectcode;

    /**
     * Code and description are separate columns; setting one leaves the other unchanged.
     */
    @DatabaseField
    private String construction_unitcode;

    @DatabaseField
    private String construction_unitdesc;

    @DatabaseField
    private String edituser;

    @DatabaseField
    private String projectcode;

    @DatabaseField
    private String updatedate;

    @DatabaseField
    private String updatetime;

    @DatabaseField
    private String status;

    /**
     * A string, not a number; nothing here parses it or checks its range.
     */
    @DatabaseField
    private String score;

    /**
     * ext1 to ext5 are plain text columns to which this class gives no meaning.
     */
    @DatabaseField
    private String ext1;

    @DatabaseField
    private String ext2;

    @DatabaseField
    private String ext3;

    @DatabaseField
    private String ext4;

    @DatabaseField
    private String ext5;

    @DatabaseField
    private String serialNumber;

    public void setPlantaskcode(String plantaskcode) {
        this.plantaskcode = plantaskcode;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setUnitcode(String unitcode) {
        this.unitcode = unitcode;
    }

    public void setCheck_date(String check_date) {
        this.check_date = check_date;
    }

    public void setCheckprojectcode(String checkprojectcode) {
        this.checkprojectcode = checkprojectcode;
    }

    public void setConstruction_unitcode(String construction_unitcode) {
        this.construction_unitcode = construction_unitcode;
    }

    public void setConstruction_unitdesc(String construction_unitdesc) {
        this.construction_unitdesc = construction_unitdesc;
    }

    public void setEdituser(String edituser) {
        this.edituser = edituser;
    }

    public void setProjectcode(String projectcode) {
        this.projectcode = projectcode;
    }

    public void setUpdatedate(String updatedate) {
        this.updatedate = updatedate;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setExt1(String ext1) {
        this.ext1 = ext1;
    }

    public void setExt2(String ext2) {
        this.ext2 = ext2;
    }

    public void setExt3(String ext3) {
        this.ext3 = ext3;
    }

    public void setExt4(String ext4) {
        this.ext4 = ext4;
    }

    public void setExt5(String ext5) {
        this.ext5 = ext5;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

}
