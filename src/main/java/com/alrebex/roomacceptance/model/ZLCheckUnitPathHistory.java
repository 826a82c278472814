/*
 * An ORMLite row keyed by project code that holds one unit, phase and building selection as code
 * and name pairs. Because the project code is the primary key, the table can hold at most one such
 * row per project. Every text field except the key starts as an empty string, so reading an unset
 * part gives "" instead of null.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;


@DatabaseTable(tableName = "hd_rc__ZL_CHECK_UNIT_PATH_HISTORY")
public class ZLCheckUnitPathHistory implements Serializable {

    /**
     * 项目id
     */
    @DatabaseField(id = true)
    private String projrctCode;

    /**
     * 户号
     */
    @DatabaseField
    private String UnitCode = "";

    /**
     * 户号名称
     */
    @DatabaseField
    private String UnitName = "";

    /**
     * 标段id
     */
    @DatabaseField
    private String PhasesCode = "";

    /**
     * 标段名称
     */
    @DatabaseField
    private String PhasesName = "";

    /**
     * 楼栋id
     */
    @DatabaseField
    private String BeansCode = "";

    /**
     * 楼栋名称
     */
    @DatabaseField
    private String BeansName = "";

    /**
     * Not annotated, so it is memory-only and not saved with the row; like the stored strings, it
     * starts empty.
     */
    private String update = "";

    /**
     * The key has no default, unlike the other strings, and must be set before the row can be
     * identified in the table.
     */
    public String getProjrctCode() {
        return projrctCode;
    }

    public void setProjrctCode(String projrctCode) {
        this.projrctCode = projrctCode;
    }

    public String getUnitCode() {
        return UnitCode;
    }

    /**
     * The setters assign the capitalized fields without "this." because the lowercase parameter
     * names differ from the field names in case.
     */
    public void setUnitCode(String unitCode) {
        UnitCode = unitCode;
    }

    public String getUnitName() {
        return UnitName;
    }

    public void setUnitName(String unitName) {
        UnitName = unitName;
    }

    public String getPhasesCode() {
        return PhasesCode;
    }

    public void setPhasesCode(String phasesCode) {
        PhasesCode = phasesCode;
    }

    public String getPhasesName() {
        return PhasesName;
    }

    public void setPhasesName(String phasesName) {
        PhasesName = phasesName;
    }

    public String getBeansCode() {
        return BeansCode;
    }

    public void setBeansCode(String beansCode) {
        BeansCode = beansCode;
    }

    public String getBeansName() {
        return BeansName;
    }

    public void setBeansName(String beansName) {
        BeansName = beansName;
    }

    public String getUpdate() {
        return update;
    }

    public void setUpdate(String update) {
        this.update = update;
    }
}
