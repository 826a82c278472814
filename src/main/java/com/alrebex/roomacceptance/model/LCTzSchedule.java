/*
 * Holds one safety-briefing record as a Serializable bean in which every field, dates included, is
 * a String passed through the getters and setters unchanged. There are no derived values, defaults
 * or checks, so unset fields stay null. Any format rules for dates, ID numbers and phone numbers
 * have to be applied by whatever fills the object.
 */
package com.alrebex.roomacceptance.model;

import java.io.Serializable;

/**
 * 安全交底实体
 */

public class LCTzSchedule implements Serializable{

    /**
     * 创建日期
     */
    private String createdate;
    /**
     * 业务状态
     */
    private String businessStatus;
    /**
     * 平台来源
     */
    private String platform;
    /**
     * 项目代码
     */
    private String projectNo;
    /**
     * 项目名称
     */
    private String projectName;
    /**
     * 表单编号
     */
    private String siteReceiptNo;
    /**
     * 签署人
     */
    private String signer;
    /**
     * 分包商
     */
    private String supplier;
    /**
     * signingDate is kept as text, and no parsing or format check happens here.
     */
    private String signingDate;
    /**
     * 审批通过后返回文件id
     */
    private String fileId;
    /**
     * signingIdCard is stored exactly as given, with no length or checksum validation in this
     * class.
     */
    private String signingIdCard;
    /**
     * 电话
     */
    private String signingIdPhone;

    /**
     * createdate is a plain String like signingDate, so ordering or comparing records by date
     * needs the text parsed first.
     */
    public String getCreatedate() {
        return createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    public String getBusinessStatus() {
        return businessStatus;
    }

    public void setBusinessStatus(String businessStatus) {
        this.businessStatus = businessStatus;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getProjectNo() {
        return projectNo;
    }

    public void setProjectNo(String projectNo) {
        this.projectNo = projectNo;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getSiteReceiptNo() {
        return siteReceiptNo;
    }

    public void setSiteReceiptNo(String siteReceiptNo) {
        this.siteReceiptNo = siteReceiptNo;
    }

    public String getSigner() {
        return signer;
    }

    public void setSigner(String signer) {
        this.signer = signer;
    }

    public String getSupplier() {
        return supplier;
    }

    public void setSupplier(String supplier) {
        this.supplier = supplier;
    }

    public String getSigningDate() {
        return signingDate;
    }

    public void setSigningDate(String signingDate) {
        this.signingDate = signingDate;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getSigningIdCard() {
        return signingIdCard;
    }

    public void setSigningIdCard(String signingIdCard) {
        this.signingIdCard = signingIdCard;
    }

    public String getSigningIdPhone() {
        return signingIdPhone;
    }

    public void setSigningIdPhone(String signingIdPhone) {
        this.signingIdPhone = signingIdPhone;
    }
}
