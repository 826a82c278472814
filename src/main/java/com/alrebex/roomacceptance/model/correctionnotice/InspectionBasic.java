package com.alrebex.roomacceptance.model.correctionnotice;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 巡检点指派bean
 */
@DatabaseTable(tableName = "hd_rc_qc_inspection_basic")
public class InspectionBasic{

    /**
     * generatedId makes the database assign the value on insert, and ORMLite copies it back into
     * this field after create. A new object that has not been stored holds Java's default 0.
     * ORMLite's update and delete find the row by this field, so changing it through set_id points
     * them at a different row.
     */
    @DatabaseField(generatedId = true)
    private long _id;           //Android不产生冲突的主键，自增
    /*核心字段组*/
    @DatabaseField(uniqueCombo = true)
    private String zuserSgy;    //施工员 or 质检员
    /**
     * Marking both this field and zuserSgy with uniqueCombo gives the table one composite unique
     * constraint rather than two single ones. Two rows may share a network_id if their zuserSgy
     * differs. Example: (A, N1) then (B, N1) both insert, but a later (A, N1) fails with a SQL
     * exception instead of replacing the first row.
     */
    @DatabaseField(uniqueCombo = true)
    private String network_id;
    /**
     * A plain column with no constraint: unlike network_id it is not part of the unique pair, so
     * any number of rows may share a value.
     */
    @DatabaseField
    private String network_id_p;
    @DatabaseField
    private String zzfbid;
    @DatabaseField
    private String zjypzt;      //检验批状态
    @DatabaseField
    private String zsffc;       //是否飞测
    @DatabaseField     
    private String zfxid;       //质量负项编号
    @DatabaseField 
    private String zjypbid;     //检验批编号
    @DatabaseField
    private String zjyppz;      //检验批批次
    @DatabaseField
    private String zjyptxt;
    @DatabaseField
    private String zproj_no;    //项目
    @DatabaseField
    private String zinstal_no;  //期数编号
    @DatabaseField
    private String zmansion_no; //楼栋编号
    @DatabaseField
    private String zunit_no;    //单元编号
    @DatabaseField
    private String zlc_no;      //楼层编号
    @DatabaseField
    private String zhx_no;      //户型编号
    @DatabaseField
    private String zjcbw;       //检查部位编号
    @DatabaseField
    private String zbwid;
    @DatabaseField
    private String zsgdwdesc;        //施工单位描述
    @DatabaseField
    private String zsgdwid;     //施工单位
    @DatabaseField
    private String zsgdwqc;

    /*其他字段组*/
    @DatabaseField
    private String cat_id;
    @DatabaseField
    private String cat_txt;
    /**
     * This audit column and the ones after it are stored as text exactly as set. Any ordering or
     * range filter done on them in SQL compares strings character by character, not dates or
     * numbers.
     */
    @DatabaseField
    private String created_on;
    @DatabaseField
    private String created_by;
    @DatabaseField
    private String ztjsj;
    @DatabaseField
    private String zdate_ts_tjsj;
    @DatabaseField
    private String changed_on;
    @DatabaseField
    private String changed_by;
    @DatabaseField
    private String created_ts;
    @DatabaseField
    private String ztjr;
    @DatabaseField
    private String changed_ts;
    @DatabaseField
    private String zystg;        //已确认状态
    /**
     * zystg and zdate_ts_ystg, like ztjsj and zdate_ts_tjsj above, are independent columns;
     * setting the status does not stamp its time or the reverse.
     */
    @DatabaseField
    private String zdate_ts_ystg;
    @DatabaseField
    private String zysr;         //已确认人
    /**
     * The zuser_sgy column is separate from zuserSgy at the top. Only zuserSgy takes part in the
     * unique pair, and nothing in this class copies a value from one to the other.
     */
    @DatabaseField
    private String zuser_sgy;    //施工员
    @DatabaseField
    private String zrole_sgy;
    @DatabaseField
    private String zsprno;       //检验批审批人号码
    @DatabaseField
    private String zrole_spr;
    /**
     * An ordinary text column: loading through this class returns every row whatever this holds,
     * so any exclusion of deleted rows has to be written into the query itself.
     */
    @DatabaseField
    private String deleted;
    @DatabaseField
    private String zwm;
    @DatabaseField
    private String zfjbh;
    @DatabaseField
    private String zdb;
    @DatabaseField
    private String zlc;// 楼层
    @DatabaseField
    private String zlcxh;// 楼层号
    
