/*
 * Pairs a CheckMainDataParam filter with the iv_changed_ts string for one base-information query.
 * Both start as null, and the nested param is held by reference, so later edits to it show
 * through.
 */
package com.alrebex.roomacceptance.model.constructioninspection;

/**
 *
 * Description:建筑工人_施工任务_设置_基础信息绑定-查询入参
 */
public class CheckMaindataQueryRequest {

    private CheckMainDataParam checkMainDataParam;
    private String iv_changed_ts;

    public CheckMainDataParam getCheckMainDataParam() {
        return checkMainDataParam;
    }

    public void setCheckMainDataParam(CheckMainDataParam checkMainDataParam) {
        this.checkMainDataParam = checkMainDataParam;
    }

    public String getIv_changed_ts() {
        return iv_changed_ts;
    }

    public void setIv_changed_ts(String iv_changed_ts) {
        this.iv_changed_ts = iv_changed_ts;
    }

}
