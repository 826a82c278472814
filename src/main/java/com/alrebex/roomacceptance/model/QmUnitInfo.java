package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

@DatabaseTable(tableName = "hd_rc_QM_UNIT_INFO")
public class QmUnitInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    @DatabaseField(generatedId = true)
    private long _id;

    @DatabaseField
    private String banCode;

    @DatabaseField
    private boolean unitDesc;

    @DatabaseField
    private String dataType;

    @DatabaseField
    private String unitCode;

    @DatabaseField
    private String status;

    @DatabaseField
    private String unitinfo1;

    @DatabaseField
    private String id;

    @DatabaseField
    private String projectCode;

    public QmUnitInfo() {
    }

    public String getBanCode() {
        return banCode;
    }

    public boolean getUnitDesc() {
        return unitDesc;
    }

    public String getDataType() {
        return dataType;
    }

    public String getUnitCode() {
        return unitCode;
    }

    public String getStatus() {
        return status;
    }

    public String getUnitinfo1() {
        return unitinfo1;
    }

    public String getId() {
        return id;
    }

    public void setBanCode(String banCode) {
        this.banCode = banCode;
    }

    public void setUnitCode(String unitCode) {
        this.unitCode = unitCode;
    }

    public void setUnitDesc(boolean unitDesc) {
        this.unitDesc = unitDesc;
    }

    public void setUnitinfo1(String unitinfo1) {
        this.unitinfo1 = unitinfo1;
    }

    public void setProjectCode(String projectCode) {
        this.projectCode = projectCode;
    }

}
