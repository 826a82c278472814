/*
 * Models one problem awaiting approval as a row of the hd_rc_problem_app_new table through
 * ORMLite, keyed by id, with appId naming the approval form. It repeats the location, check item,
 * coordinate and photo fields of Problem, mostly under the same column names, and adds the
 * registering inspector plus the approval status, reviewer, date, time and opinion. Status is a
 * string whose values the STATUS_ constants list. Only select and showPop lack a column, so they
 * hold in-memory display state that a reload resets. Each accessor stores or returns its field
 * unchanged, with no null substitution.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A separate table from hd_rc_problem, so a row here and a Problem row are not linked by ORMLite
 * even when their ids match.
 */
@DatabaseTable(tableName = "hd_rc_problem_app_new")
public class ProblemAppNew implements Serializable {

    /**
     * Same value as in Problem; each class is versioned on its own stream, so the shared number
     * does not link them.
     */
    private static final long serialVersionUID = -4678810499327995724L;

    /**
     * Status values are strings to match the status column, so checks must use equals; a new
     * instance has a null status that matches none of them.
     */
    public static final String STATUS_ADD ="-1" ;//新增
    public static final String STATUS_WAIT ="0" ;//等待
    public static final String STATUS_PASS ="1" ;//通过
    public static final String STATUS_FAIL ="2" ;//不通过
    public static final String STATUS_KILL ="3" ;//作废

    /**
     * Primary key that is not generated, so callers supply it before the row is created.
     */
    @DatabaseField(columnName = "id", id = true)
    private String id;

    /**
     * Not a key and not marked unique, so the table does not stop two rows from carrying the same
     * appId.
     */
    @DatabaseField(columnName = "appId")
    private String appId;//审批单编号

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

    @DatabaseField(columnName = "imageafter")
    private String imageafter;  //整改之后示意照片

    @DatabaseField(columnName = "imagefc")
    private String imagefc;  //复测总包示意照片

    @DatabaseField(columnName = "x")
    private double x;   //问题坐标x

    @DatabaseField(columnName = "y")
    private double y;   //问题坐标y

    @DatabaseField(columnName = "wtfl")
    private String wtfl;   //问题分类

    /**
     * An int here but a String in Problem, so copying between them needs a conversion, e.g. "3" to
     * 3; a new instance holds 0.
     */
    @DatabaseField(columnName = "version")
    private int version; //当前版本点位库版本

    @DatabaseField(columnName = "zsgdwid")
    private String zsgdwid;     //编辑施工单位ID

    /**
     * The default applies to the column only; the field stays null in memory until set.
     */
    @DatabaseField(columnName = "needupload", defaultValue = "0")
    private String needUpload;  //是否需要上传,默认0

    @DatabaseField(columnName = "majorId",defaultValue = "")
    private String majorId;//专业Id

    //----AppNew 里面的字段
    @DatabaseField(columnName = "source")
    private String source;//问题来源

    /**
     * Same imagebefor column name as in Problem.
     */
    @DatabaseField(columnName = "imagebefor")
    private String imagebefor;  //验收前照片

    @DatabaseField(columnName = "register_userid")
    private String registerUserid;//验收人id

    @DatabaseField(columnName = "register_username")
    private String registerUsername;//验收人name

    @DatabaseField(columnName = "status")
    private String status;//审批状态

    /**
     * Column check_date, whereas Problem maps its checkDate field to a column spelled checkDate.
     */
    @DatabaseField(columnName = "check_date")
    private String checkDate;//审批日期

    @DatabaseField(columnName = "return_msg")
    private String returnMsg;//审批意见

    @DatabaseField(columnName = "check_userid")
    private String checkUserid;//审批人id

    @DatabaseField(columnName = "check_username")
    private String checkUsername;//审批人name

    @DatabaseField(columnName = "check_time")
    private String checkTime;//审批时间

    @DatabaseField(columnName = "registerSgdwid")
    private String registerSgdwid;//验收人SgdwId

    //问题编辑状态
    @DatabaseField(columnName = "editStatus")
    private int editStatus;

    /**
     * No column, so it is false again after a reload.
     */
    private boolean select;

    /**
     * No column; display state only.
     */
    private boolean showPop;//气泡显示

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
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

    public String getZsgdwid() {
        return zsgdwid;
    }

    public void setZsgdwid(String zsgdwid) {
        this.zsgdwid = zsgdwid;
    }

    public String getZbslc() {
        return zbslc;
    }

    public void setZbslc(String zbslc) {
        this.zbslc = zbslc;
    }

    public String getWtfl() {
        return wtfl;
    }

    public void setWtfl(String wtfl) {
        this.wtfl = wtfl;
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

    public String getProblemDesc() {
        return problemDesc;
    }

    public void setProblemDesc(String problemDesc) {
        this.problemDesc = problemDesc;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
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

    public String getImagebefor() {
        return imagebefor;
    }

    public void setImagebefor(String imagebefor) {
        this.imagebefor = imagebefor;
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

    /**
     * Returns the primitive, so there is no null case, unlike Problem.getVersion.
     */
    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isShowPop() {
        return showPop;
    }

    public void setShowPop(boolean showPop) {
        this.showPop = showPop;
    }

    /**
     * Can return null for an object built in memory, since the column default of 0 applies only in
     * the table.
     */
    public String getNeedUpload() {
        return needUpload;
    }

    public void setNeedUpload(String needUpload) {
        this.needUpload = needUpload;
    }

    public int getEditStatus() {
        return editStatus;
    }

    public void setEditStatus(int editStatus) {
        this.editStatus = editStatus;
    }

    public String getRegisterSgdwid() {
        return registerSgdwid;
    }

    public void setRegisterSgdwid(String registerSgdwid) {
        this.registerSgdwid = registerSgdwid;
    }

    public String getMajorId() {
        return majorId;
    }

    public void setMajorId(String majorId) {
        this.majorId = majorId;
    }
}
