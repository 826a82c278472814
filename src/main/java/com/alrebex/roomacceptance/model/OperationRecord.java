/*
 * Holds an operator and a last-operation time for one combination of company, project, phase,
 * section, unit and subject, as a row of the ORMLite table named below. Only id is annotated, so
 * the table stores just the key. The other values live only on the object and are null on any
 * record loaded from the table.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "hd_rc_OPERATION_RECORD")
public class OperationRecord implements Serializable {

    /**
     * id is the primary key and the only mapped column. It has no default, so it must be set
     * before the record is stored.
     */
    @DatabaseField(id = true)
    private String id; // 主键
    private String companycode; // 企业
    private String projectcode; // 项目
    private String phasescode; // 分期
    private String bancode; // 标段
    private String unitcode; // 分项工程
    private String subjectclassifycode; // 科目
    private String operationuser; // 操作人
    /**
     * The last operation time is a plain string, so any comparison between records is textual.
     */
    private String lastoperationtime; // 最后的操作时间

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCompanycode() {
        return companycode;
    }

    public void setCompanycode(String companycode) {
        this.companycode = companycode;
    }

    public String getProjectcode() {
        return projectcode;
    }

    public void setProjectcode(String projectcode) {
        this.projectcode = projectcode;
    }

    public String getPhasescode() {
        return phasescode;
    }

    public void setPhasescode(String phasescode) {
        this.phasescode = phasescode;
    }

    public String getBancode() {
        return bancode;
    }

    public void setBancode(String bancode) {
        this.bancode = bancode;
    }

    public String getUnitcode() {
        return unitcode;
    }

    public void setUnitcode(String unitcode) {
        this.unitcode = unitcode;
    }

    public String getSubjectclassifycode() {
        return subjectclassifycode;
    }

    public void setSubjectclassifycode(String subjectclassifycode) {
        this.subjectclassifycode = subjectclassifycode;
    }

    public String getOperationuser() {
        return operationuser;
    }

    public void setOperationuser(String operationuser) {
        this.operationuser = operationuser;
    }

    public String getLastoperationtime() {
        return lastoperationtime;
    }

    public void setLastoperationtime(String lastoperationtime) {
        this.lastoperationtime = lastoperationtime;
    }
}
