/*
 * Maps table hd_rc_ZZ_ZPS135 through ORMLite as a ZzZpsBase subclass, linked by CertType to its
 * layout and the label zps135List. Ten columns carry CertTypeField metadata with widths 1 to 10 in
 * declaration order; the required ones are zlicenceId, zjsgcghrq, zjsxmmc and zjsgm. Three values
 * are primitive doubles and the rest are Strings, and the accessors pass values through unchanged.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.ui.development.constant.CertType;
import com.alrebex.roomacceptance.ui.development.constant.CertTypeField;
import com.alrebex.roomacceptance.ui.development.constant.InputType;

/**
 * No field sets columnName, so ORMLite uses each field name below as its column name; renaming a
 * field renames the column it maps to.
 */
@DatabaseTable(tableName = "hd_rc_ZZ_ZPS135")
@CertType(typeId = R.layout.layout_development_zps135, typeLabel = "zps135List")
public class ZzZps135 extends ZzZpsBase {

    /**
     * 发证机关
     */
    @DatabaseField
    @CertTypeField(name = "发证机关", order = R.id.tv_zfzjg, width = 1, tooltip = "请输入发证机关")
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
    @CertTypeField(name = "证照描述", order = R.id.tv_zzzms, width = 3, tooltip = "请输入证照描述")
    private String zzzms;

    /**
     * 取证日期
     */
    @DatabaseField
    @CertTypeField(name = "取证日期", order = R.id.tv_zjsgcghrq, width = 4, inputType = InputType.DATE_CHOOSER, required = true, tooltip = "请选择取证日期")
    private String zjsgcghrq;

    /**
     * 建设单位
     */
    @DatabaseField
    @CertTypeField(name = "建设单位", order = R.id.tv_zjsdw, width = 5, tooltip = "请输入建设单位")
    private String zjsdw;

    /**
     * 建设项目名称
     */
    @DatabaseField
    @CertTypeField(name = "建设项目名称", order = R.id.tv_zjsxmmc, width = 6, required = true, tooltip = "请输入建设项目名称")
    private String zjsxmmc;

    /**
     * 建设位置
     */
    @DatabaseField
    @CertTypeField(name = "建设位置", order = R.id.tv_zjswz, width = 7, tooltip = "请输入建设位置")
    private String zjswz;

    /**
     * 建设规模
     */
    @DatabaseField
    @CertTypeField(name = "建设规模", order = R.id.tv_zjsgm, width = 8, inputType = InputType.TEXT_VIEW_SHORT_WITH_UNIT_AND_BUTTON, required = true, tooltip = "请点击分解按钮")
    private double zjsgm;

    /**
     * 地上建筑面积
     */
    @DatabaseField
    @CertTypeField(name = "地上建筑面积", order = R.id.tv_zdsjzmj, width = 9, tooltip = "请输入地上建筑面积")
    private double zdsjzmj;

    /**
     * 地下建筑面积
     */
    @DatabaseField
    @CertTypeField(name = "地下建筑面积", order = R.id.tv_zdxjzmj, width = 10, tooltip = "请输入地下建筑面积")
    private double zdxjzmj;

    /**
     * zfzjg is optional here, while ZzZps113 marks the field of the same label required.
     */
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

    /**
     * zjsgcghrq holds the date taken from the date chooser as a String; its format is whatever the
     * caller passes in.
     */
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

    /**
     * zjsgm is the only double with the unit-and-button input and the required flag; zdsjzmj and
     * zdxjzmj leave the input type unset and are optional.
     */
    public double getZjsgm() {
        return zjsgm;
    }

    public void setZjsgm(double zjsgm) {
        this.zjsgm = zjsgm;
    }

    /**
     * As primitive doubles, both floor-area fields default to 0.0 when never set, so an empty
     * entry and a real zero look the same after loading.
     */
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
