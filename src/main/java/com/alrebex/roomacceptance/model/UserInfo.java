/*
 * Holds one user account as plain string fields with getters and setters, mapped by ORMLite to the
 * table hd_rc_QG_USER_INFO and Serializable for Java object serialization. Only id carries
 * @DatabaseField, and ORMLite builds columns from annotated fields, so the other properties exist
 * only in memory unless they are annotated too. Every date, mark and time is kept as a raw string,
 * and no setter checks or converts its input.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 用户信息
 * 表hd_rc_QG_USER_INFO
 */
@DatabaseTable(tableName = "hd_rc_QG_USER_INFO")
public class UserInfo implements Serializable {
    /**
     * id = true makes id a primary key that the caller supplies rather than a generated one. It
     * must be set before the object is created in the table, and a second object with the same id
     * addresses the same row.
     */
    @DatabaseField(id = true)
    private String id;       // id
    /**
     * Separate from id: the class never copies one into the other.
     */
    private String ueserId;  // 用户id
    private String userName;   // 用户名
    private String userPassword; // 用户密码
    private String contact;  // 联系方式
    private String companyEncoding; // 公司区域代码
    private String companyDescribe; // 公司区域描述
    private String department; //所属部门
    /**
     * The validity dates are strings; nothing here compares them or checks that the start comes
     * before the end.
     */
    private String validstartDate; //有效开始日期
    private String validendingDate; //有效结束日期
    private String creationDate;    // 创建日期
    /**
     * lockmark and removemark are free strings; the class does not interpret their values or act
     * on them.
     */
    private String lockmark;    // 锁定标记
    private String removemark;    // 删除标记
    private String condition;
    /**
     * Stored as given; no time format is enforced.
     */
    private String synctime;  // 同步时间
    /**
     * ext1 to ext4 are spare string slots with no meaning assigned in this class.
     */
    private String ext1;    // 追加字段1
    private String ext2;    // 追加字段2
    private String ext3;    // 追加字段3
    private String ext4;    // 追加字段4

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUeserId() {
        return ueserId;
    }

    public void setUeserId(String ueserId) {
        this.ueserId = ueserId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getCompanyEncoding() {
        return companyEncoding;
    }

    public void setCompanyEncoding(String companyEncoding) {
        this.companyEncoding = companyEncoding;
    }

    public String getCompanyDescribe() {
        return companyDescribe;
    }

    public void setCompanyDescribe(String companyDescribe) {
        this.companyDescribe = companyDescribe;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getValidstartDate() {
        return validstartDate;
    }

    public void setValidstartDate(String validstartDate) {
        this.validstartDate = validstartDate;
    }

    public String getValidendingDate() {
        return validendingDate;
    }

    public void setValidendingDate(String validendingDate) {
        this.validendingDate = validendingDate;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public String getLockmark() {
        return lockmark;
    }

    public void setLockmark(String lockmark) {
        this.lockmark = lockmark;
    }

    public String getRemovemark() {
        return removemark;
    }

    public void setRemovemark(String removemark) {
        this.removemark = removemark;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public String getSynctime() {
        return synctime;
    }

    public void setSynctime(String synctime) {
        this.synctime = synctime;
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
}
