/*
 * Holds one certificate record for display: ids and names for the business system, project,
 * building summary and licence, a status string, dates and a thumbnail path. isPic and select are
 * flags for the view, and mZzZpsBase links the record to a ZzZpsBase object. The class has only
 * getters and setters with no checks, so any reference field can be null and the booleans start
 * false.
 */
package com.alrebex.roomacceptance.ui.development.model;

import com.alrebex.roomacceptance.model.ZzZpsBase;

public class CertModel { 
	
	private String sysuuidC; // 业务系统ID

	private String zzlxhz; // 证件类型汇总

	private String zprojNo; // 项目ID	

	private String zprojName; // 项目名称

	private String zmansionNames; // 楼栋汇总

	private String licenceId; // 证件ID
	
	/**
	 * Kept as the raw status string, not as a CertStatus value, so callers convert it themselves.
	 */
	private String status; // 状态
	
	private String licenceName; // 证件名称
	
	/**
	 * Both dates are plain strings; no format is checked here.
	 */
	private String createDate; // 创建日期
	
	private String changedDate; // 变更日期

	private String attachPath; // 证件缩略图路径
	
	/**
	 * Accessors follow the boolean style isPic/setPic.
	 */
	private boolean isPic;
	
	/**
	 * Selection flag for the list view; false until set.
	 */
	private boolean select;

	/**
	 * Read and written through getZzZpsBase/setZzZpsBase, without the m prefix.
	 */
	private ZzZpsBase mZzZpsBase;

	public String getSysuuidC() {
		return sysuuidC;
	}

	public void setSysuuidC(String sysuuidC) {
		this.sysuuidC = sysuuidC;
	}

	public String getZzlxhz() {
		return zzlxhz;
	}

	public void setZzlxhz(String zzlxhz) {
		this.zzlxhz = zzlxhz;
	}

	public String getZprojNo() {
		return zprojNo;
	}

	public void setZprojNo(String zprojNo) {
		this.zprojNo = zprojNo;
	}

	public String getZprojName() {
		return zprojName;
	}

	public void setZprojName(String zprojName) {
		this.zprojName = zprojName;
	}

	public String getZmansionNames() {
		return zmansionNames;
	}

	public void setZmansionNames(String zmansionNames) {
		this.zmansionNames = zmansionNames;
	}

	public String getLicenceId() {
		return licenceId;
	}

	public void setLicenceId(String licenceId) {
		this.licenceId = licenceId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getLicenceName() {
		return licenceName;
	}

	public void setLicenceName(String licenceName) {
		this.licenceName = licenceName;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getChangedDate() {
		return changedDate;
	}

	public void setChangedDate(String changedDate) {
		this.changedDate = changedDate;
	}

	public String getAttachPath() {
		return attachPath;
	}

	public void setAttachPath(String attachPath) {
		this.attachPath = attachPath;
	}

	public ZzZpsBase getZzZpsBase() {
		return mZzZpsBase;
	}

	public void setZzZpsBase(ZzZpsBase mZzZpsBase) {
		this.mZzZpsBase = mZzZpsBase;
	}

	public boolean isPic() {
		return isPic;
	}

	public void setPic(boolean isPic) {
		this.isPic = isPic;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
