/*
 * OrmLite entity for rows of hd_rc__SS_CONSTRUCTION_INFO. It carries a category id and text, a
 * construction unit code and full name, and a version string. It has only plain accessors. No
 * columnName is given, so OrmLite names each column after its field, and renaming a field changes
 * the column it maps to.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 施工单位信息
 *
 */

@DatabaseTable(tableName = "hd_rc__SS_CONSTRUCTION_INFO")
public class ConstructionInfo implements Serializable {

    /**
     * generatedId makes OrmLite fill this key when the row is inserted, so an object that has not
     * been saved yet holds 0.
     */
    @DatabaseField(generatedId = true)
    private long id;//唯一ID(主键)

    /**
     * cat_id and cat_txt are stored as given, and nothing here checks that they belong together.
     */
    @DatabaseField
    private String cat_id;

    @DatabaseField
    private String cat_txt;

    @DatabaseField
    private String zsgdwid;//施工单位编码

    @DatabaseField
    private String zsgdwqc;//施工单位（全称）

    @DatabaseField
    private String banCode;//版本号

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCat_id() {
        return cat_id;
    }

    public void setCat_id(String cat_id) {
        this.cat_id = cat_id;
    }

    public String getCat_txt() {
        return cat_txt;
    }

    public void setCat_txt(String cat_txt) {
        this.cat_txt = cat_txt;
    }

    public String getZsgdwid() {
        return zsgdwid;
    }

    public void setZsgdwid(String zsgdwid) {
        this.zsgdwid = zsgdwid;
    }

    public String getZsgdwqc() {
        return zsgdwqc;
    }

    public void setZsgdwqc(String zsgdwqc) {
        this.zsgdwqc = zsgdwqc;
    }

    public String getBanCode() {
        return banCode;
    }

    public void setBanCode(String banCode) {
        this.banCode = banCode;
    }

}
