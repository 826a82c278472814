/*
 * Maps one kind of certificate record to the ORMLite table hd_rc_ZZ_ZPS82, and through the
 * CertType and CertTypeField annotations to a layout and its text views. Each private field is a
 * column (ORMLite names it after the field by default) and also a form entry. Its annotation gives
 * a Chinese label, a view id in order, a width value, an optional required flag and a prompt. The
 * getters and setters only copy values, so any check of required entries or date text is done by
 * whatever reads these annotations.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.ui.development.constant.CertType;
import com.alrebex.roomacceptance.ui.development.constant.CertTypeField;
import com.alrebex.roomacceptance.ui.development.constant.InputType;

/**
 * ORMLite takes the table name from this string, not from the class name, so changing it changes
 * which stored rows are read and written.
 */
@DatabaseTable(tableName = "hd_rc_ZZ_ZPS82")
@CertType(typeId = R.layout.layout_development_zps82, typeLabel = "zps82List")
public class ZzZps82 extends ZzZpsBase {

    /**
     * The width values in this class run from 1 to 11, each used once, so a new field would take
     * 12 to keep that sequence.
     */
    @DatabaseField
    @CertTypeField(name = "发证机关", order = R.id.tv_zfzjg, width = 1, tooltip = "请输入发证机关")
    private String zfzjg;

    @DatabaseField
    @CertTypeField(name = "对应国土证编号", order = R.id.tv_zgtzbh, width = 5, tooltip = "请选择国土证编号")
    private String zgtzbh;

    /**
     * This is a primitive double, so a record that was never filled in holds 0 here and in its
     * column. An empty entry then looks the same as a real zero, even though the field is flagged
     * required.
     */
    @DatabaseField
    @CertTypeField(name = "建设规模", order = R.id.tv_zjsgm, width = 11, required = true, tooltip = "请输入建设规模")
    private double zjsgm;

    /**
     * The date chooser supplies this value, but it is kept as a String and nothing in this class
     * parses it or checks its format.
     */
    @DatabaseField
    @CertTypeField(name = "取证日期", order = R.id.tv_zjsydzrq, width = 4, inputType = InputType.DATE_CHOOSER, required = true, tooltip = "请选择取证日期")
    private String zjsydzrq;

    @DatabaseField
    @CertTypeField(name = "证照编号", order = R.id.tv_zlicenceId, width = 2, required = true, tooltip = "请证照编号")
    private String zlicenceId;

    @DatabaseField
    @CertTypeField(name = "项目名称", order = R.id.tv_zxmmc, width = 6, required = true, tooltip = "请输入项目名称")
    private String zxmmc;

    @DatabaseField
    @CertTypeField(name = "用地单位", order = R.id.tv_zyddw, width = 7, tooltip = "请输入用地单位")
    private String zyddw;

    /**
     * Like zjsgm, this is a required double that reads 0 until it is set.
     */
    @DatabaseField
    @CertTypeField(name = "用地面积", order = R.id.tv_zydmj, width = 10, required = true, tooltip = "请输入用地面积")
    private double zydmj;

    @DatabaseField
    @CertTypeField(name = "用地位置", order = R.id.tv_zydwz, width = 8, tooltip = "请输入用地位置")
    private String zydwz;

    @DatabaseField
    @CertTypeField(name = "用地性质", order = R.id.tv_zydxz, width = 9, tooltip = "请输入用地性质")
    private String zydxz;

    @DatabaseField
    @CertTypeField(name = "证照描述", order = R.id.tv_zzzms, width = 3, tooltip = "请输入证照描述")
    private String zzzms;

    public String getZfzjg() {
        return zfzjg;
    }

    public void setZfzjg(String zfzjg) {
        this.zfzjg = zfzjg;
    }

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

    public String getZjsydzrq() {
        return zjsydzrq;
    }

    public void setZjsydzrq(String zjsydzrq) {
        this.zjsydzrq = zjsydzrq;
    }

    public String getZgtzbh() {
        return zgtzbh;
    }

    public void setZgtzbh(String zgtzbh) {
        this.zgtzbh = zgtzbh;
    }

    public String getZxmmc() {
        return zxmmc;
    }

    public void setZxmmc(String zxmmc) {
        this.zxmmc = zxmmc;
    }

    public String getZyddw() {
        return zyddw;
    }

    public void setZyddw(String zyddw) {
        this.zyddw = zyddw;
    }

    public String getZydwz() {
        return zydwz;
    }

    public void setZydwz(String zydwz) {
        this.zydwz = zydwz;
    }

    public String getZydxz() {
        return zydxz;
    }

    public void setZydxz(String zydxz) {
        this.zydxz = zydxz;
    }

    /**
     * Both numeric getters return the stored primitive directly, so they never return null.
     */
    public double getZydmj() {
        return zydmj;
    }

    public void setZydmj(double zydmj) {
        this.zydmj = zydmj;
    }

    public double getZjsgm() {
        return zjsgm;
    }

    public void setZjsgm(double zjsgm) {
        this.zjsgm = zjsgm;
    }
}
