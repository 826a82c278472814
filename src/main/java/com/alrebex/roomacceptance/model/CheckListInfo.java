/*
 * Holds one quality checklist record in a single object with three roles: ORMLite maps each
 * @DatabaseField member to a column of hd_rc_CHECKLIST_MAIN_INFO with network_id as primary key,
 * Gson maps each @SerializedName member to a JSON key, and members with neither annotation hold
 * in-memory state such as batch selection, photo paths and child collections. Data arrives from a
 * JSON payload or a table query and is read back through getters and setters that store and return
 * values unchecked. The three list getters build an empty list on first use, so callers may append
 * without a null check. Instances order by zcfnum through compareTo.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.alrebex.common.database.ormlitecore.field.MyExclus;
import com.j256.ormlite.table.DatabaseTable;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 质量检查单表
 */
@DatabaseTable(tableName = "hd_rc_CHECKLIST_MAIN_INFO")
public class CheckListInfo implements Serializable, Comparable<CheckListInfo> {

    /**
     * Many fields come as an id and a text pair, such as cat_id with cat_txt or zbwid with
     * zbwid_t; each is its own column and JSON key, and each setter touches only its own field, so
     * changing one leaves its partner as it was.
     */
    @DatabaseField
    @SerializedName("cat_id")
    private String cat_id;                   //Category ID

    @DatabaseField
    @SerializedName("cat_txt")
    private String cat_txt;                   //Category Description

    @DatabaseField
    @SerializedName("changed_by")
    @MyExclus
    private String changed_by;               //User Name of Changed by

    @DatabaseField
    @SerializedName("changed_ts")
    @MyExclus
    private String changed_ts;                 //Date Time of List of Changed Info

    @DatabaseField
    @SerializedName("created_by")
    @MyExclus
    private String created_by;               //User Name of Created by

    @DatabaseField
    @SerializedName("created_ts")
    @MyExclus
    private String created_ts;                 //Date Time of List of Created Info

    /**
     * The deletion indicator is text, not boolean, so a test on it compares strings; it is null
     * when the key is absent.
     */
    @DatabaseField
    @SerializedName("deleted")
    @MyExclus
    private String deleted;                 //Deletion Indicator

    /**
     * Primary key of the table: ORMLite finds, updates and deletes rows by this value, so two
     * objects with the same network_id refer to the same row.
     */
    @DatabaseField(id = true)
    @SerializedName("network_id")
    private String network_id;               //末端Id，用来验收和复验关联

    @DatabaseField
    @SerializedName("zbwid")
    private String zbwid;                   //部位ID

    @DatabaseField
    @SerializedName("zbwid_t")
    private String zbwid_t;                 //部位ID描述

    /**
     * Submission time also appears as ztjsj under its own key; the two are independent fields and
     * no method here copies one into the other.
     */
    @DatabaseField
    @MyExclus
    @SerializedName("zdate_ts_tjsj")
    private String zdate_ts_tjsj;           //提交时间

    @DatabaseField
    @MyExclus
    @SerializedName("iv_changed_ts")
    private String iv_changed_ts;           //时间戳

    @DatabaseField
    @SerializedName("zdb")
    private String zdb;                    //计划中心

    @DatabaseField
    @SerializedName("zfj_name")
    private String zfj_name;               //楼栋名称

    @DatabaseField
    @SerializedName("zfj_no")
    private String zfj_no;                 //楼栋编号

    @DatabaseField
    @SerializedName("zfjbh")
    private String zfjbh;                   //房间编号

    @DatabaseField
    @SerializedName("zfxid")
    private String zfxid;                   //户型ID

    @DatabaseField
    @SerializedName("zfxid_t")
    private String zfxid_t;                 //户型ID描述

    @DatabaseField
    @SerializedName("zhx_no")
    private String zhx_no;                  //户型号

    @DatabaseField
    @SerializedName("zinstal_name")
    private String zinstal_name;             //安装标段名称

    @DatabaseField
    @SerializedName("zinstal_no")
    private String zinstal_no;               //安装标段ID

    @DatabaseField
    @SerializedName("zjcbw")
    private String zjcbw;                   //检查部位

    @DatabaseField
    @SerializedName("zjypbid")
    private String zjypbid;                 //监管品牌ID

    @DatabaseField
    @SerializedName("zjypbid_t")
    private String zjypbid_t;               //监管品牌ID描述

