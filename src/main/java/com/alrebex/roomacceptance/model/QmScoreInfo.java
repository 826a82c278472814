/*
 * Maps a scoring category for project checks to the HD_QM_SCORE_INFO table through ORMLite, and
 * gives Gson the JSON name of each stored field through @SerializedName. Each record carries a
 * description, a serial number, two display flags and a tag, plus a list of subject
 * classifications that is held only in memory. toString returns just the description, so UI lists
 * that call toString show that text.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 项目检查分数统计表
 */
@DatabaseTable(tableName = "HD_QM_SCORE_INFO")
public class QmScoreInfo {

    /**
     * String primary key; the same name is used as the table column and as the JSON key.
     */
    @DatabaseField(id = true)
    @SerializedName("id")
    private String id;
    @DatabaseField
    @SerializedName("describe")
    private String describe;
    @DatabaseField
    @SerializedName("ext1")
    private String ext1;
    @DatabaseField
    @SerializedName("ext2")
    private String ext2;
    @DatabaseField
    @SerializedName("ext3")
    private String ext3;
    /**
     * Kept as a raw string; this class does not parse it or check its format.
     */
    @DatabaseField
    @SerializedName("syncTime")
    private String syncTime;
    private transient List<SubjectClassifyInfo> subjectClassifyInfoList;

    /**
     * 序号
     */
    @DatabaseField
    @SerializedName("serialNumber")
    private int serialNumber;

    /**
     * 是否在主页面计算分数
     */
    @DatabaseField
    @SerializedName("isDisplayComplianceRate")
    private boolean isDisplayComplianceRate;

    /**
     * 是否在主页面显示最大扣分项
     */
    @DatabaseField
    @SerializedName("isDisplayDeductionItems")
    private boolean isDisplayDeductionItems;

    /**
     * 标识扣分项
     */
    @DatabaseField
    @SerializedName("tag")
    private String tag;

    /**
     * ORMLite and Gson need a no-argument constructor to build instances while reading rows or
     * JSON.
     */
    public QmScoreInfo() {
    }

    /**
     * Leaves ext1, ext2, ext3, syncTime and the subject list null.
     */
    public QmScoreInfo(String id, String describe, int serialNumber, boolean isDisplayComplianceRate,
                       boolean isDisplayDeductionItems, String tag) {
        this.id = id;
        this.describe = describe;
        this.serialNumber = serialNumber;
        this.isDisplayComplianceRate = isDisplayComplianceRate;
        this.isDisplayDeductionItems = isDisplayDeductionItems;
        this.tag = tag;
    }

    public List<SubjectClassifyInfo> getSubjectClassifyInfoList() {
        return subjectClassifyInfoList;
    }

    public void setSubjectClassifyInfoList(List<SubjectClassifyInfo> subjectClassifyInfoList) {
        this.subjectClassifyInfoList = subjectClassifyInfoList;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getSyncTime() {
        return syncTime;
    }

    public void setSyncTime(String syncTime) {
        this.syncTime = syncTime;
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

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(int serialNumber) {
        this.serialNumber = serialNumber;
    }

    public boolean isDisplayComplianceRate() {
        return isDisplayComplianceRate;
    }

    /**
     * The setter names drop the "is" prefix that the field names carry.
     */
    public void setDisplayComplianceRate(boolean displayComplianceRate) {
        isDisplayComplianceRate = displayComplianceRate;
    }

    public boolean isDisplayDeductionItems() {
        return isDisplayDeductionItems;
    }

    public void setDisplayDeductionItems(boolean displayDeductionItems) {
        isDisplayDeductionItems = displayDeductionItems;
    }

    @Override
    public String toString() {
        // Returns only describe, so an instance with no description prints as null.
        return describe;
    }
}
