/*
 * Describes one check item in the hd_rc_BASEQRY_JCX table, read from JSON through the
 * SerializedName keys and stored by ORMLite. Its zfxid and zzfbid carry the same keys that
 * CIBaseQryFxgcInfo and CIBaseQryZfbgcInfo use as tree node ids. Besides the stored columns it
 * keeps screen state that is not a column: a selection flag, a check flag, an editable flag that
 * defaults to true, and attached question types. That state is not restored when rows are queried
 * back, so it returns to its defaults.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 检查项
 */
@DatabaseTable(tableName = "hd_rc_BASEQRY_JCX")
public class CIBaseQryJcxInfo implements Serializable {


    /**
     * Auto-incremented local key that ORMLite sets on insert; it has no SerializedName, so Gson
     * matches it only to a JSON key named Id.
     */
    @DatabaseField(generatedId = true)
    private long Id;
    /**
     * 小图标主键接收
     */
    @DatabaseField
    @SerializedName("lo_objid")
    private String lo_objid;
    /**
     * 文件名称
     */
    @DatabaseField
    @SerializedName("pl_attachnm")
    private String pl_attachnm;
    /**
     * 小图标路径
     */
    @DatabaseField
    @SerializedName("pl_url")
    private String pl_url;
    /**
     * 删除标记
     */
    @DatabaseField
    @SerializedName("zdelflg")
    private String zdelflg;
    /**
     * 检查项描述
     */
    @DatabaseField
    @SerializedName("zdisplay")
    private String zdisplay;
    /**
     * 风险单元id
     */
    @DatabaseField
    @SerializedName("zfxid")
    private String zfxid;
    /**
     * 风险单元描述
     */
    @DatabaseField
    @SerializedName("zfxid_t")
    private String zfxid_t;
    /**
     * 工单检查数量
     */
    @DatabaseField
    @SerializedName("zgdjcsl")
    private String zgdjcsl;
    /**
     * 检查项id
     */
    @DatabaseField
    @SerializedName("zjcxid")
    private String zjcxid;
    /**
     * 检查项描述
     */
    @DatabaseField
    @SerializedName("zjcxid_t")
    private String zjcxid_t;
    /**
     * 检验批编号
     */
    @DatabaseField
    @SerializedName("zjypbid")
    private String zjypbid;
    /**
     * 检验批描述
     */
    @DatabaseField
    @SerializedName("zjypbid_t")
    private String zjypbid_t;
    /**
     * 默认数字为零
     */
    @DatabaseField
    private int znum;
    /**
     * 专业编号
     */
    @DatabaseField
    @SerializedName("zzfbid")
    private String zzfbid;
    /**
     * 专业描述
     */
    @DatabaseField
    @SerializedName("zzfbid_t")
    private String zzfbid_t;

    /**
     * 专项需要，默认为false
     */
    private boolean isSelect;

    /**
     * Question types attached to this item; with no DatabaseField it is never written to the table
     * and stays null after a query until set.
     */
    private List<CheckListQuestionTypeInfo> checkListQuestionTypeInfos;

    /**
     * A single question type held apart from the list above; it is also not a column.
     */
    private CheckListQuestionTypeInfo checkListQuestionTypeInfo;

    /**
     * 是否检查项，默认为false
     */
    private boolean isCheckJcx=false;

    /**
     * 是否可修改，默认可修改
     */
    private boolean isCanChange=true;



    /**
     * 是否处理闭环
     */
    @DatabaseField
    @SerializedName("zsfclz")
    private String zsfclz;


    /**
     * 处理单位
     */
    @DatabaseField
    @SerializedName("zcldw")
    private String zcldw;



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

    /**
     * Returns the check count as the text received, unparsed, so an empty or non-numeric value
     * passes through unchanged.
     */
    public String getZgdjcsl() {
        return zgdjcsl;
    }

    public void setZgdjcsl(String zgdjcsl) {
        this.zgdjcsl = zgdjcsl;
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

    /**
     * znum has no SerializedName, so Gson fills it only from a JSON key named znum; otherwise it
     * keeps the int default of 0.
     */
    public int getZnum() {
        return znum;
    }

    public void setZnum(int znum) {
        this.znum = znum;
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

    /**
     * Not stored, so every object read from the database starts unselected.
     */
    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public List<CheckListQuestionTypeInfo> getCheckListQuestionTypeInfos() {
        return checkListQuestionTypeInfos;
    }

    public void setCheckListQuestionTypeInfos(List<CheckListQuestionTypeInfo> checkListQuestionTypeInfos) {
        this.checkListQuestionTypeInfos = checkListQuestionTypeInfos;
    }

    public CheckListQuestionTypeInfo getCheckListQuestionTypeInfo() {
        return checkListQuestionTypeInfo;
    }

    public void setCheckListQuestionTypeInfo(CheckListQuestionTypeInfo checkListQuestionTypeInfo) {
        this.checkListQuestionTypeInfo = checkListQuestionTypeInfo;
    }

    public boolean isCheckJcx() {
        return isCheckJcx;
    }

    public void setCheckJcx(boolean checkJcx) {
        isCheckJcx = checkJcx;
    }

    /**
     * Defaults to true, so an item stays editable unless code clears the flag; like isCheckJcx it
     * is not persisted.
     */
    public boolean isCanChange() {
        return isCanChange;
    }

    public void setCanChange(boolean canChange) {
        isCanChange = canChange;
    }

    public String getZcldw() {
        return zcldw;
    }

    public void setZcldw(String zcldw) {
        this.zcldw = zcldw;
    }

    /**
     * zsfclz and zcldw are stored and mapped from JSON like the other columns, even though they
     * are declared after the screen-only fields.
     */
    public String getZsfclz() {
        return zsfclz;
    }

    public void setZsfclz(String zsfclz) {
        this.zsfclz = zsfclz;
    }
}