    @DatabaseField
    @SerializedName("zjyppz")
    private String zjyppz;                 //品牌品质

    @DatabaseField
    @SerializedName("zjyppz_t")
    private String zjyppz_t;                 //品牌品质描述

    @DatabaseField
    @SerializedName("zjyptxt")
    private String zjyptxt;                   //监管品牌

    @DatabaseField
    @SerializedName("zjypzt")
    @MyExclus
    private String zjypzt;                  //质量检查单状态

    @DatabaseField
    @SerializedName("zjypzt_t")
    private String zjypzt_t;                  //质量检查单状态

    @DatabaseField
    @SerializedName("zlc")
    private String zlc;                    //精装楼层

    @DatabaseField
    @SerializedName("zlc_no")
    private String zlc_no;                  //楼层编号 精装楼层的楼幢

    @DatabaseField
    @SerializedName("zlclx")
    private String zlclx;                  //楼层类型

    private String zlcxh;                  //楼层序

    @DatabaseField
    @SerializedName("zmansion_no")
    private String zmansion_no;            //户ID

    @DatabaseField
    @SerializedName("zmansion_name")
    private String zmansion_name;            //户名称

    @DatabaseField
    @SerializedName("zproj_name")
    private String zproj_name;             //项目名称

    @DatabaseField
    @SerializedName("zproj_no")
    private String zproj_no;               //项目

    /**
     * Pairs with zuser_sgy further down; each is its own column and JSON key and is set
     * separately.
     */
    @DatabaseField
    @SerializedName("zrole_sgy")
    private String zrole_sgy;              //要检查的施工员ID Z_ROLE
    @DatabaseField
    @SerializedName("zrole_spr")
    @MyExclus
    private String zrole_spr;

    /**
     * A text flag, so checks compare strings such as "1" rather than numbers; null when the key is
     * absent.
     */
    @DatabaseField
    @MyExclus
    @SerializedName("zsffc")
    private String zsffc;                 //是否复查， 0否1是

    @DatabaseField
    @SerializedName("zsgdwid")
    private String zsgdwid;                //施工单位ID
    @DatabaseField
    @SerializedName("zsgdwdesc")
    private String zsgdwdesc;              //施工单位描述

    @DatabaseField
    @SerializedName("zsgdwqc")
    private String zsgdwqc;              //施工单位部门

    /**
     * Also a text flag held as a string; its display text arrives separately in zzdys_txt.
     */
    @DatabaseField
    @SerializedName("zsfzdys")
    private String zsfzdys;                  //是否整单UI方式 0否1是

    @DatabaseField
    @SerializedName("zzdys_txt")
    private String zzdys_txt;            //整单验收状态文本

    @DatabaseField
    @MyExclus
    @SerializedName("zsprno")
    private String zsprno;

    @DatabaseField
    @SerializedName("zunit_name")
    private String zunit_name;             //基坑名称

    @DatabaseField
    @SerializedName("zunit_no")
    private String zunit_no;               //细分子项ID

    @DatabaseField
    @SerializedName("zuser_sgy")
    private String zuser_sgy;              //检查的施工员ID  Z_User

    @DatabaseField
    @SerializedName("zwm")
    private String zwm;

    @DatabaseField
    @SerializedName("zzfbid")
    private String zzfbid;

    @DatabaseField
    @SerializedName("zzfbid_t")
    private String zzfbid_t;

    /**
     * Stored and serialized like network_id but not a key, so the table accepts the same value on
     * many rows.
     */
    @DatabaseField
    @SerializedName("network_id_p")
    private String network_id_p;           //末端IDP

    /**
     * Primitive long, so it reads 0 on a new object or when the JSON omits the key, never null;
     * compareTo orders records by this value alone.
     */
    @DatabaseField
    @SerializedName("zcfnum")
    private long zcfnum;                        //问题提交次数

    @DatabaseField
    @MyExclus
    @SerializedName("ztjr")
    private String ztjr;                   //提交人

    @DatabaseField
    @MyExclus
    @SerializedName("ztjsj")
    private String ztjsj;                 //提交时间

    @DatabaseField
    @MyExclus
    @SerializedName("zysr")
    private String zysr;                  //验收人

    /**
     * Acceptance result as received text; the boolean ystg below is a separate in-memory flag, and
     * neither setter updates the other.
     */
    @DatabaseField
    @MyExclus
    @SerializedName("zystg")
    private String zystg;                  //验收是否通过

