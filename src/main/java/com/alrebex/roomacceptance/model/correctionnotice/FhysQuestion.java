/*
 * Defines a flat data holder for one inspection problem record. It has no logic beyond field
 * access: each getter returns its field as stored and each setter overwrites only its own field.
 * Seventeen fields carry @QuestionFiled metadata, a display name and a sortOrder, and three of
 * those are also flagged required. The remaining fields hold location codes and names, ids, status
 * values and string forms of values, with no annotation. Paired fields are kept independently, so
 * no setter derives a string form, an id or an image string from its partner.
 */
package com.alrebex.roomacceptance.model.correctionnotice;

import com.alrebex.roomacceptance.ui.correctionnotice.constant.QcQuesion;
import com.alrebex.roomacceptance.ui.correctionnotice.constant.QuestionFiled;

import java.util.List;

/**
 * As the values stand, title holds the short lowercase key and code holds the Chinese label; any
 * code that reads this annotation to look the class up must use the matching attribute.
 */
@QcQuesion(title = "fhys", code = "分户验收")
public class FhysQuestion  {
    /**
     * Across the annotated fields, sortOrder runs 1 through 17 with no gaps or repeats. A new
     * annotated field needs an unused number, and putting one in the middle means renumbering
     * every field after it.
     */
    @QuestionFiled(name = "部位",sortOrder = 1)
    private String position;//问题部位
    @QuestionFiled(name = "方位",sortOrder = 2)
    private String wtfwStr;//问题方位
    @QuestionFiled(name = "问题描述",sortOrder = 3)
    private String problemDesc;//问题描述
    @QuestionFiled(name = "问题分类",sortOrder = 4)
    private String checkitem;//小项
    @QuestionFiled(name = "问题分级",sortOrder = 5)
    private String wtflStr;//问题分级
    private String checkitemid;
    @QuestionFiled(name = "施工单位",sortOrder = 6)
    private String sgdwqc;//施工单位名称
    @QuestionFiled(name = "应完成日期",sortOrder = 7)
    private String checkDate;
    @QuestionFiled(name = "补充说明",sortOrder = 8)
    private String remark;//补充说明
    @QuestionFiled(name = "提报工程师",sortOrder = 9)
    private String remoteUserName;//上传人
    @QuestionFiled(name = "发现日期",sortOrder = 10)
    private String registerTime;//上传时间
    /**
     * required = true appears only on the three picture lists. Nothing in this class enforces it,
     * and the list stays null until setPicBefor is called.
     */
    @QuestionFiled(name = "整改前图片",sortOrder = 11, required = true)
    private List<AttachmentInfo> picBefor;//整改前图片
    @QuestionFiled(name = "整改工程师",sortOrder = 12)
    private String rectifyUsername;//整改人
    @QuestionFiled(name = "整改日期",sortOrder = 13)
    private String rectifyTime;//整改时间
    @QuestionFiled(name = "整改后图片",sortOrder = 14, required = true)
    private List<AttachmentInfo> picAfter;//整改后图片


    /**
     * Reviewer name and pass date take slots 15 and 16, between the after-rectification pictures
     * and the review photos.
     */
    @QuestionFiled(name = "复查工程师",sortOrder = 15)
    private String checkUsername;//复查人
    @QuestionFiled(name = "复查通过日期",sortOrder = 16)
    private String checkTime;//复查时间
    @QuestionFiled(name = "复查照片",sortOrder = 17, required = true)
    private List<AttachmentInfo> picFc;//复查照片

    /**
     * Primitive coordinates default to 0.0. A record whose position was never set therefore looks
     * the same as one set to (0.0, 0.0).
     */
    private double x;
    private double y;


