/*
 * ORMLite entity for hd_rc_IP_EXP_LITTLE_TYPE, holding a little-type code, its description and the
 * code of the big type it falls under. Equal zycdl values link a row to IPExpBigType. The field is
 * a plain string column with no foreign annotation, so its value is stored whether or not a
 * matching big type exists.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "hd_rc_IP_EXP_LITTLE_TYPE")
public class IPExpLittleType implements Serializable {

    @DatabaseField(generatedId = true)
    private long id;
    /**
     * 小类型
     */
    @DatabaseField
    private String zycxl;
    /**
     * 小类型描述
     */
    @DatabaseField
    private String zycxl_txt;
    /**
     * 大类型
     */
    @DatabaseField
    private String zycdl;

    public String getZycxl() {
        return zycxl;
    }

    public void setZycxl(String zycxl) {
        this.zycxl = zycxl;
    }

    public String getZycxl_txt() {
        return zycxl_txt;
    }

    public void setZycxl_txt(String zycxl_txt) {
        this.zycxl_txt = zycxl_txt;
    }

    public String getZycdl() {
        return zycdl;
    }

    public void setZycdl(String zycdl) {
        this.zycdl = zycdl;
    }
}
