/*
 * Holds one check item's results as a row of the hd_rc_CHECKLIST_JCX_DETAIL_INFO table through
 * ORMLite, and as JSON through the keys given in @SerializedName. Fields with @DatabaseField
 * become columns. The edit and state flags, the selection flag, zzgyj and the wtlx question-type
 * list have none, so they live only in memory. Most accessors simply read and write fields, but
 * the getters for zhgl, zjcxid_t and wtlx replace a missing value with a default and write it back
 * into the object. Because it implements Serializable, an instance can be serialized together with
 * its question-type list, whose element class is also Serializable.
 */
package com.alrebex.roomacceptance.model;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.alrebex.common.database.ormlitecore.field.MyExclus;
import com.j256.ormlite.table.DatabaseTable;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 检查项详情
 */
@DatabaseTable(tableName = "hd_rc_CHECKLIST_JCX_DETAIL_INFO")
public class CheckListJcxDetailInfo implements Serializable {


    private boolean isModified;

    /**
     * In-memory only, like isModified: no column backs it, and every new or loaded object starts
     * with false.
     */
    private boolean isStatesDfc;

    /**
     * ORMLite assigns this value when the row is created, so an object that has not been inserted
     * yet reads 0.
     */
    @DatabaseField(generatedId = true)
    //检查项Id，主键
    private long Id;

    /**
     * 网络传递的主键
     */
    @DatabaseField
    @SerializedName("lo_objid")
    private String lo_objid;

    /**
     * 与检查项建立主外键关系
     */
    @DatabaseField
    @SerializedName("network_id")
    private String network_id;

    /**
     * 交付件名称
     */
    @DatabaseField
    @SerializedName("pl_attachnm")
    private String pl_attachnm;

    /**
     * 交付件路径
     */
    @DatabaseField
    @SerializedName("pl_url")
    private String pl_url;

    /**
     * 不合格项
     */
    @DatabaseField
    private int zbhgsl;

    /**
     * 更多检查数
     */
    @DatabaseField
    @SerializedName("zgdjcsl")
    private String zgdjcsl;

    /**
     * 合格率
     */
    @DatabaseField
    @SerializedName("zhgl")
    private String zhgl;

    /**
     * 合格项
     */
    @DatabaseField
    private int zhgsl;
    /**
     * 检查数量
     */
    @DatabaseField
    private int zjcsl;


    /**
     * 检查项id
     */
    @DatabaseField
    @SerializedName("zjcxid")
    private String zjcxid;
    /**
     * 检查项id对应文本值
     */
    @DatabaseField
    @SerializedName("zjcxid_t")
    private String zjcxid_t;


    /**
     * 工单ID
     */
    @DatabaseField
    @SerializedName("ztask_guid")
    private String ztask_guid;


    /**
     * 问题类型集合
     */
    private List<CheckListQuestionTypeInfo> wtlx;

    /**
     * 是否删除:1 是0 否
     */
    @DatabaseField
    @SerializedName("zdelflg")
    private String zdelflg;

    /**
     * SD:已实施 CR: 整改中UR:未整改 其他:0
     */
    @DatabaseField
    @SerializedName("zdisplay")
    private String zdisplay;

    /**
     * 是否被选中
     */
    private boolean isSelect;

    /**
     * 整改要求
     */
    private String zzgyj;
    /**
     * 数据库上次同步时间
     */
    @DatabaseField
    @SerializedName("iv_changed_ts")
    private String iv_changed_ts;

    /**
     * 处理单位
     */
    @DatabaseField
    @SerializedName("zcldw")
    private String zcldw;

    /**
     * 是否处理值
     */
    @DatabaseField
    @SerializedName("zsfclz")
    private String zsfclz;

    /**
     * Persisted and mapped to the JSON key zdiv; the getter applies no default, so it can return
     * null.
     */
    @DatabaseField
    @SerializedName("zdiv")
    private String zdiv;

    @DatabaseField
    private int znum;

    /**
     * 不需要类型
     */
    @MyExclus
    private String zsfzdys;

    public boolean isModified() {
        return isModified;
    }

    public void setModified(boolean modified) {
        isModified = modified;
    }

    public boolean isStatesDfc() {
        return isStatesDfc;
    }

    public void setStatesDfc(boolean statesDfc) {
        isStatesDfc = statesDfc;
    }

    public long getId() {
        return Id;
    }

    public void setId(long id) {
        Id = id;
    }

