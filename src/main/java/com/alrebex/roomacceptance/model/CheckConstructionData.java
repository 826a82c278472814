/*
 * Holds one record as a plain mutable bean: text attributes in String fields, counts in boxed
 * Integer fields, and the record's item entries in a List of ConstructionItemData. Every field
 * starts null and changes only through its setter. No getter or setter validates, converts,
 * defaults or copies, so each value comes back exactly as it was stored. Timestamps are kept as
 * Strings, and the item list is shared by reference with whoever set it.
 */
package com.alrebex.roomacceptance.model;

import java.util.List;

/**
 * 施工问题
 */
public class CheckConstructionData {
    //    zobjekt                                          施工单编号
    private String network_id;
    //    zou_regional                                     区域名称
    private String zou_regional;
    //    zxmbh                                            项目编号
    private String zproj_no;
    //    Zgsmc                                            公司名称
    private String zcom_name;
    //    zheader                                          项目名称
    private String zproj_name;
    //    Zdjh                                             栋号
    private String zinstal_no;
    //    zfwbh                                             房屋编号
    private String zmansion_no;
    //    Zsbdh                                            设备编号
    private String zunit_no;
    //    Zdjmc                                            楼幢
    private String zinstal_name;
    //    Zhxsmc                                           户型-----
    private String zmansion_name;
    //    Zsbmc                                            单元/部位类型

    private String zunit_name;
    //    Zzfbid                                           子分部
    private String zzfbid;
    //    Zfxid                                            分项
    private String zfxid;
    //    Zbwid                                            部位
    private String zbwid;
    //    Zjypbid                                          交验批编号
    private String zjypbid;
    //    ZJypbid_t                                        交验批体系
    private String zjypbid_t;
    //    Zsgdwid                                          施工单位
    private String zsgdwid;
    //    Zsgdwname                                        施工单位描述
    private String zsgdwdesc;
    //    Zjcbw                                            检查部位
    private String zjcbw;
    //    Ztjr                                             提交人
    private String ztjr;
    //    ZDate_Ts_tjsj                                    提交时间
    private String zdate_ts_tjsj;
    //    Zysr                                             验收人
    private String zysr;
    //    ZDate_Ts_ystg                                    验收时间
    private String zdate_ts_ystg;
    //    Zjypzt                                           交验批状态代码
    private String zjypzt;
    //    Zjypzt_t                                         整改详情描述
    private String zjyptxt;
    //    Zwtsl                                            问题数量
    private Integer zwtsl;
    //    Zjcxsl                                           检查项数量
    private Integer zjcxsl;
    //    Zwtzs_zdwt                                       待整改问题总数（提交给施工单位）
    private Integer zwtzs_zdwt;
    //    Zzgsl_zdwt                                       待整改问题整改数量（提交给施工单位）
    private Integer zzgsl_zdwt;
    //    Zfcsl_zdwt                                       待整改问题复查数量（提交给施工单位）
    private Integer zfcsl_zdwt;
    //    Zwtzs_ybwt                                       已报问题总数（提交给业主代表）
    private Integer zwtzs_ybwt;
    //    Zzgsl_ybwt                                      已报问题整改数量（提交给业主代表）
    private Integer zzgsl_ybwt;
    //    Zfcsl_ybwt                                      已报问题复查数量（提交给业主代表）
    private Integer zfcsl_ybwt;
    //    Zwtsl_zgz                                       整改中的问题数量
    private Integer zwtsl_zgz;
    //    Zbucket7                                          描述7
    private String zbucket7;
    //    Zobject_name_7                                   描述7对象名称
    private String zobject_name7;
    //    Zbucket8                                           描述8
    private String zbucket8;
    //    Zobject_name_8                                   描述8对象名称
    private String zobject_name8;
    //    Zbucket9                                          描述9
    private String zbucket9;
    //    Zobject_name_9                                   描述9对象名称
    private String zobject_name9;
    //    Zzfbid_T                                           子分部（体系）
    private String zzfbid_t;
    //    Zfxid_T                                          分项（体系）
    private String zfxid_t;
    //    Zjyppz_T                                          交验批名称
    private String zjyppz_t;
    //    Zjypzt_T                                          交验批状态描述
    private String zjypzt_t;
    //    Zbwid_T                                          部位（体系）
    private String zbwid_t;
    //    Zlclx                                              流程类型
    private String zlclx;
    //    Zfj_name                                           楼层描述
    private String zfj_name;
    //    Zsgdwqc                                            施工单位简称
    private String zsgdwqc;

