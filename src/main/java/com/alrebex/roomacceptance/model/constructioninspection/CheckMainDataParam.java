/*
 * Carries the filter values for a query on bound base information: an int category id and twelve
 * string keys covering network, project, building, room, installation order, platform,
 * distributor, construction unit, warranty and contract. CheckMaindataQueryRequest holds one of
 * these next to its iv_changed_ts string. Only accessors are defined, with no validation and no
 * defaults beyond Java's own.
 */
package com.alrebex.roomacceptance.model.constructioninspection;

/**
 *
 * Description:建筑工人_施工任务_设置_基础信息绑定-查询入参
 */
public class CheckMainDataParam {

    /**
     * cat_id is a primitive int, so an instance that never calls setCat_id reports 0 rather than
     * null, and an unset category cannot be told apart from category 0.
     */
    private int cat_id;
    /**网络号*/
    private String network_id;
    /**分销客户id*/
    private String zfxid;
    /**安装单号*/
    private String zinstal_no;
    /**交易平台id*/
    private String zjypbid;
    private String zjypzt;
    /**房号*/
    private String zmansion_no;
    /**项目编号*/
    private String zproj_no;
    /**施工单位*/
    private String zsgdwid;
    /**楼栋号*/
    private String zunit_no;
    /**质保单ID*/
    private String zzfbid;
    /**合同编号*/
    private String zxthtbh;
    /**是否总电电压*/
    private String zsfzdys;

    public int getCat_id() {
        return cat_id;
    }

    public void setCat_id(int cat_id) {
        this.cat_id = cat_id;
    }

    public String getNetwork_id() {
        return network_id;
    }

    public void setNetwork_id(String network_id) {
        this.network_id = network_id;
    }

    public String getZfxid() {
        return zfxid;
    }

    public void setZfxid(String zfxid) {
        this.zfxid = zfxid;
    }

    public String getZinstal_no() {
        return zinstal_no;
    }

    public void setZinstal_no(String zinstal_no) {
        this.zinstal_no = zinstal_no;
    }

    public String getZjypbid() {
        return zjypbid;
    }

    public void setZjypbid(String zjypbid) {
        this.zjypbid = zjypbid;
    }

    public String getZjypzt() {
        return zjypzt;
    }

    public void setZjypzt(String zjypzt) {
        this.zjypzt = zjypzt;
    }

    public String getZmansion_no() {
        return zmansion_no;
    }

    public void setZmansion_no(String zmansion_no) {
        this.zmansion_no = zmansion_no;
    }

    public String getZproj_no() {
        return zproj_no;
    }

    public void setZproj_no(String zproj_no) {
        this.zproj_no = zproj_no;
    }

    public String getZsgdwid() {
        return zsgdwid;
    }

    public void setZsgdwid(String zsgdwid) {
        this.zsgdwid = zsgdwid;
    }

    public String getZunit_no() {
        return zunit_no;
    }

    public void setZunit_no(String zunit_no) {
        this.zunit_no = zunit_no;
    }

    public String getZzfbid() {
        return zzfbid;
    }

    public void setZzfbid(String zzfbid) {
        this.zzfbid = zzfbid;
    }

    public String getZxthtbh() {
        return zxthtbh;
    }

    public void setZxthtbh(String zxthtbh) {
        this.zxthtbh = zxthtbh;
    }

    /**
     * The same zsfzdys field also appears in CheckApplyInspectionRequestParameter and
     * CheckQuestionListSubmitRequest as a free-form string; callers must keep the values
     * consistent, because nothing here ties them together.
     */
    public String getZsfzdys() {
        return zsfzdys;
    }

    public void setZsfzdys(String zsfzdys) {
        this.zsfzdys = zsfzdys;
    }
}
