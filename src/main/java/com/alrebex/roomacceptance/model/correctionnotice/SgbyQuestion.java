/*
 * Holds one 施工报验 question record as an ORMLite row in table hd_rc_qc_sgby, plus a few in-memory
 * display fields that are not columns. Only fields carrying @DatabaseField are stored.
 * zrrsj_tsText, zyqwcsj_tsText, clz_des, pic123 and pic456 lack it, so an object read back from
 * the table has them null until the caller fills them. The three no-argument setters at the end
 * build the text fields from stored columns, so call them only after zrrsj_ts, zyqwcsj_ts, zclz
 * and zcldw hold values, for example after a query. Four columns marked uniqueCombo together form
 * the table's one unique key.
 */
package com.alrebex.roomacceptance.model.correctionnotice;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.alrebex.roomacceptance.ui.correctionnotice.constant.QcApiExcludeFiled;
import com.alrebex.roomacceptance.ui.correctionnotice.constant.QcQuesion;
import com.alrebex.roomacceptance.ui.correctionnotice.constant.QuestionFiled;
import com.alrebex.roomacceptance.util.date.DateUtils;

import java.util.List;

/**
 * Description:施工报验问题
 */
@QcQuesion(title = "sgby", code = "施工报验")
@DatabaseTable(tableName = "hd_rc_qc_sgby")
public class SgbyQuestion {

    /**
     * Row key assigned by the database on insert because of generatedId; a newly built object
     * holds 0 here until it has been created in the table.
     */
    @DatabaseField(generatedId = true)
    @QcApiExcludeFiled
    private long _id;
    /**
     * The six created/changed columns are plain strings; nothing in this class sets, parses or
     * formats them, so they hold exactly what the caller stores.
     */
    @DatabaseField
    private String created_on;
    @DatabaseField
    private String changed_by;
    @DatabaseField
    private String changed_on;
    @DatabaseField
    private String created_ts;
    @DatabaseField
    private String created_by;
    @DatabaseField
    private String changed_ts;


    /**
     * zuserSgy, network_id, ztask_guid and zwtlx_guid all carry uniqueCombo, so ORMLite builds a
     * single unique constraint over the four together: two rows may share any three of them, but
     * inserting a second row with all four equal fails.
     */
    @DatabaseField(uniqueCombo = true)
    @QcApiExcludeFiled
    private String zuserSgy; //用户编码
    @DatabaseField(uniqueCombo = true)
    private String network_id; //网络Id
    /**
     * The QuestionFiled sortOrder values in this class run 1 through 9, each used once: zwtbw 1,
     * zrrsj_tsText 2, zyqwcsj_tsText 3, zwtlxid_t 4, zwtjb_t 5, zwt_des 6, clz_des 7, pic123 8,
     * pic456 9, which is not the order the fields appear in the source.
     */
    @DatabaseField
    @QuestionFiled(name = "问题类型", sortOrder = 4)
    private String zwtlxid_t;
    @DatabaseField(uniqueCombo = true)
    private String ztask_guid; //任务
    @DatabaseField
    @QuestionFiled(name = "问题部位", sortOrder = 1)
    private String zwtbw;

    @DatabaseField(uniqueCombo = true)
    private String zwtlx_guid;

    @DatabaseField
    private String lo_objid;
    /**
     * These counts are ints, so an object built without them holds 0 rather than null; zhgl beside
     * them is a separate string that nothing in this class derives from the counts.
     */
    @DatabaseField
    private int zjcsl; // 检查数量
    @DatabaseField
    private int zhgsl; // 合格数量
    @DatabaseField
    private int zbhgsl; // 不合格数量
    @DatabaseField
    private String zhgl; // 合格率

    @DatabaseField
    private String zjcxid; // 测量项id
    @DatabaseField
    private String zjcxid_t; // 测量项名称
    @DatabaseField
    private String zgdjcsl; // 规定检查次数
    @DatabaseField
    private String pl_attachnm;
    @DatabaseField
    private String pl_attachid;
    @DatabaseField
    private String pl_url;
    @DatabaseField
    private String zwtlxid; //问题类型ID
    @DatabaseField
    private String zmajor; //专业
    @DatabaseField
    private String zmajor_t;

    @DatabaseField
    private String zwtlxzt; //问题状态
    @DatabaseField
    private String zwtlxzt_t;
    @DatabaseField
    private String zwtjb; //问题级别
    @DatabaseField
    @QuestionFiled(name = "问题级别", sortOrder = 5)
    private String zwtjb_t; //问题级别
    @DatabaseField
    private String zzgsj_r; // 整改时点

    @DatabaseField
    private String zzgsj_ts; // 整改时点
    @DatabaseField
    @QuestionFiled(name = "问题描述", sortOrder = 6)
    private String zwt_des; //问题描述