    public String getLo_objid() {
        return lo_objid;
    }

    public void setLo_objid(String lo_objid) {
        this.lo_objid = lo_objid;
    }

    public String getNetwork_id() {
        return network_id;
    }

    public void setNetwork_id(String network_id) {
        this.network_id = network_id;
    }

    public String getPl_attachnm() {
        return pl_attachnm;
    }

    public void setPl_attachnm(String pl_attachnm) {
        this.pl_attachnm = pl_attachnm;
    }

    public String getPl_url() {
        return pl_url;
    }

    public void setPl_url(String pl_url) {
        this.pl_url = pl_url;
    }

    public int getZbhgsl() {
        return zbhgsl;
    }

    public void setZbhgsl(int zbhgsl) {
        this.zbhgsl = zbhgsl;
    }

    public String getZgdjcsl() {
        return zgdjcsl;
    }

    public void setZgdjcsl(String zgdjcsl) {
        this.zgdjcsl = zgdjcsl;
    }

    /**
     * Null and empty both count as missing. The getter stores "0" back into the field before
     * returning it, so a plain read changes the object and a later save writes "0" to the column.
     * For example, after setZhgl("") this returns "0", and every later read does too.
     */
    public String getZhgl() {
        if (TextUtils.isEmpty(zhgl)) {
            zhgl = "0";
        }
        return zhgl;
    }

    public void setZhgl(String zhgl) {
        this.zhgl = zhgl;
    }

    public int getZhgsl() {
        return zhgsl;
    }

    public void setZhgsl(int zhgsl) {
        this.zhgsl = zhgsl;
    }

    public int getZjcsl() {
        return zjcsl;
    }

    public void setZjcsl(int zjcsl) {
        this.zjcsl = zjcsl;
    }

    public String getZjcxid() {
        return zjcxid;
    }

    public void setZjcxid(String zjcxid) {
        this.zjcxid = zjcxid;
    }

    /**
     * Only null is replaced: "" is stored and returned, so callers can use the result without a
     * null check.
     */
    public String getZjcxid_t() {
        if (zjcxid_t == null) {
            zjcxid_t = "";
        }
        return zjcxid_t;
    }

    public void setZjcxid_t(String zjcxid_t) {
        this.zjcxid_t = zjcxid_t;
    }

    public String getZtask_guid() {
        return ztask_guid;
    }

    public void setZtask_guid(String ztask_guid) {
        this.ztask_guid = ztask_guid;
    }

    /**
     * The list is created on first read and kept, so items added to the returned list stay on this
     * object, and setWtlx(null) makes the next read start a fresh empty list. ORMLite does not
     * fill this field when it loads a row, so a loaded item reads an empty list until one is set.
     */
    public List<CheckListQuestionTypeInfo> getWtlx() {
        if (wtlx == null) {
            wtlx = new ArrayList<>();
        }
        return wtlx;
    }

    public void setWtlx(List<CheckListQuestionTypeInfo> wtlx) {
        this.wtlx = wtlx;
    }

    public String getZdelflg() {
        return zdelflg;
    }

    public void setZdelflg(String zdelflg) {
        this.zdelflg = zdelflg;
    }

    public String getZdisplay() {
        return zdisplay;
    }

    public void setZdisplay(String zdisplay) {
        this.zdisplay = zdisplay;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getZzgyj() {
        return zzgyj;
    }

    public void setZzgyj(String zzgyj) {
        this.zzgyj = zzgyj;
    }

    public String getIv_changed_ts() {
        return iv_changed_ts;
    }

    public void setIv_changed_ts(String iv_changed_ts) {
        this.iv_changed_ts = iv_changed_ts;
    }

    public String getZcldw() {
        return zcldw;
    }

    public void setZcldw(String zcldw) {
        this.zcldw = zcldw;
    }

    public String getZsfclz() {
        return zsfclz;
    }

    public void setZsfclz(String zsfclz) {
        this.zsfclz = zsfclz;
    }

    public String getZdiv() {
        return zdiv;
    }

    public void setZdiv(String zdiv) {
        this.zdiv = zdiv;
    }

    public int getZnum() {
        return znum;
    }

    public void setZnum(int znum) {
        this.znum = znum;
    }

    public String getZsfzdys() {
        return zsfzdys;
    }

    public void setZsfzdys(String zsfzdys) {
        this.zsfzdys = zsfzdys;
    }


}
