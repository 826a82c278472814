/*
 * Holds one certificate record of the zps174 kind. ORMLite stores each @DatabaseField member as a
 * column of table hd_rc_ZZ_ZPS174. Each field's CertTypeField annotation carries its label, the
 * view id it binds to (order), a position number (width, running 1 to 9 here), a required flag, an
 * input type and a hint text. Shared columns such as project number, uuid, status and timestamps
 * come from ZzZpsBase, whose accessors are overridden here only to forward to super. Values go in
 * through the setters and come out through the getters, and the class has no other logic.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.ui.development.constant.CertType;
import com.alrebex.roomacceptance.ui.development.constant.CertTypeField;
import com.alrebex.roomacceptance.ui.development.constant.InputType;

/**
 * The table name ties the class to rows already stored under it. CertType links it to the layout
 * resource layout_development_zps174 and to the label zps174List, so changing either string cuts
 * the class off from data or screens keyed by that value.
 */
@DatabaseTable(tableName = "hd_rc_ZZ_ZPS174")
@CertType(typeId = R.layout.layout_development_zps174, typeLabel = "zps174List")
public class ZzZps174 extends ZzZpsBase {

    //发证机关
    @DatabaseField
    @CertTypeField(name = "发证机关", order = R.id.tv_zfzjg, width = 1, tooltip = "请输入发证机关")
    private String zfzjg;

    //证照编号
    @DatabaseField
    @CertTypeField(name = "证照编号", order = R.id.tv_zlicenceId, width = 2, tooltip = "请输入证照编号")
    private String zlicenceId;

    //取证日期
    @DatabaseField
    @CertTypeField(name = "取证日期", order = R.id.tv_zjzgcsgrq, width = 3, required = true,
            inputType = InputType.DATE_CHOOSER, tooltip = "请选择取证日期")
    private String zjzgcsgrq;

    //证照描述
    @DatabaseField
    @CertTypeField(name = "证照描述", order = R.id.tv_zzzms, width = 4, tooltip = "请输入证照描述")
    private String zzzms;

    //建设单位
    @DatabaseField
    @CertTypeField(name = "建设单位", order = R.id.tv_zjsdw, width = 5, required = true, tooltip = "请输入建设单位")
    private String zjsdw;

    //建设地址
    @DatabaseField
    @CertTypeField(name = "建设地址", order = R.id.tv_zjsdz, width = 6, tooltip = "请输入建设地址")
    private String zjsdz;

    //建设规模
    @DatabaseField
    @CertTypeField(name = "建设规模", order = R.id.tv_zjsgm, width = 7, required = true,
            inputType = InputType.TEXT_VIEW_SHORT_WITH_UNIT, tooltip = "请输入建设规模")
    private double zjsgm;

    //企业资质证号
    @DatabaseField
    @CertTypeField(name = "企业资质证号", order = R.id.tv_zqyzzzh, width = 8, required = true, tooltip = "请输入企业资质证号")
    private String zqyzzzh;

    //资质等级
    @DatabaseField
    @CertTypeField(name = "资质等级", order = R.id.tv_zzzdj, width = 9, required = true,
            inputType = InputType.SPINNER, tooltip = "请选择企业资质等级")
    private String zqyzzdj;

    /**
     * The accessor pairs below copy each field in and out one to one with no checks. A null, empty
     * or untrimmed string is stored exactly as given.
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

    /**
     * The date chosen for this field is kept as a plain String, so its format is whatever the
     * caller passes. Nothing here parses or compares it.
     */
    public String getZjzgcsgrq() {
        return zjzgcsgrq;
    }

    public void setZjzgcsgrq(String zjzgcsgrq) {
        this.zjzgcsgrq = zjzgcsgrq;
    }

    public String getZzzms() {
        return zzzms;
    }

    public void setZzzms(String zzzms) {
        this.zzzms = zzzms;
    }

    public String getZjsdw() {
        return zjsdw;
    }

