/*
 * Maps one problem subtype to hd_rc_IP_PROBLEM_LITTLE_TYPE_INFO, pairing its code and text with
 * the code of its parent in zzdwtfl.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "hd_rc_IP_PROBLEM_LITTLE_TYPE_INFO")
public class IPProblemLittleTypeInfo implements Serializable{


    /**
     * id = true makes this caller-supplied code the primary key, so it must be set before saving
     * and no two rows may share it.
     */
    @DatabaseField(id = true)
    private String zzdwtxl;
    @DatabaseField
    private String zzdwtxl_txt;

    /**
     * zzdwtxl 结构类型的父节点
     */
    @DatabaseField
    private String zzdwtfl;


    public String getZzdwtxl() {
        return zzdwtxl;
    }
    public void setZzdwtxl(String zzdwtxl) {
        this.zzdwtxl = zzdwtxl;
    }
    public String getZzdwtxl_txt() {
        return zzdwtxl_txt;
    }
    public void setZzdwtxl_txt(String zzdwtxl_txt) {
        this.zzdwtxl_txt = zzdwtxl_txt;
    }


    public String getZzdwtfl() {
        return zzdwtfl;
    }

    public void setZzdwtfl(String zzdwtfl) {
        this.zzdwtfl = zzdwtfl;
    }
}
