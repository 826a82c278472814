/*
 * Models one recorded problem as a row of the hd_rc_problem table through ORMLite, with id as the
 * primary key and most fields mapped to a named column. The z-prefixed location fields and the
 * check item place the problem, and the time, person, photo and status fields follow it from
 * registration through rectification to passing. Fields without a @DatabaseField annotation
 * (zfjName, deleted, isSelect, showPop) are never written to the table, so a reloaded row has
 * their defaults, though Java serialization still carries them. Most getters return the field as
 * stored, and a few replace null with an empty string. The nested SOURCE_CODE enum pairs each
 * source code with a display name and a department.
 */
package com.alrebex.roomacceptance.model;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * ORMLite creates instances through the implicit no-argument constructor when reading rows, so
 * adding a constructor with parameters also needs an explicit empty one.
 */
@DatabaseTable(tableName = "hd_rc_problem")
public class Problem implements Serializable {

    /**
     * Fixed stream version for Java serialization; changing it makes instances serialized under
     * the old value fail to deserialize.
     */
    private static final long serialVersionUID = -4678810499327995724L;
    /**
     * Primary key that is not generated, so callers must set it before the row is created; ORMLite
     * updates and deletes by it, and two rows cannot share one id.
     */
    @DatabaseField(columnName = "id", id = true)
    private String id;

    /**
     * Plain text; nothing in this class ties it to the SOURCE_CODE enum below.
     */
    @DatabaseField(columnName = "source_code")
    private String sourceCode;

    @DatabaseField(columnName = "source_id")
    private String sourceId;

    @DatabaseField(columnName = "zproj_no")
    private String zprojNo; //项目代码

    @DatabaseField(columnName = "zinstal_no")
    private String zinstalNo;   //标段ID

    @DatabaseField(columnName = "zmansion_no")
    private String zmansionNo;  //楼宇ID

    @DatabaseField(columnName = "zunit_no")
    private String zunitNo;  //单元ID

    @DatabaseField(columnName = "zlc_no")
    private String zlcNo;   //楼层ID

    @DatabaseField(columnName = "zfj_no")
    private String zfjNo;   //房间ID

    /**
     * Has no column, so it is only filled in memory and is empty again after the row is read back.
     */
    private String zfjName; //房间名称

    /**
     * Kept as one string; a comma list such as 1,3,5 is never split or checked here.
     */
    @DatabaseField(columnName = "zbslc")
    private String zbslc;   //标准楼层楼号：1,3,5

    @DatabaseField(columnName = "problem_desc")
    private String problemDesc; //问题描述

    @DatabaseField(columnName = "checkitem")
    private String checkitem;   //点位

    @DatabaseField(columnName = "checkitemid")
    private String checkitemid; //点位ID

    @DatabaseField(columnName = "position")
    private String position;    //坐标

    @DatabaseField(columnName = "register_time")
    private String registerTime; //登记时间

    /**
     * Primitive int, so a new instance holds 0 until set, and 0 cannot be told apart from an
     * explicit zero.
     */
    @DatabaseField(columnName = "checkdays")
    private int checkdays;  //整改限制天数

    /**
     * Stored as supplied; no code here derives it from registerTime and checkdays, so changing
     * either leaves it stale.
     */
    @DatabaseField(columnName = "checkDate")
    private String checkDate;   //整改期限 登记时间＋整改限制天数

    @DatabaseField(columnName = "rectify_time")
    private String rectifyTime;  //整改时间

    @DatabaseField(columnName = "pass_time")
    private String passTime;    //通过时间

    @DatabaseField(columnName = "remark")
    private String remark;  //备注

    @DatabaseField(columnName = "remoteUserName")
    private String remoteUserName;

    @DatabaseField(columnName = "remoteUserDepartment")
    private String remoteUserDepartment;

    @DatabaseField(columnName = "sourceUserName")
    private String sourceUserName;  //来源用户名

    @DatabaseField(columnName = "status")
    private String status;  //状态

    @DatabaseField(columnName = "rectify_userid")
    private String rectifyUserid;   //操作人Id

    @DatabaseField(columnName = "rectify_userName")
    private String rectifyUsername; //操作人

    /**
     * Each photo field is an opaque string with its own column; the class does not check or link
     * them.
     */
    @DatabaseField(columnName = "imagebefor")
    private String imagebefor;  //整改之前示意照片

    @DatabaseField(columnName = "imageafter")
    private String imageafter;  //整改之后示意照片

    @DatabaseField(columnName = "imagefc")
    private String imagefc;  //复测总包示意照片

    /**
     * Defaults to 0.0 until set; position is a separate string column and neither setter keeps it
     * in step with x or y.
     */
    @DatabaseField(columnName = "x")
    private double x;   //问题坐标x

    @DatabaseField(columnName = "y")
    private double y;   //问题坐标y

    @DatabaseField(columnName = "wtfl")
    private String wtfl;   //问题分类