    public void setZjsdw(String zjsdw) {
        this.zjsdw = zjsdw;
    }

    public String getZjsdz() {
        return zjsdz;
    }

    public void setZjsdz(String zjsdz) {
        this.zjsdz = zjsdz;
    }

    /**
     * A primitive double cannot be null. A record whose scale was never set returns 0.0, which
     * looks the same as an entered zero even though the annotation marks the field required.
     */
    public double getZjsgm() {
        return zjsgm;
    }

    public void setZjsgm(double zjsgm) {
        this.zjsgm = zjsgm;
    }

    public String getZqyzzzh() {
        return zqyzzzh;
    }

    public void setZqyzzzh(String zqyzzzh) {
        this.zqyzzzh = zqyzzzh;
    }

    /**
     * This pair is named after the field zqyzzdj, while the annotation binds it to view id
     * tv_zzzdj and a SPINNER input. A rename has to keep the field, the accessors and the view id
     * in step.
     */
    public String getZqyzzdj() {
        return zqyzzdj;
    }

    public void setZqyzzdj(String zqyzzdj) {
        this.zqyzzdj = zqyzzdj;
    }


    /**
     * Each override from here to the end only calls the matching ZzZpsBase method and adds
     * nothing. How these shared columns are stored and what they return is whatever the base class
     * defines.
     */
    @Override
    public String getZprojNo() {
        return super.getZprojNo();
    }

    @Override
    public void setZprojNo(String zprojNo) {
        super.setZprojNo(zprojNo);
    }

    @Override
    public String getSysuuidC() {
        return super.getSysuuidC();
    }

    @Override
    public void setSysuuidC(String sysuuidC) {
        super.setSysuuidC(sysuuidC);
    }

    @Override
    public String getZzlxhz() {
        return super.getZzlxhz();
    }

    @Override
    public void setZzlxhz(String zzlxhz) {
        super.setZzlxhz(zzlxhz);
    }

    @Override
    public String getZxmkffq() {
        return super.getZxmkffq();
    }

    @Override
    public void setZxmkffq(String zxmkffq) {
        super.setZxmkffq(zxmkffq);
    }

    @Override
    public String getZglld() {
        return super.getZglld();
    }

    @Override
    public void setZglld(String zglld) {
        super.setZglld(zglld);
    }

    @Override
    public String getZsubmit() {
        return super.getZsubmit();
    }

    @Override
    public void setZsubmit(String zsubmit) {
        super.setZsubmit(zsubmit);
    }

    @Override
    public String getZcheck() {
        return super.getZcheck();
    }

    @Override
    public void setZcheck(String zcheck) {
        super.setZcheck(zcheck);
    }

    @Override
    public String getZsend() {
        return super.getZsend();
    }

    @Override
    public void setZsend(String zsend) {
        super.setZsend(zsend);
    }

    /**
     * Status is passed through as a free String, so the set of allowed values is not enforced in
     * this class.
     */
    @Override
    public String getStatus() {
        return super.getStatus();
    }

    @Override
    public void setStatus(String status) {
        super.setStatus(status);
    }

    @Override
    public String getUserId() {
        return super.getUserId();
    }

    @Override
    public void setUserId(String userId) {
        super.setUserId(userId);
    }

    @Override
    public String getZflgDel() {
        return super.getZflgDel();
    }

    @Override
    public void setZflgDel(String zflgDel) {
        super.setZflgDel(zflgDel);
    }

    /**
     * Created and changed timestamps are plain Strings here. Sorting or comparing them works only
     * as well as the text format callers supply.
     */
    @Override
    public String getCreatedTs() {
        return super.getCreatedTs();
    }

    @Override
    public void setCreatedTs(String createdTs) {
        super.setCreatedTs(createdTs);
    }

    @Override
    public String getChangedTs() {
        return super.getChangedTs();
    }

    @Override
    public void setChangedTs(String changedTs) {
        super.setChangedTs(changedTs);
    }
}