    @DatabaseField
    @MyExclus
    @SerializedName("zdate_ts_ystg")
    private String zdate_ts_ystg;        //验收时间

    /**
     * Photo slots 7 to 9 each spread over three fields: zbucketN and zobject_nameN are stored
     * columns, while pathN further down is memory-only, so after a query pathN is null until set.
     */
    @DatabaseField
    @SerializedName("zbucket7")
    @MyExclus
    private String zbucket7;

    @DatabaseField
    @SerializedName("zbucket8")
    @MyExclus
    private String zbucket8;

    @DatabaseField
    @SerializedName("zbucket9")
    @MyExclus
    private String zbucket9;

    @DatabaseField(columnName = "zxthtbh")
    private String zxthtbh = "";       //协议合同编号

    /**
     * Starts as a fixed placeholder meaning no contract, so getZhtmc returns that text instead of
     * null until a real name is set.
     */
    @DatabaseField(columnName = "zhtmc")
    private String zhtmc = "暂无合同";       //合同名称

    /**
     * Not a column, so the table keeps none of these items; the getter creates an empty list when
     * this is null.
     */
    @MyExclus
    private List<CheckListJcxDetailInfo> checkListJcxDetailInfos; //质量检查点集合

    /**
     * Memory-only photo list; its getter builds it with initial capacity 3, which is only a sizing
     * hint, not a limit.
     */
    @MyExclus
    private List<CIProblemPhoto> mqiProblemPhotos;//图片

    @DatabaseField
    @MyExclus
    @SerializedName("zobject_name7")
    private String zobject_name7;        //图片7

    @DatabaseField
    @MyExclus
    @SerializedName("zobject_name8")
    private String zobject_name8;        //图片8

    @DatabaseField
    @MyExclus
    @SerializedName("zobject_name9")
    private String zobject_name9;        //图片9

    @MyExclus
    private String path7;                 //图片路径

    @MyExclus
    private String path8;                 //图片路径

    @MyExclus
    private String path9;                 //图片路径

    /**
     * A second item collection with a different element type, kept apart from
     * checkListJcxDetailInfos; also memory-only with a lazily created list.
     */
    @MyExclus
    private List<CIBaseQryJcxInfo> ciBaseQryJcxInfos;//质量检查点集合
    /**
     * Batch-selection flag, false on a new object. Its bean accessors are isSelected and
     * setSelected, not isIsSelected.
     */
    @MyExclus
    private boolean isSelected;           //批量操作是否选中

    /**
     * Held only in memory; unlike created_by and changed_by these have no column, so they are null
     * after a query.
     */
    @MyExclus
    private String created_on;               //User ID of Created by
    @MyExclus
    private String changed_on;               //User ID of Changed by

    /**
     * Memory-only pass flag, false on a new or reloaded object; nothing here derives it from
     * zystg.
     */
    @MyExclus
    private boolean ystg = false;         //验收通过

    /**
     * Memory-only submit permission, false until a caller sets it; no method here computes it.
     */
    @MyExclus
    private boolean canSubmit;         //能否提交

    public boolean isYstg() {
        return ystg;
    }

    public void setYstg(boolean ystg) {
        this.ystg = ystg;
    }

    public boolean isCanSubmit() {
        return canSubmit;
    }

    /**
     * The only writer of canSubmit in this class.
     */
    public void setCanSubmit(boolean canSubmit) {
        this.canSubmit = canSubmit;
    }

    public String getZdate_ts_ystg() {
        return zdate_ts_ystg;
    }

    public void setZdate_ts_ystg(String zdate_ts_ystg) {
        this.zdate_ts_ystg = zdate_ts_ystg;
    }

    /**
     * Null after a query, since this field has no column.
     */
    public String getZlcxh() {
        return zlcxh;
    }

    public void setZlcxh(String zlcxh) {
        this.zlcxh = zlcxh;
    }

    public String getZsgdwqc() {
        return zsgdwqc;
    }

    public void setZsgdwqc(String zsgdwqc) {
        this.zsgdwqc = zsgdwqc;
    }

    public String getCat_id() {
        return cat_id;
    }

    public void setCat_id(String cat_id) {
        this.cat_id = cat_id;
    }

    public String getCat_txt() {
        return cat_txt;
    }

    public void setCat_txt(String cat_txt) {
        this.cat_txt = cat_txt;
    }