    /**
     * Kept as a String here; getVersion hides null as an empty string.
     */
    @DatabaseField(columnName = "version")
    private String version; //当前版本点位库版本

    /**
     * Persisted string flag read through both isDelete and getDelete, and unrelated to the boolean
     * deleted below.
     */
    @DatabaseField(columnName = "delete")
    private String delete;  //删除标记
    /**
     * Has no column, so setDeleted changes only the in-memory object and never the stored delete
     * flag.
     */
    private boolean deleted;

    @DatabaseField(columnName = "zsgdwid")
    private String zsgdwid;     //编辑SGDWID

    //问题编辑状态
    @DatabaseField(columnName = "editStatus")
    private int editStatus;

    //问题复查复测状态
    @DatabaseField(columnName = "fcstatus")
    private String fcstatus;

    /**
     * The default applies to the table column; in memory the field stays null on a new object
     * until set.
     */
    @DatabaseField(columnName = "needupload", defaultValue = "0")
    private String needUpload;  //是否需要上传,默认0

    @DatabaseField(columnName = "processStatus")
    private String processStatus;

    @DatabaseField(columnName = "majorId",defaultValue = "")
    private String majorId;//专业Id

    /**
     * Selection state for display only, with no column, so it is false again after a reload.
     */
    private boolean isSelect = false;

    /**
     * Bubble visibility for display only, with no column, so it resets to false after a reload.
     */
    private boolean showPop ;//气泡显示

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getZfjName() {
        return zfjName;
    }

    public void setZfjName(String zfjName) {
        this.zfjName = zfjName;
    }