    /**
     * Stored raw; setZyqwcsj_tsText() parses it with the pattern yyyyMMddHHmmss, so only values in
     * that 14-digit form convert.
     */
    @DatabaseField
    private String zyqwcsj_ts; //要求完成时点
    /**
     * Not a column: filled by setZrrsj_tsText() from zrrsj_ts or through the String setter, and
     * not kept when the row is saved and reloaded.
     */
    @QcApiExcludeFiled
    @QuestionFiled(name = "录入时间", sortOrder = 2)
    private String zrrsj_tsText; //录入时间
    /**
     * Not a column either; setZyqwcsj_tsText() fills it from zyqwcsj_ts.
     */
    @QcApiExcludeFiled
    @QuestionFiled(name = "要求完成时间", sortOrder = 3)
    private String zyqwcsj_tsText; //要求完成时点.
    @DatabaseField
    private String zzgsj_date;

    @DatabaseField
    private String zrrsj_ts; //录入时点
    @DatabaseField
    private String zcldw;
    @DatabaseField
    private String zclz;
    @DatabaseField
    private String zsfclz;
    /**
     * Not a column; setClz_Des() rebuilds it from zclz and zcldw.
     */
    @QcApiExcludeFiled
    @QuestionFiled(name = "测量值", sortOrder = 7)
    private String clz_des;
    /**
     * The picture lists are not columns, so they are never written with the row; both carry
     * required = true in QuestionFiled and stay null until set.
     */
    @QcApiExcludeFiled
    @QuestionFiled(name = "整改前图片", sortOrder = 8, required = true)
    private List<AttachmentInfo> pic123;

    @DatabaseField
    private String zzgyj;
    @QcApiExcludeFiled
    @QuestionFiled(name = "整改后图片", sortOrder = 9, required = true)
    private List<AttachmentInfo> pic456;


    /**
     * Six numbered zbucketN/zobject_nameN pairs, each half its own string column; nothing in this
     * class links a pair to the picture lists.
     */
    @DatabaseField
    private String zbucket1;
    @DatabaseField
    private String zobject_name1;

    @DatabaseField
    private String zbucket2;
    @DatabaseField
    private String zobject_name2;
    @DatabaseField
    private String zbucket3;
    @DatabaseField
    private String zobject_name3;

    @DatabaseField
    private String zbucket4;
    @DatabaseField
    private String zobject_name4;

    @DatabaseField
    private String zbucket5;
    @DatabaseField
    private String zobject_name5;

    @DatabaseField
    private String zbucket6;
    @DatabaseField
    private String zobject_name6;
    /**
     * A persisted string column that, like _id and zuserSgy, also carries QcApiExcludeFiled; its
     * values come only from callers.
     */
    @DatabaseField
    @QcApiExcludeFiled
    private String needUpload;//是否需要上传

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public String getZuserSgy() {
        return zuserSgy;
    }

    public void setZuserSgy(String zuserSgy) {
        this.zuserSgy = zuserSgy;
    }

    public String getNetwork_id() {
        return network_id;
    }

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

    public String getZgdjcsl() {
        return zgdjcsl;
    }

    public void setZgdjcsl(String zgdjcsl) {
        this.zgdjcsl = zgdjcsl;
    }


    public String getPl_attachnm() {
        return pl_attachnm;
    }

    public void setPl_attachnm(String pl_attachnm) {
        this.pl_attachnm = pl_attachnm;
    }

    public String getPl_attachid() {
        return pl_attachid;
    }

    public void setPl_attachid(String pl_attachid) {
        this.pl_attachid = pl_attachid;
    }

    public String getPl_url() {
        return pl_url;
    }

    public void setPl_url(String pl_url) {
        this.pl_url = pl_url;
    }

    public String getLo_objid() {
        return lo_objid;
    }

    public void setLo_objid(String lo_objid) {
        this.lo_objid = lo_objid;
    }

    public int getZjcsl() {
        return zjcsl;
    }

    public void setZjcsl(int zjcsl) {
        this.zjcsl = zjcsl;
    }

    public int getZhgsl() {
        return zhgsl;
    }

    public void setZhgsl(int zhgsl) {
        this.zhgsl = zhgsl;
    }

    public int getZbhgsl() {
        return zbhgsl;
    }

    public void setZbhgsl(int zbhgsl) {
        this.zbhgsl = zbhgsl;
    }

    public String getZhgl() {
        return zhgl;
    }

