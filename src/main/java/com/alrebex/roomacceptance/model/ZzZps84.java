/*
 * Maps a certificate record with 22 fields to the ORMLite table hd_rc_ZZ_ZPS84, and through
 * CertType and CertTypeField to the layout and views that show it. Fifteen fields are areas or
 * ratios held as double, four are counts held as int, and three are text. Each annotation gives a
 * label, view id, width value, required flag and prompt. The class only stores values: no total
 * here is computed from its parts or checked against them.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.ui.development.constant.CertType;
import com.alrebex.roomacceptance.ui.development.constant.CertTypeField;
import com.alrebex.roomacceptance.ui.development.constant.InputType;

/**
 * The width values here run from 1 to 22, each used once, so an added field would take 23 to keep
 * that sequence.
 */
@DatabaseTable(tableName = "hd_rc_ZZ_ZPS84")
@CertType(typeId = R.layout.layout_development_zps84, typeLabel = "zps84List")
public class ZzZps84 extends ZzZpsBase {

    @DatabaseField
    @CertTypeField(name = "不计容建筑面积", order = R.id.tv_zbjrjzmj, width = 15, tooltip = "请输入不计容建筑面积")
    private double zbjrjzmj;

    /**
     * This value is picked with the date chooser but stored as plain text, and this class never
     * parses it.
     */
    @DatabaseField
    @CertTypeField(name = "取证日期", order = R.id.tv_zdatum, width = 3, inputType = InputType.DATE_CHOOSER, required = true, tooltip = "请选择取证日期")
    private String zdatum;

    @DatabaseField
    @CertTypeField(name = "地上建筑面积", order = R.id.tv_zdsjzmj, width = 7, required = true, tooltip = "请输入地上建筑面积")
    private double zdsjzmj;

    /**
     * The parking and household counts are int, so a fractional entry cannot be stored, and an
     * unset count reads 0.
     */
    @DatabaseField
    @CertTypeField(name = "地上停车位", order = R.id.tv_zdstcw, width = 21, tooltip = "请输入地上停车位")
    private int zdstcw;

    @DatabaseField
    @CertTypeField(name = "地下建筑面积", order = R.id.tv_zdxjzmj, width = 13, tooltip = "请输入地下建筑面积")
    private double zdxjzmj;

    @DatabaseField
    @CertTypeField(name = "地下停车位", order = R.id.tv_zdxtcw, width = 22, tooltip = "请输入地下停车位")
    private int zdxtcw;

    /**
     * This field shares the column name zfzjg and the view id tv_zfzjg with ZzZps82, where its
     * label is 发证机关; only the annotation name differs.
     */
    @DatabaseField
    @CertTypeField(name = "批准机关", order = R.id.tv_zfzjg, width = 1, tooltip = "请输入批准机关")
    private String zfzjg;

    @DatabaseField
    @CertTypeField(name = "公建建筑面积", order = R.id.tv_zgjjzmj, width = 9, tooltip = "请输入公建建筑面积")
    private double zgjjzmj;

    @DatabaseField
    @CertTypeField(name = "户均人口", order = R.id.tv_zhjrk, width = 19, tooltip = "请输入户均人口")
    private double zhjrk;

    /**
     * Both plot ratios, zjrjl here and zmrjl, are required doubles stored as entered. Nothing here
     * derives them from the building and land areas, and an unset ratio stays 0.
     */
    @DatabaseField
    @CertTypeField(name = "净容积率", order = R.id.tv_zjrjl, width = 17, required = true, tooltip = "请输入净容积率")
    private double zjrjl;

    @DatabaseField
    @CertTypeField(name = "计容建筑面积", order = R.id.tv_zjrjzmj, width = 14, tooltip = "请输入计容建筑面积")
    private double zjrjzmj;

    @DatabaseField
    @CertTypeField(name = "规划净用地面积", order = R.id.tv_zjydmj, width = 5, required = true, tooltip = "请输入规划净用地面积")
    private double zjydmj;

    @DatabaseField
    @CertTypeField(name = "居住户数", order = R.id.tv_zjzhs, width = 18, tooltip = "请输入居住户数")
    private int zjzhs;

    @DatabaseField
    @CertTypeField(name = "毛容积率", order = R.id.tv_zmrjl, width = 16, required = true, tooltip = "请输入毛容积率")
    private double zmrjl;

    @DatabaseField
    @CertTypeField(name = "配套设施建筑面积", order = R.id.tv_zptjzmj, width = 11, tooltip = "请输入配套设施建筑面积")
    private double zptjzmj;

    @DatabaseField
    @CertTypeField(name = "商业建筑面积", order = R.id.tv_zsyjzmj, width = 10, tooltip = "请输入商业建筑面积")
    private double zsyjzmj;

    @DatabaseField
    @CertTypeField(name = "市政公用建筑面积", order = R.id.tv_zszjzmj, width = 12, tooltip = "请输入市政公用建筑面积")
    private double zszjzmj;

