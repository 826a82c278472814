/*
 * Unit (floor-plan) record: one row of hd_rc_ZZ_UNIT keyed by zunitNo. It records its project and
 * building by their number strings and has no tree or Parcelable support.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "hd_rc_ZZ_UNIT")
public class ZzUnit {
    // 单元（户型）
    @DatabaseField(id = true)
    private String zunitNo; // 单元（户型）

    @DatabaseField
    private String zprojNo; // 项目编号

    /**
     * A plain string column with no ORMLite foreign mapping, so nothing checks that a matching
     * building row exists. The caller must keep the numbers in line.
     */
    @DatabaseField
    private String zmansionNo; // 楼栋（楼号）

    @DatabaseField
    private String zunitName; // 单元（户型）名称

    /**
     * Stored as free text, and the class itself applies no check or fixed value list.
     */
    @DatabaseField
    private String zproductTypeSmall; // 业态

    public String getZunitNo() {
        return zunitNo;
    }

    public void setZunitNo(String zunitNo) {
        this.zunitNo = zunitNo;
    }

    public String getZprojNo() {
        return zprojNo;
    }

    public void setZprojNo(String zprojNo) {
        this.zprojNo = zprojNo;
    }

    public String getZmansionNo() {
        return zmansionNo;
    }

    public void setZmansionNo(String zmansionNo) {
        this.zmansionNo = zmansionNo;
    }

    public String getZunitName() {
        return zunitName;
    }

    public void setZunitName(String zunitName) {
        this.zunitName = zunitName;
    }

    public String getZproductTypeSmall() {
        return zproductTypeSmall;
    }

    public void setZproductTypeSmall(String zproductTypeSmall) {
        this.zproductTypeSmall = zproductTypeSmall;
    }
}
