package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

@DatabaseTable(tableName = "hd_rc_IP_MONTH_STATUS_INFO")
public class IPMonthStatusInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    @DatabaseField(generatedId = true)
    private long _id;

    @DatabaseField
    private String projectCode;

    @DatabaseField
    private String ZHCTS;

    @DatabaseField
    private String ZWHZQ;

    @DatabaseField
    private String ZTQTS;

    @DatabaseField
    private String projectDesc;

    @DatabaseField
    private String companyCode;

    @DatabaseField
    private String status;

    @DatabaseField
    private String userId;

    @DatabaseField
    private boolean year;

    @DatabaseField
    private String month;

    @DatabaseField
    private String version;

    @DatabaseField
    private String synchrobtnflag;

    @DatabaseField
    private String submitDate;

    @DatabaseField
    private boolean pinyinProjName;

    public IPMonthStatusInfo() {
    }

    public String getProjectCode() {
        return projectCode;
    }

    public String getZHCTS() {
        return ZHCTS;
    }

    public String getZWHZQ() {
        return ZWHZQ;
    }

    public String getZTQTS() {
        return ZTQTS;
    }

    public String getProjectDesc() {
        return projectDesc;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean getYear() {
        return year;
    }

    public String getMonth() {
        return month;
    }

    public String getVersion() {
        return version;
    }

    public void setSynchrobtnflag(String synchrobtnflag) {
        this.synchrobtnflag = synchrobtnflag;
    }

    public String getSubmitDate() {
        return submitDate;
    }

    public String getStatus() {
        return status;
    }

    public String getSynchrobtnflag() {
        return synchrobtnflag;
    }

    public boolean getPinyinProjName() {
        return pinyinProjName;
    }

    public void setProjectCode(String projectCode) {
        this.projectCode = projectCode;
    }

    public void setPinyinProjName(boolean pinyinProjName) {
        this.pinyinProjName = pinyinProjName;
    }

}
