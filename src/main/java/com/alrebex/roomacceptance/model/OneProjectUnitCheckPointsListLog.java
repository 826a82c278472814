/*
 * Holds one logged check result for a unit as a row of the ORMLite table named below, keyed by
 * problemcode. The row carries the project, unit, check item, room, position, result,
 * rectification and date values, all stored as strings. Callers fill it through the setters and
 * pass it to an ORMLite DAO. The table mapping comes from the @DatabaseField annotations, not from
 * the accessors. The selection flag and the image list have no annotation, so they stay on the
 * object in memory and are never written to the table.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

//分户检查结果log表
@DatabaseTable(tableName = "hd_rc__ZL_ONE_PROJECT_UNITCHECKPOINTSLIST_LOG")
public class OneProjectUnitCheckPointsListLog implements Serializable {

    /**
     * Most string columns start as the empty string. A row built without calling a setter
     * therefore stores an empty value rather than NULL, and the getters return null only after a
     * setter has been passed null.
     */
    @DatabaseField
    private String projectcode = "";  // ：(项目编码)

    //内部编号
    @DatabaseField
    private String serialNumber;

    /**
     * problemcode is the primary key (id = true). ORMLite uses it for queryForId, update and
     * delete, so a second log with the same problemcode cannot be inserted as a separate row. Set
     * the key before storing the object.
     */
    @DatabaseField(id = true)
    private String problemcode = "";  // ：(问题点编码)
    /**
     * A second problem number kept beside problemcode. It is an ordinary column and carries no
     * uniqueness rule.
     */
    @DatabaseField
    private String sap_problemcode = "";  //sap问题点号

    @DatabaseField
    private String unitcode = "";  // ：(分层的编码)

    @DatabaseField
    private String checkprojectcode = "";  // ：(检查项目编码)

    @DatabaseField
    private String plantaskcode = "";  //：(检查项目下面的"检查点")

    @DatabaseField
    private String room_num = "";//房间号

    @DatabaseField
    private String check_position = "";  // ：(检查部位)

    @DatabaseField
    private String check_result = "";  // ：(检查结果)

    /**
     * whether_standard and whether_rectify are stored as text, not as booleans, so any check on
     * them compares string values.
     */
    @DatabaseField
    private String whether_standard = "";  // 是否达标

    @DatabaseField
    private String whether_rectify = "";  // ：(是否需整改)

    /**
     * Both finish dates are plain strings that ORMLite does not parse. Their format is whatever
     * the caller writes, and sorting by them is textual.
     */
    @DatabaseField
    private String plan_finishtime = "";  // plan_finishtime：(计划完成日期)

    @DatabaseField
    private String actual_finishtime = "";  // ：(实际完成日期)

    // 检查状态
    @DatabaseField
    private String status = "";
    @DatabaseField
    private String edituser = "";

    @DatabaseField
    private String remarks = "";
    @DatabaseField
    private String synctime = "";
    /**
     * Unlike the other string columns, serialNumber has no initializer. This returns null until
     * setSerialNumber is called or a loaded row supplies a value.
     */
    public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	// 是否选中
    private boolean isSelect = false;

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    /**
     * Image list for this log, not mapped to a column. It is null until setImags is called, and it
     * stays null on objects ORMLite loads, so callers must check for null before iterating.
     */
    private List<ImageInfo> imags;


    public List<ImageInfo> getImags() {
        return imags;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show through
     * getImags.
     */
    public void setImags(List<ImageInfo> imags) {
        this.imags = imags;
    }

    public String getProjectcode() {
        return projectcode;
    }

    public void setProjectcode(String projectcode) {
        this.projectcode = projectcode;
    }

    public String getProblemcode() {
        return problemcode;
    }

    public void setProblemcode(String problemcode) {
        this.problemcode = problemcode;
    }

    public String getSap_problemcode() {
        return sap_problemcode;
    }

    public void setSap_problemcode(String sap_problemcode) {
        this.sap_problemcode = sap_problemcode;
    }

    public String getUnitcode() {
        return unitcode;
    }

    public void setUnitcode(String unitcode) {
        this.unitcode = unitcode;
    }

    public String getCheckprojectcode() {
        return checkprojectcode;
    }

    public void setCheckprojectcode(String checkprojectcode) {
        this.checkprojectcode = checkprojectcode;
    }

    public String getPlantaskcode() {
        return plantaskcode;
    }

    public void setPlantaskcode(String plantaskcode) {
        this.plantaskcode = plantaskcode;
    }

    public String getRoom_num() {
        return room_num;
    }

    public void setRoom_num(String room_num) {
        this.room_num = room_num;
    }

    public String getCheck_position() {
        return check_position;
    }

    public void setCheck_position(String check_position) {
        this.check_position = check_position;
    }

    public String getCheck_result() {
        return check_result;
    }

    public void setCheck_result(String check_result) {
        this.check_result = check_result;
    }

    public String getWhether_standard() {
        return whether_standard;
    }

    public void setWhether_standard(String whether_standard) {
        this.whether_standard = whether_standard;
    }

    public String getWhether_rectify() {
        return whether_rectify;
    }

    public void setWhether_rectify(String whether_rectify) {
        this.whether_rectify = whether_rectify;
    }

    public String getPlan_finishtime() {
        return plan_finishtime;
    }

    public void setPlan_finishtime(String plan_finishtime) {
        this.plan_finishtime = plan_finishtime;
    }

    public String getActual_finishtime() {
        return actual_finishtime;
    }

    public void setActual_finishtime(String actual_finishtime) {
        this.actual_finishtime = actual_finishtime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getEdituser() {
        return edituser;
    }

    public void setEdituser(String edituser) {
        this.edituser = edituser;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getSynctime() {
        return synctime;
    }

    public void setSynctime(String synctime) {
        this.synctime = synctime;
    }

    public String getUpdatedate() {
        return updatedate;
    }

    public void setUpdatedate(String updatedate) {
        this.updatedate = updatedate;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public String getExt1() {
        return ext1;
    }

    public void setExt1(String ext1) {
        this.ext1 = ext1;
    }

    public String getExt2() {
        return ext2;
    }

    public void setExt2(String ext2) {
        this.ext2 = ext2;
    }

    public String getExt3() {
        return ext3;
    }

    public void setExt3(String ext3) {
        this.ext3 = ext3;
    }

    public String getExt4() {
        return ext4;
    }

    public void setExt4(String ext4) {
        this.ext4 = ext4;
    }

    public String getExt5() {
        return ext5;
    }

    public void setExt5(String ext5) {
        this.ext5 = ext5;
    }

    /**
     * These columns are declared below the accessors that use them. ORMLite maps them exactly like
     * the fields at the top.
     */
    @DatabaseField
    private String updatedate = "";
    @DatabaseField
    private String updatetime = "";

    /**
     * Five spare text columns whose meaning this class does not define. Each defaults to the empty
     * string like the other columns.
     */
    @DatabaseField
    private String ext1 = "";
    @DatabaseField
    private String ext2 = "";
    @DatabaseField
    private String ext3 = "";
    @DatabaseField
    private String ext4 = "";
    @DatabaseField
    private String ext5 = "";
}