    /**
     * Each _t column is stored apart from the same-named field without the suffix; setting zzfbid
     * leaves zzfbid_t unchanged, and the reverse.
     */
    @DatabaseField
    private String zzfbid_t;
    @DatabaseField
    private String zfxid_t;// 质量负项
    @DatabaseField
    private String zjypbid_t;// 检验批编号
    @DatabaseField
    private String zjyppz_t;// 检验批批次
    @DatabaseField
    private String zjypzt_t;// 检验批状态
    @DatabaseField
     private String zbwid_t;
    
    /**
     * The name columns sit beside the matching number columns such as zproj_no but are stored on
     * their own, so updating a number does not refresh its name.
     */
    @DatabaseField
    private String zproj_name;//项目名称
    @DatabaseField
    private String zinstal_name;//期数
    @DatabaseField
    private String zmansion_name;//楼栋
    @DatabaseField
    private String zunit_name;//单元

    @DatabaseField
    private String zlclx;//类型   固单板
    @DatabaseField
    private String zfj_name;//附件
    @DatabaseField
    private String zfj_no;//附件编号
 
    /**
     * Kept as text, so any counting must convert it first. Compared as strings, "10" sorts before
     * "9" because '1' is less than '9'.
     */
    @DatabaseField
    private String zcfnum;//"	查看次数"
 
    /**
     * zbucket7 through zobject_name9 form three number-matched pairs. Each field is an independent
     * column, and no code here checks that a pair is filled together.
     */
    @DatabaseField
    private String zbucket7;//"	责任供应商编号
    @DatabaseField
    private String zobject_name7;//"	责任供应商名称
    @DatabaseField
    private String zbucket8;//"	单据来源
    @DatabaseField
    private String zobject_name8;//"	单据来源名称
    @DatabaseField
    private String zbucket9;//"	供应商施工班组"	 
    @DatabaseField
    private String zobject_name9;
    
    /**
     * ORMLite calls this no-argument constructor for each row it reads before setting fields.
     * Until then every String field is null and _id is 0.
     */
    public InspectionBasic() {
        super();
    }
     

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public String getZuserSgy() {
        return zuserSgy;
    }

    /**
     * On a stored row, changing this and then updating can make the pair with network_id equal to
     * another row's, and the unique constraint rejects that write.
     */
    public void setZuserSgy(String zuserSgy) {
        this.zuserSgy = zuserSgy;
    }

    public String getNetwork_id() {
        return network_id;
    }

    /**
     * The same constraint as setZuserSgy applies: the new pair must not already exist in another
     * row when the change is written.
     */
    public void setNetwork_id(String network_id) {
        this.network_id = network_id;
    }

    public String getZjypzt() {
        return zjypzt;
    }

    public void setZjypzt(String zjypzt) {
        this.zjypzt = zjypzt;
    }

    public String getZsffc() {
        return zsffc;
    }

