/*
 * Maps one certificate type to the ORMLite table hd_rc_ZZ_ZPS87 and, through @CertType, to a
 * layout resource and the label "zps87List". Each persisted field carries a @CertTypeField that
 * gives a display name, a view id as order, a sequence number in width (1 to 10 here, in
 * declaration order), an optional input kind, a required flag and a hint. Further columns come
 * from ZzZpsBase. No constructor is declared, so Java supplies the no-argument one that ORMLite
 * uses to build rows, and the getters and setters only read and write the fields.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.ui.development.constant.CertType;
import com.alrebex.roomacceptance.ui.development.constant.CertTypeField;
import com.alrebex.roomacceptance.ui.development.constant.InputType;

/**
 * 证照类型 zps87 的数据表实体
 */
@DatabaseTable(tableName = "hd_rc_ZZ_ZPS87")
@CertType(typeId = R.layout.layout_development_zps87, typeLabel = "zps87List")
public class ZzZps87 extends ZzZpsBase {

    /**
     * No columnName is given, so ORMLite names each column after its field, and renaming any field
     * here renames its column in hd_rc_ZZ_ZPS87.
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
     * The date is stored as a String column, and nothing in this class parses or checks its
     * format.
     */
    @DatabaseField
    @CertTypeField(name = "取证日期", order = R.id.tv_zjsgcghrq, width = 4, inputType = InputType.DATE_CHOOSER, required = true, tooltip = "请选择取证日期")
    private String zjsgcghrq;

    @DatabaseField
    @CertTypeField(name = "建设单位", order = R.id.tv_zjsdw, width = 5, tooltip = "请输入建设单位")
    private String zjsdw;

    @DatabaseField
    @CertTypeField(name = "建设项目名称", order = R.id.tv_zjsxmmc, width = 6, required = true, tooltip = "请输入建设项目名称")
    private String zjsxmmc;

    @DatabaseField
    @CertTypeField(name = "建设位置", order = R.id.tv_zjswz, width = 7, tooltip = "请输入建设位置")
    private String zjswz;

    /**
     * A primitive double, so an unset scale reads as 0.0 and cannot be told apart from an entered
     * zero. It uses the unit-and-button input kind, and its hint asks the user to press the
     * breakdown button rather than type a value.
     */
    @DatabaseField
    @CertTypeField(name = "建设规模", order = R.id.tv_zjsgm, width = 8, inputType = InputType.TEXT_VIEW_SHORT_WITH_UNIT_AND_BUTTON, required = true, tooltip = "请点击分解按钮")
    private double zjsgm;

    /**
     * Both building areas are plain doubles with no required flag, so rows saved without them hold
     * 0.0.
     */
    @DatabaseField
    @CertTypeField(name = "地上建筑面积", order = R.id.tv_zdsjzmj, width = 9, tooltip = "请输入地上建筑面积")
    private double zdsjzmj;

    @DatabaseField
    @CertTypeField(name = "地下建筑面积", order = R.id.tv_zdxjzmj, width = 10, tooltip = "请输入地下建筑面积")
    private double zdxjzmj;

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

    public String getZjsgcghrq() {
        return zjsgcghrq;
    }

    public void setZjsgcghrq(String zjsgcghrq) {
        this.zjsgcghrq = zjsgcghrq;
    }

    public String getZjsdw() {
        return zjsdw;
    }

    public void setZjsdw(String zjsdw) {
        this.zjsdw = zjsdw;
    }

    public String getZjsxmmc() {
        return zjsxmmc;
    }

    public void setZjsxmmc(String zjsxmmc) {
        this.zjsxmmc = zjsxmmc;
    }

    public String getZjswz() {
        return zjswz;
    }

    public void setZjswz(String zjswz) {
        this.zjswz = zjswz;
    }

    public double getZjsgm() {
        return zjsgm;
    }

    public void setZjsgm(double zjsgm) {
        this.zjsgm = zjsgm;
    }

    public double getZdsjzmj() {
        return zdsjzmj;
    }

    public void setZdsjzmj(double zdsjzmj) {
        this.zdsjzmj = zdsjzmj;
    }

    public double getZdxjzmj() {
        return zdxjzmj;
    }

    public void setZdxjzmj(double zdxjzmj) {
        this.zdxjzmj = zdxjzmj;
    }
}
