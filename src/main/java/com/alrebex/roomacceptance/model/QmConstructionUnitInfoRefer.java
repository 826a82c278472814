/*
 * Stores one reference row as ORMLite columns that record a project code, building, floor and
 * construction-team id together with an id string, all kept as text. The integer key is generated
 * separately by ORMLite.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 施工编码参照
 *
 */
@DatabaseTable(tableName = "hd_rc_QM_CONSTRUCTIONUNITINFOREFER")
public class QmConstructionUnitInfoRefer implements Serializable {



    private static final long serialVersionUID = 4895373522253163748L;
    /** 主键ID **/
    @DatabaseField(generatedId = true)
    private int qmconstructionunitinforefer_id;
    /**项目编码**/
    @DatabaseField
    private String zproj_no;
    /**id**/
    @DatabaseField
    private String zid;
    /**楼层**/
    @DatabaseField
    private String zfl;
    /**楼栋**/
    @DatabaseField
    private String zmansion_no;
    /**施工队ID**/
    @DatabaseField
    private String zsgdwid;


    /**
     * ORMLite assigns this key on insert, so it is 0 until the row is stored; the string zid is a
     * separate plain column.
     */
    public int getQmconstructionunitinforefer_id() {
        return qmconstructionunitinforefer_id;
    }

    public void setQmconstructionunitinforefer_id(int qmconstructionunitinforefer_id) {
        this.qmconstructionunitinforefer_id = qmconstructionunitinforefer_id;
    }

    /**
     * Kept as text, so ordering by this column in a query sorts lexicographically and puts "10"
     * before "9".
     */
    public String getZfl() {
        return zfl;
    }

    public void setZfl(String zfl) {
        this.zfl = zfl;
    }

    public String getZsgdwid() {
        return zsgdwid;
    }

    public void setZsgdwid(String zsgdwid) {
        this.zsgdwid = zsgdwid;
    }

    public String getZproj_no() {
        return zproj_no;
    }

    public void setZproj_no(String zproj_no) {
        this.zproj_no = zproj_no;
    }

    public String getZid() {
        return zid;
    }

    public void setZid(String zid) {
        this.zid = zid;
    }

    public String getZmansion_no() {
        return zmansion_no;
    }

    public void setZmansion_no(String zmansion_no) {
        this.zmansion_no = zmansion_no;
    }

}
