/*
 * Holds one certificate record of the zps175 kind, persisted by ORMLite as a row of table
 * hd_rc_ZZ_ZPS175. Its thirteen fields each carry CertTypeField metadata: label, bound view id
 * (order), position number (width 1 to 13), required flag, input type and hint. Twelve of the
 * thirteen are marked required, and only the description is optional. Three dates are kept as
 * Strings chosen through DATE_CHOOSER, and two amounts are primitive doubles. Project number,
 * uuid, status, flags and timestamps come from ZzZpsBase. The overrides at the bottom forward
 * straight to it, so this class adds storage and accessors but no behaviour.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.ui.development.constant.CertType;
import com.alrebex.roomacceptance.ui.development.constant.CertTypeField;
import com.alrebex.roomacceptance.ui.development.constant.InputType;

/**
 * The table name must match the stored rows. The CertType annotation pairs this class with
 * layout_development_zps175 and the label zps175List, so renaming either breaks the link to
 * existing data or screens.
 */
@DatabaseTable(tableName = "hd_rc_ZZ_ZPS175")
@CertType(typeId = R.layout.layout_development_zps175, typeLabel = "zps175List")
public class ZzZps175 extends ZzZpsBase {

    //证照编号
    @DatabaseField
    @CertTypeField(name = "证照编号", order = R.id.tv_zlicenceId, width = 1, required = true, tooltip = "请证照编号")
    private String zlicenceId;

    //证照描述
    @DatabaseField
    @CertTypeField(name = "证照描述", order = R.id.tv_zzzms, width = 2, tooltip = "请输入证照描述")
    private String zzzms;

    //工程名称
    @DatabaseField
    @CertTypeField(name = "工程名称", order = R.id.tv_zgcmc, width = 4, required = true, tooltip = "请输入工程名称")
    private String zgcmc;

    //取证日期
    @DatabaseField
    @CertTypeField(name = "取证日期", order = R.id.tv_zjzgcsgrq, width = 3, required = true,
            inputType = InputType.DATE_CHOOSER, tooltip = "请选择取证日期")
    private String zjzgcsgrq;

    //建设单位
    @DatabaseField
    @CertTypeField(name = "建设单位", order = R.id.tv_zjsdw, width = 5, required = true, tooltip = "请输入建设单位")
    private String zjsdw;

    //工程投资金额
    @DatabaseField
    @CertTypeField(name = "工程投资金额", order = R.id.tv_zgctzje, width = 6, required = true, tooltip = "请输入工程投资金额")
    private double zgctzje;

    //建设规模
    @DatabaseField
    @CertTypeField(name = "建设规模", order = R.id.tv_zjsgm, width = 7, required = true, tooltip = "请输入建设规模")
    private double zjsgm;

    //施工单位
    @DatabaseField
    @CertTypeField(name = "施工单位", order = R.id.tv_zsgdw, width = 8, required = true, tooltip = "请输入施工单位")
    private String zsgdw;

    //监理单位
    @DatabaseField
    @CertTypeField(name = "监理单位", order = R.id.tv_zjldw, width = 9, required = true, tooltip = "请输入监理单位")
    private String zjldw;

    //合同开工日期
    @DatabaseField
    @CertTypeField(name = "合同开工日期", order = R.id.tv_zhtkgrq, width = 10, required = true,
            inputType = InputType.DATE_CHOOSER, tooltip = "请选择合同开工日期")
    private String zhtkgrq;

    //合同竣工日期
    @DatabaseField
    @CertTypeField(name = "合同竣工日期", order = R.id.tv_zhtjgrq, width = 11, required = true,
            inputType = InputType.DATE_CHOOSER, tooltip = "请选择合同竣工日期")
    private String zhtjgrq;

    //勘察单位
    @DatabaseField
    @CertTypeField(name = "勘察单位", order = R.id.tv_zkcdw, width = 12, required = true, tooltip = "请输入勘察单位")
    private String zkcdw;

    //设计单位
    @DatabaseField
    @CertTypeField(name = "设计单位", order = R.id.tv_zsjdw, width = 13, required = true, tooltip = "请输入设计单位")
    private String zsjdw;


    /**
     * The accessors are listed in a different order from the fields, and each one copies its field
     * in or out unchanged. The width values also differ from declaration order: zgcmc is declared
     * third but has width 4, and zjzgcsgrq is declared fourth with width 3. Anything that sorts
     * fields by width therefore puts the issue date before the project name.
     */
    public String getZzzms() {
        return zzzms;
    }

    public void setZzzms(String zzzms) {
        this.zzzms = zzzms;
    }

    public String getZlicenceId() {
        return zlicenceId;
    }

    public void setZlicenceId(String zlicenceId) {
        this.zlicenceId = zlicenceId;
    }

    public String getZgcmc() {
        return zgcmc;
    }

    public void setZgcmc(String zgcmc) {
        this.zgcmc = zgcmc;
    }

    /**
     * The issue date is stored as the text the caller supplies. Nothing here checks its format or
     * parses it.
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

    /**
     * The investment amount is a primitive double, so an unset amount reads as 0.0 and cannot be
     * told apart from an entered zero. This holds even though the annotation marks it required.
     */
    public double getZgctzje() {
        return zgctzje;
    }

    public void setZgctzje(double zgctzje) {
        this.zgctzje = zgctzje;
    }

    /**
     * The scale behaves the same way: it defaults to 0.0 when never set, and null is impossible
     * for this type.
     */
    public double getZjsgm() {
        return zjsgm;
    }

    public void setZjsgm(double zjsgm) {
        this.zjsgm = zjsgm;
    }

    /**
     * The construction and supervision units are free-text Strings. Empty or null values pass
     * straight through.
     */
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

    /**
     * The contract start and end dates are separate Strings with no link between them. Nothing in
     * this class checks that the end comes after the start, and nothing checks that either is
     * present.
     */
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
     * The survey and design units follow the same pattern as the other unit fields: stored as
     * given, with no validation.
     */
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

    /**
     * Every override from here down only delegates to ZzZpsBase. The shared columns behave exactly
     * as the base class defines them.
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
     * The status text is stored without restriction, so allowed values are not enforced here.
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
     * Timestamps are kept as Strings. Their ordering depends on the format the callers write.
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
