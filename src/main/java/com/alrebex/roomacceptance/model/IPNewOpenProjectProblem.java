/*
 * Stores one problem record (project number, category and content) in
 * hd_rc_IP_NEW_OPEN_PROJECT_PROBLEM through ORMLite. No field carries @Expose. A Gson that honours
 * only exposed fields therefore produces an empty object for it, while a default Gson includes the
 * id and all three text fields.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/***
 * 问题记录实体类
 */
@DatabaseTable(tableName = "hd_rc_IP_NEW_OPEN_PROJECT_PROBLEM")
public class IPNewOpenProjectProblem implements Serializable {

    @DatabaseField(generatedId = true)
    private int id;
    /**
     * 项目编号
     */
    @DatabaseField
    private String zprojNo;

    /**
     * 问题类别
     */
    @DatabaseField
    private String zwtlb;

    /**
     *问题内容
     */
    @DatabaseField
    private String zwtnr;


    public String getZprojNo() {
        return zprojNo;
    }

    public void setZprojNo(String zprojNo) {
        this.zprojNo = zprojNo;
    }

    public String getZwtlb() {
        return zwtlb;
    }

    public void setZwtlb(String zwtlb) {
        this.zwtlb = zwtlb;
    }

    public String getZwtnr() {
        return zwtnr;
    }

    public void setZwtnr(String zwtnr) {
        this.zwtnr = zwtnr;
    }
}
