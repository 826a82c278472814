/*
 * ORMLite entity for table hd_rc__LC_ET_HTLD. It holds zhxm and zxthtbh plus three number/name
 * column pairs (zmansion, zinstal, zproj), all strings behind plain accessors, and is
 * Serializable.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * ET合同楼栋
 */
@DatabaseTable(tableName = "hd_rc__LC_ET_HTLD")
public class EtHtLd implements Serializable {
    /**
     * Generated by ORMLite on insert and not exposed by any accessor; it stays 0 on an instance
     * that was never saved.
     */
    @DatabaseField(generatedId = true)
    private long id;

    @DatabaseField
    private String zhxm;
    @DatabaseField
    private String zxthtbh;
    @DatabaseField
    private String zmansionNo;
    @DatabaseField
    private String zmansionName;
    @DatabaseField
    private String zinstalNo;
    @DatabaseField
    private String zinstalName;
    @DatabaseField
    private String zprojNo;
    @DatabaseField
    private String zprojName;

    /**
     * Required by ORMLite to build instances when reading rows.
     */
    public EtHtLd(){}

    /**
     * Sets only the five number columns. zmansionName, zinstalName and zprojName stay null until
     * their setters run, so a row inserted straight after this constructor stores nulls for them.
     */
    public EtHtLd(String zhxm, String zxthtbh, String zmansionNo, String zinstalNo, String zprojNo) {
        this.zhxm = zhxm;
        this.zxthtbh = zxthtbh;
        this.zmansionNo = zmansionNo;
        this.zinstalNo = zinstalNo;
        this.zprojNo = zprojNo;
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

    public String getZinstalNo() {
        return zinstalNo;
    }

    public void setZinstalNo(String zinstalNo) {
        this.zinstalNo = zinstalNo;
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

    public String getZprojName() {
        return zprojName;
    }

    public void setZprojName(String zprojName) {
        this.zprojName = zprojName;
    }
}
