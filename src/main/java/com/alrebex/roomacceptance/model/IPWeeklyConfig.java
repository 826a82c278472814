/*
 * Maps one weekly-report configuration entry to hd_rc_IP_WEEKLY_CONFIG. It holds a function module
 * and a category, each as a code plus description, and the zwhzq and zwhzq_nm strings. A
 * same-period day count, a lag count and the zsfycgz string complete it.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 周报配置实体类
 */
@DatabaseTable(tableName = "hd_rc_IP_WEEKLY_CONFIG")
public class IPWeeklyConfig implements Serializable{

    /**
     * Generated by ORMLite on insert; unlike most models here it has a public setter, so callers
     * can change it before an update.
     */
    @DatabaseField(generatedId = true)
    private int id;

    /**
     * 功能模块
     */
    @DatabaseField
    private String zgnmk;

    /**
     * 功能模块描述
     */
    @DatabaseField
    private String zgnmk_nm;

    /**
     * 分类
     */
    @DatabaseField
    private String zfl;

    /**
     * 分类描述
     */
    @DatabaseField
    private String zfl_nm;


    @DatabaseField
    private String zwhzq;

    @DatabaseField
    private String zwhzq_nm;

    /**
     * 同期天数
     */
    @DatabaseField
    private int ztqts;


    /**
     * 滞后次数
     */
    @DatabaseField
    private int zhcts;


    /**
     * Kept as a free string; this class checks no fixed values for it.
     */
    @DatabaseField
    private String zsfycgz;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getZgnmk() {
        return zgnmk;
    }

    public void setZgnmk(String zgnmk) {
        this.zgnmk = zgnmk;
    }

    public String getZgnmk_nm() {
        return zgnmk_nm;
    }

    public void setZgnmk_nm(String zgnmk_nm) {
        this.zgnmk_nm = zgnmk_nm;
    }


    public String getZfl() {
        return zfl;
    }

    public void setZfl(String zfl) {
        this.zfl = zfl;
    }

    public String getZfl_nm() {
        return zfl_nm;
    }

    public void setZfl_nm(String zfl_nm) {
        this.zfl_nm = zfl_nm;
    }

    /**
     * Both counts are int columns, so a missing value reads back as 0 rather than null.
     */
    public int getZtqts() {
        return ztqts;
    }

    public void setZtqts(int ztqts) {
        this.ztqts = ztqts;
    }

    public String getZwhzq() {
        return zwhzq;
    }

    public void setZwhzq(String zwhzq) {
        this.zwhzq = zwhzq;
    }

    public String getZwhzq_nm() {
        return zwhzq_nm;
    }

    public void setZwhzq_nm(String zwhzq_nm) {
        this.zwhzq_nm = zwhzq_nm;
    }

    public int getZhcts() {
        return zhcts;
    }

    public void setZhcts(int zhcts) {
        this.zhcts = zhcts;
    }

    public String getZsfycgz() {
        return zsfycgz;
    }

    public void setZsfycgz(String zsfycgz) {
        this.zsfycgz = zsfycgz;
    }
}
