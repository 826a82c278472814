/*
 * Maps certificate type zps89 to the ORMLite table hd_rc_ZZ_ZPS89 and, through @CertType, to its
 * own layout and the label "zps89List", with shared columns inherited from ZzZpsBase. Each field's
 * @CertTypeField supplies a display name, a view id as order, a width number, an optional input
 * kind, a required flag and a hint. Width numbers here run from 1 to 14, but they do not follow
 * declaration order: the contract price holds 12 and is declared after the two contract dates,
 * which hold 13 and 14. ORMLite creates instances through the implicit no-argument constructor,
 * and the accessors are plain field reads and writes.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.ui.development.constant.CertType;
import com.alrebex.roomacceptance.ui.development.constant.CertTypeField;
import com.alrebex.roomacceptance.ui.development.constant.InputType;

/**
 * 证照类型 zps89 的数据表实体
 */
@DatabaseTable(tableName = "hd_rc_ZZ_ZPS89")
@CertType(typeId = R.layout.layout_development_zps89, typeLabel = "zps89List")
public class ZzZps89 extends ZzZpsBase {

    /**
     * No columnName is set, so column names default to the field names, and renaming a field here
     * changes the column that ORMLite reads and writes.
     */
    @DatabaseField
    @CertTypeField(name = "发证机关", order = R.id.tv_zfzjg, width = 1, tooltip = "请输入发证机关")
    private String zfzjg;

    @DatabaseField
    @CertTypeField(name = "证照编号", order = R.id.tv_zlicenceId, width = 2, required = true, tooltip = "请输入证照编号")
    private String zlicenceId;

    @DatabaseField
    @CertTypeField(name = "证照描述", order = R.id.tv_zzzms, width = 3, tooltip = "请输入证照描述")
    private String zzzms;

    /**
     * The date is stored as text, and nothing in this class parses or checks its format.
     */
    @DatabaseField
    @CertTypeField(name = "取证日期", order = R.id.tv_zjzgcsgrq, width = 4, inputType = InputType.DATE_CHOOSER, required = true, tooltip = "请选择取证日期")
    private String zjzgcsgrq;

    @DatabaseField
    @CertTypeField(name = "建设单位", order = R.id.tv_zjsdw, width = 5, tooltip = "请输入建设单位")
    private String zjsdw;

    @DatabaseField
    @CertTypeField(name = "工程名称", order = R.id.tv_zgcmc, width = 6, required = true, tooltip = "请输入工程名称")
    private String zgcmc;

    @DatabaseField
    @CertTypeField(name = "建设地址", order = R.id.tv_zjsdz, width = 7, tooltip = "请输入建设地址")
    private String zjsdz;

    /**
     * As a primitive double, an unset scale stays 0.0, which is the same value as an entered zero.
     * The hint asks the user to press the breakdown button for this unit-and-button input.
     */
    @DatabaseField
    @CertTypeField(name = "建设规模", order = R.id.tv_zjsgm, width = 8, inputType = InputType.TEXT_VIEW_SHORT_WITH_UNIT_AND_BUTTON, required = true, tooltip = "请点击分解按钮")
    private double zjsgm;

    @DatabaseField
    @CertTypeField(name = "设计单位", order = R.id.tv_zsjdw, width = 9, tooltip = "请输入设计单位")
    private String zsjdw;

    /**
     * The construction and supervision units are both marked required, while the design unit above
     * is not.
     */
    @DatabaseField
    @CertTypeField(name = "施工单位", order = R.id.tv_zsgdw, width = 10, required = true, tooltip = "请输入施工单位")
    private String zsgdw;

    @DatabaseField
    @CertTypeField(name = "监理单位", order = R.id.tv_zjldw, width = 11, required = true, tooltip = "请输入监理单位")
    private String zjldw;

    /**
     * Both contract dates are optional text columns with date-chooser input, and their width
     * numbers 13 and 14 follow the price field's 12.
     */
    @DatabaseField
    @CertTypeField(name = "合同开工日期", order = R.id.tv_zhtkgrq, width = 13, inputType = InputType.DATE_CHOOSER, tooltip = "请选择合同开工日期")
    private String zhtkgrq;

    @DatabaseField
    @CertTypeField(name = "合同竣工日期", order = R.id.tv_zhtjgrq, width = 14, inputType = InputType.DATE_CHOOSER, tooltip = "请选择合同竣工日期")
    private String zhtjgrq;

    /**
     * Required and held as a primitive double, so this column never holds null, and a price that
     * was never set reads as 0.0.
     */
    @DatabaseField
    @CertTypeField(name = "合同价格", order = R.id.tv_zhtjg, width = 12, required = true, tooltip = "请输入合同价格")
    private double zhtjg;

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

    public String getZjzgcsgrq() {
        return zjzgcsgrq;
    }

    public void setZjzgcsgrq(String zjzgcsgrq) {
        this.zjzgcsgrq = zjzgcsgrq;
    }

    public String getZjsdw() {
        return zjsdw;
    }

    public void setZjsdw(String zjsdw) {
        this.zjsdw = zjsdw;
    }

    public String getZgcmc() {
        return zgcmc;
    }

    public void setZgcmc(String zgcmc) {
        this.zgcmc = zgcmc;
    }

    public String getZjsdz() {
        return zjsdz;
    }

    public void setZjsdz(String zjsdz) {
        this.zjsdz = zjsdz;
    }

    public double getZjsgm() {
        return zjsgm;
    }

    public void setZjsgm(double zjsgm) {
        this.zjsgm = zjsgm;
    }

    public double getZhtjg() {
        return zhtjg;
    }

    public void setZhtjg(double zhtjg) {
        this.zhtjg = zhtjg;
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

    public String getZhtkgrq() {
        return zhtkgrq;
    }

    public void setZhtkgrq(String zhtkgrq) {
        this.zhtkgrq = zhtkgrq;
    }

    public String getZhtjgrq() {
        return zhtjgrq;
    }

    public void setZhtjgrq(String zhtjgrq) {
        this.zhtjgrq = zhtjgrq;
    }
}
