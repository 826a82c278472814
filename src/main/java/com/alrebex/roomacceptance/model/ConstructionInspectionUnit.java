/*
 * ORMLite entity for table hd_rc_unit, keyed by zunitNo, that ties a unit to its project through
 * zprojNo and to a building through zmansionNo and records its product subtype code. Every field
 * is a column with a plain getter and setter, and the class has no in-memory state of its own.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 施工检查户实体类
 */
@DatabaseTable(tableName = "hd_rc_unit")
public class ConstructionInspectionUnit implements Serializable {
    /**
     * A fixed value keeps serialized instances readable after the class changes; without it Java
     * would compute the value from the class shape.
     */
    private static final long serialVersionUID = -8213127596040644451L;
    /**
     * 项目编号
     */
    @DatabaseField(columnName = "zprojNo")
    private String zprojNo;

    /**
     * 楼栋编号
     */
    @DatabaseField(columnName = "zmansionNo")
    private String zmansionNo;

    /**
     * 户编号
     */
    @DatabaseField(columnName = "zunitNo", id = true)
    private String zunitNo;

    /**
     * 户名称
     */
    @DatabaseField(columnName = "zunitName")
    private String zunitName;

    /**
     * 产品小类编号
     */
    @DatabaseField(columnName = "zproductTypeSmall")
    private String zproductTypeSmall;


    public String getZprojNo() {
        return zprojNo;
    }

    public void setZprojNo(String zprojNo) {
        this.zprojNo = zprojNo;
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

    public String getZunitName() {
        return zunitName;
    }

    public void setZunitName(String zunitName) {
        this.zunitName = zunitName;
    }

    public String getZproductTypeSmall() {
        return zproductTypeSmall;
    }

    public void setZproductTypeSmall(String zproductTypeSmall) {
        this.zproductTypeSmall = zproductTypeSmall;
    }

}