    /**
     * Writes the empty string back into the field when it is null, so the call changes later
     * toString output from problemDesc='null' to problemDesc=''.
     */
    public String getProblemDesc() {
        if (problemDesc == null)
            return problemDesc = "";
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

    public String getRegisterTime() {
        return registerTime;
    }

    public void setRegisterTime(String registerTime) {
        this.registerTime = registerTime;
    }

    public int getCheckdays() {
        return checkdays;
    }

    public void setCheckdays(int checkdays) {
        this.checkdays = checkdays;
    }

    public String getCheckDate() {
        return checkDate;
    }

    public void setCheckDate(String checkDate) {
        this.checkDate = checkDate;
    }

    public String getRectifyTime() {
        return rectifyTime;
    }

    public void setRectifyTime(String rectifyTime) {
        this.rectifyTime = rectifyTime;
    }

    public String getPassTime() {
        return passTime;
    }

    public void setPassTime(String passTime) {
        this.passTime = passTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * TextUtils.isEmpty is true for both null and a zero-length string, so callers get "" in
     * either case and never null.
     */
    public String getRemoteUserName() {
        if (TextUtils.isEmpty(remoteUserName)) {
            return "";
        }
        return remoteUserName;
    }

    public void setRemoteUserName(String remoteUserName) {
        this.remoteUserName = remoteUserName;
    }

    /**
     * Same null-or-empty to "" substitution as getRemoteUserName.
     */
    public String getRemoteUserDepartment() {
        if (TextUtils.isEmpty(remoteUserDepartment)) {
            return "";
        }
        return remoteUserDepartment;
    }

    public void setRemoteUserDepartment(String remoteUserDepartment) {
        this.remoteUserDepartment = remoteUserDepartment;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRectifyUserid() {
        return rectifyUserid;
    }

    public void setRectifyUserid(String rectifyUserid) {
        this.rectifyUserid = rectifyUserid;
    }

    /**
     * This pair and getRectifyUsername/setRectifyUsername both read and write the single
     * rectifyUsername field, so either spelling sees the other's change.
     */
    public String getRectifyUserName() {
        return rectifyUsername;
    }

    public void setRectifyUserName(String rectifyUserName) {
        this.rectifyUsername = rectifyUserName;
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

    public String getWtfl() {
        return wtfl;
    }

    public void setWtfl(String wtfl) {
        this.wtfl = wtfl;
    }

    /**
     * Only null is replaced; unlike getProblemDesc the field itself is left null.
     */
    public String getVersion() {
        if (version == null) {
            return "";
        }
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getNeedUpload() {
        return needUpload;
    }

    public void setNeedUpload(String needUpload) {
        this.needUpload = needUpload;
    }

    public String getZbslc() {
        return zbslc;
    }

    public void setZbslc(String zbslc) {
        this.zbslc = zbslc;
    }

    /**
     * Returns the string flag, not a boolean, and gives the same value as getDelete.
     */
    public String isDelete() {
        return delete;
    }

    public void setDelete(String delete) {
        this.delete = delete;
    }

    public String getRectifyUsername() {
        return rectifyUsername;
    }

    public void setRectifyUsername(String rectifyUsername) {
        this.rectifyUsername = rectifyUsername;
    }

    public String getImagefc() {
        return imagefc;
    }

    public void setImagefc(String imagefc) {
        this.imagefc = imagefc;
    }

    public String getFcstatus() {
        return fcstatus;
    }

    public void setFcstatus(String fcstatus) {
        this.fcstatus = fcstatus;
    }

    /**
     * Same field as isDelete.
     */
    public String getDelete() {
        return delete;
    }

    public int getEditStatus() {
        return editStatus;
    }

    public void setEditStatus(int editStatus) {
        this.editStatus = editStatus;
    }

    public boolean isShowPop() {
        return showPop;
    }

    public void setShowPop(boolean showPop) {
        this.showPop = showPop;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    /**
     * Applies the same null-or-empty to "" rule as the remote user getters.
     */
    public String getSourceUserName() {
        if (TextUtils.isEmpty(sourceUserName)) {
            return "";
        }
        return sourceUserName;
    }

    public void setSourceUserName(String sourceUserName) {
        this.sourceUserName = sourceUserName;
    }

    public String getZsgdwid() {
        return zsgdwid;
    }

    public void setZsgdwid(String zsgdwid) {
        this.zsgdwid = zsgdwid;
    }

    public String getProcessStatus() {
        return processStatus;
    }

    public void setProcessStatus(String processStatus) {
        this.processStatus = processStatus;
    }

    public String getMajorId() {
        return majorId;
    }

    public void setMajorId(String majorId) {
        this.majorId = majorId;
    }

    /**
     * Reflects only the unpersisted deleted field, never the stored delete column.
     */
    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }
    /**
     * Null fields print as the text null, so a fresh instance shows id='null', while numbers print
     * unquoted, e.g. checkdays=0 and x=0.0; deleted is wrapped in quotes like a string, e.g.
     * deleted='false'.
     */
    @Override
    public String toString() {
        return "Problem{" +
                "id='" + id + '\'' +
                ", sourceCode='" + sourceCode + '\'' +
                ", sourceId='" + sourceId + '\'' +
                ", zprojNo='" + zprojNo + '\'' +
                ", zinstalNo='" + zinstalNo + '\'' +
                ", zmansionNo='" + zmansionNo + '\'' +
                ", zunitNo='" + zunitNo + '\'' +
                ", zlcNo='" + zlcNo + '\'' +
                ", zfjNo='" + zfjNo + '\'' +
                ", zfjName='" + zfjName + '\'' +
                ", zbslc='" + zbslc + '\'' +
                ", problemDesc='" + problemDesc + '\'' +
                ", checkitem='" + checkitem + '\'' +
                ", checkitemid='" + checkitemid + '\'' +
                ", position='" + position + '\'' +
                ", registerTime='" + registerTime + '\'' +
                ", checkdays=" + checkdays +
                ", checkDate='" + checkDate + '\'' +
                ", rectifyTime='" + rectifyTime + '\'' +
                ", passTime='" + passTime + '\'' +
                ", remark='" + remark + '\'' +
                ", remoteUserName='" + remoteUserName + '\'' +
                ", remoteUserDepartment='" + remoteUserDepartment + '\'' +
                ", sourceUserName='" + sourceUserName + '\'' +
                ", status='" + status + '\'' +
                ", rectifyUserid='" + rectifyUserid + '\'' +
                ", rectifyUsername='" + rectifyUsername + '\'' +
                ", imagebefor='" + imagebefor + '\'' +
                ", imageafter='" + imageafter + '\'' +
                ", imagefc='" + imagefc + '\'' +
                ", x=" + x +
                ", y=" + y +
                ", version='" + version + '\'' +
                ", wtfl='" + wtfl + '\'' +
                ", delete='" + delete + '\'' +
                ", needUpload='" + needUpload + '\'' +
                ", fcstatus='" + fcstatus + '\'' +
                ", editStatus=" + editStatus +
                ", zsgdwid='" + zsgdwid + '\'' +
                ", processStatus='" + processStatus + '\'' +
                ", majorId='" + majorId + '\'' +
                ", isSelect=" + isSelect +
                ", showPop=" + showPop +
                ", deleted='" + deleted + '\'' +
                '}';
    }


    /**
     * 问题来源编码
     */
    public enum SOURCE_CODE {

        /**
         * Each constant passes code, then name, then department; the four codes differ, but GZYJ
         * and SGPT share one name, as do FHYS and YSZD, and GZYJ and YSZD share a department, so
         * only code identifies a constant alone.
         */
        GZYJ("GZYJ", "工作面移交", "工程部"),
        FHYS("FHYS", "分户验收", "物业部"),
        YSZD("YSZD", "分户验收", "工程部"),
        SGPT("SGPT", "工作面移交", "装修单位");

        /**
         * Set once by the constructor and read directly by callers, with no getters.
         */
        public String name;
        public String code;
        public String department;

        /**
         * Parameter order (code, name, department) differs from the field declaration order, so a
         * new constant must follow the parameters, not the fields.
         */
        SOURCE_CODE(String code, String name, String department) {
            this.name = name;
            this.code = code;
            this.department = department;
        }
    }
}
