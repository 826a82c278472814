/*
 * Holds one check-and-accept record for a business item and check type, stored as a table row
 * through ORMLite while its question, photo and video lists are kept in memory. Those lists are
 * not columns: makeDbBean builds the primary key and copies each list into its JSON string column
 * with JsonUtil, so it must run before the bean is saved, or the row gets a null or stale key and
 * stale JSON. The delete strings and the in-memory lists carry no @DatabaseField, so they are
 * neither written to nor read back from the table.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.ui.progressapply.bean.CommonFilesBean;
import com.alrebex.roomacceptance.util.JsonUtil;

import java.util.ArrayList;

/**
 *  type 100    初检
 *       101    复检
 */


@DatabaseTable(tableName = "hd_rc_CHECK_AND_ACCEPT_BEAN")
public class CheckAndAcceptBean {
    //数据表主键
    @DatabaseField(id =true)
    private String realId;
    /**
     * Values for the type column: 100 marks a first check and 101 a second check, as the class
     * comment lists.
     */
    public static final int TYPE_FIRSTCHECK = 100;
    public static final int TYPE_SENCONDCHECK = 101;
    public static final int TYPE_EDITCHECK = 101;
    //业务id type, 构成数据表主键
    @DatabaseField
    private String bussinessId;
    /**
     * Check type, one of the constants above; it is part of realId, so one business item can have
     * a separate row for each type and user.
     */
    @DatabaseField
    private int type;

    //操作的项
    @DatabaseField
    private String operateType;

    //申请内容（验收结果）
    @DatabaseField
    private int result;

    //初检验收结果
    @DatabaseField
    private int preliminaryResult;

    //检查意见
    @DatabaseField
    private String remarks;

    //图片/视频文件id 合集
    @DatabaseField
    private String fileIds;

    //问题详情
    @DatabaseField
    private String finishApplyQuestionsJson = "";

    //图片
    @DatabaseField
    private String photoBeansJson = "";

    //视频
    @DatabaseField
    private String videoBeansJson = "";

    /**
     * Persisted flag that the record's details have been filled in; because the field name starts
     * with is, its accessors are isAllInfoEditCompleted and setAllInfoEditCompleted.
     */
    @DatabaseField
    private boolean isAllInfoEditCompleted;

    public String getPreliminaryRemarks() {
        return preliminaryRemarks;
    }

    public void setPreliminaryRemarks(String preliminaryRemarks) {
        this.preliminaryRemarks = preliminaryRemarks;
    }


    //初检批注
    @DatabaseField
    private String preliminaryRemarks;

    private String deletePhotos="";

    private String deleteVideos="";

    private String deleteQuestions="";
    //问题详情
    private ArrayList<FinishApplyQuestion> finishApplyQuestions = new ArrayList<>();

    public String getDeleteQuestions() {
        return deleteQuestions;
    }

    public void setDeleteQuestions(String deleteQuestions) {
        this.deleteQuestions = deleteQuestions;
    }

    public String getDeletePhotos() {
        return deletePhotos;
    }

    public void setDeletePhotos(String deletePhotos) {
        this.deletePhotos = deletePhotos;
    }

    public String getDeleteVideos() {
        return deleteVideos;
    }

    public void setDeleteVideos(String deleteVideos) {
        this.deleteVideos = deleteVideos;
    }


    public boolean isAllInfoEditCompleted() {
        return isAllInfoEditCompleted;
    }

    public void setAllInfoEditCompleted(boolean allInfoEditCompleted) {
        isAllInfoEditCompleted = allInfoEditCompleted;
    }
    /**
     * Collapses every question by setting its expand flag to false; a null or empty question list
     * returns at once without doing anything.
     */
    public void setAllQuestionDisableExpand(boolean allDisableExpand){
            if(finishApplyQuestions == null || finishApplyQuestions.isEmpty())return;
            for(FinishApplyQuestion questio:finishApplyQuestions){
                questio.setExpand(false);
            }
    }
    //图片
    private ArrayList<CommonFilesBean> photoBeans = new ArrayList<>();