    public void setZhgl(String zhgl) {
        this.zhgl = zhgl;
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

    public String getZwtlxid() {
        return zwtlxid;
    }

    public void setZwtlxid(String zwtlxid) {
        this.zwtlxid = zwtlxid;
    }

    public String getZmajor() {
        return zmajor;
    }

    public void setZmajor(String zmajor) {
        this.zmajor = zmajor;
    }

    public String getZmajor_t() {
        return zmajor_t;
    }

    public void setZmajor_t(String zmajor_t) {
        this.zmajor_t = zmajor_t;
    }

    public String getZwtlxzt() {
        return zwtlxzt;
    }

    public void setZwtlxzt(String zwtlxzt) {
        this.zwtlxzt = zwtlxzt;
    }

    public String getZwtbw() {
        return zwtbw;
    }

    public void setZwtbw(String zwtbw) {
        this.zwtbw = zwtbw;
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

    public String getZwt_des() {
        return zwt_des;
    }

    public void setZwt_des(String zwt_des) {
        this.zwt_des = zwt_des;
    }

    public String getZcldw() {
        return zcldw;
    }

    public void setZcldw(String zcldw) {
        this.zcldw = zcldw;
    }

    public String getZclz() {
        return zclz;
    }

    public void setZclz(String zclz) {
        this.zclz = zclz;
    }

    public String getZsfclz() {
        return zsfclz;
    }

    public void setZsfclz(String zsfclz) {
        this.zsfclz = zsfclz;
    }

    public String getZzgsj_date() {
        return zzgsj_date;
    }

    public void setZzgsj_date(String zzgsj_date) {
        this.zzgsj_date = zzgsj_date;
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

    public String getZzgyj() {
        return zzgyj;
    }

    public void setZzgyj(String zzgyj) {
        this.zzgyj = zzgyj;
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

    public String getZwtlxzt_t() {
        return zwtlxzt_t;
    }

    public void setZwtlxzt_t(String zwtlxzt_t) {
        this.zwtlxzt_t = zwtlxzt_t;
    }

    public String getZwtlxid_t() {
        return zwtlxid_t;
    }

    public void setZwtlxid_t(String zwtlxid_t) {
        this.zwtlxid_t = zwtlxid_t;
    }

    public String getNeedUpload() {
        return needUpload;
    }

    public void setNeedUpload(String needUpload) {
        this.needUpload = needUpload;
    }

    public String getClz_des() {
        return clz_des;
    }

    public void setClz_des(String clz_des) {
        this.clz_des = clz_des;
    }

    public String getZyqwcsj_tsText() {
        return zyqwcsj_tsText;
    }

    public void setZyqwcsj_tsText(String zyqwcsj_tsText) {
        this.zyqwcsj_tsText = zyqwcsj_tsText;
    }

    public String getZrrsj_tsText() {
        return zrrsj_tsText;
    }

    public void setZrrsj_tsText(String zrrsj_tsText) {
        this.zrrsj_tsText = zrrsj_tsText;
    }

    /**
     * Returns the stored list itself, not a copy, so edits through it change this question's
     * pic123.
     */
    public List<AttachmentInfo> getPic123() {
        return pic123;
    }

    public void setPic123(List<AttachmentInfo> pic123) {
        this.pic123 = pic123;
    }

    public List<AttachmentInfo> getPic456() {
        return pic456;
    }

    public void setPic456(List<AttachmentInfo> pic456) {
        this.pic456 = pic456;
    }

    /**
     * Fills zyqwcsj_tsText by reformatting zyqwcsj_ts from yyyyMMddHHmmss to yyyy-MM-dd, dropping
     * the time, so a 14-digit value becomes a 10-character date. An exception from
     * DateUtils.convertFormat is swallowed and leaves the field as it was, so a text value set
     * earlier survives a failed conversion, while an empty or null one is replaced by the raw
     * zyqwcsj_ts.
     */
    public void setZyqwcsj_tsText() {
        try {
            this.zyqwcsj_tsText = DateUtils.convertFormat(getZyqwcsj_ts(), "yyyyMMddHHmmss", "yyyy-MM-dd");
        } catch (Exception exp) {
            // unparsable values fall back to the raw timestamp below
        }
        // TextUtils.isEmpty is true for both null and zero length, so either empty outcome copies
        // the raw value, which itself may be null.
        if (TextUtils.isEmpty(this.zyqwcsj_tsText)) {
            this.zyqwcsj_tsText = getZyqwcsj_ts();
        }
    }

    /**
     * Same pattern as setZyqwcsj_tsText() but keeps hours and minutes: yyyyMMddHHmmss becomes
     * yyyy-MM-dd HH:mm, so a 14-digit value turns into 16 characters with the seconds dropped. On
     * an exception or an empty result, zrrsj_tsText falls back to the raw zrrsj_ts.
     */
    public void setZrrsj_tsText() {
        try {
            this.zrrsj_tsText = DateUtils.convertFormat(getZrrsj_ts(), "yyyyMMddHHmmss", "yyyy-MM-dd HH:mm");
        } catch (Exception exp) {
            // unparsable values fall back to the raw timestamp below
        }
        if (TextUtils.isEmpty(this.zrrsj_tsText)) {
            this.zrrsj_tsText = getZrrsj_ts();
        }
    }

    /**
     * Builds clz_des by plain string concatenation of zclz then zcldw, e.g. zclz "12" and zcldw
     * "mm" give "12mm". Java renders a null operand as the text null, so a null zcldw gives
     * "12null". The name differs from the setClz_des(String) setter only by letter case.
     */
    public void setClz_Des() {
        this.clz_des = getZclz() + getZcldw();
    }
}