    /**
     * The total area is its own column and is set separately. Changing the above-ground or
     * underground area, for example from 1000 to 1200, leaves this value as it was.
     */
    @DatabaseField
    @CertTypeField(name = "总建筑面积", order = R.id.tv_zzjzmj, width = 6, required = true, tooltip = "请输入总建筑面积")
    private double zzjzmj;

    @DatabaseField
    @CertTypeField(name = "总停车位", order = R.id.tv_zztcw, width = 20, tooltip = "请输入总停车位")
    private int zztcw;

    /**
     * The total and net land areas are both required and stored separately, and neither is derived
     * from the other.
     */
    @DatabaseField
    @CertTypeField(name = "规划总用地面积", order = R.id.tv_zzydmj, width = 4, required = true, tooltip = "请输入规划总用地面积")
    private double zzydmj;

    @DatabaseField
    @CertTypeField(name = "住宅建筑面积", order = R.id.tv_zzzjzmj, width = 8, tooltip = "请输入住宅建筑面积")
    private double zzzjzmj;

    /**
     * Of the three text fields, only the date is required. The description and the approving
     * authority stay null unless a setter is called.
     */
    @DatabaseField
    @CertTypeField(name = "证照描述", order = R.id.tv_zzzms, width = 2, tooltip = "请输入证照描述")
    private String zzzms;

    public String getZzzms() {
        return zzzms;
    }

    public void setZzzms(String zzzms) {
        this.zzzms = zzzms;
    }

    public String getZfzjg() {
        return zfzjg;
    }

    public void setZfzjg(String zfzjg) {
        this.zfzjg = zfzjg;
    }

    public String getZdatum() {
        return zdatum;
    }

    public void setZdatum(String zdatum) {
        this.zdatum = zdatum;
    }

    public double getZzydmj() {
        return zzydmj;
    }

    public void setZzydmj(double zzydmj) {
        this.zzydmj = zzydmj;
    }

    public double getZjydmj() {
        return zjydmj;
    }

    public void setZjydmj(double zjydmj) {
        this.zjydmj = zjydmj;
    }

    public double getZzjzmj() {
        return zzjzmj;
    }

    public void setZzjzmj(double zzjzmj) {
        this.zzjzmj = zzjzmj;
    }

    public double getZdsjzmj() {
        return zdsjzmj;
    }

    public void setZdsjzmj(double zdsjzmj) {
        this.zdsjzmj = zdsjzmj;
    }

    public double getZzzjzmj() {
        return zzzjzmj;
    }

    public void setZzzjzmj(double zzzjzmj) {
        this.zzzjzmj = zzzjzmj;
    }

    public double getZgjjzmj() {
        return zgjjzmj;
    }

    public void setZgjjzmj(double zgjjzmj) {
        this.zgjjzmj = zgjjzmj;
    }

    public double getZsyjzmj() {
        return zsyjzmj;
    }

    public void setZsyjzmj(double zsyjzmj) {
        this.zsyjzmj = zsyjzmj;
    }

    public double getZptjzmj() {
        return zptjzmj;
    }

    public void setZptjzmj(double zptjzmj) {
        this.zptjzmj = zptjzmj;
    }

    public double getZszjzmj() {
        return zszjzmj;
    }

    public void setZszjzmj(double zszjzmj) {
        this.zszjzmj = zszjzmj;
    }

    public double getZdxjzmj() {
        return zdxjzmj;
    }

    public void setZdxjzmj(double zdxjzmj) {
        this.zdxjzmj = zdxjzmj;
    }

    public double getZjrjzmj() {
        return zjrjzmj;
    }

    public void setZjrjzmj(double zjrjzmj) {
        this.zjrjzmj = zjrjzmj;
    }

    public double getZbjrjzmj() {
        return zbjrjzmj;
    }

    public void setZbjrjzmj(double zbjrjzmj) {
        this.zbjrjzmj = zbjrjzmj;
    }

    public double getZmrjl() {
        return zmrjl;
    }

    public void setZmrjl(double zmrjl) {
        this.zmrjl = zmrjl;
    }

    public double getZjrjl() {
        return zjrjl;
    }

    public void setZjrjl(double zjrjl) {
        this.zjrjl = zjrjl;
    }

    /**
     * The int getters return 0 for a count that was never set, which is the same value as an
     * entered zero.
     */
    public int getZjzhs() {
        return zjzhs;
    }

    public void setZjzhs(int zjzhs) {
        this.zjzhs = zjzhs;
    }

    public double getZhjrk() {
        return zhjrk;
    }

    public void setZhjrk(double zhjrk) {
        this.zhjrk = zhjrk;
    }

    public int getZztcw() {
        return zztcw;
    }

    public void setZztcw(int zztcw) {
        this.zztcw = zztcw;
    }

    public int getZdstcw() {
        return zdstcw;
    }

    public void setZdstcw(int zdstcw) {
        this.zdstcw = zdstcw;
    }

    /**
     * This getter returns the underground count as stored, with no link to zztcw, so the total is
     * not kept equal to the sum of the above-ground and underground counts.
     */
    public int getZdxtcw() {
        return zdxtcw;
    }

    public void setZdxtcw(int zdxtcw) {
        this.zdxtcw = zdxtcw;
    }
}