    private String createDate;
    private String id;	//ID 主键
    private String zprojNo;	//	项目编码
    private String projectName;	//	项目名称
    private String zinstalNo;	//分期编码
    private String instalName;	//	分期名称
    private String zmansionNo;	//楼栋编码
    private String mansionName;	//	楼栋名称
    private String zunitNo;	//		单元编码
    private String unitName;//	单元名称
    private String zfjNo;	//		房间编码
    private String roomName;	//	房间名称
    private String zsgdwid;	//		施工单位ID
    private String remoteVersion;	//		问题批次版本
    private String remoteUserid;	//		上传人id
    private String remoteZfl;	//		问题发起人签名
    /**
     * wtfl and wtfw sit beside the annotated wtflStr and wtfwStr. Each is written only by its own
     * setter, so callers that read both forms must fill both.
     */
    private String wtfl;	//		问题分类
    private String wtfw;	//		问题范围
    /**
     * These three strings are held separately from the picBefor, picAfter and picFc lists. Setting
     * a list does not change its string, and setting a string does not change its list.
     */
    private String imagebefor;	//		整改前图片
    private String imageafter;	//		整改后图片
    private String imagefc;	//		复查照片
    private String rectifyUserid;
    private String processStatus;	//		整改状态
    private String fcstatus;//	复查状态
    private String sourceId;	//		来源ID（检查项文档)
    private String sourceCode;//来源功能代码
    private String status;//	是否删除
    /**
     * Held apart from rectifyTime and registerTime. A value set on one of them is not copied to
     * the other.
     */
    private String rectifyTimeStr;//整改时间
    private String registerTimeStr;//上传时间
    private String reviewUserStr;//审核人
    private String reviewTimeStr;//审核时间
    /**
     * A primitive int, so it reads 0 when never set; the same-named field in GzmyjQuestion is a
     * String and reads null instead.
     */
    private int version;

    /**
     * Returns whatever setCheckUsername last stored, or null if it was never called.
     */
    public String getCheckUsername() {
        return checkUsername;
    }

    public void setCheckUsername(String checkUsername) {
        this.checkUsername = checkUsername;
    }

    public String getCheckTime() {
        return checkTime;
    }

