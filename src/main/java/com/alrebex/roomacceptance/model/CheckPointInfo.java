/*
 * Holds one inspection problem record as plain strings: its identifiers, where the problem was
 * found, the result and rectification flags, the planned and actual finish times, sync and edit
 * stamps, and five spare slots. The class is bound to an ORMLite table, but only id carries
 * @DatabaseField, so id is the only mapped column and the other values live only on the object.
 * Every accessor is a bare get or set with no checks, so nulls, empty strings and any date or flag
 * format pass through unchanged. Because it implements Serializable, all of its fields travel
 * together under Java serialization.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * ORMLite builds its create and query statements from this table name and from the annotated
 * fields below.
 */
@DatabaseTable(tableName = "hd_rc__ZL_CHECK_POINT_INFO")
public class CheckPointInfo implements Serializable {

    /**
     * As the id column, this string is the key that ORMLite id-based calls such as queryForId,
     * update and deleteById match on. No generatedId is declared, so callers must set it before
     * saving.
     */
    @DatabaseField(id = true)
    private String id;//（Guid） 主键
    private String problemcode;// 问题编码

    private String sap_problemcode;//SAP问题编码

    private String projectcode;// 项目编码

    private String unitcode;// 楼栋编码

    private String checkprojectcode;// 检查事项编码

    private String plantaskcode;// 巡检任务编码

    private String room_num;// 房间号

    private String check_position;// 问题位置

    private String check_result;//检查结果

    /**
     * Flag kept as text; nothing in this class enforces a particular value set, so any string is
     * accepted.
     */
    private String whether_standard;//是否达标

    private String whether_rectify;//是否整改

    private String remarks;//备注

    /**
     * Every date and time in this class is a free string, so comparing or sorting them depends on
     * the format the caller writes.
     */
    private String plan_finishtime;//计划完成时间

    private String actual_finishtime;//实际整改完成时间

    private String status;//数据状态

    /**
     * Set by whoever pushes the record; no setter here stamps it automatically.
     */
    private String synctime;//推送时间

    private String updatedate;//更新日期

    private String updatetime;//更新时间

    private String submitdate;//获取服务器日期

    private String edituser;//修改人

    /**
     * The five ext slots have no fixed meaning in this class and are carried as they are.
     */
    private String ext1;// 预留字段

    private String ext2;// 预留字段

    private String ext3;// 预留字段

    private String ext4;// 预留字段

    private String ext5;// 预留字段

    public String getExt5() {
        return ext5;
    }

    public void setExt5(String ext5) {
        this.ext5 = ext5;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProblemcode() {
        return problemcode;
    }

    public void setProblemcode(String problemcode) {
        this.problemcode = problemcode;
    }

    public String getSap_problemcode() {
        return sap_problemcode;
    }

    public void setSap_problemcode(String sap_problemcode) {
        this.sap_problemcode = sap_problemcode;
    }

    public String getProjectcode() {
        return projectcode;
    }

    public void setProjectcode(String projectcode) {
        this.projectcode = projectcode;
    }

    public String getUnitcode() {
        return unitcode;
    }

    public void setUnitcode(String unitcode) {
        this.unitcode = unitcode;
    }

    public String getCheckprojectcode() {
        return checkprojectcode;
    }

    public void setCheckprojectcode(String checkprojectcode) {
        this.checkprojectcode = checkprojectcode;
    }

    public String getPlantaskcode() {
        return plantaskcode;
    }

    public void setPlantaskcode(String plantaskcode) {
        this.plantaskcode = plantaskcode;
    }

    public String getRoom_num() {
        return room_num;
    }

    public void setRoom_num(String room_num) {
        this.room_num = room_num;
    }

    public String getCheck_position() {
        return check_position;
    }

    public void setCheck_position(String check_position) {
        this.check_position = check_position;
    }

    public String getCheck_result() {
        return check_result;
    }

    public void setCheck_result(String check_result) {
        this.check_result = check_result;
    }

    public String getWhether_standard() {
        return whether_standard;
    }

    public void setWhether_standard(String whether_standard) {
        this.whether_standard = whether_standard;
    }

    public String getWhether_rectify() {
        return whether_rectify;
    }

    public void setWhether_rectify(String whether_rectify) {
        this.whether_rectify = whether_rectify;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getPlan_finishtime() {
        return plan_finishtime;
    }

    public void setPlan_finishtime(String plan_finishtime) {
        this.plan_finishtime = plan_finishtime;
    }

    public String getActual_finishtime() {
        return actual_finishtime;
    }

    public void setActual_finishtime(String actual_finishtime) {
        this.actual_finishtime = actual_finishtime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSynctime() {
        return synctime;
    }

    public void setSynctime(String synctime) {
        this.synctime = synctime;
    }

    public String getUpdatedate() {
        return updatedate;
    }

    public void setUpdatedate(String updatedate) {
        this.updatedate = updatedate;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public String getSubmitdate() {
        return submitdate;
    }

    public void setSubmitdate(String submitdate) {
        this.submitdate = submitdate;
    }

    public String getEdituser() {
        return edituser;
    }

    public void setEdituser(String edituser) {
        this.edituser = edituser;
    }

    public String getExt1() {
        return ext1;
    }

    public void setExt1(String ext1) {
        this.ext1 = ext1;
    }

    public String getExt2() {
        return ext2;
    }

    public void setExt2(String ext2) {
        this.ext2 = ext2;
    }

    public String getExt3() {
        return ext3;
    }

    public void setExt3(String ext3) {
        this.ext3 = ext3;
    }

    public String getExt4() {
        return ext4;
    }

    public void setExt4(String ext4) {
        this.ext4 = ext4;
    }
}
