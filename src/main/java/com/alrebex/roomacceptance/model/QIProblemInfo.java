/*
 * Stores one problem both as an ORMLite row and as a JSON body: where it is (project, phase, ban,
 * unit), how it is classified (three levels plus type and category, each an id with a
 * description), and its status, dates, accounts and texts. Fields marked @Expose are the ones a
 * Gson instance set to honour that annotation writes; _id, uploading, check, expand and itemType
 * are stored but not exposed, and photos is neither stored nor exposed. getStatusText turns a
 * status code into a label, and generateRectifyContent builds rectify text by looking up the type
 * and category ids in a configuration list through QiConfigMgr.findDescriptionById. Several
 * fields, such as company, project and delete, can only be set here.
 */
package com.alrebex.roomacceptance.model;

import android.text.TextUtils;
import com.alrebex.roomacceptance.mgr.QiConfigMgr;
import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;
import java.util.List;

@DatabaseTable(tableName = "hd_rc_QI_PROBLEM_INFO")
public class QIProblemInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Row key that ORMLite generates on insert; distinct from the exposed text id.
     */
    @DatabaseField(generatedId = true)
    private long _id;

    /**
     * No member assigns it, so getUpdateDate returns null on a new instance.
     */
    @Expose
    @DatabaseField
    private String updateDate;

    /**
     * Kept as text; setStatus accepts any string, including codes that getStatusText does not
     * know.
     */
    @Expose
    @DatabaseField
    private String status;

    /**
     * Write-only here: setDelete exists but there is no getter, yet the value is both stored and
     * exposed.
     */
    @Expose
    @DatabaseField
    private boolean delete;

    @Expose
    @DatabaseField
    private String checkpoint;

    @Expose
    @DatabaseField
    private String problemCategoryId;

    /**
     * Dates and times in this class, such as planFinishTime, createDate and changeTime, are plain
     * strings that nothing here parses or checks.
     */
    @Expose
    @DatabaseField
    private String planFinishTime;

    /**
     * sgdwid and sgdwDesc are set separately; nothing keeps the description in step with the id.
     */
    @Expose
    @DatabaseField
    private String sgdwid;

    private List<QIProblemPhoto> photos;

    @Expose
    @DatabaseField
    private String reviewOpinion;

    /**
     * A string read through isUploading, not a boolean; it is stored but not exposed.
     */
    @DatabaseField
    private String uploading;

    /**
     * Exposed text id, separate from _id: setId does not change which row ORMLite's id-based
     * update or delete touches.
     */
    @Expose
    @DatabaseField
    private String id;

    /**
     * Selection flag that is stored but not exposed; false on a new instance.
     */
    @DatabaseField
    private boolean check;

    @Expose
    @DatabaseField
    private String busType;

    /**
     * Its only reader is getUsername; there is no getCreateUser.
     */
    @Expose
    @DatabaseField
    private String createUser;

    @Expose
    @DatabaseField
    private String createDate;

    @Expose
    @DatabaseField
    private String company;

    /**
     * project, projectCode and projectName are independent columns; project and company can be set
     * but not read back through this class.
     */
    @Expose
    @DatabaseField
    private String project;

    @Expose
    @DatabaseField
    private String projectCode;

    @Expose
    @DatabaseField
    private String projectName;

    @Expose
    @DatabaseField
    private String phasesCode;

    @Expose
    @DatabaseField
    private String phasesName;

    @Expose
    @DatabaseField
    private String banCode;

    @Expose
    @DatabaseField
    private String banName;

    /**
     * Starts true on a new instance, while a row read from the table brings back its saved value;
     * not exposed.
     */
    @DatabaseField
    private boolean expand = true;

    /**
     * Each classification level is an id with a description that is set separately; nothing here
     * checks that a description matches its id.
     */
    @Expose
    @DatabaseField
    private String topClassificationId;

    @Expose
    @DatabaseField
    private String topClassificationDesc;

    @Expose
    @DatabaseField
    private String level2ClassificationId;

    @Expose
    @DatabaseField
    private String level2ClassificationDesc;

    @Expose
    @DatabaseField
    private String level3ClassificationId;

    @Expose
    @DatabaseField
    private String level3ClassificationDesc;

    /**
     * Together with problemCategoryId, the input of generateRectifyContent, which takes
     * descriptions from the config list rather than from problemTypeDesc or problemCategoryDesc.
     */
    @Expose
    @DatabaseField
    private String problemTypeId;

    @Expose
    @DatabaseField
    private String problemTypeDesc;

    @Expose
    @DatabaseField
    private String problemCategoryDesc;

    @Expose
    @DatabaseField
    private String rectifyContent;

    @Expose
    @DatabaseField
    private String remark;

    /**
     * Text rather than a boolean; this class defines no values for it.
     */
    @Expose
    @DatabaseField
    private String isImportantProblem;

    @Expose
    @DatabaseField
    private String waitChangeSubmitAccount;

    @Expose
    @DatabaseField
    private String waitReviewSubmitAccount;

    @Expose
    @DatabaseField
    private String changeTime;

    @Expose
    @DatabaseField
    private String problemDesc;

    @Expose
    @DatabaseField
    private String unitCode;

    @Expose
    @DatabaseField
    private String unitName;

    /**
     * Stored int with a getter but no setter; 0 on a new instance and not exposed.
     */
    @DatabaseField
    private int itemType;

    @Expose
    @DatabaseField
    private String sgdwDesc;

    public String getStatus() {
        return status;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    public String getCheckpoint() {
        return checkpoint;
    }

    public String getProblemCategoryId() {
        return problemCategoryId;
    }

    public String getPlanFinishTime() {
        return planFinishTime;
    }

    public String getSgdwid() {
        return sgdwid;
    }

    public List<QIProblemPhoto> getPhotos() {
        return photos;
    }

    public String getReviewOpinion() {
        return reviewOpinion;
    }

    public void setUploading(String uploading) {
        this.uploading = uploading;
    }

    public String getId() {
        return id;
    }

    /**
     * Returns the stored string, possibly null, rather than a boolean, so callers test its text.
     */
    public String isUploading() {
        return uploading;
    }

    public boolean isCheck() {
        return check;
    }

    public void setBusType(String busType) {
        this.busType = busType;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public void setProjectCode(String projectCode) {
        this.projectCode = projectCode;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public void setPhasesCode(String phasesCode) {
        this.phasesCode = phasesCode;
    }

    public void setPhasesName(String phasesName) {
        this.phasesName = phasesName;
    }

    public void setBanCode(String banCode) {
        this.banCode = banCode;
    }

    public void setBanName(String banName) {
        this.banName = banName;
    }

    public void setSgdwid(String sgdwid) {
        this.sgdwid = sgdwid;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setPlanFinishTime(String planFinishTime) {
        this.planFinishTime = planFinishTime;
    }

    public void setReviewOpinion(String reviewOpinion) {
        this.reviewOpinion = reviewOpinion;
    }

    public String getProjectCode() {
        return projectCode;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getTopClassificationId() {
        return topClassificationId;
    }

    public String getTopClassificationDesc() {
        return topClassificationDesc;
    }

    public String getLevel2ClassificationId() {
        return level2ClassificationId;
    }

    public String getLevel2ClassificationDesc() {
        return level2ClassificationDesc;
    }

    public String getLevel3ClassificationId() {
        return level3ClassificationId;
    }

    public String getLevel3ClassificationDesc() {
        return level3ClassificationDesc;
    }

    public String getProblemTypeId() {
        return problemTypeId;
    }

    public String getProblemTypeDesc() {
        return problemTypeDesc;
    }

    public String getProblemCategoryDesc() {
        return problemCategoryDesc;
    }

    public String getRectifyContent() {
        return rectifyContent;
    }

    public String getRemark() {
        return remark;
    }

    public String getIsImportantProblem() {
        return isImportantProblem;
    }

    public String getWaitChangeSubmitAccount() {
        return waitChangeSubmitAccount;
    }

    public String getWaitReviewSubmitAccount() {
        return waitReviewSubmitAccount;
    }

    public String getChangeTime() {
        return changeTime;
    }

    public String getPhasesCode() {
        return phasesCode;
    }

    public String getPhasesName() {
        return phasesName;
    }

    public String getProblemDesc() {
        return problemDesc;
    }

    public String getBanCode() {
        return banCode;
    }

    public String getBanName() {
        return banName;
    }

    public String getUnitCode() {
        return unitCode;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCheckpoint(String checkpoint) {
        this.checkpoint = checkpoint;
    }

    public void setTopClassificationId(String topClassificationId) {
        this.topClassificationId = topClassificationId;
    }

    public void setTopClassificationDesc(String topClassificationDesc) {
        this.topClassificationDesc = topClassificationDesc;
    }

    public void setLevel2ClassificationId(String level2ClassificationId) {
        this.level2ClassificationId = level2ClassificationId;
    }

    public void setLevel2ClassificationDesc(String level2ClassificationDesc) {
        this.level2ClassificationDesc = level2ClassificationDesc;
    }

    public void setLevel3ClassificationId(String level3ClassificationId) {
        this.level3ClassificationId = level3ClassificationId;
    }

    public void setLevel3ClassificationDesc(String level3ClassificationDesc) {
        this.level3ClassificationDesc = level3ClassificationDesc;
    }

    public void setProblemTypeId(String problemTypeId) {
        this.problemTypeId = problemTypeId;
    }

    public void setProblemTypeDesc(String problemTypeDesc) {
        this.problemTypeDesc = problemTypeDesc;
    }

    public void setProblemCategoryId(String problemCategoryId) {
        this.problemCategoryId = problemCategoryId;
    }

    public void setProblemCategoryDesc(String problemCategoryDesc) {
        this.problemCategoryDesc = problemCategoryDesc;
    }

    public void setRectifyContent(String rectifyContent) {
        this.rectifyContent = rectifyContent;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setIsImportantProblem(String isImportantProblem) {
        this.isImportantProblem = isImportantProblem;
    }

    public void setWaitChangeSubmitAccount(String waitChangeSubmitAccount) {
        this.waitChangeSubmitAccount = waitChangeSubmitAccount;
    }

    public void setWaitReviewSubmitAccount(String waitReviewSubmitAccount) {
        this.waitReviewSubmitAccount = waitReviewSubmitAccount;
    }

    public void setChangeTime(String changeTime) {
        this.changeTime = changeTime;
    }

    public void setProblemDesc(String problemDesc) {
        this.problemDesc = problemDesc;
    }

    public void setUnitCode(String unitCode) {
        this.unitCode = unitCode;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public int getItemType() {
        return itemType;
    }

    public void setSgdwDesc(String sgdwDesc) {
        this.sgdwDesc = sgdwDesc;
    }

    public String getSgdwDesc() {
        return sgdwDesc;
    }

    /**
     * The only member that assigns photos; the list is not persisted with the row.
     */
    public void setPhotos(List<QIProblemPhoto> photos) {
        this.photos = photos;
    }

    /** The account that created the problem (createUser). */
    public String getUsername() {
        return createUser;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    /**
     * 问题状态的显示文字："0" 待提交，"1" 待整改，"2" 待复查，"3" 已完成; any other status gives "".
     */
    public static String getStatusText(String status) {
        // Each test puts the literal first, so a null status skips every branch instead of
        // throwing.
        if ("0".equals(status)) {
            return "待提交";
        } else if ("1".equals(status)) {
            return "待整改";
        } else if ("2".equals(status)) {
            return "待复查";
        } else if ("3".equals(status)) {
            return "已完成";
        }
        // Reached for null, empty or unknown codes; "4", for example, gives "".
        return "";
    }

    /**
     * The rectify content: the descriptions of this problem's type and category found in the
     * configuration list, joined with "，" (empty descriptions left out).
     */
    public String generateRectifyContent(List<QIConfigInfo> configList) {
        StringBuilder builder = new StringBuilder();
        // Type comes before category, so when both are found the type's description leads the
        // result.
        for (String id : new String[]{problemTypeId, problemCategoryId}) {
            String desc = QiConfigMgr.findDescriptionById(configList, id);
            // An empty or null description is skipped, so a failed lookup adds neither text nor a
            // separator.
            if (!TextUtils.isEmpty(desc)) {
                // The separator goes only between parts: descriptions "A" and "B" give "A，B", only
                // "B" gives "B", and neither gives "".
                if (builder.length() > 0) {
                    builder.append("，");
                }
                builder.append(desc);
            }
        }
        // The text is returned, not stored; rectifyContent keeps its value until setRectifyContent
        // is called.
        return builder.toString();
    }

    /**
     * The display text of this problem's status.
     */
    public String getStatusText() {
        // Applies the static mapping to this instance's status, so status "2" gives the same text
        // as getStatusText("2").
        return getStatusText(status);
    }

}
