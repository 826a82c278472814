/*
 * Carries a problem record as a plain Serializable object. It has no ORMLite mapping, no status or
 * classification constants, and no screen flags or photo lists. Its fields are a subset of
 * QmHouseCheckProblem's, with the same names and types. Each accessor only reads or writes its one
 * field; this class has no code that copies data to or from the entity.
 */
package com.alrebex.roomacceptance.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding, removing
 * or retyping a field changes it, and objects serialized under the earlier shape no longer read
 * back.
 */
@SuppressWarnings("serial")
public class QmHouseCheckProblemVo implements Serializable {

    /**
     * A plain field with no key role here; the matching field in QmHouseCheckProblem is that
     * table's primary key.
     */
    private String appId;
    /**
     * Reached only through getProblemId and setProblemId; there is no getId or setId.
     */
    private String id;// 问题点ID
    private String createTime; // 创建日期
    private String updateTime; // 更新时间
    private String sourceCode; // 问题数据来源
    private String zprojNo; // 项目编号
    private String zinstalNo; // 地块编号
    private String zmansionNo; // 楼栋编号
    private String zunitNo; // 单元号
    private String zlcNo; // 楼层编号
    private String zfjNo; // 房间号
    private String zbslc; // 验房验楼层
    private String sgdwid; // 单位ID
    private String sgdwName; // 单位名称
    private String checkitem; // 检查项
    private String checkitemid;//检查项Id
    private String position;//位置编号
    private String problemDesc;//问题描述
    private String wtfw; // 问题范围
    private String wtfl; // 问题分类
    private String remark; // 问题备注
    private String imagebefor; // 整改前照片
    private String imageafter; // 整改后照片
    private String imagefc; // 复查照片
    /**
     * Primitive doubles, so a position that was never set reads as 0.0 rather than null.
     */
    private double x; // 经度
    private double y; // 纬度
    private String status; // 问题状态
    private String checkDate; // 查验日期
    private String returnMsg; // 回复说明
    private String registerTime; // 登记时间
    private String registerUserid; // 登记人ID
    private String registerUsername; // 登记人
    private String checkUserid; // 复查人ID
    private String checkUsername; // 复查人
    private String checkTime; // 复查时间
    private String rectifyUserid; // 整改上报用Id
    private String rectifyTime; // 整改上报时间
    private String rectifyUsername; // 整改上报用户
    /**
     * A primitive int that starts at 0 when never set.
     */
    private int version; // 版本号
    private String majorId; // 专业Id
    private String invalidUnitIds;//无效单位ID

    /**
     * Stays null unless setParentId is called; nothing here checks or derives it.
     */
    private String parentId;//传入这个字段的是则代表是补录的问题

    private String confirmUserName;//确认人
    private String confirmUserid;//确认人id
    private String confirmTime;//确认时间

    public String getInvalidUnitIds() {
        return invalidUnitIds;
    }

    public void setInvalidUnitIds(String invalidUnitIds) {
        this.invalidUnitIds = invalidUnitIds;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * Reads the field id, matching QmHouseCheckProblem.getProblemId.
     */
    public String getProblemId() {
        return id;
    }

    public void setProblemId(String problemId) {
        this.id = problemId;
    }

    public String getSourceCode() {
        return sourceCode;
    }

    public void setSourceCode(String sourceCode) {
        this.sourceCode = sourceCode;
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

    public String getZlcNo() {
        return zlcNo;
    }

    public void setZlcNo(String zlcNo) {
        this.zlcNo = zlcNo;
    }

    public String getZfjNo() {
        return zfjNo;
    }

    public void setZfjNo(String zfjNo) {
        this.zfjNo = zfjNo;
    }

    public String getZbslc() {
        return zbslc;
    }

    public void setZbslc(String zbslc) {
        this.zbslc = zbslc;
    }

    public String getSgdwid() {
        return sgdwid;
    }

    public void setSgdwid(String sgdwid) {
        this.sgdwid = sgdwid;
    }

    public String getSgdwName() {
        return sgdwName;
    }

    public void setSgdwName(String sgdwName) {
        this.sgdwName = sgdwName;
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

    public String getProblemDesc() {
        return problemDesc;
    }

    public void setProblemDesc(String problemDesc) {
        this.problemDesc = problemDesc;
    }

    public String getWtfw() {
        return wtfw;
    }

    public void setWtfw(String wtfw) {
        this.wtfw = wtfw;
    }

    public String getWtfl() {
        return wtfl;
    }

    public void setWtfl(String wtfl) {
        this.wtfl = wtfl;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getImagebefor() {
        return imagebefor;
    }

    public void setImagebefor(String imagebefor) {
        this.imagebefor = imagebefor;
    }

    /**
     * Returns the stored string unchanged, with no null check or default.
     */
    public String getImageafter() {
        return imageafter;
    }

    public String getImagefc() {
        return imagefc;
    }

    public void setImagefc(String imagefc) {
        this.imagefc = imagefc;
    }

    /**
     * Placed after the imagefc accessors; it still only sets imageafter.
     */
    public void setImageafter(String imageafter) {
        this.imageafter = imageafter;
    }

    /**
     * Returns 0.0 for an unset coordinate.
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCheckDate() {
        return checkDate;
    }

    public void setCheckDate(String checkDate) {
        this.checkDate = checkDate;
    }

    public String getReturnMsg() {
        return returnMsg;
    }

    public void setReturnMsg(String returnMsg) {
        this.returnMsg = returnMsg;
    }

    public String getRegisterTime() {
        return registerTime;
    }

    public void setRegisterTime(String registerTime) {
        this.registerTime = registerTime;
    }

    public String getRegisterUserid() {
        return registerUserid;
    }

    public void setRegisterUserid(String registerUserid) {
        this.registerUserid = registerUserid;
    }

    public String getRegisterUsername() {
        return registerUsername;
    }

    public void setRegisterUsername(String registerUsername) {
        this.registerUsername = registerUsername;
    }

    public String getCheckUserid() {
        return checkUserid;
    }

    public void setCheckUserid(String checkUserid) {
        this.checkUserid = checkUserid;
    }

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

    public String getRectifyUserid() {
        return rectifyUserid;
    }

    public void setRectifyUserid(String rectifyUserid) {
        this.rectifyUserid = rectifyUserid;
    }

    public String getRectifyTime() {
        return rectifyTime;
    }

    public void setRectifyTime(String rectifyTime) {
        this.rectifyTime = rectifyTime;
    }

    public String getRectifyUsername() {
        return rectifyUsername;
    }

    public void setRectifyUsername(String rectifyUsername) {
        this.rectifyUsername = rectifyUsername;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Returns 0 if the version was never set.
     */
    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getConfirmUserName() {
        return confirmUserName;
    }

    public void setConfirmUserName(String confirmUserName) {
        this.confirmUserName = confirmUserName;
    }

    public String getConfirmUserid() {
        return confirmUserid;
    }

    public void setConfirmUserid(String confirmUserid) {
        this.confirmUserid = confirmUserid;
    }

    /**
     * The value is returned exactly as set; no date parsing or formatting happens here.
     */
    public String getConfirmTime() {
        return confirmTime;
    }

    public void setConfirmTime(String confirmTime) {
        this.confirmTime = confirmTime;
    }
}