    //视频
    private ArrayList<CommonFilesBean> videoBeans = new ArrayList<>();

    //提交人账号
    @DatabaseField
    private String submitUser;

    public String getSubmitUser() {
        return submitUser;
    }

    public void setSubmitUser(String submitUser) {
        this.submitUser = submitUser;
    }

    public String getPhotoBeansJson() {
        return photoBeansJson;
    }

    public void setPhotoBeansJson(String photoBeansJson) {
        this.photoBeansJson = photoBeansJson;
    }

    public String getVideoBeansJson() {
        return videoBeansJson;
    }

    public void setVideoBeansJson(String videoBeansJson) {
        this.videoBeansJson = videoBeansJson;
    }

    /**
     * Joins business id, type and the current session user id with plus signs, e.g. business id
     * B12, type 100 and user u7 give B12+100+u7; a null business id appears in the key as the text
     * null.
     */
    public void makeRealId(){
        setRealId(bussinessId + "+" + type +"+"+ UserSession.getUserId());
    }

    /**
     * The key is built first, then each list is serialised into its JSON column; changes made to
     * the lists after this call are not stored until it runs again.
     */
    public void makeDbBean(){
        makeRealId();
        setPhotoBeansJson(JsonUtil.toJson2(photoBeans));
        setVideoBeansJson(JsonUtil.toJson2(videoBeans));
        setFinishApplyQuestionsJson(JsonUtil.toJson2(finishApplyQuestions));
    }

    private String getFilesBeanStr(ArrayList<CommonFilesBean> beans){
        StringBuilder sb = new StringBuilder();
        if(photoBeans != null && !photoBeans.isEmpty()){
            for(CommonFilesBean commonFilesBean:photoBeans){
                sb.append(commonFilesBean.getLocalSavePath());
                sb.append(",");
            }
            sb.delete(sb.toString().length() - 1, sb.toString().length());
        }
        return sb.toString();
    }

    public String getBussinessId() {
        return bussinessId;
    }

    public void setBussinessId(String bussinessId) {
        this.bussinessId = bussinessId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getRealId() {
        return realId;
    }

    public void setRealId(String realId) {
        this.realId = realId;
    }

    public String getOperateType() {
        return operateType;
    }

    public void setOperateType(String operateType) {
        this.operateType = operateType;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getPreliminaryResult() {
        return preliminaryResult;
    }

    public void setPreliminaryResult(int preliminaryResult) {
        this.preliminaryResult = preliminaryResult;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }


    public String getFileIds() {
        return fileIds;
    }

    public void setFileIds(String fileIds) {
        this.fileIds = fileIds;
    }

    /**
     * Returns the live list, not a copy, so edits through it change this bean; they reach
     * photoBeansJson only on the next makeDbBean.
     */
    public ArrayList<CommonFilesBean> getPhotoBeans() {
        return photoBeans;
    }

    public void setPhotoBeans(ArrayList<CommonFilesBean> photoBeans) {
        this.photoBeans = photoBeans;
    }

    public ArrayList<CommonFilesBean> getVideoBeans() {
        return videoBeans;
    }

    public void setVideoBeans(ArrayList<CommonFilesBean> videoBeans) {
        this.videoBeans = videoBeans;
    }

    public String getFinishApplyQuestionsJson() {
        return finishApplyQuestionsJson;
    }

    public void setFinishApplyQuestionsJson(String finishApplyQuestionsJson) {
        this.finishApplyQuestionsJson = finishApplyQuestionsJson;
    }

    /**
     * Returns the live question list; setAllQuestionDisableExpand and makeDbBean both work on
     * whatever list is set here.
     */
    public ArrayList<FinishApplyQuestion> getFinishApplyQuestions() {
        return finishApplyQuestions;
    }

    public void setFinishApplyQuestions(ArrayList<FinishApplyQuestion> finishApplyQuestions) {
        this.finishApplyQuestions = finishApplyQuestions;
    }
}
