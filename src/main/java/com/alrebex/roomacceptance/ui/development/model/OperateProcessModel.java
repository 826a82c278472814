/*
 * Bundles what an operation on one certificate needs: the reason for sending it back, project id,
 * certificate system id and type summary. The last three use the same field names as CertModel, so
 * values can be copied across one to one.
 */
package com.alrebex.roomacceptance.ui.development.model;

public class OperateProcessModel {

	private String reason; // 退回原因
	
	private String zprojNo; // 项目ID
	
	private String sysuuidC; // 证件系统ID
	
	private String zzlxhz; // 证件类型汇总

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getZprojNo() {
		return zprojNo;
	}

	public void setZprojNo(String zprojNo) {
		this.zprojNo = zprojNo;
	}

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
}