    /**
     * Has no field note of its own; like the other fields it stays null until setCat_txt stores a
     * value, and the class never derives it from any other field.
     */
    private String cat_txt;
    /**
     * 施工单下包含的问题点列表
     */
    private List<ConstructionItemData> itemDataList;


    /**
     * 是否整改意见提醒 X(是），空(否）
     */
    private String zsfzdys;
    /**
     * 整改意见
     */
    private String zzdys_txt;

    /**
     * Returns the stored value unchanged, or null if setNetwork_id was never called; nothing is
     * trimmed or formatted, so an empty string and null stay distinct.
     */
    public String getNetwork_id() {
        return network_id;
    }

    /**
     * Stores the reference as given; null and empty strings are accepted, and a later call simply
     * overwrites the earlier value.
     */
    public void setNetwork_id(String network_id) {
        this.network_id = network_id;
    }

    public String getZou_regional() {
        return zou_regional;
    }

    public void setZou_regional(String zou_regional) {
        this.zou_regional = zou_regional;
    }

    public String getZproj_no() {
        return zproj_no;
    }

    public void setZproj_no(String zproj_no) {
        this.zproj_no = zproj_no;
    }

    public String getZcom_name() {
        return zcom_name;
    }

    public void setZcom_name(String zcom_name) {
        this.zcom_name = zcom_name;
    }

    public String getZproj_name() {
        return zproj_name;
    }

    public void setZproj_name(String zproj_name) {
        this.zproj_name = zproj_name;
    }

    public String getZinstal_no() {
        return zinstal_no;
    }

    public void setZinstal_no(String zinstal_no) {
        this.zinstal_no = zinstal_no;
    }

    public String getZmansion_no() {
        return zmansion_no;
    }

    public void setZmansion_no(String zmansion_no) {
        this.zmansion_no = zmansion_no;
    }

    public String getZunit_no() {
        return zunit_no;
    }

    public void setZunit_no(String zunit_no) {
        this.zunit_no = zunit_no;
    }

    public String getZinstal_name() {
        return zinstal_name;
    }

    public void setZinstal_name(String zinstal_name) {
        this.zinstal_name = zinstal_name;
    }

    public String getZmansion_name() {
        return zmansion_name;
    }

    public void setZmansion_name(String zmansion_name) {
        this.zmansion_name = zmansion_name;
    }

    public String getZunit_name() {
        return zunit_name;
    }

    public void setZunit_name(String zunit_name) {
        this.zunit_name = zunit_name;
    }

    public String getZzfbid() {
        return zzfbid;
    }

    public void setZzfbid(String zzfbid) {
        this.zzfbid = zzfbid;
    }

    public String getZfxid() {
        return zfxid;
    }

    public void setZfxid(String zfxid) {
        this.zfxid = zfxid;
    }

    public String getZbwid() {
        return zbwid;
    }

    public void setZbwid(String zbwid) {
        this.zbwid = zbwid;
    }

    public String getZjypbid() {
        return zjypbid;
    }

    public void setZjypbid(String zjypbid) {
        this.zjypbid = zjypbid;
    }

    public String getZjypbid_t() {
        return zjypbid_t;
    }

    public void setZjypbid_t(String zjypbid_t) {
        this.zjypbid_t = zjypbid_t;
    }

    public String getZsgdwid() {
        return zsgdwid;
    }

    /**
     * zsgdwid, zsgdwdesc and zsgdwqc are stored independently; setting the id leaves both texts as
     * they were, so a caller that changes it must also set the matching texts itself.
     */
    public void setZsgdwid(String zsgdwid) {
        this.zsgdwid = zsgdwid;
    }

    public String getZsgdwdesc() {
        return zsgdwdesc;
    }

    public void setZsgdwdesc(String zsgdwdesc) {
        this.zsgdwdesc = zsgdwdesc;
    }

    public String getZjcbw() {
        return zjcbw;
    }

    public void setZjcbw(String zjcbw) {
        this.zjcbw = zjcbw;
    }

    public String getZtjr() {
        return ztjr;
    }

    public void setZtjr(String ztjr) {
        this.ztjr = ztjr;
    }

