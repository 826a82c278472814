/*
 * Holds one record of 35 string fields, each with a plain getter and setter and no other logic.
 * There is no validation, parsing, default value or conversion, so every field starts null and
 * comes back exactly as it was stored. Many names come in families that share a stem and differ by
 * a suffix, such as zjcxid and zjcxid_t, or zrrsj_r and zrrsj_ts. There are also six numbered
 * zbucketN and zobject_nameN pairs. The class stores each member of a family on its own and keeps
 * no link between them.
 */
package com.alrebex.roomacceptance.model;

/**
 * No constructor is declared, so only the implicit no-arg one exists. A caller fills the object
 * field by field through the setters, and any field never set stays null. The class implements
 * neither Parcelable nor Serializable, so it cannot be written to a Parcel as it stands.
 */
public class ConstructionItemProblem {
    private String network_id;

    private String ztask_guid;

    /**
     * zwtlx_guid and the zwtlxid field further down are separate fields; setting one never changes
     * the other.
     */
    private String zwtlx_guid;

    private String zjcxid;

    /**
     * Each _t field is kept apart from its base field, here zjcxid. Nothing keeps the two
     * consistent, so a caller that changes one must set the other itself.
     */
    private String zjcxid_t;

    private String zwtbw;

    /**
     * zrrsj_r and zrrsj_ts are both plain strings that the class neither parses nor compares. Any
     * format check must happen before the setter is called or after the getter returns.
     */
    private String zrrsj_r;

    private String zrrsj_ts;

    /**
     * zyqwcsj_ts exists only in its _ts form; there is no matching zyqwcsj_r field, unlike zrrsj,
     * zzgsj and zystg.
     */
    private String zyqwcsj_ts;

    private String zwtlxid;

    private String zwtlxid_t;

    private String zwt_des;

    private String zwtjb;

    private String zwtjb_t;

    private String zwtlxzt;

    private String zwtlxzt_t;

    private String zzgsj_r;

    private String zzgsj_ts;

    private String zystg_r;

    private String zystg_ts;

    private String zzgyj;

    private String zclz;

    private String zcldw;

    /**
     * Six bucket and object-name pairs follow, numbered 1 to 6. The digit is the only thing tying
     * a zbucketN to its zobject_nameN, so code that walks them must use the same index for both.
     * Any pair may be partly or wholly null, because nothing requires the two halves to be set
     * together.
     */
    private String zbucket1;

    private String zobject_name1;

    private String zbucket2;

    private String zobject_name2;

    private String zbucket3;

    private String zobject_name3;

    private String zbucket4;

    private String zobject_name4;

    private String zbucket5;

    private String zobject_name5;

    private String zbucket6;

    private String zobject_name6;

    /**
     * Every getter returns the stored reference as is, with no fallback for null.
     */
    public String getNetwork_id() {
        return network_id;
    }

    /**
     * Every setter accepts null or an empty string without complaint and overwrites the previous
     * value.
     */
    public void setNetwork_id(String network_id) {
        this.network_id = network_id;
    }

    public String getZtask_guid() {
        return ztask_guid;
    }

    public void setZtask_guid(String ztask_guid) {
        this.ztask_guid = ztask_guid;
    }

    public String getZwtlx_guid() {
        return zwtlx_guid;
    }

    public void setZwtlx_guid(String zwtlx_guid) {
        this.zwtlx_guid = zwtlx_guid;
    }

    public String getZjcxid() {
        return zjcxid;
    }

    public void setZjcxid(String zjcxid) {
        this.zjcxid = zjcxid;
    }

    public String getZjcxid_t() {
        return zjcxid_t;
    }

    public void setZjcxid_t(String zjcxid_t) {
        this.zjcxid_t = zjcxid_t;
    }

    public String getZwtbw() {
        return zwtbw;
    }

    public void setZwtbw(String zwtbw) {
        this.zwtbw = zwtbw;
    }

    public String getZrrsj_r() {
        return zrrsj_r;
    }

    public void setZrrsj_r(String zrrsj_r) {
        this.zrrsj_r = zrrsj_r;
    }

    public String getZrrsj_ts() {
        return zrrsj_ts;
    }

    public void setZrrsj_ts(String zrrsj_ts) {
        this.zrrsj_ts = zrrsj_ts;
    }

    public String getZyqwcsj_ts() {
        return zyqwcsj_ts;
    }

    public void setZyqwcsj_ts(String zyqwcsj_ts) {
        this.zyqwcsj_ts = zyqwcsj_ts;
    }

