/*
 * Maps one permission row to the local ORMLite table named in the annotation. Each row links a
 * before or after type and a category to project, installation, building, contract and user
 * fields, all stored as strings. ORMLite creates instances through the implicit no-argument
 * constructor, fills the annotated fields by reflection and assigns id itself when a row is
 * inserted. Every column is a plain String except the generated long id.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Changing this table name points the class at a different table, so rows already stored under the
 * old name would no longer be read.
 */
@DatabaseTable(tableName = "hd_rc__LC_PERMISSION")
public class LCPermission {

    /**
     * The type column holds one of these two codes, as strings.
     */
    public static final String BEFORE = "1";
    public static final String AFTER = "2";

    /**
     * ORMLite assigns this value on create, so new objects should leave it at its default of zero
     * rather than set it.
     */
    @DatabaseField(generatedId = true)
    private long id;
    /**
     * A DatabaseField with no arguments maps to a column named after the field, so renaming any
     * field here also renames its column.
     */
    @DatabaseField
    private String type;//before and after
    /**
     * The category id and its display text are stored as a pair, and nothing here keeps them
     * consistent with each other.
     */
    @DatabaseField
    private String catId;
    @DatabaseField
    private String catTxt;


    @DatabaseField
    private String zprojNo;
    @DatabaseField
    private String zprojName;
    @DatabaseField
    private String zinstalName;
    @DatabaseField
    private String zxmXmfq;
    @DatabaseField
    private String zinstalNo;
    @DatabaseField
    private String zmansionNo;
    @DatabaseField
    private String zmansionName;
    @DatabaseField
    private String zhxm;
    @DatabaseField
    private String zxthtbh;
    @DatabaseField
    private String zhtmc;
    @DatabaseField
    private String zuserSgy;

    public String getZuserSgy() {
        return zuserSgy;
    }

    public void setZuserSgy(String zuserSgy) {
        this.zuserSgy = zuserSgy;
    }

    public String getZinstalNo() {
        return zinstalNo;
    }

    public void setZinstalNo(String zinstalNo) {
        this.zinstalNo = zinstalNo;
    }

    public String getZxmXmfq() {
        return zxmXmfq;
    }

    public void setZxmXmfq(String zxmXmfq) {
        this.zxmXmfq = zxmXmfq;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getId() {
        return id;
    }

    /**
     * Setting id by hand is meant for rows that already exist; on create the generated value
     * replaces it.
     */
    public void setId(long id) {
        this.id = id;
    }

    public String getZprojName() {
        return zprojName;
    }

    public void setZprojName(String zprojName) {
        this.zprojName = zprojName;
    }

    public String getZinstalName() {
        return zinstalName;
    }

    public void setZinstalName(String zinstalName) {
        this.zinstalName = zinstalName;
    }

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

    public String getZmansionName() {
        return zmansionName;
    }

    public void setZmansionName(String zmansionName) {
        this.zmansionName = zmansionName;
    }

    public String getZhxm() {
        return zhxm;
    }

    public void setZhxm(String zhxm) {
        this.zhxm = zhxm;
    }

    public String getZxthtbh() {
        return zxthtbh;
    }

    public void setZxthtbh(String zxthtbh) {
        this.zxthtbh = zxthtbh;
    }

    public String getZhtmc() {
        return zhtmc;
    }

    public void setZhtmc(String zhtmc) {
        this.zhtmc = zhtmc;
    }

    public String getCatId() {
        return catId;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public String getCatTxt() {
        return catTxt;
    }

    public void setCatTxt(String catTxt) {
        this.catTxt = catTxt;
    }
}
