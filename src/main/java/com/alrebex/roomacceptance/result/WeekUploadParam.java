/*
 * Upload request that bundles check headers, details, glld rows, photos and review details with
 * project, user, zfl and device fields. Fields marked @Expose are the ones a Gson instance
 * honouring @Expose will write. errorMsg, exception, dataList, isPhotoUploadSuccess and ext1 carry
 * no @Expose and stay local to the object. Three list getters create an empty list on first call,
 * while the header and detail lists can still return null.
 */
package com.alrebex.roomacceptance.result;

import com.alrebex.roomacceptance.model.QmCheckDetail;
import com.alrebex.roomacceptance.model.QmCheckGlld;
import com.alrebex.roomacceptance.model.QmCheckHeader;
import com.alrebex.roomacceptance.model.QmCheckPhoto;
import com.alrebex.roomacceptance.model.QmReViewDetail;
import com.alrebex.roomacceptance.model.QmSgptProblemUploadData;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class WeekUploadParam extends WSParam{

	@Expose
	private String projectCode;
	@Expose
	private String userCode;
	@Expose
	private String qmZfl;
	/**
	 * Defaults to the string "0" rather than null, so an upload that never calls setPhotoFlag
	 * still sends a value.
	 */
	@Expose
	private String photoFlag = "0";
	private String errorMsg;
	private Exception exception;

	@Expose
	private List<QmCheckHeader> qmCheckHeaderList;
	@Expose
	private List<QmCheckDetail> qmCheckDetailList;
	@Expose
	private List<QmCheckGlld> qmCheckGlldList;
	@Expose
	private List<QmCheckPhoto> qmCheckPhotoList;
	@Expose
	private List<QmReViewDetail> qmFcDetailList;

	@Expose
	private String uploadVerId;
	@Expose
	private String networkType;
	@Expose
	private String simNo;
	@Expose
	private String appVersionNo;

	@Expose
	private String commonParam;
	private List<QmSgptProblemUploadData> dataList;
	private String isPhotoUploadSuccess;
	//扩展字段
	private String ext1;

	public List<QmSgptProblemUploadData> getDataList() {
		return dataList;
	}

	public void setDataList(List<QmSgptProblemUploadData> dataList) {
		this.dataList = dataList;
	}

	public String getCommonParam() {
		return commonParam;
	}

	public void setCommonParam(String commonParam) {
		this.commonParam = commonParam;
	}

	public Exception getException() {
		return exception;
	}

	public void setException(Exception exception) {
		this.exception = exception;
	}

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public String getProjectCode() {
		return projectCode;
	}

	public void setProjectCode(String projectCode) {
		this.projectCode = projectCode;
	}

	public String getQmZfl() {
		return qmZfl;
	}

	public void setQmZfl(String qmZfl) {
		this.qmZfl = qmZfl;
	}

	public String getPhotoFlag() {
		return photoFlag;
	}

	public void setPhotoFlag(String photoFlag) {
		this.photoFlag = photoFlag;
	}

	public String getNetworkType() {
		return networkType;
	}

	public void setNetworkType(String networkType) {
		this.networkType = networkType;
	}

	public String getUploadVerId() {
		return uploadVerId;
	}

	public void setUploadVerId(String uploadVerId) {
		this.uploadVerId = uploadVerId;
	}

	/**
	 * Unlike the photo, glld and review-detail getters, this returns null when no list has been
	 * set.
	 */
	public List<QmCheckHeader> getQmCheckHeaderList() {
		return qmCheckHeaderList;
	}

	public void setQmCheckHeaderList(List<QmCheckHeader> qmCheckHeaderList) {
		this.qmCheckHeaderList = qmCheckHeaderList;
	}

	public List<QmCheckDetail> getQmCheckDetailList() {
		return qmCheckDetailList;
	}

	public void setQmCheckDetailList(List<QmCheckDetail> qmCheckDetailList) {
		this.qmCheckDetailList = qmCheckDetailList;
	}

	/**
	 * Lazily creates and keeps an empty ArrayList, so callers can add photos directly; the list is
	 * then non-null and will be serialized as an empty array.
	 */
	public List<QmCheckPhoto> getQmCheckPhotoList() {
		if (qmCheckPhotoList == null) {
			qmCheckPhotoList = new ArrayList<>();
		}
		return qmCheckPhotoList;
	}

	/**
	 * Same lazy creation as getQmCheckPhotoList; the first call with a null field replaces it with
	 * an empty ArrayList.
	 */
	public List<QmReViewDetail> getQmFcDetailList() {
		if (qmFcDetailList == null) {
			qmFcDetailList = new ArrayList<>();
		}
		return qmFcDetailList;
	}

	public void setQmFcDetailList(List<QmReViewDetail> qmFcDetailList) {
		this.qmFcDetailList = qmFcDetailList;
	}

	public void setQmCheckPhotoList(List<QmCheckPhoto> qmCheckPhotoList) {
		this.qmCheckPhotoList = qmCheckPhotoList;
	}

	public String getIsPhotoUploadSuccess() {
		return isPhotoUploadSuccess;
	}

	public void setIsPhotoUploadSuccess(String isPhotoUploadSuccess) {
		this.isPhotoUploadSuccess = isPhotoUploadSuccess;
	}

	/**
	 * Lazily creates an empty ArrayList the first time it is called, so callers can add to the
	 * result without a null check.
	 */
	public List<QmCheckGlld> getQmCheckGlldList() {
		if (qmCheckGlldList == null) {
			qmCheckGlldList = new ArrayList<>();
		}
		return qmCheckGlldList;
	}

	public void setQmCheckGlldList(List<QmCheckGlld> qmCheckGlldList) {
		this.qmCheckGlldList = qmCheckGlldList;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public String getSimNo() {
		return simNo;
	}

	public void setSimNo(String simNo) {
		this.simNo = simNo;
	}

	public String getAppVersionNo() {
		return appVersionNo;
	}

	public void setAppVersionNo(String appVersionNo) {
		this.appVersionNo = appVersionNo;
	}

	public String getExt1() {
		return ext1;
	}

	public void setExt1(String ext1) {
		this.ext1 = ext1;
	}
}
