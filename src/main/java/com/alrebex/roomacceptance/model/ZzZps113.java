/*
 * Maps one record of table hd_rc_ZZ_ZPS113 through ORMLite: each @DatabaseField below becomes a
 * column, and the class-level CertType ties the type to a layout resource and the label
 * zps113List. Every field also carries CertTypeField metadata: a display label, a view id from
 * R.id as order, a distinct width from 1 to 12, an optional input type, a required flag and a
 * prompt text. The accessors only read or write their field and check nothing, so a null or blank
 * value passed to a setter is kept as is; nothing in this class enforces required.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.ui.development.constant.CertType;
import com.alrebex.roomacceptance.ui.development.constant.CertTypeField;
import com.alrebex.roomacceptance.ui.development.constant.InputType;

/**
 * ORMLite takes the table name from this annotation, so renaming the class leaves the table
 * unchanged, while editing tableName points the class at a different table.
 */
@DatabaseTable(tableName = "hd_rc_ZZ_ZPS113")
@CertType(typeId = R.layout.layout_development_zps113, typeLabel = "zps113List")
public class ZzZps113 extends ZzZpsBase {

    /**
     * Issuing authority, marked required here, unlike the field of the same name in ZzZps135 and
     * ZzZps173.
     */
    @DatabaseField
    @CertTypeField(name = "发证机关", order = R.id.tv_zfzjg, width = 1, required = true, tooltip = "请输入发证机关")
    private String zfzjg;

    /**
     * 证照编号
     */
    @DatabaseField
    @CertTypeField(name = "证照编号", order = R.id.tv_zlicenceId, width = 2, required = true, tooltip = "请输入证照编号")
    private String zlicenceId;

    /**
     * 证照描述
     */
    @DatabaseField
    @CertTypeField(name = "证照描述", order = R.id.tv_zlicDesc, width = 3, tooltip = "请输入证照描述")
    private String zlicDesc;

    /**
     * 取证日期
     */
    @DatabaseField
    @CertTypeField(name = "取证日期", order = R.id.tv_zlicenceRq, width = 4, inputType = InputType.DATE_CHOOSER, required = true, tooltip = "请选择取证日期")
    private String zlicenceRq;

    /**
     * 工程名称
     */
    @DatabaseField
    @CertTypeField(name = "工程名称", order = R.id.tv_prjNm, width = 5, tooltip = "请输入工程名称")
    private String prjNm;

    /**
     * 建筑面积
     */
    @DatabaseField
    @CertTypeField(name = "建筑面积", order = R.id.tv_flrArea, width = 6, inputType = InputType.TEXT_VIEW_SHORT_WITH_UNIT_AND_BUTTON, required = true, tooltip = "请点击分解按钮")
    private double flrArea;

    /**
     * 建设地址
     */
    @DatabaseField
    @CertTypeField(name = "建设地址", order = R.id.tv_zjsdz, width = 7, tooltip = "请输入建设地址")
    private String zjsdz;

    /**
     * 建设单位
     */
    @DatabaseField
    @CertTypeField(name = "建设单位", order = R.id.tv_zjsdw, width = 8, required = true, tooltip = "请输入建设单位")
    private String zjsdw;

    /**
     * Survey unit; like zjsdw, zsjdw, zsgdw and zjldw it is required text with no input type given
     * in its annotation.
     */
    @DatabaseField
    @CertTypeField(name = "勘查单位", order = R.id.tv_zkcdw, width = 9, required = true, tooltip = "请输入勘查单位")
    private String zkcdw;

    /**
     * 设计单位
     */
    @DatabaseField
    @CertTypeField(name = "设计单位", order = R.id.tv_zsjdw, width = 10, required = true, tooltip = "请输入设计单位")
    private String zsjdw;

    @DatabaseField
    @CertTypeField(name = "施工单位", order = R.id.tv_zsgdw, width = 11, required = true, tooltip = "请输入施工单位")
    private String zsgdw;

    @DatabaseField
    @CertTypeField(name = "监理单位", order = R.id.tv_zjldw, width = 12, required = true, tooltip = "请输入监理单位")
    private String zjldw;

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

    public String getZlicDesc() {
        return zlicDesc;
    }

    public void setZlicDesc(String zlicDesc) {
        this.zlicDesc = zlicDesc;
    }

    /**
     * zlicenceRq is filled through a date chooser but stored as a String, so its text format is
     * whatever the caller passes to the setter.
     */
    public String getZlicenceRq() {
        return zlicenceRq;
    }

    public void setZlicenceRq(String zlicenceRq) {
        this.zlicenceRq = zlicenceRq;
    }

    public String getPrjNm() {
        return prjNm;
    }

    public void setPrjNm(String prjNm) {
        this.prjNm = prjNm;
    }

    /**
     * flrArea is a primitive double, so a record never passed through setFlrArea reads back as 0.0
     * rather than null, and an area of zero cannot be told apart from a missing one.
     */
    public double getFlrArea() {
        return flrArea;
    }

    public void setFlrArea(double flrArea) {
        this.flrArea = flrArea;
    }

    public String getZjsdz() {
        return zjsdz;
    }

    public void setZjsdz(String zjsdz) {
        this.zjsdz = zjsdz;
    }

    public String getZjsdw() {
        return zjsdw;
    }

    public void setZjsdw(String zjsdw) {
        this.zjsdw = zjsdw;
    }

    public String getZkcdw() {
        return zkcdw;
    }

    public void setZkcdw(String zkcdw) {
        this.zkcdw = zkcdw;
    }

    public String getZsjdw() {
        return zsjdw;
    }

    public void setZsjdw(String zsjdw) {
        this.zsjdw = zsjdw;
    }

    public String getZsgdw() {
        return zsgdw;
    }

    public void setZsgdw(String zsgdw) {
        this.zsgdw = zsgdw;
    }

    public String getZjldw() {
        return zjldw;
    }

    public void setZjldw(String zjldw) {
        this.zjldw = zjldw;
    }
}
