/*
 * ORMLite entity for table hd_rc__LC_ET_HT with six string columns behind plain accessors, a
 * generated key and an unstored selection flag. Because it implements Serializable, Java
 * serialization carries id and select along with the columns.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * ET合同
 */
@DatabaseTable(tableName = "hd_rc__LC_ET_HT")
public class EtHt implements Serializable{
    /**
     * ORMLite assigns this key when a row is inserted; no accessor exposes it.
     */
    @DatabaseField(generatedId = true)
    private long id;

    @DatabaseField
    private String zhxm;
    @DatabaseField
    private String zprojNo;
    @DatabaseField
    private String zxthtbh;
    @DatabaseField
    private String zhtmc;
    @DatabaseField
    private String catId;
    @DatabaseField
    private String catTxt;

    /**
     * Not annotated, so never stored and false on every row loaded from the table.
     */
    private boolean select;
    /**
     * ORMLite needs this no-arg constructor to create instances when reading rows.
     */
    public EtHt(){}

    /**
     * Leaves zhtmc and catTxt null, and id at 0 until the row is inserted.
     */
    public EtHt(String zhxm, String zprojNo, String zxthtbh, String catId) {
        this.zhxm = zhxm;
        this.zprojNo = zprojNo;
        this.zxthtbh = zxthtbh;
        this.catId = catId;
    }

    public String getZhxm() {
        return zhxm;
    }

    public void setZhxm(String zhxm) {
        this.zhxm = zhxm;
    }

    public String getZprojNo() {
        return zprojNo;
    }

    public void setZprojNo(String zprojNo) {
        this.zprojNo = zprojNo;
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

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
