/*
 * Holds the inputs for creating a spot acceptance form: the applicant string, the iv_zdb and
 * iv_zwm strings, and a list of CheckListInfo entries. Every field starts as null, and nothing
 * here checks or copies the values.
 */
package com.alrebex.roomacceptance.model.constructioninspection;

import com.alrebex.roomacceptance.model.CheckListInfo;

import java.util.List;

/**
 * Description: 建筑工人_施工任务_新增任务_创建验收单(零星验收)请求参数
 */
public class CheckAddNewParamRequest {
    /**申请人*/
    private String iv_sqby;
    private String iv_zdb;
    private String iv_zwm;
    /**
     * The setter keeps the caller's list reference, so later changes to that list still show
     * through the getter.
     */
    private List<CheckListInfo> checkAddNewParamList;

    public String getIv_sqby() {
        return iv_sqby;
    }

    public void setIv_sqby(String iv_sqby) {
        this.iv_sqby = iv_sqby;
    }

    public String getIv_zdb() {
        return iv_zdb;
    }

    public void setIv_zdb(String iv_zdb) {
        this.iv_zdb = iv_zdb;
    }

    public String getIv_zwm() {
        return iv_zwm;
    }

    public void setIv_zwm(String iv_zwm) {
        this.iv_zwm = iv_zwm;
    }

    public List<CheckListInfo> getCheckAddNewParamList() {
        return checkAddNewParamList;
    }

    public void setCheckAddNewParamList(List<CheckListInfo> checkAddNewParamList) {
        this.checkAddNewParamList = checkAddNewParamList;
    }
}