    public String getZwtlxid() {
        return zwtlxid;
    }

    public void setZwtlxid(String zwtlxid) {
        this.zwtlxid = zwtlxid;
    }

    public String getZwtlxid_t() {
        return zwtlxid_t;
    }

    public void setZwtlxid_t(String zwtlxid_t) {
        this.zwtlxid_t = zwtlxid_t;
    }

    public String getZwt_des() {
        return zwt_des;
    }

    public void setZwt_des(String zwt_des) {
        this.zwt_des = zwt_des;
    }

    public String getZwtjb() {
        return zwtjb;
    }

    public void setZwtjb(String zwtjb) {
        this.zwtjb = zwtjb;
    }

    public String getZwtjb_t() {
        return zwtjb_t;
    }

    public void setZwtjb_t(String zwtjb_t) {
        this.zwtjb_t = zwtjb_t;
    }

    public String getZwtlxzt() {
        return zwtlxzt;
    }

    public void setZwtlxzt(String zwtlxzt) {
        this.zwtlxzt = zwtlxzt;
    }

    public String getZwtlxzt_t() {
        return zwtlxzt_t;
    }

    public void setZwtlxzt_t(String zwtlxzt_t) {
        this.zwtlxzt_t = zwtlxzt_t;
    }

    public String getZzgsj_r() {
        return zzgsj_r;
    }

    public void setZzgsj_r(String zzgsj_r) {
        this.zzgsj_r = zzgsj_r;
    }

    public String getZzgsj_ts() {
        return zzgsj_ts;
    }

    public void setZzgsj_ts(String zzgsj_ts) {
        this.zzgsj_ts = zzgsj_ts;
    }

    public String getZystg_r() {
        return zystg_r;
    }

    public void setZystg_r(String zystg_r) {
        this.zystg_r = zystg_r;
    }

    public String getZystg_ts() {
        return zystg_ts;
    }

    public void setZystg_ts(String zystg_ts) {
        this.zystg_ts = zystg_ts;
    }

    public String getZzgyj() {
        return zzgyj;
    }

    public void setZzgyj(String zzgyj) {
        this.zzgyj = zzgyj;
    }

    public String getZclz() {
        return zclz;
    }

    public void setZclz(String zclz) {
        this.zclz = zclz;
    }

    public String getZcldw() {
        return zcldw;
    }

    public void setZcldw(String zcldw) {
        this.zcldw = zcldw;
    }

    public String getZbucket1() {
        return zbucket1;
    }

    public void setZbucket1(String zbucket1) {
        this.zbucket1 = zbucket1;
    }

    public String getZobject_name1() {
        return zobject_name1;
    }

    public void setZobject_name1(String zobject_name1) {
        this.zobject_name1 = zobject_name1;
    }

    public String getZbucket2() {
        return zbucket2;
    }

    public void setZbucket2(String zbucket2) {
        this.zbucket2 = zbucket2;
    }

    public String getZobject_name2() {
        return zobject_name2;
    }

    public void setZobject_name2(String zobject_name2) {
        this.zobject_name2 = zobject_name2;
    }

    public String getZbucket3() {
        return zbucket3;
    }

    public void setZbucket3(String zbucket3) {
        this.zbucket3 = zbucket3;
    }

    public String getZobject_name3() {
        return zobject_name3;
    }

    public void setZobject_name3(String zobject_name3) {
        this.zobject_name3 = zobject_name3;
    }

    public String getZbucket4() {
        return zbucket4;
    }

    public void setZbucket4(String zbucket4) {
        this.zbucket4 = zbucket4;
    }

    public String getZobject_name4() {
        return zobject_name4;
    }

    public void setZobject_name4(String zobject_name4) {
        this.zobject_name4 = zobject_name4;
    }

    public String getZbucket5() {
        return zbucket5;
    }

    public void setZbucket5(String zbucket5) {
        this.zbucket5 = zbucket5;
    }

    public String getZobject_name5() {
        return zobject_name5;
    }

    public void setZobject_name5(String zobject_name5) {
        this.zobject_name5 = zobject_name5;
    }

    public String getZbucket6() {
        return zbucket6;
    }

    public void setZbucket6(String zbucket6) {
        this.zbucket6 = zbucket6;
    }

    public String getZobject_name6() {
        return zobject_name6;
    }

    public void setZobject_name6(String zobject_name6) {
        this.zobject_name6 = zobject_name6;
    }
}
