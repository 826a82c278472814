/*
 * Carries a question record in a flat shape whose fields all carry Gson's @Expose, with location
 * and classification details nested in QuestionModel. init pulls values from a QuestionRecord, a
 * QuestionType and the inspection context, given either as a whole InspectionLot or as its
 * separate parts; toQuestionRecord goes the other way and rebuilds a QuestionRecord from the
 * stored values. Both init overloads end in the eight-argument one, which overwrites every
 * top-level field and reuses any QuestionModel already present. Several fields are set to empty
 * strings rather than taken from input.
 */
package com.alrebex.roomacceptance.model.asidesupervision;

import com.alrebex.roomacceptance.model.CategoryInfo;
import com.alrebex.roomacceptance.model.InspectionInfo;
import com.alrebex.roomacceptance.model.PhasesInfo;
import com.alrebex.roomacceptance.model.QmBanInfo;
import com.alrebex.roomacceptance.model.QuestionRecord;
import com.alrebex.roomacceptance.model.QuestionType;
import com.alrebex.roomacceptance.model.SupervisionInfo;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * 问题单参数信息类
 */
public class QuestionRecordParams implements Serializable {


    /**
     * questionId passes straight from the question record in init to the rebuilt record in
     * toQuestionRecord.
     */
    @Expose
    private String questionId;
    @Expose
    private QuestionModel questModel;
    @Expose
    private String inspectionId;
    @Expose
    private String beginTime;
    @Expose
    private String busType;
    @Expose
    private String createDate;
    @Expose
    private String createUser;
    @Expose
    private String endTime;
    @Expose
    private String project;
    @Expose
    private String role;
    @Expose
    private String sgdwId;
    @Expose
    private String status;
    @Expose
    private String updateDate;
    @Expose
    private String updateUser;
    /**
     * Not lazily created like questModel: getAttachmentInfoList returns null until a list is set,
     * and the lot-based init sets it to null.
     */
    @Expose
    private List<AttachmentInfo> attachmentInfoList;

    /**
     * Leaves all fields null; questModel alone is created on demand by its getter.
     */
    public QuestionRecordParams(){

    }

    /**
     * Delegates to the lot-based init, so inspectionLot, questionRecord and questionType must be
     * non-null or a NullPointerException is thrown.
     */
    public QuestionRecordParams(InspectionLot inspectionLot, QuestionRecord questionRecord, QuestionType questionType){
        init(inspectionLot, questionRecord, questionType);
    }

    /**
     * 初始化
     * @param inspectionLot 检查信息单
     * @param questionRecord 问题单
     * @param questionType 问题类型
     */
    public void init(InspectionLot inspectionLot, QuestionRecord questionRecord, QuestionType questionType){
        // The lot's getters never return null, so the context objects passed on are always
        // present; the attachment list is passed as null, which clears any list set before.
        init(inspectionLot.getInspectionInfo(), inspectionLot.getPhasesInfo(), inspectionLot.getBanInfo(),
            inspectionLot.getSupervisionInfo(), inspectionLot.getCategoryInfo(), questionRecord, questionType, null);
    }