    public void setZsffc(String zsffc) {
        this.zsffc = zsffc;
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

    public String getZjypbid() {
        return zjypbid;
    }

    public void setZjypbid(String zjypbid) {
        this.zjypbid = zjypbid;
    }

    public String getZjyppz() {
        return zjyppz;
    }

    public void setZjyppz(String zjyppz) {
        this.zjyppz = zjyppz;
    }

    public String getZproj_no() {
        return zproj_no;
    }

    public void setZproj_no(String zproj_no) {
        this.zproj_no = zproj_no;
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

    public String getZlc_no() {
        return zlc_no;
    }

    public void setZlc_no(String zlc_no) {
        this.zlc_no = zlc_no;
    }

    public String getZhx_no() {
        return zhx_no;
    }

    public void setZhx_no(String zhx_no) {
        this.zhx_no = zhx_no;
    }

    public String getZfj_no() {
        return zfj_no;
    }

    public void setZfj_no(String zfj_no) {
        this.zfj_no = zfj_no;
    }

    public String getZlc() {
        return zlc;
    }

    public void setZlc(String zlc) {
        this.zlc = zlc;
    }

    public String getZlcxh() {
        return zlcxh;
    }

    public void setZlcxh(String zlcxh) {
        this.zlcxh = zlcxh;
    }

    public String getZfjbh() {
        return zfjbh;
    }

    public void setZfjbh(String zfjbh) {
        this.zfjbh = zfjbh;
    }

    public String getZbwid() {
        return zbwid;
    }

    public void setZbwid(String zbwid) {
        this.zbwid = zbwid;
    }

    public String getZdb() {
        return zdb;
    }

    public void setZdb(String zdb) {
        this.zdb = zdb;
    }

    public String getZwm() {
        return zwm;
    }

    public void setZwm(String zwm) {
        this.zwm = zwm;
    }

    public String getZjcbw() {
        return zjcbw;
    }

    public void setZjcbw(String zjcbw) {
        this.zjcbw = zjcbw;
    }

    public String getZsgdwid() {
        return zsgdwid;
    }

    public void setZsgdwid(String zsgdwid) {
        this.zsgdwid = zsgdwid;
    }

    public String getCat_id() {
        return cat_id;
    }

    public void setCat_id(String cat_id) {
        this.cat_id = cat_id;
    }

    /**
     * Returns the zuser_sgy column, not zuserSgy; the two getters differ only by the underscore.
     */
    public String getZuser_sgy() {
        return zuser_sgy;
    }

    public void setZuser_sgy(String zuser_sgy) {
        this.zuser_sgy = zuser_sgy;
    }

    public String getZrole_sgy() {
        return zrole_sgy;
    }

    public void setZrole_sgy(String zrole_sgy) {
        this.zrole_sgy = zrole_sgy;
    }

    public String getZsprno() {
        return zsprno;
    }

    public void setZsprno(String zsprno) {
        this.zsprno = zsprno;
    }

    public String getZrole_spr() {
        return zrole_spr;
    }

    public void setZrole_spr(String zrole_spr) {
        this.zrole_spr = zrole_spr;
    }

    public String getDeleted() {
        return deleted;
    }

    public void setDeleted(String deleted) {
        this.deleted = deleted;
    }

    public String getZtjsj() {
        return ztjsj;
    }

    public void setZtjsj(String ztjsj) {
        this.ztjsj = ztjsj;
    }

    public String getZdate_ts_tjsj() {
        return zdate_ts_tjsj;
    }

    public void setZdate_ts_tjsj(String zdate_ts_tjsj) {
        this.zdate_ts_tjsj = zdate_ts_tjsj;
    }

    public String getZystg() {
        return zystg;
    }

    public void setZystg(String zystg) {
        this.zystg = zystg;
    }

    public String getZdate_ts_ystg() {
        return zdate_ts_ystg;
    }

    public void setZdate_ts_ystg(String zdate_ts_ystg) {
        this.zdate_ts_ystg = zdate_ts_ystg;
    }

    public String getZjyptxt() {
        return zjyptxt;
    }

    public void setZjyptxt(String zjyptxt) {
        this.zjyptxt = zjyptxt;
    }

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

    public String getZjypbid_t() {
        return zjypbid_t;
    }

    public void setZjypbid_t(String zjypbid_t) {
        this.zjypbid_t = zjypbid_t;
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

    public String getZproj_name() {
        return zproj_name;
    }

    public void setZproj_name(String zproj_name) {
        this.zproj_name = zproj_name;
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

    public String getZsgdwdesc() {
        return zsgdwdesc;
    }

    public void setZsgdwdesc(String zsgdwdesc) {
        this.zsgdwdesc = zsgdwdesc;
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

    public String getNetwork_id_p() {
        return network_id_p;
    }

    public void setNetwork_id_p(String network_id_p) {
        this.network_id_p = network_id_p;
    }

    public String getZtjr() {
        return ztjr;
    }

    public void setZtjr(String ztjr) {
        this.ztjr = ztjr;
    }

    public String getZysr() {
        return zysr;
    }

    public void setZysr(String zysr) {
        this.zysr = zysr;
    }

    /**
     * Returns the raw stored text. A null result, from a NULL column or a field never set, makes
     * Integer.parseInt throw NumberFormatException, so check for null before parsing.
     */
    public String getZcfnum() {
        return zcfnum;
    }

    /**
     * No numeric check is made; whatever text is passed is stored as the count.
     */
    public void setZcfnum(String zcfnum) {
        this.zcfnum = zcfnum;
    }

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

    public String getCreated_by() {
        return created_by;
    }

    public void setCreated_by(String created_by) {
        this.created_by = created_by;
    }

    public String getCreated_on() {
        return created_on;
    }

    /**
     * created_on and created_ts are separate text columns, and this class derives neither from the
     * other, so callers set each one explicitly when both are needed.
     */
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

    /**
     * Like every setter here, this only assigns the field; nothing reaches the database until the
     * object is passed to a DAO create or update call.
     */
    public void setChanged_ts(String changed_ts) {
        this.changed_ts = changed_ts;
    }
}
