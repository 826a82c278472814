/*
 * ORMLite entity for table hd_rc_et_ht_xmjl with eight string columns, including zjzrq and
 * zuserSgy, and a generated key. Unlike EtHt it has no unstored selection flag and does not
 * implement Serializable.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * No constructor is declared, so Java supplies the public no-arg one that ORMLite uses to create
 * rows when reading.
 */
@DatabaseTable(tableName = "hd_rc_et_ht_xmjl")
public class EtHtXmjl {

    /**
     * Assigned by ORMLite on insert; no getter or setter exposes it.
     */
    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField
    private String zhtmc;
    @DatabaseField
    private String zxthtbh;
    @DatabaseField
    private String zhxm;
    @DatabaseField
    private String zprojNo;
    @DatabaseField
    private String catId;
    @DatabaseField
    private String catTxt;

    @DatabaseField
    private String zjzrq;

    public String getZhtmc() {
        return zhtmc;
    }

    public void setZhtmc(String zhtmc) {
        this.zhtmc = zhtmc;
    }

    public String getZxthtbh() {
        return zxthtbh;
    }

    public void setZxthtbh(String zxthtbh) {
        this.zxthtbh = zxthtbh;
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

    public String getZjzrq() {
        return zjzrq;
    }

    public void setZjzrq(String zjzrq) {
        this.zjzrq = zjzrq;
    }

    public String getZuserSgy() {
        return zuserSgy;
    }

    public void setZuserSgy(String zuserSgy) {
        this.zuserSgy = zuserSgy;
    }

    /**
     * Declared after the accessors but annotated like the rest, so zuserSgy is a stored column.
     */
    @DatabaseField
    private String zuserSgy;
}