    /**
     * 初始化
     * @param inspectionInfo 检查批信息
     * @param phasesInfo 分期信息
     * @param banInfo 楼栋信息
     * @param supervisionInfo 检查项信息（一级分类）
     * @param categoryInfo 检查子项信息（二级分类）
     * @param questionRecord 问题单信息
     * @param questionType 问题类型
     * @param attachmentInfoList 附件信息
     */
    public void init(InspectionInfo inspectionInfo, PhasesInfo phasesInfo, QmBanInfo banInfo, SupervisionInfo supervisionInfo,
                     CategoryInfo categoryInfo, QuestionRecord questionRecord, QuestionType questionType, List<AttachmentInfo> attachmentInfoList){
        // beginTime, busType, endTime and role are reset to empty strings here whatever they held
        // before.
        setBeginTime("");
        setBusType("");
        // questionRecord is dereferenced without a check, as are inspectionInfo, phasesInfo,
        // banInfo, supervisionInfo and questionType below; categoryInfo is the only argument
        // checked for null.
        setCreateDate(questionRecord.getCreateTime());
        setCreateUser(questionRecord.getCreator());
        setEndTime("");
        setQuestionId(questionRecord.getQuestionId());
        setInspectionId(inspectionInfo.getInspectionId());
        setProject(questionRecord.getProjectCode());

        // getQuestModel returns the existing model when one is set, so a second init overwrites
        // its fields in place rather than creating a new object, and anyone holding that model
        // sees the change.
        QuestionModel questModel = getQuestModel();
        questModel.setPhaseCode(phasesInfo.getPhasesCode());
        questModel.setBanCode(banInfo.getBanCode());
        questModel.setUnitCode(inspectionInfo.getUnitCode());
        questModel.setPass(questionRecord.getPass());
        questModel.setInspectionName(inspectionInfo.getInspectionName());
        questModel.setSupervisionId(supervisionInfo.getSupervisionId());
        questModel.setSupervisionDescription(supervisionInfo.getItemDescription());
        // A null categoryInfo gives empty strings, not null, for categoryId and
        // categoryDescription; a non-null one copies its id and description even if those are
        // null.
        questModel.setCategoryId(categoryInfo == null ? "" : categoryInfo.getCategoryId());
        questModel.setCategoryDescription(categoryInfo == null ? "" : categoryInfo.getItemDescription());
        questModel.setQuestionDescription(questionRecord.getQuestionDescription());
        questModel.setQuestionTypeId(questionType.getQuestionTypeId());
        questModel.setQuestionTypeDescription(questionType.getItemDescription());
        setQuestModel(questModel);

        setRole("");
        // sgdwId comes from the inspection's constructorId, not from the question record;
        // toQuestionRecord writes it back as constructorId, so a round trip can change that value
        // on the record.
        setSgdwId(inspectionInfo.getConstructorId());
        setStatus(questionRecord.getStatus());
        setUpdateDate(questionRecord.getModifyTime());
        setUpdateUser(questionRecord.getModifier());
        // Stored as given, null included; the list reference is kept, not copied.
        setAttachmentInfoList(attachmentInfoList);
    }

