/*
 * ORMLite entity for hd_rc_IP_EXP_BIG_TYPE, holding a big-type code in zycdl, its description and
 * a zjhgzlx value, all as strings. IPExpLittleType rows carry a zycdl field documented the same
 * way, which is how a little type is matched to its big type.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "hd_rc_IP_EXP_BIG_TYPE")
public class IPExpBigType implements Serializable {

    /**
     * Generated on insert as a long key; it has no accessors.
     */
    @DatabaseField(generatedId = true)
    private long id;
    /**
     * 大类型
     */
    @DatabaseField
    private String zycdl;
    /**
     * 大类型描述
     */
    @DatabaseField
    private String zycdl_txt;
    @DatabaseField
    private String zjhgzlx;

    public String getZycdl() {
        return zycdl;
    }

    public void setZycdl(String zycdl) {
        this.zycdl = zycdl;
    }

    public String getZycdl_txt() {
        return zycdl_txt;
    }

    public void setZycdl_txt(String zycdl_txt) {
        this.zycdl_txt = zycdl_txt;
    }

    public String getZjhgzlx() {
        return zjhgzlx;
    }

    public void setZjhgzlx(String zjhgzlx) {
        this.zjhgzlx = zjhgzlx;
    }
}
