/*
 * Maps one crew member to a row of an ORMLite table and lets it be passed between components
 * through Java serialization; every column is a string read and written through plain getters and
 * setters.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 班组人员
 */
@DatabaseTable(tableName = "hd_rc_QM_CONSTRUCTION_PERSON_INFO")
public class QmConstructionPersonInfo implements Serializable {

    /**
     * Marked id rather than generatedId, so ORMLite never fills this key in: it must be set before
     * the row is created, and ORMLite looks rows up, updates and deletes them by it.
     */
    @DatabaseField(id = true)
    /** 唯一标识，用工队编码和用工名拼  **/
    private String zuserSgy;

    public String getZuserSgy() {
        return zuserSgy;
    }

    public void setZuserSgy(String zuserSgy) {
        this.zuserSgy = zuserSgy;
    }

    /**用工名**/
    @DatabaseField
    private String zname;
    @DatabaseField
    /**电话**/      private String zmobileno;
    @DatabaseField
    /**用工队编码**/  private String zsgdwid;
    @DatabaseField
    /**用工队名称**/ private String zsgdwdesc;
    @DatabaseField
    /**项目编码**/ private String zunitNo;


    /**
     * Changing this value makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 2804274789536784234L;

    public String getZname() {
        return zname;
    }

    public void setZname(String zname) {
        this.zname = zname;
    }

    public String getZmobileno() {
        return zmobileno;
    }

    public void setZmobileno(String zmobileno) {
        this.zmobileno = zmobileno;
    }

    public String getZsgdwid() {
        return zsgdwid;
    }

    public void setZsgdwid(String zsgdwid) {
        this.zsgdwid = zsgdwid;
    }

    public String getZsgdwdesc() {
        return zsgdwdesc;
    }

    public void setZsgdwdesc(String zsgdwdesc) {
        this.zsgdwdesc = zsgdwdesc;
    }




    public String getZunitNo() {
        return zunitNo;
    }

    public void setZunitNo(String zunitNo) {
        this.zunitNo = zunitNo;
    }

}
