/*
 * Request body for a manual weekly rectification sync. The caller fills in the user, project,
 * stage, network type, SIM number and app version, and attaches lists of check headers, details,
 * photos, review details and QmCheckGlld records. The same object also has settable outcome fields
 * (errorMsg, exception, isPhotoUploadSuccess), so a result can be recorded on the object that was
 * sent. It inherits any common request fields from the result-package WSParam. Every field
 * declared here starts null except photoFlag.
 */
package com.alrebex.roomacceptance.model;

import java.util.List;

/**
 * PDA首页，周整改手动同步请求参数Bean
 */

public class WeekUploadParam extends com.alrebex.roomacceptance.result.WSParam {

    /**
     * 用户编码
     */
    private String userCode;
    /**
     * 项目id
     */
    private String projectCode;
    /**
     * 阶段（质量复查，期房交验，精装交验）
     */
    private String qmZfl;
    /**
     * 是否有照片上传，0没有上传照片，1上传照片
     */
    private String photoFlag="0";
    /**
     *  获取手机的网络状态WIFI==01GPRS==10
     */
    private String networkType;

    /**
     * 上传的Ver版本号
     */
    private String uploadVerId;

    /**
     * The list fields have no default and stay null until set, so any code that serializes or
     * iterates them must handle null as well as empty lists.
     */
    private List<QmCheckHeader> qmCheckHeaderList;

    private List<QmCheckDetail> qmCheckDetailList;

    private List<QmCheckPhoto> qmCheckPhotoList;

    /**
     * The element type is QmReViewDetail, and the accessors use the Fc name, getQmFcDetailList and
     * setQmFcDetailList.
     */
    private List<QmReViewDetail> qmFcDetailList;

    private List<QmCheckGlld> qmCheckGlldList;

    private String simNo;

    private String appVersionNo;

    /**
     * errorMsg and exception are not part of what is uploaded; their setters let a failure be
     * stored on the same object.
     */
    private String errorMsg;

    private Exception exception;


    public String getCommonParam() {
        return commonParam;
    }

    public void setCommonParam(String commonParam) {
        this.commonParam = commonParam;
    }

    /**
     * Free-form string with no default; nothing in this class parses or checks it.
     */
    private String commonParam;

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

    /**
     * photoFlag starts as "0" (no photos) and should be set to "1" when photos are attached, per
     * the field note; nothing here checks it against qmCheckPhotoList.
     */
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

    public List<QmCheckPhoto> getQmCheckPhotoList() {
        return qmCheckPhotoList;
    }

    public List<QmReViewDetail> getQmFcDetailList() {
        return qmFcDetailList;
    }

    public void setQmFcDetailList(List<QmReViewDetail> qmFcDetailList) {
        this.qmFcDetailList = qmFcDetailList;
    }

    public void setQmCheckPhotoList(List<QmCheckPhoto> qmCheckPhotoList) {
        this.qmCheckPhotoList = qmCheckPhotoList;
    }

    /**
     * A further outcome field, kept as a string rather than a boolean and starting null; this
     * class doesn't fix which values it may hold.
     */
    private String isPhotoUploadSuccess;

    public String getIsPhotoUploadSuccess() {
        return isPhotoUploadSuccess;
    }

    public void setIsPhotoUploadSuccess(String isPhotoUploadSuccess) {
        this.isPhotoUploadSuccess = isPhotoUploadSuccess;
    }

    public List<QmCheckGlld> getQmCheckGlldList() {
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

}
