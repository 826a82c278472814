/*
 * Holds one certificate record of the zps79 kind, a land-use certificate. ORMLite persists it as a
 * row of table hd_rc_ZZ_ZPS79. Its thirteen fields carry CertTypeField metadata (label, bound view
 * id, position 1 to 13, required flag, input type, hint). Six of them are marked required: licence
 * number, issue date, land user, location, area and use-right type. Three dates are picked with
 * DATE_CHOOSER and stored as Strings, and the area is a primitive double. The shared columns come
 * from ZzZpsBase, and their accessors are inherited without overrides.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.ui.development.constant.CertType;
import com.alrebex.roomacceptance.ui.development.constant.CertTypeField;
import com.alrebex.roomacceptance.ui.development.constant.InputType;

/**
 * The table name and the CertType layout and label (layout_development_zps79, zps79List) link this
 * class to stored rows and to its screen. Renaming either string breaks that link.
 */
@DatabaseTable(tableName = "hd_rc_ZZ_ZPS79")
@CertType(typeId = R.layout.layout_development_zps79, typeLabel = "zps79List")
public class ZzZps79 extends ZzZpsBase {

    //发证机关
    @DatabaseField
    @CertTypeField(name = "发证机关", order = R.id.tv_zfzjg, width = 1, tooltip = "请输入发证机关")
    private String zfzjg;

    //证照编号
    @DatabaseField
    @CertTypeField(name = "证照编号", order = R.id.tv_zlicenceId, width = 2, required = true, tooltip = "请输入证照编号")
    private String zlicenceId;

    //证照描述
    @DatabaseField
    @CertTypeField(name = "证照描述", order = R.id.tv_zzzms, width = 3, tooltip = "请输入证照描述")
    private String zzzms;

    //取证日期
    @DatabaseField
    @CertTypeField(name = "取证日期", order = R.id.tv_zlicenceRq, width = 4, required = true,
            inputType = InputType.DATE_CHOOSER, tooltip = "请选择取证日期")
    private String zlicenceRq;

    //土地使用权人
    @DatabaseField
    @CertTypeField(name = "土地使用权人", order = R.id.tv_ztdUser, width = 5, required = true, tooltip = "请输入土地使用权人")
    private String ztdUser;

    //座落
    @DatabaseField
    @CertTypeField(name = "座落", order = R.id.tv_zgtzzh, width = 6, required = true, tooltip = "请输入座落")
    private String zgtzzh;

    //地号
    @DatabaseField
    @CertTypeField(name = "地号", order = R.id.tv_zgtzdh, width = 7, tooltip = "请输入地号")
    private String zgtzdh;

    //图号
    @DatabaseField
    @CertTypeField(name = "图号", order = R.id.tv_zgtzth, width = 8, tooltip = "请输入图号")
    private String zgtzth;

    //地类（用途）
    @DatabaseField
    @CertTypeField(name = "地类（用途）", order = R.id.tv_zgtzdl, width = 9, tooltip = "请输入地类（用途）")
    private String zgtzdl;

    //使用权面积
    @DatabaseField
    @CertTypeField(name = "使用权面积", order = R.id.tv_zsyqmj, width = 10, required = true, tooltip = "请输入使用权面积")
    private double zsyqmj;

    //使用权类型
    @DatabaseField
    @CertTypeField(name = "使用权类型", order = R.id.tv_zsyqlx, width = 11, required = true, tooltip = "请输入使用权类型")
    private String zsyqlx;

    //终止日期
    @DatabaseField
    @CertTypeField(name = "终止日期", order = R.id.tv_zendString, width = 12, inputType = InputType.DATE_CHOOSER,
            tooltip = "请选择终止日期")
    private String zenddate;

    //终止日期（其他）
    @DatabaseField
    @CertTypeField(name = "终止日期（其他）", order = R.id.tv_zendStringElse, width = 13, inputType = InputType.DATE_CHOOSER,
            tooltip = "请选择终止日期（其他）")
    private String zenddateElse;

    /**
     * Each getter and setter below copies its field unchanged. Null and empty strings are kept as
     * given.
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

    public String getZlicenceRq() {
        return zlicenceRq;
    }

    public void setZlicenceRq(String zlicenceRq) {
        this.zlicenceRq = zlicenceRq;
    }

    public String getZtdUser() {
        return ztdUser;
    }

    public void setZtdUser(String ztdUser) {
        this.ztdUser = ztdUser;
    }

    public String getZgtzzh() {
        return zgtzzh;
    }

    public void setZgtzzh(String zgtzzh) {
        this.zgtzzh = zgtzzh;
    }

    /**
     * The parcel number and map number are free-text Strings and are optional in the annotations.
     */
    public String getZgtzdh() {
        return zgtzdh;
    }

    public void setZgtzdh(String zgtzdh) {
        this.zgtzdh = zgtzdh;
    }

    public String getZgtzth() {
        return zgtzth;
    }

    public void setZgtzth(String zgtzth) {
        this.zgtzth = zgtzth;
    }

    public String getZgtzdl() {
        return zgtzdl;
    }

    public void setZgtzdl(String zgtzdl) {
        this.zgtzdl = zgtzdl;
    }

    /**
     * The use-right area is a primitive double, so a record with no area entered returns 0.0
     * rather than null.
     */
    public double getZsyqmj() {
        return zsyqmj;
    }

    public void setZsyqmj(double zsyqmj) {
        this.zsyqmj = zsyqmj;
    }

    public String getZsyqlx() {
        return zsyqlx;
    }

    public void setZsyqlx(String zsyqlx) {
        this.zsyqlx = zsyqlx;
    }

    /**
     * The end date binds to view id tv_zendString and the other end date to tv_zendStringElse,
     * while the fields are named zenddate and zenddateElse. Both are optional Strings, and nothing
     * here requires or relates them.
     */
    public String getZenddate() {
        return zenddate;
    }

    public void setZenddate(String zenddate) {
        this.zenddate = zenddate;
    }

    public String getZenddateElse() {
        return zenddateElse;
    }

    public void setZenddateElse(String zenddateElse) {
        this.zenddateElse = zenddateElse;
    }
}
