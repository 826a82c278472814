/*
 * Maps table hd_rc_ZZ_ZPS173 through ORMLite as a ZzZpsBase subclass, linked by CertType to its
 * layout and the label zps173List, with fourteen annotated columns for the form. Besides plain
 * accessors for its own fields, it overrides the base accessors for zprojNo, sysuuidC, zzlxhz,
 * zxmkffq, zglld, zsubmit, zcheck, zsend, status, userId, zflgDel, createdTs and changedTs. Each
 * override only delegates to super, so reading or writing through this type behaves as the base
 * does. Two values are primitive doubles, and dates are kept as Strings.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.ui.development.constant.CertType;
import com.alrebex.roomacceptance.ui.development.constant.CertTypeField;
import com.alrebex.roomacceptance.ui.development.constant.InputType;

/**
 * Widths run 1 to 14 with no gaps or repeats, but they do not follow declaration order: zhtjg
 * carries 12 yet is declared between zjsgm (8) and zsjdw (9), so a field's position in the source
 * does not give its width.
 */
@DatabaseTable(tableName = "hd_rc_ZZ_ZPS173")
@CertType(typeId = R.layout.layout_development_zps173, typeLabel = "zps173List")
public class ZzZps173 extends ZzZpsBase {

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
    @CertTypeField(name = "取证日期", order = R.id.tv_zjzgcsgrq, width = 4, inputType = InputType.DATE_CHOOSER, required = true, tooltip = "请选择取证日期")
    private String zjzgcsgrq;

    /**
     * 建设单位
     */
    @DatabaseField
    @CertTypeField(name = "建设单位", order = R.id.tv_zjsdw, width = 5, tooltip = "请输入建设单位")
    private String zjsdw;

    /**
     * 工程名称
     */
    @DatabaseField
    @CertTypeField(name = "工程名称", order = R.id.tv_zgcmc, width = 6, required = true, tooltip = "请输入工程名称")
    private String zgcmc;

    /**
     * 建设地址
     */
    @DatabaseField
    @CertTypeField(name = "建设地址", order = R.id.tv_zjsdz, width = 7, tooltip = "请输入建设地址")
    private String zjsdz;

    /**
     * 建设规模
     */
    @DatabaseField
    @CertTypeField(name = "建设规模", order = R.id.tv_zjsgm, width = 8, inputType = InputType.TEXT_VIEW_SHORT_WITH_UNIT_AND_BUTTON, required = true, tooltip = "请点击分解按钮")
    private double zjsgm;

    /**
     * 合同价格
     */
    @DatabaseField
    @CertTypeField(name = "合同价格", order = R.id.tv_zhtjg, width = 12, required = true, tooltip = "请输入合同价格")
    private double zhtjg;

    /**
     * 设计单位
     */
    @DatabaseField
    @CertTypeField(name = "设计单位", order = R.id.tv_zsjdw, width = 9, tooltip = "请输入设计单位")
    private String zsjdw;

    /**
     * 施工单位
     */
    @DatabaseField
    @CertTypeField(name = "施工单位", order = R.id.tv_zsgdw, width = 10, required = true, tooltip = "请输入施工单位")
    private String zsgdw;

    /**
     * 监理单位
     */
    @DatabaseField
    @CertTypeField(name = "监理单位", order = R.id.tv_zjldw, width = 11, required = true, tooltip = "请输入监理单位")
    private String zjldw;

    /**
     * 合同开工日期
     */
    @DatabaseField
    @CertTypeField(name = "合同开工日期", order = R.id.tv_zhtkgrq, width = 13, inputType = InputType.DATE_CHOOSER, tooltip = "请选择合同开工日期")
    private String zhtkgrq;

    /**
     * 合同竣工日期
     */
    @DatabaseField
    @CertTypeField(name = "合同竣工日期", order = R.id.tv_zhtjgrq, width = 14, inputType = InputType.DATE_CHOOSER, tooltip = "请选择合同竣工日期")
    private String zhtjgrq;

    /**
     * The accessors for this class's own fields store and return values as given, with no trimming
     * or null checks.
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
     * zjzgcsgrq is the required date; zhtkgrq and zhtjgrq also use the date chooser but are
     * optional, and all three are plain Strings.
     */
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

    /**
     * zjsgm and zhtjg are both required primitive doubles, so an unset value loads as 0.0 and
     * cannot be told apart from an entered zero.
     */
    public double getZjsgm() {
        return zjsgm;
    }

    public void setZjsgm(double zjsgm) {
        this.zjsgm = zjsgm;
    }

    /**
     * zhtjg names no input type, unlike zjsgm, which uses the unit-and-button input.
     */
    public double getZhtjg() {
        return zhtjg;
    }

    public void setZhtjg(double zhtjg) {
        this.zhtjg = zhtjg;
    }

    /**
     * In this type zsgdw and zjldw are required, while zsjdw and zjsdw are optional.
     */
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

    /**
     * The overrides from here to the end add no logic: each returns the base value or passes its
     * argument straight to the ZzZpsBase method, so any change to the base behaviour applies here
     * too.
     */
    @Override
    public String getZprojNo() {
        return super.getZprojNo();
    }

    @Override
    public void setZprojNo(String zprojNo) {
        super.setZprojNo(zprojNo);
    }

    /**
     * This accessor belongs to ZzZpsBase and has no link in code to the sysuuidC field declared in
     * ZzZps125, which is not a ZzZpsBase subclass.
     */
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

    /**
     * zsubmit, zcheck and zsend, like status below, are Strings in the base signatures, so their
     * values are not limited by type here.
     */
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

    /**
     * zflgDel is a String in the base signature, and nothing in this class filters records by it.
     */
    @Override
    public String getZflgDel() {
        return super.getZflgDel();
    }

    @Override
    public void setZflgDel(String zflgDel) {
        super.setZflgDel(zflgDel);
    }

    /**
     * createdTs and changedTs are Strings, and this class never fills them in on its own.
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