    public String getChanged_by() {
        return changed_by;
    }

    public void setChanged_by(String changed_by) {
        this.changed_by = changed_by;
    }

    public String getChanged_on() {
        return changed_on;
    }

    public void setChanged_on(String changed_on) {
        this.changed_on = changed_on;
    }

    public String getChanged_ts() {
        return changed_ts;
    }

    public void setChanged_ts(String changed_ts) {
        this.changed_ts = changed_ts;
    }

    public String getCreated_by() {
        return created_by;
    }

    public void setCreated_by(String created_by) {
        this.created_by = created_by;
    }

    public String getCreated_on() {
        return created_on;
    }

    public void setCreated_on(String created_on) {
        this.created_on = created_on;
    }

    public String getCreated_ts() {
        return created_ts;
    }

    public void setCreated_ts(String created_ts) {
        this.created_ts = created_ts;
    }

    public String getDeleted() {
        return deleted;
    }

    public void setDeleted(String deleted) {
        this.deleted = deleted;
    }

    /**
     * Read by id-based table operations; returns null on an object that has not been given a key.
     */
    public String getNetwork_id() {
        return network_id;
    }

    public void setNetwork_id(String network_id) {
        this.network_id = network_id;
    }

    public String getZbwid() {
        return zbwid;
    }

    public void setZbwid(String zbwid) {
        this.zbwid = zbwid;
    }

    public String getZbwid_t() {
        return zbwid_t;
    }

    public void setZbwid_t(String zbwid_t) {
        this.zbwid_t = zbwid_t;
    }

    public String getZdate_ts_tjsj() {
        return zdate_ts_tjsj;
    }

    public void setZdate_ts_tjsj(String zdate_ts_tjsj) {
        this.zdate_ts_tjsj = zdate_ts_tjsj;
    }

    public String getZdb() {
        return zdb;
    }

    public void setZdb(String zdb) {
        this.zdb = zdb;
    }

    public String getZfj_name() {
        return zfj_name;
    }

    public void setZfj_name(String zfj_name) {
        this.zfj_name = zfj_name;
    }

    public String getZfj_no() {
        return zfj_no;
    }

    public void setZfj_no(String zfj_no) {
        this.zfj_no = zfj_no;
    }

    public String getZfjbh() {
        return zfjbh;
    }

    public void setZfjbh(String zfjbh) {
        this.zfjbh = zfjbh;
    }

    public String getZfxid() {
        return zfxid;
    }

    public void setZfxid(String zfxid) {
        this.zfxid = zfxid;
    }

    public String getZfxid_t() {
        return zfxid_t;
    }

    public void setZfxid_t(String zfxid_t) {
        this.zfxid_t = zfxid_t;
    }

    public String getZhx_no() {
        return zhx_no;
    }

    public void setZhx_no(String zhx_no) {
        this.zhx_no = zhx_no;
    }

    public String getZinstal_name() {
        return zinstal_name;
    }

    public void setZinstal_name(String zinstal_name) {
        this.zinstal_name = zinstal_name;
    }

    public String getZinstal_no() {
        return zinstal_no;
    }

    public void setZinstal_no(String zinstal_no) {
        this.zinstal_no = zinstal_no;
    }

    public String getZjcbw() {
        return zjcbw;
    }

