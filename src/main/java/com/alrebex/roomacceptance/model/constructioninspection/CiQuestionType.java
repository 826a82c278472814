/*
 * Represents one question category of an acceptance form, with zjcxid, zjcxid_t, a task guid and a
 * list of items of a type T chosen by the caller.
 */
package com.alrebex.roomacceptance.model.constructioninspection;

import java.util.List;

/**
 * Description: 建筑工人_施工任务_施工跟进_验收单问题分类
 */
public class CiQuestionType<T> {

    private String zjcxid;
    private String zjcxid_t;
    private String ztask_guid;
    private List<T> wtlxList;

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
     * The accessors are named getWtlx and setWtlx, while the field is wtlxList; they store and
     * return the same list reference without copying it.
     */
    public List<T> getWtlx() {
        return wtlxList;
    }

    public void setWtlx(List<T> wtlxList) {
        this.wtlxList = wtlxList;
    }

}