    /**
     * 构建问题单对象（数据状态标记为2）
     * @return 返回问题单对象
     */
    public QuestionRecord toQuestionRecord(){
        // Builds a new record with datastatus fixed at DATASTATUS_UPLOADED and delFlag at 0. Phase,
        // building, unit, category and attachment data do not carry over. If questModel is null, an
        // empty one is created, so pass, description and type id come back null instead of throwing.
        QuestionRecord questionRecord = new QuestionRecord();
        questionRecord.setDatastatus(QuestionRecord.DATASTATUS_UPLOADED);
        // For a record run through init and then back here, creator, createTime, modifier,
        // modifyTime, status, project code and question id come back unchanged, since init stored
        // each in the matching field read by these lines.
        questionRecord.setModifyTime(getUpdateDate());
        questionRecord.setCreateTime(getCreateDate());
        questionRecord.setModifier(getUpdateUser());
        questionRecord.setCreator(getCreateUser());
        questionRecord.setStatus(getStatus());
        questionRecord.setProjectCode(getProject());
        questionRecord.setPass(getQuestModel().getPass());
        questionRecord.setQuestionDescription(getQuestModel().getQuestionDescription());
        // The inspection id here is the one init took from InspectionInfo, which may differ from
        // the id held by the original question record.
        questionRecord.setInspectionId(getInspectionId());
        questionRecord.setQuestionTypeId(getQuestModel().getQuestionTypeId());
        questionRecord.setQuestionId(getQuestionId());
        // checkDate has no field of its own and reuses updateDate, so on the built record it
        // always equals modifyTime.
        questionRecord.setCheckDate(getUpdateDate());
        questionRecord.setConstructorId(getSgdwId());
        questionRecord.setDelFlag(0);
        return questionRecord;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getBusType() {
        return busType;
    }

    public void setBusType(String busType) {
        this.busType = busType;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getCreateUser() {
        return createUser;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getInspectionId() {
        return inspectionId;
    }

    public void setInspectionId(String inspectionId) {
        this.inspectionId = inspectionId;
    }

    public String getProject() {
        return project;
    }

    public void setProject(String project) {
        this.project = project;
    }

    /**
     * Created on first read, so getQuestModel never returns null; a setQuestModel(null) is undone
     * by the next call.
     */
    public QuestionModel getQuestModel() {
        if(questModel == null)
            questModel = new QuestionModel();
        return questModel;
    }

    public void setQuestModel(QuestionModel questModel) {
        this.questModel = questModel;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getSgdwId() {
        return sgdwId;
    }

    public void setSgdwId(String sgdwId) {
        this.sgdwId = sgdwId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getUpdateUser() {
        return updateUser;
    }

    public void setUpdateUser(String updateUser) {
        this.updateUser = updateUser;
    }

    public List<AttachmentInfo> getAttachmentInfoList() {
        return attachmentInfoList;
    }

    public void setAttachmentInfoList(List<AttachmentInfo> attachmentInfoList) {
        this.attachmentInfoList = attachmentInfoList;
    }

    public static class QuestionModel implements Serializable {

        @Expose
        private String banCode;
        @Expose
        private String phaseCode;
        @Expose
        private String unitCode;
        /**
         * pass is copied from QuestionRecord.getPass by init and read back by toQuestionRecord,
         * one of three model fields, with questionDescription and questionTypeId, that return to
         * the record.
         */
        @Expose
        private String pass;
        @Expose
        private String inspectionName;
        @Expose
        private String supervisionId;
        @Expose
        private String supervisionDescription;
        @Expose
        private String categoryId;
        @Expose
        private String categoryDescription;
        @Expose
        private String questionDescription;
        @Expose
        private String questionTypeId;
        /**
         * Like the supervision and category descriptions, this text goes out with the params but
         * is not restored by toQuestionRecord.
         */
        @Expose
        private String questionTypeDescription;

        public String getBanCode() {
            return banCode;
        }

        public void setBanCode(String banCode) {
            this.banCode = banCode;
        }

        public String getPhaseCode() {
            return phaseCode;
        }

        public void setPhaseCode(String phaseCode) {
            this.phaseCode = phaseCode;
        }

        public String getUnitCode() {
            return unitCode;
        }

        public void setUnitCode(String unitCode) {
            this.unitCode = unitCode;
        }

        public String getPass() {
            return pass;
        }

        public void setPass(String pass) {
            this.pass = pass;
        }

        public String getInspectionName() {
            return inspectionName;
        }

        public void setInspectionName(String inspectionName) {
            this.inspectionName = inspectionName;
        }

        public String getSupervisionId() {
            return supervisionId;
        }

        public void setSupervisionId(String supervisionId) {
            this.supervisionId = supervisionId;
        }

        public String getSupervisionDescription() {
            return supervisionDescription;
        }

        public void setSupervisionDescription(String supervisionDescription) {
            this.supervisionDescription = supervisionDescription;
        }

        public String getCategoryId() {
            return categoryId;
        }

        public void setCategoryId(String categoryId) {
            this.categoryId = categoryId;
        }

        public String getCategoryDescription() {
            return categoryDescription;
        }

        public void setCategoryDescription(String categoryDescription) {
            this.categoryDescription = categoryDescription;
        }

        public String getQuestionTypeId() {
            return questionTypeId;
        }

        public void setQuestionTypeId(String questionTypeId) {
            this.questionTypeId = questionTypeId;
        }

        public String getQuestionTypeDescription() {
            return questionTypeDescription;
        }

        public void setQuestionTypeDescription(String questionTypeDescription) {
            this.questionTypeDescription = questionTypeDescription;
        }

        public String getQuestionDescription() {
            return questionDescription;
        }

        public void setQuestionDescription(String questionDescription) {
            this.questionDescription = questionDescription;
        }
    }
}
