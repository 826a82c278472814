/*
 * Defines a flat data holder for one problem record of another inspection type. It has the same
 * getter/setter-only shape as FhysQuestion but a different annotated field set. Thirteen fields
 * carry @QuestionFiled with a display name and a sortOrder 1 through 13, and the three picture
 * lists are flagged required. It has a check result field, has no direction or reviewer fields,
 * leaves problemDesc unannotated, and keeps version as a String. Each setter writes only its own
 * field, so paired fields such as wtfl and wtflStr are never derived from one another.
 */
package com.alrebex.roomacceptance.model.correctionnotice;

import com.alrebex.roomacceptance.ui.correctionnotice.constant.QcQuesion;
import com.alrebex.roomacceptance.ui.correctionnotice.constant.QuestionFiled;

import java.util.List;

/**
 * title holds the short lowercase key and code holds the Chinese label. Code that locates this
 * class through the annotation must read the same attribute it uses for FhysQuestion.
 */
@QcQuesion(title = "gzmyj", code = "工作面移交")
public class GzmyjQuestion  {
    /**
     * sortOrder is written first in these annotations but means the same as in FhysQuestion. The
     * values run 1 through 13 without gaps, so an inserted field needs the later numbers shifted.
     */
    @QuestionFiled(sortOrder = 1, name = "检查项")
    private String checkitem;//检查项
    @QuestionFiled(sortOrder = 2, name = "检查部位")
    private String position;//检查部位
    /**
     * Annotated in slot 3, where FhysQuestion places its problem description. Here the description
     * field has no annotation.
     */
    @QuestionFiled(sortOrder = 3, name = "检查结果")
    private String positionResult;//检查结果
    @QuestionFiled(sortOrder = 4, name = "问题分级")
    private String wtflStr;//问题分级
    /**
     * Unannotated and stored separately from checkitem. Setting one does not set the other.
     */
    private String checkitemid;
    @QuestionFiled(sortOrder = 5, name = "施工单位")
    private String sgdwqc;//施工单位全称
    @QuestionFiled(sortOrder = 6, name = "应完成日期")
    private String checkDate;
    @QuestionFiled(sortOrder = 7, name = "提报工程师")
    private String remoteUserName;//上传人
    @QuestionFiled(sortOrder = 8, name = "发现日期")
    private String registerTime;//上传时间
    /**
     * required = true is only metadata. The class itself accepts and returns a null list.
     */
    @QuestionFiled(sortOrder = 9, name = "整改前图片", required = true)
    private List<AttachmentInfo> picBefor;//整改前图片
    @QuestionFiled(sortOrder = 10, name = "整改工程师")
    private String rectifyUsername;//整改人
    @QuestionFiled(sortOrder = 11, name = "整改日期")
    private String rectifyTime;//整改时间
    @QuestionFiled(sortOrder = 12, name = "整改后图片", required = true)
    private List<AttachmentInfo> picAfter;//整改后图片
    /**
     * Review photos take the last slot, 13. This class has no reviewer name or review date fields
     * to go with them.
     */
    @QuestionFiled(sortOrder = 13, name = "复查照片", required = true)
    private List<AttachmentInfo> picFc;//复查照片

    /**
     * Default to 0.0 when unset, so a zero coordinate cannot be told apart from a missing one.
     */
    private double x;
    private double y;


    private String createDate;//新增时间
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
    private String problemDesc;	//	问题描述
    private String wtfl;	//		问题分类
    /**
     * Image strings are kept apart from the picBefor, picAfter and picFc lists. No accessor
     * converts between the two forms.
     */
    private String imagebefor;	//		整改前图片
    private String imageafter;	//		整改后图片
    private String imagefc;	//		复查照片
    private String rectifyUserid;
    private String processStatus;	//		整改状态
    private String fcstatus;//	复查状态
    private String sourceId;	//		来源ID（检查项文档)
    private String sourceCode;//是否来源 业务功能代码
    private String status;//	是否删除
    /**
     * Set independently of rectifyTime and registerTime. Both forms must be filled if both are
     * read.
     */
    private String rectifyTimeStr;//整改时间
    private String registerTimeStr;//上传时间
    /**
     * A String here rather than an int, so it reads null when unset. A value moved from
     * FhysQuestion.getVersion needs converting.
     */
    private String version;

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
     * Returns null until setVersion is called.
     */
    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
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

    /**
     * Returns the stored check result as given. No other field feeds it.
     */
    public String getPositionResult() {
        return positionResult;
    }

    public void setPositionResult(String positionResult) {
        this.positionResult = positionResult;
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

    public String getRemoteUserName() {
        return remoteUserName;
    }

    public void setRemoteUserName(String remoteUserName) {
        this.remoteUserName = remoteUserName;
    }

    public String getRegisterTimeStr() {
        return registerTimeStr;
    }

    public void setRegisterTimeStr(String registerTimeStr) {
        this.registerTimeStr = registerTimeStr;
    }

    public String getRectifyTimeStr() {
        return rectifyTimeStr;
    }

    public void setRectifyTimeStr(String rectifyTimeStr) {
        this.rectifyTimeStr = rectifyTimeStr;
    }

    /**
     * Hands back the stored list reference itself, so changes a caller makes through it alter this
     * record. Returns null if never set.
     */
    public List<AttachmentInfo> getPicBefor() {
        return picBefor;
    }

    /**
     * Keeps the caller's list without copying, so the caller and this record share one list.
     */
    public void setPicBefor(List<AttachmentInfo> picBefor) {
        this.picBefor = picBefor;
    }

    public List<AttachmentInfo> getPicAfter() {
        return picAfter;
    }

    public void setPicAfter(List<AttachmentInfo> picAfter) {
        this.picAfter = picAfter;
    }

    /**
     * Returns the shared review photo list, or null. The required flag on the field does not
     * prevent null.
     */
    public List<AttachmentInfo> getPicFc() {
        return picFc;
    }

    public void setPicFc(List<AttachmentInfo> picFc) {
        this.picFc = picFc;
    }
}
