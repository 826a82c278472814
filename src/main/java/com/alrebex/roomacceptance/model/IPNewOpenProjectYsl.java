/*
 * Maps one row of the hd_rc_IP_NEW_OPEN_PROJECT_YSL table through ORMLite as a key, a product type
 * text and a unit string. toString yields the product type text, so the object can be shown
 * directly wherever its string form is used.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "hd_rc_IP_NEW_OPEN_PROJECT_YSL")
public class IPNewOpenProjectYsl implements Serializable {


    /**
     * Returns zcondSp unchanged, so an unset value prints as null.
     */
    @Override
    public String toString() {
        return zcondSp;
    }

    /**
     * Assigned by ORMLite on insert; with no getter or setter here, only the library reads or
     * writes it.
     */
    @DatabaseField(generatedId = true)
    private int id;

    /**
     * 商品类型键值
     */
    @DatabaseField
    private String zcondSpKey;
    /**
     * 商品类型
     */
    @DatabaseField
    private String zcondSp;
    /**
     * 计量单位
     */
    @DatabaseField
    private String divisor;



    public String getZcondSpKey() {
        return zcondSpKey;
    }

    public void setZcondSpKey(String zcondSpKey) {
        this.zcondSpKey = zcondSpKey;
    }

    public String getZcondSp() {
        return zcondSp;
    }

    public void setZcondSp(String zcondSp) {
        this.zcondSp = zcondSp;
    }

    public String getDivisor() {
        return divisor;
    }

    public void setDivisor(String divisor) {
        this.divisor = divisor;
    }
}