    public void setZjcbw(String zjcbw) {
        this.zjcbw = zjcbw;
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

    public String getZjyppz() {
        return zjyppz;
    }

    public void setZjyppz(String zjyppz) {
        this.zjyppz = zjyppz;
    }

    public String getZjyppz_t() {
        return zjyppz_t;
    }

    public void setZjyppz_t(String zjyppz_t) {
        this.zjyppz_t = zjyppz_t;
    }

    public String getZjyptxt() {
        return zjyptxt;
    }

    public void setZjyptxt(String zjyptxt) {
        this.zjyptxt = zjyptxt;
    }

    public String getZjypzt() {
        return zjypzt;
    }

    public void setZjypzt(String zjypzt) {
        this.zjypzt = zjypzt;
    }

    public String getZjypzt_t() {
        return zjypzt_t;
    }

    public void setZjypzt_t(String zjypzt_t) {
        this.zjypzt_t = zjypzt_t;
    }

    public String getZlc() {
        return zlc;
    }

    public void setZlc(String zlc) {
        this.zlc = zlc;
    }

    public String getZlc_no() {
        return zlc_no;
    }

    public void setZlc_no(String zlc_no) {
        this.zlc_no = zlc_no;
    }

    public String getZlclx() {
        return zlclx;
    }

    public void setZlclx(String zlclx) {
        this.zlclx = zlclx;
    }

    public String getZmansion_name() {
        return zmansion_name;
    }

    public void setZmansion_name(String zmansion_name) {
        this.zmansion_name = zmansion_name;
    }

    public String getZmansion_no() {
        return zmansion_no;
    }

    public void setZmansion_no(String zmansion_no) {
        this.zmansion_no = zmansion_no;
    }

    public String getZproj_name() {
        return zproj_name;
    }

    public void setZproj_name(String zproj_name) {
        this.zproj_name = zproj_name;
    }

    public String getZproj_no() {
        return zproj_no;
    }

    public void setZproj_no(String zproj_no) {
        this.zproj_no = zproj_no;
    }

    public String getZrole_sgy() {
        return zrole_sgy;
    }

    public void setZrole_sgy(String zrole_sgy) {
        this.zrole_sgy = zrole_sgy;
    }

    public String getZrole_spr() {
        return zrole_spr;
    }

    public void setZrole_spr(String zrole_spr) {
        this.zrole_spr = zrole_spr;
    }

    public String getZsffc() {
        return zsffc;
    }

    public void setZsffc(String zsffc) {
        this.zsffc = zsffc;
    }

    public String getZsgdwdesc() {
        return zsgdwdesc;
    }

    public void setZsgdwdesc(String zsgdwdesc) {
        this.zsgdwdesc = zsgdwdesc;
    }

    public String getZsgdwid() {
        return zsgdwid;
    }

    public void setZsgdwid(String zsgdwid) {
        this.zsgdwid = zsgdwid;
    }

    public String getZsprno() {
        return zsprno;
    }

    public void setZsprno(String zsprno) {
        this.zsprno = zsprno;
    }

    public String getZunit_name() {
        return zunit_name;
    }

    public void setZunit_name(String zunit_name) {
        this.zunit_name = zunit_name;
    }

    public String getZunit_no() {
        return zunit_no;
    }

    public void setZunit_no(String zunit_no) {
        this.zunit_no = zunit_no;
    }

    public String getZuser_sgy() {
        return zuser_sgy;
    }

    public void setZuser_sgy(String zuser_sgy) {
        this.zuser_sgy = zuser_sgy;
    }

    public String getZwm() {
        return zwm;
    }

    public void setZwm(String zwm) {
        this.zwm = zwm;
    }

    public String getZzfbid() {
        return zzfbid;
    }

    public void setZzfbid(String zzfbid) {
        this.zzfbid = zzfbid;
    }

    public String getZzfbid_t() {
        return zzfbid_t;
    }

    public void setZzfbid_t(String zzfbid_t) {
        this.zzfbid_t = zzfbid_t;
    }

    public String getNetwork_id_p() {
        return network_id_p;
    }

    public void setNetwork_id_p(String network_id_p) {
        this.network_id_p = network_id_p;
    }

    public long getZcfnum() {
        return zcfnum;
    }

    public void setZcfnum(long zcfnum) {
        // Changing the count changes where this record falls in any sort done afterwards; a list
        // that is already sorted is not reordered.
        this.zcfnum = zcfnum;
    }

    public String getZtjr() {
        return ztjr;
    }

    public void setZtjr(String ztjr) {
        this.ztjr = ztjr;
    }

    public String getZtjsj() {
        return ztjsj;
    }

    public void setZtjsj(String ztjsj) {
        this.ztjsj = ztjsj;
    }

    public String getZysr() {
        return zysr;
    }

    public void setZysr(String zysr) {
        this.zysr = zysr;
    }

    public String getZystg() {
        return zystg;
    }

    public void setZystg(String zystg) {
        this.zystg = zystg;
    }

    public String getIv_changed_ts() {
        return iv_changed_ts;
    }

    public void setIv_changed_ts(String iv_changed_ts) {
        this.iv_changed_ts = iv_changed_ts;
    }

    /**
     * Creates and keeps an empty ArrayList when the field is null, so this never returns null and
     * repeated calls return the same list; changes to the returned list change this object.
     */
    public List<CIBaseQryJcxInfo> getCiBaseQryJcxInfos() {
        if (ciBaseQryJcxInfos == null) {
            ciBaseQryJcxInfos = new ArrayList<>();
        }
        return ciBaseQryJcxInfos;
    }

    /**
     * Stores the given list as is; a null is replaced by a new empty list on the next get.
     */
    public void setCiBaseQryJcxInfos(List<CIBaseQryJcxInfo> ciBaseQryJcxInfos) {
        this.ciBaseQryJcxInfos = ciBaseQryJcxInfos;
    }

    /**
     * Same lazy creation as getCiBaseQryJcxInfos: the first call on a null field installs an empty
     * list that later calls share.
     */
    public List<CheckListJcxDetailInfo> getCheckListJcxDetailInfos() {
        if (checkListJcxDetailInfos == null) {
            checkListJcxDetailInfos = new ArrayList<>();
        }
        return checkListJcxDetailInfos;
    }

    public void setCheckListJcxDetailInfos(List<CheckListJcxDetailInfo> checkListJcxDetailInfos) {
        this.checkListJcxDetailInfos = checkListJcxDetailInfos;
    }

    public String getZbucket7() {
        return zbucket7;
    }

    public void setZbucket7(String zbucket7) {
        this.zbucket7 = zbucket7;
    }

    public String getZbucket8() {
        return zbucket8;
    }

    public void setZbucket8(String zbucket8) {
        this.zbucket8 = zbucket8;
    }

    public String getZbucket9() {
        return zbucket9;
    }

    public void setZbucket9(String zbucket9) {
        this.zbucket9 = zbucket9;
    }

    public String getZobject_name7() {
        return zobject_name7;
    }

    public void setZobject_name7(String zobject_name7) {
        this.zobject_name7 = zobject_name7;
    }

    public String getZobject_name8() {
        return zobject_name8;
    }

    public void setZobject_name8(String zobject_name8) {
        this.zobject_name8 = zobject_name8;
    }

    public String getZobject_name9() {
        return zobject_name9;
    }

    public void setZobject_name9(String zobject_name9) {
        this.zobject_name9 = zobject_name9;
    }

    /**
     * Lazily creates the photo list with initial capacity 3; adding a fourth photo still succeeds
     * because ArrayList grows.
     */
    public List<CIProblemPhoto> getMqiProblemPhotos() {
        if (mqiProblemPhotos == null) {
            mqiProblemPhotos = new ArrayList<>(3);
        }
        return mqiProblemPhotos;
    }

    /**
     * A list set here replaces any list the getter made earlier; callers holding the old list no
     * longer affect this object.
     */
    public void setMqiProblemPhotos(List<CIProblemPhoto> mqiProblemPhotos) {
        this.mqiProblemPhotos = mqiProblemPhotos;
    }

    public String getZsfzdys() {
        return zsfzdys;
    }

    public void setZsfzdys(String zsfzdys) {
        this.zsfzdys = zsfzdys;
    }

    public String getZzdys_txt() {
        return zzdys_txt;
    }

    public void setZzdys_txt(String zzdys_txt) {
        this.zzdys_txt = zzdys_txt;
    }

    /**
     * Returns "" rather than null unless a caller has set null.
     */
    public String getZxthtbh() {
        return zxthtbh;
    }

    public void setZxthtbh(String zxthtbh) {
        this.zxthtbh = zxthtbh;
    }

    public String getZhtmc() {
        return zhtmc;
    }

    public void setZhtmc(String zhtmc) {
        this.zhtmc = zhtmc;
    }

    /**
     * Orders by zcfnum ascending with Long.compare, which avoids the overflow that subtracting two
     * longs could cause; for counts 2 and 5 it returns a negative value, so the record with 2
     * sorts first. Records with equal counts compare as 0 whatever their other fields, and a
     * stable sort such as Collections.sort keeps their existing order. A null argument throws
     * NullPointerException.
     */
    @Override
    public int compareTo(CheckListInfo o) {
        return Long.compare(getZcfnum(), o.getZcfnum());
    }

    /**
     * Backs the batch selection; selection is not saved, so reloaded records start unselected.
     */
    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Returns null for a record loaded from the table until a caller sets the path.
     */
    public String getPath7() {
        return path7;
    }

    public void setPath7(String path7) {
        this.path7 = path7;
    }

    public String getPath8() {
        return path8;
    }

    public void setPath8(String path8) {
        this.path8 = path8;
    }

    public String getPath9() {
        return path9;
    }

    public void setPath9(String path9) {
        this.path9 = path9;
    }
}