    public void setCheckTime(String checkTime) {
        this.checkTime = checkTime;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getMansionName() {
        return mansionName;
    }

    public void setMansionName(String mansionName) {
        this.mansionName = mansionName;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getInstalName() {
        return instalName;
    }

    public void setInstalName(String instalName) {
        this.instalName = instalName;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getSgdwqc() {
        return sgdwqc;
    }

    public void setSgdwqc(String sgdwqc) {
        this.sgdwqc = sgdwqc;
    }

    public String getRegisterTime() {
        return registerTime;
    }

    public void setRegisterTime(String registerTime) {
        this.registerTime = registerTime;
    }

    public String getZprojNo() {
        return zprojNo;
    }

    public void setZprojNo(String zprojNo) {
        this.zprojNo = zprojNo;
    }

    public String getZinstalNo() {
        return zinstalNo;
    }

    public void setZinstalNo(String zinstalNo) {
        this.zinstalNo = zinstalNo;
    }

    public String getZmansionNo() {
        return zmansionNo;
    }

    public void setZmansionNo(String zmansionNo) {
        this.zmansionNo = zmansionNo;
    }

    public String getZunitNo() {
        return zunitNo;
    }

    public void setZunitNo(String zunitNo) {
        this.zunitNo = zunitNo;
    }

    public String getZfjNo() {
        return zfjNo;
    }

    public void setZfjNo(String zfjNo) {
        this.zfjNo = zfjNo;
    }

    public String getZsgdwid() {
        return zsgdwid;
    }

    public void setZsgdwid(String zsgdwid) {
        this.zsgdwid = zsgdwid;
    }

    public String getProblemDesc() {
        return problemDesc;
    }

    public void setProblemDesc(String problemDesc) {
        this.problemDesc = problemDesc;
    }

    public String getCheckitem() {
        return checkitem;
    }

    public void setCheckitem(String checkitem) {
        this.checkitem = checkitem;
    }

    public String getCheckitemid() {
        return checkitemid;
    }

    public void setCheckitemid(String checkitemid) {
        this.checkitemid = checkitemid;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getCheckDate() {
        return checkDate;
    }

    public void setCheckDate(String checkDate) {
        this.checkDate = checkDate;
    }

    public String getSourceCode() {
        return sourceCode;
    }

    public void setSourceCode(String sourceCode) {
        this.sourceCode = sourceCode;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getFcstatus() {
        return fcstatus;
    }

    public void setFcstatus(String fcstatus) {
        this.fcstatus = fcstatus;
    }

    public String getImagebefor() {
        return imagebefor;
    }

    public void setImagebefor(String imagebefor) {
        this.imagebefor = imagebefor;
    }

    public String getImageafter() {
        return imageafter;
    }

    public void setImageafter(String imageafter) {
        this.imageafter = imageafter;
    }

    public String getImagefc() {
        return imagefc;
    }

    public void setImagefc(String imagefc) {
        this.imagefc = imagefc;
    }

    /**
     * Returns 0.0 when setX was never called, so 0.0 is not proof that a position was recorded.
     */
    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }

    /**
     * Returns 0 until setVersion is called, because the field is a primitive int.
     */
    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getWtfl() {
        return wtfl;
    }

    public void setWtfl(String wtfl) {
        this.wtfl = wtfl;
    }

    public String getRemoteVersion() {
        return remoteVersion;
    }

    public void setRemoteVersion(String remoteVersion) {
        this.remoteVersion = remoteVersion;
    }

    public String getRemoteUserid() {
        return remoteUserid;
    }

    public void setRemoteUserid(String remoteUserid) {
        this.remoteUserid = remoteUserid;
    }

    public String getRemoteZfl() {
        return remoteZfl;
    }

    public void setRemoteZfl(String remoteZfl) {
        this.remoteZfl = remoteZfl;
    }

    public String getRectifyTime() {
        return rectifyTime;
    }

    public void setRectifyTime(String rectifyTime) {
        this.rectifyTime = rectifyTime;
    }

    public String getRectifyUserid() {
        return rectifyUserid;
    }

    public void setRectifyUserid(String rectifyUserid) {
        this.rectifyUserid = rectifyUserid;
    }

    public String getRectifyUsername() {
        return rectifyUsername;
    }

    public void setRectifyUsername(String rectifyUsername) {
        this.rectifyUsername = rectifyUsername;
    }

    public String getProcessStatus() {
        return processStatus;
    }

    public void setProcessStatus(String processStatus) {
        this.processStatus = processStatus;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getWtfw() {
        return wtfw;
    }

    public void setWtfw(String wtfw) {
        this.wtfw = wtfw;
    }

    public String getRemoteUserName() {
        return remoteUserName;
    }

    public void setRemoteUserName(String remoteUserName) {
        this.remoteUserName = remoteUserName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Returns only what setWtflStr stored. It is not computed from wtfl.
     */
    public String getWtflStr() {
        return wtflStr;
    }

    public void setWtflStr(String wtflStr) {
        this.wtflStr = wtflStr;
    }

    /**
     * Returns only what setWtfwStr stored. It is not computed from wtfw.
     */
    public String getWtfwStr() {
        return wtfwStr;
    }

    public void setWtfwStr(String wtfwStr) {
        this.wtfwStr = wtfwStr;
    }

    public String getRectifyTimeStr() {
        return rectifyTimeStr;
    }

    public void setRectifyTimeStr(String rectifyTimeStr) {
        this.rectifyTimeStr = rectifyTimeStr;
    }

    public String getReviewTimeStr() {
        return reviewTimeStr;
    }

    public void setReviewTimeStr(String reviewTimeStr) {
        this.reviewTimeStr = reviewTimeStr;
    }

    public String getReviewUserStr() {
        return reviewUserStr;
    }

    public void setReviewUserStr(String reviewUserStr) {
        this.reviewUserStr = reviewUserStr;
    }

    public String getRegisterTimeStr() {
        return registerTimeStr;
    }

    public void setRegisterTimeStr(String registerTimeStr) {
        this.registerTimeStr = registerTimeStr;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller's additions or removals show up in
     * this object. Returns null until a list has been set.
     */
    public List<AttachmentInfo> getPicBefor() {
        return picBefor;
    }

    /**
     * Keeps the caller's list reference as given. Later changes the caller makes to that list are
     * seen through getPicBefor.
     */
    public void setPicBefor(List<AttachmentInfo> picBefor) {
        this.picBefor = picBefor;
    }

    public List<AttachmentInfo> getPicAfter() {
        return picAfter;
    }

    /**
     * Stores the given reference directly, as setPicBefor does. Passing null clears the
     * after-rectification pictures.
     */
    public void setPicAfter(List<AttachmentInfo> picAfter) {
        this.picAfter = picAfter;
    }

    public List<AttachmentInfo> getPicFc() {
        return picFc;
    }

    /**
     * Stores the given reference directly. Passing null clears the review photos even though the
     * field is marked required.
     */
    public void setPicFc(List<AttachmentInfo> picFc) {
        this.picFc = picFc;
    }
}