    /**
     * Returns the time as the raw String it was set with; nothing here parses it, so its format is
     * whatever the caller supplied. Ordering two values with compareTo is chronological only when
     * both use one fixed-width pattern: "9:05" sorts after "10:30", because '9' is greater than
     * '1'.
     */
    public String getZdate_ts_tjsj() {
        return zdate_ts_tjsj;
    }

    public void setZdate_ts_tjsj(String zdate_ts_tjsj) {
        this.zdate_ts_tjsj = zdate_ts_tjsj;
    }

    public String getZysr() {
        return zysr;
    }

    public void setZysr(String zysr) {
        this.zysr = zysr;
    }

    /**
     * Gets the same raw-String handling as zdate_ts_tjsj, and no check requires this value to be
     * later than that one.
     */
    public String getZdate_ts_ystg() {
        return zdate_ts_ystg;
    }

    public void setZdate_ts_ystg(String zdate_ts_ystg) {
        this.zdate_ts_ystg = zdate_ts_ystg;
    }

    public String getZjypzt() {
        return zjypzt;
    }

    /**
     * The code in zjypzt and the text in zjypzt_t are separate fields, and this setter does not
     * refresh the text, so set both together to keep them matched.
     */
    public void setZjypzt(String zjypzt) {
        this.zjypzt = zjypzt;
    }

    /**
     * Returns a boxed Integer that is null until set; unboxing it directly, as in int n =
     * getZwtsl() on a fresh object, throws NullPointerException, so test for null before using it
     * as a number.
     */
    public Integer getZwtsl() {
        return zwtsl;
    }

    /**
     * Accepts any Integer, including null or negative values; no relation is kept between this
     * count and getItemDataList().size(), so a count of 3 may sit beside a list of 0 items.
     */
    public void setZwtsl(Integer zwtsl) {
        this.zwtsl = zwtsl;
    }

    public Integer getZjcxsl() {
        return zjcxsl;
    }

    public void setZjcxsl(Integer zjcxsl) {
        this.zjcxsl = zjcxsl;
    }

    public Integer getZwtzs_zdwt() {
        return zwtzs_zdwt;
    }

    /**
     * None of the grouped counts is checked against another: zzgsl_zdwt of 5 can be stored beside
     * zwtzs_zdwt of 2, so a consumer computing zwtzs_zdwt minus zzgsl_zdwt gets -3 and must also
     * handle nulls.
     */
    public void setZwtzs_zdwt(Integer zwtzs_zdwt) {
        this.zwtzs_zdwt = zwtzs_zdwt;
    }

    public Integer getZzgsl_zdwt() {
        return zzgsl_zdwt;
    }

    public void setZzgsl_zdwt(Integer zzgsl_zdwt) {
        this.zzgsl_zdwt = zzgsl_zdwt;
    }

    public Integer getZfcsl_zdwt() {
        return zfcsl_zdwt;
    }

    public void setZfcsl_zdwt(Integer zfcsl_zdwt) {
        this.zfcsl_zdwt = zfcsl_zdwt;
    }

    public Integer getZwtzs_ybwt() {
        return zwtzs_ybwt;
    }

    /**
     * The _ybwt counts are independent of the _zdwt counts above; setting one group leaves the
     * other unchanged.
     */
    public void setZwtzs_ybwt(Integer zwtzs_ybwt) {
        this.zwtzs_ybwt = zwtzs_ybwt;
    }

    public Integer getZzgsl_ybwt() {
        return zzgsl_ybwt;
    }

    public void setZzgsl_ybwt(Integer zzgsl_ybwt) {
        this.zzgsl_ybwt = zzgsl_ybwt;
    }

    public Integer getZfcsl_ybwt() {
        return zfcsl_ybwt;
    }

    public void setZfcsl_ybwt(Integer zfcsl_ybwt) {
        this.zfcsl_ybwt = zfcsl_ybwt;
    }

    public Integer getZwtsl_zgz() {
        return zwtsl_zgz;
    }

    /**
     * Stored as given rather than computed from the other counts, so it can disagree with them
     * unless the caller keeps them in step.
     */
    public void setZwtsl_zgz(Integer zwtsl_zgz) {
        this.zwtsl_zgz = zwtsl_zgz;
    }

    /**
     * zjyptxt and zjypzt_t are distinct fields with separate accessors; reading one never returns
     * the other.
     */
    public String getZjyptxt() {
        return zjyptxt;
    }

