/*
 * Describes one row of a project's important-recheck log as a plain data holder that ORMLite
 * stores in a local table and Gson maps to and from JSON. Each persisted field carries
 * @DatabaseField, and most also carry @SerializedName so the JSON key can differ from the Java
 * name; fields without it use their Java name as the key. The only logic is direct getters and
 * setters, so no value is checked, trimmed or converted on the way in or out. Dates, times, flags
 * and codes are all held as strings exactly as received.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * ORMLite creates and queries the table under this name, so renaming the class does not move the
 * data, but changing this string points the class at a different table.
 */
@DatabaseTable(tableName = "hd_rc__ZL_PROJECT_IMPORTANT_RECHECK_INFO_LOG")
public class ProjectImportantRecheckInfoLog implements Serializable {

	@DatabaseField(generatedId = true)
	private long id;
	@DatabaseField
	@SerializedName("zdlid")
	private String zdlid;
	
	@DatabaseField
	@SerializedName("problemcode")
	private String problemcode;
	
	@DatabaseField
	@SerializedName("sap_problemcode")
	private String sap_problemcode;
	
	@DatabaseField
	@SerializedName("projectcode")
	private String projectcode;
	
	@DatabaseField
	@SerializedName("projectproblem")
	private String projectproblem;
	
	/**
	 * Held as text like every other date or time here, so comparing or sorting these fields orders
	 * them character by character, not by calendar value.
	 */
	@DatabaseField
	@SerializedName("rectify_plantime")
	private String rectify_plantime;
	
	@DatabaseField
	@SerializedName("rectify_measures")
	private String rectify_measures;
	
	@DatabaseField
	@SerializedName("check_condition")
	private String check_condition;
	
	@DatabaseField
	@SerializedName("status")
	private String status;
	
	/**
	 * Stored in the column synctime but read and written in JSON under the key DB_PREFIX_BG_ZL, so
	 * a payload must use that key for this value to be filled; a JSON key named synctime is not
	 * mapped here.
	 */
	@DatabaseField
	@SerializedName("DB_PREFIX_BG_ZL")
	private String synctime;
	
	@DatabaseField
	@SerializedName("createdate")
	private String createdate;
	
	@DatabaseField
	@SerializedName("createtime")
	private String createtime;
	
	@DatabaseField
	@SerializedName("updatedate")
	private String updatedate;
	
	@DatabaseField
	@SerializedName("updatetime")
	private String updatetime;
	
	@DatabaseField
	@SerializedName("checkdate")
	private String checkdate;
	
	@DatabaseField
	@SerializedName("whether_finish")
	private String whether_finish;
	
	@DatabaseField
	@SerializedName("edituser")
	private String edituser;
	
	@DatabaseField
	@SerializedName("createuser")
	private String createuser;
	
	@DatabaseField
	@SerializedName("whether_submit")
	private String whether_submit;
	
	@DatabaseField
	@SerializedName("construction_unitcode")
	private String construction_unitcode;
	
	@DatabaseField
	@SerializedName("construction_unitdesc")
	private String construction_unitdesc;
	
	/**
	 * JSON uses the camel-case key importantCode while the column keeps the field name
	 * important_code.
	 */
	@DatabaseField
	@SerializedName("importantCode")
	private String important_code;
	
	/**
	 * The six extension fields ext1 to ext6 carry no meaning fixed by this class; each is stored
	 * and serialized under its own name like any other string.
	 */
	@DatabaseField
	@SerializedName("ext1")
	private String ext1;
	
	@DatabaseField
	@SerializedName("ext2")
	private String ext2;
	
	@DatabaseField
	@SerializedName("ext3")
	private String ext3;

	@DatabaseField
	@SerializedName("ext4")
	private String ext4;
	
	@DatabaseField
	@SerializedName("ext5")
	private String ext5;
	
	@DatabaseField
	@SerializedName("ext6")
	private String ext6;
	
	@DatabaseField
	private String zapptimes;
	
	@DatabaseField
	private String catid;
	
	@DatabaseField
	private String serialNumber;

	@DatabaseField
	private String currentState;

	/**
	 * Not a column, so the flag is lost when the row is saved and reloaded and starts false on a
	 * freshly queried object; Gson still includes it because it is not transient.
	 */
	private boolean isSelected;

	public String getCatid() {
		return catid;
	}

	public void setCatid(String catid) {
		this.catid = catid;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getZapptimes() {
		return zapptimes;
	}

	public void setZapptimes(String zapptimes) {
		this.zapptimes = zapptimes;
	}

	public String getZdlid() {
		return zdlid;
	}

	public void setZdlid(String zdlid) {
		this.zdlid = zdlid;
	}

	public String getCurrentState() {
		return currentState;
	}

	public void setCurrentState(String currentState) {
		this.currentState = currentState;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public long getId() {
		return id;
	}

	/**
	 * Changing the id of a loaded object makes a later ORMLite update or delete by id target the
	 * row with the new id.
	 */
	public void setId(long id) {
		this.id = id;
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

	public String getProjectcode() {
		return projectcode;
	}

	public void setProjectcode(String projectcode) {
		this.projectcode = projectcode;
	}

	public String getProjectproblem() {
		return projectproblem;
	}

	public void setProjectproblem(String projectproblem) {
		this.projectproblem = projectproblem;
	}

	public String getRectify_plantime() {
		return rectify_plantime;
	}

	public void setRectify_plantime(String rectify_plantime) {
		this.rectify_plantime = rectify_plantime;
	}

	public String getRectify_measures() {
		return rectify_measures;
	}

	public void setRectify_measures(String rectify_measures) {
		this.rectify_measures = rectify_measures;
	}

	public String getCheck_condition() {
		return check_condition;
	}

	public void setCheck_condition(String check_condition) {
		this.check_condition = check_condition;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getSynctime() {
		return synctime;
	}

	public void setSynctime(String synctime) {
		this.synctime = synctime;
	}

	public String getCreatedate() {
		return createdate;
	}

	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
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

	public String getCheckdate() {
		return checkdate;
	}

	public void setCheckdate(String checkdate) {
		this.checkdate = checkdate;
	}

	public String getWhether_finish() {
		return whether_finish;
	}

	public void setWhether_finish(String whether_finish) {
		this.whether_finish = whether_finish;
	}

	public String getEdituser() {
		return edituser;
	}

	public void setEdituser(String edituser) {
		this.edituser = edituser;
	}

	public String getCreateuser() {
		return createuser;
	}

	public void setCreateuser(String createuser) {
		this.createuser = createuser;
	}

	public String getWhether_submit() {
		return whether_submit;
	}

	public void setWhether_submit(String whether_submit) {
		this.whether_submit = whether_submit;
	}

	public String getConstruction_unitcode() {
		return construction_unitcode;
	}

	public void setConstruction_unitcode(String construction_unitcode) {
		this.construction_unitcode = construction_unitcode;
	}

	public String getConstruction_unitdesc() {
		return construction_unitdesc;
	}

	public void setConstruction_unitdesc(String construction_unitdesc) {
		this.construction_unitdesc = construction_unitdesc;
	}

	public String getImportant_code() {
		return important_code;
	}

	public void setImportant_code(String important_code) {
		this.important_code = important_code;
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

	public String getExt6() {
		return ext6;
	}

	public void setExt6(String ext6) {
		this.ext6 = ext6;
	}

}
