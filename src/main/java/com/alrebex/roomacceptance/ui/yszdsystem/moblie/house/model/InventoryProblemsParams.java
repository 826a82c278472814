/*
 * Gathers paging and filter values for a problem-inventory query in a plain mutable bean with one
 * getter and setter per field and no logic. The two ints, pageIndex and pageSize, are 0 until set,
 * and every String filter is null until set. Nothing here validates ranges, checks that
 * registerStartTime comes before registerEndTime, or decides how an unset filter is treated. The
 * class implements no serialization interface.
 */
package com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model;

/**
 * 查询清单的所有参数实体类
 */
public class InventoryProblemsParams {
    /**
     * Neither paging value is checked here, so a zero or negative page size passes through
     * unchanged, and whether indexing starts at 0 or 1 is not fixed in this class.
     */
    private int pageIndex;//页码
    private int pageSize;//每页条目数
    private String projectNo;//项目编号
    private String zmansionNo;//楼栋号
    private String zunitNo;//单元号
    private String roomNo;//房间号
    /**
     * sgdwName and sgdwid are separate fields; setting one does not fill the other.
     */
    private String sgdwName;//承建商名称


    private String checkProjectcode;//验收编号
    private String sgdwid;//承建商id
    private String wtfl;//问题分类id
    private String status;//状态
    /**
     * Both time bounds are free-form Strings, and this class neither enforces a format nor
     * compares them.
     */
    private String registerStartTime;//登记开始时间
    private String registerEndTime;//登记结束时间
    private String position;//楼层位置
    private String acceptanceId;//关联分户验收表主键

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getProjectNo() {
        return projectNo;
    }

    public void setProjectNo(String projectNo) {
        this.projectNo = projectNo;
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

    public String getRoomNo() {
        return roomNo;
    }

    public void setRoomNo(String roomNo) {
        this.roomNo = roomNo;
    }

    public String getCheckProjectcode() {
        return checkProjectcode;
    }

    public void setCheckProjectcode(String checkProjectcode) {
        this.checkProjectcode = checkProjectcode;
    }

    public String getSgdwid() {
        return sgdwid;
    }

    public void setSgdwid(String sgdwid) {
        this.sgdwid = sgdwid;
    }

    public String getWtfl() {
        return wtfl;
    }

    public void setWtfl(String wtfl) {
        this.wtfl = wtfl;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRegisterStartTime() {
        return registerStartTime;
    }

    public void setRegisterStartTime(String registerStartTime) {
        this.registerStartTime = registerStartTime;
    }

    public String getRegisterEndTime() {
        return registerEndTime;
    }

    public void setRegisterEndTime(String registerEndTime) {
        this.registerEndTime = registerEndTime;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getAcceptanceId() {
        return acceptanceId;
    }

    public void setAcceptanceId(String acceptanceId) {
        this.acceptanceId = acceptanceId;
    }

    public String getSgdwName() {
        return sgdwName;
    }

    public void setSgdwName(String sgdwName) {
        this.sgdwName = sgdwName;
    }
}
