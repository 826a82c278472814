/*
 * Maps certificate type zps90 to the ORMLite table hd_rc_ZZ_ZPS90 and, through @CertType, to its
 * layout and the label "zps90List", inheriting further columns from ZzZpsBase. Unlike zps87 and
 * zps89, it has no issuing-authority field, so the licence number takes width 1. Each
 * @CertTypeField gives a name, a view id as order, a width number, an optional input kind, a
 * required flag and a hint. Widths run from 1 to 14, but the two validity dates, which are
 * declared last, hold 10 and 11, while the three area fields declared before them hold 12 to 14.
 * ORMLite builds rows through the implicit no-argument constructor.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.ui.development.constant.CertType;
import com.alrebex.roomacceptance.ui.development.constant.CertTypeField;
import com.alrebex.roomacceptance.ui.development.constant.InputType;

/**
 * 证照类型 zps90 的数据表实体
 */
@DatabaseTable(tableName = "hd_rc_ZZ_ZPS90")
@CertType(typeId = R.layout.layout_development_zps90, typeLabel = "zps90List")
public class ZzZps90 extends ZzZpsBase {

    /**
     * No field sets columnName, so each column takes its field's name, and renaming a field
     * changes the schema that ORMLite expects.
     */
    @DatabaseField
    @CertTypeField(name = "证照编号", order = R.id.tv_zlicenceId, width = 1, required = true, tooltip = "请输入证照编号")
    private String zlicenceId;

    @DatabaseField
    @CertTypeField(name = "证照描述", order = R.id.tv_zzzms, width = 2, tooltip = "请输入证照描述")
    private String zzzms;

    /**
     * The issue date is kept as a String, and this class does not parse it.
     */
    @DatabaseField
    @CertTypeField(name = "发证日期", order = R.id.tv_zspfysrq, width = 3, inputType = InputType.DATE_CHOOSER, required = true, tooltip = "请选择发证日期")
    private String zspfysrq;

    @DatabaseField
    @CertTypeField(name = "开发企业", order = R.id.tv_zkfqy, width = 4, required = true, tooltip = "请输入开发企业")
    private String zkfqy;

    @DatabaseField
    @CertTypeField(name = "项目名称", order = R.id.tv_zxmmc, width = 5, required = true, tooltip = "请输入项目名称")
    private String zxmmc;

    @DatabaseField
    @CertTypeField(name = "项目地址", order = R.id.tv_zxmdz, width = 6, tooltip = "请输入项目地址")
    private String zxmdz;

    @DatabaseField
    @CertTypeField(name = "预售范围", order = R.id.tv_zysfw, width = 7, tooltip = "请输入预售范围")
    private String zysfw;

    /**
     * A primitive double with the unit-and-button input kind, whose hint points the user to the
     * breakdown button. An unset value reads as 0.0.
     */
    @DatabaseField
    @CertTypeField(name = "预售建筑面积", order = R.id.tv_zysjzmj, width = 8, inputType = InputType.TEXT_VIEW_SHORT_WITH_UNIT_AND_BUTTON, required = true, tooltip = "请点击分解按钮")
    private double zysjzmj;

    /**
     * A required count held in a primitive int, so an unset value is 0 rather than null.
     */
    @DatabaseField
    @CertTypeField(name = "预售套数", order = R.id.tv_zysts, width = 9, required = true, tooltip = "请输入预售套数")
    private int zysts;

    /**
     * The residential, commercial and other areas are optional doubles that default to 0.0, and
     * nothing in this class ties their sum to the presale area above.
     */
    @DatabaseField
    @CertTypeField(name = "住宅面积", order = R.id.tv_zzzy, width = 12, tooltip = "请输入住宅面积")
    private double zzzy;

    @DatabaseField
    @CertTypeField(name = "商用面积", order = R.id.tv_zsy, width = 13, tooltip = "请输入商用面积")
    private double zsy;

    @DatabaseField
    @CertTypeField(name = "其他面积", order = R.id.tv_zqt, width = 14, tooltip = "请输入其他面积")
    private double zqt;

    /**
     * The start and end of validity are separate optional text columns, and nothing in this class
     * compares them.
     */
    @DatabaseField
    @CertTypeField(name = "有效期自", order = R.id.tv_zyxqxF, width = 10, inputType = InputType.DATE_CHOOSER, tooltip = "请选择有效期起始日期")
    private String zyxqxF;

    @DatabaseField
    @CertTypeField(name = "有效期至", order = R.id.tv_zyxqxT, width = 11, inputType = InputType.DATE_CHOOSER, tooltip = "请选择有效期截止日期")
    private String zyxqxT;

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

    public String getZspfysrq() {
        return zspfysrq;
    }

    public void setZspfysrq(String zspfysrq) {
        this.zspfysrq = zspfysrq;
    }

    public String getZkfqy() {
        return zkfqy;
    }

    public void setZkfqy(String zkfqy) {
        this.zkfqy = zkfqy;
    }

    public String getZxmmc() {
        return zxmmc;
    }

    public void setZxmmc(String zxmmc) {
        this.zxmmc = zxmmc;
    }

    public String getZxmdz() {
        return zxmdz;
    }

    public void setZxmdz(String zxmdz) {
        this.zxmdz = zxmdz;
    }

    public String getZysfw() {
        return zysfw;
    }

    public void setZysfw(String zysfw) {
        this.zysfw = zysfw;
    }

    public double getZysjzmj() {
        return zysjzmj;
    }

    public void setZysjzmj(double zysjzmj) {
        this.zysjzmj = zysjzmj;
    }

    public int getZysts() {
        return zysts;
    }

    public void setZysts(int zysts) {
        this.zysts = zysts;
    }

    public double getZzzy() {
        return zzzy;
    }

    public void setZzzy(double zzzy) {
        this.zzzy = zzzy;
    }

    public double getZsy() {
        return zsy;
    }

    public void setZsy(double zsy) {
        this.zsy = zsy;
    }

    public double getZqt() {
        return zqt;
    }

    public void setZqt(double zqt) {
        this.zqt = zqt;
    }

    public String getZyxqxF() {
        return zyxqxF;
    }

    public void setZyxqxF(String zyxqxF) {
        this.zyxqxF = zyxqxF;
    }

    public String getZyxqxT() {
        return zyxqxT;
    }

    public void setZyxqxT(String zyxqxT) {
        this.zyxqxT = zyxqxT;
    }
}
