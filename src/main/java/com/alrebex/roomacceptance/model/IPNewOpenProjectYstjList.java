/*
 * Maps one row of hd_rc_IP_NEW_OPEN_PROJECT_YSTJ_LIST through ORMLite as a code, its description
 * and a zproductTypeSmall value, all plain strings; toString yields the description.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "hd_rc_IP_NEW_OPEN_PROJECT_YSTJ_LIST")
public class IPNewOpenProjectYstjList implements Serializable {


    /**
     * Returns zbmDes unchanged, so anything that calls toString shows the description, or null
     * when it was never set.
     */
    @Override
    public String toString() {
        return zbmDes;
    }

    /**
     * Generated by ORMLite on insert and exposed by no accessor.
     */
    @DatabaseField(generatedId = true)
    private int id;

    /**
     * 编码
     */
    @DatabaseField
    private String zbm;
    /**
     * 编码描述
     */
    @DatabaseField
    private String zbmDes;
    @DatabaseField
    private String zproductTypeSmall;

    public String getZbm() {
        return zbm;
    }

    public void setZbm(String zbm) {
        this.zbm = zbm;
    }

    public String getZproductTypeSmall() {
        return zproductTypeSmall;
    }

    public void setZproductTypeSmall(String zproductTypeSmall) {
        this.zproductTypeSmall = zproductTypeSmall;
    }

    public String getZbmDes() {
        return zbmDes;
    }

    public void setZbmDes(String zbmDes) {
        this.zbmDes = zbmDes;
    }
}
