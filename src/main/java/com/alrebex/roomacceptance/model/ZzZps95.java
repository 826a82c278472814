/*
 * Maps certificate type zps95 to the ORMLite table hd_rc_ZZ_ZPS95 and, through @CertType, to its
 * layout and the label "zps95List", with further columns coming from ZzZpsBase. Its eight fields
 * are declared in the same order as their width numbers 1 to 8, and each has a @CertTypeField
 * giving a name, a view id, an input kind where needed, a required flag and a hint. ORMLite
 * instantiates the class through the implicit no-argument constructor, and the accessors are plain
 * field reads and writes.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.ui.development.constant.CertType;
import com.alrebex.roomacceptance.ui.development.constant.CertTypeField;
import com.alrebex.roomacceptance.ui.development.constant.InputType;

/**
 * 证照类型 zps95 的数据表实体
 */
@DatabaseTable(tableName = "hd_rc_ZZ_ZPS95")
@CertType(typeId = R.layout.layout_development_zps95, typeLabel = "zps95List")
public class ZzZps95 extends ZzZpsBase {

    /**
     * Column names default to the field names, so renaming a field here renames its column.
     */
    @DatabaseField
    @CertTypeField(name = "证照编号", order = R.id.tv_zlicenceId, width = 1, required = true, tooltip = "请输入证照编号")
    private String zlicenceId;

    @DatabaseField
    @CertTypeField(name = "证照描述", order = R.id.tv_zzzms, width = 2, tooltip = "请输入证照描述")
    private String zzzms;

    /**
     * A required date stored as a String, and no parsing or format check happens in this class.
     */
    @DatabaseField
    @CertTypeField(name = "取证日期", order = R.id.tv_zlicenceRq, width = 3, inputType = InputType.DATE_CHOOSER, required = true, tooltip = "请选择取证日期")
    private String zlicenceRq;

    @DatabaseField
    @CertTypeField(name = "房屋所有权人", order = R.id.tv_zfwsyqr, width = 4, tooltip = "请输入房屋所有权人")
    private String zfwsyqr;

    @DatabaseField
    @CertTypeField(name = "房屋座落", order = R.id.tv_zfwzl, width = 5, tooltip = "请输入房屋座落")
    private String zfwzl;

    @DatabaseField
    @CertTypeField(name = "规划用途", order = R.id.tv_zghyt, width = 6, required = true, tooltip = "请输入规划用途")
    private String zghyt;

    /**
     * Marked required but held as a primitive double, so an area that was never set stays 0.0.
     */
    @DatabaseField
    @CertTypeField(name = "建筑面积", order = R.id.tv_zjzmj, width = 7, required = true, tooltip = "请输入建筑面积")
    private double zjzmj;

    /**
     * An optional count held as a primitive int, so rows saved without it hold 0.
     */
    @DatabaseField
    @CertTypeField(name = "套数", order = R.id.tv_zts, width = 8, tooltip = "请输入套数")
    private int zts;

    public String getZlicenceId() {
        return zlicenceId;
    }

    public void setZlicenceId(String zlicenceId) {
        this.zlicenceId = zlicenceId;
    }

    public String getZzzms() {
        return zzzms;
    }

    public void setZzzms(String zzzms) {
        this.zzzms = zzzms;
    }

    public String getZlicenceRq() {
        return zlicenceRq;
    }

    public void setZlicenceRq(String zlicenceRq) {
        this.zlicenceRq = zlicenceRq;
    }

    public String getZfwsyqr() {
        return zfwsyqr;
    }

    public void setZfwsyqr(String zfwsyqr) {
        this.zfwsyqr = zfwsyqr;
    }

    public String getZfwzl() {
        return zfwzl;
    }

    public void setZfwzl(String zfwzl) {
        this.zfwzl = zfwzl;
    }

    public String getZghyt() {
        return zghyt;
    }

    public void setZghyt(String zghyt) {
        this.zghyt = zghyt;
    }

    public double getZjzmj() {
        return zjzmj;
    }

    public void setZjzmj(double zjzmj) {
        this.zjzmj = zjzmj;
    }

    public int getZts() {
        return zts;
    }

    public void setZts(int zts) {
        this.zts = zts;
    }
}
