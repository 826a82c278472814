/*
 * Stores a building number together with its project number in hd_rc_IP_NEW_OPEN_PROJECT_MANSION.
 * Only zmansionNo is @Expose, so a Gson built with excludeFieldsWithoutExposeAnnotation carries
 * the building number alone, and zprojNo must be set locally.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

@DatabaseTable(tableName = "hd_rc_IP_NEW_OPEN_PROJECT_MANSION")
public class IPNewOpenProjectMansion implements Serializable {

    /**
     * id
     */
    @DatabaseField(generatedId = true)
    private int id;

    /**
     * 楼栋编号
     */
    @DatabaseField
    @Expose
    private String zmansionNo;

    /**
     * 项目编号
     */
    @DatabaseField
    private String zprojNo;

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
}