    public void setZjyptxt(String zjyptxt) {
        this.zjyptxt = zjyptxt;
    }

    /**
     * The bucket and object-name pairs numbered 7, 8 and 9 are separate slots, and each member of
     * a pair is set on its own, so a bucket value can exist beside a null object name.
     */
    public String getZbucket7() {
        return zbucket7;
    }

    public void setZbucket7(String zbucket7) {
        this.zbucket7 = zbucket7;
    }

    public String getZobject_name7() {
        return zobject_name7;
    }

    public void setZobject_name7(String zobject_name7) {
        this.zobject_name7 = zobject_name7;
    }

    public String getZbucket8() {
        return zbucket8;
    }

    public void setZbucket8(String zbucket8) {
        this.zbucket8 = zbucket8;
    }

    public String getZobject_name8() {
        return zobject_name8;
    }

    public void setZobject_name8(String zobject_name8) {
        this.zobject_name8 = zobject_name8;
    }

    public String getZbucket9() {
        return zbucket9;
    }

    public void setZbucket9(String zbucket9) {
        this.zbucket9 = zbucket9;
    }

    public String getZobject_name9() {
        return zobject_name9;
    }

    public void setZobject_name9(String zobject_name9) {
        this.zobject_name9 = zobject_name9;
    }

    /**
     * Each _t field is stored apart from the id field it sits beside, such as zzfbid; nothing
     * updates the _t value when the id changes.
     */
    public String getZzfbid_t() {
        return zzfbid_t;
    }

    public void setZzfbid_t(String zzfbid_t) {
        this.zzfbid_t = zzfbid_t;
    }

    public String getZfxid_t() {
        return zfxid_t;
    }

    public void setZfxid_t(String zfxid_t) {
        this.zfxid_t = zfxid_t;
    }

    public String getZjyppz_t() {
        return zjyppz_t;
    }

    public void setZjyppz_t(String zjyppz_t) {
        this.zjyppz_t = zjyppz_t;
    }

    public String getZjypzt_t() {
        return zjypzt_t;
    }

    public void setZjypzt_t(String zjypzt_t) {
        this.zjypzt_t = zjypzt_t;
    }

    public String getZbwid_t() {
        return zbwid_t;
    }

    public void setZbwid_t(String zbwid_t) {
        this.zbwid_t = zbwid_t;
    }

    public String getZlclx() {
        return zlclx;
    }

    public void setZlclx(String zlclx) {
        this.zlclx = zlclx;
    }

    public String getZfj_name() {
        return zfj_name;
    }

    public void setZfj_name(String zfj_name) {
        this.zfj_name = zfj_name;
    }

    public String getZsgdwqc() {
        return zsgdwqc;
    }

    public void setZsgdwqc(String zsgdwqc) {
        this.zsgdwqc = zsgdwqc;
    }

    public String getCat_txt() {
        return cat_txt;
    }

    public void setCat_txt(String cat_txt) {
        this.cat_txt = cat_txt;
    }

    /**
     * Returns the stored list itself, or null if none was set. Unlike the getters in
     * CheckListAllInfo, it creates no empty list on demand, so check for null before iterating;
     * changes made through the returned list show up in this object and in every other holder of
     * that list.
     */
    public List<ConstructionItemData> getItemDataList() {
        return itemDataList;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later adds or removes by the caller
     * change this record's items; pass a new list to detach them.
     */
    public void setItemDataList(List<ConstructionItemData> itemDataList) {
        this.itemDataList = itemDataList;
    }

    /**
     * The field note allows X or empty, but any string or null is returned as stored; a test such
     * as "X".equals(getZsfzdys()) is true only for exactly X and treats null, empty and lowercase
     * x all as no.
     */
    public String getZsfzdys() {
        return zsfzdys;
    }

    public void setZsfzdys(String zsfzdys) {
        this.zsfzdys = zsfzdys;
    }

    /**
     * Returns the text as stored, which may be null even when getZsfzdys() returns X, since the
     * two fields are set separately.
     */
    public String getZzdys_txt() {
        return zzdys_txt;
    }

    /**
     * Overwrites any earlier text without touching zsfzdys, so clearing the flag takes a separate
     * setZsfzdys call.
     */
    public void setZzdys_txt(String zzdys_txt) {
        this.zzdys_txt = zzdys_txt;
    }
}
