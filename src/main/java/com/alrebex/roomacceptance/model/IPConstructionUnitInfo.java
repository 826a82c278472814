/*
 * Stores one construction unit's link to a project, building and stage as an ORMLite row, read and
 * written through plain getters and setters, while toString reduces the object to the unit name.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "hd_rc_IP_CONSTRUCTION_UNIT_INFO")
public class IPConstructionUnitInfo implements Serializable {

    @DatabaseField
    private String zproj_no; //项目编号
    @DatabaseField
    private String zmansion_no; //楼栋编号
    @DatabaseField
    private String zsgdwid;  //施工单位ID
    @DatabaseField
    private String zsgdwqc; //施工单位名称
    @DatabaseField
    private String cat_id;  // 阶段id   ， 如ZZX05-39-1
    @DatabaseField
    private String cat_txt; // 阶段名称  ， 如11-15层结构



    /**
     * Filled by the database on insert and reachable through no accessor, so code outside the
     * class cannot read the row key.
     */
    @DatabaseField(generatedId = true)
    private int id;

    public String getZproj_no() {
        return zproj_no;
    }

    public void setZproj_no(String zproj_no) {
        this.zproj_no = zproj_no;
    }

    public String getZmansion_no() {
        return zmansion_no;
    }

    public void setZmansion_no(String zmansion_no) {
        this.zmansion_no = zmansion_no;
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


    /**
     * Returns zsgdwqc alone, so wherever the object is turned into text only the unit name shows,
     * or null when no name is set.
     */
    @Override
    public String toString() {

        return zsgdwqc;
    }
}
