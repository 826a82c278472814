/*
 * Holds one inspection item row of hd_rc_ci_question_type as an ORMLite entity keyed by
 * ztask_guid, plus UI flags and two lists of CiQuestionModel that exist only in memory. Counts and
 * the rate are stored as strings, so any sum or comparison needs parsing first. The class only
 * stores and returns values, and wtlx is the one member with behavior, creating its list on first
 * read.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "hd_rc_ci_question_type")
public class CiQuestionTypeModel {
    private boolean isExpand;
    private boolean isCheck;
    @DatabaseField
    private String changed_by;//修改者
    @DatabaseField
    private String changed_on;//修改日期
    @DatabaseField
    private String changed_ts;//修改时间
    @DatabaseField
    private String created_by;//生产者
    @DatabaseField
    private String created_on;//产生日期
    @DatabaseField
    private String created_ts;//产生时间
    @DatabaseField
    private String lo_objid;//层次使用的对象关键值
    @DatabaseField
    private String network_id;//网络id
    @DatabaseField
    private String pl_attachnm;//计划附件名称
    @DatabaseField
    private String pl_url;//计划附件uri
    /**
     * ztask_guid is the primary key with id = true and no generatedId, so the caller must set it
     * before create, and update and delete match rows on it.
     */
    @DatabaseField(columnName = "ztask_guid", id = true)
    private String ztask_guid;//检查项guid
    /**
     * zbhgsl, zgdjcsl, zhgl, zhgsl and zjcsl are stored as text, so a value such as "12" must be
     * parsed before arithmetic, and an empty or null string is passed through unchanged.
     */
    @DatabaseField
    private String zbhgsl;//不合格数量
    @DatabaseField
    private String zgdjcsl;//关断检查数量
    @DatabaseField
    private String zhgl;//合格率
    @DatabaseField
    private String zhgsl;//合格数量
    @DatabaseField
    private String zjcsl;//计划检查数量
    @DatabaseField
    private String zjcxid;//检查项ID
    @DatabaseField
    private String zjcxid_t;//检查项ID描述说明
    //区分报表还是jk
    @DatabaseField
    private String zdiv ;

    private List<CiQuestionModel> questionTypeList;
    private List<CiQuestionModel> wtlx;


    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean isExpand) {
        this.isExpand = isExpand;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean isCheck) {
        this.isCheck = isCheck;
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


    /**
     * Creates and keeps a list with initial capacity 10 on the first call, so callers may add to
     * the result directly, unlike getQuestionTypeList, which has no such step.
     */
    public List<CiQuestionModel> getWtlx() {
        if (wtlx == null) {
            wtlx = new ArrayList<CiQuestionModel>(10);
        }
        return wtlx;
    }

    public void setWtlx(List<CiQuestionModel> wtlx) {
        this.wtlx = wtlx;
    }

    public String getZbhgsl() {
        return zbhgsl;
    }

    public void setZbhgsl(String zbhgsl) {
        this.zbhgsl = zbhgsl;
    }

    public String getZgdjcsl() {
        return zgdjcsl;
    }

    public void setZgdjcsl(String zgdjcsl) {
        this.zgdjcsl = zgdjcsl;
    }

    public String getZhgl() {
        return zhgl;
    }

    public void setZhgl(String zhgl) {
        this.zhgl = zhgl;
    }

    public String getZhgsl() {
        return zhgsl;
    }

    public void setZhgsl(String zhgsl) {
        this.zhgsl = zhgsl;
    }

    public String getZjcsl() {
        return zjcsl;
    }

    public void setZjcsl(String zjcsl) {
        this.zjcsl = zjcsl;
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


    public String getZtask_guid() {
        return ztask_guid;
    }

    public void setZtask_guid(String ztask_guid) {
        this.ztask_guid = ztask_guid;
    }

    /**
     * Returns the stored reference as is, which is null on a new or loaded object until
     * setQuestionTypeList is called, so callers must check for null before iterating.
     */
    public List<CiQuestionModel> getQuestionTypeList() {
        return questionTypeList;
    }

    public void setQuestionTypeList(List<CiQuestionModel> questionTypeList) {
        this.questionTypeList = questionTypeList;
    }

    public String getZdiv() {
        return zdiv;
    }

    public void setZdiv(String zdiv) {
        this.zdiv = zdiv;
    }
}
