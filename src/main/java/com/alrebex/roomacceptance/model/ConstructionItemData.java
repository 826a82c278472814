/*
 * Plain data holder, with no ORMLite mapping, for one inspection item of a unit task. It links the
 * task GUID and the inspection item id to an attached file's id, name and path. It also holds
 * counts of checks, passes, failures, problems, rectifications and sign-offs for current and
 * carried-over problems, plus an optional list of problems and a UI select flag. No method
 * calculates anything: each value is exactly what a caller set. Count fields are boxed Integer and
 * may therefore be null.
 */
package com.alrebex.roomacceptance.model;

import java.util.List;

/**
 * 施工子项实体类
 */
public class ConstructionItemData {

    /**
     * OBJECTID (GUID)
     */
    private String lo_objid;

    /**
     * 第三方标识
     */
    private String network_id;

    /**
     * 关联文件ID
     */
    private String pl_attachid;

    /**
     * 文件名称
     */
    private String pl_attachnm;

    /**
     * 文件路径
     */
    private String pl_url;

    /**
     * 户检查任务标识 (GUID)
     */
    private String ztask_guid;

    /**
     * 检查项ID (GUID)
     */
    private String zjcxid;

    /**
     * 检查项编号(子项、节点)
     */
    private String zjcxid_t;

    /**
     * 当前节点子项检查总数
     */
    private Integer zjcsl;

    /**
     * 合格数量
     */
    private Integer zhgsl;

    /**
     * 不合格数量
     */
    private Integer zbhgsl;

    /**
     * 合格率
     */
    private String zhgl;
    /**
     * 关道节点子项总条数
     */
    private String zgdjcsl;
    /**
     * 问题数量
     */
    private Integer zwtsl;
    /**
     * 问题总数（当前子项）
     */
    private Integer zwtzs_zdwt;
    /**
     * 子项整改总数
     */
    private Integer zzgsl_zdwt;
    /**
     * 签证总数
     */
    private Integer zfcsl_zdwt;
    /**
     * 遗留问题总数
     */
    private Integer zwtzs_ybwt;
    /**
     * 遗留问题整改总数
     */
    private Integer zzgsl_ybwt;
    /**
     * 遗留问题签证总数
     */
    private Integer zfcsl_ybwt;

    /**
     * Another Integer count with no doc of its own, stored and returned unchanged.
     */
    private Integer zwtsl_zgz;

    /**
     * Unlike the lazy lists in the other entities, this starts null and the getter does not create
     * it.
     */
    private List<ConstructionItemProblem> problemList;

    /**
     * Only an in-memory selection flag; false until setSelect is called.
     */
    private boolean select;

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

    /**
     * Kept as text while the matching check count zjcsl is an Integer, so numeric use requires
     * parsing by the caller.
     */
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

    /**
     * Returns null when never set, and assigning that to an int unboxes it and throws
     * NullPointerException; the same holds for every Integer getter here.
     */
    public Integer getZjcsl() {
        return zjcsl;
    }

    public void setZjcsl(Integer zjcsl) {
        this.zjcsl = zjcsl;
    }

    public Integer getZhgsl() {
        return zhgsl;
    }

    public void setZhgsl(Integer zhgsl) {
        this.zhgsl = zhgsl;
    }

    public Integer getZbhgsl() {
        return zbhgsl;
    }

    public void setZbhgsl(Integer zbhgsl) {
        this.zbhgsl = zbhgsl;
    }

    /**
     * The rate is stored as given and is never checked against zhgsl and zjcsl, so it can disagree
     * with them.
     */
    public String getZhgl() {
        return zhgl;
    }

    public void setZhgl(String zhgl) {
        this.zhgl = zhgl;
    }

    public Integer getZwtsl() {
        return zwtsl;
    }

    public void setZwtsl(Integer zwtsl) {
        this.zwtsl = zwtsl;
    }

    public Integer getZwtzs_zdwt() {
        return zwtzs_zdwt;
    }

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

    public void setZwtsl_zgz(Integer zwtsl_zgz) {
        this.zwtsl_zgz = zwtsl_zgz;
    }

    /**
     * May return null; callers must check before iterating.
     */
    public List<ConstructionItemProblem> getProblemList() {
        return problemList;
    }

    /**
     * Stores the caller's list by reference, so later changes to that list show through this item.
     */
    public void setProblemList(List<ConstructionItemProblem> problemList) {
        this.problemList = problemList;
    }

    /**
     * Reads the in-memory flag only; it is not part of the inspection data.
     */
    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
