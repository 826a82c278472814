/*
 * Holds the data the server returns after a submission succeeds, as the class comment describes.
 * It carries user and project codes, upload flags and statuses for the room report and room files,
 * an upload date, and two lists of returned images. It is a plain Serializable bean with no logic;
 * flags, statuses and the date are passed through as text without checking.
 */
package com.alrebex.roomacceptance.model;

import java.io.Serializable;
import java.util.List;

/**
 * 说明： [项目格局点][样品间办公区相关信息(开盘)] 提交成功，后台返回数据
 * 
 */
public class IpSubmitSuccessInfo implements Serializable {
	/** 用户编码 */
	private String userCode;
	/**
	 * Project code of the submission; it has no default and is null until set.
	 */
	private String projectCode;
	/** 房间报告 */
	private String isUploadReport;
	/** 房间资料 */
	private String isUploadFile;
	/** 房间报告提交状态 */
	private String uploadReportStatus;
	/** 房间资料提交状态 */
	private String uploadFileStatus;
	/**
	 * Upload date kept as raw text, in whatever format it was set with.
	 */
	private String uploadDate;
	
	/** 开盘项目进度图片集合 */
	private List<IPNewOpenProjectImageReturn> xxjdImageList;
	/** 项目月报图片集合 */
	private List<IPPhotoInfo> monthImageList;
	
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
	public String getIsUploadReport() {
		return isUploadReport;
	}
	public void setIsUploadReport(String isUploadReport) {
		this.isUploadReport = isUploadReport;
	}
	public String getIsUploadFile() {
		return isUploadFile;
	}
	public void setIsUploadFile(String isUploadFile) {
		this.isUploadFile = isUploadFile;
	}
	public String getUploadReportStatus() {
		return uploadReportStatus;
	}
	public void setUploadReportStatus(String uploadReportStatus) {
		this.uploadReportStatus = uploadReportStatus;
	}
	public String getUploadFileStatus() {
		return uploadFileStatus;
	}
	public void setUploadFileStatus(String uploadFileStatus) {
		this.uploadFileStatus = uploadFileStatus;
	}
	public String getUploadDate() {
		return uploadDate;
	}
	public void setUploadDate(String uploadDate) {
		this.uploadDate = uploadDate;
	}
	/**
	 * Java serialization of this object also writes both image lists, so their element types must
	 * be Serializable too, or writing fails with NotSerializableException.
	 */
	public List<IPPhotoInfo> getMonthImageList() {
		return monthImageList;
	}
	public void setMonthImageList(List<IPPhotoInfo> monthImageList) {
		this.monthImageList = monthImageList;
	}
	public List<IPNewOpenProjectImageReturn> getXxjdImageList() {
		return xxjdImageList;
	}
	public void setXxjdImageList(List<IPNewOpenProjectImageReturn> xxjdImageList) {
		this.xxjdImageList = xxjdImageList;
	}
}
