/*
 * Holds the result of a problem upload or sync: a return value, failure and status messages, a
 * sync date string, and lists of updated details, headers and version data. It also records review
 * details whose update failed, and setting that list raises the hasUpdateFail flag.
 */
package com.alrebex.roomacceptance.model;

import java.util.List;

public class QmSgptProblemUploadReturn {
	/**
	 * retVal, failMessage, syncDateStr, status and synmeggage are protected, so subclasses and
	 * classes in the same package can use them directly.
	 */
	protected int retVal;
	protected  String failMessage;
	protected String syncDateStr;
	// 同步状态
	protected String status;
	protected String synmeggage;
	private List<QmCheckDetail> detailList;
	private List<QmCheckHeader> headerList;
	// 更新后的版本数据
	private List<QmSgptProblemVersionData> afterVersion = null;

	/**
	 * Starts false and turns true when setUpdateFailData is called.
	 */
	private boolean hasUpdateFail = false;//  某项检查单-整改单更新失败
	/**
	 * Null until setUpdateFailData is called.
	 */
	private List<QmReViewDetail> updateFailData = null;//  更新失败的数据

	public List<QmCheckDetail> getDetailList() {
		return detailList;
	}
	public void setDetailList(List<QmCheckDetail> detailList) {
		this.detailList = detailList;
	}
	public List<QmCheckHeader> getHeaderList() {
		return headerList;
	}
	public void setHeaderList(List<QmCheckHeader> headerList) {
		this.headerList = headerList;
	}

	public void setHasUpdateFail(boolean hasUpdateFail) {
		this.hasUpdateFail = hasUpdateFail;
	}

	public int getRetVal() {
		return retVal;
	}
	public void setRetVal(int retVal) {
		this.retVal = retVal;
	}
	public String getFailMessage() {
		return failMessage;
	}
	public void setFailMessage(String failMessage) {
		this.failMessage = failMessage;
	}
	public String getSyncDateStr() {
		return syncDateStr;
	}
	public void setSyncDateStr(String syncDateStr) {
		this.syncDateStr = syncDateStr;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getSynmeggage() {
		return synmeggage;
	}
	public void setSynmeggage(String synmeggage) {
		this.synmeggage = synmeggage;
	}

	public boolean isHasUpdateFail() {
		return hasUpdateFail;
	}

	public List<QmReViewDetail> getUpdateFailData() {
		return updateFailData;
	}

	/**
	 * Sets hasUpdateFail to true even when the list passed in is null or empty; a later
	 * setHasUpdateFail(false) clears the flag but keeps the list.
	 */
	public void setUpdateFailData(List<QmReViewDetail> updateFailData) {
		this.updateFailData = updateFailData;
		this.hasUpdateFail = true;
	}

	public List<QmSgptProblemVersionData> getAfterVersion() {
		return afterVersion;
	}

	public void setAfterVersion(List<QmSgptProblemVersionData> afterVersion) {
		this.afterVersion = afterVersion;
	}
}
