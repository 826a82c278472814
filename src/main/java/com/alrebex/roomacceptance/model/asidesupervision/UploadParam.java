/*
 * Collects the values for an upload request: project, ban, unit and phase codes, category,
 * constructor, inspection, splice and supervision ids, creator and modifier fields, status and
 * remark, plus detail and question lists. It has setters only and no getters, so a caller fills it
 * field by field and it is read back only through serialization.
 */
package com.alrebex.roomacceptance.model.asidesupervision;

import com.alrebex.roomacceptance.model.InspectionDetailInfo;
import java.io.Serializable;
import java.util.List;

public class UploadParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private String projectCode;

    private String banCode;

    private String categoryId;

    private String constructorId;

    private String createTime;

    private String creator;

    /**
     * A primitive, so it stays 0 unless setDelFlag is called, while every String and List field
     * stays null until set.
     */
    private int delFlag;

    private String inspectionId;

    private String inspectionName;

    /**
     * Splice flag kept as a String, not a boolean.
     */
    private String isSplice;

    private String modifier;

    private String modifyTime;

    private String remark;

    private String unitCode;

    private String phaseCode;

    private String spliceId;

    private String status;

    private String supervisionId;

    /**
     * setDetailList and setQuestionList keep the caller's list reference, so later changes to that
     * list also change what this object holds.
     */
    private List<InspectionDetailInfo> detailList;

    private List<QuestionRecordParams> questionList;

    public void setProjectCode(String projectCode) {
        this.projectCode = projectCode;
    }

    public void setBanCode(String banCode) {
        this.banCode = banCode;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setConstructorId(String constructorId) {
        this.constructorId = constructorId;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setDelFlag(int delFlag) {
        this.delFlag = delFlag;
    }

    public void setInspectionId(String inspectionId) {
        this.inspectionId = inspectionId;
    }

    public void setInspectionName(String inspectionName) {
        this.inspectionName = inspectionName;
    }

    public void setIsSplice(String isSplice) {
        this.isSplice = isSplice;
    }

    public void setModifier(String modifier) {
        this.modifier = modifier;
    }

    public void setModifyTime(String modifyTime) {
        this.modifyTime = modifyTime;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setUnitCode(String unitCode) {
        this.unitCode = unitCode;
    }

    public void setPhaseCode(String phaseCode) {
        this.phaseCode = phaseCode;
    }

    public void setSpliceId(String spliceId) {
        this.spliceId = spliceId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSupervisionId(String supervisionId) {
        this.supervisionId = supervisionId;
    }

    public void setDetailList(List<InspectionDetailInfo> detailList) {
        this.detailList = detailList;
    }

    public void setQuestionList(List<QuestionRecordParams> questionList) {
        this.questionList = questionList;
    }

}
